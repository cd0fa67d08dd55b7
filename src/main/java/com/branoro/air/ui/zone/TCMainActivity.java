/*
 * Drives the main screen of a zone thermostat: it reads a Device and its ZoneControllerModel
 * status, shows the set temperature on a ring dial, the indoor temperature and humidity, mode, fan
 * speed, power, warnings and a schedule tip, and turns taps and drags into control calls on the
 * model. Every user change follows one path: mutate the model, call syncData (which stores the
 * model on the Device and redraws through refresh), then send a control request whose failure only
 * shows a toast. Device status pushes arrive through onStatusChange and EventBus subscribers and
 * replace or flag the shared mZoneModel. Half-degree steps are enabled only when the unit is
 * Celsius and the B5 model reports support, which changes how dial positions map to temperatures.
 */
package com.branoro.air.ui.zone;

import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.App;
import com.branoro.air.ui.component.statusView.StatusView;
import com.branoro.air.ui.event.DeviceOfflineEvent;
import com.branoro.air.ui.event.UpdateDeviceNameEvent;
import com.branoro.air.ui.lua.zone.ZoneLuaParseHelper;
import com.branoro.air.ui.tools.AlertCenterDialog;
import com.branoro.air.ui.tools.CustomDialog;
import com.branoro.basic.utils.RxSchedulerHelper;
import com.branoro.air.ui.tools.ToastUtil;
import com.branoro.air.ui.tools.UnitHelper;
import com.branoro.air.ui.tools.ViewShapeUtil;
import com.branoro.air.ui.version4.activity.JBaseActivity;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.air.ui.version4.beans.OnStatusChangeListener;
import com.branoro.air.ui.version4.view.utils.ResourseUtils;
import com.branoro.air.ui.zone.adapter.TCZoneAdapter;
import com.branoro.air.ui.zone.bean.TCFunctionBean;
import com.branoro.air.ui.zone.bean.TCSceneBean;
import com.branoro.air.ui.zone.bean.TCScheduleBean;
import com.branoro.air.ui.zone.bean.ZoneB5Model;
import com.branoro.air.ui.zone.bean.ZoneBean;
import com.branoro.air.ui.zone.bean.ZoneControllerModel;
import com.branoro.air.ui.zone.component.TCFanBottomDialog;
import com.branoro.air.ui.zone.component.TCModeBottomDialog;
import com.branoro.air.ui.zone.component.TCZoneControllerBottomDialog;
import com.branoro.air.ui.zone.event.ExecuteInSelfCleanEvent;
import com.branoro.air.ui.zone.event.ExecuteSceneEvent;
import com.branoro.air.ui.zone.menu.TCMenuActivity;
import com.branoro.air.ui.zone.scenes.TCScenesListActivity;
import com.branoro.air.ui.zone.schedule.TCScheduleListActivity;
import com.branoro.air.ui.zone.util.ConstantConvertUtil;
import com.branoro.air.ui.zone.util.ZoneTemperatureUtil;
import com.branoro.air.ui.zone.view.CirqueProgressView;
import com.branoro.basic.uikit.MaskFrameLayout;
import com.branoro.basic.utils.ActivityStackHelper;
import com.branoro.basic.utils.NumberFormatUtil;
import com.branoro.basic.utils.StatusBarHelper;
import com.branoro.bean.base.DeviceBean;
import com.branoro.util.L;
import com.branoro.util.NetUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 分区恒温器主页面,支持多分区,半温
 */
public class TCMainActivity extends JBaseActivity implements OnStatusChangeListener {
    private static final String TAG = TCMainActivity.class.getSimpleName();

    /**
     * Resolved in loadData from the DEVICE_INDEX_KEY extra; also the source of status pushes via
     * addStatusChangeListener in initView.
     */
    private Device mDevice;
    /**
     * Shared model that every handler reads and mutates; onStatusChange replaces this reference
     * with each new status object.
     */
    private ZoneControllerModel mZoneModel;
    /**
     * Captured once in loadData and not refreshed by onStatusChange, so after a status push it can
     * be a different object from mZoneModel.getTCFunctionBean().
     */
    private TCFunctionBean tcFunctionBean;
    /**
     * Capability model read from Device.getB5(); only its half-point support flag is used here.
     */
    private ZoneB5Model zoneB5Model;

    private MaskFrameLayout mZoneMask, mModeMask, mFanMask;
    private View mScheduleTipLayout, mScheduleTipCloseBtn, mWarningLayout, mTopTempAndHumidityInfoView;
    private TextView mModeTV, mFanTV, mWarningTV, mIndoorTempTV, mIndoorTempUnitTV, mHumidityTV;
    private TextView mSelfCleanIndoorTempTV, mSelfCleanIndoorTempUnitTV, mSelfCleanHumidityTV;
    private ImageView mModeIV, mFanIV, mPowerBtn, mIncreaseBtn, mDecreaseBtn;
    private StatusView mStatusView;
    private View mContainer;
    private TCZoneControllerBottomDialog mTCZoneDialog;
    private TCModeBottomDialog mTCModeBottomDialog;
    private TCFanBottomDialog mTCFanBottomDialog;
    private AlertCenterDialog mSelfCleanTipDialog;
    private ImageView modeBg;
    private TextView mCurrentTempTV, mCurrentTempUnitTV;
    /**
     * Id of the schedule shown in the tip bar, kept so the tip's close button can turn that
     * schedule off for today.
     */
    private String mCurrentTipScheduleId;
    private CirqueProgressView mCirqueProgressView;
    private String CELSIUS_LABEL, FAHRENHEIT_LABEL;
    /**
     * True only when the unit is Celsius and the device supports half points (set in
     * initTempHalfPoint); it doubles the dial's step count so each step is 0.5 degree.
     */
    private boolean IS_HAVE_HALF_POINT;
    /**
     * Raw capability flag regardless of unit; passed to the Fahrenheit adjustment check and to the
     * zone dialog.
     */
    private boolean mIsSupportHalfPoint;// 是否支持半温

    /**
     * Last temperature committed by a dial drag, starting at 0; comparing a new value with it
     * gives the drag direction for the extra one-degree Fahrenheit correction.
     */
    private float mLastDisplayTempFCache;

    /**
     * Debounce message id: addTemp and reduceTemp reschedule it, and handleMsg turns it into one
     * controlTempSet call.
     */
    private final int MSG_TEMPERATURE_CHANGE = 0;

    /**
     * Cached from the model in initTempHalfPoint; only used for the Fahrenheit adjustment check,
     * while display code asks mZoneModel directly.
     */
    private boolean mIsCelsiusUnit = true;// 是否为摄氏度


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener was added in initView; removing it keeps a destroyed activity from
        // receiving status pushes.
        if (mDevice != null)
            mDevice.removeStatusChangeListener(this);
        // Clears the global current device that loadData set for this screen.
        App.getInstance().setCurrentDevice(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws on every resume so changes made on other screens (function, schedule, scene)
        // show without waiting for a status push.
        refresh();
    }

    @Override
    public int setLayout() {
        return R.layout.activity_tc_main_layout;
    }

