package app.ui.animation;

/**
 * Modes for a request; only the constant names are defined here.
 */
public enum AnimationMode {

    NO_ANIMATE, ANIMATE, ANIMATE_ONCE;

}
