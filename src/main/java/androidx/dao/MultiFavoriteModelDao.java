/*
 * Maps MultiFavoriteModel objects to rows of MULTI_FAVORITE_MODEL through greenDAO's AbstractDao.
 * Five nullable text fields sit between the key and three required numeric fields, and one order
 * links the Properties ordinals, the createTable columns, the 1-based bind indices and the 0-based
 * cursor reads. Moving or adding a column therefore means editing every one of them together. The
 * Long id is empty before insert and is set from the SQLite row id afterwards.
 */
package androidx.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import me.taldano.bmap.model.MultiFavoriteModel;

/** 
 * DAO for table "MULTI_FAVORITE_MODEL".
*/
public class MultiFavoriteModelDao extends AbstractDao<MultiFavoriteModel, Long> {

    /**
     * The name is repeated as quoted SQL in createTable and dropTable, so the three must stay in
     * step.
     */
    public static final String TABLENAME = "MULTI_FAVORITE_MODEL";

    /**
     * Properties of entity MultiFavoriteModel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property takes an ordinal, a type, a field name, a key flag and a column name. Id
         * is the only key, and its column is "_id".
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Address = new Property(2, String.class, "address", false, "ADDRESS");
        public final static Property Directory = new Property(3, String.class, "directory", false, "DIRECTORY");
        public final static Property Description = new Property(4, String.class, "description", false, "DESCRIPTION");
        public final static Property Info = new Property(5, String.class, "info", false, "INFO");
        /**
         * Latitude, Longitude and Time are primitive types backed by NOT NULL columns; the text
         * properties above them are nullable.
         */
        public final static Property Latitude = new Property(6, double.class, "latitude", false, "LATITUDE");
        public final static Property Longitude = new Property(7, double.class, "longitude", false, "LONGITUDE");
        public final static Property Time = new Property(8, long.class, "time", false, "TIME");
    }

    public MultiFavoriteModelDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * This constructor also hands the DaoSession to AbstractDao.
     */
    public MultiFavoriteModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is false, creating a table that already exists fails.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Inserting NULL into _id makes SQLite assign a new AUTOINCREMENT row id. Only the last
        // three columns reject NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"MULTI_FAVORITE_MODEL\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"ADDRESS\" TEXT," + // 2: address
                "\"DIRECTORY\" TEXT," + // 3: directory
                "\"DESCRIPTION\" TEXT," + // 4: description
                "\"INFO\" TEXT," + // 5: info
                "\"LATITUDE\" REAL NOT NULL ," + // 6: latitude
                "\"LONGITUDE\" REAL NOT NULL ," + // 7: longitude
                "\"TIME\" INTEGER NOT NULL);"); // 8: time
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // When ifExists is false, dropping a table that is absent is an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MULTI_FAVORITE_MODEL\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MultiFavoriteModel entity) {
        // Statements are reused, so the bindings are cleared first; any null text field below is
        // then NULL and not a leftover value.
        stmt.clearBindings();
 
        // An unset id leaves index 1 NULL so that SQLite creates the key.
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
 
        // directory and description take indices 4 and 5, their ordinals plus one.
        String directory = entity.getDirectory();
        if (directory != null) {
            stmt.bindString(4, directory);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(5, description);
        }
 
        String info = entity.getInfo();
        if (info != null) {
            stmt.bindString(6, info);
        }
 
        // The primitive fields are always bound: latitude at 7, longitude at 8 and time at 9.
        stmt.bindDouble(7, entity.getLatitude());
 
        stmt.bindDouble(8, entity.getLongitude());
 
        stmt.bindLong(9, entity.getTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MultiFavoriteModel entity) {
        // Mirrors the DatabaseStatement overload for the raw Android statement, so both must bind
        // identical indices.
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
 
        String directory = entity.getDirectory();
        if (directory != null) {
            stmt.bindString(4, directory);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(5, description);
        }
 
        String info = entity.getInfo();
        if (info != null) {
            stmt.bindString(6, info);
        }
 
        stmt.bindDouble(7, entity.getLatitude());
 
        stmt.bindDouble(8, entity.getLongitude());
 
        stmt.bindLong(9, entity.getTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns, at offset, and a NULL there reads as
        // null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public MultiFavoriteModel readEntity(Cursor cursor, int offset) {
        // Reads columns offset+0 through offset+8 in createTable order; with offset 2, time comes
        // from column 10. Text and id columns test isNull first, so SQL NULL becomes Java null.
        MultiFavoriteModel entity = new MultiFavoriteModel( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // address
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // directory
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // description
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // info
            cursor.getDouble(offset + 6), // latitude
            cursor.getDouble(offset + 7), // longitude
            cursor.getLong(offset + 8) // time
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, MultiFavoriteModel entity, int offset) {
        // Updates an existing object in place from the same columns rather than allocating a new
        // one.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAddress(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDirectory(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDescription(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setInfo(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setLatitude(cursor.getDouble(offset + 6));
        entity.setLongitude(cursor.getDouble(offset + 7));
        entity.setTime(cursor.getLong(offset + 8));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(MultiFavoriteModel entity, long rowId) {
        // Records the row id from the insert on the entity and returns it as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(MultiFavoriteModel entity) {
        // A null entity gives a null key.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MultiFavoriteModel entity) {
        // A null id means the entity has not been inserted yet; the entity must not be null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows update and refresh.
        return true;
    }

}
