/*
 * Serves several cached city and region lists to listener callbacks, and each list follows the
 * same pattern. A public getter returns the list held in AppStorage unless the list is empty, or
 * unless its stored timestamp is older than a fixed age while the network is up. Otherwise a
 * private fetch method downloads JSON, hands the parsed list to the listener, then writes the list
 * and the current time back into AppStorage. The subway path first tries a blocking download on a
 * background thread and falls back to an asynchronous OkGo request, and every OkGo request is
 * tagged with this repository. Transport errors reach the listener as onResult(-1, ...), and empty
 * or unparsable bodies reach it as onNoData.
 */
package app.sync;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;

import app.literals.ServerConfig;

import app.model.CityItem;
import app.model.RegionItem;
import app.model.SubWayCityResponse;

import app.navigation.BusCityListener;
import app.navigation.CityListener;
import app.navigation.OfflineCityListener;
import app.navigation.RegionListener;

import app.codec.StringDecoder;

import app.util.AppUtils;
import app.util.FileUtils;
import app.util.HttpUtils;
import app.util.JsonUtils;
import app.util.StringUtils;
import app.util.TaskExecutor;

import java.util.List;

import me.taldano.bmap.model.BusCityModel;
import me.taldano.bmap.model.SubWayCityModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 城市数据仓库类
 * 封装所有城市相关数据的获取逻辑，对外提供统一的异步回调接口
 */
public class CityRepository {

    /**
     * Application context, used for the network-availability checks and for reading the local
     * bus-city file.
     */
    public Context context;
    /**
     * Shared AppStorage singleton that holds every cached list and timestamp this class reads or
     * writes.
     */
    public AppStorage store;

    /**
     * 构造时清空已缓存的区域列表及其更新时间
     */
    public CityRepository(Context context) {
        this.context = context;
        store = AppStorage.getInstance();
        // These two calls run on every construction. With the favorite list cleared, getRegion
        // finds no cached list and downloads again. With the last-sync time at zero, getSubWayCity
        // treats any non-empty list as stale whenever the network is available, because 0 plus
        // three days is always before now.
        store.saveFavoriteList(null);
        store.saveLastSyncTime(0);
    }

    /**
     * 请求地铁数据 - 对外统一接口
     */
    public void getSubWayCity(CityListener listener) {
        // The list is read from getSubwayCities and its age from getLastSyncTime, while
        // requestSubWayCity writes through saveSubwayCityList and saveLastLoginTime.
        List<SubWayCityModel> list = store.getSubwayCities();
        if (list != null && !list.isEmpty()) {
            // Three days is 3 × 24 × 60 × 60 × 1000 = 259,200,000 ms, which still fits in an int.
            // A stale list with no network is still returned rather than nothing.
            if (store.getLastSyncTime() + 3 * 24 * 60 * 60 * 1000 <= System.currentTimeMillis() && AppUtils.isNetworkAvailable(context)) {
                requestSubWayCity(StringDecoder.decode(""), listener);
            } else {
                listener.onCitiesLoaded(list);
            }
        } else {
            // A missing or empty cache always goes to the network, even without a connection, and
            // the request itself then reports the failure.
            requestSubWayCity(StringDecoder.decode(""), listener);
        }
    }

    /**
     * 获取划定区域 - 对外统一接口
     */
    public void getLimitCity(CityListener listener) {
        // Reads the same subway city list that requestSubWayCity writes, but judges its age by
        // getLastOpenTime.
        List<SubWayCityModel> list = store.getSubwayCityList();
        if (list != null && !list.isEmpty()) {
            // The L suffix matters here. Thirty days is 2,592,000,000 ms, which is larger than
            // Integer.MAX_VALUE (2,147,483,647), so int arithmetic would wrap to a negative
            // number.
            if (store.getLastOpenTime() + 30 * 24 * 60 * 60 * 1000L <= System.currentTimeMillis() && AppUtils.isNetworkAvailable(context)) {
                getLimitCityNetwork(listener);
            } else {
                listener.onCitiesLoaded(list);
            }
        } else {
            getLimitCityNetwork(listener);
        }
    }

