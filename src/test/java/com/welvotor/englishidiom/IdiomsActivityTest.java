/*
 * Robolectric tests drive the idiom browser from the home hub's category grid through its idiom
 * list, card pager, settings screen and card audio, against a stub HTTP server. Every test starts
 * with browse, which waits for the hub's sync toast, taps a grid cell and builds the activity from
 * the intent the hub started, so the chosen category arrives as it would on a device. The helpers
 * read the list, the page counter, a card's views and the server's request log. After each tap the
 * test idles or advances the main looper by hand, so posted work and timers run before the
 * asserts.
 */
package com.welvotor.englishidiom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import app.idiom.ui.IdiomDetailFragment;
import app.idiom.ui.VocConfigFragment;
import app.idiom.ui.VocListFragment;
import app.idiom.ui.VocPagerFragment;
import app.prefs.AppPrefs;
import stubserver.StubServer;
import testutil.Await;

@RunWith(RobolectricTestRunner.class)
public class IdiomsActivityTest {

    /**
     * The server is started once before all tests of the class and stopped once after them, so
     * accounts and logged requests persist from test to test.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    @Before
    public void media() {
        // MediaInfo(500, 0) gives every source a 500 ms duration and no preparation delay, so
        // audio that starts playing ends after half a second of looper time; the one-second
        // advance in the audio test relies on this.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
    }

    /** The category browser as the home hub opens it (after its idiom sync): a grid cell tapped. */
    static IdiomsActivity browse(int position) {
        // setup() runs create, start and resume, which starts the hub's idiom sync.
        IdiomLibMainActivity hub = Robolectric.buildActivity(IdiomLibMainActivity.class).setup().get();
        // Waiting for the toast that reports the two added idioms means the synced rows are in
        // place before a category is opened.
        Await.until(() -> ShadowToast.showedToast("2 new idioms are added!"));
        GridView grid = hub.findViewById(R.id.listCats);
        // The grid builds its child views only when populated; performItemClick needs them.
        shadowOf(grid).populateItems();
        shadowOf(grid).performItemClick(position);
        // The hub's started intent is reused unchanged, so the category extras it carries reach
        // the new activity.
        return Robolectric.buildActivity(IdiomsActivity.class, shadowOf(hub).getNextStartedActivity()).setup().get();
    }

    static ListView idiomList(IdiomsActivity a) {
        ListView list = a.findViewById(R.id.list);
        // Populated for the same reason as the grid, so the caller can read the adapter or click a
        // row.
        shadowOf(list).populateItems();
        return list;
    }

    static String counter(IdiomsActivity a) {
        // Idling first lets pending counter updates posted by a click or page change land before
        // the text is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) a.findViewById(R.id.current)).getText().toString();
    }

