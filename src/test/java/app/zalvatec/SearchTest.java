/*
 * Drives the word search screens under Robolectric, with a SearchManager shadow that builds the
 * searchable info from the app's xml/searchable. Before each test the manifest's providers are
 * created, and the search helper then starts SearchActivity with an ACTION_SEARCH intent that
 * carries the query. The tests check the result list and how a tapped result opens
 * ZalvaTecVocDetailActivity, and the message shown for no match. They also check provider
 * suggestions: the chosen row comes back to SearchActivity as a VIEW intent, which it passes on to
 * the word screen.
 */
package app.zalvatec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import com.welvotor.english.vocabulary.bypicture.PicScreenTest;
import com.welvotor.english.vocabulary.bypicture.R;
import com.welvotor.english.vocabulary.bypicture.ZalvaTecVocDetailActivity;
import java.lang.reflect.Method;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.xmlpull.v1.XmlPullParser;
import start.AppStart;
import testutil.Await;

/** Word search: results, suggestions, and the word screen they open. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SearchTest.DeviceSearchManager.class)
public class SearchTest extends PicScreenTest {

    /** As a device does (Robolectric's SearchManager knows no searchables): the manifest's xml/searchable. */
    @Implements(SearchManager.class)
    public static class DeviceSearchManager {
        /**
         * Calls the non-public static getActivityMetaData through reflection, with null as the
         * receiver, a parser over R.xml.searchable and SearchActivity as the component; the name
         * argument is ignored, so every lookup gets SearchActivity's info.
         */
        @Implementation
        protected SearchableInfo getSearchableInfo(ComponentName name) throws Exception {
            Context app = RuntimeEnvironment.getApplication();
            Method read = SearchableInfo.class.getDeclaredMethod("getActivityMetaData", Context.class, XmlPullParser.class, ComponentName.class);
            read.setAccessible(true);
            return (SearchableInfo) read.invoke(null, app, app.getResources().getXml(R.xml.searchable),
                    new ComponentName(app, SearchActivity.class));
        }
    }

    /** The manifest's providers, created at start as a device (and the start) creates them. */
    @Before
    public void createProviders() throws Exception {
        AppStart.createProviders();
    }

    /**
     * Builds SearchActivity through setup with an ACTION_SEARCH intent whose QUERY extra holds the
     * text, in the form the search box sends.
     */
    private SearchActivity search(String query) {
        Intent intent = new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, query);
        return Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
    }

    @Test
    public void queryListsTheMatchingWordsAndOpensOne() {
        SearchActivity screen = search("re");
        ListView words = screen.findViewById(R.id.lv_words);
        // The results arrive after setup returns, so the test waits for the adapter before it
        // counts.
        Await.until(() -> words.getAdapter() != null);
        // Two words contain re, and green comes first in the adapter.
        assertEquals(2, words.getAdapter().getCount());
        assertEquals("green", words.getAdapter().getItem(0).toString());
        assertEquals(View.GONE, screen.findViewById(R.id.searching).getVisibility());

        // Building the word screen from the captured intent checks that the intent carries enough
        // to find green.
        shadowOf(words).performItemClick(0);
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(ZalvaTecVocDetailActivity.class.getName(), open.getComponent().getClassName());
        ZalvaTecVocDetailActivity word = Robolectric.buildActivity(ZalvaTecVocDetailActivity.class, open).setup().get();
        assertEquals("green", ((TextView) word.findViewById(R.id.voc_en)).getText().toString());
    }

    @Test
    public void noMatchSaysSo() {
        SearchActivity screen = search("xyz");
        ListView words = screen.findViewById(R.id.lv_words);
        Await.until(() -> words.getAdapter() != null);
        assertEquals(0, words.getAdapter().getCount());
        assertEquals("Can not found the vocabulary you requested. :(", ((TextView) screen.findViewById(R.id.searching)).getText());
    }

    @Test
    public void suggestionsComeFromTheProviderAndOpenTheWordScreen() {
        SearchActivity screen = search("cat");
        SearchView view = (SearchView) ((Toolbar) screen.findViewById(R.id.tool_bar)).getMenu().findItem(R.id.search).getActionView();
        // The false argument sets the text without submitting it, so only the suggestion query
        // runs and no new search starts.
        view.setQuery("ca", false);
        Await.until(() -> view.getSuggestionsAdapter().getCount() > 0);
        Cursor first = view.getSuggestionsAdapter().getCursor();
        first.moveToFirst();
        assertEquals("cat", first.getString(first.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1)));

        AutoCompleteTextView text = view.findViewById(R.id.search_src_text);
        // Calls the text field's item click listener directly for row 0, as a tap on the first
        // suggestion would.
        text.getOnItemClickListener().onItemClick(null, null, 0, 0);
        Intent chosen = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, chosen.getAction());
        // The data is the provider's content URI with the word's row id appended, and 11 is cat's
        // id.
        assertEquals(Uri.parse("content://com.welvotor.myapplication.ZalvaTecSearchProvider/countries/11"), chosen.getData());
        // the searchable screen passes a chosen word on to the word screen
        SearchActivity forwarding = Robolectric.buildActivity(SearchActivity.class, chosen).setup().get();
        // Given that VIEW intent, SearchActivity starts the word screen and finishes itself
        // instead of listing results.
        Intent open = shadowOf(forwarding).getNextStartedActivity();
        assertEquals(ZalvaTecVocDetailActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(forwarding.isFinishing());
        ZalvaTecVocDetailActivity word = Robolectric.buildActivity(ZalvaTecVocDetailActivity.class, open).setup().get();
        assertEquals("cat", ((TextView) word.findViewById(R.id.voc_en)).getText().toString());
    }
}
