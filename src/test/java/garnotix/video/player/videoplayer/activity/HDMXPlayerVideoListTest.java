/*
 * Robolectric tests for the video list activity, run against real files written to emulated
 * external storage whose durations are registered with the shadow metadata retriever. Each test
 * opens the list for the "Movies" folder, lays out the RecyclerView so row view holders exist, and
 * drives it through long presses, check-box clicks, toolbar buttons, menu items and dialog
 * buttons. It then checks the files on disk, the saved AppSettings, the started intents and the
 * activity's dialog views. Posted and delayed work runs only when the main looper is idled, so the
 * helpers idle it after each dialog click.
 */
package garnotix.video.player.videoplayer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;

import garnotix.video.player.videoplayer.R;
import garnotix.video.player.videoplayer.db.HDMXPlayerDbModel;
import unnamed.AppSettings;

/** The video list on a "Movies" folder holding alpha.mp4 (5 s, 1000 bytes) and beta.mkv (65 s, 3000 bytes). */
@RunWith(RobolectricTestRunner.class)
public class HDMXPlayerVideoListTest {
    /**
     * Rebuilt for every test by setUp, so files renamed, hidden or deleted by one test never reach
     * another.
     */
    private Application app;
    private File dir, alpha, beta;

    @Before
    public void setUp() throws IOException {
        app = RuntimeEnvironment.getApplication();
        // Both storage permissions are granted before any activity is built, so every test starts
        // with that access already held.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Registers media.VideoMediaProvider under the "media" authority for the test's content
        // resolver.
        Robolectric.setupContentProvider(media.VideoMediaProvider.class, "media");
        dir = new File(Environment.getExternalStorageDirectory(), "Movies");
        alpha = video(dir, "alpha.mp4", 5000, 1000);
        beta = video(dir, "beta.mkv", 65000, 3000);
        // gamma.mp4 sits outside "Movies", so the first test's count of 3 shows that only the
        // opened folder is listed.
        video(new File(Environment.getExternalStorageDirectory(), "Other"), "gamma.mp4", 1000, 10);
    }

