/*
 * Tests RegionDecodeTask as the callback of an Ion file download. The task decodes the downloaded
 * file and puts a BitmapInfo into Ion's bitmap cache under its key. downloaded() builds the
 * response a finished download hands over, carrying either a file or an error. delivered() polls
 * the cache, because delivery is asynchronous. The cases are: decoding through a disk cache, GIFs
 * getting a GIF decoder, a later task for the same key replacing an earlier one, and a failed
 * download delivering its error.
 */
package app.imageloader;

import static image.loader.ImageLoadersTest.png;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import com.koushikdutta.async.util.FileCache;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;
import com.koushikdutta.ion.ResponseServedFrom;
import com.koushikdutta.ion.bitmap.BitmapInfo;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import testutil.Await;

/**
 * Native graphics mode makes Robolectric decode real pixels, so the widths asserted here are the
 * images' actual sizes.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RegionDecodeTaskTest {
    static final byte[] GIF = {71, 73, 70, 56, 57, 97, 1, 0, 1, 0, -128, 0, 0, 0, 0, 0, -1, -1, -1, 33, -7, 4, 1, 0, 0, 0, 0, 44,
            0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 68, 1, 0, 59}; // 1x1
    final Context context = RuntimeEnvironment.getApplication();
    final Ion ion = Ion.getDefault(context);

    static Response<File> downloaded(File file, Exception error) {
        // Marks the response as loaded from the network; the task receives either the file or the
        // error.
        return new Response<>(null, ResponseServedFrom.LOADED_FROM_NETWORK, null, error, file);
    }

    BitmapInfo delivered(String key) {
        // The task delivers on another thread, so this polls until the key appears and then
        // returns that entry.
        Await.until(() -> ion.getBitmapCache().get(key) != null);
        return ion.getBitmapCache().get(key);
    }

    /** README example: Ion downloads an image to a file; the task decodes it with a region decoder. */
    @Test
    public void exampleDecodesADownloadedImageWithARegionDecoderIntoIonsBitmapCache() throws Exception {
        File download = File.createTempFile("download", ".png");
        // The task is made first and passed as the download's callback, so it runs once the file
        // has been written.
        RegionDecodeTask task = new RegionDecodeTask(ion, "map", false, null);
        Ion.with(context).load(png(80, 60).toURI().toString()).write(download).withResponse().setCallback(task);
        BitmapInfo map = delivered("map");
        System.out.println("decoded " + map.bitmap.getWidth() + "x" + map.bitmap.getHeight() + " " + map.mimeType + " from " + map.decoderFile.getName());
        assertEquals(80, map.bitmap.getWidth());
        assertNotNull(map.decoder); // kept to decode other regions later
        assertEquals(download, map.decoderFile);
    }

    @Test
    public void decodesTheCachedCopyWhenADiskCacheIsGivenAndAGifWithItsGifDecoderWithOrWithoutACache() throws Exception {
        // Creating and then deleting a temp file frees a unique path to use as the cache
        // directory.
        File dir = File.createTempFile("cache", "");
        dir.delete();
        // 1 << 20 is 1048576 bytes, a 1 MiB limit on the cache.
        FileCache cache = new FileCache(dir, 1 << 20, false);
        new RegionDecodeTask(ion, "cached", false, cache).onCompleted(null, downloaded(png(20, 10), null));
        BitmapInfo info = delivered("cached");
        // With a disk cache, the decoder reads the cached copy under the key rather than the
        // downloaded file, and the entry keeps the network source.
        assertEquals(cache.getFile("cached"), info.decoderFile);
        assertEquals(ResponseServedFrom.LOADED_FROM_NETWORK, info.servedFrom);

        File gif = File.createTempFile("dot", ".gif");
        Files.write(gif.toPath(), GIF);
        new RegionDecodeTask(ion, "dot", true, cache).onCompleted(null, downloaded(gif, null));
        // With true as the third argument, a GIF is given a GIF decoder.
        assertNotNull(delivered("dot").gifDecoder);
        Files.write(gif.toPath(), GIF); // the cache took the first file
        new RegionDecodeTask(ion, "plain dot", true, null).onCompleted(null, downloaded(gif, null));
        assertNotNull(delivered("plain dot").gifDecoder); // no disk cache: the downloaded file
    }

    @Test
    public void onlyTheLastTaskForAKeyDeliversAndAFailedDownloadDeliversItsError() throws Exception {
        RegionDecodeTask first = new RegionDecodeTask(ion, "twice", false, null);
        RegionDecodeTask second = new RegionDecodeTask(ion, "twice", false, null);
        first.onCompleted(null, downloaded(png(5, 5), null));
        Thread.sleep(300); // time enough to decode, had it gone on
        shadowOf(Looper.getMainLooper()).idle();
        // Creating the second task for the same key stopped the first, so nothing was delivered
        // even after the wait and the looper idle.
        assertNull(ion.getBitmapCache().get("twice"));
        second.onCompleted(null, downloaded(png(7, 7), null));
        // The width of 7 shows that the entry came from the second task's image, not the first.
        assertEquals(7, delivered("twice").bitmap.getWidth());

        IOException gone = new IOException("404");
        new RegionDecodeTask(ion, "missing", false, null).onCompleted(null, downloaded(null, gone));
        // A failed download still delivers an entry, holding the very same exception object.
        assertSame(gone, delivered("missing").exception);
    }
}
