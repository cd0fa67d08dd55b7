/*
 * Shows a QR code that lets another user ask for access to the current device, and answers the
 * share requests that arrive while this screen exists. initView builds the code once from the
 * global current user and device. A local broadcast receiver is registered on resume and removed
 * on destroy; it hands each SDK_DEVICE_SHARE_APPLICATION broadcast to handleAction, which opens a
 * confirm dialog. Either dialog button sends an accept or refuse decision through the SDK user
 * device manager, and the callback reports the outcome in a toast.
 */
package com.branoro.ai.aircondition.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.example.mideatest.network.Content;
import com.branoro.ai.aircondition.common.ShareApplyData;
import com.branoro.ai.aircondition.service.PollingService;
import com.branoro.ai.aircondition.tools.CustomDialog;
import com.branoro.ai.aircondition.tools.EncryptUtil;
import com.branoro.ai.aircondition.tools.MSmartSDKHelper;
import com.branoro.ai.aircondition.tools.QRCodeUtil;
import com.branoro.ai.aircondition.tools.StringUtils;
import com.branoro.ai.aircondition.tools.ToastUtil;
import com.branoro.aircondition.R;
import com.branoro.iot.sdk.openapi.common.MSmartCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

public class ShareDeviceActivity extends BaseActivity{
    private static final String TAG = ShareDeviceActivity.class.getSimpleName();
    private ImageView mIvQrCode;
    public static final String USER_ID = "userId";
    public static final String DEVICE_ID = "deviceId";
    /**
     * Fixed prefix of the QR payload, followed directly by the Base64 text of the JSON object
     * built in initView.
     */
    public static final String SHARE_SCHEME = "MADEVICESHARE:";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_device);
        initTopLeft(true, R.drawable.icon_back);
        initTitle(R.string.share_device);
        initTopRight(false, 0, 0);
        initView();
    }

    /**
     * The receiver is registered on every resume but removed only in onDestroy, so share requests
     * are still handled while the screen is paused or stopped.
     */
    @Override
    protected void onResume() {
        super.onResume();
        regsReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unrestReceiver();
    }

    private void initView() {
        mIvQrCode = (ImageView) findViewById(R.id.iv_qr_code);
        JSONObject jsObject = new JSONObject();
        // Missing globals fall back to empty strings, so a QR code is still generated; with no
        // current device the payload carries an empty deviceId.
        jsObject.put("userId", Content.currUser != null ? Content.currUser.getUserId() : "");
        jsObject.put("deviceId", Content.currDevice != null ? Content.currDevice.getApplianceId() : "");
        // The QR text is SHARE_SCHEME followed directly by the Base64 of the JSON string, with no
        // separator beyond the scheme's own colon.
        String qrContent = SHARE_SCHEME + EncryptUtil.base64encode(jsObject.toString());
        Log.w(TAG, "jsObject==" + jsObject + ";  qrContent==" + qrContent);
        mIvQrCode.setImageBitmap(QRCodeUtil.createQRImage(qrContent));
    }


    /**
     * Only the title bar's back area is handled here, and it closes the screen.
     */
    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.layout_top_left) {
            finish();
        }
    }

    protected BroadcastReceiver mReceiver =  new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            handleAction(action, intent);
        }
    };

    /**
     * Unregistering before registering means repeated onResume calls leave a single registration
     * instead of stacking duplicates.
     */
    protected void regsReceiver() {
        if(mReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
            LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, makeIntentFilter());
        }
    }

    protected void unrestReceiver() {
        if(mReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
        }
    }

    protected IntentFilter makeIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(PollingService.SDK_DEVICE_SHARE_APPLICATION);
        return intentFilter;
    }

    /**
     * The parcelable under the "ShareApplyData" extra goes straight to the dialog, which reads the
     * requester's account, device ID and user ID from it.
     */
    protected void handleAction(String action, Intent intent) {
        if (PollingService.SDK_DEVICE_SHARE_APPLICATION.equals(action)) {
            ShareApplyData data = intent.getParcelableExtra("ShareApplyData");
            showShareApplyDialog(data);
        }
    }


    /**
     * Both buttons send a reply to the SDK and then dismiss the dialog: Cancel sends accept false,
     * the positive button sends accept true. The dialog does not wait for the SDK's answer.
     */
    public void showShareApplyDialog(final ShareApplyData shareApplyData) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle(getString(R.string.receive_share_request_title));
        // The requester's account is placed directly in front of the localized request text, with
        // no space added.
        builder.setMessage(shareApplyData.getUserAccount() + getString(R.string.receive_share_request_content));
        builder.setNegativeButton(R.string.Cancel, new android.content.DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                confirmDeviceApply(shareApplyData, false);
                dialog.cancel();
            }
        });
        builder.setPositiveButton(R.string.yes_but, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                confirmDeviceApply(shareApplyData, true);
                dialog.cancel();
            }
        });
        builder.create().show();
    }

    /**
     * The outcome is reported only as a toast. On success the text depends on accept; on error the
     * SDK sub-error code is turned into text by StringUtils.errorCodeToString.
     */
    public void confirmDeviceApply(final ShareApplyData shareApplyData, final boolean accept) {
        MSmartSDKHelper.getUserDeviceManager().confirmDeviceApply(shareApplyData.getDeviceID(),
                shareApplyData.getUserID(), accept, new MSmartCallback() {
                    @Override
                    public void onComplete() {
                        ToastUtil.show(ShareDeviceActivity.this, getString(accept ? R.string.accept_share_device : R.string.refuse_share_device));
                    }
                    @Override
                    public void onError(MSmartErrorMessage msmartErrorMessage) {
                        ToastUtil.show(ShareDeviceActivity.this, StringUtils.errorCodeToString(msmartErrorMessage.getSubErrorCode()));
                    }
                });
    }
}
