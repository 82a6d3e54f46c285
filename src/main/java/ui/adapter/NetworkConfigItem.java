/*
 * Wraps a NetworkConfig as a list item whose type is always AD_LOAD, so the list can give it an
 * ad-load row.
 */
package ui.adapter;

import com.google.android.ads.mediationtestsuite.dataobjects.NetworkConfig;

/**
 * An item for an ad network config.
 */

public class NetworkConfigItem implements ListItem{
    private final NetworkConfig config;

    public NetworkConfigItem(NetworkConfig config){
        this.config = config;
    }

    @Override
    public ListItem.ItemType getItemType() {
        return ListItem.ItemType.AD_LOAD;
    }

    public NetworkConfig getConfig() {
        return config;
    }
}
