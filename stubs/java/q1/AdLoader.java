// Stand-in for the mediation test suite's ad loader: loads the test ad of one ad source through
// the Google Mobile Ads stand-ins (a full-screen ad here, banners and native ads in the
// subclasses), keeps the result on the network config and reports it to the suite's callback.
// An ad unit with no id fails as an invalid request (error code 1), as the ad service answers.
package q1;

import android.app.Activity;
import android.text.TextUtils;

import com.google.android.ads.mediationtestsuite.AdLoadCallback;
import com.google.android.ads.mediationtestsuite.dataobjects.NetworkConfig;
import com.google.android.ads.mediationtestsuite.dataobjects.TestResult;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class AdLoader {
    protected final NetworkConfig networkConfig;
    private final AdLoadCallback callback;
    private boolean cancelled;
    private InterstitialAd interstitialAd;

    public AdLoader(NetworkConfig networkConfig, AdLoadCallback callback) {
        this.networkConfig = networkConfig;
        this.callback = callback;
    }

    public NetworkConfig getNetworkConfig() {
        return networkConfig;
    }

    public void loadAd(Activity activity) {
        ContextHolder.setContext(activity.getApplicationContext());
        String adUnitId = networkConfig.getAdUnit().getId();
        if (TextUtils.isEmpty(adUnitId)) {
            failed(1);
        } else {
            load(activity, adUnitId);
        }
    }

    protected void load(Activity activity, String adUnitId) {
        InterstitialAd.load(activity, adUnitId, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                interstitialAd = ad;
                loaded();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                failed(error.getCode());
            }
        });
    }

    public void showAd(Activity activity) {
        if (interstitialAd != null) interstitialAd.show(activity);
    }

    public void cancel() {
        cancelled = true;
    }

    protected void loaded() {
        if (cancelled) return;
        networkConfig.setLastTestResult(TestResult.SUCCESS);
        callback.onAdLoaded(this);
    }

    protected void failed(int errorCode) {
        if (cancelled) return;
        networkConfig.setLastTestResult(TestResult.getFailureResult(errorCode));
        callback.onAdFailedToLoad(this, errorCode);
    }
}
