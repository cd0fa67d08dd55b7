/*
 * Shows the user's devices as two lists, owned and shared, and opens the matching control screen
 * when a device row is tapped. onResume calls getDeviceList, which asks the SDK device manager for
 * every device, stores the result in App and splits it through showDeviceList into the lists the
 * two adapters wrap. While the fragment is started, each SDK reply posts GET_DEVICE_LIST to the
 * handler 10 s later, so handleMsg and getConfiguredDeviceList keep the lists polling. Tapping a
 * device runs a query whose callback either opens a screen directly or sends a what code to
 * handleMsg. The tapped device, its functions and status are passed on through static fields in
 * Content, and MyReceiver patches the device list cached in App when update or delete broadcasts
 * arrive.
 */
package com.branoro.air.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.version4.activity.air.AirConditionActivity;
import com.branoro.air.ui.activity.App;
import com.branoro.air.ui.version4.activity.dehu.DehumidifierActivity;
import com.branoro.air.ui.activity.LoginActivity;
import com.branoro.air.ui.activity.net.ChooseMethodActivityV2;
import com.branoro.air.ui.activity.net.ConfigNet3_1;
import com.branoro.air.ui.adapter.HomeDeviceAdapter;
import com.branoro.air.ui.config.fragment.DataBase;
import com.branoro.air.ui.service.PollingService;
import com.branoro.air.ui.tools.CustomDialog;
import com.branoro.air.ui.tools.DeviceConnectUtil;
import com.branoro.air.ui.tools.PollingUtils;
import com.branoro.air.ui.tools.ReminderDialog;
import com.branoro.air.ui.tools.SharedPreferencesTool;
import com.branoro.air.ui.tools.StringUtils;
import com.branoro.air.ui.version4.fragment.JBaseFragment;
import com.branoro.api.BusinessApi;
import com.branoro.api.command.DeHumiFunctions;
import com.branoro.api.command.DeviceStatus;
import com.branoro.api.interfaces.CommandB5DeHumiResponse;
import com.branoro.api.interfaces.QueryDeviceInfoResponse;
import com.branoro.api.model.ApplianceInfo;
import com.branoro.api.shareperference.MideaSharePreference;
import com.branoro.basic.utils.ApiCompat;
import com.branoro.bean.BaseMessage;
import com.branoro.bean.base.DeviceBean;
import com.branoro.bean.command.CmdB5;
import com.branoro.cons.Content;
import com.branoro.cons.LoginExpirationHelper;
import com.branoro.cons.MSmartSDKHelper;
import com.branoro.iot.sdk.openapi.MSmartUserDeviceManager;
import com.branoro.iot.sdk.openapi.MSmartUserManager;
import com.branoro.iot.sdk.openapi.common.MSmartCallback;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 主Fragment
 *
 */
@Deprecated
public class MainFragment extends JBaseFragment {

    public static final String TAG = "MainFragment";
    /**
     * Singleton API used for the function setup on the OK button and for the two device queries
     * started by taps.
     */
    private BusinessApi mApi = BusinessApi.getInstance();

    /**
     * Message code that handleMsg turns into a list refresh; it must stay distinct from 1, 2, 7,
     * -1 and -2, which handleMsg also dispatches on.
     */
    private final int GET_DEVICE_LIST = 101;
    /**
     * Refresh interval in milliseconds: 10 * 1000 = 10000, so a new fetch starts 10 s after each
     * SDK reply.
     */
    private final long GET_DEVICE_TIME = 10 * 1000;

    /**
     * One-of selection from the type dialog: onClick sets exactly one of these four true, and the
     * OK button maps it to hotColdType.
     */
    boolean isfunction_iv_cool;
    boolean isfunction_iv_heat;
    boolean isfunction_iv_cool_heat;
    boolean isfunction_iv_cool_fan;

    /**
     * isPrepared is set once the layout is first inflated; mIsRunning is true between onStart and
     * onStop and decides whether SDK replies schedule the next refresh.
     */
    private boolean isPrepared, mIsRunning = false;

    PopupWindow popupWindow;
    private SmartRefreshLayout mPullToRefresh;
    private View mFragmentLayout;
    private HomeDeviceAdapter mDeviceListAdapter;
    private HomeDeviceAdapter mSharedDeviceListAdapter;
    /**
     * All three lists are filled by showDeviceList; the owned and shared lists are the same
     * objects the adapters hold, so they are cleared and refilled in place, never replaced.
     */
    private List<HomeDeviceAdapter.DeviceItemData> mAllDeviceItemList;
    private List<HomeDeviceAdapter.DeviceItemData> mDeviceItemList;
    private List<HomeDeviceAdapter.DeviceItemData> mSharedDeviceItemList;
    private ListView mDeviceListView, mSharedDeviceListView;
    MSmartUserManager mSLKUserManager;
    MSmartUserDeviceManager mSLKDeviceManager;
    private ImageView function_iv_cool, function_iv_heat, function_iv_cool_heat, function_iv_cool_fan;
    private Button function_bt_ok;

