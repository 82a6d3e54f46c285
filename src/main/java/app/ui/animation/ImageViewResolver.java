package app.ui.animation;

import android.widget.ImageView;

import future.ImageViewResult;

/**
 * Binds a request to a target view and returns its result handle.
 */
public interface ImageViewResolver {
    ImageViewResult resolveAnimateMode(ImageView target);
}
