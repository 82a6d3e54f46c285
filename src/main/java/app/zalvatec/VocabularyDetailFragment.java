/*
 * Shows one vocabulary entry loaded from a local database and lets the user annotate and practise
 * it. onCreate loads the entry, its best stored meaning for the current translation language and
 * its speaking records. onCreateView inflates the layout, then bindViews, bindVocabularyDetails
 * and the translate buttons wire each widget to that shared state. Taps on the stars or the record
 * image run a speech-recognition test whose result is scored and stored as stars; when audio comes
 * back, it is copied to a file and saved as a new speaking record. Notes, likes and meanings are
 * written back to the database as they change.
 */
package app.zalvatec;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.vocabulary2.AdConfig;
import app.vocabulary2.AppUtils;
import app.vocabulary2.StringUtil;
import com.welvotor.dictionarylibrary.DictionaryController;
import com.welvotor.dictionarylibrary.WordClickListener;
import com.welvotor.dictionarylibrary.WordLinker;

import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.welvotor.english.vocabulary.bypicture.ZalvaTecLearnVocabularyActivity;
import com.welvotor.english.vocabulary.bypicture.ZalvaTecListVocabulariesActivity;
import com.welvotor.english.vocabulary.bypicture.R;
import com.welvotor.english.vocabulary.bypicture.entities.ZalvaTecMeanDao;
import com.welvotor.english.vocabulary.bypicture.entities.ZalvaTecVocDao;
import com.welvotor.english.vocabulary.bypicture.entities.SpeakingTestDao;

import com.welvotor.dictionarylibrary.SaveWordListener;

import db.DaoSession;
import db.Meaning;
import db.SpeakingRecord;
import db.Voc;

import widget.SpeakingRecordListener;
import widget.SpeakingRecordView;

import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;

import com.mikepenz.iconics.IconicsDrawable;

import com.koushikdutta.async.future.FutureCallback;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Besides its own star and record buttons, it receives word taps from the definition and example
 * texts linked in bindTextLinks and hands them to the host activity.
 */
public class VocabularyDetailFragment extends Fragment implements WordClickListener, View.OnClickListener {
    TextView sentencesLabel;
    TextView noteText;
    TextView clearNoteButton;
    TextView noteHintText;
    EditText noteEdit;
    ImageView saveNoteImage;
    RelativeLayout noteWrap;
    ImageView correctMeanImage;
    ImageView editMeanImage;
    ImageView playAudioImage;
    /**
     * Created on the first audio tap and shared by the play, completion and error handlers.
     * mediaPrepared says whether a player has been set up, and audioPlaying says whether it is
     * currently sounding.
     */
    MediaPlayer mediaPlayer = null;
    Boolean mediaPrepared = false;
    Boolean audioPlaying = false;
    View rootView;

    /**
     * Taken from the list activity's static prefs in onCreate; onCreateView makes a fresh instance
     * when that is null.
     */
    AppUtils settings;
    /**
     * One instance is shared through AdConfig.adManager. It supplies the DaoSession and the image
     * and meaning network helpers used here.
     */
    private AdManager vocabularyRepository;
    DictionaryController translator;

    private SpeakingTestDao speakingTestDao;
    private List<SpeakingRecord> speakingRecords;

    DaoSession daoSession;
    ZalvaTecVocDao vocabularyDao;
    ZalvaTecMeanDao meaningDao;
    /**
     * The single stored meaning chosen in onCreate, or null. The save paths create it on demand
     * and give it a sync value of 2.
     */
    Meaning meaning;
    Voc vocabulary;
    /**
     * Built in onCreateView from the five star image views in order, so index 0 is the first star;
     * showStars depends on it.
     */
    List<ImageView> starImages;
    ImageView recordImage;
    LinearLayout oldRecordsLayout;
    ImageView starImage1;
    ImageView starImage2;
    ImageView starImage3;
    ImageView starImage4;
    ImageView starImage5;
    /**
     * Request code passed to startActivityForResult and matched in onActivityResult.
     */
    int speechRequestCode = 1;
    /**
     * Read from the "vocId" argument that newInstance puts in the bundle.
     */
    private long vocId;

