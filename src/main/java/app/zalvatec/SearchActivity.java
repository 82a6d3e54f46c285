/*
 * Search results screen for vocabulary words. An ACTION_VIEW intent, as from a chosen suggestion,
 * is forwarded to ZalvaTecVocDetailActivity with the same data URI and this activity finishes; an
 * ACTION_SEARCH intent starts a CursorLoader on VocabSearchProvider with the query as its
 * selection argument. onLoadFinished turns the cursor into VocabEntry objects sorted by word,
 * fills the list and shows a message when it is empty; onResume re-runs a prefix search directly
 * on VocabularyDatabase once an adapter exists, for example on returning from a detail screen.
 * Tapping a row opens the detail screen for that entry's id.
 */
package app.zalvatec;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.welvotor.english.vocabulary.bypicture.ZalvaTecVocDetailActivity;
import com.welvotor.english.vocabulary.bypicture.R;

import app.model.VocabEntry;

import app.vocabulary.VocabListAdapter;
import app.vocabulary.SearchSuggestionAdapter;
import app.vocabulary.VocabularyDatabase;

import com.mikepenz.iconics.IconicsDrawable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.WeakHashMap;

public class SearchActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Opened in onCreate and used by both the loader path and onResume to turn cursor rows into
     * VocabEntry objects.
     */
    VocabularyDatabase vocabularyQuery = null;
    private String query;
    private ActionBar actionBar;
    private Toolbar toolbar;
    /**
     * Must stay in the same order as the adapter, because a row click looks up its entry here by
     * position.
     */
    ArrayList<VocabEntry> results;
    VocabListAdapter adapter;
    ListView wordList;
    TextView statusText;


    /**
     * Uses loader id 1; if that loader already exists, initLoader keeps it with its original args,
     * so the query is effectively loaded once per activity instance.
     */
    private void runSearch(String s) {
        Bundle args = new Bundle();
        args.putString("query", s);
        
        getSupportLoaderManager().initLoader(1, args, this);
    }
    
    /**
     * Called after setSupportActionBar, so actionBar wraps the toolbar set there.
     */
    private void setUpActionBar(){
    	actionBar = getSupportActionBar();		
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zalvatec_activity_searchable);

        toolbar = (Toolbar) findViewById(R.id.tool_bar);

        setSupportActionBar(toolbar);
        setUpActionBar();

        vocabularyQuery = new VocabularyDatabase(this);
        vocabularyQuery.open();
        vocabularyQuery.openWritableDatabase();
        actionBar.setDisplayHomeAsUpEnabled(true);
        wordList = (ListView) findViewById(R.id.lv_words);
        statusText = (TextView) findViewById(R.id.searching);

        // handle on term click in listview
        wordList.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                Intent intent = new Intent(getApplicationContext(), ZalvaTecVocDetailActivity.class);
                // The data URI is the provider's content URI with the entry id appended as one
                // path segment, e.g. id 42 gives CONTENT_URI/42.
                intent.setData(Uri.withAppendedPath(VocabSearchProvider.CONTENT_URI, String.valueOf(results.get(position).getId())));
                 startActivity(intent);
            }
        });

        // Get the intent, verify the action and get the query
        Intent intent = getIntent();
        // The launching intent is expected to carry an action; an action other than VIEW or SEARCH
        // leaves the list empty with no loader started.
        if (intent.getAction().equals(Intent.ACTION_VIEW)) {
            Intent wordIntent = new Intent(this, ZalvaTecVocDetailActivity.class);
            wordIntent.setData(intent.getData());
            startActivity(wordIntent);
            finish();
        } else if (intent.getAction().equals(Intent.ACTION_SEARCH)) {
            query = intent.getStringExtra(SearchManager.QUERY);
            runSearch(query);
        }
        // Comes after the earlier true, so the screen ends up without an Up arrow.
        actionBar.setDisplayHomeAsUpEnabled(false);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.zalvatec_global, menu);

        // The shared global menu's like item has no use on this screen.
        menu.removeItem(R.id.action_like);


        MenuItem shareItem = menu.findItem(R.id.share);

        // Builds a 25 dp share icon from the FontAwesome font and tints it white.
        IconicsDrawable builder = new IconicsDrawable(this).icon(FontAwesome.Icon.faw_share_alt).sizeDp(25);

        Drawable icon = builder.color(Color.WHITE);
        shareItem.setIcon(icon);

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        View searchMenuView = menu.findItem(R.id.search).getActionView();
        SearchView mSearchView = (SearchView)searchMenuView;
        // Links the SearchView to this activity's searchable configuration; the suggestion adapter
        // gets the same configuration and an empty cache map.
        mSearchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        mSearchView.setSuggestionsAdapter(new SearchSuggestionAdapter(
                this,
                mSearchView,
                searchManager.getSearchableInfo(getComponentName()),
                new WeakHashMap<>()
        ));


        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.search){
            // Returning true lets the SearchView action view handle the tap itself.
            return true;
        }

        if (id == R.id.share) {
            // Shares plain text with a store link built from this app's package name through a
            // chooser.
            Intent share = new Intent(android.content.Intent.ACTION_SEND);
            share.setType("text/plain");
            String shareText = "This is a  wonderful app for learning English Vocabulary. https://play.google.com/store/apps/details?id="+ this.getPackageName();
            share.putExtra(Intent.EXTRA_SUBJECT, "English Vocabulary - ZalvaTec");
            share.putExtra(Intent.EXTRA_TEXT, shareText);

            startActivity(Intent.createChooser(share, "Share this app"));
            return true;
        }



        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        // The title is set before super.onResume, so it is in place when the screen returns.
        if (query != null)
            setTitle("Search: " + query);
        super.onResume();
        // adapter is null until the first onLoadFinished, so the first resume skips this block and
        // the loader fills the list.
        if(adapter != null) {

            // A prefix search straight on the database; unlike the loader path, the results here
            // are not sorted.
            Cursor res = vocabularyQuery.searchByPrefix(new String[]{query});
            res.moveToFirst();
            this.results = new ArrayList<VocabEntry>();
            while (!res.isAfterLast()) {
                VocabEntry entry = vocabularyQuery.readVocabulary(res);
                results.add(entry);
                res.moveToNext();
            }
            res.close();

            this.adapter = new VocabListAdapter(this, this.results);
            wordList.setAdapter(this.adapter);

            // if can not find any word
            if (results.size() == 0) {
                statusText.setVisibility(View.VISIBLE);
                statusText.setText("Can not found the vocabulary you requested. :(");
            }
            else
                statusText.setVisibility(View.GONE);
        }


    }

    @Override
    public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor cursor) {
        // On an empty cursor moveToFirst fails and isAfterLast is true, so the loop adds nothing
        // and the not-found message is shown.
        cursor.moveToFirst();
        this.results = new ArrayList<VocabEntry>();
        while (!cursor.isAfterLast()) {
            VocabEntry entry = vocabularyQuery.readVocabulary(cursor);
            results.add(entry);
            cursor.moveToNext();
        }
        // Case-insensitive order by word, e.g. "apple", "Banana", "cherry"; a null word would
        // throw here.
        Collections.sort(results, new Comparator<VocabEntry>(){
            public int compare(VocabEntry o1, VocabEntry o2) {
                return o1.getWord().compareToIgnoreCase(o2.getWord());
            }
        });
        this.adapter = new VocabListAdapter(this, this.results);
        wordList.setAdapter(this.adapter);

        // if can not find any word
        if (results.size() == 0) {
            statusText.setVisibility(View.VISIBLE);
            statusText.setText("Can not found the vocabulary you requested. :(");
        }
        else
            statusText.setVisibility(View.GONE);
    }

    /**
     * Nothing to release: the adapter holds VocabEntry objects, not the cursor, which the loader
     * closes itself.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Uri uri = VocabSearchProvider.CONTENT_URI;
        // No selection string is given; the query travels as the only selection argument, e.g.
        // "cat" becomes ["cat"], and the provider decides how to match it.
        return new CursorLoader(getBaseContext(), uri, null, null, new String[]{args.getString("query")}, null);
    }


}
