/*
 * Gathers the app's ad and content helpers: Google Mobile Ads banners and interstitials, word
 * meanings fetched from and sent to a server through Ion, cached picture loading, and the greenDAO
 * session. The constructor stores the context (also as a static app context) and runs
 * setUpDatabase, which opens the database, creates tables, adds ordering columns and initializes
 * MobileAds, so the session is ready once construction ends. Interstitial state lives in
 * interstitialAd and interstitialLoading: loadInterstitial fills the ad, showInterstitial shows
 * it, the show callback clears it, and dismissal starts the next load. The static foreground flag
 * is set only by the activity lifecycle calls.
 */
package app.zalvatec;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.BaseAdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.welvotor.english.vocabulary.bypicture.ZalvaTecImageFullActivity;
import com.welvotor.english.vocabulary.bypicture.R;
import com.welvotor.english.vocabulary.bypicture.entities.ZalvaTecCatDao;
import com.welvotor.english.vocabulary.bypicture.entities.ZalvaTecMeanDao;
import com.welvotor.english.vocabulary.bypicture.entities.ZalvaTecVocDao;
import com.welvotor.english.vocabulary.bypicture.entities.SpeakingTestDao;

import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;

import app.vocabulary2.AdConfig;
import app.vocabulary2.AppUtils;
import app.vocabulary2.VocabularyDatabaseHelper;

import db.DaoMaster;
import db.DaoSession;
import db.Meaning;

import org.greenrobot.greendao.database.Database;

