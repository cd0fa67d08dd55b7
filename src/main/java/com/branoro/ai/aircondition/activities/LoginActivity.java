/*
 * Runs the sign-in screen: it asks the server whether an app update is required, pre-fills saved
 * credentials and, when the stored auto-login flag and Constant.isReLogIn allow, signs in again
 * without user input. Sign-in goes through the MSmart user manager, either with email and password
 * or with a Facebook or Twitter token. The social SDKs report back through onActivityResult and
 * their registered callbacks, which fill the mThird* fields that loginWithThirdAccount then sends
 * on. Successful paths store the account, login type and auto-login flag in shared preferences and
 * open HomeActivity, while failure paths show the manual form again. Static helpers let other
 * screens bring this activity back for re-login or logout.
 */
package com.branoro.ai.aircondition.activities;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.example.mideaoem.api.XPGApplianceApi;
import com.example.mideaoem.api.handler.ResponseHandler;
import com.example.mideaoem.api.security.SecurityBuilder;
import com.example.mideaoem.model.User;
import com.example.mideaoem.model.UserInfo;
import com.example.mideatest.network.Content;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.firebase.iid.FirebaseInstanceId;
import com.branoro.ai.aircondition.tools.Constant;
import com.branoro.ai.aircondition.tools.MSmartSDKHelper;
import com.branoro.ai.aircondition.tools.PollingUtils;
import com.branoro.ai.aircondition.tools.SharedPreferencesTool;
import com.branoro.ai.aircondition.tools.SpHelper;
import com.branoro.ai.aircondition.tools.StringUtils;
import com.branoro.aircondition.R;
import com.branoro.iot.sdk.openapi.MSmartSDK;
import com.branoro.iot.sdk.openapi.MSmartUserManager;
import com.branoro.iot.sdk.openapi.common.MSmartCallback;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;

import java.util.Arrays;
import java.util.List;

/**
 * Login view
 */

public class LoginActivity extends JBaseActivity {


    /**
     * Intent extra key; the static helpers below always put false under it when reopening this
     * screen.
     */
    public static final String RE_LOGIN_KEY = "re_login";
    /**
     * Message codes for handleMsg; ERROR_MSG is accepted but does nothing, while
     * SHOW_TOAST_MESSAGE toasts the text and restores the manual form.
     */
    private static final int ERROR_MSG = 4;
    private static final int SHOW_TOAST_MESSAGE = 5;
    /**
     * Login source codes: each is passed as src to the SDK third-party login and stored as
     * "login_type", so checkAutoLogin can later pick the matching auto-login route. The account
     * login stores 99, Facebook 32 and Twitter 89.
     */
    private static final int MIDEA_SRC = 99;
    private static final int FACEBOOK_SRC = 32;
    private static final int TWITTER_SRC = 89;

    private TextView mTextViewForgotPassword;
    private TextView mTextViewCreateAccount;
    private EditText mEditTextMail;
    private EditText mEditTextPassword;
    private TextView mVersionTxt;
    private static final String TAG = "JUNE";

    private Button mButtonSignIn;
    private RelativeLayout mLoginPage;
    private RelativeLayout mAutoLoginPage;
    private LoginButton mFacebookLoginButton;
    private View mFbLoginBtn;
    private View mTwitterBtn;
    private CallbackManager mCallbackManager;
    private TwitterLoginButton mTwitterLoginButton;

    /**
     * Starts false, so the password field is masked until the eye icon is first tapped.
     */
    private boolean isPasswordVisible;
    private ImageView mEye;
    private ImageView mUser;
    private ImageView mPassword;

    /**
     * Static, so the double-back-to-exit window survives across instances of this activity; it is
     * reset 3000 ms after the first press.
     */
    private static boolean isFirstClick;

    public static final String AUTO_LOGIN_FLAG = "auto_login_flag";
    public static final String AUTO_LOGOUT_FLAG = "auto_logout_flag";
    private View mThirdLoginView;

    /**
     * Shared state for third-party login: the Facebook and Twitter callbacks fill these, then
     * loginWithThirdAccount reads them. mThirdHeadUrl is only set on the fresh Facebook path, so
     * on other paths it keeps its previous value or null.
     */
    private String mThirdUid;
    private String mThirdName;
    private String mAccessToken;
    private int mThirdSrc;
    private String mThirdHeadUrl;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate. The calls below use views that initView looks
        // up (mUser, mEditTextMail, the login pages), and this class never calls initView itself,
        // so initView must already have run by this point.
        setContentView(R.layout.activity_sign_in);
        super.onCreate(savedInstanceState);
        // Callbacks are registered before checkAutoLogin, because an auto-login may immediately
        // start the Facebook or Twitter flow, which depends on them.
        initThirdLogin();
        checkUpdate();
        checkAutoLogin();

