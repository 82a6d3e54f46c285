/*
 * Drives the main topic grid as the launcher starts it, checking its topic list, the taps that
 * open a topic, the topic sync on start and from the menu, the search, the share, pro and
 * other-apps links, and the ad rules. Every test starts the grid through launch, which first
 * writes the "nextSyncCat" preference so that a sync is either due at once or not due at all.
 * Tests read the grid back through titles, which copies the adapter's Category titles in adapter
 * order. Statics, preferences and the stub server come from the base class, and sync tests wait
 * with Await until the background load reaches the adapter.
 */
package com.welvotor.english.vocabulary.bypicture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import app.vocabulary2.AdConfig;
import db.Category;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAbsListView;
import org.robolectric.shadows.ShadowDialog;
import com.welvotor.english.vocabulary.bypicture.service.VocabularyNotificationService;
import testutil.Await;

/** The home grid, launched as the launcher launches it. */
@RunWith(RobolectricTestRunner.class)
public class HomeGridTest extends PicScreenTest {

    /**
     * A stored next-sync time of 0 is already past, so the grid syncs on start; Long.MAX_VALUE
     * keeps it in the future, so the grid shows only the topics already stored.
     */
    private ZalvaTecMainActivityZalvaTec launch(boolean syncDue) {
        prefs().edit().putLong("nextSyncCat", syncDue ? 0 : Long.MAX_VALUE).commit();
        // setup runs create, start, resume and makes the activity visible, so the grid and its
        // menu exist before the activity is returned.
        return Robolectric.buildActivity(ZalvaTecMainActivityZalvaTec.class).setup().get();
    }

    static List<String> titles(ZalvaTecMainActivityZalvaTec grid) {
        GridView view = grid.findViewById(R.id.gridView1);
        List<String> titles = new ArrayList<>();
        // Each adapter item is cast to Category and the list keeps adapter order, so comparing
        // toString output checks the order as well as the titles.
        for (int i = 0; i < view.getAdapter().getCount(); i++) titles.add(((Category) view.getAdapter().getItem(i)).getTitle());
        return titles;
    }

    @Test
    public void gridShowsTheTopicsAndOpensOneWithItsTitle() {
        ZalvaTecMainActivityZalvaTec grid = launch(false);
        // Two fixed entries come first, then the four stored topics.
        assertEquals("[Favorites Vocabularies, New Vocabularies, Animals, Fruits, Colors, Pets]", titles(grid).toString());
        // the reminder service is started with the grid
        assertEquals(VocabularyNotificationService.class.getName(),
                shadowOf(grid).getNextStartedService().getComponent().getClassName());

        GridView view = grid.findViewById(R.id.gridView1);
        shadowOf(view).performItemClick(0); // Favorites: the id the list reads as the liked words
        // The default of -5 makes a missing extra fail, instead of passing as 0.
        assertEquals(0L, shadowOf(grid).getNextStartedActivity().getLongExtra("catId", -5));
        // Position 3 is Fruits in the list asserted above.
        shadowOf(view).performItemClick(3);
        Intent open = shadowOf(grid).getNextStartedActivity();
        assertEquals(ZalvaTecListVocabulariesActivity.class.getName(), open.getComponent().getClassName());
        // The captured intent is fed to a fresh list activity, which builds its title from the
        // topic title plus " - Vocabulary".
        ZalvaTecListVocabulariesActivity list = Robolectric.buildActivity(ZalvaTecListVocabulariesActivity.class, open).setup().get();
        assertEquals("Fruits - Vocabulary", list.getSupportActionBar().getTitle());

        // the grid comes back on the topic opened last
        ZalvaTecMainActivityZalvaTec again = launch(false);
        ShadowAbsListView shadowGrid = Shadow.extract(again.findViewById(R.id.gridView1));
        // A new grid instance scrolls to 3, the position tapped last, so that position must be
        // kept across activity instances.
        assertEquals(3, shadowGrid.getSmoothScrolledPosition());
    }

    @Test
    public void topicsSyncOnStartWhenDueAndFromTheMenu() {
        ZalvaTecMainActivityZalvaTec grid = launch(true);
        // With a sync due, topics come from the stub server in the background; Await polls until
        // "Kitchen" reaches the adapter.
        Await.until(() -> titles(grid).contains("Kitchen"));
        assertTrue(titles(grid).contains("Fruits and berries"));
        // A finished sync moves the next-sync time into the future.
        assertTrue(prefs().getLong("nextSyncCat", 0) > System.currentTimeMillis());

        // offline: the menu's sync does nothing
        ZalvaTecMainActivityZalvaTec offline = launch(false);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(app.CONNECTIVITY_SERVICE);
        // A null active network is how the connectivity shadow reports being offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        shadowOf(offline).clickMenuItem(R.id.sync);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void menuSyncShowsItsProgressUntilTheNewTopicsArrive() {
        ZalvaTecMainActivityZalvaTec grid = launch(false);
        assertFalse(titles(grid).contains("Kitchen"));
        shadowOf(grid).clickMenuItem(R.id.sync);
        // The menu sync's progress dialog must be open while the load runs and closed once the new
        // topic is in the adapter.
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        Await.until(() -> titles(grid).contains("Kitchen"));
        assertFalse(progress.isShowing());
    }

