/*
 * Collects the home router's SSID and password for a device network setup, then moves on to
 * ApConfigNet2. The SSID reaches the DataBase device config bean in three ways: a Wi-Fi scan for
 * the connected network at start, connectivity broadcasts, and the Wi-Fi list dialog. refresh()
 * then copies the bean's router SSID into the label. Each label change loads a password saved
 * under that SSID, and each password edit is mirrored into the same bean. The next button is
 * enabled only when the bean holds an SSID and a password of at least 8 characters, and back
 * navigation clears the shared config beans.
 */
package com.branoro.air.ui.activity.net.config;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.net.ble.ConfigManger;
import com.branoro.air.ui.beans.Wifi;
import com.branoro.air.ui.config.fragment.DataBase;
import com.branoro.air.ui.tools.AppUtil;
import com.branoro.air.ui.tools.DeviceConnectUtil;
import com.branoro.basic.utils.RxSchedulerHelper;
import com.branoro.air.ui.tools.SharedPreferencesTool;
import com.branoro.air.ui.tools.StringUtils;
import com.branoro.air.ui.tools.ViewShapeUtil;
import com.branoro.air.ui.version4.activity.JBaseActivity;
import com.branoro.air.ui.version4.view.utils.ResourseUtils;
import com.branoro.basic.utils.StatusBarHelper;
import com.branoro.cons.Content;
import com.branoro.util.ContextUtil;
import com.branoro.util.L;

import java.util.List;

public class ApConfigNet1 extends JBaseActivity {

    public static final String TAG = ApConfigNet1.class.getSimpleName();


    /**
     * Registered in initView and again in onResume only while null; onStop unregisters it and sets
     * it to null, so each stop/resume cycle registers exactly one receiver.
     */
    private BroadcastReceiver mBroadcastReceiver;
    Button mButton;
    ImageView mEyeIcon;
    ImageView mSwitchWifiIcon;
    TextView mSSIDTxt;
    EditText mPasswordTxt;
    /**
     * Starts false to match the PasswordTransformationMethod set in initView; the eye icon handler
     * flips it after choosing the new transformation.
     */
    private Boolean mShowPassword = false;
    String mType;
    int mSubType;
    private WifiListBottomDialog mWifiListBottomDialog;
    /**
     * Connected network name with quotes removed; filled by getConnectWifiSsid and shown in the
     * label once the scan returns results.
     */
    private String mCurrentConnectedSsid = "";
    TextView mReminderTxt;
    TextView mSpaceTipTxt;
    View mRootLayout;
    View mPasswordContainerLayout;

    @Override
    public int setLayout() {
        return R.layout.activity_config_layout_202304_1;
    }

