/*
 * Maps DiveLog objects to rows of the DIVE_LOG SQLite table through greenDAO's AbstractDao, which
 * drives inserts, loads, updates and deletes through the hooks defined here. Properties fixes each
 * field's ordinal and column name. createTable lays the columns out in that same order. Each
 * bindValues overload writes a field to statement parameter ordinal plus one, and each readEntity
 * reads it from cursor index offset plus ordinal. Those orderings are one shared rule: adding,
 * removing or reordering a field means changing Properties, createTable, both bindValues, both
 * readEntity methods and the DiveLog constructor call together. The row id is also the entity key,
 * and updateKeyAfterInsert fills it in after an insert.
 */
package com.elreria.azuresphere.models;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.elreria.azuresphere.models.entity.DiveLog;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "DIVE_LOG".
 */
public class DiveLogDao extends AbstractDao<DiveLog, Long> {

    /**
     * Same name as the quoted identifier in createTable and dropTable; if the table is renamed,
     * all three must change together.
     */
    public static final String TABLENAME = "DIVE_LOG";

    /**
     * Properties of entity DiveLog.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property takes an ordinal, the Java type, the field name, a primary-key flag and
         * the column name. Id is the only one flagged as primary key and maps to "_id", the column
         * name Android cursor adapters expect. Its boxed Long type lets it be null before the
         * first insert.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Ordinals run from 1 to 42 with no gaps, and each must equal the column's position in
         * createTable and its cursor index in readEntity. Primitive types here map to NOT NULL
         * columns, and object types map to nullable ones.
         */
        public final static Property AscentRate1 = new Property(1, float.class, "ascentRate1", false, "ASCENT_RATE1");
        public final static Property AscentRate2 = new Property(2, float.class, "ascentRate2", false, "ASCENT_RATE2");
        public final static Property AvgDepth = new Property(3, float.class, "avgDepth", false, "AVG_DEPTH");
        public final static Property Cns = new Property(4, float.class, "cns", false, "CNS");
        public final static Property Comments = new Property(5, String.class, "comments", false, "COMMENTS");
        public final static Property DeepStop = new Property(6, float.class, "deepStop", false, "DEEP_STOP");
        /**
         * byte[] properties become BLOB columns and are written and read as raw bytes, with no
         * encoding step.
         */
        public final static Property DepthData = new Property(7, byte[].class, "depthData", false, "DEPTH_DATA");
        public final static Property Device = new Property(8, String.class, "device", false, "DEVICE");
        public final static Property Duration = new Property(9, float.class, "duration", false, "DURATION");
        public final static Property Gas = new Property(10, String.class, "gas", false, "GAS");
        public final static Property Gases = new Property(11, String.class, "gases", false, "GASES");
        public final static Property GfHigh = new Property(12, int.class, "gfHigh", false, "GF_HIGH");
        public final static Property GfLow = new Property(13, int.class, "gfLow", false, "GF_LOW");
        /**
         * Date properties are kept as INTEGER millisecond counts from the epoch. They are
         * converted with getTime when binding and with new Date(long) when reading.
         */
        public final static Property ImportTime = new Property(14, java.util.Date.class, "importTime", false, "IMPORT_TIME");
        public final static Property LogFreq = new Property(15, int.class, "logFreq", false, "LOG_FREQ");
        public final static Property LogId = new Property(16, String.class, "logId", false, "LOG_ID");
        public final static Property LogSequence = new Property(17, int.class, "logSequence", false, "LOG_SEQUENCE");
        public final static Property LogServerID = new Property(18, String.class, "logServerID", false, "LOG_SERVER_ID");
        public final static Property LogVersion = new Property(19, int.class, "logVersion", false, "LOG_VERSION");
        public final static Property MaxDepth = new Property(20, float.class, "maxDepth", false, "MAX_DEPTH");
        public final static Property Mode = new Property(21, int.class, "mode", false, "MODE");
        public final static Property Offset = new Property(22, int.class, "offset", false, "OFFSET");
        public final static Property Otu = new Property(23, int.class, "otu", false, "OTU");
        public final static Property Photos = new Property(24, String.class, "photos", false, "PHOTOS");
        public final static Property PSurface = new Property(25, int.class, "pSurface", false, "P_SURFACE");
        public final static Property RawData = new Property(26, byte[].class, "rawData", false, "RAW_DATA");
        public final static Property SaftyStop = new Property(27, int.class, "saftyStop", false, "SAFTY_STOP");
        public final static Property Salinity = new Property(28, int.class, "salinity", false, "SALINITY");
        public final static Property SurfaceInterval = new Property(29, int.class, "surfaceInterval", false, "SURFACE_INTERVAL");
        public final static Property TcHelium = new Property(30, byte[].class, "tcHelium", false, "TC_HELIUM");
        public final static Property TcNitrogen = new Property(31, byte[].class, "tcNitrogen", false, "TC_NITROGEN");
        public final static Property TempAvg = new Property(32, float.class, "tempAvg", false, "TEMP_AVG");
        public final static Property TimeEnterWater = new Property(33, java.util.Date.class, "timeEnterWater", false, "TIME_ENTER_WATER");
        public final static Property TimeLeaveWater = new Property(34, java.util.Date.class, "timeLeaveWater", false, "TIME_LEAVE_WATER");
        public final static Property Weather = new Property(35, String.class, "weather", false, "WEATHER");
        public final static Property Reserved1 = new Property(36, String.class, "reserved1", false, "RESERVED1");
        public final static Property Reserved2 = new Property(37, String.class, "reserved2", false, "RESERVED2");
        public final static Property DivingCenter = new Property(38, String.class, "divingCenter", false, "DIVING_CENTER");
        public final static Property DivingBuddy = new Property(39, String.class, "divingBuddy", false, "DIVING_BUDDY");
        public final static Property Digest = new Property(40, String.class, "digest", false, "DIGEST");
        public final static Property TimeOriginEnterwater = new Property(41, java.util.Date.class, "timeOriginEnterwater", false, "TIME_ORIGIN_ENTERWATER");
        public final static Property DeviceTag = new Property(42, String.class, "deviceTag", false, "DEVICE_TAG");
    }


    /**
     * Used when no DaoSession is at hand; AbstractDao still gets its table metadata and statements
     * from config.
     */
    public DiveLogDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Passes the session on to AbstractDao, where the session-level features of the base class can
     * reach it.
     */
    public DiveLogDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the statement reads CREATE TABLE IF NOT EXISTS "DIVE_LOG" (...),
        // so calling this on a database that already has the table does nothing instead of
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here is the ordinal order of Properties. float fields map to REAL, int
        // fields and Dates to INTEGER, String to TEXT and byte[] to BLOB. Every primitive column
        // is NOT NULL, which matches the unconditional binds in bindValues; object columns accept
        // NULL. AUTOINCREMENT on _id stops SQLite from handing a deleted row's id to a new row.
        db.execSQL("CREATE TABLE " + constraint + "\"DIVE_LOG\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"ASCENT_RATE1\" REAL NOT NULL ," + // 1: ascentRate1
                "\"ASCENT_RATE2\" REAL NOT NULL ," + // 2: ascentRate2
                "\"AVG_DEPTH\" REAL NOT NULL ," + // 3: avgDepth
                "\"CNS\" REAL NOT NULL ," + // 4: cns
                "\"COMMENTS\" TEXT," + // 5: comments
                "\"DEEP_STOP\" REAL NOT NULL ," + // 6: deepStop
                "\"DEPTH_DATA\" BLOB," + // 7: depthData
                "\"DEVICE\" TEXT," + // 8: device
                "\"DURATION\" REAL NOT NULL ," + // 9: duration
                "\"GAS\" TEXT," + // 10: gas
                "\"GASES\" TEXT," + // 11: gases
                "\"GF_HIGH\" INTEGER NOT NULL ," + // 12: gfHigh
                "\"GF_LOW\" INTEGER NOT NULL ," + // 13: gfLow
                "\"IMPORT_TIME\" INTEGER," + // 14: importTime
                "\"LOG_FREQ\" INTEGER NOT NULL ," + // 15: logFreq
                "\"LOG_ID\" TEXT," + // 16: logId
                "\"LOG_SEQUENCE\" INTEGER NOT NULL ," + // 17: logSequence
                "\"LOG_SERVER_ID\" TEXT," + // 18: logServerID
                "\"LOG_VERSION\" INTEGER NOT NULL ," + // 19: logVersion
                "\"MAX_DEPTH\" REAL NOT NULL ," + // 20: maxDepth
                "\"MODE\" INTEGER NOT NULL ," + // 21: mode
                "\"OFFSET\" INTEGER NOT NULL ," + // 22: offset
                "\"OTU\" INTEGER NOT NULL ," + // 23: otu
                "\"PHOTOS\" TEXT," + // 24: photos
                "\"P_SURFACE\" INTEGER NOT NULL ," + // 25: pSurface
                "\"RAW_DATA\" BLOB," + // 26: rawData
                "\"SAFTY_STOP\" INTEGER NOT NULL ," + // 27: saftyStop
                "\"SALINITY\" INTEGER NOT NULL ," + // 28: salinity
                "\"SURFACE_INTERVAL\" INTEGER NOT NULL ," + // 29: surfaceInterval
                "\"TC_HELIUM\" BLOB," + // 30: tcHelium
                "\"TC_NITROGEN\" BLOB," + // 31: tcNitrogen
                "\"TEMP_AVG\" REAL NOT NULL ," + // 32: tempAvg
                "\"TIME_ENTER_WATER\" INTEGER," + // 33: timeEnterWater
                "\"TIME_LEAVE_WATER\" INTEGER," + // 34: timeLeaveWater
                "\"WEATHER\" TEXT," + // 35: weather
                "\"RESERVED1\" TEXT," + // 36: reserved1
                "\"RESERVED2\" TEXT," + // 37: reserved2
                "\"DIVING_CENTER\" TEXT," + // 38: divingCenter
                "\"DIVING_BUDDY\" TEXT," + // 39: divingBuddy
                "\"DIGEST\" TEXT," + // 40: digest
                "\"TIME_ORIGIN_ENTERWATER\" INTEGER," + // 41: timeOriginEnterwater
                "\"DEVICE_TAG\" TEXT);"); // 42: deviceTag
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, IF EXISTS is added, so dropping a table that is not there does not
        // raise an error from execSQL.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DIVE_LOG\"";
        db.execSQL(sql);
    }

    /**
     * Fills an insert or update statement from the entity. Parameters are 1-based, so each field
     * goes to its Property ordinal plus one. For example, comments (ordinal 5) is bound at 6, and
     * deviceTag (ordinal 42) at 43.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, DiveLog entity) {
        // A statement can be reused across entities, so clearing first resets every parameter to
        // NULL. Without this, a null field here would keep whatever an earlier entity bound in
        // that slot, because null fields are skipped below rather than bound.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, so on insert SQLite picks the next AUTOINCREMENT
        // value for _id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // float getters are widened to double for bindDouble. For example, 1.1f is bound as
        // 1.100000023841858, and getFloat in readEntity narrows it back to 1.1f, so the value
        // survives the round trip unchanged.
        stmt.bindDouble(2, entity.getAscentRate1());
        stmt.bindDouble(3, entity.getAscentRate2());
        stmt.bindDouble(4, entity.getAvgDepth());
        stmt.bindDouble(5, entity.getCns());
 
        String comments = entity.getComments();
        // Nullable fields are bound only when set; a skipped slot stays NULL from clearBindings,
        // and readEntity turns that NULL back into null.
        if (comments != null) {
            stmt.bindString(6, comments);
        }
        stmt.bindDouble(7, entity.getDeepStop());
 
        byte[] depthData = entity.getDepthData();
        if (depthData != null) {
            stmt.bindBlob(8, depthData);
        }
 
        String device = entity.getDevice();
        if (device != null) {
            stmt.bindString(9, device);
        }
        stmt.bindDouble(10, entity.getDuration());
 
        String gas = entity.getGas();
        if (gas != null) {
            stmt.bindString(11, gas);
        }
 
        String gases = entity.getGases();
        if (gases != null) {
            stmt.bindString(12, gases);
        }
        // int fields are widened to long for bindLong, so every int value fits and reads back
        // unchanged through getInt.
        stmt.bindLong(13, entity.getGfHigh());
        stmt.bindLong(14, entity.getGfLow());
 
        java.util.Date importTime = entity.getImportTime();
        if (importTime != null) {
            // A Date is stored as its millisecond value. For example, a Date whose getTime is 1500
            // is bound as 1500, and readEntity rebuilds it with new Date(1500).
            stmt.bindLong(15, importTime.getTime());
        }
        stmt.bindLong(16, entity.getLogFreq());
 
        String logId = entity.getLogId();
        if (logId != null) {
            stmt.bindString(17, logId);
        }
        stmt.bindLong(18, entity.getLogSequence());
 
        String logServerID = entity.getLogServerID();
        if (logServerID != null) {
            stmt.bindString(19, logServerID);
        }
        stmt.bindLong(20, entity.getLogVersion());
        stmt.bindDouble(21, entity.getMaxDepth());
        stmt.bindLong(22, entity.getMode());
        stmt.bindLong(23, entity.getOffset());
        stmt.bindLong(24, entity.getOtu());
 
        String photos = entity.getPhotos();
        if (photos != null) {
            stmt.bindString(25, photos);
        }
        stmt.bindLong(26, entity.getPSurface());
 
        byte[] rawData = entity.getRawData();
        if (rawData != null) {
            stmt.bindBlob(27, rawData);
        }
        stmt.bindLong(28, entity.getSaftyStop());
        stmt.bindLong(29, entity.getSalinity());
        stmt.bindLong(30, entity.getSurfaceInterval());
 
        byte[] tcHelium = entity.getTcHelium();
        if (tcHelium != null) {
            stmt.bindBlob(31, tcHelium);
        }
 
        byte[] tcNitrogen = entity.getTcNitrogen();
        if (tcNitrogen != null) {
            stmt.bindBlob(32, tcNitrogen);
        }
        stmt.bindDouble(33, entity.getTempAvg());
 
        java.util.Date timeEnterWater = entity.getTimeEnterWater();
        if (timeEnterWater != null) {
            stmt.bindLong(34, timeEnterWater.getTime());
        }
 
        java.util.Date timeLeaveWater = entity.getTimeLeaveWater();
        if (timeLeaveWater != null) {
            stmt.bindLong(35, timeLeaveWater.getTime());
        }
 
        String weather = entity.getWeather();
        if (weather != null) {
            stmt.bindString(36, weather);
        }
 
        String reserved1 = entity.getReserved1();
        if (reserved1 != null) {
            stmt.bindString(37, reserved1);
        }
 
        String reserved2 = entity.getReserved2();
        if (reserved2 != null) {
            stmt.bindString(38, reserved2);
        }
 
        String divingCenter = entity.getDivingCenter();
        if (divingCenter != null) {
            stmt.bindString(39, divingCenter);
        }
 
        String divingBuddy = entity.getDivingBuddy();
        if (divingBuddy != null) {
            stmt.bindString(40, divingBuddy);
        }
 
        String digest = entity.getDigest();
        if (digest != null) {
            stmt.bindString(41, digest);
        }
 
        java.util.Date timeOriginEnterwater = entity.getTimeOriginEnterwater();
        if (timeOriginEnterwater != null) {
            stmt.bindLong(42, timeOriginEnterwater.getTime());
        }
 
        String deviceTag = entity.getDeviceTag();
        if (deviceTag != null) {
            // Parameter 43 is the last one, so the statement must carry exactly 43 placeholders,
            // one per column in createTable.
            stmt.bindString(43, deviceTag);
        }
    }

    /**
     * Binds the same values as the DatabaseStatement overload, but against a plain Android
     * SQLiteStatement. The two bodies must stay identical, or rows written through one path would
     * differ from rows written through the other.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, DiveLog entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindDouble(2, entity.getAscentRate1());
        stmt.bindDouble(3, entity.getAscentRate2());
        stmt.bindDouble(4, entity.getAvgDepth());
        stmt.bindDouble(5, entity.getCns());
 
        String comments = entity.getComments();
        if (comments != null) {
            stmt.bindString(6, comments);
        }
        stmt.bindDouble(7, entity.getDeepStop());
 
        byte[] depthData = entity.getDepthData();
        if (depthData != null) {
            stmt.bindBlob(8, depthData);
        }
 
        String device = entity.getDevice();
        if (device != null) {
            stmt.bindString(9, device);
        }
        stmt.bindDouble(10, entity.getDuration());
 
        String gas = entity.getGas();
        if (gas != null) {
            stmt.bindString(11, gas);
        }
 
        String gases = entity.getGases();
        if (gases != null) {
            stmt.bindString(12, gases);
        }
        stmt.bindLong(13, entity.getGfHigh());
        stmt.bindLong(14, entity.getGfLow());
 
        java.util.Date importTime = entity.getImportTime();
        if (importTime != null) {
            stmt.bindLong(15, importTime.getTime());
        }
        stmt.bindLong(16, entity.getLogFreq());
 
        String logId = entity.getLogId();
        if (logId != null) {
            stmt.bindString(17, logId);
        }
        stmt.bindLong(18, entity.getLogSequence());
 
        String logServerID = entity.getLogServerID();
        if (logServerID != null) {
            stmt.bindString(19, logServerID);
        }
        stmt.bindLong(20, entity.getLogVersion());
        stmt.bindDouble(21, entity.getMaxDepth());
        stmt.bindLong(22, entity.getMode());
        stmt.bindLong(23, entity.getOffset());
        stmt.bindLong(24, entity.getOtu());
 
        String photos = entity.getPhotos();
        if (photos != null) {
            stmt.bindString(25, photos);
        }
        stmt.bindLong(26, entity.getPSurface());
 
        byte[] rawData = entity.getRawData();
        if (rawData != null) {
            stmt.bindBlob(27, rawData);
        }
        stmt.bindLong(28, entity.getSaftyStop());
        stmt.bindLong(29, entity.getSalinity());
        stmt.bindLong(30, entity.getSurfaceInterval());
 
        byte[] tcHelium = entity.getTcHelium();
        if (tcHelium != null) {
            stmt.bindBlob(31, tcHelium);
        }
 
        byte[] tcNitrogen = entity.getTcNitrogen();
        if (tcNitrogen != null) {
            stmt.bindBlob(32, tcNitrogen);
        }
        stmt.bindDouble(33, entity.getTempAvg());
 
        java.util.Date timeEnterWater = entity.getTimeEnterWater();
        if (timeEnterWater != null) {
            stmt.bindLong(34, timeEnterWater.getTime());
        }
 
        java.util.Date timeLeaveWater = entity.getTimeLeaveWater();
        if (timeLeaveWater != null) {
            stmt.bindLong(35, timeLeaveWater.getTime());
        }
 
        String weather = entity.getWeather();
        if (weather != null) {
            stmt.bindString(36, weather);
        }
 
        String reserved1 = entity.getReserved1();
        if (reserved1 != null) {
            stmt.bindString(37, reserved1);
        }
 
        String reserved2 = entity.getReserved2();
        if (reserved2 != null) {
            stmt.bindString(38, reserved2);
        }
 
        String divingCenter = entity.getDivingCenter();
        if (divingCenter != null) {
            stmt.bindString(39, divingCenter);
        }
 
        String divingBuddy = entity.getDivingBuddy();
        if (divingBuddy != null) {
            stmt.bindString(40, divingBuddy);
        }
 
        String digest = entity.getDigest();
        if (digest != null) {
            stmt.bindString(41, digest);
        }
 
        java.util.Date timeOriginEnterwater = entity.getTimeOriginEnterwater();
        if (timeOriginEnterwater != null) {
            stmt.bindLong(42, timeOriginEnterwater.getTime());
        }
 
        String deviceTag = entity.getDeviceTag();
        if (deviceTag != null) {
            stmt.bindString(43, deviceTag);
        }
    }

    /**
     * The key is the first column of the entity's block, at offset itself.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // isNull is checked first so that a NULL id comes back as null rather than as whatever
        // getLong yields for NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * Builds a new DiveLog from the current row, passing all 43 values to the constructor in
     * ordinal order. offset is the cursor index of the id column, so the entity's columns need not
     * start at 0. With offset 5, id is read at 5, comments at 10 and deviceTag at 47, which allows
     * rows that carry other columns first.
     */
    @Override
    public DiveLog readEntity(Cursor cursor, int offset) {
        // Nullable columns are checked with isNull and become null. Primitive columns are read
        // directly, because createTable declares them NOT NULL and bindValues always writes them.
        DiveLog entity = new DiveLog( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getFloat(offset + 1), // ascentRate1
            cursor.getFloat(offset + 2), // ascentRate2
            cursor.getFloat(offset + 3), // avgDepth
            cursor.getFloat(offset + 4), // cns
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // comments
            cursor.getFloat(offset + 6), // deepStop
            cursor.isNull(offset + 7) ? null : cursor.getBlob(offset + 7), // depthData
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // device
            cursor.getFloat(offset + 9), // duration
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // gas
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // gases
            cursor.getInt(offset + 12), // gfHigh
            cursor.getInt(offset + 13), // gfLow
            cursor.isNull(offset + 14) ? null : new java.util.Date(cursor.getLong(offset + 14)), // importTime
            cursor.getInt(offset + 15), // logFreq
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // logId
            cursor.getInt(offset + 17), // logSequence
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // logServerID
            cursor.getInt(offset + 19), // logVersion
            cursor.getFloat(offset + 20), // maxDepth
            cursor.getInt(offset + 21), // mode
            cursor.getInt(offset + 22), // offset
            cursor.getInt(offset + 23), // otu
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // photos
            cursor.getInt(offset + 25), // pSurface
            cursor.isNull(offset + 26) ? null : cursor.getBlob(offset + 26), // rawData
            cursor.getInt(offset + 27), // saftyStop
            cursor.getInt(offset + 28), // salinity
            cursor.getInt(offset + 29), // surfaceInterval
            cursor.isNull(offset + 30) ? null : cursor.getBlob(offset + 30), // tcHelium
            cursor.isNull(offset + 31) ? null : cursor.getBlob(offset + 31), // tcNitrogen
            cursor.getFloat(offset + 32), // tempAvg
            cursor.isNull(offset + 33) ? null : new java.util.Date(cursor.getLong(offset + 33)), // timeEnterWater
            cursor.isNull(offset + 34) ? null : new java.util.Date(cursor.getLong(offset + 34)), // timeLeaveWater
            cursor.isNull(offset + 35) ? null : cursor.getString(offset + 35), // weather
            cursor.isNull(offset + 36) ? null : cursor.getString(offset + 36), // reserved1
            cursor.isNull(offset + 37) ? null : cursor.getString(offset + 37), // reserved2
            cursor.isNull(offset + 38) ? null : cursor.getString(offset + 38), // divingCenter
            cursor.isNull(offset + 39) ? null : cursor.getString(offset + 39), // divingBuddy
            cursor.isNull(offset + 40) ? null : cursor.getString(offset + 40), // digest
            cursor.isNull(offset + 41) ? null : new java.util.Date(cursor.getLong(offset + 41)), // timeOriginEnterwater
            cursor.isNull(offset + 42) ? null : cursor.getString(offset + 42) // deviceTag
        );
        // The entity is returned without further checks; values such as gfLow, gfHigh or salinity
        // come back exactly as stored.
        return entity;
    }
     
    /**
     * Overwrites every field of an existing entity from the row instead of allocating a new one.
     * It uses the same offsets and null rules as the constructor-based readEntity and must be
     * changed along with it.
     */
    @Override
    public void readEntity(Cursor cursor, DiveLog entity, int offset) {
        // The id is taken from the row as well, so after this call the entity's key matches the
        // row it was read from.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAscentRate1(cursor.getFloat(offset + 1));
        entity.setAscentRate2(cursor.getFloat(offset + 2));
        entity.setAvgDepth(cursor.getFloat(offset + 3));
        entity.setCns(cursor.getFloat(offset + 4));
        entity.setComments(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setDeepStop(cursor.getFloat(offset + 6));
        entity.setDepthData(cursor.isNull(offset + 7) ? null : cursor.getBlob(offset + 7));
        entity.setDevice(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setDuration(cursor.getFloat(offset + 9));
        entity.setGas(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setGases(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setGfHigh(cursor.getInt(offset + 12));
        entity.setGfLow(cursor.getInt(offset + 13));
        // Same millisecond conversion as in bindValues; a NULL column clears the Date to null
        // rather than leaving the old one.
        entity.setImportTime(cursor.isNull(offset + 14) ? null : new java.util.Date(cursor.getLong(offset + 14)));
        entity.setLogFreq(cursor.getInt(offset + 15));
        entity.setLogId(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setLogSequence(cursor.getInt(offset + 17));
        entity.setLogServerID(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setLogVersion(cursor.getInt(offset + 19));
        entity.setMaxDepth(cursor.getFloat(offset + 20));
        entity.setMode(cursor.getInt(offset + 21));
        entity.setOffset(cursor.getInt(offset + 22));
        entity.setOtu(cursor.getInt(offset + 23));
        entity.setPhotos(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setPSurface(cursor.getInt(offset + 25));
        entity.setRawData(cursor.isNull(offset + 26) ? null : cursor.getBlob(offset + 26));
        entity.setSaftyStop(cursor.getInt(offset + 27));
        entity.setSalinity(cursor.getInt(offset + 28));
        entity.setSurfaceInterval(cursor.getInt(offset + 29));
        entity.setTcHelium(cursor.isNull(offset + 30) ? null : cursor.getBlob(offset + 30));
        entity.setTcNitrogen(cursor.isNull(offset + 31) ? null : cursor.getBlob(offset + 31));
        entity.setTempAvg(cursor.getFloat(offset + 32));
        entity.setTimeEnterWater(cursor.isNull(offset + 33) ? null : new java.util.Date(cursor.getLong(offset + 33)));
        entity.setTimeLeaveWater(cursor.isNull(offset + 34) ? null : new java.util.Date(cursor.getLong(offset + 34)));
        entity.setWeather(cursor.isNull(offset + 35) ? null : cursor.getString(offset + 35));
        entity.setReserved1(cursor.isNull(offset + 36) ? null : cursor.getString(offset + 36));
        entity.setReserved2(cursor.isNull(offset + 37) ? null : cursor.getString(offset + 37));
        entity.setDivingCenter(cursor.isNull(offset + 38) ? null : cursor.getString(offset + 38));
        entity.setDivingBuddy(cursor.isNull(offset + 39) ? null : cursor.getString(offset + 39));
        entity.setDigest(cursor.isNull(offset + 40) ? null : cursor.getString(offset + 40));
        entity.setTimeOriginEnterwater(cursor.isNull(offset + 41) ? null : new java.util.Date(cursor.getLong(offset + 41)));
        // Every field is assigned, nullable ones included, so no value from the entity's earlier
        // state survives this refresh.
        entity.setDeviceTag(cursor.isNull(offset + 42) ? null : cursor.getString(offset + 42));
     }
    
    /**
     * Called after an insert with the row id SQLite assigned. Storing it on the entity lets later
     * update and delete calls find the row. Because _id is an INTEGER PRIMARY KEY, the rowid and
     * the id are the same value, so an insert that got rowId 7 leaves entity.getId() equal to 7,
     * and 7 is also returned as the key.
     */
    @Override
    protected final Long updateKeyAfterInsert(DiveLog entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /**
     * Returns null for a null entity instead of throwing, and also null for an entity whose id has
     * not been set yet.
     */
    @Override
    public Long getKey(DiveLog entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Unlike getKey, this calls getId on entity directly, so callers must pass a non-null entity.
     * It returns true only once an id is set, either by the caller or by updateKeyAfterInsert.
     */
    @Override
    public boolean hasKey(DiveLog entity) {
        return entity.getId() != null;
    }

    /**
     * Returning true tells AbstractDao that DiveLog objects may be changed in place. That is what
     * lets an insert of an entity with a null id write the new id back through
     * updateKeyAfterInsert.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