    /**
     * Created and registered in onCreateView (or in onResume if still null) and unregistered in
     * onDestroyView.
     */
    MyReceiver mReceiver;

    /**
     * Action is the package name with a suffix appended; senders put the deleted device id under
     * DEVICE_ID_KEY.
     */
    public static final String DELETE_DEVICE_UPDATE = App.getInstance().getPackageName()
            + "delete_device_update";
    public static final String DEVICE_ID_KEY = "deviceId";

    /**
     * 设备类型选择对话框
     */
    Dialog functionDialog;

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public MainFragment() {

    }

    /**
     * Every message first dismisses the loading dialog, then returns if the fragment is detached,
     * because the branches use getActivity() and show toasts.
     */
    @Override
    public void handleMsg(Message msg) {
        super.handleMsg(msg);
        dismissLoadDialog();
        if (getActivity() == null) {
            return;
        }
        // what 1 toasts the message text; codes 3106, 3205 and 4103 also open the login-expired
        // dialog.
        if (msg.what == 1) {
            BaseMessage baseMessage = (BaseMessage) msg.obj;
            showToast(baseMessage.toString());
            if (baseMessage.getCode() == 3106
                    || baseMessage.getCode() == 3205
                    || baseMessage.getCode() == 4103) {
                LoginExpirationHelper.showExpiredDialog();
            }
        } else if (msg.what == 2) {
            // what 2 is sent by queryDeviceInfo once functions are known; isVirtual is cleared
            // before the air-conditioner screen opens.
            Content.isVirtual = false;
            startActivity(new Intent(getActivity(), AirConditionActivity.class));
        } else if (msg.what == 7) {
            // what 7 is sent when queryDeviceInfo reports isSubscribed == -99, so the user picks a
            // device type before the screen opens.
            if (functionDialog != null) {
                functionDialog.show();
            }
        } else if (msg.what == -1) {
            //异常数据
            BaseMessage baseMessage = (BaseMessage) msg.obj;
            // Unlike what 1, the toast here is the text StringUtils.errorCodeToString gives for
            // the code, not the raw message.
            showToast(StringUtils.errorCodeToString(baseMessage.getCode()));
            if (baseMessage.getCode() == 3106
                    || baseMessage.getCode() == 3205
                    || baseMessage.getCode() == 4103) {
                LoginExpirationHelper.showExpiredDialog();
            }
        } else if (msg.what == -2) {
            // A timed-out request sends the user to sign in and finishes the host activity.
            showToast(R.string.The_request_is_over_time_Please_Login);
            LoginActivity.toSignInActivity(getActivity());
            getActivity().finish();
        } else if (msg.what == GET_DEVICE_LIST) {
            // Delayed posts from getConfiguredDeviceList land here; the fetch then schedules the
            // next one, which keeps the polling loop running.
            getDeviceList();
        }
    }

    /**
     * The layout is inflated once and reused when the view is recreated, so initTopBar and its
     * listeners also run only on the first call.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (mFragmentLayout == null) {
            mFragmentLayout = inflater.inflate(R.layout.fragment_conditioner,
                    container, false);
            initTopBar();
            isPrepared = true;
        }
        // A reused layout may still be attached to the old container; a view can have only one
        // parent, so returning it without removing it would make the framework throw when adding
        // it.
        ViewGroup parent = (ViewGroup) mFragmentLayout.getParent();
        if (parent != null) {
            parent.removeView(mFragmentLayout);
        }
        // This receiver handles both SDK updates and device deletions.
        mReceiver = new MyReceiver();
        IntentFilter filter = new IntentFilter();


        filter.addAction(PollingService.SDK_UPDATE);
        filter.addAction(DELETE_DEVICE_UPDATE);
        // From API 33, receivers for non-system broadcasts must declare an export flag;
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app.
        if (Build.VERSION.SDK_INT >= 33) {
            getActivity().registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(mReceiver, filter);
        }
        return mFragmentLayout;
    }

    @Override
    public void onStart() {
        super.onStart();
        // While true, SDK list replies reschedule the next refresh.
        mIsRunning = true;
    }

    @Override
    public void onStop() {
        // Cleared before super.onStop so list replies that arrive after this do not post a new
        // refresh.
        mIsRunning = false;
        super.onStop();
    }

    /**
     * Clears the on/off appointment and weekday values kept in Content, so the next device screen
     * does not start with values left from an earlier one, then starts a fresh fetch.
     */
    @Override
    public void onResume() {
        super.onResume();
        Content.on_appoint = null;
        Content.off_appoint = null;
        Content.on_week = "";
        Content.off_week = "";
        // Only runs if no receiver exists; this registration listens for SDK_UPDATE only, not for
        // DELETE_DEVICE_UPDATE.
        if (mReceiver == null) {
            mReceiver = new MyReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(PollingService.SDK_UPDATE);
            if (Build.VERSION.SDK_INT >= 33) {
                getActivity().registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                getActivity().registerReceiver(mReceiver, filter);
            }
        }
        // Each resume starts a fetch whose callback sets up the next timed refresh.
        getDeviceList();
    }

