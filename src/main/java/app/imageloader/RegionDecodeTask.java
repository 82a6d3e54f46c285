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

import app.bitmap.BitmapResult;
import app.gif.GifDecoder;
import app.gif.GifHeader;
import app.storage.DiskCache;
import app.storage.IoUtils;
import async.future.ResponseCallback;

/**
 * Turns a finished download into a BitmapResult: a gif decoder for gif content, otherwise a
 * full-image decode that keeps its BitmapRegionDecoder on the result.
 */
@TargetApi(Build.VERSION_CODES.GINGERBREAD_MR1)
public class RegionDecodeTask extends BaseLoadTask implements ResponseCallback<HttpResponse<File>> {

    DiskCache diskCache;

    public RegionDecodeTask(HttpClient client, String requestKey, boolean allowGif, DiskCache diskCache) {
        super(client, requestKey, true, allowGif);
        this.diskCache = diskCache;
    }

    @Override
    public void onLoadComplete(Exception exception, final HttpResponse<File> response) {
        // An exception passed to the callback takes precedence; otherwise the response's own
        // exception is used.
        if (exception == null)
            exception = response.getException();
        if (exception != null) {
            deliver(exception, null);
            return;
        }

        final File file = response.getValue();

        // only the task still registered for this key delivers a result
        if (owner.taskMap.get(key) != this)
            return;

        // Caching and decoding run on the client's executor, not on the callback thread.
        HttpClient.executor().execute(new Runnable() {
            @Override
            public void run() {
                FileInputStream in = null;
                try {
                    // add the file to the disk cache and decode from the cached copy
                    File decodeFile;
                    // Without a disk cache the downloaded file itself is decoded.
                    if (diskCache != null) {
                        diskCache.put(key, file);
                        decodeFile = diskCache.getFile(key);
                    } else {
                        decodeFile = file;
                    }
                    // Its outWidth, outHeight and outMimeType drive both branches below, and the
                    // same options object is passed to decodeRegion.
                    BitmapFactory.Options options = owner.getBitmapFactory().decodeBounds(decodeFile, 0, 0);
                    Point dim = new Point(options.outWidth, options.outHeight);

                    // check if this is a gif
                    if (allowGif && TextUtils.equals("image/gif", options.outMimeType)) {
                        in = diskCache.openStream(key);
                        // The whole gif is read into memory; the frame from the parsed header
                        // becomes the result's bitmap.
                        GifDecoder gif = new GifDecoder(ByteBuffer.wrap(IoUtils.readAll(in)));
                        GifHeader header = gif.parseHeader();
                        BitmapResult bitmapResult = new BitmapResult(key, options.outMimeType, header.frame, dim);
                        bitmapResult.gifDecoder = gif;
                        deliver(null, bitmapResult);
                        return;
                    }

                    BitmapRegionDecoder decoder = BitmapRegionDecoder.newInstance(decodeFile.toString(), false);

                    Bitmap bitmap = null;
                    // The region covers the whole image; an 800x600 image gives Rect(0, 0, 800,
                    // 600).
                    bitmap = decoder.decodeRegion(new Rect(0, 0, dim.x, dim.y), options);
                    if (bitmap == null)
                        throw new Exception("unable to load decoder");

                    BitmapResult bitmapResult = new BitmapResult(key, options.outMimeType, bitmap, dim);
                    // The decoder and its file stay attached to the result instead of being
                    // released here.
                    bitmapResult.regionDecoder = decoder;
                    bitmapResult.sourceFile = decodeFile;
                    bitmapResult.source = response.getSource();
                    deliver(null, bitmapResult);
                } catch (Exception e) {
                    // Any failure, including a null bitmap, is delivered as an error; the finally
                    // block still closes the gif stream.
                    deliver(e, null);
                    return;
                } finally {
                    IoUtils.closeQuietly(in);
                }
            }
        });
    }
}
