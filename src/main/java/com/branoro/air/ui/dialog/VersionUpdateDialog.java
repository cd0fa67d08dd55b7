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
 * 版本更新提示dialog：新版本号，"去更新"，可选的"暂不更新"，右上角关闭
 */
public class VersionUpdateDialog {

    private final Context context;
    private final String versionName;
    /** Whether "not now" is offered (the automatic check on home); the manual check has none. */
    private final boolean showNotNow;
    private final OnVersionUpdateDialogClickListener listener;

    private Dialog dialog;

    public VersionUpdateDialog(Context context, String versionName, boolean showNotNow,
                               OnVersionUpdateDialogClickListener listener) {
        this.context = context;
        this.versionName = versionName;
        this.showNotNow = showNotNow;
        this.listener = listener;
    }

    public VersionUpdateDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_version_update, null);
        ((TextView) view.findViewById(R.id.tv_version)).setText(versionName);

        view.findViewById(R.id.tv_go).setOnClickListener(v -> {
            dialog.dismiss();
            if (listener != null) {
                listener.onGoToClick();
            }
        });
        View notNow = view.findViewById(R.id.tv_not_now);
        notNow.setVisibility(showNotNow ? View.VISIBLE : View.GONE);
        notNow.setOnClickListener(v -> {
            dialog.dismiss();
            if (listener != null) {
                listener.onNoNowClick();
            }
        });
        view.findViewById(R.id.iv_close).setOnClickListener(v -> {
            dialog.dismiss();
            if (listener != null) {
                listener.onCloseImgClick();
            }
        });

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return this;
    }

    public void show() {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public interface OnVersionUpdateDialogClickListener {
        void onGoToClick();

        void onNoNowClick();

        void onCloseImgClick();
    }
}