    /**
     * Called once, right after the first inflation; it must follow the assignment of
     * mFragmentLayout because every top-bar and list lookup reads from it.
     */
    @SuppressLint("InflateParams")
    private void initTopBar() {
        mSLKDeviceManager = MSmartSDKHelper.getUserDeviceManager();
        mSLKUserManager = MSmartSDKHelper.getUserManager();


        // Inflated with no parent because the dialog supplies its own window, which is why the
        // lint warning is suppressed.
        View functionView = LayoutInflater.from(getActivity()).inflate(R.layout.myfunctiondialog, null);
        functionDialog = new Dialog(getActivity(), R.style.my_loading_dialog);
        // Neither back nor an outside touch closes the dialog; the only way out is the OK button,
        // and only after a type is chosen.
        functionDialog.setCanceledOnTouchOutside(false);
        functionDialog.setCancelable(false);

        functionDialog.setContentView(functionView);

        function_iv_cool = (ImageView) functionView.findViewById(R.id.function_iv_cool);
        function_iv_heat = (ImageView) functionView.findViewById(R.id.function_iv_heat);
        function_iv_cool_heat = (ImageView) functionView.findViewById(R.id.function_iv_cool_heat);
        function_iv_cool_fan = (ImageView) functionView.findViewById(R.id.function_iv_cool_fan);

        RelativeLayout function_only_cool = (RelativeLayout) functionView.findViewById(R.id.function_only_cool);
        RelativeLayout function_only_heat = (RelativeLayout) functionView.findViewById(R.id.function_only_heat);
        RelativeLayout function_cool_heat = (RelativeLayout) functionView.findViewById(R.id.function_cool_heat);
        RelativeLayout function_cool_fan = (RelativeLayout) functionView.findViewById(R.id.function_cool_fan);


        // The fragment is the listener for the four type rows and the OK button; onClick
        // dispatches by view id.
        function_only_cool.setOnClickListener(this);
        function_only_heat.setOnClickListener(this);
        function_cool_heat.setOnClickListener(this);
        function_cool_fan.setOnClickListener(this);

        function_bt_ok = (Button) functionView.findViewById(R.id.function_bt_ok);
        function_bt_ok.setOnClickListener(this);

        // top bar
        TextView topTitle = (TextView) mFragmentLayout.findViewById(R.id.layout_top_title);
        topTitle.setText(R.string.Home);

        ImageView topRightImageView = (ImageView) mFragmentLayout.findViewById(R.id.layout_top_right_icon);
        // The icon is hidden, but its listener stays set and onClick still handles its id.
        topRightImageView.setVisibility(View.GONE);
        topRightImageView.setImageResource(R.drawable.icon_add);
        topRightImageView.setOnClickListener(this);

        mFragmentLayout.findViewById(R.id.layout_top_left).setVisibility(View.GONE);
        mFragmentLayout.findViewById(R.id.layout_add_device).setOnClickListener(this);
        mFragmentLayout.findViewById(R.id.layout_add_shared_device).setOnClickListener(this);

        mPullToRefresh = (SmartRefreshLayout) mFragmentLayout.findViewById(R.id.layout);
        // Only pull-down refresh is active; it re-fetches the list, and both SDK callbacks call
        // finishRefresh to stop the indicator.
        mPullToRefresh.setEnableAutoLoadMore(false);
        mPullToRefresh.setEnableLoadMore(false);
        mPullToRefresh.setOnRefreshListener(refreshLayout -> getDeviceList());

        initDeviceListView();
        initSharedDeviceListView();
    }

