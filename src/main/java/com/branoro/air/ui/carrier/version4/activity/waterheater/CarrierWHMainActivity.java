/*
 * Shows and controls one water heater. The device is looked up by the id passed in the launch
 * intent, and its status object is a WHStatusModel held in mWHStatusModel. That same model drives
 * rendering and outgoing commands. refresh() reads it into the temperature dial, the mode list,
 * the bottom-sheet menu grid and a StatusView that switches between power-on, power-off and
 * holiday layouts. A user action first writes into the model, then executeBasicControlStatus
 * re-renders, encodes the whole model to bytes and sends them through BusinessApi, and finally
 * asks the device to report its status again. Fresh status arrives through onStatusChange.
 * EventBus events from the related water heater screens feed further changes into the same model.
 */
package com.branoro.air.ui.carrier.version4.activity.waterheater;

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

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.branoro.ac.oversea.tools.RequestUtils;
import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.App;
import com.branoro.air.ui.carrier.version4.activity.air.adapter.CarrierModeAdapter;
import com.branoro.air.ui.carrier.version4.activity.waterheater.fragment.CarrierWHMenuFragment;
import com.branoro.air.ui.zone.view.CirqueProgressView;
import com.branoro.air.ui.component.recyclerView.BaseRecyclerView;
import com.branoro.air.ui.component.recyclerView.protocol.IOnItemClickListener;
import com.branoro.air.ui.component.statusView.StatusView;
import com.branoro.air.ui.event.UpdateDeviceNameEvent;
import com.branoro.air.ui.region.RegionHelper;
import com.branoro.basic.utils.ClickUtil;
import com.branoro.air.ui.tools.HttpResponseConvertUtil;
import com.branoro.basic.utils.RxSchedulerHelper;
import com.branoro.air.ui.tools.SharedPreferencesTool;
import com.branoro.air.ui.tools.UnitHelper;
import com.branoro.air.ui.tools.ViewShapeUtil;
import com.branoro.air.ui.version4.activity.JBaseFragmentActivity;
import com.branoro.air.ui.version4.activity.air.adapter.ModeBean;
import com.branoro.air.ui.version4.activity.waterheater.WHDisinfectionActivity;
import com.branoro.air.ui.version4.activity.waterheater.WHFavoriteBean;
import com.branoro.air.ui.version4.activity.waterheater.WHFunctionActivity;
import com.branoro.air.ui.version4.activity.waterheater.WHScheduleMainActivity;
import com.branoro.air.ui.version4.activity.waterheater.WHTimerListActivity;
import com.branoro.air.ui.version4.activity.waterheater.dialog.WHDRTipDialog;
import com.branoro.air.ui.version4.activity.waterheater.dialog.WHHolidayDialog;
import com.branoro.air.ui.version4.activity.waterheater.event.WHQueryDeviceStatusEvent;
import com.branoro.air.ui.version4.activity.waterheater.event.WHUpdateDisinfectionStatusEvent;
import com.branoro.air.ui.version4.activity.waterheater.event.WHUpdateFavoriteEvent;
import com.branoro.air.ui.version4.activity.waterheater.event.WHUpdateFavoriteNotifyEvent;
import com.branoro.air.ui.version4.activity.waterheater.event.WHUpdateMaxTargetTempEvent;
import com.branoro.air.ui.version4.activity.waterheater.event.WHUpdateScheduleModeEvent;
import com.branoro.air.ui.version4.activity.waterheater.event.WHUpdateTempUnitEvent;
import com.branoro.air.ui.version4.adapter.BaseFragmentAdapter;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.air.ui.version4.beans.Menu;
import com.branoro.air.ui.version4.beans.OnStatusChangeListener;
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
 * Registered as the device's status listener in loadData and removed in onDestroy. Also receives
 * icon taps from the menu fragment. Every render and control method reads or mutates the single
 * mWHStatusModel reference, which onStatusChange replaces whenever a new status arrives.
 */
