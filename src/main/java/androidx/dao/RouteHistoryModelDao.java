/*
 * Maps RouteHistoryModel objects, each a start and an end point, to rows of ROUTE_HISTORY_MODEL
 * through greenDAO's AbstractDao. Each point is a nullable name followed by a latitude and a
 * longitude, so text and numeric columns alternate instead of being grouped. That interleaved
 * order is shared by the Properties ordinals, createTable, the bind indices and the cursor reads,
 * and a slip in any one would swap start and end values. The Long id is assigned from the SQLite
 * row id on insert.
 */
package androidx.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import app.model.RouteHistoryModel;

/** 
 * DAO for table "ROUTE_HISTORY_MODEL".
*/
public class RouteHistoryModelDao extends AbstractDao<RouteHistoryModel, Long> {

    /**
     * The same name is spelled out in quoted SQL in createTable and dropTable.
     */
    public static final String TABLENAME = "ROUTE_HISTORY_MODEL";

    /**
     * Properties of entity RouteHistoryModel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property takes an ordinal, a type, a field name, a key flag and a column name. Id
         * is the only key, and its column is "_id".
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property StartName = new Property(1, String.class, "startName", false, "START_NAME");
        /**
         * The four coordinates are primitive doubles backed by NOT NULL columns; only the two
         * names can be null.
         */
        public final static Property StartLatitude = new Property(2, double.class, "startLatitude", false, "START_LATITUDE");
        public final static Property StartLongitude = new Property(3, double.class, "startLongitude", false, "START_LONGITUDE");
        public final static Property EndName = new Property(4, String.class, "endName", false, "END_NAME");
        public final static Property EndLatitude = new Property(5, double.class, "endLatitude", false, "END_LATITUDE");
        public final static Property EndLongitude = new Property(6, double.class, "endLongitude", false, "END_LONGITUDE");
    }

    public RouteHistoryModelDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * This constructor also passes the DaoSession to AbstractDao.
     */
    public RouteHistoryModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is false, creating a table that already exists fails.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column positions 1 to 3 describe the start point and 4 to 6 the end point. A NULL _id
        // gets a new AUTOINCREMENT row id.
        db.execSQL("CREATE TABLE " + constraint + "\"ROUTE_HISTORY_MODEL\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"START_NAME\" TEXT," + // 1: startName
                "\"START_LATITUDE\" REAL NOT NULL ," + // 2: startLatitude
                "\"START_LONGITUDE\" REAL NOT NULL ," + // 3: startLongitude
                "\"END_NAME\" TEXT," + // 4: endName
                "\"END_LATITUDE\" REAL NOT NULL ," + // 5: endLatitude
                "\"END_LONGITUDE\" REAL NOT NULL);"); // 6: endLongitude
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // When ifExists is false, dropping a table that is absent raises an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ROUTE_HISTORY_MODEL\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, RouteHistoryModel entity) {
        // Clearing first makes a null startName or endName become NULL instead of the value left
        // from the previous entity on this reused statement.
        stmt.clearBindings();
 
        // An unset id leaves index 1 NULL so that SQLite assigns the key.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String startName = entity.getStartName();
        if (startName != null) {
            stmt.bindString(2, startName);
        }
 
        // The start coordinates go to indices 3 and 4, straight after startName at index 2.
        stmt.bindDouble(3, entity.getStartLatitude());
 
        stmt.bindDouble(4, entity.getStartLongitude());
 
        // endName is at index 5, between the two coordinate pairs, following its ordinal 4 plus
        // one.
        String endName = entity.getEndName();
        if (endName != null) {
            stmt.bindString(5, endName);
        }
 
        // The end coordinates are always bound, at indices 6 and 7.
        stmt.bindDouble(6, entity.getEndLatitude());
 
        stmt.bindDouble(7, entity.getEndLongitude());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, RouteHistoryModel entity) {
        // Mirrors the DatabaseStatement overload on the raw Android statement, and the two must
        // bind identical indices.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String startName = entity.getStartName();
        if (startName != null) {
            stmt.bindString(2, startName);
        }
 
        stmt.bindDouble(3, entity.getStartLatitude());
 
        stmt.bindDouble(4, entity.getStartLongitude());
 
        String endName = entity.getEndName();
        if (endName != null) {
            stmt.bindString(5, endName);
        }
 
        stmt.bindDouble(6, entity.getEndLatitude());
 
        stmt.bindDouble(7, entity.getEndLongitude());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is read from the entity's first column, at offset, and NULL gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public RouteHistoryModel readEntity(Cursor cursor, int offset) {
        // Reads offset+0 to offset+6 in the interleaved order; with offset 0, endName comes from
        // column 4 and endLatitude from column 5. The names test isNull, so SQL NULL becomes Java
        // null.
        RouteHistoryModel entity = new RouteHistoryModel( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // startName
            cursor.getDouble(offset + 2), // startLatitude
            cursor.getDouble(offset + 3), // startLongitude
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // endName
            cursor.getDouble(offset + 5), // endLatitude
            cursor.getDouble(offset + 6) // endLongitude
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, RouteHistoryModel entity, int offset) {
        // Refills an existing object in place from the same columns.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setStartName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setStartLatitude(cursor.getDouble(offset + 2));
        entity.setStartLongitude(cursor.getDouble(offset + 3));
        entity.setEndName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setEndLatitude(cursor.getDouble(offset + 5));
        entity.setEndLongitude(cursor.getDouble(offset + 6));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(RouteHistoryModel entity, long rowId) {
        // Stores the row id from the insert on the entity and returns it as the key, so later
        // updates and deletes find this row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(RouteHistoryModel entity) {
        // A null entity gives a null key.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(RouteHistoryModel entity) {
        // A null id marks an entity that has not been inserted yet; the entity must not be null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets AbstractDao update and refresh these entities.
        return true;
    }

}
