package com.welvotor.englishidiom;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.prefs.AppPrefs;

/**
 * Cross-promotion: offers the first app of the cached "promote" answer (entries with package,
 * name, description; the last one holds the ad rate) that is not installed, with a button to its
 * store page. Nothing is offered before a promotion answer was cached.
 */
public class Promoter {

    public Promoter(final Activity activity) {
        String promote = new AppPrefs(activity).getString("promote");
        if (promote == null) return;
        try {
            JSONArray apps = new JSONArray(promote);
            for (int i = 0; i < apps.length(); i++) {
                JSONObject app = apps.getJSONObject(i);
                final String pkg = app.optString("package");
                if (pkg.isEmpty() || activity.getPackageManager().getLaunchIntentForPackage(pkg) != null) continue;
                new AlertDialog.Builder(activity)
                        .setTitle(app.optString("name"))
                        .setMessage(app.optString("description"))
                        .setPositiveButton("Install", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg)));
                                } catch (ActivityNotFoundException e) {
                                    activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                            Uri.parse("http://play.google.com/store/apps/details?id=" + pkg)));
                                }
                            }
                        })
                        .setNegativeButton("Later", null)
                        .show();
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