public class CarrierWHMainActivity extends JBaseFragmentActivity implements OnStatusChangeListener,
        CarrierWHMenuAdapter.OnIconClickListener {
    // Water heater mode values sent to / received from the device
    private static final int MODE_ECO = 1;
    /**
     * These are the numeric mode values written by setMode and matched in updateModeView. Any
     * value outside this set falls to the default case there, which leaves the hybrid label
     * selected.
     */
    private static final int MODE_HYBRID = 2;
    private static final int MODE_ELECTRIC = 3;
    private static final int MODE_SMART = 4;
    private static final int MODE_HEAT_PUMP = 5;
    private static final int MODE_BOOST = 9;
    private static final int MODE_SILENT = 10;

    /**
     * Created on the first showHolidayDialog call and reused after that, so its initial day index
     * and maximum come from the state at that first call.
     */
    private WHHolidayDialog mWHHolidayDialog;
    private StatusView mStatusView;

    private ImageView mBgView;

    /**
     * Set to half of the menu grid height each time checkMenuLayoutHeight succeeds.
     */
    private int topMargin;
    /**
     * Mirrors whether the bottom sheet is expanded. Only the sheet callback updates it, and only
     * for the expanded and collapsed states. It starts as true before the sheet reports any state.
     */
    private boolean isMenuFullDisplay = true;

    public static final String TAG = "CarrierWHMainActivity";

    private ImageView mArrowUpAnimateView;

    /**
     * Resolved from string resources in loadData. refresh chooses one of them according to the
     * model's isCelsiusUnit.
     */
    private String CELSIUS_LABEL, FAHRENHEIT_LABEL;

    private LinearLayout mContainer;

    private RelativeLayout rl_bottom;
    private BottomSheetBehavior bottomSheetBehavior;

    /**
     * Filled once by initMenuData. The same list instance is handed to the menu fragment, so the
     * index passed to onIconClick maps straight into it.
     */
    private ArrayList<Menu> mMenus;

    private ViewPager mMenuVp;

    private BaseFragmentAdapter mFragmentAdapter;
    /**
     * Holds a single fragment when mMenus has fewer than 13 entries, and stays null otherwise.
     */
    private CarrierWHMenuFragment[] mFragments;

    private Device mDevice;
    private View mMaintenanceTipLayout;

    private TextViewFlipper mTextViewFlipper;

    private BaseRecyclerView mModeRecyclerView;
    private CarrierModeAdapter mModeAdapter;

    /**
     * Copied from the B1 model whenever a status is read. It decides the menu set, the mode list,
     * the prefix of the error-string resource name, and whether the maintenance reminder also
     * needs B1 support.
     */
    private boolean mIsNewVersionWaterHeater;

    private TextView mTempSetTxt;
    private  TextView mTempSetUnitTxt;
    private CirqueProgressView mSeekView;
    private View mReduceTempBtn;
    private View mAddTempBtn;
    private TextView mCurrentTemp;
    private TextView mCurrentTempUnit;
    private TextView mCurrentTempLabel;
    private TextView mRemainWaterTipTxt;
    private TextView mMinTempTxt;
    private TextView mMaxTempTxt;
    private TextView mLoadTipTxt;
    private TextView mHolidayCountTxt;
    private ViewGroup mTempSetParent;
    private ConstraintLayout mInfoLayout;
    private View mCurrentTempLayout;
    private View mWaterInfoLayout;
    private View mInfoDivider;

    private TextView mOutdoorTempInfo;

    private List<ModeBean> mModeList;
    /**
     * Unit suffix for the current status, recomputed at the start of each refresh and appended to
     * every displayed temperature.
     */
    private String mCurrentTempUnitLabel;
    /**
     * Set in the control callback after a backend-refresh command. The next onStatusChange
     * consumes it and drops that one status push. It is volatile because it is written from a
     * callback and read from the listener.
     */
    private volatile boolean mIsQueryDeviceDelay = false;

    /**
     * Favorite settings loaded by fetchFavoriteData. executeFavorite does nothing while it is
     * null. It is also passed to the function screen as an extra.
     */
    private WHFavoriteBean mWHFavoriteBean;
    /**
     * The reply event this activity last posted. onReceiveEvent compares by reference so that it
     * ignores its own post when the bus delivers it back.
     */
    private WHUpdateFavoriteEvent mPostedFavoriteEvent;

    /**
     * Per-device capability data taken from the status model. It supplies the new-version flag,
     * the economy-mode and maintenance-reminder support, and the maximum holiday length.
     */
    private WHB1Model mWHB1Model;
    private WHStatusModel mWHStatusModel;
    private WHBasicControlModel mWHBasicControlModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so the view hierarchy already exists while the
        // base class's onCreate runs.
        setContentView(R.layout.carrier_activity_water_heater_layout);
        super.onCreate(savedInstanceState);
    }


    @Override
    public void loadData() {
        super.loadData();
        // Both labels are needed by refresh, so they are loaded before anything can render.
        CELSIUS_LABEL = getString(R.string.celsius_label);
        FAHRENHEIT_LABEL = getString(R.string.fahrenheit_label);
        if (getIntent() != null && getIntent().getExtras() != null) {
            // Without this key, mDevice stays null and finish is not called here. The title bar
            // then skips the title and the more icon, and refresh returns early because there is
            // no model.
            if (getIntent().getExtras().containsKey("DEVICE_INDEX_KEY")) {
                String index = getIntent().getStringExtra("DEVICE_INDEX_KEY");
                printLog("index=" + index);
                try {
                    // A lookup failure is logged and leaves mDevice null, which leads to finish
                    // below.
                    mDevice = App.getInstance().getDeviceById(index);
                } catch (Exception e) {
                    e.printStackTrace();
                    L.e(TAG,e.getMessage());
                }
                if (mDevice != null ) {
                    // A status of any other type leaves mWHStatusModel null, so the check below
                    // closes the activity.
                    if (mDevice.getStatus() != null &&  mDevice.getStatus() instanceof  WHStatusModel){
                        mWHStatusModel = (WHStatusModel) mDevice.getStatus();
                        mWHB1Model = mWHStatusModel.getWHB1Model();
                        if (mWHB1Model!=null){
                            mIsNewVersionWaterHeater = mWHB1Model.isNewVersionWaterHeater();
                        }
                    }
                    // The listener is added even when the status type does not match. onDestroy
                    // removes it for any non-null device.
                    mDevice.addStatusChangeListener(this);
                    printLog(mDevice.toString());
                    queryBasicControlStatus();
                }
                // finish only schedules the close. Execution continues into initMenuData and the
                // remaining setup, and the render paths guard against the null model.
                if (mDevice == null || mWHStatusModel == null) {
                    finish();
                }
            }
        }
        // Runs after the model and the new-version flag are known, because both decide which menu
        // entries are added.
        initMenuData();
    }

    @Override
    public void initBar() {
        super.initBar();
        // The title and the more icon are wired only when a device was found. The action bar is
        // then made transparent so the background drawn behind it shows through.
        initTopLeft(true, R.drawable.icon_back);
        if (mDevice != null) {
            TextView titleTV = (TextView) findViewById(R.id.layout_top_title);
            titleTV.setText(mDevice.getName());
            findViewById(R.id.layout_top_left).setOnClickListener(this);
            ImageView rightIconIV = (ImageView) findViewById(R.id.layout_top_right_icon);
            rightIconIV.setImageResource(R.drawable.icon_more);
            //更多
            findViewById(R.id.layout_top_right_icon).setOnClickListener(this);
            findViewById(R.id.right_part).setVisibility(View.VISIBLE);
        }
        findViewById(R.id.action_bar).setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public void initView() {
        super.initView();

        // The menu views are built first because initMenuView needs the mMenus list from loadData,
        // and the code below reads mMenus.size().
        initModeListView();
        initMenuView();

        mBgView = findViewById(R.id.bg);
        mOutdoorTempInfo = findViewById(R.id.tempInfo);
        mContainer = findViewById(R.id.contentContainer);
        mArrowUpAnimateView = findViewById(R.id.arrow_up);
        mMaintenanceTipLayout = findViewById(R.id.maintenanceTip);

        mTextViewFlipper = findViewById(R.id.TextViewFlipper);

        findViewById(R.id.rl_arrow_up).setOnClickListener(this);
        findViewById(R.id.rl_handle).setOnClickListener(this);

        // The arrow container is hidden, though its click listener is still registered just above.
        findViewById(R.id.rl_arrow_up).setVisibility(View.GONE);
        mBgView.setOnClickListener(this);

        rl_bottom = findViewById(R.id.rl_bottom);
        // BottomSheetBehavior.from throws if rl_bottom is not a child of a CoordinatorLayout
        // carrying a BottomSheetBehavior, so the layout has to keep that structure.
        bottomSheetBehavior = BottomSheetBehavior.from(rl_bottom);
        //设置菜单可侧滑
        bottomSheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                // Only the fully expanded and fully collapsed states rotate the arrow and update
                // isMenuFullDisplay. Settling, hidden and the other states leave both as they are.
                switch (newState) {
                    case BottomSheetBehavior.STATE_EXPANDED:
                        mArrowUpAnimateView.setRotation(180);
                        isMenuFullDisplay = true;
                        break;
                    case BottomSheetBehavior.STATE_COLLAPSED:
                        mArrowUpAnimateView.setRotation(0);
                        isMenuFullDisplay = false;
                        break;
                    default:
                        break;
                }
                // Dragging always snaps the menu fully open
                if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {
                // Slide progress is only logged. Nothing in the layout follows the drag.
                L.e(TAG, "onSlide slideOffset=" + slideOffset);
            }
        });

        // The holiday, power-off and power-on layouts are attached to the loading, empty and
        // custom slots of the StatusView. refresh switches between them with react codes.
        mStatusView = new StatusView(this);
        mStatusView.setLoadingView(R.layout.carrier_fragment_water_heater_power_holiday_layout);
        mStatusView.setEmptyView(R.layout.carrier_fragment_water_heater_power_off_layout);
        mStatusView.setCustomView(R.layout.carrier_fragment_water_heater_power_on_layout);

        // The StatusView puts its current layout inside mContainer.
        mStatusView.showAt(mContainer);

        // The dial, buttons and temperature labels live in the power-on layout, so they are found
        // through getCustomeView. The holiday day count is found in the loading view.
        mAddTempBtn = mStatusView.getCustomeView().findViewById(R.id.increaseTempBtn);
        mReduceTempBtn = mStatusView.getCustomeView().findViewById(R.id.reduceTempBtn);

        mSeekView = (CirqueProgressView) mStatusView.getCustomeView().findViewById(R.id.half_circular_scale_view);

        // These info views belong to the activity layout itself, so they are looked up directly.
        mInfoLayout = findViewById(R.id.infoLayout);
        mCurrentTempLayout = findViewById(R.id.currentTempLayout);
        mCurrentTemp = findViewById(R.id.currentTemp);
        mCurrentTempUnit = findViewById(R.id.currentTempUnit);
        mCurrentTempLabel = findViewById(R.id.currentTempLabel);
        mRemainWaterTipTxt = findViewById(R.id.availableWater);
        mInfoDivider = findViewById(R.id.infoDivider);
        mWaterInfoLayout = findViewById(R.id.waterInfoLayout);

        mTempSetTxt = (TextView) mStatusView.getCustomeView().findViewById(R.id.tempSet);
        mTempSetUnitTxt = (TextView) mStatusView.getCustomeView().findViewById(R.id.tempSetUnit);
        mTempSetParent = (ViewGroup) mStatusView.getCustomeView().findViewById(R.id.temp_parent);

        mMinTempTxt = (TextView) mStatusView.getCustomeView().findViewById(R.id.temp_min);
        mMaxTempTxt = (TextView) mStatusView.getCustomeView().findViewById(R.id.temp_max);
        mLoadTipTxt = (TextView) mStatusView.getCustomeView().findViewById(R.id.loadTip);
        mHolidayCountTxt = (TextView) mStatusView.getLoadingView().findViewById(R.id.holidayCount);

        mAddTempBtn.setOnClickListener(this);
        mReduceTempBtn.setOnClickListener(this);

        // Whenever the set-temperature text changes, its parent's start and end margins are
        // adjusted. Text of four or more characters gets zero margins, and shorter text such as
        // "60" gets 16dp on each side.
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
                    final ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mTempSetParent.getLayoutParams();

                    int margin = 0;
                    if (s.length() >= 4){
                        layoutParams.setMarginStart(margin);
                        layoutParams.setMarginEnd(margin);
                        mTempSetParent.setLayoutParams(layoutParams);
                    }else{
                        // 16dp is converted to pixels with the application context's display
                        // density.
                        margin = (int)UnitHelper.dp2px(ContextUtil.getApplicationContext(),16);
                        layoutParams.setMarginStart(margin);
                        layoutParams.setMarginEnd(margin);
                        mTempSetParent.setLayoutParams(layoutParams);
                    }
                }

            }
        });

        // While dragging, onChange only rewrites the displayed number. The command is sent once,
        // from onChangeEnd, so one drag gives one device write.
        mSeekView.setOnCirqueProgressChangeListener(new CirqueProgressView.OnCirqueProgressChangeListener() {
            @Override
            public void onChange(int min, int max, int progress) {
                refreshTempSetUI(progress);
            }

            @Override
            public boolean onChangeBefore() {
                return true;
            }

            @Override
            public void onChangeEnd(int min, int max, int progress) {
                // The progress value is in display units, and updateTemp converts it back to model
                // units before sending.
                updateTemp(progress);
            }
        });

        // Posted to run later on the UI thread rather than inline, because the bound padding comes
        // from the dial view.
        mSeekView.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // The bound padding plus 4dp becomes the bottom padding of the minimum label
                    // and the top padding of the maximum label. Any failure is logged and the
                    // labels keep their padding.
                    final int circleBoundPadding = mSeekView.getCirqueBoundPadding()+(int) UnitHelper.dp2px(ContextUtil.getApplicationContext(),4);
                    if (circleBoundPadding>0){
                        mMinTempTxt.setPadding(mMinTempTxt.getPaddingLeft(), mMinTempTxt.getPaddingTop(), mMinTempTxt.getPaddingEnd(), circleBoundPadding);
                        mMaxTempTxt.setPadding(mMaxTempTxt.getPaddingLeft(), circleBoundPadding, mMaxTempTxt.getPaddingEnd(), mMaxTempTxt.getPaddingBottom());
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    L.e(TAG,e.getMessage());
                }
            }
        });

        // 设置箭头动画图片
        mArrowUpAnimateView.setImageDrawable(getResources().getDrawable(R.drawable.animate_arrow_up));

        // With remaining-hot-water support, the water info and divider are shown and the
        // current-temperature block is anchored after the divider. Without it, both are hidden and
        // the block is anchored to the parent's start. The ConstraintSet is cloned from the live
        // layout so that only this one constraint changes.
        if (mWHStatusModel!=null&&mWHStatusModel.isSupportRemainingHotWater()){
            mWaterInfoLayout.setVisibility(View.VISIBLE);
            mInfoDivider.setVisibility(View.VISIBLE);

            final ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone(mInfoLayout);
            constraintSet.clear(mCurrentTempLayout.getId(), ConstraintSet.START);
            constraintSet.connect(mCurrentTempLayout.getId(), ConstraintSet.START, mInfoDivider.getId(), ConstraintSet.END);
            constraintSet.applyTo(mInfoLayout);
        }else{
            mWaterInfoLayout.setVisibility(View.GONE);
            mInfoDivider.setVisibility(View.GONE);

            final ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone(mInfoLayout);
            constraintSet.clear(mCurrentTempLayout.getId(), ConstraintSet.START);
            constraintSet.connect(mCurrentTempLayout.getId(), ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START);
            constraintSet.applyTo(mInfoLayout);
        }

        // More than four menus start expanded, otherwise collapsed. A new-version heater without
        // DR has switch, holiday and disinfection (3), so it starts collapsed. An old heater with
        // DR adds timer, schedule and DR for 6, so it starts expanded.
        if (mMenus.size() > 4) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        } else {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
        // Fills the views from the model loaded in loadData. The maintenance tips are built after
        // mTextViewFlipper is assigned, because generateMaintenanceTipData returns early while the
        // flipper is still null.
        refresh();

        generateMaintenanceTipData();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Re-rendering on resume shows any change other screens made to the shared model while
        // this one was hidden.
        startArrowAnimator();
        refresh();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the arrow animation while the activity is not visible.
        stopArrowAnimator();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mDevice!=null){
            // Pairs with the addStatusChangeListener call in loadData, so the device no longer
            // calls back into this activity after it is destroyed.
            mDevice.removeStatusChangeListener(this);
        }
    }
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The grid's height is zero until it has been laid out, so the sheet is resized again on
        // focus and configuration changes.
        checkMenuLayoutHeight();
    }



    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        checkMenuLayoutHeight();
    }

    /**
     * Sizes the bottom sheet to the first fragment's grid height, then applies the SDK-dependent
     * extra padding. Nothing happens until the fragment and its grid exist. Because the height is
     * reset from the grid on every call, the padding added afterwards does not pile up over
     * repeated calls.
     */
    private void checkMenuLayoutHeight() {
        if (rl_bottom==null)return;
        ViewGroup.LayoutParams layoutParams = rl_bottom.getLayoutParams();
        if (layoutParams != null) {
            if (mFragments != null && mFragments[0] != null && mFragments[0].myGridView != null) {
                layoutParams.height = mFragments[0].myGridView.getHeight();
                topMargin = mFragments[0].myGridView.getHeight() / 2;
                rl_bottom.setLayoutParams(layoutParams);
                checkBottomSheetPadding();
            }
        }
    }

    private void checkBottomSheetPadding(){
        try{
            // Only on SDK 35 and above, the difference between the inherited mPaddingBottom and
            // 10dp is added to both the sheet height and a 160dp peek height. At density 2 with
            // mPaddingBottom of 48px, the difference is 48-20 = 28px, so the peek is 320+28 =
            // 348px. A smaller mPaddingBottom gives a negative difference, which shrinks both.
            if (Build.VERSION.SDK_INT >= 35) {
                int deltaPadding = mPaddingBottom - (int) UnitHelper.dp2px(this,10);//px
                ViewGroup.LayoutParams layoutParams = rl_bottom.getLayoutParams();
                layoutParams.height += deltaPadding;
                rl_bottom.setLayoutParams(layoutParams);
                bottomSheetBehavior.setPeekHeight((int) UnitHelper.dp2px(this,160)+deltaPadding);
            }
        }catch (Exception e){
            e.printStackTrace();
            L.e(TAG,e.getMessage());
        }
    }
    @Override
    public void refresh() {
        super.refresh();

        // Without a model nothing is drawn, and every later step here assumes a non-null model.
        if (mWHStatusModel==null)return;
        mCurrentTempUnitLabel = mWHStatusModel.isCelsiusUnit()?CELSIUS_LABEL:FAHRENHEIT_LABEL;

        // Builds the outdoor label, a space, the converted temperature, and then the unit label
        // with no space before it.
        mOutdoorTempInfo.setText(String.format("%s %s%s",getString(R.string.wh_label_outdoor_temp),
                WHTemperatureUtil.covertDisplayTemp(mWHStatusModel.getOutdoorTemp(),mWHStatusModel.isCelsiusUnit()),mCurrentTempUnitLabel));

        refreshModeUI();
        refreshRemainWaterTip();

        // A non-empty error text takes over the current-temperature slot. The unit is blanked and
        // the caption switches to the error-code label.
        final String errTipData = generateErrorTipData();

        if (TextUtils.isEmpty(errTipData)){
            mCurrentTemp.setText(String.valueOf(WHTemperatureUtil.covertDisplayTemp(mWHStatusModel.getCurrentTemp(),mWHStatusModel.isCelsiusUnit())));
            mCurrentTempUnit.setText(mCurrentTempUnitLabel);
            mCurrentTempLabel.setText(getString(R.string.wh_label_current_temperature));
        }else{
            mCurrentTemp.setText(errTipData);
            mCurrentTempUnit.setText("");
            mCurrentTempLabel.setText(getString(R.string.wh_label_error_code));
        }


        // The set point, minimum and maximum are all converted from model units into the unit the
        // device reports.
        mTempSetTxt.setText(String.valueOf(WHTemperatureUtil.covertDisplayTemp(mWHStatusModel.getTempSet(),mWHStatusModel.isCelsiusUnit())));

        mTempSetUnitTxt.setText(mCurrentTempUnitLabel);

        mMinTempTxt.setText(String.format("%s%s",WHTemperatureUtil.covertDisplayTemp(mWHStatusModel.getMinTempSet(),mWHStatusModel.isCelsiusUnit()),mCurrentTempUnitLabel));

        mMaxTempTxt.setText(String.format("%s%s",WHTemperatureUtil.covertDisplayTemp(mWHStatusModel.getMaxTempSet(),mWHStatusModel.isCelsiusUnit()),mCurrentTempUnitLabel));

        try{
            // an inverted range collapses to the minimum
            if (mWHStatusModel.getMaxTempSet()<mWHStatusModel.getMinTempSet()){
                mSeekView.setProgressRange(WHTemperatureUtil.covertDisplayTemp(mWHStatusModel.getMinTempSet(),mWHStatusModel.isCelsiusUnit()),
                        WHTemperatureUtil.covertDisplayTemp(mWHStatusModel.getMinTempSet(),mWHStatusModel.isCelsiusUnit()));
            }else{
                mSeekView.setProgressRange(WHTemperatureUtil.covertDisplayTemp(mWHStatusModel.getMinTempSet(),mWHStatusModel.isCelsiusUnit()),
                        WHTemperatureUtil.covertDisplayTemp(mWHStatusModel.getMaxTempSet(),mWHStatusModel.isCelsiusUnit()));
            }

            mSeekView.setProgress(WHTemperatureUtil.covertDisplayTemp(mWHStatusModel.getTempSet(),mWHStatusModel.isCelsiusUnit()),false);
        }catch (Exception e){
            e.printStackTrace();
            L.e(TAG,e.getMessage());
        }


        // Runs after the numeric views so that the menu states, tips, arrow and load tip all
        // reflect the same model.
        refreshMenuUI();

        checkMaintenanceTipVisible();

        checkNeedArrowEnable();

        refreshLoadTip();

        // With power off, the power-off layout is chosen first. Holiday mode then overrides it
        // with the holiday layout and the power-off background.
        if (!mWHStatusModel.getPower()){
            mStatusView.react(-1);
            //isPowerOff && holiday mode
            if (mWHStatusModel.getVacationEnable()){
                mStatusView.react(0);
                mBgView.setBackgroundResource(R.drawable.wh_main_bg_power_off);
                // A count above 1 uses the plural day string. A count of 1 or 0 uses the singular
                // one, so 3 shows as 3 with the plural label.
                String dayTipStr = mWHStatusModel.getHolidayCount()>1?getString(R.string.wh_label_days):getString(R.string.wh_label_day);
                mHolidayCountTxt.setText(String.format("%s %s",mWHStatusModel.getHolidayCount(),dayTipStr));
            }
        }else{
            if (mWHStatusModel.getVacationEnable()){
                mStatusView.react(0);
                String dayTipStr = mWHStatusModel.getHolidayCount()>1?getString(R.string.wh_label_days):getString(R.string.wh_label_day);
                mHolidayCountTxt.setText(String.format("%s %s",mWHStatusModel.getHolidayCount(),dayTipStr));
            }else{
                // Power on without holiday mode selects the power-on layout that holds the dial.
                mStatusView.react(404);
            }
        }
    }

    /**
     * Marks the active mode before choosing the background. With power off, the mode list's
     * visibility is left as it was. With power on, the list is hidden only in holiday mode.
     */
    private void refreshModeUI() {
        updateModeView();

        if (!mWHStatusModel.getPower()) {
            mBgView.setBackgroundResource(R.drawable.ac_bg_close);
        } else {

            int backgroundRes = R.drawable.ac_bg_open;

            if (mWHStatusModel.getVacationEnable()) {
                backgroundRes = R.drawable.ac_bg_open;
                mModeRecyclerView.setVisibility(View.GONE);
            } else {
                mModeRecyclerView.setVisibility(View.VISIBLE);
            }
            mBgView.setBackgroundResource(backgroundRes);
        }
    }

    /**
     * A remaining value of 0 shows "Lacking" with a 16dp alert icon at the end and 4dp of padding.
     * A value equal to the maximum shows "Full". Anything else shows the fraction followed by the
     * Full string, for example "3/5" and then that string. The other branches clear the icon
     * because the TextView keeps its compound drawables between calls.
     */
    private void refreshRemainWaterTip() {
        if (mRemainWaterTipTxt!=null&&mWHStatusModel!=null){
            if (mWHStatusModel.getRemainingHotWater()==0){
                mRemainWaterTipTxt.setText(getString(R.string.Lacking));
                final int dimension = (int)UnitHelper.dp2px(this,16);
                int padding = (int)UnitHelper.dp2px(this,4);
                Drawable drawable = getResources().getDrawable(R.drawable.icon_alert);
                drawable.setBounds(0, 0, dimension, dimension);
                mRemainWaterTipTxt.setCompoundDrawables(null,null,drawable,null);
                mRemainWaterTipTxt.setCompoundDrawablePadding(padding);
            }else if (mWHStatusModel.getRemainingHotWater()==mWHStatusModel.getRemainingHotWaterMaxValue()){
                mRemainWaterTipTxt.setText(getString(R.string.Full));
                mRemainWaterTipTxt.setCompoundDrawables(null,null,null,null);
            }else{
                mRemainWaterTipTxt.setText(String.format("%d/%d %s",mWHStatusModel.getRemainingHotWater(),mWHStatusModel.getRemainingHotWaterMaxValue(),getString(R.string.Full)));
                mRemainWaterTipTxt.setCompoundDrawables(null,null,null,null);
            }

        }
    }

    /**
     * Later checks overwrite earlier ones. Electric load alone shows e-heating running, pump load
     * alone shows HP running, and both together show "HP + e-heating" with no running suffix.
     * Neither leaves the text null, which hides the tip.
     */
    private void refreshLoadTip() {
        if (mLoadTipTxt!=null&&mWHStatusModel!=null){
            String loadTipStr = null;
            if (mWHStatusModel.isElectricLoad()){
                loadTipStr = String.format("%s %s",getString(R.string.wh_label_eheating_mode),getString(R.string.running));
            }else{
                loadTipStr = null;
            }

            if (mWHStatusModel.isPumpLoad()){
                loadTipStr = String.format("%s %s",getString(R.string.HP),getString(R.string.running));
            }

            if (mWHStatusModel.isElectricLoad()&&mWHStatusModel.isPumpLoad()){
                loadTipStr = String.format("%s + %s",getString(R.string.HP),getString(R.string.wh_label_eheating_mode));
            }

            if (TextUtils.isEmpty(loadTipStr)){
                mLoadTipTxt.setVisibility(View.GONE);
            }else{
                mLoadTipTxt.setVisibility(View.VISIBLE);
                mLoadTipTxt.setText(loadTipStr);
                int color = Color.parseColor("#152C73");
                mLoadTipTxt.setTextColor(color);
                // The rounded background with radius 16 and 60% white fill is rebuilt on every
                // refresh that shows the tip.
                new ViewShapeUtil.Builder(this)
                        .setRadius(16)
                        .setFillColor(getResources().getColor(R.color.white_60))
                        .show(mLoadTipTxt);
            }
        }
    }

    /**
     * Only the label changes here. The model and the device are untouched until the drag ends.
     */
    private void refreshTempSetUI(int targetTemp) {
        mTempSetTxt.setText(String.valueOf(targetTemp));
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.bg) {
            // checkNeedArrowEnable returns false, so a background tap returns here before the
            // sheet is collapsed.
            if (!checkNeedArrowEnable()){
                return;
            }
            if (isMenuFullDisplay) {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
        } else if (id == R.id.layout_top_left) {
            //退出
            finish();

        } else if (id == R.id.layout_top_right_icon) {
            // Publishes this device as the app-wide current device before opening the function
            // screen. The favorite bean sent as an extra is null until fetchFavoriteData has
            // completed.
            Content.mCurrentDevice = mDevice;
            Content.currDevice = mDevice.getApplianceInfo();
            App.getInstance().setCurrentDevice(mDevice);


            Intent intent = new Intent(this, WHFunctionActivity.class);

            intent.putExtra("KEY_FAVORITE_DATA",mWHFavoriteBean);
            navigate(intent);
        } else if (id == R.id.increaseTempBtn) {
            // Rapid repeat taps are dropped. Each accepted tap moves the set point by one display
            // degree.
            if (ClickUtil.isFastDoubleClick()){
                return;
            }
            addTemp();
        } else if (id == R.id.reduceTempBtn) {
            if (ClickUtil.isFastDoubleClick()){
                return;
            }
            reduceTemp();
        } else if (id == R.id.rl_arrow_up || id == R.id.rl_handle) {
            if (!checkNeedArrowEnable()){
                return;
            }
            // Toggles between collapsed and expanded. Any other state, such as settling, is
            // treated as open and collapses.
            int state = bottomSheetBehavior.getState();
            if (state == BottomSheetBehavior.STATE_COLLAPSED) {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            } else {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
        }
    }

    @Override
    public void onIconClick(View v, int index) {
        // The index comes from the fragment holding this same list. An index outside the list
        // makes get throw.
        final Menu currentMenu = mMenus.get(index);
        if (currentMenu == null||mWHStatusModel == null)return;

        // Power toggling is handled before every other check, so it works when the heater is off
        // and during holiday mode.
        if (currentMenu.getTypeStr().equals("switch")){
            setPower(!mWHStatusModel.getPower());
            return;
        }

        // Schedule and timer are reachable with power off, and everything else needs power on.
        // During holiday mode, only holiday and DR pass. For example, tapping disinfection with
        // power on and holiday on is ignored.
        if ((currentMenu.getId()== R.drawable.wh_menu_schedule || currentMenu.getId()==R.drawable.wh_menu_timer)||mWHStatusModel.getPower()){
            if (mWHStatusModel.getVacationEnable()){
                if (R.drawable.wh_menu_holiday!=currentMenu.getId() && R.drawable.wh_menu_dr!=currentMenu.getId()){
                    return;
                }
            }

            if (currentMenu.getId() == R.drawable.wh_menu_schedule) {
                navigate(WHScheduleMainActivity.class);
            }
            else if (currentMenu.getId() == R.drawable.wh_menu_favorite){
                if (mWHStatusModel.getVacationEnable()){
                    postShowToast(R.string.favoritecannotbeusedunderholidaymode);
                    return;
                }
                executeFavorite();
            }  else if (currentMenu.getId()==R.drawable.wh_menu_holiday){
                // An active holiday is switched off with a day count of 0. An inactive one opens
                // the day picker instead of enabling right away.
                if (currentMenu.isOn()){
                    setHolidayConfig(false,0);
                }else{
                    showHolidayDialog();
                }
            } else if (currentMenu.getId() == R.drawable.wh_menu_maintenance){
                // maintenance has no action
            } else if (currentMenu.getId()==R.drawable.wh_menu_disinfection){
                navigate(WHDisinfectionActivity.class);
            } else if (currentMenu.getId() == R.drawable.wh_menu_timer){
                navigate(WHTimerListActivity.class);
            } else if (currentMenu.getId() == R.drawable.wh_menu_dr){
                // An active DR is switched off at once. Enabling goes through the tip dialog
                // unless the stored preference says it was already acknowledged.
                if (currentMenu.isOn()){
                    setDrEnable(false);
                }else{
                    showDRTip();
                }
            }
        }
    }

    @Override
    public void onStatusChange(DeviceBean status) {
        if (mIsQueryDeviceDelay){
            mIsQueryDeviceDelay = false;
            return;
        }
        if (status!=null&&status instanceof WHStatusModel){
            mWHStatusModel = (WHStatusModel) status;
            mWHB1Model = mWHStatusModel.getWHB1Model();
            if (mWHB1Model!=null){
                mIsNewVersionWaterHeater = mWHB1Model.isNewVersionWaterHeater();
            }

            // The tip list is rebuilt for every accepted status. A full refresh runs only when the
            // model reports that an update for the current request id is needed.
            generateMaintenanceTipData();

            if (mWHStatusModel.isNeedUpdateUI(WHRequestIDHelper.REQUEST_ID)) {
                L.d("isNeedUpdateUI", "true");
                refresh();
            }
        }
    }

    /************check updateMaintenanceTip*************/

    private void checkMaintenanceTipVisible() {
        // Uses the same four conditions as generateMaintenanceTipData, so the two must be changed
        // together. Each later condition can only turn the tip on, never off. On a new-version
        // heater, the maintenance reminder also needs B1 support.
        if (mWHStatusModel == null) return;
        if (mMaintenanceTipLayout != null) {
            boolean isNeedToShowTip = false;

            if (mIsNewVersionWaterHeater){
                if (mWHB1Model!=null&&mWHB1Model.isMaintenanceReminder()){
                    isNeedToShowTip = mWHStatusModel.getMaintenanceReminderStatus()?true:false;
                }else{
                    isNeedToShowTip = false;
                }
            }else{
                isNeedToShowTip = mWHStatusModel.getMaintenanceReminderStatus()?true:false;
            }

            isNeedToShowTip = mWHStatusModel.isHighTempReminder()?true:isNeedToShowTip;
            isNeedToShowTip = mWHStatusModel.isSupportDr()&&mWHStatusModel.getDrOption()==4?true:isNeedToShowTip;
            isNeedToShowTip = mWHStatusModel.isElectricRodException()?true:isNeedToShowTip;
            if (isNeedToShowTip) {
                mMaintenanceTipLayout.setVisibility(View.VISIBLE);
            } else {
                mMaintenanceTipLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Collects the active tips in a fixed order: maintenance, high temperature, DR option 4, then
     * electric rod fault. An empty list makes the flipper INVISIBLE, so it keeps its space. This
     * runs from initView and onStatusChange, not from refresh.
     */
    private void generateMaintenanceTipData() {
        if (mWHStatusModel==null||mTextViewFlipper==null)return;

        List<String> tipStringList = new ArrayList<>();

        if (mIsNewVersionWaterHeater) {
            if (mWHB1Model != null && mWHB1Model.isMaintenanceReminder() &&
                    mWHStatusModel.getMaintenanceReminderStatus()) {
                tipStringList.add(getString(R.string.wh_label_tmaintenance_reminder_tip));
            }
        } else {
            if (mWHStatusModel.getMaintenanceReminderStatus()) {
                tipStringList.add(getString(R.string.wh_label_tmaintenance_reminder_tip));
            }
        }

        if (mWHStatusModel.isHighTempReminder()) {
            tipStringList.add(getString(R.string.wh_label_high_temp_reminder_tip));
        }

        if (mWHStatusModel.isSupportDr() && mWHStatusModel.getDrOption() == 4) {
            tipStringList.add(getString(R.string.wh_label_dr_reminder_tip));
        }

        if (mWHStatusModel.isElectricRodException()) {
            tipStringList.add(getString(R.string.wh_label_electronic_rod_tip));
        }

        if (tipStringList.isEmpty()) {
            mTextViewFlipper.setVisibility(View.INVISIBLE);
        } else {
            mTextViewFlipper.setVisibility(View.VISIBLE);
            mTextViewFlipper.setData(tipStringList);
        }
    }

    /**
     * Builds a string resource name from a version-specific prefix plus the error code. For
     * example, code 5 on an old heater becomes wh_error_flag_5. An unknown name makes
     * getIdentifier return 0, and getString(0) then throws Resources.NotFoundException, which is
     * caught, so the method returns an empty string and the normal temperature is shown.
     */
    private String generateErrorTipData() {
        if (mWHStatusModel == null) {
            return "";
        }

        String errorCodeTip = "";
        try {
            if (mIsNewVersionWaterHeater) {
                errorCodeTip = getString(getResources().getIdentifier(String.format("%s%s", "wh_error_flag_new_", mWHStatusModel.getErrorCode()), "string", getPackageName()));
            } else {
                errorCodeTip = getString(getResources().getIdentifier(String.format("%s%s", "wh_error_flag_", mWHStatusModel.getErrorCode()), "string", getPackageName()));
            }

            if (!TextUtils.isEmpty(errorCodeTip)){
                // A resolved message gets the error-code label and a colon in front of it.
                errorCodeTip = String.format("%s: %s",getString(R.string.wh_label_error_code),errorCodeTip);
            }

        } catch (Exception e) {
            e.printStackTrace();
            L.d(TAG, "generateErrorTipData:  " + e.getMessage());
        }
        return errorCodeTip;
    }


    /**
     * Builds every candidate entry but appends only some of them to mMenus. The list is not
     * cleared first, so this is meant to run once, from loadData. The order is switch, then timer
     * and schedule on old heaters, then holiday, disinfection, and DR when it is supported.
     */
    private void initMenuData() {
        if (mMenus == null) {
            mMenus = new ArrayList<>();
        }

        Menu scheduleMenu = new Menu();
        // Entries marked with setOnEnable(false) are skipped by the on/off sync in refreshMenuUI,
        // which only updates menus whose isOnEnable is true.
        scheduleMenu.setOnEnable(false);
        scheduleMenu.setId(R.drawable.wh_menu_schedule);
        scheduleMenu.setTypeStr("schedule");
        scheduleMenu.tagTxt = getResources().getString(R.string.wh_label_schedule);

        Menu favorite_menu = new Menu();
        favorite_menu.setOnEnable(false);
        favorite_menu.setId(R.drawable.wh_menu_favorite);
        favorite_menu.setTypeStr("favorite");
        favorite_menu.tagTxt = getResources().getString(R.string.favorite);

        Menu holiday_menu = new Menu();
        holiday_menu.setId(R.drawable.wh_menu_holiday);
        holiday_menu.setTypeStr("holiday");
        holiday_menu.tagTxt =getResources().getString(R.string.wh_label_holiday);

        Menu maintenance_menu = new Menu();
        maintenance_menu.setId(R.drawable.wh_menu_maintenance);
        maintenance_menu.setTypeStr("maintenance");
        maintenance_menu.tagTxt = getResources().getString(R.string.wh_label_maintenance_reminder);

        Menu disinfection_menu = new Menu();
        disinfection_menu.setId(R.drawable.wh_menu_disinfection);

        // The type string tells new-version and old disinfection apart. refreshMenuUI likewise
        // reads the force flag for new heaters and the plain flag for old ones.
        if (mIsNewVersionWaterHeater){
            disinfection_menu.setTypeStr("disinfection_v2");
        }else{
            disinfection_menu.setTypeStr("disinfection");
        }

        // North American users see the self-clean label for the same disinfection entry.
        if (RegionHelper.ifUserIsNorthAmericaRegion()){
            disinfection_menu.tagTxt = getResources().getString(R.string.wh_label_disinfection_self_clean);
        }else{
            disinfection_menu.tagTxt = getResources().getString(R.string.wh_label_disinfection);
        }


        Menu timer_menu = new Menu();
        timer_menu.setId(R.drawable.wh_menu_timer);
        timer_menu.setTypeStr("timer");
        timer_menu.tagTxt = getResources().getString(R.string.timer);

        Menu dr_menu = new Menu();
        dr_menu.setId(R.drawable.wh_menu_dr);
        dr_menu.setTypeStr("dr");
        dr_menu.tagTxt = getResources().getString(R.string.wh_label_dr);

        final Menu switchMenu = new Menu();
        switchMenu.setOnEnable(false);
        // The switch entry uses an off-state drawable as its id. onIconClick recognises it by its
        // "switch" type, not by that id.
        switchMenu.setId(R.drawable.ac_menu_carrier_switch_off);
        switchMenu.setTypeStr("switch");
        switchMenu.tagTxt = getResources().getString(R.string.off);

        mMenus.add(switchMenu);

        // Timer and schedule are offered only on old-version heaters.
        if (!mIsNewVersionWaterHeater){
            mMenus.add(timer_menu);
            mMenus.add(scheduleMenu);
        }

        mMenus.add(holiday_menu);
        mMenus.add(disinfection_menu);
        if (mWHStatusModel!=null&&mWHStatusModel.isSupportDr()){
            mMenus.add(dr_menu);
        }

        if (mDevice != null) {
            // Each entry is given the device, but only when one was found.
            for (Menu menu : mMenus) {
                menu.setDevice(mDevice);
            }
        }
    }

    /**
     * The click listener is set before the model check, so the list is wired even when it stays
     * empty. The order of entries is: heat pump and smart on supporting new heaters, hybrid
     * always, economy when B1 allows it, electric, then boost and silent when supported.
     */
    private void initModeListView() {
        mModeRecyclerView = findViewById(R.id.modeRecyclerView);
        mModeAdapter = new CarrierModeAdapter();
        mModeList = new ArrayList<>();
        mModeRecyclerView.setAdapter(mModeAdapter);
        mModeRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        mModeRecyclerView.setOnItemClickListener(new IOnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, View view, int position, long id) {
                try{
                    // The position indexes the adapter's list, and the mode is identified by its
                    // label resource. Any failure in the lookup or the click is swallowed after
                    // printing.
                    onModeClick(((ModeBean) mModeAdapter.submitList().get(position)).getFlagRes());
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });


        if (mWHStatusModel==null)return;

        if (mIsNewVersionWaterHeater) {
            if (mWHStatusModel != null && mWHStatusModel.isSupportHeatPumpMode()) {
                mModeList.add(new ModeBean(R.drawable.wh_mode_heatpump_highlight, R.drawable.wh_mode_heatpump, R.color.white, R.color.grey_55ffffff, false, R.string.wh_label_heat_pump_mode));
            }
        }


        if (mIsNewVersionWaterHeater) {
            if (mWHStatusModel != null && mWHStatusModel.isSupportSmartMode()) {
                mModeList.add(new ModeBean(R.drawable.wh_mode_smart_highlight, R.drawable.wh_mode_smart, R.color.white, R.color.grey_55ffffff, false, R.string.wh_label_smart_mode));
            }
        }

        mModeList.add(new ModeBean(R.drawable.wh_mode_hybrid_highlight, R.drawable.wh_mode_hybrid, R.color.white, R.color.grey_55ffffff, false, R.string.wh_label_hybrid_mode));
        if (mWHB1Model!=null&&mWHB1Model.isEnableEconomyMode()){
            mModeList.add(new ModeBean(R.drawable.wh_mode_economy_hightlight, R.drawable.wh_mode_economy, R.color.white, R.color.grey_55ffffff, false, R.string.wh_label_economy_mode));
        }

        // Electric heating is hidden when the device reports boost support
        if (!mWHStatusModel.isHaveSupportBoostModeByte()||!mWHStatusModel.isSupportBoostMode())
        mModeList.add(new ModeBean(R.drawable.wh_mode_eheating_highlight, R.drawable.wh_mode_eheating, R.color.white, R.color.grey_55ffffff, false, R.string.wh_label_eheating_mode));

        // Boost is listed whenever it is supported. If the support byte flag is absent, electric
        // stays in the list as well, so both appear together.
        if (mWHStatusModel.isSupportBoostMode()) {
            mModeList.add(new ModeBean(R.drawable.wh_mode_boost_highlight, R.drawable.wh_mode_boost, R.color.white, R.color.grey_55ffffff, false, R.string.Boost));
        }
        if (mWHStatusModel.isSupportSilentMode()) {
            mModeList.add(new ModeBean(R.drawable.wh_mode_silent_highlight, R.drawable.wh_mode_silent, R.color.white, R.color.grey_55ffffff, false, R.string.Silent));
        }

        // All entries start disabled. updateModeView later turns on the one matching the device's
        // mode.
        mModeAdapter.submitList(mModeList);
    }

    /**
     * Taps are ignored while the heater is off. A label that is not in the chain sends nothing, so
     * mode labels in the list must match these resources exactly.
     */
    private void onModeClick(int modeFlagRes){
        if (!mWHStatusModel.getPower())return;

        if (modeFlagRes == R.string.wh_label_heat_pump_mode) {
            setMode(MODE_HEAT_PUMP);
        } else if (modeFlagRes == R.string.wh_label_smart_mode) {
            setMode(MODE_SMART);
        } else if (modeFlagRes == R.string.wh_label_hybrid_mode) {
            setMode(MODE_HYBRID);
        } else if (modeFlagRes == R.string.wh_label_economy_mode) {
            setMode(MODE_ECO);
        } else if (modeFlagRes == R.string.wh_label_eheating_mode) {
            setMode(MODE_ELECTRIC);
        } else if (modeFlagRes == R.string.Boost) {
            setMode(MODE_BOOST);
        } else if (modeFlagRes == R.string.Silent){
            setMode(MODE_SILENT);
        }
    }


    /**
     * Maps the numeric mode to its label resource, then enables only the list entry with that
     * label, and only when power is on. Mode 5 highlights heat pump. Mode 7 falls to default and
     * highlights hybrid. A mode whose entry is not listed, such as smart on an old heater,
     * highlights nothing.
     */
    private void updateModeView() {
        if (mWHStatusModel==null){
            return;
        }

        final int modeSet = mWHStatusModel.getModeSet();
        int flagRes = R.string.wh_label_hybrid_mode;
        switch (modeSet) {
            case MODE_HYBRID:
                flagRes = R.string.wh_label_hybrid_mode;
                break;
            case MODE_ECO:
                flagRes = R.string.wh_label_economy_mode;
                break;
            case MODE_ELECTRIC:
                flagRes = R.string.wh_label_eheating_mode;
                break;
            case MODE_SMART:
                flagRes = R.string.wh_label_smart_mode;
                break;
            case MODE_HEAT_PUMP:
                flagRes = R.string.wh_label_heat_pump_mode;
                break;
            case MODE_BOOST:
                flagRes = R.string.Boost;
                break;
            case MODE_SILENT:
                flagRes = R.string.Silent;
                break;
            default:
                break;
        }
        if (mModeList!=null&&!mModeList.isEmpty())
            for (ModeBean modeBean : mModeList) {
            modeBean.setEnable(false);
            if (flagRes == modeBean.getFlagRes()&&mWHStatusModel.getPower()) {
                modeBean.setEnable(true);
            }
        }
        mModeAdapter.submitList(mModeList);
    }

    /**
     * The on/off state is copied only while power is on. With power off, each entry keeps the
     * state it had last. Each fragment then redraws from the same Menu objects.
     */
    private void refreshMenuUI() {
        if (mMenus!=null&&!mMenus.isEmpty())
        for (Menu menu : mMenus) {
            if (menu.isOnEnable()&&mWHStatusModel.getPower()){
                if (menu.getId() == R.drawable.wh_menu_holiday){
                    menu.setOn(mWHStatusModel.getVacationEnable());
                }else if (menu.getId() == R.drawable.wh_menu_maintenance){
                    menu.setOn(mWHStatusModel.getMaintenanceReminderStatus());
                }else if (menu.getId() == R.drawable.wh_menu_disinfection){
                    if (mIsNewVersionWaterHeater){
                        menu.setOn(mWHStatusModel.getDisinfectForceFuncEnable());
                    }else{
                        menu.setOn(mWHStatusModel.getDisinfectFuncEnable());
                    }
                }else if (menu.getId() == R.drawable.wh_menu_dr){
                    menu.setOn(mWHStatusModel.isDrEnable());
                }
            }
        }

        if (mFragments!=null&&mFragments.length>0)
        for (CarrierWHMenuFragment menuFragment : mFragments) {
            menuFragment.refresh();
        }
    }

    private void initMenuView() {
        initMenuFragments();
        mMenuVp = findViewById(R.id.menu_vp);
        mFragmentAdapter = new BaseFragmentAdapter(getSupportFragmentManager(), mFragments);
        mMenuVp.setAdapter(mFragmentAdapter);
    }

    protected void initMenuFragments() {
        // Fewer than 13 menus fit on one page. Both newInstance and setBeanList receive the same
        // list instance that onIconClick indexes.
        if (mMenus != null && mMenus.size() < 13) {
            mFragments = new CarrierWHMenuFragment[1];
            mFragments[0] = CarrierWHMenuFragment.newInstance(mMenus);
            mFragments[0].setBeanList( mMenus);
            mFragments[0].setOnClickListener(this);
        }
    }

    /**
     * Only an Animatable drawable, such as the one set in initView, can be restarted here. Any
     * failure is printed and the arrow stays static.
     */
    private void startArrowAnimator() {
        if (mArrowUpAnimateView == null) {
            return;
        }
        try {
            final Drawable drawable = mArrowUpAnimateView.getDrawable();
            if (drawable instanceof Animatable) {
                // 关键步骤：先停止动画
                ((Animatable) drawable).stop();
                ((Animatable) drawable).start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void stopArrowAnimator() {
        if (mArrowUpAnimateView == null) {
            return;
        }
        try {
            final Drawable drawable = mArrowUpAnimateView.getDrawable();
            if (drawable instanceof Animatable) {
                // Stops only an animation that is running.
                if (((Animatable) drawable).isRunning()) {
                    ((Animatable) drawable).stop();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**********control**************/

    private void setMode(int mode) {
        // Each setter edits the shared model in place, then sends the whole model. The view shows
        // the new value at once because executeBasicControlStatus refreshes before sending.
        mWHStatusModel.setMode(mode);
        executeBasicControlStatus();
    }

    private void setPower(boolean isOn) {
        mWHStatusModel.setPower(isOn);
        executeBasicControlStatus();
    }

    private void reduceTemp() {
        // Steps in display units, so one tap is one degree of the shown unit. With a set point of
        // 50 and a minimum of 35, this sends 49. At 35, the step gives 34, which is below 35, so
        // it shows the lower-limit toast.
        final int reduceTemp =  WHTemperatureUtil.covertDisplayTemp(mWHStatusModel.getTempSet(),mWHStatusModel.isCelsiusUnit())-1;
        if (reduceTemp<WHTemperatureUtil.covertDisplayTemp(mWHStatusModel.getMinTempSet(),mWHStatusModel.isCelsiusUnit())){
            showToast(R.string.down_limit);
            return;
        }
        updateTemp(reduceTemp);
    }

    private void addTemp() {
        // Mirrors reduceTemp. A step past the converted maximum shows the upper-limit toast
        // instead of sending.
        final int addTemp =  WHTemperatureUtil.covertDisplayTemp(mWHStatusModel.getTempSet(),mWHStatusModel.isCelsiusUnit())+1;
        if (addTemp>WHTemperatureUtil.covertDisplayTemp(mWHStatusModel.getMaxTempSet(),mWHStatusModel.isCelsiusUnit())){
            showToast(R.string.up_limit);
            return;
        }
        updateTemp(addTemp);
    }

    private void updateTemp(int temp) {
        // Converts the display value back to the model's unit before storing it, since the dial
        // and buttons work in display units.
        final int setTemp = WHTemperatureUtil.covertModelTemp(temp,mWHStatusModel.isCelsiusUnit());
        mWHStatusModel.setTemp(setTemp);
        executeBasicControlStatus();
    }


    private void setTempUnitToF() {
        // Unit code 1 is Fahrenheit and 0 is Celsius. executeFavorite also treats 0 as Celsius.
        mWHStatusModel.setTempUnit(1);
        executeBasicControlStatus();
    }

    private void setTempUnitToC() {
        mWHStatusModel.setTempUnit(0);
        executeBasicControlStatus();
    }

    private void showHolidayDialog() {
        if (mWHHolidayDialog == null) {
            // The dialog index is zero-based. A stored count of 5 preselects index 4, and a count
            // of 0 preselects index 0. The maximum is 180 unless the B1 model supplies its own.
            int initValue = 0;
            if (mWHStatusModel.getHolidayCount()>0){
                initValue = mWHStatusModel.getHolidayCount() -1;
            }

            int maxDayCount = 180;
            if (mWHB1Model!=null){
                maxDayCount = mWHB1Model.getHolidayMax();
            }
            mWHHolidayDialog = new WHHolidayDialog(this,initValue,maxDayCount);
            mWHHolidayDialog.setConfirmOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The selected index plus one becomes the day count, so index 4 sends 5 days.
                    setHolidayConfig(true, mWHHolidayDialog.getSelectedIndex()+1);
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

    private void setHolidayConfig(boolean isOn,int countValue) {
        mWHStatusModel.setHolidayConfig(isOn,countValue);
        // Uses the backend-refresh path, so the next status push is skipped and a query follows 10
        // seconds later. refresh then runs once more after the send has been started.
        executeBasicControlStatus(true);
        refresh();
    }

    private void setDrEnable(boolean isOn){
        mWHStatusModel.setDrEnable(isOn);
        executeBasicControlStatus(true);
    }

    private void showDRTip() {
        // When the stored flag is false, the DR tip dialog is shown and DR is enabled only through
        // its agree button.
        Boolean isRemark = (Boolean) SharedPreferencesTool.getObj(this, "IS_REMARK_WATER_HEATER_DR_TIPS", false);
        if (!isRemark) {
            final WHDRTipDialog dialog = new WHDRTipDialog(this, new WHDRTipDialog.OnDialogBtnClickListener() {
                @Override
                public void onAgreeBtnClick(View v) {
                    setDrEnable(true);
                }
            });
            dialog.builder().show();
        } else {
            setDrEnable(true);
        }
    }


    private void queryBasicControlStatus() {
    }

    private void queryDeviceStatus() {
        // Asks the device to report its status again. The answer arrives through onStatusChange.
        mDevice.queryStatusData();
    }

    private void executeBasicControlStatus() {
        executeBasicControlStatus(false);
    }

    /**
     * Refreshes before sending so the view shows the requested state at once. The bytes encode the
     * whole model, not only the changed field. Nothing is sent without both a model and a device.
     */
    private void executeBasicControlStatus(boolean isBackendRefresh){
        if (mWHStatusModel==null||mDevice==null)return;
        refresh();

        WHBasicControlModel mWHBasicControlModel = new WHBasicControlModel();
        byte[] bytes = mWHBasicControlModel.toBytes(mWHStatusModel);
        BusinessApi.getInstance().executeWHDeviceControl(mDevice.getApplianceInfo(), bytes, new IWHCallback() {
                @Override
                public void notifyData(Object data) {
                    if (data!=null&&data instanceof WHBasicControlModel){
                        // The qualified name is needed because the local variable of the same name
                        // hides the field.
                        CarrierWHMainActivity.this.mWHBasicControlModel = (WHBasicControlModel) data;
                    }
                    if (isBackendRefresh){
                        // ignore the next status push and query again after 10s
                        mIsQueryDeviceDelay = true;
                        // Skipping the next push and querying 10000 ms later is the
                        // backend-refresh path. The default path queries right away.
                        RxSchedulerHelper.runOnUIThreadDelay(new Runnable() {
                            @Override
                            public void run() {
                                queryDeviceStatus();
                            }
                        }, 10000L);
                    }else{
                        queryDeviceStatus();
                    }
                }

                @Override
                public void notifyErrorData(BaseMessage msg) {
                    // On failure only a toast is shown. The locally edited model stays in place
                    // until the next status push replaces it.
                    postShowToast(msg.getMessage());
                }
            }
        );
    }


    private void executeDisinfectionSet(boolean isOn) {

        if (mWHStatusModel==null||mDevice==null)return;

        // Only the disinfection flag is changed before the model is encoded with the disinfection
        // control format.
        mWHStatusModel.setDisinfectFuncEnable(isOn);


        WHDisinfectControlModel mWHDisinfectControlModel = new WHDisinfectControlModel();
        byte[] bytes = mWHDisinfectControlModel.toBytes(mWHStatusModel);
        BusinessApi.getInstance().executeWHDeviceControl(mDevice.getApplianceInfo(), bytes, new IWHCallback() {
                    @Override
                    public void notifyData(Object data) {
                        // Both success and failure post a query event, which this activity's own
                        // subscriber turns into a status query.
                        EventBus.getDefault().post(new WHQueryDeviceStatusEvent());
                    }

                    @Override
                    public void notifyErrorData(BaseMessage msg) {
                        postShowToast(msg.getMessage());
                        EventBus.getDefault().post(new WHQueryDeviceStatusEvent());
                    }
                }
        );
    }

    private void fetchFavoriteData() {
        if (mDevice == null) return;
        // Builds the request body by concatenating the device id into a JSON string.
        String json = "{\"applianceId\":" + mDevice.getDeviceId() + "}";
        RequestUtils.request("/expressRun/get", json, new MSmartDataCallback<Bundle>() {
            @Override
            public void onComplete(Bundle bundle) {
                // A missing or unconvertible response still yields an empty bean, and every result
                // is stamped with this device's id. Errors are ignored, so any earlier bean stays
                // in use.
                mWHFavoriteBean = HttpResponseConvertUtil.convertObject(WHFavoriteBean.class, bundle);

                if (mWHFavoriteBean==null){
                    mWHFavoriteBean = new WHFavoriteBean();
                }

                mWHFavoriteBean.setApplianceId(mDevice.getDeviceId());

            }

            @Override
            public void onError(MSmartErrorMessage error) {
            }
        });
    }

    private void updateFavoriteData(WHFavoriteBean favoriteBean) {
        if (favoriteBean==null) return;
        RequestUtils.request("/expressRun/update", favoriteBean, new MSmartDataCallback<Bundle>() {
            @Override
            public void onComplete(Bundle bundle) {
                // After a successful update the favorite is reloaded, and other screens are told
                // whether the update succeeded.
                fetchFavoriteData();
                EventBus.getDefault().post(new WHUpdateFavoriteNotifyEvent(true));
            }

            @Override
            public void onError(MSmartErrorMessage error) {
                postShowToast(error.getErrorMessage());
                EventBus.getDefault().post(new WHUpdateFavoriteNotifyEvent(false));
            }
        });
    }

    private void executeFavorite() {
        if (mWHFavoriteBean!=null&&mWHStatusModel!=null){
            // Applies the saved mode and a temperature converted for the current unit. The
            // temperature is checked through calculateValidateTemp before it is stored in the
            // model.
            mWHStatusModel.setMode(mWHFavoriteBean.getMode());
            final boolean celsiusUnit = mWHStatusModel.getTempUnit()==0?true:false;
            final String temperature = mWHFavoriteBean.getTemperature();
            final int temp =  WHFavoriteBean.calculateValidateTemp(celsiusUnit,true,temperature);
            mWHStatusModel.setTemp(temp);

            executeBasicControlStatus();

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(WHQueryDeviceStatusEvent event){
        if (event!=null){
            // Other screens post this event to make the main screen query the device.
            queryDeviceStatus();
        }
    }



    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(WHUpdateTempUnitEvent event){
        // Repeated unit-change events that the helper flags under these arguments are logged and
        // dropped, so one unit switch sends one command.
        if ( ClickUtil.isFastDoubleClick(9999,1500L)){
            L.d(TAG,"onReceiveEvent WHUpdateTempUnitEvent again");
            return;
        }
        if (event!=null){
            if (event.isCelsiusUnit()){
                setTempUnitToC();
            }else{
                setTempUnitToF();
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(WHUpdateFavoriteEvent event){
        // This activity also subscribes to the reply type it posts. Without the identity check,
        // each reply, which has isNeedUpdate false, would be received here and trigger another
        // reply without end.
        if (event!=null&&event!=mPostedFavoriteEvent){
            if (event.isNeedUpdate()){
                // The edited bean takes the appliance id of the device before it is
                // uploaded.
                event.getFavoriteBean().setApplianceId(mDevice.getDeviceId());
                updateFavoriteData(event.getFavoriteBean());
            }else{
                // A request without an update is answered with the current bean, which may be
                // null.
                mPostedFavoriteEvent = new WHUpdateFavoriteEvent(mWHFavoriteBean,false);
                EventBus.getDefault().post(mPostedFavoriteEvent);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(UpdateDeviceNameEvent event){
        if (event!=null&&!TextUtils.isEmpty(event.getName())){
          // Only a non-empty new name updates the title.
          initTitle(event.getName());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(WHUpdateScheduleModeEvent event){
        if (event!=null){
            // Stores the schedule mode from the event and sends the full model.
            mWHStatusModel.setScheduleMode(event.getMode());
            executeBasicControlStatus();
        }
    }



    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(WHUpdateDisinfectionStatusEvent event){
        if (event!=null){
            // Only the local flag and the menu icons change here. No command is sent.
            mWHStatusModel.setDisinfectFuncEnable(event.isOn());
            refreshMenuUI();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(WHUpdateMaxTargetTempEvent event){
        if (event!=null){
            // The event's display-unit value is converted and written as both the upper setting
            // limit and the current maximum. The view is refreshed before the backend-refresh
            // send.
            mWHStatusModel.setMaxTempSetUp( WHTemperatureUtil.covertModelTemp(event.getTemp(),mWHStatusModel.isCelsiusUnit()));
            mWHStatusModel.setMaxTempSet( WHTemperatureUtil.covertModelTemp(event.getTemp(),mWHStatusModel.isCelsiusUnit()));
            refresh();
            executeBasicControlStatus(true);
        }
    }


    /**
     * Always returns false. The onClick callers therefore return early, and refresh ignores the
     * result.
     */
    private boolean checkNeedArrowEnable() {
        return false;
    }
}
