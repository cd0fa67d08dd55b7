/*
 * Shows one appliance's firmware version and over-the-air update state, and lets the user start an
 * update, cancel a running one or switch automatic upgrade on and off. The Firmware passed in the
 * intent decides the backend once: IoT OTA requests go through OemServerApiHelper, and every other
 * request goes through RequestUtils with JSON bodies. Every status result replaces the shared
 * mFirmware snapshot, and refresh() then redraws the screen from its status code. A handler loop
 * polls the status every 10 seconds until onDestroy removes its messages. A 20-minute
 * CountDownTimer started with an update shows a failure dialog if it runs out.
 */
package com.branoro.air.ui.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.branoro.ac.oversea.beans.ResultModel;
import com.branoro.ac.oversea.tools.RequestUtils;
import com.branoro.air.ui.R;
import com.branoro.air.ui.beans.Firmware;
import com.branoro.air.ui.oemserver.HttpResponseConvertUtil;
import com.branoro.air.ui.oemserver.OemServerApiHelper;
import com.branoro.air.ui.oemserver.bean.OemResponse;
import com.branoro.air.ui.oemserver.bean.OtaDeviceDetail;
import com.branoro.air.ui.tools.DialogUtils;
import com.branoro.air.ui.tools.StringUtils;
import com.branoro.air.ui.version4.activity.JBaseActivity;
import com.branoro.air.ui.version4.view.utils.ResourseUtils;
import com.branoro.basic.utils.ActivityStackHelper;
import com.branoro.basic.utils.ApiCompat;
import com.branoro.cons.Content;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.util.L;

import java.util.Set;

public class FirmwareUpdateActivity extends JBaseActivity {

    public static final String TAG = "FirmwareUpdateActivity";
    private View mButton;

    private String applianceId;

    private TextView mButtonTxt;
    private TextView mCurrentLabel;
    private TextView mCurrentVersion;
    private TextView mLatestLabel;
    private TextView mLatestVersion;
    private View mCurrentParent;
    private View mHeaderLayout;
    private ImageView mIconImg;
    private ImageView mSwitchButton;
    private Button mButtonCancel;
    /**
     * Latest firmware snapshot, replaced by each status query. refresh() reads its status as 0 up
     * to date, 1 update available, 2 running and 3 failed. It is volatile because request
     * callbacks write it and the UI thread reads it.
     */
    private volatile Firmware mFirmware;
    /**
     * Appliance type from the intent. refresh() compares it case-insensitively to pick the device
     * icon, so statuses 1 and 2 expect it to be non-null.
     */
    private String applianceType;

    /**
     * Handler message code for one poll tick. Both the first tick from mRunnable and each re-post
     * in handleMsg use it, so removing it stops the whole loop.
     */
    private static final int ACTION_REFRESH_STATUS = 109;
    /**
     * 10 * 1000 = 10,000 ms, used both as the delay before the first poll and as the gap between
     * later polls.
     */
    private static final int ACTION_REFRESH_STATUS_PER_TIME = 10 * 1000;

