package app.ui.animation;

/**
 * Builder for animated loads: enter and exit animations plus view resolution.
 */
public interface AnimatedRequestBuilder<A extends AnimatedRequestBuilder<?>> extends
        AnimationOptionsBuilder, ImageViewResolver {

}
