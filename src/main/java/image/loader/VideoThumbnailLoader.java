package image.loader;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.provider.MediaStore;

import i4.HttpClient;
import i4.LoadSource;

import java.io.File;
import java.net.URI;

import y3.AsyncFuture;
import y3.SimpleFuture;

public class VideoThumbnailLoader extends BaseLoader {

    @TargetApi(Build.VERSION_CODES.GINGERBREAD_MR1)
    public static Bitmap getVideoFrame(String videoPath) {

        MediaMetadataRetriever retriever = new MediaMetadataRetriever();

        retriever.setDataSource(videoPath);

        try {
            return retriever.getFrameAtTime();
        } finally {
            try {
                retriever.release();
            } catch (Exception ex) {
                // pass
            }
        }

    }

    static boolean isSamsungDevice() {
        return (android.os.Build.MANUFACTURER.toLowerCase().contains("samsung"));
    }

    @Override
    public AsyncFuture<k4.BitmapInfo> loadBitmap(final Context context, final i4.HttpClient client, final String key, final String url, final int desiredWidth, final int desiredHeight, boolean strictMatch) {
        if (!url.startsWith("file"))
            return null;

        final FileTypes.FileType info = FileTypes.getFileType(url);
        if (info == null || !FileTypes.isVideo(info.kind))
            return null;

        final SimpleFuture<k4.BitmapInfo> future = new SimpleFuture<>();

        HttpClient.getBitmapLoadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                File src = new File(URI.create(url));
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

                    thumbSize = new Point(bmOriginal.getWidth(), bmOriginal.getHeight());
                    Bitmap bmThumb = bmOriginal;

                    if (bmOriginal.getWidth() > (desiredWidth * 2) && bmOriginal.getHeight() > (desiredHeight * 2)) {
                        float scale = Math.min((float) desiredWidth / (float) bmOriginal.getWidth(), (float) desiredHeight / (float) bmOriginal.getHeight());

                        if (scale != 0)
                            bmThumb = Bitmap.createScaledBitmap(bmOriginal, (int) (bmOriginal.getWidth() * scale), (int) (bmOriginal.getHeight() * scale), true);
                    }

                    k4.BitmapInfo bitmapPair = new k4.BitmapInfo(key, info.mimeType, bmThumb, thumbSize);
                    bitmapPair.loadSource = LoadSource.LOADED_FROM_CACHE;
                    future.setResult(bitmapPair);
                } catch (OutOfMemoryError e) {
                    future.setError(new Exception(e));
                } catch (Exception e) {
                    future.setError(e);
                }
            }
        });
        return future;
    }
}
