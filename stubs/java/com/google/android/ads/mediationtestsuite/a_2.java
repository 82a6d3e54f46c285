// Stand-in for the mediation test suite's ad load callback: the loader reports here when its ad
// loaded (a) or failed with an ad error code (b).
package com.google.android.ads.mediationtestsuite;

import q1.AdLoader;

public interface a_2 {
    void a(AdLoader completedLoader);

    void b(AdLoader failedLoader, int errorCode);
}
