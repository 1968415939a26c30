package app.literals;

import com.amap.api.navi.model.AMapNaviPathGroup;
import com.google.gson.Gson;
import com.tencent.mmkv.MMKV;

import java.util.Locale;

import app.model.UserInfo2;
import app.model.VipProduct;
import me.taldano.bmap.model.MyPoiModel;

/**
 * The app's running state, shared by all screens: the signed-in user, the map engine in use
 * (0 Baidu, 1 Amap, 2 Tencent, 3 none), the location source (0 Android, 1 Baidu, 2 Amap), the home page
 * type, the user type (3 marks a special account), the own position, the SDK init flags and a few
 * "something changed" marks. The callers reach the same values under several names; each getter below
 * says which value it reads.
 * <p>
 * Kept across runs (MMKV store {@value #STORE_ID}, once MMKV is initialised): page type, map type,
 * location type, user type, TTS type, navigation mode, the time the app was left, and the signed-in
 * user with its token. {@link #loadState()} reads the numbers back, {@link #restoreState()} the user.
 * The map SDK keys are settings: the system properties {@code app.key.baidu}, {@code app.key.amap}
 * and {@code app.key.tencent} (no key: that SDK is not initialised).
 */
public final class AppState {

    public static final String STORE_ID = "app_state";

    /** Where the map centre is kept before anything else was saved (Beijing, Tiananmen). */
    public static final double DEFAULT_LATITUDE = 39.908823;
    public static final double DEFAULT_LONGITUDE = 116.39747;

    /** Coordinates of the last spoken / looked-up position (blind mode compares against them). */
    public static double latitude;
    public static double longitude;

    private static final String K_PAGE_TYPE = "page_type";
    private static final String K_MAP_TYPE = "map_type";
    private static final String K_LOCATION_TYPE = "location_type";
    private static final String K_USER_TYPE = "user_type";
    private static final String K_TTS_TYPE = "tts_type";
    private static final String K_NAV_MODE = "nav_mode";
    private static final String K_LAST_EXIT = "last_exit_time";
    private static final String K_USER = "user";

    private static volatile boolean loaded;

    private static int pageType;
    private static int mapType;
    private static int locationType;
    private static int userType;
    private static int ttsType;
    private static int navMode;
    private static long lastExitTime;
    private static long loginTime;

    private static volatile UserInfo2 user;
    private static boolean loggedIn;

    private static MyPoiModel myLocation;
    private static AMapNaviPathGroup routePaths;
    private static VipProduct vipPackage;
    private static boolean vipPaid;
    private static long vipValidUntil;

    private static boolean initialized;
    private static boolean ssoReady;
    private static boolean ssoLoggedIn;
    private static boolean baiduInited;
    private static boolean mapsInited;
    private static boolean tencentInited;

    private static boolean dirty;
    private static boolean favoritesChanged;
    private static boolean importing;
    private static boolean markersChanged;
    private static boolean mapTypeChanged;
    private static boolean needRefresh;

    private AppState() {
    }

    // ---------------------------------------------------------------- persistence

    private static MMKV store() {
        try {
            return MMKV.mmkvWithID(STORE_ID);
        } catch (IllegalStateException notInitialised) {
            return null;
        }
    }

    private static void save(String key, int value) {
        MMKV kv = store();
        if (kv != null) {
            kv.encode(key, value);
        }
    }

    /** Reads the kept numbers (page, map, location, user and TTS type, navigation mode, exit time). */
    public static synchronized void loadState() {
        MMKV kv = store();
        if (kv == null) {
            return;
        }
        pageType = kv.decodeInt(K_PAGE_TYPE, pageType);
        mapType = kv.decodeInt(K_MAP_TYPE, mapType);
        locationType = kv.decodeInt(K_LOCATION_TYPE, locationType);
        userType = kv.decodeInt(K_USER_TYPE, userType);
        ttsType = kv.decodeInt(K_TTS_TYPE, ttsType);
        navMode = kv.decodeInt(K_NAV_MODE, navMode);
        lastExitTime = kv.decodeLong(K_LAST_EXIT, lastExitTime);
        loaded = true;
    }

    /** Brings back the signed-in user of the last run when none is set now. */
    public static synchronized void restoreState() {
        if (user != null) {
            return;
        }
        MMKV kv = store();
        String json = kv == null ? null : kv.decodeString(K_USER);
        if (json != null && !json.isEmpty()) {
            try {
                UserInfo2 saved = new Gson().fromJson(json, UserInfo2.class);
                if (saved != null) {
                    user = saved;
                    loggedIn = true;
                }
            } catch (RuntimeException ignored) {
            }
        }
    }

