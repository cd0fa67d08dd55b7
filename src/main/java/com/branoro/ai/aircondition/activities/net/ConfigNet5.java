/*
 * Runs the access-point pairing screen for an appliance. It shows a four-row progress list and a
 * wave animation, scans nearby Wi-Fi for the network named in Content.FAMiLY_SSID, and passes that
 * network's SSID, stored password and security type to the device manager's startConfigureDevice.
 * The scan and SDK callbacks post messages through UIHandler, and handleMsg turns them into the
 * start of configuration, toasts, or opening HomeActivity. SDK step numbers are kept in
 * mCurrentStep so a later error marks the matching row as failed. mBean must be set before init
 * runs, and onDestroy stops the animations and the pending configuration.
 */
package com.branoro.ai.aircondition.activities.net;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.example.mideaoem.utils.DeviceConnectUtil;
import com.example.mideaoem.utils.WifiSearcher;
import com.example.mideatest.network.Content;
import com.branoro.ai.aircondition.activities.HomeActivity;
import com.branoro.ai.aircondition.activities.JBaseActivity;
import com.branoro.ai.aircondition.adapter.MyWifiScanResult;
import com.branoro.ai.aircondition.common.AddDeviceBean;
import com.branoro.ai.aircondition.common.AddDeviceStepAdapter;
import com.branoro.ai.aircondition.common.CircleWaveView;
import com.branoro.ai.aircondition.common.Constants;
import com.branoro.ai.aircondition.common.DataBase;
import com.branoro.ai.aircondition.common.DeviceConfigBean;
import com.branoro.ai.aircondition.fragment.ActionBarBackFragment;
import com.branoro.ai.aircondition.tools.MSmartSDKHelper;
import com.branoro.ai.aircondition.tools.PermissionUtils;
import com.branoro.ai.aircondition.tools.StringUtils;
import com.branoro.ai.aircondition.tools.ToastUtil;
import com.branoro.ai.aircondition.tools.Utils;
import com.branoro.aircondition.R;
import com.branoro.api.model.ApplianceInfo;
import com.branoro.iot.sdk.openapi.MSmartSDK;
import com.branoro.iot.sdk.openapi.MSmartUserDeviceManager;
import com.branoro.iot.sdk.openapi.common.MSmartCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.iot.sdk.openapi.common.MSmartStepDataCallback;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ConfigNet5 extends JBaseActivity {

    /**
     * Builds the screen from mBean. It picks the icon and the "connecting" text by device type,
     * creates one step row per dataAP entry, and sets up the shared progress animator. It then
     * starts pairing through preConnect. It returns early when there is no bean, so in that case
     * the list, the adapter and the animator are never created.
     */
    public void init() {
        deviceImage = (ImageView) findViewById(R.id.iv_device_icon);
        mCircleWaveView = (CircleWaveView) findViewById(R.id.iv_device_wave);
        mListView = (ListView) findViewById(R.id.add_device_step);
        mTvDeviceConnecting = (TextView) findViewById(R.id.tv_device_connecting);
        mTvConnectingPro = (TextView) findViewById(R.id.tv_device_connecting_progress);
        ((TextView) findViewById(R.id.add_device_connect_btn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Without a bean there is no device type or router data, so nothing below can run.
        if (getBean() == null)
            return;
        String type = getBean().getDeviceType();
        // Only the three type strings 0xAC, 0xFD and 0xA1 are matched. Any other type keeps the
        // layout's default icon and text, although the rows and pairing still start.
        if ("0xAC".equals(type)) {
            Glide.with(getBaseContext()).load(R.drawable.air_add_device_ac).into(deviceImage);
            mTvDeviceConnecting.setText(getString(R.string.air_add_device_connecting) + getString(R.string.air_device_ac));
            mCircleWaveView.setWaveColor(getResources().getColor(R.color.air_device_ac));
        } else if ("0xFD".equals(type)) {
            Glide.with(getBaseContext()).load(R.drawable.air_add_device_hum).into(deviceImage);
            mTvDeviceConnecting.setText(getString(R.string.air_add_device_connecting) + getString(R.string.air_device_hum));
            mCircleWaveView.setWaveColor(getResources().getColor(R.color.air_device_ac));
        } else if ("0xA1".equals(type)) {
            Glide.with(getBaseContext()).load(R.drawable.air_add_device_dehum).into(deviceImage);
            mTvDeviceConnecting.setText(getString(R.string.air_add_device_connecting) + getString(R.string.air_device_dehum));
            mCircleWaveView.setWaveColor(getResources().getColor(R.color.air_device_ac));
        }
        // Clearing first means a second call to init cannot duplicate rows.
        mAddDeviceStepsList.clear();
        for (int i = 0; i < dataAP.length; i++) {
            AddDeviceBean stepBean = new AddDeviceBean();
            stepBean.setDeviceAddStep(getResources().getString(dataAP[i]));
            stepBean.setDeviceAddState(0);
            stepBean.setDeviceAddRetry("Retry");
            // Rows are matched to retry listeners by index, so initListeners must run before init.
            // A row past the end of mTryAgainListeners gets no retry action.
            if (i < mTryAgainListeners.size()) {
                stepBean.setRetryListener(mTryAgainListeners.get(i));
            }
            mAddDeviceStepsList.add(stepBean);
        }
        mAdapter = new AddDeviceStepAdapter(this, 0, mAddDeviceStepsList);
        mListView.setAdapter(mAdapter);
        // This single animator feeds the progress text of every row. startAPConnect and
        // onStepChanged change its range and duration and restart it for each phase.
        mAnimator = ValueAnimator.ofInt(0, 100);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // The animated int is turned into text such as "42%" and redrawn through the
                // adapter.
                mAdapter.setProgress(valueAnimator.getAnimatedValue() + "%");
                mAdapter.notifyDataSetChanged();
            }
        });

        preConnect();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PermissionUtils.requestNetWorkPermission(this);
        setContentView(R.layout.activity_add_device_connect_one_type_new);
        initActionBar();
        if (getBean() == null) {
            setBean(DataBase.getInstance().getDeviceConfigBean());
        }
        // Stores the security capabilities of the Wi-Fi network the phone is on now.
        mBean.setCapabilities(DeviceConnectUtil.getCurrentSSIDCapability(this));

        targetDeviceType = mBean.getDeviceType();

        initListeners();
        init();
    }

    /**
     * Sizes the bar container to the top margin plus 44dp and styles the back-button fragment.
     * Both the back button and the right "quit" label are set up, but the right label stays
     * hidden.
     */
    private void initActionBar() {
        FrameLayout barParent = (FrameLayout) findViewById(R.id.bar_parent);
        ViewGroup.LayoutParams layoutParams = barParent.getLayoutParams();
        layoutParams.height = Constants.getTopMargin() + getResources().getDimensionPixelSize(R.dimen.height_44dp);
        barParent.setLayoutParams(layoutParams);

        barFragment = (ActionBarBackFragment) getSupportFragmentManager().findFragmentById(R.id.bar_fragment);
        barFragment.getBackButton().setText(R.string.action_bar_back);
        barFragment.getBackButton().setTextColor(getResources().getColor(R.color.common_white));
        barFragment.setBackLeftIcon(R.drawable.air_action_bar_left_white);

        barFragment.getTvTitle().setText(R.string.air_add_device_connecting);
        barFragment.getTvTitle().setTextColor(getResources().getColor(R.color.common_white));

        barFragment.getBotLine().setVisibility(View.GONE);
        barFragment.getTvBarRight().setText(R.string.action_bar_quit);
        barFragment.getTvBarRight().setVisibility(View.GONE);
        barFragment.getTvBarRight().setTextColor(getResources().getColor(R.color.common_white));
        barFragment.getBarFullLayout().setBackgroundColor(getResources().getColor(R.color.end_color));

        barFragment.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Builds four identical retry actions, one for each step row. Each one resets every row to
     * waiting, starting from row 0, and then restarts the whole scan-and-configure flow, so
     * retrying any row starts over from the beginning.
     */
    private void initListeners() {
        mTryAgainListeners.clear();
        mTryAgainListeners.add(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tryAgain(0);
                startAPConnect();
            }
        });
        mTryAgainListeners.add(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tryAgain(0);
                startAPConnect();
            }
        });
        mTryAgainListeners.add(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tryAgain(0);
                startAPConnect();
            }
        });
        mTryAgainListeners.add(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tryAgain(0);
                startAPConnect();
            }
        });
    }

    /**
     * Sets every row from index start onward to state 0 (WAITING) and redraws. With start 0, all
     * four rows are reset.
     */
    private void tryAgain(int start) {
        for (int i = start; i < mAddDeviceStepsList.size(); i++) {
            mAddDeviceStepsList.get(i).setDeviceAddState(0);
        }
        mAdapter.notifyDataSetChanged();
    }


    /**
     * Values for Message.what in handleMsg. They share a number space with SUCCEED and ERROR
     * below, but not with the request codes.
     */
    private static final int CONFIG_DEVICE = 2;
    private static final int CONFIG_WIFI_SIGN = 3;
    /**
     * This is a request code for onActivityResult. It has the same value as CONFIG_WIFI_SIGN, but
     * the two are never compared against each other.
     */
    private static final int REQUEST_CODE_EDIT_DEVICE = 3;
    public static final int REQUEST_CODE_SEARCH_DEVICE = 1;

    private ActionBarBackFragment barFragment;
    private ImageView deviceImage;
    private CircleWaveView mCircleWaveView;
    private TextView mTvDeviceConnecting, mTvConnectingPro;
    private ListView mListView;
    private AddDeviceStepAdapter mAdapter;
    /**
     * One entry per row of the step list. Each row's state is WAITING, CONNECTING, FAILURE or
     * DONE.
     */
    private List<AddDeviceBean> mAddDeviceStepsList = new ArrayList<AddDeviceBean>();
    /**
     * String resources for the four visible phases. The SDK's finer step numbers are folded into
     * these four rows.
     */
    private int[] dataAP = {
            R.string.air_add_device_tip_ap_1,
            R.string.air_add_device_tip_ap_2,
            R.string.air_add_device_tip_ap_3,
            R.string.air_add_device_tip_ap_4
    };
    /**
     * The last step number reported by onStepChanged. onError uses it to choose which row to mark
     * as failed.
     */
    private int mCurrentStep = 0;
    private List<View.OnClickListener> mTryAgainListeners = new ArrayList<View.OnClickListener>();

    private DeviceConfigBean mBean;
    private String mDeviceId;
    private int mResult;
    private String mTitle;
    private String mMsg;
    private int mErrorCode;
    private boolean mIsFirstScan;
    /**
     * Message codes for handleMsg. They are separate from the row states below, so ERROR and
     * WAITING, and SUCCEED and CONNECTING, can share the same values.
     */
    private static final int SUCCEED = 1;
    private static final int ERROR = 0;
    /**
     * Row states passed to AddDeviceBean.setDeviceAddState and drawn by AddDeviceStepAdapter.
     */
    public static final int WAITING = 0;
    public static final int CONNECTING = 1;
    public static final int FAILURE = 2;
    public static final int DONE = 3;
    private String targetDeviceType;
    private ValueAnimator mAnimator;

    @Override
    public void handleMsg(Message msg) {
        super.handleMsg(msg);
        switch (msg.what) {

            case ERROR://底部弹框提示失败
                // The ERROR message must carry a string resource id as msg.obj. The cast to int
                // means any other payload would fail here.
                Toast.makeText(getApplicationContext(), (int) msg.obj, Toast.LENGTH_SHORT).show();
                finish();
                break;
            case SUCCEED:// 添加设备成功
                // Success completes the fourth and last row. HomeActivity is then opened without
                // finishing this screen.
                mAddDeviceStepsList.get(3).setDeviceAddState(DONE);
                mAdapter.notifyDataSetChanged();

                View v = View.inflate(this, R.layout.toast_sucess, null);
                Toast t = Toast.makeText(getApplicationContext(), R.string.AddedsuccessfullyYoucanstartcontrol, Toast.LENGTH_LONG);
                t.setGravity(Gravity.CENTER, 0, 0);
                t.setView(v);
                t.show();

                startActivity(new Intent(this, HomeActivity.class));
                break;
            case CONFIG_DEVICE: {
                // The scan result found in startAPConnect carries the router's SSID, BSSID,
                // security type and stored password. The device SSID comes from Content.mNetBean
                // instead.
                MyWifiScanResult w = (MyWifiScanResult) msg.obj;
                String deviceSSID = Content.mNetBean.getDeviceSSID();
                String RouterPsd = w.PSD;
                String capabilities = w.capabilities;
                preConnect(w.SSID, RouterPsd, deviceSSID, capabilities, w.BSSID);
            }
            break;
            case ConfigNet5.CONFIG_WIFI_SIGN: {
                // Sent when the scan did not list the network named in Content.FAMiLY_SSID. The
                // toast names that network, and configuration is not started.
                showToast(getResources().getString(R.string.config_four_content2) + "(" + Content.FAMiLY_SSID + ")");
                break;
            }
        }
    }

    /**
     * Marks row 0 as connecting and starts its 20-second 0–99% progress. It then scans Wi-Fi so
     * that the home network's scan data can be handed to configuration. The router and device
     * SSIDs read from mBean here are only logged; the values actually used come from the scan
     * result and Content.mNetBean.
     */
    private void startAPConnect() {

        mAddDeviceStepsList.get(0).setDeviceAddState(CONNECTING);
        mCurrentStep = 0;
        // The range stops at 99, so the display never shows 100% before the SDK reports the next
        // step.
        mAnimator.setIntValues(0, 99);
        mAnimator.setDuration(20000);
        mAnimator.start();

        String routerSSID = mBean.getRouterSSID();
        String PSD = mBean.getWifiPd();
        String deviceSSID = mBean.getDeviceSSID();

        Log.i("JUNE", "路由器的SSID=" + routerSSID);
        // The password is masked in the log and only its presence is shown.
        Log.i("JUNE", "路由器的密码=" + (PSD == null ? "null" : "******"));
        Log.i("JUNE", "设备的SSID=" + deviceSSID);

        WifiSearcher ws = new WifiSearcher(this, new WifiSearcher.SearchWifiListener() {
            @Override
            public void onSearchWifiFailed(WifiSearcher.ErrorType errorType) {
                if (WifiSearcher.ErrorType.NO_WIFI_FOUND == errorType) {
                    ToastUtil.show(getBaseContext(), getString(R.string.no_wifi_info_is_scanned));
                } else {
                    ToastUtil.show(getBaseContext(), getString(R.string.scan_wifi_timeout));
                }
                Log.i("JUNE", "获取路由器热点列表 失败： errorType= " + errorType);
            }

            @Override
            public void onSearchWifiSuccess(List<ScanResult> scanResults) {
                // Stays false unless the target SSID appears, which decides whether
                // CONFIG_WIFI_SIGN is sent after the loop.
                boolean isExistFAMiLy = false;
                for (ScanResult scanResult : scanResults) {
                    String SSID = scanResult.SSID;
                    // Networks whose SSID starts with "net_" are skipped, so they can never be
                    // chosen as the router.
                    if (SSID.startsWith("net_")) {
                        continue;
                    }
                    if (Content.FAMiLY_SSID.equals(SSID)) {
                        isExistFAMiLy = true;
                        MyWifiScanResult w = new MyWifiScanResult();
                        w.SSID = scanResult.SSID;
                        w.BSSID = scanResult.BSSID;
                        w.capabilities = scanResult.capabilities;
                        w.level = scanResult.level;
                        w.frequency = scanResult.frequency;
                        // The password is read from the DataBase singleton's bean, not from mBean.
                        // The two are the same object only when onCreate copied it from DataBase.
                        w.PSD = DataBase.getInstance().getDeviceConfigBean().getWifiPd();
                        Message msg = new Message();
                        msg.obj = w;
                        msg.what = CONFIG_DEVICE;
                        UIHandler.sendMessage(msg);
                        // Only the first matching SSID is used, so a repeated SSID from a second
                        // access point is ignored.
                        break;
                    } else {
                        Log.i("WIFI", "获取路由器热点列表 成功： key= " + SSID);
                    }
                }

                if (!isExistFAMiLy) {
                    UIHandler.sendEmptyMessage(ConfigNet5.CONFIG_WIFI_SIGN);
                }
            }
        });
        ws.search();
    }


    /**
     * Resets isDevScaned and starts configuration with a fixed read timeout of 6116. The bssid
     * argument is accepted but not passed on.
     */
    private void preConnect(final String routerSSID, final String PSD, final String deviceSSID,
                            String capabilities, String bssid) {
        isDevScaned = false;
        connect(routerSSID, PSD, capabilities, 6116, deviceSSID);
    }

    private void stopAPConnect() {
        ((MSmartUserDeviceManager) MSmartSDK.getInstance().getSDKManager("deviceManager")).stopConfigureDevice();
    }

    /**
     * Records a start-time line through StringUtils.saveFile, then starts device configuration
     * with a callback that handles step updates, success and failure. Success and failure arrive
     * through resultListener, not through this activity's own onComplete or onError overrides.
     */
    private void connect(String routerSSID, String PSD, String routerEncryption,
                         int readTimeOut, String deviceSSID) {

        StringUtils.saveFile("startTime------- " + new Date().toString() + "\r\n");
        MSmartStepDataCallback<Bundle> resultListener = new MSmartStepDataCallback<Bundle>() {
            @Override
            public void onComplete(Bundle data) {
                printLog("onComplete");
                dismissLoadDialog();
                // The device id, serial number and name are read from the SDK result bundle by
                // key. A missing key gives null here.
                final String deviceId = data.getString("deviceID");
                final String deviceSn = data.getString("deviceSN");
                final String deviceName = Utils.obtainDeviceName(data);

                final ApplianceInfo applianceInfo = new ApplianceInfo();
                applianceInfo.setApplianceId(deviceId);
                applianceInfo.setName(deviceName);
                applianceInfo.setOnlineStatus(data.getBoolean("isOnline"));
                applianceInfo.setApplianceType(data.getString("deviceType"));
                applianceInfo.setApplianceSN(deviceSn);
                // The device is renamed, but both outcomes store mDeviceId and post SUCCEED, so a
                // failed rename never blocks the success path.
                MSmartSDKHelper.getUserDeviceManager().modifyDeviceInfo(deviceId, deviceName, "", new MSmartCallback() {
                    @Override
                    public void onError(MSmartErrorMessage error) {
                        dismissLoadDialog();
                        printLog("modifyDeviceInfoBySn()onError : " + error);
                        mDeviceId = deviceId;
                        UIHandler.sendEmptyMessage(SUCCEED);
                    }

                    @Override
                    public void onComplete() {
                        mDeviceId = deviceId;
                        UIHandler.sendEmptyMessage(SUCCEED);
                    }
                });
            }

            @Override
            public void onError(MSmartErrorMessage errorMessage) {
                Log.i("", "");
                String errMsg = errorMessage.getErrorMessage();
                int errCode = errorMessage.getErrorCode();
                Log.i("WifiSetting", "errCode: " + errCode + " Msg: " + errMsg);

                // Error 13056 sends the user to manual configuration and returns at once, so no
                // row is marked as failed. Every other code falls through to the row marking
                // below.
                if (errCode == 13056) {
                    // 跳转到手动配网
                    showErrorJumpToManual(errMsg);
                    return;
                } else if (errCode == 13058) {
                    // This toasts and then finishes the activity. The row marking below still
                    // runs, but on a screen that is closing.
                    showCheckDeviceStatusDlg(getString(R.string.other_error));
                } else if ((Build.VERSION.SDK_INT >= 23 && errCode == 15104) || (Build.VERSION.SDK_INT < 23 && errCode == 13056)) {
                    showConfirmRouterPswDlg(getString(R.string.other_error));
                } else {
                    // For any other code, the title, message and code are stored and the animator
                    // is cancelled, while the screen stays open.
                    setResultMsg(getString(R.string.other_error), errMsg, errCode);
                }

                // 将当前步骤所属的提示项标记为失败
                if (mCurrentStep >= 0 && mCurrentStep < 4) {
                    // SDK steps 0–3 map to row 0, steps 4–8 to row 1, step 9 to row 2, and
                    // anything else, including negative values, to row 3. For example, an error
                    // after step 6 marks row 1 as failed.
                    mAddDeviceStepsList.get(0).setDeviceAddState(FAILURE);
                    mAdapter.notifyDataSetChanged();
                } else if (mCurrentStep >= 4 && mCurrentStep < 9) {
                    mAddDeviceStepsList.get(1).setDeviceAddState(FAILURE);
                    mAdapter.notifyDataSetChanged();
                } else if (mCurrentStep >= 9 && mCurrentStep < 10) {
                    mAddDeviceStepsList.get(2).setDeviceAddState(FAILURE);
                    mAdapter.notifyDataSetChanged();
                } else {
                    mAddDeviceStepsList.get(3).setDeviceAddState(FAILURE);
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onStepChanged(int totalSteps, int currentStep, Bundle bundle) {

                // The step numbers are read from the bundle rather than from the method's
                // parameters. The bundle must hold totalStep and currentStep, because unboxing a
                // missing value would fail.
                String stepDes = (String) bundle.get("manualOperation");
                int totalStep = (int) bundle.get("totalStep");
                int current = (int) bundle.get("currentStep");
                mCurrentStep = current;
                Log.i("JUNE", "total=" + totalStep);
                Log.i("JUNE", "curr=" + current);
                Log.i("JUNE", "des=" + stepDes);
                switch (current) {
                    // Steps 4, 9 and 10 are the boundaries between rows. At each one the animator
                    // is ended, which jumps it to its final value, the finished row is set to
                    // DONE, and the next row starts with a new duration (10 s, 20 s, then 60 s).
                    // Other step numbers only update mCurrentStep.
                    case 4:
                        mAnimator.end();
                        mAddDeviceStepsList.get(0).setDeviceAddState(DONE);
                        mAdapter.notifyDataSetChanged();
                        mAddDeviceStepsList.get(1).setDeviceAddState(CONNECTING);
                        mAnimator.setDuration(10000);
                        mAnimator.start();
                        break;
                    case 9:
                        mAnimator.end();
                        mAddDeviceStepsList.get(1).setDeviceAddState(DONE);
                        mAdapter.notifyDataSetChanged();
                        mAddDeviceStepsList.get(2).setDeviceAddState(CONNECTING);
                        mAnimator.setDuration(20000);
                        mAnimator.start();
                        break;
                    case 10:
                        mAnimator.end();
                        mAddDeviceStepsList.get(2).setDeviceAddState(DONE);
                        mAdapter.notifyDataSetChanged();
                        mAddDeviceStepsList.get(3).setDeviceAddState(CONNECTING);
                        mAnimator.setDuration(60000);
                        mAnimator.start();
                        break;
                    default:
                        break;
                }
            }
        };
        ((MSmartUserDeviceManager) MSmartSDK.getInstance().getSDKManager("deviceManager")).startConfigureDevice(
                routerSSID, PSD, routerEncryption, readTimeOut, deviceSSID, resultListener);
    }


    /**
     * Shows the SDK message, opens ConfigNet3_2 through navigate, and closes this screen.
     */
    private void showErrorJumpToManual(String msg) {
        showToast(msg);
        navigate(ConfigNet3_2.class);
        finish();
    }


    private void showCheckDeviceStatusDlg(String msg) {
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
        finish();
    }

    private void showConfirmRouterPswDlg(String msg) {
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
        finish();
    }


    /**
     * Stops the progress animation and stores the failure title, message and code, with mResult
     * set to WAITING.
     */
    private void setResultMsg(String title, String msg, int errorCode) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mTitle = title;
        mMsg = msg;
        mResult = WAITING;
        mErrorCode = errorCode;
    }

    public DeviceConfigBean getBean() {
        return mBean;
    }

    public void setBean(DeviceConfigBean bean) {
        this.mBean = bean;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_SEARCH_DEVICE) {
            if (resultCode == 2) {
                finish();
            } else if (resultCode == RESULT_CANCELED) {
                setResult(RESULT_OK);
                finish();
            } else {
                setResult(4);
                finish();
            }
        } else if (requestCode == REQUEST_CODE_EDIT_DEVICE) {
            setResult(RESULT_OK);
            finish();
        }
    }

    boolean isDevScaned = false;
    private Runnable runnable;

    /**
     * Starts the wave animation, then the scan-and-configure flow. Both are undone by
     * stopConfigure.
     */
    private void preConnect() {
        mCircleWaveView.startAnimatorSet();
        startAPConnect();
    }

    /**
     * Cancels the progress animator if init created it, stops the wave, and asks the device
     * manager to stop configuring. If the bean was null, init returned before creating the
     * animator, which is why the null check is there.
     */
    private void stopConfigure() {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mCircleWaveView.stopAnimatorSet();
        stopAPConnect();
    }

    @Override
    protected void onDestroy() {
        // Stopping here keeps the SDK from carrying on with configuration after the screen has
        // gone.
        super.onDestroy();
        stopConfigure();
    }

    @Override
    public void onError(MSmartErrorMessage error) {

    }


    @Override
    public void onComplete(Object data) {

    }


}
