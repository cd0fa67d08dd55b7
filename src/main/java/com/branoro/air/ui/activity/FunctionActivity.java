/*
 * Runs an air conditioner's function settings screen. It wires each settings row to onClick, shows
 * or hides rows from the capability flags in B5 and Content.funcs and from the device status, and
 * keeps the timer, temperature-unit, sleep, range-control, geolocation, time-zone and express
 * summaries current. Network and SDK callbacks post to UIHandler, and handleMsg applies their
 * results to the views. Much of the state is static and shared with other screens, in Content and
 * in AirConditionActivity.sleepCurveType. The current Device is read from App on every access. The
 * sleep-curve requests reuse the applianceId, sn, timezone, time and userId fields, so they depend
 * on loadData having filled them first.
 */
package com.branoro.air.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.gson.JsonObject;
import com.branoro.ac.oversea.beans.Express;
import com.branoro.ac.oversea.beans.ExpressSchedule;
import com.branoro.ac.oversea.beans.ResultModel;
import com.branoro.ac.oversea.tools.RequestUtils;
import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.base.JBaseActivity;
import com.branoro.air.ui.activity.geo.GeoCache;
import com.branoro.air.ui.activity.geo.GeoHelper;
import com.branoro.air.ui.activity.geo.GeoLocationEvent;
import com.branoro.air.ui.activity.sleepcurve.SleepCurveActivityV2;
import com.branoro.air.ui.activity.sleepcurve.v3.ChooseSleepCurveActivity;
import com.branoro.air.ui.activity.sleepcurve.v3.CustomSleepActivity;
import com.branoro.air.ui.activity.sleepcurve.v3.utils.SleepCurveHelper;
import com.branoro.air.ui.beans.GeoLocation;
import com.branoro.air.ui.beans.SleepCurveModel;
import com.branoro.air.ui.capacity.CapacityMainActivity;
import com.branoro.air.ui.carrier.CarrierDeviceCheckActivity;
import com.branoro.air.ui.carrier.CarrierTechnicalAssistanceActivity;
import com.branoro.air.ui.check.CheckActivity;
import com.branoro.air.ui.dialog.SettingAcDialog;
import com.branoro.air.ui.energy.EnergyActivity;
import com.branoro.air.ui.event.MessageEvent;
import com.branoro.air.ui.event.StartOnSleepCurveEvent;
import com.branoro.air.ui.function.FunctionDescriptionActivity;
import com.branoro.air.ui.logic.CassetteLogic;
import com.branoro.air.ui.oemserver.deviceconfig.DeviceConfigHelper;
import com.branoro.air.ui.openadr.OpenAdrActivity;
import com.branoro.air.ui.rangecontrol.RangeControlActivity;
import com.branoro.air.ui.schedule.ScheduleListActivity;
import com.branoro.air.ui.schedule.bean.ScheduleEntity;
import com.branoro.air.ui.schedule.bean.ScheduleSettingBean;
import com.branoro.air.ui.timezonelist.DeviceTimeZoneHelper;
import com.branoro.air.ui.timezonelist.TimeZoneBean;
import com.branoro.air.ui.timezonelist.TimeZoneListActivity;
import com.branoro.air.ui.tools.CustomDialog;
import com.branoro.air.ui.tools.DateUtils;
import com.branoro.air.ui.tools.DisplayUtils;
import com.branoro.air.ui.tools.PermissionPageUtils;
import com.branoro.air.ui.tools.PermissionUtils;
import com.branoro.air.ui.tools.QCheckBox;
import com.branoro.air.ui.tools.SharedPreferencesTool;
import com.branoro.air.ui.tools.StringUtils;
import com.branoro.air.ui.tools.TimerHelper;
import com.branoro.air.ui.tools.TimerUtil;
import com.branoro.air.ui.tools.ToastUtil;
import com.branoro.air.ui.tools.Utils;
import com.branoro.air.ui.version4.activity.air.AirConditionActivity;
import com.branoro.air.ui.version4.activity.air.util.FanSpeedConvertUtil;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.api.BusinessApi;
import com.branoro.api.command.B1Status;
import com.branoro.api.command.DeviceStatus;
import com.branoro.api.command.air.util.AirRequestIDHelper;
import com.branoro.api.handler.ResponseHandler;
import com.branoro.api.interfaces.CommandB0Response;
import com.branoro.api.model.DeviceAppoint;
import com.branoro.api.response.GetAppointListResponse;
import com.branoro.basic.utils.NumberFormatUtil;
import com.branoro.bean.BaseMessage;
import com.branoro.bean.base.DeviceBean;
import com.branoro.bean.command.CmdB5;
import com.branoro.cons.Content;
import com.branoro.cons.LoginExpirationHelper;
import com.branoro.cons.MSmartSDKHelper;
import com.branoro.iot.sdk.openapi.MSmartUserDeviceManager;
import com.branoro.iot.sdk.openapi.common.MSmartCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.util.L;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 功能界面
 */
public class FunctionActivity extends JBaseActivity implements ActivityCompat.OnRequestPermissionsResultCallback {

    private static final String TAG = "FunctionActivity";
    /**
     * The what code for a failed request. handleMsg expects a BaseMessage in msg.obj, shows its
     * error code as text, and checks it for the login-expired codes.
     */
    public static final int RETURN_FAILE = 730;
    /**
     * The what code that carries a new DeviceStatus in msg.obj. The unit switch posts it right
     * after sending the flipped status.
     */
    public static final int DEVISCE_RESULT = 731;
    /**
     * The what code that ends the 30 second lock on the temperature unit switch started in
     * onActivityResult.
     */
    public static final int ENABLE_SWITCH_TEMPERATURE_UNIT = 732;
    /**
     * The request code for GeolocationActivity. onActivityResult acts only on this code with
     * RESULT_OK.
     */
    public static final int GEOLOCATION_REQUEST_CODE = 1732;
    private QCheckBox switch_temp;
    private TextView tv_off_time;
    private TextView tv_on_time;
    private TextView mExpressTxt;
    /**
     * Holds the resource text for all seven days. setTimerOnOffData compares the built day text
     * with it to decide whether to show the every-day label instead.
     */
    String MonTuesWedThurFriSatSun;
    private RelativeLayout rl_about;
    private RelativeLayout rl_delete;
    private String applianceId;
    private RelativeLayout rl_limit;

    private RelativeLayout rlUnit;
    private RelativeLayout rlGeolocation;
    private TextView tvGeolocation;
    private RelativeLayout energy_layout;
    /**
     * A local copy of the shared status, taken from Content.currstatus at construction. Case 0 of
     * handleMsg resets it from Content.currstatus, and DEVISCE_RESULT replaces both with the
     * message's status.
     */
    DeviceStatus set_DeviceStatus = Content.currstatus;
    public byte protocol = 3;
    public byte[] order;
    /**
     * Case 1 of handleMsg dismisses the loading dialog only when both this flag and isclose2 are
     * true. onResume and the getAppoint callback set isclose1.
     */
    boolean isclose1;
    boolean isclose2;
    private Utils utils = null;
    private MSmartUserDeviceManager mSlkDeviceManager;
    private String sn;
    private String timezone;
    private String time;
    private String userId;
    public boolean virtual = false;
    /**
     * Volatile because onActivityResult clears it and a delayed UIHandler message sets it again.
     * While it is false, tapping the unit switch only shows a wait toast.
     */
    public volatile boolean mEnableSwitchTemperatureUnit = true;
    private String appId;
    /**
     * Filled from the launching intent's "temp" extra in loadData. refresh uses its own local
     * variable with the same name.
     */
    public String temp = "";

    private String Everyday;

    private ImageView iv_sleep_curve_power;
    private TextView mTimeZoneTxt;
    private Device mDevice;
    private SettingAcDialog mSettingAcDialog;
    private ExpressSchedule mSchedule;

