/*
 * Shows the idioms of one category as an alphabetical list. onCreate opens a WordDao and reads the
 * catid extra (default 1), and loadWords fills a VocAdapter, showing a message when the category
 * has no words. Tapping a row opens VocDetailActivity with a content URI built from that word's
 * id. The menu wires a SearchView to this activity's searchable configuration.
 */
package com.welvotor.englishidiom;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import app.dictionary.WordDao;
import app.idiom.ui.IdiomSearchProvider;
import adapter.VocAdapter;
import model.WordItem;
import app.prefs.AppPrefs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ListIdiomsActivity extends AppCompatActivity {

    ListView wordList;
    ArrayList<WordItem> words;
    VocAdapter wordAdapter;
    AppPrefs prefs;
    private ActionBar actionBar;
    private Toolbar toolbar;
    WordDao db = null;
    TextView emptyView;

    /**
     * Replaces words with the category's entries sorted case-insensitively, so apple and Banana
     * sort as apple, Banana. The row click listener indexes this same list, so words and the
     * adapter must stay in step.
     */
    private void loadWords(int cat_id) {
        words = db.getWordsByCategory(cat_id);
        Collections.sort(words, new Comparator<WordItem>() {
            @Override
            public int compare(WordItem lhs, WordItem rhs) {
                return lhs.getWord().compareToIgnoreCase(rhs.getWord());
            }
        });

        wordAdapter = new VocAdapter(this, words);
        wordList.setAdapter(wordAdapter);


        Log.v("query", "error: " + words.size() + "");
        // The empty view is shown with a message when the category returned nothing, and hidden
        // otherwise.
        if (words.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText("Can not found the idiom you requested. :(");
        } else {
            emptyView.setVisibility(View.GONE);
        }

    }

    private void initActionBar() {

        actionBar = getSupportActionBar();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_searchable_idiom_lib);
        toolbar = (Toolbar) findViewById(R.id.tool_bar);

        setSupportActionBar(toolbar);

        initActionBar();

        prefs = new AppPrefs(this);
        // db must exist before loadWords runs later in onCreate.
        db = new WordDao(this);


        actionBar.setDisplayHomeAsUpEnabled(true);

        //view initialize
        wordList = (ListView) findViewById(R.id.lv_words);
        emptyView = (TextView) findViewById(R.id.searching);
        wordList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View arg1, int position,
                                    long id) {
                // Example: a word with id 42 yields wordsUri with the segment 42 appended, which
                // VocDetailActivity receives as its intent data.
                Intent intent = new Intent(getApplicationContext(), VocDetailActivity.class);
                intent.setData(Uri.withAppendedPath(IdiomSearchProvider.wordsUri,
                        String.valueOf(ListIdiomsActivity.this.words.get(position).getId())));
                startActivity(intent);

            }
        });

        // Load the words of the requested category
        Intent intent = getIntent();
        Bundle data = intent.getExtras();
        // IdiomsActivity reads catid as a list position with default 0; here it is passed to
        // getWordsByCategory with default 1. getExtras must not return null, or getInt throws.
        final int catId = data.getInt("catid", 1);
        loadWords(catId);

        actionBar.setDisplayHomeAsUpEnabled(true);


    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_main_actions_idiom_lib, menu);

        // Get the SearchView and set the searchable configuration
        SearchManager searchManager =
                (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        // Assumes current activity is the searchable activity
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

        // Returns the superclass result after adding the search item, so the menu is still shown.
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }
}
