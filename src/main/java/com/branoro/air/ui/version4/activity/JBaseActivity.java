/*
 * Base activity that sets the content view and then runs the subclass hooks loadData, initBar and
 * initView in that order, logging and swallowing any exception they throw. It also receives SDK
 * data callbacks. onComplete sends parsed JSON responses to onSucceed, together with the url
 * stored by setUrl, and sends raw command bytes to onCmdComplete. onError turns failures into
 * toasts and a login-expired event. Subclasses also share the toast, HTML text, alert dialog,
 * handler and navigation helpers.
 */
package com.branoro.air.ui.version4.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.branoro.ac.oversea.beans.ResultModel;
import com.branoro.air.ui.activity.base.BaseActivity;
import com.branoro.air.ui.event.LoginExpiredEvent;
import com.branoro.air.ui.tools.StringUtils;
import com.branoro.air.ui.tools.ToastUtil;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.util.L;

import org.greenrobot.eventbus.EventBus;

import java.util.Set;

public abstract class JBaseActivity extends BaseActivity
        implements MSmartDataCallback {

    protected Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mContext is set before the hooks run, so subclasses can already use it in loadData.
        mContext = this;
        setContentView(setLayout());
        // The hooks share one try block, so an exception in loadData skips initBar and initView
        // and leaves the screen only partly set up.
        try {
            loadData();
            initBar();
            initView();
        } catch (Exception e) {
            e.printStackTrace();
            L.e("JBaseActivity onCreate", e.toString());
        }
    }

    public void showToast(String content) {
        ToastUtil.show(this, content);
    }

    public void showToast(int id) {
        showToast(getString(id));
    }

    /**
     * Can be called from background threads such as SDK callbacks, because the toast is posted to
     * the UI thread.
     */
    public void postShowToast(String content) {
        runOnUiThread(() -> showToast(content));
    }

    public void postShowToast(int id) {
        runOnUiThread(() -> showToast(id));
    }

    /**
     * Sub error code 3106 posts a LoginExpiredEvent on the default EventBus. Error codes 8195 and
     * 8196 show no toast. The two checks are independent, so a 3106 sub code can still produce a
     * toast, and every call hides the loading dialog.
     */
    @Override
    public void onError(MSmartErrorMessage message) {
        int errorCode = message.getErrorCode();
        int subErrorCode = message.getSubErrorCode();
        if (subErrorCode == 3106) {
            EventBus.getDefault().post(new LoginExpiredEvent());
        }
        if (8196 == errorCode || 8195 == errorCode) {
            //不弹提示
        } else {
            showToast(StringUtils.errorCodeToString(message.getErrorCode()));
        }
        printLog("JBaseActivity onError ErrorCode=" + message.getErrorCode());
        printLog("JBaseActivity onError SubErrorCode=" + message.getSubErrorCode());
        printLog("JBaseActivity onError ErrorMessage=" + message.getErrorMessage());
        hideLoad();
    }

    /**
     * Handles errors like onError(message), except that the toast is shown only when isShowToast
     * is true. The login event and hideLoad still happen either way.
     */
    public void onError(MSmartErrorMessage message,boolean isShowToast) {
        int errorCode = message.getErrorCode();
        int subErrorCode = message.getSubErrorCode();
        if (subErrorCode == 3106) {
            EventBus.getDefault().post(new LoginExpiredEvent());
        }
        if (8196 == errorCode || 8195 == errorCode) {
            //不弹提示
        } else {
            if(isShowToast) {
                showToast(StringUtils.errorCodeToString(message.getErrorCode()));
            }
        }
        printLog("JBaseActivity onError ErrorCode=" + message.getErrorCode());
        printLog("JBaseActivity onError SubErrorCode=" + message.getSubErrorCode());
        printLog("JBaseActivity onError ErrorMessage=" + message.getErrorMessage());
        hideLoad();
    }

    /**
     * A single alert dialog that is created on the first showAlertDialog call and reused after
     * that.
     */
    AlertDialog mAlertDialog;

    /**
     * Subclasses override this to handle parsed responses.
     */
    public void onSucceed(String url, ResultModel resultModel) {
        printLog("onSucceed(String url=" + url + ", ResultModel resultModel=" + resultModel.toString() + ")");
    }

    /**
     * A Bundle result is parsed with fastjson from its "data" entry into a ResultModel; a Bundle
     * without that key is only logged. A byte[] result goes to onCmdComplete. Null and any other
     * type are ignored.
     */
    @Override
    public void onComplete(Object o) {
        printLog("onComplete(Object o)");
        if (null != o) {
            if (o instanceof Bundle) {
                Bundle bundle = (Bundle) o;
                Set<String> set = bundle.keySet();
                for (String key : set) {
                    printLog("Key=" + key + ", content=" + bundle.getString(key));
                }
                if (bundle.containsKey("data")) {
                    ResultModel resultModel = JSON.parseObject(bundle.getString("data"), ResultModel.class);
                    // The url passed along is whatever setUrl last stored, or null if setUrl was
                    // never called.
                    onSucceed(getUrl(), resultModel);
                }
            } else if (o instanceof byte[]) {
                onCmdComplete((byte[]) o);
            }
        }
    }

    /**
     * Subclasses override this to handle raw command replies.
     */
    public void onCmdComplete(byte[] data) {
        printLog("onCmdComplete(byte[] bytes)");
    }

    private DialogInterface.OnClickListener mDialogListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Only the positive button cancels the dialog. mAlertDialog is already set when this
            // runs, because the listener is attached only inside showAlertDialog.
            if (which == DialogInterface.BUTTON_POSITIVE) {
                mAlertDialog.cancel();
            }
        }
    };

    /**
     * The dialog is built with the context from the first call and kept after that. Later calls
     * only change its message and show it again, even if a different context is passed.
     */
    public synchronized void showAlertDialog(Context context, int message) {
        String strMessage = getResources().getString(message);
        if (mAlertDialog == null) {
            mAlertDialog = new AlertDialog.Builder(context)
                    .setMessage(strMessage)
                    .setPositiveButton("OK", mDialogListener).create();
            mAlertDialog.show();
        } else {
            mAlertDialog.setMessage(strMessage);
            mAlertDialog.show();
        }
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    String url;

    /**
     * @param textView textview
     * @param sidForHtml 要显示的html文本
     */
    public void setText(TextView textView, int sidForHtml) {
        // FROM_HTML_MODE_LEGACY on API 24 and above matches the parsing of the one-argument
        // fromHtml used below that level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            textView.setText(Html.fromHtml(getString(sidForHtml), Html.FROM_HTML_MODE_LEGACY));
        } else {
            textView.setText(Html.fromHtml(getString(sidForHtml)));
        }
    }

    /**
     * @param textView textview
     * @param html 要显示的html文本
     */
    public void setText(TextView textView, String html) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            textView.setText(Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY));
        } else {
            textView.setText(Html.fromHtml(html));
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    /**
     * Created with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that builds the activity. Each message is passed to handleMsg, which subclasses override.
     */
    public Handler UIHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            handleMsg(msg);
        }
    };

    public void refresh() {

    }

    public Handler getHandler() {
        return UIHandler;
    }

    /**
     * setHandler and setUIHandler both replace this same field, and getHandler and getUIHandler
     * both return it.
     */
    public void setHandler(Handler handler) {
        this.UIHandler = handler;
    }

    /**
     * Wraps the class in an explicit Intent and goes through navigate(Intent), so overriding that
     * one method changes both paths.
     */
    @Override
    public void navigate(Class clazz) {
        navigate(new Intent(this, clazz));
    }

    @Override
    public void navigate(Intent intent) {
        startActivity(intent);
    }

    public void printLog(MSmartErrorMessage message) {

    }

    public void printLog(String log) {
    }

    public void printLog(String tag, String msg) {

    }

    public Handler getUIHandler() {
        return UIHandler;
    }

    public void setUIHandler(Handler UIHandler) {
        this.UIHandler = UIHandler;
    }

    public void handleMsg(Message msg) {
    }

    /**
     * onCreate calls these four hooks after setContentView(setLayout()), in the order loadData,
     * initBar, initView.
     */
    public abstract void initBar();

    public abstract void initView();

    public abstract void loadData();

    public abstract int setLayout();
}
