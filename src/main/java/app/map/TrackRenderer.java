/*
 * Collects the points of one recorded track and draws them as a single polyline on whichever of
 * three map engines it was built with, then can move the camera to frame them. Each constructor
 * sets one map field. Every drawing step checks the Baidu, AMap and Tencent fields in that order,
 * converting each point's latitude and longitude into that engine's LatLng type without changing
 * the numbers. Points must be set or added before addToMap or zoomToSpan, since both read only the
 * collected list. drawTrack and zoomToTrack just forward to those two methods.
 */
package app.map;

import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;

import java.util.ArrayList;
import java.util.List;

import me.taldano.bmap.model.TrackModel;
import me.taldano.bmap.model.TrackPointModel;

/**
 * 在地图上绘制一条轨迹（百度、高德、腾讯三种地图），并把视野缩放到轨迹范围
 */
public class TrackRenderer {

    /**
     * Blue line colour, parsed once when the class loads; the same colour and width are used on
     * all three engines.
     */
    private static final int TRACK_COLOR = Color.parseColor("#1E88E5");
    private static final int TRACK_WIDTH = 10;
    /**
     * Camera padding in pixels for AMap and Tencent; the Baidu bounds update is built without a
     * padding argument.
     */
    private static final int PADDING = 80;

    private BaiduMap baiduMap;
    private AMap aMap;
    private TencentMap tencentMap;
    private final TrackModel track;
    /**
     * Grows across addPoints calls until setPoints replaces it; addToMap draws whatever it holds
     * at that moment.
     */
    private final List<TrackPointModel> points = new ArrayList<>();

    /**
     * Only the matching map field is set and the other two stay null, which is how addToMap and
     * zoomToSpan choose the engine.
     */
    public TrackRenderer(BaiduMap map, TrackModel track) {
        this.baiduMap = map;
        this.track = track;
    }

    public TrackRenderer(AMap map, TrackModel track) {
        this.aMap = map;
        this.track = track;
    }

    public TrackRenderer(TencentMap map, TrackModel track) {
        this.tencentMap = map;
        this.track = track;
    }

    public TrackModel getTrack() {
        return track;
    }

    /**
     * Clearing first keeps setPoints from appending to an earlier list; passing null leaves the
     * renderer with no points.
     */
    public void setPoints(List<TrackPointModel> trackPoints) {
        points.clear();
        addPoints(trackPoints);
    }

    public void addPoints(List<TrackPointModel> trackPoints) {
        if (trackPoints != null) {
            points.addAll(trackPoints);
        }
    }

    /** 绘制轨迹线（少于两个点时不画） */
    public void addToMap() {
        // A line needs at least two points, so zero or one draws nothing; zoomToSpan returns early
        // only for an empty list and still frames a single point.
        if (points.size() < 2) {
            return;
        }
        if (baiduMap != null) {
            List<com.baidu.mapapi.model.LatLng> line = new ArrayList<>();
            for (TrackPointModel p : points) {
                line.add(new com.baidu.mapapi.model.LatLng(p.getLatitude(), p.getLongitude()));
            }
            baiduMap.addOverlay(new com.baidu.mapapi.map.PolylineOptions().points(line).width(TRACK_WIDTH).color(TRACK_COLOR));
        } else if (aMap != null) {
            List<com.amap.api.maps.model.LatLng> line = new ArrayList<>();
            for (TrackPointModel p : points) {
                line.add(new com.amap.api.maps.model.LatLng(p.getLatitude(), p.getLongitude()));
            }
            aMap.addPolyline(new com.amap.api.maps.model.PolylineOptions().addAll(line).width(TRACK_WIDTH).color(TRACK_COLOR));
        } else if (tencentMap != null) {
            List<com.tencent.tencentmap.mapsdk.maps.model.LatLng> line = new ArrayList<>();
            for (TrackPointModel p : points) {
                line.add(new com.tencent.tencentmap.mapsdk.maps.model.LatLng(p.getLatitude(), p.getLongitude()));
            }
            tencentMap.addPolyline(new com.tencent.tencentmap.mapsdk.maps.model.PolylineOptions().addAll(line).width(TRACK_WIDTH).color(TRACK_COLOR));
        }
    }

    public void drawTrack() {
        addToMap();
    }

    /** 视野缩放到轨迹范围 */
    public void zoomToSpan() {
        // Only an empty list returns early; one point still yields bounds that contain just that
        // point.
        if (points.isEmpty()) {
            return;
        }
        if (baiduMap != null) {
            com.baidu.mapapi.model.LatLngBounds.Builder builder = new com.baidu.mapapi.model.LatLngBounds.Builder();
            for (TrackPointModel p : points) {
                builder.include(new com.baidu.mapapi.model.LatLng(p.getLatitude(), p.getLongitude()));
            }
            // Baidu's camera is animated to the bounds without any padding.
            baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
        } else if (aMap != null) {
            com.amap.api.maps.model.LatLngBounds.Builder builder = com.amap.api.maps.model.LatLngBounds.builder();
            for (TrackPointModel p : points) {
                builder.include(new com.amap.api.maps.model.LatLng(p.getLatitude(), p.getLongitude()));
            }
            aMap.animateCamera(com.amap.api.maps.CameraUpdateFactory.newLatLngBounds(builder.build(), PADDING));
        } else if (tencentMap != null) {
            com.tencent.tencentmap.mapsdk.maps.model.LatLngBounds.Builder builder = com.tencent.tencentmap.mapsdk.maps.model.LatLngBounds.builder();
            for (TrackPointModel p : points) {
                builder.include(new com.tencent.tencentmap.mapsdk.maps.model.LatLng(p.getLatitude(), p.getLongitude()));
            }
            tencentMap.animateCamera(com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory.newLatLngBounds(builder.build(), PADDING));
        }
    }

    public void zoomToTrack() {
        zoomToSpan();
    }
}
