package app.theme;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.d_2;

import app.attributes.ThemeAttributes;

public class ThemeColorUtils {

    public static int withAlpha(int color, int alpha) {
        // The alpha argument scales the color's own alpha rather than replacing it. For example,
        // 128 on alpha 255 gives 128, and 128 on alpha 128 gives 64.
        return androidx.core.graphics.a_2.k(color, (alpha * Color.alpha(color)) / 255);
    }

    public static int resolveColorOrDefault(Context context, int attr, int defaultColor) {
        // The default applies only when the attribute does not resolve. A resolved color of 0 is
        // returned as is.
        Integer resolved = resolveThemeColor(context, attr);
        return resolved != null ? resolved : defaultColor;
    }

    public static int resolveColorNamed(Context context, int theme, String attr) {
        // No default here, unlike the OrDefault variants.
        return resolveTypedValue(context, ThemeAttributes.resolveOrThrow(context, theme, attr));
    }

    public static int resolveViewColor(View view, int attr) {
        return resolveTypedValue(view.getContext(), ThemeAttributes.resolveOrThrow(view, attr));
    }

    public static int resolveViewColorOrDefault(View view, int attr, int defaultColor) {
        return resolveColorOrDefault(view.getContext(), attr, defaultColor);
    }

    public static Integer resolveThemeColor(Context context, int attr) {
        TypedValue value = ThemeAttributes.resolve(context, attr);
        return value == null ? null : resolveTypedValue(context, value);
    }

    public static ColorStateList resolveColorStateListOrDefault(Context context, int attr, ColorStateList defaultColor) {
        TypedValue value = ThemeAttributes.resolve(context, attr);
        ColorStateList result = value != null ? resolveTypedValueStateList(context, value) : null;
        return result != null ? result : defaultColor;
    }

    public static ColorStateList getColorStateList(Context context, int attrId) {
        TypedValue typedValue = ThemeAttributes.resolve(context, attrId);
        if (typedValue == null) {
            return null;
        }

        if (typedValue.resourceId != 0) {
            return d_2.c(context, typedValue.resourceId);
        }
        // A literal color of 0 gives null here, while resolveTypedValueStateList would wrap it.
        if (typedValue.data != 0) {
            return ColorStateList.valueOf(typedValue.data);
        }
        return null;
    }

    public static boolean isLight(int color) {
        // Color 0 always counts as not light. The 0.5 threshold is exclusive.
        return color != 0 && androidx.core.graphics.a_2.d(color) > 0.5;
    }

    public static int compositeColors(int background, int foreground) {
        // Arguments go in foreground, background order.
        return androidx.core.graphics.a_2.g(foreground, background);
    }

    public static int blend(int primary, int overlay, float ratio) {
        // The overlay's alpha is scaled by ratio and rounded, then composited over primary. Alpha
        // 200 at ratio 0.5 gives 100.
        return compositeColors(primary, androidx.core.graphics.a_2.k(overlay, Math.round(Color.alpha(overlay) * ratio)));
    }

    public static int blendViewColors(View view, int baseAttr, int overlayAttr, float ratio) {
        int base = resolveViewColor(view, baseAttr);
        int overlay = resolveViewColor(view, overlayAttr);
        return blend(base, overlay, ratio);
    }

    private static int resolveTypedValue(Context context, TypedValue value) {
        // A resource reference wins over inline data.
        if (value.resourceId != 0) {
            return d_2.b(context, value.resourceId);
        }
        return value.data;
    }

    private static ColorStateList resolveTypedValueStateList(Context context, TypedValue typedValue) {
        if (typedValue.resourceId != 0) {
            return d_2.c(context, typedValue.resourceId);
        }
        return ColorStateList.valueOf(typedValue.data);
    }
}
