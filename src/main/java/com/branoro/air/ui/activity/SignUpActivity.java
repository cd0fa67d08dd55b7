/*
 * Collects an email, a password and its confirmation, then registers the account through the SDK
 * user manager. Registration requires the agree checkbox and, when the region feature is on, a
 * chosen region. SDK and HTTP callbacks report back by posting to UIHandler, which handleMsg turns
 * into a toast on failure (what 0) or a register-tips dialog on success (what 1). The terms line
 * is spannable text with clickable terms and privacy phrases. The region row opens
 * RegionListActivity, whose result fills the region code and name used at registration. The agree
 * state lives in iv_agree's selected flag, which gates the register button.
 */
package com.branoro.air.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Message;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.branoro.ac.oversea.beans.ResultModel;
import com.branoro.ac.oversea.tools.BaseRequestUtils;
import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.gdpr.GdprActivity;
import com.branoro.air.ui.activity.gdpr.GdprWebActivity;
import com.branoro.air.ui.event.AppInitEvent;
import com.branoro.air.ui.region.RegionHelper;
import com.branoro.air.ui.region.RegionListActivity;
import com.branoro.basic.utils.ClickUtil;
import com.branoro.air.ui.tools.CommontTipsDialog;
import com.branoro.air.ui.tools.Constant;
import com.branoro.air.ui.tools.DialogUtils;
import com.branoro.air.ui.tools.EncryptUtil;
import com.branoro.air.ui.tools.PasswordUtils;
import com.branoro.air.ui.tools.StringUtils;
import com.branoro.air.ui.tools.TextAgreementClick;
import com.branoro.air.ui.tools.TextPrivacyClick;
import com.branoro.air.ui.tools.ToastUtil;
import com.branoro.air.ui.version4.activity.JBaseActivity;
import com.branoro.api.handler.ResponseIncludeErrorHandler;
import com.branoro.cons.MSmartSDKHelper;
import com.branoro.iot.sdk.openapi.common.MSmartCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

