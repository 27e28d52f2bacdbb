package unnamed;

import android.view.View;

import garnotix.video.player.videoplayer.activity.HDMXPlayerPlayer;

/**
 * The player's analytics listener: the loading bar goes once a frame shows.
 */
public class RenderedFrameListener implements AnalyticsListener {

    public final HDMXPlayerPlayer player;

    public RenderedFrameListener(HDMXPlayerPlayer player) {
        this.player = player;
    }

    @Override
    public void onRenderedFirstFrame() {
        HDMXPlayerPlayer.getLoadingBar(player).setVisibility(View.GONE);
    }
}
