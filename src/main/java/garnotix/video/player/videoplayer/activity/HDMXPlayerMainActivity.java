/*
 * Shows the device's videos grouped into folders, and lets the user search them, open a folder or
 * the last played video, and delete, rename or hide whole folders. onCreate builds the screen only
 * when storage read access is granted; it then scans videos into videoList and derives the
 * index-aligned folderNames, folderPaths and folderCounts lists that back the folder adapter, and
 * successful file changes schedule a refresh that rebuilds them. Folders on the internal volume
 * are changed through java.io.File, those on the removable card through a Storage Access Framework
 * tree grant: without a saved grant the operation is parked in one of three pending flags, a hint
 * dialog opens the folder picker, and onActivityResult resumes it. Hiding renames each video to a
 * dot-prefixed name and appends a record to the list kept by AppSettings. Each resume also reloads
 * an interstitial ad and posts adRunnable to run three seconds later.
 */
package garnotix.video.player.videoplayer.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.UriPermission;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.provider.DocumentFile;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.ContextThemeWrapper;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import garnotix.video.player.videoplayer.R;
import garnotix.video.player.videoplayer.Adapter.HDMXPlayerVideoFolderAdapter;
import garnotix.video.player.videoplayer.Splash.Activity.SecondStart_Activity;
import garnotix.video.player.videoplayer.classes.HDMXPlayerFloatingService;
import garnotix.video.player.videoplayer.classes.HDMXPlayerMyAppClass;
import garnotix.video.player.videoplayer.db.HDMXPlayerDbModel;
import garnotix.video.player.videoplayer.fragment.HDMXPlayerBottomSheetDialogView;
import garnotix.video.player.videoplayer.fragment.HDMXPlayerSettings;
import garnotix.video.player.videoplayer.service.HDMXPlayerNotificationService;

import com.bumptech.glide.Glide;
import com.facebook.ads.InterstitialAd;

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import unnamed.AdRunnable;
import unnamed.AppSettings;
import unnamed.DelayedRefresh;
import unnamed.InterstitialListener;
import unnamed.ItemClickListener;
import unnamed.MessageHelper;
import unnamed.RefreshListener;
import unnamed.RefreshRunnable;
import unnamed.SearchAdapter;
import unnamed.SearchWatcher;
import unnamed.StorageChecker;
import unnamed.StringUtils;
import unnamed.VideoHistoryDb;
import unnamed.VideoItem;
import unnamed.VideoScanner;

/**
 * Serves as the click listener for the folder and search adapters, the bottom sheet of per-folder
 * actions, and popup menus of both the framework and the support library types, all of which route
 * into the methods below.
 */
public class HDMXPlayerMainActivity extends AppCompatActivity implements ItemClickListener, HDMXPlayerBottomSheetDialogView.BottomSheetListener, PopupMenu.OnMenuItemClickListener, android.support.v7.widget.PopupMenu.OnMenuItemClickListener {


    /**
     * Static, so it outlives this instance; it is set to true each time a folder row opens the
     * video list screen.
     */
    public static boolean isFolderOpened;
    /**
     * Built by showNotificationDialog without being shown; ensureNotificationService shows it, so
     * the dialog must be built before that call, as onCreate does.
     */
    public AlertDialog notificationDialog;
    /**
     * Holds the hidden-video records; before each append it is replaced by the list loaded from
     * AppSettings, so records from earlier hides are kept.
     */
    public ArrayList<HDMXPlayerDbModel> dbModels;
    // RecyclerView layoutManager
    public RecyclerView.LayoutManager layoutManager;
    // Database handler
    public VideoHistoryDb dbHelper;
    /**
     * Number of folders ticked in action mode, raised and lowered by toggleSelection and reset to
     * zero by exitActionMode; it is kept apart from selectedPaths rather than derived from its
     * size.
     */
    public int selectedCount;
    // Path string variable
    public String selectedFolderDir, pendingDeletePath, pendingRenameSource, pendingRenameName, sdCardName, storageName, currentPath;
    // int variable
    public int permissionRequestCode = 100, permissionDeniedCount = 0;
    // File variable
    public File renamedFile;
    // Boolean variable
    public boolean hasLastPlayed, actionModeActive = false, firstResumeDone, storagePermissionGranted, pendingSdCardHide, pendingSdCardDelete, pendingSdCardRename, searchActive;
    /**
     * Assigned in initState; used to open the settings fragment and to pop it again on back.
     */
    public FragmentManager fragmentManager;
    // Classes
    public StorageChecker storageChecker;
    /**
     * Keeps the saved SD card tree URI, the last played path and the hidden-video records, all
     * read back through this one helper.
     */
    public AppSettings preferenceHelper;
    /**
     * confirmDialog is shared by both lock dialogs, so only the most recent one can be dismissed
     * through it; grantSdCardAccess checks sdCardHintDialog to avoid stacking a second hint.
     */
    public AlertDialog confirmDialog, sdCardHintDialog;
    /**
     * Its scanFile is called after each rename, hide and delete so the media index follows the
     * file change.
     */
    public MessageHelper mediaScanner;
    public SearchAdapter searchAdapter;
    /**
     * Created in initState; refreshList removes it from the folder list before each reload.
     */
    public DividerItemDecoration itemDecoration;
    /**
     * Recreated on every resume and destroyed in onDestroy, so at most one ad object is alive at a
     * time.
     */
    public InterstitialAd interstitialAd; //fan
    /**
     * Created with the activity and bound to the main thread's looper, so the posted ad runnable
     * runs on the UI thread.
     */
    public Handler handler = new Handler();
    /**
     * Posted three seconds after every resume and removed before the next post and in onDestroy.
     */
    public Runnable adRunnable = new AdRunnable(this);

    // Views variable
    public EditText searchEditText;
    /**
     * The folder list and the search result list share one slot on screen; opening and closing
     * search swaps which of the two is visible.
     */
    public RecyclerView videoRecyclerView, searchRecyclerView;
    /**
     * Assigned only in onCreate when read access is granted; the loading and refresh methods use
     * it without a null check.
     */
    public ProgressBar progressBar;
    public TextView videoTitleText, durationText, noVideoText, selectedCountText;
    public SwipeRefreshLayout refreshLayout;
    public ImageView toolbarImage, videoThumbView, deleteButton, searchCloseButton, searchBackButton, openSearchButton, moreButton, closeActionButton, privateFolderButton, hideMultipleButton;
    /**
     * playerPanel is the last-played strip; actionModeBar, searchBar and toolbarMain take turns as
     * the top bar.
     */
    public RelativeLayout rootContainer, playerPanel, actionModeBar, searchBar, toolbarMain;
    public Toolbar toolbar;
    // Arraylist variable
    public ArrayList<String> selectedPaths, folderNames, folderPaths, folderCounts;
    /** SD card folders of one delete that wait for the grant together. */
    public ArrayList<String> pendingDeletePaths = new ArrayList<>();
    /**
     * videoList is the full scan; folderVideos, selectedVideos and searchResults are views of it
     * for one folder, the ticked folders and the current query; sdCardVideos and internalVideos
     * split a hide by volume.
     */
    public ArrayList<VideoItem> selectedVideos, videoList, folderVideos, searchResults, sdCardVideos, internalVideos;
    /**
     * Forwarded to the video list screen as a parcelable list extra, only when it is non-null and
     * non-empty.
     */
    public ArrayList<Object> adData;
    // Custom adapters
    public HDMXPlayerVideoFolderAdapter folderAdapter;

    /**
     * Undoes startSearch: re-enables pull to refresh, clears the query and results, and brings
     * back the folder list and main toolbar.
     */
    public static void closeSearch(HDMXPlayerMainActivity activity) {
        activity.searchActive = false;
        activity.refreshLayout.setEnabled(true);
        activity.searchEditText.setText("");
        activity.searchResults.clear();
        activity.videoRecyclerView.setVisibility(View.VISIBLE);
        activity.toolbarMain.setVisibility(View.VISIBLE);
        activity.searchBar.setVisibility(View.GONE);
        activity.searchRecyclerView.setVisibility(View.GONE);
        // When nothing holds focus a fresh View stands in, so the hide call still gets a window
        // token argument; any failure here is only logged.
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            View view = activity.getCurrentFocus();
            if (view == null) {
                view = new View(activity);
            }
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The last-played strip comes back only if a previous showLastPlayed found the saved
        // video.
        if (activity.hasLastPlayed) {
            activity.playerPanel.setVisibility(View.VISIBLE);
        }
        // Before the first resume the panel was already set up by onCreate, so the refresh is
        // skipped.
        if (activity.firstResumeDone) {
            activity.showLastPlayed();
        }
    }

