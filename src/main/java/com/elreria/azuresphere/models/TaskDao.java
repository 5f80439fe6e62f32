/*
 * Stores Task records in the TASK table through greenDAO. Each record holds a timestamp, a text
 * command, a raw byte payload, a text parameter and two integer counters. The Properties ordinals
 * fix one column order, shared by createTable, by the bind index in both bindValues methods
 * (ordinal plus one) and by the cursor offset in both readEntity methods (offset plus ordinal).
 * Nullable fields are skipped when null so their columns stay NULL, while the two counters are
 * always written because their columns are NOT NULL. The timestamp is stored as epoch
 * milliseconds, and each inserted task gets its row id back through updateKeyAfterInsert.
 */
package com.elreria.azuresphere.models;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.elreria.azuresphere.models.entity.Task;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "TASK".
 */
public class TaskDao extends AbstractDao<Task, Long> {

    public static final String TABLENAME = "TASK";

    /**
     * Properties of entity Task.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Timestamp = new Property(1, java.util.Date.class, "timestamp", false, "TIMESTAMP");
        public final static Property Command = new Property(2, String.class, "command", false, "COMMAND");
        /**
         * A byte[] property, stored in a BLOB column and read back as raw bytes.
         */
        public final static Property Data = new Property(3, byte[].class, "data", false, "DATA");
        public final static Property Parameter = new Property(4, String.class, "parameter", false, "PARAMETER");
        /**
         * A primitive int, so it can never be null and is bound on every write.
         */
        public final static Property Progress = new Property(5, int.class, "progress", false, "PROGRESS");
        public final static Property Total = new Property(6, int.class, "total", false, "TOTAL");
    }

    public TaskDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // DATA is a BLOB, and PROGRESS and TOTAL are the only NOT NULL columns besides the key.
        db.execSQL("CREATE TABLE " + constraint + "\"TASK\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TIMESTAMP\" INTEGER," + // 1: timestamp
                "\"COMMAND\" TEXT," + // 2: command
                "\"DATA\" BLOB," + // 3: data
                "\"PARAMETER\" TEXT," + // 4: parameter
                "\"PROGRESS\" INTEGER NOT NULL ," + // 5: progress
                "\"TOTAL\" INTEGER NOT NULL );"); // 6: total
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TASK\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Task entity) {
        // Clearing first makes each skipped nullable field store NULL rather than the value bound
        // for the previous task.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        java.util.Date timestamp = entity.getTimestamp();
        if (timestamp != null) {
            // The timestamp is stored as milliseconds since the epoch, so a Date of 60000 ms binds
            // as 60000.
            stmt.bindLong(2, timestamp.getTime());
        }
 
        String command = entity.getCommand();
        if (command != null) {
            stmt.bindString(3, command);
        }
 
        byte[] data = entity.getData();
        if (data != null) {
            // The array is bound as a blob. Only a null array is skipped, and an empty array still
            // binds a value.
            stmt.bindBlob(4, data);
        }
 
        String parameter = entity.getParameter();
        if (parameter != null) {
            stmt.bindString(5, parameter);
        }
        // Bound without a check because an int can't be null, and these fill the NOT NULL columns.
        stmt.bindLong(6, entity.getProgress());
        stmt.bindLong(7, entity.getTotal());
    }

    /**
     * Performs the same binding on Android's SQLiteStatement, so both overloads must change
     * together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Task entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        java.util.Date timestamp = entity.getTimestamp();
        if (timestamp != null) {
            stmt.bindLong(2, timestamp.getTime());
        }
 
        String command = entity.getCommand();
        if (command != null) {
            stmt.bindString(3, command);
        }
 
        byte[] data = entity.getData();
        if (data != null) {
            stmt.bindBlob(4, data);
        }
 
        String parameter = entity.getParameter();
        if (parameter != null) {
            stmt.bindString(5, parameter);
        }
        stmt.bindLong(6, entity.getProgress());
        stmt.bindLong(7, entity.getTotal());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Task readEntity(Cursor cursor, int offset) {
        // The arguments follow the column order. The blob is read as a byte array, and the two
        // counters are read without a null check because their columns are NOT NULL.
        Task entity = new Task( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : new java.util.Date(cursor.getLong(offset + 1)), // timestamp
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // command
            cursor.isNull(offset + 3) ? null : cursor.getBlob(offset + 3), // data
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // parameter
            cursor.getInt(offset + 5), // progress
            cursor.getInt(offset + 6) // total
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Task entity, int offset) {
        // Updates an existing Task in place with the row's values, replacing its data array with
        // the one read from the cursor.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTimestamp(cursor.isNull(offset + 1) ? null : new java.util.Date(cursor.getLong(offset + 1)));
        entity.setCommand(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setData(cursor.isNull(offset + 3) ? null : cursor.getBlob(offset + 3));
        entity.setParameter(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setProgress(cursor.getInt(offset + 5));
        entity.setTotal(cursor.getInt(offset + 6));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Task entity, long rowId) {
        // Copies the row id SQLite assigned into the entity, which equals _id because _id is the
        // INTEGER PRIMARY KEY.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Task entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Task entity) {
        // Throws NullPointerException on a null entity, unlike getKey.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
