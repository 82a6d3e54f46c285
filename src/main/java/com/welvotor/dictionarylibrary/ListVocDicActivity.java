/*
 * Shows the words flagged as favorite in the local VOCABULARY table as a list, opens a tapped word
 * through DictionaryController, and lets the user wipe the table or sync the list with a server.
 * onCreate loads the favorites into vocabularies, a list shared by the adapter, the dismiss
 * listener and the sync callback. Each of these refreshes that list in place and then notifies the
 * adapter. Sync posts the current words with Ion, inserts or updates each returned record by its
 * word, and re-queries the favorites. onCreate must run first, because it sets up prefs, the DAO,
 * the views and the adapter that the menu and sync code use.
 */
package com.welvotor.dictionarylibrary;

import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.welvotor.dictionarylibrary.entities.VocabularyDao;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.welvotor.dictionarylibrary.entities.DaoSession;
import com.welvotor.dictionarylibrary.entities.Vocabulary;

public class ListVocDicActivity extends AppCompatActivity {

    /**
     * The same instance is passed to VocabularyAdapter, so later refreshes refill it with clear
     * and addAll and only replace it when it is null.
     */
    List<Vocabulary> vocabularies;

    ListView vocList;

    DaoSession daoSession;

    VocabularyDao vocabularyDao;

    DictionaryController dictionaryHelper;

    TextView emptyText;

    VocabularyAdapter adapter = null;

    SettingsStore prefs;

    /**
     * Kept as a field so the async callback can log the value that was sent; it is rebuilt on each
     * sync.
     */
    String wordsParam = "";


