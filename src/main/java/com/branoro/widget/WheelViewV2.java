/*
 * Gives the wheel its V2 look by filling in resources that are still unset: a V2 center drawable,
 * top and bottom gradient shadows, and the V2 background. The shadow colors depend on
 * DrakModeHelper.getLocalDrakModeSwitch. Because of the null checks, each shadow is built only
 * once per instance, so a later change of that switch does not recolor shadows that already exist.
 */
package com.branoro.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import com.branoro.air.ui.R;
import com.branoro.air.ui.tools.DrakModeHelper;

/**
 * V2版本
 */
public class WheelViewV2 extends WheelView {
    // Shadow colors
    protected static int SHADOWS_COLORS[] = new int[]{0xcc1f1f20, 0x00000000, 0x00000000};
    /**
     * Same three-stop layout as SHADOWS_COLORS; only the first stop differs. Both arrays are
     * static, so every instance shares them.
     */
    protected static int SHADOWS_DRAK_MODE_COLORS[] = new int[]{0xff2c2c2c, 0x00000000, 0x00000000};

    public WheelViewV2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public WheelViewV2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WheelViewV2(Context context) {
        super(context);
    }

    /**
     * V2版本的中间图片、上下阴影（区分深色模式）和背景
     */
    @Override
    protected void initResourcesIfNecessary() {
        // Only fills fields that are still null, so a drawable set earlier is kept.
        if (centerDrawable == null) {
            centerDrawable = getContext().getResources().getDrawable(R.drawable.wheel_val_v2);
        }

        if (topShadow == null) {
            if (DrakModeHelper.getLocalDrakModeSwitch(getContext())) {
                topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, SHADOWS_DRAK_MODE_COLORS);
            } else {
                topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, SHADOWS_COLORS);
            }
        }

        if (bottomShadow == null) {
            if (DrakModeHelper.getLocalDrakModeSwitch(getContext())) {
                // BOTTOM_TOP puts the first color stop at the bottom edge, mirroring the top
                // shadow.
                bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, SHADOWS_DRAK_MODE_COLORS);
            } else {
                bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, SHADOWS_COLORS);
            }
        }

        // Unlike the drawables, the background is reset on every call.
        setBackgroundResource(R.drawable.wheel_bg_v2);
    }
}
