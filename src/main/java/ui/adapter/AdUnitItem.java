/*
 * Wraps an AdUnit as a list-screen item. It labels the unit by its format and filters it through
 * the unit's own match. When results are not being filtered, it builds a header with an info
 * section of id and format rows, followed by the items the parent class produces. A custom name,
 * when the unit has one, replaces the default header and title.
 */
package ui.adapter;

import android.content.Context;

import com.peltenor.english.conversation.practice.R;
import com.google.android.ads.mediationtestsuite.dataobjects.AdUnit;

import java.util.ArrayList;
import java.util.List;

/**
 * An item for an AdUnit.
 */

public class AdUnitItem extends ConfigItem<AdUnit> {

    public AdUnitItem(AdUnit object) {
        super(object);
    }

    @Override
    public String getLabel(Context context) {
        // The localized template receives the format string as its only argument.
        String templateString = context.getString(R.string.gmts_ad_unit_format_label_format);
        return String.format(templateString, getFormatString());
    }

    @Override
    public boolean matchesFilter(CharSequence query) {
        // Search matching is delegated to the AdUnit.
        return getItem().matches(query);
    }

    @Override
    public List<ListItem> buildItems(Context context, boolean filterResults) {
        List<ListItem> out = new ArrayList<>();

        // While filtering, the info section is left out and only the parent class's items appear.
        if (!filterResults) {
            HeaderItem infoItem = new HeaderItem(R.drawable.gmts_quantum_ic_info_white_24, R.string.gmts_section_ad_unit_info);
            String idLabel = context.getString(R.string.gmts_ad_unit_id);
            String formatLabel = context.getString(R.string.gmts_format);

            String idValue = getId();
            LabelValueItem idItem = new LabelValueItem(idLabel, idValue);
            LabelValueItem formatItem = new LabelValueItem(formatLabel, getFormatString());

            out.add(infoItem);
            out.add(idItem);
            out.add(formatItem);
        }
        // The parent's items always follow the info rows, so the info section stays at the top.
        out.addAll(super.buildItems(context, filterResults));
        return out;
    }

    @Override
    public String getSearchHint(Context context) {
        return context.getResources().getString(R.string.gmts_placeholder_search_ad_source);
    }

    @Override
    public String getSummary(Context context) {
        // Ad unit items show no summary line.
        return null;
    }

    @Override
    public String getHeader(Context context) {
        // A custom name takes priority over the generic details title.
        if (getCustomName() != null){
            return getCustomName();
        }

        return context.getResources().getString(R.string.gmts_ad_unit_details_title);
    }

    @Override
    public String getTitleText() {
        // Uses the same rule as the header: the custom name if set, else the unit's name.
        return getCustomName() != null ? getCustomName() : getItem().getName();
    }

    public String getCustomName(){
        return getItem().getCustomName();
    }
}
