/*
 * Plays a video in a small overlay window drawn above other apps, and runs as a started service.
 * onCreate builds the overlay window and adds it. Each onStartCommand reads the video path and
 * positions from the intent, looks up the controls, builds a new player, and wires the buttons,
 * seek bars and listeners, each of which receives the service itself. Helper classes reach the
 * state through public fields and static accessors. Closing the pop-up, or returning to the full
 * player, saves the position to the history database and stops the service; onDestroy then removes
 * the window and releases the player.
 */
package garnotix.video.player.videoplayer.classes;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import garnotix.video.player.videoplayer.R;
import garnotix.video.player.videoplayer.activity.HDMXPlayerPlayer;
import garnotix.video.player.videoplayer.db.HDMXPlayerDbModel;

import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;

import java.io.File;

import unnamed.PlayerFactory;
import unnamed.AdaptiveTrackFactory;
import unnamed.PopUpPlayerListener;
import unnamed.PopUpSeekListener;
import unnamed.HideControlsTask;
import unnamed.VideoPlayerEngine;
import unnamed.FloatingTouchListener;
import unnamed.VolumeSeekListener;
import unnamed.FloatingLayoutListener;
import unnamed.TrackSelectorBase;
import unnamed.ExtractorFactory;
import unnamed.AppSettings;
import unnamed.PlatformUtil;
import unnamed.VideoHistoryDb;
import unnamed.MessageHelper;
import unnamed.DataSourceProvider;
import unnamed.LoadControlBuilder;
import unnamed.ExtractorSource;
import unnamed.BandwidthEstimator;
import unnamed.DataSourceFactoryImpl;

public class HDMXPlayerFloatingService extends Service {

    public ImageView playButton, pauseButton, closeButton, backToActivityButton, screenSizeButton;

    public WindowManager windowManager;

    public View rootView;
    public RelativeLayout rootContainer;
    public RelativeLayout controlLayout;
    /**
     * Shared window params. ScreenSizeClickListener changes their width and applies them with
     * updateViewLayout.
     */
    public WindowManager.LayoutParams layoutParams;

    /**
     * Width of the collapsed pop-up in pixels. onStartCommand sets it from the measured width, and
     * collapsing puts the window, frame and root container back to it.
     */
    public int floatingWidth;
    public PlayerView playerView;
    public VideoPlayerEngine player;
    public VideoHistoryDb dbHelper;
    public FrameLayout floatingFrame;
    public SeekBar seekBar, volumeSeekBar;
    public AudioManager audioManager;
    public AppSettings prefs;
    /**
     * The last percentage computed by savePlaybackPosition, kept in this field as well as written
     * to the database.
     */
    public int progressPercent;
    public String videoUrl;
    public TrackSelectorBase trackSelector;
    public TextView nameText;
    public DataSourceProvider.Factory dataSourceFactory;
    public LinearLayout volumeLayout;
    /**
     * Static, so it outlives this service instance. It is set to true when the user returns to the
     * full player.
     */
    public static boolean returnToPlayer;
    /**
     * True while the pop-up spans the screen width. ScreenSizeClickListener toggles it.
     */
    public boolean expanded;
    public long videoDuration;
    /**
     * Read from the "v_position" extra, default 0, and handed back to the player activity when
     * returning.
     */
    public int startPosition;
    public long lastPosition;
    public int currentVolume;

    /**
     * Static accessors through which helper classes that receive the service reach its views,
     * player and state.
     */
    public static VideoPlayerEngine getPlayer(HDMXPlayerFloatingService service) {
        return service.player;
    }

    public static SeekBar getSeekBar(HDMXPlayerFloatingService service) {
        return service.seekBar;
    }

    public static WindowManager getWindowManager(HDMXPlayerFloatingService service) {
        return service.windowManager;
    }

    public static AudioManager getAudioManager(HDMXPlayerFloatingService service) {
        return service.audioManager;
    }

