/*
 * Holds one of two screens, set by the constructor that was used, and when run calls that screen's
 * static showInterstitialAd.
 */
package unnamed;

import garnotix.video.player.videoplayer.activity.HDMXPlayerMainActivity;
import garnotix.video.player.videoplayer.activity.HDMXPlayerVideoList;

/**
 * Posted 3 s after resume by the folder list or the video list: shows that screen's interstitial
 * if it has loaded.
 */
public class AdRunnable implements Runnable {
    public HDMXPlayerMainActivity mainActivity;
    public HDMXPlayerVideoList videoList;

    public AdRunnable(HDMXPlayerMainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    public AdRunnable(HDMXPlayerVideoList videoList) {
        this.videoList = videoList;
    }

    @Override
    public void run() {
        // The folder list is checked first. With the video-list constructor, mainActivity stays
        // null and the else branch runs. Because both fields are public, setting both would show
        // only the folder list's ad.
        if (mainActivity != null) {
            HDMXPlayerMainActivity.showInterstitialAd(mainActivity);
        } else {
            HDMXPlayerVideoList.showInterstitialAd(videoList);
        }
    }
}
