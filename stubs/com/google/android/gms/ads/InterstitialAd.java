/*
 * Stand-in for AdMob's com.google.android.gms.ads.InterstitialAd. AdMob is an ad service that no
 * served package provides here, so this stand-in never fills: isLoaded() is false, every load tells
 * the listener that it failed, and show does nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private String adUnitId;
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** Whether an ad is loaded and ready to show. */
    public boolean isLoaded() {
        return loaded;
    }

    /** Loads an ad for the request: this stand-in has none to give. */
    public void loadAd(AdRequest request) {
        // The listener hears of the failure before loadAd returns, and no ad unit id is needed;
        // AdMob reports later and throws when the id was not set first.
        loaded = false;
        if (listener != null) {
            listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
        }
    }

    /** Shows the loaded ad: there never is one. */
    public void show() {
    }
}
