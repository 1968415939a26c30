// Stand-in for the Baidu Map SDK (com.baidu.mapapi.map.offline.MKOfflineMap): the offline map manager.
// It knows a fixed list of cities (the SDK's city ids, names, centres and package sizes). start(id) queues a city;
// one city at a time downloads, its ratio rising to 100, and is then finished; pause, start (to go on), update and
// remove act on that state. The state of every city is kept on disk (a JSON file beside the cities' data in the
// app's files folder, once the SDK was initialised with a context), so it outlives the screen and the process; a
// download that a process end broke off comes back paused. The download itself is a plain stand-in for the
// vendor's server: it writes a small data file for the city in steps, with no network. Listeners hear each change
// on the main thread, as type TYPE_DOWNLOAD_UPDATE with the city id.
package com.baidu.mapapi.map.offline;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MKOfflineMap {
    public static final int TYPE_DOWNLOAD_UPDATE = 0;
    public static final int TYPE_NEW_OFFLINE = 6;
    public static final int TYPE_VER_UPDATE = 4;

    /** Steps of one download and the time between them. */
    static final int STEPS = 10;
    static final long STEP_MS = 200;

    /** The cities the stand-in server has: id, name, centre, package size in bytes. */
    private static final Object[][] CITIES = {
            {1, "全国基础包", 35.0, 105.0, 12 * 1024 * 1024},
            {131, "北京市", 39.9042, 116.4074, 96 * 1024 * 1024},
            {289, "上海市", 31.2304, 121.4737, 88 * 1024 * 1024},
            {257, "广州市", 23.1291, 113.2644, 72 * 1024 * 1024},
            {340, "深圳市", 22.5431, 114.0579, 64 * 1024 * 1024},
            {332, "天津市", 39.3434, 117.3616, 52 * 1024 * 1024},
            {132, "重庆市", 29.5630, 106.5516, 70 * 1024 * 1024},
            {179, "杭州市", 30.2741, 120.1551, 58 * 1024 * 1024},
            {315, "南京市", 32.0603, 118.7969, 50 * 1024 * 1024},
            {218, "武汉市", 30.5928, 114.3055, 55 * 1024 * 1024},
            {75, "成都市", 30.5728, 104.0668, 60 * 1024 * 1024},
            {233, "西安市", 34.3416, 108.9398, 45 * 1024 * 1024},
    };

    private static final Map<Integer, MKOLUpdateElement> ELEMENTS = new LinkedHashMap<>();
    private static final List<WeakReference<MKOfflineMap>> MAPS = new ArrayList<>();
    private static File folder;
    private static boolean loaded;
    /** The city downloading now, or 0. */
    private static int current;

    private MKOfflineMapListener listener;

    public boolean init(MKOfflineMapListener listener) {
        this.listener = listener;
        synchronized (ELEMENTS) {
            load();
            MAPS.add(new WeakReference<>(this));
        }
        return true;
    }

    public boolean start(int cityID) {
        synchronized (ELEMENTS) {
            load();
            Object[] city = city(cityID);
            if (city == null) {
                return false;
            }
            MKOLUpdateElement e = ELEMENTS.get(cityID);
            if (e == null) {
                e = element(city);
                ELEMENTS.put(cityID, e);
            } else if (e.status == MKOLUpdateElement.FINISHED
                    || e.status == MKOLUpdateElement.DOWNLOADING || e.status == MKOLUpdateElement.WAITING) {
                return false;
            }
            e.status = MKOLUpdateElement.WAITING;
            save();
            next();
        }
        changed(cityID);
        return true;
    }

    public boolean pause(int cityID) {
        synchronized (ELEMENTS) {
            load();
            MKOLUpdateElement e = ELEMENTS.get(cityID);
            if (e == null || (e.status != MKOLUpdateElement.DOWNLOADING && e.status != MKOLUpdateElement.WAITING)) {
                return false;
            }
            e.status = MKOLUpdateElement.SUSPENDED;
            if (current == cityID) {
                current = 0;
            }
            save();
            next();
        }
        changed(cityID);
        return true;
    }

    public boolean remove(int cityID) {
        synchronized (ELEMENTS) {
            load();
            if (ELEMENTS.remove(cityID) == null) {
                return false;
            }
            if (current == cityID) {
                current = 0;
            }
            File data = dataFile(cityID);
            if (data != null && data.exists() && !data.delete()) {
                data.deleteOnExit();
            }
            save();
            next();
        }
        changed(cityID);
        return true;
    }

    /** Downloads a finished city again when the server has a newer version of it. */
    public boolean update(int cityID) {
        synchronized (ELEMENTS) {
            load();
            MKOLUpdateElement e = ELEMENTS.get(cityID);
            if (e == null || !e.update) {
                return false;
            }
            e.update = false;
            e.ratio = 0;
            e.size = 0;
            e.status = MKOLUpdateElement.WAITING;
            save();
            next();
        }
        changed(cityID);
        return true;
    }

    /** Every city that is queued, downloading, paused or downloaded (copies). */
    public ArrayList<MKOLUpdateElement> getAllUpdateInfo() {
        synchronized (ELEMENTS) {
            load();
            ArrayList<MKOLUpdateElement> list = new ArrayList<>();
            for (MKOLUpdateElement e : ELEMENTS.values()) {
                list.add(copy(e));
            }
            return list;
        }
    }

    public MKOLUpdateElement getUpdateInfo(int cityID) {
        synchronized (ELEMENTS) {
            load();
            MKOLUpdateElement e = ELEMENTS.get(cityID);
            return e == null ? null : copy(e);
        }
    }

    // ---- the download (stand-in for the vendor's server) ----

    /** Starts the next queued city when none is downloading. Holds the lock. */
    private static void next() {
        if (current != 0) {
            return;
        }
        for (MKOLUpdateElement e : ELEMENTS.values()) {
            if (e.status == MKOLUpdateElement.WAITING) {
                e.status = MKOLUpdateElement.DOWNLOADING;
                current = e.cityID;
                final int id = e.cityID;
                handler().postDelayed(() -> step(id), STEP_MS);
                return;
            }
        }
    }

    private static void step(int cityID) {
        boolean done;
        synchronized (ELEMENTS) {
            MKOLUpdateElement e = ELEMENTS.get(cityID);
            if (current != cityID || e == null || e.status != MKOLUpdateElement.DOWNLOADING) {
                return;
            }
            e.ratio = Math.min(100, e.ratio + 100 / STEPS);
            e.size = (int) ((long) e.serversize * e.ratio / 100);
            writeData(e);
            done = e.ratio >= 100;
            if (done) {
                e.status = MKOLUpdateElement.FINISHED;
                e.size = e.serversize;
                current = 0;
                next();
            } else {
                handler().postDelayed(() -> step(cityID), STEP_MS);
            }
            save();
        }
        changed(cityID);
    }

    /** The city's data file grows with its ratio. Holds the lock. */
    private static void writeData(MKOLUpdateElement e) {
        File data = dataFile(e.cityID);
        if (data == null) {
            return;
        }
        try (FileOutputStream out = new FileOutputStream(data, e.ratio > 100 / STEPS)) {
            out.write(("offline map data of " + e.cityID + " " + e.cityName + ", part " + e.ratio + "\n")
                    .getBytes(StandardCharsets.UTF_8));
        } catch (IOException ignored) {
            // the state still counts; the data file is only the stand-in's trace
        }
    }

    private static void changed(int cityID) {
        handler().post(() -> {
            List<MKOfflineMapListener> listeners = new ArrayList<>();
            synchronized (ELEMENTS) {
                for (Iterator<WeakReference<MKOfflineMap>> it = MAPS.iterator(); it.hasNext(); ) {
                    MKOfflineMap map = it.next().get();
                    if (map == null) {
                        it.remove();
                    } else if (map.listener != null) {
                        listeners.add(map.listener);
                    }
                }
            }
            for (MKOfflineMapListener l : listeners) {
                l.onGetOfflineMapState(TYPE_DOWNLOAD_UPDATE, cityID);
            }
        });
    }

    private static Handler handler() {
        return new Handler(Looper.getMainLooper());
    }

    // ---- the cities and their state on disk ----

    private static Object[] city(int cityID) {
        for (Object[] c : CITIES) {
            if ((int) c[0] == cityID) {
                return c;
            }
        }
        return null;
    }

    private static MKOLUpdateElement element(Object[] city) {
        MKOLUpdateElement e = new MKOLUpdateElement();
        e.cityID = (int) city[0];
        e.cityName = (String) city[1];
        e.geoPt = new LatLng((double) city[2], (double) city[3]);
        e.serversize = (int) city[4];
        e.level = 18;
        return e;
    }

    private static MKOLUpdateElement copy(MKOLUpdateElement e) {
        MKOLUpdateElement c = new MKOLUpdateElement();
        c.cityID = e.cityID;
        c.cityName = e.cityName;
        c.size = e.size;
        c.serversize = e.serversize;
        c.ratio = e.ratio;
        c.status = e.status;
        c.geoPt = e.geoPt;
        c.level = e.level;
        c.update = e.update;
        return c;
    }

    /** The folder of the offline data, or null before the SDK knows a context (then the state lives in memory). */
    private static File folder() {
        Context context = SDKInitializer.getContext();
        File dir = context == null ? null : new File(context.getFilesDir(), "BaiduMapSDK/offline");
        if (dir != null && !dir.equals(folder)) {
            if (folder != null) {
                // another app's files (a new run): its state is read afresh
                ELEMENTS.clear();
                current = 0;
            }
            folder = dir;
            loaded = false;
        }
        return folder;
    }

    private static File dataFile(int cityID) {
        File dir = folder();
        if (dir == null || !(dir.isDirectory() || dir.mkdirs())) {
            return null;
        }
        return new File(dir, cityID + ".dat");
    }

    /** Reads the state file once the folder is known. Holds the lock. */
    private static void load() {
        if (folder() == null || loaded) {
            return;
        }
        loaded = true;
        File file = new File(folder(), "state.json");
        if (!file.exists()) {
            return;
        }
        try {
            JSONArray array = new JSONArray(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                Object[] city = city(o.getInt("id"));
                if (city == null || ELEMENTS.containsKey((int) city[0])) {
                    continue;
                }
                MKOLUpdateElement e = element(city);
                e.status = o.getInt("status");
                e.ratio = o.getInt("ratio");
                e.update = o.optBoolean("update");
                if (e.status == MKOLUpdateElement.DOWNLOADING || e.status == MKOLUpdateElement.WAITING) {
                    e.status = MKOLUpdateElement.SUSPENDED;
                }
                e.size = e.status == MKOLUpdateElement.FINISHED ? e.serversize : (int) ((long) e.serversize * e.ratio / 100);
                ELEMENTS.put(e.cityID, e);
            }
        } catch (IOException | JSONException ignored) {
            // an unreadable state file counts as no offline data
        }
    }

    /** Writes the state file. Holds the lock. */
    private static void save() {
        File dir = folder();
        if (dir == null || !(dir.isDirectory() || dir.mkdirs())) {
            return;
        }
        try {
            JSONArray array = new JSONArray();
            for (MKOLUpdateElement e : ELEMENTS.values()) {
                JSONObject o = new JSONObject();
                o.put("id", e.cityID);
                o.put("status", e.status);
                o.put("ratio", e.ratio);
                o.put("update", e.update);
                array.put(o);
            }
            Files.write(new File(dir, "state.json").toPath(), array.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException | JSONException ignored) {
            // the state stays in memory
        }
    }
}
