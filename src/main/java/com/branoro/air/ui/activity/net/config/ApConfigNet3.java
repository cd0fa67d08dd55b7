/*
 * Guides the user through joining the device's own access point during AP-mode network setup, and
 * decides when to move on. loadData takes the device type from Content.mNetBean and registers a
 * receiver for network state changes. initView turns that type into an SSID pattern such as
 * net_c3_xxxx, which is used both for display and for matching. Each network change is debounced
 * through UIHandler into handleConnectEvent, which, like the next button, calls doNextStepAction.
 * That either navigates to ApConfigNetConnect once the phone is on a matching access point, or
 * opens a Wi-Fi list dialog filtered by the SSID prefix.
 */
package com.branoro.air.ui.activity.net.config;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.config.fragment.DataBase;
import com.branoro.air.ui.oemserver.deviceconfig.DeviceConfigHelper;
import com.branoro.basic.utils.ClickUtil;
import com.branoro.air.ui.tools.DeviceConnectUtil;
import com.branoro.air.ui.tools.StringUtils;
import com.branoro.air.ui.tools.ViewShapeUtil;
import com.branoro.air.ui.version4.activity.JBaseActivity;
import com.branoro.air.ui.version4.view.utils.ResourseUtils;
import com.branoro.basic.utils.ActivityStackHelper;
import com.branoro.basic.utils.ClipboardHelper;
import com.branoro.basic.utils.ColorUtil;
import com.branoro.basic.utils.StatusBarHelper;
import com.branoro.cons.Content;
import com.branoro.util.ContextUtil;
import com.branoro.util.L;

import cz.msebera.android.httpclient.util.TextUtils;

public class ApConfigNet3 extends JBaseActivity {
    private static final String TAG = ApConfigNet3.class.getSimpleName();
    private TextView mApTipTxt;
    private TextView mTitleTipTxt;
    private TextView mApSsidTxt;
    private View mCopyBtn;
    private Button mNextBtn;
    /**
     * Display pattern for the device access point name; initView replaces it with net_<code>_xxxx.
     * handleConnectListener and handleConnectEvent use its first six characters as the prefix to
     * match, e.g. net_c3_xxxx gives net_c3.
     */
    private String mTypeSsid = "net_ac_xxxx";
     String mType;
     int mSubType;
    private WifiListBottomDialog mWifiListBottomDialog;
    private BroadcastReceiver mBroadcastReceiver;
    private IntentFilter mFilter;
    /**
     * Set after navigating to ApConfigNetConnect so that a button tap and a debounced network
     * event arriving close together do not open it twice; onResume clears it so a return to this
     * screen can navigate again.
     */
    private volatile boolean mHasCalledApConfigNetConnect = false;

    @Override
    public int setLayout() {
        return R.layout.activity_config_layout_202304_3;
    }

    @Override
    public void loadData() {
        mType = Content.mNetBean.getDeviceType();
        mSubType = Content.mNetBean.getDeviceSubType();
        // An empty device type falls back to 0xAC, which the mappings in initView and
        // isDeviceWifiOk both treat as the default ac / net_ac_ pattern.
        if (TextUtils.isEmpty(mType)) {
            mType = "0xAC";
        }
        L.d(TAG, "mType: " + mType);
        L.d(TAG, "mSubType: " + mSubType);
        // Registered here and unregistered in onDestroy, so the receiver lives for the whole
        // activity; its onReceive only acts while this activity is on top of the stack.
        mBroadcastReceiver = new WifiConnectBroadcastReceiver();
        mFilter = new IntentFilter();
        mFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        // From API 33 the registration call takes an explicit export flag; older releases use the
        // two-argument form.
        if (Build.VERSION.SDK_INT >= 33) {
            ((Context) this).registerReceiver(mBroadcastReceiver, mFilter,Context.RECEIVER_EXPORTED);
        } else {
            ((Context) this).registerReceiver(mBroadcastReceiver, mFilter);
        }
    }

