/*
 * Adds a transparent 1×1 overlay window at the top-right corner when the service is created, and
 * removes it when the service is destroyed. The window type depends on the SDK level, and its
 * flags let it show over the lock screen while taking no touch or focus. onStartCommand always
 * returns START_STICKY, so the system may recreate the service after killing it.
 */
package me.taldano.bmap.services;

import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import app.codec.StringDecoder;

/**
 * 创建1像素窗口
 *
 */

public class OnePixelWindowService extends Service {

    /**
     * These alias Service's restart modes; only STICKY_RESULT is returned here.
     */
    public static final int STICKY_RESULT = START_STICKY;

    public static final int STICKY_COMPATIBILITY_RESULT = START_STICKY_COMPATIBILITY;

    public WindowManager windowManager;
    public View overlayView;

    @Override
    public void onCreate() {
        super.onCreate();
        addOverlayView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        removeOverlayView();
    }


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public final void addOverlayView() {
        windowManager = (WindowManager) getSystemService(StringDecoder.decode(""));
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // API 26 and later need TYPE_APPLICATION_OVERLAY, and earlier levels use
        // TYPE_SYSTEM_ALERT; both require the overlay permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        params.format = PixelFormat.RGBA_8888;
        // With NOT_TOUCHABLE and NOT_FOCUSABLE, input passes through to the windows below.
        params.flags = WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.gravity = Gravity.END | Gravity.TOP;
        params.x = 0;
        params.y = 0;
        // A 1×1 size at offset 0,0 with END|TOP gravity places the single pixel in the top-right
        // corner.
        params.width = 1;
        params.height = 1;
        overlayView = new View(this);
        overlayView.setBackgroundColor(Color.TRANSPARENT);
        windowManager.addView(overlayView, params);
    }

    public final void removeOverlayView() {
        if (overlayView != null && windowManager != null) {
            // The view is removed synchronously and the field cleared, so a second call does
            // nothing.
            windowManager.removeViewImmediate(overlayView);
            overlayView = null;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent is ignored, and START_STICKY is returned for every start.
        return STICKY_RESULT;
    }
}
