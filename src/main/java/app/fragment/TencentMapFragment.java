/*
 * Embeds a Tencent map in a parent screen, which is either the main map or the search screen, and
 * turns map gestures into three flows. The first selects one place and reports it to the parent
 * with its straight-line distance from the user. The second shows a list of places as a marker
 * overlay. The third is a ranging mode in which each tap adds a point, joined to the previous one
 * by a blue segment and labelled with the running total. The ranging lists and the running total
 * must change together, selectedPoi is reused across clicks, and routeLine is the single line
 * drawn from the user's location. All distances come from AMapUtils.calculateLineDistance on AMap
 * coordinates, while everything drawn on the map uses Tencent types.
 */
package app.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.amap.api.maps.AMapUtils;
import com.amap.api.services.core.SuggestionCity;
import com.tencent.lbssearch.TencentSearch;
import com.tencent.lbssearch.httpresponse.BaseObject;
import com.tencent.lbssearch.httpresponse.HttpResponseListener;
import com.tencent.lbssearch.object.param.SearchParam;
import com.tencent.lbssearch.object.result.SearchResultObject;
import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory;
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptor;
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptorFactory;
import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.MapPoi;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;
import com.tencent.tencentmap.mapsdk.maps.model.Polyline;
import com.tencent.tencentmap.mapsdk.maps.model.PolylineOptions;

import app.util.AppUtils;
import app.util.ImageUtils;
import app.util.StringUtils;
import app.util.ThemeManager;
import app.util.TaskExecutor;

import app.literals.AppState;

import app.codec.StringDecoder;

import java.util.ArrayList;
import java.util.List;

import app.navi.MainActivity;

import me.taldano.bmap.BMapApplication;
import me.taldano.bmap.R;
import me.taldano.bmap.model.MyPoiModel;

import app.track2.BaseMapFragment;
import app.track2.BaseFragment2;

import app.sync.PoiSearcher2;

import app.navigation.PoiSearchCallback;

import app.map.PoiMarkers;

public class TencentMapFragment extends BaseMapFragment {
    /**
     * Ordered points of the current measurement. addRangingPoint adds one label marker per point
     * and one segment per consecutive pair, so n points give n entries in rangingMarkers and n-1
     * entries in rangingLines.
     */
    public List<MyPoiModel> rangingPoints = new ArrayList<>();
    public List<Marker> rangingMarkers = new ArrayList<>();
    public List<Polyline> rangingLines = new ArrayList<>();
    /**
     * Running total in meters over all segments. addDistanceLabel and undoRangingPoint update it
     * one segment at a time and never recompute it from the point list.
     */
    public double rangingDistance = 0;
    /**
     * Controls whether taps, long presses and marker clicks add ranging points. It is set
     * independently of rangingMode, which only records the mode chosen in setRangingMode.
     */
    public boolean rangingEnabled = false;
    /**
     * Set to 0 after list display or ordinary selection, or to the place type 2 or 4 in
     * onActivityResult. switchMode is always called with literal values, not with this field.
     */
    public int mode;
    /**
     * One model object that the click handlers overwrite in place. In checkCameraDistance, a
     * non-null value is cleared instead of running a reverse geocode.
     */
    public MyPoiModel selectedPoi;

    /**
     * At most one such line exists, because every writer removes the previous line before adding a
     * new one.
     */
    public Polyline routeLine;
    /**
     * Created on the first list display and then reused for later lists.
     */
    public PoiMarkers poiOverlay;
    public boolean rangingMode = false;

    public static TencentMapFragment newInstance() {
        return new TencentMapFragment();
    }

