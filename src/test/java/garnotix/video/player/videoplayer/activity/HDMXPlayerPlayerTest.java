/*
 * Drives the video player activity end to end under Robolectric. Most tests build the folder's
 * video list, tap a row, and open the player with the intent that the tap started. They then
 * advance the main looper's clock to stand in for playback time. Setup writes two small files
 * whose durations come only from metadata registered with the shadowed retriever. Touch helpers
 * synthesize gestures on the player view, and `history` reads saved sessions back from the history
 * database. Assertions check the engine's window index, position and play state, the on-screen
 * labels, stored preferences, and the intents or services the player starts.
 */
package garnotix.video.player.videoplayer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import com.bullhead.equalizer.EqualizerFragment;

import garnotix.video.player.videoplayer.R;
import garnotix.video.player.videoplayer.classes.HDMXPlayerFloatingService;
import garnotix.video.player.videoplayer.db.HDMXPlayerDbModel;
import unnamed.AppSettings;
import unnamed.VideoHistoryDb;

/** The player on a "Movies" folder holding alpha.mp4 (60 s) and beta.mkv (90 s). */
@RunWith(RobolectricTestRunner.class)
public class HDMXPlayerPlayerTest {
    private Application app;
    /**
     * Both files live in the same Movies folder. Tests treat alpha as list row 0 and beta as row
     * 1, and compare against their absolute paths in history and preferences.
     */
    private File alpha, beta;

    @Before
    public void setUp() throws IOException {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.setupContentProvider(media.VideoMediaProvider.class, "media");
        File dir = new File(Environment.getExternalStorageDirectory(), "Movies");
        alpha = video(dir, "alpha.mp4", 60000);
        beta = video(dir, "beta.mkv", 90000);
    }

