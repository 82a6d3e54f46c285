/*
 * Manages banner and interstitial ads through the Google Mobile Ads SDK, which is initialized in
 * this application's onCreate. Each showBanner call clears the screen's adView layout and, when
 * prefs allow, builds a new banner, picking an adaptive or standard size at random. One
 * interstitial is held at a time: loadInterstitial fills interstitialAd, showInterstitial displays
 * it when prefs allow, and the show callbacks clear it and request the next one. The
 * interstitialLoading flag and the interstitialAd reference together keep requests from
 * overlapping, and AdConfig.adsDisabled stops both loading and showing.
 */
package app.idiom.ui;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.BaseAdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.welvotor.englishidiom.R;
import app.prefs.AppPrefs;

import java.util.Random;

public class AdController extends android.app.Application {
    InterstitialAd interstitialAd;
    boolean adsDisabled = false;
    /**
     * Set true once an interstitial appears on screen and back to false when it is dismissed; a
     * failed show leaves it unchanged.
     */
    public boolean interstitialShowing = false;

    /**
     * True while a load request is in flight; it blocks a second request and blocks showing until
     * a load callback clears it.
     */
    boolean interstitialLoading = false;

    public AdController() {

    }

    /** A screen that shows ads attaches itself: its interstitial starts loading. */
    public void attachActivity(Activity activity) {
        // loadInterstitial returns at once if a request is running or an ad is already held, so
        // calling this from every screen starts at most one request.
        loadInterstitial(activity);
    }

