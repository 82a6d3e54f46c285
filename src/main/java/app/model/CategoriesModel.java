/*
 * Serves the category list from one process-wide instance that caches it in a shared mutable list.
 * loadCategories and searchCategories query the local greenDAO category table and refill that same
 * list in place. loadCategories also puts two synthetic entries at its front. getCategoryPosition
 * checks saved preferences against whatever the list currently holds. fetchCategories downloads
 * categories with Ion, upserts them into the table and answers the Callback with a fresh
 * loadCategories result.
 */
package app.model;

import android.util.Log;

import app.zalvatec.AdManager;
import app.vocabulary2.AppUtils;

import com.welvotor.english.vocabulary.bypicture.entities.ZalvaTecCatDao;

import db.Category;
import db.DaoSession;

import com.koushikdutta.ion.Ion;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.koushikdutta.async.future.FutureCallback;

public class CategoriesModel {

    /**
     * Cached result of the last load or search. It is null until one of them runs; after that it
     * stays the same list object, refilled in place, so callers holding the returned reference see
     * later reloads and searches.
     */
    List<Category> categories;
    private AdManager app;
    DaoSession daoSession;
    ZalvaTecCatDao zalvaTecCatDao;

    private CategoriesModel(AdManager app) {
        this.app = app;
        daoSession = app.getVocabularyStore();
        zalvaTecCatDao = daoSession.getZalvaTecCatDao();
    }

    private static CategoriesModel instance;

    /**
     * Creates the single instance lazily on the first call; later calls return it and ignore their
     * app argument.
     */
    public static CategoriesModel getInstance(AdManager app) {
        if (instance == null) {
            instance = new CategoriesModel(app);
        }
        return instance;
    }

    public Category getCategoryById(Long categoryId) {
        return zalvaTecCatDao.load(categoryId);
    }

    /**
     * Picks the list index to restore: first the index of the category whose id is saved under
     * cat_pos_id, then the raw index saved under cat_pos, else 0. Each must be above 0 and below
     * the list size, and a null cache gives 0. Example: with 7 entries, a saved id found at index
     * 4 gives 4; a missing id (index -1) with cat_pos 9 is out of range, so the result is 0.
     */
    public int getCategoryPosition(AppUtils utils) {
        int position = utils.getPrefIntWithDefault("cat_pos", 0);
        long categoryId = utils.getPrefLong("cat_pos_id");
        Category category = instance.getCategoryById(categoryId);
        int position2 = categories != null ? categories.indexOf(category) : -1;
        if (categories != null) {
            if (position2 > 0 && position2 < categories.size()) {
                return position2;
            }

            if (position > 0 && position < categories.size()) {
                return position;
            }
        }

        return 0;

    }

    public List<Category> loadCategories() {

        if (categories == null) {
            // Only active categories (status 1) whose parent_id is not 1, sorted by ordering
            // ascending, then lft descending, then title ascending.
            categories = zalvaTecCatDao.queryBuilder().where(ZalvaTecCatDao.Properties.Status.eq(1))
                    .where(ZalvaTecCatDao.Properties.Parent_id.notEq(1))
                    .orderAsc(ZalvaTecCatDao.Properties.Ordering)
                    .orderDesc(ZalvaTecCatDao.Properties.Lft)
                    .orderAsc(ZalvaTecCatDao.Properties.Title)
                    .list();

        } else {
            List<Category> categories2 = zalvaTecCatDao.queryBuilder().where(ZalvaTecCatDao.Properties.Status.eq(1))
                    .where(ZalvaTecCatDao.Properties.Parent_id.notEq(1))
                    .orderAsc(ZalvaTecCatDao.Properties.Ordering)
                    .orderDesc(ZalvaTecCatDao.Properties.Lft)
                    .orderAsc(ZalvaTecCatDao.Properties.Title)
                    .list();
            // Refills in place rather than reassigning, so the list object callers already hold
            // gets the new rows.
            this.categories.clear();
            this.categories.addAll(categories2);
        }

        Category empty = new Category();
        empty.setId(0L); // the list and VocabularyDatabase read id 0 as the favorites
        empty.setTitle("Favorites Vocabularies");

        Category empty2 = new Category();
        // Id -1 marks the New Vocabularies pseudo-category; like id 0 it has no table row, and
        // VocabLoader loads a category entity only for ids 1 to 999.
        empty2.setId(-1L);
        empty2.setTitle("New Vocabularies");
        // Added after the query, so N matching rows give N+2 entries, with Favorites at index 0
        // and New at index 1.
        this.categories.add(0, empty);
        this.categories.add(1, empty2);

        Log.d("CategoriesModel", "loadCats() returned: " + this.categories.size() + " value: " + this.categories);
        return categories;

    }

