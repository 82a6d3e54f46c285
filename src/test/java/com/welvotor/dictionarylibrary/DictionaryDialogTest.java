/*
 * Drives the dictionary dialog through the list screen's helper under Robolectric, against a stub
 * HTTP server that is started once for the class and records each request in StubServer.log.
 * Before every test, Vietnamese is stored as the language and a fresh ListVocDicActivity is built.
 * Each test then opens the dialog with showWord and takes the newest dialog from ShadowDialog.
 * lookUp waits for both the loading view and Ion's pending request count before idling the main
 * looper, so assertions see finished views. Tests that stop the server start it again in finally.
 */
package com.welvotor.dictionarylibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.media.MediaPlayer;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import org.robolectric.RuntimeEnvironment;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import com.koushikdutta.ion.Ion;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import stubserver.StubServer;
import testutil.Await;
import com.welvotor.dictionarylibrary.entities.DaoSession;

/** The translate dialog as the list screen opens it: look-up, language, save, tappable words. */
@RunWith(RobolectricTestRunner.class)
public class DictionaryDialogTest {
    /**
     * Rebuilt before each test; its dictionaryHelper opens the dialog and its daoSession holds the
     * saved words.
     */
    ListVocDicActivity screen;
    /**
     * The dialog under test, set by lookUp or right after showWord; meanings() reads from it.
     */
    Dialog dialog;

    @BeforeClass
    public static void startServer() throws Exception {
        // Tests search the log for a matching request, or compare its size before and after,
        // rather than expect its whole content.
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    /**
     * The language is stored before the activity is built, so the helper and its spinner start on
     * Vietnamese at position 0.
     */
    @Before
    public void vietnamese() {
        SettingsStore prefs = new SettingsStore(RuntimeEnvironment.getApplication());
        prefs.putString("lang", "vi");
        prefs.putInt("langPos", 0);
        // setup() takes the activity through create, start and resume, so its views and helper
        // exist when the test begins.
        screen = Robolectric.buildActivity(ListVocDicActivity.class).setup().get();
    }

    /** Opens the dialog on a word and waits until the look-up (and any fallback) has answered. */
    void lookUp(String word) {
        screen.dictionaryHelper.showWord(word);
        // The dialog must already be shown when showWord returns, since it is taken at once,
        // before the look-up answers.
        dialog = ShadowDialog.getLatestDialog();
        // the spinner's first layout runs the word again: wait until no look-up is pending
        Await.until(() -> dialog.findViewById(R.id.loadingDic).getVisibility() == View.GONE
                && Ion.getDefault(screen).getPendingRequestCount(screen) == 0);
        // Idling after the wait runs the callbacks that the answer posted to fill the views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    ViewGroup meanings() {
        // Each child is one meaning row whose first child holds the meaning text, read as
        // text(meanings(), row, 0).
        return dialog.findViewById(R.id.meaning);
    }

    /**
     * Follows child indexes from group: path 4, 0 takes the fifth child, then its first child, and
     * returns that view's text. A wrong path fails with a cast or null error rather than returning
     * a value.
     */
    static String text(View group, int... path) {
        View v = group;
        for (int i : path) v = ((ViewGroup) v).getChildAt(i);
        return ((TextView) v).getText().toString();
    }

    @Test
    public void lookUpShowsGroupedMeaningsExamplesAndPronunciations() throws Exception {
        // "house" is answered with grouped meanings, examples and both pronunciations.
        lookUp("house");
        // a phrase starts a group; of the six entries with meanings only, four are shown
        assertEquals(6, meanings().getChildCount());
        assertEquals("ngôi nhà", text(meanings(), 0, 0));
        assertEquals("an audience in a theatre", text(meanings(), 4, 0));
        assertEquals("nhà ở", text(meanings(), 5, 0));
        TextView example = (TextView) ((ViewGroup) dialog.findViewById(R.id.examples)).getChildAt(0);
        assertEquals("They live in a big house.", example.getText().toString());
        // Each of the six words of "They live in a big house." is its own clickable span.
        assertEquals(6, ((Spanned) example.getText()).getSpans(0, example.length(), ClickableSpan.class).length);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tabWrapper).getVisibility());
        assertEquals("/haʊs/", ((TextView) dialog.findViewById(R.id.pronUs)).getText().toString());
        assertEquals("/haʊs/", ((TextView) dialog.findViewById(R.id.pronUk)).getText().toString());

