// Stand-in for the Tencent vector map SDK offline-map component: a city package.
package com.tencent.map.sdk.comps.offlinemap;

public class OfflineCity extends OfflineItem {
    public OfflineCity(String name, String pinyin, long size) {
        super(name, pinyin, size);
    }
}
