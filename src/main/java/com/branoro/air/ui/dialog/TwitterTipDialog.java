package com.branoro.air.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.branoro.air.ui.R;

/**
 * 第三方登录暂不可用时的提示：一段说明与“知道了”按钮
 */
public class TwitterTipDialog {

    private final Context context;
    private Dialog dialog;

    public TwitterTipDialog(Context context) {
        this.context = context;
    }

    /**
     * @param tip 提示文字（云端下发的，或本地默认的）
     */
    public TwitterTipDialog builder(String tip) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_twitter_tip, null);
        ((TextView) view.findViewById(R.id.tv_tip)).setText(tip);
        view.findViewById(R.id.tv_ok).setOnClickListener(v -> dialog.dismiss());

        dialog = new Dialog(context, R.style.center_dialog_style);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
        }
        dialog.setCanceledOnTouchOutside(false);
        return this;
    }

    public void show() {
        dialog.show();
    }
}
