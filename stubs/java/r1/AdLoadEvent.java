// Stand-in for the mediation test suite's analytics event: an ad load of an ad source finished.
package r1;

import com.google.android.ads.mediationtestsuite.dataobjects.NetworkConfig;

public class AdLoadEvent {
    public enum Origin { AD_SOURCE }

    private final NetworkConfig networkConfig;
    private final Origin origin;

    public AdLoadEvent(NetworkConfig networkConfig, Origin origin) {
        this.networkConfig = networkConfig;
        this.origin = origin;
    }

    @Override
    public String toString() {
        return "ad load from " + origin + ": " + networkConfig.getAdUnit().getId() + " " + networkConfig.getLastTestResult();
    }
}
