/*
 * Groups app helpers around an Activity: SharedPreferences getters and setters, connectivity
 * checks, app launching and store pages, a custom toast, a remote vote request and a fuzzy string
 * score. The static preference methods use AdManager's application context and the instance ones
 * use the activity. Each opens the file named after its context's package, while getIeltsPref
 * reads a separate "ielts" file. The ad checks combine isOnline, AdConfig.adsEnabled and a stored
 * "lastclickad" time.
 */
package app.vocabulary2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.welvotor.english.vocabulary.bypicture.R;

import java.io.File;

import app.zalvatec.AdManager;

import app.vocabulary.VocabularyDatabase;

import callback.CountCallback;

import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;

import com.koushikdutta.async.future.FutureCallback;

public class AppUtils {
    /**
     * Static and reassigned on every preference call, so they hold only the latest file and
     * editor, shared by all instances.
     */
    private static SharedPreferences.Editor prefsEditor;
    private static SharedPreferences prefs;
    private Activity activity;

    public AppUtils(Activity activity) {
        this.activity = activity;
    }

    /**
     * Scores how alike two strings are as a percentage of the trimmed s, returning 100 straight
     * away for an exact or trimmed match. Each character of s earns one point if it appears
     * anywhere in t, and another if t has the same character at that index. The length difference
     * is then subtracted and the total halved. Example: "cat" against "cart" gets 3 + 2 = 5, minus
     * 1 gives 4, halved gives 2, and 2/3 is about 66.7.
     */
    public static float computeSimilarity(String s, String t) {

        if (s.equals(t))
        {
            return 100f;
        }
        //clean up s and t

        String cleanS = s.trim();
        String cleanT = t.trim();

        if (cleanS.equals(cleanT))
        {
            return 100f;
        }

        char[] sChar = cleanS.toCharArray();
        int i;

        // count chars of s found anywhere in t, plus chars equal to t at the same index
        int sum=0;

        for (char aSChar : sChar) {
            if (cleanT.indexOf(aSChar) >= 0) {
                sum++;
            }
        }

        i=0;
        for (char aSChar : sChar) {
            if (i>=cleanT.length()){
                break;
            }
            if (aSChar == cleanT.charAt(i)) {
                sum++;
            }
            i++;
        }

        // Floored at zero so a large length gap cannot make the score negative.
        sum = Math.max(0,sum-Math.abs(cleanS.length()-cleanT.length()));


        float value = sum/2f;
        // An empty trimmed s with a non-empty t divides 0 by 0 here and returns NaN; a null
        // argument throws before reaching this point.
        float percentValue = value/cleanS.length()*100f;

        Log.v("text",cleanS+" "+cleanT+" Total words: " + sChar.length +" Count: " +sum+" Percent value: "+ percentValue);

        return percentValue;
    }
    /**
     * Returns the app's external files directory when external storage is mounted, otherwise its
     * internal files directory.
     */
    public static String getStoragePath(Context context)
    {
        if (context == null)
            return null;

        String state = Environment.getExternalStorageState();
        File dir;
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            dir = context.getExternalFilesDir(null);
        } else {
            dir = context.getFilesDir();
        }
        return dir.toString();
    }


    public static String getPrefString(String key,String defaultValue)
    {
        prefs = AdManager.getAppContext().getSharedPreferences(AdManager.getAppContext().getPackageName(), Context.MODE_PRIVATE);
        return prefs.getString(key, defaultValue);
    }




    /**
     * Runs the same test as isOnline but needs no instance; any exception counts as offline.
     */
    public static boolean isNetworkAvailable(Context context) {

        try {
            ConnectivityManager cm =(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo netInfo = cm.getActiveNetworkInfo();

            if (netInfo != null && netInfo.isConnected()) {

                return true;

            }

            return false;

        } catch (Exception e) {
            Log.v("error",e.toString());
            return false;
        }
    }

    public static void setPrefString(String key,String value)
    {
        prefs = AdManager.getAppContext().getSharedPreferences(AdManager.getAppContext().getPackageName(), Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        prefsEditor.putString(key, value);
        // commit writes synchronously, so the value is stored by the time the method returns.
        prefsEditor.commit();
    }

    /**
     * Posts id and vote as form body fields and expects the response body to be a plain integer
     * count. Only an HTTP 200 response is acted on; errors and other codes do nothing and the
     * callback is not called.
     */
    public static void sendVote(final Activity activity, final long id, final int vote, final VocabularyDatabase dao, final CountCallback callback)
    {
        Ion.with(activity).load("http://votes.example/api/zalvatec/vote")
                .setBodyParameter("id",Long.toString(id))
                .setBodyParameter("vote",Integer.toString(vote))
                .asString()
                .withResponse().setCallback(new FutureCallback<Response<String>>() {

            @Override
            public void onCompleted(Exception e, Response<String> result) {

                if (result!=null && result.getHeaders().code() == 200){
                    int num = Integer.valueOf(result.getResult().toString());

                    Log.v("numLike",num + " ");
                    //make sure number of likes is greater than 2 before update
                    if (num>2) {
                        dao.updateVote(id, num,true);
                    }
                    // The callback gets the count even when it is too small to be saved locally.
                    callback.onCount(num);
                }
            }
        });

    }


    /**
     * Returns 0 when the key is absent; getPrefIntWithDefault lets the caller choose the fallback
     * instead.
     */
    public int getPrefInt(String key)
    {

        prefs = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);

        return prefs.getInt(key, 0);
    }

    public int getPrefIntWithDefault(String key,int defaultValue)
    {

        prefs = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);

        return prefs.getInt(key, defaultValue);
    }

    public void setPrefInt(String key, int value)
    {
        prefs = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        prefsEditor.putInt(key, value);
        prefsEditor.commit();

    }

    public Long getPrefLong(String key)
    {
        prefs = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        return prefs.getLong(key, 0);
    }

    public boolean getPrefBoolean(String key,boolean defValue)
    {
        prefs = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        return prefs.getBoolean(key, defValue);
    }

    /**
     * A null value fails when unboxed for putLong; the exception is swallowed and nothing is
     * stored.
     */
    public void setPrefLong(String key, Long value)
    {
        try {
            prefs = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
            prefsEditor = prefs.edit();
            prefsEditor.putLong(key, value);
            prefsEditor.commit();
        } catch (Exception e) {
        }
    }

    public void setPrefBoolean(String key, boolean value)
    {
        prefs = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        prefsEditor.putBoolean(key, value);
        prefsEditor.commit();
    }

    /**
     * Inflates the toast layout, fills its text view and shows it as a long, horizontally centred
     * toast built on the application context.
     */
    public void showToast(String message)
    {
        LayoutInflater inflater = activity.getLayoutInflater();

        // Call toast.xml file for toast layout
        View toastRoot = inflater.inflate(R.layout.toast, (ViewGroup) activity.findViewById(R.id.toast_layout_root));
        TextView txtMsg = (TextView) toastRoot.findViewById(R.id.text);

        // Set the text for the toast
        txtMsg.setText(message);

        Toast toast = new Toast(activity.getApplicationContext());
        toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(toastRoot);
        toast.show();
    }

    /**
     * Returns null when the key is missing from the "ielts" file.
     */
    public String getIeltsPref(String key) {
        prefs = activity.getSharedPreferences("ielts", Context.MODE_PRIVATE);
        return prefs.getString(key, null);
    }

    /**
     * Launches the package when it has a launch intent. Otherwise it opens the store listing
     * through the market scheme, falling back to the web listing when no app handles that scheme.
     */
    public void openAppOrMarket(String package_name) {

        if (!isAppInstalled(package_name)) {

            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri
                        .parse("market://details?id=" + package_name)));
            } catch (android.content.ActivityNotFoundException anfe) {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri
                        .parse("http://play.google.com/store/apps/details?id=" + package_name)));
            }

        } else {
            Intent LaunchIntent = activity.getPackageManager()
                    .getLaunchIntentForPackage(package_name);
            activity.startActivity(LaunchIntent);

        }

    }
    /**
     * A package with no launcher activity counts as not installed, because only the launch intent
     * is checked.
     */
    public boolean isAppInstalled(String package_name) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(package_name);
        if (intent == null ) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Returns true only when there is an active network that reports itself connected; errors are
     * logged and treated as offline.
     */
    public boolean isOnline() {

        try {
            ConnectivityManager cm =(ConnectivityManager)activity.getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo netInfo = cm.getActiveNetworkInfo();

            if (netInfo != null && netInfo.isConnected()) {

                return true;

            }

            return false;

        } catch (Exception e) {
            Log.v("error",e.toString());
            return false;
        }
    }

    public boolean canShowAd()
    {

        if (isOnline() && !AdConfig.adsEnabled) return true;
        else {
            return false;
        }
    }

    public boolean canShowAdNow()
    {

        if (isOnline() && !AdConfig.adsEnabled) {
            Long currentTime = System.currentTimeMillis();
            // Defaults to 0 when it was never stored, so the time check passes; the check fails
            // only while the stored time is in the future.
            Long lastClick = getPrefLong("lastclickad");
            if (currentTime >= lastClick) return true;
            else {
                return false;
            }
        }
        else return false;
    }

    /**
     * Opens the developer's store page through the market scheme, or the web page when no app
     * handles it.
     */
    public void openDeveloperPage() {

        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri
                    .parse("market://developer?id=Example+Studio")));
        } catch (android.content.ActivityNotFoundException anfe) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri
                    .parse("http://play.google.com/store/apps/developer?id=Example+Studio")));
        }

    }


    public void openMarketPage(String package_name) {

        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri
                    .parse("market://details?id=" + package_name)));
        } catch (android.content.ActivityNotFoundException anfe) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri
                    .parse("http://play.google.com/store/apps/details?id=" + package_name)));
        }

    }

}
