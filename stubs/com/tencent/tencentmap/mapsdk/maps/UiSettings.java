// Stand-in for the Tencent vector map SDK: map widget and gesture settings, recorded (the plain view draws no widgets).
package com.tencent.tencentmap.mapsdk.maps;

public final class UiSettings {
    private final int[] logoMargins = new int[5];
    private final int[] scaleMargins = new int[5];
    private boolean zoomControlsEnabled = true;
    private boolean compassEnabled;
    private boolean myLocationButtonEnabled;
    private boolean scaleViewEnabled = true;
    private boolean rotateGesturesEnabled = true;
    private boolean tiltGesturesEnabled = true;
    private boolean scrollGesturesEnabled = true;
    private boolean zoomGesturesEnabled = true;

    UiSettings() {
    }

    /**
     * Kept in a private array that nothing reads, so the logo does not move here, unlike the SDK,
     * where this places the map logo.
     */
    public void setLogoPositionWithMargin(int position, int top, int bottom, int left, int right) {
        logoMargins[0] = position;
        logoMargins[1] = top;
        logoMargins[2] = bottom;
        logoMargins[3] = left;
        logoMargins[4] = right;
    }

    /**
     * Kept in a private array that nothing reads, so nothing moves here, unlike the SDK, where
     * this places the scale bar.
     */
    public void setScaleViewPositionWithMargin(int position, int top, int bottom, int left, int right) {
        scaleMargins[0] = position;
        scaleMargins[1] = top;
        scaleMargins[2] = bottom;
        scaleMargins[3] = left;
        scaleMargins[4] = right;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }

    public boolean isZoomControlsEnabled() {
        return zoomControlsEnabled;
    }

    public void setCompassEnabled(boolean enabled) {
        compassEnabled = enabled;
    }

    public boolean isCompassEnabled() {
        return compassEnabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }

    public boolean isMyLocationButtonEnabled() {
        return myLocationButtonEnabled;
    }

    public void setScaleViewEnabled(boolean enabled) {
        scaleViewEnabled = enabled;
    }

    public boolean isScaleViewEnabled() {
        return scaleViewEnabled;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGesturesEnabled = enabled;
    }

    public boolean isRotateGesturesEnabled() {
        return rotateGesturesEnabled;
    }

    public void setTiltGesturesEnabled(boolean enabled) {
        tiltGesturesEnabled = enabled;
    }

    public boolean isTiltGesturesEnabled() {
        return tiltGesturesEnabled;
    }

    public void setScrollGesturesEnabled(boolean enabled) {
        scrollGesturesEnabled = enabled;
    }

    public boolean isScrollGesturesEnabled() {
        return scrollGesturesEnabled;
    }

    public void setZoomGesturesEnabled(boolean enabled) {
        zoomGesturesEnabled = enabled;
    }

    public boolean isZoomGesturesEnabled() {
        return zoomGesturesEnabled;
    }

    public void setAllGesturesEnabled(boolean enabled) {
        rotateGesturesEnabled = enabled;
        tiltGesturesEnabled = enabled;
        scrollGesturesEnabled = enabled;
        zoomGesturesEnabled = enabled;
    }
}
