// Stand-in for the Tencent vector map SDK offline-map component: told when a package's download state changes.
package com.tencent.map.sdk.comps.offlinemap;

public interface OfflineStatusChangedListener {
    void onStatusChanged(OfflineItem item, OfflineStatus status);
}
