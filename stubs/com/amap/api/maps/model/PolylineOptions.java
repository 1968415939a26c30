// Stand-in for the AMap 3D map SDK (com.amap.api.maps.model.PolylineOptions): points and look of a new polyline.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions implements Cloneable {

    private List<LatLng> points = new ArrayList<>();
    private int color = 0xFF000000;
    private float width = 10f;
    private float zIndex;
    private boolean visible = true;
    /**
     * Only the getters read this and customTexture. The stub Polyline copies neither, so no line
     * is ever drawn as a geodesic or with a texture, unlike in the SDK.
     */
    private boolean geodesic;
    private boolean dottedLine;
    private float transparency = 1.0f;
    private BitmapDescriptor customTexture;

    public PolylineOptions add(LatLng point) {
        if (point != null) points.add(point);
        return this;
    }

    public PolylineOptions add(LatLng... pts) {
        if (pts != null) for (LatLng p : pts) add(p);
        return this;
    }

    public PolylineOptions addAll(Iterable<LatLng> pts) {
        if (pts != null) for (LatLng p : pts) add(p);
        return this;
    }

    public PolylineOptions setPoints(List<LatLng> pts) {
        points = new ArrayList<>();
        return addAll(pts);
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

    public PolylineOptions geodesic(boolean geodesic) {
        this.geodesic = geodesic;
        return this;
    }

    public PolylineOptions setDottedLine(boolean dottedLine) {
        this.dottedLine = dottedLine;
        return this;
    }

    public PolylineOptions transparency(float transparency) {
        this.transparency = transparency;
        return this;
    }

    public PolylineOptions setCustomTexture(BitmapDescriptor texture) {
        this.customTexture = texture;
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

    public boolean isGeodesic() {
        return geodesic;
    }

    public boolean isDottedLine() {
        return dottedLine;
    }

    public float getTransparency() {
        return transparency;
    }

    public BitmapDescriptor getCustomTexture() {
        return customTexture;
    }

    @Override
    public PolylineOptions clone() {
        try {
            PolylineOptions o = (PolylineOptions) super.clone();
            o.points = new ArrayList<>(points);
            return o;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
