/*
 * Deletes track words on the shared session, either all of them or those whose ParentId matches
 * one id or any id in a list.
 */
package app.dao;

import android.content.Context;

import androidx.dao.DaoSession;
import androidx.dao.TrackWordModelDao;

import java.util.List;

/**
 * 轨迹中记录的播报文字
 */
public class TrackWordDao extends BaseDao {

    public TrackWordDao(Context context) {
        super(context);
    }

    public void clear() {
        DaoSession session = getWritableSession();
        if (session == null) {
            return;
        }
        TrackWordModelDao dao = session.getTrackWordModelDao();
        dao.deleteAll();
    }

    public void deleteByParentId(Long id) {
        if (id == null) {
            return;
        }
        DaoSession session = getWritableSession();
        if (session == null) {
            return;
        }
        TrackWordModelDao dao = session.getTrackWordModelDao();
        // This runs a SQL DELETE without removing the entities from greenDAO's identity scope, so
        // entities of these rows that are already loaded can still come back from the cache.
        dao.queryBuilder().where(TrackWordModelDao.Properties.ParentId.eq(id)).buildDelete().executeDeleteWithoutDetachingEntities();
    }

    public void deleteByParentIds(List<Long> ids) {
        // A null or empty list returns before a session is opened, so no query with an empty IN
        // list is built.
        if (ids == null || ids.isEmpty()) {
            return;
        }
        DaoSession session = getWritableSession();
        if (session == null) {
            return;
        }
        TrackWordModelDao dao = session.getTrackWordModelDao();
        dao.queryBuilder().where(TrackWordModelDao.Properties.ParentId.in(ids)).buildDelete().executeDeleteWithoutDetachingEntities();
    }
}
