/*
 * Posted with the list of videos that were just locked. When run, it removes them from the video
 * list adapter, redraws the whole list and hides the progress bar. It touches views, so it must
 * run on the UI thread.
 */
package unnamed;

import android.view.View;

import java.util.ArrayList;

import garnotix.video.player.videoplayer.Adapter.HDMXPlayerVideoListAdapter;
import garnotix.video.player.videoplayer.activity.HDMXPlayerVideoList;
import garnotix.video.player.videoplayer.db.HDMXPlayerDbModel;

/**
 * Runs after a lock: drops the locked rows from the video list and hides the progress bar.
 */
public class DelayedLockTask implements Runnable {
    public final HDMXPlayerVideoList activity;
    public final ArrayList<HDMXPlayerDbModel> lockedVideos;

    public DelayedLockTask(HDMXPlayerVideoList activity, ArrayList<HDMXPlayerDbModel> lockedVideos) {
        this.activity = activity;
        this.lockedVideos = lockedVideos;
    }

    @Override
    public void run() {
        HDMXPlayerVideoListAdapter adapter = HDMXPlayerVideoList.getVideoListAdapter(activity);
        adapter.removeItems(lockedVideos);
        // The removed rows can be anywhere in the list, so the whole list is redrawn.
        adapter.notifyDataSetChanged();
        HDMXPlayerVideoList.getProgressBar(activity).setVisibility(View.GONE);
    }
}
