/*
 * Runs a spelling exercise for one vocabulary entry: onCreate loads the entry named by the "id"
 * extra from VocabularyDatabase, then setupTestView lays out the word's letters in shuffled order
 * as tap targets. Each tap is checked against the next expected character of word and builds
 * typedText until it equals the word. At that point the correct label and audio button appear and
 * the word's recording streams from the network. typedCount and typedText are the progress state
 * shared by the letter click handlers, and tapped words in the revealed meaning open in
 * DictionaryController, which may also trigger an interstitial ad.
 */
package com.welvotor.english.vocabulary.bypicture;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.model.VocabEntry;
import app.zalvatec.AdManager;
import app.vocabulary.VocabularyDatabase;
import app.vocabulary2.AdConfig;
import app.vocabulary2.AppUtils;
import com.welvotor.dictionarylibrary.DictionaryController;
import com.welvotor.dictionarylibrary.WordClickListener;
import com.welvotor.dictionarylibrary.WordLinker;

import java.io.IOException;
import java.util.Random;

import org.apmem.tools.layouts.FlowLayout;

public class ZalvaTecLearnVocabularyActivity extends AppCompatActivity  implements WordClickListener{
    /**
     * Static, so the handle opened by the latest onCreate is shared by every instance of this
     * activity; rememberThisVoc writes through it.
     */
    public static VocabularyDatabase vocDatabase;
    private ActionBar actionBar;
    private Toolbar toolbar;
    VocabEntry currentVoc;
    /**
     * Index into word of the next letter the user must tap; it advances only on a correct tap, so
     * it always equals typedText.length().
     */
    int typedCount = 0;
    StringBuilder typedText = new StringBuilder();
    TextView typeVocText;
    TextView vocDescriptionText;
    DictionaryController dictionary;
    MediaPlayer mediaPlayer = null;
    ImageView audioButton;
    private Long pendingId = 0L;
    AdManager adManager;
    AppUtils prefs;
    public final static Long DELAY_MS = 4000L;
    String word;

    private void openUrl(String url) {
        Uri uri = Uri.parse(url);
        startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }


