/*
 * The refresh the video list runs after a rename.
 */
package unnamed;

import android.view.View;

import garnotix.video.player.videoplayer.activity.HDMXPlayerVideoList;

/**
 * Runs after a rename: rescans the folder, rebuilds the list and its adapter, and hides the
 * progress bar.
 */
public class RefreshTask implements Runnable {
    public final HDMXPlayerVideoList activity;

    public RefreshTask(HDMXPlayerVideoList activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The order matters: the folder is rescanned before the display list is built from it, and
        // the view is reset after that so it sees the new list.
        HDMXPlayerVideoList.reloadFolderVideos(activity);
        HDMXPlayerVideoList.rebuildDisplayVideos(activity);
        HDMXPlayerVideoList.resetRecyclerView(activity);
        // Hidden last, so the bar stays visible until the list has been rebuilt.
        HDMXPlayerVideoList.getProgressBar(activity).setVisibility(View.GONE);
    }
}
