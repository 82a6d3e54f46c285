// Stand-in for the Google Mobile Ads service: a loaded native ad (no content).
package com.google.android.gms.ads.formats;

public abstract class UnifiedNativeAd {
}
