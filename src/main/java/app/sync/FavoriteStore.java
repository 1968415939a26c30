/*
 * Keeps favourite places in the FavoriteModel table, groups them by their dir field, and mirrors
 * them with the server through OkGo requests that carry the login token. Groups that hold no
 * favourite exist only as a SharedPreferences string set, which getGroups and getDirectories merge
 * with the dirs found in the table. Saving into a dir, deleting a group and renaming a group take
 * the name out of that set. A local row is tied to its cloud copy by serverId: upload stores the
 * id the server returns, merge matches fetched items on it, and deleteFavorites sends those ids.
 * Network callbacks update the table first and then report to the listener passed in.
 */
package app.sync;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.dao.DaoSession;
import androidx.dao.FavoriteModelDao;

import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import app.dao.BaseDao;
import app.literals.AppState;
import app.literals.ServerConfig;
import app.model.ApiResponse;
import app.model.FavoriteGroup;
import app.navigation.FavoriteListener;
import app.navigation.MessageResultListener;
import app.track2.ResultCallback;
import app.util.JsonUtils;
import app.util.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import me.taldano.bmap.model.FavoriteModel;
import me.taldano.bmap.model.MultiFavoriteModel;
import me.taldano.bmap.model.MyPoiModel;

/**
 * 收藏夹：本地收藏（greenDAO 表 FAVORITE_MODEL）的增删改查、按目录分组，
 * 以及与服务器（ServerConfig.getBaseUrl()）之间的云端同步。
 */
public class FavoriteStore extends BaseDao {

    /** 导入/导出 CSV 的列：名称、地址、城市、备注、纬度、经度 */
    public static final String[] HEADERS = {"name", "address", "city", "remark", "latitude", "longitude"};

    /** 带收藏时间的 CSV 列 */
    public static final String[] HEADERS_WITH_TIME = {"name", "address", "city", "remark", "latitude", "longitude", "time"};

    /** 多点收藏导出的 CSV 列 */
    public static final String[] csvHeaders = HEADERS_WITH_TIME;

    /** 没有目录的收藏所在分组的名称 */
    public static final String DEFAULT_GROUP = "默认";

    /**
     * SharedPreferences file that holds only the set of group names without favourites.
     */
    private static final String PREFS = "favorite_groups";
    private static final String KEY_EMPTY_GROUPS = "empty_groups";

    /**
     * Each path is appended to ServerConfig.getBaseUrl() when a request is made.
     */
    private static final String PATH_LIST = "/favorite/list";
    private static final String PATH_ADD = "/favorite/add";
    private static final String PATH_DELETE = "/favorite/delete";
    private static final String PATH_CLEAR = "/favorite/clear";

    /** 收藏添加后通知界面 */
    public interface PoiActionListener {
        void onFavoriteSelected(FavoriteModel favoriteModel);
    }

    public FavoriteStore(Context context) {
        super(context);
    }

    /**
     * Null when no writable session is available; every caller then returns early or yields an
     * empty result.
     */
    private FavoriteModelDao dao() {
        DaoSession session = getWritableSession();
        return session == null ? null : session.getFavoriteModelDao();
    }

    // ---------------------------------------------------------------- 本地

    /** 保存（新增或更新）一条收藏 */
    public void save(FavoriteModel model) {
        FavoriteModelDao dao = dao();
        if (dao == null || model == null) {
            return;
        }
        // A time of zero or below is replaced by now, which keeps the newest-first order of
        // loadAll meaningful.
        if (model.getTime() <= 0) {
            model.setTime(System.currentTimeMillis());
        }
        // Updates the row with the same key, or inserts a new row when the model has none yet.
        dao.insertOrReplace(model);
        // A group that now holds a favourite no longer needs its empty-group entry.
        if (!StringUtils.isNullOrEmpty(model.getDir())) {
            forgetEmptyGroup(model.getDir());
        }
    }

    /** 保存一条收藏，upload 为 true 且已登录时同时上传到云端 */
    public void save(FavoriteModel model, boolean upload) {
        save(model);
        // A serverId of zero or below means the favourite is not on the server yet; nothing is
        // uploaded without a token.
        if (upload && model != null && model.getServerId() <= 0 && AppState.getToken() != null) {
            upload(model, null);
        }
    }

