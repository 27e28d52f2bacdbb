/*
 * Adds no behavior to RefreshRunnable and takes the same constructor argument.
 */
package unnamed;

import garnotix.video.player.videoplayer.activity.HDMXPlayerMainActivity;

/**
 * The same reload as RefreshRunnable, posted a second after a rename.
 */
public class DelayedRefresh extends RefreshRunnable {

    public DelayedRefresh(HDMXPlayerMainActivity activity) {
        super(activity);
    }
}
