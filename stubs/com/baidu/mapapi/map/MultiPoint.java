// Stand-in for the Baidu Map SDK: many points drawn with one icon, kept by a BaiduMap.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

public final class MultiPoint extends Overlay {
    List<MultiPointItem> items = new ArrayList<>();
    BitmapDescriptor icon;
    float anchorX = 0.5f, anchorY = 0.5f;

    public List<MultiPointItem> getMultiPointItems() {
        return items;
    }

    public void setMultiPointItems(List<MultiPointItem> items) {
        this.items = new ArrayList<>(items);
        changed();
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
        changed();
    }
}
