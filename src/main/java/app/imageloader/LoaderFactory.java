package app.imageloader;

import android.content.Context;

import java.lang.reflect.Type;

import app.bitmap.BitmapResult;
import app.loader.DataFetcher;
import async.DataSource;
import async.future.AsyncFuture;
import async.future.ResponseCallback;
import http.HttpRequest;

/**
 * Loader contract: resolve a request to its key, build typed fetchers, load bitmaps and fetch raw
 * data.
 */
public interface LoaderFactory {
    class FetchInfo {
        /**
         * The contentLength argument is stored in timestamp and is what getTimestamp returns.
         */
        public FetchInfo(DataSource response, long contentLength, LoadSource source, DiskCacheHandle handle, HttpRequest key) {
            this.timestamp = contentLength;
            this.response = response;
            this.source = source;
            this.handle = handle;
            this.key = key;
        }

        public DataSource getResponse() {
            return response;
        }

        public DiskCacheHandle getHandle() {
            return handle;
        }

        public HttpRequest getKey() {
            return key;
        }

        public LoadSource getSource() {
            return source;
        }

        public long getTimestamp() {
            return timestamp;
        }

        long timestamp;
        DataSource response;
        LoadSource source;
        DiskCacheHandle handle;
        HttpRequest key;
    }

    AsyncFuture<HttpRequest> resolveKey(Context context, HttpClient client, HttpRequest request);
    <T> DataFetcher<T> buildLoader(HttpClient client, HttpRequest request, Type type);
    AsyncFuture<BitmapResult> loadBitmap(Context context, HttpClient client, String requestKey, String window, int placeholder, int error, boolean allowGif);
    /**
     * The fetched data arrives both through the returned future and as a FetchInfo passed to the
     * callback.
     */
    AsyncFuture<DataSource> fetchData(final HttpClient client, final HttpRequest request, final ResponseCallback<FetchInfo> callback);
}
