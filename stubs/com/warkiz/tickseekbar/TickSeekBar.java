/*
 * Stand-in for the TickSeekBar library (com.warkiz.tickseekbar; not served): a seek bar over
 * android.widget.SeekBar, with setProgress(float) and the library's OnSeekChangeListener.
 */
package com.warkiz.tickseekbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * In this stub the bar extends android.widget.SeekBar, so SeekBar's own methods and listener
 * setter are here too, unlike the TickSeekBar library, whose bar extends View.
 */
public class TickSeekBar extends SeekBar {

    private OnSeekChangeListener listener;

    public TickSeekBar(Context context) {
        super(context);
        bridge();
    }

    public TickSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        bridge();
    }

    public TickSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        bridge();
    }

    private void bridge() {
        super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (listener != null) {
                    listener.onSeeking(new SeekParams(TickSeekBar.this, progress, fromUser));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (listener != null) {
                    listener.onStartTrackingTouch(TickSeekBar.this);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (listener != null) {
                    listener.onStopTrackingTouch(TickSeekBar.this);
                }
            }
        });
    }

    public void setOnSeekChangeListener(OnSeekChangeListener listener) {
        this.listener = listener;
    }

    /** Sets the progress, rounded to the nearest whole step. */
    public void setProgress(float progress) {
        setProgress(Math.round(progress));
    }
}
