/*
 * Switches the video list between a one-column list and a three-column grid each time the toolbar
 * view button is tapped. The adapter's multiSelect flag holds the current layout. Each switch
 * updates four things together: the adapter's row types, the view mode stored in AppSettings, the
 * toolbar icon and the RecyclerView's layout manager. All rows are then redrawn.
 */
package garnotix.video.player.videoplayer.activity;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import garnotix.video.player.videoplayer.Adapter.HDMXPlayerVideoListAdapter;
import garnotix.video.player.videoplayer.R;

import unnamed.ListSpanLookup;

public class VideoListViewModeClickListener implements View.OnClickListener
{
    public final HDMXPlayerVideoList activity;

    public VideoListViewModeClickListener(HDMXPlayerVideoList activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        HDMXPlayerVideoListAdapter adapter = HDMXPlayerVideoList.getVideoListAdapter(activity);
        // Flipping multiSelect switches the layout: true stores list mode 0 and false stores grid
        // mode 1. The stored mode lets setupRecyclerView restore it next time. Row types are
        // switched before the full redraw so that every row matches the new layout manager.
        adapter.multiSelect = !adapter.multiSelect;
        if (adapter.multiSelect)
        {
            activity.setListItemType();
            HDMXPlayerVideoList.getPrefs(activity).setViewMode(0);
            HDMXPlayerVideoList.getToolbarImage(activity).setImageResource(R.drawable.ic_view_list);
            // The new LinearLayoutManager is kept in the activity, so the getter on the next line
            // returns the same instance that gets installed.
            HDMXPlayerVideoList.setLinearLayoutManager(activity, new LinearLayoutManager(activity));
            HDMXPlayerVideoList.getVideoRecyclerView(activity).setLayoutManager(HDMXPlayerVideoList.getLinearLayoutManager(activity));
        }
        else
        {
            activity.setGridItemType();
            HDMXPlayerVideoList.getPrefs(activity).setViewMode(1);
            HDMXPlayerVideoList.getToolbarImage(activity).setImageResource(R.drawable.ic_view_grid);
            // Each row has three spans, and ListSpanLookup decides how many of them each position
            // takes.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 3);
            gridLayoutManager.setSpanSizeLookup(new ListSpanLookup(activity));
            gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
            HDMXPlayerVideoList.getVideoRecyclerView(activity).setLayoutManager(gridLayoutManager);
        }

        // Every row's view type has changed, not only its content, so the whole data set is
        // reported as changed.
        HDMXPlayerVideoList.getVideoListAdapter(activity).notifyDataSetChanged();
    }
}
