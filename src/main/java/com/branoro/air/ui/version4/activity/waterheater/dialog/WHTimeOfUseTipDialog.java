/*
 * Shows a centered notice with a "don't remind again" toggle and agree and disagree buttons. The
 * constructor captures the default display, and builder then inflates the layout at full screen
 * width, wires the controls and creates the dialog. builder returns this so show can be chained
 * after it. Either button writes true under a fixed SharedPreferences key when the toggle is on
 * and then dismisses the dialog, but only agree calls back to the listener.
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

/**
 * 热水器使用说明对话框
 */
public class WHTimeOfUseTipDialog {

    private Context context;
    private Dialog dialog; //dialog对象
    private Display display;

    private LinearLayout ll_remark; //不再提醒布局
    private ImageView iv_remark; //不再提醒图标
    private TextView tv_agree; //同意按钮
    private TextView tv_disagree; //不同意按钮

    /**
     * Flipped by each tap on ll_remark; it decides both the icon shown and whether a button press
     * stores the don't-remind flag.
     */
    private boolean isSelectRemark = false; //是否选择了不再提醒功能
    private OnDialogBtnClickListener onDialogBtnClickListener; //回调事件

    //同意按钮点击
    public interface OnDialogBtnClickListener {

        void onAgreeBtnClick(View view);

    }

    public WHTimeOfUseTipDialog(Context context, OnDialogBtnClickListener onDialogBtnClickListener) {
        this.onDialogBtnClickListener = onDialogBtnClickListener;
        this.context = context;
        initDisplay();
    }

    /**
     * 获取显示屏
     */
    public void initDisplay() {
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        // builder needs this display for the minimum width, so it depends on the constructor
        // having run first.
        display = windowManager.getDefaultDisplay();
    }

    /**
     * 组装对话框
     */
    public WHTimeOfUseTipDialog builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_wh_timeofuse_tip_layout, null);

        // 设置Dialog最小宽度为屏幕宽度
        view.setMinimumWidth(display.getWidth());

        // 获取自定义Dialog布局中的控件
        ll_remark = (LinearLayout) view.findViewById(R.id.ll_remark); //不再提醒
        iv_remark = (ImageView) view.findViewById(R.id.iv_remark); //不再提醒图标
        // The whole row, not just the icon, toggles the choice.
        ll_remark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon is chosen from the state before it flips: a selected toggle turns grey
                // and becomes unselected, and the other way round.
                if (isSelectRemark) {
                    iv_remark.setBackgroundResource(R.drawable.icon_hook_round_grey);
                } else {
                    iv_remark.setBackgroundResource(R.drawable.icon_hook_round_selected);
                }
                isSelectRemark = !isSelectRemark;
            }
        });

        //同意
        tv_agree = (TextView) view.findViewById(R.id.tv_agree);
        tv_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only true is ever written here; leaving the toggle off stores nothing, so an
                // earlier stored value stays as it is.
                if (isSelectRemark) {
                    //存储不再提醒
                    SharedPreferencesTool.putObj(context, "IS_REMARK_WATER_HEATER_TIME_OF_USE_TIPS", true);
                }

                // The callback runs before dismiss, while the dialog is still on screen.
                onDialogBtnClickListener.onAgreeBtnClick(v);

                dialog.dismiss();
            }
        });

        //不同意
        tv_disagree = (TextView) view.findViewById(R.id.tv_disagree);
        tv_disagree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isSelectRemark) {
                    //存储不再提醒
                    SharedPreferencesTool.putObj(context, "IS_REMARK_WATER_HEATER_TIME_OF_USE_TIPS", true);
                }

                // Disagree closes the dialog without calling the listener.
                dialog.dismiss();
            }
        });

        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.center_dialog_style);
        dialog.setContentView(view);

        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER); //居中显示
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // With center gravity, zero offsets keep the window exactly centered.
        lp.x = 0; // 新位置X坐标
        lp.y = 0; // 新位置Y坐标
        dialogWindow.setAttributes(lp);

        // Neither the back key nor an outside tap closes the dialog; within this class only the
        // two buttons dismiss it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        return this;
    }


    /**
     * Does nothing until builder has created the dialog, and skips a dialog that is already
     * showing.
     */
    public void show() {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }
}
