/*
 * Supplies a fragment base that serves as a device SDK callback and an event bus subscriber,
 * adding loading dialogs, toasts and logging. onCreate registers with EventBus, reads up to three
 * string arguments, builds the progress and loading dialogs and applies the app language.
 * onDestroy unregisters and dismisses the loading dialog. SDK results arrive in onComplete. A
 * Bundle carrying "data" goes to onSucceed, a byte array to onCmdComplete, and anything else to
 * onError, which turns the error code into a toast and logs it. The url field is handed to
 * onSucceed along with the parsed result.
 */
package com.branoro.air.ui.version4.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.branoro.ac.oversea.beans.ResultModel;
import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.App;
import com.branoro.air.ui.tools.LanguageUtil;
import com.branoro.air.ui.tools.StringUtils;
import com.branoro.air.ui.tools.ToastUtil;
import com.branoro.air.ui.version4.action.IBaseAction;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.util.L;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.Set;

public class JBaseFragment extends Fragment implements MSmartDataCallback, IBaseAction {
    public static final String TAG = "com.branoro.air.ui.version4.fragment.JBaseFragment";
    public static final String ARG_PARAM1 = "param1";
    public static final String ARG_PARAM2 = "param2";
    public static final String ARG_PARAM3 = "param3";

    public String mParam1;
    public String mParam2;
    public String mParam3;
    private ProgressDialog mInitDialog;
    private Dialog mLoadingDialog;
    private View mRootView;
    /**
     * The no-argument Handler constructor binds to the Looper of the thread that creates the
     * fragment, and every message goes to handleMsg; setHandler can replace this handler.
     */
    private Handler UIHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            JBaseFragment.this.handleMsg(msg);
        }
    };

    public void handleMsg(Message msg) {
        int what = msg.what;
    }

    private View.OnClickListener mOnClickListener;

    /**
     * Leaves param3 out of the bundle, so onCreate finds no such key and keeps mParam3 as it is.
     */
    public static JBaseFragment newInstance(String param1, String param2) {
        JBaseFragment fragment = new JBaseFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public static JBaseFragment newInstance(String param1, String param2, String param3) {
        JBaseFragment fragment = new JBaseFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        args.putString(ARG_PARAM3, param3);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy. onEvent is the @Subscribe method that EventBus
        // requires of any registered object.
        EventBus.getDefault().register(this);
        if (getArguments() != null) {
            try {
                // Each key is read only if present, so a value set through a setter before
                // onCreate survives when its argument is absent.
                if (getArguments().containsKey(ARG_PARAM1)) {
                    mParam1 = getArguments().getString(ARG_PARAM1);
                }
                if (getArguments().containsKey(ARG_PARAM2)) {
                    mParam2 = getArguments().getString(ARG_PARAM2);
                }

                if (getArguments().containsKey(ARG_PARAM3)) {
                    mParam3 = getArguments().getString(ARG_PARAM3);
                }
            } catch (Exception e) {
                e.printStackTrace();
                L.e(TAG, e.getMessage());
            }
        }
        initDialog();
        setLanguage();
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
    public void onClick(View v) {

    }

    @Override
    public void showToast(String msg) {
        try {
            // Checks the application context, then shows the toast on the current activity; any
            // exception is caught and logged under TAG.
            if (App.getInstance().getApplicationContext() != null) {
                ToastUtil.show(getActivity(), msg);
            }

        } catch (Exception e) {
            e.printStackTrace();
            L.e(TAG, e.getMessage());
        }
    }

    @Override
    public void showToast(int msgRes) {
        // getString needs an attached context, so while the fragment is detached the message is
        // dropped without a toast.
        if (getContext() != null) {
            showToast(getString(msgRes));
        }

    }


    @Override
    public void postShowToast(String msg) {
        try {
            // Returns quietly when the fragment is detached, so a worker thread may call this
            // after the fragment is gone; the toast itself runs on the UI thread.
            if (getActivity() == null) {
                return;
            }
            getActivity().runOnUiThread(() -> showToast(msg));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void postShowToast(int msgRes) {
        try {
            if (getActivity() == null) {
                return;
            }
            getActivity().runOnUiThread(() -> showToast(msgRes));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void printLog(String msg) {
        // Info-level log through L under a fixed default tag.
        printLog("JUNE", msg);
    }

    @Override
    public void printLog(String tag, String msg) {
        L.i(tag, msg);
    }

    /**
     * Builds two dialogs with the same localized Loading text. The ProgressDialog is not cancelled
     * by touches outside it. The custom dialog from myloadingdialog can be cancelled with back or
     * an outside touch. Both need a context, so this must run after attach, as it does in
     * onCreate.
     */
    protected void initDialog() {
        String loading = getResources().getString(R.string.Loading);
        mInitDialog = new ProgressDialog(getContext());
        mInitDialog.setMessage(loading);
        mInitDialog.setCanceledOnTouchOutside(false);

        View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.myloadingdialog, null);
        LinearLayout linearLayout = (LinearLayout) dialogView.findViewById(R.id.dialog_view);
        TextView loadingTv = (TextView) dialogView.findViewById(R.id.loadingmsg);
        loadingTv.setText(loading);
        mLoadingDialog = new Dialog(getContext(), R.style.my_loading_dialog);
        mLoadingDialog.setCanceledOnTouchOutside(true);
        mLoadingDialog.setCancelable(true);
        mLoadingDialog.setContentView(linearLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(com.branoro.ac.oversea.R.layout.fragment_base, container, false);
    }

    public void navigate(Class clazz) {
        Intent intent = new Intent(getActivity(), clazz);
        navigate(intent);
    }

    public void navigate(Intent intent) {
        startActivity(intent);
    }


    @Override
    public void onDetach() {
        super.onDetach();
    }

    public void showLoad() {
        showLoadDialog();
    }

    public void hideLoad() {
        dismissLoadDialog();
    }

    public void hideWindow() {

    }

    /**
     * Shows the loading dialog only if it is not already showing, so repeated calls are harmless;
     * any exception is caught and printed.
     */
    public void showLoadDialog() {
        try {
            if (null != getLoadingDialog() && !getLoadingDialog().isShowing()) {
                getLoadingDialog().show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dismisses only a showing dialog, so calling it twice or before showLoadDialog does nothing.
     */
    public void dismissLoadDialog() {
        try {
            if (null != getLoadingDialog() && getLoadingDialog().isShowing()) {
                getLoadingDialog().dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public String getParam1() {
        return mParam1;
    }

    public void setParam1(String mParam1) {
        this.mParam1 = mParam1;
    }

    public String getParam2() {
        return mParam2;
    }

    public void setParam2(String mParam2) {
        this.mParam2 = mParam2;
    }

    public String getParam3() {
        return mParam3;
    }

    public void setParam3(String mParam3) {
        this.mParam3 = mParam3;
    }

    public ProgressDialog getInitDialog() {
        return mInitDialog;
    }

    public void setInitDialog(ProgressDialog mInitDialog) {
        this.mInitDialog = mInitDialog;
    }

    public Dialog getLoadingDialog() {
        return mLoadingDialog;
    }

    public void setLoadingDialog(Dialog mLoadingDialog) {
        this.mLoadingDialog = mLoadingDialog;
    }

    @Override
    public void onDestroy() {
        // Unregistering mirrors the register in onCreate; dismissing before super.onDestroy closes
        // a visible loading dialog along with the fragment.
        EventBus.getDefault().unregister(this);
        dismissLoadDialog();
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    public View getRtView() {
        return mRootView;
    }

    public void setRtView(View mRootView) {
        this.mRootView = mRootView;
    }

    public Handler getHandler() {
        return UIHandler;
    }

    public void setHandler(Handler handler) {
        this.UIHandler = handler;
    }

    public View.OnClickListener getOnClickListener() {
        return mOnClickListener;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.mOnClickListener = onClickListener;
    }


    public void updateView() {

    }

    /**
     * Package-private request url; onComplete hands it to onSucceed, so it needs to be set before
     * the request whose result arrives here.
     */
    String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }


    /**
     * Every error is logged with its code, sub-code and message; only the toast is filtered by
     * code. StringUtils.errorCodeToString turns the code into the text shown.
     */
    @Override
    public void onError(MSmartErrorMessage error) {
        int code = error.getErrorCode();
        // Codes 8196 and 8195 are not shown to the user
        if (8196 != code
                && 8195 != code) {
            String errorCode = StringUtils.errorCodeToString(error.getErrorCode());
            showToast(errorCode);
        }

        printLog("JBaseFragment onError ErrorCode" + "=" + error.getErrorCode());
        printLog("JBaseFragment onError SubErrorCode" + "=" + error.getSubErrorCode());
        printLog("JBaseFragment onError ErrorMessage" + "=" + error.getErrorMessage());
    }

    public void printLog(MSmartErrorMessage error) {
    }

    /**
     * Logs the url, and adds the model's toString when the model is not null.
     */
    public void onSucceed(String url, ResultModel resultModel) {
        if (resultModel == null) {
            printLog("onSucceed(String url=" + url);
        } else {
            printLog("onSucceed(String url=" + url + ", ResultModel resultModel=" + resultModel.toString() + ")");
        }
    }

    /**
     * Dispatches by type. A Bundle with a data key has that string parsed by fastjson into
     * ResultModel, which goes with getUrl() to onSucceed. A byte array goes to onCmdComplete. A
     * Bundle without data, a null, or any other type reports code 8192 through onError. Example: a
     * Bundle holding only a status key is logged key by key and then ends in onError with 8192.
     */
    @Override
    public void onComplete(Object o) {
        printLog("onComplete(Object o)");
        if (o != null) {
            if (o instanceof Bundle) {
                Bundle bundle = (Bundle) o;
                Set<String> set = bundle.keySet();
                for (String key : set) {
                    // Bundle.getString yields null for values that are not strings, so such keys
                    // are logged as null.
                    printLog("Key" + "=" + key + ", content" + "=" + bundle.getString(key));
                }
                if (bundle.containsKey("data")) {
                    ResultModel resultModel = JSON.parseObject(bundle.getString("data"), ResultModel.class);
                    onSucceed(getUrl(), resultModel);
                } else {
                    onError(new MSmartErrorMessage(8192));
                }
            } else if (o instanceof byte[]) {
                onCmdComplete((byte[]) o);
            } else {
                onError(new MSmartErrorMessage(8192));
            }

        } else {
            onError(new MSmartErrorMessage(8192));
        }
    }

    /**
     * Receives raw command bytes from onComplete; here it only logs.
     */
    public void onCmdComplete(byte[] bytes) {
        printLog("onCmdComplete(byte[] bytes)");
    }

    /**
     * Catch-all subscriber for any posted event; it does nothing here.
     */
    @Subscribe
    public void onEvent(Object event) {

    }

    protected void setLanguage() {
        LanguageUtil.setLanguage(getContext());
    }
}
