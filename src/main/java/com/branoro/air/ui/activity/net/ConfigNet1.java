/*
 * First screen of a device network-setup flow. loadData reads the device type and subtype from the
 * shared Content.mNetBean, and initBar uses them to pick the title and the caution and content
 * texts, so initBar relies on loadData having run first. Both buttons and a leftward swipe on the
 * root layout open ConfigNet2. Whenever this screen resumes or receives a new intent, it removes
 * the later steps from ActivityUtils, so coming back here restarts the flow. Quit returns to
 * HomeActivity.
 */
package com.branoro.air.ui.activity.net;

import android.content.Intent;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.HomeActivity;
import com.branoro.air.ui.tools.ActivityUtils;
import com.branoro.air.ui.tools.AppUtil;
import com.branoro.air.ui.version4.activity.JBaseActivity;
import com.branoro.cons.Content;
import com.branoro.util.L;

@Deprecated
public class ConfigNet1 extends JBaseActivity {
    private static final String TAG = "ConfigNet1";

    int mSubType;
    String mType;
    private GestureDetector mGestureDetector;
    TextView mCautionTxt, mContentTxt;
    View mRootLayout;

    @Override
    public int setLayout() {
        return R.layout.activity_config_layout_1;
    }

    @Override
    public void loadData() {
        // Registered under its simple class name, the same kind of string key that the delActivity
        // calls below use to remove screens.
        ActivityUtils.getInstance().addActivity(getClass().getSimpleName(), this);
        AppUtil.setDataConnectionState(this);
        mType = Content.mNetBean.getDeviceType();//设备类型
        mSubType = Content.mNetBean.getDeviceSubType();//设备子类型
        L.d(TAG, "mType: " + mType);
        L.d(TAG, "mSubType: " + mSubType);
    }

    @Override
    public void initBar() {
        initTopLeft(true, R.drawable.icon_back);
        initTopRight(true, 1, R.string.action_bar_quit);

        mCautionTxt = (TextView) findViewById(R.id.caution);
        mContentTxt = (TextView) findViewById(R.id.content);
        int cautionId = 0, contentId = 0;
        // The type codes are matched as exact, case-sensitive strings. Calling equals on the
        // literal means a null type simply falls through to the last branch.
        if ("0xFD".equals(mType)) {
            initTitle(R.string.air_device_humidifier);
            cautionId = R.string.net_caution_humidifier_1;
            contentId = R.string.net_content_humidifier_1;
        } else if ("0xA1".equals(mType)) {
            initTitle(mSubType == 1 ? R.string.air_device_dehum_dm : R.string.air_device_dehum);

            cautionId = R.string.net_caution_dehumidifier_1;
            contentId = R.string.net_content_dehumidifier_1;
        } else if ("0xC3".equals(mType)) {
            initTitle(R.string.air_to_water);

            cautionId = R.string.net_caution_dehumidifier_1;
            contentId = R.string.net_content_dehumidifier_1;
        } else if ("0xCD".equals(mType)) {
            if (mSubType == 1)
                initTitle(R.string.wh_label_water_heater);
            else
                initTitle(R.string.wh_label_water_heater_2);

            cautionId = R.string.net_caution_dehumidifier_1;
            contentId = R.string.net_content_dehumidifier_1;
        } else if ("0x4F".equals(mType)) {
            initTitle(R.string.category_name_fresh_air);

            cautionId = R.string.net_caution_split_1;
            contentId = R.string.net_content_split_1;
        } else {
            // Any other type, including null, is treated as an air conditioner and chosen by
            // subtype. Subtype 4 gets the humidifier title, and 1 or any unmatched value gets the
            // split-type title, both with the split texts.
            if (mSubType == 3) {//窗机
                initTitle(R.string.air_device_window_ac);

                cautionId = R.string.net_caution_window_1;
                contentId = R.string.net_content_window_1;
            } else if (mSubType == 2) {//移动空调
                initTitle(R.string.air_device_portable_ac);

                cautionId = R.string.net_caution_portable_1;
                contentId = R.string.net_content_portable_1;
            }else if (mSubType == 5) {//PTAC
                initTitle(R.string.air_device_ptac);

                cautionId = R.string.net_caution_split_1;
                contentId = R.string.net_content_split_1;
            }else if (mSubType == 6) {//柜机
                initTitle(R.string.air_device_cabinet);

                cautionId = R.string.net_caution_split_1;
                contentId = R.string.net_content_split_1;
            } else {
                if (mSubType == 4) {//加湿器
                    initTitle(R.string.air_device_humidifier);
                } else {
                    initTitle(R.string.air_device_split_type_ac);
                }

                cautionId = R.string.net_caution_split_1;
                contentId = R.string.net_content_split_1;
            }
        }

        // Every branch assigns both ids, so neither stays 0 here.
        setText(mCautionTxt, cautionId);
        setText(mContentTxt, contentId);
    }

