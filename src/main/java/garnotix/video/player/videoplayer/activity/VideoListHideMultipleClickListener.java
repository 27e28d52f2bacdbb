/*
 * Click handler for the lock button shown while several videos are selected; it opens the video
 * list's lock dialog for that selection and passes 0 as the row.
 */
package garnotix.video.player.videoplayer.activity;

import android.view.View;

public class VideoListHideMultipleClickListener implements View.OnClickListener
{
    public final HDMXPlayerVideoList activity;

    public VideoListHideMultipleClickListener(HDMXPlayerVideoList activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        // Locks the current selection; row 0 is used only if hideRequested is set.
        HDMXPlayerVideoList.openLockDialog(activity, 0);
    }
}
