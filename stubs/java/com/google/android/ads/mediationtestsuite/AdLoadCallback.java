// Stand-in for the mediation test suite's ad load callback: the loader reports here when its ad
// loaded or failed with an ad error code.
package com.google.android.ads.mediationtestsuite;

import q1.AdLoader;

public interface AdLoadCallback {
    void onAdLoaded(AdLoader completedLoader);

    void onAdFailedToLoad(AdLoader failedLoader, int errorCode);
}
