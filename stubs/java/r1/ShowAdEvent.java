// Stand-in for the mediation test suite's analytics event: a loaded ad of an ad source is shown.
package r1;

import com.google.android.ads.mediationtestsuite.dataobjects.NetworkConfig;

public class ShowAdEvent {
    private final NetworkConfig networkConfig;

    public ShowAdEvent(NetworkConfig networkConfig) {
        this.networkConfig = networkConfig;
    }

    @Override
    public String toString() {
        return "show ad: " + networkConfig.getAdUnit().getId();
    }
}
