/*
 * Base for AMap route layers; subclasses call addStartAndEndMarker, addLine and addNode from their
 * own addToMap. Every shape it adds is recorded in a list: start and end markers, step node
 * markers and polylines. The points of every line are also collected in routePoints. removeFromMap
 * uses these lists to clear everything, and zoomToSpan uses the points to fit the camera. The
 * distance label is the end marker's title, rebuilt whenever the distance, the label flag or the
 * end marker changes.
 */
package app.overlay;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

import app.format.DistanceFormatter;
import me.taldano.bmap.R;

/**
 * 高德地图上的一条路线（驾车、步行、骑行的路线图层的共同部分）：起点和终点的标记、路线的线、
 * 各步起点的节点标记（{@link #setNodeIconVisibility}）、终点上的路程标签（{@link #setDistance}、
 * {@link #setLabelVisible}）；{@link #zoomToSpan()} 让整条路线进入视野，{@link #removeFromMap()} 去掉它。
 */
public abstract class RouteController {

    /** 让路线进入视野时四周留的像素 */
    private static final int SPAN_PADDING = 150;

    protected final Context context;
    protected final AMap map;
    protected final LatLng startPoint;
    protected final LatLng endPoint;

    /**
     * Start and end markers only; node markers are kept apart so their visibility can be switched
     * alone.
     */
    protected final List<Marker> markers = new ArrayList<>();
    protected final List<Marker> nodeMarkers = new ArrayList<>();
    protected final List<Polyline> polylines = new ArrayList<>();
    /** 路线经过的所有点，用于 zoomToSpan */
    protected final List<LatLng> routePoints = new ArrayList<>();

    /**
     * Read by addNode for new nodes; setNodeIconVisibility also applies it to existing ones.
     */
    protected boolean nodeIconVisible = true;
    protected boolean labelVisible = true;
    /**
     * Negative means no distance is known, so no label is shown.
     */
    protected int distance = -1;
    /**
     * Also held in markers; kept here so updateLabel can retitle it.
     */
    protected Marker endMarker;

    protected RouteController(Context context, AMap map, LatLonPoint start, LatLonPoint end) {
        this.context = context;
        this.map = map;
        // A null start or end becomes null here, and each method then skips that marker and bounds
        // point.
        this.startPoint = toLatLng(start);
        this.endPoint = toLatLng(end);
    }

    public void setNodeIconVisibility(boolean visible) {
        nodeIconVisible = visible;
        for (Marker marker : nodeMarkers) {
            marker.setVisible(visible);
        }
    }

    /** 路线的长度（米），显示在终点的标签上 */
    public void setDistance(int distance) {
        this.distance = distance;
        // Before the end marker exists this changes nothing visible; addStartAndEndMarker applies
        // the stored value when it creates the marker.
        updateLabel();
    }

    public void setLabelVisible(boolean visible) {
        labelVisible = visible;
        updateLabel();
    }

    public void removeFromMap() {
        for (Marker marker : markers) {
            marker.remove();
        }
        for (Marker marker : nodeMarkers) {
            marker.remove();
        }
        for (Polyline line : polylines) {
            line.remove();
        }
        markers.clear();
        nodeMarkers.clear();
        polylines.clear();
        // routePoints is cleared too, so a later zoomToSpan covers only the lines drawn since.
        routePoints.clear();
        // With endMarker null, label updates do nothing until a new end marker is added.
        endMarker = null;
    }

    /**
     * Fits the camera to the start, end and every recorded line point.
     */
    public void zoomToSpan() {
        if (map == null) {
            return;
        }
        LatLngBounds.Builder builder = LatLngBounds.builder();
        int count = 0;
        if (startPoint != null) {
            builder.include(startPoint);
            count++;
        }
        if (endPoint != null) {
            builder.include(endPoint);
            count++;
        }
        for (LatLng point : routePoints) {
            builder.include(point);
            count++;
        }
        // If there is no point at all the camera is left as it is.
        if (count > 0) {
            map.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), SPAN_PADDING));
        }
    }

    /** 起点和终点的标记 */
    protected void addStartAndEndMarker() {
        if (map == null) {
            return;
        }
        if (startPoint != null) {
            markers.add(map.addMarker(new MarkerOptions().position(startPoint)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.action_start))));
        }
        if (endPoint != null) {
            endMarker = map.addMarker(new MarkerOptions().position(endPoint)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.action_end)));
            markers.add(endMarker);
            // The end marker gets its label as soon as it is created, from the current distance
            // and label flag.
            updateLabel();
        }
    }

    /** 一段线 */
    protected void addLine(List<LatLonPoint> points, int color, float width) {
        if (map == null || points == null || points.isEmpty()) {
            return;
        }
        // Null points are dropped, so the line has only real coordinates.
        List<LatLng> line = new ArrayList<>();
        for (LatLonPoint point : points) {
            LatLng latLng = toLatLng(point);
            if (latLng != null) {
                line.add(latLng);
            }
        }
        // The points are recorded for zoomToSpan before the polyline is added.
        routePoints.addAll(line);
        polylines.add(map.addPolyline(new PolylineOptions().addAll(line).color(color).width(width)));
    }

    /** 一步起点的节点标记 */
    protected void addNode(List<LatLonPoint> stepPolyline, String title) {
        if (map == null || stepPolyline == null || stepPolyline.isEmpty()) {
            return;
        }
        // The node sits on the step's first point, centred, and is hidden when node icons are
        // switched off.
        Marker marker = map.addMarker(new MarkerOptions().position(toLatLng(stepPolyline.get(0)))
                .title(title).visible(nodeIconVisible).anchor(0.5F, 0.5F));
        nodeMarkers.add(marker);
    }

    private void updateLabel() {
        if (endMarker != null) {
            // A null title removes the label. A distance of 0 still shows, because only negative
            // values hide it.
            endMarker.setTitle(labelVisible && distance >= 0 ? DistanceFormatter.formatDistance(distance) : null);
        }
    }

    protected static LatLng toLatLng(LatLonPoint point) {
        // Null in gives null out, which lets callers filter out missing points.
        return point == null ? null : new LatLng(point.getLatitude(), point.getLongitude());
    }
}
