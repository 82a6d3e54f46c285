/*
 * Tests ProgressWrapper around a FormBody. The sink's write is overridden to pass on at most 8
 * bytes per call, so the 22-byte body, "word=caf%C3%A9&lang=vi", goes out in three writes of 8, 8
 * and 6. After each write the listener gets the running total against the body's length. The loop
 * drives the sink's writeable callback until the completion callback sets done.
 */
package app.imageloader;

import static org.junit.Assert.assertEquals;

import com.koushikdutta.async.ByteBufferList;
import com.koushikdutta.async.http.Multimap;
import com.koushikdutta.async.stream.OutputStreamDataSink;
import http.body.FormBody;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProgressWrapperTest {
    /** README example: a form body written to a data sink that takes 8 bytes a write. */
    @Test
    public void exampleReportsTheRunningTotalOfEachWriteAgainstTheBodysLength() {
        Multimap form = new Multimap();
        form.add("word", "café");
        form.add("lang", "vi");
        // A pair with a null value is left out of the encoded form altogether.
        form.add("note", null);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        OutputStreamDataSink sink = new OutputStreamDataSink(null, out) {
            @Override
            public void write(ByteBufferList bb) {
                // get(n) takes n bytes off the front of bb, and the rest waits for the next
                // writeable callback.
                super.write(bb.get(Math.min(8, bb.remaining())));
            }
        };
        List<String> progress = new ArrayList<>();
        boolean[] done = {false};
        ProgressWrapper body = new ProgressWrapper(new FormBody(form), (sent, total) -> progress.add(sent + "/" + total));
        // Each onWriteable call sends the next chunk, and completion flips done[0] to true, which
        // ends the loop below.
        body.writeTo(null, sink, e -> done[0] = true);
        while (!done[0]) sink.getWriteableCallback().onWriteable(); // the sink is ready for more

        System.out.println("sent " + out + ", progress " + progress);
        assertEquals("word=caf%C3%A9&lang=vi", out.toString()); // UTF-8, the null pair left out
        // The 22 is the length of the encoded body: 8, then 16, then the final 6 bytes bring it to
        // 22.
        assertEquals(List.of("8/22", "16/22", "22/22"), progress);
    }
}
