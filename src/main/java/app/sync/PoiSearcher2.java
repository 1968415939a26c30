package app.sync;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.tencent.lbssearch.TencentSearch;
import com.tencent.lbssearch.httpresponse.HttpResponseListener;
import com.tencent.lbssearch.object.param.SearchParam;
import com.tencent.lbssearch.object.result.SearchResultObject;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import app.codec.StringDecoder;
import app.literals.AppState;
import app.navigation.PoiSearchCallback;
import app.util.CoordTransform;
import me.taldano.bmap.R;
import me.taldano.bmap.model.MyPoiModel;

/**
 * Place search through the search service of a map engine (0 Baidu, 1 Amap, 2 Tencent; the engine
 * {@code AppState.getMode()} names): places by keyword (in a city or around a point), places of a
 * class around a point, and the address of a point (reverse geocoding: the first place of the answer
 * is the point itself with its address, the places near it follow).
 * <p>
 * Every answer goes to a {@link PoiSearchCallback}: {@code onPoiResult} with the places found,
 * {@code onSuggestionCities} when the keyword has no place in the city but in others,
 * {@code onNoData} when nothing was found, {@code onResult} with the engine's code when the search
 * failed, and {@code close} when the request is over. After {@link #release()} (also called
 * {@code cancel}, {@code destroy}) no answer is passed on any more.
 * <p>
 * Keyword searches go to the Tencent search for engine 2 and to the Amap search otherwise; the address
 * of a point comes from the Amap geocoder for every engine (Amap and Tencent share one coordinate
 * system, GCJ-02). For the Baidu engine its coordinates (BD-09) are turned into GCJ-02 for the search
 * and the places found are turned back, so a Baidu map shows them in the right place.
 */
public class PoiSearcher2 {

    /** Radius (metres) of a search around a point. */
    public static final int NEARBY_RADIUS = 3000;
    /** Radius (metres) of a keyword search when the city is not known: around the own position. */
    public static final int CITY_RADIUS = 50000;
    /** Radius (metres) in which the places near a point are looked up. */
    public static final int GEOCODE_RADIUS = 200;

    public Context context;
    /** The engine whose search is used: 0 Baidu, 1 Amap, 2 Tencent. */
    public int searchType;
    public int pageSize = 20;
    /** Centre of the searches around a point when a call names none. */
    public MyPoiModel center;
    public boolean released = false;

    public PoiSearcher2(Context context, int searchType) {
        this.context = context;
        this.searchType = searchType;
    }

    /** A searcher around {@code center}, through the engine in use. */
    public PoiSearcher2(Context context, MyPoiModel center) {
        this(context, AppState.getMode());
        this.center = center;
    }

    public void setSearchType(int searchType) {
        this.searchType = searchType;
    }

    /** The engine to search with (the other name of {@link #setSearchType(int)}). */
    public void setMode(int mode) {
        setSearchType(mode);
    }

    public void setPageSize(int pageSize) {
        if (pageSize > 0) {
            this.pageSize = pageSize;
        }
    }

    /** Sets the centre of the searches around a point and looks up its address for {@code callback}. */
    public void setCenter(double latitude, double longitude, PoiSearchCallback callback) {
        MyPoiModel poi = new MyPoiModel(searchType);
        poi.setLatitude(latitude);
        poi.setLongitude(longitude);
        this.center = poi;
        reverseGeocode(latitude, longitude, callback);
    }

    // ---------------------------------------------------------------- keyword searches

    /**
     * Searches {@code keyword}: type 1 around {@code origin} (nearby), else in the city {@code city}
     * (a city name or code; around the own position when it is empty). {@code page} counts from 0.
     */
    public void searchKeyword(String keyword, String city, MyPoiModel origin, int type, int page, PoiSearchCallback callback) {
        if (isEmpty(keyword)) {
            noData(callback);
            return;
        }
        if (type == 1 && origin != null) {
            searchPlaces(keyword.trim(), null, origin, NEARBY_RADIUS, page, callback);
        } else {
            searchPlaces(keyword.trim(), city, null, 0, page, callback);
        }
    }

    /** Searches {@code keyword} around {@code center} within {@code radius} metres (0: the usual radius). */
    public void search(String city, MyPoiModel center, String keyword, int page, int radius, PoiSearchCallback callback) {
        if (isEmpty(keyword)) {
            noData(callback);
            return;
        }
        MyPoiModel around = center != null ? center : this.center;
        if (around == null && !isEmpty(city)) {
            searchPlaces(keyword.trim(), city, null, 0, page, callback);
        } else {
            searchPlaces(keyword.trim(), city, around, radius > 0 ? radius : NEARBY_RADIUS, page, callback);
        }
    }

    /** Searches {@code keyword} in the city {@code city}. */
    public void search(String keyword, String city, int page, PoiSearchCallback callback) {
        searchKeyword(keyword, city, null, 0, page, callback);
    }

