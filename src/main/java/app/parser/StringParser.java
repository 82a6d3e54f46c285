package app.parser;

import java.lang.reflect.Type;
import java.nio.charset.Charset;

import com.koushikdutta.async.ByteBufferList;
import com.koushikdutta.async.DataEmitter;

import com.koushikdutta.async.future.Future;

public class StringParser implements BodyParser<String> {
    Charset charset;

    private String decode(String contentType, ByteBufferList response) {
        // A charset set on the field wins over the request's content type. When both are null, c
        // stays null.
        Charset c = charset;
        if (charset == null && contentType != null)
            c = Charset.forName(contentType);
        return response.readString(c);
    }


    @Override
    public Future<String> parse(DataEmitter request) {
    	// The content type is read now because decoding only runs later, when the buffer future
    	// completes.
    	final String contentType = request.charset();
        Future<ByteBufferList> buffer = new BufferParser().parse(request);

        return buffer.thenConvert(s -> decode(contentType, s));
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
