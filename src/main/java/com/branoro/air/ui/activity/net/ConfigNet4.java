/*
 * Collects the home router's SSID and password for device network setup and lets the user continue
 * only once both are present. The SSID comes from DataBase's device config bean: tapping the Wi-Fi
 * row opens WifiListActivity, and refresh shows the bean's SSID on every resume. The password is
 * written back to the same bean on each keystroke. updateNextStepText derives the button's enabled
 * state from the bean, and doNextStepAction uses that state as the gate for the button, the
 * next-step view and a leftward drag alike before opening ConfigNet5. The title and help text
 * follow the device type and subtype read from Content.mNetBean.
 */
package com.branoro.air.ui.activity.net;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.HomeActivity;
import com.branoro.air.ui.config.fragment.DataBase;
import com.branoro.air.ui.oemserver.deviceconfig.DeviceConfigHelper;
import com.branoro.air.ui.tools.ActivityUtils;
import com.branoro.air.ui.tools.AppUtil;
import com.branoro.air.ui.tools.StringUtils;
import com.branoro.air.ui.version4.activity.JBaseActivity;
import com.branoro.cons.Content;
import com.branoro.util.L;

/**
 * 连接家庭wifi
 */
@Deprecated
public class ConfigNet4 extends JBaseActivity {
    private static final String TAG = ConfigNet4.class.getSimpleName();
    Button mButton;
    TextView mCautionTxt, mContentTxt, mSSIDTxt;
    EditText mPasswordTxt;
    ImageView mEyeIcon, mArrowImg;
    /**
     * Tracks whether the password is currently shown as plain text, starting masked. It is read
     * and flipped only by the visibility icon's click branch.
     */
    private Boolean mShowPassword = false;
    String mType;
    int mSubType;
    View mRootLayout;
    private GestureDetector mGestureDetector;
    /**
     * Reset in onDown and set by the first move past 20 px, so a single drag triggers at most one
     * step.
     */
    private boolean mSwipeHandled;

    @Override
    public int setLayout() {
        return R.layout.activity_config_layout_4;
    }

    @Override
    protected void onResume() {
        super.onResume();
        refresh();
        // refresh runs first, so the SSID label and button state are current before
        // DeviceConfigHelper.check is called.
        DeviceConfigHelper.check();
    }

    @Override
    public void loadData() {
        ActivityUtils.getInstance().addActivity(getClass().getSimpleName(), ConfigNet4.this);
        // Only on API level 23 is the stored router SSID cleared. refresh then shows the
        // placeholder text and the button stays disabled until an SSID is stored again.
        if (Build.VERSION.SDK_INT == 23) {
            DataBase.getInstance().getDeviceConfigBean().setRouterSSID("");
        }
        // Unlike ConfigNet3_2, an empty or null type is not defaulted here; it matches no literal
        // and falls through to the final else branch.
        mType = Content.mNetBean.getDeviceType();
        mSubType = Content.mNetBean.getDeviceSubType();
        L.d(TAG, "mType: " + mType);
        L.d(TAG, "mSubType: " + mSubType);
    }

    @Override
    public void initBar() {
        initTopLeft(true, R.drawable.icon_back);
        initTopRight(true, 1, R.string.action_bar_quit);
        mCautionTxt = (TextView) findViewById(R.id.caution);
        mContentTxt = (TextView) findViewById(R.id.content);
        int contentRes;

        // Every type except 0xFD shares the dehumidifier help text, except in the final else
        // branch, where mSubType chooses window (3), portable (2) or split text. Subtype 4 gets
        // the humidifier title but still the split text.
        if ("0xFD".equals(mType)) {
            initTitle(R.string.air_device_humidifier);
            contentRes = R.string.net_content_humidifier_4;

        } else if ("0xA1".equals(mType)) {
            initTitle(mSubType == 1 ? R.string.air_device_dehum_dm : R.string.air_device_dehum);
            contentRes = R.string.net_content_dehumidifier_4;
        } else if ("0xC3".equals(mType)) {
            initTitle(R.string.air_to_water);
            contentRes = R.string.net_content_dehumidifier_4;
        } else if ("0xCD".equals(mType)) {
            if (mSubType == 1) {
                initTitle(R.string.wh_label_water_heater);
            } else {
                initTitle(R.string.wh_label_water_heater_2);
            }
            contentRes = R.string.net_content_dehumidifier_4;
        } else if ("0x4F".equals(mType)) {
            initTitle(R.string.category_name_fresh_air);
            contentRes = R.string.net_content_dehumidifier_4;
        } else {
            if (mSubType == 3) {
                initTitle(R.string.air_device_window_ac);
                contentRes = R.string.net_content_window_4;
            } else if (mSubType == 2) {
                initTitle(R.string.air_device_portable_ac);
                contentRes = R.string.net_content_portable_4;
            } else {
                initTitle(mSubType == 4 ? R.string.air_device_humidifier : R.string.air_device_split_type_ac);
                contentRes = R.string.net_content_split_4;
            }
        }
        // contentRes is assigned on every branch, so it is always defined here.
        setText(mContentTxt, contentRes);
    }

