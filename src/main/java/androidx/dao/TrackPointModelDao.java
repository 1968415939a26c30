/*
 * Maps track point rows to and from the TRACK_POINT_MODEL table through greenDAO's AbstractDao.
 * Each row has a key, a parent track key, latitude, longitude, speed, altitude and time. The
 * Properties ordinals, the createTable columns, the bind indexes minus one and the cursor offsets
 * all follow one order. Inserts bind the entity's values and then take the row id SQLite assigns.
 * Reads either build a new object or refill an existing one from a cursor block that begins at the
 * given offset.
 */
package androidx.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import me.taldano.bmap.model.TrackPointModel;

/** 
 * DAO for table "TRACK_POINT_MODEL".
*/
public class TrackPointModelDao extends AbstractDao<TrackPointModel, Long> {

    public static final String TABLENAME = "TRACK_POINT_MODEL";

    /**
     * Properties of entity TrackPointModel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal is the column's position in the table and its cursor offset, and one less
         * than its bind index. For example, Altitude has ordinal 5, is bound at 6 and is read at
         * offset + 5.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ParentId = new Property(1, Long.class, "parentId", false, "PARENT_ID");
        public final static Property Latitude = new Property(2, double.class, "latitude", false, "LATITUDE");
        public final static Property Longitude = new Property(3, double.class, "longitude", false, "LONGITUDE");
        public final static Property Speed = new Property(4, double.class, "speed", false, "SPEED");
        public final static Property Altitude = new Property(5, double.class, "altitude", false, "ALTITUDE");
        public final static Property Time = new Property(6, long.class, "time", false, "TIME");
    }

    public TrackPointModelDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Passes the session on to the base class along with the config.
     */
    public TrackPointModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists, calling this again on an existing table does not raise an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only _id and PARENT_ID may be NULL, and they match the Long fields. SPEED and ALTITUDE
        // are NOT NULL primitives and are always written.
        db.execSQL("CREATE TABLE " + constraint + "\"TRACK_POINT_MODEL\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"PARENT_ID\" INTEGER," + // 1: parentId
                "\"LATITUDE\" REAL NOT NULL ," + // 2: latitude
                "\"LONGITUDE\" REAL NOT NULL ," + // 3: longitude
                "\"SPEED\" REAL NOT NULL ," + // 4: speed
                "\"ALTITUDE\" REAL NOT NULL ," + // 5: altitude
                "\"TIME\" INTEGER NOT NULL);"); // 6: time
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TRACK_POINT_MODEL\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TrackPointModel entity) {
        // The statement is reused, so clearing comes first. A null id or parent left unbound below
        // is stored as NULL and not as the previous row's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // The value comes from getTrackId but goes into PARENT_ID. It is left NULL when the point
        // has no parent.
        Long parentId = entity.getTrackId();
        if (parentId != null) {
            stmt.bindLong(2, parentId);
        }
 
        stmt.bindDouble(3, entity.getLatitude());
 
        stmt.bindDouble(4, entity.getLongitude());
 
        // Speed and altitude are primitive doubles, so they are bound without a null check at 5
        // and 6.
        stmt.bindDouble(5, entity.getSpeed());
 
        stmt.bindDouble(6, entity.getAltitude());
 
        stmt.bindLong(7, entity.getTime());
    }

    /**
     * This overload binds the same seven values at the same indexes as the DatabaseStatement
     * version above, but for Android's SQLiteStatement. Both overloads must change together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, TrackPointModel entity) {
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
 
        stmt.bindDouble(5, entity.getSpeed());
 
        stmt.bindDouble(6, entity.getAltitude());
 
        stmt.bindLong(7, entity.getTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is at the start of this entity's block in the cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public TrackPointModel readEntity(Cursor cursor, int offset) {
        // Only the id and the parent id are checked with isNull. The five remaining NOT NULL
        // columns are read directly in table order.
        TrackPointModel entity = new TrackPointModel( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // parentId
            cursor.getDouble(offset + 2), // latitude
            cursor.getDouble(offset + 3), // longitude
            cursor.getDouble(offset + 4), // speed
            cursor.getDouble(offset + 5), // altitude
            cursor.getLong(offset + 6) // time
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, TrackPointModel entity, int offset) {
        // Refills an existing object using the same offsets as the constructing read above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTrackId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setLatitude(cursor.getDouble(offset + 2));
        entity.setLongitude(cursor.getDouble(offset + 3));
        entity.setSpeed(cursor.getDouble(offset + 4));
        entity.setAltitude(cursor.getDouble(offset + 5));
        entity.setTime(cursor.getLong(offset + 6));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(TrackPointModel entity, long rowId) {
        // Stores the row id SQLite assigned, so the point refers to its new row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(TrackPointModel entity) {
        // Returns null for a null entity or for a point that has not been inserted yet.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(TrackPointModel entity) {
        // Reads the id directly, so unlike getKey this expects a non-null entity.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
