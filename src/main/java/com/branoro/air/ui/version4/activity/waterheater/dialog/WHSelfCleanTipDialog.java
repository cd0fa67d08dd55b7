/*
 * Shows a centred, non-cancellable self-clean tip that closes through tv_disagree. A checkbox,
 * when ticked, makes that button store the IS_REMARK_WATER_HEATER_Self_Clean_TIPS flag. The
 * constructor caches the default display and keeps the listener. builder() inflates the layout,
 * wires the checkbox and the button, and creates the Dialog. builder() has to run before show(),
 * since show() does nothing while the dialog is null.
 */
package com.branoro.air.ui.version4.activity.waterheater.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.tools.SharedPreferencesTool;

public class WHSelfCleanTipDialog {
    private Context context;
    private Dialog dialog;
    private Display display;
    private TextView tv_disagree;
    private LinearLayout ll_remark;
    private ImageView iv_remark;

    /**
     * Toggled by each tap on ll_remark and read when tv_disagree is pressed; nothing is stored
     * unless that button is pressed while the box is ticked.
     */
    private boolean isSelectRemark = false;

    private OnDialogBtnClickListener onDialogBtnClickListener;

    public WHSelfCleanTipDialog(Context context, OnDialogBtnClickListener onDialogBtnClickListener) {
        this.onDialogBtnClickListener = onDialogBtnClickListener;
        this.context = context;
        initDisplay();
    }

    public void initDisplay() {
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public WHSelfCleanTipDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_wh_self_clean_tip_layout, null);

        // Makes the content at least as wide as the default display.
        view.setMinimumWidth(display.getWidth());
        ll_remark = (LinearLayout) view.findViewById(R.id.ll_remark);
        iv_remark = (ImageView) view.findViewById(R.id.iv_remark);
        ll_remark.setOnClickListener(clickedView -> {
            if (isSelectRemark) {
                // The icon shows the state being switched to: a selected box turns grey, and an
                // unselected one gets the selected hook.
                iv_remark.setBackgroundResource(R.drawable.icon_hook_round_grey);
            } else {
                iv_remark.setBackgroundResource(R.drawable.icon_hook_round_selected);
            }
            isSelectRemark = !isSelectRemark;
        });

        tv_disagree = view.findViewById(R.id.tv_disagree);
        tv_disagree.setOnClickListener(clickedView -> {
            if (isSelectRemark) {
                // Only true is written, so unticking the box never clears a flag stored earlier.
                SharedPreferencesTool.putObj(context, "IS_REMARK_WATER_HEATER_Self_Clean_TIPS", true);
            }
            dialog.dismiss();
        });

        dialog = new Dialog(context, R.style.center_dialog_style);
        dialog.setContentView(view);

        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        dialogWindow.setAttributes(lp);
        // Back key and outside taps do not close the dialog, so tv_disagree is the way out.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return this;
    }

    public void show() {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public interface OnDialogBtnClickListener {
        void onAgreeBtnClick(View view);
    }
}