    /**
     * Writes a file of the given number of zero bytes and registers its duration in milliseconds
     * under its absolute path. The byte count is the size that the properties test formats, for
     * example 1000 + 3000 = 4000 for two rows.
     */
    private static File video(File folder, String name, int ms, int bytes) throws IOException {
        // mkdirs returns false when the folder already exists, which is harmless here because the
        // result is ignored.
        folder.mkdirs();
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(file.getAbsolutePath()),
                MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(ms));
        return file;
    }

    /**
     * The "FROM" and "mName" extras pick the folder to list. setup() runs the activity through
     * create, start and resume before it is returned.
     */
    private static HDMXPlayerVideoList open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HDMXPlayerVideoList.class)
                .putExtra("FROM", "main_page").putExtra("mName", "Movies");
        return Robolectric.buildActivity(HDMXPlayerVideoList.class, intent).setup().get();
    }

    private static RecyclerView list(HDMXPlayerVideoList act) {
        RecyclerView rv = act.findViewById(R.id.rv_videoList);
        // Every call measures and lays out at an exact 1080 x 1920, so rows are bound again from
        // the adapter's current data.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv;
    }

    private static View row(HDMXPlayerVideoList act, int i) {
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, which
        // ends in a NullPointerException here.
        return list(act).findViewHolderForAdapterPosition(i).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** A long press starts select mode; then the rows' check boxes are ticked. */
    private static void select(HDMXPlayerVideoList act, int... rows) {
        // The first row gets the long press and then also its check-box click, so select(act, 0)
        // leaves exactly one row selected, as the delete test expects.
        row(act, rows[0]).performLongClick();
        for (int r : rows) {
            row(act, r).findViewById(R.id.ckb_row_videoList).performClick();
        }
    }

    private static AlertDialog clickPositive() {
        // Always the most recently shown dialog, so this must run before any other dialog opens.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the button click before the caller makes its assertions.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    /**
     * Depth-first search that returns the first EditText under the view, or null when there is
     * none, so the rename dialog's field is found without an id.
     */
    private static EditText findEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = findEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void showsTheFolderVideosWithTheirDurations() throws IOException {
        // The two-dot name shows as "delta.v2", so only the last extension is removed. Durations
        // format as mm:ss, for example 65000 ms gives "01:05".
        video(dir, "delta.v2.mp4", 1000, 10);
        HDMXPlayerVideoList act = open();

        assertEquals(3, list(act).getAdapter().getItemCount());
        assertEquals("alpha", text(row(act, 0), R.id.tv_row_videoList_name));
        assertEquals("00:05", text(row(act, 0), R.id.tv_row_videoList_duration));
        assertEquals("beta", text(row(act, 1), R.id.tv_row_videoList_name));
        assertEquals("01:05", text(row(act, 1), R.id.tv_row_videoList_duration));
        assertEquals("delta.v2", text(row(act, 2), R.id.tv_row_videoList_name));
    }

    @Test
    public void gridToggleSwitchesTheLayoutAndIsRememberedForTheNextOpening() {
        HDMXPlayerVideoList act = open();
        // With default settings the list starts without a grid.
        assertFalse(list(act).getLayoutManager() instanceof GridLayoutManager);

        act.findViewById(R.id.img_toolbar).performClick();
        GridLayoutManager grid = (GridLayoutManager) list(act).getLayoutManager();
        // The toggle switches to a grid and saves view mode 1.
        assertEquals(1, grid.getSpanSizeLookup().getSpanSize(0));
        assertEquals(1, new AppSettings(app).getViewMode());

        // A new activity reads the saved mode 1 and starts in the grid.
        HDMXPlayerVideoList again = open();
        grid = (GridLayoutManager) list(again).getLayoutManager();
        assertEquals(1, grid.getSpanSizeLookup().getSpanSize(1));

        again.findViewById(R.id.img_toolbar).performClick();
        assertFalse(list(again).getLayoutManager() instanceof GridLayoutManager);
        // Toggling back leaves the grid and saves mode 0.
        assertEquals(0, new AppSettings(app).getViewMode());
    }

    @Test
    public void tapPlaysTheWholeListFromTheTappedVideo() {
        HDMXPlayerVideoList act = open();
        // Tapping beta, the second row, must send the whole two-item list with position 1.
        // displayName carries the absolute path.
        row(act, 1).performClick();

        Intent started = shadowOf(act).getNextStartedActivity();
        assertEquals(HDMXPlayerPlayer.class.getName(), started.getComponent().getClassName());
        ArrayList<HDMXPlayerDbModel> played = started.getParcelableArrayListExtra("video_list");
        assertEquals(2, played.size());
        assertEquals(beta.getAbsolutePath(), played.get(1).displayName);
        assertEquals(1, started.getIntExtra("video_position", -1));
    }

    @Test
    public void afterADeleteATapPlaysTheTappedVideo() throws IOException {
        // Deleting alpha leaves beta and delta. The loop checks that each row's position still
        // points at its own file after the delete.
        File delta = video(dir, "delta.mp4", 1000, 10);
        HDMXPlayerVideoList act = open();
        select(act, 0);
        act.findViewById(R.id.img_tbVideoList_actionDelete).performClick();
        clickPositive();

        File[] remaining = {beta, delta};
        for (int i = 0; i < remaining.length; i++) {
            row(act, i).performClick();
            // getNextStartedActivity consumes each intent, so every tap is read on its own.
            Intent started = shadowOf(act).getNextStartedActivity();
            ArrayList<HDMXPlayerDbModel> played = started.getParcelableArrayListExtra("video_list");
            assertEquals(remaining[i].getAbsolutePath(), played.get(started.getIntExtra("video_position", -1)).displayName);
        }
    }

    private static void renameFromBottomSheet(HDMXPlayerVideoList act, int i, String name) {
        row(act, i).findViewById(R.id.img_row_more_videoList).performClick();
        // Idling lets the bottom sheet fragment commit before it is looked up by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment sheet = (DialogFragment) act.getSupportFragmentManager().findFragmentByTag("bottom_view_video_list");
        sheet.getView().findViewById(R.id.lv_bottomSheet_rename).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        findEditText(dialog.getWindow().getDecorView()).setText(name);
        clickPositive();
        // One second of idle time lets any delayed work after the rename finish before the
        // assertions.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void renameKeepsTheExtensionAndIgnoresABlankName() {
        HDMXPlayerVideoList act = open();

        // After the rename, "holiday.mp4" sorts after beta, so it shows as row 1 with its .mp4
        // extension kept.
        renameFromBottomSheet(act, 0, "holiday");
        assertFalse(alpha.exists());
        assertTrue(new File(dir, "holiday.mp4").exists());
        assertEquals("holiday", text(row(act, 1), R.id.tv_row_videoList_name));

        // Row 0 is now beta. A name of only spaces must leave the folder at its two files,
        // beta.mkv and holiday.mp4.
        renameFromBottomSheet(act, 0, "   ");
        assertTrue(beta.exists());
        assertEquals(2, dir.list().length);
    }

    @Test
    public void deleteRemovesTheSelectedFilesAndToastsWhenNoneIsSelected() {
        HDMXPlayerVideoList act = open();
        // With nothing selected, confirming the delete only shows a toast and removes no file.
        act.findViewById(R.id.img_tbVideoList_actionDelete).performClick();
        clickPositive();
        assertEquals("No video selected, no video delete", ShadowToast.getTextOfLatestToast());
        assertTrue(alpha.exists());

        select(act, 0);
        // Another long press redraws the rows; the selected one stays ticked.
        row(act, 1).performLongClick();
        assertTrue(((CheckBox) row(act, 0).findViewById(R.id.ckb_row_videoList)).isChecked());
        act.findViewById(R.id.img_tbVideoList_actionDelete).performClick();
        clickPositive();
        assertFalse(alpha.exists());
        assertTrue(beta.exists());
        // Only beta is left in the adapter after alpha is deleted.
        assertEquals(1, list(act).getAdapter().getItemCount());
    }

    @Test
    public void propertiesOfOneVideoAndOfSeveral() {
        HDMXPlayerVideoList act = open();
        select(act, 0);
        // RoboMenuItem only carries the id, so the activity's menu handler is called directly,
        // without a real menu.
        act.onMenuItemClick(new RoboMenuItem(R.id.action_list_action_properties));
        assertEquals("alpha.mp4", act.nameView.getText().toString());
        assertEquals(alpha.getAbsolutePath(), act.locationView.getText().toString());
        // The date uses the default locale's date format applied to the file's lastModified time.
        assertEquals(DateFormat.getDateInstance().format(new Date(alpha.lastModified())), act.dateView.getText().toString());
        assertEquals(Formatter.formatFileSize(act, 1000), act.sizeView.getText().toString());
        assertTrue(act.propertiesDialog.isShowing());

        // Ticking beta as well switches the dialog to the multiple-file view: 2 files with a total
        // of 1000 + 3000 = 4000 bytes.
        row(act, 1).findViewById(R.id.ckb_row_videoList).performClick();
        act.onMenuItemClick(new RoboMenuItem(R.id.action_list_action_properties));
        assertEquals("2", act.multiContainView.getText().toString());
        assertEquals(Formatter.formatFileSize(act, 4000), act.multiSizeView.getText().toString());
        assertEquals(View.GONE, act.singleDialogLayout.getVisibility());
    }

    @Test
    public void shareSendsContentUrisFromTheFileProvider() {
        HDMXPlayerVideoList act = open();
        select(act, 0, 1);
        act.onMenuItemClick(new RoboMenuItem(R.id.action_list_action_share));

        Intent sent = shadowOf(act).getNextStartedActivity();
        // Two selected files give ACTION_SEND_MULTIPLE with content URIs whose authority is the
        // package name, and the URIs follow row order.
        assertEquals(Intent.ACTION_SEND_MULTIPLE, sent.getAction());
        ArrayList<Uri> uris = sent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, uris.size());
        for (Uri uri : uris) {
            assertEquals("content", uri.getScheme());
            assertEquals(app.getPackageName(), uri.getAuthority());
        }
        assertTrue(uris.get(1).getPath().endsWith("beta.mkv"));
    }

    @Test
    public void eachShareSendsOnlyItsOwnVideo() {
        HDMXPlayerVideoList act = open();
        File[] shared = {alpha, beta};
        for (int i = 0; i < shared.length; i++) {
            select(act, i);
            act.onMenuItemClick(new RoboMenuItem(R.id.action_list_action_share));
            ArrayList<Uri> uris = shadowOf(act).getNextStartedActivity().getParcelableArrayListExtra(Intent.EXTRA_STREAM);
            assertEquals(1, uris.size());
            assertTrue(uris.get(0).getPath().endsWith(shared[i].getName()));
            // Closing select mode between rounds means each share must carry only the single video
            // selected in that round.
            act.findViewById(R.id.img_toolBarVideoList_actionClose).performClick();
        }
    }

    @Test
    public void lockHidesTheFileAndRecordsItInTheLockedList() throws IOException {
        // A video whose duration cannot be read is locked and recorded too.
        File delta = new File(dir, "delta.mp4");
        // The empty file has no registered duration. Rows sort as alpha, beta, delta, so rows 0
        // and 2 are alpha and delta.
        assertTrue(delta.createNewFile());
        HDMXPlayerVideoList act = open();
        select(act, 0, 2);
        act.findViewById(R.id.img_tbVideoList_hideMultiple).performClick();
        clickPositive();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // Locking renames the file in place with a leading dot.
        File hidden = new File(dir, ".alpha.mp4");
        assertTrue(hidden.exists());
        assertFalse(alpha.exists());
        // The locked list saved in AppSettings holds the new dotted paths in selection order, and
        // only beta stays in the list.
        ArrayList<HDMXPlayerDbModel> locked = new AppSettings(app).loadDbModels();
        assertEquals(2, locked.size());
        assertEquals(hidden.getPath(), locked.get(0).displayName);
        assertEquals(new File(dir, ".delta.mp4").getPath(), locked.get(1).displayName);
        assertEquals(1, list(act).getAdapter().getItemCount());
        assertEquals(View.GONE, act.progressBar.getVisibility());
    }
}
