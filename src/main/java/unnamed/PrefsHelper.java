/*
 * A process-wide singleton over a private preferences file named after the package.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key/value storage of the start screens (the cached more-apps JSON and the time it was fetched),
 * kept in the app's own preferences file.
 */
public class PrefsHelper {

    private static PrefsHelper instance;

    private final Context context;
    private final SharedPreferences prefs;

    private PrefsHelper(Context context) {
        this.context = context;
        this.prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    public static synchronized PrefsHelper getInstance(Context context) {
        // The application context is kept, so the static field holds no activity.
        Context app = context.getApplicationContext();
        // A new instance is built only when none exists or the application context differs.
        if (instance == null || instance.context != app) {
            instance = new PrefsHelper(app);
        }
        return instance;
    }

    /**
     * Returns the stored text, or "" when nothing is stored under the key.
     */
    public String get(String key) {
        // A missing key returns an empty string, so callers cannot tell an unset key from a stored
        // empty value.
        return prefs.getString(key, "");
    }

    public void put(String key, String value) {
        // commit writes synchronously and blocks until the write is done; the fetcher calls this
        // on its worker thread.
        prefs.edit().putString(key, value).commit();
    }
}
