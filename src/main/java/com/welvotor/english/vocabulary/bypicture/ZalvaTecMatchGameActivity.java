/*
 * A matching game for one category: pictures on one side, words in random order on the other, and
 * the player taps a picture and a word to pair them. checkCompletion takes the next few words off
 * the category list and buildRound turns them into clickable views. Matched pairs are removed, and
 * emptying the picture column triggers the next round, until no words are left and a completion
 * message shows. The two click handlers share the selected ids and views in fields, so a selection
 * made in one column is checked by a tap in the other.
 */
package com.welvotor.english.vocabulary.bypicture;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.zalvatec.AdManager;
import app.vocabulary2.AdConfig;
import app.vocabulary2.AppUtils;

import com.welvotor.english.vocabulary.bypicture.entities.ZalvaTecCatDao;
import com.welvotor.english.vocabulary.bypicture.entities.RandomVocabularyList;

import db.DaoSession;
import db.Voc;

import java.util.List;
import java.util.Random;

public class ZalvaTecMatchGameActivity extends AppCompatActivity {
    List<Voc> words;
    List<Voc> roundWords;
    AppUtils prefs;
    AdManager adManager;
    DaoSession database;
    ZalvaTecCatDao catDao;
    RandomVocabularyList wordLoader;
    LayoutInflater inflater;
    Long catId;

    LinearLayout wordWrapper;
    LinearLayout imageWrapper;
    TextView completeText;
    View selectedWordView;
    View selectedImageView;
    /**
     * 0L means nothing is selected; a match is detected when both ids are equal.
     */
    Long selectedImageId = 0L;
    Long selectedWordId = 0L;

    /**
     * Only roundSize - 1 is read, giving 4 words per round when the category has more than 8.
     */
    int roundSize = 5;

