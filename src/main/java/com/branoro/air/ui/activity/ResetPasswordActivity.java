/*
 * Change-password screen with three password fields. A confirm click validates the fields and, if
 * they pass, sends the old and new password to the SDK user manager. On success it writes an empty
 * string over the saved "userLoginpass" preference and opens the login screen. Text watchers on
 * all three fields remove whitespace-only input, and input filters on the new and confirm fields
 * drop any insertion with characters outside a fixed set. The watchers share the editStart/editEnd
 * fields, which each one overwrites and reads within a single afterTextChanged call.
 */
package com.branoro.air.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.base.BaseActivity;
import com.branoro.air.ui.tools.PasswordUtils;
import com.branoro.air.ui.tools.SharedPreferencesTool;
import com.branoro.air.ui.tools.StringUtils;
import com.branoro.air.ui.tools.Utils;
import com.branoro.cons.MSmartSDKHelper;
import com.branoro.iot.sdk.openapi.common.MSmartCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

import java.util.regex.Pattern;

public class ResetPasswordActivity extends BaseActivity {

	private EditText et_current_password;//当前密码
	private EditText et_new_password; //新密码
	private EditText et_confirm_password;//确认密码

	private String newPassWord ;//要保存的用户密码

	
	/**
	 * Created in initView; nothing shown here reads it.
	 */
	Utils utils = null;
	/**
	 * Set together with newPassWord just before resetPassword, which passes both to
	 * modifyPassword.
	 */
	private String oldPassWord;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be in place before initView looks up the fields, and initView must run
		// before bindListener, which attaches listeners to those fields.
		setContentView(R.layout.activity_reset_password);
		initTopLeft(true,R.drawable.icon_back);
		initTitle(R.string.password);
		initTopRight(false,1,R.string.ok);
		initView();
		bindListener();
	}

	/**
	 * 弹出手机安全键盘
	 * @param activity
	 * @param editText
	 */
	public static void showSoftInputFromWindow(Activity activity, EditText editText) {

		// Making the field focusable in touch mode lets requestFocus take effect, and
		// SOFT_INPUT_STATE_ALWAYS_VISIBLE asks the window to show the keyboard when it gains
		// focus, so typing starts in the current-password field.
		editText.setFocusable(true);
		editText.setFocusableInTouchMode(true);
		editText.requestFocus();
		activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
	}
	
	private void initView(){
		utils = new Utils(this);
		et_current_password = (EditText)findViewById(R.id.current_password);
		et_new_password = (EditText)findViewById(R.id.new_password);
		et_confirm_password = (EditText)findViewById(R.id.confirm_password);
		showSoftInputFromWindow(this, et_current_password);
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		int id = view.getId();
		// The top-bar text and the ok button both lead to the same validation.
		if (id == R.id.layout_top_right_text || id == R.id.ok_btn) {//确定
			checkInputPass();
		}
	}
	
	/**
	 * 检查输入密码正确性
	 */
	private void checkInputPass() {
		// 获取用户输入的当前密码
		String currentPass = et_current_password.getText().toString();
		// 获取新密码
		String newPass = et_new_password.getText().toString();
		// 确认密码
		String confirmPass = et_confirm_password.getText().toString();

		// The checks run in field order and stop at the first failure. An empty current password
		// goes to the one-argument check as a single space, and its return value is ignored, so
		// nothing more runs on that click.
		if (StringUtils.isNullOrEmpty(currentPass)) {// 判断输入的是否为空
			PasswordUtils.checkPassword(this, " ");
		} else if (StringUtils.isNullOrEmpty(newPass)) {
			toast(R.string.Pleaseenterthenewpassword);
		} else if (StringUtils.isNullOrEmpty(confirmPass)) {
			toast(R.string.Pleaseentertheconfirmpassword);
		} else if (PasswordUtils.checkPassword(this, newPass, confirmPass)) {
			if (PasswordUtils.checkPassword(this, currentPass)) {
				showLoad();
				oldPassWord = currentPass;
				newPassWord = newPass;
				resetPassword();
			}
		}
	}


	/**
	 * 修改密码
	 */
	private void resetPassword() {
		// Both SDK callbacks dismiss this dialog, so it closes whether the change succeeds or
		// fails.
		showLoadDialog();
		MSmartSDKHelper.getUserManager().modifyPassword(this.oldPassWord, this.newPassWord, new MSmartCallback() {

			@Override
			public void onError(MSmartErrorMessage errorMessage) {
				dismissLoadDialog();
				// The SDK error is turned into display text by StringUtils.handleErrorMessage. The
				// fields are left as they are so the user can retry.
				toast(StringUtils.handleErrorMessage(errorMessage));
			}

			@Override
			public void onComplete() {
				// Writing an empty string clears the stored login password, so the old one is not
				// used after the change. The user is then sent to sign in again.
				dismissLoadDialog();
				//清楚保存的密码
				SharedPreferencesTool.saveStringBySharedPreferences(ResetPasswordActivity.this, "userLoginpass","");
				//跳转登录界面
				toast(R.string.Passwordchangeissuccessfulpleaseloginagain);
				LoginActivity.toSignInActivity(ResetPasswordActivity.this);
			}
		});
	}

	/**
	 * 密码输入框的空格检查与字符过滤
	 */
	public void bindListener(){
		// All three watchers use the same logic. temp holds the sequence given to
		// beforeTextChanged, and afterTextChanged acts only when that text trims to nothing, that
		// is, when the field holds only whitespace.
		et_current_password.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				temp = s;
				
			}
			@Override
			public void afterTextChanged(Editable s) {
				editStart = et_current_password.getSelectionStart();
				editEnd = et_current_password.getSelectionEnd();
				if(temp.toString().trim().length() == 0 && TextUtils.isEmpty(temp.toString().trim())){
					// With the cursor at position 0 nothing lies before it to delete, so the empty
					// field is left alone.
					if(editStart == 0){
						return;
					}
					toast(R.string.no_space);
					// The range runs from the character just before the cursor to the selection
					// end. With the field holding a single space and the cursor at 1, this deletes
					// range 0–1, leaving it empty. The text is then set again and the selection
					// restored.
					s.delete(editStart - 1, editEnd);
					int tempSelection = editStart;
					et_current_password.setText(s);
					et_current_password.setSelection(tempSelection);
				}
			}
		});
		
		// Returning null accepts the insertion as typed. Returning an empty string discards all of
		// it, so a paste with even one character outside the class is dropped whole. A deletion
		// passes an empty source, which fails the + and returns an empty string, the same as the
		// deletion itself.
		et_new_password.setFilters(new InputFilter[]{ new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if((Pattern.matches("^[a-zA-Z0-9`~!@#$%^&*()-_+=|{}':;',\\[\\]\".<>/?]+$", source.toString()))){
                	return null;
                }
                else{
                	return "";
                }
            }
        }});
		
		// Uses the same filter as the new-password field, so both fields accept the same
		// characters.
		et_confirm_password.setFilters(new InputFilter[]{ new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if((Pattern.matches("^[a-zA-Z0-9`~!@#$%^&*()-_+=|{}':;',\\[\\]\".<>/?]+$", source.toString()))){
                	return null;
                }
                else{
                	return "";
                }
            }
        }});
		
		// Same whitespace-only check as the current-password watcher, applied to the new password.
		et_new_password.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				temp = s;
				
			}
			@Override
			public void afterTextChanged(Editable s) {
				editStart = et_new_password.getSelectionStart();
				editEnd = et_new_password.getSelectionEnd();
				if(temp.toString().trim().length() == 0 && TextUtils.isEmpty(temp.toString().trim())){
					if(editStart == 0){
						return;
					}
					toast(R.string.no_space);
					s.delete(editStart - 1, editEnd);
					int tempSelection = editStart;
					et_new_password.setText(s);
					et_new_password.setSelection(tempSelection);
				}
			}
		});
		
		// Same whitespace-only check, applied to the confirmation field.
		et_confirm_password.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				temp = s;
				
			}
			@Override
			public void afterTextChanged(Editable s) {
				editStart = et_confirm_password.getSelectionStart();
				editEnd = et_confirm_password.getSelectionEnd();
				if(temp.toString().trim().length() == 0 && TextUtils.isEmpty(temp.toString().trim())){
					if(editStart == 0){
						return;
					}
					toast(R.string.no_space);
					s.delete(editStart - 1, editEnd);
					int tempSelection = editStart;
					et_confirm_password.setText(s);
					et_confirm_password.setSelection(tempSelection);
				}
			}
		});
	}
	/**
	 * Cursor bounds shared by all three watchers. Each afterTextChanged sets them before use, so
	 * no value carries over from one event to the next.
	 */
	private int editStart;
	private int editEnd;
}
