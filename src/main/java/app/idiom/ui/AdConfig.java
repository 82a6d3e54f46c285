/*
 * Static ad unit ids, a placement id, and a switch that stops interstitial loading and showing.
 */
package app.idiom.ui;

public class AdConfig {
    public static String interstitialAdUnitId ="YOUR_INTERSTITIAL_AD_UNIT_ID";
    public static String  bannerAdUnitId = "YOUR_BANNER_AD_UNIT_ID";
    public static boolean  adsDisabled = false;
    public static String facebookPlacementId = "YOUR_FACEBOOK_PLACEMENT_ID";

}
