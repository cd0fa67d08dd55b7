/*
 * Handles an App Flip authorization request that opens this screen, asking the signed-in user to
 * approve or cancel it. loadData stores the caller's client ID, scopes and redirect URI in static
 * fields, sends a user who is not signed in to LoginActivity and finishes. Agreeing works only
 * once the policy checkbox is ticked; it then asks the SDK for a third-party auth code and returns
 * it with RESULT_OK. Cancel, back and the top-left bar button all return result code -2 with an
 * unrecoverable error type and the cancel code. The shared Content.mNeedAuthorizationAction is set
 * on load and cleared when the user agrees or cancels.
 */
package com.branoro.air.ui.flip;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.App;
import com.branoro.air.ui.activity.LoginActivity;
import com.branoro.air.ui.tools.AppUtil;
import com.branoro.air.ui.tools.Constant;
import com.branoro.air.ui.tools.JumpUtils;
import com.branoro.basic.utils.RxSchedulerHelper;
import com.branoro.air.ui.tools.Utils;
import com.branoro.air.ui.version4.activity.JBaseActivity;
import com.branoro.cons.Content;
import com.branoro.cons.MSmartSDKHelper;
import com.branoro.cons.UserInfoHelper;
import com.branoro.iot.sdk.access.cloud.response.ThirdAuthcodeResult;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.util.ContextUtil;
import com.branoro.util.L;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.UUID;

/**
 * 谷歌语音授权页面弹出后，用户通过按钮操作对授权进行确认或者取消，处理结果传回给语音。
 */
public class AppFlipActivity extends JBaseActivity {

    /**
     * Keys read from the incoming intent in loadData.
     */
    public static final String EXTRA_APP_FLIP_CLIENT_ID = "CLIENT_ID";
    public static final String EXTRA_APP_FLIP_SCOPES = "SCOPE";
    public static final String EXTRA_APP_FLIP_REDIRECT_URI = "REDIRECT_URI";

    /**
     * Keys written into the result intent returned to the caller.
     */
    private static final String EXTRA_APP_FLIP_AUTHORIZATION_CODE = "AUTHORIZATION_CODE";
    private static final String EXTRA_APP_FLIP_ERROR_TYPE = "ERROR_TYPE";
    private static final String EXTRA_APP_FLIP_ERROR_CODE = "ERROR_CODE";
    private static final String EXTRA_APP_FLIP_ERROR_DESCRIPTION = "ERROR_DESCRIPTION";

    private static final String REQUEST_APP_FLIP_CLIENT_ID = "YOUR_APP_FLIP_CLIENT_ID";
    private static final String SIGNATURE_DIGEST_ALGORITHM = "SHA-256";
    //支持恢复的错误，会触发重试
    private static final int APP_FLIP_RECOVERABLE_ERROR = 1;
    //暂不支持恢复的错误，不会触发重试
    private static final int APP_FLIP_UNRECOVERABLE_ERROR = 2;
    //语音请求出现无效请求的情况
    private static final int APP_FLIP_INVALID_REQUEST_ERROR = 3;

    /**
     * Result code used for both cancel and SDK failure.
     */
    private static final int APP_FLIP_RESULT_ERROR = -2;

    private static final int APP_FLIP_USER_DENIED_3P_CONSENT_ERROR_CODE = 13;
    private static final int APP_FLIP_CANCEL_BY_USER_ERROR_CODE = 14;

    /**
     * Static, so values from an earlier request remain if a later intent lacks the CLIENT_ID
     * extra.
     */
    private static String clientId;
    private static String scopes;
    private static String redirectUri;

    public static final String GOOGLE_ACTION = "com.branoro.appflip-action";

    private Button mAgreeBtn;
    private Button mCancelBtn;
    private TextView tv_policy;
    private LinearLayout ll_policy;
    private ImageView iv_policy;
    private TextView mLinkTextView;
    private TextView mInfoText;
    private TextView mInfoText1;
    private TextView mInfoText2;
    private TextView mInfoText3;
    private TranslateAnimation translateAnimation;
    /**
     * Toggled by tapping ll_policy; onClick only requests the auth code while this is true.
     */
    private boolean isSelectPolicy = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public int setLayout() {
        return R.layout.activity_app_flip;
    }

