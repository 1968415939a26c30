// Stand-in for the AMap 3D map SDK (com.amap.api.maps.model.Polyline): a line kept by the map's polyline list.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {

    private static int nextId = 0;

    private final String id;
    private final List<Polyline> owner;
    private final Runnable redraw;
    private List<LatLng> points;
    private int color;
    private float width;
    private float zIndex;
    private boolean visible;
    private boolean dottedLine;
    private float transparency;
    private boolean removed;

    /** Made by {@code AMap.addPolyline}: the map's polyline list and how to redraw the map. */
    public Polyline(PolylineOptions options, List<Polyline> owner, Runnable redraw) {
        synchronized (Polyline.class) {
            this.id = "Polyline" + (nextId++);
        }
        this.owner = owner;
        this.redraw = redraw;
        this.points = new ArrayList<>(options.getPoints());
        this.color = options.getColor();
        this.width = options.getWidth();
        this.zIndex = options.getZIndex();
        this.visible = options.isVisible();
        this.dottedLine = options.isDottedLine();
        this.transparency = options.getTransparency();
    }

    /**
     * Each setter and remove() only store the new state and run the redraw callback handed in by
     * the map's polyline list; in the AMap SDK, by contrast, the polyline is drawn by the map
     * engine itself.
     */
    private void changed() {
        if (redraw != null) redraw.run();
    }

    public String getId() {
        return id;
    }

    public void remove() {
        if (removed) return;
        removed = true;
        if (owner != null) {
            synchronized (owner) {
                owner.remove(this);
            }
        }
        changed();
    }

    public boolean isRemoved() {
        return removed;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public void setPoints(List<LatLng> points) {
        this.points = points == null ? new ArrayList<LatLng>() : new ArrayList<>(points);
        changed();
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
        changed();
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
        changed();
    }

    public float getZIndex() {
        return zIndex;
    }

    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
        changed();
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        changed();
    }

    public boolean isDottedLine() {
        return dottedLine;
    }

    public void setDottedLine(boolean dottedLine) {
        this.dottedLine = dottedLine;
        changed();
    }

    public void setTransparency(float transparency) {
        this.transparency = transparency;
        changed();
    }

    public float getTransparency() {
        return transparency;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Polyline && ((Polyline) o).id.equals(id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
