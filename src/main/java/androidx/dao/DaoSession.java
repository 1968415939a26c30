/*
 * Holds one DAO object per entity for a single unit of work. For each of the nine DAO types, the
 * constructor copies the config out of the map built by DaoMaster and gives the copy its own
 * identity cache of the requested type. It then builds the DAO on that copy with this session and
 * registers the DAO under its entity class, so the generic session methods can route an entity to
 * it. The getters return these same instances for the life of the session, and clear empties all
 * nine caches at once.
 */
package androidx.dao;

import java.util.Map;

import app.model.RouteHistoryModel;
import app.model.SearchHistory;

import me.taldano.bmap.model.FavoriteModel;
import me.taldano.bmap.model.MultiFavoriteModel;
import me.taldano.bmap.model.RemindLocationModel;
import me.taldano.bmap.model.TrackMarkModel;
import me.taldano.bmap.model.TrackModel;
import me.taldano.bmap.model.TrackPointModel;
import me.taldano.bmap.model.TrackWordModel;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    /**
     * Cloned per session, so the identity cache in each config is not shared with other sessions
     * made from the same map.
     */
    private final DaoConfig favoriteModelDaoConfig;
    private final DaoConfig historySearchModelDaoConfig;
    private final DaoConfig multiFavoriteModelDaoConfig;
    private final DaoConfig remindLocationModelDaoConfig;
    private final DaoConfig routeHistoryModelDaoConfig;
    private final DaoConfig trackMarkModelDaoConfig;
    private final DaoConfig trackModelDaoConfig;
    private final DaoConfig trackPointModelDaoConfig;
    private final DaoConfig trackWordModelDaoConfig;

    /**
     * Built once in the constructor; every getter call returns this same DAO.
     */
    private final FavoriteModelDao favoriteModelDao;
    private final HistorySearchModelDao historySearchModelDao;
    private final MultiFavoriteModelDao multiFavoriteModelDao;
    private final RemindLocationModelDao remindLocationModelDao;
    private final RouteHistoryModelDao routeHistoryModelDao;
    private final TrackMarkModelDao trackMarkModelDao;
    private final TrackModelDao trackModelDao;
    private final TrackPointModelDao trackPointModelDao;
    private final TrackWordModelDao trackWordModelDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // get returns null if DaoMaster never registered this class, and clone then throws, so
        // every DAO used here must be registered there first.
        favoriteModelDaoConfig = daoConfigMap.get(FavoriteModelDao.class).clone();
        // Done before the DAO is built from this config, so the DAO starts out with the chosen
        // scope.
        favoriteModelDaoConfig.initIdentityScope(type);

        historySearchModelDaoConfig = daoConfigMap.get(HistorySearchModelDao.class).clone();
        historySearchModelDaoConfig.initIdentityScope(type);

        multiFavoriteModelDaoConfig = daoConfigMap.get(MultiFavoriteModelDao.class).clone();
        multiFavoriteModelDaoConfig.initIdentityScope(type);

        remindLocationModelDaoConfig = daoConfigMap.get(RemindLocationModelDao.class).clone();
        remindLocationModelDaoConfig.initIdentityScope(type);

        routeHistoryModelDaoConfig = daoConfigMap.get(RouteHistoryModelDao.class).clone();
        routeHistoryModelDaoConfig.initIdentityScope(type);

        trackMarkModelDaoConfig = daoConfigMap.get(TrackMarkModelDao.class).clone();
        trackMarkModelDaoConfig.initIdentityScope(type);

        trackModelDaoConfig = daoConfigMap.get(TrackModelDao.class).clone();
        trackModelDaoConfig.initIdentityScope(type);

        trackPointModelDaoConfig = daoConfigMap.get(TrackPointModelDao.class).clone();
        trackPointModelDaoConfig.initIdentityScope(type);

        trackWordModelDaoConfig = daoConfigMap.get(TrackWordModelDao.class).clone();
        trackWordModelDaoConfig.initIdentityScope(type);

        // DAOs are created only after all nine configs are ready; passing this gives each DAO a
        // link to its session.
        favoriteModelDao = new FavoriteModelDao(favoriteModelDaoConfig, this);
        historySearchModelDao = new HistorySearchModelDao(historySearchModelDaoConfig, this);
        multiFavoriteModelDao = new MultiFavoriteModelDao(multiFavoriteModelDaoConfig, this);
        remindLocationModelDao = new RemindLocationModelDao(remindLocationModelDaoConfig, this);
        routeHistoryModelDao = new RouteHistoryModelDao(routeHistoryModelDaoConfig, this);
        trackMarkModelDao = new TrackMarkModelDao(trackMarkModelDaoConfig, this);
        trackModelDao = new TrackModelDao(trackModelDaoConfig, this);
        trackPointModelDao = new TrackPointModelDao(trackPointModelDaoConfig, this);
        trackWordModelDao = new TrackWordModelDao(trackWordModelDaoConfig, this);

        // Maps the entity class to its DAO for the base class's generic insert, load and delete
        // calls; an entity class not listed here has no DAO in this session.
        registerDao(FavoriteModel.class, favoriteModelDao);
        // The entity class here is SearchHistory, although the DAO is named for history search
        // models.
        registerDao(SearchHistory.class, historySearchModelDao);
        registerDao(MultiFavoriteModel.class, multiFavoriteModelDao);
        registerDao(RemindLocationModel.class, remindLocationModelDao);
        registerDao(RouteHistoryModel.class, routeHistoryModelDao);
        registerDao(TrackMarkModel.class, trackMarkModelDao);
        registerDao(TrackModel.class, trackModelDao);
        registerDao(TrackPointModel.class, trackPointModelDao);
        registerDao(TrackWordModel.class, trackWordModelDao);
    }

    /**
     * Drops the cached entities in all nine scopes, so later loads read from the database again,
     * for example after rows were changed outside this session.
     */
    public void clear() {
        favoriteModelDaoConfig.clearIdentityScope();
        historySearchModelDaoConfig.clearIdentityScope();
        multiFavoriteModelDaoConfig.clearIdentityScope();
        remindLocationModelDaoConfig.clearIdentityScope();
        routeHistoryModelDaoConfig.clearIdentityScope();
        trackMarkModelDaoConfig.clearIdentityScope();
        trackModelDaoConfig.clearIdentityScope();
        trackPointModelDaoConfig.clearIdentityScope();
        trackWordModelDaoConfig.clearIdentityScope();
    }

    public FavoriteModelDao getFavoriteModelDao() {
        return favoriteModelDao;
    }

    public HistorySearchModelDao getHistorySearchModelDao() {
        return historySearchModelDao;
    }

    public MultiFavoriteModelDao getMultiFavoriteModelDao() {
        return multiFavoriteModelDao;
    }

    public RemindLocationModelDao getRemindLocationModelDao() {
        return remindLocationModelDao;
    }

    public RouteHistoryModelDao getRouteHistoryModelDao() {
        return routeHistoryModelDao;
    }

    public TrackMarkModelDao getTrackMarkModelDao() {
        return trackMarkModelDao;
    }

    public TrackModelDao getTrackModelDao() {
        return trackModelDao;
    }

    public TrackPointModelDao getTrackPointModelDao() {
        return trackPointModelDao;
    }

    public TrackWordModelDao getTrackWordModelDao() {
        return trackWordModelDao;
    }

}
