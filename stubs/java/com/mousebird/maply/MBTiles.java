// Stands in for WhirlyGlobe-Maply's MBTiles: reads tiles from an MBTiles (SQLite) file.
package com.mousebird.maply;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.io.File;

public class MBTiles {

    private final File file;

    public MBTiles(File file) {
        this.file = file;
    }

    /** The tile's image bytes (row counted from the south, as MBTiles stores it), or null. */
    public byte[] getTile(int zoom, int column, int row) {
        if (!file.exists()) return null;
        try {
            SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
            try (Cursor cursor = db.rawQuery("SELECT tile_data FROM tiles WHERE zoom_level = ? AND tile_column = ? AND tile_row = ?",
                    new String[]{String.valueOf(zoom), String.valueOf(column), String.valueOf(row)})) {
                return cursor.moveToFirst() ? cursor.getBlob(0) : null;
            } finally {
                db.close();
            }
        } catch (SQLiteException e) {
            return null;
        }
    }
}