    /**
     * Passed as the mode argument of getSleepCurveDetail. initView sets it to cool, heat or auto
     * for status modes 2, 4 and 1, and leaves it empty for any other mode.
     */
    private String current_mode = "";
    /**
     * Passed as the precision argument of getSleepCurveDetail. initView sets 1 when
     * Content.funcs.isHavePoint is true and 2 otherwise.
     */
    private int current_scale = 2;
    private QCheckBox mRangeControlSwitch;

    @Override
    public void initBar() {
        super.initBar();

        this.initTopLeft(true, R.drawable.icon_back);
        this.initTitle(R.string.function);
        this.initTopRight(false, 0, R.drawable.icon_set);
    }

    @Override
    public void loadData() {
        super.loadData();
        // Caches the current Device. If that device holds no express settings yet, it is asked to
        // query them.
        if(getDevice() != null){
            mDevice = getDevice();
            if(getDevice().getExpress() == null){
                getDevice().queryExpress();
            }
        }
        // These identifiers are captured once, here. Start and stop sleep curve,
        // checkSleepCurveType and setSleepCurveType all reuse them, so time keeps its load-time
        // value. An empty serial number falls back to the unknown string.
        if (null != Content.currDevice) {
            this.appId = this.getResources().getString(R.string.appId);
            this.applianceId = Content.currDevice.getApplianceId();
            sn = TextUtils.isEmpty(Content.currDevice.getApplianceSN()) ? this.getString(R.string.unknown) : Content.currDevice.getApplianceSN();
            timezone = String.valueOf(TimerUtil.getCurrentTimeZone());
            time = DateUtils.getUCT0();
            userId = Content.userInfo.getId();
        }

        // onResume, initView and the sleep handlers read and save the sleep status through utils,
        // so it has to exist before them.
        utils = new Utils(this);

        mSlkDeviceManager = MSmartSDKHelper.getUserDeviceManager();

        Intent intent = this.getIntent();
        if (intent != null) {
            temp = intent.getStringExtra("temp");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.setContentView(R.layout.activity_function);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void handleMsg(Message msg) {
        // Runs the results that network and SDK callbacks post to UIHandler. Cases 1, 101 and 102
        // get the appointment list from getAppoint and refresh the on and off timer labels. Cases
        // 101 and 102 then open the timer screen the user tapped.
        switch (msg.what) {

            case 1:
                currappointlist = (List<DeviceAppoint>) msg.obj;
                setTimerOnOffData(currappointlist);

                // For case 1, the loading dialog stays up until both flags are true.
                if (isclose1 && isclose2) {
                    dismissLoadDialog();
                }
                break;
            case 101:
                currappointlist = (List<DeviceAppoint>) msg.obj;
                setTimerOnOffData(currappointlist);
                dismissLoadDialog();
                Intent timerIntent = new Intent(FunctionActivity.this, TimerActivity.class);
                startActivity(timerIntent);
                break;
            case 102:
                dismissLoadDialog();
                currappointlist = (List<DeviceAppoint>) msg.obj;
                setTimerOnOffData(currappointlist);
                Intent timerOffIntent = new Intent(FunctionActivity.this, TimerOffActivity.class);
                startActivity(timerOffIntent);
                dismissLoadDialog();
                break;
            // Case 0 carries an error string. The local status copy is reset from the shared
            // status before the toast.
            case 0:
                dismissLoadDialog();
                set_DeviceStatus = Content.currstatus;
                String error = (String) msg.obj;

                 toast(error);

                break;
            case RETURN_FAILE:
                BaseMessage baseMessage = (BaseMessage) msg.obj;
                this.toast(StringUtils.errorCodeToString(baseMessage.getCode()));
                dismissLoadDialog();
                // These three codes open the login-expired dialog on top of the error toast.
                // getAppoint checks the same set.
                if (baseMessage.getCode() == 3106
                        || baseMessage.getCode() == 3205
                        || baseMessage.getCode() == 4103) {
                    LoginExpirationHelper.showExpiredDialog();
                }
                break;
            case DEVISCE_RESULT: {
                dismissLoadDialog();
                if (msg.obj != null) {
                    // Updates the shared status and the local copy together, syncs the unit switch
                    // to tempUnit 1, and replaces the settings dialog with a new one that has its
                    // confirm listener attached.
                    Content.currstatus = set_DeviceStatus = (DeviceStatus) msg.obj;
                    switch_temp.setChecked(set_DeviceStatus.tempUnit == 1);
                    setACSettingDialog(generateACSettingDialog());
                }
                // refresh runs even when msg.obj is null, so the range switch and express summary
                // are redrawn from the current device.
                refresh();
                break;
            }
            // Posted by the delete callback. Opens HomeActivity with index_page "0" and the
            // clear-top flag, then finishes this screen.
            case 99:
                toast(R.string.DeleteSuccessfully);
                Intent intent = new Intent(FunctionActivity.this, HomeActivity.class);
                intent.putExtra("index_page", 0 + "");
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                break;
            case ENABLE_SWITCH_TEMPERATURE_UNIT:
                mEnableSwitchTemperatureUnit = true;
                break;
        }

    }

    /**
     * Stays null until the first appointment list arrives. While it is null, tapping an on or off
     * timer row first fetches the list with getAppoint 101 or 102 instead of opening the timer
     * screen directly.
     */
    List<DeviceAppoint> currappointlist;


    @Override
    protected void onResume() {
        super.onResume();
        // Records in shared state that the function screen has resumed.
        Content.isfunctionback = true;
        // With no current device, everything below is skipped: the sleep switch, unit switch,
        // geolocation label, red dot and time zone keep what they showed before.
        if (Content.currDevice == null) {
            this.toast(R.string.Device_isnot_connected);
            return;
        }
        // An empty shared sleepCurveType means the type is not known yet, so it is fetched from
        // the server. Otherwise the stored total sleep flag picks the switch image.
        if (TextUtils.isEmpty(AirConditionActivity.sleepCurveType)) {
            checkSleepCurveType();
        } else {
            if (utils.getSleepStatusTotal()) {
                iv_sleep_curve_power.setBackgroundResource(R.drawable.switch_on);
            } else {
                iv_sleep_curve_power.setBackgroundResource(R.drawable.switch_off);
            }
        }
        isclose1 = true;

        if (Content.currstatus != null) {
            if (Content.currstatus.tempUnit == 1) {
                switch_temp.setChecked(true);
            } else {
                switch_temp.setChecked(false);
            }
        }
        // The later steps depend on views from initView and, for the time zone, on App having a
        // current device. Each of them handles its own failure.
        refresh();
        updateGeoLocation();
        checkFunctionDesRedPoint();
        getTimeZoneData();
    }

    /**
     * Reads the cached geolocation for the current appliance after a 100 ms delay on the label's
     * message queue. Status 1 makes the label visible and shows "open"; anything else shows
     * "close" and leaves visibility unchanged. Any exception, such as a missing current device, is
     * printed and ignored.
     */
    private void updateGeoLocation() {
        tvGeolocation.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    GeoLocation geoLocation = GeoCache.getInstance().getGeoLocation(Content.mCurrentDevice.getApplianceInfo().getApplianceId());
                    if (geoLocation != null && geoLocation.getStatus() == 1) {
                        tvGeolocation.setVisibility(View.VISIBLE);
                        tvGeolocation.setText(R.string.open);
                    } else {
                        tvGeolocation.setText(R.string.close);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 100);
    }

    /**
     * Makes sure a dialog exists, then passes the current device and a JSON string to it when
     * express settings are available. The JSON has string values for mode, temperature and
     * windSpeed, each made with String.valueOf. windSpeed falls back to toFanSpeed when
     * hasValidWindSpeed is false.
     */
    private void showSettingsDialog() {
        if (getACSettingDialog() == null) {
            setACSettingDialog(new SettingAcDialog.Builder(this).create());
        }
        if(getExpressBean() != null){
            JsonObject dat = new JsonObject();
            dat.addProperty("mode", String.valueOf(getExpressBean().getMode()));
            dat.addProperty("temperature", String.valueOf(getExpressBean().getTemperature()));
            if(getExpressBean().hasValidWindSpeed()) {
                dat.addProperty("windSpeed", String.valueOf(getExpressBean().getWindSpeed()));
            }else{
                dat.addProperty("windSpeed", String.valueOf(getExpressBean().toFanSpeed()));
            }

            getACSettingDialog().setDevice(mDevice, dat.toString());
        }
        getACSettingDialog().show();
    }

    /**
     * Uploads the express bean to the "/expressRun/update" path. This activity is given as the
     * listener, and onSucceed is where a result is parsed back. A null bean sends nothing.
     */
    private void updateExpressToServer(Express express){
        if(express == null){
            return;
        }
        RequestUtils.request("/expressRun/update", express, this);
    }

    @Override
    public void onSucceed(String tag, ResultModel resultModel) {
        super.onSucceed(tag, resultModel);
        String json = resultModel.getResult();
        if(StringUtils.isNotEmpty(json)){
            hideLoad();
            setExpressBean(JSON.parseObject(json, Express.class));
            getExpressBean().toTemperature(Content.currstatus.tempUnit == 1);
            printLog(getExpressBean().toString());
            refresh();
        }
    }

    /**
     * Attaches an empty Express to the current device when it has none, so callers get a non-null
     * bean whenever a device exists. With no device the setter does nothing and null is returned.
     */
    public Express getExpressBean(){
        if(getDevice() == null || getDevice().getExpress() == null){
            setExpressBean(new Express());
        }
        return getDevice() != null ? getDevice().getExpress() : null;
    }

    private void setExpressBean(Express express){
        if (getDevice() != null) {
            getDevice().setExpress(express);
        }
    }

    /**
     * handler_index picks the handleMsg case that receives the list: 1 only updates labels, while
     * 101 and 102 also open a timer screen. Results go through UIHandler so the view work happens
     * in handleMsg. Content.currDevice must be non-null.
     */
    private void getAppoint(final int handler_index) {

        showLoadDialog();
        BusinessApi.getInstance().getAppointList(Content.currDevice.getApplianceId(), new GetAppointListResponse() {

            @Override
            public void receiveData(BaseMessage baseMessage, List<DeviceAppoint> list) {
                if (baseMessage.getCode() == 0) {
                    isclose1 = true;

                    // isclose1 is set on both success and error, so a later case 1 can dismiss the
                    // dialog once isclose2 is also true.
                    UIHandler.obtainMessage(handler_index, list).sendToTarget();
                } else {
                    isclose1 = true;
                    UIHandler.obtainMessage(0, StringUtils.errorCodeToString(baseMessage.getCode())).sendToTarget();
                    if (baseMessage.getCode() == 3106
                            || baseMessage.getCode() == 3205
                            || baseMessage.getCode() == 4103) {
                        LoginExpirationHelper.showExpiredDialog();
                    }
                }

            }
        });
    }

    @Override
    public void refresh() {
        super.refresh();

        if(getB1() != null && mRangeControlSwitch != null){
            mRangeControlSwitch.setChecked(getB1().enableRangeControl);
        }

        if(mExpressTxt == null || getExpressBean() == null || Content.currstatus == null || getACSettingDialog() == null){
            return;
        }

        String modeTxt = Utils.intModeToStrMode(FunctionActivity.this, getExpressBean().toMode(), mDevice);
        String temp = "";
        String windspeed = "";
        if(getExpressBean() != null){
            getExpressBean().toTemperature(Content.currstatus.tempUnit == 1);
            printLog(getExpressBean().toString());

            // The temperature text gets trailing zeros stripped and then the Celsius or Fahrenheit
            // label, chosen by tempUnit 1.
            temp = new StringBuilder("").append(NumberFormatUtil.stripTrailingZeros(String.valueOf(getExpressBean().getTemperature()))).append(getString(Content.currstatus.tempUnit == 1 ? R.string.fahrenheit_label : R.string.celsius_label)).toString();
            // With a valid stored wind speed that value is converted to text; otherwise toFanSpeed
            // is used. Both go through B5 for the conversion.
            windspeed = getExpressBean().hasValidWindSpeed()
                    ? FanSpeedConvertUtil.covertToString(FunctionActivity.this, getExpressBean().getWindSpeed(), getB5())
                    : FanSpeedConvertUtil.covertToString(FunctionActivity.this, getExpressBean().toFanSpeed(), getB5());
            // Modes 1 and 3 drop the wind text and mode 5 drops the temperature. For mode 5 the
            // result is the mode name, two spaces, then the wind text.
            if(getExpressBean().toMode() == 1 || getExpressBean().toMode() == 3){
                windspeed = "";
            }
            if(getExpressBean().toMode() == 5){
                temp = "";
            }
        }
        // Empty parts still keep their spaces, so the text can have doubled or trailing spaces.
        mExpressTxt.setText(modeTxt + " " + temp + " " + windspeed);
    }

    @Override
    public void initView() {
        // Two package-name variants hide the express row entirely. Its click listener is still
        // attached further down.
        if (getPackageName().contains("com.branoro.toshiba") || getPackageName().contains("com.arcticking.ac")) {
            findViewById(R.id.express_item).setVisibility(View.GONE);
        }

        // A settings dialog is created here so the null check in refresh can pass once express
        // data is present.
        setACSettingDialog(generateACSettingDialog());

        mExpressTxt = findViewById(R.id.express_item_txt);

        MonTuesWedThurFriSatSun = getResources().getString(R.string.MonTuesWedThurFriSatSun);
        Everyday = getResources().getString(R.string.Everyday);
        rl_about = findViewById(R.id.rl_about);
        rl_delete = findViewById(R.id.rl_delete);
        rl_limit = findViewById(R.id.rl_limit);
        rlUnit = findViewById(R.id.rl_units);
        energy_layout = findViewById(R.id.relativeLayout5);
        rlGeolocation = findViewById(R.id.rlGeolocation);
        tvGeolocation = findViewById(R.id.tvGeolocation);
        // The geolocation row follows GeoHelper's feature flag. The next check hides it again for
        // anyone who does not own the device.
        if (GeoHelper.hasEnableGeoFunction()) {
            rlGeolocation.setVisibility(View.VISIBLE);
        } else {
            rlGeolocation.setVisibility(View.GONE);
        }

        if(getDevice() != null && !getDevice().isOwner()){
            rlGeolocation.setVisibility(View.GONE);
        }

        // For cabinet models the unit row shows only when B5 has reported the unit-changeable flag
        // and that flag is true. For other models only the flag counts. With no device or no B5,
        // the row keeps the visibility from the layout.
        if (getDevice() != null && getB5() != null) {
            if (getDevice().isCabinetModel()) {
                if (getB5().hasUnitChangeableReported) {
                    rlUnit.setVisibility(getB5().unitChangeable ? View.VISIBLE : View.GONE);
                } else {
                    rlUnit.setVisibility(View.GONE);
                }
            } else {
                rlUnit.setVisibility(getB5().unitChangeable ? View.VISIBLE : View.GONE);
            }
        }

        rlGeolocation.setOnClickListener(this);
        // The newer sleep row is always shown and handled in onClick under new_rl_sleep.
        findViewById(R.id.new_rl_sleep).setVisibility(View.VISIBLE);
        findViewById(R.id.new_rl_sleep).setOnClickListener(this);
        rl_about.setOnClickListener(this);
        rl_delete.setOnClickListener(this);
        rl_limit.setOnClickListener(this);
        energy_layout.setOnClickListener(this);

        if (null != Content.currDevice) {
            // The share row shows only for the device owner. It is hidden after that when
            // DisplayUtils.hideShare contains the given marker string.
            findViewById(R.id.rl_share_device).setVisibility(Content.currDevice.isDeviceOwner() ? View.VISIBLE : View.GONE);
        }
        if(DisplayUtils.hideShare.contains("nethomeplus")){
            findViewById(R.id.rl_share_device).setVisibility(View.GONE);
        }
        findViewById(R.id.rl_share_device).setOnClickListener(this);

        switch_temp = findViewById(R.id.switch_temp);
        RelativeLayout rl_on_time = (RelativeLayout) findViewById(R.id.relativeLayout1);
        RelativeLayout rl_off_time = (RelativeLayout) findViewById(R.id.relativeLayout2);
        rl_on_time.setOnClickListener(this);

        rl_off_time.setOnClickListener(this);

        tv_on_time = findViewById(R.id.timer11);
        tv_off_time = findViewById(R.id.time22);

        RelativeLayout rl_check = (RelativeLayout) findViewById(R.id.relativeLayout4);
        rl_check.setOnClickListener(this);

        // For real devices, the self-check, power-limit and energy rows follow the selfcheck,
        // powerCalSetting and powerCal flags. A null Content.funcs leaves all three visible.
        // Virtual devices get fixed timer texts of 22:00 and 08:00 with the every-day label.
        if (!Content.isVirtual) {
            if (Content.funcs != null && !Content.funcs.selfcheck) {
                rl_check.setVisibility(View.GONE);
            } else {
                rl_check.setVisibility(View.VISIBLE);
            }

            if (Content.funcs != null && !Content.funcs.powerCalSetting) {
                rl_limit.setVisibility(View.GONE);
            } else {
                rl_limit.setVisibility(View.VISIBLE);
            }

            if (Content.funcs != null && !Content.funcs.powerCal) {
                energy_layout.setVisibility(View.GONE);
            } else {
                energy_layout.setVisibility(View.VISIBLE);
            }

        } else {

            tv_on_time.setText("22:00 " + Everyday);
            tv_off_time.setText("08:00 " + Everyday);
        }
        // Loads the locally stored sleep curve into both Content.currCurve and
        // Content.set_currCurve.
        Content.currCurve = utils.getLocalSleepCurve();
        Content.set_currCurve = Content.currCurve;

        // The tap is refused while the 30 second lock is on. When the current device's status is a
        // DeviceStatus, tempUnit is flipped, sent with sendCmd40, stored as the shared status, and
        // DEVISCE_RESULT is posted right after the send so the switch and dialog update. Other
        // devices go through CassetteLogic.adjustTempUnit.
        switch_temp.setOnClickListener(view -> {
            if (!mEnableSwitchTemperatureUnit) {
                showToast(R.string.please_waite_for_a_moment);
                return;
            }

            if (Content.currstatus != null) {
                L.i(TAG, "status-" + Content.currstatus.toString());
                if (null != Content.mCurrentDevice && Content.mCurrentDevice.getStatus() instanceof DeviceStatus) {
                    DeviceStatus bean = (DeviceStatus) Content.mCurrentDevice.getStatus();
                    // 1 becomes 0; any other value, including 0, becomes 1.
                    bean.tempUnit = bean.tempUnit == 1 ? (byte) 0 : (byte) 1;
                    Content.mCurrentDevice.setStatus(bean);
                    Content.mCurrentDevice.sendCmd40();
                    Content.currstatus = bean;
                    Message message = Message.obtain();
                    message.what = DEVISCE_RESULT;
                    message.obj = bean;
                    UIHandler.sendMessage(message);
                } else {
                    new CassetteLogic(this, UIHandler, this).adjustTempUnit(Content.currstatus);
                }

            }
        });
        findViewById(R.id.schedule_item).setOnClickListener(this);
        findViewById(R.id.express_item).setOnClickListener(this);
        findViewById(R.id.rl_function_des).setOnClickListener(this);
        findViewById(R.id.rl_timezone).setOnClickListener(this);
        findViewById(R.id.rl_ParameterInformation).setOnClickListener(this);
        findViewById(R.id.rangeControlItem).setOnClickListener(this);
        findViewById(R.id.rl_capacity).setOnClickListener(this);

        mTimeZoneTxt =  findViewById(R.id.timezoneTxt);

        iv_sleep_curve_power = findViewById(R.id.iv_sleep_curve_power);
        iv_sleep_curve_power.setOnClickListener(this);
        // The sleep power switch is hidden while the device reports powerStatus 0. It stays
        // visible when the status is not a DeviceStatus.
        if (null != Content.mCurrentDevice && Content.mCurrentDevice.getStatus() instanceof DeviceStatus) {
            if (((DeviceStatus) Content.mCurrentDevice.getStatus()).powerStatus == 0) {
                iv_sleep_curve_power.setVisibility(View.GONE);
            } else {
                iv_sleep_curve_power.setVisibility(View.VISIBLE);
            }
        }

        mRangeControlSwitch = findViewById(R.id.rangeControlSwitch);
        mRangeControlSwitch.setOnClickListener(this);

        RelativeLayout rl_technical = (RelativeLayout) findViewById(R.id.rl_technical);
        rl_technical.setOnClickListener(this);
        // The technical-assistance row shows only when isCarrierCustom is true. Its listener is
        // attached either way.
        if (isCarrierCustom()) {
            rl_technical.setVisibility(View.VISIBLE);
        } else {
            rl_technical.setVisibility(View.GONE);
        }

        // The parameter-information row shows only for devices where isAHUModel is true. It opens
        // OpenAdrActivity.
        if (null != getDevice() && getDevice().isAHUModel()) {
            findViewById(R.id.rl_ParameterInformation).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.rl_ParameterInformation).setVisibility(View.GONE);
        }
        // The range-control and capacity rows each need a B5 and its matching capability flag,
        // hasRangeControl or hasCapacityFunc.
        if(null != getB5()
                && getB5().hasRangeControl){
            findViewById(R.id.rangeControlItem).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.rangeControlItem).setVisibility(View.GONE);
        }

        if(null != getB5() && getB5().hasCapacityFunc){
            findViewById(R.id.rl_capacity).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.rl_capacity).setVisibility(View.GONE);
        }

