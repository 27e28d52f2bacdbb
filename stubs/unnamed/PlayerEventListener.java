package unnamed;

/**
 * Stand-in for ExoPlayer's Player.EventListener, the listener type of the engine's core.
 * States: 1 idle, 2 buffering, 3 ready, 4 ended. Discontinuity reasons: 0 the next window began,
 * 1 a seek.
 */
public interface PlayerEventListener {

    default void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
    }

    default void onPositionDiscontinuity(int reason) {
    }

    /**
     * The library's callback takes an ExoPlaybackException here.
     */
    default void onPlayerError(Exception error) {
    }
}
