/*
 * Lists the videos of one folder, named by the "mName" extra, as a list or a three-column grid,
 * and lets the user play, rename, hide, delete, share and inspect them. initViews scans the device
 * and keeps that folder's existing files. It then merges them with rows of a history database into
 * displayVideos and gives that list to a new adapter, whose clicks come back to onItemClick,
 * onItemLongClick and the bottom sheet's onClicked. Renames and hides on other volumes use
 * java.io.File, and deletes try File first on any volume. On the SD card volume they go through a
 * persisted document tree grant; when none matches, a hint dialog opens the tree picker and one
 * awaiting flag records which operation onActivityResult must resume. After a change the media
 * scanner gets the path and the list is rebuilt, at once or one second later, and two interstitial
 * ads are loaded, one in onCreate and a replacement on each resume.
 */
package garnotix.video.player.videoplayer.activity;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.UriPermission;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.FileProvider;
import android.support.v4.provider.DocumentFile;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.format.Formatter;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import garnotix.video.player.videoplayer.Adapter.HDMXPlayerVideoListAdapter;
import garnotix.video.player.videoplayer.R;
import garnotix.video.player.videoplayer.classes.HDMXPlayerFloatingService;
import garnotix.video.player.videoplayer.db.HDMXPlayerDbModel;
import garnotix.video.player.videoplayer.fragment.HDMXPlayerBottomSheetDialogViewForVideoList;

import com.facebook.ads.InterstitialAd;
import com.google.android.gms.ads.AdRequest;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import unnamed.AdCloseListener;
import unnamed.AdRunnable;
import unnamed.AppSettings;
import unnamed.DelayedLockTask;
import unnamed.InterstitialListener;
import unnamed.ItemClickListener;
import unnamed.ListSpanLookup;
import unnamed.MessageHelper;
import unnamed.RefreshTask;
import unnamed.StorageChecker;
import unnamed.VideoHistoryDb;
import unnamed.VideoItem;
import unnamed.VideoScanner;

/**
 * Receives row clicks and long clicks from the adapter, action keys from the bottom sheet through
 * onClicked, and popup menu picks through onMenuItemClick; all three work on the shared row list
 * displayVideos by index, or on its selectedVideos subset.
 */
