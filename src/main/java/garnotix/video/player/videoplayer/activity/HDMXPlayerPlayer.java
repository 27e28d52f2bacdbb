/*
 * Plays video full screen, either one file opened from outside or a list of entries. The list
 * comes from an intent, from the pop-up service or from the last saved session. readIntentExtras
 * picks the source, and initPlayer builds the engine and media sources in onStart or onResume.
 * releasePlayer discards the engine in onPause or onStop but keeps the window, position and play
 * state for the next build. On a fresh build, handleResumeChoice consults the history database,
 * then starts, resumes or asks through the resume dialog. Touch gestures change brightness,
 * volume, position and control visibility.
 */
package garnotix.video.player.videoplayer.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import garnotix.video.player.videoplayer.Splash.Activity.SecondStart_Activity;
import garnotix.video.player.videoplayer.classes.HDMXPlayerFloatingService;
import garnotix.video.player.videoplayer.db.HDMXPlayerDbModel;
import garnotix.video.player.videoplayer.fragment.HDMXPlayerResumeDialog;

import com.bullhead.equalizer.EqualizerFragment;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.regex.Pattern;

import unnamed.HideControlsTask;
import unnamed.OrientationSensorListener;
import unnamed.StringUtils;
import unnamed.ControlsFadeTask;
import unnamed.PlayerFactory;
import unnamed.AdaptiveTrackFactory;
import unnamed.PlayerMessageBuilder;
import unnamed.MediaRenderer;
import unnamed.VideoPlayerEngine;
import unnamed.ExtractorFactory;
import unnamed.AppSettings;
import unnamed.PlatformUtil;
import unnamed.VideoHistoryDb;
import unnamed.RendererInfo;
import unnamed.ConcatenatedSource;
import unnamed.MessageHelper;
import unnamed.DataSourceProvider;
import unnamed.LoadControlBuilder;
import unnamed.SeekBarListener;
import unnamed.ExtractorSource;
import unnamed.ScaleHideTask;
import unnamed.BandwidthEstimator;
import unnamed.VideoSizeListener;
import unnamed.PlaybackStateListener;
import unnamed.VideoSource;
import unnamed.DataSourceFactoryImpl;
import unnamed.AudioFocusListener;
import unnamed.RenderedFrameListener;

/**
 * Serves as the player view's touch listener, the popup menu's item listener and both
 * resume-dialog callbacks. onClicked(View) receives taps on the dialog's options and checkbox, and
 * onClicked(String) is the dismiss path. Listener and task objects are constructed with this
 * activity, and the public fields and static accessors below expose the state they share.
 */
public class HDMXPlayerPlayer extends AppCompatActivity implements View.OnTouchListener, PopupMenu.OnMenuItemClickListener, HDMXPlayerResumeDialog.ResumeDialogListener, HDMXPlayerResumeDialog.ResumeDialogListenerDismiss {

    /**
     * Follows the resume dialog's checkbox. It is read only when an option is tapped, and if true
     * that option is stored as the permanent resume mode.
     */
    public boolean rememberResume;
    public int orientation;
    /**
     * Set by playNext and previousTrack just before they seek, and cleared again by resumePlayback
     * when it consumes the jump.
     */
    public boolean seekingNext;
    public String orientationSetting;
    /**
     * Holds the history record's progress value, not a time. handleResumeChoice only checks
     * whether it lies strictly between 0 and 100.
     */
    public long resumePosition;
    public PlayerView playerView;
    public boolean isLocalVideo;
    public ProgressBar loadingBar;
    public boolean isPopUp;
    public RelativeLayout rootLayout;
    public boolean autoOrientation;
    public float screenHeight;
    public boolean orientationChanging;
    /**
     * Set when the overlay-permission screen is opened, so that onResume re-checks the permission
     * once on return.
     */
    public boolean overlayPending;
    public SeekBar seekBar;
    public boolean resumeRequested;
    public AppSettings settings;
    /**
     * Marks that the dialog's start option was tapped, so the dismiss handler does not seek a
     * second time.
     */
    public boolean restartRequested;
    public boolean playWhenReady;
    public boolean controlsLocked;
    public VideoPlayerEngine exoPlayer;
    public AudioManager audioManager;
    public DefaultTrackSelector trackSelector;
    public int audioSessionId;
    public TextView scaleText;
    public ProgressBar brightnessBar;
    public TextView volumeText;
    public LinearLayout brightnessContainer;
    public TextView positionText;
    public LinearLayout brightnessCenter;
    public TextView titleText;
    public TextView brightnessText;
    public TextView durationText;
    /**
     * At most one of this flag and isVolumeGesture turns on per gesture. Both are cleared on each
     * ACTION_DOWN.
     */
    public boolean isBrightnessGesture;
    public String localPath;
    public boolean isVolumeGesture;
    /**
     * System brightness read in onCreate, with 0 when the setting is missing. It seeds the
     * brightness bar.
     */
    public int savedBrightness;
    public String videoUrl;
    public long startPosition;
    public LinearLayout volumeCenterLayout;
    /**
     * Written only through setSeekMode. savePlaybackState stores it as the record's third value,
     * which handleResumeChoice later reads back as a progress between 0 and 100.
     */
    public int seekMode;
    public ProgressBar volumeBar;
    /**
     * The entry whose history savePlaybackState writes. readIntentExtras sets it together with
     * playlistIndex, and removeInvalidItems shifts both together. playNext and previousTrack move
     * only playlistIndex.
     */
    public int currentIndex;
    public DataSourceProvider.Factory dataSourceProvider;
    public int playlistIndex;
    public VideoHistoryDb dbHelper;
    /**
     * Together with savedWindowIndex, this is what releasePlayer leaves for the next initPlayer. A
     * window index of -1 means nothing was saved, so initPlayer takes the fresh-start path through
     * handleResumeChoice.
     */
    public long savedPosition;
    public int savedWindowIndex;
    /**
     * Equal to touchDownX at ACTION_DOWN. The move handler measures gesture distance from this
     * copy, while deltaX is measured from touchDownX.
     */
    public float touchStartX;
    public int screenWidth;
    public float touchStartY;
    public Point screenSize;
    public AlertDialog errorDialog;
    /**
     * Wall-clock milliseconds of the last ACTION_DOWN. ACTION_UP subtracts it to tell a tap under
     * 150 ms from a press.
     */
    public long touchDownTime;
    /**
     * Brightness on a 0 to 255 scale, captured once when a brightness gesture starts. Each move
     * then applies its delta to this fixed start value.
     */
    public float brightnessLevel;
    public float touchUpX;
    /**
     * Music-stream volume captured when a volume gesture starts, so each move is applied relative
     * to the starting level rather than accumulating.
     */
    public int volumeLevel;
    public float touchUpY;
    public Handler uiHandler;
    public Bitmap screenshotBitmap;
    public Handler hideHandler;
    public ImageButton fullscreenButton;
    public ImageButton screenshotButton;
    public ImageButton lockButtonControls;
    public ImageButton nextButton;
    public ImageButton orientationButton;
    public ImageButton pauseButton;
    public ImageButton playButton;
    public ImageButton prevButton;
    public ImageButton unlockButton;
    public ImageView volumeIcon;
    /**
     * Movement since ACTION_DOWN, rounded up to whole pixels. The gesture start test compares
     * their magnitudes to decide the drag is mostly vertical.
     */
    public long deltaX;
    public ImageView backButton;
    public long deltaY;
    public ImageView moreButton;
    public Display display;
    public float touchDownX;
    /**
     * Snapshot of all history rows taken by savePlaybackState; historyRecords is the snapshot
     * handleResumeChoice searches.
     */
    public ArrayList<HDMXPlayerDbModel> savedRecords;
    public float touchDownY;
    public ArrayList<HDMXPlayerDbModel> historyRecords;
    public ArrayList<HDMXPlayerDbModel> playlist;
    public OrientationSensorListener sensorListener;
    /**
     * Id of the history record matching the current video, or 0 when findPositionByUrl finds none.
     * getSavedPosition reads the record with this id.
     */
    public int recordIndex;
    public LinearLayout controlsLayout;
    public boolean isBrightnessSide;
    public LinearLayout topLayout;
    public boolean isVolumeSide;
    public LinearLayout volumeContainer;
    public String logTag = "zzz";
    public int pendingIndex = -1;
    public AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioFocusListener(this);
    public boolean resumeLast = false;
    public boolean isPrivateList = false;
    /**
     * elapsedRealtime of the previous tap. Starting at 0 means the first tap normally takes the
     * branch for taps more than 2 s apart.
     */
    public long lastTapTime = 0L;
    /**
     * Counter stepped by the fullscreen button and interpreted by applyScaleMode. Modes 1 to 3 are
     * kept, and 4 or any other value resets it to 0.
     */
    public int scaleMode = 0;
    /**
     * 1 requests portrait and 0 landscape in applyOrientationSetting. The initial -1 leaves the
     * requested orientation untouched.
     */
    public int orientationMode = -1;
    public Runnable hideControlsTask = new HideControlsTask(this);

    /**
     * Each static helper from here on reads or writes one field of the given player, or forwards
     * one call to it. The setters return the value they stored, so a caller can use the assignment
     * as an expression.
     */
    public static void showPlayErrorFor(HDMXPlayerPlayer player) {
        player.showPlayError();
    }

    public static int getPendingIndex(HDMXPlayerPlayer player) {
        return player.pendingIndex;
    }

