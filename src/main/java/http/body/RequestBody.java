package http.body;

import callback.CompletionCallback;

import request.HttpRequest;

import stream.OutputSink;

public interface RequestBody<T> {

   int length();

   /**
    * Completion is reported through callback, not by returning.
    */
   void writeTo(HttpRequest request, OutputSink sink, CompletionCallback callback);

   String getContentType();
}