    /** A second of frames: the drawer slides as its window is drawn. */
    static void frames(View window) {
        // The canvas matches the window size. Sixty 16 ms steps, about 960 ms, each followed by a
        // draw, let the drawer's slide animation run to its end before the drawer is checked.
        Canvas canvas = new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            window.draw(canvas);
        }
    }

    static View card(IdiomsActivity a, String idiom) {
        // The pager keeps neighbouring cards alive, so several detail fragments can exist at once;
        // the card is picked by its voc_en text rather than by position.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof IdiomDetailFragment && f.getView() != null
                    && idiom.equals(((TextView) f.getView().findViewById(R.id.voc_en)).getText().toString())) return f.getView();
        }
        // Failing here, rather than returning null, names the missing idiom in the test failure.
        throw new AssertionError("no card of " + idiom);
    }

    static List<String> audioRequests() {
        // Only requests containing get_audios are counted, so the number of audio downloads can be
        // checked apart from sync traffic.
        return StubServer.log.stream().filter(r -> r.contains("get_audios")).collect(Collectors.toList());
    }

    static int imageOf(View v, int id) {
        // Compares drawables by the resource id they were created from, which is how the icon
        // state is asserted.
        return shadowOf(((ImageView) v.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void drawerListsCategoriesChoosingOneShowsItsIdiomsBackOpensTheDrawerThenLeaves() {
        IdiomsActivity a = browse(0);
        ListView drawer = a.findViewById(R.id.list_slidermenu);
        // The drawer has four rows for this data, and the first category lists three idioms.
        assertEquals(4, drawer.getAdapter().getCount());
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof VocListFragment);
        assertEquals(3, idiomList(a).getAdapter().getCount());

        // Choosing drawer row 2 switches to the Food category, whose list has five idioms.
        shadowOf(drawer).performItemClick(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Food", a.getSupportActionBar().getTitle());
        assertEquals(5, idiomList(a).getAdapter().getCount());

        a.findViewById(R.id.start_test).performClick();
        Intent test = shadowOf(a).getNextStartedActivity();
        assertEquals(IdiomLibTestActivity.class.getName(), test.getComponent().getClassName());
        // For drawer row 2 the test screen receives catId 1, so the extra does not equal the row
        // position.
        assertEquals(1, test.getIntExtra("catId", 0));

        DrawerLayout drawerLayout = a.findViewById(R.id.drawer_layout);
        // The first back press opens the drawer instead of leaving; the frames are drawn so that
        // its slide finishes before isDrawerOpen is checked.
        a.onBackPressed();
        frames(a.getWindow().getDecorView());
        assertTrue(drawerLayout.isDrawerOpen(drawer));
        assertFalse(a.isFinishing());
        // With the drawer open, a second back press finishes the activity.
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void cardsSwipeAndStepWithTheirCounterAndAutoplayFollowsItsSettings() {
        IdiomsActivity a = browse(0);
        // Tapping row 1 opens the pager on the second of three cards, so the counter reads 2/3.
        shadowOf(idiomList(a)).performItemClick(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof VocPagerFragment);
        assertEquals("2/3", counter(a));
        // Next on the last card wraps to the first: 3/3 becomes 1/3, and prev then wraps back to
        // 3/3.
        a.findViewById(R.id.next).performClick();
        assertEquals("3/3", counter(a));
        a.findViewById(R.id.next).performClick();
        assertEquals("1/3", counter(a));
        a.findViewById(R.id.prev).performClick();
        assertEquals("3/3", counter(a));
        ((ViewPager) a.findViewById(R.id.view_pager)).setCurrentItem(1);
        // Paging by swipe, simulated by setCurrentItem(1), updates the counter just as the buttons
        // do.
        assertEquals("2/3", counter(a));

        // autoplay: a page every 20 s (the default), repeating past the end
        View play = a.findViewById(R.id.auto_scroll);
        play.performClick();
        // The pause icon shows that autoplay is running.
        assertEquals(R.drawable.ic_pause, shadowOf(((ImageView) play).getDrawable()).getCreatedFromResId());
        assertEquals("2/3", counter(a));
        // Each 20 s advance moves one page. From 2/3 it goes to 3/3, then wraps to 1/3 because
        // repeat is on by default.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals("3/3", counter(a));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals("1/3", counter(a));
        // The second tap stops autoplay before settings are opened.
        play.performClick();

        // settings: back returns to the card shown before them
        a.findViewById(R.id.config).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof VocConfigFragment);
        a.onBackPressed();
        // Back from settings restores the card shown before them, 1/3.
        assertEquals("1/3", counter(a));
        a.findViewById(R.id.next).performClick();
        a.findViewById(R.id.config).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((ToggleButton) a.findViewById(R.id.isRepeat)).setChecked(false);
        ((EditText) a.findViewById(R.id.waitingTime)).setText("5");
        // button1 saves the settings to the ielts preferences, with waiting_time set to 5, and
        // returns to the pager on the card it left, 2/3.
        a.findViewById(R.id.button1).performClick();
        assertEquals(5, a.getSharedPreferences("ielts", Context.MODE_PRIVATE).getInt("waiting_time", 0));
        assertEquals("2/3", counter(a));

        // no repeat: autoplay stops after the last card
        play = a.findViewById(R.id.auto_scroll);
        // With the new settings, autoplay now steps every 5 s: from 2/3 it reaches 3/3 after the
        // first interval.
        play.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("3/3", counter(a));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // After the next interval the play icon is back, so autoplay has stopped with repeat off.
        assertEquals(R.drawable.ic_play, shadowOf(((ImageView) play).getDrawable()).getCreatedFromResId());
        // Ten more seconds, two intervals, still leave the counter at 1/3.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("1/3", counter(a));
    }

    @Test
    public void cardShowsTheIdiomItsWordsOpenTheDictionaryLikeNoteAndAudioDownloadedOnce() throws Exception {
        IdiomsActivity a = browse(0);
        // Row 0 opens the card of "let the cat out of the bag", the idiom with id 5.
        shadowOf(idiomList(a)).performItemClick(0);
        shadowOf(Looper.getMainLooper()).idle();
        View card = card(a, "let the cat out of the bag");
        assertEquals("to tell a secret by mistake", ((TextView) card.findViewById(R.id.mean)).getText().toString());
        assertTrue(((TextView) card.findViewById(R.id.examples)).getText().toString().contains("Mia let the cat out of the bag"));

        TextView mean = card.findViewById(R.id.mean);
        ClickableSpan[] words = ((Spannable) mean.getText()).getSpans(0, mean.length(), ClickableSpan.class);
        // The meaning "to tell a secret by mistake" has six words, so it gets six clickable spans.
        // Span 1 is "tell", and tapping it opens the dictionary dialog.
        assertEquals(6, words.length);
        words[1].onClick(mean);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        // Like shows a toast, swaps the icon and stores the idiom in the database's liked list.
        card.findViewById(R.id.ic_like).performClick();
        assertEquals("Idiom is added to your favorites.", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_action_favorite_idiom, imageOf(card, R.id.ic_like));
        assertEquals("let the cat out of the bag", IdiomsActivity.db.getLikedWords().get(0).getWord());

        // Tapping the note label reveals the edit field. Typed text reaches the stored record with
        // id 5 without any save tap.
        card.findViewById(R.id.noteLbWrap).performClick();
        assertEquals(View.VISIBLE, card.findViewById(R.id.edNote).getVisibility());
        ((EditText) card.findViewById(R.id.edNote)).setText("said at dinner");
        assertEquals("said at dinner", IdiomsActivity.db.findWordById("5").getNote());

        // The first play tap downloads the audio and then plays it.
        card.findViewById(R.id.play).performClick();
        // downloaded, then played to its end (the clock moves while waiting)
        Await.until(() -> {
            // Each poll advances the looper 100 ms, so the 500 ms playback ends and the icon
            // returns to off.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return imageOf(card, R.id.play) == R.drawable.ic_audio_off;
        });
        assertEquals(1, audioRequests().size());
        // The idiom is sent form-encoded in the q parameter, with spaces as plus signs, and the
        // file is saved as 5.mp3 after the idiom's id.
        assertTrue(audioRequests().get(0).startsWith("GET audio.example/get_audios.php?q=let+the+cat+out+of+the+bag"));
        assertTrue(new File(AppPrefs.getAudioDirectory(a), "5.mp3").length() > 0);
        // The second tap plays from the saved file: the icon shows playing, is off again one
        // second later, and no new download is requested.
        card.findViewById(R.id.play).performClick();
        assertEquals(R.drawable.ic_audio_playing, imageOf(card, R.id.play));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(R.drawable.ic_audio_off, imageOf(card, R.id.play));
        assertEquals(1, audioRequests().size());
    }

    @Test
    public void cardSpeaksTheIdiomWhenItsAudioCannotBeFetchedAndShutsTheEngineWhenItGoes() throws Exception {
        IdiomsActivity a = browse(0);
        shadowOf(idiomList(a)).performItemClick(1);
        shadowOf(Looper.getMainLooper()).idle();
        View card = card(a, "when pigs fly");
        // the device cannot open the file that was never fetched
        ShadowMediaPlayer.addException(DataSource.toDataSource(AppPrefs.getAudioDirectory(a) + "/6.mp3"), new IOException("no file"));
        StubServer.stop();
        try {
            card.findViewById(R.id.play).performClick();
            Await.until(() -> ShadowTextToSpeech.getLastTextToSpeechInstance() != null);
        } finally {
            // Restarted in finally so that the remaining tests still have a server, even if the
            // wait fails.
            StubServer.start();
        }
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // The engine's init is simulated as succeeding; only then is the idiom's text spoken.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals("when pigs fly", shadowOf(tts).getLastSpokenText());
        // Removing the card's fragment shuts the speech engine down.
        a.getSupportFragmentManager().beginTransaction().remove(FragmentManager.findFragment(card)).commitNow();
        assertTrue(shadowOf(tts).isShutdown());
    }

    @Test
    public void backFromACardShowsTheCategoryChosenInTheDrawer() {
        IdiomsActivity a = browse(0);
        // Food is chosen in the drawer before a card is opened, so the back press must return to
        // Food and not to the first category.
        shadowOf((ListView) a.findViewById(R.id.list_slidermenu)).performItemClick(2);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(idiomList(a)).performItemClick(0);
        shadowOf(Looper.getMainLooper()).idle();
        a.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Food", a.getSupportActionBar().getTitle());
        assertEquals(5, idiomList(a).getAdapter().getCount());
    }

    @Test
    public void settingsStopTheAutoplayBehindThemAndAnEmptyWaitingTimeKeepsTheSavedOne() {
        IdiomsActivity a = browse(0);
        shadowOf(idiomList(a)).performItemClick(0);
        shadowOf(Looper.getMainLooper()).idle();
        a.findViewById(R.id.auto_scroll).performClick();
        // The pager's view is kept so its counter can still be read while settings cover it.
        View pager = a.getSupportFragmentManager().findFragmentById(R.id.frame_container).getView();
        a.findViewById(R.id.config).performClick();
        // Twenty seconds, one default interval, pass with settings shown, yet the pager is still
        // on 1/3, so opening settings stopped the autoplay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals("1/3", ((TextView) pager.findViewById(R.id.current)).getText().toString());

        ((EditText) a.findViewById(R.id.waitingTime)).setText("");
        a.findViewById(R.id.button1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof VocPagerFragment);
        assertEquals(20, a.getSharedPreferences("ielts", Context.MODE_PRIVATE).getInt("waiting_time", 20));
    }

    @Test
    public void aCardOfNoIdiomFinishesAndCardAudioWithNoStorageLetsTheNextTapTryAgain() {
        IdiomsActivity a = browse(0);
        shadowOf(idiomList(a)).performItemClick(1);
        shadowOf(Looper.getMainLooper()).idle();
        // A detail fragment for id 99, which matches no idiom, makes the activity finish.
        a.getSupportFragmentManager().beginTransaction().add(R.id.frame_container, IdiomDetailFragment.newInstance(99)).commitNow();
        assertTrue(a.isFinishing());

        View card = card(a, "when pigs fly");
        // With storage state unknown, a play tap downloads nothing and leaves the icon off, ready
        // for another tap.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNKNOWN);
        card.findViewById(R.id.play).performClick();
        assertEquals(R.drawable.ic_audio_off, imageOf(card, R.id.play));
    }
}
