/*
 * Callbacks here take no EventTime, unlike ExoPlayer's, whose methods each receive one first.
 */
package unnamed;

/**
 * Stand-in for ExoPlayer's AnalyticsListener, the listener type of the engine's analytics
 * collector.
 */
public interface AnalyticsListener {

    default void onSeekStarted() {
    }

    default void onRenderedFirstFrame() {
    }

    default void onAudioSessionId(int audioSessionId) {
    }
}
