/*
 * Handles an incoming authorization request whose URI carries client_id, state and redirect_uri
 * query parameters, and answers it by opening redirect_uri. The request is cached in
 * Content.mAlexaUriCache, so reopening the screen without parameters (for example after signing
 * in) resumes the same request. Content.mNeedAuthorizationAction holds ALEXA_ACTION while an
 * answer is pending. A signed-in user must tick the policy checkbox before agreeing. Agreeing asks
 * the SDK for a third-party auth code and redirects with that code and the state; cancel, back or
 * an SDK error redirect with error=access_denied, and every answer goes through openUrl, which
 * then closes the screen.
 */
package com.branoro.air.ui.alexa;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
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
import com.branoro.air.ui.tools.PollingUtils;
import com.branoro.basic.utils.RxSchedulerHelper;
import com.branoro.air.ui.tools.Utils;
import com.branoro.air.ui.version4.activity.JBaseActivity;
import com.branoro.cons.Content;
import com.branoro.cons.MSmartSDKHelper;
import com.branoro.cons.UserInfoHelper;
import com.branoro.iot.sdk.access.cloud.response.ThirdAuthcodeResult;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.util.L;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.UUID;

public class AppAlexaActivity extends JBaseActivity {
    /**
     * Action handed to the login flow and stored in Content.mNeedAuthorizationAction while a
     * request is pending.
     */
    public static final String ALEXA_ACTION = "com.branoro.appAlexa-action";

    private Button mAgreeBtn;
    private Button mCancelBtn;
    private TextView mInfoText;
    private TextView mInfoText1;
    private TextView mInfoText2;
    private TextView mInfoText3;
    private TextView tv_policy;
    private LinearLayout ll_policy;
    private ImageView iv_policy;

    /**
     * Shake played on the policy text when Agree is tapped without the checkbox ticked.
     */
    private TranslateAnimation translateAnimation;

    private String QUERY_PARAMETER_KEY_CLIENT_ID = "client_id";
    private String QUERY_PARAMETER_KEY_RESPONSE_TYPE = "response_type";
    private String QUERY_PARAMETER_KEY_STATE = "state";
    private String QUERY_PARAMETER_KEY_SCOPE = "scope";
    private String QUERY_PARAMETER_KEY_REDIRECT_URI = "redirect_uri";

    private String USER_ACCEPT = "ACCEPT";
    private String USER_DENY = "DENY";

