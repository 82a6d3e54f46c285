/*
 * Robolectric tests of AdController, which is the test run's Application object itself. Before
 * each test, a fresh activity gets a LinearLayout with the adView id as its content view, along
 * with AppPrefs over that activity. The tests cover three things. First, showBanner fills the
 * container or empties and hides it, following the static AdConfig.adsDisabled flag. Second,
 * showing an interstitial records a time in the "lastclickad" pref, blocks a second show within 20
 * s and loads the next ad. Third, an ad that fails to show is replaced.
 */
package app.idiom.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import app.prefs.AppPrefs;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.welvotor.englishidiom.R;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import testutil.Await;

@RunWith(RobolectricTestRunner.class)
public class AdControllerTest {
    AdController controller;
    Activity activity;
    LinearLayout container;
    AppPrefs prefs;

    @Before
    public void startScreen() {
        // The cast holds only because the test application class is AdController. Each test shares
        // this one object.
        controller = (AdController) RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new LinearLayout(activity);
        // The test expects the banner to land in the view with this id, so the container must
        // carry it.
        container.setId(R.id.adView);
        activity.setContentView(container);
        prefs = new AppPrefs(activity);
    }

    @Test
    public void bannerFillsTheScreensContainerAndIsHiddenWhenAdsAreOff() {
        controller.showBanner(activity, prefs, AdConfig.bannerAdUnitId);
        assertEquals(1, container.getChildCount());
        assertTrue(container.getChildAt(0) instanceof AdView);
        assertEquals(View.VISIBLE, container.getVisibility());

        // adsDisabled is static and shared by every test. The finally block resets it even if
        // showBanner throws, so later tests still run with ads on.
        AdConfig.adsDisabled = true;
        try {
            controller.showBanner(activity, prefs, AdConfig.bannerAdUnitId);
        } finally {
            AdConfig.adsDisabled = false;
        }
        // With ads off, the banner added earlier is removed and the container is hidden, rather
        // than just left as it was.
        assertEquals(0, container.getChildCount());
        assertEquals(View.GONE, container.getVisibility());
    }

    @Test
    public void attachedScreenShowsTheInterstitialThenWaitsAndLoadsTheNext() {
        controller.attachActivity(activity);
        // attachActivity loads the interstitial asynchronously, so the test polls until the field
        // is filled.
        Await.until(() -> controller.interstitialAd != null);
        InterstitialAd first = controller.interstitialAd;
        long before = System.currentTimeMillis();
        controller.showInterstitial(activity, prefs);
        // The stored time is at least 20000 ms after the moment before the call. This gives the 20
        // s pause that the second show below runs into.
        assertTrue(prefs.getLong("lastclickad") >= before + 20000);
        // After the show, a different ad has loaded into the field and the showing flag has been
        // cleared again.
        Await.until(() -> controller.interstitialAd != null && controller.interstitialAd != first);
        assertFalse(controller.interstitialShowing);
        InterstitialAd next = controller.interstitialAd;

        controller.showInterstitial(activity, prefs); // within the 20 s: not shown
        // Idling the main looper runs any posted work, so the check that nothing changed is not
        // made too early.
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(next, controller.interstitialAd);
        assertFalse(prefs.shouldShowInterstitial());
    }

    @Test
    public void anInterstitialThatFailsToShowIsDroppedAndTheNextOneLoads() {
        FullScreenContentCallback[] callback = new FullScreenContentCallback[1];
        // A fake ad that keeps the callback the controller registers and, when shown, reports a
        // show failure through that callback at once.
        InterstitialAd expired = new InterstitialAd() {
            @Override
            public void setFullScreenContentCallback(FullScreenContentCallback c) {
                callback[0] = c;
            }

            @Override
            public void show(Activity a) {
                callback[0].onAdFailedToShowFullScreenContent(new AdError(3, "The ad has expired."));
            }
        };
        // Placing the ad in the field skips loading, so the failure path runs straight away.
        controller.interstitialAd = expired;
        controller.showInterstitial(activity, prefs);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(controller.interstitialAd);
        // After the failure, the expired ad has been dropped and a newly loaded one has taken its
        // place.
        assertNotSame(expired, controller.interstitialAd);
    }
}
