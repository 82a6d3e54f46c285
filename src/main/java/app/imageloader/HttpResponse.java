/*
 * Holds one finished request: its value or exception, the response headers, where it was loaded
 * from, and the request used as key. The constructor sets every field and only getters follow; key
 * has no getter.
 */
package app.imageloader;

import com.koushikdutta.async.http.AsyncHttpRequest;
import com.koushikdutta.ion.HeadersResponse;

public class HttpResponse<T> {
    public HttpResponse(AsyncHttpRequest key, LoadSource source, HeadersResponse handle, Exception exception, T value) {
        this.key = key;
        this.source = source;
        this.handle = handle;
        this.exception = exception;
        this.value = value;
    }

    public Exception getException() {
        return exception;
    }
    public HeadersResponse getHandle() {
        return handle;
    }
    public T getValue() {
        return value;
    }
    public LoadSource getSource() {
        return source;
    }

    private Exception exception;
    private T value;
    private LoadSource source;
    private HeadersResponse handle;
    private AsyncHttpRequest key;
}
