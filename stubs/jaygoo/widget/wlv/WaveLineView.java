/*
 * Stand-in for the WaveLineView library (jaygoo.widget.wlv; not served): a plain View that draws one sine line
 * whose height follows the volume while running. t() starts, v() stops (the line goes flat), r() releases.
 */
package jaygoo.widget.wlv;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class WaveLineView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private boolean running;
    private int volume;

    public WaveLineView(Context context) {
        this(context, null);
    }

    public WaveLineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaveLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3f);
        paint.setColor(0xFF2196F3);
    }

    /** Starts the wave. */
    public void t() {
        running = true;
        invalidate();
    }

    /** Stops the wave; the line goes flat. */
    public void v() {
        running = false;
        invalidate();
    }

    /** Releases the view: stops and forgets the volume. */
    public void r() {
        running = false;
        volume = 0;
        invalidate();
    }

    /** The volume, 0..100: how high the wave goes. */
    public void setVolume(int volume) {
        this.volume = Math.max(0, Math.min(100, volume));
        if (running) {
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        if (w <= 0 || h <= 0) {
            return;
        }
        float mid = h / 2f;
        float amplitude = running ? (mid - 2f) * Math.max(0.1f, volume / 100f) : 0f;
        path.reset();
        path.moveTo(0, mid);
        for (int x = 1; x <= w; x += 2) {
            double phase = 4 * Math.PI * x / w;
            path.lineTo(x, (float) (mid + amplitude * Math.sin(phase)));
        }
        canvas.drawPath(path, paint);
    }
}
