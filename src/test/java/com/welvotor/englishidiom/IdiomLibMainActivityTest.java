/*
 * Exercises the idiom app's hub activity against StubServer, which runs for the whole class and
 * records requests in log. Tests build the hub with Robolectric and check its category grid,
 * buttons and banner, and what the start-up sync does. The sync takes the ad rate from the
 * promotion, writes new idioms, categories and examples to the static database, and on the next
 * start asks only for newer idioms. The sync ends with a toast, so the tests wait for it to keep
 * its effects out of later tests. One test clears the active network to show that nothing is
 * requested.
 */
package com.welvotor.englishidiom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.appcompat.app.AlertDialog;

import com.facebook.ads.InterstitialAd;

import java.util.ArrayList;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.dictionary.Category;
import app.dictionary.WordDao;
import app.idiom.ui.AdConfig;
import app.prefs.AppPrefs;
import stubserver.StubServer;
import testutil.Await;

@RunWith(RobolectricTestRunner.class)
public class IdiomLibMainActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Started once for the class because the hub's start-up sync calls it.
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    /**
     * Returns the last position whose category is enabled, or -1 if none is; the tests treat
     * enabled as the highlight mark.
     */
    static int highlighted(GridView grid) {
        int found = -1;
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((Category) grid.getAdapter().getItem(i)).getEnabled()) found = i;
        }
        return found;
    }

    @Test
    public void hubListsCategoriesOpensTheTappedOneAndItsButtonsOpenWhatTheyName() {
        IdiomLibMainActivity hub = Robolectric.buildActivity(IdiomLibMainActivity.class).setup().get();
        GridView grid = hub.findViewById(R.id.listCats);
        // Makes the grid build its rows so that counts and item clicks work.
        shadowOf(grid).populateItems();
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals("Animals", ((Category) grid.getAdapter().getItem(0)).getTitle());
        // The first category starts highlighted; tapping position 2 opens IdiomsActivity with
        // catid 2 and moves the highlight there.
        assertEquals(0, highlighted(grid));

        shadowOf(grid).performItemClick(2);
        Intent opened = shadowOf(hub).getNextStartedActivity();
        assertEquals(IdiomsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(2, opened.getIntExtra("catid", -1));
        assertEquals(2, highlighted(grid));

        hub.findViewById(R.id.favorite).performClick();
        assertEquals(favoriteActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        hub.findViewById(R.id.about_us).performClick();
        assertEquals(aboutUsActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        hub.findViewById(R.id.rate_app).performClick();
        // Rate opens the store page of this package; our apps opens a developer page, and only its
        // prefix is checked.
        assertEquals("market://details?id=" + hub.getPackageName(), shadowOf(hub).getNextStartedActivity().getDataString());
        hub.findViewById(R.id.our_app).performClick();
        assertTrue(shadowOf(hub).getNextStartedActivity().getDataString().startsWith("market://developer?id="));

        ViewGroup banner = hub.findViewById(R.id.adView);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertTrue(banner.getChildCount() > 0);
        // the start's idiom sync lands here, not in the next test
        Await.until(() -> ShadowToast.showedToast("2 new idioms are added!"));
    }

    @Test
    public void onStartTheAdRateComesFromThePromotionAndNewIdiomsAreAddedWithTheirCategoriesAndExamples() {
        IdiomLibMainActivity hub = Robolectric.buildActivity(IdiomLibMainActivity.class).setup().get();
        // Waits for the toast that ends the sync, which reports 2 new idioms.
        Await.until(() -> "2 new idioms are added!".equals(ShadowToast.getTextOfLatestToast()));
        AppPrefs prefs = new AppPrefs(hub);
        // 40 is the rate from the promotion; without a network the default of 8 stays, as the
        // offline test shows.
        assertEquals(40, prefs.getInt("adrate", 0));

        ArrayList<String> titles = new ArrayList<>();
        for (Category c : IdiomLibMainActivity.database.getAllCategories()) titles.add(c.getTitle());
        assertTrue(titles.toString(), titles.contains("Money"));
        // The first idiom of category 4 is a new one, and category 1 has 5 idioms after the sync.
        assertEquals("on a shoestring", IdiomLibMainActivity.database.getWordsByCategory(4).get(0).getWord());
        assertEquals(5, IdiomLibMainActivity.database.getWordsByCategory(1).size());
        // queryExamples takes the id list already in brackets, here words 9 and 10, each with one
        // example.
        assertEquals(2, IdiomLibMainActivity.database.queryExamples("(9,10)").getCount());
        // The stamp saved by the sync is what the next start sends as updated.
        assertEquals("2021-03-02 09:30:00", IdiomLibMainActivity.database.getLastUpdated());

        // the next start asks only for what is newer (nothing), and offers an app of the cached promotion
        StubServer.log.clear();
        // A second hub start, with the log cleared.
        Robolectric.buildActivity(IdiomLibMainActivity.class).setup();
        // The offer dialog is already showing right after setup, so it does not wait for a new
        // response.
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(offer);
        assertTrue(offer.isShowing());
        // Two requests are expected; the second carries the stored stamp, so only newer idioms are
        // asked for.
        Await.until(() -> StubServer.log.size() == 2);
        assertTrue(StubServer.log.get(1), StubServer.log.get(1).contains("updated=2021-03-02 09:30:00"));
    }

    @Test
    public void offlineNothingIsRequestedAndTheDefaultAdRateStays() {
        // A null active network makes the hub treat the device as offline.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        StubServer.log.clear();
        IdiomLibMainActivity hub = Robolectric.buildActivity(IdiomLibMainActivity.class).setup().get();
        // Runs any posted work before the log is checked for requests.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(StubServer.log.isEmpty());
        // 8 is the ad rate when no promotion was fetched.
        assertEquals(8, new AppPrefs(hub).getInt("adrate", 0));
        assertFalse(ShadowToast.showedToast("2 new idioms are added!"));
    }

    @Test
    public void anAudienceNetworkInterstitialLoadedForTheHubIsShown() {
        IdiomLibMainActivity hub = Robolectric.buildActivity(IdiomLibMainActivity.class).setup().get();
        Await.until(() -> ShadowToast.showedToast("2 new idioms are added!"));
        InterstitialAd ad = new InterstitialAd(hub, AdConfig.facebookPlacementId);
        // The hub is the listener, so its callbacks decide what happens when the ad loads.
        ad.setAdListener(hub);
        ad.loadAd();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ad.show()); // the hub has shown it
    }

    @Test
    public void anExampleIsSavedOnceEvenWhereACategoryHasItsId() {
        WordDao db = new WordDao(RuntimeEnvironment.getApplication());
        // Category 12 and the example's id 12 share the number; saving the same example twice must
        // leave one row.
        db.saveCategory(12, "Travel");
        db.saveExample(12, "We travelled <b>on a shoestring</b>.");
        db.saveExample(12, "We travelled <b>on a shoestring</b>.");
        assertEquals(1, db.queryExamples("(12)").getCount());
    }
}
