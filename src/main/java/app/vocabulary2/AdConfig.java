/*
 * Holds process-wide ad settings in mutable static fields: unit and placement IDs for each ad
 * network and format, a shared AdManager slot, the adsEnabled switch that AppUtils reads, and an
 * interval in seconds.
 */
package app.vocabulary2;

import app.zalvatec.AdManager;

public class AdConfig {
    public static String admobBannerUnitId = "<ADMOB_AD_UNIT_ID_1>";
    public static String admobInterstitialUnitId="<ADMOB_AD_UNIT_ID_1>";
    public static String admobRewardedUnitId="<ADMOB_AD_UNIT_ID_2>";
    public static String fbBannerPlacementId="<FB_PLACEMENT_ID_1>";
    public static String fbNativePlacementId="<FB_PLACEMENT_ID_2>";
    public static String fbInterstitialPlacementId="<FB_PLACEMENT_ID_2>";
    public static String fbRewardedPlacementId="<FB_PLACEMENT_ID_3>";
    public static AdManager adManager;

    public static Boolean adsEnabled = true;
    public static int adIntervalSeconds = 30;

}
