/*
 * Exercises AdManager under Robolectric against a StubServer that is started once for the class
 * and stopped after it. Each test builds its own AdManager on the shared application. The tests
 * check that the bundled vocabulary database is copied on first start and then reopened by both
 * the DAO session and VocabularyDatabase. They also cover the image download cache, the offline
 * icon and a meaning request that finds nothing, and the last test makes an interstitial fail so
 * that a new one takes its place.
 */
package app.zalvatec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.database.Cursor;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;
import app.vocabulary.VocabularyDatabase;
import app.vocabulary2.AdConfig;
import app.vocabulary2.AppUtils;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.koushikdutta.ion.Ion;
import com.welvotor.english.vocabulary.bypicture.R;
import db.DaoSession;
import db.Voc;
import java.io.File;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import stubserver.StubServer;
import testutil.Await;

/** AdManager's database set-up, image cache and a meaning that cannot be had, called as the word screens call them. */
@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    @BeforeClass
    public static void startServer() throws Exception {
        // One server serves every test here, so the offline test has to restart it before it
        // returns.
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void firstStartCopiesTheAssetAndBothHelpersOpenIt() {
        // The file is expected to be absent when the test starts, so only the constructor can have
        // created it.
        assertFalse(app.getDatabasePath("picdic").exists());
        AdManager manager = new AdManager(app);
        assertTrue(app.getDatabasePath("picdic").exists());
        DaoSession store = manager.getVocabularyStore();
        assertEquals("Animals", store.getZalvaTecCatDao().load(2L).getTitle());
        assertEquals(7, store.getZalvaTecCatDao().load(2L).getVocs().size());
        // the run-time tables exist; the asset has the ordering columns, so that ALTER is not tried again
        assertEquals(0, store.getMeaningDao().count());
        assertEquals(0, store.getSpeakingTestDao().count());
        assertEquals("ok", AppUtils.getPrefString("ordering_added", "no"));

        // Word 11 is edited through the DAO and read back from a second AdManager, which shows
        // that the later start reuses the file rather than copying the asset over it.
        Voc cat = store.getZalvaTecVocDao().load(11L);
        cat.setNote("my cat");
        store.getZalvaTecVocDao().update(cat);

        // a later start opens the same file (no new copy) with both helpers
        DaoSession again = new AdManager(app).getVocabularyStore();
        assertEquals("my cat", again.getZalvaTecVocDao().load(11L).getNote());
        // VocabularyDatabase is opened and then given a writable handle before it is queried;
        // column 10 of its cursor is the note set through the DAO, so both helpers read one table.
        VocabularyDatabase raw = new VocabularyDatabase(app).open();
        raw.openWritableDatabase();
        assertEquals("[apple, banana, orange, grape, lemon, pear, cherry]", raw.getVocabulariesByCategory(3L).toString());
        Cursor c = raw.getCursorById("11");
        assertEquals("my cat", c.getString(10));
        c.close();
        raw.close();
    }

    @Test
    public void imageIsDownloadedOnceThenReadFromTheCache() {
        AdManager manager = new AdManager(app);
        ImageView view = new ImageView(app);
        // Only the last path segment names the cached file, so the server path new/dog.png is
        // stored as images/dog.png under the storage path.
        File cached = new File(AppUtils.getStoragePath(app) + "/images/dog.png");

        manager.loadImageInto(view, "new/dog.png", true, true, false);
        Await.until(view::hasOnClickListeners); // set with the downloaded picture
        assertTrue(cached.exists());
        assertTrue(StubServer.log.contains("GET vocab-server.example/image/zalvatec/new/dog.png"));

        // The request count taken here shows that the second load of dog.png sends nothing to the
        // server.
        int requests = StubServer.log.size();
        ImageView again = new ImageView(app);
        manager.loadImage(again, "dog.png", true);
        // The listener is checked straight after loadImage returns, with no waiting, because the
        // picture is read from the cached file.
        assertTrue(again.hasOnClickListeners());
        assertEquals(requests, StubServer.log.size());
    }

    @Test
    public void imageThatCannotBeFetchedShowsTheNoWifiIcon() throws Exception {
        ImageView view = new ImageView(app);
        // Stopping the server makes the fetch fail; the finally block starts it again so the later
        // tests still have it.
        StubServer.stop(); // offline
        try {
            new AdManager(app).loadImageInto(view, "cat.png", true, false, false);
            Await.until(() -> shadowOf(view.getDrawable()).getCreatedFromResId() == R.drawable.ic_no_wifi);
        } finally {
            StubServer.start();
        }
    }

    @Test
    public void noMeaningOnTheServerLeavesTheLabelAndTheDatabaseAlone() {
        AdManager manager = new AdManager(app);
        TextView label = new TextView(app);
        label.setText("Meaning: -");
        // Only the French request is expected to reach the server, so the log should grow by
        // exactly one.
        int requests = StubServer.log.size();

        manager.loadMeaning("13", "fr", label); // the server answers 404
        manager.loadMeaning("13", "en", label); // English: nothing is asked
        // The test waits for Ion to finish the 404 request, then drains the main looper so that
        // any posted callback has run before the label and the table are read.
        Await.until(() -> Ion.getDefault(app).getPendingRequestCount(app) == 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Meaning: -", label.getText().toString());
        assertEquals(0, manager.getVocabularyStore().getMeaningDao().count());
        assertEquals(requests + 1, StubServer.log.size());
    }

    @Test
    public void anInterstitialThatFailsToShowMakesWayForANewOne() {
        // adsEnabled is a static shared by every test, so its old value is saved here and put back
        // in finally.
        Boolean removed = AdConfig.adsEnabled;
        AdConfig.adsEnabled = false; // ads shown
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            AppUtils settings = new AppUtils(activity);
            AdManager manager = new AdManager(app);
            // The stub keeps the callback that AdManager registers and reports a show failure
            // through it as soon as show is called.
            InterstitialAd broken = new InterstitialAd() {
                FullScreenContentCallback callback;

                @Override
                public void setFullScreenContentCallback(FullScreenContentCallback callback) {
                    this.callback = callback;
                }

                @Override
                public void show(Activity activity) {
                    callback.onAdFailedToShowFullScreenContent(new AdError(1, "not shown"));
                }
            };
            manager.interstitialAd = broken;
            manager.showInterstitial(activity, settings);
            // With lastclickad back at 0, the second call runs as though no ad had been shown
            // recently.
            settings.setPrefLong("lastclickad", 0L); // an ad is due again
            manager.showInterstitial(activity, settings);
            // The main looper is drained before checking that interstitialAd now holds a new ad,
            // neither the stub nor null.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(manager.interstitialAd != null && manager.interstitialAd != broken);
        } finally {
            AdConfig.adsEnabled = removed;
        }
    }
}
