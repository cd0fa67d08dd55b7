/*
 * Shows a centered dialog with fixed refresh text, a refresh button and a close control. Call
 * builder() before show(), because show() does nothing while no dialog has been built. The refresh
 * tap dismisses the dialog and then hands the view to onClickRefresh, which must be set by then.
 * Each builder() call creates a new Dialog and replaces the previous reference.
 */
package com.branoro.air.ui.tools;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.branoro.air.ui.R;

public class RefreshFunctionDialog {
    private Context context;
    private Dialog dialog;
    private TextView tv_content;
    /**
     * Captured once in the constructor; its width is used as the view's minimum width.
     */
    private Display display;

    private boolean isSelectPolicy = false;
    private OnClickRefresh onClickRefresh;

    public RefreshFunctionDialog(Context context) {
        this.context = context;
        initDisplay();
    }

    public OnClickRefresh getOnClickRefresh() {
        return onClickRefresh;
    }

    public void setOnClickRefresh(OnClickRefresh onClickRefresh) {
        this.onClickRefresh = onClickRefresh;
    }

    public void initDisplay() {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = wm.getDefaultDisplay();
    }

    public RefreshFunctionDialog builder() {
        View refreshFunctionView = LayoutInflater.from(context).inflate(
                R.layout.view_refresh_function_dialog, null);
        // The content view is given at least the full display width in pixels.
        refreshFunctionView.setMinimumWidth(display.getWidth());
        // 获取自定义Dialog布局中的控件
        tv_content = (TextView) refreshFunctionView.findViewById(R.id.tv_content);
        tv_content.setText(context.getString(R.string.refresh_function_dialog_content));
        // The refresh handler dismisses first and then forwards the tapped view.
        refreshFunctionView.findViewById(R.id.tv_refresh).setOnClickListener(v -> {
            dialog.dismiss();
            onClickRefresh.onRefresh(v);
        });
        refreshFunctionView.findViewById(R.id.rl_close).setOnClickListener(v -> {
            dialog.dismiss();
        });
        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.center_dialog_style);
        dialog.setContentView(refreshFunctionView);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        // With CENTER gravity, zero x and y offsets leave the window exactly centered.
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.x = 0;
        lp.y = 0;
        window.setAttributes(lp);
        return this;
    }


    public void show() {
        if (dialog != null) {
            // Showing an already-visible dialog is skipped, so repeated calls are harmless.
            if (!dialog.isShowing()) {
                dialog.show();
            }
        }
    }

    public interface OnClickRefresh {
        void onRefresh(View v);
    }
    public interface OnClickWithdraw {
        void onWithdraw (View v);
    }
}
