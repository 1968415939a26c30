// Stand-in for the Tencent vector map SDK offline-map component: controls one package. There is no download server here,
// so a download ends at once in OfflineStatus.ERROR; removing the cache resets the package to 0 %.
package com.tencent.map.sdk.comps.offlinemap;

public class OfflineItemController {
    private final OfflineItem item;
    private final OfflineStatusChangedListener listener;

    OfflineItemController(OfflineItem item, OfflineStatusChangedListener listener) {
        this.item = item;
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
        if (listener != null) {
            listener.onStatusChanged(item, OfflineStatus.ERROR);
        }
        return false;
    }

    public boolean removeCache() {
        item.percentage = 0;
        item.upgrade = false;
        return true;
    }
}
