/*
 * Drives the word page of the vocabulary pager with Robolectric. Each test sets the user's
 * language, opens the Animals list through PicScreenTest's openList, taps a row and builds the
 * pager fragment at that position to get its view. Checks then read the page's views, the store
 * reached through AdManager, the server's copy of a meaning fetched with Ion, and the players and
 * started activities that Robolectric shadows record. Results that depend on the network, such as
 * fetched meanings, votes and the downloaded picture, are polled with Await.until. Work posted to
 * the main thread is run by idling the main looper.
 */
package com.welvotor.english.vocabulary.bypicture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.speech.RecognizerIntent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import app.zalvatec.AdManager;
import com.koushikdutta.ion.Ion;
import com.welvotor.english.vocabulary.bypicture.entities.ZalvaTecMeanDao;
import db.DaoSession;
import db.Meaning;
import db.Voc;
import java.io.ByteArrayInputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import testutil.Await;

/** The word page of the pager, opened from a topic's list. */
@RunWith(RobolectricTestRunner.class)
public class WordPageTest extends PicScreenTest {
    /**
     * Set by page and kept so that tests can read the permissions requested and the activities
     * started by the list activity that hosts the pager.
     */
    ZalvaTecListVocabulariesActivity screen;

    /** The page of the word at position in the Animals list, the user's language being lang. */
    View page(int position, String lang) {
        // The preference uses commit, which writes synchronously, so the language is stored before
        // the list and its page read it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("lang", lang).commit();
        // In these tests, row 0 of this topic is cat with word id 11 and row 1 is dog with word id
        // 12.
        screen = openList(2, "Animals");
        shadowOf((ListView) screen.findViewById(R.id.list)).performItemClick(position);
        // Runs the work the row click posted, so the pager is set up before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = screen.findViewById(R.id.view_pager);
        // Asks the pager's adapter for the fragment at the same position as the tapped row and
        // returns that fragment's view, which is the page.
        return ((Fragment) pager.getAdapter().instantiateItem(pager, position)).getView();
    }

