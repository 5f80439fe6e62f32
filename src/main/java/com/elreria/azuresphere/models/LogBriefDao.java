/*
 * Maps LogBrief objects to the LOG_BRIEF table and gives each attached entity the DaoSession, so
 * its dive site can be fetched lazily. The schema, bind and read methods all follow one column
 * order, set by the Properties ordinals from _id at 0 to DIVE_SITE_ID at 10. Dates are stored as
 * millisecond counts in INTEGER columns and rebuilt on read. The three numeric fields are non-null
 * columns, always bound and read without a null check. DIVE_SITE_ID holds the _id of a DIVE_SITE
 * row, and attachEntity passes the session to the entity so LogBrief.getDiveSite can load that
 * row.
 */
package com.elreria.azuresphere.models;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.elreria.azuresphere.models.entity.LogBrief;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "LOG_BRIEF".
 */
public class LogBriefDao extends AbstractDao<LogBrief, Long> {

    public static final String TABLENAME = "LOG_BRIEF";

    /**
     * Properties of entity LogBrief.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property LogId = new Property(1, String.class, "logId", false, "LOG_ID");
        /**
         * The primitive float and int types mark the three columns that cannot hold NULL, and the
         * table declares each of them NOT NULL.
         */
        public final static Property MaxDepth = new Property(2, float.class, "maxDepth", false, "MAX_DEPTH");
        public final static Property LogSequence = new Property(3, int.class, "logSequence", false, "LOG_SEQUENCE");
        public final static Property DivingTime = new Property(4, int.class, "divingTime", false, "DIVING_TIME");
        /**
         * A java.util.Date property whose column holds its getTime() value, the milliseconds since
         * the epoch.
         */
        public final static Property ImportDate = new Property(5, java.util.Date.class, "importDate", false, "IMPORT_DATE");
        public final static Property Status = new Property(6, String.class, "status", false, "STATUS");
        public final static Property LogDate = new Property(7, String.class, "logDate", false, "LOG_DATE");
        public final static Property LogTime = new Property(8, String.class, "logTime", false, "LOG_TIME");
        public final static Property HideFlag = new Property(9, String.class, "hideFlag", false, "HIDE_FLAG");
        /**
         * The Long _id of the related DIVE_SITE row, or null when no site is set. The table
         * declares no foreign key constraint, so the database does not check that the row exists.
         */
        public final static Property DiveSiteId = new Property(10, Long.class, "diveSiteId", false, "DIVE_SITE_ID");
    }

    /**
     * Kept so attachEntity can hand it to each LogBrief; the superclass receives the same session.
     */
    private DaoSession daoSession;

    public LogBriefDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // MAX_DEPTH, LOG_SEQUENCE and DIVING_TIME are NOT NULL, so every insert must bind them,
        // which bindValues does unconditionally.
        db.execSQL("CREATE TABLE " + constraint + "\"LOG_BRIEF\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"LOG_ID\" TEXT," + // 1: logId
                "\"MAX_DEPTH\" REAL NOT NULL ," + // 2: maxDepth
                "\"LOG_SEQUENCE\" INTEGER NOT NULL ," + // 3: logSequence
                "\"DIVING_TIME\" INTEGER NOT NULL ," + // 4: divingTime
                "\"IMPORT_DATE\" INTEGER," + // 5: importDate
                "\"STATUS\" TEXT," + // 6: status
                "\"LOG_DATE\" TEXT," + // 7: logDate
                "\"LOG_TIME\" TEXT," + // 8: logTime
                "\"HIDE_FLAG\" TEXT," + // 9: hideFlag
                "\"DIVE_SITE_ID\" INTEGER);"); // 10: diveSiteId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LOG_BRIEF\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, LogBrief entity) {
        // Clearing resets every parameter to NULL, so nullable fields skipped below store NULL and
        // don't take the previous entity's values.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String logId = entity.getLogId();
        if (logId != null) {
            stmt.bindString(2, logId);
        }
        // Primitives have no null state, so these three are bound every time. The float depth is
        // widened to double for bindDouble, so 18.5f binds as 18.5.
        stmt.bindDouble(3, entity.getMaxDepth());
        stmt.bindLong(4, entity.getLogSequence());
        stmt.bindLong(5, entity.getDivingTime());
 
        java.util.Date importDate = entity.getImportDate();
        if (importDate != null) {
            // A Date 1500 ms after the epoch is stored as the integer 1500.
            stmt.bindLong(6, importDate.getTime());
        }
 
        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(7, status);
        }
 
        String logDate = entity.getLogDate();
        if (logDate != null) {
            stmt.bindString(8, logDate);
        }
 
        String logTime = entity.getLogTime();
        if (logTime != null) {
            stmt.bindString(9, logTime);
        }
 
        String hideFlag = entity.getHideFlag();
        if (hideFlag != null) {
            stmt.bindString(10, hideFlag);
        }
 
        Long diveSiteId = entity.getDiveSiteId();
        if (diveSiteId != null) {
            // Parameter 11 is the last of the eleven columns, and a null id leaves the row without
            // a dive site.
            stmt.bindLong(11, diveSiteId);
        }
    }

    /**
     * Mirrors the DatabaseStatement overload parameter for parameter, so a change to one must be
     * made to both.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, LogBrief entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String logId = entity.getLogId();
        if (logId != null) {
            stmt.bindString(2, logId);
        }
        stmt.bindDouble(3, entity.getMaxDepth());
        stmt.bindLong(4, entity.getLogSequence());
        stmt.bindLong(5, entity.getDivingTime());
 
        java.util.Date importDate = entity.getImportDate();
        if (importDate != null) {
            stmt.bindLong(6, importDate.getTime());
        }
 
        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(7, status);
        }
 
        String logDate = entity.getLogDate();
        if (logDate != null) {
            stmt.bindString(8, logDate);
        }
 
        String logTime = entity.getLogTime();
        if (logTime != null) {
            stmt.bindString(9, logTime);
        }
 
        String hideFlag = entity.getHideFlag();
        if (hideFlag != null) {
            stmt.bindString(10, hideFlag);
        }
 
        Long diveSiteId = entity.getDiveSiteId();
        if (diveSiteId != null) {
            stmt.bindLong(11, diveSiteId);
        }
    }

    @Override
    protected final void attachEntity(LogBrief entity) {
        // The superclass step runs first, and then the session is handed to the entity. Without
        // this session, getDiveSite on that entity throws DaoException.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public LogBrief readEntity(Cursor cursor, int offset) {
        // The constructor arguments follow the column order. The three NOT NULL columns are read
        // directly, and each other column maps NULL to null.
        LogBrief entity = new LogBrief( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // logId
            cursor.getFloat(offset + 2), // maxDepth
            cursor.getInt(offset + 3), // logSequence
            cursor.getInt(offset + 4), // divingTime
            cursor.isNull(offset + 5) ? null : new java.util.Date(cursor.getLong(offset + 5)), // importDate
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // status
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // logDate
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // logTime
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // hideFlag
            cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10) // diveSiteId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, LogBrief entity, int offset) {
        // Fills an existing object field by field instead of creating one. It leaves the cached
        // dive site alone, and getDiveSite reloads that cache once diveSiteId no longer matches
        // it.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLogId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMaxDepth(cursor.getFloat(offset + 2));
        entity.setLogSequence(cursor.getInt(offset + 3));
        entity.setDivingTime(cursor.getInt(offset + 4));
        // A NULL column gives a null Date; otherwise the stored millisecond count becomes a Date
        // again.
        entity.setImportDate(cursor.isNull(offset + 5) ? null : new java.util.Date(cursor.getLong(offset + 5)));
        entity.setStatus(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setLogDate(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setLogTime(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setHideFlag(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setDiveSiteId(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(LogBrief entity, long rowId) {
        // Sets the entity's id to the SQLite row id, which equals _id because _id is the INTEGER
        // PRIMARY KEY.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(LogBrief entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(LogBrief entity) {
        // Needs a non-null entity, since a null one throws NullPointerException, unlike getKey.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
