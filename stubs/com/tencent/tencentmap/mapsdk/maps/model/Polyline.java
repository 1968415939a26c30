// Stand-in for the Tencent vector map SDK: a line kept by the map; remove() takes it off.
package com.tencent.tencentmap.mapsdk.maps.model;

import com.tencent.tencentmap.mapsdk.maps.interfaces.Removable;

import java.util.ArrayList;
import java.util.List;

public final class Polyline implements Removable {
    private final String id;
    private final Runnable onRemove;
    private List<LatLng> points;
    private int color;
    private float width;
    private float zIndex;
    private boolean visible;
    private boolean removed;

    /** Made by the map when the app adds a line; onRemove takes it out of the map's list. */
    public Polyline(String id, PolylineOptions options, Runnable onRemove) {
        this.id = id;
        this.onRemove = onRemove;
        this.points = new ArrayList<>(options.points);
        this.color = options.color;
        this.width = options.width;
        this.zIndex = options.zIndex;
        this.visible = options.visible;
    }

    public String getId() {
        return id;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public void setPoints(List<LatLng> points) {
        this.points = points == null ? new ArrayList<>() : new ArrayList<>(points);
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getZIndex() {
        return zIndex;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isRemoved() {
        return removed;
    }

    @Override
    public void remove() {
        if (!removed) {
            removed = true;
            if (onRemove != null) {
                onRemove.run();
            }
        }
    }
}