    /**
     * Binds the owned-device list; the adapter wraps mDeviceItemList itself, so showDeviceList
     * only needs to refill it and notify.
     */
    private void initDeviceListView() {

        mDeviceListView = mFragmentLayout.findViewById(R.id.device_list_view);
        if (mDeviceItemList == null) {
            mDeviceItemList = new ArrayList<>();
        }
        mDeviceListAdapter = new HomeDeviceAdapter(getActivity(), mDeviceItemList);
        mDeviceListView.setAdapter(mDeviceListAdapter);
        mDeviceListView.setOnItemClickListener((parent, view, position, id) -> {
            // Rows whose type is not TYPE_ITEM_DATA ignore taps.
            HomeDeviceAdapter.DeviceItemData item = (HomeDeviceAdapter.DeviceItemData) parent.getItemAtPosition(
                    position);
            if (item.getType() != HomeDeviceAdapter.TYPE_ITEM_DATA) {
                return;
            }
            // The tapped device goes into Content.currDevice, and App's current device is set by
            // looking up its id; the OK button later reads that device's status for the protocol.
            Content.currDevice = item.getApplianceInfo();

            App.getInstance().setCurrentDevice(App.getInstance().getDeviceById(
                    Content.currDevice.getApplianceId()));

            if (Content.currDevice == null) {
                return;
            }
            // Types are compared after upper-casing both sides, so "0xa1" becomes "0XA1" and still
            // matches; only "0xA1" (dehumidifier path) and "0xAC" (device-info path) do anything.
            if (Content.currDevice.getApplianceType().toUpperCase().equals("0xA1".toUpperCase())) {
                // An offline device is not queried: the list is refreshed and a toast explains
                // why.
                if (Content.currDevice.isOnlineStatus()) {
                    queryB5ForDehumi();
                } else {
                    getDeviceList();
                    showToast(R.string.Deviceisoffline);
                }
            } else if (Content.currDevice.getApplianceType().toUpperCase().equals("0xAC".toUpperCase())) {
                if (Content.currDevice.isOnlineStatus()) {
                    queryDeviceInfo();
                } else {
                    getDeviceList();
                    showToast(R.string.Deviceisoffline);
                }

            }
        });

        /*长按设备删除设备*/
        mDeviceListView.setOnItemLongClickListener((parent, view, position, id) -> {
            // A long press on a data row asks for deletion; returning true consumes the event so
            // no item click follows.
            HomeDeviceAdapter.DeviceItemData item = (HomeDeviceAdapter.DeviceItemData) parent.getItemAtPosition(
                    position);
            if (item.getType() != HomeDeviceAdapter.TYPE_ITEM_DATA) {
                return true;
            }
            ApplianceInfo applianceInfo = item.getApplianceInfo();
            if (applianceInfo != null) {
                showDeleteDialog(applianceInfo.getApplianceId());
            }
            return true;
        });
    }

    /**
     * Same wiring as the owned list, except a tap here does not change App's current device.
     */
    private void initSharedDeviceListView() {
        mSharedDeviceListView = mFragmentLayout.findViewById(R.id.shared_device_list_view);
        if (mSharedDeviceItemList == null) {
            mSharedDeviceItemList = new ArrayList<>();
        }
        mSharedDeviceListAdapter = new HomeDeviceAdapter(getActivity(), mSharedDeviceItemList);
        mSharedDeviceListView.setAdapter(mSharedDeviceListAdapter);
        mSharedDeviceListView.setOnItemClickListener((parent, view, position, id) -> {
            HomeDeviceAdapter.DeviceItemData item = (HomeDeviceAdapter.DeviceItemData) parent.getItemAtPosition(
                    position);
            if (item.getType() != HomeDeviceAdapter.TYPE_ITEM_DATA) {
                return;
            }
            Content.currDevice = item.getApplianceInfo();

            if (Content.currDevice == null) {
                return;
            }
            if (Content.currDevice.getApplianceType().toUpperCase().equals("0xA1".toUpperCase())) {
                if (Content.currDevice.isOnlineStatus()) {
                    queryB5ForDehumi();
                } else {
                    getDeviceList();
                    showToast(R.string.Deviceisoffline);
                }
            } else if (Content.currDevice.getApplianceType().toUpperCase().equals("0xAC".toUpperCase())) {
                if (Content.currDevice.isOnlineStatus()) {
                    queryDeviceInfo();
                } else {
                    getDeviceList();
                    showToast(R.string.Deviceisoffline);
                }

            }
        });

        /*长按设备删除设备*/
        mSharedDeviceListView.setOnItemLongClickListener((parent, view, position, id) -> {
            HomeDeviceAdapter.DeviceItemData item = (HomeDeviceAdapter.DeviceItemData) parent.getItemAtPosition(
                    position);
            if (item.getType() != HomeDeviceAdapter.TYPE_ITEM_DATA) {
                return true;
            }
            ApplianceInfo applianceInfo = item.getApplianceInfo();
            if (applianceInfo != null) {
                showDeleteDialog(applianceInfo.getApplianceId());
            }
            return true;
        });
    }

    /**
     * Shows the check mark for the first true flag, in the order cool, heat, cool/heat, cool/fan;
     * if none is set, visibility is left unchanged.
     */
    public void updateFunctionDialog() {
        if (isfunction_iv_cool) {
            function_iv_cool.setVisibility(View.VISIBLE);
            function_iv_heat.setVisibility(View.GONE);
            function_iv_cool_heat.setVisibility(View.GONE);
            function_iv_cool_fan.setVisibility(View.GONE);
        } else if (isfunction_iv_heat) {
            function_iv_cool.setVisibility(View.GONE);
            function_iv_heat.setVisibility(View.VISIBLE);
            function_iv_cool_heat.setVisibility(View.GONE);
            function_iv_cool_fan.setVisibility(View.GONE);
        } else if (isfunction_iv_cool_heat) {
            function_iv_cool.setVisibility(View.GONE);
            function_iv_heat.setVisibility(View.GONE);
            function_iv_cool_heat.setVisibility(View.VISIBLE);
            function_iv_cool_fan.setVisibility(View.GONE);
        } else if (isfunction_iv_cool_fan) {
            function_iv_cool.setVisibility(View.GONE);
            function_iv_heat.setVisibility(View.GONE);
            function_iv_cool_heat.setVisibility(View.GONE);
            function_iv_cool_fan.setVisibility(View.VISIBLE);
        }

    }


