package com.inqbarna.tablefixheaders;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.inqbarna.tablefixheaders.adapters.BaseTableAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Replacement for TableFixHeaders (not served): a table whose header row stays at the top and
 * header column at the left while the cells scroll under them in both directions.
 */
public class TableFixHeaders extends ViewGroup {

    private BaseTableAdapter adapter;
    private final List<int[]> positions = new ArrayList<>();
    private final int touchSlop;
    private int scrollLeft, scrollTop;
    private float lastX, lastY;

    public TableFixHeaders(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Builds every cell from the adapter: cells first, then the headers drawn over them. */
    public void setAdapter(BaseTableAdapter adapter) {
        // Nothing listens for data changes here, so a changed adapter shows only after setAdapter
        // is called again, unlike the library.
        this.adapter = adapter;
        removeAllViews();
        positions.clear();
        scrollLeft = scrollTop = 0;
        int rows = adapter.getRowCount(), columns = adapter.getColumnCount();
        for (int row = 0; row < rows; row++) {
            for (int column = 0; column < columns; column++) addCell(row, column);
        }
        for (int row = 0; row < rows; row++) addCell(row, -1);
        for (int column = 0; column < columns; column++) addCell(-1, column);
        addCell(-1, -1);
        requestLayout();
    }

    private void addCell(int row, int column) {
        // Every cell is built once, with a null convertView, and kept, whereas the library's
        // TableFixHeaders builds only the visible cells and recycles the rest by view type.
        addView(adapter.getView(row, column, null, this));
        positions.add(new int[] {row, column});
    }

    /** Left edge of a column (or top edge of a row) in the unscrolled table. */
    private int offset(int index, boolean column) {
        int offset = 0;
        for (int i = -1; i < index; i++) offset += column ? adapter.getWidth(i) : adapter.getHeight(i);
        return offset;
    }

    private int maxScroll(boolean column) {
        int size = offset(column ? adapter.getColumnCount() : adapter.getRowCount(), column);
        return Math.max(0, size - (column ? getWidth() : getHeight()));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            int[] at = positions.get(i);
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(adapter.getWidth(at[1]), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(adapter.getHeight(at[0]), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        scrollLeft = Math.min(scrollLeft, maxScroll(true));
        scrollTop = Math.min(scrollTop, maxScroll(false));
        for (int i = 0; i < getChildCount(); i++) {
            int[] at = positions.get(i);
            int left = at[1] < 0 ? 0 : offset(at[1], true) - scrollLeft;
            int top = at[0] < 0 ? 0 : offset(at[0], false) - scrollTop;
            View cell = getChildAt(i);
            cell.layout(left, top, left + cell.getMeasuredWidth(), top + cell.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastX = event.getX();
            lastY = event.getY();
            return false;
        }
        return event.getActionMasked() == MotionEvent.ACTION_MOVE
                && Math.hypot(event.getX() - lastX, event.getY() - lastY) > touchSlop;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (adapter == null) return false;
        // Only drags scroll here, whereas the library's TableFixHeaders also flings when the
        // finger lifts.
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            scrollLeft = Math.max(0, Math.min(maxScroll(true), scrollLeft + (int) (lastX - event.getX())));
            scrollTop = Math.max(0, Math.min(maxScroll(false), scrollTop + (int) (lastY - event.getY())));
            requestLayout();
        }
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }
}
