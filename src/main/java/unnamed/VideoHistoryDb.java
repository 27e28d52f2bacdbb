/*
 * Keeps one playback record per video path in a SQLite table and hands records out as
 * HDMXPlayerDbModel objects. Every read or write opens the database through the helper's
 * getReadableDatabase or getWritableDatabase on demand. saveRecord is the write path callers
 * normally use: it looks up the path's lowest id, then either fills a model and passes it to
 * updateRecord or falls back to addRecord. Both writers build their columns with toValues. Reads
 * map each cursor row through readRecord.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import garnotix.video.player.videoplayer.db.HDMXPlayerDbModel;

/**
 * Playback history: one row per video path in duration_table with the position in ms and the
 * percent watched. Ids start at 1, so 0 means "no record" to the callers.
 */
public class VideoHistoryDb extends SQLiteOpenHelper {
    /**
     * One table name shared by create, drop and every query.
     */
    private static final String TABLE = "duration_table";

    public VideoHistoryDb(Context context) {
        super(context, "video_history.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT keeps ids rising and never reused. path has no UNIQUE constraint, so
        // calling addRecord directly can leave several rows for one path.
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, path TEXT, position INTEGER, progress INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops all history instead of migrating it.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    /** Every record in id order. */
    public ArrayList<HDMXPlayerDbModel> getAllVideos() {
        ArrayList<HDMXPlayerDbModel> records = new ArrayList<>();
        // A null projection returns every column, which readRecord needs. Ordering by the rising
        // id gives insertion order.
        Cursor cursor = getReadableDatabase().query(TABLE, null, null, null, null, null, "id");
        while (cursor.moveToNext()) {
            records.add(readRecord(cursor));
        }
        cursor.close();
        return records;
    }

    /** The record with this id, or an empty model when there is none. */
    public HDMXPlayerDbModel getRecord(int id) {
        HDMXPlayerDbModel model = new HDMXPlayerDbModel();
        Cursor cursor = getReadableDatabase().query(TABLE, null, "id = ?", new String[]{String.valueOf(id)}, null, null, null);
        if (cursor.moveToFirst()) {
            model = readRecord(cursor);
        }
        cursor.close();
        return model;
    }

    /** Updates the first record of this path, or adds one when the path has none. */
    public void saveRecord(String path, long position, int progress) {
        // Ordering by id with a limit of "1" selects the lowest id. When a path has duplicate
        // rows, only the oldest one is ever updated.
        Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"id"}, "path = ?", new String[]{path}, null, null, "id", "1");
        if (cursor.moveToFirst()) {
            HDMXPlayerDbModel model = new HDMXPlayerDbModel();
            model.id = cursor.getInt(0);
            model.filePath = path;
            model.position = position;
            model.progress = progress;
            updateRecord(model);
        } else {
            addRecord(path, position, progress);
        }
        cursor.close();
    }

    public void addRecord(String path, long position, int progress) {
        getWritableDatabase().insert(TABLE, null, toValues(path, position, progress));
    }

    /** Rewrites the record with the model's id. */
    public void updateRecord(HDMXPlayerDbModel model) {
        // If no row has the model's id, update changes nothing and no row is added.
        getWritableDatabase().update(TABLE, toValues(model.filePath, model.position, model.progress), "id = ?",
                new String[]{String.valueOf(model.id)});
    }

    private static ContentValues toValues(String path, long position, int progress) {
        ContentValues values = new ContentValues();
        values.put("path", path);
        values.put("position", position);
        values.put("progress", progress);
        return values;
    }

    private static HDMXPlayerDbModel readRecord(Cursor cursor) {
        HDMXPlayerDbModel model = new HDMXPlayerDbModel();
        // getColumnIndexOrThrow throws IllegalArgumentException when a column is missing, so only
        // cursors with all four columns can be passed here.
        model.id = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
        model.filePath = cursor.getString(cursor.getColumnIndexOrThrow("path"));
        model.position = cursor.getLong(cursor.getColumnIndexOrThrow("position"));
        model.progress = cursor.getInt(cursor.getColumnIndexOrThrow("progress"));
        return model;
    }
}
