/*
 * Stand-in for the AdMob interstitial ad (the code names it unnamed.Dz). AdMob is an ad service
 * that no served package provides here, so this stand-in never fills: a() is false, every load
 * tells the listener that it failed, and show does nothing.
 */
package unnamed;

import android.content.Context;

public class Dz {
    /** No-fill error code reported for every load. */
    public static final int ERROR_CODE_NO_FILL = 3;

    public final Interstitial a = new Interstitial();

    public Dz(Context context) {
    }

    public void a(String adUnitId) {
        a.adUnitId = adUnitId;
    }

    public void a(AdListener listener) {
        a.listener = listener;
    }

    /** Whether an ad is loaded and ready to show. */
    public boolean a() {
        return a.loaded;
    }

    public static class Interstitial {
        public String adUnitId;
        public AdListener listener;
        public boolean loaded;

        /** Loads an ad for the request: this stand-in has none to give. */
        public void a(android.os.Bundle request) {
            loaded = false;
            if (listener != null) {
                listener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
            }
        }

        /** Shows the loaded ad: there never is one. */
        public void c() {
        }
    }
}
