/*
 * Handles the end of a file download for a bitmap request. Errors from the callback or the
 * response are delivered at once. Otherwise, if this task is still the one registered in taskMap
 * for key, decoding runs on the bitmap executor, and its result or failure goes through deliver.
 * key, owner, allowGif and taskMap come from BaseLoadTask.
 */
package app.imageloader;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.nio.ByteBuffer;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.async.util.FileCache;
import com.koushikdutta.async.util.StreamUtility;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;
import com.koushikdutta.ion.bitmap.BitmapInfo;
import com.koushikdutta.ion.gif.GifDecoder;
import com.koushikdutta.ion.gif.GifFrame;

/**
 * Turns a finished download into a BitmapInfo: a gif decoder for gif content, otherwise a
 * full-image decode that keeps its BitmapRegionDecoder on the result.
 */
@TargetApi(Build.VERSION_CODES.GINGERBREAD_MR1)
public class RegionDecodeTask extends BaseLoadTask implements FutureCallback<Response<File>> {

    FileCache diskCache;

    public RegionDecodeTask(Ion client, String requestKey, boolean allowGif, FileCache diskCache) {
        // diskCache may be null; the decode then reads the downloaded file where it is.
        super(client, requestKey, true, allowGif);
        this.diskCache = diskCache;
    }

    @Override
    public void onCompleted(Exception exception, final Response<File> response) {
        // An exception passed to the callback takes precedence; the response's own exception is
        // checked only when none was passed.
        if (exception == null)
            exception = response.getException();
        if (exception != null) {
            deliver(exception, null);
            return;
        }

        final File file = response.getResult();

        // only the task still registered for this key delivers a result
        if (taskMap.get(key) != this)
            return;

        // Decoding runs off the callback thread, on the shared bitmap executor.
        Ion.getBitmapLoadExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                FileInputStream in = null;
                try {
                    // add the file to the disk cache and decode from the cached copy
                    File decodeFile;
                    if (diskCache != null) {
                        diskCache.commitTempFiles(key, file);
                        decodeFile = diskCache.getFile(key);
                    } else {
                        decodeFile = file;
                    }
                    // The options supply width, height and mime type for the file, and dim keeps
                    // the full size for BitmapInfo.
                    BitmapFactory.Options options = owner.getBitmapCache().prepareBitmapOptions(decodeFile, 0, 0);
                    Point dim = new Point(options.outWidth, options.outHeight);

                    // check if this is a gif
                    if (allowGif && TextUtils.equals("image/gif", options.outMimeType)) {
                        in = new FileInputStream(decodeFile);
                        // The whole gif is read into memory. The first frame becomes the image,
                        // and the decoder is kept on the result for later frames.
                        GifDecoder gif = new GifDecoder(ByteBuffer.wrap(StreamUtility.readToEndAsArray(in)));
                        GifFrame header = gif.nextFrame();
                        BitmapInfo bitmapResult = new BitmapInfo(key, options.outMimeType, header.image, dim);
                        bitmapResult.gifDecoder = gif;
                        deliver(null, bitmapResult);
                        return;
                    }

                    // The decoder stays on the result with decodeFile, so later code can read
                    // regions of the image. Here the rectangle covers the whole image: 0,0 to
                    // 800,600 for an 800 by 600 file.
                    BitmapRegionDecoder decoder = BitmapRegionDecoder.newInstance(decodeFile.toString(), false);

                    Bitmap bitmap = null;
                    bitmap = decoder.decodeRegion(new Rect(0, 0, dim.x, dim.y), options);
                    // A null bitmap becomes an exception, so the catch below delivers it like any
                    // other failure.
                    if (bitmap == null)
                        throw new Exception("unable to load decoder");

                    BitmapInfo bitmapResult = new BitmapInfo(key, options.outMimeType, bitmap, dim);
                    bitmapResult.decoder = decoder;
                    bitmapResult.decoderFile = decodeFile;
                    // servedFrom is set only on this path; the gif result does not carry it.
                    bitmapResult.servedFrom = response.getServedFrom();
                    deliver(null, bitmapResult);
                } catch (Exception e) {
                    deliver(e, null);
                    return;
                } finally {
                    // The stream is opened only for gifs and is closed here on every path,
                    // including failures.
                    StreamUtility.closeQuietly(in);
                }
            }
        });
    }
}