    /**
     * Pictures are added first, in round order, because the word loop below removes each word from
     * roundWords and leaves it empty.
     */
    private void buildRound(){
        // create image views
        for(int i = 0; i < roundWords.size(); i++){
            final Voc voc = roundWords.get(i);
            final LinearLayout itemView = (LinearLayout) inflater.inflate(R.layout.zalvatec_item_image,
                    (ViewGroup) findViewById(R.id.item_image), false);
            // Each listener holds its own word, so it keeps working after that word is removed
            // from the list.
            imageWrapper.addView(itemView);
            ImageView img = (ImageView) itemView.findViewById(R.id.checkImage);
            adManager.loadImageInto(img,roundWords.get(i).getImage(), true, false, false);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // reset style on click
                    for(int j = 0; j < imageWrapper.getChildCount(); j++){
                        View viewItem = imageWrapper.getChildAt(j);
                        viewItem.setBackgroundResource(R.drawable.bg_border_zalvatec);
                    }
                    // Only the tapped picture stays highlighted; the loop above returns all others
                    // to the plain border.
                    v.setBackgroundResource(R.drawable.bg_voc_zalvatec);
                    // A tap on a picture alone does not match when no word is chosen, unless a
                    // word id equals the unset 0L.
                    selectedImageId = voc.getId();
                    selectedImageView = v;
                    // check if matches
                    if(selectedImageId.equals(selectedWordId)){
                        // remove image
                        imageWrapper.removeView(v);
                        selectedImageView = null;
                        // remove word
                        if(selectedWordView != null){
                            wordWrapper.removeView(selectedWordView);
                            selectedWordView = null;
                        }
                        // check if endgame
                        if(imageWrapper.getChildCount() == 0){
                            checkCompletion();
                        }
                    }
                    // Reaching here with a word still selected means the pair did not match,
                    // because a match clears selectedWordView above.
                    if(selectedWordView != null){
                        // reset style
                        selectedWordView.setBackgroundResource(R.drawable.bg_border_zalvatec);
                        v.setBackgroundResource(R.drawable.bg_wrong);
                        // The red background is reset after 500 ms while both selections are
                        // cleared at once, so the next tap starts fresh.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                v.setBackgroundResource(R.drawable.bg_border_zalvatec);
                            }
                        }, 500L);
                        // Resetting both sides means a wrong pair needs two new taps, not one.
                        selectedWordId = selectedImageId = 0L;
                        selectedImageView = selectedWordView = null;
                    }
                }
            });
        }
        // create word views
        while(roundWords.size() > 0){
            // Drawing a random index and removing that entry shuffles the words against the fixed
            // order of the pictures.
            int j = new Random().nextInt(roundWords.size());
            final Voc voc = roundWords.get(j);
            LinearLayout itemView = (LinearLayout) inflater.inflate(R.layout.zalvatec_item_word,
                    (ViewGroup) findViewById(R.id.item_word), false);
            TextView txt = (TextView) itemView.findViewById(R.id.checkWord);
            txt.setText(roundWords.get(j).getWord());
            wordWrapper.addView(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // reset style on click
                    for(int j = 0; j < wordWrapper.getChildCount(); j++){
                        View viewItem = wordWrapper.getChildAt(j);
                        viewItem.setBackgroundResource(R.drawable.bg_border_zalvatec);
                    }
                    v.setBackgroundResource(R.drawable.bg_voc_zalvatec);
                    // Mirrors the picture handler: a word tap completes a pair if the picture with
                    // the same id is selected.
                    selectedWordId = voc.getId();
                    selectedWordView = v;
                    // check if matches
                    if(selectedImageId.equals(selectedWordId)){
                        // remove word
                        wordWrapper.removeView(v);
                        selectedWordView = null;
                        // Unlike the picture handler, the word handler also clears both ids after
                        // a match.
                        selectedWordId = 0L;
                        // remove image
                        if(selectedImageView != null){
                            imageWrapper.removeView(selectedImageView);
                            selectedImageView = null;
                            selectedImageId = 0L;
                        }
                        // check if end game
                        if(imageWrapper.getChildCount() == 0){
                            checkCompletion();
                        }
                    }
                    // A picture still selected here means it did not match this word, so both are
                    // flagged and reset.
                    if(selectedImageView != null){
                        // reset style
                        selectedImageView.setBackgroundResource(R.drawable.bg_border_zalvatec);
                        v.setBackgroundResource(R.drawable.bg_wrong);
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                v.setBackgroundResource(R.drawable.bg_border_zalvatec);
                            }
                        }, 500L);
                        selectedWordId = selectedImageId = 0L;
                        selectedImageView = selectedWordView = null;
                    }
                }
            });
            // the round is a view of the full list, so this also removes the word from it
            roundWords.remove(j);
        }
    }

    public void bindViews(){
        wordWrapper = (LinearLayout) findViewById(R.id.wordWrapper);
        imageWrapper = (LinearLayout) findViewById(R.id.imageWrapper);
        completeText = (TextView) findViewById(R.id.complete);
    }

    public void checkCompletion(){
        // Starts a round only when the picture column is empty and words remain; otherwise it
        // shows the completion text.
        if(imageWrapper.getChildCount() == 0 && words.size() > 0){
            completeText.setVisibility(View.GONE);
            // With 20 words the round takes the first 4; with 6 words it takes all 6, and the
            // empty words list then ends the game next time.
            roundWords = words.subList(0,
                    (words.size() > 8)? (roundSize - 1): words.size());
            buildRound();
        }else{
            // Also reached when a round is still in progress, though the match handlers call this
            // only once the pictures are all gone.
            completeText.setVisibility(View.VISIBLE);
        }
    }

    public void clickComplete(View view){
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zalvatec_activity_match_game);
        bindViews();
        prefs = new AppUtils(this);
        // initialize data
        catId = getIntent().getLongExtra("catId", 39L);
        // Shares the single AdManager held in AdConfig, creating and setting it up only if no
        // activity has yet.
        if(AdConfig.adManager != null) adManager = AdConfig.adManager;
        else{
            adManager = new AdManager(this.getApplication());
            adManager.setUpDatabase();
            AdConfig.adManager = adManager;
        }
        database = adManager.getVocabularyStore();
        catDao = database.getZalvaTecCatDao();
        wordLoader = new RandomVocabularyList(database, catId);
        // buildRound shrinks this list through its round sublists, so its size counts the words
        // not yet played.
        words = wordLoader.getVocabularies();
        inflater = (LayoutInflater)this.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);


        // Called with both columns empty, so it either starts the first round or, for an empty
        // category, shows the completion text at once.
        checkCompletion();
    }


}
