/*
 * Shows the settings screen for the current water heater and turns taps on it into device commands
 * or EventBus events. loadData takes the current Device and caches its WHStatusModel, B1
 * configuration and energy model, then registers this screen as a status listener. initView binds
 * the rows and picks which are visible from those cached models, and refresh redraws checkboxes,
 * unit and maximum temperature when a new status or favourite notification arrives. Schedule mode,
 * unit, favourite and maximum target temperature changes are posted as events. Maintenance
 * reminder, hot-water priority and active heat recovery are written into the B1 model and sent as
 * a B0 control. Actions that wait for the device show a loading indicator that refresh or an error
 * callback hides.
 */
package com.branoro.air.ui.version4.activity.waterheater;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.App;
import com.branoro.air.ui.activity.HomeActivity;
import com.branoro.air.ui.activity.InformationActivity;
import com.branoro.air.ui.energy.EnergyActivity;
import com.branoro.air.ui.region.RegionHelper;
import com.branoro.air.ui.tools.CustomDialog;
import com.branoro.basic.utils.RxSchedulerHelper;
import com.branoro.air.ui.tools.StringUtils;
import com.branoro.air.ui.tools.TemperatureUnit;
import com.branoro.air.ui.version4.activity.JBaseActivity;
import com.branoro.air.ui.version4.activity.waterheater.dialog.WHModeTempDialog;
import com.branoro.air.ui.version4.activity.waterheater.dialog.WHTempSelectDialog;
import com.branoro.air.ui.version4.activity.waterheater.event.WHUpdateFavoriteEvent;
import com.branoro.air.ui.version4.activity.waterheater.event.WHUpdateFavoriteNotifyEvent;
import com.branoro.air.ui.version4.activity.waterheater.event.WHUpdateMaxTargetTempEvent;
import com.branoro.air.ui.version4.activity.waterheater.event.WHUpdateScheduleModeEvent;
import com.branoro.air.ui.version4.activity.waterheater.event.WHUpdateTempUnitEvent;
import com.branoro.air.ui.version4.activity.waterheater.timeofuse.WHTimeOfUseActivity;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.air.ui.version4.beans.OnStatusChangeListener;
import com.branoro.api.BusinessApi;
import com.branoro.api.command.waterheater.IWHCallback;
import com.branoro.api.command.waterheater.WHB0Request;
import com.branoro.api.command.waterheater.WHB1Model;
import com.branoro.api.command.waterheater.WHEnergyModel;
import com.branoro.api.command.waterheater.WHStatusModel;
import com.branoro.api.command.waterheater.util.WHTemperatureUtil;
import com.branoro.basic.utils.ApiCompat;
import com.branoro.bean.BaseMessage;
import com.branoro.bean.base.DeviceBean;
import com.branoro.cons.Content;
import com.branoro.cons.MSmartSDKHelper;
import com.branoro.iot.sdk.openapi.common.MSmartCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements OnStatusChangeListener so the Device can push new status objects into onStatusChange;
 * the registration made in loadData is removed in onDestroy.
 */
public class WHFunctionActivity extends JBaseActivity implements OnStatusChangeListener {
    private View mFavoriteItem;
    private TextView mFavoriteTxt;
    private View mSchedulesItem;
    private View mDisinfectionItem;
    private View mEnergyItem;
    private View mCheckItem;
    private View mAboutItem;
    private View mDeleteItem;
    private CheckBox mUnitSwitch;
    private View mNewTimerItem;
    private CheckBox mNewTimerCb;
    private View mNewScheduleItem;
    private CheckBox mNewScheduleCb;
    /**
     * True when the B1 model reports a new-version heater. It is set only in loadData and decides
     * whether refresh shows the timer/schedule checkboxes and the maximum target temperature, and
     * which WHModeTempDialog constructor is used.
     */
    private boolean mIsNewVersionWaterHeater;

    private WHModeTempDialog mWHModeTempDialog;
    /**
     * Starts as Celsius and is overwritten from the status model in loadData and refresh; when
     * false, favourite temperatures are converted to and from Fahrenheit around the mode dialog.
     */
    private boolean mIsCelsiusUnit = true;
    private WHTempSelectDialog mWHTempSelectDialog;
    /**
     * Set-temperature bounds from the status model, passed to WHModeTempDialog; with no favourite
     * stored, the minimum is also the preselected value.
     */
    private int mMinTempSet;
    private int mMaxTempSet;

