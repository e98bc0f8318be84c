/*
 * Shows a table with one row per bird and one column per month, and marks green the cells for
 * months in the bird's range. onCreateView stores the context and resources and creates an empty
 * key list. onViewCreated fills the keys from R.array.array_birds in array order and attaches a
 * CalendarTableAdapter to the TableFixHeaders view. The adapter reads month ranges from the shared
 * BirdIdent.monthRanges cache and fills it through loadBirdRanges on the first miss, and index -1
 * stands for the header row and column.
 */
package app.birdlist;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.inqbarna.tablefixheaders.TableFixHeaders;
import com.melnerex.birdident.BirdIdent;
import com.melnerex.birdident.R;

import app.photos.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 */
public class CalendarFragment extends Fragment {

    private Context context;
    private Resources resources;
    private List<String> birdKeys;

    /**
     * Reads the birdRange tag and sets it as a cached value into monthRanges
     */
    private void loadBirdRanges() {
        // format: <AVD-name>_text_1
        for (int i = 0; i < birdKeys.size(); i++) {
            String item = birdKeys.get(i);
            String resListItemName = BirdIdent.birdMenuUtil.getAvifaunaKey(item);
            resListItemName = resListItemName + "_text_1";
            String birdRange = getString(getResources().getIdentifier(resListItemName, "string", getActivity().getPackageName()));
            // A value of the form "a - b" splits into two names, each trimmed and lowercased
            // before monthNameToNumber; a single name gives the same month as start and end, and
            // three or more parts leave the bird uncached.
            String[] monthSplit = birdRange.split("-");
            if (monthSplit.length == 2) {
                int startMonth = Utils.monthNameToNumber(monthSplit[0].trim().toLowerCase());
                int endMonth = Utils.monthNameToNumber(monthSplit[1].trim().toLowerCase());
                BirdIdent.monthRanges.put(item, new int[]{startMonth, endMonth});
            } else if (monthSplit.length == 1) {
                int startMonth = Utils.monthNameToNumber(monthSplit[0].trim().toLowerCase());
                BirdIdent.monthRanges.put(item, new int[]{startMonth, startMonth});
            }
        }
    }

    /**
     * Its three size fields read the fragment's resources when the adapter is built, so it must be
     * created after onCreateView has set them.
     */
    public class CalendarTableAdapter extends TextTableAdapter
    {
        private final int tableHeight = resources.getDimensionPixelSize(R.dimen.table_height);
        private final int tableWidth = resources.getDimensionPixelSize(R.dimen.table_width);
        private final int itemWidth = resources.getDimensionPixelSize(R.dimen.table_width_item);

        CalendarTableAdapter(Context context) {
            super(context);
        }

        @Override
        public int getRowCount() {
            return CalendarFragment.this.birdKeys.size();
        }

        @Override
        public int getColumnCount()
        {
            // One column per month; column c stands for month c + 1.
            return 12;
        }

        @Override
        public int getItemViewType(int row, int column)
        {
            // The header row (-1) gets type 0, and the birds' rows get type 1. getLayoutResource maps
            // these to the two layouts counted by getViewTypeCount.
            if(row < 0) {
                return 0;
            } else {
                return 1;
            }
        }

        @Override
        public int getLayoutResource(int row, int column)
        {
            int type = getItemViewType(row, column);

            switch (type) {
                case 0:
                    return R.layout.calendar_header;
                case 1:
                    return R.layout.calendar_raw;
                default:
                    // Reached only if getItemViewType returns something other than 0 or 1.
                    throw new RuntimeException("why_no_type");
            }
        }

