/*
 * Links the floating service's volume SeekBar to the music stream.
 */
package unnamed;

import android.media.AudioManager;
import android.widget.SeekBar;

import garnotix.video.player.videoplayer.classes.HDMXPlayerFloatingService;

/**
 * The pop-up's volume bar: a user's drag sets the music stream's volume.
 */
public class VolumeSeekListener implements SeekBar.OnSeekBarChangeListener {

    public final HDMXPlayerFloatingService service;

    public VolumeSeekListener(HDMXPlayerFloatingService service) {
        this.service = service;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only drags by the user change the volume, so setting the bar's progress from code causes
        // no write back. The progress is used directly as the stream's volume index (progress 7
        // sets index 7). Flags 0 means no system volume panel appears.
        if (fromUser && HDMXPlayerFloatingService.getAudioManager(service) != null) {
            HDMXPlayerFloatingService.getAudioManager(service).setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
        }
    }

    /**
     * Start and end of a touch need no action.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
