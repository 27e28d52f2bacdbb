package garnotix.video.player.videoplayer.activity;

import android.view.View;

public class HDMXPlayerVideoList$5 implements View.OnClickListener
{
    public final HDMXPlayerVideoList activity;

    public HDMXPlayerVideoList$5(HDMXPlayerVideoList app) {
        activity = app;
    }

    @Override
    public void onClick(View view)
    {
        // The anchor is the action-mode button, so the action menu opens.
        HDMXPlayerVideoList.openPopupMenu(activity, view);
    }
}
