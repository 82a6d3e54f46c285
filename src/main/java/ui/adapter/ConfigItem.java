package ui.adapter;

import android.content.Context;

import com.google.android.ads.mediationtestsuite.dataobjects.AdUnit;
import com.google.android.ads.mediationtestsuite.dataobjects.NetworkConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * An item of the test suite's configuration (an ad unit): its texts in the lists and the rows of
 * its detail list, one ad-load row per ad source.
 */
public abstract class ConfigItem<T extends AdUnit> {
    private final T item;

    public ConfigItem(T item) {
        this.item = item;
    }

    public T getItem() {
        return item;
    }

    public String getId() {
        return item.getId();
    }

    public String getFormatString() {
        return item.getFormat().getDisplayString();
    }

    public List<ListItem> buildItems(Context context, boolean filterResults) {
        List<ListItem> out = new ArrayList<>();
        for (NetworkConfig config : item.getNetworkConfigs()) {
            out.add(new NetworkConfigItem(config));
        }
        return out;
    }

    public abstract String getLabel(Context context);

    public abstract boolean matchesFilter(CharSequence query);

    public abstract String getSearchHint(Context context);

    public abstract String getSummary(Context context);

    public abstract String getHeader(Context context);

    public abstract String getTitleText();
}
