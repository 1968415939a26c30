// Stand-in for the Baidu Map SDK: a line kept by a BaiduMap.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public final class Polyline extends Overlay {
    List<LatLng> points = new ArrayList<>();
    int color;
    int width;
    boolean dottedLine;

    public List<LatLng> getPoints() {
        return points;
    }

    public void setPoints(List<LatLng> points) {
        this.points = new ArrayList<>(points);
        changed();
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
        changed();
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
        changed();
    }

    public boolean isDottedLine() {
        return dottedLine;
    }

    /**
     * The flag is kept but not drawn: MapView here always strokes a solid line, unlike the Baidu
     * SDK.
     */
    public void setDottedLine(boolean dottedLine) {
        this.dottedLine = dottedLine;
        changed();
    }
}
