package app.parser;

import java.lang.reflect.Type;
import java.nio.charset.Charset;

import com.koushikdutta.async.ByteBufferList;
import com.koushikdutta.async.DataEmitter;

import com.koushikdutta.async.future.Future;

public class StringParser implements BodyParser<String> {
    Charset charset;

    private String decode(String charsetName, ByteBufferList response) {
        // A charset set on the field wins over the request's charset. When both are null, c
        // stays null.
        Charset c = charset;
        if (charset == null && charsetName != null)
            c = Charset.forName(charsetName);
        return response.readString(c);
    }


    @Override
    public Future<String> parse(DataEmitter request) {
    	// The charset name is read now because decoding only runs later, when the buffer future
    	// completes.
    	final String charsetName = request.charset();
        Future<ByteBufferList> buffer = new BufferParser().parse(request);

        return buffer.thenConvert(s -> decode(charsetName, s));
    }

    @Override
    public String getEncoding() {
        return null;
    }

    @Override
    public Type getType() {
        return String.class;
    }

}
