/*
 * Maps SearchHistory objects to rows of HISTORY_SEARCH_MODEL through greenDAO's AbstractDao. Each
 * row holds a key, an optional keyword and a required time, in one order shared by createTable,
 * the Properties ordinals, the bind indices and the cursor reads. The key is held in the searchId
 * field and is filled from the SQLite row id after insert.
 */
package androidx.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import app.model.SearchHistory;

/** 
 * DAO for table "HISTORY_SEARCH_MODEL".
*/
public class HistorySearchModelDao extends AbstractDao<SearchHistory, Long> {

    public static final String TABLENAME = "HISTORY_SEARCH_MODEL";

    /**
     * Properties of entity SearchHistory.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The key field is named searchId, but its column is "_id", so queries should reach it
         * through this Property rather than a column name guessed from the field.
         */
        public final static Property SearchId = new Property(0, Long.class, "searchId", true, "_id");
        public final static Property Keyword = new Property(1, String.class, "keyword", false, "KEYWORD");
        public final static Property Time = new Property(2, long.class, "time", false, "TIME");
    }

    public HistorySearchModelDao(DaoConfig config) {
        super(config);
    }
    
    public HistorySearchModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is true a repeated call does nothing; when it is false, a second call
        // fails because the table exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only TIME is NOT NULL. A null key is replaced by a fresh AUTOINCREMENT row id.
        db.execSQL("CREATE TABLE " + constraint + "\"HISTORY_SEARCH_MODEL\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: searchId
                "\"KEYWORD\" TEXT," + // 1: keyword
                "\"TIME\" INTEGER NOT NULL);"); // 2: time
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HISTORY_SEARCH_MODEL\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SearchHistory entity) {
        // Clearing matters because statements are reused: a null keyword would otherwise keep the
        // previous entity's binding.
        stmt.clearBindings();
 
        // A null searchId leaves index 1 NULL, so SQLite assigns a new key.
        Long searchId = entity.getSearchId();
        if (searchId != null) {
            stmt.bindLong(1, searchId);
        }
 
        String keyword = entity.getKeyword();
        if (keyword != null) {
            stmt.bindString(2, keyword);
        }
 
        // time is a primitive, so it is always bound, at index 3 (ordinal 2 plus one).
        stmt.bindLong(3, entity.getTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SearchHistory entity) {
        // Must match the DatabaseStatement overload index for index.
        stmt.clearBindings();
 
        Long searchId = entity.getSearchId();
        if (searchId != null) {
            stmt.bindLong(1, searchId);
        }
 
        String keyword = entity.getKeyword();
        if (keyword != null) {
            stmt.bindString(2, keyword);
        }
 
        stmt.bindLong(3, entity.getTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public SearchHistory readEntity(Cursor cursor, int offset) {
        // With offset 0, keyword comes from column 1 and time from column 2. isNull turns a NULL
        // id or keyword into Java null.
        SearchHistory entity = new SearchHistory( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // searchId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // keyword
            cursor.getLong(offset + 2) // time
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, SearchHistory entity, int offset) {
        // Refills an existing object in place from the same three columns.
        entity.setSearchId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setKeyword(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTime(cursor.getLong(offset + 2));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(SearchHistory entity, long rowId) {
        // Copies the assigned row id into searchId so the object can be updated or deleted later.
        entity.setSearchId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(SearchHistory entity) {
        // A null entity gives a null key.
        if(entity != null) {
            return entity.getSearchId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SearchHistory entity) {
        // A null searchId marks an entity that has not been inserted yet.
        return entity.getSearchId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows update and refresh through AbstractDao.
        return true;
    }

}
