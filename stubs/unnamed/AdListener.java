/*
 * Stand-in for the AdMob ad listener base type that the interstitial listeners extend (see Dz).
 */
package unnamed;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
