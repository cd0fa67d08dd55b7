/*
 * Second screen of the AP network-setup flow: it shows a device-specific instruction and picture,
 * and advances once the user ticks the confirmation box. loadData copies the device type and
 * subtype from Content.mNetBean into fields, and initView then uses them to pick the tip text,
 * inline icons and image. The Next button stops any BLE scan and navigates to ApConfigNet3. When
 * scanBle is called, it starts a BLE scan through the shared ConfigManger singleton and shows a
 * ConfigNetDialog after the first finished scan. onDestroy clears that singleton's callbacks,
 * config and scanning.
 */
package com.branoro.air.ui.activity.net.config;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.net.ble.CallBack;
import com.branoro.air.ui.activity.net.ble.ConfigManger;
import com.branoro.air.ui.activity.net.ble.ConfigNetDialog;
import com.branoro.basic.utils.RxSchedulerHelper;
import com.branoro.air.ui.tools.StringUtils;
import com.branoro.air.ui.tools.ToastUtil;
import com.branoro.air.ui.version4.activity.JBaseActivity;
import com.branoro.air.ui.version4.view.utils.ResourseUtils;
import com.branoro.basic.utils.StatusBarHelper;
import com.branoro.cons.Content;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.util.L;
import com.permissionx.guolindev.PermissionX;

public class ApConfigNet2 extends JBaseActivity {

    /**
     * Log tag; the two fields below are logged with it when loadData runs.
     */
    public static final String TAG = ApConfigNet2.class.getSimpleName();
    /**
     * Device type code as a string, compared against literal codes in initView; null or unknown
     * values take the final else branch.
     */
    String mType ;
    /**
     * Subtype used to pick between variants within a device type; its meaning depends on mType.
     */
    int mSubType ;

    private ImageView mCenterImg;
    private TextView mApTipTxt;
    private TextView mTitleTipTxt;
    private TextView mApCheckTipTxt;
    private CheckBox mApCheckBox;

    private Button mNextBtn;

    /**
     * Created lazily by initNetDialog and registered as a ConfigManger callback, so it stays null
     * until a dialog is first needed.
     */
    private ConfigNetDialog mBleNetDialog;
    /**
     * Cleared on the first BLE scan-done event, so the dialog is offered automatically at most
     * once per activity instance.
     */
    private boolean isFirstShowNetDialog = true;

    @Override
    public int setLayout() {
        return R.layout.activity_config_layout_202304_2;
    }

    @Override
    public void loadData() {
        // initView reads mType and mSubType, so these must be filled before the view is built.
        mType = Content.mNetBean.getDeviceType();
        mSubType = Content.mNetBean.getDeviceSubType();
        L.d(TAG,"mType: " + mType);
        L.d(TAG,"mSubType: " + mSubType);
    }

    @Override
    public void initBar() {
        StatusBarHelper.setStatusColor(this, false, true, ResourseUtils.getColor(this, R.color.white));
        // Uses a white status bar and action bar with a black right-hand text, which is the quit
        // action handled in onClick.
        initBarHeight(0);
        ((RelativeLayout) findViewById(R.id.action_bar)).setBackgroundColor(ResourseUtils.getColor(this, R.color.white));
        ((TextView) findViewById(R.id.layout_top_right_text)).setTextColor(ResourseUtils.getColor(this, R.color.black));
        initTopLeft(true,R.drawable.icon_back_);
        initTopRight(true, 1, R.string.action_bar_quit);
    }

