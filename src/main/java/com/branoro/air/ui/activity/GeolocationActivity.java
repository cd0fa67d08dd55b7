/*
 * Lets the user edit one device's geofence. The settings are an on/off switch, a centre point
 * picked on a map page, a radius with its unit, and separate leave and enter actions, each with an
 * enable flag, a power choice and climate settings. loadData reads the current device's status to
 * choose Celsius or Fahrenheit and to turn on the NATC path, and initLocation fills the screen
 * from the GeoCache entry for the appliance, or from defaults, relying on those flags. The
 * leaveSetting and enterSetting objects are the working state: the shared SettingAcDialog writes
 * into them, refresh renders them, and submitDataToServer copies the checkbox and power state into
 * them. submitDataToServer then builds a GeoLocation that is either compared with the cached
 * original on back or sent by setGeoLocation through TransportManager, which caches it and posts a
 * sticky GeoEvent only when the reply's errCode is "0".
 */
package com.branoro.air.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.base.JBaseActivity;
import com.branoro.air.ui.activity.geo.GeoCache;
import com.branoro.air.ui.activity.geo.GeoConvertUtil;
import com.branoro.air.ui.activity.geo.GeoDistanceTransformUtil;
import com.branoro.air.ui.activity.geo.GeoEvent;
import com.branoro.air.ui.activity.geo.GeoMapActivity;
import com.branoro.air.ui.beans.GeoLocation;
import com.branoro.air.ui.dialog.ItemSelectDialog;
import com.branoro.air.ui.dialog.SettingAcDialog;
import com.branoro.air.ui.schedule.bean.ScheduleSettingBean;
import com.branoro.air.ui.tools.CustomDialog;
import com.branoro.air.ui.tools.NoticeUtil;
import com.branoro.air.ui.tools.ToastUtil;
import com.branoro.air.ui.tools.Utils;
import com.branoro.air.ui.version4.activity.air.util.FanSpeedConvertUtil;
import com.branoro.air.ui.version4.activity.scene.SceneUtil;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.air.ui.view.GeoRangeSelectDialog;
import com.branoro.air.ui.zone.bean.ZoneControllerModel;
import com.branoro.air.ui.zone.northamerica.bean.NATCModel;
import com.branoro.api.BusinessApi;
import com.branoro.api.TransportManager;
import com.branoro.api.command.DeviceStatus;
import com.branoro.api.interfaces.LbsResponse;
import com.branoro.basic.utils.DynamicToStringUtil;
import com.branoro.basic.utils.NumberFormatUtil;
import com.branoro.bean.base.DeviceBean;
import com.branoro.cons.Content;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.util.ContextUtil;
import com.branoro.util.L;
import com.branoro.util.TemperatureUtil;

