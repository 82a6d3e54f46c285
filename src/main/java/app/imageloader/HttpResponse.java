package app.imageloader;

import http.HttpRequest;

/**
 * Outcome of one load: value or exception, where it came from, and its disk cache handle.
 */
public class HttpResponse<T> {
    public HttpResponse(HttpRequest key, LoadSource source, DiskCacheHandle handle, Exception exception, T value) {
        this.key = key;
        this.source = source;
        this.handle = handle;
        this.exception = exception;
        this.value = value;
    }

    public Exception getException() {
        return exception;
    }
    public DiskCacheHandle getHandle() {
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
    private DiskCacheHandle handle;
    private HttpRequest key;
}
