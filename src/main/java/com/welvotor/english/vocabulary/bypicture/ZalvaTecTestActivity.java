/*
 * Runs a picture quiz for one category. Each round shows a word's picture, loads its pronunciation
 * and offers the returned words as shuffled radio choices. showQuestion drives the rounds: it
 * fetches random entries from the static VocabularyDatabase, and a correct answer marks that word
 * as tested. When no entries come back, it ends with a score dialog. The counters answered and
 * correct are shared by showQuestion, the answer listeners and resetTest. One MediaPlayer is
 * loaded per question by playAudio and started only after a correct answer or a tap on the play
 * button. Interstitials are rolled randomly at creation and between questions.
 */
package com.welvotor.english.vocabulary.bypicture;

import app.zalvatec.AdActivity;
import app.zalvatec.AdManager;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.mikepenz.fontawesome_typeface_library.FontAwesome;

import app.vocabulary.VocabularyDatabase;

import com.welvotor.dictionarylibrary.DictionaryController;
import com.welvotor.dictionarylibrary.WordClickListener;
import com.welvotor.dictionarylibrary.WordLinker;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

import app.model.VocabEntry;

import com.mikepenz.iconics.IconicsDrawable;

import app.vocabulary2.AdConfig;
import app.vocabulary2.AppUtils;

/**
 * Implements WordClickListener so that words linked in the meaning text open in the dictionary.
 */
public class ZalvaTecTestActivity extends AdActivity implements WordClickListener {
    ImageView mainImage;
    /**
     * Created in onCreate before the first question, replaced with a new instance by the error
     * listener in playAudio, and released in onDestroy.
     */
    MediaPlayer player = null;
    AdManager adHelper;
    private ActionBar actionBar;
    private Toolbar toolbar;
    DictionaryController dictionary;
    /**
     * Makes the words of each given view clickable, with this activity as the listener, so clicks
     * reach onWordClick.
     */
    private void bindTextLinks(TextView[] targets) {
        for (TextView target : targets) {
            WordLinker.linkify(target, this);
        }
    }

    private void initDictionary(){
        dictionary = new DictionaryController(this);
    }

    private void setupToolbar(){
        actionBar = getSupportActionBar();
        actionBar.setTitle("Test Your Vocabularies");
        actionBar.setIcon(R.mipmap.ic_launcher);
    }

    private void loadQuestionImage(String imgName) {
        adHelper.loadImage(mainImage, imgName, true);
    }

    AppUtils prefs;

    public static VocabularyDatabase database;
    TextView meaningView;
    RelativeLayout meaningLayout;
    ImageView playIcon, nextIcon;
    TextView correctResultView;
    /**
     * Set false at each new question and true after the correct choice; nextQuestion refuses to
     * advance until it is true.
     */
    Boolean answerChosen = false;
    Boolean audioPlaying = false;
    RadioGroup answersGroup;

    /**
     * Category under test, read from the launching intent's catId extra; 0 when the extra is
     * absent.
     */
    int catId = 0;
    /**
     * Counts questions shown plus wrong clicks. One wrong click then a right one adds 2 here and 1
     * to correct, displaying 1/2.
     */
    int answered;
    int correct = 0;

