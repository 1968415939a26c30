// Stand-in for the AMap 3D map SDK (com.amap.api.maps.MapView): a plain FrameLayout with a plain background that keeps
// an AMap, draws its polylines, circles, markers, mass points and my-location dot with Web-Mercator maths, and turns
// taps, long presses and drags into the map's listeners. There is no map engine and no base-map content.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.location.Location;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MultiPointItem;
import com.amap.api.maps.model.MultiPointOverlay;
import com.amap.api.maps.model.Polyline;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MapView extends FrameLayout {

    private static final String CAMERA_KEY = "com.amap.api.maps.MapView.camera";

    private final AMap map;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector gestures;
    private boolean destroyed;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        map = new AMap(this);
        setWillNotDraw(false);
        setClickable(true);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                map.fireTap(e.getX(), e.getY());
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                map.fireLongPress(e.getX(), e.getY());
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                map.fireScroll(distanceX, distanceY);
                return true;
            }
        });
    }

    public AMap getMap() {
        return map;
    }

    public void onCreate(Bundle savedInstanceState) {
        destroyed = false;
        if (savedInstanceState != null) {
            savedInstanceState.setClassLoader(CameraPosition.class.getClassLoader());
            CameraPosition saved = savedInstanceState.getParcelable(CAMERA_KEY);
            if (saved != null) map.moveCamera(CameraUpdateFactory.newCameraPosition(saved));
        }
    }

    /**
     * The body is empty here, so resuming does nothing; in the SDK, onResume restarts the map's
     * rendering after onPause.
     */
    public void onResume() {
    }

    /**
     * The body is empty here, so pausing does nothing; in the SDK, onPause pauses the map's
     * rendering until onResume.
     */
    public void onPause() {
    }

    public void onDestroy() {
        destroyed = true;
        map.destroy();
    }

    /**
     * The body is empty here, so nothing is released; in the SDK, onLowMemory lets the map free
     * memory it can spare.
     */
    public void onLowMemory() {
    }

    public void onSaveInstanceState(Bundle outState) {
        if (outState != null) outState.putParcelable(CAMERA_KEY, map.getCameraPosition());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        post(() -> {
            if (!destroyed) map.fireMapLoaded();
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        map.fireTouch(event);
        return gestures.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(backgroundColor());
        Projection projection = map.getProjection();

        List<Circle> circles = new ArrayList<>(map.circles);
        Collections.sort(circles, (a, b) -> Float.compare(a.getZIndex(), b.getZIndex()));
        for (Circle c : circles) {
            if (!c.isVisible() || c.getCenter() == null) continue;
            PointF s = projection.toScreenLocationF(c.getCenter());
            float r = (float) (c.getRadius() / projection.metersPerPixel(c.getCenter().latitude));
            paint.setPathEffect(null);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(c.getFillColor());
            canvas.drawCircle(s.x, s.y, r, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(c.getStrokeWidth());
            paint.setColor(c.getStrokeColor());
            canvas.drawCircle(s.x, s.y, r, paint);
        }

        List<Polyline> lines = new ArrayList<>(map.polylines);
        Collections.sort(lines, (a, b) -> Float.compare(a.getZIndex(), b.getZIndex()));
        for (Polyline line : lines) {
            List<LatLng> points = line.getPoints();
            if (!line.isVisible() || points == null || points.size() < 2) continue;
            Path path = new Path();
            for (int i = 0; i < points.size(); i++) {
                PointF s = projection.toScreenLocationF(points.get(i));
                if (i == 0) path.moveTo(s.x, s.y);
                else path.lineTo(s.x, s.y);
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(line.getWidth());
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setPathEffect(line.isDottedLine() ? new DashPathEffect(new float[]{line.getWidth() * 2, line.getWidth() * 2}, 0) : null);
            int color = line.getColor();
            int alpha = Math.round(Color.alpha(color) * Math.max(0f, Math.min(1f, line.getTransparency())));
            paint.setColor((color & 0x00FFFFFF) | (alpha << 24));
            canvas.drawPath(path, paint);
        }
        paint.setPathEffect(null);

        for (MultiPointOverlay overlay : map.multiPointOverlays) {
            if (!overlay.isEnable()) continue;
            BitmapDescriptor icon = overlay.getOptions() == null ? null : overlay.getOptions().getIcon();
            for (MultiPointItem item : overlay.getItems()) {
                if (item.getLatLng() == null) continue;
                drawIcon(canvas, projection.toScreenLocationF(item.getLatLng()), icon,
                        overlay.getOptions() == null ? 0.5f : overlay.getOptions().getAnchorU(),
                        overlay.getOptions() == null ? 0.5f : overlay.getOptions().getAnchorV(), 1f, Color.RED);
            }
        }

        List<Marker> markers = new ArrayList<>(map.markers);
        Collections.sort(markers, (a, b) -> Float.compare(a.getZIndex(), b.getZIndex()));
        for (Marker m : markers) {
            if (!m.isVisible() || m.getPosition() == null) continue;
            drawIcon(canvas, projection.toScreenLocationF(m.getPosition()), m.getIcon(), m.getAnchorU(), m.getAnchorV(), m.getAlpha(), 0xFF3385FF);
        }

        Location my = map.getMyLocation();
        if (map.isMyLocationEnabled() && my != null && map.getMyLocationStyle().isMyLocationShowing()) {
            LatLng at = new LatLng(my.getLatitude(), my.getLongitude());
            PointF s = projection.toScreenLocationF(at);
            if (my.hasAccuracy()) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(map.getMyLocationStyle().getRadiusFillColor());
                canvas.drawCircle(s.x, s.y, (float) (my.getAccuracy() / projection.metersPerPixel(at.latitude)), paint);
            }
            BitmapDescriptor icon = map.getMyLocationStyle().getMyLocationIcon();
            drawIcon(canvas, s, icon, map.getMyLocationStyle().getAnchorU(), map.getMyLocationStyle().getAnchorV(), 1f, 0xFF1E90FF);
        }
    }

    private void drawIcon(Canvas canvas, PointF at, BitmapDescriptor icon, float anchorU, float anchorV, float alpha, int dotColor) {
        paint.setStyle(Paint.Style.FILL);
        paint.setAlpha(Math.round(255 * Math.max(0f, Math.min(1f, alpha))));
        Bitmap bitmap = icon == null ? null : icon.getBitmap();
        if (bitmap != null && !bitmap.isRecycled()) {
            canvas.drawBitmap(bitmap, at.x - bitmap.getWidth() * anchorU, at.y - bitmap.getHeight() * anchorV, paint);
        } else {
            paint.setColor(dotColor);
            canvas.drawCircle(at.x, at.y, 8 * getResources().getDisplayMetrics().density, paint);
        }
        paint.setAlpha(255);
    }

    private int backgroundColor() {
        switch (map.getMapType()) {
            case AMap.MAP_TYPE_SATELLITE:
                return 0xFF3B4A3A;
            case AMap.MAP_TYPE_NIGHT:
                return 0xFF1E2633;
            case AMap.MAP_TYPE_NAVI:
                return 0xFFE8ECF0;
            default:
                return 0xFFF5F3EF;
        }
    }
}
