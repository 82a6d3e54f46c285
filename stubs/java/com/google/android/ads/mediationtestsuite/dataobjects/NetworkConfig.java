// Stand-in for the mediation test suite's network config: one ad source of an ad unit (C), the
// components it lacks (none: R() is true) and the result of its last test (I).
package com.google.android.ads.mediationtestsuite.dataobjects;

import android.content.Context;
import android.text.TextUtils;

public class NetworkConfig {
    private final AdUnit adUnit;
    private final String missingComponents;
    private TestResult lastTestResult = TestResult.UNTESTED;

    public NetworkConfig(AdUnit adUnit, String missingComponents) {
        this.adUnit = adUnit;
        this.missingComponents = missingComponents;
        adUnit.getNetworkConfigs().add(this);
    }

    public AdUnit C() {
        return adUnit;
    }

    public TestResult I() {
        return lastTestResult;
    }

    public void setLastTestResult(TestResult result) {
        lastTestResult = result;
    }

    public boolean R() {
        return TextUtils.isEmpty(missingComponents);
    }

    public boolean W() {
        return lastTestResult == TestResult.SUCCESS;
    }

    public String K(Context context) {
        return "Missing components: <b>" + TextUtils.htmlEncode(missingComponents) + "</b>";
    }
}