    @Override
    public boolean isMapSupported() {
        return true;
    }

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        // When the fragment is not attached to an activity, nothing is positioned, because every
        // dp conversion below needs that activity.
        if (getHostActivity() == null) {
            return;
        }
        if (getParentFragment() instanceof MainMapFragment) {
            boolean isTallScreen = AppUtils.isTallScreen(getHostActivity());
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            // The bottom margin is 70dp, or 85dp on tall screens. The right-hand controls below
            // use the same value so the two rows line up.
            layoutParams.bottomMargin = AppUtils.dp2px(getHostActivity(), 70 + (isTallScreen ? 15 : 0));
            layoutParams.leftMargin = AppUtils.dp2px(getHostActivity(), 10f);
            layoutParams.gravity = Gravity.BOTTOM;
            FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            layoutParams2.bottomMargin = AppUtils.dp2px(getHostActivity(), 70 + (isTallScreen ? 15 : 0));
            layoutParams2.rightMargin = AppUtils.dp2px(getHostActivity(), 10f);
            layoutParams2.gravity = Gravity.BOTTOM | Gravity.RIGHT;
            setLeftControlsLayoutParams(layoutParams);
            setRightControlsLayoutParams(layoutParams2);
        }else if (getParentFragment() instanceof SearchFragment) {
            // The search screen moves only the location button, to 16dp from the left and 22dp
            // from the bottom.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = AppUtils.dp2px(getHostActivity(), 16f);
            layoutParams.bottomMargin = AppUtils.dp2px(getHostActivity(), 22f);
            layoutParams.gravity = Gravity.BOTTOM;
            getLocationButton().setLayoutParams(layoutParams);
            getLocationButton().setSize(0);
        }
    }

    @Override
    public boolean isOldMapStyle() {
        // UI modes 1 and 2 count as the old style. That choice selects the layout and also
        // disables updateMapControlsMargin and the bottom offset.
        return AppState.getUiMode() == 1 || AppState.getUiMode() == 2;
    }

    @Override
    public int getLayoutResId() {
        return isOldMapStyle() ? R.layout.fragment_map_tencent_old : R.layout.fragment_map_tencent_new;
    }

    @Override
    public void setMapType(int mapType) {
        // If the map is not ready, the flag is still set and onMapTypeChanged still runs, so
        // listeners hear of the change either way.
        if (getTencentMap() != null){
            getTencentMap().setMapType(mapType);
        }
        AppState.setMapTypeChanged(true);
        onMapTypeChanged();
    }

    public boolean isTrafficEnabled() {
        // Both traffic accessors assume the map has already been created.
        return getTencentMap().isTrafficEnabled();
    }

    public void setTrafficEnabled(boolean enabled) {
        getTencentMap().setTrafficEnabled(enabled);
    }

    @Override
    public void showPoiList(int type, List<MyPoiModel> list) {
        // A null or empty list leaves the map exactly as it was, including any ranging in
        // progress.
        if (list != null && !list.isEmpty()) {
            // Type 0 turns ranging off, and setRangingEnabled clears the measurement as part of
            // that.
            if (type == 0 && isRangingEnabled()) {
                setRangingEnabled(false);
            }
            // The old overlay, route line and base markers are cleared before the new list is
            // drawn. The steps then run in a fixed order: set the list, add its markers, then fit
            // the camera to them.
            clearOverlays();
            mode = 0;
            if (poiOverlay == null) {
                poiOverlay = new PoiMarkers(getHostActivity(), getTencentMap());
            }
            poiOverlay.setPois(list);
            poiOverlay.addMarkers();
            poiOverlay.zoomToFit();
            switchMode(0);
        }
    }

    @Override
    public void onVisibilityChanged(boolean visibility) {
        super.onVisibilityChanged(visibility);
        // The main map uses the visibility to expand or collapse its panel, while the search
        // screen is only notified.
        if (getParentFragment() instanceof MainMapFragment) {
            ((MainMapFragment) getParentFragment()).setPanelExpanded(visibility);
        }else if (getParentFragment() instanceof SearchFragment) {
            ((SearchFragment) getParentFragment()).onMapVisibilityChanged(visibility);
        } else if (getParentFragment() instanceof SearchFragment) {
            ((SearchFragment) getParentFragment()).onMapVisibilityChanged(visibility);
        }
    }

    @Override
    public int getMapType() {
        // Returns 0 until the map exists.
        if (getTencentMap() == null) {
            return 0;
        }
        return getTencentMap().getMapType();
    }

    public void clearRanging() {
        // Clears the general overlays as well as the ranging ones. It also resets the total to 0
        // so the next label starts counting afresh.
        clearOverlays();
        for (Marker marker : rangingMarkers) {
            marker.remove();
        }
        rangingMarkers.clear();
        for (Polyline line : rangingLines) {
            line.remove();
        }
        rangingLines.clear();
        rangingPoints.clear();
        rangingDistance = 0;
    }

    public final void updateMapControlsMargin() {
        // Only applies to the new style once the map exists, which is why onMapLoaded calls it.
        if (isOldMapStyle() || getTencentMap() == null) return;
        boolean isTallScreen = AppUtils.isTallScreen(getHostActivity());
        // The logo sits 115dp from the right, or 130dp on tall screens. The scale view sits a
        // further 20dp in, and both are 10dp from the bottom.
        int rightMargin = 115 + (isTallScreen ? 15 : 0);
        int margin = AppUtils.dp2px(getHostActivity(), rightMargin);
        getTencentMap().getUiSettings().setLogoPositionWithMargin(0, 0, margin, AppUtils.dp2px(getHostActivity(), 10f), 0);
        getTencentMap().getUiSettings().setScaleViewPositionWithMargin(0, 0, margin + AppUtils.dp2px(getHostActivity(), 20f), AppUtils.dp2px(getHostActivity(), 10f), 0);
    }

    public void undoRangingPoint() {
        // The last segment is subtracted before the point is removed, so the total stays equal to
        // the sum of the remaining segments. For points A, B, C with AB = 300 and BC = 200, the
        // total drops from 500 to 300.
        if (rangingPoints.size() > 1) {
            MyPoiModel last = rangingPoints.get(rangingPoints.size() - 1);
            MyPoiModel last2 = rangingPoints.get(rangingPoints.size() - 2);
            rangingDistance -= AMapUtils.calculateLineDistance(last.toAmapLatLng(), last2.toAmapLatLng());
            rangingPoints.remove(rangingPoints.size() - 1);
        } else if (rangingPoints.size() == 1) {
            rangingPoints.remove(rangingPoints.size() - 1);
            rangingDistance = 0;
        }
        // The last label and the last line are removed separately. With one point there are no
        // lines yet, so only its label goes.
        if(!rangingMarkers.isEmpty()){
            rangingMarkers.get(rangingMarkers.size() - 1).remove();
            rangingMarkers.remove(rangingMarkers.size() - 1);
        }
        if (!rangingLines.isEmpty()) {
            rangingLines.get(rangingLines.size() - 1).remove();
            rangingLines.remove(rangingLines.size() - 1);
        }
    }

    public void moveToPoi(int num, MyPoiModel poi) {
        // Selects the place without clearing the overlays, so list markers stay visible while the
        // camera animates to it.
        selectPoi(poi, false);
        getTencentMap().animateCamera(CameraUpdateFactory.newLatLng(new LatLng(poi.getLatitude(), poi.getLongitude())));
    }

    public void selectPoi(MyPoiModel poi, boolean clearOverlay) {
        // The base-class markers and the route line are always removed. The other overlays are
        // cleared only when clearOverlay is true.
        if(clearOverlay) {
            clearOverlays();
        }
        if(getMarkers() != null) {
            for (Marker marker : getMarkers()) {
                marker.remove();
            }
            getMarkers().clear();
        }
        if (routeLine != null) {
            routeLine.remove();
            routeLine = null;
        }
        // The distance stays 0 when there is no location fix. Otherwise it is the truncated
        // straight-line distance in meters.
        int distance = 0;
        if (AppState.getMyLocation() != null) {
            distance = (int) AMapUtils.calculateLineDistance(AppState.getMyLocation().toAmapLatLng(), poi.toAmapLatLng());
        }
        // Any parent is treated as BaseFragment2 here, not only the two known parent types.
        if (getParentFragment() != null) {
            ((BaseFragment2) getParentFragment()).showPoiInfo(poi, distance);
        }
        // The search screen only recenters the camera. Other parents get the marker and route line
        // from showPoiMarker, posted through TaskExecutor to run later.
        if (getParentFragment() instanceof SearchFragment) {
            getTencentMap().animateCamera(CameraUpdateFactory.newLatLng(poi.toTencentLatLng()));
        } else {
            // The distance is copied into a final local because the lambda can only capture
            // effectively final variables.
            final int finalDistance = distance;
            TaskExecutor.getInstance().post(() -> {
                showPoiMarker(poi, finalDistance);
            });
        }
    }

    @Override
    public void clearOverlays() {
        // Extends the base clearing with the list overlay and the route line. Dropping the
        // overlay's list leaves nothing to redraw until a new list is set.
        super.clearOverlays();
        if (poiOverlay != null) {
            poiOverlay.clearMarkers();
            poiOverlay.setPois(null);
        }
        if (routeLine != null) {
            routeLine.remove();
            routeLine = null;
        }
    }

    public final void addDistanceLabel(MyPoiModel poi) {
        // The caller must already have appended poi to rangingPoints, because the segment added
        // here runs from the second-to-last point to the last one.
        TextView view = new TextView(getHostActivity());
        view.setBackgroundResource(R.drawable.shape_bg_btn_ranging);
        view.setTextSize(10);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.BLUE);
        view.setPadding(10, 5, 10, 5);
        if (rangingPoints != null && rangingPoints.size() >= 2) {
            MyPoiModel last = rangingPoints.get(rangingPoints.size() - 1);
            MyPoiModel last2 = rangingPoints.get(rangingPoints.size() - 2);
            rangingDistance += AMapUtils.calculateLineDistance(last.toAmapLatLng(), last2.toAmapLatLng());
        } else {
            rangingDistance = 0;
        }
        String text;
        // Below 2000 m the label shows whole meters, so 1500.7 m shows 1500. From exactly 2000 m
        // it formats kilometres, so 2500 m is formatted as 2.5.
        if (2000 > rangingDistance) {
            text = (int) (rangingDistance) + StringDecoder.decode("");
        } else {
            text = String.format(StringDecoder.decode(""), rangingDistance / 1000) + StringDecoder.decode("");
        }
        view.setText(text);
        // The TextView is rendered into a bitmap and placed as a marker centred on the point. No
        // view is actually added to the layout.
        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromView(view);
        Marker marker = getTencentMap().addMarker(new MarkerOptions().icon(bitmapDescriptor).anchor(0.5f, 0.5f).position(new LatLng(poi.getLatitude(), poi.getLongitude())));
        if (rangingMarkers == null) {
            rangingMarkers = new ArrayList<>();
        }
        rangingMarkers.add(marker);
    }

    public boolean isRangingEnabled() {
        return rangingEnabled;
    }

    public boolean isRangingMode() {
        return rangingMode;
    }

    public void setSelectedPoiInfo(String city, String uid) {

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void showPoi(MyPoiModel poi) {
        super.showPoi(poi);
    }

    @Override
    public void onBackPressed() {
        // Back handling is left entirely to the parent screen.
        if (getParentFragment() != null) {
            ((BaseFragment2) getParentFragment()).handleBack();
        }
    }

    private void checkCameraDistance(CameraPosition cameraPosition) {
        // This only runs in UI mode 2, inside the search screen, with a known location and camera
        // position.
        if (AppState.getUiMode() == 2 && AppState.getMyLocation() != null && cameraPosition != null && getParentFragment() instanceof SearchFragment) {
            double distance = AMapUtils.calculateLineDistance(AppState.getMyLocation().toAmapLatLng(), new com.amap.api.maps.model.LatLng(cameraPosition.target.latitude, cameraPosition.target.longitude));
            // When the map centre is more than 100 m from the user, a line is drawn from the user
            // to the centre and the parent is told the centre has moved.
            if (distance > 100) {
                List<LatLng> lMPolyLineOptionsList = new ArrayList<>();
                lMPolyLineOptionsList.add(AppState.getMyLocation().toTencentLatLng());
                lMPolyLineOptionsList.add(cameraPosition.target);
                if (routeLine != null) {
                    routeLine.remove();
                    routeLine = null;
                }
                routeLine = getTencentMap().addPolyline(new PolylineOptions().addAll(lMPolyLineOptionsList).width(6) // line width
                        .color(ThemeManager.getAccentColor(getHostActivity())));
                if (getParentFragment() != null) {
                    ((SearchFragment) getParentFragment()).setCenterMoved(true);
                }
                // A pending selectedPoi is cleared instead of geocoding, so the first camera move
                // after a selection does not replace that place's info.
                if (selectedPoi != null) {
                    selectedPoi = null;
                } else {
                    PoiSearcher2 poiSearcher = new PoiSearcher2(getHostActivity(), 2);
                    // The centre is reverse-geocoded, and the first result is shown with the
                    // distance computed above. The searcher is released when a result arrives and
                    // also when no data is found.
                    poiSearcher.reverseGeocode(cameraPosition.target.latitude, cameraPosition.target.longitude, new PoiSearchCallback() {
                        @Override
                        public void onPoiResult(List<MyPoiModel> list) {
                            if (list != null && getParentFragment() != null) {
                                ((SearchFragment) getParentFragment()).showPoiInfo(list.get(0), (int) distance);
                            }
                            poiSearcher.release();
                        }

                        @Override
                        public void onShowData(String str) {

                        }

                        @Override
                        public void close() {

                        }

                        @Override
                        public void onMessage(String str) {

                        }

                        @Override
                        public void onSuggestCities(List<SuggestionCity> list) {

                        }

                        @Override
                        public void onNoData(String str) {
                            poiSearcher.release();
                        }

                        @Override
                        public void onResult(int i, String str) {

                        }
                    });
                }
            } else {
                // Within 100 m, the line is removed and the parent shows the user's own location
                // at distance 0.
                if (routeLine != null) {
                    routeLine.remove();
                    routeLine = null;
                }
                if (getParentFragment() != null) {
                    ((SearchFragment) getParentFragment()).setCenterMoved(false);
                    ((SearchFragment) getParentFragment()).showPoiInfo(AppState.getMyLocation(), 0);
                }
            }
        }
        // In debug mode, a map snapshot is processed on every camera check, whatever the UI mode.
        if (getTencentMap() != null && BMapApplication.getInstance().isDebugMode()) {
            ImageUtils.blurTencentSnapshot(getTencentMap());
        }
    }

    public void setTopOffset(float offset) {
        // Moves the location button vertically by the given offset, as a translation that leaves
        // its layout untouched.
        if (getLocationButton() != null) {
            getLocationButton().setTranslationY(offset);
        }
    }

    public void setBottomOffset(float offset) {
        if (getControlsLayout() != null) {
            // The controls only follow the offset in the new style.
            if (!isOldMapStyle()) {
                getControlsLayout().setTranslationY(offset);
            }
        }
    }

    public void setSideOffset(float offset) {
        if (getCompassView() != null) {
            // The compass only follows the offset while it is enabled.
            if (isCompassEnabled()) {
                getCompassView().setTranslationY(offset);
            }
        }

    }

    public void setRangingMode(boolean enabled) {
        // Mode 1 is the ranging view. In the search screen, the route line to the map centre is
        // also removed.
        if (enabled) {
            switchMode(1);
            rangingMode = true;
            if (getParentFragment() instanceof SearchFragment) {
                if (routeLine != null) {
                    routeLine.remove();
                    routeLine = null;
                }
            }
        } else {
            // Leaving ranging mode does not change rangingEnabled, so taps still add points until
            // setRangingEnabled(false) is called.
            switchMode(0);
            rangingMode = false;
        }
    }

    public void setRangingEnabled(boolean enabled) {
        // Switching either way wipes any existing measurement and the general overlays.
        rangingEnabled = enabled;
        clearRanging();
    }

    public void addRangingPoint(MyPoiModel poi) {
        // The label comes first because addDistanceLabel is what updates the total. The segment is
        // then drawn between the last two points.
        addDistanceLabel(poi);
        if (rangingPoints != null && rangingPoints.size() >= 2) {
            MyPoiModel last = rangingPoints.get(rangingPoints.size() - 1);
            MyPoiModel last2 = rangingPoints.get(rangingPoints.size() - 2);
            List<LatLng> lMPolyLineOptionsList = new ArrayList<>();
            lMPolyLineOptionsList.add(new LatLng(last.getLatitude(), last.getLongitude()));
            lMPolyLineOptionsList.add(new LatLng(last2.getLatitude(), last2.getLongitude()));
            Polyline polyline = getTencentMap().addPolyline(new PolylineOptions().addAll(lMPolyLineOptionsList).width(6) // line width
                    .color(Color.BLUE));
            if (rangingLines == null) {
                rangingLines = new ArrayList<>();
            }
            rangingLines.add(polyline);
        }
    }

    public void showPoiOnMap(MyPoiModel poi) {
        // Location following is turned off so the camera stays on the place instead of returning
        // to the user.
        setFollowLocation(false);
        selectPoi(poi, true);
        getTencentMap().moveCamera(CameraUpdateFactory.newLatLng(new LatLng(poi.getLatitude(), poi.getLongitude())));
        getTencentMap().moveCamera(CameraUpdateFactory.newLatLng(new LatLng(poi.getLatitude(), poi.getLongitude())));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1000 with extras is handled. A single place takes priority over a list,
        // and Bundle.getInt gives index 0 when that extra is absent.
        if (1000 == resultCode && data != null && data.getExtras() != null) {
            ArrayList<MyPoiModel> poiModels = data.getExtras().getParcelableArrayList(StringDecoder.decode(""));
            MyPoiModel poiModel = data.getExtras().getParcelable(StringDecoder.decode(""));
            int index = data.getExtras().getInt(StringDecoder.decode(""));
            if (poiModel != null) {
                // For place types 2 and 4, only the mode is stored and the parent's info panel is
                // hidden with showPoiInfo(null, -1).
                if (poiModel.getTypePoi() == 2 || poiModel.getTypePoi() == 4) {
                    mode = poiModel.getTypePoi();
                    setSelectedPoiInfo(poiModel.getCity(), poiModel.getUid());
                    if (getParentFragment() != null) {
                        ((BaseFragment2) getParentFragment()).showPoiInfo(null, -1);
                    }
                } else {
                    // Any other place becomes the selection, replaces the overlays and is centred
                    // without animation.
                    mode = 0;
                    selectedPoi = poiModel;
                    selectPoi(selectedPoi, true);
                    getTencentMap().moveCamera(CameraUpdateFactory.newLatLng(new LatLng(selectedPoi.getLatitude(), selectedPoi.getLongitude())));
                }
                switchMode(0);
            } else if (poiModels != null && !poiModels.isEmpty()) {
                // A list is drawn as markers. The entry at index becomes the selection, and the
                // camera zooms to 16 and then centres on it.
                clearOverlays();
                if(getParentFragment() != null) {
                    ((BaseFragment2) getParentFragment()).showPoiInfo(null, -1);
                }
                mode = 0;
                if (poiOverlay == null) {
                    poiOverlay = new PoiMarkers(getHostActivity(), getTencentMap());
                }
                poiOverlay.setPois(poiModels);
                poiOverlay.addMarkers();
                selectedPoi = poiModels.get(index);
                getTencentMap().moveCamera(CameraUpdateFactory.zoomTo(16));
                getTencentMap().moveCamera(CameraUpdateFactory.newLatLng(new LatLng(selectedPoi.getLatitude(), selectedPoi.getLongitude())));
                switchMode(0);
            }
        }
    }

    @Override
    public void onCameraChangeFinished(CameraPosition position) {
        // The distance check is handed to runOnMap rather than run directly inside the callback.
        super.onCameraChangeFinished(position);
        runOnMap(() -> checkCameraDistance(position));
    }

    @Override
    public void onClicked(MapPoi mapPoi) {
        // While ranging, the clicked place becomes a measurement point and super is not called.
        if (rangingEnabled) {
            MyPoiModel poi = new MyPoiModel(2);
            poi.setLatitude(mapPoi.getPosition().getLatitude());
            poi.setLongitude(mapPoi.getPosition().getLongitude());
            rangingPoints.add(poi);
            addRangingPoint(poi);
        } else {
            if(selectedPoi == null){
                // The uid is set to the place's name, and the address and details are cleared so
                // that nothing from an earlier selection remains.
                selectedPoi = new MyPoiModel(2);
            }
            selectedPoi.setTypeMap(2);
            selectedPoi.setName(mapPoi.getName());
            selectedPoi.setUid(mapPoi.getName());
            selectedPoi.setLatitude(mapPoi.getPosition().getLatitude());
            selectedPoi.setLongitude(mapPoi.getPosition().getLongitude());
            selectedPoi.setAddress(null);
            selectedPoi.setDetail(null);
            if (getParentFragment() != null) {
                // The overlays are cleared only when the parent is not showing a list, so list
                // markers survive a click on a map place.
                selectPoi(selectedPoi, !((BaseFragment2) getParentFragment()).isPoiListShowing());
            }
            super.onClicked(mapPoi);
        }
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // On the main activity, taps are ignored while the parent's list is showing, and that
        // includes ranging taps.
        if (getHostActivity() instanceof MainActivity && getParentFragment() != null) {
            if (((BaseFragment2) getParentFragment()).isPoiListShowing()) {
                return;
            }
            if(!(getParentFragment() instanceof SearchFragment)) {
                ((BaseFragment2) getParentFragment()).showPoiInfo(null, -1);
            }
        }
        // Ranging taps skip super. Other taps hide the info panel for every parent except search,
        // then fall through to the base handler.
        if (rangingEnabled) {
            MyPoiModel poi = new MyPoiModel(2);
            poi.setLatitude(latLng.latitude);
            poi.setLongitude(latLng.longitude);
            rangingPoints.add(poi);
            addRangingPoint(poi);
        } else {
            if (getParentFragment() != null && !(getParentFragment() instanceof SearchFragment)) {
                ((BaseFragment2) getParentFragment()).showPoiInfo(null, -1);
            }
            super.onMapClick(latLng);
        }
    }

    @Override
    public void onMapLoaded() {
        super.onMapLoaded();
        updateMapControlsMargin();
    }

    @Override
    public void onMapLongClick(LatLng latLng) {
        // Long presses are ignored entirely on the search screen.
        if (getParentFragment() instanceof SearchFragment) return;
        if(rangingEnabled) {
            MyPoiModel poi = new MyPoiModel(2);
            poi.setLatitude(latLng.latitude);
            poi.setLongitude(latLng.longitude);
            rangingPoints.add(poi);
            addRangingPoint(poi);
        }else {
            if (selectedPoi == null) {
                selectedPoi = new MyPoiModel(2);
            }
            selectedPoi.setTypeMap(2);
            selectedPoi.setName(StringDecoder.decode(""));
            selectedPoi.setLatitude(latLng.latitude);
            selectedPoi.setLongitude(latLng.longitude);
            // A long-pressed point has no uid. Unlike a map place click, its address is left as it
            // was.
            selectedPoi.setUid(null);
            selectedPoi.setDetail(null);
            if (getParentFragment() != null) {
                selectPoi(selectedPoi, !((BaseFragment2) getParentFragment()).isPoiListShowing());
            }
        }
        // super is called after both branches, including after a ranging point is added.
        super.onMapLongClick(latLng);
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        if(marker == null) return false;
        // While ranging, the marker's position becomes a measurement point and the click is
        // consumed by returning true.
        if(rangingEnabled){
            MyPoiModel poi = new MyPoiModel(2);
            poi.setLatitude(marker.getPosition().latitude);
            poi.setLongitude(marker.getPosition().longitude);
            rangingPoints.add(poi);
            addRangingPoint(poi);
            return true;
        }
        int distance = 0;
        if (AppState.getMyLocation() != null && marker != null) {
            distance = (int) AMapUtils.calculateLineDistance(AppState.getMyLocation().toAmapLatLng(), new com.amap.api.maps.model.LatLng(marker.getPosition().latitude, marker.getPosition().longitude));
        }
        // A tag that is not a MyPoiModel is logged, and the previous selectedPoi is kept.
        if (marker.getTag() != null) {
            try {
                selectedPoi = (MyPoiModel) marker.getTag();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (selectedPoi == null) {
            selectedPoi = new MyPoiModel(2);
        }
        selectedPoi.setTypeMap(2);
        selectedPoi.setName(marker.getTitle());
        selectedPoi.setLongitude(marker.getPosition().longitude);
        selectedPoi.setLatitude(marker.getPosition().latitude);
        selectedPoi.setAddress(null);
        // A marker with a title is treated as a place: it is selected, centred and shown in the
        // parent.
        if (marker.getTitle() != null && !marker.getTitle().isEmpty()) {
            moveToPoi(0, selectedPoi);
            getTencentMap().animateCamera(CameraUpdateFactory.newLatLng(new LatLng(selectedPoi.getLatitude(), selectedPoi.getLongitude())));
            if (getParentFragment() != null) {
                ((BaseFragment2) getParentFragment()).showPoiInfo(selectedPoi, distance);
            }
        } else {
            // A marker without a title is treated as the user's location marker, and the handling
            // differs between the search screen and other parents.
            if (getParentFragment() instanceof SearchFragment) {
                getTencentMap().animateCamera(CameraUpdateFactory.newLatLng(AppState.getMyLocation().toTencentLatLng()));
            } else if (getParentFragment() != null) {
                ((BaseFragment2) getParentFragment()).showPoiInfo(AppState.getMyLocation(), distance);
            }
            showMyLocation();
        }
        return super.onMarkerClick(marker);
    }

    @Override
    public boolean onMyLocationClicked(LatLng latLng) {
        // Both branches read AppState.getMyLocation() without checking it for null.
        if (getParentFragment() instanceof SearchFragment) {
            getTencentMap().animateCamera(CameraUpdateFactory.newLatLng(AppState.getMyLocation().toTencentLatLng()));
        } else if (getParentFragment() != null) {
            ((BaseFragment2) getParentFragment()).showPoiInfo(AppState.getMyLocation(), 0);
        }
        return super.onMyLocationClicked(latLng);
    }

    public void rotateMap(float bearing) {
        // Animates the camera to the given bearing.
        getTencentMap().animateCamera(CameraUpdateFactory.rotateTo(0, bearing));
    }

    private void showPoiMarker(MyPoiModel poi, final int distance) {

        // A z-index of 1000 keeps this marker above the others. The snippet holds the distance in
        // meters as text, and the marker joins the base list so the next selectPoi removes it.
        Marker marker = getTencentMap().addMarker(new MarkerOptions(poi.toTencentLatLng()).title(poi.getName()).snippet("" + distance).zIndex(1000).icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding)));
        getMarkers().add(marker);

        List<LatLng> lMPolyLineOptionsList = new ArrayList<>();
        // This needs AppState.getMyLocation() to be non-null, because it is used without a check.
        lMPolyLineOptionsList.add(AppState.getMyLocation().toTencentLatLng());
        lMPolyLineOptionsList.add(marker.getPosition());
        if (routeLine != null) {
            routeLine.remove();
            routeLine = null;
        }
        // Subtracting 0x7F000000 lowers the alpha byte. An opaque accent colour with alpha 0xFF
        // becomes 0x80, which is about half transparent.
        routeLine = getTencentMap().addPolyline(new PolylineOptions().addAll(lMPolyLineOptionsList).width(6) // line width
                .color(ThemeManager.getAccentColor(getHostActivity()) - 0x7F000000));
    }

    public final void searchPoiDetails(MyPoiModel poi) {
        //poi检索实例
        TencentSearch tencentSearch = new TencentSearch(BMapApplication.getInstance(), AppState.getTencentKey(), null);
        tencentSearch.setDebuggable(false);
        SearchParam param = new SearchParam(poi.getName(), new SearchParam.Nearby(poi.toTencentLatLng(), 100).autoExtend(true));
        param.orderby(true);
        param.pageIndex(1).pageSize(1);
        tencentSearch.search(param, new HttpResponseListener<BaseObject>() {
            @Override
            public void onSuccess(int arg0, BaseObject arg1) {
                if (arg1 == null) {
                    return;
                }
                // The response is assumed to be a search result object. An empty list of data ends
                // the callback without changes.
                SearchResultObject object = (SearchResultObject) arg1;
                if (object.data == null || object.data.isEmpty()) return;
                for (SearchResultObject.SearchResultData data : object.data) {
                    if (data == null || StringUtils.isNullOrEmpty(data.title)) continue;
                    // Only an exact title match updates the passed-in object, asynchronously, and
                    // the search stops at the first match.
                    if (data.title.equals(poi.getName())) {
                        poi.setUid(data.id);
                        poi.setAddress(data.address);
                        break;
                    }
                }
            }

            @Override
            public void onFailure(int arg0, String arg1, Throwable arg2) {
            }
        });
    }
}
