package garnotix.video.player.videoplayer.Adapter;

import android.view.View;

import unnamed.SearchAdapter;

/**
 * Forwards a click with the holder's position at click time. It does nothing until the adapter's
 * clickListener is set.
 */
public class HDMXPlayerSearchAdapter$1 implements View.OnClickListener {
    public final SearchAdapter adapter;
    public final SearchAdapter.SearchViewHolder holder;

    public HDMXPlayerSearchAdapter$1(SearchAdapter searchAdapter, SearchAdapter.SearchViewHolder searchViewHolder) {
        this.adapter = searchAdapter;
        this.holder = searchViewHolder;
    }

    @Override
    public void onClick(View view) {
        if (this.adapter.clickListener != null) {
            this.adapter.clickListener.onItemClick(view, this.holder.getAdapterPosition());
        }
    }
}