    /** 保存一条多点收藏 */
    public void save(MultiFavoriteModel model) {
        DaoSession session = getWritableSession();
        if (session != null && model != null) {
            // The new row id returned by insert is written back to the model.
            model.setId(session.getMultiFavoriteModelDao().insert(model));
        }
    }

    /** 把搜索结果/地图上的点加入收藏 */
    public void addFavorite(MyPoiModel poi, PoiActionListener listener) {
        if (poi == null) {
            return;
        }
        // Duplicates are matched by name plus exactly equal coordinates; an existing row is passed
        // to the listener unchanged instead of adding a second one.
        FavoriteModel model = findSame(poi.getName(), poi.getLatitude(), poi.getLongitude());
        if (model == null) {
            model = new FavoriteModel();
            model.setName(poi.getName());
            model.setAddress(poi.getAddress());
            model.setCity(poi.getCity());
            model.setInfo(poi.getInfo());
            model.setLatitude(poi.getLatitude());
            model.setLongitude(poi.getLongitude());
            model.setTime(System.currentTimeMillis());
            save(model);
        }
        if (listener != null) {
            listener.onFavoriteSelected(model);
        }
    }

    /**
     * 加入一条收藏；没有位置也没有目录的（只有名称）是新建的空分组。
     */
    public void addFavorite(FavoriteModel model) {
        if (model == null) {
            return;
        }
        // A model at 0,0 with no dir is a placeholder for a new group. For example, name "work"
        // adds "work" to the empty-group set and writes no row.
        if (model.getLatitude() == 0.0 && model.getLongitude() == 0.0 && StringUtils.isNullOrEmpty(model.getDir())) {
            if (!StringUtils.isNullOrEmpty(model.getName())) {
                rememberEmptyGroup(model.getName());
            }
            return;
        }
        save(model);
    }

    /** 把收藏移到分组 group */
    public void addFavoritesToGroup(List<FavoriteModel> favorites, String group) {
        if (favorites == null) {
            return;
        }
        // Choosing the default group clears dir, so groupOf puts these favourites back under
        // DEFAULT_GROUP.
        String dir = DEFAULT_GROUP.equals(group) ? null : group;
        for (FavoriteModel model : favorites) {
            // The caller's models are modified in place and saved, which updates their existing
            // rows.
            model.setDir(dir);
            save(model);
        }
    }

    public void delete(FavoriteModel model) {
        FavoriteModelDao dao = dao();
        // Models without a row id have never been saved, so there is nothing to delete.
        if (dao == null || model == null || model.getId() == null) {
            return;
        }
        dao.deleteByKey(model.getId());
    }

    public void remove(FavoriteModel model) {
        delete(model);
    }

    public void deleteFavorite(FavoriteModel model) {
        delete(model);
    }

