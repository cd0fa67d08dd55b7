/*
 * Builds a reminder dialog from an inflated layout whose agree row and OK button get listeners
 * supplied by the caller. Builder stores the two listeners, and create() wires them and keeps the
 * dialog and the agree icon for later reads. Setters must therefore come before create(), and the
 * getters give null until it has run.
 */
package com.branoro.air.ui.tools;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.branoro.air.ui.R;

/**
 * 配网前的提醒（设备只支持 2.4GHz Wi-Fi）：“不再提醒”勾选与确定按钮。不可取消，只能由确定关闭。
 */
public class ReminderDialog extends Dialog {

    public ReminderDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * 监听在 create() 中读取，先设置监听再 create()
     */
    public static class Builder {
        private final Context context;
        private ReminderDialog mDialog;
        private ImageView mAgreeImg;
        private View.OnClickListener mOnClickListener;
        private View.OnClickListener mOnOkClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public ReminderDialog create() {
            // Each create() call builds a new dialog and replaces the one getDialog returns.
            mDialog = new ReminderDialog(context, R.style.mystyle);
            // With cancel off, the back key and outside taps do not dismiss it, so dismissing is
            // left to the listeners.
            mDialog.setCancelable(false);
            // Inflating with a null parent drops the root's layout params, so setContentView below
            // supplies full width and wrapped height.
            View layout = LayoutInflater.from(context).inflate(R.layout.dialog_reminder_5g, null);
            mAgreeImg = layout.findViewById(R.id.iv_agree);
            // “不再提醒”这一行：监听收到这一行，从中找到 iv_agree 切换选中
            layout.findViewById(R.id.ll_agree).setOnClickListener(mOnClickListener);
            layout.findViewById(R.id.bt).setOnClickListener(mOnOkClickListener);
            mDialog.setContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return mDialog;
        }

        public void setOnClickListener(View.OnClickListener onClickListener) {
            this.mOnClickListener = onClickListener;
        }

        public void setOnOkClickListener(View.OnClickListener onOkClickListener) {
            this.mOnOkClickListener = onOkClickListener;
        }

        /**
         * “不再提醒”的勾选图标，选中状态即是否勾选；create() 之后可用
         */
        public ImageView getAgreeImg() {
            // Null until create() runs.
            return mAgreeImg;
        }

        public ReminderDialog getDialog() {
            // Null until create() runs, and it is the latest dialog if create() ran more than
            // once.
            return mDialog;
        }
    }
}
