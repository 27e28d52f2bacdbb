/*
 * Native ad listener for the exit screen. When an ad loads, it reads the ad from Exit_Activity
 * rather than from the callback's argument, fills the title and body text views, and shows the
 * container. A load error hides the container. Click, impression and media events are ignored.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;

import garnotix.video.player.videoplayer.R;
import garnotix.video.player.videoplayer.Splash.Activity.Exit_Activity;

/**
 * Exit screen native ad: a loaded ad shows its title and text in the ad container, an error
 * hides the container.
 */
public class ExitNativeAdListener implements NativeAdListener {

    public final Exit_Activity activity;

    public ExitNativeAdListener(Exit_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdLoaded(Ad ad) {
        NativeAd nativeAd = Exit_Activity.getNativeAd(activity);
        ((TextView) activity.nativeAdContainer.findViewById(R.id.native_ad_title)).setText(nativeAd.getAdvertiserName());
        ((TextView) activity.nativeAdContainer.findViewById(R.id.native_ad_body)).setText(nativeAd.getAdBodyText());
        activity.nativeAdContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        activity.nativeAdContainer.setVisibility(View.GONE);
    }

    @Override
    public void onMediaDownloaded(Ad ad) {
    }

    @Override
    public void onAdClicked(Ad ad) {
    }

    @Override
    public void onLoggingImpression(Ad ad) {
    }
}
