// Stand-in for the AMap 3D map SDK (com.amap.api.maps.model.BitmapDescriptorFactory): makes icons from
// resources, views and bitmaps (the view is drawn into a bitmap as the SDK does).
package com.amap.api.maps.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

public final class BitmapDescriptorFactory {

    public static final float HUE_RED = 0.0F;
    public static final float HUE_ORANGE = 30.0F;
    public static final float HUE_YELLOW = 60.0F;
    public static final float HUE_GREEN = 120.0F;
    public static final float HUE_CYAN = 180.0F;
    public static final float HUE_AZURE = 210.0F;
    public static final float HUE_BLUE = 240.0F;
    public static final float HUE_VIOLET = 270.0F;
    public static final float HUE_MAGENTA = 300.0F;
    public static final float HUE_ROSE = 330.0F;

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resId) {
        Context context = appContext();
        if (context == null) return null;
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        if (bitmap == null) {
            // vector or shape drawables: draw them
            try {
                android.graphics.drawable.Drawable d = context.getDrawable(resId);
                if (d != null) {
                    int w = d.getIntrinsicWidth() > 0 ? d.getIntrinsicWidth() : 48;
                    int h = d.getIntrinsicHeight() > 0 ? d.getIntrinsicHeight() : 48;
                    bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    d.setBounds(0, 0, w, h);
                    d.draw(canvas);
                }
            } catch (RuntimeException ignore) {
                bitmap = null;
            }
        }
        return bitmap == null ? null : new BitmapDescriptor(bitmap);
    }

    public static BitmapDescriptor fromView(View view) {
        if (view == null) return null;
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            view.measure(spec, spec);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        int w = Math.max(1, view.getWidth());
        int h = Math.max(1, view.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return new BitmapDescriptor(bitmap);
    }

    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        return bitmap == null ? null : new BitmapDescriptor(bitmap);
    }

    public static BitmapDescriptor fromPath(String absolutePath) {
        return fromBitmap(BitmapFactory.decodeFile(absolutePath));
    }

    public static BitmapDescriptor defaultMarker() {
        return defaultMarker(HUE_AZURE);
    }

    /** A plain round pin in the given hue. */
    public static BitmapDescriptor defaultMarker(float hue) {
        // Draws a filled circle 40 pixels across, unlike the SDK, which returns its own marker
        // image.
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.HSVToColor(new float[]{hue % 360f, 0.9f, 0.9f}));
        new Canvas(bitmap).drawCircle(20, 20, 18, paint);
        return new BitmapDescriptor(bitmap);
    }

    /** The running application (the SDK keeps its own reference to it the same way). */
    static Context appContext() {
        try {
            Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            return (Context) app;
        } catch (Exception e) {
            return null;
        }
    }
}
