/*
 * A runnable that hides the controls of either the full-screen player or the pop-up service. Which
 * one depends on the constructor used; each constructor leaves the other field null.
 */
package unnamed;

import android.view.View;

import garnotix.video.player.videoplayer.classes.HDMXPlayerFloatingService;
import garnotix.video.player.videoplayer.activity.HDMXPlayerPlayer;

/**
 * Hides the controls when posted: the player's bottom and top bars and orientation button, or
 * the pop-up's control layout.
 */
public class HideControlsTask implements Runnable {

    public final HDMXPlayerPlayer player;
    public final HDMXPlayerFloatingService service;

    public HideControlsTask(HDMXPlayerPlayer player) {
        this.player = player;
        this.service = null;
    }

    public HideControlsTask(HDMXPlayerFloatingService service) {
        this.player = null;
        this.service = service;
    }

    @Override
    public void run() {
        // A null player means the service constructor was used, so the else branch relies on
        // service being set.
        if (player != null) {
            // GONE rather than INVISIBLE also gives up the bars' layout space until they are shown
            // again.
            HDMXPlayerPlayer.getControlsLayout(player).setVisibility(View.GONE);
            HDMXPlayerPlayer.getTopLayout(player).setVisibility(View.GONE);
            HDMXPlayerPlayer.getOrientationButton(player).setVisibility(View.GONE);
        } else {
            HDMXPlayerFloatingService.getControlLayout(service).setVisibility(View.GONE);
        }
    }
}
