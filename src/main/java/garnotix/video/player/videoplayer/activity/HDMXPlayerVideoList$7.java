package garnotix.video.player.videoplayer.activity;

import android.view.View;

public class HDMXPlayerVideoList$7 implements View.OnClickListener
{
    public final HDMXPlayerVideoList activity;

    public HDMXPlayerVideoList$7(HDMXPlayerVideoList app) {
        activity = app;
    }

    @Override
    public void onClick(View view)
    {
       // Clears the selection and restores the normal toolbar.
       HDMXPlayerVideoList.closeActionMode(activity);
    }
}
