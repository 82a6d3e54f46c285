package app.ui.animation;

/**
 * Chaining builder for string pairs; U is the type returned after each put.
 */
public interface KeyValueBuilder<U extends KeyValueBuilder> {
    U putPair(String key, String value);

}
