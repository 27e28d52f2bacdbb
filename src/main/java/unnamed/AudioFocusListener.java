/*
 * Audio focus callback for the player. A permanent or transient loss of focus pauses playback
 * through HDMXPlayerPlayer.pauseTrack. Ducking and regaining focus change nothing, so playback
 * does not resume on its own when focus comes back.
 */
package unnamed;

import android.media.AudioManager;

import garnotix.video.player.videoplayer.activity.HDMXPlayerPlayer;

/**
 * Pauses the player when another app takes the audio focus, for good or for a while.
 */
public class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {

    public final HDMXPlayerPlayer player;

    public AudioFocusListener(HDMXPlayerPlayer player) {
        this.player = player;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
            HDMXPlayerPlayer.pauseTrack(player);
        }
    }
}
