/*
 * Analytics callbacks that the player screen uses for only two things.
 */
package unnamed;

import android.view.View;

import garnotix.video.player.videoplayer.activity.HDMXPlayerPlayer;

/**
 * The player's analytics listener: the loading bar goes once a frame shows, and the engine's audio
 * session goes to the player for its equalizer.
 */
public class RenderedFrameListener implements AnalyticsListener {

    public final HDMXPlayerPlayer player;

    public RenderedFrameListener(HDMXPlayerPlayer player) {
        this.player = player;
    }

    @Override
    public void onRenderedFirstFrame() {
        // Tied to the first rendered frame rather than READY, so the bar stays until a picture
        // actually shows.
        HDMXPlayerPlayer.getLoadingBar(player).setVisibility(View.GONE);
    }

    @Override
    public void onAudioSessionId(int audioSessionId) {
        // Stored on every callback, so a new id replaces the old one before the equalizer uses it.
        HDMXPlayerPlayer.setAudioSessionId(player, audioSessionId);
    }
}
