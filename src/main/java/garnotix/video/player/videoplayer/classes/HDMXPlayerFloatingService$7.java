package garnotix.video.player.videoplayer.classes;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;

import garnotix.video.player.videoplayer.activity.HDMXPlayerPlayer;

/**
 * Returns to the full-screen player and closes the floating window.
 */
public class HDMXPlayerFloatingService$7 implements View.OnClickListener {
    public final  HDMXPlayerFloatingService service;

    public HDMXPlayerFloatingService$7(HDMXPlayerFloatingService hDMXPlayerFloatingService) {
        this.service = hDMXPlayerFloatingService;
    }

    @Override
    @SuppressLint({"WrongConstant"})
    public void onClick(View view) {
        HDMXPlayerFloatingService.returnToPlayer = true;
        // Saves before stopSelf, because onDestroy releases the player. The position extra passed
        // is the one received at start, not the current one.
        HDMXPlayerFloatingService.savePlaybackState(this.service);
        Intent intent = new Intent(this.service.getApplicationContext(), HDMXPlayerPlayer.class);
        intent.putExtra("FROM", "popUp");
        intent.putExtra("video_position_service", HDMXPlayerFloatingService.getStartPosition(this.service));
        intent.setFlags(268468224);
        this.service.startActivity(intent);
        this.service.stopSelf();
    }
}