    @Override
    public void loadData() {
        // Outside the NetHomePlus build this screen closes without setting any result.
        if (!Utils.isNetHomePlus()) {
            this.finish();
            return;
        }
        Intent intent = getIntent();
        // All three values are read only when the CLIENT_ID extra exists.
        if (intent.hasExtra(EXTRA_APP_FLIP_CLIENT_ID)) {
            clientId = intent.getExtras().getString(EXTRA_APP_FLIP_CLIENT_ID);
            scopes = intent.getExtras().getString(EXTRA_APP_FLIP_SCOPES);
            redirectUri = intent.getExtras().getString(EXTRA_APP_FLIP_REDIRECT_URI);
        }
        // Set before the login check so the pending action is already recorded when the user is
        // sent to sign in.
        Content.mNeedAuthorizationAction = GOOGLE_ACTION;
        // With no user info, sign-in is launched when App has no instance or is not logged in; the
        // screen finishes in every branch of this case.
        if (UserInfoHelper.getUserInfo() == null) {
            if (App.getInstance() == null) {
                LoginActivity.toSignInByAuthorization(this, GOOGLE_ACTION);
            } else {
                if (!App.getInstance().isLogin()) {
                    LoginActivity.toSignInByAuthorization(this, GOOGLE_ACTION);
                }
            }
            finish();

        } else {
            showLoad();
            // Shows the loading view for a fixed 2000 ms and then hides it.
            RxSchedulerHelper.runOnUIThreadDelay(new Runnable() {
                @Override
                public void run() {
                    hideLoad();
                }
            }, 2000);
        }
    }

    @Override
    public void initBar() {
        initTitle(R.string.flip_title);
        initTopLeft(true, R.drawable.icon_back);
    }

