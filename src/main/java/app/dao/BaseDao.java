/*
 * Subclasses get a session from getWritableSession or getReadableSession, and both return the same
 * shared DaoSession from openSession, so "readable" carries no restriction. The static helper and
 * session are read and replaced only while the class lock is held.
 */
package app.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import androidx.dao.DaoMaster;
import androidx.dao.DaoSession;

import org.greenrobot.greendao.database.Database;

/**
 * 数据库访问的基类：整个进程共用一个数据库连接和一个 DaoSession，第一次使用时打开
 * （应用启动时由 FavoriteCounter.init() 打开）。连接被关闭后，下一次使用时重新打开。
 */
public abstract class BaseDao {
    private static final String DB_NAME = "bmap.db";

    private static Context appContext;
    private static DaoMaster.DevOpenHelper openHelper;
    private static DaoSession daoSession;

    private final Context context;

    public BaseDao(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    protected DaoSession getWritableSession() {
        return openSession();
    }

    protected DaoSession getReadableSession() {
        return openSession();
    }

    private DaoSession openSession() {
        // With no context there is no session; the subclasses check for null and return early.
        if (context == null) {
            return null;
        }
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        synchronized (BaseDao.class) {
            // A different application context replaces the helper and drops the session, so the
            // next step builds a session on the new helper.
            if (openHelper == null || appContext != app) {
                appContext = app;
                openHelper = new DaoMaster.DevOpenHelper(app, DB_NAME);
                daoSession = null;
            }
            // isOpen counts any raw database that is not an SQLiteDatabase as open, so only a
            // closed SQLiteDatabase leads to a new session.
            if (daoSession == null || !isOpen(daoSession.getDatabase())) {
                daoSession = new DaoMaster(openHelper.getWritableDb()).newSession();
            }
            return daoSession;
        }
    }

    private static boolean isOpen(Database db) {
        Object raw = db.getRawDatabase();
        return !(raw instanceof SQLiteDatabase) || ((SQLiteDatabase) raw).isOpen();
    }
}
