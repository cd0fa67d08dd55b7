/*
 * Shared base for screens: on create it records the activity in MyApplication.activityList, locks
 * portrait, copies the shared api handle from MyApplication and builds one loading dialog. Resume
 * and pause are also reported to MobclickAgent. Helpers fill the top bar's left part, title and
 * right part, registering this activity as the click listener, and onClick finishes on the left
 * part; subclasses override onClick for other ids. The loading dialog is shown with showLoad or
 * showLoadMsg and closed with hideLoad, and the other dialog methods delegate to these.
 */
package com.branoro.ai.aircondition.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.mideaoem.api.XPGApplianceApi;
import com.branoro.aircondition.R;
import com.umeng.analytics.MobclickAgent;

public class BaseActivity extends FragmentActivity implements View.OnClickListener{

	
	/**
	 * Values for initTopRight's type argument: 0 sets the right icon, 1 sets the right text.
	 */
	public final int SHOW_TYPE_ICON = 0;
	public final int SHOW_TYPE_TEXT = 1;
	private Dialog mMyLoadingDialog;
	/**
	 * Points at the message view of the most recently built dialog, because createLoadingDialog
	 * overwrites it on each call.
	 */
	private TextView mDialogTipTextView;

	public XPGApplianceApi api = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.activityList.add(this);
		if (this.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		api = MyApplication.api;
		mMyLoadingDialog = createLoadingDialog(this, getResources().getString(R.string.Loading));
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (this.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		MobclickAgent.onResume(this);

		// Rebuilds the dialog only when none exists, so the one built in onCreate is reused across
		// resumes.
		if (mMyLoadingDialog == null) {
			mMyLoadingDialog = createLoadingDialog(this, getResources().getString(R.string.Loading));
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	/**
	 * 活动：初始化上部分左边内容
	 * @param isShow 是否显示
	 */
	protected void initTopLeft(boolean isShow){
		// Uses icon_back as the default left icon.
		initTopLeft(isShow, R.drawable.icon_back);
	}
	
	/**
	 * 活动：初始化上部分左边内容
	 * @param isShow 是否显示
	 * @param resId 资源id
	 */
	protected void initTopLeft(boolean isShow, int resId){
		if (isShow) {
			this.findViewById(R.id.layout_top_left).setVisibility(View.VISIBLE);
			this.findViewById(R.id.layout_top_left).setOnClickListener(this);
			((ImageView)findViewById(R.id.layout_top_left_icon)).setImageResource(resId);
		} else {
			// INVISIBLE rather than GONE keeps the left part's space in the layout.
			this.findViewById(R.id.layout_top_left).setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * 活动：初始化上部分中间内容
	 * @param resId
	 */
	protected void initTitle(int resId) {
		((TextView)this.findViewById(R.id.layout_top_title)).setText(resId);
	}
	/**
	 * 活动：初始化上部分中间内容
	 * 
	 */
	protected void initTitle(String title) {
		((TextView)this.findViewById(R.id.layout_top_title)).setText(title);
	}
	
	/**
	 * 活动：初始化上部分右边内容
	 * @param isShow 是否显示
	 * @param type 显示类型，图片和文字两种
	 * @param resId 资源id
	 */
	protected void initTopRight(boolean isShow, int type, int resId) {
		// The right part gets this activity as listener only while shown; a type other than the
		// two constants changes visibility only.
		this.findViewById(R.id.right_part).setVisibility(isShow ? View.VISIBLE:View.GONE);
		this.findViewById(R.id.right_part).setOnClickListener(isShow ? this:null);
		if (isShow) {
			if (type == SHOW_TYPE_ICON) {
				((ImageView)this.findViewById(R.id.layout_top_right_icon)).setImageResource(resId);
			}
			if (type == SHOW_TYPE_TEXT) {
				((TextView)this.findViewById(R.id.layout_top_right_text)).setText(resId);
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_top_left:
			finish();
			break;
		}
	}
	
	public void showLoadDialog() {

		this.showLoad();
	}

	public void showLoadDialog(String msg){
		this.showLoadMsg(msg);
	}

	public void showLoad() {
		// Skips showing while the activity is finishing or before a dialog exists.
		if (!this.isFinishing() && mMyLoadingDialog != null) {
			if (mDialogTipTextView != null) {
				// Resets the text to the default, since showLoadMsg may have left a custom message
				// on the same dialog.
				mDialogTipTextView.setText(getString(R.string.Loading));
			}
			mMyLoadingDialog.show();
		}
	}

	public void showLoadMsg(String msg) {
		if (!this.isFinishing() && mMyLoadingDialog != null) {
			if (mDialogTipTextView != null) {
				mDialogTipTextView.setText(msg);
			}
			mMyLoadingDialog.show();
		}
	}

	/**
	 * 隐藏进度栏
	 */
	public void hideLoad() {
		// Dismisses only a dialog that is showing, so extra calls do nothing.
		if (!this.isFinishing() && mMyLoadingDialog != null && mMyLoadingDialog.isShowing()) {
			mMyLoadingDialog.dismiss();
		}
	}

	public void dismissLoadDialog() {

		this.hideLoad();		
	}
	
	/**
	 * Builds a new dialog on each call and also repoints mDialogTipTextView at that dialog's
	 * message view.
	 */
	public Dialog createLoadingDialog(Context context, String msg) {
		// 首先得到整个View
		View v = LayoutInflater.from(context).inflate(R.layout.myloadingdialog, null);
		// 获取整个布局
		LinearLayout dialogView = (LinearLayout) v.findViewById(R.id.dialog_view);

		// 页面中tvLoading
		mDialogTipTextView = (TextView) v.findViewById(R.id.loadingmsg);
		mDialogTipTextView.setText(msg);

		// 创建自定义样式dialog
		Dialog loadingDialog = new Dialog(context, R.style.my_loading_dialog);

		// 点击空白处不可取消
		loadingDialog.setCanceledOnTouchOutside(false);
		// With both cancel paths off, neither back nor an outside touch closes the dialog; only
		// dismiss through hideLoad does.
		loadingDialog.setCancelable(false);

		// 设置布局
		loadingDialog.setContentView(v);
		return loadingDialog;
	}
	
	public void toast(int id) {
		// Shows the message with the application context and long duration.
		Toast.makeText(this.getApplicationContext(), id, Toast.LENGTH_LONG).show();
	}
	
	public void navigate(Class cls){
		// Starts cls from this activity without finishing it, so the current screen stays in the
		// stack.
		navigate(new Intent(this, cls));
	}
	
	public void navigate(Intent it){
		
		startActivity(it);
	}
	
	
}
