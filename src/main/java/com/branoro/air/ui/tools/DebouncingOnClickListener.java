/*
 * enabled is static, so one click blocks every subclass instance until the posted runnable runs on
 * the view's next main-loop turn.
 */
package com.branoro.air.ui.tools;

import android.view.View;

/**
 * 防连点的点击监听：一次点击处理完之前（本帧内），其它点击都被忽略
 */
public abstract class DebouncingOnClickListener implements View.OnClickListener {

    static boolean enabled = true;

    private static final Runnable ENABLE_AGAIN = () -> enabled = true;

    @Override
    public final void onClick(View v) {
        if (enabled) {
            enabled = false;
            v.post(ENABLE_AGAIN);
            doClick(v);
        }
    }

    public abstract void doClick(View v);
}