    public static AlertDialog getErrorDialog(HDMXPlayerPlayer player) {
        return player.errorDialog;
    }

    public static TextView getDurationText(HDMXPlayerPlayer player) {
        return player.durationText;
    }

    public static Runnable getHideControlsTask(HDMXPlayerPlayer player) {
        return player.hideControlsTask;
    }

    public static boolean isControlsLocked(HDMXPlayerPlayer player) {
        return player.controlsLocked;
    }

    public static boolean isOrientationChanging(HDMXPlayerPlayer player) {
        return player.orientationChanging;
    }

    public static LinearLayout getControlsLayout(HDMXPlayerPlayer player) {
        return player.controlsLayout;
    }

    public static VideoPlayerEngine getExoPlayer(HDMXPlayerPlayer player) {
        return player.exoPlayer;
    }

    public static SeekBar getSeekBar(HDMXPlayerPlayer player) {
        return player.seekBar;
    }

    public static LinearLayout getTopLayout(HDMXPlayerPlayer player) {
        return player.topLayout;
    }

    public static ImageButton getOrientationButton(HDMXPlayerPlayer player) {
        return player.orientationButton;
    }

    public static int setPendingIndex(HDMXPlayerPlayer player, int index) {
        player.pendingIndex = index;
        return index;
    }

    public static int setAudioSessionId(HDMXPlayerPlayer player, int i) {
        player.audioSessionId = i;
        return i;
    }

    public static int setSeekMode(HDMXPlayerPlayer player, int i) {
        player.seekMode = i;
        return i;
    }

    /**
     * Moves to the next playlist window only when a playlist and an engine exist and the current
     * index is not already the last one. Otherwise it does nothing.
     */
    public static void playNext(HDMXPlayerPlayer player) {
        if (player.playlist != null) {
            if (player.exoPlayer != null) {
                if (player.playlistIndex < player.playlist.size() - 1) {
                    // The leaving video's position must be written before the index changes,
                    // because savePlaybackState looks up the entry by currentIndex.
                    player.savePlaybackState();
                    player.seekingNext = true;
                    // The seek uses the same sentinel position that onCreate stores in
                    // savedPosition, and pauses the engine. handleResumeChoice then decides where
                    // in the new window to start and resumes play.
                    player.exoPlayer.seekTo(player.playlistIndex + 1, -9223372036854775807L);
                    player.exoPlayer.core.setPlayWhenReady(false);
                    // The index advances after the seek because handleResumeChoice reads
                    // playlistIndex to find the history record of the new entry.
                    player.playlistIndex++;
                    player.handleResumeChoice();
                }
                return;
            }
        }
    }

    public static Bitmap getScreenshot(HDMXPlayerPlayer player) {
        return player.screenshotBitmap;
    }

    public static RelativeLayout getRootLayout(HDMXPlayerPlayer player) {
        return player.rootLayout;
    }

    public static int getScaleMode(HDMXPlayerPlayer player) {
        return player.scaleMode;
    }

    public static AppSettings getSettings(HDMXPlayerPlayer player) {
        return player.settings;
    }

    public static void updateOrientation(HDMXPlayerPlayer player) {
        player.orientation = player.getResources().getConfiguration().orientation;
    }

    public static int getOrientation(HDMXPlayerPlayer player) {
        return player.orientation;
    }

    public static PlayerView getPlayerView(HDMXPlayerPlayer player) {
        return player.playerView;
    }

    public static ImageButton getUnlockButton(HDMXPlayerPlayer player) {
        return player.unlockButton;
    }

    public static ImageButton getLockButton(HDMXPlayerPlayer player) {
        return player.lockButtonControls;
    }

    public static TextView getScaleText(HDMXPlayerPlayer player) {
        return player.scaleText;
    }

