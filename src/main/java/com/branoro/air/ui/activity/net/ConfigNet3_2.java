/*
 * Shows the step where the phone should already be on the device's hotspot, and decides from the
 * stored device SSID and type whether the user may go on. loadData reads the device type and
 * subtype from Content.mNetBean, and initBar picks the title and fills the caution and content
 * texts with the SSID. onResume re-checks the connection through isDeviceWifiOk to label the main
 * button. The button, the next-step view and a leftward drag all go through doNextStepAction,
 * which opens ConfigNet4 when the SSID matches the type's prefix and otherwise opens
 * WifiListActivity with that prefix; back, quit and a rightward drag leave the step.
 */
package com.branoro.air.ui.activity.net;

import android.content.Intent;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.HomeActivity;
import com.branoro.air.ui.config.fragment.DataBase;
import com.branoro.air.ui.tools.ActivityUtils;
import com.branoro.air.ui.tools.StringUtils;
import com.branoro.air.ui.version4.activity.JBaseActivity;
import com.branoro.cons.Content;
import com.branoro.util.L;

import cz.msebera.android.httpclient.util.TextUtils;

/**
 *3_2，已切换设备热点界面，根据根据是否已经连上设备wifi显示不同重试或操作确认信息，可下一步跳转或手势左滑进入下一步
 */
@Deprecated
public class ConfigNet3_2 extends JBaseActivity {
    private static final String TAG = ConfigNet3_2.class.getSimpleName();
    Button mButton;
    TextView mCautionTxt, mContentTxt;
    /**
     * Filled by loadData and never left empty there; initBar compares it case-sensitively, while
     * isDeviceWifiOk compares it ignoring case.
     */
    String mType;
    int mSubType;
    View mRootLayout;
    private GestureDetector mGestureDetector;
    /**
     * Cleared in onDown and set by the first qualifying scroll, so one drag triggers at most one
     * step, whatever its length.
     */
    private boolean mSwipeHandled;

    @Override
    public int setLayout() {
        return R.layout.activity_config_layout_3_2;
    }

    @Override
    public void loadData() {
        // Registers this instance with ActivityUtils under its simple class name.
        ActivityUtils.getInstance().addActivity(getClass().getSimpleName(), ConfigNet3_2.this);
        mType = Content.mNetBean.getDeviceType();
        mSubType = Content.mNetBean.getDeviceSubType();
        // An empty type is replaced by a fixed string that matches none of the specific branches
        // in initBar, so the title then comes from the final else branch and depends only on
        // mSubType.
        if (TextUtils.isEmpty(mType)) {
            mType = "0xAC";
        }
        L.d(TAG, "mType: " + mType);
        L.d(TAG, "mSubType: " + mSubType);
    }

    @Override
    public void initBar() {
        initTopLeft(true, R.drawable.icon_back);
        initTopRight(true, 1, R.string.action_bar_quit);
        mCautionTxt = (TextView) findViewById(R.id.caution);
        mContentTxt = (TextView) findViewById(R.id.content);
        // Unlike the title, the caution and content texts are the same for every device type.
        int cautionRes = R.string.net_caution_common_device_3_new;
        int contentRes = R.string.net_content_common_device_3;

        // Example: mType "0xA1" with mSubType 1 gives air_device_dehum_dm. With the default type,
        // mSubType 3 gives window, 2 portable, 4 humidifier and any other value split-type titles.
        if ("0xFD".equals(mType)) {
            initTitle(R.string.air_device_humidifier);
        } else if ("0xA1".equals(mType)) {
            initTitle(mSubType == 1 ? R.string.air_device_dehum_dm : R.string.air_device_dehum);
        } else if ("0xC3".equals(mType)) {
            initTitle(R.string.air_to_water);
        } else if ("0xCD".equals(mType)) {
            if (mSubType == 1) {
                initTitle(R.string.wh_label_water_heater);
            } else {
                initTitle(R.string.wh_label_water_heater_2);
            }
        } else if ("0x4F".equals(mType)) {
            initTitle(R.string.category_name_fresh_air);
        } else {
            if (mSubType == 3) {
                initTitle(R.string.air_device_window_ac);
            } else if (mSubType == 2) {
                initTitle(R.string.air_device_portable_ac);
            } else {
                initTitle(mSubType == 4 ? R.string.air_device_humidifier : R.string.air_device_split_type_ac);
            }
        }


        // The caution format gets two arguments, the SSID and the "try again" label, and the
        // content format gets only the SSID. Both take the SSID from Content.mNetBean, while
        // isDeviceWifiOk reads it from DataBase's config bean.
        setText(mCautionTxt, String.format(getString(cautionRes), Content.mNetBean.getDeviceSSID(), getString(R.string.text_try_again)));
        setText(mContentTxt, String.format(getString(contentRes), Content.mNetBean.getDeviceSSID()));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-checked on every resume, so coming back from the Wi-Fi list or system settings
        // updates the button label without recreating the screen.
        updateNextStepText();
    }

