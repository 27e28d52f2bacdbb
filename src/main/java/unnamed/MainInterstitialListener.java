/*
 * An AdMob listener that keeps a fresh interstitial ready on the splash screen.
 */
package unnamed;

import com.google.android.gms.ads.AdListener;

import garnotix.video.player.videoplayer.Splash.Activity.MainActivity;

/**
 * Splash interstitial: a closed ad loads the next one.
 */
public class MainInterstitialListener extends AdListener {

    public final MainActivity activity;

    public MainInterstitialListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdClosed() {
        // The next ad is requested only after the current one is dismissed, not while it is
        // showing.
        MainActivity.loadInterstitial(activity);
    }
}
