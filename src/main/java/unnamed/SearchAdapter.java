/*
 * A RecyclerView adapter over a list of VideoItems. onCreateViewHolder inflates the shared
 * video-list row, and onBindViewHolder fills in the name and thumbnail and attaches a
 * RowClickListener. That listener passes each tap to whatever clickListener the screen has set by
 * then.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import garnotix.video.player.videoplayer.R;

/**
 * Search results of the folder list: one video row (title and thumbnail) per match. A tap on a
 * row reaches clickListener with the row's position in the result list.
 */
public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.SearchViewHolder> {
    /**
     * Held by reference, not copied; a caller that changes this list must notify the adapter.
     */
    public ArrayList<VideoItem> results;
    public Context context;
    /**
     * May be null; the screen sets it after construction.
     */
    public ItemClickListener clickListener;

    public SearchAdapter(ArrayList<VideoItem> results, Context context) {
        this.results = results;
        this.context = context;
    }

    @Override
    public SearchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself.
        return new SearchViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.hdmxplayerrow_videolist, parent, false));
    }

    @Override
    public void onBindViewHolder(SearchViewHolder holder, int position) {
        holder.nameView.setText(results.get(position).title);
        // Glide loads the thumbnail from the video's path; into() replaces any earlier request on
        // the recycled view.
        Glide.with(context).load(results.get(position).path).into(holder.thumbView);
        // A new listener on every bind. It reads the position at click time, so it stays correct
        // when rows move.
        holder.cardView.setOnClickListener(new RowClickListener(this, holder));
    }

    @Override
    public int getItemCount() {
        return results.size();
    }

    /**
     * Finds the row's views once per inflated row and keeps them.
     */
    public static class SearchViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public ImageView thumbView;
        public LinearLayout cardView;

        public SearchViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_row_videoList_name);
            thumbView = (ImageView) itemView.findViewById(R.id.img_row_videoList_thumb);
            cardView = (LinearLayout) itemView.findViewById(R.id.cv_row_videoList);
            // The shared row's more button has no action in the search list.
            itemView.findViewById(R.id.img_row_more_videoList).setVisibility(View.GONE);
        }
    }

    /**
     * Forwards a click with the holder's position at click time. It does nothing until the adapter's
     * clickListener is set.
     */
    public static class RowClickListener implements View.OnClickListener {
        public final SearchAdapter adapter;
        public final SearchAdapter.SearchViewHolder holder;

        public RowClickListener(SearchAdapter searchAdapter, SearchAdapter.SearchViewHolder searchViewHolder) {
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
}
