/*
 * Builds each cell of a fixed-header table from three answers a subclass gives per row and column:
 * layout, text and background. getView reuses the recycled view when there is one and finds its
 * TextView. It then sets text and background on every call, so a reused cell keeps no old value.
 */
package app.birdlist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.inqbarna.tablefixheaders.adapters.BaseTableAdapter;

/**
 * A table of text cells: each cell is inflated from its layout, shows its text and gets its
 * background. Row -1 and column -1 are the headers.
 */
public abstract class TextTableAdapter extends BaseTableAdapter {

    private final LayoutInflater inflater;

    public TextTableAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /** The cell's layout: a TextView, or a layout that holds android.R.id.text1. */
    public abstract int getLayoutResource(int row, int column);

    /** The cell's background resource, 0 for none. */
    public abstract int getBackgroundResource(int row, int column, boolean rowHeader, boolean columnHeader);

    public abstract String getCellText(int row, int column);

    @Override
    public View getView(int row, int column, View convertView, ViewGroup parent) {
        // A recycled view is used as it is; getLayoutResource is read only when a new cell is
        // inflated.
        View cell = convertView != null ? convertView : inflater.inflate(getLayoutResource(row, column), parent, false);
        TextView text = cell instanceof TextView ? (TextView) cell : cell.findViewById(android.R.id.text1);
        text.setText(getCellText(row, column));
        // row < 0 and column < 0 mark the header row and column, and the corner at (-1, -1) is
        // both. A resource of 0 removes any background set before.
        cell.setBackgroundResource(getBackgroundResource(row, column, row < 0, column < 0));
        return cell;
    }
}
