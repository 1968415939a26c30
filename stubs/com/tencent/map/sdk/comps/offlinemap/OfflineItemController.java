// Stand-in for the Tencent vector map SDK offline-map component: controls one package. The download is a plain
// stand-in for the vendor's server: on the main thread it writes a small package file in ten steps, the package's
// percentage rising to 100, and then reports COMPLETED; the stand-in server has no newer versions. Removing the
// cache deletes the file and sets the package back to 0 %.
package com.tencent.map.sdk.comps.offlinemap;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;

public class OfflineItemController {
    static final long STEP_MS = 200;
    /** Packages downloading now, by pinyin id. */
    private static final Set<String> RUNNING = new HashSet<>();

    private final OfflineItem item;
    private final File folder;
    private final OfflineStatusChangedListener listener;

    OfflineItemController(OfflineItem item, File folder, OfflineStatusChangedListener listener) {
        this.item = item;
        this.folder = folder;
        this.listener = listener;
    }

    /** True when the package's data is missing or out of date. */
    public boolean checkInvalidate() {
        return item.percentage < 100 || item.upgrade;
    }

    /** Opens a complete package for the map; false when there is nothing complete to open. */
    public boolean open() {
        return item.percentage == 100;
    }

    public boolean startDownload() {
        if (item.percentage >= 100) {
            report(OfflineStatus.COMPLETED);
            return true;
        }
        synchronized (RUNNING) {
            if (!RUNNING.add(item.getPinyin())) {
                return true;
            }
        }
        new Handler(Looper.getMainLooper()).postDelayed(this::step, STEP_MS);
        return true;
    }

    private void step() {
        item.percentage = Math.min(100, item.percentage + 10);
        boolean written = folder.isDirectory() || folder.mkdirs();
        try (FileOutputStream out = new FileOutputStream(dataFile(), item.percentage > 10)) {
            out.write(("offline map package " + item.getPinyin() + ", part " + item.percentage + "\n")
                    .getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            written = false;
        }
        if (written) {
            OfflineMapComponent.writeState(folder, item.getPinyin(), item.percentage);
            if (item.percentage < 100) {
                new Handler(Looper.getMainLooper()).postDelayed(this::step, STEP_MS);
                return;
            }
        }
        synchronized (RUNNING) {
            RUNNING.remove(item.getPinyin());
        }
        report(written ? OfflineStatus.COMPLETED : OfflineStatus.ERROR);
    }

    public boolean removeCache() {
        synchronized (RUNNING) {
            if (RUNNING.contains(item.getPinyin())) {
                return false;
            }
        }
        File data = dataFile();
        if (data.exists() && !data.delete()) {
            return false;
        }
        item.percentage = 0;
        item.upgrade = false;
        OfflineMapComponent.writeState(folder, item.getPinyin(), 0);
        return true;
    }

    private File dataFile() {
        return new File(folder, item.getPinyin() + ".dat");
    }

    private void report(OfflineStatus status) {
        if (listener != null) {
            listener.onStatusChanged(item, status);
        }
    }
}
