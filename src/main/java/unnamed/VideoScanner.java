/*
 * Queries the external video collection through the ContentResolver and appends one VideoItem per
 * row to the caller's list. Entries already in the list stay in place.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;

/**
 * Lists the device's videos from MediaStore.
 */
public class VideoScanner {

    /** Adds one VideoItem per video that the MediaStore knows to the list. */
    public void scan(Context context, ArrayList<VideoItem> list) {
        String[] projection = {MediaStore.Video.Media.DATA, MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Video.Media.TITLE, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.DATE_MODIFIED};
        Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
        // The resolver returns null when the query cannot run, and the list is then left
        // unchanged.
        if (cursor == null) {
            return;
        }
        while (cursor.moveToNext()) {
            VideoItem item = new VideoItem();
            // Indexes follow the projection order: 0 path, 1 folder name, 2 title, 3 duration.
            item.path = cursor.getString(0);
            item.folderName = cursor.getString(1);
            item.title = cursor.getString(2);
            item.name = cursor.getString(3);
            item.dateModified = String.valueOf(cursor.getLong(3));
            list.add(item);
        }
        cursor.close();
    }
}