        // pressing the US pronunciation streams its audio; the icon shows it while it plays
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(400, 0));
        // Collects every MediaPlayer created from here on, so players.get(0) is the one that the
        // press creates.
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        ImageView play = dialog.findViewById(R.id.pronUsAudio);
        play.performClick();
        assertEquals(R.drawable.ic_sound_active, shadowOf(play.getDrawable()).getCreatedFromResId());
        // At 100 ms the player is prepared and playing, and the 400 ms clip has not ended yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(DataSource.toDataSource("https://apps.lookup-service.example/audio/house-us.mp3"),
                shadowOf(players.get(0)).getDataSource());
        assertTrue(players.get(0).isPlaying());
        // Another 500 ms (600 in all) passes the 400 ms duration, so completion fires and the icon
        // returns to ic_sound.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(R.drawable.ic_sound, shadowOf(play.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void unknownWordFallsBackToGlosbeThenCannotFound() {
        // The main look-up has no entry for this word, so the fallback request is made, and its
        // answer fills the first row.
        lookUp("serendipity");
        assertTrue(StubServer.log.contains("GET glosbe.com/en/vi/serendipity"));
        assertEquals("sự tình cờ may mắn", text(meanings(), 0, 0));
        assertEquals(View.GONE, dialog.findViewById(R.id.cannotfound).getVisibility());

        // Neither source knows this word: the not-found view shows, and no row is left over from
        // the previous word.
        lookUp("blorptastic");
        assertTrue(StubServer.log.contains("GET glosbe.com/en/vi/blorptastic"));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.cannotfound).getVisibility());
        assertEquals(0, meanings().getChildCount());

        // an empty word only shows the dialog
        int requests = StubServer.log.size();
        screen.dictionaryHelper.showWord("  ");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(requests, StubServer.log.size());
        assertTrue(dialog.isShowing());
    }

    @Test
    public void examplesWithoutMeaningsAreShownWithThePronunciation() {
        lookUp("whereby");
        assertEquals("/werˈbaɪ/", ((TextView) dialog.findViewById(R.id.pronUs)).getText().toString());
        assertEquals("a plan whereby you pay monthly", text(dialog.findViewById(R.id.examples), 0));
    }

    @Test
    public void languageIsAskedOnFirstUseChangesTheLookUpAndIsRemembered() {
        // Emptying the default preferences undoes the stored language, so the dialog has to pick
        // one again.
        PreferenceManager.getDefaultSharedPreferences(screen).edit().clear().commit();
        // An empty word opens the dialog without a look-up, only to trigger the language choice.
        screen.dictionaryHelper.showWord("");
        dialog = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idle();
        // first use: the device's language (English, not offered) gives the first entry
        SettingsStore prefs = new SettingsStore(screen);
        assertEquals("vi", prefs.getString("lang"));

        lookUp("house");
        Spinner languages = dialog.findViewById(R.id.chooseLanguage);
        // Position 1 is French here: choosing it reruns the current word with lang=fr and stores
        // "fr".
        languages.setSelection(1);
        // Exactly one row with the French meaning proves that the Vietnamese rows were replaced,
        // not appended.
        Await.until(() -> meanings().getChildCount() == 1 && text(meanings(), 0, 0).equals("maison"));
        assertTrue(StubServer.log.stream().anyMatch(r -> r.contains("/api/looked-up?word=house&lang=fr")));
        assertEquals("fr", prefs.getString("lang"));

        // A new activity reads the remembered choice, so its spinner starts at position 1 instead
        // of 0.
        ListVocDicActivity again = Robolectric.buildActivity(ListVocDicActivity.class).setup().get();
        again.dictionaryHelper.showWord("");
        assertEquals(1, ((Spinner) ShadowDialog.getLatestDialog().findViewById(R.id.chooseLanguage))
                .getSelectedItemPosition());
    }

    @Test
    public void starSavesTheWordAndSendsItThenRemovesIt() {
        // The stored token must be sent with the save request.
        new SettingsStore(screen).putString("api_token", "token-of-ann");
        lookUp("house");
        DaoSession db = screen.daoSession;
        ImageView star = dialog.findViewById(R.id.save);
        // The first press writes the row synchronously, so the database is checked without
        // waiting. The row is a favourite and holds the meaning that was shown.
        star.performClick();
        assertEquals(1, db.getVocabularyDao().loadAll().size());
        assertTrue(db.getVocabularyDao().loadAll().get(0).getFavorite());
        assertTrue(db.getVocabularyDao().loadAll().get(0).getMean().contains("ngôi nhà"));
        assertEquals(R.drawable.ic_action_favorite, shadowOf(star.getDrawable()).getCreatedFromResId());
        // The upload is asynchronous, so the test waits for a logged saveUserWord request carrying
        // the token, the word and favorite=true.
        Await.until(() -> StubServer.log.stream().anyMatch(r -> r.contains("saveUserWord")
                && r.contains("api_token=token-of-ann") && r.contains("word=house") && r.contains("favorite=true")));

        // The second press deletes the row and sends favorite=false; either can lag, so one wait
        // covers both.
        star.performClick();
        Await.until(() -> db.getVocabularyDao().loadAll().isEmpty()
                && StubServer.log.stream().anyMatch(r -> r.contains("saveUserWord") && r.contains("favorite=false")));
        assertEquals(R.drawable.ic_action_favorite_outline, shadowOf(star.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void starRemovedWhileTheServerIsDownStillRemovesTheWord() throws Exception {
        new SettingsStore(screen).putString("api_token", "token-of-ann");
        lookUp("house");
        ImageView star = dialog.findViewById(R.id.save);
        star.performClick();
        Await.until(() -> StubServer.log.stream().anyMatch(r -> r.contains("saveUserWord") && r.contains("favorite=true")));
        // With the server stopped the favorite=false request fails, yet the local row must still
        // be deleted.
        StubServer.stop();
        try {
            star.performClick();
            Await.until(() -> screen.daoSession.getVocabularyDao().loadAll().isEmpty());
        } finally {
            // Started again in finally so that later tests, and stopServer, find it running.
            StubServer.start();
        }
    }

    @Test
    public void tappingAWordOfALinkedTextOpensTheDialogOnIt() {
        TextView text = screen.emptyText;
        text.setText("Open the house door");
        // Each word of the text becomes a ClickableSpan bound to the helper. "house" spans indexes
        // 9 to 14 of "Open the house door".
        WordLinker.linkify(text, screen.dictionaryHelper);
        Spanned spans = (Spanned) text.getText();
        ClickableSpan house = spans.getSpans(9, 14, ClickableSpan.class)[0];
        assertEquals(9, spans.getSpanStart(house));
        // Tapping the span opens the dialog with the word in its input field and looks it up.
        house.onClick(text);
        dialog = ShadowDialog.getLatestDialog();
        Await.until(() -> dialog.findViewById(R.id.loadingDic).getVisibility() == View.GONE);
        assertTrue(dialog.isShowing());
        assertEquals("house", ((com.rey.material.widget.EditText) dialog.findViewById(R.id.word)).getText().toString());
        assertEquals("ngôi nhà", text(meanings(), 0, 0));
    }
}
