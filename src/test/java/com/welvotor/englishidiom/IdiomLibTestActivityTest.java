/*
 * Tests the idiom quiz. IdiomLibTestActivity is built with a catId extra, and the tests pick the
 * right or wrong option by comparing each option's text with currentWord. They follow a whole
 * round to IdiomLibResultActivity and its animated score ring, then the reset dialog shown when
 * every idiom of a category is tested. They also cover audio loaded from cached files while
 * offline and the blanking of an idiom that contains brackets.
 */
package com.welvotor.englishidiom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.hookedonplay.decoviewlib.charts.SeriesItem;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import app.dictionary.WordDao;
import app.prefs.AppPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class IdiomLibTestActivityTest {

    @Before
    public void media() {
        // Each data source a MediaPlayer gets is reported as 500 ms long with a preparation delay
        // of 0, so players can prepare in every test.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
    }

    static IdiomLibTestActivity quiz(int catId) {
        // The category to quiz on is passed as the int extra catId.
        return Robolectric.buildActivity(IdiomLibTestActivity.class, new Intent().putExtra("catId", catId)).setup().get();
    }

    /**
     * Returns the first option whose text equals the current idiom when right is true, or the
     * first that differs when it is false; throws if there is none.
     */
    static RadioButton choice(IdiomLibTestActivity a, boolean right) {
        RadioGroup answers = a.findViewById(R.id.answers);
        for (int i = 0; i < answers.getChildCount(); i++) {
            RadioButton b = (RadioButton) answers.getChildAt(i);
            if (b.getText().toString().equals(a.currentWord.getWord()) == right) return b;
        }
        throw new AssertionError();
    }

    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void quizBlanksTheIdiomCountsAnswersAndEndsOnTheResultScreenWhereTheRingShowsTheScore() {
        IdiomLibTestActivity a = quiz(2);
        // Category 2 gives three options, and its question replaces the idiom with ____.
        assertEquals(3, ((RadioGroup) a.findViewById(R.id.answers)).getChildCount());
        assertTrue(text(a, R.id.qmean).contains("____"));
        assertTrue(!text(a, R.id.qmean).contains(a.currentWord.getWord()));

        // Next before any choice only shows a toast.
        a.findViewById(R.id.next).performClick();
        assertEquals("Please choose your answer first!", ShadowToast.getTextOfLatestToast());
        // A wrong pick shows the verdict and hides Next until the right option is chosen.
        choice(a, false).performClick();
        assertEquals("Wrong Answer!!!", text(a, R.id.cresult));
        assertEquals("Your result is: 0/2", text(a, R.id.result));
        assertEquals(View.GONE, a.findViewById(R.id.next).getVisibility());

        // Three right answers follow; each shows the verdict and a play button, and Next moves on.
        for (int question = 1; question <= 3; question++) {
            choice(a, true).performClick();
            assertEquals("Perfect ^^", text(a, R.id.cresult));
            assertEquals(View.VISIBLE, a.findViewById(R.id.play).getVisibility());
            a.findViewById(R.id.next).performClick();
        }
        // each right answer marked its idiom tested: none is left
        Intent result = shadowOf(a).getNextStartedActivity();
        // The wrong try plus three right ones give a total of 4 with 3 correct.
        assertEquals(IdiomLibResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(4, result.getIntExtra("total", 0));
        assertEquals(3, result.getIntExtra("correct", 0));
        assertEquals("Animals", result.getStringExtra("title"));

        IdiomLibResultActivity r = Robolectric.buildActivity(IdiomLibResultActivity.class, result).setup().get();
        assertEquals("4", text(r, R.id.total));
        assertEquals("3", text(r, R.id.correct));
        assertEquals("1", text(r, R.id.mistake));
        assertEquals("Animals", text(r, R.id.test_title));
        // For 3 of 4, the score text uses reading_color.
        assertEquals(ContextCompat.getColor(r, R.color.reading_color), ((TextView) r.findViewById(R.id.result)).getCurrentTextColor());
        // ring keeps the arc's current position from the listener, since the animation advances
        // only while the looper is idled.
        float[] ring = new float[1];
        r.arcSeries.addArcSeriesItemListener(new SeriesItem.SeriesItemListener() {
            @Override
            public void onSeriesItemAnimationProgress(float percentComplete, float currentPosition) {
                ring[0] = currentPosition;
            }

            @Override
            public void onSeriesItemDisplayProgress(float percentComplete) {
            }
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // 3 of 4 correct gives 75 once the three seconds let the animation finish.
        assertEquals(75f, ring[0], 0.01f);
    }

    @Test
    public void withEverythingTestedAndNothingAnsweredTheResetDialogStartsAgain() {
        WordDao db = new WordDao(RuntimeEnvironment.getApplication());
        // Marks idioms 8 to 10 as tested, so that category 3 has nothing left and the quiz opens
        // on the completed dialog.
        for (long id = 8; id <= 10; id++) db.updateTested(id, 1);
        IdiomLibTestActivity a = quiz(3);
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Test Completed!", shadowOf(done).getTitle().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.resetAll).getVisibility());
        // The negative button starts again: three options come back and the count restarts at 0/1.
        done.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, ((RadioGroup) a.findViewById(R.id.answers)).getChildCount());
        assertEquals("Your result is: 0/1", text(a, R.id.result));
    }

    @Test
    public void offlineTheCachedAudioIsReadyAndAfterAPlaybackErrorTheNextIdiomsAudioIsToo() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // With no active network, audio can only come from files named id.mp3 in the audio
        // directory, written here with one byte each for ids 8 to 10.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        for (int id = 8; id <= 10; id++) Files.write(new File(AppPrefs.getAudioDirectory(app), id + ".mp3").toPath(), new byte[1]);
        IdiomLibTestActivity a = quiz(3);
        shadowOf(Looper.getMainLooper()).idle();
        // After idling, the player for the cached file has prepared.
        assertEquals(ShadowMediaPlayer.State.PREPARED, shadowOf(a.mediaPlayer).getState());

        MediaPlayer failed = a.mediaPlayer;
        shadowOf(failed).invokeErrorListener(1, 0); // the player released on the error is not used again
        // Answering and moving on must give a new player for the next idiom's file, prepared like
        // the first.
        choice(a, true).performClick();
        a.findViewById(R.id.next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(failed, a.mediaPlayer);
        assertEquals(ShadowMediaPlayer.State.PREPARED, shadowOf(a.mediaPlayer).getState());
    }

    @Test
    public void anIdiomWithBracketsIsBlankedInItsQuestion() {
        // Saves idiom 20 in category 9; its word and its example both contain (big), and the
        // question of category 9 must not show that part.
        new WordDao(RuntimeEnvironment.getApplication()).saveWord(20, "a (big) deal", "something important", "It was a (big) deal for us.", "2021-01-01 00:00:00", 9, 0);
        assertFalse(text(quiz(9), R.id.qmean).contains("(big)"));
    }
}
