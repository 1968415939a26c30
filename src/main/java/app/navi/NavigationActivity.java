package app.navi;

import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import com.amap.api.maps.AMapException;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.navi.model.NaviPoi;

import java.util.List;

import app.format.DistanceFormatter;
import app.literals.AppState;
import app.navigation.LocationHelper;
import app.sync.SettingsStore;
import app.track.NotificationHelper;
import app.track2.BaseTrackActivity;
import app.util.AppLogger;

import me.taldano.bmap.R;
import me.taldano.bmap.model.MyPoiModel;
import me.taldano.bmap.services.ForegroundServices;

/**
 * The own navigation screen on the Amap navigation engine: it follows the route the Amap route
 * planner calculated ({@code AMapNavi.getNaviPath()}), feeds the device positions to the engine
 * and shows and speaks the distance to the next turn and to the destination, which it announces
 * on arrival. When the route options change in the settings ({@link #setRouteOptionsChanged(boolean)})
 * the route is calculated again from the current position. The drive is recorded as a track
 * (see {@link BaseTrackActivity}) and a foreground service keeps the navigation alive.
 */
public class NavigationActivity extends BaseTrackActivity implements AMapNaviListener,
        LocationHelper.OnLocationChangedListener {

    /** Within this distance of the destination (m) the destination counts as reached. */
    public static final int ARRIVAL_DISTANCE = 30;
    /** Distance to a turn (m) below which the turn is announced. */
    public static final int TURN_ANNOUNCE_DISTANCE = 200;

    public static NavigationActivity instance;

    public static NavigationActivity getInstance() {
        return instance;
    }

    public AMapNavi aMapNavi;
    public AMapNaviPath naviPath;
    public LocationHelper locationHelper;
    public LocationManager locationManager;
    public TextView stepText;
    public TextView remainText;
    public TextView speedText;

    public boolean routeOptionsChanged = false;
    public boolean arrived = false;
    public int leftDistance = -1;
    public int nextTurnDistance = -1;
    public int announcedTurnIndex = -1;
    public NaviLatLng lastCoord;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation);
        stepText = findViewById(R.id.text_navi_step);
        remainText = findViewById(R.id.text_navi_remain);
        speedText = findViewById(R.id.text_navi_speed);
        findViewById(R.id.btn_navi_exit).setOnClickListener(v -> confirmExit());

        try {
            aMapNavi = AMapNavi.getInstance(getApplicationContext());
        } catch (AMapException e) {
            AppLogger.printError(e);
        }
        // the route the planner chose (its independent calculation), else the engine's own route
        naviPath = AppState.getRoutePaths() != null ? AppState.getRoutePaths().getSelectedPath()
                : aMapNavi != null ? aMapNavi.getNaviPath() : null;
        if (aMapNavi == null || naviPath == null || naviPath.getCoordList() == null || naviPath.getCoordList().size() < 2) {
            onMessage(getString(R.string.navi_no_route));
            finish();
            return;
        }
        instance = this;
        aMapNavi.addAMapNaviListener(this);
        if (voicePanel != null) {
            aMapNavi.addAMapNaviListener(voicePanel);
        }
        aMapNavi.setIsUseExtraGPSData(true);

        showProgress(naviPath.getStartPoint() != null ? naviPath.getStartPoint() : naviPath.getCoordList().get(0));
        speak(getString(R.string.navi_started, DistanceFormatter.format(naviPath.getAllLength())));

        startTrack();
        startForegroundNavi();
        initLocation();
    }

    /** Marks that the route options changed: the route is calculated again when the screen shows. */
    public void setRouteOptionsChanged(boolean changed) {
        routeOptionsChanged = changed;
        if (changed && !isFinishing() && hasWindowFocus()) {
            recalculateRoute();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (routeOptionsChanged) {
            recalculateRoute();
        }
    }

    /** Calculates the drive again from the current position to the destination with the chosen route options. */
    public void recalculateRoute() {
        routeOptionsChanged = false;
        if (aMapNavi == null || naviPath == null) {
            return;
        }
        NaviLatLng from = lastCoord != null ? lastCoord : naviPath.getStartPoint();
        NaviLatLng to = naviPath.getEndPoint();
        if (from == null || to == null) {
            return;
        }
        SettingsStore settings = SettingsStore.getInstance();
        int strategy = 10;
        if (settings.isRoute() || settings.isAvoidTolls() || settings.isAvoidHighway() || settings.isSnap()) {
            strategy = aMapNavi.strategyConvert(settings.isRoute(), settings.isAvoidHighway(), settings.isAvoidTolls(), settings.isSnap(), false);
        }
        aMapNavi.calculateDriveRoute(toPoi(from), toPoi(to), null, strategy);
    }

    private static NaviPoi toPoi(NaviLatLng point) {
        return new NaviPoi("", new LatLng(point.getLatitude(), point.getLongitude()), "");
    }

    @Override
    public void onCalculateRouteSuccess(AMapCalcRouteResult result) {
        AMapNaviPath path = aMapNavi != null ? aMapNavi.getNaviPath() : null;
        if (path != null && path.getCoordList() != null && path.getCoordList().size() >= 2) {
            naviPath = path;
            announcedTurnIndex = -1;
            showProgress(lastCoord != null ? lastCoord : path.getCoordList().get(0));
        }
    }

    @Override
    public void onCalculateRouteFailure(AMapCalcRouteResult result) {
        onMessage(getString(R.string.navi_route_failed));
    }

    /** Positions from the device go to the navigation engine (and are recorded). */
    @Override
    public void updateLocation(MyPoiModel poi) {
        super.updateLocation(poi);
        if (poi == null || aMapNavi == null) {
            return;
        }
        double[] lngLat = poi.getLngLat();
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLongitude(lngLat[0]);
        location.setLatitude(lngLat[1]);
        location.setSpeed((float) (poi.getSpeed() / 3.6D));
        location.setAccuracy((float) poi.getAccuracy());
        location.setBearing((float) poi.getBearing());
        location.setTime(System.currentTimeMillis());
        aMapNavi.setExtraGPSData(1, location);
    }

    /** The engine's position on the route: the distances to the next turn and to the destination. */
    @Override
    public void onLocationChange(AMapNaviLocation location) {
        if (location == null || location.getCoord() == null || isFinishing()) {
            return;
        }
        if (speedText != null) {
            speedText.setText(getString(R.string.navi_speed, (int) location.getSpeed()));
        }
        showProgress(location.getCoord());
    }

    /**
     * Works out, for a position, the nearest point of the route, the distance along the route to its
     * next corner (the next turn) and to the end, shows them and speaks a turn once as it comes near.
     */
    public void showProgress(NaviLatLng at) {
        if (naviPath == null || at == null || arrived) {
            return;
        }
        lastCoord = at;
        List<NaviLatLng> coords = naviPath.getCoordList();
        LatLng here = new LatLng(at.getLatitude(), at.getLongitude());
        int nearest = 0;
        float best = Float.MAX_VALUE;
        for (int i = 0; i < coords.size(); i++) {
            float d = AMapUtils.calculateLineDistance(here, toLatLng(coords.get(i)));
            if (d < best) {
                best = d;
                nearest = i;
            }
        }
        // the next corner ahead: the nearest one when it is still ahead, else the one after it
        int next = nearest;
        if (nearest + 1 < coords.size()) {
            float toNearest = best;
            float nearestToNext = AMapUtils.calculateLineDistance(toLatLng(coords.get(nearest)), toLatLng(coords.get(nearest + 1)));
            float hereToNext = AMapUtils.calculateLineDistance(here, toLatLng(coords.get(nearest + 1)));
            if (nearest == 0 || hereToNext < nearestToNext || toNearest < 1) {
                next = nearest + 1;
            }
        }
        double remain = AMapUtils.calculateLineDistance(here, toLatLng(coords.get(next)));
        nextTurnDistance = (int) Math.round(remain);
        for (int i = next; i + 1 < coords.size(); i++) {
            remain += AMapUtils.calculateLineDistance(toLatLng(coords.get(i)), toLatLng(coords.get(i + 1)));
        }
        leftDistance = (int) Math.round(remain);

        boolean isLastLeg = next == coords.size() - 1;
        if (stepText != null) {
            stepText.setText(isLastLeg ? getString(R.string.navi_remain_short, DistanceFormatter.format(leftDistance))
                    : getString(R.string.navi_next_step, DistanceFormatter.format(nextTurnDistance)));
        }
        if (remainText != null) {
            int seconds = naviPath.getAllLength() > 0 ? (int) ((long) naviPath.getAllTime() * leftDistance / naviPath.getAllLength()) : 0;
            remainText.setText(getString(R.string.navi_remain, DistanceFormatter.format(leftDistance), DistanceFormatter.formatTime(seconds)));
        }
        if (leftDistance <= ARRIVAL_DISTANCE) {
            onArriveDestination();
            return;
        }
        if (!isLastLeg && nextTurnDistance <= TURN_ANNOUNCE_DISTANCE && announcedTurnIndex != next) {
            announcedTurnIndex = next;
            speak(getString(R.string.navi_next_step, DistanceFormatter.format(nextTurnDistance)));
        }
    }

    private static LatLng toLatLng(NaviLatLng point) {
        return new LatLng(point.getLatitude(), point.getLongitude());
    }

    @Override
    public void onArriveDestination() {
        if (arrived) {
            return;
        }
        arrived = true;
        leftDistance = 0;
        if (stepText != null) {
            stepText.setText(R.string.navi_arrived);
        }
        speak(getString(R.string.navi_arrived));
    }

    /** Each announcement interval: the distance still to go. */
    @Override
    public void announceDistance(int interval) {
        if (leftDistance > 0) {
            speak(getString(R.string.navi_remain_short, DistanceFormatter.format(leftDistance)));
        }
    }

    public void speak(String text) {
        if (voicePanel != null) {
            voicePanel.enqueueText(text);
        }
    }

    public void initLocation() {
        locationHelper = new LocationHelper(this);
        locationHelper.setOnMyLocationChangedListener(this);
        locationManager = locationHelper.getLocationManager();
        locationHelper.requestLocationUpdates(locationManager);
    }

    /** Keeps the navigation alive in the background with a foreground service and its notification. */
    public void startForegroundNavi() {
        Intent intent = new Intent(this, ForegroundServices.class);
        intent.putExtras(getBundle());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(intent);
        } else {
            startService(intent);
        }
    }

    public void confirmExit() {
        showConfirmDialog(getString(R.string.navi_exit_confirm), (dialog, which) -> finish(), null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmExit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        if (locationManager != null && locationHelper != null) {
            locationManager.removeUpdates(locationHelper);
        }
        if (aMapNavi != null) {
            aMapNavi.removeAMapNaviListener(this);
            if (voicePanel != null) {
                aMapNavi.removeAMapNaviListener(voicePanel);
            }
            aMapNavi.setIsUseExtraGPSData(false);
            aMapNavi.stopNavi();
        }
        if (naviPath != null) {
            stopService(new Intent(this, ForegroundServices.class));
            NotificationHelper.getInstance(this).cancel(2000);
        }
        super.onDestroy();
    }
}
