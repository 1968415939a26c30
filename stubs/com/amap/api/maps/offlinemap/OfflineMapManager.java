// Stand-in for the AMap 3D map SDK (com.amap.api.maps.offlinemap.OfflineMapManager): manages offline city packages.
// There is no package server here, so the list of cities that can be had is empty: a download request for any city
// is refused with AMapException as the SDK refuses an unknown city, nothing is ever downloaded, and update checks
// answer "no update".
package com.amap.api.maps.offlinemap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.AMapException;

import java.util.ArrayList;

public final class OfflineMapManager {

    private final OfflineMapDownloadListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /** Cities whose package is on the device. */
    private final ArrayList<OfflineMapCity> downloaded = new ArrayList<>();
    /** Cities being downloaded. */
    private final ArrayList<OfflineMapCity> downloading = new ArrayList<>();

    public OfflineMapManager(Context context, OfflineMapDownloadListener listener) {
        this.listener = listener;
    }

    /** All cities with a package (none: no package server). */
    public ArrayList<OfflineMapCity> getOfflineMapCityList() {
        return new ArrayList<>();
    }

    public ArrayList<OfflineMapCity> getDownloadOfflineMapCityList() {
        return new ArrayList<>(downloaded);
    }

    public ArrayList<OfflineMapCity> getDownloadingCityList() {
        return new ArrayList<>(downloading);
    }

    public OfflineMapCity getItemByCityCode(String code) {
        for (OfflineMapCity c : getOfflineMapCityList()) if (c.getCode().equals(code)) return c;
        return null;
    }

    public OfflineMapCity getItemByCityName(String name) {
        for (OfflineMapCity c : getOfflineMapCityList()) if (c.getCity().equals(name)) return c;
        return null;
    }

    public void downloadByCityCode(String code) throws AMapException {
        if (getItemByCityCode(code) == null) throw new AMapException(AMapException.ERROR_ILLEGAL_VALUE);
    }

    public void downloadByCityName(String name) throws AMapException {
        if (getItemByCityName(name) == null) throw new AMapException(AMapException.ERROR_ILLEGAL_VALUE);
    }

    public void downloadByProvinceName(String name) throws AMapException {
        throw new AMapException(AMapException.ERROR_ILLEGAL_VALUE);
    }

    public void updateOfflineCityByName(final String name) throws AMapException {
        if (listener != null) handler.post(() -> listener.onCheckUpdate(false, name));
    }

    public void updateOfflineCityByCode(final String code) throws AMapException {
        if (listener != null) handler.post(() -> listener.onCheckUpdate(false, code));
    }

    public void remove(final String name) {
        boolean removed = false;
        for (OfflineMapCity c : new ArrayList<>(downloaded)) {
            if (c.getCity().equals(name)) removed = downloaded.remove(c);
        }
        for (OfflineMapCity c : new ArrayList<>(downloading)) {
            if (c.getCity().equals(name)) removed |= downloading.remove(c);
        }
        final boolean ok = removed;
        if (listener != null) handler.post(() -> listener.onRemove(ok, name, ok ? "" : "not downloaded"));
    }

    public void pause() {
        for (OfflineMapCity c : downloading) c.setState(OfflineMapStatus.PAUSE);
    }

    public void stop() {
        for (OfflineMapCity c : downloading) c.setState(OfflineMapStatus.STOP);
    }

    public void restart() {
    }

    public void destroy() {
        downloading.clear();
    }

    public interface OfflineMapDownloadListener {
        void onDownload(int status, int completeCode, String downloadName);

        void onCheckUpdate(boolean hasNew, String name);

        void onRemove(boolean success, String name, String describe);
    }
}
