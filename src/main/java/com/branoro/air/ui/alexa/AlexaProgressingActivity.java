/*
 * Completes the Alexa link using a code from the URI that launched this screen. It reads the
 * code's query parameter, passes it to AlexaAuthHelper.doSetAlexaLinkStatus, then opens the
 * success or fail screen. It closes itself in either case.
 */
package com.branoro.air.ui.alexa;

import android.content.Intent;
import android.net.Uri;

import com.branoro.air.ui.R;
import com.branoro.air.ui.version4.activity.JBaseActivity;
import com.branoro.basic.utils.ActivityStackHelper;

import cz.msebera.android.httpclient.util.TextUtils;

public class AlexaProgressingActivity extends JBaseActivity {

    public static final String TAG = "AlexaProgressingActivity";

    private String mAlexaCode;

    @Override
    public int setLayout() {
        return R.layout.activity_alexa_progress_layout;
    }

    @Override
    public void loadData() {
        // Reads "code" from the launch URI; for example, a URI ending in ?code=abc gives "abc". A
        // missing URI throws inside the try and leaves mAlexaCode null.
        try {
            Intent intent  = getIntent();
            intent.getAction();
            Uri data = intent.getData();
            mAlexaCode = data.getQueryParameter("code");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initBar() {
        initTitle(R.string.alexa_link_progress_title);
        initTopLeft(true, R.drawable.icon_back);
    }

    @Override
    public void initView() {
        doAuth();
    }

    private void doAuth() {
        // A null or empty code skips every network call and goes straight to the fail page.
        if (TextUtils.isEmpty(mAlexaCode)) {
            gotoFailPage();
            return;
        }
        AlexaAuthHelper.doSetAlexaLinkStatus(mAlexaCode, new AlexaAuthHelper.AlexaLinkResultCallBack() {
            @Override
            public void onSuccess() {
                navigate(AlexaSuccessActivity.class);
                // On success the wizard screen is also closed, looked up by its class string, so
                // it is not left beneath the success page.
                ActivityStackHelper.finishActivityByClass(AlexaWizardActivity.class.toString());
                finish();
            }

            @Override
            public void onError(String msg) {
                // The error text is shown before leaving; some failures carry an empty message.
                postShowToast(msg);
                gotoFailPage();
            }
        });
    }

    private void gotoFailPage() {
        navigate(AlexaFailActivity.class);
        finish();
    }
}