    /**
     * Writes 100 zero bytes and registers the duration for the file's absolute path. The bytes are
     * never decoded, so the player only learns the duration from this registration. `mkdirs` just
     * returns false once the folder exists, so calling this again for the same folder does no
     * harm.
     */
    private static File video(File folder, String name, int ms) throws IOException {
        folder.mkdirs();
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[100]);
        }
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(file.getAbsolutePath()),
                MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(ms));
        return file;
    }

    /** The intent that a tap on row i of the folder's video list starts. */
    private Intent fromVideoList(int i) {
        // Opens the list as the main page would for the "Movies" folder. `setup()` runs create
        // through resume, so the adapter is bound before the click.
        HDMXPlayerVideoList list = Robolectric.buildActivity(HDMXPlayerVideoList.class, new Intent(app, HDMXPlayerVideoList.class)
                .putExtra("FROM", "main_page").putExtra("mName", "Movies")).setup().get();
        RecyclerView rv = list.findViewById(R.id.rv_videoList);
        // A RecyclerView creates view holders only after measure and layout. Without this pass,
        // `findViewHolderForAdapterPosition` would return null and the click would throw.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        rv.findViewHolderForAdapterPosition(i).itemView.performClick();
        // Robolectric records the `startActivity` call instead of launching anything. The recorded
        // intent is what `open` hands to the player.
        return shadowOf(list).getNextStartedActivity();
    }

    private static ActivityController<HDMXPlayerPlayer> open(Intent intent) {
        ActivityController<HDMXPlayerPlayer> controller = Robolectric.buildActivity(HDMXPlayerPlayer.class, intent).setup();
        // Running tasks already posted at the current time lets the work the player queues during
        // setup finish before a test inspects it.
        idleFor(0);
        return controller;
    }

    private HDMXPlayerPlayer play(int index) {
        return open(fromVideoList(index)).get();
    }

    private static void idleFor(long ms) {
        // Advances the paused main looper's clock by `ms` and runs every task due in that span.
        // For example, `idleFor(3100)` takes a playing video from 0:00 to a shown 0:03.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void back(ActivityController<HDMXPlayerPlayer> controller) {
        // Back is pressed while the activity is still resumed, so the player records the session
        // itself. The lifecycle is then walked down to destroy, as leaving the screen would do.
        controller.get().onBackPressed();
        controller.pause().stop().destroy();
    }

    private static void touch(View view, int action, float x, float y) {
        // Down time and event time are equal, so each call delivers one standalone event at a
        // single point.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /**
     * A swipe is only a DOWN and an UP at y=200 with no MOVE in between, so the direction follows
     * from the two x values. Tests use 50 and 250, a 200-pixel span.
     */
    private static void swipe(HDMXPlayerPlayer p, float fromX, float toX) {
        touch(p.playerView, MotionEvent.ACTION_DOWN, fromX, 200);
        touch(p.playerView, MotionEvent.ACTION_UP, toX, 200);
    }

    /**
     * A vertical drag at a fixed x. The first 10-pixel MOVE starts it, and the second MOVE ends
     * `upBy` above the start at y=400; for example, 60 ends at y=340.
     */
    private static void drag(HDMXPlayerPlayer p, float x, float upBy) {
        touch(p.playerView, MotionEvent.ACTION_DOWN, x, 400);
        touch(p.playerView, MotionEvent.ACTION_MOVE, x, 390);
        touch(p.playerView, MotionEvent.ACTION_MOVE, x, 400 - upBy);
        touch(p.playerView, MotionEvent.ACTION_UP, x, 400 - upBy);
    }

    /**
     * Returns the first history record whose `filePath` equals `path`, or null if that video was
     * never saved. Callers that read `.position` straight away fail with a NullPointerException
     * when nothing was stored.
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
    public void aListFromTheVideoListPlaysAtItsIndexWithItsTitleAndRecordsTheSession() {
        // Row 1 is beta, so the engine starts at window 1 with `playWhenReady` set, and the 90 s
        // duration shows as 1:30.
        HDMXPlayerPlayer p = play(1);
        assertEquals(1, p.exoPlayer.getCurrentWindowIndex());
        assertTrue(p.exoPlayer.getPlayWhenReady());
        assertEquals("beta", p.titleText.getText().toString());
        assertEquals("1:30", p.durationText.getText().toString());
        assertEquals(View.GONE, p.loadingBar.getVisibility());

        // 3.1 s of clock puts the position at 3 s. The extra 100 ms keeps the check away from the
        // exact second boundary.
        idleFor(3100);
        assertEquals("0:03", p.positionText.getText().toString());
        assertEquals(3, p.seekBar.getProgress() / 1000);
        // The session is kept in two places: the last path in AppSettings, and the position, list
        // index and duration label in the default shared preferences.
        assertEquals(beta.getAbsolutePath(), new AppSettings(app).getLastPlayedPath());
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        assertEquals(3, prefs.getLong("video_current", 0) / 1000);
        assertEquals(1, prefs.getInt("video_position", 0));
        assertEquals("1:30", prefs.getString("video_total", ""));
    }

    @Test
    public void playAndPauseSwapTheButtonsAndTheEngine() {
        HDMXPlayerPlayer p = play(0);
        p.pauseButton.performClick();
        assertEquals(View.VISIBLE, p.playButton.getVisibility());
        assertEquals(View.GONE, p.pauseButton.getVisibility());
        assertFalse(p.exoPlayer.getPlayWhenReady());
        // With `playWhenReady` off, two clock seconds leave the position unchanged. This shows the
        // engine paused, not just the buttons.
        long paused = p.exoPlayer.getCurrentPosition();
        idleFor(2000);
        assertEquals(paused, p.exoPlayer.getCurrentPosition());

        p.playButton.performClick();
        assertEquals(View.GONE, p.playButton.getVisibility());
        assertEquals(View.VISIBLE, p.pauseButton.getVisibility());
        assertTrue(p.exoPlayer.getPlayWhenReady());
        idleFor(2000);
        // After resuming, the position advances by exactly the 2000 ms idled, so no offset builds
        // up across the pause.
        assertEquals(paused + 2000, p.exoPlayer.getCurrentPosition());
    }

    @Test
    public void nextAndPreviousMoveTheIndexAndSaveTheLeftVideoToHistory() {
        HDMXPlayerPlayer p = play(0);
        // Previous on the first item keeps index 0; it does not wrap to the last one.
        p.prevButton.performClick();
        assertEquals(0, p.exoPlayer.getCurrentWindowIndex());

        // 6.1 s into the 60 s alpha gives a stored progress of 10, since 6100 / 60000 is about 10
        // percent.
        idleFor(6100);
        long left = p.exoPlayer.getCurrentPosition();
        p.nextButton.performClick();
        idleFor(0);
        assertEquals(1, p.exoPlayer.getCurrentWindowIndex());
        assertEquals(1, p.currentIndex);
        assertEquals("beta", p.titleText.getText().toString());
        // The position of the video being left is saved under its own path at the moment next is
        // pressed.
        assertEquals(left, history(alpha.getAbsolutePath()).position);
        assertEquals(10, history(alpha.getAbsolutePath()).progress);
        // Next on the last item keeps index 1; it does not wrap around.
        p.nextButton.performClick();
        assertEquals(1, p.exoPlayer.getCurrentWindowIndex());

        idleFor(9000);
        left = p.exoPlayer.getCurrentPosition();
        p.prevButton.performClick();
        idleFor(0);
        assertEquals(0, p.exoPlayer.getCurrentWindowIndex());
        // `currentIndex` follows the engine's window index in both directions.
        assertEquals(0, p.currentIndex);
        assertEquals(left, history(beta.getAbsolutePath()).position);
    }

    @Test
    public void afterAVideoEndsByItselfPreviousReturnsToTheOneBeforeIt() {
        HDMXPlayerPlayer p = play(0);
        // 61 s passes alpha's 60 s end, so the engine moves on to beta by itself and the duration
        // label follows.
        idleFor(61000);
        assertEquals(1, p.exoPlayer.getCurrentWindowIndex());
        assertEquals("1:30", p.durationText.getText().toString());
        // Previous goes back one item instead of restarting beta, so the player's own index must
        // track automatic transitions as well.
        p.prevButton.performClick();
        assertEquals(0, p.exoPlayer.getCurrentWindowIndex());
    }

    @Test
    public void aSwipeSeeksSevenSecondsEitherWayWithinTheDuration() {
        HDMXPlayerPlayer p = play(0);
        // Pausing keeps the clock from moving the position between swipes.
        p.pauseButton.performClick();
        long start = p.exoPlayer.getCurrentPosition();
        // A backward swipe at the paused start cannot go below it, so the position stays at
        // `start`.
        swipe(p, 250, 50);
        assertEquals(start, p.exoPlayer.getCurrentPosition());
        swipe(p, 50, 250);
        swipe(p, 50, 250);
        // Each forward swipe adds 7000 ms, so two of them add 14000.
        assertEquals(start + 14000, p.exoPlayer.getCurrentPosition());
        swipe(p, 250, 50);
        assertEquals(start + 7000, p.exoPlayer.getCurrentPosition());

        // At 55000 of 60000, a 7 s forward seek would pass the end. The swipe is ignored rather
        // than clamped, so the position stays at 55000.
        p.exoPlayer.seekTo(55000);
        swipe(p, 50, 250);
        assertEquals(55000, p.exoPlayer.getCurrentPosition());
    }

    @Test
    public void aDragOnTheLeftSetsTheBrightnessAndOnTheRightTheVolume() {
        // The system brightness is 100 on the 0 to 255 scale. The window value is a 0 to 1
        // fraction, so the check compares it against 100/255.
        Settings.System.putInt(app.getContentResolver(), "screen_brightness", 100);
        AudioManager audio = (AudioManager) app.getSystemService(AudioManager.class);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        HDMXPlayerPlayer p = play(0);

        // An upward drag on the left edge raises only the brightness; the music volume stays at 5.
        drag(p, 20, 60);
        float brightness = p.getWindow().getAttributes().screenBrightness;
        assertTrue(brightness > 100 / 255f && brightness <= 1f);
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // The same drag on the right edge raises the music stream volume and leaves the window
        // brightness exactly as it was.
        drag(p, p.screenWidth - 20, 60);
        assertTrue(audio.getStreamVolume(AudioManager.STREAM_MUSIC) > 5);
        assertEquals(brightness, p.getWindow().getAttributes().screenBrightness, 0f);
    }

    @Test
    public void lockHidesTheControlsAndStopsGesturesUntilUnlock() {
        HDMXPlayerPlayer p = play(0);
        p.pauseButton.performClick();
        long start = p.exoPlayer.getCurrentPosition();
        // Locking hides both the bottom controls and the top bar, and only the unlock button stays
        // visible.
        p.lockButtonControls.performClick();
        assertEquals(View.GONE, p.controlsLayout.getVisibility());
        assertEquals(View.GONE, p.topLayout.getVisibility());
        assertEquals(View.VISIBLE, p.unlockButton.getVisibility());
        // While locked, a swipe that would seek 7 s leaves the position unchanged.
        swipe(p, 50, 250);
        assertEquals(start, p.exoPlayer.getCurrentPosition());

        p.unlockButton.performClick();
        assertEquals(View.VISIBLE, p.controlsLayout.getVisibility());
        assertEquals(View.VISIBLE, p.topLayout.getVisibility());
        // After unlocking, the same swipe seeks 7000 ms again.
        swipe(p, 50, 250);
        assertEquals(start + 7000, p.exoPlayer.getCurrentPosition());
    }

    @Test
    public void theScaleButtonCyclesItsModesAndLabels() {
        HDMXPlayerPlayer p = play(0);
        // Five presses end on mode 3 ("Fill"), the mode the first press chose, so the button
        // cycles through four modes.
        int[] modes = {3, 2, 4, 1, 3};
        String[] labels = {"Fill", "Crop", "Stretch", "Fit", "Fill"};
        for (int i = 0; i < modes.length; i++) {
            p.fullscreenButton.performClick();
            assertEquals(modes[i], p.playerView.resizeMode);
            assertEquals(labels[i], p.scaleText.getText().toString());
            assertEquals(View.VISIBLE, p.scaleText.getVisibility());
        }
        // The label shows after every press and hides again within a second of the last one.
        idleFor(1000);
        assertEquals(View.GONE, p.scaleText.getVisibility());
    }

    @Test
    public void aVideoWatchedPartWayOffersTheResumeDialogWhoseChoiceCanBeRemembered() {
        ActivityController<HDMXPlayerPlayer> first = open(fromVideoList(0));
        // 30 s into the 60 s alpha counts as a partial watch, which the next open offers to
        // resume.
        idleFor(30000);
        SensorManager sensors = app.getSystemService(SensorManager.class);
        // The sensor listener is registered while playing and must be gone after leaving, or it
        // would outlive the activity.
        assertTrue(shadowOf(sensors).hasListener(first.get().sensorListener));
        back(first);
        assertFalse(shadowOf(sensors).hasListener(first.get().sensorListener));
        // The position stored on leaving is later compared with the position the resume choice
        // seeks to.
        long saved = history(alpha.getAbsolutePath()).position;

        ActivityController<HDMXPlayerPlayer> second = open(fromVideoList(0));
        DialogFragment dialog = (DialogFragment) second.get().getSupportFragmentManager().findFragmentByTag("dialog_resume");
        assertEquals("alpha", ((android.widget.TextView) dialog.getView().findViewById(R.id.tv_title_resume_dialog)).getText().toString());
        // Choosing start plays from the beginning without remembering the choice, so the resume
        // mode stays "Ask".
        dialog.getView().findViewById(R.id.tv_start_resume_dialog).performClick();
        assertTrue(second.get().exoPlayer.getCurrentPosition() < 1000);
        assertTrue(second.get().exoPlayer.getPlayWhenReady());
        assertEquals("Ask", new AppSettings(app).getResumeMode());
        second.pause().stop().destroy();

        HDMXPlayerPlayer third = open(fromVideoList(0)).get();
        dialog = (DialogFragment) third.getSupportFragmentManager().findFragmentByTag("dialog_resume");
        // Ticking the box before choosing resume stores "resume" as the mode. Playback seeks to
        // the saved position, within 100 ms.
        dialog.getView().findViewById(R.id.cb_resume_dialog).performClick();
        dialog.getView().findViewById(R.id.tv_res_resume_dialog).performClick();
        assertEquals(saved, third.exoPlayer.getCurrentPosition(), 100);
        assertEquals("resume", new AppSettings(app).getResumeMode());
    }

    @Test
    public void aResumeDialogDismissedAfterAnEarlierPickPlaysTheVideo() {
        ActivityController<HDMXPlayerPlayer> first = open(fromVideoList(0));
        idleFor(30000);
        back(first);
        // Both videos are left partway through, so each has a history entry and each brings up the
        // dialog.
        ActivityController<HDMXPlayerPlayer> second = open(fromVideoList(1));
        idleFor(30000);
        back(second);

        HDMXPlayerPlayer p = open(fromVideoList(0)).get();
        DialogFragment dialog = (DialogFragment) p.getSupportFragmentManager().findFragmentByTag("dialog_resume");
        // Resuming alpha and then moving to beta brings the dialog up again, this time for beta.
        dialog.getView().findViewById(R.id.tv_res_resume_dialog).performClick();
        idleFor(0);
        p.nextButton.performClick();
        idleFor(0);
        dialog = (DialogFragment) p.getSupportFragmentManager().findFragmentByTag("dialog_resume");
        // Dismissing the dialog without a choice must still leave playback running and the layout
        // visible, even though a choice was made earlier in the same activity.
        dialog.dismiss();
        idleFor(0);
        assertTrue(p.exoPlayer.getPlayWhenReady());
        assertEquals(View.VISIBLE, p.rootLayout.getVisibility());
        assertEquals("beta", p.titleText.getText().toString());
    }

    @Test
    public void aStartThroughTheResumePromptShowsTheResumedVideosTitle() {
        ActivityController<HDMXPlayerPlayer> first = open(fromVideoList(1));
        idleFor(30000);
        back(first);
        HDMXPlayerPlayer p = open(fromVideoList(1)).get();
        DialogFragment dialog = (DialogFragment) p.getSupportFragmentManager().findFragmentByTag("dialog_resume");
        // The title must be set when playback starts through the dialog's resume choice, not only
        // on the direct path.
        dialog.getView().findViewById(R.id.tv_res_resume_dialog).performClick();
        assertEquals("beta", p.titleText.getText().toString());
    }

    @Test
    public void entriesOfType2Or3AreDroppedAndTheChosenVideoStillPlaysAndIsSaved() {
        // Media types 0, 2, 3, 0. Only `displayName` carries the path, and `filePath` is left
        // unset.
        ArrayList<HDMXPlayerDbModel> list = new ArrayList<>();
        String[] paths = {alpha.getAbsolutePath(), "/sdcard/Music/a.mp3", "/sdcard/Music/b.mp3", beta.getAbsolutePath()};
        int[] types = {0, 2, 3, 0};
        for (int i = 0; i < paths.length; i++) {
            HDMXPlayerDbModel model = new HDMXPlayerDbModel();
            model.displayName = paths[i];
            model.mediaType = types[i];
            list.add(model);
        }
        // Position 3 is beta in the unfiltered list. After the type 2 and type 3 entries are
        // dropped, beta is index 1 of a two-item playlist, so the index must be remapped, not
        // reused.
        HDMXPlayerPlayer p = open(new Intent(app, HDMXPlayerPlayer.class).putExtra("FROM", "videoList")
                .putExtra("video_position", 3).putParcelableArrayListExtra("video_list", list)).get();
        assertEquals(2, p.playlist.size());
        assertEquals(1, p.exoPlayer.getCurrentWindowIndex());
        assertEquals("beta", p.titleText.getText().toString());
        idleFor(3000);
        p.onBackPressed();
        // The record is found under beta's path even though only `displayName` held it. Its
        // position is 3000, within 100 ms.
        assertEquals(3000, history(beta.getAbsolutePath()).position, 100);
    }

    @Test
    public void aVideoViewIntentPlaysThatFileAndGoesOnThereAfterLeavingAndReturning() throws IOException {
        // The name has an inner dot, and the title drops only the last extension, which gives
        // "gamma.v2".
        File gamma = video(beta.getParentFile(), "gamma.v2.mkv", 90000);
        List<MediaPlayer> probes = new ArrayList<>();
        // Collects every MediaPlayer the activity creates, so the size probes can be counted and
        // checked.
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> probes.add(mediaPlayer));
        // Opened with ACTION_VIEW on a file Uri, as another app handing over a video would, rather
        // than from the list.
        Intent view = new Intent(Intent.ACTION_VIEW).setClass(app, HDMXPlayerPlayer.class).setDataAndType(Uri.fromFile(gamma), "video/x-matroska");
        ActivityController<HDMXPlayerPlayer> controller = open(view);
        HDMXPlayerPlayer p = controller.get();
        assertEquals("gamma.v2", p.titleText.getText().toString());
        assertEquals(90000, p.exoPlayer.getDuration());
        assertTrue(p.exoPlayer.getPlayWhenReady());

        idleFor(5000);
        // Media info is registered only now, so the probe made at open has nothing to open, while
        // the probe made after returning does.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(gamma.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(90000, 0));
        // Leaving for 3 s of running clock and then coming back must resume at the 5 s mark,
        // within 100 ms, with the single-file playlist kept.
        controller.pause().stop();
        idleFor(3000);
        controller.restart().resume();
        idleFor(0);
        assertEquals(1, p.playlist.size());
        assertEquals(5000, p.exoPlayer.getCurrentPosition(), 100);
        assertTrue(p.exoPlayer.getPlayWhenReady());

        // The size probes: the first could not open the file, the second reports the size.
        assertEquals(2, probes.size());
        // The listener is read by reflection from the MediaPlayer field, so the test can deliver a
        // 1280x720 size to the second probe.
        MediaPlayer.OnVideoSizeChangedListener sizeListener = ReflectionHelpers.getField(probes.get(1), "mOnVideoSizeChangedListener");
        sizeListener.onVideoSizeChanged(probes.get(1), 1280, 720);
        // Every probe must end released, in the END state, including the one that could not open
        // the file.
        for (MediaPlayer probe : probes) {
            assertEquals(ShadowMediaPlayer.State.END, shadowOf(probe).getState());
        }
    }

    @Test
    public void aReturnFromThePopUpSavesTheVideoItPlays() {
        // Preset to "resume", as the dialog's checkbox would store it.
        new AppSettings(app).setResumeMode("resume");
        HDMXPlayerPlayer p = play(1);
        idleFor(4000);
        ShadowSettings.setCanDrawOverlays(true);
        // With overlays allowed, this menu item starts the floating service. Its recorded intent
        // is used to build and start the service.
        p.onMenuItemClick(new RoboMenuItem(R.id.action_others));
        HDMXPlayerFloatingService service = Robolectric.buildService(HDMXPlayerFloatingService.class, shadowOf(p).getNextStartedService())
                .create().startCommand(0, 1).get();
        idleFor(2000);
        service.backToActivityButton.performClick();
        // `returnToPlayer` is a static flag. It is reset here so it does not carry into later
        // tests.
        HDMXPlayerFloatingService.returnToPlayer = false;
        HDMXPlayerPlayer back = open(shadowOf(app).getNextStartedActivity()).get();
        assertEquals("beta", back.titleText.getText().toString());
        idleFor(3000);
        back.onBackPressed();
        // 4 s before the pop-up, 2 s in it and 3 s after returning add up to 9000 ms, within 200
        // ms. The position therefore survives both hand-overs.
        assertEquals(9000, history(beta.getAbsolutePath()).position, 200);
        // alpha was never played in this test, so it must have no history entry.
        assertEquals(null, history(alpha.getAbsolutePath()));
    }

    @Test
    public void theScreenshotButtonWritesAJpeg() {
        HDMXPlayerPlayer p = play(0);
        p.screenshotButton.performClick();
        // Screenshots go to the "Foldername" directory under external storage. Exactly one
        // non-empty .jpg is expected, along with the toast.
        File[] shots = new File(Environment.getExternalStorageDirectory(), "Foldername").listFiles();
        assertEquals(1, shots.length);
        assertTrue(shots[0].getName().endsWith(".jpg") && shots[0].length() > 0);
        assertEquals("Screenshot saved..!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theMenuOpensTheEqualizerAndThePopUpWhenDrawingOverAppsIsAllowed() {
        HDMXPlayerPlayer p = play(0);
        // The audio item places the equalizer fragment in the player's root layout.
        p.onMenuItemClick(new RoboMenuItem(R.id.action_audio));
        idleFor(0);
        EqualizerFragment equalizer = (EqualizerFragment) p.getSupportFragmentManager().findFragmentById(R.id.rl_player_root);
        // The engine's session id must be non-zero, and the equalizer must receive that same id.
        assertTrue(p.exoPlayer.audioSessionId != 0);
        assertEquals(p.exoPlayer.audioSessionId, equalizer.audioSessionId);

        // Without the overlay permission, the menu opens the overlay permission settings screen
        // instead of starting the service.
        ShadowSettings.setCanDrawOverlays(false);
        p.onMenuItemClick(new RoboMenuItem(R.id.action_others));
        assertEquals("android.settings.action.MANAGE_OVERLAY_PERMISSION", shadowOf(p).getNextStartedActivity().getAction());

        idleFor(4000);
        ShadowSettings.setCanDrawOverlays(true);
        p.onMenuItemClick(new RoboMenuItem(R.id.action_others));
        Intent service = shadowOf(p).getNextStartedService();
        assertNotNull(service);
        // The service receives the path, the current position under the key "video_duration", and
        // the list index under "v_position". The player then finishes.
        assertEquals(alpha.getAbsolutePath(), service.getStringExtra("video_url"));
        assertEquals(p.exoPlayer.getCurrentPosition(), service.getLongExtra("video_duration", 0));
        assertEquals(0, service.getIntExtra("v_position", -1));
        assertTrue(p.isFinishing());
    }
}
