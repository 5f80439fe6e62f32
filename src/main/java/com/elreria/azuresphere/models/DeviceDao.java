/*
 * Maps Device entities to the DEVICE table for greenDAO. The Properties ordinals, the CREATE TABLE
 * column order, the bind indexes and the cursor offsets all follow the same eleven-column order.
 * Writes go through bindValues, which binds each non-null field at its ordinal plus one. Reads go
 * through readEntity, which reads column offset plus ordinal and turns SQL NULL back into null.
 * After an insert, updateKeyAfterInsert copies the new row id into the entity.
 */
package com.elreria.azuresphere.models;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.elreria.azuresphere.models.entity.Device;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "DEVICE".
 */
public class DeviceDao extends AbstractDao<Device, Long> {

    /**
     * Must match the quoted table name used in createTable and dropTable.
     */
    public static final String TABLENAME = "DEVICE";

    /**
     * Properties of entity Device.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property's first argument is its column ordinal, used as offset + ordinal in
         * readEntity and as ordinal + 1 in bindValues; adding a column means updating Properties,
         * createTable, both bindValues and both readEntity methods in the same order.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Ssid = new Property(1, String.class, "ssid", false, "SSID");
        public final static Property PhAddress = new Property(2, String.class, "phAddress", false, "PH_ADDRESS");
        public final static Property Type = new Property(3, String.class, "type", false, "TYPE");
        public final static Property SerialNumber = new Property(4, String.class, "serialNumber", false, "SERIAL_NUMBER");
        public final static Property Version = new Property(5, String.class, "version", false, "VERSION");
        /**
         * Primitive boolean, so the column is NOT NULL and holds 0 or 1.
         */
        public final static Property DefaultDevice = new Property(6, boolean.class, "defaultDevice", false, "DEFAULT_DEVICE");
        /**
         * Dates are stored as milliseconds since the epoch in an INTEGER column.
         */
        public final static Property TimeCreate = new Property(7, java.util.Date.class, "timeCreate", false, "TIME_CREATE");
        public final static Property UpdateDatetime = new Property(8, java.util.Date.class, "updateDatetime", false, "UPDATE_DATETIME");
        public final static Property DeviceName = new Property(9, String.class, "deviceName", false, "DEVICE_NAME");
        public final static Property DeviceTag = new Property(10, String.class, "deviceTag", false, "DEVICE_TAG");
    }

    public DeviceDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The trailing space keeps the SQL valid when the clause is spliced in, giving CREATE
        // TABLE IF NOT EXISTS "DEVICE".
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT makes SQLite never reuse the id of a deleted row.
        db.execSQL("CREATE TABLE " + constraint + "\"DEVICE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"SSID\" TEXT," + // 1: ssid
                "\"PH_ADDRESS\" TEXT," + // 2: phAddress
                "\"TYPE\" TEXT," + // 3: type
                "\"SERIAL_NUMBER\" TEXT," + // 4: serialNumber
                "\"VERSION\" TEXT," + // 5: version
                "\"DEFAULT_DEVICE\" INTEGER NOT NULL ," + // 6: defaultDevice
                "\"TIME_CREATE\" INTEGER," + // 7: timeCreate
                "\"UPDATE_DATETIME\" INTEGER," + // 8: updateDatetime
                "\"DEVICE_NAME\" TEXT," + // 9: deviceName
                "\"DEVICE_TAG\" TEXT);"); // 10: deviceTag
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // For example, ifExists true gives DROP TABLE IF EXISTS "DEVICE", which does nothing when
        // the table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DEVICE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Device entity) {
        // Cleared first because statements are reused; any field left unbound below because it is
        // null is then written as SQL NULL, not as a previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves parameter 1 unbound, so on insert SQLite assigns the next row id.
            stmt.bindLong(1, id);
        }
 
        String ssid = entity.getSsid();
        if (ssid != null) {
            stmt.bindString(2, ssid);
        }
 
        String phAddress = entity.getPhAddress();
        if (phAddress != null) {
            stmt.bindString(3, phAddress);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(4, type);
        }
 
        String serialNumber = entity.getSerialNumber();
        if (serialNumber != null) {
            stmt.bindString(5, serialNumber);
        }
 
        String version = entity.getVersion();
        if (version != null) {
            stmt.bindString(6, version);
        }
        // Always bound because the field is primitive: true becomes 1 and false becomes 0.
        stmt.bindLong(7, entity.getDefaultDevice() ? 1L: 0L);
 
        java.util.Date timeCreate = entity.getTimeCreate();
        if (timeCreate != null) {
            // For example, a Date one second after the epoch is stored as 1000.
            stmt.bindLong(8, timeCreate.getTime());
        }
 
        java.util.Date updateDatetime = entity.getUpdateDatetime();
        if (updateDatetime != null) {
            stmt.bindLong(9, updateDatetime.getTime());
        }
 
        String deviceName = entity.getDeviceName();
        if (deviceName != null) {
            stmt.bindString(10, deviceName);
        }
 
        String deviceTag = entity.getDeviceTag();
        if (deviceTag != null) {
            stmt.bindString(11, deviceTag);
        }
    }

    /**
     * Same bindings as the DatabaseStatement overload, but for the platform SQLiteStatement; a
     * column change must be made in both.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Device entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String ssid = entity.getSsid();
        if (ssid != null) {
            stmt.bindString(2, ssid);
        }
 
        String phAddress = entity.getPhAddress();
        if (phAddress != null) {
            stmt.bindString(3, phAddress);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(4, type);
        }
 
        String serialNumber = entity.getSerialNumber();
        if (serialNumber != null) {
            stmt.bindString(5, serialNumber);
        }
 
        String version = entity.getVersion();
        if (version != null) {
            stmt.bindString(6, version);
        }
        stmt.bindLong(7, entity.getDefaultDevice() ? 1L: 0L);
 
        java.util.Date timeCreate = entity.getTimeCreate();
        if (timeCreate != null) {
            stmt.bindLong(8, timeCreate.getTime());
        }
 
        java.util.Date updateDatetime = entity.getUpdateDatetime();
        if (updateDatetime != null) {
            stmt.bindLong(9, updateDatetime.getTime());
        }
 
        String deviceName = entity.getDeviceName();
        if (deviceName != null) {
            stmt.bindString(10, deviceName);
        }
 
        String deviceTag = entity.getDeviceTag();
        if (deviceTag != null) {
            stmt.bindString(11, deviceTag);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row, so the key sits at offset
        // itself.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Device readEntity(Cursor cursor, int offset) {
        // Columns are read at offset plus ordinal, so with offset 3, defaultDevice comes from
        // cursor column 9; that column is read without a null check, matching its NOT NULL
        // definition, and any nonzero value counts as true.
        Device entity = new Device( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // ssid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // phAddress
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // type
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // serialNumber
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // version
            cursor.getShort(offset + 6) != 0, // defaultDevice
            cursor.isNull(offset + 7) ? null : new java.util.Date(cursor.getLong(offset + 7)), // timeCreate
            cursor.isNull(offset + 8) ? null : new java.util.Date(cursor.getLong(offset + 8)), // updateDatetime
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // deviceName
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10) // deviceTag
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Device entity, int offset) {
        // Refreshes an existing entity in place from the same columns as the constructor form,
        // replacing every field including id.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSsid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPhAddress(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setType(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSerialNumber(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setVersion(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setDefaultDevice(cursor.getShort(offset + 6) != 0);
        entity.setTimeCreate(cursor.isNull(offset + 7) ? null : new java.util.Date(cursor.getLong(offset + 7)));
        entity.setUpdateDatetime(cursor.isNull(offset + 8) ? null : new java.util.Date(cursor.getLong(offset + 8)));
        entity.setDeviceName(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setDeviceTag(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Device entity, long rowId) {
        // rowId is the id SQLite gave the inserted row; storing it lets later updates and deletes
        // find that row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Device entity) {
        // Null-safe: a null entity gives a null key.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Device entity) {
        // Unlike getKey, this requires a non-null entity; a Device not yet inserted has a null id
        // and reports no key.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // True tells greenDAO that Device objects may be changed in place, as readEntity(cursor,
        // entity, offset) and updateKeyAfterInsert do.
        return true;
    }
    
}
