/*
 * Makes a span of text act as a privacy-policy link. On click it opens the separate privacy page
 * through PrivacyAndTermsLinkHelper when that helper enables it, using the clicked view's context;
 * otherwise it calls JumpUtils with the stored context and the agree-button and login flags. When
 * drawn, the text takes the theme color and is underlined only if requested.
 */
package com.branoro.air.ui.tools;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.branoro.air.ui.R;
import com.branoro.cons.PrivacyAndTermsLinkHelper;

public class TextPrivacyClick extends ClickableSpan {
    private Context context;
    private boolean isShowAgreeBtn = false;
    private boolean isHasLogin = false;
    private boolean isNeedUnderLine = false;

    public TextPrivacyClick(Context context) {
        this.context = context;
    }

    public TextPrivacyClick(Context context, boolean isShowAgreeBtn, boolean isHasLogin) {
        this.context = context;
        this.isShowAgreeBtn = isShowAgreeBtn;
        this.isHasLogin = isHasLogin;
    }

    public TextPrivacyClick(Context context, boolean isShowAgreeBtn, boolean isHasLogin,boolean isNeedUnderLine) {
        this.context = context;
        this.isShowAgreeBtn = isShowAgreeBtn;
        this.isHasLogin = isHasLogin;
        this.isNeedUnderLine = isNeedUnderLine;
    }

    @Override
    public void onClick(View widget) {
        if(PrivacyAndTermsLinkHelper.enableSeparatePrivacy()){
            PrivacyAndTermsLinkHelper.gotoPrivacyPage(widget.getContext());
        }else {
            JumpUtils.gotoPrivacyPage(context, isShowAgreeBtn, isHasLogin);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        // Set after the super call so these choices override the default link styling; the one-
        // and three-argument constructors leave underlining off.
        ds.setUnderlineText(isNeedUnderLine);
        ds.setColor(context.getResources().getColor(R.color.theme_color));
    }
}
