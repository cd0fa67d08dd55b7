/*
 * Shows the current device's name, serial number and firmware version, and handles renaming the
 * device, choosing its type in a dialog and clearing its cached status. Shared state lives in the
 * static fields of Content (currDevice, mCurrentDevice, funcs, currFuncs), which this screen both
 * reads and writes. loadData takes the firmware cached on the App's current device. initView
 * builds the type-picker dialog, ticks the type already in Content.funcs and starts the firmware
 * query, whose result lands in mFirmware and is drawn by refresh. Rename results arrive on SDK
 * callbacks and are passed to mHandler so the UI work happens there.
 */
package com.branoro.air.ui.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.branoro.ac.oversea.beans.ResultModel;
import com.branoro.ac.oversea.tools.RequestUtils;
import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.base.JBaseActivity;
import com.branoro.air.ui.beans.Firmware;
import com.branoro.air.ui.event.UpdateDeviceNameEvent;
import com.branoro.air.ui.tools.StringUtils;
import com.branoro.air.ui.tools.ToastUtil;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.air.ui.version4.manager.Manager;
import com.branoro.api.BusinessApi;
import com.branoro.api.command.DeviceStatus;
import com.branoro.api.shareperference.MideaSharePreference;
import com.branoro.cons.B5CacheHelper;
import com.branoro.cons.Content;
import com.branoro.cons.LoginExpirationHelper;
import com.branoro.cons.MSmartSDKHelper;
import com.branoro.iot.sdk.openapi.MSmartUserDeviceManager;
import com.branoro.iot.sdk.openapi.common.MSmartCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.util.ContextUtil;
import com.branoro.util.L;

import org.greenrobot.eventbus.EventBus;

/**
 * 关于设备页面
 */
public class InformationActivity extends JBaseActivity
{
    /**
     * Request code for DeviceNameListActivity; onActivityResult only accepts a result that carries
     * this code.
     */
    public static final int REQUEST_CODE = 1024;

    private String currentDevName;

    private static final String TAG = "InformationActivity";

    /**
     * Delete confirmation dialog, created on each R.id.delete click and closed by its Cancel text;
     * it stays null until the first such click.
     */
    private AlertDialog dialog;

    public BusinessApi api = BusinessApi.getInstance();
    /**
     * Tick images in the type dialog, one per type code: cool 0, cool/heat 1, heat 2, cool/fan 3.
     */
    private ImageView function_iv_cool;
    private ImageView function_iv_cool_fan;
    private ImageView function_iv_cool_heat;
    private ImageView function_iv_heat;
    /**
     * Set from the App's current device in loadData, from the /ota/version reply in onSucceed, or
     * from Manager in checkOtaEnter; refresh shows its version.
     */
    private Firmware mFirmware;
    /**
     * Selection flags for the type dialog; each row's click handler sets its own flag and clears
     * the other three.
     */
    boolean is_function_iv_cool;
    boolean is_function_iv_cool_heat;
    boolean is_function_iv_heat;
    boolean mIsFunctionIvCoolFan;
    private Button function_bt_cancel;
    private Button function_bt_save;
    private Dialog functionDialog;
    private TextView tv_device_name;
    private EditText et_FullName;
    private TextView mFirmwareVersionTxt;
    private TextView tv_tv_device_num;
    /**
     * Obtained in loadData and used by updateDevName, so loadData has to run before any rename.
     */
    private MSmartUserDeviceManager mDeviceManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so it is already in place when the base class's
        // onCreate runs.
        setContentView(R.layout.activity_information);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void loadData() {
        super.loadData();
        mDeviceManager = MSmartSDKHelper.getUserDeviceManager();
        if (App.getInstance().getCurrentDevice() != null) {
            // When the App has no current device, mFirmware stays null and queryOtaVersion asks
            // Manager for it.
            mFirmware = App.getInstance().getCurrentDevice().getFirmware();
        }
    }

    /* 初始化 top标题栏*/
    @Override
    public void initBar() {
        super.initBar();
        initTitle(R.string.about_device);
        initTopLeft(true, R.drawable.icon_back);
    }

