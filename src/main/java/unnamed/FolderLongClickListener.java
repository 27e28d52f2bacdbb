/*
 * Passes a long press on a folder row to the adapter's click listener. The listener is read at
 * press time, so one set after the row was bound still gets the press.
 */
package unnamed;

import android.view.View;

import garnotix.video.player.videoplayer.Adapter.HDMXPlayerVideoFolderAdapter;

/**
 * Long press on a folder row: reports onItemLongClick with the row's current position.
 */
public class FolderLongClickListener implements View.OnLongClickListener {
    public final HDMXPlayerVideoFolderAdapter adapter;
    public final HDMXPlayerVideoFolderAdapter.MyFolderView holder;

    public FolderLongClickListener(HDMXPlayerVideoFolderAdapter adapter, HDMXPlayerVideoFolderAdapter.MyFolderView holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public boolean onLongClick(View view) {
        if (adapter.clickListener != null) {
            // getAdapterPosition is read when the press happens, so a row that moved since it was
            // bound reports its current index.
            adapter.clickListener.onItemLongClick(view, holder.getAdapterPosition());
        }
        // Returning true consumes the press, so no ordinary click follows it, even when no
        // listener is set.
        return true;
    }
}
