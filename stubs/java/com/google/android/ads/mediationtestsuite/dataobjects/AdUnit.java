// Stand-in for the mediation test suite's ad unit: id, name, an optional name the user gave it,
// format and the ad sources (network configs) that serve it.
package com.google.android.ads.mediationtestsuite.dataobjects;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AdUnit {
    private final String id;
    private final String name;
    private final String customName;
    private final AdFormat format;
    private final List<NetworkConfig> networkConfigs = new ArrayList<>();

    public AdUnit(String id, String name, String customName, AdFormat format) {
        this.id = id;
        this.name = name;
        this.customName = customName;
        this.format = format;
    }

    public String getId() {
        return id;
    }

    public AdFormat getFormat() {
        return format;
    }

    public String getName() {
        return name;
    }

    public String getCustomName() {
        return customName;
    }

    public List<NetworkConfig> getNetworkConfigs() {
        return networkConfigs;
    }

    /** Whether the id, the name or the given name holds the query, case aside. */
    public boolean matches(CharSequence query) {
        String q = query.toString().toLowerCase(Locale.ROOT);
        for (String s : new String[]{id, name, customName}) {
            if (s != null && s.toLowerCase(Locale.ROOT).contains(q)) return true;
        }
        return false;
    }
}
