/*
 * Screen that AlexaProgressingActivity opens when linking fails. It turns its tip text into an
 * underlined link in the theme color that leads to the Alexa web page, and offers a button that
 * goes back to the link wizard. It loads no data of its own.
 */
package com.branoro.air.ui.alexa;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.thirdpartyweb.ThirdPartyWebActivity;
import com.branoro.air.ui.tools.WebUrlConstant;
import com.branoro.air.ui.version4.activity.JBaseActivity;
import com.branoro.basic.utils.ActivityStackHelper;
import com.branoro.util.ContextUtil;

public class AlexaFailActivity extends JBaseActivity {

    private Button mBtn;
    private TextView mTipTxt;

    @Override
    public int setLayout() {
        return R.layout.activity_alexa_fail_layout;
    }

    @Override
    public void loadData() {

    }

    @Override
    public void initBar() {
        initTitle(R.string.amazon_alexa);
        initTopLeft(true, R.drawable.icon_back);
    }

    @Override
    public void initView() {
        mBtn = findViewById(R.id.btn);
        mTipTxt = findViewById(R.id.tipLink);
        // The spans cover the whole text taken from the layout, so the entire tip acts as one
        // link.
        String tipText = mTipTxt.getText().toString();
        SpannableString spannableString = new SpannableString(tipText);
        spannableString.setSpan(new UnderlineSpan(), 0, tipText.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        // A tap opens the in-app web page from the current top activity, using the Alexa title and
        // base URL.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                ThirdPartyWebActivity.newInstance(ActivityStackHelper.getTopActivity(), getString(R.string.amazon_alexa)
                        , WebUrlConstant.getAmazonAlexaBaseUrl(), true);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(ContextUtil.getApplicationContext().getResources().getColor(R.color.theme_color));
            }
        }, 0, tipText.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        mTipTxt.setText(spannableString);
        // Without this movement method the ClickableSpan would look like a link but never receive
        // taps.
        mTipTxt.setMovementMethod(LinkMovementMethod.getInstance());
        mBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The base handling runs first. The retry button then opens the wizard again and closes
        // this screen, so back does not return to it.
        super.onClick(v);
        int id = v.getId();
        // alexa 重连
        if (id == R.id.btn) {
            navigate(AlexaWizardActivity.class);
            finish();
        }
    }
}
