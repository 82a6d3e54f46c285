package ads;

/**
 * The program's ad switches. MyApp copies adsEnabled into the two AdConfig classes, whose readers
 * take true as "no ads" (AppUtils.canShowAd, AdConfig.adsDisabled); adsDisabled stops the
 * Audience Network interstitial. Both false: ads show.
 */
public class AdFlags {
    public static boolean adsEnabled = false;
    public static boolean adsDisabled = false;
}
