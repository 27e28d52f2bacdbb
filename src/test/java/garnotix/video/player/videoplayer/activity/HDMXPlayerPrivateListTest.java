/*
 * Tests the list of locked videos. The list reads its entries from models saved in AppSettings and
 * shows each dot-prefixed file without the dot or extension. Each test starts with two locked
 * files, then drives rows, the bottom sheet, selection mode, confirmation dialogs and the SD-card
 * grant flow. It checks the files on disk, the stored models and the row count. `CardTree` serves
 * an SD-card document tree over a temporary folder, so renames and deletes the list sends through
 * the document provider act on real files.
 */
package garnotix.video.player.videoplayer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import garnotix.video.player.videoplayer.R;
import garnotix.video.player.videoplayer.db.HDMXPlayerDbModel;
import media.VideoMediaProvider;
import unnamed.AppSettings;

/**
 * The private list shows, plays, unlocks and deletes the locked videos.
 */
@RunWith(RobolectricTestRunner.class)
public class HDMXPlayerPrivateListTest {

    private File clip;
    private File other;
    private AppSettings settings;
    /**
     * Rebuilt in several tests after settings change, and the helpers always read this field, so
     * they see the newest instance.
     */
    private HDMXPlayerPrivateList list;

    /** Two hidden videos, stored as the video list and the folder list lock them. */
    @Before
    public void lockTwoVideos() throws Exception {
        File movies = new File(Environment.getExternalStorageDirectory(), "Movies");
        movies.mkdirs();
        clip = new File(movies, ".clip.mp4");
        other = new File(movies, ".other.mkv");
        // The files are empty. The durations shown come from the stored models, not from the
        // files.
        assertTrue(clip.createNewFile() && other.createNewFile());
        ArrayList<HDMXPlayerDbModel> locked = new ArrayList<>();
        locked.add(lockedEntry(clip, 125000));
        locked.add(lockedEntry(other, 5000));
        settings = new AppSettings(RuntimeEnvironment.getApplication());
        // Saved before the activity is built, since the list loads these models when it is
        // created.
        settings.saveDbModels(locked);
        list = Robolectric.buildActivity(HDMXPlayerPrivateList.class).setup().get();
    }

    /**
     * Fills the models the way the locking screens store them: the full hidden path in
     * `displayName`, the bare name in `filePath`, and the duration in milliseconds in
     * `dateModified`. For example, 125000 shows as "02:05".
     */
    private static HDMXPlayerDbModel lockedEntry(File hidden, long duration) {
        HDMXPlayerDbModel model = new HDMXPlayerDbModel();
        model.displayName = hidden.getPath();
        model.filePath = hidden.getName();
        model.dateModified = duration;
        return model;
    }

    private View row(int position) {
        // Runs pending main-looper work, such as an adapter refresh, first, so the holder reflects
        // the latest data.
        ShadowLooper.idleMainLooper();
        RecyclerView recyclerView = list.findViewById(R.id.rv_PrivateVideoList);
        return recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Presses the positive button of the newest dialog, then runs a second of delayed work. This
     * lets file changes and list updates posted after the click finish.
     */
    private void confirmLatestDialog() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
    }

    /**
     * Opens the row's menu sheet and picks unlock, leaving the confirmation dialog open for the
     * caller to accept or cancel.
     */
    private void unlockFromSheet(int position) {
        row(position).findViewById(R.id.img_row_more_videoList).performClick();
        ShadowLooper.idleMainLooper();
        DialogFragment sheet = (DialogFragment) list.getSupportFragmentManager().findFragmentByTag("bottom_view_video_list");
        sheet.getView().findViewById(R.id.lv_unLockPrivate).performClick();
    }

    /**
     * Counts adapter items rather than laid-out children, so it reflects the data itself.
     */
    private int shownRows() {
        return ((RecyclerView) list.findViewById(R.id.rv_PrivateVideoList)).getAdapter().getItemCount();
    }

    private static View firstFolder(HDMXPlayerMainActivity main) {
        ShadowLooper.idleMainLooper();
        RecyclerView folders = main.findViewById(R.id.rv_main);
        // The folder list needs an explicit measure and layout before any view holder exists.
        folders.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        folders.layout(0, 0, 480, 1600);
        return folders.findViewHolderForAdapterPosition(0).itemView;
    }

