/*
 * Shows a centered, non-cancelable notice before a third-party login, with a tickable remark row
 * and agree and disagree buttons. builder() must run before show(), since it inflates the view,
 * wires the row and buttons and creates the Dialog. The tick state lives in isSelectRemark and is
 * read when agree is tapped.
 */
package com.branoro.air.ui.dialog;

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
 * 第三方登录提示dialog
 *
 */
public class ThirdPartyLoginTipsDialog {

    private Context context;
    private Display display;

    private Dialog dialog;

    private TextView tv_agree;
    private TextView tv_disagree;
    private LinearLayout ll_remark;
    private ImageView iv_remark;
    /**
     * Whether the remark row is ticked; starts unticked and flips on each tap of the row.
     */
    private boolean isSelectRemark = false;

    private OnDialogBtnClickListener onDialogBtnClickListener;

    public ThirdPartyLoginTipsDialog(Context context,OnDialogBtnClickListener onDialogBtnClickListener) {
        this.onDialogBtnClickListener = onDialogBtnClickListener;
        this.context = context;
        initDisplay();
    }

    public void initDisplay() {
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public ThirdPartyLoginTipsDialog builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(
                R.layout.view_third_party_login_tips_dialog, null);

        // 设置Dialog最小宽度为屏幕宽度
        view.setMinimumWidth(display.getWidth());

        // 获取自定义Dialog布局中的控件
        ll_remark = view.findViewById(R.id.ll_remark);
        iv_remark = view.findViewById(R.id.iv_remark);
        // Sets the icon for the new state before flipping the flag: a tap while ticked shows the
        // grey icon, and a tap while unticked shows the selected one.
        ll_remark.setOnClickListener(v -> {
            if (isSelectRemark) {
                iv_remark.setBackgroundResource(R.drawable.icon_hook_round_grey);
            }else {
                iv_remark.setBackgroundResource(R.drawable.icon_hook_round_selected);
            }
            isSelectRemark = !isSelectRemark;
        });


        tv_agree = view.findViewById(R.id.tv_agree);
        tv_agree.setOnClickListener(v -> {
            // Only a ticked row stores true under IS_REMARK_THIRD_PARTY_TIPS; an unticked row
            // writes nothing, leaving any earlier value in place.
            if (isSelectRemark) {
                SharedPreferencesTool.putObj(context,"IS_REMARK_THIRD_PARTY_TIPS",true);
            }
            // Here the listener runs before the dialog is dismissed.
            onDialogBtnClickListener.onAgreeBtnClick(v);
            dialog.dismiss();
        });
        tv_disagree = view.findViewById(R.id.tv_disagree);
        // Disagree only closes the dialog; the tick is not saved and the listener is not called.
        tv_disagree.setOnClickListener(v -> dialog.dismiss());

        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.center_dialog_style);
        dialog.setContentView(view);

        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;

        dialogWindow.setAttributes(lp);
        // The back key and outside touches are ignored, leaving the buttons as the only exit.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return this;
    }

    public void show() {
        if (dialog != null) {
            if (!dialog.isShowing()) {
                dialog.show();
            }
        }
    }

    public interface OnDialogBtnClickListener {
        void onAgreeBtnClick(View v);
    }
}
