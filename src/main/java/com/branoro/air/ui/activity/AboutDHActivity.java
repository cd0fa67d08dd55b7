/*
 * Shows the current appliance's name, serial number and firmware version, and lets the user rename
 * it, delete it or clear its cached status. It reads and updates the shared static devices in
 * Content rather than its own copy. The firmware version comes either from the "/ota/version"
 * request or from Manager, and is shown once it arrives. Rename and delete go through the device
 * manager fetched in loadData, so loadData must run before any of those clicks. Their callbacks
 * post messages to mHandler, which closes the loading dialog, shows a toast and updates state or
 * goes back home.
 */
package com.branoro.air.ui.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.branoro.ac.oversea.beans.ResultModel;
import com.branoro.ac.oversea.tools.RequestUtils;
import com.branoro.air.ui.R;
import com.branoro.air.ui.beans.Firmware;
import com.branoro.air.ui.event.UpdateDeviceNameEvent;
import com.branoro.air.ui.tools.CustomDialog;
import com.branoro.air.ui.tools.StringUtils;
import com.branoro.air.ui.tools.ToastUtil;
import com.branoro.air.ui.version4.activity.JBaseActivity;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.air.ui.version4.manager.Manager;
import com.branoro.api.shareperference.MideaSharePreference;
import com.branoro.cons.B5CacheHelper;
import com.branoro.cons.Content;
import com.branoro.cons.LoginExpirationHelper;
import com.branoro.cons.MSmartSDKHelper;
import com.branoro.iot.sdk.openapi.MSmartUserDeviceManager;
import com.branoro.iot.sdk.openapi.common.MSmartCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.util.L;

import org.greenrobot.eventbus.EventBus;

public class AboutDHActivity extends JBaseActivity {

    /**
     * Tag for the L.e logs written when the firmware query fails.
     */
    private final static String TAG = "AboutDHActivity";

    private TextView about_dh_name;

    private AlertDialog dialog;
    /**
     * Request code used to start DeviceNameListActivity; onActivityResult only applies a name that
     * comes back with this code and RESULT_OK.
     */
    public static final int REQUEST_CODE = 1024;

    private Button bt_delete;

    private TextView about_dh_SN;

    /**美云智数SDK实现*/
    private MSmartUserDeviceManager mDeviceManager;
    /**
     * Set by onSucceed or checkOtaEnter; while it is null, queryOtaVersion asks Manager, otherwise
     * it uses the "/ota/version" request.
     */
    private Firmware mFirmware;
    private TextView mFirmwareVersionTxt;

    @Override
    public int setLayout() {
        return R.layout.activity_about_dh;
    }

    @Override
    public void initView() {
        about_dh_name = findViewById(R.id.about_dh_name);
        about_dh_SN = findViewById(R.id.about_dh_SN);


        //初始化设备信息
        about_dh_name.setText(Content.currDevice.getName());
        about_dh_name.setOnClickListener(this);
        String sn = Content.currDevice.getApplianceSN();
        // Only serials that start with six zeros are passed to getShortSN, which trims them only
        // if they are exactly 32 characters long.
        if(StringUtils.isNotEmpty(sn)&&sn.startsWith("000000")){
            sn = getShortSN(sn);
        }
        about_dh_SN.setText(sn);

        bt_delete = findViewById(R.id.deletedh);
        mFirmwareVersionTxt = findViewById(R.id.firmware_version_txt);
        // The version can only be shown here if mFirmware was already filled; otherwise refresh or
        // onSucceed fills the text later.
        if(mFirmware!=null&&mFirmwareVersionTxt!=null){
            mFirmwareVersionTxt.setText(mFirmware.getVersion());
        }
    }

    @Override
    public void initBar() {
        initTitle(R.string.about);
        initTopLeft(true, R.drawable.icon_back);

    }

    @Override
    public void loadData() {
        mDeviceManager = MSmartSDKHelper.getUserDeviceManager();
        // Needs mDeviceManager set first; the result lands in mFirmware and the firmware text
        // view.
        queryOtaVersion();
    }

