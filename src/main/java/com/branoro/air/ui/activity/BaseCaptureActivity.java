/*
 * Runs a camera QR scanner whose result feeds one of two flows chosen by mScaleType. In network
 * setup, a valid code starts a Wi-Fi scan for a hotspot whose last four characters match the
 * code's, then calls jumpSuc or jumpFai. In device sharing, a prefixed Base64 JSON payload becomes
 * a share request through the SDK; a waiting dialog stays up until a local broadcast delivers the
 * answer, which is then shown. hasGetScanResult lets only the first QR result through until
 * resetScanner clears it, and each resume re-arms the beep, vibration and receiver.
 */
package com.branoro.air.ui.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.client.android.CaptureView;
import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.base.JBaseActivity;
import com.branoro.air.ui.beans.ShareApplyResponse;
import com.branoro.air.ui.service.PollingService;
import com.branoro.air.ui.tools.CustomDialog;
import com.branoro.air.ui.tools.DeviceConnectUtil;
import com.branoro.air.ui.tools.EncryptUtil;
import com.branoro.air.ui.tools.JumpUtils;
import com.branoro.air.ui.tools.NameDialog;
import com.branoro.air.ui.tools.QRCodeUtil;
import com.branoro.air.ui.tools.StringUtils;
import com.branoro.air.ui.tools.WifiSearcher;
import com.branoro.basic.utils.ActivityStackHelper;
import com.branoro.basic.utils.ApiCompat;
import com.branoro.cons.MSmartSDKHelper;
import com.branoro.iot.sdk.openapi.common.MSmartCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

import java.io.IOException;
import java.util.List;

import org.json.JSONObject;

public class BaseCaptureActivity extends JBaseActivity implements CaptureView.OnEvChangeListener {

    /** 扫码的类型  0：配网码 1：分享码 */
    public static final String TYPE_KEY = "SCALE_TYPE";
    /**
     * Values of mScaleType that scanCode switches on; any other value makes scanCode just finish
     * the activity.
     */
    public static final int TYPE_CONFIG_NET = 0;
    public static final int TYPE_CONFIG_SHARED_DEVICE = 1;
    /**
     * Read by scanCode when a result arrives, so it must be set before the first QR code is
     * decoded.
     */
    public int mScaleType = TYPE_CONFIG_NET;

    private CaptureView mScannerView;

    /**
     * Set by the first accepted QR result and cleared only by resetScanner, so later decodes are
     * dropped meanwhile.
     */
    private boolean hasGetScanResult = false;

    /**
     * Recomputed on every onResume from the ringer mode; playBeepSoundAndVibrate checks both
     * flags.
     */
    private boolean playBeep;
    private boolean vibrate;
    private MediaPlayer mediaPlayer;
    private static final float BEEP_VOLUME = 0.50F;
    private static final long VIBRATE_DURATION = 200;

    /**
     * Reset at the start of each Wi-Fi result callback and set only when a hotspot with a matching
     * suffix is found.
     */
    public boolean isScanSuc = false;

