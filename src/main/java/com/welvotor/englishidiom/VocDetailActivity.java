/*
 * Shows one idiom entry (its text, HTML meaning, linked example sentences and a personal note) and
 * lets the user edit the note, toggle a favorite, play pronunciation audio and tap words to look
 * them up. onCreate picks the entry from the launching URI: a "word" or "id" query parameter is
 * bound at once through WordDao, and otherwise a CursorLoader on the URI ends in onLoadFinished
 * calling bindWord. bindWord fills the views from cursor columns 1 to 3, wires up note saving and
 * collects views in clickableViews, which onResume and onLoadFinished pass to WordLinker. Audio is
 * cached per word id as an mp3 in the app's audio directory and fetched with Ion when missing.
 * Interstitial ads may be shown at random on start, and the ad callbacks move the "lastclickad"
 * preference time forward.
 */
package com.welvotor.englishidiom;

import android.app.SearchManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.loader.app.LoaderManager;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import app.dictionary.WordDao;
import app.idiom.ui.AdConfig;
import app.idiom.ui.AdController;
import com.welvotor.dictionarylibrary.DictionaryController;
import com.welvotor.dictionarylibrary.WordClickListener;
import com.welvotor.dictionarylibrary.WordLinker;
import model.WordItem;
import app.prefs.AppPrefs;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Acts as its own loader callback, Facebook interstitial listener and WordLinker click target, so
 * all those callbacks read and write this instance's fields.
 */
@SuppressWarnings("deprecation")
public class VocDetailActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks<Cursor>, InterstitialAdListener, WordClickListener {
    WordDao wordDb = null;
    private TextView wordText;
    Cursor cursor = null;
    WordItem word = null;
    private TextView meaningText;
    private TextView exampleText;
    private TextView exampleLabel;
    private EditText noteEditText;
    private TextView noteText;
    private RelativeLayout noteLabelWrap;
    private TextView noteHint;
    private TextView clearButton;
    private ImageView saveImage;
    private ScrollView scrollContent;
    private InterstitialAd interstitialAd;
    private ActionBar actionBar;
    private Toolbar toolbar;
    /**
     * One player is reused for every playback; playAudioFile resets it before setting each new
     * source.
     */
    MediaPlayer mediaPlayer = new MediaPlayer();
    ImageView playAudioButton;

    AdController app;

    /**
     * Set only when onCreate falls back to the loader; onCreateLoader queries exactly this URI.
     */
    private Uri wordUri;
    /**
     * Every view in this list goes through WordLinker.linkify in each onResume and when the loader
     * finishes. bindWord appends to it and never clears it, so a second bind adds the same views
     * again.
     */
    List<TextView> clickableViews = new ArrayList<TextView>() {
    };
    /**
     * Both are recomputed on each playWordAudio or downloadAudio call as "<audio dir>/<word
     * id>.mp3"; downloadAudio sets both to null if setting up the download throws.
     */
    String audioPath,audioDir = null;
    private AppPrefs appPrefs;

