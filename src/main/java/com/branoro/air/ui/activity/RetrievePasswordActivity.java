/*
 * Forgotten-password screen. The user enters an email, and the resend button checks that it is
 * non-empty and well formed before asking the SDK user manager to reset the password by email. On
 * success it shows a toast, opens the login screen and finishes. JBaseActivity supplies the
 * layout, bar, view and data hooks that this class fills in.
 */
package com.branoro.air.ui.activity;

import android.text.TextUtils;
import android.view.View;

import com.branoro.air.ui.R;
import com.branoro.air.ui.tools.StringUtils;
import com.branoro.air.ui.version4.activity.JBaseActivity;
import com.branoro.air.ui.view.edittext.ClearEditText;
import com.branoro.cons.MSmartSDKHelper;
import com.branoro.iot.sdk.openapi.common.MSmartCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

public class RetrievePasswordActivity extends JBaseActivity {

    /**
     * The entered text is trimmed before any check, so surrounding spaces never reach the SDK.
     */
    private ClearEditText et_find_email;//输入的邮箱地址

    @Override
    public int setLayout() {
        return R.layout.activity_retrievepassword;
    }

    @Override
    public void initBar() {
        initTopLeft(true, R.drawable.icon_back);
        initTitle(R.string.forgot_password_title);
        setTitleSize(18);
        // Hides the top-right control, so this screen has no right-side action.
        initTopRight(false, 0, 0);
    }

    @Override
    public void initView() {
        et_find_email = (ClearEditText) findViewById(R.id.findemail);

        View resend_active_btn = findViewById(R.id.resend_active_email);
        resend_active_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Only the resend button is registered here. Any other view that routes its clicks to this
        // method closes the screen.
        if (id == R.id.resend_active_email) {
            findPassWord();
        } else {
            finish();
        }
    }

    @Override
    public void loadData() {

    }

    /**
     * 联网操作SDK新的忘记密码
     * @param userLoginEmail
     */
    public void resetPwdSLK(final String userLoginEmail) {
        // The caller must already have shown the load dialog, because both callbacks dismiss it.
        MSmartCallback retrievePassCallBack = new MSmartCallback() {
            @Override
            public void onError(MSmartErrorMessage errorMessage) {
                dismissLoadDialog();
                toast(StringUtils.handleErrorMessage(errorMessage));
            }

            @Override
            public void onComplete() {
                dismissLoadDialog();
                toast(R.string.Passwordresetsuccessfullypleaseloginemailchangepassword);
                // On success the user is sent to sign in and this screen is finished so it does
                // not stay on the back stack. On error the screen stays open.
                LoginActivity.toSignInActivity(RetrievePasswordActivity.this);
                finish();
            }
        };
        MSmartSDKHelper.getUserManager().resetPwdByEmail(userLoginEmail, retrievePassCallBack);
    }

	/**
	 * 校验邮箱后发起重置密码
	 */
	private void findPassWord() {
		//获取邮箱输入框中的邮箱地址是否符合要求
		String userLoginEmail = et_find_email.getText().toString().trim();
		// An empty address and a malformed one each get their own toast and stop here, so the load
		// dialog is shown only for an address that passes both checks.
		if (TextUtils.isEmpty(userLoginEmail)) {
			toast(R.string.Emailaccountcannotbeempty);
			return;
		} else if (!StringUtils.isEmail(userLoginEmail)) {// 邮箱合法的检测
			toast(R.string.Emailaccountformatisnotcorrect);
			return;
		}
		showLoadDialog();
		this.resetPwdSLK(userLoginEmail);
	}

    /**
     * 检查邮箱输入是否合法
     */
    private void sendActiveEmail() {
        // Runs the same empty and format checks with the same toasts as findPassWord, then stops;
        // it starts no request.
        String userLoginEmail = et_find_email.getText().toString().trim();
        if (TextUtils.isEmpty(userLoginEmail)) {
            toast(R.string.Emailaccountcannotbeempty);
            return;
        } else if (!StringUtils.isEmail(userLoginEmail)) {// 邮箱合法的检测
            toast(R.string.Emailaccountformatisnotcorrect);
            return;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, after the base class has resumed.
        unrestReceiver();
    }


}
