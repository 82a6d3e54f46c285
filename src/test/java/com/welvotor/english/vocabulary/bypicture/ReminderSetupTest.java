/*
 * Tests the word-reminder service and the set-up screen. The reminder tests build
 * VocabularyNotificationService directly, call showNotification, and read notification 1 and the
 * intent saved in its pending content intent. The timer test counts live threads named "Timer-" to
 * see how many timer threads the service keeps. The set-up tests drive
 * ZalvaTecSetupDatabaseActivity's loading buttons against the stub server and read results through
 * the DaoSession from AdManager, clearing its cache first so each load reads the database.
 */
package com.welvotor.english.vocabulary.bypicture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import app.zalvatec.AdManager;
import com.welvotor.english.vocabulary.bypicture.service.VocabularyNotificationService;
import db.DaoSession;
import java.time.Duration;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import stubserver.StubServer;
import testutil.Await;

/** The word reminders and the set-up screen. */
@RunWith(RobolectricTestRunner.class)
public class ReminderSetupTest extends PicScreenTest {

    @Test
    public void reminderOfAWordOfTheLastTopicOpensThatWord() {
        VocabularyNotificationService service = Robolectric.buildService(VocabularyNotificationService.class).create().get();
        // Starting with a null intent and start id 1 is enough to set the service going.
        service.onStartCommand(null, 0, 1);
        service.showNotification(); // what its timer does at 7, 11 and 20 o'clock
        NotificationManager manager = (NotificationManager) app.getSystemService(app.NOTIFICATION_SERVICE);
        // no topic opened yet: a word of the default topic 19 (Pets)
        Intent first = shadowOf(shadowOf(manager).getNotification(1).contentIntent).getSavedIntents()[0];
        // Topic 19 holds cat and dog, and either one may be picked.
        assertTrue(Arrays.asList("cat", "dog").contains(first.getStringExtra("word")));

        // Opening Fruits makes topic 3 the last opened, and the next reminder draws from it.
        openList(3, "Fruits"); // the last topic opened
        service.showNotification();
        Notification shown = shadowOf(manager).getNotification(1);
        String title = shadowOf(shown).getContentTitle().toString();
        Intent open = shadowOf(shown.contentIntent).getSavedIntents()[0];
        String word = open.getStringExtra("word");
        // The title is "Time to learn - " plus the word plus "!!!".
        assertEquals("Time to learn - " + word + "!!!", title);
        assertTrue(Arrays.asList("apple", "banana", "orange", "grape", "lemon", "pear", "cherry").contains(word));
        assertEquals("1", shown.getChannelId());

        // The content intent opens the detail screen on that word, used as both the text and the
        // title.
        ZalvaTecVocDetailActivity screen = Robolectric.buildActivity(ZalvaTecVocDetailActivity.class, open).setup().get();
        assertEquals(word, ((TextView) screen.findViewById(R.id.voc_en)).getText().toString());
        assertEquals(word, screen.getTitle().toString());
    }

    static long timers() {
        // java.util.Timer names its thread "Timer-" followed by a serial number, so this counts
        // live timers across the whole JVM.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
    }

    @Test
    public void reminderServiceStartedTwiceKeepsOneTimerTillDestroyed() {
        // The count taken first covers timers left by other tests.
        long before = timers();
        ServiceController<VocabularyNotificationService> started = Robolectric.buildService(VocabularyNotificationService.class).create();
        started.get().onStartCommand(null, 0, 1);
        started.get().onStartCommand(null, 0, 2);
        // Two starts must leave exactly one new timer.
        Await.until(() -> timers() == before + 1);
        started.destroy();
        // Destroying the service ends its timer; Await is needed because the thread stops
        // asynchronously.
        Await.until(() -> timers() == before);
    }

    @Test
    public void aTopicThatFailedToLoadKeepsItsWords() throws Exception {
        ZalvaTecSetupDatabaseActivity setup = Robolectric.buildActivity(ZalvaTecSetupDatabaseActivity.class).setup().get();
        DaoSession store = new AdManager(app).getVocabularyStore();
        // Stopping the server makes the request fail; it is restarted in finally so the rest of
        // the class and stopServer find it running.
        StubServer.stop(); // the request fails
        try {
            setup.loadVocabularies(2L, store.getZalvaTecCatDao().load(2L));
            ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
            // The loading dialog also closes on failure, so the test waits for it before checking.
            Await.until(() -> !loading.isShowing());
        } finally {
            StubServer.start();
        }
        // Clearing the session cache makes the next load read the database.
        store.clear();
        // Word 11 of topic 2 keeps status 1 after the failed load.
        assertEquals(1, store.getZalvaTecVocDao().load(11L).getStatus());
    }

    @Test
    public void setupLoadsAllTopicsAndWordsThenOpensTheApp() {
        ZalvaTecSetupDatabaseActivity setup = Robolectric.buildActivity(ZalvaTecSetupDatabaseActivity.class).setup().get();
        assertEquals("Vocabulary by Picture Set-up", setup.getTitle().toString()); // its launcher's label
        DaoSession store = new AdManager(app).getVocabularyStore();
        setup.findViewById(R.id.loadAllCats).performClick();
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // The topics load in the background; the dialog closing marks the end.
        Await.until(() -> !progress.isShowing());
        store.clear();
        assertEquals("Kitchen", store.getZalvaTecCatDao().load(5L).getTitle());

        setup.findViewById(R.id.loadAllVocs).performClick(); // one topic every 17 s
        for (int topic = 0; topic < 5; topic++) {
            // Each 17 s step starts the next topic's load, with its own dialog; five steps cover
            // every topic.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(17));
            ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
            Await.until(() -> !loading.isShowing());
        }
        store.clear();
        assertEquals("rabbit", store.getZalvaTecVocDao().load(18L).getWord());
        // Topic 5 ends up with four words.
        assertEquals(4, store.getZalvaTecCatDao().load(5L).getVocs().size()); // cup, spoon, plate, fish
        assertEquals("cup", store.getZalvaTecVocDao().load(41L).getWord());

        setup.findViewById(R.id.openZalvaTec).performClick();
        assertEquals(ZalvaTecMainActivityZalvaTec.class.getName(), shadowOf(setup).getNextStartedActivity().getComponent().getClassName());
        // Opening the app starts the main grid and leaves the set-up screen running.
        assertFalse(setup.isFinishing());
    }
}
