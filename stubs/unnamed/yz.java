/*
 * Stand-in for the AdMob ad request (the code names it unnamed.yz) and its builder yz.a.
 * It carries the request's extras only; see Dz.
 */
package unnamed;

import android.os.Bundle;

public class yz {
    public final Bundle a;

    public yz(Bundle extras) {
        a = extras;
    }

    public static class a {
        public final Bundle extras = new Bundle();

        public yz a() {
            return new yz(extras);
        }
    }
}
