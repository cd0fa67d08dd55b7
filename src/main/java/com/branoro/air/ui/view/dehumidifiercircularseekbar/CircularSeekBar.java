/*
 * Draws a ring with an arc that sweeps clockwise from a start angle derived from an indoor value,
 * a background bitmap and a rotated marker at the arc's end, and reports the sweep to a listener
 * as progress = angle / 360 × maxProgress. Angles are Canvas degrees, clockwise from 3 o'clock.
 * Touches in the band from 216 through 360 and on to 36 set the sweep directly, while the public
 * seek methods post handler messages that step it toward a target. Both paths share angle,
 * markerAngle, isClockwise and the marker point, and both report through doProgress. Geometry
 * comes from the background bitmap in onMeasure, which reads startAngle only once for the marker's
 * first position.
 */
package com.branoro.air.ui.view.dehumidifiercircularseekbar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.branoro.air.ui.R;

/**
 * Circular seek bar whose progress arc starts at an angle derived from the indoor value.
 */
public class CircularSeekBar extends View {

    /**
     * Sentinel that setAngle ignores; touch degrees are always 0..360, so no real touch produces
     * it.
     */
    private static final int INVALID_PROGRESS_VALUE = -99;
    /**
     * Canvas degree where the arc begins; only setInDoorValue changes it, so it stays 0 (3
     * o'clock) until that is called.
     */
    private int startAngle;
    /**
     * Current sweep in degrees from startAngle, normally 0..360; with the default maxProgress of
     * 100, a sweep of 90 reports 25.
     */
    private int angle = 0;
    private int maxProgress = 100;
    /**
     * Last value handed to the listener.
     */
    private int progress;
    /*
     * 半径, 圆心
     */
    private float outerRadius, innerRadius, cx, cy;
    /**
     * Pixel size of the background bitmap, which sets the view's size and center in onMeasure.
     */
    private int width, height;
    private Context mContext;
    /**
     * Marker bitmaps; IS_PRESSED picks which one drawMarkerAtProgress uses.
     */
    private Bitmap progressMark, progressMarkPressed;
    float inDoorBitmapdx, inDoorBitmapdy;
    /**
     * True from ACTION_DOWN or ACTION_MOVE until ACTION_UP.
     */
    private boolean IS_PRESSED = false;
    /**
     * Bounds of the ring circle for drawArc, refreshed on every measure pass.
     */
    private RectF rect = new RectF();
    private OnSeekChangeListener mListener;
    // circle with the progress color
    private Paint circleColor, circleRing, circleColor2, circleRing2, innerColor;
    /**
     * Center of the marker on the ring, in view pixels; touches, handler steps and the first
     * measure write it, and onDraw reads it.
     */
    private float markPointX, markPointY;
    /**
     * Points on the ring computed in onMeasure from startAngle and indoorvalueangle.
     */
    private float startPointX, startPointX_indoor, startPointY, startPointY_indoor;
    private float left, top, right, bottom;
    /**
     * Top-left corner for the marker bitmap, so its center lands on markPointX/Y.
     */
    private float dx, dy;
    /**
     * Last touch direction in Canvas degrees: 0 is right, 90 down, 270 up.
     */
    float degrees = 0;
    /**
     * Lets onMeasure place the marker at startAngle only once, so later layout passes leave it
     * where touches or animations put it.
     */
    private boolean isFirst = true;
    private Bitmap circularbackground, indoorbitmap;
    /**
     * 逆时针 false 从0-360
     * 
     * 顺时针 true 从360-0
     * 
     */
    private boolean isClockwise = true;
    /**
     * Last settled sweep. setAngle sets it on each accepted touch, and message 2 sets it on
     * arrival. Message 1 steps back to it, and message 0 reads it to pick its end state.
     */
    private int markerAngle;
    /**
     * Target sweep for messages 2 and 3. It is a sweep in degrees, not a progress value, so 180
     * means progress 50.
     */
    int doAngle;
    /**
     * Stroke width of all four ring paints, 22dp converted to pixels.
     */
    private float circleWidth;
    /**
     * Defaults to 35 in both constructors and selects the branches in setClockwise and onMeasure.
     */
    int indoorvalue;
    /**
     * Canvas degree that setInDoorValue derives from indoorvalue; for values 0..100 it lies in
     * 4..360.
     */
    int indoorvalueangle;
    /**
     * Runs the seek animations on the looper of the thread that built the view. Each message does
     * one step and reposts itself until its target is reached.
     */
    private Handler mHandler;
    /**
     * Builds two paint pairs with their colors swapped. circleRing and circleColor draw the ring
     * and arc in clockwise mode, and circleRing2 and circleColor2 draw them in counterclockwise
     * mode. The bitmaps are decoded later, in onMeasure.
     */
    public CircularSeekBar(Context context) {
        super(context);
        circleColor = new Paint();
        circleColor.setColor(Color.parseColor("#85ffffff"));
        circleRing = new Paint();
        circleRing.setColor(Color.parseColor("#ff2fd864"));
        circleColor.setAntiAlias(true);
        circleRing.setAntiAlias(true);
        circleWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 22, getResources().getDisplayMetrics());
        circleColor.setStrokeWidth(circleWidth);
        circleRing.setStrokeWidth(circleWidth);
        circleColor.setStyle(Paint.Style.STROKE);
        circleRing.setStyle(Paint.Style.STROKE);