    static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    static int drawable(View page, int id) {
        // Reads, through the drawable's shadow, the resource id it was created from, so that icons
        // can be compared with R.drawable constants.
        return shadowOf(((ImageView) page.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    DaoSession store() {
        // A new AdManager is built on each call; the session it returns gives the DAOs that the
        // tests query and insert into.
        return new AdManager(app).getVocabularyStore();
    }

    /** The meaning that the server holds for the word. */
    String served(long id, String lang) {
        try {
            // Posts the word id and language as form fields and blocks on get() for the response
            // body, which tests search for the meaning they expect the page to have sent.
            return Ion.with(app).load("http://apps.vocab-server.example/api/zalvatec/get-word-mean")
                    .setBodyParameter("id", Long.toString(id)).setBodyParameter("lang", lang).asString().get();
        } catch (Exception e) {
            // Wraps the checked exception from get(), so that the helper can be called inside the
            // lambdas given to Await.until.
            throw new AssertionError(e);
        }
    }

    @Test
    public void pageShowsTheWordItsDetailsMeaningAndSound() {
        View cat = page(0, "vi");
        assertEquals("cat", text(cat, R.id.voc_en));
        // The English word carries a clickable span, found by asking for ClickableSpan over
        // characters 0 to 3 of "cat".
        assertTrue(((Spanned) ((TextView) cat.findViewById(R.id.voc_en)).getText()).getSpans(0, 3, ClickableSpan.class).length > 0);
        // The type line is the part of speech followed by the phonetic in brackets and a trailing
        // space.
        assertEquals("noun(/kæt/) ", text(cat, R.id.type));
        assertEquals("A small animal with soft fur, kept as a pet", text(cat, R.id.mean));
        assertEquals("The cat sleeps on the sofa.", text(cat, R.id.examples));
        // no meaning in Vietnamese stored: fetched from the server, and stored
        Await.until(() -> text(cat, R.id.meanLbl).equals("Meaning: con mèo"));
        // Word id 11 is cat; unique() expects exactly one stored meaning row for it, the one the
        // fetch wrote.
        assertEquals("con mèo", store().getMeaningDao().queryBuilder().where(ZalvaTecMeanDao.Properties.WordId.eq(11)).unique().getMean());
        // Tapping play hands the cat's audio URL to a player; played, from the base class, is
        // searched for that data source, and the button then shows the playing icon.
        cat.findViewById(R.id.playAudio).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(played.contains(DataSource.toDataSource("http://files.example/audio/zalvatec/cat.mp3")));
        assertEquals(R.drawable.ic_audio_playing, drawable(cat, R.id.playAudio));
    }

    @Test
    public void soundThatFailedToLoadIsLoadedAgainOnTheNextTap() {
        View play = page(0, "en").findViewById(R.id.playAudio);
        play.performClick();
        // The last shadow in players is the one created by this tap.
        ShadowMediaPlayer failed = players.get(players.size() - 1);
        failed.invokeErrorListener(MediaPlayer.MEDIA_ERROR_IO, 0); // e.g. the network; the player is released
        // The second tap has to load the sound again, so a new player is expected instead of the
        // released one.
        play.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowMediaPlayer again = players.get(players.size() - 1);
        // Compares by identity, so a reused failed player would fail the test.
        assertTrue(again != failed);
        assertEquals(ShadowMediaPlayer.State.STARTED, again.getState());
    }

    @Test
    public void storedMeaningAndEnglishHideTheEdit() {
        // Meaning row for dog (word 12) in Vietnamese with a null id; its last argument, 2, is
        // what the edit test below later finds by Sync, and it shows the plain check mark instead
        // of the waiting one that a 0 gives.
        Meaning stored = new Meaning(null, 12, "vi", "chó (stored)", 1, 2);
        store().getMeaningDao().insert(stored);
        View dog = page(1, "vi");
        assertEquals("Meaning: chó (stored)", text(dog, R.id.meanLbl));
        // With a stored meaning and a non-English language, the edit button stays visible.
        assertEquals(View.VISIBLE, dog.findViewById(R.id.editMean).getVisibility());
        assertEquals(R.drawable.ic_correct, drawable(dog, R.id.correctMean));
        // page opens the list again with lang set to en, so the dog page is rebuilt for English
        // and hides the edit button.
        assertEquals(View.GONE, page(1, "en").findViewById(R.id.editMean).getVisibility());
    }

    @Test
    public void editedMeaningIsStoredAndSentAndAPendingOneIsSentByItsCheckMark() throws Exception {
        View cat = page(0, "vi");
        Await.until(() -> text(cat, R.id.meanLbl).equals("Meaning: con mèo"));
        // The editor is an AlertDialog whose custom view is the EditText.
        cat.findViewById(R.id.editMean).performClick();
        AlertDialog edit = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        EditText input = (EditText) shadowOf(edit).getView();
        input.setText("mèo nhà");
        // Confirming stores the typed text; idling lets the label show it.
        edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Meaning: mèo nhà", text(cat, R.id.meanLbl));
        // The edited row is found by Sync equal to 2, which must match one row only.
        Meaning saved = store().getMeaningDao().queryBuilder().where(ZalvaTecMeanDao.Properties.Sync.eq(2)).unique();
        assertEquals("mèo nhà", saved.getMeaningText());
        assertEquals(2, saved.getSync());
        // The upload finishes asynchronously, so the server's copy is polled until it holds the
        // new text.
        Await.until(() -> served(11, "vi").contains("mèo nhà"));

        // A dog meaning with a last argument of 0 is inserted to stand for one not yet sent; its
        // page shows the waiting check mark.
        store().getMeaningDao().insert(new Meaning(null, 12, "vi", "con cún", 1, 0));
        View dog = page(1, "vi");
        assertEquals(R.drawable.ic_correct_waiting, drawable(dog, R.id.correctMean));
        // Tapping the check mark turns it to the done icon right away and sends the meaning, which
        // the poll below confirms.
        dog.findViewById(R.id.correctMean).performClick();
        assertEquals(R.drawable.ic_action_done, drawable(dog, R.id.correctMean));
        Await.until(() -> served(12, "vi").contains("con cún"));
    }

    @Test
    public void noteIsSavedAsTypedAndLikeSendsItsVote() {
        View cat = page(0, "en");
        // Tapping the note header shows the editor; the text is stored as it is typed, with no
        // save step, so the DAO already holds it after setText.
        cat.findViewById(R.id.noteLbWrap).performClick();
        EditText note = cat.findViewById(R.id.edNote);
        assertEquals(View.VISIBLE, note.getVisibility());
        note.setText("my pet");
        assertEquals("my pet", store().getZalvaTecVocDao().load(11L).getNote());
        // A second tap on the header shows the stored note in the label.
        cat.findViewById(R.id.noteLbWrap).performClick();
        assertEquals("my pet", text(cat, R.id.tvNote));

        View like = cat.findViewById(R.id.like);
        like.performClick();
        // The first tap only sets like to 1 in the store.
        assertEquals(1, store().getZalvaTecVocDao().load(11L).getLike());
        like.performClick(); // the vote goes to the server on every second tap; its count is stored
        // Polls on vote because the second tap's count comes back from the server.
        Await.until(() -> store().getZalvaTecVocDao().load(11L).getVote() == 1);
        Voc cat11 = store().getZalvaTecVocDao().load(11L);
        // After the second tap, like is back to 0.
        assertEquals(0, cat11.getLike());
        assertEquals(0, cat11.getNumbVote()); // the server had 1 like, less this one
    }

    @Test
    public void speakingIsScoredSavedListedAndDeleted() {
        View cat = page(0, "en");
        // without the permissions: asked for them; once granted, the recognizer starts
        cat.findViewById(R.id.imgRecord).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles so that the permission request made after the dialog's confirmation is recorded.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        assertTrue(Arrays.asList(asked.requestedPermissions).contains(Manifest.permission.RECORD_AUDIO));
        shadowOf(app).grantPermissions(asked.requestedPermissions);
        // The result is delivered by hand with two codes of 0, which is PERMISSION_GRANTED.
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {0, 0});
        Intent listen = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, listen.getAction());
        Uri recording = Uri.parse("content://recordings/1");
        // The recording's URI is backed by a three-byte stream, so the page can read audio from
        // the result's data.
        shadowOf(app.getContentResolver()).registerInputStream(recording, new ByteArrayInputStream(new byte[] {1, 2, 3}));
        // The candidates put cat third, after cap and cup.
        Intent heard = new Intent().setData(recording)
                .putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("cap", "cup", "cat")));
        // Delivers the result as if the recognizer had returned it.
        shadowOf(screen).receiveResult(listen, Activity.RESULT_OK, heard);
        shadowOf(Looper.getMainLooper()).idle();
        // "cat" third: 100 less 20
        assertEquals(4, prefs().getInt("11_stars", 0));
        // 100 less 20 gives 80, which shows as 4 of 5 stars under the key 11_stars: star 4 is on
        // and star 5 is off.
        assertEquals(R.drawable.ic_favorate_on, drawable(cat, R.id.imgStart4));
        assertEquals(R.drawable.ic_favorate_off, drawable(cat, R.id.imgStart5));
        // One speaking test is stored and listed as the only child of lnOldRecord.
        assertEquals(1, store().getSpeakingTestDao().count());
        ViewGroup records = cat.findViewById(R.id.lnOldRecord);
        assertEquals(1, records.getChildCount());
        ViewGroup record = (ViewGroup) records.getChildAt(0);
        // The delete control is the last child of the record row; removing it empties both the
        // list and the DAO.
        record.getChildAt(record.getChildCount() - 1).performClick(); // delete
        assertEquals(0, records.getChildCount());
        assertEquals(0, store().getSpeakingTestDao().count());
    }

    @Test
    public void pictureOpensFullScreenAndLearnOpensTheSpellingGame() {
        View cat = page(0, "en");
        ImageView picture = cat.findViewById(R.id.mainImage);
        Await.until(picture::hasOnClickListeners); // once downloaded into the cache
        picture.performClick();
        // The full-screen viewer is read from the application's shadow, while the learn screen
        // below is read from the screen activity's shadow.
        Intent full = shadowOf(app).getNextStartedActivity();
        assertEquals(ZalvaTecImageFullActivity.class.getName(), full.getComponent().getClassName());
        // Builds the viewer from the same intent to check its own controls.
        ZalvaTecImageFullActivity image = Robolectric.buildActivity(ZalvaTecImageFullActivity.class, full).setup().get();
        View controls = image.findViewById(R.id.fullscreen_content_controls);
        // After a second the controls have hidden themselves.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, controls.getVisibility());
        image.findViewById(R.id.fullscreen_content).performClick();
        // A tap on the image shows them again, checked after another second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, controls.getVisibility());
        ((ViewGroup) controls).getChildAt(0).performClick(); // exit
        assertTrue(image.isFinishing());

        cat.findViewById(R.id.learnVoc).performClick();
        Intent learn = shadowOf(screen).getNextStartedActivity();
        assertEquals(ZalvaTecLearnVocabularyActivity.class.getName(), learn.getComponent().getClassName());
        // The spelling game receives cat's word id, 11, as a long extra named id.
        assertEquals(11L, learn.getLongExtra("id", 0));
    }
}