        // Maps status mode 2, 4 and 1 to the strings the sleep-curve detail request expects. Any
        // other mode leaves current_mode as it was.
        if(null != Content.currstatus)
        {
            if(Content.currstatus.mode == 2)
            {
                current_mode = "cool";
            }
            else if(Content.currstatus.mode == 4)
            {
                current_mode = "heat";
            }
            else if(Content.currstatus.mode == 1)
            {
                current_mode = "auto";
            }
        }

        if(null != Content.funcs && Content.funcs.isHavePoint)
            current_scale = 1;
        else
            current_scale = 2;
    }

    @Override
    public void onClick(View view) {
        // With express data and a shared status, the bean is converted to the shown unit before
        // the dialog reads it. Without them the screen is closed.
        if (view.getId() == R.id.express_item){
            if(getExpressBean() != null && Content.currstatus != null) {
                // 显示设置弹出框
                getExpressBean().toTemperature(Content.currstatus.tempUnit == 1);
                showSettingsDialog();
            }else{
                finish();
            }
        }else if(view.getId() == R.id.schedule_item){
            // Opens the schedule list with the AC appliance type value as PAGE_APPLIANCE_TYPE_KEY.
            Intent v4Intent = new Intent(this, ScheduleListActivity.class);
            v4Intent.putExtra("PAGE_APPLIANCE_TYPE_KEY",
                    ScheduleEntity.ApplianceType.AC.getValue());
            navigate(v4Intent);
        } else if (view.getId() == R.id.layout_top_left) {
            finish();
        } else if (view.getId() == R.id.layout_top_right_icon) {
            navigate(InformationActivity.class);
        } else if (view.getId() == R.id.rl_about) {
            navigate(InformationActivity.class);
        } else if (view.getId() == R.id.relativeLayout5) {
            // A device whose funcs flag says no power calculation gets a toast. Otherwise the
            // energy screen gets B5's one-with-multiple flag and the time-zone text currently
            // shown, each only when available.
            if (Content.funcs != null && !Content.funcs.powerCal) {
                showToast(R.string.Energyisnotsupportedatthisdevice);
                return;
            }
            Intent intent = new Intent(FunctionActivity.this, EnergyActivity.class);
            if (null != getB5()) {
                intent.putExtra("KEY_IS_ONE_WITH_MULT", getB5().isOneWithMult());
            }
            if (null != mTimeZoneTxt) {
                intent.putExtra("KEY_TIMEZONE", mTimeZoneTxt.getText().toString());
            }
            navigate(intent);

        } else if (view.getId() == R.id.relativeLayout4) {
            // isCarrierCustom chooses between the two device-check screens.
            if (isCarrierCustom()) {
                navigate(CarrierDeviceCheckActivity.class);
            } else {
                navigate(CheckActivity.class);
            }
        } else if (view.getId() == R.id.rl_technical) {
            navigate(CarrierTechnicalAssistanceActivity.class);
        } else if (view.getId() == R.id.rl_sleep) {
            // Older sleep row. It needs a known status, must not be in an aux or aux-heat mode on
            // devices that have one, and must be in mode 2 or 4. In mode 4 it also needs Eight_Hot
            // not equal to 1. It then opens SleepCurveActivityV2, but only when a current curve
            // exists.
            if (Content.currstatus == null) {
                return;
            }

            if (getB5() != null && getB5().isContainAuxOrAuxHeat() && (getDeviceStatus() != null && (getDeviceStatus().isAuxAndHeatMode() || getDeviceStatus().isAuxMode()))) {
                this.showToast(R.string.Sleepfunctioncanbeusedonlyundercoolandheatmode);
                return;
            }

            if (Content.currstatus.mode != 2 && Content.currstatus.mode != 4) {
                this.showToast(R.string.Sleepfunctioncanbeusedonlyundercoolandheatmode);
                return;
            } else if (Content.currstatus.mode == 4 && Content.currstatus.Eight_Hot == 1) {
                this.showToast(R.string.Sleepfunctioncantbeusedunder8Heat);
                return;
            }
            if (Content.currCurve != null) {
                navigate(SleepCurveActivityV2.class);
                finish();
            }
        }
        else if(view.getId() == R.id.new_rl_sleep) {
            // The newer sleep row needs a known status and a device that is powered on. A B5 with
            // hasSleepSoundly opens the curve chooser; anything else opens the custom curve
            // screen.
            if (Content.currstatus == null) {
                return;
            }

            if (null != Content.mCurrentDevice
                    && Content.mCurrentDevice.getStatus() instanceof DeviceStatus
                    && ((DeviceStatus) Content.mCurrentDevice.getStatus()).powerStatus == 0) {//关机状态下不可操作
                showToast(R.string.The_device_cannot_be_operated_when_it_is_turned_off);
                return;
            }

            if (getB5() != null && getB5().hasSleepSoundly)
                navigate(ChooseSleepCurveActivity.class);
            else
                navigate(CustomSleepActivity.class);
        }
        else if (view.getId() == R.id.relativeLayout1) {
            // Real devices open the timer screen directly once the appointment list is cached;
            // otherwise getAppoint fetches it, and handleMsg opens the screen. Virtual devices
            // always open it directly.
            if (!Content.isVirtual) {
                if (currappointlist != null) {
                    navigate(TimerActivity.class);
                } else {
                    getAppoint(101);
                }
            } else {
                navigate(TimerActivity.class);
            }

        } else if (view.getId() == R.id.relativeLayout2) {
            if (!Content.isVirtual) {
                if (currappointlist != null) {
                    navigate(TimerOffActivity.class);
                } else {
                    getAppoint(102);
                }
            } else {
                navigate(TimerOffActivity.class);
            }

        } else if (view.getId() == R.id.rl_delete) {
            showDeleteDialog();
        } else if (view.getId() == R.id.rl_limit) {
            navigate(LimitPowerActivity.class);
        } else if (view.getId() == R.id.rl_share_device) {
            navigate(ShareDeviceQRCodeDetailsActivity.class);
        } else if (view.getId() == R.id.rlGeolocation) {
            dealGeolocation();
        } else if (view.getId() == R.id.rl_function_des) {
            navigate(FunctionDescriptionActivity.class);
        } else if (view.getId() == R.id.iv_sleep_curve_power) {
            // Toggles sleep. It uses the same power and aux checks as the sleep row but also
            // allows mode 1. Every exception inside, for example from a null B1, a null B5 or a
            // null sleepCurveType, is printed and the tap is dropped.
            try {
                if (Content.currstatus == null) {
                    return;
                }

                if (null != Content.mCurrentDevice
                        && Content.mCurrentDevice.getStatus() instanceof DeviceStatus
                        && ((DeviceStatus) Content.mCurrentDevice.getStatus()).powerStatus == 0) {//关机状态下不可操作
                    showToast(R.string.The_device_cannot_be_operated_when_it_is_turned_off);
                    return;
                }

                if (getB5() != null && getB5().isContainAuxOrAuxHeat() && (getDeviceStatus() != null && (getDeviceStatus().isAuxAndHeatMode() || getDeviceStatus().isAuxMode()))) {
                    this.showToast(R.string.This_function_is_not_available_in_the_current_mode);
                    return;
                }

                if (Content.currstatus.mode != 2 && Content.currstatus.mode != 4 && Content.currstatus.mode != 1) {
                    this.showToast(R.string.This_function_is_not_available_in_the_current_mode);
                    return;
                } else if (Content.currstatus.mode == 4 && Content.currstatus.Eight_Hot == 1) {
                    this.showToast(R.string.Sleepfunctioncantbeusedunder8Heat);
                    return;
                }

                // For the auto type, the stored total flag is flipped, isSleepSoundlyOn is
                // mirrored into both B5 and B1, and the switch image is redrawn before any reply
                // arrives.
                if (AirConditionActivity.sleepCurveType.equals("auto")) {
                    if (utils.getSleepStatusTotal()) {
                        utils.saveSleepStatusTotal(false);
                        B1Status b1Status = getB1();
                        getB5().isSleepSoundlyOn = 0;
                        b1Status.isSleepSoundlyOn = 0;
                        iv_sleep_curve_power.setBackgroundResource(R.drawable.switch_off);
                    } else {
                        utils.saveSleepStatusTotal(true);
                        B1Status b1Status = getB1();
                        getB5().isSleepSoundlyOn = 1;
                        b1Status.isSleepSoundlyOn = 1;
                        iv_sleep_curve_power.setBackgroundResource(R.drawable.switch_on);
                    }
                    // getB1 now holds the new value, so turning on sends 1 and turning off sends
                    // 0, together with B1's sleepSoundlyTime.
                    sendAutoSleepOrder(getB1().isSleepSoundlyOn, getB1().sleepSoundlyTime);
                } else if (AirConditionActivity.sleepCurveType.equals("custom")) {
                    // For the custom type, Content.newCurve status 0 means stopped, so the curve
                    // is started; any other status stops it.
                    if (Content.newCurve == null) {
                        this.showToast(getString(R.string.no_sleep_curve_data));
                        return;
                    }

                    if (Content.newCurve.getStatus() == 0) {
                        startSleepCurve();
                    } else {
                        stopSleepCurve(true);
                    }
                } else {
                    this.showToast(getString(R.string.error_tip));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else if (view.getId() == R.id.rl_timezone) {
            gotoTimeZoneList();
        } else if (view.getId() == R.id.rl_ParameterInformation) {
            navigate(OpenAdrActivity.class);
        } else if (view.getId() == R.id.rangeControlItem) {
            navigate(RangeControlActivity.class);
        } else if (view.getId() == R.id.rangeControlSwitch) {
            // Sends the opposite of the current checked state, so a checked switch sends isOn 0.
            // The switch is then flipped locally. refresh later sets it again from
            // B1.enableRangeControl.
            if (mRangeControlSwitch == null) {
                return;
            }
            setRangeControlCommend(mRangeControlSwitch.isChecked() ? (byte) 0 : (byte) 1);
            mRangeControlSwitch.setChecked(!mRangeControlSwitch.isChecked());
        } else if (view.getId() == R.id.rl_capacity) {
            Intent capacityIntent = new Intent(FunctionActivity.this, CapacityMainActivity.class);
            if (null != mTimeZoneTxt) {
                capacityIntent.putExtra("KEY_TIMEZONE", mTimeZoneTxt.getText().toString());
            }
            navigate(capacityIntent);
        }
    }

    /**
     * Runs a gate of fine location, then background location, then Google Play services before
     * opening GeolocationActivity for a result. Without fine location, an explanation dialog
     * offers the request with code 106. onRequestPermissionsResult calls this method again, so the
     * gate is re-checked after each answer.
     */
    private void dealGeolocation() {
        if (checkLocationPermission()) {
            if (!checkBackgroundLocationPermission()) {
                showBackgroundLocationPermissionDialog();
            } else {
                if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS) {
                    Intent intent = new Intent(FunctionActivity.this, GeolocationActivity.class);
                    startActivityForResult(intent, GEOLOCATION_REQUEST_CODE);
                } else {
                    ToastUtil.show(this, getString(R.string.google_map_unavailable_tips));
                }
            }
        } else {
            CustomDialog.Builder builder = new CustomDialog.Builder(FunctionActivity.this);
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_content_location_info, null);
            builder.setContentView(view);
            builder.setNegativeButton(R.string.no, null);
            builder.setPositiveButton(R.string.yes, (dialog, which) -> {
                // Up to Q, background location is requested together with fine location. From
                // Android 11 on, background location has to be requested on its own, so this
                // request asks for fine and coarse and leaves background to the dialog that uses
                // code 104.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
                    PermissionUtils.checkAndRequestPermission(this,
                            new String[]{
                                    "android.permission.ACCESS_FINE_LOCATION",
                                    "android.permission.ACCESS_BACKGROUND_LOCATION"
                            }, 106);
                } else {
                    PermissionUtils.checkAndRequestPermission(this,
                            new String[]{
                                    "android.permission.ACCESS_FINE_LOCATION",
                                    "android.permission.ACCESS_COARSE_LOCATION"
                            }, 106);
                }
                dialog.dismiss();
            });
            CustomDialog dialog = builder.create();
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    /**
     * 返回星期
     */
    private String weekToString(String week) {
        StringBuilder str_index = new StringBuilder("");
        if (week.indexOf("1") != -1) {
            str_index.append(getResources().getString(R.string.Mon));

        }
        if (week.indexOf("2") != -1) {
            str_index.append(getResources().getString(R.string.Tues));

        }
        if (week.indexOf("3") != -1) {
            str_index.append(getResources().getString(R.string.Wed));

        }
        if (week.indexOf("4") != -1) {
            str_index.append(getResources().getString(R.string.Thur));

        }
        if (week.indexOf("5") != -1) {
            str_index.append(getResources().getString(R.string.Fri));

        }
        if (week.indexOf("6") != -1) {
            str_index.append(getResources().getString(R.string.Sat));

        }
        if (week.indexOf("7") != -1) {
            str_index.append(getResources().getString(R.string.Sun));

        }


        return str_index.toString();
    }

    /**
     * On confirm, a real device is deleted through the SDK device manager. Success posts 99, and
     * an error shows the SDK's message. For virtual devices the dialog just closes and nothing is
     * deleted.
     */
    public void showDeleteDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(FunctionActivity.this);
        builder.setTitle(R.string.Delete_device);
        builder.setMessage(R.string.delete_device_content);
        builder.setNegativeButton(R.string.Cancel, null);
        builder.setPositiveButton(R.string.yes_but, (dialog, which) -> {
            if (!Content.isVirtual) {
                mSlkDeviceManager.deleteDevice(Content.currDevice.getApplianceId(), new MSmartCallback() {
                    @Override
                    public void onError(MSmartErrorMessage errorMessage) {
                        if (errorMessage != null) {
                            postShowToast(errorMessage.getErrorMessage());
                        }
                    }

                    @Override
                    public void onComplete() {

                        // Completion is routed through UIHandler, so handleMsg case 99 does the
                        // navigation and finish.
                        UIHandler.sendEmptyMessage(99);

                    }
                });
            }


            dialog.cancel();
        });
        CustomDialog dialog = builder.create();

        dialog.show();

    }

    /**
     * Takes the first entry with isSwitcher true as the on timer and the first with it false as
     * the off timer, in list order. Each is stored, with its day text, in Content. An enabled
     * entry shows its formatted time plus its days; a disabled one clears its label. A null or
     * empty list changes nothing.
     */
    public void setTimerOnOffData(List<DeviceAppoint> list) {
        if (list != null) {

            boolean onappoint = false;
            boolean offappoint = false;
            for (DeviceAppoint item : list) {
                if (!onappoint && item.isSwitcher()) {
                    String week = item.getWeek();

                    L.d(TAG, "on=" + week);
                    Content.set_on_week = Content.on_week = weekToString(week);


                    if (item.isStatus()) {
                        tv_on_time.setText(TimerHelper.formatTimeByTimeType(this, item.getTime()));
                        // Equality with the seven-day resource string is what detects every day.
                        // That only matches when weekToString's concatenation produces exactly
                        // that resource's text.
                        if (Content.on_week.equals(MonTuesWedThurFriSatSun))
                            tv_on_time.setText(tv_on_time.getText() + " " + Everyday);
                        else
                            tv_on_time.setText(tv_on_time.getText() + " " + Content.on_week);
                    } else {
                        tv_on_time.setText("");
                    }
                    Content.on_appoint = item;
                    onappoint = true;
                }


                if (!offappoint && !item.isSwitcher()) {
                    String week = item.getWeek();

                    L.d(TAG, "off=" + week);
                    Content.set_off_week = Content.off_week = weekToString(week);


                    if (item.isStatus()) {
                        tv_off_time.setText(TimerHelper.formatTimeByTimeType(this, item.getTime()));
                        if (Content.off_week.equals(MonTuesWedThurFriSatSun))
                            tv_off_time.setText(tv_off_time.getText() + " " + Everyday);
                        else
                            tv_off_time.setText(tv_off_time.getText() + " " + Content.off_week);

                    } else {
                        tv_off_time.setText("");
                    }
                    Content.off_appoint = item;
                    offappoint = true;

                }
            }

        }
    }


    /**
     * Builds a settings dialog whose confirm copies mode, fan speed and temperature into an
     * ExpressSchedule and merges it into the device's express bean. It then redraws the summary
     * and uploads the bean, so the screen shows the change before the server answers.
     */
    private SettingAcDialog generateACSettingDialog() {
        SettingAcDialog tmpAcSetDialog = new SettingAcDialog.Builder(this).create();
        tmpAcSetDialog.setOnConfirmClickListener(new SettingAcDialog.OnConfirmClickListener() {
            @Override
            public void onConfirmClick(ScheduleSettingBean scheduleBean) {

                ExpressSchedule tmpSchedule = new ExpressSchedule();

                tmpSchedule.setMode(scheduleBean.getSetMode());
                tmpSchedule.setWind(scheduleBean.getSetFanSpeed());
                tmpSchedule.setTemperature(scheduleBean.getSetTemp());
                getExpressBean().update(tmpSchedule);
                refresh();

                updateExpressToServer(getExpressBean());
            }
        });
        return tmpAcSetDialog;
    }

    public SettingAcDialog getACSettingDialog() {
        return mSettingAcDialog;
    }

    public void setACSettingDialog(SettingAcDialog acSettingDialog) {
        this.mSettingAcDialog = acSettingDialog;
    }

    public ExpressSchedule getSchedule() {
        return mSchedule;
    }

    public void setSchedule(ExpressSchedule schedule) {
        this.mSchedule = schedule;
    }


    /**
     * Reads the current device from App on every call, so the result can change or become null
     * between calls. The helpers below call it again each time.
     */
    public Device getDevice() {
        return App.getInstance().getCurrentDevice();
    }

    /**
     * Returns null rather than throwing when there is no device or its status is not a
     * DeviceStatus.
     */
    public DeviceStatus getDeviceStatus() {
        return (getDevice() != null && getDevice().getStatus() instanceof DeviceStatus) ? (DeviceStatus) getDevice().getStatus() : null;
    }

    private B1Status getB1() {
        return (getDevice() != null && getDevice().getB1() != null) ? getDevice().getB1() : null;
    }

    /**
     * B5 is returned only when it is a CmdB5; otherwise callers get null and skip their
     * B5-dependent branches.
     */
    public CmdB5 getB5() {
        return (getDevice() != null && getDevice().getB5() instanceof CmdB5) ? (CmdB5) getDevice().getB5() : null;
    }

    /**
     * Needs all three: a B5, B5's carrier-custom flag, and the Utils carrier check.
     */
    public boolean isCarrierCustom() {
        return getB5() != null && getB5().isCustomForCarrier() && Utils.isCarrier();
    }

    /**
     * Shows the red dot until the FUNCTION_DESCRIPTION_READ_RECORD preference holds true. The
     * preference defaults to false, so the dot is visible at first.
     */
    private void checkFunctionDesRedPoint() {
        View redPoint = findViewById(R.id.function_des_red_point);
        boolean isRead = (boolean) SharedPreferencesTool.getObj(this, "FUNCTION_DESCRIPTION_READ_RECORD", false);
        if (isRead) {
            redPoint.setVisibility(View.GONE);
        } else {
            redPoint.setVisibility(View.VISIBLE);
        }
    }

    private boolean checkLocationPermission() {
        return ActivityCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Fills the background-location text with the app name twice. The Go button requests
     * ACCESS_BACKGROUND_LOCATION with code 104, and Cancel only closes the dialog.
     */
    private void showBackgroundLocationPermissionDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(FunctionActivity.this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_content_background_location, null);
        TextView background_info2 = view.findViewById(R.id.background_info2);
        background_info2.setText(getString(R.string.location_background_info2, getString(R.string.app_name), getString(R.string.app_name)));
        builder.setContentView(view);
        builder.setTitle(R.string.location_permission_request_title);
        builder.setNegativeButton(R.string.location_permission_request_btn_cancel, null);
        builder.setPositiveButton(R.string.location_permission_request_btn_go, (dialog, which) -> {
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.ACCESS_BACKGROUND_LOCATION"}, 104);
            dialog.dismiss();
        });

        CustomDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 106 re-runs the gate whatever the answer. Code 104 re-runs it when background
        // access was granted, and otherwise opens the system permission page. Every result,
        // whatever its code, then posts a MessageEvent with 10014 on EventBus.
        if (requestCode == 106) {
            dealGeolocation();
        } else if (requestCode == 104) {
            if (checkBackgroundLocationPermission()) {
                dealGeolocation();
            } else {
                PermissionPageUtils permissionPageUtils = new PermissionPageUtils(this);
                permissionPageUtils.jumpToPermissionPage();
            }
        }
        EventBus.getDefault().post(new MessageEvent(10014));
    }

    private boolean checkBackgroundLocationPermission() {
        // Below Q, background access is treated as granted. From Q on it must be checked, since
        // the user may allow location only while in use.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return true;
        }
        return ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_BACKGROUND_LOCATION") == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a successful geolocation change, the unit switch is locked for 30 * 1000 ms: the
        // flag is cleared here and a delayed ENABLE_SWITCH_TEMPERATURE_UNIT message sets it again.
        if (requestCode == GEOLOCATION_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            mEnableSwitchTemperatureUnit = false;
            Message msg = Message.obtain();
            msg.what = ENABLE_SWITCH_TEMPERATURE_UNIT;
            UIHandler.sendMessageDelayed(msg, 30 * 1000);
            showToast(R.string.changes_successful);
        }
    }

    /**
     * Main-thread EventBus handler that redraws the geolocation label when a GeoLocationEvent
     * arrives.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateLocationStatusData(GeoLocationEvent messageEvent) {
        if (messageEvent != null) {
            updateGeoLocation();
        }
    }

    /**
     * 启动睡眠曲线接口
     */
    public void startSleepCurve() {

        // Needs Content.newCurve with a non-empty curve id; otherwise it hides the loader and
        // shows the error toast. StartOnSleepCurveEvent is posted before the request is sent.
        this.showLoad();

        if (Content.newCurve == null || TextUtils.isEmpty(Content.newCurve.getCurveId())) {
            this.hideLoad();
            ToastUtil.show(this, R.string.error_tip);
            return;
        }
        EventBus.getDefault().post(new StartOnSleepCurveEvent());
        BusinessApi.getInstance().startSleepCurve(Content.newCurve.getCurveId(), applianceId, sn, timezone, time, userId, new ResponseHandler() {
            @Override
            public void DataReceive(String key) {
                ResultModel resultModel = JSON.parseObject(key, ResultModel.class);
                // On errCode "0" the curve is marked running with status 1, the total flag is
                // saved as true, the switch turns on, and the current temperature is copied as the
                // sleep temperature. Any other errCode is parsed as an integer to choose the toast
                // text.
                if (resultModel != null && "0".equals(resultModel.getErrCode())) {
                    Content.newCurve.setStatus(1);
                    utils.saveSleepStatusTotal(true);
                    iv_sleep_curve_power.setBackgroundResource(R.drawable.switch_on);
                    if (Content.newCurve != null) {
                        hideLoad();
                        SleepCurveHelper.setCurrentTempToSleepTemp(getDeviceStatus());
                    } else {
                        getSleepCurveDetail();
                    }
                } else {
                    FunctionActivity.this.hideLoad();
                    if (resultModel != null) {
                        ToastUtil.show(FunctionActivity.this, StringUtils.errorCodeToString(Integer.parseInt(resultModel.getErrCode())));
                    }
                }
            }
        });
    }

    /**
     * Fetches curve details with max 8 and the mode and precision set in initView. On success it
     * replaces Content.newCurve and copies the current temperature. Unlike start and stop, it
     * computes sn, timezone and time again on each call.
     */
    private void getSleepCurveDetail() {
        final String sn = TextUtils.isEmpty(Content.currDevice.getApplianceSN()) ? this.getString(R.string.unknown) : Content.currDevice.getApplianceSN();
        final String timezone = String.valueOf(TimerUtil.getCurrentTimeZone());
        final String time = DateUtils.getUCT0();
        final String max = String.valueOf(8);
        final String userId = Content.userInfo.getId();
        final String mode = String.valueOf(current_mode);
        final String precision = String.valueOf(current_scale);
        BusinessApi.getInstance().getSleepCurveDetail(appId, "", applianceId, sn, timezone, time, max, userId, mode, precision, new ResponseHandler() {
            @Override
            public void DataReceive(String key) {
                hideLoad();
                try {
                    ResultModel resultModel = JSON.parseObject(key, ResultModel.class);
                    if (resultModel != null && "0".equals(resultModel.getErrCode())
                            && resultModel.getResult() != null) {
                        Content.newCurve = JSON.parseObject(resultModel.getResult(), SleepCurveModel.class);
                        SleepCurveHelper.setCurrentTempToSleepTemp(getDeviceStatus());
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    L.e(TAG, ex.getMessage());
                }
            }
        });
    }

    /**
     * Has the same curve id precondition as startSleepCurve. On errCode "0" it sets the curve's
     * status and current point to 0, saves the total flag as false and turns the switch off.
     */
    public void stopSleepCurve(boolean isUserStop) {
        this.showLoad();

        if (Content.newCurve == null || TextUtils.isEmpty(Content.newCurve.getCurveId())) {
            this.hideLoad();
            ToastUtil.show(this, R.string.error_tip);
            return;
        }
        BusinessApi.getInstance().stopSleepCurve(Content.newCurve.getCurveId(), applianceId, sn, timezone, time, userId, new ResponseHandler() {
            @Override
            public void DataReceive(String key) {
                hideLoad();
                ResultModel resultModel = JSON.parseObject(key, ResultModel.class);
                if (resultModel != null && "0".equals(resultModel.getErrCode())) {
                    Content.newCurve.setStatus(0);
                    Content.newCurve.setCurrentPoint(0);
                    utils.saveSleepStatusTotal(false);
                    iv_sleep_curve_power.setBackgroundResource(R.drawable.switch_off);
                } else {
                    if (resultModel != null) {
                        ToastUtil.show(FunctionActivity.this, StringUtils.errorCodeToString(Integer.parseInt(resultModel.getErrCode())));
                    }
                }
            }
        });
    }

    /**
     * Shows the device's stored time zone. When the device has none, it writes
     * DeviceConfigHelper's current zone to the device and shows that zone's id once the update
     * succeeds. Errors from either call are ignored, so the label keeps its old text.
     */
    private void getTimeZoneData() {
        try {
            DeviceTimeZoneHelper.getDeviceTimeZone(App.getInstance().getCurrentDevice().getDeviceId(), new DeviceTimeZoneHelper.GetUpdateTimeZoneListener() {
                @Override
                public void onSuccess(String resultTimeZone, TimeZoneBean currentZone) {
                    if (TextUtils.isEmpty(resultTimeZone)) {
                        try {
                            DeviceTimeZoneHelper.updateDeviceTimeZone(App.getInstance().getCurrentDevice().getDeviceId(), DeviceConfigHelper.getCurrentZone().getId(), new DeviceTimeZoneHelper.UpdateTimeZoneListener() {
                                @Override
                                public void onSuccess() {
                                    if (mTimeZoneTxt != null) {
                                        mTimeZoneTxt.setText(DeviceConfigHelper.getCurrentZone().getId());
                                    }
                                }

                                @Override
                                public void onError(String errMessage) {

                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                            L.e(TAG, e.getMessage());
                        }
                    } else {
                        if (mTimeZoneTxt != null) {
                            mTimeZoneTxt.setText(resultTimeZone);
                        }
                    }
                }

                @Override
                public void onError(String errMessage) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            L.e(TAG, e.getMessage());
        }
    }

    /**
     * Passes the shown zone text and the device id. Any exception, such as no current device, is
     * printed and the screen is not opened.
     */
    private void gotoTimeZoneList() {
        try {
            Intent intent = new Intent(this, TimeZoneListActivity.class);
            intent.putExtra("KEY_TIMEZONE", mTimeZoneTxt.getText());
            intent.putExtra("KEY_DEVICE_ID", App.getInstance().getCurrentDevice().getDeviceId());
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void checkSleepCurveType() {
        try {
            // Nothing is fetched while the device is powered off. A status that is not a
            // DeviceStatus, or a missing device, throws here and is caught below.
            if (((DeviceStatus) Content.mCurrentDevice.getStatus()).powerStatus == 0) {
                return;
            }

            showLoad();

            BusinessApi.getInstance().checkSleepCurveType(applianceId, sn, timezone, time, userId, DeviceConfigHelper.getCurrentZone().getId(), new ResponseHandler() {
                @Override
                public void DataReceive(String key) {
                    try {
                        ResultModel resultModel = JSON.parseObject(key, ResultModel.class);
                        // An empty result means no type is stored yet. Auto is chosen when B1 has
                        // hasSleepSoundly, custom otherwise, and the choice is saved through
                        // setSleepCurveType. In this branch the switch image is not redrawn.
                        if (resultModel != null && TextUtils.isEmpty(resultModel.getResult())) {
                            if (getB1() != null && getB1().hasSleepSoundly) {
                                AirConditionActivity.sleepCurveType = "auto";
                                setSleepCurveType("auto");
                            } else {
                                AirConditionActivity.sleepCurveType = "custom";
                                setSleepCurveType("custom");
                            }
                        } else {
                            // For "auto" the total flag follows B1.isSleepSoundlyOn being 1. For
                            // "custom" it follows Content.newCurve status 1. A null resultModel
                            // also lands in this branch, matches neither type, and only redraws
                            // the switch from the stored flag.
                            if (resultModel != null && !TextUtils.isEmpty(resultModel.getResult()) && resultModel.getResult().equals("auto")) {
                                AirConditionActivity.sleepCurveType = "auto";
                                if (getB1() != null && getB1().isSleepSoundlyOn == 1) {
                                    utils.saveSleepStatusTotal(true);

                                } else {
                                    utils.saveSleepStatusTotal(false);
                                }
                            } else if (resultModel != null && !TextUtils.isEmpty(resultModel.getResult()) && resultModel.getResult().equals("custom")) {
                                AirConditionActivity.sleepCurveType = "custom";
                                if (Content.newCurve != null && Content.newCurve.getStatus() == 1) {
                                    utils.saveSleepStatusTotal(true);
                                } else {
                                    utils.saveSleepStatusTotal(false);
                                }
                            }

                            if (utils.getSleepStatusTotal()) {
                                iv_sleep_curve_power.setBackgroundResource(R.drawable.switch_on);
                            } else {
                                iv_sleep_curve_power.setBackgroundResource(R.drawable.switch_off);
                            }
                        }

                        hideLoad();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        L.e(TAG, ex.getMessage());
                    }
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
            L.e(TAG, e.getMessage());
        }
    }

    /**
     * The body is [onOff, sleepTime], each keeping only its low 8 bits. For example, 1 and 8 give
     * {1, 8}, and a sleepTime of 300 would become 44. It is sent as command 17 with type 0.
     */
    private void sendAutoSleepOrder(int onOff, int sleepTime) {
        this.sendB0commend(17, (byte) 0, new byte[]{(byte) onOff, (byte) sleepTime}, (byte) 0, (byte) 0);
    }

    /**
     * Sets AirRequestIDHelper.REQUEST_ID to the current time in milliseconds before each send. The
     * success and error callbacks both only call refresh.
     */
    private void sendB0commend(int cmd, byte cmdType, byte[] body, byte value, byte soundByte) {
        AirRequestIDHelper.REQUEST_ID = System.currentTimeMillis();
        BusinessApi.getInstance().transportCmdB0(getDevice().getApplianceInfo(), new CommandB0Response() {
            @Override
            public void notifyErrorData(BaseMessage baseMessage, DeviceBean deviceBean) {
                refresh();
            }

            @Override
            public void notifyData(DeviceBean deviceBean) {
                refresh();
            }
        }, cmd, cmdType, body, value, soundByte);
    }

    /**
     * Saves the chosen type on the server. The reply, whatever it is, only hides the loader that
     * checkSleepCurveType started.
     */
    private void setSleepCurveType(String type) {
        BusinessApi.getInstance().setSleepCurveType(applianceId, sn, timezone, time, userId, DeviceConfigHelper.getCurrentZone().getId(), type, new ResponseHandler() {
            @Override
            public void DataReceive(String key) {
                hideLoad();
            }
        });
    }

    /**
     * Unlike getDeviceStatus, returns a new empty DeviceStatus instead of null, so callers can
     * read fields without a null check.
     */
    public DeviceStatus getStatus() {
        if (getDevice() != null && getDevice().getStatus() != null && getDevice().getStatus() instanceof DeviceStatus) {
            return (DeviceStatus) getDevice().getStatus();
        } else {
            return new DeviceStatus();
        }
    }

    /**
     * 设置极限控制开关 和 低 高值
     */
    private void setRangeControlCommend(byte isOn) {
        L.i("JUNE", "setRangeControlCommend isOn=" + isOn);
        byte type = 0;
        byte lower = 0;
        byte upper = 0;
        if (null != getB1()) {
            getB1().enableRangeControl = (isOn != 0);
            upper = (byte) getB1().rangeControlUpLimit;
            lower = (byte) getB1().rangeControlDownLimit;
        }
        byte[] body = new byte[]{isOn, lower, upper, 0, type};

        this.sendB0commend(81, (byte) 0, body, (byte) 1, (byte) 0);
    }
}
