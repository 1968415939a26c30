// Stand-in for the Tencent vector map SDK: points, colour, width and order of a new line.
package com.tencent.tencentmap.mapsdk.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions {
    final List<LatLng> points = new ArrayList<>();
    int color = 0xFF0000FF;
    float width = 10f;
    float zIndex;
    boolean visible = true;

    public PolylineOptions() {
    }

    public PolylineOptions add(LatLng... points) {
        for (LatLng p : points) {
            this.points.add(p);
        }
        return this;
    }

    public PolylineOptions addAll(Iterable<LatLng> points) {
        if (points != null) {
            for (LatLng p : points) {
                this.points.add(p);
            }
        }
        return this;
    }

    public PolylineOptions color(int color) {
        this.color = color;
        return this;
    }

    public PolylineOptions width(float width) {
        this.width = width;
        return this;
    }

    public PolylineOptions zIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public PolylineOptions visible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public int getColor() {
        return color;
    }

    public float getWidth() {
        return width;
    }

    public float getZIndex() {
        return zIndex;
    }

    public boolean isVisible() {
        return visible;
    }
}
