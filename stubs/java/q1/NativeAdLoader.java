// Stand-in for the mediation test suite's native ad loader: answers, on the main looper, with a
// test native ad (headline and body) for the ad source.
package q1;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.android.ads.mediationtestsuite.AdLoadCallback;
import com.google.android.ads.mediationtestsuite.dataobjects.NetworkConfig;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class NativeAdLoader extends AdLoader {
    private UnifiedNativeAd nativeAd;

    public NativeAdLoader(NetworkConfig networkConfig, AdLoadCallback callback) {
        super(networkConfig, callback);
    }

    @Override
    protected void load(Activity activity, final String adUnitId) {
        new Handler(Looper.getMainLooper()).post(() -> {
            nativeAd = new UnifiedNativeAd() {
                @Override
                public String getHeadline() {
                    return "Test ad";
                }

                @Override
                public String getBody() {
                    return "Native test ad of " + adUnitId;
                }
            };
            loaded();
        });
    }

    public UnifiedNativeAd getNativeAd() {
        return nativeAd;
    }
}
