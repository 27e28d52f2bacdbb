package garnotix.video.player.videoplayer.classes;

import android.annotation.SuppressLint;
import android.view.View;

/**
 * Pause button handler for the floating window.
 */
public class HDMXPlayerFloatingService$8 implements View.OnClickListener {
    public final  HDMXPlayerFloatingService service;

    public HDMXPlayerFloatingService$8(HDMXPlayerFloatingService hDMXPlayerFloatingService) {
        this.service = hDMXPlayerFloatingService;
    }

    @Override
    @SuppressLint({"WrongConstant"})
    public void onClick(View view) {
        // Acts only when a player exists and is playing. It shows play (0 = View.VISIBLE) and
        // hides pause (8 = View.GONE).
        if (HDMXPlayerFloatingService.getPlayer(service) != null) {
            if (HDMXPlayerFloatingService.getPlayer(service).getPlayWhenReady()) {
                HDMXPlayerFloatingService.getPlayer(service).core.setPlayWhenReady(false);
                HDMXPlayerFloatingService.getPlayButton(service).setVisibility(0);
                HDMXPlayerFloatingService.getPauseButton(service).setVisibility(8);
            }
        }
    }
}
