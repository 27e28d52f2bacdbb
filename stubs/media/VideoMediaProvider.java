package media;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the host's MediaStore video provider (authority "media"), which Robolectric lacks.
 * It answers MediaStore.Video.Media queries (content://media/external/video/media and
 * .../media/ID) by walking external storage for video files, as the device's media scanner would
 * have indexed them: hidden (dot) names and folders holding ".nomedia" are skipped. Rows come in
 * path order and ids count from 1 in that order. Selections and sort orders are not supported.
 * Register it in a test with Robolectric.setupContentProvider(media.VideoMediaProvider.class, "media").
 */
public class VideoMediaProvider extends ContentProvider {
    private static final List<String> VIDEO_EXTENSIONS = Arrays.asList(
            "mp4", "mkv", "avi", "3gp", "webm", "mov", "m4v", "flv", "wmv", "ts", "mpg", "mpeg");
    private static final String[] ALL_COLUMNS = {MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.TITLE, MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Video.Media.DURATION, MediaStore.Video.Media.DATE_MODIFIED};

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (selection != null || sortOrder != null) {
            throw new UnsupportedOperationException("selection and sort order are not supported: " + selection + " / " + sortOrder);
        }
        List<String> segments = uri.getPathSegments();
        // Only segments 1 and 2 are checked, so any volume name, "internal" included, lists
        // external storage; the platform keeps a separate internal volume.
        if (segments.size() < 3 || !segments.get(1).equals("video") || !segments.get(2).equals("media")) {
            throw new IllegalArgumentException("not a video media URI: " + uri);
        }
        // Ids come from each file's place in the sorted walk on every query, so a new file that
        // sorts earlier shifts later ids; platform ids stay with their rows.
        long wantedId = segments.size() > 3 ? Long.parseLong(segments.get(3)) : -1;
        String[] columns = projection != null ? projection : ALL_COLUMNS;
        MatrixCursor cursor = new MatrixCursor(columns);
        List<File> videos = new ArrayList<>();
        collectVideos(Environment.getExternalStorageDirectory(), videos);
        for (int i = 0; i < videos.size(); i++) {
            long id = i + 1;
            if (wantedId == -1 || wantedId == id) {
                addRow(cursor, columns, id, videos.get(i));
            }
        }
        return cursor;
    }

    private static void collectVideos(File dir, List<File> videos) {
        File[] children = dir.listFiles();
        if (children == null || new File(dir, ".nomedia").exists()) {
            return;
        }
        Arrays.sort(children);
        for (File child : children) {
            String name = child.getName();
            if (name.startsWith(".")) {
                continue;
            }
            if (child.isDirectory()) {
                collectVideos(child, videos);
            } else if (VIDEO_EXTENSIONS.contains(extensionOf(name))) {
                videos.add(child);
            }
        }
    }

    private static String extensionOf(String name) {
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase();
    }

    private static void addRow(MatrixCursor cursor, String[] columns, long id, File file) {
        String name = file.getName();
        Object[] row = new Object[columns.length];
        for (int c = 0; c < columns.length; c++) {
            switch (columns[c]) {
                case MediaStore.Video.Media._ID:
                    row[c] = id;
                    break;
                case MediaStore.Video.Media.DATA:
                    row[c] = file.getAbsolutePath();
                    break;
                case MediaStore.Video.Media.DISPLAY_NAME:
                    row[c] = name;
                    break;
                case MediaStore.Video.Media.TITLE:
                    row[c] = name.substring(0, name.lastIndexOf('.'));
                    break;
                case MediaStore.Video.Media.BUCKET_DISPLAY_NAME:
                    row[c] = file.getParentFile().getName();
                    break;
                case MediaStore.Video.Media.DURATION:
                    row[c] = durationOf(file.getAbsolutePath());
                    break;
                case MediaStore.Video.Media.DATE_MODIFIED:
                    row[c] = file.lastModified() / 1000;
                    break;
                default:
                    throw new IllegalArgumentException("unknown column: " + columns[c]);
            }
        }
        cursor.addRow(row);
    }

    /** The duration in ms as the file's metadata gives it, or null when it cannot be read. */
    private static String durationOf(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            return retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Gives null for every URI, whereas the platform's provider gives a MIME type for its video
     * URIs.
     */
    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * Writes always throw here; the platform's provider accepts insert, update and delete from
     * callers with the needed access.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("read-only");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read-only");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read-only");
    }
}
