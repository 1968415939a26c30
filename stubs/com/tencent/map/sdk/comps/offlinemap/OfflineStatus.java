// Stand-in for the Tencent vector map SDK offline-map component: state of a package download.
package com.tencent.map.sdk.comps.offlinemap;

public enum OfflineStatus {
    COMPLETED,
    ERROR
}
