/*
 * Runs a fill-in-the-blank quiz for one category. Each question shows an example sentence with the
 * idiom blanked out, and radio buttons list the words returned by database.getRandomWords(catId),
 * whose first element is the right answer. A correct pick marks the word as tested, locks the
 * options and enables the next button; a wrong pick only counts as another attempt. Word audio is
 * cached as "<audio dir>/<word id>.mp3", downloaded from a remote service when missing, and
 * prepared on one shared MediaPlayer that playCorrect starts. When the word list comes back empty,
 * the score is sent to IdiomLibResultActivity, or a reset dialog appears if nothing was asked.
 */
package com.welvotor.englishidiom;

import android.app.Activity;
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
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import app.dictionary.Category;
import app.dictionary.WordDao;
import app.idiom.ui.AdConfig;
import app.idiom.ui.AdController;
import model.WordItem;
import app.prefs.AppPrefs;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

public class IdiomLibTestActivity extends Activity {
    public static WordDao database;
    int catId = 0;
    AppPrefs prefs;
    /**
     * totalCount rises once per question shown and once per wrong pick. A question answered wrong
     * once and then right leaves it at 2 with correctCount at 1.
     */
    int correctCount = 0, totalCount;
    ImageView playButton, nextButton;
    TextView resultLabel, meanText;
    WordItem currentWord;
    Long startTime;
    AdController adManager;
    RadioGroup answerGroup;
    MediaPlayer mediaPlayer = null;
    /**
     * audioPath is rebuilt for currentWord on every download or play, so it always names the
     * latest word's file.
     */
    String audioPath, audioDir = null, pendingAudio = null;
    /**
     * answered is set only by a correct pick and gates the next button.
     */
    Boolean playing = false, answered = false;
    RelativeLayout wordMeanLayout;