    /**
     * Intent extra keys read in loadData.
     */
    public static final String DEVICE_FIRMWARE_KEY = "DEVICE_FIRMWARE_KEY";
    public static final String APPLIANCE_ID_KEY = "applianceId";
    public static final String APPLIANCE_TYPE_KEY = "applianceType";

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping the pending tick breaks the poll loop; otherwise handleMsg would keep querying
        // and rescheduling itself after the screen is gone.
        if (getHandler() != null) {
            getHandler().removeMessages(ACTION_REFRESH_STATUS);
        }
        // Also removes the first-tick runnable in case it has not fired yet.
        stopTimerToRefreshDeviceList();
        // Cancelling the timer keeps onFinish from opening the failure dialog on a destroyed
        // activity.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        this.hideFailDialog();
        // A dialog still showing when its activity is destroyed leaks its window, so it is
        // dismissed here.
        if (mMyUpdateLoadingDialog != null && mMyUpdateLoadingDialog.isShowing()) {
            mMyUpdateLoadingDialog.dismiss();
        }
    }

    @Override
    public void handleMsg(Message msg) {
        super.handleMsg(msg);
        // Each tick re-queries the status and then schedules the next tick 10 s later. The next
        // tick is queued at once and does not wait for the asynchronous response.
        if (msg.what == ACTION_REFRESH_STATUS) {
            queryOtaVersion();
            refreshDeviceStatus();// schedule the next status refresh
        }
    }

    @Override
    public int setLayout() {
        return R.layout.activity_firmware_update;
    }

    @Override
    public void initBar() {
        initTopLeft(true, R.drawable.icon_back);
        initTitle(R.string.me_firmware_update);
        initTopRight(false, 0, 0);
    }

    @Override
    public void finish() {
        super.finish();
        L.d(TAG, "finish");
        // Leaving while an update is running, and before the 20-minute timeout, tells the user the
        // update goes on in the background. After the timeout the failure dialog has already been
        // shown, so no toast appears.
        if (mFirmware != null) {
            if (mFirmware.getStatus() == 2 && !isCountDownTimeFinished) {
                showToast(getString(R.string.the_firmware_update_process_takes_place_in_the_background));
            }
        }
        // The timer is nulled as well as cancelled, so a later startTiming builds a fresh one.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

    }

    @Override
    public void initView() {
        mSwitchButton = (ImageView) findViewById(R.id.switch_button);
        mCurrentParent = findViewById(R.id.new_version_parent);
        mCurrentVersion = (TextView) findViewById(R.id.current_version);
        mLatestVersion = (TextView) findViewById(R.id.latest_version);
        mCurrentLabel = (TextView) findViewById(R.id.firmware_txt);
        mLatestLabel = (TextView) findViewById(R.id.latest_version_firmware_txt);
        mButton = findViewById(R.id.button);
        mButtonCancel = (Button) findViewById(R.id.button_cancel);
        mIconImg = (ImageView) findViewById(R.id.icon);

        mButton.setOnClickListener(this);
        mButtonCancel.setOnClickListener(this);

        mButtonTxt = (TextView) mButton.findViewById(R.id.button_txt);
        mFirmwareTipTxt = (TextView) this.findViewById(R.id.firmwareTips);
        mHeaderLayout = findViewById(R.id.headerLayout);
        // INVISIBLE hides the header but keeps its space in the layout, unlike GONE.
        if (isIotOta) {
            mHeaderLayout.setVisibility(View.INVISIBLE);
        } else {
            mHeaderLayout.setVisibility(View.VISIBLE);
        }

        // The loading dialog is built once and reused by refresh, startOTA and showFailDialog.
        if (mMyUpdateLoadingDialog == null) {
            mMyUpdateLoadingDialog = createLoadingDialog(this, getString(R.string.firmware_upgrade_tips));
        }
    }

    @Override
    public void loadData() {
        // The caller supplies the id, the type and an optional Firmware. That Firmware's isIotOta
        // flag picks the backend for the rest of the activity.
        if (getIntent() != null) {
            this.applianceId = getIntent().getStringExtra(APPLIANCE_ID_KEY);
            this.applianceType = getIntent().getStringExtra(APPLIANCE_TYPE_KEY);
            final Firmware firmware = ApiCompat.getSerializableExtraCompat(getIntent(), DEVICE_FIRMWARE_KEY, Firmware.class);
            if (firmware != null) {
                this.mFirmware = firmware;
                if (this.mFirmware != null) {
                    this.isIotOta = this.mFirmware.isIotOta();
                }
            }
            // Without an appliance id there is nothing to query, so control falls through to
            // finish().
            if (StringUtils.isNotEmpty(applianceId)) {
                showLoad();
                if (this.isIotOta) {
                    queryOtaVersion();
                } else {
                    // The first non-IoT load uses the auto-switch query, so the switch icon is set
                    // along with the status.
                    queryOtaVersionForAutoSwitch();
                }
                // Polling starts here. The first tick comes 10 s later, and handleMsg keeps it
                // going.
                startTimerToRefreshDeviceList();
                return;
            }
        }
        finish();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.button) {
            // Only update available (1) or failed (3) can start an update. Disabling the button
            // first keeps further taps from sending another request until refresh enables it again
            // for status 1 or 3.
            if (mFirmware != null && (mFirmware.getStatus() == 1 || mFirmware.getStatus() == 3)) {//prepare or retry
                changeToUpdateingStatus();
                startOTA();
            }
        } else if (id == R.id.button_cancel) {
            // Cancel is only sent while an update is running (status 2).
            if (mFirmware != null && mFirmware.getStatus() == 2) {
                cancelOTA();
            }
        } else if (id == R.id.switch_button) {
            try {
                if (mSwitchButton != null) {
                    // The tag holds the drawable id of the current switch image, so the request
                    // sends the opposite state. Before any tag is set, getTag() returns null and
                    // unboxing it throws NullPointerException, which the catch below handles.
                    if ((Integer) mSwitchButton.getTag() == R.drawable.switch_on) {
                        setOtaAuto(0);
                    } else {
                        setOtaAuto(1);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                L.e(TAG, e.getMessage());
                // Fallback toggle based on the auto flag in the last snapshot: auto 1 sends 0,
                // anything else sends 1.
                if (mFirmware != null) {
                    if (mFirmware.getAuto() == 1) {
                        setOtaAuto(0);
                    } else {
                        setOtaAuto(1);
                    }
                }
            }
        }
    }

    @Override
    public void refresh() {
        super.refresh();

        // Calls made before the views are bound do nothing. The cancel button is hidden in every
        // state.
        if (mFirmware != null && mCurrentVersion != null) {
            mButtonCancel.setVisibility(View.GONE);

            if (mFirmware.getStatus() == 0) {//not available
                mCurrentParent.setVisibility(View.GONE);
                mLatestVersion.setText("V" + mFirmware.getVersion());
                mLatestLabel.setText(getString(R.string.latest_version_installed));

                mButton.setVisibility(View.GONE);
                mIconImg.setImageResource(R.drawable.firmware_update_done);
                mIconImg.setBackground(null);
                // If this screen was tracking an update, reaching status 0 means it finished, so
                // the timeout and the loading dialog are stopped.
                if (isUpdateing) {
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                    try {
                        if (mMyUpdateLoadingDialog != null && mMyUpdateLoadingDialog.isShowing()) {
                            mMyUpdateLoadingDialog.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        L.e(TAG, e.getMessage());
                    }
                    isUpdateing = false;

                }
                mFirmwareTipTxt.setVisibility(View.GONE);
                // IoT OTA versions are shown without the "V" prefix, which overwrites the text set
                // above.
                if (isIotOta) {
                    mLatestVersion.setText(mFirmware.getVersion());
                }
                this.hideFailDialog();
            } else if (mFirmware.getStatus() == 1) {//prepare
                mCurrentParent.setVisibility(View.VISIBLE);
                mCurrentVersion.setText("V" + mFirmware.getVersion());
                mCurrentVersion.setTextColor(ResourseUtils.getColor(this, R.color.grey_color_666666));
                mCurrentLabel.setText(getString(R.string.current_version));

                mLatestVersion.setText("V" + mFirmware.getUpdateVersion());
                mLatestLabel.setText(getString(R.string.new_version));

                mButton.setVisibility(View.VISIBLE);
                mButtonTxt.setText(getString(R.string.update));
                mIconImg.setBackgroundResource(R.drawable.firmware_updating);
                int iconRes = R.drawable.firmware_device_ac;
                // Icon choice example: type "0xa1" upper-cases to "0XA1" and matches the first
                // branch, giving the du icon. "0xc3" gives the atw icon, and any other type gives
                // the ac icon.
                if ("0xA1".toUpperCase().equals(applianceType.toUpperCase())) {
                    iconRes = R.drawable.firmware_device_du;
                } else if ("0xC3".toUpperCase().equals(applianceType.toUpperCase())) {
                    iconRes = R.drawable.firmware_device_atw;
                } else {
                    iconRes = R.drawable.firmware_device_ac;
                }
                mIconImg.setImageResource(iconRes);
                // Enables the button again so a tap can start the update.
                changeToUpdateStatus();
                mFirmwareTipTxt.setVisibility(View.VISIBLE);
                if (isIotOta) {
                    mLatestVersion.setText(mFirmware.getUpdateVersion());
                    mCurrentVersion.setText(mFirmware.getVersion());
                    mCurrentVersion.setTextColor(ResourseUtils.getColor(this, R.color.grey_color_666666));
                }
                this.hideFailDialog();
            } else if (mFirmware.getStatus() == 2) {//running
                mCurrentParent.setVisibility(View.VISIBLE);
                mCurrentVersion.setText("V" + mFirmware.getVersion());
                mCurrentVersion.setTextColor(ResourseUtils.getColor(this, R.color.grey_color_666666));
                mCurrentLabel.setText(getString(R.string.current_version));

                mLatestVersion.setText("V" + mFirmware.getUpdateVersion());
                mLatestLabel.setText(getString(R.string.new_version));

                mButton.setVisibility(View.VISIBLE);
                mButtonTxt.setText(getString(R.string.updating));
                mIconImg.setBackgroundResource(R.drawable.firmware_updating);
                int iconRes = R.drawable.firmware_device_ac;
                if ("0xA1".toUpperCase().equals(applianceType.toUpperCase())) {
                    iconRes = R.drawable.firmware_device_du;
                } else if ("0xC3".toUpperCase().equals(applianceType.toUpperCase())) {
                    iconRes = R.drawable.firmware_device_atw;
                } else {
                    iconRes = R.drawable.firmware_device_ac;
                }
                mIconImg.setImageResource(iconRes);
                // Keeps the button disabled while the device reports the update as running.
                changeToUpdateingStatus();
                // Marks an update in progress, so a later status 0 or 3 knows to stop the timer
                // and close the dialog.
                isUpdateing = true;
                if (mMyUpdateLoadingDialog != null && !mMyUpdateLoadingDialog.isShowing() && !isFinishing()) {
                    mMyUpdateLoadingDialog.show();
                }
                // The timeout is armed only when no timer exists, so polls during a running update
                // do not restart the 20-minute window.
                if (countDownTimer == null) {
                    startTiming();
                }
                mFirmwareTipTxt.setVisibility(View.VISIBLE);
                if (isIotOta) {
                    mLatestVersion.setText(mFirmware.getUpdateVersion());
                    mCurrentVersion.setText(mFirmware.getVersion());
                    mCurrentVersion.setTextColor(ResourseUtils.getColor(this, R.color.grey_color_666666));
                }
            } else if (mFirmware.getStatus() == 3) {//failed
                mIconImg.setImageResource(R.drawable.firmware_update_failed);
                mIconImg.setBackground(null);
                changeToUpdateStatus();
                // As with status 0, the timeout and the loading dialog are ended once a tracked
                // update fails.
                if (isUpdateing) {
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                    try {
                        if (mMyUpdateLoadingDialog != null && mMyUpdateLoadingDialog.isShowing()) {
                            mMyUpdateLoadingDialog.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        L.e(TAG, e.getMessage());
                    }
                    isUpdateing = false;

                }
                this.hideFailDialog();
                mFirmwareTipTxt.setVisibility(View.GONE);
                // IoT OTA offers no retry on this screen: the button is hidden, the latest-version
                // row shows the failure label and the current version is drawn in the theme
                // colour.
                if (isIotOta) {
                    mButton.setVisibility(View.GONE);
                    mCurrentParent.setVisibility(View.VISIBLE);
                    mLatestLabel.setText(getString(R.string.update_failed));
                    mLatestVersion.setText("  ");

                    mCurrentLabel.setText(getString(R.string.current_version));
                    mCurrentVersion.setText(mFirmware.getVersion());
                    mCurrentVersion.setTextColor(ResourseUtils.getColor(this, R.color.theme_color));
                } else {
                    // The button shows Retry here, and onClick accepts status 3 for it.
                    mButton.setVisibility(View.VISIBLE);
                    mCurrentParent.setVisibility(View.VISIBLE);
                    mCurrentVersion.setText("V" + mFirmware.getVersion());
                    mCurrentVersion.setTextColor(ResourseUtils.getColor(this, R.color.grey_color_666666));
                    mCurrentLabel.setText(getString(R.string.current_version));

                    mLatestVersion.setText("V" + mFirmware.getUpdateVersion());
                    mLatestLabel.setText(getString(R.string.new_version));

                    mButtonTxt.setText(getString(R.string.Retry));

                }
            }

        }
    }


    /**
     * Sends 1 to enable automatic upgrade and 0 to disable it. The body is built by concatenation
     * with auto as a bare number, for example {"applianceId":"…","userId":"…","auto":1}. With no
     * logged-in user, nothing is sent and no loading indicator is shown.
     */
    private void setOtaAuto(int auto) {
        if (Content.userInfo != null) {
            showLoad();
            RequestUtils.request("/ota/setAutoUpgradeWifi",
                    "{\"applianceId\":\"" + applianceId
                            + "\",\"userId\":\"" + Content.userInfo.getId()
                            + "\",\"auto\":" + auto
                            + "}",
                    new MSmartDataCallback<Bundle>() {
                        @Override
                        public void onComplete(Bundle value) {
                            if (value != null) {
                                Set<String> stringSet = value.keySet();
                                for (String key : stringSet) {
                                    printLog("Key=" + key + ", content=" + value.getString(key));
                                }
                                if (value.containsKey("data")) {
                                }
                            }
                            // The status is re-queried whether or not the request succeeded, so
                            // the switch shows the server's value.
                            queryOtaVersionForAutoSwitch();
                        }

                        @Override
                        public void onError(MSmartErrorMessage errorMessage) {
                            printLog("setOtaAuto onError ErrorCode=" + errorMessage.getErrorCode());
                            printLog("setOtaAuto onError SubErrorCode=" + errorMessage.getSubErrorCode());
                            printLog("setOtaAuto onError ErrorMessage=" + errorMessage.getErrorMessage());
                            showToast(errorMessage.getErrorMessage());
                            queryOtaVersionForAutoSwitch();
                        }
                    });
        }
    }

    private void queryOtaVersion() {
        if (isIotOta) {
            // IoT path: the OEM server's device detail is converted and applied to the snapshot,
            // then the screen is redrawn.
            OemServerApiHelper.doGetDeviceOtaDetail(applianceId, new OemServerApiHelper.ServerResponseListener() {
                @Override
                public void onSuccess(String response) {
                    OtaDeviceDetail detail = HttpResponseConvertUtil.convertObject(OtaDeviceDetail.class, response);
                    if (detail != null) {
                        // Reuses the current snapshot if there is one, otherwise starts from an
                        // empty Firmware, and then applies the detail to it.
                        Firmware firmware = mFirmware;
                        if (firmware == null) {
                            firmware = new Firmware();
                        }
                        firmware.setIotOtaDetail(detail);
                        mFirmware = firmware;
                        if (mFirmware != null) {
                            printLog(mFirmware.toString());
                            // refresh and hideLoad touch views, so they are posted to the UI
                            // thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    refresh();
                                    hideLoad();
                                }
                            });
                        }
                    }
                }

                @Override
                public void onError(String errorMsg) {
                    runOnUiThread(() -> {
                        hideLoad();
                        postShowToast(errorMsg);
                    });
                }
            });
        } else {
            // The non-IoT path passes the activity itself as callback, so results reach onSucceed
            // and onError below. Nothing is sent without a logged-in user.
            if (Content.userInfo != null) {
                RequestUtils.request("/ota/queryOtaStaus",
                        "{\"applianceId\":\""
                                + applianceId
                                + "\",\"userId\":\""
                                + Content.userInfo.getId()
                                + "\"}",
                        this);

            }
        }
    }

    private void queryOtaVersionForAutoSwitch() {
        if (Content.userInfo != null) {
            String requestArg = "{\"applianceId\":\""
                    + applianceId
                    + "\",\"userId\":\""
                    + Content.userInfo.getId()
                    + "\"}";
            setUrl("/ota/queryOtaStaus");
            // Same status request as queryOtaVersion, but with its own callback so it can also set
            // the switch image and tag.
            RequestUtils.request("/ota/queryOtaStaus",
                    requestArg,
                    new MSmartDataCallback<Bundle>() {
                        @Override
                        public void onComplete(Bundle value) {
                            setUrl(null);
                            if (value != null && value instanceof Bundle) {
                                Set<String> stringSet = value.keySet();
                                for (String key : stringSet) {
                                    printLog("Key=" + key + ", content=" + value.getString(key));
                                }
                                if (value.containsKey("data")) {
                                    // "data" holds a ResultModel whose result is Firmware JSON. It
                                    // is parsed here for the switch, and onSucceed parses it again
                                    // to replace the snapshot and redraw.
                                    ResultModel resultModel = JSON.parseObject(value.getString("data"), ResultModel.class);
                                    Firmware firmware = JSON.parseObject(resultModel.getResult(), Firmware.class);
                                    onSucceed(getUrl(), resultModel);
                                    if (mSwitchButton != null && firmware != null) {
                                        mSwitchButton.setImageResource(firmware.getAuto() == 1 ? R.drawable.switch_on : R.drawable.switch_off);
                                        // The tag mirrors the image so onClick can read the
                                        // current switch state.
                                        mSwitchButton.setTag(firmware.getAuto() == 1 ? R.drawable.switch_on : R.drawable.switch_off);
                                    }
                                }

                            }
                        }

                        @Override
                        public void onError(MSmartErrorMessage errorMessage) {
                            setUrl(null);
                            hideLoad();
                            printLog("queryOtaVersionForAutoSwitch onError ErrorCode=" + errorMessage.getErrorCode());
                            printLog("queryOtaVersionForAutoSwitch onError SubErrorCode=" + errorMessage.getSubErrorCode());
                            printLog("queryOtaVersionForAutoSwitch onError ErrorMessage=" + errorMessage.getErrorMessage());
                            showToast(errorMessage.getErrorMessage());
                        }
                    });

        }
    }

    /**
     * Set once in loadData from the intent Firmware. False selects the RequestUtils request paths.
     */
    private boolean isIotOta = false;

    private void startOTA() {
        if (mFirmware != null && isIotOta) {
            // The 20-minute timeout is armed before the request is sent.
            startTiming();
            showLoad();
            OemServerApiHelper.doConfirmDeviceOta(applianceId, new OemServerApiHelper.ServerResponseListener() {
                @Override
                public void onSuccess(String response) {
                    hideLoad();
                    OemResponse oemResponse = HttpResponseConvertUtil.convert(response);
                    if (oemResponse != null) {
                        // Code 0 means the update was accepted: the screen marks it as running,
                        // shows the loading dialog and queries at once rather than waiting for the
                        // next poll.
                        if (oemResponse.getCode() == 0) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    isUpdateing = true;
                                    if (mMyUpdateLoadingDialog != null && !mMyUpdateLoadingDialog.isShowing() && !isFinishing()) {
                                        mMyUpdateLoadingDialog.show();
                                    }
                                    queryOtaVersion();
                                }
                            });
                        } else {
                            if (!TextUtils.isEmpty(oemResponse.getMsg())) {
                                postShowToast(oemResponse.getMsg());
                            }
                            // On rejection the server message, if any, is shown and the timeout is
                            // stopped.
                            if (countDownTimer != null) {
                                countDownTimer.cancel();
                            }
                        }
                    }

                }

                @Override
                public void onError(final String errorMsg) {
                    L.d(TAG, errorMsg);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideLoad();
                            postShowToast(errorMsg);
                        }
                    });
                }
            });
        } else {
            if (Content.userInfo != null) {
                startTiming();
                showLoad();
                // The non-IoT update request only needs the appliance and user ids, and it needs a
                // logged-in user.
                RequestUtils.request("/ota/upgradeWifi",
                        "{\"applianceId\":\""
                                + applianceId
                                + "\",\"userId\":\""
                                + Content.userInfo.getId()
                                + "\"}",
                        new MSmartDataCallback<Bundle>() {
                            @Override
                            public void onComplete(Bundle value) {
                                hideLoad();
                                // A response marks the update as in progress even without "data".
                                // The status query and the loading dialog follow only when "data"
                                // is present.
                                isUpdateing = true;
                                if (value != null) {
                                    Set<String> stringSet = value.keySet();
                                    for (String key : stringSet) {
                                        printLog("Key=" + key + ", content=" + value.getString(key));
                                    }
                                    if (value.containsKey("data")) {

                                        queryOtaVersion();
                                        if (mMyUpdateLoadingDialog != null && !mMyUpdateLoadingDialog.isShowing() && !isFinishing()) {
                                            mMyUpdateLoadingDialog.show();
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onError(MSmartErrorMessage errorMessage) {
                                hideLoad();
                                printLog("startOTA onError ErrorCode=" + errorMessage.getErrorCode());
                                printLog("startOTA onError SubErrorCode=" + errorMessage.getSubErrorCode());
                                printLog("startOTA onError ErrorMessage=" + errorMessage.getErrorMessage());
                                showToast(errorMessage.getErrorMessage());
                            }
                        });
            }
        }

    }

    /**
     * Asks the server to abandon the running update. The screen closes only when the response
     * carries "data". Errors are only logged, so the screen and polling carry on.
     */
    private void cancelOTA() {
        if (Content.userInfo != null) {
            RequestUtils.request("/ota/abandonUpgradeWifi",
                    "{\"applianceId\":\""
                            + applianceId
                            + "\",\"userId\":\""
                            + Content.userInfo.getId()
                            + "\"}",
                    new MSmartDataCallback<Bundle>() {
                        @Override
                        public void onComplete(Bundle value) {
                            if (value != null) {
                                Set<String> stringSet = value.keySet();
                                for (String key : stringSet) {
                                    printLog("Key=" + key + ", content=" + value.getString(key));
                                }
                                if (value.containsKey("data")) {
                                    finish();
                                }
                            }
                        }

                        @Override
                        public void onError(MSmartErrorMessage errorMessage) {
                            printLog("cancelOTA onError ErrorCode=" + errorMessage.getErrorCode());
                            printLog("cancelOTA onError SubErrorCode=" + errorMessage.getSubErrorCode());
                            printLog("cancelOTA onError ErrorMessage=" + errorMessage.getErrorMessage());
                        }
                    });
        }
    }

    private TextView mFirmwareTipTxt;

    /**
     * The button's enabled state is what keeps a second tap from sending another update request.
     */
    private void changeToUpdateingStatus() {
        mButton.setEnabled(false);
    }

    private void changeToUpdateStatus() {
        mButton.setEnabled(true);
    }


    /**
     * Keeps startTimerToRefreshDeviceList from arming the first tick twice.
     * stopTimerToRefreshDeviceList resets it.
     */
    boolean isTimerStared = false;

    private void stopTimerToRefreshDeviceList() {
        if (getHandler() != null) {
            getHandler().removeCallbacks(mRunnable);
            isTimerStared = false;
            L.d(TAG, "stopTimerToRefreshDeviceList");
        }
    }

    private void startTimerToRefreshDeviceList() {
        // Returns at once if already armed. Otherwise any stray runnable is cleared before the
        // first tick is posted 10 s out.
        if (isTimerStared) return;
        this.stopTimerToRefreshDeviceList();
        if (getHandler() != null) {
            getHandler().postDelayed(mRunnable, ACTION_REFRESH_STATUS_PER_TIME);
        }
        isTimerStared = true;
        L.d(TAG, "startTimerToRefreshDeviceList");
    }

    private void refreshDeviceStatus() {
        if (getHandler() != null) {
            // Schedules one delayed tick. handleMsg calls this again on each tick, which forms the
            // loop.
            getHandler().sendEmptyMessageDelayed(ACTION_REFRESH_STATUS, ACTION_REFRESH_STATUS_PER_TIME);
        }
    }

    /**
     * Forwards to the handler, so the first tick and later ticks run the same handleMsg path.
     */
    Runnable mRunnable = () -> getHandler().sendEmptyMessage(ACTION_REFRESH_STATUS);
    private Dialog mMyUpdateLoadingDialog;
    /**
     * True once this screen has started or seen a running update. It lets status 0 or 3 know they
     * must stop the timer and close the dialog.
     */
    private boolean isUpdateing = false;
    private CountDownTimer countDownTimer;
    /**
     * Set when the 20-minute timer expires. finish() reads it to skip the background toast.
     */
    private boolean isCountDownTimeFinished = false;

    @Override
    public void onSucceed(String url, ResultModel resultModel) {
        super.onSucceed(url, resultModel);
        // The status result replaces the snapshot with a freshly parsed Firmware, and the redraw
        // is posted to the UI thread.
        mFirmware = JSON.parseObject(resultModel.getResult(), Firmware.class);
        if (mFirmware != null) {
            printLog(mFirmware.toString());
            runOnUiThread(this::refresh);
        }
        // The loading indicator is hidden here only when the url argument is empty.
        if (TextUtils.isEmpty(url)) {
            hideLoad();
        }
    }

    @Override
    public void onError(MSmartErrorMessage errorMessage) {
        // Every request that passes the activity as its callback ends here on failure. The
        // screen stays, and the next poll retries.
        super.onError(errorMessage);
        hideLoad();
    }

    //20 min
    private void startTiming() {
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(20 * 60 * 1000, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                    L.d(TAG, "" + millisUntilFinished);
                }

                @Override
                public void onFinish() {
                    // On expiry the loading dialog is closed, the download-failed dialog is shown,
                    // and the timeout is recorded for finish().
                    showFailDialog();
                    isCountDownTimeFinished = true;
                }
            };
        }
        countDownTimer.cancel();
        countDownTimer.start();
    }

    private Dialog mDownloadFailDialog;

    private void showFailDialog() {
        try {
            if (mMyUpdateLoadingDialog != null && mMyUpdateLoadingDialog.isShowing()) {
                mMyUpdateLoadingDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
            L.e(TAG, e.getMessage());
        }
        // The dialog is built lazily and reused until hideFailDialog drops it.
        if (mDownloadFailDialog == null) {
            mDownloadFailDialog = DialogUtils.createTipDialog(this, R.drawable.icon_close, getString(R.string.download_failed));
        }
        // The isShowing check keeps the dialog from being shown twice.
        if (!mDownloadFailDialog.isShowing()) {
            mDownloadFailDialog.show();
            L.d(TAG, "mDownloadFailDialog.show()");
        }
    }

    /**
     * refresh calls this for every status except running, so a later status 0, 1 or 3 clears a
     * timeout dialog. Nulling the field makes the next showFailDialog build a new one.
     */
    private void hideFailDialog() {
        if (mDownloadFailDialog != null) {
            mDownloadFailDialog.dismiss();
            mDownloadFailDialog = null;
            L.d(TAG, "mDownloadFailDialog.dismiss()");
        }
    }

    private void showUpdateBackgroundDialog() {
        // Shows the notice on whichever activity ActivityStackHelper reports as the top one, which
        // need not be this one.
        DialogUtils.createTextTipDialog(ActivityStackHelper.getTopActivity(), getString(R.string.the_firmware_update_process_takes_place_in_the_background)).show();
    }
}
