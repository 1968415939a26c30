// Stand-in for the AMap 3D map SDK (com.amap.api.maps.model.MultiPointOverlay): many points drawn with one icon.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public class MultiPointOverlay {

    private final MultiPointOverlayOptions options;
    private final List<MultiPointOverlay> owner;
    private final Runnable redraw;
    private List<MultiPointItem> items = new ArrayList<>();
    private boolean enabled = true;

    /** Made by {@code AMap.addMultiPointOverlay}: the map's overlay list and how to redraw the map. */
    public MultiPointOverlay(MultiPointOverlayOptions options, List<MultiPointOverlay> owner, Runnable redraw) {
        this.options = options;
        this.owner = owner;
        this.redraw = redraw;
    }

    private void changed() {
        if (redraw != null) redraw.run();
    }

    public void setItems(List<MultiPointItem> items) {
        this.items = items == null ? new ArrayList<MultiPointItem>() : new ArrayList<>(items);
        changed();
    }

    public List<MultiPointItem> getItems() {
        return items;
    }

    public MultiPointOverlayOptions getOptions() {
        return options;
    }

    public void setEnable(boolean enabled) {
        this.enabled = enabled;
        changed();
    }

    public boolean isEnable() {
        return enabled;
    }

    public void remove() {
        if (owner != null) {
            synchronized (owner) {
                owner.remove(this);
            }
        }
        changed();
    }

    public void destroy() {
        remove();
        items = new ArrayList<>();
    }
}
