// Stand-in for the Baidu Map SDK: options of a marker.
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public final class MarkerOptions extends OverlayOptions {
    private LatLng position;
    private BitmapDescriptor icon;
    private String title;
    private float anchorX = 0.5f, anchorY = 1f;
    private float rotate;
    private boolean draggable;
    private int zIndex;
    private boolean visible = true;
    private Bundle extraInfo;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions anchor(float x, float y) {
        anchorX = x;
        anchorY = y;
        return this;
    }

    public MarkerOptions rotate(float rotate) {
        this.rotate = rotate;
        return this;
    }

    public MarkerOptions draggable(boolean draggable) {
        this.draggable = draggable;
        return this;
    }

    public MarkerOptions zIndex(int zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public MarkerOptions visible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public MarkerOptions extraInfo(Bundle extraInfo) {
        this.extraInfo = extraInfo;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public Bundle getExtraInfo() {
        return extraInfo;
    }

    @Override
    Overlay newOverlay() {
        // Only the position is checked; a marker without an icon is accepted here, whereas the
        // Baidu Map SDK also throws IllegalArgumentException when no icon is set.
        if (position == null) throw new IllegalArgumentException("when you add a marker, you must set the position");
        Marker m = new Marker();
        m.position = position;
        m.icon = icon;
        m.title = title;
        m.anchorX = anchorX;
        m.anchorY = anchorY;
        m.rotate = rotate;
        m.draggable = draggable;
        m.zIndex = zIndex;
        m.visible = visible;
        m.extraInfo = extraInfo;
        return m;
    }
}
