/*
 * Robolectric tests of the idiom search flow. They cover suggestions queried from
 * IdiomSearchProvider the way the search view queries them, a submitted ACTION_SEARCH intent that
 * lists matches in resultList, and result clicks and ACTION_VIEW intents that open
 * VocDetailActivity with the idiom's provider URI. The tests read the activity's resultList,
 * results and emptyText fields directly. The submit helper starts a fresh activity for each query.
 */
package app.idiom.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;

import com.welvotor.englishidiom.VocDetailActivity;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import model.WordItem;
import testutil.Await;

@RunWith(RobolectricTestRunner.class)
public class IdiomSearchActivityTest {

    static IdiomSearchActivity submit(String query) {
        Intent search = new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, query);
        IdiomSearchActivity a = Robolectric.buildActivity(IdiomSearchActivity.class, search).setup().get();
        // Results arrive asynchronously, and the adapter is set only when they do, so callers can
        // read results and emptyText right after this returns.
        Await.until(() -> a.resultList.getAdapter() != null);
        return a;
    }

    @Test
    public void typingSuggestsFromTheProviderExactThenStartingThenContaining() {
        // the query that the search view sends for the typed text (searchable_idiom_lib)
        Uri suggest = Uri.parse("content://" + IdiomSearchProvider.authority + "/" + SearchManager.SUGGEST_URI_PATH_QUERY);
        // The selection " ?" with the typed text as its only argument matches what the search view
        // passes for the query "in".
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(suggest, null, " ?", new String[]{"in"}, null);
        ArrayList<String> shown = new ArrayList<>();
        while (c.moveToNext()) shown.add(c.getString(c.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1)));
        // "in a nutshell" starts with "in", while "bring home the bacon" only contains it, inside
        // "bring", so it comes second.
        assertEquals("[in a nutshell, bring home the bacon]", shown.toString());
        c.moveToFirst();
        // The first suggestion carries its idiom's id, 3, as its intent data id.
        assertEquals("3", c.getString(c.getColumnIndex(SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID)));
    }

    @Test
    public void submittingListsMatchesSortedAndAResultOpensTheIdiomOrShowsTheNotFoundText() {
        // The upper-case query still matches lower-case idioms, and the matches come back in
        // alphabetical order.
        IdiomSearchActivity a = submit("THE");
        ArrayList<String> words = new ArrayList<>();
        for (WordItem w : a.results) words.add(w.getWord());
        assertEquals("[bring home the bacon, let the cat out of the bag, spill the beans]", words.toString());
        assertEquals(View.GONE, a.emptyText.getVisibility());

        // Position 2 is "spill the beans", and the screen it opens gets wordsUri with "/2"
        // appended as its data.
        shadowOf(a.resultList).performItemClick(2);
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(VocDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(IdiomSearchProvider.wordsUri + "/2", detail.getDataString());

        IdiomSearchActivity none = submit("zebra");
        // With no match, the adapter is empty and the empty text is shown with its message.
        assertEquals(0, none.resultList.getAdapter().getCount());
        assertEquals(View.VISIBLE, none.emptyText.getVisibility());
        assertEquals("Can not found the idiom you requested. :(", none.emptyText.getText().toString());
    }

    @Test
    public void aChosenSuggestionOpensTheIdiomAndTheSearchScreenCloses() {
        Uri idiom = Uri.withAppendedPath(IdiomSearchProvider.wordsUri, "8");
        // An ACTION_VIEW intent with an idiom URI, the form a chosen suggestion arrives in, is
        // forwarded unchanged to the detail screen, and the search screen then finishes.
        IdiomSearchActivity a = Robolectric.buildActivity(IdiomSearchActivity.class,
                new Intent(Intent.ACTION_VIEW, idiom)).setup().get();
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(VocDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(idiom, detail.getData());
        assertTrue(a.isFinishing());
    }
}
