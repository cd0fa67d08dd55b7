/*
 * Base activity that runs subclass setup hooks on creation and sorts SDK data callbacks into typed
 * handlers. It also offers toast, alert-dialog and main-thread Handler helpers. onComplete passes
 * a Bundle holding "data" to onSucceed as a parsed ResultModel with the stored url, and passes a
 * byte array to onCmdComplete. Subclasses override the empty hooks and callbacks.
 */
package com.branoro.air.ui.version4.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.branoro.ac.oversea.beans.ResultModel;
import com.branoro.air.ui.activity.base.BaseFragmentActivity;
import com.branoro.air.ui.activity.base.IBaseAction;
import com.branoro.basic.utils.ClickUtil;
import com.branoro.air.ui.tools.ToastUtil;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.util.L;

public class JBaseFragmentActivity extends BaseFragmentActivity implements MSmartDataCallback,IBaseAction{
	
	/**
	 * onComplete reads this back as the url handed to onSucceed, so set it before the request
	 * whose result should carry it.
	 */
	String url;
	AlertDialog mAlertDialog;
	/**
	 * Messages go to handleMsg, so subclasses handle them by overriding that method.
	 */
	public Handler UIHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			handleMsg(msg);
		}
	};
	
	private DialogInterface.OnClickListener mDialogListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Only the positive button cancels the shared dialog here.
			if(which == DialogInterface.BUTTON_POSITIVE){
				mAlertDialog.cancel();
			}
		}			
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Hooks run in the order data, bar, view. An exception from any of them is logged, the
		// later hooks are skipped, and onCreate still finishes.
		try{
			loadData();
			initBar();
			initView();
		}catch(Exception e){
			e.printStackTrace();
			L.e("version4 JBaseFragmentActivity",e.getMessage());
		}
		
	}
	
	@Override
	public void loadData() {
	}
	
	@Override
	public void initBar() {
	}
	
	@Override
	public void initView() {
	}
	
	@Override
	public void refresh() {
	}
	
	
	@Override
	public void onClick(View v) {
		
	}
	
	@Override
	public void printLog(String log) {
		printLog("JUNE",log);
	}

	/**
	 * The body is empty, so all printLog calls in this class, including the error and result
	 * traces, print nothing unless a subclass overrides this overload.
	 */
	@Override
	public void printLog(String TAG,String log) {
	}
	
	@Override
	public void showToast(String msg) {
		// A toast that arrives too soon after the last one is dropped; the task id is the key for
		// the fast-click check.
		if (ClickUtil.isFastDoubleClick(getTaskId())) return;
		ToastUtil.show(this, msg);
	}
	
	@Override
	public void showToast(int resId) {
		toast(resId);
	}

	@Override
	public void postShowToast(final String msg) {
		runOnUiThread(()->showToast(msg));
	}
	
	@Override
	public void postShowToast(final int resId) {
		runOnUiThread(()->showToast(resId));
	}
	
	@Override
	public void onError(MSmartErrorMessage errorMessage) {
		printLog("JBaseFragmentActivity onError ErrorCode=" + errorMessage.getErrorCode());
		printLog("JBaseFragmentActivity onError SubErrorCode=" + errorMessage.getSubErrorCode());
		printLog("JBaseFragmentActivity onError ErrorMessage=" + errorMessage.getErrorMessage());
	}
	
	public void onSucceed(String url, ResultModel resultModel){
		printLog("onSucceed(String url, ResultModel resultModel)");
	}
	
	@Override
	public void onComplete(Object o) {
		printLog("onComplete(Object o)");
		if (o != null) {
			if (o instanceof Bundle) {
				Bundle kvp = (Bundle)o;
				for(String key : kvp.keySet()){
					printLog("Key=" + key + ", content=" + kvp.getString(key));
				}
				// Any key other than "data" is only logged, and a Bundle without "data" never
				// reaches onSucceed.
				if(kvp.containsKey("data")){
					ResultModel resultModel = JSON.parseObject(kvp.getString("data"), ResultModel.class);
					onSucceed(getUrl(), resultModel);
				}
				
			} else if (o instanceof byte[]) {
				// An object that is neither a Bundle nor a byte[] is ignored after the first log
				// line.
				onCmdComplete((byte[])o);
			}
		}
	}

	/**
	 * Send Cmd by SDK callback this MSmartDataCallback
	 * @param bytes
	 * 
	 */
	public void onCmdComplete(byte[] bytes) {
		printLog("onCmdComplete(byte[] bytes)");
	}
	
	/**
	 * Keeps one dialog for the activity. The first call builds it with the given context, and
	 * later calls only swap the message, so the context argument is used just once.
	 */
	public synchronized void showAlertDialog(Context context, int tips_resId) {
		String msg = getResources().getString(tips_resId);
		if (mAlertDialog == null) {
			mAlertDialog = new AlertDialog.Builder(context).setMessage(msg)
					.setPositiveButton("OK", mDialogListener).create();
		} else {
			mAlertDialog.setMessage(msg);
		}
		mAlertDialog.show();
	}
	
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public Handler getHandler() {
		return UIHandler;
	}
	/**
	 * setHandler and setUIHandler both replace the same field.
	 */
	public void setHandler(Handler handler) {
		this.UIHandler = handler;
	}
	public Handler getUIHandler() {
		return UIHandler;
	}
	public void setUIHandler(Handler UIHandler) {
		this.UIHandler = UIHandler;
	}
	
	/**
	 * For handler specify
	 * @param msg
	 */
	public void handleMsg(Message msg){
		
	}
}