    @Override
    public void refresh() {
        super.refresh();
        // Runs again after checkOtaEnter stores a firmware, so the name and serial are read again
        // from the shared device with the same short-serial rule as initView.
        if(Content.currDevice!=null){
            about_dh_name.setText(Content.currDevice.getName());
            String sn = Content.currDevice.getApplianceSN();
            if(StringUtils.isNotEmpty(sn)&&sn.startsWith("000000")){
                sn = getShortSN(sn);
            }
            about_dh_SN.setText(sn);
        }
        if(mFirmware!=null&&mFirmwareVersionTxt!=null){
            mFirmwareVersionTxt.setText(mFirmware.getVersion());
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_refresh_function) {
            if (Content.currDevice != null){
                // Clearing the cached status removes the stored preference entry for this
                // appliance id and its B5 cache records, and sets the in-memory B5 to null.
                MideaSharePreference.getInstance(this).delete(Content.currDevice.getApplianceId());
                B5CacheHelper.removeRecordByDevice(Content.currDevice);
                if(Content.mCurrentDevice!=null){
                    Content.mCurrentDevice.setB5(null);
                }
                ToastUtil.show(this,getString(R.string.refreshed_successfully));
            }
            Intent startMain = new Intent(AboutDHActivity.this,HomeActivity.class);
            startMain.putExtra("index_page", "0");
            // CLEAR_TOP brings back an existing HomeActivity and drops the screens above it;
            // index_page "0" selects the first page.
            startMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            navigate(startMain);
            finish();
        } else if (id == R.id.about_dh_name) {
            Intent intent = new Intent(this, DeviceNameListActivity.class);
            intent.putExtra("ApplianceInfo_key", Content.currDevice);
            startActivityForResult(intent, REQUEST_CODE);
        } else if (id == R.id.layout_top_left) {
            finish();
        } else if (id == R.id.layout_top_right_text) {
            String deviceName = about_dh_name.getText().toString() ;
            // The name is trimmed before checking, so a name made only of spaces counts as empty.
            deviceName = deviceName != null ? deviceName.trim() : "" ;

            if (TextUtils.isEmpty(deviceName)) {
                ToastUtil.show(AboutDHActivity.this,R.string.Pleaseinputfullname);
                return;
            }

            // Up to 19 characters are accepted; a 20-character name is rejected with a toast.
            if(deviceName.length()>19){
                ToastUtil.show(this, R.string.device_name_should_be_less_than_20_characters) ;
                return;
            }

            if(Content.currDevice==null){
                return;
            }

            updateDevName(deviceName );
        } else if (id == R.id.device_description) {
            navigate(DeviceDesWebActivity.class);
        } else if (id == R.id.deletedh) {
            if(Content.currDevice==null){
                return;
            }
            showDeleteDialog(Content.currDevice.getApplianceId());
        }
    }


    //修改设备名
    private void updateDevName(final String deviceName ) {
        showLoadDialog();

        // Only the name changes here; the third argument is passed as an empty string.
        mDeviceManager.modifyDeviceInfo(Content.currDevice.getApplianceId(), deviceName, "", new MSmartCallback() {
            @Override
            public void onError(MSmartErrorMessage errorMessage) {
                int errorCode = errorMessage.getSubErrorCode() ;
                // The SDK's error text goes to mHandler with what 0, so the toast is shown from
                // the Handler's thread.
                mHandler.obtainMessage(0, StringUtils.handleErrorMessage(errorMessage)).sendToTarget();
                // For sub-error codes 3106 and 3205, the login-expired dialog is shown as well as
                // the toast.
                if(errorCode==3106||errorCode==3205){
                    LoginExpirationHelper.showExpiredDialog();
                }
            }

            @Override
            public void onComplete() {
                // what 1 makes mHandler store the new name on Content.currDevice only after the
                // server accepted it.
                mHandler.obtainMessage(1, deviceName).sendToTarget();
            }
        });
    }

