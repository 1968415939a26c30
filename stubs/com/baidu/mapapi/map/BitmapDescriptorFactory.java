// Stand-in for the Baidu Map SDK: makes marker images from resources, assets, files, bitmaps or views
// (assets and resources are read through the context given to SDKInitializer.initialize); null where there is no image.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.baidu.mapapi.SDKInitializer;

import java.io.InputStream;

public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        return bitmap == null ? null : new BitmapDescriptor(bitmap);
    }

    public static BitmapDescriptor fromResource(int resId) {
        Context context = SDKInitializer.getContext();
        if (context == null) return null;
        try {
            Drawable d = context.getResources().getDrawable(resId, context.getTheme());
            return fromBitmap(toBitmap(d));
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static BitmapDescriptor fromAsset(String name) {
        Context context = SDKInitializer.getContext();
        if (context == null || name == null || name.isEmpty()) return null;
        try (InputStream in = context.getAssets().open(name)) {
            return fromBitmap(BitmapFactory.decodeStream(in));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The dpi in the name is ignored in this stub: the asset is decoded at its own pixel size, as
     * fromAsset does, while the Baidu SDK scales it to the screen density.
     */
    public static BitmapDescriptor fromAssetWithDpi(String name) {
        return fromAsset(name);
    }

    public static BitmapDescriptor fromPath(String path) {
        if (path == null) return null;
        return fromBitmap(BitmapFactory.decodeFile(path));
    }

    public static BitmapDescriptor fromView(View view) {
        if (view == null) return null;
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int w = Math.max(1, view.getMeasuredWidth()), h = Math.max(1, view.getMeasuredHeight());
        view.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return fromBitmap(bitmap);
    }

    private static Bitmap toBitmap(Drawable d) {
        if (d == null) return null;
        int w = Math.max(1, d.getIntrinsicWidth()), h = Math.max(1, d.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        d.setBounds(0, 0, w, h);
        d.draw(canvas);
        return bitmap;
    }
}
