// Stand-in for the mediation test suite's ad format: its name and the loader that tests it.
package com.google.android.ads.mediationtestsuite.dataobjects;

import com.google.android.ads.mediationtestsuite.AdLoadCallback;

import q1.AdLoader;
import q1.BannerAdLoader;
import q1.NativeAdLoader;

public enum AdFormat {
    BANNER("Banner"),
    INTERSTITIAL("Interstitial"),
    NATIVE("Native");

    private final String displayString;

    AdFormat(String displayString) {
        this.displayString = displayString;
    }

    public String getDisplayString() {
        return displayString;
    }

    public AdLoader createAdLoader(NetworkConfig networkConfig, AdLoadCallback callback) {
        switch (this) {
            case BANNER:
                return new BannerAdLoader(networkConfig, callback);
            case NATIVE:
                return new NativeAdLoader(networkConfig, callback);
            default:
                return new AdLoader(networkConfig, callback);
        }
    }
}