    @Override
    protected void onResume() {
        super.onResume();
        L.d(TAG, "onResume");
        // The null check prevents a second registration when onResume follows initView, which has
        // already registered the receiver.
        if (mBroadcastReceiver == null) {
            initBroadcastReceiver();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        L.d(TAG, "onStop");
        if (mBroadcastReceiver != null) {
            // Nulling after unregistering lets the next onResume register afresh; unregistering
            // the same receiver twice would throw IllegalArgumentException.
            unregisterReceiver(mBroadcastReceiver);
            mBroadcastReceiver = null;
        }
    }

    @Override
    public void loadData() {
        // Both values come from the shared Content.mNetBean and are only logged here.
        mType = Content.mNetBean.getDeviceType();
        mSubType = Content.mNetBean.getDeviceSubType();
        L.d(TAG, "mType: " + mType);
        L.d(TAG, "mSubType: " + mSubType);
    }

    @Override
    public void initBar() {
        StatusBarHelper.setStatusColor(this, false, true, ResourseUtils.getColor(this, R.color.white));
        initBarHeight(0);

        ((RelativeLayout) findViewById(R.id.action_bar)).setBackgroundColor(ResourseUtils.getColor(this, R.color.white));
        ((TextView) findViewById(R.id.layout_top_right_text)).setTextColor(ResourseUtils.getColor(this, R.color.black));

        initTopLeft(true, R.drawable.icon_back_);
        initTopRight(true, 1, R.string.action_bar_quit);
    }


    @Override
    public void initView() {
        mButton = (Button) findViewById(R.id.button);
        mButton.setOnClickListener(this);

        //wifi name display
        mSSIDTxt = (TextView) findViewById(R.id.wifiName);
        mReminderTxt = (TextView) findViewById(R.id.remind);
        mSpaceTipTxt = (TextView) findViewById(R.id.tv_space_tips);
        mPasswordContainerLayout = findViewById(R.id.passwordLayout);
        String wrongPasswordTip = getString(R.string.ap_config_1_tips_wrong_password);
        String doNotPasswordText = getString(R.string.home_network_doesnot_have_a_password);
        String tips = String.format(getString(R.string.ap_config_1_tips), wrongPasswordTip);
        String reminder = String.format("%s:\n\n%s, %s\n\n%s", getString(R.string.reminder), tips,
                getString(R.string.or_go_to_copy_your_password), String.format(getString(R.string.ap_config_1_empty_password_tips), doNotPasswordText));

        int length = doNotPasswordText.length();
        // indexOf returns -1 when the phrase is absent, so the check below skips the span. For
        // example, a 25-character phrase found at index 120 is coloured black across characters
        // 120 to 144, with the end index exclusive.
        int start = reminder.indexOf(doNotPasswordText);

        SpannableString spannableString = new SpannableString(reminder);
        if (start > 0) {
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), start, start + length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        mReminderTxt.setText(spannableString);

        //password input text
        mPasswordTxt = (EditText) findViewById(R.id.password);
        mPasswordTxt.setTypeface(Typeface.DEFAULT);

        mPasswordTxt.setTransformationMethod(new PasswordTransformationMethod());
        mPasswordTxt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                L.d(TAG, "mPasswordTxt change, length: " + editable.length());
                // The bean is updated on every keystroke because updateNextStepText reads the
                // password from the bean, not from the field.
                DataBase.getInstance().getDeviceConfigBean().setWifiPd(editable.toString());
                updateNextStepText();
                checkSpaceTip();
            }
        });

        mSSIDTxt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                L.d(TAG, "mSSIDTxt change: " + editable.toString());
                // Loading the saved password calls setText on the password field, which fires the
                // watcher above and so also updates the bean, the button state and the space tip.
                checkWifiIfRememberPsw(editable.toString());
            }
        });
        mRootLayout = findViewById(R.id.rootLyaout);
        mRootLayout.setClickable(true);

        // Touching the root hides the keyboard and rechecks the button state. It returns false so
        // the touch is not consumed.
        mRootLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                mInputMethodManager.hideSoftInputFromWindow(mPasswordTxt.getWindowToken(), 0);
                updateNextStepText();
                return false;
            }
        });

        mEyeIcon = (ImageView) findViewById(R.id.password_visibility);
        mSwitchWifiIcon = (ImageView) findViewById(R.id.switchWifiBtn);
        mEyeIcon.setOnClickListener(this);
        mSwitchWifiIcon.setOnClickListener(this);

        //如果当前连接的wifi，初始化进来就显示出来
        getConnectWifiSsid();
        initBroadcastReceiver();
    }


    private void initBroadcastReceiver() {
        L.d(TAG, "initBroadcastReceiver");
        //动态注册广播接收器
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // An empty SSID, for example while disconnected, is ignored. A network accepted by
                // DeviceConnectUtil.isMideaAP also leaves the bean unchanged.
                if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                    String ssid = DeviceConnectUtil.getCurrentSSID(getApplicationContext());
                    if (TextUtils.isEmpty(ssid)) {
                        return;
                    }

                    if (!DeviceConnectUtil.isMideaAP(ssid)) {
                        L.d(TAG, "Connect WIFI change: " + ssid);
                        // The SSID is read a second time rather than reusing the checked value.
                        // refresh() then pushes it into the label, which loads any saved password.
                        DataBase.getInstance().getDeviceConfigBean().setRouterSSID(DeviceConnectUtil.getCurrentSSID(getApplicationContext()));
                        refresh();
                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        // From API 33 the platform offers a registerReceiver overload that takes an export flag;
        // older versions use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mBroadcastReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(mBroadcastReceiver, filter);
        }

    }

    private void checkSpaceTip() {
        if (mPasswordTxt != null && mSpaceTipTxt != null) {
            // Any space, including a leading or trailing one, shows the tip and outlines the
            // password container in red. Removing every space restores the grey background
            // drawable.
            if (mPasswordTxt.getText().toString().contains(" ")) {
                mSpaceTipTxt.setVisibility(View.VISIBLE);
                showPasswordLayoutTip(true);
            } else {
                mSpaceTipTxt.setVisibility(View.GONE);
                showPasswordLayoutTip(false);
            }
        }
    }

    private void showPasswordLayoutTip(boolean warn) {
        if (mPasswordContainerLayout == null) return;
        if (warn) {
            new ViewShapeUtil.Builder(this)
                    .setRadius(999)
                    .setStrokeColor(ResourseUtils.getColor(this, R.color.red_color_FFE8433A), 1)
                    .show(mPasswordContainerLayout);
        } else {
            mPasswordContainerLayout.setBackgroundResource(R.drawable.bg_grey_stroke_white_solid);
        }
    }

    @Override
    public void refresh() {
        super.refresh();

        String ssid = DataBase.getInstance().getDeviceConfigBean().getRouterSSID();
        // The label is only set when the value differs. Calling setText fires the SSID watcher,
        // which would overwrite the password the user typed with the saved one, or clear it.
        if (StringUtils.isNotEmpty(ssid) && !ssid.equals(mSSIDTxt.getText().toString())) {
            mSSIDTxt.setText(ssid);
        }

        // Button state is rechecked even when the label is unchanged, since the bean's SSID may
        // have changed on its own.
        updateNextStepText();
    }

    @Override
    public void onClick(View v) {

        super.onClick(v);
        int id = v.getId();
        if (id == R.id.layout_top_right_text) {
            doQuitAction();

        } else if (id == R.id.password_visibility) {
            // The branch uses the flag's value before it flips. False shows plain text with the
            // open icon, and true masks it with the closed icon.
            if (!mShowPassword) {
                mEyeIcon.setImageResource(R.drawable.config_net_4_password_open_icon);
                mPasswordTxt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                mEyeIcon.setImageResource(R.drawable.config_net_4_password_close_icon);
                mPasswordTxt.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            mShowPassword = !mShowPassword;
            mPasswordTxt.postInvalidate();

            // keep the cursor at the end of the text
            Editable etext = mPasswordTxt.getText();
            Selection.setSelection(etext, etext.length());

        } else if (id == R.id.switchWifiBtn) {
            // The dialog is built on first use and kept in a field, so later clicks reuse the same
            // instance.
            showWifiDialog();

        } else if (id == R.id.button) {
            doNextStepAction();

        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Both shared config beans are cleared after the default back handling, so a later setup
        // flow does not see this SSID and password.
        ConfigManger.getInstance().setConfigBean(null);
        DataBase.getInstance().setDeviceConfigBean(null);
    }

    private void showWifiDialog() {
        // The item handler only dismisses the dialog and calls refresh(), which reads the router
        // SSID from the bean. Once the list data is set, the data-finish listener highlights the
        // bean's current SSID.
        if (mWifiListBottomDialog == null) {
            mWifiListBottomDialog = new WifiListBottomDialog
                    .Builder(this)
                    .setIsFamilyWifi(true)
                    .setOnItemClickListener((parent, view, position, itemId) -> {
                        mWifiListBottomDialog.dismiss();
                        refresh();
                    })
                    .setSetDataFinishListener(() -> mWifiListBottomDialog.updateSelected(DataBase.getInstance().getDeviceConfigBean().getRouterSSID()))
                    .create();
        }

        // autoRefresh is called on every show, including reopenings of the cached dialog.
        mWifiListBottomDialog.show();
        mWifiListBottomDialog.autoRefresh();
    }

    private void updateNextStepText() {
        // Only the bean's values are checked, not the field's. For example, SSID "Home" with
        // password "abc12345" (8 characters) enables the button, while "abc1234" (7 characters) or
        // an empty SSID disables it.
        if (StringUtils.isNotEmpty(DataBase.getInstance().getDeviceConfigBean().getRouterSSID()) &&
                StringUtils.isNotEmpty(DataBase.getInstance().getDeviceConfigBean().getWifiPd())
                && DataBase.getInstance().getDeviceConfigBean().getWifiPd().length() >= 8) {
            mButton.setEnabled(true);
        } else {
            mButton.setEnabled(false);
        }
    }

    private void doQuitAction() {
        ApConfigHelper.doQuitAction(this);
    }

    private void doNextStepAction() {
        // The password is written from the field once more before navigating, so ApConfigNet2 sees
        // the final text. AppUtil.setDataConnectionState runs first.
        if (mButton.isEnabled()) {
            if (mPasswordTxt != null) {
                DataBase.getInstance().getDeviceConfigBean().setWifiPd(mPasswordTxt.getText().toString());
            }

            AppUtil.setDataConnectionState(this);
            navigate(ApConfigNet2.class);
        } else {
            showToast(R.string.please_enter_password);
        }
    }

    /**
     * 获取当前连接wifi的ssid
     */
    private void getConnectWifiSsid() {
        try {
            // Failures while checking or enabling Wi-Fi are caught and printed, so reading the
            // connection info below still runs. From API 29, setWifiEnabled no longer changes the
            // state for ordinary apps and returns false.
            Context mContext = ContextUtil.getApplicationContext();
            WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null && !wifiManager.isWifiEnabled()) {
                postShowToast(R.string.please_open_your_wlan);
                wifiManager.setWifiEnabled(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        mCurrentConnectedSsid = "";
        if (wifiInfo != null) {
            // The platform returns the SSID wrapped in double quotes, and replace removes every
            // quote: "\"Home\"" becomes Home.
            mCurrentConnectedSsid = wifiInfo.getSSID().replace("\"", "").replace("\"", "");
        }
        // The scan runs only when DeviceConnectUtil.isMideaAP rejects the connected name.
        // Otherwise the label and bean stay as they were.
        if (!DeviceConnectUtil.isMideaAP(mCurrentConnectedSsid)) {
            ApConfigHelper.scanWifiBySsid(mCurrentConnectedSsid, new ApConfigHelper.WifiScanListener() {
                @Override
                public void onSuccess(List<Wifi> list) {
                    // The result is posted to the UI thread because the listener touches views. An
                    // empty or null list, or a failure in onFail, leaves the bean and label
                    // untouched.
                    RxSchedulerHelper.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            if (list == null || list.isEmpty()) return;
                            // The first scan entry supplies the router SSID and capabilities for
                            // the bean. The label, however, gets the quote-stripped connected
                            // name, and setting it triggers the saved-password lookup.
                            DataBase.getInstance().getDeviceConfigBean().setRouterSSID(list.get(0).getScanResult().SSID);
                            DataBase.getInstance().getDeviceConfigBean().setCapabilities(list.get(0).getScanResult().capabilities);
                            if (mSSIDTxt != null) {
                                mSSIDTxt.setText(mCurrentConnectedSsid);
                            }
                        }
                    });

                }

                @Override
                public void onFail(String msg) {
                }
            });

        }
    }


    private void checkWifiIfRememberPsw(String ssid) {
        if (TextUtils.isEmpty(ssid)) return;
        // Passwords are stored in SharedPreferencesTool using the SSID itself as the key. A
        // missing or empty entry clears the field, so a password typed for the previous network is
        // not carried over.
        String password = SharedPreferencesTool.get(this, ssid);
        if (TextUtils.isEmpty(password)) {
            if (mPasswordTxt != null) mPasswordTxt.setText("");
        } else {
            if (mPasswordTxt != null) mPasswordTxt.setText(password);
        }
    }
}
