/*
 * Shows a QR code that lets other users ask to share a device, and handles their requests while
 * the screen is open. The QR text is "MADEVICESHARE:" followed by the Base64 of a JSON object
 * holding the current user id and the device id. Pending requests are fetched at once and then
 * every 3 seconds through UIHandler message 0, and also arrive as SDK_DEVICE_SHARE_APPLICATION
 * broadcasts. Each request opens an accept/cancel dialog that calls confirmDeviceApply. The shared
 * fields mShareAcceptDialog and mIsConfirming keep it to one dialog at a time, and none while a
 * confirmation is in flight.
 */
package com.branoro.air.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.base.JBaseActivity;
import com.branoro.air.ui.beans.ShareApplyData;
import com.branoro.air.ui.service.PollingService;
import com.branoro.air.ui.share.DeviceShareHelper;
import com.branoro.air.ui.tools.CustomDialog;
import com.branoro.air.ui.tools.EncryptUtil;
import com.branoro.air.ui.tools.QRCodeUtil;
import com.branoro.basic.utils.RxSchedulerHelper;
import com.branoro.air.ui.tools.ToastUtil;
import com.branoro.basic.utils.ActivityStackHelper;
import com.branoro.basic.utils.ApiCompat;
import com.branoro.cons.Content;
import com.branoro.cons.MSmartSDKHelper;
import com.branoro.iot.sdk.openapi.common.MSmartCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.util.L;

public class ShareDeviceQRCodeDetailsActivity extends JBaseActivity {
    /**
     * Prefix placed before the Base64 payload in the QR text.
     */
    public static final String SHARE_SCHEME = "MADEVICESHARE:";
    public static final String KEY_APPLIANCE_ID = "ApplianceId";
    public static final String KEY_NAME = "name";
    public static final String USER_ID = "userId";
    public static final String DEVICE_ID = "deviceId";

