/*
 * Static helpers for short toasts and snackbars, and an instance method that asks the media
 * scanner to re-index one file.
 */
package unnamed;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.Toast;

import garnotix.video.player.videoplayer.activity.HDMXPlayerMainActivity;

/**
 * Messages to the user, and the media scanner told of changed files.
 */
public class MessageHelper {

    public static void show(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showSnackbar(Context context, View view, String text) {
        // Snackbar.make attaches to a suitable parent of view, so view must be inside a layout
        // that is on screen.
        Snackbar.make(view, text, Snackbar.LENGTH_SHORT).show();
    }

    /** True when a removable storage root exists. */
    public static boolean hasSdCard(Context context) {
        // Counts the roots the main activity returns; an empty array means no card is present.
        return HDMXPlayerMainActivity.getExternalStorageRoots(context).length > 0;
    }

    /** Tells the media scanner that the file at this path was added, changed or removed. */
    public void scanFile(String path, Context context) {
        // With null mime types the scanner works out each file's type itself. The null callback
        // means the caller is never told when the scan ends.
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }
}
