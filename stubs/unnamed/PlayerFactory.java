package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * Stand-in for ExoPlayer's ExoPlayerFactory and Assertions (the engine's factory and its argument
 * and state checks), with getPath, which turns a file: or content: URI into a file path.
 */
public class PlayerFactory {

    public static VideoPlayerEngine newPlayer(Context context, TrackSelectorBase trackSelector) {
        // ExoPlayerFactory.newSimpleInstance also builds renderers and a load control; this only
        // hands the selector to the engine.
        return new VideoPlayerEngine(context, trackSelector);
    }

    public static void checkArgument(boolean expression) {
        checkArgument(expression, null);
    }

    public static void checkArgument(boolean expression, String message) {
        if (!expression) {
            throw new IllegalArgumentException(message);
        }
    }

    public static void checkState(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }

    /**
     * The path of a file: URI, the "_data" column of a content: URI, or null when there is none.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(uri, new String[]{"_data"}, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    int column = cursor.getColumnIndex("_data");
                    if (column >= 0) {
                        return cursor.getString(column);
                    }
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return null;
    }
}
