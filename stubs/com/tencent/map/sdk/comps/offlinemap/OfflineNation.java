// Stand-in for the Tencent vector map SDK offline-map component: the country-wide base package.
package com.tencent.map.sdk.comps.offlinemap;

public class OfflineNation extends OfflineItem {
    public OfflineNation(String name, String pinyin, long size) {
        super(name, pinyin, size);
    }
}
