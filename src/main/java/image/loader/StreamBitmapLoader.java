/*
 * Loads a bitmap on Ion's bitmap executor from a stream that subclasses supply through openStream,
 * which is called twice per load: once to read the image bounds and MIME type, and again to decode
 * the pixels. GIFs are decoded through GifDecoder when the caller asks for it, and other images
 * through IonBitmapCache. The returned future completes with either a BitmapInfo or an exception.
 */
package image.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.text.TextUtils;

import com.koushikdutta.async.future.Future;
import com.koushikdutta.async.future.SimpleFuture;
import com.koushikdutta.async.util.StreamUtility;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.ResponseServedFrom;
import com.koushikdutta.ion.bitmap.BitmapInfo;
import com.koushikdutta.ion.bitmap.IonBitmapCache;
import com.koushikdutta.ion.gif.GifDecoder;
import com.koushikdutta.ion.gif.GifFrame;
import com.koushikdutta.ion.loader.SimpleLoader;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * Bitmap loader that decodes images from a stream supplied by subclasses through {@link #openStream}.
 *
 * Left as non abstract; the default {@link #openStream} returns null.
 */
public class StreamBitmapLoader extends SimpleLoader {
    @Override
    public Future<BitmapInfo> loadBitmap(final Context context, final Ion client, final String key, final String url, final int desiredWidth, final int desiredHeight, final boolean shouldDecodeGif) {
        // The future is returned at once, and the background runnable completes it later with a
        // result or an error.
        final SimpleFuture<BitmapInfo> ret = new SimpleFuture<>();
        Ion.getBitmapLoadExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                InputStream is = null;
                try {
                    is = openStream(context, url);
                    // Builds the decode options from the first stream and the requested size;
                    // outWidth, outHeight and outMimeType are read from them below.
                    BitmapFactory.Options options = client.getBitmapCache().prepareBitmapOptions(is, desiredWidth, desiredHeight);
                    StreamUtility.closeQuietly(is);
                    final Point originalDimensions = new Point(options.outWidth, options.outHeight);
                    // TextUtils.equals tolerates a null MIME type, which then counts as not a GIF.
                    boolean isGif = TextUtils.equals("image/gif", options.outMimeType);
                    // the first stream was consumed while reading the bounds, so open a fresh one
                    is = openStream(context, url);
                    BitmapInfo bitmapPair;
                    // A GIF takes the GifDecoder path only when the caller passed shouldDecodeGif;
                    // otherwise a GIF is decoded as a still image like any other format.
                    if (shouldDecodeGif && isGif) {
                        bitmapPair = decodeGif(key, originalDimensions, is, options);
                    } else {
                        Bitmap bitmap = IonBitmapCache.loadBitmap(is, options);
                        if (bitmap == null)
                            throw new Exception("Bitmap failed to load");
                        bitmapPair = new BitmapInfo(key, options.outMimeType, bitmap, originalDimensions);
                    }
                    // Every successful result from this loader is tagged LOADED_FROM_CACHE,
                    // whichever branch decoded it.
                    bitmapPair.servedFrom = ResponseServedFrom.LOADED_FROM_CACHE;
                    ret.setComplete(bitmapPair);
                } catch (OutOfMemoryError e) {
                    // An OutOfMemoryError is wrapped in an Exception so the future fails in the
                    // normal way instead of the error escaping the executor thread.
                    ret.setComplete(new Exception(e), null);
                } catch (Exception e) {
                    ret.setComplete(e);
                } finally {
                    // Closes the second stream on success and failure alike; the first one was
                    // already closed above.
                    StreamUtility.closeQuietly(is);
                }
            }
        });
        return ret;
    }

    /**
     * Subclasses override this to return a new stream for the url on each call, because one load
     * reads the source twice.
     */
    protected InputStream openStream(Context context, String url) throws IOException {
        return null;
    }

    protected BitmapInfo decodeGif(String key, Point originalDimensions, InputStream is, BitmapFactory.Options options) throws IOException {
        // Reads the whole stream into memory, because GifDecoder works on a ByteBuffer.
        ByteBuffer in = ByteBuffer.wrap(StreamUtility.readToEndAsArray(is));
        GifDecoder decoder = new GifDecoder(in);
        // Only the first frame becomes the initial bitmap; the decoder itself is stored on the
        // result along with it.
        final GifFrame frame = decoder.nextFrame();
        BitmapInfo bitmapPair = new BitmapInfo(key, options.outMimeType, frame.image, originalDimensions);
        bitmapPair.gifDecoder = decoder;
        return bitmapPair;
    }
}
