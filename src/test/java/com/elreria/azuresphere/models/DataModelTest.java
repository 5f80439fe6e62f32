/*
 * Exercises the app's greenDAO session in two ways. First, rows written through one session must
 * read back through a new session with the queries the screens and jobs use: default device, user
 * by uid, unhidden briefs with their site, tasks by command newest first, and log by id. Second, a
 * database left at schema version 2 must, when the app opens it, be upgraded to version 3 with its
 * LOG_BRIEF rows and values kept.
 */
package com.elreria.azuresphere.models;

import android.database.sqlite.SQLiteDatabase;

import com.elreria.azuresphere.AzureSphereApplication;
import com.elreria.azuresphere.models.entity.Device;
import com.elreria.azuresphere.models.entity.DiveLog;
import com.elreria.azuresphere.models.entity.DiveSite;
import com.elreria.azuresphere.models.entity.LogBrief;
import com.elreria.azuresphere.models.entity.Task;
import com.elreria.azuresphere.models.entity.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.sql.Timestamp;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DataModelTest {

    @Test
    public void storesAndQueriesWhatTheJobsStore() {
        DaoSession session = AzureSphereApplication.getSession();

        Device device = new Device();
        device.setSsid("AD1-0001");
        device.setDefaultDevice(true);
        // The only device marked default, so the unique() lookup below finds exactly one row.
        session.getDeviceDao().insert(device);
        Device other = new Device();
        other.setSsid("DB1-0002");
        session.getDeviceDao().insert(other);

        User user = new User();
        // Stored as the string "-1" but matched below with the long -1L.
        user.setUid("-1");
        session.getUserDao().insert(user);

        DiveSite site = new DiveSite();
        site.setSiteCode("JP-000001");
        session.getDiveSiteDao().insert(site);
        LogBrief shown = new LogBrief();
        shown.setLogId("L1");
        shown.setHideFlag("NO");
        // Linked through the relation, so the brief read back returns the site through
        // getDiveSite.
        shown.setDiveSite(site);
        session.getLogBriefDao().insert(shown);
        LogBrief hidden = new LogBrief();
        hidden.setLogId("L2");
        // Dropped by the notEq("YES") filter, leaving one brief.
        hidden.setHideFlag("YES");
        session.getLogBriefDao().insert(hidden);

        Task older = new Task();
        older.setCommand("04");
        // Distinct timestamps fix the order: descending puts newer first and older second.
        older.setTimestamp(new Timestamp(1000));
        // Only the older task has data, so tasks.get(1).getData()[1] must be 2.
        older.setData(new byte[]{1, 2});
        session.getTaskDao().insert(older);
        Task newer = new Task();
        newer.setCommand("04");
        newer.setTimestamp(new Timestamp(2000));
        session.getTaskDao().insert(newer);

        DiveLog log = new DiveLog();
        log.setLogId("L1");
        session.getDiveLogDao().insert(log);

        // a new session reads the rows back from the database, not from the identity scope
        DaoSession fresh = AzureSphereApplication.getNewSession();
        assertEquals("AD1-0001", fresh.getDeviceDao().queryBuilder()
                .where(DeviceDao.Properties.DefaultDevice.eq(true)).unique().getSsid());
        // ProfileEditingActivity queries the uid as a long
        assertEquals(user.getId(), fresh.getUserDao().queryBuilder()
                .where(UserDao.Properties.Uid.eq(-1L)).unique().getId());
        List<LogBrief> briefs = fresh.getLogBriefDao().queryBuilder()
                .where(LogBriefDao.Properties.HideFlag.notEq("YES")).list();
        assertEquals(1, briefs.size());
        assertEquals("JP-000001", briefs.get(0).getDiveSite().getSiteCode());
        List<Task> tasks = fresh.getTaskDao().queryBuilder().where(TaskDao.Properties.Command.eq("04"))
                .orderDesc(TaskDao.Properties.Timestamp).list();
        assertEquals(newer.getId(), tasks.get(0).getId());
        assertEquals(2, tasks.get(1).getData()[1]);
        assertEquals(log.getId(), fresh.getDiveLogDao().queryBuilder()
                .where(DiveLogDao.Properties.LogId.eq("L1")).unique().getId());
    }

    @Test
    public void upgradeFromSchema2KeepsLogBriefRows() {
        // The database file the app's session opens, so the session below finds this old schema.
        File file = RuntimeEnvironment.getApplication().getDatabasePath("azuresphere-db");
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        // Schema-2 LOG_BRIEF has no diving-time column and no dive-site link.
        old.execSQL("CREATE TABLE \"LOG_BRIEF\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,"
                + "\"LOG_ID\" TEXT,\"MAX_DEPTH\" REAL NOT NULL ,\"LOG_SEQUENCE\" INTEGER NOT NULL ,"
                + "\"LOG_DATE\" TEXT,\"LOG_TIME\" TEXT,\"HIDE_FLAG\" TEXT)");
        old.execSQL("INSERT INTO LOG_BRIEF (LOG_ID, MAX_DEPTH, LOG_SEQUENCE, LOG_DATE, LOG_TIME, HIDE_FLAG)"
                + " VALUES (?, ?, ?, ?, ?, ?)", new Object[]{"L7", 18.5f, 7, "20220131", "11:26:00", "NO"});
        // Version 2 makes the next open run the upgrade.
        old.setVersion(2);
        old.close();

        // Opening the session upgrades the file from 2 to 3.
        DaoSession session = AzureSphereApplication.getSession();
        LogBrief brief = session.getLogBriefDao().queryBuilder()
                .where(LogBriefDao.Properties.LogId.eq("L7")).unique();
        assertEquals(18.5f, brief.getMaxDepth(), 0f);
        assertEquals(7, brief.getLogSequence());
        assertEquals("20220131", brief.getLogDate());
        // Fields the old row lacks read as 0 and null after the upgrade.
        assertEquals(0, brief.getDivingTime());
        assertNull(brief.getDiveSite());
        assertEquals(3, ((SQLiteDatabase) session.getDatabase().getRawDatabase()).getVersion());
        // A positive row id shows that the TASK table exists after the upgrade.
        assertTrue(session.getTaskDao().insert(new Task()) > 0);
    }
}