    /**
     * 请求地铁数据 - 底层实现
     */
    public final void requestSubWayCity(String url, CityListener listener) {
        // There are two routes. A url equal to the data-server address, built the same way as in
        // the fallback calls below, takes the asynchronous OkGo route. Any other url runs the
        // background route, which downloads from its own fixed address and ignores the argument.
        // Because each fallback passes that data-server address, it takes the OkGo route instead
        // of repeating the background download.
        if ((ServerConfig.getDataUrl() + StringDecoder.decode("")).equals(url)) {
            GetRequest<String> req = OkGo.<String>get(url).tag(this);
            req.execute(new StringCallback() {
                @Override
                public void onError(Response<String> response) {
                    super.onError(response);
                    // A transport failure is reported as code -1, and no cached list is offered in
                    // its place.
                    listener.onResult(-1, StringDecoder.decode(""));
                }

                @Override
                public void onSuccess(Response<String> response) {
                    if (!StringUtils.isNullOrEmpty(response.body())) {
                        // The body must be a bare JSON array of subway cities, and a null or empty
                        // parse counts as no data.
                        List<SubWayCityModel> list = JsonUtils.fromJsonType(response.body(), new TypeToken<List<SubWayCityModel>>() {
                        }.getType());
                        if (list != null && !list.isEmpty()) {
                            // The listener is notified before the cache is written, so an
                            // exception thrown from the listener skips saving the list and its
                            // time.
                            listener.onCitiesLoaded(list);
                            listener.onShowData(StringDecoder.decode(""));

                            store.saveSubwayCityList(list);
                            store.saveLastLoginTime(System.currentTimeMillis());
                        } else {
                            listener.onNoData(StringDecoder.decode(""));
                        }
                    } else {
                        listener.onNoData(StringDecoder.decode(""));
                    }
                }
            });

            // Returning here keeps the OkGo route from also starting the background route.
            return;
        }

        // 先在后台同步获取数据，失败时改用默认地址请求
        TaskExecutor.getInstance().runInBackground(() -> {
            try {
                // This is a blocking HTTP call, which is acceptable only because it runs on the
                // background executor. The body here is a wrapper object whose city list is used,
                // not a bare array.
                String response = HttpUtils.get(StringDecoder.decode(""));
                if (!StringUtils.isNullOrEmpty(response)) {
                    SubWayCityResponse json = JsonUtils.fromJson(response, SubWayCityResponse.class);
                    if (json != null && json.getCities() != null && !json.getCities().isEmpty()) {
                        store.saveSubwayCityList(json.getCities());
                        store.saveLastLoginTime(System.currentTimeMillis());

                        // The cache is written on the background thread, while the listener is
                        // called on the UI thread through deliverCache.
                        TaskExecutor.getInstance().runOnUiThread(() -> deliverCache(listener, json));
                    } else {
                        requestSubWayCity(ServerConfig.getDataUrl() + StringDecoder.decode(""), listener);
                    }
                } else {
                    requestSubWayCity(ServerConfig.getDataUrl() + StringDecoder.decode(""), listener);
                }
            } catch (Exception e2) {
                // Any exception from the download or the parsing falls back to the OkGo request
                // against the data server, as do an empty body or an empty city list above.
                requestSubWayCity(ServerConfig.getDataUrl() + StringDecoder.decode(""), listener);
            }
        });
    }

    /**
     * Hands the wrapper's city list to the listener and then sends the show-data message, in the
     * same order as the OkGo route.
     */
    public static void deliverCache(CityListener listener, SubWayCityResponse resp) {
        listener.onCitiesLoaded(resp.getCities());
        listener.onShowData(StringDecoder.decode(""));
    }

