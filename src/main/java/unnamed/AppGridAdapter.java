/*
 * RecyclerView adapter for the more-apps entries that keeps three parallel lists by reference.
 * onCreateViewHolder inflates one cell layout, and AppHolder looks up its views once.
 * onBindViewHolder sets the name, loads the icon URL with Glide and attaches a new
 * CellClickListener that carries the position. The item count comes from the names list alone, so
 * urls and imageUrls must be at least as long, or binding and clicks throw
 * IndexOutOfBoundsException.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import garnotix.video.player.videoplayer.R;

import java.util.ArrayList;

/**
 * Cells of the more-apps grid: icon and name; a tap opens the app's link. The three lists are
 * parallel and read with the same index.
 */
public class AppGridAdapter extends RecyclerView.Adapter<AppGridAdapter.AppHolder> {

    public Context context;
    public ArrayList<String> urls;
    public ArrayList<String> imageUrls;
    public ArrayList<String> names;

    public AppGridAdapter(Context context, ArrayList<String> urls, ArrayList<String> imageUrls,
                          ArrayList<String> names) {
        this.context = context;
        this.urls = urls;
        this.imageUrls = imageUrls;
        this.names = names;
    }

    @Override
    public AppHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The cell is inflated against the parent but not attached (false), because RecyclerView
        // attaches rows itself; the parent only supplies the layout params.
        return new AppHolder(LayoutInflater.from(context).inflate(R.layout.splash_app_cell, parent, false));
    }

    @Override
    public void onBindViewHolder(AppHolder holder, int position) {
        holder.name.setText(names.get(position));
        // Glide loads asynchronously and cancels an earlier load into the same view, so a recycled
        // cell does not end up with the previous row's icon.
        Glide.with(context).load(imageUrls.get(position)).into(holder.icon);
        // A new listener is made on every bind, so a recycled cell opens the link of the position
        // it now shows.
        holder.itemView.setOnClickListener(new CellClickListener(this, position));
    }

    @Override
    public int getItemCount() {
        // With an empty names list, no rows are shown.
        return names.size();
    }

    public static class AppHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView name;

        public AppHolder(View itemView) {
            super(itemView);
            // The views are found once per holder, so binding does not search the layout again.
            icon = itemView.findViewById(R.id.app_icon);
            name = itemView.findViewById(R.id.app_name);
        }
    }

    /**
     * Click handler for one entry of the grid, or of the list that extends it. It opens the link at
     * the position captured when the listener was created.
     */
    public static class CellClickListener implements View.OnClickListener {
        public final  AppGridAdapter adapter;
        public final  int position;

        public CellClickListener(AppGridAdapter appGridAdapter, int position) {
            this.adapter = appGridAdapter;
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            // Uri.parse does not validate its input, so a malformed link only fails later, when no
            // activity can open it.
            Uri uri = Uri.parse(adapter.urls.get(this.position));
            // This is the standard view action, so the system picks any installed app that handles
            // the link, such as a browser.
            Intent intent = new Intent("android.intent.action.VIEW", uri);
            // If no installed app handles the link, startActivity throws ActivityNotFoundException,
            // and a toast is shown instead.
            try {
                adapter.context.startActivity(intent);
            } catch (ActivityNotFoundException exception) {
                Toast.makeText(this.adapter.context,  "You don't have Google Play installed", Toast.LENGTH_LONG).show();
            }

        }
    }
}
