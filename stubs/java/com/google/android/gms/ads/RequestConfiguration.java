// Stand-in for the Google Mobile Ads service: the request settings (test devices) that MobileAds keeps.
package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.List;

/**
 * Only test device ids here; the real class holds content-rating and child-directed tags too.
 */
public class RequestConfiguration {
    final List<String> testDeviceIds;

    RequestConfiguration(List<String> testDeviceIds) {
        this.testDeviceIds = testDeviceIds;
    }

    public Builder toBuilder() {
        return new Builder().setTestDeviceIds(testDeviceIds);
    }

    public static class Builder {
        private List<String> testDeviceIds = new ArrayList<>();

        public Builder setTestDeviceIds(List<String> testDeviceIds) {
            this.testDeviceIds = new ArrayList<>(testDeviceIds);
            return this;
        }

        public RequestConfiguration build() {
            return new RequestConfiguration(testDeviceIds);
        }
    }
}