    @Override
    public void initView() {
        mCenterImg = findViewById(R.id.centerImg);
        mApTipTxt = findViewById(R.id.firstTip);
        mApCheckTipTxt = findViewById(R.id.optionTip);
        mTitleTipTxt = findViewById(R.id.titleTip);
        mApCheckBox = findViewById(R.id.ApCheck);
        mNextBtn = findViewById(R.id.button);

        // The activity is the click listener; onClick routes by view id.
        mNextBtn.setOnClickListener(this);

        // Defaults used when no branch below matches, including type 0xCD with a subtype other
        // than 1 or 2, and the final else branch with an unlisted subtype.
        int textId = R.string.net_content_split_2;
        int imageId = R.drawable.add_device_config_split_two;
        boolean tipAlreadySet = false;
        String tipTitle = "";

        if ("0xFD".equals(mType)){
            textId = R.string.net_content_humidifier_2;
            imageId = R.drawable.add_device_config_humi_two;
        }else if ("0xA1".equals(mType)){
            // For 0xA1, subtype 1 selects the dm text and image; every other subtype selects the
            // dehumidifier ones.
            textId = mSubType == 1 ? R.string.net_content_dm_2 : R.string.net_content_dehumidifier_2;
            imageId = mSubType == 1 ? R.drawable.add_device_config_dm_two : R.drawable.add_device_config_dehu_two;
        }else if ("0xC3".equals(mType)){
            textId = R.string.net_content_air2water_2;
            imageId = R.drawable.add_device_config_air2water_two;
            int one = R.drawable.ic_air2water_config_net_function;
            int two = R.drawable.ic_air2water_config_net_wifi;
            int three = R.drawable.ic_air2water_config_net_confirm;
            // The three drawables replace the {1#pic}, {2#pic} and {3#pic} placeholders in the
            // string, in that order.
            SpannableString s = StringUtils.formatStrImage(this,getResources().getString(textId),one,two,three);
            mApTipTxt.setText(s);
            tipAlreadySet = true;
        }else if ("0xCD".equals(mType)){
            if (mSubType == 1){
                textId = R.string.net_content_water_heater_2;
                imageId = R.drawable.add_device_config_waterheater_two;
                int one = R.drawable.ic_waterheater_config_net_function;
                int two = R.drawable.ic_waterheater_config_net_function_1_yellow;
                SpannableString s = StringUtils.formatStrImage(this,getResources().getString(textId),one,two);
                mApTipTxt.setText(s);
                tipAlreadySet = true;
            }else if (mSubType == 2){
                textId = R.string.net_content_water_heater_subtype_2;
                imageId = R.drawable.add_device_config_waterheater_two_subtype_02;
                int one = R.drawable.ic_waterheater_config_net_function_power_yellow;
                int two = R.drawable.ic_waterheater_config_net_function_1_yellow;
                SpannableString s = StringUtils.formatStrImage(this,getResources().getString(textId),one,two);
                mApTipTxt.setText(s);
                tipAlreadySet = true;
            }
        }else if ("0x4F".equals(mType)){
            textId = R.string.net_content_fresh_air_2;
            imageId = R.drawable.add_device_config_fresh_air_two;
            int one = R.drawable.ic_waterheater_config_net_function_1_yellow;
            // Uses the local formatStrImage with index 1, so the yellow colour starts one
            // character before the {1#pic} placeholder and runs to the end of the text.
            SpannableString s = formatStrImage(this,getResources().getString(textId),1, one);
            mApTipTxt.setText(s);
            tipAlreadySet = true;
        }else {
            if (mSubType == 3){
                textId = R.string.net_content_window_2;
                imageId = R.drawable.add_device_config_window_airc_two;
            }else if (mSubType == 2){
                textId = R.string.net_content_portable_2;
                imageId = R.drawable.add_device_config_portable_airc_two;
                // Only this subtype sets an extra title tip; for all others tipTitle stays empty
                // and the layout's title is kept.
                tipTitle = getString(R.string.ap_config_2_title_antoher_tips);
            }else if (mSubType == 5){
                textId = R.string.net_content_ptac_1;
                imageId = R.drawable.add_device_config_ptac_airc_two;
            }else if (mSubType == 6){
                textId = R.string.net_content_cabinet_2;
                imageId = R.drawable.add_device_config_cabinet_airc_two;
            }else if (mSubType == 7){
                textId = R.string.net_content_air2water_2;
                imageId = R.drawable.add_device_config_central_system_two;
                int one = R.drawable.ic_air2water_config_net_function;
                int two = R.drawable.ic_air2water_config_net_wifi;
                int three = R.drawable.ic_air2water_config_net_confirm;
                SpannableString s = StringUtils.formatStrImage(this,getResources().getString(textId),one,two,three);
                mApTipTxt.setText(s);
                tipAlreadySet = true;
            }else if (mSubType == 8){
                textId = R.string.net_content_wired_controller_2;
                imageId = R.drawable.add_device_config_wired_controller_two;
                int one = R.drawable.ic_air2water_config_net_function;
                int two = R.drawable.ic_config_check;
                SpannableString s = StringUtils.formatStrImage(this,getResources().getString(textId),one,two);
                mApTipTxt.setText(s);
                tipAlreadySet = true;
            }
        }

        // Branches that already set a spanned tip raise tipAlreadySet, so this plain-text path does
        // not overwrite their icons.
        if (!tipAlreadySet){
            String netStr = getString(textId);
            String settingInfo = netStr;
            if (netStr.contains("#3298FD")){
                settingInfo = netStr.replace("#3298FD","#FF8225");
            }
            // Before the text is handed to the base class setText, every occurrence of the colour
            // string #3298FD in the resource is replaced by #FF8225.
            setText(mApTipTxt, settingInfo);
        }

        if (!TextUtils.isEmpty(tipTitle)){
            mTitleTipTxt.setText(tipTitle);
        }

        // Glide loads the drawable resource asynchronously and ties the request to this activity's
        // lifecycle.
        Glide.with(this).load(imageId).into(mCenterImg);
        // Ticking or unticking the box is the only event that updates the Next button.
        mApCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            updateNextBtnStatus();
        });

    }

    @Override
    public void onClick(View v) {
        // The base class handles its own views first, for example the top-left back control set up
        // in initBar.
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.layout_top_right_text) {
            doQuitAction();
        } else if (id == R.id.button) {
            doNextStepAction();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also refreshes the config dialog if one has been created.
        refresh();
    }

    @Override
    protected void onDestroy() {
        // Removes every registered callback, including the dialog and the scan listener, so
        // ConfigManger no longer calls into this activity after it is gone.
        ConfigManger.getInstance().removeAllCallbacks();
        ConfigManger.getInstance().stopConfig();
        ConfigManger.getInstance().stopScanBleDevices();
        if (mBleNetDialog != null) {
            // Dismissed before super.onDestroy so the dialog does not outlive the activity's
            // window.
            mBleNetDialog.dismiss();
        }


        super.onDestroy();
    }

    @Override
    public void refresh() {
        super.refresh();
        if (mBleNetDialog != null){
            mBleNetDialog.refresh();
        }
    }

    private void doQuitAction() {
        ApConfigHelper.doQuitAction(this);
    }

    private void doNextStepAction() {
        // Stops scanning before leaving, so the scan does not keep running while the next step is
        // shown.
        ConfigManger.getInstance().stopScanBleDevices();
        navigate(ApConfigNet3.class);
    }

    private void updateNextBtnStatus() {
        // Enabled only when the box exists and is checked; in every other case the button is
        // disabled.
        if (mApCheckBox != null && mApCheckBox.isChecked()){
            mNextBtn.setEnabled(true);
        }else {
            mNextBtn.setEnabled(false);
        }
    }

    private void scanBle() {
        // SDK_INT above 30 means API 31 or later, where the runtime Bluetooth scan and connect
        // permissions must be granted before scanning.
        if (Build.VERSION.SDK_INT > 30) {//android 12 蓝牙添加权限
            PermissionX.init(this)
                    .permissions(Manifest.permission.BLUETOOTH,
                            Manifest.permission.BLUETOOTH_ADMIN,
                            Manifest.permission.BLUETOOTH_SCAN,
                            Manifest.permission.BLUETOOTH_ADVERTISE,
                            Manifest.permission.BLUETOOTH_CONNECT)
                    .onForwardToSettings((scope,dp)->{
                        // Runs when the user must grant the permissions from system settings; only
                        // a toast is shown and no settings screen is opened.
                        ToastUtil.show(this, getString(R.string.bluetooth_permission_is_not_obtained_please_open_bluetooth_permission_in_settings));
                    })
                    .request((allGranted, grantedList, deniedList) -> {
                        if (allGranted) {
                            // With permissions granted, scanning starts at once if Bluetooth is
                            // on; otherwise the system enable-Bluetooth prompt is launched with
                            // request code 2.
                            if (BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                                ConfigManger.getInstance().startScanBleDevices();
                            } else {
                                Intent openBleIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                                startActivityForResult(openBleIntent, 2);
                            }
                        } else {
                            ToastUtil.show(this, getString(R.string.bluetooth_permission_is_not_obtained_please_open_bluetooth_permission_in_settings));
                        }
                    });

        }else {//蓝牙扫描
            if (BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                ConfigManger.getInstance().startScanBleDevices();
            } else {
                Intent openBleIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(openBleIntent, 2);
            }
        }

        // This listener is added on every call, whether or not permissions were granted or
        // scanning started; only onBleScanDone does any work.
        ConfigManger.getInstance().getCallBacks().add(new CallBack() {
            @Override
            public void onBleScanStart() {

            }

            @Override
            public void onBleScanStop() {

            }

            @Override
            public void onBleScanDone() {
                // Scan events may arrive off the main thread, so the dialog logic is posted to the
                // UI thread.
                RxSchedulerHelper.runOnUIThread(()->{
                    if (isFirstShowNetDialog) {
                        isFirstShowNetDialog = false;
                        // The flag is already cleared at this point, so if both the BLE and Wi-Fi
                        // lists are empty on the first scan-done, later scans never open the
                        // dialog automatically.
                        if (!ConfigManger.getInstance().getBleInfoList().isEmpty() || !ConfigManger.getInstance().getWifiList().isEmpty()) {
                            showNetDialog();
                        }
                    }
                });
            }

            @Override
            public void onWifiScanDone() {

            }

            @Override
            public void onScanDone() {

            }

            @Override
            public void onStepChanged(int totalStep, int currentStep, Bundle bundle) {

            }

            @Override
            public void onConfigError(MSmartErrorMessage re) {

            }

            @Override
            public void onConfigFail() {

            }

            @Override
            public void onConfigDone() {

            }
        });
    }

    public void showNetDialog() {
        // Skips the dialog while the activity is finishing; the check is repeated just before
        // show.
        if (!isFinishing()) {
            if (mBleNetDialog == null) {
                initNetDialog();
            }
            // Avoids calling show on a dialog that is already visible.
            if (!mBleNetDialog.isShowing()){
                if (!isFinishing()) {
                    mBleNetDialog.show();
                }
            }

        }
    }

    private void initNetDialog() {
        if (mBleNetDialog == null) {
            mBleNetDialog = new ConfigNetDialog.Builder(this).create();
            // Registering the dialog as a ConfigManger callback lets it receive scan and config
            // events directly; onDestroy removes it again.
            ConfigManger.getInstance().getCallBacks().add(mBleNetDialog);
            // Neither back nor an outside touch closes the dialog, so it stays open until
            // dismissed in code.
            mBleNetDialog.setCancelable(false);
            mBleNetDialog.setCanceledOnTouchOutside(false);
            // Gives the dialog a reference to this activity.
            mBleNetDialog.setActivity(this);
        }
    }

    // Replaces each {N#pic} placeholder with its image and colours the text from placeholder "index" to the end
    private SpannableString formatStrImage(Context context, String str, int index,int... rId) {
        SpannableString spanStr = new SpannableString(str);
        // Remains -1 unless one of the placeholder positions equals index.
        int startIndex = -1;
        if (rId != null && rId.length > 0){
            int position = 1;
            // position counts from 1, so the first drawable replaces {1#pic}, the second {2#pic},
            // and so on.
            for (int i : rId) {
                String labelStr = "{NO#pic}".replace("NO",""+position);
                int startIdx = str.indexOf(labelStr);
                if (position == index){
                    // Example: for "Tap {1#pic} now" with index 1, the placeholder starts at 4, so
                    // startIndex is 3 and the colour starts on the space before it.
                    startIndex = startIdx-1;
                }
                // The image span covers the whole placeholder; for "{1#pic}" that is 7 characters,
                // 4 to 11 in the example above.
                spanStr.setSpan(new ImageSpan(context, i), startIdx, startIdx + labelStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                position += 1;
            }
        }
        // Applies the yellow colour from startIndex to the end of the string, on top of the image
        // spans.
        spanStr.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.yellow_color_FFFF8225)),startIndex,str.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return spanStr;
    }
}
