package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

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
}
