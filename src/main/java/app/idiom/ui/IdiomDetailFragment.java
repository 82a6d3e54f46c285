/*
 * Shows one idiom chosen by vocId: its word, meaning and example sentences, an editable note, a
 * favorite toggle and a play button for its pronunciation. newInstance puts vocId in the
 * arguments, and onCreate loads the WordItem through WordDao. onCreateView binds the note widgets
 * before setupViews fills the rest and adds the text views to textViews; bindWordClicks then links
 * them, so a tapped word reaches onWordClick. Audio runs through playOrDownload, downloadAudio,
 * playAudio and speakWithTts, which share player, audioPath and the isLoading and isPlaying flags.
 * onDestroy releases the player, stops the text-to-speech check and closes the database when this
 * fragment opened it.
 */
package app.idiom.ui;

import android.content.Context;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.welvotor.englishidiom.IdiomsActivity;
import com.welvotor.englishidiom.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;

import app.dictionary.WordDao;
import model.WordItem;
import app.prefs.AppPrefs;
import com.welvotor.dictionarylibrary.WordClickListener;
import com.welvotor.dictionarylibrary.WordLinker;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

public class IdiomDetailFragment extends Fragment implements WordClickListener {

    TextToSpeech tts;
    WordDao database;
    AppPrefs prefs;
    private TextView noteText;
    private TextView clearButton;
    private EditText noteInput;
    private TextView noteLabel;
    ImageView playButton;
    /**
     * The play button creates a new player whenever isLoading is false; playAudio resets and
     * reuses it, and onDestroy releases it.
     */
    MediaPlayer player = null;
    Handler handler;
    String audioDir;
    String audioPath;
    /**
     * isLoading stays true from a play tap until playback completes or fails. While it is true, a
     * further tap only calls player.start, and only when isPlaying is false.
     */
    Boolean isLoading = false;
    Boolean isPlaying = false;
    ImageView saveButton;
    private RelativeLayout noteWrap;
    /**
     * True only when this fragment created its own WordDao, so onDestroy never closes the shared
     * database taken from IdiomsActivity.
     */
    Boolean ownsDatabase = false;
    int displayMode = 1;
    /**
     * Collects the note label, word, examples and meaning views; bindWordClicks turns the words in
     * each into clickable links.
     */
    List<TextView> textViews = new ArrayList<TextView>() {
    };
    TextView examplesLabel;
    private WordItem idiom;
    private int vocId;

    /**
     * Chooses the mode by whether noteInput has focus. Leaving edit mode needs no save, because
     * the TextWatcher already stored each change, so it only copies the idiom's note into noteText
     * and restores the pen icon. Entering edit mode shows the input, the clear button and the
     * keyboard, with a save icon.
     */
    private void toggleNoteEditing() {
        if (noteInput.isFocused()) {
            hideKeyboard();
            noteText.setText(idiom.getNote());
            noteText.setVisibility(View.VISIBLE);
            noteInput.setVisibility(View.GONE);
            noteLabel.setVisibility(View.GONE);
            clearButton.setVisibility(View.GONE);
            saveButton.setImageResource(R.drawable.ic_pen);
        } else {
            noteText.setVisibility(View.GONE);
            noteInput.setVisibility(View.VISIBLE);
            showKeyboard(noteInput);
            noteLabel.setVisibility(View.VISIBLE);
            clearButton.setVisibility(View.VISIBLE);
            noteInput.requestFocus();
            saveButton.setImageResource(R.drawable.ic_save);
        }
    }

    private void bindWordClicks(List<TextView> textViews) {
        for (TextView textView : textViews) {
            WordLinker.linkify(textView, this);
        }
    }

