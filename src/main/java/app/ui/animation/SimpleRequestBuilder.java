package app.ui.animation;

/**
 * Builder offering key-value pairs, image sources and view resolution without progress options.
 */
public interface SimpleRequestBuilder extends
        KeyValueBuilder<SimpleRequestBuilder>, ImageSource, ImageViewResolver {

}
