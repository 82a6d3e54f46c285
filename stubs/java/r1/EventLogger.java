// Stand-in for the mediation test suite's analytics logger (no analytics service): writes the
// event to the log.
package r1;

import android.content.Context;
import android.util.Log;

public class EventLogger {
    public static void logEvent(Object event, Context context) {
        Log.i("EventLogger", String.valueOf(event));
    }
}
