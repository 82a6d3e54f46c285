package app.parser;

import java.lang.reflect.Type;

import w3.s_2;

import y3.d_2;

public interface BodyParser<T> {
    /**
     * Reads the data from the given emitter and returns a future of the parsed T.
     */
    d_2<T> parse(s_2 request);

    String getEncoding();

    Type getType();
}
