package garnotix.video.player.videoplayer.Splash.Adapter;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import unnamed.AppListAdapter;

/**
 * Click handler for one list entry. It opens the link at the position captured when the listener
 * was created.
 */
public class AppList_Adapter_splash2$1 implements View.OnClickListener {
    public final  AppListAdapter adapter;
    public final  int position;

    public AppList_Adapter_splash2$1(AppListAdapter appListAdapter, int i) {
        this.adapter = appListAdapter;
        this.position = i;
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
