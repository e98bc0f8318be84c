package app.photos;

import android.content.res.Resources;
import android.util.DisplayMetrics;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class Utils {

    /**
     * Converts dp to px.
     * @param dp dp
     * @return equivalent px
     */
    public static float dpToPx(float dp){
        // Scales by densityDpi over 160 using system metrics; at 480 dpi, 10 dp gives 30 px.
        // Rounded to whole pixels despite the float return.
        return Math.round(dp * ((float) Resources.getSystem().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT));
    }
    /**
     * Transforms a month name in a month number.
     * @param monthName month's name
     * @return month's corresponding number(1-12), or 0 if the name can't be parsed
     */
    public static int monthNameToNumber(String monthName) {
        // Locale.US, so only English month names parse.
        final DateFormat format = new SimpleDateFormat("MMMM", Locale.US);
        final Date date;
        try {
            date = format.parse(monthName);
        } catch (ParseException e) {
            return 0;
        }
        final Calendar cal = Calendar.getInstance();
        cal.setTime(date);

        // Calendar.MONTH counts from 0, so "March" reads as 2 and returns 3.
        return cal.get(Calendar.MONTH) + 1;
    }
}
