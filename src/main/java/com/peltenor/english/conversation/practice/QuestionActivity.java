/*
 * Runs one listening-practice lesson: it plays the lesson's audio, shows its script or transcript,
 * builds a multiple-choice quiz and scores it, and moves between lessons. onCreate reads the
 * lesson id and type from the intent, loads the lesson rows from LessonDatabase and starts
 * preparing the audio. onPrepared then starts playback and the progress loop. The application
 * object holds the current lesson id across screens. Next and previous change that id and recreate
 * this screen, and back resets it so the next entry uses the intent id. A background task
 * downloads the audio to external storage, and later loads play that local copy instead of the
 * URL.
 */
package com.peltenor.english.conversation.practice;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.SQLException;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdScrollView;
import com.facebook.ads.NativeAdView;
import com.facebook.ads.NativeAdsManager;

import com.peltenor.english.conversation.practice.helper.AdHelper;
import com.welvotor.dictionarylibrary.DictionaryController;
import com.welvotor.dictionarylibrary.WordClickListener;
import com.welvotor.dictionarylibrary.WordLinker;
import com.peltenor.english.conversation.practice.lesson.AudioUrlUtils;
import androidx.core.app.ActivityCompat;
import com.peltenor.english.conversation.practice.lesson.LessonDatabase;
import com.peltenor.english.conversation.practice.lesson.LessonItem;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;


/**
 * The activity is its own listener for clicks, seek-bar touches, player events, native-ad loading
 * and dictionary word clicks, so all of these callbacks arrive on the main thread and share its
 * fields.
 */
