/*
 * Route history rows on the shared BaseDao session; when no session can be opened, query returns
 * null and the other methods do nothing.
 */
package app.dao;

import android.content.Context;

import androidx.dao.DaoSession;
import androidx.dao.RouteHistoryModelDao;

import java.util.List;

import app.model.RouteHistoryModel;

/**
 * 路线历史
 */
public class RouteHistoryDb extends BaseDao {

    public RouteHistoryDb(Context context) {
        super(context);
    }

    /**
     * 分页查询，新的在前
     */
    public List<RouteHistoryModel> query(int page, int pageSize) {
        DaoSession session = getReadableSession();
        if (session == null) {
            return null;
        }
        RouteHistoryModelDao dao = session.getRouteHistoryModelDao();
        // Newest first means by descending id. Pages start at 0: page 2 with pageSize 20 skips 40
        // rows and returns rows 41 to 60.
        return dao.queryBuilder().orderDesc(RouteHistoryModelDao.Properties.Id).limit(pageSize).offset(page * pageSize).list();
    }

    /**
     * 保存一条规划过的路线
     */
    public void save(RouteHistoryModel model) {
        DaoSession session = getWritableSession();
        if (session == null) {
            return;
        }
        // A plain insert: nothing here merges repeated routes.
        session.getRouteHistoryModelDao().insert(model);
    }

    public void delete(Long id) {
        if (id == null) {
            return;
        }
        DaoSession session = getWritableSession();
        if (session == null) {
            return;
        }
        session.getRouteHistoryModelDao().deleteByKey(id);
    }

    public void clear() {
        DaoSession session = getWritableSession();
        if (session == null) {
            return;
        }
        session.getRouteHistoryModelDao().deleteAll();
    }
}
