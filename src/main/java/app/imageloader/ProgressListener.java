package app.imageloader;

/**
 * ProgressWrapper calls this after each write with a running total.
 */
public interface ProgressListener {
    /**
     * Notifies transfer progress.
     *
     * @param progress Current progress.
     * @param total Total content length.
     */
    void onProgress(long progress, long total);
}
