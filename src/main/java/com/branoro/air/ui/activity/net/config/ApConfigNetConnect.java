/*
 * Provisions an appliance onto the home router over its soft AP and shows the progress as three
 * step rows with a percentage. loadData reads the device type and the stored DeviceConfigBean;
 * initView builds the rows and the progress animator, then calls resetConnect, which starts
 * connect. connect fills a DeviceApConfigParams and passes it either to MSDeviceConfigManager or
 * to MSmartUserDeviceManager, depending on MSInterfaceHelper.enableFunc(). SDK callbacks lead into
 * onStepChangedAction, onErrorAction and onCompleteAction, which move to the UI thread and share
 * mCurrentStep, the row list and the animator. A failure opens ApConfigNetFail, success opens the
 * naming page or HomeActivity, and onDestroy stops the run and the timer.
 */
package com.branoro.air.ui.activity.net.config;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.resource.gif.GifOptions;
import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.App;
import com.branoro.air.ui.activity.HomeActivity;
import com.branoro.air.ui.activity.net.MSInterfaceHelper;
import com.branoro.air.ui.activity.net.ble.ConfigManger;
import com.branoro.air.ui.activity.net.config.adapter.AddDeviceStepAdapter;
import com.branoro.air.ui.config.AddDeviceBean;
import com.branoro.air.ui.config.fragment.DataBase;
import com.branoro.air.ui.config.fragment.DeviceConfigBean;
import com.branoro.air.ui.oemserver.OemServerApiHelper;
import com.branoro.air.ui.oemserver.deviceconfig.DeviceConfigHelper;
import com.branoro.air.ui.tools.CustomDialog;
import com.branoro.air.ui.tools.JumpUtils;
import com.branoro.air.ui.tools.PermissionUtils;
import com.branoro.basic.utils.RxSchedulerHelper;
import com.branoro.air.ui.tools.SharedPreferencesTool;
import com.branoro.air.ui.tools.StringUtils;
import com.branoro.air.ui.tools.UnitHelper;
import com.branoro.air.ui.tools.Utils;
import com.branoro.air.ui.version4.activity.JBaseActivity;
import com.branoro.air.ui.version4.view.utils.BitmapUtils;
import com.branoro.air.ui.version4.view.utils.ResourseUtils;
import com.branoro.air.ui.view.CircleWaveView;
import com.branoro.api.model.ApplianceInfo;
import com.branoro.basic.utils.StatusBarHelper;
import com.branoro.cons.Content;
import com.branoro.cons.MSmartSDKHelper;
import com.branoro.event.ReportEvent;
import com.branoro.iot.msmart.config.MSDeviceConfigManager;
import com.branoro.iot.msmart.config.MSDeviceConfigStep;
import com.branoro.iot.msmart.config.MSDeviceConfigType;
import com.branoro.iot.msmart.config.MSFunctionType;
import com.branoro.iot.msmart.config.MSProgressCallback;
import com.branoro.iot.msmart.config.MSTimeZone;
import com.branoro.iot.msmart.config.ap.MSDeviceApConfigParams;
import com.branoro.iot.msmart.entity.MSDevice;
import com.branoro.iot.msmart.entity.MSErrorMessage;
import com.branoro.iot.sdk.business.internal.config.DeviceApConfigParams;
import com.branoro.iot.sdk.openapi.FunctionConstant;
import com.branoro.iot.sdk.openapi.MSmartSDK;
import com.branoro.iot.sdk.openapi.MSmartUserDeviceManager;
import com.branoro.iot.sdk.openapi.common.MSmartCountryChannel;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.iot.sdk.openapi.common.MSmartStepDataCallback;
import com.branoro.util.ContextUtil;
import com.branoro.util.L;
import com.selmevan.animateplayer.AnimateManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * initView reads mType, mSubType and mDeviceConfigBean, which loadData fills, so it relies on
 * loadData having run first.
 */
public class ApConfigNetConnect extends JBaseActivity {
    private static final String TAG = ApConfigNetConnect.class.getSimpleName();
    private ImageView mDeviceImage;

    private CircleWaveView mCircleWaveView;

    private CustomDialog mDialogRouter;

    private ListView mListView;

    // the adapter for list
    private AddDeviceStepAdapter mAdapter;

    private ValueAnimator mAnimator;

    private ImageView mFirstStepIv;

    private ImageView mSecondStepIv;

    private AnimateManager mFirstStepAnimateManager;

    private AnimateManager mSecondStepAnimateManager;

    // string to the language
    private int[] dataAP = {R.string.ap_config_connecting_step_1, R.string.ap_config_connecting_step_2,
            R.string.ap_config_connecting_step_3};

    /**
     * Holds one row per dataAP entry, built in initView; onErrorAction and onStepChangedAction
     * address rows by index 0 to 2.
     */
    private List<AddDeviceBean> mAddDeviceStepsList = new ArrayList<>();
    /**
     * Holds one retry handler per row, matched by index in initView. Each of them restarts the
     * whole run through resetConnect, whichever row failed.
     */
    private List<View.OnClickListener> mTryAgainListeners = new ArrayList<>();

    // 设备类型
    String mType;

    // 设备子型号
    int mSubType;

