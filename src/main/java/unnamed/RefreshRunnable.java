/*
 * The reload step shared by delayed posts and the swipe listener.
 */
package unnamed;

import android.view.View;

import garnotix.video.player.videoplayer.activity.HDMXPlayerMainActivity;

/**
 * Reloads the folder list (posted after a delete or a lock) and stops the refresh spinner and the
 * progress bar.
 */
public class RefreshRunnable implements Runnable {
    public final HDMXPlayerMainActivity activity;

    public RefreshRunnable(HDMXPlayerMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The list is reloaded first and the indicators stopped afterwards, so they stay visible
        // for the whole reload.
        HDMXPlayerMainActivity.refreshList(activity);
        // setRefreshing(false) has no effect when no swipe started a refresh, so this one runnable
        // serves both callers.
        HDMXPlayerMainActivity.getRefreshLayout(activity).setRefreshing(false);
        HDMXPlayerMainActivity.getProgressBar(activity).setVisibility(View.GONE);
    }
}
