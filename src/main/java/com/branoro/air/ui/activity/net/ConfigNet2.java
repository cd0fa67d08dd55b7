/*
 * A deprecated pairing step that shows device-specific setup text and an image, starts a BLE scan,
 * and locks the Next controls behind a 10-second countdown. loadData reads the type and subtype
 * from the shared Content.mNetBean, and initBar uses them to pick the title, text and image, so
 * loadData must run first. initView starts the timer and the scan, and it registers a ConfigManger
 * callback that posts ON_SCAN_FINISH to the handler. On the first such message, if the countdown
 * is still running and ConfigManger holds BLE or Wi-Fi entries, the ConfigNetDialog is shown; that
 * dialog is also registered as a callback. The Next button, the next-step image or a left swipe
 * move on through the navigate override, which checks location services first, and onDestroy
 * clears the callbacks and stops the config and the scan.
 */
package com.branoro.air.ui.activity.net;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.resource.gif.GifOptions;
import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.HomeActivity;
import com.branoro.air.ui.activity.net.ble.CallBack;
import com.branoro.air.ui.activity.net.ble.ConfigManger;
import com.branoro.air.ui.activity.net.ble.ConfigNetDialog;
import com.branoro.air.ui.tools.ActivityUtils;
import com.branoro.air.ui.tools.CustomDialog;
import com.branoro.air.ui.tools.GPSUtils;
import com.branoro.basic.utils.RxSchedulerHelper;
import com.branoro.air.ui.tools.StringUtils;
import com.branoro.air.ui.tools.ToastUtil;
import com.branoro.air.ui.version4.activity.JBaseActivity;
import com.branoro.cons.Content;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.util.L;

@Deprecated
public class ConfigNet2 extends JBaseActivity {
    // 模式
    int mSubType;
    /**
     * Compared against string literals such as "0xFD" and "0xA1" exactly as stored in
     * Content.mNetBean; a null or unmatched value falls into the last else branch of initBar.
     */
    String mType;

    TextView mCautionTxt;
    TextView mContentTxt;
    ImageView mTopImg;

    View mRootLayout;
    /**
     * Built once by showDialogToOpenLocation and reused on later calls.
     */
    CustomDialog mCustomDialog;

    private GestureDetector mGestureDetector;
    /**
     * Reset in onDown and set as soon as a swipe triggers navigation, so one touch gesture
     * navigates at most once.
     */
    private boolean mScrollHandled;

    /**
     * The message code that the scan callback's onBleScanDone sends to handler.
     */
    private static final int ON_SCAN_FINISH = 101;
    private static final String TAG = ConfigNet2.class.getSimpleName();
    /**
     * Cleared on the first ON_SCAN_FINISH whether or not the dialog was shown, so later scan-done
     * messages never open it.
     */
    private boolean isFirstShowNetDialog = true;
    private Button mNextBtn;
    private ImageView nextStep;
    private CountDownTimer mCountDownTimer;
    /**
     * Seconds left on the countdown: 10 at start, set by each tick and 0 after onFinish; the
     * handler reads it to tell whether the scan beat the timer.
     */
    private int countDownTime;
    /**
     * Created once by initNetDialog and added to ConfigManger's callback list, refreshed from
     * refresh() and dismissed in onDestroy.
     */
    private ConfigNetDialog mNetDialog;


    /**
     * Creates the dialog on first use and shows it only when it is not already visible, so
     * repeated calls never stack dialogs; both isFinishing checks keep it from being shown on an
     * activity that is closing.
     */
    public void showNetDialog() {
        if (this.isFinishing()) {
            return;
        }
        if (mNetDialog == null) {
            initNetDialog();
        }
        if (!mNetDialog.isShowing()) {
            if (this.isFinishing()) {
                return;
            }
            mNetDialog.show();
        }
    }

    /**
     * 初始化网络弹框
     */
    private void initNetDialog() {
        // The null guard keeps a second call from adding a second dialog to ConfigManger's
        // callback list.
        if (mNetDialog == null) {
            mNetDialog = new ConfigNetDialog.Builder(this).create();
            // Puts the dialog in ConfigManger's callback list next to the anonymous callback;
            // onDestroy removes both through removeAllCallbacks.
            ConfigManger.getInstance().getCallBacks().add(mNetDialog);
            // With both cancel options off, neither the back key nor an outside tap can close the
            // dialog.
            mNetDialog.setCancelable(false);
            mNetDialog.setCanceledOnTouchOutside(false);
            mNetDialog.setActivity(this);
        }
    }


