/*
 * Click handler for the video list's toolbar more button; like the action-mode handler, it calls
 * openPopupMenu with the clicked view, so both buttons share one entry point.
 */
package garnotix.video.player.videoplayer.activity;

import android.view.View;

public class VideoListMoreClickListener implements View.OnClickListener
{
    public final HDMXPlayerVideoList activity;

    public VideoListMoreClickListener(HDMXPlayerVideoList activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        // Opens the toolbar menu; showPopupMenu picks it by this view's id.
        HDMXPlayerVideoList.openPopupMenu(activity, view);
    }
}
