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
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BodyParserTest {
  /** An emitter that the test feeds: the charset it names, its chunks and its end. */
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
      return false;
    }

    void emit(String text) {
      Util.emitAllData(this, new ByteBufferList(text.getBytes(charset == null ? UTF_8 : ISO_8859_1)));
    }

    void end(Exception e) {
      getEndCallback().onCompleted(e);
    }
  }

  /** README example (job 1): an emitter's body as a String, in the charset that the emitter names. */
  @Test
  public void stringParserDecodesTheBodyInTheEmittersCharset() {
    Emitter emitter = new Emitter("ISO-8859-1");
    Future<String> body = new StringParser().parse(emitter);
    emitter.emit("Caf");
    emitter.emit("é au lait");
    emitter.end(null);
    System.out.println("StringParser: " + body.tryGet());
    assertEquals("Café au lait", body.tryGet());
  }

  @Test
  public void bufferParserKeepsEveryChunkInOrderAndStringsDefaultToUtf8() {
    Emitter emitter = new Emitter(null);
    Future<ByteBufferList> buffer = new BufferParser().parse(emitter);
    emitter.emit("one, ");
    emitter.emit("two, ");
    emitter.emit("thrée");
    emitter.end(null);
    assertEquals(3, buffer.tryGet().size());
    assertEquals("one, two, thrée", buffer.tryGet().readString());

    StringParser forced = new StringParser();
    forced.charset = UTF_8; // a charset set on the parser wins over the emitter's
    Emitter latin = new Emitter("ISO-8859-1");
    Future<String> text = forced.parse(latin);
    Util.emitAllData(latin, new ByteBufferList("naïve".getBytes(UTF_8)));
    latin.end(null);
    assertEquals("naïve", text.tryGet());
  }

  @Test
  public void anEmitterThatEndsWithAnErrorFailsTheFutureAndCancelClosesIt() {
    IOException lost = new IOException("connection reset");
    Emitter emitter = new Emitter(null);
    Future<String> body = new StringParser().parse(emitter);
    emitter.emit("partial");
    emitter.end(lost);
    assertSame(lost, body.tryGetException());

    Emitter waiting = new Emitter(null);
    assertTrue(new BufferParser().parse(waiting).cancel());
    assertTrue(waiting.closed);
  }
}
