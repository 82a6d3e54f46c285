package app.ui.animation;

/**
 * Maps a text value, named as a uri, to a result of type B.
 */
public interface TextMapper<B> {
    B mapText(String uri);
}
