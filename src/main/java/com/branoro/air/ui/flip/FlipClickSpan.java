package com.branoro.air.ui.flip;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.branoro.air.ui.tools.JumpUtils;
import com.branoro.cons.PrivacyAndTermsLinkHelper;

/**
 * The privacy link in the App Flip page's text: a click opens the privacy page. Its colour comes
 * from the ForegroundColorSpan the page sets over the same range, so only the underline is drawn
 * here.
 */
public class FlipClickSpan extends ClickableSpan {

    @Override
    public void onClick(View widget) {
        if (PrivacyAndTermsLinkHelper.enableSeparatePrivacy()) {
            PrivacyAndTermsLinkHelper.gotoPrivacyPage(widget.getContext());
        } else {
            JumpUtils.gotoPrivacyPage(widget.getContext());
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setUnderlineText(true);
    }
}
