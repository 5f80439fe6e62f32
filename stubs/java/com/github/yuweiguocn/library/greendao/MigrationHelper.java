// Stands in for GreenDaoUpgradeHelper's MigrationHelper (com.github.yuweiguocn:GreenDaoUpgradeHelper), not served.
package com.github.yuweiguocn.library.greendao;

import android.database.Cursor;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the rows of the given DAOs' tables across a schema change: each table is copied to a temp
 * table, all tables are dropped and created again through the listener, and the columns that the
 * old and the new table share are copied back.
 */
public final class MigrationHelper {

    public interface ReCreateAllTableListener {
        void onCreateAllTables(Database db, boolean ifNotExists);

        void onDropAllTables(Database db, boolean ifExists);
    }

    private MigrationHelper() {
    }

    @SafeVarargs
    public static void migrate(Database db, ReCreateAllTableListener listener,
            Class<? extends AbstractDao<?, ?>>... daoClasses) {
        List<String> tables = new ArrayList<>();
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            String table = new DaoConfig(db, daoClass).tablename;
            if (columns(db, table, false).isEmpty()) {
                continue;
            }
            db.execSQL("DROP TABLE IF EXISTS \"" + table + "_TEMP\"");
            db.execSQL("CREATE TEMP TABLE \"" + table + "_TEMP\" AS SELECT * FROM \"" + table + "\"");
            tables.add(table);
        }
        listener.onDropAllTables(db, true);
        listener.onCreateAllTables(db, false);
        for (String table : tables) {
            List<String> oldColumns = columns(db, table + "_TEMP", false);
            List<String> required = columns(db, table, true);
            StringBuilder into = new StringBuilder();
            StringBuilder from = new StringBuilder();
            for (String column : columns(db, table, false)) {
                boolean kept = oldColumns.contains(column);
                if (kept || required.contains(column)) {
                    // a new NOT NULL column without default starts at 0 in the kept rows
                    into.append(into.length() == 0 ? "\"" : ",\"").append(column).append('"');
                    from.append(from.length() == 0 ? "" : ",").append(kept ? "\"" + column + "\"" : "0");
                }
            }
            if (into.length() > 0) {
                db.execSQL("INSERT INTO \"" + table + "\" (" + into + ") SELECT " + from
                        + " FROM \"" + table + "_TEMP\"");
            }
            db.execSQL("DROP TABLE \"" + table + "_TEMP\"");
        }
    }

    /** Column names of a table; with requiredOnly, those NOT NULL without a default. */
    private static List<String> columns(Database db, String table, boolean requiredOnly) {
        List<String> columns = new ArrayList<>();
        Cursor cursor = db.rawQuery("PRAGMA table_info(\"" + table + "\")", null);
        try {
            while (cursor.moveToNext()) {
                if (requiredOnly && (cursor.getInt(cursor.getColumnIndex("notnull")) == 0
                        || !cursor.isNull(cursor.getColumnIndex("dflt_value")))) {
                    continue;
                }
                columns.add(cursor.getString(cursor.getColumnIndex("name")));
            }
        } finally {
            cursor.close();
        }
        return columns;
    }
}
