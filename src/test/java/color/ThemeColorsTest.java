/*
 * Resolves colours from AppTheme through a View wrapped in that theme, and checks ThemeColors'
 * lookup, blend, fallback, error and alpha helpers against fixed values.
 */
package color;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ContextThemeWrapper;
import android.view.View;
import com.peltenor.english.conversation.practice.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ThemeColorsTest {
    final View view = new View(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));

    /** README example: the theme's colours, blended, and whether they are light. */
    @Test
    public void exampleResolvesTheThemesColoursAndBlendsThem() {
        int primary = ThemeColors.getThemeColor(view, R.attr.colorPrimary);
        int mixed = ThemeColors.blendThemeColors(view, R.attr.colorPrimary, R.attr.colorAccent, 0.5f);
        System.out.printf("primary #%08X, half accent over it #%08X, light: %b%n", primary, mixed, ThemeColors.isLightColor(mixed));
        assertEquals(0xFF3F51B5, primary);
        // The blend is pinned as a whole; in this theme colorPrimary is 0xFF3F51B5 and colorAccent
        // is 0xFFFF4081.
        assertEquals(0xFF9F489A, mixed);
        assertFalse(ThemeColors.isLightColor(primary));
    }

    @Test
    public void aMissingAttributeGivesTheFallbackOrNamesItselfInTheError() {
        // AppTheme leaves colorSurface unset, so the Or variant returns the fallback 7 and the
        // OrThrow variant throws with the given label in its message.
        assertEquals(7, ThemeColors.resolveThemeIntOr(view, R.attr.colorSurface, 7));
        assertEquals(0xFFFF4081, ThemeColors.resolveThemeIntOrThrow(view.getContext(), R.attr.colorAccent, "accent"));
        try {
            ThemeColors.resolveThemeIntOrThrow(view.getContext(), R.attr.colorSurface, "surface colour");
            throw new AssertionError("resolved");
        } catch (IllegalArgumentException e) {
            assertTrue(e.getMessage().contains("surface colour"));
        }
    }

    @Test
    public void alphaScalesTheColoursOwnAndZeroIsNeverLight() {
        // Alpha 0xC8 (200) scaled by 128 becomes 0x64 (100), about half, while the red channel is
        // kept.
        assertEquals(0x64FF0000, ThemeColors.scaleAlpha(0xC8FF0000, 128));
        assertFalse(ThemeColors.isLightColor(0));
        // Transparent black is not light but transparent white is, so lightness is judged from the
        // colour channels and not from alpha.
        assertTrue(ThemeColors.isLightColor(0x00FFFFFF));
    }
}