    @Override
    public void initView() {
        // The dialog can be closed neither by a touch outside nor by Back, so only its save and
        // cancel buttons dismiss it.
        View view=LayoutInflater.from(InformationActivity.this).inflate(R.layout.myfunctiondialog_information, null);
        functionDialog = new Dialog(this, R.style.my_loading_dialog);
        functionDialog.setCanceledOnTouchOutside(false);
        functionDialog.setCancelable(false);
        functionDialog.setContentView(view);
        function_iv_cool=(ImageView) view.findViewById(R.id.function_iv_cool);
        function_iv_heat=(ImageView) view.findViewById(R.id.function_iv_heat);
        function_iv_cool_heat=(ImageView) view.findViewById(R.id.function_iv_cool_heat);
        function_iv_cool_fan = view.findViewById(R.id.function_iv_cool_fan);
        RelativeLayout function_only_cool=(RelativeLayout) view.findViewById(R.id.function_only_cool);
        RelativeLayout fuction_only_heat=(RelativeLayout) view.findViewById(R.id.fuction_only_heat);
        RelativeLayout function_cool_heat=(RelativeLayout) view.findViewById(R.id.function_cool_heat);
        RelativeLayout function_cool_fan=(RelativeLayout) view.findViewById(R.id.function_cool_fan);

        // Every row and both buttons route their clicks to this activity's onClick, which tells
        // them apart by view id.
        function_cool_fan.setOnClickListener(this);
        function_only_cool.setOnClickListener(this);
        fuction_only_heat.setOnClickListener(this);
        function_cool_heat.setOnClickListener(this);

        function_bt_save=(Button) view.findViewById(R.id.fuction_bt_save);
        function_bt_save.setOnClickListener(this);
        function_bt_cancel=(Button) view.findViewById(R.id.fuction_bt_cancle);
        function_bt_cancel.setOnClickListener(this);

        mFirmwareVersionTxt = findViewById(R.id.firmware_version_txt);
        et_FullName = (EditText) findViewById(R.id.setting_full_name);
        tv_tv_device_num = (TextView) findViewById(R.id.tv_device_num);
        tv_device_name = (TextView) findViewById(R.id.tv_device_name);
        tv_device_name.setOnClickListener(this);

        findViewById(R.id.ll_refresh_function).setOnClickListener(this);
        // Both sides are upper-cased, so a type of "0xcd" also hides the two items; a null
        // currDevice or type throws, is caught, and leaves both items visible.
        try {
            String type = Content.currDevice.getApplianceType();
            if ("0xCD".toUpperCase().equals(type.toUpperCase())){
                findViewById(R.id.ll_refresh_function).setVisibility(View.GONE);
                findViewById(R.id.device_description).setVisibility(View.GONE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // Ticks the type already saved; only the matching image is made visible here, and a type
        // code outside 0 to 3 leaves every flag false.
        if(Content.funcs!=null){
            if(Content.funcs.getDeviceType()==0){
                is_function_iv_cool=true;
                function_iv_cool.setVisibility(View.VISIBLE);
            }else if(Content.funcs.getDeviceType()==2){
                is_function_iv_heat=true;
                function_iv_heat.setVisibility(View.VISIBLE);
            }else if(Content.funcs.getDeviceType()==1){
                is_function_iv_cool_heat=true;
                function_iv_cool_heat.setVisibility(View.VISIBLE);
            }else if (Content.funcs.getDeviceType()==3){
                mIsFunctionIvCoolFan = true;
                function_iv_cool_fan.setVisibility(View.VISIBLE);
            }
        }

        queryOtaVersion();
    }

    @Override
    public void refresh() {
        super.refresh();
        try {
            if (null != Content.currDevice) {

                // The edit field and the label both get the name; the serial number falls back to
                // the "unknown" string when it is null or empty.
                et_FullName.setText(Content.currDevice.getName());
                tv_device_name.setText(Content.currDevice.getName());

                tv_tv_device_num.setText(TextUtils.isEmpty(Content.currDevice.getApplianceSN()) ? getString(R.string.unknown) : Content.currDevice.getApplianceSN());
            }
            // The firmware version is drawn only once mFirmware is set, so refresh is called again
            // after each firmware query succeeds.
            if (this.mFirmware != null) {
                if (mFirmwareVersionTxt != null) {
                    mFirmwareVersionTxt.setText(mFirmware.getVersion());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            L.e(TAG, e.getMessage());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Without a current device the fields are left as they are and only a toast is shown.
        if (Content.currDevice == null) {
            showToast(R.string.Deviceisnotconnected);
        } else {
            refresh();
        }

    }

    @Override
    public void onClick(View v) {

        // Removes the stored preferences for this appliance id and its B5 cache record and clears
        // B5 on the cached device; the jump to HomeActivity happens even when currDevice is null.
        if (v.getId() == R.id.ll_refresh_function) {
            if (Content.currDevice != null) {
                MideaSharePreference.getInstance(this).delete(Content.currDevice.getApplianceId());
                B5CacheHelper.removeRecordByDevice(Content.currDevice);
                if (Content.mCurrentDevice != null) {
                    Content.mCurrentDevice.setB5(null);
                }
                ToastUtil.show(ContextUtil.getApplicationContext(), this.getString(R.string.refreshed_successfully));
            }
             // FLAG_ACTIVITY_CLEAR_TOP removes the activities above an existing HomeActivity, and
             // index_page "0" picks its first page.
             Intent intent = new Intent(InformationActivity.this,HomeActivity.class);
             intent.putExtra("index_page","0");
             intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
             startActivity(intent);
             InformationActivity.this.finish();
        } else if (v.getId() == R.id.layout_top_right_text) {
            // The name is taken from the label, not the edit field. An empty name is refused, and
            // so is any name longer than 19 characters: a 20-character name is rejected, a
            // 19-character one is sent.
            String deviceName = tv_device_name.getText().toString();
            if (TextUtils.isEmpty(deviceName)){
                showToast(R.string.Pleaseinputfullname);
                return;
            }

            if (deviceName.length()>19){
                showToast(R.string.device_name_should_be_less_than_20_characters);
                return;
            }
            if (Content.currDevice == null) {
                return;
            }

            updateDevName(deviceName);

        }
        else if (v.getId() == R.id.delete) {
            //打开一个dialog
            View view = View.inflate(this, R.layout.dialog_delete, null);
            // Both texts in the dialog are wired back to this onClick, which handles them in the
            // Sure_to_delete and Cancel branches.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            dialog = builder.setView(view).create();
            dialog.show();

            TextView Sure_to_delete = (TextView) view.findViewById(R.id.Sure_to_delete);
            Sure_to_delete.setOnClickListener(this);
            TextView Cancel = (TextView) view.findViewById(R.id.Cancel);
            Cancel.setOnClickListener(this);

        }else if (v.getId() == R.id.Sure_to_delete){
            //确定删除：不做处理

        }else if (v.getId() == R.id.device_description){
            navigate(DeviceDesWebActivity.class);
        }else if (v.getId() == R.id.Cancel){
            dialog.cancel();
        }

        //选择设备类型
        else if (v.getId() == R.id.function_only_cool) {
            // Clearing the other three flags keeps exactly one selected; updateFunctionDialog then
            // redraws the ticks.
            is_function_iv_cool=true;
            is_function_iv_heat=false;
            is_function_iv_cool_heat=false;
            mIsFunctionIvCoolFan = false;
            updateFunctionDialog();
        } else if(v.getId() == R.id.fuction_only_heat) {
            is_function_iv_heat=true;
            is_function_iv_cool=false;
            is_function_iv_cool_heat=false;
            mIsFunctionIvCoolFan = false;
            updateFunctionDialog();
        }else if(v.getId() == R.id.function_cool_heat) {
            is_function_iv_cool_heat=true;
            is_function_iv_cool=false;
            is_function_iv_heat=false;
            mIsFunctionIvCoolFan = false;
            updateFunctionDialog();
        } else if (v.getId() == R.id.function_cool_fan) {
            is_function_iv_cool_heat = false;
            is_function_iv_cool = false;
            is_function_iv_heat = false;
            mIsFunctionIvCoolFan = true;
            updateFunctionDialog();
        }else if(v.getId() == R.id.fuction_bt_save) {
            // Save with no type chosen shows a toast and keeps the dialog open.
            if(!(is_function_iv_cool||is_function_iv_heat||is_function_iv_cool_heat || mIsFunctionIvCoolFan)){
                showToast(R.string.please_choose_the_device_type);
                return;
            }
            // The flags are tested in order, so the first true one decides the code; for example,
            // heat alone gives 2.
            int devType = 0;
            if (is_function_iv_cool) {
                devType = 0;
            } else if (is_function_iv_heat) {
                devType = 2;
            } else if (is_function_iv_cool_heat) {
                devType = 1;
            } else if (mIsFunctionIvCoolFan) {
                devType = 3;
            }

            byte p = 3;//默认协议为3
            // The protocol byte from the device's DeviceStatus replaces the default only when
            // mCurrentDevice has a status.
            if (Content.mCurrentDevice != null && Content.mCurrentDevice.getStatus() != null ){
                DeviceStatus ds = (DeviceStatus) Content.mCurrentDevice.getStatus();
                if (ds != null){
                    p = ds.protocol;
                }
            }
            //点击保存的时候直接将值返回给fun.
            Content.funcs = api.setFunctions(Content.currDevice, devType, MideaSharePreference.getInstance(this),p);
            // The same call with the same arguments is made again, so that Content.currFuncs also
            // holds the new type.
            Content.currFuncs = api.setFunctions(Content.currDevice, devType, MideaSharePreference.getInstance(this),p);
            L.d("tag", "savefun=" + Content.funcs.getDeviceType());
            functionDialog.dismiss();

            Intent intent = new Intent(InformationActivity.this,HomeActivity.class);
            intent.putExtra("index_page","0");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            InformationActivity.this.finish();
        }else if(v.getId() == R.id.fuction_bt_cancle) {
            functionDialog.dismiss();
        }

        else if (v.getId() == R.id.tv_device_name){//读取设备名称，跳转到列表
            // The current device is passed under "ApplianceInfo_key"; the chosen name comes back
            // through onActivityResult.
            Intent intent = new Intent(this,DeviceNameListActivity.class);
            intent.putExtra("ApplianceInfo_key",Content.currDevice);
            startActivityForResult(intent,REQUEST_CODE);
        }
        else {
            // Any id not matched above closes the screen.
            finish();
        }
    }

    /**
     * 更新设备的nickname
     * @param devName
     */
    private void updateDevName(final String devName){
        // The loading dialog is shown here and dismissed in mHandler on every reply. The third
        // argument to modifyDeviceInfo is always an empty string.
        showLoadDialog();
        mDeviceManager.modifyDeviceInfo(Content.currDevice.getApplianceId(), devName, "", new MSmartCallback() {

            @Override
            public void onError(MSmartErrorMessage errorMessage) {
                // On failure the handled error text goes to mHandler as message 0; the sub-error
                // codes 3106, 3205 and 4103 also open the login-expired dialog.
                int code = errorMessage.getSubErrorCode();
                mHandler.obtainMessage(0, StringUtils.handleErrorMessage(errorMessage)).sendToTarget();

                if (code == 3106 || code == 3205 || code == 4103) {
                    LoginExpirationHelper.showExpiredDialog();
                }

            }

            @Override
            public void onComplete() {
                //成功了
                mHandler.obtainMessage(1, devName).sendToTarget();
            }
        });
    }

    /**
     * Created with no Looper argument, the Handler posts to the thread that builds the activity,
     * so callback results reach the views there. Each message first dismisses the loading dialog:
     * 0 shows the error text, 1 stores the new name, 2 does nothing, and 99 toasts and goes back
     * to HomeActivity.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            dismissLoadDialog();
            if(msg.what == 0) {
                showToast((String) msg.obj);
            } else if(msg.what == 1) {
                Content.currDevice.setName((String) msg.obj);
                showToast(R.string.UpdateSuccess);
            }
            else if(msg.what == 2) {
            } else if (msg.what == 99) {//删除设备
                showToast(R.string.DeleteSuccessfully);

                Intent Intent_ = new Intent(InformationActivity.this, HomeActivity.class);
                Intent_.putExtra("index_page","0");
                Intent_.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(Intent_);
                finish();
            }
        }
    };

    /**
     * Shows the tick of the first true flag and hides the other three; with no flag set, all four
     * ticks keep their current state.
     */
    public void updateFunctionDialog() {
        if (is_function_iv_cool) {

            function_iv_cool.setVisibility(View.VISIBLE);
            function_iv_heat.setVisibility(View.GONE);
            function_iv_cool_heat.setVisibility(View.GONE);
            function_iv_cool_fan.setVisibility(View.GONE);

        } else if (is_function_iv_heat) {
            function_iv_cool.setVisibility(View.GONE);
            function_iv_heat.setVisibility(View.VISIBLE);
            function_iv_cool_heat.setVisibility(View.GONE);
            function_iv_cool_fan.setVisibility(View.GONE);

        } else if (is_function_iv_cool_heat) {
            function_iv_cool.setVisibility(View.GONE);
            function_iv_heat.setVisibility(View.GONE);
            function_iv_cool_heat.setVisibility(View.VISIBLE);
            function_iv_cool_fan.setVisibility(View.GONE);

        } else if (mIsFunctionIvCoolFan) {
            function_iv_cool.setVisibility(View.GONE);
            function_iv_heat.setVisibility(View.GONE);
            function_iv_cool_heat.setVisibility(View.GONE);
            function_iv_cool_fan.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result for REQUEST_CODE is used. Its "device_name_key" name updates
        // the label and the cached device, and is posted as an UpdateDeviceNameEvent for EventBus
        // subscribers.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK){
            String deviceName = data.getStringExtra("device_name_key");
            tv_device_name.setText(deviceName);
            Content.currDevice.setName(deviceName);
            EventBus.getDefault().post(new UpdateDeviceNameEvent(deviceName));
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * A 32-character serial loses its first 6 and last 4 characters: substring(6, 28) leaves 22.
     * Any other length, null or empty is returned unchanged.
     */
    public String getShortSN(String sn) {
        return (StringUtils.isNotEmpty(sn) && sn.length() == 32) ? sn.substring(6, sn.length() - 4) : sn;
    }

    /**
     * Firmware that is not IoT OTA is looked up on /ota/version and the reply arrives in
     * onSucceed. IoT OTA firmware is drawn at once and then checked again with Manager. With no
     * firmware at all, Manager is asked directly.
     */
    private void queryOtaVersion() {
        if (this.mFirmware != null) {
            if (!mFirmware.isIotOta()) {
                if (Content.currDevice != null) {
                    // The appliance id is joined into the JSON without quotes, so id 12345 gives
                    // {"applianceId":12345}.
                    String mData = "{\"applianceId\":" + Content.currDevice.getApplianceId() + "}";
                    RequestUtils.request("/ota/version", mData, this);
                }
            } else {
                refresh();
                if (Content.mCurrentDevice != null) {
                    checkOtaEnter(Content.mCurrentDevice);
                }
            }
        } else {
            if (Content.mCurrentDevice != null){
                checkOtaEnter(Content.mCurrentDevice);
            }
        }
    }
    @Override
    public void onSucceed(String what, ResultModel rs) {
        super.onSucceed(what, rs);
        // The reply's result string is parsed into a Firmware with fastjson, and its version is
        // written to the label if that view exists.
        this.mFirmware = JSON.parseObject(rs.getResult(), Firmware.class);
        if (this.mFirmware != null) {
            printLog(mFirmware.toString());
            if (this.mFirmware != null) {
                if (mFirmwareVersionTxt != null) {
                    mFirmwareVersionTxt.setText(mFirmware.getVersion());
                }
            }
        }
    }

    /**
     * Manager's firmware query; a non-null answer is stored both on the device and in mFirmware,
     * then refresh redraws. A null answer is ignored, and errors are only logged.
     */
    private void checkOtaEnter(final Device device) {
        if (device == null) {
            return;
        }
        try {
            Manager.getInstance().requestFirmwareVersion(device, new Manager.QueryFirmwareCallBack() {
                @Override
                public void onSuccess(Firmware firmware) {
                    if (firmware != null) {
                        device.setFirmware(firmware);
                        mFirmware = firmware;
                        refresh();
                    }
                }

                @Override
                public void onError(String errorMessage) {
                    L.e(TAG, errorMessage);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            L.e(TAG, e.getMessage());
        }
    }
}
