/*
 * Activity base that routes SDK data callbacks and Handler messages to overridable hooks. onCreate
 * calls loadData, initBar and initView in that order after the parent's onCreate, and all three
 * are empty here. onComplete sorts results by type: a Bundle with a data key is parsed from JSON
 * into a ResultModel and passed to onSucceed with the stored url, and a byte array goes to
 * onCmdComplete. onError shows a toast built from the error code. The printLog methods are empty,
 * so the logging calls here produce no output.
 */
package com.branoro.air.ui.activity.base;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.branoro.ac.oversea.beans.ResultModel;
import com.branoro.basic.utils.ClickUtil;
import com.branoro.air.ui.tools.StringUtils;
import com.branoro.air.ui.tools.ToastUtil;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

import java.util.Set;

public class JBaseActivity extends BaseActivity implements MSmartDataCallback, IBaseAction {
  /**
   * Created with no Looper argument, so it is bound to the thread that constructs the activity;
   * messages are passed to handleMsg for subclasses.
   */
  public Handler UIHandler = new Handler() {

    @Override
    public void handleMessage(Message msg) {
      JBaseActivity.this.handleMsg(msg);
    }
  };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    loadData();
    initBar();
    initView();
  }

  public void printLog(String info) {
  }

  /**
   * Skips the toast when ClickUtil.isFastDoubleClick, keyed by this task id, returns true.
   */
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

  @Override
  public void printLog(String TAG, String info) {
  }

  public void printLog(MSmartErrorMessage errorMessage){

  }

  @Override
  public void refresh() {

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
  public void onError(MSmartErrorMessage msmartErrorMessage) {
    // StringUtils.errorCodeToString turns the numeric error code into the toast text.
    showToast(StringUtils.errorCodeToString(msmartErrorMessage.getErrorCode()));
    printLog("onError ErrorCode="+msmartErrorMessage.getErrorCode());
    printLog("onError SubErrorCode="+msmartErrorMessage.getSubErrorCode());
    printLog("onError ErrorMessage="+msmartErrorMessage.getErrorMessage());
  }

  /**
   * Posts to the UI thread, so callbacks arriving on background threads can show toasts.
   */
  @Override
  public void postShowToast(final String msg) {
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        showToast(msg);
      }
    });
  }

  @Override
  public void postShowToast(final int msgId) {
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        showToast(msgId);
      }
    });
  }

  public void handleMsg(Message msg) {

  }

  /**
   * Set through setUrl before a request, so onComplete can hand it to onSucceed; it is null until
   * then.
   */
  String url;

  public void onSucceed(String url, ResultModel rs) {
    printLog("onSucceed(String url, ResultModel resultModel)");
  }


  /**
   * Every key is read with getString, so a non-string value logs as null. Objects that are neither
   * a Bundle nor a byte array are ignored.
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
          // Parsed with fastjson; onSucceed receives whatever url was last set, possibly null.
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
   * Builds the dialog once with the first context and afterwards only replaces its message; show
   * is called every time.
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
   * Only the positive button exists, so only it closes the dialog.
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

  /**
   * Renders the string resource as HTML, using legacy mode on Android 7.0 and later and the
   * one-argument call before that.
   */
  public void setText(TextView v, int id) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      v.setText(Html.fromHtml(getString(id), Html.FROM_HTML_MODE_LEGACY));
    } else {
      v.setText(Html.fromHtml(getString(id)));
    }
  }

  public void setText(TextView v, String str) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      v.setText(Html.fromHtml(str, Html.FROM_HTML_MODE_LEGACY));
    } else {
      v.setText(Html.fromHtml(str));
    }
  }
}
