package app.ui.animation;

import android.view.animation.Animation;

/**
 * Self-typed builder so that each animation setter returns the concrete builder.
 */
public interface AnimationOptionsBuilder<I extends AnimationOptionsBuilder<?>> {
    I withEnterResource(int resId);

    I withExitResource(int resId);

    I withEnterAnimation(Animation anim);

    I withExitAnimation(Animation anim);

}