    /**
     * The phone's current SSID is saved as the router SSID unless DeviceConnectUtil.isMideaAP
     * accepts it; in that case the earlier saved value is kept.
     */
    private void jumpToConfigNetFlow() {
        if (!DeviceConnectUtil.isMideaAP(DeviceConnectUtil.getCurrentSSID(getContext()))) {
            DataBase.getInstance().getDeviceConfigBean().setRouterSSID(DeviceConnectUtil.getCurrentSSID(getContext()));
        }
        // FAMiLY_SSID mirrors whatever router SSID the config bean now holds.
        Content.FAMiLY_SSID = DataBase.getInstance().getDeviceConfigBean().getRouterSSID();

        Content.isFamilyId5G = DeviceConnectUtil.isWifi5G(getContext());
        // On a 5 GHz network both the static SSID and the saved router SSID are blanked before
        // moving on.
        if (Content.isFamilyId5G) {
            Content.FAMiLY_SSID = "";
            DataBase.getInstance().getDeviceConfigBean().setRouterSSID("");
        }
        navigate(ChooseMethodActivityV2.class);
    }

    /**
     * Dispatches on view id for the top bar, the add entries, the type rows and the OK button of
     * the type dialog.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.layout_add_device) {
            // Until the reminder has been confirmed with the agree box ticked, the reminder dialog
            // comes first; its OK button then continues into the same flow.
            if (!SharedPreferencesTool.getBooleanBySharedPreferences(getContext(), "isRemindered", "0")) {
                showReminderDialog();
            } else {
                jumpToConfigNetFlow();
            }
        } else if (id == R.id.layout_top_right_icon) {
            jumpToConfigNetFlow();
        } else if (id == R.id.layout_add_shared_device) {
            Intent intent = new Intent(getActivity(), ConfigNet3_1.class);
            // The shared-device entry opens ConfigNet3_1 with SCALE_TYPE 1; the top-left branch
            // opens the same screen without that extra.
            intent.putExtra("SCALE_TYPE", 1);
            navigate(intent);
        } else if (id == R.id.layout_top_left) {
            startActivity(new Intent(getContext(), ConfigNet3_1.class));
        } else if (id == R.id.function_only_cool) {
            // Each type row sets its own flag and clears the other three, so only one stays true.
            isfunction_iv_cool = true;
            isfunction_iv_heat = false;
            isfunction_iv_cool_heat = false;
            isfunction_iv_cool_fan = false;
            updateFunctionDialog();
        } else if (id == R.id.function_only_heat) {
            isfunction_iv_heat = true;
            isfunction_iv_cool = false;
            isfunction_iv_cool_heat = false;
            isfunction_iv_cool_fan = false;
            updateFunctionDialog();
        } else if (id == R.id.function_cool_heat) {
            isfunction_iv_cool_heat = true;
            isfunction_iv_cool = false;
            isfunction_iv_heat = false;
            isfunction_iv_cool_fan = false;
            updateFunctionDialog();
        } else if (id == R.id.function_cool_fan) {
            isfunction_iv_cool_heat = false;
            isfunction_iv_cool = false;
            isfunction_iv_heat = false;
            isfunction_iv_cool_fan = true;
            updateFunctionDialog();
        } else if (id == R.id.function_bt_ok) {
            // OK does nothing but a toast until one type is chosen.
            if (!isfunction_iv_cool && !isfunction_iv_heat && !isfunction_iv_cool_heat && !isfunction_iv_cool_fan) {
                showToast(R.string.Please_choose_the_device_type);
                return;
            }
            // Mapping: cool 0, cool/heat 1, heat 2, cool/fan 3; choosing the heat row, for
            // example, passes 2 to setFunctions.
            int hotColdType = 0;
            if (isfunction_iv_cool) {
                hotColdType = 0;
            } else if (isfunction_iv_heat) {
                hotColdType = 2;
            } else if (isfunction_iv_cool_heat) {
                hotColdType = 1;
            } else if (isfunction_iv_cool_fan) {
                hotColdType = 3;
            }

            // Uses byte 3 unless App's current device has a DeviceStatus, whose protocol then
            // takes its place.
            byte protocol = (byte) 3;
            if (null != App.getInstance().getCurrentDevice() && null != App.getInstance().getCurrentDevice().getStatus()) {
                DeviceStatus ds = (DeviceStatus) App.getInstance().getCurrentDevice().getStatus();
                if (null != ds) {
                    protocol = ds.protocol;
                }
            }
            // Each of the two Content fields gets its own setFunctions call with the same
            // arguments.
            Content.funcs = mApi.setFunctions(Content.currDevice, hotColdType, MideaSharePreference.getInstance(getActivity()), protocol);
            Content.currFuncs = mApi.setFunctions(Content.currDevice, hotColdType, MideaSharePreference.getInstance(getActivity()), protocol);

            // The dialog is closed before the air-conditioner screen opens.
            functionDialog.dismiss();
            startActivity(new Intent(getActivity(), AirConditionActivity.class));
            Content.isVirtual = false;
        }
    }

    /**
     * 发现设备请求
     */
    public void queryDeviceList() {
        printLog("--------------DeviceList  begin -------------");
        // Hands the request on to App.queryDeviceList.
        App.getInstance().queryDeviceList();

    }