    // mode info
    private DeviceConfigBean mDeviceConfigBean;
    // 当前进行的配网步骤
    public static final int WAITING = 0;
    public static final int CONNECTING = 1;
    public static final int FAILURE = 2;
    public static final int DONE = 3;
    /**
     * Holds the highest SDK step reported in the current run. startAPConnect resets it to 0.
     * Reports at or below it are dropped, and its ranges 0–3, 4–8 and 9 or more decide which row a
     * failure marks.
     */
    private int mCurrentStep = 0;

    // 配网过程中智能网关设备需要手动切换网络操作
    private boolean mNeedUserOperation = false;

    @Override
    public int setLayout() {
        return R.layout.activity_config_layout_202304_4_connect;
    }

    @Override
    public void loadData() {
        // Content.mNetBean must be non-null here; the type string and subtype only choose the
        // picture and wave color in initView.
        mType = Content.mNetBean.getDeviceType();
        mSubType = Content.mNetBean.getDeviceSubType();
        // May be null at this point, but startAPConnect, the error texts and the dialog all
        // dereference it, so it must be set by the time initView calls resetConnect.
        mDeviceConfigBean = DataBase.getInstance().getDeviceConfigBean();
        L.d(TAG, "mType: " + mType);
        L.d(TAG, "mSubType: " + mSubType);
        if (mDeviceConfigBean != null) {
            L.d(TAG, "mDeviceConfigBean: " + mDeviceConfigBean.toString());
        }
        if(MSInterfaceHelper.enableFunc()){
            // 调用配网接口之前需要设置 accessToken
            MSInterfaceHelper.setAccessToken();
        }
    }

    @Override
    public void initBar() {
        // Sets a light status bar on white to match the white action bar set below.
        StatusBarHelper.setStatusColor(ApConfigNetConnect.this, false, true, ResourseUtils.getColor(ApConfigNetConnect.this, R.color.white));
        initBarHeight(0);
        RelativeLayout actionBar = (RelativeLayout)findViewById(R.id.action_bar);
        actionBar.setBackgroundColor(ResourseUtils.getColor(this, R.color.white));
        TextView title = (TextView) findViewById(R.id.layout_top_right_text);
        title.setTextColor(ResourseUtils.getColor(this, R.color.black));
        initTopLeft(true, R.drawable.icon_back_);
    }

