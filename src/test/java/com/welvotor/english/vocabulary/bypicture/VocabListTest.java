/*
 * Tests the vocabulary list screen for a topic, for Favorites (id 0) and for New words (id -1):
 * row content, empty lists, likes, menu sync, and a list built by VocabListFragment.newInstance.
 * row builds a row straight from the adapter, drawable reads the resource an ImageView was made
 * from, and raw opens the older VocabularyDatabase for writing so a test can set likes and votes
 * before opening a screen. openList marks the topic's sync as not due, so lists start from the
 * stored words, and the like and sync tests wait on the stub server with Await.
 */
package com.welvotor.english.vocabulary.bypicture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import app.model.VocabEntry;
import app.vocabulary.VocabularyDatabase;
import app.vocabulary2.AdConfig;
import app.vocabulary2.AppUtils;
import app.zalvatec.AdManager;
import app.zalvatec.VocabListFragment;
import com.welvotor.english.vocabulary.bypicture.entities.ZalvaTecCatVocDao;
import com.welvotor.english.vocabulary.bypicture.entities.ZalvaTecMeanDao;
import db.DaoSession;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import testutil.Await;

/** The vocabulary list of a topic, of Favorites and of New words. */
@RunWith(RobolectricTestRunner.class)
public class VocabListTest extends PicScreenTest {

    static View row(ZalvaTecListVocabulariesActivity screen, int position) {
        ListView list = screen.findViewById(R.id.list);
        // A null convertView makes the adapter build a new row each call, so the row shows the
        // adapter's current data.
        return list.getAdapter().getView(position, null, list);
    }

