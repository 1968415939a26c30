// Stand-in for the AMap Search SDK (com.amap.api.services.geocoder.GeocodeSearch): a reverse geocode answers the asked
// coordinates themselves as the address ("latitude,longitude"); a forward geocode has no place data and answers an
// empty list with code 1000. Asynchronous answers are posted to the main thread.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;

import java.util.ArrayList;
import java.util.List;

public final class GeocodeSearch {

    public static final String AMAP = "autonavi";
    public static final String GPS = "gps";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) throws AMapException {
        if (context == null) throw new AMapException(AMapException.AMAP_CLIENT_INVALID_PARAMETER);
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public RegeocodeAddress getFromLocation(RegeocodeQuery query) throws AMapException {
        if (query == null || query.getPoint() == null) throw new AMapException(AMapException.AMAP_CLIENT_INVALID_PARAMETER);
        // Unlike the real service, which answers a street address, this gives the query point's
        // own text, such as "39.9,116.4".
        return new RegeocodeAddress(query.getPoint().toString());
    }

    public void getFromLocationAsyn(final RegeocodeQuery query) {
        handler.post(() -> {
            if (listener == null) return;
            try {
                listener.onRegeocodeSearched(new RegeocodeResult(query, getFromLocation(query)), AMapException.CODE_AMAP_SUCCESS);
            } catch (AMapException e) {
                listener.onRegeocodeSearched(null, e.getErrorCode());
            }
        });
    }

    public List<GeocodeAddress> getFromLocationName(GeocodeQuery query) throws AMapException {
        if (query == null) throw new AMapException(AMapException.AMAP_CLIENT_INVALID_PARAMETER);
        // The real search asks the service for matching places; this one always answers an empty
        // list.
        return new ArrayList<>();
    }

    public void getFromLocationNameAsyn(final GeocodeQuery query) {
        handler.post(() -> {
            if (listener == null) return;
            try {
                listener.onGeocodeSearched(new GeocodeResult(query, getFromLocationName(query)), AMapException.CODE_AMAP_SUCCESS);
            } catch (AMapException e) {
                listener.onGeocodeSearched(null, e.getErrorCode());
            }
        });
    }

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }
}
