package app.ui.animation;

/**
 * Combines progress-dialog options, image sources and view resolution in one builder type.
 */
public interface ImageRequestBuilder extends
        ProgressRequestBuilder<Object, ImageRequestBuilder, Object, SimpleRequestBuilder>, ImageSource, ImageViewResolver {

}
