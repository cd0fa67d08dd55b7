/*
 * Shows the terms-and-privacy text with two tappable phrases that open the service and notice
 * screens, plus accept and reject buttons. loadData reads the login and acceptance flags from the
 * launching intent, and every later choice depends on them. Without a login, the choice goes back
 * to the caller through setResult under HAS_SELECT_KEY. With a login, updatePrivacyAgree posts the
 * choice to the server, and onSucceed either just closes the screen or logs the user out first.
 * Leaving while logged in but not accepted sends the user back to LoginActivity.
 */
package com.branoro.ai.aircondition.activities.gdpr;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.branoro.ac.oversea.beans.GDPR;
import com.branoro.ac.oversea.beans.ResultModel;
import com.branoro.ac.oversea.tools.RequestUtils;
import com.branoro.ai.aircondition.activities.JBaseActivity;
import com.branoro.ai.aircondition.activities.LoginActivity;
import com.branoro.ai.aircondition.tools.AppUtil;
import com.branoro.ai.aircondition.tools.Constant;
import com.branoro.ai.aircondition.tools.SharedPreferencesTool;
import com.branoro.aircondition.R;

public class GdprActivity extends JBaseActivity {


    /**
     * Intent extra keys: HAS_LOGIN_KEY and HAS_ACCEPT_KEY are read in loadData, HAS_SELECT_KEY is
     * put in the result intent, and RE_LOGIN_KEY is set on the intent that reopens LoginActivity.
     */
    public static final String HAS_ACCEPT_KEY = "has_accept";
    public static final String HAS_LOGIN_KEY = "has_login";
    public static final String HAS_SELECT_KEY = "has_select";
    public static final String RE_LOGIN_KEY = "re_login";
    private static final String TAG = "TermsAndPrivacyActivity";

    private boolean mHasLogin = false;
    private boolean mHasAccept = false;
    private TextView mTextView;

    /**
     * Wraps a plain click listener as a text span so each phrase runs its own action.
     */
    class Clickable extends ClickableSpan {
        private final View.OnClickListener mListener;

        public Clickable(View.OnClickListener l) {
            mListener = l;
        }

        public void onClick(View v) {
            mListener.onClick(v);
        }

        /**
         * The base method is not called, so the default link colouring is skipped. The phrase
         * keeps the text's colour and only gains an underline with no shadow.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(true);
            ds.clearShadowLayer();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_terms_and_privacy_gdpr);
        super.onCreate(savedInstanceState);
    }


    @Override
    public void initBar() {
        super.initBar();
        initTopLeft(true,R.drawable.icon_back);
        initTitle(R.string.TermsandPrivacy);
        initTopRight(false, 0, 0);
    }

    @Override
    public void initView() {
        findViewById(R.id.btn_reject_privacy).setOnClickListener(this);
        findViewById(R.id.btn_accept_privacy).setOnClickListener(this);
        mTextView = findViewById(R.id.tv_agreement_text);

        String allText = getString(R.string.gdpr_main);
        String privacyServiceStr = getString(R.string.privacy_service);
        String privacyNoticeStr = getString(R.string.privacy_notice);

        // If a translation of gdpr_main does not contain one of the phrases, indexOf returns -1
        // and the matching setSpan call throws.
        final int privacyServiceIndex = allText.indexOf(privacyServiceStr);
        final int privacyNoticeIndex = allText.indexOf(privacyNoticeStr);

        SpannableString ss = new SpannableString(allText);
        Clickable privacyServiceClickable = new Clickable(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getBaseContext(), GdprServiceActivity.class));
            }
        });
        Clickable privacyNoticeClickable = new Clickable(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getBaseContext(), GdprNoticeActivity.class));
            }
        });

        ss.setSpan(privacyServiceClickable, privacyServiceIndex, privacyServiceIndex + privacyServiceStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(privacyNoticeClickable, privacyNoticeIndex, privacyNoticeIndex + privacyNoticeStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        mTextView.setText(ss);
        // LinkMovementMethod is what sends taps on the TextView to the ClickableSpans; without it
        // the phrases show but do not respond.
        mTextView.setMovementMethod(LinkMovementMethod.getInstance());
    }


    @Override
    public void loadData(){
        super.loadData();

        // Both flags default to false, so a launch without extras takes the not-logged-in path
        // that returns the choice by setResult.
        mHasLogin = getIntent().getBooleanExtra(HAS_LOGIN_KEY,false);
        mHasAccept = getIntent().getBooleanExtra(HAS_ACCEPT_KEY,false);

    }

    public void toSignInActivity(){
        Intent i = new Intent(this, LoginActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP removes the activities above an existing LoginActivity in the
        // task instead of stacking a new one on top.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra(RE_LOGIN_KEY, true);
        startActivity(i);
    }


    @Override
    public void onBackPressed() {
        // Back behaves like the top-left button: a logged-in user who has not accepted is sent to
        // sign in. The screen is closed in every case.
        if (mHasLogin && !mHasAccept) {
            toSignInActivity();
        }
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.layout_top_left:
                if (mHasLogin) {
                    if (!mHasAccept) {
                        toSignInActivity();
                    }
                }
                finish();
                break;
            // Logged in and not yet accepted: the acceptance is posted and the screen closes only
            // in onSucceed. Already accepted: it just closes. Not logged in: the caller gets
            // HAS_SELECT_KEY=true.
            case R.id.btn_accept_privacy:
                if (mHasLogin) {
                    if (!mHasAccept) {
                        updatePrivacyAgree(true);
                    } else {
                        finish();
                    }
                } else {
                    Intent i = new Intent();
                    i.putExtra(HAS_SELECT_KEY, true);
                    setResult(RESULT_OK, i);
                    finish();
                }
                break;
            // A logged-in reject is always posted, even if mHasAccept was true, and onSucceed then
            // logs the user out.
            case R.id.btn_reject_privacy:
                if (mHasLogin) {
                    updatePrivacyAgree(false);
                } else {
                    Intent i = new Intent();
                    i.putExtra(HAS_SELECT_KEY, false);
                    setResult(RESULT_OK, i);
                    finish();
                }
                break;

        }
    }

    private void updatePrivacyAgree(boolean accept) {
        // mHasAccept is set before the request so onSucceed knows which branch to take. After a
        // reject it stays false, so the back rules also treat the user as not accepted.
        mHasAccept = accept;
        showLoad();
        String userName = SharedPreferencesTool.getStringBySharedPreferences(getApplicationContext(),"userLogin","0");
        String userInfo = AppUtil.getAppName(getApplicationContext()) + ", " + Constant.APPID
                + ", " + AppUtil.getVersionName(getApplicationContext()) + ", "
                + Build.MODEL + " " + android.os.Build.VERSION.SDK_INT + " "
                + Build.DISPLAY;

        GDPR gdpr = new GDPR();
        // The server gets "1" for agree and "2" for disagree. The user name falls back to "0" when
        // no login is stored. The activity itself is passed as the request callback.
        gdpr.setIsAgree(accept ? "1" : "2");
        gdpr.setUserName(userName);
        gdpr.setUserInfo(userInfo);
        gdpr.setPrivacyVersion("1.0");

        RequestUtils.request("/privacy/insertAgree", gdpr,this);
    }

    @Override
    public void onSucceed(String callCode,ResultModel resultModel) {
        super.onSucceed(callCode, resultModel);
        if (mHasAccept) {
            finish();
        } else {
            LoginActivity.logout(getBaseContext());
            finish();
        }
    }

}
