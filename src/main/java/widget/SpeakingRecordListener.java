package widget;

/**
 * Told when the user deletes the recording that a SpeakingRecordView shows (with its recognized
 * text).
 */
public interface SpeakingRecordListener {
    void onDelete(String text);
}
