package app.ui.animation;

import java.io.File;

import future.ResultFuture;

/**
 * Ways to start a load: from a file, as text, or animated.
 */
public interface ImageSource extends ImageViewResolver, DataSourceProvider {
    ResultFuture<File> fromFile(File aFile);

    AnimatedRequestBuilder<? extends AnimatedRequestBuilder<?>> withAnimation();

    ResultFuture<String> fromText();

}
