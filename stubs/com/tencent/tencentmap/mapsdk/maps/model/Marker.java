// Stand-in for the Tencent vector map SDK: a marker kept by the map (position, title, tag, icon); remove() takes it off.
package com.tencent.tencentmap.mapsdk.maps.model;

import com.tencent.tencentmap.mapsdk.maps.interfaces.Removable;

public final class Marker implements Removable {
    private final String id;
    private final Runnable onRemove;
    private LatLng position;
    private String title;
    private String snippet;
    private Object tag;
    private BitmapDescriptor icon;
    private final float anchorU;
    private final float anchorV;
    private float zIndex;
    private float rotation;
    private boolean visible;
    private boolean removed;

    /** Made by the map when the app adds a marker; onRemove takes it out of the map's list. */
    public Marker(String id, MarkerOptions options, Runnable onRemove) {
        this.id = id;
        this.onRemove = onRemove;
        this.position = options.position;
        this.title = options.title;
        this.snippet = options.snippet;
        this.tag = options.tag;
        this.icon = options.icon;
        this.anchorU = options.anchorU;
        this.anchorV = options.anchorV;
        this.zIndex = options.zIndex;
        this.rotation = options.rotation;
        this.visible = options.visible;
    }

    public String getId() {
        return id;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public float getAnchorU() {
        return anchorU;
    }

    public float getAnchorV() {
        return anchorV;
    }

    public float getZIndex() {
        return zIndex;
    }

    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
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
