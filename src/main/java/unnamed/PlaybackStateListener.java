/*
 * Keeps the full-screen player's UI and stored session in step with its engine. progressUpdater
 * re-enters updateProgress through uiHandler, and every entry first removes the pending callback,
 * so at most one update waits at a time. Window changes update the indexes, title and duration;
 * the end of playback or an error stops the loop.
 */
package unnamed;

import android.preference.PreferenceManager;

import garnotix.video.player.videoplayer.activity.HDMXPlayerPlayer;
import garnotix.video.player.videoplayer.db.HDMXPlayerDbModel;

/**
 * The player's listener on its engine. When ready it shows the duration and, while playing,
 * keeps the seek bar, the position text and the last session (path, window, position, shown
 * times, percent watched) current once a second; a new window sets the current index, the title
 * and the duration, and one begun by itself also the index that next and previous step from; the
 * end of the list finishes the screen; an error shows the error dialog.
 */
public class PlaybackStateListener implements PlayerEventListener {

    public final HDMXPlayerPlayer player;
    public final VideoPlayerEngine engine;

    public final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            updateProgress();
        }
    };

    public PlaybackStateListener(HDMXPlayerPlayer player) {
        this.player = player;
        // The engine is captured at construction. If the player later swaps engines,
        // updateProgress sees the mismatch and stops rescheduling.
        this.engine = HDMXPlayerPlayer.getExoPlayer(player);
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // READY also fires after seeks and buffering, so the duration is refreshed each time and,
        // while playing, the loop restarts.
        if (playbackState == VideoPlayerEngine.STATE_READY) {
            showDuration();
            if (playWhenReady) {
                // On pause no update starts here; a running loop stops itself at its next check of
                // getPlayWhenReady.
                updateProgress();
            }
        } else if (playbackState == VideoPlayerEngine.STATE_ENDED) {
            // The pending update is removed before finish so it cannot touch the views of a
            // finished screen.
            player.uiHandler.removeCallbacks(progressUpdater);
            player.finish();
        }
    }

    @Override
    public void onPositionDiscontinuity(int reason) {
        int index = engine.getCurrentWindowIndex();
        // pendingIndex keeps the title and duration from being updated again for a window already
        // handled, such as after a seek inside the same video.
        if (index != HDMXPlayerPlayer.getPendingIndex(player)) {
            HDMXPlayerPlayer.setPendingIndex(player, index);
            HDMXPlayerPlayer.setCurrentIndex(player, index);
            player.updateTitle();
            showDuration();
            // Next and previous move playlistIndex themselves after their seek.
            if (reason == VideoPlayerEngine.DISCONTINUITY_REASON_PERIOD_TRANSITION) {
                player.playlistIndex = index;
            }
        }
    }

    public void showDuration() {
        long duration = engine.getDuration();
        // The duration is not positive until the media is known, so nothing is shown before then.
        // The seek bar's max is in ms, for example 95000 for a 95-second video, cast to int.
        if (duration > 0) {
            HDMXPlayerPlayer.getDurationText(player).setText(player.formatTime(duration));
            HDMXPlayerPlayer.getSeekBar(player).setMax((int) duration);
        }
    }

    @Override
    public void onPlayerError(Exception error) {
        player.uiHandler.removeCallbacks(progressUpdater);
        // The loop is cancelled first so no position updates follow the error dialog.
        HDMXPlayerPlayer.showPlayErrorFor(player);
    }

    /**
     * Runs again after a second while this engine is the player's and is playing.
     */
    public void updateProgress() {
        // Removing first keeps exactly one pending callback, even when a READY change and the loop
        // both call in.
        player.uiHandler.removeCallbacks(progressUpdater);
        if (HDMXPlayerPlayer.getExoPlayer(player) != engine || !engine.getPlayWhenReady()) {
            return;
        }
        long position = engine.getCurrentPosition();
        long duration = engine.getDuration();
        HDMXPlayerPlayer.getSeekBar(player).setProgress((int) position);
        HDMXPlayerPlayer.getPositionText(player).setText(player.formatTime(position));
        // The percent and the session are stored only once the duration is known.
        if (duration > 0) {
            HDMXPlayerPlayer.setSeekMode(player, player.calculatePercent(position, duration));
            saveLastSession(position, duration);
        }
        // Rescheduled last, so the early return above ends the loop until the next READY or window
        // change.
        player.uiHandler.postDelayed(progressUpdater, 1000L);
    }

    /**
     * What the folder list's last-played panel and a start without extras read back.
     */
    public void saveLastSession(long position, long duration) {
        String path;
        // Local videos store their URL. Otherwise the displayName of the playlist entry at the
        // current index is stored as the path.
        if (HDMXPlayerPlayer.isLocalVideo(player)) {
            path = HDMXPlayerPlayer.getVideoUrl(player);
        } else {
            path = ((HDMXPlayerDbModel) HDMXPlayerPlayer.getPlaylist(player).get(HDMXPlayerPlayer.getCurrentIndex(player))).displayName;
        }
        AppSettings settings = HDMXPlayerPlayer.getSettings(player);
        settings.setLastPlayedPath(path);
        // Uses the default shared preferences, not the package-named file that PrefsHelper uses.
        settings.prefs = PreferenceManager.getDefaultSharedPreferences(settings.context);
        settings.editor = settings.prefs.edit();
        settings.editor.putLong("video_current", position);
        settings.editor.putInt("video_position", engine.getCurrentWindowIndex());
        // video_duration holds the formatted current position; video_total holds the formatted
        // length.
        settings.editor.putString("video_duration", player.formatTime(position));
        settings.editor.putString("video_total", player.formatTime(duration));
        // apply writes asynchronously, so this once-a-second save does not block the UI thread.
        settings.editor.apply();
    }
}
