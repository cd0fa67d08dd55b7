/*
 * Wraps a plain Dialog around an inflated layout whose title, message, buttons and separator all
 * start hidden. Setters only record which parts were given and set their text or click handlers;
 * show() runs setLayout to turn those flags into visibility just before display. builder() must
 * run before any setter, since every setter writes to views or the dialog it creates.
 */
package com.branoro.air.ui.tools;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branoro.air.ui.R;

/**
 * 居中的确认框：标题、内容与一到两个按钮。用法：new AlertCenterDialog(ctx).builder().setMsg(..)...show()
 * 点击任一按钮都会先关闭对话框，再执行按钮的监听。
 */
public class AlertCenterDialog {

    private final Context context;
    private Dialog dialog;
    private TextView txtTitle;
    private TextView txtMsg;
    private TextView btnNeg;
    private TextView btnPos;
    private View imgLine;
    /**
     * Flags filled by the setters and read only in setLayout.
     */
    private boolean showTitle;
    private boolean showMsg;
    private boolean showPosBtn;
    private boolean showNegBtn;

    public AlertCenterDialog(Context context) {
        this.context = context;
    }

    public AlertCenterDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_alert_center_dialog, null);
        txtTitle = view.findViewById(R.id.txt_title);
        txtTitle.setVisibility(View.GONE);
        txtMsg = view.findViewById(R.id.txt_msg);
        txtMsg.setVisibility(View.GONE);
        btnNeg = view.findViewById(R.id.btn_neg);
        btnNeg.setVisibility(View.GONE);
        btnPos = view.findViewById(R.id.btn_pos);
        btnPos.setVisibility(View.GONE);
        imgLine = view.findViewById(R.id.img_line);
        imgLine.setVisibility(View.GONE);

        dialog = new Dialog(context, R.style.mystyle);
        dialog.setContentView(view, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return this;
    }

    public AlertCenterDialog setTitle(String title) {
        // An empty or null title keeps the view hidden, though its text is still set.
        showTitle = !TextUtils.isEmpty(title);
        txtTitle.setText(title);
        return this;
    }

    public AlertCenterDialog setMsg(String msg) {
        showMsg = !TextUtils.isEmpty(msg);
        txtMsg.setText(msg);
        return this;
    }

    public AlertCenterDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    /**
     * Setting a button again replaces its earlier handler; the dialog still closes when listener
     * is null.
     */
    public AlertCenterDialog setPositiveButton(String text, final View.OnClickListener listener) {
        showPosBtn = true;
        // Empty text falls back to the ok string.
        btnPos.setText(TextUtils.isEmpty(text) ? context.getString(R.string.ok) : text);
        btnPos.setOnClickListener(v -> {
            dialog.dismiss();
            if (listener != null) {
                listener.onClick(v);
            }
        });
        return this;
    }

    public AlertCenterDialog setNegativeButton(String text, final View.OnClickListener listener) {
        showNegBtn = true;
        btnNeg.setText(TextUtils.isEmpty(text) ? context.getString(R.string.cancel) : text);
        btnNeg.setOnClickListener(v -> {
            dialog.dismiss();
            if (listener != null) {
                listener.onClick(v);
            }
        });
        return this;
    }

    private void setLayout() {
        txtTitle.setVisibility(showTitle ? View.VISIBLE : View.GONE);
        txtMsg.setVisibility(showMsg ? View.VISIBLE : View.GONE);
        if (!showPosBtn && !showNegBtn) {
            // 没有按钮时给一个关闭按钮
            btnPos.setText(R.string.ok);
            btnPos.setVisibility(View.VISIBLE);
            btnPos.setOnClickListener(v -> dialog.dismiss());
        }
        if (showPosBtn) {
            btnPos.setVisibility(View.VISIBLE);
        }
        if (showNegBtn) {
            btnNeg.setVisibility(View.VISIBLE);
        }
        // The separator shows only between two set buttons; the fallback ok button leaves both
        // flags false, so it stays hidden.
        imgLine.setVisibility(showPosBtn && showNegBtn ? View.VISIBLE : View.GONE);
    }

    /**
     * Visibility is fixed at show time, so setters called after show() change text but not which
     * parts appear until the next show().
     */
    public void show() {
        setLayout();
        dialog.show();
    }

    /**
     * False before builder() has created the dialog.
     */
    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    /**
     * Uses cancel() rather than dismiss(), so a cancel listener on the dialog fires; does nothing
     * before builder().
     */
    public void cancel() {
        if (dialog != null) {
            dialog.cancel();
        }
    }
}
