/*
 * Forwards each click on the action-mode more button to HDMXPlayerVideoList.openPopupMenu, with
 * the owning activity and the clicked view as the menu's anchor.
 */
package garnotix.video.player.videoplayer.activity;

import android.view.View;

public class VideoListActionMoreClickListener implements View.OnClickListener
{
    public final HDMXPlayerVideoList activity;

    public VideoListActionMoreClickListener(HDMXPlayerVideoList activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        // The anchor is the action-mode button, so the action menu opens.
        HDMXPlayerVideoList.openPopupMenu(activity, view);
    }
}
