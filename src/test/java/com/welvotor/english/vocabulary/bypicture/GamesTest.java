/*
 * Plays the picture-vocabulary games under Robolectric through their activities and intents, using
 * app, prefs(), played, players and openList from PicScreenTest. A spelling test types a word with
 * its letter tiles and checks the sounds, the linked meaning, the stored sound toggle and the
 * learned flag; a second test checks letter-sound players and the word stream started twice. Two
 * tests of the test screen mark words as tested in the raw database, so a known word is asked,
 * then answer it, score it and reset. The matching test inserts its own topic through the store's
 * DAOs and pairs every picture with its word until none are left.
 */
package com.welvotor.english.vocabulary.bypicture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import app.vocabulary.VocabularyDatabase;
import app.vocabulary2.AppUtils;
import app.zalvatec.AdManager;
import db.Category;
import db.CategoryVoc;
import db.DaoSession;
import db.Voc;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.io.IOException;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import testutil.Await;

/** The spelling game, the test and the matching game, started as the program starts them. */
@RunWith(RobolectricTestRunner.class)
public class GamesTest extends PicScreenTest {

    /**
     * Shaped the way an asset is set on a player, "asset@" plus the asset's start offset, so it
     * can be compared with entries of played.
     */
    DataSource asset(String name) throws IOException {
        return DataSource.toDataSource("asset@" + app.getAssets().openFd(name).getStartOffset());
    }

    /**
     * The remote address a word's sound streams from; "cat" gives a path ending in /cat.mp3.
     */
    static DataSource sound(String word) {
        return DataSource.toDataSource("http://vocab-server.example/audio/zalvatec/" + word + ".mp3");
    }

    /**
     * Disabled tiles are skipped. Throws AssertionError when no enabled tile shows the letter.
     */
    static View tile(ViewGroup tiles, char letter) {
        for (int i = 0; i < tiles.getChildCount(); i++) {
            TextView t = tiles.getChildAt(i).findViewById(R.id.text);
            if (t.isEnabled() && t.getText().charAt(0) == letter) return t;
        }
        throw new AssertionError("no tile " + letter);
    }

    static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void spellingTheWordWithItsLetterTiles() throws IOException {
        // Word id 11 is "cat", giving three tiles, one per letter.
        ZalvaTecLearnVocabularyActivity game = Robolectric.buildActivity(ZalvaTecLearnVocabularyActivity.class,
                new Intent(app, ZalvaTecLearnVocabularyActivity.class).putExtra("id", 11L)).setup().get();
        ViewGroup tiles = game.findViewById(R.id.container_test);
        assertEquals(3, tiles.getChildCount());
        assertEquals(View.GONE, game.findViewById(R.id.tvCorrect).getVisibility());
        tile(tiles, 't').performClick(); // wrong: refused, with the error sound
        assertEquals("", text(game, R.id.typeVoc));
        assertTrue(played.contains(asset("error.mp3")));
        // A right letter is accepted and plays the right-answer asset.
        tile(tiles, 'c').performClick();
        assertTrue(played.contains(asset("right.mp3")));
        tile(tiles, 'a').performClick();
        tile(tiles, 't').performClick();
        assertEquals("cat", text(game, R.id.typeVoc));
        assertEquals(View.VISIBLE, game.findViewById(R.id.tvCorrect).getVisibility());
        assertEquals(View.VISIBLE, game.findViewById(R.id.imgPlayAudio).getVisibility());
        // After the last letter the result view shows and the word's own sound is streamed.
        assertTrue(played.contains(DataSource.toDataSource("http://audio.example/audio/zalvatec/cat.mp3")));

        game.findViewById(R.id.showMean).performClick();
        TextView meaning = game.findViewById(R.id.vocDescription);
        assertEquals(View.VISIBLE, meaning.getVisibility());
        // The shown meaning carries clickable spans on its words.
        assertTrue(((Spanned) meaning.getText()).getSpans(0, meaning.length(), ClickableSpan.class).length > 0);

        // the sound toggle is remembered
        game.findViewById(R.id.imgMusic).performClick();
        // The toggle writes enable_audio false and switches the icon to ic_music_off.
        assertFalse(prefs().getBoolean("enable_audio", true));
        assertEquals(R.drawable.ic_music_off, shadowOf(((ImageView) game.findViewById(R.id.imgMusic)).getDrawable()).getCreatedFromResId());

        // Called directly with a null view; the game then finishes.
        game.rememberThisVoc(null); // "I remember it"
        assertTrue(game.isFinishing());
        // Reads the picdic database file directly, so the check sees the learn value that was
        // written: 1 for id 11.
        Cursor learned = SQLiteDatabase.openDatabase(app.getDatabasePath("picdic").getPath(), null, 0)
                .rawQuery("SELECT learn FROM vocabularies WHERE id = 11", null);
        learned.moveToFirst();
        assertEquals(1, learned.getInt(0));
    }

