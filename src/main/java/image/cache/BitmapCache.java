package image.cache;

import android.graphics.Bitmap;

/**
 * Bitmap cache
 */
public interface BitmapCache {
    /**
     * Retrieves a cached bitmap
     *
     * @param key The key used to store the bitmap.
     * @return The cached bitmap.
     */
    Bitmap get(String key);

    /**
     * Returns the maximum cache size.
     *
     * @return The maximum cache size.
     */
    int maxSize();

    /**
     * Retrieves the size of the current cache.
     *
     * @return The current size of the cache.
     */
    int size();

    /**
     * Puts a bitmap into the cache.
     *
     * @param key    The key to store the bitmap under.
     * @param bitmap The bitmap to put into cache.
     */
    void put(String key, Bitmap bitmap);
}
