/*
 * Wraps the default SharedPreferences with typed getters and setters. Each setter makes its own
 * edit and calls apply, so the disk write is asynchronous but later reads see the new value at
 * once. Two lists of HDMXPlayerDbModel, the locked videos and the player's list, are stored as
 * JSON array strings by readModels and writeModels. Missing keys return defaults, so a fresh
 * install reads list view, resume mode Ask, orientation automatic and empty lists.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import garnotix.video.player.videoplayer.db.HDMXPlayerDbModel;

/**
 * The app's settings over the default SharedPreferences. The
 * settings screen writes the same keys: "resume_mode" (Ask, resume, start), "orientation"
 * (automatic, landscape) and "remember_bright". The player and the folder list also read keys of
 * their own ("last_bright", "video_current", "video_position", "video_duration", "video_total")
 * through the public fields.
 */
public class AppSettings {
    private static final String KEY_PIN = "pin";
    private static final String KEY_CONFIRM_PIN = "confirm_pin";
    private static final String KEY_VIEW_MODE = "view_mode";
    private static final String KEY_LAST_PLAYED = "last_played_path";
    private static final String KEY_SDCARD_URI = "sdcard_uri";
    private static final String KEY_LOCKED_VIDEOS = "locked_videos";
    private static final String KEY_RESUME_MODE = "resume_mode";
    private static final String KEY_ORIENTATION = "orientation";
    private static final String KEY_VIDEO_LIST = "video_list";
    private static final String KEY_FLOATING = "floating_active";

    public Context context;
    public SharedPreferences prefs;
    public SharedPreferences sharedPreferences;
    public SharedPreferences.Editor editor;

    public AppSettings(Context context) {
        this.context = context;
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        sharedPreferences = prefs;
        editor = prefs.edit();
    }

    /** The literal text "null" marks an unset PIN. */
    public String getPin() {
        return prefs.getString(KEY_PIN, "null");
    }

    public void setPin(String pin) {
        prefs.edit().putString(KEY_PIN, pin).apply();
    }

    public String getConfirmPin() {
        // Defaults to the same "null" text as getPin, so on a fresh install both read as unset and
        // are equal to each other.
        return prefs.getString(KEY_CONFIRM_PIN, "null");
    }

    public void setConfirmPin(String pin) {
        prefs.edit().putString(KEY_CONFIRM_PIN, pin).apply();
    }

    /** 0 list, 1 grid. */
    public int getViewMode() {
        return prefs.getInt(KEY_VIEW_MODE, 0);
    }

    public void setViewMode(int mode) {
        prefs.edit().putInt(KEY_VIEW_MODE, mode).apply();
    }

    public String getLastPlayedPath() {
        // Returns an empty string when nothing has been played yet.
        return prefs.getString(KEY_LAST_PLAYED, "");
    }

    public void setLastPlayedPath(String path) {
        prefs.edit().putString(KEY_LAST_PLAYED, path).apply();
    }

    /** The document tree URI granted for the SD card. */
    public String getSdCardUri() {
        return prefs.getString(KEY_SDCARD_URI, "");
    }

    public void saveSdCardUri(String uri) {
        prefs.edit().putString(KEY_SDCARD_URI, uri).apply();
    }

    /** The locked (hidden) videos, as the folder list and the video list add them. */
    public ArrayList<HDMXPlayerDbModel> loadDbModels() {
        return readModels(KEY_LOCKED_VIDEOS);
    }

    public void saveDbModels(ArrayList<HDMXPlayerDbModel> models) {
        writeModels(KEY_LOCKED_VIDEOS, models);
    }

    /** "Ask" until the user chooses resume or start. */
    public String getResumeMode() {
        return prefs.getString(KEY_RESUME_MODE, "Ask");
    }

    public void setResumeMode(String mode) {
        prefs.edit().putString(KEY_RESUME_MODE, mode).apply();
    }

    /**
     * Only read here; the settings screen writes this key.
     */
    public String getOrientationSetting() {
        return prefs.getString(KEY_ORIENTATION, "automatic");
    }

    /** The player's last list, read back by a start without extras or from the pop-up. */
    public ArrayList<HDMXPlayerDbModel> getVideoList() {
        return readModels(KEY_VIDEO_LIST);
    }

    public void saveVideoList(ArrayList<HDMXPlayerDbModel> list) {
        writeModels(KEY_VIDEO_LIST, list);
    }

    public void setFloatingActive(boolean active) {
        prefs.edit().putBoolean(KEY_FLOATING, active).apply();
    }

    private ArrayList<HDMXPlayerDbModel> readModels(String key) {
        ArrayList<HDMXPlayerDbModel> models = new ArrayList<>();
        try {
            // A missing key parses as "[]", so the result is an empty list and never null.
            JSONArray array = new JSONArray(prefs.getString(key, "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                HDMXPlayerDbModel model = new HDMXPlayerDbModel();
                model.id = o.optInt("id");
                // has() is checked before reading a string, so a missing field stays null instead
                // of becoming text. Number fields use opt, which gives 0 when the field is
                // missing.
                model.filePath = o.has("filePath") ? o.getString("filePath") : null;
                model.displayName = o.has("displayName") ? o.getString("displayName") : null;
                model.dateModified = o.optLong("dateModified");
                model.mediaType = o.optInt("mediaType");
                model.title = o.has("title") ? o.getString("title") : null;
                model.position = o.optLong("position");
                model.progress = o.optInt("progress");
                models.add(model);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return models;
    }

    private void writeModels(String key, ArrayList<HDMXPlayerDbModel> models) {
        JSONArray array = new JSONArray();
        try {
            for (HDMXPlayerDbModel model : models) {
                JSONObject o = new JSONObject();
                o.put("id", model.id);
                // putOpt skips null values, so a null field is left out and readModels reads it
                // back as null.
                o.putOpt("filePath", model.filePath);
                o.putOpt("displayName", model.displayName);
                o.put("dateModified", model.dateModified);
                o.put("mediaType", model.mediaType);
                o.putOpt("title", model.title);
                o.put("position", model.position);
                o.put("progress", model.progress);
                array.put(o);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The stored value is replaced by the whole list, so saving an empty list clears it.
        prefs.edit().putString(key, array.toString()).apply();
    }
}