    /**
     * Rebuilds the old-records list from scratch from speakingRecords, one view per record in list
     * order, so a record added at index 0 appears first.
     */
    private void refreshSpeakingRecords() {
        oldRecordsLayout.removeAllViews();
        for (final SpeakingRecord record : speakingRecords) {
            Log.v("test", record.getFileName());
            SpeakingRecordView speakingRecordView = new SpeakingRecordView(getContext());
            speakingRecordView.setRecord(record);
            speakingRecordView.setListener(new SpeakingRecordListener() {
                @Override
                public void onDelete(String text) {

                    // Deletion removes the row, clears the session's cached entities, drops the
                    // record from the in-memory list and then rebuilds every view, so the layout
                    // keeps mirroring speakingRecords.
                    speakingTestDao.delete(record);
                    daoSession.clear();
                    speakingRecords.remove(record);
                    refreshSpeakingRecords();

                }
            });
            oldRecordsLayout.addView(speakingRecordView);
        }
    }

    /**
     * The focus of the edit field decides the mode. Unfocused means switch to editing: show the
     * field, hint and clear button and raise the keyboard. Focused means close editing and copy
     * the stored note, already saved by the text watcher, back into the read-only text.
     */
    private void toggleNoteEditing() {
        if (!noteEdit.isFocused()) {
            noteText.setVisibility(View.GONE);
            noteEdit.setVisibility(View.VISIBLE);
            showKeyboard(noteEdit);
            noteHintText.setVisibility(View.VISIBLE);
            clearNoteButton.setVisibility(View.VISIBLE);
            noteEdit.requestFocus();
            saveNoteImage.setImageResource(R.drawable.ic_action_done);
        } else {
            hideKeyboard();
            noteText.setText(vocabulary.getNote());
            noteText.setVisibility(View.VISIBLE);
            noteEdit.setVisibility(View.GONE);
            noteHintText.setVisibility(View.GONE);
            clearNoteButton.setVisibility(View.GONE);
            saveNoteImage.setImageResource(R.drawable.ic_note);
        }
    }

    /**
     * Creates a fresh DictionaryController bound to the activity, replacing any earlier one. Its
     * save listener turns the chosen text into the meaning for the current language, marks it with
     * sync 2, writes it with insertOrReplace, closes the dialog, refreshes the label and passes
     * the text to saveMeaning.
     */
    private void initTranslator() {
        translator = new DictionaryController(getActivity());
        translator.setSaveWordListener(new SaveWordListener() {
            @Override
            public void onSaveWord(String selectedText) {
                Log.v("word", selectedText + " lang:" + translator.getLanguage());
                // Reusing the loaded meaning keeps its key, so insertOrReplace overwrites that row
                // instead of adding a second one for the same word and language.
                if (meaning == null) {
                    meaning = new Meaning();
                }
                meaning.setWordId(vocabulary.getId());
                meaning.setLang(translator.getLanguage());
                meaning.setMeaningText(selectedText);
                meaning.setSync(2);
                meaningDao.insertOrReplace(meaning);
                translator.dismissDialog();
                TextView mean = (TextView) rootView.findViewById(R.id.mean);

                if (meaning != null) {
                    TextView meanLbl = (TextView) rootView.findViewById(R.id.meanLbl);
                    meanLbl.setText("Meaning: " + meaning.getMeaningText());
                    vocabularyRepository.saveMeaning(meaning.getMeaningText(), vocabulary.getId().toString(), translator.getLanguage());
                }
            }
        });
    }

