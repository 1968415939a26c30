/*
 * Stores tracks. Each track's points and words live in their own tables and point back to it
 * through a parent id. The track-level insertList and the track queries null out the points and
 * words lists on the models they handle. Deletes run on TaskExecutor and remove child rows through
 * TrackPointDao and TrackWordDao, while clear empties all three tables. The class also inserts
 * single points and filtered words directly, and reads the cloud id column with raw SQL.
 */
package app.dao;

import android.content.Context;
import android.database.Cursor;

import androidx.dao.DaoSession;
import androidx.dao.TrackModelDao;
import androidx.dao.TrackPointModelDao;
import androidx.dao.TrackWordModelDao;

import app.codec.StringDecoder;
import app.util.StringUtils;
import app.util.TaskExecutor;

import java.util.ArrayList;
import java.util.List;

import me.taldano.bmap.model.TrackModel;
import me.taldano.bmap.model.TrackPointModel;
import me.taldano.bmap.model.TrackWordModel;

import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;

public class TrackDao extends BaseDao implements CrudDao<TrackModel> {

    public TrackDao(Context context) {
        super(context);
    }

    @Override
    public void insertList(List<TrackModel> list) {
        if (list == null || list.isEmpty()) {
            return;
        }

        // The caller's models lose their point and word lists here. Only track rows are inserted,
        // so children must be stored separately through insertPoint, insertWord or TrackPointDao.
        for (TrackModel model : list) {
            model.setPoints(null);
            model.setWords(null);
        }

        DaoSession session = getWritableSession();
        if (session == null) {
            return;
        }
        TrackModelDao dao = session.getTrackModelDao();
        dao.insertInTx(list);
    }

    public long count() {
        DaoSession session = getReadableSession();
        if (session == null) {
            return 0;
        }
        TrackModelDao dao = session.getTrackModelDao();
        return dao.count();
    }

    @Override
    public TrackModel insert(TrackModel model) {
        if (model != null) {
            DaoSession session = getWritableSession();
            if (session == null) {
                return model;
            }
            TrackModelDao dao = session.getTrackModelDao();
            // Unlike insertList, this leaves the model's points and words lists untouched.
            Long id = dao.insert(model);
            model.setId(id);
        }
        return model;
    }

    @Override
    public void update(TrackModel model) {
        DaoSession session = getWritableSession();
        if (session == null) {
            return;
        }
        TrackModelDao dao = session.getTrackModelDao();
        dao.update(model);
    }

    @Override
    public TrackModel queryById(long id) {
        DaoSession session = getReadableSession();
        if (session == null) {
            return null;
        }
        TrackModelDao dao = session.getTrackModelDao();
        TrackModel model = dao.queryBuilder().where(TrackModelDao.Properties.Id.eq(id)).unique();
        // The loaded track is returned with null points and words lists; callers load children
        // separately, for example through TrackPointDao.queryByParentId.
        if (model != null) {
            model.setPoints(null);
            model.setWords(null);
        }
        return model;
    }

    @Override
    public List<TrackModel> queryPage(int page, int pageSize) {
        DaoSession session = getReadableSession();
        if (session == null) {
            return null;
        }
        TrackModelDao dao = session.getTrackModelDao();
        // Newest tracks first by start time; page 0 with pageSize 15 returns the 15 most recent.
        return dao.queryBuilder().limit(pageSize).offset(page * pageSize).orderDesc(TrackModelDao.Properties.TimeStart).list();
    }

    public List<TrackModel> queryByType(int type) {
        DaoSession session = getReadableSession();
        if (session == null) {
            return null;
        }
        TrackModelDao dao = session.getTrackModelDao();
        List<TrackModel> list;
        // Types 0 and 6 select every track with a non-zero type
        if (type == 0 || 6 == type) {
            list = dao.queryBuilder().where(TrackModelDao.Properties.Type.notEq(0)).orderDesc(TrackModelDao.Properties.TimeStart).list();
        } else {
            list = dao.queryBuilder().where(TrackModelDao.Properties.Type.eq(type)).orderDesc(TrackModelDao.Properties.TimeStart).list();
        }

        // Like queryById, each returned track has its word and point lists set to null.
        if (list != null) {
            for (TrackModel model : list) {
                model.setWords(null);
                model.setPoints(null);
            }
        }
        return list;
    }

    @Override
    public void clear() {
        DaoSession session = getWritableSession();
        if (session == null) {
            return;
        }
        TrackModelDao dao = session.getTrackModelDao();
        dao.deleteAll();
        // Child tables are cleared after the track table, each through its own DAO and session.
        new TrackPointDao(getContext()).clear();
        new TrackWordDao(getContext()).clear();
    }

    @Override
    public List<TrackModel> queryAll() {
        DaoSession session = getReadableSession();
        if (session == null) {
            return null;
        }
        TrackModelDao dao = session.getTrackModelDao();
        // Newest id first; unlike the other track queries, the child lists are not cleared here.
        return dao.queryBuilder().orderDesc(TrackModelDao.Properties.Id).list();
    }

    @Override
    public void deleteList(final List<TrackModel> list) {
        if (list == null || list.isEmpty()) {
            return;
        }

        // Deletion happens later on the executor, and this method returns before anything is
        // removed. The captured list is read on that thread, so callers should not change it
        // afterwards.
        TaskExecutor.getInstance().execute(() -> deleteListWithChildren(list));
    }

    @Override
    public void delete(final TrackModel model) {
        if (model == null) {
            return;
        }

        // Runs asynchronously; the model's id is read when the task runs.
        TaskExecutor.getInstance().execute(() -> deleteWithChildren(model));
    }

    @Override
    public void deleteById(final long id) {
        TaskExecutor.getInstance().execute(() -> deleteByIdWithChildren(id));
    }

