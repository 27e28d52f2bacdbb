/*
 * Links the Facebook interstitial's callbacks to one of two screens through a single AdRunnable.
 */
package unnamed;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;

import garnotix.video.player.videoplayer.activity.HDMXPlayerMainActivity;
import garnotix.video.player.videoplayer.activity.HDMXPlayerVideoList;

/**
 * Facebook interstitial listener of the folder list or the video list: a loaded ad is shown
 * through the screen's showInterstitialAd (see AdRunnable). The other callbacks do nothing.
 */
public class InterstitialListener implements InterstitialAdListener {
    /**
     * Built once per listener, so every load reported here reuses one runnable bound to the same
     * screen.
     */
    public final AdRunnable showAd;

    public InterstitialListener(HDMXPlayerMainActivity mainActivity) {
        showAd = new AdRunnable(mainActivity);
    }

    public InterstitialListener(HDMXPlayerVideoList videoList) {
        showAd = new AdRunnable(videoList);
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // Runs synchronously inside the load callback, so the ad is shown as soon as it has
        // loaded, with no delay.
        showAd.run();
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
    }

    /**
     * A failed load is ignored: nothing retries and nothing is shown.
     */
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