    /**
     * device list
     */
    public void getConfiguredDeviceList() {
        Log.i("JUNE", "--------------DeviceList  begin -------------");
        // Both callbacks end the same way: if running, any queued GET_DEVICE_LIST is removed
        // before a new one is posted, so a manual refresh never leaves two timers queued.
        mSLKDeviceManager.getAllDeviceList(new MSmartDataCallback<List<Bundle>>() {
            @Override
            public void onError(MSmartErrorMessage errorMsg) {
                Log.i("JUNE", StringUtils.handleErrorMessage(errorMsg));
                if (mIsRunning) {
                    getHandler().removeMessages(GET_DEVICE_LIST);
                    getHandler().sendEmptyMessageDelayed(GET_DEVICE_LIST, GET_DEVICE_TIME);
                }
                if (mPullToRefresh != null) {
                    mPullToRefresh.finishRefresh();
                }
            }

            @Override
            public void onComplete(List<Bundle> bundles) {
                // One ApplianceInfo is built per bundle; a missing boolean key reads as false
                // through Bundle.getBoolean, and a missing string key reads as null.
                Log.i("JUNE", "deviceSize = " + bundles.size());

                List<ApplianceInfo> deviceInfos = new ArrayList<>();
                for (Bundle bundle : bundles) {
                    ApplianceInfo applianceInfo = new ApplianceInfo();
                    applianceInfo.setApplianceId(bundle.getString("deviceID"));
                    applianceInfo.setName(bundle.getString("deviceName"));
                    applianceInfo.setOnlineStatus(bundle.getBoolean("isOnline"));
                    applianceInfo.setApplianceType(bundle.getString("deviceType"));
                    applianceInfo.setApplianceSN(bundle.getString("deviceSN"));

                    applianceInfo.setActiveStatus(bundle.getBoolean("isActivated"));
                    // The owner flag decides in showDeviceList whether the device goes into the
                    // owned or the shared list.
                    applianceInfo.setDeviceOwner(bundle.getBoolean("isDeviceOwner"));

                    deviceInfos.add(applianceInfo);
                }
                Log.i("JUNE", "deviceInfo-->" + deviceInfos.toString());
                // App's cached list is replaced on every fetch; MyReceiver later edits this cache,
                // and the display reads it back from App.
                App.getInstance().setDeviceInfos(deviceInfos);
                //更新设备列表
                Content.device_size = App.getInstance().getDeviceInfos().size();
                showDeviceList(App.getInstance().getDeviceInfos());

                if (mIsRunning) {
                    getHandler().removeMessages(GET_DEVICE_LIST);
                    getHandler().sendEmptyMessageDelayed(GET_DEVICE_LIST, GET_DEVICE_TIME);
                }
                if (mPullToRefresh != null) {
                    mPullToRefresh.finishRefresh();
                }
            }

        });

    }

    /**
     * displays the device.
     *
     * @param deviceInfos device list
     */
    private void showDeviceList(List<ApplianceInfo> deviceInfos) {
        // Clears and refills the lists: owned devices go to mDeviceItemList, the rest to
        // mSharedDeviceItemList, and every device also goes to mAllDeviceItemList. With 3 devices
        // of which 2 are owned, that gives 2, 1 and 3 rows; an empty input empties both on-screen
        // lists.
        if (mAllDeviceItemList == null) {
            mAllDeviceItemList = new ArrayList<>();
        }
        if (mDeviceItemList == null) {
            mDeviceItemList = new ArrayList<>();
        }
        if (mSharedDeviceItemList == null) {
            mSharedDeviceItemList = new ArrayList<>();
        }
        mAllDeviceItemList.clear();
        mDeviceItemList.clear();
        mSharedDeviceItemList.clear();
        HomeDeviceAdapter.DeviceItemData itemData;
        for (ApplianceInfo applianceInfo : deviceInfos) {
            if (applianceInfo.isDeviceOwner()) {
                itemData = new HomeDeviceAdapter.DeviceItemData(HomeDeviceAdapter.TYPE_ITEM_DATA, applianceInfo);
                mDeviceItemList.add(itemData);
            } else {
                itemData = new HomeDeviceAdapter.DeviceItemData(HomeDeviceAdapter.TYPE_ITEM_DATA, applianceInfo);
                mSharedDeviceItemList.add(itemData);
            }
            // The all-devices list gets its own DeviceItemData, separate from the one in the owned
            // or shared list.
            itemData = new HomeDeviceAdapter.DeviceItemData(HomeDeviceAdapter.TYPE_ITEM_DATA, applianceInfo);
            mAllDeviceItemList.add(itemData);
        }
        mDeviceListAdapter.notifyDataSetChanged();
        mSharedDeviceListAdapter.notifyDataSetChanged();
    }

