/*
 * Wraps the app's default SharedPreferences with typed reads and writes, and adds a connectivity
 * check and a short toast. The writes use apply(), so the new value is in memory at once and
 * reaches disk in the background. Login state has no flag of its own. It is derived from whether a
 * non-empty 'api_token' string is stored.
 */
package com.welvotor.dictionarylibrary;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.widget.Toast;

/** The dictionary library's settings (the app's default shared preferences) and device checks. */
public class SettingsStore {

    private final Context context;
    private final SharedPreferences prefs;

    public SettingsStore(Context context) {
        this.context = context;
        this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and no active network both count as offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public void showToast(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public int getInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    public void putInt(String key, int value) {
        // apply() writes asynchronously, but a read made right after it already sees the new
        // value.
        prefs.edit().putInt(key, value).apply();
    }

    public String getString(String key) {
        // A missing key reads as the empty string rather than null, which lets isLoggedIn call
        // length() without a null check.
        return getString(key, "");
    }

    public String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public String getSetting(String key, String defaultValue) {
        // Does the same lookup as getString(key, defaultValue) under another name.
        return getString(key, defaultValue);
    }

    /** Signed in to the look-up service: its token is stored. */
    public boolean isLoggedIn() {
        return getString("api_token").length() > 0;
    }
}
