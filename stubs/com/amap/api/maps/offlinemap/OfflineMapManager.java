// Stand-in for the AMap 3D map SDK (com.amap.api.maps.offlinemap.OfflineMapManager): manages offline city packages.
// It knows a fixed list of cities (name, city code, adcode, province, package size). A download by city code
// (or adcode) or by province name queues the cities; one at a time downloads, its complete code rising to 100, and
// is then done (SUCCESS); pause() pauses the queue, remove(name) deletes a city's package. An unknown city or
// province is refused with AMapException, as the SDK refuses it. The state of every city is kept on disk (a JSON
// file beside the packages, in MapsInitializer.sdcardDir when the app set it, else in the app's files folder), so
// it outlives the screen and the process; a download that a process end broke off comes back paused. The download
// itself is a plain stand-in for the vendor's server: it writes a small package file in steps, with no network, and
// an update check finds no newer version. Listeners hear each change on the main thread.
package com.amap.api.maps.offlinemap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.AMapException;
import com.amap.api.maps.MapsInitializer;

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

public final class OfflineMapManager {

    /** Steps of one download and the time between them. */
    static final int STEPS = 10;
    static final long STEP_MS = 200;

    /** The cities the stand-in server has: name, city code, adcode, province, package size in bytes. */
    private static final Object[][] CITIES = {
            {"全国概要图", "000", "100000", "全国概要图", 10L * 1024 * 1024},
            {"北京市", "010", "110000", "北京市", 90L * 1024 * 1024},
            {"上海市", "021", "310000", "上海市", 84L * 1024 * 1024},
            {"天津市", "022", "120000", "天津市", 50L * 1024 * 1024},
            {"重庆市", "023", "500000", "重庆市", 68L * 1024 * 1024},
            {"广州市", "020", "440100", "广东省", 70L * 1024 * 1024},
            {"深圳市", "0755", "440300", "广东省", 62L * 1024 * 1024},
            {"杭州市", "0571", "330100", "浙江省", 56L * 1024 * 1024},
            {"南京市", "025", "320100", "江苏省", 48L * 1024 * 1024},
            {"武汉市", "027", "420100", "湖北省", 53L * 1024 * 1024},
            {"成都市", "028", "510100", "四川省", 58L * 1024 * 1024},
            {"西安市", "029", "610100", "陕西省", 44L * 1024 * 1024},
    };

    /** Cities with a state, by city code, in the order they were asked for. */
    private static final Map<String, OfflineMapCity> CITY_STATES = new LinkedHashMap<>();
    private static final List<WeakReference<OfflineMapManager>> MANAGERS = new ArrayList<>();
    private static File folder;
    private static boolean loaded;
    /** The city code downloading now, or null. */
    private static String current;

    private final OfflineMapDownloadListener listener;

    public OfflineMapManager(Context context, OfflineMapDownloadListener listener) {
        this.listener = listener;
        synchronized (CITY_STATES) {
            useFolder(context);
            load();
            MANAGERS.add(new WeakReference<>(this));
        }
    }

    /** Cities whose package is on the device. */
    public ArrayList<OfflineMapCity> getDownloadOfflineMapCityList() {
        ArrayList<OfflineMapCity> list = new ArrayList<>();
        synchronized (CITY_STATES) {
            for (OfflineMapCity c : CITY_STATES.values()) {
                if (isDone(c.getState())) {
                    list.add(copy(c));
                }
            }
        }
        return list;
    }

    /** Cities queued, downloading or paused. */
    public ArrayList<OfflineMapCity> getDownloadingCityList() {
        ArrayList<OfflineMapCity> list = new ArrayList<>();
        synchronized (CITY_STATES) {
            for (OfflineMapCity c : CITY_STATES.values()) {
                if (!isDone(c.getState())) {
                    list.add(copy(c));
                }
            }
        }
        return list;
    }

    public void downloadByCityCode(String code) throws AMapException {
        Object[] city = null;
        for (Object[] c : CITIES) {
            if (c[1].equals(code) || c[2].equals(code)) {
                city = c;
            }
        }
        if (city == null) {
            throw new AMapException(AMapException.ERROR_ILLEGAL_VALUE);
        }
        queue(city);
    }

    public void downloadByProvinceName(String name) throws AMapException {
        List<Object[]> cities = new ArrayList<>();
        for (Object[] c : CITIES) {
            if (sameName((String) c[3], name)) {
                cities.add(c);
            }
        }
        if (cities.isEmpty()) {
            throw new AMapException(AMapException.ERROR_ILLEGAL_VALUE);
        }
        for (Object[] c : cities) {
            queue(c);
        }
    }

