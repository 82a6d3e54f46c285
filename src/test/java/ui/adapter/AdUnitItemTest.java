/*
 * Checks the rows AdUnitItem builds for an ad unit's detail list, and the header, label and title
 * it shows. Each NetworkConfig constructor adds itself to its AdUnit's list of ad sources, so
 * creating one is enough to give the unit an ad source.
 */
package ui.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import com.google.android.ads.mediationtestsuite.dataobjects.AdFormat;
import com.google.android.ads.mediationtestsuite.dataobjects.AdUnit;
import com.google.android.ads.mediationtestsuite.dataobjects.NetworkConfig;
import com.peltenor.english.conversation.practice.R;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdUnitItemTest {
    /**
     * The Robolectric application provides the string resources the items resolve.
     */
    final Context context = RuntimeEnvironment.getApplication();

    /** README example: the rows of an ad unit's detail list. */
    @Test
    public void exampleBuildsTheInfoHeaderIdAndFormatRowsThenOneRowPerAdSource() {
        AdUnit unit = new AdUnit("ca-app-pub-1/2", "Home banner", null, AdFormat.BANNER);
        // Registers itself with the unit, which now has exactly one ad source.
        NetworkConfig source = new NetworkConfig(unit, null);
        // Unfiltered, the list is one header, an id row, a format row, then one row per ad source:
        // 1 + 2 + 1 = 4.
        List<ListItem> rows = new AdUnitItem(unit).buildItems(context, false);
        for (ListItem row : rows) {
            System.out.println(row.getItemType() + (row instanceof LabelValueItem ? " " + ((LabelValueItem) row).getValue() : ""));
        }
        assertEquals(R.string.gmts_section_ad_unit_info, ((HeaderItem) rows.get(0)).getTitleResId());
        assertEquals("ca-app-pub-1/2", ((LabelValueItem) rows.get(1)).getValue());
        // The format row shows AdFormat.BANNER's display string.
        assertEquals("Banner", ((LabelValueItem) rows.get(2)).getValue());
        assertSame(source, ((NetworkConfigItem) rows.get(3)).getConfig());
        assertEquals(4, rows.size());
    }

    @Test
    public void filteringLeavesOnlyTheAdSourcesAndTheGivenNameWinsOverTheUnitsName() {
        AdUnit unit = new AdUnit("ca-app-pub-1/3", "Word list", "Between words", AdFormat.NATIVE);
        // The result is unused; constructing it alone attaches the source.
        new NetworkConfig(unit, null);
        AdUnitItem item = new AdUnitItem(unit);
        // Filtered, only the ad-source rows remain, here a single AD_LOAD row.
        List<ListItem> rows = item.buildItems(context, true);
        assertEquals(ListItem.ItemType.AD_LOAD, rows.get(0).getItemType());
        assertEquals(1, rows.size());
        assertEquals("Between words", item.getHeader(context));
        assertEquals("Format: Native", item.getLabel(context));

        // With no given name, the title falls back to the unit's name and the header to the
        // generic resource text.
        AdUnitItem unnamed = new AdUnitItem(new AdUnit("ca-app-pub-1/4", "Word list", null, AdFormat.NATIVE));
        assertEquals("Word list", unnamed.getTitleText());
        assertEquals("Ad unit details", unnamed.getHeader(context));
    }
}
