/*
 * Downloads the vocabulary entries of one category with Ion, writes them into the local greenDAO
 * store, then reports true or false through a FutureCallback. The constructor resolves the DAOs
 * and, for category ids 1 to 999, the category entity used to deactivate its old entries.
 * loadVocabularies turns each JSON entry into a Voc row, an optional non-English Meaning row and,
 * through saveCategoryVocs, the Voc's category link rows. Entries are written one at a time, so a
 * failure midway leaves the earlier ones stored.
 */
package app.model;

import android.net.Uri;
import android.util.Log;

import app.zalvatec.AdManager;

import com.welvotor.english.vocabulary.bypicture.entities.ZalvaTecCatDao;
import com.welvotor.english.vocabulary.bypicture.entities.ZalvaTecCatVocDao;
import com.welvotor.english.vocabulary.bypicture.entities.ZalvaTecVocDao;

import db.Category;
import db.CategoryVoc;
import db.DaoSession;
import db.Meaning;
import db.Voc;

import com.koushikdutta.ion.Ion;

import org.greenrobot.greendao.AbstractDao;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.koushikdutta.async.future.FutureCallback;

public class VocabLoader {
    private AdManager app;
    DaoSession daoSession;
    ZalvaTecCatDao zalvaTecCatDao;
    ZalvaTecVocDao zalvaTecVocDao;
    /**
     * Null for ids outside 1 to 999, such as the 0 and -1 pseudo-categories, which skips the
     * deactivation step.
     */
    public Category currentCategory;
    Long categoryId;

    public VocabLoader(AdManager app, Long categoryId) {
        this.app = app;
        daoSession = app.getVocabularyStore();
        zalvaTecCatDao  = daoSession.getZalvaTecCatDao();
        zalvaTecVocDao = daoSession.getZalvaTecVocDao();
        // categoryId must be non-null, because it is unboxed for this comparison.
        if (categoryId > 0 && categoryId < 1000) {
            this.currentCategory = zalvaTecCatDao.load(categoryId);
        }
        this.categoryId = categoryId;
    }

