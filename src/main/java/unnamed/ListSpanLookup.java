/*
 * Tells the grid layout how many of its columns each video list position occupies.
 */
package unnamed;

import android.support.v7.widget.GridLayoutManager;

import garnotix.video.player.videoplayer.activity.HDMXPlayerVideoList;

/**
 * Span sizes of the video list's three-column grid: a grid cell (row type 4) takes one span, a
 * list row (types 1 to 3) the whole row.
 */
public class ListSpanLookup extends GridLayoutManager.SpanSizeLookup {
    public final HDMXPlayerVideoList activity;

    public ListSpanLookup(HDMXPlayerVideoList activity) {
        this.activity = activity;
    }

    @Override
    public int getSpanSize(int position) {
        // The 3 matches the grid's three columns, so a list row fills a whole line. For example, a
        // position of type 2 returns 3 and one of type 4 returns 1.
        return HDMXPlayerVideoList.getVideoListAdapter(activity).getItemViewType(position) == 4 ? 1 : 3;
    }
}
