/*
 * Click handler for the close button of the video list's action mode; each click passes the owning
 * activity to HDMXPlayerVideoList.closeActionMode.
 */
package garnotix.video.player.videoplayer.activity;

import android.view.View;

public class VideoListCloseActionClickListener implements View.OnClickListener
{
    public final HDMXPlayerVideoList activity;

    public VideoListCloseActionClickListener(HDMXPlayerVideoList activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
       // Clears the selection and restores the normal toolbar.
       HDMXPlayerVideoList.closeActionMode(activity);
    }
}
