// Stand-in for the Baidu Map SDK: options of a line.
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions extends OverlayOptions {
    private List<LatLng> points;
    private int color = 0xFF000000;
    private int width = 5;
    private boolean thined;
    private boolean dottedLine;
    private List<Integer> colors;
    private BitmapDescriptor texture;
    private int zIndex;
    private boolean visible = true;
    private Bundle extraInfo;

    public PolylineOptions points(List<LatLng> points) {
        if (points == null) throw new IllegalArgumentException("points list can not be null");
        if (points.size() < 2) throw new IllegalArgumentException("points count can not less than 2");
        this.points = new ArrayList<>(points);
        return this;
    }

    public PolylineOptions color(int color) {
        this.color = color;
        return this;
    }

    public PolylineOptions colorsValues(List<Integer> colors) {
        this.colors = colors;
        return this;
    }

    public PolylineOptions width(int width) {
        if (width > 0) this.width = width;
        return this;
    }

    public PolylineOptions isThined(boolean thined) {
        this.thined = thined;
        return this;
    }

    public PolylineOptions dottedLine(boolean dottedLine) {
        this.dottedLine = dottedLine;
        return this;
    }

    public PolylineOptions customTexture(BitmapDescriptor texture) {
        this.texture = texture;
        return this;
    }

    public PolylineOptions zIndex(int zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public PolylineOptions visible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public PolylineOptions extraInfo(Bundle extraInfo) {
        this.extraInfo = extraInfo;
        return this;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public int getColor() {
        return color;
    }

    public int getWidth() {
        return width;
    }

    /**
     * Per-point colours, the texture and the thinning flag are not passed to the Polyline, so the
     * line draws in one colour here, while the Baidu SDK uses them.
     */
    @Override
    Overlay newOverlay() {
        if (points == null) throw new IllegalStateException("when you add polyline, you must at least supply 2 points");
        Polyline p = new Polyline();
        p.points = new ArrayList<>(points);
        p.color = color;
        p.width = width;
        p.dottedLine = dottedLine;
        p.zIndex = zIndex;
        p.visible = visible;
        p.extraInfo = extraInfo;
        return p;
    }
}
