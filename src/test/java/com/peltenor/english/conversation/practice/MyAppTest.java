/*
 * Checks the custom Application's ad handling under Robolectric. Before each test it takes the
 * MyApp instance and builds a plain activity whose content view is a LinearLayout with id
 * adContainer1, plus an AdHelper on that activity. The tests cover banner preloading and the
 * copying of ad ids at start, and one banner per container that is removed when ads are off. They
 * also cover both interstitial paths and the delay each one writes to AppPrefs once its ad has
 * been shown.
 */
package com.peltenor.english.conversation.practice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import app.idiom.ui.AdConfig;
import ads.AdFlags;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.peltenor.english.conversation.practice.helper.AdHelper;
import app.prefs.AppPrefs;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import testutil.Await;

@RunWith(RobolectricTestRunner.class)
public class MyAppTest {
    MyApp myApp;
    Activity activity;
    LinearLayout container;
    AdHelper adHelper;

    @Before
    public void startScreen() {
        // The cast fails unless the running application is a MyApp, so these tests run against the
        // app's own Application class.
        myApp = (MyApp) RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new LinearLayout(activity);
        container.setId(R.id.adContainer1);
        activity.setContentView(container);
        adHelper = new AdHelper(activity);
    }

    @Test
    public void applicationIsMyAppThatPreloadsBothBannersAndCopiesTheAdIds() {
        Await.until(() -> myApp.smallBannerLoaded && myApp.largeBannerLoaded);
        Await.until(() -> myApp.admobInterstitial != null); // the app-open manager loads it as the screen starts
        assertEquals("YOUR_ADMOB_AD_UNIT_ID_1", AdConfig.bannerAdUnitId);
        assertEquals("YOUR_ADMOB_AD_UNIT_ID_2", AdConfig.interstitialAdUnitId);
        assertEquals("YOUR_FB_PLACEMENT_ID_1", app.vocabulary2.AdConfig.fbBannerPlacementId);
        assertFalse(AdConfig.adsDisabled);
    }

    @Test
    public void bannerFillsTheContainerOnceAndIsHiddenWhenAdsAreOff() {
        myApp.showBanner(activity, adHelper);
        // A second call is expected not to add a second AdView, so the container still holds one
        // child.
        myApp.showBanner(activity, adHelper);
        assertEquals(1, container.getChildCount());
        assertTrue(container.getChildAt(0) instanceof AdView);
        assertEquals(View.VISIBLE, container.getVisibility());
        Await.until(() -> container.getMinimumHeight() == 0); // onAdLoaded drops the reserved 50 dp
        assertTrue(container.getChildAt(0).isShown());

        // AdFlags.adsDisabled is static and shared, so it is reset in finally even if showBanner
        // throws.
        AdFlags.adsDisabled = true;
        try {
            myApp.showBanner(activity, adHelper);
        } finally {
            AdFlags.adsDisabled = false;
        }
        assertEquals(0, container.getChildCount());
        assertEquals(View.GONE, container.getVisibility());
    }

    @Test
    public void admobInterstitialShowsPutsTheNextOffAndLoadsAnother() {
        myApp.loadAdmobInterstitial();
        Await.until(() -> myApp.admobInterstitial != null);
        InterstitialAd shown = myApp.admobInterstitial;
        long before = System.currentTimeMillis();
        myApp.showAdmobInterstitial(activity, adHelper);
        // Showing the ad puts lastclickad at least 15000 ms (15 s) past the time taken before the
        // call.
        assertTrue(new AppPrefs(activity).getLong("lastclickad") >= before + 15000);
        assertFalse(adHelper.isAdReady());
        Await.until(() -> myApp.admobInterstitial != null && myApp.admobInterstitial != shown); // dismissed, next one loaded
        assertFalse(myApp.adShowing);
    }

    @Test
    public void facebookInterstitialShowsOnlyOnceLoadedAndItsDismissalPutsTheNextOff() {
        // Calling show before any load is expected to do nothing and to throw nothing.
        myApp.showFbInterstitial(); // nothing loaded yet: nothing shows
        long before = System.currentTimeMillis();
        myApp.loadFbInterstitial(adHelper);
        shadowOf(Looper.getMainLooper()).idle();
        // Loading alone leaves nextShowAd at 0, so the value checked next is written only after
        // the ad is shown.
        assertEquals(0, new AppPrefs(activity).getLong("nextShowAd"));
        myApp.showFbInterstitial();
        // Once the ad has closed, nextShowAd is at least 40000 ms (40 s) later than the time taken
        // before the load.
        Await.until(() -> new AppPrefs(activity).getLong("nextShowAd") >= before + 40000);
        assertFalse(myApp.adShowing);
        assertFalse(adHelper.isAdReady());
    }
}
