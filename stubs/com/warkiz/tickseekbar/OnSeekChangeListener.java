/*
 * Stand-in for the TickSeekBar library (com.warkiz.tickseekbar; not served): the listener of a TickSeekBar.
 */
package com.warkiz.tickseekbar;

public interface OnSeekChangeListener {

    /** The progress changed (by the user or by setProgress). */
    void onSeeking(SeekParams seekParams);

    /** The user put a finger on the bar. */
    void onStartTrackingTouch(TickSeekBar seekBar);

    /** The user lifted the finger. */
    void onStopTrackingTouch(TickSeekBar seekBar);
}
