/*
 * Binds a zone controller or a thermostat from a scanned code. mScaleType, read from the
 * SCALE_TYPE extra, picks the device name used in the title and the dialogs. scanCode stores the
 * scanned text in mSessionId, a one-time authorization dialog follows, and bindAction then sends
 * that text with the user's session id to OemServerApiHelper.authToBindScreen. A loading dialog
 * and a 15 second timer run while the request is out. A parsed response records the device type
 * and opens ApConfigNetSuccess; an error, an unreadable response or the timer ending shows a
 * failure dialog whose Retry resets the scanner.
 */
package com.branoro.air.ui.zone.bind;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.BaseCaptureActivity;
import com.branoro.air.ui.activity.geo.GeoConvertUtil;
import com.branoro.air.ui.activity.net.config.ApConfigNetSuccess;
import com.branoro.air.ui.oemserver.HttpResponseConvertUtil;
import com.branoro.air.ui.oemserver.OemServerApiHelper;
import com.branoro.air.ui.tools.AppUtil;
import com.branoro.air.ui.tools.CustomDialog;
import com.branoro.air.ui.tools.NameDialog;
import com.branoro.basic.utils.RxSchedulerHelper;
import com.branoro.air.ui.tools.StringUtils;
import com.branoro.air.ui.zone.northamerica.bean.LocationBean;
import com.branoro.air.ui.zone.northamerica.lua.NATCLuaParseHelper;
import com.branoro.api.model.ApplianceInfo;
import com.branoro.api.model.UserInfo;
import com.branoro.basic.utils.ActivityStackHelper;
import com.branoro.cons.Content;
import com.branoro.cons.DeviceTypeCacheHelper;
import com.branoro.cons.UserInfoHelper;
import com.branoro.util.L;

public class TCScanToBindActivity extends BaseCaptureActivity {

    public static final String TAG = "TCScanToBindActivity";

    /**
     * Set once the authorization dialog has been shown; later bind attempts, such as a rescan
     * after Retry, go straight to bindAction.
     */
    private boolean mHasShowBindRequestDialogOnce = false;
    private CountDownTimer mCountDownTimer;
    private Dialog mBindDialog;
    private String mTypeName;
    private String mSessionId;
    private NameDialog mNameDialog;

    /**
     * Values of the SCALE_TYPE extra; any other value, including the default 0, leaves mTypeName
     * null and makes scanCode ignore results.
     */
    public static final int TYPE_SCAN_TO_BIND_ZONE_CONTROLLER = 2;
    public static final int TYPE_SCAN_TO_BIND_THERMOSTAT = 3;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_tc_scan_to_bind_layout);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void loadData() {
        super.loadData();
        Intent intent = getIntent();
        if (intent != null) {
            // mScaleType belongs to the base class; a missing extra gives 0, which matches neither
            // bind type.
            mScaleType = intent.getIntExtra("SCALE_TYPE", 0);
        }
    }

    @Override
    public void initBar() {
        super.initBar();
        initTopLeft(true, R.drawable.icon_back);
        // There is no default branch: for other types mTypeName stays null and String.format
        // writes the text null into the title.
        switch (mScaleType){
            case TYPE_SCAN_TO_BIND_ZONE_CONTROLLER:
                mTypeName = getString(R.string.zone_controller);
                break;
            case TYPE_SCAN_TO_BIND_THERMOSTAT:
                mTypeName = getString(R.string.Thermostat);
                break;
        }
        initTitle(String.format("%s %s", getString(R.string.Bind), mTypeName));
    }

    @Override
    public void initView() {
        // The tip below formats mTypeName, which initBar sets, so it shows the device name only
        // when initBar has already run.
        super.initView();
        ((TextView) findViewById(R.id.text)).setText(String.format(getString(R.string.bind_zone_tip), mTypeName));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the 15 second timer so its onFinish cannot show the failure dialog after this
        // activity is gone.
        cancelCountDownTimer();
    }

    @Override
    public void scanCode(String content) {
        L.d(TAG, "scan code result: " + content);
        // Empty results are dropped; each accepted result replaces mSessionId before the request
        // dialog or bindAction uses it.
        if (mScaleType == TYPE_SCAN_TO_BIND_ZONE_CONTROLLER || mScaleType == TYPE_SCAN_TO_BIND_THERMOSTAT) {
            if (!TextUtils.isEmpty(content)) {
                mSessionId = content;
                showBindRequestDialog();
            }
        }
    }

