/*
 * Runs a word-lookup dialog. search() clears the shared lookup fields and checks the local DAO for
 * a stored Vocabulary of the word; it either draws that row from its stored JSON or calls
 * queryApi. queryApi draws a usable answer and sends an empty or failed one to a second web lookup
 * through GlosbeCallback. showResults and the two pronunciation methods fill the dialog from the
 * fields mean, ex, uspro, usmp3, ukpro and ukmp3, which the save button later copies into a new
 * Vocabulary. The constructor builds the dialog once, and every later method reads its views.
 */
package com.welvotor.dictionarylibrary;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.welvotor.dictionarylibrary.entities.VocabularyDao;
import com.rey.material.widget.EditText;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import com.welvotor.dictionarylibrary.entities.DaoSession;
import com.welvotor.dictionarylibrary.entities.Vocabulary;

/**
 * Passed as the listener to MeaningView and WordLinker, so a tap on a linked word in the results
 * comes back to onWordClick and starts a lookup of that word.
 */
public class DictionaryController implements WordClickListener {
    /**
     * Word of the lookup now shown or running; showWord compares it to reshow the dialog without a
     * new search, and dismissing the dialog clears it.
     */
    private String currentWord = "";
    /**
     * JSON text of the last non-empty meanings array drawn by showResults; it is copied into a
     * Vocabulary on save or update, and each search resets it.
     */
    String mean = "";
    String ex = "";
    /**
     * US pronunciation text wrapped in slashes, then its audio source; the UK pair below works the
     * same way, and an empty pronunciation hides its row.
     */
    String uspro = "";
    String usmp3 = "";
    String ukpro = "";
    String ukmp3 = "";
    /**
     * Number of stored rows whose word equals currentWord, set in search; the save button reads a
     * value above zero as saved and then flips it between 1 and 0.
     */
    long listed = 0;
    SaveWordListener saveWordListner;
    /**
     * queryApi appends the URI-encoded, trimmed word and a lang parameter to this base.
     */
    String serverUrl = "https://apps.lookup-service.example/api/looked-up?word=";

    com.rey.material.app.Dialog dialog;
    EditText vocInput;
    Spinner spinner;
    DismissListener onDismiss;
    ImageView save;
    DaoSession db;
    SettingsStore localSettings;
    VocabularyDao vocabularyDao;
    Activity context;
    boolean autoShow = true;


    /**
     * Order matters: setupDialog's listeners use the settings store and the DAO, so both are set
     * before it runs.
     */
    public DictionaryController(Activity _context) {
        this.context = _context;
        this.localSettings = new SettingsStore(context);
        this.db =  new DictionaryHolder(_context).getDictionary();
        this.vocabularyDao = this.db.getVocabularyDao();
        setupDialog();
    }

    /**
     * Asks a public translation site for the page as text, with the language code as a path
     * segment and the trimmed word URI-encoded. GlosbeCallback gets this controller, the word, the
     * language and any stored Vocabulary, so it can draw the answer and update that row.
     */
    private void searchLingvoSoft(final Vocabulary voc, final String word, String lang) {
        Ion.with(context).load("https://glosbe.com/en/"+lang+"/"+ Uri.encode(word.trim())).asString().withResponse().setCallback(new GlosbeCallback(this, word,lang,voc));
    }

