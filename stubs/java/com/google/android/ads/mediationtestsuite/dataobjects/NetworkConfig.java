// Stand-in for the mediation test suite's network config: one ad source of an ad unit, the
// components it lacks (none: hasAllComponents() is true) and the result of its last test.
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

    public AdUnit getAdUnit() {
        return adUnit;
    }

    public TestResult getLastTestResult() {
        return lastTestResult;
    }

    public void setLastTestResult(TestResult result) {
        lastTestResult = result;
    }

    public boolean hasAllComponents() {
        return TextUtils.isEmpty(missingComponents);
    }

    public boolean isLastTestSuccessful() {
        return lastTestResult == TestResult.SUCCESS;
    }

    public String getMissingComponentsHtml(Context context) {
        return "Missing components: <b>" + TextUtils.htmlEncode(missingComponents) + "</b>";
    }
}
