/*
 * Rebuilds a touch event with coordinates relative to a view's on-screen position; for example,
 * raw x 300 over a view at screen x 100 gives x 200.
 */
package com.branoro.basic.utils;

import android.view.MotionEvent;
import android.view.View;

public class MotionEventUtil {
    public static MotionEvent transformEventToView(View v, MotionEvent event) {
        final int[] location = new int[2];
        v.getLocationOnScreen(location);
        final float x = event.getRawX() - location[0];
        final float y = event.getRawY() - location[1];
        return MotionEvent.obtain(event.getDownTime(), event.getEventTime(), event.getAction(),
                x, y, event.getMetaState());
    }
}
