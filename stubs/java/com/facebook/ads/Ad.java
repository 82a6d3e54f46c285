// Stand-in for the Audience Network ad service: what every ad (banner, interstitial) is.
package com.facebook.ads;

public interface Ad {
    String getPlacementId();
}
