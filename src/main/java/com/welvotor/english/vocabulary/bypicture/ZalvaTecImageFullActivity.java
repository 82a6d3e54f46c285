package com.welvotor.english.vocabulary.bypicture;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.welvotor.english.vocabulary.bypicture.view.TouchImageView;
import com.squareup.picasso.Picasso;

import java.io.File;

/**
 * A full-screen activity that shows an image and shows and hides the system UI (i.e.
 * status bar and navigation/system bar) with user interaction.
 */
public class ZalvaTecImageFullActivity extends AppCompatActivity {
    /**
     * Whether or not the system UI should be auto-hidden after
     * {@link #AUTO_HIDE_DELAY_MILLIS} milliseconds.
     */
    private static final boolean AUTO_HIDE = true;

    /**
     * If {@link #AUTO_HIDE} is set, the number of milliseconds to wait after
     * user interaction before hiding the system UI.
     */
    private static final int AUTO_HIDE_DELAY_MILLIS = 3000;
    TouchImageView mainImageView;

    /**
     * Delay between UI widget updates and a change of the status and navigation bar.
     */
    private static final int UI_ANIMATION_DELAY = 300;
    private final Handler handler = new Handler();
    private View fullscreenContent;
    private View fullscreenControls;

    private final Runnable hideSystemUiRunnable = new Runnable() {
        @SuppressLint("InlinedApi")
        @Override
        public void run() {
            // Delayed removal of status and navigation bar
            fullscreenContent.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LOW_PROFILE
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    };
    private final Runnable showControlsRunnable = new Runnable() {
        @Override
        public void run() {
            // Delayed display of UI elements
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.show();
            }
            fullscreenControls.setVisibility(View.VISIBLE);
        }
    };
    private boolean controlsVisible;
    private final Runnable hideControlsRunnable = new Runnable() {
        @Override
        public void run() {
            hideControls();
        }
    };

    /**
     * Touch listener to use for in-layout UI controls to delay hiding the
     * system UI.
     */
    private final View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if (AUTO_HIDE) {
                scheduleAutoHide(AUTO_HIDE_DELAY_MILLIS);
            }
            // Returning false leaves the touch unconsumed, so the control still gets its own click
            // handling after the timer is reset.
            return false;
        }
    };


    private void scheduleAutoHide(int delayMillis) {
        // Removing any pending hide first means each touch restarts the countdown instead of
        // stacking several hides.
        handler.removeCallbacks(hideControlsRunnable);
        handler.postDelayed(hideControlsRunnable, delayMillis);
    }

    private void hideControls() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        fullscreenControls.setVisibility(View.GONE);
        // toggleControls reads this flag, so it must match what the screen shows or a tap will
        // repeat the current state.
        controlsVisible = false;

        // Schedule a runnable to remove the status and navigation bar after a delay
        handler.removeCallbacks(showControlsRunnable);
        // Bars are hidden only after the action bar and controls have had UI_ANIMATION_DELAY (300
        // ms) to go away; a pending show is cancelled first so it cannot bring the controls back.
        handler.postDelayed(hideSystemUiRunnable, UI_ANIMATION_DELAY);
    }

    @SuppressLint("InlinedApi")
    private void showControls() {
        // Show the system bar
        fullscreenContent.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        controlsVisible = true;

        // Schedule a runnable to display UI elements after a delay
        handler.removeCallbacks(hideSystemUiRunnable);
        // A pending system-UI hide is cancelled first, otherwise it could fire after this call and
        // hide the bars that were just shown.
        handler.postDelayed(showControlsRunnable, UI_ANIMATION_DELAY);
    }

    private void toggleControls() {
        if (controlsVisible) {
            hideControls();
        } else {
            showControls();
        }
    }

    public void exit(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zalvatec_activity_image_full);

        // The layout starts with controls visible; onPostCreate hides them shortly after, which
        // relies on this starting value.
        controlsVisible = true;
        fullscreenControls = findViewById(R.id.fullscreen_content_controls);
        fullscreenContent = findViewById(R.id.fullscreen_content);
        mainImageView = (TouchImageView) findViewById(R.id.mainImage);
        String imagePath = getIntent().getStringExtra("path");
        // Without a "path" extra there is nothing to load, so the activity closes before Picasso
        // or the click listener is set up.
        if (imagePath == null) {
            finish();
            return;
        }
        // Picasso shows ic_loading while the file decodes and the launcher icon if the file is
        // missing or cannot be read.
        Picasso.get()
                .load(new File(imagePath))
                .placeholder(R.drawable.ic_loading)
                .error(R.mipmap.ic_launcher)
                .into(mainImageView);


        fullscreenContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleControls();
            }
        });
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Trigger the initial hide shortly after the activity has been created.
        if (AUTO_HIDE) {
            // A short 100 ms delay lets the first layout pass finish before the initial hide runs.
            scheduleAutoHide(100);
        }
    }

}