        @Override
        public int getBackgroundResource(int row, int column, boolean rowHeader, boolean columnHeader)
        {
            // Header row and header column cells get the dark gray background.
            if (row == -1 || column == -1) {
                return R.color.primary_dark_gray;
            }
            String item = CalendarFragment.this.birdKeys.get(row);
            int[] monthRange = BirdIdent.monthRanges.get(item);
            // On a miss the whole key list is loaded into the cache; a bird still without a range
            // gets no green cell.
            if (monthRange == null) {
                loadBirdRanges();
                monthRange = BirdIdent.monthRanges.get(item);
            }
            if (monthRange != null) {
                int startMonth = monthRange[0];
                int endMonth = monthRange[1];
                int currentCol = column + 1;

                // A start after the end wraps past December: {11, 2} marks the columns for months
                // 11, 12, 1 and 2.
                if (startMonth > endMonth) {
                    if (currentCol >= startMonth) {
                        return R.drawable.calendar_green;
                    }
                    if (currentCol <= endMonth) {
                        return R.drawable.calendar_green;
                    }
                } else {
                    // A single-month range marks only that month's column.
                    if (startMonth == endMonth) {
                        if (startMonth == currentCol) {
                            return R.drawable.calendar_green;
                        }
                    } else {
                        if (currentCol >= startMonth && currentCol <= endMonth) {
                            return R.drawable.calendar_green;
                        }
                    }
                }
            }
            // Cells outside the range get 0.
            return 0;
        }

        @Override
        public String getCellText(int row, int column)
        {
            // The corner (-1, -1) shows the calendar header, header row cells show the month names
            // in order, header column cells show the bird key, and body cells stay empty.
            if (row == -1 && column == -1) {
                return CalendarFragment.this.getString(R.string.calendar_header);
            } else if (row == -1 && column == 0) {
                return CalendarFragment.this.getString(R.string.calendar_month_1);
            } else if (row == -1 && column == 1) {
                return CalendarFragment.this.getString(R.string.calendar_month_2);
            } else if (row == -1 && column == 2) {
                return CalendarFragment.this.getString(R.string.calendar_month_3);
            } else if (row == -1 && column == 3) {
                return CalendarFragment.this.getString(R.string.calendar_month_4);
            } else if (row == -1 && column == 4) {
                return CalendarFragment.this.getString(R.string.calendar_month_5);
            } else if (row == -1 && column == 5) {
                return CalendarFragment.this.getString(R.string.calendar_month_6);
            } else if (row == -1 && column == 6) {
                return CalendarFragment.this.getString(R.string.calendar_month_7);
            } else if (row == -1 && column == 7) {
                return CalendarFragment.this.getString(R.string.calendar_month_8);
            } else if (row == -1 && column == 8) {
                return CalendarFragment.this.getString(R.string.calendar_month_9);
            } else if (row == -1 && column == 9) {
                return CalendarFragment.this.getString(R.string.calendar_month_10);
            } else if (row == -1 && column == 10) {
                return CalendarFragment.this.getString(R.string.calendar_month_11);
            } else if (row == -1 && column == 11) {
                return CalendarFragment.this.getString(R.string.calendar_month_12);
            } else if (column == -1) {
                return CalendarFragment.this.birdKeys.get(row);
            } else {
                return "";
            }
        }

        @Override
        public int getHeight(int row)
        {
            return tableHeight;
        }

        @Override
        public int getWidth(int row)
        {
            // Index -1, the header, gets itemWidth and every other index tableWidth, while every
            // height is tableHeight.
            if(row == -1) {
                return itemWidth;
            }else {
                return tableWidth;
            }
        }

        @Override
        public int getViewTypeCount()
        {
            // Matches the two types that getItemViewType returns.
            return 2;
        }
    }

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public CalendarFragment() {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // birdKeys is created empty in onCreateView, so each new view fills it once; unlike the
        // list fragment, the keys keep array order.
        Collections.addAll(birdKeys, resources.getStringArray(R.array.array_birds));

        TableFixHeaders tfh = view.findViewById(R.id.table);
        tfh.setAdapter(new CalendarTableAdapter(context));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // context and resources must be set here, because the adapter created in onViewCreated
        // reads resources in its field initializers.
        this.context = getActivity();
        this.resources = getResources();
        this.birdKeys = new ArrayList<>();
        return inflater.inflate(R.layout.fragment_calendar, container, false);
    }
}
