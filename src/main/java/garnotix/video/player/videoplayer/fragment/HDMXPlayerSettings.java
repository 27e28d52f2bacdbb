/*
 * Builds the settings screen from the hdmxplayer_settings XML resource and makes its view opaque
 * and able to take touches.
 */
package garnotix.video.player.videoplayer.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.view.View;

import garnotix.video.player.videoplayer.R;

/**
 * Settings screen of the folder list. It writes the default SharedPreferences keys that AppSettings
 * and the player read: "resume_mode", "orientation" and "remember_bright".
 */
public class HDMXPlayerSettings extends PreferenceFragmentCompat {

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // rootKey is passed through, so the fragment opens a nested preference screen when a key
        // is given and the root screen when it is null.
        setPreferencesFromResource(R.xml.hdmxplayer_settings, rootKey);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The screen is laid over the folder list in rl_container_main: cover it and keep its
        // touches.
        view.setBackgroundColor(Color.WHITE);
        view.setClickable(true);
    }
}
