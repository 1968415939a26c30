/*
 * Lazily created singleton that keeps a list of location observers and fans out controller events
 * (GNSS info, geo locations, NMEA sentences, match-location info) to them. Observers added with
 * mode 1000 are stored as they are, and all others are wrapped together with their mode. Common
 * location starts when an addition leaves exactly one active entry, and it stops when a removal
 * leaves none. Entries that are GatedObserver and not enabled count as passive. The list is
 * guarded by mLock, and each dispatch loops over a copy taken under that lock.
 */
package com.tencent.map.location.core;

import android.app.PendingIntent;
import android.content.Context;

import com.tencent.map.fusionlocation.LocationSignal;
import com.tencent.map.fusionlocation.TencentLocationAdapter;
import com.tencent.map.fusionlocation.model.TencentGeoLocation;
import com.tencent.map.fusionlocation.model.TencentGnssInfo;
import com.tencent.map.fusionlocation.observer.TencentGeoLocationObserver;
import com.tencent.map.geolocation.TencentGeofence;
import com.tencent.map.location.api.GeoLocationObserver;
import com.tencent.map.navi.TencentNaviManager;
import com.tencent.map.navi.support.logutil.TLog;
import com.tencent.pangu.mapbase.common.MatchLocationInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Observer;

public class FusionGeoLocationAdapter extends BaseAdapterProtocol {

    private static final String TAG = "FusionGeoAdapter";
    /**
     * volatile makes double-checked locking work: a thread that reads a non-null instance sees a
     * fully constructed adapter.
     */
    private static volatile FusionGeoLocationAdapter instance;

    /**
     * Replaced by the value that startNav returns; onStropNav leaves it unchanged.
     */
    private long navHandle = -1; //导航句柄（-1表示未开始导航）
    /**
     * Each observer appears at most once, either raw or inside an ObserverWrapper, because
     * addLocationObserver rejects duplicates in both forms.
     */
    private final List<Observer> observers = new ArrayList<>();
    /**
     * A zero-length array used only as a monitor object.
     */
    private final byte[] mLock = new byte[0]; //线程锁

    private FusionGeoLocationAdapter(Context context) {
        super(context);
    }


    /**
     * 初始化adapter
     */
    public static FusionGeoLocationAdapter getInstance(Context context, @BaseAdapterProtocol.RouteMode int mode) {
        // The mode is ignored, so every call returns the same singleton.
        return FusionGeoLocationAdapter.getInstance(context);
    }

    /**
     * 单例
     */
    public static FusionGeoLocationAdapter getInstance(Context context) {
        TLog.i(TAG, 1, "getInstance");
        // Only the context passed on the first creating call is kept; contexts passed on later
        // calls are ignored.
        if (instance == null) {
            synchronized (FusionGeoLocationAdapter.class) {
                if (instance == null) {
                    instance = new FusionGeoLocationAdapter(context);
                }
            }
        }
        return instance;
    }

    public static void destroyAdapter() {
        TLog.i(TAG, 1, "destroyAdapter");
        // Only the static reference is cleared; the controller is not stopped here, and the next
        // getInstance builds a new adapter with a new controller.
        if (instance != null) {
            instance = null;
        }
    }

    /**
     * 设置模拟GPS
     */
    public static void setMockGpsEnable(Boolean enable) {
        TLog.i(TAG, 1, "setMockGps:" + enable);
        // The same flag is applied to both the fusion location adapter and the navigation manager
        // so they stay consistent.
        TencentLocationAdapter.setMockGpsEnable(enable);
        TencentNaviManager.setMockGpsEnable(enable);
    }


    @Override
    public void addFence(TencentGeofence fence, PendingIntent pendingIntent) {
        if (locationController != null) {
            locationController.addFence(fence, pendingIntent);
        }
    }

    @Override
    public void addLocationObserver(GeoLocationObserver observer, int mode) {
        synchronized (mLock) {
            if (observer != null) {
                // The check covers raw entries and wrapped observers, so re-adding an observer
                // under another mode is rejected and the first mode stays.
                for (Observer o : observers) {
                    if (o.equals(observer)) {
                        return;
                    } else if (o instanceof ObserverWrapper && observer.equals(((ObserverWrapper) o).getObserver())) {
                        return;
                    }
                }
                if (1000 == mode) {
                    observers.add(observer);
                } else {
                    observers.add(new ObserverWrapper(observer, mode));
                }
                // Starts location only on the transition to one active entry. Example: adding the
                // first mode-1000 observer to an empty list gives size 1 minus 0 passive, which is
                // 1, so location starts; adding a second gives 2, so nothing happens.
                if (1 == (observers.size() - countPassiveObservers())) {

                    if (locationController != null) {
                        locationController.startCommonLocation();
                    }
                }
            }
        }
    }

    @Override
    public void onMatchLocationInfoChanged(MatchLocationInfo matchLocationInfo) {
        // The copy is taken under the lock and the callbacks run outside it, so an observer can
        // add or remove observers during a callback without a ConcurrentModificationException.
        ArrayList<Observer> tempObservers;
        synchronized (mLock) {
            tempObservers = new ArrayList<>(observers);
        }

        for (Observer o : tempObservers) {
            // Match info reaches every GatedObserver whether it is enabled or not, unlike the
            // other events.
            if (o instanceof GatedObserver) {
                ((GatedObserver) o).onMatchLocationInfo(matchLocationInfo);
            }
        }
    }

    @Override
    public long getGeoLocationHandler() {
        // Returns -1 until onStartNav has run.
        return navHandle;
    }

    public void setStatusData(String key, String value) {
        if (locationController != null) {
            locationController.setStatusData(key, value);
        }
    }

