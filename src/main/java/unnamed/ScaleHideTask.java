/*
 * A task that removes the scale-mode label after a delay.
 */
package unnamed;

import android.view.View;

import garnotix.video.player.videoplayer.activity.HDMXPlayerPlayer;

/**
 * Hides the scale mode's label when posted.
 */
public class ScaleHideTask implements Runnable {

    public final HDMXPlayerPlayer player;

    public ScaleHideTask(HDMXPlayerPlayer player) {
        this.player = player;
    }

    @Override
    public void run() {
        // GONE, so the label takes no space until it is shown again.
        HDMXPlayerPlayer.getScaleText(player).setVisibility(View.GONE);
    }
}
