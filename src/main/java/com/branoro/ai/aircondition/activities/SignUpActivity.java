/*
 * Registers a new account by email and password through the MSmart SDK user manager, after
 * checking that the terms are agreed to and the input is well formed. SDK and API callbacks do not
 * touch the UI directly: they post messages to UIHandler, which hides the loading indicator and
 * shows a toast. The terms checkbox and the result of the GDPR screen both go through
 * changeBtnState, which keeps isAgree, the check mark and the sign-up button's enabled state in
 * step. login chains a login-ID lookup with a user login, stores the session globals and saved
 * credentials, and opens the home screen.
 */
package com.branoro.ai.aircondition.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.mideaoem.api.response.GetLoginIDResponse;
import com.example.mideaoem.api.response.UserLoginResponse;
import com.example.mideaoem.bean.BaseMessage;
import com.example.mideaoem.model.User;
import com.example.mideatest.network.Content;
import com.branoro.ai.aircondition.activities.gdpr.GdprActivity;
import com.branoro.ai.aircondition.tools.SharedPreferencesTool;
import com.branoro.ai.aircondition.tools.StringUtils;
import com.branoro.aircondition.R;
import com.branoro.iot.sdk.openapi.MSmartSDK;
import com.branoro.iot.sdk.openapi.MSmartUserManager;
import com.branoro.iot.sdk.openapi.common.MSmartCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

