/*
 * Lets the user edit one time-of-use slot of a water heater: a start time, an end time and a price
 * per kWh, for one season, one weekday or weekend group and one slot number. The slot and the full
 * WHTouSetting both come from the launching Intent. loadData copies the slot's times into "origin"
 * fields and working fields. Four wheels update the working fields through onChanged, and a dialog
 * sets the price. Saving checks the price, the time order and any overlap with the other slot of
 * the same group, writes the converted timer back into the setting, and sends the whole setting to
 * the device as one control command.
 */
package com.branoro.air.ui.version4.activity.waterheater.timeofuse;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.App;
import com.branoro.air.ui.tools.CustomDialog;
import com.branoro.air.ui.tools.NameDialog;
import com.branoro.air.ui.tools.TimerUtil;
import com.branoro.air.ui.tools.ToastUtil;
import com.branoro.air.ui.tools.UnitHelper;
import com.branoro.air.ui.tools.filter.DecimalRangeInputFilter;
import com.branoro.air.ui.version4.activity.JBaseActivity;
import com.branoro.air.ui.version4.activity.waterheater.event.WHQueryDeviceStatusEvent;
import com.branoro.air.ui.version4.activity.waterheater.timeofuse.bean.WHTimerBean;
import com.branoro.air.ui.version4.activity.waterheater.timeofuse.util.WHTouConvertUtil;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.air.ui.version4.beans.OnStatusChangeListener;
import com.branoro.api.BusinessApi;
import com.branoro.api.command.waterheater.IWHCallback;
import com.branoro.api.command.waterheater.WHTouControlModel;
import com.branoro.api.command.waterheater.WHTouSetting;
import com.branoro.api.command.waterheater.WHTouTimer;
import com.branoro.basic.utils.NumberFormatUtil;
import com.branoro.bean.BaseMessage;
import com.branoro.bean.base.DeviceBean;
import com.branoro.util.L;
import com.branoro.widget.OnWheelChangedListener;
import com.branoro.widget.WheelView;
import com.branoro.widget.adapters.ArrayWheelAdapter;
import com.branoro.widget.adapters.NumericWheelAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

/**
 * 季节/时间段 修改页面
 */
public class WHSeasonTimeSettingActivity extends JBaseActivity implements OnStatusChangeListener, OnWheelChangedListener {
    /**
     * 时间段对象 key值
     */
    public static final String TIMER_DATA_KEY = "TIMER_DATA_KEY";


    /**
     * 时间段序号 key值
     */
    public static final String WEEK_INDEX_KEY = "WEEK_INDEX_KEY";

    /**
     * 是否是工作日.
     * 是true ， 不是false;
     */
    public static final String WEEKDAYS_KEY = "WEEKDAYS_KEY";


    /**
     * Tags attached to the four wheels so that the single onChanged listener can tell which wheel
     * moved; the switch there matches these exact strings.
     */
    public static final String LABEL_START_HOUR_TAG = "LABEL_START_HOUR_TAG";
    public static final String LABEL_START_MIN_TAG = "LABEL_START_MIN_TAG";
    public static final String LABEL_END_HOUR_TAG = "LABEL_END_HOUR_TAG";
    public static final String LABEL_END_MIN_TAG = "LABEL_END_MIN_TAG";
    /**
     * Appended to every price shown in mSettingTxt. checkBeforeSaveData also rebuilds the "--
     * $/kWh" placeholder from it to detect that no price was chosen, so changing this value
     * affects both.
     */
    public static final String PRICE_UNIT_LABEL = "$/kWh";

    /**
     * Wheel views found in initView; initWheelView must run after all four are bound.
     */
    private WheelView mStartHourWheel;
    private WheelView mStartMinWheel;
    private WheelView mEndHourWheel;
    private WheelView mEndMinWheel;
    /**
     * Clickable price label; its text, not mTeamPrice, is what checkBeforeSaveData inspects to
     * decide whether a price was set.
     */
    private TextView mSettingTxt;
    private Button mSaveBtn;



