/*
 * Builds and shows a centered, non-cancelable consent dialog whose message links to the privacy
 * policy and the terms of use. The constructor only stores the context and listener and reads the
 * default display. builder() must run before show(), since it inflates the layout, wires the
 * buttons and creates the Dialog that show() checks for. Agreeing posts an AppInitEvent on the
 * default EventBus, closes the dialog and then calls the caller's listener; disagreeing only
 * closes it.
 */
package com.branoro.air.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.event.AppInitEvent;
import com.branoro.air.ui.tools.TextAgreementClick;
import com.branoro.air.ui.tools.TextPrivacyClick;

import org.greenrobot.eventbus.EventBus;

/**
 * 协议与隐私保护提示dialog
 *
 */
public class ServiceAgreementAndPrivacyProtectionDialog {

    private Context context;
    /**
     * Default display, read once at construction; builder() uses its width as the view's minimum
     * width.
     */
    private Display display;

    /**
     * Created by builder() and null until then, which makes show() do nothing.
     */
    private Dialog dialog;

    private TextView tv_agree;
    private TextView tv_disagree;
    private TextView tv_content;
    private OnDialogBtnClickListener onDialogBtnClickListener;

    public ServiceAgreementAndPrivacyProtectionDialog(Context context, OnDialogBtnClickListener onDialogBtnClickListener) {
        this.context = context;
        this.onDialogBtnClickListener = onDialogBtnClickListener;
        initDisplay();
    }

    public void initDisplay() {
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public ServiceAgreementAndPrivacyProtectionDialog builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(
                R.layout.view_service_agreement_and_privacy_protection_dialog, null);
        // 设置Dialog最小宽度为屏幕宽度
        view.setMinimumWidth(display.getWidth());

        tv_content = view.findViewById(R.id.tv_content);
        String privacyPolicyStr =context.getString(R.string.to_protect_your_legal_rights_please_read_and_agree_on);
        // The leading space separates the link name from the text before it and falls inside the
        // clickable range.
        String privacyPolicy = " "+context.getString(R.string.login_privacy_policy);
        String and = context.getString(R.string.policy_and);
        String serviceAgreement = " "+context.getString(R.string.Terms_of_Use);
        // The message is the lead-in text, the privacy policy name, the conjunction and the terms
        // name joined in that order; each link range is then found by searching this string.
        String str = privacyPolicyStr + privacyPolicy + and + serviceAgreement;
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(str);
        // The span runs from the first occurrence of the spaced privacy name to that index plus
        // its length, so the space is part of the link.
        ssb.setSpan(new TextPrivacyClick(context),
                str.indexOf(privacyPolicy), str.indexOf(privacyPolicy) + privacyPolicy.length(),
                0);

        ssb.setSpan(new TextAgreementClick(context),
                str.indexOf(serviceAgreement), str.indexOf(serviceAgreement) + serviceAgreement.length(),
                0);
        // LinkMovementMethod passes taps on clickable spans to their handlers; without it the
        // links would not respond.
        tv_content.setMovementMethod(LinkMovementMethod.getInstance());
        tv_content.setText(ssb, TextView.BufferType.SPANNABLE);
        // 获取自定义Dialog布局中的控件
        tv_agree = view.findViewById(R.id.tv_agree);
        // The app-init event is posted and the dialog closed before the listener runs.
        tv_agree.setOnClickListener(v -> {
            EventBus.getDefault().post(new AppInitEvent());
            dialog.dismiss();
            onDialogBtnClickListener.onAgreeBtnClick(v);
        });
        tv_disagree = view.findViewById(R.id.tv_disagree);
        // Disagree closes the dialog without posting an event or calling the listener.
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
        // Neither the back key nor a touch outside closes the dialog, so the two buttons are the
        // only way out.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return this;
    }

    /**
     * Shows the dialog only if builder() has created it and it is not already on screen.
     */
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
