/*
 * Declares four loading hooks that each take an Ion client: resolving a request key, building a
 * typed ResponseFuture, loading a BitmapInfo for a key, and fetching raw data. fetchData returns a
 * Future of the DataEmitter and reports to its callback a FetchInfo that bundles the emitter with
 * its source, headers and key.
 */
package app.imageloader;

import android.content.Context;

import java.lang.reflect.Type;

import com.koushikdutta.async.DataEmitter;
import com.koushikdutta.async.future.Future;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.async.http.AsyncHttpRequest;
import com.koushikdutta.ion.HeadersResponse;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.bitmap.BitmapInfo;
import com.koushikdutta.ion.future.ResponseFuture;

public interface LoaderFactory {
    class FetchInfo {
        public FetchInfo(DataEmitter response, long contentLength, LoadSource source, HeadersResponse handle, AsyncHttpRequest key) {
            // The contentLength argument is stored as timestamp, so getTimestamp returns that
            // length.
            this.timestamp = contentLength;
            this.response = response;
            this.source = source;
            this.handle = handle;
            this.key = key;
        }

        public DataEmitter getResponse() {
            return response;
        }

        public HeadersResponse getHandle() {
            return handle;
        }

        public AsyncHttpRequest getKey() {
            return key;
        }

        public LoadSource getSource() {
            return source;
        }

        public long getTimestamp() {
            return timestamp;
        }

        long timestamp;
        DataEmitter response;
        LoadSource source;
        HeadersResponse handle;
        AsyncHttpRequest key;
    }

    Future<AsyncHttpRequest> resolveKey(Context context, Ion client, AsyncHttpRequest request);
    <T> ResponseFuture<T> buildLoader(Ion client, AsyncHttpRequest request, Type type);
    Future<BitmapInfo> loadBitmap(Context context, Ion client, String requestKey, String window, int placeholder, int error, boolean allowGif);
    /**
     * The final parameters let implementations use client, request and callback inside anonymous
     * classes.
     */
    Future<DataEmitter> fetchData(final Ion client, final AsyncHttpRequest request, final FutureCallback<FetchInfo> callback);
}
