/*
 * Downloads vocabulary topics and their words from a web API. They go into the local DAO store and
 * into a separate link database that maps words to topics. onCreate wires the stores and three
 * buttons: one refreshes categories, one schedules a vocabulary download for each active category,
 * and one opens the main screen. Category sync is gated by a stored next-sync time unless forced.
 * A vocabulary load first sets a category's existing words to status 0, then upserts each returned
 * word and rebuilds its topic links. The DAO session, both DAOs and the link database set up in
 * onCreate must exist before any button is used.
 */
package com.welvotor.english.vocabulary.bypicture;

import app.zalvatec.AdManager;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.welvotor.english.vocabulary.bypicture.entities.ZalvaTecCatDao;
import com.welvotor.english.vocabulary.bypicture.entities.ZalvaTecVocDao;

import db.Category;
import db.DaoSession;
import db.Voc;

import app.vocabulary.VocabularyDatabase;

import com.koushikdutta.ion.Ion;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.vocabulary2.AppUtils;

import com.koushikdutta.async.future.FutureCallback;

public class ZalvaTecSetupDatabaseActivity extends AppCompatActivity {
    DaoSession daoSession;
    AppUtils prefs;
    ZalvaTecVocDao vocDao;
    ZalvaTecCatDao catDao;
    /**
     * Static, so the single link database opened in onCreate is reachable without an instance of
     * this activity; errors while opening it are swallowed in onCreate.
     */
    public static VocabularyDatabase linkDb;
    List<Category> categories;
    /**
     * Set true as soon as a vocabulary load is requested and back to false only when that load's
     * progress dialog is dismissed; the early return for offline or a non-positive id leaves it
     * true.
     */
    boolean loadingVocs = false;

