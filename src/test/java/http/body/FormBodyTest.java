package http.body;

import static org.junit.Assert.assertEquals;

import com.koushikdutta.async.http.Multimap;
import com.koushikdutta.async.stream.OutputStreamDataSink;
import java.io.ByteArrayOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FormBodyTest {
  @Test
  public void encodesUtf8PairsWithoutTheNullOnesAndCompletes() {
    Multimap form = new Multimap();
    form.add("word", "café & crème");
    form.add("note", null);
    form.add("lang", "fr");
    FormBody body = new FormBody(form);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    Exception[] done = {new Exception("not completed")};
    body.writeTo(null, new OutputStreamDataSink(null, out), e -> done[0] = e);
    assertEquals(null, done[0]);
    assertEquals("word=caf%C3%A9+%26+cr%C3%A8me&lang=fr", out.toString());
    assertEquals(out.size(), body.length());

    Multimap nothing = new Multimap();
    nothing.add("only", null);
    assertEquals(0, new FormBody(nothing).length());
  }
}
