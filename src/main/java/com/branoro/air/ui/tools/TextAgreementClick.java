/*
 * Makes a stretch of text act as a link to the terms or privacy page, painted in the theme color.
 * onClick picks the target on each click, and updateDrawState applies the underline choice
 * whenever the text is drawn.
 */
package com.branoro.air.ui.tools;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.branoro.air.ui.R;
import com.branoro.cons.PrivacyAndTermsLinkHelper;

/**
 * 文字连接点击
 *
 */
public class TextAgreementClick extends ClickableSpan {

    private Context context;

    private boolean isShowAgreeBtn = false;

    private boolean isHasLogin = false;

    /**
     * Stays false in the one- and three-argument constructors, so their link text has no
     * underline.
     */
    private boolean isNeedUnderLine = false;

    public TextAgreementClick(Context context) {
        this.context = context;
    }

    public TextAgreementClick(Context context, boolean isShowAgreeBtn, boolean isHasLogin) {

        this.context = context;
        this.isShowAgreeBtn = isShowAgreeBtn;
        this.isHasLogin = isHasLogin;
    }

    public TextAgreementClick(Context context, boolean isShowAgreeBtn, boolean isHasLogin, boolean isNeedUnderLine) {
        this.context = context;
        this.isShowAgreeBtn = isShowAgreeBtn;
        this.isHasLogin = isHasLogin;
        this.isNeedUnderLine = isNeedUnderLine;
    }

    @Override
    public void onClick(View widget) {
        // Checked on every click; the two flags reach only the privacy route, and the terms route
        // ignores them.
        if (PrivacyAndTermsLinkHelper.enableSeparatePrivacy()) {
            PrivacyAndTermsLinkHelper.gotoTermsPage(context);
        } else {
            JumpUtils.gotoPrivacyPage(context,
                    isShowAgreeBtn, isHasLogin);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // super sets the default link color and underline first, and both are overwritten below.
        super.updateDrawState(ds);

        ds.setUnderlineText(isNeedUnderLine);
        ds.setColor(context
                .getResources()
                .getColor(R.color.theme_color));

    }
}