    @Override
    public boolean isGeoLocationWorking() {
        synchronized (mLock) {
            // True only while at least one entry is active. Example: three entries that are all
            // disabled gated observers give 3 == 3, so the result is false.
            return !observers.isEmpty() && (observers.size() != countPassiveObservers());
        }
    }

    /**
     * 统计未启用的监听者个数
     */
    private int countPassiveObservers() {
        // The caller must hold mLock; every caller shown does so inside a synchronized (mLock)
        // block.
        int count = 0;
        for (Observer o : observers) {
            if (o instanceof GatedObserver && !((GatedObserver) o).isEnabled()) {
                count++;
            }
        }
        return count;
    }


    @Override
    public void onGNSSInfoChanged(TencentGnssInfo gnssInfo) {
        ArrayList<Observer> tempObservers;
        synchronized (mLock) {
            tempObservers = new ArrayList<>(observers);
        }
        for (Observer o : tempObservers) {
            // A disabled GatedObserver falls through to the second branch and still receives the
            // event if it is also a TencentGeoLocationObserver; an entry that is neither type
            // receives nothing.
            if (o instanceof GatedObserver && ((GatedObserver) o).isEnabled()) {
                ((GatedObserver) o).onGNSSInfoChanged(gnssInfo);
            } else if (o instanceof TencentGeoLocationObserver) {
                ((TencentGeoLocationObserver) o).onGNSSInfoChanged(gnssInfo);
            }
        }
    }

    @Override
    public void onGeoLocationChanged(TencentGeoLocation geoLocation) {
        ArrayList<Observer> tempObservers;
        synchronized (mLock) {
            tempObservers = new ArrayList<>(observers);
        }
        for (Observer o : tempObservers) {
            if (o instanceof GatedObserver && ((GatedObserver) o).isEnabled()) {
                ((GatedObserver) o).onGeoLocationChanged(geoLocation);
            } else if (o instanceof TencentGeoLocationObserver) {
                ((TencentGeoLocationObserver) o).onGeoLocationChanged(geoLocation);
            }
        }
    }

    @Override
    public void onNmeaMsgChanged(String nmeaMsg) {

        ArrayList<Observer> tempObservers;
        synchronized (mLock) {
            tempObservers = new ArrayList<>(observers);
        }

        for (Observer o : tempObservers) {
            if (o instanceof GatedObserver && ((GatedObserver) o).isEnabled()) {
                ((GatedObserver) o).onNmeaMsgChanged(nmeaMsg);
            } else if (o instanceof TencentGeoLocationObserver) {
                ((TencentGeoLocationObserver) o).onNmeaMsgChanged(nmeaMsg);
            }
        }
    }

    @Override
    public void onStartNav(int travelRoute) {
        if (locationController != null) {
            //向adapter告知导航开始
            navHandle = locationController.startNav(travelRoute); //获取navHandle
            // Maps travelRoute values 0 to 3 onto types 1 to 4; any other value leaves type at 0.
            // Example: travelRoute 2 sends "3".
            int type = 0;
            switch (travelRoute) {
                case 0:
                    type = 1;
                    break;
                case 1:
                    type = 2;
                    break;
                case 2:
                    type = 3;
                    break;
                case 3:
                    type = 4;
                    break;
            }
            // NavState is written before NavStateType, both after the handle is obtained.
            locationController.setStatusData("NavState", "start");
            locationController.setStatusData("NavStateType", String.valueOf(type));
        }
    }

    /**
     * 停止导航
     */
    @Override
    public void onStropNav() {
        if (locationController != null) {
            locationController.stopNav();
            // Records "stopforce" after stopNav; navHandle keeps its last value.
            locationController.setStatusData("NavState", "stopforce");
        }
    }

    /**
     * 暂停所有定位
     */
    public void pauseAllLocation() {
        if (locationController != null) {
            locationController.pauseAllLocation();
        }
    }


    /**
     * 移除围栏
     */
    @Override
    public void removeFence(TencentGeofence fence) {
        if (locationController != null) {
            locationController.removeFence(fence);
        }
    }


    /**
     * 反注册回调
     */
    @Override
    public void removeLocationObserver(GeoLocationObserver observer) {
        synchronized (mLock) {
            if (null != observer) {
                // Only the first match is removed, and the loop breaks right after the removal, so
                // the for-each iterator is never advanced over the modified list. A wrapper is
                // detached before it is removed.
                for (Observer o : observers) {
                    if (o instanceof ObserverWrapper && observer.equals(((ObserverWrapper) o).getObserver())) {
                        ((ObserverWrapper) o).detach();
                        observers.remove(o);
                        break;
                    } else if (observer.equals(o)) {
                        observers.remove(o);
                        break;
                    }
                }

                // Also runs when nothing was removed, so stopCommonLocation is called whenever no
                // active entries remain, including when the list is empty.
                if (observers.size() == countPassiveObservers()) {
                    if (locationController != null) {
                        locationController.stopCommonLocation();
                    }
                }

            }
        }
    }

    /**
     * 恢复所有定位
     */
    public void resumeAllLocation() {
        if (locationController != null) {
            locationController.resumeAllLocation();
        }
    }

    /**
     * 传送SDK算出来的匹配坐标
     */
    @Override
    public void updateMatchLocation(LocationSignal locationSignal) {
        // The signal is forwarded only while at least one observer is registered, whether passive
        // or active.
        if (locationController != null && !observers.isEmpty()) {
            locationController.setLocationSignal(locationSignal);
        }
    }

    /**
     * 移除围栏
     */
    @Override
    public void removeFence(String id) {
        // Removes a fence by its string id rather than by the fence object.
        if (locationController != null) {
            this.locationController.removeFence(id);
        }
    }
}