    /**
     * Taken from App in loadData; when it is null, executeTouSet returns without sending anything
     * and the page stays open.
     */
    private Device mDevice; //当前热水器,

    /**
     * 当前季节
     */
    private int mSeasonIndex = 1;

    /**
     * 时间段序号
     */
    private int mWeekIndex =1;

    /**
     * 是否是工作日.
     * 是true ， 不是false;
     */
    private boolean mIsWeekdays =true;



    /**
     * 分时电价设置
     */
    private WHTouSetting mWHTouSetting;

    /**
     * Slot being edited. When the Intent carries none, it becomes a default 16:00–21:00 slot with
     * no price. save writes the working values into it before conversion, and checkBeforeSaveData
     * compares its index with the other slot's index.
     */
    private WHTimerBean mWHTimerBean; //当前bean

    /**
     * 进入前起始时间
     * [0, 23]
     */
    private int mOriginStartHours;
    /**
     * 进入前起始时间 分钟
     */
    private int mOriginStartMinutes;
    /**
     * 进入前结束时间
     * [0, 23]
     */
    private int mOriginEndHours;
    /**
     * 进入前结束时间 分钟
     */
    private int mOriginEndMinutes;

    /**
     * 起始时间
     * [0, 23]
     */
    private int mStartHours;
    /**
     * 起始时间 分钟
     */
    private int mStartMinutes;
    /**
     * 结束时间
     * [0, 23]
     */
    private int mEndHours;
    /**
     * 结束时间 分钟
     */
    private int mEndMinutes;

    /**
     * 进入页面前,原始电价
     */
    private float mOriginPrice = -1;

    /**
     * 当前选择的电价;
     */
    private float mTeamPrice = -1;

    /**
     * 起始时间小时选中位
     */
    private  int  mStartHourIndex= 0;

    /**
     * 起始时间分钟选中位
     */
    private  int mStartMinIndex= 0;

    /**
     * 结束时间小时选中位
     */
    private  int  mEndHourIndex= 0;

    /**
     * 结束时间分钟选中位
     */
    private   int mEndMinIndex= 0;

    @Override
    public int setLayout() {
        return R.layout.activity_water_heater_season_time_setting_layout;
    }

    /**
     * Runs before initBar and initView, whose title, wheels and price label all depend on the
     * fields filled in here.
     */
    @Override
    public void loadData() {
        mDevice = App.getInstance().getCurrentDevice();

        Intent intent = getIntent();
        if (intent != null) {
            // Holds every season and slot. save replaces one timer in it, and executeTouSet sends
            // the whole object, so it must be present before saving.
            mWHTouSetting = (WHTouSetting) intent.getSerializableExtra("TOU_SETTING_KEY");
            //季节
            mSeasonIndex = intent.getIntExtra("SEASON_INDEX_KEY",1);
            //时间段序号
            mWeekIndex = intent.getIntExtra(WEEK_INDEX_KEY,1);
            //是否是工作日
            mIsWeekdays = intent.getBooleanExtra(WEEKDAYS_KEY,true);

            mWHTimerBean = (WHTimerBean) intent.getSerializableExtra(TIMER_DATA_KEY);

            // Without a passed slot, mTeamPrice keeps -1, which the rest of the page reads as "no
            // price set" and shows as "-- $/kWh".
            if(mWHTimerBean == null){
                mWHTimerBean = new WHTimerBean();
                mWHTimerBean.setStartHour(16);
                mWHTimerBean.setStartMin(0);
                mWHTimerBean.setEndHour(21);
                mWHTimerBean.setEndMin(0);
            }else {
                mTeamPrice = mWHTimerBean.getPrice();
            }

            // The origin snapshot is taken only here. isDataChange compares the working values
            // against it, so a fresh default slot counts as changed only once a wheel moves or a
            // price is entered.
            mOriginPrice = mTeamPrice;

            mOriginStartHours = mWHTimerBean.getStartHour();
            mOriginStartMinutes = mWHTimerBean.getStartMin();
            mOriginEndHours = mWHTimerBean.getEndHour();
            mOriginEndMinutes = mWHTimerBean.getEndMin();

            // The working values start equal to the origins and change only through onChanged.
            mStartHours = mOriginStartHours;
            mStartMinutes = mOriginStartMinutes;
            mEndHours = mOriginEndHours;
            mEndMinutes = mOriginEndMinutes;
        }
    }