    /** Asks the server for a newer package of a city: the stand-in server has none. */
    public void updateOfflineCityByName(final String name) throws AMapException {
        Object[] city = null;
        for (Object[] c : CITIES) {
            if (sameName((String) c[0], name)) {
                city = c;
            }
        }
        if (city == null) {
            throw new AMapException(AMapException.ERROR_ILLEGAL_VALUE);
        }
        final String cityName = (String) city[0];
        handler().post(() -> {
            if (listener != null) {
                listener.onCheckUpdate(false, cityName);
            }
        });
    }

    /** Deletes the package (or the unfinished download) of the city of that name. */
    public void remove(final String name) {
        OfflineMapCity removed = null;
        synchronized (CITY_STATES) {
            load();
            for (Iterator<OfflineMapCity> it = CITY_STATES.values().iterator(); it.hasNext(); ) {
                OfflineMapCity c = it.next();
                if (sameName(c.getCity(), name)) {
                    it.remove();
                    removed = c;
                }
            }
            if (removed != null) {
                if (removed.getCode().equals(current)) {
                    current = null;
                }
                File data = dataFile(removed.getCode());
                if (data != null && data.exists() && !data.delete()) {
                    data.deleteOnExit();
                }
                save();
                next();
            }
        }
        final boolean ok = removed != null;
        handler().post(() -> {
            if (listener != null) {
                listener.onRemove(ok, name, ok ? "" : "not downloaded");
            }
        });
    }

    /** Pauses every queued and downloading city. */
    public void pause() {
        List<OfflineMapCity> paused = new ArrayList<>();
        synchronized (CITY_STATES) {
            load();
            for (OfflineMapCity c : CITY_STATES.values()) {
                if (c.getState() == OfflineMapStatus.LOADING || c.getState() == OfflineMapStatus.WAITING) {
                    c.setState(OfflineMapStatus.PAUSE);
                    paused.add(copy(c));
                }
            }
            current = null;
            save();
        }
        for (OfflineMapCity c : paused) {
            changed(c);
        }
    }

    public interface OfflineMapDownloadListener {
        void onDownload(int status, int completeCode, String downloadName);

        void onCheckUpdate(boolean hasNew, String name);

        void onRemove(boolean success, String name, String describe);
    }

    // ---- the download (stand-in for the vendor's server) ----

    private void queue(Object[] city) {
        OfflineMapCity changed;
        synchronized (CITY_STATES) {
            load();
            OfflineMapCity c = CITY_STATES.get((String) city[1]);
            if (c == null) {
                c = city(city);
                CITY_STATES.put(c.getCode(), c);
            } else if (isDone(c.getState()) || c.getState() == OfflineMapStatus.LOADING
                    || c.getState() == OfflineMapStatus.WAITING) {
                return;
            }
            c.setState(OfflineMapStatus.WAITING);
            save();
            next();
            changed = copy(CITY_STATES.get(c.getCode()));
        }
        changed(changed);
    }

    /** Starts the next queued city when none is downloading. Holds the lock. */
    private static void next() {
        if (current != null) {
            return;
        }
        for (OfflineMapCity c : CITY_STATES.values()) {
            if (c.getState() == OfflineMapStatus.WAITING) {
                c.setState(OfflineMapStatus.LOADING);
                current = c.getCode();
                final String code = c.getCode();
                handler().postDelayed(() -> step(code), STEP_MS);
                return;
            }
        }
    }

    private static void step(String code) {
        OfflineMapCity changed;
        synchronized (CITY_STATES) {
            OfflineMapCity c = CITY_STATES.get(code);
            if (!code.equals(current) || c == null || c.getState() != OfflineMapStatus.LOADING) {
                return;
            }
            c.setCompleteCode(Math.min(100, c.getcompleteCode() + 100 / STEPS));
            writeData(c);
            if (c.getcompleteCode() >= 100) {
                c.setState(OfflineMapStatus.SUCCESS);
                current = null;
                next();
            } else {
                handler().postDelayed(() -> step(code), STEP_MS);
            }
            save();
            changed = copy(c);
        }
        changed(changed);
    }

    /** The city's package file grows with its complete code. Holds the lock. */
    private static void writeData(OfflineMapCity c) {
        File data = dataFile(c.getCode());
        if (data == null) {
            return;
        }
        try (FileOutputStream out = new FileOutputStream(data, c.getcompleteCode() > 100 / STEPS)) {
            out.write(("offline map package of " + c.getCode() + " " + c.getCity() + ", part " + c.getcompleteCode()
                    + "\n").getBytes(StandardCharsets.UTF_8));
        } catch (IOException ignored) {
            // the state still counts; the package file is only the stand-in's trace
        }
    }