//************* 绑定扫码相关操作 ***************//

    /**
     * 15s超时
     */
    private void initCountDownTimer() {
        if (mCountDownTimer == null) {
            // Built once and then reused; onTick does nothing, and only onFinish, after 15000 ms,
            // acts.
            mCountDownTimer = new CountDownTimer(15 * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    showBindFailDialog();
                }
            };
        }
        // Cancel followed by start restarts the full 15 seconds on every bind attempt instead of
        // continuing a running count.
        mCountDownTimer.cancel();
        mCountDownTimer.start();
    }

    private void cancelCountDownTimer() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }

    private void bindAction(String url) {
        UserInfo mUserInfo = UserInfoHelper.getUserInfo();
        // With no stored user the method returns without showing any dialog, and the scanner is
        // left as it is.
        if (mUserInfo == null) return;
        // Empty content, and content that StringUtils.isUrlStrict accepts, is refused with the
        // invalid code dialog; any other text is sent as the bind key.
        if (StringUtils.isUrlStrict(url) || TextUtils.isEmpty(url)) {
            this.showInvalidQrCodeDialog();
            return;
        }
        // Shows the loading dialog and starts the timer before the request, so the wait ends on a
        // response or, after 15 seconds without one, on the failure dialog.
        showBindingDialog(this);
        OemServerApiHelper.authToBindScreen(mUserInfo.getSessionId(), url,
                new OemServerApiHelper.ServerResponseListener() {
                    @Override
                    public void onSuccess(String response) {
                        // Dismisses the loading dialog and cancels the timer before parsing, so a
                        // late timeout cannot show a failure after a successful response.
                        hideBindingDialog();
                        BindBean bean = HttpResponseConvertUtil.convertObject(BindBean.class, response);
                        // A null bean means the response could not be read as a BindBean; it is
                        // passed to HttpResponseConvertUtil.convert and then reported as a
                        // failure.
                        if (bean != null) {
                            gotoSuccessPage(bean.getDeviceId());
                        } else {
                            HttpResponseConvertUtil.convert(response);
                            responseBindFail();
                        }
                    }

                    @Override
                    public void onError(String errorMsg) {
                        responseBindFail();
                    }
                });
    }

    private void responseBindFail() {
        // Goes through RxSchedulerHelper.runOnUIThread, so either response callback can call it
        // while it touches the dialogs.
        RxSchedulerHelper.runOnUIThread (new Runnable() {
            @Override
            public void run() {
                hideBindingDialog();
                showBindFailDialog();
            }
        });
    }

    private void showBindRequestDialog() {
        if (mHasShowBindRequestDialogOnce) {
            bindAction(mSessionId);
        } else {
            new CustomDialog.Builder(this)
                    .setTitle(R.string.bind_authorization)
                    .setMessage(String.format(getString(R.string.bind_authorization_tip), AppUtil.getAppName(this), mTypeName))
                    .setPositiveButton(R.string.agree, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            bindAction(mSessionId);
                        }
                    }).setNegativeButton(R.string.cancel_2, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finish();
                }
            }).create().show();
            // Set as soon as the dialog appears; because Cancel finishes the activity, any later
            // call here follows an earlier Agree.
            mHasShowBindRequestDialogOnce = true;
        }
    }

    private void showInvalidQrCodeDialog() {
        new CustomDialog.Builder(this)
                .setTitle(R.string.qr_code_is_illegal)
                .setNeutralButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        resetScanner();
                    }
                })
                .create().show();
    }

    private void showBindFailDialog() {
        // Takes its context from ActivityStackHelper.getTopActivity() rather than this activity;
        // it is reached both from the timer's onFinish and from responseBindFail.
        new CustomDialog.Builder(ActivityStackHelper.getTopActivity())
                .setTitle(R.string.bind_fail_title)
                .setMessage(R.string.bind_fail_tip)
                .setCenterIcon(R.drawable.dialog_error)
                .setNegativeButton(R.string.cancel_2, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Cancel ends the activity. Retry below resets the scanner, and the next
                        // scan skips the authorization dialog because
                        // mHasShowBindRequestDialogOnce is already true.
                        finish();
                    }
                }).setPositiveButton(R.string.Retry, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                resetScanner();
            }
        }).create().show();
    }

    private void showBindingDialog(Context conxtext) {
        // The loading dialog is built once and kept in mBindDialog; later calls show the same
        // instance again and restart the timer.
        if (mBindDialog == null) {
            View contentView = LayoutInflater.from(conxtext).inflate(R.layout.dialog_tc_binding_layout, null);
            Dialog dialog = new Dialog(conxtext, R.style.my_loading_dialog);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);
            dialog.setContentView(contentView, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            dialog.show();
            mBindDialog = dialog;
        }
        mBindDialog.show();
        initCountDownTimer();
    }

    private void hideBindingDialog() {
        if (mBindDialog != null) {
            mBindDialog.dismiss();
        }
        cancelCountDownTimer();
    }

    private void gotoSuccessPage(String applianceId) {
        // The cached type string depends on mScaleType; only the thermostat case also sends
        // location data, and any other value records nothing.
        switch (mScaleType){
            case TYPE_SCAN_TO_BIND_ZONE_CONTROLLER:
                DeviceTypeCacheHelper.putRecord(applianceId, "TYPE_ZONE_CONTROLLER");
                break;
            case TYPE_SCAN_TO_BIND_THERMOSTAT:
                DeviceTypeCacheHelper.putRecord(applianceId, "TYPE_THERMOSTAT");
                setupLocation(applianceId);
                break;
        }
        ApplianceInfo info = new ApplianceInfo();
        info.setApplianceId(applianceId);
        // The same appliance type is used for both kinds of bind; the name is mTypeName, so the
        // success page shows the same device name as the title.
        info.setApplianceType("0x44");
        info.setName(mTypeName);
        Intent intent = new Intent(TCScanToBindActivity.this, ApConfigNetSuccess.class);
        intent.putExtra("config_key", true);
        intent.putExtra("ApplianceInfo_key", info);
        startActivity(intent);
    }

    /**
     * 快捷绑定弹窗
     */
    private void showTestDialog() {
        // Takes the session text from a typed message instead of a scan: OK copies the message
        // into mSessionId and enters the same request flow as scanCode, without the type check
        // that scanCode makes.
        NameDialog.Builder builder = new NameDialog.Builder(TCScanToBindActivity.this);
        builder.setTitle("test");
        builder.setMessage("");
        builder.setPositiveButton(R.string.ok, (dialog, which) -> {
            mSessionId = builder.getMessage();
            showBindRequestDialog();
            dialog.dismiss();
        });
        builder.setNegativeButton(R.string.cancel_2, (dialog, which) ->
                dialog.dismiss());
        mNameDialog = builder.create();
        mNameDialog.show();
    }

    /**
     * 配网写坐标数据
     *
     * @param applicanceId
     */
    private void setupLocation(String applicanceId) {
        try {
            // Reads the stored coordinates through GeoConvertUtil.parseLatLng and uses element 0
            // as the latitude and element 1 as the longitude.
            String[] location = GeoConvertUtil.parseLatLng(Content.longitudeAndLatitude);
            LocationBean locationData = new LocationBean();
            locationData.setLatitude(String.valueOf(location[0]));
            locationData.setLongitude(String.valueOf(location[1]));
            locationData.setApplianceId(applicanceId);

            // Both callbacks are empty, so the outcome of the location write does not affect the
            // bind flow.
            NATCLuaParseHelper.setupWeatherLocationData(locationData, new NATCLuaParseHelper.OnCallBackListener() {

                @Override
                public void onSuccess(String data) {
                }

                @Override
                public void onError(String errorMsg) {
                }
            });
        } catch (Exception e) {
            // Any exception, including a result array shorter than two, is logged and swallowed,
            // so gotoSuccessPage still goes on to open the success page.
            e.printStackTrace();
            L.e(TAG, e.getMessage());
        }
    }

}
