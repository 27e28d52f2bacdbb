/*
 * Links the pop-up's seek bar to its engine and keeps the service's last position in step with a
 * drag.
 */
package unnamed;

import android.widget.SeekBar;

import garnotix.video.player.videoplayer.classes.HDMXPlayerFloatingService;

/**
 * The pop-up's seek bar (its range is the duration in ms): a user's drag seeks the engine.
 */
public class PopUpSeekListener implements SeekBar.OnSeekBarChangeListener {

    public final HDMXPlayerFloatingService service;

    public PopUpSeekListener(HDMXPlayerFloatingService service) {
        this.service = service;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // fromUser leaves out the setProgress calls from the update loop, which would otherwise
        // seek on every tick.
        if (fromUser && HDMXPlayerFloatingService.getPlayer(service) != null) {
            // Progress is a position in ms because the bar's max is the duration; for example,
            // 30000 seeks to 30 s.
            HDMXPlayerFloatingService.getPlayer(service).seekTo(progress);
            // lastPosition is updated now instead of waiting for the next tick.
            HDMXPlayerFloatingService.setLastPosition(service, progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
