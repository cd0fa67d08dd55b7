/*
 * Builds a centered, non-cancelable prompt whose formatted message carries three links: the
 * privacy policy, the terms of use, and a permissions entry that opens PermissionTipsActivity. The
 * constructor reads the default display; builder() inflates the view, builds the spans and creates
 * the Dialog; show() displays it once built. Both buttons store false under IS_SHOW_POLICY_TIPS
 * through SharedPreferencesTool and close the dialog. Agree also posts an AppInitEvent, while
 * withdraw instead calls the OnClickWithdraw listener supplied through setOnClickWithdraw.
 */
package com.branoro.air.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.PermissionTipsActivity;
import com.branoro.air.ui.event.AppInitEvent;
import com.branoro.air.ui.tools.SharedPreferencesTool;
import com.branoro.air.ui.tools.TextAgreementClick;
import com.branoro.air.ui.tools.TextPrivacyClick;

import org.greenrobot.eventbus.EventBus;

public class TermsAndConditionsPromptDialog {

    private Context context;
    private Display display;

    private Dialog dialog;

    private TextView tv_agree,contentTxt;
    private TextView tv_withdraw;
    /**
     * Callback for the withdraw button; it is called directly from the click handler, so set it
     * with setOnClickWithdraw before the dialog is shown.
     */
    private OnClickWithdraw onClickWithdraw;

    public TermsAndConditionsPromptDialog(Context context) {
        this.context = context;
        initDisplay();
    }

    public OnClickWithdraw getOnClickWithdraw() {
        return onClickWithdraw;
    }

    public void setOnClickWithdraw(OnClickWithdraw onClickWithdraw) {
        this.onClickWithdraw = onClickWithdraw;
    }

    public void initDisplay() {
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public TermsAndConditionsPromptDialog builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(R.layout.view_terms_and_conditions_prompt_dialog, null);

        // 设置Dialog最小宽度为屏幕宽度
        view.setMinimumWidth(display.getWidth());

        contentTxt = view.findViewById(R.id.content);
        String privacy = context.getString(R.string.login_privacy_policy);
        String service = context.getString(R.string.Terms_of_Use);
        String permission = context.getString(R.string.permission_and_privacy);

        // The tip string is a format template filled with the three names in the order privacy,
        // terms, permissions; each name's first index in the result marks where its span starts.
        String str= String.format(context.getString(R.string.terms_conditions_tip),privacy,service, permission);
        SpannableStringBuilder protocolBuilder = new SpannableStringBuilder();
        protocolBuilder.append(str);
        // Each span runs from the name's first occurrence to that index plus the name's length, so
        // only the name itself is clickable.
        protocolBuilder.setSpan(new TextPrivacyClick(context),
                str.indexOf(privacy), str.indexOf(privacy) + privacy.length(),
                0);

        protocolBuilder.setSpan(new TextAgreementClick(context),
                str.indexOf(service), str.indexOf(service) + service.length(),
                0);

        // Span for the permissions name: a tap starts PermissionTipsActivity from the dialog's
        // context.
        protocolBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(context, PermissionTipsActivity.class);
                context.startActivity(intent);

            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // super applies the default link styling first; the lines after it then set the
                // theme colour and remove the underline.
                super.updateDrawState(ds);
                ds.setColor(context.getResources().getColor(R.color.theme_color));//设置文字颜色
                ds.setUnderlineText(false);
            }
        }, str.indexOf(permission), str.indexOf(permission) + permission.length(), 0);



        // Needed so that taps on the spans reach their onClick handlers.
        contentTxt.setMovementMethod(LinkMovementMethod.getInstance());
        contentTxt.setText(protocolBuilder, TextView.BufferType.SPANNABLE);
        // 获取自定义Dialog布局中的控件
        tv_agree = view.findViewById(R.id.tv_agree);
        // Agree posts the app-init event, then records the preference before closing.
        tv_agree.setOnClickListener(v -> {
            EventBus.getDefault().post(new AppInitEvent());
            SharedPreferencesTool.putObj(context, "IS_SHOW_POLICY_TIPS", false);
            dialog.dismiss();
        });
        tv_withdraw = view.findViewById(R.id.tv_withdraw);
        // Withdraw writes the same preference value as agree but posts no event; the listener runs
        // after the dialog is dismissed.
        tv_withdraw.setOnClickListener(v -> {
            SharedPreferencesTool.putObj(context, "IS_SHOW_POLICY_TIPS", false);
            dialog.dismiss();
            onClickWithdraw.onWithdraw(v);
        });

        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.center_dialog_style);
        dialog.setContentView(view);

        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;

        dialogWindow.setAttributes(lp);
        // Only the two buttons can close the dialog.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return this;
    }

    /**
     * Does nothing before builder() has run or while the dialog is already showing.
     */
    public void show() {
        if (dialog != null) {
            if (!dialog.isShowing()) {
                dialog.show();
            }
        }
    }

    public interface OnClickWithdraw {
        void onWithdraw(View v);
    }
}
