package image.cache;

import android.graphics.Bitmap;

/**
 * Transforms a bitmap.
 */
public interface BitmapTransformation {
    /**
     * Performs the bitmap transformation.
     *
     * @param source The original bitmap.
     * @return The transformed bitmap.
     */
    Bitmap transform(Bitmap source);
    /**
     * A key describing this transformation.
     *
     * @return The key for this transformation.
     */
    String key();
}
