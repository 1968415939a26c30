// Stand-in for the AMap Search SDK (com.amap.api.services.poisearch.PoiSearch): keyword and nearby place search. There
// is no place data here, so every search answers an empty result with code 1000 (the SDK's way of saying "nothing
// found"), posted to the main thread.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;

public class PoiSearch {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) throws AMapException {
        if (context == null) throw new AMapException(AMapException.AMAP_CLIENT_INVALID_PARAMETER);
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void setQuery(Query query) {
        this.query = query;
    }

    public Query getQuery() {
        return query;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public SearchBound getBound() {
        return bound;
    }

    public PoiResult searchPOI() throws AMapException {
        if (query == null) throw new AMapException(AMapException.AMAP_CLIENT_INVALID_PARAMETER);
        return new PoiResult(query, bound, new ArrayList<PoiItem>(), 0);
    }

    public void searchPOIAsyn() {
        handler.post(() -> {
            if (listener == null) return;
            try {
                listener.onPoiSearched(searchPOI(), AMapException.CODE_AMAP_SUCCESS);
            } catch (AMapException e) {
                listener.onPoiSearched(null, e.getErrorCode());
            }
        });
    }

    /**
     * Returns null for every non-null id, where the SDK returns the place with that id from the
     * search service.
     */
    public PoiItem searchPOIId(String poiId) throws AMapException {
        if (poiId == null) throw new AMapException(AMapException.AMAP_CLIENT_INVALID_PARAMETER);
        return null;
    }

    /**
     * Ignores poiId and reports a null item with code 1000 even for a null id, which searchPOIId
     * rejects; the SDK looks the id up and reports the place it finds.
     */
    public void searchPOIIdAsyn(final String poiId) {
        handler.post(() -> {
            if (listener != null) listener.onPoiItemSearched(null, AMapException.CODE_AMAP_SUCCESS);
        });
    }

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int errorCode);

        void onPoiItemSearched(PoiItem item, int errorCode);
    }

    public static class Query implements Cloneable {
        private final String queryString;
        private final String category;
        private final String city;
        private int pageNum = 1;
        private int pageSize = 20;
        private boolean cityLimit;
        private boolean distanceSort = true;
        private String extensions = "base";
        private LatLonPoint location;

        public Query(String queryString, String category) {
            this(queryString, category, "");
        }

        public Query(String queryString, String category, String city) {
            this.queryString = queryString;
            this.category = category;
            this.city = city;
        }

        public String getQueryString() {
            return queryString;
        }

        public String getCategory() {
            return category;
        }

        public String getCity() {
            return city;
        }

        public int getPageNum() {
            return pageNum;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }

        public int getPageSize() {
            return pageSize;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public boolean getCityLimit() {
            return cityLimit;
        }

        public void setCityLimit(boolean cityLimit) {
            this.cityLimit = cityLimit;
        }

        public boolean isDistanceSort() {
            return distanceSort;
        }

        public void setDistanceSort(boolean distanceSort) {
            this.distanceSort = distanceSort;
        }

        public String getExtensions() {
            return extensions;
        }

        public void setExtensions(String extensions) {
            this.extensions = extensions;
        }

        public LatLonPoint getLocation() {
            return location;
        }

        public void setLocation(LatLonPoint location) {
            this.location = location;
        }
    }

    public static class SearchBound implements Cloneable {
        public static final String BOUND_SHAPE = "Bound";

        private final LatLonPoint center;
        private final int range;
        private final boolean distanceSort;

        public SearchBound(LatLonPoint center, int radiusInMeters) {
            this(center, radiusInMeters, true);
        }

        public SearchBound(LatLonPoint center, int radiusInMeters, boolean isDistanceSort) {
            this.center = center;
            this.range = radiusInMeters;
            this.distanceSort = isDistanceSort;
        }

        public LatLonPoint getCenter() {
            return center;
        }

        public int getRange() {
            return range;
        }

        public boolean isDistanceSort() {
            return distanceSort;
        }

        public String getShape() {
            return BOUND_SHAPE;
        }
    }
}
