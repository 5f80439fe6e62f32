/*
 * Maps DiveSite objects to rows of the DIVE_SITE table through greenDAO's AbstractDao. createTable
 * and dropTable manage the schema. The two bindValues methods copy an entity's fields into the
 * parameters of a prepared statement, and readKey and the readEntity methods copy a cursor row
 * back into an entity. The Properties ordinals, the column order in createTable, the bind indexes
 * (ordinal plus one) and the cursor offsets (offset plus ordinal) must all agree, so a new column
 * has to go in the same position in each. After an insert, updateKeyAfterInsert writes the new row
 * id back into the entity.
 */
package com.elreria.azuresphere.models;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.elreria.azuresphere.models.entity.DiveSite;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "DIVE_SITE".
 */
public class DiveSiteDao extends AbstractDao<DiveSite, Long> {

    public static final String TABLENAME = "DIVE_SITE";

    /**
     * Properties of entity DiveSite.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key, and each ordinal equals the column's position in the
         * CREATE TABLE statement, which readEntity relies on when it reads column offset plus
         * ordinal.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property SiteCode = new Property(1, String.class, "siteCode", false, "SITE_CODE");
        public final static Property SiteName = new Property(2, String.class, "siteName", false, "SITE_NAME");
        public final static Property CountryCode = new Property(3, String.class, "countryCode", false, "COUNTRY_CODE");
        public final static Property AreaCode = new Property(4, String.class, "areaCode", false, "AREA_CODE");
    }

    public DiveSiteDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement begins "CREATE TABLE IF NOT EXISTS", so running it
        // on a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Every column except _id is nullable TEXT, which matches the null checks in bindValues
        // and readEntity. AUTOINCREMENT keeps SQLite from reusing the ids of deleted rows.
        db.execSQL("CREATE TABLE " + constraint + "\"DIVE_SITE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"SITE_CODE\" TEXT," + // 1: siteCode
                "\"SITE_NAME\" TEXT," + // 2: siteName
                "\"COUNTRY_CODE\" TEXT," + // 3: countryCode
                "\"AREA_CODE\" TEXT);"); // 4: areaCode
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DIVE_SITE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DiveSite entity) {
        // Clearing first makes every parameter that is skipped below NULL. Without it, a null
        // field would keep the value bound for the previous entity on this statement.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 NULL, and SQLite then assigns the next row id on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String siteCode = entity.getSiteCode();
        if (siteCode != null) {
            stmt.bindString(2, siteCode);
        }
 
        String siteName = entity.getSiteName();
        if (siteName != null) {
            stmt.bindString(3, siteName);
        }
 
        String countryCode = entity.getCountryCode();
        if (countryCode != null) {
            stmt.bindString(4, countryCode);
        }
 
        String areaCode = entity.getAreaCode();
        if (areaCode != null) {
            stmt.bindString(5, areaCode);
        }
    }

    /**
     * Binds the same way as the DatabaseStatement overload, but on Android's own SQLiteStatement,
     * so the two must be changed together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, DiveSite entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String siteCode = entity.getSiteCode();
        if (siteCode != null) {
            stmt.bindString(2, siteCode);
        }
 
        String siteName = entity.getSiteName();
        if (siteName != null) {
            stmt.bindString(3, siteName);
        }
 
        String countryCode = entity.getCountryCode();
        if (countryCode != null) {
            stmt.bindString(4, countryCode);
        }
 
        String areaCode = entity.getAreaCode();
        if (areaCode != null) {
            stmt.bindString(5, areaCode);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key from the first of this entity's columns, and a NULL column gives a null
        // key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public DiveSite readEntity(Cursor cursor, int offset) {
        DiveSite entity = new DiveSite( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // siteCode
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // siteName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // countryCode
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // areaCode
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, DiveSite entity, int offset) {
        // Overwrites every field of an existing entity in place, so a refresh keeps the same
        // object reference.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSiteCode(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSiteName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCountryCode(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAreaCode(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(DiveSite entity, long rowId) {
        // rowId is the value SQLite assigned. Because _id is the INTEGER PRIMARY KEY, it equals
        // _id, so storing it makes the entity match its new row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(DiveSite entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DiveSite entity) {
        // Unlike getKey, this throws NullPointerException for a null entity.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
