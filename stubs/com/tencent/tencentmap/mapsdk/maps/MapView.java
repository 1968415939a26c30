// Stand-in for the Tencent vector map SDK: a plain view (flat background per map type) that keeps a TencentMap and
// draws its lines, markers and "my location" as simple shapes; taps, long presses and drags reach the map's listeners.
package com.tencent.tencentmap.mapsdk.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.location.Location;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.mapsdk.maps.model.Polyline;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Creates its TencentMap in init and passes taps, long presses and drags (drags only while scroll
 * gestures are on in UiSettings) to it through a GestureDetector. Each draw projects lines, then
 * markers, then the location dot through MapMath, and sorts each group by z-index.
 */
public class MapView extends FrameLayout {
    private TencentMap map;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private GestureDetector gestures;

    public MapView(Context context) {
        this(context, (TencentMapOptions) null);
    }

    public MapView(Context context, TencentMapOptions options) {
        super(context);
        init(options);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(null);
    }

    private void init(TencentMapOptions options) {
        setWillNotDraw(false);
        map = new TencentMap(this, options);
        gestures = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (map != null) {
                    map.onTap(e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (map != null) {
                    map.onLongPress(e.getX(), e.getY());
                }
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (map != null && map.getUiSettings().isScrollGesturesEnabled()) {
                    map.onScroll(dx, dy);
                }
                return true;
            }
        });
    }

    public TencentMap getMap() {
        return map;
    }

    public void onStart() {
    }

    public void onRestart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
        if (map != null) {
            map.destroy();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestures.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (map == null) {
            return;
        }
        int type = map.getMapType();
        canvas.drawColor(type == TencentMap.MAP_TYPE_NIGHT ? 0xFF1F2A36
                : type == TencentMap.MAP_TYPE_SATELLITE ? 0xFF5B6B4A : 0xFFF2EFE9);
        int w = getWidth();
        int h = getHeight();
        float d = getResources().getDisplayMetrics().density;
        CameraPosition cam = map.getCameraPosition();

        List<Polyline> lines = new ArrayList<>(map.polylines());
        Collections.sort(lines, (a, b) -> Float.compare(a.getZIndex(), b.getZIndex()));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        for (Polyline line : lines) {
            if (!line.isVisible() || line.getPoints().size() < 2) {
                continue;
            }
            Path path = new Path();
            boolean first = true;
            for (LatLng p : line.getPoints()) {
                float[] s = MapMath.toScreen(p, cam, w, h, d);
                if (first) {
                    path.moveTo(s[0], s[1]);
                    first = false;
                } else {
                    path.lineTo(s[0], s[1]);
                }
            }
            paint.setColor(line.getColor());
            paint.setStrokeWidth(line.getWidth());
            canvas.drawPath(path, paint);
        }

        List<Marker> marks = new ArrayList<>(map.markers());
        Collections.sort(marks, (a, b) -> Float.compare(a.getZIndex(), b.getZIndex()));
        paint.setStyle(Paint.Style.FILL);
        for (Marker m : marks) {
            if (!m.isVisible() || m.getPosition() == null) {
                continue;
            }
            float[] s = MapMath.toScreen(m.getPosition(), cam, w, h, d);
            Bitmap icon = m.getIcon() != null ? m.getIcon().getBitmap(getContext()) : null;
            if (icon != null) {
                float left = s[0] - icon.getWidth() * m.getAnchorU();
                float top = s[1] - icon.getHeight() * m.getAnchorV();
                canvas.drawBitmap(icon, null, new RectF(left, top, left + icon.getWidth(), top + icon.getHeight()), paint);
            } else {
                paint.setColor(Color.RED);
                canvas.drawCircle(s[0], s[1] - 8 * d, 8 * d, paint);
            }
        }

        Location me = map.isMyLocationEnabled() ? map.getMyLocation() : null;
        if (me != null) {
            float[] s = MapMath.toScreen(new LatLng(me.getLatitude(), me.getLongitude()), cam, w, h, d);
            paint.setColor(Color.WHITE);
            canvas.drawCircle(s[0], s[1], 9 * d, paint);
            paint.setColor(0xFF2F80ED);
            canvas.drawCircle(s[0], s[1], 7 * d, paint);
        }
    }
}