    @Test
    public void topicSearchFiltersByTitleOrDescription() throws Exception {
        ZalvaTecMainActivityZalvaTec grid = launch(false);
        // The SearchView is the action view of the toolbar's search item, so it is reached through
        // the Toolbar's menu.
        SearchView search = (SearchView) ((Toolbar) grid.findViewById(R.id.tool_bar)).getMenu().findItem(R.id.search).getActionView();
        // Submitting "rui" matches only inside "Fruits", so the filter matches part of a title,
        // not only its start.
        search.setQuery("rui", true);
        assertEquals("[Fruits]", titles(grid).toString());
        // "Basic" is in no title, so this match comes from Colors' description.
        search.setQuery("Basic", true); // "Basic colours"
        assertEquals("[Colors]", titles(grid).toString());
        // an empty query (the SearchView itself submits none) shows every topic again
        Field listener = SearchView.class.getDeclaredField("mOnQueryChangeListener");
        listener.setAccessible(true);
        ((SearchView.OnQueryTextListener) listener.get(search)).onQueryTextSubmit("");
        // Six is the full list at launch: two fixed entries plus four topics.
        assertEquals(6, titles(grid).size());
    }

    @Test
    public void shareBuyProAndOurAppsIcon() {
        AdConfig.adsEnabled = false; // the free version offers the pro one
        ZalvaTecMainActivityZalvaTec grid = launch(false);
        shadowOf(grid).clickMenuItem(R.id.share);
        Intent chooser = shadowOf(grid).getNextStartedActivity();
        // The share goes through a chooser, and the actual share intent travels in EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text ends with the store page of the app's own package.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + app.getPackageName()));

        shadowOf(grid).clickMenuItem(R.id.buyPro);
        assertEquals("market://details?id=com.sampledev.photodicpropro", shadowOf(grid).getNextStartedActivity().getDataString());

        // Indexed by rateUsVariant: 0 opens the developer page, 1 another app's page, 2 this app's
        // own page.
        String[] pages = {"market://developer?id=welvoTor+App", "market://details?id=com.welvotor.englishvideo",
                "market://details?id=" + app.getPackageName()};
        for (int variant = 0; variant < 3; variant++) {
            // The variant is set directly on the activity before each click, so the test picks
            // which page the rateUs view opens.
            grid.rateUsVariant = variant;
            grid.findViewById(R.id.rateUs).performClick();
            assertEquals(pages[variant], shadowOf(grid).getNextStartedActivity().getDataString());
        }
    }

    @Test
    public void bannerAndInterstitialWhenTheAdPreferencesAllow() throws Exception {
        // With adsEnabled left true by the base class's reset, the adView container gets no child.
        assertEquals(0, ((LinearLayout) launch(false).findViewById(R.id.adView)).getChildCount()); // pro: no ads

        AdConfig.adsEnabled = false;
        // A rate of 100 and a last-click time long in the past make the interstitial conditions
        // hold on the next launch.
        prefs().edit().putInt("adrate_percental", 100).putLong("lastclickad", 1).commit();
        ZalvaTecMainActivityZalvaTec grid = launch(false); // loads the interstitial
        LinearLayout banner = grid.findViewById(R.id.adView);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // The single child is the banner added to the container.
        assertEquals(1, banner.getChildCount());
        // Idling the main looper runs the pending load callbacks before the held ad is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Object loaded = heldInterstitial();
        assertNotNull(loaded);

        // Reset to a past time so that the next launch may show the ad it holds.
        prefs().edit().putLong("lastclickad", 1).commit();
        launch(false); // shows the loaded one; once dismissed, the next one is loaded
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // A different object means the shown ad was replaced by a newly loaded one after
        // dismissal.
        assertNotSame(loaded, heldInterstitial());
        // Showing the ad pushes lastclickad into the future.
        assertTrue(prefs().getLong("lastclickad", 0) > System.currentTimeMillis());
    }

    /**
     * Reads AdManager's private interstitialAd field on the shared AdConfig.adManager by
     * reflection.
     */
    private static Object heldInterstitial() throws Exception {
        Field held = app.zalvatec.AdManager.class.getDeclaredField("interstitialAd");
        held.setAccessible(true);
        return held.get(AdConfig.adManager);
    }
}
