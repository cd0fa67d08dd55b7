/*
 * Lets the user create or edit one water-heater time slot, either a weekly schedule entry for a
 * given weekday or a plain timer entry. loadData pulls the current device status and the intent
 * extras into fields, building a default WHSchedule when none is passed; initBar and initView read
 * those fields, so loadData has to run before them. The start, end and mode/temperature dialogs
 * each write straight into mWHSchedule and call refresh to redraw the three summary texts. Saving
 * validates the entry, shows a loader and posts WHUpdateScheduleEvent on EventBus; the screen
 * closes only when a successful WHUpdateScheduleNotifyEvent comes back.
 */
package com.branoro.air.ui.version4.activity.waterheater;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.App;
import com.branoro.air.ui.tools.CustomDialog;
import com.branoro.air.ui.tools.TimerUtil;
import com.branoro.air.ui.version4.activity.JBaseActivity;
import com.branoro.air.ui.version4.activity.waterheater.dialog.WHModeTempDialog;
import com.branoro.air.ui.version4.activity.waterheater.dialog.WHTimeDialog;
import com.branoro.air.ui.version4.activity.waterheater.event.WHUpdateScheduleEvent;
import com.branoro.air.ui.version4.activity.waterheater.event.WHUpdateScheduleNotifyEvent;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.api.command.waterheater.WHB1Model;
import com.branoro.api.command.waterheater.WHSchedule;
import com.branoro.api.command.waterheater.WHStatusModel;
import com.branoro.api.command.waterheater.util.WHTemperatureUtil;
import com.branoro.basic.utils.ApiCompat;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WHScheduleEditActivity extends JBaseActivity {

    /**
     * Intent extra keys read in loadData; the weekday index is read with the literal key
     * "WeekdayIndex" rather than a constant.
     */
    public static final String SCHEDULE_INDEX_KEY = "ScheduleIndex";
    public static final String SCHEDULE_DATA_KEY = "ScheduleData";
    public static final String PAGE_TYPE_KEY = "PageType";

    private View mStartUpTimeLayout;
    private View mShutdownTimeLayout;
    private View mSettingLayout;

    private TextView mStartUpTimeTxt;
    private TextView mShutdownTimeTxt;
    private TextView mSettingTxt;

    /**
     * Passed unchanged into a newly built schedule and into the save event.
     */
    private int mScheduleIndex;//选择的预约索引值
    /**
     * A non-negative value means weekly mode for mWeekDays at that index, and a negative value
     * means timer mode; a missing extra gives 0, which is weekly mode.
     */
    private int mWeekdayIndex;//周几索引值
    private WHSchedule mWHSchedule;
    /**
     * Stays false when the status has no WHB1Model; it selects the time-dialog variant, the mode
     * dialog's options and the start/end rule in saveSchedule.
     */
    private boolean mIsNewVersionWaterHeater;
    private boolean mIsCelsiusUnit = true;//摄氏/华氏 默认摄氏

    private String[] mWeekDays;

    private WHStatusModel mWHStatusModel;
    private WHB1Model mWHB1Model;
    private Device mDevice;
    private WHTimeDialog mWHStartTimeDialog;
    private WHTimeDialog mWHEndTimeDialog;
    private WHModeTempDialog mWHModeTempDialog;

    private boolean mIsEditSchedule = true;//是否是编辑周预约
    /**
     * Defaults to true when the extra is absent, in which case saveSchedule forces the entry
     * enabled.
     */
    private boolean mIsAddPageType = true;//是否是添加进入

    //最小最大值
    private int mMinTempSet;
    /**
     * Limits in stored units, left at 0 when the device status is missing; the dialogs convert
     * them to display units.
     */
    private int mMaxTempSet;

    @Override
    public int setLayout() {
        return R.layout.activity_water_heater_schedule_edit_layout;
    }

    @Override
    public void loadData() {
        mDevice = App.getInstance().getCurrentDevice();

        // Without a WHStatusModel the fields keep their defaults: Celsius, older device, limits of
        // 0.
        if (mDevice != null && mDevice.getStatus() != null && mDevice.getStatus() instanceof WHStatusModel) {
            mWHStatusModel = (WHStatusModel) mDevice.getStatus();
            mWHB1Model = mWHStatusModel.getWHB1Model();

            if (mWHB1Model != null) {
                mIsNewVersionWaterHeater = mWHB1Model.isNewVersionWaterHeater();
            }

            mIsCelsiusUnit = mWHStatusModel.isCelsiusUnit();
            mMinTempSet = mWHStatusModel.getMinTempSet();
            mMaxTempSet = mWHStatusModel.getMaxTempSet();
        }

        mWeekDays = getResources().getStringArray(R.array.week_day);

        Intent getIntent = getIntent();
        if (getIntent != null) {
            // Index 0 and add mode apply when the extras are absent.
            mScheduleIndex = getIntent.getIntExtra(SCHEDULE_INDEX_KEY, 0);
            mWeekdayIndex = getIntent.getIntExtra("WeekdayIndex", 0);
            mIsAddPageType = getIntent.getBooleanExtra(PAGE_TYPE_KEY, true);
            mWHSchedule = ApiCompat.getSerializableExtraCompat(getIntent, SCHEDULE_DATA_KEY, WHSchedule.class);
        }

        if (mWHSchedule == null) {
            if (mWHStatusModel != null) {
                int modeSet = mWHStatusModel.getModeSet();
                //智能模式在预约中以混合模式保存
                if (modeSet == WHStatusModel.MODE_SMART) {
                    modeSet = WHStatusModel.MODE_HYBRID;
                }
                // Each value is narrowed to byte, so only its low 8 bits reach the constructor;
                // both time arguments start at 0 and the entry starts enabled.
                mWHSchedule = new WHSchedule((byte) 0, (byte) 0, (byte) mWHStatusModel.getTempSet(), (byte) modeSet,
                        true, mScheduleIndex);
            } else {
                // With no device status the temperature is mMinTempSet, which is still 0 here
                // because only the status branch above fills it.
                mWHSchedule = new WHSchedule((byte) 0, (byte) 0, (byte) mMinTempSet, (byte) 0,
                        true, mScheduleIndex);
            }
        }

        // Mirrors the sign of mWeekdayIndex; later code uses it to pick the clash check and the
        // dialog variant.
        if (mWeekdayIndex >= 0) {
            mIsEditSchedule = true;
        } else {
            mIsEditSchedule = false;
        }
    }

    @Override
    public void initBar() {
        initTopLeft(true, R.drawable.icon_back);
        if (mWeekdayIndex >= 0) {
            // A non-negative index must lie inside the week_day string array, or this lookup
            // throws.
            initTitle(mWeekDays[mWeekdayIndex]);
        } else {
            initTitle(R.string.timer);
        }
        // The right-hand text button acts as save and reaches onClick through its view id.
        initTopRight(true, 1, R.string.save);
    }

    @Override
    public void initView() {
        mStartUpTimeLayout = findViewById(R.id.startUpTimeLayout);
        mShutdownTimeLayout = findViewById(R.id.shutdownTimeLayout);
        mSettingLayout = findViewById(R.id.settingLayout);

        mStartUpTimeTxt = findViewById(R.id.startUpTimeTip);
        mShutdownTimeTxt = findViewById(R.id.shutdownTimeTip);
        mSettingTxt = findViewById(R.id.settingTip);

        mStartUpTimeLayout.setOnClickListener(this);
        mShutdownTimeLayout.setOnClickListener(this);
        mSettingLayout.setOnClickListener(this);

        // Fills the texts as soon as the views exist, since refresh writes into them.
        refresh();
    }

    @Override
    public void refresh() {
        // Nothing to draw without a schedule; loadData builds one whenever none arrives in the
        // intent.
        if (mWHSchedule == null) {
            return;
        }

        String startTime = TimerUtil.formatTime(String.format("%s:%s", mWHSchedule.getStartTimeHour(), mWHSchedule.getStartTimeMin()));
        String endTime = TimerUtil.formatTime(String.format("%s:%s", mWHSchedule.getEndTimeHour(), mWHSchedule.getEndTimeMin()));

        mStartUpTimeTxt.setText(startTime);
        mShutdownTimeTxt.setText(endTime);

        // Starts at the hybrid label, so an unmatched mode value still shows hybrid text.
        String modeName = mContext.getString(R.string.wh_label_hybrid_mode);
        switch (mWHSchedule.getMode()) {
            case WHStatusModel.MODE_E_HEATING://E-Heating模式
                modeName = mContext.getString(R.string.wh_label_eheating_mode);
                break;
            case WHStatusModel.MODE_HEAT_PUMP://热泵模式
                modeName = mContext.getString(R.string.wh_label_heat_pump_mode);
                break;
            case WHStatusModel.MODE_HYBRID: //混合模式
                modeName = mContext.getString(R.string.wh_label_hybrid_mode);
                break;
            case WHStatusModel.MODE_SMART://智能
                modeName = mContext.getString(R.string.wh_label_smart_mode);
                break;
            case WHStatusModel.MODE_SILENT://安静模式
                modeName = mContext.getString(R.string.Silent);
                break;
            case WHStatusModel.MODE_BOOST://加强模式
                modeName = mContext.getString(R.string.Boost);
                break;
            case WHStatusModel.MODE_ECONOMY://经济模式
                modeName = mContext.getString(R.string.wh_label_economy_mode);
                break;
        }

        String temp;
        String unit = mContext.getString(R.string.celsius_label);
        // Same unit handling as the list rows: the stored value goes through covertDisplayTemp and
        // gets the Celsius or Fahrenheit label.
        if (mIsCelsiusUnit) {
            temp = String.format("%s%s", WHTemperatureUtil.covertDisplayTemp(mWHSchedule.getTempSet(), mIsCelsiusUnit), unit);
        } else {
            unit = mContext.getString(R.string.fahrenheit_label);
            temp = String.format("%s%s", WHTemperatureUtil.covertDisplayTemp(mWHSchedule.getTempSet(), mIsCelsiusUnit), unit);
        }

        // saveSchedule later requires this text to be non-empty before it allows a save.
        mSettingTxt.setText(String.format("%s %s", modeName, temp));
    }

    @Override
    public void onClick(View view) {
        int resId = view.getId();
        // Top-right is the save button and top-left the back arrow, which asks before leaving just
        // as the system back key does.
        if (resId == R.id.layout_top_right_text) {
            saveSchedule();

        } else if (resId == R.id.startUpTimeLayout) {
            showStartUpTimeDialog();

        } else if (resId == R.id.shutdownTimeLayout) {
            showShutdownTimeDialog();

        } else if (resId == R.id.settingLayout) {
            showModeTempDialog();

        } else if (resId == R.id.layout_top_left) {
            showSaveTipDialog();

        }
    }

    @Override
    public void onBackPressed() {
        // Replaces the default close so that leaving with edits prompts first.
        showSaveTipDialog();
    }

    private void showStartUpTimeDialog() {
        // Built once and reused; the constructor only seeds the first opening, so setSelectedTime
        // below reloads the current values on every open.
        if (mWHStartTimeDialog == null) {
            // Weekly entries and newer devices get variant 1; only timer entries on older devices
            // get variant 2.
            if (mIsEditSchedule) {
                mWHStartTimeDialog = new WHTimeDialog(this, mWHSchedule.getStartTimeHour(), mWHSchedule.getStartTimeMin(), 1);

            } else if (mIsNewVersionWaterHeater) {
                mWHStartTimeDialog = new WHTimeDialog(this, mWHSchedule.getStartTimeHour(), mWHSchedule.getStartTimeMin(), 1);

            } else {
                mWHStartTimeDialog = new WHTimeDialog(this, mWHSchedule.getStartTimeHour(), mWHSchedule.getStartTimeMin(), 2);
            }

            mWHStartTimeDialog.setTitleLabel(getString(R.string.wh_label_startup_time));

            mWHStartTimeDialog.setConfirmOnClickListener(new WHTimeDialog.OnConfirmListener() {
                @Override
                public void onConfirm(int hour, int min) {
                    // Writes into the schedule being edited and redraws; nothing is sent until
                    // save.
                    mWHSchedule.setStartMin(hour, min);
                    refresh();
                    mWHStartTimeDialog.getDialog().dismiss();
                }
            });

            mWHStartTimeDialog.setCancelOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mWHStartTimeDialog.getDialog().dismiss();
                }
            });

            mWHStartTimeDialog.builderDialog();
        }

        mWHStartTimeDialog.setSelectedTime(mWHSchedule.getStartTimeHour(), mWHSchedule.getStartTimeMin());
        mWHStartTimeDialog.show();
    }

    private void showShutdownTimeDialog() {
        // Same lazy build, variant choice and reuse as showStartUpTimeDialog, applied to the end
        // time.
        if (mWHEndTimeDialog == null) {
            if (mIsEditSchedule) {
                mWHEndTimeDialog = new WHTimeDialog(this, mWHSchedule.getEndTimeHour(), mWHSchedule.getEndTimeMin(), 1);
            } else if (mIsNewVersionWaterHeater) {
                mWHEndTimeDialog = new WHTimeDialog(this, mWHSchedule.getEndTimeHour(), mWHSchedule.getEndTimeMin(), 1);

            } else {
                mWHEndTimeDialog = new WHTimeDialog(this, mWHSchedule.getEndTimeHour(), mWHSchedule.getEndTimeMin(), 2);
            }

            mWHEndTimeDialog.setTitleLabel(getString(R.string.wh_label_shutdown_time));

            mWHEndTimeDialog.setConfirmOnClickListener(new WHTimeDialog.OnConfirmListener() {
                @Override
                public void onConfirm(int hour, int min) {
                    mWHSchedule.setEndMin(hour, min);
                    refresh();
                    mWHEndTimeDialog.getDialog().dismiss();
                }
            });

            mWHEndTimeDialog.setCancelOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mWHEndTimeDialog.getDialog().dismiss();
                }
            });

            mWHEndTimeDialog.builderDialog();
        }

        mWHEndTimeDialog.setSelectedTime(mWHSchedule.getEndTimeHour(), mWHSchedule.getEndTimeMin());
        mWHEndTimeDialog.show();
    }

    private void showModeTempDialog() {
        if (mWHModeTempDialog == null) {
            // Newer devices pass extra support flags for heat pump, boost and silent; the
            // boost-related flag is true when the device lacks the boost support byte or does not
            // support boost. Without a WHB1Model, economy (and on older devices E-heater) is
            // enabled by default.
            if (mIsNewVersionWaterHeater) {
                mWHModeTempDialog = new WHModeTempDialog(this,
                        WHTemperatureUtil.covertDisplayTemp(mMinTempSet, mIsCelsiusUnit),
                        WHTemperatureUtil.covertDisplayTemp(mMaxTempSet, mIsCelsiusUnit),
                        mIsCelsiusUnit,
                        mWHB1Model != null ? mWHB1Model.isEnableEconomyMode() : true,
                        !mWHStatusModel.isHaveSupportBoostModeByte() || !mWHStatusModel.isSupportBoostMode(),
                        mWHStatusModel.isSupportHeatPumpMode(),
                        mWHStatusModel.isSupportBoostMode(),
                        mWHStatusModel.isSupportSilentMode());

            } else {
                mWHModeTempDialog = new WHModeTempDialog(this,
                        WHTemperatureUtil.covertDisplayTemp(mMinTempSet, mIsCelsiusUnit),
                        WHTemperatureUtil.covertDisplayTemp(mMaxTempSet, mIsCelsiusUnit),
                        mIsCelsiusUnit,
                        mWHB1Model != null ? mWHB1Model.isEnableEconomyMode() : true,
                        mWHB1Model != null ? mWHB1Model.isEnableEHeaterMode() : true);
            }

            mWHModeTempDialog.setConfirmOnClickListener(new WHModeTempDialog.OnConfirmListener() {
                @Override
                public void onConfirm(int selectedMode, int selectedTemp) {
                    mWHSchedule.setMode(selectedMode);
                    // The dialog works in display units, so the picked value is converted back to
                    // stored units before it is kept; setSelected below does the reverse, closing
                    // the round trip.
                    selectedTemp = WHTemperatureUtil.covertModelTemp(selectedTemp, mIsCelsiusUnit);
                    mWHSchedule.setTempSet(selectedTemp);
                    refresh();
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

        // Reset on every open, because the dialog instance outlives edits made since it was built.
        mWHModeTempDialog.setSelected(mWHSchedule.getMode(), WHTemperatureUtil.covertDisplayTemp(mWHSchedule.getTempSet(), mIsCelsiusUnit));
        mWHModeTempDialog.show();
    }

    private void saveSchedule() {
        // Weekly entries are checked against schedules and timer entries against timers, both
        // through WHSameTimeJudgeHelper; a clash shows a tip and stops the save.
        if (mIsEditSchedule) {
            if (WHSameTimeJudgeHelper.isContainSameTimeInSchedule(mWHSchedule)) {
                toast(R.string.wh_label_same_schedule_tip);
                return;
            }

        } else {
            if (WHSameTimeJudgeHelper.isContainSameTimeInTimer(mWHSchedule)) {
                toast(R.string.wh_label_same_timer_tip);
                return;
            }
        }

        // Newer devices refuse only equal start and end values, while older ones also refuse an
        // end not greater than the start: a start value of 600 with an end of 300 is rejected on
        // older devices but accepted on newer ones.
        if (mIsNewVersionWaterHeater) {
            if (mWHSchedule.getEndMin() == mWHSchedule.getStartMin()) {
                toast(R.string.wh_label_schedule_save_tip_for_newversion);
                return;
            }

        } else if (mWHSchedule.getEndMin() <= mWHSchedule.getStartMin()) {
            toast(R.string.wh_label_schedule_save_tip);
            return;
        }

        // Stops the save when refresh has not filled the setting text.
        if (TextUtils.isEmpty(mSettingTxt.getText())) {
            toast(R.string.wh_label_schedule_save_tip2);
            return;
        }

        // The loader stays until onReceiveEvent hides it; the screen is not closed here.
        showLoad();
        if (mIsAddPageType) {
            // New entries are always sent enabled, while edited ones keep their current flag.
            mWHSchedule.setEnable(true);
        }
        EventBus.getDefault().post(new WHUpdateScheduleEvent(mWHSchedule, mScheduleIndex, mWeekdayIndex));
    }

    private void showSaveTipDialog() {
        new CustomDialog.Builder(this)
                .setMessage(R.string.wh_label_save_tip)
                .setNegativeButton(R.string.cancle, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel discards the edits and closes without saving.
                        finish();

                        dialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Yes runs the same validation; on failure a tip shows and the screen
                        // stays open, because finish is reached only through a successful notify
                        // event.
                        saveSchedule();
                        dialog.dismiss();
                    }
                })
                .create().show();
    }

    /**
     * Delivered on the main thread, so the loader and finish can touch the UI.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(WHUpdateScheduleNotifyEvent event) {
        if (event == null) {
            return;
        }

        // The loader goes away on both outcomes, but only success closes the screen, so a failure
        // leaves the edits in place for another try.
        hideLoad();

        if (event.isSuccess()) {
            finish();
        }
    }
}