    /**
     * The edit box's focus is the mode flag. When it is focused, the user is finishing, so the
     * keyboard hides and the read-only text shows the note that the TextWatcher has already saved.
     * Otherwise the editor, hint and clear button appear and the keyboard opens.
     */
    private void toggleNoteEditor() {
        if(noteEditText.isFocused()){
            hideKeyboard();
            noteText.setText(word.getNote());
            noteText.setVisibility(View.VISIBLE);
            noteEditText.setVisibility(View.GONE);
            noteHint.setVisibility(View.GONE);
            clearButton.setVisibility(View.GONE);
            saveImage.setImageResource(R.drawable.ic_save);
        }else{
            noteText.setVisibility(View.GONE);
            noteEditText.setVisibility(View.VISIBLE);
            showSoftKeyboard(noteEditText);
            noteHint.setVisibility(View.VISIBLE);
            clearButton.setVisibility(View.VISIBLE);
            saveImage.setImageResource(R.drawable.ic_action_done);
            // The scroll to the bottom waits 400 ms, which lets the keyboard appear first, and is
            // then posted to the ScrollView's queue so that it runs on the UI thread after pending
            // layout.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    scrollContent.post(new Runnable() {
                        @Override
                        public void run() {
                            scrollContent.fullScroll(ScrollView.FOCUS_DOWN);
                        }
                    });
                }
            }, 400);

        }
    }

    private void enableTextLinks(List<TextView> textViews){
        for(TextView textView : textViews) {
            WordLinker.linkify(textView, this);
        }
    }

    /**
     * Loads a Facebook interstitial with this activity as its listener; onAdLoaded shows it as
     * soon as it arrives. "lastclickad" is stored as now plus 20000 ms (20 s).
     */
    private void loadInterstitialAd(){
        interstitialAd = new InterstitialAd(this, AdConfig.facebookPlacementId);
        interstitialAd.setAdListener(this);
        interstitialAd.loadAd();
        appPrefs.putLong("lastclickad", System.currentTimeMillis()+ 20000);
    }

    /**
     * Keeps a reference to the support action bar.
     */
    private void initActionBar() {
        actionBar = getSupportActionBar();
    }

    /**
     * Reads column 1 as the idiom text, column 2 as its HTML meaning and column 3 as a JSON array
     * of example ids, and builds the WordItem with WordDao.cursorToWord. A null or empty cursor
     * leaves word as it was and shows "Word not found!".
     */
    private void bindWord(Cursor cursor){
        this.cursor = cursor;
        if (cursor != null && cursor.moveToFirst()) {
            word = wordDb.cursorToWord(cursor);
            cursor.getColumnName(1);
            wordText.setText(cursor.getString(1));

            // Tapping the idiom text plays or downloads its pronunciation.
            wordText.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    VocDetailActivity.this.playWordAudio(wordText.getText().toString());
                }
            });
            clickableViews.add(wordText);


            // Tabs become spaces and a <br> is inserted between adjacent lists and list items. For
            // example, "</li><li>" becomes "</li><br><li>", so each item gets its own line once
            // rendered.
            String meanText = cursor.getString(cursor.getColumnIndex(cursor.getColumnName(2)))
                    .replaceAll("\t"," ")
                    .replaceAll("<\\/ul><ul","<\\/ul><br><ul")
                    .replaceAll("<\\/li><li>","<\\/li><br><li>");
            meaningText.setText(Html.fromHtml(meanText));
            clickableViews.add(meaningText);
            noteEditText.setText(word.getNote());
            if(word.getNote() != null && word.getNote().length() > 0){
                // Puts the caret after the existing note, e.g. at position 12 for a 12-character
                // note.
                noteEditText.setSelection(word.getNote().length());
            }
            noteText.setText(word.getNote());
            // The watcher is added after the initial setText, so loading the note does not write
            // it back. From then on, every edit writes the whole text to the WordItem and the
            // database, so there is no separate save step; the save icon only toggles the editor.
            noteEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    word.setNote(noteEditText.getText().toString());
                    wordDb.saveNote(word.getId(),noteEditText.getText().toString());
                }
            });
            noteLabelWrap.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    toggleNoteEditor();
                }
            });
            clickableViews.add(noteText);
            try {
                // The array [4, 17, 9] becomes "(4,17,9)" for queryExamples; a synced idiom has no
                // list (null), read as empty. A JSONException skips only the examples section; the
                // clear button and title below are still set.
                JSONArray examples = new JSONArray(cursor.isNull(3) ? "[]" : cursor.getString(3));
                int len = examples.length();
                String queryArgs = "";
                for (int i = 0; i < len; i++) {
                    queryArgs += Integer.toString(examples.getInt(i));
                    if (i < len - 1) {
                        queryArgs += ",";
                    }
                }
                exampleLabel.setVisibility(View.GONE);
                if(queryArgs != null){
                    queryArgs = "(" + queryArgs + ")";
                    Cursor cursor2 = wordDb.queryExamples(queryArgs);
                    if(cursor2 != null){
                        cursor2.moveToFirst();
                        String exampleHtml = "";
                        // Each example row's column 1 is appended, followed by two line breaks, so
                        // the examples render as separate paragraphs.
                        while (cursor2.isAfterLast() == false) {
                            exampleHtml += cursor2.getString(1)+"<br><br>";
                            cursor2.moveToNext();
                        }
                        cursor2.close();
                        if(!exampleHtml.isEmpty()){
                            exampleLabel.setVisibility(View.VISIBLE);
                            Spannable s = (Spannable)Html.fromHtml(exampleHtml.replace("href='", "href='welvotor-link://detail?id=").replaceAll("\t"," "));
                            // Over each link's range an extra UnderlineSpan is laid whose draw
                            // step turns underlining off.
                            for (URLSpan u: s.getSpans(0, s.length(), URLSpan.class)) {
                                s.setSpan(new UnderlineSpan() {
                                    public void updateDrawState(TextPaint tp) {
                                        tp.setUnderlineText(false);
                                    }
                                }, s.getSpanStart(u), s.getSpanEnd(u), 0);
                            }
                            exampleText.setText(s);
                            exampleText.setMovementMethod(LinkMovementMethod.getInstance());
                            clickableViews.add(exampleText);

                        }


                    }
                }
                word.getWord();


            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Clearing the text fires the TextWatcher, so the note is emptied in the database as
            // well.
            clearButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    noteEditText.getText().clear();
                }
            });

            setTitle(word.getWord().replaceAll("\t"," "));
            // Keeps the soft keyboard hidden when the window gains focus, so the note field does
            // not open it on arrival.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        }else{
            // Makes the content scroller visible so the "Word not found!" message can be seen.
            ScrollView v = findViewById(R.id.scr_word_content);
            v.setVisibility(View.VISIBLE);
            wordText.setText("Word not found!");
        }
    }

    /**
     * Downloads only when an audio directory exists, the device is online and no cached file for
     * this word id exists yet. In any other case nothing happens and playAfterDownload has no
     * effect. The callback reads the audioPath field when the download completes, not when it
     * started.
     */
    public void downloadAudio(String url,final Boolean playAfterDownload){
        audioDir = AppPrefs.getAudioDirectory(this);
        audioPath = audioDir + "/" + word.getId() +".mp3";
        try {
            if(audioDir != null && appPrefs.isOnline() && !new File(audioPath).exists()){
                Ion.with(this).load(url).write(new File(audioPath)).setCallback(new FutureCallback<File>() {
                    @Override
                    public void onCompleted(Exception e, File file) {
                        if(playAfterDownload){
                            VocDetailActivity.this.playAudioFile(VocDetailActivity.this.audioPath);
                        }
                    }
                });

            }
        }catch (Exception e){
            // A failure while starting the download clears both paths.
            audioPath=  null;
            audioDir = null;
        }
    }

    /**
     * Uses the focused view's window token; with nothing focused, it does nothing.
     */
    public void hideKeyboard() {
        if(getCurrentFocus()!=null){
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        bindWord(cursor);
        enableTextLinks(clickableViews); // the loader finishes after onResume linked the views
    }

    /**
     * reset() returns the shared player to the idle state, so setDataSource is allowed even while
     * earlier audio is playing. Playback starts in onPrepared after async preparation. The button
     * shows the playing icon until completion, or until setDataSource throws an IOException.
     */
    public void playAudioFile(String path){
        mediaPlayer.reset();
        try {
            playAudioButton.setImageResource(R.drawable.ic_audio_playing);
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepareAsync(); // might take long! (for buffering, etc)
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mediaPlayer.start();
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    playAudioButton.setImageResource(R.drawable.ic_audio_off);
                }
            });

        } catch (IOException e) {
            playAudioButton.setImageResource(R.drawable.ic_audio_off);
            e.printStackTrace();
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle params) {
        // Passes null projection, selection and sort order, so the content provider behind wordUri
        // decides the columns that bindWord reads by index.
        CursorLoader cursorLoader = new CursorLoader( getBaseContext(),wordUri, null,null, null, null);
        return cursorLoader;
    }

    /**
     * Plays the cached file for the bound word's id if it exists. Otherwise, when online, it
     * builds the query from the text, with spaces turned into "+" and newlines into ".", e.g.
     * "break a leg" becomes "break+a+leg", then downloads the file and plays it. The file name
     * comes from this.word, not the parameter, so a word must already be bound.
     */
    public final void playWordAudio(String word){
        audioDir = AppPrefs.getAudioDirectory(this);
        audioPath = audioDir + "/" + this.word.getId() +".mp3";
        if(new File(audioPath).exists()) {
            playAudioFile(audioPath);
        }else{
            if(appPrefs.isOnline()){
                String url = "http://idiom-audio.example/get_audios.php?q="+word.replace(' ', '+').replace('\n', '.');
                downloadAudio(url,true);
            }else{
                appPrefs.showToast("Please Connect to Internet to listen to this audio!");
            }
        }
    }

    @Override
    public void onWordClick(String word) {
            lookupWord(word);
    }

    public void lookupWord(String word){
        DictionaryController dictionaryController = new DictionaryController(this);
        dictionaryController.showWord(word);
    }

    void updateFavoriteIcon(MenuItem item){
        // Shows the filled icon only when like equals 1, and the outline icon otherwise or while
        // no word is bound.
        item.setIcon((word != null && word.getLike() == 1)? R.drawable.ic_action_favorite_idiom: R.drawable.ic_action_favorite_outline_idiom );
    }

    @Override
    public void onAdClicked(Ad ad) {
        // A click pushes "lastclickad" 180000 ms (3 minutes) past now, while a dismissal pushes it
        // only 20 s.
        appPrefs.putLong("lastclickad", System.currentTimeMillis()+ 180000);
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {

    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        appPrefs.putLong("lastclickad", System.currentTimeMillis()+ 20000);
    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }

    @Override
    public void onError(Ad ad, AdError adError) {

    }

    @Override
    public void onAdLoaded(Ad ad) {
        // Shows the interstitial as soon as it has loaded.
        interstitialAd.show();
    }

    @Override
    public void onBackPressed() {
    super.onBackPressed();
}



    /**
     * A non-empty "word" parameter binds by text, then a non-empty "id" binds by id. Without an
     * id or a word found by text, the data URI becomes wordUri for the loader, so getData() must
     * not be null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_word_detail_idiom_lib);

        toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        initActionBar();

        app = (AdController) getApplication();
        app.loadInterstitial(this);


        Intent intent = getIntent();
        wordDb = new WordDao(this);
        wordText = findViewById(R.id.tv_word);
        meaningText = findViewById(R.id.tv_mean);
        exampleText = findViewById(R.id.tv_example);
        exampleLabel = findViewById(R.id.ex_label);
        playAudioButton = findViewById(R.id.playAudio);
        noteText = findViewById(R.id.tvNote);

        clearButton = findViewById(R.id.tvClear);
        noteHint = findViewById(R.id.noteNote);
        saveImage = findViewById(R.id.imgSave);
        noteEditText = findViewById(R.id.edNote);
        scrollContent = findViewById(R.id.scr_word_content);
        noteLabelWrap = findViewById(R.id.noteLbWrap);
        appPrefs = new AppPrefs(this);

        String word = intent.getData().getQueryParameter("word");
        String id = intent.getData().getQueryParameter("id");

        // When both parameters are present, both binds run and the id lookup replaces the text
        // lookup's result.
        if(word != null && word.length() > 0){
            bindWord(wordDb.queryWordByText(word));
        }

        if(id != null && id.length() > 0){
            bindWord(wordDb.queryWordById(id));
        }else if (this.word == null){
            wordUri = intent.getData();
            Log.v("mui", wordUri.toString());
            getSupportLoaderManager().initLoader(0, null, this);
            // Up navigation is enabled only on this loader path.
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        if(!AdConfig.adsDisabled) {
            app.showBanner(this, appPrefs, AdConfig.bannerAdUnitId);
        }

        // Interstitial chance depends on the stored "adrate" value
        if(appPrefs.isAdsEnabled()) {
            // "adrate" defaults to 100, and nextInt returns 0 up to adrate minus 1. With 100,
            // values 0 to 25 request an interstitial, which is 26 chances in 100; a larger adrate
            // lowers the chance.
            int ad_limit = appPrefs.getInt("adrate", 100);
            Random random = new Random();
            int ad_rate = random.nextInt(ad_limit);
            try {
                if (ad_rate <= 25) {
                    // "lastclickad" is set 20 s ahead before the AdController is asked to show its
                    // interstitial.
                    appPrefs.putLong("lastclickad", System.currentTimeMillis()+ 20000);
                    app.showInterstitial(this, appPrefs);
                } else if (ad_rate == 3) {
                    loadInterstitialAd();
                }
            }
            catch(Exception ex){

            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.mn_word_detail_idiom_lib, menu);
        SearchManager searchManager =
                (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView =
                (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setSearchableInfo(
                searchManager.getSearchableInfo(getComponentName()));
        // On the loader path, word may still be null at this point, which gives the outline icon.
        updateFavoriteIcon(menu.findItem(R.id.action_like));
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_search) {
            // Returning true consumes the tap; the SearchView action view handles the search
            // itself.
            return true;
        }else if (id == R.id.action_like && word != null) {
            // (like + 1) % 2 flips the flag (0 becomes 1, 1 becomes 0), and the new value is saved
            // by id before the toast and icon update.
            word.setLike((word.getLike()+1) % 2);
            Log.v("like"," like "+word.getLike());
            wordDb.updateLike(word.getId(),word.getLike());
            appPrefs.showToast(word.getLike() == 1? "Word is added to your favorites.":"Word is removed from your favorites.");
            updateFavoriteIcon(item);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-links every collected view on each resume, so word taps open the dictionary.
        enableTextLinks(clickableViews);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    public void playAudio(View view){
        // Does nothing until a word has been bound.
        if (word != null) playWordAudio(word.getWord());
    }
    public void showSoftKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager)
                getSystemService(Service.INPUT_METHOD_SERVICE);
        // Focus is requested first because the input method opens for the focused view.
        view.requestFocus();
        imm.showSoftInput(view, 0);
    }
}
