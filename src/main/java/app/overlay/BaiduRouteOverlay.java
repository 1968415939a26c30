/*
 * Draws a transit route on a Baidu map. A subclass supplies the marker and line options through
 * buildOverlays, and addToMap adds each one and keeps the overlay the map returns. The marker and
 * line helpers record every coordinate they use in points, and zoomToSpan fits the camera to those
 * points. removeFromMap empties both lists. Marker clicks are claimed only for markers this
 * overlay added.
 */
package app.overlay;

import android.os.Bundle;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.RouteNode;

import java.util.ArrayList;
import java.util.List;

import me.taldano.bmap.R;

/**
 * 百度地图上的一条公交路线（同城公交 {@link TransitRouteOverlay}、跨城公交
 * {@link MassTransitRouteOverlay} 的共同部分）：起终点和各段的标记、各段的线；点路线上的标记时由它接手，
 * 标记带着这一段的说明（extraInfo 的 {@link #KEY_INSTRUCTION}）。
 */
abstract class BaiduRouteOverlay implements BaiduMap.OnMarkerClickListener {

    /** 标记的 extraInfo 里这一段的说明 */
    static final String KEY_INSTRUCTION = "instruction";

    protected final BaiduMap map;
    /**
     * Overlays returned by the map, kept so removeFromMap can take them off and onMarkerClick can
     * recognise its own markers.
     */
    protected final List<Overlay> overlays = new ArrayList<>();
    /**
     * Every position passed to marker or line since the last removeFromMap; zoomToSpan bounds this
     * set.
     */
    protected final List<LatLng> points = new ArrayList<>();

    BaiduRouteOverlay(BaiduMap map) {
        this.map = map;
    }

    public void addToMap() {
        // Clearing first keeps a second call from leaving the earlier drawing on the map and from
        // doubling the points.
        removeFromMap();
        if (map == null) {
            return;
        }
        for (OverlayOptions options : buildOverlays()) {
            overlays.add(map.addOverlay(options));
        }
    }

    public void removeFromMap() {
        for (Overlay overlay : overlays) {
            if (overlay != null) {
                overlay.remove();
            }
        }
        overlays.clear();
        points.clear();
    }

    public void zoomToSpan() {
        // With no points there is nothing to bound, so the camera stays as it is.
        if (map == null || points.isEmpty()) {
            return;
        }
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        builder.include(points);
        map.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // True only for a marker this overlay placed, so the click counts as handled; other
        // markers give false.
        return marker != null && overlays.contains(marker);
    }

    /** 这条路线的标记和线 */
    protected abstract List<OverlayOptions> buildOverlays();

    protected OverlayOptions node(RouteNode node, int icon) {
        if (node == null || node.getLocation() == null) {
            // Null means nothing to draw; addIfSet drops it.
            return null;
        }
        return marker(node.getLocation(), icon, node.getTitle());
    }

    protected OverlayOptions marker(LatLng position, int icon, String instruction) {
        points.add(position);
        Bundle info = new Bundle();
        info.putString(KEY_INSTRUCTION, instruction);
        return new MarkerOptions().position(position)
                .icon(BitmapDescriptorFactory.fromResource(icon)).extraInfo(info).zIndex(10);
    }

    protected OverlayOptions line(List<LatLng> line, int color) {
        // A line needs at least two points; a shorter list gives null and adds nothing to the
        // span.
        if (line == null || line.size() < 2) {
            return null;
        }
        points.addAll(line);
        // The options get their own copy of the list, so later changes to the caller's list don't
        // reach them.
        return new PolylineOptions().points(new ArrayList<>(line)).width(10).color(color);
    }

    protected static void addIfSet(List<OverlayOptions> list, OverlayOptions holder) {
        if (holder != null) {
            list.add(holder);
        }
    }

    protected static int startIcon() {
        return R.drawable.action_start;
    }

    protected static int endIcon() {
        return R.drawable.action_end;
    }
}