    /**
     * The single refresh entry point, used by resume, pull-to-refresh, the handler timer and the
     * receiver.
     */
    private void getDeviceList() {

        getConfiguredDeviceList();
    }

    /**
     * query dehumidifer status and functions.
     */
    private void queryB5ForDehumi() {
        // Without a tapped device nothing is sent and no loading dialog appears.
        if (Content.currDevice == null) return;
        showLoadDialog();// progress dialog
//query functions by 0xB5
        mApi.transportCmdB5ForDeHumi(Content.currDevice, MideaSharePreference.getInstance(getActivity().getApplicationContext()), new CommandB5DeHumiResponse() {
            @Override
            public void notifyData(DeviceBean baseStatus) {
                dismissLoadDialog();
                // A DeviceStatus reply is only stored for later use; it does not open a screen.
                if (baseStatus instanceof DeviceStatus) {
                    Content.currstatus = (DeviceStatus) baseStatus;
                } else {
                    Intent intent = new Intent(getActivity(), DehumidifierActivity.class);
                    if (baseStatus != null) {
                        // Any other non-null reply is assumed to be DeHumiFunctions; a null reply
                        // still opens the dehumidifier screen, just without extras.
                        DeHumiFunctions deHumiFunctions = (DeHumiFunctions) baseStatus;
                        intent.putExtra("AutoDehumi", deHumiFunctions.AutoDehumi);
                        intent.putExtra("DeHumiFunctions_KEY", deHumiFunctions);
                    }
                    startActivity(intent);

                }
            }

            @Override
            public void notifyErrorData(BaseMessage errorMsg, DeHumiFunctions mStatus) {
                // Errors also open the dehumidifier screen, passing the partial functions when any
                // came back.
                dismissLoadDialog();
                Intent intent = new Intent(getActivity(), DehumidifierActivity.class);
                if (mStatus != null) {//the mStatus isn't null
                    intent.putExtra("AutoDehumi", mStatus.AutoDehumi);
                    intent.putExtra("DeHumiFunctions_KEY", mStatus);
                }
                startActivity(intent);
            }

        });
    }

    /**
     * query device status and functions.
     */
    private void queryDeviceInfo() {
        // Results are handed to handleMsg: no functions or a DeviceStatus gives what 2; CmdB5
        // functions are stored and give what 2 when isSubscribed is 0, or what 7 when it is -99;
        // any other value stores nothing and sends nothing.
        showLoadDialog();// progress dialog
//query functions by 0xB5
        mApi.queryDeviceInfo(Content.currDevice, MideaSharePreference.getInstance(getActivity().getApplicationContext()), new QueryDeviceInfoResponse() {
            @Override
            public void notifyData(int isSubscribed, DeviceBean baseStatus, DeviceBean baseFunctions) {
                Log.i("li_y", "null == funcs " + (null == baseFunctions));
                // This branch does not dismiss the loading dialog here; handleMsg dismisses it
                // when message 2 arrives.
                if (baseFunctions instanceof DeviceStatus || baseFunctions == null) {
                    getHandler().sendEmptyMessage(2);
                } else {
                    if (isSubscribed == 0) {
                        Content.funcs = (CmdB5) baseFunctions;
                        Content.currFuncs = (CmdB5) baseFunctions;
                        Log.i("yun", "B5*  " + Content.currFuncs.toString());
                        getHandler().sendEmptyMessage(2);
                    } else if (isSubscribed == -99) {
                        Content.funcs = (CmdB5) baseFunctions;
                        Content.currFuncs = (CmdB5) baseFunctions;
                        Log.i("yun", "B5**  " + Content.currFuncs.toString());
                        getHandler().sendEmptyMessage(7);
                    }
                    dismissLoadDialog();
                }

            }

            @Override
            public void notifyErrorData(BaseMessage errorMsg, DeviceBean baseStatus, DeviceBean baseFunctions) {
                dismissLoadDialog();
                // The error goes to handleMsg as what -1, which shows the text for its code and
                // may open the login-expired dialog.
                getHandler().obtainMessage(-1, errorMsg).sendToTarget();
            }

        });
    }

