package unnamed;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Stand-in for ExoPlayer's SimpleExoPlayer, with its inner player (core), analytics collector and
 * renderers (no served ExoPlayer build fits this app). It decodes nothing and keeps the real
 * playback state: the prepared sources as windows, the current window and position,
 * play-when-ready, the playback state and the volume. While playing, the position advances with
 * SystemClock.elapsedRealtime() up to the window's duration, then the next window begins or the
 * state becomes ended. A window's duration is read from its file with MediaMetadataRetriever, or
 * is TIME_UNSET. Listeners hear of state changes on the main looper; a window that cannot be
 * opened is reported as an error when it is reached. The engine has an audio session of its own,
 * reported to the analytics listeners when a window starts.
 */
public class VideoPlayerEngine {

    public static final long TIME_UNSET = -9223372036854775807L;
    public static final int STATE_IDLE = 1;
    public static final int STATE_BUFFERING = 2;
    public static final int STATE_READY = 3;
    public static final int STATE_ENDED = 4;
    public static final int DISCONTINUITY_REASON_PERIOD_TRANSITION = 0;
    public static final int DISCONTINUITY_REASON_SEEK = 1;

    public final Core core = new Core();
    public final Analytics analytics = new Analytics();
    /**
     * DefaultRenderersFactory also builds text and metadata renderers; here there are only a video
     * (2) and an audio (1) renderer, and neither renders anything.
     */
    public final MediaRenderer[] renderers = {new RendererInfo(2), new RendererInfo(1)};
    public final TrackSelectorBase trackSelector;
    /**
     * Generated once at construction; in SimpleExoPlayer the session id stays unset until its
     * audio renderer reports one.
     */
    public final int audioSessionId;

    public final Context context;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final List<Window> windows = new ArrayList<>();
    public int windowIndex;
    public long positionMs;
    public long anchorRealtime = SystemClock.elapsedRealtime();
    public boolean playWhenReady;
    public int playbackState = STATE_IDLE;
    public float volume = 1.0f;
    public boolean released;

    public final Runnable windowEnd = new Runnable() {
        @Override
        public void run() {
            onWindowEnd();
        }
    };

    public final Runnable windowStart = new Runnable() {
        @Override
        public void run() {
            onWindowStart();
        }
    };

