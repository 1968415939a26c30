/*
 * Draws a speedometer-style gauge on a Canvas: a light outer arc spanning sweepAngle degrees from
 * startAngle, major and minor ticks, value labels, a green-to-red inner arc, a needle and a
 * three-digit seven-segment readout of velocity. init prepares the paint, the rectangles and the
 * label strings. onMeasure must run before onDraw, because it fills radius, centerX/centerY, both
 * rects and the pointer lengths that every drawing step reads. setVelocity accepts only values
 * within minValue..maxValue and requests a redraw, and calcPoint turns an angle and a distance
 * from the center into screen coordinates.
 */
package me.taldano.bmap.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;

import app.codec.StringDecoder;

import app.util.ThemeManager;

import me.taldano.bmap.R;

public class DashboardView extends View {

    //起始角度
    public int startAngle = 160;
    //总角度
    public int sweepAngle = 220;
    //最小值
    public int minValue = 0;
    //最大值
    public int maxValue = 160;
    //刻度等分数
    public int divisions = 8;
    //每个等分内的小刻度数
    public int subDivisions = 2;
    /**
     * Radius of the outer circle in pixels, set in onMeasure; the labels sit at radius - textGap
     * and the long needle ends 30dp inside it.
     */
    public int radius;
    /**
     * strokeWidth, scaleLength and textGap come from init; the pointer lengths and maxPadding come
     * from onMeasure.
     */
    public int strokeWidth, scaleLength, textGap, longPointer, shortPointer, maxPadding;
    /**
     * Both are set to half the measured width, so the dial's center lies width/2 from the top as
     * well as from the left.
     */
    public float centerX, centerY;
    public Paint paint;
    public RectF outerRect, innerRect;
    public Rect textBounds;
    /**
     * Optional caption drawn above the center; when it is empty, neither the caption nor the
     * per-label re-measuring in onDraw happens.
     */
    public String text = StringDecoder.decode("");
    /**
     * One label per major tick, divisions + 1 entries.
     */
    public String[] scaleTexts;
    public int[] gradientColors;
    /**
     * Starts at minValue, which is declared and assigned above it.
     */
    public int velocity = minValue;

    public DashboardView(Context context) {
        this(context, null);
    }


