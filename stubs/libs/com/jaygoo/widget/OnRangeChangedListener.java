/*
 * Stand-in for the RangeSeekBar library (com.jaygoo.widget), which the registry does not serve.
 * Only the members the app calls. See README "Stand-ins".
 */
package com.jaygoo.widget;

/**
 * Told when the thumbs of a RangeSeekBar move (by code or by the user) and when the user starts
 * and stops dragging one.
 */
public interface OnRangeChangedListener {

    void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser);

    void onStartTrackingTouch(RangeSeekBar view, boolean isLeft);

    void onStopTrackingTouch(RangeSeekBar view, boolean isLeft);
}
