/*
 * Checks that StringUtil.capitalize upper-cases the first letter and lower-cases the rest, and
 * that it returns an empty string for both empty and null input.
 */
package app.vocabulary2;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StringUtilTest {
    @Test
    public void capitalizeLowersAllButTheFirstLetterAndGivesEmptyForNothing() {
        assertEquals("Hello world", StringUtil.capitalize("hELLO WORLD"));
        assertEquals("", StringUtil.capitalize(""));
        assertEquals("", StringUtil.capitalize(null));
    }
}