    private static void changed(OfflineMapCity city) {
        handler().post(() -> {
            List<OfflineMapDownloadListener> listeners = new ArrayList<>();
            synchronized (CITY_STATES) {
                for (Iterator<WeakReference<OfflineMapManager>> it = MANAGERS.iterator(); it.hasNext(); ) {
                    OfflineMapManager m = it.next().get();
                    if (m == null) {
                        it.remove();
                    } else if (m.listener != null) {
                        listeners.add(m.listener);
                    }
                }
            }
            for (OfflineMapDownloadListener l : listeners) {
                l.onDownload(city.getState(), city.getcompleteCode(), city.getCity());
            }
        });
    }

    private static Handler handler() {
        return new Handler(Looper.getMainLooper());
    }

    // ---- the cities and their state on disk ----

    private static boolean isDone(int state) {
        return state == OfflineMapStatus.SUCCESS || state == OfflineMapStatus.CHECKUPDATES
                || state == OfflineMapStatus.NEW_VERSION;
    }

    /** Names match with or without the 市 / 省 ending. */
    private static boolean sameName(String a, String b) {
        if (a == null || b == null) {
            return false;
        }
        return a.equals(b) || bare(a).equals(bare(b));
    }

    private static String bare(String name) {
        String n = name.trim();
        return n.endsWith("市") || n.endsWith("省") ? n.substring(0, n.length() - 1) : n;
    }

    private static OfflineMapCity city(Object[] city) {
        OfflineMapCity c = new OfflineMapCity();
        c.setCity((String) city[0]);
        c.setCode((String) city[1]);
        c.setAdcode((String) city[2]);
        c.setSize((long) city[4]);
        c.setVersion("1");
        c.setCompleteCode(0);
        return c;
    }

    private static OfflineMapCity copy(OfflineMapCity c) {
        OfflineMapCity copy = new OfflineMapCity();
        copy.setCity(c.getCity());
        copy.setCode(c.getCode());
        copy.setAdcode(c.getAdcode());
        copy.setPinyin(c.getPinyin());
        copy.setUrl(c.getUrl());
        copy.setVersion(c.getVersion());
        copy.setSize(c.getSize());
        copy.setState(c.getState());
        copy.setCompleteCode(c.getcompleteCode());
        return copy;
    }

    /** Where the packages go: the app's map folder, else its files folder. A new place is read afresh. */
    private static void useFolder(Context context) {
        File dir = null;
        if (MapsInitializer.sdcardDir != null && !MapsInitializer.sdcardDir.isEmpty()) {
            dir = new File(MapsInitializer.sdcardDir, "offline");
        } else if (context != null) {
            dir = new File(context.getFilesDir(), "amap/offline");
        }
        if (dir != null && !dir.equals(folder)) {
            if (folder != null) {
                CITY_STATES.clear();
                current = null;
            }
            folder = dir;
            loaded = false;
        }
    }

    private static File dataFile(String code) {
        if (folder == null || !(folder.isDirectory() || folder.mkdirs())) {
            return null;
        }
        return new File(folder, code + ".dat");
    }

    /** Reads the state file once per folder. Holds the lock. */
    private static void load() {
        if (folder == null || loaded) {
            return;
        }
        loaded = true;
        File file = new File(folder, "state.json");
        if (!file.exists()) {
            return;
        }
        try {
            JSONArray array = new JSONArray(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                String code = o.getString("code");
                for (Object[] known : CITIES) {
                    if (known[1].equals(code) && !CITY_STATES.containsKey(code)) {
                        OfflineMapCity c = city(known);
                        int state = o.getInt("state");
                        if (state == OfflineMapStatus.LOADING || state == OfflineMapStatus.WAITING) {
                            state = OfflineMapStatus.PAUSE;
                        }
                        c.setState(state);
                        c.setCompleteCode(o.getInt("complete"));
                        CITY_STATES.put(code, c);
                    }
                }
            }
        } catch (IOException | JSONException ignored) {
            // an unreadable state file counts as no offline data
        }
    }

    /** Writes the state file. Holds the lock. */
    private static void save() {
        if (folder == null || !(folder.isDirectory() || folder.mkdirs())) {
            return;
        }
        try {
            JSONArray array = new JSONArray();
            for (OfflineMapCity c : CITY_STATES.values()) {
                JSONObject o = new JSONObject();
                o.put("code", c.getCode());
                o.put("state", c.getState());
                o.put("complete", c.getcompleteCode());
                array.put(o);
            }
            Files.write(new File(folder, "state.json").toPath(), array.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException | JSONException ignored) {
            // the state stays in memory
        }
    }
}
