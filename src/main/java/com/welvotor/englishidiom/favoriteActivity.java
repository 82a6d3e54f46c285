/*
 * Lists the idioms the user has marked as favorites and opens the tapped one in VocDetailActivity.
 * onResume reloads the liked words from WordDao each time, so a favorite removed on the detail
 * screen is gone on return. It then rebuilds the VocAdapter and shows a message when the list is
 * empty. The menu's search action is tied to this activity's searchable configuration.
 */
package com.welvotor.englishidiom;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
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
import model.WordItem;
import app.prefs.AppPrefs;
import adapter.VocAdapter;

import java.util.ArrayList;

public class favoriteActivity extends AppCompatActivity {

    AppPrefs appPrefs;
    ListView wordList;
    ArrayList<WordItem>words;
    VocAdapter wordAdapter;
    WordDao wordDb = null;
    private Toolbar toolbar;
    private ActionBar actionBar;
    TextView searchingText;
    private void initActionBar() {
        actionBar = this.getSupportActionBar();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // AppPrefs is only constructed here, before super.onCreate runs.
        appPrefs = new AppPrefs(this);
        super.onCreate(savedInstanceState);
        wordDb = new WordDao(this);
        setContentView(R.layout.activity_searchable_idiom_lib);
        toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        initActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        wordList = findViewById(R.id.lv_words);
        searchingText = findViewById(R.id.searching);
        wordList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes words, the same list the adapter was built from in the latest
                // onResume.
                Intent intent = new Intent(getApplicationContext(), VocDetailActivity.class);
                // The URI is wordsUri with the word id appended, e.g. ".../42". It has no "id"
                // or "word" query parameter, so VocDetailActivity loads it through wordUri and the
                // loader.
                Uri uri = Uri.withAppendedPath(IdiomSearchProvider.wordsUri,String.valueOf(words.get(i).getId()));
                intent.setData(uri);
                startActivity(intent);
            }
        });
        actionBar.setDisplayHomeAsUpEnabled(true);
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.mn_activity_list_idioms, menu);
        SearchManager searchManager =
                (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView =
                (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setSearchableInfo(
                searchManager.getSearchableInfo(getComponentName()));
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();

        // No items are handled here; every selection falls through to the default handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume keeps the list in step with likes changed elsewhere.
        this.words = wordDb.getLikedWords();
        wordAdapter = new VocAdapter(this, this.words);
        wordList.setAdapter(wordAdapter);
        // The "searching" TextView is reused to show the empty-list message, and it is hidden
        // again once any favorite exists.
        if(words.size() == 0){
            searchingText.setVisibility(View.VISIBLE);
            searchingText.setText("No idiom is added to your favorite. :(");
        }else{
            searchingText.setVisibility(View.GONE);
        }
    }
}