    @Test
    public void showsLockedVideosAndPlaysTappedRow() throws Exception {
        File third = new File(clip.getParentFile(), "third.mp4");
        assertTrue(third.createNewFile());
        // third is a visible file with a registered 65 s duration, which shows as "01:05" once it
        // is hidden.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(third.getAbsolutePath()),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "65000");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.setupContentProvider(VideoMediaProvider.class, "media");
        HDMXPlayerMainActivity main = Robolectric.buildActivity(HDMXPlayerMainActivity.class).setup().get();
        // A long press starts selection, the check box picks the first folder, and hide-multiple
        // locks its videos once the dialog is confirmed. third is appended after the two stored
        // entries, at row 2.
        firstFolder(main).performLongClick();
        firstFolder(main).findViewById(R.id.ckb_row_main).performClick();
        main.findViewById(R.id.img_tbMain_hideMultiple).performClick();
        confirmLatestDialog();
        list = Robolectric.buildActivity(HDMXPlayerPrivateList.class).setup().get();
        assertEquals("third", text(row(2), R.id.tv_row_videoList_name));
        assertEquals("01:05", text(row(2), R.id.tv_row_videoList_duration));

        assertEquals("clip", text(row(0), R.id.tv_row_videoList_name));
        assertEquals("02:05", text(row(0), R.id.tv_row_videoList_duration));
        assertEquals("other", text(row(1), R.id.tv_row_videoList_name));
        assertEquals("00:05", text(row(1), R.id.tv_row_videoList_duration));

        // Tapping a row passes the whole list and the tapped index, so the player receives other
        // at position 1.
        row(1).findViewById(R.id.cv_row_videoList).performClick();
        Intent play = shadowOf(list).getNextStartedActivity();
        assertEquals(HDMXPlayerPlayer.class.getName(), play.getComponent().getClassName());
        assertEquals("private_list", play.getStringExtra("FROM"));
        assertEquals(1, play.getIntExtra("video_position_private", -1));
        ArrayList<HDMXPlayerDbModel> playlist = play.getParcelableArrayListExtra("video_list_private");
        assertEquals(other.getPath(), playlist.get(1).displayName);
    }

    @Test
    public void unlockFromBottomSheetRenamesFileBack() {
        row(0).findViewById(R.id.img_row_more_videoList).performClick();
        ShadowLooper.idleMainLooper();
        DialogFragment sheet = (DialogFragment) list.getSupportFragmentManager().findFragmentByTag("bottom_view_video_list");
        sheet.getView().findViewById(R.id.lv_unLockPrivate).performClick();
        confirmLatestDialog();

        // Unlocking renames ".clip.mp4" back to "clip.mp4" in place and removes only that entry.
        // other keeps its 5000 ms duration.
        assertFalse(clip.exists());
        assertTrue(new File(clip.getParentFile(), "clip.mp4").exists());
        assertEquals(1, shownRows());
        ArrayList<HDMXPlayerDbModel> stored = settings.loadDbModels();
        assertEquals(1, stored.size());
        assertEquals(other.getPath(), stored.get(0).displayName);
        assertEquals(5000, stored.get(0).dateModified);

        // The list is re-indexed after the removal, so row 0 now plays other.
        row(0).findViewById(R.id.cv_row_videoList).performClick();
        Intent play = shadowOf(list).getNextStartedActivity();
        ArrayList<HDMXPlayerDbModel> playlist = play.getParcelableArrayListExtra("video_list_private");
        assertEquals(other.getPath(), playlist.get(play.getIntExtra("video_position_private", -1)).displayName);

        row(0).findViewById(R.id.cv_row_videoList).performLongClick();
        row(0).findViewById(R.id.ckb_row_videoList).performClick();
        list.findViewById(R.id.img_tbVideoList_actionDelete).performClick();
        confirmLatestDialog();
        assertFalse(other.exists());
        assertTrue(settings.loadDbModels().isEmpty());
        // A file outside the card needs no folder grant, so no card dialog is ever created.
        assertNull(list.sdcardDialog);
    }

