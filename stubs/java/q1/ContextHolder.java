// Stand-in for the mediation test suite's context holder: the application context, kept when an
// ad load starts.
package q1;

import android.content.Context;

public class ContextHolder {
    private static Context context;

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context context) {
        ContextHolder.context = context;
    }
}