public class SignUpActivity extends BaseActivity implements View.OnClickListener {
    private EditText mEditTextSignUpMail;
    private EditText mEditTextSignUpPassword;
    private Button mButtonSignUp;
    private ImageView mEye;
    private boolean isPasswordVisible;
    private String loginId;
    private TextView response;
    /**
     * Created in onCreate on the UI thread, so messages posted from SDK or API callbacks are
     * handled on that thread.
     */
    private Handler UIHandler;
    private ImageView mImageViewEye;
    private TextView tv_terms_of_service;
    private static final int REQUEST_CODE = 123;
    private boolean isAgree = true; // 是否同意服务条款
    private ImageView iv_agree;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        // Overriding dispatchMessage runs this code for every message, after the default dispatch
        // to the empty handleMessage.
        UIHandler = new Handler() {
            @Override
            public void dispatchMessage(Message msg) {
                super.dispatchMessage(msg);
                // The loader is hidden for every message, including codes that match no case
                // below.
                hideLoad();
                // Code 0 carries error text in msg.obj. Code 1 signals a successful registration
                // and asks the user to activate the account from the email link.
                switch (msg.what) {
                    case 0:
                        Toast.makeText(SignUpActivity.this, msg.obj + "", Toast.LENGTH_SHORT).show();
                        break;
                    case 1:
                        Toast.makeText(getApplicationContext(), R.string.Please_activate_your_account_by_clicking_link_in_your_email_address, Toast.LENGTH_LONG).show();
                        break;
                }
            }
        };
        initView();
        initTopLeft(true, R.drawable.icon_back);
        initTitle(R.string.sign_up);
        initTopRight(false, 0, 0);
        initListener();
    }

    private void initView() {
        mEditTextSignUpMail = (EditText) findViewById(R.id.sign_up_mail);
        mEditTextSignUpPassword = (EditText) findViewById(R.id.sign_up_password);
        mButtonSignUp = (Button) findViewById(R.id.sign_up);
        mEye = (ImageView) findViewById(R.id.icon_eye);
        // Looked up through com.branoro.R rather than the app's own R class.
        response = (TextView) findViewById(com.branoro.R.id.response);
        tv_terms_of_service = (TextView) findViewById(R.id.textView1);
        tv_terms_of_service.setOnClickListener(this);
        findViewById(R.id.layout_agree).setOnClickListener(this);
        iv_agree = (ImageView) findViewById(R.id.iv_agree);
    }

    private void initListener() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.icon_eye:
                // isPasswordVisible true means the password is currently shown as plain text; a tap masks
                // it again and swaps the icon.
                if (isPasswordVisible) {
                    mEye.setImageResource(R.drawable.login_icon_eye_on);
                    isPasswordVisible = false;
                    mEditTextSignUpPassword.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    mEye.setImageResource(R.drawable.login_icon_eye_off);
                    isPasswordVisible = true;
                    mEditTextSignUpPassword.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                break;
            case R.id.sign_up:
                // The agreement check comes first, so without agreement neither validation nor the
                // request runs.
                if(! isAgree){
                    Toast.makeText(this, R.string.please_agree_terms_of_service, Toast.LENGTH_LONG).show();
                    return;
                }
                // Checks run in order: both fields are non-empty, the email contains '@', then the
                // password length is checked. The first failure shows its toast and stops; for
                // example "a@b" with password "abcde" fails only the length check.
                if (!(mEditTextSignUpMail.getText().toString().isEmpty() || mEditTextSignUpPassword.getText().toString().isEmpty())) {
                    if(mEditTextSignUpMail.getText().toString().indexOf("@") == -1){
                        Toast.makeText(getApplicationContext(), R.string.Emailaccountformatisnotcorrect, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Length bounds are inclusive: 6 and 16 characters pass, while 5 and 17 are
                    // rejected.
                    if(mEditTextSignUpPassword.getText().toString().length() < 6 || mEditTextSignUpPassword.getText().toString().length() > 16){
                        Toast.makeText(getApplicationContext(), R.string.Pleasetypeinthepasswordlengthof6to16, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // The loader shown here is hidden by UIHandler once either callback posts its
                    // message.
                    showLoad();
                    MSmartUserManager userManager = (MSmartUserManager) MSmartSDK.getInstance().getSDKManager("userManager");
                    // The email text is passed as both the first and the third argument; both
                    // fields are read again here rather than cached.
                    userManager.registerWithEmail(mEditTextSignUpMail.getText().toString(), mEditTextSignUpPassword.getText().toString(), mEditTextSignUpMail.getText().toString(), new MSmartCallback() {
                        @Override
                        public void onComplete() {
                            UIHandler.sendEmptyMessage(1);
                        }

                        @Override
                        public void onError(MSmartErrorMessage msmartErrorMessage) {
                            // An error is reduced to its SDK sub-error code, mapped to readable
                            // text, and sent as code 0 for a toast.
                            UIHandler.obtainMessage(0, StringUtils.errorCodeToString(msmartErrorMessage.getSubErrorCode())).sendToTarget();
                        }
                    });
                } else {
                    Toast.makeText(getApplicationContext(), R.string.Accountorpasswordcannotbeempty, Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.layout_top_left:
                finish();
                break;
            case R.id.layout_agree:
                // Flips the agreement and the check mark; changeBtnState then applies the same
                // value again and updates the sign-up button.
                if(isAgree){
                    isAgree = false;
                    iv_agree.setVisibility(View.INVISIBLE);
                }else {
                    isAgree = true;
                    iv_agree.setVisibility(View.VISIBLE);
                }
                changeBtnState(isAgree);
                break;
            case R.id.textView1:
                // The isGdprEnable boolean resource picks the flow. The GDPR screen is started for
                // a result, which onActivityResult handles; the plain terms screen returns
                // nothing.
                if(getResources().getBoolean(R.bool.isGdprEnable)) { // 走GDPR流程
                    Intent intent = new Intent(SignUpActivity.this, GdprActivity.class);
                    intent.putExtra("has_login", false); // 用户未登录
                    intent.putExtra("has_accept", false);
                    startActivityForResult(intent, REQUEST_CODE);
                }else {
                    Intent intent = new Intent(SignUpActivity.this, TermsAndPrivacyActivity.class);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }

    }

    /**
     * Two chained requests: getLoginId for the email, then, only when its code is 0, userLogin
     * with the email, the password and the returned ID. A nonzero code at either step posts the
     * BaseMessage text as code 0.
     */
    private void login() {
        api.getLoginId(mEditTextSignUpMail.getText().toString(), new GetLoginIDResponse() {
            @Override
            public void getLoginIDResponse(BaseMessage baseMessage, String loginID) {
                if (baseMessage.getCode() == 0) {
                    loginId = loginID;
                    api.userLogin(mEditTextSignUpMail.getText().toString(), mEditTextSignUpPassword.getText().toString(), loginID, new UserLoginResponse() {
                        @Override
                        public void notifyData(BaseMessage baseMessage, User user) {
                            if (baseMessage.getCode() == 0) {
                                // On success the user, access token and session ID become
                                // process-wide Content globals, including Content.currUser, which
                                // ShareDeviceActivity reads to build its QR code.
                                Content.currUser = user;
                                Content.AccessToken = user.getAccessToken();
                                Content.SessionID = user.getSessionId();
                                // The email and password are saved in SharedPreferences under the
                                // keys "userLogin" and "userLoginPassword".
                                SharedPreferencesTool.saveStringBySharedPreferences(SignUpActivity.this, "userLogin", mEditTextSignUpMail.getText().toString());
                                SharedPreferencesTool.saveStringBySharedPreferences(SignUpActivity.this, "userLoginPassword", mEditTextSignUpPassword.getText().toString());
                                Intent intent = new Intent(SignUpActivity.this, HomeActivity.class);
                                startActivity(intent);
                                // 99 matches no case in UIHandler, so after HomeActivity is
                                // started it only hides the loader.
                                UIHandler.sendEmptyMessage(99);
                            } else {
                                UIHandler.obtainMessage(0, baseMessage.toString()).sendToTarget();
                            }
                            Log.d("tag", baseMessage.toString());
                        }
                    });
                } else {
                    UIHandler.obtainMessage(0, baseMessage.toString()).sendToTarget();
                }

            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the GDPR request with RESULT_OK is handled; any other result leaves the agreement
        // unchanged.
        if(requestCode == REQUEST_CODE) {
            if(resultCode == RESULT_OK) {
                // A missing has_select extra counts as not agreed, which disables the sign-up
                // button.
                boolean hasAgree = data.getBooleanExtra("has_select", false);
                changeBtnState(hasAgree);
            }
        }
    }

    /**
     * The single place that syncs isAgree, the check mark's visibility and selected state, and the
     * sign-up button. When not agreed, the button gets a flat background and is disabled, so it
     * stops receiving clicks.
     */
    private void changeBtnState(boolean hasAgree) {
        isAgree = hasAgree;
        iv_agree.setVisibility(hasAgree ? View.VISIBLE : View.INVISIBLE);
        iv_agree.setSelected(hasAgree);
        // Branches on the selected state set just above, so it always matches hasAgree.
        if(iv_agree.isSelected()){
            // 修改注册按钮背景色
            mButtonSignUp.setBackgroundResource(R.drawable.selector_sign_in);
            mButtonSignUp.setEnabled(true);
        }else{
            // 修改注册按钮背景色
            mButtonSignUp.setBackgroundColor(0xFFDCDCDC);
            mButtonSignUp.setEnabled(false);
        }
    }
}
