/*
 * Runs the main control screen for one water heater. It finds the device named in the launching
 * intent, caches its WHStatusModel, and draws power, mode, set temperature, alerts and a menu grid
 * from that model. Each user action changes the cached model in place, and
 * executeBasicControlStatus then encodes the whole model, sends it through BusinessApi and queries
 * the device again. Status pushes arrive through onStatusChange and lead to refresh. A bottom
 * sheet holds the menu grid, and expanding or collapsing it shrinks or restores the centre
 * temperature view. EventBus events from other water-heater screens feed favorite, unit, schedule,
 * disinfection and maximum-temperature changes into the same change-and-send path.
 */
package com.branoro.air.ui.version4.activity.waterheater;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.branoro.ac.oversea.tools.RequestUtils;
import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.App;
import com.branoro.air.ui.component.recyclerView.BaseRecyclerView;
import com.branoro.air.ui.component.recyclerView.protocol.IOnItemClickListener;
import com.branoro.air.ui.component.statusView.StatusView;
import com.branoro.air.ui.event.UpdateDeviceNameEvent;
import com.branoro.air.ui.region.RegionHelper;
import com.branoro.basic.utils.ClickUtil;
import com.branoro.air.ui.tools.DensityUtil;
import com.branoro.air.ui.tools.DeviceHelper;
import com.branoro.air.ui.tools.HttpResponseConvertUtil;
import com.branoro.basic.utils.RxSchedulerHelper;
import com.branoro.air.ui.tools.SharedPreferencesTool;
import com.branoro.air.ui.tools.UnitHelper;
import com.branoro.air.ui.tools.ViewShapeUtil;
import com.branoro.air.ui.version4.activity.JBaseFragmentActivity;
import com.branoro.air.ui.version4.activity.air.adapter.ModeBean;
import com.branoro.air.ui.version4.activity.waterheater.adapter.ModeAdapter;
import com.branoro.air.ui.version4.activity.waterheater.dialog.WHDRTipDialog;
import com.branoro.air.ui.version4.activity.waterheater.dialog.WHHolidayDialog;
import com.branoro.air.ui.version4.activity.waterheater.event.WHQueryDeviceStatusEvent;
import com.branoro.air.ui.version4.activity.waterheater.event.WHUpdateDisinfectionStatusEvent;
import com.branoro.air.ui.version4.activity.waterheater.event.WHUpdateFavoriteEvent;
import com.branoro.air.ui.version4.activity.waterheater.event.WHUpdateFavoriteNotifyEvent;
import com.branoro.air.ui.version4.activity.waterheater.event.WHUpdateMaxTargetTempEvent;
import com.branoro.air.ui.version4.activity.waterheater.event.WHUpdateScheduleModeEvent;
import com.branoro.air.ui.version4.activity.waterheater.event.WHUpdateTempUnitEvent;
import com.branoro.air.ui.version4.activity.waterheater.fragment.WHMenuFragment;
import com.branoro.air.ui.version4.adapter.BaseFragmentAdapter;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.air.ui.version4.beans.Menu;
import com.branoro.air.ui.version4.beans.OnStatusChangeListener;
import com.branoro.air.ui.zone.view.CirqueProgressView;
import com.branoro.air.ui.version4.view.TextViewFlipper;
import com.branoro.api.BusinessApi;
import com.branoro.api.command.waterheater.IWHCallback;
import com.branoro.api.command.waterheater.WHB1Model;
import com.branoro.api.command.waterheater.WHBasicControlModel;
import com.branoro.api.command.waterheater.WHDisinfectControlModel;
import com.branoro.api.command.waterheater.WHStatusModel;
import com.branoro.api.command.waterheater.util.WHRequestIDHelper;
import com.branoro.api.command.waterheater.util.WHTemperatureUtil;
import com.branoro.bean.BaseMessage;
import com.branoro.bean.base.DeviceBean;
import com.branoro.cons.Content;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.util.ContextUtil;
import com.branoro.util.L;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Receives device status pushes as an OnStatusChangeListener and menu icon taps as a
 * WHMenuAdapter.OnIconClickListener. Most handlers use mWHStatusModel without a null check;
 * loadData calls finish when it cannot obtain a status model.
 */
public class WHMainActivity extends JBaseFragmentActivity implements OnStatusChangeListener, WHMenuAdapter.OnIconClickListener {