    /** Looks up the name and address of {@code poi} (and the places near it). */
    public void search(MyPoiModel poi, PoiSearchCallback callback) {
        searchPoi(poi, callback);
    }

    /** Looks up the name and address of {@code poi} (and the places near it). */
    public void searchPoi(MyPoiModel poi, PoiSearchCallback callback) {
        if (poi == null) {
            noData(callback);
            return;
        }
        reverseGeocode(poi.getLatitude(), poi.getLongitude(), callback);
    }

    /** The places around {@code poi}: the point with its address first, the places near it after. */
    public void searchAround(MyPoiModel poi, PoiSearchCallback callback) {
        searchPoi(poi, callback);
    }

    /**
     * Places of the class {@code category} (or of {@code keyword} when no class is given) around
     * {@code center}, within {@code radius} metres (0: the usual radius).
     */
    public void searchNearby(String keyword, MyPoiModel center, String category, int page, int radius, PoiSearchCallback callback) {
        String what = !isEmpty(category) ? category : keyword;
        search(null, center, what, page, radius, callback);
    }

    /** The address of the point and the places near it. */
    public void searchNearby(double latitude, double longitude, PoiSearchCallback callback) {
        reverseGeocode(latitude, longitude, callback);
    }

    /** The address of the point and the places near it. */
    public void searchLatLng(double latitude, double longitude, PoiSearchCallback callback) {
        reverseGeocode(latitude, longitude, callback);
    }

