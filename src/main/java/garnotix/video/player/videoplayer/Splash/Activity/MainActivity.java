/*
 * Start screen. It asks for storage permissions, runs a one-time registration task, and shows a
 * three-column grid of other apps above a start button. The button opens SecondStart_Activity and
 * then shows an interstitial if one has loaded. A "gm" string, kept in SharedPreferences named
 * after the package, goes from empty to "0" on first launch and to "1" once AppRegistrationTask
 * has started while online. The app list follows the same cache rule as BackActivity, but uses the
 * keys "time_of_get_app_splash" and "splash1_json", and its JSON may also replace
 * AppConfig.AC_LINK and PRIVACY_LINK. onCreate ends with refreshAppList, after storage is set.
 */
package garnotix.video.player.videoplayer.Splash.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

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
import unnamed.AppRegistrationTask;
import unnamed.MainAppListFetcher;
import unnamed.MainAppListUpdater;
import unnamed.MainInterstitialListener;
import unnamed.PrefsHelper;

public class MainActivity extends AppCompatActivity {

    public static ArrayList<String> pendingApps = new ArrayList<>();
    /**
     * Entry i in each of these lists comes from item i of the JSON "data" array. They are static,
     * so they are cleared before each refill.
     */
    public static ArrayList<String> appImageUrls = new ArrayList<>();
    public static ArrayList<String> appNames = new ArrayList<>();
    public static ArrayList<String> appLinks = new ArrayList<>();
    public static SharedPreferences.Editor prefsEditor;

    public ImageView startButton;
    public RecyclerView appGrid;
    public PrefsHelper storage;
    public InterstitialAd interstitialAd;
    /**
     * Nothing in this class changes it, so the first-launch test below depends only on the stored
     * flag.
     */
    public int launchCount = 0;
    /**
     * Milliseconds between the stored fetch time and now. It keeps its last value when parsing
     * fails, because the catch only resets the hour count.
     */
    public long elapsedMillis = 0;
    public boolean exitAdShown = false;
    public int hoursSinceSplash;
    public SharedPreferences prefs;
    /**
     * The "gm" flag read from preferences: "" before first launch, "0" until the registration task
     * starts, then "1".
     */
    public String gmFlag;

    public static boolean setExitAdShown(MainActivity activity, boolean shown) {
        activity.exitAdShown = shown;
        return shown;
    }

    public static PrefsHelper getStorage(MainActivity activity) {
        return activity.storage;
    }

    public static void refreshApps(MainActivity activity) {
        activity.refreshAppList();
    }

    public static void loadInterstitial(MainActivity activity) {
        activity.interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public void onBackPressed() {
        // Empty - prevent back navigation
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Set fullscreen
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Load interstitial ad
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        interstitialAd.setAdListener(new MainInterstitialListener(this));
        interstitialAd.loadAd(new AdRequest.Builder().build());

        // Request storage permission
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // From API 23 on, both permissions are requested together with request code 10 if
            // either one is missing.
            if (ContextCompat.checkSelfPermission(getApplicationContext(), "android.permission.READ_EXTERNAL_STORAGE")
                    != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(getApplicationContext(), "android.permission.WRITE_EXTERNAL_STORAGE")
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{"android.permission.READ_EXTERNAL_STORAGE",
                                "android.permission.WRITE_EXTERNAL_STORAGE"}, 10);
            }
        }

