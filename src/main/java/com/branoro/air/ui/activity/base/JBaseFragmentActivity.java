/*
 * Fragment-activity base that routes SDK data callbacks and Handler messages to overridable hooks
 * on top of BaseFragmentActivity. onComplete sorts results by type: a Bundle with a data key is
 * parsed from JSON into a ResultModel and passed to onSucceed with the url stored by setUrl, and a
 * byte array goes to onCmdComplete. printLog sends text to L.i, and onError only logs the three
 * error fields. Unlike in JBaseActivity, onCreate here does not call the empty init, load and
 * refresh hooks.
 */
package com.branoro.air.ui.activity.base;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.branoro.ac.oversea.beans.ResultModel;
import com.branoro.basic.utils.ClickUtil;
import com.branoro.air.ui.tools.ToastUtil;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.util.L;

import java.util.Set;

public class JBaseFragmentActivity extends BaseFragmentActivity implements MSmartDataCallback, IBaseAction {
  /**
   * Bound to the constructing thread's looper; it passes each message to handleMsg.
   */
  public Handler UIHandler = new Handler() {

    @Override
    public void handleMessage(Message msg) {
      JBaseFragmentActivity.this.handleMsg(msg);
    }
  };

  @Override
  public void showToast(final String msg) {
    if (ClickUtil.isFastDoubleClick(getTaskId())) {
      return;
    }
    ToastUtil.show(this, msg);
  }

  @Override
  public void showToast(int id) {
    toast(id);
  }

  /**
   * Posts to the UI thread, so SDK callbacks on other threads can show toasts.
   */
  @Override
  public void postShowToast(final String msg) {
    runOnUiThread(() -> showToast(msg));
  }

  @Override
  public void postShowToast(final int msgId) {
    runOnUiThread(() -> showToast(msgId));
  }

  /**
   * Single-argument logs all use the fixed tag JUNE.
   */
  @Override
  public void printLog(String info) {
    printLog("JUNE", info);
  }

  @Override
  public void printLog(String TAG, String info) {
    L.i(TAG, info);
  }

  @Override
  public void initBar() {
  }

  @Override
  public void initView() {
  }

  @Override
  public void loadData() {
  }

  @Override
  public void refresh() {
  }

  /**
   * Receives clicks from the title bar buttons wired in initTopLeft and initTopRight; it is empty
   * here, so subclasses must override it to react to them.
   */
  @Override
  public void onClick(View v) {

  }

  /**
   * Unlike JBaseActivity, no toast is shown here; the error is only logged.
   */
  @Override
  public void onError(MSmartErrorMessage msmartErrorMessage) {
    printLog("JBaseFragmentActivity onError ErrorCode=" + msmartErrorMessage.getErrorCode());
    printLog("JBaseFragmentActivity onError SubErrorCode=" + msmartErrorMessage.getSubErrorCode());
    printLog("JBaseFragmentActivity onError ErrorMessage=" + msmartErrorMessage.getErrorMessage());
  }

  public void handleMsg(Message msg) {

  }

  String url;

  public void onSucceed(String url, ResultModel rs) {
    printLog("onSucceed(String url, ResultModel resultModel)");
  }


  /**
   * Bundle values are read with getString, so non-string values log as null; a data entry is
   * parsed into a ResultModel for onSucceed.
   */
  public void onComplete(Object o){
    printLog("onComplete(Object o)");
    if(o != null){
      if(o instanceof Bundle){
        Bundle bundle = (Bundle) o;
        Set<String> set = bundle.keySet();
        for (String e:set){
          printLog("Key="+e+", content="+bundle.getString(e));
        }
        if(bundle.containsKey("data")){
          ResultModel result = JSON.parseObject(bundle.getString("data"), ResultModel.class);
          onSucceed(getUrl(), result);
        }
      }else if(o instanceof byte[]){
        onCmdComplete((byte[]) o);
      }
    }
  }
  public void onCmdComplete(byte[] result){
    printLog("onCmdComplete(byte[] bytes)");
  }
  AlertDialog mAlertDialog;

  /**
   * One dialog is reused: the first context builds it, and later calls only swap the message and
   * show it again.
   */
  public synchronized void showAlertDialog(Context context, int msgId) {
    String msg = getResources().getString(msgId);
    if (mAlertDialog == null) {
      mAlertDialog = new AlertDialog.Builder(context).setMessage(msg)
              .setPositiveButton("OK", mDialogListener)
              .create();
    } else {
      mAlertDialog.setMessage(msg);
    }
    mAlertDialog.show();
  }

  /**
   * Only the positive OK button is added, so only it closes mAlertDialog.
   */
  private DialogInterface.OnClickListener mDialogListener = new DialogInterface.OnClickListener() {

    @Override
    public void onClick(DialogInterface dialog, int which) {
      switch (which) {
        case DialogInterface.BUTTON_POSITIVE:
          mAlertDialog.cancel();
          break;


        default:
          break;
      }
    }
  };


  public String getUrl() {
    return url;
  }

  public void setUrl(String url) {
    this.url = url;
  }

}