    private CustomDialog mWaitingShareDialog;
    private CustomDialog mShareApplyResponseDialog;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without camera permission the scanner view is not created here;
        // onRequestPermissionsResult creates it once the user grants access. Request code 100 is
        // the same value as the 0x64 checked there.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA},
                    100);
        } else {
            initScan();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        playBeep = true;
        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Silent and vibrate ringer modes turn the beep off; initBeepSound then creates nothing,
        // and an existing player is simply not started.
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        initBeepSound();
        vibrate = true;
        regsReceiver();
    }

    private void initScan() {
        // Adds the scanner to the cameraPreview container and registers this activity, so decoded
        // codes arrive in getQRCodeResult.
        mScannerView = new CaptureView(this);
        ViewGroup cameraPreview = findViewById(R.id.cameraPreview);
        cameraPreview.addView(mScannerView);
        mScannerView.setOnEvChangeListener(this);
    }

    /**
     * When the beep has finished playing, rewind to queue up another one.
     */
    private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
        public void onCompletion(MediaPlayer mediaPlayer) {
            // Rewinding lets the next start() play the beep from the beginning.
            mediaPlayer.seekTo(0);
        }
    };

    private void initBeepSound() {
        // The null check means the player is built once and reused across resumes instead of on
        // every onResume.
        if (playBeep && mediaPlayer == null) {
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepListener);

            AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
                file.close();
                mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                mediaPlayer.prepare();
            } catch (IOException e) {
                // On failure the player is dropped, so no beep plays and the next onResume tries
                // again.
                mediaPlayer = null;
                e.printStackTrace();
            }
        }
    }

    private void playBeepSoundAndVibrate() {
        if (playBeep && mediaPlayer != null) {
            mediaPlayer.start();
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            // Vibrates for 200 ms on each accepted scan; vibrate is set true on every resume.
            vibrator.vibrate(VIBRATE_DURATION);
        }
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
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        try {
            // If the request was interrupted, grantResults is empty and reading index 0 throws,
            // which the catch absorbs; denial also leaves no scanner.
            if (requestCode == 0x64 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                initScan();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Entry point for one accepted code; every invalid or failed path ends with finish(), and a
     * valid setup code continues in startScanWifiList.
     */
    public void scanCode(String barcode) {
        printLog(barcode);

        switch (mScaleType) {
            case TYPE_CONFIG_NET: //配网扫码
                if (StringUtils.isNotEmpty(barcode) && QRCodeUtil.isQrCodeValid(barcode)) {
                    DeviceConnectUtil.checkPermission(this);
                    startScanWifiList(barcode);
                } else {
                    showToast(R.string.qr_code_is_illegal);
                    finish();
                }
                break;
            case TYPE_CONFIG_SHARED_DEVICE: //分享扫码
                if (StringUtils.isNotEmpty(barcode) && barcode.startsWith("MADEVICESHARE:")) {
                    // replace strips every occurrence of the prefix, not just the leading one; the
                    // rest must decode to JSON with string fields userId and deviceId, otherwise
                    // getString throws and the catch finishes the activity.
                    String temp = EncryptUtil.base64Decode(barcode.replace("MADEVICESHARE:", ""));
                    printLog(temp);

                    try {
                        JSONObject obj = new JSONObject(temp);
                        String userId = obj.getString("userId");
                        String deviceId = obj.getString("deviceId");

                        //发送分享申请
                        MSmartSDKHelper.getUserDeviceManager().applyDevice(deviceId, userId, new MSmartCallback() {
                            @Override
                            public void onComplete() {
                                // Completion only means the request was sent; the owner's answer
                                // arrives later as a broadcast handled in handleAction.
                                showWaitingShareDialog();
                            }

                            @Override
                            public void onError(MSmartErrorMessage errorMessage) {
                                int subErrorCode = errorMessage.getSubErrorCode();
                                // These three sub-error codes all show the "already added"
                                // message; any other error shows the SDK's own text. Both cases
                                // finish.
                                if (subErrorCode == 3180
                                        || subErrorCode == 3161
                                        || subErrorCode == 3201) {
                                    showToast(getString(R.string.you_have_already_added_this_device));
                                } else {
                                    showToast(errorMessage.getErrorMessage());
                                }
                                finish();
                            }
                        });

                    } catch (Exception e) {
                        e.printStackTrace();
                        finish();
                    }
                } else {
                    showToast(R.string.qr_code_is_illegal);
                    finish();
                }
                break;
            default:
                finish();
                break;
        }
    }

    /**
     * 关闭等待对话框
     */
    public void dismissWaitingShareDialog() {
        // Does nothing when the dialog was never built or is already hidden.
        if (mWaitingShareDialog != null && mWaitingShareDialog.isShowing()) {
            mWaitingShareDialog.dismiss();
        }
    }

    /**
     * 显示等待分享的dialog
     */
    public void showWaitingShareDialog() {
        // The dialog is built once and reused; later calls only show it again if hidden.
        if (mWaitingShareDialog != null) {
            if (!mWaitingShareDialog.isShowing()) {
                mWaitingShareDialog.show();
            }
        } else {
            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            builder.setShowProgress(false);
            View bind_request_tip = LayoutInflater.from(this).inflate(R.layout.dialog_share_request_tip_layout, null);
            builder.setContentView(bind_request_tip);
            View textView = bind_request_tip.findViewById(R.id.text);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the tip text closes the dialog, opens the home page from the current
                    // top activity and finishes this screen.
                    mWaitingShareDialog.cancel();
                    JumpUtils.goToHomePage(ActivityStackHelper.getTopActivity());
                    finish();
                }
            });

            builder.setNeutralButton(R.string.back, (dialog, which) -> {
                // Back clears the scan flag and schedules a preview restart before finishing.
                resetScanner();
                dialog.cancel();
                finish();
            });

            mWaitingShareDialog = builder.create();

            // Not cancellable, so only the tip text or the Back button closes it.
            mWaitingShareDialog.setCancelable(false);
            // Skips showing while the activity is finishing, where attaching a dialog window would
            // fail.
            if (!mWaitingShareDialog.isShowing() && !isFinishing()) {
                mWaitingShareDialog.show();
            }
        }
    }

    public void startScanWifiList(final String SSID) {

        // Takes the code's last four characters; the code needs at least four, or substring
        // throws. For example, a code ending in A1B2 matches the hotspot net_123A1B2.
        final String codeSuffix = SSID.substring(SSID.length() - 4);
        printLog("startScanWifiList str:" + codeSuffix);

        WifiSearcher wifiSearcher = new WifiSearcher(this, new WifiSearcher.SearchWifiListener() {
            @Override
            public void onSearchWifiFailed(WifiSearcher.ErrorType errorType) {
                // The loading dialog is closed on failure; NO_WIFI_FOUND gets its own message and
                // every other error type shows the timeout message.
                dismissLoadDialog();
                if (WifiSearcher.ErrorType.NO_WIFI_FOUND == errorType) {
                    postShowToast(R.string.no_wifi_info_is_scanned);
                } else {
                    postShowToast(R.string.scan_wifi_timeout);
                }
            }

            @Override
            public void onSearchWifiSuccess(List<ScanResult> scanResults) {
                int count = scanResults.size();
                printLog("scanResults.size()" + count);
                isScanSuc = false;
                if (!scanResults.isEmpty()) {
                    for (ScanResult result : scanResults) {
                        String ssid = result.SSID;
                        // Only SSIDs of exactly 11 characters that start with net_ are compared,
                        // that is, the prefix plus seven characters.
                        if (StringUtils.isNotEmpty(ssid) && ssid.length() == 11 && ssid.startsWith("net_")) {
                            printLog("onComplete ssid:" + ssid);
                            String hotspotSuffix = ssid.substring(ssid.length() - 4);
                            printLog("onComplete dssid:" + hotspotSuffix);
                            if (hotspotSuffix.equals(codeSuffix)) {
                                // The first matching hotspot wins and the loop stops; the rest of
                                // the list is not checked.
                                getOneDeviceSSID(ssid);
                                isScanSuc = true;
                                break;
                            }
                        }
                    }
                }

                if (!isScanSuc) {
                    // jumpFai is posted through runOnUiThread; it runs for an empty list as well
                    // as when nothing matched.
                    runOnUiThread(() -> jumpFai());
                }
            }
        });
        wifiSearcher.search();

    }

    public void getOneDeviceSSID(String SSID) {
        printLog("SSID" + SSID);
        // An empty SSID is ignored and neither jump hook runs.
        if (!TextUtils.isEmpty(SSID)) {
            jumpSuc(SSID);
        }
    }

    /**
     * Does nothing here; called on the UI thread when no matching hotspot is found.
     */
    public void jumpFai() {

    }

    public void jumpSuc(String SSID) {
        // Here only finishes; receives the full matched hotspot SSID.
        finish();
    }

    //==========================================广播监听=============================================

    protected BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Forwards every received action to handleAction, which ignores anything other than
            // the share response.
            handleAction(action, intent);
        }
    };

    @Override
    protected void regsReceiver() {
        // This runs twice on every resume (BaseActivity.onResume and onResume here). Any earlier
        // registration is removed first, so the receiver is held once until onPause removes it.
        if (mReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
            LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, makeIntentFilter());
        }
    }

    @Override
    protected void unrestReceiver() {
        if (mReceiver != null) {
            // Pairs with regsReceiver; onDestroy calls it before the base teardown.
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
        }
    }

    @Override
    protected IntentFilter makeIntentFilter() {
        IntentFilter filter = new IntentFilter();
        // The filter carries only the share-response action, so this receiver handles nothing
        // else.
        filter.addAction(PollingService.SDK_DEVICE_SHARE_APPLICATION_RESPONSE);

        return filter;
    }

    @Override
    protected void handleAction(String action, Intent intent) {
        if (PollingService.SDK_DEVICE_SHARE_APPLICATION_RESPONSE.equals(action)) {
            // The response must be present under the "ShareApplyResponse" extra, because
            // showShareApplyResponseDialog calls isAccept() on it.
            ShareApplyResponse response = ApiCompat.getParcelableExtraCompat(
                    intent,
                    "ShareApplyResponse",
                    ShareApplyResponse.class
            );

            //返回结果
            dismissWaitingShareDialog();
            showShareApplyResponseDialog(response);
        }
    }

    public void showShareApplyResponseDialog(ShareApplyResponse shareApplyResponse) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        // The title is chosen from isAccept(): one string for accepted, another for refused.
        builder.setTitle(getString(shareApplyResponse.isAccept() ? R.string.accept_your_request_for_share_device : R.string.refuse_your_request_for_share_device));
        builder.setPositiveButton(R.string.Confirm, (dialog, which) -> {
            dialog.cancel();
            finish();
        });
        // A new dialog is built on every response, and the field keeps only the latest one for
        // onDestroy to dismiss.
        mShareApplyResponseDialog = builder.create();
        mShareApplyResponseDialog.show();
    }

    public void dismissShareApplyResponseDialog() {
        if (mShareApplyResponseDialog != null && mShareApplyResponseDialog.isShowing()) {
            mShareApplyResponseDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        unrestReceiver();
        super.onDestroy();
        // Dismissing still-visible dialogs here keeps their windows from outliving the activity.
        dismissWaitingShareDialog();
        dismissShareApplyResponseDialog();

        if (mScannerView != null) {
            // Stops the camera scan and drops the view reference so it is not used again.
            mScannerView.stopScan();
            mScannerView = null;
        }

        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public void resetScanner() {
        if (mScannerView != null) {
            // The preview restarts after a 200 ms delay and the flag is cleared, so the next QR
            // code is accepted.
            mScannerView.restartPreviewAfterDelay(200);
        }

        hasGetScanResult = false;
    }

    @Override
    public void getQRCodeResult(String codeResult, BarcodeFormat barcodeFormat) {
        // Non-QR formats return before the flag is set, so they never block a later QR result.
        if (!barcodeFormat.equals(BarcodeFormat.QR_CODE)) {
            return;
        }
        if (hasGetScanResult) {
            return;
        }
        // The flag is set before the beep and scanCode, so repeat decodes of the same code while
        // it is handled are dropped.
        hasGetScanResult = true;
        playBeepSoundAndVibrate();
        scanCode(codeResult);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        super.onPointerCaptureChanged(hasCapture);
    }

    private void showTestDialog() {
        // Builds a share code by hand from "userId,deviceId" input: u1,d9 becomes
        // {"userId":"u1","deviceId":"d9"}, which is Base64 encoded and given the prefix before
        // going to scanCode. It is handled as a share only when mScaleType is
        // TYPE_CONFIG_SHARED_DEVICE. Input without a comma throws at split[1], is caught, and the
        // dialog stays open.
        NameDialog.Builder builder = new NameDialog.Builder(this);
        builder.setTitle("test");
        builder.setMessage("");
        builder.setMaxInputLength(30);

        builder.setPositiveButton(R.string.ok, (dialog, which) -> {
            try {
                String message = builder.getMessage();
                String[] split = message.split(",");
                com.alibaba.fastjson.JSONObject obj = new com.alibaba.fastjson.JSONObject();
                obj.put("userId", split[0]);
                obj.put("deviceId", split[1]);
                String json = obj.toString();
                String base64encode = EncryptUtil.base64encode(json);
                String test = "MADEVICESHARE:" + base64encode;
                scanCode(test);

                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }

        });
        builder.setNegativeButton(R.string.cancel_2, (dialog, which) -> {
            dialog.dismiss();
        });

        builder.create().show();
    }
}
