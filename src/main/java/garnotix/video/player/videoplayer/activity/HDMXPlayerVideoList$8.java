package garnotix.video.player.videoplayer.activity;

import android.view.View;

public class HDMXPlayerVideoList$8 implements View.OnClickListener
{
    public final HDMXPlayerVideoList activity;

    public HDMXPlayerVideoList$8(HDMXPlayerVideoList app) {
        activity = app;
    }

    @Override
    public void onClick(View view)
    {
        // Locks the current selection; row 0 is used only if hideRequested is set.
        HDMXPlayerVideoList.openLockDialog(activity, 0);
    }
}
