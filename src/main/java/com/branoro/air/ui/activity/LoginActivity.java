/*
 * Runs the sign-in screen for email/password, Facebook and Twitter accounts, and gives other
 * screens static entry points that return here after logout, session loss or account deletion.
 * Saved preferences ("userLogin", "userLoginpass", "login_type", "login_auto") prefill the form
 * and, when Constant.isRelogIn is set and the network is up, drive an automatic login that swaps
 * the form for an animated waiting page. Email logins go through login and third-party logins
 * through loginWithThirdAccessToken; on success both continue in getUserInfo, which caches the
 * user and session, writes the preferences back and opens HomeActivity. Third-party source, token,
 * uid and name wait in fields between the SDK callback and the server call. Failures bring the
 * form page back and hide the waiting page.
 */
package com.branoro.air.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.branoro.air.ui.R;
import com.branoro.air.ui.beans.Constant;
import com.branoro.air.ui.customer.UnicornHelper;
import com.branoro.air.ui.dialog.ServiceAgreementAndPrivacyProtectionDialog;
import com.branoro.air.ui.dialog.TermsAndConditionsPromptDialog;
import com.branoro.air.ui.dialog.ThirdPartyLoginTipsDialog;
import com.branoro.air.ui.dialog.TwitterTipDialog;
import com.branoro.air.ui.event.AppInitEvent;
import com.branoro.air.ui.guide.GuideActivity;
import com.branoro.air.ui.log.LogEnableHelper;
import com.branoro.air.ui.log.UploadLogActivity;
import com.branoro.air.ui.oemserver.OemServerApiHelper;
import com.branoro.air.ui.region.RegionHelper;
import com.branoro.air.ui.report.LogReportHelper;
import com.branoro.air.ui.review.ReviewHelper;
import com.branoro.basic.utils.ClickUtil;
import com.branoro.air.ui.tools.CustomDialog;
import com.branoro.air.ui.tools.DeviceIDUtils;
import com.branoro.air.ui.tools.JumpUtils;
import com.branoro.air.ui.tools.PasswordUtils;
import com.branoro.air.ui.tools.PollingUtils;
import com.branoro.air.ui.tools.PrivacyPolicyDialog;
import com.branoro.air.ui.tools.SharedPreferencesTool;
import com.branoro.air.ui.tools.StringUtils;
import com.branoro.air.ui.tools.ToastUtil;
import com.branoro.air.ui.tools.Utils;
import com.branoro.air.ui.tools.ViewShapeUtil;
import com.branoro.air.ui.version4.activity.JBaseActivity;
import com.branoro.air.ui.version4.view.utils.ResourseUtils;
import com.branoro.air.ui.view.edittext.ClearEditText;
import com.branoro.api.model.User;
import com.branoro.api.model.UserInfo;
import com.branoro.basic.utils.ApiCompat;
import com.branoro.cons.Content;
import com.branoro.cons.MSmartSDKHelper;
import com.branoro.cons.PrivacyAndTermsLinkHelper;
import com.branoro.cons.PrivacyGuideHelper;
import com.branoro.cons.UserInfoHelper;
import com.branoro.fcm.MyFirebaseMessagingService;
import com.branoro.iot.sdk.openapi.MSmartRequestManager;
import com.branoro.iot.sdk.openapi.MSmartSDK;
import com.branoro.iot.sdk.openapi.MSmartUserManager;
import com.branoro.iot.sdk.openapi.common.MSmartCallback;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.util.ContextUtil;
import com.branoro.util.L;
import com.branoro.util.NetUtils;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;

import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Relies on the base class hooks setLayout, loadData, initView, handleMsg and the shared onClick
 * listener; the activity itself is the click listener for every tappable view.
 */
public class LoginActivity extends JBaseActivity {

    /**
     * Third-party source codes are saved as strings under "login_type" and passed as the type
     * argument of loginWithThirdAccessToken; initData compares the saved string against
     * String.valueOf of these values.
     */
    public static final int TWITTER_SRC = 89;
    public static final int FACEBOOK_SRC = 32;
    /**
     * Saved as "login_type" after an email/password login; any saved type other than the two
     * third-party values makes initData prefill the form with the stored credentials.
     */
    public static final int MIDEA_SRC = 99;

    /**
     * 重新登录Key
     */
    public static final String NEED_AUTHORIZATION_KEY = "NEED_AUTHORIZATION_KEY";
    /**
     * Boolean extra set only by toSignInActivityByDeleteAccount; loadData copies it into
     * isDeleteAccount, and initView then shows the deletion notice once.
     */
    public static final String DELETE_ACCOUNT_KEY = "DELETE_ACCOUNT_KEY";

    private static final String TAG = LoginActivity.class.getSimpleName();
    /**
     * Message codes for handleMsg: this one only dismisses the loading dialog, while LOGIN_FAIL
     * also toasts msg.obj, which must therefore be a String.
     */
    private static final int GET_LOG_IN_ID_SUCCEED = 1;
    private static final int LOGIN_FAIL = 0;

    //output view
    private View iv_user, iv_pass, iv_eyeParent;
    private ImageView iv_eye;
    private EditText et_pass;
    private ClearEditText et_mail;

    //For account delete
    private boolean isDeleteAccount = false;

    /**
     * Filled by checkInput from the form just before login is called; email is trimmed, the
     * password is not.
     */
    private String email, passWord;
    /**
     * False means the password is masked, matching the PasswordTransformationMethod that initView
     * installs; the eye toggle in onClick reads the old value and flips it last.
     */
    private boolean isPasswordVisible = false;

    private TranslateAnimation translateAnimation;

    private TextView tv_version;

    /**
     * Holds the builder of the last dialog opened by singleDialog.
     */
    private CustomDialog.Builder ibuilder;

    /**
     * Shows a one-button prompt with the check_error text; the confirm button has a null listener,
     * so it only closes the dialog.
     */
    public void singleDialog() {
        ibuilder = new CustomDialog.Builder(this);
        ibuilder.setTitle(R.string.prompt);
        ibuilder.setMessage(R.string.check_error);
        ibuilder.setPositiveButton(R.string.confirm, null);
        ibuilder.create().show();
    }

    @Override
    public void initBar() {
    }

    @Override
    public int setLayout() {
        return R.layout.activity_signin;
    }

    @Override
    public void handleMsg(Message msg) {
        // Dismisses the loading dialog before the switch, so every message, including unknown
        // codes, ends the wait.
        dismissLoadDialog();
        switch (msg.what) {
            case GET_LOG_IN_ID_SUCCEED:
                break;

            case LOGIN_FAIL:
                ToastUtil.show(this, (String) msg.obj);
                break;

            default:
                break;
        }
    }