    /**
     * Starts a round: hides the previous round's feedback and clears the old choices. It asks the
     * database for random entries, treats the first entry (before shuffling) as the question, and
     * makes every returned entry a choice.
     */
    public void showQuestion() {
        answerChosen = false;
        meaningLayout.setVisibility(View.GONE);
        playIcon.setVisibility(View.GONE);
        correctResultView.setVisibility(View.GONE);
        nextIcon.setVisibility(View.GONE);
        answersGroup = (RadioGroup) findViewById(R.id.answers);
        answersGroup.removeAllViews();
        ArrayList<VocabEntry> testQs = database.getRandomVocabularies(catId);
        final RelativeLayout resetButton = (RelativeLayout) findViewById(R.id.resetAll);
        // An empty list ends the test. The reset button is shown, and a dialog offers to finish or
        // to clear all tested marks.
        if(testQs.size() == 0) {
            resetButton.setVisibility(View.VISIBLE);
            mainImage.setVisibility(View.GONE);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Test Completed!");
            String score = "";
            // The score line is added only after at least one question, so 0/0 is never shown.
            if (answered > 0) {
                score = "Your score is:" + correct + "/" + answered + "\n";
            }
            builder.setMessage(score + "You completed all vocabularies test of this topic.\n Please learn and test other topic.");
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, final int which) { finish(); }

            });
            builder.setNegativeButton("Reset All!", new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, final int which) { resetTest(); }

            });

            builder.create().show();
            return;
        } else {
            resetButton.setVisibility(View.GONE);
            mainImage.setVisibility(View.VISIBLE);
            if(prefs.isOnline() && prefs.canShowAdNow()) {
                // Checked before answered is incremented for this round. An ad can be rolled
                // whenever the running count is a multiple of 3, which includes the very first
                // round.
                if (answered % 3 == 0) {

                    // The stored rate is reduced by 5 and then compared as rate minus 10, so an ad
                    // shows when a roll of 0 to 99 is below the stored rate minus 15. With a
                    // stored 50, rolls 0 to 34 show one, a 35% chance.
                    int adRate = prefs.getPrefIntWithDefault("adrate_percental", AdConfig.adIntervalSeconds);
                    adRate -= 5;
                    Random rand = new Random();
                    int rndInt = rand.nextInt(100);
                    if (rndInt < adRate - 10) {
                        try {
                            adHelper.showInterstitial(this, prefs);
                            prefs.setPrefLong("lastclickad", System.currentTimeMillis() + 30000L);
                        } catch (Exception ex) {
                        }
                    }
                }
            }

        }

        if(testQs.size() > 0) {
            final VocabEntry questionCor = testQs.get(0);
            // readVocabulary fills the picture in as "pronunciation" (getAudio) and the audio file
            // as "image" (getImage)
            loadQuestionImage(questionCor.getAudio());
            String mpronun = questionCor.getImage();
            playAudio("http://vocab-server.example/audio/zalvatec/" + mpronun);
            // The question counts as attempted as soon as it is shown, before any choice is made.
            answered++;
            TextView resulttv = ((TextView) findViewById(R.id.result));
            resulttv.setText("Your result is: " + correct + "/" + answered);
            long seed = System.nanoTime();
            // Shuffling after the question is picked puts the correct choice at a random position.
            Collections.shuffle(testQs, new Random(seed));

            for (final VocabEntry option : testQs) {
                RadioButton radioButton = new RadioButton(this);
                radioButton.setText(Html.fromHtml(option.getWord()));

                radioButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RadioButton thisAnswer = (RadioButton) v;
                        // Choices are matched to the question by entry id, not by their text.
                        if (option.getId() == questionCor.getId()) {
                            // Records the correct answer in the database with tested flag 1;
                            // resetTest sets flags back through setTested(0L, 0).
                            database.setTested(questionCor.getId(), 1);
                            nextIcon.setVisibility(View.VISIBLE);
                            correct++;
                            thisAnswer.setTextColor(Color.GREEN);
                            meaningView.setText(Html.fromHtml(questionCor.getMeaning()));
                            bindTextLinks(new TextView[]{meaningView});
                            // Disables all choices once the correct one is found, so correct can
                            // rise at most once per round.
                            for (int i = 0; i < answersGroup.getChildCount(); i++) {
                                ((RadioButton) answersGroup.getChildAt(i)).setEnabled(false);
                            }
                            answerChosen = true;
                            if(prefs.isOnline()) {
                                playIcon.setVisibility(View.VISIBLE);
                                playIcon.setImageResource(R.drawable.ic_audio_playing);
                                // Starts the audio loaded by playAudio; any exception from start
                                // is ignored and the feedback below still appears.
                                try {
                                    player.start();
                                } catch (Exception ex) {
                                }
                            }

                            meaningLayout.setVisibility(View.VISIBLE);
                            correctResultView.setVisibility(View.VISIBLE);
                            correctResultView.setText("Perfect ^^");
                            correctResultView.setTextColor(0xff799936);
                        } else {
                            // A wrong click adds another attempt to answered without a new
                            // question.
                            answered++;
                            thisAnswer.setTextColor(Color.RED);
                            correctResultView.setVisibility(View.VISIBLE);
                            correctResultView.setText("Wrong!!!");
                            correctResultView.setTextColor(Color.RED);
                        }

                        TextView resulttv = ((TextView) findViewById(R.id.result));
                        resulttv.setText("Your result is: " + correct + "/" + answered);
                        // Only the clicked button stops responding, so each wrong choice counts
                        // once.
                        v.setClickable(false);
                    }
                });
                answersGroup.addView(radioButton);
            }
        }
    }
    /**
     * Loads the URL into the shared player without starting it. onPrepared is empty, so playback
     * waits for a start call in an answer listener or in playCorrect.
     */
    public void playAudio(String url) {
        if(!prefs.isOnline()) {
            return;
        }
        try {
            player.reset();
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    try {
                        playIcon.setImageResource(R.drawable.ic_audio_off);
                        audioPlaying = false;
                    } catch (Exception ex) {
                    }
                }
            });
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setDataSource(url);
            player.prepareAsync();
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                }
            });
            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // On error the broken player is released and replaced, so the next playAudio
                    // works on a fresh instance. Returning false makes MediaPlayer call the
                    // completion listener, which resets the play icon.
                    player.release();
                    player = new MediaPlayer();
                    Log.e("play media", " play media error");
                    return false;
                }
            });
        } catch (IllegalArgumentException | SecurityException | IllegalStateException | IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * Zeroes both counters, clears the tested flags through setTested(0L, 0) and starts a new
     * round.
     */
    public void resetTest() {
        answered = 0;
        correct = 0;
        database.setTested(0L, 0);
        showQuestion();
    }
    @Override
    public void onWordClick(String word) {
        dictionary.showWord(word);
    }

    /**
     * Takes a View, the signature of a layout onClick handler; it advances only after a correct
     * answer.
     */
    public void nextQuestion(View view) {
        if(answerChosen) {
            showQuestion();
        } else {
            prefs.showToast("Please choose your answer first!");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // prefs is created before super.onCreate because the ad setup below reads it.
        prefs = new AppUtils(this);

        //load Ad
        if(AdConfig.adManager != null){
            adHelper = AdConfig.adManager;
        } else {
            adHelper = new AdManager(getApplication());
            adHelper.setUpDatabase();
            AdConfig.adManager = adHelper;
        }
        if(prefs.canShowAd()){
            adHelper.loadInterstitial(this);
        }
        // This roll is used after the first question. An interstitial shows when the roll falls in
        // (rate - 8, rate], eight of the 100 possible values; with a rate of 50 that is rolls 43
        // to 50.
        int adRate = prefs.getPrefIntWithDefault("adrate_percental", AdConfig.adIntervalSeconds);
        Random rand = new Random();
        int rndInt = rand.nextInt(100);

        //end ad
        try {
            // Window features must be requested before content is set; any exception here is
            // ignored.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } catch (Exception ex) {
        }

        try {
            database = new VocabularyDatabase(this);
            database.open();
            database.openWritableDatabase();
        } catch (Exception e) {}

        prefs = new AppUtils(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zalvatec_activity_test);
        mainImage = (ImageView) findViewById(R.id.mainTestImage);
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(this.toolbar);
        setupToolbar();


        catId = getIntent().getIntExtra("catId", 0);

        meaningView = (TextView) this.findViewById(R.id.qmean);
        meaningLayout = (RelativeLayout) this.findViewById(R.id.wpmean);

        playIcon = (ImageView)this.findViewById(R.id.play);
        nextIcon = (ImageView)this.findViewById(R.id.next);

        correctResultView = (TextView)this.findViewById(R.id.cresult);
        correctResultView.setVisibility(View.GONE);

        // The player must exist before showQuestion runs, since playAudio calls reset on it.
        player = new MediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
        } catch (Exception ex) {
        }
        // show question
        showQuestion();
        //try show ad
        if(prefs.canShowAdNow()) {
            if (rndInt > adRate - 8 && rndInt <= adRate) {
                try {
                    adHelper.showInterstitial(this, prefs);
                    prefs.setPrefLong("lastclickad", System.currentTimeMillis() + 40000L);
                } catch (Exception ex) {
                }
            }
        }
        // The dictionary is used only when a linked word is clicked, which can happen only after a
        // correct answer, so creating it after the first question is enough.
        initDictionary();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.zalvatec_main, menu);

        menu.removeItem(R.id.search);
        menu.findItem(R.id.share).setIcon(
                new IconicsDrawable(this).icon(FontAwesome.Icon.faw_share_alt)
                        .sizeDp(25).color(Color.WHITE));
        // When ads are enabled, the buy option is taken out of the menu.
        if(AdConfig.adsEnabled) {
            menu.removeItem(R.id.buyPro);
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player and closes the static database when the screen is destroyed.
        player.release();
        database.close();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.share) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            String str = "This is a  wonderful app for learning English Vocabulary. https://play.google.com/store/apps/details?id=" + getPackageName();
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "English Vocabulary - ZalvaTec");
            shareIntent.putExtra(Intent.EXTRA_TEXT, str);
            startActivity(Intent.createChooser(shareIntent, "Share this app"));
            return true;
        }

        if(id == R.id.buyPro) {
            prefs.openAppOrMarket("com.example.photodicpropro");
            return true;
        }

        return super.onOptionsItemSelected(item);

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The banner is requested again on every resume.
        adHelper.showBanner(this, prefs, AdConfig.admobBannerUnitId);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Restarts the test, then hides the reset button that was tapped.
     */
    public void resetAll(View view) {
        resetTest();
        view.setVisibility(View.GONE);
    }

    /**
     * Starts playback only when the player is not already playing; if start throws, the play
     * button is hidden.
     */
    public void playCorrect(View view) {
        playIcon.setImageResource(R.drawable.ic_audio_playing);
        try {
            if (!player.isPlaying()) {
                player.start();
            }
        } catch (Exception ex) {
            view.setVisibility(View.GONE);
        }
    }
}
