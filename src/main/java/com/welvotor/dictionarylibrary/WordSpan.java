/*
 * A clickable span for one word that passes the word to the listener on a tap and paints a
 * light-blue background behind it. onClick sets the highlighted flag and redraws the view.
 * updateDrawState uses the flag and clears it, and a ResetTask posted 500 ms later also clears it
 * and redraws.
 */
package com.welvotor.dictionarylibrary;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

class WordSpan extends ClickableSpan {

    final WordClickListener listener;
    /**
     * Set only by onClick and read by updateDrawState. It is cleared both after one draw and by
     * the reset task.
     */
    boolean highlighted = false;
    final String word;
    ResetTask resetTask;

    WordSpan(String w, WordClickListener listener) {
        this.listener = listener;
        this.word = w;
        resetTask = new ResetTask();
    }

    @Override
    public void onClick(View view) {
        // An exception from any step is swallowed, so the steps after a failing one are skipped
        // without notice.
        try {
            System.out.println(word);
            listener.onWordClick(word);
            highlighted = true;
            view.invalidate();
            // Removing the pending reset first means a second tap within 500 ms restarts the delay
            // rather than queueing two resets.
            view.removeCallbacks(resetTask);
            resetTask.setView(view);
            view.postDelayed(resetTask, 500);
        } catch (Exception ignore) {

        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // With the underline removed, clickable words look like the rest of the text.
        ds.setUnderlineText(false);
        if (highlighted) {
            ds.bgColor = Color.parseColor("#a8d1ff");
            highlighted = false;
        }
    }

    // Clears the click highlight after a short delay.
    class ResetTask implements Runnable {
        /**
         * Set on each click so the redraw goes to the view last tapped. It stays null until then,
         * hence the check in run.
         */
        private View view;
        public void setView(View view) {
            this.view = view;
        }
        @Override
        public void run() {
            highlighted = false;
            if (view != null) view.invalidate();
        }
    }
}
