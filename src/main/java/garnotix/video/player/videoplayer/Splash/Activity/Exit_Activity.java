/*
 * Exit screen, opened here by BackActivity's back handler. It offers home, quit and rate buttons.
 * When online it shows an exit text block and loads a native ad into its container through
 * ExitNativeAdListener. Back presses are ignored, so the screen is left only through a button. A
 * native ad created in onCreate is destroyed in onDestroy.
 */
package garnotix.video.player.videoplayer.Splash.Activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import garnotix.video.player.videoplayer.R;

import com.facebook.ads.NativeAd;

import unnamed.ExitNativeAdListener;
import unnamed.StringUtils;

public class Exit_Activity extends AppCompatActivity {

    public ImageView homeButton;
    public ImageView exitButton;
    public ImageView rateButton;
    public NativeAd nativeAd;
    public LinearLayout nativeAdContainer;

    /**
     * Static accessor for outside code to reach the native ad. It returns null when the screen was
     * created without a network.
     */
    public static NativeAd getNativeAd(Exit_Activity activity) {
        return activity.nativeAd;
    }

    @Override
    public void onBackPressed() {
        // Prevent back navigation from exit screen
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exit_activity);

        // Set fullscreen
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Home button - go to the start screen
        homeButton = findViewById(R.id.home_btn);
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The start screen opens on top. This exit screen is not finished, so it stays in
                // the back stack.
                startActivity(new Intent(Exit_Activity.this, SecondStart_Activity.class));
            }
        });

        // Exit button
        exitButton = findViewById(R.id.exit_btn);
        exitButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
                // Finishes this activity and the ones below it in the task that share its
                // affinity.
                finishAffinity();
            }
        });

        // Rate button
        rateButton = findViewById(R.id.Rate_us);
        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPlayStore();
            }
        });

        // Toggle exit layout visibility based on network
        LinearLayout exitText = findViewById(R.id.exit);
        // The network is checked here and again below. When offline, both the exit text and the ad
        // container are hidden.
        if (isNetworkAvailable()) {
            exitText.setVisibility(View.VISIBLE);
        } else {
            exitText.setVisibility(View.GONE);
        }

        // Load native ad if network available
        nativeAdContainer = findViewById(R.id.native_ad_container);
        if (isNetworkAvailable()) {
            nativeAdContainer.setVisibility(View.VISIBLE);
            // The ad and its listener are created only when online, so offline nativeAd stays null
            // and onDestroy skips it.
            nativeAd = new NativeAd(this, getResources().getString(R.string.native_fb));
            nativeAd.setAdListener(new ExitNativeAdListener(this));
            nativeAd.loadAd();
        } else {
            nativeAdContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        // The ad and its listener, which holds this screen, are released with the screen.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        super.onDestroy();
    }

    // Open Play Store for rating
    public void openPlayStore() {
        // The store URI is built from the market details prefix and this app's package name.
        Uri uri = Uri.parse(StringUtils.of("market://details?id=").append(getPackageName()).toString());
        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // NEW_TASK together with CLEAR_TASK opens the store in a fresh task.
        myAppLinkToMarket.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        try {
            startActivity(myAppLinkToMarket);
        } catch (ActivityNotFoundException e) {
            // With no app to handle the URI, startActivity throws and this toast is shown instead.
            Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
        }
    }

    // Check if network is available
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetInfo != null && activeNetInfo.isConnectedOrConnecting();
    }
}
