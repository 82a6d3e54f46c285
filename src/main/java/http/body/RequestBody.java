/*
 * Contract for an HTTP request body: its byte length, its content type, and an asynchronous write
 * to a sink that ends in a callback.
 */
package http.body;

import com.koushikdutta.async.DataSink;
import com.koushikdutta.async.callback.CompletedCallback;

import com.koushikdutta.async.http.AsyncHttpRequest;

public interface RequestBody<T> {

   int length();

   void writeTo(AsyncHttpRequest request, DataSink sink, CompletedCallback callback);

   String getContentType();
}
