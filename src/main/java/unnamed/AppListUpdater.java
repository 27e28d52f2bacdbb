/*
 * Holds a ready adapter and installs it on the back screen's appGrid when run. It touches a view,
 * so it must run on the UI thread.
 */
package unnamed;

import garnotix.video.player.videoplayer.Splash.Activity.BackActivity;

/**
 * Posted to the UI thread: shows the parsed apps in the back screen grid.
 */
public class AppListUpdater implements Runnable {

    public final BackActivity activity;
    public final AppGridAdapter adapter;

    public AppListUpdater(BackActivity activity, AppGridAdapter adapter) {
        this.activity = activity;
        this.adapter = adapter;
    }

    @Override
    public void run() {
        activity.appGrid.setAdapter(adapter);
    }
}