        PollingUtils.stopUpdateSession(this);
    }

    /**
     * Check for upgrade
     */

    private void checkUpdate() {
        // The update check runs asynchronously with this app's package name and version code. The
        // response callback only posts to UIHandler, so the dialog is built on the UI thread in
        // handleMsg.
        XPGApplianceApi.getInstance(SecurityBuilder.getInstance())
                .updateVersionInfo(this, getPackageName(), getVersionCode(),
                        new ResponseHandler() {
                            @Override
                            public void DataReceive(String date) {

                                // The response is parsed as JSON with fastjson; "result" is itself
                                // a JSON string that is parsed a second time below.
                                JSONObject dataObject = (JSONObject) JSONObject.parse(date);
                                int errCode = 0;
                                String errMsg = null;
                                boolean isSuccess;
                                // When "errCode" is missing, errMsg stays null, so isSuccess is
                                // false even though errCode defaults to 0.
                                if (dataObject.containsKey("errCode")) {
                                    errCode = dataObject.getInteger("errCode");
                                    errMsg = dataObject.getString("errMsg");
                                }
                                // Both conditions must hold. For example,
                                // {"errCode":0,"errMsg":"succeed"} passes, but
                                // {"errCode":0,"errMsg":"ok"} is treated as a failure and no
                                // dialog is shown.
                                isSuccess = (0 == errCode) && ("succeed".equals(errMsg));


                                if (isSuccess && dataObject.containsKey("result")) {

                                    JSONObject resultObject = (JSONObject) JSONObject
                                            .parse(dataObject.getString("result"));
                                    if (resultObject.containsKey("forceUpdate")) {
                                        int forceUpdate = resultObject.getInteger("forceUpdate");
                                        String url = "";
                                        if (resultObject.containsKey("url")) {
                                            url = resultObject.getString("url");

                                        }

                                        // forceUpdate 1 or 2 posts message 99, which leads to a
                                        // dialog whose negative button only dismisses it. Value 3
                                        // posts 100, whose negative button exits the app. Any
                                        // other value, or a missing url (which leaves an empty
                                        // string), still follows these rules.
                                        switch (forceUpdate) {
                                            // pop-up update prompt, you can cancel the update
                                            case 2:
                                            case 1:
                                                Message msg1 = UIHandler.obtainMessage();
                                                msg1.what = 99;
                                                msg1.obj = url;
                                                UIHandler.sendMessage(msg1);

                                                break;
                                            // pop-up update prompt, update not within the available
                                            case 3:

                                                Message msg = UIHandler.obtainMessage();
                                                msg.what = 100;
                                                msg.obj = url;
                                                UIHandler.sendMessage(msg);

                                                break;

                                            default:
                                                break;
                                        }
                                    }
                                }
                            }
                        });
    }


    /**
     * check auto login
     */
    private void checkAutoLogin() {

        // The fallback value "0" is returned when nothing is stored. Social logins store an empty
        // password, and account logins store the real one.
        String userLogin = SharedPreferencesTool.getStringBySharedPreferences(LoginActivity.this,
                "userLogin", "0");
        String userLoginpass = SharedPreferencesTool.getStringBySharedPreferences(LoginActivity.this,
                "userLoginpass", "0");
        String userLoginTyep = SharedPreferencesTool.getStringBySharedPreferences(LoginActivity.this,
                "login_type", "0");

        // The mail icon is highlighted whenever the stored login is not an empty string, and this
        // includes the fallback "0".
        if (!(userLogin.equals(""))) {
            mUser.setImageResource(R.drawable.login_icon_mail_select);
        }

        // For Facebook or Twitter logins the stored email is not shown in the form, because the
        // password saved for those types is empty and the form is meant for account login.
        if (userLoginTyep != null && (userLoginTyep.equals(String.valueOf(FACEBOOK_SRC))||userLoginTyep.equals(String.valueOf(TWITTER_SRC)))){
            mEditTextMail.setText("");
            mEditTextPassword.setText("");
        }else {
            mEditTextMail.setText(userLogin);
            mEditTextPassword.setText(userLoginpass);
        }

        // "login_auto" is set true after every successful login and false by logout and
        // toSignInActivityByService. Auto-login also needs Constant.isReLogIn, which
        // toSignInActivity and logout clear.
        boolean login_auto = SharedPreferencesTool.getBooleanBySharedPreferences(
                LoginActivity.this, "login_auto", "0");

        // userLogin and userLoginpass may be the fallback "0" here. autoLogin only checks that
        // they are non-empty, so "0"/"0" would be attempted as an account login.
        if (login_auto && Constant.isReLogIn) {
            autoLogin(userLogin, userLoginpass, userLoginTyep);
        }

    }

    /**
     * auto login
     *
     * @param userLogin
     * @param userLoginpass
     */
    private void autoLogin(final String userLogin, final String userLoginpass,
                           String userLoginTyep) {

        // Social types are checked first and return early. Each one swaps to the auto-login page
        // before starting its SDK flow, and the failure callbacks swap it back.
        if (userLoginTyep != null && userLoginTyep.equals(String.valueOf(FACEBOOK_SRC))) {
            mLoginPage.setVisibility(View.GONE);
            mAutoLoginPage.setVisibility(View.VISIBLE);
            facebookLogin();
            return;
        }

        if (userLoginTyep != null && userLoginTyep.equals(String.valueOf(TWITTER_SRC))) {
            mLoginPage.setVisibility(View.GONE);
            mAutoLoginPage.setVisibility(View.VISIBLE);
            twitterLogin();
            return;
        }

        //not Null, then user last login succeed. so use this account password directly login
        if (!TextUtils.isEmpty(userLogin) && !TextUtils.isEmpty(userLoginpass)) {
            mLoginPage.setVisibility(View.GONE);
            mAutoLoginPage.setVisibility(View.VISIBLE);
            login(userLogin, userLoginpass);

        }

    }

    /**
     * Email/password sign-in through the MSmart user manager. It is used both by the Sign In
     * button (after onClick validation) and by autoLogin, and the Firebase push token and push
     * type "4" are sent as optional parameters.
     */
    public void login(final String strEmail, final String password) {
        MSmartUserManager userManager = MSmartSDKHelper.getUserManager();
        // This may be null if Firebase has not yet issued a token; it is put into the bundle as
        // is.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.i(TAG, "LoginActivity login Refreshed token: " + refreshedToken);
        Bundle optional = new Bundle();
        optional.putString("pushToken", refreshedToken);
        optional.putString("pushType", "4");
        // Both callbacks touch views, so they must run on the UI thread.
        userManager.loginWithAccount(strEmail, password, optional, new MSmartCallback() {
            @Override
            public void onError(MSmartErrorMessage message) {

                // On failure the auto-login page is replaced by the form again, so a failed silent
                // login leaves the user able to type credentials.
                showToast(StringUtils.handleErrorMessage(message));
                dismissLoadDialog();
                printLog(message);

                mLoginPage.setVisibility(View.VISIBLE);
                mAutoLoginPage.setVisibility(View.GONE);
            }

            @Override
            public void onComplete() {
                // updateUserInfo is asynchronous; HomeActivity is started without waiting for it,
                // so Content.userInfo may still be unset when the next screen opens.
                dismissLoadDialog();
                updateUserInfo();

                // These preferences drive the next checkAutoLogin: the email and password are
                // pre-filled and replayed, and login_type 99 selects the account route.
                SharedPreferencesTool.saveStringBySharedPreferences(LoginActivity.this,
                        "userLogin", strEmail);
                SharedPreferencesTool.saveStringBySharedPreferences(LoginActivity.this,
                        "userLoginpass", password);
                SharedPreferencesTool.saveStringBySharedPreferences(getBaseContext(),
                        "login_type", String.valueOf(MIDEA_SRC));
                SharedPreferencesTool.saveBooleanBySharedPreferences(getBaseContext(),
                        "login_auto", true);
                SpHelper.init(LoginActivity.this).setBooleanValue("signin", true);

                // finish() removes this screen, so pressing back from home does not return to
                // login.
                Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
                intent.putExtra("index_page", "0");
                startActivity(intent);
                finish();
            }
        });


    }


    /**
     * Fetches the profile after an account login and passes it to handleUserInfo; errors are only
     * logged, and the login itself is not undone.
     */
    public void updateUserInfo() {

        // get userInfo
        MSmartSDKHelper.getUserManager().getUserInfo(new MSmartDataCallback<Bundle>() {
            @Override
            public void onComplete(Bundle bundle) {

                Log.i(TAG, "updateUserInfo onComplete ");
                handleUserInfo(bundle);

            }

            @Override
            public void onError(MSmartErrorMessage msMartErrorMessage) {
                Log.i(TAG, "updateUserInfo onError " + msMartErrorMessage);

            }


        });
    }

    /**
     * Copies the SDK profile bundle into the global Content fields shared with other screens. The
     * user ID comes from the SDK user manager, not from the bundle.
     */
    private void handleUserInfo(Bundle bundleRsl) {
        User currUser = new User();
        currUser.setUserId(((MSmartUserManager) MSmartSDK.getInstance()
                .getSDKManager("userManager"))
                .getUserID());
        currUser.setNickname((String) bundleRsl
                .get("userNickName"));

        // currUser is newly built and only its id and nickname are set here, so SessionID takes
        // whatever getSessionId returns for that object.
        Content.currUser = currUser;
        Content.SessionID = currUser.getSessionId();

        UserInfo currUserInfo = new UserInfo();
        currUserInfo.setProfilePicUrl((String) bundleRsl.get("profilePicUrl"));
        // "userID" is read with toString(), unlike the other keys, which are cast to String; this
        // allows a non-String value for the ID.
        currUserInfo.setId(bundleRsl.get("userID").toString());
        currUserInfo.setEmail((String) bundleRsl.get("userEmail"));
        currUserInfo.setNickName((String) bundleRsl.get("userNickName"));
        currUserInfo.setMobile((String) bundleRsl.get("userMobile"));
        currUserInfo.setSex((String) bundleRsl.get("userSex"));
        currUserInfo.setAge((String) bundleRsl.get("userAge"));
        currUserInfo.setAddress((String) bundleRsl.get("userAddress"));
        currUserInfo.setRegisterTime((String) bundleRsl.get("userRegisterTime"));
        currUserInfo.setPhone((String) bundleRsl.get("userPhone"));

        Content.userInfo = currUserInfo;

    }

    /**
     * Runs on the UI thread for messages posted through UIHandler. Code 0 comes from a successful
     * third-party login, and 99 and 100 come from checkUpdate.
     */
    @Override
    public void handleMsg(Message msg) {
        super.handleMsg(msg);
        switch (msg.what) {
            // Code 0 hides the loading indicator before showing the success text, while the home
            // screen is still being prepared in loginWithThirdAccessToken.
            case 0:
                hideLoad();
                Toast.makeText(this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                break;
            case ERROR_MSG:
                break;
            // This restores the manual form as well as showing the text, so it can be used to end
            // an auto-login attempt.
            case SHOW_TOAST_MESSAGE:
                Toast.makeText(this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                mLoginPage.setVisibility(View.VISIBLE);
                mAutoLoginPage.setVisibility(View.GONE);
                break;
            // hint update
            case 99:
                showDialog(LoginActivity.this, 0, (String) msg.obj);
                break;
            // force update
            case 100:
                showDialog(LoginActivity.this, 1, (String) msg.obj);
                break;
        }
    }


    @Override
    public void initView() {
        // The Facebook and Twitter row is shown only when the isThirdPartLoginEnable resource is
        // true.
        mThirdLoginView = findViewById(R.id.third_login);
        mThirdLoginView.setVisibility(
                getResources().getBoolean(R.bool.isThirdPartLoginEnable) ? View.VISIBLE : View.GONE);
        mVersionTxt = (TextView) findViewById(R.id.getversion);
        String version = getVersion();
        mVersionTxt.setText(version);
        mVersionTxt.setVisibility(View.GONE);
        mEditTextMail = findViewById(R.id.login_text);
        mEditTextPassword = findViewById(R.id.password_text);
        mUser = findViewById(R.id.sign_in_user);
        mPassword = findViewById(R.id.icon_password);
        mEye = findViewById(R.id.icon_eye);
        mTextViewForgotPassword = findViewById(R.id.forgot_password);
        mTextViewCreateAccount = findViewById(R.id.create_account);
        mButtonSignIn = findViewById(R.id.sign_in);
        mEye.setOnClickListener(this);

        // init login page
        mLoginPage = (RelativeLayout) findViewById(R.id.login_page);
        // The background colour is looked up by name at runtime; getIdentifier returns 0 when no
        // such colour exists, and the layout's own background is then kept.
        int resLoginBgColor = this.getResources().getIdentifier("login_bg_color", "color",
                this.getPackageName());
        if (resLoginBgColor != 0) {
            mLoginPage.setBackgroundColor(this.getResources().getColor(resLoginBgColor));
        }

        mAutoLoginPage = (RelativeLayout) findViewById(R.id.auto_login_page);
        // The manual form starts visible; autoLogin switches to the auto-login page only when it
        // actually attempts a login.
        mLoginPage.setVisibility(View.VISIBLE);
        mAutoLoginPage.setVisibility(View.GONE);

        // The focus listeners only swap the field icons between normal and selected drawables.
        mEditTextMail.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mUser.setImageResource(R.drawable.login_icon_mail_select);
                } else {
                    mUser.setImageResource(R.drawable.login_icon_mail);
                }
            }
        });
        mEditTextPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mPassword.setImageResource(R.drawable.login_icon_password_select);
                } else {
                    mPassword.setImageResource(R.drawable.login_icon_password);
                }
            }
        });


        mTextViewForgotPassword.setOnClickListener(this);
        mTextViewCreateAccount.setOnClickListener(this);
        mButtonSignIn.setOnClickListener(this);

        mFbLoginBtn = findViewById(R.id.facebook_layout);
        mFbLoginBtn.setOnClickListener(this);
        mTwitterBtn = findViewById(R.id.twitter_layout);
        mTwitterBtn.setOnClickListener(this);

    }

    /**
     * The app-events logger is started and stopped together with this screen's visibility.
     */
    @Override
    protected void onResume() {
        super.onResume();
        AppEventsLogger.activateApp(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        AppEventsLogger.deactivateApp(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.sign_in:
                // Checks run in order and stop at the first failure. An empty email, an empty
                // password, an email without "@", and then a password length outside 6 to 16 each
                // show their own toast. For example, "a@b" with "abc" fails only on length, since
                // 3 is less than 6.
                if (mEditTextMail.getText().toString().isEmpty()) {
                    Toast.makeText(getApplicationContext(), R.string.Pleaseenterusername, Toast.LENGTH_SHORT).show();
                } else if (mEditTextPassword.getText().toString().isEmpty()) {
                    Toast.makeText(getApplicationContext(), R.string.Pleaseenterpassword, Toast.LENGTH_SHORT).show();
                } else if (!mEditTextMail.getText().toString().contains("@")) {
                    Toast.makeText(getApplicationContext(), R.string.Emailaccountformatisnotcorrect, Toast.LENGTH_SHORT).show();
                } else if (mEditTextPassword.getText().toString().length() < 6 || mEditTextPassword.getText().toString().length() > 16) {
                    Toast.makeText(getApplicationContext(), R.string.Pleasetypeinthepasswordlengthof6to16, Toast.LENGTH_SHORT).show();
                } else {
                    // The loading dialog shown here is dismissed in login's callbacks.
                    showLoad();
                    login(mEditTextMail.getText().toString(), mEditTextPassword.getText().toString());
                }
                break;
            case R.id.forgot_password: // jump to forget password page
                Intent forgetPassword = new Intent(this, RetrievePasswordActivity.class);
                startActivity(forgetPassword);
                break;
            case R.id.create_account: // jump to create account page
                Intent signUp = new Intent(this, SignUpActivity.class);
                startActivity(signUp);
                break;
            // Toggles masking by switching the input type, and isPasswordVisible keeps the icon
            // and the input type in step.
            case R.id.icon_eye:
                if (isPasswordVisible) {
                    mEye.setImageResource(R.drawable.login_icon_eye_on);
                    isPasswordVisible = false;
                    mEditTextPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    mEye.setImageResource(R.drawable.login_icon_eye_off);
                    isPasswordVisible = true;
                    mEditTextPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                break;
            case R.id.facebook_layout:
                facebookLogin();
                break;
            case R.id.twitter_layout:
                twitterLogin();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The first press shows a hint and arms the flag; a second press within 3000 ms exits the
        // whole app through MyApplication.exit instead of closing only this screen.
        if (!isFirstClick) {
            Toast.makeText(this, R.string.clicktwicetoexit, Toast.LENGTH_SHORT).show();
            isFirstClick = true;

            // The reset is posted to the main looper, so it runs on the UI thread even though the
            // flag is static.
            new Handler(getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    isFirstClick = false;
                }
            }, 3000);

        } else {
            MyApplication.exit();
        }

    }


    /**
     * Returns the versionName used for the hidden version label. If the package lookup throws, the
     * fixed text is returned instead.
     */
    public String getVersion() {
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            String version = info.versionName;
            return version;

        } catch (Exception e) {
            e.printStackTrace();
            return "not found versionname";
        }
    }

    /**
     * Returns the versionCode sent to the update check; 0 is returned if the package lookup fails.
     */
    public int getVersionCode() {
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            int version = info.versionCode;
            return version;

        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * force 0 is the optional update, where the negative button says "later" and dismisses the
     * dialog. Any other value labels it "exit", and only force 1 exits the app. The dialog cannot
     * be cancelled by touching outside it or pressing back.
     */
    private void showDialog(Context context, final int force, final String url) {
        String laterStr = getString(R.string.update_later);
        String updateNowstr = getString(R.string.update_now);

        String updateCanelstr;
        String updateSurestr;

        if (force == 0) {
            updateCanelstr = getString(R.string.update_later);
            updateSurestr = getString(R.string.update_now);
        } else {
            updateCanelstr = getString(R.string.update_exit);
            updateSurestr = getString(R.string.update_now);
        }

        // The positive button opens url with ACTION_VIEW. If url is empty, as set when the server
        // sends none, the parsed Uri is empty too.
        Dialog dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.update_title)
                .setMessage(R.string.update_msg)
                .setCancelable(false)
                .setPositiveButton(updateSurestr, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);

                    }
                })
                .setNegativeButton(updateCanelstr, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (force == 0) {
                            dialog.dismiss();
                        } else if (force == 1) {
                            MyApplication.exit();
                        }
                    }
                })
                .create();

        dialog.show();
    }

    /**
     * Forwards results to both the Twitter button and the Facebook callback manager, since each
     * SDK delivers its sign-in result through this activity. Each SDK handles only its own request
     * codes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(mTwitterLoginButton != null){
            mTwitterLoginButton.onActivityResult(requestCode, resultCode, data);
        }
        if (mCallbackManager!=null){
            mCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Registers the callbacks for both social SDKs. It must run before facebookLogin or
     * twitterLogin, because their results arrive through these callbacks.
     */
    private void initThirdLogin() {
        mTwitterLoginButton = (TwitterLoginButton) findViewById(R.id.twitter_login_button);
        mFacebookLoginButton = (LoginButton) findViewById(R.id.facebook_login_button);

        // The same CallbackManager must be the one used in onActivityResult, otherwise the
        // Facebook result never reaches onSuccess.
        mCallbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(mCallbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        printLog("Facebook token received");
                        // This path is taken after a fresh Facebook sign-in. The token and user id
                        // fill the shared mThird* fields, and the Graph "me" request supplies the
                        // name and picture before loginWithThirdAccount runs.
                        mAccessToken = loginResult.getAccessToken().getToken();
                        mThirdSrc = FACEBOOK_SRC;
                        mThirdUid = loginResult.getAccessToken().getUserId();

                        GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(),
                                new GraphRequest.GraphJSONObjectCallback() {
                                    @Override
                                    public void onCompleted(
                                            org.json.JSONObject object,
                                            GraphResponse response) {
                                        // A null Graph object ends the attempt and restores the
                                        // manual form; loginWithThirdAccount is not called.
                                        if (object == null) {
                                            hideLoad();
                                            mLoginPage.setVisibility(View.VISIBLE);
                                            mAutoLoginPage.setVisibility(View.GONE);
                                            return;
                                        }
                                        printLog(object.toString());
                                        mThirdName = object.optString("name");
                                        // If the picture or its data object is missing, the
                                        // exception is swallowed and mThirdHeadUrl keeps its
                                        // previous value, but the login still goes ahead.
                                        try {
                                            org.json.JSONObject data = object.optJSONObject("picture").optJSONObject("data");
                                            mThirdHeadUrl = data.optString("url");
                                        }catch (Exception e){

                                        }
                                        loginWithThirdAccount();
                                    }
                                });
                        request.executeAsync();
                    }

                    @Override
                    public void onCancel() {
                        showToast("facebook account oauth Cancel");
                        mLoginPage.setVisibility(View.VISIBLE);
                        mAutoLoginPage.setVisibility(View.GONE);
                        hideLoad();
                    }

                    @Override
                    public void onError(FacebookException Error) {
                        showToast("Error:" + Error.toString());
                        mLoginPage.setVisibility(View.VISIBLE);
                        mAutoLoginPage.setVisibility(View.GONE);
                        hideLoad();
                    }
                });
        // The Twitter result arrives here after twitterLogin clicks the hidden SDK button.
        mTwitterLoginButton.setCallback(new Callback<TwitterSession>() {
            @Override
            public void success(Result<TwitterSession> result) {
                String token = result.data.getAuthToken().token;
                // The openId sent to the backend is the numeric user id joined with the auth
                // secret by "&", for example 123&secretValue.
                String userId = result.data.getUserId() + "&" + result.data.getAuthToken().secret;
                // Only the token is checked for null. Without one, the attempt ends with a toast
                // and the manual form is restored.
                if (token != null) {
                    mAccessToken = token;
                    mThirdSrc = TWITTER_SRC;
                    mThirdUid = userId;
                    mThirdName = result.data.getUserName();
                    loginWithThirdAccount();
                }else {
                    hideLoad();
                    showToast("auth fail");
                    mLoginPage.setVisibility(View.VISIBLE);
                    mAutoLoginPage.setVisibility(View.GONE);
                }
            }

            @Override
            public void failure(TwitterException exception) {
                hideLoad();
                printLog("回调之后出错");
                showToast(exception.getMessage());
                mLoginPage.setVisibility(View.VISIBLE);
                mAutoLoginPage.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Starts the Facebook flow, either from its button or from autoLogin. The loading dialog is
     * shown only when the auto-login page is hidden, because during auto-login that page is
     * already on screen.
     */
    private void facebookLogin() {
        if (mAutoLoginPage != null && mAutoLoginPage.getVisibility() == View.GONE){
            showLoad();
        }
        // With no valid cached token, the SDK sign-in is launched and the rest happens in the
        // onSuccess callback registered in initThirdLogin.
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken == null||accessToken.isExpired()){
            LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile"));
            return;
        }
        // With a cached token, the Graph request here fetches only the name, so mThirdHeadUrl is
        // not refreshed on this path.
        mAccessToken = accessToken.getToken();
        mThirdSrc = FACEBOOK_SRC;
        mThirdUid = accessToken.getUserId();
        GraphRequest request = GraphRequest.newMeRequest(accessToken,
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(
                            org.json.JSONObject object,
                            GraphResponse response) {
                        if (object == null) {
                            hideLoad();
                            mLoginPage.setVisibility(View.VISIBLE);
                            mAutoLoginPage.setVisibility(View.GONE);
                            return;
                        }
                        mThirdName = object.optString("name");
                        loginWithThirdAccount();
                    }
                });
        request.executeAsync();

    }

    /**
     * Does nothing if the hidden Twitter button was not found. Otherwise it clicks that button,
     * which starts the SDK flow and leads to the callback set in initThirdLogin.
     */
    private void twitterLogin() {
        if (mTwitterLoginButton == null){
            return;
        }
        if (mAutoLoginPage != null && mAutoLoginPage.getVisibility() == View.GONE){
            showLoad();
        }
        mTwitterLoginButton.performClick();
    }

    /**
     * Sends whatever the last Facebook or Twitter callback stored in the mThird* fields, so those
     * fields must be filled before this is called.
     */
    private void loginWithThirdAccount(){
        if (mAutoLoginPage != null && mAutoLoginPage.getVisibility() == View.GONE){
            showLoad();
        }
        loginWithThirdAccessToken(mThirdSrc,mAccessToken,mThirdUid,mThirdName);
    }

    /**
     * Exchanges the social token for a backend session, passing src (32 or 89) so the backend
     * knows which provider issued accessToken and openId. The nickname, avatar URL and Firebase
     * push token go in the optional bundle.
     */
    private void loginWithThirdAccessToken(final int src, String accessToken, String openId, String nickName) {
        MSmartUserManager userManager = MSmartSDKHelper.getUserManager();
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.i(TAG, "login Refreshed token: " + refreshedToken);
        Bundle optional = new Bundle();
        optional.putString("thirdNickName", nickName);
        // This reads the field directly rather than taking a parameter, so it may be null or left
        // over from an earlier Facebook sign-in.
        optional.putString("profilePicUrl", mThirdHeadUrl);
        optional.putString("pushToken", refreshedToken);
        optional.putString("pushType", "4");
        userManager.loginWithThirdAccessToken(accessToken, openId, src, optional, new MSmartCallback() {
            @Override
            public void onError(MSmartErrorMessage message) {
                hideLoad();
                showToast(StringUtils.handleErrorMessage(message));
                mLoginPage.setVisibility(View.VISIBLE);
                mAutoLoginPage.setVisibility(View.GONE);
            }

            @Override
            public void onComplete() {
                // Message 0 goes to handleMsg, which hides the loading indicator and toasts the
                // success text before the profile fetch below finishes.
                String result = getResources().getString(R.string.Succeed);
                UIHandler.obtainMessage(0, result)
                        .sendToTarget();
                // get userInfo
                MSmartUserManager userManager = (MSmartUserManager) MSmartSDK.getInstance()
                        .getSDKManager("userManager");

                // The profile is fetched before moving on, because the stored login is the backend
                // email rather than the social id.
                userManager.getUserInfo(new MSmartDataCallback<Bundle>() {
                    @Override
                    public void onComplete(Bundle bundleRsl) {
                        handleUserInfo(bundleRsl);
                        String userEmail = (String) bundleRsl.get("userEmail");
                        // A profile without an email counts as a failed login: no preferences are
                        // saved and the form is restored, even though the backend session call
                        // succeeded.
                        if (userEmail == null || "".equals(userEmail)) {
                            hideLoad();
                            showToast("login fail");
                            mLoginPage.setVisibility(View.VISIBLE);
                            mAutoLoginPage.setVisibility(View.GONE);
                            return;
                        }

                        // An empty password and login_type equal to src make the next
                        // checkAutoLogin leave the form blank and auto-login through the same
                        // social provider.
                        SharedPreferencesTool.saveStringBySharedPreferences(getBaseContext(),
                                "userLogin", userEmail);
                        SharedPreferencesTool.saveStringBySharedPreferences(getBaseContext(),
                                "userLoginpass", "");
                        SharedPreferencesTool.saveStringBySharedPreferences(getBaseContext(),
                                "login_type", String.valueOf(src));
                        SharedPreferencesTool.saveBooleanBySharedPreferences(getBaseContext(),
                                "login_auto", true);
                        Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
                        startActivity(intent);
                        finish();


                    }

                    @Override
                    public void onError(MSmartErrorMessage msMartErrorMessage) {
                        hideLoad();
                        showToast(StringUtils.handleErrorMessage(msMartErrorMessage));
                        mLoginPage.setVisibility(View.VISIBLE);
                        mAutoLoginPage.setVisibility(View.GONE);
                    }
                });

            }
        });
    }

    /**
     * Returns true only when the top activity of the most recent task is this class. An empty task
     * list or any exception gives false.
     */
    public static boolean isTop(Context mContext) {
        try {
            Intent intent = new Intent(mContext, LoginActivity.class);
            ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
            // The list holds at most one task, the most recent one.
            List<ActivityManager.RunningTaskInfo> forGroundActivity = am.getRunningTasks(1);
            if (forGroundActivity.size() > 0) {
                ComponentName componentName = forGroundActivity.get(0).topActivity;
                if (componentName.equals(intent.getComponent())) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * jump to LoginActivity Activity
     *
     * @param context
     */
    public static void toSignInActivityByService(Context context) {
        // Returns early so that a second copy of the login screen is not stacked on top of one
        // already showing.
        if (isTop(context)) {
            return;
        }

        // Turning auto-login off makes the reopened screen show the form instead of silently
        // signing in again.
        SharedPreferencesTool.saveBooleanBySharedPreferences(MyApplication.getInstance().getApplicationContext(),
                "login_auto", false);
        Intent intent = new Intent(context, LoginActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is required by Android when the caller context is not an
        // Activity, for example a service. CLEAR_TOP removes the screens above an existing
        // instance.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(RE_LOGIN_KEY, false);
        context.startActivity(intent);

    }

    /**
     * jump to LoginActivity Activity
     *
     * @param context
     */
    public static void toSignInActivity(Context context) {
        if (isTop(context)) {
            return;
        }
        // Clearing isReLogIn stops checkAutoLogin from signing in automatically, while the stored
        // login_auto flag is kept for later.
        Constant.isReLogIn = false;
        Intent intent = new Intent(context, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(RE_LOGIN_KEY, false);
        context.startActivity(intent);
    }

    /**
     * jump to LoginActivity Activity
     *
     * @param context
     */
    public static void logout(Context context) {
        // Like the other helpers, this does nothing while the login screen is already on top, so
        // the SDK and Facebook logouts are skipped in that case too.
        if (isTop(context)) {
            return;
        }
        Constant.isReLogIn = false;
        SharedPreferencesTool.saveBooleanBySharedPreferences(MyApplication.getInstance().getApplicationContext(),
                "login_auto", false);
        MSmartUserManager sdkUserManager = MSmartSDKHelper.getUserManager();
        // The SDK session is ended before the login screen is opened.
        sdkUserManager.logout();
        // The Facebook logout runs only when a token is cached, and any exception from it is
        // ignored so the screen still opens.
        try {
            AccessToken accessToken = AccessToken.getCurrentAccessToken();
            if (accessToken != null) {
                LoginManager.getInstance().logOut();
            }
        } catch (Exception e) {

        }
        Intent intent = new Intent(context, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(RE_LOGIN_KEY, false);
        context.startActivity(intent);
    }

}
