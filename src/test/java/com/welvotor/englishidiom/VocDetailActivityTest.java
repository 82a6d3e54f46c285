package com.welvotor.englishidiom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import java.io.File;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import app.dictionary.WordDao;
import app.idiom.ui.IdiomSearchProvider;
import app.prefs.AppPrefs;
import stubserver.StubServer;
import testutil.Await;

@RunWith(RobolectricTestRunner.class)
public class VocDetailActivityTest {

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
        // Every media source reports 500 ms with no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
    }

    static VocDetailActivity open(Uri uri) {
        // ACTION_VIEW with the URI as data and an explicit component, as a search result or a link
        // would send it.
        Intent intent = new Intent(Intent.ACTION_VIEW, uri, RuntimeEnvironment.getApplication(), VocDetailActivity.class);
        return Robolectric.buildActivity(VocDetailActivity.class, intent).setup().get();
    }

    static String word(VocDetailActivity a) {
        return ((TextView) a.findViewById(R.id.tv_word)).getText().toString();
    }

    @Test
    public void fromAContentUriTheIdiomIsLoadedOrNotFoundAndAnExampleLinkOpensTheLinkedIdiom() {
        // Id 2 appended to the provider's words URI opens "spill the beans".
        VocDetailActivity a = open(Uri.withAppendedPath(IdiomSearchProvider.wordsUri, "2"));
        Await.until(() -> "spill the beans".equals(word(a)));
        TextView meaning = a.findViewById(R.id.tv_mean);
        assertEquals("to tell a secret", meaning.getText().toString());
        // the loaded texts get their word links: a tapped word opens the dictionary dialog on it
        ((Spanned) meaning.getText()).getSpans(10, 16, ClickableSpan.class)[0].onClick(meaning);
        assertEquals("secret", ((com.rey.material.widget.EditText) ShadowDialog.getLatestDialog().findViewById(R.id.word)).getText().toString());
        TextView examples = a.findViewById(R.id.tv_example);
        assertTrue(examples.getText().toString().contains("Do not spill the beans: it is a surprise."));

        URLSpan[] links = ((Spanned) examples.getText()).getSpans(0, examples.length(), URLSpan.class);
        assertEquals(1, links.length);
        links[0].onClick(examples);
        Intent link = shadowOf(a).getNextStartedActivity();
        assertEquals("welvotor-link://detail?id=5", link.getDataString());
        assertEquals(VocDetailActivity.class.getName(),
                a.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        VocDetailActivity linked = open(link.getData());
        assertEquals("let the cat out of the bag", word(linked));

        // An unknown id, 99, finishes loading with "Word not found!" in place of the idiom.
        VocDetailActivity unknown = open(Uri.withAppendedPath(IdiomSearchProvider.wordsUri, "99"));
        Await.until(() -> "Word not found!".equals(word(unknown)));
    }

    @Test
    public void fromAWordLinkItIsFoundByTextLikedFromTheMenuAndTheIdiomPlaysItsAudio() {
        // The word query is URL-decoded, so %20 becomes a space. The word is shown at once and no
        // loader 0 exists.
        VocDetailActivity a = open(Uri.parse("welvotor-link://detail?word=break%20a%20leg"));
        assertEquals("break a leg", word(a));
        assertNull(a.getSupportLoaderManager().getLoader(0));
        assertTrue(shadowOf(a).getOptionsMenu().findItem(R.id.action_search).getActionView() instanceof SearchView);

        // The like menu item stores the idiom in the liked list and shows a toast.
        shadowOf(a).clickMenuItem(R.id.action_like);
        assertEquals("Word is added to your favorites.", ShadowToast.getTextOfLatestToast());
        assertEquals("break a leg", new WordDao(a).getLikedWords().get(0).getWord());

        // Clearing the log makes entry 0 the request caused by this tap.
        StubServer.log.clear();
        a.findViewById(R.id.tv_word).performClick();
        // The audio file is named after the idiom's id, 8.
        File audio = new File(AppPrefs.getAudioDirectory(a), "8.mp3");
        Await.until(() -> audio.length() > 0);
        assertTrue(StubServer.log.get(0), StubServer.log.get(0).startsWith("GET idiom-audio.example/get_audios.php?q=break+a+leg"));
    }

    @Test
    public void aLinkToAMissingIdiomShowsNotFoundAndItsLikeAndAudioDoNothing() {
        // A link to a missing id shows not found at once. The like and play taps that follow leave
        // word null.
        VocDetailActivity a = open(Uri.parse("welvotor-link://detail?id=99"));
        assertEquals("Word not found!", word(a));
        shadowOf(a).clickMenuItem(R.id.action_like);
        a.findViewById(R.id.playAudio).performClick();
        assertNull(a.word);
    }

    @Test
    public void anIdiomAddedBySyncWithNoExampleListOpens() {
        // A row is saved directly through WordDao with an example marked up in <em>, the way a
        // sync adds it; opening it by id shows its word.
        new WordDao(RuntimeEnvironment.getApplication()).saveWord(20, "go bananas", "to become very excited or angry", "The fans will <em>go bananas</em>.", "2021-03-02 09:30:00", 1, 1);
        assertEquals("go bananas", word(open(Uri.parse("welvotor-link://detail?id=20"))));
    }
}
