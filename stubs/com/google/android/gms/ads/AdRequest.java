/*
 * Stand-in for AdMob's com.google.android.gms.ads.AdRequest and its Builder. It carries nothing;
 * see InterstitialAd.
 */
package com.google.android.gms.ads;

public class AdRequest {
    /** No-fill error code reported for every load. */
    public static final int ERROR_CODE_NO_FILL = 3;

    /**
     * Builder has only build here; AdMob's builder also takes keywords, test devices and other
     * targeting.
     */
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
