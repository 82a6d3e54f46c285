/*
 * Hosts the word list for one category, chosen by the "catId" and "catTitle" extras, and swaps
 * fragments in frame_container between VocabListFragment, VocabPagerFragment and ConfigFragment.
 * onCreate sets up preferences and the shared AdManager before the activity's own onCreate, opens
 * VocabularyDatabase into the static database field, shows the first list and may start a server
 * sync of the category. catId drives titles and list choice: 0 means favorites, -1 new words,
 * other values a category. Dictionary lookups from tapped words, sharing, the pro-app link and a
 * random interstitial policy hang off the menu and the WordClickListener callback.
 */
package com.welvotor.english.vocabulary.bypicture;

import app.zalvatec.AdActivity;
import app.zalvatec.AdManager;
import app.zalvatec.ConfigFragment;
import app.zalvatec.VocabListFragment;
import app.zalvatec.VocabPagerFragment;
import app.model.VocabLoader;
import app.vocabulary.SearchSuggestionAdapter;
import app.vocabulary.VocabularyDatabase;
import app.vocabulary2.AdConfig;
import app.vocabulary2.AppUtils;
import app.vocabulary2.StringUtil;
import com.welvotor.dictionarylibrary.DictionaryController;
import com.welvotor.dictionarylibrary.WordClickListener;

import db.DaoSession;
import com.mikepenz.iconics.IconicsDrawable;
import com.koushikdutta.async.future.FutureCallback;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.welvotor.english.vocabulary.bypicture.entities.ZalvaTecVocDao;

import java.util.Date;
import java.util.Random;
import java.util.WeakHashMap;

public class ZalvaTecListVocabulariesActivity extends AdActivity implements WordClickListener {
    /**
     * Static; refreshed from the database's updated cutoff in onCreate and after each successful
     * sync.
     */
    public static Date lastSyncDate;
    DaoSession dbSession;
    private CharSequence title;
    StringUtil contentHelper;
    AdManager adManager;
    ZalvaTecVocDao vocDao;
    /**
     * Static and shared by every instance; onResume recreates it when it is null.
     */
    public static AppUtils prefs;
    DictionaryController dictionary;
    private ActionBar actionBar;
    VocabListFragment listFragment;
    VocabLoader syncer;
    public Boolean isListShown = false;
    private Toolbar toolbar;
    /**
     * Filled in showCategoryFragment and reused by onBackPressed for each fragment it creates, so
     * they all carry the same "catID".
     */
    Bundle args = new Bundle();
    private Long catId = 0L;
    private String catTitle = "";
    public int pendingClicks = 0;

    // Database Helper
    public static VocabularyDatabase database;
    public int retryCount = 0;

    /**
     * Preloads an interstitial, then shows it by chance using the "adrate_percental" preference
     * (default AdConfig.adIntervalSeconds), but only once "lastclickad" is nonzero and
     * canShowAdNow allows it.
     */
    private void showAdIfDue() {
        adManager.loadInterstitial(this);
        if (prefs.canShowAdNow() && prefs.getPrefLong("lastclickad") != 0) {
            int add_rate = prefs.getPrefIntWithDefault("adrate_percental", AdConfig.adIntervalSeconds);
            add_rate -= 5;
            Random random = new Random();
            int rand = random.nextInt(100);
            // The rate is reduced by 5 and then by 8, so a stored rate of 50 shows on rand 0 to
            // 37, a 38% chance, and a rate of 12 or below never shows.
            if (rand <= add_rate - 8) {
                adManager.showInterstitial(this, prefs);
                prefs.setPrefLong("lastclickad", System.currentTimeMillis() + 15000l);
            }
        }
    }

    /**
     * Shows the banner, then replaces frame_container with a new VocabListFragment whose "catID"
     * argument and title follow catId.
     */
    private void showCategoryFragment() {
        // Get Categories
        adManager.showBanner(this, prefs, AdConfig.admobBannerUnitId);
        listFragment = new VocabListFragment();
        VocabListFragment.newInstance(catId);
        // 0 selects favorites, -1 new words, and any other value, other negatives included, the
        // category titled by catTitle, whose id is also saved as "catId".
        if (catId == 0) {
            prefs.setPrefInt("cat_pos", 0);
            this.args.putLong("catID", this.catId);
            setTitle("Favorite vocabularies");
        } else if (catId != -1) {
            this.args.putLong("catID", this.catId);
            setTitle(catTitle + " - Vocabulary");
            prefs.setPrefLong("catId", this.catId);
        } else {
            prefs.setPrefInt("cat_pos", 1);
            this.args.putLong("catID", -1l);
            setTitle("New vocabularies");
        }
        listFragment.setArguments(this.args);
        // replace drops whatever fragment was in frame_container.
        getFragmentManager().beginTransaction().replace(R.id.frame_container, listFragment).commit();
    }

    private void initDictionary() {
        dictionary = new DictionaryController(this);
    }

