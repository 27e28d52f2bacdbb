package garnotix.video.player.videoplayer.Splash.Adapter;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import unnamed.AppGridAdapter;

/**
 * Click handler for one grid entry. It opens the link at the position captured when the listener
 * was created.
 */
public class AppList_Adapter_splash1$1 implements View.OnClickListener {
    public final  AppGridAdapter adapter;
    public final  int position;

    public AppList_Adapter_splash1$1(AppGridAdapter appGridAdapter, int i) {
        this.adapter = appGridAdapter;
        this.position = i;
    }

    @Override
    public void onClick(View view) {
        Uri countUri = Uri.parse(adapter.urls.get(this.position));
        Intent intent = new Intent("android.intent.action.VIEW", countUri);
        // If no installed app handles the link, startActivity throws ActivityNotFoundException,
        // and a toast is shown instead.
        try {
            adapter.context.startActivity(intent);
        } catch (ActivityNotFoundException exception) {
            Toast.makeText(this.adapter.context,  "You don't have Google Play installed", Toast.LENGTH_LONG).show();
        }

    }
}
