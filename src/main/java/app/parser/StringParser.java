package app.parser;

import java.lang.reflect.Type;
import java.nio.charset.Charset;

import w3.q_2;
import w3.s_2;

import y3.d_2;

public class StringParser implements BodyParser<String> {
    Charset charset;

    private String decode(String contentType, q_2 response) {
        // A charset set on the field wins over the request's content type. When both are null, c
        // stays null.
        Charset c = charset;
        if (charset == null && contentType != null)
            c = Charset.forName(contentType);
        return response.w(c);
    }


    @Override
    public d_2<String> parse(s_2 request) {
    	// The content type is read now because decoding only runs later, when the buffer future
    	// completes.
    	final String contentType = request.k();
        d_2<q_2> buffer = new BufferParser().parse(request);

        return buffer.a(s -> decode(contentType, s));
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