    private void initActionBar() {
        actionBar = getSupportActionBar();
    }

    /**
     * Fetches the category's words from the server behind a spinner, only when online and catId is
     * positive. Automatic calls (fromMenu false) are skipped until the time stored under
     * "nextSyncListeningDialogs_" plus the id has passed; menu calls ignore that time.
     */
    public void syncVocabularies(boolean fromMenu) {
        final ProgressDialog progress;
        if (prefs.isOnline() && catId > 0) {
            if (System.currentTimeMillis() <= prefs.getPrefLong("nextSyncListeningDialogs_" + catId) && !fromMenu)
                return;
            progress = new ProgressDialog(this);
            progress.setMessage("Getting vocabularies from server...");
            progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progress.setIndeterminate(true);
            progress.show();

            String lang = dictionary.getLanguage();
            syncer.loadVocabularies(lang, new FutureCallback<Boolean>() {

                @Override
                public void onCompleted(Exception e, Boolean result) {
                    // On failure the next-sync time is not advanced, so the next automatic call
                    // tries again.
                    if (e != null) {
                        if (progress != null && progress.isShowing())
                            progress.dismiss();
                        return;
                    }

                    // next automatic sync after three days
                    prefs.setPrefLong("nextSyncListeningDialogs_" + catId, System.currentTimeMillis() + 259200000L);
                    // listFragment is set only by showCategoryFragment; after a recreation with
                    // saved state it stays null and no reload happens.
                    if (listFragment != null) {
                        try {
                            lastSyncDate = new Date(Long.parseLong(database.getUpdatedCutoff()));
                        } catch (NumberFormatException e1) {
                            e1.printStackTrace();
                        }
                        listFragment.reloadVocabs();
                    }
                    if (progress != null && progress.isShowing()) {
                        progress.dismiss();
                    }

                }

            });

        }
    }


