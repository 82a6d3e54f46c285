package app.ui.animation;

import java.io.File;

import com.koushikdutta.ion.future.ResponseFuture;

/**
 * Ways to start a load: from a file, as text, or animated.
 */
public interface ImageSource extends ImageViewResolver, DataSourceProvider {
    ResponseFuture<File> fromFile(File aFile);

    AnimatedRequestBuilder<? extends AnimatedRequestBuilder<?>> withAnimation();

    ResponseFuture<String> fromText();

}
