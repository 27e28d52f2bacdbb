/*
 * Click handler for the video list's toolbar back arrow; it holds the activity it belongs to and
 * passes each click to that activity.
 */
package garnotix.video.player.videoplayer.activity;

import android.view.View;

public class VideoListBackClickListener implements View.OnClickListener
{
    public final HDMXPlayerVideoList activity;

    public VideoListBackClickListener(HDMXPlayerVideoList activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
       // The back arrow does the same as system back.
       activity.onBackPressed();
    }
}