    /** 删除多条收藏，cloud 为 true 时同时删除云端的 */
    public void deleteFavorites(List<FavoriteModel> models, boolean cloud) {
        if (models == null) {
            return;
        }
        List<Long> serverIds = new ArrayList<>();
        for (FavoriteModel model : models) {
            // Server ids are collected before the local delete. The cloud request ignores its
            // response, and the local rows are gone whatever it returns.
            if (model.getServerId() > 0) {
                serverIds.add(model.getServerId());
            }
            delete(model);
        }
        if (cloud && !serverIds.isEmpty() && AppState.getToken() != null) {
            HttpParams params = tokenParams();
            // The ids travel as one JSON array string, for example "[12,15]".
            params.put("ids", JsonUtils.toJson(serverIds));
            OkGo.<String>post(ServerConfig.getBaseUrl() + PATH_DELETE).tag(this).params(params)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                        }
                    });
        }
    }

    /** 删除选中的收藏；cloud 为 true 时同时删除云端的 */
    public void transferFavorites(List<FavoriteModel> models, boolean cloud) {
        deleteFavorites(models, cloud);
    }

    /** 删除一个分组及其中的收藏 */
    public void deleteGroup(String group) {
        // Removes both the empty-group entry and every row in the group; passing DEFAULT_GROUP
        // deletes all rows without a dir. Cloud copies are not touched.
        forgetEmptyGroup(group);
        FavoriteModelDao dao = dao();
        if (dao == null) {
            return;
        }
        List<FavoriteModel> list = new ArrayList<>();
        for (FavoriteModel model : loadAll()) {
            if (groupOf(model).equals(group)) {
                list.add(model);
            }
        }
        dao.deleteInTx(list);
    }

    /** 分组改名 */
    public void renameGroup(String oldName, String newName) {
        // An empty new name, or the same name, leaves everything as it is.
        if (StringUtils.isNullOrEmpty(newName) || newName.equals(oldName)) {
            return;
        }
        // An empty group keeps its empty status under the new name only if the old name was in the
        // set.
        if (forgetEmptyGroup(oldName)) {
            rememberEmptyGroup(newName);
        }
        List<FavoriteModel> list = new ArrayList<>();
        for (FavoriteModel model : loadAll()) {
            if (groupOf(model).equals(oldName)) {
                list.add(model);
            }
        }
        // Goes through addFavoritesToGroup, so renaming a group to DEFAULT_GROUP moves its
        // favourites into the default group.
        addFavoritesToGroup(list, newName);
    }

    /**
     * 清空收藏。cloud 为 false 时只清空本地；为 true 时用账号密码 password 清空云端，成功后清空本地。
     */
    public void updateGroup(boolean cloud, String password, final MessageResultListener listener) {
        if (!cloud) {
            // The local-only path reports success at once, with no network call.
            clearLocal();
            if (listener != null) {
                listener.onResult(true);
            }
            return;
        }
        HttpParams params = tokenParams();
        // The password goes with the token; local data is cleared only after the server answers
        // with code 1.
        params.put("password", password);
        OkGo.<String>post(ServerConfig.getBaseUrl() + PATH_CLEAR).tag(this).params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        ApiResponse<?> result = JsonUtils.fromJson(response.body(), ApiResponse.class);
                        // A parsed reply with another code forwards its message before
                        // onResult(false); a body that cannot be parsed gives onResult(false) with
                        // no message.
                        boolean ok = result != null && result.getCode() == 1;
                        if (ok) {
                            clearLocal();
                        } else if (listener != null && result != null) {
                            listener.onMessage(result.getMessage());
                        }
                        if (listener != null) {
                            listener.onResult(ok);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        if (listener != null) {
                            // On a network error the local data stays untouched.
                            listener.onResult(false);
                        }
                    }
                });
    }

    private void clearLocal() {
        FavoriteModelDao dao = dao();
        if (dao != null) {
            dao.deleteAll();
        }
        // Also forgets all empty groups, so no group survives a clear.
        prefs().edit().remove(KEY_EMPTY_GROUPS).apply();
    }

    /** 全部收藏，按收藏时间从新到旧 */
    public List<FavoriteModel> loadAll() {
        FavoriteModelDao dao = dao();
        if (dao == null) {
            return new ArrayList<>();
        }
        // Newest first, so each group lists its favourites newest first, and groups appear in the
        // order of their newest favourite.
        return dao.queryBuilder().orderDesc(FavoriteModelDao.Properties.Time).list();
    }

    /** 全部收藏，按分组 */
    public List<FavoriteGroup> getAll() {
        return getGroups();
    }

    /** 按目录分组的收藏；没有目录的在默认分组，排在最前 */
    public List<FavoriteGroup> getGroups() {
        Map<String, FavoriteGroup> groups = new LinkedHashMap<>();
        // Put in first so that the LinkedHashMap keeps the default group at the front of the
        // result.
        groups.put(DEFAULT_GROUP, new FavoriteGroup(DEFAULT_GROUP));
        for (FavoriteModel model : loadAll()) {
            String name = groupOf(model);
            FavoriteGroup group = groups.get(name);
            if (group == null) {
                group = new FavoriteGroup(name);
                groups.put(name, group);
            }
            group.getFavorites().add(model);
        }
        // Empty groups follow the filled ones in the set's iteration order; a name that already
        // has favourites is not added twice.
        for (String name : emptyGroups()) {
            if (!groups.containsKey(name)) {
                groups.put(name, new FavoriteGroup(name));
            }
        }
        // The default group is dropped only when it is empty and other groups exist, so with no
        // favourites at all the list holds one empty default group.
        if (groups.get(DEFAULT_GROUP).getFavorites().isEmpty() && groups.size() > 1) {
            groups.remove(DEFAULT_GROUP);
        }
        return new ArrayList<>(groups.values());
    }

    /** 分组名称 */
    public List<String> getGroupNames() {
        List<String> names = new ArrayList<>();
        for (FavoriteGroup group : getGroups()) {
            names.add(group.getName());
        }
        return names;
    }

    /** 已有的目录（不含默认分组） */
    public List<String> getDirectories() {
        // Deduplicates dirs and adds the empty groups, then sorts by natural String order, which
        // differs from the order of getGroups.
        Set<String> dirs = new LinkedHashSet<>();
        for (FavoriteModel model : loadAll()) {
            if (!StringUtils.isNullOrEmpty(model.getDir())) {
                dirs.add(model.getDir());
            }
        }
        dirs.addAll(emptyGroups());
        List<String> list = new ArrayList<>(dirs);
        Collections.sort(list);
        return list;
    }

    public List<String> getDirList() {
        return getDirectories();
    }

    public List<String> getDirs() {
        return getDirectories();
    }

    private static String groupOf(FavoriteModel model) {
        // A null or empty dir counts as the default group.
        return StringUtils.isNullOrEmpty(model.getDir()) ? DEFAULT_GROUP : model.getDir();
    }

    private FavoriteModel findSame(String name, double lat, double lng) {
        FavoriteModelDao dao = dao();
        if (dao == null) {
            return null;
        }
        // Coordinates must be exactly equal as doubles; names are then compared in a null-safe
        // way.
        List<FavoriteModel> list = dao.queryBuilder()
                .where(FavoriteModelDao.Properties.Latitude.eq(lat), FavoriteModelDao.Properties.Longitude.eq(lng))
                .list();
        for (FavoriteModel model : list) {
            if (name == null ? model.getName() == null : name.equals(model.getName())) {
                return model;
            }
        }
        return null;
    }

    private SharedPreferences prefs() {
        return getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private Set<String> emptyGroups() {
        // Copied because the set returned by getStringSet must not be modified.
        return new LinkedHashSet<>(prefs().getStringSet(KEY_EMPTY_GROUPS, Collections.<String>emptySet()));
    }

    private void rememberEmptyGroup(String name) {
        Set<String> set = emptyGroups();
        // Writes only when the set changed; the return value of forgetEmptyGroup tells renameGroup
        // whether the name was listed.
        if (set.add(name)) {
            prefs().edit().putStringSet(KEY_EMPTY_GROUPS, set).apply();
        }
    }

    private boolean forgetEmptyGroup(String name) {
        Set<String> set = emptyGroups();
        if (set.remove(name)) {
            prefs().edit().putStringSet(KEY_EMPTY_GROUPS, set).apply();
            return true;
        }
        return false;
    }

    // ---------------------------------------------------------------- 云端

    /** 服务器上的一条收藏 */
    private static class CloudFavorite {
        /**
         * Server id, filled by Gson from the JSON field of the same name; merge uses it as the
         * link to a local row.
         */
        long id;
        String name;
        String address;
        String city;
        String info;
        String dir;
        double latitude;
        double longitude;
        int starColor;
        long time;
    }

    private HttpParams tokenParams() {
        HttpParams params = new HttpParams();
        String token = AppState.getToken();
        // Without a token the request is sent without one.
        if (token != null) {
            params.put("token", token);
        }
        return params;
    }

    /** 上传一条收藏，成功（code 1）后记下服务器 id */
    public void upload(final FavoriteModel model, final ResultCallback callback) {
        // model must not be null; its fields are read directly.
        HttpParams params = tokenParams();
        params.put("name", model.getName());
        params.put("address", model.getAddress());
        params.put("city", model.getCity());
        params.put("info", model.getInfo());
        params.put("dir", model.getDir());
        params.put("latitude", model.getLatitude());
        params.put("longitude", model.getLongitude());
        params.put("starColor", model.getStarColor());
        params.put("time", model.getTime());
        OkGo.<String>post(ServerConfig.getBaseUrl() + PATH_ADD).tag(this).params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        ApiResponse<Object> result = JsonUtils.fromJsonType(response.body(),
                                new TypeToken<ApiResponse<Object>>() {
                                }.getType());
                        if (result == null) {
                            return;
                        }
                        // Success needs code 1 with numeric data; Gson reads a JSON number into an
                        // Object field as a Number, hence the conversion to long.
                        if (result.getCode() == 1 && result.getData() instanceof Number) {
                            long serverId = ((Number) result.getData()).longValue();
                            model.setServerId(serverId);
                            FavoriteModelDao dao = dao();
                            // The id is written back only when the model is unsaved or its row
                            // still exists, so a favourite deleted while the upload ran is not
                            // brought back.
                            if (dao != null && (model.getId() == null || dao.load(model.getId()) != null)) {
                                // Other rows that already carry this serverId, such as one merged
                                // from a fetch, are removed so that one row remains per server id.
                                for (FavoriteModel copy : dao.queryBuilder()
                                        .where(FavoriteModelDao.Properties.ServerId.eq(serverId)).list()) {
                                    if (!copy.getId().equals(model.getId())) {
                                        dao.delete(copy);
                                    }
                                }
                                save(model);
                            }
                        }
                        if (callback != null) {
                            // Gets the server's code and message even when the code is not 1.
                            callback.onResult(result.getCode(), result.getMessage());
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        if (callback != null) {
                            // -1 marks a failed request.
                            callback.onResult(-1, null);
                        }
                    }
                });
    }

    /**
     * 从云端取收藏并并入本地（按服务器 id），然后把分组交给 listener。
     * all 为 true 时取全部，否则只取可见的。
     */
    public void fetchFavorites(boolean all, final FavoriteListener listener) {
        HttpParams params = tokenParams();
        params.put("all", all);
        OkGo.<String>get(ServerConfig.getBaseUrl() + PATH_LIST).tag(this).params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        ApiResponse<List<CloudFavorite>> result = JsonUtils.fromJsonType(response.body(),
                                new TypeToken<ApiResponse<List<CloudFavorite>>>() {
                                }.getType());
                        // Data is merged only on code 1; in every success, failure and
                        // parse-failure path the listener still gets the current local groups.
                        if (result != null && result.getCode() == 1 && result.getData() != null) {
                            merge(result.getData());
                        } else if (listener != null && result != null) {
                            listener.onMessage(result.getMessage());
                        }
                        if (listener != null) {
                            listener.onItemsLoaded(getGroups());
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        if (listener != null) {
                            listener.onItemsLoaded(getGroups());
                        }
                    }
                });
    }

    /** 登录后同步：上传本地未上传的收藏，再取云端的 */
    public void syncFavorites(boolean all, FavoriteListener listener) {
        // Without a login nothing happens and the listener is not called.
        if (AppState.getToken() == null) {
            return;
        }
        // Upload and fetch responses can arrive in any order. A fetched item merged first gets a
        // new row, and the later upload callback deletes that duplicate.
        for (FavoriteModel model : loadAll()) {
            if (model.getServerId() <= 0) {
                upload(model, null);
            }
        }
        fetchFavorites(all, listener);
    }

    private void merge(List<CloudFavorite> cloud) {
        FavoriteModelDao dao = dao();
        if (dao == null) {
            return;
        }
        for (CloudFavorite item : cloud) {
            // Null items and items without a positive id cannot be matched and are skipped.
            if (item == null || item.id <= 0) {
                continue;
            }
            // A match on serverId updates that row; otherwise a new row is created. All cloud
            // fields, dir and time included, overwrite the local values.
            FavoriteModel model = dao.queryBuilder()
                    .where(FavoriteModelDao.Properties.ServerId.eq(item.id)).limit(1).unique();
            if (model == null) {
                model = new FavoriteModel();
            }
            model.setServerId(item.id);
            model.setName(item.name);
            model.setAddress(item.address);
            model.setCity(item.city);
            model.setInfo(item.info);
            model.setDir(item.dir);
            model.setLatitude(item.latitude);
            model.setLongitude(item.longitude);
            model.setStarColor(item.starColor);
            model.setTime(item.time);
            // save also gives a zero time the current time and takes the item's dir out of the
            // empty-group set.
            save(model);
        }
    }
}