    @Override
    public void initView() {
        mAgreeBtn = (Button) findViewById(R.id.btn_agree);
        mCancelBtn = (Button) findViewById(R.id.btn_cancel);
        mLinkTextView = (TextView) findViewById(R.id.tv_link);

        mInfoText = (TextView) findViewById(R.id.flip_info);
        mInfoText1 = (TextView) findViewById(R.id.flip_info_1);
        mInfoText2 = (TextView) findViewById(R.id.flip_info_2);
        mInfoText3 = (TextView) findViewById(R.id.flip_info_3);

        mAgreeBtn.setOnClickListener(this);
        mCancelBtn.setOnClickListener(this);

        tv_policy = findViewById(R.id.tv_policy);
        ll_policy = findViewById(R.id.ll_policy);
        iv_policy = findViewById(R.id.iv_policy);

        // Splits the text at the first "Privacy" and the first '.'; for "See our Privacy Policy."
        // privacyStart is 8 and periodIndex is 22, so the link and blue color cover indices 8 to
        // 23 and grey covers 0 to 8.
        String linkText = mLinkTextView.getText().toString();
        int privacyStart = linkText.indexOf("Privacy");
        int periodIndex = linkText.indexOf(".");

        if (privacyStart >= 0){
            SpannableString spannableString = new SpannableString(linkText);
            FlipClickSpan clickableSpan = new FlipClickSpan();// My ClickableSpan.

            // 设置超链接
            spannableString.setSpan(clickableSpan, privacyStart,
                    periodIndex + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            // 设置第一个文字颜色
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.grey_8e8e93)),
                    0, privacyStart, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

            // 设置第二个文字颜色
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_color_blue)),
                    privacyStart, periodIndex + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);


            mLinkTextView.setText(spannableString);
            mLinkTextView.setMovementMethod(LinkMovementMethod.getInstance());
        }


        String name = AppUtil.getAppName(this);
        mInfoText.setText(String.format(getString(R.string.flip_info), name));
        mInfoText1.setText(String.format(getString(R.string.flip_info_1), name));
        mInfoText2.setText(String.format(getString(R.string.flip_info_2), name));
        mInfoText3.setText(String.format(getString(R.string.flip_info_3), name));

        // Moves the view horizontally from +10 to -10 px in 100 ms, repeated 4 more times with
        // reversing, so one shake lasts 500 ms.
        translateAnimation = new TranslateAnimation(10, -10, 0, 0);
        translateAnimation.setInterpolator(new OvershootInterpolator());
        translateAnimation.setDuration(100);
        translateAnimation.setRepeatCount(4);
        translateAnimation.setRepeatMode(Animation.REVERSE);

        // The terms text is wrapped in a font tag so Html.fromHtml colors it blue after the plain
        // prefix.
        String content = getString(R.string.i_have_read_and_agree_to) + "<font color='#649AFF'>" + getString(R.string.flip_the_terms_of_service) + "</font>";
        tv_policy.setText(Html.fromHtml(content));

        tv_policy.setOnClickListener(v -> {
            JumpUtils.gotoPrivacyPage(this);
        });

        // Swaps the check icon before flipping the flag, so the icon always reflects the new
        // state.
        ll_policy.setOnClickListener(v -> {
            if (isSelectPolicy) {
                iv_policy.setBackgroundResource(R.drawable.icon_hook_round_unselected);
            } else {
                iv_policy.setBackgroundResource(R.drawable.icon_hook_round_selected);
            }
            isSelectPolicy = !isSelectPolicy;
        });

    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.btn_agree) {
            if (isSelectPolicy) {
                getAuthCodeAndResponse(clientId);
            } else {
                // Without the policy ticked, tapping agree only shakes the policy text and sends
                // no result.
                if (translateAnimation != null && tv_policy != null) {
                    tv_policy.startAnimation(translateAnimation);
                }
            }
        } else if (viewId == R.id.layout_top_left || viewId == R.id.btn_cancel) {
            responseCancel();
        }
    }

    @Override
    public void onBackPressed() {
        // Does not call super; responseCancel sets the error result and finishes.
        responseCancel();
    }

    /**
     * 获取三方授权码并将结果返回
     *
     * @param appClientId 客户端 ID
     */
    private void getAuthCodeAndResponse(String appClientId) {
        // Cleared before the request, so the pending action is gone even if the SDK call fails.
        Content.mNeedAuthorizationAction = null;
        showLoad();
        // Formats the current time as 14 digits, year through seconds; Locale.ENGLISH keeps the
        // digits Western whatever the device language is.
        SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMddHHmmss", Locale.ENGLISH);
        // Each call sends a fresh random UUID, the app ID, the timestamp, the current session ID
        // and the stored client ID.
        MSmartSDKHelper.getUserManager().getThirdAuthcode(UUID.randomUUID().toString(),
                Constant.APPID,
                fmt.format(System.currentTimeMillis()),
                Content.SessionID,
                appClientId,
                new MSmartDataCallback() {
                    @Override
                    public void onComplete(Object result) {
                        hideLoad();
                        // Assumes the SDK hands back a ThirdAuthcodeResult; any other type would
                        // make this cast throw.
                        ThirdAuthcodeResult value = (ThirdAuthcodeResult) result;
                        L.d("Flip", value.toString());
                        responseOK(value);
                    }

                    @Override
                    public void onError(MSmartErrorMessage error) {
                        hideLoad();
                        L.d("Flip", error.toString());
                        responseError(error.errorCode);
                    }
                });
    }


    private void responseOK(ThirdAuthcodeResult result) {
        // A null result returns early, so the activity stays open with no result set.
        if (result == null) {
            return;
        }

        String authcode = result.authcode;
        Intent intent = new Intent();
        // The auth code goes back under AUTHORIZATION_CODE together with RESULT_OK; no error
        // extras are added.
        intent.putExtra(EXTRA_APP_FLIP_AUTHORIZATION_CODE, authcode);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void responseCancel() {
        Content.mNeedAuthorizationAction = null;
        Intent intent = new Intent();
        // Cancel reports error type 2 (unrecoverable) with error code 14.
        intent.putExtra(EXTRA_APP_FLIP_ERROR_TYPE, APP_FLIP_UNRECOVERABLE_ERROR);
        intent.putExtra(EXTRA_APP_FLIP_ERROR_CODE, APP_FLIP_CANCEL_BY_USER_ERROR_CODE);
        setResult(APP_FLIP_RESULT_ERROR, intent);
        finish();
        // Runs after finish(); it uses the application context, so the launch does not depend on
        // this activity still being shown.
        callGoogleHome();
    }

    /**
     * Passes the SDK's error code through unchanged, always marked as unrecoverable.
     */
    private void responseError(int errorCode) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_APP_FLIP_ERROR_TYPE, APP_FLIP_UNRECOVERABLE_ERROR);
        intent.putExtra(EXTRA_APP_FLIP_ERROR_CODE, errorCode);
        setResult(APP_FLIP_RESULT_ERROR, intent);
        finish();
        callGoogleHome();
    }

    /**
     * getLaunchIntentForPackage returns null when that package is not installed, and the resulting
     * exception from startActivity is caught and printed, so cancel and error still finish
     * normally.
     */
    private void callGoogleHome() {
        try {
            Intent launchIntent = ContextUtil.getApplicationContext().
                    getPackageManager().getLaunchIntentForPackage("com.google.android.apps.chromecast.app");
            ContextUtil.getApplicationContext().startActivity(launchIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
