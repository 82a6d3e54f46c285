package app.imageloader;

import async.Headers;
import async.OutputSink;
import async.ResponseBody;
import async.callback.CompletionCallback;
import async.callback.TransferEvent;
import http.HttpRequest;
import http.body.RequestBody;

/**
 * Wraps a request body so every write to the sink reports cumulative progress; all other sink
 * calls and the body's metadata pass through.
 */
class ProgressWrapper implements RequestBody {

    RequestBody body;
    ProgressListener listener;

    public ProgressWrapper(RequestBody body, ProgressListener l) {
        this.body = body;
        this.listener = l;
    }

    @Override
    public void writeTo(HttpRequest request, final OutputSink sink, CompletionCallback completion) {
        // The total is read once, before any data is written.
        final int length = body.length();

        body.writeTo(request, new OutputSink() {
            @Override
            public Headers headers() {
                return sink.headers();
            }

            @Override
            public void end() {
                sink.end();
            }

            @Override
            public void onCallback(CompletionCallback completionCallback) {
                sink.onCallback(completionCallback);
            }

            @Override
            public void onEvent(TransferEvent event) {
                sink.onEvent(event);
            }

            // Lives in the anonymous sink, so the count starts at zero for each writeTo call.
            int transferred;

            @Override
            public void write(ResponseBody data) {
                // Bytes sent are the drop in data's position across sink.write: position 1000
                // before and 200 after adds 800.
                int count = data.getPosition();
                sink.write(data);
                count -= data.getPosition();
                transferred += count;
                listener.onProgress(transferred, length);
            }
        }, completion);
    }


    @Override
    public String getContentType() {
        return body.getContentType();
    }

    @Override
    public int length() {
        return body.length();
    }
}
