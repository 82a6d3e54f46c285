/*
 * Main screen: shows the vocabulary topics in a grid, opens a topic's word list on tap, and lets
 * the user search, share, sync topics or open store pages from the menu. onCreate wires the shared
 * ad manager, the category repository and the grid adapter in that order, because the adapter is
 * built on the list the repository loads. Later repository changes from sync or search reach the
 * grid through notifyDataSetChanged. The saved grid position in preferences links the tap handler,
 * onCreate and scrollToCategory, so returning to the screen brings the user back to the topic they
 * last opened.
 */
package com.welvotor.english.vocabulary.bypicture;

import app.zalvatec.AdActivity;
import app.zalvatec.AdManager;
import app.vocabulary.CategoryAdapter;
import app.vocabulary2.AdConfig;
import app.vocabulary2.AppUtils;
import com.welvotor.dictionarylibrary.DictionaryController;
import com.welvotor.dictionarylibrary.WordClickListener;
import app.model.CategoriesModel;
import app.model.Callback;

import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.welvotor.english.vocabulary.bypicture.entities.ZalvaTecCatDao;

import com.welvotor.english.vocabulary.bypicture.service.VocabularyNotificationService;

import db.Category;
import db.DaoSession;

import com.mikepenz.iconics.IconicsDrawable;

import java.util.List;
import java.util.Random;

/**
 * Also receives word taps from the dictionary library through WordClickListener, which routes them
 * to the dictionary popup.
 */
public class ZalvaTecMainActivityZalvaTec extends AdActivity implements WordClickListener{
    AdManager adManager;
    DaoSession database;
    ZalvaTecCatDao catDao;
    List<Category> categories;
    /**
     * Chooses both the icon drawn in onResume and the action ourApp takes, so the two stay in
     * step; onResume redraws it as 0, 1 or 2.
     */
    int rateUsVariant = 1;
    CategoriesModel categoryRepository;

    GridView gridView;
    private CategoryAdapter adapter = null;

    DictionaryController dictionary;
    /**
     * Static and replaced on every onCreate, so any code reading it sees the helper of the most
     * recently created instance.
     */
    public static AppUtils prefs;

    private Toolbar toolbar;
    private ActionBar actionBar;

    SearchView searchView;

    // syncronise categories list
    private void syncCategories(boolean force){
        // Does nothing offline; otherwise syncs once the stored next-sync time has passed, or at
        // once when forced from the menu.
        if(prefs.isOnline()){
            if(prefs.getPrefLong("nextSyncCat") < System.currentTimeMillis() || force){
                // The dialog is created on every sync but shown only for a forced sync, so the
                // automatic sync from onCreate runs silently.
                final ProgressDialog progressDialog = new ProgressDialog(this);
                if(force){
                    progressDialog.setMessage("Getting vocabulary topics, please wait...");
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progressDialog.setIndeterminate(true);
                    progressDialog.show();
                }
                categoryRepository.fetchCategories(new Callback<List<Category>>() {
                    @Override
                    public void onError(Exception error) {
                        // On failure the next-sync time is left unchanged, so the next onCreate
                        // while online tries again.
                        if(force){
                            progressDialog.dismiss();
                        }
                    }

                    // On success the grid is redrawn and the next sync is pushed 24 hours ahead
                    // (1000*60*60*24 = 86,400,000 ms, which still fits in an int).
                    @Override
                    public void onSuccess(List<Category> object) {
                        // repaint category list
                        adapter.notifyDataSetChanged();

                        // set next time sync
                        prefs.setPrefLong("nextSyncCat", System.currentTimeMillis() + 1000*60*60*24);

                        if(force){
                            progressDialog.dismiss();
                        }
                    }
                });
            }
        }

    }

    // initialize dictionary
    private void initDictionary(){
        dictionary = new DictionaryController(this);
    }

    private void initActionBar(){
        actionBar = getSupportActionBar();
    }

