/*
 * Shows idiom search results. A suggestion tap arrives as ACTION_VIEW and is forwarded with its
 * data URI to VocDetailActivity before this screen finishes; a typed query arrives as
 * ACTION_SEARCH and runs through a CursorLoader against IdiomSearchProvider.wordsUri. Loaded rows
 * are copied into WordItem objects with WordDao.cursorToWord, sorted by word ignoring case, and
 * shown in the list, with a message when nothing matched. Tapping a row opens the detail screen
 * for that word's id, and onResume reruns the last query directly through WordDao once results
 * have been shown.
 */
package app.idiom.ui;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import adapter.VocAdapter;
import app.dictionary.WordDao;
import com.welvotor.englishidiom.R;
import com.welvotor.englishidiom.VocDetailActivity;
import model.WordItem;
import app.prefs.AppPrefs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class IdiomSearchActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks<Cursor> {

    private Toolbar toolbar;
    AppPrefs prefs;
    ListView resultList;
    VocAdapter resultAdapter;
    TextView emptyText;
    private ActionBar actionBar;

    WordDao dbHelper = null;
    /**
     * Last query from the search intent; onResume reuses it to rebuild the list.
     */
    private String searchQuery;
    /**
     * Rows in adapter order; the click handler indexes into it by position, so it is replaced
     * together with the adapter.
     */
    ArrayList<WordItem> results;

    private void search(String query) {
        Bundle args = new Bundle();
        args.putString("query", query);
        // initLoader creates loader 1 with these args only if it does not exist yet; an existing
        // loader 1 is kept and its last result redelivered.
        getSupportLoaderManager().initLoader(1, args, this);

    }

    private void initActionBar() {
        // Called after setSupportActionBar so the toolbar is the action bar returned here.
        actionBar = getSupportActionBar();
    }


    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // here we launch the query in background

        Uri toRetrieve = IdiomSearchProvider.wordsUri;
        // The query is the only selection argument; for wordsUri the provider hands selectionArgs
        // straight to WordDao.searchWords, and projection, selection and sort order stay null.
        String query = args.getString("query");
        // CursorLoader runs the provider query off the main thread and delivers the cursor to
        // onLoadFinished.
        return new CursorLoader(getBaseContext(), toRetrieve, null, null,
                new String[]{query}, null);

    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // A null cursor, which the provider returns for an unmatched URI, leaves the list as it
        // was.
        if (null == data) return;
        // On an empty cursor moveToFirst fails and isAfterLast is already true, so the loop adds
        // nothing and the empty message is shown.
        data.moveToFirst();
        results = new ArrayList<WordItem>();

        while (!data.isAfterLast()) {
            WordItem itemRow = dbHelper.cursorToWord(data);
            results.add(itemRow);
            data.moveToNext();
        }
        // Sorting ignores case: "Hit the sack" and "break the ice" come out as "break the ice",
        // "Hit the sack", whereas a plain compareTo would put the capital H first.
        Collections.sort(results, new Comparator<WordItem>() {
            @Override
            public int compare(WordItem one, WordItem two) {
                return one.getWord().compareToIgnoreCase(two.getWord());
            }
        });
        // A new adapter over the new list keeps row positions matching results for the click
        // handler.
        resultAdapter = new VocAdapter(this,
                results);
        Log.v("resume", "do search" + searchQuery);

        resultList.setAdapter(resultAdapter);
        if (results.size() == 0) {
            emptyText.setVisibility(View.VISIBLE);
            emptyText.setText("Can not found the idiom you requested. :(");
        } else {
            emptyText.setVisibility(View.GONE);
        }
    }


    /**
     * Rows were already copied into WordItems in onLoadFinished, so nothing here still refers to
     * the cursor on reset.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        prefs = new AppPrefs(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_searchable_idiom_lib);

        toolbar = findViewById(R.id.tool_bar); // Attaching the layout to the toolbar object
        setSupportActionBar(toolbar);
        initActionBar();

        // The WordDao must exist before any load finishes, since onLoadFinished and onResume use
        // it to turn rows into WordItems.
        dbHelper = new WordDao(this);
        actionBar.setDisplayHomeAsUpEnabled(true);
        resultList = findViewById(R.id.lv_words);
        emptyText = findViewById(R.id.searching);
        resultList
                .setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(android.widget.AdapterView<?> parent,
                                            View view, int position, long id) {
                        Intent vocDetailIntent = new Intent(
                                getApplicationContext(),
                                VocDetailActivity.class);
                        // Builds wordsUri plus the word id, e.g. .../countries/42, which the
                        // provider matches as a single-word lookup. Indexing results by position
                        // works because the adapter was built from that same list.
                        vocDetailIntent
                                .setData(Uri.withAppendedPath(
                                        IdiomSearchProvider.wordsUri,
                                        String.valueOf(results.get(position)
                                                .getId())));
                        startActivity(vocDetailIntent);

                    }

                });
        // Get the intent, verify the action and get the query
        Intent intent = getIntent();
        // Only these two actions are handled; any other non-null action leaves the list empty with
        // no search run.
        if (intent.getAction().equals(Intent.ACTION_VIEW)) {
            // handles a click on a search suggestion; launches activity to show
            // word
            Intent wordDetailIntent = new Intent(this, VocDetailActivity.class);
            wordDetailIntent.setData(intent.getData());
            startActivity(wordDetailIntent);
            // Finishing removes this screen, so Back from the detail screen skips past it.
            finish();
        } else if (intent.getAction().equals(Intent.ACTION_SEARCH)) {
            // handles a search query
            searchQuery = intent.getStringExtra(SearchManager.QUERY);
            search(searchQuery);
        }
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    //Bind options menu to the view
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the options menu from XML
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.activity_main_actions_idiom_lib, menu);
        // Get the SearchView and set the searchable configuration
        SearchManager searchManager = (SearchManager) this.getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        // Ties the toolbar SearchView to the searchable configuration registered for this
        // activity's component, so new queries come back as search intents.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        //noinspection SimplifiableIfStatement
        if (id == R.id.action_search) {
            // Returning true consumes the tap; the SearchView action view expands by itself.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // resultAdapter stays null until the first load finishes, so the first resume skips this
        // and leaves the work to the loader; later resumes, such as returning from the detail
        // screen, rebuild the list.
        if (resultAdapter != null) {
            // This calls WordDao.searchWords synchronously on the main thread, the same call the
            // provider makes for wordsUri, so results match a loader query for the same text.
            Cursor result = dbHelper.searchWords(new String[]{searchQuery});
            result.moveToFirst();
            results = new ArrayList<WordItem>();

            while (!result.isAfterLast()) {
                WordItem itemRow = dbHelper.cursorToWord(result);
                results.add(itemRow);
                result.moveToNext();
            }
            // Unlike the loader's cursor, this one is owned here and closed once its rows are
            // copied.
            result.close();
            resultAdapter = new VocAdapter(this, results);
            resultList.setAdapter(resultAdapter);
            if (results.size() == 0) {
                emptyText.setVisibility(View.VISIBLE);
                emptyText.setText("Can not found the idiom you requested. :(");
            } else {
                emptyText.setVisibility(View.GONE);
            }

        }
    }
}