    private View mMaxTargetTempLayout;
    private TextView mMaxTargetTempTxt;

    /**
     * Last favourite mode and temperature, first read from the intent extra under
     * KEY_FAVORITE_DATA and then replaced by each WHUpdateFavoriteEvent; showModeTempDialog parses
     * its temperature string as Celsius.
     */
    private WHFavoriteBean mWHFavoriteBean;
    public static final String KEY_FAVORITE_DATA = "KEY_FAVORITE_DATA";
    private View mTimeOfUseItem;
    private CheckBox mMaintenanceCb;
    private CheckBox mHotWaterPriorityCb;
    private CheckBox mActiveHeatRecoveryCb;
    private View mMaintenanceItem;
    private View mHotWaterPriorityItem;
    private View mActiveHeatRecoveryItem;
    private TextView mDisinfectionTitleTxt;
    private TextView mScheduleModeTxt;

    private Device mDevice;

    /**
     * mWHStatusModel and mWHB1Model are replaced on each status change, while mWHEnergyModel is
     * read only in loadData and only decides the energy screen's extra.
     */
    private WHStatusModel mWHStatusModel;
    private WHB1Model mWHB1Model;
    private WHEnergyModel mWHEnergyModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int setLayout() {
        return R.layout.activity_water_heater_function_layout;
    }

    @Override
    public void loadData() {
        // Without a current device nothing is cached or registered and every model stays null,
        // which makes initView hide the optional rows.
        mDevice = App.getInstance().getCurrentDevice();
        if (mDevice != null) {
            // Only a WHStatusModel fills the caches; any other status type leaves them null, but
            // the listener is still registered below.
            if (mDevice.getStatus() != null && mDevice.getStatus() instanceof WHStatusModel) {
                mWHStatusModel = (WHStatusModel) mDevice.getStatus();
                mWHB1Model = mWHStatusModel.getWHB1Model();
                mWHEnergyModel = mWHStatusModel.getWHEnergyModel();
                if (mWHB1Model != null) {
                    mIsNewVersionWaterHeater = mWHB1Model.isNewVersionWaterHeater();
                }

                mIsCelsiusUnit = mWHStatusModel.isCelsiusUnit();
                mMinTempSet = mWHStatusModel.getMinTempSet();
                mMaxTempSet = mWHStatusModel.getMaxTempSet();
            }

            mDevice.addStatusChangeListener(this);
        }
        // When this yields null, showModeTempDialog falls back to mode 2 at the minimum
        // temperature.
        mWHFavoriteBean = ApiCompat.getSerializableExtraCompat(getIntent(), KEY_FAVORITE_DATA, WHFavoriteBean.class);
    }

    @Override
    public void initBar() {
        initTopLeft(true, R.drawable.icon_back);
        initTitle(R.string.function);

    }