    /**
     * Same filter and sort as loadCategories plus a keyword test: the title contains the keyword
     * anywhere, or the description starts with it. For "fruit", title "Tropical fruit" matches, as
     * does description "fruit and nuts", but description "fresh fruit" alone does not. The results
     * overwrite the cache that loadCategories fills.
     */
    public List<Category> searchCategories(String keyword) {

        if (categories == null) {
            categories = zalvaTecCatDao.queryBuilder().where(ZalvaTecCatDao.Properties.Status.eq(1))
                    .where(ZalvaTecCatDao.Properties.Parent_id.notEq(1))
                    .whereOr(ZalvaTecCatDao.Properties.Title.like("%" + keyword + "%"),
                            ZalvaTecCatDao.Properties.Description.like(keyword + "%"))
                    .orderAsc(ZalvaTecCatDao.Properties.Ordering)
                    .orderDesc(ZalvaTecCatDao.Properties.Lft)
                    .orderAsc(ZalvaTecCatDao.Properties.Title)
                    .list();

        } else {
            List<Category> categories2 = zalvaTecCatDao.queryBuilder().where(ZalvaTecCatDao.Properties.Status.eq(1))
                    .where(ZalvaTecCatDao.Properties.Parent_id.notEq(1))
                    .whereOr(ZalvaTecCatDao.Properties.Title.like("%" + keyword + "%"),
                            ZalvaTecCatDao.Properties.Description.like(keyword + "%"))
                    .orderAsc(ZalvaTecCatDao.Properties.Ordering)
                    .orderDesc(ZalvaTecCatDao.Properties.Lft)
                    .orderAsc(ZalvaTecCatDao.Properties.Title)
                    .list();
            this.categories.clear();
            this.categories.addAll(categories2);
        }

        // An empty keyword matches every non-null title, so only a blank search gets the two
        // pseudo-categories, as loadCategories does.
        if (keyword.isEmpty()) {
            Category empty = new Category();
            empty.setId(0L); // the list and VocabularyDatabase read id 0 as the favorites
            empty.setTitle("Favorites Vocabularies");

            Category empty2 = new Category();
            empty2.setId(-1L);
            empty2.setTitle("New Vocabularies");
            this.categories.add(0, empty);
            this.categories.add(1, empty2);
        }

        Log.d("CategoriesModel", "loadCats() returned: " + this.categories.size() + " value: " + this.categories);
        return categories;

    }

    /**
     * Returns at once and answers through callback later; a network failure goes to onError and
     * leaves the table untouched.
     */
    public void fetchCategories(final Callback<List<Category>> callback) {
        String url = "http://vocab-server.example/api/zalvatec/cats";

        Ion.with(app.getContext()).load(url)
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String data) {
                        Log.d("CategoriesModel", "onCompleted() returned: " + e);
                        if (e != null) {
                            callback.onError(e);
                            return;
                        }
                        JSONArray array = null;
                        try {
                            // Each element needs id, title, img, status, parent_id and
                            // description. A missing key throws JSONException, which ends the
                            // loop, keeps rows already written and reports onError. lft and
                            // ordering stay unset when absent or null.
                            array = new JSONArray(data);
                            int length = array.length();
                            for (int i = 0; i < length; i++) {
                                JSONObject c = array.getJSONObject(i);
                                long id = c.getLong("id");
                                String title = c.getString("title");
                                String img = c.getString("img");
                                int status = c.getInt("status");
                                Category saveCategory = new Category();
                                saveCategory.setId(id);
                                saveCategory.setTitle(title);
                                saveCategory.setImg(img);
                                saveCategory.setStatus(status);
                                if (!c.isNull("lft")) {
                                    saveCategory.setLft(c.getInt("lft"));
                                }
                                if (!c.isNull("ordering")) {
                                    saveCategory.setOrdering(c.getInt("ordering"));
                                }
                                saveCategory.setParentId(c.getLong("parent_id"));
                                saveCategory.setDescription(c.getString("description"));
                                // Upsert by id: an existing row is overwritten with the server
                                // values, otherwise a new row is inserted.
                                Category vocCat = zalvaTecCatDao.load(saveCategory.getId());
                                if (vocCat != null) {
                                    zalvaTecCatDao.update(saveCategory);
                                } else {
                                    zalvaTecCatDao.insert(saveCategory);
                                }
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                            callback.onError(e1);
                            return;
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            callback.onError(ex);
                            return;
                        }

                        // Reached only when every element was stored; the caller gets the reloaded
                        // cached list, pseudo-categories included.
                        callback.onSuccess(loadCategories());

                    }
                });


    }

}
