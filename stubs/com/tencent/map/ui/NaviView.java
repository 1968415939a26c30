// Stand-in for the Tencent navigation SDK: the base navigation view, a plain MapView with a guidance panel. It
// follows the position the navigation engine sends (camera, a location dot) and shows the remaining distance.
package com.tencent.map.ui;

import android.content.Context;
import android.location.Location;
import android.widget.FrameLayout;

import com.tencent.map.navi.NaviModeChangeCallback;
import com.tencent.map.navi.NaviMapActionCallback;
import com.tencent.map.navi.TencentBaseNaviListener;
import com.tencent.map.navi.car.NaviMode;
import com.tencent.map.navi.data.AttachedLocation;
import com.tencent.map.navi.data.NavigationData;
import com.tencent.map.navi.ui.car.CarNaviInfoPanel;
import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory;
import com.tencent.tencentmap.mapsdk.maps.LocationSource;
import com.tencent.tencentmap.mapsdk.maps.MapView;
import com.tencent.tencentmap.mapsdk.maps.TencentMapOptions;
import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

public class NaviView extends FrameLayout implements TencentBaseNaviListener {
    private static TencentMapOptions mapOptions;

    private final MapView mapView;
    private CarNaviInfoPanel infoPanel;
    private NaviMapActionCallback actionCallback;
    private NaviModeChangeCallback naviModeChangeCallback;
    private NaviMode naviMode = NaviMode.MODE_3DCAR_TOWARDS_UP;
    private boolean bounceEnabled;
    private LocationSource.OnLocationChangedListener locationListener;

    /** Options for the map of navigation views made from now on. */
    public static void setTencentMapOptions(TencentMapOptions options) {
        mapOptions = options;
    }

    public NaviView(Context context) {
        super(context);
        mapView = new MapView(context, mapOptions);
        addView(mapView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mapView.getMap().setLocationSource(new LocationSource() {
            @Override
            public void activate(OnLocationChangedListener listener) {
                locationListener = listener;
            }

            @Override
            public void deactivate() {
                locationListener = null;
            }
        });
        mapView.getMap().setMyLocationEnabled(true);
    }

    public MapView getMapView() {
        return mapView;
    }

    public CarNaviInfoPanel showNaviInfoPanel() {
        if (infoPanel == null) {
            infoPanel = new CarNaviInfoPanel(getContext());
            addView(infoPanel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        infoPanel.setVisibility(VISIBLE);
        return infoPanel;
    }

    public void setNaviMapActionCallback(NaviMapActionCallback callback) {
        this.actionCallback = callback;
    }

    public NaviMapActionCallback getNaviMapActionCallback() {
        return actionCallback;
    }

    /**
     * Only stored: this stub never calls it, not even from setNaviMode, whereas the SDK view
     * reports its mode changes to this callback.
     */
    public void setNaviModeChangeCallback(NaviModeChangeCallback callback) {
        this.naviModeChangeCallback = callback;
    }

    public void setNaviMode(NaviMode mode) {
        if (mode != null) {
            naviMode = mode;
        }
    }

    public NaviMode getNaviMode() {
        return naviMode;
    }

    /**
     * Only stored: nothing in this stub reads it, whereas the SDK view uses it to let the map
     * return to following the car some time after the user moves it.
     */
    public void setBounceEnabled(boolean enabled) {
        bounceEnabled = enabled;
    }

    public void onStart() {
        mapView.onStart();
    }

    public void onRestart() {
        mapView.onRestart();
    }

    public void onResume() {
        mapView.onResume();
    }

    public void onPause() {
        mapView.onPause();
    }

    public void onStop() {
        mapView.onStop();
    }

    public void onDestroy() {
        mapView.onDestroy();
    }

    @Override
    public void onUpdateNavigationData(NavigationData data) {
        if (infoPanel != null) {
            infoPanel.update(data);
        }
    }

    /** Moves the camera and the location dot to the position on the route. */
    @Override
    public void onUpdateAttachedLocation(AttachedLocation location) {
        if (location == null) {
            return;
        }
        if (locationListener != null) {
            Location l = new Location("navi");
            l.setLatitude(location.getLatitude());
            l.setLongitude(location.getLongitude());
            l.setBearing(location.getDirection());
            l.setSpeed(location.getVelocity());
            l.setAccuracy(location.getAccuracy());
            l.setTime(location.getTime());
            locationListener.onLocationChanged(l);
        }
        CameraPosition c = mapView.getMap().getCameraPosition();
        boolean up = naviMode == NaviMode.MODE_3DCAR_TOWARDS_UP;
        mapView.getMap().moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(
                new LatLng(location.getLatitude(), location.getLongitude()), Math.max(c.zoom, 16f),
                up ? 40f : 0f, up ? location.getDirection() : 0f)));
    }
}
