/*
 * A check box that never flips itself when tapped: toggle does nothing, so the screen's click
 * handler decides the state and shows it with setChecked. setChecked detaches the stored listener
 * around the change, so these updates fire no callback.
 */
package com.branoro.air.ui.tools;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

/**
 * 开关样式的勾选框：点击不自己切换，由界面在 onClick 中用 setChecked 设置状态（不通知监听）
 */
public class QCheckBox extends AppCompatCheckBox {

    /**
     * Kept so that setChecked can reattach the same listener after silencing it.
     */
    private OnCheckedChangeListener mListener;

    public QCheckBox(Context context) {
        super(context);
    }

    public QCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mListener = listener;
        super.setOnCheckedChangeListener(listener);
    }

    @Override
    public void setChecked(boolean checked) {
        // 按设备状态刷新界面时不回调，避免又发一次控制命令
        super.setOnCheckedChangeListener(null);
        super.setChecked(checked);
        super.setOnCheckedChangeListener(mListener);
    }

    @Override
    public void toggle() {
        // 用户点击不切换：界面的 onClick 按点击前的状态发命令，再用 setChecked 显示结果
    }
}