    /**
     * 划定区域网络请求实现
     */
    private void getLimitCityNetwork(CityListener listener) {
        // Downloads the limited-area list from the data server and, like the OkGo subway route,
        // expects a bare JSON array of subway cities.
        GetRequest<String> req = OkGo.<String>get(ServerConfig.getDataUrl() + StringDecoder.decode("")).tag(this);
        req.execute(new StringCallback() {
            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                listener.onResult(-1, StringDecoder.decode(""));
            }

            @Override
            public void onSuccess(Response<String> response) {
                if (!StringUtils.isNullOrEmpty(response.body())) {
                    List<SubWayCityModel> list = JsonUtils.fromJsonType(response.body(), new TypeToken<List<SubWayCityModel>>() {
                    }.getType());
                    if (list != null && !list.isEmpty()) {
                        listener.onCitiesLoaded(list);
                        listener.onShowData(StringDecoder.decode(""));

                        // The list is stored with replaceSubwayCityList and its time with
                        // saveCreateTime.
                        getStore(CityRepository.this).replaceSubwayCityList(list);
                        getStore(CityRepository.this).saveCreateTime(System.currentTimeMillis());
                    } else {
                        listener.onNoData(StringDecoder.decode(""));
                    }
                } else {
                    listener.onNoData(StringDecoder.decode(""));
                }
            }
        });
    }

    /**
     * 判断城市是否在划定区域城市列表中（列表为空时视为支持）
     */
    public boolean isSubWayCity(String cityName) {
        // A null or empty name never matches.
        if (StringUtils.isNullOrEmpty(cityName))
            return false;

        List<SubWayCityModel> list = store.getSubwayCityList();
        // With no cached list, every non-empty name is accepted, so this check only restricts
        // anything once the limited-area list has been loaded.
        if (list == null || list.isEmpty())
            return true;

        boolean isCityIn = false;
        for (int i = 0; i < list.size(); i++) {
            SubWayCityModel model = list.get(i);
            // Matching is by substring in either direction. "Shanghai City" matches an entry
            // "Shanghai", and "Shanghai" matches an entry "Shanghai City". The first hit ends the
            // loop.
            if (cityName.contains(model.getCityName()) || model.getCityName().contains(cityName)) {
                isCityIn = true;
                break;
            }
        }

        return isCityIn;
    }

    /**
     * 获取公交类城市 - 对外统一接口
     */
    public void getBusCity(BusCityListener listener) {
        // Bus cities have their own list and start-time stamp, both written by getBusCityNetwork,
        // and they go stale after three days (an int value, as in getSubWayCity).
        List<BusCityModel> list = store.getBusCityList();
        if (list != null && !list.isEmpty()) {
            if (store.getStartTime() + 3 * 24 * 60 * 60 * 1000 <= System.currentTimeMillis() && AppUtils.isNetworkAvailable(context)) {
                getBusCityNetwork(listener);
            } else {
                listener.onBusCitiesLoaded(list);
            }
        } else {
            getBusCityNetwork(listener);
        }
    }

    /**
     * 公交类城市网络请求实现
     */
    private void getBusCityNetwork(BusCityListener listener) {
        // Unlike the other fetches, this address does not start with ServerConfig.getDataUrl().
        GetRequest<String> requestCity = OkGo.<String>get(StringDecoder.decode("")).tag(this);
        requestCity.execute(new StringCallback() {
            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                listener.onResult(-1, StringDecoder.decode(""));
            }

            @Override
            public void onSuccess(Response<String> response) {
                if (!StringUtils.isNullOrEmpty(response.body())) {
                    try {
                        JSONObject obj = new JSONObject(response.body());
                        // The body must be a JSON object whose top-level string field equals an
                        // expected value and which holds a nested object containing an array. If
                        // any piece is missing, the result counts as no data.
                        if (StringDecoder.decode("").equals(obj.optString(StringDecoder.decode(""))) && obj.optJSONObject(StringDecoder.decode("")) != null && obj.optJSONObject(StringDecoder.decode("")).optJSONArray(StringDecoder.decode("")) != null) {
                            List<BusCityModel> result = JsonUtils.fromJsonType(obj.optJSONObject(StringDecoder.decode("")).optJSONArray(StringDecoder.decode("")).toString(), new TypeToken<List<BusCityModel>>() {
                            }.getType());
                            if (result != null && !result.isEmpty()) {
                                // Extra cities come from a local text file read through the
                                // context. If that file does not parse into a list, the server
                                // list is used on its own.
                                String modelJson = FileUtils.readText(getContext(CityRepository.this), StringDecoder.decode(""));
                                List<BusCityModel> modelList = JsonUtils.fromJsonType(modelJson, new TypeToken<List<BusCityModel>>() {
                                }.getType());
                                if (modelList != null) {
                                    // Local entries are inserted after the first three server
                                    // entries. For example, server A, B, C, D, E plus local X, Y
                                    // gives A, B, C, X, Y, D, E. Under the List.addAll(int,
                                    // Collection) contract, index 3 requires the server list to
                                    // hold at least three entries.
                                    result.addAll(3, modelList);
                                }

                                listener.onBusCitiesLoaded(result);
                                listener.onShowData(StringDecoder.decode(""));

                                // The merged list, with the local entries included, is what gets
                                // cached.
                                getStore(CityRepository.this).saveBusCityList(result);
                                getStore(CityRepository.this).saveStartTime(System.currentTimeMillis());
                            } else {
                                listener.onNoData(StringDecoder.decode(""));
                            }
                        } else {
                            listener.onNoData(StringDecoder.decode(""));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        listener.onNoData(StringDecoder.decode(""));
                    }
                } else {
                    listener.onNoData(StringDecoder.decode(""));
                }
            }
        });
    }

    /**
     * 获取区域列表 - 对外统一接口
     */
    public void getRegion(RegionListener listener) {
        // The constructor clears both the favorite list and the last-sync time, so the first call
        // on a new repository always downloads.
        List<RegionItem> list = store.getFavoriteList();
        if (list != null && !list.isEmpty()) {
            // Thirty days is computed as a long here, for the same overflow reason as in
            // getLimitCity.
            if (store.getLastUpdateTime() + 30 * 24 * 60 * 60 * 1000L <= System.currentTimeMillis() && AppUtils.isNetworkAvailable(context)) {
                getRegionNetwork(listener);
            } else {
                listener.onRegionsLoaded(list);
            }
        } else {
            getRegionNetwork(listener);
        }
    }

    /**
     * 区域列表网络请求实现
     */
    private void getRegionNetwork(RegionListener listener) {
        // Expects a bare JSON array of region items.
        GetRequest<String> requestRegion = OkGo.<String>get(ServerConfig.getDataUrl() + StringDecoder.decode("")).tag(this);
        requestRegion.execute(new StringCallback() {
            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                listener.onResult(-1, StringDecoder.decode(""));
            }

            @Override
            public void onSuccess(Response<String> response) {
                if (!StringUtils.isNullOrEmpty(response.body())) {
                    List<RegionItem> list = JsonUtils.fromJsonType(response.body(), new TypeToken<List<RegionItem>>() {
                    }.getType());
                    if (list != null && !list.isEmpty()) {
                        listener.onRegionsLoaded(list);
                        listener.onShowData(StringDecoder.decode(""));

                        // These two writes restore exactly the two values the constructor cleared.
                        getStore(CityRepository.this).saveFavoriteList(list);
                        getStore(CityRepository.this).saveLastSyncTime(System.currentTimeMillis());
                    } else {
                        listener.onNoData(StringDecoder.decode(""));
                    }
                } else {
                    listener.onNoData(StringDecoder.decode(""));
                }
            }
        });
    }

    /**
     * 获取离线城市 - 对外统一接口
     */
    public void getOfflineCity(OfflineCityListener listener) {
        // Offline cities are cached as the stop list and aged by the last-login time over thirty
        // days.
        List<CityItem> list = store.getStopList();
        if (list != null && !list.isEmpty()) {
            if (store.getLastLoginTime() + 30 * 24 * 60 * 60 * 1000L <= System.currentTimeMillis() && AppUtils.isNetworkAvailable(context)) {
                getOfflineCityNetwork(listener);
            } else {
                listener.onOfflineCitiesLoaded(list);
            }
        } else {
            getOfflineCityNetwork(listener);
        }
    }

    /**
     * 离线城市网络请求实现
     */
    private void getOfflineCityNetwork(OfflineCityListener listener) {
        // Expects a bare JSON array of city items. The list is stored through saveStopList and its
        // time through saveLastUpdateTime.
        GetRequest<String> requestPZJ = OkGo.<String>get(ServerConfig.getDataUrl() + StringDecoder.decode("")).tag(this);
        requestPZJ.execute(new StringCallback() {
            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                listener.onResult(-1, StringDecoder.decode(""));
            }

            @Override
            public void onSuccess(Response<String> response) {
                if (!StringUtils.isNullOrEmpty(response.body())) {
                    List<CityItem> list = JsonUtils.fromJsonType(response.body(), new TypeToken<List<CityItem>>() {
                    }.getType());
                    if (list != null && !list.isEmpty()) {
                        listener.onOfflineCitiesLoaded(list);
                        listener.onShowData(StringDecoder.decode(""));

                        getStore(CityRepository.this).saveStopList(list);
                        getStore(CityRepository.this).saveLastUpdateTime(System.currentTimeMillis());
                    } else {
                        listener.onNoData(StringDecoder.decode(""));
                    }
                } else {
                    listener.onNoData(StringDecoder.decode(""));
                }
            }
        });
    }

    /**
     * These static accessors let the anonymous callbacks reach this instance's context and store.
     */
    public static Context getContext(CityRepository instance) {
        return instance.context;
    }
    public static AppStorage getStore(CityRepository instance) {
        return instance.store;
    }
}