    /** Makes sure the kept state has been read once. */
    public static void check() {
        if (!loaded) {
            loadState();
        }
    }

    private static void saveUser() {
        MMKV kv = store();
        if (kv == null) {
            return;
        }
        UserInfo2 u = user;
        if (u == null) {
            kv.remove(K_USER);
        } else {
            kv.encode(K_USER, new Gson().toJson(u));
        }
    }

    // ---------------------------------------------------------------- page, map engine, location source

    /** Home page: 0/8 default map page, 1/6 driving page, 2 search page, 3 blind mode, 7 main map page. */
    public static int getPageType() {
        check();
        return pageType;
    }

    /** The map engine in use: 0 Baidu, 1 Amap, 2 Tencent, 3 none. */
    public static int getMapType() {
        return mapType;
    }

    public static void setMapType(int type) {
        mapType = type;
        save(K_MAP_TYPE, type);
    }

    /** The map engine in use (see {@link #getMapType()}). */
    public static int getMode() {
        return mapType;
    }

    public static void setMode(int type) {
        setMapType(type);
    }

    public static int getMapMode() {
        return mapType;
    }

    public static void setMapMode(int type) {
        setMapType(type);
    }

    public static int getUiMode() {
        return mapType;
    }

    public static int getLayoutMode() {
        return mapType;
    }

    public static int getMapLayoutType() {
        return mapType;
    }

    public static int getTencentMapVersion() {
        return mapType;
    }

    public static int getStyleMode() {
        return mapType;
    }

    public static int getUserMode() {
        return mapType;
    }

    public static int getPrimaryMode() {
        return mapType;
    }

    public static int getStartMode() {
        return mapType;
    }

    /** The map engine an image query is for; an answer for another engine is dropped. */
    public static int getQueryType() {
        return mapType;
    }

    /** The map engine a route opened from a web page is planned with. */
    public static int getRouteMode() {
        return mapType;
    }

    /** The map engine whose search serves the POI searches. */
    public static int getSearchPoi() {
        return mapType;
    }

    /** Location source: 0 Android, 1 Baidu, 2 Amap. */
    public static int getLocationType() {
        return locationType;
    }

    public static void setLocationType(int type) {
        locationType = type;
        save(K_LOCATION_TYPE, type);
    }

    public static int getLocationMode() {
        return locationType;
    }

    public static int getSecondaryMode() {
        return locationType;
    }

    /** The TTS engine chosen in the settings. */
    public static void setTtsType(int type) {
        ttsType = type;
        save(K_TTS_TYPE, type);
    }

    /** Navigation (guidance) mode taken from the settings at start. */
    public static void setNavMode(int mode) {
        navMode = mode;
        save(K_NAV_MODE, mode);
    }

    public static int getState() {
        return navMode;
    }

    /** Time the app was last left (0: never), the base of the "long away" re-init at start. */
    public static long getLastTime() {
        check();
        return lastExitTime;
    }

