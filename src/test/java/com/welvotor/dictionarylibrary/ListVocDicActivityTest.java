/*
 * Checks the saved-words screen under Robolectric against the stub server: only favourite rows are
 * listed, a row opens the dictionary dialog from stored data, and the menu's sync and delete act
 * on the vocabulary table. Each test stores Vietnamese as the language and takes the VocabularyDao
 * from a DictionaryHolder on the application. Rows are inserted before the activity is built, so
 * the screen lists them when it starts. saved() detaches cached entities, so reads after a
 * background sync see the database as it is now. A test that stops the server starts it again in
 * finally.
 */
package com.welvotor.dictionarylibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import com.welvotor.dictionarylibrary.entities.VocabularyDao;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import stubserver.StubServer;
import testutil.Await;
import com.welvotor.dictionarylibrary.entities.Vocabulary;

/** The saved words screen: its list, the dialog on a row, delete all, sync with the server. */
@RunWith(RobolectricTestRunner.class)
public class ListVocDicActivityTest {
    /**
     * Reads and writes the database that the screen lists, so rows inserted here appear once the
     * activity starts.
     */
    VocabularyDao words;
    SettingsStore prefs;

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    @Before
    public void vietnamese() {
        prefs = new SettingsStore(RuntimeEnvironment.getApplication());
        prefs.putString("lang", "vi");
        prefs.putInt("langPos", 0);
        words = new DictionaryHolder(RuntimeEnvironment.getApplication()).getDictionary().getVocabularyDao();
    }

    static Vocabulary word(String word, boolean favorite, String mean, String examples) {
        // Sets the word, a fixed pronunciation, the meaning JSON, the examples JSON and the
        // favourite flag; the other constructor fields stay null or 0.
        return new Vocabulary(null, word, "/haʊs/", null, null, null, mean, examples, null, 0, null, favorite);
    }

    /** The row as stored now (not this session's cached entity). */
    Vocabulary saved(String word) {
        // Drops the DAO's cached entities, so the query builds a fresh entity from the stored row.
        words.detachAll();
        return words.queryBuilder().where(VocabularyDao.Properties.Word.eq(word)).unique();
    }

    static String row(ListView list, int position) {
        // Builds the row view afresh (no view to reuse) and reads its text1, which holds the word.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(android.R.id.text1))
                .getText().toString();
    }

    /** The options menu as the framework asks the screen for it. */
    static Menu menu(ListVocDicActivity screen) {
        Menu menu = new RoboMenu(screen);
        // The activity fills a plain RoboMenu as the framework would, so the visibility set in
        // onCreateOptionsMenu can be checked directly.
        screen.onCreateOptionsMenu(menu);
        return menu;
    }

    @Test
    public void listsFavouritesAndOpensTheDialogOnOne() {
        // "house" is a favourite with one meaning and one example, both stored as JSON arrays.
        // "apple" is not a favourite, so it must not be listed.
        words.insert(word("house", true, "[{\"phrase\":\"ngôi nhà\"}]",
                "[{\"first\":\"A big house.\",\"second\":\"Một ngôi nhà lớn.\"}]"));
        words.insert(word("apple", false, null, null));
        ListVocDicActivity screen = Robolectric.buildActivity(ListVocDicActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.listVocs);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.noData).getVisibility());
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("house", row(list, 0));

        // a stored word opens from the database, without a look-up
        int requests = StubServer.log.size();
        shadowOf(list).performItemClick(0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ViewGroup meanings = dialog.findViewById(R.id.meaning);
        assertEquals("ngôi nhà", ((TextView) ((ViewGroup) meanings.getChildAt(0)).getChildAt(0)).getText().toString());
        assertEquals(requests, StubServer.log.size());

        // the dialog's word-list icon opens this screen (the icon itself is hidden here)
        assertEquals(View.GONE, dialog.findViewById(R.id.imgWordList).getVisibility());
        dialog.findViewById(R.id.imgWordList).performClick();
        // performClick runs the listener even though the icon is hidden, and it starts this same
        // activity class.
        assertEquals(ListVocDicActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void syncSendsTheWordsAndMergesTheAnswerDeleteRemovesAll() {
        prefs.putString("api_token", "token-of-bob");
        words.insert(word("apple", true, null, null));
        ListVocDicActivity screen = Robolectric.buildActivity(ListVocDicActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.listVocs);
        // With a token stored, the sync item is visible; the last test covers the case without
        // one.
        assertTrue(menu(screen).findItem(R.id.sync).isVisible());

        // the server stores the words sent and answers them with their dictionary data
        assertTrue(shadowOf(screen).clickMenuItem(R.id.sync));
        // The merge runs in the background. The US pronunciation arriving in the row shows that
        // the answer was written back.
        Await.until(() -> "/ˈæpəl/".equals(saved("apple").getEnUsPron()));
        // The request carries the token and the word list, here "apple," with a trailing comma.
        assertTrue(StubServer.log.stream().anyMatch(r -> r.contains("syncUserWords")
                && r.contains("api_token=token-of-bob") && r.contains("vocWords=apple,")));
        Vocabulary apple = saved("apple");
        assertTrue(apple.getMean().contains("quả táo"));
        assertEquals("/ˈæpl/", apple.getEnUkPron());

        // Delete empties both the table and the adapter at once, so no wait is needed, and the
        // empty-state text shows.
        assertTrue(shadowOf(screen).clickMenuItem(R.id.delete));
        assertEquals(0, words.count());
        assertEquals(0, list.getAdapter().getCount());
        TextView empty = screen.findViewById(R.id.noData);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertTrue(empty.getText().toString().startsWith("No word is added in the list"));

        // nothing is left here, but the server kept the word: the next sync brings it back
        shadowOf(screen).clickMenuItem(R.id.sync);
        // The count returning to 1 shows that the adapter is refreshed after the merge, not only
        // the table.
        Await.until(() -> list.getAdapter().getCount() == 1);
        assertEquals("apple", row(list, 0));
    }

    @Test
    public void syncWithTheServerDownClosesItsProgress() throws Exception {
        prefs.putString("api_token", "token-of-bob");
        ListVocDicActivity screen = Robolectric.buildActivity(ListVocDicActivity.class).setup().get();
        // Stopped after the activity is built, so creating the screen succeeds and only the sync
        // fails.
        StubServer.stop();
        try {
            shadowOf(screen).clickMenuItem(R.id.sync);
            // Right after the click, the newest dialog is the sync progress.
            Dialog progress = ShadowDialog.getLatestDialog();
            assertTrue(progress.isShowing());
            // The failed sync must dismiss its progress dialog; if it stayed open the test would
            // not pass.
            Await.until(() -> !progress.isShowing());
        } finally {
            StubServer.start();
        }
    }

    @Test
    public void syncIsHiddenWithoutAToken() {
        // The setup stores only the language, so without a token the sync item stays hidden.
        ListVocDicActivity screen = Robolectric.buildActivity(ListVocDicActivity.class).setup().get();
        assertFalse(menu(screen).findItem(R.id.sync).isVisible());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.noData).getVisibility());
    }
}