    /**
     * Relies on the models cached by loadData; with null models every optional row is hidden and
     * the classic schedule row is shown.
     */
    @Override
    public void initView() {
        mFavoriteTxt = (TextView) findViewById(R.id.favoriteText);
        mDisinfectionTitleTxt = (TextView) findViewById(R.id.disinfectionTitle);
        mFavoriteItem = findViewById(R.id.favorite_item);
        mSchedulesItem = findViewById(R.id.schedule_item);
        mDisinfectionItem = findViewById(R.id.disinfection_item);

        mMaintenanceItem = findViewById(R.id.maintenance);
        mHotWaterPriorityItem = findViewById(R.id.hotWaterPriority);
        mActiveHeatRecoveryItem = findViewById(R.id.activeHeatRecovery);

        mCheckItem = findViewById(R.id.check_item);
        mAboutItem = findViewById(R.id.about_item);
        mDeleteItem = findViewById(R.id.delete_item);
        mEnergyItem = findViewById(R.id.energy_item);
        mUnitSwitch = (CheckBox) findViewById(R.id.switch_temp);
        mMaintenanceCb = (CheckBox) findViewById(R.id.cbMaintenance);
        mHotWaterPriorityCb = (CheckBox) findViewById(R.id.cbHotWaterPriority);
        mActiveHeatRecoveryCb = (CheckBox) findViewById(R.id.cbActiveHeatRecovery);

        mNewTimerItem = findViewById(R.id.new_version_timer_item);
        mNewScheduleItem = findViewById(R.id.new_version_schedule_item);
        mNewTimerCb = (CheckBox) findViewById(R.id.cbNewTimer);
        mNewScheduleCb = (CheckBox) findViewById(R.id.cbNewSchedule);
        mMaxTargetTempLayout = findViewById(R.id.maxTargetTempLayout);
        mMaxTargetTempTxt = (TextView) findViewById(R.id.maxTargetTemp);
        mTimeOfUseItem = findViewById(R.id.timeOfUse_item);

        // The activity handles these clicks itself. The unit switch and the two new-version
        // checkboxes use click rather than checked-change callbacks, so the setChecked calls in
        // refresh and changeScheduleMode never post events.
        mFavoriteItem.setOnClickListener(this);
        mSchedulesItem.setOnClickListener(this);
        mDisinfectionItem.setOnClickListener(this);
        mCheckItem.setOnClickListener(this);
        mAboutItem.setOnClickListener(this);
        mDeleteItem.setOnClickListener(this);
        mEnergyItem.setOnClickListener(this);
        mUnitSwitch.setOnClickListener(this);
        mNewTimerItem.setOnClickListener(this);
        mNewScheduleItem.setOnClickListener(this);
        mNewTimerCb.setOnClickListener(this);
        mNewScheduleCb.setOnClickListener(this);
        mMaxTargetTempLayout.setOnClickListener(this);
        mTimeOfUseItem.setOnClickListener(this);

        // North American users see the self-clean wording for the disinfection title.
        if (RegionHelper.ifUserIsNorthAmericaRegion()) {
            mDisinfectionTitleTxt.setText(getString(R.string.wh_label_disinfection_setting_self_clean));
        } else {
            mDisinfectionTitleTxt.setText(getString(R.string.wh_label_disinfection_setting));
        }

        // New-version heaters swap the classic schedule row for separate timer and schedule rows
        // and add the maintenance reminder; hot-water priority appears only when the B1 model
        // enables it. The boxes are checked here before their listeners are attached below, so
        // this setup sends no command.
        if (mWHB1Model != null && mWHB1Model.isNewVersionWaterHeater()) {
            if (mWHB1Model.isEnableACHeaterPriority()) {
                mHotWaterPriorityItem.setVisibility(View.VISIBLE);
            } else {
                mHotWaterPriorityItem.setVisibility(View.GONE);
            }
            mMaintenanceItem.setVisibility(View.VISIBLE);
            mMaintenanceCb.setChecked(mWHB1Model.isMaintenanceReminder());
            mHotWaterPriorityCb.setChecked(mWHB1Model.isACHeaterPriority());

            mNewTimerItem.setVisibility(View.VISIBLE);
            mNewScheduleItem.setVisibility(View.VISIBLE);
            mSchedulesItem.setVisibility(View.GONE);
        } else {
            mMaintenanceItem.setVisibility(View.GONE);
            mHotWaterPriorityItem.setVisibility(View.GONE);
            mNewTimerItem.setVisibility(View.GONE);
            mNewScheduleItem.setVisibility(View.GONE);
            mSchedulesItem.setVisibility(View.VISIBLE);
        }

        // The heat-recovery box reflects the device state even when its row is hidden.
        if (mWHB1Model != null && mWHB1Model.isEnableHeatRecovery()) {
            mActiveHeatRecoveryItem.setVisibility(View.VISIBLE);
            mActiveHeatRecoveryCb.setChecked(mWHB1Model.isHeatRecoveryStatus());
        } else {
            mActiveHeatRecoveryItem.setVisibility(View.GONE);
            mActiveHeatRecoveryCb.setChecked(mWHB1Model != null && mWHB1Model.isHeatRecoveryStatus());
        }

        // Unit, energy and time-of-use rows appear only when the status model reports support; a
        // null model hides all three.
        if (mWHStatusModel != null && mWHStatusModel.isSupportTempUnitSwitch()) {
            findViewById(R.id.units_item).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.units_item).setVisibility(View.GONE);
        }

        if (mWHStatusModel != null && mWHStatusModel.isSupportElectric()) {
            mEnergyItem.setVisibility(View.VISIBLE);
        } else {
            mEnergyItem.setVisibility(View.GONE);
        }

        if (mWHStatusModel != null && mWHStatusModel.isSupportTou()) {
            mTimeOfUseItem.setVisibility(View.VISIBLE);
        } else {
            mTimeOfUseItem.setVisibility(View.GONE);
        }

