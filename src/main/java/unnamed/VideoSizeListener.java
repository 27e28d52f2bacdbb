/*
 * Turns the dimensions the MediaPlayer reports into an orientation mode stored on the player
 * activity, then has the activity apply its orientation setting.
 */
package unnamed;

import android.media.MediaPlayer;

import garnotix.video.player.videoplayer.activity.HDMXPlayerPlayer;

/**
 * The video's size: wider than tall is landscape (mode 0), else portrait (mode 1); then the
 * orientation setting is applied.
 */
public class VideoSizeListener implements MediaPlayer.OnVideoSizeChangedListener {

    public final HDMXPlayerPlayer player;

    public VideoSizeListener(HDMXPlayerPlayer player) {
        this.player = player;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {
        // A zero width or height is ignored, so the earlier mode stays.
        if (width > 0 && height > 0) {
            // Square video counts as landscape: 720 by 720 gives mode 0.
            HDMXPlayerPlayer.setRequestedOrientationMode(player, width >= height ? 0 : 1);
            HDMXPlayerPlayer.applyOrientationSetting(player);
        }
    }
}
