/*
 * Carries an adapter built off the UI thread to the splash grid.
 */
package unnamed;

import garnotix.video.player.videoplayer.Splash.Activity.MainActivity;

/**
 * Posted to the UI thread: shows the parsed apps in the splash grid.
 */
public class MainAppListUpdater implements Runnable {

    public final MainActivity activity;
    public final AppGridAdapter adapter;

    public MainAppListUpdater(MainActivity activity, AppGridAdapter adapter) {
        this.activity = activity;
        this.adapter = adapter;
    }

    @Override
    public void run() {
        // Must run on the UI thread because setAdapter touches the grid view. The new adapter
        // replaces any previous one.
        activity.appGrid.setAdapter(adapter);
    }
}