    /**
     *
     * function : delete device.
     */
    public void showDeleteDialog(final String applianceId) {
        CustomDialog.Builder builder = new CustomDialog.Builder(
                this);
        builder.setTitle(R.string.Delete_device);
        builder.setMessage(R.string.delete_device_content);
        builder.setNegativeButton(R.string.Cancel, null);
        // The delete request starts only when the user confirms; the negative button passes no
        // listener.
        builder.setPositiveButton(R.string.yes_but, (dialog, which) -> {
            showLoadDialog();
            mDeviceManager.deleteDevice(applianceId,new MSmartCallback(){

                @Override
                public void onError(MSmartErrorMessage errorMessage) {
                    dismissLoadDialog();
                    int errorCode = errorMessage.getSubErrorCode() ;
                    mHandler.obtainMessage(0, StringUtils.handleErrorMessage(errorMessage)).sendToTarget();
                    if(errorCode==3106||errorCode==3205){
                        LoginExpirationHelper.showExpiredDialog();
                    }
                }

                @Override
                public void onComplete() {
                    dismissLoadDialog();
                    // what 99 makes mHandler show the success toast and go back to HomeActivity
                    // with the back stack cleared.
                    mHandler.sendEmptyMessage(99);
                }

            });
            dialog.cancel();
        });

        builder.create().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The returned name is written to the label and to the shared device, and then posted on
        // EventBus as an UpdateDeviceNameEvent.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            String deviceName = data.getStringExtra("device_name_key");
            about_dh_name.setText(deviceName);
            Content.currDevice.setName(deviceName);
            EventBus.getDefault().post(new UpdateDeviceNameEvent(deviceName));
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public String getShortSN(String sn){
        // For a 32-character serial, substring(6, 28) drops the first 6 and last 4 characters and
        // keeps 22; any other length is returned unchanged.
        if(StringUtils.isNotEmpty(sn) && (sn.length() == 32)){
            sn = sn.substring(6,sn.length() - 4);
        }
        return sn;
    }

    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            // Every message closes the loading dialog first, whether it reports success or an
            // error.
            dismissLoadDialog();
            if (msg.what == 0) {
                showToast((String)msg.obj);
            } else if (msg.what == 1) {
                final String newName = (String) msg.obj;
                Content.currDevice.setName(newName);
                showToast(R.string.update_success);
            } else if (msg.what == 2) {
                final String timeText = AboutDHActivity.this.getResources().getString(R.string.hours);
                final String string = (String)msg.obj;
            } else if(msg.what == 99){
                showToast(R.string.DeleteSuccessfully);
                Intent startMain = new Intent(AboutDHActivity.this,HomeActivity.class);
                startMain.putExtra("index_page", "0");
                startMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(startMain);
                finish();
            }
        }
    };

    private void queryOtaVersion(){
        if(mFirmware!=null){
            // The "/ota/version" request is used only when a firmware is known and isIotOta is
            // false; with no firmware yet, the version is asked of Manager instead.
            if(!mFirmware.isIotOta()){
               if(Content.currDevice!=null){
                    StringBuilder builder = new StringBuilder();
                    // Builds a body such as {"applianceId":12345}, with the id appended unquoted,
                    // and passes this activity to RequestUtils.
                    builder.append("{\"").append("applianceId").append("\"").append(":").append(Content.currDevice.getApplianceId()).append("}");
                    RequestUtils.request("/ota/version",builder.toString(),this);
               }
            }
        }else{
            if(Content.mCurrentDevice!=null){
                checkOtaEnter(Content.mCurrentDevice);
            }
        }
    }

    @Override
    public void onSucceed(String what, ResultModel result) {
        super.onSucceed(what, result);
        // The result string of the ResultModel is parsed as a Firmware, which replaces any earlier
        // mFirmware before the version is shown.
        mFirmware = JSON.parseObject(result.getResult(),Firmware.class);
        if(mFirmware!=null){
            printLog(mFirmware.toString());
            if(mFirmware!=null&&mFirmwareVersionTxt!=null){
                mFirmwareVersionTxt.setText(mFirmware.getVersion());
            }
        }
    }

    private void checkOtaEnter(Device device){
        if(device==null) return;
        try {
            Manager.getInstance().requestFirmwareVersion(device, new Manager.QueryFirmwareCallBack() {
                @Override
                public void onSuccess(Firmware firmware) {
                    if(firmware!=null){
                        // The firmware is stored on the Device as well as in mFirmware, and
                        // refresh() then puts the version into the text view.
                        device.setFirmware(firmware);
                        mFirmware = firmware;
                        refresh();
                    }
                }

                @Override
                public void onError(String error) {
                    // On failure the error is only logged, and the firmware text keeps whatever it
                    // showed before.
                    L.e(TAG,error);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            L.e(TAG,e.getMessage());
        }
    }
}
