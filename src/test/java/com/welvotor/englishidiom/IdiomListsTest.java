/*
 * Checks the two idiom list screens, favourites and a category's list. Both show WordItem rows in
 * lv_words, use the searching text when empty, and open VocDetailActivity with the idiom's URI
 * under IdiomSearchProvider.wordsUri when a row is tapped.
 */
package com.welvotor.englishidiom;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.dictionary.WordDao;
import app.idiom.ui.IdiomSearchProvider;
import model.WordItem;

@RunWith(RobolectricTestRunner.class)
public class IdiomListsTest {

    static ArrayList<String> shown(ListView list) {
        ArrayList<String> words = new ArrayList<>();
        // Collects the word of each row, in adapter order.
        for (int i = 0; i < list.getAdapter().getCount(); i++) words.add(((WordItem) list.getAdapter().getItem(i)).getWord());
        return words;
    }

    static void assertOpensIdiom(android.app.Activity a, ListView list, int position, String id) {
        // Rows must be built before the item click; the expected data is wordsUri, a slash and the
        // idiom id.
        shadowOf(list).populateItems();
        shadowOf(list).performItemClick(position);
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(VocDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(IdiomSearchProvider.wordsUri + "/" + id, detail.getDataString());
    }

    @Test
    public void favouritesListTheLikedIdiomsOrSayThereAreNone() {
        ActivityController<favoriteActivity> screen = Robolectric.buildActivity(favoriteActivity.class).setup();
        favoriteActivity a = screen.get();
        // The screen takes its title from the idiom app's name.
        assertEquals("English Idioms", a.getTitle().toString()); // the idiom app's name
        TextView empty = a.findViewById(R.id.searching);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("No idiom is added to your favorite. :(", empty.getText().toString());

        // Likes idiom 8 in the database; the pause and resume below make the screen read it again
        // before the check.
        new WordDao(a).updateLike("8", 1);
        screen.pause().resume();
        ListView list = a.findViewById(R.id.lv_words);
        assertEquals("[break a leg]", shown(list).toString());
        assertEquals(View.GONE, empty.getVisibility());
        assertOpensIdiom(a, list, 0, "8");
    }

    @Test
    public void aCategoryListShowsItsIdiomsSortedOrNotFound() {
        ListIdiomsActivity a = Robolectric.buildActivity(ListIdiomsActivity.class,
                new Intent().putExtra("catid", 1)).setup().get();
        ListView list = a.findViewById(R.id.lv_words);
        // Category 1 lists four idioms in alphabetical order; position 1, bring home the bacon,
        // has id 4.
        assertEquals("[a piece of cake, bring home the bacon, in a nutshell, spill the beans]", shown(list).toString());
        assertOpensIdiom(a, list, 1, "4");

        // Category 9 has no idioms here, so the not-found text is shown.
        ListIdiomsActivity none = Robolectric.buildActivity(ListIdiomsActivity.class,
                new Intent().putExtra("catid", 9)).setup().get();
        assertEquals("Can not found the idiom you requested. :(",
                ((TextView) none.findViewById(R.id.searching)).getText().toString());
    }
}
