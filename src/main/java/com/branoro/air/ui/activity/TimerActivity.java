/*
 * Lets the user pick a time of day on hour and minute wheels (plus an AM/PM wheel in 12-hour mode)
 * and a set of repeat weekdays, then creates or updates a switch-on appointment for the current
 * device through BusinessApi; a toggle image separately enables or disables that appointment. Each
 * network callback posts a numbered Message to UIHandler, which updates the toggle image, commits
 * the pending appointment, dismisses the loading dialog or finishes the screen. State is shared
 * with other screens through static Content fields: currDevice, on_appoint, off_appoint, on_week,
 * set_on_week and isVirtual. When Content.isVirtual is set, no network calls are made: the time is
 * fixed at 22:00, the toggle flips locally and saving only closes the screen.
 */
package com.branoro.air.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.base.BaseActivity;
import com.branoro.air.ui.tools.CustomDialog;
import com.branoro.air.ui.tools.SharedPreferencesTool;
import com.branoro.air.ui.tools.SpHelper;
import com.branoro.air.ui.tools.StringUtils;
import com.branoro.air.ui.tools.ToastUtil;
import com.branoro.api.BusinessApi;
import com.branoro.api.model.DeviceAppoint;
import com.branoro.api.response.AddDeviceAppointResponse;
import com.branoro.api.response.GetAppointListResponse;
import com.branoro.api.response.StartAppointResponse;
import com.branoro.api.response.UpdateDeviceAppointResponse;
import com.branoro.bean.BaseMessage;
import com.branoro.cons.Content;
import com.branoro.cons.LoginExpirationHelper;
import com.branoro.util.L;
import com.branoro.widget.WheelView;
import com.branoro.widget.adapters.ArrayWheelAdapter;
import com.branoro.widget.adapters.HourNumericWheelAdapter;
import com.branoro.widget.adapters.NumericWheelAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 已废弃
 */
@Deprecated
public class TimerActivity extends BaseActivity{

    private TextView tv_time_repeat_day;
    private ImageView iv_timer_check;
    private WheelView mHourWheelView;
    private WheelView mMinsWheelView;
    private WheelView mAmPmWheelView;
    /**
     * Index 0 is AM and index 1 is PM; every AM/PM conversion below relies on this order.
     */
    private String[] mAMPM = {"AM", "PM"};

    private TextView tvHours12;
    private TextView tvHours24;

    /**
     * In 24-hour mode curHours is the hour 0–23; in 12-hour mode it may hold only the 0–11 wheel
     * index until it is converted.
     */
    private int curMinutes;
    private int curHours;
    /**
     * Appointment being created or updated; message 99 copies it into Content.on_appoint before
     * the screen closes.
     */
    private DeviceAppoint set_on_appoint;
    /**
     * Enabled state of the fetched switch-on appointment; onClick uses it to choose between
     * stopAppoint and startAppoint.
     */
    private boolean is_on_time;

    List<DeviceAppoint> currappointlist;

    /**
     * Localized weekday names read in initview; Content.set_on_week is matched against them with
     * contains() to build the digit string sent to the server.
     */
    String MonTuesWedThurFriSatSun;
    private String Mon;
    private String Tues;
    private String Wed;
    private String Thur;
    private String Fri;
    private String Sat;
    private String Sun;
    private String Everyday;

    /**
     * The value stored under this key is true when 12-hour mode was saved, the opposite of
     * is24Hours.
     */
    public static final String IS_12H_KEY = "IS_USER_SELECT24";


    /**
     * is24Hours follows the format buttons; is24OldHours keeps the format at load so isChanged can
     * detect a switch.
     */
    private boolean is24Hours = true;
    private boolean is24OldHours = true;

    /**
     * Set to true by both branches of the getAppointList callback before posting, so message 1
     * dismisses the loading dialog.
     */
    private boolean isClose;
    /**
     * mCurWeekStr and the o* fields form the snapshot isChanged compares against; oWeeks stays "",
     * so any non-empty weekday selection returned from the repeat screen counts as a change.
     */
    private String mCurWeekStr;
    private String oWeeks;
    private int oHours;
    private int oMinutes;
    /**
     * Toggle state in demo mode only; it is never sent anywhere.
     */
    private boolean virtual = false;