    @Override
    public void initBar() {
        initTopLeft(true, R.drawable.icon_back);
        // The title follows the weekday flag from the Intent; a missing extra defaults to the
        // weekdays title.
        if (mIsWeekdays) {
            initTitle(getString(R.string.weekdays));
        }else {
            initTitle(getString(R.string.Weekend));
        }
    }

    @Override
    public void initView() {
        mStartHourWheel = (WheelView) findViewById(R.id.startHour);
        mStartMinWheel = (WheelView) findViewById(R.id.startMin);

        mEndHourWheel = (WheelView) findViewById(R.id.endHour);
        mEndMinWheel = (WheelView) findViewById(R.id.endMin);

        mSettingTxt = (TextView) findViewById(R.id.settingTxt);

        mSaveBtn = findViewById(R.id.saveBtn);

        // Needs the times loaded by loadData, because the wheels' first positions come from
        // mStartHours and the other working fields.
        initWheelView();

        mSettingTxt.setOnClickListener(this);
        mSaveBtn.setOnClickListener(this);

        // A negative price means unset. Otherwise the float's text goes through
        // NumberFormatUtil.stripTrailingZeros before the unit is added.
        if (mTeamPrice < 0) {
            String str = String.format("-- %s", PRICE_UNIT_LABEL);
            mSettingTxt.setText(str);
        }else {
            String str = String.format("%s %s", NumberFormatUtil.stripTrailingZeros(String.valueOf(mTeamPrice)), PRICE_UNIT_LABEL);
            mSettingTxt.setText(str);
        }

    }