    public void showBanner(final Activity activity, AppPrefs prefs, String adUnit) {
        final LinearLayout adLayout = activity.findViewById(R.id.adView);
        // admob banner
        adLayout.removeAllViews();
        // When prefs refuse a banner the layout is hidden and takes no space.
        if (!prefs.shouldShowBanner()) {
            adLayout.setVisibility(View.GONE);
            return;
        }
        adLayout.setVisibility(View.VISIBLE);
        adLayout.setBackgroundResource(R.color.colorPrimary);

        // Reserves 55 dp before the ad arrives so content below does not jump; at density 2.75
        // that is 151 px, as traced in dpToPx.
        adLayout.setMinimumHeight(dpToPx(55, activity));
        try {
            adLayout.setBackgroundResource(R.color.colorPrimaryDark);
        } catch (Exception e) {
        }
        // The listener only logs failures with message and code; a successful load needs no extra
        // work.
        AdListener adListener = new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                super.onAdFailedToLoad(adError);
                // Code to be executed when an ad request fails.
                Log.v("IdiomsAppAds", adError.getMessage() + " " + adError.getCode());
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }
        };

        final BaseAdView adView = new AdView(activity);
        AdRequest adRequest = new AdRequest.Builder().build();
        try {
            Random r = new Random();
            // nextInt(100) gives 0 to 99, so values 0 to 49, half the range, take the adaptive
            // size and the rest the standard banner.
            int i1 = r.nextInt(100);
            if (i1 < 50)
            adView.setAdSize(getAdaptiveBannerSize(activity));
            else adView.setAdSize(AdSize.BANNER);
        } catch (Exception e) {
            // If computing the adaptive size throws, the standard banner size is used instead, so
            // a size is set before loadAd in every case.
            adView.setAdSize(AdSize.BANNER);
        }

        // The unit id comes from the caller rather than AdConfig, and like the size it is set
        // before loadAd is called.
        adView.setAdUnitId(adUnit);
        adLayout.addView(adView);
        adView.loadAd(adRequest);
        adView.setAdListener(adListener);
    }

    /**
     * Converts dp to whole pixels by multiplying by screen density and rounding half up: 55 dp at
     * density 2.75 gives 151.25, plus 0.5 is 151.75, cast to 151. If reading the density throws,
     * dp is returned unscaled.
     */
    public int dpToPx(float dp, Context context) {
        float px;
        try {
            float density = context.getResources().getDisplayMetrics().density;
            px = dp * density;
        } catch (Exception e) {
            return (int) dp;
        }
        return (int) (px + 0.5f); // round
    }

    /**
     * Works out the screen width in dp for an anchored adaptive banner: 1080 px wide at density
     * 2.75 gives 392 dp after truncation, and the SDK picks a height for that width in the current
     * orientation.
     */
    public AdSize getAdaptiveBannerSize(final Activity activity) {
        DisplayMetrics outMetrics = new DisplayMetrics();

        Display display = activity.getWindowManager().getDefaultDisplay();
        display.getMetrics(outMetrics);

        float density = activity.getResources().getDisplayMetrics().density;
        float adWidthPixels = outMetrics.widthPixels;
        int adWidth = (int) (adWidthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
    }

    /**
     * Requests one interstitial for AdConfig's unit id; the loaded ad is kept in interstitialAd
     * until it is shown or dropped.
     */
    public void loadInterstitial(Context activity) {
        if (AdConfig.adsDisabled) return;
        // At most one request runs at a time, and none starts while an unshown ad is held, so
        // repeated calls from screens and callbacks are ignored.
        if (interstitialLoading || interstitialAd != null) {
            return;
        }
        interstitialLoading = true;
        AdRequest adRequest = new AdRequest.Builder().build();


        InterstitialAd.load(activity, AdConfig.interstitialAdUnitId, adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(com.google.android.gms.ads.interstitial.InterstitialAd interstitialAdLoad) {
                        // The interstitialAd reference will be null until
                        // an ad is loaded.
                        interstitialLoading = false;
                        // Clearing the loading flag and storing the ad is what lets
                        // showInterstitial display it.
                        interstitialAd = interstitialAdLoad;
                        Log.d("IdiomsAppAds", "The ad loaded!");
                        super.onAdLoaded(interstitialAdLoad);
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        // Handle the error
                        interstitialLoading = false;
                        // Nothing is retried here; the next showInterstitial or attachActivity
                        // call starts a new request.
                        interstitialAd = null;
                        Log.d("IdiomsAppAds", "The ad failed to load. " + adError.getCode() + adError.getMessage());
                        super.onAdFailedToLoad(adError);
                    }
                });

    }

    /**
     * display interstitial if exist
     */
    public void showInterstitial(final Activity activity, AppPrefs prefs) {
        // The global switch stops showing as well as loading.
        if (AdConfig.adsDisabled) return;
        //take timer is over to show ad or not

        if (interstitialAd != null && !interstitialLoading) {
            // A ready ad is kept, not dropped, when prefs refuse it now, so a later call can still
            // show it.
            if (!prefs.shouldShowInterstitial()) return;
            // Callbacks are set before show so each outcome either clears the held ad or starts
            // the next load.
            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    // Called when fullscreen content is dismissed.
                    interstitialLoading = false;
                    interstitialShowing = false;
                    // After dismissal a new ad starts loading at once for the following show call.
                    loadInterstitial(activity);
                    super.onAdDismissedFullScreenContent();
                    Log.d("IdiomsAppAds", "The ad was dismissed.");
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    // Called when fullscreen content failed to show.
                    Log.d("IdiomsAppAds", "The ad failed to load. " + adError.getCode() + adError.getMessage());
                    // The ad that could not show is dropped, and the next one requested.
                    interstitialAd = null;
                    loadInterstitial(activity);
                    super.onAdFailedToShowFullScreenContent(adError);
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // Called when fullscreen content is shown.
                    // Make sure to set your reference to null so you don't
                    // show it a second time.
                    interstitialShowing = true;
                    interstitialAd = null;
                    Log.d("IdiomsAppAds", "The ad was shown.");
                    super.onAdShowedFullScreenContent();
                }
            });
            interstitialAd.show(activity);
            // Stores a time 20000 ms ahead of now under "lastclickad": with now at 1,000,000 the
            // stored value is 1,020,000.
            long now = System.currentTimeMillis();
            //delay the time ad should be showing next
            prefs.putLong("lastclickad", now + 20000);

        } else {
            //No Ad right now, otherwise load new fullscreen
            loadInterstitial(activity);
        }

    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Initializes the Mobile Ads SDK with this application object when it is created.
        MobileAds.initialize(this);
    }
}
