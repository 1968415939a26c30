// Stand-in for the Tencent vector map SDK offline-map component: a province, grouping its city packages.
package com.tencent.map.sdk.comps.offlinemap;

import java.util.ArrayList;
import java.util.List;

public class OfflineProvince extends OfflineItem {
    private final List<OfflineCity> cities = new ArrayList<>();

    public OfflineProvince(String name, String pinyin, List<OfflineCity> cities) {
        super(name, pinyin, sizeOf(cities));
        if (cities != null) {
            this.cities.addAll(cities);
        }
    }

    private static long sizeOf(List<OfflineCity> cities) {
        long s = 0;
        if (cities != null) {
            for (OfflineCity c : cities) {
                s += c.getSize();
            }
        }
        return s;
    }

    public List<OfflineCity> getCities() {
        return cities;
    }
}