    private ImageView mCodeImg;
    private String mApplianceId;
    private String qrContentJson;
    private String qrContent;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing pending message 0 ends the polling loop, which would otherwise keep fetching
        // every 3 seconds after the screen is gone.
        UIHandler.removeMessages(0);
    }

    @Override
    public void handleMsg(Message msg) {
        super.handleMsg(msg);
        // Each message 0 fetches once and posts itself again 3000 ms later, so polling runs until
        // onDestroy removes it.
        if (msg.what == 0) {
            fetchShareRequestList();
            UIHandler.sendEmptyMessageDelayed(0, 3000);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_share_device_qrcode);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initBar() {
        super.initBar();
        initTopLeft(true, R.drawable.icon_back);
        initTitle(R.string.share_device);
        initTopRight(false, 0, 0);
    }

    @Override
    public void initView() {
        mCodeImg = (ImageView) findViewById(R.id.iv_qr_code);

        JSONObject jsObject = new JSONObject();

        // Intent extras take priority. Only when no appliance id is passed does the current device
        // supply both id and name, and if there is none, both become empty strings.
        mApplianceId = getIntent().getStringExtra(KEY_APPLIANCE_ID);
        String name = getIntent().getStringExtra(KEY_NAME);
        if (TextUtils.isEmpty(mApplianceId)) {
            mApplianceId = (Content.currDevice != null) ? Content.currDevice.getApplianceId() : "";
            name = (Content.currDevice != null) ? Content.currDevice.getName() : "";
        }

        ((TextView) findViewById(R.id.tv_name)).setText(name);
        // A missing userInfo gives an empty user id instead of failing. The JSON then carries only
        // the userId and deviceId keys.
        jsObject.put(USER_ID, (Content.userInfo != null) ? Content.userInfo.getId() : "");
        jsObject.put(DEVICE_ID, mApplianceId);

        // qrContentJson keeps the readable JSON, while the QR image encodes the Base64 form behind
        // the scheme prefix.
        qrContentJson = jsObject.toJSONString();
        qrContent = SHARE_SCHEME + EncryptUtil.base64encode(jsObject.toString());
        L.i("", "jsObject==" + jsObject + ";  qrContent==" + qrContent);

        mCodeImg.setImageBitmap(QRCodeUtil.createQRImage(qrContent));

        // Fetches once now, and the delayed message starts the 3-second loop handled in handleMsg.
        fetchShareRequestList();
        UIHandler.sendEmptyMessageDelayed(0, 3000);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int viewId = v.getId();
        if (viewId == R.id.layout_top_left) {
            finish();
        }
    }

    /**
     * Shows the unencoded JSON behind the QR code in a dialog on whatever activity is on top of
     * the stack.
     */
    private void showTestDialog() {
        new CustomDialog.Builder(ActivityStackHelper.getTopActivity())
                .setTitle("TEST")
                .setMessage(qrContentJson)
                .setNeutralButton(R.string.Confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }

    @Override
    protected IntentFilter makeIntentFilter() {
        IntentFilter intentFilter = super.makeIntentFilter();
        // Adds the share-application action to the base filter, so handleAction also receives
        // requests pushed by PollingService.
        intentFilter.addAction(PollingService.SDK_DEVICE_SHARE_APPLICATION);
        return intentFilter;
    }

    @Override
    protected void handleAction(String action, Intent intent) {
        if (PollingService.SDK_DEVICE_SHARE_APPLICATION.equals(action)) {
            // The request is read from the "ShareApplyData" parcelable extra and shown through the
            // same dialog path as polled requests, so the same one-dialog rules apply.
            ShareApplyData shareApplyData = ApiCompat.getParcelableExtraCompat(intent, "ShareApplyData", ShareApplyData.class);
            showShareApplyDialog(shareApplyData);
        }
        super.handleAction(action, intent);
    }

    private CustomDialog mShareAcceptDialog;
    /**
     * volatile so that a write made when an SDK callback clears it is seen by the main thread.
     */
    private volatile boolean mIsConfirming = false;

    public void showShareApplyDialog(final ShareApplyData shareApplyData) {
        // While a confirmation is in progress, new requests are dropped; the next poll offers them
        // again.
        if (mIsConfirming) {
            // 有正在处理的请求
            return;
        }
        // A new dialog is built only when none exists or the old one is hidden. If one is showing,
        // the incoming request is ignored, so repeated polls of the same request do not stack
        // dialogs.
        if (mShareAcceptDialog == null || !mShareAcceptDialog.isShowing()) {
            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            builder.setTitle(getString(R.string.receive_share_request_title));
            builder.setMessage(shareApplyData.getUserAccount() + " " + getString(R.string.receive_share_request_content));
            builder.setNegativeButton(R.string.Cancel,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            confirmDeviceApply(shareApplyData, false);
                            dialog.cancel();
                            // Clearing the field after either button lets the next request build a
                            // fresh dialog with its own data.
                            mShareAcceptDialog = null;
                        }
                    });
            builder.setPositiveButton(R.string.confirm,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            confirmDeviceApply(shareApplyData, true);
                            dialog.cancel();
                            mShareAcceptDialog = null;
                        }
                    });
            // An outside touch cannot dismiss the dialog, so every request ends in an accept or a
            // reject call.
            builder.setCanceledOnTouchOutside(false);
            mShareAcceptDialog = builder.create();
        }
        if (!mShareAcceptDialog.isShowing()) {
            mShareAcceptDialog.show();
        }
    }

    public void confirmDeviceApply(final ShareApplyData shareApplyData,
                                   boolean accept) {
        showLoad();
        // Set before the SDK call so that requests arriving meanwhile are ignored. Both callbacks
        // clear it.
        mIsConfirming = true;
        MSmartSDKHelper.getUserDeviceManager().confirmDeviceApply(shareApplyData.getDeviceID(), shareApplyData.getUserID(), accept, new MSmartCallback() {
            @Override
            public void onComplete() {
                mIsConfirming = false;
                hideLoad();
                // Refetching right after a successful reply shows the next pending request without
                // waiting for the 3-second poll.
                fetchShareRequestList();
            }

            @Override
            public void onError(MSmartErrorMessage errorMessage) {
                mIsConfirming = false;
                hideLoad();
                ToastUtil.show(ShareDeviceQRCodeDetailsActivity.this, errorMessage.getErrorMessage());
            }
        });
    }

    private void fetchShareRequestList() {
        DeviceShareHelper.fetchRequestUserList(mApplianceId, new DeviceShareHelper.CallBack() {
            @Override
            public void onSuccess(final ShareApplyData shareApplyData) {
                // The device id is filled in from this screen's appliance id, because
                // confirmDeviceApply reads it from the request data.
                shareApplyData.setDeviceID(mApplianceId);
                // The callback may arrive off the main thread, and dialogs must be shown on it.
                // A reply that arrives after the screen is gone shows nothing.
                RxSchedulerHelper.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinishing() && !isDestroyed()) {
                            showShareApplyDialog(shareApplyData);
                        }
                    }
                });
            }
        });
    }
}