    /**
     * 初始化wheelview
     */
    private void initWheelView() {
        mStartHourWheel.setNeedShadows(false);
        mStartMinWheel.setNeedShadows(false);
        mEndHourWheel.setNeedShadows(false);
        mEndMinWheel.setNeedShadows(false);

        mStartHourWheel.setTag(LABEL_START_HOUR_TAG);
        mStartMinWheel.setTag(LABEL_START_MIN_TAG);
        mEndHourWheel.setTag(LABEL_END_HOUR_TAG);
        mEndMinWheel.setTag(LABEL_END_MIN_TAG);

        // Unselected rows are drawn with this translucent colour and a smaller size (18 versus
        // 24), so the selected row stands out.
        int unSelectedColor = getResources().getColor(R.color.transparent_color_66000000);

        // Both hour wheels list 0 to 23 as two digits; the wheel position is turned into an hour
        // only through TimerUtil.
        NumericWheelAdapter startHourAdapter = new NumericWheelAdapter(this, 0, 23, "%02d",getResources().getColor(R.color.black));
        startHourAdapter.setTextTopAndBottomPaddingSize((int) UnitHelper.dp2px(this,6));
        startHourAdapter.setUnSelectedTextTopAndBottomPaddingSize((int) UnitHelper.dp2px(this,6));
        startHourAdapter.setTextSize(24);
        startHourAdapter.setUnselectedTextSize(18);
        startHourAdapter.setUnselectedTextColor(unSelectedColor);
        mStartHourWheel.setViewAdapter(startHourAdapter);

        NumericWheelAdapter endHourAdapter = new NumericWheelAdapter(this, 0, 23, "%02d",getResources().getColor(R.color.black));
        endHourAdapter.setTextTopAndBottomPaddingSize((int) UnitHelper.dp2px(this,6));
        endHourAdapter.setUnSelectedTextTopAndBottomPaddingSize((int) UnitHelper.dp2px(this,6));
        endHourAdapter.setTextSize(24);
        endHourAdapter.setUnselectedTextSize(18);
        endHourAdapter.setUnselectedTextColor(unSelectedColor);
        mEndHourWheel.setViewAdapter(endHourAdapter);

        // Cyclic, so scrolling past 23 wraps round to 00.
        mStartHourWheel.setCyclic(true);
        mEndHourWheel.setCyclic(true);

        // Minutes come only in 10-minute steps. A wheel position times 10 gives the minute value,
        // for example position 3 gives "30" and 30 minutes; setupStartTimeWheel and onChanged both
        // rely on this.
        String[] items = new String[]{"00", "10", "20", "30", "40","50"};
        ArrayWheelAdapter startMinAdapter = new ArrayWheelAdapter<String>(mContext, items);
        startMinAdapter.setTextTopAndBottomPaddingSize((int) UnitHelper.dp2px(this,6));
        startMinAdapter.setUnSelectedTextTopAndBottomPaddingSize((int) UnitHelper.dp2px(this,6));
        startMinAdapter.setTextSize(24);
        startMinAdapter.setUnselectedTextSize(18);
        startMinAdapter.setUnselectedTextColor(unSelectedColor);
        mStartMinWheel.setViewAdapter(startMinAdapter);
        mStartMinWheel.setVisibleItems(7);
        mStartMinWheel.setCyclic(true);

        ArrayWheelAdapter endMinAdapter = new ArrayWheelAdapter<String>(mContext, items);
        endMinAdapter.setTextTopAndBottomPaddingSize((int) UnitHelper.dp2px(this,6));
        endMinAdapter.setUnSelectedTextTopAndBottomPaddingSize((int) UnitHelper.dp2px(this,6));
        endMinAdapter.setTextSize(24);
        endMinAdapter.setUnselectedTextSize(18);
        endMinAdapter.setUnselectedTextColor(unSelectedColor);
        mEndMinWheel.setViewAdapter(endMinAdapter);
        mEndMinWheel.setVisibleItems(7);
        mEndMinWheel.setCyclic(true);

        // The first positions are set before the listeners are attached. These setCurrentItem
        // calls therefore do not reach onChanged, and the working fields keep the values loaded
        // from the slot.
        setupStartTimeWheel();
        setupEndTimeWheel();


        mStartHourWheel.addChangingListener(this);
        mStartMinWheel.addChangingListener(this);
        mEndHourWheel.addChangingListener(this);
        mEndMinWheel.addChangingListener(this);
    }

    /**
     * 启用时间
     */
    private void setupStartTimeWheel() {
        // The hour index comes from TimerUtil. The minute index is integer division by 10: 45
        // minutes gives index 4 and the wheel shows "40", while mStartMinutes keeps 45 until the
        // minute wheel is moved.
        mStartHourIndex = TimerUtil.getHourIndex(mStartHours, true);
        mStartMinIndex = mStartMinutes /10;
        mStartMinWheel.setCurrentItem(mStartMinIndex);
        mStartHourWheel.setCurrentItem(mStartHourIndex);
    }

    /**
     * 结束时间
     */
    private void setupEndTimeWheel() {
        // Uses the same mapping as the start wheels, applied to the end time.
        mEndHourIndex = TimerUtil.getHourIndex(mEndHours, true);
        mEndMinIndex = mEndMinutes /10;
        mEndMinWheel.setCurrentItem(mEndMinIndex);
        mEndHourWheel.setCurrentItem(mEndHourIndex);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the system back key goes through the same
        // unsaved-change check as the toolbar back button.
        actionWhileBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Saving goes ahead only when checkBeforeSaveData passes. On failure that method has
        // already shown a toast or the overlap dialog, and the page stays open.
        if (v.getId() == R.id.saveBtn) {
            boolean isValid = checkBeforeSaveData();
            if (isValid) {
                save();
            }
        } else if (v.getId() == R.id.settingTxt) {
            showPriceSettingDialog();
        } else if (v.getId() == R.id.layout_top_left){
            // The toolbar's back button uses the same path as the system back key.
            actionWhileBackPressed();
        }
    }

    /**
     * 退出页面前, 如果有改动, 提示保存
     */
    private void actionWhileBackPressed() {
        // Exits at once when nothing differs from the values loaded in loadData; otherwise it asks
        // first.
        boolean isChange = isDataChange();
        if(isChange){
            showSaveDialog();
        }else {
            finish();
        }
    }