    public static int getFloatingWidth(HDMXPlayerFloatingService service) {
        return service.floatingWidth;
    }

    public static ImageView getPlayButton(HDMXPlayerFloatingService service) {
        return service.playButton;
    }

    public static ImageView getPauseButton(HDMXPlayerFloatingService service) {
        return service.pauseButton;
    }

    public static FrameLayout getFloatingFrame(HDMXPlayerFloatingService service) {
        return service.floatingFrame;
    }

    public static RelativeLayout getRootContainer(HDMXPlayerFloatingService service) {
        return service.rootContainer;
    }

    public static void savePlaybackState(HDMXPlayerFloatingService service) {
        service.savePlaybackPosition();
    }

    public static int getStartPosition(HDMXPlayerFloatingService service) {
        return service.startPosition;
    }

    public static Runnable getControlsHider(HDMXPlayerFloatingService service) {
        return service.controlsHider;
    }

    public static long getLastPosition(HDMXPlayerFloatingService service) {
        return service.lastPosition;
    }

    public static WindowManager.LayoutParams getLayoutParams(HDMXPlayerFloatingService service) {
        return service.layoutParams;
    }

    /**
     * True only when the control row is VISIBLE. INVISIBLE and GONE both count as hidden.
     */
    public static boolean areControlsVisible(HDMXPlayerFloatingService service) {
        return service.controlLayout.getVisibility() != View.GONE && service.controlLayout.getVisibility() == View.VISIBLE;
    }

    public static RelativeLayout getControlLayout(HDMXPlayerFloatingService service) {
        return service.controlLayout;
    }

    public static boolean isExpanded(HDMXPlayerFloatingService service) {
        return service.expanded;
    }

    public static LinearLayout getVolumeLayout(HDMXPlayerFloatingService service) {
        return service.volumeLayout;
    }

    public static View getRootView(HDMXPlayerFloatingService service) {
        return service.rootView;
    }


