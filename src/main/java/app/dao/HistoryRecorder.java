/*
 * Keeps one row per trimmed keyword on the shared session, so " 北京 " and "北京" update the same
 * entry.
 */
package app.dao;

import android.content.Context;

import androidx.dao.DaoSession;
import androidx.dao.HistorySearchModelDao;

import app.model.SearchHistory;

/**
 * 搜索历史：记录搜索过的关键字，同一关键字只留一条并更新时间
 */
public class HistoryRecorder extends BaseDao {

    public HistoryRecorder(Context context) {
        super(context);
    }

    public void saveKeyword(String keyword) {
        if (keyword == null || keyword.trim().isEmpty()) {
            return;
        }
        DaoSession session = getWritableSession();
        if (session == null) {
            return;
        }
        HistorySearchModelDao dao = session.getHistorySearchModelDao();
        String key = keyword.trim();
        // limit(1) keeps unique() from failing when several rows already share the keyword; the
        // first row found gets the new time.
        SearchHistory history = dao.queryBuilder().where(HistorySearchModelDao.Properties.Keyword.eq(key)).limit(1).unique();
        if (history == null) {
            dao.insert(new SearchHistory(null, key, System.currentTimeMillis()));
        } else {
            history.setTime(System.currentTimeMillis());
            dao.update(history);
        }
    }
}
