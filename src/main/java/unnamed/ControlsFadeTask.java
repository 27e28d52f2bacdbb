/*
 * Runnable that asks the player for its hide-controls task only when run, so whichever task the
 * player holds at that moment runs, on the same thread as this one.
 */
package unnamed;

import garnotix.video.player.videoplayer.activity.HDMXPlayerPlayer;

/**
 * Posted 4 s after a tap shows the player's controls: runs the player's own hide task.
 */
public class ControlsFadeTask implements Runnable {

    public final HDMXPlayerPlayer player;

    public ControlsFadeTask(HDMXPlayerPlayer player) {
        this.player = player;
    }

    @Override
    public void run() {
        HDMXPlayerPlayer.getHideControlsTask(player).run();
    }
}
