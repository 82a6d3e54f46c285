// Stand-in for the Audience Network ad service: the native-ads manager, here only its listener type.
package com.facebook.ads;

public class NativeAdsManager {
    public interface Listener {
        void onAdsLoaded();

        void onAdError(AdError adError);
    }
}
