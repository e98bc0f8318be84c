/*
 * Maps a stored color preference code, "1" through "5", to a theme, a color array, colors and
 * drawables, and paints views with them. init reads the "color" and "dark" preferences once into
 * static fields and keeps the given context. Every other method switches on the stored code and
 * loads resources through that context, so init must run first; a switch on a null String throws
 * NullPointerException. recreateIfColorChanged re-reads only the color code and recreates the
 * activity when it differs, and codes outside "1" to "5" fall to each switch's default branch.
 */
package app.photos;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.google.android.material.navigation.NavigationView;
import com.melnerex.birdident.R;
import com.viewpagerindicator.CirclePageIndicator;

import spectrum.ColorTheme;
import app.recorder.AppSettings;

public class ThemeManager {

    /**
     * Context kept from init; colorChanged uses it to reach the preferences and every apply method
     * uses it to reach the resources.
     */
    @SuppressLint("StaticFieldLeak")
    private static Context appContext;

    /**
     * Set only by init and read only by applyViewBackground; colorChanged does not refresh it, so
     * a new "dark" value takes effect only after init runs again.
     */
    private static boolean darkMode;
    /**
     * Preference code string, null until init runs; written by init and by colorChanged.
     */
    private static String colorSetting;

    /**
     * Cases are listed 4 before 3 but each code maps once, so "3" gives the gray array and "4" the
     * red one; any unknown code gives colors_todo. The caller owns the returned TypedArray and
     * should recycle it.
     */
    public static TypedArray getColorArray(Resources resources) {
        switch (colorSetting) {
            case "1":
                return resources.obtainTypedArray(R.array.colors_blue);
            case "2":
                return resources.obtainTypedArray(R.array.colors_green);
            case "4":
                return resources.obtainTypedArray(R.array.colors_red);
            case "3":
                return resources.obtainTypedArray(R.array.colors_gray);
            case "5":
                return resources.obtainTypedArray(R.array.colors_yellow);
            default:
                return resources.obtainTypedArray(R.array.colors_todo);
        }
    }

    public static void init(Context context) {
        appContext = context;
        // With no "dark" entry dark mode is false, and with no "color" entry the code is "1", the
        // blue branch.
        final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        darkMode = settings.getBoolean("dark", false);
        colorSetting = settings.getString("color", "1");

        // Example: a stored "3" sets the gray overlay theme and the WHITE_BLACK scheme. The
        // default branch sets AppTheme but leaves AppSettings.colorScheme at whatever it already
        // held.
        switch (colorSetting) {
            case "1":
                // setTheme only affects views created afterwards, so init has to run before the
                // activity inflates its layout.
                context.setTheme(R.style.AppTheme);
                AppSettings.colorScheme = ColorTheme.ColorScheme.CYAN_BLACK;
                return;
            case "2":
                context.setTheme(R.style.OverlayPrimaryColorGreen);
                AppSettings.colorScheme = ColorTheme.ColorScheme.GREEN_BLACK;
                return;
            case "4":
                context.setTheme(R.style.OverlayPrimaryColorRed);
                AppSettings.colorScheme = ColorTheme.ColorScheme.RED_BLACK;
                return;
            case "3":
                context.setTheme(R.style.OverlayPrimaryColorGray);
                AppSettings.colorScheme = ColorTheme.ColorScheme.WHITE_BLACK;
                return;
            case "5":
                context.setTheme(R.style.OverlayPrimaryColorYellow);
                AppSettings.colorScheme = ColorTheme.ColorScheme.YELLOW_BLACK;
                return;
            default:
                context.setTheme(R.style.AppTheme);
        }
    }

    /**
     * Calls equals on the stored code, so this throws NullPointerException if init never ran.
     * Storing the new code before returning true means a repeat call returns false until the
     * preference changes again: stored "1" and preference "4" sets the code to "4" and returns
     * true, and the next call returns false.
     */
    private static boolean colorChanged() {
        final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(appContext);
        final String newColorSetting = settings.getString("color", "1");
        if (!colorSetting.equals(newColorSetting)) {
            colorSetting = newColorSetting;
            return true;
        }
        return false;
    }

    /**
     * Only the color code is compared, so changing the dark setting alone never recreates the
     * activity. The new code is already stored when recreate runs, so apply calls made by the
     * rebuilt activity use it.
     */
    public static void recreateIfColorChanged(Activity activity) {
        if (colorChanged()) {
            activity.recreate();
        }
    }

    /**
     * The default label written first still catches only codes no case matches, that is "1" and
     * unknown codes, which get the base primary, accent and primary dark colors for fill, stroke
     * and page.
     */
    public static void applyIndicatorColors(CirclePageIndicator indicator) {
        switch (colorSetting) {
            default:
                indicator.setFillColor(appContext.getResources().getColor(R.color.primary));
                indicator.setStrokeColor(appContext.getResources().getColor(R.color.accent));
                indicator.setPageColor(appContext.getResources().getColor(R.color.primary_dark));
                break;
            case "2":
                indicator.setFillColor(appContext.getResources().getColor(R.color.primary_green));
                indicator.setStrokeColor(appContext.getResources().getColor(R.color.accent_green));
                indicator.setPageColor(appContext.getResources().getColor(R.color.primary_dark_green));
                break;
            case "3":
                indicator.setFillColor(appContext.getResources().getColor(R.color.primary_gray));
                indicator.setStrokeColor(appContext.getResources().getColor(R.color.accent_gray));
                indicator.setPageColor(appContext.getResources().getColor(R.color.primary_dark_gray));
                break;
            case "4":
                indicator.setFillColor(appContext.getResources().getColor(R.color.primary_red));
                indicator.setStrokeColor(appContext.getResources().getColor(R.color.accent_red));
                indicator.setPageColor(appContext.getResources().getColor(R.color.primary_dark_red));
                break;
            case "5":
                indicator.setFillColor(appContext.getResources().getColor(R.color.primary_yellow));
                indicator.setStrokeColor(appContext.getResources().getColor(R.color.accent_yellow));
                indicator.setPageColor(appContext.getResources().getColor(R.color.primary_dark_yellow));
                break;
        }
    }