    /**
     * Opens the login page, passing on the action that needs authorization
     *
     * @param context     context used to start the page
     * @param eventAction action handed on after login
     */
    public static void toSignInByAuthorization(Context context, String eventAction) {
        if (LoginActivity.isTop(context)) {
            return;
        }
        Constant.isRelogIn = false;
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra(NEED_AUTHORIZATION_KEY, eventAction);
        context.startActivity(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The dots animator repeats forever and exists only after autoLogin has run, hence the
        // null check; end() stops it at its final value.
        if (loggingInDotsAnimator != null) {
            loggingInDotsAnimator.end();
        }
    }


    @Override
    public void loadData() {
        // Reads the launch extras; this must run before initView for the deletion notice to
        // appear, because initView checks isDeleteAccount.
        if (getIntent() != null) {
            isDeleteAccount = getIntent().getBooleanExtra(DELETE_ACCOUNT_KEY, false);
        }

        // Only fills the pending action when none is stored yet, so an action kept from an earlier
        // launch survives a relaunch without the extra; onNewIntent, by contrast, overwrites it
        // unconditionally.
        if (getIntent() != null && TextUtils.isEmpty(Content.mNeedAuthorizationAction)) {
            Content.mNeedAuthorizationAction = getIntent().getStringExtra(NEED_AUTHORIZATION_KEY);
        }
        L.d("FLIP", "loadData mNeedAuthorizationAction: " + Content.mNeedAuthorizationAction);
    }

    private void initData() {
        // Callbacks are registered first because autoLogin may start a Facebook or Twitter login
        // whose result needs them.
        initFacebookAndTwitter();
        String username = SharedPreferencesTool.getStringBySharedPreferences(getApplicationContext(),
                "userLogin", "0");
        String userpass = SharedPreferencesTool.getStringBySharedPreferences(getApplicationContext(),
                "userLoginpass", "0");
        String loginType = SharedPreferencesTool.getStringBySharedPreferences(getApplicationContext(),
                "login_type", "0");
        // Third-party logins store the account email under "userLogin" and an empty password, so
        // the form is cleared instead of showing that email with no password.
        if (loginType != null && (loginType.equals(String.valueOf(FACEBOOK_SRC)) || loginType.equals(String.valueOf(TWITTER_SRC)))) {
            et_mail.setText("");
            et_pass.setText("");
        } else {
            et_mail.setText(username);
            et_pass.setText(userpass);
        }

        // Automatic login needs all three: "login_auto" true, Constant.isRelogIn set and a
        // connection. getUserInfo sets "login_auto" true after an email login and false after a
        // third-party one.
        if (SharedPreferencesTool.getBooleanBySharedPreferences(this, "login_auto", "0") && Constant.isRelogIn &&
                NetUtils.isConnected(getApplicationContext())) {
            autoLogin(username, userpass, loginType);
        }
        // The terms prompt appears only when automatic login is not starting, the privacy feature
        // is not hidden and "IS_SHOW_POLICY_TIPS" is still true, its default;
        // showPrivacyPolicyDialog is what writes it false.
        if (!(SharedPreferencesTool.getBooleanBySharedPreferences(this, "login_auto", "0") && Constant.isRelogIn &&
                NetUtils.isConnected(getApplicationContext())) && !PrivacyGuideHelper.needHidePrivacyFeature()
                && (Boolean) SharedPreferencesTool.getObj(getApplicationContext(), "IS_SHOW_POLICY_TIPS", true)) {
            TermsAndConditionsPromptDialog termsAndConditionsPromptDialog = new TermsAndConditionsPromptDialog(this);
            termsAndConditionsPromptDialog.builder();
            termsAndConditionsPromptDialog.setOnClickWithdraw(new TermsAndConditionsPromptDialog.OnClickWithdraw() {
                @Override
                public void onWithdraw(View view) {

                }
            });
            termsAndConditionsPromptDialog.show();
        }

    }

    /**
     * Repeats the form prefill of initData without the automatic login; onNewIntent calls it, and
     * the null check covers an intent arriving before initView has bound the fields.
     */
    private void setViewData() {

        if (et_mail == null || et_pass == null) {
            return;
        }

        String username = SharedPreferencesTool.getStringBySharedPreferences(this, "userLogin",
                "0");
        String userpass = SharedPreferencesTool.getStringBySharedPreferences(this, "userLoginpass",
                "0");
        String loginType = SharedPreferencesTool.getStringBySharedPreferences(this, "login_type",
                "0");
        if (loginType != null && (loginType.equals(String.valueOf(FACEBOOK_SRC)) || loginType.equals(String.valueOf(TWITTER_SRC)))) {
            et_mail.setText("");
            et_pass.setText("");
        } else {
            et_mail.setText(username);
            et_pass.setText(userpass);
        }
    }

    @Override
    public void initView() {
        // The first-run guide comes first until GuideActivity has written its record.
        if (!"GUIDE_CURRENT_VERSION_V1".equals(SharedPreferencesTool.getObj(this, "GUIDE_READ_RECORD", ""))) {
            // Returning here leaves every view field null; setViewData and the other null checks
            // in this class rely on that case.
            navigate(GuideActivity.class);
            finish();
            return;
        }
        // The resource flag isThirdPartLoginEnable decides whether the Facebook and Twitter row is
        // visible at all.
        final boolean thirdPartLoginEnable = getResources().getBoolean(R.bool.isThirdPartLoginEnable);
        findViewById(R.id.third_part_login).setVisibility(thirdPartLoginEnable ? View.VISIBLE : View.GONE);

        et_mail = (ClearEditText) findViewById(R.id.etmail1);
        et_pass = (EditText) findViewById(R.id.password_et);
        // Keeps the masked field on the default typeface while PasswordTransformationMethod hides
        // the characters.
        et_pass.setTypeface(Typeface.DEFAULT);
        et_pass.setTransformationMethod(PasswordTransformationMethod
                .getInstance());
        iv_user = findViewById(R.id.email_iv);
        iv_pass = findViewById(R.id.password_iv);
        iv_eyeParent = (View) findViewById(R.id.eye_iv_parent);
        iv_eye = (ImageView) findViewById(R.id.eye_iv_img);
        tv_version = (TextView) findViewById(R.id.get_version);
        // The version text is filled but kept hidden.
        tv_version.setText(getVersion());
        tv_version.setVisibility(View.GONE);
        mLoginPage = findViewById(R.id.rl_login_page);
        mAutoLoginPage = findViewById(R.id.auto_login_page);
        // The form starts visible and the waiting page hidden; autoLogin swaps them, and each
        // failure path swaps them back.
        mLoginPage.setVisibility(View.VISIBLE);
        mAutoLoginPage.setVisibility(View.GONE);

        mFbLoginBtn = findViewById(R.id.facebook_layout);
        mFbLoginBtn.setOnClickListener(this);

        mTwitterBtn = findViewById(R.id.twitter_layout);
        mTwitterBtn.setOnClickListener(this);

        mUpLoadLogTxt = findViewById(R.id.uploadTxt);
        mUpLoadLogTxt.setOnClickListener(this);

        // The upload-log link shows only when LogEnableHelper enables the log function.
        if (LogEnableHelper.isEnableLogFunc()) {
            mUpLoadLogTxt.setVisibility(View.VISIBLE);
        } else {
            mUpLoadLogTxt.setVisibility(View.GONE);
        }

        // Horizontal shake from +10 to -10 pixels with overshoot: 100 ms per pass, 4 repeats
        // reversing direction, so 5 passes and 500 ms in total.
        translateAnimation = new TranslateAnimation(10f, -10f, 0f, 0f);
        translateAnimation.setInterpolator(new OvershootInterpolator());
        translateAnimation.setDuration(100);
        translateAnimation.setRepeatCount(4);
        translateAnimation.setRepeatMode(Animation.REVERSE);


        tv_policy = findViewById(R.id.tv_policy);
        ll_policy = findViewById(R.id.ll_policy);
        iv_policy = findViewById(R.id.iv_policy);
        // When the privacy feature is hidden, the checkbox row is hidden too, and onClick skips
        // the agreement dialog for the same condition.
        if (PrivacyGuideHelper.needHidePrivacyFeature()) {
            ll_policy.setVisibility(View.GONE);
        } else {
            ll_policy.setVisibility(View.VISIBLE);
        }

        // The sentence is built from four strings and the two link spans are found by indexOf,
        // which returns the first match; if the second or fourth text also appeared earlier in the
        // sentence, its span would attach there. Example: with a 10-character first part and a
        // 15-character second part including its leading space, the privacy span covers offsets 10
        // to 25.
        final int highlightColor = ResourseUtils.getColor(this, R.color.login_text_highlight_color);
        String first = getString(R.string.login_i_had_read_and_agreed_on);
        String second = " "+getString(R.string.login_privacy_policy);
        String third = getString(R.string.policy_and);
        String fourth = " "+getString(R.string.Terms_of_Use);
        // Utils.isCarrier decides whether both links are underlined; the same check picks the
        // white checkbox tint in onClick.
        boolean needUnderLine = Utils.isCarrier();
        String contentStr = first + second + third + fourth;
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(contentStr);
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Opens the separate privacy page when enableSeparatePrivacy is on, otherwise the
                // combined page from JumpUtils.
                if (PrivacyAndTermsLinkHelper.enableSeparatePrivacy()) {
                    PrivacyAndTermsLinkHelper.gotoPrivacyPage(widget.getContext());
                } else {
                    JumpUtils.gotoPrivacyPage(widget.getContext());
                }

            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(highlightColor);
                ds.setUnderlineText(needUnderLine);
            }
        }, contentStr.indexOf(second),
                contentStr.indexOf(second)+second.length(), 0);

        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // With separate links off, the terms link opens the same JumpUtils privacy page as
                // the privacy link.
                if (PrivacyAndTermsLinkHelper.enableSeparatePrivacy()) {
                    PrivacyAndTermsLinkHelper.gotoTermsPage(widget.getContext());
                } else {
                    JumpUtils.gotoPrivacyPage(widget.getContext());
                }

            }
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(highlightColor);
                ds.setUnderlineText(needUnderLine);
            }
        }, contentStr.indexOf(fourth),
                contentStr.indexOf(fourth)+fourth.length(), 0);

        // LinkMovementMethod is what routes taps on the text to the ClickableSpan onClick methods.
        tv_policy.setMovementMethod(LinkMovementMethod.getInstance());
        tv_policy.setText(builder, TextView.BufferType.SPANNABLE);

        // Tapping the row toggles the agreement checkbox through onClick.
        ll_policy.setOnClickListener(this);

        // The Twitter and Facebook SDK buttons are kept in fields; twitterLogin triggers the
        // Twitter one by performClick, and initFacebookAndTwitter attaches its callback to it.
        mTwitterLoginButton = (TwitterLoginButton) findViewById(R.id.twitter_login_button);

        mFacebookLoginButton = (LoginButton) findViewById(R.id.facebook_login_button);


        // Shown once per launch with the extra; the flag is reset right after.
        if (isDeleteAccount) {
            showDialog();
            isDeleteAccount = false;
        }

        View thirdPartLoginLayout = findViewById(R.id.third_part_login);
        thirdPartLoginLayout.setVisibility(getResources().getBoolean(R.bool
                .isThirdPartLoginEnable) ? View.VISIBLE : View.GONE);
        findViewById(R.id.thirdPartTip).setVisibility(getResources().getBoolean(R.bool
                .isThirdPartLoginEnable) ? View.VISIBLE : View.GONE);


        mPasswordContainerLayout = findViewById(R.id.password_layout);
        tv_space_tips = (TextView) findViewById(R.id.tv_space_tips);
        // Re-checks the password for spaces after every edit.
        et_pass.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                checkSpaceTip();
            }
        });
        // Losing focus hides the space tip and the red border; gaining focus re-evaluates them.
        // onClick clears focus for any other tapped view, which triggers the hiding branch.
        et_pass.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    checkSpaceTip();
                } else {
                    if (tv_space_tips == null) {
                        return;
                    }
                    tv_space_tips.setVisibility(View.GONE);
                    showPasswordLayoutTip(false);
                }
            }
        });
        // May finish the activity; finish() only schedules the close, so the setup below still
        // runs on the views already found.
        avoidLauncherAgain();

        // Order matters: initData prefills et_mail and et_pass and sets the callback on
        // mTwitterLoginButton, so both must already be bound above.
        initListener();
        initData();
        refreshHeadIcon();

    }

    /**
     * Only the plain space character triggers the tip: "abc def" shows it and the red border,
     * "abcdef" hides both.
     */
    private void checkSpaceTip() {
        if (et_pass == null || tv_space_tips == null) {
            return;
        }
        String content = et_pass.getText().toString();
        if (content.contains(" ")) {
            tv_space_tips.setVisibility(View.VISIBLE);
            showPasswordLayoutTip(true);
        } else {
            tv_space_tips.setVisibility(View.GONE);
            showPasswordLayoutTip(false);
        }
    }

    /**
     * Showing draws a red stroke of width 1 with radius 10 through ViewShapeUtil; hiding sets the
     * background to null, which also removes any background the layout had before.
     */
    private void showPasswordLayoutTip(boolean show) {
        if (mPasswordContainerLayout == null) {
            return;
        }
        if (show){
            new ViewShapeUtil.Builder(this)
                    .setRadius(10)
                    .setStrokeColor(ResourseUtils.getColor(this, R.color.red_color_FFE8433A), 1)
                    .show(mPasswordContainerLayout);
        } else {
            mPasswordContainerLayout.setBackground(null);
        }
    }

    /**
     * Loads the avatar URL that getUserInfo cached; placeholder, error and fallback share one
     * drawable, so a missing or broken URL shows the default head. Memory cache is skipped but the
     * disk cache keeps every version.
     */
    private void refreshHeadIcon() {
        String headUrl = SharedPreferencesTool.get(this, "USER_HEAD_ICON_PATH_CACHE");
        ImageView iconView = (ImageView) this.findViewById(R.id.logo);
        Glide.with(this)
                .load(headUrl)
                .apply(new RequestOptions()
                        .centerCrop()
                        .placeholder(R.drawable.login_head_icon)
                        .error(R.drawable.login_head_icon)
                        .fallback(R.drawable.login_head_icon)
                        .circleCrop()
                        .priority(Priority.LOW)
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.ALL))
                .into(iconView);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Called on each resume, before the sign-up handover below.
        unrestReceiver();


        L.d(TAG, "onResume");
        // Takes the account and password that sign-up left in App fields, fills the form once,
        // then clears the fields so later resumes do not overwrite the user's edits.
        if (App.isComeFromSignUp) {
            if (!TextUtils.isEmpty(App.str_account) && et_mail != null) {
                et_mail.setText(App.str_account);
            }
            if (!TextUtils.isEmpty(App.str_pwd) && et_pass != null) {
                et_pass.setText(App.str_pwd);
            }
            App.isComeFromSignUp = false;
            App.str_account = null;
            App.str_pwd = null;

        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls see the new extras; the pending action is replaced
        // even with null when the new intent lacks the extra.
        setIntent(intent);

        if (getIntent() != null) {
            Content.mNeedAuthorizationAction = getIntent().getStringExtra(NEED_AUTHORIZATION_KEY);
        }

        //Set view data
        setViewData();
    }

    private void initListener() {

        // All four listeners point to this activity, and onClick dispatches on the view id.
        iv_eyeParent.setOnClickListener(this);
        findViewById(R.id.sign_in_btn).setOnClickListener(this);

        findViewById(R.id.forgot_password).setOnClickListener(this);
        findViewById(R.id.create_account).setOnClickListener(this);
    }

    private void autoLogin(String username, String password, String loginType) {

        // Posting AppInitEvent makes onReceiveInitEvent re-run initFacebookAndTwitter whenever
        // this activity is subscribed to the bus.
        EventBus.getDefault().post(new AppInitEvent());
        TextView logging_in_txt = (TextView) findViewById(R.id.logging_in_txt);
        ImageView logo_img = (ImageView) findViewById(R.id.logo_img);
        TextView app_name_txt = (TextView) findViewById(R.id.app_name_txt);

        // if it's from facebook/twitter, login account with their access token.
        if (loginType != null && loginType.equals(String.valueOf(FACEBOOK_SRC))) {
            mLoginPage.setVisibility(View.GONE);
            mAutoLoginPage.setVisibility(View.VISIBLE);
            facebookLogin();

        } else if (loginType != null && loginType.equals(String.valueOf(TWITTER_SRC))) {
            mLoginPage.setVisibility(View.GONE);
            mAutoLoginPage.setVisibility(View.VISIBLE);
            twitterLogin();
        } else if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
            mLoginPage.setVisibility(View.GONE);
            mAutoLoginPage.setVisibility(View.VISIBLE);
            login(username, password);
        }

        // Both start invisible: the logo image alpha rises from 0 to 255 over 900 ms, e.g. an
        // animated value of 0.5 gives (int) 127.5 = 127, then the app name fades in over another
        // 900 ms, 1.8 s in all.
        logo_img.setImageAlpha(0);
        app_name_txt.setAlpha(0.0f);

        logoFadeInAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        logoFadeInAnimator.setDuration(900);
        logoFadeInAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                int alpha = (int) (255 * value);
                logo_img.setImageAlpha(alpha);
            }
        });
        logoFadeInAnimator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                // Created inside onAnimationEnd so the name starts fading only after the logo is
                // fully shown.
                appNameFadeInAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
                appNameFadeInAnimator.setDuration(900);
                appNameFadeInAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float value = (float) animation.getAnimatedValue();
                        app_name_txt.setAlpha(value);

                    }
                });
                appNameFadeInAnimator.start();
            }

        });
        logoFadeInAnimator.start();

        // Cycles 1 to 5 over 900 ms: 1 shows the loading text, 2 to 4 add one to three dots, and 5
        // leaves the previous text; it repeats until onPause ends it.
        loggingInDotsAnimator = ValueAnimator.ofInt(1, 2, 3, 4, 5);
        loggingInDotsAnimator.setDuration(900);
        loggingInDotsAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                int value = (int) animation.getAnimatedValue();
                if (value == 1) {
                    logging_in_txt.setText(getResources().getString(R.string.dialog_loading));
                } else if (value == 2) {
                    logging_in_txt.setText(getResources().getString(R.string.dialog_loading) + ".");
                } else if (value == 3) {
                    logging_in_txt.setText(getResources().getString(R.string.dialog_loading) + "..");
                } else if (value == 4) {
                    logging_in_txt.setText(getResources().getString(R.string.dialog_loading) + "...");
                }

            }
        });
        loggingInDotsAnimator.setRepeatCount(ValueAnimator.INFINITE);
        loggingInDotsAnimator.start();

    }

    /**
     * Asks for confirmation and starts facebookLogin only on OK; Cancel has a null listener and
     * just closes the dialog.
     */
    public void showFacebookDeleteDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle(getString(R.string.notice));
        builder.setMessage(getString(R.string.third_part_tip));
        builder.setNegativeButton(R.string.Cancel, null);
        builder.setPositiveButton(R.string.ok, (dialog, which) -> {
            facebookLogin();
            dialog.cancel();
        });
        builder.create().show();


    }

    /**
     * Same confirmation as the Facebook variant, then twitterLogin on OK.
     */
    public void showTwitterDeleteDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle(getString(R.string.notice));
        builder.setMessage(getString(R.string.third_part_tip));
        builder.setNegativeButton(R.string.Cancel, null);
        builder.setPositiveButton(R.string.ok, (dialog, which) -> {
            twitterLogin();
            dialog.cancel();
        });
        builder.create().show();


    }

    private void checkInput() {
        // Checks run in order and the first failure toasts and stops. The password is not trimmed,
        // so spaces count toward the 6 to 20 limit: 5 characters fail, 20 pass, 21 fail.
        email = et_mail.getText().toString().trim();
        passWord = et_pass.getText().toString();

        if (TextUtils.isEmpty(email)) {
            ToastUtil.show(this, R.string.Pleaseenterusername);
            return;
        } else if (TextUtils.isEmpty(passWord)) {
            ToastUtil.show(this, R.string.Pleaseenterpassword);
            return;
        } else if (!PasswordUtils.isEmail(email)) {
            ToastUtil.show(this, R.string.Emailaccountformatisnotcorrect);
            return;
        } else if (passWord.length() < 6 || passWord.length() > 20) {
            ToastUtil.show(this, R.string.Pleasetypeinthepasswordlengthof6to20);
            return;
        }
        // The blocking dialog appears only once every check has passed; login's error callback or
        // hideLoad in getUserInfo removes it.
        showLoadDialogWithoutCancelByTouch();
        login(email, passWord);
    }

    /**
     * Reads versionName from the package manager; any exception yields the literal fallback text
     * instead of null.
     */
    public String getVersion() {
        try {
            PackageManager manager = getPackageManager();
            PackageInfo info = ApiCompat.getPackageInfoCompat(manager, getPackageName(), 0);
            String version = info.versionName;
            return version;
        } catch (Exception e) {
            e.printStackTrace();
            return "not found version name";
        }
    }

    @Override
    public void onClick(View v) {
        // Clearing focus fires the password focus listener, hiding the space tip and red border.
        if (v.getId() != R.id.password_et) {
            et_pass.clearFocus();
        }
        int id = v.getId();
        // While masked, the field becomes plain text with HideReturnsTransformationMethod,
        // otherwise back to a password type; setSelection keeps the cursor at the end after the
        // type changes.
        if (id == R.id.eye_iv_parent) {
            iv_eye.setImageResource(isPasswordVisible ? R.drawable.login_icon_eye_off : R.drawable.login_icon_eye_on);
            et_pass.setInputType(isPasswordVisible ? (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD) : InputType.TYPE_CLASS_TEXT);
            et_pass.setTransformationMethod(!isPasswordVisible ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
            et_pass.setSelection(et_pass.getText().length());
            isPasswordVisible = !isPasswordVisible;
        } else if (id == R.id.sign_in_btn) {
            // Sign-in needs the agreement accepted unless the privacy feature is hidden. The
            // dialog's agree callback ticks the checkbox and performClick re-enters this branch,
            // now passing the check.
            if (!isSelectPolicy && !PrivacyGuideHelper.needHidePrivacyFeature()) {
                new ServiceAgreementAndPrivacyProtectionDialog(this, agreeBtn -> {
                    isSelectPolicy = true;
                    iv_policy.setImageResource(R.drawable.icon_hook_round_selected);
                    iv_policy.setImageTintList(null);
                    findViewById(R.id.sign_in_btn).performClick();
                }).builder().show();
            } else {
                // Drops a second tap that ClickUtil counts as too fast for this button id.
                if (ClickUtil.isFastDoubleClick(R.id.sign_in_btn)) {
                    return;
                }
                if (!NetUtils.isConnected(getApplicationContext())) {
                    showToast(R.string.please_connect_internet_first);
                    return;
                }
                checkInput();
            }
        } else if (id == R.id.forgot_password) {
            // AppInitEvent is posted before opening password recovery, so the third-party
            // callbacks are set up again.
            EventBus.getDefault().post(new AppInitEvent());
            Intent intent = new Intent(this, RetrievePasswordActivity.class);
            startActivity(intent);
        } else if (id == R.id.create_account) {
            navigate(SignUpActivity.class);
        } else if (id == R.id.facebook_layout) {
            // "FACEBOOK_LOGIN_ENABLE" defaults to true; when false, the disabled tip below is
            // shown instead of any login.
            if ((Boolean) SharedPreferencesTool.getObj(this, "FACEBOOK_LOGIN_ENABLE", true)) {
                if (!isSelectPolicy && !PrivacyGuideHelper.needHidePrivacyFeature()) {
                    // Like the sign-in branch, but it also posts AppInitEvent before re-clicking
                    // the Facebook row.
                    new ServiceAgreementAndPrivacyProtectionDialog(this, agreeBtn -> {
                        EventBus.getDefault().post(new AppInitEvent());
                        isSelectPolicy = true;
                        iv_policy.setImageResource(R.drawable.icon_hook_round_selected);
                        iv_policy.setImageTintList(null);
                        findViewById(R.id.facebook_layout).performClick();
                    }).builder().show();
                } else {
                    if (!NetUtils.isConnected(getApplicationContext())) {
                        showToast(R.string.please_connect_internet_first);
                        return;
                    }
                    // Until "IS_REMARK_THIRD_PARTY_TIPS" is true, the third-party tips dialog
                    // comes first and login starts only from its agree button.
                    if (!(Boolean) SharedPreferencesTool.getObj(LoginActivity.this, "IS_REMARK_THIRD_PARTY_TIPS", false)) {
                        new ThirdPartyLoginTipsDialog(this, agreeBtn -> {
                            facebookLogin();
                        }).builder().show();
                    } else {
                        facebookLogin();
                    }
                }
            } else {
                // Uses the saved tip text when non-empty, else the bundled facebook_tip string.
                String tip = (String) SharedPreferencesTool.getObj(this, "FACEBOOK_LOGIN_DISABLE_TIP", "");
                String defaultTip = ResourseUtils.getString(this, R.string.facebook_tip);
                new TwitterTipDialog(this).builder(TextUtils.isEmpty(tip) ? defaultTip : tip).show();
            }
        } else if (id == R.id.twitter_layout) {
            // Mirrors the Facebook branch with the Twitter keys, tip string and twitterLogin.
            if ((Boolean) SharedPreferencesTool.getObj(this, "TWITTER_LOGIN_ENABLE", true)) {
                if (!isSelectPolicy && !PrivacyGuideHelper.needHidePrivacyFeature()) {
                    new ServiceAgreementAndPrivacyProtectionDialog(this, agreeBtn -> {
                        EventBus.getDefault().post(new AppInitEvent());
                        isSelectPolicy = true;
                        iv_policy.setImageResource(R.drawable.icon_hook_round_selected);
                        iv_policy.setImageTintList(null);
                        findViewById(R.id.twitter_layout).performClick();
                    }).builder().show();
                } else {
                    if (!NetUtils.isConnected(getApplicationContext())) {
                        showToast(R.string.please_connect_internet_first);
                        return;
                    }
                    if (!(Boolean) SharedPreferencesTool.getObj(LoginActivity.this, "IS_REMARK_THIRD_PARTY_TIPS", false)) {
                        new ThirdPartyLoginTipsDialog(this, agreeBtn -> {
                            twitterLogin();
                        }).builder().show();
                    } else {
                        twitterLogin();
                    }
                }
            } else {
                String tip = (String) SharedPreferencesTool.getObj(this, "TWITTER_LOGIN_DISABLE_TIP", "");
                String defaultTip = ResourseUtils.getString(this, R.string.twitter_tip);
                new TwitterTipDialog(this).builder(TextUtils.isEmpty(tip) ? defaultTip : tip).show();
            }
        } else if (id == R.id.ll_policy) {
            // Unticking tints the empty icon white on carrier builds and theme-colored otherwise;
            // ticking removes the tint. AppInitEvent is posted only when the box becomes ticked.
            if (isSelectPolicy) {
                iv_policy.setImageResource(R.drawable.icon_hook_round_unselected);
                if (Utils.isCarrier()) {
                    iv_policy.setImageTintList(ColorStateList.valueOf(Color.WHITE));
                } else {
                    iv_policy.setImageTintList(ColorStateList.valueOf(ResourseUtils.getColor(this, R.color.theme_color)));
                }
            } else {
                iv_policy.setImageResource(R.drawable.icon_hook_round_selected);
                iv_policy.setImageTintList(null);
            }

            isSelectPolicy = !isSelectPolicy;
            if (isSelectPolicy) {
                EventBus.getDefault().post(new AppInitEvent());
            }
        } else if (id == R.id.uploadTxt) {
            navigate(UploadLogActivity.class);
        }
    }

    /**
     * Clears the session and opens the login page in a new task
     *
     * @param context context used to start the page
     */
    public static void toSignInActivity(Context context) {
        if (LoginActivity.isTop(context)) {
            return;
        }
        UserInfoHelper.deleteUserInfo();
        PollingUtils.stopUpdateSession(context);
        Constant.isRelogIn = false;
        Intent intent = new Intent(context,
                LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        // Points the SDK back at the default server host, since getUserInfo may have switched it
        // to the user's region domain.
        if (MSmartSDK.getInstance().mInitialized) {
            MSmartSDK.getInstance().setServerHost("app-server.example");
        }
    }

    /**
     * Unlike toSignInActivity, it disables auto-login and wipes the saved password while keeping
     * "userLogin", so the email is still prefilled; it also logs out the SDK user and customer
     * service.
     */
    public static void logout(Context context) {
        if (LoginActivity.isTop(context)) {
            return;
        }
        Constant.isRelogIn = false;
        SharedPreferencesTool.saveBooleanBySharedPreferences(App.getInstance().getApplicationContext(),
                "login_auto", false);
        SharedPreferencesTool.saveStringBySharedPreferences(App.getInstance().getApplicationContext(),
                "userLoginpass", "");
        UserInfoHelper.deleteUserInfo();
        MSmartSDKHelper.getUserManager().logout();
        PollingUtils.stopUpdateSession(context);
        // Facebook is logged out only when it holds a current token; an exception here is logged
        // and the remaining cleanup still runs.
        try {
            if (AccessToken.getCurrentAccessToken() != null) {
                LoginManager.getInstance().logOut();
            }
            OemServerApiHelper.setCacheAccessToken(null);
        } catch (Exception e) {
            e.printStackTrace();
            L.e(TAG, e.getMessage());
        }


        App.getInstance().getDeviceList().clear();
        UnicornHelper.getInstance().logout();
        Intent intent = new Intent(context,
                LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        if (MSmartSDK.getInstance().mInitialized) {
            MSmartSDK.getInstance().setServerHost("app-server.example");
        }
    }

    /**
     * Compares the top activity of the most recent task with this class; an empty list or any
     * exception gives false.
     */
    public static boolean isTop(Context context) {

        try {
            final Intent intent = new Intent(context, LoginActivity.class);

            ActivityManager am = (ActivityManager) context.getSystemService(context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> runningTasks = am.getRunningTasks(1);
            if (runningTasks.size() > 0 && runningTasks.get(0).topActivity.equals(intent.getComponent())) {
                return true;
            }

        } catch (Exception e) {

        }
        return false;
    }

    /**
     * The waiting page has its own animation, so the blocking dialog is added only while that page
     * is hidden; the source, token, uid and name come from fields the SDK callbacks filled.
     */
    private void loginWithThirdAccount() {
        if (mAutoLoginPage != null && mAutoLoginPage.getVisibility() == View.GONE) {
            showLoadDialogWithoutCancelByTouch();
        }
        loginWithThirdAccessToken(mThirdSrc, mAccessToken, mThirdUid, mThirdName);
    }

    /**
     * Clears the saved login and opens the login page after the account was deleted
     *
     * @param context context used to start the page
     */
    public static void toSignInActivityByDeleteAccount(Context context) {

        if (LoginActivity.isTop(context)) {
            return;
        }

        try {
            RegionHelper.removeUserRegion();
            SharedPreferencesTool.saveBooleanBySharedPreferences(App.getInstance().getApplicationContext(),
                    "login_auto", false);
            SharedPreferencesTool.saveStringBySharedPreferences(App.getInstance().getApplicationContext(),
                    "userLogin", "");
            SharedPreferencesTool.saveStringBySharedPreferences(App.getInstance().getApplicationContext(),
                    "userLoginpass", "");

            Intent intent = new Intent(context,
                    LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(DELETE_ACCOUNT_KEY, true);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the account, password and push details to the SDK; on success getUserInfo runs with
     * the same credentials so they can be saved.
     */
    public void login(final String username, final String pass) {
        if (!NetUtils.isConnected(getApplicationContext())) {
            showToast(R.string.network_not_good);
            return;
        }

        MSmartUserManager userManager = MSmartSDKHelper.getUserManager();
        L.i("LoginActivity", "LoginActivity login Refreshed token: " + mRefreshedToken);
        // Falls back to the push token cached under "token_id" when the field is still empty, and
        // keeps it for later calls.
        if (TextUtils.isEmpty(mRefreshedToken)) {
            mRefreshedToken = SharedPreferencesTool.get(ContextUtil.getApplicationContext(), "token_id");
            L.i("LoginActivity", "LoginActivity login Refreshed cache token: " + mRefreshedToken);
        }

        Bundle params = new Bundle();
        params.putString("pushToken", mRefreshedToken);
        params.putString("pushType", "4");
        // Stays empty when the device id lookup throws, so "terminalId" is always set.
        String androidId = "";
        try {
            androidId = DeviceIDUtils.getDeviceId(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.putString("terminalId", androidId);

        try {
            userManager.loginWithAccount(username, pass, params, new MSmartCallback() {
                @Override
                public void onError(MSmartErrorMessage errorMessage) {
                    printLog("login onError ErrorCode=" + errorMessage.getErrorCode());
                    printLog("login onError SubErrorCode=" + errorMessage.getSubErrorCode());
                    printLog("login onError ErrorMessage=" + errorMessage.getErrorMessage());
                    printLog(errorMessage);
                    dismissLoadDialog();
                    LogReportHelper.reportLog("LOGIN loginWithAccount error: "+errorMessage.getErrorCode() + " "
                            + errorMessage.getSubErrorCode() + " " + errorMessage.getErrorMessage(), "LOGIN_ACTION");
                    // Sub-error 6000 saves the credentials and email type with auto-login off,
                    // then opens AccountVerifyActivity instead of restoring the form.
                    if (errorMessage.getSubErrorCode() == 6000) { // account has not been verified
                        SharedPreferencesTool.saveStringBySharedPreferences(LoginActivity.this, "userLogin", username);
                        SharedPreferencesTool.saveStringBySharedPreferences(LoginActivity.this, "userLoginpass", pass);

                        SharedPreferencesTool.saveStringBySharedPreferences(getBaseContext(),
                                "login_type", String.valueOf(MIDEA_SRC));
                        SharedPreferencesTool.saveBooleanBySharedPreferences(getBaseContext(),
                                "login_auto", false);

                        navigate(AccountVerifyActivity.class);
                    } else {
                        showToast(StringUtils.handleErrorMessage(errorMessage));
                        if (mLoginPage != null) {
                            mLoginPage.setVisibility(View.VISIBLE);
                        }
                        if (mAutoLoginPage != null) {
                            mAutoLoginPage.setVisibility(View.GONE);
                        }
                    }
                }

                @Override
                public void onComplete() {
                    getUserInfo(username, pass);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            L.e(TAG, e.getMessage());
        }
    }

    /**
     * Turns the SDK user bundle into UserInfo and User, stores them with the session keys, then
     * saves the login preferences. An empty username selects the third-party branch; a null bundle
     * returns with nothing saved and no navigation.
     */
    public void getUserInfo(String username, String pass) {
        MSmartUserManager userManager = MSmartSDKHelper.getUserManager();
        userManager.getUserInfo(new MSmartDataCallback<Bundle>() {
            @Override
            public void onComplete(Bundle data) {
                hideLoad();
                L.i(TAG, "getUserInfo onComplete " + data);
                if (data == null)
                    return;
                UserInfo info = new UserInfo();
                info.setProfilePicUrl(data.getString("profilePicUrl"));
                info.setId(data.getString("userID"));
                info.setEmail(data.getString("userEmail"));
                info.setNickName(data.getString("userNickName"));
                info.setMobile(data.getString("userMobile"));
                info.setSex(data.getString("userSex"));
                info.setAge(data.getString("userAge"));
                info.setAddress(data.getString("userAddress"));
                info.setRegisterTime(data.getString("userRegisterTime"));
                info.setPhone(data.getString("userPhone"));
                info.setCountryCode(data.getString("countryCode"));
                info.setRegionCode(data.getString("regionCode"));
                info.setRegionName(data.getString("regionName"));
                L.i(TAG, "Head url " + info.getProfilePicUrl());
                // Content.userInfo and the avatar URL cache are set before the session fields are
                // added to the same object.
                Content.userInfo = info;
                SharedPreferencesTool.put(ContextUtil.getApplicationContext(), "USER_HEAD_ICON_PATH_CACHE", info.getProfilePicUrl());
                User mUser = new User();
                mUser.setUserId(MSmartSDKHelper.getUserManager().getUserID());
                mUser.setNickname((String) data.get("userNickName"));
                Content.currUser = mUser;
                MSmartRequestManager sdkManager = (MSmartRequestManager) MSmartSDK.getInstance().getSDKManager("requestManager");
                Content.SessionID = sdkManager.getLoginSession();
                info.setSessionId(Content.SessionID);
                info.setSessionDataKey(sdkManager.getLoginSessionDataKey());
                info.setSessionDataKeyIV(sdkManager.getLoginSessionDataIV());
                info.setRegionDomain(sdkManager.getLoginReginDomain());

                UserInfoHelper.setUserInfo(info);
                // Switches the SDK to the user's region domain only when one was returned;
                // otherwise the current host stays.
                if (MSmartSDK.getInstance().mInitialized && !TextUtils.isEmpty(info.getRegionDomain())) {
                    MSmartSDK.getInstance().setServerHost(info.getRegionDomain());
                }
                // Email logins save credentials and turn auto-login on, so the next relogin can
                // sign in without input.
                if (!TextUtils.isEmpty(username)) {
                    SharedPreferencesTool.putObj(LoginActivity.this, "IS_THIRD_LOGIN", false);
                    SharedPreferencesTool.saveStringBySharedPreferences(getApplicationContext(),
                            "userLogin", username);
                    SharedPreferencesTool.saveStringBySharedPreferences(getApplicationContext(),
                            "userLoginpass", pass);
                    SharedPreferencesTool.saveStringBySharedPreferences(getApplicationContext(),
                            "login_type", String.valueOf(MIDEA_SRC));
                    SharedPreferencesTool.saveBooleanBySharedPreferences(getApplicationContext(),
                            "login_auto", true);
                    ReviewHelper.getInst().initRecord(username);
                } else {
                    String userAccount = data.getString("userEmail");
                    SharedPreferencesTool.putObj(LoginActivity.this, "IS_THIRD_LOGIN", true);

                    // A third-party account without an email counts as a failed login: the form
                    // returns and HomeActivity is not opened.
                    if (userAccount == null || "".equals(userAccount)) {
                        hideLoad();
                        showToast("Login fail");
                        mLoginPage.setVisibility(View.VISIBLE);
                        mAutoLoginPage.setVisibility(View.GONE);
                        return;
                    } else {
                        SharedPreferencesTool.saveStringBySharedPreferences(getApplicationContext(),
                                "userLogin", userAccount);
                        SharedPreferencesTool.saveStringBySharedPreferences(getApplicationContext(),
                                "userLoginpass", "");

                        // Saves the third-party source from mThirdSrc with an empty password and
                        // auto-login off.
                        SharedPreferencesTool.saveStringBySharedPreferences(getApplicationContext(),
                                "login_type", String.valueOf(mThirdSrc));
                        SharedPreferencesTool.saveBooleanBySharedPreferences(getApplicationContext(),
                                "login_auto", false);
                        ReviewHelper.getInst().initRecord(userAccount);
                    }
                }
                //update token
                MyFirebaseMessagingService.sendRegistrationToServer(mRefreshedToken);
                // Runs only after every preference above is written, because gotoHome finishes
                // this activity.
                gotoHome();
            }

            @Override
            public void onError(MSmartErrorMessage result) {
                // Shows the SDK error and restores the form, then reports the codes under
                // "LOGIN_ACTION".
                hideLoad();
                L.i(TAG, "getUserInfo onError " + result);
                showToast(StringUtils.handleErrorMessage(result));
                mLoginPage.setVisibility(View.VISIBLE);
                mAutoLoginPage.setVisibility(View.GONE);
                LogReportHelper.reportLog("LOGIN getUserInfo error: "+result.getErrorCode() + " "
                        + result.getSubErrorCode() + " " + result.getErrorMessage(), "LOGIN_ACTION");

            }
        });
    }

    /**
     * A current, unexpired Facebook token is reused: a Graph "me" request fetches the name, then
     * loginWithThirdAccount runs. Otherwise LoginManager starts the Facebook flow, whose result
     * arrives through onActivityResult and mCallbackManager at the callback registered in
     * initFacebookAndTwitter.
     */
    private void facebookLogin() {
        if (!NetUtils.isConnected(getApplicationContext())) {
            showToast(R.string.network_not_good);
            return;
        }

        AccessToken token = AccessToken.getCurrentAccessToken();
        if ((null != token) && !token.isExpired()) {
            mAccessToken = token.getToken();
            mThirdSrc = FACEBOOK_SRC;
            mThirdUid = token.getUserId();
            GraphRequest.newMeRequest(token,
                    (object, response) -> {
                        if (null != object) {
                            mThirdName = object.optString("name");
                            loginWithThirdAccount();
                        } else {
                            hideLoad();
                            showToast("auth fail");
                            mLoginPage.setVisibility(View.VISIBLE);
                            mAutoLoginPage.setVisibility(View.GONE);
                        }
                    }).executeAsync();
            return;
        }

        LoginManager.getInstance().logInWithReadPermissions(this,
                Arrays.asList("public_profile"));
    }

    /**
     * Triggers the Twitter SDK button; its result comes back through onActivityResult to the
     * callback set in initFacebookAndTwitter. Nothing happens when the button was never found.
     */
    private void twitterLogin() {
        if (!NetUtils.isConnected(getApplicationContext())) {
            showToast(R.string.network_not_good);
            return;
        }

        if (mTwitterLoginButton != null) {
            if (mAutoLoginPage != null && mAutoLoginPage.getVisibility() == View.GONE) {
                showLoadDialogWithoutCancelByTouch();
            }

            try {
                mTwitterLoginButton.performClick();
            } catch (Exception e) {
                e.printStackTrace();
                L.e(TAG, e);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes every result to both SDKs, each guarded by a null check because either may be
        // missing.
        super.onActivityResult(requestCode, resultCode, data);

        if (mTwitterLoginButton != null) {
            mTwitterLoginButton.onActivityResult(requestCode, resultCode, data);
        }
        if (mCallbackManager != null) {
            mCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Same push and device parameters as login plus "thirdNickName"; on success getUserInfo(null,
     * null) takes the third-party branch.
     */
    private void loginWithThirdAccessToken(int type, String token, String id, String name) {
        MSmartUserManager userManager = MSmartSDKHelper.getUserManager();
        L.i("LoginActivity", "LoginActivity login Refreshed token: " + mRefreshedToken);
        if (TextUtils.isEmpty(mRefreshedToken)) {
            mRefreshedToken = SharedPreferencesTool.get(App.getInstance().getApplicationContext(), "token_id");
            L.i("LoginActivity", "LoginActivity login Refreshed cache token: " + mRefreshedToken);
        }

        Bundle params = new Bundle();
        params.putString("thirdNickName", name);
        params.putString("pushToken", mRefreshedToken);
        params.putString("pushType", "4");

        String androidId = "";
        try {
            androidId = DeviceIDUtils.getDeviceId(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.putString("terminalId", androidId);
        try {
            userManager.loginWithThirdAccessToken(token, id, type, params, new MSmartCallback() {
                @Override
                public void onError(MSmartErrorMessage errorMessage) {
                    hideLoad();
                    printLog(errorMessage.toString());

                    showToast(StringUtils.handleErrorMessage(errorMessage));
                    mLoginPage.setVisibility(View.VISIBLE);
                    mAutoLoginPage.setVisibility(View.GONE);
                    LogReportHelper.reportLog("LOGIN loginWithThirdAccessToken error: "+errorMessage.getErrorCode() + " "
                            + errorMessage.getSubErrorCode() + " " + errorMessage.getErrorMessage(), "LOGIN_ACTION");
                }

                @Override
                public void onComplete() {
                    getUserInfo(null, null);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            L.e(TAG, e.getMessage());
        }
    }

    /**
     * Opens the first home page with the pending authorization action, finishes so Back does not
     * return here, then applies the fade transition.
     */
    private void gotoHome() {
        Intent intent = new Intent(this, HomeActivity.class);
        intent.putExtra("index_page", "0");
        intent.putExtra(NEED_AUTHORIZATION_KEY, Content.mNeedAuthorizationAction);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
    }

    private View mUpLoadLogTxt;

    /**
     * Swapped with mLoginPage: the waiting page shows during automatic login, the form page
     * otherwise.
     */
    private RelativeLayout mAutoLoginPage;
    private View mLoginPage;
    private LoginButton mFacebookLoginButton;
    private TwitterLoginButton mTwitterLoginButton;
    private CallbackManager mCallbackManager;
    private View mFbLoginBtn;
    /**
     * mThirdUid, mThirdName, mAccessToken and mThirdSrc are written by the Facebook and Twitter
     * callbacks and read together by loginWithThirdAccount.
     */
    private String mThirdUid;
    private String mThirdName;
    private String mAccessToken;
    private int mThirdSrc;
    /**
     * Push token sent with each login; filled lazily from the "token_id" cache and passed to
     * MyFirebaseMessagingService after success.
     */
    private String mRefreshedToken;
    private View mTwitterBtn;
    private ValueAnimator logoFadeInAnimator;
    private ValueAnimator appNameFadeInAnimator;
    private ValueAnimator loggingInDotsAnimator;

    /**
     * Informs the user the account was deleted; the button only cancels the dialog.
     */
    public void showDialog() {

        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle(R.string.delete_account_confirm_title);
        builder.setMessage(R.string.delete_account_confirm_content);

        builder.setPositiveButton(R.string.bind_bracelet_ok, (dialog, which) -> {
            if (dialog != null) {
                dialog.cancel();
            }
        });
        builder.create().show();

    }

    /**
     * Avoid enter this page multiply
     */
    private void avoidLauncherAgain() {
        // An intent brought to the front finishes at once, so the screen already in the stack is
        // shown instead.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }

        // When the app is launched from the home screen while a task already exists, this
        // duplicate launcher entry finishes and the existing task stays in front.
        if (!isTaskRoot()) {
            final Intent intent = getIntent();
            if (intent != null) {
                final String action = intent.getAction();
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                    finish();
                }
            }
        }
    }

    /**
     * Called from initData and on each AppInitEvent. Each call creates a new CallbackManager and
     * registers it again, so onActivityResult feeds the latest one. The Facebook part needs an
     * initialized SDK; if mTwitterLoginButton is null, the exception is caught and logged.
     */
    private void initFacebookAndTwitter() {

        try {
            if (FacebookSdk.isInitialized()) {
                mCallbackManager = CallbackManager.Factory.create();
                LoginManager.getInstance().registerCallback(mCallbackManager,
                        new FacebookCallback<LoginResult>() {
                            @Override
                            public void onSuccess(LoginResult loginResult) {
                                printLog("facebook token received");
                                mAccessToken = loginResult.getAccessToken()
                                        .getToken();
                                mThirdSrc = FACEBOOK_SRC;
                                mThirdUid = loginResult.getAccessToken()
                                        .getUserId();
                                // A successful Facebook result still needs the "me" request for
                                // the name before the server login; a null object restores the
                                // form.
                                GraphRequest.newMeRequest(loginResult.getAccessToken(),
                                        (object, response) -> {
                                            if (null != object) {
                                                mThirdName = object.optString("name");
                                                loginWithThirdAccount();
                                            } else {
                                                hideLoad();
                                                showToast("auth fail");
                                                mLoginPage.setVisibility(View.VISIBLE);
                                                mAutoLoginPage.setVisibility(View.GONE);
                                            }
                                        }).executeAsync();
                            }

                            @Override
                            public void onCancel() {
                                // A cancelled Facebook flow restores the form and removes the
                                // loading dialog.
                                showToast("facebook account oauth Cancel");
                                mLoginPage.setVisibility(View.VISIBLE);
                                mAutoLoginPage.setVisibility(View.GONE);
                                hideLoad();
                            }

                            @Override
                            public void onError(FacebookException e) {
                                showToast("Error:" + e.toString());
                                mLoginPage.setVisibility(View.VISIBLE);
                                mAutoLoginPage.setVisibility(View.GONE);
                                hideLoad();
                            }
                        });
            }
            mTwitterLoginButton.setCallback(new com.twitter.sdk.android.core.Callback<TwitterSession>() {
                @Override
                public void success(Result<TwitterSession> result) {
                    // 验证成功
                    String token = result.data.getAuthToken().token;
                    // user id and token secret together identify the Twitter account
                    String id = result.data.getUserId() + "&"
                            + result.data.getAuthToken().secret;

                    // A null token counts as failed authentication and brings back the form.
                    if (token != null) {
                        mAccessToken = token;
                        mThirdSrc = TWITTER_SRC;
                        mThirdUid = id;
                        mThirdName = result.data.getUserName();
                        loginWithThirdAccount();
                    } else {
                        hideLoad();
                        showToast("auth fail");
                        mLoginPage.setVisibility(View.VISIBLE);
                        mAutoLoginPage.setVisibility(View.GONE);
                    }

                }

                @Override
                public void failure(TwitterException exception) {
                    // 验证失败！
                    hideLoad();
                    printLog("回调之后出错");
                    showToast(exception.getMessage());
                    mLoginPage.setVisibility(View.VISIBLE);
                    mAutoLoginPage.setVisibility(View.GONE);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            L.e(TAG, e.getMessage());
        }
    }

    private LinearLayout ll_policy;
    private TextView tv_policy;
    private ImageView iv_policy;
    /**
     * Set by ticking the checkbox or agreeing in the agreement dialog; sign-in and both
     * third-party rows check it first.
     */
    private boolean isSelectPolicy = false;
    private TextView tv_space_tips;
    private View mPasswordContainerLayout;

    /**
     * The dialog cannot be cancelled, so it closes only through its buttons; agreeing stores
     * "IS_SHOW_POLICY_TIPS" false, which stops initData from showing the terms prompt.
     */
    private void showPrivacyPolicyDialog() {
        PrivacyPolicyDialog.Builder builder = new PrivacyPolicyDialog.Builder(this);
        builder.setAgree_btnClickListener(v -> {
            SharedPreferencesTool.putObj(v.getContext(), "IS_SHOW_POLICY_TIPS",
                    false);
        });
        PrivacyPolicyDialog privacyPolicyDialog = builder.create();
        privacyPolicyDialog.setCancelable(false);
        privacyPolicyDialog.show();
    }

    /**
     * Runs on the main thread, so the callbacks are replaced on the UI thread even when the event
     * is posted elsewhere.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveInitEvent(AppInitEvent event) {
        if (event != null) {
            initFacebookAndTwitter();
        }
    }
}