    public static void setLastExitTime(long time) {
        lastExitTime = time;
        MMKV kv = store();
        if (kv != null) {
            kv.encode(K_LAST_EXIT, time);
        }
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    // ---------------------------------------------------------------- user

    /** The signed-in user, or null. */
    public static UserInfo2 getUser() {
        return user;
    }

    public static void setUser(UserInfo2 info) {
        user = info;
        loggedIn = info != null;
        saveUser();
    }

    public static UserInfo2 getCurrentUser() {
        return user;
    }

    public static void setCurrentUser(UserInfo2 info) {
        setUser(info);
    }

    public static UserInfo2 getUserInfo() {
        return user;
    }

    public static UserInfo2 getAccount() {
        return user;
    }

    public static UserInfo2 getCurrent() {
        return user;
    }

    public static UserInfo2 current() {
        return user;
    }

    public static UserInfo2 getCurrentSession() {
        return user;
    }

    public static UserInfo2 getAuthInfo() {
        return user;
    }

    public static UserInfo2 getNaviType() {
        return user;
    }

    public static UserInfo2 getCurrentCity() {
        return user;
    }

    public static UserInfo2 getSelectedCity() {
        return user;
    }

    public static void setLoginInfo(UserInfo2 info) {
        setUser(info);
    }

    public static void setLoggedIn(UserInfo2 info) {
        setUser(info);
    }

    public static void setLoggedIn(boolean in) {
        loggedIn = in;
        if (!in && user != null) {
            setUser(null);
        }
    }

    /** The user's session token, or null when signed out. */
    public static String getToken() {
        UserInfo2 u = user;
        String token = u == null ? null : u.getToken();
        return token == null || token.isEmpty() ? null : token;
    }

    public static void setLoginTime(long time) {
        loginTime = time;
        UserInfo2 u = user;
        if (u != null) {
            u.setLoginTime(time);
            saveUser();
        }
    }

    /** User type; 3 marks a special account. */
    public static int getUserType() {
        return userType;
    }

    public static int getLoginType() {
        return userType;
    }

    public static void setLoginType(int type) {
        userType = type;
        save(K_USER_TYPE, type);
    }

    public static int getType() {
        return userType;
    }

    public static int getUserStatus() {
        return userType;
    }

    // ---------------------------------------------------------------- own position

    /**
     * The own position. One object that the location listeners fill in and that every screen reads;
     * latitude and longitude 0 mean "no position yet".
     */
    public static synchronized MyPoiModel getMyLocation() {
        if (myLocation == null) {
            myLocation = new MyPoiModel(mapType);
        }
        return myLocation;
    }

    public static MyPoiModel getLocation() {
        return getMyLocation();
    }

    public static MyPoiModel getCurrentLocation() {
        return getMyLocation();
    }

    public static MyPoiModel getLastLocation() {
        return getMyLocation();
    }

    public static MyPoiModel getCurrentPoi() {
        return getMyLocation();
    }

    public static MyPoiModel getCurrentMap() {
        return getMyLocation();
    }

    // ---------------------------------------------------------------- route, VIP package

    /** The Amap route plans last calculated (null: none). */
    public static AMapNaviPathGroup getRoutePaths() {
        return routePaths;
    }

    public static void setRoutePaths(AMapNaviPathGroup group) {
        routePaths = group;
    }

    /** The VIP package chosen on the purchase page (null: none). */
    public static VipProduct getVipPackage() {
        return vipPackage;
    }

    public static void setVipPackage(VipProduct product) {
        vipPackage = product;
    }

    public static void setSelectedProduct(VipProduct product) {
        vipPackage = product;
    }

    /** Notes a payment reported as done (only a real payment answer calls it). */
    public static void setVipPaid(boolean paid) {
        vipPaid = paid;
    }

    public static void setVipValidUntil(long time) {
        vipValidUntil = time;
    }

    // ---------------------------------------------------------------- SDK keys and init flags

    private static String key(String property) {
        String value = System.getProperty(property);
        return value == null || value.trim().isEmpty() ? null : value.trim();
    }

    public static String getBaiduKey() {
        return key("app.key.baidu");
    }

    public static String getMapsKey() {
        return key("app.key.amap");
    }

    public static String getMapKey() {
        return key("app.key.tencent");
    }

    public static String getTencentKey() {
        return key("app.key.tencent");
    }

    public static boolean isBaiduInited() {
        return baiduInited;
    }

    public static void setBaiduInited(boolean on) {
        baiduInited = on;
    }

    /** Baidu navigation comes with the Baidu SDK. */
    public static boolean isNaviReady() {
        return baiduInited;
    }

    public static boolean isMapsInited() {
        return mapsInited;
    }

    public static void setMapsInited(boolean on) {
        mapsInited = on;
    }

    public static boolean isTencentInited() {
        return tencentInited;
    }

    public static void setTencentInited(boolean on) {
        tencentInited = on;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void setInitialized(boolean on) {
        initialized = on;
    }

    public static boolean isSsoReady() {
        return ssoReady;
    }

    public static void setSsoReady(boolean on) {
        ssoReady = on;
    }

    public static boolean isSsoLoggedIn() {
        return ssoLoggedIn;
    }

    public static void setSsoLoggedIn(boolean on) {
        ssoLoggedIn = on;
    }

    // ---------------------------------------------------------------- change marks

    public static void setDirty(boolean on) {
        dirty = on;
    }

    public static void setFavoritesChanged(boolean on) {
        favoritesChanged = on;
    }

    public static void setImporting(boolean on) {
        importing = on;
    }

    public static void setMarkersChanged(boolean on) {
        markersChanged = on;
    }

    public static void setMapTypeChanged(boolean on) {
        mapTypeChanged = on;
    }

    public static void setNeedRefresh(boolean on) {
        needRefresh = on;
    }
}
