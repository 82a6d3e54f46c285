package callback;

/** Receives the like count that the vote server returned for a word. */
public interface CountCallback {
    void onCount(int count);
}
