/*
 * Builds one horizontal row in code: a play icon, a text that takes all the remaining width, and a
 * "Delete" text. setRecord fills the text and keeps the record, which both click handlers read
 * later, so it must be called before either button is used. A play click releases any earlier
 * player, prepares a new one on the recording's file and swaps the icon while it plays. A delete
 * click hands the recognized text to the listener, if one is set.
 */
package widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvotor.english.vocabulary.bypicture.R;

import java.io.IOException;

import app.vocabulary2.AppUtils;
import db.SpeakingRecord;

/**
 * One saved speaking attempt on the word page: its stars, the recognized text and time, a play
 * button for the recording (a file in the app's storage folder) and a delete button.
 */
public class SpeakingRecordView extends LinearLayout {

    private SpeakingRecord record;
    private SpeakingRecordListener listener;
    private final TextView text;
    private final ImageView play;
    /**
     * Kept between clicks so that the previous player can be released before a new one is made.
     */
    private MediaPlayer player;

    public SpeakingRecordView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        play = new ImageView(context);
        play.setImageResource(R.drawable.ic_audio_off);
        addView(play, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        text = new TextView(context);
        // A width of 0 with weight 1 lets the text fill all the space left between the two
        // wrap-content views.
        addView(text, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        TextView delete = new TextView(context);
        delete.setText("Delete");
        delete.setPadding(16, 8, 16, 8);
        addView(delete, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        play.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                playRecord();
            }
        });
        delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener gets the recognized text, not the record. Without a listener the
                // click does nothing, but record must already be set.
                if (listener != null) listener.onDelete(record.getText());
            }
        });
    }

    public void setRecord(SpeakingRecord record) {
        this.record = record;
        StringBuilder stars = new StringBuilder();
        // Always five symbols, filled while i is below getStars. For example, 3 gives ★★★☆☆; any
        // value of 5 or more gives five filled, and any value of 0 or less gives none.
        for (int i = 0; i < 5; i++) stars.append(i < record.getStars() ? '\u2605' : '\u2606');
        // With no creation date, the time part is dropped together with its leading space.
        String time = record.getCreated() == null ? "" : " " + DateFormat.format("yyyy-MM-dd HH:mm", record.getCreated());
        text.setText(stars + " \"" + record.getText() + "\"" + time);
    }

    public void setListener(SpeakingRecordListener listener) {
        this.listener = listener;
    }

    private void playRecord() {
        // Releasing the old player stops a recording that is still playing, so a view never plays
        // two at once.
        if (player != null) player.release();
        player = new MediaPlayer();
        try {
            // The file path is the app's storage folder joined with the record's file name by a
            // "/".
            player.setDataSource(AppUtils.getStoragePath(getContext()) + "/" + record.getFileName());
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    play.setImageResource(R.drawable.ic_audio_off);
                }
            });
            // prepare() is synchronous: it blocks until the file is ready, and it throws
            // IOException when the file cannot be read.
            player.prepare();
            player.start();
            // The icon switches only after start() returns, so a failure on an earlier step never
            // shows the playing icon.
            play.setImageResource(R.drawable.ic_audio_playing);
        } catch (IOException | IllegalStateException e) {
            // On any failure the icon goes back to off. The failed player stays in the field and
            // is released on the next click.
            play.setImageResource(R.drawable.ic_audio_off);
        }
    }
}
