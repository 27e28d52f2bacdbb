package garnotix.video.player.videoplayer.classes;

import android.annotation.SuppressLint;
import android.view.View;

/**
 * Play button handler for the floating window.
 */
public class HDMXPlayerFloatingService$5 implements View.OnClickListener {
    public final  HDMXPlayerFloatingService service;

    public HDMXPlayerFloatingService$5(HDMXPlayerFloatingService hDMXPlayerFloatingService) {
        this.service = hDMXPlayerFloatingService;
    }

    @Override
    @SuppressLint({"WrongConstant"})
    public void onClick(View view) {
        // Acts only when a player exists and is paused. It hides play (8 = View.GONE) and shows
        // pause (0 = View.VISIBLE).
        if (HDMXPlayerFloatingService.getPlayer(service) != null) {
            if (!HDMXPlayerFloatingService.getPlayer(service).getPlayWhenReady()) {
                HDMXPlayerFloatingService.getPlayer(service).core.setPlayWhenReady(true);
                HDMXPlayerFloatingService.getPlayButton(service).setVisibility(8);
                HDMXPlayerFloatingService.getPauseButton(service).setVisibility(0);
            }
        }
    }
}
