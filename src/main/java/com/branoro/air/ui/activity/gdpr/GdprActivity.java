/*
 * Shows the terms-and-privacy text as a native page in which two phrases of the agreement are
 * links that open a service-terms screen and a privacy-notice screen. It also offers reject and
 * accept buttons. loadData reads from the intent whether the user is logged in and has already
 * accepted, and the click handlers branch on those two flags. A user who is not logged in gets the
 * choice back through setResult under HAS_SELECT_KEY. A logged-in user's choice is posted by
 * updatePrivacyAgree, and the outcome arrives later in onSucceed or onError.
 */
package com.branoro.air.ui.activity.gdpr;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.branoro.ac.oversea.beans.GDPR;
import com.branoro.ac.oversea.beans.ResultModel;
import com.branoro.ac.oversea.tools.RequestUtils;
import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.LoginActivity;
import com.branoro.air.ui.activity.base.JBaseActivity;
import com.branoro.air.ui.tools.AppUtil;
import com.branoro.air.ui.tools.Constant;
import com.branoro.air.ui.tools.SharedPreferencesTool;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

public class GdprActivity extends JBaseActivity {

    private static final String TAG = "TermsAndPrivacyActivity";

    public static final String HAS_LOGIN_KEY = "has_login";
    public static final String HAS_ACCEPT_KEY = "has_accept";
    public static final String HAS_SELECT_KEY = "has_select";

    private boolean mHasLogin = false;
    private boolean mHasAccept = false;
    private FrameLayout btn_parent;

    private TextView mTextView;

    private boolean isShowBtn = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_terms_and_privacy_gdpr);
        super.onCreate(savedInstanceState);

    }

    @Override
    public void initBar() {
        super.initBar();
        initTopLeft(true, R.drawable.icon_back);
        initTitle(R.string.TermsandPrivacy);
        initTopRight(false, 0, 0);
    }

    @Override
    public void initView() {
        findViewById(R.id.btn_reject_privacy).setOnClickListener(this);
        findViewById(R.id.btn_accept_privacy).setOnClickListener(this);

        mTextView = (TextView) findViewById(R.id.tv_agreement_text);

        String privacyNoticeText = getString(R.string.gdpr_main);
        String privacyServiceText = getString(R.string.privacy_service);
        String privacyNoticeTextLink = getString(R.string.privacy_notice);
        // Only the first occurrence of each link phrase is linked. Both phrases must occur inside
        // the gdpr_main string, because indexOf returns -1 otherwise and setSpan would then get an
        // invalid range.
        int startClauseIndex = privacyNoticeText.indexOf(privacyServiceText);
        int startPrivacyIndex = privacyNoticeText.indexOf(privacyNoticeTextLink);
        SpannableString spannableString = new SpannableString(privacyNoticeText);

        spannableString.setSpan(new Clickable(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getBaseContext(), GdprServiceActivity.class);
                startActivity(intent);
            }
        }), startClauseIndex, startClauseIndex + privacyServiceText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableString.setSpan(new Clickable(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getBaseContext(), GdprNoticeActivity.class);
                startActivity(intent);
            }
        }), startPrivacyIndex, startPrivacyIndex + privacyNoticeTextLink.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        mTextView.setText(spannableString);
        // Without LinkMovementMethod the TextView does not route taps to the ClickableSpans, so
        // neither link would open its screen.
        mTextView.setMovementMethod(LinkMovementMethod.getInstance());

        btn_parent = (FrameLayout)findViewById(R.id.btn_parent);
        // The extra defaults to true. Callers pass false to show the text read-only, with the
        // reject and accept buttons hidden.
        isShowBtn = getIntent().getBooleanExtra("isShowBtn", true);
        if (!isShowBtn) {
            btn_parent.setVisibility(View.GONE);
        }
    }

    @Override
    public void loadData() {
        super.loadData();
        mHasLogin = getIntent().getBooleanExtra(HAS_LOGIN_KEY, false);
        mHasAccept = getIntent().getBooleanExtra(HAS_ACCEPT_KEY, false);
    }

    /**
     * The span forwards taps to a plain OnClickListener so each phrase can start its own screen.
     * It styles the text with only an underline and no shadow. updateDrawState does not call the
     * superclass, so ClickableSpan's link color is not applied.
     */
    class Clickable extends ClickableSpan {
        private final View.OnClickListener mListener;

        public Clickable(View.OnClickListener l) {
            mListener = l;
        }

        @Override
        public void onClick(View v) {
            mListener.onClick(v);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(true);
            ds.clearShadowLayer();
        }
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP makes an existing LoginActivity in the task come forward with the
     * activities above it removed.
     */
    public void toSignInActivity() {
        Intent loginIntent = new Intent(GdprActivity.this, LoginActivity.class);
        loginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(loginIntent);
    }

    @Override
    public void onBackPressed() {
        // A logged-in user who has not yet accepted is sent back to sign-in rather than to the
        // previous screen. In every case this screen then finishes.
        if (mHasLogin && !mHasAccept) {
            toSignInActivity();
        }
        finish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.layout_top_left) {
            if (mHasLogin && !mHasAccept) {
                toSignInActivity();
            }
            finish();
        } else if (id == R.id.btn_reject_privacy) {
            if (mHasLogin) {
                updatePrivacyAgree(false);
            } else {
                Intent intent = new Intent();
                intent.putExtra(HAS_SELECT_KEY, false);
                setResult(RESULT_OK, intent);
                finish();

            }
        } else if (id == R.id.btn_accept_privacy) {
            if (mHasLogin) {
                // When the user has already accepted, no request is sent and the screen simply
                // closes.
                if (!mHasAccept) {
                    updatePrivacyAgree(true);
                } else {
                    finish();
                }
            } else {
                Intent intent = new Intent();
                intent.putExtra(HAS_SELECT_KEY, true);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    /**
     * mHasAccept is set before the request so that onSucceed knows which choice was sent, and
     * onError restores it from the intent. The server flag is "1" for agree and "2" for reject.
     * The user name falls back to "0" when no login is stored.
     */
    private void updatePrivacyAgree(boolean privacyAgree) {
        mHasAccept = privacyAgree;
        showLoad();

        String userName = SharedPreferencesTool.getStringBySharedPreferences(getApplicationContext(), "userLogin", "0");
        String userInfo = AppUtil.getAppName(getApplicationContext()) + ", " + Constant.APPID + ", " + AppUtil.getVersionName(getApplicationContext()) + ", " + Build.MODEL + " " + Build.VERSION.SDK_INT + " " + Build.DISPLAY;
        GDPR gdpr = new GDPR();
        gdpr.setIsAgree(privacyAgree ? "1" : "2");
        gdpr.setUserName(userName);
        gdpr.setAppId(Constant.APPID);
        gdpr.setUserInfo(userInfo);
        gdpr.setPrivacyVersion("2.0");

        String url = "/privacy/insertAgree";
        RequestUtils.request(url,gdpr,this);

    }

    @Override
    public void onSucceed(String url, ResultModel result) {
        super.onSucceed(url, result);
        hideLoad();
        // After an accept the screen just closes. After a reject the user is logged out first. No
        // result is set here, unlike the path for users who are not logged in.
        if (mHasAccept) {
            finish();
        } else {
            LoginActivity.logout(this);
            finish();
        }
    }

    @Override
    public void onError(MSmartErrorMessage error) {
        super.onError(error);
        mHasAccept = getIntent().getBooleanExtra(HAS_ACCEPT_KEY, false);
        hideLoad();
    }
}
