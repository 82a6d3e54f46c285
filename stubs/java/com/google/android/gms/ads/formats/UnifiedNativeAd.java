// Stand-in for the Google Mobile Ads service: a loaded native ad, its headline and body.
package com.google.android.gms.ads.formats;

public abstract class UnifiedNativeAd {
    public abstract String getHeadline();

    public abstract String getBody();
}
