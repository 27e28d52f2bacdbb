package unnamed;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;

import garnotix.video.player.videoplayer.activity.HDMXPlayerMainActivity;
import garnotix.video.player.videoplayer.activity.HDMXPlayerVideoList;

/**
 * Facebook interstitial listener of the folder list or the video list: a loaded ad is shown
 * through the screen's showInterstitialAd. The other callbacks do nothing.
 */
public class InterstitialListener implements InterstitialAdListener {
    public HDMXPlayerMainActivity mainActivity;
    public HDMXPlayerVideoList videoList;

    public InterstitialListener(HDMXPlayerMainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    public InterstitialListener(HDMXPlayerVideoList videoList) {
        this.videoList = videoList;
    }

    @Override
    public void onAdLoaded(Ad ad) {
        if (mainActivity != null) {
            HDMXPlayerMainActivity.showInterstitialAd(mainActivity);
        } else {
            HDMXPlayerVideoList.showInterstitialAd(videoList);
        }
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
    }

    @Override
    public void onError(Ad ad, AdError adError) {
    }

    @Override
    public void onAdClicked(Ad ad) {
    }

    @Override
    public void onLoggingImpression(Ad ad) {
    }
}
