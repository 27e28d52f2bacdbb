/*
 * Click handler for the delete button of the video list's selection mode; it passes the owning
 * activity to HDMXPlayerVideoList.confirmDelete and does nothing else.
 */
package garnotix.video.player.videoplayer.activity;

import android.view.View;

public class VideoListDeleteClickListener implements View.OnClickListener
{
    public final HDMXPlayerVideoList activity;

    public VideoListDeleteClickListener(HDMXPlayerVideoList activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        // Only asks; deletion runs from the dialog's delete button.
        HDMXPlayerVideoList.confirmDelete(activity);
    }
}