    /**
     * Tries the store app's market scheme first and falls back to the web page when no activity
     * handles it.
     */
    public void openStorePage(String pack) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri
                    .parse("market://details?id=" + pack)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri
                    .parse("http://play.google.com/store/apps/details?id="
                            + pack)));
        }
    }

    /**
     * A package counts as installed only when it has a launch intent, so installed apps without a
     * launcher activity are treated as absent.
     */
    protected boolean isAppInstalled(String appPackage) {
        PackageManager pm = getPackageManager();
        Intent launchIntent = pm.getLaunchIntentForPackage(appPackage);
        if (launchIntent != null) {
            return true;
        }
        return false;
    }

    public void launchApp(String appPackage) {
        PackageManager manager = getPackageManager();
        Intent i = manager.getLaunchIntentForPackage(appPackage);
        startActivity(i);
    }

    /**
     * Closes the static database before finishing; onBackPressed and onStart's fallback exit
     * through here too.
     */
    @Override
    public void finish() {
        database.close();
        super.finish();
    }

    @Override
    public void onWordClick(String word) {
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        dictionary.showWord(word);
        prefs.setPrefBoolean("remind_lookup", true);
        if (prefs.canShowAdNow()) {
            Random random = new Random();
            // rand below 50 out of 0 to 99 gives a 50% interstitial chance per lookup when
            // canShowAdNow allows it.
            int rand = random.nextInt(100);
            if (rand < 50)
                adManager.showInterstitial(this, prefs);
        }
    }

    /**
     * Back navigates inside frame_container: from ConfigFragment to a pager at the saved
     * "voc_pos", from a list it finishes, and from anything else it returns to a list built from
     * args. Every Exception and NoSuchFieldError is swallowed, so a failure leaves the screen as
     * it was.
     */
    @Override
    public void onBackPressed() {
        try {
            Fragment existingFragment = getFragmentManager().findFragmentById(
                    R.id.frame_container);
            if (existingFragment instanceof ConfigFragment) {
                Fragment fragment = VocabPagerFragment.newInstance(this.catId);
                ((VocabPagerFragment) fragment).setVocabsAndPosition(
                        database.getVocabulariesByCategory(this.catId), prefs.getPrefInt("voc_pos"));
                fragment.setArguments(this.args);
                getFragmentManager().beginTransaction().replace(R.id.frame_container, fragment)
                        .commit();
                return;
            }
            if (existingFragment instanceof VocabListFragment) {
                isListShown = true;
            } else {
                isListShown = false;
            }
            if (isListShown) {
                finish();
            } else {
                Fragment fragment = new VocabListFragment();
                fragment.setArguments(this.args);
                getFragmentManager().beginTransaction().replace(R.id.frame_container, fragment)
                        .commit();
                isListShown = true;
            }
        } catch (Exception e) {
        } catch (NoSuchFieldError e) {

        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Preferences, the shared AdManager, the DAO session and the fullscreen flag are set before
     * super.onCreate so the window flag is in place before the content view; any failure there is
     * ignored.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            prefs = new AppUtils(this);

            // On first run "lastclickad" is set two minutes ahead, which makes it nonzero for
            // showAdIfDue just below.
            if (prefs.getPrefLong("lastclickad") == 0)
                prefs.setPrefLong("lastclickad", System.currentTimeMillis() + 120000l);
            if (AdConfig.adManager != null)
                adManager = AdConfig.adManager;
            else {
                adManager = new AdManager(this.getApplication());
                adManager.setUpDatabase();
                AdConfig.adManager = adManager;
            }

            dbSession = adManager.getVocabularyStore();
            vocDao = dbSession.getZalvaTecVocDao();
            showAdIfDue();

            this.getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } catch (Exception e) {
        }
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // A missing extra gives -1, the new-vocabularies list; cat_pos_id stores 0 for any
        // non-positive id.
        catId = intent.getLongExtra("catId", -1);
        prefs.setPrefLong("cat_pos_id", catId > 0 ? catId : 0);
        catTitle = intent.getStringExtra("catTitle");
        // VocabLoader is bound to catId, so it has to be created after the extra is read.
        syncer = new VocabLoader(adManager, catId);
        this.setContentView(R.layout.zalvatec_activity_list_vocabulary);
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        initActionBar();
        contentHelper = new StringUtil(
                this);
        try {
            database = new VocabularyDatabase(this);
            database.open();
            database.openWritableDatabase();
        } catch (Exception e1) {
        }
        try {
            // A cutoff that does not parse leaves lastSyncDate at its previous value; "updated" holds
            // epoch milliseconds, as greenDAO writes the date.
            lastSyncDate = new Date(Long.parseLong(database.getUpdatedCutoff()));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        try {
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } catch (Exception e) {
        }
        try {
            this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        } catch (Exception ignored) {

        }
        // On recreation the fragment manager restores the previous fragment, so a new list is
        // added only on a fresh start.
        if (savedInstanceState == null) {
            showCategoryFragment();
        }
        initDictionary();
        // Needs dictionary for the language, so it must stay after initDictionary.
        syncVocabularies(false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.zalvatec_main, menu);
        if (AdConfig.adsEnabled)
            menu.removeItem(R.id.buyPro);

        menu.findItem(R.id.share).setIcon(
                new IconicsDrawable(this).icon(FontAwesome.Icon.faw_share_alt).sizeDp(25)
                        .color(Color.WHITE));
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = (SearchView) menu.findItem(R.id.search)
                .getActionView();
        searchView.setSearchableInfo(searchManager
                .getSearchableInfo(getComponentName()));
        searchView.setSuggestionsAdapter(new SearchSuggestionAdapter(this, searchView, searchManager.getSearchableInfo(getComponentName()), new WeakHashMap<>()));
        // Sync is offered only for ids 1 to 999, while syncVocabularies itself accepts any
        // positive id.
        if (catId > 0 && catId < 1000)
            menu.findItem(R.id.sync).setVisible(true);
        else
            menu.findItem(R.id.sync).setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();
        if (id == R.id.share) {
            Intent i = new Intent(Intent.ACTION_SEND);
            i.setType("text/plain");
            String url = "This is a  wonderful app for learning English Vocabulary. https://play.google.com/store/apps/details?id="+getPackageName();

            i.putExtra(Intent.EXTRA_SUBJECT,
                    "English Vocabulary - ZalvaTec");
            i.putExtra(Intent.EXTRA_TEXT, url);
            startActivity(Intent.createChooser(i, "Share this app"));
            return true;
        }
        // Launches the pro app when it has a launch intent, otherwise opens its store page.
        if (id == R.id.buyPro) {
            if (!isAppInstalled("com.example.picturedictionary.pro")) {
                openStorePage("com.example.picturedictionary.pro");
            } else {
                launchApp( "com.example.picturedictionary.pro");
            }
            return true;
        }
        // Sync runs only when this instance created listFragment; the item is then still passed to
        // super.
        if (id == R.id.sync) {
            if (listFragment != null)
                syncVocabularies(true);
            return super.onOptionsItemSelected(item);
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (prefs == null)
            prefs = new AppUtils(this);

    }

    @Override
    protected void onStart() {
        // A NullPointerException from the framework start finishes the activity, which also closes
        // the database.
        try {
            super.onStart();
        } catch (NullPointerException e) {
            finish();
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void setTitle(CharSequence title) {
        this.title = title;
        // actionBar is set in initActionBar from onCreate; setTitle must not be called before that.
        actionBar.setTitle(this.title);
    }


    /**
     * Passes catId as an Integer extra narrowed through its string, while startMatchingGame passes
     * a Long, so each receiver must read the matching type.
     */
    public void startTest(View view) {
        Intent i = new Intent(this, ZalvaTecTestActivity.class);
        i.putExtra("catId", Integer.valueOf(catId.toString()));
        startActivity(i);
    }

    public void startMatchingGame(View view) {
        Intent i = new Intent(this, ZalvaTecMatchGameActivity.class);
        i.putExtra("catId", catId);
        startActivity(i);
    }
}