    @Override
    public void initView() {
        // The run below starts in this same call, right after these requests are issued.
        PermissionUtils.requestNetWorkPermission(this);
        PermissionUtils.requestLocationPermission(this);
        // Must run before the row loop below, which attaches mTryAgainListeners by index; with an
        // empty list the rows would get no retry handler.
        initListeners();
        mDeviceImage = (ImageView) findViewById(R.id.deviceIcon);
        mCircleWaveView = (CircleWaveView) findViewById(R.id.deviceWave);
        mListView = (ListView) findViewById(R.id.StepList);
        mFirstStepIv = findViewById(R.id.firstStepIV);
        mSecondStepIv = findViewById(R.id.secondStepIV);
        Button button = findViewById(R.id.button);
        // Only closes the screen; onDestroy then cancels the timer and stops the SDK run.
        button.setOnClickListener(view -> {
            finish();
        });

        TextView tips = findViewById(R.id.remind);
        // The span covers the first occurrence of the inserted phrase. For example, a 14-character
        // phrase found at index 20 is colored black from 20 up to 34.
        String source = String.format(getString(R.string.ap_config_4_tips), getString(R.string.ap_config_4_tips_do_not_leave));
        int begin = getString(R.string.ap_config_4_tips_do_not_leave).length();
        int beginIndex = source.indexOf(getString(R.string.ap_config_4_tips_do_not_leave));
        int endIndex = beginIndex + begin;
        SpannableString spannableTips = new SpannableString(source);
        spannableTips.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.black)),beginIndex,endIndex,Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tips.setText(spannableTips);


        // The type string and subtype choose the picture and wave color. An unlisted 0xAC subtype
        // falls back to the plain AC image, and an unlisted type leaves both untouched.
        String type = mType;
        int subtype = mSubType;
        if("0xAC".equals(type)){
            if (subtype == 0x01) {
                Glide.with(getBaseContext()).load(R.drawable.air_add_device_ac).into(mDeviceImage);
            } else if (subtype == 0x02) {
                Glide.with(getBaseContext()).load(R.drawable.air_add_device_portable_ac).into(mDeviceImage);
            } else if (subtype == 0x03) {
                Glide.with(getBaseContext()).load(R.drawable.air_add_device_window_ac).into(mDeviceImage);
            } else if (subtype == 0x06) {
                Glide.with(getBaseContext()).load(R.drawable.air_add_device_cabinet_ac).into(mDeviceImage);
            } else if (subtype == 0x07) {
                Glide.with(getBaseContext()).load(R.drawable.air_add_device_central_system_ac).into(mDeviceImage);
            } else if (subtype == 0x08) {
                Glide.with(getBaseContext()).load(R.drawable.air_add_device_wired_controller).into(mDeviceImage);
            } else {
                Glide.with(getBaseContext()).load(R.drawable.air_add_device_ac).into(mDeviceImage);
            }
            mCircleWaveView.setWaveColor(getResources().getColor(R.color.air_device_ac));
        }else if("0xFD".equals(type)){
            Glide.with(getBaseContext()).load(R.drawable.air_add_device_hum).into(mDeviceImage);
            mCircleWaveView.setWaveColor(getResources().getColor(R.color.air_device_ac));
        }else if("0xA1".equals(type)){
            if(subtype == 0x01){
                Glide.with(getBaseContext()).load(R.drawable.air_add_device_dm1).into(mDeviceImage);
            }else{
                Glide.with(getBaseContext()).load(R.drawable.air_add_device_dehum1).into(mDeviceImage);
            }
            mCircleWaveView.setWaveColor(getResources().getColor(R.color.air_device_ac));
        }else if("0xC3".equals(type)) {
            Glide.with(getBaseContext()).load(R.drawable.air_add_device_air2water_connect).into(mDeviceImage);
            mCircleWaveView.setWaveColor(getResources().getColor(R.color.air_device_ac));
        }else if("0xCD".equals(type)){
            if (mSubType == 1) {
                Glide.with(getBaseContext()).load(R.drawable.air_add_device_waterheater_connect).into(mDeviceImage);
                mCircleWaveView.setWaveColor(getResources().getColor(R.color.device_water_heater));
            } else {
                Glide.with(getBaseContext()).load(R.drawable.air_add_device_waterheater_connect_subtype_02).into(mDeviceImage);
                mCircleWaveView.setWaveColor(getResources().getColor(R.color.device_water_heater));
            }
        }else if("0x4F".equals(type)){
            Glide.with(getBaseContext()).load(R.drawable.air_add_device_freshair_connect).into(mDeviceImage);
            mCircleWaveView.setWaveColor(getResources().getColor(R.color.device_fresh_air));
        }

        // Cleared so that running initView again does not append a second set of three rows.
        mAddDeviceStepsList.clear();
        for (int i = 0; i < dataAP.length; i++) {
            // init data set
            AddDeviceBean addDeviceBean = new AddDeviceBean();
            addDeviceBean.setDeviceAddStep(getResources().getString(dataAP[i]));
            addDeviceBean.setDeviceAddState(WAITING);
            addDeviceBean.setDeviceAddRetry(getString(R.string.net_config_retry));
            // Rows beyond the listener count get no retry handler; initListeners makes exactly
            // three, one per dataAP entry.
            if(i < mTryAgainListeners.size()){
                addDeviceBean.setRetryListener(mTryAgainListeners.get(i));
            }
            mAddDeviceStepsList.add(addDeviceBean);
        }

        // set adapter
        mAdapter = new AddDeviceStepAdapter(this, 0, mAddDeviceStepsList);
        mListView.setAdapter(mAdapter);

        // progress
        mAnimator = ValueAnimator.ofInt(0, 100);
        // set interpolator
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addUpdateListener(animation -> {
            // change the data of adapter
            mAdapter.setProgress(animation.getAnimatedValue() + "%");
            mAdapter.notifyDataSetChanged();
        });

        // Starts the first run; the two GIFs are started after it and play independently of the
        // run's progress.
        resetConnect();

        playFirstStepAnim();
        playSecondStepAnim();
    }

    /**
     * Builds three identical handlers, one for each row; each handler resets every row and starts
     * a new run.
     */
    private void initListeners() {
        mTryAgainListeners.clear();

        mTryAgainListeners.add(view -> {
            // restart wifi and try network config
            resetConnect();
        });
        mTryAgainListeners.add(view -> {
            // restart wifi and try network config
            resetConnect();
        });
        mTryAgainListeners.add(view -> {
            // restart wifi and try network config
            resetConnect();
        });
    }

    /**
     * Used for the first run and for every retry: all rows go back to WAITING, then a new connect
     * attempt starts.
     */
    private void resetConnect() {
        // reset adapter data to connecting
        tryAgain(0);
        // start wifi network config
        startAPConnect();
    }

    /**
     * Marks the rows from step to the end as WAITING. The only caller passes 0, so every row is
     * reset.
     */
    private void tryAgain(int step) {
        for (int i = step; i < mAddDeviceStepsList.size(); i++) {
            mAddDeviceStepsList.get(i).setDeviceAddState(WAITING);
        }
        mAdapter.notifyDataSetChanged();
    }


    /**
     * Starts one attempt: turns Wi-Fi on if it is off, starts the wave, marks row 0 CONNECTING,
     * restarts the progress phase, and calls connect with the stored bean's router and device
     * data.
     */
    private void startAPConnect() {
        try {
            WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(
                    Context.WIFI_SERVICE);
            // The platform may refuse setWifiEnabled; any exception is caught so that the attempt
            // still starts.
            if (wifiManager != null && !wifiManager.isWifiEnabled()) {
                postShowToast(R.string.please_open_your_wlan);
                wifiManager.setWifiEnabled(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mCircleWaveView.startAnimatorSet();
        mAddDeviceStepsList.get(0).setDeviceAddState(CONNECTING);
        mAddDeviceStepsList.get(1).setDeviceAddState(WAITING);
        // Reset so onStepChangedAction accepts steps from the new run. Without it, after a run
        // that reached 9, the new run's step 4 would be dropped.
        mCurrentStep = 0;

        //update progress
        mAnimator.setIntValues(0, 99);
        // Each phase runs from 0 to 99: 20 s here, 30 s after step 4, 20 s after step 9 and 60 s
        // after step 10.
        mAnimator.setDuration(20000);
        mAnimator.start();

        // Requires a non-null mDeviceConfigBean; its router SSID, password, capabilities and
        // device SSID are the inputs to connect.
        L.i(TAG, "config info = " + mDeviceConfigBean.toString());
        connect(mDeviceConfigBean.getRouterSSID(), mDeviceConfigBean.getWifiPd(),
                mDeviceConfigBean.getCapabilities(), 6116, mDeviceConfigBean.getDeviceSSID());
    }

    /**
     * 尝试配网
     *
     * @param rSSID 路由SSID
     * @param pwd 路由密码
     * @param securityParams 路由安全类型                         capabilities
     * @param serverPort 配网服务器端口 这里固定为6116
     * @param deviceSSID 设备SSID
     */
    private void connect(final String rSSID, final String pwd,
                         final String securityParams, int serverPort,
                         final String deviceSSID) {
        try {
            // deviceName is sent in the params, passed to the server bind call, and put in the
            // result bundle.
            final String deviceName = Utils.obtainDeviceName(this, deviceSSID);
            // build config params
            DeviceApConfigParams apConfigParams = new DeviceApConfigParams();
            apConfigParams.setDeviceName(deviceName);
            apConfigParams.setDeviceSSID(deviceSSID);
            apConfigParams.setRouterSSID(rSSID);
            apConfigParams.setRouterSecurityParams(securityParams);
            apConfigParams.setRouterPassword(pwd);

            // When the current zone id is Asia/Shanghai, fixed values are used for the country,
            // time zone, channel table, module server and ids; otherwise each value comes from
            // DeviceConfigHelper.
            if(DeviceConfigHelper.getCurrentZone() != null &&
                    "Asia/Shanghai".equals(DeviceConfigHelper.getCurrentZone().getId())){
                apConfigParams.setCountryCode("US");
                apConfigParams.setTimeZone(MSTimeZone.WEST_5.value);
                MSmartCountryChannel[] country = new MSmartCountryChannel[5];
                country[0] = new MSmartCountryChannel((byte)1, (byte)11, (byte)36, false);
                country[1] = new MSmartCountryChannel((byte)36, (byte)4, (byte)36, false);
                country[2] = new MSmartCountryChannel((byte)52, (byte)4, (byte)24, true);
                country[3] = new MSmartCountryChannel((byte)100, (byte)11, (byte)24, true);
                country[4] = new MSmartCountryChannel((byte)149, (byte)5, (byte)36, false);
                apConfigParams.setCountryChannelList(country);
                apConfigParams.setFunctionType(MSFunctionType.OVERSEAS.value);
                apConfigParams.setModuleServerDomain("module.appsmb.com");
                apConfigParams.setModuleServerPort(443);
                apConfigParams.setAdsId(132353);
                apConfigParams.setRegionId(12871);
            }else{
                // 配置物联网信息
                if(DeviceConfigHelper.getCurrentZone() != null && DeviceConfigHelper.getCurrentZone().getLocation() != null){
                    // 设置国家码
                    apConfigParams.setCountryCode(DeviceConfigHelper.getCurrentZone().getLocation().getCountryCode());
                }
                // 设置支持的国家和信道
                apConfigParams.setCountryChannelList(DeviceConfigHelper.getChannelList().toArray(new MSmartCountryChannel[DeviceConfigHelper.getChannelList().size()]));
                // 设置时区码（除设备SDK配网需要）
                if(DeviceConfigHelper.getCurrentZone() != null) {
                    // Narrowed to byte to fit the params field.
                    apConfigParams.setTimeZone((byte) DeviceConfigHelper.getCurrentZone().getMSmartTimeZone());
                }
                // 配置Ads域名和端口
                if(DeviceConfigHelper.getAds() != null) {
                    apConfigParams.setModuleServerDomain(DeviceConfigHelper.getAds().getAdsDomain());
                    apConfigParams.setModuleServerPort(DeviceConfigHelper.getAds().getAdsPort());
                }

                if(DeviceConfigHelper.getRegion() != null) {
                    // 配置物联网地区信息
                    apConfigParams.setRegionId(DeviceConfigHelper.getRegion().getCityId());
                }

                apConfigParams.setFunctionType(FunctionConstant.MSmartFunctionType.OVERSEAS.value);
                // Kept in its own try: a null ads entry or a non-numeric id is logged and adsId
                // stays unset, while the rest of the params still go out.
                try {
                    apConfigParams.setAdsId(Integer.parseInt(DeviceConfigHelper.getAds().getAdsId()));
                }catch (Exception e){
                    L.e(TAG, e.getMessage());
                }
            }

            L.d(TAG, apConfigParams.toString());
            // Chooses the SDK. The MSDeviceConfigManager branch copies the filled params; the
            // MSmartUserDeviceManager branch in the else part is the only one that uses
            // serverPort.
            if(MSInterfaceHelper.enableFunc()){
                MSDeviceApConfigParams deviceConfigParams = new MSDeviceApConfigParams(
                        getApplicationContext(),
                        apConfigParams.getDeviceSSID(),
                        apConfigParams.getRouterSSID(),
                        apConfigParams.getRouterSecurityParams(),
                        apConfigParams.getRouterPassword()
                );
                // 配置新物联网接口参数
                deviceConfigParams.setCountryCode(apConfigParams.getCountryCode());
                // MSInterfaceHelper converts the channel list and the time zone into the
                // MSDeviceConfigManager types.
                deviceConfigParams.setCountryChannelList(MSInterfaceHelper.convertToMSTimeZone(apConfigParams.getCountryChannelList()));
                deviceConfigParams.setTimeZone(MSInterfaceHelper.convertToMSTimeZone(apConfigParams.getmTimeZone()));
                deviceConfigParams.setModuleServerDomain(apConfigParams.getModuleServerDomain());
                deviceConfigParams.setModuleServerPort(apConfigParams.getModuleServerPort());
                deviceConfigParams.setRegionId(apConfigParams.getRegionId());
                deviceConfigParams.setFunctionType(MSFunctionType.OVERSEAS);
                deviceConfigParams.setAdsId(apConfigParams.getAdsId());
                MSDeviceConfigType deviceConfigType = MSDeviceConfigType.MSDeviceConfigAP;
                // Stops any earlier MSDeviceConfigManager run before the input check and the new
                // start.
                MSDeviceConfigManager.getInstance().stopConfigureDevice();
                // An empty device or router SSID goes straight to the fail page, and the SDK is
                // not started.
                if(TextUtils.isEmpty(apConfigParams.getDeviceSSID()) || TextUtils.isEmpty(apConfigParams.getRouterSSID())){
                    gotoFailPage("Connect device failed, please try again");
                    return;
                }
                // These callbacks may arrive off the UI thread; the handlers they call post their
                // work through RxSchedulerHelper.runOnUIThread.
                MSDeviceConfigManager.getInstance().startConfigureDevice(deviceConfigParams, deviceConfigType, new MSProgressCallback<MSDevice, MSDeviceConfigStep>() {
                    @Override
                    public void onError(MSErrorMessage msErrorMessage) {
                        stopConfigure();
                        // Worked example: 1234567 % 100000 gives 34567. A negative code keeps its
                        // sign under Java's remainder, so -1234567 gives -34567.
                        MSmartErrorMessage msmartErrorMessage = new MSmartErrorMessage();
                        msmartErrorMessage.setErrorCode(msErrorMessage.getErrorCode() % 100000); // the set-up code, without the msmart layer's business and source
                        msmartErrorMessage.setErrorMessage(msErrorMessage.getErrorMessage());
                        onErrorAction(msmartErrorMessage);
                    }

                    @Override
                    public void onComplete(MSDevice msDevice) {
                        // Stops only the SDK run and the timer here; the animator and the wave
                        // keep running while the device is bound on the server.
                        stopAPConnect();
                        printLog(msDevice.toString());

                        // Uses the same keys that onCompleteAction reads; on the
                        // MSmartUserDeviceManager path, onCompleteAction reads these keys from the
                        // SDK's own bundle.
                        Bundle oldBundle = new Bundle();
                        oldBundle.putString("deviceID", msDevice.getDeviceID());
                        oldBundle.putString("deviceSN", msDevice.getDeviceSN());
                        oldBundle.putString("deviceName", deviceName);
                        oldBundle.putBoolean("isOnline", msDevice.isLanOnline());
                        oldBundle.putString("deviceType", msDevice.getDeviceType());

                        // sdk配网完毕之后，再调用一次配网接口通知ADS绑定设备
                        OemServerApiHelper.doConfigureDeviceBindBusiness(msDevice.getDeviceID(), msDevice.getVerificationCode(), deviceName, msDevice.getDeviceType(), new OemServerApiHelper.ServerResponseListener() {
                            @Override
                            public void onSuccess(String rawResponse) {
                                // 配网成功之后，主动触发设备列表更新
                                App.getInstance().updateSDKDeviceList(new MSmartDataCallback<List<Bundle>>() {
                                    @Override
                                    public void onComplete(List<Bundle> data) {
                                        // The refresh result is ignored. Both outcomes finish the
                                        // flow and store the password under the router SSID in
                                        // SharedPreferences.
                                        onCompleteAction(oldBundle);
                                        SharedPreferencesTool.put(ContextUtil.getApplicationContext(), rSSID, pwd);
                                    }

                                    @Override
                                    public void onError(MSmartErrorMessage msmartErrorMessage) {
                                        onCompleteAction(oldBundle);
                                        SharedPreferencesTool.put(ContextUtil.getApplicationContext(), rSSID, pwd);
                                    }
                                });
                            }

                            @Override
                            public void onError(String rawMessage) {
                                // A failed server bind is reported with code -1. That code matches
                                // none of the listed codes in onErrorAction, so it falls to the
                                // step-based or errorCodeToString message.
                                stopConfigure();
                                MSmartErrorMessage msmartErrorMessage = new MSmartErrorMessage();
                                msmartErrorMessage.setErrorCode(-1);
                                msmartErrorMessage.setErrorMessage(rawMessage);
                                onErrorAction(msmartErrorMessage);
                            }
                        });
                    }

                    @Override
                    public void onProgressUpdate(MSDeviceConfigStep msDeviceConfigStep) {
                        // Repacks the step into the totalStep and currentStep keys that
                        // onStepChangedAction reads.
                        Bundle bundle = new Bundle();
                        bundle.putInt("totalStep", msDeviceConfigStep.getTotal());
                        bundle.putInt("currentStep", msDeviceConfigStep.getStep());
                        onStepChangedAction(bundle);
                    }
                });
            }else{
                ((MSmartUserDeviceManager) MSmartSDK.getInstance()
                        .getSDKManager("deviceManager"))
                        .startConfigureDevice(rSSID, pwd, securityParams, serverPort, deviceSSID, apConfigParams, new MSmartStepDataCallback<Bundle>() {
                            @Override
                            public void onError(MSmartErrorMessage errorMessage) {
                                // On this path onComplete also calls stopConfigure, so the
                                // animator and wave stop before the result is handled.
                                stopConfigure();
                                onErrorAction(errorMessage);
                            }

                            @Override
                            public void onComplete(Bundle data) {
                                stopConfigure();
                                onCompleteAction(data);
                                SharedPreferencesTool.put(ContextUtil.getApplicationContext(), rSSID, pwd);
                            }

                            @Override
                            public void onStepChanged(int totalStep, int currentStep, Bundle data) {
                                // The bundle must carry totalStep and currentStep; the separate
                                // int arguments are not read.
                                onStepChangedAction(data);
                            }
                        }, new HashMap<String, String>() {
                            {
                                put("deviceName", deviceName);
                            }
                        });
            }
        } catch (Exception e) {
            // Builds the report text from the exception plus its first stack frame; the frame is
            // added only when there are at least two frames.
            StackTraceElement[] elements = e.getStackTrace();
            String errorMsg = e.toString();
            if (elements != null && elements.length > 1) {
                String lastElementsString = elements[0].toString();
                errorMsg = errorMsg + " " + lastElementsString;
            }
            EventBus.getDefault().post(new ReportEvent("startConfigureDevice", errorMsg));
            e.printStackTrace();
            L.e(TAG, errorMsg);
            L.e(TAG, e.getMessage());
            postShowToast(e.getMessage());
            // DeviceConfigHelper.check() runs after any exception while building or starting the
            // run.
            DeviceConfigHelper.check();
        }
    }

    /**
     * 配网失败后调用方法
     *
     * @param errorMessage 返回的错误提示
     */
    private void onErrorAction(final MSmartErrorMessage errorMessage) {
        // All work runs on the UI thread, because SDK and server errors arrive through callbacks.
        RxSchedulerHelper.runOnUIThread(() ->{
            EventBus.getDefault().post(new ReportEvent("startConfigureDevice", errorMessage.toString()));

            String errMsg = errorMessage.getErrorMessage();
            int errCode = errorMessage.getErrorCode();

            printLog("errCode: " + errCode + " Msg: " + errMsg);
            try {
                // A missing extras bundle throws here and the exception is caught, so
                // mNeedUserOperation keeps the value from an earlier error in this activity.
                mNeedUserOperation = errorMessage.getExtras().getBoolean("manualOperation");
            } catch (Exception e) {
                e.printStackTrace();
                L.i(TAG, "Exception mNeedUserOperation: " + e.getMessage());
            }
            L.i(TAG, "mNeedUserOperation: " + mNeedUserOperation);
            L.i(TAG, "errCode: " + errCode + " Msg: " + errMsg);
            // 检测到需要APP手动操作，需要用户手动切换网络，以便配网能成功
            if (mNeedUserOperation) {
                // When a manual switch is needed, the listed codes choose the home-router or
                // device-AP reminder directly. Other codes depend on the step: 0–3 asks to rejoin
                // the device AP, above 8 asks for home Wi-Fi, and 4–8 shows errorCodeToString
                // text; for example, an unlisted code at step 6 gets that text.
                if(errCode == 0x3200 || errCode == 0x3204 || errCode == 0x3a00 || errCode == 0x3a04){
                    gotoFailPage(String.format("%s : %s", errCode, getString(R.string.config_reminder_switch_to_home_wifi, mDeviceConfigBean.getRouterSSID())));
                }else if(errCode == 0x3300 || errCode == 0x3302){
                    // 配网失败，需要引导用户切换回AP网络，重试配网
                    gotoFailPage(String.format("%s : %s", errCode, getString(R.string.config_reminder_switch_to_ap, mDeviceConfigBean.getDeviceSSID())));
                }else if(mCurrentStep >= 0 && mCurrentStep < 4){
                    // 配网失败，需要引导用户切换回AP网络，重试配网
                    gotoFailPage(String.format("%s : %s", errCode, getString(R.string.config_reminder_switch_to_ap, mDeviceConfigBean.getDeviceSSID())));
                }else if(mCurrentStep > 8){
                    gotoFailPage(String.format("%s : %s", errCode, getString(R.string.config_reminder_switch_to_home_wifi, mDeviceConfigBean.getRouterSSID())));
                }else{
                    gotoFailPage(String.format("%s : %s", errCode, StringUtils.errorCodeToString(errCode)));
                }
                // Returns before the row update below, so in the manual case no row is marked
                // FAILURE.
                return;
            } else {
                // Only these two codes show the SDK's own message; every other code is mapped
                // through StringUtils.errorCodeToString.
                if(errCode == 0x3b00){
                    gotoFailPage(String.format("%s : %s", errCode, errMsg));
                }else if(errCode == 0x3400){
                    gotoFailPage(String.format("%s : %s", errCode, errMsg));
                }else {
                    gotoFailPage(String.format("%s : %s", errCode, StringUtils.errorCodeToString(errCode)));
                }
                // The failed row follows mCurrentStep: 0–3 marks row 0, 4–8 marks row 1, and 9 or
                // more marks row 2. For example, an error after step 9 marks the third row.
                if(mCurrentStep >= 0 && mCurrentStep < 4){
                    mAddDeviceStepsList.get(0).setDeviceAddState(FAILURE);
                    mAdapter.notifyDataSetChanged();
                }else if(mCurrentStep >= 4 && mCurrentStep < 9){
                    mAddDeviceStepsList.get(1).setDeviceAddState(FAILURE);
                    mAdapter.notifyDataSetChanged();
                }else{
                    mAddDeviceStepsList.get(2).setDeviceAddState(FAILURE);
                    mAdapter.notifyDataSetChanged();
                }
                return;
            }
        });
    }

    /**
     * 配网成功回调
     *
     * @param data 回调返回的参数包
     */
    private void onCompleteAction(final Bundle data) {
        // Clears the stored config bean in ConfigManger and DataBase, so neither still holds this
        // run's settings afterwards.
        RxSchedulerHelper.runOnUIThread(() ->{
            printLog("onComplete");
            ConfigManger.getInstance().setConfigBean(null);
            DataBase.getInstance().setDeviceConfigBean(null);
            printLog(data.toString());
            dismissLoadDialog();

            String deviceID = data.getString("deviceID");
            String deviceSN = data.getString("deviceSN");
            String deviceName = data.getString("deviceName");

            ApplianceInfo applianceInfo = new ApplianceInfo();
            applianceInfo.setApplianceId(deviceID);
            applianceInfo.setName(deviceName);
            applianceInfo.setOnlineStatus(data.getBoolean("isOnline"));
            applianceInfo.setApplianceType(data.getString("deviceType"));
            applianceInfo.setApplianceSN(deviceSN);

            // 这些设备类型配网成功后进入修改名字页面
            if(applianceInfo.getApplianceType() != null && ("0xC3".toUpperCase().equals(applianceInfo.getApplianceType().toUpperCase()) || "0xAC".toUpperCase().equals(applianceInfo.getApplianceType().toUpperCase()) ||
                    "0xA1".toUpperCase().equals(applianceInfo.getApplianceType().toUpperCase()) || "0xCD".toUpperCase().equals(applianceInfo.getApplianceType().toUpperCase()) ||
                    "0x4F".toUpperCase().equals(applianceInfo.getApplianceType().toUpperCase()))){
                // The comparison is case-insensitive, so "0xac" also matches. These five types go
                // to the naming page; any other type, or a null type, goes to HomeActivity.
                JumpUtils.goToDeviceNamePage(this, applianceInfo);
                finish();
            }else{
                Intent intent = new Intent(this, HomeActivity.class);
                // CLEAR_TOP brings an existing HomeActivity to the top and drops the screens above
                // it; index_page "0" is passed as an extra.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("index_page", "0");
                startActivity(intent);
                finish();
            }
        });
    }

    private void onStepChangedAction(final Bundle data) {
        RxSchedulerHelper.runOnUIThread(() -> {
            // Both keys must be present, because casting a missing (null) value to int throws.
            int total = (int) data.get("totalStep");
            int curr = (int) data.get("currentStep");
            L.i(TAG, "total=" + total);
            L.i(TAG, "curr=" + curr);
            L.i(TAG, "mCurrentStep=" + mCurrentStep);
            // Drops repeated and older steps, such as a second report of 4 after 4, and any report
            // of 0 right after a restart.
            if (curr <= mCurrentStep) {
                return;
            }
            mCurrentStep = curr;
            switch (curr) {
                // Step 4 finishes row 0, starts row 1 with a 30 s bar, and arms the 35 s restart
                // timer.
                case 4:
                    mAnimator.end();
                    mAddDeviceStepsList.get(0).setDeviceAddState(DONE);
                    mAddDeviceStepsList.get(1).setDeviceAddState(CONNECTING);
                    mAdapter.notifyDataSetChanged();
                    mAnimator.setDuration(30000);
                    mAnimator.start();
                    startTimer();
                    return;
                // Step 9 finishes row 1, starts row 2 for 20 s, swaps the first step icon for a 20
                // dp check mark, and cancels the restart timer. A jump from 3 straight to 9 skips
                // case 4, so row 1 becomes DONE without having been CONNECTING.
                case 9:
                    mAnimator.end();
                    mAddDeviceStepsList.get(1).setDeviceAddState(DONE);
                    mAdapter.notifyDataSetChanged();
                    mAddDeviceStepsList.get(2).setDeviceAddState(CONNECTING);
                    mAnimator.setDuration(20000);
                    mAnimator.start();
                    stopFirstStepAnim();
                    if (mFirstStepIv != null) {
                        mFirstStepIv.setImageBitmap(BitmapUtils.getBitmap(ApConfigNetConnect.this, R.drawable.icon_ap_config_checked));
                        ViewGroup.LayoutParams params = mFirstStepIv.getLayoutParams();
                        params.width = (int) UnitHelper.dp2px(ApConfigNetConnect.this, 20);
                        params.height = (int) UnitHelper.dp2px(ApConfigNetConnect.this, 20);
                        mFirstStepIv.setLayoutParams(params);
                    }
                    cancelTimer();
                    return;
                // Step 10 restarts row 2's bar for 60 s and asks the user to return to the home
                // router; any other step only updates mCurrentStep.
                case 10:
                    mAnimator.end();
                    mAddDeviceStepsList.get(2).setDeviceAddState(CONNECTING);
                    mAdapter.notifyDataSetChanged();
                    mAnimator.setDuration(60000);
                    mAnimator.start();
                    cancelTimer();
                    showDialogToSwitchHomeWifi();
                    return;
                default:
                    return;
            }
        });
    }

    /**
     * Opens ApConfigNetFail with the text under MSG_KEY; this screen is not finished here.
     */
    private void gotoFailPage(String msg) {
        Intent intent = new Intent(this, ApConfigNetFail.class);
        intent.putExtra("MSG_KEY", msg);
        navigate(intent);
    }

    /**
     * Built once and then reused, so its message keeps the router SSID from the first call. It is
     * shown only when it is not already visible and the activity is not finishing.
     */
    public void showDialogToSwitchHomeWifi(){
        if (mDialogRouter == null) {
            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            builder.setMessage(getString(R.string.config_reminder_switch_to_home_wifi, mDeviceConfigBean.getRouterSSID()));
            builder.setPositiveButton(R.string.go_to_wifi_settings, (dialog, which) -> {
                Intent wifiSettingIntent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
                navigate(wifiSettingIntent);
                dialog.dismiss();
            });
            mDialogRouter = builder.create();
            mDialogRouter.setCancelable(true);
        }
        if (!mDialogRouter.isShowing() && !isFinishing()) {
            mDialogRouter.show();
        }
    }

    /**
     * Acts as a restart timer set at step 4: if step 9 or 10 does not cancel it within 35 s, the
     * run is stopped and started again. Each call first clears any earlier timer.
     */
    private void startTimer(){
        cancelTimer();
        UIHandler.postDelayed(()->{
            stopConfigure();
            startAPConnect();
        }, 35000);
    }

    /**
     * Removes every pending callback and message on UIHandler, not only the restart timer.
     */
    private void cancelTimer(){
        UIHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Stops the animator and wave, then the SDK run. Posting to the UI thread lets SDK callbacks
     * call it from any thread.
     */
    private void stopConfigure() {
        RxSchedulerHelper.runOnUIThread(()->{
            if(mAnimator != null) {
                mAnimator.cancel();
            }
            mCircleWaveView.stopAnimatorSet();
            stopAPConnect();
        });
    }

    /**
     * The MSmartUserDeviceManager stop always runs; the MSDeviceConfigManager run is stopped as
     * well when it is enabled.
     */
    private void stopAPConnect(){
        RxSchedulerHelper.runOnUIThread(()->{
            cancelTimer();
            MSmartSDKHelper.getUserDeviceManager().stopConfigureDevice();
            if(MSInterfaceHelper.enableFunc()){
                MSDeviceConfigManager.getInstance().stopConfigureDevice();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer is cancelled here, so no restart posts a new run on a destroyed screen.
        cancelTimer();
        stopConfigure();
        stopFirstStepAnim();
        stopSecondStepAnim();
    }

    /**
     * Loads the looping GIF into the first step icon, decoded as ARGB_8888; does nothing when the
     * view is missing.
     */
    private void playFirstStepAnim() {
        if (mFirstStepIv == null) {
            return;
        }
        Glide.with(this)
                .asGif()
                .load(R.drawable.icon_ap_config_loading)
                .set(GifOptions.DECODE_FORMAT, DecodeFormat.PREFER_ARGB_8888)
                .into(mFirstStepIv);
    }

    /**
     * Acts only when a manager is set: pauses and terminates it, detaches it from its view, and
     * drops the reference.
     */
    private void stopFirstStepAnim() {
        if (mFirstStepAnimateManager != null) {
            mFirstStepAnimateManager.setPaused(true);
            mFirstStepAnimateManager.setTerminated();
            mFirstStepAnimateManager.setView(null);
            mFirstStepAnimateManager = null;
        }
    }

    /**
     * Loads the same GIF into the second step icon; nothing in this class replaces it later.
     */
    private void playSecondStepAnim() {
        if (mSecondStepIv == null) {
            return;
        }
        Glide.with(this)
                .asGif()
                .load(R.drawable.icon_ap_config_loading)
                .set(GifOptions.DECODE_FORMAT, DecodeFormat.PREFER_ARGB_8888)
                .into(mSecondStepIv);
    }

    private void stopSecondStepAnim() {
        if (mSecondStepAnimateManager != null) {
            mSecondStepAnimateManager.setPaused(true);
            mSecondStepAnimateManager.setTerminated();
            mSecondStepAnimateManager.setView(null);
            mSecondStepAnimateManager = null;
        }
    }
}
