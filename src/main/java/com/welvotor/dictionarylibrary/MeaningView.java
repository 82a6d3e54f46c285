/*
 * Rebuilds a vertical stack of TextViews on every bind call. First comes an optional bold phrase
 * that reports itself to the SaveWordListener when tapped. Then comes one view per meaning string,
 * whose words WordLinker makes tappable through the given WordClickListener. The save listener is
 * read at tap time, so it may be set before or after bind.
 */
package com.welvotor.dictionarylibrary;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonElement;

/**
 * One entry of a look-up result: its translation (phrase), which the user picks by tapping it,
 * and its meanings, whose words can be tapped to look them up too.
 */
public class MeaningView extends LinearLayout {

    SaveWordListener saveWordListener;

    public MeaningView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public void bind(final String phrase, JsonElement meanings, WordClickListener wordListener) {
        // Drops the views of the previous entry, so binding a reused MeaningView does not stack
        // two entries.
        removeAllViews();
        if (phrase != null) {
            TextView phraseView = new TextView(getContext());
            phraseView.setText(phrase);
            phraseView.setTypeface(Typeface.DEFAULT_BOLD);
            phraseView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (saveWordListener != null) saveWordListener.onSaveWord(phrase);
                }
            });
            addView(phraseView);
        }
        // Anything that is not a JSON array adds no meaning views, including a null or JsonNull
        // value.
        if (meanings != null && meanings.isJsonArray()) {
            for (JsonElement meaning : meanings.getAsJsonArray()) {
                TextView meaningView = new TextView(getContext());
                // The SPANNABLE buffer type stores the text as a Spannable, so spans can be added
                // to it after it is set.
                meaningView.setText(meaning.getAsString(), TextView.BufferType.SPANNABLE);
                WordLinker.linkify(meaningView, wordListener);
                addView(meaningView);
            }
        }
    }

    public void setSaveWordListenner(SaveWordListener listener) {
        this.saveWordListener = listener;
    }
}
