/*
 * Makes thumbnail bitmaps for local video files through Ion's loader interface. loadBitmap
 * declines, by returning null, any URL that does not start with "file" or does not map to a video
 * type. Otherwise it grabs a frame on Ion's bitmap executor: through ThumbnailUtils on Samsung
 * devices and through MediaMetadataRetriever on all others. Large frames are scaled down toward
 * the requested size.
 */
package image.loader;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.provider.MediaStore;

import com.koushikdutta.async.future.Future;
import com.koushikdutta.async.future.SimpleFuture;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.ResponseServedFrom;
import com.koushikdutta.ion.bitmap.BitmapInfo;
import com.koushikdutta.ion.loader.MediaFile;
import com.koushikdutta.ion.loader.SimpleLoader;

import java.io.File;
import java.net.URI;

public class VideoThumbnailLoader extends SimpleLoader {

    /**
     * Returns a frame picked by MediaMetadataRetriever. The retriever is always released, and any
     * exception from release is swallowed so it cannot replace the returned frame or the original
     * exception.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD_MR1)
    public static Bitmap getVideoFrame(String videoPath) {

        MediaMetadataRetriever retriever = new MediaMetadataRetriever();

        try {
            retriever.setDataSource(videoPath);
            return retriever.getFrameAtTime();
        } finally {
            try {
                retriever.release();
            } catch (Exception ex) {
                // pass
            }
        }

    }

    /**
     * Matches the manufacturer string case-insensitively, so "Samsung" and "SAMSUNG" both count.
     */
    static boolean isSamsungDevice() {
        return (android.os.Build.MANUFACTURER.toLowerCase().contains("samsung"));
    }

    @Override
    public Future<BitmapInfo> loadBitmap(final Context context, final Ion client, final String key, final String url, final int desiredWidth, final int desiredHeight, boolean strictMatch) {
        // Returning null rather than a future means this loader does not handle the request.
        if (!url.startsWith("file"))
            return null;

        final MediaFile.MediaFileType info = MediaFile.getFileType(url);
        // The type is guessed from the URL itself, and only recognised video types go on.
        if (info == null || !MediaFile.isVideoFileType(info.fileType))
            return null;

        final SimpleFuture<BitmapInfo> future = new SimpleFuture<>();

        Ion.getBitmapLoadExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                File src = new File(URI.create(url));
                // Skips the decode entirely if the request was cancelled before this task ran.
                if (future.isCancelled()) return;

                try {
                    Bitmap bmOriginal;
                    final Point thumbSize;
                    if (!isSamsungDevice()) {
                        bmOriginal = getVideoFrame(src.getAbsolutePath());
                    } else {
                        bmOriginal = ThumbnailUtils.createVideoThumbnail(src.getAbsolutePath(), MediaStore.Images.Thumbnails.MINI_KIND);
                    }
                    if (bmOriginal == null)
                        throw new Exception("video bitmap failed to load");

                    // thumbSize records the full frame size, taken before any scaling below.
                    thumbSize = new Point(bmOriginal.getWidth(), bmOriginal.getHeight());
                    Bitmap bmThumb = bmOriginal;

                    // Scales only when both sides are more than twice the requested size, keeping
                    // the aspect ratio. For example, a 1920x1080 frame with a 400x300 request
                    // gives scale min(0.208, 0.278) = 0.208, which yields 400x225.
                    if (bmOriginal.getWidth() > (desiredWidth * 2) && bmOriginal.getHeight() > (desiredHeight * 2)) {
                        float scale = Math.min((float) desiredWidth / (float) bmOriginal.getWidth(), (float) desiredHeight / (float) bmOriginal.getHeight());

                        // The scale is 0 when a requested dimension is 0, and in that case the
                        // unscaled frame is kept.
                        if (scale != 0)
                            bmThumb = Bitmap.createScaledBitmap(bmOriginal, (int) (bmOriginal.getWidth() * scale), (int) (bmOriginal.getHeight() * scale), true);
                    }

                    BitmapInfo bitmapPair = new BitmapInfo(key, info.mimeType, bmThumb, thumbSize);
                    bitmapPair.servedFrom = ResponseServedFrom.LOADED_FROM_CACHE;
                    future.setComplete(bitmapPair);
                } catch (OutOfMemoryError e) {
                    // Out-of-memory while grabbing or scaling the frame is reported as an ordinary
                    // exception through the future.
                    future.setComplete(new Exception(e));
                } catch (Exception e) {
                    future.setComplete(e);
                }
            }
        });
        return future;
    }
}