    /**
     * Built with the no-argument constructor, so it uses the Looper of the thread that creates the
     * activity; posting from the scan callback lets showNetDialog run on that thread whichever
     * thread the callback ran on.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case ON_SCAN_FINISH:
                    //首次进来并且有设备弹框
                    if (isFirstShowNetDialog) {
                        isFirstShowNetDialog = false;
                        // countDownTime is written by onTick and set to 0 by onFinish. A value
                        // above 0 means the dialog appears only if the scan finished before the
                        // countdown ended. Either a BLE device or a Wi-Fi entry is enough.
                        if (countDownTime > 0 && !ConfigManger.getInstance().getBleInfoList().isEmpty()) {
                            // The BLE device list is checked first; the Wi-Fi list is used only
                            // when it is empty.
                            showNetDialog();
                        } else if (countDownTime > 0 && !ConfigManger.getInstance().getWifiList().isEmpty()) {
                            showNetDialog();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also refreshes the network dialog once it exists, through the override of refresh().
        refresh();
    }

    @Override
    protected void onDestroy() {
        // Callbacks are removed before the config and the scan are stopped, so no callback fired
        // while stopping reaches this activity or its dialog.
        ConfigManger.getInstance().removeAllCallbacks();
        ConfigManger.getInstance().stopConfig();
        ConfigManger.getInstance().stopScanBleDevices();
        if (mNetDialog != null) {
            // The dialog is dismissed while the activity's window still exists, before
            // super.onDestroy.
            mNetDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void refresh() {
        super.refresh();
        if (mNetDialog != null) {
            mNetDialog.refresh();
        }
    }

    @Override
    public int setLayout() {
        return R.layout.activity_config_layout_2;
    }

    @Override
    public void loadData() {
        // Both values come from the static Content.mNetBean and are not read from this activity's
        // intent.
        mType = Content.mNetBean.getDeviceType();
        mSubType = Content.mNetBean.getDeviceSubType();
        // Registered in ActivityUtils under the simple class name "ConfigNet2".
        ActivityUtils.getInstance().addActivity(this.getClass().getSimpleName(), this);

        L.d(TAG, "mType: " + mType);
        L.d(TAG, "mSubType: " + mSubType);
    }

    @Override
    public void initBar() {
        initTopLeft(true, R.drawable.icon_back);
        initTopRight(true, 1, R.string.action_bar_quit);

        mCautionTxt = findViewById(R.id.caution);
        mContentTxt = findViewById(R.id.content);
        mTopImg = findViewById(R.id.top_img);

        // Set by the branches that build the content with inline icons through
        // StringUtils.formatStrImage and set both texts themselves; while false, the plain setText
        // calls after the chain fill the two views.
        boolean setedTextWithImg = false;
        int textResInt_1 = 0;
        int textResInt_2 = 0;
        int resImgInt_1 = 0;

        // Each branch picks a title, a caution string, a content string and an image; for example,
        // type "0xA1" with subtype 1 gives the DM title, the split caution, the DM content and the
        // DM image, and any other subtype gives the dehumidifier set.
        if ("0xFD".equals(mType)) {
            initTitle(R.string.air_device_humidifier);

            textResInt_1 = R.string.net_caution_humidifier_2;
            textResInt_2 = R.string.net_content_humidifier_2;
            resImgInt_1 = R.drawable.add_device_config_humi_two;
        } else if ("0xA1".equals(mType)) {
            int labelResInt = mSubType == 1 ? R.string.air_device_dehum_dm : R.string.air_device_dehum;
            initTitle(labelResInt);

            textResInt_1 = mSubType == 1 ? R.string.net_caution_split_2 : R.string.net_caution_dehumidifier_2;
            textResInt_2 = mSubType == 1 ? R.string.net_content_dm_2 : R.string.net_content_dehumidifier_2;
            resImgInt_1 = mSubType == 1 ? R.drawable.add_device_config_dm_two : R.drawable.add_device_config_dehu_two;
        } else if ("0xC3".equals(mType)) {
            initTitle(R.string.air_to_water);

            textResInt_1 = R.string.net_caution_window_2;
            textResInt_2 = R.string.net_content_air2water_2;
            resImgInt_1 = R.drawable.add_device_config_air2water_two;

            // The content string is passed with three drawable ids in this order, to be placed as
            // inline images, and the caution text is set here as well.
            SpannableString spannableString = StringUtils.formatStrImage(this, getResources().getString(textResInt_2),
                    R.drawable.ic_air2water_config_net_function, R.drawable.ic_air2water_config_net_wifi, R.drawable.ic_air2water_config_net_confirm);
            mContentTxt.setText(spannableString);
            setText(mCautionTxt, textResInt_1);
            setedTextWithImg = true;
        } else if ("0xCD".equals(mType)) {
            // Subtype 1 uses the water-heater content with two inline icons, and every other
            // subtype uses the subtype content with one icon and its own title and image; the
            // caution string is the same for both.
            if (mSubType == 1) {
                int labelResInt = R.string.wh_label_water_heater;
                initTitle(labelResInt);
                textResInt_1 = R.string.net_caution_water_heater_2;
                textResInt_2 = R.string.net_content_water_heater_2;
                resImgInt_1 = R.drawable.add_device_config_waterheater_two;
                SpannableString spannableString = StringUtils.formatStrImage(this, getResources().getString(textResInt_2),
                        R.drawable.ic_waterheater_config_net_function,
                        R.drawable.ic_waterheater_config_net_function_1);
                mContentTxt.setText(spannableString);
                setText(mCautionTxt, textResInt_1);
            } else {
                int labelResInt = R.string.wh_label_water_heater_2;
                initTitle(labelResInt);
                textResInt_1 = R.string.net_caution_water_heater_2;
                textResInt_2 = R.string.net_content_water_heater_subtype_2;
                resImgInt_1 = R.drawable.add_device_config_waterheater_two_subtype_02;
                SpannableString spannableString = StringUtils.formatStrImage(this, getResources().getString(textResInt_2),
                        R.drawable.ic_waterheater_config_net_function_1
                );
                mContentTxt.setText(spannableString);
                setText(mCautionTxt, textResInt_1);
            }
            setedTextWithImg = true;
        } else if ("0x4F".equals(mType)) {
            int labelResInt = R.string.category_name_fresh_air;
            initTitle(labelResInt);
            // This type reuses the water-heater caution string and the same single inline icon.
            textResInt_1 = R.string.net_caution_water_heater_2;
            textResInt_2 = R.string.net_content_fresh_air_2;
            resImgInt_1 = R.drawable.add_device_config_fresh_air_two;
            SpannableString spannableString = StringUtils.formatStrImage(this, getResources().getString(textResInt_2),
                    R.drawable.ic_waterheater_config_net_function_1
            );
            mContentTxt.setText(spannableString);
            setText(mCautionTxt, textResInt_1);

            setedTextWithImg = true;

        } else {
            // Covers "0xAC" and any other unmatched type: subtype 3 is window, 2 portable, 5 PTAC
            // and 6 cabinet; anything else gets the split texts and image, titled humidifier when
            // the subtype is 4 and split-type otherwise.
            if (mSubType == 3) {
                initTitle(R.string.air_device_window_ac);

                textResInt_1 = R.string.net_caution_window_2;
                textResInt_2 = R.string.net_content_window_2;
                resImgInt_1 = R.drawable.add_device_config_window_airc_two;
            } else if (mSubType == 2) {
                initTitle(R.string.air_device_portable_ac);
                textResInt_1 = R.string.net_caution_portable_2;
                textResInt_2 = R.string.net_content_portable_2;
                resImgInt_1 = R.drawable.add_device_config_portable_airc_two;
            } else if (mSubType == 5) {
                initTitle(R.string.air_device_ptac);
                textResInt_1 = R.string.net_caution_split_2;
                textResInt_2 = R.string.net_content_ptac_1;
                resImgInt_1 = R.drawable.add_device_config_ptac_airc_two;
            } else if (mSubType == 6) {
                initTitle(R.string.air_device_cabinet);
                textResInt_1 = R.string.net_caution_split_2;
                textResInt_2 = R.string.net_content_cabinet_2;
                resImgInt_1 = R.drawable.add_device_config_cabinet_airc_two;
            } else {
                int labelResInt = mSubType == 4 ? R.string.air_device_humidifier : R.string.air_device_split_type_ac;
                initTitle(labelResInt);
                textResInt_1 = R.string.net_caution_split_2;
                textResInt_2 = R.string.net_content_split_2;
                resImgInt_1 = R.drawable.add_device_config_split_two;
            }
        }
        // Only the branches that did not format the text with images reach these two setText
        // calls.
        if (!setedTextWithImg) {
            setText(mCautionTxt, textResInt_1);
            setText(mContentTxt, textResInt_2);
        }
        // Only type "0xAC" with subtype 1, which uses the split image, is decoded as an animated
        // GIF in ARGB_8888; every other case loads the resource as a plain image.
        if ("0xAC".equals(mType) && mSubType == 1) {
            Glide.with(this).asGif().load(resImgInt_1).set(GifOptions.DECODE_FORMAT,
                    DecodeFormat.PREFER_ARGB_8888).into(mTopImg);
        } else {
            Glide.with(this).load(resImgInt_1).into(mTopImg);
        }
    }

    @Override
    public void initView() {
        mNextBtn = (Button) findViewById(R.id.button);
        mNextBtn.setOnClickListener(this);

        nextStep = (ImageView) findViewById(R.id.nextStep);
        nextStep.setOnClickListener(this);
        findViewById(R.id.preStep).setOnClickListener(this);

        mRootLayout = findViewById(R.id.rootLayout);

        initGestureDetector();
        // Making the root clickable lets it take ACTION_DOWN even though the detector returns
        // false for it, so the following move events still reach this listener and onScroll.
        mRootLayout.setClickable(true);
        mRootLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mGestureDetector == null) {
                    return false;
                }
                return mGestureDetector.onTouchEvent(event);
            }
        });
        // Both Next controls stay locked until the countdown's onFinish re-enables them.
        mNextBtn.setEnabled(false);
        nextStep.setClickable(false);
        countDownTime = 10;
        // The label is the localized "next" string followed by the seconds, for example "(10)" at
        // the start.
        mNextBtn.setText(getResources().getString(R.string.next) + "(" + countDownTime + ")");

        // Cancels an earlier timer if initView runs again, so two countdowns never write to
        // countDownTime at the same time.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        // A 10 s countdown with 1 s ticks; each tick uses integer division, so 9,400 ms left shows
        // as 9.
        mCountDownTimer = new CountDownTimer(10 * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (mNextBtn != null) {
                    // Each tick disables the controls again, so they stay locked for the whole
                    // countdown.
                    mNextBtn.setEnabled(false);
                }
                if (nextStep != null) {
                    nextStep.setClickable(false);
                }
                countDownTime = (int) (millisUntilFinished / 1000);
                if (mNextBtn != null) {
                    mNextBtn.setText(getResources().getString(R.string.next) + "(" + countDownTime + ")");
                }
            }

            @Override
            public void onFinish() {
                // Zero marks the countdown as over, so an ON_SCAN_FINISH that arrives later does
                // not show the dialog.
                countDownTime = 0;
                if (mNextBtn != null) {
                    mNextBtn.setText(getResources().getString(R.string.next));
                    mNextBtn.setEnabled(true);
                }
                if (nextStep != null) {
                    nextStep.setClickable(true);
                }

            }
        };
        mCountDownTimer.start();
        // Called only after the timer has started, so countDownTime already holds 10 by the time
        // any scan result can arrive.
        newNetworkBusiness();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // The top-right quit text goes home, preStep goes back, and both Next controls navigate
        // onward.
        if (id == R.id.layout_top_right_text) {
            doQuitAction();
        } else if (id == R.id.preStep) {
            doPreStepAction();

        } else if (id == R.id.button || id == R.id.nextStep) {
            // When the bool resource is true, the request goes through the ConfigNet3 case of
            // navigate, which checks GPS and then opens ConfigNet3_2 with the extras; when false,
            // ConfigNet3_2 is opened through super.navigate with no GPS check.
            if (getResources().getBoolean(R.bool.isScanQrCodeEnable)) {
                navigate(ConfigNet3.class);

            } else {
                navigate(ConfigNet3_2.class);
            }
        }
    }

    /**
     * Starts the BLE scan on the UI thread and registers a callback whose only working hook is
     * onBleScanDone.
     */
    private void newNetworkBusiness() {
        RxSchedulerHelper.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                // On API 31 and above the scan starts only when all five Bluetooth permissions are
                // granted; otherwise a toast is shown and no scan runs, so no ON_SCAN_FINISH
                // follows from this call.
                if (Build.VERSION.SDK_INT > 30) {
                    if (checkBlePermission()) {
                        ConfigManger.getInstance().startScanBleDevices();
                    } else {
                        ToastUtil.show(ConfigNet2.this, getString(R.string.bluetooth_permission_is_not_obtained_please_open_bluetooth_permission_in_settings));
                    }
                } else {
                    ConfigManger.getInstance().startScanBleDevices();
                }

            }
        });

        // Each call adds one more callback to ConfigManger's list; they are cleared only by
        // removeAllCallbacks in onDestroy.
        ConfigManger.getInstance().getCallBacks().add(new CallBack() {

            @Override
            public void onStepChanged(int code, int status, Bundle bundle) {

            }

            @Override
            public void onConfigDone() {

            }

            @Override
            public void onWifiScanDone() {
                Log.e("", "");
                Log.e("", "");
                Log.e("", "");

            }

            @Override
            public void onBleScanStart() {

            }

            @Override
            public void onBleScanDone() {
                // The callback only posts a message, and the dialog decision is made in handler.
                handler.sendEmptyMessage(ON_SCAN_FINISH);
                Log.e("", "");
                Log.e("", "");
                Log.e("", "");

            }

            @Override
            public void onBleScanStop() {

            }

            @Override
            public void onConfigFail() {
            }

            @Override
            public void onConfigError(MSmartErrorMessage msmartErrorMessage) {

            }

            @Override
            public void onScanDone() {
            }


        });
    }

    /**
     * 检查是否有扫描Bluetooth权限
     */
    public boolean checkBlePermission() {
        // Returns true only when every one of the five permissions is granted; any single denial
        // gives false.
        boolean needPermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH)
                == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_ADMIN)
                == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_SCAN)
                == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_ADVERTISE)
                == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT)
                == PackageManager.PERMISSION_GRANTED;
        return needPermission;
    }

    /**
     * CLEAR_TOP removes the activities above an existing HomeActivity in the back stack, and this
     * screen finishes as well.
     */
    private void doQuitAction() {
        Intent intent = new Intent(this, HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        navigate(intent);
        this.finish();
    }

    /**
     * Behaves the same as the system back key.
     */
    private void doPreStepAction() {
        onBackPressed();
    }

    /**
     * Goes through the override of navigate, so a swipe also checks GPS and then opens
     * ConfigNet3_2.
     */
    private void doNextStepAction() {
        navigate(ConfigNet3.class);
    }

    @Override
    public void navigate(Class c) {
        if (ConfigNet3.class.equals(c)) {
            if (!GPSUtils.isOpen(this)) {
                showDialogToOpenLocation();
            } else {
                Intent intent = new Intent(this, ConfigNet3_2.class);
                // Extras are copied only when this activity's intent has them.
                if (getIntent() != null && getIntent().getExtras() != null) {
                    intent.putExtras(getIntent().getExtras());
                }
                navigate(intent);
            }

        } else {
            super.navigate(c);
        }
    }

    /**
     * The dialog is built and cached on first call; cancel only closes it, the positive button
     * opens the location settings and then dismisses it, and it cannot be cancelled by back.
     */
    public void showDialogToOpenLocation() {
        if (mCustomDialog == null) {
            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            builder.setTitle(R.string.gps_request_title);
            builder.setMessage(R.string.gps_request_content);
            builder.setNegativeButton(R.string.location_permission_request_btn_cancel, null);
            builder.setPositiveButton(R.string.go_to_gps_settings, (dialog, which) -> {
                GPSUtils.jumpToOpenPage(ConfigNet2.this);
                dialog.dismiss();
            });
            mCustomDialog = builder.create();
            mCustomDialog.setCancelable(false);
        }

        if (!mCustomDialog.isShowing()) {
            mCustomDialog.show();
        }
    }

    /**
     * 初始化手势方法
     */
    private void initGestureDetector() {
        // Swipe navigation over the root layout, driven by onScroll.
        mGestureDetector = new GestureDetector(this,
                new GestureDetector.OnGestureListener() {
                    @Override
                    public boolean onDown(MotionEvent event) {
                        // Starting each gesture with the flag reset lets one new swipe act;
                        // returning false leaves ACTION_DOWN to the clickable root view.
                        mScrollHandled = false;
                        return false;
                    }

                    @Override
                    public void onShowPress(MotionEvent event) {
                    }

                    @Override
                    public boolean onSingleTapUp(MotionEvent event) {
                        return false;
                    }

                    @Override
                    public boolean onScroll(MotionEvent startEvent, MotionEvent currentEvent, float distanceX, float distanceY) {
                        // distanceX is the previous X minus the current X, so a positive value is
                        // a leftward drag. More than 20 px left goes to the next step once Next
                        // is enabled, and more than 20 px right goes back; only the first of these
                        // in a gesture acts.
                        if (mScrollHandled) {
                            return true;
                        }
                        if (distanceX > 20 && mNextBtn != null && mNextBtn.isEnabled()) {
                            mScrollHandled = true;
                            doNextStepAction();
                        }
                        // The back swipe is not gated by the countdown, unlike the next-step
                        // swipe.
                        if (distanceX < -20) {
                            mScrollHandled = true;
                            doPreStepAction();
                        }
                        return true;
                    }

                    @Override
                    public void onLongPress(MotionEvent event) {
                    }

                    @Override
                    public boolean onFling(MotionEvent startEvent, MotionEvent currentEvent, float velocityX, float velocityY) {
                        // Consumes the fling without acting on it; navigation comes only from
                        // onScroll.
                        return true;
                    }
                });
    }


}
