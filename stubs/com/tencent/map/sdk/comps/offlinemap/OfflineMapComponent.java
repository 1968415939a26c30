// Stand-in for the Tencent vector map SDK offline-map component: lists the packages and hands out their controllers.
// Without the vendor's package catalogue the list is empty.
package com.tencent.map.sdk.comps.offlinemap;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class OfflineMapComponent {
    public interface OfflineItemListCallback {
        void onOfflineItemList(List<OfflineItem> items);
    }

    private final List<OfflineItem> items = new ArrayList<>();

    public OfflineMapComponent(Context context) {
    }

    public List<OfflineItem> getOfflineItemList() {
        return new ArrayList<>(items);
    }

    public void getOfflineItemList(OfflineItemListCallback callback) {
        if (callback != null) {
            callback.onOfflineItemList(getOfflineItemList());
        }
    }

    public OfflineItemController getOfflineItemController(OfflineItem item, OfflineStatusChangedListener listener) {
        return item == null ? null : new OfflineItemController(item, listener);
    }
}