    /**
     * Plays a short asset clip such as right.mp3 or error.mp3 unless the "enable_audio" preference
     * is off (default on); an unreadable asset only prints a stack trace.
     */
    private void playAssetSound(String fileName) {
        if (!prefs.getPrefBoolean("enable_audio", true))
            return;
        try {
            // Each call creates a new MediaPlayer, released once its sound has played; rapid taps
            // create one player per tap.
            AssetFileDescriptor playerFile = getAssets().openFd(fileName);
            MediaPlayer player = new MediaPlayer();
            player.setDataSource(playerFile.getFileDescriptor(), playerFile.getStartOffset(), playerFile.getLength());
            // The descriptor can be closed as soon as setDataSource has returned, because the
            // player has already taken its offset and length.
            playerFile.close();
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                }
            });
            player.prepare();
            player.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the on or off music icon from the same preference and default that playAssetSound
     * reads; enableAudio calls it after each toggle.
     */
    private void updateMusicIcon() {
        ImageView musicImage = (ImageView) findViewById(R.id.imgMusic);
        try {
            musicImage.setImageResource(prefs.getPrefBoolean("enable_audio", true) ? R.drawable.ic_music_on : R.drawable.ic_music_off);
        } catch (Exception ef) {
        }
    }

    private void setupTestView() {
        try {
            // An empty meaning hides the showMean button, so no description can be revealed; a
            // null entry or meaning throws and is silently ignored.
            if (!currentVoc.getMeaning().isEmpty())
                vocDescriptionText.setText(currentVoc.getMeaning());
            else
                ((Button) findViewById(R.id.showMean)).setVisibility(View.GONE);
        } catch (Exception e) {

        }
        // The success label stays hidden until the whole word has been tapped.
        findViewById(R.id.tvCorrect).setVisibility(View.GONE);

        showTestImage(currentVoc.getAudio());
        FlowLayout containerWord = (FlowLayout) findViewById(R.id.container_test);
        // shuffle rearranges its argument in place, so a copy of word is passed and word itself
        // stays intact for the checks below.
        StringBuilder temp = new StringBuilder(word);
        String shuffled = shuffle(temp);
        LayoutInflater inflater = getLayoutInflater();
        // One tile per character, repeats included, so a word of length n gives n tiles.
        for (int i = 0; i < word.length(); i++) {
            LinearLayout item = (LinearLayout) inflater.inflate(R.layout.zalvatec_item_char_test, null);
            TextView t = (TextView) item.findViewById(R.id.text);
            // prevent the automatic click sound being played
            t.setSoundEffectsEnabled(false);
            final Character letter = shuffled.charAt(i);
            t.setText(letter.toString());

            containerWord.addView(item);
            t.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Any tile whose letter matches the expected character is accepted, so with a
                    // repeated letter either copy works: for "tree" with typedCount 2 the expected
                    // 'e' matches both 'e' tiles. Each correct tap disables its tile and there are
                    // exactly word.length() tiles, so typedCount never passes the last index.
                    if (letter.equals(word.charAt(typedCount))) {
                        v.setClickable(false);
                        v.setEnabled(false);
                        typedCount++;
                        typedText.append(letter);
                        typeVocText.setText(typedText);
                        playAssetSound("right.mp3");
                        // Completion is detected by comparing the built text with word rather than
                        // by counting taps.
                        if (typedText.toString().equals(word)) {
                            findViewById(R.id.tvCorrect).setVisibility(View.VISIBLE);
                            audioButton.setVisibility(View.VISIBLE);
                            // Same URL that playAudio builds from the entry's image field; the
                            // audio button made visible here replays it.
                            playRemoteAudio("http://audio.example/audio/zalvatec/" + currentVoc.getImage());
                        }
                    } else {
                        playAssetSound("error.mp3");
                    }
                }
            });
        }

    }

    private void initDictionary() {
        dictionary = new DictionaryController(this);
    }

    private void initActionBar() {
        actionBar = getSupportActionBar();
    }

    private void showTestImage(String image) {
        ImageView img = (ImageView) findViewById(R.id.mainTestImage);
        // Loads the picture into mainTestImage through the shared AdManager, using the entry's
        // audio field as the source.
        adManager.loadImage(img, currentVoc.getAudio(), true);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zalvatec_activity_learn_vocabulary);
        // One AdManager is shared through AdConfig.adManager; it is created and its database
        // set up only on the first screen that needs it.
        if (AdConfig.adManager != null)
            adManager = AdConfig.adManager;
        else {
            adManager = new AdManager(getApplication());
            adManager.setUpDatabase();
            AdConfig.adManager = adManager;
        }
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        initActionBar();
        prefs = new AppUtils(this);
        try {
            // Failures opening the database are swallowed; getVocabulary below then runs on
            // whatever vocDatabase holds.
            vocDatabase = new VocabularyDatabase(this);
            vocDatabase.open();
            vocDatabase.openWritableDatabase();
        } catch (Exception e1) {
        }
        Intent intent = getIntent();
        // Defaults to id 1 when no extra is given; the Long is narrowed through its decimal
        // string, so an id outside the int range throws NumberFormatException.
        Long id = intent.getLongExtra("id", 1L);
        currentVoc = vocDatabase.getVocabulary(Integer.valueOf(id.toString()));
        word = currentVoc.getWord();
        typeVocText = (TextView) findViewById(R.id.typeVoc);
        vocDescriptionText = (TextView) findViewById(R.id.vocDescription);
        audioButton = (ImageView) findViewById(R.id.imgPlayAudio);
        // updateMusicIcon and setupTestView need prefs, currentVoc, word and the views found
        // above, so they must run after them.
        updateMusicIcon();
        setupTestView();
        adManager.showBanner(this, prefs, AdConfig.admobBannerUnitId);
        adManager.loadInterstitial(this);
        initDictionary();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.zalvatec_main, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id1 = item.getItemId();
        if (id1 == R.id.action_contact) {
            sendFeedbackEmail();

            return true;
        }
        if (id1 == R.id.action_site) {
            openUrl("http://site.example/");
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }


    /**
     * Shuffles in place by walking i from the last index down to 2, swapping position i with a
     * random index in [0, i), and returns the result. Example: "cat" runs only i = 2, swapping 't'
     * with 'c' or 'a' to give "tac" or "cta"; a word of two letters or fewer comes back unchanged.
     */
    public static String shuffle(StringBuilder input) {
        Random rand = new Random();
        for (int i = input.length() - 1; i > 1; --i) {
            int otherChar = rand.nextInt(i);
            char tmp = input.charAt(otherChar);
            input.setCharAt(otherChar, input.charAt(i));
            input.setCharAt(i, tmp);
        }
        return input.toString();
    }

    /**
     * Uses a mailto URI with ACTION_SENDTO so the chooser offers only apps that handle that
     * action, with a fixed subject line.
     */
    protected void sendFeedbackEmail() {
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO,
                Uri.fromParts("mailto", "feedback@mail.example", null));
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Email - English Vocabulary (ZalvaTec)!");
        startActivity(Intent.createChooser(emailIntent, "Please enter your message!!!"));
    }

    public void closeActivity(View view) {
        finish();
    }

    /**
     * Flips the "enable_audio" preference (default true) and refreshes the icon; it governs
     * playAssetSound only, as playRemoteAudio does not read it.
     */
    public void enableAudio(View view) {
        prefs.setPrefBoolean("enable_audio", !prefs.getPrefBoolean("enable_audio", true));
        updateMusicIcon();
    }

    public void playAudio(View view) {
        playRemoteAudio("http://audio.example/audio/zalvatec/" + currentVoc.getImage());
    }

    /**
     * Streams the URL on a new MediaPlayer stored in mediaPlayer, replacing any earlier one; the
     * audio button shows the playing icon until completion resets it.
     */
    public void playRemoteAudio(String pathToPlay) {
        mediaPlayer = new MediaPlayer();
        audioButton.setImageResource(R.drawable.ic_audio_playing);
        try {
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    try {
                        audioButton.setImageResource(R.drawable.ic_audio_off);
                    } catch (Exception ignored) {

                    }
                }
            });
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(pathToPlay);
            // Preparation is asynchronous and playback starts in onPrepared, so this method
            // returns before any sound plays.
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // Returning false from onError makes MediaPlayer call the completion listener
                    // as well, which resets the icon to off.
                    mp.release();
                    return false;
                }
            });
        } catch (IllegalArgumentException | SecurityException | IllegalStateException | IOException e) {
            e.printStackTrace();
        }

    }


    /**
     * Hides the pressed button, reveals the meaning and makes each of its words tappable through
     * WordLinker, which calls back onWordClick.
     */
    public void showMean(View view) {
        view.setVisibility(View.GONE);
        vocDescriptionText.setVisibility(View.VISIBLE);
        WordLinker.linkify(vocDescriptionText, this);
    }

    /**
     * Marks the entry learned by its id and closes the screen.
     */
    public void rememberThisVoc(View view) {
        vocDatabase.markLearned(currentVoc.getId());
        finish();
    }

    @Override
    public void onWordClick(String word) {
        // Points the hardware volume keys at the music stream while the dictionary is shown.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        dictionary.showWord(word);
        if (prefs.canShowAdNow()) {
            Random random = new Random();
            // nextInt(100) yields 0 to 99, so values 0 to 29 show an interstitial on 30% of
            // lookups, and only when prefs.canShowAdNow() allows it.
            int rand = random.nextInt(100);
            if (rand < 30)
                adManager.showInterstitial(this, prefs);
        }
    }
}
