/*
 * The same long-press bridge as the folder list's, but for the private list adapter and any holder
 * type.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import garnotix.video.player.videoplayer.Adapter.HDMXPlayerPrivateAdapter;

/**
 * Long press on a private list row: reports onItemLongClick with the row's current position.
 */
public class ItemLongClickListener implements View.OnLongClickListener {
    public final HDMXPlayerPrivateAdapter adapter;
    public final RecyclerView.ViewHolder holder;

    public ItemLongClickListener(HDMXPlayerPrivateAdapter adapter, RecyclerView.ViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public boolean onLongClick(View view) {
        // The listener is read at press time, so it may be set after the row was bound. With none
        // set, the press is still consumed.
        if (adapter.clickListener != null) {
            adapter.clickListener.onItemLongClick(view, holder.getAdapterPosition());
        }
        return true;
    }
}
