package image.cache;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Interface for intercepting a request and producing its response.
 */
public interface ResponseInterceptor {
    /**
     * Intercepts the request and returns the response for it.
     *
     * @param request The request to intercept.
     * @return The response.
     * @throws IOException
     */
    Response intercept(Request request) throws IOException;
}
