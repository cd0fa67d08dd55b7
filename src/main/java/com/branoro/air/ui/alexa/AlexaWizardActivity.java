/*
 * Entry screen for linking Alexa. The tip text from the layout is turned into a fully underlined,
 * theme-colored link that opens the Alexa web page inside ThirdPartyWebActivity. The main button
 * asks AlexaAuthHelper for link addresses. If the Alexa app package is installed, it opens the app
 * address through a VIEW intent; otherwise it passes the fallback address to AlexaWebActivity.
 * Failures end in a toast with the error text.
 */
package com.branoro.air.ui.alexa;

import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.alexa.bean.AlexaLinkBean;
import com.branoro.air.ui.alexa.web.AlexaWebActivity;
import com.branoro.air.ui.thirdpartyweb.ThirdPartyWebActivity;
import com.branoro.air.ui.tools.AppUtil;
import com.branoro.air.ui.tools.WebUrlConstant;
import com.branoro.air.ui.version4.activity.JBaseActivity;
import com.branoro.basic.utils.ActivityStackHelper;
import com.branoro.util.ContextUtil;
import com.branoro.util.L;

// Alexa认证入口界面
public class AlexaWizardActivity extends JBaseActivity{
    public static final String TAG = "AlexaWizardActivity";

    private Button mBtn;
    private TextView mTipTxt;

    @Override
    public int setLayout() {
        return R.layout.activity_alexa_wizard_layout;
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
        // Reads the text already set in the layout, so the link covers whatever string the layout
        // supplies.
        String alexaLinkTip = mTipTxt.getText().toString();
        SpannableString spannableString = new SpannableString(alexaLinkTip);
        // Both spans run from 0 to the full length, so the whole tip becomes the link.
        spannableString.setSpan(new UnderlineSpan(), 0, alexaLinkTip.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                // Launched from the activity on top of the stack rather than from this one; the
                // final true is passed through as given.
                ThirdPartyWebActivity.newInstance(ActivityStackHelper.getTopActivity(), getString(R.string.amazon_alexa), WebUrlConstant.getAmazonAlexaBaseUrl(), true);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(ContextUtil.getApplicationContext().getResources().getColor(R.color.theme_color));
            }
        },0, alexaLinkTip.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        mTipTxt.setText(spannableString);
        mTipTxt.setMovementMethod(LinkMovementMethod.getInstance());

        mBtn.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btn) {
            getAlexaUrl();
        }
    }

    private void getAlexaUrl(){
        showLoad();
        AlexaAuthHelper.getAlexaLink(new AlexaAuthHelper.AlexaLinkCallBack() {
            @Override
            public void onSuccess(AlexaLinkBean alexaLinkBean) {
                hideLoad();
                try {
                    // The package check picks the route: with the Alexa app installed the app
                    // address is opened, otherwise the fallback address is shown in the in-app web
                    // screen.
                    if(AppUtil.isPkgInstalled(ContextUtil.getApplicationContext(),"com.amazon.dee.app")){
                        openUrl(alexaLinkBean.getAlexaAppUrl());
                    }else{
                        openAlexaWeb(alexaLinkBean.getLwaFallBackUrl());
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    L.e(TAG,e.getMessage());
                    postShowToast(String.valueOf(e.getMessage()));
                }
            }

            @Override
            public void onError(String errorCode) {
                hideLoad();
                // The error code is shown as is, and the user stays on this screen to try again.
                postShowToast(String.valueOf(errorCode));
            }
        });
    }

    private void openUrl(String startUrl){
        try {
            Uri uri = Uri.parse(startUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // If no activity can handle the address, startActivity throws and the catch reports it
            // in a toast.
            startActivity(intent);
        }catch(Exception e){
            e.printStackTrace();
            L.e(TAG,e.getMessage());
            postShowToast(String.valueOf(e.getMessage()));
        }
    }

    private void openAlexaWeb(String startUrl){
        Intent intent = new Intent(ContextUtil.getApplicationContext(),AlexaWebActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The address is handed over under the "KEY_URL" extra key.
        intent.putExtra("KEY_URL",startUrl);
        startActivity(intent);
    }
}