public class QuestionActivity extends AppCompatActivity implements View.OnClickListener,
        View.OnTouchListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnPreparedListener,
        NativeAdsManager.Listener, WordClickListener {

    private MediaPlayer player;
    private SeekBar seekBar;

    TextView totalTimeText, currentTimeText;
    ImageButton playButton, previousButton, nextButton, replayButton;
    ImageView downloadIcon;

    LinearLayout questionsLayout;
    LinearLayout scriptLayout;
    LinearLayout listeningLayout;
    Button questionsTabButton, listenTabButton, scriptTabButton, submitButton;

    TextView questionText, transcriptText, statusText;

    private String lessonTitle, lessonSubtitle, audioPath, audioFolder, lessonType;
    private int audioDuration;
    private MyApp app;
    private Boolean isOnline;
    /**
     * Maps 1-based positions to the ids of flagged lessons of the current type, in database order;
     * next and previous step through its keys.
     */
    Map<Integer, String> questionIndexMap;
    /**
     * One slot per quiz question, holding the chosen answer number as a string; slots left
     * unanswered stay null and score zero.
     */
    String[] answers;
    /**
     * Keeps the empty result view from being added to the questions layout a second time on
     * repeated submits.
     */
    Boolean resultShown = false;
    /**
     * Set by a click on any answer, so one answered question is enough to allow a submit.
     */
    Boolean answerSelected = false;

    private final Handler handler = new Handler();
    /**
     * Cleared by pauseOrExit so a player that finishes preparing after a lesson switch does not
     * start playing.
     */
    private Boolean playOnPrepared = true;
    private Boolean autoReplayDefault = false;
    /**
     * Starts from the default on every new screen, so looping is off after each lesson switch.
     */
    private Boolean autoReplay = autoReplayDefault;
    private String audioUrl = null;
    String hint;

    /**
     * Bounds for the 1-based keys of questionIndexMap; maxIndex is reset to the map size in
     * onCreate.
     */
    private Integer minIndex = 1, maxIndex = minIndex;
    /**
     * 0-based position of the current lesson among the flagged items; onPrepared uses it to
     * disable the buttons at either end.
     */
    int currentIndex = 0;

    private NativeAdScrollView adView;
    private NativeAdsManager adsManager;
    /**
     * Stays false until onPrepared runs, and the play button refuses to act before then.
     */
    boolean audioPrepared = false;
    AdHelper adHelper;
    DictionaryController dictionaryController;

    private void initDictionaryController() {
        dictionaryController = new DictionaryController(this);
    }

    /**
     * Linear scan that returns the first key whose value equals the given object, or null when no
     * value matches.
     */
    public static Object findKeyByValue(Map map, Object valueToGet) {
        for (Object key : map.keySet()) {
            if (map.get(key).equals(valueToGet)) {
                return key;
            }
        }
        return null;
    }

    /**
     * Makes the words in each view clickable; clicks come back to onWordClick because this
     * activity is passed as the listener.
     */
    private void setupTextViews(List<TextView> textViews) {
        for (TextView textView : textViews) {
            WordLinker.linkify(textView, this);
        }
    }

    /**
     * Reports true whenever the system returns an active network entry; its connection state is
     * not examined.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.question_page);

        List<TextView> textViews = new ArrayList<TextView>();

        adHelper = new AdHelper(this);
        initDictionaryController();

        app = (MyApp) getApplication();
        app.loadAdmobInterstitial();
        app.retryFbInterstitial();
        app.showBanner(this, adHelper);
        Intent intent = getIntent();
        String mainId = intent.getStringExtra("id");
        // A missing id falls back to lesson "10" and a missing type to "Medium".
        if (null == mainId || mainId == "") mainId = "10";
        lessonType = intent.getStringExtra("type");
        if (null == lessonType || lessonType == "") lessonType = "Medium";
        ArrayList<LessonItem> publishedLessons = new ArrayList<LessonItem>();
        final LessonDatabase db = new LessonDatabase(this);
        player = new MediaPlayer();
        player.setOnBufferingUpdateListener(this); //加缓冲事件
        player.setOnCompletionListener(this); //加完成事件
        isOnline = isNetworkAvailable();

        questionsLayout = (LinearLayout) findViewById(R.id.questions_layout);
        questionsTabButton = (Button) findViewById(R.id.tab_question);
        listenTabButton = (Button) findViewById(R.id.tab_listen);
        scriptTabButton = (Button) findViewById(R.id.tab_script);
        downloadIcon = (ImageView) findViewById(R.id.download);
        questionText = (TextView) findViewById(R.id.question);
        transcriptText = (TextView) findViewById(R.id.transcript);
        TextView lessonTitle = (TextView) findViewById(R.id.lessonTitle);
        scriptLayout = (LinearLayout) findViewById(R.id.script_layout);
        listeningLayout = (LinearLayout) findViewById(R.id.listening_layout);

        playButton = (ImageButton) findViewById(R.id.play);
        previousButton = (ImageButton) findViewById(R.id.previous);
        nextButton = (ImageButton) findViewById(R.id.next);
        replayButton = (ImageButton) findViewById(R.id.replay);
        submitButton = (Button) findViewById(R.id.submit);

        totalTimeText = (TextView) findViewById(R.id.total_time);
        currentTimeText = (TextView) findViewById(R.id.current_time);
        statusText = (TextView) findViewById(R.id.status);
        LinearLayout adholder = (LinearLayout) findViewById(R.id.adContainerLayout);

        questionsTabButton.setOnClickListener(this);
        listenTabButton.setOnClickListener(this);
        scriptTabButton.setOnClickListener(this);

        playButton.setOnClickListener(this);
        previousButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        replayButton.setOnClickListener(this);
        downloadIcon.setOnClickListener(this);

        questionsLayout.setVisibility(View.GONE);
        listenTabButton.setBackgroundResource(R.drawable.listen_tab2);
        listeningLayout.setVisibility(View.VISIBLE);
        scriptLayout.setVisibility(View.GONE);
        transcriptText.setVisibility(View.GONE);
        submitButton.setVisibility(View.GONE);

        seekBar = (SeekBar) findViewById(R.id.seekBar);
        seekBar.setMax(100);
        seekBar.setOnTouchListener(this);

        // nextInt(100) <= 40 passes for 41 of its 100 possible values, so a ready interstitial
        // shows on about 41% of entries.
        if (adHelper.isAdReady() && (new Random()).nextInt(100) <= 40) {
            app.showAdmobInterstitial(this, adHelper);
            adHelper.markAdShown();
        }

        // The status line stays visible until onPrepared hides it.
        statusText.setText(isNetworkAvailable() ? "Loading.Please wait..." : "Please check your connect");

        try {
            // The database must be created and opened before any query below; an IOException ends
            // the app with an Error.
            db.createDatabase();
            db.openDatabase();
        } catch (IOException ioe) {
            throw new Error("Unable to create database");
        } catch (SQLException sqle) {
            throw sqle;
        }

        // The app holds the current lesson id. It is overwritten with the intent id
        // only when it is not kept or the stored value is "0", which is the value onBackPressed
        // writes.
        if (!app.getKeepLessonId() || "0".equals(app.getCurrentLessonId()))
            app.setCurrentLessonId(mainId);
        // Only items whose flag is "1" are numbered; for example, flagged items id5, id2 and id9
        // give 1→id5, 2→id2 and 3→id9.
        questionIndexMap = new HashMap<Integer, String>();
        int index = 1;
        ArrayList<LessonItem> lessonItems = db.getItemsByType(lessonType);
        for (int i = 0; i < lessonItems.size(); i++) {
            if (lessonItems.get(i).getFlag().equals("1")) {
                questionIndexMap.put(index, lessonItems.get(i).getId());
                index++;
                // currentIndex is the 0-based position among the flagged items, one less than the
                // map key. In the example above, id2 gives currentIndex 1.
                if (lessonItems.get(i).getId().equals(app.getCurrentLessonId())) currentIndex = questionIndexMap.size() - 1;
            }
        }
        maxIndex = questionIndexMap.size();

        // Daily lessons hide the banner ad container.
        if (lessonType.equals("Daily")) adholder.setVisibility(View.GONE);

        // The audio is cached as external storage/<app name>/listen/<lesson id>; a file there
        // switches the download icon and is played instead of the URL.
        audioFolder = Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name) + "/listen";
        audioPath = Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name) + "/listen/" + app.getCurrentLessonId();
        if (fileExists(audioPath))
            downloadIcon.setImageResource(R.drawable.download_button2);

        // The current id must match a row, since each read below takes the first row without a
        // check.
        ArrayList<LessonItem> lessonRows = db.getItemsById(app.getCurrentLessonId());
        publishedLessons = db.getLessonsByType(lessonType);
        String questions = lessonRows.get(0).getQuizJson();
        String keys = lessonRows.get(0).getAnswerKeyJson();
        String script = lessonRows.get(0).getScript();
        script.replace("?", "'");
        try {
            audioUrl = lessonRows.get(0).getAudioUrl();
            // The URL is resolved first, and then the old media host path is rewritten to the
            // audio store path. If any step throws, audioUrl keeps the last value it reached.
            audioUrl = AudioUrlUtils.resolve(audioUrl);
            audioUrl = audioUrl.replace("www.old-lessons.example/media", "audio-store.example/audios/listening");
            audioUrl = audioUrl.replace("old-lessons.example/media", "audio-store.example/audios/listening");
            Log.v("audio Url", "id: " + lessonRows.get(0).getId() + " url: " + audioUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }

        hint = lessonRows.get(0).getHint();
        // A hint that is present, non-empty and not "0" shows the script tab; otherwise the
        // questions tab uses the script-tab artwork.
        if (hint != null && hint.length() != 0 && !hint.equals("0")) {
            scriptTabButton.setVisibility(View.VISIBLE);
            questionsTabButton.setBackgroundResource(R.drawable.question_tab1);
        } else {
            scriptTabButton.setVisibility(View.GONE);
            questionsTabButton.setBackgroundResource(R.drawable.script_tab1);
        }
        lessonTitle.setText(lessonRows.get(0).getName());
        if (hint != null) transcriptText.setText(Html.fromHtml(hint));
        questionText.setText(Html.fromHtml(script));

        // A one-character hint counts as no transcript and blanks the text.
        if (hint != null && hint.length() == 1) transcriptText.setText("");
        // A script of at most one character has nothing to read, so the questions and submit
        // button are shown from the start.
        if (script.length() <= 1) {
            questionsLayout.setVisibility(View.VISIBLE);
            listenTabButton.setBackgroundResource(R.drawable.listen_tab1);
            questionsTabButton.setBackgroundResource(R.drawable.question_tab2);
            questionText.setText("");
            submitButton.setVisibility(View.VISIBLE);
        }
        // Title and subtitle come from the first published lesson of this type, not from the
        // current lesson row.
        this.lessonTitle = publishedLessons.get(0).getTitle();
        this.lessonSubtitle = publishedLessons.get(0).getSubtitle();

        try {
            // Preparation runs asynchronously; the quiz below is built while the audio loads.
            loadAudio(audioUrl);

        } catch (IllegalArgumentException | SecurityException | IllegalStateException e) {
            e.printStackTrace();
        }

        try {
            // The quiz JSON has keys data0 to dataN-1, each with a "quiz" text and an "ans" string
            // that is itself JSON with answer keys "1", "2" and so on.
            JSONObject obj = new JSONObject(questions);
            answers = new String[obj.length()];

            for (int i = 0; i < obj.length(); i++) {
                TextView question = new TextView(this);
                question.setText(Html.fromHtml(obj.getJSONObject("data" + String.valueOf(i)).getString("quiz")));
                question.setTextColor(Color.BLACK);
                question.setTextSize(17);
                if (Build.VERSION.SDK_INT != Build.VERSION_CODES.M) {
                    question.setTextIsSelectable(true);
                }
                textViews.add(question);
                questionsLayout.addView(question);
                JSONObject obj1 = new JSONObject(obj.getJSONObject("data" + String.valueOf(i)).getString("ans"));
                // Slots are used from index 1, so a question can hold answers numbered 1 to 9.
                RadioButton[] rbtn = new RadioButton[10];
                final RadioGroup group = new RadioGroup(this);
                group.setOrientation(RadioGroup.VERTICAL);
                group.setId(i);
                for (int j = 1; j <= obj1.length(); j++) {
                    // the button id is the question index followed by the answer number
                    String idString = String.valueOf(i) + String.valueOf(j);
                    rbtn[j] = new RadioButton(this);
                    group.addView(rbtn[j]);

                    rbtn[j].setText(obj1.getString(String.valueOf(j)));
                    // For example, question 2, answer 3 gives "23" and id 23, while question 0,
                    // answer 3 gives "03" and id 3.
                    rbtn[j].setId(Integer.parseInt(idString));
                    rbtn[j].setTextColor(Color.BLACK);
                    rbtn[j].setTextSize(15);

                    final int index1 = i, index2 = j;
                    rbtn[j].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The last answer clicked for a question overwrites that question's
                            // slot.
                            answerSelected = true;
                            answers[index1] = String.valueOf(index2);
                        }
                    });
                }
                questionsLayout.addView(group);
            }
            final TextView result = new TextView(this);

            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Network and at least one selection are checked on every press, not once at
                    // creation.
                    if (isNetworkAvailable()) {
                        if (answerSelected) {
                            try {
                                // The key JSON holds "ans0", "ans1" and so on, each the correct
                                // answer number for that question.
                                JSONObject key = new JSONObject(keys);
                                int point = 0, qid = 0;
                                for (int sid = 0; sid < answers.length; sid++) {
                                    String ans = answers[sid];
                                    String ansKey = key.get("ans" + sid).toString();
                                    // This rebuilds the radio id of the correct answer. For
                                    // question 0 the leading zero vanishes, so key "3" gives 3;
                                    // for question 2, key "3" gives "23", or 23.
                                    if (sid < 1) qid = Integer.parseInt(ansKey);
                                    else qid = Integer.parseInt(sid + ansKey);
                                    // Every correct answer is highlighted green, whatever the user
                                    // chose.
                                    questionsLayout.findViewById(qid).setBackgroundColor(Color.parseColor("#91BE91"));
                                    // An unanswered slot is null and never equals the key, so it
                                    // scores nothing.
                                    if (ansKey.equals(ans)) point++;
                                }
                                if (!resultShown) {
                                    questionsLayout.addView(result);
                                    resultShown = true;
                                }

                                AlertDialog.Builder builder = new AlertDialog.Builder(QuestionActivity.this);
                                builder.setTitle("Result");
                                // For example, 3 correct of 4 gives 0.75 × 100, shown as "75".
                                String score = String.format("%.0f", ((float) point / answers.length) * 100.0);
                                // The score is stored as the text "points/total" under the lesson
                                // id parsed as an int, so a non-numeric id ends the handler
                                // through the NumberFormatException branch.
                                db.saveScore(Integer.parseInt(app.getCurrentLessonId()), point + "/" + answers.length);
                                builder.setMessage("Score = " + score + "%" + " (" + point + "/" + answers.length + ")");
                                builder.setPositiveButton("Close", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });
                                builder.show();

                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (NumberFormatException ne) {
                                // A bad key or id ends the submit without a dialog or a saved
                                // score.
                                return;
                            }

                        } else {
                            Toast toast = Toast.makeText(getApplicationContext(), "Please chose your answer", Toast.LENGTH_LONG);
                            toast.show();
                        }
                    } else {
                        Toast toast = Toast.makeText(QuestionActivity.this, "Please check your connect", Toast.LENGTH_SHORT);
                        toast.show();
                    }

                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The static question and transcript views are linkified together with the generated quiz
        // texts.
        textViews.add(questionText);
        textViews.add(transcriptText);
        setupTextViews(textViews);
    }

    /**
     * Moves the seek bar to the playback percentage and refreshes the current-time label, then
     * re-posts itself every 300 ms while the player is playing.
     */
    private void updateProgress() {
        try {
            long currentPosition = player.getCurrentPosition();
            // For example, 30000 ms into a 120000 ms track gives 25.
            int d = (int) ((float) currentPosition / (float) audioDuration * 100);
            seekBar.setProgress(d);
            updateTimeDisplay("current");

            // Once playback pauses or ends, no further update is posted, so play must call this
            // again to restart the loop.
            if (player.isPlaying()) {
                Runnable notification = new Runnable() {
                    public void run() {
                        updateProgress();
                    }
                };
                handler.postDelayed(notification, 300);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Used both to choose the local file over the URL and to tell the download's success from its
     * failure.
     */
    public Boolean fileExists(String fname) {
        File file = new File(fname);
        return file.exists() ? true : false;
    }

    /**
     * Playback is halted before release so no sound continues after the screen closes; any player
     * error here is ignored.
     */
    @Override
    public void finish() {
        try {
            if (player != null) {
                if (player.isPlaying()) player.pause();
                else player.stop();
                player.release();
            }
        } catch (Exception e) {
        }

        ((MyApp) getApplication()).refreshBanners();

        super.finish();
    }

    @Override
    protected void onDestroy() {
        try {
            // Also when the system destroys the screen without finish, as on rotation.
            if (player != null) player.release();
        } catch (Exception e) {
        }
        super.onDestroy();
    }


    /**
     * Handles the three tabs and the player buttons. The tab branches only swap visibility and tab
     * artwork, while the rest act on the player, the audio file or the lesson id.
     */
    public void onClick(View v) {
        if (v.getId() == R.id.tab_question) {
            questionsLayout.setVisibility(View.VISIBLE);
            listeningLayout.setVisibility(View.GONE);
            scriptLayout.setVisibility(View.GONE);
            submitButton.setVisibility(View.VISIBLE);
            // The questions tab keeps the script-tab artwork when the lesson has no hint, matching
            // the choice made in onCreate.
            if (hint == null || hint.length() == 0 || hint.equals("0")) {
                questionsTabButton.setBackgroundResource(R.drawable.script_tab2);
            } else {
                questionsTabButton.setBackgroundResource(R.drawable.question_tab2);
            }
            listenTabButton.setBackgroundResource(R.drawable.listen_tab1);
            scriptTabButton.setBackgroundResource(R.drawable.script_tab1);
        } else if (v.getId() == R.id.tab_listen) {
            listeningLayout.setVisibility(View.VISIBLE);
            questionsLayout.setVisibility(View.GONE);
            scriptLayout.setVisibility(View.GONE);
            transcriptText.setVisibility(View.GONE);
            submitButton.setVisibility(View.GONE);

            if (hint == null || hint.length() == 0 || hint.equals("0")) {
                questionsTabButton.setBackgroundResource(R.drawable.script_tab1);
            } else {
                questionsTabButton.setBackgroundResource(R.drawable.question_tab1);
            }
            listenTabButton.setBackgroundResource(R.drawable.listen_tab2);
            scriptTabButton.setBackgroundResource(R.drawable.script_tab1);
        } else if (v.getId() == R.id.tab_script) {
            scriptLayout.setVisibility(View.VISIBLE);
            transcriptText.setVisibility(View.VISIBLE);
            questionsLayout.setVisibility(View.GONE);
            listeningLayout.setVisibility(View.GONE);
            submitButton.setVisibility(View.GONE);

            questionsTabButton.setBackgroundResource(R.drawable.question_tab1);
            listenTabButton.setBackgroundResource(R.drawable.listen_tab1);
            scriptTabButton.setBackgroundResource(R.drawable.script_tab2);
            return;
        } else {

            if (v.getId() == R.id.play) {
                // Starting a player before preparation finishes would fail, so the press only
                // shows a message.
                if (!audioPrepared) {
                    adHelper.showMessage("Audio is preparing...");
                    return;
                }

                // The play_button drawable marks the playing state and pause_button the paused
                // state, as in onPrepared and onCompletion.
                if (!player.isPlaying()) {
                    player.start();
                    playButton.setBackgroundResource(R.drawable.play_button);
                    // Restarts the progress loop, which stops each time playback pauses.
                    updateProgress();

                } else {
                    player.pause(); //暂停
                    playButton.setBackgroundResource(R.drawable.pause_button);
                }
                return;
            } else if (v.getId() == R.id.download) {
                statusText.setText("");
                statusText.setVisibility(View.VISIBLE);

                if (isNetworkAvailable()) {

                    // An existing file offers re-download, delete only, or cancel.
                    if (fileExists(audioPath)) {
                        new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT)
                                .setTitle("File exist, delete and re-download?")
                                .setIcon(R.mipmap.ic_launcher)
                                .setMessage("Do you really want to delete the old file and download the file again? Click Re-download, this may take about 1 minute. Or click Delete to only delete the file.") // 设置提示文字信息
                                .setPositiveButton("Re-download", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Without the permission, the system request is shown
                                        // instead; a grant is handled in
                                        // onRequestPermissionsResult, which starts the download
                                        // itself.
                                        if (checkStoragePermission()) {
                                            new File(audioPath).delete();
                                            downloadIcon.setImageResource(R.drawable.download2);
                                            new AudioDownloadTask().execute(new String[]{audioUrl});
                                        } else {
                                            adHelper.showMessage("Please accept the permission to save the audio!");
                                            return;
                                        }
                                    }
                                })
                                .setNeutralButton("Delete", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (new File(audioPath).exists()) {
                                            adHelper.showMessage("Audio deleted completely!");
                                            new File(audioPath).delete();
                                            downloadIcon.setImageResource(R.drawable.download_plus);
                                        }
                                    }
                                })
                                .setNegativeButton("No", (dialog, which) -> {
                                })
                                .show(); // 把对话框显示出来
                    } else {
                        if (checkStoragePermission()) {
                            statusText.setText("Downloading...");
                            downloadIcon.setImageResource(R.drawable.download2);
                            new AudioDownloadTask().execute(new String[]{audioUrl});
                        } else {
                            adHelper.showMessage("Please accept the permission to save the audio!");
                            return;
                        }
                    }

                } else {
                    Toast toast = Toast.makeText(QuestionActivity.this, "Your need connect to the internet", Toast.LENGTH_LONG);
                    toast.show();
                    return;
                }

                return;
            } else if (v.getId() == R.id.next) {
                // Keeping the id makes the recreated screen read it from the app rather than from
                // the intent.
                app.setKeepLessonId(true);
                // The id is parsed and printed again, so, for example, "007" is looked up as "7",
                // and its 1-based position is found.
                String currentContent = String.valueOf(findKeyByValue(questionIndexMap, String.valueOf(Integer.parseInt(app.getCurrentLessonId()))));
                // Next moves to the entry with the key one lower, and does nothing at key 1. For
                // example, from key 3 it loads the id at key 2.
                if (!isOnline) {
                    if (Integer.parseInt(currentContent) > minIndex)
                        app.setCurrentLessonId(String.valueOf(questionIndexMap.get(Integer.parseInt(currentContent) - 1)));
                } else {
                    try {
                        if (Integer.parseInt(currentContent) > minIndex)
                            app.setCurrentLessonId(String.valueOf(questionIndexMap.get(Integer.parseInt(currentContent) - 1)));
                    } catch (Exception ignored) {
                    }

                    // Stops the current audio and blocks autoplay before the screen is recreated;
                    // when nothing is playing this also finishes the activity.
                    pauseOrExit();
                }

                // The new screen's onCreate picks up the changed id because the keep flag was set
                // above.
                restartActivity();
                return;
            } else if (v.getId() == R.id.previous) {
                app.setKeepLessonId(true);
                String currentContent = String.valueOf(findKeyByValue(questionIndexMap, String.valueOf(Integer.parseInt(app.getCurrentLessonId()))));
                if (!isOnline) {
                    if (Integer.parseInt(currentContent) < maxIndex)
                        app.setCurrentLessonId(String.valueOf(questionIndexMap.get(Integer.parseInt(currentContent) + 1)));
                } else {
                    if (Integer.parseInt(currentContent) < maxIndex)
                        app.setCurrentLessonId(String.valueOf(questionIndexMap.get(Integer.parseInt(currentContent) + 1)));

                    // Only the online branch counts this switch toward the app's ad counter.
                    app.setAdCounter(app.getAdCounter() + 1);

                    pauseOrExit();
                }

                restartActivity();
                return;
            } else if (v.getId() == R.id.replay) {

                // Looping on the player itself makes playback restart at the end without help from
                // onCompletion.
                if (autoReplay) {
                    adHelper.showMessage("Auto replay audio is OFF");
                    autoReplay = false;
                    player.setLooping(false); //播放结束不自动重播
                    replayButton.setBackgroundResource(R.drawable.replay_button_off);
                } else {
                    adHelper.showMessage("Auto replay audio is ON");
                    autoReplay = true;
                    player.setLooping(true);
                    replayButton.setBackgroundResource(R.drawable.replay_button);
                }
            }
        }

    }

    /**
     * With looping on, the player does not complete, so this only runs when auto replay is off.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        playButton.setBackgroundResource(R.drawable.pause_button);
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int bufferingProgress) {
        // The buffering percentage fits the seek bar's range of 0 to 100 set in onCreate.
        seekBar.setSecondaryProgress(bufferingProgress); //设置进度条的第二进度
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // If the saved state cannot be restored, the screen closes instead of showing a broken
        // page.
        try {
            super.onRestoreInstanceState(savedInstanceState);
        } catch (Exception ex) {
            finish();
        }
    }

    /**
     * Setting playOnPrepared first also covers a player still preparing, whose onPrepared then
     * returns early.
     */
    public void pauseOrExit() {
        playOnPrepared = false;// save the playing state
        try {
            if (player.isPlaying()) {
                player.pause();
            } else {
                player.pause();
                finish();
            }

        } catch (Exception e) {
        }
    }

    /**
     * Clearing the keep flag and storing "0" make the next entry take its lesson id from the
     * intent.
     */
    @Override
    public void onBackPressed() {
        app.setKeepLessonId(false);

        // nextInt(100) <= 22 passes for 23 of 100 values, about a 23% chance of showing a ready
        // interstitial on leaving.
        if (adHelper.isAdReady() && (new Random()).nextInt(100) <= 22) {
            app.showAdmobInterstitial(this, adHelper);
            adHelper.markAdShown();
        }

        app.setCurrentLessonId("0");

        try {
            if (player != null) {
                if (player.isPlaying()) player.pause();
                player.release();
            }
        } catch (Exception e) {
        }

        super.onBackPressed();
    }


    /**
     * Both lesson-switch buttons stay disabled until onPrepared, so a switch cannot begin while
     * audio is loading.
     */
    public void loadAudio(String fileUrl) {
        try {
            Log.v("audio", fileUrl);

            statusText.setVisibility(View.VISIBLE);
            previousButton.setEnabled(false);
            nextButton.setEnabled(false);

            // The player must be in its idle state before setDataSource, so it is reset first;
            // this also allows it to be reused.
            player.reset();
            // A downloaded file at audioPath is preferred, and the URL is used only when no file
            // exists.
            if (fileExists(audioPath)) player.setDataSource(audioPath);
            else player.setDataSource(fileUrl);

            player.setOnPreparedListener(this);
            player.prepareAsync();

        } catch (IllegalArgumentException | IllegalStateException | IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Callback of prepareAsync in loadAudio. It marks the audio ready, and unless autoplay was
     * blocked it starts playback, enables the lesson buttons and starts the progress loop.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {

        audioPrepared = true;
        // When blocked, the lesson buttons stay disabled and the status line stays visible.
        if (!playOnPrepared)
            return;

        player.start();
        previousButton.setEnabled(true);
        nextButton.setEnabled(true);

        try {
            // At the last position there is no higher key for previous, and at position 0 there is
            // no lower key for next, so these buttons are disabled.
            if (maxIndex - 1 == currentIndex) previousButton.setEnabled(false);
            if (currentIndex == 0) nextButton.setEnabled(false);
        } catch (Exception ex) {
        }

        updateTimeDisplay("duration");
        playButton.setBackgroundResource(R.drawable.play_button);
        // The duration must be stored before updateProgress, which divides by it.
        audioDuration = player.getDuration();
        updateProgress();

        statusText.setVisibility(View.GONE);
    }


    /**
     * On Android 6.0 and later this asks at run time and returns false while the request is
     * pending, using request code 1. Older versions grant the permission at install.
     */
    public boolean checkStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {

                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
        } else {
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // A grant here always starts a fresh download, whichever button asked for it.
                    new File(audioPath).delete();
                    new AudioDownloadTask().execute(new String[]{audioUrl});
                } else {
                    adHelper.showMessage("Please accept the permission to save the audio!");
                    return;
                }
                break;
            }

        }

    }

    /**
     * Downloads the lesson audio to audioPath on a background thread and reports the percentage on
     * the status line.
     */
    class AudioDownloadTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... params) {

            OutputStream output = null;
            InputStream input = null;

            String s = new String();
            String audioUrl = params[0];

            File file = new File(audioPath);
            // Nothing is fetched when the file already exists or the URL is missing, and
            // onPostExecute then sees the result from the file alone.
            if (!file.exists() && audioUrl != null && audioUrl != "") {

                try {
                    URL url = new URL(audioUrl);
                    System.out.println(url.toString());
                    URLConnection connection = url.openConnection();
                    // Asking for identity encoding keeps the content length equal to the bytes
                    // read, so the percentage below is measured against it.
                    connection.setRequestProperty("Accept-Encoding", "identity");
                    connection.connect();

                    int fileLength = connection.getContentLength();
                    input = new BufferedInputStream(url.openStream(), 8192);

                    // The listen folder is created before the output file is opened, since the
                    // file cannot be created inside a missing folder.
                    file = new File(audioFolder);
                    file.mkdirs();
                    System.out.println(file.toString());

                    output = new FileOutputStream(audioPath);
                    System.out.println(audioPath);

                    byte data[] = new byte[1024];
                    long total = 0;
                    int count;
                    while ((count = input.read(data)) != -1) {
                        total += count;
                        // For example, 512000 bytes read of 1024000 gives 50.
                        publishProgress("" + (int) ((total * 100) / fileLength));
                        output.write(data, 0, count);

                    }
                    output.flush();
                    output.close();
                    input.close();

                } catch (Exception e) {
                    Log.e("Error: ", String.valueOf(e));
                    // A partial file is removed so it is neither played nor treated as a finished
                    // download.
                    new File(audioPath).delete();
                }
            }

            return s;
        }

        @Override
        protected void onProgressUpdate(String... progress) {

            // Runs on the main thread, so it can update the status view directly.
            statusText.setVisibility(View.VISIBLE);

            statusText.setText("Downloading " + progress[0] + "%");
        }

        @Override
        protected void onPostExecute(String s) {

            // This runs whether or not the download succeeded; a failed one leaves no file.
            statusText.setVisibility(View.GONE);
            if (!fileExists(audioPath)) {
                Toast.makeText(QuestionActivity.this, "Audio download failed!", Toast.LENGTH_LONG).show();
                downloadIcon.setImageResource(R.drawable.download_plus);
                return;
            }
            Toast toast = Toast.makeText(QuestionActivity.this, "Audio Downloaded completely!", Toast.LENGTH_LONG);
            toast.show();

            downloadIcon.setImageResource(R.drawable.download_button2);
        }
    }


    /**
     * The same intent is restarted with no animation. CLEAR_TOP and finish keep a single instance,
     * and onCreate rereads the lesson id from the app.
     */
    protected void restartActivity() {
        Intent intent = getIntent();
        overridePendingTransition(0, 0);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        finish();

        overridePendingTransition(0, 0);
        startActivity(intent);
    }


    /**
     * Formats the player's position or duration as mm:ss; the flag chooses which label is written.
     */
    protected void updateTimeDisplay(String timeFlag) {
        int msec = player.getCurrentPosition();
        int duration = player.getDuration();
        int c_hour = msec / 3600000;
        // For example, 125000 ms gives minute 2 and second 5, shown as "02:05".
        int c_minute = (msec % 3600000) / 60000;
        int c_second = (msec % 60000) / 1000;
        int t_hour = duration / 3600000;
        int t_minute = (duration % 3600000) / 60000;
        int t_second = (duration % 60000) / 1000;

        String current_second = String.valueOf(c_second);
        String current_minute = String.valueOf(c_minute);
        String total_second = String.valueOf(t_second);
        String total_minute = String.valueOf(t_minute);

        Resources resource = getResources();

        if (c_second < 10) current_second = "0" + current_second;
        if (c_minute < 10) current_minute = "0" + current_minute;
        if (t_second < 10) total_second = "0" + total_second;
        if (t_minute < 10) total_minute = "0" + total_minute;


        switch (timeFlag) {
            case "duration":
                totalTimeText.setText(total_minute + ":" + total_second);
                break;
            case "current":
                currentTimeText.setText(current_minute + ":" + current_second);
                // The current time turns dark red while playing and black otherwise.
                currentTimeText.setTextColor(player.isPlaying() ? resource.getColor(R.color.darkRed) : resource.getColor(R.color.colorBlack));
                break;
        }
    }

    /**
     * Seeks only while audio is playing. It always returns false, so the seek bar still handles
     * the touch and moves its thumb.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int id = v.getId();
        if (id == R.id.seekBar) { //拖动进度条
            try {
                if (player == null || !player.isPlaying()) {
                    return false;
                }
                SeekBar sb = (SeekBar) v;
                // For example, a 120000 ms track gives 1200 ms per percent, so progress 25 seeks
                // to 30000 ms.
                int currentPosition = (audioDuration / 100) * sb.getProgress();
                player.seekTo(currentPosition);


            } catch (Exception ex) {
            }

        }
        return false;
    }

    @Override
    public void onAdsLoaded() {

        //添加adView 到 当前的view或其它scrollview
        if (adView != null) {
            // The previous ad view is removed first so a reload never stacks two scroll views in
            // the container.
            LinearLayout adContainer = (LinearLayout) findViewById(R.id.native_ad_container);
            adContainer.removeView(adView);
        }

        // The new view draws its ads from adsManager at the 300-pixel native height.
        adView = new NativeAdScrollView(this, adsManager, NativeAdView.Type.HEIGHT_300);

        // Add the ad view to your activity layout
        LinearLayout adContainer = (LinearLayout) findViewById(R.id.native_ad_container);
        adContainer.addView(adView);
    }

    @Override
    public void onAdError(AdError adError) {
    }

    @Override
    public void onWordClick(String text) {
        // Shows the clicked word in the dictionary, then requests a Facebook interstitial.
        dictionaryController.showWord(text);
        app.showFbInterstitial();
        // nextInt(100) is always below 205, so the helper's readiness alone decides the second
        // request and the mark.
        if (adHelper.isAdReady() && (new Random()).nextInt(100) < 205) {
            app.showFbInterstitial();
            adHelper.markAdShown();
        }
    }
}
