// Stand-in for the Baidu Map SDK: the offline map manager. There is no map server here: a started city is kept
// as waiting (ratio 0) until paused or removed, and nothing is ever downloaded. The list lives for the process.
package com.baidu.mapapi.map.offline;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class MKOfflineMap {
    public static final int TYPE_DOWNLOAD_UPDATE = 0;
    public static final int TYPE_NEW_OFFLINE = 6;
    public static final int TYPE_VER_UPDATE = 4;

    private static final Map<Integer, MKOLUpdateElement> ELEMENTS = new LinkedHashMap<>();
    private MKOfflineMapListener listener;

    public boolean init(MKOfflineMapListener listener) {
        this.listener = listener;
        return true;
    }

    public void destroy() {
        listener = null;
    }

    public boolean start(int cityID) {
        synchronized (ELEMENTS) {
            MKOLUpdateElement e = ELEMENTS.get(cityID);
            if (e == null) {
                e = new MKOLUpdateElement();
                e.cityID = cityID;
                e.cityName = "";
                ELEMENTS.put(cityID, e);
            }
            if (e.status == MKOLUpdateElement.FINISHED) return false;
            e.status = MKOLUpdateElement.WAITING;
        }
        notifyState(cityID);
        return true;
    }

    public boolean pause(int cityID) {
        synchronized (ELEMENTS) {
            MKOLUpdateElement e = ELEMENTS.get(cityID);
            if (e == null || e.status == MKOLUpdateElement.FINISHED) return false;
            e.status = MKOLUpdateElement.SUSPENDED;
        }
        notifyState(cityID);
        return true;
    }

    public boolean remove(int cityID) {
        synchronized (ELEMENTS) {
            if (ELEMENTS.remove(cityID) == null) return false;
        }
        notifyState(cityID);
        return true;
    }

    public boolean update(int cityID) {
        synchronized (ELEMENTS) {
            MKOLUpdateElement e = ELEMENTS.get(cityID);
            if (e == null || !e.update) return false;
        }
        return start(cityID);
    }

    public ArrayList<MKOLUpdateElement> getAllUpdateInfo() {
        synchronized (ELEMENTS) {
            return new ArrayList<>(ELEMENTS.values());
        }
    }

    public MKOLUpdateElement getUpdateInfo(int cityID) {
        synchronized (ELEMENTS) {
            return ELEMENTS.get(cityID);
        }
    }

    private void notifyState(int cityID) {
        if (listener != null) listener.onGetOfflineMapState(TYPE_DOWNLOAD_UPDATE, cityID);
    }
}