    @Override
    public void initView() {
        mButton = (Button) findViewById(R.id.button);
        mButton.setOnClickListener(this);
        mCautionTxt.setOnClickListener(this);
        findViewById(R.id.nextStep).setOnClickListener(this);
        findViewById(R.id.preStep).setOnClickListener(this);
        mRootLayout = findViewById(R.id.rootLayout);
        initGestureDetector();
        // onDown returns false, so the listener does not claim ACTION_DOWN. Making the root
        // clickable lets the view itself consume that event, which keeps the later move events
        // coming to the listener, and onScroll depends on them.
        mRootLayout.setClickable(true);
        mRootLayout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(mGestureDetector == null) {
                    return false;
                }
                else {
                    return mGestureDetector.onTouchEvent(event);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int i = v.getId();
        if (i == R.id.caution) {
            // Tapping the caution text restarts the flow at ConfigNet1 and removes this screen
            // from the back stack.
            navigate(ConfigNet1.class);
            finish();
        } else if (i == R.id.layout_top_right_text) {
            doQuitAction();
        } else if (i == R.id.preStep) {
            doPreStepAction();
        } else if (i == R.id.button || i == R.id.nextStep) {
            doNextStepAction();
        }
    }

    //是否已连接上设备热点
    private boolean isDeviceWifiOk() {

        // Throws if the config bean is null. Callers catch it: updateNextStepText then keeps the
        // "next" label, and doNextStepAction does nothing.
        String deviceSSID = DataBase.getInstance().getDeviceConfigBean().getDeviceSSID();
        // Any type other than the five listed, including the default set in loadData, keeps this
        // prefix.
        String prefix = "net_ac_";
        try {
            if (StringUtils.isNotEmpty(mType)
                    && "0xA1".toUpperCase().equals(mType.toUpperCase())) {
                prefix = "net_a1_";
            } else if (StringUtils.isNotEmpty(mType)
                    && "0xC3".toUpperCase().equals(mType.toUpperCase())) {
                prefix = "net_c3_";
            } else if (StringUtils.isNotEmpty(mType)
                    && "0xCD".toUpperCase().equals(mType.toUpperCase())) {
                prefix = "net_cd_";
            } else if (StringUtils.isNotEmpty(mType)
                    && "0x4F".toUpperCase().equals(mType.toUpperCase())) {
                prefix = "net_4f_";
            } else if (StringUtils.isNotEmpty(mType)
                    && "0xFD".toUpperCase().equals(mType.toUpperCase())) {
                prefix = "net_fd_";
            }
        } catch (Exception e) {
            e.printStackTrace();
            L.d(TAG, e.getMessage());
        }
        L.d(TAG, "deviceSSID: " + deviceSSID);
        L.d(TAG, "deviceType: " + mType);
        L.d(TAG, "type: " + prefix);
        // All four checks must pass, ignoring case. Example: type "0xa1" gives prefix net_a1_, so
        // "NET_A1_5E2F" passes, "net_a1_xxxx" fails on the suffix, and "net_ac_5E2F" fails on the
        // prefix.
        return StringUtils.isNotEmpty(deviceSSID)
                && StringUtils.isNotEmpty(mType)
                && !deviceSSID.toUpperCase().endsWith("XXXX".toUpperCase())
                && (deviceSSID.toUpperCase().startsWith(prefix.toUpperCase()));
    }

    private void updateNextStepText() {
        // Starts as true, so if the check throws, the button still reads "next".
        boolean isOK = true;
        try {
            isOK = isDeviceWifiOk();

        } catch (Exception e) {
            e.printStackTrace();
            L.d(TAG, e.getMessage());
        }
        L.d(TAG, "isOK: " + isOK);
        // Returns early when the button has not been looked up yet, leaving the label unchanged.
        if (mButton == null) {
            return;
        }
        if (isOK) {
            mButton.setText(R.string.next);
        } else {
            mButton.setText(R.string.go_to_wifi_list);
        }
    }

    private void doQuitAction() {
        Intent intent = new Intent(this, HomeActivity.class);
        // With CLEAR_TOP, any activities above an existing HomeActivity in the task are removed.
        // This screen also finishes itself.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        navigate(intent);
        finish();
    }

    private void doPreStepAction() {
        // The back button, the previous-step view and a rightward drag all leave through
        // onBackPressed.
        onBackPressed();
    }

    private void doNextStepAction() {
        try {
            // ConfigNet4 is opened without finishing this screen, so backing out of it returns
            // here and onResume re-checks the connection.
            if (isDeviceWifiOk()) {
                navigate(ConfigNet4.class);
            } else {
                // The "type" extra is a fixed string, and "sub_type" carries the SSID prefix that
                // the list is opened with.
                Intent intent = new Intent(this, WifiListActivity.class);
                intent.putExtra("type", "MIDEA");

                String prefix = "net_ac_";

                // The prefix here comes from the config bean's device type, not from mType. The
                // default that loadData applies does not reach this value, although an empty value
                // still ends in net_ac_.
                String deviceType = DataBase.getInstance().getDeviceConfigBean().getDeviceType();

                if (StringUtils.isNotEmpty(deviceType)
                        && "0xA1".toUpperCase().equals(deviceType.toUpperCase())) {
                    prefix = "net_a1_";
                } else if (StringUtils.isNotEmpty(deviceType)
                        && "0xC3".toUpperCase().equals(deviceType.toUpperCase())) {
                    prefix = "net_c3_";
                } else if (StringUtils.isNotEmpty(deviceType)
                        && "0xCD".toUpperCase().equals(deviceType.toUpperCase())) {
                    prefix = "net_cd_";
                } else if (StringUtils.isNotEmpty(deviceType)
                        && "0x4F".toUpperCase().equals(deviceType.toUpperCase())) {
                    prefix = "net_4f_";
                } else if (StringUtils.isNotEmpty(deviceType)
                        && "0xFD".toUpperCase().equals(deviceType.toUpperCase())) {
                    prefix = "net_fd_";
                }
                intent.putExtra("sub_type",prefix);

                navigate(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initGestureDetector() {
        mGestureDetector = new GestureDetector(this, new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Runs at the start of each gesture, which is why mSwipeHandled is reset here.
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
                // distanceX is the previous X minus the current X, so a positive value is a drag
                // to the left. Left goes to the next step and right goes back. This runs on every
                // move event of a drag, but only the first step past 20 px in a gesture acts; the
                // 20 px is not measured against the total distance.
                if (mSwipeHandled) {
                    return true;
                }
                if(distanceX > 20) {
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
                // Flings are consumed without action; only the per-event scroll distance in
                // onScroll moves between steps.
                return true;
            }
        });
    }
}