    @Override
    public void initView() {
        mButton = (Button) findViewById(R.id.button);
        mButton.setOnClickListener(this);
        mSSIDTxt = (TextView) findViewById(R.id.wifi_name);
        mPasswordTxt = (EditText) findViewById(R.id.edit_password);
        // Set before the password transformation is applied, so the masked field keeps the default
        // typeface.
        mPasswordTxt.setTypeface(Typeface.DEFAULT);
        mPasswordTxt.setTransformationMethod(new PasswordTransformationMethod());
        mArrowImg = (ImageView) findViewById(R.id.click_set_wifi);
        // Opens WifiListActivity with no extras, unlike ConfigNet3_2, which passes a type and an
        // SSID prefix.
        findViewById(R.id.layout_select_wifi).setOnClickListener(this);
        mPasswordTxt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each edit stores the whole field text in the bean and recomputes the button
                // state. A pasted password therefore enables the button at once.
                DataBase.getInstance().getDeviceConfigBean().setWifiPd(mPasswordTxt.getText().toString());
                updateNextStepText();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        findViewById(R.id.nextStep).setOnClickListener(this);
        findViewById(R.id.preStep).setOnClickListener(this);

        mRootLayout = findViewById(R.id.net_4_layout);
        initGestureDetector();
        // onDown returns false, so the clickable root has to consume ACTION_DOWN itself for the
        // move events that drive onScroll to arrive.
        mRootLayout.setClickable(true);
        mRootLayout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //隐藏键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // Runs on every touch event on the root, not only on taps, and re-evaluates the
                // button each time.
                imm.hideSoftInputFromWindow(mPasswordTxt.getWindowToken(), 0);
                updateNextStepText();
                if(mGestureDetector == null) {
                    return false;
                }
                else {
                    return mGestureDetector.onTouchEvent(event);
                }
            }
        });
        mEyeIcon = (ImageView) findViewById(R.id.password_visibility);
        mEyeIcon.setOnClickListener(this);
    }

    @Override
    public void refresh() {
        super.refresh();
        // The label and the button state both read the router SSID from the config bean, so a
        // value stored while another screen was open appears on resume.
        String ssid = DataBase.getInstance().getDeviceConfigBean().getRouterSSID();
        if (StringUtils.isNotEmpty(ssid)) {
            if (mCautionTxt != null) {
                // The caution view gets its text and colour here but stays hidden; it is skipped
                // if initBar has not found it yet.
                mCautionTxt.setText(R.string.text_5g_error);
                mCautionTxt.setVisibility(View.GONE);
                mCautionTxt.setTextColor(Color.BLACK);
            }
            // mSSIDTxt has no null check, so refresh must not run before initView.
            mSSIDTxt.setTextColor(Color.BLACK);
            mSSIDTxt.setText(ssid);
        } else {
            // With no SSID, the placeholder string is shown in whatever colour the label already
            // has.
            mSSIDTxt.setText(getString(R.string.config_four_content2));
        }
        updateNextStepText();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.layout_select_wifi:
                navigate(WifiListActivity.class);
                break;
            case R.id.layout_top_right_text:
                doQuitAction();
                break;
            case R.id.preStep:
                doPreStepAction();
                break;
            case R.id.button:
            case R.id.nextStep:
                doNextStepAction();
                break;
            case R.id.password_visibility:
                if (!mShowPassword) {
                    mEyeIcon.setImageResource(R.drawable.config_net_4_password_open_icon);
                    mPasswordTxt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    mEyeIcon.setImageResource(R.drawable.config_net_4_password_close_icon);
                    mPasswordTxt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // The icon and transformation are set from the old flag before it flips: false
                // shows plain text, true masks it, so the next tap takes the other branch.
                mShowPassword = !mShowPassword;

                //让密码显示与隐藏更新
                mPasswordTxt.postInvalidate();
                Editable pwd = mPasswordTxt.getText();
                //光标置于文字的最后
                Selection.setSelection(pwd, pwd.length());
                break;
        }
    }

    private void updateNextStepText() {
        // Enabled only when both the router SSID and the stored password are non-empty according
        // to StringUtils.isNotEmpty, and the password has at least one character. Example: an SSID
        // with no password yet keeps the button disabled. mButton is used without a null check.
        if (!(StringUtils.isNotEmpty(DataBase.getInstance().getDeviceConfigBean().getRouterSSID())
                && StringUtils.isNotEmpty(DataBase.getInstance().getDeviceConfigBean().getWifiPd())
                && DataBase.getInstance().getDeviceConfigBean().getWifiPd().length() > 0)) {
            mButton.setEnabled(false);
        } else {
            mButton.setEnabled(true);
        }
    }

    private void doQuitAction() {
        Intent intent = new Intent(this, HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        navigate(intent);
        finish();
    }

    private void doPreStepAction() {
        onBackPressed();
    }

    private void doNextStepAction() {
        // The enabled state is the only gate, so a left swipe on a disabled screen behaves like
        // tapping the disabled button.
        if (mButton.isEnabled()) {
            if (mPasswordTxt != null) {
                // Stores the field text once more before leaving, so the bean matches the field
                // even if an edit did not go through the watcher.
                DataBase.getInstance().getDeviceConfigBean().setWifiPd(mPasswordTxt.getText().toString());
            }

            // AppUtil.setDataConnectionState is called with this activity before ConfigNet5 opens.
            AppUtil.setDataConnectionState(this);
            navigate(ConfigNet5.class);

        } else {
            // The same password prompt appears when only the SSID is missing, because the button
            // state combines both checks.
            showToast(R.string.please_enter_password);
        }
    }

    private void initGestureDetector() {
        mGestureDetector = new GestureDetector(this, new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Called once per gesture, before any onScroll of that gesture.
                mSwipeHandled = false;
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {

            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Positive distanceX is a leftward drag and moves on, but only while the button is
                // enabled. Only the first move event past 20 px in a gesture acts.
                if (mSwipeHandled) {
                    return true;
                }
                if (distanceX > 20) {
                    mSwipeHandled = true;
                    doNextStepAction();
                }
                if (distanceX < -20) {
                    mSwipeHandled = true;
                    doPreStepAction();
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {

            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Flings are consumed and ignored; step changes come only from onScroll.
                return true;
            }
        });
    }
}
