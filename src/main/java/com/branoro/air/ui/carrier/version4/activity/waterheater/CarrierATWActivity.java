/*
 * Drives the control screen for one remote heating device whose status holds power, mode (2, 3 or
 * 4), turbo, eco, temperature unit, set temperatures and water temperatures. A repeating handler
 * task sends a query frame every five seconds. Each status reply in onCmdComplete replaces
 * mDeviceStatus and posts a message whose handler redraws the screen through updateStatus. Input
 * from the menu pages, the mode and turbo dialogs, the plus/minus buttons and the circular dial
 * edits mDeviceStatus in place, redraws, and sends the whole status back as a control frame. While
 * an edit is under way the isControlling flag skips the periodic query and drops incoming status
 * replies, so a poll cannot overwrite a local edit before it is sent.
 */
package com.branoro.air.ui.carrier.version4.activity.waterheater;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.LoginActivity;
import com.branoro.air.ui.carrier.version4.activity.air.adapter.CarrierModeAdapter;
import com.branoro.air.ui.carrier.version4.activity.waterheater.fragment.CarrierATWMenuFragment;
import com.branoro.air.ui.zone.view.CirqueProgressView;
import com.branoro.air.ui.component.recyclerView.BaseRecyclerView;
import com.branoro.air.ui.component.recyclerView.protocol.IOnItemClickListener;
import com.branoro.air.ui.model.MenuBean;
import com.branoro.air.ui.tools.UnitHelper;
import com.branoro.air.ui.version4.activity.JBaseFragmentActivity;
import com.branoro.air.ui.version4.activity.air.adapter.ModeBean;
import com.branoro.air.ui.version4.activity.atw.ATWSettingActivity;
import com.branoro.air.ui.version4.adapter.BaseFragmentAdapter;
import com.branoro.air.ui.version4.adapter.PictureAdapter;
import com.branoro.api.command.BaseDevice;
import com.branoro.api.command.DataResponseForC3;
import com.branoro.api.command.DeviceStatus;
import com.branoro.api.command.FactoryDataBody;
import com.branoro.api.model.ApplianceInfo;
import com.branoro.api.model.User;
import com.branoro.cons.Content;
import com.branoro.cons.MSmartSDKHelper;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.util.ContextUtil;
import com.branoro.util.TemperatureUtil;
import com.branoro.util.TemperatureUtil_atw;

import java.util.ArrayList;
import java.util.List;

public class CarrierATWActivity extends JBaseFragmentActivity {
    /**
     * Exactly one of these two layouts is visible: status_open when powerStatus is 1,
     * status_closed otherwise, including before any status has arrived.
     */
    private RelativeLayout status_open, status_closed;
    private ImageView bg_mode;

    private ViewPager mMenuViewPager;
    private BaseFragmentAdapter mFragmentAdapter;

    /**
     * Menu pages built by updateButtons(): one page while the menu has fewer than 9 items, two
     * pages while it has fewer than 17. updateButtons(DeviceStatus) and updateDot read this array.
     */
    CarrierATWMenuFragment mFragments[];

    /**
     * Both dialogs are created on first show and then reused. Their option views stay null until
     * then.
     */
    private Dialog popupWindow4Turbo;
    private Dialog popupWindow4Mode;


    /**
     * Option labels inside the dialogs. They stay null until the matching dialog is first shown,
     * which is why updateTurboColor and updateMode check them before recoloring.
     */
    TextView turbo_heat, turbo_dhw, turbo_heat_dhw, turbo_cancel;
    TextView mode_heat, mode_dhw, mode_heat_dhw;

    /**
     * Divider views under each turbo option, shown and hidden together with their option in
     * showPopupWindow4Turbo.
     */
    View mLineHeat, mLineDHW, mLineHeatDHW;


    /**
     * Taken from Content in loadData. Every send method returns without sending while either of
     * these is null.
     */
    ApplianceInfo mDevice;
    User mUser;

    /**
     * Latest device status. It is null until the first status reply, replaced whole by each
     * accepted reply, and edited field by field by user input before being serialized in
     * sendControlCmd.
     */
    DeviceStatus mDeviceStatus;
    /**
     * True while a user edit is in progress. mRunnable then skips its query and onCmdComplete
     * ignores status replies.
     */
    boolean isControlling = false;

    /**
     * Passed to FactoryDataBody.updateProtocol before each control frame is serialized.
     */
    public byte mProtocolVersion = 3;

    /**
     * 是否在推出当前页面中
     */
    boolean isDestroy = false;

    /**
     * Read-only list of the current mode(s), filled by updateMode. Item taps are not handled.
     */
    private BaseRecyclerView mModeRecyclerView;
    private CarrierModeAdapter mModeAdapter;

    /**
     * The same list object is cleared and refilled on every updateMode call and handed to
     * mModeAdapter each time. The mode buttons in onClick also edit its items directly.
     */
    private List<ModeBean> mModeList = new ArrayList<>();

    /**
     * Three message codes used on the UI handler. handleMsg treats all three the same way.
     */
    private static final int ACTION_REFRESH_UI = 0;
    private static final int ACTION_QUERY_BACK = 1;
    private static final int ACTION_CONTROL_BACK = 2;

    /**
     * Every known message code leads to the same redraw without animation. Unknown codes are left
     * to the base class only.
     */
    @Override
    public void handleMsg(Message msg) {
        super.handleMsg(msg);
        switch (msg.what) {
            case ACTION_REFRESH_UI:
            case ACTION_QUERY_BACK:
            case ACTION_CONTROL_BACK:
                updateStatus(false);
                break;
        }
    }

    /**
     * Schedules a single redraw one second ahead and skips it if one is already pending. handleMsg
     * does not reschedule it, so this does not repeat.
     */
    private void startRefresh() {
        if (getUIHandler() != null && !getUIHandler().hasMessages(ACTION_REFRESH_UI)) {
            getUIHandler().sendEmptyMessageDelayed(ACTION_REFRESH_UI, 1000);
        }
    }

    /**
     * Period of the polling loop in milliseconds, used by mRunnable to re-arm itself.
     */
    private void startQuery() {
        startQueryDelay(5000);
    }

    /**
     * Removing any pending mRunnable before posting keeps only one poll chain alive. Calling this
     * again, as onResume does with 500 ms, restarts the countdown instead of adding a second loop.
     */
    private void startQueryDelay(long delayMillis) {
        if (getUIHandler() != null) {
            getUIHandler().removeCallbacks(mRunnable);
            getUIHandler().postDelayed(mRunnable, delayMillis);
        }
    }

    /**
     * Polling step: the query is skipped while an edit is in progress, but the loop always re-arms
     * for another five seconds.
     */
    Runnable mRunnable = () -> {
        if (!isControlling()) sendQueryCmd();
        startQuery();
    };