    /**
     * The callback gets (null, true) only after every entry is stored; otherwise it gets the
     * exception and false.
     */
    public void loadVocabularies( String lang, final FutureCallback<Boolean> callback) {
        String api = "http://vocab-server.example/api/zalvatec/vocs/";
        String url = api + categoryId;
        // The lang query parameter is added only for a non-null, non-empty value other than en.
        // For example, lang fr with category 12 appends ?lang=fr to the path ending in 12, while
        // en or empty keeps the plain path.
        if(lang != null && !lang.equals("") & !lang.equals("en")){
            Uri.Builder builder = Uri.parse(api + categoryId)
                    .buildUpon()
                    .appendQueryParameter("lang", lang);
            url = builder.build().toString();
        }

        try{

            // Asks for JSON, asks the server to close the connection and gives up after 6000 ms,
            // which arrives as the exception below.
            Ion.with(app.getContext()).load(url)
                    .setHeader("Accept", "application/json")
                    .setHeader("Connection", "close")
                    .setTimeout(6000)
                    .asString()
                    .setCallback(new FutureCallback<String>() {
                        @Override
                        public void onCompleted(Exception e, String data) {
                            // Network or timeout error: nothing is written.
                            if (e != null) {
                                callback.onCompleted(e, false);
                                return;
                            }
                            try {
                                AbstractDao meansDao  = daoSession.getMeaningDao();
                                JSONArray array = new JSONArray(data);
                                int length = array.length();
                                // Old entries are deactivated only when more than 10 come back.
                                // With 11, every Voc linked to the category gets status 0, and
                                // those in the response then get their server status through the
                                // update below. With 10 or fewer, existing statuses are kept.
                                if (length > 10) {
                                    //Mark all existing Vocs of this category as inactive
                                    if (currentCategory != null) {
                                        for (Voc v : currentCategory.getVocs()) {
                                            v.setStatus(0);
                                            zalvaTecVocDao.update(v);
                                        }
                                    }
                                }
                                // Each key read here with a getter is required, and a missing one
                                // throws JSONException and stops the loop, keeping entries already
                                // written; only ordering is optional.
                                for (int i = 0; i < length; i++) {
                                    JSONObject c = array.getJSONObject(i);
                                    int id = c.getInt("id");
                                    String img = c.getString("image");
                                    String en_us = c.getString("en_us");
                                    String en_us_mean = c.getString("en_us_mean");
                                    String en_us_ex = c.getString("en_us_ex");
                                    String en_us_audio = c.getString("en_us_audio");
                                    String en_us_type = c.getString("en_us_type");
                                    String en_us_pr = c.getString("en_us_pr");
                                    int liked = c.getInt("liked");
                                    String en_uk_audio = c.getString("en_uk_audio");
                                    String en_uk_pr = c.getString("en_uk_pr");
                                    String updated = c.getString("updated");
                                    int status = c.getInt("status");

                                    Voc vocab = new Voc();
                                    // The int id is widened to long, the Voc key type.
                                    vocab.setId((long) id);
                                    vocab.setImage(img);
                                    vocab.setEnUs(en_us);
                                    vocab.setEnUsAudio(en_us_audio);
                                    vocab.setEnUsPr(en_us_pr);
                                    vocab.setEnUkAudio(en_uk_audio);
                                    vocab.setEnUkPr(en_uk_pr);
                                    vocab.setEnUsType(en_us_type);
                                    vocab.setEnUsMean(en_us_mean);
                                    vocab.setEnUsEx(en_us_ex);
                                    vocab.setLiked(liked);
                                    if (!c.isNull("ordering")) {
                                        vocab.setOrdering(c.getInt("ordering"));
                                    }
                                    vocab.setStatus(status);
                                    // updated is tried first as a date-time with dashes and
                                    // colons, then in the compact form with literal T and Z; if
                                    // both fail, the Voc's updated value stays unset.
                                    SimpleDateFormat currFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                    try {
                                        vocab.setUpdated(currFormat.parse(updated));
                                    } catch (ParseException e1) {
                                        e1.printStackTrace();
                                        SimpleDateFormat fromFormat = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'");
                                        try {
                                            vocab.setUpdated(fromFormat.parse(updated));
                                        } catch (ParseException e2) {
                                            e2.printStackTrace();
                                        }
                                    }

                                    // Upsert by id: existing rows are overwritten and new ids are
                                    // inserted.
                                    Voc vocab2 = zalvaTecVocDao.load(vocab.getId());
                                    if (vocab2 != null) {
                                        zalvaTecVocDao.update(vocab);
                                    } else {
                                        zalvaTecVocDao.insert(vocab);
                                    }
                                    // The means object is required; a Meaning row with status 1 is
                                    // stored only when its language is not en.
                                    JSONObject meansObject = c.getJSONObject("means");
                                    if (!"en".equals(meansObject.getString("lang"))) {
                                        Meaning meaning = new Meaning();
                                        meaning.setVocId(meansObject.getLong("voc_id"));
                                        meaning.setLang(meansObject.getString("lang"));
                                        meaning.setMean(meansObject.getString("mean"));
                                        meaning.setStatus(1);
                                        meansDao.insertOrReplace(meaning);
                                    }

                                    JSONArray cats = c.getJSONArray("cat_ids");
                                    // An empty cat_ids array leaves the entry's existing category
                                    // links untouched.
                                    if (cats != null && cats.length() > 0) {
                                        saveCategoryVocs(id, cats);
                                    }

                                }
                                callback.onCompleted(null, true);
                            } catch (JSONException ex) {
                                ex.printStackTrace();
                                callback.onCompleted(ex, false);
                            } catch(RuntimeException ex) {
                                callback.onCompleted(ex, false);
                            } catch (Exception ex) {
                                callback.onCompleted(ex, false);
                            }
                        }
                    });

        } catch(RuntimeException ex) {
            callback.onCompleted(ex, false);
        }
    }
    /**
     * Syncs the link rows between one Voc and the ids in categories: first a bulk delete filtered
     * by this Voc and the Cat_id notIn condition, then one upsert per listed category.
     */
    public void saveCategoryVocs(long vocabId, JSONArray categories) {
        //First update deleted
      org.greenrobot.greendao.query.DeleteQuery<CategoryVoc> query = daoSession.queryBuilder(CategoryVoc.class)
                .where(ZalvaTecCatVocDao.Properties.Voc_id.eq(vocabId))
                .where(ZalvaTecCatVocDao.Properties.Cat_id.notIn(categories))
                .buildDelete();
        Log.d("CategoryModel","updateCatVoc: " + query.toString());
        // The bulk delete leaves deleted entities in the session cache, so clearing it makes the
        // lookups below read the table instead of stale cached objects.
        query.executeDeleteWithoutDetachingEntities();
        daoSession.clear();
        try {
            for (int i=0; i < categories.length(); i++) {
                // unique() expects at most one link for each category and Voc pair.
                CategoryVoc catVoc = daoSession.getZalvaTecCatVocDao().queryBuilder()
                        .where(ZalvaTecCatVocDao.Properties.Cat_id.eq(categories.getInt(i)))
                        .where(ZalvaTecCatVocDao.Properties.Voc_id.eq(vocabId))
                        .unique();
                if (catVoc == null) {
                    catVoc = new CategoryVoc();
                }
                catVoc.setCatId(categories.getInt(i));
                catVoc.setVocId(vocabId);
                // A found link keeps its key and is rewritten, and a new one is inserted. Example:
                // Voc 7 with categories [3, 5], where only the 3-7 link exists, rewrites that row
                // and inserts 5-7.
                daoSession.getZalvaTecCatVocDao().insertOrReplace(catVoc);
            }
        } catch (JSONException ex) {
            // A non-integer category id comes out as a RuntimeException, which loadVocabularies
            // reports as (ex, false).
            throw new RuntimeException(ex);

        }
    }

}