    public VideoPlayerEngine(Context context, TrackSelectorBase trackSelector) {
        this.context = context.getApplicationContext();
        this.trackSelector = trackSelector;
        this.audioSessionId = ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).generateAudioSessionId();
    }

    /**
     * One window: its URI, whether it opens and its duration.
     */
    public static class Window {
        public final Uri uri;
        public boolean readable;
        public long durationMs = TIME_UNSET;

        public Window(Context context, Uri uri) {
            this.uri = uri;
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                String scheme = uri.getScheme();
                if (scheme == null || "file".equalsIgnoreCase(scheme)) {
                    String path = uri.getPath();
                    readable = path != null && new File(path).canRead();
                    if (readable) {
                        retriever.setDataSource(path);
                    }
                } else {
                    retriever.setDataSource(context, uri);
                    readable = true;
                }
                if (readable) {
                    String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    if (duration != null) {
                        durationMs = Long.parseLong(duration);
                    }
                }
            } catch (RuntimeException e) {
                readable = false;
            } finally {
                try {
                    retriever.release();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * The inner player: play-when-ready, seeking, listeners and messages.
     */
    public class Core {
        public final CopyOnWriteArraySet<PlayerEventListener> listeners = new CopyOnWriteArraySet<>();

        public void addListener(PlayerEventListener listener) {
            listeners.add(listener);
        }

        public void setPlayWhenReady(boolean play) {
            if (play == playWhenReady) {
                return;
            }
            anchor();
            playWhenReady = play;
            for (PlayerEventListener listener : listeners) {
                listener.onPlayerStateChanged(playWhenReady, playbackState);
            }
            scheduleWindowEnd();
        }

        public boolean getPlayWhenReady() {
            return playWhenReady;
        }

        public int getPlaybackState() {
            return playbackState;
        }

        /**
         * A window can be sought in when its duration is known.
         */
        public boolean isSeekable() {
            return !windows.isEmpty() && windows.get(windowIndex).durationMs != TIME_UNSET;
        }

        /**
         * Before prepare any window is kept for later; after it the index must name a window.
         * TIME_UNSET is the window's default position, 0.
         */
        public void seekTo(int index, long position) {
            if (!windows.isEmpty() && (index < 0 || index >= windows.size())) {
                // The library throws IllegalSeekPositionException, a subclass of
                // IllegalStateException, and also rejects a negative index before prepare, which
                // this check lets through.
                throw new IllegalStateException("Illegal seek position: window " + index + " of " + windows.size());
            }
            boolean windowChanged = index != windowIndex;
            windowIndex = index;
            positionMs = position == TIME_UNSET ? 0L : Math.max(0L, position);
            anchorRealtime = SystemClock.elapsedRealtime();
            for (PlayerEventListener listener : listeners) {
                listener.onPositionDiscontinuity(DISCONTINUITY_REASON_SEEK);
            }
            if (!windows.isEmpty() && !released) {
                if (playbackState == STATE_ENDED) {
                    setState(STATE_BUFFERING);
                }
                if (windowChanged || playbackState == STATE_BUFFERING) {
                    handler.removeCallbacks(windowStart);
                    handler.post(windowStart);
                }
            }
            scheduleWindowEnd();
        }

        public PlayerMessageBuilder createMessage(MediaRenderer target) {
            return new PlayerMessageBuilder(target);
        }
    }

    /**
     * The analytics collector: its listeners hear of seeks, rendered frames and the audio session.
     */
    public class Analytics {
        public final CopyOnWriteArraySet<AnalyticsListener> listeners = new CopyOnWriteArraySet<>();

        public void notifySeekStarted() {
            for (AnalyticsListener listener : listeners) {
                listener.onSeekStarted();
            }
        }
    }

    /**
     * Makes the source's files the windows. resetPosition starts at window 0, position 0; else
     * the window and position set before are kept. The state is buffering until the main looper
     * next runs, then ready (or an error).
     */
    public void prepare(VideoSource source, boolean resetPosition, boolean resetState) {
        windows.clear();
        addWindows(source);
        if (resetPosition || windowIndex >= windows.size()) {
            windowIndex = 0;
            positionMs = 0L;
        }
        anchorRealtime = SystemClock.elapsedRealtime();
        released = false;
        setState(STATE_BUFFERING);
        handler.removeCallbacks(windowStart);
        // Ready follows on the next main-loop turn whether or not anything loads; the library
        // stays buffering until its sources have buffered enough.
        handler.post(windowStart);
    }

    public void addWindows(VideoSource source) {
        if (source instanceof ConcatenatedSource) {
            for (VideoSource child : ((ConcatenatedSource) source).sources) {
                addWindows(child);
            }
        } else if (source instanceof ExtractorSource) {
            windows.add(new Window(context, ((ExtractorSource) source).uri));
        }
    }

    /**
     * Unlike SimpleExoPlayer.seekTo, neither overload calls analytics.notifySeekStarted, so
     * analytics listeners hear of a seek only when other code calls it.
     */
    public void seekTo(long position) {
        core.seekTo(windowIndex, position);
    }

    public void seekTo(int index, long position) {
        core.seekTo(index, position);
    }

    public long getCurrentPosition() {
        long position = positionMs;
        if (isAdvancing()) {
            position += SystemClock.elapsedRealtime() - anchorRealtime;
        }
        long duration = getDuration();
        return duration == TIME_UNSET ? position : Math.min(position, duration);
    }

    public long getDuration() {
        return windows.isEmpty() ? TIME_UNSET : windows.get(windowIndex).durationMs;
    }

    public int getCurrentWindowIndex() {
        return windowIndex;
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    /**
     * Kept within 0–1, as the library does.
     */
    public void setVolume(float audioVolume) {
        volume = Math.max(0.0f, Math.min(1.0f, audioVolume));
    }

    /**
     * Stops the clock and all callbacks; listeners hear nothing more.
     */
    public void release() {
        anchor();
        released = true;
        playbackState = STATE_IDLE;
        handler.removeCallbacksAndMessages(null);
        core.listeners.clear();
        analytics.listeners.clear();
    }

    public boolean isAdvancing() {
        return playWhenReady && playbackState == STATE_READY && !released;
    }

    /**
     * Fixes the position reached so far before the clock's rate changes.
     */
    public void anchor() {
        positionMs = getCurrentPosition();
        anchorRealtime = SystemClock.elapsedRealtime();
    }

    public void setState(int state) {
        anchor();
        playbackState = state;
        for (PlayerEventListener listener : core.listeners) {
            listener.onPlayerStateChanged(playWhenReady, playbackState);
        }
        scheduleWindowEnd();
    }

    public void scheduleWindowEnd() {
        handler.removeCallbacks(windowEnd);
        long duration = getDuration();
        if (isAdvancing() && duration != TIME_UNSET) {
            handler.postDelayed(windowEnd, Math.max(0L, duration - getCurrentPosition()));
        }
    }

    public void onWindowStart() {
        if (released || windows.isEmpty()) {
            return;
        }
        if (!windows.get(windowIndex).readable) {
            anchor();
            playbackState = STATE_IDLE;
            // The library wraps such a failure in an ExoPlaybackException of source type; here
            // listeners get the IOException itself.
            Exception error = new java.io.IOException("Cannot open " + windows.get(windowIndex).uri);
            for (PlayerEventListener listener : core.listeners) {
                listener.onPlayerError(error);
            }
            return;
        }
        if (playbackState != STATE_READY) {
            setState(STATE_READY);
        }
        for (AnalyticsListener listener : analytics.listeners) {
            // Sent at every readable window start, including a prepare, a transition and a seek to
            // another window, though no frame is drawn; the library reports a first frame only
            // when one reaches the surface.
            listener.onRenderedFirstFrame();
            // The same generated id is sent again at each window start; the library reports a
            // session id when its audio renderer gets a new one.
            listener.onAudioSessionId(audioSessionId);
        }
    }

    public void onWindowEnd() {
        anchor();
        if (windowIndex < windows.size() - 1) {
            windowIndex++;
            positionMs = 0L;
            for (PlayerEventListener listener : core.listeners) {
                listener.onPositionDiscontinuity(DISCONTINUITY_REASON_PERIOD_TRANSITION);
            }
            onWindowStart();
            scheduleWindowEnd();
        } else {
            setState(STATE_ENDED);
        }
    }
}