    /**
     * Uses the same code-to-drawable mapping as applyNavHeaderBackground and the light branch of
     * applyViewBackground.
     */
    public static void applyLayoutBackground(LinearLayout layout) {
        Drawable drawable;
        switch (colorSetting) {
            default:
                drawable = ResourcesCompat.getDrawable(appContext.getResources(), R.drawable.side_nav_bar, null);
                break;
            case "2":
                drawable = ResourcesCompat.getDrawable(appContext.getResources(), R.drawable.side_nav_bar_green, null);
                break;
            case "3":
                drawable = ResourcesCompat.getDrawable(appContext.getResources(), R.drawable.side_nav_bar_gray, null);
                break;
            case "4":
                drawable = ResourcesCompat.getDrawable(appContext.getResources(), R.drawable.side_nav_bar_red, null);
                break;
            case "5":
                drawable = ResourcesCompat.getDrawable(appContext.getResources(), R.drawable.side_nav_bar_yellow, null);
                break;
        }
        layout.setBackground(drawable);
    }

    public static void applyNavHeaderBackground(NavigationView navigation) {
        // Only the first header view of the navigation view is painted.
        View header = navigation.getHeaderView(0);
        Drawable drawable;
        switch (colorSetting) {
            default:
                drawable = ResourcesCompat.getDrawable(appContext.getResources(), R.drawable.side_nav_bar, null);
                break;
            case "2":
                drawable = ResourcesCompat.getDrawable(appContext.getResources(), R.drawable.side_nav_bar_green, null);
                break;
            case "3":
                drawable = ResourcesCompat.getDrawable(appContext.getResources(), R.drawable.side_nav_bar_gray, null);
                break;
            case "4":
                drawable = ResourcesCompat.getDrawable(appContext.getResources(), R.drawable.side_nav_bar_red, null);
                break;
            case "5":
                drawable = ResourcesCompat.getDrawable(appContext.getResources(), R.drawable.side_nav_bar_yellow, null);
                break;
        }
        header.setBackground(drawable);
    }

    /**
     * Changes only the text color, using the accent shade of the chosen palette; "1" and unknown
     * codes get the base accent.
     */
    public static void applyTextAccent(TextView textView) {
        switch (colorSetting) {
            default:
                textView.setTextColor(appContext.getResources().getColor(R.color.accent));
                break;
            case "2":
                textView.setTextColor(appContext.getResources().getColor(R.color.accent_green));
                break;
            case "3":
                textView.setTextColor(appContext.getResources().getColor(R.color.accent_gray));
                break;
            case "4":
                textView.setTextColor(appContext.getResources().getColor(R.color.accent_red));
                break;
            case "5":
                textView.setTextColor(appContext.getResources().getColor(R.color.accent_yellow));
                break;
        }
    }

    /**
     * Unlike the side bar methods, "1" has its own case here, "5" maps to bird_brown rather than a
     * yellow resource, and only unknown codes fall back to side_nav_bar.
     */
    public static void applyBirdBackground(View view) {
        Drawable drawable;
        switch (colorSetting) {
            case "1":
                drawable =  ResourcesCompat.getDrawable(appContext.getResources(), R.drawable.bird_blue, null);
                break;
            case "2":
                drawable =  ResourcesCompat.getDrawable(appContext.getResources(), R.drawable.bird_green, null);
                break;
            case "3":
                drawable =  ResourcesCompat.getDrawable(appContext.getResources(), R.drawable.bird_gray, null);
                break;
            case "4":
                drawable =  ResourcesCompat.getDrawable(appContext.getResources(), R.drawable.bird_red, null);
                break;
            case "5":
                drawable =  ResourcesCompat.getDrawable(appContext.getResources(), R.drawable.bird_brown, null);
                break;
            default:
                drawable = ResourcesCompat.getDrawable(appContext.getResources(), R.drawable.side_nav_bar, null);
                break;
        }
        view.setBackground(drawable);
    }

    public static void applyViewBackground(View view) {
        // Dark mode overrides the color code entirely: the view gets solid black and no drawable
        // is loaded.
        if (darkMode) {
            view.setBackgroundColor(Color.BLACK);
        } else {
            Drawable drawable;
            // Light mode picks the same side bar drawable per code as applyLayoutBackground, with
            // "1" and unknown codes getting the base side_nav_bar.
            switch (colorSetting) {
                default:
                    drawable = ResourcesCompat.getDrawable(appContext.getResources(), R.drawable.side_nav_bar, null);
                    break;
                case "2":
                    drawable = ResourcesCompat.getDrawable(appContext.getResources(), R.drawable.side_nav_bar_green, null);
                    break;
                case "3":
                    drawable = ResourcesCompat.getDrawable(appContext.getResources(), R.drawable.side_nav_bar_gray, null);
                    break;
                case "4":
                    drawable = ResourcesCompat.getDrawable(appContext.getResources(), R.drawable.side_nav_bar_red, null);
                    break;
                case "5":
                    drawable = ResourcesCompat.getDrawable(appContext.getResources(), R.drawable.side_nav_bar_yellow, null);
                    break;
            }
            view.setBackground(drawable);
        }
    }
}