    /**
     * Passing showProgress true bypasses the one-day gate and shows a spinner; otherwise the
     * request runs silently and only once the stored next-sync time has passed. Being offline
     * returns before anything is read.
     */
    private void syncCategories(boolean showProgress) {
        if (!prefs.isOnline()) {
            return;
        }

        // check whether the categories should be synced again
        long nextSyncCat = prefs.getPrefLong("nextSyncCat");
        if (nextSyncCat < System.currentTimeMillis() || showProgress) {
            // The dialog is built even when it is not shown, so the callback can dismiss it
            // unconditionally.
            final ProgressDialog progress = new ProgressDialog(this);
            if (showProgress) {
                progress.setMessage("Getting vocabulary topics, please wait...");
                progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progress.setIndeterminate(true);
                progress.show();
            }
            String url = "http://apps.vocab-server.example/api/zalvatec/cats";
            // Expects a JSON array of category objects; a failed request leaves result null, so
            // building the JSONArray throws and one of the catches below logs it, leaving the
            // store unchanged.
            Ion.with(this).load(url).asString().setCallback(new FutureCallback<String>() {
                @Override
                public void onCompleted(Exception e, String result) {
                    try {
                        JSONArray categoryJson = new JSONArray(result);
                        for (int i = 0; i < categoryJson.length(); i++) {
                            JSONObject item = categoryJson.getJSONObject(i);

                            Category categoryEntity = new Category();
                            categoryEntity.setId(item.getLong("id"));
                            categoryEntity.setTitle(item.getString("title"));
                            categoryEntity.setImg(item.getString("img"));
                            categoryEntity.setStatus(item.getInt("status"));
                            // lft and ordering may be JSON null; they are set only when present,
                            // so a null does not make getInt throw and abort the rest of the list.
                            if(!item.isNull("lft")) {
                                categoryEntity.setLft(item.getInt("lft"));
                            }
                            if(!item.isNull("ordering")) {
                                categoryEntity.setOrdering(item.getInt("ordering"));
                            }
                            categoryEntity.setParentId(item.getLong("parent_id"));
                            categoryEntity.setDescription(item.getString("description"));
                            // if we have the category then update else insert new
                            if (catDao.load(categoryEntity.getId()) !=  null) {
                                catDao.update(categoryEntity);
                            } else {
                                catDao.insert(categoryEntity);
                                // The next sync time (now plus 86,400,000 ms, one day) moves
                                // forward only when a new category is inserted; a run that only
                                // updates rows leaves the gate as it was.
                                prefs.setPrefLong("nextSyncCat", System.currentTimeMillis() + 24 * 3600 * 1000L);
                            }
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                    // Clearing the session's cached entities makes later loads read the rows just
                    // written rather than stale objects.
                    daoSession.clear();
                    progress.dismiss();
                }
            });

        }
    }

    private void openMainActivity(){
        Intent intent = new Intent(this, ZalvaTecMainActivityZalvaTec.class);
        startActivity(intent);
    };

    /**
     * Downloads every word of one category and makes it the category's current list. Words already
     * in the category are first set to status 0. Each word the server returns is then upserted
     * with the server's status, so words the server no longer lists stay at 0.
     */
    public void loadVocabularies(final Long catId, final Category category) {
        loadingVocs = true;
        if (!prefs.isOnline() || catId <= 0) {
            return;
        }

        final ProgressDialog progress = new ProgressDialog(this);
        progress.setMessage("Getting vocabularies of " + catId + " from server...");
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setIndeterminate(true);
        progress.show();
        Log.v("Loading_voc_of " + catId, "Start");
        String url = "http://apps.vocab-server.example/api/zalvatec/vocs/" + catId;
        try {
            // The request gives up after 6000 ms, which then arrives in the callback as a non-null
            // exception.
            Ion.with(this).load(url).setHeader("Accept", "application/json").setHeader("Connection", "close").setTimeout(6000).asString().setCallback(new FutureCallback<String>() {
                @Override
                public void onCompleted(Exception e, String result) {
                    // Existing words are demoted only on a successful, non-null response, so a
                    // failed request keeps the old statuses.
                    if (catId != null && e == null && result != null) {
                        Category catIt = catDao.load(catId);
                        List<Voc> batchVocs = catIt.getVocs();
                        for (Voc voc : batchVocs) {
                            voc.setStatus(0);
                            vocDao.update(voc);
                        }
                    }
                    try {
                        // The stamp is three days ahead (3 * 24 * 3600 * 1000 = 259,200,000 ms,
                        // within int range). It is written before parsing, so it is set even if
                        // parsing later fails.
                        prefs.setPrefLong("nextSyncListeningDialogs_" + String.valueOf(catId), System.currentTimeMillis() + 3 * 24 * 3600 * 1000);
                        // Resetting the session drops cached entities, so the loads below read the
                        // database state left by the status updates above.
                        daoSession.reset();
                        JSONArray vocs = new JSONArray(result);
                        for (int i = 0, j = vocs.length(); i < j; i++) {
                            JSONObject vocjs = vocs.getJSONObject(i);
                            int vocId = vocjs.getInt("id");
                            String image = vocjs.getString("image");
                            String title = vocjs.getString("en_us");
                            String description = vocjs.getString("en_us_mean");
                            String en_ex = vocjs.getString("en_us_ex");
                            String en_audio = vocjs.getString("en_us_audio");
                            String en_type = vocjs.getString("en_us_type");
                            String en_pron = vocjs.getString("en_us_pr");
                            int liked = vocjs.getInt("liked");
                            String ukaudio = vocjs.getString("en_uk_audio");
                            String ukpron = vocjs.getString("en_uk_pr");

                            String updated = vocjs.getString("updated");

                            int status = vocjs.getInt("status");
                            final Voc votab = new Voc();

                            votab.setId((long) vocId);
                            votab.setImage(image);
                            votab.setEnUs(title);
                            votab.setEnUsAudio(en_audio);
                            votab.setEnUsPr(en_pron);
                            votab.setEnUkAudio(ukaudio);
                            votab.setEnUkPr(ukpron);
                            votab.setEnUsType(en_type);
                            votab.setEnUsMean(description);
                            votab.setEnUsEx(en_ex);
                            votab.setLiked(liked);
                            if(!vocjs.isNull("ordering")) {
                                votab.setOrdering(vocjs.getInt("ordering"));
                            }
                            votab.setStatus(status);

                            // A new formatter is built per word. If the updated text does not
                            // match the pattern, the date stays unset but the word is still saved.
                            try {
                                SimpleDateFormat simpleDate =  new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                Date upDate = simpleDate.parse(updated);
                                votab.setUpdated(upDate);
                            } catch (ParseException e1) {
                                e1.printStackTrace();
                            }
                            // if we have the vocabulary then update else insert new
                            if (vocDao.load(votab.getId()) != null) {
                                vocDao.update(votab);
                            } else {
                                vocDao.insert(votab);
                            }

                            // All topic links of the word are dropped and rebuilt from the
                            // requested category plus every id in cat_ids, so links to topics the
                            // server no longer lists disappear.
                            linkDb.deleteCategoryLinks(vocId);
                            //add new
                            linkDb.addToCategory(Integer.parseInt(catId.toString()), vocId);
                            JSONArray catIds = vocjs.getJSONArray("cat_ids");
                            for (int c = 0; c < catIds.length(); c++) {
                                linkDb.addToCategory(catIds.getInt(c), vocId);
                            }
                        }
                        // category is used only for the title in this log line.
                        Log.v("Loading_voc_ " + catId + " Complete", category.getTitle() + " Total: " + vocs.length());
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                        Log.e("Loading_voc_ " + String.valueOf(catId) + "Error", "Total: " + e1);
                    } catch (RuntimeException e2) {
                        Log.e("Loading_voc_ " + String.valueOf(catId) + "Error", "Total: " + e2);
                    } catch (Exception e3) {
                        Log.e("Loading_voc_ " + String.valueOf(catId) + "Error", "Total: " + e3);
                    }

                    // Dismissal and clearing loadingVocs happen only while the dialog is still
                    // showing.
                    if (progress != null && progress.isShowing()) {
                        progress.dismiss();
                        loadingVocs = false;
                    }
                }
            });
        } catch (RuntimeException e) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AdManager manager = new AdManager(getApplication());
        // The DAO store comes from AdManager; both DAOs share this session, which the sync
        // callbacks clear or reset.
        daoSession = manager.getVocabularyStore();
        vocDao = daoSession.getZalvaTecVocDao();
        catDao = daoSession.getZalvaTecCatDao();

        try {
            linkDb = new VocabularyDatabase(this);
            linkDb.open();
            linkDb.openWritableDatabase();
        } catch (Exception e) {
            //ko lam gi dc
        }
        prefs = new AppUtils(this);

        setContentView(R.layout.activity_pic_voc_setup_database);

        // Find the Update All Categories button
        findViewById(R.id.loadAllCats).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                syncCategories(true);
            }
        });

        // Find the Update All Vocabularies button
        findViewById(R.id.loadAllVocs).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Loads only active topics (status 1) whose parent id is not 1, ordered by
                // ordering ascending, then lft descending, then title ascending.
                categories = catDao.queryBuilder().where(ZalvaTecCatDao.Properties.Status.eq(1)).where(ZalvaTecCatDao.Properties.Parent_id.notEq(1)).orderAsc(ZalvaTecCatDao.Properties.Ordering).orderDesc(ZalvaTecCatDao.Properties.Lft).orderAsc(ZalvaTecCatDao.Properties.Title).list();
                for (int i = 0; i < categories.size(); i++){
                    Category cat = categories.get(i);
                    // stagger the downloads so that they do not run at once
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadVocabularies(cat.getId(), cat);
                        }
                    }, i * 17000);
                }
            }
        });

        // Find the Open ZalvaTec App button
        findViewById(R.id.openZalvaTec).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMainActivity();
            }
        });
    }
}
