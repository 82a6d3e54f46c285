// Stand-in for the mediation test suite's banner loader: loads a banner (the Google Mobile Ads
// stand-in's placeholder view) for the ad source.
package q1;

import android.app.Activity;
import android.view.View;

import com.google.android.ads.mediationtestsuite.AdLoadCallback;
import com.google.android.ads.mediationtestsuite.dataobjects.NetworkConfig;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

public class BannerAdLoader extends AdLoader {
    private AdView adView;

    public BannerAdLoader(NetworkConfig networkConfig, AdLoadCallback callback) {
        super(networkConfig, callback);
    }

    @Override
    protected void load(Activity activity, String adUnitId) {
        adView = new AdView(activity);
        adView.setAdUnitId(adUnitId);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                loaded();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                failed(error.getCode());
            }
        });
        adView.loadAd(new AdRequest.Builder().build());
    }

    public View getAdView() {
        return adView;
    }
}