import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class GeolocationActivity extends JBaseActivity {

    /**
     * Prefix for every log line this class writes through L.
     */
    public static final String TAG = "GeolocationActivity_Geofence";
    /**
     * 用于判断从哪里进入地理围栏Activity
     */
    public static final String PAGE_KEY = "PAGE_KEY";
    /**
     * When the PAGE_KEY extra equals this value, mIsComeFromZone becomes true and setGeoLocation
     * sends deviceType "44" instead of "AC".
     */
    public static final String PAGE_COME_FROM_ZONE = "PAGE_COME_FROM_ZONE";
    /**
     * Set only in loadData from the launching intent; it changes nothing but the deviceType field
     * of the request.
     */
    private boolean mIsComeFromZone = false;
    /**
     * 进入区域
     */
    public static final int ENTER = 2;
    /**
     * 离开区域
     */
    public static final int LEAVE = 1;
    /**
     * Request code for the map page; onActivityResult ignores any result that carries a different
     * code.
     */
    public static final int REQUEST_CODE = 1;

    /**
     * Radius as the number shown to the user in the chosen unit, not in metres. It starts at 1,
     * the range dialog receives it minus one as a zero-based index, and
     * GeoDistanceTransformUtil.transformMeter turns it into metres for the map page and the
     * server.
     */
    private int geoRadiusSelectedLabel = 1;
    /**
     * 0 means kilometres and any other value means miles, as generateRangeResult reads it; the
     * range dialog only ever receives 0 or 1.
     */
    private int geoUnit = 0;
    /**
     * Location text and coordinates change only from the cache in initLocation or from the map
     * page result, and are sent unchanged on submit.
     */
    private String geoLocation = "";
    private double geoLng;
    private double geoLat;
    /**
     * Settings is an inner class, so each instance is created through a throwaway GeoLocation
     * outer object. These two objects hold the edited leave and enter actions for the whole life
     * of the screen and are later placed by reference into the GeoLocation that is submitted.
     */
    private GeoLocation.Settings leaveSetting = new GeoLocation().new Settings();
    private GeoLocation.Settings enterSetting = new GeoLocation().new Settings();

    /**
     * Mirrors each action's power choice ("on" or "off"); it decides whether the setting row shows
     * and what power value submitDataToServer writes.
     */
    private boolean isLeaveOn;
    private boolean isEnterOn;
    /**
     * Snapshot read from GeoCache; submitDataToServer compares the edited state with it to decide
     * whether leaving needs a save prompt. It stays null when nothing is cached.
     */
    private GeoLocation mOriginGeoLocation;
    private Device mDevice;
    /**
     * Starts as true, so a device whose status matches none of the three types checked in loadData
     * is handled as Celsius.
     */
    private boolean mIsCelsiusUnit = true;

    //下面属性是为能源模块设置的
    private boolean mIsNATC = false;
    /**
     * Set only for an NATCModel status. Dual-zone devices keep upper and lower limits instead of
     * one temperature when the mode is "1", and 24V devices omit the fan speed from the summary
     * text.
     */
    private boolean mIsNATCDualTempZone = false;
    private boolean mIsNATC24V = false;
    /**
     * One dialog serves both actions; its tag (LEAVE or ENTER) tells the confirm listener which
     * Settings object to write.
     */
    private SettingAcDialog mSettingAcDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before the base class's onCreate, so anything that base call triggers
        // can already find the views.
        setContentView(R.layout.activity_geolocation);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void loadData() {
        // Only the last matching instanceof check decides the unit, and the NATC flags are set
        // only for an NATCModel status. With no current device, or a null status, every flag keeps
        // its field default.
        super.loadData();
        if (getIntent() != null) {
            //判断是否来自zone
            if (PAGE_COME_FROM_ZONE.equals(getIntent().getStringExtra(PAGE_KEY))) {
                mIsComeFromZone = true;
            }
            //判断是否来自能源模块
            if (getDevice() != null) {
                mDevice = getDevice();
                DeviceBean deviceStatus = getDevice().getStatus();
                if (deviceStatus != null) {
                    if (deviceStatus instanceof DeviceStatus) {
                        // A tempUnit of 0 is read as Celsius; any other value is read as
                        // Fahrenheit.
                        mIsCelsiusUnit = (((DeviceStatus) deviceStatus).tempUnit == 0);
                    }
                    if (deviceStatus instanceof ZoneControllerModel) {
                        mIsCelsiusUnit = ((ZoneControllerModel) deviceStatus).isCelsiusUnit();
                    }
                    if (deviceStatus instanceof NATCModel) {
                        NATCModel natcModel = (NATCModel) deviceStatus;
                        mIsCelsiusUnit = natcModel.isCelsiusUnit();
                        mIsNATC = true;
                        mIsNATCDualTempZone = natcModel.isDualTempZone();
                        mIsNATC24V = natcModel.is24VProtocol();
                    }
                }
            }
        }

    }

    @Override
    public void initBar() {
        super.initBar();
        initTopLeft(true);
        initTitle(R.string.tv_geolocation);
    }

    /**
     * Power picker labels. Index 0 is "open" and index 1 is "close", and the ItemSelectDialog
     * callbacks rely on this order: position 0 turns the action on.
     */
    String[] powerItems;

    LinearLayout llGeolocation;
    TextView tvLocation;
    TextView tvMile;
    CheckBox cbGeolocation;
    CheckBox cbLeave;
    CheckBox cbEnter;
    RelativeLayout rlLeavePower;
    RelativeLayout rlLeaveSetting;
    RelativeLayout rlEnterPower;
    RelativeLayout rlEnterSetting;
    RelativeLayout rlMile;
    TextView tvPowerEnter;
    TextView tvSettingEnter;
    TextView tvSettingLeave;
    TextView tvPowerLeave;
    Button enterBtn;
    Button leaveBtn;
    TextView confirmBtn;

    @Override
    public void initView() {
        powerItems = new String[]{getString(R.string.open), getString(R.string.close)};
        llGeolocation = (LinearLayout) findViewById(R.id.llGeolocation);
        tvLocation = (TextView) findViewById(R.id.tvLocation);
        tvMile = (TextView) findViewById(R.id.tvMile);
        cbGeolocation = (CheckBox) findViewById(R.id.cbGeolocation);
        cbLeave = (CheckBox) findViewById(R.id.cbLeave);
        cbEnter = (CheckBox) findViewById(R.id.cbEnter);
        rlLeavePower = (RelativeLayout) findViewById(R.id.rlLeavePower);
        rlLeaveSetting = (RelativeLayout) findViewById(R.id.rlLeaveSetting);
        rlEnterPower = (RelativeLayout) findViewById(R.id.rlEnterPower);
        rlEnterSetting = (RelativeLayout) findViewById(R.id.rlEnterSetting);
        rlMile = (RelativeLayout) findViewById(R.id.rlMile);
        tvPowerEnter = (TextView) findViewById(R.id.tvPowerEnter);
        tvSettingEnter = (TextView) findViewById(R.id.tvSettingEnter);
        tvSettingLeave = (TextView) findViewById(R.id.tvSettingLeave);
        tvPowerLeave = (TextView) findViewById(R.id.tvPowerLeave);
        enterBtn = (Button) findViewById(R.id.enterBtn);
        leaveBtn = (Button) findViewById(R.id.leaveBtn);
        confirmBtn = (TextView) findViewById(R.id.confirm_btn);
        // The dialog is created here so the confirm listener can be attached once. On confirm, tag
        // 1 (LEAVE) writes into leaveSetting and any other tag writes into enterSetting. NATC
        // devices go through onConfirmNATCSetting; other devices store the mode converted to its
        // server value, the fan speed as given and the temperature as a string.
        setACSettingDialog(new SettingAcDialog.Builder(GeolocationActivity.this).create());//设置默认初始化
        getACSettingDialog().setOnConfirmClickListener(new SettingAcDialog.OnConfirmClickListener() {
            @Override
            public void onConfirmClick(ScheduleSettingBean mScheduleSettingBean) {
                if (getACSettingDialog().getTag() == 1) { //离开
                    if (leaveSetting != null) {
                        if (mIsNATC) {
                            //能源模块
                            onConfirmNATCSetting(leaveSetting, mScheduleSettingBean);
                        } else {
                            leaveSetting.setMode(GeoConvertUtil.modeToServerValue(mScheduleSettingBean.getSetMode()));
                            leaveSetting.setWind_speed(mScheduleSettingBean.getSetFanSpeed());
                            leaveSetting.setTemperature(NumberFormatUtil.stripTrailingZeros(String.valueOf(mScheduleSettingBean.getSetTemp())));
                        }
                    }
                } else {//进入
                    if (enterSetting != null) {
                        if (mIsNATC) {
                            //能源模块
                            onConfirmNATCSetting(enterSetting, mScheduleSettingBean);
                        } else {
                            enterSetting.setMode(GeoConvertUtil.modeToServerValue(mScheduleSettingBean.getSetMode()));
                            enterSetting.setWind_speed(mScheduleSettingBean.getSetFanSpeed());
                            enterSetting.setTemperature(NumberFormatUtil.stripTrailingZeros(String.valueOf(mScheduleSettingBean.getSetTemp())));
                        }
                    }
                }
                // Re-renders both summary rows from the working settings, so the confirmed choice
                // appears at once.
                refresh();
            }
        });
        // initLocation runs before the checked-change listeners are attached below, so its
        // setChecked calls fire no listener; for that reason it sets the row visibilities itself.
        initLocation();

        // Returning true consumes every touch, so the box cannot toggle on its own. On finger-up
        // it either warns that no location is set or calls performClick, which toggles the box and
        // runs onCheckedChangeListener. The test reads the text in tvLocation, not the geoLocation
        // field.
        cbLeave.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (TextUtils.isEmpty(tvLocation.getText().toString())) {
                        showToast(getString(R.string.please_set_the_specified_location));
                    } else {
                        cbLeave.performClick();
                    }
                }
                return true;
            }
        });
        // Same gate as for the leave checkbox: the enter action can only be toggled once a
        // location text is shown.
        cbEnter.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (TextUtils.isEmpty(tvLocation.getText().toString())) {
                        showToast(getString(R.string.please_set_the_specified_location));
                    } else {
                        cbEnter.performClick();
                    }
                }
                return true;

            }
        });

        // One shared listener serves all three boxes and tells them apart by view id.
        cbGeolocation.setOnCheckedChangeListener(onCheckedChangeListener);
        cbLeave.setOnCheckedChangeListener(onCheckedChangeListener);
        cbEnter.setOnCheckedChangeListener(onCheckedChangeListener);

        // These clicks are all routed to this activity's onClick, which dispatches on the view id.
        tvLocation.setOnClickListener(this);
        rlMile.setOnClickListener(this);
        rlLeavePower.setOnClickListener(this);
        rlLeaveSetting.setOnClickListener(this);
        rlEnterPower.setOnClickListener(this);
        rlEnterSetting.setOnClickListener(this);
        enterBtn.setOnClickListener(this);
        leaveBtn.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);

        // The test tip and the simulate enter and leave buttons are hidden, while onClick still
        // maps those two buttons to testEnter and testLeave.
        findViewById(R.id.testTip).setVisibility(View.GONE);//test
        enterBtn.setVisibility(View.GONE);
        leaveBtn.setVisibility(View.GONE);
    }

    /**
     * 对获取到的地址位置进行初始化
     */
    private void initLocation() {
        // The whole body is one try block. Any exception, such as a missing current device or a
        // non-numeric coordinate, is logged and stops filling the screen partway, leaving the
        // remaining views and settings as they were.
        try {
            // The cache is keyed by appliance id; a null result means nothing was saved or loaded
            // for this appliance.
            mOriginGeoLocation = GeoCache.getInstance().getGeoLocation(getDevice().getApplianceInfo().getApplianceId());
            L.d(TAG, "mOriginGeoLocation: " + DynamicToStringUtil.basicTypeToString(mOriginGeoLocation));
            if (mOriginGeoLocation != null) {
                L.d(TAG, "mOriginGeoLocation: " + DynamicToStringUtil.basicTypeToString(mOriginGeoLocation.getLeave()));
                L.d(TAG, "mOriginGeoLocation: " + DynamicToStringUtil.basicTypeToString(mOriginGeoLocation.getEnter()));
                geoUnit = mOriginGeoLocation.getRange_unit();
                // submitDataToServer stores the range in metres (transformMeter), and this call
                // turns it back into the number shown in the stored unit.
                geoRadiusSelectedLabel = GeoDistanceTransformUtil.transformMileOrKilometer(mOriginGeoLocation.getRange(), mOriginGeoLocation.getRange_unit());
                geoLocation = mOriginGeoLocation.getLocation();
                // An empty coordinate string is replaced with "0" because Double.parseDouble
                // rejects an empty string, so a missing coordinate becomes 0.0.
                geoLng = Double.parseDouble(TextUtils.isEmpty(mOriginGeoLocation.getLng()) ? "0" : mOriginGeoLocation.getLng());
                geoLat = Double.parseDouble(TextUtils.isEmpty(mOriginGeoLocation.getLat()) ? "0" : mOriginGeoLocation.getLat());

                // Status 1 means the geofence is on; any other value unchecks the switch and hides
                // the whole detail area.
                cbGeolocation.setChecked(mOriginGeoLocation.getStatus() == 1 ? true : false);
                llGeolocation.setVisibility(mOriginGeoLocation.getStatus() == 1 ? View.VISIBLE : View.GONE);

                tvMile.setText(generateRangeResult(geoRadiusSelectedLabel, geoUnit));
                tvLocation.setText(geoLocation);
                GeoLocation.Settings leave = mOriginGeoLocation.getLeave();
                if (leave != null) {
                    // Only power "on" copies the saved climate values. Otherwise enable and power
                    // are kept, but temperature, fan speed, mode, limits and PTC fields take the
                    // defaults, so a later dialog opens from a clean default state.
                    isLeaveOn = "on".equals(leave.getPower());
                    leaveSetting.setEnable(leave.getEnable());
                    leaveSetting.setPower(leave.getPower());
                    //开启时记录原有的设置
                    if (isLeaveOn) {
                        leaveSetting.setWind_speed(leave.getWind_speed());
                        leaveSetting.setTemperature(leave.getTemperature());
                        leaveSetting.setMode(leave.getMode());

                        leaveSetting.setControl_function_set_temperature_upper_limit(leave.getControl_function_set_temperature_upper_limit());
                        leaveSetting.setControl_function_set_temperature_lower_limit(leave.getControl_function_set_temperature_lower_limit());
                        leaveSetting.setPtc(leave.getPtc());
                        leaveSetting.setSeparate_ptc_mode_switch(leave.getSeparate_ptc_mode_switch());
                        leaveSetting.setTemperature_unit(leave.getTemperature_unit());

                    } else {//设置自定义默认信息
                        // Same defaults as setDefaultSettings, except that enable and power come
                        // from the cache rather than being forced to 0 and "off".
                        leaveSetting.setTemperature(String.valueOf(getDefaultTemp()));
                        leaveSetting.setWind_speed(getDefaultWindSpeed());
                        leaveSetting.setMode(getDefaultMode());
                        leaveSetting.setControl_function_set_temperature_upper_limit(String.valueOf(getDefaultTemp()));
                        leaveSetting.setControl_function_set_temperature_lower_limit(String.valueOf(getDefaultTemp()));
                        leaveSetting.setPtc("off");
                        leaveSetting.setSeparate_ptc_mode_switch("0");
                        leaveSetting.setTemperature_unit(mIsCelsiusUnit ? "0" : "1");
                    }
                } else {
                    isLeaveOn = false;
                    setDefaultSettings(leaveSetting);
                }
                // The checkbox is on only when enable is 1; the power row needs that too, and the
                // setting row also needs power "on".
                cbLeave.setChecked(leave == null ? false : leave.getEnable() == 1);
                rlLeavePower.setVisibility(leave == null ? View.GONE : leave.getEnable() == 1 ? View.VISIBLE : View.GONE);
                tvPowerLeave.setText(leave != null && "on".equals(leave.getPower()) ? R.string.open : R.string.close);
                rlLeaveSetting.setVisibility(leave != null && leave.getEnable() == 1 && isLeaveOn ? View.VISIBLE : View.GONE);
                // Summary text is the mode text, then the temperature unless the mode is "fan",
                // then the fan speed unless the mode is "auto" or "dry". For example, mode "cool"
                // with temperature "26" yields the mode text, the converted temperature with its
                // unit label, and the fan text, separated by spaces. NATC devices use
                // generateNATCSettingString instead.
                if (leave != null) {
                    StringBuilder settingText = new StringBuilder();
                    if (mIsNATC) {
                        settingText.append(generateNATCSettingString(leave));
                    } else {
                        settingText.append(GeoConvertUtil.modeToUIText(leave.getMode()));
                        settingText.append(" ");
                        if (!"fan".equalsIgnoreCase(leave.getMode())) {
                            // generateTemp converts the stored value into the device's display
                            // unit before appending the unit label.
                            settingText.append(generateTemp(leave.getTemperature(), mIsCelsiusUnit));
                            settingText.append(" ");
                        }
                        if (!"auto".equalsIgnoreCase(leave.getMode()) && !"dry".equalsIgnoreCase(leave.getMode())) {
                            settingText.append(FanSpeedConvertUtil.covertToString(this, leave.getWind_speed(), mDevice));
                        }
                    }
                    tvSettingLeave.setText(settingText.toString());
                }

                // The enter action is loaded exactly like the leave action above, into
                // enterSetting and the enter views.
                GeoLocation.Settings enter = mOriginGeoLocation.getEnter();
                if (enter != null) {
                    isEnterOn = "on".equals(enter.getPower());
                    enterSetting.setEnable(enter.getEnable());
                    enterSetting.setPower(enter.getPower());
                    //开启时记录原有的设置
                    if (isEnterOn) {
                        enterSetting.setWind_speed(enter.getWind_speed());
                        enterSetting.setTemperature(enter.getTemperature());
                        enterSetting.setMode(enter.getMode());

                        enterSetting.setControl_function_set_temperature_upper_limit(enter.getControl_function_set_temperature_upper_limit());
                        enterSetting.setControl_function_set_temperature_lower_limit(enter.getControl_function_set_temperature_lower_limit());
                        enterSetting.setPtc(enter.getPtc());
                        enterSetting.setSeparate_ptc_mode_switch(enter.getSeparate_ptc_mode_switch());
                        enterSetting.setTemperature_unit(enter.getTemperature_unit());

                    } else {//设置自定义默认信息
                        enterSetting.setTemperature(String.valueOf(getDefaultTemp()));
                        enterSetting.setWind_speed(getDefaultWindSpeed());
                        enterSetting.setMode(getDefaultMode());
                        enterSetting.setControl_function_set_temperature_upper_limit(String.valueOf(getDefaultTemp()));
                        enterSetting.setControl_function_set_temperature_lower_limit(String.valueOf(getDefaultTemp()));
                        enterSetting.setPtc("off");
                        enterSetting.setSeparate_ptc_mode_switch("0");
                        enterSetting.setTemperature_unit(mIsCelsiusUnit ? "0" : "1");
                    }
                } else {
                    isEnterOn = false;
                    setDefaultSettings(enterSetting);
                }
                cbEnter.setChecked(enter == null ? false : enter.getEnable() == 1);
                rlEnterPower.setVisibility(enter == null ? View.GONE : enter.getEnable() == 1 ? View.VISIBLE : View.GONE);
                tvPowerEnter.setText(enter != null && "on".equals(enter.getPower()) ? R.string.open : R.string.close);
                rlEnterSetting.setVisibility(enter != null && enter.getEnable() == 1 && isEnterOn ? View.VISIBLE : View.GONE);
                if (enter != null) {
                    StringBuilder settingText = new StringBuilder();
                    if (mIsNATC) {
                        settingText.append(generateNATCSettingString(enter));
                    } else {
                        settingText.append(GeoConvertUtil.modeToUIText(enter.getMode()));
                        settingText.append(" ");
                        if (!"fan".equalsIgnoreCase(enter.getMode())) {
                            settingText.append(generateTemp(enter.getTemperature(), mIsCelsiusUnit));
                            settingText.append(" ");
                        }
                        settingText.append(" ");
                        if (!"auto".equalsIgnoreCase(enter.getMode()) && !"dry".equalsIgnoreCase(enter.getMode())) {
                            settingText.append(FanSpeedConvertUtil.covertToString(this, enter.getWind_speed(), mDevice));
                        }
                    }
                    tvSettingEnter.setText(settingText.toString());
                }
            } else {
                setDefaultSettings(leaveSetting);
                setDefaultSettings(enterSetting);
            }
        } catch (Exception e) {
            e.printStackTrace();
            L.e(TAG, e.getMessage());
        }
    }

    /**
     * 获取默认风速
     *
     * @return
     */
    private int getDefaultWindSpeed() {
        // Fixed fan speed used for every action that has no saved value.
        return 40;
    }

    private void setDefaultSettings(GeoLocation.Settings settings) {
        // Resets an action to disabled and off with default climate values. temperature_unit
        // follows mIsCelsiusUnit with "0" for Celsius and "1" for Fahrenheit, the same coding
        // onConfirmNATCSetting uses.
        settings.setEnable(0);
        settings.setPower("off");
        settings.setTemperature(String.valueOf(getDefaultTemp()));
        settings.setWind_speed(getDefaultWindSpeed());
        settings.setMode(getDefaultMode());
        settings.setControl_function_set_temperature_upper_limit(String.valueOf(getDefaultTemp()));
        settings.setControl_function_set_temperature_lower_limit(String.valueOf(getDefaultTemp()));
        settings.setPtc("off");
        settings.setSeparate_ptc_mode_switch("0");
        settings.setTemperature_unit(mIsCelsiusUnit ? "0" : "1");
    }

    /**
     * 生成范围结果
     *
     * @param rang
     * @param unit
     * @return
     */
    private String generateRangeResult(int rang, int unit) {
        // The unit label is the kilometre string for unit 0 and the mile string otherwise, and "s"
        // is appended above 1. For example, rang 3 with unit 0 gives "3 " followed by the
        // kilometre label plus "s", while rang 1 gets no "s".
        StringBuilder milesAndKilometer = new StringBuilder();
        if (unit == 0) { //公里
            milesAndKilometer.append(getResources().getString(R.string.tv_kilometer));
        } else { //英里
            milesAndKilometer.append(getResources().getString(R.string.tv_mile));
        }
        if (rang > 1) {//如果有2个或者2个以上，对应的复数
            milesAndKilometer.append("s");
        }
        return String.format("%d %s", rang, milesAndKilometer);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Dispatches every registered click by view id; ids with no branch are ignored.
        if (viewId == R.id.tvLocation) {
            //修改地址
            toLocationMapPage();
        } else if (viewId == R.id.rlMile) {
            //里程选择
            new GeoRangeSelectDialog(this, geoRadiusSelectedLabel - 1, geoUnit != 0 ? 1 : 0) {
                public void onConfirm(int range, int unit) {
                    tvMile.setText(generateRangeResult(range, unit));
                    geoRadiusSelectedLabel = range;
                    geoUnit = unit;
                    dismiss();
                }
            }.show();
        } else if (viewId == R.id.rlLeavePower) {
            // The picker opens on 0 when the action is on and 1 when it is off, matching the
            // powerItems order. Only the flag and the views change here; the Settings object gets
            // the power value in submitDataToServer.
            new ItemSelectDialog(GeolocationActivity.this, isLeaveOn ? 0 : 1, powerItems, getString(R.string.power)) {
                @Override
                public void onConfirm(int position) {
                    if (position == 0) {
                        rlLeaveSetting.setVisibility(View.VISIBLE);
                        tvPowerLeave.setText(R.string.open);
                        isLeaveOn = true;
                    } else {
                        rlLeaveSetting.setVisibility(View.GONE);
                        tvPowerLeave.setText(R.string.close);
                        isLeaveOn = false;
                    }
                    dismiss();
                }
            }.show();
        } else if (viewId == R.id.rlLeaveSetting) {
            // Opens the shared climate dialog tagged for the leave action.
            showSettingDialog(LEAVE);
        } else if (viewId == R.id.rlEnterPower) {
            // Same power picker as for the leave action, driving isEnterOn and the enter rows.
            new ItemSelectDialog(GeolocationActivity.this, isEnterOn ? 0 : 1, powerItems, getString(R.string.power)) {
                @Override
                public void onConfirm(int position) {
                    if (position == 0) {
                        rlEnterSetting.setVisibility(View.VISIBLE);
                        tvPowerEnter.setText(R.string.open);
                        isEnterOn = true;
                    } else {
                        rlEnterSetting.setVisibility(View.GONE);
                        tvPowerEnter.setText(R.string.close);
                        isEnterOn = false;
                    }
                    dismiss();
                }
            }.show();
        } else if (viewId == R.id.rlEnterSetting) {
            showSettingDialog(ENTER);
        } else if (viewId == R.id.layout_top_left) {
            // The top-left bar button behaves like back: it saves without asking when nothing
            // changed and prompts otherwise.
            submitDataToServer();
        } else if (viewId == R.id.enterBtn) {  // 模拟进入区域
            testEnter();
        } else if (viewId == R.id.leaveBtn) {  // 模拟离开区域
            testLeave();
        } else if (viewId == R.id.confirm_btn) {
            // The confirm button skips the comparison with the original and always sends the
            // request.
            submitDataToServer(false);
        }

    }

    /**
     * 跳转至地址位置
     */
    private void toLocationMapPage() {
        Intent intent = new Intent(GeolocationActivity.this, GeoMapActivity.class);
        // Converts the shown radius to metres for the map page. A value of zero or below falls
        // back to 1600, so the map always receives a positive radius.
        int meterRange = GeoDistanceTransformUtil.transformMeter(geoRadiusSelectedLabel, geoUnit);
        intent.putExtra("geo_radius", meterRange <= 0 ? 1600 : meterRange);
        startActivityForResult(intent, REQUEST_CODE);
    }

    private void showSettingDialog(int whichPlace) {
        // The tag both selects which settings showSettingsDialog loads into the dialog and which
        // object the confirm listener later writes.
        getACSettingDialog().setTag(whichPlace);
        showSettingsDialog();
    }

    public SettingAcDialog getACSettingDialog() {
        return mSettingAcDialog;
    }

    public void setACSettingDialog(SettingAcDialog settingAcDialog) {
        mSettingAcDialog = settingAcDialog;
    }

    public Device getDevice() {
        // Reads the app-wide current device on every call, whereas mDevice is the value captured
        // in loadData.
        return App.getInstance().getCurrentDevice();
    }

    private void showSettingsDialog() {
        // Builds the dialog's starting state as a JSON string from the tagged action's settings,
        // then shows the dialog.
        if (getACSettingDialog() == null) {
            setACSettingDialog(new SettingAcDialog.Builder(GeolocationActivity.this).create());//设置默认初始化
        }
        if (1 == getACSettingDialog().getTag()) {
            if (leaveSetting != null) {
                JsonObject statusJson = new JsonObject();

                // NATC devices get the stored server values as they are, with the mode, limits,
                // PTC fields and unit added only when non-empty. Temperature and wind speed are
                // always added.
                if (mIsNATC) {
                    //能源模块的View
                    if (!TextUtils.isEmpty(leaveSetting.getMode())) {
                        statusJson.addProperty("mode", leaveSetting.getMode());
                    }
                    statusJson.addProperty("temperature", leaveSetting.getTemperature());
                    statusJson.addProperty("windSpeed", leaveSetting.getWind_speed());
                    if (!TextUtils.isEmpty(leaveSetting.getControl_function_set_temperature_upper_limit())) {
                        statusJson.addProperty("control_function_set_temperature_upper_limit", leaveSetting.getControl_function_set_temperature_upper_limit());
                    }
                    if (!TextUtils.isEmpty(leaveSetting.getControl_function_set_temperature_lower_limit())) {
                        statusJson.addProperty("control_function_set_temperature_lower_limit", leaveSetting.getControl_function_set_temperature_lower_limit());
                    }
                    if (!TextUtils.isEmpty(leaveSetting.getPtc())) {
                        statusJson.addProperty("ptc", leaveSetting.getPtc());
                    }
                    if (!TextUtils.isEmpty(leaveSetting.getSeparate_ptc_mode_switch())) {
                        statusJson.addProperty("separate_ptc_mode_switch", leaveSetting.getSeparate_ptc_mode_switch());
                    }
                    if (!TextUtils.isEmpty(leaveSetting.getTemperature_unit())) {
                        statusJson.addProperty("temperature_unit", leaveSetting.getTemperature_unit());
                    }
                } else {
                    // Non-NATC devices get the mode converted to the dialog's own value and the
                    // temperature as a string.
                    statusJson.addProperty("mode", GeoConvertUtil.modeToUIValue(leaveSetting.getMode()));
                    statusJson.addProperty("temperature", String.valueOf(leaveSetting.getTemperature()));
                    statusJson.addProperty("windSpeed", leaveSetting.getWind_speed());

                }

                getACSettingDialog().setDevice(mDevice, statusJson.toString());
            }
        } else {//进入
            // Any tag other than 1 loads enterSetting, with the same two branches as for the leave
            // action.
            if (enterSetting != null) {
                JsonObject statusJson = new JsonObject();

                if (mIsNATC) {
                    //能源模块的View
                    if (!TextUtils.isEmpty(enterSetting.getMode())) {
                        statusJson.addProperty("mode", enterSetting.getMode());
                    }
                    statusJson.addProperty("temperature", enterSetting.getTemperature());
                    statusJson.addProperty("windSpeed", enterSetting.getWind_speed());

                    if (!TextUtils.isEmpty(enterSetting.getControl_function_set_temperature_upper_limit())) {
                        statusJson.addProperty("control_function_set_temperature_upper_limit", enterSetting.getControl_function_set_temperature_upper_limit());
                    }
                    if (!TextUtils.isEmpty(enterSetting.getControl_function_set_temperature_lower_limit())) {
                        statusJson.addProperty("control_function_set_temperature_lower_limit", enterSetting.getControl_function_set_temperature_lower_limit());
                    }
                    if (!TextUtils.isEmpty(enterSetting.getPtc())) {
                        statusJson.addProperty("ptc", enterSetting.getPtc());
                    }
                    if (!TextUtils.isEmpty(enterSetting.getSeparate_ptc_mode_switch())) {
                        statusJson.addProperty("separate_ptc_mode_switch", enterSetting.getSeparate_ptc_mode_switch());
                    }
                    if (!TextUtils.isEmpty(enterSetting.getTemperature_unit())) {
                        statusJson.addProperty("temperature_unit", enterSetting.getTemperature_unit());
                    }
                } else {
                    statusJson.addProperty("mode", GeoConvertUtil.modeToUIValue(enterSetting.getMode()));
                    statusJson.addProperty("temperature", String.valueOf(enterSetting.getTemperature()));
                    statusJson.addProperty("windSpeed", enterSetting.getWind_speed());
                }

                getACSettingDialog().setDevice(mDevice, statusJson.toString());
            }
        }
        getACSettingDialog().show();
    }

    private int getDefaultTemp() {
        //统一设置默认温度值
        int curWindUnitTemp;
        if (mIsCelsiusUnit) {
            curWindUnitTemp = 26;
        } else {
            String value = "26.0";
            curWindUnitTemp = Integer.parseInt(TemperatureUtil.centigrade2Fahrenheit(value));
        }
        return curWindUnitTemp;
    }

    private String getDefaultMode() {
        // NATC devices store modes as numeric strings, so their default is "1"; other devices use
        // the name "cool". generateNATCSettingString also uses this value to fill an empty mode.
        if (mIsNATC) {
            return "1";
        } else {
            return "cool";
        }
    }

    private String generateTemp(String temp, boolean celsius) {
        // Converts the stored temperature through SceneUtil into the given unit, trims it with
        // NumberFormatUtil and appends the Celsius or Fahrenheit label.
        float tempDegree = SceneUtil.ACTempConvertToCurrentUnitTemp(temp, celsius);
        return new StringBuilder()
                .append(NumberFormatUtil.stripTrailingZeros(String.valueOf(tempDegree)))
                .append(getString(celsius ? R.string.celsius_label : R.string.fahrenheit_label)).toString();
    }

    @Override
    public void refresh() {
        super.refresh();
        // Redraws both summary rows from leaveSetting and enterSetting after the dialog confirms.
        if (mIsNATC) {
            if (leaveSetting != null) {
                String settingText = generateNATCSettingString(leaveSetting);
                tvSettingLeave.setText(settingText);
            }
            if (enterSetting != null) {
                String settingText = generateNATCSettingString(enterSetting);
                tvSettingEnter.setText(settingText);
            }
        } else {
            if (leaveSetting != null) {
                String mode = GeoConvertUtil.modeToUIText(leaveSetting.getMode());
                // This path appends the unit label to the stored temperature string as it is,
                // without the SceneUtil conversion that initLocation applies through generateTemp.
                String temp = leaveSetting.getTemperature() + getString(mIsCelsiusUnit ? R.string.celsius_label : R.string.fahrenheit_label);
                String fanSpeed = FanSpeedConvertUtil.covertToString(this, leaveSetting.getWind_speed(), mDevice);

                // The layout is always "mode temp fan" with blanks in place of dropped parts. For
                // example, mode "fan" yields the mode text, two spaces, then the fan speed.
                String setText = mode + " " + ("fan".equalsIgnoreCase(leaveSetting.getMode()) ? "" : temp) + " " +
                        ("auto".equalsIgnoreCase(leaveSetting.getMode()) || "dry".equalsIgnoreCase(leaveSetting.getMode()) ? "" : fanSpeed);
                tvSettingLeave.setText(setText);
            }
            if (enterSetting != null) {
                String mode = GeoConvertUtil.modeToUIText(enterSetting.getMode());
                String temp = enterSetting.getTemperature() + getString(mIsCelsiusUnit ? R.string.celsius_label : R.string.fahrenheit_label);
                String fanSpeed = FanSpeedConvertUtil.covertToString(this, enterSetting.getWind_speed(), mDevice);

                String setText = mode + " " + ("fan".equalsIgnoreCase(enterSetting.getMode()) ? "" : temp) + " " +
                        ("auto".equalsIgnoreCase(enterSetting.getMode()) || "dry".equalsIgnoreCase(enterSetting.getMode()) ? "" : fanSpeed);
                tvSettingEnter.setText(setText);
            }
        }
    }

    private void onConfirmNATCSetting(GeoLocation.Settings settings, ScheduleSettingBean mScheduleSettingBean) {
        // Writes the dialog result in server form. The unit comes from the dialog's isCelsius, not
        // from the device. Mode 1 on a dual-zone device keeps getSetTemp as the upper limit and
        // getSetTempForHotTemp as the lower limit and clears the single temperature; every other
        // case keeps the single temperature and clears both limits.
        settings.setTemperature_unit(mScheduleSettingBean.isCelsius() ? "0" : "1");
        if (mScheduleSettingBean.getSetMode() == 1) {
            if (mIsNATCDualTempZone) {
                settings.setTemperature(null);
                settings.setControl_function_set_temperature_upper_limit("" + mScheduleSettingBean.getSetTemp());
                settings.setControl_function_set_temperature_lower_limit("" + mScheduleSettingBean.getSetTempForHotTemp());
            } else {
                settings.setTemperature(NumberFormatUtil.stripTrailingZeros(String.valueOf(mScheduleSettingBean.getSetTemp())));
                settings.setControl_function_set_temperature_upper_limit(null);
                settings.setControl_function_set_temperature_lower_limit(null);
            }
            settings.setMode("" + mScheduleSettingBean.getSetMode());
            settings.setWind_speed(mScheduleSettingBean.getSetFanSpeed());
        } else {
            settings.setControl_function_set_temperature_upper_limit(null);
            settings.setControl_function_set_temperature_lower_limit(null);
            settings.setTemperature(NumberFormatUtil.stripTrailingZeros(String.valueOf(mScheduleSettingBean.getSetTemp())));
            settings.setMode("" + mScheduleSettingBean.getSetMode());
            settings.setWind_speed(mScheduleSettingBean.getSetFanSpeed());
        }
        // PTC fields are decided last and can override the mode. Dialog mode 4 stores ptc "on"
        // with switch "0"; dialog mode 6 ends with switch "1" and ptc "off"; every other mode
        // stores "off" and "0".
        if (mScheduleSettingBean.getSetMode() == 6) {
            settings.setPtc("off");
            settings.setSeparate_ptc_mode_switch("1");
            settings.setMode("4");// 模式6以不含PTC的模式4保存
        } else if (mScheduleSettingBean.getSetMode() == 4) {
            settings.setPtc("on");
            settings.setSeparate_ptc_mode_switch("0");
        } else {
            settings.setPtc("off");
            settings.setSeparate_ptc_mode_switch("0");
        }
    }

    private String generateNATCSettingString(GeoLocation.Settings settings) {
        // An empty mode is filled with the default on the settings object itself, so rendering can
        // change the data that is later submitted. Integer.valueOf then requires a numeric mode
        // string.
        if (TextUtils.isEmpty(settings.getMode())) {
            settings.setMode(getDefaultMode());
        }
        int displayIndex = Integer.valueOf(settings.getMode());
        // When GeoConvertUtil reports the emergency heat form, display index 6 is used instead of
        // the stored mode, so an action stored as mode 4 with the separate PTC switch can render
        // under index 6.
        if (GeoConvertUtil.parseIfEmergencyHeatMode(settings)) {
            displayIndex = 6;
        }
        String modeString = Utils.intModeToStrMode(this, displayIndex, mDevice);
        // Mode "1" on a dual-zone device shows "upper, lower", each formatted by
        // SceneUtil.NATCTempToStrTemp; every other case shows the single temperature.
        // isDataCelsius tells the formatter which unit the stored value is in.
        String tempString = Objects.equals(settings.getMode(), "1") ? !mIsNATCDualTempZone ?
                SceneUtil.NATCTempToStrTemp(String.valueOf(settings.getTemperature()), mIsCelsiusUnit, settings.isDataCelsius()) :
                String.format("%s, %s", SceneUtil.NATCTempToStrTemp(settings.getControl_function_set_temperature_upper_limit(), mIsCelsiusUnit, settings.isDataCelsius()),
                        SceneUtil.NATCTempToStrTemp(settings.getControl_function_set_temperature_lower_limit(), mIsCelsiusUnit, settings.isDataCelsius())) :
                SceneUtil.NATCTempToStrTemp(String.valueOf(settings.getTemperature()), mIsCelsiusUnit, settings.isDataCelsius());
        String windString = Utils.intWindToStrWindV2(this, settings.getWind_speed());
        // Display index 5 drops the temperature, and index 1 or a 24V device drops the wind text;
        // the two spaces stay in either case.
        return modeString + " " + (displayIndex == 5 ? "" : tempString) + " " + (displayIndex == 1 || mIsNATC24V ? "" : windString);
    }


    /**
     * A field initializer runs before the constructor body, so this listener already exists when
     * initView attaches it. Unchecking an action hides both its rows; checking it shows the power
     * row and shows the setting row only when that action's power is on.
     */
    CompoundButton.OnCheckedChangeListener onCheckedChangeListener =
            new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    int vId = buttonView.getId();
                    if (vId == R.id.cbGeolocation) {
                        llGeolocation.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                    } else if (vId == R.id.cbLeave) {
                        rlLeavePower.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                        if (isChecked) {
                            rlLeaveSetting.setVisibility(isLeaveOn ? View.VISIBLE : View.GONE);
                        } else {
                            rlLeaveSetting.setVisibility(View.GONE);
                        }

                    } else if (vId == R.id.cbEnter) {
                        rlEnterPower.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                        if (isChecked) {
                            rlEnterSetting.setVisibility(isEnterOn ? View.VISIBLE : View.GONE);
                        } else {
                            rlEnterSetting.setVisibility(View.GONE);
                        }
                    }
                }
            };


    /**
     * Only an OK result from the map page is used; a missing lat or lng becomes 0. A cancelled map
     * page leaves the previous location untouched.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            geoLocation = data.getStringExtra("location");
            geoLat = data.getDoubleExtra("lat", 0);
            geoLng = data.getDoubleExtra("lng", 0);
            tvLocation.setText(geoLocation);
        }
    }

    @Override
    public void onBackPressed() {
        // 返回键拦截
        submitDataToServer();
    }

    private void submitDataToServer() {
        submitDataToServer(true);
    }

    private void submitDataToServer(boolean isFromBack) {
        // Builds a new GeoLocation from the widgets and fields: range in metres, range_unit kept
        // as chosen, coordinates as strings. Enable and power are written into the working
        // leaveSetting and enterSetting objects themselves, which are then attached by reference.
        // An exception, for example with no current device or no userInfo, is logged and the
        // activity stays open.
        try {

            GeoLocation newGeoLoction = new GeoLocation();
            newGeoLoction.setStatus(cbGeolocation.isChecked() ? 1 : 0);

            newGeoLoction.setApplianceId(getDevice().getApplianceInfo().getApplianceId());
            newGeoLoction.setUserId(Content.userInfo.getId());

            newGeoLoction.setLocation(geoLocation);
            newGeoLoction.setRange(GeoDistanceTransformUtil.transformMeter(geoRadiusSelectedLabel, geoUnit));

            newGeoLoction.setRange_unit(geoUnit);
            newGeoLoction.setLng(String.valueOf(geoLng));
            newGeoLoction.setLat(String.valueOf(geoLat));

            leaveSetting.setEnable(cbLeave.isChecked() ? 1 : 0);
            leaveSetting.setPower(isLeaveOn ? "on" : "off");
            newGeoLoction.setLeave(leaveSetting);

            enterSetting.setEnable(cbEnter.isChecked() ? 1 : 0);
            enterSetting.setPower(isEnterOn ? "on" : "off");
            newGeoLoction.setEnter(enterSetting);

            if (isFromBack) {//点击了返回键判断是否有修改过后退出
                // The two-argument equals compares the new state with the cached original. When
                // they match, the screen closes without any request; when nothing was cached, the
                // result depends on how that method treats a null original.
                if (newGeoLoction.equals(newGeoLoction, mOriginGeoLocation)) { //没有修改直接完成
                    finish();

                } else {  //弹窗询问是否保存
                    checkShowSaveDialog(newGeoLoction);
                }
            } else {//点击了确认，直接保存
                setGeoLocation(newGeoLoction);
            }
        } catch (Exception e) {
            e.printStackTrace();
            L.e(TAG, e.getMessage());
        }
    }

    private void setGeoLocation(GeoLocation geoLocation) {
        // The loader is shown first, and every exit path hides it: a build error hides it and
        // returns before sending, and both callbacks hide it.
        showLoad();

        JSONObject jsonObject = new JSONObject();
        JSONObject paramsObject = new JSONObject();
        try {
            // The service path is wrapped in its own JSON object and passed as the url argument of
            // executeRequest, separate from the parameter body.
            jsonObject.put("serviceUrl", "/orac-airapp/lbs/setDeviceConfig");
            paramsObject.put("applianceId", geoLocation.getApplianceId());  //deviceId
            paramsObject.put("deviceSn", mDevice.getSn());
            paramsObject.put("userId", geoLocation.getUserId());
            paramsObject.put("status", geoLocation.getStatus());
            paramsObject.put("location", geoLocation.getLocation());
            paramsObject.put("range", geoLocation.getRange());
            paramsObject.put("rangeUnit", geoLocation.getRange_unit());
            paramsObject.put("lat", geoLocation.getLat());
            paramsObject.put("lng", geoLocation.getLng());
            paramsObject.put("deviceType", mIsComeFromZone ? "44" : "AC");


            if (geoLocation.getLeave() != null) {
                JSONObject leaveObject = new JSONObject();
                GeoLocation.Settings leave = geoLocation.getLeave();
                // enable is always sent. power is added only when enable is 1, and the climate
                // fields only when power is "on", so a disabled action is sent as just its enable
                // value.
                leaveObject.put("enable", leave.getEnable());
                if (leave.getEnable() == 1) {
                    leaveObject.put("power", leave.getPower());
                    if ("on".equals(leave.getPower())) {
                        // NATC values are converted to the display unit and cast to int, which
                        // drops any fraction (23.7 becomes 23). Mode "1" on a dual-zone device
                        // sends the non-empty limits; every other mode sends the single
                        // temperature. temperature_unit is always added, and the PTC fields only
                        // when non-empty.
                        if (mIsNATC) {
                            if ("1".equalsIgnoreCase(leave.getMode())) {
                                if (mIsNATCDualTempZone) {
                                    if (!TextUtils.isEmpty(leave.getControl_function_set_temperature_upper_limit())) {
                                        //上传的温度转换为当前显示的单位
                                        leaveObject.put("control_function_set_temperature_upper_limit", NumberFormatUtil.stripTrailingZeros(String.valueOf((int) SceneUtil.NATCTempConvertToCurrentUnitTemp(leave.getControl_function_set_temperature_upper_limit(), mIsCelsiusUnit, leave.isDataCelsius()))));
                                    }
                                    if (!TextUtils.isEmpty(leave.getControl_function_set_temperature_lower_limit())) {
                                        leaveObject.put("control_function_set_temperature_lower_limit", NumberFormatUtil.stripTrailingZeros(String.valueOf((int) SceneUtil.NATCTempConvertToCurrentUnitTemp(leave.getControl_function_set_temperature_lower_limit(), mIsCelsiusUnit, leave.isDataCelsius()))));
                                    }
                                } else {
                                    leaveObject.put("temperature", NumberFormatUtil.stripTrailingZeros(String.valueOf((int) SceneUtil.NATCTempConvertToCurrentUnitTemp(String.valueOf(leave.getTemperature()), mIsCelsiusUnit, leave.isDataCelsius()))));
                                }
                            } else {
                                leaveObject.put("temperature", NumberFormatUtil.stripTrailingZeros(String.valueOf((int) SceneUtil.NATCTempConvertToCurrentUnitTemp(String.valueOf(leave.getTemperature()), mIsCelsiusUnit, leave.isDataCelsius()))));
                            }
                            leaveObject.put("wind_speed", leave.getWind_speed());
                            // The mode is lowercased for the server. A null mode throws here,
                            // which lands in the catch below and cancels the request.
                            leaveObject.put("mode", leave.getMode().toLowerCase());
                            if (!TextUtils.isEmpty(leave.getPtc())) {
                                leaveObject.put("ptc", leave.getPtc());
                            }
                            if (!TextUtils.isEmpty(leave.getSeparate_ptc_mode_switch())) {
                                leaveObject.put("separate_ptc_mode_switch", leave.getSeparate_ptc_mode_switch());
                            }
                            leaveObject.put("temperature_unit", leave.getTemperature_unit());
                        } else {
                            // Non-NATC temperatures go through SceneUtil's AC conversion without
                            // the int cast, so a fractional value is kept after trimming.
                            leaveObject.put("temperature", NumberFormatUtil.stripTrailingZeros(String.valueOf(SceneUtil.ACTempConvertToCurrentUnitTemp(String.valueOf(leave.getTemperature()), mIsCelsiusUnit))));
                            leaveObject.put("wind_speed", leave.getWind_speed());
                            leaveObject.put("mode", leave.getMode().toLowerCase());
                        }
                    }
                }
                paramsObject.put("leave", leaveObject);
            }

            // The enter action is serialized with the same rules as the leave action and put under
            // "enter".
            if (geoLocation.getEnter() != null) {
                JSONObject enterObject = new JSONObject();
                GeoLocation.Settings enter = geoLocation.getEnter();
                enterObject.put("enable", enter.getEnable());
                if (enter.getEnable() == 1) {
                    enterObject.put("power", enter.getPower());
                    if ("on".equals(enter.getPower())) {
                        if (mIsNATC) {
                            if ("1".equalsIgnoreCase(enter.getMode())) {
                                if (mIsNATCDualTempZone) {
                                    if (!TextUtils.isEmpty(enter.getControl_function_set_temperature_upper_limit())) {
                                        enterObject.put("control_function_set_temperature_upper_limit", NumberFormatUtil.stripTrailingZeros(String.valueOf((int) SceneUtil.NATCTempConvertToCurrentUnitTemp(enter.getControl_function_set_temperature_upper_limit(), mIsCelsiusUnit, enter.isDataCelsius()))));
                                    }
                                    if (!TextUtils.isEmpty(enter.getControl_function_set_temperature_lower_limit())) {
                                        enterObject.put("control_function_set_temperature_lower_limit", NumberFormatUtil.stripTrailingZeros(String.valueOf((int) SceneUtil.NATCTempConvertToCurrentUnitTemp(enter.getControl_function_set_temperature_lower_limit(), mIsCelsiusUnit, enter.isDataCelsius()))));
                                    }
                                } else {
                                    enterObject.put("temperature", NumberFormatUtil.stripTrailingZeros(String.valueOf((int) SceneUtil.NATCTempConvertToCurrentUnitTemp(String.valueOf(enter.getTemperature()), mIsCelsiusUnit, enter.isDataCelsius()))));
                                }
                            } else {
                                enterObject.put("temperature", NumberFormatUtil.stripTrailingZeros(String.valueOf((int) SceneUtil.NATCTempConvertToCurrentUnitTemp(String.valueOf(enter.getTemperature()), mIsCelsiusUnit, enter.isDataCelsius()))));
                            }
                            enterObject.put("wind_speed", enter.getWind_speed());
                            enterObject.put("mode", enter.getMode().toLowerCase());
                            if (!TextUtils.isEmpty(enter.getPtc())) {
                                enterObject.put("ptc", enter.getPtc());
                            }
                            if (!TextUtils.isEmpty(enter.getSeparate_ptc_mode_switch())) {
                                enterObject.put("separate_ptc_mode_switch", enter.getSeparate_ptc_mode_switch());
                            }
                            enterObject.put("temperature_unit", enter.getTemperature_unit());
                        } else {
                            enterObject.put("temperature", NumberFormatUtil.stripTrailingZeros(String.valueOf(SceneUtil.ACTempConvertToCurrentUnitTemp(String.valueOf(enter.getTemperature()), mIsCelsiusUnit))));
                            enterObject.put("wind_speed", enter.getWind_speed());
                            enterObject.put("mode", enter.getMode().toLowerCase());
                        }
                    }

                }
                paramsObject.put("enter", enterObject);
            }

        } catch (Exception e) {
            // A build failure only logs and hides the loader; the screen stays open and nothing is
            // sent.
            e.printStackTrace();
            L.e(TAG, e.getMessage());
            hideLoad();
            return;
        }
        String url = jsonObject.toString();
        String request = paramsObject.toString();
        L.i(TAG, "setGeoLocation url : " + url + "rquest : " + request);

        // The request is sent with "0x01" as the first argument, the wrapped service path and the
        // parameter JSON.
        TransportManager.getInstance().executeRequest("0x01", url, request, new MSmartDataCallback<Bundle>() {
            @Override
            public void onError(MSmartErrorMessage errorMessage) {
                L.i(TAG, errorMessage.toString());
                hideLoad();
                ToastUtil.show(GeolocationActivity.this, errorMessage.getErrorMessage());
                finish();
            }

            @Override
            public void onComplete(Bundle bundle) {
                L.i(TAG, bundle.toString());
                hideLoad();
                String data = (String) bundle.get("data");
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String errCode = jsonObject.getString("errCode");
                    if (!errCode.equals("0")) {
                        finish();
                    } else {

                        // The submitted object itself is cached, so reopening this screen shows
                        // the saved values through initLocation.
                        GeoCache.getInstance().putGeoLocation(geoLocation.getApplianceId(), geoLocation);
                        //设置完成通知其它界面
                        EventBus.getDefault().postSticky(new GeoEvent(getDevice().getApplianceInfo().getApplianceId()));
                        L.i(TAG, "setGeoLocation onComplete:" + data);
                        // RESULT_OK is set only on this path, so the caller can tell a confirmed
                        // save apart from every other way this screen closes.
                        setResult(RESULT_OK);
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    L.e(TAG, e.getMessage());
                }
            }
        });
    }


    /**
     * 退出时判断地理围栏信息是否有改变，如果有改变，需要询问是否保存
     *
     * @param geoLocation
     */
    private void checkShowSaveDialog(final GeoLocation geoLocation) {

        // "Yes" sends the edited state through setGeoLocation, whose callbacks close the screen;
        // "no" closes it at once and discards the edits.
        final CustomDialog mDialog = new CustomDialog.Builder(GeolocationActivity.this).setMessage(getString(R.string.Do_you_want_to_save_the_changes))
                .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        setGeoLocation(geoLocation);
                    }
                })
                .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                }).create();
        mDialog.show();
    }

    /**
     * 测试情况下，模拟进入区域
     */
    private void testEnter() {
        try {
            // Asks BusinessApi to run the "enter" action for this device and user. Any notice in
            // the response is posted as a system notification through the application context, so
            // it does not depend on this activity's window. Exceptions are only logged.
            BusinessApi.getInstance().sendLbsExecute(getDevice().getDeviceId(), Content.userInfo.getId(), "enter", new LbsResponse() {
                @Override
                public void onNoticeResponse(String title, String content) {
                    NoticeUtil.sendNotification(ContextUtil.getApplicationContext(), title, content);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            L.e(TAG, e.getMessage());
        }
    }

    /**
     * 测试情况下，模拟离开区域
     */
    private void testLeave() {
        try {
            // Same as testEnter but runs the "leave" action.
            BusinessApi.getInstance().sendLbsExecute(getDevice().getDeviceId(), Content.userInfo.getId(), "leave", new LbsResponse() {
                @Override
                public void onNoticeResponse(String title, String content) {
                    NoticeUtil.sendNotification(ContextUtil.getApplicationContext(), title, content);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            L.e(TAG, e.getMessage());
        }
    }
}
