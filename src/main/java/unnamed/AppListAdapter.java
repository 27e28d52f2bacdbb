package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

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
        return new AppHolder(LayoutInflater.from(context).inflate(R.layout.splash_app_row, parent, false));
    }

    @Override
    public void onBindViewHolder(AppHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        holder.itemView.setOnClickListener(new RowClickListener(this, position));
    }

    /**
     * Click handler for one list entry. It opens the link at the position captured when the listener
     * was created.
     */
    public static class RowClickListener implements View.OnClickListener {
        public final  AppListAdapter adapter;
        public final  int position;

        public RowClickListener(AppListAdapter appListAdapter, int position) {
            this.adapter = appListAdapter;
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            Uri uri = Uri.parse(adapter.urls.get(this.position));
            Intent intent = new Intent("android.intent.action.VIEW", uri);
            // If no installed app handles the link, startActivity throws ActivityNotFoundException,
            // and a toast is shown instead.
            try {
                adapter.context.startActivity(intent);
            } catch (ActivityNotFoundException exception) {
                Toast.makeText(this.adapter.context, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
            }
        }
    }
}
