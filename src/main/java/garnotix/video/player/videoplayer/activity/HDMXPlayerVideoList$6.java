package garnotix.video.player.videoplayer.activity;

import android.view.View;

public class HDMXPlayerVideoList$6 implements View.OnClickListener
{
    public final HDMXPlayerVideoList activity;

    public HDMXPlayerVideoList$6(HDMXPlayerVideoList app) {
        activity = app;
    }

    @Override
    public void onClick(View view)
    {
        // Only asks; deletion runs from the dialog's delete button.
        HDMXPlayerVideoList.confirmDelete(activity);
    }
}
