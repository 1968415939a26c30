// Stand-in for the Tencent vector map SDK: a marker image (a bitmap, or a resource or asset read when first drawn).
package com.tencent.tencentmap.mapsdk.maps.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

public final class BitmapDescriptor {
    private Bitmap bitmap;
    private final int resourceId;
    private final String assetName;

    BitmapDescriptor(Bitmap bitmap, int resourceId, String assetName) {
        this.bitmap = bitmap;
        this.resourceId = resourceId;
        this.assetName = assetName;
    }

    /** The image, read with the given context on first use; null when it can't be read. */
    public Bitmap getBitmap(Context context) {
        if (bitmap == null && context != null) {
            try {
                if (resourceId != 0) {
                    bitmap = BitmapFactory.decodeResource(context.getResources(), resourceId);
                } else if (assetName != null) {
                    try (InputStream in = context.getAssets().open(assetName)) {
                        bitmap = BitmapFactory.decodeStream(in);
                    }
                }
            } catch (Exception e) {
                bitmap = null;
            }
        }
        return bitmap;
    }
}
