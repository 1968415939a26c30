/*
 * Maps track summary rows to and from the TRACK_MODEL table through greenDAO's AbstractDao. There
 * are nineteen columns: a key, counters, start and end times, duration, distance, maximum speed,
 * and a name with coordinates for each end, plus a description. One order links the Properties
 * ordinals, the createTable columns, the 1-based bind indexes in both bindValues overloads and the
 * 0-based cursor offsets in both readEntity methods. Inserts bind the entity's values and then
 * take the row id SQLite assigns. Reads build a new object or refill an existing one from a cursor
 * block that starts at the given offset.
 */
package androidx.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import me.taldano.bmap.model.TrackModel;

/** 
 * DAO for table "TRACK_MODEL".
*/
public class TrackModelDao extends AbstractDao<TrackModel, Long> {

    public static final String TABLENAME = "TRACK_MODEL";

    /**
     * Properties of entity TrackModel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Every ordinal is its column's position in createTable and one less than its bind index.
         * For example, Distance has ordinal 10, is bound with bindDouble at 11 and is read at
         * offset + 10.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        /**
         * TYPE, MODE, STATUS, VERSION and CLOUD_ID are Java ints stored in INTEGER columns. They
         * are bound through bindLong and read back with getInt.
         */
        public final static Property Type = new Property(2, int.class, "type", false, "TYPE");
        public final static Property Mode = new Property(3, int.class, "mode", false, "MODE");
        public final static Property Status = new Property(4, int.class, "status", false, "STATUS");
        public final static Property Version = new Property(5, int.class, "version", false, "VERSION");
        public final static Property CloudId = new Property(6, int.class, "cloudId", false, "CLOUD_ID");
        /**
         * The property is named timeStart, but the entity accessors it pairs with in this class
         * are getStartTime and setStartTime. The column is TIME_START.
         */
        public final static Property TimeStart = new Property(7, long.class, "timeStart", false, "TIME_START");
        public final static Property EndTime = new Property(8, long.class, "endTime", false, "END_TIME");
        public final static Property Duration = new Property(9, long.class, "duration", false, "DURATION");
        public final static Property Distance = new Property(10, double.class, "distance", false, "DISTANCE");
        public final static Property MaxSpeed = new Property(11, double.class, "maxSpeed", false, "MAX_SPEED");
        public final static Property StartName = new Property(12, String.class, "startName", false, "START_NAME");
        public final static Property StartLatitude = new Property(13, double.class, "startLatitude", false, "START_LATITUDE");
        public final static Property StartLongitude = new Property(14, double.class, "startLongitude", false, "START_LONGITUDE");
        public final static Property EndName = new Property(15, String.class, "endName", false, "END_NAME");
        public final static Property EndLatitude = new Property(16, double.class, "endLatitude", false, "END_LATITUDE");
        public final static Property EndLongitude = new Property(17, double.class, "endLongitude", false, "END_LONGITUDE");
        public final static Property Description = new Property(18, String.class, "description", false, "DESCRIPTION");
    }

    public TrackModelDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Passes the session on to the base class along with the config.
     */
    public TrackModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists, running this on a database that already has the table does not raise
        // an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only _id, NAME, START_NAME, END_NAME and DESCRIPTION may be NULL, and they match the
        // boxed or String fields. Every other column is NOT NULL because it holds a primitive that
        // bindValues always binds.
        db.execSQL("CREATE TABLE " + constraint + "\"TRACK_MODEL\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"TYPE\" INTEGER NOT NULL ," + // 2: type
                "\"MODE\" INTEGER NOT NULL ," + // 3: mode
                "\"STATUS\" INTEGER NOT NULL ," + // 4: status
                "\"VERSION\" INTEGER NOT NULL ," + // 5: version
                "\"CLOUD_ID\" INTEGER NOT NULL ," + // 6: cloudId
                "\"TIME_START\" INTEGER NOT NULL ," + // 7: timeStart
                "\"END_TIME\" INTEGER NOT NULL ," + // 8: endTime
                "\"DURATION\" INTEGER NOT NULL ," + // 9: duration
                "\"DISTANCE\" REAL NOT NULL ," + // 10: distance
                "\"MAX_SPEED\" REAL NOT NULL ," + // 11: maxSpeed
                "\"START_NAME\" TEXT," + // 12: startName
                "\"START_LATITUDE\" REAL NOT NULL ," + // 13: startLatitude
                "\"START_LONGITUDE\" REAL NOT NULL ," + // 14: startLongitude
                "\"END_NAME\" TEXT," + // 15: endName
                "\"END_LATITUDE\" REAL NOT NULL ," + // 16: endLatitude
                "\"END_LONGITUDE\" REAL NOT NULL ," + // 17: endLongitude
                "\"DESCRIPTION\" TEXT);"); // 18: description
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TRACK_MODEL\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TrackModel entity) {
        // The statement is reused, so clearing comes first. Any nullable column skipped below
        // stays NULL instead of keeping the previous row's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves _id unbound, so AUTOINCREMENT assigns the next key on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        // The int getters for bind indexes 3 to 7 widen to long for bindLong, so no value is lost.
        stmt.bindLong(3, entity.getType());
 
        stmt.bindLong(4, entity.getMode());
 
        stmt.bindLong(5, entity.getStatus());
 
        stmt.bindLong(6, entity.getVersion());
 
        stmt.bindLong(7, entity.getCloudId());
 
        // The start time goes to index 8, the TIME_START column, and the end time goes to index 9,
        // END_TIME.
        stmt.bindLong(8, entity.getStartTime());
 
        stmt.bindLong(9, entity.getEndTime());
 
        stmt.bindLong(10, entity.getDuration());
 
        // Distance and maximum speed are REAL columns, bound at 11 and 12.
        stmt.bindDouble(11, entity.getDistance());
 
        stmt.bindDouble(12, entity.getMaxSpeed());
 
        // The start and end name strings are bound only when they are present. Their coordinates
        // are primitives and are always bound, so an unnamed end still stores its latitude and
        // longitude.
        String startName = entity.getStartName();
        if (startName != null) {
            stmt.bindString(13, startName);
        }
 
        stmt.bindDouble(14, entity.getStartLatitude());
 
        stmt.bindDouble(15, entity.getStartLongitude());
 
        String endName = entity.getEndName();
        if (endName != null) {
            stmt.bindString(16, endName);
        }
 
        stmt.bindDouble(17, entity.getEndLatitude());
 
        stmt.bindDouble(18, entity.getEndLongitude());
 
        // Description is the last column, index 19, and may stay NULL.
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(19, description);
        }
    }

    /**
     * This overload binds the same values at the same indexes as the DatabaseStatement version
     * above, but for Android's SQLiteStatement. A column change must be made in both.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, TrackModel entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // Name is nullable, so it is bound at 2 only when present.
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        stmt.bindLong(3, entity.getType());
 
        stmt.bindLong(4, entity.getMode());
 
        stmt.bindLong(5, entity.getStatus());
 
        stmt.bindLong(6, entity.getVersion());
 
        stmt.bindLong(7, entity.getCloudId());
 
        // TIME_START and END_TIME take the entity's start and end times at indexes 8 and 9.
        // Duration follows at 10.
        stmt.bindLong(8, entity.getStartTime());
 
        stmt.bindLong(9, entity.getEndTime());
 
        stmt.bindLong(10, entity.getDuration());
 
        stmt.bindDouble(11, entity.getDistance());
 
        stmt.bindDouble(12, entity.getMaxSpeed());
 
        // As in the other overload, start name, end name and description are skipped when null and
        // keep the NULL left by clearBindings.
        String startName = entity.getStartName();
        if (startName != null) {
            stmt.bindString(13, startName);
        }
 
        stmt.bindDouble(14, entity.getStartLatitude());
 
        stmt.bindDouble(15, entity.getStartLongitude());
 
        String endName = entity.getEndName();
        if (endName != null) {
            stmt.bindString(16, endName);
        }
 
        stmt.bindDouble(17, entity.getEndLatitude());
 
        stmt.bindDouble(18, entity.getEndLongitude());
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(19, description);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits at the first position of this entity's block. The offset lets the cursor
        // carry other columns before it.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public TrackModel readEntity(Cursor cursor, int offset) {
        // The arguments follow the table column order. The isNull checks appear only on the five
        // nullable columns, so a NULL name or description reads back as null and not as an empty
        // string. The primitive columns are read directly.
        TrackModel entity = new TrackModel( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.getInt(offset + 2), // type
            cursor.getInt(offset + 3), // mode
            cursor.getInt(offset + 4), // status
            cursor.getInt(offset + 5), // version
            cursor.getInt(offset + 6), // cloudId
            cursor.getLong(offset + 7), // timeStart
            cursor.getLong(offset + 8), // endTime
            cursor.getLong(offset + 9), // duration
            cursor.getDouble(offset + 10), // distance
            cursor.getDouble(offset + 11), // maxSpeed
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // startName
            cursor.getDouble(offset + 13), // startLatitude
            cursor.getDouble(offset + 14), // startLongitude
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // endName
            cursor.getDouble(offset + 16), // endLatitude
            cursor.getDouble(offset + 17), // endLongitude
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18) // description
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, TrackModel entity, int offset) {
        // Refills an existing object in place, using the same offsets as the constructing
        // readEntity above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setType(cursor.getInt(offset + 2));
        entity.setMode(cursor.getInt(offset + 3));
        entity.setStatus(cursor.getInt(offset + 4));
        entity.setVersion(cursor.getInt(offset + 5));
        entity.setCloudId(cursor.getInt(offset + 6));
        // Offsets 7 and 8 hold the start and end times, which go to setStartTime and setEndTime.
        entity.setStartTime(cursor.getLong(offset + 7));
        entity.setEndTime(cursor.getLong(offset + 8));
        entity.setDuration(cursor.getLong(offset + 9));
        entity.setDistance(cursor.getDouble(offset + 10));
        entity.setMaxSpeed(cursor.getDouble(offset + 11));
        // The nullable text columns at offsets 12, 15 and 18 are checked with isNull, just as in
        // the constructing read.
        entity.setStartName(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setStartLatitude(cursor.getDouble(offset + 13));
        entity.setStartLongitude(cursor.getDouble(offset + 14));
        entity.setEndName(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setEndLatitude(cursor.getDouble(offset + 16));
        entity.setEndLongitude(cursor.getDouble(offset + 17));
        entity.setDescription(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(TrackModel entity, long rowId) {
        // Stores the row id SQLite assigned, so the object now refers to its new row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(TrackModel entity) {
        // Returns null both for a null entity and for one that has no id yet.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(TrackModel entity) {
        // Reads the id directly, so unlike getKey this expects a non-null entity.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
