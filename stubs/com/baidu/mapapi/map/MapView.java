// Stand-in for the Baidu Map SDK: the map view. A plain view that draws a plain background in the colour of the
// map type, the lines, markers and my-location of its BaiduMap, and turns taps, long presses and drags into map events.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

public class MapView extends FrameLayout {
    private final BaiduMap map = new BaiduMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector gestures;
    private String customStylePath;
    private boolean customStyleEnabled;
    private boolean zoomControlsShown = true;
    private boolean scaleControlShown = true;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
        setClickable(true);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                map.dispatchTap(e.getX(), e.getY());
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                map.dispatchLongPress(e.getX(), e.getY());
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                map.dispatchScroll(dx, dy);
                return true;
            }
        });
    }

    public final BaiduMap getMap() {
        return map;
    }

    /**
     * These lifecycle methods have empty bodies in this stub, while the Baidu SDK's MapView uses
     * them to start, pause, resume and free its map rendering.
     */
    public void onCreate(Context context, Bundle savedInstanceState) {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    /**
     * Only the flag is stored; this stub draws no zoom buttons or scale bar, unlike the Baidu SDK,
     * which shows or hides them.
     */
    public void showZoomControls(boolean show) {
        zoomControlsShown = show;
    }

    public void showScaleControl(boolean show) {
        scaleControlShown = show;
    }

    /**
     * No style file is read here; enabling a custom style only swaps the background colour,
     * whereas the Baidu SDK renders the map from that file.
     */
    public void setMapCustomStylePath(String path) {
        customStylePath = path;
    }

    public String getMapCustomStylePath() {
        return customStylePath;
    }

    public void setMapCustomStyleEnable(boolean enable) {
        customStyleEnabled = enable;
        invalidate();
    }

    public boolean isMapCustomStyleEnable() {
        return customStyleEnabled;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        post(map::dispatchLoaded);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestures.onTouchEvent(event);
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int background;
        switch (map.getMapType()) {
            case BaiduMap.MAP_TYPE_SATELLITE: background = 0xFF44503C; break;
            case BaiduMap.MAP_TYPE_NONE: background = Color.WHITE; break;
            default: background = customStyleEnabled ? 0xFF2B2F36 : 0xFFF3F0E9;
        }
        canvas.drawColor(background);
        Projection projection = map.getProjection();
        for (Overlay o : map.overlays()) {
            if (!o.visible) continue;
            if (o instanceof Polyline) {
                Polyline line = (Polyline) o;
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(line.color);
                paint.setStrokeWidth(line.width);
                Point last = null;
                for (LatLng p : line.points) {
                    Point s = projection.toScreenLocation(p);
                    if (last != null) canvas.drawLine(last.x, last.y, s.x, s.y, paint);
                    last = s;
                }
            } else if (o instanceof Marker) {
                // Marker rotation is not applied when drawing in this stub, while the Baidu SDK
                // turns the icon by it.
                Marker m = (Marker) o;
                Point s = projection.toScreenLocation(m.position);
                if (m.icon != null && m.icon.getBitmap() != null) {
                    canvas.drawBitmap(m.icon.getBitmap(), s.x - m.anchorX * m.icon.getBitmap().getWidth(),
                            s.y - m.anchorY * m.icon.getBitmap().getHeight(), null);
                } else {
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(0xFFE53935);
                    canvas.drawCircle(s.x, s.y, 12, paint);
                }
            } else if (o instanceof MultiPoint) {
                // The MultiPoint icon and anchor are ignored here, so each point is a blue dot,
                // unlike the Baidu SDK, which draws the icon.
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(0xFF1E88E5);
                for (MultiPointItem item : ((MultiPoint) o).items) {
                    Point s = projection.toScreenLocation(item.getPoint());
                    canvas.drawCircle(s.x, s.y, 8, paint);
                }
            }
        }
        MyLocationData loc = map.getLocationData();
        // Only a dot is drawn; no accuracy circle or direction is shown, unlike in the Baidu SDK.
        if (map.isMyLocationEnabled() && loc != null) {
            Point s = projection.toScreenLocation(new LatLng(loc.latitude, loc.longitude));
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xFF2979FF);
            canvas.drawCircle(s.x, s.y, 14, paint);
        }
        super.onDraw(canvas);
    }
}
