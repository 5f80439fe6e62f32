/*
 * Maps DiveLocation entities to the DIVE_LOCATION table: an id key plus six text columns, in one
 * order shared by Properties, createTable, bindValues and readEntity. Every non-key field is a
 * nullable String, so each is bound only when non-null and read back as null from SQL NULL.
 * Inserted rows get their id from SQLite through updateKeyAfterInsert.
 */
package com.elreria.azuresphere.models;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.elreria.azuresphere.models.entity.DiveLocation;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "DIVE_LOCATION".
 */
public class DiveLocationDao extends AbstractDao<DiveLocation, Long> {

    /**
     * Must match the quoted table name used in createTable and dropTable.
     */
    public static final String TABLENAME = "DIVE_LOCATION";

    /**
     * Properties of entity DiveLocation.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 6 give the cursor offset added in readEntity, and the bind index is one
         * higher; for example, SiteName has ordinal 5 and binds at 6.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Div = new Property(1, String.class, "div", false, "DIV");
        public final static Property GeoLocation = new Property(2, String.class, "geoLocation", false, "GEO_LOCATION");
        public final static Property LocationCd = new Property(3, String.class, "locationCd", false, "LOCATION_CD");
        public final static Property ParentCd = new Property(4, String.class, "parentCd", false, "PARENT_CD");
        public final static Property SiteName = new Property(5, String.class, "siteName", false, "SITE_NAME");
        public final static Property SiteLocalName = new Property(6, String.class, "siteLocalName", false, "SITE_LOCAL_NAME");
    }

    public DiveLocationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists false, CREATE TABLE throws if DIVE_LOCATION already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // No column is NOT NULL, so every field except the key may be stored as SQL NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"DIVE_LOCATION\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"DIV\" TEXT," + // 1: div
                "\"GEO_LOCATION\" TEXT," + // 2: geoLocation
                "\"LOCATION_CD\" TEXT," + // 3: locationCd
                "\"PARENT_CD\" TEXT," + // 4: parentCd
                "\"SITE_NAME\" TEXT," + // 5: siteName
                "\"SITE_LOCAL_NAME\" TEXT);"); // 6: siteLocalName
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, the drop throws if the table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DIVE_LOCATION\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DiveLocation entity) {
        // Clearing first makes every null field below go in as SQL NULL instead of a value left
        // over from the previous entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Left unbound when null, so an insert lets SQLite pick the id.
            stmt.bindLong(1, id);
        }
 
        String div = entity.getDiv();
        if (div != null) {
            stmt.bindString(2, div);
        }
 
        String geoLocation = entity.getGeoLocation();
        if (geoLocation != null) {
            stmt.bindString(3, geoLocation);
        }
 
        String locationCd = entity.getLocationCd();
        if (locationCd != null) {
            stmt.bindString(4, locationCd);
        }
 
        String parentCd = entity.getParentCd();
        if (parentCd != null) {
            stmt.bindString(5, parentCd);
        }
 
        String siteName = entity.getSiteName();
        if (siteName != null) {
            stmt.bindString(6, siteName);
        }
 
        String siteLocalName = entity.getSiteLocalName();
        if (siteLocalName != null) {
            // siteLocalName is the last column, at bind index 7.
            stmt.bindString(7, siteLocalName);
        }
    }

    /**
     * Mirror of the DatabaseStatement overload for SQLiteStatement; the two must change together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, DiveLocation entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String div = entity.getDiv();
        if (div != null) {
            stmt.bindString(2, div);
        }
 
        String geoLocation = entity.getGeoLocation();
        if (geoLocation != null) {
            stmt.bindString(3, geoLocation);
        }
 
        String locationCd = entity.getLocationCd();
        if (locationCd != null) {
            stmt.bindString(4, locationCd);
        }
 
        String parentCd = entity.getParentCd();
        if (parentCd != null) {
            stmt.bindString(5, parentCd);
        }
 
        String siteName = entity.getSiteName();
        if (siteName != null) {
            stmt.bindString(6, siteName);
        }
 
        String siteLocalName = entity.getSiteLocalName();
        if (siteLocalName != null) {
            stmt.bindString(7, siteLocalName);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits in the first of this entity's columns, at offset.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public DiveLocation readEntity(Cursor cursor, int offset) {
        // Reads column offset plus ordinal, so with offset 0, siteName comes from column 5; a SQL
        // NULL becomes a null String.
        DiveLocation entity = new DiveLocation( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // div
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // geoLocation
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // locationCd
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // parentCd
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // siteName
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // siteLocalName
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, DiveLocation entity, int offset) {
        // Overwrites every field of the given entity, including id, from the same seven columns.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDiv(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setGeoLocation(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLocationCd(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setParentCd(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSiteName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSiteLocalName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(DiveLocation entity, long rowId) {
        // Copies SQLite's new row id into the entity so it can later be updated or deleted by key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(DiveLocation entity) {
        // Returns null for a null entity instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DiveLocation entity) {
        // Needs a non-null entity; this is true only after an id has been set, either by insert or
        // by the caller.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Allows readEntity to refresh an existing DiveLocation in place.
        return true;
    }
    
}
