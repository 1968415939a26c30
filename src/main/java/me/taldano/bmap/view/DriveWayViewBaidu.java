/*
 * Shows lane guidance as a horizontal row of lane images taken from BNavLineItem entries, with an
 * arrow image between neighbouring lanes. setLanes clears the row and calls addLane for each lane
 * in order. addLane picks a background shape from the lane's position and appends the separator.
 * The width getters compute the row size from laneCount and the arrow's intrinsic width.
 * findMarkerIndex is a standalone byte scan that touches no view state.
 */
package me.taldano.bmap.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.navisdk.adapter.struct.BNavLineItem;

import app.util.AppUtils;

import java.util.List;

import me.taldano.bmap.R;

/**
 * 车道图
 */
public class DriveWayViewBaidu extends LinearLayout {
    public LinearLayout.LayoutParams arrowParams;
    public LinearLayout.LayoutParams laneParams;
    public int laneWidth = 0;
    public int bgHeight = 0;
    public int laneCount = 0;
    /**
     * Taken from the arrow drawable's intrinsic width, which is what the WRAP_CONTENT arrow views
     * take, so getDriveWaysWidth needs no layout pass.
     */
    public final int arrowWidth;

    public DriveWayViewBaidu(Context context) {
        this(context, null);
    }

    public DriveWayViewBaidu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DriveWayViewBaidu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Each lane cell is 36dp wide, and every cell, arrows included, is 56dp tall.
        this.laneWidth = AppUtils.dp2px(context, 36.0f);
        this.bgHeight = AppUtils.dp2px(context, 56.0f);
        this.laneCount = 0;
        this.arrowParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                this.bgHeight);
        this.arrowParams.gravity = Gravity.CENTER_VERTICAL;
        // This one params object is shared by every lane view added.
        this.laneParams = new LinearLayout.LayoutParams(this.laneWidth, this.bgHeight);
        this.laneParams.gravity = Gravity.CENTER;
        arrowWidth = context.getResources().getDrawable(R.drawable.arrow_line_normal).getIntrinsicWidth();
        setGravity(Gravity.CENTER_HORIZONTAL);
    }

    public int getDriveWayBgHeight(){
        return bgHeight;
    }

    public int getDriveWaySize(){
        return laneCount;
    }

    public int getDriveWayWidth(){
        return laneWidth;
    }

    public int getDriveWaysWidth(){
        // Lanes plus separators: 3 lanes give 3 × 36dp + 2 × arrowWidth.
        return laneWidth * laneCount + (laneCount-1) * arrowWidth;
    }

    public final void addLane(Drawable lane, int lanePos, int laneCount) {
        int bgResource;
        View laneView;
        // A lone lane gets the "over" shape; among several, the first gets the left shape, the
        // last the right shape, and any in between the center shape.
        if (laneCount == 1) {
            bgResource = R.drawable.navi_lane_shape_bg_over;
        } else if (laneCount > 1 && lanePos == 0) {
            bgResource = R.drawable.navi_lane_shape_bg_left;
        } else if (laneCount > 1 && lanePos == laneCount - 1) {
            bgResource = R.drawable.navi_lane_shape_bg_right;
        } else {
            bgResource = R.drawable.navi_lane_shape_bg_center;
        }

        laneView = createLaneView(lane, bgResource);
        addView(laneView, this.laneParams);
        // A separator follows every lane but the last, so 3 lanes produce left, arrow, center,
        // arrow, right: five children.
        if (laneCount > 1 && lanePos < laneCount - 1) {
            View arrowView = createArrowView();
            addView(arrowView, this.arrowParams);
        }
    }

    public final View createLaneView(Drawable lane, int bgResource) {
        ImageView laneView = new ImageView(getContext());
        laneView.setImageDrawable(lane);
        laneView.setBackgroundResource(bgResource);
        laneView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        return laneView;
    }

    public final View createArrowView() {
        ImageView fakeArrowView = new ImageView(getContext());
        fakeArrowView.setImageResource(R.drawable.arrow_line_normal);
        fakeArrowView.setBackgroundResource(R.color.c_12);
        return fakeArrowView;
    }

    public void setLanes(List<BNavLineItem> laneList) {
        try {
            // Existing children are removed first, so each call replaces the row instead of
            // appending to it.
            removeAllViews();
            if (laneList != null && !laneList.isEmpty()) {
                this.laneCount = laneList.size();

                for (int pos = 0; pos < this.laneCount; ++pos) {
                    BNavLineItem lane = laneList.get(pos);
                    addLane(lane.getDrawable(), pos, this.laneCount);
                }
            } else {
                this.laneCount = 0;
            }
        } catch (Throwable error) {
            error.printStackTrace();
        }

    }

    public final int findMarkerIndex(byte[] buffer) {
        // Returns the index of the first byte equal to 0xFF (-1 as a signed byte). With no such
        // byte, or with an empty array, the result is 0, the same as a match at position 0. A null
        // buffer throws at buffer.length.
        int index = 0;
        int len = buffer.length;

        for (int pos = 0; pos < len; ++pos) {
            if ((buffer[pos] & 255) == 255) {
                index = pos;
                break;
            }
        }

        return index;
    }
}
