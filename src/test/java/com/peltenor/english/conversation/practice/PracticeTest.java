/*
 * Runs the conversation practice lesson screens under Robolectric against a StubServer that serves
 * the lesson audio for the whole class. Before each test every MediaPlayer is given a 125 s
 * duration. The helpers build MainActivity, tap a lesson row by its list position and build the
 * QuestionActivity that the tap started, reading its private player by reflection. The tests cover
 * the lesson list, playback and seeking, the player's release on rotation, quiz scoring and the
 * stored score, and the transcript tab. They also cover audio download and deletion, the word
 * dictionary, the daily reminder alarm, and vocabulary search through this app's provider.
 */
package com.peltenor.english.conversation.practice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import app.prefs.AppPrefs;
import app.zalvatec.VocabSearchProvider;
import com.welvotor.english.vocabulary.bypicture.ZalvaTecVocDetailActivity;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import stubserver.StubServer;
import testutil.Await;

@RunWith(RobolectricTestRunner.class)
public class PracticeTest {
    // the lesson list: Daily 3, 2 (1 is unpublished), then Medium 12, 11, 10
    static final int DAILY_2 = 1, MEDIUM_12 = 2, MEDIUM_10 = 4;

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    @Before
    public void media() {
        // Every data source reports 125000 ms, shown as 02:05, with a preparation delay of 0.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(125000, 0));
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    static void idle() {
        // Runs every task already queued on the main looper, such as posted callbacks and messages
        // with no delay.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Taps the lesson at the position of the lesson list and starts the screen that it opens. */
    static QuestionActivity open(int position) {
        MainActivity main = main();
        ((ListView) main.findViewById(R.id.lessons)).performItemClick(null, position, position);
        // The row was clicked by position with a null view and a row id equal to the position; the
        // intent it started is read back from the activity's shadow.
        Intent started = shadowOf(main).getNextStartedActivity();
        // The started intent is replayed into a fresh QuestionActivity and the looper is drained,
        // so its player setup has run before the caller checks it.
        QuestionActivity lesson = Robolectric.buildActivity(QuestionActivity.class, started).setup().get();
        idle();
        return lesson;
    }

    static int art(Drawable d) {
        // Reads the resource id that the shadow recorded, so icons are compared by resource and
        // not by bitmap.
        return shadowOf(d).getCreatedFromResId();
    }

    static MediaPlayer player(QuestionActivity a) {
        // Reads the activity's private player field through reflection, so the test holds the same
        // instance that the screen controls.
        return ReflectionHelpers.getField(a, "player");
    }

    @Test
    public void lessonListShowsPublishedLessonsAndOpensTheTappedOne() {
        MainActivity main = main();
        ListView list = main.findViewById(R.id.lessons);
        assertEquals(5, list.getAdapter().getCount());
        assertEquals("Daily English: Ordering coffee", list.getAdapter().getItem(DAILY_2));
        list.performItemClick(null, MEDIUM_10, MEDIUM_10);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(QuestionActivity.class.getName(), started.getComponent().getClassName());
        // The lesson reaches QuestionActivity as its id in string form plus its type, both read
        // back here from the intent's extras.
        assertEquals("10", started.getStringExtra("id"));
        assertEquals("Medium", started.getStringExtra("type"));
        QuestionActivity lesson = Robolectric.buildActivity(QuestionActivity.class, started).setup().get();
        assertEquals("A job interview", ((TextView) lesson.findViewById(R.id.lessonTitle)).getText().toString());
    }

    @Test
    public void listenPlaysPausesSeeksLoopsAndMovesThroughTheLessons() {
        QuestionActivity a = open(MEDIUM_12);
        MediaPlayer player = player(a);
        View play = a.findViewById(R.id.play), replay = a.findViewById(R.id.replay);
        assertTrue(player.isPlaying());
        assertEquals(R.drawable.play_button, art(play.getBackground()));
        // 125000 ms is 125 s, which shows as 2 minutes 5 seconds.
        assertEquals("02:05", ((TextView) a.findViewById(R.id.total_time)).getText().toString());
        assertEquals(DataSource.toDataSource("http://audio-store.example/audios/listening/medium12.mp3"),
                shadowOf(player).getDataSource());
        // the newest lesson: no next, a previous one
        assertFalse(a.findViewById(R.id.next).isEnabled());
        assertTrue(a.findViewById(R.id.previous).isEnabled());

        // The art shows play_button while the audio plays and pause_button while it is paused.
        play.performClick();
        assertFalse(player.isPlaying());
        assertEquals(R.drawable.pause_button, art(play.getBackground()));
        play.performClick();
        assertTrue(player.isPlaying());

        SeekBar seekBar = a.findViewById(R.id.seekBar);
        // The progress is set first and the touch-down dispatched after it; progress 50 puts the
        // player at 62500 ms, half of 125000, so the bar works as a percentage of the duration.
        seekBar.setProgress(50);
        long now = SystemClock.uptimeMillis();
        seekBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        idle();
        assertEquals(62500, player.getCurrentPosition());
        // Advancing the main looper by 300 ms lets delayed updates run; the label then shows 62500
        // ms as 01:02, dropping the half second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals("01:02", ((TextView) a.findViewById(R.id.current_time)).getText().toString());

        // Replay toggles looping, and its art switches between replay_button when looping is on
        // and replay_button_off when it is off.
        replay.performClick();
        assertTrue(player.isLooping());
        assertEquals(R.drawable.replay_button, art(replay.getBackground()));
        replay.performClick();
        assertFalse(player.isLooping());
        assertEquals(R.drawable.replay_button_off, art(replay.getBackground()));

        // Previous starts a new QuestionActivity for the older lesson; building it from the
        // captured intent checks its title.
        a.findViewById(R.id.previous).performClick();
        Intent restarted = shadowOf(a).getNextStartedActivity();
        QuestionActivity older = Robolectric.buildActivity(QuestionActivity.class, restarted).setup().get();
        assertEquals("Booking a hotel room", ((TextView) older.findViewById(R.id.lessonTitle)).getText().toString());

        // back on the list, the oldest lesson: no previous, a next one
        older.onBackPressed();
        // After back leaves the older screen, the oldest lesson is opened fresh from a new lesson
        // list.
        QuestionActivity oldest = open(MEDIUM_10);
        assertFalse(oldest.findViewById(R.id.previous).isEnabled());
        assertTrue(oldest.findViewById(R.id.next).isEnabled());
    }

    @Test
    public void rotationReleasesThePlayer() {
        // The screen is built straight from an intent with the same extras the lesson list sends.
        Intent lesson = new Intent(app(), QuestionActivity.class).putExtra("id", "12").putExtra("type", "Medium");
        ActivityController<QuestionActivity> screen = Robolectric.buildActivity(QuestionActivity.class, lesson).setup();
        idle();
        MediaPlayer player = player(screen.get());
        assertTrue(player.isPlaying());
        // recreate runs the destroy and create of a configuration change, and the old player is
        // expected to reach END, the MediaPlayer state after release.
        screen.recreate();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    @Test
    public void submitRefusesNoAnswerThenScoresMarksAndSaves() {
        QuestionActivity a = open(MEDIUM_10);
        a.findViewById(R.id.tab_question).performClick();
        LinearLayout questions = a.findViewById(R.id.questions_layout);
        assertEquals(View.VISIBLE, questions.getVisibility());
        assertEquals(4, questions.getChildCount()); // two questions, each with its options
        View submit = a.findViewById(R.id.submit);
        // With nothing chosen, submit shows a toast instead of scoring.
        submit.performClick();
        assertEquals("Please chose your answer", ShadowToast.getTextOfLatestToast());

        // Options are found by view id: 2 is the right answer to question 1, and 12 is a wrong
        // answer to question 2, whose right answer is 11.
        questions.findViewById(2).performClick(); // question 1: "Nurse", right
        questions.findViewById(12).performClick(); // question 2: "Next month", wrong
        submit.performClick();
        AlertDialog result = (AlertDialog) ShadowDialog.getLatestDialog();
        // One right answer out of two gives 1/2, shown as 50%.
        assertEquals("Score = 50% (1/2)", shadowOf(result).getMessage().toString());
        // 0xFF91BE91 marks the right answers: option 2, which was chosen, and option 11 for
        // question 2, which was not.
        assertEquals(0xFF91BE91, ((ColorDrawable) questions.findViewById(2).getBackground()).getColor());
        assertEquals(0xFF91BE91, ((ColorDrawable) questions.findViewById(11).getBackground()).getColor());
        // Opens the lessons database file directly to check that lesson 10's row holds the score
        // text 1/2.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(app().getDatabasePath("lessons").getPath(), null, 0);
                Cursor c = db.rawQuery("SELECT score FROM lessons WHERE id = 10", null)) {
            assertTrue(c.moveToFirst());
            assertEquals("1/2", c.getString(0));
        }
    }

    @Test
    public void scriptTabShowsTheTranscriptOnlyWhenThereIsOne() {
        QuestionActivity a = open(MEDIUM_10);
        View tab = a.findViewById(R.id.tab_script);
        TextView transcript = a.findViewById(R.id.transcript);
        assertEquals(View.VISIBLE, tab.getVisibility());
        // The transcript stays hidden until its tab is tapped, and the tap hides the listening
        // layout.
        assertEquals(View.GONE, transcript.getVisibility());
        tab.performClick();
        assertEquals(View.VISIBLE, transcript.getVisibility());
        assertTrue(transcript.getText().toString().contains("I like helping people."));
        assertEquals(View.GONE, a.findViewById(R.id.listening_layout).getVisibility());

        // Lesson 12 has no transcript, so its script tab is hidden.
        assertEquals(View.GONE, open(MEDIUM_12).findViewById(R.id.tab_script).getVisibility());

        // nor when its hint is null (the asset's column takes no NULL; a copy of the table does)
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(app().getDatabasePath("lessons").getPath(), null, 0)) {
            for (String sql : new String[] {"CREATE TABLE t AS SELECT * FROM lessons", "DROP TABLE lessons",
                    "ALTER TABLE t RENAME TO lessons", "UPDATE lessons SET hint = NULL WHERE id = 12"}) db.execSQL(sql);
        }
        // A fresh screen reads the changed row, and a NULL hint hides the tab as well.
        assertEquals(View.GONE, open(MEDIUM_12).findViewById(R.id.tab_script).getVisibility());
    }

    @Test
    public void downloadSavesTheAudioThenOffersDeleteAndNeedsTheNetwork() throws Exception {
        QuestionActivity a = open(DAILY_2); // its URL names no scheme and the old host
        ImageView icon = a.findViewById(R.id.download);
        assertEquals(R.drawable.download_plus, art(icon.getDrawable()));
        // Without the permission the click only requests it, with request code 1; the download
        // starts once the result reports it granted.
        icon.performClick(); // asks for the storage permission first
        assertEquals(1, shadowOf(a).getLastRequestedPermission().requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The permission is granted in the shadow first, so checks made inside the handler see it,
        // and then the result is delivered by hand as the system would.
        a.onRequestPermissionsResult(1, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_GRANTED});
        Await.until(() -> "Audio Downloaded completely!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(R.drawable.download_button2, art(icon.getDrawable()));
        // The file is saved under the external storage directory in the listen folder, named by
        // the lesson id 2 with no extension.
        File saved = new File(Environment.getExternalStorageDirectory(), "English Conversation Practice/listen/2");
        // The saved bytes have to equal what the stub server serves for this lesson.
        assertArrayEquals(StubServer.data("lessons/daily2.mp3"), Files.readAllBytes(saved.toPath()));

        Files.write(saved.toPath(), new byte[] {1}); // a broken copy: re-download replaces it
        icon.performClick();
        // With the file present, the click asks whether to delete and re-download, and the
        // positive button does that.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("File exist, delete and re-download?", shadowOf(dialog).getTitle().toString());
        // The message is the same as last time, so the test counts toasts and waits for a new one.
        int toasts = ShadowToast.shownToastCount();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Await.until(() -> ShadowToast.shownToastCount() > toasts); // "Audio Downloaded completely!"
        assertEquals(R.drawable.download_button2, art(icon.getDrawable()));
        assertArrayEquals(StubServer.data("lessons/daily2.mp3"), Files.readAllBytes(saved.toPath()));
        // also when it asks for the permission first
        Files.write(saved.toPath(), new byte[] {1});
        // With the permission denied, accepting the dialog asks for it and toasts a reminder; the
        // grant that follows starts the download.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        icon.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Please accept the permission to save the audio!", ShadowToast.getTextOfLatestToast());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        a.onRequestPermissionsResult(1, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_GRANTED});
        Await.until(() -> "Audio Downloaded completely!".equals(ShadowToast.getTextOfLatestToast()));
        assertArrayEquals(StubServer.data("lessons/daily2.mp3"), Files.readAllBytes(saved.toPath()));

        // The neutral button deletes the file and puts the icon back to download_plus.
        icon.performClick(); // or deletes it
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        assertFalse(saved.exists());
        assertEquals(R.drawable.download_plus, art(icon.getDrawable()));

        // audioUrl now points at a file the stub server does not serve, so the download fails and
        // no file is left behind.
        ReflectionHelpers.setField(a, "audioUrl", "http://audio-store.example/audios/listening/gone.mp3");
        icon.performClick(); // a download that fails says so
        Await.until(() -> "Audio download failed!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(R.drawable.download_plus, art(icon.getDrawable()));
        assertFalse(saved.exists());

        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the click toasts at once, so the toast is read without waiting.
        shadowOf(cm).setActiveNetworkInfo(null);
        icon.performClick();
        assertEquals("Your need connect to the internet", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tappingAWordOpensTheDictionary() {
        QuestionActivity a = open(MEDIUM_10);
        TextView script = a.findViewById(R.id.question);
        TextView quiz = (TextView) ((LinearLayout) a.findViewById(R.id.questions_layout)).getChildAt(0);
        for (TextView t : new TextView[] {script, quiz, a.findViewById(R.id.transcript)}) {
            assertTrue(((Spanned) t.getText()).getSpans(0, t.length(), ClickableSpan.class).length > 0);
        }
        AppPrefs prefs = new AppPrefs(a);
        // With nextShowAd at Long.MAX_VALUE, any lower value read at the end was written during
        // this tap; the second word span of the first quiz text is then clicked directly, as a tap
        // on that word would.
        prefs.putLong("nextShowAd", Long.MAX_VALUE);
        ((Spanned) quiz.getText()).getSpans(0, quiz.length(), ClickableSpan.class)[1].onClick(quiz);
        Dialog dictionary = ShadowDialog.getLatestDialog();
        assertTrue(dictionary instanceof com.rey.material.app.Dialog);
        assertTrue(dictionary.isShowing());
        // the Audience Network interstitial that the lesson list loaded shows; its dismissal puts the next off
        idle();
        assertTrue(prefs.getLong("nextShowAd") < Long.MAX_VALUE);
    }

    @Test
    public void reminderIsScheduledForADayLaterAndItsNotificationOpensTheList() {
        long before = System.currentTimeMillis();
        main();
        AlarmManager am = (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(am).getNextScheduledAlarm();
        // The alarm is due at least one INTERVAL_DAY, 86400000 ms, after the list started.
        assertTrue(alarm.getTriggerAtMs() >= before + AlarmManager.INTERVAL_DAY);
        // The alarm's PendingIntent targets the Reminder service, and its saved intent is replayed
        // below.
        Intent service = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(Reminder.class.getName(), service.getComponent().getClassName());

        // onHandleIntent is called directly on a created service, so the notification is posted
        // before the next line runs.
        Robolectric.buildIntentService(Reminder.class, service).create().get().onHandleIntent(service);
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification has id 1, uses the reminder channel and opens MainActivity when tapped.
        Notification n = shadowOf(nm).getNotification(1);
        assertEquals("reminder", n.getChannelId());
        assertEquals(MainActivity.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void vocabularySearchGoesThroughThisAppsProviderAndOpensTheWordScreen() {
        // These two statics are saved here and written back at the end, so whatever the screens
        // below set in them does not reach later tests.
        String pictureAuthority = VocabSearchProvider.AUTHORITY;
        Uri pictureUri = VocabSearchProvider.CONTENT_URI;
        // suggestions as the search box asks for them (xml/searchable_practice)
        Uri suggest = Uri.parse("content://" + ZalvaTecSearchProvider.AUTHORITY2 + "/" + SearchManager.SUGGEST_URI_PATH_QUERY + "?limit=50");
        String id;
        // The selection is a blank and a placeholder, with ca as its one argument; the first
        // suggestion row is cat and carries the word's row id as its intent data id.
        try (Cursor c = app().getContentResolver().query(suggest, null, " ?", new String[] {"ca"}, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("cat", c.getString(c.getColumnIndexOrThrow(SearchManager.SUGGEST_COLUMN_TEXT_1)));
            id = c.getString(c.getColumnIndexOrThrow(SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID));
        }
        // a chosen suggestion is passed on to the picture-vocabulary word screen
        Intent chosen = new Intent(Intent.ACTION_VIEW, Uri.withAppendedPath(ZalvaTecSearchProvider.CONTENT_URI2, id));
        // Given a VIEW intent on AUTHORITY2's content URI plus that id, the searchable screen
        // starts the word screen and finishes.
        ZalvaTecLibSearchableActivity forwarding = Robolectric.buildActivity(ZalvaTecLibSearchableActivity.class, chosen).setup().get();
        Intent open = shadowOf(forwarding).getNextStartedActivity();
        assertTrue(forwarding.isFinishing());
        ZalvaTecVocDetailActivity word = Robolectric.buildActivity(ZalvaTecVocDetailActivity.class, open).setup().get();
        assertEquals("cat", ((TextView) word.findViewById(R.id.voc_en)).getText().toString());

        // SEARCH lists the matches through this app's provider; a result opens the word screen
        Intent search = new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "re");
        ZalvaTecLibSearchableActivity screen = Robolectric.buildActivity(ZalvaTecLibSearchableActivity.class, search).setup().get();
        ListView words = screen.findViewById(R.id.lv_words);
        Await.until(() -> words.getAdapter() != null);
        // Re gives the same two matches as the picture app's search, with green first.
        assertEquals(2, words.getAdapter().getCount());
        assertEquals("green", words.getAdapter().getItem(0).toString());
        words.performItemClick(null, 0, 0);
        open = shadowOf(screen).getNextStartedActivity();
        assertEquals(ZalvaTecVocDetailActivity.class.getName(), open.getComponent().getClassName());
        // The word screen's data keeps this app's AUTHORITY2, which shows that the result came
        // through this app's provider.
        assertEquals(ZalvaTecSearchProvider.AUTHORITY2, open.getData().getAuthority());
        VocabSearchProvider.AUTHORITY = pictureAuthority; // statics outlive the test in this sandbox
        VocabSearchProvider.CONTENT_URI = pictureUri;
    }
}
