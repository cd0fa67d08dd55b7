/*
 * Lets the user copy one weekly schedule entry onto other days of the week for the current zone
 * device. The entry arrives through the intent under BUNDLE_KEY. loadData fills a shared
 * NATCScheduleRequest from the entry and builds the list of candidate days, and initView hands
 * that list to the adapter; each selection change then rewrites the request's per-day repeat flags
 * through checkApplyBtnStatus and changeDataDay. The apply button sends the request with
 * NATCLuaParseHelper.copySchedule, and on a conflict result the user can confirm, after which
 * coverSchedule resends the same request with the covered flag set. Success is announced with a
 * CopyScheduleSuccessEvent on EventBus before the screen finishes.
 */
package com.branoro.air.ui.zone.northamerica.schedule;

import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.App;
import com.branoro.air.ui.component.adapter.decoration.RecyclerviewDrawItemDecoration;
import com.branoro.air.ui.lua.zone.ZoneLuaParseHelper;
import com.branoro.air.ui.tools.CustomDialog;
import com.branoro.air.ui.tools.ToastUtil;
import com.branoro.air.ui.version4.activity.JBaseActivity;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.air.ui.version4.view.utils.ResourseUtils;
import com.branoro.air.ui.zone.northamerica.NATCConstant;
import com.branoro.air.ui.zone.northamerica.adapter.NATCScheduleCopyListAdapter;
import com.branoro.air.ui.zone.northamerica.bean.NATCModel;
import com.branoro.air.ui.zone.northamerica.bean.NATCScheduleDayBean;
import com.branoro.air.ui.zone.northamerica.bean.NATCScheduleListBean;
import com.branoro.air.ui.zone.northamerica.event.CopyScheduleSuccessEvent;
import com.branoro.air.ui.zone.northamerica.lua.NATCLuaParseHelper;
import com.branoro.air.ui.zone.northamerica.lua.NATCScheduleRequest;
import com.branoro.air.ui.zone.util.ZoneTemperatureUtil;
import com.branoro.basic.utils.StatusBarHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class NATCCopyScheduleActivity extends JBaseActivity {
    /**
     * Intent extra key under which the caller puts the entry to copy; loadData casts the extra to
     * NATCScheduleListBean.
     */
    public static final String BUNDLE_KEY = "COPY_DATA";

    private Button mApplyBtn;
    /**
     * Set by loadData only when the current device's status is an NATCModel; its dual-zone and
     * Celsius flags shape the temperatures written into the request.
     */
    private NATCModel mNATCModel;
    private RecyclerView recycler_view;
    private NATCScheduleCopyListAdapter natcScheduleCopyListAdapter;
    private NATCScheduleListBean natcScheduleListBean;
    /**
     * One request object shared by loadData, the selection callback and both copy calls, so the
     * day flags and the covered flag set on it persist between sends.
     */
    private NATCScheduleRequest natcScheduleRequest = new NATCScheduleRequest();
    /**
     * Candidate day rows; this same list instance is passed to the adapter in initView.
     */
    private List<NATCScheduleDayBean> dataList = new ArrayList<>();

    @Override
    public int setLayout() {
        return R.layout.activity_natc_copy_schedule;
    }

    @Override
    public void initBar() {
        StatusBarHelper.setStatusColor(this, false, true,
                ResourseUtils.getColor(this, R.color.white));
        initBarHeight(0);
        findViewById(R.id.action_bar).setBackgroundColor(ResourseUtils.getColor(this,
                R.color.white));
        // Starts with an empty black title; the switch below replaces it only when
        // natcScheduleListBean is already set and its day is 0 to 6, index 0 being Monday and 6
        // Sunday.
        initTitle("", ResourseUtils.getColor(this, R.color.black));
        initTopLeft(true, R.drawable.icon_back_);
        if(null!=natcScheduleListBean){
            switch (natcScheduleListBean.getDay()){
                case 0:
                    initTitle(getString(R.string.copy) +" "+getString(R.string.week_monday));
                    break;
                case 1:
                    initTitle(getString(R.string.copy) +" "+getString(R.string.week_tuesday));
                    break;
                case 2:
                    initTitle(getString(R.string.copy) +" "+getString(R.string.week_wednesday));
                    break;
                case 3:
                    initTitle(getString(R.string.copy) +" "+getString(R.string.week_thursday));
                    break;
                case 4:
                    initTitle(getString(R.string.copy) +" "+getString(R.string.week_friday));
                    break;
                case 5:
                    initTitle(getString(R.string.copy) +" "+getString(R.string.week_saturday));
                    break;
                case 6:
                    initTitle(getString(R.string.copy) +" "+getString(R.string.week_sunday));
                    break;
            }
        }

    }

    @Override
    public void loadData() {
        // A missing device or a status of another type stops loading after a toast, leaving
        // dataList empty and the request unfilled.
        Device device = App.getInstance().getCurrentDevice();
        if (device == null) {
            ToastUtil.show(mContext, getString(R.string.device_is_null));
            return;
        }
        if (device.getStatus() != null && device.getStatus() instanceof NATCModel) {
            mNATCModel = (NATCModel) device.getStatus();
        }
        if (mNATCModel == null) {
            ToastUtil.show(mContext, getString(R.string.device_is_null));
            return;
        }

        // The entry being copied; its day decides which weekday is left out of the choices and
        // whose repeat flag is set to "0".
        natcScheduleListBean = (NATCScheduleListBean) getIntent().getSerializableExtra(BUNDLE_KEY);

        // Adds one row for each weekday except the source day, in day order; for example, source
        // day 2 gives rows for days 0, 1, 3, 4, 5 and 6.
        for (int i = 0; i < 7; i++) {
            if (natcScheduleListBean.getDay() != i) {
                NATCScheduleDayBean natcScheduleDayBean = new NATCScheduleDayBean();
                natcScheduleDayBean.setDay(i);
                dataList.add(natcScheduleDayBean);
            }
        }

        // A further row with day 8 follows the weekdays; changeDataDay only handles 0 to 6, so
        // selecting it changes no day flag, though it still counts toward enabling the apply
        // button.
        NATCScheduleDayBean copy = new NATCScheduleDayBean();
        copy.setDay(8);
        dataList.add(copy);

        // Name, mode and start time come from the source entry, while the id and data index are
        // both the fixed string "255".
        natcScheduleRequest.setTemperature_control_weekly_timing_name(natcScheduleListBean.getName());
        natcScheduleRequest.setTemperature_control_weekly_timing_id("255");
        natcScheduleRequest.setTemperature_control_weekly_timing_data_index("255");
        natcScheduleRequest.setTemperature_control_weekly_timing_mode(natcScheduleListBean.getMode() + "");

        float heatTemper = natcScheduleListBean.getHeatTemper();
        float coolTemper = natcScheduleListBean.getCoolTemper();
        // getTempSet picks a single set point from the heat and cool values by mode and the
        // dual-zone flag; each temperature is then passed through covertFahrenheitModelTemp with
        // the Celsius flag and turned into a string.
        float tempSet = NATCConstant.getTempSet(heatTemper, coolTemper, natcScheduleListBean.getMode(), mNATCModel.isDualTempZone());

        natcScheduleRequest.setTemperature_control_weekly_timing_set_temperature(ZoneTemperatureUtil.covertFahrenheitModelTemp(tempSet, mNATCModel.isCelsiusUnit()) + "");
        // The lower bound of the dual-zone range takes the cool value and the upper bound takes
        // the heat value.
        natcScheduleRequest.setWeekly_timing_setting_double_zone_lower(ZoneTemperatureUtil.covertFahrenheitModelTemp(coolTemper, mNATCModel.isCelsiusUnit()) + "");
        natcScheduleRequest.setWeekly_timing_setting_double_zone_upper(ZoneTemperatureUtil.covertFahrenheitModelTemp(heatTemper, mNATCModel.isCelsiusUnit()) + "");

        natcScheduleRequest.setTemperature_control_weekly_timing_begin_time_hour(natcScheduleListBean.getHour() + "");
        natcScheduleRequest.setTemperature_control_weekly_timing_begin_time_min(natcScheduleListBean.getMin() + "");
        // Sets the source day's repeat flag to "0", day1 matching index 0 through day7 for index
        // 6; the source day has no row, so checkApplyBtnStatus never overwrites this flag.
        if (natcScheduleListBean.getDay() == 0) {
            natcScheduleRequest.setTemperature_control_repeat_execution_day1("0");
        } else if (natcScheduleListBean.getDay() == 1) {
            natcScheduleRequest.setTemperature_control_repeat_execution_day2("0");
        } else if (natcScheduleListBean.getDay() == 2) {
            natcScheduleRequest.setTemperature_control_repeat_execution_day3("0");
        } else if (natcScheduleListBean.getDay() == 3) {
            natcScheduleRequest.setTemperature_control_repeat_execution_day4("0");
        } else if (natcScheduleListBean.getDay() == 4) {
            natcScheduleRequest.setTemperature_control_repeat_execution_day5("0");
        } else if (natcScheduleListBean.getDay() == 5) {
            natcScheduleRequest.setTemperature_control_repeat_execution_day6("0");
        } else if (natcScheduleListBean.getDay() == 6) {
            natcScheduleRequest.setTemperature_control_repeat_execution_day7("0");
        }

    }

    @Override
    public void initView() {
        recycler_view = (RecyclerView) findViewById(R.id.recycler_view);

        // The adapter reports each selection change through this listener, which recomputes the
        // request's day flags and the button state.
        natcScheduleCopyListAdapter = new NATCScheduleCopyListAdapter(this, dataList);
        natcScheduleCopyListAdapter.setOnSelectChangedListener(new NATCScheduleCopyListAdapter.OnSelectChangedListener() {
            @Override
            public void onChange() {
                checkApplyBtnStatus();
            }
        });

        recycler_view.setLayoutManager(new LinearLayoutManager(this));
        recycler_view.addItemDecoration(new RecyclerviewDrawItemDecoration(this, R.color.grey_color_d8d8d8, 0.5f));
        recycler_view.setAdapter(natcScheduleCopyListAdapter);

        mApplyBtn = (Button) findViewById(R.id.tv_apply);
        // The request already carries the day flags written by checkApplyBtnStatus, so the click
        // only sends it; showLoad here is paired with hideLoad in both callbacks.
        mApplyBtn.setOnClickListener(item -> {

            showLoad();
            NATCLuaParseHelper.copySchedule(App.getInstance().getCurrentDevice(), natcScheduleRequest, true, new ZoneLuaParseHelper.RequestListener() {
                @Override
                public void onSuccess(long data) {
                    hideLoad();
                    // A result of 0 means the copy was created; -100 is passed on in the event as
                    // well. Any other value lists days that already hold an entry, and the user is
                    // asked whether to cover them.
                    if (data == 0 || data == -100) {
                        //副本生成成功
                        EventBus.getDefault().post(new CopyScheduleSuccessEvent(data == -100 ? false : true));
                        // The screen closes only on these two results; the event posted above
                        // carries true for 0 and false for -100.
                        finish();
                    } else {
                        //判断副本不生成的原因
                        int conflictDays = (byte) data;
                        // The cast to byte keeps only the low eight bits of the result, and bits 0
                        // to 6 are read as Monday through Sunday. For example, a result of 5
                        // (binary 101) sets bit_0 and bit_2, so the Monday and Wednesday names,
                        // each followed by a comma, go into the dialog message.
                        int bit_0 = ((conflictDays) & (byte) 1) == (byte) 1 ? 1 : 0;//周一
                        int bit_1 = ((conflictDays >> 1) & (byte) 1) == (byte) 1 ? 1 : 0;
                        int bit_2 = ((conflictDays >> 2) & (byte) 1) == (byte) 1 ? 1 : 0;
                        int bit_3 = ((conflictDays >> 3) & (byte) 1) == (byte) 1 ? 1 : 0;
                        int bit_4 = ((conflictDays >> 4) & (byte) 1) == (byte) 1 ? 1 : 0;
                        int bit_5 = ((conflictDays >> 5) & (byte) 1) == (byte) 1 ? 1 : 0;
                        int bit_6 = ((conflictDays >> 6) & (byte) 1) == (byte) 1 ? 1 : 0;//周日
                        StringBuilder sb =new StringBuilder();
                        if(bit_0==1){
                            sb.append(getString(R.string.week_monday));
                            sb.append(",");
                        }
                        if(bit_1==1){
                            sb.append(getString(R.string.week_tuesday));
                            sb.append(",");
                        }
                        if(bit_2==1){
                            sb.append(getString(R.string.week_wednesday));
                            sb.append(",");
                        }
                        if(bit_3==1){
                            sb.append(getString(R.string.week_thursday));
                            sb.append(",");
                        }
                        if(bit_4==1){
                            sb.append(getString(R.string.week_friday));
                            sb.append(",");
                        }
                        if(bit_5==1){
                            sb.append(getString(R.string.week_saturday));
                            sb.append(",");
                        }
                        if(bit_6==1){
                            sb.append(getString(R.string.week_sunday));
                            sb.append(",");
                        }
                        // cover_dialog_msg is used as a format string that takes the joined day
                        // names as its single argument.
                        String message =String.format(getString(R.string.cover_dialog_msg),sb.toString());
                        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
                        builder.setTitle(getResources().getString(R.string.cover_dialog_title));
                        builder.setMessage(message);
                        // Confirming dismisses the dialog and resends the same request in covered
                        // mode; cancelling only dismisses it and leaves the screen and selection
                        // as they were.
                        builder.setPositiveButton(R.string.cover_dialog_btn_cover, (dialog, which) -> {
                                    dialog.dismiss();
                                    coverSchedule();
                                }
                        );

                        builder.setNegativeButton(R.string.Cancel,
                                (dialog, which) -> dialog.dismiss());
                        builder.create().show();
                    }

                }

                @Override
                public void onError(String error) {
                    // An error hides the loading indicator and toasts the message, leaving the
                    // screen open so the user can press apply again.
                    hideLoad();
                    ToastUtil.show(mContext, error);
                }
            });

        });
        // Must follow the findViewById for mApplyBtn because checkApplyBtnStatus dereferences it;
        // it syncs the day flags with the initial selection and disables the button when nothing
        // is selected.
        checkApplyBtnStatus();
    }

    /**
     * 检查应用按钮点击状态
     */
    private void checkApplyBtnStatus() {
        // Walks every row, writing "1" into the request for each selected day and "0" for each
        // unselected one, so after each call the request mirrors the current selection; flag turns
        // true as soon as any row is selected, and that enables the apply button.
        boolean flag = false;
        for (int i = 0; i < natcScheduleCopyListAdapter.submitList().size(); i++) {
            if (natcScheduleCopyListAdapter.submitList().get(i).isSelect()) {
                flag = true;
                changeDataDay(natcScheduleCopyListAdapter.submitList().get(i).getDay(), "1");
            }else{
                changeDataDay(natcScheduleCopyListAdapter.submitList().get(i).getDay(), "0");
            }
        }

        if (!flag) {
            mApplyBtn.setEnabled(false);
        } else {
            mApplyBtn.setEnabled(true);
        }

    }

    private void coverSchedule() {
        showLoad();
        // The covered flag is set on the shared request and is not reset anywhere here, so a later
        // send from this screen also goes in covered mode.
        natcScheduleRequest.setIs_covered("1");//置为覆盖模式
        NATCLuaParseHelper.copySchedule(App.getInstance().getCurrentDevice(), natcScheduleRequest, true, new ZoneLuaParseHelper.RequestListener() {
            @Override
            public void onSuccess(long data) {
                // Any success result is treated as a completed copy here, unlike the first send,
                // so the event always carries true and the screen finishes.
                hideLoad();
                //副本生成成功(覆盖成功)
                EventBus.getDefault().post(new CopyScheduleSuccessEvent(true));
                finish();

            }

            @Override
            public void onError(String error) {
                hideLoad();
                ToastUtil.show(mContext, error);
            }
        });
    }

    /**
     * Maps a day index to its repeat flag, index 0 to day1 through index 6 to day7; any other
     * index, such as the day-8 row, is ignored.
     */
    private void changeDataDay(int day, String value) {
        if (day == 0) {
            natcScheduleRequest.setTemperature_control_repeat_execution_day1(value);
        } else if (day == 1) {
            natcScheduleRequest.setTemperature_control_repeat_execution_day2(value);
        } else if (day == 2) {
            natcScheduleRequest.setTemperature_control_repeat_execution_day3(value);
        } else if (day == 3) {
            natcScheduleRequest.setTemperature_control_repeat_execution_day4(value);
        } else if (day == 4) {
            natcScheduleRequest.setTemperature_control_repeat_execution_day5(value);
        } else if (day == 5) {
            natcScheduleRequest.setTemperature_control_repeat_execution_day6(value);
        } else if (day == 6) {
            natcScheduleRequest.setTemperature_control_repeat_execution_day7(value);
        }
    }
}
