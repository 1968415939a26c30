/*
 * Draws one route on a Tencent map as polylines and markers, and keeps each object it adds so it
 * can take them off again. addToMap first clears anything an earlier call drew. It then lets the
 * subclass draw its lines through addLine, and puts a marker on each way point and on the start
 * and end through addMarker. Both helpers record the coordinates they draw in points, which
 * zoomToSpan fits into view together with start and end. remove empties that list, so zooming
 * after remove frames only start and end.
 */
package app.map;

import android.content.Context;

import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptorFactory;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.LatLngBounds;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;
import com.tencent.tencentmap.mapsdk.maps.model.Polyline;
import com.tencent.tencentmap.mapsdk.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

import me.taldano.bmap.R;

/**
 * 腾讯地图上的一条路线（步行、骑行、驾车和公交路线图层的共同部分）：起点、终点和途经点的标记、路线的线；
 * {@link #zoomToSpan()} 让整条路线进入视野，{@link #remove()} 去掉它。
 * <p>
 * 起点和终点照地点的坐标（{@code MyPoiModel.getLatLng()}，GCJ-02，腾讯地图用的也是它）传入。
 */
public abstract class TencentRouteOverlay {

    /**
     * Padding in pixels passed to newLatLngBounds, so the outermost route points stay clear of the
     * screen edge.
     */
    private static final int SPAN_PADDING = 150;

    protected final Context context;
    protected final TencentMap map;
    protected final LatLng start;
    protected final LatLng end;
    /**
     * Filled by subclasses before addToMap; each entry gets its own marker, placed before the
     * start and end markers.
     */
    protected final List<LatLng> wayPoints = new ArrayList<>();

    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    /**
     * Every coordinate drawn since the last remove; it is used only to fit the camera.
     */
    private final List<LatLng> points = new ArrayList<>();

    protected TencentRouteOverlay(Context context, TencentMap map, LatLng start, LatLng end) {
        this.context = context;
        this.map = map;
        this.start = start;
        this.end = end;
    }

    /**
     * Takes AMap coordinates and copies latitude and longitude unchanged into Tencent LatLng
     * objects; a null point stays null, and addMarker then skips it.
     */
    protected TencentRouteOverlay(Context context, TencentMap map, com.amap.api.maps.model.LatLng start,
                                  com.amap.api.maps.model.LatLng end) {
        this(context, map, toTencent(start), toTencent(end));
    }

    public void addToMap() {
        // Clearing first means a second addToMap call redraws the route instead of stacking a
        // second copy on the map.
        remove();
        if (map == null) {
            return;
        }
        // The subclass draws through addLine, which calls map directly and relies on the null
        // check just above.
        addLines();
        for (LatLng way : wayPoints) {
            addMarker(way, R.drawable.ic_directions_car_24dp);
        }
        addMarker(start, R.drawable.action_start);
        addMarker(end, R.drawable.action_end);
    }

    public void remove() {
        for (Marker marker : markers) {
            marker.remove();
        }
        for (Polyline line : polylines) {
            line.remove();
        }
        markers.clear();
        polylines.clear();
        points.clear();
    }

    public void zoomToSpan() {
        if (map == null) {
            return;
        }
        LatLngBounds.Builder builder = LatLngBounds.builder();
        // count guards the build, so a builder with nothing included is never built; with no drawn
        // points and both ends null, the camera stays where it is.
        int count = 0;
        for (LatLng point : points) {
            builder.include(point);
            count++;
        }
        if (start != null) {
            builder.include(start);
            count++;
        }
        if (end != null) {
            builder.include(end);
            count++;
        }
        if (count > 0) {
            map.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), SPAN_PADDING));
        }
    }

    /** 路线的线 */
    protected abstract void addLines();

    protected void addLine(List<LatLng> line, int color, float width) {
        if (line == null || line.isEmpty()) {
            return;
        }
        // The coordinates go into points as well as onto the map, so zoomToSpan covers the whole
        // line; a null or empty line adds nothing.
        points.addAll(line);
        polylines.add(map.addPolyline(new PolylineOptions().addAll(line).color(color).width(width)));
    }

    protected void addMarker(LatLng position, int icon) {
        if (position != null) {
            points.add(position);
            markers.add(map.addMarker(new MarkerOptions(position).icon(BitmapDescriptorFactory.fromResource(icon))));
        }
    }

    private static LatLng toTencent(com.amap.api.maps.model.LatLng point) {
        return point == null ? null : new LatLng(point.latitude, point.longitude);
    }
}