    /**
     * Tapping the agree view toggles its selected state; OK saves that state under "isRemindered",
     * so leaving it unticked means the reminder comes back next time.
     */
    public void showReminderDialog() {
        ReminderDialog.Builder builder = new ReminderDialog.Builder(getActivity());
        builder.setOnClickListener(view -> {
            ImageView agreeIcon = view.findViewById(R.id.iv_agree);
            agreeIcon.setSelected(!agreeIcon.isSelected());
        });

        builder.setOnOkClickListener(view -> {
            SharedPreferencesTool.saveBooleanBySharedPreferences(getContext(), "isRemindered", builder.getAgreeImg().isSelected());
            builder.getDialog().dismiss();
            jumpToConfigNetFlow();
        });
        builder.create().show();
    }

    /**
     * 显示删除设备对话框
     *
     * @param deviceId device id
     */
    public void showDeleteDialog(String deviceId) {
        // Confirming starts the SDK delete and closes the dialog right away without waiting; the
        // lists are not changed here, only by a later refresh or a DELETE_DEVICE_UPDATE broadcast.
        CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
        builder.setTitle(R.string.Delete_device);
        builder.setMessage(R.string.delete_device_content);
        builder.setNegativeButton(R.string.Cancel, null);
        builder.setPositiveButton(R.string.yes_but, (dialog, which) -> {

            mSLKDeviceManager.deleteDevice(deviceId, new MSmartCallback() {
                @Override
                public void onError(MSmartErrorMessage errorMsg) {
                    // The error toast is skipped once the fragment has left its activity.
                    if (getActivity() == null)
                        return;
                    showToast(StringUtils.handleErrorMessage(errorMsg));
                }

                @Override
                public void onComplete() {
                    showToast(R.string.delete_device_successful);
                }
            });
            dialog.cancel();
        });
        builder.create().show();
    }

    @Override
    public void onDestroy() {
        // Stops the polling service and drops every queued handler message, including a pending
        // GET_DEVICE_LIST, so no refresh runs after destruction.
        PollingUtils.stopPolling(getActivity(), PollingService.class, PollingService.ACTION);
        if (getHandler() != null) {
            getHandler().removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        if (getActivity() != null) {
            // Pairs with the registration in onCreateView; the receiver lives as long as the view.
            getActivity().unregisterReceiver(mReceiver);
        }
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        // Closes any loading dialog still open while the host is going away.
        this.dismissLoadDialog();
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    /**
     * Keeps App's cached device list up to date from broadcasts: SDK updates patch one entry and
     * then re-fetch, and deletions remove an entry and redraw without going back to the SDK.
     */
    class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i("JUNE", "onReceive() ----- " + PollingService.SDK_UPDATE.equals(intent.getAction()));
            if (PollingService.SDK_UPDATE.equals(intent.getAction())) {
                // A missing code reads as 0, which matches neither branch below, so only the
                // re-fetch happens.
                int code = intent.getIntExtra("code", 0);
                Log.i("JUNE", "onReceive**************code" + code);
                ApplianceInfo appliance =
                        ApiCompat.getSerializableExtraCompat(intent, "applianceInfo", ApplianceInfo.class);
                List<ApplianceInfo> deviceInfos = App.getInstance().getDeviceInfos();
                if (appliance == null || deviceInfos == null) {
                    return;
                }

                for (int i = 0; i < deviceInfos.size(); i++) {
                    ApplianceInfo info = deviceInfos.get(i);
                    // 4100/4101: online status changed, 4104: appliance id replaced
                    if (code == 4101 || code == 4100) {
                        // Only the first device with the same id gets the new online flag.
                        if (info.getApplianceId().equals(appliance.getApplianceId())) {
                            info.setOnlineStatus(appliance.isOnlineStatus());
                            break;
                        }
                    } else if (code == 4104) {
                        // Here the match is on the old id, and the cached entry is given the new
                        // id.
                        if (info.getApplianceId().equals(appliance.getOldApplianceId())) {
                            info.setApplianceId(appliance.getApplianceId());
                            break;
                        }
                    }
                }
                // Re-fetches whether or not any cached entry matched.
                getDeviceList();
            } else if (DELETE_DEVICE_UPDATE.equals(intent.getAction())) {
                // An empty or null cache leaves everything untouched; an id that matches nothing
                // redraws the list unchanged.
                String deviceId = intent.getStringExtra(DEVICE_ID_KEY);
                List<ApplianceInfo> deviceInfos = App.getInstance().getDeviceInfos();
                if (deviceInfos != null && deviceInfos.size() > 0) {
                    ApplianceInfo info = null;
                    for (ApplianceInfo deviceInfo : deviceInfos) {
                        if (deviceInfo.getApplianceId().equals(deviceId)) {
                            info = deviceInfo;
                            break;
                        }
                    }
                    if (info != null) {
                        // Removes the entry from the list returned by App.getDeviceInfos().
                        deviceInfos.remove(info);
                    }

                    // Redraws straight from the edited cache, without asking the SDK.
                    showDeviceList(deviceInfos);
                }
            }
        }
    }
}
