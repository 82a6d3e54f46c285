package com.peltenor.english.conversation.practice.helper;

import android.content.Context;
import android.widget.Toast;

import ads.AdFlags;
import app.prefs.AppPrefs;

/**
 * The practice screens' ad rules over the program's preferences: ads show while they are switched
 * on and online, an interstitial only once the times saved after the last one have passed.
 */
public class AdHelper {
    private final Context context;
    private final AppPrefs prefs;

    public AdHelper(Context context) {
        this.context = context;
        prefs = new AppPrefs(context);
    }

    public boolean isEnabled() {
        return !AdFlags.adsDisabled && prefs.isOnline();
    }

    /** Not before "lastclickad" (set when an interstitial shows) and "nextShowAd" (dismissed, clicked). */
    public boolean isAdReady() {
        long now = System.currentTimeMillis();
        return isEnabled() && now >= prefs.getLong("lastclickad") && now >= prefs.getLong("nextShowAd");
    }

    /** An ad has been shown: the next one waits 40 s, as after a dismissal. */
    public void markAdShown() {
        saveTime("nextShowAd", System.currentTimeMillis() + 40000L);
    }

    public void saveTime(String key, long time) {
        prefs.putLong(key, time);
    }

    public void showMessage(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
