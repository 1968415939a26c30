/*
 * Maps RemindLocationModel objects to rows of REMIND_LOCATION_MODEL through greenDAO's
 * AbstractDao. A row holds a key, an optional name and address, coordinates, an int range and an
 * open flag. The flag is stored as INTEGER 1 or 0 and turned back into a boolean on read. One
 * column order, id through isOpen, links the Properties, createTable, the bind indices and the
 * cursor reads.
 */
package androidx.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import me.taldano.bmap.model.RemindLocationModel;

/** 
 * DAO for table "REMIND_LOCATION_MODEL".
*/
public class RemindLocationModelDao extends AbstractDao<RemindLocationModel, Long> {

    public static final String TABLENAME = "REMIND_LOCATION_MODEL";

    /**
     * Properties of entity RemindLocationModel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property takes an ordinal, a type, a field name, a key flag and a column name. Only
         * Id is a key, and its column is "_id".
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Address = new Property(2, String.class, "address", false, "ADDRESS");
        public final static Property Latitude = new Property(3, double.class, "latitude", false, "LATITUDE");
        public final static Property Longitude = new Property(4, double.class, "longitude", false, "LONGITUDE");
        public final static Property Range = new Property(5, int.class, "range", false, "RANGE");
        /**
         * IsOpen is declared as boolean, but SQLite has no boolean type, so its column is INTEGER.
         */
        public final static Property IsOpen = new Property(6, boolean.class, "isOpen", false, "IS_OPEN");
    }

    public RemindLocationModelDao(DaoConfig config) {
        super(config);
    }
    
    public RemindLocationModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is false, a second call fails because the table exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // A NULL _id on insert gets a new AUTOINCREMENT row id. Everything from LATITUDE onwards
        // is NOT NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"REMIND_LOCATION_MODEL\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"ADDRESS\" TEXT," + // 2: address
                "\"LATITUDE\" REAL NOT NULL ," + // 3: latitude
                "\"LONGITUDE\" REAL NOT NULL ," + // 4: longitude
                "\"RANGE\" INTEGER NOT NULL ," + // 5: range
                "\"IS_OPEN\" INTEGER NOT NULL);"); // 6: isOpen
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // When ifExists is false, dropping a table that is absent raises an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"REMIND_LOCATION_MODEL\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, RemindLocationModel entity) {
        // Clearing stops a reused statement from keeping the last entity's name or address when
        // this one has null.
        stmt.clearBindings();
 
        // A null id leaves index 1 NULL, so SQLite assigns the key.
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
 
        stmt.bindDouble(4, entity.getLatitude());
 
        stmt.bindDouble(5, entity.getLongitude());
 
        // range is bound as a long at index 6; an int always fits.
        stmt.bindLong(6, entity.getRange());
 
        // true is written as 1 and false as 0.
        stmt.bindLong(7, entity.isOpen() ? 1L: 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, RemindLocationModel entity) {
        // Must match the DatabaseStatement overload index for index.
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
 
        stmt.bindDouble(4, entity.getLatitude());
 
        stmt.bindDouble(5, entity.getLongitude());
 
        stmt.bindLong(6, entity.getRange());
 
        stmt.bindLong(7, entity.isOpen() ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is read from the first column of this entity, at offset, and NULL gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public RemindLocationModel readEntity(Cursor cursor, int offset) {
        // Reads columns offset+0 to offset+6. The flag reads true for any nonzero stored value, so
        // 1 and 5 both give true and 0 gives false.
        RemindLocationModel entity = new RemindLocationModel( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // address
            cursor.getDouble(offset + 3), // latitude
            cursor.getDouble(offset + 4), // longitude
            cursor.getInt(offset + 5), // range
            cursor.getShort(offset + 6) != 0 // isOpen
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, RemindLocationModel entity, int offset) {
        // Refills an existing object in place from the same columns, with the same nonzero test
        // for the flag.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAddress(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLatitude(cursor.getDouble(offset + 3));
        entity.setLongitude(cursor.getDouble(offset + 4));
        entity.setRange(cursor.getInt(offset + 5));
        entity.setOpen(cursor.getShort(offset + 6) != 0);
     }
    
    @Override
    protected final Long updateKeyAfterInsert(RemindLocationModel entity, long rowId) {
        // Copies the row id SQLite assigned on insert into the entity and returns it as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(RemindLocationModel entity) {
        // A null entity gives a null key.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(RemindLocationModel entity) {
        // A null id marks an entity that has not been inserted yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows update and refresh through AbstractDao.
        return true;
    }

}