    static int drawable(View row, int id) {
        // getCreatedFromResId comes from the drawable's shadow and gives the resource id the
        // drawable was loaded from.
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private VocabularyDatabase raw() {
        VocabularyDatabase dao = new VocabularyDatabase(app).open();
        // Writes through this object need both open and openWritableDatabase.
        dao.openWritableDatabase();
        return dao;
    }

    @Test
    public void topicRowsShowPictureWordLikesNewBadgeAndStars() {
        // Word 12, dog, gets 5 votes, shown later as its like count.
        raw().updateVote(12L, 5, true);
        // Key "11_stars" gives word 11, cat, three stars, so star 3 is on and star 4 off.
        prefs().edit().putInt("11_stars", 3).commit();
        ZalvaTecListVocabulariesActivity screen = openList(2, "Animals");
        ListView list = screen.findViewById(R.id.list);
        assertEquals(7, list.getAdapter().getCount());
        View cat = row(screen, 0);
        assertEquals("cat", ((TextView) cat.findViewById(R.id.lblListHeader)).getText().toString());
        assertEquals(View.VISIBLE, cat.findViewById(R.id.imgNew).getVisibility());
        // The like count is hidden for cat, whose count is 0.
        assertEquals(View.GONE, cat.findViewById(R.id.tvNumbLike).getVisibility());
        assertEquals(R.drawable.ic_favorate_on, drawable(cat, R.id.imgStart3));
        assertEquals(R.drawable.ic_favorate_off, drawable(cat, R.id.imgStart4));
        View dog = row(screen, 1);
        assertEquals("5", ((TextView) dog.findViewById(R.id.tvNumbLike)).getText().toString());
        assertEquals(R.drawable.ic_favorate_off, drawable(dog, R.id.imgStart1));
        // the picture comes from the image server (once drawn) into the cache folder
        File cached = new File(AppUtils.getStoragePath(app) + "/images/cat.png");
        // Drawing the whole window into a small bitmap makes the rows load their pictures; Await
        // repeats the draw until the file is in the cache folder.
        Canvas canvas = new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        Await.until(() -> {
            screen.getWindow().getDecorView().draw(canvas);
            return cached.exists();
        });
    }

    @Test
    public void favoritesNewWordsAndAnEmptyList() {
        ZalvaTecListVocabulariesActivity favorites = openList(0, "Favorites Vocabularies");
        // The title comes from the list itself, not from the intent's title.
        assertEquals("Favorite vocabularies", favorites.getSupportActionBar().getTitle());
        assertEquals(View.VISIBLE, favorites.findViewById(R.id.noword).getVisibility());
        assertEquals(View.GONE, favorites.findViewById(R.id.list).getVisibility());
        // Favorites has no sync item.
        assertFalse(menu(favorites).findItem(R.id.sync).isVisible());

        // Liking word 13, horse, gives Favorites exactly one row on the next open.
        raw().setLiked(13L, true);
        favorites = openList(0, "Favorites Vocabularies");
        assertEquals(1, ((ListView) favorites.findViewById(R.id.list)).getAdapter().getCount());
        assertEquals("horse", ((TextView) row(favorites, 0).findViewById(R.id.lblListHeader)).getText().toString());

        // Id -1 with no title opens the New words list.
        ZalvaTecListVocabulariesActivity recent = openList(-1, null);
        assertEquals("New vocabularies", recent.getSupportActionBar().getTitle());
        ListView list = recent.findViewById(R.id.list);
        assertEquals(21, list.getAdapter().getCount()); // the 21st newest word is the cut-off
        // The newest word, cherry, comes first.
        assertEquals("cherry", ((VocabEntry) list.getAdapter().getItem(0)).getWord());
        // Row 20 is the 21st row, the cut-off, and shows no new badge.
        assertEquals(View.GONE, row(recent, 20).findViewById(R.id.imgNew).getVisibility());
    }

    @Test
    public void newWordsOfTwentyOrFewerAndATopicOfAnUnopenedDatabase() {
        // Deleting word 37 leaves 20 words in the New words list.
        new AdManager(app).getVocabularyStore().getZalvaTecVocDao().deleteByKey(37L);
        ZalvaTecListVocabulariesActivity recent = openList(-1, null);
        assertEquals(20, ((ListView) recent.findViewById(R.id.list)).getAdapter().getCount()); // no 21st: all are new
        assertEquals(0, new VocabularyDatabase(app).getVocabulariesByCategory(2L).size()); // its query fails: tried once more
    }

    @Test
    public void likeTogglesStoresAndSendsTheVote() {
        ZalvaTecListVocabulariesActivity screen = openList(2, "Animals");
        View horse = row(screen, 2);
        // A like is stored at once, before the server answers.
        horse.findViewById(R.id.like).performClick();
        assertEquals("[horse]", raw().getLikedVocabularies().toString());
        TextView count = horse.findViewById(R.id.tvNumbLike);
        // The shown count is replaced by the server's count once it replies.
        Await.until(() -> count.getText().toString().equals("4")); // the server's count: 3 likes and this one
        assertEquals(4, raw().getVocabulary(13).getStatus()); // more than 2 likes: stored
        View fish = row(screen, 5);
        fish.findViewById(R.id.like).performClick();
        TextView fishCount = fish.findViewById(R.id.tvNumbLike);
        Await.until(() -> fishCount.getText().toString().equals("2"));
        assertEquals(View.VISIBLE, fishCount.getVisibility()); // hidden while the count was 0
        assertEquals(0, raw().getVocabulary(16).getStatus()); // 2 likes or fewer: shown, not stored

        // offline: stored, not sent
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(app.CONNECTIVITY_SERVICE);
        // Offline, a second tap on horse unlikes it locally and sends nothing.
        shadowOf(cm).setActiveNetworkInfo(null);
        horse.findViewById(R.id.like).performClick();
        assertEquals("[fish]", raw().getLikedVocabularies().toString()); // horse no longer
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Running pending main-thread tasks leaves the count at 4, since no answer arrives.
        assertEquals("4", count.getText().toString());
    }

    @Test
    public void menuSyncFetchesTheTopicsWordsAndReloads() {
        AdConfig.adsEnabled = false;
        // "lang" in the default preferences picks the language of the meanings the sync fetches.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("lang", "vi").commit();
        ZalvaTecListVocabulariesActivity screen = openList(2, "Animals");
        // With adsEnabled false, the list adds a banner into adView.
        assertEquals(1, ((LinearLayout) screen.findViewById(R.id.adView)).getChildCount()); // the banner
        ListView list = screen.findViewById(R.id.list);
        assertTrue(menu(screen).findItem(R.id.sync).isVisible());
        shadowOf(screen).clickMenuItem(R.id.sync);
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // The sync adds one word, rabbit, so the list grows from 7 to 8.
        Await.until(() -> list.getAdapter().getCount() == 8);
        assertFalse(progress.isShowing());
        assertEquals("rabbit", list.getAdapter().getItem(0).toString()); // ordering 0 comes first
        // The topic's own next-sync key moves into the future.
        assertTrue(prefs().getLong("nextSyncListeningDialogs_2", 0) > System.currentTimeMillis());
        // changed words updated, their meanings in the user's language and their topics stored
        DaoSession store = new AdManager(app).getVocabularyStore();
        assertEquals("The cat is sleeping on the sofa.", store.getZalvaTecVocDao().load(11L).getExamples());
        assertEquals("con thỏ", store.getMeaningDao().queryBuilder().where(ZalvaTecMeanDao.Properties.WordId.eq(18)).unique().getMean());
        // Word 16, fish, is linked to two topics after the sync.
        assertEquals(2, store.getZalvaTecCatVocDao().queryBuilder().where(ZalvaTecCatVocDao.Properties.Voc_id.eq(16)).count()); // fish: Animals, Kitchen
    }

    @Test
    public void listMadeByNewInstanceShowsItsTopic() {
        ZalvaTecListVocabulariesActivity screen = openList(-1, null);
        // commitNow runs the replacement at once, so the new list is in place before the next line
        // reads it.
        screen.getFragmentManager().beginTransaction().replace(R.id.frame_container, VocabListFragment.newInstance(3L)).commitNow();
        ListView list = screen.findViewById(R.id.list);
        assertEquals(7, list.getAdapter().getCount());
        // Topic 3 is Fruits, whose first word is apple.
        assertEquals("apple", list.getAdapter().getItem(0).toString());
    }
}
