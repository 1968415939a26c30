/*
 * Shows elapsed time, distance and current speed, with speed shown either as plain text or on an
 * animated dashboard. initViews inflates the layout and wires both speed views to the click
 * handler. It also picks which speed view is visible from the stored usage count. Tapping the
 * visible one swaps the two and saves 1 or 0 to the settings store. updateStatus feeds all three
 * values, the dashboard animates toward each new speed over 300 ms, and a hint is shown for three
 * seconds whenever the view becomes visible.
 */
package me.taldano.bmap.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util.TaskExecutor;

import app.codec.StringDecoder;

import me.taldano.bmap.R;

import app.sync.SettingsStore;

import app.format.DistanceFormatter;

/**
 * 巡航信息提示
 */
public class AimlessStatusView extends FrameLayout implements View.OnClickListener {

    public TextView timeView;
    public TextView distanceView;
    public TextView speedView;
    public TextView speedHintView;
    public LinearLayout speedLayout;
    public DashboardView dashboardView;

    /**
     * Cleared while a dashboard animation runs and set again on its end or cancel, so speed
     * updates arriving in that window skip the dashboard.
     */
    public boolean canAnimate = true;

    public AimlessStatusView(@NonNull Context context) {
        super(context);
        initViews(context);
    }

    public AimlessStatusView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public AimlessStatusView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public final void initViews(Context context) {
        View root = LayoutInflater.from(context).inflate(R.layout.view_aimless_status, this);
        timeView = root.findViewById(R.id.text_time);
        distanceView = root.findViewById(R.id.text_distance);
        speedView = root.findViewById(R.id.text_speed);
        speedHintView = root.findViewById(R.id.text_speed_hint);
        dashboardView = root.findViewById(R.id.dashboard_speed);
        speedLayout = root.findViewById(R.id.lay_speed);
        speedLayout.setOnClickListener(this);
        dashboardView.setOnClickListener(this);

        // A usage count of exactly 1 starts with the dashboard; any other value starts with the
        // text layout.
        if (SettingsStore.getInstance().getUsageCount() == 1){
            dashboardView.setVisibility(VISIBLE);
            speedLayout.setVisibility(GONE);
        }else {
            dashboardView.setVisibility(GONE);
            speedLayout.setVisibility(VISIBLE);
        }
    }

    public void showDashboard(boolean isShow) {
        if (isShow) {
            dashboardView.setVisibility(VISIBLE);
            speedLayout.setVisibility(GONE);
        } else {
            dashboardView.setVisibility(GONE);
            speedLayout.setVisibility(VISIBLE);
        }
    }

    /**
     * 更新所有显示信息
     * @param speed
     * @param time
     * @param distance
     */
    public void updateStatus(int speed, int time, int distance) {
        setSpeed(speed);
        setDistance(distance);
        setTime(time);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each branch acts only when the other speed view is hidden; it swaps the two and
            // saves 1 for the dashboard or 0 for text through saveZeroAsClear.
            case R.id.lay_speed:
                if (dashboardView.getVisibility() == GONE) {
                    dashboardView.setVisibility(VISIBLE);
                    speedLayout.setVisibility(GONE);
                    SettingsStore.getInstance().saveZeroAsClear(1);
                }
                break;
            case R.id.dashboard_speed:
                if (speedLayout.getVisibility() == GONE) {
                    dashboardView.setVisibility(GONE);
                    speedLayout.setVisibility(VISIBLE);
                    SettingsStore.getInstance().saveZeroAsClear(0);
                }
                break;
        }
    }

    public void setSpeed(int velocity) {
        // The text is refreshed only while the text layout is visible; it is never clamped.
        if (speedLayout.getVisibility() == VISIBLE) {
            speedView.setText(velocity + "");
        }
        if (canAnimate && dashboardView.getVisibility() == VISIBLE) {
            int velocity2 = velocity;
            // Out-of-range speeds are clamped before animating: above getMax() the target becomes
            // 180, and below getMin() it becomes 0.
            if (velocity > dashboardView.getMax()) {
                velocity2 = 180;
            }
            if (velocity2 < dashboardView.getMin()) {
                velocity2 = 0;
            }
            // Animates from the dashboard's current value to the target; each frame is applied
            // through setDashboardVelocity.
            ObjectAnimator velocityAnimator = ObjectAnimator.ofInt(dashboardView, StringDecoder.decode(""),
                    dashboardView.getVelocity(), velocity2);
            velocityAnimator.setDuration(300).setInterpolator(new LinearInterpolator());
            velocityAnimator.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationStart(Animator animation) {
                    canAnimate = false;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    canAnimate = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    canAnimate = true;
                }
            });
            velocityAnimator.addUpdateListener(animation -> setDashboardVelocity(velocityAnimator));
            velocityAnimator.start();
        }
    }

    public void setDistance(int distance) {
        distanceView.setText(DistanceFormatter.formatDistance(distance));
    }

    public void setTime(int time) {
        timeView.setText(DistanceFormatter.formatTime(time));
    }

    /**
     * Reads the current animated int and pushes it into the dashboard.
     */
    private void setDashboardVelocity(ValueAnimator animation) {
        int velocity = (int) animation.getAnimatedValue();
        dashboardView.setVelocity(velocity);
    }

    private void hideSpeedHint() {
        speedHintView.setVisibility(INVISIBLE);
    }

    /**
     * Each call with VISIBLE reveals the speed hint and posts a new 3000 ms task to hide it again;
     * other values leave the hint as it is.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == VISIBLE) {
            speedHintView.setVisibility(VISIBLE);
            TaskExecutor.getInstance().postDelayed(3000, this::hideSpeedHint);
        }
    }
}