    public static final String TAG = WHMainActivity.class.getSimpleName();
    private ViewPager mMenuVp;
    /**
     * Menu grid pages. initMenuFragments only ever creates one page, and the array stays null when
     * mMenus is null or holds 13 or more items; checkMenuLayoutHeight returns early in that case.
     */
    private WHMenuFragment[] mFragments;
    private BaseFragmentAdapter mFragmentAdapter;
    /**
     * The power-on and power-off centre layouts taken from the StatusView. The bottom-sheet
     * animations move and scale both together, so the effect applies to whichever of them is
     * showing.
     */
    private View mCenterOpenView;
    private View mCenterCloseView;
    private View mPowerBtn;
    private View mAddTempBtn, mReduceTempBtn;
    /**
     * Arc slider that holds the set temperature in display units. refresh resets its range and
     * position on every call.
     */
    private CirqueProgressView mSeekView;
    private View mPowerBtnClose;
    private TextView mCurrentTemp;
    private TextView mCurrentTempUnit;
    private TextView mCurrentTempLabel;
    private View mInfoDivider;
    private View mWaterInfoLayout;
    private TextView mOutdoorTempInfo;
    private ConstraintLayout mInfoLayout;
    private View mCurrentTempLayout;
    private TextView mLoadTipTxt;
    private TextView mRemainWaterTipTxt;
    private TextView mTempSetTxt, mTempSetUnitTxt;
    private RelativeLayout mTempSetParent;
    private TextView mMinTempTxt;
    private TextView mMaxTempTxt;
    private ImageView mArrowUpAnimateView;
    /**
     * Distance in pixels that the centre views move up while the menu is expanded.
     * checkMenuLayoutHeight sets it to half the grid height, and it is 0 until that runs.
     */
    private int topMargin;
    private Device mDevice;
    /**
     * Menu items in grid order. initMenuData builds them, and the single WHMenuFragment receives
     * the same list, so refreshMenuUI can change their on-states and then ask the fragment to
     * redraw.
     */
    private ArrayList<Menu> mMenus;
    private ImageView mPowerBtnInHoliday;
    private TextView mHolidayCountTxt;
    private BaseRecyclerView mModeRecyclerView;
    private ModeAdapter mModeAdapter;
    private List<ModeBean> mModeList;
    private ImageView mBgView;
    private StatusView mStatusView;
    private LinearLayout mContainer;
    private View mMaintenanceTipLayout;
    private View mModeContainer;
    private TextViewFlipper mTextViewFlipper;
    /**
     * Current device status. It comes from the Device in loadData, is replaced on each status
     * push, and is changed in place by every control setter before being encoded and sent.
     */
    private WHStatusModel mWHStatusModel;
    /**
     * Unit suffixes, read once in loadData. refresh copies one of them into mCurrentTempUnitLabel
     * according to isCelsiusUnit.
     */
    private String CELSIUS_LABEL;
    private String FAHRENHEIT_LABEL;
    private BottomSheetBehavior bottomSheetBehavior;
    private RelativeLayout rl_bottom;
    /**
     * True while the sheet counts as expanded. It starts true, and the sheet callback flips it; a
     * tap on the background collapses the sheet only while it is true.
     */
    private boolean isMenuFullDisplay = true;
    /**
     * When true, the next onStatusChange call is discarded and the flag is cleared. It is volatile
     * so that a write on one thread is seen by reads on another.
     */
    private volatile boolean mIsQueryDeviceDelay = false;
    /**
     * Extra capability data taken from the status model. It may be null: economy mode is then not
     * listed, the new-version maintenance check fails, and the holiday maximum stays at 180.
     */
    private WHB1Model mWHB1Model;
    /**
     * Built on first use and reused afterwards, so its initial selection and its maximum come from
     * the status at the first opening.
     */
    private WHHolidayDialog mWHHolidayDialog;
    private WHFavoriteBean mWHFavoriteBean;
    /**
     * The favorite reply this activity posted most recently. It is kept so that receiving the same
     * object back through the bus does not start another reply.
     */
    private WHUpdateFavoriteEvent mPostedFavoriteEvent;
    private String mCurrentTempUnitLabel;
    /**
     * Selects the new-version mode chips, menu set, maintenance rule, disinfection flag and
     * error-string prefix. It stays false unless a B1 model reports a new version.
     */
    private boolean mIsNewVersionWaterHeater;
    private WHBasicControlModel mWHBasicControlModel;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView runs before super.onCreate, so the layout is already attached while the
        // superclass's onCreate runs.
        setContentView(R.layout.activity_water_heater_layout);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void loadData() {
        super.loadData();
        CELSIUS_LABEL = getString(R.string.celsius_label);
        FAHRENHEIT_LABEL = getString(R.string.fahrenheit_label);
        if (getIntent() != null) {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                // The device id arrives as a string extra. An exception during the lookup is
                // caught, so the null check below handles that case as well.
                if (extras.containsKey("DEVICE_INDEX_KEY")) {
                    String index = getIntent().getStringExtra("DEVICE_INDEX_KEY");
                    printLog("index=" + index);
                    try {
                        mDevice = App.getInstance().getDeviceById(index);
                    } catch (Exception e) {
                        e.printStackTrace();
                        L.e(TAG, e.getMessage());
                    }
                    if (mDevice != null) {
                        // Only a WHStatusModel is accepted. Any other status type leaves
                        // mWHStatusModel null, and the activity then finishes below.
                        if (mDevice.getStatus() != null && mDevice.getStatus() instanceof WHStatusModel) {
                            mWHStatusModel = (WHStatusModel) mDevice.getStatus();
                            mWHB1Model = mWHStatusModel.getWHB1Model();
                            if (mWHB1Model != null) {
                                mIsNewVersionWaterHeater = mWHB1Model.isNewVersionWaterHeater();
                            }
                        }
                        // Registering here routes status pushes to onStatusChange. onDestroy
                        // removes the listener again, so the device stops calling into the
                        // finished activity.
                        mDevice.addStatusChangeListener(this);
                        printLog(mDevice.toString());
                        queryBasicControlStatus();
                    }
                    // The screen has nothing to draw or control without both objects, so it
                    // closes. initMenuData still runs afterwards, and without a status model it
                    // leaves out the DR and forced-heating items.
                    if (mDevice == null || mWHStatusModel == null) {
                        finish();
                    }
                }
            }
        }
        // This runs after the status model has been read, because the menu set depends on its
        // capabilities and on mIsNewVersionWaterHeater.
        initMenuData();
    }

    @Override
    public void initBar() {
        super.initBar();
        initTopLeft(true, R.drawable.icon_back);
        // The title and the back and settings handlers are set only when a device was found. The
        // settings handler uses mDevice directly.
        if (mDevice != null) {
            TextView titleTxt = (TextView) findViewById(R.id.layout_top_title);
            titleTxt.setText(mDevice.getName());
            findViewById(R.id.layout_top_left).setOnClickListener(this);
            ImageView settingImg = (ImageView) findViewById(R.id.layout_top_right_icon);
            settingImg.setImageResource(R.drawable.icon_more);
            findViewById(R.id.layout_top_right_icon).setOnClickListener(this);
            findViewById(R.id.right_part).setVisibility(View.VISIBLE);
        }
        findViewById(R.id.action_bar).setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public void initView() {
        super.initView();
        // Menu fragments come first and need mMenus from initMenuData. If mMenus is still null,
        // mFragments stays null.
        initMenuView();
        mBgView = (ImageView) findViewById(R.id.bg);
        mOutdoorTempInfo = (TextView) findViewById(R.id.tempInfo);
        mModeContainer = findViewById(R.id.mode_parent_container);
        initModeView();
        mContainer = (LinearLayout) findViewById(R.id.contentContainer);
        mArrowUpAnimateView = (ImageView) findViewById(R.id.arrow_up);
        mMaintenanceTipLayout = findViewById(R.id.maintenanceTip);
        mTextViewFlipper = findViewById(R.id.TextViewFlipper);
        findViewById(R.id.rl_arrow_up).setOnClickListener(this);
        findViewById(R.id.rl_handle).setOnClickListener(this);
        mBgView.setOnClickListener(this);
        rl_bottom = findViewById(R.id.rl_bottom);
        // The bottom sheet wraps the menu grid. Its state callback rotates the arrow and runs the
        // centre-view animations.
        bottomSheetBehavior = BottomSheetBehavior.from(rl_bottom);
        bottomSheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // Only the settled expanded and collapsed states do anything here; dragging and
                // settling states fall through the switch.
                switch (newState) {
                    case BottomSheetBehavior.STATE_EXPANDED: {
                        // Expanded turns the arrow 180 degrees, shrinks the centre view upward,
                        // and marks the menu as fully shown.
                        mArrowUpAnimateView.setRotation(180);
                        outMenuAnimation();
                        isMenuFullDisplay = true;
                        break;
                    }
                    case BottomSheetBehavior.STATE_COLLAPSED: {
                        mArrowUpAnimateView.setRotation(0);
                        inMenuAnimation();
                        isMenuFullDisplay = false;
                        break;
                    }
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                L.e(TAG, "onSlide slideOffset=" + slideOffset);
            }
        });
        // The StatusView's three slots stand for power states. The loading slot holds the vacation
        // layout, the empty slot holds the power-off layout and the custom slot holds the power-on
        // layout. refresh switches between them with react.
        mStatusView = new StatusView(this);
        mStatusView.setLoadingView(R.layout.fragment_water_heater_power_holiday_layout);
        mStatusView.setEmptyView(R.layout.fragment_water_heater_power_off_layout);
        mStatusView.setCustomView(R.layout.fragment_water_heater_power_on_layout);
        mStatusView.showAt(mContainer);

        // These controls are found inside the StatusView's own inflated layouts, not through the
        // activity's findViewById.
        mPowerBtn = mStatusView.getCustomeView().findViewById(R.id.power_btn_open);
        mPowerBtnClose = mStatusView.getEmptyView().findViewById(R.id.power_btn_close);
        mAddTempBtn = mStatusView.getCustomeView().findViewById(R.id.increaseTempBtn);
        mReduceTempBtn = mStatusView.getCustomeView().findViewById(R.id.reduceTempBtn);
        mSeekView = (CirqueProgressView) mStatusView.getCustomeView().findViewById(R.id.half_circular_scale_view);
        mInfoLayout = mStatusView.getCustomeView().findViewById(R.id.infoLayout);
        mCurrentTempLayout = mStatusView.getCustomeView().findViewById(R.id.currentTempLayout);
        mLoadTipTxt = (TextView) mStatusView.getCustomeView().findViewById(R.id.loadTip);
        mCurrentTemp = (TextView) mStatusView.getCustomeView().findViewById(R.id.currentTemp);
        mCurrentTempUnit = (TextView) mStatusView.getCustomeView().findViewById(R.id.currentTempUnit);
        mCurrentTempLabel = (TextView) mStatusView.getCustomeView().findViewById(R.id.currentTempLabel);
        mRemainWaterTipTxt = (TextView) mStatusView.getCustomeView().findViewById(R.id.availableWater);
        mInfoDivider = mStatusView.getCustomeView().findViewById(R.id.infoDivider);
        mWaterInfoLayout = mStatusView.getCustomeView().findViewById(R.id.waterInfoLayout);
        mTempSetTxt = (TextView) mStatusView.getCustomeView().findViewById(R.id.tempSet);
        mTempSetUnitTxt = (TextView) mStatusView.getCustomeView().findViewById(R.id.tempSetUnit);
        mTempSetParent = (RelativeLayout) mStatusView.getCustomeView().findViewById(R.id.temp_parent);
        mMinTempTxt = (TextView) mStatusView.getCustomeView().findViewById(R.id.temp_min);
        mMaxTempTxt = (TextView) mStatusView.getCustomeView().findViewById(R.id.temp_max);
        mCenterOpenView = mStatusView.getCustomeView();
        mCenterCloseView = mStatusView.getEmptyView();

        mHolidayCountTxt = (TextView) mStatusView.getLoadingView().findViewById(R.id.holidayCount);
        mPowerBtnInHoliday = (ImageView) mStatusView.getLoadingView().findViewById(R.id.power_btn_in_holiday);

        mPowerBtn.setOnClickListener(this);
        mPowerBtnClose.setOnClickListener(this);
        mPowerBtnInHoliday.setOnClickListener(this);
        mAddTempBtn.setOnClickListener(this);
        mReduceTempBtn.setOnClickListener(this);
        // 设定温度文字较长时去掉左右边距
        mTempSetTxt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mTempSetParent != null) {
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mTempSetParent.getLayoutParams();
                    // Text of four or more characters drops both side margins, and shorter text
                    // gets 16 dp on each side. A three-character value such as 140 keeps the
                    // margins, while a four-character one loses them.
                    if (s.length() >= 4) {
                        layoutParams.setMarginStart(0);
                        layoutParams.setMarginEnd(0);
                        mTempSetParent.setLayoutParams(layoutParams);
                    } else {
                        // The margin is converted to pixels through the application context each
                        // time the text changes.
                        int margin = (int) UnitHelper.dp2px(ContextUtil.getApplicationContext(), 16f);
                        layoutParams.setMarginStart(margin);
                        layoutParams.setMarginEnd(margin);
                        mTempSetParent.setLayoutParams(layoutParams);
                    }
                }
            }
        });

        mSeekView.setOnCirqueProgressChangeListener(new CirqueProgressView.OnCirqueProgressChangeListener() {
            @Override
            public void onChange(int min, int max, int progress) {
                refreshTempSetUI(progress);
            }

            @Override
            public void onChangeEnd(int min, int max, int progress) {
                // On release, the dragged value in display units is converted to model units and
                // sent as a single command.
                updateTemp(progress);
            }

            @Override
            public boolean onChangeBefore() {
                return true;
            }
        });
        // The arrow gets an animated drawable, which startArrowAnimator restarts on each resume.
        mArrowUpAnimateView.setImageDrawable(getResources().getDrawable(R.drawable.animate_arrow_up));

        // With remaining hot water supported, the start of the current-temperature block is
        // chained to the divider so it sits beside the water block. Otherwise it is anchored to
        // the parent's start. The old start constraint is cleared first so that two start links
        // are not left in place.
        if (mWHStatusModel != null && mWHStatusModel.isSupportRemainingHotWater()) {
            mWaterInfoLayout.setVisibility(View.VISIBLE);
            mInfoDivider.setVisibility(View.VISIBLE);
            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone(mInfoLayout);
            constraintSet.clear(mCurrentTempLayout.getId(), ConstraintSet.START);
            constraintSet.connect(mCurrentTempLayout.getId(), ConstraintSet.START, mInfoDivider.getId(), ConstraintSet.END);
            constraintSet.applyTo(mInfoLayout);
        } else {
            mWaterInfoLayout.setVisibility(View.GONE);
            mInfoDivider.setVisibility(View.GONE);
            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone(mInfoLayout);
            constraintSet.clear(mCurrentTempLayout.getId(), ConstraintSet.START);
            constraintSet.connect(mCurrentTempLayout.getId(), ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START);
            constraintSet.applyTo(mInfoLayout);
        }
        // refresh fills every value from the status model and returns at once when there is none.
        refresh();
        generateMaintenanceTipData();
    }

    /**
     * Builds the mode chips. They are filtered by capability, and the order of the add calls is
     * their order on screen. Heat pump and smart appear only on new-version heaters with the
     * matching support, hybrid is always present, and economy needs the B1 model's permission.
     */
    private void initModeView() {
        mModeRecyclerView = findViewById(R.id.modeRecyclerView);
        mModeAdapter = new ModeAdapter();
        mModeList = new ArrayList<>();
        mModeRecyclerView.setAdapter(mModeAdapter);
        mModeRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        mModeRecyclerView.setOnItemClickListener(new IOnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, View view, int pos, long id) {
                try {
                    // A chip is identified by its label resource id. Any exception during the
                    // lookup is caught and only printed.
                    onModeClick(((ModeBean) mModeAdapter.submitList().get(pos)).getFlagRes());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Without a status model the list stays empty and is never submitted, but the click
        // listener is already attached.
        if (mWHStatusModel == null) {
            return;
        }
        // 热泵
        if (mIsNewVersionWaterHeater && mWHStatusModel.isSupportHeatPumpMode()) {
            mModeList.add(new ModeBean(R.drawable.wh_mode_heatpump_highlight, R.drawable.wh_mode_heatpump, R.color.white, R.color.grey_55ffffff, false, R.string.wh_label_heat_pump_mode));
        }

        // 智慧
        if (mIsNewVersionWaterHeater && mWHStatusModel.isSupportSmartMode()) {
            mModeList.add(new ModeBean(R.drawable.wh_mode_smart_highlight, R.drawable.wh_mode_smart, R.color.white, R.color.grey_55ffffff, false, R.string.wh_label_smart_mode));
        }

        // 混合
        mModeList.add(new ModeBean(R.drawable.wh_mode_hybrid_highlight, R.drawable.wh_mode_hybrid, R.color.white, R.color.grey_55ffffff, false, R.string.wh_label_hybrid_mode));

        // 经济
        if (mWHB1Model != null && mWHB1Model.isEnableEconomyMode()) {
            mModeList.add(new ModeBean(R.drawable.wh_mode_economy_hightlight, R.drawable.wh_mode_economy, R.color.white, R.color.grey_55ffffff, false, R.string.wh_label_economy_mode));
        }
        // 电加热
        if (!mWHStatusModel.isHaveSupportBoostModeByte() || !mWHStatusModel.isSupportBoostMode()) {
            // Electric heating is listed unless the device both reports the boost capability byte
            // and supports boost. A device without that byte therefore always shows electric
            // heating, and it also shows boost if isSupportBoostMode is true.
            mModeList.add(new ModeBean(R.drawable.wh_mode_eheating_highlight, R.drawable.wh_mode_eheating, R.color.white, R.color.grey_55ffffff, false, R.string.wh_label_eheating_mode));
        }

        // 速热
        if (mWHStatusModel.isSupportBoostMode()) {
            mModeList.add(new ModeBean(R.drawable.wh_mode_boost_highlight, R.drawable.wh_mode_boost, R.color.white, R.color.grey_55ffffff, false, R.string.Boost));
        }

        // 静音
        if (mWHStatusModel.isSupportSilentMode()) {
            mModeList.add(new ModeBean(R.drawable.wh_mode_silent_highlight, R.drawable.wh_mode_silent, R.color.white, R.color.grey_55ffffff, false, R.string.Silent));
        }
        // 动态获取灵活宽度
        if (mModeList != null && !mModeList.isEmpty()) {
            // With more than five modes, each chip takes a fifth of the screen width, so five are
            // visible and the horizontal row scrolls. Otherwise the screen width less 40 dp is
            // split evenly. For example, a 1080 px screen at density 3 with three modes gives
            // (1080 - 120) / 3 = 320 px per chip.
            int size = mModeList.size();
            int width = 0;
            if (size > 5) {
                width = DeviceHelper.screenWidthWithContext(this) / 5;
            } else {
                width = (DeviceHelper.screenWidthWithContext(this) - DensityUtil.dip2px(this, 40)) / size;
            }
            // A width of zero or less is not applied, and the adapter keeps its own item width.
            if (width > 0) {
                mModeAdapter.setItemWidth(width);
            }
        }
        // The list is submitted even when no optional modes were added, so hybrid and electric
        // heating are always available at this point.
        mModeAdapter.submitList(mModeList);
    }

    /**
     * Turns a tapped chip's label into the mode number sent to the device: heat pump 5, smart 4,
     * hybrid 2, economy 1, electric heating 3, boost 9, silent 10. A label matched by none of
     * these sends nothing. Taps are ignored without a status model or while the heater is off.
     */
    private void onModeClick(int flagRes) {
        if (mWHStatusModel == null) {
            return;
        }
        if (!mWHStatusModel.getPower()) {
            return;
        }
        // 热泵
        if (flagRes == R.string.wh_label_heat_pump_mode) {
            setMode(5);
        }
        // 智慧
        else if (flagRes == R.string.wh_label_smart_mode) {
            setMode(4);
        }
        // 混合
        else if (flagRes == R.string.wh_label_hybrid_mode) {
            setMode(2);
        }
        // 经济
        else if (flagRes == R.string.wh_label_economy_mode) {
            setMode(1);
        }
        // 电加热
        else if (flagRes == R.string.wh_label_eheating_mode) {
            setMode(3);
        }
        // 速热
        else if (flagRes == R.string.Boost) {
            setMode(9);
        }
        // 静音
        else if (flagRes == R.string.Silent) {
            setMode(10);
        }
    }

    @Override
    protected void onResume() {
        // Restarts the arrow animation and redraws from the cached model each time the screen
        // returns to the front.
        super.onResume();
        startArrowAnimator();
        refresh();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the arrow animation while the screen is not in front.
        stopArrowAnimator();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mDevice != null) {
            mDevice.removeStatusChangeListener(this);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Before layout the grid height reads 0, so the sheet size is computed again whenever
        // window focus changes, once sizes are known.
        checkMenuLayoutHeight();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A configuration change can change the grid height, so the sheet size is computed again
        // here too.
        checkMenuLayoutHeight();
    }

    /**
     * Sizes the bottom sheet from the first menu page's grid. The 50 dp added to the grid height
     * is fixed. With a 400 px grid at density 3, the sheet becomes 400 + 150 = 550 px and
     * topMargin becomes 200 px.
     */
    @SuppressLint("ResourceType")
    private void checkMenuLayoutHeight() {
        // Each missing piece ends the method quietly, and the next focus or configuration callback
        // tries again.
        if (rl_bottom == null) {
            return;
        }

        ViewGroup.LayoutParams layoutParams = rl_bottom.getLayoutParams();
        if (layoutParams == null) {
            return;
        }
        if (mFragments == null) {
            return;
        }

        if (mFragments[0] == null || mFragments[0].myGridView == null) {
            return;
        }

        layoutParams.height = (int) (mFragments[0].myGridView.getHeight() + UnitHelper.dp2px(this, 50f));
        // for expand mode top margin
        topMargin = mFragments[0].myGridView.getHeight() / 2;
        rl_bottom.setLayoutParams(layoutParams);
        // The Android 15 adjustment is added after the base height has been set, so calling this
        // repeatedly does not pile extra padding onto the sheet.
        checkBottomSheetPadding();
    }


    /**
     * On Android 15 and above, add the bottom padding to the sheet height and peek height.
     */
    private void checkBottomSheetPadding() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {

                // result is mPaddingBottom less 10 dp. With mPaddingBottom of 132 px at density 3,
                // that is 132 - 30 = 102 px, which is added to the sheet height and to the 160 dp
                // (480 px) peek, giving 582 px. If mPaddingBottom is under 10 dp, result is
                // negative and both sizes shrink.
                int result = mPaddingBottom - ((int) UnitHelper.dp2px(this, 10f));
                ViewGroup.LayoutParams layoutParams = rl_bottom.getLayoutParams();
                layoutParams.height += result;
                rl_bottom.setLayoutParams(layoutParams);
                bottomSheetBehavior.setPeekHeight((int) UnitHelper.dp2px(this, 160f) + result);
            }
        } catch (Exception e) {
            e.printStackTrace();
            L.e(TAG, e.getMessage());
        }
    }

    /**
     * Redraws everything from mWHStatusModel. It is called after status pushes, on resume, and at
     * the start of every control command, so the screen shows locally changed values before the
     * device confirms them.
     */
    @SuppressLint("StringFormatInvalid")
    @Override
    public void refresh() {
        super.refresh();
        if (mWHStatusModel == null) {
            return;
        }
        // temp unit
        mCurrentTempUnitLabel = mWHStatusModel.isCelsiusUnit() ? CELSIUS_LABEL : FAHRENHEIT_LABEL;

        // outdoor temp
        mOutdoorTempInfo.setText(String.format("%s %s%s", getString(R.string.wh_label_outdoor_temp), WHTemperatureUtil.covertDisplayTemp(mWHStatusModel.getOutdoorTemp(), mWHStatusModel.isCelsiusUnit()), mCurrentTempUnitLabel));
        // refresh mode UI
        refreshModeUI();

        // The remaining-water text is drawn whether or not its layout is visible; initView decided
        // that visibility once.
        refreshRemainWaterTip();


        // A non-empty error text takes the place of the current temperature, clears the unit, and
        // switches the caption to the error-code label. An empty result means no string resource
        // exists for the error code.
        String errorData = generateErrorTipData();
        if (TextUtils.isEmpty(errorData)) {
            mCurrentTemp.setText(String.valueOf(WHTemperatureUtil.covertDisplayTemp(mWHStatusModel.getCurrentTemp(), mWHStatusModel.isCelsiusUnit())));
            mCurrentTempUnit.setText(mCurrentTempUnitLabel);
            mCurrentTempLabel.setText(getString(R.string.wh_label_current_temperature));
        } else {
            mCurrentTemp.setText(errorData);
            mCurrentTempUnit.setText("");
            mCurrentTempLabel.setText(getString(R.string.wh_label_error_code));
        }
        // The set temperature, its unit and the range ends are all shown in the unit chosen by
        // isCelsiusUnit.
        mTempSetTxt.setText(String.valueOf(WHTemperatureUtil.covertDisplayTemp(mWHStatusModel.getTempSet(), mWHStatusModel.isCelsiusUnit())));
        mTempSetUnitTxt.setText(mCurrentTempUnitLabel);
        mMinTempTxt.setText(String.format("%s%s", WHTemperatureUtil.covertDisplayTemp(mWHStatusModel.getMinTempSet(), mWHStatusModel.isCelsiusUnit()), mCurrentTempUnitLabel));
        mMaxTempTxt.setText(String.format("%s%s", WHTemperatureUtil.covertDisplayTemp(mWHStatusModel.getMaxTempSet(), mWHStatusModel.isCelsiusUnit()), mCurrentTempUnitLabel));
        try {
            // If the device reports a maximum below its minimum, the slider range collapses to the
            // minimum at both ends instead of being inverted. For example, a minimum of 35 with a
            // maximum of 30 gives the range 35 to 35.
            if (mWHStatusModel.getMaxTempSet() < mWHStatusModel.getMinTempSet()) {
                mSeekView.setProgressRange(WHTemperatureUtil.covertDisplayTemp(mWHStatusModel.getMinTempSet(), mWHStatusModel.isCelsiusUnit()), WHTemperatureUtil.covertDisplayTemp(mWHStatusModel.getMinTempSet(), mWHStatusModel.isCelsiusUnit()));
            } else {
                mSeekView.setProgressRange(WHTemperatureUtil.covertDisplayTemp(mWHStatusModel.getMinTempSet(), mWHStatusModel.isCelsiusUnit()), WHTemperatureUtil.covertDisplayTemp(mWHStatusModel.getMaxTempSet(), mWHStatusModel.isCelsiusUnit()));
            }
            // Any exception while setting the range or position is caught, so the rest of the
            // refresh still runs.
            mSeekView.setProgress(WHTemperatureUtil.covertDisplayTemp(mWHStatusModel.getTempSet(), mWHStatusModel.isCelsiusUnit()), false);
        } catch (Exception e) {
            e.printStackTrace();
            L.e(TAG, e.getMessage());
        }
        // Menus, maintenance banner, arrow and load tip are refreshed before the power and
        // vacation branches below pick the centre layout.
        refreshMenuUI();
        checkMaintenanceTipVisible();
        checkNeedArrowEnable();
        refreshLoadTip();
        // The mode row is shown first and is hidden again below only when vacation is on.
        mModeContainer.setVisibility(View.VISIBLE);
        // 关机
        if (!mWHStatusModel.getPower()) {
            // The off state selects StatusView state -1. With vacation enabled it is replaced by
            // state 0, the same state used for vacation while on, and the day count is filled in.
            mStatusView.react(-1);
            mPowerBtnInHoliday.setImageResource(R.drawable.ac_power_btn_off);
            boolean isInHoliday = mWHStatusModel.getVacationEnable();
            if (isInHoliday) {
                mStatusView.react(0);
                mBgView.setBackgroundResource(R.drawable.wh_main_bg_power_off);
                // A count above 1 takes the plural label, so a count of 1 takes the singular and
                // so does a count of 0.
                String dayFlag = mWHStatusModel.getHolidayCount() > 1 ? getString(R.string.wh_label_days) : getString(R.string.wh_label_day);
                mHolidayCountTxt.setText(String.format("%s %s", mWHStatusModel.getHolidayCount(), dayFlag));
                mModeContainer.setVisibility(View.GONE);
            }
        }
        // 开机
        else {
            // The vacation layout's power button shows the on icon here and the off icon in the
            // off branch, so the same button reflects the power state.
            mPowerBtnInHoliday.setImageResource(R.drawable.ac_power_btn);
            // 假日
            boolean isInHoliday = mWHStatusModel.getVacationEnable();
            if (isInHoliday) {
                mStatusView.react(0);

                String dayFlag = mWHStatusModel.getHolidayCount() > 1 ? getString(R.string.wh_label_days) : getString(R.string.wh_label_day);
                mHolidayCountTxt.setText(String.format("%s %s", mWHStatusModel.getHolidayCount(), dayFlag));
                mModeContainer.setVisibility(View.GONE);
            } else {
                // State 404 is the one used for the normal powered-on screen without vacation.
                mStatusView.react(404);
            }


        }
    }

    /**
     * The off state disables every chip, applies the power-off background and returns early; no
     * mode is highlighted while the heater is off.
     */
    private void refreshModeUI() {
        if (!mWHStatusModel.getPower()) {
            if (mModeList != null && !mModeList.isEmpty()) {
                for (ModeBean modeBean : mModeList) {
                    modeBean.setEnable(false);
                }
            }
            mModeAdapter.submitList(mModeList);
            mBgView.setBackgroundResource(R.drawable.wh_main_bg_power_off);
            return;
        }
        // Hybrid is the default background and highlighted mode when getModeSet matches none of
        // the cases below.
        int bgRes = R.drawable.wh_main_bg_hybrid, flagRes = R.string.wh_label_hybrid_mode;

        switch (mWHStatusModel.getModeSet()) {
            case WHStatusModel.MODE_ECONOMY:
                bgRes = R.drawable.wh_main_bg_economy;
                flagRes = R.string.wh_label_economy_mode;
                break;
            case WHStatusModel.MODE_HYBRID:
                bgRes = R.drawable.wh_main_bg_hybrid;
                flagRes = R.string.wh_label_hybrid_mode;
                break;
            case WHStatusModel.MODE_E_HEATING:
                bgRes = R.drawable.wh_main_bg_e_heater;
                flagRes = R.string.wh_label_eheating_mode;
                break;
            case WHStatusModel.MODE_HEAT_PUMP:
                bgRes = R.drawable.wh_main_bg_smart;
                flagRes = R.string.wh_label_heat_pump_mode;
                break;
            case WHStatusModel.MODE_SMART:
                bgRes = R.drawable.wh_main_bg_smart;
                flagRes = R.string.wh_label_smart_mode;
                break;
            case WHStatusModel.MODE_SILENT:
                bgRes = R.drawable.wh_main_bg_silent;
                flagRes = R.string.Silent;
                break;
            case WHStatusModel.MODE_BOOST:
                bgRes = R.drawable.wh_main_bg_boost;
                flagRes = R.string.Boost;
                break;
        }
        // Vacation forces the hybrid background whatever mode is set, but the chip for the real
        // mode is still highlighted.
        if (mWHStatusModel.getVacationEnable()) {
            bgRes = R.drawable.wh_main_bg_hybrid;
        }
        mBgView.setBackgroundResource(bgRes);
        if (mModeList != null && !mModeList.isEmpty()) {
            for (ModeBean modeBean : mModeList) {
                // Every chip is reset and only the one whose label matches flagRes is enabled. If
                // the active mode has no chip, such as economy when isEnableEconomyMode is false,
                // no chip is highlighted.
                modeBean.setEnable(false);
                if (flagRes == modeBean.getFlagRes()) {
                    modeBean.setEnable(true);

                    // Boost / Silent are last in the list, scroll to the end
                    if (flagRes == R.string.Boost || flagRes == R.string.Silent) {
                        if (mModeRecyclerView != null && !mModeList.isEmpty()) {
                            mModeRecyclerView.scrollToPosition(mModeList.size() - 1);
                        }
                    }
                }
            }
        }
        mModeAdapter.submitList(mModeList);
    }

    @SuppressLint("StringFormatInvalid")
    private void refreshRemainWaterTip() {
        if (mRemainWaterTipTxt == null || mWHStatusModel == null) {
            return;
        }
        // Zero shows the lacking text with a 16 dp alert icon at the end of the text and 4 dp
        // padding.
        if (mWHStatusModel.getRemainingHotWater() == 0) {
            mRemainWaterTipTxt.setText(getString(R.string.Lacking));
            int iconSize = (int) UnitHelper.dp2px(this, 16f), iconPadding = (int) UnitHelper.dp2px(this, 4f);
            Drawable drawable = getResources().getDrawable(R.drawable.icon_alert);
            drawable.setBounds(0, 0, iconSize, iconSize);
            mRemainWaterTipTxt.setCompoundDrawables(null, null, drawable, null);
            mRemainWaterTipTxt.setCompoundDrawablePadding(iconPadding);
        } else if (mWHStatusModel.getRemainingHotWater() == mWHStatusModel.getRemainingHotWaterMaxValue()) {
            // A value equal to the maximum shows only the full text, and the alert icon from the
            // zero case is removed.
            mRemainWaterTipTxt.setText(getString(R.string.Full));
            mRemainWaterTipTxt.setCompoundDrawables(null, null, null, null);
        } else {

            // Any other value is shown as a reduced fraction of a full tank. Remaining 3 of 6
            // gives a GCD of 3 and the text "1/2" followed by the full label. The zero case was
            // handled above, so the GCD here is never 0.
            int value = mWHStatusModel.getRemainingHotWater(), maxValue = mWHStatusModel.getRemainingHotWaterMaxValue();
            int g = getGCD(value, maxValue);
            value = value / g;
            maxValue = maxValue / g;

            mRemainWaterTipTxt.setText(String.format("%d/%d %s", value, maxValue, getString(R.string.Full)));

            mRemainWaterTipTxt.setCompoundDrawables(null, null, null, null);
        }
    }

    /**
     * Shows which heat sources are running, or hides the tip when neither is.
     */
    private void refreshLoadTip() {
        if (mLoadTipTxt == null) {
            return;
        }

        if (mWHStatusModel == null) {
            return;
        }

        // Later checks override earlier ones. Electric alone gives the electric-heating label plus
        // the running label, pump alone gives the HP label plus running, and both together give
        // "HP + electric heating" without the running word.
        String tipTxt = null;
        if (mWHStatusModel.isElectricLoad()) {
            tipTxt = String.format("%s %s", getString(R.string.wh_label_eheating_mode), getString(R.string.running));
        }
        if (mWHStatusModel.isPumpLoad()) {
            tipTxt = String.format("%s %s", getString(R.string.HP), getString(R.string.running));
        }
        if (mWHStatusModel.isElectricLoad() && mWHStatusModel.isPumpLoad()) {
            tipTxt = String.format("%s + %s", getString(R.string.HP), getString(R.string.wh_label_eheating_mode));
        }
        if (TextUtils.isEmpty(tipTxt)) {
            mLoadTipTxt.setVisibility(View.GONE);
        } else {
            mLoadTipTxt.setVisibility(View.VISIBLE);
            mLoadTipTxt.setText(tipTxt);
            // The text colour follows the set mode and stays black for a mode with no case. Smart
            // and heat pump share one colour.
            int color = Color.parseColor("#000000");
            switch (mWHStatusModel.getModeSet()) {
                case WHStatusModel.MODE_ECONOMY:
                    color = Color.parseColor("#60D898");
                    break;
                case WHStatusModel.MODE_HYBRID:
                    color = Color.parseColor("#3C7CFD");
                    break;
                case WHStatusModel.MODE_E_HEATING:
                    color = Color.parseColor("#EFBE4C");
                    break;
                case WHStatusModel.MODE_SMART:
                    color = Color.parseColor("#EC8277");
                    break;
                case WHStatusModel.MODE_HEAT_PUMP:
                    color = Color.parseColor("#EC8277");
                    break;
                case WHStatusModel.MODE_BOOST:
                    color = Color.parseColor("#FB9D64");
                    break;
                case WHStatusModel.MODE_SILENT:
                    color = Color.parseColor("#47BAF5");
                    break;
            }
            mLoadTipTxt.setTextColor(color);
            // The tip gets a rounded background with radius 16 and the white_60 fill.
            new ViewShapeUtil.Builder(this).setRadius(16).setFillColor(getResources().getColor(R.color.white_60)).show(mLoadTipTxt);
        }
    }

    /**
     * The slider already reports display units, so the value is shown unchanged.
     */
    private void refreshTempSetUI(int progress) {
        mTempSetTxt.setText(String.valueOf(progress));
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // A background tap collapses the sheet only when the menu can be dragged and the sheet is
        // currently marked as expanded.
        if (id == R.id.bg) {
            if (checkNeedArrowEnable()) {
                if (isMenuFullDisplay) {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }
            }
        } else if (id == R.id.layout_top_left) {
            finish();
        } else if (id == R.id.layout_top_right_icon) {
            // Before the function screen opens, the device is made the current device in Content
            // and App. The favorite bean loaded so far is passed along and may be null.
            Content.mCurrentDevice = mDevice;
            Content.currDevice = mDevice.getApplianceInfo();
            App.getInstance().setCurrentDevice(mDevice);
            Intent intent = new Intent(this, WHFunctionActivity.class);
            intent.putExtra("KEY_FAVORITE_DATA", mWHFavoriteBean);
            navigate(intent);
        } else if (id == R.id.power_btn_open) {
            setPower(false);
        } else if (id == R.id.power_btn_close) {
            setPower(true);
        } else if (id == R.id.power_btn_in_holiday) {
            // The vacation layout's power button toggles the current power state instead of
            // setting a fixed value.
            setPower(!mWHStatusModel.getPower());
        } else if (id == R.id.increaseTempBtn) {
            // Rapid repeated taps are dropped, so each accepted tap moves the set temperature by
            // exactly one display degree.
            if (ClickUtil.isFastDoubleClick()) {
                return;
            }
            addTemp();
        } else if (id == R.id.reduceTempBtn) {
            if (ClickUtil.isFastDoubleClick()) {
                return;
            }
            reduceTemp();
        } else if (id == R.id.rl_arrow_up || id == R.id.rl_handle) {
            // The arrow and handle toggle the sheet. Any state other than collapsed, including
            // dragging, leads to collapse.
            if (checkNeedArrowEnable()) {
                if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                } else {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }
            }
        }
    }

    @Override
    public void onIconClick(View view, int pos) {
        Menu menu = mMenus.get(pos);
        if (menu == null) {
            return;
        }
        if (mWHStatusModel == null) {
            return;
        }
        // While the heater is off, only schedule and timer respond. Together with the vacation
        // check below, an off heater in vacation responds to no icon: schedule and timer fail the
        // vacation check, and holiday and DR fail this power check.
        if (menu.getId() != R.drawable.wh_menu_schedule && menu.getId() != R.drawable.wh_menu_timer && !mWHStatusModel.getPower()) {
            return;
        }
        // 假日模式下，仅假日、DR可用
        if (mWHStatusModel.getVacationEnable() && (R.drawable.wh_menu_holiday != menu.getId()) && R.drawable.wh_menu_dr != menu.getId()) {
            return;
        }
        if (menu.getId() == R.drawable.wh_menu_schedule) {
            navigate(WHScheduleMainActivity.class);
        } else if (menu.getId() == R.drawable.wh_menu_favorite) {
            if (mWHStatusModel.getVacationEnable()) {
                postShowToast(R.string.favoritecannotbeusedunderholidaymode);
                return;
            }
            executeFavorite();
        } else if (menu.getId() == R.drawable.wh_menu_holiday) {
            // An active holiday is cancelled with a count of 0, while an inactive one opens the
            // day picker.
            if (menu.isOn()) {
                setHolidayConfig(false, 0);
            } else {
                showHolidayDialog();
            }
        } else if (menu.getId() == R.drawable.wh_menu_maintenance) {
            // 维保：无操作
        } else if (menu.getId() == R.drawable.wh_menu_disinfection) {
            navigate(WHDisinfectionActivity.class);
        } else if (menu.getId() == R.drawable.wh_menu_timer) {
            navigate(WHTimerListActivity.class);
        } else if (menu.getId() == R.drawable.wh_menu_dr) {
            // DR is switched off directly, but switching it on goes through showDRTip.
            if (menu.isOn()) {
                setDrEnable(false);
            } else {
                showDRTip();
            }
        } else if (menu.getId() == R.drawable.wh_menu_forceeheating) {
            // Forced electric heating is toggled from the item's current on-state.
            setForceEHeatingEnable(!menu.isOn());
        }

    }

    @Override
    public void onStatusChange(DeviceBean deviceBean) {
        // The first push after a delayed-query command is discarded and the flag cleared, so that
        // push does not replace the locally changed model before the delayed query runs.
        if (mIsQueryDeviceDelay) {
            mIsQueryDeviceDelay = false;
            return;
        }
        if (deviceBean != null && deviceBean instanceof WHStatusModel) {
            // The pushed object becomes the model that every later command is encoded from.
            mWHStatusModel = (WHStatusModel) deviceBean;
            mWHB1Model = mWHStatusModel.getWHB1Model();
            if (mWHB1Model != null) {
                mIsNewVersionWaterHeater = mWHB1Model.isNewVersionWaterHeater();
            }
            // Maintenance tips update on every push, while the full redraw waits for
            // isNeedUpdateUI with the shared request id.
            generateMaintenanceTipData();
            if (mWHStatusModel.isNeedUpdateUI(WHRequestIDHelper.REQUEST_ID)) {
                L.d("isNeedUpdateUI", "true");
                refresh();
            }

        }
    }

    /**
     * Reports whether the menu sheet may open. More than four menu items show the arrow and allow
     * dragging, while four or fewer hide it and lock the sheet. For example, an older heater with
     * timer, schedule, holiday and disinfection has four items and stays locked; adding DR makes
     * five. Without menus or the arrow view, it returns false and leaves the sheet unchanged.
     */
    private boolean checkNeedArrowEnable() {
        if (mMenus != null && mArrowUpAnimateView != null) {
            if (mMenus.size() <= 4) {
                mArrowUpAnimateView.setVisibility(View.INVISIBLE);
                if (bottomSheetBehavior != null) {
                    bottomSheetBehavior.setDraggable(false);
                }
                return false;
            } else {
                mArrowUpAnimateView.setVisibility(View.VISIBLE);
                if (bottomSheetBehavior != null) {
                    bottomSheetBehavior.setDraggable(true);
                }
                return true;
            }
        }
        return false;
    }


    /**
     * Shows the banner when any of the four conditions used by generateMaintenanceTipData holds,
     * so the banner and the flipper text stay in step.
     */
    private void checkMaintenanceTipVisible() {
        if (mWHStatusModel == null || mMaintenanceTipLayout == null) {
            return;
        }

        boolean isNeedToCheckTheDevice = false;
        // 基础维保
        if (mIsNewVersionWaterHeater) {
            if (mWHB1Model != null && mWHB1Model.isMaintenanceReminder() && mWHStatusModel.getMaintenanceReminderStatus()) {
                isNeedToCheckTheDevice = true;
            }
        } else {
            if (mWHStatusModel.getMaintenanceReminderStatus()) {
                isNeedToCheckTheDevice = true;
            }
        }
        // 高温预警
        if (mWHStatusModel.isHighTempReminder()) {
            isNeedToCheckTheDevice = true;
        }
        // DR
        if (mWHStatusModel.isSupportDr() && mWHStatusModel.getDrOption() == 4) {
            // DR counts only when it is supported and its option equals 4.
            isNeedToCheckTheDevice = true;
        }
        // 电加热异常
        if (mWHStatusModel.isElectricRodException()) {
            isNeedToCheckTheDevice = true;
        }
        // The banner uses GONE, so it takes no space when hidden.
        if (isNeedToCheckTheDevice) {
            mMaintenanceTipLayout.setVisibility(View.VISIBLE);
        } else {
            mMaintenanceTipLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 维保提示生成
     */
    private void generateMaintenanceTipData() {
        // Builds the text list for the flipper from the same four conditions as the banner, in a
        // fixed order.
        if (mWHStatusModel == null || mTextViewFlipper == null) {
            return;
        }
        ArrayList<String> data = new ArrayList<>();

        // 基础维保
        if (mIsNewVersionWaterHeater) {
            if (mWHB1Model != null && mWHB1Model.isMaintenanceReminder() && mWHStatusModel.getMaintenanceReminderStatus()) {
                data.add(getString(R.string.wh_label_tmaintenance_reminder_tip));
            }
        } else {
            if (mWHStatusModel.getMaintenanceReminderStatus()) {
                data.add(getString(R.string.wh_label_tmaintenance_reminder_tip));
            }
        }
        // 高温预警
        if (mWHStatusModel.isHighTempReminder()) {
            data.add(getString(R.string.wh_label_high_temp_reminder_tip));
        }
        // DR
        if (mWHStatusModel.isSupportDr() && mWHStatusModel.getDrOption() == 4) {
            data.add(getString(R.string.wh_label_dr_reminder_tip));
        }
        // 电加热异常
        if (mWHStatusModel.isElectricRodException()) {
            data.add(getString(R.string.wh_label_electronic_rod_tip));
        }
        // With no entries the flipper becomes INVISIBLE and keeps its space, unlike the banner,
        // which becomes GONE.
        if (data.isEmpty()) {
            mTextViewFlipper.setVisibility(View.INVISIBLE);
        } else {
            mTextViewFlipper.setVisibility(View.VISIBLE);
            mTextViewFlipper.setData(data);
        }
    }

    /**
     * Looks up a string resource named from a prefix and the error code. An older heater with
     * error code 5 looks up wh_error_flag_5. When no such resource exists, getIdentifier returns
     * 0, getString throws, and the catch leaves the empty string, which refresh treats as no
     * error.
     */
    private String generateErrorTipData() {
        if (mWHStatusModel == null) {
            return "";
        }

        String content = "";
        try {
            // New-version heaters use the wh_error_flag_new_ prefix, so the two generations can
            // map the same code to different texts.
            if (mIsNewVersionWaterHeater) {
                int id = getResources().getIdentifier(String.format("%s%s", "wh_error_flag_new_", mWHStatusModel.getErrorCode()), "string", getPackageName());
                content = getString(id);
            } else {
                int id = getResources().getIdentifier(String.format("%s%s", "wh_error_flag_", mWHStatusModel.getErrorCode()), "string", getPackageName());
                content = getString(id);
            }


        } catch (Exception e) {
            e.printStackTrace();
            L.d(TAG, "generateErrorTipData:  " + e.getMessage());
        }
        return content;
    }


    /**
     * Builds the menu items and adds only some of them; the order of the add calls is the order in
     * the grid. The list is reused and not cleared, so a second call would add the items again.
     */
    private void initMenuData() {
        if (mMenus == null) {
            mMenus = new ArrayList<>();
        }
        Menu menu = new Menu();
        menu.setOnEnable(false);
        menu.setId(R.drawable.wh_menu_schedule);
        menu.setTypeStr("schedule");
        menu.tagTxt = getResources().getString(R.string.wh_label_schedule);

        Menu menuFavorite = new Menu();
        menuFavorite.setOnEnable(false);
        menuFavorite.setId(R.drawable.wh_menu_favorite);
        menuFavorite.setTypeStr("favorite");
        menuFavorite.tagTxt = getResources().getString(R.string.favorite);

        Menu menuHoliday = new Menu();
        menuHoliday.setId(R.drawable.wh_menu_holiday);
        menuHoliday.setTypeStr("holiday");
        menuHoliday.tagTxt = getResources().getString(R.string.wh_label_holiday);

        Menu menuMaintenance = new Menu();
        menuMaintenance.setId(R.drawable.wh_menu_maintenance);
        menuMaintenance.setTypeStr("maintenance");
        menuMaintenance.tagTxt = getResources().getString(R.string.wh_label_maintenance_reminder);

        Menu menuDisinfection = new Menu();
        menuDisinfection.setId(R.drawable.wh_menu_disinfection);
        // The disinfection item's type string differs between new-version and older heaters.
        if (mIsNewVersionWaterHeater) {
            menuDisinfection.setTypeStr("disinfection_v2");
        } else {
            menuDisinfection.setTypeStr("disinfection");
        }
        if (RegionHelper.ifUserIsNorthAmericaRegion()) {
            menuDisinfection.tagTxt = getResources().getString(R.string.wh_label_disinfection_self_clean);
        } else {
            menuDisinfection.tagTxt = getResources().getString(R.string.wh_label_disinfection);
        }

        // 定时
        Menu menuTimer = new Menu();
        menuTimer.setId(R.drawable.wh_menu_timer);
        menuTimer.setTypeStr("timer");
        menuTimer.tagTxt = getResources().getString(R.string.timer);

        // DR
        Menu menuDR = new Menu();
        menuDR.setId(R.drawable.wh_menu_dr);
        menuDR.setTypeStr("dr");
        menuDR.tagTxt = getResources().getString(R.string.wh_label_dr);

        // 强制电加热
        Menu menuForceEHeating = new Menu();
        menuForceEHeating.setId(R.drawable.wh_menu_forceeheating);
        menuForceEHeating.setTypeStr("forceeheating");
        menuForceEHeating.tagTxt = getResources().getString(R.string.Immediate_Elec_Heat);

        // Older heaters get timer and schedule first. Every heater gets holiday, disinfection is
        // added outside the North America region, and DR and forced electric heating depend on the
        // status model's support flags.
        if (!mIsNewVersionWaterHeater) {
            mMenus.add(menuTimer);
            mMenus.add(menu);
        }
        mMenus.add(menuHoliday);
        if (!RegionHelper.ifUserIsNorthAmericaRegion()) {
            mMenus.add(menuDisinfection);
        }

        if (mWHStatusModel != null && mWHStatusModel.isSupportDr()) {
            mMenus.add(menuDR);
        }
        if (mWHStatusModel != null && mWHStatusModel.isHaveSupportForceEHeatingByte() && mWHStatusModel.isSupportForceEHeating()) {
            mMenus.add(menuForceEHeating);
        }
        // Every item receives the device when one was found.
        if (mDevice != null) {
            for (Menu item : mMenus) {
                item.setDevice(mDevice);
            }
        }
    }

    /**
     * On-states change only for items whose isOnEnable is true, and only while the heater is on.
     * While it is off, items keep their previous on-state.
     */
    private void refreshMenuUI() {
        if (mMenus != null && !mMenus.isEmpty()) {
            for (Menu menu : mMenus) {
                // 如果开关打开、且设备开机才能触发
                if (menu.isOnEnable() && mWHStatusModel.getPower()) {
                    // 假日
                    if (menu.getId() == R.drawable.wh_menu_holiday) {
                        menu.setOn(mWHStatusModel.getVacationEnable());
                    }
                    // 维保
                    else if (menu.getId() == R.drawable.wh_menu_maintenance) {
                        menu.setOn(mWHStatusModel.getMaintenanceReminderStatus());
                    }
                    // 灭菌
                    else if (menu.getId() == R.drawable.wh_menu_disinfection) {
                        // New-version heaters read the forced disinfection flag, while older ones
                        // read the plain disinfection flag.
                        if (mIsNewVersionWaterHeater) {
                            menu.setOn(mWHStatusModel.getDisinfectForceFuncEnable());
                        } else {
                            menu.setOn(mWHStatusModel.getDisinfectFuncEnable());
                        }
                    }
                    // DR模式
                    else if (menu.getId() == R.drawable.wh_menu_dr) {
                        menu.setOn(mWHStatusModel.isDrEnable());
                    }
                    // 强制电加热
                    else if (menu.getId() == R.drawable.wh_menu_forceeheating) {
                        menu.setOn(mWHStatusModel.isForceEHeatingOn());
                    }
                }
            }
        }
        // Each menu page is refreshed after the on-states change, so the grid shows the new
        // values.
        if (mFragments != null && mFragments.length > 0) {
            for (WHMenuFragment fragment : mFragments) {
                fragment.refresh();
            }
        }
    }


    /**
     * The single menu page is handed to the ViewPager through BaseFragmentAdapter.
     */
    private void initMenuView() {
        initMenuFragments();
        mMenuVp = (ViewPager) findViewById(R.id.menu_vp);
        mFragmentAdapter = new BaseFragmentAdapter(getSupportFragmentManager(), mFragments);
        mMenuVp.setAdapter(mFragmentAdapter);
    }

    /**
     * Creates one page holding all menus when there are fewer than 13. With 13 or more, or a null
     * list, mFragments stays null. The page reports icon taps to this activity.
     */
    protected void initMenuFragments() {
        if (mMenus != null) {
            if (mMenus.size() < 13) {
                mFragments = new WHMenuFragment[1];
                mFragments[0] = WHMenuFragment.newInstance(mMenus);
                mFragments[0].setBeanList(mMenus);
                mFragments[0].setOnClickListener(this);
            }
        }
    }

    /**
     * 中间视图上移 topMargin 并缩小至 0.6，隐藏开关与温度按钮
     */
    private void outMenuAnimation() {
        // The power and temperature buttons are hidden at once, before the 200 ms animation
        // starts.
        mPowerBtn.setVisibility(View.GONE);
        mPowerBtnClose.setVisibility(View.GONE);
        mAddTempBtn.setVisibility(View.GONE);
        mReduceTempBtn.setVisibility(View.GONE);
        // Both centre views move up by topMargin and scale through 0.8 to 0.6 together, so the
        // effect applies to whichever one the StatusView shows.
        ObjectAnimator oa1 = ObjectAnimator.ofFloat(mCenterOpenView, "translationY", 0f, -topMargin);
        ObjectAnimator oa2 = ObjectAnimator.ofFloat(mCenterOpenView, "scaleX", 1f, 0.8f, 0.6f);
        ObjectAnimator oa3 = ObjectAnimator.ofFloat(mCenterOpenView, "scaleY", 1f, 0.8f, 0.6f);
        ObjectAnimator oa11 = ObjectAnimator.ofFloat(mCenterCloseView, "translationY", 0f, -topMargin);
        ObjectAnimator oa12 = ObjectAnimator.ofFloat(mCenterCloseView, "scaleX", 1f, 0.8f, 0.6f);
        ObjectAnimator oa13 = ObjectAnimator.ofFloat(mCenterCloseView, "scaleY", 1f, 0.8f, 0.6f);
        AnimatorSet set = new AnimatorSet();
        set.setDuration(200);
        set.playTogether(oa1, oa2, oa3, oa11, oa12, oa13);
        set.setDuration(200);
        set.start();
    }

    /**
     * Reverses outMenuAnimation. The buttons become visible first, then both centre views slide
     * back down from -topMargin and grow from 0.6 through 0.8 to 1 over 200 ms.
     */
    private void inMenuAnimation() {
        mPowerBtn.setVisibility(View.VISIBLE);
        mPowerBtnClose.setVisibility(View.VISIBLE);
        mAddTempBtn.setVisibility(View.VISIBLE);
        mReduceTempBtn.setVisibility(View.VISIBLE);
        ObjectAnimator oa1 = ObjectAnimator.ofFloat(mCenterOpenView, "translationY", -topMargin, 0f);
        ObjectAnimator oa2 = ObjectAnimator.ofFloat(mCenterOpenView, "scaleX", 0.6f, 0.8f, 1f);
        ObjectAnimator oa3 = ObjectAnimator.ofFloat(mCenterOpenView, "scaleY", 0.6f, 0.8f, 1f);
        ObjectAnimator oa11 = ObjectAnimator.ofFloat(mCenterCloseView, "translationY", -topMargin, 0f);
        ObjectAnimator oa12 = ObjectAnimator.ofFloat(mCenterCloseView, "scaleX", 0.6f, 0.8f, 1f);
        ObjectAnimator oa13 = ObjectAnimator.ofFloat(mCenterCloseView, "scaleY", 0.6f, 0.8f, 1f);
        AnimatorSet set = new AnimatorSet();
        set.setDuration(200);
        set.playTogether(oa1, oa2, oa3, oa11, oa12, oa13);
        set.setDuration(200);
        set.start();
    }

    private void startArrowAnimator() {
        if (mArrowUpAnimateView == null) {
            return;
        }
        try {
            Drawable drawable = mArrowUpAnimateView.getDrawable();
            // Stopping before starting makes the animated drawable play again from its first
            // frame, even if it was already running.
            if (drawable instanceof Animatable) {
                ((Animatable) drawable).stop();
                ((Animatable) drawable).start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops the arrow drawable only when it is an Animatable that is currently running.
     */
    private void stopArrowAnimator() {
        if (mArrowUpAnimateView == null) {
            return;
        }
        try {
            Drawable drawable = mArrowUpAnimateView.getDrawable();
            if (drawable instanceof Animatable) {
                if (((Animatable) drawable).isRunning()) {
                    ((Animatable) drawable).stop();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The setters below share one pattern: change one field on the cached model, then send the
     * whole model with executeBasicControlStatus, which also redraws.
     */
    private void setMode(int mode) {
        mWHStatusModel.setMode(mode);
        executeBasicControlStatus();
    }

    private void setPower(boolean isOpen) {
        mWHStatusModel.setPower(isOpen);
        executeBasicControlStatus();
    }

    /**
     * Steps one display degree below the shown set temperature. With 50 shown and a minimum of 35,
     * 49 is sent. At 35, the candidate 34 is below the minimum, so only a toast appears.
     */
    private void reduceTemp() {
        int cTemp = WHTemperatureUtil.covertDisplayTemp(mWHStatusModel.getTempSet(), mWHStatusModel.isCelsiusUnit()) - 1;
        if (cTemp < WHTemperatureUtil.covertDisplayTemp(mWHStatusModel.getMinTempSet(), mWHStatusModel.isCelsiusUnit())) {
            showToast(R.string.down_limit);
            return;
        }

        updateTemp(cTemp);
    }


    /**
     * Steps one display degree above the shown set temperature, and shows a toast instead when
     * that would pass the displayed maximum.
     */
    private void addTemp() {
        int cTemp = WHTemperatureUtil.covertDisplayTemp(mWHStatusModel.getTempSet(), mWHStatusModel.isCelsiusUnit()) + 1;
        if (cTemp > WHTemperatureUtil.covertDisplayTemp(mWHStatusModel.getMaxTempSet(), mWHStatusModel.isCelsiusUnit())) {
            showToast(R.string.up_limit);
            return;
        }
        updateTemp(cTemp);
    }

    /**
     * Converts a display-unit value back into model units before storing it. The buttons and the
     * slider both send through here.
     */
    private void updateTemp(int cTemp) {
        int temp = WHTemperatureUtil.covertModelTemp(cTemp, mWHStatusModel.isCelsiusUnit());
        mWHStatusModel.setTemp(temp);
        executeBasicControlStatus();
    }

    /**
     * The unit field is written as 1 here and as 0 in setTempUnitToC.
     */
    private void setTempUnitToF() {
        mWHStatusModel.setTempUnit(1);
        executeBasicControlStatus();
    }


    private void setTempUnitToC() {
        mWHStatusModel.setTempUnit(0);
        executeBasicControlStatus();
    }


    /**
     * Opens the holiday day picker. The picker index is zero-based while the day count is
     * one-based, so a current count of 7 preselects index 6, and confirming index 6 sends 7. A
     * count of 0 preselects index 0.
     */
    private void showHolidayDialog() {
        if (mWHHolidayDialog == null) {
            int selectedIndex = 0;
            if (mWHStatusModel.getHolidayCount() > 0) {
                selectedIndex = mWHStatusModel.getHolidayCount() - 1;
            }
            // The upper limit is 180 days unless a B1 model supplies getHolidayMax.
            int max = 180;
            if (mWHB1Model != null) {
                max = mWHB1Model.getHolidayMax();
            }
            mWHHolidayDialog = new WHHolidayDialog(this, selectedIndex, max);
            mWHHolidayDialog.setConfirmOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Confirming always enables holiday mode with the picked day count, then
                    // closes the dialog.
                    setHolidayConfig(true, mWHHolidayDialog.getSelectedIndex() + 1);
                    mWHHolidayDialog.getDialog().dismiss();
                }
            });
            mWHHolidayDialog.setCancelOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mWHHolidayDialog.getDialog().dismiss();
                }
            });
            mWHHolidayDialog.builderDialog();
        }
        mWHHolidayDialog.show();
    }

    /**
     * Holiday changes use the delayed query path: after the command succeeds, the device is
     * queried 10 seconds later, and the first push in between is discarded.
     */
    private void setHolidayConfig(boolean enable, int count) {
        mWHStatusModel.setHolidayConfig(enable, count);
        executeBasicControlStatus(true);
        refresh();
    }

    /**
     * DR changes also use the delayed query path.
     */
    private void setDrEnable(boolean enable) {
        mWHStatusModel.setDrEnable(enable);
        executeBasicControlStatus(true);
    }

    private void showDRTip() {
        // The flag is read with a default of false. While it is false, a tip dialog is shown, and
        // its callback enables DR; otherwise DR is enabled directly.
        boolean isRemarkTips = (boolean) SharedPreferencesTool.getObj(this, "IS_REMARK_WATER_HEATER_DR_TIPS", false);
        if (!isRemarkTips) {
            WHDRTipDialog wHDRTipDialog = new WHDRTipDialog(this, view -> {
                setDrEnable(true);
            });
            wHDRTipDialog.builder().show();
        } else {
            setDrEnable(true);
        }
    }

    /**
     * Forced electric heating uses the immediate query path.
     */
    private void setForceEHeatingEnable(boolean enable) {
        mWHStatusModel.setForceEHeatingEnable(enable);
        executeBasicControlStatus();
    }

    /**
     * Called after commands succeed, and whenever a WHQueryDeviceStatusEvent arrives.
     */
    private void queryDeviceStatus() {
        mDevice.queryStatusData();
    }

    private void queryBasicControlStatus() {
    }

    /**
     * Default path: the device is queried immediately after the command is acknowledged.
     */
    private void executeBasicControlStatus() {
        executeBasicControlStatus(false);
    }

    /**
     * Encodes the entire cached model with WHBasicControlModel and sends it, so each command
     * carries every field, not only the one just changed. A missing model or device sends nothing.
     */
    private void executeBasicControlStatus(boolean isDelayQueryStatus) {
        if (mWHStatusModel == null || mDevice == null) {
            return;
        }
        // Redrawing before sending shows the local change at once, before the device replies.
        refresh();
        WHBasicControlModel model = new WHBasicControlModel();
        byte[] bytes = model.toBytes(mWHStatusModel);
        BusinessApi.getInstance().executeWHDeviceControl(mDevice.getApplianceInfo(), bytes, new IWHCallback() {
            @Override
            public void notifyData(Object modelObj) {
                if (modelObj != null) {
                    if (modelObj instanceof WHBasicControlModel) {
                        mWHBasicControlModel = (WHBasicControlModel) modelObj;
                    }
                }
                // With a delay requested, mIsQueryDeviceDelay is set and the query runs on the UI
                // thread after 10 * 1000 ms; otherwise it runs immediately. A reply that is a
                // WHBasicControlModel is kept first.
                if (isDelayQueryStatus) {
                    mIsQueryDeviceDelay = true;
                    RxSchedulerHelper.runOnUIThreadDelay(new Runnable() {
                        @Override
                        public void run() {
                            queryDeviceStatus();
                        }
                    }, 10 * 1000);
                } else {
                    queryDeviceStatus();
                }
            }

            // On failure the server message is shown as a toast. The local change stays in the
            // model until a later status push replaces it.
            @Override
            public void notifyErrorData(BaseMessage baseMessage) {
                postShowToast(baseMessage.getMessage());
            }
        });
    }

    private void executeDisinfectionSet(boolean isOn) {
        if (mWHStatusModel == null || mDevice == null) {
            return;
        }
        mWHStatusModel.setDisinfectFuncEnable(isOn);
        WHDisinfectControlModel model = new WHDisinfectControlModel();
        byte[] bytes = model.toBytes(mWHStatusModel);
        BusinessApi.getInstance().executeWHDeviceControl(mDevice.getApplianceInfo(), bytes, new IWHCallback() {
            @Override
            public void notifyData(Object data) {
                EventBus.getDefault().post(new WHQueryDeviceStatusEvent());
            }

            @Override
            public void notifyErrorData(BaseMessage baseMessage) {
                postShowToast(baseMessage.getMessage());
                EventBus.getDefault().post(new WHQueryDeviceStatusEvent());
            }
        });
    }

    /**
     * Loads the saved favorite for this device. A response that converts to null becomes an empty
     * bean, and either way the bean is given this device's id.
     */
    private void fetchFavoriteData() {
        if (mDevice == null) {
            return;
        }
        RequestUtils.request("/expressRun/get", "{\"applianceId\":" + mDevice.getDeviceId() + "}", new MSmartDataCallback<Bundle>() {
            @Override
            public void onComplete(Bundle result) {
                mWHFavoriteBean = HttpResponseConvertUtil.convertObject(WHFavoriteBean.class, result);
                // After this point mWHFavoriteBean is never null, so executeFavorite can apply it.
                if (mWHFavoriteBean == null) {
                    mWHFavoriteBean = new WHFavoriteBean();
                }
                mWHFavoriteBean.setApplianceId(mDevice.getDeviceId());
            }

            @Override
            public void onError(MSmartErrorMessage msmartErrorMessage) {

            }
        });
    }

    /**
     * Saves a favorite. Success reloads it and posts a true notification, while failure shows the
     * server message and posts a false one, so listeners hear back in both cases.
     */
    private void updateFavoriteData(WHFavoriteBean bean) {
        if (bean == null) {
            return;
        }
        RequestUtils.request("/expressRun/update", bean, new MSmartDataCallback<Bundle>() {
            @Override
            public void onComplete(Bundle result) {
                fetchFavoriteData();
                EventBus.getDefault().post(new WHUpdateFavoriteNotifyEvent(true));
            }

            @Override
            public void onError(MSmartErrorMessage msmartErrorMessage) {
                postShowToast(msmartErrorMessage.getErrorMessage());
                EventBus.getDefault().post(new WHUpdateFavoriteNotifyEvent(false));
            }
        });
    }

    /**
     * Applies the stored favorite's mode and temperature, then sends them. Nothing happens until a
     * favorite has been loaded.
     */
    private void executeFavorite() {
        if (mWHFavoriteBean == null || mWHStatusModel == null) {
            return;
        }
        mWHStatusModel.setMode(mWHFavoriteBean.getMode());
        // calculateValidateTemp receives whether the unit field is 0, the value that
        // setTempUnitToC writes, together with the favorite's temperature.
        int validateTemp = WHFavoriteBean.calculateValidateTemp(mWHStatusModel.getTempUnit() == 0, true, mWHFavoriteBean.getTemperature());
        mWHStatusModel.setTemp(validateTemp);
        executeBasicControlStatus();
    }


    /**
     * obtain GCD
     *
     * @param value
     * @param value2
     * @return GCD
     */
    private int getGCD(int value, int value2) {
        // Euclid's algorithm. For (3, 6) the pair becomes (6, 3) and then (3, 0), returning 3. A
        // second argument of zero returns the first argument unchanged.
        while (value2 != 0) {
            int temp = value;
            value = value2;
            value2 = temp % value2;
        }
        return value;
    }


    /**
     * Other screens post this event to make this screen query the device again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(WHQueryDeviceStatusEvent event) {
        if (event != null) {
            queryDeviceStatus();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(WHUpdateTempUnitEvent event) {
        // A repeat flagged by ClickUtil.isFastDoubleClick(9999, 1500L) is dropped, so a duplicate
        // unit event does not send a second command.
        if (ClickUtil.isFastDoubleClick(9999, 1500L)) {
            L.d(TAG, "onReceiveEvent WHUpdateTempUnitEvent again");
            return;
        }
        if (event != null) {
            if (event.isCelsiusUnit()) {
                setTempUnitToC();
            } else {
                setTempUnitToF();
            }
        }
    }

    /**
     * A request with isNeedUpdate saves the edited favorite. Any other request is answered by
     * posting the current favorite with isNeedUpdate false.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(WHUpdateFavoriteEvent event) {
        if (event != null) {
            if (event.isNeedUpdate()) {
                // The edited favorite is tagged with this device's id before it is saved.
                event.getFavoriteBean().setApplianceId(mDevice.getDeviceId());
                updateFavoriteData(event.getFavoriteBean());
            } else if (event != mPostedFavoriteEvent) {
                // If this activity is registered, its reply also arrives here. The identity check
                // against mPostedFavoriteEvent stops it from answering its own reply again and
                // again.
                mPostedFavoriteEvent = new WHUpdateFavoriteEvent(mWHFavoriteBean, false);
                EventBus.getDefault().post(mPostedFavoriteEvent);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(UpdateDeviceNameEvent event) {
        if (event != null) {
            if (!TextUtils.isEmpty(event.getName())) {
                // Only a non-empty new name replaces the title.
                initTitle(event.getName());
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(WHUpdateScheduleModeEvent event) {
        if (event != null) {
            // The schedule mode from the event is stored and sent with the rest of the model.
            mWHStatusModel.setScheduleMode(event.getMode());
            executeBasicControlStatus();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(WHUpdateDisinfectionStatusEvent event) {
        if (event != null) {
            // Only the local disinfection flag and the menu are updated; nothing is sent to the
            // device here.
            mWHStatusModel.setDisinfectFuncEnable(event.isOn());
            refreshMenuUI();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(WHUpdateMaxTargetTempEvent event) {
        if (event != null) {
            // The event's value is in display units and is converted to model units for both
            // maximum fields. The screen redraws before the command is sent, and the command uses
            // the delayed query path.
            mWHStatusModel.setMaxTempSetUp(WHTemperatureUtil.covertModelTemp(event.getTemp(), mWHStatusModel.isCelsiusUnit()));
            mWHStatusModel.setMaxTempSet(WHTemperatureUtil.covertModelTemp(event.getTemp(), mWHStatusModel.isCelsiusUnit()));
            refresh();
            executeBasicControlStatus(true);
        }
    }
}
