/*
 * Static helpers that read Material theme attributes as ints and mix ARGB colors through
 * ColorUtils.
 */
package color;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;

import androidx.core.graphics.ColorUtils;

import com.google.android.material.resources.MaterialAttributes;

public class ThemeColors {

    /**
     * Scales the existing alpha by alpha/255 with integer math, e.g. existing alpha 200 and alpha
     * 128 give 200 * 128 / 255 = 100.
     */
    public static int scaleAlpha(int color, int alpha) {
        int opacity = android.graphics.Color.alpha(color);
        return ColorUtils.setAlphaComponent(color, opacity * alpha / 255);
    }

    /**
     * Returns fallback when the attribute is not defined in the context's theme.
     */
    public static int resolveThemeInt(Context context, int attr, int fallback) {
        TypedValue value = MaterialAttributes.resolve(context, attr);
        return value != null ? value.data : fallback;
    }

    public static int resolveThemeIntOrThrow(Context context, int attr, String errorMessageComponent) {
        return MaterialAttributes.resolveOrThrow(context, attr, errorMessageComponent);
    }

    public static int getThemeColor(View view, int attr) {
        return MaterialAttributes.resolveOrThrow(view, attr);
    }

    public static int resolveThemeIntOr(View view, int attr, int fallback) {
        return resolveThemeInt(view.getContext(), attr, fallback);
    }

    public static boolean isLightColor(int color) {
        // 0 (fully transparent black) is never treated as light; other colors count as light above
        // half luminance.
        return color != 0 && ColorUtils.calculateLuminance(color) > 0.5D;
    }

    public static int applyOverlay(int baseColor, int overlayColor) {
        // Draws overlayColor over baseColor using the overlay's alpha.
        return ColorUtils.compositeColors(overlayColor, baseColor);
    }

    public static int blendColors(int baseColor, int overlayColor, float fraction) {
        // The fraction scales the overlay's own alpha, e.g. alpha 255 and fraction 0.4 give
        // round(102.0) = 102, so 0 returns the base and 1 applies the overlay at full alpha.
        int blendedOverlay = Math.round(android.graphics.Color.alpha(overlayColor) * fraction);
        return applyOverlay(baseColor, ColorUtils.setAlphaComponent(overlayColor, blendedOverlay));
    }

    public static int blendThemeColors(View view, int baseAttr, int overlayAttr, float fraction) {
        return blendColors(
            getThemeColor(view, baseAttr),
            getThemeColor(view, overlayAttr),
            fraction
        );
    }
}
