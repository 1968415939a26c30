// Stand-in for the AMap Navi SDK (com.amap.api.navi.view.DriveWayView): the lane picture view. No lane data exists
// here, so it keeps the last lane info and its size is the view's own.
package com.amap.api.navi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.amap.api.navi.model.AMapLaneInfo;

public class DriveWayView extends ImageView {

    private AMapLaneInfo laneInfo;

    public DriveWayView(Context context) {
        super(context);
    }

    public DriveWayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DriveWayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void loadDriveWayBitmap(AMapLaneInfo laneInfo) {
        this.laneInfo = laneInfo;
        invalidate();
    }

    public AMapLaneInfo getLaneInfo() {
        return laneInfo;
    }

    public int getDriveWaysWidth() {
        return laneInfo == null ? 0 : getWidth();
    }

    public int getDriveWayBgHeight() {
        return laneInfo == null ? 0 : getHeight();
    }
}
