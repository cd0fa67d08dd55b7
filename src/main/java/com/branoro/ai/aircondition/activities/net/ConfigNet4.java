/*
 * Collects the home router's Wi-Fi name and password during device network setup, and enables the
 * next-step button only when the router and password qualify. loadData reads the device type and
 * subtype from Content.mNetBean and registers a connectivity receiver, and initBar uses those two
 * values to pick the title and hint texts. The router SSID and password live in the shared
 * DataBase config bean. The receiver, the Wi-Fi settings result, the text watcher and refresh all
 * write or read the bean and then call updateNextStepText to recompute the button. Pressing next
 * stores the password in shared preferences under the SSID and opens ConfigNet5.
 */
package com.branoro.ai.aircondition.activities.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.mideaoem.utils.DeviceConnectUtil;
import com.example.mideatest.network.Content;
import com.branoro.ai.aircondition.activities.HomeActivity;
import com.branoro.ai.aircondition.activities.JBaseActivity;
import com.branoro.ai.aircondition.common.DataBase;
import com.branoro.ai.aircondition.tools.SharedPreferencesTool;
import com.branoro.ai.aircondition.tools.StringUtils;
import com.branoro.aircondition.R;

public class ConfigNet4 extends JBaseActivity {

    /**
     * The comparison is strictly greater than, so a password needs at least 8 characters; a
     * 7-character password keeps the button disabled.
     */
    public static final int WIFI_PASSWORD_LENGTH = 7; //密码长度大于7的时候才让点击next
    /**
     * Request code for the system Wi-Fi settings screen, matched in onActivityResult.
     */
    public static final int REQUEST_APPLICATION_SETTINGS = 2;

    Button mButton;
    TextView mCautionTxt;
    TextView mContentTxt;

    TextView mSSIDTxt;
    EditText mPasswordTxt;
    ImageView mArrowImg;
    ImageView mEyeIcon; // 密码可见 or 不可见的按钮