    /**
     * Reads the stored orientation setting, compared ignoring case. "automatic" only sets
     * autoOrientation. "landscape" requests an orientation according to orientationMode. Any other
     * value changes nothing.
     */
    public static void applyOrientationSetting(HDMXPlayerPlayer player) {
        player.orientationSetting = player.settings.getOrientationSetting();
        if (player.orientationSetting.equalsIgnoreCase("automatic")) {
            player.autoOrientation = true;
        } else if (player.orientationSetting.equalsIgnoreCase("landscape")) {
            int mode = player.orientationMode;
            if (mode == 1) {
                Log.d(player.logTag, StringUtils.of("getOrientationFromShared: por").append(player.orientationMode).toString());
                player.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (mode == 0) {
                Log.d(player.logTag, StringUtils.of("getOrientationFromShared: ").append(player.orientationMode).toString());
                player.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }
    }

    public static TextView getPositionText(HDMXPlayerPlayer player) {
        return player.positionText;
    }

    public static int getCurrentIndex(HDMXPlayerPlayer player) {
        return player.currentIndex;
    }

    public static boolean isLocalVideo(HDMXPlayerPlayer player) {
        return player.isLocalVideo;
    }

    public static String getVideoUrl(HDMXPlayerPlayer player) {
        return player.videoUrl;
    }

    public static ArrayList getPlaylist(HDMXPlayerPlayer player) {
        return player.playlist;
    }

    public static ProgressBar getLoadingBar(HDMXPlayerPlayer player) {
        return player.loadingBar;
    }

    /**
     * Picks the resume position in priority order: last session (prefs "video_current"), then a
     * track change, then a return from pop-up, then a local file, then a playlist entry, all but
     * the first at the history record's position. All flags except isLocalVideo are one-shot.
     * Marking resumeRequested stops the dialog's dismiss handler from restarting playback.
     */
    public final void resumePlayback() {
        try {
            resumeRequested = true;
            if (resumeLast) {
                resumeLast = false;
                int i = playlistIndex;
                AppSettings settings1 = settings;
                // AppSettings keeps a prefs field that is reassigned from the default shared
                // preferences before each read in this file, so every read sees the current stored
                // values.
                settings1.prefs = PreferenceManager.getDefaultSharedPreferences(settings1.context);
                // Seeks to the playlistIndex window at the "video_current" position, or at 0 when
                // the key is missing.
                seekTo(i, settings1.prefs.getLong("video_current", 0L));
            } else if (seekingNext) {
                seekingNext = false;
                seekTo(playlistIndex, getSavedPosition());
            } else if (isPopUp) {
                isPopUp = false;
                seekTo(playlistIndex, getSavedPosition());
            } else if (isLocalVideo) {
                seekTo(playlistIndex, getSavedPosition());
            } else if (playlist != null) {
                if (!playlist.isEmpty()) {
                    seekTo(playlistIndex, getSavedPosition());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            MessageHelper.show(this, getString(garnotix.video.player.videoplayer.R.string.some_error));
        }
    }

    /**
     * Runs only when "remember_bright" is true. It re-applies the window brightness that the last
     * brightness gesture stored in "last_bright" as delta, then "//", then start level.
     */
    public final void restoreBrightness() {
        AppSettings settings1 = settings;
        settings1.prefs = PreferenceManager.getDefaultSharedPreferences(settings1.context);
        if (settings1.prefs.getBoolean("remember_bright", false)) {
            AppSettings settings2 = settings;
            settings2.prefs = PreferenceManager.getDefaultSharedPreferences(settings2.context);
            String string = settings2.prefs.getString("last_bright", "");
            try {
                // The separator is quoted so that split treats it literally. A value without
                // exactly one separator produces a length other than 2 and is skipped.
                String[] ss = string.split(Pattern.quote("//"));
                if (ss.length == 2) {
                    float floatValue = Float.valueOf(ss[1]);
                    int intValue = Integer.valueOf(ss[0]);
                    WindowManager.LayoutParams attributes = getWindow().getAttributes();
                    // Example: "127//100.0" gives (100.0 + 127) / 255 = 0.89. Results at or above
                    // 1 clamp to 1, and results at or below 0 become 0.01, the same clamps onTouch
                    // uses.
                    float f = (floatValue + intValue) / 255.0F;
                    if (f >= 1.0F) {
                        attributes.screenBrightness = 1.0F;
                    } else if (f <= 0.0F) {
                        attributes.screenBrightness = 0.01F;
                    } else {
                        attributes.screenBrightness = f;
                    }
                    getWindow().setAttributes(attributes);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
                MessageHelper.show(this, "some error occurs");
            }
        }
    }

    /**
     * Builds a non-cancelable dialog whose only button finishes the activity. The dialog is kept
     * in errorDialog so the button handler can dismiss it through getErrorDialog.
     */
    public final void showPlayError() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setMessage("Can't play this video");
        dialogBuilder.setPositiveButton(garnotix.video.player.videoplayer.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                HDMXPlayerPlayer.this.finish();
                getErrorDialog(HDMXPlayerPlayer.this).dismiss();
            }
        });
        errorDialog = dialogBuilder.create();
        errorDialog.setCancelable(false);
        errorDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 2084 is the request code used for the overlay-permission screen.
        if (requestCode != 2084) {
            super.onActivityResult(requestCode, resultCode, data);
        } else if (resultCode == RESULT_OK) {
            startFloatingService();
        }
    }

    @Override
    public void onBackPressed() {
        // The superclass call runs first and finishes the activity. The saves and the relaunch
        // below still run on the finishing instance.
        super.onBackPressed();
        Log.e("myback", "onBackPressed: ");
        savePlaybackState();
        // When the floating service's static returnToPlayer flag is set, the state is saved again.
        // For a local video this second call takes the playlist branch, because the first call
        // cleared isLocalVideo. The app then opens SecondStart_Activity and clears the flag.
        if (HDMXPlayerFloatingService.returnToPlayer) {
            savePlaybackState();
            startActivity(new Intent(this, SecondStart_Activity.class));
            finish();
            HDMXPlayerFloatingService.returnToPlayer = false;
        }
    }

    @Override
    public void onClicked(View view) {
        try {
            if (view.getId() == garnotix.video.player.videoplayer.R.id.tv_res_resume_dialog) {
                if (rememberResume) {
                    // Storing "resume" makes later handleResumeChoice calls resume directly
                    // instead of asking.
                    settings.setResumeMode("resume");
                }
                resumePlayback();
            } else if (view.getId() == garnotix.video.player.videoplayer.R.id.tv_start_resume_dialog) {
                if (rememberResume) {
                    settings.setResumeMode("start");
                }
                restartRequested = true;
                // Restart seeks with the sentinel position. Because restartRequested is set first,
                // the dismiss handler that follows leaves playback alone.
                seekTo(playlistIndex, -9223372036854775807L);
            } else if (view.getId() == garnotix.video.player.videoplayer.R.id.cb_resume_dialog) {
                // The checkbox only updates rememberResume; it takes effect when one of the two
                // options is tapped afterwards.
                if (((CheckBox) view).isChecked()) {
                    rememberResume = true;
                } else {
                    rememberResume = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            MessageHelper.show(this, getString(garnotix.video.player.videoplayer.R.string.some_error));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(garnotix.video.player.videoplayer.R.layout.hdmxplayeractivity_player);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        try {
            // Reads the system brightness, with 0 when unset, before any view exists. It is
            // applied to the brightness bar once bindViews has run.
            savedBrightness = Settings.System.getInt(getContentResolver(), "screen_brightness", 0);
            try {
                ((AudioManager) getSystemService("audio")).requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The order matters. initDisplay fills the screen sizes onTouch uses, bindViews must
            // precede every view access, and initState creates the settings and database objects.
            // restoreBrightness and readIntentExtras need those objects, and setupClickListeners
            // needs the bound buttons.
            initDisplay();
            bindViews();
            initState();
            restoreBrightness();
            // With automatic orientation the manual toggle is hidden from the start.
            if (autoOrientation) {
                orientationButton.setVisibility(View.GONE);
            }
            brightnessBar.setProgress(savedBrightness);
            readIntentExtras();
            setupClickListeners();
            try {
                SensorManager systemService = (SensorManager) getSystemService("sensor");
                if (systemService != null) {
                    sensorListener = new OrientationSensorListener(this);
                    systemService.registerListener(sensorListener, systemService.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
                }
            } catch (Exception e) {
                e.printStackTrace();
                MessageHelper.show(this, getString(garnotix.video.player.videoplayer.R.string.some_error));
            }
            // Same values as resetPlaybackState: play on ready, no saved window, sentinel
            // position. The first initPlayer after creation therefore runs handleResumeChoice.
            playWhenReady = true;
            savedWindowIndex = -1;
            savedPosition = -9223372036854775807L;
        } catch (Exception e) {
            e.printStackTrace();
            MessageHelper.show(this, "Some Error Occurs");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // releasePlayer does nothing if onStop already released the engine, so calling it here as
        // well is harmless. The audio focus request and the accelerometer listener from onCreate
        // are undone after it.
        releasePlayer();
        // Undoes onCreate's audio focus request and sensor listener.
        ((AudioManager) getSystemService("audio")).abandonAudioFocus(audioFocusListener);
        SensorManager sensorManager = (SensorManager) getSystemService("sensor");
        if (sensorManager != null) {
            sensorManager.unregisterListener(sensorListener);
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId != garnotix.video.player.videoplayer.R.id.action_audio) {
            switch (itemId) {
                case garnotix.video.player.videoplayer.R.id.action_others:
                    try {
                        // From API 23 the overlay permission must be granted before the floating
                        // service can start. Without it the settings screen opens with request
                        // code 2084, and onActivityResult or onResume picks up the result.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
                            String packageName = getPackageName();
                            startActivityForResult(new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse("package:" + packageName)), 2084);
                            overlayPending = true;
                        } else {
                            startFloatingService();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        MessageHelper.show(this, getString(garnotix.video.player.videoplayer.R.string.some_error));
                    }
                    // Every branch of the pop-up item returns true, including after an error, so
                    // the menu treats the item as handled.
                    return true;
                case garnotix.video.player.videoplayer.R.id.action_share:
                    return true;
                default:
                    return false;
            }
        }
        try {
            new Bundle().putInt("session_id", audioSessionId);
            try {
                // The equalizer fragment is added over the player root with the engine's audio
                // session id. It is put on the back stack under "equalizer", so Back removes it
                // before reaching onBackPressed's own logic.
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                EqualizerFragment.Builder builder = EqualizerFragment.newBuilder();
                builder.setAccentColor(Color.parseColor("#4caf50"));
                builder.setAudioSessionId(audioSessionId);
                transaction.add(garnotix.video.player.videoplayer.R.id.rl_player_root, builder.build());
                transaction.addToBackStack("equalizer");
                transaction.commit();
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                MessageHelper.show(this, "Some error occurs");
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            MessageHelper.show(this, getString(garnotix.video.player.videoplayer.R.string.some_error));
            return true;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // From API 24 the player built in onStart lives until onStop.
        if (PlatformUtil.sdkVersion <= 23) {
            releasePlayer();
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onResume() {
        // From API 24 an activity can stay visible while paused in multi-window mode, so there the
        // player is built in onStart and survives until onStop. The null check builds it when
        // onStart could not.
        if (PlatformUtil.sdkVersion <= 23 || exoPlayer == null) {
            initPlayer();
        }
        // Re-checks the permission on return from the overlay settings screen whatever result code
        // it reported. Without the permission a "not granted" toast is shown.
        if (overlayPending) {
            overlayPending = false;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.canDrawOverlays(this)) {
                startFloatingService();
            } else {
                Toast.makeText(this, "not granted", Toast.LENGTH_SHORT).show();
            }
        }
        super.onResume();
    }

    @Override
    public void onStart() {
        // Builds the engine here only from API 24. onResume covers lower levels and the case where
        // this call left exoPlayer null.
        super.onStart();
        if (PlatformUtil.sdkVersion > 23) {
            initPlayer();
        }
    }

    @Override
    public void onStop() {
        // Releases on every API level. The engine is rebuilt by the next onStart or onResume at
        // the saved window and position, without the resume dialog. Example: leaving at window 2,
        // 40 s, gives back window 2 at 40000 ms with the same play or pause state.
        super.onStop();
        releasePlayer();
    }

    /**
     * Consumes every touch on the player view; returning true on the DOWN event is what makes
     * Android deliver the later MOVE and UP events of the same gesture.
     */
    @Override
    @SuppressLint("WrongConstant")
    public boolean onTouch(View view, MotionEvent motionEvent) {
        try {
            float x = motionEvent.getX();
            float y = motionEvent.getY();
            int action = motionEvent.getAction();
            // DOWN records the gesture start, MOVE drives brightness or volume, and UP hides the
            // overlays and decides between a tap and a horizontal swipe. Other actions fall
            // through and are still consumed.
            if (action != MotionEvent.ACTION_DOWN) {
                if (action != MotionEvent.ACTION_UP) {
                    if (action == MotionEvent.ACTION_MOVE) {
                        deltaX = (long) Math.ceil(motionEvent.getX() - touchDownX);
                        this.deltaY = (long) Math.ceil(motionEvent.getY() - touchDownY);
                        float moveY = y - touchStartY;
                        float distanceX = Math.abs(x - touchStartX);
                        float distanceY = Math.abs(moveY);
                        // A short vertical drag starts a brightness gesture on the left half, volume on the right half
                        if (!isVolumeGesture && !isBrightnessGesture && !(distanceX > 80.0f) && distanceY <= 80.0f && Math.abs(this.deltaY) > Math.abs(deltaX)) {
                            if (this.isBrightnessSide) {
                                isBrightnessGesture = true;
                                WindowManager.LayoutParams attributes = getWindow().getAttributes();
                                // A negative window brightness means the window does not override
                                // the system value. In that case the start level comes from the
                                // system setting, which is on a 0 to 255 scale. Otherwise the
                                // window's 0 to 1 fraction is scaled to the same range.
                                if (attributes.screenBrightness < 0.0f) {
                                    try {
                                        brightnessLevel = Settings.System.getInt(getContentResolver(), "screen_brightness");
                                    } catch (Settings.SettingNotFoundException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    brightnessLevel = attributes.screenBrightness * 255.0f;
                                }
                            } else if (isVolumeSide) {
                                isVolumeGesture = true;
                                volumeLevel = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                            }
                        }
                        if (isBrightnessGesture) {
                            // Screen Y grows downward, so the sign is flipped to make an upward
                            // drag positive.
                            moveY = -moveY;
                            // A drag of one third of the screen height spans the whole 0 to 255
                            // range. Example: height 1920 and a 320 px drag up give (int)(320 ×
                            // 765 / 1920) = 127.
                            int brightnessDelta = (int) (moveY * 255.0f * 3.0f / screenHeight);
                            WindowManager.LayoutParams attributes = getWindow().getAttributes();
                            if ((brightnessLevel + brightnessDelta) / 255.0f >= 1.0f) {
                                attributes.screenBrightness = 1.0f;
                            } else if ((brightnessLevel + brightnessDelta) / 255.0f <= 0.0f) {
                                attributes.screenBrightness = 0.01f;
                            } else {
                                attributes.screenBrightness = (brightnessLevel + brightnessDelta) / 255.0f;
                            }
                            AppSettings settings1 = settings;
                            // Written on every move event, as delta, then "//", then start level,
                            // for example "127//100.0". restoreBrightness adds the two parts back
                            // together on the next launch.
                            String s = String.valueOf(brightnessDelta) + "//" + brightnessLevel;
                            settings1.prefs = PreferenceManager.getDefaultSharedPreferences(settings1.context);
                            settings1.editor = settings1.prefs.edit();
                            settings1.editor.putString("last_bright", s);
                            settings1.editor.apply();
                            brightnessContainer.setVisibility(View.VISIBLE);
                            brightnessCenter.setVisibility(View.VISIBLE);
                            getWindow().setAttributes(attributes);
                            // The shown percent uses the same factor of 3. A start level of 100 is
                            // 39.2 %, and a 320 px drag on a 1920 px screen adds 50, giving 89.
                            // The value is clamped to 1..100, so it never shows 0.
                            float startPercent = brightnessLevel * 100.0f / 255.0f;
                            int percent = (int) (moveY * 3.0f * 100.0f / screenHeight + startPercent);
                            if (percent > 100) {
                                percent = 100;
                            } else if (percent < 1) {
                                percent = 1;
                            }
                            brightnessBar.setProgress(percent);
                            brightnessText.setText(MessageFormat.format(" {0}", Integer.valueOf(percent)));
                        }
                        if (isVolumeGesture) {
                            volumeCenterLayout.setVisibility(View.VISIBLE);
                            float moveUp = -moveY;
                            int streamMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                            // The change is also scaled by three times the drag over the screen
                            // height. Example: maximum 15, start 5 and a 320 px drag on 1920 px
                            // add (int)7.5 = 7, so the volume is set to 12. Flag 0 shows no system
                            // volume UI.
                            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volumeLevel + (int) (streamMaxVolume * moveUp * 3.0f / screenHeight), 0);
                            // The integer division happens before the conversion to float. A start
                            // of 5 of 15 gives 33, so the same drag shows 50 + 33 = 83 %.
                            float startPercent = volumeLevel * 100 / streamMaxVolume;
                            int percent = (int) (moveUp * 3.0f * 100.0f / screenHeight + startPercent);
                            volumeContainer.setVisibility(View.VISIBLE);
                            if (percent > 100) {
                                percent = 100;
                            } else if (percent < 0) {
                                percent = 0;
                            }
                            // After the clamp to 0..100, only 0 shows the mute icon and hides the
                            // number.
                            if (percent < 1) {
                                volumeIcon.setImageResource(garnotix.video.player.videoplayer.R.drawable.ic_volume_mute);
                                volumeText.setVisibility(View.GONE);
                            } else if (percent >= 1) {
                                volumeIcon.setImageResource(garnotix.video.player.videoplayer.R.drawable.ic_volume);
                                volumeText.setVisibility(View.VISIBLE);
                            }
                            exoPlayer.setVolume((float) percent);
                            volumeText.setText(MessageFormat.format(" {0}", Integer.valueOf(percent)));
                            volumeBar.setProgress(percent);
                        }
                    }
                } else {
                    touchUpX = motionEvent.getX();
                    touchUpY = motionEvent.getY();
                    // Press minus release, so a positive swipeX means the finger moved left. The
                    // UP branch compares the two axes to pick a tap or a horizontal swipe.
                    float swipeX = touchDownX - touchUpX;
                    float swipeY = touchDownY - touchUpY;
                    long millis = Calendar.getInstance().getTimeInMillis() - touchDownTime;
                    brightnessContainer.setVisibility(View.GONE);
                    brightnessCenter.setVisibility(View.GONE);
                    volumeCenterLayout.setVisibility(View.GONE);
                    volumeContainer.setVisibility(View.GONE);
                    // A release that is mostly vertical, or that did not move, counts as a tap
                    // only if the press lasted under 150 ms. Longer vertical presses just end a
                    // brightness or volume gesture.
                    if (Math.abs(swipeX) <= Math.abs(swipeY)) {
                        // A quick tap toggles the controls
                        if (millis < 150L) {
                            // A tap within 2 s of the previous one first drops everything queued
                            // on hideHandler, including the ControlsFadeTask posted by that
                            // earlier tap, so only the task posted now stays pending.
                            if (SystemClock.elapsedRealtime() - lastTapTime < 2000L) {
                                Handler handler = this.hideHandler;
                                if (handler != null) {
                                    handler.removeCallbacksAndMessages(null);
                                }
                                if (areControlsVisible()) {
                                    controlsLayout.setVisibility(View.GONE);
                                    topLayout.setVisibility(View.GONE);
                                    orientationButton.setVisibility(View.GONE);
                                } else if (!controlsLocked) {
                                    controlsLayout.setVisibility(View.VISIBLE);
                                    topLayout.setVisibility(View.VISIBLE);
                                    if (!autoOrientation) {
                                        orientationButton.setVisibility(View.VISIBLE);
                                    }
                                    // Each reveal posts a new ControlsFadeTask 4 s later on
                                    // hideHandler.
                                    this.hideHandler.postDelayed(new ControlsFadeTask(this), 4000L);
                                }
                            } else if (areControlsVisible()) {
                                controlsLayout.setVisibility(View.GONE);
                                topLayout.setVisibility(View.GONE);
                                orientationButton.setVisibility(View.GONE);
                            } else if (!controlsLocked) {
                                controlsLayout.setVisibility(View.VISIBLE);
                                topLayout.setVisibility(View.VISIBLE);
                                if (!autoOrientation) {
                                    orientationButton.setVisibility(View.VISIBLE);
                                }
                                this.hideHandler.postDelayed(new ControlsFadeTask(this), 4000L);
                            }
                            lastTapTime = SystemClock.elapsedRealtime();
                        }
                    } else if (Math.abs(swipeX) > 160.0f) {
                        // A horizontal swipe seeks 7 seconds back (left) or forward (right)
                        if (swipeX >= 0.0f && swipeX > 0.0f) {
                            // swipeX is press X minus release X, so a positive value means the finger
                            // moved left. The seek is skipped when the target would fall before 0,
                            // so within the first 7 s a left swipe does nothing.
                            VideoPlayerEngine engine = exoPlayer;
                            if (engine != null) {
                                int seekTarget = (int) engine.getCurrentPosition() - 7000;
                                if (seekTarget >= 0) {
                                    exoPlayer.seekTo(seekTarget);
                                }
                            }
                        } else {
                            VideoPlayerEngine engine = exoPlayer;
                            if (engine != null) {
                                // The forward target is truncated to an int and skipped if it
                                // would pass the duration. So a right swipe in the last 7 s does
                                // nothing.
                                long seekTarget = (int) engine.getCurrentPosition() + 7000;
                                if (seekTarget <= exoPlayer.getDuration()) {
                                    exoPlayer.seekTo(seekTarget);
                                }
                            }
                        }
                    }
                }
            } else {
                touchDownTime = Calendar.getInstance().getTimeInMillis();
                touchDownX = motionEvent.getX();
                touchDownY = motionEvent.getY();
                touchStartX = x;
                touchStartY = y;
                isVolumeGesture = false;
                isBrightnessGesture = false;
                // Both tests reduce to x > width / 2. Example: with width 1080, a press at x = 540
                // is on the brightness side and x = 541 on the volume side.
                if (motionEvent.getX() >= screenWidth / 2 && motionEvent.getX() > screenWidth / 2) {
                    this.isBrightnessSide = false;
                    isVolumeSide = true;
                } else {
                    this.isBrightnessSide = true;
                    isVolumeSide = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            MessageHelper.show(this, "Some Error Occurs");
        }
        return true;
    }

    /**
     * Wires every control once, from onCreate after bindViews. The handlers go through the static
     * helpers, so they share the same fields that the gesture code and the listener objects use.
     */
    public final void setupClickListeners() {
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playTrack(HDMXPlayerPlayer.this);
            }
        });
        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                previousTrack(HDMXPlayerPlayer.this);
            }
        });
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pauseTrack(HDMXPlayerPlayer.this);
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playNext(HDMXPlayerPlayer.this);
            }
        });
        screenshotButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HDMXPlayerPlayer player = HDMXPlayerPlayer.this;
                // Captures the root layout as it is currently drawn, then writes it as a JPEG. The
                // "captured" toast appears before the write, and the "saved" toast is skipped if
                // saveScreenshot throws IOException.
                setScreenshot(player, captureViewOf(player, getRootLayout(player)));
                Toast.makeText(HDMXPlayerPlayer.this.getApplicationContext(), "Screenshot captured..!", Toast.LENGTH_LONG).show();
                try {
                    if (getScreenshot(HDMXPlayerPlayer.this) != null) {
                        HDMXPlayerPlayer.this.saveScreenshot(getScreenshot(HDMXPlayerPlayer.this));
                    }
                    Toast.makeText(HDMXPlayerPlayer.this.getApplicationContext(), "Screenshot saved..!", Toast.LENGTH_LONG).show();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        fullscreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Steps the scale counter before applying it, so from 0 the first press selects
                // mode 1. applyScaleMode itself resets the counter after mode 4.
                setScaleMode(HDMXPlayerPlayer.this, getScaleMode(HDMXPlayerPlayer.this) + 1);
                applyScaleModeOf(HDMXPlayerPlayer.this, getScaleMode(HDMXPlayerPlayer.this));
            }
        });
        orientationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressLint("WrongConstant")
            public void onClick(View view) {
                // The orientation is re-read from the current configuration so the toggle always
                // flips from what is on screen. An undefined orientation requests nothing.
                updateOrientation(HDMXPlayerPlayer.this);
                setOrientationChanging(HDMXPlayerPlayer.this, true);
                int orientation = getOrientation(HDMXPlayerPlayer.this);
                if (orientation != Configuration.ORIENTATION_PORTRAIT) {
                    if (orientation != Configuration.ORIENTATION_LANDSCAPE) {
                        return;
                    }
                    HDMXPlayerPlayer.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    return;
                }
                HDMXPlayerPlayer.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBarListener(this));
        playerView.setOnTouchListener(this);
        lockButtonControls.setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressLint("WrongConstant")
            public void onClick(View view) {
                // A disabled view does not pass touches to its OnTouchListener, so gestures and
                // taps on the player stop while locked. Only the unlock button stays visible.
                getPlayerView(HDMXPlayerPlayer.this).setEnabled(false);
                getUnlockButton(HDMXPlayerPlayer.this).setVisibility(View.VISIBLE);
                setControlsLocked(HDMXPlayerPlayer.this, true);
                getTopLayout(HDMXPlayerPlayer.this).setVisibility(View.GONE);
                getControlsLayout(HDMXPlayerPlayer.this).setVisibility(View.GONE);
                getLockButton(HDMXPlayerPlayer.this).setImageResource(garnotix.video.player.videoplayer.R.drawable.ic_lock);
                getOrientationButton(HDMXPlayerPlayer.this).setVisibility(View.GONE);
            }
        });
        unlockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressLint("WrongConstant")
            public void onClick(View view) {
                getPlayerView(HDMXPlayerPlayer.this).setEnabled(true);
                getUnlockButton(HDMXPlayerPlayer.this).setVisibility(View.GONE);
                setControlsLocked(HDMXPlayerPlayer.this, false);
                // Unlocking shows the top bar, the controls and the orientation button again
                // without scheduling a hide, so they stay up until the next tap.
                getTopLayout(HDMXPlayerPlayer.this).setVisibility(View.VISIBLE);
                getControlsLayout(HDMXPlayerPlayer.this).setVisibility(View.VISIBLE);
                getOrientationButton(HDMXPlayerPlayer.this).setVisibility(View.VISIBLE);
            }
        });
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                passFlag(HDMXPlayerPlayer.this, true);
                PopupMenu menu = new PopupMenu(new ContextThemeWrapper(HDMXPlayerPlayer.this, garnotix.video.player.videoplayer.R.style.PopupMenu), view);
                menu.setOnMenuItemClickListener(HDMXPlayerPlayer.this);
                menu.getMenuInflater().inflate(garnotix.video.player.videoplayer.R.menu.hdmxplayermenu, menu.getMenu());
                menu.show();
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HDMXPlayerPlayer.this.onBackPressed();
            }
        });
    }

    public static Bitmap setScreenshot(HDMXPlayerPlayer player, Bitmap bitmap) {
        player.screenshotBitmap = bitmap;
        return bitmap;
    }

    public static void applyScaleModeOf(HDMXPlayerPlayer player, int i) {
        player.applyScaleMode(i);
    }

    public static int setRequestedOrientationMode(HDMXPlayerPlayer player, int i) {
        player.orientationMode = i;
        return i;
    }

    public static int setCurrentIndex(HDMXPlayerPlayer player, int i) {
        player.currentIndex = i;
        return i;
    }

    /**
     * Swaps the buttons first, then only starts playback if the engine exists and is not already
     * set to play.
     */
    public static void playTrack(HDMXPlayerPlayer player) {
        player.pauseButton.setVisibility(View.VISIBLE);
        player.playButton.setVisibility(View.GONE);
        VideoPlayerEngine engine = player.exoPlayer;
        if (engine != null && !engine.getPlayWhenReady()) {
            player.exoPlayer.core.setPlayWhenReady(true);
        }
    }

    /**
     * Mirror of playNext for the previous window, allowed only when playlistIndex is above 0. It
     * saves, pauses at the sentinel position, steps the index back and lets handleResumeChoice
     * pick the start point.
     */
    public static void previousTrack(HDMXPlayerPlayer player) {
        if (player.exoPlayer != null) {
            if (player.playlistIndex > 0) {
                player.savePlaybackState();
                player.seekingNext = true;
                player.exoPlayer.seekTo(player.playlistIndex - 1, -9223372036854775807L);
                player.exoPlayer.core.setPlayWhenReady(false);
                player.playlistIndex--;
                player.handleResumeChoice();
            }
        }
    }

    /**
     * Besides pausing, it clears every callback queued on uiHandler, and only when the engine was
     * actually playing.
     */
    public static void pauseTrack(HDMXPlayerPlayer player) {
        player.pauseButton.setVisibility(View.GONE);
        player.playButton.setVisibility(View.VISIBLE);
        VideoPlayerEngine engine = player.exoPlayer;
        if (engine != null && engine.getPlayWhenReady()) {
            player.exoPlayer.core.setPlayWhenReady(false);
            Handler handler = player.uiHandler;
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
        }
    }

    /**
     * Creates the settings, history database, lists and handlers that later onCreate steps use.
     * The empty playlist keeps initPlayer's size checks valid until readIntentExtras replaces it.
     */
    public final void initState() {
        settings = new AppSettings(this);
        playlist = new ArrayList<>();
        dbHelper = new VideoHistoryDb(this);
        savedRecords = new ArrayList<>();
        getWindow();
        uiHandler = new Handler();
        hideHandler = new Handler();
    }

    /**
     * Two paths build a fresh engine: a single local file, or the playlist. Each path resumes from
     * releasePlayer's saved window when there is one and otherwise calls handleResumeChoice. With
     * neither a local file nor a non-empty playlist, no engine is built.
     */
    public final void initPlayer() {
        try {
            if (isLocalVideo) {
                initTrackSelector();
                PlayerFactory.checkState(true);
                PlayerFactory.checkState(true);
                LoadControlBuilder.checkAtLeast(2500, 0, "bufferForPlaybackMs", "0");
                LoadControlBuilder.checkAtLeast(5000, 0, "bufferForPlaybackAfterRebufferMs", "0");
                LoadControlBuilder.checkAtLeast(15000, 2500, "minBufferMs", "bufferForPlaybackMs");
                LoadControlBuilder.checkAtLeast(15000, 5000, "minBufferMs", "bufferForPlaybackAfterRebufferMs");
                LoadControlBuilder.checkAtLeast(50000, 15000, "maxBufferMs", "minBufferMs");
                if (videoUrl != null) {
                    checkVideoSize(videoUrl);
                    // initTrackSelector has just set dataSourceProvider, which buildMediaSource
                    // needs, and the engine is created with the same trackSelector.
                    VideoSource mediaSource = buildMediaSource(Uri.parse(videoUrl));
                    exoPlayer = PlayerFactory.newPlayer(this, trackSelector);
                    playerView.setPlayer(exoPlayer);
                    HDMXPlayerDbModel model = new HDMXPlayerDbModel();
                    model.displayName = videoUrl;
                    // Saving the one-item list lets a later "popUp" launch read it back through
                    // getVideoList. A rebuild after releasePlayer already has it.
                    if (playlist.isEmpty()) {
                        playlist.add(model);
                    }
                    settings.saveVideoList(playlist);
                    // As for a playlist below: after releasePlayer, playback continues at the
                    // saved spot and the resume dialog is skipped.
                    if (savedWindowIndex != -1) {
                        exoPlayer.seekTo(savedWindowIndex, savedPosition);
                        exoPlayer.prepare(mediaSource, false, false);
                        exoPlayer.core.setPlayWhenReady(playWhenReady);
                        updateTitleAndListeners();
                        return;
                    }
                    // A fresh start prepares and then lets handleResumeChoice choose the position,
                    // keeping the root layout hidden until it does.
                    exoPlayer.prepare(mediaSource, true, false);
                    handleResumeChoice();
                    updateTitleAndListeners();
                }
            } else if (!(playlist == null || playlist.isEmpty())) {
                // Filtering runs before the sources are built, so the window numbers of the
                // concatenated source match list positions and playlistIndex.
                removeInvalidItems();
                initTrackSelector();
                PlayerFactory.checkState(true);
                PlayerFactory.checkState(true);
                LoadControlBuilder.checkAtLeast(2500, 0, "bufferForPlaybackMs", "0");
                LoadControlBuilder.checkAtLeast(5000, 0, "bufferForPlaybackAfterRebufferMs", "0");
                LoadControlBuilder.checkAtLeast(15000, 2500, "minBufferMs", "bufferForPlaybackMs");
                LoadControlBuilder.checkAtLeast(15000, 5000, "minBufferMs", "bufferForPlaybackAfterRebufferMs");
                LoadControlBuilder.checkAtLeast(50000, 15000, "maxBufferMs", "minBufferMs");
                // The filtered list is saved for a later pop-up return. Only the chosen entry is
                // probed by checkVideoSize.
                VideoSource[] mediaSources = new VideoSource[playlist.size()];
                settings.saveVideoList(playlist);
                checkVideoSize(playlist.get(playlistIndex).displayName);
                for (int i = 0; i < playlist.size(); i++) {
                    mediaSources[i] = buildMediaSource(Uri.parse(playlist.get(i).displayName));
                }
                // A single entry is used directly. Several are concatenated, so window i plays
                // playlist entry i, and that is what seekTo(playlistIndex, …) relies on.
                VideoSource mediaSource2 = mediaSources.length == 1 ? mediaSources[0] : new ConcatenatedSource(mediaSources);
                exoPlayer = PlayerFactory.newPlayer(this, trackSelector);
                playerView.setPlayer(exoPlayer);
                boolean hasResumePosition = savedWindowIndex != -1;
                if (hasResumePosition) {
                    exoPlayer.seekTo(savedWindowIndex, savedPosition);
                    exoPlayer.prepare(mediaSource2, false, false);
                    exoPlayer.core.setPlayWhenReady(playWhenReady);
                    updateTitleAndListeners();
                    return;
                }
                exoPlayer.prepare(mediaSource2, false, false);
                handleResumeChoice();
                updateTitleAndListeners();
            }
        } catch (Exception e) {
            e.printStackTrace();
            MessageHelper.show(this, "Some Error Occurs");
        }
    }

    /**
     * Must run before buildMediaSource. Both the track selector and the data source factory get
     * their own BandwidthEstimator instance.
     */
    public final void initTrackSelector() {
        trackSelector = new DefaultTrackSelector(new AdaptiveTrackFactory.Builder(new BandwidthEstimator()));
        dataSourceProvider = new DataSourceFactoryImpl(this, PlatformUtil.userAgent(this, "SongShakes"), new BandwidthEstimator());
    }

    /**
     * Runs after each engine build because a released engine is discarded with its listeners. Each
     * new engine gets a PlaybackStateListener on its core and a RenderedFrameListener among its
     * analytics listeners, and the title is set first.
     */
    public final void updateTitleAndListeners() {
        try {
            if (exoPlayer != null) {
                updateTitle();
                VideoPlayerEngine engine = exoPlayer;
                PlaybackStateListener playbackStateListener = new PlaybackStateListener(this);
                engine.core.addListener(playbackStateListener);
                VideoPlayerEngine engine2 = exoPlayer;
                RenderedFrameListener renderedFrameListener = new RenderedFrameListener(this);
                engine2.analytics.listeners.add(renderedFrameListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
            MessageHelper.show(this, getString(garnotix.video.player.videoplayer.R.string.some_error));
        }
    }

    /**
     * The title of the window that plays. PlaybackStateListener calls it on each new window.
     */
    public final void updateTitle() {
        if (isLocalVideo) {
            String name = new File(videoUrl).getName();
            // The title is the file name without its last extension: "clip.part.mp4" → "clip.part".
            // A name without a dot stays whole.
            titleText.setText(name.lastIndexOf(".") > 0 ? name.substring(0, name.lastIndexOf(".")) : name);
        } else {
            if (isPrivateList) {
                // Private-list file names lose their first character before the extension is cut,
                // the same rule showResumeDialog uses. The list entry is chosen by the engine's
                // current window.
                String s = new File(playlist.get(exoPlayer.getCurrentWindowIndex()).displayName).getName().substring(1);
                titleText.setText(s.lastIndexOf(".") > 0 ? s.substring(0, s.lastIndexOf(".")) : s);
            } else {
                String name = new File(playlist.get(exoPlayer.getCurrentWindowIndex()).displayName).getName();
                titleText.setText(name.lastIndexOf(".") > 0 ? name.substring(0, name.lastIndexOf(".")) : name);
            }
        }
    }

    @SuppressLint("WrongConstant")
    public final void bindViews() {
        playerView = (PlayerView) findViewById(garnotix.video.player.videoplayer.R.id.exo_player_view);
        nextButton = (ImageButton) findViewById(garnotix.video.player.videoplayer.R.id.imb_next);
        pauseButton = (ImageButton) findViewById(garnotix.video.player.videoplayer.R.id.imb_pause);
        playButton = (ImageButton) findViewById(garnotix.video.player.videoplayer.R.id.imb_play);
        prevButton = (ImageButton) findViewById(garnotix.video.player.videoplayer.R.id.imb_prev);
        fullscreenButton = (ImageButton) findViewById(garnotix.video.player.videoplayer.R.id.imb_full);
        screenshotButton = (ImageButton) findViewById(garnotix.video.player.videoplayer.R.id.screenshort);
        durationText = (TextView) findViewById(garnotix.video.player.videoplayer.R.id.tv_exo_duration);
        positionText = (TextView) findViewById(garnotix.video.player.videoplayer.R.id.tv_exo_position);
        seekBar = (SeekBar) findViewById(garnotix.video.player.videoplayer.R.id.exo_progress_seek);
        orientationButton = (ImageButton) findViewById(garnotix.video.player.videoplayer.R.id.imb_orientation);
        controlsLayout = (LinearLayout) findViewById(garnotix.video.player.videoplayer.R.id.lv_player_control);
        brightnessContainer = (LinearLayout) findViewById(garnotix.video.player.videoplayer.R.id.brightness_slider_container);
        brightnessBar = (ProgressBar) findViewById(garnotix.video.player.videoplayer.R.id.brightness_slider);
        brightnessCenter = (LinearLayout) findViewById(garnotix.video.player.videoplayer.R.id.brightness_center_text);
        brightnessText = (TextView) findViewById(garnotix.video.player.videoplayer.R.id.brigtness_perc_center_text);
        lockButtonControls = (ImageButton) findViewById(garnotix.video.player.videoplayer.R.id.btn_lock);
        unlockButton = (ImageButton) findViewById(garnotix.video.player.videoplayer.R.id.btn_unlock);
        topLayout = (LinearLayout) findViewById(garnotix.video.player.videoplayer.R.id.lv_top);
        titleText = (TextView) findViewById(garnotix.video.player.videoplayer.R.id.tv_title);
        volumeContainer = (LinearLayout) findViewById(garnotix.video.player.videoplayer.R.id.lv_volume_container);
        volumeBar = (ProgressBar) findViewById(garnotix.video.player.videoplayer.R.id.pb_volume);
        volumeIcon = (ImageView) findViewById(garnotix.video.player.videoplayer.R.id.img_volumeCenter);
        // The audio manager is bound here with the views because onTouch uses it for every volume
        // gesture.
        audioManager = (AudioManager) getSystemService("audio");
        volumeCenterLayout = (LinearLayout) findViewById(garnotix.video.player.videoplayer.R.id.lv_containerCenter_volume);
        volumeText = (TextView) findViewById(garnotix.video.player.videoplayer.R.id.tv_vol_centerText);
        moreButton = (ImageView) findViewById(garnotix.video.player.videoplayer.R.id.img_more_player);
        backButton = (ImageView) findViewById(garnotix.video.player.videoplayer.R.id.img_player_back);
        loadingBar = (ProgressBar) findViewById(garnotix.video.player.videoplayer.R.id.pr_player);
        scaleText = (TextView) findViewById(garnotix.video.player.videoplayer.R.id.tv_player_screenScale);
        rootLayout = (RelativeLayout) findViewById(garnotix.video.player.videoplayer.R.id.rl_player_root);
    }

    /**
     * Hands the current entry's path, the playback position under the key "video_duration", and
     * the window index to the floating service, then finishes this activity. The pop-up return
     * path later reads the list saved by initPlayer.
     */
    public final void startFloatingService() {
        try {
            Intent intent = new Intent(this, HDMXPlayerFloatingService.class);
            intent.putExtra("video_url", playlist.get(exoPlayer.getCurrentWindowIndex()).displayName);
            intent.putExtra("video_duration", exoPlayer.getCurrentPosition());
            intent.putExtra("v_position", exoPlayer.getCurrentWindowIndex());
            startService(intent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
            MessageHelper.show(this, getString(garnotix.video.player.videoplayer.R.string.some_error));
        }
    }

    /**
     * Called from onPause (API 23 and lower), onStop and onDestroy. Only the first call after
     * creation does anything, because exoPlayer is then null. It records the play/pause state,
     * window and position for initPlayer to restore.
     */
    public final void releasePlayer() {
        if (exoPlayer != null) {
            playWhenReady = exoPlayer.getPlayWhenReady();
            savedWindowIndex = exoPlayer.getCurrentWindowIndex();
            // A negative position clamps to 0. A stream that is not seekable stores the sentinel
            // instead, the same value onCreate starts with.
            savedPosition = exoPlayer.core.isSeekable() ? Math.max(0L, exoPlayer.getCurrentPosition()) : -9223372036854775807L;
            exoPlayer.release();
            exoPlayer = null;
        }
    }

    /**
     * A one-item playlist is never filtered, even if its type is 2 or 3. The walk runs from the end,
     * so a removal shifts only entries already checked, and each entry removed before the chosen
     * one moves the chosen one's index down.
     */
    public final void removeInvalidItems() {
        try {
            if (playlist != null && playlist.size() > 1) {
                // Example: five entries with playlistIndex 3, where entries 1 and 4 have mediaType
                // 2. Removing 4 leaves the index alone, and removing 1 moves it to 2, still the
                // same video. If the chosen entry itself is removed, the index stays and lands on
                // the entry that followed it.
                for (int i = playlist.size() - 1; i >= 0; i--) {
                    if (playlist.get(i).mediaType == 2 || playlist.get(i).mediaType == 3) {
                        playlist.remove(i);
                        if (i < playlistIndex) {
                            playlistIndex--;
                            currentIndex--;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Some error occurs remove", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The second half of the condition already implies the first, so the result is true only when
     * the controls, top bar and orientation button are all VISIBLE. INVISIBLE counts as hidden.
     */
    @SuppressLint("WrongConstant")
    public final boolean areControlsVisible() {
        return (controlsLayout.getVisibility() != View.GONE || topLayout.getVisibility() != View.GONE || orientationButton.getVisibility() != View.GONE)
                && controlsLayout.getVisibility() == View.VISIBLE && topLayout.getVisibility() == View.VISIBLE && orientationButton.getVisibility() == View.VISIBLE;
    }

    /**
     * Writes the current video's path, engine position and seekMode to the history database
     * through saveRecord. Local files use videoUrl and playlists use the entry at currentIndex.
     */
    public final void savePlaybackState() {
        try {
            savedRecords = dbHelper.getAllVideos();
            HDMXPlayerDbModel model = new HDMXPlayerDbModel();
            Integer.valueOf(1);
            if (isLocalVideo) {
                // The local flag is cleared here, so every later call of this method and every
                // later flag check treats the video through the one-item playlist that initPlayer
                // filled.
                isLocalVideo = false;
                for (HDMXPlayerDbModel video : savedRecords) {
                    if (video.filePath != null && video.filePath.equals(videoUrl)) {
                        model.filePath = videoUrl;
                        model.position = exoPlayer.getCurrentPosition();
                        model.id = video.id;
                        model.progress = seekMode;
                        break;
                    }
                }
                dbHelper.saveRecord(videoUrl, exoPlayer.getCurrentPosition(), seekMode);
            } else if (!(exoPlayer == null || playlist == null || playlist.isEmpty())) {
                for (HDMXPlayerDbModel video : savedRecords) {
                    if (video.filePath != null && video.filePath.equals(playlist.get(currentIndex).displayName)) {
                        model.filePath = playlist.get(currentIndex).displayName;
                        model.position = exoPlayer.getCurrentPosition();
                        model.id = video.id;
                        model.progress = seekMode;
                        break;
                    }
                }
                dbHelper.saveRecord(playlist.get(currentIndex).displayName, exoPlayer.getCurrentPosition(), seekMode);
            }
        } catch (Exception e) {
            e.printStackTrace();
            MessageHelper.show(this, "Some Error Occurs");
        }
    }

    /**
     * Must follow handleResumeChoice, which sets recordIndex for the current video before any
     * resume path calls this.
     */
    public final long getSavedPosition() {
        return dbHelper.getRecord(recordIndex).position;
    }

    /**
     * screenWidth comes from the display size and screenHeight from the display metrics. onTouch
     * uses them to split the screen into halves and to scale drags.
     */
    public final void initDisplay() {
        display = getWindowManager().getDefaultDisplay();
        this.screenSize = new Point();
        display.getSize(this.screenSize);
        Point point = this.screenSize;
        screenWidth = point.x;
        int i = point.y;
        int i2 = getResources().getDisplayMetrics().widthPixels;
        screenHeight = (float) getResources().getDisplayMetrics().heightPixels;
        getWindowManager().getDefaultDisplay().getMetrics(new DisplayMetrics());
    }

    public final void readIntentExtras() {
        try {
            Intent intent = getIntent();
            String action = intent.getAction();
            String type = intent.getType();
            Uri data = intent.getData();
            // A VIEW intent with a type is handled only if the type starts with "video/". Any
            // other launch is read from its extras, or from the last session when there are none.
            if (!"android.intent.action.VIEW".equals(action) || type == null) {
                if (getIntent().getExtras() != null) {
                    String stringExtra = getIntent().getStringExtra("FROM");
                    // "videoList" and "private_list" carry the list and index in the intent.
                    // "popUp" reads the list saved by initPlayer plus the index from the service.
                    // "main_search" plays one file path.
                    if (stringExtra != null && stringExtra.equalsIgnoreCase("videoList")) {
                        isPrivateList = false;
                        playlistIndex = getIntent().getIntExtra("video_position", 0);
                        playlist = getIntent().getParcelableArrayListExtra("video_list");
                        currentIndex = playlistIndex;
                    } else if (stringExtra != null && stringExtra.equalsIgnoreCase("popUp")) {
                        isPopUp = true;
                        isPrivateList = false;
                        playlist = settings.getVideoList();
                        playlistIndex = getIntent().getIntExtra("video_position_service", 0);
                        currentIndex = playlistIndex;
                    } else if (stringExtra != null && stringExtra.equalsIgnoreCase("main_search")) {
                        isLocalVideo = true;
                        isPrivateList = false;
                        videoUrl = getIntent().getStringExtra("video_url_search");
                    } else if (stringExtra == null || !stringExtra.equalsIgnoreCase("private_list")) {
                        // An unknown FROM value leaves the empty playlist from initState, so
                        // initPlayer builds nothing.
                        MessageHelper.show(this, getString(garnotix.video.player.videoplayer.R.string.some_error));
                    } else {
                        isPrivateList = true;
                        playlistIndex = getIntent().getIntExtra("video_position_private", 0);
                        playlist = getIntent().getParcelableArrayListExtra("video_list_private");
                        currentIndex = playlistIndex;
                    }
                } else {
                    // With no extras the last session is restored from "video_position",
                    // "video_current" and the saved list. resumeLast makes resumePlayback or the
                    // dismiss handler use the stored position.
                    resumeLast = true;
                    AppSettings settings1 = settings;
                    settings1.prefs = PreferenceManager.getDefaultSharedPreferences(settings1.context);
                    playlistIndex = settings1.prefs.getInt("video_position", 0);
                    currentIndex = playlistIndex;
                    playlist = settings.getVideoList();
                    AppSettings settings2 = settings;
                    settings2.prefs = PreferenceManager.getDefaultSharedPreferences(settings2.context);
                    startPosition = settings2.prefs.getLong("video_current", 0L);
                }
            } else if ("android.intent.action.VIEW".equals(action) && type.startsWith("video/")) {
                // If the content URI cannot be resolved to a path, isLocalVideo stays false and,
                // with an empty playlist, nothing plays.
                localPath = PlayerFactory.getPath(this, data);
                String str = localPath;
                if (str != null) {
                    isLocalVideo = true;
                    videoUrl = str;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            MessageHelper.show(this, "Some Error Occurs");
        }
    }

    /**
     * Each call creates a Handler on the calling thread's looper and posts ScaleHideTask 1 s
     * later, so the scale label appears for about a second after each change.
     */
    public final void hideScaleTextLater() {
        new Handler().postDelayed(new ScaleHideTask(this), 1000L);
    }

    public static Bitmap captureViewOf(HDMXPlayerPlayer player, View view) {
        return player.captureView(view);
    }

    public static boolean setControlsLocked(HDMXPlayerPlayer player, boolean z) {
        player.controlsLocked = z;
        return z;
    }

    public static boolean setOrientationChanging(HDMXPlayerPlayer player, boolean z) {
        player.orientationChanging = z;
        return z;
    }

    public static int setScaleMode(HDMXPlayerPlayer player, int i) {
        player.scaleMode = i;
        return i;
    }

    /**
     * Prepares a MediaPlayer synchronously only to register VideoSizeListener, and releases it once
     * the size is reported. Errors from an unreadable source are printed, the MediaPlayer is
     * released and player setup continues.
     */
    public void checkVideoSize(String str) {
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(str);
            mediaPlayer.prepare();
            final VideoSizeListener sizeListener = new VideoSizeListener(this);
            mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                @Override
                public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                    sizeListener.onVideoSizeChanged(mp, width, height);
                    mp.release();
                }
            });
        } catch (IOException | IllegalArgumentException | IllegalStateException | SecurityException e) {
            e.printStackTrace();
            mediaPlayer.release();
        }
    }

    public final void showResumeDialog(String str) {
        Bundle bundle = new Bundle();
        try {
            String s;
            if (isPrivateList) {
                // The same title rules as updateTitleAndListeners: private names lose their first
                // character, and everything loses its last extension.
                s = new File(str).getName().substring(1);
            } else {
                s = new File(str).getName();
            }
            bundle.putString("video_title", s.lastIndexOf(".") > 0 ? s.substring(0, s.lastIndexOf(".")) : s);
            FragmentManager fragmentManager = getSupportFragmentManager();
            HDMXPlayerResumeDialog dialog = new HDMXPlayerResumeDialog();
            dialog.setArguments(bundle);
            dialog.show(fragmentManager, "dialog_resume");
        } catch (Exception e) {
            e.printStackTrace();
            MessageHelper.show(this, "Some error occurs");
        }
    }

    /**
     * Returns the id of the first record whose path equals the url, or 0 when there is none. A
     * record whose id is 0 cannot be told apart from no match.
     */
    public int findPositionByUrl(ArrayList<HDMXPlayerDbModel> list, String url) {
        for (HDMXPlayerDbModel video : list) {
            if (video.filePath.equals(url)) {
                return video.id;
            }
        }
        return 0;
    }

    /**
     * The bitmap has the view's current width and height and receives whatever the view draws
     * through its own draw pass.
     */
    public final Bitmap captureView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Every source shares the dataSourceProvider built by initTrackSelector, so that must already
     * be set when this runs.
     */
    public final VideoSource buildMediaSource(Uri uri) {
        DataSourceProvider.Factory factory = dataSourceProvider;
        ExtractorFactory extractorFactory = new ExtractorFactory();
        PlayerFactory.checkArgument(!false);
        return new ExtractorSource(uri, factory, extractorFactory, -1, (Handler) null, 1048576, (String) null);
    }

    /**
     * Restores the values onCreate starts with, so the next initPlayer takes the fresh-start path
     * and handleResumeChoice runs again.
     */
    public static void resetPlaybackState(HDMXPlayerPlayer player) {
        player.playWhenReady = true;
        player.savedWindowIndex = -1;
        player.savedPosition = -9223372036854775807L;
    }

    /**
     * Dismiss handler of the resume dialog. It acts only when neither resume nor start was picked:
     * a last-session launch goes to its saved position, and anything else plays from the default
     * position. A pick counts for its own dialog only, so both marks are cleared here.
     */
    @Override
    @SuppressLint("WrongConstant")
    public void onClicked(String videoHeader) {
        try {
            if (!resumeRequested && !restartRequested) {
                if (resumeLast) {
                    resumeLast = false;
                    if (exoPlayer != null) {
                        exoPlayer.seekTo(playlistIndex, startPosition);
                        exoPlayer.core.setPlayWhenReady(true);
                        rootLayout.setVisibility(View.VISIBLE);
                    }
                } else if (exoPlayer != null) {
                    exoPlayer.seekTo(playlistIndex, -9223372036854775807L);
                    exoPlayer.core.setPlayWhenReady(true);
                    rootLayout.setVisibility(View.VISIBLE);
                }
            }
            resumeRequested = false;
            restartRequested = false;
        } catch (Exception e) {
            e.printStackTrace();
            MessageHelper.show(this, "Some Error Occurs");
        }
    }

    @SuppressLint("WrongConstant")
    public final void handleResumeChoice() {
        try {
            // The root stays invisible while the start point is chosen. seekTo, the
            // zero-or-complete branch, the start branch and the dialog paths make it visible
            // again.
            rootLayout.setVisibility(View.INVISIBLE);
            String videoHeader = null;
            historyRecords = dbHelper.getAllVideos();
            if (isLocalVideo) {
                recordIndex = findPositionByUrl(historyRecords, videoUrl);
                videoHeader = videoUrl;
            } else if (playlist != null && !playlist.isEmpty()) {
                videoHeader = playlist.get(playlistIndex).displayName;
                recordIndex = findPositionByUrl(historyRecords, videoHeader);
            }
            // A record id of 0 means no history, which gives a progress of 0 and an immediate
            // start.
            if (recordIndex != 0) {
                resumePosition = dbHelper.getRecord(recordIndex).progress;
            } else {
                resumePosition = 0L;
            }
            // Only a progress strictly between 0 and 100 consults the resume mode. Example: 45
            // with mode "Ask" opens the dialog, while 0 or 100 starts from the beginning.
            if (resumePosition <= 0L || resumePosition >= 100L) {
                exoPlayer.seekTo(playlistIndex, -9223372036854775807L);
                exoPlayer.core.setPlayWhenReady(true);
                rootLayout.setVisibility(View.VISIBLE);
            } else if (settings.getResumeMode().equalsIgnoreCase("start")) {
                if (exoPlayer != null) {
                    exoPlayer.seekTo(playlistIndex, -9223372036854775807L);
                    exoPlayer.core.setPlayWhenReady(true);
                    rootLayout.setVisibility(View.VISIBLE);
                }
            } else if (settings.getResumeMode().equalsIgnoreCase("resume")) {
                resumePlayback();
            } else if (settings.getResumeMode().equalsIgnoreCase("Ask")) {
                // Playback stays paused and hidden until a dialog option or its dismissal seeks.
                showResumeDialog(videoHeader);
            }
        } catch (Exception e) {
            e.printStackTrace();
            MessageHelper.show(this, getString(garnotix.video.player.videoplayer.R.string.some_error));
        }
    }

    /**
     * Hours appear only when non-zero, and minutes are not padded. Seconds below 10 go through
     * StringUtils.concat with "0". Example: 3,725,000 ms splits into 1 h, 2 min and 5 s, so the
     * string starts "1:2:".
     */
    public String formatTime(long millis) {
        int hours = (int) (millis / 3600000);
        long remaining = millis % 3600000;
        int minutes = (int) (remaining / 60000);
        int seconds = (int) ((remaining % 60000) / 1000);
        String timeString = hours > 0 ? hours + ":" : "";
        return timeString + minutes + ":" + (seconds < 10 ? StringUtils.concat("0", seconds) : StringUtils.concat("", seconds));
    }

    /**
     * Each case sets a resize mode on the player view and shows a label for about a second. Mode 1
     * uses resize 3 labeled fill, 2 uses 2 labeled crop, 3 uses 4 labeled stretch, and 4 uses 1
     * labeled FIT. Any other value uses 0 labeled FIT. Modes 4 and above and 0 reset scaleMode to
     * 0, so presses cycle fill, crop, stretch, FIT.
     */
    @SuppressLint("WrongConstant")
    public final void applyScaleMode(int i) {
        if (i != 1) {
            if (i != 2) {
                if (i != 3) {
                    if (i != 4) {
                        try {
                            playerView.setResizeMode(0);
                            scaleText.setVisibility(View.VISIBLE);
                            scaleText.setText(garnotix.video.player.videoplayer.R.string.scale_FIT);
                            hideScaleTextLater();
                            scaleMode = 0;
                        } catch (Exception e) {
                            e.printStackTrace();
                            MessageHelper.show(this, "Some Error Occurs");
                        }
                    } else {
                        playerView.setResizeMode(1);
                        scaleText.setVisibility(View.VISIBLE);
                        scaleText.setText(garnotix.video.player.videoplayer.R.string.scale_FIT);
                        hideScaleTextLater();
                        scaleMode = 0;
                    }
                } else {
                    playerView.setResizeMode(4);
                    VideoPlayerEngine engine = exoPlayer;
                    MediaRenderer[] renderers = engine.renderers;
                    for (MediaRenderer renderer : renderers) {
                        RendererInfo rendererInfo = (RendererInfo) renderer;
                        // Only video renderers get the scaling mode message
                        if (rendererInfo.trackType == 2) {
                            // Sends a message of type 4 with payload 1 to each video renderer
                            // through the engine core.
                            PlayerMessageBuilder builder = engine.core.createMessage(renderer);
                            builder.setType(4);
                            builder.setPayload(Integer.valueOf(1));
                            builder.send();
                        }
                    }
                    scaleText.setVisibility(View.VISIBLE);
                    scaleText.setText(garnotix.video.player.videoplayer.R.string.scale_stretch);
                    hideScaleTextLater();
                }
            } else {
                playerView.setResizeMode(2);
                scaleText.setVisibility(View.VISIBLE);
                scaleText.setText(garnotix.video.player.videoplayer.R.string.scale_crop);
                hideScaleTextLater();
            }
        } else {
            playerView.setResizeMode(3);
            scaleText.setVisibility(View.VISIBLE);
            scaleText.setText(garnotix.video.player.videoplayer.R.string.scale_fill);
            hideScaleTextLater();
        }
    }

    /**
     * Both values are cut to whole seconds before dividing, and the percentage is truncated.
     * Example: 45,600 of 120,900 ms gives 45 / 120 × 100 = 37.5, then 37. A duration under one
     * second divides by 0.0, and intValue then yields Integer.MAX_VALUE or 0.
     */
    public int calculatePercent(long position, long duration) {
        Double.valueOf(0.0);
        return Double.valueOf((((double) ((long) ((int) (position / 1000)))) / ((double) ((long) ((int) (duration / 1000))))) * 100.0d).intValue();
    }

    /**
     * Notifies analytics before the core seek, then always sets play on ready and shows the root.
     * Every resume path that goes through here therefore ends the hidden state set by
     * handleResumeChoice. exoPlayer must be non-null.
     */
    @SuppressLint("WrongConstant")
    public final void seekTo(int i, long j) {
        VideoPlayerEngine engine = exoPlayer;
        engine.analytics.notifySeekStarted();
        engine.core.seekTo(i, j);
        exoPlayer.core.setPlayWhenReady(true);
        rootLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Writes a quality-100 JPEG named by the current time in ms under "Foldername" on external
     * storage. It returns the folder rather than the file. A failed write is thrown to the caller.
     */
    public File saveScreenshot(Bitmap bitmap) throws IOException {
        // The whole JPEG is compressed into memory first, then written in one call. A new file is
        // created in the folder, which is made with mkdirs when missing.
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        File file = new File(Environment.getExternalStorageDirectory() + "/Foldername");
        if (!file.exists()) {
            file.mkdirs();
        }
        try {
            File imageFile = new File(file, Calendar.getInstance().getTimeInMillis() + ".jpg");
            imageFile.createNewFile();
            try (FileOutputStream out = new FileOutputStream(imageFile)) {
                out.write(stream.toByteArray());
            }
            Log.d("Fabsolute", "File Saved::--->" + imageFile.getAbsolutePath());
            Log.d("Sabsolute", "File Saved::--->" + file.getAbsolutePath());
            return file;
        } catch (IOException iOException) {
            iOException.printStackTrace();
            throw iOException;
        }
    }

    public static boolean passFlag(HDMXPlayerPlayer player, boolean z) {
        return z;
    }
}