    public void syncWithServer(){
        // A request is sent only when logged in and with an api_token longer than three
        // characters; otherwise no dialog appears and nothing changes.
        if (!prefs.isLoggedIn()) return;
        String apiToken = prefs.getString("api_token", "");
        if(apiToken.length() > 3) {

            final ProgressDialog progress = new ProgressDialog(this);
            progress.setMessage("Getting vocabularies, please wait!");
            progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progress.setIndeterminate(true);
            progress.show();

            // Each word is URI-encoded and followed by a comma, so "cat" and "ice cream" give
            // "cat,ice%20cream,", and an empty list gives "".
            wordsParam = "";
            for(Vocabulary v: vocabularies){
                wordsParam = wordsParam + Uri.encode(v.getWord()) + ",";
            }

            // Posts the token, the trimmed lang setting and the word list as form fields, and
            // reads the reply as a string together with its response so the status code can be
            // checked in the callback.
            Ion.with(this).load("https://api.dictionary.example/api/looked-up/syncUserWords")
                    .setHeader("Accept", "application/json")
                    .setHeader("Connection", "close")
                    .setBodyParameter("api_token", apiToken)
                    .setBodyParameter("lang", prefs.getSetting("lang", "").trim())
                    .setBodyParameter("vocWords", wordsParam)
                    .asString().withResponse().setCallback(new FutureCallback<Response<String>>() {
                @Override
                public void onCompleted(Exception error, Response<String> response) {

                    // The progress dialog closes whatever the outcome; a call that failed without
                    // a response changes nothing.
                    progress.dismiss();
                    if (error != null) return;
                    Log.v("anserst", response.getHeaders().code() + " code  " + wordsParam);

                    // Only a 200 reply updates anything; on any other status the adapter is not
                    // notified.
                    if(response.getHeaders().code() == 200) {
                        try {
                            Log.v("anserst", response.getResult());
                            JSONArray result = new JSONArray(response.getResult());
                            String mean = "", examples = "", enUsPron = "", enUkPron = "", enUsAudio = "", enUkAudio = "", note = "", word = "";
                            Vocabulary voc = null;
                            final int size = result.length();

                            // Each element needs a "word" object plus "mean", "example" and "note"
                            // keys. A missing key throws JSONException and ends the loop: rows
                            // already written stay written, the favorites are not re-queried, and
                            // the adapter is still notified.
                            for (int i = 0; i < size; i++) {
                                final JSONObject t = result.getJSONObject(i);
                                final JSONObject words = t.getJSONObject("word");
                                word = words.getString("word");
                                // Skips blank words and the text "null", which is what org.json's
                                // getString yields for a JSON null.
                                if(word != null && !word.equals("") && !word.equals("null")) {
                                    mean = t.getString("mean");
                                    examples = t.getString("example");
                                    enUkPron = words.getString("en_uk_pro");
                                    enUkAudio = words.getString("en_uk_audio");
                                    enUsPron = words.getString("en_us_pro");
                                    enUsAudio = words.getString("en_us_audio");
                                    note = t.getString("note");

                                    QueryBuilder<Vocabulary> selectWord = vocabularyDao.queryBuilder()
                                            .where(VocabularyDao.Properties.Word.eq(word));

                                    boolean exists = false;


                                    // Looks the word up first: the first matching row is reused
                                    // and updated, and otherwise a new entity is inserted and gets
                                    // its id on insert.
                                    long total = selectWord.count();
                                    if (total > 0) {
                                        voc = selectWord.list().get(0);
                                        exists = true;
                                    } else {
                                        voc = new Vocabulary();
                                    }


                                    voc.setWord(word);
                                    // Meanings and examples of five characters or fewer are not
                                    // copied, so "hello" is dropped and "hello!" is kept; on an
                                    // existing row the old value then stays.
                                    if (mean != null && mean.length() > 5) voc.setMean(mean);
                                    if (examples != null && examples.length() > 5) voc.setExamples(examples);
                                    // Pronunciations are wrapped in slashes, so "kæt" becomes
                                    // "/kæt/"; empty or "null" values leave the field untouched.
                                    if (enUkPron != null && !enUkPron.equals("null") &&  enUkPron.length() > 0) voc.setEnUkPron("/" + enUkPron + "/");
                                    if (enUsPron != null && !enUsPron.equals("null") && enUsPron.length() > 0) voc.setEnUsPron("/" + enUsPron + "/");
                                    if (enUkAudio != null && !enUkAudio.equals("null") && enUkAudio.length() > 0) voc.setEnUkMp3(enUkAudio);
                                    if (enUsAudio != null && !enUsAudio.equals("null") && enUsAudio.length() > 0) voc.setEnUsMp3(enUsAudio);
                                    // Every synced word is flagged favorite, which puts it in the
                                    // favorites re-query below.
                                    voc.setFavorite(true);
                                    if (exists) {
                                        vocabularyDao.update(voc);
                                    } else {
                                        vocabularyDao.insert(voc);
                                    }

                                }
                            }
                            // The re-query returns all favorites, including local ones the server
                            // did not send back.
                            if(vocabularies != null) {
                                vocabularies.clear();
                                vocabularies.addAll(vocabularyDao.queryBuilder()
                                        .where(VocabularyDao.Properties.Favorite.eq(true)).list());
                            }else{
                                vocabularies = vocabularyDao.queryBuilder()
                                        .where(VocabularyDao.Properties.Favorite.eq(true)).list();
                            }
                            if(vocabularies != null && vocabularies.size() > 0){
                                vocList.setVisibility(View.VISIBLE);
                                emptyText.setVisibility(View.GONE);
                            }else{
                                emptyText.setText("No word is added in the list, please look up and add word to list first!");
                                emptyText.setVisibility(View.VISIBLE);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            Log.v("anserst", e.toString());
                        }

                        // Reached after any 200 reply, whether parsing succeeded or an exception
                        // was caught.
                        adapter.notifyDataSetChanged();

                    }
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_voc_dic);

        // The session, DAO and prefs are created before anything below reads them.
        DictionaryHolder holder = new DictionaryHolder(this);
        daoSession = holder.getDictionary();
        vocabularyDao = daoSession.getVocabularyDao();
        prefs = new SettingsStore(this);

        this.setTitle("Word Lists!");
        vocabularies = vocabularyDao.queryBuilder()
                .where(VocabularyDao.Properties.Favorite.eq(true)).list();
        vocList = (ListView) findViewById(R.id.listVocs);
        emptyText = (TextView)findViewById(R.id.noData);

        // With no favorites, the empty message is shown and the list view is not made visible.
        if(vocabularies.size() <= 0){
            emptyText.setText("No word is added in the list, please look up and add word to list first!");
            emptyText.setVisibility(View.VISIBLE);
        }else{
            vocList.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
        }
        dictionaryHelper = new DictionaryController(this);
        // When the word view is dismissed, favorites are reloaded from the table into the shared
        // list so the list matches the stored rows.
        dictionaryHelper.setDismissListener(new DismissListener() {
            @Override
            public void onDismiss(String word) {
                if(vocabularies != null) {
                    vocabularies.clear();
                    vocabularies.addAll(vocabularyDao.queryBuilder()
                            .where(VocabularyDao.Properties.Favorite.eq(true)).list());
                }else{
                    vocabularies = vocabularyDao.queryBuilder()
                            .where(VocabularyDao.Properties.Favorite.eq(true)).list();
                }
                adapter.notifyDataSetChanged();
            }
        });
        // The adapter gets the same list reference that the refresh code mutates.
        adapter = new VocabularyAdapter(this, vocabularies);
        vocList.setAdapter(adapter);
        vocList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes vocabularies directly, so the adapter must show that list
                // in the same order.
                dictionaryHelper.showWord(vocabularies.get(position).getWord());
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.list_voc_dic, menu);
        // The sync item is hidden while the stored token is shorter than three characters.
        if(prefs.getString("api_token", "").length() < 3){
            menu.findItem(R.id.sync).setVisible(false);
        }else menu.findItem(R.id.sync).setVisible(true);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        if (id == R.id.delete) {
            // deleteAll removes every row in the table, not only favorites; daoSession.clear then
            // empties greenDAO's cached entities so deleted rows are not served from memory.
            vocabularyDao.deleteAll();
            daoSession.clear();
            if(vocabularies != null) vocabularies.clear();
            adapter.notifyDataSetChanged();
            emptyText.setText("No word is added in the list, please look up and add word to list first!");
            emptyText.setVisibility(View.VISIBLE);
            return true;
        }else if (id == R.id.sync){
            syncWithServer();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        // Redraws the list from its current contents whenever the screen returns to the
        // foreground.
        if(adapter != null)
            adapter.notifyDataSetChanged();
        super.onResume();
    }
}
