/*
 * Opens the greenDAO database and, when the schema version rises, hands the upgrade to
 * MigrationHelper. The anonymous listener supplies DaoMaster's generated routines for dropping and
 * recreating every table, and the DAO classes passed at the end name the tables whose rows the
 * helper migrates. An entity added to the schema needs its DAO appended to that list.
 */
package com.elreria.azuresphere.utils.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.elreria.azuresphere.models.DaoMaster;
import com.elreria.azuresphere.models.DeviceDao;
import com.elreria.azuresphere.models.DiveLocationDao;
import com.elreria.azuresphere.models.DiveLogDao;
import com.elreria.azuresphere.models.DiveSiteDao;
import com.elreria.azuresphere.models.LogBriefDao;
import com.elreria.azuresphere.models.TaskDao;
import com.elreria.azuresphere.models.UserDao;
import com.github.yuweiguocn.library.greendao.MigrationHelper;

import org.greenrobot.greendao.database.Database;

public class MySQLiteOpenHelper extends DaoMaster.OpenHelper {

    public MySQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        MigrationHelper.migrate(db, new MigrationHelper.ReCreateAllTableListener() {
            @Override
            public void onCreateAllTables(Database db, boolean ifNotExists) {
                DaoMaster.createAllTables(db, ifNotExists);
            }

            @Override
            public void onDropAllTables(Database db, boolean ifExists) {
                DaoMaster.dropAllTables(db, ifExists);
            }
        }, UserDao.class, DeviceDao.class, DiveLocationDao.class, DiveLogDao.class, DiveSiteDao.class, LogBriefDao.class, TaskDao.class);
    }

}
