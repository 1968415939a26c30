/*
 * Hands a picked place to whichever map page is visible, along with its straight-line distance in
 * metres from the current location. Speed and track updates end in empty methods here. Their
 * other-named entry points all call those methods, so a subclass overriding showSpeed or
 * updateTrack receives every such call.
 */
package app.navi;

import androidx.fragment.app.Fragment;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;

import app.literals.AppState;
import app.track2.BaseActivity;
import app.track2.BaseFragment2;
import me.taldano.bmap.model.MyPoiModel;
import me.taldano.bmap.model.TrackModel;

/**
 * 地图页面的宿主：地图碎片把点选的位置、速度和轨迹交给它，由当前显示的地图页面展示
 */
public class MapCallback extends BaseActivity {

    /** 当前显示的地图页面 */
    public BaseFragment2 getMapPage() {
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            // Returns the first visible BaseFragment2 in the fragment manager's order, or null
            // when none is visible.
            if (fragment instanceof BaseFragment2 && fragment.isVisible()) {
                return (BaseFragment2) fragment;
            }
        }
        return null;
    }

    /** 显示点选的位置（null 时收起） */
    public void showPoi(MyPoiModel poi) {
        BaseFragment2 page = getMapPage();
        if (page == null) {
            return;
        }
        MyPoiModel location = AppState.getCurrentLocation();
        // Gives -1 when either the place or the current location is missing. Otherwise the metres
        // are truncated toward zero by the int cast.
        int distance = poi != null && location != null ? (int) AMapUtils.calculateLineDistance(
                new LatLng(location.getLatitude(), location.getLongitude()),
                new LatLng(poi.getLatitude(), poi.getLongitude())) : -1;
        page.showPoiDetail(poi, distance);
    }

    public void showPoiInfo(MyPoiModel poi) {
        showPoi(poi);
    }

    public void onPoiSelected(MyPoiModel poi) {
        showPoi(poi);
    }

    /** 速度和轨迹由记录轨迹的页面展示 */
    public void showSpeed(int speed) {
    }

    public void onSpeedChanged(int speed) {
        showSpeed(speed);
    }

    public void updateTrack(TrackModel track) {
    }

    public void onTrackUpdated(TrackModel track) {
        updateTrack(track);
    }

    public void updateTrackInfo(TrackModel track) {
        updateTrack(track);
    }
}
