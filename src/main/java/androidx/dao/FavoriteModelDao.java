/*
 * Maps FavoriteModel objects to rows of the FAVORITE_MODEL SQLite table for greenDAO's
 * AbstractDao, which calls these overrides to insert, update, load and delete entities. One column
 * order runs from id through time, and four places must follow it: the Properties ordinals, the
 * column list in createTable, the 1-based bind indices in both bindValues overloads, and the
 * 0-based cursor reads in both readEntity methods. A column that is added or moved must change in
 * all four. The Long id is the key: it is unset before insert and then filled from the SQLite row
 * id.
 */
package androidx.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import me.taldano.bmap.model.FavoriteModel;

/** 
 * DAO for table "FAVORITE_MODEL".
*/
public class FavoriteModelDao extends AbstractDao<FavoriteModel, Long> {

    /**
     * The same name also appears as quoted SQL in createTable and dropTable, so a rename must
     * change all three.
     */
    public static final String TABLENAME = "FAVORITE_MODEL";

    /**
     * Properties of entity FavoriteModel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property takes an ordinal, a Java type, a field name, a primary-key flag and a
         * column name. Only Id is flagged as the key, and its column is "_id" rather than the
         * upper-case field name. Each ordinal equals the column's position in createTable.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Address = new Property(2, String.class, "address", false, "ADDRESS");
        public final static Property City = new Property(3, String.class, "city", false, "CITY");
        public final static Property Info = new Property(4, String.class, "info", false, "INFO");
        public final static Property Dir = new Property(5, String.class, "dir", false, "DIR");
        /**
         * Latitude through Time use primitive types, so they can never hold null, which matches
         * their NOT NULL columns.
         */
        public final static Property Latitude = new Property(6, double.class, "latitude", false, "LATITUDE");
        public final static Property Longitude = new Property(7, double.class, "longitude", false, "LONGITUDE");
        public final static Property StarColor = new Property(8, int.class, "starColor", false, "STAR_COLOR");
        public final static Property ServerId = new Property(9, long.class, "serverId", false, "SERVER_ID");
        public final static Property Time = new Property(10, long.class, "time", false, "TIME");
    }

    public FavoriteModelDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Passes the DaoSession to AbstractDao; the other constructor leaves it out.
     */
    public FavoriteModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is true the SQL reads "CREATE TABLE IF NOT EXISTS", so a repeated call
        // does nothing. When it is false, a second call fails because the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Because _id is INTEGER PRIMARY KEY AUTOINCREMENT, inserting NULL there makes SQLite
        // assign a row id larger than any this table has used. The five text columns accept NULL,
        // and the five primitive-backed columns do not.
        db.execSQL("CREATE TABLE " + constraint + "\"FAVORITE_MODEL\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"ADDRESS\" TEXT," + // 2: address
                "\"CITY\" TEXT," + // 3: city
                "\"INFO\" TEXT," + // 4: info
                "\"DIR\" TEXT," + // 5: dir
                "\"LATITUDE\" REAL NOT NULL ," + // 6: latitude
                "\"LONGITUDE\" REAL NOT NULL ," + // 7: longitude
                "\"STAR_COLOR\" INTEGER NOT NULL ," + // 8: starColor
                "\"SERVER_ID\" INTEGER NOT NULL ," + // 9: serverId
                "\"TIME\" INTEGER NOT NULL);"); // 10: time
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // When ifExists is false, dropping a table that is absent raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FAVORITE_MODEL\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, FavoriteModel entity) {
        // Statements are reused across entities, so clearing first makes any field left unbound
        // below become NULL instead of the previous entity's value.
        stmt.clearBindings();
 
        // A null id stays unbound, so index 1 is NULL and SQLite chooses the key. An id that is
        // set is written as given.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(3, address);
        }
 
        String city = entity.getCity();
        if (city != null) {
            stmt.bindString(4, city);
        }
 
        String info = entity.getInfo();
        if (info != null) {
            stmt.bindString(5, info);
        }
 
        String dir = entity.getDir();
        if (dir != null) {
            stmt.bindString(6, dir);
        }
 
        // Each bind index is the property ordinal plus one, so latitude (ordinal 6) binds to index
        // 7. Primitive getters cannot return null, so these values are bound without a check.
        stmt.bindDouble(7, entity.getLatitude());
 
        stmt.bindDouble(8, entity.getLongitude());
 
        stmt.bindLong(9, entity.getStarColor());
 
        stmt.bindLong(10, entity.getServerId());
 
        stmt.bindLong(11, entity.getTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, FavoriteModel entity) {
        // Makes the same bindings as the DatabaseStatement overload, but on the raw Android
        // statement; the two must match index for index.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(3, address);
        }
 
        String city = entity.getCity();
        if (city != null) {
            stmt.bindString(4, city);
        }
 
        String info = entity.getInfo();
        if (info != null) {
            stmt.bindString(5, info);
        }
 
        String dir = entity.getDir();
        if (dir != null) {
            stmt.bindString(6, dir);
        }
 
        stmt.bindDouble(7, entity.getLatitude());
 
        stmt.bindDouble(8, entity.getLongitude());
 
        stmt.bindLong(9, entity.getStarColor());
 
        stmt.bindLong(10, entity.getServerId());
 
        stmt.bindLong(11, entity.getTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row, so the key is always the
        // first of them. A NULL column gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public FavoriteModel readEntity(Cursor cursor, int offset) {
        // Reads columns offset+0 to offset+10 in createTable order; with offset 3, latitude comes
        // from cursor column 9. The id and text columns test isNull so that SQL NULL becomes Java
        // null.
        FavoriteModel entity = new FavoriteModel( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // address
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // city
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // info
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // dir
            cursor.getDouble(offset + 6), // latitude
            cursor.getDouble(offset + 7), // longitude
            cursor.getInt(offset + 8), // starColor
            cursor.getLong(offset + 9), // serverId
            cursor.getLong(offset + 10) // time
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, FavoriteModel entity, int offset) {
        // Overwrites every field of an existing object in place from the same columns, instead of
        // building a new one.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAddress(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCity(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setInfo(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDir(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setLatitude(cursor.getDouble(offset + 6));
        entity.setLongitude(cursor.getDouble(offset + 7));
        entity.setStarColor(cursor.getInt(offset + 8));
        entity.setServerId(cursor.getLong(offset + 9));
        entity.setTime(cursor.getLong(offset + 10));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(FavoriteModel entity, long rowId) {
        // Stores the row id that SQLite assigned on insert in the entity and returns it as the
        // key, so a later update or delete of the same object finds its row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(FavoriteModel entity) {
        // A null entity gives a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(FavoriteModel entity) {
        // An entity whose id is null counts as not yet stored. The entity itself must not be null
        // here.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets AbstractDao run update and refresh on these entities.
        return true;
    }

}
