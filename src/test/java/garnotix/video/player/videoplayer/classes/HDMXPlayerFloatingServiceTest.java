/*
 * Robolectric tests for the floating pop-up service. setUp plays a 60-second alpha.mp4 in the
 * player activity for 4 s, picks the menu item that starts the service, and builds the service
 * from that started intent. The tests read the service's player, views and layout params as fields
 * and move simulated time only by idling the main looper, so the playback position and seek bar
 * advance with each idleFor. Saved positions are checked by finding the file's record in
 * VideoHistoryDb.
 */
package garnotix.video.player.videoplayer.classes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import garnotix.video.player.videoplayer.R;
import garnotix.video.player.videoplayer.activity.HDMXPlayerPlayer;
import garnotix.video.player.videoplayer.db.HDMXPlayerDbModel;
import unnamed.AppSettings;
import unnamed.VideoHistoryDb;
import unnamed.VideoPlayerEngine;

/** The pop-up, started from the player's menu on alpha.mp4 (60 s) after 4 s of playing. */
@RunWith(RobolectricTestRunner.class)
public class HDMXPlayerFloatingServiceTest {
    private Application app;
    private File alpha;
    private HDMXPlayerFloatingService service;

    @Before
    public void setUp() throws IOException {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        alpha = new File(Environment.getExternalStorageDirectory(), "Movies/alpha.mp4");
        alpha.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(alpha)) {
            out.write(new byte[100]);
        }
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(alpha.getAbsolutePath()),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "60000");

        // Opens the player the way an outside VIEW intent would, with a file URI and a video MIME
        // type.
        Intent view = new Intent(Intent.ACTION_VIEW).setClass(app, HDMXPlayerPlayer.class).setDataAndType(Uri.fromFile(alpha), "video/mp4");
        HDMXPlayerPlayer player = Robolectric.buildActivity(HDMXPlayerPlayer.class, view).setup().get();
        // After 4000 ms of simulated play, the pop-up is expected to start from 4000.
        idleFor(4000);
        // Overlay drawing is allowed before the menu click, and the test then expects a started
        // service intent.
        ShadowSettings.setCanDrawOverlays(true);
        player.onMenuItemClick(new RoboMenuItem(R.id.action_others));
        Intent start = shadowOf(player).getNextStartedService();
        service = Robolectric.buildService(HDMXPlayerFloatingService.class, start).create().startCommand(0, 1).get();
        // Idling for zero time runs pending tasks without moving the clock forward.
        idleFor(0);
    }

    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Linear scan by file path that returns null when no record matches, so callers that read
     * .position fail with a NullPointerException.
     */
    private static HDMXPlayerDbModel history(String path) {
        for (HDMXPlayerDbModel record : new VideoHistoryDb(RuntimeEnvironment.getApplication()).getAllVideos()) {
            if (path.equals(record.filePath)) {
                return record;
            }
        }
        return null;
    }

    @Test
    public void itPlaysThePathFromThePositionAndPlayPauseSwapTheButtons() {
        assertEquals("alpha.mp4", service.nameText.getText().toString());
        assertEquals(4000, service.player.getCurrentPosition(), 100);
        assertTrue(service.player.getPlayWhenReady());
        // The seek bar's maximum is the 60000 ms duration, and 2 s of idle time moves its progress
        // from 4000 to about 6000.
        assertEquals(60000, service.seekBar.getMax());
        idleFor(2000);
        assertEquals(6000, service.seekBar.getProgress(), 100);

        // Pause and play each swap which of the two buttons is visible.
        service.pauseButton.performClick();
        assertFalse(service.player.getPlayWhenReady());
        assertEquals(View.VISIBLE, service.playButton.getVisibility());
        assertEquals(View.GONE, service.pauseButton.getVisibility());
        service.playButton.performClick();
        assertTrue(service.player.getPlayWhenReady());
        assertEquals(View.GONE, service.playButton.getVisibility());
        assertEquals(View.VISIBLE, service.pauseButton.getVisibility());
    }

    @Test
    public void aSecondStartStopsThePlayerItReplaces() {
        VideoPlayerEngine first = service.player;
        service.onStartCommand(new Intent(app, HDMXPlayerFloatingService.class).putExtra("video_url", alpha.getAbsolutePath())
                .putExtra("video_duration", 1000L).putExtra("v_position", 0), 0, 2);
        idleFor(0);
        // The replaced engine's position is sampled after the restart and must not change over the
        // next 2 s.
        long at = first.getCurrentPosition();
        idleFor(2000);
        assertEquals(at, first.getCurrentPosition());
        assertEquals(3000, service.player.getCurrentPosition(), 100);
    }

    @Test
    public void expandSpansTheScreenWithTheVolumeBarAndCollapseReturnsToTheMeasuredWidth() {
        int width = service.floatingWidth;
        assertTrue(width > 0);
        service.screenSizeButton.performClick();
        // Expanding sets the width to -1, the MATCH_PARENT value, on the window params and the
        // frame, and shows the volume bar.
        assertEquals(-1, service.layoutParams.width);
        assertEquals(-1, service.floatingFrame.getLayoutParams().width);
        assertEquals(View.VISIBLE, service.volumeLayout.getVisibility());
        idleFor(0);

        service.screenSizeButton.performClick();
        // Collapsing restores the width measured before the expand on both the window params and
        // the root container.
        assertEquals(width, service.layoutParams.width);
        assertEquals(width, service.rootContainer.getLayoutParams().width);
        assertEquals(View.GONE, service.volumeLayout.getVisibility());
    }

    @Test
    public void closeSavesThePositionToHistoryAndStops() {
        // 4000 + 26000 = 30000 ms, half of the 60000 ms duration, so the record stores progress
        // 50.
        idleFor(26000);
        service.closeButton.performClick();
        assertEquals(30000, history(alpha.getAbsolutePath()).position, 100);
        assertEquals(50, history(alpha.getAbsolutePath()).progress);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void backToThePlayerSavesAndOpensItWithPopUpAtThatPosition() {
        // Resume mode is set before going back to the player, which then resumes at the saved
        // position.
        new AppSettings(app).setResumeMode("resume");
        idleFor(6000);
        service.backToActivityButton.performClick();
        assertTrue(HDMXPlayerFloatingService.returnToPlayer);
        // returnToPlayer is static and survives between tests, so it is reset here.
        HDMXPlayerFloatingService.returnToPlayer = false;
        assertTrue(shadowOf(service).isStoppedBySelf());
        long saved = history(alpha.getAbsolutePath()).position;
        // 4000 + 6000 = 10000 ms is saved.
        assertEquals(10000, saved, 100);

        Intent back = shadowOf(app).getNextStartedActivity();
        assertEquals("popUp", back.getStringExtra("FROM"));
        assertEquals(0, back.getIntExtra("video_position_service", -1));
        HDMXPlayerPlayer player = Robolectric.buildActivity(HDMXPlayerPlayer.class, back).setup().get();
        idleFor(0);
        // The player rebuilt from the "popUp" intent shows the name without its extension and
        // plays on from the saved position.
        assertEquals("alpha", player.titleText.getText().toString());
        assertEquals(saved, player.exoPlayer.getCurrentPosition(), 100);
        assertTrue(player.exoPlayer.getPlayWhenReady());
    }
}
