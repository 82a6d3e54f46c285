package app.ui.animation;

import android.widget.ImageView;

import com.koushikdutta.ion.future.ImageViewFuture;

/**
 * Binds a request to a target view and returns its result handle.
 */
public interface ImageViewResolver {
    ImageViewFuture resolveAnimateMode(ImageView target);
}
