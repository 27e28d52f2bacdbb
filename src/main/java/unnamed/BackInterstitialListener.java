/*
 * Ad listener tied to the back screen. Every time an ad closes, it calls
 * BackActivity.loadInterstitial so another ad loads; other events keep AdListener's defaults.
 */
package unnamed;

import com.google.android.gms.ads.AdListener;

import garnotix.video.player.videoplayer.Splash.Activity.BackActivity;

/**
 * Back screen interstitial: a closed ad loads the next one.
 */
public class BackInterstitialListener extends AdListener {

    public final BackActivity activity;

    public BackInterstitialListener(BackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdClosed() {
        BackActivity.loadInterstitial(activity);
    }
}
