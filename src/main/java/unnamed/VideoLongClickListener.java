/*
 * Forwards a long press on a RecyclerView row to the adapter's clickListener. The position is read
 * from the holder when the press happens, so it reflects inserts and moves made since the row was
 * bound.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import garnotix.video.player.videoplayer.Adapter.HDMXPlayerVideoListAdapter;

/**
 * Long press on a video row: reports onItemLongClick with the row's current position.
 */
public class VideoLongClickListener implements View.OnLongClickListener {
    public final HDMXPlayerVideoListAdapter adapter;
    public final RecyclerView.ViewHolder holder;

    public VideoLongClickListener(HDMXPlayerVideoListAdapter adapter, RecyclerView.ViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public boolean onLongClick(View view) {
        // Without a listener, the press is still consumed but nothing is reported.
        if (adapter.clickListener != null) {
            adapter.clickListener.onItemLongClick(view, holder.getAdapterPosition());
        }
        // Returning true consumes the long press, so no ordinary click follows when the finger
        // lifts.
        return true;
    }
}
