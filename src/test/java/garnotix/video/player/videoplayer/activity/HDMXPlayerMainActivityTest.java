/*
 * Robolectric tests for the folder list screen. setUp grants the storage permissions and registers
 * VideoMediaProvider under the "media" authority. It then creates three empty files in external
 * storage, so every test starts with Clips (1 video) and Movies (2 videos). Tests drive the screen
 * through its real views, dialogs, popup menus and permission results, idling the main looper
 * after each step. They check the list rows, the files on disk, started intents and stored
 * settings; the helpers at the end wrap launching, laying out, row reading, ticking and
 * confirming.
 */
package garnotix.video.player.videoplayer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import garnotix.video.player.videoplayer.R;
import garnotix.video.player.videoplayer.db.HDMXPlayerDbModel;
import garnotix.video.player.videoplayer.fragment.HDMXPlayerSettings;
import garnotix.video.player.videoplayer.service.HDMXPlayerNotificationService;
import media.VideoMediaProvider;
import unnamed.AppSettings;

/** The folder list over videos that the MediaStore stand-in finds in external storage. */
@RunWith(RobolectricTestRunner.class)
public class HDMXPlayerMainActivityTest {
    private static final String READ = "android.permission.READ_EXTERNAL_STORAGE";
    private static final String WRITE = "android.permission.WRITE_EXTERNAL_STORAGE";
    private Application app;
    private File root;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(READ, WRITE);
        // "media" is MediaStore's authority, so the screen's MediaStore queries reach this
        // provider.
        Robolectric.setupContentProvider(VideoMediaProvider.class, "media");
        root = Environment.getExternalStorageDirectory();
        video("Clips/c.mkv");
        video("Movies/a.mp4");
        video("Movies/b.mp4");
    }

    @Test
    public void listsOneRowPerFolderWithItsCountRefreshesAndOpensAFolder() throws Exception {
        HDMXPlayerMainActivity a = start();
        RecyclerView rows = list(a, R.id.rv_main);
        assertEquals(2, rows.getAdapter().getItemCount());
        // A row reads as the folder name, a space, then the count text, for example "Clips 1
        // videos".
        assertEquals("Clips 1 videos", row(rows, 0));
        assertEquals("Movies 2 videos", row(rows, 1));

        // The new folder appears only after the refresh below.
        video("Shows/d.mp4");
        SwipeRefreshLayout refresh = a.findViewById(R.id.srl_main);
        refresh.setRefreshing(true);
        // No swipe gesture is simulated, so the private listener is read by reflection and
        // onRefresh is called directly. Setting refreshing first shows that the handler turns it
        // off.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        assertFalse(refresh.isRefreshing());
        rows = list(a, R.id.rv_main);
        // After Clips and Movies, the new folder lands at index 2.
        assertEquals("Shows 1 videos", row(rows, 2));

        // Position 1 is Movies, so its name goes out as the "mName" extra.
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(HDMXPlayerVideoList.class.getName(), next.getComponent().getClassName());
        assertEquals("Movies", next.getStringExtra("mName"));
    }

    @Test
    public void searchNarrowsByTitleAndAResultTapPlaysIt() {
        HDMXPlayerMainActivity a = start();
        a.findViewById(R.id.img_tbMain_OpenSearch).performClick();
        ((EditText) a.findViewById(R.id.et_tbMainSearch)).setText("B");
        RecyclerView results = list(a, R.id.rv_search_main);
        assertEquals(1, results.getAdapter().getItemCount());
        results.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(HDMXPlayerPlayer.class.getName(), next.getComponent().getClassName());
        assertEquals("main_search", next.getStringExtra("FROM"));
        assertEquals(new File(root, "Movies/b.mp4").getAbsolutePath(), next.getStringExtra("video_url_search"));

        a.findViewById(R.id.img_tbMainSearch_back).performClick();
        assertEquals(View.GONE, a.findViewById(R.id.rv_search_main).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.rv_main).getVisibility());
    }

    @Test
    public void deleteRemovesTheSelectedFolderOrSaysNothingIsSelected() {
        HDMXPlayerMainActivity a = start();
        // A long press puts the list into selection mode; deleting with nothing ticked only shows
        // the toast.
        list(a, R.id.rv_main).findViewHolderForAdapterPosition(0).itemView.performLongClick();
        a.findViewById(R.id.img_tbMain_actionDelete).performClick();
        confirm();
        assertEquals("No video selected, no video delete", ShadowToast.getTextOfLatestToast());

        // Ticks Movies, at position 1.
        select(a, 1);
        // Another long press redraws the rows; the selected folder stays ticked.
        list(a, R.id.rv_main).findViewHolderForAdapterPosition(0).itemView.performLongClick();
        assertTrue(((CheckBox) list(a, R.id.rv_main).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ckb_row_main)).isChecked());
        a.findViewById(R.id.img_tbMain_actionDelete).performClick();
        confirm();
        assertFalse(new File(root, "Movies/a.mp4").exists());
        assertFalse(new File(root, "Movies/b.mp4").exists());
        assertTrue(new File(root, "Clips/c.mkv").exists());
        RecyclerView rows = list(a, R.id.rv_main);
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("Clips 1 videos", row(rows, 0));
    }

    @Test
    public void renameFromTheSheetRenamesTheFolderAndRejectsABlankName() {
        HDMXPlayerMainActivity a = start();
        // A name of only spaces is refused, so the files stay where they are.
        rename(a, "   ");
        assertTrue(new File(root, "Movies/a.mp4").exists());

        rename(a, "Films");
        // Advances the looper a full second so delayed work from the rename completes and the
        // progress bar is hidden.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(new File(root, "Films/a.mp4").exists());
        assertFalse(new File(root, "Movies").exists());
        assertEquals("Films 2 videos", row(list(a, R.id.rv_main), 1));
        assertEquals(View.GONE, a.findViewById(R.id.pb_main).getVisibility());
    }

    @Test
    public void lockHidesTheFolderVideosAndRecordsThemAsLocked() {
        HDMXPlayerMainActivity a = start();
        list(a, R.id.rv_main).findViewHolderForAdapterPosition(0).itemView.performLongClick();
        select(a, 1);
        a.findViewById(R.id.img_tbMain_hideMultiple).performClick();
        confirm();

        // Locking renames each file with a leading dot.
        File hidden = new File(root, "Movies/.a.mp4");
        assertTrue(hidden.exists());
        assertFalse(new File(root, "Movies/a.mp4").exists());
        ArrayList<HDMXPlayerDbModel> locked = new AppSettings(app).loadDbModels();
        // Both Movies videos are recorded. The first record's displayName holds the full hidden
        // path, and its filePath holds only the new file name.
        assertEquals(2, locked.size());
        assertEquals(hidden.getAbsolutePath(), locked.get(0).displayName);
        assertEquals(".a.mp4", locked.get(0).filePath);
        // Only Clips is left in the list.
        assertEquals(1, list(a, R.id.rv_main).getAdapter().getItemCount());
    }

    @Test
    public void settingsScreenWritesWhatAppSettingsReads() {
        HDMXPlayerMainActivity a = start();
        // The settings item puts HDMXPlayerSettings into rl_container_main.
        menu(a, R.id.action_main_settings);
        HDMXPlayerSettings screen = (HDMXPlayerSettings) a.getSupportFragmentManager().findFragmentById(R.id.rl_container_main);

        // Entry 1 of resume_mode reads back as "resume", and entry 1 of orientation as
        // "landscape".
        choose(screen, "resume_mode", 1);
        choose(screen, "orientation", 1);
        // The click switches remember_bright from its false default to true.
        screen.findPreference("remember_bright").performClick();
        AppSettings settings = new AppSettings(app);
        assertEquals("resume", settings.getResumeMode());
        assertEquals("landscape", settings.getOrientationSetting());
        assertTrue(settings.prefs.getBoolean("remember_bright", false));
    }

    @Test
    public void notificationDialogShowsUnlessTheServiceIsEnabled() {
        // The secure setting lists enabled listeners as flattened component names. Listing the
        // service makes the screen start it and keep the dialog hidden.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, HDMXPlayerNotificationService.class).flattenToString());
        HDMXPlayerMainActivity enabled = start();
        assertFalse(enabled.notificationDialog.isShowing());
        assertEquals(HDMXPlayerNotificationService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // An empty list means the service is not enabled, so the next launch shows the dialog.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners", "");
        HDMXPlayerMainActivity a = start();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(a.getString(R.string.app_name) + " " + a.getString(R.string.notification_dialog),
                ((TextView) dialog.findViewById(R.id.tv_notification_alert_text)).getText().toString());
        dialog.findViewById(R.id.btn_notification_alert_allow).performClick();
        // Allow opens the listener settings screen and dismisses the dialog.
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", shadowOf(a).getNextStartedActivity().getAction());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void lastPlayedPanelShowsTheSavedTitleAndTimesAndOpensThePlayer() throws Exception {
        AppSettings settings = new AppSettings(app);
        settings.setLastPlayedPath(new File(root, "Movies/a.mp4").getAbsolutePath());
        // Writes the shown times straight into prefs under the keys the panel reads.
        settings.prefs.edit().putString("video_duration", "00:05").putString("video_total", "01:40").apply();
        HDMXPlayerMainActivity a = start();
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_player).getVisibility());
        // The title is the file name without its extension.
        assertEquals("a", ((TextView) a.findViewById(R.id.tv_videoTitle_main)).getText().toString());
        assertEquals("00:05/01:40", ((TextView) a.findViewById(R.id.tv_duration_main)).getText().toString());
        a.findViewById(R.id.rl_player).performClick();
        assertEquals(HDMXPlayerPlayer.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        settings.setLastPlayedPath(video("Movies/e.v2.mp4").getAbsolutePath());
        // "e.v2.mp4" shows as "e.v2": only the last extension is removed.
        assertEquals("e.v2", ((TextView) start().findViewById(R.id.tv_videoTitle_main)).getText().toString());
    }

    @Test
    public void aDeniedRequestIsAskedAgainFromTheSnackbarAndAGrantFillsTheList() {
        shadowOf(app).denyPermissions(READ, WRITE);
        ActivityController<HDMXPlayerMainActivity> controller = Robolectric.buildActivity(HDMXPlayerMainActivity.class).setup();
        HDMXPlayerMainActivity a = controller.get();
        // With a rationale to show, the denied answer leads to the snackbar whose action is
        // clicked below.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, true);
        // -1 is PackageManager.PERMISSION_DENIED.
        answer(a, -1);
        ((TextView) a.findViewById(android.support.design.R.id.snackbar_action)).performClick();

        // Granted in the shadow as well as in the result, so later permission checks agree with
        // the answer; 0 is PERMISSION_GRANTED.
        shadowOf(app).grantPermissions(READ, WRITE);
        answer(a, 0);
        RecyclerView rows = list(controller.get(), R.id.rv_main);
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals("Movies 2 videos", row(rows, 1));
    }

    /** Answers the screen's pending permission request (it fails when none is pending) with one result for both. */
    private static void answer(Activity a, int result) {
        // The permission request is recorded as an activity started for a result.
        Intent asked = shadowOf(a).getNextStartedActivityForResult().intent;
        // A result for that request is delivered as onRequestPermissionsResult, built from these
        // two extras. Names are listed WRITE first, then READ.
        shadowOf(a).receiveResult(asked, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[]{WRITE, READ})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{result, result}));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void withoutVideosOrPermissionTheListStaysEmpty() {
        new File(root, "Clips/c.mkv").delete();
        new File(root, "Movies/a.mp4").delete();
        new File(root, "Movies/b.mp4").delete();
        HDMXPlayerMainActivity a = start();
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_main_noVideo).getVisibility());
        // With no folders, the menu item only shows a toast.
        menu(a, R.id.action_main_);
        assertEquals("No Folder Available", ShadowToast.getTextOfLatestToast());

        shadowOf(app).denyPermissions(READ, WRITE);
        HDMXPlayerMainActivity denied = start();
        // Without permission, no folder adapter is ever created, and the request uses code 100.
        assertNull(denied.folderAdapter);
        assertEquals(100, shadowOf(denied).getLastRequestedPermission().requestCode);
    }

    private HDMXPlayerMainActivity start() {
        // setup runs create, start and resume, and the idle runs the work they post.
        HDMXPlayerMainActivity a = Robolectric.buildActivity(HDMXPlayerMainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return a;
    }

    private File video(String path) throws Exception {
        File f = new File(root, path);
        f.getParentFile().mkdirs();
        // createNewFile returns false for an existing file, so creating the same path twice fails
        // the test.
        assertTrue(f.createNewFile());
        return f;
    }

    private static RecyclerView list(Activity a, int id) {
        ShadowLooper.idleMainLooper();
        RecyclerView rv = a.findViewById(id);
        // An exact 480 by 1600 box lays out every row. findViewHolderForAdapterPosition returns
        // null for rows that were not laid out.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 1600);
        return rv;
    }

    private static String row(RecyclerView rows, int position) {
        View row = rows.findViewHolderForAdapterPosition(position).itemView;
        return ((TextView) row.findViewById(R.id.tv_row_main)).getText() + " " + ((TextView) row.findViewById(R.id.tv_row_main_videoCount)).getText();
    }

    private static void select(Activity a, int position) {
        // Taps the row's checkbox itself, not the row.
        list(a, R.id.rv_main).findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.ckb_row_main).performClick();
    }

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Opens the main menu and taps the item. */
    private static void menu(Activity a, int item) {
        a.findViewById(R.id.img_toolbar_main).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // Calls the popup's listener directly instead of clicking a view inside the popup.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(item));
        ShadowLooper.idleMainLooper();
    }

    /** Opens the "Movies" row's sheet, taps rename, types the name and confirms. */
    private static void rename(HDMXPlayerMainActivity a, String name) {
        list(a, R.id.rv_main).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.img_row_more).performClick();
        ShadowLooper.idleMainLooper();
        // The more button opens a sheet under the tag "exampleBottomSheet", and its rename item
        // opens the name dialog.
        a.getSupportFragmentManager().findFragmentByTag("exampleBottomSheet").getView().findViewById(R.id.lv_bottomSheet_rename).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ((ViewGroup) dialog.findViewById(R.id.custom)).getChildAt(0)).setText(name);
        confirm();
    }

    /** Taps a list preference and picks the entry at index in its dialog. */
    private static void choose(HDMXPlayerSettings screen, String key, int index) {
        screen.findPreference(key).performClick();
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, index, index);
        ShadowLooper.idleMainLooper();
    }
}
