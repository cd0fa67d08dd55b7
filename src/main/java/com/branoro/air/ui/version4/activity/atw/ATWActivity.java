/*
 * Shows and controls one air-to-water appliance: it polls the device for status, draws that status
 * in a two-page centre pager and a paged button menu, and turns button and dialog clicks into
 * edits of the shared DeviceStatus, which is then sent back whole as a control command. Replies
 * arrive in onCmdComplete, replace mDeviceStatus and post a handler message that leads to
 * updateStatus, which redraws every part of the screen from that one object. The isControlling
 * flag stops the poll from querying and makes query replies be dropped while an edit is in
 * progress, so an older reply cannot overwrite the edit. Commands go out only once loadData has
 * set both a user and a device.
 */
package com.branoro.air.ui.version4.activity.atw;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.LoginActivity;
import com.branoro.air.ui.model.MenuBean;
import com.branoro.air.ui.version4.activity.JBaseFragmentActivity;
import com.branoro.air.ui.version4.adapter.BaseFragmentAdapter;
import com.branoro.air.ui.version4.adapter.PictureAdapter;
import com.branoro.air.ui.version4.fragment.OnSetTempListener;
import com.branoro.air.ui.version4.fragment.atw.ATWMenuFragment;
import com.branoro.air.ui.version4.fragment.atw.Air2WaterDHWFragment;
import com.branoro.air.ui.version4.fragment.atw.Air2WaterFragment;
import com.branoro.api.command.DataResponseForC3;
import com.branoro.api.command.DeviceStatus;
import com.branoro.api.command.FactoryDataBody;
import com.branoro.api.model.ApplianceInfo;
import com.branoro.api.model.User;
import com.branoro.cons.Content;
import com.branoro.cons.MSmartSDKHelper;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.util.TemperatureUtil;
import com.branoro.util.TemperatureUtil_atw;

import java.util.ArrayList;
import java.util.List;

/**
 * ATW界面1
 * 
 */
public class ATWActivity extends JBaseFragmentActivity {

    /**
     * Menu pages built by updateButtons(): one page for fewer than 9 beans, two pages for 9 to 16;
     * with 17 or more neither branch runs and the array keeps its previous value.
     */
    private ATWMenuFragment[] mFragments;
    private BaseFragmentAdapter mFragmentAdapter;
    private ViewPager mMenuViewPager;
    /**
     * Page 0 of the centre pager; its set-temperature callback writes the HEAT set point.
     */
    private Air2WaterFragment mAir2WaterFragment;
    /**
     * Page 1 of the centre pager; its set-temperature callback writes the DHW set point.
     */
    private Air2WaterDHWFragment mAir2WaterDHWFragment;
    /**
     * Centre pager whose swiping is switched on or off through setScrollable, according to the
     * current mode.
     */
    private ATWViewPager mCenterViewPager;
    private View mOpenLayout;
    private View mCloseLayout;
    private View mOpenBtn;
    /**
     * HEAT set-point label; it is shown only in mode 4 and is bold while page 0 is selected.
     */
    private TextView mACSetTempTxt;
    private TextView mDHWSetTempTxt;

    /**
     * 列表list
     */
    List<MenuBean> mMenuBeans;
    /**
     * 用户
     */
    User mUser;
    /**
     * 设备
     */
    ApplianceInfo mDevice;
    /**
     * 当前设备的状态
     */
    DeviceStatus mDeviceStatus;

    /**
     * 是否当前在控制设备
     */
    boolean isControlling = false;
    /**
     * 协议版本
     */
    public byte mProtocolVersion = 3;

    /**
     * Activity 是否销毁的标识
     */
    boolean isDestroy = false;

    /**
     * Every message code this activity posts leads to one full redraw through updateStatus; other
     * codes are left to the base handler only.
     */
    @Override
    public void handleMsg(Message msg) {
        super.handleMsg(msg);
        int what = msg.what;

        switch (what) {
            case ACTION_REFRESH_UI:
            case ACTION_QUERY_BACK:
            case ACTION_CONTROL_BACK:
                updateStatus();
                break;

            default:
                break;
        }

    }

    /**
     * Message codes handled by handleMsg; the refresh code is posted by startRefresh and the query
     * code by onCmdComplete.
     */
    private static final int ACTION_REFRESH_UI = 0x00;
    private static final int ACTION_QUERY_BACK = 0x01;
    private static final int ACTION_CONTROL_BACK = 0x02;

    /**
     * Posts one redraw one second later; the hasMessages check keeps repeated calls from queueing
     * a second refresh. handleMsg does not re-post it, so each call gives at most one delayed
     * redraw.
     */
    private void startRefresh() {
        if (null != getUIHandler() && !getUIHandler().hasMessages(ACTION_REFRESH_UI)) {
            getUIHandler().sendEmptyMessageDelayed(ACTION_REFRESH_UI, 1000);
        }
    }

    private void startQuery() {
        startQueryDelay(5000);
    }

    /**
     * Removing the pending poll before posting keeps at most one mRunnable queued, so the 500 ms
     * poll from onResume replaces a pending 5 s one instead of adding a second loop.
     */
    private void startQueryDelay(long timer) {
        if (null != getUIHandler()) {
            getUIHandler().removeCallbacks(mRunnable);
            getUIHandler().postDelayed(mRunnable, timer);
        }
    }

    /**
     * Polling loop: each run sends a silent query unless a control edit is in progress, then
     * always schedules the next run 5 s later. Example after onResume at t=0: a query with a
     * loader at once, then polls at 0.5 s, 5.5 s, 10.5 s and so on.
     */
    Runnable mRunnable = () -> {
        if (!isControlling()) {
            sendQueryCmd();
        }

        startQuery();
    };