    int mSubType; // 咱们的空调型号
    /**
     * Compared as exact strings, "0xFD" or "0xA1", in initBar.
     */
    String mType; // 设备类型

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_config_layout_4);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the SSID is redrawn after the user returns from the Wi-Fi
        // settings screen.
        refresh();
    }

    @Override
    public void loadData() {
        super.loadData();
        // initBar branches on these two values, so they must be set before it runs.
        mType = Content.mNetBean.getDeviceType();
        mSubType = Content.mNetBean.getDeviceSubType();

        // On each connectivity change, the current SSID is stored as the router SSID only when it
        // is not the appliance's own access point. Joining the appliance AP therefore leaves the
        // stored router name as it was.
        BroadcastReceiver mBatIn = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                    //wifi连接上与否 判断是否是美的设备的wifi
                    if (!DeviceConnectUtil.isMideaAP(DeviceConnectUtil.getCurrentSSID(getApplicationContext()))) {
                        DataBase.getInstance().getDeviceConfigBean().setRouterSSID(DeviceConnectUtil.getCurrentSSID(getApplicationContext()));
                        refresh();
                    }
                }
            }
        };
        //注册
        IntentFilter localIntentFilter = new IntentFilter();
        // Only the connectivity-change action reaches the receiver.
        localIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mBatIn, localIntentFilter);

    }

    @Override
    public void initBar() {
        super.initBar();
        initTopLeft(true, R.drawable.icon_back);
        initTopRight(true, 1, R.string.action_bar_quit);
        initTopBgColor(Color.TRANSPARENT);
        mCautionTxt = (TextView) findViewById(R.id.caution);
        mContentTxt = (TextView) findViewById(R.id.content);
        int res1, res2;
        // Type "0xFD" gets the humidifier texts and "0xA1" the dehumidifier texts. Any other type
        // is split by subtype: 3 is window, 2 is portable, and everything else uses the split
        // texts.
        if ("0xFD".equals(mType)) {
            initTitle(R.string.air_device_humidifier);
            res1 = R.string.net_caution_humidifier_4;
            res2 = R.string.net_content_humidifier_4;
        } else if ("0xA1".equals(mType)) {
            initTitle(R.string.air_device_dehum);
            res1 = R.string.net_caution_dehumidifier_4;
            res2 = R.string.net_content_dehumidifier_4;
        } else {
            if (mSubType == 3) {
                initTitle(R.string.air_device_window_ac);
                res1 = R.string.net_caution_window_4;
                res2 = R.string.net_content_window_4;
            } else if (mSubType == 2) {
                initTitle(R.string.air_device_portable_ac);
                res1 = R.string.net_caution_portable_4;
                res2 = R.string.net_content_portable_4;
            } else {
                // Subtype 4 gets the humidifier title but still the split-type caution and content
                // texts.
                initTitle(mSubType != 4 ? R.string.air_device_split_type_ac : R.string.air_device_humidifier);
                res1 = R.string.net_caution_split_4;
                res2 = R.string.net_content_split_4;
            }
        }
        // refresh may later replace this caution text with the 5 GHz error and hide or show it.
        setText(mCautionTxt, res1);
        setText(mContentTxt, res2);
    }

    @Override
    public void initView() {
        super.initView();
        mButton = (Button) findViewById(R.id.button);
        mButton.setOnClickListener(this);
        mSSIDTxt = (TextView) findViewById(R.id.wifi_name);
        mPasswordTxt = (EditText) findViewById(R.id.edit_password);
        mArrowImg = (ImageView) findViewById(R.id.click_set_wifi);
        findViewById(R.id.layout_select_wifi).setOnClickListener(this);

        // Each keystroke copies the whole field into the config bean, so updateNextStepText always
        // checks the current value. setText in refresh also triggers this, which copies a restored
        // password into the bean.
        mPasswordTxt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                DataBase.getInstance().getDeviceConfigBean().setWifiPd(mPasswordTxt.getText().toString());
                updateNextStepText();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        //收起键盘
        findViewById(R.id.net_4_layout).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(mPasswordTxt.getWindowToken(), 0);
                updateNextStepText();
                return true;
            }
        });


        mEyeIcon = (ImageView) findViewById(R.id.password_visibility);
        mEyeIcon.setOnClickListener(this);

    }

    @Override
    public void refresh() {
        super.refresh();
        String currentSSID = DataBase.getInstance().getDeviceConfigBean().getRouterSSID();
        if (StringUtils.isNotEmpty(currentSSID)) {
            // On a 5 GHz network the SSID turns red and the 5 GHz error is shown. Otherwise the
            // SSID is black and the caution is hidden.
            boolean is5G = Content.isFamilyId5G;
            if (mCautionTxt != null) {
                mCautionTxt.setText(R.string.text_5g_error);
                mCautionTxt.setVisibility(is5G ? View.VISIBLE : View.GONE);
                mCautionTxt.setTextColor(is5G ? Color.RED : Color.BLACK);
            }
            mSSIDTxt.setTextColor(is5G ? Color.RED : Color.BLACK);
            mSSIDTxt.setText(currentSSID);
            mArrowImg.setImageResource(R.drawable.air_more_arrow);
            // The saved password is looked up with the SSID as key and "" as default. Only a
            // non-empty result overwrites the field, so an already typed password survives when
            // nothing is saved.
            String password = (String) SharedPreferencesTool.get(this, currentSSID, "");
            if (StringUtils.isNotEmpty(password)) mPasswordTxt.setText(password);
        } else {
            // With no router SSID, a prompt is shown instead, with the clickable arrow icon.
            mSSIDTxt.setText(getString(R.string.config_four_content2));
            mArrowImg.setImageResource(R.drawable.air_more_arrow_click);
        }
        updateNextStepText();
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.button:
                if (mButton.isEnabled()) {
                    if (mPasswordTxt != null) {
                        DataBase.getInstance().getDeviceConfigBean().setWifiPd(mPasswordTxt.getText().toString());
                        // Stored under the SSID key so refresh can restore it the next time this
                        // network is shown.
                        SharedPreferencesTool.put(this, DataBase.getInstance().getDeviceConfigBean().getRouterSSID(), DataBase.getInstance().getDeviceConfigBean().getWifiPd());
                    }
                    navigate(ConfigNet5.class);
                }
                break;
            case R.id.layout_select_wifi:
                //跳转系统WiFi界面
                Intent intentSetting = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
                // The result is handled in onActivityResult under REQUEST_APPLICATION_SETTINGS.
                startActivityForResult(intentSetting, REQUEST_APPLICATION_SETTINGS);
                break;
            // The top-right quit action returns to HomeActivity and closes this screen.
            case R.id.right_part:
                navigate(HomeActivity.class);
                finish();
                break;
            case R.id.password_visibility:
                // A false flag means the text is masked, so this click reveals it; the flag is
                // flipped afterwards to match the new state.
                if (!mShowPassword) {
                    mEyeIcon.setBackgroundResource(R.drawable.password_plain);
                    mPasswordTxt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    mEyeIcon.setBackgroundResource(R.drawable.password_hide);
                    mPasswordTxt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }

                mShowPassword = !mShowPassword;
                mPasswordTxt.postInvalidate();
                break;
        }
    }

    /**
     * Starts false, matching the masked password field.
     */
    private Boolean mShowPassword = false;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_APPLICATION_SETTINGS) {
            // Backing out of settings re-reads the current SSID and its 5 GHz state into both the
            // bean and Content. The onResume refresh that follows then redraws the name and
            // colors.
            if (resultCode == RESULT_CANCELED) {
                DataBase.getInstance().getDeviceConfigBean().setRouterSSID(DeviceConnectUtil.getCurrentSSID(this));
                Content.FAMiLY_SSID = DeviceConnectUtil.getCurrentSSID(ConfigNet4.this);
                Content.isFamilyId5G = DeviceConnectUtil.isWifi5G(this);
                updateNextStepText();
            }
        }
    }

    private void updateNextStepText() {
        // All four must hold: not 5 GHz, SSID non-empty, password non-empty, and length above 7.
        // For example, a 2.4 GHz network with the 8-character password "abcdefgh" enables the
        // button, while the same password on a 5 GHz network keeps it disabled.
        if (!Content.isFamilyId5G && StringUtils.isNotEmpty(DataBase.getInstance().getDeviceConfigBean().getRouterSSID())
            && StringUtils.isNotEmpty(DataBase.getInstance().getDeviceConfigBean().getWifiPd())
            && DataBase.getInstance().getDeviceConfigBean().getWifiPd().length() > WIFI_PASSWORD_LENGTH) {
            mButton.setEnabled(true);
        } else {
            mButton.setEnabled(false);
        }

    }


}