        // Maintenance and hot-water priority send a B0 command on every checked change.
        mMaintenanceCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                changeMaintenanceStatus(isChecked);
            }
        });

        mHotWaterPriorityCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                changeHotWaterPriorityStatus(isChecked);
            }
        });

        // CustomOnCheckedChangeListener undoes the toggle that a tap makes. This click handler,
        // which Android runs after that toggle, then decides the real state, so the box never
        // changes by tapping alone.
        mActiveHeatRecoveryCb.setOnCheckedChangeListener(new CustomOnCheckedChangeListener());
        mActiveHeatRecoveryCb.setOnClickListener(v -> {
            //已开启则直接关闭主动热回收，否则先弹出确认提示
            if (mWHB1Model != null && mWHB1Model.isHeatRecoveryStatus()) {
                turnOffHeatRecovery();
            } else {
                showActiveHeatRecoveryTipDialog();
            }
        });

        // refresh draws the state-dependent parts; the favourite row is then hidden regardless of
        // the models.
        refresh();
        mFavoriteItem.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stops the device from calling onStatusChange on a finished screen.
        if (mDevice != null) {
            mDevice.removeStatusChangeListener(this);
        }
    }

    @Override
    public void onStatusChange(DeviceBean status) {
        // Only the status and B1 model are replaced; the energy model and the new-version flag
        // keep their loadData values. refresh runs even for other status types and redraws the
        // last stored model.
        if (status != null && status instanceof WHStatusModel) {
            mWHStatusModel = (WHStatusModel) status;
            mWHB1Model = mWHStatusModel.getWHB1Model();
        }

        refresh();
    }

    @Override
    public void refresh() {
        // Until a WHStatusModel exists nothing is drawn and the loading indicator is left as it
        // is.
        if (mWHStatusModel == null) {
            return;
        }
        mIsCelsiusUnit = mWHStatusModel.isCelsiusUnit();
        mMinTempSet = mWHStatusModel.getMinTempSet();
        mMaxTempSet = mWHStatusModel.getMaxTempSet();
        // The switch is checked for Fahrenheit, the inverse of isCelsiusUnit.
        mUnitSwitch.setChecked(!mWHStatusModel.isCelsiusUnit());

        String unitLabel = mContext.getString(R.string.celsius_label);
        if (!mIsCelsiusUnit) {
            unitLabel = mContext.getString(R.string.fahrenheit_label);
        }

        // Every redraw dismisses the loading indicator, which is how commands that only call
        // showLoad get it cleared once new state arrives.
        hideLoad();
        if (mWHB1Model != null && mWHB1Model.isNewVersionWaterHeater()) {
            mMaintenanceCb.setChecked(mWHB1Model.isMaintenanceReminder());
            mHotWaterPriorityCb.setChecked(mWHB1Model.isACHeaterPriority());
        }

        if (mIsNewVersionWaterHeater) {
            int scheduleMode = mWHStatusModel.getScheduleMode();
            // Mode 0 means neither box, 1 schedule only and 2 timer only, the same values
            // changeScheduleMode posts; any other value leaves both boxes as they were.
            switch (scheduleMode) {
                case 0:
                    mNewTimerCb.setChecked(false);
                    mNewScheduleCb.setChecked(false);
                    break;
                case 1:
                    mNewTimerCb.setChecked(false);
                    mNewScheduleCb.setChecked(true);
                    break;
                case 2:
                    mNewTimerCb.setChecked(true);
                    mNewScheduleCb.setChecked(false);
                    break;
                default:
                    break;
            }

            mMaxTargetTempLayout.setVisibility(View.VISIBLE);
            // The stored maximum goes through covertDisplayTemp with the current unit before the
            // unit label is appended.
            mMaxTargetTempTxt.setText(WHTemperatureUtil.covertDisplayTemp(mWHStatusModel.getMaxTempSet(), mIsCelsiusUnit) + unitLabel);
        } else {
            mMaxTargetTempLayout.setVisibility(View.GONE);
        }

        // Timer and schedule are locked while vacation is on or the smart mode is set. onClick()
        // checks the same condition before navigating or posting.
        if (mWHStatusModel.getVacationEnable() || mWHStatusModel.getModeSet() == WHStatusModel.MODE_SMART) {
            mNewTimerCb.setEnabled(false);
            mNewScheduleCb.setEnabled(false);
        } else {
            mNewTimerCb.setEnabled(true);
            mNewScheduleCb.setEnabled(true);
        }
    }

    @Override
    public void onClick(View v) {
        // The base class sees the click first; the top-left layout then closes the screen.
        super.onClick(v);

        int id = v.getId();
        if (id == R.id.layout_top_left) {
            finish();
        } else if (id == R.id.favorite_item) {
            showModeTempDialog();
        } else if (id == R.id.schedule_item) {
            // The classic schedule screen is blocked only by vacation, unlike the new-version rows
            // below, which also block the smart mode.
            if (mWHStatusModel != null && mWHStatusModel.getVacationEnable()) {
                showToast(R.string.wh_vacation_mode_schedule_tip);
                return;
            }
            navigate(WHScheduleMainActivity.class);
        } else if (id == R.id.disinfection_item) {
            // Disinfection needs the heater powered and out of vacation; with no status model both
            // checks pass and navigation goes ahead.
            if (mWHStatusModel != null && !mWHStatusModel.getPower()) {
                showToast(R.string.wh_poweroff_mode_disinfection_tip);
                return;
            }

            if (mWHStatusModel != null && mWHStatusModel.getVacationEnable()) {
                showToast(R.string.wh_vacation_mode_disinfection_tip);
                return;
            }

            navigate(WHDisinfectionActivity.class);
        } else if (id == R.id.check_item) {

        } else if (id == R.id.delete_item) {
            showDeleteDialog();
        } else if (id == R.id.about_item) {
            navigate(InformationActivity.class);
        } else if (id == R.id.switch_temp) {
            changeUnit(mUnitSwitch.isChecked());
        } else if (id == R.id.new_version_timer_item) {
            // New-version timer and schedule rows use the same lock as refresh and explain it with
            // a toast instead of navigating.
            if (mWHStatusModel != null && (mWHStatusModel.getVacationEnable() || mWHStatusModel.getModeSet() == WHStatusModel.MODE_SMART)) {
                showToast(R.string.wh_vacation_mode_timer_tip_for_newversion);
                return;
            }

            navigate(WHTimerListActivity.class);
        } else if (id == R.id.new_version_schedule_item) {
            if (mWHStatusModel != null && (mWHStatusModel.getVacationEnable() || mWHStatusModel.getModeSet() == WHStatusModel.MODE_SMART)) {
                showToast(R.string.wh_vacation_mode_schedule_tip_for_newversion);
                return;
            }

            navigate(WHScheduleMainActivity.class);
        } else if (id == R.id.cbNewTimer) {
            if (mWHStatusModel != null && (mWHStatusModel.getVacationEnable() || mWHStatusModel.getModeSet() == WHStatusModel.MODE_SMART)) {
                showToast(R.string.wh_vacation_mode_timer_tip_for_newversion);
                return;
            }

            // The box has already toggled when this runs, so isChecked is the state the user asked
            // for.
            changeScheduleMode(true, mNewTimerCb.isChecked());
        } else if (id == R.id.cbNewSchedule) {
            if (mWHStatusModel != null && (mWHStatusModel.getVacationEnable() || mWHStatusModel.getModeSet() == WHStatusModel.MODE_SMART)) {
                showToast(R.string.wh_vacation_mode_schedule_tip_for_newversion);
                return;
            }

            changeScheduleMode(false, mNewScheduleCb.isChecked());
        } else if (id == R.id.maxTargetTempLayout) {
            showTempSelectDialog();
        } else if (id == R.id.energy_item) {
            Intent intent = new Intent(WHFunctionActivity.this, EnergyActivity.class);
            // Only the one-with-multiple flag is passed on; without an energy model the extra is
            // left out.
            if (mWHEnergyModel != null && mWHEnergyModel.isOneWithMult()) {
                intent.putExtra("KEY_IS_ONE_WITH_MULT", true);
            }
            navigate(intent);
        } else if (id == R.id.timeOfUse_item) {
            navigate(WHTimeOfUseActivity.class);
        }
    }

    /**
     * Keeps timer and schedule mutually exclusive: checking one unchecks the other locally and
     * posts 2 for timer or 1 for schedule, and unchecking either posts 0. For example, checking
     * the timer while the schedule is on clears the schedule box and posts 2; refresh later
     * redraws both boxes from the reported mode.
     */
    private void changeScheduleMode(boolean isTimer, boolean isChecked) {
        if (isTimer) {
            if (isChecked) {
                mNewScheduleCb.setChecked(false);
                EventBus.getDefault().post(new WHUpdateScheduleModeEvent(2));
            } else {
                EventBus.getDefault().post(new WHUpdateScheduleModeEvent(0));
            }
        } else {
            if (isChecked) {
                mNewTimerCb.setChecked(false);
                EventBus.getDefault().post(new WHUpdateScheduleModeEvent(1));
            } else {
                EventBus.getDefault().post(new WHUpdateScheduleModeEvent(0));
            }
        }

        showLoad();

    }

    /**
     * A checked switch means Fahrenheit, so the event carries the inverse, true while the switch
     * is off. The cached mode dialog is dropped because it was built with the old unit, and
     * showModeTempDialog rebuilds it on next use.
     */
    private void changeUnit(boolean isChecked) {
        showLoad();
        EventBus.getDefault().post(new WHUpdateTempUnitEvent(!isChecked));

        mWHModeTempDialog = null;
    }

    /**
     * The flag goes into the cached B1 model first because WHB0Request is built from that whole
     * model; without a model nothing is sent.
     */
    private void changeMaintenanceStatus(boolean isChecked) {
        if (mWHB1Model == null) {
            return;
        }

        mWHB1Model.setMaintenanceReminder(isChecked);
        executeB0Control();
    }

    /**
     * Heat recovery goes through executeB0ControlV2, which serialises with to0016Bytes instead of
     * toBytes.
     */
    private void changeHeatRecoveryStatus(boolean isChecked) {
        if (mWHB1Model == null) {
            return;
        }
        mWHB1Model.setHeatRecoveryStatus(isChecked);
        executeB0ControlV2();
    }

    private void changeHotWaterPriorityStatus(boolean isChecked) {
        if (mWHB1Model == null) {
            return;
        }
        mWHB1Model.setACHeaterPriority(isChecked);
        executeB0Control();
    }

    /**
     * Sends the whole B1 model as a B0 control. On success loading stays visible until a later
     * refresh, such as one from onStatusChange, hides it; on error it is hidden at once and the
     * message is shown.
     */
    private void executeB0Control() {
        if (mWHB1Model == null || mDevice == null) {
            return;
        }

        showLoad();

        WHB0Request request = new WHB0Request(mWHB1Model);
        byte[] params = request.toBytes();

        BusinessApi.getInstance().executeWHDeviceB0Control(mDevice.getApplianceInfo(), params, new IWHCallback() {
            @Override
            public void notifyData(Object data) {
                //1、重新查询B1配置信息
                mDevice.queryStatusDataB1();
                //2、延迟300ms查询状态，用于更新展示
                RxSchedulerHelper.runOnUIThreadDelay(new Runnable() {
                    @Override
                    public void run() {
                        mDevice.queryStatusData();
                    }
                }, 300);
            }

            @Override
            public void notifyErrorData(BaseMessage message) {
                hideLoad();
                postShowToast(message.getMessage());
            }
        });
    }

    /**
     * Same flow as executeB0Control, differing only in the byte layout produced by to0016Bytes.
     */
    private void executeB0ControlV2() {
        if (mWHB1Model == null || mDevice == null) {
            return;
        }

        showLoad();

        WHB0Request request = new WHB0Request(mWHB1Model);
        byte[] params = request.to0016Bytes();

        BusinessApi.getInstance().executeWHDeviceB0Control(mDevice.getApplianceInfo(), params, new IWHCallback() {
            @Override
            public void notifyData(Object data) {
                //1、重新查询B1配置信息
                mDevice.queryStatusDataB1();
                //2、延迟300ms查询状态，用于更新展示
                RxSchedulerHelper.runOnUIThreadDelay(new Runnable() {
                    @Override
                    public void run() {
                        mDevice.queryStatusData();
                    }
                }, 300);
            }

            @Override
            public void notifyErrorData(BaseMessage message) {
                hideLoad();
                postShowToast(message.getMessage());
            }
        });
    }

    /**
     * The dialog is built once and reused until changeUnit clears it. New-version heaters get mode
     * support flags from the status model, where the sixth argument is true when the status lacks
     * the boost byte or reports no boost support. Older heaters get economy and electric-heater
     * flags, each defaulting to true when no B1 model exists.
     */
    private void showModeTempDialog() {
        if (mWHModeTempDialog == null) {
            if (mIsNewVersionWaterHeater) {
                mWHModeTempDialog = new WHModeTempDialog(this, mMinTempSet, mMaxTempSet, mIsCelsiusUnit, mWHB1Model == null ? true : mWHB1Model.isEnableEconomyMode(), !mWHStatusModel.isHaveSupportBoostModeByte() || !mWHStatusModel.isSupportBoostMode(), mWHStatusModel.isSupportHeatPumpMode(), mWHStatusModel.isSupportBoostMode(), mWHStatusModel.isSupportSilentMode());
            } else {
                mWHModeTempDialog = new WHModeTempDialog(this, mMinTempSet, mMaxTempSet, mIsCelsiusUnit, mWHB1Model == null ? true : mWHB1Model.isEnableEconomyMode(), mWHB1Model == null ? true : mWHB1Model.isEnableEHeaterMode());
            }

            mWHModeTempDialog.setConfirmOnClickListener(new WHModeTempDialog.OnConfirmListener() {
                @Override
                public void onConfirm(int mode, int selectedValue) {
                    showLoad();

                    // The dialog works in the display unit, and Fahrenheit picks are converted so
                    // the favourite is stored in Celsius as the string of a double; a Celsius pick
                    // of 60 becomes "60.0".
                    double tempValue = selectedValue;
                    if (!mIsCelsiusUnit) {
                        tempValue = TemperatureUnit.FtoC(tempValue);
                    }

                    EventBus.getDefault().post(new WHUpdateFavoriteEvent(new WHFavoriteBean(String.valueOf(tempValue), mode), true));

                    mWHModeTempDialog.getDialog().dismiss();
                }
            });

            mWHModeTempDialog.setCancelOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mWHModeTempDialog.getDialog().dismiss();
                }
            });

            mWHModeTempDialog.builderDialog();
        }

        // Without a favourite, mode 2 at the minimum temperature is preselected. A stored
        // favourite is parsed, converted to Fahrenheit when needed and rounded, so "60.0"
        // preselects 60 in Celsius.
        if (mWHFavoriteBean == null) {
            mWHModeTempDialog.setSelected(2, mMinTempSet);
        } else {
            if (mIsCelsiusUnit) {
                mWHModeTempDialog.setSelected(mWHFavoriteBean.getMode(), (int) Math.round(Double.parseDouble(mWHFavoriteBean.getTemperature())));
            } else {
                mWHModeTempDialog.setSelected(mWHFavoriteBean.getMode(), (int) Math.round(TemperatureUnit.CtoF(Double.parseDouble(mWHFavoriteBean.getTemperature()))));
            }
        }

        mWHModeTempDialog.show();
    }

    private void showDeleteDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle(R.string.Delete_device);
        builder.setMessage(R.string.are_you_sure_to_delete);
        builder.setNegativeButton(R.string.Cancel, null);
        builder.setPositiveButton(R.string.yes_but, (dialog, which) -> {
            // Deletes by the appliance id of Content.currDevice rather than mDevice; the confirm
            // dialog closes at once, without waiting for the callback.
            MSmartSDKHelper.getUserDeviceManager().deleteDevice(Content.currDevice.getApplianceId(), new MSmartCallback() {
                @Override
                public void onError(MSmartErrorMessage errorMessage) {
                    postShowToast(StringUtils.handleErrorMessage(errorMessage));
                }

                @Override
                public void onComplete() {
                    deleteSuccess();

                }
            });
            dialog.cancel();
        });
        builder.create().show();
    }

    /**
     * Returns to HomeActivity on page "0"; FLAG_ACTIVITY_CLEAR_TOP removes screens stacked above
     * an existing home instance, and this screen finishes too.
     */
    private void deleteSuccess() {
        toast(R.string.DeleteSuccessfully);
        Intent intent = new Intent(WHFunctionActivity.this, HomeActivity.class);
        intent.putExtra("index_page", "0");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * A new dialog is built on each call, with every bound converted to the display unit. The
     * preselected index is the offset of the current maximum from the lower limit, so a displayed
     * maximum of 60 with a lower limit of 40 gives index 20. Confirming posts the selected value
     * and shows loading until the next refresh.
     */
    private void showTempSelectDialog() {
        if (mWHStatusModel == null) {
            return;
        }

        int defaultIndex = WHTemperatureUtil.covertDisplayTemp(mWHStatusModel.getMaxTempSet(), mWHStatusModel.isCelsiusUnit()) - WHTemperatureUtil.covertDisplayTemp(mWHStatusModel.getMaxTempSetDownLimit(), mWHStatusModel.isCelsiusUnit());

        mWHTempSelectDialog = new WHTempSelectDialog(this, defaultIndex, WHTemperatureUtil.covertDisplayTemp(mWHStatusModel.getMaxTempSetDownLimit(), mWHStatusModel.isCelsiusUnit()), WHTemperatureUtil.covertDisplayTemp(mWHStatusModel.getMaxTempSetUpLimit(), mWHStatusModel.isCelsiusUnit()), mWHStatusModel.isCelsiusUnit());
        mWHTempSelectDialog.setConfirmOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new WHUpdateMaxTargetTempEvent(mWHTempSelectDialog.getSelectedValue()));
                mWHTempSelectDialog.getDialog().dismiss();
                showLoad();
            }
        });

        mWHTempSelectDialog.setCancelOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mWHTempSelectDialog.getDialog().dismiss();
            }
        });
        mWHTempSelectDialog.setTitle(getString(R.string.wh_label_max_target_temperature));
        mWHTempSelectDialog.setNeedMaxLabel(false);
        mWHTempSelectDialog.builderDialog();

        String tempTip = getString(R.string.wh_label_max_target_temperature_tip);
        // Fills the tip's two slots with the current minimum and maximum set temperatures, both in
        // the display unit.
        tempTip = String.format(tempTip, String.valueOf(WHTemperatureUtil.covertDisplayTemp(mWHStatusModel.getMinTempSet(), mWHStatusModel.isCelsiusUnit())), String.valueOf(WHTemperatureUtil.covertDisplayTemp(mWHStatusModel.getMaxTempSet(), mWHStatusModel.isCelsiusUnit())));
        mWHTempSelectDialog.setTitleTip(tempTip);
        mWHTempSelectDialog.setSelectedIndex(defaultIndex);

        mWHTempSelectDialog.show();
    }

    /**
     * Confirms before switching heat recovery on; cancelling leaves the box unchecked because
     * CustomOnCheckedChangeListener already reverted the tap.
     */
    private void showActiveHeatRecoveryTipDialog() {

        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage(R.string.active_heat_recovery_dialog_tips);
        builder.setPositiveButton(R.string.confirm_,
                (dialog, which) -> {
                    //1,取消监听
                    mActiveHeatRecoveryCb.setOnCheckedChangeListener(null);
                    //2，设置状态
                    mActiveHeatRecoveryCb.setChecked(true);
                    //3，修改主动热回收
                    changeHeatRecoveryStatus(true);
                    //4，再次添加监听
                    mActiveHeatRecoveryCb.setOnCheckedChangeListener(new CustomOnCheckedChangeListener());
                    dialog.dismiss();
                });
        builder.setNegativeButton(R.string.cancel_2,
                (dialog, which) -> dialog.dismiss());
        builder.create().show();
    }

    /**
     * Matches the confirm path: the reverting listener is detached so setChecked(false) sticks,
     * then reattached for later taps.
     */
    private void turnOffHeatRecovery() {
        mActiveHeatRecoveryCb.setOnCheckedChangeListener(null);
        mActiveHeatRecoveryCb.setChecked(false);
        changeHeatRecoveryStatus(false);
        mActiveHeatRecoveryCb.setOnCheckedChangeListener(new CustomOnCheckedChangeListener());
    }

    /**
     * When delivered, stores the favourite, including the one this screen posts on confirm, so the
     * next opening of the mode dialog preselects it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(WHUpdateFavoriteEvent event) {
        if (event != null) {
            mWHFavoriteBean = event.getFavoriteBean();
            refresh();
        }
    }

    /**
     * Clears loading and redraws; nothing from the event itself is read.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(WHUpdateFavoriteNotifyEvent event) {
        if (event != null) {
            hideLoad();
            refresh();
        }
    }

    /**
     * The heat-recovery box can change state only while this listener is detached, as in
     * turnOffHeatRecovery and the confirm handler.
     */
    public class CustomOnCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            //点击时撤销勾选变化，由后续判断结果决定状态
            buttonView.setChecked(!isChecked);
        }
    }

}