        circleColor2 = new Paint();
        circleColor2.setColor(Color.parseColor("#ff2fd864"));
        circleRing2 = new Paint();
        circleRing2.setColor(Color.parseColor("#85ffffff"));
        circleRing2.setAntiAlias(true);
        circleRing2.setAntiAlias(true);
        circleColor2.setStrokeWidth(circleWidth);
        circleRing2.setStrokeWidth(circleWidth);
        circleColor2.setStyle(Paint.Style.STROKE);
        circleRing2.setStyle(Paint.Style.STROKE);
        // Only indoorvalue is set here; startAngle and indoorvalueangle stay 0 until
        // setInDoorValue.
        indoorvalue = 35;
        mHandler = new Handler() {
            @Override
            public void dispatchMessage(Message msg) {
                // Messages 0, 1, 2 and 3 come from seekTo0, seekTo1, seekToByAnim and the two
                // seekToByNoAnim overloads. Nothing removes pending messages of another kind, so
                // two animations started back to back both step angle.
                switch (msg.what) {
                case 0:
                    // Clockwise: shrink the sweep by 5 degrees per message, clamped at 0, then
                    // settle. Starting from 12, this gives 7, 2 and 0, and one more message
                    // settles.
                    if (isClockwise) {
                        if (angle != 0) {
                            angle = angle - 5;
                            if (angle < 0)
                                angle = 0;
                            // sin(θ + 90°) = cos θ and −cos(θ + 90°) = sin θ, so this puts the
                            // marker at Canvas angle θ = startAngle + angle on the ring, where the
                            // arc ends.
                            markPointX = (float) (cx + (outerRadius * Math.sin(Math.toRadians(startAngle + angle + 90))));
                            markPointY = (float) (cy - (outerRadius * Math.cos(Math.toRadians(startAngle + angle + 90))));
                            // Every intermediate step reports with isstop false.
                            float progress = (float) angle / (float) 360 * maxProgress;
                            doProgress(Math.round(progress), false);
                            // Reposts after 1 ms; once angle reaches 0, the next message takes the
                            // else branch.
                            mHandler.sendEmptyMessageDelayed(0, 1);
                        } else {
                            // The end state depends on markerAngle, not on the direction just run.
                            // Above 180 it becomes a full 360 sweep in counterclockwise mode;
                            // otherwise it becomes 0 in clockwise mode. Sweeps of 0 and 360 put
                            // the marker on the same point, so markPoint is not updated.
                            if (markerAngle > 180) {
                                angle = 360;
                                isClockwise = false;
                            } else {
                                angle = 0;
                                isClockwise = true;
                            }
                            float progress = (float) angle / (float) 360 * maxProgress;
                            doProgress(Math.round(progress), false);
                            mHandler.removeMessages(0);
                        }
                    } else {
                        // Counterclockwise: grow the sweep by 5 degrees per message up to 360,
                        // which brings the arc's end back around to startAngle.
                        if (angle != 360) {
                            angle = angle + 5;
                            if (angle > 360)
                                angle = 360;
                            markPointX = (float) (cx + (outerRadius * Math.sin(Math.toRadians(startAngle + angle + 90))));
                            markPointY = (float) (cy - (outerRadius * Math.cos(Math.toRadians(startAngle + angle + 90))));
                            float progress = (float) angle / (float) 360 * maxProgress;
                            doProgress(Math.round(progress), false);
                            mHandler.sendEmptyMessageDelayed(0, 1);
                        } else {
                            if (markerAngle > 180) {
                                angle = 360;
                                isClockwise = false;
                            } else {
                                angle = 0;
                                isClockwise = true;
                            }
                            float progress = (float) angle / (float) 360 * maxProgress;
                            doProgress(Math.round(progress), false);
                            mHandler.removeMessages(0);
                        }
                    }

                    // Redraws after every step and after the settling message.
                    invalidate();
                    break;
                case 1:
                    if (isClockwise) {
                        // Steps 1 degree per message toward markerAngle; both direction branches
                        // do the same. Arrival reports with isstop false, unlike message 2.
                        if (angle != markerAngle) {
                            if (markerAngle < angle)
                                angle = angle - 1;
                            else
                                angle = angle + 1;

                            markPointX = (float) (cx + (outerRadius * Math.sin(Math.toRadians(startAngle + angle + 90))));
                            markPointY = (float) (cy - (outerRadius * Math.cos(Math.toRadians(startAngle + angle + 90))));
                            float progress = (float) angle / (float) 360 * maxProgress;
                            doProgress(Math.round(progress), false);
                            mHandler.sendEmptyMessageDelayed(1, 1);
                        } else {
                            float progress = (float) angle / (float) 360 * maxProgress;
                            doProgress(Math.round(progress), false);
                            mHandler.removeMessages(1);
                        }
                    } else {
                        if (angle != markerAngle) {
                            if (markerAngle < angle)
                                angle = angle - 1;
                            else
                                angle = angle + 1;

                            markPointX = (float) (cx + (outerRadius * Math.sin(Math.toRadians(startAngle + angle + 90))));
                            markPointY = (float) (cy - (outerRadius * Math.cos(Math.toRadians(startAngle + angle + 90))));
                            float progress = (float) angle / (float) 360 * maxProgress;
                            doProgress(Math.round(progress), false);
                            mHandler.sendEmptyMessageDelayed(1, 1);
                        } else {
                            float progress = (float) angle / (float) 360 * maxProgress;
                            doProgress(Math.round(progress), false);
                            mHandler.removeMessages(1);
                        }
                    }

                    invalidate();
                    break;
                case 2:
                    if (isClockwise) {
                        // Steps 1 degree toward doAngle. From 10 to 13, it reports 11, 12 and 13
                        // with isstop false, then a fourth message stores 13 in markerAngle and
                        // reports round(13 / 360 × 100) = 4 with isstop true.
                        if (angle != doAngle) {
                            if (doAngle < angle)
                                angle = angle - 1;
                            else
                                angle = angle + 1;
                            markPointX = (float) (cx + (outerRadius * Math.sin(Math.toRadians(startAngle + angle + 90))));
                            markPointY = (float) (cy - (outerRadius * Math.cos(Math.toRadians(startAngle + angle + 90))));
                            float progress = (float) angle / (float) 360 * maxProgress;
                            doProgress(Math.round(progress), false);
                            mHandler.sendEmptyMessageDelayed(2, 1);
                        } else {
                            // Storing the target here is what lets a later seekTo1 step back to
                            // it.
                            markerAngle = angle;
                            float progress = (float) angle / (float) 360 * maxProgress;
                            doProgress(Math.round(progress), true);
                            mHandler.removeMessages(2);
                        }
                    } else {
                        if (angle != doAngle) {
                            if (doAngle < angle)
                                angle = angle - 1;
                            else
                                angle = angle + 1;
                            markPointX = (float) (cx + (outerRadius * Math.sin(Math.toRadians(startAngle + angle + 90))));
                            markPointY = (float) (cy - (outerRadius * Math.cos(Math.toRadians(startAngle + angle + 90))));
                            float progress = (float) angle / (float) 360 * maxProgress;
                            doProgress(Math.round(progress), false);
                            mHandler.sendEmptyMessageDelayed(2, 1);
                        } else {
                            markerAngle = angle;
                            float progress = (float) angle / (float) 360 * maxProgress;
                            doProgress(Math.round(progress), true);
                            mHandler.removeMessages(2);
                        }
                    }

                    invalidate();
                    break;
                case 3:
                    if (isClockwise) {
                        // Jumps straight to doAngle in one message and leaves markerAngle
                        // unchanged, so a seekTo1 afterwards steps back to the previous settled
                        // sweep.
                        angle = doAngle;
                        markPointX = (float) (cx + (outerRadius * Math.sin(Math.toRadians(startAngle + angle + 90))));
                        markPointY = (float) (cy - (outerRadius * Math.cos(Math.toRadians(startAngle + angle + 90))));
                        float progress = (float) angle / (float) 360 * maxProgress;
                        doProgress(Math.round(progress), false);
                        invalidate();
                    } else {
                        angle = doAngle;
                        markPointX = (float) (cx + (outerRadius * Math.sin(Math.toRadians(startAngle + angle + 90))));
                        markPointY = (float) (cy - (outerRadius * Math.cos(Math.toRadians(startAngle + angle + 90))));
                        float progress = (float) angle / (float) 360 * maxProgress;
                        doProgress(Math.round(progress), false);
                        invalidate();
                    }
                    break;

                default:
                    break;
                }
            };
        };
        mContext = context;
    }

    /**
     * Same setup and message handling as the one-argument constructor. attrs only reach the
     * superclass, so layout attributes change no paint, indoor value or handler behavior, and an
     * edit to either handler has to be made in both.
     */
    public CircularSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        circleColor = new Paint();
        circleColor.setColor(Color.parseColor("#85ffffff"));
        circleRing = new Paint();
        circleRing.setColor(Color.parseColor("#ff2fd864"));
        circleColor.setAntiAlias(true);
        circleRing.setAntiAlias(true);
        circleWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 22, getResources().getDisplayMetrics());
        circleColor.setStrokeWidth(circleWidth);
        circleRing.setStrokeWidth(circleWidth);
        circleColor.setStyle(Paint.Style.STROKE);
        circleRing.setStyle(Paint.Style.STROKE);

        circleColor2 = new Paint();
        circleColor2.setColor(Color.parseColor("#ff2fd864"));
        circleRing2 = new Paint();
        circleRing2.setColor(Color.parseColor("#85ffffff"));
        circleRing2.setAntiAlias(true);
        circleRing2.setAntiAlias(true);
        circleColor2.setStrokeWidth(circleWidth);
        circleRing2.setStrokeWidth(circleWidth);
        circleColor2.setStyle(Paint.Style.STROKE);
        circleRing2.setStyle(Paint.Style.STROKE);
        indoorvalue = 35;
        // Message for message the same as the handler in the one-argument constructor, including
        // the 5-degree steps for message 0 and the isstop true report only when message 2 arrives.
        mHandler = new Handler() {
            @Override
            public void dispatchMessage(Message msg) {
                switch (msg.what) {
                case 0:
                    if (isClockwise) {
                        if (angle != 0) {
                            angle = angle - 5;
                            if (angle < 0)
                                angle = 0;
                            markPointX = (float) (cx + (outerRadius * Math.sin(Math.toRadians(startAngle + angle + 90))));
                            markPointY = (float) (cy - (outerRadius * Math.cos(Math.toRadians(startAngle + angle + 90))));
                            float progress = (float) angle / (float) 360 * maxProgress;
                            doProgress(Math.round(progress), false);
                            mHandler.sendEmptyMessageDelayed(0, 1);
                        } else {
                            if (markerAngle > 180) {
                                angle = 360;
                                isClockwise = false;
                            } else {
                                angle = 0;
                                isClockwise = true;
                            }
                            float progress = (float) angle / (float) 360 * maxProgress;
                            doProgress(Math.round(progress), false);
                            mHandler.removeMessages(0);
                        }
                    } else {
                        if (angle != 360) {
                            angle = angle + 5;
                            if (angle > 360)
                                angle = 360;
                            markPointX = (float) (cx + (outerRadius * Math.sin(Math.toRadians(startAngle + angle + 90))));
                            markPointY = (float) (cy - (outerRadius * Math.cos(Math.toRadians(startAngle + angle + 90))));
                            float progress = (float) angle / (float) 360 * maxProgress;
                            doProgress(Math.round(progress), false);
                            mHandler.sendEmptyMessageDelayed(0, 1);
                        } else {
                            if (markerAngle > 180) {
                                angle = 360;
                                isClockwise = false;
                            } else {
                                angle = 0;
                                isClockwise = true;
                            }
                            float progress = (float) angle / (float) 360 * maxProgress;
                            doProgress(Math.round(progress), false);
                            mHandler.removeMessages(0);
                        }
                    }

                    invalidate();
                    break;
                case 1:
                    if (isClockwise) {
                        if (angle != markerAngle) {
                            if (markerAngle < angle)
                                angle = angle - 1;
                            else
                                angle = angle + 1;

                            markPointX = (float) (cx + (outerRadius * Math.sin(Math.toRadians(startAngle + angle + 90))));
                            markPointY = (float) (cy - (outerRadius * Math.cos(Math.toRadians(startAngle + angle + 90))));
                            float progress = (float) angle / (float) 360 * maxProgress;
                            doProgress(Math.round(progress), false);
                            mHandler.sendEmptyMessageDelayed(1, 1);
                        } else {
                            float progress = (float) angle / (float) 360 * maxProgress;
                            doProgress(Math.round(progress), false);
                            mHandler.removeMessages(1);
                        }
                    } else {

                        if (angle != markerAngle) {
                            if (markerAngle < angle)
                                angle = angle - 1;
                            else
                                angle = angle + 1;

                            markPointX = (float) (cx + (outerRadius * Math.sin(Math.toRadians(startAngle + angle + 90))));
                            markPointY = (float) (cy - (outerRadius * Math.cos(Math.toRadians(startAngle + angle + 90))));
                            float progress = (float) angle / (float) 360 * maxProgress;
                            doProgress(Math.round(progress), false);
                            mHandler.sendEmptyMessageDelayed(1, 1);
                        } else {
                            float progress = (float) angle / (float) 360 * maxProgress;
                            doProgress(Math.round(progress), false);
                            mHandler.removeMessages(1);
                        }
                    }

                    invalidate();
                    break;
                case 2:
                    if (isClockwise) {
                        if (angle != doAngle) {
                            if (doAngle < angle)
                                angle = angle - 1;
                            else
                                angle = angle + 1;
                            markPointX = (float) (cx + (outerRadius * Math.sin(Math.toRadians(startAngle + angle + 90))));
                            markPointY = (float) (cy - (outerRadius * Math.cos(Math.toRadians(startAngle + angle + 90))));
                            float progress = (float) angle / (float) 360 * maxProgress;
                            doProgress(Math.round(progress), false);
                            mHandler.sendEmptyMessageDelayed(2, 1);
                        } else {
                            markerAngle = angle;
                            float progress = (float) angle / (float) 360 * maxProgress;
                            doProgress(Math.round(progress), true);
                            mHandler.removeMessages(2);
                        }
                    } else {
                        if (angle != doAngle) {
                            if (doAngle < angle)
                                angle = angle - 1;
                            else
                                angle = angle + 1;
                            markPointX = (float) (cx + (outerRadius * Math.sin(Math.toRadians(startAngle + angle + 90))));
                            markPointY = (float) (cy - (outerRadius * Math.cos(Math.toRadians(startAngle + angle + 90))));
                            float progress = (float) angle / (float) 360 * maxProgress;
                            doProgress(Math.round(progress), false);
                            mHandler.sendEmptyMessageDelayed(2, 1);
                        } else {
                            markerAngle = angle;
                            float progress = (float) angle / (float) 360 * maxProgress;
                            doProgress(Math.round(progress), true);
                            mHandler.removeMessages(2);
                        }
                    }

                    invalidate();
                    break;
                case 3:
                    if (isClockwise) {
                        angle = doAngle;
                        markPointX = (float) (cx + (outerRadius * Math.sin(Math.toRadians(startAngle + angle + 90))));
                        markPointY = (float) (cy - (outerRadius * Math.cos(Math.toRadians(startAngle + angle + 90))));
                        float progress = (float) angle / (float) 360 * maxProgress;
                        doProgress(Math.round(progress), false);
                        invalidate();
                    } else {
                        angle = doAngle;
                        markPointX = (float) (cx + (outerRadius * Math.sin(Math.toRadians(startAngle + angle + 90))));
                        markPointY = (float) (cy - (outerRadius * Math.cos(Math.toRadians(startAngle + angle + 90))));
                        float progress = (float) angle / (float) 360 * maxProgress;
                        doProgress(Math.round(progress), false);
                        invalidate();
                    }
                    break;

                default:
                    break;
                }
            };
        };
        mContext = context;
    }

    /**
     * Only stores the value; it neither moves the marker nor redraws.
     */
    private void setStartAngle(int startAngle) {
        this.startAngle = startAngle;
    }

    /**
     * Neither redraws nor moves the marker. onMeasure reads the result, and it positions the
     * marker from it only on the first measure.
     */
    public void setInDoorValue(int value) {
        indoorvalue = value;
        int fvalue = 18;
        // Computes value × 3.6 + 90, wrapped once past 360. Value 35 gives 216, 50 gives 270
        // (top), 75 gives 360 (3 o'clock) and 80 gives 378, which wraps to 18.
        indoorvalueangle = Math.round((float) value * (float) fvalue / (float) 5 + 90);
        if (indoorvalueangle > 360) {
            indoorvalueangle = indoorvalueangle - 360;
        }
        this.setStartAngle(indoorvalueangle);

    }

    /**
     * progress滚动监听器
     */

    public interface OnSeekChangeListener {
        /**
         * newProgress is the rounded sweep as a share of maxProgress. isstop is true only on
         * ACTION_UP after an accepted touch and when message 2 reaches its target.
         */
        public void onProgressChange(CircularSeekBar view, int newProgress, boolean isstop);
    }

    /**
     * doProgress calls whatever is stored here on every report, so a listener has to be set before
     * the first touch or seek.
     */
    public void setSeekBarChangeListener(OnSeekChangeListener mListener) {
        this.mListener = mListener;
    }

    /**
     * Runs the sweep back to the start point, 5 degrees per message, in the current direction
     * (message 0).
     */
    public void seekTo0() {
        mHandler.sendEmptyMessage(0);
    }

    /**
     * Runs the sweep toward markerAngle, 1 degree per message (message 1).
     */
    public void seekTo1() {
        mHandler.sendEmptyMessage(1);

    }

    /**
     * value is a target sweep from startAngle. Above 180 the counterclockwise paints are used, so
     * with 270 the 90 degrees from the marker on to the start show in the color the swept arc has
     * in clockwise mode.
     */
    public void seekToByAnim(int value) {
        doAngle = value;
        if (doAngle > 180)
            isClockwise = false;
        else
            isClockwise = true;
        mHandler.sendEmptyMessage(2);
    }

    /**
     * Same direction rule as seekToByAnim, but it jumps in a single message 3 and reports isstop
     * false.
     */
    public void seekToByNoAnim(int value) {
        doAngle = value;
        if (doAngle > 180)
            isClockwise = false;
        else
            isClockwise = true;
        mHandler.sendEmptyMessage(3);

    }

    /**
     * Lets the caller choose the paint pair instead of deriving it from value.
     */
    public void seekToByNoAnim(int value, boolean clockwise) {
        doAngle = value;
        isClockwise = clockwise;
        mHandler.sendEmptyMessage(3);

    }

    /**
     * Switches the paint pair and the branch the handler takes; no redraw is requested.
     */
    public void setClockwise(boolean value) {
        isClockwise = value;
    }

    /**
     * Touches that pass onTouchEvent lie in the band from 216 through 270 and 0 to 36. A touch
     * past startAngle toward 36 counts as clockwise, and one between 216 and startAngle counts as
     * counterclockwise. Below indoor 35 the start lies before the band, so every accepted touch is
     * clockwise; above 85 it lies after the band, so every accepted touch is counterclockwise.
     */
    public void setClockwise(float degree) {
        if (indoorvalue < 35) {
            if (degree >= 216 || degree < 90)
                isClockwise = true;
            else
                isClockwise = false;
        } else if (indoorvalue > 85) {
            if (degree > 36 && degree < 90)
                isClockwise = true;
            else
                isClockwise = false;
        } else if (indoorvalue <= 50) {
            // Indoor 35..50 puts startAngle in 216..270. Indoor 40 gives 234: a touch at 225 is
            // counterclockwise, while touches at 300 and 20 are clockwise.
            if (degree >= startAngle || degree < 90)
                isClockwise = true;
            else
                isClockwise = false;
        } else if (indoorvalue <= 75) {
            // Indoor 51..75 puts startAngle in 274..360. Indoor 60 gives 306: a touch at 300 is
            // counterclockwise, while touches at 320 and 10 are clockwise.
            if (degree <= startAngle && degree > 180)
                isClockwise = false;
            else
                isClockwise = true;
        } else {
            int liftedDegree;
            // The start has wrapped into 0..36, so degrees just past 0 are lifted by 360 and
            // compared with 360 + startAngle. Indoor 80 gives startAngle 18 and liftedStartAngle 378. A
            // touch at 30 becomes 390 and is clockwise; a touch at 300 stays below 378 and is
            // counterclockwise.
            if (degree > 0 && degree < 90)
                liftedDegree = (int) degree + 360;
            else
                liftedDegree = (int) degree;
            int liftedStartAngle = 360 + startAngle;
            if (liftedDegree >= liftedStartAngle)
                isClockwise = true;
            else
                isClockwise = false;
        }
    }

    /**
     * When false, onTouchEvent consumes every event without changing any state; seek calls and
     * their messages still run.
     */
    boolean isPowerOn = true;

    public void setPowerOnOrOff(boolean on) {
        isPowerOn = on;
    }

    /**
     * Decodes all four bitmaps again on each call, and onMeasure calls it on every measure pass.
     */
    private void initDrawable() {
        progressMark = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.home_regulation_bar2);
        progressMarkPressed = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.home_regulation_bar2);
        circularbackground = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.home_regulation_bar);
        indoorbitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ac_circular_mark_start);
    }

    /**
     * The ring is inset 25dp from half the bitmap's smaller side, and touches closer than a
     * further 25dp to the center are ignored. For a 600 × 640 bitmap at density 1 this gives cx
     * 300, cy 320, outerRadius 275 and innerRadius 250.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            initDrawable();
        } catch (Error e) {
        }catch (Exception e){
        }
        width = circularbackground.getWidth();
        height = circularbackground.getHeight();
        int min = Math.min(width, height);
        // Integer division happens before the float conversion, so an odd width puts cx half a
        // pixel left of the true middle.
        cx = width / 2;
        cy = height / 2;
        outerRadius = min / 2;
        float delta = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, getResources().getDisplayMetrics());
        outerRadius = outerRadius - delta;
        innerRadius = outerRadius - delta;
        left = cx - outerRadius;
        right = cx + outerRadius;
        top = cy - outerRadius;
        bottom = cy + outerRadius;
        rect.set(left, top, right, bottom);
        //set indoortemp drawable draw rect
        Log.i("JUNE","indoorvalue="+indoorvalue);
        if (indoorvalue < 25) {
            startPointX_indoor = (float) (cx - (outerRadius * Math.sin(Math.toRadians(indoorvalueangle - 90))));
            startPointY_indoor = (float) (cy + (outerRadius * Math.cos(Math.toRadians(indoorvalueangle - 90))));
            startPointX = (float) (cx - (outerRadius * Math.cos(Math.toRadians(startAngle - 90))));
            startPointY = (float) (cy - (outerRadius * Math.sin(Math.toRadians(startAngle - 90))));
        } else if (indoorvalue == 25) {
            startPointX_indoor = cx-outerRadius;
            startPointY_indoor = cy;
            startPointX = (float) (cx - (outerRadius * Math.cos(Math.toRadians(startAngle - 90))));
            startPointY = (float) (cy - (outerRadius * Math.sin(Math.toRadians(startAngle - 90))));
        } else if (indoorvalue < 35) {
            startPointX_indoor = (float) (cx - (outerRadius * Math.sin(Math.toRadians(indoorvalueangle - 90))));
            startPointY_indoor = (float) (cy + (outerRadius * Math.cos(Math.toRadians(indoorvalueangle - 90))));
            startPointX = (float) (cx - (outerRadius * Math.cos(Math.toRadians(startAngle - 90))));
            startPointY = (float) (cy - (outerRadius * Math.sin(Math.toRadians(startAngle - 90))));
        } else if (indoorvalue < 50) {
            startPointX = (float) (cx - (outerRadius * Math.cos(Math.toRadians(startAngle - 180))));
            startPointY = (float) (cy - (outerRadius * Math.sin(Math.toRadians(startAngle - 180))));
            startPointX_indoor = startPointX;
            startPointY_indoor = startPointY;
        } else if (indoorvalue == 50) {
            startPointX = cx;
            startPointY =cy-outerRadius;
            startPointX_indoor = startPointX;
            startPointY_indoor =startPointY;
        } else if (indoorvalue < 75) {
            startPointX = (float) (cx + (outerRadius * Math.sin(Math.toRadians(startAngle - 270))));
            startPointY = (float) (cy - (outerRadius * Math.cos(Math.toRadians(startAngle - 270))));
            startPointX_indoor = startPointX;
            startPointY_indoor = startPointY;
        } else if (indoorvalue == 75) {
            startPointX = cx +outerRadius;
            startPointY =cy;
            startPointX_indoor = startPointX;
            startPointY_indoor = startPointY;
        } else if (indoorvalue <= 85) {
            startPointX = (float) (cx + (outerRadius * Math.cos(Math.toRadians(startAngle))));
            startPointY = (float) (cy + (outerRadius * Math.sin(Math.toRadians(startAngle))));
            startPointX_indoor = startPointX;
            startPointY_indoor = startPointY;
        } else if (indoorvalue < 100) {
            startPointX_indoor = (float) (cx + (outerRadius * Math.cos(Math.toRadians(indoorvalueangle))));
            startPointY_indoor = (float) (cy + (outerRadius * Math.sin(Math.toRadians(indoorvalueangle))));
            startPointX = (float) (cx + (outerRadius * Math.cos(Math.toRadians(startAngle))));
            startPointY = (float) (cy + (outerRadius * Math.sin(Math.toRadians(startAngle))));
        } else if (indoorvalue == 100) {
            startPointX_indoor = cy + outerRadius;
            startPointX = (float) (cx + (outerRadius * Math.cos(Math.toRadians(startAngle))));
            startPointY = (float) (cy + (outerRadius * Math.sin(Math.toRadians(startAngle))));
        }
        // The marker starts at startAngle with a zero sweep only here, on the first measure, so
        // startAngle must already be set by then.
        if (isFirst) {
            isFirst = false;
            markPointX = (float) (cx + (outerRadius * Math.sin(Math.toRadians(startAngle + 90))));
            markPointY = (float) (cy - (outerRadius * Math.cos(Math.toRadians(startAngle + 90))));
        }
        // Both specs use width, so the view is square at the bitmap's width whatever the parent
        // asks for.
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Only logs; all geometry is computed in onMeasure.
        Log.d("tag", "onSizeChanged" + "--------");
    }

    /**
     * Drawing order matters: the ring first, the arc over it, then the background bitmap, then the
     * marker on top. With angle 0, both modes draw only the plain circleRing ring.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // draw the ring and the progress arc
        if (isClockwise) {
            if (angle == 0)
                canvas.drawCircle(cx, cy, outerRadius, circleRing);
            else {
                // drawArc always sweeps clockwise from startAngle by angle; the direction flag
                // only changes which paints are used.
                canvas.drawCircle(cx, cy, outerRadius, circleRing);
                // draw progress
                canvas.drawArc(rect, startAngle, angle, false, circleColor);
            }
        } else {
            if (angle == 0)
                canvas.drawCircle(cx, cy, outerRadius, circleRing);
            else {
                // The counterclockwise paints carry the two colors the other way round, so the
                // stretch from the marker on to the start shows in circleColor's color. This holds
                // while colors come only from the constructors and the two power color setters.
                canvas.drawCircle(cx, cy, outerRadius, circleRing2);
                canvas.drawArc(rect, startAngle, angle, false, circleColor2);
            }
        }

        // draw the background image
        float deltah = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        // Drawn 10dp down, after the ring, so it is painted over it.
        canvas.drawBitmap(circularbackground, 0, deltah, null);
        // draw marker at the progress
        dx = getXFromAngle();
        dy = getYFromAngle();
        drawMarkerAtProgress(canvas);
        // position of the indoor bitmap at the indoor value
        inDoorBitmapdx = getXOfInDoorBitmap();
        inDoorBitmapdy = getYOfInDoorBitmap();
    }

    /**
     * preRotate turns the bitmap about its own center before the translation places it. The turn
     * is the Canvas angle plus 90, so whatever points up in the bitmap ends up pointing outward
     * along the marker's radius; at θ = 0 the 90° turn points it toward 3 o'clock.
     */
    private void drawMarkerAtProgress(Canvas canvas) {
        // translate to the correct position and draw
        Matrix matrix = new Matrix();
        matrix.setTranslate(dx, dy);
        matrix.preRotate(startAngle + angle + 90, progressMarkPressed.getWidth() / 2.0F, progressMarkPressed.getHeight() / 2.0F);
        if (IS_PRESSED)
            canvas.drawBitmap(progressMarkPressed, matrix, null);
        else
            canvas.drawBitmap(progressMark, matrix, null);
    }

    /**
     * Shifting the centers of the icons (progressMark, progressMarkPressed) to the middle
     * of it's bounds. With this, the angle apex is exactly in the center of the icons.
     */
    private float getXFromAngle() {
        // maxWidth / 2 is integer division, so an odd width of 41 gives an offset of 20.
        int maxWidth = Math.max(progressMark.getWidth(), progressMarkPressed.getWidth());
        return markPointX - (maxWidth / 2);
    }

    /**
     * Shifting the centers of the icons (progressMark, progressMarkPressed) to the middle
     * of it's bounds. With this, the angle apex is exactly in the center of the icons.
     */
    private float getYFromAngle() {
        int maxHeight = Math.max(progressMark.getHeight(), progressMarkPressed.getHeight());
        return markPointY - (maxHeight / 2);
    }

    /**
     * Centers the indoor bitmap on startPointX_indoor.
     */
    private float getXOfInDoorBitmap() {
        return startPointX_indoor - indoorbitmap.getWidth() / 2;
    }

    private float getYOfInDoorBitmap() {
        return startPointY_indoor - indoorbitmap.getHeight() / 2;
    }

    /**
     * Set angle
     * 
     */
    private void setAngle(int newProgress, boolean isstop) {
        // lastAcceptedDegrees is set to this sentinel on each ACTION_DOWN, so an ACTION_UP with no accepted
        // touch since rounds to -99 and is dropped here.
        if (newProgress == INVALID_PROGRESS_VALUE)
            return;
        // Turns a touch degree into the sweep from startAngle, (degree − startAngle) mod 360. With
        // startAngle 216, a touch at 270 gives 54 and progress round(15.0) = 15. A touch at 30
        // gives 360 − 186 = 174 and progress 48.
        if (newProgress >= startAngle)
            angle = newProgress - startAngle;
        else
            angle = 360 - (startAngle - newProgress);
        // Every accepted touch, including the replay on ACTION_UP, becomes the new target for
        // seekTo1.
        markerAngle = angle;
        float progress = (float) angle / (float) 360 * maxProgress;
        doProgress(Math.round(progress), isstop);
    }

    /**
     * Single exit for all progress reports; it stores the value and calls the listener directly on
     * the calling thread.
     */
    private void doProgress(int progress, boolean isstop) {
        this.progress = progress;
        mListener.onProgressChange(this, this.progress, isstop);
    }

    /**
     * Changes only the clockwise-mode ring paint; counterclockwise mode keeps circleRing2.
     */
    public void setRingBackgroundColor(int color) {
        circleRing.setColor(color);
    }

    /**
     * Keeps the swap between the two paint pairs. Neither power color setter calls invalidate, so
     * the change shows on the next draw.
     */
    public void setPowerOffColor() {
        circleColor.setColor(Color.parseColor("#85ffffff"));
        circleRing.setColor(Color.parseColor("#ffb2b2b2"));
        circleColor2.setColor(Color.parseColor("#ffb2b2b2"));
        circleRing2.setColor(Color.parseColor("#85ffffff"));

    }

    public void setPowerOpenColor() {
        circleColor.setColor(Color.parseColor("#85ffffff"));
        circleRing.setColor(Color.parseColor("#ff2fd864"));
        circleColor2.setColor(Color.parseColor("#ff2fd864"));
        circleRing2.setColor(Color.parseColor("#85ffffff"));

    }

    /**
     * Changes only the clockwise-mode arc paint.
     */
    public void setProgressColor(int color) {
        circleColor.setColor(color);
    }

    /**
     * True only while ACTION_UP is handled; it is passed to setAngle as isstop.
     */
    private boolean up = false;
    /**
     * Last accepted touch degree of the current touch, replayed on ACTION_UP.
     */
    private float lastAcceptedDegrees = INVALID_PROGRESS_VALUE;

    /**
     * Always returns true, so the view keeps receiving the rest of the gesture even when a touch
     * is ignored. DOWN and MOVE do the same work, except that DOWN clears lastAcceptedDegrees
     * first.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        // Power off swallows the event before any state changes.
        if (!isPowerOn)
            return true;
        switch (event.getAction()) {

        case MotionEvent.ACTION_MOVE: {
            up = false;
            IS_PRESSED = true;
            // distance between user touch and circle center
            float distance = (float) Math.sqrt(Math.pow(x - cx, 2) + Math.pow(y - cy, 2));
            // Touches inside innerRadius leave all state unchanged, including lastAcceptedDegrees.
            if (distance < innerRadius)
                return true;
          
            // atan2 gives a counterclockwise math angle with y up; the fold below turns it into
            // Canvas degrees. A touch 100 px right of and 100 px above the center gives 45, then
            // 315. One 100 px right and 100 px below gives −45, then 45.
            degrees = (float) Math.toDegrees(Math.atan2(cy - y, x - cx));
            if (degrees < 0)
                degrees = Math.abs(degrees);
            else if (degrees > 0)
                degrees = 360 - degrees;
            // Rejects 36 < degrees < 216, the lower part of the ring, so the 45 from the example
            // is dropped. A rejected MOVE keeps the previous lastAcceptedDegrees for ACTION_UP.
            if ((degrees < 90 && degrees > 36) || (degrees < 216 && degrees >= 90)) {
                return true;
            }
            lastAcceptedDegrees=degrees;
            // Picks the paint pair for the next draw from where the touch falls relative to
            // startAngle.
            setClockwise(degrees);

            // atan2(x − cx, cy − y) is the bearing clockwise from 12 o'clock; subtracting π/2
            // turns it into the Canvas angle. The marker goes on the ring in the exact touch
            // direction, while setAngle gets the rounded degree.
            markPointX = (float) (cx + outerRadius * Math.cos(Math.atan2(x - cx, cy - y) - Math.PI / 2));
            markPointY = (float) (cy + outerRadius * Math.sin(Math.atan2(x - cx, cy - y) - Math.PI / 2));
            // up is false here, so every DOWN and MOVE reports isstop false.
            setAngle(Math.round(degrees), up);
            invalidate();

            break;
        }
        case MotionEvent.ACTION_DOWN: {
            up = false;
            IS_PRESSED = true;
            // Cleared before the checks below, so after a rejected DOWN, ACTION_UP has nothing to
            // report.
            lastAcceptedDegrees = INVALID_PROGRESS_VALUE;
            // distance between user touch and circle center
            float distance = (float) Math.sqrt(Math.pow(x - cx, 2) + Math.pow(y - cy, 2));

            if (distance < innerRadius)
                return true;
          
            // Same conversion and band filter as in ACTION_MOVE.
            degrees = (float) Math.toDegrees(Math.atan2(cy - y, x - cx));
            if (degrees < 0)
                degrees = Math.abs(degrees);
            else if (degrees > 0)
                degrees = 360 - degrees;
            if ((degrees < 90 && degrees > 36) || (degrees < 216 && degrees >= 90)) {
                return true;
            }

            lastAcceptedDegrees=degrees;
            setClockwise(degrees);

            markPointX = (float) (cx + outerRadius * Math.cos(Math.atan2(x - cx, cy - y) - Math.PI / 2));
            markPointY = (float) (cy + outerRadius * Math.sin(Math.atan2(x - cx, cy - y) - Math.PI / 2));

            setAngle(Math.round(degrees), up);

            invalidate();

            break;
        }
        case MotionEvent.ACTION_UP:
            up = true;
            // Switches the redraw back to progressMark.
            IS_PRESSED = false;
            // Re-reports this touch's last accepted degree, with isstop true. A touch with none
            // reports nothing.
            setAngle(Math.round(lastAcceptedDegrees), up);
            invalidate();
            break;
        }
        return true;
    }
}