    @Override
    public void loadData() {
        CELSIUS_LABEL = getString(R.string.celsius_label);
        FAHRENHEIT_LABEL = getString(R.string.fahrenheit_label);
        // All setup hangs on the DEVICE_INDEX_KEY extra; without it mDevice stays null and the
        // screen closes below.
        if (getIntent() != null && getIntent().getExtras() != null) { // 设备初始化
            if (getIntent().getExtras().containsKey("DEVICE_INDEX_KEY")) {// 查询设备
                String index = getIntent().getStringExtra("DEVICE_INDEX_KEY");
                printLog("index=" + index);
                try {
                    // A lookup failure is logged and leaves mDevice null, which the final check
                    // turns into finish().
                    mDevice = App.getInstance().getDeviceById(index);
                    App.getInstance().setCurrentDevice(mDevice);
                } catch (Exception e) {
                    e.printStackTrace();
                    L.e(TAG, e.getMessage());
                }
                // Both status and B5 are checked with instanceof, so a device whose status is
                // another DeviceBean type leaves mZoneModel null.
                if (mDevice != null) {// 初始化数据
                    if (mDevice.getStatus() != null && mDevice.getStatus() instanceof ZoneControllerModel) {
                        mZoneModel = (ZoneControllerModel) mDevice.getStatus();
                        tcFunctionBean = mZoneModel.getTCFunctionBean();
                        // Provisional value; initTempHalfPoint recomputes it when a B5 model is
                        // present.
                        IS_HAVE_HALF_POINT = mZoneModel.isHaveHalfPoint();
                        // Asks the model to refresh app info in the background; the result is
                        // expected to come back as a status change.
                        mZoneModel.queryAppInfo();// 查询最新app信息
                    }
                    if (mDevice.getB5() != null && mDevice.getB5() instanceof ZoneB5Model) {
                        zoneB5Model = (ZoneB5Model) mDevice.getB5();
                        initTempHalfPoint();
                    }
                    printLog(mDevice.toString());
                }
            }
        }
        // finish() does not stop initView and onResume from running afterwards, which is why
        // initView and refresh both return early on a null mZoneModel.
        if ((mDevice == null || mZoneModel == null)) {
            finish();
        }
    }

    /**
     * Re-run on every status push so a unit change between Celsius and Fahrenheit toggles
     * half-point mode without reopening the screen.
     */
    private void initTempHalfPoint() {
        if (mZoneModel != null && zoneB5Model != null) {
            mZoneModel.setSupportHalfPoint(zoneB5Model.isSupportHalfPoint());
            mIsCelsiusUnit = mZoneModel.isCelsiusUnit();
            mIsSupportHalfPoint = zoneB5Model.isSupportHalfPoint();
            // Half points are used only in Celsius: for example a device that supports them but
            // shows Fahrenheit gets haveHalfPoint false and whole-degree steps.
            boolean haveHalfPoint = mZoneModel.isCelsiusUnit() && zoneB5Model.isSupportHalfPoint();
            mZoneModel.setHaveHalfPoint(haveHalfPoint);
            IS_HAVE_HALF_POINT = mZoneModel.isHaveHalfPoint();
        }
    }

    @Override
    public void initBar() {
        // Black status and action bars to match the screen's dark layout.
        StatusBarHelper.setStatusColor(this, false, false, ResourseUtils.getColor(this, R.color.black));
        initBarHeight(0);
        RelativeLayout mRelativeLayout = findViewById(R.id.action_bar);
        mRelativeLayout.setBackgroundColor(ResourseUtils.getColor(this, R.color.black));
        initTopLeft(true, R.drawable.icon_back);
        initTopRight(true, 0, R.drawable.icon_more);
        // Title is the device name here; UpdateDeviceNameEvent can replace it later.
        if (mDevice != null) initTitle(mDevice.getName());

    }


