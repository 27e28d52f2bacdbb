/*
 * Runs the second start screen and sends the user onward: the start button opens
 * HDMXPlayerMainActivity, and back opens BackActivity instead of closing this screen. The
 * more-apps list is built from static lists held by MainActivity, so those lists must be non-null
 * when onCreate runs; an empty list shows no rows.
 */
package garnotix.video.player.videoplayer.Splash.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import garnotix.video.player.videoplayer.R;
import garnotix.video.player.videoplayer.activity.HDMXPlayerMainActivity;

import unnamed.AppListAdapter;

/**
 * Second start screen: the start button opens the folder list, the cached more-apps entries of the
 * splash are listed, and back opens BackActivity.
 */
public class SecondStart_Activity extends AppCompatActivity {

    public ImageView startButton;
    public RecyclerView appList;

    @Override
    public void onBackPressed() {
        // super is not called, so system back never finishes this activity and each press starts a
        // new BackActivity.
        startActivity(new Intent(this, BackActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_second_start);

        startButton = findViewById(R.id.second_start);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SecondStart_Activity.this, HDMXPlayerMainActivity.class));
            }
        });

        // The splash's static lists, filled from its cached JSON.
        appList = findViewById(R.id.list_More_Apps);
        appList.setLayoutManager(new LinearLayoutManager(this));
        // The lists are passed as links, image URLs, then names, the order the adapter's
        // constructor expects, and the adapter keeps references to them.
        appList.setAdapter(new AppListAdapter(this, MainActivity.appLinks, MainActivity.appImageUrls,
                MainActivity.appNames));
    }
}