    public DashboardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public DashboardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    /**
     * Fixes the dp-based sizes and label strings once; changing divisions, minValue or maxValue
     * afterwards does not rebuild scaleTexts.
     */
    public final void init() {
        //圆的边粗
        strokeWidth = dp2px(3);
        //刻度尺长度
        scaleLength = dp2px(8) + strokeWidth;
        //绘制字体矩形与圆间距
        textGap = scaleLength + dp2px(3);
        //初始化画笔
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
        //初始化绘制矩形区域
        outerRect = new RectF();
        innerRect = new RectF();
        //绘制字符的宽高存储矩形
        textBounds = new Rect();
        //配置刻度尺显示的等分类型
        scaleTexts = new String[divisions + 1];
        for (int k = 0; k < scaleTexts.length; k++) {
            // Uses the integer step (maxValue - minValue) / divisions: 160 / 8 = 20 gives "0",
            // "20", ..., "160". A range not divisible by divisions truncates the step.
            scaleTexts[k] = String.valueOf(minValue + (maxValue - minValue) / divisions * k);
        }
        // Three stops for the inner arc's SweepGradient, in the order green, yellow, red.
        gradientColors = new int[]{ContextCompat.getColor(getContext(),R.color.color_green),
                ContextCompat.getColor(getContext(),R.color.color_yellow),
                ContextCompat.getColor(getContext(),R.color.color_red)};
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //最大内边距
        maxPadding = Math.max(Math.max(getPaddingLeft(), getPaddingTop()), Math.max(getPaddingRight(), getPaddingBottom()));
        setPadding(maxPadding, maxPadding, maxPadding, maxPadding);

        //圆的半径:(控件宽度 - 内边距*2 - 圆边宽度*2) / 2
        int widthSize = View.resolveSize(dp2px(260), widthMeasureSpec);
        radius = (widthSize - maxPadding * 2 - strokeWidth * 2 ) / 2;
        //默认控件高度:半径+上下内边距+60dp
        int heightSize = radius + getPaddingTop() + getPaddingBottom() + dp2px(60);
        setMeasuredDimension(widthSize, heightSize);
        //控件中心点
        centerX = centerY = getMeasuredWidth() / 2.0f;
        //绘制仪表盘边圆区域位置
        outerRect.set(getPaddingLeft() + strokeWidth, getPaddingTop() + strokeWidth, getMeasuredWidth() - getPaddingRight() - strokeWidth, getMeasuredWidth() - getPaddingBottom() - strokeWidth);
        //绘制刻度尺字体的宽高矩形
        int textSize = sp2px(16);
        paint.setTextSize(textSize);
        // Measures a sample string at 16sp; only its height is used, to push innerRect inside the
        // labels.
        paint.getTextBounds(StringDecoder.decode(""),0, StringDecoder.decode("").length(), textBounds);
        //绘制里圆的区域位置
        innerRect.set(getPaddingLeft() + textGap + textBounds.height() + dp2px(30),
                getPaddingTop() + textGap + textBounds.height() + dp2px(30),
                getMeasuredWidth() - getPaddingRight() - textGap - textBounds.height() - dp2px(30),
                getMeasuredWidth() - getPaddingBottom() - textGap - textBounds.height() - dp2px(30));
        //长指针长度
        longPointer = radius - dp2px(30);
        //短指针长度
        shortPointer = dp2px(25);
    }


    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //绘制背景颜色
        canvas.drawColor(ContextCompat.getColor(getContext(),R.color.color_dark));
        //绘制仪表盘边圆
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(ContextCompat.getColor(getContext(),R.color.color_light));
        canvas.drawArc(outerRect, startAngle, sweepAngle, false, paint);
        //绘制刻度尺线
        double cosa = Math.cos(Math.toRadians(startAngle - 180));
        double sina = Math.sin(Math.toRadians(startAngle - 180));
        float startX = (float) (maxPadding + strokeWidth + radius * (1 - cosa));
        float startY = (float) (maxPadding + strokeWidth + radius * (1 - sina));
        float stopX = (float) (maxPadding + strokeWidth + radius - (radius - scaleLength) * cosa);
        float stopY = (float) (maxPadding + strokeWidth + radius - (radius - scaleLength) * sina);
        //================绘制第一条线
        //保存画布
        canvas.save();
        canvas.drawLine(startX, startY, stopX, stopY, paint);
        // 220 / 8 = 27.5° between major ticks; the first line plus eight rotations gives nine
        // ticks, ending at 380°, that is 20°.
        float step = 1.0f * sweepAngle / divisions;
        for (int k = 0; k < divisions; k++) {
            canvas.rotate(step, centerX, centerY);
            canvas.drawLine(startX, startY, stopX, stopY, paint);
        }
        //还原画布
        canvas.restore();
        //================绘制小刻度线
        canvas.save();
        // Minor ticks are drawn thinner and two-thirds as long as the major ones.
        paint.setStrokeWidth(strokeWidth / 2.0f);
        stopX = (float) (maxPadding + strokeWidth + radius - (radius - scaleLength * 2 / 3f) * cosa);
        stopY = (float) (maxPadding + strokeWidth + radius - (radius - scaleLength * 2 / 3f) * sina);
        canvas.drawLine(startX, startY, stopX, stopY, paint);
        // 220 / 16 = 13.75°; k runs 1..15 and even k is skipped because a major tick already sits
        // there, which leaves eight minor ticks.
        step = 1.0f * sweepAngle / (divisions * subDivisions);
        for (int k = 1; k < (divisions * subDivisions); k++) {
            canvas.rotate(step, centerX, centerY);
            if (k % subDivisions != 0) {
                canvas.drawLine(startX, startY, stopX, stopY, paint);
            }
        }
        canvas.restore();
        //绘制刻度尺文字
        paint.setTextSize(sp2px(15));
        paint.setStyle(Paint.Style.FILL);
        step = 1.0f * sweepAngle / divisions;
        float x1, y1;
        // Labels sit at radius - textGap on each major angle. 160°, 187.5° and 215° fall in
        // 135..225 and are left-aligned; 325°, 352.5° and 380° (20° after % 360) are
        // right-aligned; 242.5° to 297.5° are centered. Each label therefore extends toward the
        // middle of the dial.
        for (int k = 0; k <= divisions; k++) {
            float angle = startAngle + step * k;
            float[] point = calcPoint(radius - textGap, angle);
            x1 = point[0];
            y1 = point[1];
            if (angle % 360 > 135 && angle % 360 < 225) {
                paint.setTextAlign(Paint.Align.LEFT);
            } else if ((angle % 360 >= 0 && angle % 360 < 45) || (angle % 360 > 315 && angle % 360 <= 360)) {
                paint.setTextAlign(Paint.Align.RIGHT);
            } else {
                paint.setTextAlign(Paint.Align.CENTER);
            }
            if(!TextUtils.isEmpty(text)){
                paint.getTextBounds(text, 0, scaleTexts[k].length(), textBounds);
            }
            // Height left in textBounds by the last measurement; it is re-measured per label only
            // when text is non-empty.
            int yOffset = textBounds.height();

            // Labels 2..6 near the top drop a full text height, and labels 3 and divisions - 3 (5
            // with eight divisions) also shift half a height toward the center. The end labels 0,
            // 1, 7 and 8 drop only half a height.
            if (k > 1 && k < divisions - 1) {
                if (k == 3) {
                    canvas.drawText(scaleTexts[k], x1 + yOffset/2, y1 + yOffset, paint);
                } else if (k == divisions - 3) {
                    canvas.drawText(scaleTexts[k], x1 - yOffset/2, y1 + yOffset, paint);
                } else {
                    canvas.drawText(scaleTexts[k], x1, y1 + yOffset, paint);
                }
            } else {
                canvas.drawText(scaleTexts[k], x1, y1 + yOffset / 2, paint);
            }
        }
        //绘制渐变色圆弧
        paint.setStrokeCap(Paint.Cap.SQUARE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dp2px(10));
        paint.setShader(createGradient());
        canvas.drawArc(innerRect, startAngle + 1, sweepAngle - 2, false, paint);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStyle(Paint.Style.FILL);
        paint.setShader(null);
        //绘制中心上方文字
        if(!TextUtils.isEmpty(text)){
            paint.setTextSize(sp2px(12));
            paint.setTextAlign(Paint.Align.CENTER);
            paint.getTextBounds(text, 0, text.length(), textBounds);
            canvas.drawText(text, centerX, centerY - textBounds.height() * 3, paint);
        }
        //绘制指针
        float currentAngle = startAngle + sweepAngle * (velocity - minValue) / (maxValue - minValue);
        if(ThemeManager.isTheme(10) || ThemeManager.isTheme(9) || ThemeManager.isTheme(8)){
            paint.setColor(Color.WHITE);
        }else{
            paint.setColor(ThemeManager.getPrimaryColor(getContext()));
        }
        // Hub circle of radius/8; the needle stroke is a third of that.
        canvas.drawCircle(centerX, centerY, radius / 8, paint);
        paint.setStrokeWidth(radius / 8 / 3);

