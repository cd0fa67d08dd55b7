/*
 * Shows the email saved at login and lets the user ask for the verification email again. It does
 * this by running email registration again with the saved email and password. SDK callbacks post
 * to UIHandler, and handleMsg then hides the loading indicator and shows the text as a toast.
 */
package com.branoro.air.ui.activity;

import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.tools.SharedPreferencesTool;
import com.branoro.air.ui.tools.StringUtils;
import com.branoro.air.ui.version4.activity.JBaseActivity;
import com.branoro.cons.MSmartSDKHelper;
import com.branoro.iot.sdk.openapi.common.MSmartCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

public class AccountVerifyActivity extends JBaseActivity {

	TextView mEmailTxt;

	View mSendView;

	String mEmail;
	String mPassword;

	/**
	 * Messages 0 (error text) and 1 (success text) are handled the same way: the loading indicator
	 * is hidden and the string in msg.obj is toasted.
	 */
	@Override
	public void handleMsg(Message msg) {
		super.handleMsg(msg);
		hideLoad();
		switch (msg.what) {
		case 0:
		case 1:
			showToast((String) msg.obj);
			break;
		default:
			break;

		}
	}

	@Override
	public int setLayout() {
		return R.layout.activity_account_verify;
	}

	@Override
	public void loadData() {
		// Both values fall back to "0" when nothing is stored under "userLogin" or
		// "userLoginpass".
		mEmail = SharedPreferencesTool.getStringBySharedPreferences(this, "userLogin", "0");
		mPassword = SharedPreferencesTool.getStringBySharedPreferences(this, "userLoginpass", "0");
	}

	@Override
	public void initView() {
		mSendView = findViewById(R.id.send_again_parent);
		mEmailTxt = (TextView) findViewById(R.id.email_txt);
		// The email is shown only if mEmail was already filled by loadData and the view exists.
		if(StringUtils.isNotEmpty(mEmail)&&mEmailTxt!=null){
			mEmailTxt.setText(mEmail);
		}
	}

	public void initBar() {
		initTopLeft(true, R.drawable.icon_back);
		initTitle(R.string.account_verify_title);
		initTopRight(false, 0, 0);
	}

	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		if (id == R.id.ok) {
			finish();
		} else if (id == R.id.send_again) {
			registerSLK(mEmail, mPassword);
			// The resend option is hidden after one tap, so it cannot be tapped again on this
			// screen.
			if(mSendView!=null&&mSendView.getVisibility()==View.VISIBLE){
				mSendView.setVisibility(View.GONE);
			}
		}
	}

	public void registerSLK(String email,String password) {
		// The saved email is passed twice, along with the password and an empty fourth argument.
		MSmartSDKHelper.getUserManager().registerWithEmail(email, password, email, "", new MSmartCallback() {
			@Override
			public void onError(MSmartErrorMessage errorMessage){
				if (UIHandler != null) {
					// The SDK sub-error code is turned into readable text before it is sent as
					// message 0.
					UIHandler.obtainMessage(0, StringUtils.errorCodeToString(errorMessage.getSubErrorCode())).sendToTarget();
				}
			}
			@Override
			public void onComplete(){
				if (UIHandler != null) {
					UIHandler.obtainMessage(1, getString(R.string.account_verify_try_send_success)).sendToTarget();
				}
			}
		});
	}
}