    /**
     * Request values read from the URI in onCreate; state and redirectUri are used in every answer
     * sent back.
     */
    private String clientId = null;
    private String responseType = null;
    private String state = null;
    private String scope = null;
    private String redirectUri = null;
    /**
     * Toggled by the policy row, and decides whether Agree requests a code.
     */
    private boolean isSelectPolicy = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PollingUtils.startUpdateSession(this);
        try{
            Intent intent = getIntent();
            intent.getAction();
            Uri uri = intent.getData();
            // 没有带参数时使用缓存的授权请求
            if(uri!=null && !TextUtils.isEmpty(uri.getQueryParameter(QUERY_PARAMETER_KEY_CLIENT_ID))) {
                Content.mAlexaUriCache = uri;
            }else{
                uri = Content.mAlexaUriCache;
            }

            // If neither the intent nor the cache holds a URI, uri is null here and the call
            // throws; the catch then closes the screen.
            clientId = uri.getQueryParameter(QUERY_PARAMETER_KEY_CLIENT_ID);
            responseType = uri.getQueryParameter(QUERY_PARAMETER_KEY_RESPONSE_TYPE);
            state = uri.getQueryParameter(QUERY_PARAMETER_KEY_STATE);
            scope = uri.getQueryParameter(QUERY_PARAMETER_KEY_SCOPE);
            redirectUri = uri.getQueryParameter(QUERY_PARAMETER_KEY_REDIRECT_URI);
        }catch(Exception e){
            e.printStackTrace();
            finish();
        }
    }

    @Override
    public int setLayout() {
        return R.layout.activity_app_alexa;
    }

    @Override
    public void loadData() {
        // Requests are only served when Utils.isNetHomePlus holds; otherwise the screen closes
        // without answering the caller.
        if(!Utils.isNetHomePlus()){
            finish();
            return;
        }
        // Set before the login check, so it is already stored when the login flow is opened below.
        Content.mNeedAuthorizationAction = ALEXA_ACTION;
        // With no user info the screen always closes. The login flow starts only when there is no
        // App instance or it reports not logged in. The cached URI lets a later launch pick the
        // request up again.
        if(UserInfoHelper.getUserInfo() == null){
            if(App.getInstance()==null){
                LoginActivity.toSignInByAuthorization(AppAlexaActivity.this, ALEXA_ACTION);
            }else {
                if (!App.getInstance().isLogin()) {
                    LoginActivity.toSignInByAuthorization(AppAlexaActivity.this, ALEXA_ACTION);
                }
            }
            finish();
        }else {
            // The loader is shown for a fixed 2000 ms and then hidden; it is not tied to any
            // request.
            showLoad();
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
        mAgreeBtn = findViewById(R.id.btn_agree);
        mCancelBtn = findViewById(R.id.btn_cancel);
        mAgreeBtn.setOnClickListener(this);
        mCancelBtn.setOnClickListener(this);
        mInfoText = findViewById(R.id.flip_info);
        mInfoText1 = findViewById(R.id.flip_info_1);
        mInfoText2 = findViewById(R.id.flip_info_2);
        mInfoText3 = findViewById(R.id.flip_info_3);
        tv_policy = findViewById(R.id.tv_policy);
        ll_policy = findViewById(R.id.ll_policy);
        iv_policy = findViewById(R.id.iv_policy);
        String appName = AppUtil.getAppName(AppAlexaActivity.this);
        mInfoText.setText(String.format(getString(R.string.alexa_info), appName));
        mInfoText1.setText(String.format(getString(R.string.alexa_info_1), appName));
        mInfoText2.setText(String.format(getString(R.string.alexa_info_2), appName));
        mInfoText3.setText(String.format(getString(R.string.alexa_info_3), appName));
        // Moves the view from 10 px right to 10 px left in 100 ms. Four repeats in reverse mode
        // give five passes, about half a second of shaking.
        translateAnimation = new TranslateAnimation(10, -10, 0, 0);
        translateAnimation.setInterpolator(new OvershootInterpolator());
        translateAnimation.setDuration(100);
        translateAnimation.setRepeatCount(4);
        translateAnimation.setRepeatMode(Animation.REVERSE);
        // The label is HTML so the terms phrase renders in its own color. Tapping the label opens
        // the privacy page; it does not toggle the checkbox.
        String text = getString(R.string.i_have_read_and_agree_to)+"<font color='#649AFF'>"+getString(R.string.flip_the_terms_of_service)+"</font>";
        tv_policy.setText(Html.fromHtml(text));
        tv_policy.setOnClickListener(v -> {
            JumpUtils.gotoPrivacyPage(this);
        });
        ll_policy.setOnClickListener(v -> {
            // The icon follows the state before the flip: a selected box turns unselected and the
            // reverse, then the flag is inverted.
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
        int id = v.getId();
        if (id == R.id.btn_agree) {
            // Without the tick, Agree only shakes the policy text and sends nothing to the caller.
            if(isSelectPolicy) getAuthCodeAndResponse(clientId);
            else if(translateAnimation!=null&&tv_policy!=null){
                tv_policy.startAnimation(translateAnimation);
            }
        } else if (id == R.id.layout_top_left || id == R.id.btn_cancel) {
            responseErrorResult(null);
        }
    }

    @Override
    public void onBackPressed() {
        // System back also answers with a denial instead of just closing, so the caller still
        // receives a response.
        responseErrorResult(null);
    }

    private void getAuthCodeAndResponse(String clientId) {

        // Cleared as soon as a code is requested, so the request is no longer marked pending.
        Content.mNeedAuthorizationAction = null;
        showLoad();
        // The request carries a random UUID, the app id, a 14-digit local timestamp in
        // yyyyMMddHHmmss form, the session id and the requesting client_id.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.ENGLISH);
        MSmartSDKHelper.getUserManager().getThirdAuthcode(UUID.randomUUID().toString(), Constant.APPID, sdf.format(System.currentTimeMillis()), Content.SessionID, clientId, new MSmartDataCallback() {
            @Override
            public void onComplete(Object o) {
                hideLoad();
                // The result is cast directly; an empty code is handled in responseSuccessResult.
                ThirdAuthcodeResult result = (ThirdAuthcodeResult) o;
                L.d("Alexa",result.toString());
                responseSuccessResult(result);
            }

            @Override
            public void onError(MSmartErrorMessage msmartErrorMessage) {
                hideLoad();
                L.d("Alexa",msmartErrorMessage.toString());
                // The SDK's error message becomes the error_description of the denial redirect.
                responseErrorResult(msmartErrorMessage.errorMessage);
            }
        });
    }

    private void responseSuccessResult(ThirdAuthcodeResult result) {
        // A missing result or an empty code still gets an answer, as a denial. Otherwise the code
        // is appended, giving redirectUri?state=<state>&source=app&code=<authcode>.
        String responseStringError = redirectUri + "?state=" + state + "&error=access_denied&error_description=The%20user%20denied%20the%20request.%20";
        String responseStringSuccess = redirectUri + "?state=" + state + "&source=app&";
        if(result == null || TextUtils.isEmpty(result.authcode)){
            openUrl(responseStringError);
        }else {
            openUrl(responseStringSuccess+"code="+result.authcode);
        }
    }

    private void responseErrorResult(String msg) {
        Content.mNeedAuthorizationAction = null;
        String responseStringError = redirectUri + "?state=" + state + "&error=access_denied";
        // An empty message gets the fixed percent-encoded denial text. Any other message is
        // encoded with Uri.encode so that spaces and reserved characters survive in the query.
        if(TextUtils.isEmpty(msg)){
            responseStringError += "&error_description=The%20user%20denied%20the%20request.%20";
        }else {
            responseStringError += "&error_description="+Uri.encode(msg);
        }
        openUrl(responseStringError);

    }

    private void openUrl(String startUrl){
        try {
            Uri uri = Uri.parse(startUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            // RESULT_OK is set and the screen finishes once the view intent has started. If
            // starting fails, the screen still finishes, without setting a result.
            setResult(RESULT_OK);
            finish();
        }catch(Exception e){
            e.printStackTrace();
            finish();
        }
    }
}
