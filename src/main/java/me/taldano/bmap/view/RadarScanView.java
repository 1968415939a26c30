/*
 * Draws a polar grid in onDraw and places child labels in onLayout from the elevation and azimuth
 * kept in each child's tag. The sweep is a frame loop: each onDraw while scanning draws it,
 * advances the angle and asks for the next frame, so the loop ends once scanning turns false. The
 * view measures itself square, and both passes take one radius from getRadius, so labels and rings
 * share a scale.
 */
package me.taldano.bmap.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 卫星雷达图
 * <p>
 * A sky plot: rings for the elevation (the horizon at the edge, the zenith in the middle) and lines for the
 * four directions (north up); each satellite is a label placed at its azimuth and elevation. While scanning, a
 * sweep turns around the middle.
 */
public class RadarScanView extends FrameLayout {
    /** Degrees the sweep turns per frame. */
    public static final float SWEEP_STEP = 3f;

    public final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint sweepPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Current sweep rotation in degrees, kept within 0 to 360 by onDraw.
     */
    public float sweepAngle;
    /**
     * While true, each frame schedules the next; startScan, stopScan and detaching from the window
     * change it.
     */
    public boolean scanning;

    public RadarScanView(Context context) {
        this(context, null);
    }

    public RadarScanView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RadarScanView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A FrameLayout skips onDraw unless this is cleared, and then no grid would appear.
        setWillNotDraw(false);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        linePaint.setColor(0x99FFFFFF);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // a square as wide as allowed
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // An unlimited height takes the width, so the view becomes the largest square both specs
        // allow.
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? width : MeasureSpec.getSize(heightMeasureSpec);
        int size = Math.min(width, height);
        int spec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
        super.onMeasure(spec, spec);
    }

    public float getRadius() {
        // Half the smaller side less the left padding; both layout and drawing use it.
        return Math.min(getWidth(), getHeight()) / 2f - getPaddingLeft();
    }

    /** Adds a satellite label at its elevation and azimuth (degrees). */
    public void addSatelliteView(TextView view, float elevation, float azimuth) {
        // The tag holds elevation then azimuth; onLayout reads it back, and a child without such a
        // tag sits at the centre.
        view.setTag(new float[]{elevation, azimuth});
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void clearSatellites() {
        removeAllViews();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = getRadius();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            float x = cx;
            float y = cy;
            if (child.getTag() instanceof float[]) {
                float[] position = (float[]) child.getTag();
                // Elevation is clamped to 0..90, so an out-of-range value lands on the edge or the
                // centre.
                float elevation = Math.max(0f, Math.min(90f, position[0]));
                double azimuth = Math.toRadians(position[1]);
                // The horizon (0) maps to the full radius and the zenith (90) to the centre:
                // radius 100, elevation 30 and azimuth 90 give distance 66.7, so the label sits
                // 66.7 px right of the centre.
                float distance = radius * (90f - elevation) / 90f;
                x = cx + (float) (distance * Math.sin(azimuth));
                // Azimuth 0 points up because screen y grows downward; larger angles turn
                // clockwise.
                y = cy - (float) (distance * Math.cos(azimuth));
            }
            // The label is centred on its computed point.
            int l = Math.round(x - w / 2f);
            int t = Math.round(y - h / 2f);
            child.layout(l, t, l + w, t + h);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = getRadius();
        // Nothing is drawn until the view is larger than its padding.
        if (radius <= 0) {
            return;
        }
        // elevation rings every 30 degrees and the four directions
        for (int ring = 1; ring <= 3; ring++) {
            // Rings at a third, two thirds and all of the radius mark elevations 60, 30 and 0.
            canvas.drawCircle(cx, cy, radius * ring / 3f, linePaint);
        }
        canvas.drawLine(cx - radius, cy, cx + radius, cy, linePaint);
        canvas.drawLine(cx, cy - radius, cx, cy + radius, linePaint);
        if (scanning) {
            // The gradient is clear for the first three quarters of a turn and fades in over the
            // last quarter, leaving a trailing glow; the shader is rebuilt each frame from the
            // current centre.
            sweepPaint.setShader(new SweepGradient(cx, cy, new int[]{Color.TRANSPARENT, 0x6633B5E5}, new float[]{0.75f, 1f}));
            canvas.save();
            canvas.rotate(sweepAngle, cx, cy);
            canvas.drawCircle(cx, cy, radius, sweepPaint);
            canvas.restore();
            // At 3 degrees a frame, a full turn takes 120 frames.
            sweepAngle = (sweepAngle + SWEEP_STEP) % 360f;
            // Asks for the next frame; once scanning is false no frame is asked for and the sweep
            // stops.
            postInvalidateOnAnimation();
        }
    }

    public void startScan() {
        // A repeated call while scanning changes nothing.
        if (!scanning) {
            scanning = true;
            invalidate();
        }
    }

    public void stopScan() {
        scanning = false;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Ends the frame loop when the view leaves the window; the sweep starts again only through
        // startScan.
        scanning = false;
        super.onDetachedFromWindow();
    }
}