    /**
     * 弹出确认取消
     */
    private void showSaveDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage(getString(R.string.Are_you_sure_to_save_the_change));
        builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // "Yes" goes through the save button's click, so the same checks run; if they
                // fail, the page stays open instead of closing.
                mSaveBtn.performClick();
            }
        });
        builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // "No" closes the page without saving or returning a result.
                finish();
            }
        });
        builder.create().show();
    }

    /**
     * 电价范围设置
     */
    private void showPriceSettingDialog() {
        NameDialog.Builder builder = new NameDialog.Builder(this);
        // Input is capped at four characters, enough for a value such as "2.54", and the decimal
        // filter below limits typed values to 0.01–2.54.
        builder.setMaxInputLength(4);
        builder.setCustomCountText(PRICE_UNIT_LABEL);
        builder.setTitle(R.string.Rate_setting);
        builder.setHintText("0.01 ~ 2.54");
        List<InputFilter> filters = new ArrayList<>();
        filters.add(new DecimalRangeInputFilter(0.01,2.54,getString(R.string.Please_enter_a_rate_greater_than)));
        builder.setInputFilters(filters);
        String message;
        // An unset price (-1) opens the dialog empty instead of showing "-1".
        if (mTeamPrice < 0) {
            message = "";
        }else {
            message = NumberFormatUtil.stripTrailingZeros(String.valueOf(mTeamPrice));
        }
        builder.setMessage(message);
        builder.setPositiveButton(R.string.ok,
                (dialog, id) -> {
                        String msg = builder.getMessage();
                        // Text that passes is stored as a float and shown exactly as typed, and
                        // only then is dismiss called; any other input gets a toast.
                        if (isValidPrice(msg)) {
                            mTeamPrice = Float.parseFloat(msg);
                            mSettingTxt.setText(String.format("%s %s", msg, PRICE_UNIT_LABEL));
                            dialog.dismiss();
                        }else{
                            ToastUtil.show(mContext, getString(R.string.Please_enter_a_rate_greater_than));
                        }
                }
        );
        builder.setNegativeButton(R.string.Cancel,
                (dialog, id) -> {
                    dialog.dismiss();
                }
        );
        builder.create().show();
        // The numeric decimal input type is set on the edit text after the dialog is shown.
        builder.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // The tag string set in initWheelView tells which wheel moved. newValue is the new
        // position, turned into an hour through TimerUtil or into minutes by multiplying by 10
        // (position 5 gives 50).
        String key = String.valueOf(wheel.getTag());
        switch (key){
            case LABEL_START_HOUR_TAG:
                mStartHourIndex = newValue;
                mStartHours = TimerUtil.get24Hour(mStartHourIndex,true,0);
                break;
            case LABEL_START_MIN_TAG:
                mStartMinIndex = newValue;
                mStartMinutes = mStartMinIndex *10;
                break;
            case LABEL_END_HOUR_TAG:
                mEndHourIndex = newValue;
                mEndHours = TimerUtil.get24Hour(mEndHourIndex,true,0);
                break;
            case LABEL_END_MIN_TAG:
                mEndMinIndex = newValue;
                mEndMinutes = mEndMinIndex *10;
                break;
        }
    }


    //region ==========================数据处理部分、保存部分==========================

    /**
     * 做时间冲突展示;
     */
    private void showConflictTip(WHTouTimer whTimer) {
        // Converts the conflicting timer to UI form and formats it with Locale.US, so the digits
        // stay ASCII, for example "06:00-09:30". The result is inserted into the localized overlap
        // message.
        WHTimerBean tempBean = WHTouConvertUtil.convertTimerToUI(whTimer);
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        String time = String.format(Locale.US, "%02d:%02d-%02d:%02d",
                tempBean.getStartHour(), tempBean.getStartMin(), tempBean.getEndHour(), tempBean.getEndMin());
        String msg = String.format(getString(R.string.This_timer_overlaps_with_the_existing), time);
        builder.setMessage(msg);
        builder.setNeutralButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }


    /**
     * 数据是否改变
     */
    private boolean isDataChange(){
        // Prices are compared as floats with !=. Both start at -1 when no price was set, so an
        // untouched unset price does not count as a change.
        if(mOriginStartHours != mStartHours
                || mOriginStartMinutes!= mStartMinutes
                || mOriginEndHours != mEndHours
                || mOriginEndMinutes != mEndMinutes
                || mOriginPrice != mTeamPrice){
            return true;
        }
        return false;
    }

    /**
     * 判断电价是否有效,
     *
     * @param price
     * @return 价格是否在0-2.54范围内
     */
    private boolean isValidPrice(String price) {
        // Empty text, unparsable text, zero or negative values, and values of 2.55 or more are
        // rejected: "2.54" passes, while "2.55" and "0" fail.
        if (TextUtils.isEmpty(price)) {
            return false;
        }
        float val;
        try {
            val = Float.parseFloat(price);
        } catch (Exception e) {
            return false;
        }

        if (val <= 0 || val >= 2.55F) {
            return false;
        }
        return true;
    }

    /**
     * 保存前检查数据。做数据存储
     */
    private boolean  checkBeforeSaveData() {
        // Whether a price is set is judged from the label text: the "-- $/kWh" placeholder or an
        // empty label blocks saving.
        String str = String.format("-- %s", PRICE_UNIT_LABEL);
        if (str.equals(mSettingTxt.getText().toString()) || TextUtils.isEmpty(mSettingTxt.getText().toString())) {
            ToastUtil.show(mContext, getString(R.string.Please_set_the_rate));
            return false;
        }
        //保存前,对内容进行校验;
        if(mStartHours == mEndHours && mStartMinutes == mEndMinutes){
            //起始时间，结束时间不能相同
            ToastUtil.show(mContext, getString(R.string.The_start_time_cant_be_same_to_the_end_time ));
            return false;
        }

        // Times are compared as minutes since midnight, so a slot cannot cross midnight:
        // 22:00–02:00 gives 1320 > 120 and is rejected.
        if((mStartHours *60) + mStartMinutes  > (mEndHours*60) + mEndMinutes){
            //起始时间要早于结束时间
            ToastUtil.show(mContext, getString(R.string.The_start_time_must_be_earlier_than_the_end_time));
            return false;
        }
        //与同组另一个时间段校验时间冲突
        int tempStartSumMin = mStartHours * 60 + mStartMinutes;
        int tempEndSumMin = mEndHours * 60 + mEndMinutes;
        // Index of the slot being edited, compared below with the other timer's index.
        int originIndex = mWHTimerBean.getIndex();
        WHTouTimer whTouTimer = null;
        // Picks the other slot of the same season and day group: slot 1 is checked against timer
        // 2, and any other slot number against timer 1.
        if(mSeasonIndex == 1){
            if (mIsWeekdays) {
                if (mWeekIndex == 1) {
                    whTouTimer = mWHTouSetting.getSeason1Weekdays2TouTimer();
                }else {
                    whTouTimer = mWHTouSetting.getSeason1Weekdays1TouTimer();
                }
            }else {
                if (mWeekIndex == 1) {
                    whTouTimer = mWHTouSetting.getSeason1Weekend2TouTimer();
                }else {
                    whTouTimer = mWHTouSetting.getSeason1Weekend1TouTimer();
                }
            }
        }else {
            if (mIsWeekdays) {
                if (mWeekIndex == 1) {
                    whTouTimer = mWHTouSetting.getSeason2Weekdays2TouTimer();
                }else {
                    whTouTimer = mWHTouSetting.getSeason2Weekdays1TouTimer();
                }
            }else {
                if (mWeekIndex == 1) {
                    whTouTimer = mWHTouSetting.getSeason2Weekend2TouTimer();
                }else {
                    whTouTimer = mWHTouSetting.getSeason2Weekend1TouTimer();
                }
            }

        }
        L.d("checkBeforeSaveData", whTouTimer.toString());
        L.d("checkBeforeSaveData", "originIndex " + originIndex);
        L.d("checkBeforeSaveData", "tempStartSumMin " + tempStartSumMin);
        L.d("checkBeforeSaveData", "tempEndSumMin " + tempEndSumMin);
        // The overlap test runs only when the other timer's index differs from the edited bean's
        // index. It passes the minute totals to WHTouConvertUtil.isTimeConflict, for example 960
        // and 1260 for 16:00–21:00.
        if (originIndex != whTouTimer.getIndex()
                && WHTouConvertUtil.isTimeConflict(tempStartSumMin,tempEndSumMin,whTouTimer) ) {
            showConflictTip(whTouTimer);
            return false;
        }
        return true;

    }

    /**
     * 将UI对象转化为 modbus对象;
     * 并保存到 mWHTouSetting对象中.
     * 发起数据更新
     */
    private void save(){
        // The working times and price go into the bean first, so the conversion below sees the
        // edited values.
        mWHTimerBean.setStartHour(mStartHours);
        mWHTimerBean.setStartMin(mStartMinutes);
        mWHTimerBean.setEndHour(mEndHours);
        mWHTimerBean.setEndMin(mEndMinutes);

        mWHTimerBean.setPrice(mTeamPrice);

        WHTouTimer whTimer = WHTouConvertUtil.convertTimerToModel(mWHTimerBean);
        // Slot 1 is stored as the "1" timer of the chosen season and day group, and any other slot
        // number as the "2" timer, the reverse of the lookup in checkBeforeSaveData.
        if(mSeasonIndex == 1){
            if (mIsWeekdays) {
                if (mWeekIndex ==  1) {
                    mWHTouSetting.setSeason1Weekdays1TouTimer(whTimer);
                }else {
                    mWHTouSetting.setSeason1Weekdays2TouTimer(whTimer);
                }
            }else {
                if (mWeekIndex == 1) {
                    mWHTouSetting.setSeason1Weekend1TouTimer(whTimer);
                }else {
                    mWHTouSetting.setSeason1Weekend2TouTimer(whTimer);
                }
            }
        }else {
            if (mIsWeekdays) {
                if (mWeekIndex == 1) {
                    mWHTouSetting.setSeason2Weekdays1TouTimer(whTimer);
                }else {
                    mWHTouSetting.setSeason2Weekdays2TouTimer(whTimer);
                }
            }else {
                if (mWeekIndex == 1) {
                    mWHTouSetting.setSeason2Weekend1TouTimer(whTimer);
                }else {
                    mWHTouSetting.setSeason2Weekend2TouTimer(whTimer);
                }
            }

        }
        executeTouSet();
    }

    /**
     * 执行分时电价命令
     */
    private void executeTouSet() {
        if(mDevice== null) return;

        // The loading indicator is hidden in both callbacks below.
        showLoad();

        WHTouControlModel touControl = new WHTouControlModel();
        touControl.setTouSetting(mWHTouSetting);
        // The whole setting, with every season and slot, is encoded into one command, so the
        // device receives every timer and not only the edited one.
        byte[] touControlBytes = touControl.toBytes();
        BusinessApi.getInstance().executeWHDeviceControl(mDevice.getApplianceInfo(), touControlBytes, new IWHCallback() {
            @Override
            public void notifyData(Object o) {
                // refresh runs only when the callback delivers a WHTouControlModel, but any
                // non-error callback returns RESULT_OK and closes the page.
                if (o != null && o instanceof WHTouControlModel) {
                    refresh();
                }
                hideLoad();
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void notifyErrorData(BaseMessage baseMessage) {
                // On error the page stays open, the message is shown as a toast, and a
                // WHQueryDeviceStatusEvent is posted on the default EventBus.
                hideLoad();
                postShowToast(baseMessage.getMessage());
                EventBus.getDefault().post(new WHQueryDeviceStatusEvent());
            }
        });
    }

    //endregion

    @Override
    public void onStatusChange(DeviceBean device) {

    }
}
