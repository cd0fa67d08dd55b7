/*
 * Alternative base for fragment screens with the same portrait lock, registration in
 * MyApplication.activityList and shared api handle, here typed as BaseAirInterface. The loading
 * dialog is created lazily: showLoad builds it on first use and hideLoad dismisses and drops it,
 * so each show after a hide gets a fresh dialog. A single OK alert is reused by showOKDialog.
 * onClick takes no action for the left part, so subclasses that want it to navigate back must
 * override it.
 */
package com.branoro.ai.aircondition.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.mideaoem.api.BaseAirInterface;
import com.branoro.aircondition.R;

public class BaseFragmentActivity extends FragmentActivity implements View.OnClickListener{

	
	/**
	 * Private here, so subclasses pass 0 for icon or 1 for text to initTopRight.
	 */
	private final int SHOW_TYPE_ICON = 0;
	private final int SHOW_TYPE_TEXT = 1;

	private ProgressDialog progressDialog;
	private Dialog myLoadingDialog;
	
	
	public BaseAirInterface api = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.activityList.add(this);
		if (this.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		api = MyApplication.api;
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (this.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}
	
	/**
	 * 活动：初始化上部分左边内容
	 * @param isShow 是否显示
	 * @param resId 资源id
	 */
	protected void initTopLeft(boolean isShow, int resId){
		if (isShow) {

			// Here layout_top_left itself is cast to ImageView, so the layout must use an
			// ImageView for that id.
			ImageView iv_back = (ImageView) findViewById(R.id.layout_top_left);
			iv_back.setImageResource(resId);
			iv_back.setOnClickListener(this);
		} else {
			((ImageView)findViewById(R.id.layout_top_left)).setVisibility(View.INVISIBLE);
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
	 * 活动：初始化上部分右边内容
	 * @param isShow 是否显示
	 * @param type 显示类型，图片和文字两种
	 * @param resId 资源id
	 */
	protected void initTopRight(boolean isShow, int type, int resId) {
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
			// Left part clicks do nothing at this level; subclasses override onClick to react.
			break;
		}
	}
	
	public void showLoad() {
		if (myLoadingDialog != null) {
			myLoadingDialog.show();
		} else {
			myLoadingDialog = createLoadingDialog(this, getResources().getString(R.string.Loading));
			myLoadingDialog.show();
		}
	}

	public void hideLoad() {
		if (myLoadingDialog != null) {
			myLoadingDialog.dismiss();
			// Dropping the reference makes the next showLoad build a new dialog with the default
			// Loading text.
			myLoadingDialog = null;
		}
	}
	/**
	 * Created by the first showOKDialog call and reused afterwards.
	 */
	AlertDialog dialogok;
	private DialogInterface.OnClickListener okDialoglistener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case DialogInterface.BUTTON_POSITIVE:
				// The positive button cancels the shared dialog, so the same instance can be shown
				// again.
				dialogok.cancel();
				break;
			}
		}
	};

	/**
	 * ok提示框
	 * 
	 * @param context
	 * @param msg
	 */
	public synchronized void showOKDialog(Context context, int msg) {
		String strMsg = getResources().getString(msg);
		// The context argument is used only when building the first dialog; later calls just swap
		// the message, e.g. a second call with another string id reshows the same dialog with that
		// text.
		if (dialogok == null) {
			dialogok = new AlertDialog.Builder(context).setMessage(strMsg)
					.setPositiveButton("OK", okDialoglistener).create();
			dialogok.show();
		} else {
			dialogok.setMessage(strMsg);
			dialogok.show();
		}
	}
	
	/**
	 * Unlike BaseActivity, the message view is not kept, so its text can only be set while the
	 * dialog is built.
	 */
	public Dialog createLoadingDialog(Context context, String msg) {
		// 首先得到整个View
		View v = LayoutInflater.from(context).inflate(R.layout.myloadingdialog, null);
		// 获取整个布局
		LinearLayout dialogView = (LinearLayout) v.findViewById(R.id.dialog_view);

		// 页面中tvLoading
		TextView tvLoading = (TextView) v.findViewById(R.id.loadingmsg);
		tvLoading.setText(msg);

		// 创建自定义样式dialog
		Dialog loadingDialog = new Dialog(context, R.style.my_loading_dialog);

		// 点击空白处不可取消
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setCancelable(false);

		// 设置布局
		loadingDialog.setContentView(v);
		return loadingDialog;
	}

}
