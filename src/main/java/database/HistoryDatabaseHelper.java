/*
 * Creates the history database file with schema version 1 and a single table.
 */
package database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * history_table: one row per recognition that was opened, with the bird's key and name, the date
 * (yyyy-MM-dd HH:mm), the place (0, 0 when there was no fix), a JPEG photo and the recording's
 * path (null or empty when there is none).
 */
public class HistoryDatabaseHelper extends SQLiteOpenHelper {

    public HistoryDatabaseHelper(Context context) {
        super(context, "history.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file does not exist yet.
        db.execSQL("CREATE TABLE history_table (_id INTEGER PRIMARY KEY AUTOINCREMENT, resid TEXT, name TEXT, date TEXT,"
                + " latitude REAL, longitude REAL, photo BLOB, sound TEXT)");
    }

    /**
     * Left empty, so if the version number were raised, existing installs would keep their old
     * table unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