    @Override
    public void initBar() {
        StatusBarHelper.setStatusColor(this, false, true, ResourseUtils.getColor(this, R.color.white));
        initBarHeight(0);
        RelativeLayout root = findViewById(R.id.action_bar);
        root.setBackgroundColor(ResourseUtils.getColor(this, R.color.white));
        TextView tvQuit = findViewById(R.id.layout_top_right_text);
        tvQuit.setTextColor(ResourseUtils.getColor(this, R.color.black));
        initTopLeft(true, R.drawable.icon_back_);
        initTopRight(true, 1, R.string.action_bar_quit);

    }

    @Override
    public void initView() {
        mApTipTxt = findViewById(R.id.firstTip);
        mTitleTipTxt = findViewById(R.id.titleTip);
        mApSsidTxt = findViewById(R.id.apName);
        mCopyBtn = findViewById(R.id.copyBtn);
        mNextBtn = findViewById(R.id.button);
        mNextBtn.setOnClickListener(this);

        new ViewShapeUtil.Builder(this)
                .setFillColor(ColorUtil.getColorWith10PercentTransparency(getColor(R.color.theme_color)))
                .setRadius(15)
                .show(mCopyBtn);
        mCopyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies a fixed string to the clipboard, the same for every device type.
                ClipboardHelper.copy2ClipboardWithContext(v.getContext(), "12345678");
            }
        });
        // Maps the exact device type string to the lowercase code used in the access point name;
        // any other value, including the 0xAC default, gives ac. For example 0xCD gives cd and an
        // apName of net_cd_xxxx. This comparison is case-sensitive.
        String ac = "0xFD".equals(mType) ? "FD".toLowerCase()
                : "0xC3".equals(mType) ? "C3".toLowerCase()
                : "0xCD".equals(mType) ? "CD".toLowerCase()
                : "0xA1".equals(mType) ? "A1".toLowerCase()
                : "0x4F".equals(mType) ? "4F".toLowerCase()
                : "ac";
        String apName = String.format("net_%s_xxxx", ac);
        // Stored so that showTip and the SSID prefix checks use the same pattern that is
        // displayed.
        mTypeSsid = apName;
        mApSsidTxt.setText(apName);
        setText(mTitleTipTxt,String.format(getString(R.string.ap_config_3_title_tips), apName));
        setText(mApTipTxt, R.string.ap_config_3_common_content);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-evaluated on each resume so the button label reflects the current Wi-Fi connection,
        // which may have changed while the activity was in the background.
        updateNextStepText();
        mHasCalledApConfigNetConnect = false;
        DeviceConfigHelper.check();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        if (id == R.id.layout_top_right_text) {
            doQuitAction();
        } else if (id == R.id.button) {
            doNextStepAction();
        }

    }

    private void doQuitAction() {
        ApConfigHelper.doQuitAction(this);
    }
    private void showTip(){
        try {
            if (!isFinishing()){
                // Suppresses repeated toasts that come in quick succession, using the same
                // fast-double-click check keyed on the tip view id.
                if (ClickUtil.isFastDoubleClick(R.id.firstTip)){
                    return;
                }
                postShowToast(String.format(getString(R.string.ap_config_3_connect_device_ssid_tip), mTypeSsid));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Returns true only when the SSID stored in the config bean is non-empty, starts with the type
     * prefix ignoring case, and does not end in XXXX. For example with mType 0xC3 the prefix is
     * net_c3_, so net_c3_1A2B passes while net_c3_xxxx fails as the placeholder pattern.
     */
    private boolean isDeviceWifiOk(){
        //Check whether the device connects the AC wifi(the device ap)
        String deviceSSID = DataBase.getInstance().getDeviceConfigBean().getDeviceSSID();
        String deviceType = mType;
        String type = "net_ac_";
        // Unrecognised or empty types keep the default net_ac_ prefix; matching ignores case, so
        // 0xa1 and 0xA1 both give net_a1_.
        try {
            if(StringUtils.isNotEmpty(deviceType) && "0xA1".toUpperCase().equals(deviceType.toUpperCase())){
                type = "net_a1_";
            }else if(StringUtils.isNotEmpty(deviceType) && "0xC3".toUpperCase().equals(deviceType.toUpperCase())){
                type = "net_c3_";
            }else if(StringUtils.isNotEmpty(deviceType) && "0xCD".toUpperCase().equals(deviceType.toUpperCase())){
                type = "net_cd_";
            }else if(StringUtils.isNotEmpty(deviceType) && "0x4F".toUpperCase().equals(deviceType.toUpperCase())){
                type = "net_4f_";
            }else if(StringUtils.isNotEmpty(deviceType) && "0xFD".toUpperCase().equals(deviceType.toUpperCase())){
                type = "net_fd_";
            }
        } catch (Exception e) {
            e.printStackTrace();
            L.e(TAG,e.getMessage());
        }

        L.d(TAG,"deviceSSID: " + deviceSSID);
        L.d(TAG,"deviceType: " + deviceType);
        L.d(TAG,"type: " + type);
        return (StringUtils.isNotEmpty(deviceSSID) && StringUtils.isNotEmpty(deviceType) && !deviceSSID.toUpperCase().endsWith("XXXX".toUpperCase()) && deviceSSID.toUpperCase().startsWith(type.toUpperCase()));
    }

    private void updateNextStepText() {// according to device ap wifi connect status , switch next step text
        // Defaults to true, so if the checks throw, the button reads next rather than sending the
        // user to the Wi-Fi list.
        boolean isDeviceWifiOK = true;
        try {
            // handleConnectListener runs only when the stored SSID fails; it checks the phone's
            // current SSID and, on a match, saves it to the config bean, which makes later
            // isDeviceWifiOk calls succeed.
            isDeviceWifiOK = isDeviceWifiOk() || handleConnectListener();
        } catch (Exception e) {
            e.printStackTrace();
            L.e(TAG,e.getMessage());
        }
        if (mNextBtn == null) {
            return;
        }
        if (isDeviceWifiOK) {
            mNextBtn.setText(R.string.next);
        } else {
            mNextBtn.setText(R.string.go_to_wifi_list);
        }
    }
    private void doNextStepAction() {
        try {
            // Same decision as updateNextStepText; evaluating it also records the current SSID
            // when it matches, and the label is refreshed right after.
            boolean isOk = isDeviceWifiOk() || handleConnectListener();
            updateNextStepText();
            L.d(TAG,"doNextStepAction isOk: " + isOk);
            if (isOk) {
                L.d(TAG,"mHasCalledApConfigNetConnect: " + mHasCalledApConfigNetConnect);
                // Guards against a second navigation when both the button and a debounced network
                // event reach this point before onResume resets the flag.
                if(!mHasCalledApConfigNetConnect){
                    navigate(ApConfigNetConnect.class);
                    mHasCalledApConfigNetConnect = true;
                    L.d(TAG,"navigate ApConfigNetConnect mHasCalledApConfigNetConnect: " + mHasCalledApConfigNetConnect);
                }
            } else {
                // Recomputes the same type prefix as isDeviceWifiOk so the Wi-Fi list dialog is
                // given the prefix for this device type.
                String deviceType = mType;
                String type = "net_ac_";
                if (StringUtils.isNotEmpty(deviceType) && "0xA1".toUpperCase().equals(deviceType.toUpperCase())) {
                    type = "net_a1_";
                } else if (StringUtils.isNotEmpty(deviceType) && "0xC3".toUpperCase().equals(deviceType.toUpperCase())) {
                    type = "net_c3_";
                } else if (StringUtils.isNotEmpty(deviceType) && "0xCD".toUpperCase().equals(deviceType.toUpperCase())) {
                    type = "net_cd_";
                } else if (StringUtils.isNotEmpty(deviceType) && "0x4F".toUpperCase().equals(deviceType.toUpperCase())) {
                    type = "net_4f_";
                } else if (StringUtils.isNotEmpty(deviceType) && "0xFD".toUpperCase().equals(deviceType.toUpperCase())) {
                    type = "net_fd_";
                }
                showWifiDialog(type);
            }
        } catch (Exception e) {
            e.printStackTrace();
            L.e(TAG,e.getMessage());
        }
    }

    private void showWifiDialog(String type) {
        // The dialog is built once and reused, so the prefix from the first call stays in effect;
        // mType does not change after loadData, so later calls pass the same value anyway.
        if (mWifiListBottomDialog == null) {
            mWifiListBottomDialog = new WifiListBottomDialog.Builder(this)
                    .setIsFamilyWifi(false)
                    .setSsidTypePreString(type)
                    .setConnectOnClickListener(view -> {
                        // Dismisses first, then turns Wi-Fi on with a toast if it is off, and
                        // finally connects to the device SSID stored in the config bean.
                        mWifiListBottomDialog.dismiss();
                        try {
                            WifiManager wifiManager = (WifiManager) ContextUtil.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                            if (wifiManager != null) {
                                if (!wifiManager.isWifiEnabled()) {
                                    postShowToast(R.string.please_open_your_wlan);
                                    wifiManager.setWifiEnabled(true);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            L.e(TAG,e.getMessage());
                        }
                        DeviceConnectUtil.connectDeviceBySsid(ContextUtil.getApplicationContext(), DataBase.getInstance().getDeviceConfigBean().getDeviceSSID());
                    }).create();
        }
        mWifiListBottomDialog.show();
        // Called after every show, not only when the dialog is first created.
        mWifiListBottomDialog.autoRefresh();
    }

    private boolean handleConnectListener() {
        boolean isOK = false;
        String ssid = DeviceConnectUtil.getCurrentSSID(getApplicationContext());
        // Matches the current SSID against the first six characters of mTypeSsid, e.g. net_ac for
        // the default pattern; on success the SSID is saved so isDeviceWifiOk will accept it.
        if (DeviceConnectUtil.isMideaAPWithPre(ssid,mTypeSsid.substring(0,6))) {
            isOK = true;
            DataBase.getInstance().getDeviceConfigBean().setDeviceSSID(ssid);
        } else {
            isOK = false;
        }
        L.d(TAG,"ssid: " + ssid);
        L.d(TAG,"isOK: " + isOK);
        return isOK;
    }
    private void handleConnectEvent(){
        String ssid = DeviceConnectUtil.getCurrentSSID(getApplicationContext());
        if (DeviceConnectUtil.isMideaAPWithPre(ssid,mTypeSsid.substring(0,6))) {// connected to the device ap, go on to the next step
            doNextStepAction();
        }else{
            // Skips the tip when the SSID is the placeholder <unknown ssid> or empty, so it only
            // appears when the phone reports some other network name.
            if(!"<unknown ssid>".equals(ssid) && !"".equals(ssid)){
                showTip();
            }
        }
    }

    @Override
    public void handleMsg(Message msg) {
        super.handleMsg(msg);
        // Message 0 is the debounced network-change event posted by WifiConnectBroadcastReceiver.
        if(msg.what == 0){
            handleConnectEvent();
        }
    }

    /**
     * Receives every network state change but forwards only while an ApConfigNet3 is the top
     * activity.
     */
    public class WifiConnectBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ActivityStackHelper.getTopActivity() instanceof ApConfigNet3
                    && WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                // Removing the pending message before posting a new one with a 900 ms delay
                // collapses a burst of broadcasts into a single handleConnectEvent call, made 900
                // ms after the last of them.
                UIHandler.removeMessages(0);
                Message msg = Message.obtain();
                msg.what = 0;
                UIHandler.sendMessageDelayed(msg,900);
            }
        }
    }

}
