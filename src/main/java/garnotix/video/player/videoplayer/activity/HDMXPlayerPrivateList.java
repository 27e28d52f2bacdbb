/*
 * Shows the user's private videos and lets them be played, deleted or unlocked, the last by
 * renaming each file to drop the first character of its name. onCreate loads the stored private
 * list from AppSettings and merges it with the rows of VideoHistoryDb into displayList, which
 * backs the adapter in grid or list layout. Long-press or the menu enters action mode, where
 * checkbox changes fill selectedList for the delete and unlock buttons. Deletes and unlocks that a
 * plain File call cannot do go through a persisted document-tree grant. When no grant exists, a
 * static pending flag is set, the hint dialog opens the tree picker (request code 99), and
 * onActivityResult resumes the pending action on the path, index or selection left in the fields.
 */
package garnotix.video.player.videoplayer.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.UriPermission;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.provider.DocumentFile;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import garnotix.video.player.videoplayer.Adapter.HDMXPlayerPrivateAdapter;
import garnotix.video.player.videoplayer.R;
import garnotix.video.player.videoplayer.classes.HDMXPlayerFloatingService;
import garnotix.video.player.videoplayer.db.HDMXPlayerDbModel;
import garnotix.video.player.videoplayer.fragment.HDMXPlayerBottomSheetDialogViewForVideoList;

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import unnamed.AppSettings;
import unnamed.ItemClickListener;
import unnamed.MessageHelper;
import unnamed.StorageChecker;
import unnamed.VideoHistoryDb;

public class HDMXPlayerPrivateList extends AppCompatActivity implements PopupMenu.OnMenuItemClickListener,ItemClickListener, HDMXPlayerBottomSheetDialogViewForVideoList.BottomSheetListener {
    public RecyclerView recyclerView;
    public ImageView viewToggleButton,moreButton,hideMultipleButton,backButton,actionMoreButton;
    public ImageView actionCloseButton,actionDeleteButton;
    public TextView titleText;
    public TextView selectedCountText;
    public RelativeLayout normalToolbar,actionModeToolbar;
    public Toolbar toolbar;

    public AppSettings preferences;
    /**
     * privateVideos is the list persisted in AppSettings, displayList holds the rows the adapter
     * shows, and selectedList holds the rows picked in action mode or the single row a
     * bottom-sheet action or single delete works on.
     */
    public ArrayList<HDMXPlayerDbModel> privateVideos,selectedList,displayList;
    public HDMXPlayerPrivateAdapter adapter;
    public AlertDialog unlockDialog;
    /**
     * Read from AppSettings in onCreate and rewritten by the toggle button, so the chosen layout
     * is used on the next launch.
     */
    public int viewMode;
    public MessageHelper mediaHelper;
    public StorageChecker storageHelper;

    /**
     * Target of the most recent rename in unlockFile or unlockFiles.
     */
    public File unlockedFile;
    /**
     * dbPaths collects the filePath of every VideoHistoryDb row, for the membership test that
     * merges history rows with private entries.
     */
    public ArrayList<String> dbPaths,selectedNames;
    public LinearLayoutManager linearLayoutManager;
    public VideoHistoryDb dbHelper;
    /**
     * Raised and lowered by onItemCheckChanged and reset to zero by exitActionMode; its value
     * drives the selected-count header.
     */
    public int selectedCount = 0;
    public boolean actionModeActive = false;
    /**
     * The third "/" segment of the first external storage root, set only when an SD card is found;
     * unlockItem compares each video's volume name with it to choose a rename route.
     */
    public String storageRoot;
    public String selectedFolder;
    public AlertDialog sdcardDialog;
    /**
     * Static flags that carry intent across the picker round trip: pendingUnlockPermission and
     * pendingDeletePermission tell onActivityResult which action to resume, and unlockRequested
     * marks an unlock that started from the bottom sheet.
     */
    public static boolean pendingUnlockPermission = false;
    public String currentVolume;
    public static boolean unlockRequested = false;
    /**
     * Filled by unlockItem with the selected rows split by whether their volume equals
     * storageRoot; both are cleared at the start of each multi-item unlock.
     */
    public ArrayList<HDMXPlayerDbModel> sameVolumeList, otherVolumeList;
    /**
     * Rows that unlockFiles renamed in its current call; the same list object is handed to
     * refreshListDelayed.
     */
    public ArrayList<HDMXPlayerDbModel> unlockedList;

