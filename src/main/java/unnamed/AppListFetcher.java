/*
 * Runnable for a background thread. It reads the catalog with MainAppListFetcher.readCatalog,
 * stores it under exit_json in the back screen's storage, records the time, sets the flag, and
 * asks BackActivity to parse and show the apps.
 */
package unnamed;

import garnotix.video.player.videoplayer.Splash.Activity.BackActivity;

import java.io.IOException;

/**
 * Runs on a worker thread: fetches the catalog JSON for the back screen, caches it with its time
 * and parses it again. A failed fetch stores nothing and fetches nothing more.
 */
public class AppListFetcher implements Runnable {

    public final BackActivity activity;

    public AppListFetcher(BackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            String json = MainAppListFetcher.readCatalog();
            // An IOException from readCatalog skips every step below, so the stored JSON and its
            // time keep their earlier values.
            BackActivity.getStorage(activity).put("exit_json", json);
            activity.saveTimestamp();
            // Parsing again fetches again on an empty list unless this flag is set.
            BackActivity.setExitAdShown(activity, true);
            BackActivity.refreshApps(activity);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