    @Override
    public void initView() {
        // Nothing to bind when loadData found no zone model; the activity is already finishing.
        if (mZoneModel == null) return;
        mStatusView = new StatusView(this);
        mContainer = findViewById(R.id.centerContentLayout);
        // 设置自定义布局
        mStatusView.setCustomView(R.layout.widget_zone_home_center_layout);
        // 设置空数据布局
        mStatusView.setEmptyView(R.layout.widget_zone_home_center_fan_mode_layout);
        // 设置加载布局
        mStatusView.setLoadingView(R.layout.widget_zone_home_center_off_layout);
        // 设置错误布局
        mStatusView.setErrorView(R.layout.widget_zone_home_center_selfclean_layout);

        // 全局添加
        mStatusView.showAt(mContainer);
        // Mode background, set temperature, dial and +/- buttons live inside the StatusView's
        // custom layout, so they are looked up there and not on the activity.
        modeBg = mStatusView.getCustomeView().findViewById(R.id.modeBg);
        updateModeBg(mZoneModel.getMode());

        mCurrentTempTV = mStatusView.getCustomeView().findViewById(R.id.currentTemp);
        mCurrentTempUnitTV = mStatusView.getCustomeView().findViewById(R.id.currentTempUnit);
        mCirqueProgressView = mStatusView.getCustomeView().findViewById(R.id.circularView);
        mIncreaseBtn = mStatusView.getCustomeView().findViewById(R.id.increaseBtn);
        mDecreaseBtn = mStatusView.getCustomeView().findViewById(R.id.decreaseBtn);

        mZoneMask = findViewById(R.id.zoneMaskFrameLayout);
        mModeMask = findViewById(R.id.modeMaskFrameLayout);
        mFanMask = findViewById(R.id.fanMaskFrameLayout);
        mPowerBtn = (ImageView) findViewById(R.id.powerBtn);
        mWarningLayout = findViewById(R.id.warningLayout);
        mWarningTV = (TextView) findViewById(R.id.warningText);
        mScheduleTipLayout = findViewById(R.id.scheduleTipLayout);
        mScheduleTipCloseBtn = findViewById(R.id.scheduleTipCloseBtn);
        mModeTV = (TextView) findViewById(R.id.mode);
        mModeIV = (ImageView) findViewById(R.id.modeIcon);
        mFanTV = (TextView) findViewById(R.id.fan);
        mFanIV = (ImageView) findViewById(R.id.fanIcon);

        mTopTempAndHumidityInfoView = findViewById(R.id.topInfo);
        mIndoorTempTV = findViewById(R.id.temp);
        mIndoorTempUnitTV = findViewById(R.id.tempUnitLabel);
        mHumidityTV = findViewById(R.id.humidity);

        // The self-clean layout has its own temperature and humidity views; refresh writes the
        // same values into both sets so either layout is current.
        mSelfCleanIndoorTempTV = mStatusView.getErrorView().findViewById(R.id.currentTemp);
        mSelfCleanIndoorTempUnitTV = mStatusView.getErrorView().findViewById(R.id.currentTempUnit);
        mSelfCleanHumidityTV = mStatusView.getErrorView().findViewById(R.id.humidity);


        // 圆角背景
        new ViewShapeUtil.Builder(this)
                .setRadius(999)
                .setStrokeColor(getResources().getColor(R.color.tc_normal_button_color), 1)
                .show(mScheduleTipCloseBtn);
        // Turns off only the schedule stored in mCurrentTipScheduleId by the last
        // checkScheduleTipStatus call.
        mScheduleTipCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                turnOffTodaySchedule(mCurrentTipScheduleId);
            }
        });

        mZoneMask.setMaskColorRes(R.color.transparent_color_80000000);
        mModeMask.setMaskColorRes(R.color.transparent_color_80000000);
        mFanMask.setMaskColorRes(R.color.transparent_color_80000000);

        // 12 dp converted to pixels so the mask corner radius matches across screen densities.
        int radius = (int) UnitHelper.dp2px(this, 12);
        mZoneMask.setSemiTransparentViewRadius(radius);
        mModeMask.setSemiTransparentViewRadius(radius);
        mFanMask.setSemiTransparentViewRadius(radius);

        findViewById(R.id.functionLayout).setOnClickListener(this);
        findViewById(R.id.scheduleLayout).setOnClickListener(this);
        findViewById(R.id.sceneLayout).setOnClickListener(this);
        findViewById(R.id.powerBtn).setOnClickListener(this);
        mIncreaseBtn.setOnClickListener(this);
        mDecreaseBtn.setOnClickListener(this);
        mZoneMask.setOnClickListener(this);
        mModeMask.setOnClickListener(this);
        mFanMask.setOnClickListener(this);
        mWarningLayout.setOnClickListener(this);

        // 设置可调节温度范围
        mCirqueProgressView.setProgressRange(mZoneModel.getMinTemp(), mZoneModel.getMinTemp() + (mZoneModel.getMaxTemp() - mZoneModel.getMinTemp()) * (IS_HAVE_HALF_POINT ? 2 : 1));
        // 拖动环形进度控件
        mCirqueProgressView.setOnCirqueProgressChangeListener(new CirqueProgressView.OnCirqueProgressChangeListener() {
            @Override
            public void onChange(int oldValueP, int oldValueN, int newValue) {
                // Turns a dial position back into a temperature: with half points on, each step is
                // half a degree, so oldValueP 16 and newValue 21 give 16 + 5 / 2 = 18.5; without
                // half points the same input gives 21.
                float valueP = oldValueP + ((float) (newValue - oldValueP)) / (IS_HAVE_HALF_POINT ? 2 : 1);// 温度值
                // 部分华氏度需要额外加减一度
                if (ZoneTemperatureUtil.checkIfNeedPlusOrReduceOneFahrenheit(mIsSupportHalfPoint, mIsCelsiusUnit, valueP)) {
                    // When the check applies, the shown value is pushed one more degree in the
                    // drag direction; if valueP equals the cached last value, neither branch runs
                    // and the label stays as it was.
                    if (mLastDisplayTempFCache > valueP) {
                        updateTempSetValueOnly(valueP - 1);
                    } else if (mLastDisplayTempFCache < valueP) {
                        updateTempSetValueOnly(valueP + 1);
                    }
                } else {
                    // Normal case: text and ring both follow the drag; the branch above updates
                    // text only.
                    updateTempSetValue(valueP);
                }
            }

            @Override
            public void onChangeEnd(int oldValueP, int oldValueN, int newValue) {
                float valueP = oldValueP + ((float) (newValue - oldValueP)) / (IS_HAVE_HALF_POINT ? 2 : 1);// 温度值
                if (ZoneTemperatureUtil.checkIfNeedPlusOrReduceOneFahrenheit(mIsSupportHalfPoint, mIsCelsiusUnit, valueP)) {
                    // Same direction rule as onChange, but here the value is committed with
                    // setTemp and cached so the next drag compares against it.
                    if (mLastDisplayTempFCache > valueP) {
                        setTemp(valueP - 1);
                        mLastDisplayTempFCache = valueP - 1;
                    } else if (mLastDisplayTempFCache < valueP) {
                        setTemp(valueP + 1);
                        mLastDisplayTempFCache = valueP + 1;
                    }
                } else {
                    // Commits the released value; setTemp clamps it to the model's range before
                    // sending.
                    setTemp(valueP);
                    mLastDisplayTempFCache = valueP;
                }
            }

            @Override
            public boolean onChangeBefore() {
                // Returns true unconditionally before every drag.
                return true;
            }
        });

        // Starts with the main layout; the first refresh from onResume then picks the layout for
        // the real mode, power and self-clean state.
        setMainUI();// 打开页面默认为显示模式数据页面

        // Registered last, after every view refresh touches exists, so an early status push cannot
        // hit null views.
        if (mDevice != null) mDevice.addStatusChangeListener(this);
    }

    @Override
    public void handleMsg(Message msg) {
        super.handleMsg(msg);
        // Runs once after the 500 ms quiet period that addTemp and reduceTemp set up, so several
        // quick taps send a single set-temperature command.
        if (msg.what == MSG_TEMPERATURE_CHANGE) {
            mZoneModel.controlTempSet(mControlCallBackListener);
        }
    }

    @Override
    public void refresh() {
        // Also guards the first onResume when loadData found no model and initView returned early,
        // leaving the views unbound.
        if (mZoneModel == null) return;

        // All three unit labels follow the model's unit on every refresh.
        mCurrentTempUnitTV.setText(mZoneModel.isCelsiusUnit() ? CELSIUS_LABEL : FAHRENHEIT_LABEL);
        mIndoorTempUnitTV.setText(mZoneModel.isCelsiusUnit() ? CELSIUS_LABEL : FAHRENHEIT_LABEL);
        mSelfCleanIndoorTempUnitTV.setText(mZoneModel.isCelsiusUnit() ? CELSIUS_LABEL : FAHRENHEIT_LABEL);

        if (mZoneModel.isCelsiusUnit()) {
            mIndoorTempTV.setText(String.valueOf(ZoneTemperatureUtil.covertDisplayIndoorTemp(mZoneModel.getIndoorTemp(), mZoneModel.isCelsiusUnit())));
            mSelfCleanIndoorTempTV.setText(String.valueOf(ZoneTemperatureUtil.covertDisplayIndoorTemp(mZoneModel.getIndoorTemp(), mZoneModel.isCelsiusUnit())));
        } else {
            mIndoorTempTV.setText(NumberFormatUtil.stripTrailingZeros(String.valueOf(ZoneTemperatureUtil.covertDisplayIndoorTemp(mZoneModel.getIndoorTemp(), mZoneModel.isCelsiusUnit()))));
            mSelfCleanIndoorTempTV.setText(NumberFormatUtil.stripTrailingZeros(String.valueOf(ZoneTemperatureUtil.covertDisplayIndoorTemp(mZoneModel.getIndoorTemp(), mZoneModel.isCelsiusUnit()))));
        }
        // Checked after the formatted value is written, so -100 or an invalid flag overwrites it
        // with N/A in both layouts.
        if (mZoneModel.getIndoorTemp() == -100 || !mZoneModel.isIndoorTempValid()) {
            mIndoorTempTV.setText("N/A");
            mSelfCleanIndoorTempTV.setText("N/A");
        }
        // Humidity is shown as the model value followed by a percent sign, with no validity check.
        mHumidityTV.setText(String.valueOf(mZoneModel.getHumidity() + "%"));
        mSelfCleanHumidityTV.setText(String.valueOf(mZoneModel.getHumidity() + "%"));

        // Converts the stored set temperature to the display unit and redraws the text and ring.
        updateTempSetValue(ZoneTemperatureUtil.covertDisplayTemp(mZoneModel.getCurrentTempFloat(), mZoneModel.isCelsiusUnit()));// 更新温度
        // Must follow the value update so +/- enable states match the value just drawn.
        checkTempBtnStatus();// 检测是否超出温度范围

        // Chooses the layout, ring colour, mode label and icon; a value outside the listed cases
        // leaves all of them as they were.
        int mode = mZoneModel.getMode();
        // 模式：自动0x01，制冷0x02，制热0x04，送风0x05，干燥0x03。
        switch (mode) {
            case 0x01: // 自动模式
                setMainUI();
                mCirqueProgressView.setCirqueColor(0);
                mModeTV.setText(getString(R.string.auto_));
                mModeIV.setImageResource(R.drawable.zone_icon_mode_auto);

                // In auto mode the ring colour is first reset to 0, then this inner run mode can
                // override it; run modes outside 0x01 to 0x05 keep colour 0.
                int indoor_run_mode = mZoneModel.getIndoor_run_mode();
                switch (indoor_run_mode) {
                    case 0x01://制冷0x01
                        mCirqueProgressView.setCirqueColor(0);
                        break;
                    case 0x02:
                        mCirqueProgressView.setCirqueColor(0);
                        break;
                    case 0x03://制冷除湿0x03
                        mCirqueProgressView.setCirqueColor(4);
                        break;
                    case 0x04://制热除湿0x04
                        mCirqueProgressView.setCirqueColor(1);
                        break;
                    case 0x05://送风0x05
                        mCirqueProgressView.setCirqueColor(0);
                        break;
                }
                break;
            case 0x02: // 制冷模式
                setMainUI();
                mCirqueProgressView.setCirqueColor(0);
                mModeTV.setText(getString(R.string.cool_));
                mModeIV.setImageResource(R.drawable.zone_icon_mode_cool);
                break;
            case 0x04: // 制热模式
                setMainUI();
                mCirqueProgressView.setCirqueColor(1);
                mModeTV.setText(getString(R.string.heat_));
                mModeIV.setImageResource(R.drawable.zone_icon_mode_heat);
                break;
            case 0x05: // 送风模式
                setFanModeUI();
                mModeTV.setText(getString(R.string.fan_));
                mModeIV.setImageResource(R.drawable.zone_icon_mode_fan);
                break;
            case 0x03: // 除湿模式
                setMainUI();
                mCirqueProgressView.setCirqueColor(4);
                mModeTV.setText(getString(R.string.dry_));
                mModeIV.setImageResource(R.drawable.zone_icon_mode_dry);
                break;
        }

        // 更新模式背景
        updateModeBg(mZoneModel.getMode());

        // 自清洁中
        if (mZoneModel.isInSelfCleanProcessing()) {
            // Applied after the mode layout so the self-clean layout wins whenever self clean is
            // running, whatever the mode.
            setSelfCleanProcessingUI();
        }

        /*
         1：低风
         2：中风
         3：高风
         4：睡眠风
         5：强劲风
         */
        if (mZoneModel.getMode() == TCZoneConstant.MODE_DRY_INDEX || mZoneModel.getMode() == TCZoneConstant.MODE_AUTO_INDEX) {
            // Dry and auto report Auto fan with the medium icon regardless of getFanSpeed; the fan
            // mask below also blocks changes in these modes.
            mFanTV.setText(getString(R.string.Auto));
            mFanIV.setImageResource(R.drawable.zone_icon_fan_med);
        } else {
            // Fan codes outside 1 to 5 hit default and keep the previous label and icon.
            int fanSpeed = mZoneModel.getFanSpeed();
            switch (fanSpeed) {
                case 0x01://低风：0x01
                    mFanTV.setText(getString(R.string.Low));
                    mFanIV.setImageResource(R.drawable.zone_icon_fan_low);
                    break;
                case 0x02://中风：0x02
                    mFanTV.setText(getString(R.string.Med));
                    mFanIV.setImageResource(R.drawable.zone_icon_fan_med);
                    break;
                case 0x03://高风：0x03
                    mFanTV.setText(getString(R.string.High));
                    mFanIV.setImageResource(R.drawable.zone_icon_fan_high);
                    break;
                case 0x04://睡眠风：0x04
                    mFanTV.setText(getString(R.string.Quiet));
                    mFanIV.setImageResource(R.drawable.zone_icon_fan_quiet);
                    break;
                case 0x05://强劲风：0x05
                    mFanTV.setText(getString(R.string.Turbo));
                    mFanIV.setImageResource(R.drawable.zone_icon_fan_turbo);
                    break;
                default:
                    break;
            }
        }

        // 开关
        if (mZoneModel.getPower()) {
            // Power on unlocks zone and mode, while fan stays locked in dry and auto.
            mZoneMask.hideMask();
            mModeMask.hideMask();

            // 除湿或自动模式下 风力为自动 不可操作
            if (mZoneModel.getMode() == TCZoneConstant.MODE_DRY_INDEX || mZoneModel.getMode() == TCZoneConstant.MODE_AUTO_INDEX) {
                // Showing the mask in this branch marks fan speed as fixed in these modes.
                mFanMask.showMask();
            } else {
                mFanMask.hideMask();
            }

            // 开启强劲风
            if (mZoneModel.getBoostSwitch()) {
                // Boost is checked after the fan switch, so its Turbo label replaces whatever fan
                // speed was just drawn.
                mFanMask.showMask();// 开启强劲风 风力 不可操作 强制风力为强劲风
                mFanTV.setText(getString(R.string.Turbo));
                mFanIV.setImageResource(R.drawable.zone_icon_fan_turbo);
            }

            // Power icon reflects model state, which the power button flips before the command is
            // sent.
            mPowerBtn.setImageResource(R.drawable.zone_icon_power_on);

            // 错误信息
            if (!TextUtils.isEmpty(mZoneModel.getErrorMsg())) {
                // Warning bar is only shown while powered on; tapping it opens the contact dialog,
                // one of the taps allowed during self clean.
                mWarningLayout.setVisibility(View.VISIBLE);
                mWarningTV.setText(String.valueOf(mZoneModel.getErrorMsg()));
            } else {
                mWarningLayout.setVisibility(View.GONE);
            }

            // Schedule tips are only evaluated while on; the off branch hides the bar instead.
            checkScheduleTipStatus();// 检测Schedule Tip是否需要显示
        } else {
            // Powered off, all three masks are shown.
            mZoneMask.showMask();
            mModeMask.showMask();
            mFanMask.showMask();

            mPowerBtn.setImageResource(R.drawable.zone_icon_power_off);

            // 自清洁中
            if (mZoneModel.isInSelfCleanProcessing()) {
                // When off, self clean takes precedence over the power-off layout.
                setSelfCleanProcessingUI();
            } else {
                setPowerOffUI();
            }

            // 关机 隐藏不必要的
            mWarningLayout.setVisibility(View.GONE);
            // Hidden on power off so a stale tip from the on state does not linger.
            mScheduleTipLayout.setVisibility(View.GONE);

            // 例如点击分区下面对话框 关机等 分区等对话框需要隐藏
            if (mTCZoneDialog != null) mTCZoneDialog.hideDialog();
            // Open bottom dialogs are closed on power off so nothing stays open for a unit that
            // has just turned off.
            if (mTCModeBottomDialog != null) mTCModeBottomDialog.hideDialog();
            if (mTCFanBottomDialog != null) mTCFanBottomDialog.hideDialog();
        }
    }

    /**
     * Picks the background and tells the zone dialog whether it is in cool style; auto mode
     * refines both from the indoor run mode, and unknown modes fall back to the cool background.
     */
    private void updateModeBg(int mode) {
        if (mode == TCZoneConstant.MODE_HEAT_INDEX) {
            modeBg.setBackgroundResource(R.drawable.zone_home_mode_heat_bg); /*- 制热模式背景 -*/
            // 以下为 底部对话框UI辅助处理
            setZoneCoolMode(false);
        } else if (mode == TCZoneConstant.MODE_DRY_INDEX) {
            modeBg.setBackgroundResource(R.drawable.zone_home_mode_dry_bg); /*- 除湿模式背景 -*/
            // 以下为 底部对话框UI辅助处理
            setZoneCoolMode(false);
        } else if (mode == TCZoneConstant.MODE_FAN_INDEX) {
            modeBg.setBackgroundResource(R.drawable.zone_home_mode_fan_bg); /*- 送风模式背景 -*/
            // 以下为 底部对话框UI辅助处理
            setZoneCoolMode(true);
        } else if (mode == TCZoneConstant.MODE_AUTO_INDEX) {
            // Cool background is the auto default; the switch below replaces it for run modes 0x03
            // and 0x04.
            modeBg.setBackgroundResource(R.drawable.zone_home_mode_cool_bg); /*- 制冷模式背景 -*/
            // 以下为 底部对话框UI辅助处理
            setZoneCoolMode(true);
            // 自动模式时，需要根据自动模式的小模式进行判断
            int indoor_run_mode = mZoneModel.getIndoor_run_mode();
            // Run modes outside 0x01 to 0x05 keep the cool background and cool-style zone dialog
            // set just above.
            switch (indoor_run_mode) {
                case 0x01://制冷0x01
                    modeBg.setBackgroundResource(R.drawable.zone_home_mode_cool_bg);
                    setZoneCoolMode(true);
                    break;
                case 0x02:
                    modeBg.setBackgroundResource(R.drawable.zone_home_mode_cool_bg);
                    setZoneCoolMode(true);
                    break;
                case 0x03://制冷除湿0x03
                    modeBg.setBackgroundResource(R.drawable.zone_home_mode_dry_bg);
                    setZoneCoolMode(false);
                    break;
                case 0x04://制热除湿0x04
                    modeBg.setBackgroundResource(R.drawable.zone_home_mode_heat_bg);
                    setZoneCoolMode(false);
                    break;
                case 0x05://送风0x05
                    modeBg.setBackgroundResource(R.drawable.zone_home_mode_cool_bg);
                    setZoneCoolMode(true);
                    break;
            }
        } else {
            // Any mode not matched above, including cool, uses the cool background.
            modeBg.setBackgroundResource(R.drawable.zone_home_mode_cool_bg);/*- 默认为制冷模式背景 -*/
            // 以下为 底部对话框UI辅助处理
            setZoneCoolMode(true);
        }
    }

    @Override
    public void onClick(View v) {
        // Lets the base class handle shared clicks such as the top-left back button before this
        // screen's own routing.
        super.onClick(v);
        // A single handler serves the action bar, buttons and masks, so routing is by view id.
        int id = v.getId();
        // 跳转前校验
        if (id != R.id.warningLayout && id != R.id.layout_top_left && mZoneModel.isInSelfCleanProcessing()) {// 自清洁中
            // While self clean runs, every tap except the warning bar and the top-left button is
            // redirected to this event; the ExecuteInSelfCleanEvent subscriber in this class
            // checks the network and offers to stop self clean.
            EventBus.getDefault().post(new ExecuteInSelfCleanEvent());// 发布事件
            return;
        }

        if (id == R.id.layout_top_right_icon) {// 菜单
            navigate(TCMenuActivity.class);
        } else if (id == R.id.functionLayout) {// 功能
            navigate(TCFunctionActivity.class);
        } else if (id == R.id.scheduleLayout) {// 时程
            navigate(TCScheduleListActivity.class);
        } else if (id == R.id.sceneLayout) {// 情景
            navigate(TCScenesListActivity.class);
        } else if (id == R.id.powerBtn) {// 开关
            // Flip first and sync so the UI shows the new power state at once; the command goes
            // out after that.
            mZoneModel.setPower(!mZoneModel.getPower());
            syncData();
            // A failed request only shows a toast through mControlCallBackListener; the local
            // model keeps the flipped state until the next status push.
            mZoneModel.controlPower(mControlCallBackListener);
        } else if (id == R.id.increaseBtn) {// 加温
            addTemp();
        } else if (id == R.id.decreaseBtn) {// 减温
            reduceTemp();
        } else if (id == R.id.zoneMaskFrameLayout) {// 分区遮罩层
            showZoneDialog();
        } else if (id == R.id.modeMaskFrameLayout) {// 模式遮罩层
            showModeDialog();
        } else if (id == R.id.fanMaskFrameLayout) {// 风力遮罩层
            showFanDialog();
        } else if (id == R.id.warningLayout) {// 联系我们
            showContactUsDialog();
        }
    }

    /**
     * 检测Schedule Tip是否需要显示并显示
     */
    private void checkScheduleTipStatus() {
        // Tip data comes from the model; a null result hides the bar.
        if (mZoneModel == null) return;

        // Returns null when no tip should be shown, which hides the bar.
        TCScheduleBean scheduleTipBean = mZoneModel.generateScheduleTipData();
        if (scheduleTipBean == null) {
            mScheduleTipLayout.setVisibility(View.GONE);
        } else {
            /*
            Just start time display start time and not need close button
            and start and end time display time range and the close button is visible.
             */
            mScheduleTipLayout.setVisibility(View.VISIBLE);
            // Stored for the close button, which turns off this schedule for today.
            mCurrentTipScheduleId = scheduleTipBean.getId();
            ((TextView) findViewById(R.id.scheduleTipName)).setText(scheduleTipBean.getName());
            // A schedule with only a start time cannot be closed from the tip; one with a range
            // shows start - end and the close button.
            if (scheduleTipBean.isOnlyStartTime()) {
                ((TextView) findViewById(R.id.scheduleTipTime)).setText(scheduleTipBean.getStartTime());
                mScheduleTipCloseBtn.setVisibility(View.GONE);
            } else {
                ((TextView) findViewById(R.id.scheduleTipTime)).setText(scheduleTipBean.getStartTime() + " - " + scheduleTipBean.getEndTime());
                mScheduleTipCloseBtn.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 设置主要UI
     */
    private void setMainUI() {
        // react takes a different code in each of these four layout methods, and each also moves
        // the zone mask to fit that layout.
        mTopTempAndHumidityInfoView.setVisibility(View.VISIBLE);
        mStatusView.react(404);
        resetZoneMaskLayoutMarginTop(-180);
    }

    /**
     * 设置送风UI
     */
    private void setFanModeUI() {
        // Fan-only layout; the zone mask moves higher than in the main layout.
        mTopTempAndHumidityInfoView.setVisibility(View.VISIBLE);
        mStatusView.react(-1);
        resetZoneMaskLayoutMarginTop(-220);
    }

    /**
     * 设置关机UI
     */
    private void setPowerOffUI() {
        // Power-off layout pushes the zone mask down by 40 dp.
        mTopTempAndHumidityInfoView.setVisibility(View.VISIBLE);
        mStatusView.react(0);
        resetZoneMaskLayoutMarginTop(40);
    }

    /**
     * 设置自洁中UI
     */
    private void setSelfCleanProcessingUI() {
        // Only self clean hides the top temperature and humidity bar, because its own layout
        // carries those values.
        mTopTempAndHumidityInfoView.setVisibility(View.GONE);
        mStatusView.react(403);
        resetZoneMaskLayoutMarginTop(0);
    }

    /**
     * 检测是否超出温度范围
     */
    private void checkTempBtnStatus() {
        // Exact equality with the limits: at max the + button is disabled, at min the - button;
        // any other value enables both.
        if (ZoneTemperatureUtil.covertDisplayTemp(mZoneModel.getCurrentTempFloat(), mZoneModel.isCelsiusUnit()) == mZoneModel.getMaxTemp()) {
            mIncreaseBtn.setEnabled(false);
        } else {
            mIncreaseBtn.setEnabled(true);
        }
        if (ZoneTemperatureUtil.covertDisplayTemp(mZoneModel.getCurrentTempFloat(), mZoneModel.isCelsiusUnit()) == mZoneModel.getMinTemp()) {
            mDecreaseBtn.setEnabled(false);
        } else {
            mDecreaseBtn.setEnabled(true);
        }
    }

    /**
     * 增加温度
     */
    private synchronized void addTemp() {
        // Next value is the display temperature plus the model's step offset.
        float plusTempF = (ZoneTemperatureUtil.covertDisplayTemp(mZoneModel.getCurrentTempFloat(), mZoneModel.isCelsiusUnit()))
                + mZoneModel.getAddStepTempOffset();

        // 部分华氏度需要额外加一度
        if (ZoneTemperatureUtil.checkIfNeedPlusOrReduceOneFahrenheit(mIsSupportHalfPoint, mIsCelsiusUnit, plusTempF)) {
            // Same one-degree Fahrenheit correction as dial drags, always upward here.
            plusTempF = plusTempF + 1;
        }

        // Reaching or passing max stores max exactly, so checkTempBtnStatus can match it and
        // disable +.
        if (plusTempF >= mZoneModel.getMaxTemp()) {
            mZoneModel.updateTempData(mZoneModel.getMaxTemp());
        } else {
            mZoneModel.addStepTemp(plusTempF);
        }
        // Button state and UI update right away, before any command is sent.
        checkTempBtnStatus();
        syncData();

        // Clears the model's pending set-temperature state before the debounced send is
        // rescheduled.
        mZoneModel.emptyPreControlTempSet();
        // Removing the pending message restarts the 500 ms wait on each tap, so only the last
        // value of a burst is sent.
        getHandler().removeMessages(MSG_TEMPERATURE_CHANGE);
        getHandler().sendEmptyMessageDelayed(MSG_TEMPERATURE_CHANGE, 500);
    }

    /**
     * 减少温度
     */
    private synchronized void reduceTemp() {
        // Mirror of addTemp with the model's reduce offset.
        float minusTempF = (ZoneTemperatureUtil.covertDisplayTemp(mZoneModel.getCurrentTempFloat(), mZoneModel.isCelsiusUnit()))
                + mZoneModel.getReduceStepTempOffset();

        // 部分华氏度需要额外减一度
        if (ZoneTemperatureUtil.checkIfNeedPlusOrReduceOneFahrenheit(mIsSupportHalfPoint, mIsCelsiusUnit, minusTempF)) {
            // Correction goes downward here to keep the direction of the tap.
            minusTempF = minusTempF - 1;
        }

        // At or below min the value is pinned to min so - is disabled afterwards.
        if (minusTempF <= mZoneModel.getMinTemp()) {
            mZoneModel.updateTempData(mZoneModel.getMinTemp());
        } else {
            mZoneModel.reduceStepTemp(minusTempF);
        }
        checkTempBtnStatus();
        syncData();

        // Same debounce as addTemp: each tap resets the 500 ms wait.
        mZoneModel.emptyPreControlTempSet();
        getHandler().removeMessages(MSG_TEMPERATURE_CHANGE);
        getHandler().sendEmptyMessageDelayed(MSG_TEMPERATURE_CHANGE, 500);
    }

    /**
     * 设置温度
     *
     * @param setTempF
     */
    private synchronized void setTemp(float setTempF) {
        // Clamp to the model's limits: with a range of 16 to 30, 31 stores 30 and 15 stores 16.
        if (setTempF >= mZoneModel.getMaxTemp()) {
            mZoneModel.updateTempData(mZoneModel.getMaxTemp());
        } else if (setTempF <= mZoneModel.getMinTemp()) {
            mZoneModel.updateTempData(mZoneModel.getMinTemp());
        } else {
            mZoneModel.updateTempData(setTempF);
        }
        // UI is brought in line before the command goes out.
        checkTempBtnStatus();
        syncData();

        // Dial releases send straight away; only button taps are debounced.
        mZoneModel.controlTempSet(mControlCallBackListener);
    }

    /**
     * Text-only variant used during drags: the ring is already at the finger position, so only the
     * number changes.
     */
    private void updateTempSetValueOnly(float setTempF) {
        // Values outside the range are replaced by the minimum before formatting.
        setTempF = checkValidTempSet(setTempF);
        String intStr = String.valueOf(ZoneControllerModel.getSetTempInt(setTempF));
        String dotStr = String.valueOf(ZoneControllerModel.getSetTempDot(setTempF));

        // Checked after the values are computed; the label is missing only if initView did not
        // bind it.
        if (mCurrentTempTV == null) {
            return;
        }
        if (mZoneModel.isCelsiusUnit()) {
            mCurrentTempTV.setText(String.format("%s.%s", intStr, dotStr));
        } else {
            mCurrentTempTV.setText(String.format("%s", intStr));
        }
    }

    private void updateTempSetValue(float setTempF) {
        // Recomputed on every update because the half-point flag and limits can change with status
        // pushes; with a range of 16 to 30 and half points on, the dial spans 16 to 16 + 14 × 2 =
        // 44.
        mCirqueProgressView.setProgressRange(mZoneModel.getMinTemp(), mZoneModel.getMinTemp() + (mZoneModel.getMaxTemp() - mZoneModel.getMinTemp()) * (IS_HAVE_HALF_POINT ? 2 : 1));

        // An out-of-range set temperature is drawn at the minimum instead.
        setTempF = checkValidTempSet(setTempF);
        String intStr = String.valueOf(ZoneControllerModel.getSetTempInt(setTempF));
        String dotStr = String.valueOf(ZoneControllerModel.getSetTempDot(setTempF));

        // Label is bound only after initView; before that the method stops here without touching
        // the ring.
        if (mCurrentTempTV == null) {
            return;
        }
        // Celsius shows integer and decimal parts, for example 24.5; Fahrenheit shows the integer
        // part only.
        if (mZoneModel.isCelsiusUnit()) {
            mCurrentTempTV.setText(String.format("%s.%s", intStr, dotStr));
        } else {
            mCurrentTempTV.setText(String.format("%s", intStr));
        }

        // Inverse of the drag mapping: 18.5 with a minimum of 16 gives 16 + round(2.5 × 2) = 21,
        // the same step onChange reads back as 18.5.
        if (IS_HAVE_HALF_POINT) {
            mCirqueProgressView.setProgress(mZoneModel.getMinTemp() + Math.round((setTempF - mZoneModel.getMinTemp()) * 2), false);
        } else {
            // Whole-degree mode uses the integer part as the dial position directly, matching the
            // unscaled range.
            mCirqueProgressView.setProgress(Integer.parseInt(intStr), false);
        }
    }

    /**
     * 检测是否在温度范围变化
     */
    private float checkValidTempSet(float setTempF) {
        // Inclusive on both ends, so exactly min or max passes unchanged.
        if (setTempF >= mZoneModel.getMinTemp() && setTempF <= mZoneModel.getMaxTemp()) {
            return setTempF;
        } else {
            // Any value outside the range, above max as well as below min, maps to the minimum;
            // for a range of 16 to 30 both 10 and 35 become 16.
            return mZoneModel.getMinTemp();
        }
    }

    /**
     * 解析计算位置后 设置制冷模式
     *
     * @param isCoolMode true -- 制冷模式; false -- 非制冷模式
     */
    private void setZoneCoolMode(boolean isCoolMode) {
        // No-op until the zone dialog has been created; showZone applies the mode itself on first
        // creation.
        if (mTCZoneDialog == null) return;
        mTCZoneDialog.setCoolMode(isCoolMode);
    }

    /**
     * 获取分区数据后显示分区对话框
     */
    private void showZoneDialog() {
        // Loading stays up until the zone list request returns, and the dialog only opens on
        // success.
        showLoad();
        // Zone list is fetched fresh on each tap so the dialog shows current zone data.
        ZoneLuaParseHelper.fetchZoneListData(mDevice, new ZoneLuaParseHelper.RequestListener() {
            @Override
            public void onSuccess(long serverTime) {
                // Success opens the dialog with the list now held by the model.
                hideLoad();
                showZone();
            }

            @Override
            public void onError(String msg) {
                // On error the loading indicator is dismissed and no dialog or message is shown.
                hideLoad();
            }
        });
    }

    /**
     * 显示分区对话框
     * 初始化默认选中,数据展示,同步之前选中状态
     */
    private void showZone() {
        // Built once and reused; the listener and initial cool style are set only on first
        // creation.
        if (mTCZoneDialog == null) {
            mTCZoneDialog = new TCZoneControllerBottomDialog.Builder(this)
                    .create();

            // Support flag is set only at creation, so a later capability change does not reach an
            // existing dialog.
            mTCZoneDialog.setIsSupportHalfPoint(mIsSupportHalfPoint);
            // Zone edits in the dialog replace the model's zone list and redraw the main screen
            // through syncData.
            mTCZoneDialog.setDataChangedListener(new TCZoneAdapter.DataChangedListener() {
                @Override
                public void onChanged(List<ZoneBean> zoneList) {
                    // Replaces the whole list in the model before syncing.
                    mZoneModel.setZoneList(zoneList);
                    syncData();
                }
            });

            // 以下为 底部对话框UI辅助处理
            if (mZoneModel.getMode() == TCZoneConstant.MODE_HEAT_INDEX) {/*- 制热模式背景下 -*/
                // Here only heat counts as not cool; updateModeBg also treats dry and some auto
                // run modes as not cool on later refreshes.
                setZoneCoolMode(false);
            } else {/*- 非制热模式背景下 -*/
                setZoneCoolMode(true);
            }
        }
        // Shown before the data calls, so mode, unit and zones are applied on an already visible
        // dialog.
        mTCZoneDialog.show();

        // Boost overrides this just below, so the zone dialog then shows 0x01.
        mTCZoneDialog.setCurrentMainMode(mZoneModel.getMode());// 显示当前模式
        mTCZoneDialog.setIsCelsiusUnit(mZoneModel.isCelsiusUnit());// 摄氏度/华氏度
        // Boost overrides the displayed mode with 0x01, which the file's own mode list names auto.
        if (mZoneModel.getBoostSwitch()) {// 当前为 强劲风 辅助显示自动模式
            mTCZoneDialog.setCurrentMainMode(0x01);
        }
        // Hands over the model's current zone list so temperatures, names and fan speeds match the
        // main screen.
        mTCZoneDialog.submitData(mZoneModel.getZoneList());// 显示温度 名称 风速等
    }

    /**
     * 显示模式对话框
     * 初始化默认选中 数据同步之前选中状态
     */
    private void showModeDialog() {
        // Created once; the selection listener stays bound to the live mZoneModel field, so it
        // sees models swapped in by status pushes.
        if (mTCModeBottomDialog == null) {
            mTCModeBottomDialog = new TCModeBottomDialog.Builder(this).create();
            // Any exception while applying a mode is printed and logged, and the dialog stays
            // open.
            mTCModeBottomDialog.setOptionSelectedChangeListener(param -> {
                try {
                    // Picking the current mode only closes the dialog, so no command is sent.
                    if (mZoneModel.getMode() == param) {// 修改前后的模式一样的情况下
                        if (mTCModeBottomDialog != null) {
                            mTCModeBottomDialog.hideDialog();// 关闭Dialog
                        }
                        return;
                    }

                    // Mode is written first so the eco and boost changes below are made against
                    // the new mode.
                    mZoneModel.setMode(param);
                    // 制热模式关闭节能
                    if (param == 0x04) {
                        // Heat (0x04) also switches eco off in the function bean.
                        mZoneModel.getTCFunctionBean().setEcoSwitch(false);//关闭节能
                    }
                    // 不管什么模式，只要切换模式就自动关闭强劲风
                    mZoneModel.getTCFunctionBean().setBoostSwitch(false);
                    // Mode command is sent before the local redraw; its failure only shows a
                    // toast.
                    mZoneModel.controlMode(mControlCallBackListener);

                    // Background is set from the chosen mode right away, before syncData's full
                    // refresh.
                    updateModeBg(param);
                    syncData();

                    if (mTCModeBottomDialog != null) {
                        mTCModeBottomDialog.hideDialog();// 关闭Dialog
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    printLog(e.getMessage());
                }
            });
            // Creation-time default; replaced on every show by the value parsed from the mode
            // label below.
            mTCModeBottomDialog.setInitValue(mZoneModel.getMode());// 默认选中
        }

        // 根据当前显示的模式设置选中
        if (mModeTV != null) {
            // Selection follows the label on screen, which can differ from the model's mode, for
            // example while boost or a pending change is shown.
            mTCModeBottomDialog.setInitValue(ConstantConvertUtil.modeStringConvertToConstant(TCMainActivity.this, mModeTV.getText().toString()));
        }
        mTCModeBottomDialog.show();// 展示对话框
    }

    /**
     * 显示风力对话框
     * 初始化默认选中 数据同步之前选中状态
     */
    private void showFanDialog() {
        // Created once and reused; like the mode dialog, its listener reads the live mZoneModel
        // field.
        if (mTCFanBottomDialog == null) {
            mTCFanBottomDialog = new TCFanBottomDialog.Builder(this).create();
            mTCFanBottomDialog.setOptionSelectedChangeListener(param -> {
                // Same speed only closes the dialog, so no command is sent.
                if (mZoneModel.getFanSpeed() == param) {
                    // 修改前后的风速一样的情况下
                    if (mTCFanBottomDialog != null) {
                        mTCFanBottomDialog.hideDialog();// 关闭Dialog
                    }
                    return;
                }
                // Model updated and redrawn before the command, so the new speed shows at once.
                mZoneModel.setFanSpeed(param);// 风速发送数据改变
                syncData();
                // Failure only raises the generic network toast; the local speed is kept.
                mZoneModel.controlWindSpeed(mControlCallBackListener);// 风速改变

                // 关闭Dialog
                if (mTCFanBottomDialog != null) {
                    mTCFanBottomDialog.hideDialog();
                }
            });
            // Creation default; replaced below by the value parsed from the fan label.
            mTCFanBottomDialog.setInitValue(mZoneModel.getFanSpeed());
        }

        // 根据当前显示的风速设置选中
        if (mFanTV != null) {
            // Parses the fan label on screen, so Auto or Turbo text set by refresh decides the
            // preselected option.
            mTCFanBottomDialog.setInitValue(ConstantConvertUtil.fanStringConvertToConstant(TCMainActivity.this, mFanTV.getText().toString()));
        }
        mTCFanBottomDialog.show();// 展示对话框
    }

    /**
     * 重置分区遮罩层的顶部Margin值
     *
     * @param margin
     */
    private void resetZoneMaskLayoutMarginTop(int margin) {
        // Called from layout methods that can run before initView binds the mask; the null check
        // makes that a no-op.
        if (mZoneMask == null) return;
        // The cast requires the mask's parent to be a ConstraintLayout; any other parent would
        // throw ClassCastException here.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mZoneMask.getLayoutParams();
        // Margins are given in dp and converted, so -180 dp moves the mask up over the center area
        // in the main layout.
        layoutParams.topMargin = (int) UnitHelper.dp2px(this, margin);
        mZoneMask.setLayoutParams(layoutParams);
    }

    private void showContactUsDialog() {
        // Inflated without a parent because CustomDialog takes it as content.
        View view = LayoutInflater.from(this).inflate(R.layout.widget_zone_contact_us_layout, null);

        // Single confirm button that only dismisses; the dialog has no other action.
        CustomDialog dialog = new CustomDialog.Builder(this)
                .setTitle(R.string.get_help)
                .setContentView(view)
                .setNeutralButton(R.string.confirm, (dialogInterface, which) -> {
                    dialogInterface.dismiss();
                }).create();
        dialog.show();
    }


    @Override
    public void onStatusChange(DeviceBean status) {
        // Ignores null and non-zone statuses, so a stray status type leaves the current model
        // untouched.
        if (status != null) {
            if (status instanceof ZoneControllerModel) {
                // The new status object becomes the shared model; open dialogs and tcFunctionBean
                // still refer to their earlier objects until rebuilt.
                mZoneModel = (ZoneControllerModel) status;

                // Unit and half-point flags are recomputed for each push, since the unit may have
                // changed.
                initTempHalfPoint();

                // Cannot be null after the instanceof check above, so this always passes.
                if (mZoneModel == null) return;
                // The model decides whether this push warrants a redraw; when it says no, the
                // screen keeps its optimistic local values.
                if (mZoneModel.isNeedUpdateUI()) {
                    refresh();// 刷新界面
                }
            }
        }
    }

    /**
     * 同步数据
     */
    private void syncData() {
        // Both must be present; without a device or model this does nothing, even the redraw.
        if (mDevice != null && mZoneModel != null) {
            // The second argument to setStatus is true on every call in this file.
            mDevice.setStatus(mZoneModel, true);
            refresh();
            updateModeBg(mZoneModel.getMode());
        }
    }

    /**
     * 显示带取消按钮的提示窗
     */
    private void showSelfCleanTipDialog() {
        // Reused while open; both buttons null the field so the next request builds a fresh
        // dialog.
        if (mSelfCleanTipDialog == null) {
            // Built on the top activity, which may be another zone screen that posted
            // ExecuteInSelfCleanEvent.
            mSelfCleanTipDialog = new AlertCenterDialog(ActivityStackHelper.getTopActivity()).builder();
            mSelfCleanTipDialog.setCancelable(true).setMsg(getString(R.string.self_clean_processing_tip))
                    .setPositiveButton(getString(R.string.no), (View v) -> {
                        // Clearing the field lets the next tap build a new dialog instead of
                        // reusing a dismissed one.
                        mSelfCleanTipDialog = null;
                    }).setNegativeButton(getString(R.string.yes), (View v) -> {
                // The R.string.yes button leads to a second confirmation before self clean is
                // stopped.
                showStopSelfCleanDialog();
                mSelfCleanTipDialog = null;
            });
        }
        // 预防重复显示
        if (!mSelfCleanTipDialog.isShowing()) {
            // Guards against stacking dialogs when several blocked taps arrive in a row.
            mSelfCleanTipDialog.show();
        }
    }

    /**
     * 显示停止自清洁提示窗
     */
    private void showStopSelfCleanDialog() {
        // A new dialog each time; only the confirm button triggers stopSelfClean.
        new AlertCenterDialog(this).builder().setCancelable(true)
                .setTitle(getString(R.string.self_clean_stop_tips_titls))
                .setMsg(getString(R.string.self_clean_stop_tips_msg))
                .setPositiveButton(getString(R.string.sure), (View v) -> {
                    // Stops self clean only after this second confirmation.
                    stopSelfClean();
                })
                .setNegativeButton(getString(R.string.cancel_2), (View v) -> {
                }).show();
    }

    /**
     * 停止自清洁
     */
    private void stopSelfClean() {
        // Needs the bean captured in loadData; if that was null, stopping self clean does nothing.
        if (mZoneModel != null && tcFunctionBean != null) {
            // Both the bean held since loadData and the current model's bean are cleared, since
            // they can be different objects after onStatusChange.
            tcFunctionBean.setSelfCleanSwitch(false);
            // Power is also set off locally so refresh shows the powered-off layout once self
            // clean is no longer flagged.
            mZoneModel.setPower(false);
            mZoneModel.getTCFunctionBean().setSelfCleanSwitch(false);
            // Sends the cleared self-clean flag, false after the lines above, with no callback, so
            // a failure is not reported.
            mZoneModel.controlSelfClean(tcFunctionBean.isSelfCleanSwitch());
            syncData();
        }
    }

    /**
     * 向服务器发送关闭调度
     */
    private void turnOffTodaySchedule(String scheduleId) {
        // Loading indicator stays until one of the callbacks below runs on the UI thread.
        showLoad();
        // Both callbacks post to the UI thread before touching views.
        ZoneLuaParseHelper.turnOffZoneTodaySchedule(mDevice, scheduleId, new ZoneLuaParseHelper.RequestListener() {
            @Override
            public void onSuccess(long serverTime) {
                // Switches to the UI thread before changing views.
                RxSchedulerHelper.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoad();
                        // Checks the view before hiding the tip and asking the model for the next
                        // one.
                        if (mScheduleTipLayout != null) {
                            mScheduleTipLayout.setVisibility(View.GONE);
                            // Hidden first, then recomputed, so a following schedule can
                            // immediately replace the closed one.
                            checkScheduleTipStatus(); // 获取下一个schedule tip
                            refresh(); // 刷新UI显示
                        }
                    }
                });
            }

            @Override
            public void onError(String msg) {
                // Errors also hop to the UI thread before hiding loading and toasting.
                RxSchedulerHelper.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoad();
                        // Shows the server message on whichever activity is on top.
                        ToastUtil.showBottomByZone(ActivityStackHelper.getTopActivity(), msg);
                    }
                });
            }
        });
    }


    /**
     * Applies a scene to the local model: mode, fan speed and set temperature, then redraws.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(ExecuteSceneEvent event) {
        if (event != null) {
            final TCSceneBean sceneBean = event.getSceneBean();
            if (sceneBean != null) {
                // Uses mZoneModel without a null check, so it relies on the screen having a model
                // by the time a scene runs.
                mZoneModel.setMode(sceneBean.getMode());
                mZoneModel.setFanSpeed(sceneBean.getFan_speed());
                // Scene temperatures are in tenths of a degree: 245 becomes 24.5.
                mZoneModel.setSetTemp(sceneBean.getTemperature() / 10.0f);
                // Toast waits 500 ms and uses the top activity, so it appears on whichever screen
                // is in front.
                RxSchedulerHelper.runOnUIThreadDelay(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showCenterByZone(ActivityStackHelper.getTopActivity(), String.format(getString(R.string.scene_mode_enabled_tip), sceneBean.getName()));
                    }
                }, 500);
                // Only stores the values on the Device and redraws; no control call is made in
                // this handler.
                syncData();
            }
        }
    }

    /**
     * Entry point for taps blocked by self clean, from this screen or others on the bus.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(ExecuteInSelfCleanEvent event) {
        // Offline, a network toast replaces the stop prompt, since stopping needs a device
        // command.
        if (!NetUtils.isConnected(this)) {
            ToastUtil.showBottomByZone(this, getString(R.string.network_not_good));
            return;
        }

        // Shows the self-clean tip dialog only for a non-null event.
        if (event != null) {
            showSelfCleanTipDialog();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(UpdateDeviceNameEvent event) {
        // Empty names are ignored so the title keeps the last valid name.
        if (event != null && !TextUtils.isEmpty(event.getName())) {
            initTitle(event.getName());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(DeviceOfflineEvent event) {
        // Only acts when the offline event names this screen's device and a model exists.
        if (event != null && !TextUtils.isEmpty(event.getDeviceId()) && mDevice != null
                && event.getDeviceId().equals(mDevice.getDeviceId()) && mZoneModel != null) {
            L.d(TAG, "receive DeviceOfflineEvent");
            // Marks the model offline; the UI is not refreshed here, so the change shows on the
            // next refresh.
            mZoneModel.setIsDeviceOffline(true);// 以离线方式连接
        }
    }

    /**
     * Lua 打开或者关闭单个分区
     *
     * @param zoneBean 分区数据实体
     */
    public void ctrlZone(ZoneBean zoneBean, ZoneLuaParseHelper.RequestListener callBackListener) {
        // Passes the caller's listener through, so results go to that caller and not to
        // mControlCallBackListener.
        mZoneModel.controlZone(zoneBean, callBackListener);
    }

    /**
     * Lua 打开或者关闭所有分区
     *
     * @param isOn             true -- 打开; false -- 关闭
     * @param callBackListener 接口回调监听
     */
    public void ctrlAllZonePower(boolean isOn, ZoneLuaParseHelper.RequestListener callBackListener) {
        // Same pass-through as ctrlZone, for every zone at once.
        mZoneModel.controlAllZonePower(isOn, callBackListener);
    }

    /**
     * Shared callback for power, mode, fan and temperature commands; success does nothing because
     * the UI was updated before sending.
     */
    private ZoneLuaParseHelper.RequestListener mControlCallBackListener = new ZoneLuaParseHelper.RequestListener() {

        @Override
        public void onSuccess(long serverTime) {
        }

        @Override
        public void onError(String msg) {
            // The server message is ignored; every failure shows the same network hint on the top
            // activity.
            ToastUtil.showBottomByZone(ActivityStackHelper.getTopActivity(), getString(R.string.no_response_check_network_connection));
        }
    };
}