import com.koushikdutta.async.future.FutureCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class AdManager {
    /**
     * Static, and overwritten by each new AdManager, so it holds the context of the most recently
     * constructed instance.
     */
    private static Context appContext;

    boolean bannerLoading = false;

    /**
     * Set true when an interstitial starts showing and back to false when it is dismissed.
     */
    public boolean fullScreenShowing = false;
    /**
     * The loaded interstitial that has not been shown yet; null when none is held, and it is
     * cleared as soon as an ad is shown or fails to show.
     */
    InterstitialAd interstitialAd;
    /**
     * True while an InterstitialAd.load call is pending; both load callbacks reset it, so a failed
     * load does not block later attempts.
     */
    boolean interstitialLoading = false;
    private static boolean activityInForeground = false;
    private Context context;

    public static void activityPaused() {
        AdManager.activityInForeground = false;
    }

    public static void activityResumed() {
        AdManager.activityInForeground = true;
    }

    public static Context getAppContext() {
        return AdManager.appContext;
    }

    public static boolean isActivityInForeground() {
        return AdManager.activityInForeground;
    }

    /**
     * Database setup and MobileAds initialization run synchronously on the calling thread before
     * the constructor returns.
     */
    public AdManager(Context context) {
        this.context = context;
        AdManager.appContext = context;

        setUpDatabase();
    }

    /**
     * Shows a banner ad when the settings allow it.
     */

    public void showBanner(final Activity activity, AppUtils settings, String admobUnitId) {
        // The current layout must contain a LinearLayout with id adView; clearing it first keeps
        // repeated calls from stacking several banners in it.
        final LinearLayout adView = (LinearLayout) activity.findViewById(R.id.adView);
        adView.removeAllViews();

        // When settings forbid ads, the container is hidden and no AdView is created or requested.
        if (!settings.canShowAd()) {
            adView.setVisibility(View.GONE);
            return;
        }

        adView.setVisibility(View.VISIBLE);
        // The primary_dark background set just below replaces this one; this one remains only if
        // that call throws.
        adView.setBackgroundResource(R.color.primary_light);
        // Keeps room for a standard banner before it loads, e.g. 55 dp at density 2.0 gives 110
        // px.
        adView.setMinimumHeight(dpToPx(55, activity));

        try{
            adView.setBackgroundResource(R.color.primary_dark);
        } catch (Exception ecd){}

        AdListener adListener = new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                super.onAdFailedToLoad(adError);
                Log.v("ZALVATECAppAds", adError.getMessage() + " " + adError.getCode());
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }
        };

        // A new AdView is created on every call; the previous one was removed from the container
        // above.
        BaseAdView adViewAd = new AdView(activity);
        AdRequest adRequest = new AdRequest.Builder().build();

        try {
            Random rnd = new Random();
            // nextInt(100) returns 0 to 99, so values 0 to 49 pick the adaptive size and 50 to 99
            // the fixed banner, an even split; if computing the adaptive size throws, the fixed
            // banner is used.
            int chanceA = rnd.nextInt(100);
            if (chanceA < 50) {
                adViewAd.setAdSize(getAdaptiveBannerSize(activity));
            } else {
                adViewAd.setAdSize(AdSize.BANNER);
            }
        } catch (Exception e) {
            adViewAd.setAdSize(AdSize.BANNER);
        }

        // The SDK needs both the size and the unit id set before loadAd; the view is attached to
        // the container first so the loaded banner appears in place.
        adViewAd.setAdUnitId(admobUnitId);
        adView.addView(adViewAd);
        adViewAd.loadAd(adRequest);

        adViewAd.setAdListener(adListener);


    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating, e.g. 55 dp at density 2.625
     * gives 144.375 + 0.5 = 144.875, then 144; if the display metrics cannot be read, dp is used
     * as a pixel count.
     */
    public int dpToPx(float dp, Context context){
        float px;
        try{
            float density = context.getResources().getDisplayMetrics().density;
            px = dp * density + 0.5f;
        }catch(Exception e){
            px = (int) dp;
        }
        return (int) px;
    }

    public Context getContext() {
        return context;
    }

    private DaoSession vocabularyStore;

    public DaoSession getVocabularyStore() {
        return vocabularyStore;
    }

    /**
     * Only runs for a non-null, non-empty language other than "en"; English needs no lookup. Sends
     * the word id and language as body parameters with a 6 second timeout, and on an HTTP 200
     * reply stores the meaning and shows it in the given TextView.
     */
    public void loadMeaning(String id, final String lang, final TextView textToDisplayMeaning) {
        if(lang != null && !lang.equals("") && !lang.equals("en")) {
            Ion.with(context)
                    .load("http://apps.vocab-server.example/api/zalvatec/get-word-mean")
                    .setHeader("Accept", "application/json")
                    .setHeader("Connection", "close")
                    .setTimeout(6000)
                    .setBodyParameter("id", id)
                    .setBodyParameter("lang", lang)
                    .asString()
                    .withResponse()
                    .setCallback(new FutureCallback<Response<String>>() {
                        @Override
                        public void onCompleted(Exception e, Response<String> stringHttpResponse) {
                            // A null response (e.g. a network failure or timeout) or any status
                            // other than 200 is ignored, so the TextView keeps its previous text.
                            if (stringHttpResponse != null && stringHttpResponse.getHeaders().code() == 200) {
                                String result = stringHttpResponse.getResult();
                                try {
                                    // A malformed body or a missing voc_id or mean field throws
                                    // before anything is stored, so neither the database nor the
                                    // TextView changes.
                                    JSONObject jobj = new JSONObject(result);

                                    Meaning m = new Meaning();
                                    m.setVocId(jobj.getLong("voc_id"));
                                    m.setLang(lang);
                                    m.setMean(jobj.getString("mean"));
                                    m.setStatus(1);

                                    // insertOrReplace overwrites any existing row with the same
                                    // key instead of failing on a duplicate.
                                    vocabularyStore.getMeaningDao().insertOrReplace(m);

                                    textToDisplayMeaning.setText("Meaning: " + m.getMean());
                                }
                                catch (JSONException e1) {
                                    e1.printStackTrace();
                                }catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                            }
                        }
                    });


        }
    }

    public AdSize getAdaptiveBannerSize(Activity activity){
        DisplayMetrics outMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = activity.getResources().getDisplayMetrics().density;

        // Converts the screen width from pixels to dp, which the adaptive size call expects, e.g.
        // 1080 px at density 2.625 gives 411 dp.
        int adWidth = (int) (widthPixels/density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
    }

    /**
     * Starts at most one load at a time: nothing happens while a load is pending or while an ad is
     * already held, and a null context is ignored.
     */
    public void loadInterstitial(Context context){

        if (AdConfig.adsEnabled) {
            return;
        }

        if(context == null){
            return;
        }

        if(!interstitialLoading && this.interstitialAd == null) {
            this.interstitialLoading = true;
            AdRequest adRequest = new AdRequest.Builder().build();
            // The callbacks write back to this instance's fields, so the result is stored only
            // when the load finishes, not when this method returns.
            InterstitialAd.load(context, AdConfig.admobRewardedUnitId, adRequest, new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(InterstitialAd interstitialAd) {
                    AdManager.this.interstitialLoading = false;
                    AdManager.this.interstitialAd = interstitialAd;
                    Log.d("ZALVATECAppAds", "The ad loaded!");
                    super.onAdLoaded(interstitialAd);
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    AdManager.this.interstitialLoading = false;
                    AdManager.this.interstitialAd = null;
                    Log.d("ZALVATECAppAds", "The ad failed to load. " + loadAdError.getCode() + loadAdError.getMessage());
                    super.onAdFailedToLoad(loadAdError);
                }
            });
        }
    }

    /**
     * Shows the held interstitial when none is loading and settings.canShowAdNow() allows it; when
     * no ad is held it starts a load instead, so a later call can show it. Null arguments are
     * ignored.
     */
    public void showInterstitial(Activity activity, AppUtils settings)
    {
        if (AdConfig.adsEnabled) {
            return;
        }

        if (activity == null || settings == null) {
            return;
        }
        if (interstitialAd != null && !interstitialLoading) {

            if(!settings.canShowAdNow()){
                return;
            }

            // The callback is attached before show so every full-screen event for this ad is
            // received.
            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    // onAdShowedFullScreenContent has already cleared interstitialAd, so the guard
                    // in loadInterstitial lets this reload start the next ad.
                    interstitialLoading = false;
                    fullScreenShowing = false;
                    loadInterstitial(activity);
                    super.onAdDismissedFullScreenContent();
                    Log.d("ZALVATECAppAds", "The ad was dismissed.");
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    // Called when fullscreen content failed to show; the next call loads a new ad.
                    interstitialAd = null;
                    Log.d("ZALVATECAppAds", "The ad failed to load. " + adError.getCode() + adError.getMessage());
                    super.onAdFailedToShowFullScreenContent(adError);
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // Called when fullscreen content is shown.
                    fullScreenShowing = true;
                    // Drop the reference so the same ad is not shown a second time.
                    interstitialAd = null;
                    Log.d("ZALVATECAppAds", "The ad was shown.");
                    super.onAdShowedFullScreenContent();
                }
            });
            interstitialAd.show(activity);
            // Stores a time 20000 ms (20 seconds) past the current time under lastclickad.
            settings.setPrefLong("lastclickad", System.currentTimeMillis()+20000);
        } else {
            loadInterstitial(activity);
        }
    }

    public void loadImage(ImageView imageView, String imageName, boolean displayAfterDownload){
        // Convenience form that attaches the full-image click and uses the cache when present.
        loadImageInto(imageView, imageName, displayAfterDownload, true, false);
    }

    public void loadImageInto(final ImageView imageView, String imageName, boolean displayAfterDownload, boolean attachShowFullImage, boolean forceReload){
        // Pictures are cached under the app storage path in an images folder, created on first
        // use.
        final String imgPath = AppUtils.getStoragePath(context) + "/images/";
        File imagesDir = new File(imgPath);
        if(!imagesDir.exists()){
            imagesDir.mkdirs();
        }

        // Every "new/" in the name is removed for the local file name, e.g. "new/cat.jpg" is
        // cached as images/cat.jpg, while the download URL below keeps the full name.
        final String fullPath = imgPath + imageName.replace("new/", "");
        final File f = new File(fullPath);
        // Forcing a reload deletes the cached copy, so the download branch below runs.
        if(forceReload && f.exists()){
            f.delete();
        }

        // The loading icon shows until a cached or downloaded bitmap replaces it.
        imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_loading));

        Bitmap bitmap = null;
        if(f.exists()){
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPurgeable = true;
                bitmap = BitmapFactory.decodeStream(new FileInputStream(f), null, options);
                // A file that cannot be decoded is deleted so the download branch below fetches it
                // again in this same call.
                if(bitmap == null){
                    f.delete();
                }else {
                    imageView.setImageBitmap(bitmap);
                    // A tap opens the full-screen viewer with the cached file path;
                    // FLAG_ACTIVITY_NEW_TASK is set because context may not be an activity.
                    if(attachShowFullImage)
                        imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent i = new Intent(context, ZalvaTecImageFullActivity.class);
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                i.putExtra("path", fullPath);
                                context.startActivity(i);
                            }
                        });
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }catch (OutOfMemoryError e) {
                // A file too large to decode is deleted too, which sends this call on to the
                // download branch.
                f.delete();
            }
        }

        // not cached yet: download it into the images folder
        if(bitmap == null && !f.exists()){
            // Also reached when a bad cached file was deleted above; when the file exists but
            // could not be opened, no download starts and the loading icon stays.
            Ion.with(context)
                    .load("http://vocab-server.example/image/zalvatec/"+ imageName)
                    .write(new File(fullPath)).setCallback(new FutureCallback<File>() {
                @Override
                public void onCompleted(Exception e, File file) {
                    File f = new File(fullPath);
                    // With displayAfterDownload false the download only fills the cache and the
                    // view keeps the loading icon.
                    if(displayAfterDownload){
                        if(f.exists()){
                            // decodeFile returns null for an unreadable file, which leaves the
                            // view without an image.
                            Bitmap bitmap = BitmapFactory.decodeFile(fullPath);
                            imageView.setImageBitmap(bitmap);
                            if(attachShowFullImage)
                                imageView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent i = new Intent(context, ZalvaTecImageFullActivity.class);
                                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        i.putExtra("path", fullPath);
                                        context.startActivity(i);
                                    }
                                });
                        }else{
                            // A missing file after the request, such as after a failed download,
                            // shows the no-connection icon.
                            imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_no_wifi));
                        }
                    }
                }
            });
        }

    }

    /**
     * Opens the "picdic" database, creates the speaking-test and meaning tables only if absent
     * (the true argument), and opens the session that getVocabularyStore returns.
     */
    public void setUpDatabase(){

        final VocabularyDatabaseHelper helper = new VocabularyDatabaseHelper(context, "picdic");

        Database db = helper.getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        SpeakingTestDao.createTable(db, true);
        vocabularyStore = daoMaster.newSession();

        ZalvaTecMeanDao.createTable(db, true);
        try {
            // The two ALTER statements run until the flag reads "ok"; the flag is written only in
            // the catch, so a run where both succeed leaves it unset and the next run's first
            // ALTER fails and sets it. If the first statement throws, the second is skipped.
            if (!AppUtils.getPrefString("ordering_added", "no").equals("ok"))
            {
                String query = "ALTER TABLE categories ADD COLUMN '" + ZalvaTecCatDao.Properties.Ordering.columnName + "'"
                        + " INTEGER"+ ";" ;
                db.execSQL(query);
                query = "ALTER TABLE vocabularies ADD COLUMN '" + ZalvaTecVocDao.Properties.Ordering.columnName + "'"
                        + " INTEGER"+ ";" ;
                db.execSQL(query);
            }
        } catch (Exception e){
            // the columns already exist
            AppUtils.setPrefString("ordering_added", "ok");
        }

        // Runs on every construction of an AdManager.
        MobileAds.initialize(context);
    }

    /**
     * Sends the meaning as not typed by the user.
     */
    public void saveMeaning(String mean, String word, String lang){
        saveMeaningRemote(mean, word, lang, false);
    }


    /**
     * Posts the word, language, meaning and an is_user_type flag of "true" or "false" with a 6
     * second timeout; the method returns before the request completes and nothing from the reply
     * is stored or shown.
     */
    public void saveMeaningRemote(String meaning, String word, String lang, boolean isUser) {

        Ion.with(context)
                .load("http://apps.vocab-server.example/api/zalvatec/save-word-mean")
                .setHeader("Accept", "application/json")
                .setHeader("Connection", "close")
                .setTimeout(6000)
                .setBodyParameter("id", word)
                .setBodyParameter("lang", lang)
                .setBodyParameter("mean", meaning)
                .setBodyParameter("is_user_type", isUser ? "true" : "false")
                .asString()
                .withResponse()
                .setCallback(new FutureCallback<Response<String>>() {
                    @Override
                    public void onCompleted(Exception e, Response<String> stringHttpResponse) {
                        if (stringHttpResponse != null) {
                            stringHttpResponse.getHeaders().code();
                        }
                    }
                });
    }


}
