/*
 * Robolectric tests for the splash, second start, back and exit screens. setUp writes a
 * three-entry apps.json into a temp directory, starts a local CatalogServer on it, and points
 * AppConfig.SERVER_URL at that server. It also resets shared state: the static app lists, AC_LINK
 * and the registration flag. Tests seed PrefsHelper with cached JSON and a FRESH or STALE
 * timestamp before launching a screen. They then read the laid-out rows directly, or poll with
 * await until background fetches reach the main thread.
 */
package garnotix.video.player.videoplayer.Splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import catalog.CatalogServer;
import garnotix.video.player.videoplayer.R;
import garnotix.video.player.videoplayer.Splash.Activity.BackActivity;
import garnotix.video.player.videoplayer.Splash.Activity.Exit_Activity;
import garnotix.video.player.videoplayer.Splash.Activity.MainActivity;
import garnotix.video.player.videoplayer.Splash.Activity.SecondStart_Activity;
import garnotix.video.player.videoplayer.activity.HDMXPlayerMainActivity;
import unnamed.AppConfig;
import unnamed.PrefsHelper;

@RunWith(RobolectricTestRunner.class)
public class StartScreensTest {

    /**
     * The current time at class load, in day-month-year form. Tests use it as a cache time recent
     * enough to skip a refetch.
     */
    private static final String FRESH = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(new Date());
    /**
     * Far enough in the past to count as stale for any refresh window.
     */
    private static final String STALE = "01-01-2000 00:00:00";