        paint.setColor(ContextCompat.getColor(getContext(),R.color.color_light));

        // The long needle runs from the rim side to the center, and the short tail points the
        // opposite way at angle + 180.
        float[] point = calcPoint(longPointer, currentAngle);
        canvas.drawLine(point[0], point[1], centerX, centerY, paint);
        point = calcPoint(shortPointer, currentAngle + 180);
        canvas.drawLine(centerX, centerY, point[0], point[1], paint);
        //绘制指针上数字区域
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(dp2px(3));
        int offsetX = dp2px(22);
        // Digits sit at -22dp, 0 and +22dp from the center. For 135 they are 135 / 100 = 1, (135 -
        // 100) / 10 = 3 and 135 % 100 % 10 = 5. Leading positions get -1, so all their segments
        // show unlit.
        if (velocity >= 100) {
            drawDigit(canvas, velocity / 100, -offsetX);
            drawDigit(canvas, (velocity-100) / 10, 0);
            drawDigit(canvas, velocity % 100 % 10, offsetX);
        }else if(velocity >= 10){
            drawDigit(canvas, -1, -offsetX);
            drawDigit(canvas, velocity / 10, 0);
            drawDigit(canvas, velocity % 10, offsetX);
        } else {
            drawDigit(canvas, -1, -offsetX);
            drawDigit(canvas, -1, 0);
            drawDigit(canvas, velocity, offsetX);
        }
    }

    /**
     * Uses the system display metrics, not this view's resources, and truncates toward zero.
     */
    public final int dp2px(int dp) {
        return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }

    public final int sp2px(int sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,sp, Resources.getSystem().getDisplayMetrics());
    }

    /**
     * 计算以控件中心为圆心、指定半径和角度的点坐标
     */
    public float[] calcPoint(int radius, float angle) {
        // Every branch reduces to (centerX + r·cos angle, centerY + r·sin angle) with y growing
        // downward, so angles past 360 still work. 380 takes the last branch and gives the point
        // at 20°, and the needle tail at currentAngle + 180 lands correctly too. The radius
        // parameter hides the field of the same name.
        double radian = Math.toRadians(angle);
        float x, y;
        if (angle < 90) {
            x = (float) (centerX + radius * Math.cos(radian));
            y = (float) (centerY + radius * Math.sin(radian));
        } else if (angle == 90) {
            x = centerX;
            y = centerY + radius;
        } else if (angle > 90 && angle < 180) {
            x = (float) (centerX - radius * Math.cos(Math.PI * (180 - angle) / 180));
            y = (float) (centerY + radius * Math.sin(Math.PI * (180 - angle) / 180));
        } else if (angle == 180) {
            x = centerX - radius;
            y = centerY;
        } else if (angle > 180 && angle < 270) {
            x = (float) (centerX - radius * Math.cos(Math.PI * (angle - 180) / 180));
            y = (float) (centerY - radius * Math.sin(Math.PI * (angle - 180) / 180));
        } else if (angle == 270) {
            x = centerX;
            y = centerY - radius;
        } else {
            x = (float) (centerX + radius * Math.cos(Math.PI * (360 - angle) / 180));
            y = (float) (centerY - radius * Math.sin(Math.PI * (360 - angle) / 180));
        }
        return new float[]{
                x, y
        };
    }

    /**
     * 以七段数码管样式绘制一位数字,-1 表示不点亮
     */
    public final void drawDigit(Canvas canvas, int velocity, int offset) {
        // sx is the digit's horizontal center and sy its top, 40dp below the dial center.
        float sx = centerX + offset;
        float sy = centerY + dp2px(40);
        // width is half a horizontal segment, height the length of a vertical segment and offset1
        // the gap between segments, so a digit is 4 × 2 + 2 × 10 = 28dp tall.
        int width = dp2px(5);
        int height = dp2px(10);
        int offset1 = dp2px(2);
        // Each of the seven segments (top, upper-left, upper-right, middle, lower-left,
        // lower-right, bottom) is drawn at alpha 25 when the digit does not use it and at 255
        // otherwise. -1 dims all seven, and 1 lights only upper-right and lower-right.
        if (velocity == -1 || velocity == 1 || velocity == 4) {
            paint.setAlpha(25);
        } else {
            paint.setAlpha(255);
        }
        canvas.drawLine(sx - width, sy, sx + width, sy, paint);
        if (velocity == -1 || velocity == 1 || velocity == 2 || velocity == 3 || velocity == 7) {
            paint.setAlpha(25);
        } else {
            paint.setAlpha(255);
        }
        canvas.drawLine(sx - width - offset1, sy + offset1, sx - width - offset1, sy + offset1 + height, paint);
        if (velocity == -1 || velocity == 5 || velocity == 6) {

            paint.setAlpha(25);
        } else {
            paint.setAlpha(255);
        }
        canvas.drawLine(sx + width + offset1, sy + offset1, sx + width + offset1, sy + offset1 + height, paint);
        if (velocity == -1 || velocity == 0 || velocity == 1 || velocity == 7) {
            paint.setAlpha(25);
        } else {
            paint.setAlpha(255);
        }
        canvas.drawLine(sx - width, sy + offset1 * 2 + height, sx + width, sy + offset1 * 2 + height, paint);
        if (velocity == -1 || velocity == 1 || velocity == 3 || velocity == 4 || velocity == 5 || velocity == 7 || velocity == 9) {

            paint.setAlpha(25);
        } else {
            paint.setAlpha(255);
        }
        canvas.drawLine(sx - width - offset1, sy + offset1 * 3 + height, sx - width - offset1, sy + offset1 * 3 + height * 2, paint);
        if (velocity == -1 || velocity == 2) {
            paint.setAlpha(25);
        } else {
            paint.setAlpha(255);
        }
        canvas.drawLine(sx + width + offset1, sy + offset1 * 3 + height, sx + width + offset1, sy + offset1 * 3 + height * 2, paint);
        if (velocity == -1 || velocity == 1 || velocity == 4 || velocity == 7) {
            paint.setAlpha(25);
        } else {
            paint.setAlpha(255);
        }
        canvas.drawLine(sx - width, sy + offset1 * 4 + height * 2, sx + width, sy + offset1 * 4 + height * 2, paint);
    }

    public final SweepGradient createGradient() {
        // Positions are fractions of a full turn from the gradient's 0°: green at 0, yellow at
        // about 0.389 (140°) and red at 220/360 ≈ 0.611, which is the end of the sweep.
        SweepGradient sweepGradient = new SweepGradient(centerX, centerY, gradientColors, new float[]{0f, 0.3888889f, (float)sweepAngle/360f});
        Matrix matrix = new Matrix();
        // Rotating by startAngle - 3 = 157° moves the gradient's start just ahead of the arc's
        // 160° start. Green thus begins at the arc's first end, and red falls at 157 + 220 = 377°,
        // near its last end at 380°.
        matrix.setRotate(startAngle-3, centerX, centerY);

        sweepGradient.setLocalMatrix(matrix);
        return sweepGradient;
    }

    /**
     * 设置当前速度
     */
    public void setVelocity(int velocity) {
        // Calls with the same value skip the redraw; values outside minValue..maxValue are ignored
        // without error.
        if(this.velocity == velocity){
            return;
        }
        if (velocity >= minValue && velocity <= maxValue) {
            this.velocity = velocity;
            // postInvalidate may be called from any thread, unlike invalidate.
            postInvalidate();
        }
    }

    /**
     * 获取当前速度
     */
    public int getVelocity() {
        return velocity;
    }

    public int getMax() {
        return maxValue;
    }

    public int getMin() {
        return minValue;
    }

}