    /**
     * Rescans storage, builds a new folder adapter and refreshes the last-played strip; the
     * divider is removed first so it is not drawn again over the new content.
     */
    public static void refreshList(HDMXPlayerMainActivity activity) {
        activity.videoRecyclerView.removeItemDecoration(activity.itemDecoration);
        activity.loadVideoFolders();
        activity.updateFolderList();
        activity.showLastPlayed();
        try {


            // With an empty folder list updateFolderList left no new adapter, so the notify is
            // skipped.
            if (activity.folderNames != null) {
                if (!activity.folderNames.isEmpty()) {
                    activity.folderAdapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Static accessors that hand the activity's views and ad to code holding only a reference to
     * the activity.
     */
    public static SwipeRefreshLayout getRefreshLayout(HDMXPlayerMainActivity activity) {
        return activity.refreshLayout;
    }

    public static ProgressBar getProgressBar(HDMXPlayerMainActivity activity) {
        return activity.progressBar;
    }

    public static RecyclerView getVideoRecyclerView(HDMXPlayerMainActivity activity) {
        return activity.videoRecyclerView;
    }

    public static InterstitialAd getInterstitialAd(HDMXPlayerMainActivity activity) {
        return activity.interstitialAd;
    }

    /**
     * Thin static entry into filterVideos, so text-change code holding the activity can run a
     * query.
     */
    public static void searchVideos(HDMXPlayerMainActivity activity, String query) {
        activity.filterVideos(query);
    }

    /* Splits the videos of the selected folders into SD card and internal lists and hides them */
    public final void partitionVideos() {
        // Hides every video in the ticked folders, card videos through the tree grant and internal
        // videos by plain rename.
        try {
            // Cleared first so that a second lock does not carry videos over from the previous
            // one.
            selectedVideos.clear();
            int processed = 0;
            int i;
            // Replace each selected path with its last segment (the folder name)
            for (i = 0; i < selectedPaths.size(); i++) {
                processed = processed + 1;
                selectedPaths.add(selectedPaths.get(i).substring(selectedPaths.get(i).lastIndexOf("/") + 1));
                selectedPaths.remove(i);
                if (processed < selectedPaths.size()) {
                    i--;
                }
            }
            for (i = 0; i < videoList.size(); i++) {
                // ArrayList.contains uses equals, so a folder name matches here only with exact
                // case, unlike the case-insensitive grouping in loadVideoFolders.
                if (selectedPaths.contains(videoList.get(i).folderName)) {
                    selectedVideos.add(videoList.get(i));
                    File f = new File(videoList.get(i).path);
                    String path = "" + f.getParentFile();
                }
            }
            // Both partitions are emptied so each run sorts only this selection.
            if (!(internalVideos == null || sdCardVideos == null)) {
                sdCardVideos.clear();
                internalVideos.clear();
            }
            for (i = 0; i < selectedVideos.size(); i++) {
                // The third path segment is compared with sdCardName; when no card was detected
                // sdCardName is null, equalsIgnoreCase returns false and every video goes to the
                // internal list.
                String storageName = getStorageName(selectedVideos.get(i).path);
                if (storageName.equalsIgnoreCase(sdCardName)) {
                    sdCardVideos.add(selectedVideos.get(i));
                } else {
                    internalVideos.add(selectedVideos.get(i));
                }

            }
            // The card branch may only park the hide and show the hint dialog, while the internal
            // branch below still runs at once.
            if (sdCardVideos != null && !sdCardVideos.isEmpty()) {
                hideSdCardVideos(sdCardVideos);
            }
            if (internalVideos != null && !internalVideos.isEmpty()) {
                hideInternalVideos(internalVideos);
            }
        } catch (Exception e) {
            e.printStackTrace();
            MessageHelper.show(this, "Some Error Occurs");
        }
    }

    /**
     * Creates the working lists and helpers; it must run before loadVideoFolders, which clears and
     * fills these lists. searchResults is created later by filterVideos.
     */
    public final void initState() {
        mediaScanner = new MessageHelper();
        videoList = new ArrayList<>();
        folderNames = new ArrayList<>();
        folderPaths = new ArrayList<>();
        preferenceHelper = new AppSettings(this);

        selectedPaths = new ArrayList<>();
        folderVideos = new ArrayList<>();

        selectedVideos = new ArrayList<>();
        dbModels = new ArrayList<>();
        internalVideos = new ArrayList<>();
        sdCardVideos = new ArrayList<>();
        itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        storageChecker = new StorageChecker();
        folderCounts = new ArrayList<>();
        fragmentManager = getSupportFragmentManager();
    }

    // bin layout Views
    public final void bindViews() {
        // Resolves every view of the main layout; the listener binding in onCreate and
        // bindActionListeners rely on these being set first.
        videoRecyclerView = (RecyclerView) findViewById(R.id.rv_main);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_main);
        toolbarImage = (ImageView) findViewById(R.id.img_toolbar_main);
        playerPanel = (RelativeLayout) findViewById(R.id.rl_player);
        videoTitleText = (TextView) findViewById(R.id.tv_videoTitle_main);
        durationText = (TextView) findViewById(R.id.tv_duration_main);
        videoThumbView = (ImageView) findViewById(R.id.img_videoThumb_main);
        noVideoText = (TextView) findViewById(R.id.tv_main_noVideo);
        actionModeBar = (RelativeLayout) findViewById(R.id.rl_tbMain_actionMode);
        toolbarMain = (RelativeLayout) findViewById(R.id.rl_tbMain);
        moreButton = (ImageView) findViewById(R.id.img_tbMain_actionMore);
        closeActionButton = (ImageView) findViewById(R.id.img_tbMainAction_Close);
        deleteButton = (ImageView) findViewById(R.id.img_tbMain_actionDelete);
        selectedCountText = (TextView) findViewById(R.id.tv_tbMainSelected);
        openSearchButton = (ImageView) findViewById(R.id.img_tbMain_OpenSearch);
        searchBackButton = (ImageView) findViewById(R.id.img_tbMainSearch_back);
        searchCloseButton = (ImageView) findViewById(R.id.img_tbMainSearch_close);
        searchBar = (RelativeLayout) findViewById(R.id.rl_tbMainSearch);
        searchEditText = (EditText) findViewById(R.id.et_tbMainSearch);
        searchRecyclerView = (RecyclerView) findViewById(R.id.rv_search_main);
        privateFolderButton = (ImageView) findViewById(R.id.img_tbMainPrivateFolder);
        hideMultipleButton = (ImageView) findViewById(R.id.img_tbMain_hideMultiple);
    }

    /**
     * Confirms locking all ticked folders. OK runs partitionVideos and then leaves action mode,
     * which also clears selectedPaths; Cancel only leaves action mode.
     */
    public final void showLockConfirmDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.lock_conform);
        builder.setMessage(R.string.lock_conform_desc);
        DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                partitionVideos();
                exitActionMode();
            }
        };
        builder.setPositiveButton("OK", okListener);
        DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                confirmDialog.dismiss();
                exitActionMode();
            }
        };
        builder.setNegativeButton("Cancel", cancelListener);
        confirmDialog = builder.create();
        confirmDialog.show();
    }

    /**
     * Opens the system screen where the user can allow this app to read notifications.
     */
    public final void openNotificationSettings() {
        startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
    }

    /**
     * Builds a non-cancelable dialog that only its two buttons can close; the text joins the app
     * name and the notification_dialog string with a space.
     */
    public final void showNotificationDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.hdmxplayeralert_notification, null);
        builder.setView(view);
        builder.setCancelable(false);
        Button allow_ = view.findViewById(R.id.btn_notification_alert_allow);
        Button cancel_ = view.findViewById(R.id.btn_notification_alert_cancel);
        ((TextView) view.findViewById(R.id.tv_notification_alert_text)).setText(getString(R.string.app_name).concat(StringUtils.of(" ").append(getString(R.string.notification_dialog)).toString()));
        allow_.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openNotificationSettings();
                notificationDialog.dismiss();
            }
        });
        cancel_.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                notificationDialog.dismiss();
            }
        });
        notificationDialog = builder.create();
    }

    /* Method for start search */
    @SuppressLint("WrongConstant")
    public final void startSearch() {
        // Enters search mode: pull to refresh is disabled so a swipe does not reload the list
        // under the query, and the player strip is hidden. The result list itself appears only
        // once filterVideos runs.
        try {
            searchActive = true;
            refreshLayout.setEnabled(false);
            searchEditText.requestFocus();
            toolbarMain.setVisibility(View.GONE);
            searchBar.setVisibility(View.VISIBLE);
            playerPanel.setVisibility(View.GONE);
            EditText obj = searchEditText;
            // A failure to open the keyboard is logged without leaving search mode.
            try {
                obj.requestFocus();
                ((InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE)).showSoftInput(obj, InputMethodManager.SHOW_IMPLICIT);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
            MessageHelper.show(this, "Some Error Occurs");
        }
    }

    /**
     * Rebuilds videoList from a fresh scan, drops entries whose file is gone, then derives the
     * unique folder names with their directory paths and video counts. It shows the progress bar;
     * updateFolderList hides it again.
     */
    @SuppressLint("WrongConstant")
    public void loadVideoFolders() {
        try {
            videoList.clear();
            folderNames.clear();
            folderPaths.clear();
            folderCounts.clear();
            progressBar.setVisibility(View.VISIBLE);
            new VideoScanner().scan(this, videoList);

            for (int i2 = 0; i2 < videoList.size(); i2++) {
            }
            // The index steps back after each removal so the element that slides into the freed
            // slot is still checked.
            for (int i2 = 0; i2 < videoList.size(); i2++) {
                if (!new File(videoList.get(i2).path).exists()) {
                    videoList.remove(i2);
                    i2--;
                }
            }
            // The inner loop is a linear search: ending with j equal to the list size means no
            // case-insensitive match. The first video seen for a folder decides its path, and
            // folderNames and folderPaths grow together so one index addresses both; names
            // "Movies" and "movies" give a single entry.
            for (int i2 = 0; i2 < videoList.size(); i2++) {
                int j;
                for (j = 0; j < folderNames.size() && !folderNames.get(j).equalsIgnoreCase(videoList.get(i2).folderName); j++) {
                }
                if (j == folderNames.size()) {
                    folderNames.add(videoList.get(i2).folderName);
                    File f = new File(videoList.get(i2).path);
                    String path = "" + f.getParentFile();
                    folderPaths.add(path);
                }
            }
            // For each folder the counter starts at 1 and is written out before it rises, so the
            // last value stored is the match count as text, e.g. three matching videos give "3".
            // Each name came from a video, so no count is left empty.
            for (String folderName : folderNames) {
                try {
                    String videoCount = "";
                    int i = 1;
                    for (int i3 = 0; i3 < videoList.size(); i3++) {
                        if (folderName.equalsIgnoreCase(videoList.get(i3).folderName)) {
                            videoCount = String.valueOf(i);
                            i++;
                        }
                    }
                    folderCounts.add(videoCount);
                } catch (Exception e) {
                    e.printStackTrace();
                    MessageHelper.show(this, "Some Error Occurs");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            MessageHelper.show(this, "Some Error Occurs");
        }
    }

    /* Schedule auto-refresh after file operations */
    public void scheduleRefresh() {
        // Posting to the refresh layout's queue runs the refresh on the UI thread after the
        // current work finishes.
        refreshLayout.post(new RefreshRunnable(this));
    }

    public final void requestStoragePermission() {
        // Asks whenever write access is missing, also when a rationale is due: the rationale
        // snackbar's OK comes back here to ask again.
        if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            // Write comes first and read second; onRequestPermissionsResult reads grantResults at
            // index 0 and 1 in this same order.
            String[] permissions = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
            ActivityCompat.requestPermissions(this, permissions, permissionRequestCode);
        }
    }

    /**
     * Binds the search bar: the close icon only clears the text and leaves search open, the back
     * icon leaves search, and SearchWatcher follows each text change.
     */
    public void bindListeners() {
        try {
            openSearchButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    startSearch();
                }
            });
            searchCloseButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    searchEditText.setText("");
                }
            });

            searchBackButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    closeSearch(HDMXPlayerMainActivity.this);
                }
            });
            try {
                searchEditText.addTextChangedListener(new SearchWatcher(this));
            } catch (Exception e) {
                e.printStackTrace();
                MessageHelper.show(this, "Some Error Occurs");
            }
        } catch (Exception e) {
            e.printStackTrace();
            MessageHelper.show(this, "Some Error Occurs");
        }
    }

    public final void openDocumentTree() {
        try {
            // Opens the system folder picker; onActivityResult matches the result by the 99
            // request code, and a device with no picker lands in the catch and shows a message.
            startActivityForResult(new Intent("android.intent.action.OPEN_DOCUMENT_TREE"), 99);
        } catch (Exception e) {
            e.printStackTrace();
            MessageHelper.show(this, "Some Error Occurs");
        }
    }

    /**
     * Enters multi-select mode when at least one folder exists; notifying the adapter rebinds
     * every row after actionModeActive is set.
     */
    @SuppressLint("WrongConstant")
    public final void showActionMode() {
        try {
            if (folderCounts.isEmpty()) {
                MessageHelper.show(this, "No Folder Available");
                return;
            }
            actionModeActive = true;
            actionModeBar.setVisibility(View.VISIBLE);
            toolbarMain.setVisibility(View.GONE);
            folderAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
            MessageHelper.show(this, "Some error occur");
        }
    }

    /**
     * Shared generic error toast, used by the settings menu branch.
     */
    public final void showError() {
        MessageHelper.show(this, "Some error occur");
    }

    /**
     * Anchored to rootContainer, which onCreate assigns before the permission check, so it can be
     * shown while the rest of the screen is not set up.
     */
    public final void showPermissionSnackbar() {
        try {
            // The snackbar stays until OK is tapped.
            Snackbar.make(rootContainer, R.string.req_perm, Snackbar.LENGTH_INDEFINITE).setAction("OK", new View.OnClickListener() {
                public void onClick(View v) {
                    requestStoragePermission();
                }
            }).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Explains the card grant before the picker opens. Yes opens the picker and closes the hint;
     * Cancel closes it, leaves action mode and shows a failure toast, while any pending flag stays
     * as it was.
     */
    public final void showSdCardHintDialog() {
        View view = getLayoutInflater().inflate(R.layout.hdmxplayerhint_sdcard_dialog, null);
        AlertDialog.Builder newSdCardHintDialog = new AlertDialog.Builder(this);
        TextView sdcard_ok = view.findViewById(R.id.tv_sdcard_hint_yes);
        TextView sdcard_cl = view.findViewById(R.id.tv_sdcard_hint_cancel);
        newSdCardHintDialog.setView(view);
        sdcard_ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openDocumentTree();
                sdCardHintDialog.dismiss();
            }
        });
        sdcard_cl.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                sdCardHintDialog.dismiss();
                exitActionMode();
                Toast.makeText(HDMXPlayerMainActivity.this, "Failed", Toast.LENGTH_SHORT).show();
            }
        });
        sdCardHintDialog = newSdCardHintDialog.create();
        sdCardHintDialog.show();
    }

    public void scheduleDelayedRefresh() {
        try {
            // The new Handler posts to the calling thread's looper, and DelayedRefresh runs one
            // second later.
            new Handler().postDelayed(new DelayedRefresh(this), 1000);
        } catch (Exception e) {
            e.printStackTrace();
            MessageHelper.show(this, "Some Error Occurs");
        }
    }

    // OnActivityResult Request
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Calling super first keeps results addressed to fragments flowing to them.
        super.onActivityResult(requestCode, resultCode, intent);
        // 99 is the request code used by openDocumentTree. A
        // cancelled picker returns a different result code, so it is ignored here.
        if (resultCode == Activity.RESULT_OK && requestCode == 99 && intent != null) {
            Uri treeUri = intent.getData();
            if (treeUri != null) {
                // Only a grant on the removable volume is accepted; any other folder brings a
                // snackbar and the picker opens again, until the card is chosen or the picker is
                // cancelled.
                if (storageChecker.isSdCardUri(treeUri)) {
                    try {
                        Uri uri = intent.getData();
                        // This string is what hasSdCardPermission later compares with the first
                        // persisted grant.
                        preferenceHelper.saveSdCardUri(uri.toString());
                        // Persisting the grant is what makes
                        // later getPersistedUriPermissions checks find it.
                        getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    } catch (Exception e) {
                        e.printStackTrace();
                        MessageHelper.show(this, "Some Error Occurs");
                    }
                    // Only one parked operation resumes per grant, checked in the order hide,
                    // delete, rename. Each flag is cleared before its action runs, and setting one
                    // clears the others, so a request that was dropped never resumes later.
                    if (pendingSdCardHide) {
                        pendingSdCardHide = false;
                        hideSdCardVideosWith(sdCardVideos, treeUri);
                    } else if (pendingSdCardDelete) {
                        pendingSdCardDelete = false;
                        for (String path : pendingDeletePaths) {
                            // Every folder collected by grantSdCardAccess while the hint was up is
                            // deleted with the new grant.
                            deleteFromSdCard(HDMXPlayerMainActivity.this, treeUri, path);
                        }
                    } else if (pendingSdCardRename) {
                        pendingSdCardRename = false;
                        // The saved string is used here rather than treeUri; both name the same
                        // tree when saving above succeeded.
                        renameWithDocument(Uri.parse(preferenceHelper.getSdCardUri()), pendingRenameSource, pendingRenameName);
                    }
                } else {
                    MessageHelper.showSnackbar(this, videoRecyclerView, "Please select SDCARD");
                    openDocumentTree();
                }
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && requestCode == 100) {
            Settings.System.canWrite(HDMXPlayerMainActivity.this);
        }
    }

    @Override
    public void onBackPressed() {
        try {
            this.fragmentManager.popBackStack();
        } catch (Exception e) {
            e.printStackTrace();
        }
        startActivity(new Intent(HDMXPlayerMainActivity.this, SecondStart_Activity.class));

    }

    @Override
    public void onClicked(String name, final int pos) {
        // Handles bottom-sheet choices by name: hide asks to lock that folder, rename opens a
        // dialog prefilled with the current name, delete confirms removal of the folder at pos;
        // "properties_main" and unknown names do nothing.
        try {
            if (name.equalsIgnoreCase("for_hide")) {
                confirmLock(pos);
            } else if (!name.equalsIgnoreCase("properties_main")) {
                if (name.equalsIgnoreCase("rename_main")) {
                    showRenameDialog(pos, folderNames.get(pos));
                } else if (name.equalsIgnoreCase("delete_main")) {
                    confirmDelete("Bottom", pos);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            MessageHelper.show(this, "Some Error Occurs");
        }
    }

    // OnCreate
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hdmxplayer_main);
        // Keeps the screen on while this activity is in front.
        this.getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        try {
            // Looked up before the permission branch, because the permission snackbar anchors to
            // it in both outcomes.
            rootContainer = (RelativeLayout) findViewById(R.id.rl_container_main);

            // All list and view setup runs only when read access is already granted. Otherwise
            // fields such as progressBar stay null until the grant callback recreates the screen.
            boolean storage_permission = ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED;
            if (storage_permission) {
                // The dialog is built first because ensureNotificationService shows it when
                // notification access is off.
                showNotificationDialog();
                ensureNotificationService();
                HDMXPlayerMyAppClass application = (HDMXPlayerMyAppClass) getApplicationContext();


                createAppFolder();
                storagePermissionGranted = true;
                progressBar = (ProgressBar) findViewById(R.id.pb_main);
                progressBar.setVisibility(View.VISIBLE);
                dbHelper = new VideoHistoryDb(this);
                firstResumeDone = false;
                toolbar = (Toolbar) findViewById(R.id.tb_main);
                setSupportActionBar(toolbar);
                // Views are resolved and lists created before anything below uses them, and the
                // scan runs before updateFolderList, which builds the adapter from the scanned
                // lists.
                bindViews();
                initState();
                toolbarImage.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        showPopupMenu(v);
                    }
                });

                bindActionListeners();
                loadVideoFolders();
                updateFolderList();
                // Runs after the scan, as it looks for the saved path among the scanned videos.
                showLastPlayed();
                // Runs after the scan too, since history rows are kept only for paths found in
                // videoList.
                cleanupDatabase();
                refreshLayout.setOnRefreshListener(new RefreshListener(this));
                // Sets sdCardName, which every later card-or-internal decision compares with.
                detectSdCard();
                bindListeners();
            } else {
                storagePermissionGranted = false;
                // With no read access the screen stays blank; a granted read result recreates the
                // activity and the branch above runs.
                requestStoragePermission();
            }
        } catch (Exception e) {
            MessageHelper.show(this, "Some Error Occurs");
            e.printStackTrace();
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.action_list_action_properties:

                break;
            case R.id.action_list_action_share:
                break;
            case R.id.action_main_:
                showActionMode();
                return true;

            case R.id.action_main_settings:
                try {
                    HDMXPlayerSettings settings_ = new HDMXPlayerSettings();
                    FragmentTransaction transaction_ = fragmentManager.beginTransaction();
                    // Added to the back stack so that the popBackStack call in onBackPressed
                    // removes it.
                    transaction_.replace(R.id.rl_container_main, settings_);
                    transaction_.addToBackStack("");
                    transaction_.commit();
                    return true;
                } catch (Exception e) {
                    try {
                        e.printStackTrace();
                        showError();
                        break;
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        MessageHelper.show(this, "Some Error Occurs");
                        break;
                    }
                }
            default:
                return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Handles the grant for both storage permissions: any permission still wanting a rationale
        // brings the snackbar, write grants the app folder, and read grants recreate the screen.
        // An empty result array, which the platform sends when the request is interrupted, lands
        // in the catch and shows the error message.
        try {
            if (requestCode == permissionRequestCode) {
                for (String permission : permissions) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                        showPermissionSnackbar();
                    }
                }
                if (requestCode == 100 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    createAppFolder();
                }
                if (requestCode == 100 && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    // onCreate skipped the whole setup without read access; recreating runs it now,
                    // the notification dialog and service check included.
                    recreate();
                }
            } else {
                // Results under other request codes are counted, and only the first of them shows
                // the snackbar.
                permissionDeniedCount++;
                if (permissionDeniedCount == 1) {
                    showPermissionSnackbar();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            MessageHelper.show(this, getString(R.string.some_error));
        }
    }

    /* On Resume */
    @Override
    public void onResume() {
        super.onResume();
        // The first resume only flips firstResumeDone, as onCreate has just filled the panel;
        // later resumes refresh it unless search is open or storage access is missing.
        try {
            if (firstResumeDone) {
                if (!searchActive && storagePermissionGranted) {
                    showLastPlayed();
                }
            } else {
                firstResumeDone = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        //Facebook Interstitial ads
        // The ad and the pending show of the previous resume are released before new ones are made.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        handler.removeCallbacks(adRunnable);
        // The ad placement id is read from the string resources.
        interstitialAd = new InterstitialAd(this, getResources().getString(R.string.fb_interstitial_1));
        InterstitialListener interstitialListener = new InterstitialListener(HDMXPlayerMainActivity.this);
        interstitialAd.setAdListener(interstitialListener);
        interstitialAd.loadAd();
        // Each resume posts one display attempt three seconds later, after the old post was
        // removed above.
        handler.postDelayed(adRunnable, 3000);
        //Facebook Interstitial ads end

    }

    @Override
    public void onDestroy() {
        // The pending ad post is removed first so it cannot run after the activity is gone.
        handler.removeCallbacks(adRunnable);
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        super.onDestroy();
    }

    /* Enable service if permission is active */
    public void ensureNotificationService() {
        // Starts the notification service only when this package is among the enabled notification
        // listeners; otherwise it shows the dialog that leads to the settings screen.
        if (NotificationManagerCompat.getEnabledListenerPackages(this).contains(getPackageName())) {
            Intent notificationServiceIntent = new Intent(this, HDMXPlayerNotificationService.class);
            startService(notificationServiceIntent);
        } else {
            notificationDialog.show();
        }
    }

    /* Method to exit action mode */
    @SuppressLint("WrongConstant")
    public void exitActionMode() {
        // Leaves multi-select mode: clears the count, the ticked entries and the action bar, and
        // rebinds rows. folderAdapter must already exist, so this depends on updateFolderList
        // having built one.
        selectedCount = 0;
        actionModeActive = false;
        selectedCountText.setText(R.string.zero_item);
        toolbarMain.setVisibility(View.VISIBLE);
        actionModeBar.setVisibility(View.GONE);
        selectedPaths.clear();
        folderAdapter.notifyDataSetChanged();
    }

    /**
     * Removes history rows whose file path is no longer in videoList. Each removal opens its own
     * writable database and closes it again; the loop is a plain index walk over dbPaths. Example:
     * rows for "/a.mp4" and "/b.mp4" with only "/a.mp4" scanned delete just the "/b.mp4" row.
     */
    public final void cleanupDatabase() {
        ArrayList<HDMXPlayerDbModel> dbEntries = dbHelper.getAllVideos();
        ArrayList<String> dbPaths = new ArrayList<>();
        ArrayList<String> videoPathList = new ArrayList<>();
        for (VideoItem video : videoList) {
            videoPathList.add(video.path);
        }
        for (HDMXPlayerDbModel dbEntry : dbEntries) {
            dbPaths.add(dbEntry.filePath);
        }
        // One model is reused across the loop only to carry the id of the row being deleted.
        HDMXPlayerDbModel dbModel = new HDMXPlayerDbModel();
        int i2 = 0;
        while (true) {
            int i3 = i2;
            if (i3 < dbPaths.size()) {
                if (!videoPathList.contains(dbPaths.get(i3))) {
                    // The path came from dbEntries, so findDbId finds it and returns that row's
                    // id.
                    dbModel.id = findDbId(dbEntries, dbPaths.get(i3));
                    SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
                    sqLiteDatabase.delete("duration_table", "id = ?", new String[]{String.valueOf(dbModel.id)});
                    sqLiteDatabase.close();
                }
                i2 = i3 + 1;
            } else {
                return;
            }
        }
    }

    /**
     * Creates a dot-prefixed folder at the external storage root; mkdir makes one level only and
     * its result is ignored, so a failure goes unreported. Runs on create and again when write
     * access is granted.
     */
    public final void createAppFolder() {
        File root = Environment.getExternalStorageDirectory();
        StringBuilder sdCard = new StringBuilder();
        sdCard.append(root);
        sdCard.append("/.MyVideoPlayer");
        File folder = new File(sdCard.toString());
        if (!folder.exists()) {
            folder.mkdir();
        }
    }

    /**
     * Records the name of the removable volume, e.g. a root of "/storage/ABCD-1234" splits into
     * "", "storage", "ABCD-1234" and index 2 gives "ABCD-1234". Only the first removable root is
     * used.
     */
    public void detectSdCard() {
        try {
            if (MessageHelper.hasSdCard(this)) {
                sdCardName = getExternalStorageRoots(this)[0].split(Pattern.quote("/"))[2];
            }
        } catch (Exception e) {
            e.printStackTrace();
            MessageHelper.show(this, "Some Error Occurs");
        }
    }

    /**
     * Fills the last-played strip from the saved path. An empty saved path leaves the strip as it
     * was. Videos are matched by substring, so a saved "/Movies/a.mp4" also matches
     * "/x/Movies/a.mp4".
     */
    @SuppressLint("WrongConstant")
    public final void showLastPlayed() {
        if (!preferenceHelper.getLastPlayedPath().equalsIgnoreCase("")) {
            hasLastPlayed = true;
            final String playedPath = preferenceHelper.getLastPlayedPath();
            // Each non-matching video before a match hides the strip and clears hasLastPlayed; a
            // later match shows it again and returns. With no match the strip ends hidden, and
            // with an empty videoList nothing changes.
            for (VideoItem videoItem : videoList) {
                if (videoItem.path != null && videoItem.path.contains(playedPath)) {
                    searchRecyclerView.getVisibility();
                    playerPanel.setVisibility(View.VISIBLE);
                    String lastPlayedVideoName = new File(preferenceHelper.getLastPlayedPath()).getName();
                    // Cuts the last extension only. For example, "clip.part1.mp4" shows as
                    // "clip.part1"; a name with no dot, or only a leading one, is shown whole.
                    int dot = lastPlayedVideoName.lastIndexOf(".");
                    videoTitleText.setText(dot > 0 ? lastPlayedVideoName.substring(0, dot) : lastPlayedVideoName);
                    Glide.with(HDMXPlayerMainActivity.this).load(preferenceHelper.getLastPlayedPath()).into(videoThumbView);
                    Object[] durations = new Object[2];
                    // Both values come from the default preferences of the helper's context, with
                    // "00:00" when a key is missing.
                    preferenceHelper.sharedPreferences = PreferenceManager.getDefaultSharedPreferences(preferenceHelper.context);
                    durations[0] = preferenceHelper.sharedPreferences.getString("video_duration", "00:00");
                    preferenceHelper.sharedPreferences = PreferenceManager.getDefaultSharedPreferences(preferenceHelper.context);
                    durations[1] = preferenceHelper.sharedPreferences.getString("video_total", "00:00");
                    // The two-element array is passed as the varargs, giving text such as
                    // "01:23/10:00".
                    durationText.setText(String.format("%s/%s", durations));
                    return;
                }
                hasLastPlayed = false;
                playerPanel.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Builds a fresh adapter over folderNames and folderCounts, which loadVideoFolders refills in
     * place. With no folders it only hides the spinner and shows the empty message, keeping any
     * earlier adapter.
     */
    @SuppressLint("WrongConstant")
    public final void updateFolderList() {
        try {
            if (folderNames == null || folderNames.isEmpty()) {
                progressBar.setVisibility(View.GONE);
                noVideoText.setVisibility(View.VISIBLE);
                return;
            }
            noVideoText.setVisibility(View.GONE);
            folderAdapter = new HDMXPlayerVideoFolderAdapter(folderNames, folderCounts, this);
            layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            videoRecyclerView.setLayoutManager(layoutManager);
            videoRecyclerView.setAdapter(folderAdapter);
            // The adapter's clicks come back to this activity through onItemClick, onItemLongClick
            // and toggleSelection.
            folderAdapter.clickListener = this;
            progressBar.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds the toolbar and strip buttons. The strip stops the floating player if it is running
     * before opening the full player, so only one player runs; delete uses the "action" path over
     * the ticked folders, and the more button opens the action menu.
     */
    public final void bindActionListeners() {
        try {
            playerPanel.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Walks the running services and compares class names with the floating
                    // service.
                    if (isServiceRunning(HDMXPlayerMainActivity.this)) {
                        stopService(new Intent(HDMXPlayerMainActivity.this, HDMXPlayerFloatingService.class));
                    }
                    startActivity(new Intent(HDMXPlayerMainActivity.this, HDMXPlayerPlayer.class));
                }
            });
            deleteButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    confirmDelete("action", 0);
                }
            });
            closeActionButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    exitActionMode();
                }
            });
            moreButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    showPopupMenu(v);
                }
            });
            privateFolderButton.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view) {
                    Intent intent = new Intent(HDMXPlayerMainActivity.this, HDMXPlayerPrivateFolder.class);
                    startActivity(intent);
                }
            });
            hideMultipleButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    showLockConfirmDialog();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            MessageHelper.show(this, "Some Error Occurs");
        }

    }

    public final void grantSdCardAccess(String path) {
        try {
            // With no grant the path is parked in pendingDeletePaths for the deferred delete in
            // onActivityResult.
            pendingDeletePath = path;
            List<UriPermission> persistedUris = getContentResolver().getPersistedUriPermissions();
            // No grant at all means the hint and picker must run first. With grants whose first
            // entry is not the saved card URI, neither branch runs.
            if (persistedUris.size() <= 0) {
                // One hint serves every SD card folder of this delete; their paths wait together.
                if (sdCardHintDialog == null || !sdCardHintDialog.isShowing()) {
                    pendingDeletePaths.clear();
                    showSdCardHintDialog();
                }
                pendingDeletePaths.add(path);
                pendingSdCardHide = pendingSdCardRename = false;
                pendingSdCardDelete = true;
            } else if (hasSdCardPermission(persistedUris)) {
                // Uses the first persisted grant, which hasSdCardPermission just matched with the
                // saved card URI.
                deleteFromSdCard(HDMXPlayerMainActivity.this, persistedUris.get(0).getUri(), pendingDeletePath);
            }
        } catch (Exception e) {
            e.printStackTrace();
            MessageHelper.show(this, "Some Error Occurs");
        }
    }

    /**
     * Returns the third segment of the canonical parent, e.g. "/storage/emulated/0/Movies/a.mp4"
     * gives "emulated" and "/storage/ABCD-1234/Movies/a.mp4" gives "ABCD-1234". On an IOException
     * the field keeps, and this returns, the name from the previous call.
     */
    public String getStorageName(String path) {
        try {
            storageName = new File(path).getCanonicalFile().getParent().split(Pattern.quote("/"))[2];
        } catch (IOException e) {
            e.printStackTrace();
        }
        return storageName;
    }

    /**
     * Checks the running-service list, asked for with no upper limit, for the floating service's
     * class name.
     */
    @SuppressLint("WrongConstant")
    public final boolean isServiceRunning(Context context) {
        for (ActivityManager.RunningServiceInfo service : ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningServices(Integer.MAX_VALUE)) {
            if (HDMXPlayerFloatingService.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Asks before deleting; "action" deletes the ticked folders and ignores position, "Bottom"
     * deletes the folder at position. Cancel leaves action mode.
     */
    public final void confirmDelete(final String action, final int position) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(HDMXPlayerMainActivity.this);
            builder.setTitle(R.string.delete_dialog);
            builder.setMessage(R.string.delete_message);
            DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    performAction(action, position);
                }
            };
            builder.setPositiveButton("Delete", okListener);
            DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    exitActionMode();
                }
            };
            builder.setNegativeButton("Cancel", cancelListener);
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void filterVideos(String query) {
        // A new list each call, so the adapter built below never shares a list with an earlier
        // query.
        searchResults = new ArrayList<>();


        try {
            for (VideoItem video : videoList) {
                // Case-insensitive substring match on the title; an empty query matches every
                // video.
                if (video.title.toLowerCase().contains(query.toLowerCase())) {
                    searchResults.add(video);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            MessageHelper.show(this, "Some Error Occurs");
        }
        // A new layout manager is needed, since one LayoutManager can be attached to only one
        // RecyclerView and the field still belongs to the folder list.
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        searchAdapter = new SearchAdapter(searchResults, this);
        searchRecyclerView.setVisibility(View.VISIBLE);
        playerPanel.setVisibility(View.GONE);
        videoRecyclerView.setVisibility(View.GONE);
        searchRecyclerView.setAdapter(searchAdapter);
        searchRecyclerView.setLayoutManager(layoutManager);
        searchAdapter.clickListener = this;
    }


    /**
     * Zero shows the zero_item string; other counts go through MessageFormat, e.g. 3 gives "3
     * items selected" with two spaces, and large counts get locale grouping.
     */
    public void updateSelectedCount(int count) {
        if (count == 0) {
            try {
                selectedCountText.setText(R.string.zero_item);
                return;
            } catch (Exception e) {
                e.printStackTrace();
                MessageHelper.show(this, "Some Error Occurs");
                return;
            }

        }
        selectedCountText.setText(MessageFormat.format("{0}  items selected", new Object[]{Integer.valueOf(count)}));
    }

    /**
     * Lists the roots of removable volumes. Each app-specific files directory is cut before
     * "/Android", so "/storage/ABCD-1234/Android/data/pkg/files" becomes "/storage/ABCD-1234"; a
     * root is kept if that volume is removable or the SECONDARY_STORAGE variable mentions it.
     */
    public static String[] getExternalStorageRoots(Context context) {
        String secondaryStorage = System.getenv("SECONDARY_STORAGE");
        ArrayList<String> roots = new ArrayList<>();
        for (File dir : context.getExternalFilesDirs((String) null)) {
            String root = dir.getPath().split("/Android")[0];
            int sdkInt = Build.VERSION.SDK_INT;
            if (Environment.isExternalStorageRemovable(dir) || (secondaryStorage != null && secondaryStorage.contains(root))) {
                roots.add(root);
            }
        }
        String[] storageRoots = new String[roots.size()];
        roots.toArray(storageRoots);
        return storageRoots;
    }

    /**
     * Confirms locking the single folder at pos; OK gathers and hides that folder's videos.
     */
    public final void confirmLock(final int pos) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.lock_conform);
            builder.setMessage(R.string.lock_conform_desc);
            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    loadFolderVideos(pos);
                }
            });
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    confirmDialog.dismiss();
                }
            });
            confirmDialog = builder.create();
            confirmDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            MessageHelper.show(this, "Some Error Occurs");
        }
    }

    /**
     * Returns the id of the first model whose path equals filePath exactly, or 0 when none does.
     */
    public int findDbId(ArrayList<HDMXPlayerDbModel> models, String filePath) {
        for (HDMXPlayerDbModel dbModel : models) {
            if (dbModel.filePath.equals(filePath)) {
                return dbModel.id;
            }
        }
        return 0;
    }

    /**
     * Deletes one folder path: card paths go through the tree grant, which may defer the work;
     * internal paths are deleted at once and a refresh is posted.
     */
    public final void deleteItem(String originalPath) {
        try {
            getStorageName(originalPath);
            String volumeName = getStorageName(originalPath);
            if (volumeName.equalsIgnoreCase(sdCardName)) {
                grantSdCardAccess(originalPath);
                return;
            }
            try {
                deleteRecursively(new File(originalPath));
                scheduleRefresh();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
            MessageHelper.show(this, "Some Error Occurs");
        }
    }

    /**
     * Runs the delete chosen in confirmDelete and then leaves action mode, which clears
     * selectedPaths whether the deletes ran now or were deferred.
     */
    public final void performAction(String action, int item) {
        try {
            if (action.equalsIgnoreCase("action")) {
                if (selectedPaths.isEmpty()) {
                    Toast.makeText(this, "No video selected, no video delete", Toast.LENGTH_SHORT).show();
                } else {
                    for (int i2 = 0; i2 < selectedPaths.size(); i2++) {
                        deleteItem(selectedPaths.get(i2));
                    }
                }
            } else if (action.equalsIgnoreCase("Bottom")) {
                deleteItem(folderPaths.get(item));
            }
            exitActionMode();
        } catch (Exception e) {
            e.printStackTrace();
            MessageHelper.show(this, "Some Error Occurs");
        }
    }

    /**
     * Ignores a blank name and one equal to the current folder name ignoring case, so "Movies" to
     * "movies" does nothing; otherwise the volume decides between the tree rename and the plain
     * file rename.
     */
    public final void renameFolder(String newName, int pos) {
        try {
            String originalPath = folderPaths.get(pos);
            File f = new File(folderPaths.get(pos));
            String folderName = f.getName();
            if (newName.trim().length() != 0 && !newName.equalsIgnoreCase(folderName)) {
                try {
                    String volumeName = getStorageName(originalPath);
                    if (volumeName.equalsIgnoreCase(sdCardName)) {
                        moveToSdCard(originalPath, newName);
                    } else {
                        renameFile(originalPath, newName);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    MessageHelper.show(this, "Some Error Occurs");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            MessageHelper.show(this, "Some Error Occurs");
        }
    }

    /**
     * Collects the existing videos of the folder at pos, records its directory in
     * selectedFolderDir and hides them. The directory is taken from the last matching video; with
     * no match it keeps the earlier value, which hideSelectedVideos then uses.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public final void loadFolderVideos(int pos) {
        try {
            folderVideos.clear();
            String selectedFolder = folderNames.get(pos);
            if (!(videoList == null || videoList.isEmpty() || selectedFolder.isEmpty())) {
                for (int i2 = 0; i2 < videoList.size(); i2++) {
                    if (selectedFolder.equalsIgnoreCase(videoList.get(i2).folderName)) {
                        folderVideos.add(videoList.get(i2));
                        File f = new File(videoList.get(i2).path);
                        selectedFolderDir = "" + f.getParentFile();
                    }
                }
                for (int i3 = 0; i3 < folderVideos.size(); i3++) {
                    if (!new File(folderVideos.get(i3).path).exists()) {
                        folderVideos.remove(i3);
                        i3--;
                    }
                }
            }
            hideSelectedVideos(folderVideos);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds the document for filePath by walking the tree from its root and deletes it. Example:
     * "/storage/ABCD-1234/Movies/Trip" walks "Movies" then "Trip". A missing segment leaves null
     * and nothing is deleted.
     */
    public void deleteFromSdCard(Context context, Uri treeUri, String filePath) {
        try {
            DocumentFile parentDoc = DocumentFile.fromTreeUri(context, treeUri);
            String[] segments = new File(filePath).getPath().split("\\/");
            // The first segments ("", "storage", volume id) form the tree root; walk the rest
            for (int i = 3; i < segments.length; i++) {
                if (parentDoc != null) {
                    parentDoc = parentDoc.findFile(segments[i]);
                }
            }
            if (parentDoc != null) {
                // The success toast reports the size of selectedPaths, not the number of items
                // deleted. The adapter is updated even when delete returns false. The list is
                // reloaded after a delete, as removeFolders is given paths, not folder names.
                if (parentDoc.delete()) {
                    Toast.makeText(this, selectedPaths.size() + " Video Is Deleted", Toast.LENGTH_SHORT).show();
                    scheduleRefresh();
                }
                folderAdapter.removeFolders(selectedPaths);
                folderAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("WrongConstant")
    public final void renameFile(String originalPath, String newFilename) {
        File fSource = new File(originalPath);
        if (fSource.exists()) {
            renamedFile = new File(fSource.getParent(), newFilename);
        }
        if (fSource.renameTo(renamedFile)) {
            mediaScanner.scanFile(renamedFile.getAbsolutePath(), this);
            progressBar.setVisibility(View.VISIBLE);
            scheduleDelayedRefresh();
            return;
        }
        MessageHelper.showSnackbar(this, videoRecyclerView, "Some error occurs");
    }

    /**
     * Hides each internal video by rename and records it. currentPath is set by hideFile, so it
     * must be read right after that call; each success scans the old path, appends a record with
     * the full hidden path and the hidden file name, then shows a snackbar and posts a refresh.
     */
    public final void hideInternalVideos(ArrayList<VideoItem> internalVideoList) {
        int i2 = 0;
        while (i2 < internalVideoList.size()) {
            try {
                if (hideFile(new File(internalVideoList.get(i2).path))) {
                    mediaScanner.scanFile(internalVideoList.get(i2).path, this);
                    HDMXPlayerDbModel dbModel = new HDMXPlayerDbModel();
                    // Long.valueOf parses the duration string. Only NumberFormatException is
                    // caught here, and it ends the loop with the remaining videos left unhidden.
                    dbModel.dateModified = Long.valueOf(internalVideoList.get(i2).dateModified);
                    File topicFile = new File(currentPath);
                    dbModel.displayName = currentPath;
                    dbModel.filePath = topicFile.getName();
                    dbModels.clear();
                    dbModels = preferenceHelper.loadDbModels();
                    dbModels.add(dbModel);
                    preferenceHelper.saveDbModels(dbModels);
                    MessageHelper.showSnackbar(this, videoRecyclerView, "Folder is locked");
                    scheduleRefresh();
                }
                i2++;
            } catch (NumberFormatException e) {
                e.printStackTrace();
                MessageHelper.show(this, "Some Error Occurs");
                return;
            }
        }
    }

    /**
     * Picks the volume from the folder's directory. For the card it copies the list into
     * sdCardVideos first, because a hide resumed from onActivityResult reads that field rather
     * than this parameter.
     */
    public final void hideSelectedVideos(ArrayList<VideoItem> videoItems) {
        try {
            getStorageName(selectedFolderDir);
            if (getStorageName(selectedFolderDir).equalsIgnoreCase(sdCardName)) {
                if (!(videoItems == null || sdCardVideos == null)) {
                    sdCardVideos.clear();
                    sdCardVideos.addAll(videoItems);
                }
                hideSdCardVideos(videoItems);
                return;
            }
            hideInternalVideos(videoItems);
        } catch (Exception e) {
            e.printStackTrace();
            MessageHelper.show(this, "Some Error Occurs");
        }
    }

    /**
     * Walks directories depth first; each file that is deleted is scanned so the media index
     * forgets it, and the adapter is told to drop the ticked paths.
     */
    public final void deleteRecursively(File file) throws IOException {
        try {
            if (file.isDirectory()) {
                for (File child : file.listFiles()) {
                    deleteRecursively(child);
                }
            } else if (file.delete()) {
                mediaScanner.scanFile(file.getAbsolutePath(), this);
                folderAdapter.removeFolders(selectedPaths);
                folderAdapter.notifyDataSetChanged();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        try {
            if (view.getId() == R.id.img_row_more) {
                HDMXPlayerBottomSheetDialogView bottomSheet = new HDMXPlayerBottomSheetDialogView();
                Bundle bundle = new Bundle();
                bundle.putInt("pos", position);
                bundle.putString("name_file", folderNames.get(position));
                bottomSheet.setArguments(bundle);
                bottomSheet.show(getSupportFragmentManager(), "exampleBottomSheet");
            } else if (view.getId() == R.id.cv_roe_main) {
                exitActionMode();
                try {
                    String folderName = folderNames.get(position);
                    isFolderOpened = true;
                    Intent intent = new Intent(this, HDMXPlayerVideoList.class);
                    intent.putExtra("FROM", "main_page");
                    intent.putExtra("mName", folderName);
                    if (adData != null && !adData.isEmpty()) {
                        intent.putParcelableArrayListExtra("ad_data", (ArrayList) adData);
                    }
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (view.getId() == R.id.cv_row_videoList) {
                Intent intent = new Intent(this, HDMXPlayerPlayer.class);
                intent.putExtra("FROM", "main_search");
                intent.putExtra("video_url_search", searchResults.get(position).path);
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
            MessageHelper.show(this, "Some Error Occurs");
        }
    }

    /**
     * The toolbar image inflates the main menu and any other anchor the action menu; both menus
     * report to onMenuItemClick.
     */
    public final void showPopupMenu(View v) {
        PopupMenu popup = new PopupMenu(new ContextThemeWrapper(this, R.style.PopupMenu), v);
        popup.setOnMenuItemClickListener(this);
        MenuInflater inflater = popup.getMenuInflater();
        if (v.getId() == R.id.img_toolbar_main) {
            inflater.inflate(R.menu.hdmxplayermenu_main, popup.getMenu());
        } else {
            inflater.inflate(R.menu.hdmxplayermenu_action, popup.getMenu());
        }
        popup.show();
    }

    /**
     * The view is the row's CheckBox; ticking adds that folder's path, unticking removes its first
     * equal entry, and the count moves by one either way.
     */
    public void toggleSelection(View view, int position) {
        try {
            CheckBox checkBox = (CheckBox) view;
            if (checkBox.isChecked()) {
                selectedPaths.add(folderPaths.get(position));
                selectedCount++;
                updateSelectedCount(selectedCount);
            } else {
                selectedPaths.remove(folderPaths.get(position));
                selectedCount--;
                updateSelectedCount(selectedCount);
            }
        } catch (Exception e) {
            e.printStackTrace();
            MessageHelper.show(this, "Some Error Occurs");
        }
    }

    @Override
    public void onItemLongClick(View view, int position) {
        showActionMode();
    }


    /**
     * Asks for a new name prefilled with the current one; Rename passes the text on to
     * renameFolder.
     */
    public final void showRenameDialog(final int folderIndex, final String folderName) {
        try {

            AlertDialog.Builder builder = new AlertDialog.Builder(HDMXPlayerMainActivity.this);
            final EditText input = new EditText(HDMXPlayerMainActivity.this);
            input.setText(folderName);
            builder.setView(input);
            builder.setTitle("Rename to");
            DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    renameFolder(input.getText().toString(), folderIndex);
                }
            };
            builder.setPositiveButton("Rename", okListener);
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    Toast.makeText(HDMXPlayerMainActivity.this, "Cancel", Toast.LENGTH_SHORT).show();
                }
            });
            builder.create().show();
        } catch (Exception e) {
            e.printStackTrace();
            MessageHelper.show(this, "Some Error Occurs");
        }
    }

    /**
     * Renames a folder on the card. The source and name are stored first so a rename resumed after
     * the picker can use them; with a matching grant it runs now, otherwise it is parked and the
     * hint is shown.
     */
    public final void moveToSdCard(String originalPath, String newFilename) {
        try {
            pendingRenameSource = originalPath;
            pendingRenameName = newFilename;
            List<UriPermission> persistedUris = getContentResolver().getPersistedUriPermissions();
            boolean hasPermission = false;
            // The size check comes first, so hasSdCardPermission never reads from an empty list.
            if (persistedUris.size() > 0 && hasSdCardPermission(persistedUris)) {
                hasPermission = true;
            }
            if (hasPermission) {
                renameWithDocument(Uri.parse(preferenceHelper.getSdCardUri()), pendingRenameSource, pendingRenameName);
                return;
            }
            pendingSdCardHide = pendingSdCardDelete = false;
            pendingSdCardRename = true;
            showSdCardHintDialog();
        } catch (Exception e) {
            e.printStackTrace();
            MessageHelper.show(this, "Some Error Occurs");
        }
    }

    /**
     * Walks the tree from its root to the document for originalPath and renames it when every
     * segment is found.
     */
    public final void renameWithDocument(Uri treeUri, String originalPath, String newFilename) {
        try {
            DocumentFile doc = DocumentFile.fromTreeUri(this, treeUri);
            String[] parts = new File(originalPath).getPath().split("\\/");
            // The first segments ("", "storage", volume id) form the tree root; walk the rest
            for (int i = 3; i < parts.length; i++) {
                if (doc != null) {
                    doc = doc.findFile(parts[i]);
                }
            }
            if (doc != null) {
                renameDocumentFile(doc, originalPath, newFilename);
            }
        } catch (Exception e) {
            e.printStackTrace();
            MessageHelper.show(this, "Some Error Occurs");
        }
    }

    /**
     * DocumentFile.renameTo takes a display name only, so the new path is built in the same parent
     * and just its last part is passed, e.g. "/storage/ABCD-1234/Old" with "New" renames to "New".
     */
    @SuppressLint("WrongConstant")
    public final void renameDocumentFile(DocumentFile doc, String originalPath, String newFilename) {
        try {
            File fSource = new File(originalPath);
            renamedFile = new File(fSource.getParent(), newFilename);
            if (doc.renameTo(renamedFile.getName())) {
                mediaScanner.scanFile(renamedFile.getAbsolutePath(), this);
                progressBar.setVisibility(View.VISIBLE);
                scheduleDelayedRefresh();
                return;
            }
            MessageHelper.showSnackbar(this, videoRecyclerView, "some Error occurs");
        } catch (Exception e) {
            e.printStackTrace();
            MessageHelper.show(this, "Some Error Occurs");
        }
    }

    /**
     * Without any grant the hide is parked and the hint shown; the resumed hide then uses
     * sdCardVideos, which both callers fill before calling. With a matching first grant the hide
     * runs now.
     */
    @SuppressLint("NewApi")
    public final void hideSdCardVideos(ArrayList<VideoItem> sdCardVideoList) {
        try {
            List<UriPermission> permissions = getContentResolver().getPersistedUriPermissions();
            if (permissions.size() <= 0) {
                pendingSdCardDelete = pendingSdCardRename = false;
                pendingSdCardHide = true;
                showSdCardHintDialog();
            } else if (hasSdCardPermission(permissions)) {
                hideSdCardVideosWith(sdCardVideoList, permissions.get(0).getUri());
            }
        } catch (Exception e) {
            e.printStackTrace();
            MessageHelper.show(this, "Some Error Occurs");
        }
    }

    /**
     * Each video is found by walking from the tree root again. A date that does not parse as an
     * int ends the loop, leaving the remaining videos unhidden; a video whose document is not
     * found is skipped.
     */
    public final void hideSdCardVideosWith(ArrayList<VideoItem> sdCardVideoList, Uri treeUri) {
        int i2 = 0;
        while (i2 < sdCardVideoList.size()) {
            try {
                DocumentFile doc = DocumentFile.fromTreeUri(this, treeUri);
                File videoPath = new File(sdCardVideoList.get(i2).path);
                int dateModified = Integer.parseInt(sdCardVideoList.get(i2).dateModified);
                String[] parts = videoPath.getPath().split("\\/");
                // The first segments ("", "storage", volume id) form the tree root; walk the rest
                for (int j = 3; j < parts.length; j++) {
                    if (doc != null) {
                        doc = doc.findFile(parts[j]);
                    }
                }
                if (doc != null) {
                    hideSdCardVideo(new File(sdCardVideoList.get(i2).path), doc, sdCardVideoList.get(i2).path, dateModified);
                }
                i2++;
            } catch (NumberFormatException e) {
                e.printStackTrace();
                MessageHelper.show(this, "Some Error Occurs");
                return;
            }
        }
    }

    /**
     * Renames the document to the dot-prefixed name, e.g. "clip.mp4" to ".clip.mp4", and on
     * success records it in the same form as an internal hide: the full hidden path as displayName
     * and the hidden name as filePath.
     */
    public final void hideSdCardVideo(File videoFile, DocumentFile doc, String originalPath, int dateModified) {
        try {

            File hiddenFile = new File(videoFile.getParent(), "." + videoFile.getName());
            currentPath = hiddenFile.getPath();
            if (doc.renameTo(hiddenFile.getPath().substring(currentPath.lastIndexOf("/") + 1))) {
                mediaScanner.scanFile(originalPath, this);
                HDMXPlayerDbModel dbModel = new HDMXPlayerDbModel();
                dbModel.dateModified = dateModified;
                File topicFile = new File(currentPath);
                dbModel.displayName = currentPath;
                dbModel.filePath = topicFile.getName();
                dbModels.clear();
                dbModels = preferenceHelper.loadDbModels();
                dbModels.add(dbModel);
                preferenceHelper.saveDbModels(dbModels);
                MessageHelper.showSnackbar(this, videoRecyclerView, "Folder is locked");
                scheduleRefresh();
            }
        } catch (Exception e) {
            e.printStackTrace();
            MessageHelper.show(this, "Some Error Occurs");
        }
    }

    /* Renames the file to a dot-prefixed name so that it is hidden */
    public boolean hideFile(File fileToRename) {
        // currentPath is updated only when the file exists; callers read it after a true result to
        // learn the hidden path.
        File topicFile = null;
        try {
            if (fileToRename.exists()) {
                topicFile = new File(fileToRename.getParent(), "." + fileToRename.getName());
                currentPath = topicFile.getPath();
            }
        } catch (Exception e) {
            e.printStackTrace();
            MessageHelper.show(HDMXPlayerMainActivity.this, "Some Error Occurs");
        }
        return fileToRename.renameTo(topicFile);
    }

    /**
     * Compares only the first persisted grant with the saved card URI; callers check that the list
     * is not empty, since get(0) on an empty list throws.
     */
    public boolean hasSdCardPermission(List<UriPermission> permissions) {
        return permissions.get(0).getUri().toString().equals(preferenceHelper.getSdCardUri());
    }



    /**
     * Shows the ad only once it has loaded; otherwise the call does nothing.
     */
    public static void showInterstitialAd(HDMXPlayerMainActivity activity) {
        if (activity.interstitialAd != null && activity.interstitialAd.isAdLoaded()) {
            activity.interstitialAd.show();
        }
    }
}
