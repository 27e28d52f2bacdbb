/*
 * Shows a three-column grid of other apps. On a back press it opens the exit screen and shows an
 * interstitial ad if one has finished loading. The app list comes from JSON stored through
 * PrefsHelper under "exit_json". refreshAppList compares the stored fetch time
 * "time_of_get_app_EXIT" with now, then either parses that cache or starts AppListFetcher on a new
 * thread. parseAppsJson fills three static, index-aligned lists and hands an AppGridAdapter to
 * runOnUiThread. onCreate must set storage before refreshAppList runs, because both it and
 * parseAppsJson read through it.
 */
package garnotix.video.player.videoplayer.Splash.Activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.WindowManager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import garnotix.video.player.videoplayer.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppConfig;
import unnamed.AppGridAdapter;
import unnamed.AppListFetcher;
import unnamed.AppListUpdater;
import unnamed.BackInterstitialListener;
import unnamed.PrefsHelper;

public class BackActivity extends AppCompatActivity {

    /**
     * Entry i in each of these three lists comes from item i of the JSON "data" array. Being
     * static, they outlive any one activity instance, which is why they are cleared before each
     * refill.
     */
    public static ArrayList<String> appImageUrls = new ArrayList<>();
    public static ArrayList<String> appNames = new ArrayList<>();
    public static ArrayList<String> appLinks = new ArrayList<>();

    public RecyclerView appGrid;
    public PrefsHelper storage;
    /**
     * When true, an empty "data" array no longer starts a new fetch. The shown code changes it
     * only through setExitAdShown.
     */
    public boolean exitAdShown = false;
    /**
     * Whole hours between the stored fetch time and now, cut down by integer division. It is 0
     * when the stored time fails to parse.
     */
    public int hoursSinceExit;
    public InterstitialAd interstitialAd;

    /**
     * These static helpers take the activity as an argument and read or change its fields from
     * outside code. This one also returns the value it stored.
     */
    public static boolean setExitAdShown(BackActivity activity, boolean shown) {
        activity.exitAdShown = shown;
        return shown;
    }

    public static void refreshApps(BackActivity activity) {
        activity.refreshAppList();
    }

    public static void loadInterstitial(BackActivity activity) {
        activity.interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public static PrefsHelper getStorage(BackActivity activity) {
        return activity.storage;
    }

    @Override
    public void onBackPressed() {
        // super is not called, so this screen is not finished and stays under the exit screen. The
        // ad call only runs when an ad exists and has already loaded; otherwise nothing else
        // happens.
        startActivity(new Intent(this, Exit_Activity.class));

        if (interstitialAd != null) {
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_back);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                              WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Loading starts at creation so the ad can be ready by the time back is pressed.
        // BackInterstitialListener receives this activity.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        interstitialAd.setAdListener(new BackInterstitialListener(this));
        interstitialAd.loadAd(new AdRequest.Builder().build());

        // This must come before refreshAppList below, which reads the stored fetch time through
        // storage.
        storage = PrefsHelper.getInstance(this);
        appGrid = findViewById(R.id.grid_More_Apps);

        GridLayoutManager manager = new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        appGrid.setLayoutManager(manager);

        refreshAppList();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public final void fetchAppList() {
        // Runs AppListFetcher, given this activity, on a new thread, so the caller returns at
        // once.
        new Thread(new AppListFetcher(this)).start();
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        // True for an active network that is connected or connecting, false when there is no
        // active network.
        return activeNetInfo != null && activeNetInfo.isConnectedOrConnecting();
    }

    /**
     * Picks cache or network. If fewer than 6 whole hours have passed since the last stored fetch,
     * or there is no network, it parses the cached JSON; otherwise it starts a fetch.
     */
    public final void refreshAppList() {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        String currentTime = format.format(c.getTime());
        String cachedTime = storage.get("time_of_get_app_EXIT");

        try {
            Date date1 = format.parse(currentTime);
            Date date2 = format.parse(cachedTime);
            // Both times go through the same pattern, so each has second precision. Example: a
            // stored time 5 h 59 m old gives 21,540,000 / 3,600,000 = 5 and the cache is used,
            // while one 6 h old gives 6 and, when online, a fetch.
            hoursSinceExit = (int) ((date1.getTime() - date2.getTime()) / (60 * 60 * 1000));
        } catch (Exception e) {
            e.printStackTrace();
            // A stored time that fails to parse counts as 0 hours and takes the cache branch.
            // parseAppsJson then fetches if the cache is empty.
            hoursSinceExit = 0;
        }

        // A stored time an hour or more ahead of now gives a negative count, which fails this test
        // and is treated like an old cache.
        if (hoursSinceExit >= 0 && hoursSinceExit < 6) {
            parseAppsJson();
        } else if (isNetworkAvailable()) {
            fetchAppList();
        } else {
            parseAppsJson();
        }
    }

    /**
     * Records now under the key refreshAppList reads, in the same pattern so it parses back.
     */
    public void saveTimestamp() {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        String currentTime = format.format(c.getTime());
        storage.put("time_of_get_app_EXIT", currentTime);
    }

    public final void parseAppsJson() {
        String json = storage.get("exit_json");

        // With no cached JSON, a fetch starts instead.
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObj = new JSONObject(json);
                JSONArray jsonArray = jsonObj.getJSONArray("data");

                // The lists are cleared only when the array has items, so an empty array keeps the
                // previous entries. A JSONException from any item ends the loop; the lists then
                // hold only the items added before it, and no adapter is posted.
                if (jsonArray.length() > 0) {
                    appImageUrls.clear();
                    appNames.clear();
                    appLinks.clear();

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String photoName = jsonObject.getString("application_name");
                        String photoLink = jsonObject.getString("application_link");
                        String photoIcon = jsonObject.getString("icon");

                        System.out.println("photo_name -" + photoName);
                        System.out.println("photo_link -" + photoLink);
                        System.out.println("photo_icon -" + photoIcon);

                        // The icon name is appended to AppConfig.getImagesUrl() to form the full
                        // image address.
                        appImageUrls.add(AppConfig.getImagesUrl() + photoIcon);
                        appNames.add(photoName);
                        appLinks.add(photoLink);
                    }

                    final AppGridAdapter adapter = new AppGridAdapter(this, appLinks, appImageUrls, appNames);
                    // runOnUiThread lets this method also run off the main thread; on the main
                    // thread the updater runs at once.
                    runOnUiThread(new AppListUpdater(this, adapter));

                } else if (!exitAdShown) {
                    fetchAppList();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            fetchAppList();
        }
    }
}
