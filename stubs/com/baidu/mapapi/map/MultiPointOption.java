// Stand-in for the Baidu Map SDK: options of a MultiPoint overlay.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

public final class MultiPointOption extends OverlayOptions {
    private List<MultiPointItem> items;
    private BitmapDescriptor icon;
    private float anchorX = 0.5f, anchorY = 0.5f;

    public MultiPointOption setMultiPointItems(List<MultiPointItem> items) {
        this.items = items;
        return this;
    }

    public List<MultiPointItem> getMultiPointItems() {
        return items;
    }

    public MultiPointOption setIcon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public MultiPointOption setAnchor(float x, float y) {
        anchorX = x;
        anchorY = y;
        return this;
    }

    public float getAnchorX() {
        return anchorX;
    }

    public float getAnchorY() {
        return anchorY;
    }

    @Override
    Overlay newOverlay() {
        if (items == null || items.isEmpty()) throw new IllegalStateException("MultiPoint items can not be empty");
        MultiPoint m = new MultiPoint();
        m.items = new ArrayList<>(items);
        m.icon = icon;
        m.anchorX = anchorX;
        m.anchorY = anchorY;
        return m;
    }
}
