// Stand-in for the Tencent navigation SDK: the plain guidance panel over a navigation view: remaining distance and
// time, and a close button that tells the app's OnNaviInfoListener.
package com.tencent.map.navi.ui.car;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.map.navi.data.NavigationData;

/**
 * Builds its own row in code: a stretching text plus a close mark that calls the listener only if
 * one is set. update ignores null and shows, for example, 1500 m as 1.5 km.
 */
public class CarNaviInfoPanel extends LinearLayout {
    public interface OnNaviInfoListener {
        void onBackClick();
    }

    private final TextView infoText;
    private OnNaviInfoListener listener;

    public CarNaviInfoPanel(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(0xCC222222);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        infoText = new TextView(context);
        infoText.setTextColor(Color.WHITE);
        addView(infoText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        TextView close = new TextView(context);
        close.setTextColor(Color.WHITE);
        close.setText("\u2715");
        close.setPadding(pad, 0, 0, 0);
        close.setOnClickListener(v -> {
            if (listener != null) {
                listener.onBackClick();
            }
        });
        addView(close, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnNaviInfoListener(OnNaviInfoListener listener) {
        this.listener = listener;
    }

    /** Shows the remaining distance (m / km) and time (min). */
    public void update(NavigationData data) {
        if (data == null) {
            return;
        }
        int m = data.getLeftDistance();
        String dist = m >= 1000 ? String.format(java.util.Locale.ROOT, "%.1f km", m / 1000f) : m + " m";
        infoText.setText(dist + " \u00b7 " + data.getLeftTime() + " min");
    }
}
