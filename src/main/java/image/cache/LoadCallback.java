package image.cache;

/**
 * Callback that is notified when a load is complete or has failed.
 */
public interface LoadCallback {
    /**
     * Indicates that a load has completed successfully.
     */
    void onComplete();
    /**
     * Indicates that a load has failed.
     * @param e The reason for failure.
     */
    void onError(Exception e);
}