public class HDMXPlayerVideoList extends AppCompatActivity implements ItemClickListener,
        HDMXPlayerBottomSheetDialogViewForVideoList.BottomSheetListener, PopupMenu.OnMenuItemClickListener {

    /**
     * Interstitial from the com.facebook.ads library; it is replaced and reloaded on every resume,
     * destroyed in onDestroy, and shown by showInterstitialAd only once it reports loaded.
     */
    public InterstitialAd interstitialAd;
    /**
     * Persists the view mode, the picked SD card tree URI as a string, and the list of locked
     * video models.
     */
    public AppSettings prefs;
    /**
     * Instance used for scanFile after each file change; its static methods show the toasts and
     * snackbars.
     */
    public MessageHelper fileUtil;
    /**
     * Decides in onActivityResult whether a picked tree URI belongs to the SD card.
     */
    public StorageChecker uriHelper;
    /**
     * History database helper, recreated on each buildDisplayVideos.
     */
    public VideoHistoryDb videoDbHelper;
    /**
     * Second interstitial, loaded in onCreate and shown right after a video is launched when it is
     * ready.
     */
    public com.google.android.gms.ads.InterstitialAd adManager;
    public RecyclerView videoRecyclerView;
    public Toolbar toolbar;
    public ProgressBar progressBar;
    public RelativeLayout normalToolbar;
    public RelativeLayout actionModeToolbar;
    public AlertDialog lockDialog;
    public ImageView toolbarImage, backButton, moreButton, hideMultipleButton;
    public ImageView actionDeleteButton, actionMoreButton, closeActionButton;
    public TextView toolbarTitleView, selectedCountView;
    public HDMXPlayerVideoListAdapter videoListAdapter;
    /**
     * displayVideos holds the adapter's rows and is also sent whole to the player;
     * pendingLockVideos parks videos to lock until an SD card grant arrives; lockedModels mirrors
     * the locked list kept in prefs; selectedVideos holds the rows checked in selection mode.
     */
    public ArrayList<HDMXPlayerDbModel> displayVideos,
            pendingLockVideos, lockedModels, selectedVideos;
    /**
     * scannedVideos receives every video the scanner finds; folderVideos keeps the existing ones
     * whose folder name matches folderTitle.
     */
    public ArrayList<VideoItem> folderVideos, scannedVideos;
    public String folderTitle;
    /**
     * shareList is refilled for each share started from the menu; dbVideoNames collects history
     * row paths so buildDisplayVideos can test membership.
     */
    public ArrayList<String> shareList,dbVideoNames;
    /** Paths of one delete that wait for the SD card grant together. */
    public ArrayList<String> pendingDeletePaths = new ArrayList<>();
    /**
     * viewMode is 1 for the grid and 0 for the list, read from prefs; selectedCount drives the
     * selected items label and is reset by exitActionMode.
     */
    public int viewMode,selectedCount = 0;
    /**
     * These flags record which operation was waiting when the SD card hint was shown; setting one
     * clears the others, so a request that was dropped never resumes later.
     * awaitingRenamePermission resumes lockVideosWithUri and awaitingMovePermission resumes
     * renameOnSdcard.
     */
    public boolean actionMode, hideRequested, awaitingDeletePermission,
            awaitingRenamePermission, awaitingMovePermission;
    /**
     * sdcardVolumeName is the SD card's volume segment, or null without a card, so every
     * equalsIgnoreCase test against it then fails and all paths take the File route. The pending
     * rename fields and pendingDeletePath are parked for a later resume, parentVolumeName is the
     * last value getVolumeName computed, and hiddenFilePath is the dot-prefixed path of the last
     * hide.
     */
    public String sdcardVolumeName,pendingDeletePath, pendingRenamePath, pendingRenameName,
            parentFolderPath, parentVolumeName, hiddenFilePath;
    /**
     * Target of the last rename, read afterwards to rescan the new path.
     */
    public File renamedFile;
    public AlertDialog sdcardHintDialog;
    /**
     * Set only in list mode, by setupRecyclerView or setLinearLayoutManager.
     */
    public LinearLayoutManager linearLayoutManager;
    /**
     * Created in the constructor, so adRunnable is posted to the thread that built the activity.
     */
    public Handler handler;
    /**
     * Posted 3000 ms after each resume, and removed before each repost and in onDestroy.
     */
    public Runnable adRunnable;
    //Propertise Dialog.
    public View propertiesView;
    /**
     * Both dialogs reuse the single propertiesView, which must be detached from the previous
     * dialog before it is set again.
     */
    public AlertDialog propertiesDialog, propertiesMultiDialog;
    public LinearLayout singleDialogLayout, multiDialogLayout;
    public TextView nameView, locationView, dateView, sizeView, propTitleView, fileTypeView;
    public TextView multiTitleView, multiContainView, multiSizeView;

    /**
     * Builds the handler and the ad runnable at construction, before onCreate, so onResume and
     * onDestroy always find them set.
     */
    public HDMXPlayerVideoList()
    {
        handler = new Handler();
        adRunnable = new AdRunnable(this);
    }

    /**
     * Makes a fresh adapter over displayVideos on every call, so the row list object is shared
     * while the adapter and layout manager are replaced. Grid mode first converts row type 1 to 4
     * and lays out three columns with a ListSpanLookup as span lookup; list mode uses a vertical
     * linear layout and keeps its manager in linearLayoutManager.
     */
    public final void setupRecyclerView()
    {
        if(this.viewMode == 1)
        {
            setGridItemType();
            this.videoListAdapter = new HDMXPlayerVideoListAdapter(this.displayVideos, this, false);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
            gridLayoutManager.setSpanSizeLookup(new ListSpanLookup(this));
            gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
            this.videoRecyclerView.setLayoutManager(gridLayoutManager);
        }
        else if(this.viewMode == 0)
        {
            this.videoListAdapter = new HDMXPlayerVideoListAdapter(this.displayVideos, this, true);
            this.linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            this.videoRecyclerView.setLayoutManager(this.linearLayoutManager);
        }
        // Allows as many offscreen row views to be cached as there are rows, so scrolling back
        // reuses them instead of rebinding.
        this.videoRecyclerView.setItemViewCacheSize(this.displayVideos.size());
        this.videoRecyclerView.setAdapter(this.videoListAdapter);
        // Set after setAdapter; routes the adapter's row callbacks to this activity.
        this.videoListAdapter.clickListener = this;
    }


    /**
     * Opens the system folder tree picker; 99 is the only request code onActivityResult acts on.
     */
    public final void openDocumentTree() {
        startActivityForResult(new Intent("android.intent.action.OPEN_DOCUMENT_TREE"), 99);
    }

    /**
     * Runs DelayedLockTask with the locked batch one second later, on a handler of the calling
     * thread.
     */
    public void refreshAfterLock(ArrayList<HDMXPlayerDbModel> arrayList) {
        new Handler().postDelayed(new DelayedLockTask(this, arrayList), 1000);
    }

    /**
     * Takes the third segment of the first external storage root: "/storage/CARD" splits on "/"
     * into "", "storage", "CARD", giving "CARD". Without an SD card the field stays null.
     */
    public void detectSdcardName() {
        if (MessageHelper.hasSdCard(this)) {
            String main_foldername = HDMXPlayerMainActivity.getExternalStorageRoots(this)[0];
            String[] split = main_foldername.split(Pattern.quote("/"));
            sdcardVolumeName = split[2];
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Confirms a bulk delete: Delete runs deleteSelectedVideos on the current selection, and
     * Cancel leaves selection mode with nothing deleted.
     */
    public final void showDeleteDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(HDMXPlayerVideoList.this);
        builder.setTitle(R.string.delete_dialog);
        builder.setMessage(R.string.delete_message);
        builder.setPositiveButton(R.string.del, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                deleteSelectedVideos(HDMXPlayerVideoList.this);
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                closeActionMode(HDMXPlayerVideoList.this);
            }
        });
        builder.create().show();
    }

    /**
     * Explains the SD card grant before opening the picker. Yes opens the tree picker and
     * dismisses; Cancel dismisses and shows a toast, leaving any awaiting flag set. The dialog is
     * kept in sdcardHintDialog so deleteSelectedVideos can tell whether one is already showing.
     */
    public final void showSdcardHintDialog() {
        View inflate = getLayoutInflater().inflate(R.layout.hdmxplayerhint_sdcard_dialog, null);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        TextView info_Ok = (TextView) inflate.findViewById(R.id.tv_sdcard_hint_yes);
        TextView info_Cancel = (TextView) inflate.findViewById(R.id.tv_sdcard_hint_cancel);
        dialogBuilder.setView(inflate);
        info_Ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                launchDocumentTree(HDMXPlayerVideoList.this);
                sdcardHintDialog.dismiss();
            }
        });
        info_Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sdcardHintDialog.dismiss();
                Toast.makeText(HDMXPlayerVideoList.this, "Failed", Toast.LENGTH_SHORT).show();
            }
        });
        sdcardHintDialog = dialogBuilder.create();
        sdcardHintDialog.show();
    }

    /**
     * Runs RefreshTask one second later; a rename shows the progress bar until then.
     */
    public void scheduleRefresh() {
        new Handler().postDelayed(new RefreshTask(this), 1000);
    }


    /**
     * Switches the toolbar to the selection layout and redraws every row; the current selection
     * and count are kept, not cleared. Any exception shows the generic error message instead of
     * crashing.
     */
    @SuppressLint("WrongConstant")
    public final void enterSelectionMode() {
        try {
            actionMode = true;
            normalToolbar.setVisibility(View.GONE);
            actionModeToolbar.setVisibility(View.VISIBLE);
            videoListAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
            MessageHelper.show(HDMXPlayerVideoList.this, getString(R.string.some_error));
        }

    }

    /**
     * Only RESULT_OK for request code 99 is handled. If the picked tree is not the SD card,
     * the picker is reopened, so the loop ends only when the SD card is picked or the picker is
     * cancelled.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Other results, a cancelled picker among them, are ignored and leave the awaiting flags
        // as they are.
        if (resultCode == RESULT_OK && requestCode == 99 && intent != null) {
            Uri data = intent.getData();
            if (data == null) {
                return;
            }
            if (uriHelper.isSdCardUri(data)) {
                Uri uri = intent.getData();
                // Stored as a string so matchesSdcardUri can later compare the first persisted
                // grant against it.
                prefs.saveSdCardUri(uri.toString());
                // Persists read and write access so later deletes, renames and hides can reuse the
                // tree without asking again.
                getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                if (awaitingDeletePermission) {
                    awaitingDeletePermission = false;
                    // Each parked path of the interrupted delete is deleted through the new tree;
                    // pendingDeletePaths itself is kept until the next hint clears it.
                    for (String path : pendingDeletePaths) {
                        deleteOnSdcard(this, data, path);
                    }
                    return;
                } else if (awaitingRenamePermission) {
                    awaitingRenamePermission = false;
                    // The selection was cleared when the lock dialog closed, so the videos parked
                    // by lockVideos are locked (a copy, as lockVideosWithUri adds to that list).
                    lockVideosWithUri(new ArrayList<>(pendingLockVideos), data);
                    return;
                } else if (awaitingMovePermission) {
                    awaitingMovePermission = false;
                    // Reads the URI just saved, so it is the same tree as data.
                    renameOnSdcard(Uri.parse(prefs.getSdCardUri()), pendingRenamePath, pendingRenameName);
                    return;
                } else {
                    // With no flag set, the grant is only stored.
                    return;
                }
            }
            openDocumentTree();
            MessageHelper.showSnackbar(HDMXPlayerVideoList.this, videoRecyclerView, "please select SDCARD");
        }
    }

    /**
     * Action keys come from the bottom sheet with the row index. hide sets hideRequested so
     * lockVideosAt locks only that row. rename offers the file name without its extension:
     * "clip.mp4" becomes "clip", while ".mp4" keeps its full name because the dot must sit after
     * index 0. share sends the row's displayName path, and unknown keys do nothing.
     */
    @Override
    public void onClicked(String str, int i) {
        try {
            if (str.equalsIgnoreCase("hide")) {
                hideRequested = true;
                showLockDialog(i);
            } else if (str.equalsIgnoreCase("properties")) {
                showProperties(buildPropertyInfo(i));
            } else if (str.equalsIgnoreCase("rename_video_list")) {
                String name = new File(displayVideos.get(i).filePath).getName();
                if (name != null && name.lastIndexOf(".") > 0) {
                    name = name.substring(0, name.lastIndexOf("."));
                }
                showRenameDialog(i, name);
            } else if (str.equalsIgnoreCase("share_video")) {
                ArrayList<String> arrayList = new ArrayList<>();
                arrayList.add(displayVideos.get(i).displayName);
                shareFiles(arrayList);
            }
        } catch (Exception e) {
            e.printStackTrace();
            MessageHelper.show(HDMXPlayerVideoList.this, getString(R.string.some_error));
        }
    }

    /**
     * Loads the Google interstitial first and keeps the screen on while this window is visible,
     * then builds the screen; a failure in initViews shows a message instead of crashing.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.hdmxplayeractivity_video_list);
        adManager = new com.google.android.gms.ads.InterstitialAd(this);
        adManager.setAdUnitId(getString(R.string.interstitial_full_screen));
        adManager.setAdListener(new AdCloseListener(HDMXPlayerVideoList.this));
        adManager.loadAd(new AdRequest.Builder().build());
        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        try {
            initViews();
        } catch (Exception e) {
            e.printStackTrace();
            MessageHelper.show(HDMXPlayerVideoList.this, "Some Error Occurs");
        }
    }

    /**
     * Select enters selection mode. Properties shows the single dialog for one selected video,
     * taking the name from filePath and the location, date and size from displayName; for two or
     * more it sums the byte lengths, so 1,000,000 and 500,000 give 1,500,000 for
     * Formatter.formatFileSize. Only NumberFormatException is caught there. Share copies each
     * selected displayName into shareList and shares them, and any other id returns false so the
     * pick is not consumed.
     */
    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        if (itemId == R.id.action_list_select) {
            enterSelectionMode();
            return true;
        } else if (itemId == R.id.action_list_action_properties) {
            try {
                if (selectedVideos == null || selectedVideos.isEmpty()) {
                    MessageHelper.showSnackbar(this, videoRecyclerView, "No Video Selected");
                } else if (selectedVideos.size() < 2) {
                    String name = new File(selectedVideos.get(0).filePath).getName();
                    String sizeValue = formatSizeOf(selectedVideos.get(0).displayName);
                    String parentVolumeName = getAbsolutePathOf(selectedVideos.get(0).displayName);
                    showProperties(new String[]{name, parentVolumeName, formatModifiedDate(selectedVideos.get(0).displayName), sizeValue});
                } else {
                    long i = 0;
                    for (int i2 = 0; i2 < selectedVideos.size(); i2++) {
                        i += new File(selectedVideos.get(i2).displayName).length();
                    }
                    showMultiProperties(new String[]{String.valueOf(selectedVideos.size()), String.valueOf(Formatter.formatFileSize(this, i))});
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
                MessageHelper.show(HDMXPlayerVideoList.this, getString(R.string.some_error));
            }
            return true;
        } else if (itemId != R.id.action_list_action_share) {
            return false;
        } else {
            try {
                ArrayList<HDMXPlayerDbModel> arrayList = selectedVideos;
                shareList.clear();
                if (arrayList != null && !arrayList.isEmpty()) {
                    for (int i3 = 0; i3 < selectedVideos.size(); i3++) {
                        shareList.add(selectedVideos.get(i3).displayName);
                    }
                }
                ArrayList<String> arrayList2 = shareList;
                if (arrayList2 != null) {
                    shareFiles(arrayList2);
                }
            } catch (Exception e2) {
                e2.printStackTrace();
                MessageHelper.show(HDMXPlayerVideoList.this, getString(R.string.some_error));
            }
            return true;
        }
    }

    /**
     * A new interstitial replaces the previous one, which is destroyed, on every resume, and
     * adRunnable runs 3000 ms later; a show still pending from an earlier resume is dropped.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        handler.removeCallbacks(adRunnable);
        interstitialAd = new InterstitialAd(this, getResources().getString(R.string.fb_interstitial_2));
        interstitialAd.setAdListener(new InterstitialListener(HDMXPlayerVideoList.this));
        interstitialAd.loadAd();
        handler.postDelayed(adRunnable, 3000);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Removes the pending ad runnable and destroys the interstitial before super.onDestroy, so the
     * runnable no longer runs on a destroyed activity.
     */
    @Override
    public void onDestroy() {
        handler.removeCallbacks(adRunnable);
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        super.onDestroy();
    }



    /**
     * Order matters: views are found first, and the properties layout is inflated once for both
     * property dialogs to reuse. The lists and helpers are created before detectSdcardName and the
     * folder load, and rows are built before setupRecyclerView needs them. The folder is loaded
     * only when extras exist and FROM equals main_page; otherwise folderVideos stays empty and the
     * list shows nothing.
     */
    public void initViews() {
        toolbar = findViewById(R.id.toolbar_videoList);
        setSupportActionBar(toolbar);
        videoRecyclerView = findViewById(R.id.rv_videoList);
        toolbarImage = findViewById(R.id.img_toolbar);
        toolbarTitleView = findViewById(R.id.tv_toolbar);
        moreButton = findViewById(R.id.img_toolbarList_more);
        normalToolbar = findViewById(R.id.rl_toolBarVideoList);
        actionModeToolbar = findViewById(R.id.rl_toolBarVideoList_actionMode);
        closeActionButton = findViewById(R.id.img_toolBarVideoList_actionClose);
        actionDeleteButton = findViewById(R.id.img_tbVideoList_actionDelete);
        actionMoreButton = findViewById(R.id.img_tbVideoList_actionMore);
        backButton = findViewById(R.id.img_tbList_back);
        selectedCountView = findViewById(R.id.tv_tbSelected);
        hideMultipleButton = findViewById(R.id.img_tbVideoList_hideMultiple);
        progressBar = findViewById(R.id.pb_videoList);
        //Properties Dialog Views
        propertiesView = getLayoutInflater().inflate(R.layout.hdmxplayerdialog_properties, null);
        multiDialogLayout = propertiesView.findViewById(R.id.ll_proDiaMul_layout);
        singleDialogLayout = propertiesView.findViewById(R.id.ll_propDialog_video);
        nameView = propertiesView.findViewById(R.id.tv_propDialog_valueName);
        locationView = propertiesView.findViewById(R.id.tv_propDialog_valueLocation);
        dateView = propertiesView.findViewById(R.id.tv_propDialog_valueDate);
        sizeView = propertiesView.findViewById(R.id.tv_propDialog_valueSize);
        propTitleView = propertiesView.findViewById(R.id.tv_propDialog_title);
        fileTypeView = propertiesView.findViewById(R.id.tv_propDialog_file_type);
        multiTitleView = propertiesView.findViewById(R.id.tv_propDialogMultiple_title);
        multiContainView = propertiesView.findViewById(R.id.tv_propDialMultiValueContain);
        multiSizeView = propertiesView.findViewById(R.id.tv_propDialMultiValueSize);
        // Initialize Data.
        prefs = new AppSettings(this);
        dbVideoNames = new ArrayList<>();
        displayVideos = new ArrayList<>();
        folderVideos = new ArrayList<>();
        scannedVideos = new ArrayList<>();
        selectedVideos = new ArrayList<>();
        fileUtil =new  MessageHelper();
        lockedModels = new ArrayList<>();
        uriHelper =new  StorageChecker();
        shareList = new ArrayList<>();
        pendingLockVideos = new ArrayList<>();
        viewMode = prefs.getViewMode();
        detectSdcardName();

        moreButton.setOnClickListener(new VideoListMoreClickListener(this));

        if(getIntent().getExtras() != null)
        {
            if (getIntent().getStringExtra("FROM").equalsIgnoreCase("main_page"))
            {
                folderTitle = getIntent().getStringExtra("mName");
                toolbarTitleView.setText(folderTitle);
                loadFolderVideos();
            }
        }
        buildDisplayVideos();
        setupRecyclerView();
        toolbarImage.setOnClickListener(new VideoListViewModeClickListener(this));
        backButton.setOnClickListener(new VideoListBackClickListener(this));
        actionMoreButton.setOnClickListener(new VideoListActionMoreClickListener(this));
        actionDeleteButton.setOnClickListener(new VideoListDeleteClickListener(this));
        closeActionButton.setOnClickListener(new VideoListCloseActionClickListener(this));
        hideMultipleButton.setOnClickListener(new VideoListHideMultipleClickListener(this));
    }

    /**
     * Reverts rows marked 4 back to 1, the opposite of setGridItemType; other values are left
     * alone.
     */
    public void setListItemType()
    {
        for (int i = 0; i < displayVideos.size(); i++)
        {
            if (displayVideos.get(i).position == 4)
            {
                displayVideos.get(i).position = 1;
            }
        }
    }


    /**
     * Marks list rows (1) as grid rows (4) in place; setupRecyclerView calls it before building a
     * grid adapter.
     */
    public void setGridItemType()
    {
        for (int i = 0; i < displayVideos.size(); i++)
        {
            if (displayVideos.get(i).position == 1)
            {
                displayVideos.get(i).position = 4;
            }
        }
    }

    /**
     * The anchor decides the menu: the toolbar's more button gets the list menu, the selection
     * toolbar's more button gets the action menu, and any other anchor gets an empty popup. Picks
     * go to onMenuItemClick.
     */
    public final void showPopupMenu(View anchor) {
        PopupMenu popupMenu = new PopupMenu(new ContextThemeWrapper(HDMXPlayerVideoList.this, R.style.PopupMenu), anchor, Gravity.NO_GRAVITY);
        popupMenu.setOnMenuItemClickListener(HDMXPlayerVideoList.this);
        MenuInflater menuInflater = popupMenu.getMenuInflater();

        if(anchor.getId() == R.id.img_toolbarList_more)
        {
            menuInflater.inflate(R.menu.hdmxplayermenu_list, popupMenu.getMenu());
        }
        else if(anchor.getId() == R.id.img_tbVideoList_actionMore)
        {
            menuInflater.inflate(R.menu.hdmxplayermenu_action, popupMenu.getMenu());
        }
        popupMenu.show();
    }

    /**
     * File.lastModified returns 0 for a missing file, so a missing path shows the epoch date in
     * the default locale format.
     */
    public final String formatModifiedDate(String str) {
        return DateFormat.getDateInstance().format(new Date(new File(str).lastModified()));
    }

    /**
     * A missing file has length 0 and shows as zero bytes.
     */
    public final String formatSizeOf(String str) {
        return String.valueOf(Formatter.formatFileSize(this, new File(str).length()));
    }

    public final String getAbsolutePathOf(String str) {
        return new File(str).getAbsolutePath();
    }

    /**
     * The index order name, location, date, size matches what showSingleProperties reads; the name
     * comes from filePath and the rest from displayName.
     */
    public final String[] buildPropertyInfo(int i) {
        String name = new File(displayVideos.get(i).filePath).getName();
        String str = displayVideos.get(i).displayName;
        String absolutePath = new File(str).getAbsolutePath();
        String formatModifiedDate = formatModifiedDate(displayVideos.get(i).displayName);
        String sizeValue = formatSizeOf(displayVideos.get(i).displayName);

        String[] strArr = new String[4];
        strArr[0] = name;
        strArr[1] = absolutePath;
        strArr[2] = formatModifiedDate;
        strArr[3] = sizeValue;
        return strArr;
    }

    /**
     * A row click stops the floating player service if it runs, then passes the whole list and the
     * tapped video's index in it to the player.
     */
    @Override
    public void onItemClick(View view, final int i)
    {
        int tt;
        if(view.getId() == R.id.cv_row_videoList)
        {
            // Leaves selection mode first, so the selection is cleared before the player opens.
            exitActionMode();

            boolean isServiceRunning = false;
            ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            // Scans the running services for the floating player; on newer Android versions this
            // call reports only this app's own services, which include that one.
            for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE))
            {
                if (HDMXPlayerFloatingService.class.getName().equals(service.service.getClassName()))
                {
                    isServiceRunning = true;
                    break;
                }
            }

            if (isServiceRunning)
                stopService(new Intent(this, HDMXPlayerFloatingService.class));

            tt = i;
            Intent intent = new Intent(this, HDMXPlayerPlayer.class);
            intent.putExtra("video_list", displayVideos);
            intent.putExtra("video_position", tt);
            intent.putExtra("FROM", "videoList");
            startActivity(intent);

            // The Google interstitial is shown after the player is started, and only if it has
            // already loaded.
            if (adManager != null)
            {
                if (adManager.isLoaded())
                {
                    adManager.show();
                }
            }
        }
        else if (view.getId() == R.id.img_row_more_videoList)
        {
            // The bottom sheet gets the row's filePath as name and the index as click_position;
            // its picks come back through onClicked.
            Bundle bundle = new Bundle();
            HDMXPlayerBottomSheetDialogViewForVideoList bottomSheet = new HDMXPlayerBottomSheetDialogViewForVideoList();
            bundle.putString("FROM", "video_list");
            bundle.putString("name", displayVideos.get(i).filePath);
            bundle.putInt("click_position", i);
            bottomSheet.setArguments(bundle);
            bottomSheet.show(getSupportFragmentManager(), "bottom_view_video_list");
        }
        else
        {
            // Clicks on any other view do nothing.
            view.getId();
        }
    }

    /**
     * A long press only switches to selection mode; it does not check the pressed row.
     */
    @Override
    public void onItemLongClick(View view, int i) {
        enterSelectionMode();
    }

    /**
     * Called with the row's CheckBox after its state has changed: checked adds the row and raises
     * the count, and unchecked removes it and lowers the count. Checking two rows and then
     * unchecking one leaves the count at 1 and the label at "1  items selected".
     */
    public void toggleSelection(View view, int i) {
        if (((CheckBox) view).isChecked()) {
            selectedVideos.add(displayVideos.get(i));
            selectedCount = selectedCount + 1;
            updateSelectedCount(selectedCount);
            return;
        }
        selectedVideos.remove(displayVideos.get(i));
        selectedCount = selectedCount - 1;
        updateSelectedCount(selectedCount);
    }

    /**
     * Prefills an edit field with the current base name. Rename passes the text and row index to
     * renameVideoAt through renameFromDialog, and Cancel only shows a toast.
     */
    public final void showRenameDialog(final int position, String obj)
    {
        try {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(HDMXPlayerVideoList.this);
            final EditText editText = new EditText(HDMXPlayerVideoList.this);
            editText.setText(obj);
            dialogBuilder.setView(editText);
            dialogBuilder.setTitle("Rename to");
            DialogInterface.OnClickListener renameListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialogInterface, int i) {
                    renameFromDialog(HDMXPlayerVideoList.this, editText.getText().toString(), position);
                }
            };
            dialogBuilder.setPositiveButton("Rename", renameListener);
            dialogBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    Toast.makeText(HDMXPlayerVideoList.this, "Cancel", Toast.LENGTH_SHORT).show();
                }
            });
            dialogBuilder.create().show();
        } catch (Exception e) {
            e.printStackTrace();
            MessageHelper.show(HDMXPlayerVideoList.this, getString(R.string.some_error));
        }
    }


    /**
     * Ignores a blank name and one equal, ignoring case, to the row's filePath; otherwise it
     * renames the file at displayName. Exceptions show a message.
     */
    public final void renameVideoAt(String newName, int i)
    {
        try
        {
            String absoluteFile = displayVideos.get(i).displayName;
            String filePath = displayVideos.get(i).filePath;

            if (newName.trim().length() == 0 || newName.equalsIgnoreCase(filePath)) {
                return;
            }
            renameVideoFile(absoluteFile, newName);
        } catch (Exception e) {
            e.printStackTrace();
            MessageHelper.show(HDMXPlayerVideoList.this, "Some error occurs");
        }
    }

    /**
     * On the SD card volume it parks the path and name and renames through the tree when the first
     * persisted grant matches the saved URI. Otherwise it sets awaitingMovePermission and shows
     * the hint, so onActivityResult resumes through renameOnSdcard. On other volumes the new name
     * keeps the old extension in the same folder.
     */
    public final void renameVideoFile(String filePath, String newName)
    {
        String volumeName = getVolumeName(filePath);
        if (volumeName.equalsIgnoreCase(sdcardVolumeName))
        {
            pendingRenamePath = filePath;
            pendingRenameName = newName;
            List<UriPermission> persistedUriPermissions = getContentResolver().getPersistedUriPermissions();
            boolean matchSdcard = persistedUriPermissions.size() > 0 && matchesSdcardUri(persistedUriPermissions);
            if (matchSdcard) {
                renameOnSdcard(Uri.parse(prefs.getSdCardUri()), filePath, newName);
                return;
            }
            // Clears the other flags so only this rename resumes after a grant.
            awaitingDeletePermission = awaitingRenamePermission = false;
            awaitingMovePermission = true;
            showSdcardHintDialog();
        } else {
            // The extension is the text after the last dot: "/m/clip.mp4" renamed to "trip" gives
            // "trip.mp4" in /m.
            String[] split2 = filePath.split("\\.");
            String file = new StringBuilder(newName).append(".").append(split2[split2.length - 1]).toString();
            File oldPath = new File(filePath);
            if (oldPath.exists()) {
                renamedFile = new File(oldPath.getParent(), file);
            }
            if (oldPath.renameTo(renamedFile))
            {
                // The new path goes to scanFile, and the list is rebuilt 1 s later
                // behind the progress bar.
                fileUtil.scanFile(renamedFile.getAbsolutePath(), this);
                progressBar.setVisibility(View.VISIBLE);
                scheduleRefresh();
                return;
            }
            MessageHelper.showSnackbar(HDMXPlayerVideoList.this, videoRecyclerView, "Some error occurs");
        }
    }

    /**
     * Fills the single video layout, then shows it in a new dialog. A view can have only one
     * parent, so propertiesView is removed from the previous dialog's container before reuse.
     */
    public final void showProperties(String[] properties) {
        try {
            showSingleProperties(properties);
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
            if (propertiesView.getParent() != null) {
                ((ViewGroup) propertiesView.getParent()).removeView(propertiesView);
            }
            dialogBuilder.setView(propertiesView);
            dialogBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    HDMXPlayerVideoList.getPropertiesDialog(HDMXPlayerVideoList.this).dismiss();
                }
            });
            propertiesDialog = dialogBuilder.create();
            propertiesDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            MessageHelper.show(HDMXPlayerVideoList.this, getString(R.string.some_error));
        }
    }

    /**
     * strArr[0] is used both as the title and as the name.
     */
    @SuppressLint("WrongConstant")
    public final void showSingleProperties(String[] strArr) {
        singleDialogLayout.setVisibility(View.VISIBLE);
        multiDialogLayout.setVisibility(View.GONE);
        fileTypeView.setText(R.string.file_type_prop);
        propTitleView.setText(strArr[0]);
        nameView.setText(strArr[0]);
        locationView.setText(strArr[1]);
        dateView.setText(strArr[2]);
        sizeView.setText(strArr[3]);
    }

    /**
     * strArr[0] is the item count and strArr[1] the formatted total size; the same detach step as
     * in showProperties lets the shared view be reused.
     */
    public final void showMultiProperties(String[] strArr) {
        singleDialogLayout.setVisibility(View.GONE);
        multiDialogLayout.setVisibility(View.VISIBLE);
        multiTitleView.setText(R.string.prop_multi_dialog);
        multiContainView.setText(strArr[0]);
        multiSizeView.setText(strArr[1]);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        if (propertiesView.getParent() != null) {
            ((ViewGroup) propertiesView.getParent()).removeView(propertiesView);
        }
        dialogBuilder.setView(propertiesView);
        dialogBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                HDMXPlayerVideoList.getPropertiesMultiDialog(HDMXPlayerVideoList.this).dismiss();
            }
        });
        propertiesMultiDialog = dialogBuilder.create();
        propertiesMultiDialog.show();
    }

    public final void shareFiles(ArrayList<String> arrayList)
    {
        String generateProviderAuthority = getPackageName();
        File[] fileArr = new File[arrayList.size()];
        int i = 0;
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            fileArr[i] = new File((String) it.next());
            i++;
        }
        Intent intent = new Intent();
        intent.setAction("android.intent.action.SEND_MULTIPLE");
        intent.setType("video/*");
        ArrayList arrayList2 = new ArrayList();
        for (File forFile : fileArr) {
            arrayList2.add(FileProvider.getUriForFile(this, generateProviderAuthority, forFile));
        }
        intent.putParcelableArrayListExtra("android.intent.extra.STREAM", arrayList2);
        startActivity(intent);
    }

    /**
     * Hides the given videos by renaming each to a dot-prefixed name, taking the volume from the
     * first video's folder and applying it to the whole batch. On the SD card with no grants, the
     * batch is parked in pendingLockVideos and the hint is shown with awaitingRenamePermission.
     * With a matching first grant lockVideosWithUri does the work, and with grants that do not
     * match nothing happens. On other volumes each file is renamed with File, and each success
     * adds a model to the locked list and schedules a refresh.
     */
    @SuppressLint("WrongConstant")
    public final void lockVideos(ArrayList<HDMXPlayerDbModel> arrayList) {
        List<UriPermission> persistedUriPermissions;
        // Cleared first so a refresh or a resumed lock only sees this batch.
        pendingLockVideos.clear();
        if (arrayList != null && !arrayList.isEmpty())
        {
            parentFolderPath = String.valueOf(new File(arrayList.get(0).displayName).getParentFile());
            String parentVolumeName = getVolumeName(parentFolderPath);

            if (parentVolumeName.equalsIgnoreCase(sdcardVolumeName))
            {
                persistedUriPermissions = getContentResolver().getPersistedUriPermissions();
                if (persistedUriPermissions.size() <= 0) {
                    // Copied in before the lock dialog's closeActionMode clears selectedVideos,
                    // which may be the very list passed here.
                    pendingLockVideos.addAll(arrayList);
                    awaitingDeletePermission = awaitingMovePermission = false;
                    awaitingRenamePermission = true;
                    showSdcardHintDialog();
                } else if (matchesSdcardUri(persistedUriPermissions)) {
                    lockVideosWithUri(arrayList, persistedUriPermissions.get(0).getUri());
                }
            } else {
                boolean temp;

                for (int i = 0; i < arrayList.size(); i++)
                {
                    File v_filehidden = new File(arrayList.get(i).displayName);
                    temp = hideFileOnDisk(v_filehidden);
                    if (temp)
                    {
                        pendingLockVideos.addAll(arrayList);
                        fileUtil.scanFile(arrayList.get(i).displayName, HDMXPlayerVideoList.this);
                        HDMXPlayerDbModel lockedModel = new HDMXPlayerDbModel();
                        // The item's title holds the duration in ms, or null when it is unknown,
                        // which is recorded as 0 (the file is already hidden, so it must be kept).
                        lockedModel.dateModified = arrayList.get(i).title == null ? 0 : Long.parseLong(arrayList.get(i).title);
                        lockedModel.displayName = hiddenFilePath;
                        lockedModel.filePath = new File(hiddenFilePath).getName();
                        // The locked list is reloaded from prefs before the add, so entries saved
                        // earlier are kept and the whole list is written back.
                        lockedModels.clear();
                        lockedModels = prefs.loadDbModels();
                        lockedModels.add(lockedModel);
                        prefs.saveDbModels(lockedModels);
                        progressBar.setVisibility(View.VISIBLE);
                        refreshAfterLock(pendingLockVideos);
                        MessageHelper.showSnackbar(HDMXPlayerVideoList.this, videoRecyclerView, "Videos is Locked, watch in at private folder");
                    }
                }
            }
        }
    }

    // Returns the third segment of the canonical parent path, i.e. the storage volume name.
    public String getVolumeName(String str) {
        try {
            String[] split = new File(str).getCanonicalFile().getParent().split(Pattern.quote("/"));
            // Also kept in the field: for "/storage/emulated/0/Movies/a.mp4" the parent splits
            // into "", "storage", "emulated" and onward, and "emulated" is stored.
            parentVolumeName = split[2];
        } catch (IOException e) {
            e.printStackTrace();
        }
        // If getCanonicalFile throws, the value from the previous call is returned, or null on the
        // first call.
        return parentVolumeName;
    }

    // Prefixes the file name with a dot so the file becomes hidden.
    public boolean hideFileOnDisk(File file)
    {
        File file2 = null;
        if (file.exists())
        {
            String parent = file.getParent();
            StringBuilder sb = new StringBuilder(".");
            sb.append(file.getName());
            file2 = new File(parent, sb.toString());
            // Recorded only when the file exists; callers read it after a successful rename to
            // build the locked model.
            hiddenFilePath = file2.getPath();
        }
        return file.renameTo(file2);
    }

    /**
     * Hides each video on the SD card through the document tree, whose root the walk treats as the
     * volume root. "/storage/CARD/Movies/a.mp4" splits into "", "storage", "CARD", "Movies",
     * "a.mp4", and the walk from index 3 follows Movies, then a.mp4. A missing segment leaves null
     * and skips that video. Each success saves a locked model and rebuilds the folder list and
     * adapter.
     */
    public final void lockVideosWithUri(ArrayList<HDMXPlayerDbModel> selectedVideos, Uri uri)
    {
        for (int i = 0; i < selectedVideos.size(); i++)
        {
            // A fresh root for each video, since the walk below replaces the variable.
            DocumentFile fromTreeUri = DocumentFile.fromTreeUri(this, uri);
            File v_file = new File(selectedVideos.get(i).displayName);
            // dateModified is narrowed through its decimal string, so a value beyond 2147483647
            // throws NumberFormatException.
            int v_date = Integer.parseInt(String.valueOf(selectedVideos.get(i).dateModified));
            String[] split = v_file.getPath().split("\\/");
            for (int i2 = 3; i2 < split.length; i2++)
            {
                if (fromTreeUri != null)
                {
                    fromTreeUri = fromTreeUri.findFile(split[i2]);
                }
            }
            if (fromTreeUri != null)
            {
                pendingLockVideos.addAll(selectedVideos);
                File selectedFile = new File(selectedVideos.get(i).displayName);
                String filepath = selectedVideos.get(i).displayName;
                String p = selectedFile.getParent();
                StringBuilder sb = new StringBuilder(".");
                sb.append(selectedFile.getName());
                hiddenFilePath = new File(p, sb.toString()).getPath();
                if (fromTreeUri.renameTo(hiddenFilePath.substring(hiddenFilePath.lastIndexOf("/") + 1)))
                {
                    // The old path is scanned so the media store drops the visible entry.
                    fileUtil.scanFile(filepath, HDMXPlayerVideoList.this);
                    HDMXPlayerDbModel lockedModel = new HDMXPlayerDbModel();
                    lockedModel.dateModified = v_date;
                    lockedModel.displayName = hiddenFilePath;
                    lockedModel.filePath = new File(hiddenFilePath).getName();
                    lockedModels.clear();
                    lockedModels = prefs.loadDbModels();
                    lockedModels.add(lockedModel);
                    prefs.saveDbModels(lockedModels);
                    loadFolderVideos();
                    buildDisplayVideos();
                    setupRecyclerView();
                    videoListAdapter.notifyDataSetChanged();
                    MessageHelper.showSnackbar(HDMXPlayerVideoList.this, selectedCountView, "Video is locked");
                }
            }
        }
    }

    /**
     * Renames one SD card file through the tree, walking the path segments from index 3 as
     * lockVideosWithUri does. The new name is str2 plus the old extension:
     * "/storage/CARD/m/clip.mp4" with "trip" gives "trip.mp4". On success the new path is scanned
     * and the list refreshes one second later; a missing segment or a failed rename changes
     * nothing and shows no message.
     */
    public final void renameOnSdcard(Uri uri, String str, String str2) {
        DocumentFile fromTreeUri = DocumentFile.fromTreeUri(this, uri);
        String[] split2 = new File(str).getPath().split("\\/");
        for (int i = 3; i < split2.length; i++) {
            if (fromTreeUri != null) {
                fromTreeUri = fromTreeUri.findFile(split2[i]);
            }
        }
        if (fromTreeUri != null) {
            String[] split3 = str.split("\\.");
            StringBuilder sb = new StringBuilder(str2).append(".");
            sb.append(split3[split3.length - 1]);
            renamedFile = new File(new File(str).getParent(), sb.toString());
            if (fromTreeUri.renameTo(renamedFile.getName())) {
                fileUtil.scanFile(renamedFile.getAbsolutePath(), HDMXPlayerVideoList.this);
                progressBar.setVisibility(View.VISIBLE);
                scheduleRefresh();
            }
        }
    }

    /**
     * Deletes one path through the document tree, walked from segment 3. On success the path
     * leaves the media store and its row is removed from the adapter; the snackbar counts that row.
     */
    public void deleteOnSdcard(Context context, Uri uri, String str) {
        DocumentFile fromTreeUri = DocumentFile.fromTreeUri(context, uri);
        String[] split = new File(str).getPath().split("\\/");
        for (int i = 3; i < split.length; i++) {
            if (fromTreeUri != null) {
                fromTreeUri = fromTreeUri.findFile(split[i]);
            }
        }
        if (fromTreeUri != null && fromTreeUri.delete()) {
            fileUtil.scanFile(str, HDMXPlayerVideoList.this);
            // After a grant the selection is already cleared, so the row is found by its path.
            ArrayList<HDMXPlayerDbModel> deleted = new ArrayList<>();
            // Deleting "/storage/CARD/m/a.mp4" removes every row whose filePath equals it,
            // normally one, and the snackbar reads "1 video is Deleted".
            for (HDMXPlayerDbModel video : displayVideos) {
                if (str.equals(video.filePath)) {
                    deleted.add(video);
                }
            }
            videoListAdapter.removeItems(deleted);
            videoListAdapter.notifyDataSetChanged();
            StringBuilder sb = new StringBuilder("");
            sb.append(deleted.size());
            sb.append(" video is Deleted");
            MessageHelper.showSnackbar(HDMXPlayerVideoList.this, videoRecyclerView, sb.toString());
        }
    }

    /**
     * With hideRequested set by the bottom sheet, the selection is replaced by row i alone;
     * otherwise i is ignored and the current selection is locked. Exceptions are only printed, so
     * a failed lock shows no message.
     */
    public final void lockVideosAt(int i) {
        try {
            if (hideRequested) {
                hideRequested = false;

                if (selectedVideos != null) {
                    selectedVideos.clear();
                    selectedVideos.add(displayVideos.get(i));
                    lockVideos(selectedVideos);
                }
            } else if (selectedVideos != null && !selectedVideos.isEmpty()) {
                lockVideos(selectedVideos);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Compares only the first persisted grant with the saved URI string; the list must be
     * non-empty, and each caller checks that first.
     */
    public boolean matchesSdcardUri(List<UriPermission> list) {
        return list.get(0).getUri().toString().equals(prefs.getSdCardUri());
    }

    /**
     * Clears the selection and its count and restores the normal toolbar; the selected count label
     * keeps its old text until updateSelectedCount runs again.
     */
    @SuppressLint("WrongConstant")
    public final void exitActionMode() {
        selectedVideos.clear();
        selectedCount = 0;
        actionMode = false;
        normalToolbar.setVisibility(View.VISIBLE);
        actionModeToolbar.setVisibility(View.GONE);
        videoListAdapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds displayVideos from folderVideos in folder order. Without any history path each
     * video becomes a bare row. Otherwise a video whose path has a history row copies that row's
     * id, path, date and media type, and any other gets zeros. The title always comes from the
     * scanned name, and the row type is 1, converted to 4 later for the grid.
     */
    public final void buildDisplayVideos() {
        displayVideos.clear();
        videoDbHelper = new VideoHistoryDb(this);

        // getAllVideos is called again on each pass of this loop and of the search below.
        for (int i = 0; i < videoDbHelper.getAllVideos().size(); i++) {
            dbVideoNames.add(videoDbHelper.getAllVideos().get(i).filePath);
        }

        if (dbVideoNames.isEmpty()) {
            for (int i2 = 0; i2 < folderVideos.size(); i2++) {
                HDMXPlayerDbModel video = new HDMXPlayerDbModel();
                video.filePath = folderVideos.get(i2).path;
                video.title = folderVideos.get(i2).name;
                video.displayName = folderVideos.get(i2).path;
                video.position = 1;
                displayVideos.add(video);
            }
        } else {
            loop2:
            for (int i3 = 0; i3 < folderVideos.size(); i3++) {
                if (dbVideoNames.contains(folderVideos.get(i3).path)) {
                    Iterator<HDMXPlayerDbModel> it = videoDbHelper.getAllVideos().iterator();
                    while (true) {
                        if (it.hasNext()) {
                            HDMXPlayerDbModel video2 = it.next();
                            if (video2.filePath != null && video2.filePath.equals(folderVideos.get(i3).path)) {
                                HDMXPlayerDbModel video3 = new HDMXPlayerDbModel();
                                video3.id = video2.id;
                                video3.filePath = video2.filePath;
                                video3.displayName = video2.filePath;
                                video3.dateModified = video2.dateModified;
                                video3.mediaType = video2.mediaType;
                                video3.title = folderVideos.get(i3).name;
                                video3.position = 1;
                                displayVideos.add(video3);
                                break;
                            }
                        } else {
                            // A path found in dbVideoNames but absent from the fresh query result
                            // is left out of the list.
                            continue loop2;
                        }
                    }
                } else {
                    HDMXPlayerDbModel video4 = new HDMXPlayerDbModel();
                    video4.filePath = folderVideos.get(i3).path;
                    video4.dateModified = 0;
                    video4.mediaType = 0;
                    video4.displayName = folderVideos.get(i3).path;
                    video4.title = folderVideos.get(i3).name;
                    video4.id = 0;
                    video4.position = 1;
                    displayVideos.add(video4);
                }
            }
        }
    }


    /**
     * Rescans every video, keeps those whose folder name equals folderTitle ignoring case, and
     * drops entries whose file no longer exists. An empty title keeps none.
     */
    public final void loadFolderVideos()
    {
        scannedVideos.clear();
        folderVideos.clear();
        new VideoScanner().scan(HDMXPlayerVideoList.this, scannedVideos);
        if (scannedVideos != null && !scannedVideos.isEmpty())
        {
            if (!folderTitle.isEmpty())
            {
                for (int i = 0; i < scannedVideos.size(); i++)
                {
                    if (folderTitle.equalsIgnoreCase(scannedVideos.get(i).folderName))
                    {
                        folderVideos.add(scannedVideos.get(i));
                    }
                }
            }

            for (int i2 = 0; i2 < folderVideos.size(); i2++)
            {
                if (!new File(folderVideos.get(i2).path).exists())
                {
                    // Stepping i2 back re-checks the entry that shifted into this index: for [a
                    // missing, b], a is removed and b, now at index 0, is checked next.
                    folderVideos.remove(i2);
                    i2--;
                }
            }
        }
    }

    /**
     * Zero uses the string resource; other counts go through MessageFormat, which groups digits,
     * so 3 gives "3  items selected" and 1234 gives "1,234  items selected" in an English locale.
     */
    public void updateSelectedCount(int i)
    {
        if (i == 0)
        {
            selectedCountView.setText(R.string.zero_item);
        } else {
            selectedCountView.setText(MessageFormat.format("{0}  items selected", i));
        }
    }

    /**
     * OK locks through lockVideosAt and then leaves selection mode; Cancel dismisses and leaves
     * selection mode. The dialog is kept in lockDialog so Cancel can dismiss it.
     */
    public final void showLockDialog(final int position)
    {
        try
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(HDMXPlayerVideoList.this);
            builder.setTitle(R.string.lock_conform);
            builder.setMessage(R.string.lock_conform_desc);
            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    lockFromDialog(HDMXPlayerVideoList.this, position);
                    closeActionMode(HDMXPlayerVideoList.this);
                }
            });
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    lockDialog.dismiss();
                    closeActionMode(HDMXPlayerVideoList.this);
                }
            });
            lockDialog = builder.create();
            lockDialog.show();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            MessageHelper.show(HDMXPlayerVideoList.this, getString(R.string.some_error));
        }
    }

    /**
     * Deletes each selected file directly. When File.delete fails, it falls back to the SD card
     * tree: with no grant it asks the user once and parks the paths, and with a matching grant
     * it deletes through the tree. Missing files and directories are skipped. Action mode always
     * ends afterwards.
     */
    public static void deleteSelectedVideos(HDMXPlayerVideoList appVideoList)
    {
        if (appVideoList.selectedVideos.isEmpty())
        {
            Toast.makeText(appVideoList, "No video selected, no video delete", Toast.LENGTH_SHORT).show();
        }
        else
        {
            for (int i = 0; i < appVideoList.selectedVideos.size(); i++)
            {
                final String filepath = appVideoList.selectedVideos.get(i).filePath;
                try
                {
                    File selectedVideo = new File(filepath);
                    if (!selectedVideo.exists() || selectedVideo.isDirectory()) {
                        continue;
                    }
                    boolean deleted = selectedVideo.delete();
                    if (deleted) {
                        appVideoList.fileUtil.scanFile(filepath, appVideoList);
                        // Removes just this row from the adapter through a one-element copy of the
                        // selection slice.
                        appVideoList.videoListAdapter.removeItems(new ArrayList<>(appVideoList.selectedVideos.subList(i, i + 1)));
                        continue;
                    } else {
                        // Parked for the grant path below.
                        appVideoList.pendingDeletePath = filepath;
                    }
                    List<UriPermission> pendingPermission = appVideoList.getContentResolver().getPersistedUriPermissions();
                    if (pendingPermission.size() <= 0) {
                        // One hint serves every file of this delete; their paths wait together.
                        if (appVideoList.sdcardHintDialog == null || !appVideoList.sdcardHintDialog.isShowing()) {
                            // Paths from an earlier, abandoned delete are cleared only when a new
                            // hint opens.
                            appVideoList.pendingDeletePaths.clear();
                            appVideoList.showSdcardHintDialog();
                        }
                        appVideoList.pendingDeletePaths.add(filepath);
                        // Clears the other flags so this delete is the operation that resumes.
                        appVideoList.awaitingRenamePermission = appVideoList.awaitingMovePermission = false;
                        appVideoList.awaitingDeletePermission = true;
                    } else if (appVideoList.matchesSdcardUri(pendingPermission)) {
                        // A matching first grant deletes at once through the tree; when the first
                        // grant does not match, the file is left in place.
                        appVideoList.deleteOnSdcard(appVideoList, pendingPermission.get(0).getUri(), appVideoList.pendingDeletePath);
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
        // Runs even when paths are parked, so a resumed delete depends on pendingDeletePaths
        // rather than on the selection.
        appVideoList.exitActionMode();
    }

    /**
     * The static helpers from here on take the activity as an argument and forward to, read or set
     * its members.
     */
    public static void openPopupMenu(HDMXPlayerVideoList appVideoList, View v)
    {
        appVideoList.showPopupMenu(v);
    }

    public static void openLockDialog(HDMXPlayerVideoList appVideoList, int position) {
        appVideoList.showLockDialog(position);
    }

    public static void launchDocumentTree(HDMXPlayerVideoList appVideoList) {
        appVideoList.openDocumentTree();
    }

    public static AlertDialog getSdcardHintDialog(HDMXPlayerVideoList appVideoList) {
        return appVideoList.sdcardHintDialog;
    }

    public static void reloadFolderVideos(HDMXPlayerVideoList appVideoList)
    {
        appVideoList.loadFolderVideos();
    }

    public static void rebuildDisplayVideos(HDMXPlayerVideoList appVideoList) {
        appVideoList.buildDisplayVideos();
    }

    public static void resetRecyclerView(HDMXPlayerVideoList appVideoList) {
        appVideoList.setupRecyclerView();
    }

    public static ProgressBar getProgressBar(HDMXPlayerVideoList appVideoList) {
        return appVideoList.progressBar;
    }

    public static AlertDialog getLockDialog(HDMXPlayerVideoList appVideoList) {
        return appVideoList.lockDialog;
    }

    public static HDMXPlayerVideoListAdapter getVideoListAdapter(HDMXPlayerVideoList appVideoList) {
        return appVideoList.videoListAdapter;
    }

    public static AlertDialog getPropertiesMultiDialog(HDMXPlayerVideoList appVideoList) {
        return appVideoList.propertiesMultiDialog;
    }

    public static AlertDialog getPropertiesDialog(HDMXPlayerVideoList appVideoList) {
        return appVideoList.propertiesDialog;
    }

    public static InterstitialAd getInterstitialAd(HDMXPlayerVideoList appVideoList)
    {
        return appVideoList.interstitialAd;
    }

    /**
     * Requests a fresh Google interstitial into the same adManager.
     */
    public static void loadFullScreenAd(HDMXPlayerVideoList appVideoList)
    {
        appVideoList.adManager.loadAd(new AdRequest.Builder().build());
    }

    public static AppSettings getPrefs(HDMXPlayerVideoList appVideoList)
    {
        return appVideoList.prefs;
    }

    public static ImageView getToolbarImage(HDMXPlayerVideoList appVideoList) {
        return appVideoList.toolbarImage;
    }

    public static LinearLayoutManager getLinearLayoutManager(HDMXPlayerVideoList appVideoList) {
        return appVideoList.linearLayoutManager;
    }

    public static RecyclerView getVideoRecyclerView(HDMXPlayerVideoList appVideoList) {
        return appVideoList.videoRecyclerView;
    }

    public static void confirmDelete(HDMXPlayerVideoList appVideoList)
    {
        appVideoList.showDeleteDialog();
    }

    public static void closeActionMode(HDMXPlayerVideoList appVideoList)
    {
        appVideoList.exitActionMode();
    }

    public static void renameFromDialog(HDMXPlayerVideoList appVideoList, String replaceText, int position)
    {
        appVideoList.renameVideoAt(replaceText, position);
    }

    public static void lockFromDialog(HDMXPlayerVideoList appVideoList, int position)
    {
        appVideoList.lockVideosAt(position);
    }

    /**
     * Stores the manager and returns it, so a caller can assign and use it in one expression.
     */
    public static LinearLayoutManager setLinearLayoutManager(HDMXPlayerVideoList appVideoList, LinearLayoutManager w) {
        appVideoList.linearLayoutManager = w;
        return w;
    }

    /**
     * Shows the interstitial only when it exists and reports loaded; otherwise nothing happens.
     */
    public static void showInterstitialAd(HDMXPlayerVideoList appVideoList)
    {
        if(appVideoList.interstitialAd != null)
        {
            if(appVideoList.interstitialAd.isAdLoaded())
            {
                appVideoList.interstitialAd.show();
            }
        }
    }

}