    private Application app;
    private PrefsHelper storage;
    private File data;
    private CatalogServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        storage = PrefsHelper.getInstance(app);
        // Registered already, so only the registration test sends a registration.
        app.getSharedPreferences(app.getPackageName(), 0).edit().putString("gm", "1").commit();
        // These lists are static and outlive an activity, so entries from one test would carry
        // into the next unless cleared.
        for (List<String> list : Arrays.asList(MainActivity.appNames, MainActivity.appLinks,
                MainActivity.appImageUrls, BackActivity.appNames, BackActivity.appLinks, BackActivity.appImageUrls)) {
            list.clear();
        }
        // Cleared because one test loads a link into it from stored JSON.
        AppConfig.AC_LINK = "";
        data = new File(Files.createTempDirectory("catalog").toFile(), "apps.json");
        Files.write(data.toPath(), catalog("Served A", "Served B", "Served C").getBytes("UTF-8"));
        server = new CatalogServer(0, data);
        server.start();
        // The port is read back only after start, so the URL names the port the server actually
        // bound.
        AppConfig.SERVER_URL = "http://127.0.0.1:" + server.getPort();
    }

    @After
    public void tearDown() {
        server.stop();
        data.delete();
    }

    private static String catalog(String... names) {
        StringBuilder json = new StringBuilder("{\"ac_link\":\"https://example.org/ac\",\"data\":[");
        for (int i = 0; i < names.length; i++) {
            // A comma goes before every entry except the first.
            json.append(i == 0 ? "" : ",").append("{\"application_name\":\"").append(names[i])
                    .append("\",\"application_link\":\"market://details?id=").append(i)
                    .append("\",\"icon\":\"").append(i).append(".png\"}");
        }
        return json.append("]}").toString();
    }

    /**
     * Polls up to 400 times. Each round sleeps 25 ms of real time so background threads run, then
     * advances the paused main looper by 500 ms so their posted work and delayed tasks execute.
     * That allows about 10 s of wall time. The final assert fails the test if the condition never
     * became true.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        assertTrue(done.getAsBoolean());
    }

    /** The names that the list shows, read from its laid-out rows. */
    private static List<String> shown(RecyclerView list) {
        // Runs pending main-thread posts, such as adapter updates, before the rows are laid out.
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(0, 0);
        // Zero measure specs followed by a 1000 by 5000 layout give every row room to get a child
        // view. Only laid-out children are read below.
        list.layout(0, 0, 1000, 5000);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.app_name)).getText().toString());
        }
        return names;
    }

    private static Intent clickAndNext(Activity activity, View view) {
        view.performClick();
        // performClick runs the listener synchronously, and the shadow records any started intent.
        // The result is null when nothing was started, and assertOpens would then throw a
        // NullPointerException.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void assertOpens(Class<?> expected, Intent intent) {
        assertEquals(expected.getName(), intent.getComponent().getClassName());
    }

    // The splash shows its start button and the cached grid; a cell opens its link and
    // start opens the second start screen.
    @Test
    public void splashShowsCachedGridAndStartOpensSecondStart() {
        storage.put("splash1_json", catalog("Cached A", "Cached B"));
        storage.put("time_of_get_app_splash", FRESH);
        // setupActivity runs create, start and resume, so the cached grid is already bound.
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.main_start).getVisibility());
        assertEquals(Arrays.asList("Cached A", "Cached B"), shown(activity.appGrid));
        // Child 1 is "Cached B", built at catalog index 1, so its link ends in id=1.
        Intent link = clickAndNext(activity, activity.appGrid.getChildAt(1));
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("market://details?id=1", link.getDataString());
        assertOpens(SecondStart_Activity.class, clickAndNext(activity, activity.startButton));
    }

    // A cache older than six hours is fetched again from the catalog server and shown.
    @Test
    public void staleSplashCacheIsRefetchedFromCatalog() throws Exception {
        storage.put("splash1_json", catalog("Old"));
        storage.put("time_of_get_app_splash", STALE);
        final MainActivity activity = Robolectric.setupActivity(MainActivity.class);

        // Waits for both the stored JSON and the adapter, since either one can be set before the
        // other.
        await(() -> storage.get("splash1_json").contains("Served C") && activity.appGrid.getAdapter() != null);
        assertEquals(Arrays.asList("Served A", "Served B", "Served C"), shown(activity.appGrid));
        // The successful fetch also replaced the timestamp.
        assertTrue(!storage.get("time_of_get_app_splash").equals(STALE));
    }

    // Stored JSON branches: links without "data" still apply; an empty list fetches once.
    @Test
    public void storedJsonWithoutDataAppliesLinksAndEmptyListFetches() throws Exception {
        storage.put("splash1_json", "{\"ac_link\":\"https://example.org/only-links\"}");
        storage.put("time_of_get_app_splash", FRESH);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertEquals("https://example.org/only-links", AppConfig.AC_LINK);
        // With no "data" array, no grid adapter is set.
        assertNull(activity.appGrid.getAdapter());

        // The timestamp is still FRESH, so a fetch here can only be caused by the empty list, not
        // by the cache's age.
        storage.put("splash1_json", "{\"data\":[]}");
        final MainActivity second = Robolectric.setupActivity(MainActivity.class);
        await(() -> second.appGrid.getAdapter() != null);
        // Three items, the count served by the catalog server.
        assertEquals(3, second.appGrid.getAdapter().getItemCount());
    }

    // A cell shows the icon that the catalog server holds for its entry.
    @Test
    public void splashCellShowsServedIcon() throws Exception {
        File images = new File(data.getParentFile(), "images");
        images.mkdir();
        // Copies a PNG from the working directory into images/0.png next to apps.json, matching
        // the "0.png" icon of entry 0.
        Files.copy(new File("stubs/catalog/images/music.png").toPath(), new File(images, "0.png").toPath());
        storage.put("splash1_json", catalog("Icon"));
        storage.put("time_of_get_app_splash", FRESH);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // Lays out the rows so child 0 exists before its icon is read.
        shown(activity.appGrid);
        final ImageView icon = activity.appGrid.getChildAt(0).findViewById(R.id.app_icon);
        await(() -> icon.getDrawable() != null);
    }

    // A failed fetch stores nothing; offline, a stale cache is shown as it is.
    @Test
    public void failedFetchStoresNothingAndOfflineUsesStaleCache() throws Exception {
        // Without apps.json and with no cache, the launch's fetch has nothing to receive.
        data.delete();
        final MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // A fixed real-time wait lets the failing fetch finish before its results are checked.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        // PrefsHelper.get returns "" for an unset key, so both asserts show that nothing was
        // stored.
        assertEquals("", storage.get("splash1_json"));
        assertEquals("", storage.get("time_of_get_app_splash"));
        assertNull(activity.appGrid.getAdapter());

        // A null active network makes the shadow report the device as offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        storage.put("splash1_json", catalog("Offline"));
        storage.put("time_of_get_app_splash", STALE);
        MainActivity offline = Robolectric.setupActivity(MainActivity.class);
        // Offline, the stale cache is shown rather than refetched.
        assertEquals(Arrays.asList("Offline"), shown(offline.appGrid));
    }

    // The one-time registration: offline it waits ("gm" stays "0"); the first online launch
    // sends the app name once and marks "gm" "1".
    @Test
    public void registrationRunsOnceOnFirstOnlineLaunch() throws Exception {
        // Removing "gm" makes this launch count as unregistered.
        app.getSharedPreferences(app.getPackageName(), 0).edit().remove("gm").commit();
        storage.put("splash1_json", catalog("Cached"));
        storage.put("time_of_get_app_splash", FRESH);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Keeps the shadow's default network so it can be restored after the offline launch.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        Robolectric.setupActivity(MainActivity.class);
        assertEquals("0", app.getSharedPreferences(app.getPackageName(), 0).getString("gm", ""));

        shadowOf(cm).setActiveNetworkInfo(online);
        Robolectric.setupActivity(MainActivity.class);
        // A second online launch must not register again.
        Robolectric.setupActivity(MainActivity.class);
        await(() -> !server.getRegistrations().isEmpty());
        // Extra time lets any duplicate registration arrive before the list is compared.
        Thread.sleep(300);
        assertEquals(Arrays.asList(app.getString(R.string.app_name)), server.getRegistrations());
        assertEquals("1", app.getSharedPreferences(app.getPackageName(), 0).getString("gm", ""));
    }

    // The second start lists the splash's apps; start opens the folder list, back opens
    // BackActivity.
    @Test
    public void secondStartListsAppsAndOpensFolderListOrBackScreen() {
        MainActivity.appNames.add("Listed");
        MainActivity.appLinks.add("market://details?id=listed");
        // Static lists filled directly, as the splash would fill them; the image address is not
        // the test server's.
        MainActivity.appImageUrls.add("http://127.0.0.1:1/listed.png");
        SecondStart_Activity activity = Robolectric.setupActivity(SecondStart_Activity.class);

        assertEquals(Arrays.asList("Listed"), shown(activity.appList));
        assertEquals("market://details?id=listed", clickAndNext(activity, activity.appList.getChildAt(0)).getDataString());
        assertOpens(HDMXPlayerMainActivity.class, clickAndNext(activity, activity.startButton));
        // Back is triggered directly, and the started intent is read from the shadow.
        activity.onBackPressed();
        assertOpens(BackActivity.class, shadowOf(activity).getNextStartedActivity());
    }

    // The back screen shows the "exit_json" grid (fetched when nothing is cached) and
    // back opens the exit screen.
    @Test
    public void backScreenShowsExitGridAndBackOpensExit() throws Exception {
        // "exit_json" is empty in a fresh test, so the screen fetches from the server.
        final BackActivity activity = Robolectric.setupActivity(BackActivity.class);
        await(() -> activity.appGrid.getAdapter() != null);
        assertEquals(Arrays.asList("Served A", "Served B", "Served C"), shown(activity.appGrid));
        assertTrue(storage.get("exit_json").contains("Served A"));

        activity.onBackPressed();
        assertOpens(Exit_Activity.class, shadowOf(activity).getNextStartedActivity());
    }

    // The native ad's container (hidden when the ad fails); home opens the second start,
    // rate without a market app shows the toast, exit finishes the task.
    @Test
    public void exitScreenButtons() throws Exception {
        final Exit_Activity activity = Robolectric.setupActivity(Exit_Activity.class);
        // Online the ad container shows; the ad's load fails here (no network), which hides it.
        assertEquals(View.VISIBLE, activity.nativeAdContainer.getVisibility());
        await(() -> activity.nativeAdContainer.getVisibility() == View.GONE);
        assertOpens(SecondStart_Activity.class, clickAndNext(activity, activity.homeButton));

        // With activity checks on, startActivity throws when no activity resolves the intent; that
        // is what makes the rate button show its toast.
        shadowOf(app).checkActivities(true);
        activity.rateButton.performClick();
        assertEquals("You don't have Google Play installed", ShadowToast.getTextOfLatestToast());

        activity.exitButton.performClick();
        assertTrue(activity.isFinishing());
    }
}
