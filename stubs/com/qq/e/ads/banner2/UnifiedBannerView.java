/*
 * Stand-in for the Tencent GDT ads SDK (com.qq.e; no ads are served here): a banner slot that stays an empty
 * view. loadAD reports "no ad" to the listener's onNoAD on the main thread, after the call returns, as an
 * answer from the ad server would come.
 */
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.qq.e.comm.util.AdError;

public class UnifiedBannerView extends FrameLayout {

    /** The SDK's "no ad to show" error code. */
    public static final int NO_AD = 5004;

    private final UnifiedBannerADListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean destroyed;

    public UnifiedBannerView(Activity activity, String appId, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.listener = listener;
    }

    public void loadAD() {
        handler.post(() -> {
            if (!destroyed && listener != null) {
                listener.onNoAD(new AdError(NO_AD, "no ad"));
            }
        });
    }

    public void destroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
    }
}