    /**
     * Children are removed first, then the track. If no session is available at that point, the
     * child rows are gone but the track row stays.
     */
    private void deleteWithChildren(TrackModel model) {
        new TrackPointDao(getContext()).deleteByParentId(model.getId());
        new TrackWordDao(getContext()).deleteByParentId(model.getId());

        DaoSession session = getWritableSession();
        if (session == null) {
            return;
        }
        TrackModelDao dao = session.getTrackModelDao();
        dao.delete(model);
    }

    /**
     * Collects every track id so each child table is cleared with a single bulk call before
     * deleteInTx removes the tracks.
     */
    private void deleteListWithChildren(List<TrackModel> list) {
        List<Long> ids = new ArrayList<>();
        for (TrackModel model : list) {
            ids.add(model.getId());
        }
        (new TrackPointDao(getContext())).deleteByParentIds(ids);
        (new TrackWordDao(getContext())).deleteByParentIds(ids);

        DaoSession session = getWritableSession();
        if (session == null) {
            return;
        }
        TrackModelDao dao = session.getTrackModelDao();
        dao.deleteInTx(list);
    }

    /**
     * The reverse order of the other deletes: the track row goes first, and children are removed
     * even if it did not exist.
     */
    private void deleteByIdWithChildren(long id) {
        DaoSession session = getWritableSession();
        if (session == null) {
            return;
        }
        TrackModelDao dao = session.getTrackModelDao();
        dao.deleteByKey(id);

        new TrackPointDao(getContext()).deleteByParentId(id);
        new TrackWordDao(getContext()).deleteByParentId(id);
    }

    /**
     * Writes into the point table through this DAO's session and copies the generated id onto the
     * point. A null point, or no session, returns the point unchanged.
     */
    public TrackPointModel insertPoint(TrackPointModel point) {
        if (point != null) {
            DaoSession session = getWritableSession();
            if (session == null) {
                return point;
            }
            TrackPointModelDao dao = session.getTrackPointModelDao();
            Long id = dao.insert(point);
            point.setId(id);
        }
        return point;
    }

    public TrackWordModel insertWord(TrackWordModel word) {
        // Words containing any of the filtered substrings are not stored
        if (word != null && !StringUtils.isNullOrEmpty(word.getWord())
                && !word.getWord().contains(StringDecoder.decode("")) && !word.getWord().contains(StringDecoder.decode(""))
                && !word.getWord().contains(StringDecoder.decode("")) && !word.getWord().contains(StringDecoder.decode(""))
                && !word.getWord().contains(StringDecoder.decode("")) && !word.getWord().contains(StringDecoder.decode(""))
                && !word.getWord().contains(StringDecoder.decode("")) && !word.getWord().contains(StringDecoder.decode(""))
                && !word.getWord().contains(StringDecoder.decode("")) && !word.getWord().contains(StringDecoder.decode(""))
                && !word.getWord().contains(StringDecoder.decode("")) && !word.getWord().contains(StringDecoder.decode(""))
                && !word.getWord().contains(StringDecoder.decode("")) && !word.getWord().contains(StringDecoder.decode(""))) {
            // A word that is null, empty or filtered out is returned without an id and is not
            // stored.
            DaoSession session = getWritableSession();
            if (session == null) {
                return word;
            }
            TrackWordModelDao dao = session.getTrackWordModelDao();
            Long id = dao.insert(word);
            word.setId(id);
        }
        return word;
    }

    /**
     * Returns null when no session is available, when the query throws first, or when it yields no
     * rows. Otherwise it gives one Integer per row in the query's order. Errors are printed and
     * swallowed.
     */
    public List<Integer> listCloudIds() {
        List<Integer> cloudIds = null;

        String SQL = StringDecoder.decode("") + TrackModelDao.Properties.CloudId.columnName + StringDecoder.decode("") + StringDecoder.decode("") + StringDecoder.decode("") + TrackModelDao.Properties.CloudId.columnName + StringDecoder.decode("") + TrackModelDao.Properties.Id.columnName;

        try {
            AbstractDaoSession session = getReadableSession();
            if (session == null) {
                return null;
            }
            Database db = session.getDatabase();
            Cursor cursor = db.rawQuery(SQL, null);
            if (cursor != null && cursor.getCount() > 0) {
                cloudIds = new ArrayList<>();
                while (cursor.moveToNext()) {
                    int index = cursor.getColumnIndex(TrackModelDao.Properties.CloudId.columnName);
                    Integer cloudId = cursor.getInt(index);
                    cloudIds.add(cloudId);
                }
                cursor.close();
            }
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return cloudIds;
    }

    /**
     * Appends every id followed by the decoded separator, then trims the one trailing separator.
     * With ids 3 and 7 and separator S, "3S7S" becomes "3S7". No ids gives an empty string.
     */
    public String cloudIdsString() {
        List<Integer> ids = listCloudIds();
        StringBuilder builder = new StringBuilder();
        String symbol = StringDecoder.decode("");
        if (ids != null && ids.size() > 0) {
            for (Integer id : ids) {
                builder.append(id).append(symbol);
            }
        }
        if (builder.length() > symbol.length()) {
            builder = new StringBuilder(builder.substring(0, builder.length() - symbol.length()));
        }
        return builder.toString();
    }

    /**
     * Runs the full cloud id query and counts the rows, giving 0 when listCloudIds returns null.
     */
    public long countCloudIds() {
        List<Integer> ids = listCloudIds();
        return ids != null ? ids.size() : 0;
    }

    public void updateTrack(TrackModel model) {
        update(model);
    }

    /**
     * Same as delete, so the removal is asynchronous.
     */
    public void deleteTrack(TrackModel model) {
        delete(model);
    }
}
