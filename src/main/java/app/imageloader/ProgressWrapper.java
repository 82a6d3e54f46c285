/*
 * Wraps a RequestBody so that uploads report progress to a ProgressListener. writeTo gives the
 * inner body a DataSink that forwards every call to the real sink and counts the bytes passed
 * through write. Content type and length come from the inner body.
 */
package app.imageloader;

import com.koushikdutta.async.AsyncServer;
import com.koushikdutta.async.ByteBufferList;
import com.koushikdutta.async.DataSink;
import com.koushikdutta.async.callback.CompletedCallback;
import com.koushikdutta.async.callback.WritableCallback;
import com.koushikdutta.async.http.AsyncHttpRequest;
import http.body.RequestBody;

class ProgressWrapper implements RequestBody {

    RequestBody body;
    ProgressListener listener;

    public ProgressWrapper(RequestBody body, ProgressListener l) {
        this.body = body;
        this.listener = l;
    }

    @Override
    public void writeTo(AsyncHttpRequest request, final DataSink sink, CompletedCallback completion) {
        // The total is read once before writing and is reported unchanged with every callback.
        final int length = body.length();

        body.writeTo(request, new DataSink() {
            @Override
            public AsyncServer getServer() {
                return sink.getServer();
            }

            @Override
            public void end() {
                sink.end();
            }

            @Override
            public void setClosedCallback(CompletedCallback completionCallback) {
                sink.setClosedCallback(completionCallback);
            }

            @Override
            public CompletedCallback getClosedCallback() {
                return sink.getClosedCallback();
            }

            @Override
            public boolean isOpen() {
                return sink.isOpen();
            }

            @Override
            public void setWriteableCallback(WritableCallback event) {
                sink.setWriteableCallback(event);
            }

            @Override
            public WritableCallback getWriteableCallback() {
                return sink.getWriteableCallback();
            }

            // Each writeTo makes a new proxy, so the count starts at zero for every request write.
            int transferred;

            @Override
            public void write(ByteBufferList data) {
                // Bytes sent are the drop in data's remaining bytes across sink.write: 1000
                // before and 200 after adds 800.
                int count = data.remaining();
                sink.write(data);
                count -= data.remaining();
                transferred += count;
                // Reported after every write, even one where the sink accepted no bytes and count
                // is 0.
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