    /**
     * The address of a point (in the engine's coordinates): the answer's first place is the point
     * itself, named by its address; the places near it follow.
     */
    public void reverseGeocode(double latitude, double longitude, PoiSearchCallback callback) {
        if (released || callback == null) {
            return;
        }
        if (context == null || (latitude == 0 && longitude == 0)) {
            noData(callback);
            return;
        }
        double[] gcj = toGcj02(latitude, longitude);
        try {
            // Amap and Tencent share one coordinate system (GCJ-02): the Amap geocoder serves both,
            // and Baidu points are converted to it and back.
            GeocodeSearch geocodeSearch = new GeocodeSearch(context);
            geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                @Override
                public void onRegeocodeSearched(RegeocodeResult result, int code) {
                    if (released) {
                        return;
                    }
                    if (code != AMapException.CODE_AMAP_SUCCESS) {
                        failed(callback, code);
                        return;
                    }
                    if (result == null || result.getRegeocodeAddress() == null) {
                        noData(callback);
                        return;
                    }
                    RegeocodeAddress address = result.getRegeocodeAddress();
                    List<MyPoiModel> places = new ArrayList<>();
                    MyPoiModel point = new MyPoiModel(searchType);
                    point.setLatitude(latitude);
                    point.setLongitude(longitude);
                    point.setName(address.getFormatAddress());
                    point.setTitle(address.getFormatAddress());
                    point.setAddress(address.getFormatAddress());
                    point.setCity(address.getCity());
                    point.setCityCode(address.getCityCode());
                    point.setDistrict(address.getDistrict());
                    places.add(point);
                    if (address.getPois() != null) {
                        for (PoiItem item : address.getPois()) {
                            places.add(fromAmap(item));
                        }
                    }
                    deliver(callback, places);
                }

                @Override
                public void onGeocodeSearched(GeocodeResult result, int code) {
                }
            });
            geocodeSearch.getFromLocationAsyn(new RegeocodeQuery(new LatLonPoint(gcj[0], gcj[1]), GEOCODE_RADIUS, GeocodeSearch.AMAP));
        } catch (AMapException e) {
            failed(callback, e.getErrorCode());
        }
    }

    // ---------------------------------------------------------------- the engines

    /** Keyword search: around {@code around} within {@code radius} when given, else in {@code city}. */
    private void searchPlaces(String keyword, String city, MyPoiModel around, int radius, int page, PoiSearchCallback callback) {
        if (released || callback == null) {
            return;
        }
        if (context == null) {
            noData(callback);
            return;
        }
        if (searchType == 2) {
            searchTencent(keyword, around, radius, page, callback);
        } else {
            searchAmap(keyword, city, around, radius, page, callback);
        }
    }

    private void searchAmap(String keyword, String city, MyPoiModel around, int radius, int page, PoiSearchCallback callback) {
        PoiSearch.Query query = new PoiSearch.Query(keyword, "", city == null ? "" : city);
        query.setPageSize(pageSize);
        query.setPageNum(page + 1);
        query.setCityLimit(!isEmpty(city));
        try {
            PoiSearch search = new PoiSearch(context, query);
            if (around != null) {
                double[] gcj = toGcj02(around.getLatitude(), around.getLongitude());
                search.setBound(new PoiSearch.SearchBound(new LatLonPoint(gcj[0], gcj[1]), radius));
            }
            search.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
                @Override
                public void onPoiSearched(PoiResult result, int code) {
                    if (released) {
                        return;
                    }
                    if (code != AMapException.CODE_AMAP_SUCCESS) {
                        failed(callback, code);
                        return;
                    }
                    List<MyPoiModel> places = new ArrayList<>();
                    if (result != null && result.getPois() != null) {
                        for (PoiItem item : result.getPois()) {
                            places.add(fromAmap(item));
                        }
                    }
                    if (places.isEmpty() && result != null && result.getSearchSuggestionCitys() != null
                            && !result.getSearchSuggestionCitys().isEmpty()) {
                        callback.onSuggestionCities(result.getSearchSuggestionCitys());
                        callback.close();
                        return;
                    }
                    deliver(callback, places);
                }

                @Override
                public void onPoiItemSearched(PoiItem item, int code) {
                }
            });
            search.searchPOIAsyn();
        } catch (AMapException e) {
            failed(callback, e.getErrorCode());
        }
    }

    private void searchTencent(String keyword, MyPoiModel around, int radius, int page, PoiSearchCallback callback) {
        MyPoiModel centre = around != null ? around : AppState.getMyLocation();
        LatLng point = new LatLng(centre.getLatitude(), centre.getLongitude());
        int range = around != null ? radius : CITY_RADIUS;
        SearchParam param = new SearchParam(keyword, new SearchParam.Nearby(point, range).autoExtend(around == null))
                .orderby(around != null)
                .pageIndex(page + 1)
                .pageSize(pageSize);
        new TencentSearch(context).search(param, new HttpResponseListener<SearchResultObject>() {
            @Override
            public void onSuccess(int status, SearchResultObject result) {
                if (released) {
                    return;
                }
                List<MyPoiModel> places = new ArrayList<>();
                if (result != null && result.data != null) {
                    for (SearchResultObject.SearchResultData data : result.data) {
                        places.add(fromTencent(data));
                    }
                }
                deliver(callback, places);
            }

            @Override
            public void onFailure(int status, String message, Throwable throwable) {
                if (!released) {
                    failed(callback, status);
                }
            }
        });
    }

    // ---------------------------------------------------------------- answers

    private void deliver(PoiSearchCallback callback, List<MyPoiModel> places) {
        if (places == null || places.isEmpty()) {
            noData(callback);
            return;
        }
        callback.onPoiResult(places);
        callback.close();
    }

    /** Nothing found: callers compare the message with their own "no result" text. */
    private void noData(PoiSearchCallback callback) {
        if (callback == null || released) {
            return;
        }
        callback.onNoData(StringDecoder.decode(""));
        callback.close();
    }

    private void failed(PoiSearchCallback callback, int code) {
        String message = context != null ? context.getString(R.string.search_failed, code) : null;
        callback.onResult(code, message);
        callback.close();
    }

    private MyPoiModel fromAmap(PoiItem item) {
        MyPoiModel poi = new MyPoiModel(searchType);
        poi.setId(item.getPoiId());
        poi.setUid(item.getPoiId());
        poi.setName(item.getTitle());
        poi.setTitle(item.getTitle());
        poi.setAddress(item.getSnippet());
        poi.setCity(item.getCityName());
        poi.setDistrict(item.getAdName());
        poi.setType(0);
        if (item.getLatLonPoint() != null) {
            setPosition(poi, item.getLatLonPoint().getLatitude(), item.getLatLonPoint().getLongitude());
        }
        return poi;
    }

    private MyPoiModel fromTencent(SearchResultObject.SearchResultData data) {
        MyPoiModel poi = new MyPoiModel(searchType);
        poi.setId(data.id);
        poi.setUid(data.id);
        poi.setName(data.title);
        poi.setTitle(data.title);
        poi.setAddress(data.address);
        poi.setType(0);
        if (data.latLng != null) {
            setPosition(poi, data.latLng.latitude, data.latLng.longitude);
        }
        return poi;
    }

    /** Puts a GCJ-02 position into {@code poi}, in the engine's own coordinates. */
    private void setPosition(MyPoiModel poi, double latitude, double longitude) {
        if (searchType == 0) {
            double[] bd = CoordTransform.gcj02ToBd09(longitude, latitude);
            poi.setLatitude(bd[1]);
            poi.setLongitude(bd[0]);
        } else {
            poi.setLatitude(latitude);
            poi.setLongitude(longitude);
        }
    }

    /** A point in the engine's coordinates as GCJ-02 {latitude, longitude}. */
    private double[] toGcj02(double latitude, double longitude) {
        if (searchType == 0) {
            double[] gcj = CoordTransform.bd09ToGcj02(longitude, latitude);
            return new double[]{gcj[1], gcj[0]};
        }
        return new double[]{latitude, longitude};
    }

    private static boolean isEmpty(String text) {
        return text == null || text.trim().isEmpty();
    }

    // ---------------------------------------------------------------- end

    /** Stops passing answers on; the searcher is not used any more. */
    public void release() {
        released = true;
    }

    public void cancel() {
        release();
    }

    public void destroy() {
        release();
    }
}
