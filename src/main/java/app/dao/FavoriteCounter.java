/*
 * A BaseDao whose init only forces the shared session open and whose getCount runs a COUNT query
 * on the favorite table.
 */
package app.dao;

import android.content.Context;

import androidx.dao.DaoSession;
import androidx.dao.FavoriteModelDao;

/**
 * 收藏：打开数据库，统计已上传到服务器的收藏数量
 */
public class FavoriteCounter extends BaseDao {

    public FavoriteCounter(Context context) {
        super(context);
    }

    /**
     * 应用启动时打开数据库（建表）
     */
    public void init() {
        getWritableSession();
    }

    /**
     * @return 已上传（有服务器 id）的收藏数量
     */
    public long getCount() {
        DaoSession session = getReadableSession();
        if (session == null) {
            return 0;
        }
        FavoriteModelDao dao = session.getFavoriteModelDao();
        // Only rows with ServerId greater than 0 count; a 0, a negative or a NULL id is left out.
        return dao.queryBuilder().where(FavoriteModelDao.Properties.ServerId.gt(0)).count();
    }
}
