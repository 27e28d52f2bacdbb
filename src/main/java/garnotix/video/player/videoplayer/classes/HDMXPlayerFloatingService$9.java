package garnotix.video.player.videoplayer.classes;

import android.view.View;

public class HDMXPlayerFloatingService$9 implements View.OnClickListener {
    public final  HDMXPlayerFloatingService service;

    public HDMXPlayerFloatingService$9(HDMXPlayerFloatingService hDMXPlayerFloatingService) {
        this.service = hDMXPlayerFloatingService;
    }

    @Override
    public void onClick(View view) {
        // Saves before stopSelf, because onDestroy releases and nulls the player.
        HDMXPlayerFloatingService.savePlaybackState(this.service);
        this.service.stopSelf();
    }
}
