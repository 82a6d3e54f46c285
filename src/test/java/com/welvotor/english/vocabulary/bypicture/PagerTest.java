/*
 * Tests the flash-card pager opened by tapping a word in the seven-word Animals list: next,
 * previous and swipes that wrap around, autoplay on a timer, autoplay ending when the pager is
 * left, an empty pager, and the settings screen for waiting time and repeat. pagerAt opens the
 * list through the base class's openList and taps a row. counter reads the "n/7" label and word
 * reads the English word of the current page. Time is simulated: idle moves the paused main
 * looper's clock forward, so 20 seconds of autoplay cost no real time.
 */
package com.welvotor.english.vocabulary.bypicture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.InputType;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import app.vocabulary.VocabularyDatabase;
import app.zalvatec.ConfigFragment;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The flash-card pager and its autoplay settings, opened from a topic's list. */
@RunWith(RobolectricTestRunner.class)
public class PagerTest extends PicScreenTest {

    /** Taps the word at position in the Animals list: the pager replaces the list. */
    ZalvaTecListVocabulariesActivity pagerAt(int position) {
        // Topic 2 holds seven words, in order cat, dog, horse, cow, duck, fish, bird.
        ZalvaTecListVocabulariesActivity screen = openList(2, "Animals");
        shadowOf((ListView) screen.findViewById(R.id.list)).performItemClick(position);
        // Duration.ZERO runs only the tasks already due, such as the transaction that puts the
        // pager in place of the list.
        idle(Duration.ZERO);
        return screen;
    }