    @Test
    public void deletesSelectedEntries() {
        row(0).findViewById(R.id.cv_row_videoList).performLongClick();
        row(0).findViewById(R.id.ckb_row_videoList).performClick();
        list.findViewById(R.id.img_tbVideoList_actionDelete).performClick();
        confirmLatestDialog();

        // Only the checked row is removed from disk and from storage, and the toolbar layout is
        // visible again.
        assertFalse(clip.exists());
        assertTrue(other.exists());
        assertEquals(1, shownRows());
        assertEquals(1, settings.loadDbModels().size());
        assertEquals(View.VISIBLE, list.findViewById(R.id.rl_toolBarVideoList).getVisibility());

        // A second selection with nothing checked deletes nothing and says so in a toast.
        row(0).findViewById(R.id.cv_row_videoList).performLongClick();
        list.findViewById(R.id.img_tbVideoList_actionDelete).performClick();
        confirmLatestDialog();
        assertEquals("No video selected, no video delete", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void gridIsRestoredOnReopenAndTheToggleWorksOnAnEmptyList() {
        // View mode 1 is restored as a three-column grid, with every item one span wide.
        settings.setViewMode(1);
        list = Robolectric.buildActivity(HDMXPlayerPrivateList.class).setup().get();
        GridLayoutManager grid = (GridLayoutManager) list.recyclerView.getLayoutManager();
        assertEquals(3, grid.getSpanCount());
        assertEquals(1, grid.getSpanSizeLookup().getSpanSize(0));

        // With no entries, the toggle still switches back to a linear layout and stores mode 0.
        settings.saveDbModels(new ArrayList<HDMXPlayerDbModel>());
        list = Robolectric.buildActivity(HDMXPlayerPrivateList.class).setup().get();
        list.findViewById(R.id.img_toolbar).performClick();
        assertFalse(list.recyclerView.getLayoutManager() instanceof GridLayoutManager);
        assertEquals(0, settings.getViewMode());
    }

    @Test
    public void abandonedSelectionIsNeitherDeletedNorUnlocked() throws Exception {
        // The third video lies in a volume's root, as "/storage/ABCD-1234/.third.mp4" does.
        File volume = Files.createTempDirectory(Paths.get("/tmp"), "ABCD-").toFile();
        File third = new File(volume, ".third.mp4");
        assertTrue(third.createNewFile());
        ArrayList<HDMXPlayerDbModel> locked = settings.loadDbModels();
        locked.add(lockedEntry(third, 1000));
        settings.saveDbModels(locked);
        list = Robolectric.buildActivity(HDMXPlayerPrivateList.class).setup().get();

        // Row 0 is checked and the selection is closed without acting on it. That stale check must
        // not carry into the next delete.
        row(0).findViewById(R.id.cv_row_videoList).performLongClick();
        row(0).findViewById(R.id.ckb_row_videoList).performClick();
        list.findViewById(R.id.img_toolBarVideoList_actionClose).performClick();
        row(0).findViewById(R.id.cv_row_videoList).performLongClick();
        // Only row 1, other, is deleted; clip survives.
        row(1).findViewById(R.id.ckb_row_videoList).performClick();
        list.findViewById(R.id.img_tbVideoList_actionDelete).performClick();
        confirmLatestDialog();
        assertTrue(clip.exists());
        assertFalse(other.exists());

        // Row 0 is checked and abandoned again. Row 1, now third after other's removal, is then
        // unlocked from the sheet.
        row(0).findViewById(R.id.cv_row_videoList).performLongClick();
        row(0).findViewById(R.id.ckb_row_videoList).performClick();
        list.findViewById(R.id.img_toolBarVideoList_actionClose).performClick();
        unlockFromSheet(1);
        confirmLatestDialog();
        assertTrue(clip.exists());
        // third is renamed inside its temporary volume folder, and only clip is left in the list.
        assertTrue(new File(volume, "third.mp4").exists());
        assertEquals(1, shownRows());
    }

    @Test
    public void multiUnlockAfterACancelledSheetUnlockTakesTheCheckedRowsOnly() {
        // Cancelling the sheet's unlock dialog must drop the row it targeted, so the later
        // multi-unlock leaves row 0 alone.
        unlockFromSheet(0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        row(0).findViewById(R.id.cv_row_videoList).performLongClick();
        row(1).findViewById(R.id.ckb_row_videoList).performClick();
        // A second long press rebinds every row; the checked one stays checked.
        row(0).findViewById(R.id.cv_row_videoList).performLongClick();
        assertTrue(((CheckBox) row(1).findViewById(R.id.ckb_row_videoList)).isChecked());
        // Unlocks the checked rows only: other is renamed back, and clip keeps its hidden name.
        list.findViewById(R.id.img_tbVideoList_hideMultiple).performClick();
        confirmLatestDialog();

        assertTrue(clip.exists());
        assertTrue(new File(other.getParentFile(), "other.mkv").exists());
    }

    /** The SD card's document tree, as the system's storage provider serves it, over a folder. */
    public static class CardTree extends ContentProvider {
        /**
         * Set before the provider is registered. Every document id maps to a path below this
         * folder.
         */
        static File root;

        /**
         * Takes the part of the id after the first colon as a path under `root`. For example,
         * "ABCD-1234:Movies/.card.mp4" becomes `root`/Movies/.card.mp4, and "ABCD-1234:" is `root`
         * itself.
         */
        private static File file(Uri uri) {
            String id = DocumentsContract.getDocumentId(uri);
            return new File(root, id.substring(id.indexOf(':') + 1));
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            if (uri.getPath().endsWith("/children")) {
                String id = DocumentsContract.getDocumentId(uri);
                for (String name : file(uri).list()) {
                    // A slash joins parent and child except right after the root colon, so
                    // "ABCD-1234:" plus "Movies" gives "ABCD-1234:Movies".
                    cursor.addRow(new Object[]{id + (id.endsWith(":") ? "" : "/") + name});
                }
            } else {
                cursor.addRow(new Object[]{file(uri).getName()});
            }
            return cursor;
        }

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Uri uri = extras.getParcelable(DocumentsContract.EXTRA_URI);
            if (method.equals(DocumentsContract.METHOD_RENAME_DOCUMENT)) {
                File renamed = new File(file(uri).getParentFile(), extras.getString(DocumentsContract.Document.COLUMN_DISPLAY_NAME));
                assertTrue(file(uri).renameTo(renamed));
                // Returning the extras hands back the request's EXTRA_URI, which
                // `DocumentsContract.renameDocument` reads as the renamed document's Uri.
                return extras;
            }
            assertEquals(DocumentsContract.METHOD_DELETE_DOCUMENT, method);
            assertTrue(file(uri).delete());
            return null;
        }

        /**
         * Only `query` and `call` are used. The remaining operations do nothing.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** Locks first and a card video, ".card.mp4", that only the card's document tree reaches. */
    private File lockWithCardVideo(File first) throws Exception {
        // Each call roots the tree at a new temporary folder, so files from earlier tests cannot
        // appear in it.
        CardTree.root = Files.createTempDirectory("card").toFile();
        File card = new File(CardTree.root, "Movies/.card.mp4");
        assertTrue(card.getParentFile().mkdirs() && card.createNewFile());
        // Registered under the authority the list uses for the card's documents.
        Robolectric.setupContentProvider(CardTree.class, "com.android.externalstorage.documents");
        ArrayList<HDMXPlayerDbModel> locked = new ArrayList<>();
        locked.add(lockedEntry(first, 125000));
        // The stored path does not exist on this file system, so the file is reachable only
        // through the document tree.
        locked.add(lockedEntry(new File("/storage/ABCD-1234/Movies/.card.mp4"), 1000));
        settings.saveDbModels(locked);
        list = Robolectric.buildActivity(HDMXPlayerPrivateList.class).setup().get();
        return card;
    }

    private void grantCardInPicker() {
        // Accepts the card hint and checks that a folder picker was requested. It then answers
        // with the card's root tree Uri, and the result handler runs any card operation that was
        // waiting for the grant.
        list.sdcardDialog.findViewById(R.id.tv_sdcard_hint_yes).performClick();
        Intent pick = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, pick.getAction());
        shadowOf(list).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.android.externalstorage.documents/tree/ABCD-1234%3A")));
    }

    @Test
    public void cardVideoLeavesTheListOnlyWhenDeletedAfterTheFolderGrant() throws Exception {
        File card = lockWithCardVideo(clip);

        // Both rows are chosen for deletion. clip goes at once, while the card file keeps its row
        // and stored entry until the grant.
        row(0).findViewById(R.id.cv_row_videoList).performLongClick();
        row(0).findViewById(R.id.ckb_row_videoList).performClick();
        row(1).findViewById(R.id.ckb_row_videoList).performClick();
        list.findViewById(R.id.img_tbVideoList_actionDelete).performClick();
        confirmLatestDialog();
        assertFalse(clip.exists());
        assertTrue(card.exists());
        assertEquals(1, shownRows());
        assertEquals(1, settings.loadDbModels().size());

        // The grant runs the waiting card delete through the provider, which empties the list and
        // storage and leaves `videoDeleted` false.
        grantCardInPicker();
        assertFalse(card.exists());
        assertEquals(0, shownRows());
        assertTrue(settings.loadDbModels().isEmpty());
        assertFalse(HDMXPlayerPrivateList.videoDeleted);
    }

    @Test
    public void cancelledCardDeleteIsNotRunByALaterGrant() throws Exception {
        // Both videos are on the card "ABCD-1234", which the list takes as its SD card.
        File card = lockWithCardVideo(new File("/storage/ABCD-1234/Movies/.two.mp4"));
        // Creates the second card file beside the first, so both rows map to real files in the
        // tree.
        assertTrue(new File(card.getParentFile(), ".two.mp4").createNewFile());
        // Setting `storageRoot` makes the list take "ABCD-1234" as its SD card, so both rows need
        // the grant.
        list.storageRoot = "ABCD-1234";
        row(0).findViewById(R.id.cv_row_videoList).performLongClick();
        row(1).findViewById(R.id.ckb_row_videoList).performClick();
        list.findViewById(R.id.img_tbVideoList_actionDelete).performClick();
        confirmLatestDialog();
        // Cancelling the hint must drop the waiting delete of row 1.
        list.sdcardDialog.findViewById(R.id.tv_sdcard_hint_cancel).performClick();

        // Unlocking row 0 asks for the grant. After it, only the unlock runs: ".card.mp4"
        // survives, ".two.mp4" becomes "two.mp4", and one row remains.
        unlockFromSheet(0);
        confirmLatestDialog();
        grantCardInPicker();
        assertTrue(card.exists());
        assertTrue(new File(card.getParentFile(), "two.mp4").exists());
        assertEquals(1, shownRows());
    }
}
