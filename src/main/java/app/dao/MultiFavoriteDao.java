/*
 * Stores favorite map markers through the greenDAO session supplied by BaseDao. Every method first
 * asks for a readable or writable session and returns early when none is available, giving null,
 * 0, an empty list or the input unchanged. Besides plain CRUD, it reads and renames the directory
 * column with raw SQL. groupByDirectory buckets every favorite into FavoriteDirectory groups, puts
 * the default group last and sorts each group with compareModels, using the mode held by
 * SettingsStore. search matches a key against name, address and info.
 */
package app.dao;

import android.content.Context;
import android.database.Cursor;
import android.icu.text.Collator;
import android.os.Build;

import androidx.dao.DaoSession;
import androidx.dao.MultiFavoriteModelDao;

import com.amap.api.maps.AMapUtils;

import app.codec.StringDecoder;
import app.literals.AppState;
import app.model.FavoriteDirectory;
import app.sync.SettingsStore;
import app.util.AppUtils;
import app.util.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import me.taldano.bmap.model.MultiFavoriteModel;

import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.query.QueryBuilder;

public class MultiFavoriteDao extends BaseDao implements CrudDao<MultiFavoriteModel> {

    public MultiFavoriteDao(Context context) {
        super(context);
    }

    /**
     * A null or empty list returns before any session is opened; insertInTx writes every row in
     * one transaction.
     */
    @Override
    public void insertList(List<MultiFavoriteModel> list) {
        if (list == null || list.isEmpty()) {
            return;
        }

        DaoSession session = getWritableSession();
        if (session == null) {
            return;
        }
        MultiFavoriteModelDao dao = session.getMultiFavoriteModelDao();
        dao.insertInTx(list);
    }

    public long count() {
        DaoSession session = getReadableSession();
        if (session == null) {
            return 0;
        }
        MultiFavoriteModelDao dao = session.getMultiFavoriteModelDao();
        return dao.count();
    }

    /**
     * The generated row id is written back onto the model so later update or delete calls can find
     * the row. A null model comes back as null, and with no session the model is returned without
     * an id.
     */
    @Override
    public MultiFavoriteModel insert(MultiFavoriteModel model) {
        if (model != null) {
            DaoSession session = getWritableSession();
            if (session == null) {
                return model;
            }
            MultiFavoriteModelDao dao = session.getMultiFavoriteModelDao();
            Long id = dao.insert(model);
            model.setId(id);
        }
        return model;
    }

    @Override
    public void update(MultiFavoriteModel model) {
        DaoSession session = getWritableSession();
        if (session == null) {
            return;
        }
        MultiFavoriteModelDao dao = session.getMultiFavoriteModelDao();
        dao.update(model);
    }

    @Override
    public MultiFavoriteModel queryById(long id) {
        DaoSession session = getReadableSession();
        if (session == null) {
            return null;
        }
        MultiFavoriteModelDao dao = session.getMultiFavoriteModelDao();
        // unique() gives null when no row has this id.
        return dao.queryBuilder().where(MultiFavoriteModelDao.Properties.Id.eq(id)).unique();
    }

    @Override
    public List<MultiFavoriteModel> queryPage(int page, int pageSize) {
        DaoSession session = getReadableSession();
        if (session == null) {
            return null;
        }
        MultiFavoriteModelDao dao = session.getMultiFavoriteModelDao();
        // Pages are zero-based: page 2 with pageSize 20 skips 40 rows and returns rows 41 to 60.
        return dao.queryBuilder().limit(pageSize).offset(page * pageSize).list();
    }

    public List<MultiFavoriteModel> queryByDirectory(String directory) {
        DaoSession session = getReadableSession();
        if (session == null) {
            return null;
        }
        MultiFavoriteModelDao dao = session.getMultiFavoriteModelDao();
        // Matches the directory by equality and orders by id, so favorites come back in insertion
        // order.
        return dao.queryBuilder().where(MultiFavoriteModelDao.Properties.Directory.eq(directory)).orderAsc(MultiFavoriteModelDao.Properties.Id).list();
    }

    @Override
    public void clear() {
        DaoSession session = getWritableSession();
        if (session == null) {
            return;
        }
        MultiFavoriteModelDao dao = session.getMultiFavoriteModelDao();
        dao.deleteAll();
    }

    @Override
    public void deleteById(long id) {
        DaoSession session = getWritableSession();
        if (session == null) {
            return;
        }
        MultiFavoriteModelDao dao = session.getMultiFavoriteModelDao();
        dao.deleteByKey(id);
    }