    /**
     * vocId travels in the arguments Bundle under "vocId"; onCreate reads it back with a default of 0.
     */
    public static IdiomDetailFragment newInstance(int vocId) {
        IdiomDetailFragment fragment = new IdiomDetailFragment();
        Bundle args = new Bundle();
        args.putInt("vocId", vocId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Needs rootView, idiom, database, prefs, examplesLabel and the note widgets, all set by
     * onCreateView before it calls this. The examples field is a JSON array of ids: [12, 40, 7]
     * becomes the string (12,40,7) passed to queryExamples, and column 1 of each returned row is
     * joined with blank lines. A null or blank field hides the examples, and a malformed array is
     * only logged.
     */
    private void setupViews() {
        TextView vocEn = (TextView) rootView.findViewById(R.id.voc_en);
        vocEn.setText(Html.fromHtml(idiom.getWord()));
        textViews.add(vocEn);
        TextView examples = (TextView) rootView.findViewById(R.id.examples);
        if (idiom.getExamples() == null || idiom.getExamples().trim().equals("")) {
            examplesLabel.setVisibility(View.GONE);
            examples.setVisibility(View.GONE);
        } else {
            try {
                JSONArray jsonArray = new JSONArray(idiom.getExamples());
                int length = jsonArray.length();
                String items = "";
                for (int i = 0; i < length; i++) {
                    int entry = jsonArray.getInt(i);
                    items += Integer.toString(entry);
                    if (i < length - 1)
                        items += ",";
                }

                if (items != null) {
                    items = "(" + items + ")";
                    Cursor c1 = database.queryExamples(items);

                    if (c1 != null) {
                        // On an empty cursor, moveToFirst leaves it after the last row, so the
                        // loop adds nothing and the label keeps its layout visibility.
                        c1.moveToFirst();
                        StringBuilder itemBullet = new StringBuilder();
                        while (!c1.isAfterLast()) {
                            String stringBullet = c1.getString(1);
                            itemBullet.append(stringBullet).append("<br><br>");
                            c1.moveToNext();
                        }
                        c1.close();
                        String string_bullet = itemBullet.toString();
                        // Each row appends a pair of line breaks, so the text is non-empty exactly
                        // when the query returned at least one row.
                        if (!string_bullet.isEmpty()) {
                            examplesLabel.setVisibility(View.VISIBLE);
                            examples.setText(Html.fromHtml(string_bullet));
                            examples.setMovementMethod(LinkMovementMethod.getInstance());
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        textViews.add(examples);
        TextView vocMean = (TextView) rootView.findViewById(R.id.mean);
        vocMean.setText(Html.fromHtml(idiom.getMeaning()));
        textViews.add(vocMean);

        playButton = (ImageView) rootView.findViewById(R.id.play);
        // An offline tap shows a toast and changes no state. Otherwise the first tap, or any tap
        // after playback has ended, creates a new MediaPlayer and starts playOrDownload. A tap
        // while loading but not playing restarts the existing player.
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isOnline()) {
                    Toast.makeText(getActivity(), "Please connect to internet to listen!", Toast.LENGTH_LONG).show();
                    return;
                } else {
                    ImageView button = (ImageView) view;
                    button.setImageResource(R.drawable.ic_audio_playing);
                }
                if (!isLoading) {
                    player = new MediaPlayer();
                    isLoading = true;
                    playOrDownload(idiom.getWord());
                    isPlaying = true;
                } else if (isOnline() && !isPlaying) {
                    player.start();
                    isPlaying = true;
                }
            }
        });
        // The note starts with the saved text and the cursor at its end. The watcher is added
        // after setText, so loading the note does not save it again, while every later edit writes
        // to idiom and to the database.
        try {
            noteInput.setText(idiom.getNote());
            if (idiom.getNote() != null && idiom.getNote().length() > 0)
                noteInput.setSelection(idiom.getNote().length());
            noteText.setText(idiom.getNote());
            noteInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    idiom.setNote(noteInput.getText()
                            .toString());
                    database.saveNote(idiom.getId(),
                            noteInput.getText()
                                    .toString());
                }
            });
            noteWrap.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleNoteEditing();
                }
            });
            clearButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    noteInput.getText()
                            .clear();
                }
            });
        } catch (NullPointerException n) {
            Log.e("nullpoint exception",
                    n.toString());
        } catch (Exception e) {
        }


        ImageView ic_like = (ImageView) rootView.findViewById(R.id.ic_like);
        // like is 0 or 1: (like + 1) % 2 maps 0 to 1 and 1 to 0, and the new value is written with
        // updateLike before the icon and toast change.
        ic_like.setImageResource(idiom.getLike() == 1 ? R.drawable.ic_action_favorite_idiom : R.drawable.ic_action_favorite_outline_idiom);
        ic_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageView img = (ImageView) v;
                idiom.setLike((idiom.getLike() + 1) % 2);
                Log.v("like", " like " + idiom.getLike());
                database.updateLike(idiom.getId(), idiom.getLike());
                if (idiom.getLike() == 1) {
                    img.setImageResource(R.drawable.ic_action_favorite_idiom);
                    prefs.showToast("Idiom is added to your favorites.");
                } else {
                    prefs.showToast("Idiom is removed from your favorites.");
                    img.setImageResource(R.drawable.ic_action_favorite_outline_idiom);
                }
            }
        });
        try {
            // rnd is drawn from 0 to adrate - 1. With the default of 100, values 0 to 15 pass,
            // which is 16 chances in 100, and the ad is shown only if shouldShowInterstitial also
            // agrees; lastclickad is then stored as the current time plus 20000 milliseconds. An
            // adrate of 0 or below makes nextInt throw, and that and any other failure are
            // swallowed, so the screen still builds.
            Integer adrate = prefs.getInt("adrate",100);
            int rnd = new Random().nextInt(adrate);
            if(rnd<=15 && prefs.shouldShowInterstitial()) {
                ((AdController) getActivity().getApplication()).showInterstitial(getActivity(), prefs);
                prefs.putLong("lastclickad", System.currentTimeMillis() + 20000L);
            }
        }catch(Exception e){

        }

    }

    /**
     * The file is named after the idiom id, so id 42 gives audioDir/42.mp3, the same path that
     * playOrDownload checks. With no directory, no connection or an existing file, it returns
     * without downloading. Otherwise Ion writes the response to that path, and when playOrNot is
     * true the completion callback hands the path to playAudio. Any exception while starting
     * clears audioPath and audioDir.
     */
    public void downloadAudio(String link, Boolean playOrNot) {
        audioDir = AppPrefs.getAudioDirectory(getActivity());
        audioPath = audioDir + "/" + idiom.getId() + ".mp3";
        try {
            if (audioDir == null || !prefs.isOnline() || new File(audioPath).exists()) {
                // Nothing will play, so the icon and flags go back and the next tap tries again.
                isLoading = isPlaying = false;
                playButton.setImageResource(R.drawable.ic_audio_off);
                return;
            }
            Ion.with(getContext())
                    .load(link)
                    .write(new File(audioPath))
                    .setCallback(new FutureCallback<File>() {
                        @Override
                        public void onCompleted(Exception e, File result) {
                            if (playOrNot) {
                                playAudio(audioPath);
                            }
                        }
                    });
        } catch (Exception e) {
            audioPath = null;
            audioDir = null;
        }
    }

    /**
     * Acts only when the activity has a focused view, whose window token it uses; any exception,
     * such as a missing activity, is ignored.
     */
    public void hideKeyboard() {
        try {
            if (getActivity().getCurrentFocus() != null) {
                InputMethodManager inputManager = (InputMethodManager) getActivity().
                        getSystemService(getActivity().INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
            }
        } catch (Exception e) {
        }
    }

    /**
     * True only with an active, connected network; any exception, for example getActivity
     * returning null once detached, gives false.
     */
    public boolean isOnline() {
        try {
            ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            if (netInfo != null && netInfo.isConnected()) {
                return true;
            }
            return false;
        } catch (Exception o) {
            return false;
        }
    }

    /**
     * reset returns a used player to its idle state so setDataSource can take a new path, and an
     * illegal-state error from reset is ignored. Playback starts in onPrepared. On completion the
     * icon is restored and both flags are cleared, so the next tap builds a new player. An
     * IOException from setDataSource switches to text-to-speech.
     */
    public void playAudio(String audioUrl) {

        if (player != null) {
            try {
                player.reset();
            } catch (IllegalStateException e) {
            }
        }

        try {
            playButton.setImageResource(R.drawable.ic_audio_playing);
            player.setDataSource(audioUrl);
            player.prepareAsync();
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    playButton.setImageResource(R.drawable.ic_audio_off);
                    isLoading = isPlaying = false;
                }
            });
        } catch (IOException e) {
            // fall back to text-to-speech
            isLoading = isPlaying = false;
            speakWithTts();
        }
    }

    /**
     * Requests focus before showing the soft keyboard for v; failures are ignored.
     */
    public void showKeyboard(View v) {
        try {
            InputMethodManager inputManager =
                    (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
            v.requestFocus();
            inputManager.showSoftInput(v, 0);
        } catch (Exception e) {
        }
    }

    /**
     * The system recreates fragments through this public no-argument constructor, which is why
     * vocId travels in the arguments Bundle.
     */
    public IdiomDetailFragment() {
    }

    /**
     * Handles three cases. A cached file plays at once. Offline, a toast is shown and the flags
     * and icon are reset. Otherwise the query is put into a download link, and downloadAudio plays
     * the file when it is done.
     */
    public final void playOrDownload(String query) {
        audioDir = AppPrefs.getAudioDirectory(getActivity());
        audioPath = audioDir + "/" + idiom.getId() + ".mp3";
        if (new File(audioPath).exists()) {
            playAudio(audioPath);
        } else if (!prefs.isOnline()) {
            prefs.showToast("Please Connect to Internet to listen to this audio!");
            isLoading = isPlaying = false;
            playButton.setImageResource(R.drawable.ic_audio_off);
            return;
        } else {
            // Spaces become + and newlines become a dot, so break a leg is sent as break+a+leg.
            String link = "http://audio.example/get_audios.php?q=" + query.replace(' ', '+').replace('\n', '.');
            downloadAudio(link, Boolean.TRUE);
        }
    }

    /**
     * The first call creates the engine, which speaks in onInit because initialization is
     * asynchronous. It also starts a check every 500 milliseconds that resets the icon while
     * nothing is spoken; that check reschedules itself until onDestroy removes it. Later calls
     * speak only when the engine is silent, and QUEUE_FLUSH replaces anything already queued.
     */
    public final void speakWithTts() {
        if (tts == null) {
            tts = new TextToSpeech(getContext(), new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    tts.speak(idiom.getWord(), TextToSpeech.QUEUE_FLUSH, null);
                }
            });
            tts.setLanguage(Locale.US);
            handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!tts.isSpeaking()) {
                        playButton.setImageResource(R.drawable.ic_audio_off);
                    }
                    handler.postDelayed(this, 500);
                }
            }, 500);
        } else {
            if (!tts.isSpeaking()) {
                tts.speak(idiom.getWord(), TextToSpeech.QUEUE_FLUSH, null);
            }
        }
    }

    /**
     * Inflated in onCreateView and read by setupViews, so it must be set before setupViews runs.
     */
    View rootView;
    /**
     * Assumes the host is IdiomsActivity; any other activity makes this cast throw
     * ClassCastException.
     */
    @Override
    public void onWordClick(String word) {
        ((IdiomsActivity) getActivity()).lookupWord(word);
    }


    /**
     * prefs and database start from the static fields of IdiomsActivity. When arguments are
     * present, a private WordDao replaces the shared one and ownsDatabase is set. If creating it
     * throws, the shared one looks up vocId instead, whose default is 0.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        prefs = IdiomsActivity.prefs;
        database = IdiomsActivity.db;
        if (getArguments() != null) {
            vocId = getArguments().getInt("vocId", 0);
            try {
                database = new WordDao(getContext());
                ownsDatabase = true;
            } catch (Exception e) {

            }
            idiom = database.getWordById(vocId);
        }
        // With no arguments or no word for that id, getActivity().finish() is called.
        if (idiom == null) getActivity().finish();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Without an idiom the activity is finishing (see onCreate), so no view is built.
        if (idiom == null) return null;
        // prefs is replaced here. A WordDao is created only if none exists yet, and ownsDatabase
        // marks it for closing in onDestroy.
        prefs = new AppPrefs(getActivity());
        if (database == null) {
            database = new WordDao(getActivity());
            ownsDatabase = true;
        }

        rootView = inflater.inflate(R.layout.fragment_voc_detail_idiom_lib, container, false);



        // The note widgets must be found before setupViews, which uses them; noteLabel enters
        // textViews first.
        noteText = (TextView) rootView.findViewById(R.id.tvNote);
        clearButton = (TextView) rootView.findViewById(R.id.tvClear);
        noteLabel = (TextView) rootView.findViewById(R.id.noteNote);
        textViews.add(noteLabel);
        noteInput = (EditText) rootView.findViewById(R.id.edNote);
        noteWrap = (RelativeLayout) rootView.findViewById(R.id.noteLbWrap);
        saveButton = (ImageView) rootView.findViewById(R.id.imgSave);
        saveButton.setImageResource(R.drawable.ic_pen);
        // Creates an images folder under the audio directory when it is missing; the result of
        // mkdirs is not checked.
        String storageURI = AppPrefs.getAudioDirectory(getActivity());
        String path = storageURI + "/images/";
        File newFolder = new File(path);
        if (!newFolder.exists()) {
            newFolder.mkdirs();
        }
        examplesLabel = (TextView) rootView.findViewById(R.id.sentencesLbl);

        setupViews();
        // Runs after setupViews, so the word, examples and meaning views are already in textViews.
        bindWordClicks(textViews);

        return rootView;
    }

    @Override
    public void onDestroy() {
        try {
            // Exceptions from releasing the player are caught, so super.onDestroy and the database close
            // still run.
            if (player != null) {
                player.release();
            }
            // The text-to-speech icon check stops and its engine is shut down.
            if (handler != null) handler.removeCallbacksAndMessages(null);
            if (tts != null) tts.shutdown();
            Log.v("stop", "stop voc");
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (Exception e) {
        }
        // Runs after super.onDestroy and outside the try, and closes the database only when this
        // fragment created it.
        super.onDestroy();
        if (ownsDatabase)
            database.close();
    }

    public static final Long ONE = 1L;
    public static final Long LONG_DELAY = 4000L;
    private Long adTimestamp = 0L;
}
