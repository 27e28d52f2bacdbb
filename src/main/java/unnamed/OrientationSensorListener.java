/*
 * Turns accelerometer events into a portrait or landscape mode for the player and applies it only
 * when the mode actually changes.
 */
package unnamed;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import garnotix.video.player.videoplayer.activity.HDMXPlayerPlayer;

/**
 * Accelerometer readings: gravity mostly along x means the device is held landscape (mode 0),
 * mostly along y portrait (mode 1); a flat device changes nothing. A new mode applies the
 * orientation setting, unless the orientation button has chosen one.
 */
public class OrientationSensorListener implements SensorEventListener {

    public final HDMXPlayerPlayer player;

    public OrientationSensorListener(HDMXPlayerPlayer player) {
        this.player = player;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Absolute values make both landscape directions map to one mode, and both portrait
        // directions to the other.
        float x = Math.abs(event.values[0]);
        float y = Math.abs(event.values[1]);
        int mode;
        // For example, x=9.0 and y=1.2 give mode 0, while x=3 and y=4 leave both below 5.0, so the
        // event is ignored.
        if (x > 5.0f && x > y) {
            mode = 0;
        } else if (y > 5.0f && y > x) {
            mode = 1;
        } else {
            return;
        }
        // Comparing with orientationMode stops repeated readings in the same pose from applying
        // the setting again.
        if (mode != player.orientationMode && !HDMXPlayerPlayer.isOrientationChanging(player)) {
            HDMXPlayerPlayer.setRequestedOrientationMode(player, mode);
            HDMXPlayerPlayer.applyOrientationSetting(player);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
