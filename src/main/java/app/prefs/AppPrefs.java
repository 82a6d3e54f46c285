package app.prefs;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.widget.Toast;

import java.io.File;

import app.idiom.ui.AdConfig;

/**
 * The program's preferences (the file named after the package, shared with AppUtils), read and
 * written by the idiom screens and the ad code.
 */
public class AppPrefs {
    private final Context context;
    private final SharedPreferences prefs;

    public AppPrefs(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    /** A missing key reads as 0. */
    public long getLong(String key) {
        return prefs.getLong(key, 0L);
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }

    /** Banners need ads switched on and a network. */
    public boolean shouldShowBanner() {
        return !AdConfig.adsDisabled && isOnline();
    }

    /**
     * An interstitial also waits until the times that the last one set ("lastclickad" after a
     * show, "nextShowAd" after a dismissal or click) have passed.
     */
    public boolean shouldShowInterstitial() {
        long now = System.currentTimeMillis();
        return shouldShowBanner() && now >= getLong("lastclickad") && now >= getLong("nextShowAd");
    }

    public int getInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    /** A missing key reads as null. */
    public String getString(String key) {
        return prefs.getString(key, null);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public void showToast(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public boolean isAdsEnabled() {
        return !AdConfig.adsDisabled;
    }

    /** Counts the user's taps on the idiom browser's categories ("click_count"). */
    public void recordClick() {
        putInt("click_count", getInt("click_count", 0) + 1);
    }

    /** The store page of this app: the store app, or its web page when none handles market:. */
    public void rateApp() {
        openStore("details?id=" + context.getPackageName());
    }

    /** The maker's other apps in the store. */
    public void openOurApp() {
        openStore("developer?id=welvoTor+App");
    }

    private void openStore(String page) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + page)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/" + page)));
        }
    }

    /** Where downloaded audio is kept (the app's external files folder); null when unavailable. */
    public static String getAudioDirectory(Context context) {
        File dir = context.getExternalFilesDir(null);
        return dir == null ? null : dir.getAbsolutePath();
    }

    /** Plain text with tabs and line breaks, made ready for Html.fromHtml. */
    public static String prepareHtml(String text) {
        return text.replace("\t", " ").replace("\n", "<br>");
    }
}
