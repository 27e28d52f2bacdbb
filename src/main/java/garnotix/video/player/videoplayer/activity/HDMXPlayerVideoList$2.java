package garnotix.video.player.videoplayer.activity;

import android.view.View;

public class HDMXPlayerVideoList$2 implements View.OnClickListener
{
    public final HDMXPlayerVideoList activity;

    public HDMXPlayerVideoList$2(HDMXPlayerVideoList app) {
        activity = app;
    }

    @Override
    public void onClick(View view)
    {
        // Opens the toolbar menu; showPopupMenu picks it by this view's id.
        HDMXPlayerVideoList.openPopupMenu(activity, view);
    }
}
