package app.parser;

import java.lang.reflect.Type;

import com.koushikdutta.async.DataEmitter;

import com.koushikdutta.async.future.Future;

public interface BodyParser<T> {
    /**
     * Reads the data from the given emitter and returns a future of the parsed T.
     */
    Future<T> parse(DataEmitter request);

    String getEncoding();

    Type getType();
}