        // Start button
        startButton = findViewById(R.id.main_start);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, SecondStart_Activity.class));
                // The next screen starts first. The ad call is skipped when interstitialAd is null
                // or interstitialAd.isLoaded() returns false.
                showInterstitial(MainActivity.this);
            }
        });

        // Setup app grid
        appGrid = findViewById(R.id.grid_More_Apps);
        GridLayoutManager manager = new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        appGrid.setLayoutManager(manager);
        pendingApps.clear();

        // This must be set before refreshAppList at the end of onCreate, which reads through it.
        storage = PrefsHelper.getInstance(this);
        String appName = getResources().getString(R.string.app_name);

        // The preferences file is named after the package.
        prefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        gmFlag = prefs.getString("gm", "");

        // First run: the empty flag becomes "0". commit writes it synchronously, and the flag is
        // read again so gmFlag matches what is stored.
        if (launchCount == 0 && gmFlag.equals("")) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("gm", "0");
            editor.commit();
            gmFlag = prefs.getString("gm", "");
        }

        // Run the one-time task on the first online launch
        if (isNetworkAvailable()) {
            try {
                // Example: a first launch without a network leaves "0", so the task runs on a
                // later online launch. Once started, "1" skips it on every later launch. If
                // execute throws, the catch skips the write and the flag stays "0".
                if (gmFlag.equals("0")) {
                    new AppRegistrationTask(getApplicationContext()).execute(appName);
                    prefsEditor = prefs.edit();
                    prefsEditor.putString("gm", "1");
                    prefsEditor.commit();
                }
            } catch (Exception e) {
                // ignore
            }
        }

        refreshAppList();
    }

    public final void fetchAppList() {
        new Thread(new MainAppListFetcher(this)).start();
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetInfo != null && activeNetInfo.isConnectedOrConnecting();
    }

    /**
     * Same choice as in BackActivity: under 6 whole hours, or offline, the cache is parsed;
     * otherwise a fetch starts.
     */
    public final void refreshAppList() {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        String currentTime = format.format(c.getTime());
        String cachedTime = storage.get("time_of_get_app_splash");

        try {
            Date date1 = format.parse(currentTime);
            Date date2 = format.parse(cachedTime);
            elapsedMillis = date1.getTime() - date2.getTime();
            // Example: a stored time 2 h 30 m old gives 9,000,000 ms, so 2 hours, and the cache is
            // read.
            hoursSinceSplash = (int) (elapsedMillis / (60 * 60 * 1000));
        } catch (Exception e) {
            e.printStackTrace();
            // An unparseable stored time counts as 0 hours, which takes the cache branch.
            hoursSinceSplash = 0;
        }

        // A stored time an hour or more in the future gives a negative count and is handled like
        // an old cache.
        if (hoursSinceSplash >= 0 && hoursSinceSplash < 6) {
            parseAppsJson();
        } else if (isNetworkAvailable()) {
            fetchAppList();
        } else {
            parseAppsJson();
        }
    }

    public void saveTimestamp() {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        String currentTime = format.format(c.getTime());
        // Stores now under the key refreshAppList reads, in the same pattern so it parses back.
        storage.put("time_of_get_app_splash", currentTime);
    }

    public final void parseAppsJson() {
        String json = storage.get("splash1_json");

        if (!TextUtils.isEmpty(json)) {
            JSONObject mainObj = null;
            try {
                mainObj = new JSONObject(json);

                // optString gives "" for a missing key, so a link that is absent or empty keeps
                // the current AppConfig value. These updates run before "data" is read, so new
                // links stay applied even if the array is missing and an exception follows.
                if (mainObj.optString("ac_link") != null && !TextUtils.isEmpty(mainObj.optString("ac_link"))) {
                    AppConfig.AC_LINK = mainObj.optString("ac_link");
                }

                if (mainObj.optString("privacy_link") != null && !TextUtils.isEmpty(mainObj.optString("privacy_link"))) {
                    AppConfig.PRIVACY_LINK = mainObj.optString("privacy_link");
                }

                JSONArray jsonArray = mainObj.getJSONArray("data");

                // An empty array keeps the earlier list entries and, unless exitAdShown is set,
                // starts a new fetch.
                if (jsonArray.length() != 0) {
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

                        // Each item is written both to standard output and to the error log.
                        Log.e(" data ", "photo_name -" + photoName);
                        Log.e(" data ", "photo_link -" + photoLink);
                        Log.e(" data ", "photo_icon -" + photoIcon);

                        // The icon name is appended to AppConfig.getImagesUrl() to form the full
                        // image address.
                        appImageUrls.add(AppConfig.getImagesUrl() + photoIcon);
                        appNames.add(photoName);
                        appLinks.add(photoLink);
                    }

                    final AppGridAdapter adapter = new AppGridAdapter(this, appLinks, appImageUrls, appNames);
                    // runOnUiThread lets this method also run off the main thread; on the main
                    // thread the updater runs at once.
                    runOnUiThread(new MainAppListUpdater(this, adapter));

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

    /**
     * Does nothing when there is no ad or it has not finished loading.
     */
    public static void showInterstitial(MainActivity activity) {
        if (activity.interstitialAd != null && activity.interstitialAd.isLoaded()) {
            activity.interstitialAd.show();
        }
    }
}
