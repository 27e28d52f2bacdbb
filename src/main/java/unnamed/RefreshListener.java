/*
 * Handles the swipe gesture by running the same reload as the delayed refresh.
 */
package unnamed;

import android.support.v4.widget.SwipeRefreshLayout;

import garnotix.video.player.videoplayer.activity.HDMXPlayerMainActivity;

/**
 * Pull to refresh on the folder list: the reload of RefreshRunnable, run at once.
 */
public class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final HDMXPlayerMainActivity activity;

    public RefreshListener(HDMXPlayerMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        // Run directly on the calling thread, not posted, so the spinner stops as soon as the
        // reload returns.
        new RefreshRunnable(activity).run();
    }
}