    /**
     * Every second question (even totalCount), a draw from nextInt(adrate) at or below 15 requests
     * an interstitial and stores "nextShowAd" 30 seconds ahead. With adrate 8 that draw always
     * passes; with the default 100, 16 in 100 do.
     */
    public void showNextQuestion() {
        if (prefs.shouldShowInterstitial()) {
            if (totalCount % 2 == 0) {
                int adRate = prefs.getInt("adrate", 100);
                Random r = new Random();
                int i1 = r.nextInt(adRate);
                if (i1 <= 15) {
                    try {
                        adManager.showInterstitial(this, prefs);
                        prefs.putLong("nextShowAd", System.currentTimeMillis() + 30000L);
                    } catch (Exception ex) {

                    }
                }
            }
        }
        answered = false;
        // The first element is taken as the correct answer further down, before the list is
        // shuffled.
        ArrayList<WordItem> result = database.getRandomWords(catId);
        answered = false;
        wordMeanLayout.setVisibility(View.GONE);
        playButton.setVisibility(View.GONE);
        nextButton.setVisibility(View.GONE);
        resultLabel.setVisibility(View.GONE);
        answerGroup = (RadioGroup) findViewById(R.id.answers);
        answerGroup.removeAllViews();
        RelativeLayout llResetAll = (RelativeLayout) findViewById(R.id.resetAll);
        RelativeLayout llFinish = (RelativeLayout) findViewById(R.id.Finish);
        playButton.setVisibility(View.GONE);
        TextView answerLabel = (TextView) findViewById(R.id.answerLbl);
        // An empty list ends the test. Both end views show, and the method returns without
        // building a question.
        if (result.size() == 0) {
            answerLabel.setVisibility(View.GONE);
            llResetAll.setVisibility(View.VISIBLE);
            llFinish.setVisibility(View.VISIBLE);
            // When at least one question was asked, the score goes to the result screen with the
            // category title. Otherwise a dialog offers finishing or resetting the tested flags.
            if (totalCount > 0) {
                Category c = database.getCategoryById(catId);
                final Intent i = new Intent(this, IdiomLibResultActivity.class);
                i.putExtra("total", totalCount);
                i.putExtra("correct", correctCount);
                i.putExtra("title", c.getTitle());
                startActivity(i);
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            } else {
                AlertDialog.Builder alert = new AlertDialog.Builder(this);
                alert.setTitle("Test Completed!");
                String message = "";
                if (totalCount > 0) {
                    message = "Your score is:" + correctCount + "/" + totalCount + "\n";
                }
                message += "You completed all vocabularies test of this topic.\nPlease learn and test other topic.";
                alert.setMessage(message);
                alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        finish();

                    }
                });
                alert.setNegativeButton("Reset and Test!", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        resetTest();
                    }
                });
                alert.create().show();
            }
            return;
        } else {
            llResetAll.setVisibility(View.GONE);
            llFinish.setVisibility(View.GONE);
            wordMeanLayout.setVisibility(View.VISIBLE);
            answerLabel.setVisibility(View.VISIBLE);
        }
        if (result.size() > 0) {
            currentWord = result.get(0);
            // Called after currentWord is assigned, because playWordAudio builds the file path
            // from its id.
            playWordAudio(currentWord.getWord());
            totalCount++;

            String prepareWord = currentWord.getExample();
            // The word is replaced as plain text, brackets and all.
            String temp = prepareWord.replace(currentWord.getWord(), " ____ ");
            prepareWord = temp.replaceAll("\\<em>.*?</em>", " ____ ");
            meanText.setText(Html.fromHtml(AppPrefs.prepareHtml(prepareWord)));
            TextView txtResult = (TextView) findViewById(R.id.result);
            txtResult.setText("Your result is: " + correctCount + "/" + totalCount);
            long seed = System.nanoTime();
            // The shuffle is seeded from nanoTime so option order differs between questions.
            Collections.shuffle(result, new Random(seed));
            for (WordItem w : result) {
                final WordItem word = w;
                RadioButton rd = new RadioButton(this);
                rd.setText(Html.fromHtml(AppPrefs.prepareHtml(word.getWord())));
                rd.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        RadioButton rdbtn = (RadioButton) v;
                        // Answers are matched by word id. A correct pick disables every option,
                        // but a wrong pick disables only its own button (setClickable below), so
                        // the user can keep guessing.
                        if (word.getId() == currentWord.getId()) {
                            correctCount++;
                            rdbtn.setTextColor(Color.GREEN);
                            for (int i = 0; i < answerGroup.getChildCount(); i++) {
                                RadioButton option = (RadioButton) answerGroup.getChildAt(i);
                                option.setEnabled(false);
                            }
                            answered = true;
                            // The replay needs prefs to report online even when the mp3 is already
                            // cached.
                            if (prefs.isOnline())
                                playWordAudio(currentWord.getWord());
                            resultLabel.setVisibility(View.VISIBLE);
                            resultLabel.setText("Perfect ^^");
                            // Records this word as tested by id; resetTest calls the same method
                            // with 0L and 0.
                            database.updateTested(Long.valueOf(currentWord.getId()), 1);

                            // Opaque olive green (alpha ff).
                            resultLabel.setTextColor(0xff799936);
                            playButton.setVisibility(View.VISIBLE);
                            nextButton.setVisibility(View.VISIBLE);
                        } else {
                            totalCount++;
                            rdbtn.setTextColor(Color.RED);
                            resultLabel.setVisibility(View.VISIBLE);
                            resultLabel.setText("Wrong Answer!!!");
                            resultLabel.setTextColor(Color.RED);
                        }
                        TextView txtResult = (TextView) findViewById(R.id.result);
                        txtResult.setText("Your result is: " + correctCount + "/" + totalCount);
                        v.setClickable(false);
                    }
                });
                answerGroup.addView(rd);
            }
        }
    }

    /**
     * Downloads only when online and the file for currentWord is absent. The callback ignores its
     * exception and plays the path when play is true, and playAudio then checks that the file
     * exists or the device is online. Any exception here clears both path fields.
     */
    public void downloadAudio(String url, final Boolean play) {
        audioDir = AppPrefs.getAudioDirectory(this);
        audioPath = audioDir + "/" + currentWord.getId() + ".mp3";
        try {
            if (audioDir != null) {
                if (prefs.isOnline()) {
                    if (!new File(audioPath).exists()) {
                        Ion.with(this).load(url).write(new File(audioPath)).
                                setCallback(new FutureCallback<File>() {
                                    @Override
                                    public void onCompleted(Exception e, File result) {
                                        if (play)
                                            playAudio(audioPath);
                                    }
                                });
                    }
                }
            }
        } catch (Exception ex) {
            audioPath = null;
            audioDir = null;
        }
    }

    /**
     * Resets the shared player and prepares the file asynchronously, but does not start it: the
     * prepared listener is empty, and playback begins only when playCorrect is tapped. Nothing
     * happens when offline and the file is missing.
     */
    public void playAudio(String url) {

        if (prefs.isOnline() || new File(url).exists()) {

            try {
                mediaPlayer.reset();
                // Restores the idle icon and the playing flag when a clip ends.
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        try {
                            playButton.setImageResource(R.drawable.ic_audio_off);
                            playing = false;
                        } catch (Exception ex) {

                        }
                    }
                });
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

                mediaPlayer.setDataSource(url);
                mediaPlayer.prepareAsync();
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {

                    }
                });
                mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        // The released player is replaced, so later words can still play.
                        mediaPlayer.release();
                        mediaPlayer = new MediaPlayer();
                        Log.e("play media", " play media error");
                        return false;
                    }
                });

            } catch (IllegalArgumentException | SecurityException | IllegalStateException | IOException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Zeroes both counters, clears the tested flags through updateTested(0L, 0), and shows a fresh
     * question.
     */
    public void resetTest() {
        totalCount = 0;
        correctCount = 0;
        database.updateTested(0L, 0);
        showNextQuestion();
    }

    /**
     * Plays a cached file if one exists, warns when offline, and otherwise downloads with
     * autoplay. The query turns spaces into '+' and newlines into '.', so "kick the bucket"
     * requests q=kick+the+bucket. Other characters are sent as they are.
     */
    public final void playWordAudio(String text) {

        audioDir = AppPrefs.getAudioDirectory(this);
        audioPath = audioDir + "/" + currentWord.getId() + ".mp3";
        File f=new File(audioPath);
        if (f.exists()) {
            playAudio(audioPath);
        } else if (!prefs.isOnline()) {
            prefs.showToast("Please Connect to Internet to listen to this audio!");
        } else {
            String resText = text.replace(' ', '+');
            String url = "http://lessons.example/get_audios.php?q=";
            resText = resText.replace('\n', '.');
            url += resText;
            downloadAudio(url, true);
        }
    }

    public void finishTest(View v) {
        finish();
    }

    /**
     * Blocks advancing until a correct answer sets answered.
     */
    public void nextQuestion(View v) {
        if (answered) {
            showNextQuestion();
        } else
            prefs.showToast("Please choose your answer first!");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The database, prefs, views and MediaPlayer are all set up before showNextQuestion, which
     * uses each of them. The category comes from the "catId" extra, defaulting to 0.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            database = new WordDao(this);
        } catch (Exception e) {

        }
        prefs = new AppPrefs(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_idiom_lib);
        adManager = (AdController) getApplication();
        adManager.loadInterstitial(this);
        Intent t = getIntent();
        catId = t.getIntExtra("catId", 0);
        meanText = (TextView) findViewById(R.id.qmean);
        wordMeanLayout = (RelativeLayout) findViewById(R.id.wpmean);
        playButton = (ImageView) findViewById(R.id.play);
        nextButton = (ImageView) findViewById(R.id.next);

        resultLabel = (TextView) findViewById(R.id.cresult);
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

        try {
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
        } catch (Exception e) {
        }
        showNextQuestion();
        if (prefs.isAdsEnabled()) {

            adManager.showBanner(this, prefs, AdConfig.bannerAdUnitId);
        }
        startTime = System.currentTimeMillis();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating, so no menu items appear.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        return super.onOptionsItemSelected(item);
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
     * Starts the prepared clip if it is not already playing. Any exception hides the tapped play
     * button.
     */
    public void playCorrect(View v) {

        try {
            if (!mediaPlayer.isPlaying()) {
                playButton.setImageResource(R.drawable.ic_audio_playing);
                mediaPlayer.start();
            }
        } catch (Exception ex) {
            v.setVisibility(View.GONE);
        }
    }

    /**
     * Resets the test, then hides the tapped reset view.
     */
    public void resetAll(View v) {
        resetTest();
        v.setVisibility(View.GONE);
    }
}
