// Stand-in for the Baidu Map SDK: gesture and compass switches of a map.
package com.baidu.mapapi.map;

/**
 * The setters here only store their flags; in the SDK they switch the map's gestures and compass.
 */
public final class UiSettings {
    private boolean zoom = true, scroll = true, rotate = true, overlooking = true, compass = true;

    UiSettings() {
    }

    public void setZoomGesturesEnabled(boolean enabled) {
        zoom = enabled;
    }

    public boolean isZoomGesturesEnabled() {
        return zoom;
    }

    public void setScrollGesturesEnabled(boolean enabled) {
        scroll = enabled;
    }

    public boolean isScrollGesturesEnabled() {
        return scroll;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        rotate = enabled;
    }

    public boolean isRotateGesturesEnabled() {
        return rotate;
    }

    public void setOverlookingGesturesEnabled(boolean enabled) {
        overlooking = enabled;
    }

    public boolean isOverlookingGesturesEnabled() {
        return overlooking;
    }

    public void setCompassEnabled(boolean enabled) {
        compass = enabled;
    }

    public boolean isCompassEnabled() {
        return compass;
    }

    public void setAllGesturesEnabled(boolean enabled) {
        zoom = scroll = rotate = overlooking = enabled;
    }
}