    /**
     * Created in onCreate with the no-argument constructor, so it is bound to the main thread's
     * looper and the view changes it makes run there.
     */
    private Handler UIHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        setContentView(R.layout.activity_timer);
        super.onCreate(savedInstanceState);
        initTopLeft(true,R.drawable.icon_back);
        initTitle(R.string.Timeron);
        initTopRight(true, 1, R.string.ok);

        // The handler must exist before any request can post to it, and initview must run before
        // initTimeView because changeViewTimerType uses tvHours24 and tvHours12, which initview
        // looks up.
        handleMyMessage();

        initview();
        initTimeView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the appointment list is fetched again when returning from
        // TimerRepeatActivity.
        initData();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        //是否为体验demo
        if(!Content.isVirtual){
            Content.isfunctionback = true;
            // Without a connected device nothing is fetched, and the toggle keeps its layout
            // image.
            if (Content.currDevice == null) {
                toast(getString(R.string.Device_isnot_connected));
                return;
            }
            // Type 1 becomes msg.what, so the list is handled by case 1 of UIHandler.
            getAppoint(1);
        }

    }

    /**
     * @param type 1-getList
     */
    private void getAppoint(final int type){
        showLoadDialog();
        BusinessApi.getInstance().getAppointList(Content.currDevice.getApplianceId(), new GetAppointListResponse() {
            @Override
            public void receiveData(BaseMessage baseMessage, List<DeviceAppoint> arrayList) {
                if (baseMessage.getCode() == 0) {
                    TimerActivity.this.isClose = true;
                    // The type becomes msg.what and the list travels as msg.obj.
                    UIHandler.obtainMessage(type,arrayList).sendToTarget();
                } else {
                    TimerActivity.this.isClose = true;
                    // Message 0 shows the error text as a toast; the two codes checked next also
                    // open the login-expired dialog.
                    UIHandler.obtainMessage(0, StringUtils.errorCodeToString(baseMessage.getCode())).sendToTarget();
                    if(baseMessage.getCode() == 3106 || baseMessage.getCode() == 3205){
                        LoginExpirationHelper.showExpiredDialog();
                    }
                }
            }
        });
    }

    private void initTimeView() {

        mAmPmWheelView = (WheelView) findViewById(R.id.am_pm);
        mAmPmWheelView.setViewAdapter(new ArrayWheelAdapter<>(this, mAMPM));
        // Hidden at start; it is shown only when 12-hour mode is applied.
        mAmPmWheelView.setVisibility(View.GONE);

        mHourWheelView = (WheelView) findViewById(R.id.hour);
        // Indices 0–23 equal the hour values, so setCurrentItem(curHours) selects the hour
        // directly.
        mHourWheelView.setViewAdapter(new NumericWheelAdapter(this, 0, 23, "%02d"));
        // Cyclic wheels wrap, so scrolling past 23 (or 59 for minutes) continues at 00.
        mHourWheelView.setCyclic(true);

        mMinsWheelView = (WheelView) findViewById(R.id.mins);
        mMinsWheelView.setViewAdapter(new NumericWheelAdapter(this, 0, 59, "%02d"));
        mMinsWheelView.setCyclic(true);

        Calendar calendar = Calendar.getInstance();

        if (!Content.isVirtual)
        {
            // With no stored appointment, the current clock time is used.
            if (Content.on_appoint == null)
            {
                curHours = calendar.get(Calendar.HOUR_OF_DAY);
                curMinutes = calendar.get(Calendar.MINUTE);
            }
            else
            {
                // Expects "H:m" text with a colon, e.g. "07:30": sp = 2, so hours = 7 and minutes
                // = 30.
                String time =Content.on_appoint.getTime();
                int sp = time.indexOf(":");
                curHours = Integer.parseInt(time.substring(0, sp));
                curMinutes = Integer.parseInt(time.substring(sp + 1));
            }
        }
        else
        {
            // Demo mode always starts at 22:00; "22:00".substring(3) is "00", giving 0 minutes.
            curHours = Integer.parseInt("22");
            curMinutes = Integer.parseInt("22:00".substring(3));
        }

        mHourWheelView.setCurrentItem(curHours);
        mMinsWheelView.setCurrentItem(curMinutes);

        // For example, 15 is at least 12, so PM (index 1) is selected.
        mAmPmWheelView.setCurrentItem(curHours >= 12 ? 1 : 0);
        // Value 2 means 24-hour and is also the default; any other value, such as the 1 saved for
        // 12-hour mode, switches to the 12-hour layout.
        int timeType = SpHelper.init(this).getIntValue("time_system_type", 2);
        changeViewTimerType(timeType == 2);

        // add listeners
        addChangingListener(mMinsWheelView, "min");
        addChangingListener(mHourWheelView, "hour");
        addChangingListener(mAmPmWheelView, "ampm");

        // Snapshot of the starting time; isChanged reports a change when the wheels move away from
        // it.
        oHours = curHours;
        oMinutes = curMinutes;
        oWeeks = "";
        mCurWeekStr = "";

        // changeViewTimerType does not set is24Hours, so the loaded format is recorded here, and
        // both flags start equal.
        int timeType1 = SpHelper.init(this).getIntValue("time_system_type", 2);
        is24Hours = timeType1 == 2;
        is24OldHours = timeType1 == 2;
    }

    /**
     * Used only from initTimeView; the click handler repeats the same swap itself and also flips
     * is24Hours.
     */
    public void changeViewTimerType(boolean is24Hour) {
        if (is24Hour) {
            mAmPmWheelView.setVisibility(View.GONE);
            tvHours24.setSelected(true);
            tvHours12.setSelected(false);
            mHourWheelView.setViewAdapter(new NumericWheelAdapter(this, 0, 23, "%02d"));
            mHourWheelView.setCurrentItem(curHours);
        } else {
            mAmPmWheelView.setVisibility(View.VISIBLE);
            tvHours24.setSelected(false);
            tvHours12.setSelected(true);
            // Must run before the adapter swap, while the hour wheel index is still 0–23;
            // afterwards it is at most 11.
            mAmPmWheelView.setCurrentItem(mHourWheelView.getCurrentItem() >= 12 ? 1 : 0);
            mHourWheelView.setViewAdapter(new HourNumericWheelAdapter(this, 0, 11, "%02d",1));
            // For example, 15 becomes index 3, and PM was already selected above.
            mHourWheelView.setCurrentItem(curHours%12);
        }
    }

    /**
     * Message codes: 0 error toast, 1 appointment list, 11 stopped, 12 started, 99 saved and
     * close, 101 appointment created from the toggle.
     */
    private void handleMyMessage() {
        UIHandler=new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0://报错处理
                        toast((String) msg.obj);
                        // After an error, set_on_appoint is reset to the shared appointment, so a
                        // later message 99 commits that one.
                        set_on_appoint = Content.on_appoint;
                        break;
                    case 1: //初始化时获取预约
                        currappointlist = (List<DeviceAppoint>) msg.obj;
                        if (currappointlist != null) {
                            // Cleared first, then set to the last appointment in the list with
                            // switcher true, since the loop does not break; if none matches,
                            // on_appoint stays null and the next toggle click creates a new one.
                            Content.on_appoint = null;
                            for (DeviceAppoint appoint : currappointlist) {
                                if (appoint.isSwitcher()) {
                                    is_on_time = appoint.isStatus();
                                    if (is_on_time) {
                                        iv_timer_check.setImageResource(R.drawable.switch_on);
                                    } else {
                                        iv_timer_check.setImageResource(R.drawable.switch_off);
                                    }
                                    Content.on_appoint = appoint;
                                }
                            }
                        }
                        // isClose is set before every list message, so this dismissal always runs
                        // in practice.
                        if (isClose) {
                            dismissLoadDialog();
                        }
                        break;
                    case 11: //stopAppoint
                        dismissLoadDialog();
                        iv_timer_check.setImageResource(R.drawable.switch_off);
                        break;
                    case 12: //startAppoint
                        dismissLoadDialog();
                        iv_timer_check.setImageResource(R.drawable.switch_on);
                        break;
                    case 99://saved
                        if (!Content.isVirtual) {
                            // Demo mode never builds set_on_appoint, so the shared appointment is
                            // left untouched.
                            Content.on_appoint = set_on_appoint;
                        }
                        finish();
                        break;
                    case 101:
                        dismissLoadDialog();
                        // A new appointment from addDeviceAppoint is always enabled, so the toggle
                        // shows on.
                        is_on_time = true;
                        iv_timer_check.setImageResource(R.drawable.switch_on);
                        break;
                }
                // Runs after every message code, including 0 and 99, so no branch can leave the
                // loading dialog open.
                dismissLoadDialog();
            }
        };
    }

    private void initview() {
        MonTuesWedThurFriSatSun = getResources().getString(R.string.MonTuesWedThurFriSatSun);
        Mon = getResources().getString(R.string.Mon);
        Tues=getResources().getString(R.string.Tues);
        Wed=getResources().getString(R.string.Wed);
        Thur=getResources().getString(R.string.Thur);
        Fri=getResources().getString(R.string.Fri);
        Sat=getResources().getString(R.string.Sat);
        Sun=getResources().getString(R.string.Sun);
        Everyday=getResources().getString(R.string.Everyday);

        tv_time_repeat_day=(TextView)findViewById(R.id.time_repeat_day);
        iv_timer_check = (ImageView) findViewById(R.id.iv_timer_check);
        tvHours24 = (TextView) findViewById(R.id.tv_hours_24);
        tvHours12 = (TextView) findViewById(R.id.tv_hours_12);
        // Clicks on these views, the title bar buttons and time_rl all arrive in onClick.
        iv_timer_check.setOnClickListener(this);
        tvHours24.setOnClickListener(this);
        tvHours12.setOnClickListener(this);
        // Default selection; initTimeView may switch it to 12-hour through changeViewTimerType.
        tvHours24.setSelected(true);
        if (!Content.isVirtual) {//是否为体验demo
            if(Content.on_week!=null) {
                // A selection of all seven days is shown with the Everyday label instead of the
                // day list.
                if(Content.on_week.equals(MonTuesWedThurFriSatSun)){
                    tv_time_repeat_day.setText(Everyday);
                }else {
                    tv_time_repeat_day.setText(Content.on_week);
                }
            }
        } else {
            // Demo mode always shows Everyday.
            tv_time_repeat_day.setText(Everyday);
        }
    }

    /**
     * Adds a changing listener to the wheel that stores the selected hour or minute
     *
     * @param wheel wheel
     * @param label "hour" or "min"
     */
    private void addChangingListener(final WheelView wheel, final String label) {
        // newValue is the wheel index. In 12-hour mode the hour index runs 0–11, so curHours holds
        // that index until save, the 24-hour click or an AM/PM change converts it using the AM/PM wheel.
        wheel.addChangingListener((changedWheel, oldValue, newValue) -> {
            if (label.equals("hour")) {
                curHours = newValue;
                L.i("tag", "curHours="+curHours);
            } else if (label.equals("min")) {
                curMinutes = newValue;
                L.i("tag", "curMinutes="+curMinutes);
            } else if (label.equals("ampm")) {
                // For example, hour index 3 with PM (1) gives 3 + 12 = 15, and with AM (0) gives
                // 3.
                curHours = mHourWheelView.getCurrentItem() % 12 + (newValue == 1 ? 12 : 0);
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Acts only when the format actually changes, so clicking the button that is already
        // selected does nothing.
        if (id == R.id.tv_hours_24 && !is24Hours) {
            is24Hours = true;
            mAmPmWheelView.setVisibility(View.GONE);
            // Toggles the 24-hour button, then gives the 12-hour button the opposite state, so
            // exactly one stays selected.
            tvHours24.setSelected(!tvHours24.isSelected());
            tvHours12.setSelected(!tvHours24.isSelected());
            // Converts the 12-hour index back before the adapter swap, e.g. index 7 with PM gives
            // 19, which then selects item 19 of the 0–23 adapter.
            curHours = mAmPmWheelView.getCurrentItem() == 0 ? mHourWheelView.getCurrentItem() : mHourWheelView.getCurrentItem() + 12;
            mHourWheelView.setViewAdapter(new NumericWheelAdapter(this, 0, 23, "%02d"));
            mHourWheelView.setCurrentItem(curHours);
        } else if (id == R.id.tv_hours_12 && is24Hours) {
            is24Hours = false;
            mAmPmWheelView.setVisibility(View.VISIBLE);
            tvHours12.setSelected(!tvHours12.isSelected());
            tvHours24.setSelected(!tvHours12.isSelected());
            // Reads the 0–23 index before the 0–11 adapter replaces it; then curHours % 12 maps 19
            // to 7.
            mAmPmWheelView.setCurrentItem(mHourWheelView.getCurrentItem() >= 12 ? 1 : 0);
            mHourWheelView.setViewAdapter(new HourNumericWheelAdapter(this, 0, 11, "%02d",1));
            mHourWheelView.setCurrentItem(curHours%12);
        } else if (id == R.id.layout_top_left) {
            // The title bar back button asks about saving only when isChanged is true, while the
            // system back key always asks.
            jumpToFunction(true);
        } else if (id == R.id.layout_top_right_text) {
            saveConfirm();
        } else if (id == R.id.time_rl) {
            // Request code 100 is matched with result code 200 in onActivityResult.
            Intent in = new Intent(TimerActivity.this, TimerRepeatActivity.class);
            startActivityForResult(in, 100);
        } else if (id == R.id.iv_timer_check) {
            if (!Content.isVirtual) {//是否为非demo体验
                // With no appointment yet, the toggle creates one, which is always enabled, and
                // message 101 turns the image on.
                if (Content.on_appoint == null) {
                    // In 12-hour mode, AM keeps the wheel index and PM adds 12 (index 7 with PM
                    // gives 19); in 24-hour mode the index is already the hour.
                    curHours = tvHours12.isSelected() ? mAmPmWheelView.getCurrentItem() == 0 ? mHourWheelView.getCurrentItem() : mHourWheelView.getCurrentItem() + 12 : mHourWheelView.getCurrentItem();
                    // Pads to two digits, e.g. 5 becomes "05", so the time is sent as "HH:mm".
                    String hours = curHours < 10 ? "0" + curHours : String.valueOf(curHours);
                    String mins = curMinutes < 10 ? "0" + curMinutes : String.valueOf(curMinutes);
                    if (Content.currDevice == null) {
                        toast(getString(R.string.Device_isnot_connected));
                        return;
                    }
                    // Builds day digits in the fixed order Mon = 1 to Sun = 7, e.g. a selection
                    // containing Monday and Wednesday gives "13"; no selection gives "", which
                    // this path sends without the check saveConfirm makes.
                    StringBuilder wstr = new StringBuilder("");
                    if (Content.set_on_week != null) {
                        if (Content.set_on_week.contains(Mon)) {
                            wstr.append("1");
                        }
                        if (Content.set_on_week.contains(Tues)) {
                            wstr.append("2");
                        }
                        if (Content.set_on_week.contains(Wed)) {
                            wstr.append("3");
                        }
                        if (Content.set_on_week.contains(Thur)) {
                            wstr.append("4");
                        }
                        if (Content.set_on_week.contains(Fri)) {
                            wstr.append("5");
                        }
                        if (Content.set_on_week.contains(Sat)) {
                            wstr.append("6");
                        }
                        if (Content.set_on_week.contains(Sun)) {
                            wstr.append("7");
                        }
                    }

                    String week = wstr.toString();
                    showLoadDialog();
                    addDeviceAppoint(hours, mins, week, 101);
                } else {
                    showLoadDialog();
                    // is_on_time picks the opposite action; the callback flips the flag on success
                    // and the handler updates the image through message 11 or 12.
                    if (is_on_time) {
                        BusinessApi.getInstance().stopAppoint(Content.on_appoint.getApplianceAppointId(), new StartAppointResponse() {
                            @Override
                            public void receiveData(BaseMessage baseMessage) {
                                if (baseMessage.getCode() == 0) {
                                    UIHandler.sendEmptyMessage(11);
                                    is_on_time = false;
                                } else {
                                    UIHandler.obtainMessage(0, StringUtils.errorCodeToString(baseMessage.getCode())).sendToTarget();
                                    if(baseMessage.getCode() == 3106 || baseMessage.getCode() == 3205){
                                        LoginExpirationHelper.showExpiredDialog();
                                    }
                                }
                            }
                        });
                    } else {
                        BusinessApi.getInstance().startAppoint(Content.on_appoint.getApplianceAppointId(), new StartAppointResponse() {
                            @Override
                            public void receiveData(BaseMessage baseMessage) {
                                if (baseMessage.getCode() == 0) {
                                    UIHandler.sendEmptyMessage(12);
                                    is_on_time = true;
                                } else {
                                    UIHandler.obtainMessage(0, StringUtils.errorCodeToString(baseMessage.getCode())).sendToTarget();
                                    if(baseMessage.getCode() == 3106 || baseMessage.getCode() == 3205){
                                        LoginExpirationHelper.showExpiredDialog();
                                    }
                                }
                            }
                        });
                    }
                }

            } else {
                // Demo mode only flips the image and the local flag.
                if (!virtual) {
                    iv_timer_check.setImageResource(R.drawable.switch_on);
                    virtual = true;
                } else {
                    iv_timer_check.setImageResource(R.drawable.switch_off);
                    virtual = false;
                }
            }
        }
    }

    /**
     * 保存确认
     */
    private void saveConfirm() {
        //是否为demo体验
        if(!Content.isVirtual){
            //定时时间判断
            curHours = tvHours12.isSelected() ? mAmPmWheelView.getCurrentItem() == 0 ? mHourWheelView.getCurrentItem() : mHourWheelView.getCurrentItem() + 12 : mHourWheelView.getCurrentItem();
            // Zero-padded to match the "HH:mm" form stored in appointments and compared with
            // off_appoint below.
            String hours = curHours < 10 ? "0" + curHours : String.valueOf(curHours);
            String mins = curMinutes < 10 ? "0" + curMinutes : String.valueOf(curMinutes);

            if (Content.currDevice == null) {
                toast(getString(R.string.Device_isnot_connected));
                return;
            }
            //重复选择时间判断
            StringBuilder wstr = new StringBuilder("");
            if (Content.set_on_week != null) {
                if (Content.set_on_week.contains(Mon)) {
                    wstr.append("1");
                }
                if (Content.set_on_week.contains(Tues)) {
                    wstr.append("2");
                }
                if (Content.set_on_week.contains(Wed)) {
                    wstr.append("3");
                }
                if (Content.set_on_week.contains(Thur)) {
                    wstr.append("4");
                }
                if (Content.set_on_week.contains(Fri)) {
                    wstr.append("5");
                }
                if (Content.set_on_week.contains(Sat)) {
                    wstr.append("6");
                }
                if (Content.set_on_week.contains(Sun)) {
                    wstr.append("7");
                }
            }
            String week = wstr.toString();
            L.d("tag", "Content.set_on_week="+Content.set_on_week);
            L.d("tag", "change_week="+week);
            // At least one repeat day is required before saving.
            if(TextUtils.isEmpty(week)){
                toast(R.string.choose_date);
                return;
            }
            //与关时间设置为相同时弹出提示
            if(Content.off_appoint != null && (hours+":"+mins).equals(Content.off_appoint.getTime())) {
                List<String> weeks = new ArrayList<>();
                for (int i = 0; i < week.length(); i++) {
                    weeks.add(week.substring(i, i + 1));
                }
                boolean flg = false;
                for (String s : weeks) {
                    if (Content.off_appoint.getWeek().contains(s)) {
                        flg = true;
                        break;
                    }
                }
                if (Content.off_appoint.getWeek().equals(week) || flg) {
                    ToastUtil.show(this, getString(R.string.timer_on_timer_off_cannot_be_same));
                    return;
                }
            }
            showLoadDialog();
            // With no existing appointment a new one is created, and message 99 closes the screen;
            // otherwise the existing one is updated.
            if (Content.on_appoint == null) {
                addDeviceAppoint(hours, mins, week, 99);
            } else {
                // set_on_appoint is the same object as Content.on_appoint, so the setters below
                // change the shared appointment at once; the old time and week are kept so the
                // failure branch can put them back.
                set_on_appoint = Content.on_appoint;
                final String oldTime = set_on_appoint.getTime();
                final String oldWeek = set_on_appoint.getWeek();
                set_on_appoint.setApplianceId(Content.currDevice.getApplianceId());
                set_on_appoint.setApplianceAppointId(Content.on_appoint.getApplianceAppointId());
                set_on_appoint.setWeek(week);
                set_on_appoint.setTime(hours + ":" + mins);
                set_on_appoint.setSwitcher(true);
                // Status and start keep the current enabled state instead of forcing it on.
                set_on_appoint.setStatus(is_on_time);
                set_on_appoint.setStart(is_on_time);
                BusinessApi.getInstance().updateDeviceAppoint(set_on_appoint, new UpdateDeviceAppointResponse() {
                    @Override
                    public void receiveData(BaseMessage baseMessage) {
                        if (baseMessage.getCode() == 0) {
                            UIHandler.sendEmptyMessage(99);
                        } else {
                            // Only the time and week captured above are restored on failure.
                            set_on_appoint.setTime(oldTime);
                            set_on_appoint.setWeek(oldWeek);
                            UIHandler.obtainMessage(0, StringUtils.errorCodeToString(baseMessage.getCode())).sendToTarget();
                            if (baseMessage.getCode() == 3106 || baseMessage.getCode() == 3205) {
                                LoginExpirationHelper.showExpiredDialog();
                            }
                        }
                    }
                });

            }
            //时间的保存
            SpHelper.init(this).setIntValue("time_system_type", is24Hours ? 2 : 1);
            SharedPreferencesTool.saveBooleanBySharedPreferences(this, IS_12H_KEY, !is24Hours);
        }else{
            //体验demo
            UIHandler.sendEmptyMessage(99);
        }
    }

    /**
     * @param hours 小时
     * @param mins 分钟
     * @param week 星期
     * @param handlerType message sent to UIHandler on success
     */
    private void addDeviceAppoint(String hours,String mins,String week,final int handlerType){
        // A fresh object is used for creation; it is always created enabled.
        set_on_appoint = new DeviceAppoint();
        set_on_appoint.setApplianceId(Content.currDevice.getApplianceId());
        // The device type is "2" when the appliance type equals "0xA1" and "1" otherwise.
        set_on_appoint.setDeviceType("0xA1".equals(Content.currDevice.getApplianceType()) ? "2" : "1");
        set_on_appoint.setWeek(week);
        set_on_appoint.setTime(hours + ":" + mins);
        set_on_appoint.setSwitcher(true);
        set_on_appoint.setStatus(true);
        set_on_appoint.setStart(true);
        BusinessApi.getInstance().addDeviceAppoint(set_on_appoint, new AddDeviceAppointResponse() {
            @Override
            public void receiveData(BaseMessage baseMessage, String appointid) {
                if (baseMessage.getCode() == 0) {
                    // The server-assigned id is stored and the shared appointment replaced before
                    // the handler code is posted: 99 closes the screen, 101 turns the toggle on.
                    set_on_appoint.setApplianceAppointId(appointid);
                    Content.on_appoint = set_on_appoint;
                    UIHandler.sendEmptyMessage(handlerType);
                } else {
                    UIHandler.obtainMessage(0, StringUtils.errorCodeToString(baseMessage.getCode())).sendToTarget();
                    if(baseMessage.getCode() == 3106 || baseMessage.getCode() == 3205){
                        LoginExpirationHelper.showExpiredDialog();
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result of 200 from the repeat screen updates the label and the weekday part of
        // the change snapshot.
        if (requestCode == 100 && resultCode == 200) {
            if(Content.set_on_week != null) {
                mCurWeekStr = Content.set_on_week;
                if(Content.set_on_week.equals(MonTuesWedThurFriSatSun)){
                    tv_time_repeat_day.setText(Everyday);
                }else {
                    tv_time_repeat_day.setText(Content.set_on_week);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Always shows the save dialog without checking isChanged and without calling super, so
        // back never closes the screen directly.
        showSaveDialog();
    }

    private void jumpToFunction(boolean dialog) {
        // With dialog false, or when nothing changed, the screen closes without asking.
        if (dialog && isChanged()) {
            showSaveDialog();
        } else {
            TimerActivity.this.finish();
        }
    }

    /**
     * 判断是否修改了时间或者时间格式
     */
    private boolean isChanged(){
        // True if the format, hour, minute or weekday selection differs from the snapshot taken at
        // load.
        return is24Hours != is24OldHours || oHours != curHours || oMinutes != curMinutes || !oWeeks.equals(mCurWeekStr);
    }

    /**
     * 弹出未保存的弹窗
     */
    public void showSaveDialog() {
        final CustomDialog.Builder customBuilder = new CustomDialog.Builder(this);
        customBuilder.setBtnTextSize(17.0F);
        customBuilder.setMessage(getString(R.string.change_not_saved_tips));
        // Discard closes the screen without saving anything.
        customBuilder.setNegativeButton(getString(R.string.discard_changes), (dialog, which) -> {
            TimerActivity.this.finish();
            dialog.cancel();
        });
        customBuilder.setPositiveButton(getString(R.string.save_now),
                (dialog, which) -> {
                    // saveConfirm may return early with a toast, for example when no day is
                    // chosen, leaving the screen open after the dialog is cancelled.
                    saveConfirm();
                    dialog.cancel();
                });
        customBuilder.create().show();
    }
}
