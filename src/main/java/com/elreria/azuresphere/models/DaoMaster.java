/*
 * Builds the greenDAO schema for seven entity tables. Static helpers create or drop every table.
 * The constructor registers each DAO class so that newSession can hand out sessions built from
 * those configs, and OpenHelper creates all the tables when a new database file is made. A
 * database is opened through an OpenHelper subclass and wrapped in a DaoMaster, and DaoSession
 * objects then come from newSession.
 */
package com.elreria.azuresphere.models;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 3): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Handed to the open helper; if a stored database has a lower version, the platform helper
     * calls onUpgrade instead of onCreate.
     */
    public static final int SCHEMA_VERSION = 3;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // With ifNotExists false, CREATE TABLE fails on the first table that already exists.
        UserDao.createTable(db, ifNotExists);
        DeviceDao.createTable(db, ifNotExists);
        DiveLogDao.createTable(db, ifNotExists);
        LogBriefDao.createTable(db, ifNotExists);
        TaskDao.createTable(db, ifNotExists);
        DiveSiteDao.createTable(db, ifNotExists);
        DiveLocationDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        // With ifExists false, DROP TABLE fails on the first table that is missing.
        UserDao.dropTable(db, ifExists);
        DeviceDao.dropTable(db, ifExists);
        DiveLogDao.dropTable(db, ifExists);
        LogBriefDao.dropTable(db, ifExists);
        TaskDao.dropTable(db, ifExists);
        DiveSiteDao.dropTable(db, ifExists);
        DiveLocationDao.dropTable(db, ifExists);
    }

    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(UserDao.class);
        registerDaoClass(DeviceDao.class);
        registerDaoClass(DiveLogDao.class);
        registerDaoClass(LogBriefDao.class);
        registerDaoClass(TaskDao.class);
        registerDaoClass(DiveSiteDao.class);
        registerDaoClass(DiveLocationDao.class);
    }

    public DaoSession newSession() {
        // Session scope: loading the same key twice within one session yields the same entity
        // object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Calls {@link #createAllTables(Database, boolean)} in {@link #onCreate(Database)}.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // onCreate runs only for a new database file, so the tables are created without IF NOT
            // EXISTS.
            createAllTables(db, false);
        }
    }

}
