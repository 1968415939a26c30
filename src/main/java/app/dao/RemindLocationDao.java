/*
 * Stores reminder locations through the greenDAO session supplied by BaseDao. Each method returns
 * early, with null, 0 or the input, when no session is available. queryOpen returns only rows
 * whose open flag is true. updateList writes many rows in one transaction, and count3, insert3 and
 * update3 just delegate to count, insert and update.
 */
package app.dao;

import android.content.Context;

import androidx.dao.DaoSession;
import androidx.dao.RemindLocationModelDao;

import java.util.List;

import me.taldano.bmap.model.RemindLocationModel;

public class RemindLocationDao extends BaseDao implements CrudDao<RemindLocationModel>{

    public RemindLocationDao(Context context) {
        super(context);
    }

    /**
     * A null or empty list returns before a session is opened; insertInTx inserts every row in one
     * transaction.
     */
    @Override
    public void insertList(List<RemindLocationModel> list) {
        if (list == null || list.isEmpty()) {
            return;
        }

        DaoSession session = getWritableSession();
        if (session == null) {
            return;
        }
        RemindLocationModelDao dao = session.getRemindLocationModelDao();
        dao.insertInTx(list);
    }

    public long count() {
        DaoSession session = getReadableSession();
        if (session == null) {
            return 0;
        }
        RemindLocationModelDao dao = session.getRemindLocationModelDao();
        return dao.count();
    }

    /**
     * Copies the generated id onto the model so later updates target the new row. A null model is
     * returned as is, and with no session the model comes back without an id.
     */
    @Override
    public RemindLocationModel insert(RemindLocationModel model) {
        if (model != null) {
            DaoSession session = getWritableSession();
            if (session == null) {
                return model;
            }
            RemindLocationModelDao dao = session.getRemindLocationModelDao();
            Long id = dao.insert(model);
            model.setId(id);
        }
        return model;
    }

    @Override
    public void update(RemindLocationModel model) {
        DaoSession session = getWritableSession();
        if (session == null) {
            return;
        }
        RemindLocationModelDao dao = session.getRemindLocationModelDao();
        dao.update(model);
    }

    @Override
    public RemindLocationModel queryById(long id) {
        DaoSession session = getReadableSession();
        if (session == null) {
            return null;
        }
        RemindLocationModelDao dao = session.getRemindLocationModelDao();
        // Returns null when no row has this id.
        return dao.queryBuilder().where(RemindLocationModelDao.Properties.Id.eq(id)).unique();
    }

    @Override
    public List<RemindLocationModel> queryPage(int page, int pageSize) {
        DaoSession session = getReadableSession();
        if (session == null) {
            return null;
        }
        RemindLocationModelDao dao = session.getRemindLocationModelDao();
        // Ordered by id, so pages stay stable across calls: page 1 with pageSize 10 returns the
        // 11th to 20th rows by id.
        return dao.queryBuilder().limit(pageSize).offset(page * pageSize).orderAsc(RemindLocationModelDao.Properties.Id).list();
    }

    /**
     * Only reminders whose IsOpen column is true, in id order; returns null when no session is
     * available.
     */
    public List<RemindLocationModel> queryOpen() {
        DaoSession session = getReadableSession();
        if (session == null) {
            return null;
        }
        RemindLocationModelDao dao = session.getRemindLocationModelDao();
        return dao.queryBuilder().where(RemindLocationModelDao.Properties.IsOpen.eq(true)).orderAsc(RemindLocationModelDao.Properties.Id).list();
    }

    @Override
    public void clear() {
        DaoSession session = getWritableSession();
        if (session == null) {
            return;
        }
        RemindLocationModelDao dao = session.getRemindLocationModelDao();
        dao.deleteAll();
    }

    @Override
    public void deleteById(long id) {
        DaoSession session = getWritableSession();
        if (session == null) {
            return;
        }
        RemindLocationModelDao dao = session.getRemindLocationModelDao();
        dao.deleteByKey(id);
    }

    @Override
    public List<RemindLocationModel> queryAll() {
        DaoSession session = getReadableSession();
        if (session == null) {
            return null;
        }
        RemindLocationModelDao dao = session.getRemindLocationModelDao();
        return dao.queryBuilder().orderAsc(RemindLocationModelDao.Properties.Id).list();
    }

    @Override
    public void deleteList(List<RemindLocationModel> list) {
        DaoSession session = getWritableSession();
        if (session == null) {
            return;
        }
        RemindLocationModelDao dao = session.getRemindLocationModelDao();
        dao.deleteInTx(list);
    }


    /**
     * updateInTx writes all rows in one transaction. Each model must already carry its id, because
     * rows are matched by key.
     */
    public void updateList(List<RemindLocationModel> list) {
        DaoSession session = getWritableSession();
        if (session == null) {
            return;
        }
        RemindLocationModelDao dao = session.getRemindLocationModelDao();
        dao.updateInTx(list);
    }

    @Override
    public void delete(RemindLocationModel model) {
        DaoSession session = getWritableSession();
        if (session == null) {
            return;
        }
        RemindLocationModelDao dao = session.getRemindLocationModelDao();
        dao.delete(model);
    }

    /**
     * Plain delegates to count, insert and update, with the same null-session behaviour.
     */
    public long count3() {
        return count();
    }

    public RemindLocationModel insert3(RemindLocationModel model) {
        return insert(model);
    }

    public void update3(RemindLocationModel model) {
        update(model);
    }
}