import cz.msebera.android.httpclient.message.BasicHeader;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class SignUpActivity extends JBaseActivity {
    /**
     * Each flag is true while its field shows plain text; the eye icons in onClick toggle them.
     */
    private boolean isPasswordVisible,isConfirmPasswordVisible;
    private EditText et_eMail,et_Password,confirm_Password;
    private ImageView iv_eye,v_eye;
    private ImageView iv_agree;
    private Button btnRegister;
    private TextView mRegionTip;
    private static final String TAG = "SignUpActivity";
    /**
     * Request code for the GDPR terms screen. Region selection uses the literal 10001 instead.
     */
    private static final int REQUEST_CODE = 123;
    private boolean flag = false;
    /**
     * Set only from the region picker result. When the region feature is on, checkInput treats
     * null or empty as no region chosen.
     */
    private String regionName;
    /**
     * Passed as the region argument to registerWithEmail; stays null if the user never picks a
     * region.
     */
    private String mCurrentRegionCode;

    /**
     * Message code for failures, with msg.obj carrying the error text. Success uses the literal 1.
     */
    private static final int FAIL = 0;
    @Override
    public void handleMsg(Message msg) {
        super.handleMsg(msg);
        int regionTip;
        switch (msg.what) {
            case FAIL:
                hideLoad();
                dismissLoadDialog();
                // Concatenating with an empty string turns a null obj into the text null instead
                // of throwing.
                showToast(msg.obj + "");
                break;
            case 1:
                hideLoad();
                regionTip = R.string.Please_activate_your_account_by_clicking_link_in_your_email_address;
                // Success branch, reached from registerSLK and from setupRegion.
                DialogUtils.showRegisterTipsDialog(SignUpActivity.this);
                break;
        }
    }

    private void navigateToLogin(DialogInterface dialog, int which) {
        // The dialog is dismissed before navigating. The parameters match a DialogInterface click
        // listener.
        dialog.dismiss();
        navigate(LoginActivity.class);
    }

    @Override
    public void loadData() {

    }

    @Override
    public int setLayout() {
        return R.layout.activity_signup;
    }

    @Override
    public void initBar() {
        initTopLeft(true,R.drawable.icon_back);
        initTitle(R.string.sign_up);
        initTopRight(false,0,0);
    }

    @Override
    public void initView() {
        et_eMail = findViewById(R.id.email);
        et_Password = findViewById(R.id.password);
        // Password input settings can switch the field to a monospace font; resetting to
        // Typeface.DEFAULT keeps both password fields matching the email field.
        et_Password.setTypeface(Typeface.DEFAULT);
        et_Password.setTransformationMethod(PasswordTransformationMethod.getInstance());
        confirm_Password = findViewById(R.id.check_password);
        confirm_Password.setTypeface(Typeface.DEFAULT);
        confirm_Password.setTransformationMethod(PasswordTransformationMethod.getInstance());
        iv_eye = findViewById(R.id.eye_iv_parent);
        v_eye = findViewById(R.id.eye_v);
        mRegionTip = findViewById(R.id.regionTip);
        findViewById(R.id.layout_agree).setOnClickListener(this);
        iv_agree = findViewById(R.id.iv_agree);
        btnRegister = findViewById(R.id.registration_bt);
        // Starts unchecked, so the register button stays disabled until the user agrees.
        changeBtnState(false);
        String appName = getString(R.string.app_name);
        mRegionTip.setText(String.format(getString(R.string.region_sign_up_note), appName));

        // Each part gets a leading space so the phrases stay apart, and indexOf on the spaced text
        // gives each span range. For example, if the gives " the" (length 4) and str_terms gives "
        // Terms", the terms span runs from 4 to 4 + 6 = 10.
        String the = " " + getString(R.string.the);
        String str_terms = " " + getString(R.string.terms);
        String str_policy = " " + getString(R.string.policy_and);
        String str_privacy = " " + getString(R.string.privacy);
        String content = the + str_terms + str_policy + str_privacy;

        // Create a SpannableStringBuilder
        SpannableStringBuilder style = new SpannableStringBuilder();
        style.append(content);

        TextAgreementClick textAgreementClick = new TextAgreementClick(this, false, false);
        style.setSpan(textAgreementClick, content.indexOf(str_terms), content.indexOf(str_terms) + str_terms.length(), 0);

        TextPrivacyClick textPrivacyClick = new TextPrivacyClick(this, false, false);
        style.setSpan(textPrivacyClick, content.indexOf(str_privacy), content.indexOf(str_privacy) + str_privacy.length(), 0);

        TextView tv_term = findViewById(R.id.tv_term);
        // LinkMovementMethod routes taps on the spans to TextAgreementClick and TextPrivacyClick;
        // without it the spans render but do not respond.
        tv_term.setMovementMethod(LinkMovementMethod.getInstance());
        tv_term.setText(style,TextView.BufferType.SPANNABLE);

        initListener();
        checkRegionFunc();
        // Announces app initialisation on the default EventBus once the screen is built.
        EventBus.getDefault().post(new AppInitEvent());
    }

    private void initListener(){
        iv_eye.setOnClickListener(this);
        v_eye.setOnClickListener(this);
        btnRegister.setOnClickListener(this);
        findViewById(R.id.regionLayout).setOnClickListener(this);
    }

    private void checkRegionFunc() {
        // The region row is shown only when the feature is on, which matches checkInput, where a
        // region is required only in that case.
        if (RegionHelper.isEnableRegionFunc()) {
            findViewById(R.id.regionContainer).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.regionContainer).setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.registration_bt) {
            // Ignores fast repeat taps so registration is not started twice.
            if(ClickUtil.isFastDoubleClick(R.id.registration_bt))
                return;
            checkInput();

        } else if (id == R.id.tv_term) {
            // With GDPR enabled, the terms screen opens for a result, and its has_select extra
            // later sets the agree state. The isGDPRUseH5Version resource picks the web or the
            // native screen.
            if (getResources().getBoolean(R.bool.isGdprEnable)) {
                Intent intent = new Intent(this, getResources().getBoolean(R.bool.isGDPRUseH5Version) ? GdprWebActivity.class : GdprActivity.class);
                intent.putExtra("has_login", false);
                intent.putExtra("has_accept", false);
                startActivityForResult(intent, REQUEST_CODE);
            } else {
                startActivity(new Intent(this, TermsAndPrivacyActivity.class));
            }

        } else if (id == R.id.eye_iv_parent) {
            // isPasswordVisible true means the password is currently visible, with the eye-on icon.
            if(isPasswordVisible){
                iv_eye.setImageResource(R.drawable.login_icon_eye_off);
                isPasswordVisible = false;
                et_Password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            } else {
                iv_eye.setImageResource(R.drawable.login_icon_eye_on);
                isPasswordVisible = true;
                et_Password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            }
            // Changing the input type resets the cursor, so it is moved back to the end of the
            // text.
            et_Password.setSelection(et_Password.getText().length());

        } else if (id == R.id.eye_v) {
            if(isConfirmPasswordVisible){
                v_eye.setImageResource(R.drawable.login_icon_eye_off);
                isConfirmPasswordVisible = false;
                confirm_Password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            } else {
                v_eye.setImageResource(R.drawable.login_icon_eye_on);
                isConfirmPasswordVisible = true;
                confirm_Password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            }
            confirm_Password.setSelection(confirm_Password.getText().length());

        }else if (id == R.id.layout_agree) {
            // Tapping the agree row flips the selected state, and the register button follows it.
            if (iv_agree.isSelected()) {
                changeBtnState(false);
            } else {
                changeBtnState(true);
            }
        } else if (id == R.id.regionLayout) {
            Intent intent = new Intent(SignUpActivity.this, RegionListActivity.class);
            // Opened for result code 10001, which onActivityResult handles.
            intent.putExtra("KEY_REGION_MODIFY", false);
            startActivityForResult(intent, 10001);
        } else {
            // Any other registered view closes the screen.
            finish();
        }
    }

    /**
     * Checks run in this order: agreement, then empty fields (only with the region feature), then
     * the PasswordUtils account and password checks. Registration starts only if all of them pass.
     * The email is trimmed but the passwords are not, so surrounding spaces count as password
     * characters.
     */
    private void checkInput() {
        if (!iv_agree.isSelected()) {
            ToastUtil.show(this, getString(R.string.read_the_terms_of_service_tips));
            return;
        }

        String str_account = et_eMail.getText().toString().trim();
        String str_pwd = et_Password.getText().toString();
        String str_check_pwd = confirm_Password.getText().toString();
        if (RegionHelper.isEnableRegionFunc()) {
            // With the region feature on, an empty email, for example, or a region never picked
            // (regionName null) shows this dialog and stops.
            if (TextUtils.isEmpty(str_account) || TextUtils.isEmpty(str_pwd) || TextUtils.isEmpty(str_check_pwd) || TextUtils.isEmpty(this.regionName)) {
                CommontTipsDialog.Builder builder = new CommontTipsDialog.Builder(this);
                builder.setTopImageVisiable(false);
                builder.setMessage(getString(R.string.account_password_and_region_fields_cannot_be_empty));
                builder.setMessageTextColor(R.color.black);
                builder.setPositiveButton(R.string.bind_bracelet_ok, (dialog, which) -> dialog.cancel());
                builder.create().show();
                return;
            }
        }
        if (PasswordUtils.checkAccount(this, str_account) &&
                PasswordUtils.checkPassword(this, str_pwd, str_check_pwd)) {
            // Touch cannot dismiss this dialog; handleMsg closes it on failure.
            showLoadDialogWithoutCancelByTouch();
            registerSLK(str_account, str_pwd);
        }
    }

    public void registerSLK(final String str_account, final String str_pwd){
        // The email goes in both as the account and as the third argument, along with the chosen
        // region code. Results come back through callbacks that post to UIHandler, so the UI work
        // happens in handleMsg.
        MSmartSDKHelper.getUserManager().registerWithEmail(str_account, str_pwd, str_account, mCurrentRegionCode, new MSmartCallback() {
            @Override
            public void onComplete() {
                //只设置用于自动登录输入框所需的用户名密码，不代表直接登录
                App.str_account = str_account;
                App.str_pwd = str_pwd;
                // Triggers the what 1 success branch in handleMsg.
                UIHandler.sendEmptyMessage(1);
            }

            @Override
            public void onError(MSmartErrorMessage errorMsg) {
                // errorCodeToString turns the SDK error into the text that the FAIL branch shows
                // as a toast.
                UIHandler.obtainMessage(FAIL, StringUtils.errorCodeToString(errorMsg)).sendToTarget();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        unrestReceiver();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result of the GDPR screen. On RESULT_OK, the returned has_select flag becomes the agree
        // state, so it can also disable the button.
        if (requestCode == REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                boolean has_select = data.getBooleanExtra("has_select", false);
                changeBtnState(has_select);
            }
        }
        if (requestCode == 10001) {
            // A null result intent leaves the previous region code and name unchanged.
            if (data == null) {
                return;
            }
            mCurrentRegionCode = data.getStringExtra("KEY_REGION_CODE");
            String regionName = data.getStringExtra("KEY_REGION_NAME");
            this.regionName = regionName;
            setRegionName(this.regionName);
        }
    }

    /**
     * The button's enabled state always follows the checkbox: selected enables it, unselected
     * disables it.
     */
    private void changeBtnState(boolean selected) {
        iv_agree.setSelected(selected);
        if (iv_agree.isSelected()) {
            btnRegister.setEnabled(true);
        } else {
            btnRegister.setEnabled(false);
        }
    }

    private void setRegionName(String regionName) {
        TextView tv = findViewById(R.id.regionName);
        // A missing view or a null name leaves the label as it is.
        if (tv == null || regionName == null) {
            return;
        }
        tv.setText(regionName);
    }

    /**
     * Sends the region code for an email as a JSON body. MapSortField sorts the keys, and the
     * header carries EncryptUtil.sha of that exact string as the signature, so the body and the
     * signed text are identical. The current time in milliseconds goes in as timeStamp.
     */
    private void setupRegion(String regionCode, String userEmail) {
        String url = "https://region.example/deviceinfo/oversea/app/region/set";
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("appId", Constant.APPID);
        paramsMap.put("regionCode", regionCode);
        paramsMap.put("timeStamp", String.valueOf(System.currentTimeMillis()));
        paramsMap.put("userEmail", userEmail);
        String params = JSON.toJSONString(paramsMap, SerializerFeature.MapSortField);
        BasicHeader[] header={new BasicHeader("signature", EncryptUtil.sha(params))};
        BaseRequestUtils.request(this, url, header, params, new ResponseIncludeErrorHandler() {
            @Override
            public void onError(String message) {
                UIHandler.obtainMessage(FAIL, message).sendToTarget();
            }

            @Override
            public void DataReceive(String responseInfo) {
                ResultModel resultModel = JSON.parseObject(responseInfo, ResultModel.class);
                // A null parse result posts no message at all.
                if (resultModel == null) {
                    return;
                }
                // Error code "0" counts as success and posts what 1. Any other code sends errMsg
                // to the FAIL branch.
                if ("0".equals(resultModel.getErrCode())) {
                    UIHandler.sendEmptyMessage(1);
                } else {
                    UIHandler.obtainMessage(FAIL, resultModel.getErrMsg()).sendToTarget();
                }
            }
        });
    }
}