    @Override
    public List<MultiFavoriteModel> queryAll() {
        DaoSession session = getReadableSession();
        if (session == null) {
            return null;
        }
        MultiFavoriteModelDao dao = session.getMultiFavoriteModelDao();
        // Rows with the same directory come out next to each other, in id order; groupByDirectory
        // takes this as its starting order before re-sorting each group.
        return dao.queryBuilder().orderAsc(MultiFavoriteModelDao.Properties.Directory, MultiFavoriteModelDao.Properties.Id).list();
    }

    @Override
    public void deleteList(List<MultiFavoriteModel> list) {
        DaoSession session = getWritableSession();
        if (session == null) {
            return;
        }
        MultiFavoriteModelDao dao = session.getMultiFavoriteModelDao();
        dao.deleteInTx(list);
    }

    /**
     * Runs a raw query built from decoded fragments around the directory column name and reads
     * that column from each row. Null or empty values are skipped. Any exception is printed and
     * swallowed, and whatever was collected so far is returned, so the result is never null.
     */
    public List<String> listDirectories() {
        List<String> directories = new ArrayList<>();

        String SQL = StringDecoder.decode("") + MultiFavoriteModelDao.Properties.Directory.columnName + StringDecoder.decode("") + StringDecoder.decode("") + StringDecoder.decode("") + MultiFavoriteModelDao.Properties.Directory.columnName + StringDecoder.decode("") + MultiFavoriteModelDao.Properties.Directory.columnName + StringDecoder.decode("") + MultiFavoriteModelDao.Properties.Directory.columnName;

        try {
            AbstractDaoSession session = getReadableSession();
            if (session == null) {
                return directories;
            }
            Database db = session.getDatabase();
            Cursor cursor = db.rawQuery(SQL, null);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    // The column index is looked up by name on each row rather than assumed to be
                    // a fixed position.
                    int index = cursor.getColumnIndex(MultiFavoriteModelDao.Properties.Directory.columnName);
                    String directory = cursor.getString(index);
                    if (!StringUtils.isNullOrEmpty(directory)) {
                        directories.add(directory);
                    }
                }
                cursor.close();
            }
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return directories;
    }

    /**
     * Runs one raw statement that embeds both directory names as quoted literals after
     * escapeLiteral. Errors are printed and swallowed, so callers get no signal that nothing
     * changed.
     */
    public void renameDirectory(String oldDirectory, String newDirectory) {
        String SQL = StringDecoder.decode("") + MultiFavoriteModelDao.Properties.Directory.columnName + StringDecoder.decode("") + escapeLiteral(newDirectory) + StringDecoder.decode("") + MultiFavoriteModelDao.Properties.Directory.columnName + StringDecoder.decode("") + escapeLiteral(oldDirectory) + StringDecoder.decode("");

        try {
            AbstractDaoSession session = getWritableSession();
            if (session == null) {
                return;
            }
            Database db = session.getDatabase();
            db.execSQL(SQL);
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Doubles each single quote, so O'Neil becomes O''Neil inside a quoted SQL literal. Null
     * passes through, and the string concatenation then inserts the text "null".
     */
    private static String escapeLiteral(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Slot 0 holds the default group, whose name is a decoded constant. A favorite goes there when
     * its directory is empty, or when no city is selected or VIP is inactive. Otherwise it goes
     * into the group whose name equals its directory exactly; that group is created the first time
     * the name is met in queryAll order.
     */
    public List<FavoriteDirectory> groupByDirectory() {
        List<MultiFavoriteModel> markers = queryAll();
        List<FavoriteDirectory> favoriteDirectories = new ArrayList<>();
        favoriteDirectories.add(new FavoriteDirectory(StringDecoder.decode("")));
        if (markers != null && !markers.isEmpty()) {
            for (MultiFavoriteModel model : markers) {
                if (StringUtils.isNullOrEmpty(model.getDirectory())) {
                    FavoriteDirectory directory = favoriteDirectories.get(0);
                    directory.addItem(model);
                } else {
                    if (AppState.getSelectedCity() == null || !AppUtils.isVipActive()) {
                        FavoriteDirectory directory = favoriteDirectories.get(0);
                        directory.addItem(model);
                    } else {
                        //判断分组是否存在，不存在则新建，然后加入该分组
                        boolean flag = false;
                        // A linear scan over the groups built so far, so a directory name never
                        // gets two groups.
                        for (FavoriteDirectory directory : favoriteDirectories) {
                            if (model.getDirectory().equals(directory.getDirectory())) {
                                flag = true;
                                break;
                            }
                        }

                        if (!flag) {
                            FavoriteDirectory directory = new FavoriteDirectory(model.getDirectory());
                            favoriteDirectories.add(directory);
                        }

                        for (FavoriteDirectory directory : favoriteDirectories) {
                            if (model.getDirectory().equals(directory.getDirectory())) {
                                directory.addItem(model);
                                break;
                            }
                        }
                    }
                }
            }
        }
        // The default group moves from the front to the end, so named groups are listed first. It
        // is returned even when it holds no items.
        FavoriteDirectory directory = favoriteDirectories.get(0);
        favoriteDirectories.remove(0);
        favoriteDirectories.add(directory);

        // The mode is read once, so every group is sorted under the same rule. Each group's item
        // list is sorted in place.
        int mode = SettingsStore.getInstance().getMode();
        for (FavoriteDirectory d : favoriteDirectories) {
            if (d != null && d.getItems() != null && !d.getItems().isEmpty()) {
                // Collections.sort is stable, so items that compare equal keep their id order from
                // queryAll.
                Collections.sort(d.getItems(), (o1, o2) -> compareModels(mode, o1, o2));
            }
        }

        return favoriteDirectories;
    }

    /**
     * The key is wrapped in decoded fragments to form the LIKE pattern.
     */
    public List<MultiFavoriteModel> search(String key) {
        String whereKey = StringDecoder.decode("") + key + StringDecoder.decode("");
        DaoSession session = getReadableSession();
        if (session == null) {
            return null;
        }
        MultiFavoriteModelDao dao = session.getMultiFavoriteModelDao();
        QueryBuilder<MultiFavoriteModel> builder = dao.queryBuilder();
        // The where() conditions are ANDed: name must be non-null and non-empty, and both latitude
        // and longitude must be non-zero. whereOr adds one group, ANDed with those, that needs a
        // match on at least one of name, address or info.
        return builder.where(
                MultiFavoriteModelDao.Properties.Name.isNotNull(),
                MultiFavoriteModelDao.Properties.Name.notEq(""),
                MultiFavoriteModelDao.Properties.Latitude.notEq(0),
                MultiFavoriteModelDao.Properties.Longitude.notEq(0)
        ).whereOr(MultiFavoriteModelDao.Properties.Name.like(whereKey),
                MultiFavoriteModelDao.Properties.Address.like(whereKey),
                MultiFavoriteModelDao.Properties.Info.like(whereKey)
        ).list();
    }

    // Sort modes: 1 name descending, 2/3 sort key ascending/descending,
    // 4/5 distance to current location ascending/descending, otherwise name ascending
    public static int compareModels(int type, MultiFavoriteModel o1, MultiFavoriteModel o2) {
        // If either side is null the pair counts as equal, so nulls stay where they are.
        if (o1 == null || o2 == null) {
            return 0;
        } else if (type == 1) {
            // Negating the natural String comparison reverses the order.
            return -o1.getSortKey().compareTo(o2.getSortKey());
        } else if (type == 2 || type == 3) {
            int result;
            // On API 24 and above, the ICU Collator for the Chinese locale orders by that locale's
            // collation rules. Older devices fall back to String.compareTo, which compares UTF-16
            // code units.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                result = Collator.getInstance(Locale.CHINA).compare(o1.getSortKey(), o2.getSortKey());
            } else {
                result = o1.getSortKey().compareTo(o2.getSortKey());
            }
            return type == 2 ? result : -result;
        } else if (type == 4 || type == 5) {
            int result = 0;
            // With no current location every pair compares as 0, so the stable sort keeps the
            // existing order.
            if (AppState.getLocation() != null) {
                // Distances are straight-line metres as floats. For example, 120 against 450 gives
                // a negative result, so in mode 4 the nearer favorite comes first and mode 5 flips
                // it.
                result = Float.compare(AMapUtils.calculateLineDistance(AppState.getLocation().getLatLng(), o1.getLatLng()),
                        AMapUtils.calculateLineDistance(AppState.getLocation().getLatLng(), o2.getLatLng()));
            }
            return type == 4 ? result : -result;
        } else {
            return o1.getSortKey().compareTo(o2.getSortKey());
        }
    }

    @Override
    public void delete(MultiFavoriteModel model) {
        DaoSession session = getWritableSession();
        if (session == null) {
            return;
        }
        MultiFavoriteModelDao dao = session.getMultiFavoriteModelDao();
        dao.delete(model);
    }

    /**
     * Same as deleteList.
     */
    public void deleteAll(List<MultiFavoriteModel> list) {
        deleteList(list);
    }
}
