/*
 * Opens favorite.db at version 1 and creates favorite_table on first use. The schema allows
 * repeated resid values, so GalleryFragment checks for the key before it inserts.
 */
package app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * favorite_table: one row per favourite bird, resid its key avifauna_N, name its display name.
 */
public class FavoriteDatabaseHelper extends SQLiteOpenHelper {

    public FavoriteDatabaseHelper(Context context) {
        super(context, "favorite.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE favorite_table (_id INTEGER PRIMARY KEY AUTOINCREMENT, resid TEXT, name TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
