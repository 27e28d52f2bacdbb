/*
 * Ad listener tied to the video list. Every time an ad closes, it calls
 * HDMXPlayerVideoList.loadFullScreenAd so the next ad can load; all other ad events keep
 * AdListener's default handling.
 */
package unnamed;

import com.google.android.gms.ads.AdListener;

import garnotix.video.player.videoplayer.activity.HDMXPlayerVideoList;

/**
 * Listener of the video list's full-screen ad: once an ad is closed, the next one is requested.
 */
public class AdCloseListener extends AdListener {
    public final HDMXPlayerVideoList activity;

    public AdCloseListener(HDMXPlayerVideoList activity) {
        this.activity = activity;
    }

    @Override
    public void onAdClosed() {
        HDMXPlayerVideoList.loadFullScreenAd(activity);
    }
}
