/*
 * Drives the pop-up window's seek bar from its engine. Every engine callback goes into
 * updateProgress, which reschedules itself on a main-thread handler and stores the last position
 * on each tick.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import garnotix.video.player.videoplayer.classes.HDMXPlayerFloatingService;

/**
 * The pop-up's listener on its engine: when ready the seek bar spans the duration, and while
 * playing the seek bar and the last position follow the engine once a second.
 */
public class PopUpPlayerListener implements PlayerEventListener {

    public final HDMXPlayerFloatingService service;
    public final VideoPlayerEngine engine;
    /**
     * Uses the main looper so the posted updates can touch the seek bar.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    public final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            updateProgress();
        }
    };

    public PopUpPlayerListener(HDMXPlayerFloatingService service) {
        this.service = service;
        this.engine = HDMXPlayerFloatingService.getPlayer(service);
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // The max is set only once the duration is known; until then the bar keeps its earlier
        // range.
        if (playbackState == VideoPlayerEngine.STATE_READY && engine.getDuration() > 0) {
            HDMXPlayerFloatingService.getSeekBar(service).setMax((int) engine.getDuration());
        }
        // Every state change refreshes the bar. Pause, buffering and the end stop the loop, and
        // READY starts it again.
        updateProgress();
    }

    @Override
    public void onPositionDiscontinuity(int reason) {
        // A seek or a window change updates the bar at once instead of waiting for the next tick.
        updateProgress();
    }

    /**
     * Runs again after a second while this engine is the pop-up's and is playing.
     */
    public void updateProgress() {
        // Cleared first so that at most one update is pending.
        handler.removeCallbacks(progressUpdater);
        if (HDMXPlayerFloatingService.getPlayer(service) != engine) {
            return;
        }
        long position = engine.getCurrentPosition();
        HDMXPlayerFloatingService.getSeekBar(service).setProgress((int) position);
        // Stored on every tick, so the last position is kept even after the loop stops.
        HDMXPlayerFloatingService.setLastPosition(service, position);
        // The loop continues only while playing and READY, so buffering stops it until the next
        // state change starts it again.
        if (engine.getPlayWhenReady() && engine.core.getPlaybackState() == VideoPlayerEngine.STATE_READY) {
            handler.postDelayed(progressUpdater, 1000L);
        }
    }
}
