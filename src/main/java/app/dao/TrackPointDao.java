/*
 * Stores track points through the greenDAO session supplied by BaseDao, with the same early return
 * whenever no session is available. Points link to their track through a parent id.
 * queryByParentId reads a track's points in id order, and deleteByParentId and deleteByParentIds
 * remove them with raw SQL. TrackDao calls those two methods when it deletes tracks.
 */
package app.dao;

import android.content.Context;

import androidx.dao.DaoSession;
import androidx.dao.TrackPointModelDao;

import app.codec.StringDecoder;
import app.util.StringUtils;

import java.util.List;

import me.taldano.bmap.model.TrackPointModel;

import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;

public class TrackPointDao extends BaseDao implements CrudDao<TrackPointModel> {

    public TrackPointDao(Context context) {
        super(context);
    }

    /**
     * A null or empty list returns before a session is opened; all points are inserted in one
     * transaction.
     */
    @Override
    public void insertList(List<TrackPointModel> list) {
        if (list == null || list.isEmpty()) {
            return;
        }

        DaoSession session = getWritableSession();
        if (session == null) {
            return;
        }
        TrackPointModelDao dao = session.getTrackPointModelDao();
        dao.insertInTx(list);
    }

    /**
     * Copies the generated id onto the point; a null point, or no session, returns it unchanged.
     */
    @Override
    public TrackPointModel insert(TrackPointModel model) {
        if (model != null) {
            DaoSession session = getWritableSession();
            if (session == null) {
                return model;
            }
            TrackPointModelDao dao = session.getTrackPointModelDao();
            Long id = dao.insert(model);
            model.setId(id);
        }
        return model;
    }

    @Override
    public void update(TrackPointModel model) {
        DaoSession session = getWritableSession();
        if (session == null) {
            return;
        }
        TrackPointModelDao dao = session.getTrackPointModelDao();
        dao.update(model);
    }

    @Override
    public TrackPointModel queryById(long id) {
        DaoSession session = getReadableSession();
        if (session == null) {
            return null;
        }
        TrackPointModelDao dao = session.getTrackPointModelDao();
        return dao.queryBuilder().where(TrackPointModelDao.Properties.Id.eq(id)).unique();
    }

    @Override
    public List<TrackPointModel> queryPage(int page, int pageSize) {
        DaoSession session = getReadableSession();
        if (session == null) {
            return null;
        }
        TrackPointModelDao dao = session.getTrackPointModelDao();
        // Ordered by id: page 3 with pageSize 100 returns the 301st to 400th points.
        return dao.queryBuilder().limit(pageSize).offset(page * pageSize).orderAsc(TrackPointModelDao.Properties.Id).list();
    }

    public List<TrackPointModel> queryByParentId(long id) {
        DaoSession session = getReadableSession();
        if (session == null) {
            return null;
        }
        TrackPointModelDao dao = session.getTrackPointModelDao();
        // A track's points in id order, which is the order they were inserted.
        return dao.queryBuilder().where(TrackPointModelDao.Properties.ParentId.eq(id)).orderAsc(TrackPointModelDao.Properties.Id).list();
    }

    @Override
    public void clear() {
        DaoSession session = getWritableSession();
        if (session == null) {
            return;
        }
        TrackPointModelDao dao = session.getTrackPointModelDao();
        dao.deleteAll();
    }

    @Override
    public List<TrackPointModel> queryAll() {
        DaoSession session = getReadableSession();
        if (session == null) {
            return null;
        }
        TrackPointModelDao dao = session.getTrackPointModelDao();
        return dao.queryBuilder().orderAsc(TrackPointModelDao.Properties.Id).list();
    }

    @Override
    public void deleteList(List<TrackPointModel> list) {
        // A null or empty list returns before a session is opened, unlike the same check in
        // MultiFavoriteDao and RemindLocationDao.
        if (list == null || list.isEmpty()) {
            return;
        }

        DaoSession session = getWritableSession();
        if (session == null) {
            return;
        }
        TrackPointModelDao dao = session.getTrackPointModelDao();
        dao.deleteInTx(list);
    }

    @Override
    public void delete(TrackPointModel model) {
        DaoSession session = getWritableSession();
        if (session == null) {
            return;
        }
        TrackPointModelDao dao = session.getTrackPointModelDao();
        dao.delete(model);
    }

    @Override
    public void deleteById(long id) {
        DaoSession session = getWritableSession();
        if (session == null) {
            return;
        }
        TrackPointModelDao dao = session.getTrackPointModelDao();
        dao.deleteByKey(id);
    }

    /**
     * Runs one raw statement built from decoded fragments, the parent id column name and the id.
     * Any Throwable is printed and swallowed, so callers such as TrackDao carry on whether or not
     * rows were removed.
     */
    public void deleteByParentId(Long id) {
        try {
            AbstractDaoSession session = getWritableSession();
            if (session == null) {
                return;
            }
            String SQL = StringDecoder.decode("") + TrackPointModelDao.Properties.ParentId.columnName + StringDecoder.decode("") + id;
            Database db = session.getDatabase();
            db.execSQL(SQL);
            db.close();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * A null or empty list returns at once. Otherwise the ids are joined with a decoded separator
     * into a single raw statement, so all tracks' points are removed in one execution. Failures
     * are printed and swallowed.
     */
    public void deleteByParentIds(List<Long> ids) {
        if (ids == null || ids.isEmpty()) {
            return;
        }

        try {
            AbstractDaoSession session = getWritableSession();
            if (session == null) {
                return;
            }
            String SQL = StringDecoder.decode("") + TrackPointModelDao.Properties.ParentId.columnName + StringDecoder.decode("") + StringUtils.joinList(ids, StringDecoder.decode("")) + StringDecoder.decode("");
            Database db = session.getDatabase();
            db.execSQL(SQL);
            db.close();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Both are plain delegates to insert.
     */
    public TrackPointModel insert5(TrackPointModel model) {
        return insert(model);
    }

    public TrackPointModel insertPoint(TrackPointModel model) {
        return insert(model);
    }
}
