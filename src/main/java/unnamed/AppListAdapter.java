/*
 * Reuses all of AppGridAdapter's binding, counting and click handling and changes only the
 * inflated layout, so the list and the grid show the same data and respond to taps the same way.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import garnotix.video.player.videoplayer.R;

import java.util.ArrayList;

/**
 * Rows of the more-apps list: the grid's cells laid out as rows; a tap opens the app's link.
 */
public class AppListAdapter extends AppGridAdapter {

    public AppListAdapter(Context context, ArrayList<String> urls, ArrayList<String> imageUrls,
                          ArrayList<String> names) {
        super(context, urls, imageUrls, names);
    }

    @Override
    public AppHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // This uses the grid's AppHolder, so the row layout must contain views with the ids
        // app_icon and app_name.
        return new AppHolder(LayoutInflater.from(context).inflate(R.layout.splash_app_row, parent, false));
    }
}
