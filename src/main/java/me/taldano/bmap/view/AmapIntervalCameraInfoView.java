/*
 * A card that shows speed camera data during AMap navigation, built entirely in code from six
 * stacked TextViews. updateCameraInfo takes the current and next camera info plus a status from 1
 * to 3. Status 1 shows the camera's speed and distance, and status 2 shows the average speed and
 * the remaining interval distance from the next camera. Status 3 schedules the card to hide after
 * three seconds. Any other input hides it at once, and hideScheduled stops repeated status 3
 * updates from posting further hides.
 */
package me.taldano.bmap.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.amap.api.navi.model.AMapNaviCameraInfo;

import app.util.AppUtils;
import app.util.TaskExecutor;

import app.codec.StringDecoder;

import me.taldano.bmap.R;

public class AmapIntervalCameraInfoView extends LinearLayout {

    public TextView cameraSpeedView;
    public TextView averageSpeedView;
    public TextView distanceView;
    public TextView hintView;
    public TextView unitView;
    public TextView titleView;
    /**
     * True from posting a delayed hide until that hide runs or an invalid update resets it.
     */
    public boolean hideScheduled = false;

    public AmapIntervalCameraInfoView(Context context) {
        super(context);
        initViews();
    }

    public AmapIntervalCameraInfoView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public AmapIntervalCameraInfoView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public final void initViews() {
        // Padding is converted from dp (5 left and right, 10 top, 15 bottom) so it scales with
        // screen density.
        setPadding(AppUtils.dp2px(getContext(), 5), AppUtils.dp2px(getContext(), 10), AppUtils.dp2px(getContext(), 5), AppUtils.dp2px(getContext(), 15));
        setBackgroundResource(R.drawable.shape_bg_interval_camera_info);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        // setElevation exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= 21) {
            setElevation(10f);
        }

        cameraSpeedView = new TextView(getContext());
        cameraSpeedView.setTextSize(20);
        cameraSpeedView.setTextColor(Color.RED);
        cameraSpeedView.setText(StringDecoder.decode(""));
        cameraSpeedView.setGravity(Gravity.CENTER);
        cameraSpeedView.setTypeface(Typeface.DEFAULT_BOLD);

        averageSpeedView = new TextView(getContext());
        averageSpeedView.setTextSize(20);
        averageSpeedView.setTextColor(Color.BLACK);
        averageSpeedView.setText(StringDecoder.decode(""));
        averageSpeedView.setGravity(Gravity.CENTER);
        averageSpeedView.setTypeface(Typeface.DEFAULT_BOLD);

        distanceView = new TextView(getContext());
        distanceView.setTextSize(20);
        distanceView.setTextColor(Color.BLACK);
        distanceView.setText(StringDecoder.decode(""));
        distanceView.setGravity(Gravity.CENTER);
        distanceView.setTypeface(Typeface.DEFAULT_BOLD);

        titleView = new TextView(getContext());
        titleView.setTextSize(10);
        titleView.setTextColor(Color.RED);
        titleView.setText(StringDecoder.decode(""));
        titleView.setGravity(Gravity.CENTER);

        hintView = new TextView(getContext());
        hintView.setTextSize(10);
        hintView.setTextColor(Color.BLACK);
        hintView.setText(StringDecoder.decode(""));
        hintView.setGravity(Gravity.CENTER);

        unitView = new TextView(getContext());
        unitView.setTextSize(10);
        unitView.setTextColor(Color.BLACK);
        unitView.setText(StringDecoder.decode(""));
        unitView.setGravity(Gravity.CENTER);

        // The order of addView calls fixes the vertical stack: camera speed, title, average speed,
        // hint, distance, unit.
        addView(cameraSpeedView);
        addView(titleView);
        addView(averageSpeedView);
        addView(hintView);
        addView(distanceView);
        addView(unitView);
    }

    public void updateCameraInfo(AMapNaviCameraInfo mapNaviCameraInfo, AMapNaviCameraInfo mNextCameraInfo, int mCameraStatus) {
        // Both infos must be non-null and the status within 1..3; otherwise the card hides and the
        // hide flag is cleared.
        if (mapNaviCameraInfo != null && mNextCameraInfo != null && mCameraStatus > 0 && mCameraStatus <= 3) {
            try {
                if (mCameraStatus == 1) {
                    cameraSpeedView.setVisibility(VISIBLE);
                    cameraSpeedView.setText(mapNaviCameraInfo.getCameraSpeed() + "");
                    titleView.setVisibility(VISIBLE);
                    averageSpeedView.setVisibility(GONE);
                    averageSpeedView.setText("");
                    hintView.setVisibility(GONE);
                    if (mapNaviCameraInfo.getCameraDistance() > 0) {
                        unitView.setVisibility(VISIBLE);
                        unitView.setText(StringDecoder.decode(""));
                        distanceView.setVisibility(VISIBLE);
                        // The distance is divided by 1000 as a float before formatting, so 1500
                        // becomes 1.5.
                        distanceView.setText(String.format(StringDecoder.decode(""), (float) mapNaviCameraInfo.getCameraDistance() / 1000));
                    } else {
                        unitView.setVisibility(GONE);
                        distanceView.setVisibility(GONE);
                        distanceView.setText("");
                    }
                } else if (mCameraStatus == 2) {
                    titleView.setVisibility(GONE);
                    cameraSpeedView.setVisibility(GONE);
                    cameraSpeedView.setText("");
                    hintView.setVisibility(VISIBLE);
                    averageSpeedView.setVisibility(VISIBLE);
                    averageSpeedView.setText(mapNaviCameraInfo.getAverageSpeed() + "");
                    // In status 2 the distance comes from the next camera info, not the current
                    // one.
                    if (mNextCameraInfo.getIntervalRemainDistance() > 0) {
                        unitView.setVisibility(VISIBLE);
                        unitView.setText(StringDecoder.decode(""));
                        distanceView.setVisibility(VISIBLE);
                        distanceView.setText(String.format(StringDecoder.decode(""), (float) mNextCameraInfo.getIntervalRemainDistance() / 1000));
                    } else {
                        unitView.setVisibility(GONE);
                        distanceView.setVisibility(GONE);
                        distanceView.setText("");
                    }
                } else if (mCameraStatus == 3) {
                    // Status 3 changes no text; the card keeps its last content and is made
                    // visible below until the delayed hide runs, which still fires even if status
                    // 1 or 2 arrives in between.
                    if (!hideScheduled) {
                        hideScheduled = true;
                        TaskExecutor.getInstance().postDelayed(3000, this::hide);
                    }
                }
                setVisibility(VISIBLE);
            } catch (Throwable throwable) {
                setVisibility(GONE);
            }
        } else {
            hideScheduled = false;
            setVisibility(GONE);
        }
    }

    private void hide() {
        hideScheduled = false;
        setVisibility(GONE);
    }

    /**
     * Recolors every TextView child, including the red camera speed and title, to the one given
     * color.
     */
    public void setTextColor(int color) {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof TextView) {
                ((TextView) getChildAt(i)).setTextColor(color);
            }
        }
    }
}
