/*
 * Shows a centred, non-cancellable tip with a remember checkbox and agree and disagree buttons.
 * The constructor caches the default display. builder() inflates the layout, wires the three click
 * handlers and creates the Dialog. It must run before show(), which does nothing while the dialog
 * is still null. Both buttons store the IS_REMARK_WATER_HEATER_DR_TIPS flag when the box is
 * ticked, but only agree reports to the caller's listener.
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

public class WHDRTipDialog {

    private Context context;
    private Dialog dialog;
    private Display display;
    private TextView tv_agree;
    private TextView tv_disagree;
    private LinearLayout ll_remark;
    private ImageView iv_remark;

    /**
     * Flipped on each tap of ll_remark and read by both buttons at click time, so the last toggle
     * before a button press decides whether the flag is written.
     */
    private boolean isSelectRemark = false;

    private OnDialogBtnClickListener onDialogBtnClickListener;

    public WHDRTipDialog(Context context, OnDialogBtnClickListener onDialogBtnClickListener) {
        this.onDialogBtnClickListener = onDialogBtnClickListener;
        this.context = context;
        initDisplay();
    }

    public void initDisplay() {
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public WHDRTipDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_wh_dr_tip_layout, null);

        // Makes the content at least as wide as the default display.
        view.setMinimumWidth(display.getWidth());
        ll_remark = (LinearLayout) view.findViewById(R.id.ll_remark);
        iv_remark = (ImageView) view.findViewById(R.id.iv_remark);
        ll_remark.setOnClickListener(clickedView -> {
            if (isSelectRemark) {
                // The icon shows the state being switched to: a currently selected box turns grey,
                // and an unselected one gets the selected hook.
                iv_remark.setBackgroundResource(R.drawable.icon_hook_round_grey);
            } else {
                iv_remark.setBackgroundResource(R.drawable.icon_hook_round_selected);
            }
            isSelectRemark = !isSelectRemark;
        });
        tv_agree = (TextView) view.findViewById(R.id.tv_agree);
        tv_agree.setOnClickListener(clickedView -> {
            if (isSelectRemark) {
                // Only true is ever written, so leaving the box unticked keeps any earlier stored
                // value.
                SharedPreferencesTool.putObj(context, "IS_REMARK_WATER_HEATER_DR_TIPS", true);
            }
            // The listener runs before dismiss, so the dialog is still on screen when the caller's
            // callback executes.
            onDialogBtnClickListener.onAgreeBtnClick(clickedView);
            dialog.dismiss();
        });

        tv_disagree = view.findViewById(R.id.tv_disagree);
        tv_disagree.setOnClickListener(clickedView -> {
            if (isSelectRemark) {
                SharedPreferencesTool.putObj(context, "IS_REMARK_WATER_HEATER_DR_TIPS", true);
            }
            // Disagree closes the dialog without any callback to the caller.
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
        // Back key and outside taps both leave the dialog open, so it closes only through the two
        // buttons.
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