    @Test
    public void letterSoundsAreReleasedAndASecondTapOnPlayLeavesBothStreamsStarting() {
        ZalvaTecLearnVocabularyActivity game = Robolectric.buildActivity(ZalvaTecLearnVocabularyActivity.class,
                new Intent(app, ZalvaTecLearnVocabularyActivity.class).putExtra("id", 11L)).setup().get();
        ViewGroup tiles = game.findViewById(R.id.container_test);
        // Spelling "cat" makes one player per letter sound, players 0 to 2.
        for (char c : "cat".toCharArray()) tile(tiles, c).performClick();
        game.findViewById(R.id.imgPlayAudio).performClick(); // while the word's sound still loads
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, players.size()); // three letters, the word twice
        // Players 3 and 4 stream the word, one from finishing the spelling and one from the press;
        // both reach STARTED, and neither stops the other.
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(3).getState());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(4).getState());
        // A second of looper time lets the first letter sound finish and be released, which is the
        // END state.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
    }

    @Test
    public void aQuestionWhoseSoundFailedLeavesTheNextQuestionsSound() {
        // The tested column must exist before setTested writes to it.
        VocabularyDatabase raw = new VocabularyDatabase(app).open();
        raw.openWritableDatabase();
        raw.addTestedColumn();
        for (long id = 13; id <= 17; id++) raw.setTested(id, 1); // "cat" and "dog" are left
        // Category 2 holds the animal words; with ids 13 to 17 marked as tested, only cat (11) and
        // dog (12) remain.
        ZalvaTecTestActivity test = Robolectric.buildActivity(ZalvaTecTestActivity.class,
                new Intent(app, ZalvaTecTestActivity.class).putExtra("catId", 2)).setup().get();
        // The newest player holds the first question's sound; an IO error is raised on it.
        ShadowMediaPlayer failed = players.get(players.size() - 1);
        failed.invokeErrorListener(MediaPlayer.MEDIA_ERROR_IO, 0); // e.g. the network; the player is released
        // The order of questions is not fixed, so the last played source tells which word was
        // asked first.
        String first = played.get(played.size() - 1).equals(sound("cat")) ? "cat" : "dog";
        RadioGroup answers = test.findViewById(R.id.answers);
        for (int i = 0; i < answers.getChildCount(); i++) {
            RadioButton b = (RadioButton) answers.getChildAt(i);
            // Picks the right answer to the first question before moving on.
            if (b.getText().toString().equals(first)) b.performClick();
        }
        test.findViewById(R.id.next).performClick();
        // The next question needs a new player, not the failed one, and it must play the other
        // word's sound.
        assertTrue(players.get(players.size() - 1) != failed);
        assertEquals(sound(first.equals("cat") ? "dog" : "cat"), played.get(played.size() - 1));
    }

    @Test
    public void testAsksForTheWordOfAPictureScoresAndResets() {
        VocabularyDatabase raw = new VocabularyDatabase(app).open();
        raw.openWritableDatabase();
        raw.addTestedColumn();
        for (long id = 12; id <= 17; id++) raw.setTested(id, 1); // only "cat" is left to test
        // With ids 12 to 17 tested, topic 2 leaves only cat. The test activity is then built from
        // the exact intent the list started.
        ZalvaTecListVocabulariesActivity list = openList(2, "Animals");
        list.findViewById(R.id.startTest).performClick();
        ZalvaTecTestActivity test = Robolectric.buildActivity(ZalvaTecTestActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        // the picture and the sound of "cat"
        assertTrue(played.contains(DataSource.toDataSource("http://vocab-server.example/audio/zalvatec/cat.mp3")));
        File picture = new File(AppUtils.getStoragePath(app) + "/images/cat.png");
        // The picture is saved to storage in the background, so the wait ends once cat.png exists.
        Await.until(picture::exists);

        RadioGroup answers = test.findViewById(R.id.answers);
        // Five choices, of which only "cat" is right; the loop keeps the last wrong one.
        assertEquals(5, answers.getChildCount());
        RadioButton cat = null, wrong = null;
        for (int i = 0; i < 5; i++) {
            RadioButton b = (RadioButton) answers.getChildAt(i);
            if (b.getText().toString().equals("cat")) cat = b; else wrong = b;
        }
        wrong.performClick();
        assertEquals("Wrong!!!", text(test, R.id.cresult));
        // The result text is traced exactly: the wrong pick shows 0/2, then the right pick shows
        // 1/2 and reveals the meaning.
        assertEquals("Your result is: 0/2", text(test, R.id.result));
        cat.performClick();
        assertEquals("Perfect ^^", text(test, R.id.cresult));
        assertEquals("Your result is: 1/2", text(test, R.id.result));
        assertEquals("a small animal with soft fur, kept as a pet", text(test, R.id.qmean));
        assertEquals(View.VISIBLE, test.findViewById(R.id.wpmean).getVisibility());

        test.findViewById(R.id.next).performClick(); // every word tested
        AlertDialog done = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Test Completed!", shadowOf(done).getTitle().toString());
        assertTrue(shadowOf(done).getMessage().toString().startsWith("Your score is:1/2"));
        done.getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // "Reset All!"
        // After the reset and an idle loop, a new question shows five choices and the result reads
        // 0/1.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, answers.getChildCount());
        assertEquals("Your result is: 0/1", text(test, R.id.result));
    }

    /** The word whose picture an image cell shows (its cached file, decoded by path or as a stream), or null. */
    static String pictured(View cell) {
        Drawable shown = ((ImageView) cell.findViewById(R.id.checkImage)).getDrawable();
        // Any drawable other than a bitmap (such as the loading art, or none) means that no
        // picture is shown yet.
        if (!(shown instanceof BitmapDrawable)) return null;
        // A bitmap decoded from a path records the path on its shadow; one decoded from a stream
        // records the stream instead.
        String path = shadowOf(((BitmapDrawable) shown).getBitmap()).getCreatedFromPath();
        InputStream stream = shadowOf(((BitmapDrawable) shown).getBitmap()).getCreatedFromStream();
        if (path == null && stream instanceof FileInputStream) { // already cached when the game opened
            try {
                // FileInputStream keeps the opened file's path in a private field named path, read
                // here by reflection; a missing field becomes an AssertionError.
                Field file = FileInputStream.class.getDeclaredField("path");
                file.setAccessible(true);
                path = (String) file.get(stream);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
        // For example, a file named cat.png gives "cat".
        return path == null ? null : new File(path).getName().replace(".png", ""); // else the loading art
    }

    static View wordCell(ViewGroup words, String word) {
        for (int i = 0; i < words.getChildCount(); i++) {
            // Matches by the checkWord text; once a right pair removes a cell, its word is no
            // longer found and this throws.
            if (((TextView) words.getChildAt(i).findViewById(R.id.checkWord)).getText().toString().equals(word)) return words.getChildAt(i);
        }
        throw new AssertionError("no word " + word);
    }

    static int background(View cell) {
        // The resource id the background was made from, such as bg_wrong right after a wrong pair.
        return shadowOf(cell.getBackground()).getCreatedFromResId();
    }

    @Test
    public void matchingPicturesAndWordsTillComplete() {
        // a topic whose word ids are past the small Long values that Java shares
        DaoSession store = new AdManager(app).getVocabularyStore();
        // Topic 900 with words 901 to 903. These ids are above 127, the top of Long.valueOf's
        // cache, so the game has to compare them by value, not identity.
        store.getZalvaTecCatDao().insert(new Category(900L, "Pets", "animals.png", 1, 0, 0, 0L, "Big ids"));
        for (long id : new long[] {901, 902, 903}) {
            String word = id == 901 ? "cat" : id == 902 ? "dog" : "fish";
            Voc voc = new Voc();
            voc.setId(id);
            voc.setEnUs(word);
            voc.setImage(word + ".png");
            voc.setStatus(1);
            store.getZalvaTecVocDao().insert(voc);
            // Links each word to topic 900 so that openList(900) lists all three.
            store.getZalvaTecCatVocDao().insert(new CategoryVoc(null, 900L, id));
        }
        ZalvaTecListVocabulariesActivity list = openList(900, "Pets");
        list.findViewById(R.id.startMatch).performClick();
        ZalvaTecMatchGameActivity game = Robolectric.buildActivity(ZalvaTecMatchGameActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        ViewGroup images = game.findViewById(R.id.imageWrapper);
        ViewGroup words = game.findViewById(R.id.wordWrapper);
        assertEquals(3, images.getChildCount());
        assertEquals(3, words.getChildCount());
        // Pictures load in the background; the wait ends once all three cells show a cached file.
        Await.until(() -> pictured(images.getChildAt(0)) != null && pictured(images.getChildAt(1)) != null
                && pictured(images.getChildAt(2)) != null);

        // a wrong pair flashes red and stays
        View image = images.getChildAt(0);
        String word = pictured(image);
        // Chooses a word that cannot match image 0: dog, unless image 0 is the dog, in which case
        // cat.
        View other = wordCell(words, word.equals("dog") ? "cat" : "dog");
        image.performClick();
        other.performClick();
        assertEquals(R.drawable.bg_wrong, background(other));
        // After 500 ms the red flash is back to the border, and no pair was removed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(R.drawable.bg_border_zalvatec, background(other));
        assertEquals(3, images.getChildCount());

        // a right pair disappears; picture first or word first
        image.performClick();
        wordCell(words, word).performClick();
        // Picture first and then its word: the pair goes, leaving two.
        assertEquals(2, images.getChildCount());
        // Word first, taken from the new first image, and then that image: it also matches.
        wordCell(words, pictured(images.getChildAt(0))).performClick();
        images.getChildAt(0).performClick();
        assertEquals(1, images.getChildCount());
        assertEquals(View.GONE, game.findViewById(R.id.complete).getVisibility());
        images.getChildAt(0).performClick();
        wordCell(words, pictured(images.getChildAt(0))).performClick();
        // The last pair empties both lists, and only then does the complete view show.
        assertEquals(0, words.getChildCount());
        assertEquals(View.VISIBLE, game.findViewById(R.id.complete).getVisibility());
    }
}
