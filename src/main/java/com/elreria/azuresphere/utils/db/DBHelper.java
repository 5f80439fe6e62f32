/*
 * Hands out greenDAO sessions over a single database named "azuresphere-db", opened on first use
 * through MySQLiteOpenHelper and kept in _db. getSession either reuses one cached session or
 * builds a fresh one, and both come from a new DaoMaster wrapping the same cached database.
 */
package com.elreria.azuresphere.utils.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.elreria.azuresphere.models.DaoMaster;
import com.elreria.azuresphere.models.DaoSession;

public class DBHelper {
    private static final String TAG = "DBHelper";
    private Context context;
    /**
     * Opened once by getMaster and reused afterwards; it stays null until the first session is
     * requested.
     */
    private SQLiteDatabase _db = null;
    /**
     * The shared session returned for getSession(false); sessions made with createNew are never
     * stored here.
     */
    private DaoSession _session = null;

    public DBHelper(Context context) {
        this.context = context;
    }

    private DaoMaster getMaster() {
        if (_db == null)
            _db = getDatabase("azuresphere-db", false);
        return new DaoMaster(_db);
    }

    /**
     * Passing true gives a separate session that is not cached, so later getSession(false) calls
     * still return the shared one.
     */
    public DaoSession getSession(boolean createNew) {
        if (createNew)
            return getMaster().newSession();
        if (_session == null)
            _session = getMaster().newSession();
        return _session;
    }

    /**
     * Logs the request, then opens the database through the migrating helper; any Exception or
     * Error is logged and null is returned instead.
     */
    private synchronized SQLiteDatabase getDatabase(String dbname, boolean readOnly) {
        final String msg = "getDB("+dbname+",readonly="+(readOnly?"true":"false")+")";
        try
        {
            Log.i(TAG,msg);
            return (new MySQLiteOpenHelper(context, dbname, null)).getWritableDatabase();
        }
        catch (Exception ex) {
            Log.e(TAG,msg,ex);
        }
        catch (Error ex) {
            Log.e(TAG,msg,ex);
        }
        return null;
    }


    private class MyOpenHelper extends DaoMaster.OpenHelper {

        public MyOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i(TAG,"Create DB-Schema (version " + DaoMaster.SCHEMA_VERSION + ")");
            // Table creation itself is left to the generated DaoMaster once the schema version has
            // been logged.
            super.onCreate(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldV, int newV) {
            // Only logs the version change; no schema migration is performed here.
            Log.i(TAG, "Update DB-Schema to version: " + Integer.toString(oldV) + "->" + Integer.toString(newV));
        }

    }


}
