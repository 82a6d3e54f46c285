/*
 * Makes the words of a TextView clickable. linkify splits the text with a word BreakIterator and
 * wraps each segment that starts with a letter or digit in a WordSpan built by createWordSpan. It
 * also sets LinkMovementMethod so that taps reach those spans.
 */
package com.welvotor.dictionarylibrary;

import android.text.Spannable;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import java.text.BreakIterator;
import java.util.Locale;

public class WordLinker {

    /**
     * Returns the package-private WordSpan typed as ClickableSpan, so code outside the package can
     * still build a span for a single word.
     */
    public static ClickableSpan createWordSpan(String w, WordClickListener el) {
        return new WordSpan(w, el);
    }

    // Makes every word of the text view clickable, reporting the clicked word to the listener.
    public static void linkify(TextView textView, final WordClickListener el) {

        String text = textView.getText().toString();

        textView.setMovementMethod(LinkMovementMethod.getInstance());

        // Spans go onto the view's own text object, so they show without calling setText. The cast
        // throws if that text is not Spannable.
        Spannable spans = (Spannable) textView.getText();
        BreakIterator iterator = BreakIterator.getWordInstance(Locale.US);
        iterator.setText(text);
        int start = iterator.first();
        // Each [start, end) pair is one segment. For example, "Hi, you" yields "Hi", ",", " " and
        // "you", and only "Hi" and "you" pass the check below.
        for (int end = iterator.next();
             end != BreakIterator.DONE;
             start = end, end = iterator.next()) {
            String word = text.substring(start, end);
            if (Character.isLetterOrDigit(word.charAt(0))) {
                ClickableSpan clickableSpan = createWordSpan(word, el);
                // With exclusive-exclusive flags, text later inserted at either edge of the word
                // is not added to its span.
                spans.setSpan(clickableSpan, start, end,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

    }
}
