/*
 * Tests two Ion bitmap loaders. The stream loader decodes whatever stream its subclass opens. The
 * video loader accepts only file URLs of video files, takes the frame registered with the shadow
 * metadata retriever, and scales it down when it is over twice the requested size. png writes a
 * blank PNG of a given size to a temporary file for the stream loader to read.
 */
package image.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.graphics.Bitmap;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.ResponseServedFrom;
import com.koushikdutta.ion.bitmap.BitmapInfo;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutionException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageLoadersTest {
    final Context context = RuntimeEnvironment.getApplication();
    /**
     * The default Ion instance is passed to each loader call.
     */
    final Ion ion = Ion.getDefault(context);

    public static File png(int width, int height) throws IOException {
        File file = File.createTempFile("picture", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 does not change the output.
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** README example: a bitmap from the stream that a loader opens, and a video's thumbnail. */
    @Test
    public void exampleLoadsABitmapFromAStreamAndAVideoFilesThumbnail() throws Exception {
        File file = png(40, 30);
        StreamBitmapLoader files = new StreamBitmapLoader() {
            @Override
            protected InputStream openStream(Context context, String url) throws IOException {
                // The URL is used directly as a file path.
                return new FileInputStream(url);
            }
        };
        // A requested size of 0 by 0 is passed; the 40-pixel width comes back whole, and the
        // result is marked as served from cache.
        BitmapInfo picture = files.loadBitmap(context, ion, "picture", file.getPath(), 0, 0, false).get();
        System.out.println("stream: " + picture.mimeType + " " + picture.originalSize);
        assertEquals(40, picture.bitmap.getWidth());
        assertEquals(ResponseServedFrom.LOADED_FROM_CACHE, picture.servedFrom);

        ShadowMediaMetadataRetriever.addFrame("/sdcard/clip.mp4", 1, Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888));
        BitmapInfo thumb = new VideoThumbnailLoader().loadBitmap(context, ion, "clip", "file:///sdcard/clip.mp4", 100, 100, false).get();
        System.out.println("video: " + thumb.mimeType + " " + thumb.originalSize + " -> " + thumb.bitmap.getWidth() + "x" + thumb.bitmap.getHeight());
        assertEquals(300, thumb.originalSize.y);
        // The 400 by 300 frame is over twice the requested 100 by 100, so its height of 300
        // becomes 75, a quarter, while originalSize keeps 300.
        assertEquals(75, thumb.bitmap.getHeight()); // over twice the size asked: scaled down to fit it
    }

    @Test
    public void theVideoLoaderTakesOnlyVideoFilesAndKeepsSmallFramesWhole() throws Exception {
        VideoThumbnailLoader videos = new VideoThumbnailLoader();
        // An http URL and a non-video file both make the loader return null, with no future.
        assertNull(videos.loadBitmap(context, ion, "web", "http://images.example/clip.mp4", 100, 100, false));
        assertNull(videos.loadBitmap(context, ion, "still", "file:///sdcard/photo.png", 100, 100, false));
        ShadowMediaMetadataRetriever.addFrame("/sdcard/small.3gp", 1, Bitmap.createBitmap(150, 120, Bitmap.Config.ARGB_8888));
        // A 150 by 120 frame is under twice the 100 asked, so it keeps its width of 150.
        assertEquals(150, videos.loadBitmap(context, ion, "small", "file:///sdcard/small.3gp", 100, 100, false).get().bitmap.getWidth());
    }

    @Test(expected = ExecutionException.class)
    public void aLoaderWithNoStreamFails() throws Exception {
        // The base loader opens no stream, so the future fails and get throws ExecutionException.
        new StreamBitmapLoader().loadBitmap(context, ion, "none", "nothing", 0, 0, false).get();
    }
}
