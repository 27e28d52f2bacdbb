package garnotix.video.player.videoplayer.activity;

import android.view.View;

public class HDMXPlayerVideoList$4 implements View.OnClickListener
{
    public final HDMXPlayerVideoList activity;

    public HDMXPlayerVideoList$4(HDMXPlayerVideoList app) {
        activity = app;
    }

    @Override
    public void onClick(View view)
    {
       // The back arrow does the same as system back.
       activity.onBackPressed();
    }
}
