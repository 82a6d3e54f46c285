/*
 * Base activity that reports its pause and resume to AdManager's static foreground flag, so
 * AdManager.isActivityInForeground is true while an activity built on this class is resumed.
 */
package app.zalvatec;

import android.annotation.SuppressLint;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

@SuppressLint("HandlerLeak")
public class AdActivity extends AppCompatActivity {
    public static final Long DEFAULT_DELAY = 4000L;
    private Long lastAdTime = 0l;
    protected int adIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AdManager.activityPaused();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdManager.activityResumed();

    }
}