    /**
     * The edit-meaning dialog does nothing when no translator exists or its language is empty.
     * Save runs the same steps as the translator's save listener but sends the text through
     * saveMeaningRemote with true. Any exception in that path is swallowed, so a failure leaves
     * the dialog closed with no message.
     */
    private void setupEditMeaningButton() {
        editMeanImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (translator == null || translator.getLanguage().isEmpty()) return;

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("What does \"" + vocabulary.getWord() + "\" mean?");
                final EditText input = new EditText(getActivity());
                input.setInputType(InputType.TYPE_CLASS_TEXT);
                // Prefills the field with the current meaning so the user edits it instead of
                // retyping it.
                if (meaning != null) {
                    input.setText(meaning.getMeaningText());
                }
                builder.setView(input);
                builder.setPositiveButton("Save", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            String selectedText = input.getText().toString();
                            Log.v("langMean", translator.getLanguage() + " " + selectedText);
                            Log.v("word", selectedText + " lang:" + translator.getLanguage());
                            if (meaning == null) {
                                meaning = new Meaning();
                            }
                            meaning.setWordId(vocabulary.getId());
                            meaning.setLang(translator.getLanguage());
                            meaning.setMeaningText(selectedText);
                            meaning.setSync(2);
                            meaningDao.insertOrReplace(meaning);
                            translator.dismissDialog();

                            if (meaning != null) {
                                TextView meanLbl = (TextView) rootView.findViewById(R.id.meanLbl);
                                meanLbl.setText("Meaning: " + meaning.getMeaningText());
                                vocabularyRepository.saveMeaningRemote(meaning.getMeaningText(), vocabulary.getId().toString(), translator.getLanguage(), true);
                            }
                        } catch (Exception ce) {
                            //do nothing
                        }
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

                builder.show();
            }
        });
    }

    /**
     * Makes each word of the given views tappable, with taps routed to onWordClick and from there
     * to the host activity.
     */
    private void bindTextLinks(TextView[] tvs) {
        for (TextView tv : tvs) {
            WordLinker.linkify(tv, this);
        }
    }

    /**
     * Both the meaning label and the translate image open the translator on the whole word; each
     * handler creates the translator first if it is missing.
     */
    private void setupGoogleTranslateButtons(View rootView) {
        if (translator == null) {
            initTranslator();
        }
        ImageView googleTranslate = (ImageView) rootView.findViewById(R.id.btGoogleTranslate);
        TextView meanLbl = (TextView) rootView.findViewById(R.id.meanLbl);
        meanLbl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (translator == null) {
                    initTranslator();
                }
                translator.showWord(vocabulary.getWord());
            }
        });
        googleTranslate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (translator == null) {
                    initTranslator();
                }
                translator.showWord(vocabulary.getWord());
            }
        });
    }

    /**
     * The id goes into the arguments bundle so it survives fragment recreation; onCreate reads it
     * back under the same key.
     */
    public static VocabularyDetailFragment newInstance(long vocId) {
        VocabularyDetailFragment fragment = new VocabularyDetailFragment();
        Bundle args = new Bundle();
        args.putLong("vocId", vocId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A liked entry gets a 35dp heart icon in the primary color, and an unliked one gets a
     * different heart icon in the dark primary color.
     */
    private void updateLikeIcon(ImageView imageView, boolean vote) {
        Drawable drawable = vote ?
            new IconicsDrawable(getActivity()).sizeDp(35).icon(FontAwesome.Icon.faw_heart2).color(getResources().getColor(R.color.primary))
            :
            new IconicsDrawable(getActivity()).sizeDp(35).icon(FontAwesome.Icon.faw_heart).color(getResources().getColor(R.color.primary_dark))
            ;

        imageView.setImageDrawable(drawable);
    }

    /**
     * Must run after bindViews, since it reads the meaning, edit, note and like views that
     * bindViews assigns, and after onCreate has loaded vocabulary.
     */
    private void bindVocabularyDetails() {
        TextView voc_en = (TextView) rootView.findViewById(R.id.voc_en);
        voc_en.setText(Html.fromHtml(vocabulary.getWord()));
        // An empty or missing stored language hides the edit button here; otherwise the translator
        // is rebuilt. The next check hides the button again when the translator reports no
        // language or English.
        if (settings.getIeltsPref("lang") == null || settings.getIeltsPref("lang").equals("")) {
            editMeanImage.setVisibility(View.GONE);
        } else {
            initTranslator();
        }
        if (translator.getLanguage() == null || translator.getLanguage().isEmpty() || translator.getLanguage().equals("en")) {
            editMeanImage.setVisibility(View.GONE);
        } else {
            Log.v("langIsNotEn", translator.getLanguage());
            editMeanImage.setVisibility(View.VISIBLE);
        }
        // Taps on words of the headword open the translator for that word, unlike the definition
        // and examples, whose taps go to the host activity.
        WordLinker.linkify(voc_en, new WordClickListener() {
            @Override
            public void onWordClick(String text) {
                if (translator == null) {
                    initTranslator();
                }
                translator.showWord(text);
            }
        });

        TextView mean = (TextView) rootView.findViewById(R.id.mean);

        // With a meaning loaded, the label shows it. The correct-mark icon appears only for
        // non-empty text, and its image depends on whether sync equals 2.
        if (meaning != null) {
            TextView meanLbl = (TextView) rootView.findViewById(R.id.meanLbl);
            meanLbl.setText("Meaning: " + meaning.getMeaningText());

            if (meaning.getMeaningText() == null || meaning.getMeaningText().isEmpty()) {
                correctMeanImage.setVisibility(View.GONE);
            } else {
                correctMeanImage.setVisibility(View.VISIBLE);
                if (meaning.getSync() != 2) {
                    correctMeanImage.setImageResource(R.drawable.ic_correct_waiting);
                } else {
                    correctMeanImage.setImageResource(R.drawable.ic_correct);
                }
                // Tapping an unconfirmed meaning sends it with saveMeaning, stores sync 2 and
                // shows the done icon. For a meaning already at sync 2 the tap does nothing.
                // Exceptions are dropped.
                correctMeanImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            if (meaning.getSync() != 2) {
                                vocabularyRepository.saveMeaning(meaning.getMeaningText(), vocabulary.getId().toString(), translator.getLanguage());
                                meaning.setSync(2);
                                meaningDao.update(meaning);
                                correctMeanImage.setImageResource(R.drawable.ic_action_done);
                            }
                        } catch (Exception ce) {
                            //do nothing
                        }
                    }
                });

            }
        } else {
            // With no local meaning, the label is handed to loadMeaning to be filled from the
            // network, but only while online; offline the label keeps its layout text.
            if (settings.isOnline()) {
                correctMeanImage.setVisibility(View.GONE);
                vocabularyRepository.loadMeaning(vocabulary.getId().toString(), translator.getLanguage(), (TextView) rootView.findViewById(R.id.meanLbl));
            }
        }

        mean.setText(Html.fromHtml(StringUtil.capitalize(vocabulary.getDefinition())));
        bindTextLinks(new TextView[]{mean});

        RelativeLayout rl = (RelativeLayout) rootView.findViewById(R.id.row1);
        // Builds small HTML for the type row. For word type "noun" and pronunciation "naʊn" the
        // result is "<big><b>noun</b></big><small>(naʊn)</small> ". A blank or whitespace-only
        // pronunciation adds nothing.
        String type = "";
        if (vocabulary.getWordType() != null) {
            type += "<big><b>" + vocabulary.getWordType() + "</b></big>";
        }
        if (vocabulary.getPronunciation() != null && !vocabulary.getPronunciation().trim().equals("")) {
            type += "<small>(" + vocabulary.getPronunciation() + ")</small> ";
        }

        // The row is shown, and the audio button wired or hidden, only when at least one of the
        // two parts exists; otherwise the audio button keeps its layout state.
        if (!type.isEmpty()) {
            rl.setVisibility(View.VISIBLE);
            TextView typeView = (TextView) rootView.findViewById(R.id.type);
            typeView.setText(Html.fromHtml(type));

            playAudioImage = (ImageView) rootView.findViewById(R.id.playAudio);
            if (vocabulary.getAudioFile() != null) {

                playAudioImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Checked on every tap, so playback is refused offline even when a player
                        // was already prepared.
                        if (!settings.isOnline()) {
                            Toast.makeText(getActivity(), "Please connect to internet to listen!", Toast.LENGTH_LONG).show();
                            return;
                        }
                        ImageView toggle = ((ImageView) v);
                        toggle.setImageResource(R.drawable.ic_audio_playing);
                        // The first tap creates the player and starts async loading, which begins
                        // playback when ready. Later taps restart the prepared player only while
                        // it is not playing, so repeated taps during playback do not overlap.
                        if (!mediaPrepared) {
                            mediaPlayer = new MediaPlayer();
                            mediaPrepared = true;
                            playAudio("http://files.example/audio/zalvatec/" + vocabulary.getAudioFile());
                            audioPlaying = true;
                        } else {
                            if (settings.isOnline() && !audioPlaying) {
                                mediaPlayer.start();
                                audioPlaying = true;
                            }
                        }
                    }
                });
            } else {
                playAudioImage.setVisibility(View.GONE);
            }
        }

        // Everything in this block shares one try, so an exception in an early step leaves later
        // listeners, such as the like button, unattached.
        try {
            noteEdit.setText(vocabulary.getNote());
            // Puts the cursor after the existing note so typing appends to it.
            if (vocabulary.getNote() != null && vocabulary.getNote().length() > 0) {
                noteEdit.setSelection(vocabulary.getNote().length());
            }
            noteText.setText(vocabulary.getNote());
            noteEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Every edit, including each keystroke and the clear button, writes the whole
                    // note to the entity and updates its row at once, so there is no separate save
                    // step.
                    vocabulary.setNote(noteEdit.getText().toString());
                    vocabularyDao.update(vocabulary);
                }
            });

            noteWrap.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleNoteEditing();
                }
            });

            clearNoteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing the text fires the watcher above, which stores an empty note.
                    noteEdit.getText().clear();
                }
            });

            final ImageView like = (ImageView) rootView.findViewById(R.id.like);
            updateLikeIcon(like, vocabulary.getLike() == 1);
            like.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Like and vote both flip between 0 and 1 on each tap, and the local row is
                    // updated before any network call.
                    vocabulary.setLike((vocabulary.getLike() + 1) % 2);
                    vocabulary.setVote((vocabulary.getVote() + 1) % 2);
                    daoSession.update(vocabulary);
                    updateLikeIcon(((ImageView) v), vocabulary.getLike() == 1);
                    // The vote request is sent only when the flip brought vote to 0 and the device
                    // is online. For example, like 0 and vote 1 become like 1 and vote 0, so a
                    // request with vote=1 is sent.
                    if (vocabulary.getVote() == 0 && settings.isOnline()) {
                        Ion
                            .with(getContext())
                            .load("http://apps.files.example/api/zalvatec/vote")
                            .setBodyParameter("id", vocabulary.getId().toString())
                            .setBodyParameter("vote", Integer.toString(vocabulary.getLike()))
                            .asString().withResponse().setCallback(new FutureCallback<Response<String>>() {
                                @Override
                                public void onCompleted(Exception e, Response<String> result) {
                                    // On HTTP 200 the body is read as the total like count and
                                    // vote is set back to 1. A count of 5 shows "You and 4 others
                                    // liked this vocabulary!", while counts of 2 or less show no
                                    // message.
                                    if (result != null && result.getHeaders().code() == 200) {
                                        int countNum = Integer.valueOf(result.getResult().toString());
                                        vocabulary.setVote(1);
                                        vocabulary.setVoteCount(countNum);
                                        if (countNum > 2) {
                                            settings.showToast("You and " + (countNum - 1) + " others liked this vocabulary!");
                                        }
                                        daoSession.update(vocabulary);
                                    }
                                }
                            });
                    }
                }
            });

        } catch (NullPointerException nex) {
            Log.e("nullpoint exception", nex.toString());
        } catch (Exception ex) {
            //do nothing
        }
    }

    /**
     * The request code is not checked. Recognition starts only if both microphone and storage
     * permissions are now granted; otherwise a toast explains why they are needed.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if( ContextCompat.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO)
            == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
            == PackageManager.PERMISSION_GRANTED){
            startSpeechRecognition();
        } else {
            settings.showToast("We need permissions to record and save your speaking voice!");
        }
    }

    /**
     * Assigns the view fields from rootView, so it must follow inflation. The five stars and the
     * record image all send their clicks to this fragment's onClick.
     */
    public void bindViews(){
        starImage1 = (ImageView) rootView.findViewById(R.id.imgStart1);
        starImage2 = (ImageView) rootView.findViewById(R.id.imgStart2);
        starImage3 = (ImageView) rootView.findViewById(R.id.imgStart3);
        starImage4 = (ImageView) rootView.findViewById(R.id.imgStart4);
        starImage5 = (ImageView) rootView.findViewById(R.id.imgStart5);
        recordImage = (ImageView) rootView.findViewById(R.id.imgRecord);
        correctMeanImage = (ImageView) rootView.findViewById(R.id.correctMean);
        editMeanImage = (ImageView) rootView.findViewById(R.id.editMean);
        setupEditMeaningButton();

        noteText = (TextView) rootView.findViewById(R.id.tvNote);
        clearNoteButton = (TextView) rootView.findViewById(R.id.tvClear);
        noteHintText = (TextView) rootView.findViewById(R.id.noteNote);
        noteEdit = (EditText) rootView.findViewById(R.id.edNote);
        saveNoteImage = (ImageView) rootView.findViewById(R.id.imgSave);
        noteWrap = (RelativeLayout) rootView.findViewById(R.id.noteLbWrap);

        oldRecordsLayout = (LinearLayout) rootView.findViewById(R.id.lnOldRecord);

        starImage1.setOnClickListener(this);
        starImage2.setOnClickListener(this);
        starImage3.setOnClickListener(this);
        starImage4.setOnClickListener(this);
        starImage5.setOnClickListener(this);
        recordImage.setOnClickListener(this);
    }

    /**
     * Asks for free-form English recognition with the word shown in the prompt; results arrive in
     * onActivityResult under speechRequestCode.
     */
    public void startSpeechRecognition(){
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE,"en-US");
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT,"Try to say: "+vocabulary.getWord()+"!");
        // When this permission check passes, the intent also asks the recognizer to hand back the
        // recorded audio, which onActivityResult reads from the result's data URI.
        if( ContextCompat.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED){
            intent.putExtra("android.speech.extra.GET_AUDIO_FORMAT", "audio/AMR");
            intent.putExtra("android.speech.extra.GET_AUDIO", true);
        }

        // On a device with no speech recognizer, a toast is shown and nothing else happens.
        try {
            startActivityForResult(intent, speechRequestCode);
        } catch (ActivityNotFoundException e) {
            settings.showToast("Ops! Your device doesn't support Speech to Text");
        }
    }

    /**
     * Hides the soft keyboard for whichever view currently has focus. Any exception, such as when
     * the fragment has no activity, is ignored.
     */
    public void hideKeyboard() {
        try {
            if (getActivity().getCurrentFocus() != null) {
                InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus()
                        .getWindowToken(), 0);
            }
        } catch (Exception e) {
            //do nothing
        }
    }

    /**
     * Sets up the already created mediaPlayer to stream the URL. Completion resets the icon and
     * audioPlaying, and preparation finishes asynchronously and starts playback. Setup exceptions
     * are only printed, and mediaPrepared stays true.
     */
    public void playAudio(String url) {
        try {
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer mp) {
                    try {
                        playAudioImage.setImageResource(R.drawable.ic_audio_off);
                        audioPlaying = false;
                    } catch (Exception ex) {
                        //do nothing
                    }
                }
            });
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer arg0) {
                    mediaPlayer.start();
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // After an error the player is released, and mediaPrepared goes back to false,
                    // so the next tap creates a new player.
                    mediaPlayer.release();
                    mediaPrepared = false;
                    // Returning false makes the player also call its completion listener, which
                    // resets the icon and audioPlaying.
                    return false;
                }
            });
        } catch (IllegalArgumentException | SecurityException | IllegalStateException | IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The host activity must implement WordClickListener; with any other activity this cast throws
     * ClassCastException.
     */
    @Override
    public void onWordClick(String anchorText) {
        ((WordClickListener) getActivity()).onWordClick(anchorText);
    }

    /**
     * Lights the first min(i, 5) stars and dims the rest. For i = 3, stars 1 to 3 are on and 4 and
     * 5 are off; any i above 5 lights all five.
     */
    public void showStars(int i) {
        for (int j = Math.min(i, 5); j < 5; j++) {
            starImages.get(j).setImageResource(R.drawable.ic_favorate_off);
        }
        for (int k = 0; k < Math.min(i, 5); k++) {
            starImages.get(k).setImageResource(R.drawable.ic_favorate_on);
        }
    }

    /**
     * Focuses the view and requests the soft keyboard for it; failures are ignored.
     */
    public void showKeyboard(View view) {
        try {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            view.requestFocus();
            imm.showSoftInput(view, 0);
        } catch (Exception ex) {
            //do nothing
        }
    }


    /**
     * Every star and the record image lead here. With both permissions granted the test starts at
     * once. Otherwise a dialog either requests them with code 1001, answered in
     * onRequestPermissionsResult, or on Later starts recognition anyway.
     */
    @Override
    public void onClick(View v){
        if( ContextCompat.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED){
            startSpeechRecognition();
            return;
        }

        new AlertDialog.Builder(getContext(), AlertDialog.THEME_HOLO_LIGHT)
                .setTitle("Permissions request!")
                .setIcon(R.mipmap.ic_launcher)
                .setMessage("We need permissions to record and save your speaking voice.\nPlease accept!")
                .setPositiveButton("Yes!", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        VocabularyDetailFragment.this.requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO,Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1001);
                    }
                })
                .setNegativeButton("Later", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        settings.showToast("We need permissions to record and save your speaking voice!");
                        startSpeechRecognition();
                    }
                })
                .show();

    }

    /**
     * Handles only a successful recognition result that carries data. Up to four results are
     * scored against the trimmed, lowercased word, and the best score decides recognizedWord and
     * the stars.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == speechRequestCode && resultCode == getActivity().RESULT_OK && null != data) {
            ArrayList<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            float score = 0;
            String word = vocabulary.getWord().trim().toLowerCase();
            String recognizedWord = "";
            int i=0;
            // score keeps the running maximum, and recognizedWord keeps the last result that
            // matched it. An exact match stops the loop with a penalty of 10 per earlier result:
            // if the second result scores 100, i is 1 and score becomes 90.
            for(String s : results){
                Float simi =  AppUtils.computeSimilarity(word, s.trim().toLowerCase());
                score = Math.max(score, simi);
                if(score == simi)
                    recognizedWord = s;
                if(score==100.0f){
                    score = score - (i*10);
                    break;
                }
                i++;
                if(i>3)
                    break;
            }
            // Each 20 points is one star, rounded half up: 90 gives round(4.5) = 5, 70 gives 4,
            // and 30 gives round(1.5) = 2.
            int numStar = Math.round(score/20.0f);
            settings.setPrefInt(vocabulary.getId() + "_stars", numStar);
            // The stars are read back right after being stored. A stored 0 is displayed as one
            // star, and a missing value (-1) as none.
            int savedStars = settings.getPrefIntWithDefault(vocabulary.getId() + "_stars", -1);
            showStars(savedStars > 0 ? savedStars : savedStars + 1);
            if( ContextCompat.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO)
                    != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED)
                return;

            // The audio URI returned by the recognizer is copied into app storage as "<id>_<epoch
            // millis>_rec.mp3". If a file of that name exists, the method ends with nothing
            // recorded, though finally still closes the input stream.
            Uri selectedAudioUri = data.getData();
            ContentResolver contentResolver = getActivity().getContentResolver();
            InputStream is = null;
            OutputStream os = null;
            Date today = Calendar.getInstance().getTime();
            String fileName = vocabulary.getId() + "_" + today.getTime()+ "_rec.mp3";

            try {
                is = contentResolver.openInputStream(selectedAudioUri);
                String outputFile = AppUtils.getStoragePath(getActivity()) + "/"+ fileName;
                File f = new File(outputFile);
                if(f.exists())
                    return;
                os = new FileOutputStream(f);
                // Copies in 4 KiB chunks until read returns -1 at end of stream.
                byte[] buffer = new byte[4 * 1024];
                int read;

                while ((read = is.read(buffer)) != -1) {
                    os.write(buffer, 0, read);
                }

                os.flush();

                // The record is saved only after the copy succeeds. It holds the star count, the
                // best-matching text and all results, and goes first in the list so the rebuilt
                // view shows it on top.
                SpeakingRecord speakingRecord= new SpeakingRecord();
                speakingRecord.setFileName(fileName);
                speakingRecord.setStars(numStar);
                speakingRecord.setRecognizedText(recognizedWord);
                speakingRecord.setAllResults(results.toString());
                speakingRecord.setVocId(vocabulary.getId());
                speakingRecord.setTime(today);
                speakingTestDao.insert(speakingRecord);
                speakingRecords.add(0,speakingRecord);
                refreshSpeakingRecords();

            }catch (FileNotFoundException e) {
                e.printStackTrace();
            }catch (NullPointerException e){

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Streams are closed here on every exit from the try, including the early return
                // for an existing file.
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // the output stream is only open once the target file was created
                if (os != null) {
                    try {
                        os.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

        }
    }

    /**
     * Resolves the shared repository and DAOs, then loads the entry, its meaning and its speaking
     * records before any view exists. This lets onCreateView rely on vocabulary being set when an
     * id argument was given.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settings = ZalvaTecListVocabulariesActivity.prefs;

        if (AdConfig.adManager != null) {
            vocabularyRepository = AdConfig.adManager;
        } else {
            // Created only when no shared instance exists, then stored in AdConfig.adManager so
            // later fragments reuse the same database setup.
            vocabularyRepository = new AdManager(getActivity().getApplication());
            vocabularyRepository.setUpDatabase();
            AdConfig.adManager = vocabularyRepository;
        }
        daoSession = vocabularyRepository.getVocabularyStore();
        vocabularyDao = daoSession.getZalvaTecVocDao();
        meaningDao = daoSession.getMeaningDao();
        speakingTestDao = daoSession.getSpeakingTestDao();
        // Clearing the session cache makes the loads below read current rows rather than entities
        // cached earlier.
        daoSession.clear();
        initTranslator();

        if (getArguments() != null) {
            vocId = getArguments().getLong("vocId");
            vocabulary = vocabularyDao.load(vocId);
            // The meaning is matched to the translator's language, or to "en" when it has none.
            // Ordering by Sync then Id, both descending, with a limit of one picks the highest
            // sync value first and, among equals, the highest id.
            if (translator.getLanguage() != null && !translator.getLanguage().isEmpty()) {
                meaning = meaningDao.queryBuilder()
                    .where(ZalvaTecMeanDao.Properties.WordId.eq(vocId))
                    .where(ZalvaTecMeanDao.Properties.Lang.eq(translator.getLanguage()))
                    .orderDesc(ZalvaTecMeanDao.Properties.Sync)
                    .orderDesc(ZalvaTecMeanDao.Properties.Id).limit(1).unique();
            } else {
                meaning = meaningDao.queryBuilder()
                    .where(ZalvaTecMeanDao.Properties.WordId.eq(vocId))
                    .where(ZalvaTecMeanDao.Properties.Lang.eq("en"))
                    .orderDesc(ZalvaTecMeanDao.Properties.Sync)
                    .orderDesc(ZalvaTecMeanDao.Properties.Id).limit(1).unique();
            }

            // The entity's record list is kept as speakingRecords and later changed in place by
            // adds and deletes.
            speakingRecords = vocabulary.getSpeakingRecords();
        }
    }

    /**
     * Order matters here: bindViews assigns the views before refreshSpeakingRecords and
     * bindVocabularyDetails use them, and starImages is built before showStars reads it.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (settings == null) {
            settings = new AppUtils(getActivity());
        }
        rootView = inflater.inflate(R.layout.zalvatec_fragment_voc_detail, container, false);
        bindViews();
        // Null when no id argument was passed, in which case no records are drawn.
        if(speakingRecords != null) {
            Log.v("test", "test size: "+speakingRecords.size());
            refreshSpeakingRecords();
        }
        final TextView learnVoc = (TextView) rootView.findViewById(R.id.learnVoc);
        learnVoc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent learnIntent = new Intent(getActivity(), ZalvaTecLearnVocabularyActivity.class);
                // The learn screen receives the word id under "id".
                learnIntent.putExtra("id", vocabulary.getId());
                startActivity(learnIntent);
            }
        });

        ImageView mainImage = (ImageView) rootView.findViewById(R.id.mainImage);
        vocabularyRepository.loadImage(mainImage, vocabulary.getImageUrl(), isAdded());
        sentencesLabel = (TextView) rootView.findViewById(R.id.sentencesLbl);
        TextView examples = (TextView) rootView.findViewById(R.id.examples);

        // Hides the examples and their heading when the examples text is null or blank.
        if (vocabulary.getExamples() != null && !vocabulary.getExamples().trim().equals("")) {
            examples.setText(Html.fromHtml(vocabulary.getExamples()));
        } else {
            sentencesLabel.setVisibility(View.GONE);
            examples.setVisibility(View.GONE);
        }
        bindVocabularyDetails();

        setupGoogleTranslateButtons(rootView);
        bindTextLinks(new TextView[]{examples});

        starImages = Arrays.asList(starImage1, starImage2, starImage3, starImage4, starImage5);
        // Stored stars use the key "<id>_stars". A value of -1 means none are stored and shows no
        // stars, the same mapping as in onActivityResult.
        int numStar = settings.getPrefIntWithDefault(vocabulary.getId() + "_stars", -1);
        showStars(numStar > 0 ? numStar : numStar + 1);

        View refreshView = rootView.findViewById(R.id.refresh);
        // The refresh view reloads the main image through loadImageInto with both boolean flags
        // true.
        refreshView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageView imageView = (ImageView)rootView.findViewById(R.id.mainImage);
                vocabularyRepository.loadImageInto(imageView, vocabulary.getImageUrl(), isAdded(), true, true);
            }
        });
        return rootView;
    }

    /**
     * Releases the player if one was created. Errors here are printed or ignored, so
     * super.onDestroy still runs.
     */
    @Override
    public void onDestroy() {

        try {
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
        } catch (IllegalArgumentException | SecurityException | IllegalStateException e) {
            e.printStackTrace();
        } catch (Exception e) {
            //do nothing
        }
        super.onDestroy();
    }
}
