package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import garnotix.video.player.videoplayer.R;
import garnotix.video.player.videoplayer.Splash.Adapter.AppList_Adapter_splash1$1;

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
        return new AppHolder(LayoutInflater.from(context).inflate(R.layout.splash_app_cell, parent, false));
    }

    @Override
    public void onBindViewHolder(AppHolder holder, int position) {
        holder.name.setText(names.get(position));
        Glide.with(context).load(imageUrls.get(position)).into(holder.icon);
        holder.itemView.setOnClickListener(new AppList_Adapter_splash1$1(this, position));
    }

    @Override
    public int getItemCount() {
        return names.size();
    }

    public static class AppHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView name;

        public AppHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.app_icon);
            name = itemView.findViewById(R.id.app_name);
        }
    }
}
