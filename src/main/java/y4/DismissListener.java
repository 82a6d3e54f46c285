package y4;

/** Told when the dictionary dialog closes. */
public interface DismissListener {
    void onDismiss(String word);
}
