/*
 * Builds a Context for a view that applies the style resolved from materialThemeOverlay, then
 * layers any android:theme or appcompat theme attribute from the same attributes over it.
 * resolveThemeId is called only after a new wrapper has been created.
 */
package app.theme2;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.view.ContextThemeWrapper;


public class ThemeContextHelper {
    private static final int[] themeAttrs = {android.R.attr.theme, androidx.appcompat.R.attr.theme};
    private static final int[] styleAttrs = {com.google.android.material.R.attr.materialThemeOverlay};

    private static int resolveThemeId(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, themeAttrs);
        int androidThemeId = array.getResourceId(0, 0);
        int appThemeId = array.getResourceId(1, 0);
        array.recycle();
        // android:theme takes priority over the appcompat theme attribute; 0 means neither is set.
        return androidThemeId == 0 ? appThemeId : androidThemeId;
    }

    private static int resolveStyleId(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray array = context.obtainStyledAttributes(attrs, styleAttrs, defStyleAttr, defStyleRes);
        int resourceId = array.getResourceId(0, 0);
        array.recycle();
        return resourceId;
    }

    public static Context createThemedContext(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        int styleId = resolveStyleId(context, attrs, defStyleAttr, defStyleRes);
        // A context that already wraps this style is returned unchanged, rather than being wrapped
        // again with the same style.
        boolean alreadyThemed = context instanceof ContextThemeWrapper && ((ContextThemeWrapper) context).getThemeResId() == styleId;
        if (styleId == 0 || alreadyThemed) {
            return context;
        }
        ContextThemeWrapper themedContext = new ContextThemeWrapper(context, styleId);
        int themeId = resolveThemeId(context, attrs);
        if (themeId != 0) {
            // Passing force as true lets the view's own theme override values from the overlay.
            themedContext.getTheme().applyStyle(themeId, true);
        }
        return themedContext;
    }
}
