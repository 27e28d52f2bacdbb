/*
 * Links the player's seek bar to the engine and the position text.
 */
package unnamed;

import android.widget.SeekBar;

import garnotix.video.player.videoplayer.activity.HDMXPlayerPlayer;

/**
 * The player's seek bar (its range is the duration in ms): a user's drag seeks the engine.
 */
public class SeekBarListener implements SeekBar.OnSeekBarChangeListener {

    public final HDMXPlayerPlayer player;

    public SeekBarListener(HDMXPlayerPlayer player) {
        this.player = player;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only the user's drags seek; progress set by the update loop arrives with fromUser false.
        if (fromUser && HDMXPlayerPlayer.getExoPlayer(player) != null) {
            HDMXPlayerPlayer.getExoPlayer(player).seekTo(progress);
            // The position text follows the thumb at once, for example showing formatTime(61000)
            // for progress 61000, before the next tick.
            HDMXPlayerPlayer.getPositionText(player).setText(player.formatTime(progress));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
