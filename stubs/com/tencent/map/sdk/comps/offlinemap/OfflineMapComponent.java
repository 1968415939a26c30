// Stand-in for the Tencent vector map SDK offline-map component: lists the packages and hands out their controllers.
// The stand-in server knows a fixed catalogue: the country-wide base package, a few provinces with their cities and
// the municipalities (name, pinyin id, package size). How far each package is downloaded (0..100 %) is kept on disk
// in a state file of the app's files folder, so a new component (the app makes one with each map view) lists what
// earlier ones downloaded or removed.
package com.tencent.map.sdk.comps.offlinemap;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OfflineMapComponent {
    public interface OfflineItemListCallback {
        void onOfflineItemList(List<OfflineItem> items);
    }

    private static final long MB = 1024 * 1024;

    private final File folder;

    public OfflineMapComponent(Context context) {
        folder = new File(context.getFilesDir(), "tencentmapsdk/offline");
    }

    /** The catalogue, each package with the percentage kept on disk. */
    public List<OfflineItem> getOfflineItemList() {
        List<OfflineItem> items = new ArrayList<>();
        items.add(new OfflineNation("全国概要图", "china", 12 * MB));
        items.add(new OfflineCity("北京市", "beijing", 90 * MB));
        items.add(new OfflineCity("上海市", "shanghai", 84 * MB));
        items.add(new OfflineProvince("浙江省", "zhejiang", Arrays.asList(
                new OfflineCity("杭州市", "hangzhou", 56 * MB), new OfflineCity("宁波市", "ningbo", 40 * MB))));
        items.add(new OfflineProvince("江苏省", "jiangsu", Arrays.asList(
                new OfflineCity("南京市", "nanjing", 48 * MB), new OfflineCity("苏州市", "suzhou", 45 * MB))));
        items.add(new OfflineProvince("广东省", "guangdong", Arrays.asList(
                new OfflineCity("广州市", "guangzhou", 70 * MB), new OfflineCity("深圳市", "shenzhen", 62 * MB))));
        synchronized (OfflineMapComponent.class) {
            JSONObject state = readState(folder);
            for (OfflineItem item : items) {
                item.percentage = state.optInt(item.getPinyin());
                if (item instanceof OfflineProvince) {
                    for (OfflineCity city : ((OfflineProvince) item).getCities()) {
                        city.percentage = state.optInt(city.getPinyin());
                    }
                }
            }
        }
        return items;
    }

    public void getOfflineItemList(OfflineItemListCallback callback) {
        if (callback != null) {
            callback.onOfflineItemList(getOfflineItemList());
        }
    }

    public OfflineItemController getOfflineItemController(OfflineItem item, OfflineStatusChangedListener listener) {
        return item == null ? null : new OfflineItemController(item, folder, listener);
    }

    static JSONObject readState(File folder) {
        File file = new File(folder, "state.json");
        try {
            return file.exists() ? new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8))
                    : new JSONObject();
        } catch (IOException | JSONException e) {
            return new JSONObject();
        }
    }

    /** Keeps a package's percentage in the state file; 0 drops it. */
    static void writeState(File folder, String pinyin, int percentage) {
        synchronized (OfflineMapComponent.class) {
            JSONObject state = readState(folder);
            try {
                if (percentage > 0) {
                    state.put(pinyin, percentage);
                } else {
                    state.remove(pinyin);
                }
                if (folder.isDirectory() || folder.mkdirs()) {
                    Files.write(new File(folder, "state.json").toPath(), state.toString().getBytes(StandardCharsets.UTF_8));
                }
            } catch (IOException | JSONException ignored) {
                // the package keeps its percentage for this run only
            }
        }
    }
}
