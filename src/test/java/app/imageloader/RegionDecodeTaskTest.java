package app.imageloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;
import com.koushikdutta.async.util.FileCache;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;
import com.koushikdutta.ion.ResponseServedFrom;
import com.koushikdutta.ion.bitmap.BitmapInfo;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import testutil.Await;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RegionDecodeTaskTest {
  final Context context = RuntimeEnvironment.getApplication();
  final Ion ion = Ion.getDefault(context);

  static File png(int width, int height) throws IOException {
    File file = File.createTempFile("picture", ".png");
    try (FileOutputStream out = new FileOutputStream(file)) {
      Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    return file;
  }

  BitmapInfo delivered(String key) {
    Await.until(() -> ion.getBitmapCache().get(key) != null);
    return ion.getBitmapCache().get(key);
  }

  /** README example (job 3): Ion downloads an image to a file; the task decodes it with a region decoder. */
  @Test
  public void decodesADownloadedImageWithARegionDecoderIntoIonsBitmapCache() throws Exception {
    File download = File.createTempFile("download", ".png");
    RegionDecodeTask task = new RegionDecodeTask(ion, "map", false, null);
    Ion.with(context).load(png(80, 60).toURI().toString()).write(download).withResponse().setCallback(task);
    BitmapInfo map = delivered("map");
    System.out.println("decoded " + map.bitmap.getWidth() + "x" + map.bitmap.getHeight() + " " + map.mimeType + " from " + map.decoderFile.getName());
    assertEquals(80, map.bitmap.getWidth());
    assertNotNull(map.decoder); // kept to decode other regions later
    assertEquals(download, map.decoderFile);
  }

  @Test
  public void decodesTheCachedCopyWhenADiskCacheIsGiven() throws Exception {
    File dir = File.createTempFile("cache", "");
    dir.delete();
    FileCache cache = new FileCache(dir, 1 << 20, false);
    new RegionDecodeTask(ion, "cached", false, cache)
        .onCompleted(null, new Response<>(null, ResponseServedFrom.LOADED_FROM_NETWORK, null, null, png(20, 10)));
    BitmapInfo info = delivered("cached");
    assertEquals(cache.getFile("cached"), info.decoderFile);
    assertEquals(ResponseServedFrom.LOADED_FROM_NETWORK, info.servedFrom);
  }

  @Test
  public void onlyTheLastTaskForAKeyDeliversAndAFailedDownloadDeliversItsError() throws Exception {
    RegionDecodeTask first = new RegionDecodeTask(ion, "twice", false, null);
    RegionDecodeTask second = new RegionDecodeTask(ion, "twice", false, null);
    first.onCompleted(null, new Response<>(null, ResponseServedFrom.LOADED_FROM_NETWORK, null, null, png(5, 5)));
    Thread.sleep(300); // time enough to decode, had it gone on
    shadowOf(Looper.getMainLooper()).idle();
    assertNull(ion.getBitmapCache().get("twice"));
    second.onCompleted(null, new Response<>(null, ResponseServedFrom.LOADED_FROM_NETWORK, null, null, png(7, 7)));
    assertEquals(7, delivered("twice").bitmap.getWidth());

    IOException gone = new IOException("404");
    new RegionDecodeTask(ion, "missing", false, null)
        .onCompleted(null, new Response<File>(null, ResponseServedFrom.LOADED_FROM_NETWORK, null, gone, null));
    assertSame(gone, delivered("missing").exception);
  }
}
