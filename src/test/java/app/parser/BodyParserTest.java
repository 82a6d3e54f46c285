/*
 * Tests StringParser and BufferParser, which read a data emitter into a Future. The test's Emitter
 * names a charset, takes chunks pushed synchronously through Util.emitAllData, and records whether
 * it was closed. Calling the end callback completes the future: with the joined data when given no
 * error, or with the error itself. Cancelling a pending parse closes its emitter.
 */
package app.parser;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.koushikdutta.async.ByteBufferList;
import com.koushikdutta.async.FilteredDataEmitter;
import com.koushikdutta.async.Util;
import com.koushikdutta.async.future.Future;
import java.io.IOException;
import java.nio.charset.Charset;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BodyParserTest {
    /** An emitter that the test feeds: the charset it names, its chunks, its end. */
    static class Emitter extends FilteredDataEmitter {
        final String charset;
        boolean closed;

        Emitter(String charset) {
            this.charset = charset;
        }

        @Override
        public String charset() {
            return charset;
        }

        @Override
        public void close() {
            closed = true;
        }

        @Override
        public boolean isPaused() {
            // Never paused, so emitAllData hands over each whole chunk at once.
            return false;
        }

        Emitter emit(String text, Charset encoding) {
            // Returns this, so the emits and the end can be chained on one line.
            Util.emitAllData(this, new ByteBufferList(text.getBytes(encoding)));
            return this;
        }
    }

    /** README example: an emitter's body as a String, in the charset that the emitter names. */
    @Test
    public void exampleStringParserDecodesTheBodyInTheEmittersCharset() {
        Emitter emitter = new Emitter("ISO-8859-1");
        Future<String> body = new StringParser().parse(emitter);
        // é sits in the second chunk. The chunks are decoded as ISO-8859-1, where é is a single
        // byte, to give the full text.
        emitter.emit("Caf", ISO_8859_1).emit("é au lait", ISO_8859_1).getEndCallback().onCompleted(null);
        System.out.println("StringParser: " + body.tryGet());
        // tryGet returns the value without waiting, because the end callback has already completed
        // the future.
        assertEquals("Café au lait", body.tryGet());
    }

    @Test
    public void bufferParserKeepsTheChunksInOrder() {
        Emitter emitter = new Emitter(null);
        Future<ByteBufferList> buffer = new BufferParser().parse(emitter);
        emitter.emit("one, ", UTF_8).emit("thrée", UTF_8).getEndCallback().onCompleted(null);
        // Two emits leave two buffers in the list; they are kept separate, not merged.
        assertEquals(2, buffer.tryGet().size());
        assertEquals("one, thrée", buffer.tryGet().readString()); // UTF-8 when none is named
    }

    @Test
    public void anEmitterThatEndsWithAnErrorFailsTheFutureAndCancelClosesIt() {
        IOException lost = new IOException("connection reset");
        Emitter emitter = new Emitter(null);
        Future<String> body = new StringParser().parse(emitter);
        emitter.emit("partial", UTF_8).getEndCallback().onCompleted(lost);
        // The future fails with the exact exception passed to the end callback.
        assertSame(lost, body.tryGetException());

        Emitter waiting = new Emitter(null);
        // cancel on a future still waiting for data returns true and closes the emitter.
        assertTrue(new BufferParser().parse(waiting).cancel());
        assertTrue(waiting.closed);
    }
}
