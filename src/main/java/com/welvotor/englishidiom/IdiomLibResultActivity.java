/*
 * Shows the score of a finished test, taken from the intent extras "total", "correct" and "title",
 * colours it by percentage, and animates a ring chart to that percentage. The ring first sweeps to
 * a random value between the rate and 99, then settles on the real rate. A banner and, by chance,
 * an interstitial are shown through the application's AdController.
 */
package com.welvotor.englishidiom;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.hookedonplay.decoviewlib.DecoView;
import com.hookedonplay.decoviewlib.charts.SeriesItem;
import com.hookedonplay.decoviewlib.events.DecoEvent;

import java.util.Random;

import app.idiom.ui.AdConfig;
import app.idiom.ui.AdController;
import app.prefs.AppPrefs;

public class IdiomLibResultActivity extends AppCompatActivity {
    private AppPrefs prefs;
    TextView resultText;
    SeriesItem arcSeries;
    AdController adManager;
    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = new AppPrefs(this);
        setContentView(R.layout.activity_result_idiom_lib);
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        adManager = (AdController) getApplication();
        adManager.loadInterstitial(this);
        TextView txtTotal, txtCorrect, txtMistake;
        txtTotal = (TextView) findViewById(R.id.total);
        txtCorrect = (TextView) findViewById(R.id.correct);
        txtMistake = (TextView) findViewById(R.id.mistake);
        resultText = (TextView) findViewById(R.id.result);
        TextView txtTitle = (TextView) findViewById(R.id.test_title);
        Intent receivedIntent = getIntent();
        // Both extras default to 1, so a missing extra shows 100% rather than dividing by zero.
        int total = receivedIntent.getIntExtra("total", 1);
        int correct = receivedIntent.getIntExtra("correct", 1);
        String catTitle = receivedIntent.getStringExtra("title");
        // Rounded to the nearest whole percent: 2 of 3 gives 67.
        int rate = Math.round(correct * 100f / total);
        RelativeLayout l = (RelativeLayout) findViewById(R.id.resultWrapper);
        int color = ContextCompat.getColor(this, R.color.green_color);
        // Bands: below 50 uses reset_color, 50–64 voc_color, 65–84 reading_color and 85 or more
        // stays green. For example, 6 of 10 gives 60 and voc_color.
        if (rate < 50)
            color = ContextCompat.getColor(this, R.color.reset_color);
        else if (rate < 65)
            color = ContextCompat.getColor(this, R.color.voc_color);
        else if (rate < 85)
            color = ContextCompat.getColor(this, R.color.reading_color);
        resultText.setTextColor(color);

        txtTotal.setText(Integer.toString(total));
        txtCorrect.setText(Integer.toString(correct));
        // Mistakes are derived as total minus correct rather than passed in.
        txtMistake.setText(Integer.toString(total - correct));
        txtTitle.setText(catTitle);
        // A grey full-range track is added hidden and revealed by the one-millisecond show event
        // below; the coloured series is drawn over it.
        DecoView arcView = (DecoView) findViewById(R.id.dynamicArcView);
        // Create background track
        arcView.addSeries(new SeriesItem.Builder(Color.argb(255, 218, 218, 218))
                .setRange(0, 100, 100)
                .setInitialVisibility(false)
                .setLineWidth(22f)
                .build());
        // Uses a full 360-degree ring rotated by -180 degrees.
        arcView.configureAngles(360, -180);
        //Create data series track
        arcSeries = new SeriesItem.Builder(color)
                .setRange(0, 100, 0)
                .setLineWidth(22f)
                .build();
        arcSeries.addArcSeriesItemListener(new SeriesItem.SeriesItemListener() {
                                               @Override
                                               public void onSeriesItemAnimationProgress(float percentComplete, float currentPosition) {
                                               }

                                               @Override
                                               public void onSeriesItemDisplayProgress(float percentComplete) {
                                               }
                                           }
        );
        arcView.addEvent(new DecoEvent.Builder(DecoEvent.EventType.EVENT_SHOW, true)
                .setDelay(0)
                .setDuration(1)
                .build());
        // Stays -1 if adding the series throws. The catch below swallows any chart error, so the
        // rest of the screen still fills in.
        int series1Index = -1;
        try {
            series1Index = arcView.addSeries(arcSeries);
            // For rate 40, nextInt(60)+40 yields 40–99. A rate of 100 skips the random step.
            Random r = new Random();
            //creating effects in graphical view
            int rate2 = rate < 100 ? r.nextInt(100 - rate) + rate : rate;
            if (rate2 > 100 || rate2 < 0)
                rate2 = rate;
            // Sweeps to the random value over 600 ms after 50 ms, then the next event returns to
            // the real rate at 900 ms over 1000 ms, giving an overshoot-and-settle effect.
            arcView.addEvent(new DecoEvent.Builder(rate2)
                    .setIndex(series1Index)
                    .setDelay(50)
                    .setDuration(600)
                    .build());
            arcView.addEvent(new DecoEvent.Builder(rate)
                    .setIndex(series1Index)
                    .setDelay(900)
                    .setDuration(1000)
                    .build());
        } catch (Exception e) {
        }
        setTitle("Your result!");
        // Only the banner call depends on this flag; the interstitial block below runs either way.
        if (!AdConfig.adsDisabled)
            adManager.showBanner(this, prefs, AdConfig.bannerAdUnitId);

            // A fresh AppPrefs local that shadows the field.
            AppPrefs prefs = new AppPrefs(this);
            if (prefs.shouldShowInterstitial()) {
                // nextInt needs a positive ad rate and returns 0 to adRate-1. With the main
                // screen's 8, every draw is at most 25 and the ad always shows; with the default
                // 100, 26 draws in 100 do.
                int adRate = prefs.getInt("adrate", 100);
                Random r = new Random();
                int i1 = r.nextInt(adRate);
                if (i1 <= 25) {
                    adManager.showInterstitial(this, prefs);
                    // Pushes "lastclickad" 20 seconds ahead after an interstitial is requested.
                    prefs.putLong("lastclickad", System.currentTimeMillis() + 20000L);
                }
            }
        
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so the toolbar shows no menu items.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        return super.onOptionsItemSelected(item);
    }
}