    @SuppressLint("WrongConstant")
    @Override
    public void onCreate() {
        super.onCreate();
        try {
            dbHelper = new VideoHistoryDb(getApplicationContext());
            prefs = new AppSettings(getApplicationContext());
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            int screenWidth;
            int screenHeight;
            try {
                WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                DisplayMetrics metrics = new DisplayMetrics();
                if (windowManager != null) {
                    windowManager.getDefaultDisplay().getMetrics(metrics);
                }
                screenWidth = metrics.widthPixels;
                screenHeight = metrics.heightPixels;
            } catch (Exception e) {
                e.printStackTrace();
                MessageHelper.show(getApplicationContext(), "Some Error Occurs");
            }
            // Marks the pop-up as active in settings. onDestroy clears the flag.
            prefs.setFloatingActive(true);


            rootView = LayoutInflater.from(this).inflate(R.layout.floating_service_layout, null);//inflate floating service layout

            // Below Android O the window uses TYPE_PHONE; from O on, windows drawn over other apps
            // must use TYPE_APPLICATION_OVERLAY. FLAG_NOT_FOCUSABLE lets key input go to the
            // window underneath, and TRANSLUCENT allows transparent pixels.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {

                layoutParams = new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.TYPE_PHONE,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                        PixelFormat.TRANSLUCENT
                );

            } else {

                layoutParams = new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                        PixelFormat.TRANSLUCENT
                );

            }
            layoutParams.gravity = Gravity.TOP | Gravity.LEFT;//set gravity of layout
            // With TOP and LEFT gravity, x and y are pixel offsets from the top-left corner of the
            // screen.
            layoutParams.x = 0;
            layoutParams.y = 100;//set first position of layout

            windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);//define the windowManager
            // If no WindowManager is returned, the view is never added. onDestroy then skips
            // removeView, because the view has no parent.
            if (windowManager != null) {
                windowManager.addView(rootView,layoutParams);
            }

            rootView.findViewById(R.id.root_container).setOnTouchListener(new FloatingTouchListener(this));//find and set onTouchListener
        } catch (Exception e) {
            // Any failure in this setup, such as addView being refused, is logged and reported
            // through MessageHelper. The service keeps running.
            e.printStackTrace();
            MessageHelper.show(getApplicationContext(),"Some error occurs");
        }

    }


    /**
     * Returns null, so the service cannot be bound and is only started.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    @SuppressLint("WrongConstant")
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Adds a FloatingLayoutListener that is handed the service. The view tree calls it after
        // layout passes.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new FloatingLayoutListener(this));

        // Takes the width from the last measure pass, which is 0 if the window has not been
        // measured yet. setFloatingWidth lets other code replace it.
        floatingWidth = rootView.getMeasuredWidth();

        prefs.setFloatingActive(true);
        // Extras are read only when the intent carries some, so a start without extras keeps the
        // previous path and positions.
        if (intent != null && intent.getExtras() != null) {
            videoUrl = intent.getStringExtra("video_url");
            videoDuration = intent.getLongExtra("video_duration", 0);
            startPosition = intent.getIntExtra("v_position", 0);
        }


        // The views are looked up again on every start. They all belong to the single rootView
        // built in onCreate.
        floatingFrame = rootView.findViewById(R.id.fl_floating);
        playerView = rootView.findViewById(R.id.exo_popUp_playerView);
        controlLayout = rootView.findViewById(R.id.rl_control_popUp);
        rootContainer = rootView.findViewById(R.id.root_container);
        backToActivityButton = rootView.findViewById(R.id.img_backToActivity_popUp);
        screenSizeButton = rootView.findViewById(R.id.img_screenSize_popUp);
        playButton = rootView.findViewById(R.id.img_play_popUp);
        pauseButton = rootView.findViewById(R.id.img_pause_popUp);
        closeButton = rootView.findViewById(R.id.img_close_popUp);
        nameText = rootView.findViewById(R.id.tv_floating_name);
        seekBar = rootView.findViewById(R.id.seek_popUp);
        volumeSeekBar = rootView.findViewById(R.id.seek_volume_popUp);
        volumeLayout = rootView.findViewById(R.id.ll_volume_seek);

        try {
            volumeSeekBar.setOnSeekBarChangeListener(new VolumeSeekListener(this));

            // The volume bar starts at the current music-stream volume. At volume 0, its progress
            // stays as the layout set it.
            if (audioManager != null) {
                currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            }
            if (currentVolume > 0) {
                volumeSeekBar.setProgress(currentVolume);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Shows the file-name part of the path, e.g. "/sdcard/Movies/a.mp4" gives "a.mp4". A
            // null videoUrl throws here, and the outer catch then skips all player setup.
            nameText.setText(new File(videoUrl).getName());
            // Track selection adapts using a bandwidth estimate. The data source factory gets its
            // own BandwidthEstimator and a user agent built by PlatformUtil.
            trackSelector = new DefaultTrackSelector(new AdaptiveTrackFactory.Builder(new BandwidthEstimator()));

            dataSourceFactory = new DataSourceFactoryImpl(getApplicationContext(), PlatformUtil.userAgent(getApplicationContext(), "SongShakes"), new BandwidthEstimator());
            PlayerFactory.checkArgument(true);
            PlayerFactory.checkArgument(true);
            LoadControlBuilder.checkAtLeast(2500, 0, "bufferForPlaybackMs", "0");
            LoadControlBuilder.checkAtLeast(5000, 0, "bufferForPlaybackAfterRebufferMs", "0");
            LoadControlBuilder.checkAtLeast(15000, 2500, "minBufferMs", "bufferForPlaybackMs");
            LoadControlBuilder.checkAtLeast(15000, 5000, "minBufferMs", "bufferForPlaybackAfterRebufferMs");
            LoadControlBuilder.checkAtLeast(50000, 15000, "maxBufferMs", "minBufferMs");


            Uri videoUri = Uri.parse(videoUrl);

            // A start while the pop-up already plays replaces its player, so the old one is
            // released first.
            if (player != null) {
                player.release();
            }
           // Every start builds a new player with the current track selector, and the player is
           // attached to the view below.
           player = PlayerFactory.newPlayer(this, trackSelector);


            playerView.setPlayer(player);//set the player in player view

            PlayerFactory.checkState(true);
            player.prepare(new ExtractorSource(videoUri, dataSourceFactory, new ExtractorFactory(), -1, null, 1048576, null), true, false);

            player.seekTo(videoDuration);

            // The player starts once it is ready, so the pop-up plays without a tap.
            player.core.setPlayWhenReady(true);

            try {
                if (player != null){

                    // PopUpPlayerListener is handed the service and is added to the underlying
                    // core player.
                    player.core.addListener(new PopUpPlayerListener(this));

                }

                // The seek bar listener is set even when player is null.
                seekBar.setOnSeekBarChangeListener(new PopUpSeekListener(this));

            }  catch (Exception e) {
                e.printStackTrace();
                MessageHelper.show(getApplicationContext(),"some error Occurs");
            }


        } catch (Exception e) {
            // If player setup fails, the failure is logged and reported. The button listeners
            // below are still attached, and the play and pause handlers do nothing while player is
            // null.
            e.printStackTrace();
            MessageHelper.show(getApplicationContext(), "some error Occurs");
        }


        playButton.setOnClickListener(new PlayClickListener(this));

        screenSizeButton.setOnClickListener(new ScreenSizeClickListener(this));

        backToActivityButton.setOnClickListener(new BackToActivityClickListener(this));

        pauseButton.setOnClickListener(new PauseClickListener(this));

        closeButton.setOnClickListener(new CloseClickListener(this));

        // The controls start hidden, so areControlsVisible returns false until something shows
        // them.
        controlLayout.setVisibility(View.GONE);

        // START_NOT_STICKY: if the system kills the service, it is not recreated unless new start
        // requests are pending.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // The active flag is cleared first, so settings stop reporting the pop-up as shown
            // even if a later step throws.
            prefs.setFloatingActive(false);

            // A window that addView failed to add has no parent, and removing it would throw
            // before the player is released.
            if (rootView != null && rootView.getParent() != null) {
                windowManager.removeView(rootView);
            }

            // Releasing the player frees its resources. Clearing the fields means later code sees
            // no player.
            if (player != null) {
                player.release();
                player = null;
                trackSelector = null;
            }

        } catch (Exception e) {
            e.printStackTrace();
            MessageHelper.show(getApplicationContext(),"Some error Occurs");
        }

    }

    /**
     * Built once per service instance and handed out through getControlsHider, so every caller
     * gets the same Runnable.
     */
    public Runnable controlsHider = new HideControlsTask(this);

    /**
     * Stores the current position and percentage in the history database. It updates the record
     * for videoUrl if one exists and adds a new one otherwise. Errors, such as a null player, are
     * logged and reported rather than thrown.
     */
    public final void savePlaybackPosition() {

        try {

            progressPercent = calculatePercent(player.getCurrentPosition(), player.getDuration());

            // Filled in only when a matching record is found; otherwise it goes unused.
            HDMXPlayerDbModel dbModel = new HDMXPlayerDbModel();
            boolean exists = false;
            for (HDMXPlayerDbModel model : dbHelper.getAllVideos()) {
                if (model.filePath == null)
                    continue;
                // The first record whose path equals videoUrl wins. Records with a null path are
                // skipped.
                if (model.filePath.equals(videoUrl)) {
                    exists = true;
                    dbModel.filePath = videoUrl;
                    dbModel.position = player.getCurrentPosition();
                    dbModel.id = model.id;
                    dbModel.progress = progressPercent;
                    break;
                }
            }
            if (exists) {
                dbHelper.updateRecord(dbModel);
            } else {
                dbHelper.addRecord(videoUrl, player.getCurrentPosition(), progressPercent);
            }

        } catch (Exception e) {
            e.printStackTrace();
            MessageHelper.show(getApplicationContext(),"Some error Occurs");
        }

    }

    /**
     * Converts both times to whole seconds before dividing, then truncates the percentage. For
     * example, 90500 ms of 181000 ms gives 90 / 181 = 0.497, times 100 is 49.7, returned as 49. If
     * the total is under 1000 ms, the divisor is 0. With a position under a second as well, the
     * result is NaN, which becomes 0; otherwise it is Infinity, which becomes Integer.MAX_VALUE.
     */
    public int calculatePercent(long currentVideoPosition, long totalDuration) {

        Double percent = 0.0;
        int video_complete_time = (int) (currentVideoPosition / 1000);
        int video_total_time = (int) (totalDuration / 1000);

        percent = (((double) video_complete_time / video_total_time) * 100);

        return percent.intValue();
    }

    /**
     * These setters return the value they store, so callers can use them as expressions.
     */
    public static int setFloatingWidth(HDMXPlayerFloatingService service, int width) {
        service.floatingWidth = width;
        return width;
    }

    public static long setLastPosition(HDMXPlayerFloatingService service, long position) {
        service.lastPosition = position;
        return position;
    }

    public static boolean setExpanded(HDMXPlayerFloatingService service, boolean value) {
        service.expanded = value;
        return value;
    }

    public static class PlayClickListener implements View.OnClickListener {
        public final HDMXPlayerFloatingService service;

        public PlayClickListener(HDMXPlayerFloatingService service) {
            this.service = service;
        }

        @Override
        @SuppressLint({"WrongConstant"})
        public void onClick(View view) {
            // Acts only when a player exists and is paused. It hides play and shows pause.
            if (HDMXPlayerFloatingService.getPlayer(service) != null) {
                if (!HDMXPlayerFloatingService.getPlayer(service).getPlayWhenReady()) {
                    HDMXPlayerFloatingService.getPlayer(service).core.setPlayWhenReady(true);
                    HDMXPlayerFloatingService.getPlayButton(service).setVisibility(View.GONE);
                    HDMXPlayerFloatingService.getPauseButton(service).setVisibility(View.VISIBLE);
                }
            }
        }
    }

    public static class ScreenSizeClickListener implements View.OnClickListener {
        public final HDMXPlayerFloatingService service;

        public ScreenSizeClickListener(HDMXPlayerFloatingService service) {
            this.service = service;
        }

        @Override
        @SuppressLint({"WrongConstant"})
        public void onClick(View view) {
            // Collapse hides the volume row and puts the window, frame and root container back to
            // floatingWidth. The window needs updateViewLayout because the WindowManager holds it,
            // while the inner views take new layout params directly.
            if (HDMXPlayerFloatingService.isExpanded(this.service)) {
                HDMXPlayerFloatingService.getVolumeLayout(this.service).setVisibility(View.GONE);
                HDMXPlayerFloatingService.getLayoutParams(this.service).width = HDMXPlayerFloatingService.getFloatingWidth(this.service);
                HDMXPlayerFloatingService.getWindowManager(this.service).updateViewLayout(HDMXPlayerFloatingService.getRootView(this.service), HDMXPlayerFloatingService.getLayoutParams(this.service));
                ViewGroup.LayoutParams frameParams = HDMXPlayerFloatingService.getFloatingFrame(this.service).getLayoutParams();
                frameParams.width = HDMXPlayerFloatingService.getFloatingWidth(this.service);
                HDMXPlayerFloatingService.getFloatingFrame(this.service).setLayoutParams(frameParams);
                ViewGroup.LayoutParams rootContainerParams = HDMXPlayerFloatingService.getRootContainer(this.service).getLayoutParams();
                rootContainerParams.width = HDMXPlayerFloatingService.getFloatingWidth(this.service);
                HDMXPlayerFloatingService.getRootContainer(this.service).setLayoutParams(rootContainerParams);
                HDMXPlayerFloatingService.setExpanded(this.service, false);
                return;
            }
            // Expand: shows the volume row and sets all three widths to MATCH_PARENT, so the window
            // spans the screen.
            HDMXPlayerFloatingService.getVolumeLayout(this.service).setVisibility(View.VISIBLE);
            HDMXPlayerFloatingService.getLayoutParams(this.service).width = ViewGroup.LayoutParams.MATCH_PARENT;
            HDMXPlayerFloatingService.getWindowManager(this.service).updateViewLayout(HDMXPlayerFloatingService.getRootView(this.service), HDMXPlayerFloatingService.getLayoutParams(this.service));
            ViewGroup.LayoutParams frameParams = HDMXPlayerFloatingService.getFloatingFrame(this.service).getLayoutParams();
            frameParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            HDMXPlayerFloatingService.getFloatingFrame(this.service).setLayoutParams(frameParams);
            ViewGroup.LayoutParams rootContainerParams = HDMXPlayerFloatingService.getRootContainer(this.service).getLayoutParams();
            rootContainerParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            HDMXPlayerFloatingService.getRootContainer(this.service).setLayoutParams(rootContainerParams);
            HDMXPlayerFloatingService.setExpanded(this.service, true);
        }
    }

    public static class BackToActivityClickListener implements View.OnClickListener {
        public final HDMXPlayerFloatingService service;

        public BackToActivityClickListener(HDMXPlayerFloatingService service) {
            this.service = service;
        }

        @Override
        @SuppressLint({"WrongConstant"})
        public void onClick(View view) {
            // The flag is static, so it still reads true after stopSelf destroys this instance.
            HDMXPlayerFloatingService.returnToPlayer = true;
            // Saves before stopping, because stopSelf leads to onDestroy, which releases the
            // player that the save reads from.
            HDMXPlayerFloatingService.savePlaybackState(this.service);
            Intent intent = new Intent(this.service.getApplicationContext(), HDMXPlayerPlayer.class);
            intent.putExtra("FROM", "popUp");
            intent.putExtra("video_position_service", HDMXPlayerFloatingService.getStartPosition(this.service));
            // NEW_TASK is required to start an activity from a service context. CLEAR_TASK clears
            // any existing task for it, so the player opens as the new root.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            this.service.startActivity(intent);
            this.service.stopSelf();
        }
    }

    public static class PauseClickListener implements View.OnClickListener {
        public final HDMXPlayerFloatingService service;

        public PauseClickListener(HDMXPlayerFloatingService service) {
            this.service = service;
        }

        @Override
        @SuppressLint({"WrongConstant"})
        public void onClick(View view) {
            // Acts only when a player exists and is playing. It shows play and hides pause.
            if (HDMXPlayerFloatingService.getPlayer(service) != null) {
                if (HDMXPlayerFloatingService.getPlayer(service).getPlayWhenReady()) {
                    HDMXPlayerFloatingService.getPlayer(service).core.setPlayWhenReady(false);
                    HDMXPlayerFloatingService.getPlayButton(service).setVisibility(View.VISIBLE);
                    HDMXPlayerFloatingService.getPauseButton(service).setVisibility(View.GONE);
                }
            }
        }
    }

    public static class CloseClickListener implements View.OnClickListener {
        public final HDMXPlayerFloatingService service;

        public CloseClickListener(HDMXPlayerFloatingService service) {
            this.service = service;
        }

        @Override
        public void onClick(View view) {
            // Saves the position before stopSelf, which leads to onDestroy removing the window and
            // releasing the player.
            HDMXPlayerFloatingService.savePlaybackState(this.service);
            this.service.stopSelf();
        }
    }
}
