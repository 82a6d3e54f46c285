package com.peltenor.english.conversation.practice.helper;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.peltenor.english.conversation.practice.MyApp;

/**
 * App-open ads: each time the program comes to the foreground (its first started activity), the
 * AdMob interstitial is shown when the ad rules allow it, or loaded for the next time.
 */
public class AppOpenManager implements Application.ActivityLifecycleCallbacks {
    private final MyApp app;
    private int startedActivities = 0;

    public AppOpenManager(MyApp app) {
        this.app = app;
        app.registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (startedActivities++ > 0) return;
        AdHelper adHelper = new AdHelper(activity);
        if (adHelper.isAdReady()) app.showAdmobInterstitial(activity, adHelper);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedActivities--;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