    static void idle(Duration time) {
        // idleFor runs every task due within time and advances the clock by that amount.
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    static String counter(ZalvaTecListVocabulariesActivity screen) {
        return ((TextView) screen.findViewById(R.id.current)).getText().toString();
    }

    /** The word of the page shown. */
    static String word(ZalvaTecListVocabulariesActivity screen) {
        ViewPager pager = screen.findViewById(R.id.view_pager);
        // Asks the adapter for the fragment at the current position; its view must already exist,
        // so this is called only once the pager is shown.
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
        return ((TextView) page.getView().findViewById(R.id.voc_en)).getText().toString();
    }

    @Test
    public void nextPreviousAndSwipeMoveThroughTheTopicWrapping() {
        // Position 2 is the third word, horse, so the label reads 3/7.
        ZalvaTecListVocabulariesActivity screen = pagerAt(2);
        assertEquals("3/7", counter(screen));
        assertEquals("horse", word(screen));
        screen.findViewById(R.id.next).performClick();
        assertEquals("4/7", counter(screen));
        assertEquals("cow", word(screen));
        // Four steps back from 4/7 go 3, 2, 1, then wrap to 7.
        for (int i = 0; i < 4; i++) screen.findViewById(R.id.prev).performClick();
        assertEquals("7/7", counter(screen)); // before the first: the last
        assertEquals("bird", word(screen));
        screen.findViewById(R.id.next).performClick();
        assertEquals("1/7", counter(screen)); // after the last: the first
        ((ViewPager) screen.findViewById(R.id.view_pager)).setCurrentItem(4); // a swipe
        // Item 4 is zero-based, so the label reads 5/7.
        assertEquals("5/7", counter(screen));
        assertEquals("duck", word(screen));

        // settings and back: the pager comes back on the same word
        screen.findViewById(R.id.config).performClick();
        // Opening settings replaces the pager; back must rebuild it on the word it left.
        idle(Duration.ZERO);
        screen.onBackPressed();
        idle(Duration.ZERO);
        assertEquals("5/7", counter(screen));
        assertEquals("duck", word(screen));
        // back from the pager: the list
        screen.onBackPressed();
        idle(Duration.ZERO);
        // Back from the pager restores the full seven-row list.
        assertEquals(7, ((ListView) screen.findViewById(R.id.list)).getAdapter().getCount());
    }

    @Test
    public void autoplayTurnsPagesAndRepeats() {
        // Position 5 is fish, shown as 6/7.
        ZalvaTecListVocabulariesActivity screen = pagerAt(5);
        ImageView play = screen.findViewById(R.id.play);
        play.performClick(); // every 20 s by default
        // Pressing play does not turn the page at once; only the icon switches to pause.
        assertEquals("6/7", counter(screen));
        assertEquals(R.drawable.ic_pause, shadowOf(play.getDrawable()).getCreatedFromResId());
        idle(Duration.ofSeconds(20));
        assertEquals("7/7", counter(screen));
        idle(Duration.ofSeconds(20));
        assertEquals("1/7", counter(screen)); // repeat is on by default
        // A second press pauses, and 60 s later the counter has not moved.
        play.performClick();
        idle(Duration.ofSeconds(60));
        assertEquals("1/7", counter(screen));
    }

    @Test
    public void autoplayStopsWhenThePagerIsLeft() {
        ZalvaTecListVocabulariesActivity screen = pagerAt(0);
        screen.findViewById(R.id.play).performClick();
        // The label view is kept because after back it is no longer on screen; at 20 s per page,
        // 60 s would have turned three pages if autoplay had kept running.
        TextView shown = screen.findViewById(R.id.current);
        screen.onBackPressed(); // the list
        idle(Duration.ofSeconds(60));
        assertEquals("1/7", shown.getText().toString());
    }

    @Test
    public void aPagerOfNoWordsTurnsNoPage() {
        // Opening the raw database for writing lets the test like word 13, horse, so Favorites
        // holds one word.
        VocabularyDatabase raw = new VocabularyDatabase(app).open();
        raw.openWritableDatabase();
        raw.setLiked(13L, true);
        ZalvaTecListVocabulariesActivity screen = openList(0, "Favorites Vocabularies");
        shadowOf((ListView) screen.findViewById(R.id.list)).performItemClick(0);
        idle(Duration.ZERO);
        // The favorite is removed after the pager is built, so only the pager rebuilt after
        // settings sees the empty list.
        raw.setLiked(13L, false); // no favorite left
        screen.findViewById(R.id.config).performClick();
        idle(Duration.ZERO);
        screen.onBackPressed(); // a new pager, of the favorites now
        idle(Duration.ZERO);
        // Next and play on a pager of no pages must run without turning anything; the adapter
        // count stays 0.
        screen.findViewById(R.id.next).performClick();
        screen.findViewById(R.id.play).performClick();
        assertEquals(0, ((ViewPager) screen.findViewById(R.id.view_pager)).getAdapter().getCount());
    }

    @Test
    public void settingsSaveWaitingTimeAndRepeatAndReturnToTheSameWord() {
        // Position 5 is fish, 6/7.
        ZalvaTecListVocabulariesActivity screen = pagerAt(5);
        screen.findViewById(R.id.config).performClick();
        idle(Duration.ZERO);
        // The settings are a ConfigFragment in frame_container, found through the platform
        // FragmentManager.
        assertTrue(screen.getFragmentManager().findFragmentById(R.id.frame_container) instanceof ConfigFragment);
        EditText waiting = screen.findViewById(R.id.waitingTime);
        assertEquals("20", waiting.getText().toString());
        // Masking with TYPE_MASK_CLASS keeps only the input class, so any extra flags on the field
        // do not matter.
        assertEquals(InputType.TYPE_CLASS_NUMBER, waiting.getInputType() & InputType.TYPE_MASK_CLASS);
        waiting.setText(""); // not saved: the settings stay
        screen.findViewById(R.id.button1).performClick();
        idle(Duration.ZERO);
        assertTrue(screen.getFragmentManager().findFragmentById(R.id.frame_container) instanceof ConfigFragment);
        // The default of 20 also passes when the key is missing, so this checks that no other
        // value was written.
        assertEquals(20, prefs().getInt("waiting_time", 20));
        waiting.setText("5");
        ((ToggleButton) screen.findViewById(R.id.isRepeat)).setChecked(false);
        screen.findViewById(R.id.button1).performClick();
        idle(Duration.ZERO);
        // With a default of 0, only a stored 5 passes.
        assertEquals(5, prefs().getInt("waiting_time", 0));
        // Saving returns to the pager on the same word, fish.
        assertEquals("6/7", counter(screen));
        assertEquals("fish", word(screen));

        ImageView play = screen.findViewById(R.id.play);
        play.performClick();
        // At the new 5 s per page, one tick moves 6/7 to 7/7.
        idle(Duration.ofSeconds(5));
        assertEquals("7/7", counter(screen));
        idle(Duration.ofSeconds(5)); // no repeat: stops after the last word
        // The icon back at play shows that autoplay ended by itself.
        assertEquals(R.drawable.ic_play, shadowOf(play.getDrawable()).getCreatedFromResId());
        idle(Duration.ofSeconds(20));
        // After 20 more seconds with autoplay off, the counter reads 1/7 and has moved no further.
        assertEquals("1/7", counter(screen));
    }
}
