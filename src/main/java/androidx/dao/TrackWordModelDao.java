/*
 * Maps track word rows to and from the TRACK_WORD_MODEL table through greenDAO's AbstractDao. Each
 * row has a key, a parent track key, latitude, longitude, time and optional text. The Properties
 * ordinals, the createTable columns, the bind indexes minus one and the cursor offsets share one
 * column order. Inserts bind the entity and then store the row id SQLite assigns. Reads either
 * build a new object or refill an existing one. Unlike the mark table, TIME comes before the text
 * column here, so those positions must not be copied between the two.
 */
package androidx.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import me.taldano.bmap.model.TrackWordModel;

/** 
 * DAO for table "TRACK_WORD_MODEL".
*/
public class TrackWordModelDao extends AbstractDao<TrackWordModel, Long> {

    public static final String TABLENAME = "TRACK_WORD_MODEL";

    /**
     * Properties of entity TrackWordModel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal is the column's table position and its cursor offset, and one less than its
         * bind index. For example, Text has ordinal 5, is bound at 6 and is read at offset + 5.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ParentId = new Property(1, Long.class, "parentId", false, "PARENT_ID");
        public final static Property Latitude = new Property(2, double.class, "latitude", false, "LATITUDE");
        public final static Property Longitude = new Property(3, double.class, "longitude", false, "LONGITUDE");
        public final static Property Time = new Property(4, long.class, "time", false, "TIME");
        public final static Property Text = new Property(5, String.class, "text", false, "TEXT");
    }

    public TrackWordModelDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Passes the session on to the base class along with the config.
     */
    public TrackWordModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists, running this on an existing table does not raise an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id, PARENT_ID and TEXT may be NULL, and they match the Long and String fields. The
        // coordinates and time are NOT NULL primitives.
        db.execSQL("CREATE TABLE " + constraint + "\"TRACK_WORD_MODEL\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"PARENT_ID\" INTEGER," + // 1: parentId
                "\"LATITUDE\" REAL NOT NULL ," + // 2: latitude
                "\"LONGITUDE\" REAL NOT NULL ," + // 3: longitude
                "\"TIME\" INTEGER NOT NULL ," + // 4: time
                "\"TEXT\" TEXT);"); // 5: text
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TRACK_WORD_MODEL\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TrackWordModel entity) {
        // The statement is reused, so clearing comes first. Nullable values skipped below are
        // stored as NULL and not as leftovers from the previous row.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // The value comes from getTrackId but is stored in PARENT_ID. It stays NULL when absent.
        Long parentId = entity.getTrackId();
        if (parentId != null) {
            stmt.bindLong(2, parentId);
        }
 
        stmt.bindDouble(3, entity.getLatitude());
 
        stmt.bindDouble(4, entity.getLongitude());
 
        stmt.bindLong(5, entity.getTime());
 
        // Text is the last column, bound at 6 only when present.
        String text = entity.getText();
        if (text != null) {
            stmt.bindString(6, text);
        }
    }

    /**
     * This overload binds the same values at the same indexes as the DatabaseStatement version,
     * but for Android's SQLiteStatement. Both must be kept in step.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, TrackWordModel entity) {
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
 
        stmt.bindLong(5, entity.getTime());
 
        String text = entity.getText();
        if (text != null) {
            stmt.bindString(6, text);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of this entity's block, wherever the offset places that
        // block.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public TrackWordModel readEntity(Cursor cursor, int offset) {
        // The isNull checks appear only on the id, the parent and the text. A NULL text therefore
        // reads back as null, while the coordinates and time are read directly.
        TrackWordModel entity = new TrackWordModel( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // parentId
            cursor.getDouble(offset + 2), // latitude
            cursor.getDouble(offset + 3), // longitude
            cursor.getLong(offset + 4), // time
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // text
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, TrackWordModel entity, int offset) {
        // Refills an existing object from the same offsets as the constructing read.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTrackId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setLatitude(cursor.getDouble(offset + 2));
        entity.setLongitude(cursor.getDouble(offset + 3));
        entity.setTime(cursor.getLong(offset + 4));
        entity.setText(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(TrackWordModel entity, long rowId) {
        // Stores the row id SQLite assigned, so the object now refers to its new row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(TrackWordModel entity) {
        // Returns null for a null entity or for one that has no id yet.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(TrackWordModel entity) {
        // Reads the id directly, so unlike getKey this needs a non-null entity.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