    @Override
    public void initView() {
        findViewById(R.id.button).setOnClickListener(this);
        findViewById(R.id.nextStep).setOnClickListener(this);

        mRootLayout = findViewById(R.id.rootLayout);
        initGestureDetector();
        // The detector returns false on the down event, so the touch falls through to the view's
        // own handling. Being clickable, the view consumes it, which keeps the following move
        // events, and so the swipe, arriving here.
        mRootLayout.setClickable(true);
        mRootLayout.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Guards against touches arriving before initGestureDetector has run.
                if (mGestureDetector == null)
                    return false;
                return mGestureDetector.onTouchEvent(event);
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.layout_top_right_text) {
            doQuitAction();
        } else if (id == R.id.button) {
            doNextStepAction();
        } else if (id == R.id.nextStep) {
            doNextStepAction();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);

        // Runs when this instance is brought back with a new intent. The later step screens are
        // dropped so the flow starts over from here.
        ActivityUtils.getInstance().delActivity("ConfigNet2");
        ActivityUtils.getInstance().delActivity("ConfigNet3");
        ActivityUtils.getInstance().delActivity("ConfigNet3_1");
        ActivityUtils.getInstance().delActivity("ConfigNet3_2");
        ActivityUtils.getInstance().delActivity("ConfigNet4");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Repeated on resume so the later steps are also cleared when the user navigates back to
        // this screen.
        ActivityUtils.getInstance().delActivity("ConfigNet2");
        ActivityUtils.getInstance().delActivity("ConfigNet3");
        ActivityUtils.getInstance().delActivity("ConfigNet3_1");
        ActivityUtils.getInstance().delActivity("ConfigNet3_2");
        ActivityUtils.getInstance().delActivity("ConfigNet4");
    }

    private void doQuitAction() {
        Intent intent = new Intent(ConfigNet1.this, HomeActivity.class);
        // With CLEAR_TOP, if HomeActivity is already in the task, the activities above it are
        // finished instead of a new copy being stacked.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        navigate(intent);
        finish();
    }

    private void doNextStepAction() {
        navigate(ConfigNet2.class);
    }

    private void initGestureDetector() {
        mGestureDetector = new GestureDetector(this, new GestureDetector.OnGestureListener() {
            // Reset in onDown for each new gesture so one swipe navigates at most once, even
            // though onScroll fires many times per drag.
            private boolean mSwipeHandled;

            @Override
            public boolean onDown(MotionEvent e) {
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
                // a horizontal swipe moves on to the next step
                if (distanceX > 20 && !mSwipeHandled) {
                    // distanceX is the previous x minus the current x, so positive means the
                    // finger moved left. The threshold applies to each scroll step, not the total:
                    // going from x=300 to 275 between events gives 25 and navigates, while a slow
                    // drag of 5 px per event never does.
                    mSwipeHandled = true;
                    doNextStepAction();
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {

            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Flings are consumed without acting, so a quick flick navigates only if one of
                // its scroll steps exceeded 20.
                return true;
            }
        });
    }
}
