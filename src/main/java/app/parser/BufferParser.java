/*
 * Collects a whole request body into one ByteBufferList and hands it back through a future. The
 * data callback adds each arriving chunk to a shared buffer. The end callback then completes the
 * future with either the stream's error or the filled buffer, so the result is ready only once the
 * emitter signals its end.
 */
package app.parser;

import java.lang.reflect.Type;

import com.koushikdutta.async.ByteBufferList;
import com.koushikdutta.async.DataEmitter;

import com.koushikdutta.async.callback.CompletedCallback;
import com.koushikdutta.async.callback.DataCallback;

import com.koushikdutta.async.future.Future;
import com.koushikdutta.async.future.SimpleFuture;

public class BufferParser implements BodyParser<ByteBufferList> {
    @Override
    public Future<ByteBufferList> parse(final DataEmitter request) {
        final ByteBufferList body = new ByteBufferList();
        // Cancelling the returned future closes the request, so no more data arrives for a result
        // nobody will read.
        final SimpleFuture<ByteBufferList> future = new SimpleFuture<ByteBufferList>() {
            @Override
            protected void cancelCleanup() {
                request.close();
            }
        };
        request.setDataCallback(new DataCallback() {
        	@Override
            public void onDataAvailable(DataEmitter emitter, ByteBufferList bb) {
            	// Moves the chunk's contents into body, so chunks pile up in the order they
            	// arrive.
            	bb.get(body);
            }

        });
        request.setEndCallback(new CompletedCallback() {
            @Override
            public void onCompleted(Exception ex) {
                if (ex != null)
                	future.setComplete(ex);
                else {
                    try {
                    	future.setComplete(body);
                    }
                    catch (Exception e){
                    	future.setComplete(e);
                    }
                }
            }
        });
        return future;
    }

    @Override
    public String getEncoding() {
        return null;
    }

    @Override
    public Type getType() {
        return ByteBufferList.class;
    }
}
