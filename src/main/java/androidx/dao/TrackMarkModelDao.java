/*
 * Maps track mark rows to and from the TRACK_MARK_MODEL table through greenDAO's AbstractDao. Each
 * mark has a database key, a parent track key, a latitude, a longitude, an optional name and a
 * time. The column order is fixed in four places: the Properties ordinals, createTable, the
 * 1-based bind indexes in bindValues, and the 0-based cursor offsets in both readEntity methods.
 * Writing goes entity to bindValues to insert, and the new row id is then written back through
 * updateKeyAfterInsert. Reading goes cursor to readEntity. A column change must be made in all of
 * these places together.
 */
package androidx.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import me.taldano.bmap.model.TrackMarkModel;

/** 
 * DAO for table "TRACK_MARK_MODEL".
*/
public class TrackMarkModelDao extends AbstractDao<TrackMarkModel, Long> {

    public static final String TABLENAME = "TRACK_MARK_MODEL";

    /**
     * Properties of entity TrackMarkModel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals are the column positions used by createTable and the cursor reads, and each one
         * is one less than the bind index. For example, Name has ordinal 4, is bound at index 5
         * and is read at offset + 4.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ParentId = new Property(1, Long.class, "parentId", false, "PARENT_ID");
        public final static Property Latitude = new Property(2, double.class, "latitude", false, "LATITUDE");
        public final static Property Longitude = new Property(3, double.class, "longitude", false, "LONGITUDE");
        public final static Property Name = new Property(4, String.class, "name", false, "NAME");
        public final static Property Time = new Property(5, long.class, "time", false, "TIME");
    }

    public TrackMarkModelDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Passes the session on to the base class along with the config.
     */
    public TrackMarkModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists, running this again on a database that already has the table does not
        // raise an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only _id, PARENT_ID and NAME may be NULL, and they match the boxed Long and String
        // fields. The NOT NULL columns hold primitives that bindValues always binds. A null id
        // lets SQLite's AUTOINCREMENT assign the key.
        db.execSQL("CREATE TABLE " + constraint + "\"TRACK_MARK_MODEL\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"PARENT_ID\" INTEGER," + // 1: parentId
                "\"LATITUDE\" REAL NOT NULL ," + // 2: latitude
                "\"LONGITUDE\" REAL NOT NULL ," + // 3: longitude
                "\"NAME\" TEXT," + // 4: name
                "\"TIME\" INTEGER NOT NULL);"); // 5: time
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TRACK_MARK_MODEL\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TrackMarkModel entity) {
        // Clearing first matters because the statement is reused. Any index skipped below for a
        // null value stays NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // The value comes from getTrackId but is stored in the PARENT_ID column. A null value
        // leaves the column NULL, which the schema allows.
        Long parentId = entity.getTrackId();
        if (parentId != null) {
            stmt.bindLong(2, parentId);
        }
 
        stmt.bindDouble(3, entity.getLatitude());
 
        stmt.bindDouble(4, entity.getLongitude());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }
 
        // TIME is NOT NULL and the getter returns a primitive, so there is no null check here.
        stmt.bindLong(6, entity.getTime());
    }

    /**
     * This overload binds the same values at the same indexes as the DatabaseStatement version
     * above, but for a raw Android SQLiteStatement. Both must change together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, TrackMarkModel entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long parentId = entity.getTrackId();
        if (parentId != null) {
            stmt.bindLong(2, parentId);
        }
 
        stmt.bindDouble(3, entity.getLatitude());
 
        stmt.bindDouble(4, entity.getLongitude());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }
 
        stmt.bindLong(6, entity.getTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is always the first column of this entity's block, so offset + 0 works even when
        // the cursor holds joined columns before it.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public TrackMarkModel readEntity(Cursor cursor, int offset) {
        // Nullable columns are checked with isNull before reading, so a NULL reads back as Java
        // null and not 0. LATITUDE, LONGITUDE and TIME are NOT NULL, so they are read directly.
        TrackMarkModel entity = new TrackMarkModel( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // parentId
            cursor.getDouble(offset + 2), // latitude
            cursor.getDouble(offset + 3), // longitude
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // name
            cursor.getLong(offset + 5) // time
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, TrackMarkModel entity, int offset) {
        // Refills an existing object in place from the same column positions that the constructing
        // readEntity uses.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTrackId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setLatitude(cursor.getDouble(offset + 2));
        entity.setLongitude(cursor.getDouble(offset + 3));
        entity.setName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTime(cursor.getLong(offset + 5));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(TrackMarkModel entity, long rowId) {
        // Stores the id SQLite assigned, so a later update or delete of this object targets the
        // new row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(TrackMarkModel entity) {
        // Returns null for a null entity or for one that has not been inserted yet.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(TrackMarkModel entity) {
        // Unlike getKey, this reads the id directly, so the entity must not be null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