    /**
     * 界面状态更新：供Handler消息取走，更新显示或者查询更新
     */
    private void updateStatus() {
        // Only powerStatus 1 counts as on; a null status or any other value shows the closed
        // layout.
        if (null != getDeviceStatus() && getDeviceStatus().powerStatus == 1) {
            // 开机状态
            mCloseLayout.setVisibility(View.GONE);
            mOpenLayout.setVisibility(View.VISIBLE);
        } else {
            // 关机状态
            mCloseLayout.setVisibility(View.VISIBLE);
            mOpenLayout.setVisibility(View.GONE);
        }
        // Each of these updaters returns early or skips its work when the status is null, so a
        // redraw before the first reply is harmless.
        updateCenterFragment(getDeviceStatus());
        updateButtons(getDeviceStatus());
        updateMode();
        updateTurboColor();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_device_air2water);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void loadData() {
        super.loadData();
        // A missing user is tolerated, but then getUser_2 stays null and every send method does
        // nothing; a missing device closes the activity.
        if (null != Content.currUser) {
            setUser(Content.currUser);
        }
        if (null != Content.currDevice) {
            setDevice(Content.currDevice);
        } else {
            finish();
        }
    }

    @Override
    public void initBar() {
        super.initBar();
        initTopLeft(true, R.drawable.icon_back);
        initTitle(R.string.cassette);
        initTopRight(true, 0, R.drawable.icon_more);
        initTopBgColor(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Flags are reset on each return to the screen, a query with the loader is sent at once,
        // polling restarts at 500 ms, and updateStatus draws whatever status is currently held.
        setDestroy(false);
        setControlling(false);
        if (null != getDevice()) {
            initTitle(getDevice().getName());
        }
        sendQueryCmd(true);
        startQueryDelay(500);
        startRefresh();
        updateStatus();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        setDestroy(true);
    }

    @Override
    public void initView() {
        super.initView();
        initMenuData();
        // 初始化控件
        mOpenLayout = findViewById(R.id.device_open);
        mCloseLayout = findViewById(R.id.close_layout);
        mOpenBtn = findViewById(R.id.close_device);
        mACSetTempTxt = findViewById(R.id.tv_ac_set_temp);
        mDHWSetTempTxt = findViewById(R.id.tv_dhw_set_temp);

        mCenterViewPager = findViewById(R.id.center_control_viewPager);
        mAir2WaterFragment = Air2WaterFragment.newInstance();
        mAir2WaterDHWFragment = Air2WaterDHWFragment.newInstance();
        // HEAT set-point callback: the float is truncated and the half-degree flag cleared, so
        // 45.5 becomes 45 with dot 0, then the whole status is sent. It needs a non-null status.
        mAir2WaterFragment.setOnSetTempListener(new OnSetTempListener() {

            @Override
            public void onSetTemp(float temperature) {
                printLog("set temp=" + temperature);
                getDeviceStatus().setTemperature = (int) temperature;
                getDeviceStatus().setTemperature_dot = 0;
                sendControlCmd();
            }

            @Override
            public void updateControlling(boolean isControlling) {
                setControlling(isControlling);
            }

        });
        mAir2WaterDHWFragment.setOnSetTempListener(new OnSetTempListener() {

            @Override
            public void onSetTemp(float temperature) {
                // Same truncation as HEAT, but the DHW half-degree flag is a boolean, not an int.
                getDeviceStatus().atwDhwSetTemperature = (int) temperature;
                getDeviceStatus().atwDhwSetTemperature_dot = false;
                sendControlCmd();
            }

            @Override
            public void updateControlling(boolean isControlling) {
                setControlling(isControlling);
            }

        });

        // The order matters: updateMode and the mode clicks select page 0 for HEAT and page 1 for
        // DHW by index.
        Fragment[] fragments = {mAir2WaterFragment, mAir2WaterDHWFragment};
        mCenterViewPager.setAdapter(new BaseFragmentAdapter(getSupportFragmentManager(), fragments));

        // This needs both set-point labels, which is why they are looked up above before the pager
        // is set up.
        updateCenterIndicator(0);
        mCenterViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                updateCenterIndicator(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        mMenuViewPager = findViewById(R.id.vp_menu);
        // mFragments was built by initMenuData at the start of initView; the adapter takes it as
        // it is at this point.
        mFragmentAdapter = new BaseFragmentAdapter(getSupportFragmentManager(), mFragments);
        mMenuViewPager.setAdapter(mFragmentAdapter);
        mMenuViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                updateDot(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        updateDot(0);
    }

    /**
     * 首页具体数据更新
     */
    private void initMenuData() {
        // Beans are appended, so a second call on a filled list would add five more beans.
        if (null == mMenuBeans) {
            mMenuBeans = new ArrayList<>();
        }
        if (null != Content.funcs) {
            // Beans are added only when Content.funcs is set; with no funcs the list stays empty
            // and one empty menu page is made. Each bean carries two drawables, a false flag and
            // the view id that doMenuItemClick dispatches on.
            mMenuBeans.add(new MenuBean("\u5f00\u5173\u673a", R.drawable.selector_air2water_home_start,
                    R.drawable.selector_air2water_home_start, false, R.id.home_start));
            mMenuBeans.add(new MenuBean("\u6a21\u5f0f", R.drawable.selector_air2water_home_mode,
                    R.drawable.selector_air2water_home_mode, false, R.id.home_mode));
            mMenuBeans.add(new MenuBean("\u5f3a\u52b2", R.drawable.btn_air2water_turbo_select,
                    R.drawable.btn_air2water_turbo_normal, false, R.id.home_turbo));
            mMenuBeans.add(new MenuBean("ECO", R.drawable.btn_air2water_eco_select, R.drawable.btn_air2water_eco_normal,
                    false, R.id.home_eco));
            mMenuBeans.add(new MenuBean("\u534e\u6c0f", R.drawable.selector_air2water_home_fahrenheit,
                    R.drawable.selector_air2water_home_fahrenheit, false, R.id.home_fahrenheit));
        }
        // This call takes no arguments and is the one that builds mFragments, unlike the
        // updateButtons(DeviceStatus) overload.
        updateButtons();
    }

    /**
     * 具体按钮的更新
     */
    private void updateButtons() {
        if (null != mMenuBeans) {
            PictureAdapter.OnItemClickListener firstMenuClickListener = new PictureAdapter.OnItemClickListener() {

                @Override
                public void onItemClick(View view, int position) {

                    MenuBean menuBean = mMenuBeans.get(position);
                    doMenuItemClick(menuBean);
                }
            };
            // Pages hold up to 8 beans. Example: 5 beans give one page at positions 0 to 4; 12
            // beans give page one with beans 0 to 7 and page two with beans 8 to 11, and a tap at
            // position 2 on page two maps to bean 10.
            if (mMenuBeans.size() < 9) {
                mFragments = new ATWMenuFragment[1];
                // Each page gets its own copy of the list, so later changes to mMenuBeans do not
                // reach it.
                ArrayList<MenuBean> firstPageBeans = new ArrayList<>(mMenuBeans);
                mFragments[0] = ATWMenuFragment.newInstance(firstPageBeans);
                mFragments[0].setOnClickListener(firstMenuClickListener);
            } else if (mMenuBeans.size() < 17) {
                // 设置点击监听
                PictureAdapter.OnItemClickListener secondMenuClickListener = new PictureAdapter.OnItemClickListener() {

                    @Override
                    public void onItemClick(View view, int position) {
                        // Positions on the second page restart at 0, so 8 is added to reach the
                        // matching bean.
                        MenuBean menuBean = mMenuBeans.get(position + 8);
                        doMenuItemClick(menuBean);
                    }
                };
                mFragments = new ATWMenuFragment[2];

                ArrayList<MenuBean> firstPageBeans = new ArrayList<>();
                ArrayList<MenuBean> secondPageBeans = new ArrayList<>();
                for (int i = 0; i < 8; i++) {
                    firstPageBeans.add(mMenuBeans.get(i));
                }
                for (int i = 8; i < mMenuBeans.size(); i++) {
                    secondPageBeans.add(mMenuBeans.get(i));
                }
                mFragments[0] = ATWMenuFragment.newInstance(firstPageBeans);
                mFragments[1] = ATWMenuFragment.newInstance(secondPageBeans);

                mFragments[0].setOnClickListener(firstMenuClickListener);
                mFragments[1].setOnClickListener(secondMenuClickListener);
            }
        }
    }

    private void updateButtons(DeviceStatus deviceStatus) {
        if (null == deviceStatus) {
            return;
        }
        // Passes the new status to every menu page so their button states follow the device.
        for (int i = 0; i < mFragments.length; i++) {
            mFragments[i].update(deviceStatus);
        }
    }

    private void updateCenterFragment(DeviceStatus deviceStatus) {
        if (null == deviceStatus) {
            return;
        }

        if (mCenterViewPager != null) {
            // Swiping between the HEAT and DHW pages is allowed only in mode 4; in modes 2 and 3
            // updateMode moves to the matching page itself.
            mCenterViewPager.setScrollable(deviceStatus.mode == 4);
        }
        if (mAir2WaterFragment != null) {
            mAir2WaterFragment.update(deviceStatus);
        }

        if (mAir2WaterDHWFragment != null) {
            mAir2WaterDHWFragment.update(deviceStatus);
        }

        // tempUnit 1 gives Fahrenheit and any other value gives Celsius. The labels below read
        // getDeviceStatus() rather than the parameter; from updateStatus they are the same object.
        String unitLabel = "℃";
        if (deviceStatus.tempUnit == 1) {
            unitLabel = "℉";
        }

        if (mACSetTempTxt != null) {
            mACSetTempTxt.setText("HEAT: " + getDeviceStatus().setTemperature + unitLabel);
        }

        if (mDHWSetTempTxt != null) {
            mDHWSetTempTxt.setText("DHW: " + getDeviceStatus().atwDhwSetTemperature + unitLabel);
        }
    }

    /**
     * Marks the selected centre page: position 0 selects the first indicator and bolds the HEAT
     * label, position 1 selects the second and bolds the DHW label.
     */
    private void updateCenterIndicator(int pos) {
        findViewById(R.id.vp_indicator0).setSelected(pos == 0);
        findViewById(R.id.vp_indicator1).setSelected(pos == 1);

        mACSetTempTxt.setTypeface(pos == 0 ? Typeface.defaultFromStyle(Typeface.BOLD)
                : Typeface.defaultFromStyle(Typeface.NORMAL));
        mDHWSetTempTxt.setTypeface(pos == 1 ? Typeface.defaultFromStyle(Typeface.BOLD)
                : Typeface.defaultFromStyle(Typeface.NORMAL));
    }

    /**
     * 导航点的更新
     * 
     * @param position
     */
    private void updateDot(int position) {
        // Page dots are hidden when there is no menu array yet or only one page; otherwise the dot
        // for the current page gets the page_point image.
        if (mFragments == null || mFragments.length < 2) {
            findViewById(R.id.v_dot0).setVisibility(View.GONE);
            findViewById(R.id.v_dot1).setVisibility(View.GONE);
            return;
        }
        findViewById(R.id.v_dot0).setVisibility(View.VISIBLE);
        findViewById(R.id.v_dot1).setVisibility(View.VISIBLE);
        ((ImageView) findViewById(R.id.v_dot0))
                .setImageResource(position == 0 ? R.drawable.page_point : R.drawable.page_point_21);
        ((ImageView) findViewById(R.id.v_dot1))
                .setImageResource(position == 1 ? R.drawable.page_point : R.drawable.page_point_21);
    }

    /**
     * Turbo choice sheet; it is built on first use and reused afterwards, and its option views
     * stay in the fields below for updateTurboColor.
     */
    private Dialog popupWindow4Turbo;
    TextView turbo_heat;
    TextView turbo_dhw;
    TextView turbo_heat_dhw;
    TextView turbo_cancel;
    View mLineHeat, mLineDHW, mLineHeatDHW;

    private void showPopupWindow4Turbo() {
        if (null == popupWindow4Turbo) {
            View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.atw_pop_window_turbo, null);
            popupWindow4Turbo = new Dialog(ATWActivity.this, R.style.ActionSheetDialogStyle);
            popupWindow4Turbo.setContentView(view);
            Window dialogWindow = popupWindow4Turbo.getWindow();
            // Bottom-anchored, full-width sheet with no offset.
            dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.x = 0;
            lp.y = 0;
            dialogWindow.setAttributes(lp);
            popupWindow4Turbo.setCancelable(true);
            popupWindow4Turbo.setCanceledOnTouchOutside(true);

            turbo_heat = view.findViewById(R.id.turbo_heat);
            turbo_dhw = view.findViewById(R.id.turbo_dhw);
            turbo_heat_dhw = view.findViewById(R.id.turbo_heat_dhw);
            turbo_cancel = view.findViewById(R.id.turbo_cancel);

            mLineHeat = view.findViewById(R.id.line_heat);
            mLineDHW = view.findViewById(R.id.line_dhw);
            mLineHeatDHW = view.findViewById(R.id.line_heat_dhw);

            // Option clicks go to this activity's onClick, which closes the sheet and applies the
            // choice.
            turbo_heat.setOnClickListener(this);
            turbo_dhw.setOnClickListener(this);
            turbo_heat_dhw.setOnClickListener(this);
            turbo_cancel.setOnClickListener(this);
            // Capability flags hide options only when the sheet is first built; the mode block
            // below runs on every show and sets visibility again for modes 2, 3 and 4.
            if (null != Content.funcs) {
                if (!Content.funcs.atwHeat) {
                    turbo_heat.setVisibility(View.GONE);
                    turbo_heat_dhw.setVisibility(View.GONE);
                }
                if (!Content.funcs.atwDhw) {
                    turbo_dhw.setVisibility(View.GONE);
                    turbo_heat_dhw.setVisibility(View.GONE);
                }
            }

        }

        // Mode 2 offers only heat turbo, mode 3 only DHW turbo, mode 4 all three; with any other
        // mode the previous visibility stays. Cancel is never touched here.
        if (null != getDeviceStatus()) {
            if (getDeviceStatus().mode == 2) {
                turbo_heat.setVisibility(View.VISIBLE);
                mLineHeat.setVisibility(View.VISIBLE);
                turbo_dhw.setVisibility(View.GONE);
                mLineDHW.setVisibility(View.GONE);
                turbo_heat_dhw.setVisibility(View.GONE);
                mLineHeatDHW.setVisibility(View.GONE);
            } else if (getDeviceStatus().mode == 3) {
                turbo_heat.setVisibility(View.GONE);
                mLineHeat.setVisibility(View.GONE);
                turbo_dhw.setVisibility(View.VISIBLE);
                mLineDHW.setVisibility(View.VISIBLE);
                turbo_heat_dhw.setVisibility(View.GONE);
                mLineHeatDHW.setVisibility(View.GONE);
            } else if (getDeviceStatus().mode == 4) {
                turbo_heat.setVisibility(View.VISIBLE);
                mLineHeat.setVisibility(View.VISIBLE);
                turbo_dhw.setVisibility(View.VISIBLE);
                mLineDHW.setVisibility(View.VISIBLE);
                turbo_heat_dhw.setVisibility(View.VISIBLE);
                mLineHeatDHW.setVisibility(View.VISIBLE);
            }
        }
        // Colours are refreshed before showing so the current turbo state is highlighted.
        updateTurboColor();

        if (popupWindow4Turbo != null && !popupWindow4Turbo.isShowing()) {
            popupWindow4Turbo.show();
        }

    }

    TextView mode_heat;
    TextView mode_dhw;
    TextView mode_heat_dhw;
    private Dialog popupWindow4Mode;

    private void showPopupWindow4Mode() {
        if (null == popupWindow4Mode) {
            View mode = LayoutInflater.from(getApplicationContext()).inflate(R.layout.atw_pop_window_mode, null);
            popupWindow4Mode = new Dialog(ATWActivity.this, R.style.ActionSheetDialogStyle);
            popupWindow4Mode.setContentView(mode);
            Window dialogWindow = popupWindow4Mode.getWindow();
            dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.x = 0;
            lp.y = 0;
            dialogWindow.setAttributes(lp);
            popupWindow4Mode.setCancelable(true);
            popupWindow4Mode.setCanceledOnTouchOutside(true);

            mode_heat = mode.findViewById(R.id.mode_heat);
            mode_dhw = mode.findViewById(R.id.mode_dhw);
            mode_heat_dhw = mode.findViewById(R.id.mode_heat_dhw);

            mode_heat.setOnClickListener(this);
            mode_dhw.setOnClickListener(this);
            mode_heat_dhw.setOnClickListener(this);

            if (null != Content.funcs) {
                if (!Content.funcs.atwDhw) {
                    // Without DHW support the DHW row's parent and the combined option are hidden,
                    // leaving heat only.
                    mode.findViewById(R.id.mode_dhw_parent).setVisibility(View.GONE);
                    mode_heat_dhw.setVisibility(View.GONE);
                }
            }

        }
        // Highlights the current mode before the sheet is shown; the isShowing check avoids
        // showing it twice.
        updateMode();
        if (popupWindow4Mode != null && !popupWindow4Mode.isShowing()) {
            popupWindow4Mode.show();
        }
    }

    private void updateMode() {
        // The mode-dialog part only runs once the dialog has been built; the current mode's option
        // takes top_bar_bg_color and the others the fixed dark colour.
        if (null != getDeviceStatus() && null != mode_heat && null != mode_dhw && null != mode_heat_dhw) {
            if (getDeviceStatus().mode == 2) {
                mode_heat.setTextColor(getResources().getColor(R.color.top_bar_bg_color));
                mode_dhw.setTextColor(Color.parseColor("#060606"));
                mode_heat_dhw.setTextColor(Color.parseColor("#060606"));
            } else if (getDeviceStatus().mode == 3) {
                mode_heat.setTextColor(Color.parseColor("#060606"));
                mode_dhw.setTextColor(getResources().getColor(R.color.top_bar_bg_color));
                mode_heat_dhw.setTextColor(Color.parseColor("#060606"));
            } else if (getDeviceStatus().mode == 4) {
                mode_heat.setTextColor(Color.parseColor("#060606"));
                mode_dhw.setTextColor(Color.parseColor("#060606"));
                mode_heat_dhw.setTextColor(getResources().getColor(R.color.top_bar_bg_color));
            }
        }
        // Modes 2 and 3 hide the indicators and both labels and jump to that mode's page; mode 4
        // shows them all. Other mode values leave the screen as it was.
        if (null != getDeviceStatus() && null != mACSetTempTxt && null != mDHWSetTempTxt) {
            if (getDeviceStatus().mode == 2 || getDeviceStatus().mode == 3) {
                findViewById(R.id.vp_indicator0).setVisibility(View.INVISIBLE);
                findViewById(R.id.vp_indicator1).setVisibility(View.INVISIBLE);

                if (getDeviceStatus().mode == 2) {
                    mACSetTempTxt.setVisibility(View.INVISIBLE);
                    mDHWSetTempTxt.setVisibility(View.INVISIBLE);
                    if (mCenterViewPager != null) {
                        mCenterViewPager.setCurrentItem(0);
                    }
                } else if (getDeviceStatus().mode == 3) {
                    mACSetTempTxt.setVisibility(View.INVISIBLE);
                    mDHWSetTempTxt.setVisibility(View.INVISIBLE);
                    if (mCenterViewPager != null) {
                        mCenterViewPager.setCurrentItem(1);
                    }
                }
            } else if (getDeviceStatus().mode == 4) {

                findViewById(R.id.vp_indicator0).setVisibility(View.VISIBLE);
                findViewById(R.id.vp_indicator1).setVisibility(View.VISIBLE);
                mACSetTempTxt.setVisibility(View.VISIBLE);
                mDHWSetTempTxt.setVisibility(View.VISIBLE);

            }
        }
    }

    /**
     * Two fields encode four turbo states: turbo 1 with DHW turbo highlights the combined option,
     * DHW only highlights DHW, turbo 1 alone highlights heat, and neither highlights nothing.
     */
    private void updateTurboColor() {
        if (null != getDeviceStatus() && null != turbo_heat && null != turbo_dhw && null != turbo_heat_dhw) {
            if (getDeviceStatus().turbo == 1 && getDeviceStatus().atwDhwTurbo) {

                turbo_heat_dhw.setTextColor(getResources().getColor(R.color.top_bar_bg_color));
                turbo_heat.setTextColor(Color.parseColor("#060606"));
                turbo_dhw.setTextColor(Color.parseColor("#060606"));
            } else if (getDeviceStatus().turbo != 1 && getDeviceStatus().atwDhwTurbo) {

                turbo_heat_dhw.setTextColor(Color.parseColor("#060606"));
                turbo_heat.setTextColor(Color.parseColor("#060606"));
                turbo_dhw.setTextColor(getResources().getColor(R.color.top_bar_bg_color));
            } else if (getDeviceStatus().turbo == 1 && !getDeviceStatus().atwDhwTurbo) {

                turbo_heat_dhw.setTextColor(Color.parseColor("#060606"));
                turbo_heat.setTextColor(getResources().getColor(R.color.top_bar_bg_color));
                turbo_dhw.setTextColor(Color.parseColor("#060606"));
            } else {

                turbo_heat_dhw.setTextColor(Color.parseColor("#060606"));
                turbo_heat.setTextColor(Color.parseColor("#060606"));
                turbo_dhw.setTextColor(Color.parseColor("#060606"));
            }
        }
    }

    /**
     * 菜单点击
     *
     * @param menuBean
     */
    private void doMenuItemClick(MenuBean menuBean) {
        // Dispatches on the bean's view id and assumes a non-null status, unlike onClick, which
        // checks first. The start button writes powerStatus 0; the screen is redrawn before the
        // command is sent.
        if (menuBean.getvId() == R.id.home_start) {
            // 开关机
            getDeviceStatus().powerStatus = 0;
            updateStatus();
            sendControlCmd();
        } else if (menuBean.getvId() == R.id.home_mode) {
            // 模式
            showPopupWindow4Mode();
        } else if (menuBean.getvId() == R.id.home_turbo) {
            // 强劲
            showPopupWindow4Turbo();
        } else if (menuBean.getvId() == R.id.home_eco) {
            // ECO（DHW 模式下不可用）
            if (getDeviceStatus().mode == 3) {
                // In mode 3 ECO is refused with a toast; otherwise save toggles, with 0 becoming 1
                // and any other value becoming 0.
                showToast(R.string.ECOcanbeusedonlyundercoolmode);
            } else {
                if (getDeviceStatus().save == 0) {
                    getDeviceStatus().save = 1;
                } else {
                    getDeviceStatus().save = 0;
                }

                updateStatus();
                sendControlCmd();
            }

        } else if (menuBean.getvId() == R.id.home_fahrenheit) {
            // 摄氏度/华氏度
            if (getDeviceStatus().tempUnit == 0) {
                // Celsius to Fahrenheit: the converted string is split at the dot into the whole
                // set point and a half-degree flag. For example, a result of "95.5" gives
                // setTemperature 95 with dot 1, and "95.0" gives 95 with dot 0.
                getDeviceStatus().tempUnit = 1;
                // HEAT 切换
                getDeviceStatus().setTemperature_dot = 0;
                String f = TemperatureUtil_atw.atwC2F(String.valueOf(getDeviceStatus().setTemperature));
                if (f.contains(".5")) {
                    getDeviceStatus().setTemperature_dot = 1;
                }
                getDeviceStatus().setTemperature = Integer.parseInt(f.split("\\.")[0]);

                // DHW，ATW 切换
                getDeviceStatus().atwDhwSetTemperature_dot = false;
                // The DHW input gets ".0" appended, while the HEAT input above is passed as a
                // plain integer string.
                String dhwF = TemperatureUtil_atw.atwC2F((getDeviceStatus().atwDhwSetTemperature) + ".0");
                if (dhwF.contains(".5")) {
                    getDeviceStatus().atwDhwSetTemperature_dot = true;
                }
                getDeviceStatus().atwDhwSetTemperature = Integer.parseInt(dhwF.split("\\.")[0]);

                try {
                    // Current temperatures are formatted with one decimal and converted; if the
                    // result cannot be parsed as a whole number, the catch uses the formula and
                    // truncates it, for example 20 gives 20 * 1.8 + 32 = 68.
                    String sWaterTemp = String.format("%.1f", (double) getDeviceStatus().indoor_temp);
                    getDeviceStatus().indoor_temp = Integer.valueOf(TemperatureUtil_atw.atwC2F(sWaterTemp));
                } catch (Exception e) {
                    getDeviceStatus().indoor_temp = (int) (getDeviceStatus().indoor_temp * 1.8 + 32);
                }

                try {
                    String sWaterTemp = String.format("%.1f", (double) getDeviceStatus().atwDhwIndoor_temp);
                    getDeviceStatus().atwDhwIndoor_temp = Integer.valueOf(TemperatureUtil.atwC2F(sWaterTemp));
                } catch (Exception e) {
                    getDeviceStatus().atwDhwIndoor_temp = (int) (getDeviceStatus().atwDhwIndoor_temp * 1.8 + 32);
                }
            } else {
                // 当前为华氏度，切换为摄氏度
                // HEAT 切换
                getDeviceStatus().tempUnit = 0;
                getDeviceStatus().setTemperature_dot = 0;
                // Fahrenheit to Celsius works the same way as above, with the ".5" check setting
                // the half-degree flag.
                String c = TemperatureUtil_atw.atwF2C(String.valueOf(getDeviceStatus().setTemperature));
                if (c.contains(".5")) {
                    getDeviceStatus().setTemperature_dot = 1;
                }
                getDeviceStatus().setTemperature = Integer.parseInt(c.split("\\.")[0]);

                // DHW，ATW 切换
                getDeviceStatus().atwDhwSetTemperature_dot = false;
                String dhwC = TemperatureUtil_atw.atwF2C((getDeviceStatus().atwDhwSetTemperature) + ".0");
                if (dhwC.contains(".5")) {
                    getDeviceStatus().atwDhwSetTemperature_dot = true;
                }
                getDeviceStatus().atwDhwSetTemperature = Integer.parseInt(dhwC.split("\\.")[0]);

                try {
                    String sWaterTemp = String.format("%.1f", (double) getDeviceStatus().indoor_temp);
                    getDeviceStatus().indoor_temp = Integer.valueOf(TemperatureUtil_atw.atwF2C(sWaterTemp));
                } catch (Exception e) {
                    // Fallback example: 68 gives (68 - 32) / 1.8 = 20.0, which is stored as 20; 50
                    // gives 10.
                    getDeviceStatus().indoor_temp = (int) ((getDeviceStatus().indoor_temp - 32) / 1.8);
                }

                try {
                    String sWaterTemp = String.format("%.1f", (double) getDeviceStatus().atwDhwIndoor_temp);
                    getDeviceStatus().atwDhwIndoor_temp = Integer.valueOf(TemperatureUtil.atwF2C(sWaterTemp));
                } catch (Exception e) {
                    getDeviceStatus().atwDhwIndoor_temp = (int) ((getDeviceStatus().atwDhwIndoor_temp - 32) / 1.8);
                }
            }
            // Both directions end with one redraw and one control command that carries all the
            // converted values together.
            updateStatus();
            sendControlCmd();
        }
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first; the top-bar buttons are then handled here and
        // still fall into the status block below.
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.layout_top_left) {
            onBackPressed();
        } else if (id == R.id.layout_top_right_icon) {
            if (null != getDevice()) {
                startActivity(new Intent(ATWActivity.this, ATWSettingActivity.class));
            }
        }
        // Any click closes both sheets first, so choosing an option also dismisses its sheet;
        // home_mode and home_turbo then open their sheet again.
        if (null != getDeviceStatus()) {
            if (null != popupWindow4Mode && popupWindow4Mode.isShowing()) {
                popupWindow4Mode.dismiss();
            }
            if (null != popupWindow4Turbo && popupWindow4Turbo.isShowing()) {
                popupWindow4Turbo.dismiss();
            }
            if (v.getId() == R.id.home_mode) {
                showPopupWindow4Mode();
            } else if (v.getId() == R.id.home_turbo) {
                showPopupWindow4Turbo();
            } else {
                // The flag is held up for the whole edit so a reply arriving in the middle cannot
                // overwrite the changed fields; it is cleared at the end of the branch.
                setControlling(true);
                if (v.getId() == R.id.home_mode) {
                    showPopupWindow4Mode();
                } else if (v.getId() == R.id.home_turbo) {
                    showPopupWindow4Turbo();
                } else if (v.getId() == R.id.close_device) {
                    // close_device is the button in the closed layout, so it switches the device
                    // on with 1.
                    getDeviceStatus().powerStatus = 1;// 1 开机 0 关机
                    updateStatus();
                    sendControlCmd();
                } else if (v.getId() == R.id.home_start) {
                    getDeviceStatus().powerStatus = 0;// 1 开机 0 关机
                    updateStatus();
                    sendControlCmd();
                } else if (v.getId() == R.id.home_fahrenheit) {
                    if (getDeviceStatus().tempUnit == 0) {
                        getDeviceStatus().tempUnit = 1;
                        // HEAT 切换
                        getDeviceStatus().setTemperature_dot = 0;
                        String f = TemperatureUtil_atw.atwC2F(String.valueOf(getDeviceStatus().setTemperature));
                        if (f.contains(".5")) {
                            getDeviceStatus().setTemperature_dot = 1;
                        }
                        getDeviceStatus().setTemperature = Integer.parseInt(f.split("\\.")[0]);

                        // DHW，ATW 切换
                        getDeviceStatus().atwDhwSetTemperature_dot = false;
                        String dhwF = TemperatureUtil_atw.atwC2F((getDeviceStatus().atwDhwSetTemperature) + ".0");
                        if (dhwF.contains(".5")) {
                            getDeviceStatus().atwDhwSetTemperature_dot = true;
                        }
                        getDeviceStatus().atwDhwSetTemperature = Integer.parseInt(dhwF.split("\\.")[0]);

                        try {
                            String sWaterTemp = String.format("%.1f", (double) getDeviceStatus().indoor_temp);
                            getDeviceStatus().indoor_temp = Integer.valueOf(TemperatureUtil_atw.atwC2F(sWaterTemp));
                        } catch (Exception e) {
                            getDeviceStatus().indoor_temp = (int) (getDeviceStatus().indoor_temp * 1.8 + 32);
                        }

                        try {
                            String sWaterTemp = String.format("%.1f", (double) getDeviceStatus().atwDhwIndoor_temp);
                            getDeviceStatus().atwDhwIndoor_temp = Integer.valueOf(TemperatureUtil.atwC2F(sWaterTemp));
                        } catch (Exception e) {
                            getDeviceStatus().atwDhwIndoor_temp = (int) (getDeviceStatus().atwDhwIndoor_temp * 1.8
                                    + 32);
                        }
                    } else {
                        // 当前为华氏度，切换为摄氏度
                        // HEAT 切换
                        getDeviceStatus().tempUnit = 0;
                        getDeviceStatus().setTemperature_dot = 0;
                        String c = TemperatureUtil_atw.atwF2C(String.valueOf(getDeviceStatus().setTemperature));
                        if (c.contains(".5")) {
                            getDeviceStatus().setTemperature_dot = 1;
                        }
                        getDeviceStatus().setTemperature = Integer.parseInt(c.split("\\.")[0]);

                        // DHW，ATW 切换
                        getDeviceStatus().atwDhwSetTemperature_dot = false;
                        String dhwC = TemperatureUtil_atw.atwF2C((getDeviceStatus().atwDhwSetTemperature) + ".0");
                        if (dhwC.contains(".5")) {
                            getDeviceStatus().atwDhwSetTemperature_dot = true;
                        }
                        getDeviceStatus().atwDhwSetTemperature = Integer.parseInt(dhwC.split("\\.")[0]);

                        try {
                            String sWaterTemp = String.format("%.1f", (double) getDeviceStatus().indoor_temp);
                            getDeviceStatus().indoor_temp = Integer.valueOf(TemperatureUtil_atw.atwF2C(sWaterTemp));
                        } catch (Exception e) {
                            getDeviceStatus().indoor_temp = (int) ((getDeviceStatus().indoor_temp - 32) / 1.8);
                        }

                        try {
                            String sWaterTemp = String.format("%.1f", (double) getDeviceStatus().atwDhwIndoor_temp);
                            getDeviceStatus().atwDhwIndoor_temp = Integer.valueOf(TemperatureUtil.atwF2C(sWaterTemp));
                        } catch (Exception e) {
                            getDeviceStatus().atwDhwIndoor_temp = (int) ((getDeviceStatus().atwDhwIndoor_temp - 32)
                                    / 1.8);
                        }
                    }
                    updateStatus();
                    sendControlCmd();
                } else if (v.getId() == R.id.home_eco) {
                    if (getDeviceStatus().mode == 3) {
                        showToast(R.string.ECOcanbeusedonlyundercoolmode);
                    } else {
                        if (getDeviceStatus().save == 0) {
                            getDeviceStatus().save = 1;
                        } else {
                            getDeviceStatus().save = 0;
                        }

                        updateStatus();
                        sendControlCmd();
                    }
                } else if (v.getId() == R.id.mode_heat) {
                    // A mode is sent only when it changes; the pager is moved after sending, and
                    // mode 4 leaves the current page as it is.
                    if (getDeviceStatus().mode != 2) {
                        getDeviceStatus().mode = 2;// 2:HEAT ,3:DHW 4:HEAT_DHW
                        updateStatus();
                        sendControlCmd();
                        if (mCenterViewPager != null) {
                            mCenterViewPager.setCurrentItem(0);
                        }
                    }
                } else if (v.getId() == R.id.mode_dhw) {
                    if (getDeviceStatus().mode != 3) {
                        getDeviceStatus().mode = 3;// 2:HEAT ,3:DHW 4:HEAT_DHW
                        updateStatus();
                        sendControlCmd();
                        if (mCenterViewPager != null) {
                            mCenterViewPager.setCurrentItem(1);
                        }
                    }
                } else if (v.getId() == R.id.mode_heat_dhw) {
                    if (getDeviceStatus().mode != 4) {
                        getDeviceStatus().mode = 4;// 2:HEAT ,3:DHW 4:HEAT_DHW
                        updateStatus();
                        sendControlCmd();
                    }
                } else if (v.getId() == R.id.turbo_heat) {

                    // Heat-only turbo acts unless it is already heat-only, and it also turns ECO
                    // off by clearing save.
                    if (getDeviceStatus().turbo != 1 || getDeviceStatus().atwDhwTurbo) {
                        getDeviceStatus().atwDhwTurbo = false;
                        getDeviceStatus().turbo = 1;
                        if (getDeviceStatus().save == 1) {
                            getDeviceStatus().save = 0;
                        }
                        updateStatus();
                        sendControlCmd();
                    }
                } else if (v.getId() == R.id.turbo_dhw) {
                    // DHW-only turbo acts unless it is already DHW-only; unlike the heat options
                    // it leaves save as it is.
                    if (!getDeviceStatus().atwDhwTurbo || getDeviceStatus().turbo == 1) {
                        getDeviceStatus().atwDhwTurbo = true;
                        getDeviceStatus().turbo = 0;// 0x01 强劲(+) 0x00 强劲(-)
                        updateStatus();
                        sendControlCmd();
                    }
                } else if (v.getId() == R.id.turbo_heat_dhw) {

                    // Combined turbo acts unless both are already on, and it clears ECO like heat
                    // turbo does.
                    if (!getDeviceStatus().atwDhwTurbo || getDeviceStatus().turbo != 1) {
                        getDeviceStatus().atwDhwTurbo = true;
                        getDeviceStatus().turbo = 1;// 0x01 强劲(+) 0x00 强劲(-)
                        if (getDeviceStatus().save == 1) {
                            getDeviceStatus().save = 0;
                        }
                        updateStatus();
                        sendControlCmd();
                    }
                } else if (v.getId() == R.id.turbo_cancel) {

                    // Cancel sends only when some turbo is on.
                    if (getDeviceStatus().atwDhwTurbo || getDeviceStatus().turbo == 1) {
                        getDeviceStatus().atwDhwTurbo = false;
                        getDeviceStatus().turbo = 0;// 0x01 强劲(+) 0x00 强劲(-)
                        updateStatus();
                        sendControlCmd();
                    }
                }
                // Always cleared here, even when nothing was sent; sendControlCmd may already have
                // cleared it.
                setControlling(false);
            }
        }
    }

    /**
     * 返回按钮
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * 发送查询，showLoad 为 true 时带上【载入中】
     */
    private void sendQueryCmd(boolean showLoad) {
        // The loader is shown before the user and device check, so it appears even when no query
        // is sent.
        if (showLoad) {
            showLoad();
        }
        if (null != getUser_2() && null != getDevice()) {
            // The query body is built from code 0x41 alone and carries no status fields.
            FactoryDataBody queryBody = FactoryDataBody.createFactoryDataBody(0x41);
            sendCmd(queryBody.toAtwBytes());
        }
    }

    /**
     * 发送查询,默认将不带【载入中】
     */
    private void sendQueryCmd() {
        sendQueryCmd(false);
    }

    /**
     * 发送控制，showLoad 为 true 时带上【载入中】
     */
    private void sendControlCmd(boolean showLoad) {
        if (showLoad) {
            showLoad();
        }
        // 发送命令
        if (null != getUser_2() && null != getDevice() && null != getDeviceStatus()) {
            // The control body is built from code 0x40, stamped with mProtocolVersion (3 unless
            // changed) and filled from the whole current status, so every edited field goes out
            // together.
            FactoryDataBody controlBody = FactoryDataBody.createFactoryDataBody(0x40);
            controlBody.updateProtocol(mProtocolVersion);
            controlBody.setDataBodyStatus(getDeviceStatus());
            sendCmd(controlBody.toAtwBytes());
            // The flag is cleared once a command is built; the click handler also clears it after
            // handling a click, whether or not anything was sent.
            setControlling(false);
        }

    }

    /**
     * 发送控制。默认将带上【载入中】
     */
    private void sendControlCmd() {
        sendControlCmd(true);
    }

    /**
     * Logs the frame as hex and sends it through the SDK with this activity as callback; the
     * results come back in onCmdComplete, onComplete or onError.
     */
    private void sendCmd(byte[] bytes) {
        if (null != getUser_2() && null != getDevice()) {
            printLog("ATW CMD_SEND = " + FactoryDataBody.printHexString(bytes));
            MSmartSDKHelper.getUserDeviceManager().sendDeviceData(getDevice().getApplianceId(), bytes, this);
        }
    }

    @Override
    public void onCmdComplete(byte[] value) {
        super.onCmdComplete(value);
        printLog("ATW CMD_REP = " + FactoryDataBody.printHexString(value));
        // 第 10 字节为功能码，0xC0 为查询应答
        final byte QUERY_RESPONSE = -64;
        // -64 is 0xC0 read as a signed Java byte. Only replies with that code at index 10 update
        // the status, and they are dropped while an edit is in progress.
        if (value[10] == QUERY_RESPONSE) {
            if (isControlling()) {
                return;
            }
            // If the parsed object is not a DeviceStatus, the cast throws and the old status
            // stays; a null result is stored as null and no redraw is posted.
            Object asBody = new DataResponseForC3().toObject(value);
            try {
                DeviceStatus deviceStatus = (DeviceStatus) asBody;
                setDeviceStatus(deviceStatus);
                printLog(deviceStatus.toString());
                if (null != getDeviceStatus()) {
                    // The redraw is posted through the UI handler instead of being run directly in
                    // the SDK callback.
                    getUIHandler().sendEmptyMessage(ACTION_QUERY_BACK);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onComplete(Object result) {
        // isDestroyed() is the framework Activity method, not the isDestroy field; late callbacks
        // after destruction are ignored.
        if (isDestroyed()) {
            return;
        }
        hideLoad();
        super.onComplete(result);
    }

    @Override
    public void onError(MSmartErrorMessage msmartErrorMessage) {
        if (isDestroyed()) {
            return;
        }
        hideLoad();
        // Sub-codes 3106, 3204, 3205 and 4353 open the login screen and close this one; 8192 shows
        // a toast and closes; any other code only hides the loader.
        int code = msmartErrorMessage.getSubErrorCode(); // 获取子错误码
        switch (code) {
            case 3106:
            case 3204:
            case 3205:
            case 4353:
                // 需要重新登录
                startActivity(new Intent(ATWActivity.this, LoginActivity.class));
                finish();
                break;
            case 8192:
                // 请求超时
                showToast("time out!");
                this.onBackPressed();
                break;
        }
    }

    public ApplianceInfo getDevice() {
        return mDevice;
    }

    public void setDevice(ApplianceInfo mDevice) {
        this.mDevice = mDevice;
    }

    /**
     * Returns mUser; the send methods use it only to check that a user is set.
     */
    public User getUser_2() {
        return mUser;
    }

    public void setUser(User mUser) {
        this.mUser = mUser;
    }

    /**
     * This field is set in onResume and onDestroy, but the callbacks shown check isDestroyed()
     * instead.
     */
    public boolean isDestroy() {
        return isDestroy;
    }

    public void setDestroy(boolean isDestroy) {
        this.isDestroy = isDestroy;
    }

    public DeviceStatus getDeviceStatus() {
        return mDeviceStatus;
    }

    public void setDeviceStatus(DeviceStatus mDeviceStatus) {
        this.mDeviceStatus = mDeviceStatus;
    }

    public boolean isControlling() {
        return isControlling;
    }

    /**
     * Writes only when the value differs; the end result is the same as a plain assignment.
     */
    public void setControlling(boolean isControlling) {
        if (isControlling != isControlling()) {
            this.isControlling = isControlling;
        }
    }
}