    /**
     * Redraws the whole screen from mDeviceStatus. A null status is drawn as the closed state, and
     * the center, menu and dialog updates below each cope with a null status themselves.
     */
    private void updateStatus(boolean withAnimation) {
        // Only powerStatus 1 counts as on. Any other value, such as 0, shows the closed background
        // and layout.
        if (mDeviceStatus != null && mDeviceStatus.powerStatus == 1) {
            if (null != bg_mode) {
                bg_mode.setBackgroundResource(R.drawable.ac_bg_open);
            }
            if (null != status_open) {
                status_open.setVisibility(View.VISIBLE);
            }
            if (null != status_closed) {
                status_closed.setVisibility(View.GONE);
            }
        } else {
            if (null != bg_mode) {
                bg_mode.setBackgroundResource(R.drawable.ac_bg_close);
            }
            if (null != status_open) {
                status_open.setVisibility(View.GONE);
            }
            if (null != status_closed) {
                status_closed.setVisibility(View.VISIBLE);
            }
        }
        // The center area goes through update(), which stores the status again and redraws the
        // dial, the set temperature and the water temperature.
        updateCenterFragment(mDeviceStatus, withAnimation);
        updateButtons(mDeviceStatus);

        // Run on every redraw so the mode list and any open dialog stay in step with the latest
        // reply.
        updateMode();
        updateTurboColor();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_carrier_device_air2water);
        super.onCreate(savedInstanceState);
    }

    /**
     * A missing current device closes the screen right away. A missing user does not, but all
     * sends are then skipped by their null checks.
     */
    @Override
    public void loadData() {
        super.loadData();
        if (Content.currUser != null) {
            setUser(Content.currUser);
        }
        if (Content.currDevice != null) {
            setDevice(Content.currDevice);
        } else {
            finish();
        }
    }


    /**
     * The fixed title set here is replaced by the device name in onResume whenever a device is
     * set.
     */
    @Override
    public void initBar() {
        super.initBar();
        initTopLeft(true, R.drawable.icon_back);
        initTitle(R.string.cassette);
        initTopRight(true, 0, R.drawable.icon_more);
        initTopBgColor(0);
    }

    /**
     * Clears both flags so a screen coming back from the background polls again, then sends one
     * query with the loader shown.
     */
    @Override
    protected void onResume() {
        super.onResume();
        setDestroy(false);
        setControlling(false);

        if (getDevice() != null) { //刷新一下手机保存的名字
            initTitle(getDevice().getName());
        }

        sendQueryCmd(true);
        // The first poll comes after 500 ms, then every five seconds through mRunnable.
        startQueryDelay(500);
        startRefresh();
        // Draws whatever status is held now, which is the closed state on first start because
        // mDeviceStatus is still null.
        updateStatus(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        setDestroy(true);
    }

    /**
     * initMenuData must run before initHeatViews only for the menu, while mModeAdapter, which
     * updateMode needs, is created in initHeatViews. Nothing calls updateMode before initView has
     * finished.
     */
    @Override
    public void initView() {
        super.initView();
        initMenuData();

        status_open = (RelativeLayout) this.findViewById(R.id.status_open);
        status_closed = (RelativeLayout) this.findViewById(R.id.status_closed);

        bg_mode = (ImageView) this.findViewById(R.id.bg_mode);

        // The plus and minus buttons are handled in onClick, which steps setTemperature within the
        // limits for the current unit.
        findViewById(R.id.ac_add_tem_btn).setOnClickListener(this);
        findViewById(R.id.ac_re_tem_btn).setOnClickListener(this);

        initHeatViews();
    }

    /**
     * Menu entries in display order. Page positions index into this list in updateButtons.
     */
    List<MenuBean> mMenuBeans;

    /**
     * Each call appends the five items to the existing list again, so this runs once, from
     * initView. When Content.funcs is null the list stays empty and the pager still gets one empty
     * page.
     */
    private void initMenuData() {
        if (mMenuBeans == null) {
            mMenuBeans = new ArrayList<MenuBean>();
        }
        if (Content.funcs != null) {
            mMenuBeans.add(new MenuBean(getString(R.string.on), R.drawable.carrier_btn_air2water_start_select,
                    R.drawable.carrier_btn_air2water_start_normal, false,
                    R.id.home_start, true));
            mMenuBeans.add(new MenuBean(getString(R.string.mode), R.drawable.carrier_selector_air2water_home_mode,
                    R.drawable.carrier_selector_air2water_home_mode, false,
                    R.id.home_mode, true));
            mMenuBeans.add(new MenuBean(getString(R.string.Turbo), R.drawable.carrier_btn_air2water_turbo_select,
                    R.drawable.carrier_btn_air2water_turbo_normal, false,
                    R.id.home_turbo, true));
            mMenuBeans.add(new MenuBean(getString(R.string.eco), R.drawable.carrier_btn_air2water_eco_select,
                    R.drawable.carrier_btn_air2water_eco_normal, false,
                    R.id.home_eco, true));
            mMenuBeans.add(new MenuBean(getString(R.string.celsius_and_fahrenheit_label), R.drawable.carrier_btn_air2water_fahrenheit_f,
                    R.drawable.carrier_btn_air2water_fahrenheit_c, false,
                    R.id.home_fahrenheit, true));
        }
        // Must run before the adapter is built, because the adapter takes mFragments as it is at
        // this point.
        updateButtons();

        mMenuViewPager = (ViewPager) findViewById(R.id.vp_menu);
        mFragmentAdapter = new BaseFragmentAdapter(getSupportFragmentManager(), mFragments);
        mMenuViewPager.setAdapter(mFragmentAdapter);
        mMenuViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                updateDot(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Sets the dots for the first page. With a single page both dots are hidden.
        updateDot(0);
    }

    /**
     * Splits mMenuBeans into pages of at most eight items and wires the taps to doMenuItemClick.
     * Example with 12 items: page one holds items 0-7 and page two items 8-11. The second listener
     * adds 8 to the position, so a tap on position 3 of page two opens item 11.
     */
    private void updateButtons() {
        if (mMenuBeans != null) {
            PictureAdapter.OnItemClickListener mListener = new PictureAdapter.OnItemClickListener() {

                @Override
                public void onItemClick(View view, int position) {
                    MenuBean bean = mMenuBeans.get(position);
                    doMenuItemClick(bean);
                }
            };
            // With fewer than 9 items everything fits on one page, and the listener's position is
            // used as the index unchanged.
            if (mMenuBeans.size() < 9) {
                mFragments = new CarrierATWMenuFragment[1];
                ArrayList<MenuBean> list = new ArrayList<>(mMenuBeans);
                mFragments[0] = CarrierATWMenuFragment.newInstance(list);
                mFragments[0].setOnClickListener(mListener);
            } else if (mMenuBeans.size() < 17) {
                PictureAdapter.OnItemClickListener mListener2 = new PictureAdapter.OnItemClickListener() {

                    @Override
                    public void onItemClick(View view, int position) {
                        MenuBean bean = mMenuBeans.get(position + 8);
                        doMenuItemClick(bean);
                    }
                };

                mFragments = new CarrierATWMenuFragment[2];
                ArrayList<MenuBean> list = new ArrayList<>();
                ArrayList<MenuBean> secondPageBeans = new ArrayList<>();

                for (int i = 0; i < 8; i++) {
                    list.add(mMenuBeans.get(i));
                }
                for (int i = 8; i < mMenuBeans.size(); i++) {
                    secondPageBeans.add(mMenuBeans.get(i));
                }
                mFragments[0] = CarrierATWMenuFragment.newInstance(list);
                mFragments[1] = CarrierATWMenuFragment.newInstance(secondPageBeans);

                mFragments[0].setOnClickListener(mListener);
                mFragments[1].setOnClickListener(mListener2);
            }
        }
    }

    /**
     * Pushes the status to every menu page so each one can show its selected or normal icon. It
     * relies on updateButtons() having filled mFragments.
     */
    private void updateButtons(DeviceStatus status) {
        if (status == null) return;
        for (int i = 0; i < mFragments.length; ++i) {
            mFragments[i].update(status);
        }
    }

    /**
     * The center readout: the dial, the big set temperature and the water temperature line, all
     * drawn through update(). fun_speed always shows the target-temperature label here.
     */
    private void updateCenterFragment(DeviceStatus status, boolean isWithAnimation) {
        if (status == null) return;
        update(status, isWithAnimation);
        byte tempUnit = status.tempUnit;
        if (null != fun_speed) {
            fun_speed.setText(R.string.target_temperature);
        }

    }

    /**
     * 下一页指示1
     */
    private void updateDot(int position) {
        // Dots only make sense with two pages. The dot of the selected page gets page_point and
        // the other gets page_point_21. Positions above 1 leave both dots unselected.
        if (mFragments == null || mFragments.length < 2) {
            findViewById(R.id.v_dot0).setVisibility(View.GONE);
            findViewById(R.id.v_dot1).setVisibility(View.GONE);
        } else {
            findViewById(R.id.v_dot0).setVisibility(View.VISIBLE);
            findViewById(R.id.v_dot1).setVisibility(View.VISIBLE);
            ((ImageView) findViewById(R.id.v_dot0)).setImageResource(position == 0 ? R.drawable.page_point : R.drawable.page_point_21);
            ((ImageView) findViewById(R.id.v_dot1)).setImageResource(position == 1 ? R.drawable.page_point : R.drawable.page_point_21);
        }
    }

    /**
     * Bottom-anchored, full-width sheet offering heat, DHW, both, or cancel. It is built once and
     * reconfigured on every show.
     */
    private void showPopupWindow4Turbo() {
        if (popupWindow4Turbo == null) {
            // Inflated without a parent, so width and position come from the window parameters set
            // below.
            final View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.atw_pop_window_turbo, null);
            popupWindow4Turbo = new Dialog(this, R.style.ActionSheetDialogStyle);
            popupWindow4Turbo.setContentView(view);

            Window window = popupWindow4Turbo.getWindow();
            window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.x = 0; // 新位置X坐标
            params.y = 0; // 新位置Y坐标
            window.setAttributes(params);

            popupWindow4Turbo.setCancelable(true);
            popupWindow4Turbo.setCanceledOnTouchOutside(true);
            turbo_heat = view.findViewById(R.id.turbo_heat);
            turbo_dhw = view.findViewById(R.id.turbo_dhw);
            turbo_heat_dhw = view.findViewById(R.id.turbo_heat_dhw);
            turbo_cancel = view.findViewById(R.id.turbo_cancel);

            mLineHeat = view.findViewById(R.id.line_heat);
            mLineDHW = view.findViewById(R.id.line_dhw);
            mLineHeatDHW = view.findViewById(R.id.line_heat_dhw);

            turbo_heat.setOnClickListener(this);
            turbo_dhw.setOnClickListener(this);
            turbo_heat_dhw.setOnClickListener(this);
            turbo_cancel.setOnClickListener(this);

            // The capability check runs only while the dialog is built. Options hidden here can be
            // shown again by the mode switch below.
            if (Content.funcs != null) {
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

        // Visible options follow the current mode: mode 2 shows only the heat option, mode 3 only
        // the DHW option, mode 4 all three. Any other mode, or a null status, keeps the previous
        // visibility.
        if (mDeviceStatus != null) {
            if (mDeviceStatus.mode == 2) {
                //当前模式是制热
                turbo_heat.setVisibility(View.VISIBLE);
                mLineHeat.setVisibility(View.VISIBLE);

                turbo_dhw.setVisibility(View.GONE);
                mLineDHW.setVisibility(View.GONE);
                turbo_heat_dhw.setVisibility(View.GONE);
                mLineHeatDHW.setVisibility(View.GONE);
            } else if (mDeviceStatus.mode == 3) {
                //当前模式是DHW
                turbo_heat.setVisibility(View.GONE);
                mLineHeat.setVisibility(View.GONE);

                turbo_dhw.setVisibility(View.VISIBLE);
                mLineDHW.setVisibility(View.VISIBLE);

                turbo_heat_dhw.setVisibility(View.GONE);
                mLineHeatDHW.setVisibility(View.GONE);
            } else if (mDeviceStatus.mode == 4) {
                //当前模式是制热制热水
                turbo_heat.setVisibility(View.VISIBLE);
                mLineHeat.setVisibility(View.VISIBLE);

                turbo_dhw.setVisibility(View.VISIBLE);
                mLineDHW.setVisibility(View.VISIBLE);

                turbo_heat_dhw.setVisibility(View.VISIBLE);
                mLineHeatDHW.setVisibility(View.VISIBLE);
            }
        }
        // Highlights the active turbo option before showing, so the sheet opens already reflecting
        // mDeviceStatus.
        updateTurboColor();
        if (popupWindow4Turbo != null && !popupWindow4Turbo.isShowing()) {
            popupWindow4Turbo.show();
        }
    }

    /**
     * Bottom sheet with the three mode choices. The DHW row and the combined row are hidden once,
     * at creation, when the device lacks the DHW capability.
     */
    private void showPopupWindow4Mode() {
        if (popupWindow4Mode == null) {
            final View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.atw_pop_window_mode, null);
            popupWindow4Mode = new Dialog(this, R.style.ActionSheetDialogStyle);
            popupWindow4Mode.setContentView(view);

            Window window = popupWindow4Mode.getWindow();
            window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.x = 0; // 新位置X坐标
            params.y = 0; // 新位置Y坐标
            window.setAttributes(params);


            popupWindow4Mode.setCancelable(true);
            popupWindow4Mode.setCanceledOnTouchOutside(true);

            mode_heat = view.findViewById(R.id.mode_heat);
            mode_dhw = view.findViewById(R.id.mode_dhw);
            mode_heat_dhw = view.findViewById(R.id.mode_heat_dhw);

            mode_heat.setOnClickListener(this);
            mode_dhw.setOnClickListener(this);
            mode_heat_dhw.setOnClickListener(this);

            if (Content.funcs != null) {
                if (!Content.funcs.atwDhw) {
                    View layoutDhw = view.findViewById(R.id.mode_dhw_parent);
                    layoutDhw.setVisibility(View.GONE);
                    mode_heat_dhw.setVisibility(View.GONE);
                }
            }
        }
        // Colors the current mode's label and rebuilds the mode list before the sheet appears.
        updateMode();

        if (popupWindow4Mode != null && !popupWindow4Mode.isShowing()) {
            popupWindow4Mode.show();
        }
    }

    /**
     * The dialog labels are recolored only after the dialog exists. The current mode gets the top
     * bar color and the others get dark grey.
     */
    private void updateMode() {
        mModeList.clear();

        if (mDeviceStatus != null) {
            if (null != mode_heat && null != mode_dhw && null != mode_heat_dhw) {
                if (mDeviceStatus.mode == 2) {
                    mode_heat.setTextColor(getResources().getColor(R.color.top_bar_bg_color));
                    mode_dhw.setTextColor(Color.parseColor("#060606"));
                    mode_heat_dhw.setTextColor(Color.parseColor("#060606"));
                } else if (mDeviceStatus.mode == 3) {
                    mode_heat.setTextColor(Color.parseColor("#060606"));
                    mode_dhw.setTextColor(getResources().getColor(R.color.top_bar_bg_color));
                    mode_heat_dhw.setTextColor(Color.parseColor("#060606"));
                } else if (mDeviceStatus.mode == 4) {
                    mode_heat.setTextColor(Color.parseColor("#060606"));
                    mode_dhw.setTextColor(Color.parseColor("#060606"));
                    mode_heat_dhw.setTextColor(getResources().getColor(R.color.top_bar_bg_color));
                }
            }
        }

        // Mode list contents: mode 2 gives one HEAT entry, mode 3 one DHW entry, mode 4 a HEAT
        // entry followed by a DHW entry. Any other mode, or a null status, leaves the list empty.
        if (mDeviceStatus != null) {
            if (mDeviceStatus.mode == 2 || mDeviceStatus.mode == 3) {
                if (mDeviceStatus.mode == 2) {
                    mModeList.add(new ModeBean(R.drawable.carrier_3c_mode_heat_normal,
                            R.drawable.carrier_3c_mode_heat_normal, R.color.white, R.color.white_80, false, R.string.HEAT));
                } else if (mDeviceStatus.mode == 3) {
                    mModeList.add(new ModeBean(R.drawable.ac_mode_big_cool,
                            R.drawable.ac_mode_cool, R.color.white, R.color.grey_55ffffff, false, R.string.atw_mode_dhw));
                }
            } else if (mDeviceStatus.mode == 4) {
                mModeList.add(new ModeBean(R.drawable.carrier_3c_mode_heat_normal,
                        R.drawable.carrier_3c_mode_heat_normal, R.color.white, R.color.grey_55ffffff, true, R.string.HEAT));
                mModeList.add(new ModeBean(R.drawable.ac_mode_big_cool,
                        R.drawable.ac_mode_cool, R.color.white, R.color.grey_55ffffff, false, R.string.atw_mode_dhw));
            }
        }
        // mModeAdapter comes from initHeatViews, so this must not run before initView.
        mModeAdapter.submitList(mModeList);
    }

    /**
     * Maps the two turbo fields to one highlighted label. turbo 1 with atwDhwTurbo true highlights
     * the combined option. atwDhwTurbo alone highlights DHW, and turbo 1 alone highlights heat.
     * Neither leaves all three dark. Example: turbo 0 and atwDhwTurbo true highlight only
     * turbo_dhw.
     */
    private void updateTurboColor() {
        if (mDeviceStatus != null && null != turbo_heat && null != turbo_dhw && null != turbo_heat_dhw) {
            if (mDeviceStatus.turbo == 1 && mDeviceStatus.atwDhwTurbo) {
                turbo_heat_dhw.setTextColor(getResources().getColor(R.color.top_bar_bg_color));
                turbo_heat.setTextColor(Color.parseColor("#060606"));
                turbo_dhw.setTextColor(Color.parseColor("#060606"));
            } else if (mDeviceStatus.turbo != 1 && mDeviceStatus.atwDhwTurbo) {
                turbo_heat_dhw.setTextColor(Color.parseColor("#060606"));
                turbo_heat.setTextColor(Color.parseColor("#060606"));
                turbo_dhw.setTextColor(getResources().getColor(R.color.top_bar_bg_color));
            } else if (mDeviceStatus.turbo == 1 && !mDeviceStatus.atwDhwTurbo) {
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
     * Handles taps from the menu pages. Items that change the status are ignored until a status
     * has arrived.
     */
    private void doMenuItemClick(MenuBean bean) {
        // Mode and turbo are let through without a status because their dialogs only open. Every
        // other branch below dereferences mDeviceStatus.
        if (mDeviceStatus == null && bean.getvId() != R.id.home_mode && bean.getvId() != R.id.home_turbo) return;
        // Power toggle: 1 becomes 0 and any other value becomes 1. It redraws with animation
        // before the control frame goes out.
        if (bean.getvId() == R.id.home_start) {
            if (mDeviceStatus.powerStatus == 1) {
                mDeviceStatus.powerStatus = 0;
            } else {
                mDeviceStatus.powerStatus = 1;
            }
            updateStatus(true);
            sendControlCmd();
        } else if (bean.getvId() == R.id.home_mode) {
            showPopupWindow4Mode();
        } else if (bean.getvId() == R.id.home_turbo) {
            showPopupWindow4Turbo();
        } else if (bean.getvId() == R.id.home_eco) {
            if (mDeviceStatus.mode == 3) {
                showToast(R.string.ECOcanbeusedonlyundercoolmode);
            } else {
                if (mDeviceStatus.save == 0) {
                    mDeviceStatus.save = 1;
                } else {
                    mDeviceStatus.save = 0;
                }
                updateStatus(false);
                sendControlCmd();
            }
        } else if (bean.getvId() == R.id.home_fahrenheit) {
            // Switching units converts the stored values in place rather than asking the device.
            // Set temperatures go through the string converter. A ".5" in the result sets the
            // half-degree flag and only the integer part is kept. Example: if the converter
            // returns "122.5", setTemperature becomes 122 and setTemperature_dot becomes 1.
            if (mDeviceStatus.tempUnit == 0) {
                mDeviceStatus.tempUnit = 1;
                mDeviceStatus.setTemperature_dot = 0;

                String setTempText = TemperatureUtil_atw.atwC2F(mDeviceStatus.setTemperature + ".0");
                if (setTempText.contains(".5")) {
                    mDeviceStatus.setTemperature_dot = 1;
                }

                mDeviceStatus.setTemperature = Integer.parseInt(setTempText.split("\\.")[0]);

                // The DHW half-degree flag is a boolean, while the main one is an int 0/1. Both
                // are reset before each conversion so a stale flag does not survive.
                mDeviceStatus.atwDhwSetTemperature_dot = false;

                String dhwSetTempText = TemperatureUtil_atw.atwC2F(mDeviceStatus.atwDhwSetTemperature + ".0");
                if (dhwSetTempText.contains(".5")) {
                    mDeviceStatus.atwDhwSetTemperature_dot = true;
                }
                mDeviceStatus.atwDhwSetTemperature = Integer.parseInt(dhwSetTempText.split("\\.")[0]);

                // If the converter's result does not parse as a whole number, the catch falls back
                // to the formula, truncated by the cast. Example: 50 becomes 50 * 1.8 + 32 = 122.
                try {
                    String indoorTempText = String.format("%.1f", (double) mDeviceStatus.indoor_temp);
                    mDeviceStatus.indoor_temp = Integer.valueOf(TemperatureUtil_atw.atwC2F(indoorTempText));
                } catch (Exception e) {
                    mDeviceStatus.indoor_temp = (int) (mDeviceStatus.indoor_temp * 1.8 + 32);
                }

                try {
                    String dhwIndoorTempText = String.format("%.1f", (double) mDeviceStatus.atwDhwIndoor_temp);
                    mDeviceStatus.atwDhwIndoor_temp = Integer.valueOf(TemperatureUtil.atwC2F(dhwIndoorTempText));
                } catch (Exception e) {
                    mDeviceStatus.atwDhwIndoor_temp = (int) (mDeviceStatus.atwDhwIndoor_temp * 1.8 + 32);
                }
            } else {
                // Fahrenheit back to Celsius, mirroring the branch above with the same handling of
                // half degrees.
                mDeviceStatus.tempUnit = 0;
                mDeviceStatus.setTemperature_dot = 0;
                String setTempText = TemperatureUtil_atw.atwF2C(mDeviceStatus.setTemperature + ".0");
                if (setTempText.contains(".5")) {
                    mDeviceStatus.setTemperature_dot = 1;
                }

                mDeviceStatus.setTemperature = Integer.parseInt(setTempText.split("\\.")[0]);

                mDeviceStatus.atwDhwSetTemperature_dot = false;
                String dhwSetTempText = TemperatureUtil_atw.atwF2C(mDeviceStatus.atwDhwSetTemperature + ".0");
                if (dhwSetTempText.contains(".5")) {
                    mDeviceStatus.atwDhwSetTemperature_dot = true;
                }

                mDeviceStatus.atwDhwSetTemperature = Integer.parseInt(dhwSetTempText.split("\\.")[0]);

                // Fallback example: 122 gives (122 - 32) / 1.8 = 50, while 100 gives 37.77, which
                // the cast truncates to 37.
                try {
                    String indoorTempText = String.format("%.1f", (double) mDeviceStatus.indoor_temp);
                    mDeviceStatus.indoor_temp = Integer.valueOf(TemperatureUtil_atw.atwF2C(indoorTempText));
                } catch (Exception e) {
                    mDeviceStatus.indoor_temp = (int) ((mDeviceStatus.indoor_temp - 32) / 1.8);
                }

                try {
                    String dhwIndoorTempText = String.format("%.1f", (double) mDeviceStatus.atwDhwIndoor_temp);
                    mDeviceStatus.atwDhwIndoor_temp = Integer.valueOf(TemperatureUtil.atwF2C(dhwIndoorTempText));
                } catch (Exception e) {
                    mDeviceStatus.atwDhwIndoor_temp = (int) ((mDeviceStatus.atwDhwIndoor_temp - 32) / 1.8);
                }
            }

            // Redraw first, then send, so the screen shows the new unit and the dial range
            // switches to 77-140 or 25-60 before the reply comes back.
            updateStatus(false);
            sendControlCmd();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();

        if (id == R.id.layout_top_left) {
            onBackPressed();
        } else if (id == R.id.layout_top_right_icon) {
            if (getDevice() != null) {
                startActivity(new Intent(CarrierATWActivity.this, ATWSettingActivity.class));
            }
        } else if (id == R.id.ac_add_tem_btn && mDeviceStatus != null) {
            if (mDeviceStatus.tempUnit == 1) {
                if (mDeviceStatus.setTemperature < up_temp_f) {
                    mDeviceStatus.setTemperature += 1;
                }
            } else {
                if (mDeviceStatus.setTemperature < up_temp) {
                    mDeviceStatus.setTemperature += 1;
                }
            }
            // A button step always lands on a whole degree, so the half-degree flag is cleared.
            mDeviceStatus.setTemperature_dot = 0;
            updateSettingTemp();
            // sendControlCmd clears isControlling on success, and the redraw follows with the
            // value just sent.
            sendControlCmd();
            updateStatus(false);
        } else if (id == R.id.ac_re_tem_btn && mDeviceStatus != null) {
            if (mDeviceStatus.tempUnit == 1) {
                if (mDeviceStatus.setTemperature > down_temp_f) {
                    mDeviceStatus.setTemperature -= 1;
                }
            } else {
                if (mDeviceStatus.setTemperature > down_temp) {
                    mDeviceStatus.setTemperature -= 1;
                }
            }
            mDeviceStatus.setTemperature_dot = 0;
            updateSettingTemp();
            sendControlCmd();
            updateStatus(false);
        }

        // Without a status nothing below runs, so a tap on a dialog option leaves the dialog open
        // and changes nothing.
        if (mDeviceStatus == null) return;
        // Any tap that gets here closes open sheets first, so choosing an option dismisses its
        // dialog.
        if (null != popupWindow4Mode && popupWindow4Mode.isShowing()) {
            popupWindow4Mode.dismiss();
        }
        if (null != popupWindow4Turbo && popupWindow4Turbo.isShowing()) {
            popupWindow4Turbo.dismiss();
        }
        int clickedId = v.getId();
        // These two ids reopen their dialogs and return before isControlling is set.
        if (clickedId == R.id.home_mode) {
            showPopupWindow4Mode();
            return;
        } else if (clickedId == R.id.home_turbo) {
            showPopupWindow4Turbo();
            return;
        }

        // Every click that gets this far sets isControlling, which pauses polling and drops status
        // replies while the click is handled. It is cleared by sendControlCmd or, at the latest,
        // once the click has been handled.
        setControlling(true);
        int vId = v.getId();
        if (vId == R.id.home_mode) {
            showPopupWindow4Mode();
        } else if (vId == R.id.home_turbo) {
            showPopupWindow4Turbo();
        } else if (vId == R.id.home_fahrenheit) {
            if (mDeviceStatus.tempUnit == 0) {
                mDeviceStatus.tempUnit = 1;
                mDeviceStatus.setTemperature_dot = 0;
                String setTempText = TemperatureUtil_atw.atwC2F(mDeviceStatus.setTemperature + ".0");
                if (setTempText.contains(".5")) {
                    mDeviceStatus.setTemperature_dot = 1;
                }

                mDeviceStatus.setTemperature = Integer.parseInt(setTempText.split("\\.")[0]);

                mDeviceStatus.atwDhwSetTemperature_dot = false;
                String dhwSetTempText = TemperatureUtil_atw.atwC2F(mDeviceStatus.atwDhwSetTemperature + ".0");
                if (dhwSetTempText.contains(".5")) {
                    mDeviceStatus.atwDhwSetTemperature_dot = true;
                }
                mDeviceStatus.atwDhwSetTemperature = Integer.parseInt(dhwSetTempText.split("\\.")[0]);

                try {
                    String indoorTempText = String.format("%.1f", (double) mDeviceStatus.indoor_temp);
                    mDeviceStatus.indoor_temp = Integer.valueOf(TemperatureUtil_atw.atwC2F(indoorTempText));
                } catch (Exception e) {
                    mDeviceStatus.indoor_temp = (int) (mDeviceStatus.indoor_temp * 1.8 + 32);
                }

                try {
                    String dhwIndoorTempText = String.format("%.1f", (double) mDeviceStatus.atwDhwIndoor_temp);
                    mDeviceStatus.atwDhwIndoor_temp = Integer.valueOf(TemperatureUtil.atwC2F(dhwIndoorTempText));
                } catch (Exception e) {
                    mDeviceStatus.atwDhwIndoor_temp = (int) (mDeviceStatus.atwDhwIndoor_temp * 1.8 + 32);
                }
            } else {
                mDeviceStatus.tempUnit = 0;
                mDeviceStatus.setTemperature_dot = 0;
                String setTempText = TemperatureUtil_atw.atwF2C(mDeviceStatus.setTemperature + ".0");
                if (setTempText.contains(".5")) {
                    mDeviceStatus.setTemperature_dot = 1;
                }
                mDeviceStatus.setTemperature = Integer.parseInt(setTempText.split("\\.")[0]);

                mDeviceStatus.atwDhwSetTemperature_dot = false;
                String dhwSetTempText = TemperatureUtil_atw.atwF2C(mDeviceStatus.atwDhwSetTemperature + ".0");
                if (dhwSetTempText.contains(".5")) {
                    mDeviceStatus.atwDhwSetTemperature_dot = true;
                }
                mDeviceStatus.atwDhwSetTemperature = Integer.parseInt(dhwSetTempText.split("\\.")[0]);

                try {
                    String indoorTempText = String.format("%.1f", (double) mDeviceStatus.indoor_temp);
                    mDeviceStatus.indoor_temp = Integer.valueOf(TemperatureUtil_atw.atwF2C(indoorTempText));
                } catch (Exception e) {
                    mDeviceStatus.indoor_temp = (int) ((mDeviceStatus.indoor_temp - 32) / 1.8);
                }

                try {
                    String dhwIndoorTempText = String.format("%.1f", (double) mDeviceStatus.atwDhwIndoor_temp);
                    mDeviceStatus.atwDhwIndoor_temp = Integer.valueOf(TemperatureUtil.atwF2C(dhwIndoorTempText));
                } catch (Exception e) {
                    mDeviceStatus.atwDhwIndoor_temp = (int) ((mDeviceStatus.atwDhwIndoor_temp - 32) / 1.8);
                }
            }

            updateStatus(false);
            sendControlCmd();
        } else if (vId == R.id.home_eco) {
            if (mDeviceStatus.mode == 3) {
                showToast(R.string.ECOcanbeusedonlyundercoolmode);
            } else {
                if (mDeviceStatus.save == 0) {
                    mDeviceStatus.save = 1;
                } else {
                    mDeviceStatus.save = 0;
                }
                updateStatus(false);
                sendControlCmd();
            }
        } else if (vId == R.id.mode_heat) {
            if (mDeviceStatus.mode != 2) {
                mDeviceStatus.mode = 2;
                updateStatus(false);
                sendControlCmd();

                for (int i = 0; i < mModeList.size(); i++) {
                    if (i == 0) {
                        mModeList.get(i).setEnable(true);
                    } else {
                        mModeList.get(i).setEnable(false);
                    }
                }
                mModeAdapter.notifyDataSetChanged();
            }
        } else if (vId == R.id.mode_dhw) {
            if (mDeviceStatus.mode != 3) {
                mDeviceStatus.mode = 3;
                updateStatus(false);
                sendControlCmd();

                for (int i = 0; i < mModeList.size(); i++) {
                    if (i == 0) {
                        mModeList.get(i).setEnable(true);
                    } else {
                        mModeList.get(i).setEnable(false);
                    }
                }
                mModeAdapter.notifyDataSetChanged();
            }
        } else if (vId == R.id.mode_heat_dhw) {
            if (mDeviceStatus.mode != 4) {
                mDeviceStatus.mode = 4;
                updateStatus(false);
                sendControlCmd();
            }
        } else if (vId == R.id.turbo_heat) {
            if (mDeviceStatus.turbo != 1 || mDeviceStatus.atwDhwTurbo) {
                mDeviceStatus.atwDhwTurbo = false;
                mDeviceStatus.turbo = 1;
                if (mDeviceStatus.save == 1) {
                    mDeviceStatus.save = 0;
                }
                updateStatus(false);
                sendControlCmd();
            }
        } else if (vId == R.id.turbo_dhw) {
            if (!mDeviceStatus.atwDhwTurbo || mDeviceStatus.turbo == 1) {
                mDeviceStatus.atwDhwTurbo = true;
                mDeviceStatus.turbo = 0;
                updateStatus(false);
                sendControlCmd();
            }
        } else if (vId == R.id.turbo_heat_dhw) {
            if (!mDeviceStatus.atwDhwTurbo || mDeviceStatus.turbo != 1) {
                mDeviceStatus.atwDhwTurbo = true;
                mDeviceStatus.turbo = 1;
                if (mDeviceStatus.save == 1) {
                    mDeviceStatus.save = 0;
                }
                updateStatus(false);
                sendControlCmd();
            }
        } else if (vId == R.id.turbo_cancel) {
            if (mDeviceStatus.atwDhwTurbo || mDeviceStatus.turbo == 1) {
                mDeviceStatus.atwDhwTurbo = false;
                mDeviceStatus.turbo = 0;
                updateStatus(false);
                sendControlCmd();
            }
        }
        // Clears the flag even when no branch matched or sendControlCmd returned early, so polling
        // always resumes after a tap.
        setControlling(false);
    }


    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * cmd
     */
    private void sendQueryCmd(boolean isShowLoad) {
        if (isShowLoad) showLoad();
        if (getUser_2() == null || getDevice() == null) return;

        byte[] cmd = FactoryDataBody.createFactoryDataBody(65).toAtwBytes();
        sendCmd(cmd);
    }

    private void sendQueryCmd() {
        sendQueryCmd(false);
    }

    /**
     * The whole mDeviceStatus is serialized, so every field edited locally goes out in one frame.
     * Clearing isControlling right after the send lets the next status reply replace the local
     * copy again.
     */
    private void sendControlCmd(boolean isShowLoad) {
        if (isShowLoad) showLoad();
        if (getUser_2() == null || getDevice() == null || mDeviceStatus == null) return;

        FactoryDataBody fd = FactoryDataBody.createFactoryDataBody(64);
        fd.updateProtocol(mProtocolVersion);
        fd.setDataBodyStatus(mDeviceStatus);
        byte[] cmd = fd.toAtwBytes();
        sendCmd(cmd);
        setControlling(false);
    }

    /**
     * User edits always show the loader, which onComplete or onError hides.
     */
    private void sendControlCmd() {
        sendControlCmd(true);
    }

    /**
     * Every frame is logged in hex and sent to the current device, with this activity as the
     * callback for the reply.
     */
    private void sendCmd(byte[] cmd) {
        if (getUser_2() == null || getDevice() == null) return;
        printLog("ATW CMD_SEND = " + FactoryDataBody.printHexString(cmd));
        MSmartSDKHelper.getUserDeviceManager().sendDeviceData(getDevice().getApplianceId(), cmd, this);
    }

    /**
     * Only status replies are parsed. While an edit is in progress they are dropped, so a reply
     * taken before the edit cannot undo it on screen.
     */
    @Override
    public void onCmdComplete(byte[] bytes) {
        super.onCmdComplete(bytes);
        printLog("ATW CMD_REP = " + FactoryDataBody.printHexString(bytes));
        // byte 10 carries the reply type; 0xC0 (-64) is a status reply
        if (bytes[10] == -64) {
            if (isControlling()) return;
            // A reply that is not a DeviceStatus fails the cast and is caught. A null result
            // throws on toString and is caught too, and nothing is posted in either case.
            Object response = new DataResponseForC3().toObject(bytes);
            try {
                mDeviceStatus = (DeviceStatus) response;
                printLog(mDeviceStatus.toString());
                if (mDeviceStatus != null) {
                    // The redraw is posted to the UI handler instead of touching views here, and
                    // handleMsg then calls updateStatus(false).
                    getUIHandler().sendEmptyMessage(ACTION_QUERY_BACK);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onComplete(Object obj) {
        if (isDestroyed()) return;
        hideLoad();

        super.onComplete(obj);
    }

    @Override
    public void onError(MSmartErrorMessage errorMessage) {
        if (isDestroyed()) return;
        hideLoad();
        switch (errorMessage.getSubErrorCode()) {
            case 3106:
            case 3204:
            case 3205:
            case 4353:
                startActivity(new Intent(CarrierATWActivity.this, LoginActivity.class));
                finish();
                break;
            case 8192:
                showToast("time out!");
                onBackPressed();
                break;
        }

    }

    public ApplianceInfo getDevice() {
        return mDevice;
    }

    public void setDevice(ApplianceInfo device) {
        this.mDevice = device;
    }

    public User getUser_2() {
        return mUser;
    }

    public void setUser(User user) {
        this.mUser = user;
    }

    public void setDestroy(boolean isDestroy) {
        this.isDestroy = isDestroy;
    }

    public boolean isControlling() {
        return isControlling;
    }

    /**
     * The comparison before assigning does not change the result; the field ends up equal to the
     * argument either way.
     */
    public void setControlling(boolean isControlling) {
        if (isControlling != this.isControlling()) {
            this.isControlling = isControlling;
        }
    }

    /**
     * Set-temperature limits used by the dial and the plus/minus buttons. The two scales match: 25
     * * 1.8 + 32 = 77 and 60 * 1.8 + 32 = 140.
     */
    public int up_temp = 60;
    public int up_temp_f = 140;
    public int down_temp = 25;
    public int down_temp_f = 77;


    private TextView temp_min, temp_max, temp_main, temp_dot, temp_after_dot, temp_unit;

    private TextView fun_speed;
    private CirqueProgressView half_circular_scale_view;
    private TextView tv_mode;

    private TextView tvWaterTemp;
    /**
     * Binds the center readout, hides the single-mode text in favor of the vertical mode list, and
     * builds mModeAdapter, which updateMode depends on.
     */
    private void initHeatViews() {
        tvWaterTemp = findViewById(R.id.tv_water_or_dhw_temp);
        temp_min = (TextView) findViewById(R.id.temp_min);
        temp_max = (TextView) findViewById(R.id.temp_max);
        temp_main = (TextView) findViewById(R.id.temp_main);
        temp_dot = (TextView) findViewById(R.id.temp_dot);
        temp_after_dot = (TextView) findViewById(R.id.temp_after_dot);
        temp_unit = (TextView) findViewById(R.id.temp_unit);

        fun_speed = (TextView) findViewById(R.id.fun_speed);

        tv_mode = (TextView) findViewById(R.id.tv_mode);
        tv_mode.setVisibility(View.GONE);

        mModeRecyclerView = (BaseRecyclerView) findViewById(R.id.modeRecyclerView);
        mModeAdapter = new CarrierModeAdapter();
        mModeRecyclerView.setAdapter(mModeAdapter);
        mModeRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mModeRecyclerView.setOnItemClickListener(new IOnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, View view, int position, long id) {

            }
        });

        initSeekBar();
    }

    /**
     * The dial handles a drag in three phases. The start sets isControlling, so polls and replies
     * pause. Moves only update the big number. The end sends one control frame and clears the
     * flag.
     */
    private void initSeekBar() {
        half_circular_scale_view = (CirqueProgressView) findViewById(R.id.half_circular_scale_view);
        half_circular_scale_view.setOnCirqueProgressChangeListener(new CirqueProgressView.OnCirqueProgressChangeListener() {
            @Override
            public boolean onChangeBefore() {
                setControlling(true);
                return true;
            }

            @Override
            public void onChange(int minvalue, int maxvalue, int newProgress) {
                printLog("newProgress=" + newProgress);
                // Without a status a drag moves only the dial. Nothing is stored or sent.
                if (mDeviceStatus == null) return;
                mDeviceStatus.setTemperature = newProgress;
                updateSettingTemp();
            }

            @Override
            public void onChangeEnd(int minvalue, int maxvalue, int newProgress) {
                printLog("set temp=" + newProgress);
                // The flag is cleared even without a status, so a drag started before the first
                // reply does not block polling for good.
                if (mDeviceStatus == null) {
                    setControlling(false);
                    return;
                }
                mDeviceStatus.setTemperature = newProgress;
                // Dial values are whole degrees, so the half-degree flag is cleared before
                // sending.
                mDeviceStatus.setTemperature_dot = 0;
                sendControlCmd();
                setControlling(false);
            }
        });
        // Runs later from the view's queue rather than during initSeekBar. It pads the bottom of
        // the min label and the top of the max label by the dial's bound padding plus 6 dp.
        half_circular_scale_view.post(new Runnable() {
            @Override
            public void run() {
                try {
                    int cirqueBoundPadding = half_circular_scale_view.getCirqueBoundPadding() + (int) UnitHelper.dp2px(ContextUtil.getApplicationContext(), 6.0F);
                    if (cirqueBoundPadding > 0) {
                        temp_min.setPadding(temp_min.getPaddingLeft(), temp_min.getPaddingTop(), temp_min.getPaddingEnd(), cirqueBoundPadding);
                        temp_max.setPadding(temp_max.getPaddingLeft(), cirqueBoundPadding, temp_max.getPaddingEnd(), temp_max.getPaddingBottom());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Entry point for the center readout. A null status is ignored. Otherwise the dial and the
     * texts are redrawn and the base refresh() follows.
     */
    public void update(BaseDevice status, boolean isWithAnimation) {
        if (status == null) {
            return;
        }
        updateStatus(status, isWithAnimation);
        refresh();
    }

    /**
     * Statuses of other BaseDevice types are ignored. Failures in the view updates are caught and
     * printed so a bad field does not stop later redraws.
     */
    private void updateStatus(BaseDevice status, boolean isWithAnimation) {

        if (status instanceof DeviceStatus) {
            mDeviceStatus = (DeviceStatus) status;
            try {
                setCircularSeekBar(isWithAnimation);
                updateSettingTemp();
                updateWaterTemp(mDeviceStatus.indoor_temp);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The range follows the unit: 77-140 for ℉, 25-60 for ℃. Progress is set only when it differs,
     * so an unchanged value from a poll does not animate again. Example: in ℉ with setTemperature
     * 122, the range is 77-140 and the progress is 122.
     */
    private void setCircularSeekBar(boolean isWithAnimation) {
        if (half_circular_scale_view == null) return;
        if (mDeviceStatus == null) return;
        if (mDeviceStatus.tempUnit == 1) {
            half_circular_scale_view.setProgressRange(down_temp_f, up_temp_f);
            temp_max.setText("" + up_temp_f);
            temp_min.setText("" + down_temp_f);
        } else {
            half_circular_scale_view.setProgressRange(down_temp, up_temp);
            temp_max.setText("" + up_temp);
            temp_min.setText("" + down_temp);
        }

        if (half_circular_scale_view.getCurrentProgress() != mDeviceStatus.setTemperature) {
            half_circular_scale_view.setProgress((int) mDeviceStatus.setTemperature, isWithAnimation);
        }
    }

    /**
     * Shows the integer part of setTemperature, a dot, and a fixed "0" after it, followed by ℉
     * when tempUnit is 1 and ℃ otherwise.
     */
    private void updateSettingTemp() {
        if (mDeviceStatus == null || temp_main == null || temp_dot == null || temp_after_dot == null ||
                temp_unit == null) {
            return;
        }
        temp_main.setText("" + (int) mDeviceStatus.setTemperature);
        temp_dot.setVisibility(View.VISIBLE);
        temp_after_dot.setVisibility(View.VISIBLE);
        temp_after_dot.setText("0");
        if (mDeviceStatus.tempUnit == 1) {
            temp_unit.setText("℉");
        } else {
            temp_unit.setText("℃");
        }
    }
    /**
     * Display only: the value is clamped to 32-140 ℉ or 0-60 ℃ and truncated by the cast, while
     * mDeviceStatus stays unchanged. Examples: 150 ℉ shows 140℉, -3 ℃ shows 0℃, 45.7 shows 45. The
     * in-range and clamped paths end in the same text format.
     */
    public void updateWaterTemp(double indoor_temp) {
        if (mDeviceStatus.tempUnit == 1) {
            if (indoor_temp >= 32 && indoor_temp <= 140) {
                tvWaterTemp.setVisibility(View.VISIBLE);
                tvWaterTemp.setText(getResources().getString(R.string.water_temperature) + " " + (int) indoor_temp + "℉");
            } else {
                if (indoor_temp > 140) {
                    indoor_temp = 140;
                } else if (indoor_temp < 32) {
                    indoor_temp = 32;
                }

                tvWaterTemp.setVisibility(View.VISIBLE);
                tvWaterTemp.setText(getResources().getString(R.string.water_temperature) + " "  + (int) indoor_temp + "℉");
            }
        } else {
            if (indoor_temp >= 0 && indoor_temp <= 60) {
                tvWaterTemp.setVisibility(View.VISIBLE);
                tvWaterTemp.setText(getResources().getString(R.string.water_temperature) + " "  + (int) indoor_temp + "℃");
            } else {
                if (indoor_temp > 60) {
                    indoor_temp = 60;
                } else if (indoor_temp < 0) {
                    indoor_temp = 0;
                }
                tvWaterTemp.setVisibility(View.VISIBLE);
                tvWaterTemp.setText(getResources().getString(R.string.water_temperature) + " " +
                        (int) indoor_temp + "℃");
            }
        }
    }
}