    /**
     * Shows or hides the UK row depending on ukpro and binds its speaker icon to stream ukmp3.
     * Each tap builds a new MediaPlayer that prepares asynchronously, starts when ready, and is
     * released on completion, when the icon goes back to its idle image.
     */
    void showUkPronunciation() {
        if (ukpro == null || ukpro.length() <= 0) {
            dialog.findViewById(R.id.pronUkWrapper).setVisibility(View.GONE);
        } else {
            dialog.findViewById(R.id.pronUkWrapper).setVisibility(View.VISIBLE);
            final TextView speacker = (TextView) dialog.findViewById(R.id.pronUk);
            speacker.setText(ukpro);
            dialog.findViewById(R.id.pronUkAudio).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The audio comes from the network, so an offline tap only shows a toast.
                    if (!localSettings.isOnline()){
                        localSettings.showToast("Please connect to internet for the audio!");
                        return;
                    }
                    final ImageView imgView = (ImageView)view;
                    final MediaPlayer mp = new MediaPlayer();
                    imgView.setImageResource(R.drawable.ic_sound_active);
                    try {
                        Log.v("playMp3Uk", ukmp3);
                        mp.setDataSource(ukmp3);
                        mp.prepareAsync();
                        mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                mp.start();
                            }
                        });
                        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                imgView.setImageResource(R.drawable.ic_sound);
                                mp.release();
                            }
                        });
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Same steps as showUkPronunciation, using uspro, usmp3 and the US views.
     */
    void showUsPronunciation() {
        if (uspro == null || uspro.length() <= 0) {
            dialog.findViewById(R.id.pronUsWrapper).setVisibility(View.GONE);
        } else {
            dialog.findViewById(R.id.pronUsWrapper).setVisibility(View.VISIBLE);
            final TextView speacker = (TextView) dialog.findViewById(R.id.pronUs);
            speacker.setText(uspro);
            dialog.findViewById(R.id.pronUsAudio).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!localSettings.isOnline()){
                        localSettings.showToast("Please connect to internet for the audio!");
                        return;
                    }
                    final ImageView imgView = (ImageView)view;
                    final MediaPlayer mp = new MediaPlayer();
                    imgView.setImageResource(R.drawable.ic_sound_active);
                    try {
                        mp.setDataSource(usmp3);
                        mp.prepareAsync();
                        mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                mp.start();
                            }
                        });
                        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                imgView.setImageResource(R.drawable.ic_sound);
                                mp.release();
                            }
                        });
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
    /** An answer's audio field, or "" where the answer has none. */
    static String audioOf(JsonObject result, String key) {
        // A field that is present but JSON null also yields "", so getAsString is never called on
        // a null value.
        JsonElement value = result.get(key);
        return value != null && !value.isJsonNull() ? value.getAsString() : "";
    }

    /**
     * Renders meanings and examples into the dialog and stores them as JSON in mean and ex for
     * saving. An empty or missing tuc on a mixed-case word triggers one more lookup in lower case.
     */
    void showResults(JsonArray tuc, JsonArray examples) {
        hideKeyboard();
        // A null array counts as empty, which leads to the lower-case retry or the not-found
        // notice.
        int count = tuc == null ? 0 : tuc.size();
        LinearLayout meanings = (LinearLayout) dialog.findViewById(R.id.meaning);
        meanings.removeAllViews();
        if (count > 0) {
            int count2 = 0;
            for (int i = 0; i < count; i++) {
                MeaningView meaningView = new MeaningView(context);
                // Entries that have neither a phrase nor meanings get no view at all.
                if (
                        tuc.get(i).getAsJsonObject().get("phrase") != null
                                || tuc.get(i).getAsJsonObject().get("meanings") != null) {
                    // An entry with a phrase starts a new group and resets the counter. Entries
                    // with only meanings are capped per group: a run of six shows the first four,
                    // because count2 is checked before it is incremented (0 through 3 pass).
                    if (tuc.get(i).getAsJsonObject().get("phrase") != null){

                        meaningView.bind(tuc.get(i).getAsJsonObject().get("phrase").getAsString(), tuc.get(i).getAsJsonObject().get("meanings"), this);
                        count2 = 0;
                    }else{
                        if (count2 > 3){
                            continue;
                        }
                        meaningView.bind(null, tuc.get(i).getAsJsonObject().get("meanings"), this);
                        count2++;
                    }
                    meanings.addView(meaningView);
                    meaningView.setSaveWordListenner(saveWordListner);
                }
            }
            // Only a non-empty array is stored, so on the empty path mean keeps whatever search
            // last reset it to.
            mean = tuc.toString();
            Log.v("word", currentWord + " " + mean);
        }else{
            // retry with the lower-cased word before giving up
            if(!currentWord.toLowerCase().equals(currentWord)){
                // showWord makes the lower-case form the current word. If "Apple" comes back
                // empty, the retry with "apple" matches its own lower case and reaches the
                // not-found notice instead of retrying again. The return skips the examples for
                // the first attempt.
                showWord(currentWord.toLowerCase());
                return;
            }
            dialog.findViewById(R.id.cannotfound).setVisibility(View.VISIBLE);

        }

        LinearLayout ll = (LinearLayout) dialog.findViewById(R.id.examples);
        ll.removeAllViews();
        if(examples != null) {
            for (int i = 0; i < examples.size(); i++) {
                TextView ll_1 = new TextView(context);
                TextView ll_2 = new TextView(context);
                // Each example takes two views: the source sentence, parsed from HTML and made
                // tappable through WordLinker, and the translation in italics above a bottom
                // border.
                ll_1.setText(Html.fromHtml(examples.get(i).getAsJsonObject().get("first").getAsString()));
                WordLinker.linkify(ll_1, this);
                ll.addView(ll_1);
                ll_2.setBackgroundResource(R.drawable.border_bottom);
                ll_2.setText(Html.fromHtml("-> <i>"  + examples.get(i).getAsJsonObject().get("second").getAsString() + "</i>"));
                ll.addView(ll_2);
            }
        }
        // The tabs are shown and ex is stored only when both meanings and examples exist; with
        // examples but no meanings, ex keeps its earlier value.
        if(examples == null || examples.size() == 0){
            TextView ll_1 = new TextView(context);
            ll_1.setText("No example found!");
            ll.addView(ll_1);
        }else if(count > 0) {
            dialog.findViewById(R.id.tabWrapper).setVisibility(View.VISIBLE);
            ex = examples.toString();

        }
        // The tab press states follow whichever section is visible, because the meaning wrapper
        // keeps the visibility the tab touch handlers last gave it.
        if (dialog.findViewById(R.id.meaningWrapper).getVisibility() == View.VISIBLE) {
            dialog.findViewById(R.id.tab1).setPressed(true);
            dialog.findViewById(R.id.tab2).setPressed(false);
        } else {
            dialog.findViewById(R.id.tab1).setPressed(false);
            dialog.findViewById(R.id.tab2).setPressed(true);
        }
        // Every drawn lookup adds one to count_looked_up, including rows loaded from storage.
        localSettings.putInt("count_looked_up", localSettings.getInt("count_looked_up", 0)+1 );
    }

    /**
     * Any exception from hiding the keyboard is swallowed, so the callbacks that call this first
     * still go on to draw.
     */
    void hideKeyboard() {
        try {
            hideSoftInput(context);
        } catch (Exception e) {

        }
    }

    /**
     * The null check means the dialog and its views are wired only once; the show listener at the
     * end is set again on every call.
     */
    private void setupDialog() {
        if(dialog == null){
            dialog = new com.rey.material.app.Dialog(context);
            // Clearing the input and currentWord on dismiss makes a later showWord with the same
            // word run a new search instead of only reshowing.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    vocInput.setText("");
                    currentWord = "";
                    if(onDismiss != null){
                        onDismiss.onDismiss("ok");
                    }
                }
            });
            // While the dialog has focus, the volume keys control the music stream.
            dialog.setVolumeControlStream(AudioManager.STREAM_MUSIC);
            dialog.applyStyle(R.style.CustomeDialog).title("Translate English into...")
                    .contentView(R.layout.dialog_translate)
                    .canceledOnTouchOutside(true);
            dialog.findViewById(R.id.imgWordList).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(context, ListVocDicActivity.class);
                    context.startActivity(i);
                }
            });
            spinner = (Spinner) dialog.findViewById(R.id.chooseLanguage);
            // A stored langPos of -1 means no language has been picked yet; the show listener
            // below then picks one and opens the spinner.
            int langPos = localSettings.getInt("langPos", -1);

            if (langPos != -1) {
                spinner.setSelection(langPos);
            }

            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, final View view, int i, long l) {
                    // Until a language has been saved, the chosen row's background runs through a
                    // color sequence for 800 ms and ends at its drawing-cache background color.
                    if (localSettings.getInt("langPos", -1) == -1) {
                        Integer colorTo = view.getDrawingCacheBackgroundColor();

                        ValueAnimator colorAnimation = ValueAnimator.ofInt(
                                Color.parseColor("#00ff00")
                                , Color.parseColor("#00fff0")
                                , Color.parseColor("#f0ff0f")
                                , Color.parseColor("#f0af0f")
                                , colorTo
                        );
                        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animator) {
                                view.setBackgroundColor((Integer) animator.getAnimatedValue());
                            }
                        });
                        colorAnimation.setDuration(800);
                        colorAnimation.start();

                    }

                    // The spinner position indexes size_values to get the language code, which is
                    // saved as lang along with the position. A non-empty input is searched again,
                    // and that search reuses a complete stored row because it is not forced.
                    String[] languages = context.getResources().getStringArray(R.array.size_values);
                    String current = languages[i];
                    localSettings.putString("lang", current);
                    localSettings.putInt("langPos", i);
                    if (!vocInput.getText().toString().equals(""))
                        search(vocInput.getText().toString(), false);


                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

            // Both touch handlers return false so the view's normal touch handling still runs;
            // tab1 shows the meaning section and tab2 hides it.
            dialog.findViewById(R.id.tab1).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    dialog.findViewById(R.id.tab1).setPressed(true);
                    dialog.findViewById(R.id.tab2).setPressed(false);
                    dialog.findViewById(R.id.meaningWrapper).setVisibility(View.VISIBLE);

                    return false;
                }
            });

            dialog.findViewById(R.id.tab2).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    dialog.findViewById(R.id.tab1).setPressed(false);
                    dialog.findViewById(R.id.tab2).setPressed(true);
                    dialog.findViewById(R.id.meaningWrapper).setVisibility(View.GONE);
                    return false;
                }
            });
            vocInput = (EditText) dialog.findViewById(R.id.word);
            // The translate button forces a network lookup even for a stored word, while the
            // keyboard search action below does not.
            dialog.findViewById(R.id.translate).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    search(vocInput.getText().toString(), true);
                }
            });
            vocInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                    if (i == EditorInfo.IME_ACTION_SEARCH) {
                        search(vocInput.getText().toString(), false);
                        return true;
                    }
                    return false;
                }
            });

            save = (ImageView) dialog.findViewById(R.id.save);
            save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With no stored row, the input text and the current lookup fields become a
                    // new favorite Vocabulary, which is inserted and synced. Otherwise the stored
                    // row for currentWord is marked as not favorite and synced, and
                    // syncWordToServer then deletes it locally.
                    if (listed <= 0) {
                        Vocabulary voc = new Vocabulary();
                        voc.setWord(vocInput.getText().toString());
                        voc.setMean(mean);
                        voc.setExamples(ex);
                        voc.setEnUkPron(ukpro);
                        voc.setEnUkMp3(ukmp3);
                        voc.setEnUsMp3(usmp3);
                        voc.setEnUsPron(uspro);
                        voc.setFavorite(true);
                        vocabularyDao.insert(voc);

                        save.setImageResource(R.drawable.ic_action_favorite);
                        syncWordToServer(voc);
                        listed = 1;
                    } else {
                        // The else branch depends on listed being above zero, which means a row
                        // with this word was found or was just inserted.
                        Vocabulary voc = vocabularyDao.queryBuilder().where(VocabularyDao.Properties.Word.eq(currentWord))
                                .list().get(0);
                        voc.setFavorite(false);
                        syncWordToServer(voc);
                        save.setImageResource(R.drawable.ic_action_favorite_outline);
                        listed = 0;
                        // Clearing the session cache makes later queries read rows from the
                        // database and not from cached entity objects.
                        db.clear();
                    }

                }
            });

        }
        // Acts only while no language is saved. It takes the first two letters of the locale's ISO
        // 639-2 code ("fra" becomes "fr"), looks them up in size_values, selects that position and
        // opens the spinner.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                if (localSettings.getInt("langPos", -1) == -1) {
                    Locale l = Locale.getDefault();
                    String lang = l.getISO3Language();
                    if (!lang.equals(""))
                        lang = lang.substring(0, 2);

                    String[] sizes = context.getResources().getStringArray(R.array.size_values);
                    List<String> list = Arrays.asList(sizes);
                    // When the code is not in the list, indexOf returns -1 and Math.max turns it
                    // into position 0.
                    int pos = Math.max(localSettings.getInt("langPos", list.indexOf(lang)), 0);
                    spinner.setSelection(pos);
                    spinner.performClick();
                }
            }
        });
    }



    /**
     * A POST of the word, lang setting, favorite flag and note is sent only when api_token is
     * longer than three characters; when it completes, a word that is no longer a favorite is
     * deleted locally. Without such a token, that delete happens at once.
     */
    private void syncWordToServer(final Vocabulary vocabulary) {
        String apiToken = localSettings.getString("api_token", "");
        if (apiToken.length() > 3){
            Ion.with(context).load("https://api.lookup-service.example/api/looked-up/saveUserWord").setHeader("Accept", "application/json").setHeader("Connection", "close").setBodyParameter("api_token",localSettings.getString("api_token", "") )
                    .setBodyParameter("word", vocabulary.getWord().trim()).setBodyParameter("lang", localSettings.getString("lang").trim()).setBodyParameter("favorite", Boolean.toString(vocabulary.getFavorite())).setBodyParameter("note", vocabulary.getNote()).asString().withResponse().setCallback(new FutureCallback<Response<String>>() {
                @Override
                public void onCompleted(Exception e, Response<String> result) {
                    // A call that failed (e set) has no result to log; the local delete below
                    // happens either way.
                    if (e == null) {
                        Log.v("anserst", result.getHeaders().code()+" code");
                        Log.v("anserst", result.getResult());
                    }
                    if (!vocabulary.getFavorite()){
                        vocabularyDao.delete(vocabulary);
                        db.clear();
                    }

                }
            });
        }else if(!vocabulary.getFavorite()){
            vocabularyDao.delete(vocabulary);
            db.clear();
        }



    }

    /**
     * An ok answer with meanings or examples is drawn and, when a stored row was passed, written
     * back to it. An empty ok answer goes to the second lookup unless its count is below -5, which
     * shows not-found instead. A missing or non-ok answer also goes to the second lookup.
     */
    private void queryApi(final Vocabulary voc, final String word, String lang) {
        Ion.with(context).load(serverUrl+ Uri.encode(word.trim())+"&lang=" + lang).asJsonObject().setCallback(new FutureCallback<JsonObject>() {
            @Override
            public void onCompleted(Exception e, JsonObject result) {
                try {
                    hideKeyboard();
                    // A missing result field throws here; the catch below only logs it, and the
                    // loader is then hidden.
                    if (result != null && result.get("result").getAsString().equals("ok")) {

                        JsonArray tuc = result.getAsJsonArray("tuc");
                        JsonArray examples = result.getAsJsonArray("examples");
                        // The answer counts as empty only when both arrays are missing, JSON null
                        // or size zero, so meanings alone or examples alone are enough to draw.
                        boolean next = tuc == null || tuc.isJsonNull() || tuc.size() <= 0;

                        next = next && (examples == null || examples.isJsonNull() || examples.size() <= 0);
                        if (next) {
                            if(result.get("count").getAsInt() < -5){
                                dialog.findViewById(R.id.loadingDic).setVisibility(View.GONE);
                                dialog.findViewById(R.id.cannotfound).setVisibility(View.VISIBLE);
                                return;
                            }
                            // Returning here skips hiding the loader, which stays visible while
                            // the second lookup runs.
                            searchLingvoSoft(voc, word, lang);
                            return;
                        }

                        save.setVisibility(View.VISIBLE);
                        showResults(tuc, examples);
                        // showResults has just set mean and ex, so the stored row gets the same
                        // JSON the dialog draws.
                        if(voc != null){
                            voc.setExamples(ex);
                            voc.setMean(mean);
                            vocabularyDao.update(voc);
                        }
                        if(result.get("en_us_pro") != null && !result.get("en_us_pro").isJsonNull() && result.get("en_us_pro").getAsString().length() > 0){
                            // The pronunciation is wrapped in slashes, so "x" is shown as "/x/";
                            // an absent or empty value leaves the row hidden, as search left it.
                            uspro = "/"+result.get("en_us_pro").getAsString()+"/";
                            usmp3 = audioOf(result, "en_us_audio");
                            if(voc != null){
                                voc.setEnUsPron(uspro);
                                voc.setEnUsMp3(usmp3);
                                vocabularyDao.update(voc);
                            }
                            showUsPronunciation();
                        }
                        if(result.get("en_uk_pro") != null && !result.get("en_uk_pro").isJsonNull() && result.get("en_uk_pro").getAsString().length() > 0){
                            ukpro = "/"+result.get("en_uk_pro").getAsString()+"/";
                            ukmp3 = audioOf(result, "en_uk_audio");
                            if(voc != null){
                                voc.setEnUkPron(ukpro);
                                voc.setEnUkMp3(ukmp3);
                                vocabularyDao.update(voc);
                            }
                            showUkPronunciation();
                        }

                    } else {
                        searchLingvoSoft(voc, word, lang);
                    }
                } catch (Exception e1) {
                    Log.v("error", e1.getMessage());
                }

                // Reached after a drawn answer, a hand-off from the non-ok branch, or a caught
                // exception; only the two early returns skip it.
                dialog.findViewById(R.id.loadingDic).setVisibility(View.GONE);
            }
        });
    }

    /**
     * An offline device with no stored row stops with a toast. A stored row with both meanings and
     * examples is drawn from its JSON and, unless forceSearch is set, the search ends there. Every
     * other case shows the loader and calls queryApi with the stored row or null, so the answer
     * can update that row.
     */
    public void search(final String word, boolean forceSearch) {
        currentWord = word;
        // Clearing the session cache first makes the stored-word count read the database itself.
        db.clear();

        listed = vocabularyDao.queryBuilder().where(VocabularyDao.Properties.Word.eq(currentWord)).count();
        if (!localSettings.isOnline() && listed <= 0) {
            localSettings.showToast("Please check your internet!");
            return;
        }
        dialog.findViewById(R.id.cannotfound).setVisibility(View.GONE);
        // The word-list icon shows only when something is stored and the host activity is not the
        // word list itself.
        if (!(context instanceof ListVocDicActivity) && vocabularyDao.loadAll().size() > 0) {
            dialog.findViewById(R.id.imgWordList).setVisibility(View.VISIBLE);
        } else {
            dialog.findViewById(R.id.imgWordList).setVisibility(View.GONE);
        }

        save.setVisibility(View.GONE);
        // Resetting these six fields keeps a save of this word from picking up values left by the
        // previous word.
        ukmp3 = "";
        ukpro = "";
        usmp3 = "";
        uspro = "";
        ex = "";
        mean = "";
        Vocabulary vocabulary = null;
        LinearLayout ll = (LinearLayout) dialog.findViewById(R.id.meaning);
        ll.removeAllViews();
        ll = (LinearLayout) dialog.findViewById(R.id.examples);
        ll.removeAllViews();
        if (listed == 0) {
            save.setImageResource(R.drawable.ic_action_favorite_outline);
        } else {
            this.dialog.show();
             vocabulary = vocabularyDao.queryBuilder().where(VocabularyDao.Properties.Word.eq(currentWord))
                    .list().get(0);
            if (vocabulary.getFavorite()) {
                save.setImageResource(R.drawable.ic_action_favorite);
            } else {
                save.setImageResource(R.drawable.ic_action_favorite_outline);
                // syncWordToServer deletes a stored row that is not a favorite, at once or after
                // the request when a token is set; this branch still draws the row.
                syncWordToServer(vocabulary);
            }
            save.setVisibility(View.VISIBLE);

            boolean isExits = true;
            ukmp3 = vocabulary.getEnUkMp3();
            usmp3 = vocabulary.getEnUsMp3();
            ukpro = vocabulary.getEnUkPron();
            uspro = vocabulary.getEnUsPron();


            showUkPronunciation();
            showUsPronunciation();
            Gson mapper = new Gson();
            JsonArray examples = new JsonArray();

            // A missing examples or meanings column marks the stored entry as incomplete, so a
            // network lookup follows to fill it.
            if(vocabulary.getExamples() != null){
                examples = mapper.fromJson(vocabulary.getExamples(), JsonArray.class);
            }else{
                isExits = false;
            }
            JsonArray tuc = mapper.fromJson(vocabulary.getMean(), JsonArray.class);
            if (tuc != null)  {
                showResults(mapper.fromJson(vocabulary.getMean(), JsonArray.class), examples);
            }else{
                isExits = false;
            }
            if(isExits && forceSearch == false){
                return;
            }
        }
        // The pronunciation rows and tabs stay hidden until the answer comes back and sets them
        // again.
        this.dialog.show();
        final String lang = localSettings.getString("lang");
        dialog.findViewById(R.id.cannotfound).setVisibility(View.GONE);
        dialog.findViewById(R.id.tabWrapper).setVisibility(View.GONE);
        dialog.findViewById(R.id.loadingDic).setVisibility(View.VISIBLE);
        dialog.findViewById(R.id.pronUsWrapper).setVisibility(View.GONE);
        dialog.findViewById(R.id.pronUkWrapper).setVisibility(View.GONE);
        queryApi(vocabulary, word, lang);
    }
    /**
     * Only the input field's window token is used to hide the keyboard; the activity just supplies
     * the input method service.
     */
    public void hideSoftInput(final Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(vocInput.getWindowToken(), 0);
        }
    }

    public void setDismissListener(DismissListener dt){
        onDismiss = dt;
    }
    public void setSaveWordListener(SaveWordListener altDialog){
        this.saveWordListner = altDialog;
    }

    /**
     * Repeating the current non-empty word only reshows the dialog. Otherwise the trimmed word is
     * put into the input, the cursor goes to its end and an unforced search runs on the UI thread;
     * a blank word only shows the dialog.
     */
    public void showWord(String word) {
        if(word.length() > 0 && word.equals(currentWord)) {
            this.dialog.show();
            return;
        }
        currentWord = word;
        final String trimmed  = word.trim();
        this.context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(trimmed.isEmpty()){
                    DictionaryController.this.dialog.show();
                }else {
                    vocInput.setText(trimmed);
                    vocInput.setSelection(trimmed.length());
                    search(vocInput.getText().toString(), false);
                }
            }
        });

    }


    @Override
    public void onWordClick(String word) {
        Log.v("word", word);
        showWord(word);
    }

    public void dismissDialog(){
        if(dialog != null && dialog.isShowing())
            this.dialog.dismiss();
    }

    /**
     * Returns the language code last saved from the spinner.
     */
    public String getLanguage(){
        return this.localSettings.getString("lang");
    }

}