    /**
     * If the companion app is missing, its store page is opened instead; if it is present, a fixed
     * screen inside it is launched directly with a category id and title as extras.
     */
    private void openVideoApp() {
        String videoApp = "com.welvotor.englishvideo";
        if(!prefs.isAppInstalled(videoApp)){
            try {
                // The market: scheme needs a store app to handle it; ActivityNotFoundException
                // falls back to the same page over the web.
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=com.welvotor.englishvideo")));
            } catch (android.content.ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=com.welvotor.englishvideo")));
            }
        }else{
            // An explicit component is used, so this works only while the other app keeps that
            // activity under that class name.
            Intent intent = new Intent();
            intent.setComponent(new ComponentName("com.welvotor.englishvideo", "com.welvotor.englishvideo.ActivityListPlaylist"));
            intent.putExtra("cat_id", 8L);
            intent.putExtra("cat_title","English Vocabularies - Videos");
            startActivity(intent);
        }
    }

    /**
     * Set by a submitted search, so scrolling does not jump to the saved topic while search
     * results are shown.
     */
    boolean isSearching = false;
    /**
     * A repository position above 0 is used only if it is inside the list (e.g. 12 with 30 topics
     * scrolls; 40 does not); 0 or less falls back to the saved last-tapped position.
     */
    private void scrollToCategory(){
        if(!isSearching){
            int position = categoryRepository.getCategoryPosition(prefs);
            if(position > 0){
                if(position < categories.size())
                    gridView.smoothScrollToPosition(position);
            }else{
                gridView.smoothScrollToPosition(prefs.getPrefInt("cat_pos"));
            }

        }
    }

    public void openDeveloperPage(){
        try {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://developer?id=welvoTor+App")));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/developer?id=welvoTor+App")));
        }

    }

    @Override
    public void onWordClick(String word){
        // Routes the volume keys to the music stream so the user can adjust the pronunciation
        // audio.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        dictionary.showWord(word);
        prefs.setPrefBoolean("remind_lookup", true);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zalvatec_activity_main);

        // set tool bar
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        initActionBar();

        // Must come before the ad and grid setup below, which read preferences.
        prefs = new AppUtils(this);

        // Reuses one AdManager across activities through the static in AdConfig; only the first
        // activity to get here creates it and sets up its database.
        if(AdConfig.adManager != null) adManager = AdConfig.adManager;
        else{
            adManager = new AdManager(this.getApplication());
            adManager.setUpDatabase();
            AdConfig.adManager = adManager;
        }

        // The repository, DAO session and category list all come from the ad manager, so they
        // share its database.
        categoryRepository = CategoriesModel.getInstance(adManager);
        database = adManager.getVocabularyStore();
        catDao = database.getZalvaTecCatDao();
        categories = categoryRepository.loadCategories();

