package image.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.text.TextUtils;

import g4.StreamUtils;
import i4.HttpClient;
import i4.LoadSource;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

import y3.AsyncFuture;
import y3.SimpleFuture;

/**
 * Bitmap loader that decodes images from a stream supplied by subclasses through {@link #openStream}.
 *
 * Left as non abstract; the default {@link #openStream} returns null.
 */
public class StreamBitmapLoader extends BaseLoader {
    @Override
    public AsyncFuture<k4.BitmapInfo> loadBitmap(final Context context, final i4.HttpClient client, final String key, final String url, final int desiredWidth, final int desiredHeight, final boolean shouldDecodeGif) {
        final SimpleFuture<k4.BitmapInfo> ret = new SimpleFuture<>();
        HttpClient.getBitmapLoadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                InputStream is = null;
                try {
                    is = openStream(context, url);
                    BitmapFactory.Options options = client.getBitmapDecoder().prepareOptions(is, desiredWidth, desiredHeight);
                    StreamUtils.closeQuietly(is);
                    final Point originalDimensions = new Point(options.outWidth, options.outHeight);
                    boolean isGif = TextUtils.equals("image/gif", options.outMimeType);
                    // the first stream was consumed while reading the bounds, so open a fresh one
                    is = openStream(context, url);
                    k4.BitmapInfo bitmapPair;
                    if (shouldDecodeGif && isGif) {
                        bitmapPair = decodeGif(key, originalDimensions, is, options);
                    } else {
                        Bitmap bitmap = k4.BitmapDecoding.decodeStream(is, options);
                        if (bitmap == null)
                            throw new Exception("Bitmap failed to load");
                        bitmapPair = new k4.BitmapInfo(key, options.outMimeType, bitmap, originalDimensions);
                    }
                    bitmapPair.loadSource = LoadSource.LOADED_FROM_CACHE;
                    ret.setResult(bitmapPair);
                } catch (OutOfMemoryError e) {
                    ret.setComplete(new Exception(e), null);
                } catch (Exception e) {
                    ret.setError(e);
                } finally {
                    StreamUtils.closeQuietly(is);
                }
            }
        });
        return ret;
    }

    protected InputStream openStream(Context context, String url) throws IOException {
        return null;
    }

    protected k4.BitmapInfo decodeGif(String key, Point originalDimensions, InputStream is, BitmapFactory.Options options) throws IOException {
        ByteBuffer in = ByteBuffer.wrap(StreamUtils.readFully(is));
        p4.GifDecoder decoder = new p4.GifDecoder(in);
        final p4.GifFrame movie = decoder.nextFrame();
        k4.BitmapInfo bitmapPair = new k4.BitmapInfo(key, options.outMimeType, movie.image, originalDimensions);
        bitmapPair.gifDecoder = decoder;
        return bitmapPair;
    }
}
