/*
 * Shows the idiom categories in a grid, opens the idiom list for a tapped category, and keeps the
 * local idiom database in step with a remote service. onCreate builds the views, loads categories
 * from the WordDao and restores the remembered category position from AppPrefs. It then starts the
 * network chain: fetchPromotion stores a promotion payload and an ad rate, and syncIdioms is
 * called from its callback to download idioms changed since the database's last-updated value.
 * Because of that chaining, no sync happens when prefs report being offline. The static database
 * and lastUpdate fields are set here and updated from those callbacks.
 */
package com.welvotor.englishidiom;

import android.app.ActionBar;
import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;

import app.adapter.CategoryAdapter;
import app.dictionary.Category;
import app.dictionary.WordDao;
import app.idiom.ui.AdConfig;
import app.idiom.ui.AdController;
import app.prefs.AppPrefs;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IdiomLibMainActivity extends AppCompatActivity implements ActionBar.OnNavigationListener, InterstitialAdListener {

    private androidx.appcompat.app.ActionBar actionBar;
    AdController adManager;
    /**
     * Static, and replaced on every onCreate; the network callbacks below read and write through
     * whichever instance is current.
     */
    public static WordDao database;
    AppPrefs prefs;
    Promoter promoter;
    private Toolbar toolbar;
    SearchView searchView;
    /**
     * Parsed from the database's most recent update date, or set to the current time when the
     * database has none.
     */
    public static Date lastUpdate;
    ArrayList<Category> categories;
    private InterstitialAd interstitialAd;
    private Long lastAdClick = 0L;
    CategoryAdapter categoryAdapter;
    /**
     * Saved category position plus one, fixed at onCreate and never updated by clicks. The click
     * handler compares against it to decide which position to store.
     */
    int scrollPosition = 0;

    /**
     * A null or empty date string falls back to now. A parse failure only prints the trace, so
     * lastUpdate keeps whatever value it already had.
     */
    private void loadLastUpdate() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            String temp = database.getRecentUpdateDate();
            if (temp == null || temp.equals(""))
                lastUpdate = new Date();
            else
                lastUpdate = dateFormat.parse(temp);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * The Promoter is created even when offline, but the request and the chained sync run only
     * when prefs report being online.
     */
    private void fetchPromotion() {
        promoter = new Promoter(this);
        if (prefs.isOnline()) {
            Ion.with(this).load("http://lessons.example/promote/v1?package=" + getPackageName())
                    .asString()
                    .withResponse()
                    .setCallback(new FutureCallback<Response<String>>() {
                        @Override
                        public void onCompleted(Exception e, Response<String> result) {
                            // A failed or non-200 response leaves the stored "promote" and
                            // "adrate" values untouched.
                            if (result != null && result.getHeaders().code() == 200) {
                                prefs.putString("promote", result.getResult());
                                String body = result.getResult();
                                try {
                                    JSONArray j = new JSONArray(body);
                                    // The ad rate comes from the last element of the array, so
                                    // [{...},{"adrate":5}] stores 5. An empty array makes
                                    // getJSONObject(-1) throw, and the default of 8 set in
                                    // onCreate stays.
                                    JSONObject jsonObject = j.getJSONObject(j.length() - 1);
                                    int adrate = jsonObject.getInt("adrate");
                                    prefs.putInt("adrate", adrate);

                                } catch (JSONException e1) {
                                    e1.printStackTrace();
                                }
                            }
                            // This call is outside the status check, so the idiom sync follows the
                            // promotion request whatever its outcome.
                            syncIdioms();
                        }
                    });
        }
    }

    private void bindRateButton() {
        ImageView rateButton = (ImageView) findViewById(R.id.rate_app);
        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prefs.rateApp();
            }
        });
    }

    private void initActionBar() {
        actionBar = getSupportActionBar();
    }

    /**
     * Posts type=getLatestIdioms and updated=<database last-updated value>, and expects a JSON
     * array with one object per idiom. Each object carries its category, the word fields and a
     * nested "examples" array.
     */
    private void syncIdioms() {
        String lastUpdated = database.getLastUpdated();
        Ion.with(this).load("http://lessons.example/apiidioms")
                .setBodyParameter("type", "getLatestIdioms")
                .setBodyParameter("updated", lastUpdated)
                .asString().withResponse().setCallback(new FutureCallback<Response<String>>() {
            @Override
            public void onCompleted(Exception e, Response<String> result) {
                if (result != null && result.getHeaders().code() == 200) {
                    try {
                        JSONArray j = new JSONArray(result.getResult());
                        int numberNewWords = j.length();
                        for (int i = 0; i < numberNewWords; i++) {
                            JSONObject jo = j.getJSONObject(i);
                            int catID = jo.getInt("cat_id");
                            String catName = jo.getString("cat_title");
                            // The category is saved once per row, so a category shared by several
                            // rows is passed to saveCategory each time.
                            database.saveCategory(catID, catName);
                            int id = jo.getInt("id_id");
                            String word = jo.getString("word");
                            String mean = jo.getString("mean");
                            String example = jo.getString("example");
                            String updated = jo.getString("updated");
                            int is_pro = jo.getInt("is_pro");
                            database.saveWord(id, word, mean, example, updated, catID, is_pro);
                            // A row without "examples" throws JSONException, which stops the loop.
                            // Rows saved before it stay in the database.
                            JSONArray jExampleArr = jo.getJSONArray("examples");
                            int lenExampleArr = jExampleArr.length();
                            if (lenExampleArr > 0) {
                                for (int m = 0; m < lenExampleArr; m++) {
                                    JSONObject jExp = jExampleArr.getJSONObject(m);
                                    int enx_id = jExp.getInt("id");
                                    String enx_eg = jExp.getString("example");
                                    database.saveExample(enx_id, enx_eg);
                                }
                            }
                        }
                        // Counts array rows, so three rows give "3 new idioms are added!" and one
                        // row gives the singular message.
                        if (numberNewWords > 0) {
                            if (numberNewWords == 1)
                                prefs.showToast("1 new idiom is added!");
                            else
                                prefs.showToast(numberNewWords + " new idioms are added!");
                            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            try {
                                // Refreshed only when rows arrived. A null date from the database
                                // throws NullPointerException, which the outer catch absorbs.
                                lastUpdate = dateFormat.parse(database.getRecentUpdateDate());
                            } catch (ParseException e2) {
                                e2.printStackTrace();
                            }
                        }
                    } catch (NullPointerException | JSONException e1) {
                        e1.printStackTrace();
                    }
                }
            }
        });
    }

    public void aboutUs(View v) {
        startActivity(new Intent(IdiomLibMainActivity.this, aboutUsActivity.class));
    }

    @Override
    public void finish() {
        // Cancels the Ion requests started with this activity as their context before the activity
        // finishes.
        Ion.getDefault(this).cancelAll(this);
        super.finish();
    }

    @Override
    public void onAdClicked(Ad arg0) {


    }

    @Override
    public void onAdLoaded(Ad arg0) {

        // Shows the interstitial as soon as it loads and pushes "lastclickad" 20 seconds ahead,
        // the same offset used in onCreate.
        interstitialAd = (InterstitialAd) arg0;
        interstitialAd.show();
        prefs.putLong("lastclickad", System.currentTimeMillis() + 20000L);

    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.idiom_lib_activity_main);
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        initActionBar();
        adManager = (AdController) getApplication();
        adManager.loadInterstitial(this);
        database = new WordDao(this);
        prefs = new AppPrefs(this);
        // Resets the ad rate to 8 at every launch; a successful promotion fetch may overwrite it
        // later.
        prefs.putInt("adrate", 8);
        // Seeds "lastclickad" only when it was never set (0), and only if ads are enabled.
        if (prefs.isAdsEnabled() && prefs.getLong("lastclickad") == 0L)
            prefs.putLong("lastclickad", System.currentTimeMillis() + 20000L);
        categories = database.getAllCategories();
        // With a saved position of 4, scrollPosition becomes 5.
        scrollPosition = prefs.getInt("scrollCatPos", 0) + 1;
        GridView gridView = (GridView) findViewById(R.id.listCats);
        // Highlights the remembered category. A saved position past the end of the list, or an
        // empty list, throws IndexOutOfBoundsException here.
        categories.get(prefs.getInt("scrollCatPos", 0)).setEnabled(true);
        categoryAdapter = new CategoryAdapter(this, categories);
        gridView.setAdapter(categoryAdapter);
        // Moves the highlight from the remembered category to the tapped one and opens
        // IdiomsActivity with the grid position as "catid". It then stores a position to scroll
        // back to: with scrollPosition 5, tapping 7 stores 6 and tapping 3 stores 3.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Category c = categories.get(position);
                categories.get(prefs.getInt("scrollCatPos", 0)).setEnabled(false);
                categories.get(position).setEnabled(true);
                Intent singleArticleIntent = new Intent(IdiomLibMainActivity.this, IdiomsActivity.class);
                singleArticleIntent.putExtra("catid", position);
                startActivity(singleArticleIntent);
                if (position > scrollPosition)
                    prefs.putInt("scrollCatPos", position - 1);
                else
                    prefs.putInt("scrollCatPos", position);
            }
        });
        // Scrolls back to the remembered category.
        gridView.smoothScrollToPosition(prefs.getInt("scrollCatPos", 0));
        adManager.showBanner(this, prefs, AdConfig.bannerAdUnitId);
        // The requests run asynchronously, so loadLastUpdate finishes first and a later sync may
        // replace its value.
        fetchPromotion();
        loadLastUpdate();
        bindRateButton();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_main_actions_idiom_lib, menu);
        // Binds the search view to the searchable configuration declared for this activity's
        // component.
        SearchManager searchManager = (SearchManager) getSystemService(this.SEARCH_SERVICE);
        searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setSearchableInfo(
                searchManager.getSearchableInfo(getComponentName())
        );
        Log.v("Uri", getComponentName() + " ");
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onError(Ad arg0, AdError arg1) {


    }

    @Override
    public void onInterstitialDismissed(Ad arg0) {


    }

    @Override
    public void onInterstitialDisplayed(Ad arg0) {


    }

    @Override
    public void onLoggingImpression(Ad arg0) {


    }

    @Override
    public boolean onNavigationItemSelected(int itemPosition, long itemId) {

        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        // Consumes the search item, since the SearchView itself handles the query.
        if (id == R.id.action_search) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the grid so highlight changes made before leaving for IdiomsActivity show on
        // return.
        categoryAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Only the view with id favorite opens the favorites screen; other views are ignored.
     */
    public void openListArticles(View v) {
        if (v.getId() == R.id.favorite)
            startActivity(new Intent(IdiomLibMainActivity.this, favoriteActivity.class));
    }

    public void ourApp(View v) {
        prefs.openOurApp();
    }
}