        gridView = (GridView) findViewById(R.id.gridView1);
        // The adapter holds the same list the repository loaded, which is why sync and search only
        // need notifyDataSetChanged to show their changes.
        adapter = new CategoryAdapter(this,categories);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position,
                                    long id) {
                // Saving the tapped position lets setSelection below and scrollToCategory bring
                // the grid back to this topic.
                prefs.setPrefInt("cat_pos", position);
                String catTitle =  categories.get(position).getTitle();

                Intent intent = new Intent(ZalvaTecMainActivityZalvaTec.this,
                        ZalvaTecListVocabulariesActivity.class);
                intent.putExtra("catId", categories.get(position).getId());
                intent.putExtra("catTitle",catTitle);
                startActivity(intent);
            }
        });
        // Restores the last tapped topic when the screen is first built.
        gridView.setSelection(prefs.getPrefInt("cat_pos"));
        gridView.setSelected(true);

        // show interstitial
        if(prefs.canShowAdNow() && prefs.getPrefLong("lastclickad") != 0L ){
            // The chance is read from preferences as a percentage, with the AdConfig value used
            // when none is stored.
            int rate = prefs.getPrefIntWithDefault("adrate_percental",
                    AdConfig.adIntervalSeconds);
            Random rd = new Random();
            // nextInt(100) returns 0 to 99 and the test is <=, so a rate of 30 shows the ad for 31
            // of the 100 values.
            if(rd.nextInt(100) <= rate){
                // After showing, the stored time is moved 15 seconds into the future.
                adManager.showInterstitial(this, prefs);
                //set next time show ad
                prefs.setPrefLong("lastclickad", System.currentTimeMillis() + 15000l);
            }
        }

        initDictionary();
        // Not forced, so it syncs only when the 24-hour interval has passed and shows no progress
        // dialog.
        syncCategories(false);
        startService(new Intent(this, VocabularyNotificationService.class));
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.zalvatec_main_activity, menu);
        // hide buy pro menu
        if (AdConfig.adsEnabled)
            menu.removeItem(R.id.buyPro);
        // The share icon is drawn from an icon font in white at 25 dp instead of a drawable
        // resource.
        MenuItem shareItem = menu.findItem(R.id.share);
        shareItem.setIcon(new IconicsDrawable(this).
                icon(FontAwesome.Icon.faw_share_alt).
                sizeDp(25).color(Color.WHITE));
        // Get the SearchView and set the searchable configuration
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

        MenuItem searchMenu = menu.findItem(R.id.search);

        // The searchable info links the view to this activity's search configuration, read from
        // its component name.
        searchView = (SearchView) searchMenu.getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setQueryHint("Search Topics...");
        Log.v("Uri", getComponentName()+" ");
        searchView.setOnQueryTextListener(
                new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Filtering happens in the repository; the adapter is then told the shared list
                // changed.
                categoryRepository.searchCategories(query);
                adapter.notifyDataSetChanged();
                // An empty or null query clears the flag, so scrollToCategory resumes jumping to
                // the saved topic.
                isSearching = (query != null && !query.isEmpty());

                scrollToCategory();
                // Returning false lets SearchView run its default action after this handler.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
        Log.v("Uri", getComponentName()+" ");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.share:
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                // The store link is built from this app's own package name.
                String shareBody = "This is a  wonderful app for learning English Vocabulary. https://play.google.com/store/apps/details?id=" + getPackageName();
                String shareSub = "English Vocabulary - ZalvaTec";
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareSub);
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(sharingIntent, "Share this app"));
                return true;
            case R.id.buyPro:
                // Opens the listed package if installed, otherwise its store page, through the
                // preferences helper.
                prefs.openAppOrMarket("com.sampledev.photodicpropro");
                return true;
            case R.id.sync:
                // The forced sync skips the 24-hour interval and shows the progress dialog.
                syncCategories(true);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onResume(){
        super.onResume();
        // Runs on every return to the screen, so coming back from a topic scrolls to it again.
        scrollToCategory();

        // nextInt(3) gives 0, 1 or 2: 1 is a video icon, 2 a star, and 0 a cyan robot icon.
        rateUsVariant = new Random().nextInt(3);
        IconicsDrawable iconBuilder = new IconicsDrawable(this)
                .sizeDp(80);
        ImageView rateUsIcon =(ImageView) findViewById(R.id.rateUs);
        try{

            // Errors from the icon library are swallowed, so the view still gets the sized
            // drawable even if setting the icon fails.
            if(rateUsVariant == 1)
                iconBuilder.icon(FontAwesome.Icon.faw_video).color(Color.WHITE);
            else if(rateUsVariant == 2)
                iconBuilder.icon(FontAwesome.Icon.faw_star).color(Color.WHITE);
            else
                iconBuilder.icon(FontAwesome.Icon.faw_android).color(Color.CYAN);
        }catch(Exception e){

        }
        rateUsIcon.setImageDrawable(iconBuilder);
        rateUsIcon.setPadding(20, 20, 20, 20);
        // The banner is requested on each resume whenever the preferences helper allows ads.
        if(prefs.canShowAd())
            adManager.showBanner(this, prefs, AdConfig.admobBannerUnitId);
    }

    /**
     * Uses the variant picked in onResume, matching the icon shown: 1 opens the video app, 2 this
     * app's store page, anything else the developer page.
     */
    public void ourApp(View view){
        if(rateUsVariant == 1)
            openVideoApp();
        else if(rateUsVariant == 2)
            prefs.openMarketPage(getPackageName());
        else
            openDeveloperPage();
    }

}