    /**
     * pendingPosition is an index into selectedList, and pendingPath the file path, of the delete
     * that waits for a tree grant; each later failing file in the same loop overwrites them.
     */
    public int pendingPosition;
    public String pendingPath;
    public static boolean pendingDeletePermission = false;
    /**
     * Set by either delete route when a file is removed, read and reset once the loop or the
     * activity result finishes, so the list is saved and a snackbar shown only when something was
     * deleted.
     */
    public static boolean videoDeleted = false;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hdmxplayeractivity_private_list);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        recyclerView = findViewById(R.id.rv_PrivateVideoList);
        viewToggleButton = findViewById(R.id.img_toolbar);
        titleText = findViewById(R.id.tv_toolbar);
        moreButton = findViewById(R.id.img_toolbarList_more);
        normalToolbar = findViewById(R.id.rl_toolBarVideoList);
        actionModeToolbar = findViewById(R.id.rl_toolBarVideoList_actionMode);
        actionCloseButton = findViewById(R.id.img_toolBarVideoList_actionClose);
        actionDeleteButton = findViewById(R.id.img_tbVideoList_actionDelete);
        actionMoreButton = findViewById(R.id.img_tbVideoList_actionMore);
        backButton = findViewById(R.id.img_tbList_back);
        selectedCountText = findViewById(R.id.tv_tbSelected);
        hideMultipleButton = findViewById(R.id.img_tbVideoList_hideMultiple);
        preferences = new AppSettings(HDMXPlayerPrivateList.this);

        selectedNames = new ArrayList<>();
        dbPaths = new ArrayList<>();
        displayList = new ArrayList<>();
        privateVideos = new ArrayList<>();
        selectedList = new ArrayList<>();
        mediaHelper = new MessageHelper();
        displayList = new ArrayList<>();
        ArrayList<File> all_dirs = new ArrayList<>();
        sameVolumeList = new ArrayList<>();
        otherVolumeList = new ArrayList<>();
        storageHelper = new StorageChecker();
        unlockedList = new ArrayList<>();
        // Read before the adapter is built, because the layout branch below depends on it.
        viewMode = preferences.getViewMode();

        // Must run before any unlock, since unlockItem compares volume names with storageRoot;
        // with no SD card storageRoot stays null and equalsIgnoreCase(null) is false, so every
        // item takes the plain rename route.
        loadStorageRoot();

        toolbar = findViewById(R.id.toolbar_videoListPrivate);
        setSupportActionBar(toolbar);
        titleText.setText(R.string.private_video);

        // The stored list; it may be null, which the merge below checks before reading it.
        privateVideos = preferences.loadDbModels();

        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopupMenu(view);
            }
        });
        displayList.clear();
        dbHelper = new VideoHistoryDb(this);

        // Each iteration queries the database again through getAllVideos.
        for(int i = 0;i<dbHelper.getAllVideos().size();i++){
            dbPaths.add(dbHelper.getAllVideos().get(i).filePath);
        }
        // With no history rows, each private entry is copied with its dateModified also written,
        // as text, into title, and position set to 1, the value setItemsSelectable and
        // resetHighlightedItems switch between.
        if(dbPaths.isEmpty()){
            if(privateVideos != null && !privateVideos.isEmpty()){
                for (int i =0;i<privateVideos.size();i++){
                    HDMXPlayerDbModel model = new HDMXPlayerDbModel();
                    model.filePath=privateVideos.get(i).filePath;
                    model.displayName=privateVideos.get(i).displayName;
                    model.dateModified=privateVideos.get(i).dateModified;
                    model.title= String.valueOf(privateVideos.get(i).dateModified);
                    model.position=1;
                    displayList.add(model);
                }
            }
        }else{
            // In the private list displayName holds the file path, so it is matched against the
            // history paths; a match takes id, filePath and mediaType from the first history row
            // with that path, and the rest from the private entry.
            if(privateVideos != null && !privateVideos.isEmpty()){
                for (int i =0;i<privateVideos.size();i++){
                    if(dbPaths.contains(privateVideos.get(i).displayName)){
                        for(HDMXPlayerDbModel dbModel : dbHelper.getAllVideos()){
                            if(dbModel.filePath==null){
                                continue;
                            }
                            else if(dbModel.filePath.equals(privateVideos.get(i).displayName)){
                                HDMXPlayerDbModel model = new HDMXPlayerDbModel();
                                model.id = dbModel.id;
                                model.filePath = dbModel.filePath;
                                model.dateModified = privateVideos.get(i).dateModified;
                                model.mediaType = dbModel.mediaType;
                                model.displayName = privateVideos.get(i).displayName;
                                model.title = String.valueOf(privateVideos.get(i).dateModified);
                                model.position = 1;
                                displayList.add(model);
                                break;
                            }
                        }
                    }else {
                        // With no matching history row the entry gets id 0 and mediaType 0. For
                        // example, a private entry whose displayName is not in dbPaths still
                        // appears, just without history data.
                        HDMXPlayerDbModel model = new HDMXPlayerDbModel();
                        model.filePath=privateVideos.get(i).filePath;
                        model.mediaType=0;
                        model.displayName=privateVideos.get(i).displayName;
                        model.dateModified=privateVideos.get(i).dateModified;
                        model.title= String.valueOf(privateVideos.get(i).dateModified);
                        model.id=0;
                        model.position=1;
                        displayList.add(model);
                    }
                }
            }
        }

        for(int i=0;i<displayList.size();i++){
        }
        for(int i=0;i<dbHelper.getAllVideos().size();i++){
            if(selectedNames.contains(dbHelper.getAllVideos().get(i).filePath)){
            }
        }

        // viewMode 1 is a three-column grid, and 0 is a single-column list.
        if(viewMode==1){
            // Grid mode remarks rows with position 1 as 4 before the adapter binds them; the
            // toggle button's list branch turns them back.
            setItemsSelectable();
            if(displayList != null){
                adapter = new HDMXPlayerPrivateAdapter(displayList, HDMXPlayerPrivateList.this,false);
                final GridLayoutManager gridLayoutManager = new GridLayoutManager(HDMXPlayerPrivateList.this, 3);
                // In the three-column grid a cell takes one span and a header the full width of
                // three, so each header starts its own row.
                gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        int viewType = HDMXPlayerPrivateList.this.adapter.cellTypeFromPosition(position);

                        switch (viewType) {
                            case HDMXPlayerPrivateAdapter.TYPE_CELL:
                                return 1;
                            case HDMXPlayerPrivateAdapter.TYPE_HEADER:
                                return 3;
                        }
                        return -1;
                    }
                });
                gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
                // The cache holds as many views as there are rows, so scrolling back rebinds
                // nothing.
                recyclerView.setItemViewCacheSize(displayList.size());
                recyclerView.setLayoutManager(gridLayoutManager);
                recyclerView.setAdapter(adapter);
                // The activity receives row clicks, long clicks and checkbox changes through
                // clickListener.
                adapter.clickListener = this;
            }

        }else if(viewMode==0){
            if(displayList != null){
                adapter = new HDMXPlayerPrivateAdapter(displayList, HDMXPlayerPrivateList.this,true);
                linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
                recyclerView.setItemViewCacheSize(displayList.size());
                recyclerView.setLayoutManager(linearLayoutManager);
                recyclerView.setAdapter(adapter);

                adapter.clickListener = this;
            }
        }
        try {
            viewToggleButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Flipping multiSelect switches the layout: true stores list mode 0 and false
                    // stores grid mode 1.
                    adapter.multiSelect = !adapter.multiSelect;

                    if (adapter.multiSelect) {
                        // Going to list mode undoes the grid remarking before the new layout
                        // manager is set.
                        resetHighlightedItems();
                        preferences.setViewMode(0);
                        viewToggleButton.setImageResource( R.drawable.ic_view_list);
                        linearLayoutManager = new LinearLayoutManager(HDMXPlayerPrivateList.this);
                        recyclerView.setLayoutManager(linearLayoutManager);
                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                    } else {
                        setItemsSelectable();
                        preferences.setViewMode(1);
                        viewToggleButton.setImageResource( R.drawable.ic_view_grid);
                        final GridLayoutManager gridLayoutManager = new GridLayoutManager(HDMXPlayerPrivateList.this, 3);
                        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                            @Override
                            public int getSpanSize(int position) {
                                int viewType = adapter.cellTypeFromPosition(position);

                                switch (viewType) {
                                    case HDMXPlayerPrivateAdapter.TYPE_CELL:
                                        return 1;
                                    case HDMXPlayerPrivateAdapter.TYPE_HEADER:
                                        return 3;
                                }
                                return -1;
                            }
                        });
                        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
                        recyclerView.setLayoutManager(gridLayoutManager);
                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                    }
                    // A full rebind is needed because every row's layout and position value may
                    // have changed.
                    adapter.notifyDataSetChanged();
                }
            });


            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            actionMoreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPopupMenu(v);
                }
            });
            actionDeleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Called with singleItem false, so the current selection is deleted and the
                    // position argument is ignored.
                    showDeleteConfirmation(false,0);
                }
            });
            actionCloseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exitActionMode();
                }
            });
            hideMultipleButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Called with 0. unlockRequested is cleared first, since a bottom-sheet unlock
                    // that was cancelled leaves it set; unlockItem then ignores the index and
                    // unlocks everything in selectedList.
                    unlockRequested=false;
                    showUnlockDialog(0);
                }
            });

        }catch (Exception e){
            e.printStackTrace();
            showErrorMessage();
        }

    }

    /**
     * Turns every row marked 4 back to 1; rows with any other value are left as they are.
     */
    public void resetHighlightedItems(){
        for (int i = 0; i <displayList.size() ; i++) {

            if(displayList.get(i).position==4){
                displayList.get(i).position=1;
            }

        }
    }

    /**
     * Marks every row with position 1 as 4, the inverse of resetHighlightedItems; together they
     * keep the marks consistent with the layout.
     */
    public void setItemsSelectable(){
        for (int i = 0; i <displayList.size() ; i++) {

            if(displayList.get(i).position==1){
                displayList.get(i).position=4;

            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Resets the count and the toolbars only. selectedList is left as it is, since the SD-card
     * routes read it when the folder picker returns; a delete first drops the entries no longer
     * listed, and the next action mode starts with an empty selection.
     */
    public final void exitActionMode() {
        selectedCount = 0;
        actionModeActive = false;
        normalToolbar.setVisibility(View.VISIBLE);
        actionModeToolbar.setVisibility(View.GONE);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(View v, int position) {
        // A tap on the row card plays the video; a tap on the row's more icon opens the bottom
        // sheet.
        if (v.getId() == R.id.cv_row_videoList) {

            try {

                // A running floating player is stopped before the full-screen player starts, and
                // action mode is ended so the list returns to normal.
                if (isFloatingServiceRunning(this)) {
                    stopService(new Intent(this, HDMXPlayerFloatingService.class));
                }
                exitActionMode();
                final Intent intent = new Intent(this, HDMXPlayerPlayer.class);
                intent.putExtra("video_list_private", displayList);
                // The player gets the whole displayList plus the tapped row's index in it.
                intent.putExtra("video_position_private",position);
                intent.putExtra("FROM", "private_list");
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                showErrorMessage();
            }
        } else if (v.getId() == R.id.img_row_more_videoList) {

            try {
                Bundle bundle = new Bundle();
                HDMXPlayerBottomSheetDialogViewForVideoList bottomSheetDialogViewForVideoList = new HDMXPlayerBottomSheetDialogViewForVideoList();
                // The sheet gets the row's filePath as "name" and the row index; an unlock chosen
                // there comes back through onClicked and is applied to displayList at that index.
                String filePath = displayList.get(position).filePath;
                bundle.putString("FROM", "private");
                bundle.putString("name", filePath);
                bundle.putInt("click_position", position);
                bottomSheetDialogViewForVideoList.setArguments(bundle);
                bottomSheetDialogViewForVideoList.show(getSupportFragmentManager(), "bottom_view_video_list");
            } catch (Exception e) {
                e.printStackTrace();
                showErrorMessage();
            }
        } else {
            v.getId();
        }
    }


    @Override
    public void onItemLongClick(View v, int pos) {
       // Any long press enters action mode; the pressed row is not added to the selection.
       enterActionMode();
    }

    public final void enterActionMode() {
        // An empty list has nothing to select, so a message is shown and the toolbars stay as they
        // are.
        if(displayList.isEmpty()){
            MessageHelper.show(this, "No Folder available");
        }else{
            // A new action mode starts with nothing selected; a long press inside it keeps the
            // selection.
            if(!actionModeActive){
                selectedList.clear();
            }
            actionModeActive = true;
            normalToolbar.setVisibility(View.GONE);
            actionModeToolbar.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * v must be the row's CheckBox. Checking adds the row and raises the count; unchecking removes
     * the first equal entry and lowers it. Example: checking rows 2 and 5 shows "2  items
     * selected", then unchecking row 5 shows "1  items selected".
     */
    public void onItemCheckChanged(View v, int position) {
        CheckBox checkBox = (CheckBox)v;
        if(checkBox.isChecked()){
            selectedList.add(displayList.get(position));
            selectedCount++;
            updateSelectedCount(selectedCount);

        }else{
            selectedList.remove(displayList.get(position));
            selectedCount--;
            updateSelectedCount(selectedCount);
        }
    }

    /**
     * Splits the first external root on "/". Example: "/storage/ABCD-1234" gives "", "storage" and
     * "ABCD-1234", and index 2, "ABCD-1234", becomes storageRoot. Without an SD card nothing is
     * set.
     */
    public void loadStorageRoot(){
        try {
            if (MessageHelper.hasSdCard(HDMXPlayerPrivateList.this)) {
                String[] storageNames = HDMXPlayerMainActivity.getExternalStorageRoots(HDMXPlayerPrivateList.this);
                String singleStorageName = storageNames[0];
                String[] storageNamesSplit = singleStorageName.split(Pattern.quote("/"));
                storageRoot = storageNamesSplit[2];
            }
        } catch (Exception e) {
            e.printStackTrace();
            showErrorMessage();
        }
    }

    /**
     * With singleItem true, the selection is replaced by the row at position. Otherwise the current
     * selectedList is used. displayName holds the file path here. A plain File delete is tried
     * first. If it fails, the document-tree route is used, but only when the first persisted grant
     * equals the stored SD card URI. With no grant at all, the path and index are kept and the
     * picker hint is shown.
     */
    public final void deleteSelectedFiles(boolean singleItem, int position) {
        String path="";
        try {
            if (singleItem) {
                // The selection is replaced only when there are stored private videos.
                if (selectedList != null && privateVideos != null && !privateVideos.isEmpty()) {
                    selectedList.clear();
                    selectedList.add(displayList.get(position));
                }
            }
            // Entries that an unlock or an earlier delete took off the list leave the selection.
            selectedList.retainAll(displayList);
        }catch (Exception e){
            e.printStackTrace();
            showErrorMessage();
            return;
        }
        if (selectedList != null && !selectedList.isEmpty()){
            // removeFromPrivateList removes rows from displayList and privateVideos but not from
            // selectedList, so index i keeps pointing at the same entry for the whole loop and for
            // a later resume through pendingPosition.
            for(int i=0;i<selectedList.size();i++){
                path = selectedList.get(i).displayName;
                try {
                    File f = new File(path);
                    // Directories are skipped; only a file path is deleted.
                    if(!f.isDirectory()) {
                        if (f.delete()) {
                            removeFromPrivateList(i);
                            mediaHelper.scanFile(path, this);
                            videoDeleted = true;
                        } else {
                            pendingPosition = i;
                            try {
                                pendingPath = path;
                                List<UriPermission> permissionList = getContentResolver().getPersistedUriPermissions();
                                // The stored grant is used only when the first persisted grant
                                // equals the saved SD-card URI; when a grant exists but differs,
                                // the file is left as it is and no dialog appears.
                                if (permissionList.size() > 0) {
                                    if (isPersistedUriMatching(permissionList)) {
                                        Uri uri = permissionList.get(0).getUri();
                                        deleteFileWithUri(HDMXPlayerPrivateList.this, uri, pendingPath, i);
                                    }
                                } else {
                                    // The hint dialog leads to the picker, and onActivityResult
                                    // then deletes pendingPath with pendingPosition.
                                    pendingDeletePermission = true;
                                    showSdcardHintDialog();
                                }
                            }catch (Exception e){
                               e.printStackTrace();
                                showErrorMessage();
                            }
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            // The stored list and the adapter are updated once after the loop if at least one file
            // was deleted; only the deleted rows left the shown list. The static flag is reset so
            // a later call starts clean.
            if(videoDeleted){
                videoDeleted = false;
                preferences.saveDbModels(privateVideos);
                adapter.notifyDataSetChanged();
                MessageHelper.showSnackbar(HDMXPlayerPrivateList.this,recyclerView,"Video is deleted");
            }
        }else{
            Toast.makeText(HDMXPlayerPrivateList.this,"No video selected, no video delete",Toast.LENGTH_SHORT).show();
        }
        // Runs on every route, including when a delete still waits for the grant.
        exitActionMode();
    }
    /**
     * Walks the tree from its root by the path segments after the volume, so the tree must be the
     * volume root. Example: "/storage/ABCD-1234/Movies/a.mp4" splits to "", "storage",
     * "ABCD-1234", "Movies", "a.mp4", and from index 3 the walk finds "Movies", then "a.mp4". A
     * missing segment leaves file null and nothing is deleted.
     */
    public void deleteFileWithUri(Context context, Uri uri, String path, int position) {
        DocumentFile file = DocumentFile.fromTreeUri(context, uri);
        File fOLD = new File(path);
        String[] pths = fOLD.getPath().split("\\/");
        for (int i = 3; i < pths.length; i++) {
            if (file != null) {
                file = file.findFile(pths[i]);
            }
        }

        if (file != null && file.delete()) {
            mediaHelper.scanFile(path, this);
            // position is an index into selectedList, as removeFromPrivateList expects.
            removeFromPrivateList(position);
            videoDeleted = true;
        }
    }
    /**
     * Delete runs deleteSelectedFiles with the same arguments, which ends action mode itself;
     * Cancel ends it directly.
     */
    public final void showDeleteConfirmation(final boolean singleItem, final int pos) {

        AlertDialog.Builder message = new AlertDialog.Builder(HDMXPlayerPrivateList.this)
                .setTitle(R.string.delete_dialog)
                .setMessage(R.string.delete_message);
        message.setPositiveButton("Delete", new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int id) {
                deleteSelectedFiles(singleItem,pos);
            }
        });
        message.setNegativeButton("Cancel", new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int id) {
                exitActionMode();
            }
        });
        AlertDialog alertDialog = message.create();
        alertDialog.show();
    }

    /**
     * Takes selectedList[index] off the shown list and drops every privateVideos entry whose
     * displayName equals, ignoring case, that of it. An exception stops the scan.
     */
    public final void removeFromPrivateList(int index) {
        displayList.remove(selectedList.get(index));
        for (int j = 0; j < privateVideos.size(); j++) {
            try {
                if (privateVideos.get(j).displayName.equalsIgnoreCase(selectedList.get(index).displayName)) {
                    privateVideos.remove(j);

                }
            }catch (Exception e){
                e.printStackTrace();
                showErrorMessage();
                break;
            }
        }
    }

    /**
     * Only the first persisted grant is checked, by exact string equality with the URI saved in
     * AppSettings.
     */
    public boolean isPersistedUriMatching(List<UriPermission> permissionList){
        if(permissionList.get(0).getUri().toString().equals(preferences.getSdCardUri())){
            return true;
        }else {
            return false;
        }
    }

    /**
     * The removal runs one second later on the calling thread's looper; the runnable reads the
     * list when it runs, not when it was posted.
     */
    public void refreshListDelayed(final ArrayList<HDMXPlayerDbModel>refreshvideos){
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                removeSelectedLists(refreshvideos);
            }
        }, 1000);
    }

    /**
     * Removes every row equal to one in the given list, then rebinds the whole adapter.
     */
    private void removeSelectedLists(ArrayList<HDMXPlayerDbModel> refreshvideos) {
        displayList.removeAll(refreshvideos);
        adapter.notifyDataSetChanged();
    }

    public void showErrorMessage(){
        MessageHelper.show(HDMXPlayerPrivateList.this,"Some error occurs ");
    }

    /**
     * Request code 99 is the one onActivityResult answers.
     */
    public final void requestSdcardAccess() {
        Intent intent = new Intent( Intent.ACTION_OPEN_DOCUMENT_TREE);
        startActivityForResult(intent, 99);
    }

    /**
     * The yes button opens the tree picker. Cancel closes the dialog, clears the pending flags so
     * a later grant does not run the cancelled action, and shows a toast.
     */
    public final void showSdcardHintDialog(){
        try{
            View rootView = getLayoutInflater().inflate(R.layout.hdmxplayerhint_sdcard_dialog, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(HDMXPlayerPrivateList.this);

            TextView yesButton = rootView.findViewById(R.id.tv_sdcard_hint_yes);
            TextView cancelButton = rootView.findViewById(R.id.tv_sdcard_hint_cancel);
            builder.setView(rootView);
            yesButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestSdcardAccess();
                    // The pending flags stay set, so the picker's result can resume the waiting
                    // delete or unlock.
                    sdcardDialog.dismiss();
                }
            });

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sdcardDialog.dismiss();
                    pendingDeletePermission = false;
                    pendingUnlockPermission = false;
                    Toast.makeText(HDMXPlayerPrivateList.this,"Failed",Toast.LENGTH_SHORT).show();
                }
            });

            sdcardDialog = builder.create();
            sdcardDialog.show();
        }catch (Exception e){
            e.printStackTrace();
            showErrorMessage();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        // Only a successful picker result with data and code 99 is handled; a cancelled picker
        // leaves the pending flags set.
        if(resultCode == Activity.RESULT_OK) {
            if (requestCode == 99 && resultData != null) {
            try{
                Uri treeUri = resultData.getData();
                if(treeUri==null){
                    return;
                }

                // A tree that is not on the SD card is refused, and the picker opens again with a
                // prompt.
                if(storageHelper.isSdCardUri(treeUri)){
                    // Persist access permissions.
                    try {
                        // The URI is saved first so that isPersistedUriMatching accepts this grant
                        // on later deletes; taking the persistable permission keeps it in
                        // getPersistedUriPermissions after this result.
                        preferences.saveSdCardUri(treeUri.toString());

                        final ContentResolver contentResolver = getContentResolver();
                        contentResolver.takePersistableUriPermission(treeUri,
                                Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }catch (Exception e){
                        e.printStackTrace();
                        showErrorMessage();
                    }
                    // Only the one pending file is deleted here; on success the stored list is
                    // saved and the adapter rebound, without a snackbar.
                    if (pendingDeletePermission) {
                        pendingDeletePermission = false;
                        deleteFileWithUri(HDMXPlayerPrivateList.this,treeUri,pendingPath,pendingPosition);
                        if(videoDeleted){
                            videoDeleted = false;
                            preferences.saveDbModels(privateVideos);
                            adapter.notifyDataSetChanged();
                        }
                    }else if(pendingUnlockPermission){
                        pendingUnlockPermission = false;
                        // The resumed unlock runs on the whole selectedList, not just the rows
                        // that needed the grant.
                        unlockFilesWithUri(selectedList,treeUri);
                    }
                }else{
                    MessageHelper.showSnackbar(HDMXPlayerPrivateList.this,recyclerView,"Please select SDCARD");
                    requestSdcardAccess();
                }
            }catch (Exception e){
                e.printStackTrace();
                showErrorMessage();
            }
            }
        }
    }

    /**
     * Each item starts a fresh walk from the tree root and follows the segments after index 2, as
     * in deleteFileWithUri; a found document is renamed by unlockFile with index i into the same
     * list.
     */
    public final void unlockFilesWithUri(ArrayList<HDMXPlayerDbModel> selectedList, Uri treeUri) {
        File f;
        for (int i = 0; i <selectedList.size() ; i++) {
            DocumentFile file;
            try{
                file = DocumentFile.fromTreeUri(HDMXPlayerPrivateList.this, treeUri);
                f = new File(selectedList.get(i).displayName);
                // dateModified must parse as an int; otherwise an error is shown and the remaining
                // items are skipped.
                int dateModified = Integer.parseInt(String.valueOf(selectedList.get(i).dateModified));
                String path=f.getPath();

                String[] pths = path.split("\\/");
                for (int j = 3; j < pths.length; j++) {
                    if (file != null) {
                        file = file.findFile(pths[j]);
                    }
                }
                if (file != null) {
                    unlockFile(new File(selectedList.get(i).displayName),file,selectedList.get(i).displayName,i,selectedList);
                }
            }catch (NumberFormatException e){
                e.printStackTrace();
                showErrorMessage();
                break;
            }
        }
    }

    /**
     * The new name is the old one without its first character, in the same folder. Example:
     * "abc.mp4" becomes "bc.mp4". On success the new path is scanned, the row leaves displayList,
     * and displayList is saved as the stored list and read back into privateVideos.
     */
    public final void unlockFile(File file, DocumentFile document, String path, int index, ArrayList<HDMXPlayerDbModel> selectedList) {
        try {
            String parentName = file.getParent();
            String fileTitle = file.getName();
            fileTitle = fileTitle.substring(1);
            unlockedFile = new File(parentName, "" + fileTitle);
                boolean success = document.renameTo(unlockedFile.getName());
                if (success) {
                    mediaHelper.scanFile(unlockedFile.getAbsolutePath(), this);
                    displayList.remove(selectedList.get(index));
                    preferences.saveDbModels(displayList);
                    privateVideos = preferences.loadDbModels();
                    // A new adapter is built with true as its third argument, as in list mode in
                    // onCreate, and the cache size is reset to the shorter list.
                    adapter = new HDMXPlayerPrivateAdapter(displayList, HDMXPlayerPrivateList.this, true);
                    recyclerView.setItemViewCacheSize(displayList.size());
                    recyclerView.setAdapter(adapter);
                    adapter.clickListener = this;
                    adapter.notifyDataSetChanged();
                    MessageHelper.showSnackbar(this, recyclerView, "Video is unlock");
                }

        }catch (Exception e){
            e.printStackTrace();
            showErrorMessage();
        }

    }

    /**
     * OK runs unlockItem with the given position and then ends action mode; Cancel dismisses and
     * ends action mode. The position matters only when unlockRequested is set.
     */
    public final void showUnlockDialog(final int position) {

        AlertDialog.Builder message = new AlertDialog.Builder(HDMXPlayerPrivateList.this)
                .setTitle(R.string.unLock)
                .setMessage(R.string.unlock_des);
        message.setPositiveButton(R.string.ok,new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int id) {
               unlockItem(position);
               exitActionMode();
            }
        });
        message.setNegativeButton(R.string.cancel,new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int id) {
                unlockDialog.dismiss();
                exitActionMode();
            }
        });
        unlockDialog = message.create();
        unlockDialog.show();
    }

    public void updateSelectedCount(int count){
        // Zero uses a string resource; any other count is formatted, e.g. 3 gives "3  items
        // selected".
        if(count==0){
            selectedCountText.setText(R.string.zero_item);
        }else{
            selectedCountText.setText(MessageFormat.format("{0}  items selected", count));
        }
    }

    /**
     * Two entry modes. When unlockRequested was set by the bottom sheet, selectedList is replaced
     * by the tapped row, and that item's volume decides the route: same volume as storageRoot
     * uses the stored tree permission, otherwise a plain File rename. Otherwise each selected item
     * is routed by its own volume.
     */
    public final void unlockItem(int position){
        if(unlockRequested){
            unlockRequested=false;
            if(selectedList != null){
                selectedList.clear();
                selectedList.add(displayList.get(position));
                // unlockList is the same object as selectedList, not a copy.
                ArrayList<HDMXPlayerDbModel> unlockList =selectedList;

                if(unlockList !=null && !unlockList.isEmpty()){
                    // The file is passed, as in the per-item branch below, so a video in the
                    // volume's root still yields the volume's name.
                    selectedFolder = String.valueOf(new File(unlockList.get(0).displayName).getParentFile());
                    if(getVolumeNameOf(unlockList.get(0).displayName).equalsIgnoreCase(storageRoot)){
                        unlockWithStoredPermission(unlockList);
                    }else {
                      unlockFiles(unlockList);
                    }
                }
            }
        }
        else {
            ArrayList<HDMXPlayerDbModel> unlockList =selectedList;
            sameVolumeList.clear();
            otherVolumeList.clear();
            // Each selected row is grouped by the volume name of its parent folder.
            for(int i=0;i<unlockList.size();i++){
                if(getVolumeNameOf(unlockList.get(i).displayName).equalsIgnoreCase(storageRoot)){
                    sameVolumeList.add(unlockList.get(i));
                }else{
                    otherVolumeList.add(unlockList.get(i));
                }
            }
            // Rows on other volumes are renamed directly first; rows on the storageRoot volume
            // then go through the tree grant, which may open the picker.
            if(otherVolumeList !=null && !otherVolumeList.isEmpty()){
                unlockFiles(otherVolumeList);
            }
            if(sameVolumeList != null && !sameVolumeList.isEmpty()){
                unlockWithStoredPermission(sameVolumeList);
            }
        }
    }

    /**
     * Takes the canonical parent folder and returns its third "/" segment. Example:
     * "/storage/ABCD-1234/Movies/a.mp4" has parent "/storage/ABCD-1234/Movies" and gives
     * "ABCD-1234". On IOException the value from the previous call is returned.
     */
    public String getVolumeNameOf(String path){
        try {
            File fileCanonicalPath = new File(path);
            File parentFile = fileCanonicalPath.getCanonicalFile().getParentFile();
            String canonicalPath = parentFile.getPath();
            String[] splitPaths = canonicalPath.split(Pattern.quote("/"));
            currentVolume = splitPaths[2];
        } catch (IOException e) {
            e.printStackTrace();
        }
        return currentVolume;
    }

    /**
     * Renames each file with File.renameTo to its name without the first character. Each success
     * records the row, rescans the new path, drops the row from displayList, saves displayList and
     * reloads privateVideos; the delayed refresh then rebinds the adapter. An exception stops the
     * remaining items.
     */
    public final void unlockFiles(ArrayList<HDMXPlayerDbModel> selectedList) {
        try {
            unlockedList.clear();
            for (int i = 0; i < selectedList.size(); i++) {
                File file = new File(selectedList.get(i).displayName);
                String parentName = file.getParent();
                String fileTitle = file.getName();
                fileTitle = fileTitle.substring(1);
                unlockedFile = new File(parentName, "" + fileTitle);
                boolean success = file.renameTo(unlockedFile);
                if (success) {
                    unlockedList.add(selectedList.get(i));
                    mediaHelper.scanFile(unlockedFile.getAbsolutePath(), this);
                    displayList.remove(selectedList.get(i));
                    preferences.saveDbModels(displayList);
                    privateVideos = preferences.loadDbModels();
                    refreshListDelayed(unlockedList);
                    MessageHelper.showSnackbar(this, recyclerView, "Video is unlock");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            showErrorMessage();
        }
    }

    /**
     * Uses the first persisted grant without comparing it to the saved URI; with no grant the
     * unlock waits for the picker, and onActivityResult resumes it on selectedList.
     */
    public final void unlockWithStoredPermission(ArrayList<HDMXPlayerDbModel> unlockedLists) {

        try{
            List<UriPermission> permissionList = getContentResolver().getPersistedUriPermissions();
            if (permissionList.size() > 0) {
                Uri uri = permissionList.get(0).getUri();
                unlockFilesWithUri(unlockedLists, uri);
            } else {
                pendingUnlockPermission = true;
                showSdcardHintDialog();
            }
        }catch (Exception e){
            e.printStackTrace();
            showErrorMessage();
        }

    }

    /**
     * Only "unlock_private" acts. It sets unlockRequested so unlockItem makes this row the whole
     * selection before unlocking.
     */
    @Override
    public void onClicked(String action, int position) {
        switch (action) {
            case "unlock_private": {
                unlockRequested=true;
                showUnlockDialog(position);
                break;
            }
            case "delete_private": {
                break;
            }
            case "properties_private": {
                break;
            }
        }
    }

    /**
     * Compares the floating service's class name with each running service; a SecurityException
     * counts as not running after a message.
     */
    public final boolean isFloatingServiceRunning(Context context) {//floatingService is running or not
        try {
            ActivityManager manager =
                    (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningServiceInfo service :
                    manager.getRunningServices(Integer.MAX_VALUE)){
                if
                        (HDMXPlayerFloatingService.class.getName().equals
                                        (service.service.getClassName())){
                    return true;
                }
            }
        }catch (SecurityException e){
            e.printStackTrace();
            MessageHelper.show(getApplicationContext(),"Some Error Occurs");
        }
        return false;
    }

    /**
     * These static helpers let code that holds an activity reference call its methods and read its
     * fields.
     */
    public static void showPopupMenuFor(HDMXPlayerPrivateList activity, View view) {
        activity.showPopupMenu(view);
    }

    public static void deleteFromList(HDMXPlayerPrivateList activity, boolean singleItem, int position) {
        activity.deleteSelectedFiles(singleItem, position);
    }
    public static void showDeleteConfirmationFor(HDMXPlayerPrivateList activity, boolean singleItem, int pos) {
        activity.showDeleteConfirmation(singleItem, pos);
    }
    /**
     * Stores the given manager on the activity and returns the stored value.
     */
    public static LinearLayoutManager setLinearLayoutManager(HDMXPlayerPrivateList activity, LinearLayoutManager manager) {
        activity.linearLayoutManager = manager;
        return activity.linearLayoutManager;
    }
    public static HDMXPlayerPrivateAdapter getAdapter(HDMXPlayerPrivateList videoListPrivateActivity) {
        return videoListPrivateActivity.adapter;
    }
    public static AlertDialog getUnlockDialog(HDMXPlayerPrivateList videoListPrivateActivity) {
        return videoListPrivateActivity.unlockDialog;
    }
    public static void unlockItemFor(HDMXPlayerPrivateList videoListPrivateActivity, int i) {
        videoListPrivateActivity.unlockItem(i);
    }
    public static void requestSdcardAccessFromDialog(HDMXPlayerPrivateList activity) {
        activity.requestSdcardAccess();
    }
    public static AlertDialog getSdcardDialog(HDMXPlayerPrivateList activity) {
        return activity.sdcardDialog;
    }
    public static AppSettings getPreferences(HDMXPlayerPrivateList videoListPrivateActivity) {
        return videoListPrivateActivity.preferences;
    }
    public static ImageView getViewToggleButton(HDMXPlayerPrivateList videoListPrivateActivity) {
        return videoListPrivateActivity.viewToggleButton;
    }
    public static LinearLayoutManager getLinearLayoutManager(HDMXPlayerPrivateList videoListPrivateActivity) {
        return videoListPrivateActivity.linearLayoutManager;
    }
    public static RecyclerView getRecyclerView(HDMXPlayerPrivateList videoListPrivateActivity) {
        return videoListPrivateActivity.recyclerView;
    }
    public static void exitActionModeOf(HDMXPlayerPrivateList videoListPrivateActivity) {
        videoListPrivateActivity.exitActionMode();
    }
    public static void showUnlockDialogFor(HDMXPlayerPrivateList videoListPrivateActivity, int i) {
        videoListPrivateActivity.showUnlockDialog(i);
    }
    /**
     * The themed wrapper styles the popup; the toolbar's more icon gets the list menu, the action
     * bar's more icon the action menu, and any other view an empty menu.
     */
    public final void showPopupMenu(View view) {
            try {
                Context wrapper = new ContextThemeWrapper(HDMXPlayerPrivateList.this, R.style.PopupMenu);
                PopupMenu popupMenu = new PopupMenu(wrapper, view,Gravity.NO_GRAVITY);
                popupMenu.setOnMenuItemClickListener(this);
                MenuInflater menuInflater = popupMenu.getMenuInflater();
                if (view.getId() == R.id.img_toolbarList_more) {
                    menuInflater.inflate(R.menu.hdmxplayermenu_list, popupMenu.getMenu());

                } else if (view.getId() == R.id.img_tbVideoList_actionMore) {
                    menuInflater.inflate(R.menu.hdmxplayermenu_action, popupMenu.getMenu());

                }
                popupMenu.show();
            } catch (Exception e) {
                e.printStackTrace();
                showErrorMessage();
            }
    }
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // The select item enters action mode; properties and share report the click as handled,
        // and any other item returns false so it is handled elsewhere.
        switch (item.getItemId()) {
            case R.id.action_list_select: {
                enterActionMode();
                return true;
            }
            case R.id.action_list_action_properties: {
                return true;
            }
            case R.id.action_list_action_share: {
                return true;
            }
        }
        return false;
    }

}
