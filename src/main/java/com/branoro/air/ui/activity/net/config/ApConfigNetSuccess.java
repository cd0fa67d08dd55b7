/*
 * Lets the user name a freshly configured or bound device, either by picking a server-recommended
 * name from a list or by typing a custom one. loadData reads the page type and ApplianceInfo from
 * the Intent and snapshots the names and ids of devices already held by App, which the
 * duplicate-name check uses later. initView wires the list and the text field so that only one of
 * them is active at a time: focusing the field clears the list selection, and tapping an item
 * takes focus away from the field. Every selection or text change re-runs checkConfirmBtnStatus.
 * Confirm goes through checkDeviceValid into updateDeviceName, which renames the device through
 * the SDK, sets its time zone, and on success returns to the home page after a delay.
 */
package com.branoro.air.ui.activity.net.config;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.branoro.ac.oversea.beans.ResultModel;
import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.App;
import com.branoro.air.ui.activity.net.config.adapter.DeviceNameListAdapter;
import com.branoro.air.ui.activity.net.config.bean.DeviceNameBean;
import com.branoro.air.ui.component.recyclerView.BaseRecyclerView;
import com.branoro.air.ui.component.recyclerView.protocol.IOnItemClickListener;
import com.branoro.air.ui.oemserver.deviceconfig.DeviceConfigHelper;
import com.branoro.air.ui.review.ReviewHelper;
import com.branoro.air.ui.timezonelist.DeviceTimeZoneHelper;
import com.branoro.air.ui.tools.HttpResponseConvertUtil;
import com.branoro.air.ui.tools.JumpUtils;
import com.branoro.basic.utils.RxSchedulerHelper;
import com.branoro.air.ui.tools.StringUtils;
import com.branoro.air.ui.tools.ToastUtil;
import com.branoro.air.ui.tools.ViewShapeUtil;
import com.branoro.air.ui.version4.activity.JBaseActivity;
import com.branoro.air.ui.version4.view.utils.ResourseUtils;
import com.branoro.api.BusinessApi;
import com.branoro.api.handler.ResponseHandler;
import com.branoro.api.model.ApplianceInfo;
import com.branoro.basic.uikit.WaterfallFlowLayoutManager;
import com.branoro.basic.utils.ApiCompat;
import com.branoro.basic.utils.StatusBarHelper;
import com.branoro.cons.DeviceTypeCacheHelper;
import com.branoro.cons.LoginExpirationHelper;
import com.branoro.cons.MSmartSDKHelper;
import com.branoro.iot.sdk.openapi.common.MSmartCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.util.ContextUtil;
import com.branoro.util.L;
import com.branoro.widget.searchbar.SearchEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApConfigNetSuccess extends JBaseActivity {
    public static final String TAG = "ApConfigNetSuccess";
    public static final int TYPE_CONFIG_NET = 0;
    public static final int TYPE_BIND_DEVICE = 1;
    //页面类型，TYPE_CONFIG_NET 时显示推荐名称列表
    public static final String TYPE_KEY = "TYPE_KEY";
    /**
     * Defaults to TYPE_CONFIG_NET when the Intent has no TYPE_KEY extra; any value other than
     * TYPE_CONFIG_NET is handled as the bind-device page, which hides the recommendation list.
     */
    public int mPageType = TYPE_CONFIG_NET;
    /**
     * Read from the Intent in loadData; its id and type drive every rename call and the
     * duplicate-name check.
     */
    private ApplianceInfo mApplianceInfo;

    private TextView mRecommendNameTv;
    private BaseRecyclerView mDeviceNameRecyclerView;
    private DeviceNameListAdapter mDeviceNameListAdapter;
    private SearchEditText mCustomNameEt;
    private Button mConfirmBtn;

    /**
     * Starts as an empty list in loadData and is replaced only when the server returns at least
     * one name.
     */
    private List<DeviceNameBean> mDeviceNameList;
    /**
     * Names of every device already known to App, used to reject a name that another device
     * already has.
     */
    private List<String> mCurrentDeviceNameCollection = new ArrayList<>();
    /**
     * Appliance id to current name, so a device may keep the name it already has without being
     * flagged as a duplicate.
     */
    private Map<String, String> mCurrentDeviceIdAndNameCollection = new HashMap<>();



    /**
     * Outline shown while the text field has focus: white fill with a theme-colour stroke.
     */
    private ViewShapeUtil.Builder mFocusShapeBuilder = new ViewShapeUtil.Builder(ContextUtil.getApplicationContext())
            .setFillColor(ResourseUtils.getColor(ContextUtil.getApplicationContext(), R.color.white))
            .setStrokeColor(ResourseUtils.getColor(ContextUtil.getApplicationContext(), R.color.theme_selected_color), 1)
            .setRadius(26);

    /**
     * Unfocused field that holds text: gray fill, no stroke.
     */
    private ViewShapeUtil.Builder mUnFocusShapeBuilder = new ViewShapeUtil.Builder(ContextUtil.getApplicationContext())
            .setFillColor(ResourseUtils.getColor(ContextUtil.getApplicationContext(), R.color.common_gray_for_page_bg))
            .setRadius(26);

    /**
     * Unfocused empty field: white fill with a gray stroke.
     */
    private ViewShapeUtil.Builder mUnFocusEmptyShapeBuilder = new ViewShapeUtil.Builder(ContextUtil.getApplicationContext())
            .setFillColor(ResourseUtils.getColor(ContextUtil.getApplicationContext(), R.color.white))
            .setStrokeColor(ResourseUtils.getColor(ContextUtil.getApplicationContext(), R.color.grey_8a8a8f), 1)
            .setRadius(26);

    @Override
    public int setLayout() {
        return R.layout.activity_config_layout_202304_5_success;
    }

    @Override
    public void loadData() {
        mPageType = getIntent().getIntExtra(TYPE_KEY, TYPE_CONFIG_NET);

        mApplianceInfo = ApiCompat.getSerializableExtraCompat(getIntent(), "ApplianceInfo_key", ApplianceInfo.class);
        mDeviceNameList = new ArrayList<>();
        // Copies names and ids once, at load time; devices added later are not seen by the
        // duplicate check.
        if (App.getInstance().getDeviceInfos() != null) {
            for (ApplianceInfo applianceInfo : App.getInstance().getDeviceInfos()) {
                mCurrentDeviceNameCollection.add(applianceInfo.getName());
                mCurrentDeviceIdAndNameCollection.put(applianceInfo.getApplianceId(), applianceInfo.getName());
            }
        }
    }

    @Override
    public void initBar() {
        StatusBarHelper.setStatusColor(this, false, true, ResourseUtils.getColor(this, R.color.white));
        initBarHeight(0);
        ((RelativeLayout) findViewById(R.id.action_bar)).setBackgroundColor(ResourseUtils.getColor(this, R.color.white));
        ((TextView) findViewById(R.id.layout_top_right_text)).setTextColor(ResourseUtils.getColor(this, R.color.black));
        initTopLeft(false,R.drawable.icon_close_black);
    }

    @Override
    public void initView() {
        mRecommendNameTv = findViewById(R.id.recommendName);
        mDeviceNameRecyclerView = findViewById(R.id.recyclerView);
        mCustomNameEt = findViewById(R.id.customNameEdit);
        mConfirmBtn = findViewById(R.id.button);
        // The activity itself is the listener; onClick reacts only to this button's id.
        mConfirmBtn.setOnClickListener(this);

        // Strips the search styling so the SearchEditText behaves as a plain name input.
        mCustomNameEt.hideSearchDrawable();
        mCustomNameEt.getSearchEditText().setHint("");
        mCustomNameEt.setSearchLayoutBackground(null);

        WaterfallFlowLayoutManager layoutManager = new WaterfallFlowLayoutManager(mContext);
        // Lets the RecyclerView size itself to its items under the waterfall layout.
        layoutManager.setAutoMeasureEnabled(true);
        mDeviceNameRecyclerView.setLayoutManager(layoutManager);
        //点击列表项时，让输入框失去焦点
        mDeviceNameRecyclerView.setOnItemClickListener(new IOnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, View view, int position, long id) {
                L.i(TAG,"position="+position);
                // Selecting an item and then clearing the field's focus makes the list the source
                // of the name; the focus loss also switches the field to its unfocused shape.
                mDeviceNameListAdapter.selectedPosition(position);
                mDeviceNameRecyclerView.requestFocus();
                mCustomNameEt.getSearchEditText().clearFocus();
            }
        });
        mDeviceNameListAdapter = new DeviceNameListAdapter();
        // Any change of the selected item re-evaluates whether Confirm may be pressed.
        mDeviceNameListAdapter.setPositionChangeListener(new DeviceNameListAdapter.PositionChangeListener() {
            @Override
            public void onChange(int position) {
                checkConfirmBtnStatus();
            }
        });
        mDeviceNameRecyclerView.setAdapter(mDeviceNameListAdapter);

        mCustomNameEt.addCustomTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit, so clearing the text can disable Confirm when nothing is
                // selected.
                checkConfirmBtnStatus();
            }
        });
        mCustomNameEt.getSearchEditText().setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mFocusShapeBuilder.show(mCustomNameEt);
                    mCustomNameEt.getSearchEditText().setTextColor(getResources().getColor(R.color.theme_selected_color));
                    // Gaining focus drops the list selection, so checkDeviceValid falls back to
                    // the typed text.
                    mDeviceNameListAdapter.selectedPosition(-1);
                } else {
                    // The unfocused shape depends on content: gray fill when text is present, a
                    // white outlined box when empty.
                    if (!TextUtils.isEmpty(mCustomNameEt.getSearchEditText().getText())) {
                        mUnFocusShapeBuilder.show(mCustomNameEt);
                    } else {
                        mUnFocusEmptyShapeBuilder.show(mCustomNameEt);
                    }
                    mCustomNameEt.getSearchEditText().setTextColor(getResources().getColor(R.color.black));
                }
            }
        });

        L.d(TAG,"mApplianceInfo.getApplianceType()"+(mApplianceInfo != null ? mApplianceInfo.getApplianceType() : null));
        //设置默认名字
        if (mApplianceInfo != null) {
            // Both sides are upper-cased, so a type of "0xcd" or "0xCD" matches. The default name
            // is written into the field and also pushed to the device right away, without waiting
            // for Confirm.
            if ("0xCD".toUpperCase().equals(mApplianceInfo.getApplianceType().toUpperCase())) {
                mCustomNameEt.getSearchEditText().setText(getString(R.string.wh_label_water_heater_default_config_name));
                updateDeviceNameFirst(getString(R.string.wh_label_water_heater_default_config_name));
            } else if ("0x44".toUpperCase().equals(mApplianceInfo.getApplianceType().toUpperCase())) {
                String defaultName = getString(R.string.zone_controller);
                // A type-0x44 device defaults to the zone-controller name unless
                // DeviceTypeCacheHelper holds "TYPE_THERMOSTAT" for its id.
                if ("TYPE_THERMOSTAT".equals(DeviceTypeCacheHelper.getRecord(mApplianceInfo.getApplianceId()))) {
                    defaultName = getString(R.string.Thermostat);
                }
                mCustomNameEt.getSearchEditText().setText(defaultName);
                updateDeviceNameFirst(defaultName);
            } else {
                // Other types only prefill the device's current name; nothing is sent until
                // Confirm.
                mCustomNameEt.getSearchEditText().setText(mApplianceInfo != null ? mApplianceInfo.getName() : "AC");
            }
        }

        checkConfirmBtnStatus();
        // Only the config-net page shows the recommendation list and fetches it from the server.
        if (mPageType == TYPE_CONFIG_NET) {
            mRecommendNameTv.setVisibility(View.VISIBLE);
            mDeviceNameRecyclerView.setVisibility(View.VISIBLE);
            getDeviceNameListData();
        } else {
            mRecommendNameTv.setVisibility(View.GONE);
            mDeviceNameRecyclerView.setVisibility(View.GONE);
        }

        ReviewHelper.getInst().firstBound();
        mCustomNameEt.getSearchEditText().requestFocus();
        // Checked again after requestFocus, because gaining focus resets the list selection.
        checkConfirmBtnStatus();

    }


    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.button) {
            checkDeviceValid();
        }
    }

    /**
     * Config page: enabled when a list item is selected or the field has text. For example, an
     * empty field with item 2 selected gives enabled. Bind page: only the field counts, since its
     * list is hidden.
     */
    private void checkConfirmBtnStatus() {
        if (mPageType == TYPE_CONFIG_NET) {
            if (mDeviceNameListAdapter.getSelectedPosition() < 0 && TextUtils.isEmpty(mCustomNameEt.getSearchEditText().getText())) {
                mConfirmBtn.setEnabled(false);
            } else {
                mConfirmBtn.setEnabled(true);
            }
        } else {
            if (!TextUtils.isEmpty(mCustomNameEt.getSearchEditText().getText())) {
                mConfirmBtn.setEnabled(true);
            } else {
                mConfirmBtn.setEnabled(false);
            }
        }
    }

    /**
     * Validates the chosen name in order (empty, length, duplicate) and shows a toast and stops at
     * the first failure.
     */
    private void checkDeviceValid() {
        //得到选中的position
        int selectedPosition = -1;
        if (mDeviceNameListAdapter != null) {
            selectedPosition = mDeviceNameListAdapter.getSelectedPosition();
        }

        String deviceName = "";
        // A selected list item takes priority over the typed text. Typed text is trimmed; names
        // taken from the list are used as they are.
        if (selectedPosition < 0) {
            if (mCustomNameEt.getSearchEditText() != null && mCustomNameEt.getSearchEditText().getText() != null) {
                deviceName = mCustomNameEt.getSearchEditText().getText().toString().trim();
            }
        } else {
            // Indexes the adapter's current list with the selected position.
            DeviceNameBean deviceNameBean = (DeviceNameBean) mDeviceNameListAdapter.submitList().get(selectedPosition);
            if (deviceNameBean != null) {
                deviceName = deviceNameBean.getDeviceName();
            }
        }

        //判断该名称是否是空的
        if (TextUtils.isEmpty(deviceName)) {
            ToastUtil.show(ApConfigNetSuccess.this, getString(R.string.device_name_should_not_be_empty));
            return;
        }

        //判断名字长度
        if (deviceName.length() > 19) {
            ToastUtil.show(ApConfigNetSuccess.this, R.string.device_name_should_be_less_than_20_characters);
            return;
        }

        //已经添加过的设备的设备名称判断,不能与其他设备相同
        if (mCurrentDeviceNameCollection.contains(deviceName)) {
            if (!checkIfTheSameDeviceWithSameName(deviceName, mApplianceInfo)) {
                ToastUtil.show(ApConfigNetSuccess.this, getString(R.string.same_name_of_an_existing_device_tips));
                return;
            }
        }

        updateDeviceName(deviceName);
    }

    /**
     * 是否是同一设备
     */
    private boolean checkIfTheSameDeviceWithSameName(String newName, ApplianceInfo deviceInfo) {
        // Returns false when this device's id has no recorded name or an empty one, so the
        // duplicate rule then applies.
        String oldName = mCurrentDeviceIdAndNameCollection.get(deviceInfo.getApplianceId());
        if (TextUtils.isEmpty(oldName)) {
            return false;
        }
        if (oldName.equals(newName)) {
            return true;
        }
        return false;
    }

    /**
     * 设置数据，选中position为defaultPosition的item
     *
     * @param defaultPosition
     */
    public void setData(int defaultPosition) {
        if (mDeviceNameListAdapter != null && mDeviceNameList != null) {
            mDeviceNameListAdapter.submitList(mDeviceNameList);
            if (defaultPosition >= 0) {
                mDeviceNameListAdapter.selectedPosition(defaultPosition);
            }
        }
    }

    private void getDeviceNameListData() {
        // The loader is hidden as soon as a response arrives, before it is parsed.
        showLoad();
        BusinessApi.getInstance().getDeviceNameList(new ResponseHandler() {
            @Override
            public void DataReceive(String json) {
                hideLoad();
                try {
                    L.d(TAG, "json:" + json);
                    ResultModel resultModel = HttpResponseConvertUtil.convert(json);
                    // Success is the string "0". On success, setData runs even when the list is
                    // empty, so the adapter receives the current, possibly empty, list.
                    if (resultModel != null && "0".equals(resultModel.getErrCode())) {
                        List<String> listData = (List<String>) HttpResponseConvertUtil.convertArray(String.class, json);
                        if (listData != null && !listData.isEmpty()) {
                            mDeviceNameList = new ArrayList<>();
                            for (String name : listData) {
                                mDeviceNameList.add(new DeviceNameBean(name));
                            }
                        }
                        setData(-1);
                    } else if (resultModel != null) {
                        // The error code is parsed as an int to look up its message. A non-numeric
                        // code throws, and the catch below logs it instead of crashing.
                        ToastUtil.show(ApConfigNetSuccess.this, StringUtils.errorCodeToString(Integer.parseInt(resultModel.getErrCode())));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    L.e(TAG, e.getMessage());
                }

            }
        });
    }

    /**
     * 修改设备名称，并配置设备时区
     */
    private void updateDeviceName(String deviceName) {
        // Type 0x44 renames through modifyDeviceInfoWithoutVerifyDevice and every other type
        // through modifyDeviceInfo, with the same id, name and empty third argument.
        showLoad();
        if ("0x44".toUpperCase().equals(mApplianceInfo.getApplianceType().toUpperCase())) {
            L.d(TAG, "modifyDeviceInfoWithoutVerifyDevice");
            MSmartSDKHelper.getUserDeviceManager().modifyDeviceInfoWithoutVerifyDevice(mApplianceInfo.getApplianceId(), deviceName, "", new MSmartCallback() {
                @Override
                public void onComplete() {
                    // After success, waits 2000 ms on the UI thread before hiding the loader,
                    // showing the success toast, opening the home page and finishing this
                    // activity.
                    RxSchedulerHelper.runOnUIThreadDelay(new Runnable() {
                        @Override
                        public void run() {
                            hideLoad();
                            ToastUtil.show(getBaseContext(), R.string.success);
                            JumpUtils.goToHomePage(ApConfigNetSuccess.this);
                            finish();
                        }
                    }, 2 * 1000);

                }

                @Override
                public void onError(MSmartErrorMessage msEcode) {
                    hideLoad();
                    int errorCode = msEcode.getSubErrorCode();
                    String errorMsg = msEcode.getErrorMessage();
                    L.i(TAG, "code=" + errorCode + "msg=" + errorMsg);

                    // Code 3202 shows the server's own message, 9999 shows the illegal-name text,
                    // and any other code goes through StringUtils.handleErrorMessage.
                    if (errorCode == 3202) {
                        ToastUtil.show(getBaseContext(), errorMsg);
                    } else {
                        ToastUtil.show(getBaseContext(), errorCode == 9999 ? (getString(R.string.device_name_is_illegal)) : StringUtils.handleErrorMessage(msEcode));
                    }
                    // Codes 3106, 3205 and 4103 additionally open the expired-login dialog after
                    // the toast.
                    if (errorCode == 3106 || errorCode == 3205 || errorCode == 4103) {
                        LoginExpirationHelper.showExpiredDialog();
                    }
                }

            });
        } else {
            L.d(TAG, "modifyDeviceInfo");
            MSmartSDKHelper.getUserDeviceManager().modifyDeviceInfo(mApplianceInfo.getApplianceId(), deviceName, "", new MSmartCallback() {
                @Override
                public void onComplete() {
                    // Same delayed success handling as the type-0x44 branch.
                    RxSchedulerHelper.runOnUIThreadDelay(new Runnable() {
                        @Override
                        public void run() {
                            hideLoad();
                            ToastUtil.show(getBaseContext(), R.string.success);
                            JumpUtils.goToHomePage(ApConfigNetSuccess.this);
                            finish();
                        }
                    }, 2 * 1000);

                }

                @Override
                public void onError(MSmartErrorMessage msEcode) {
                    hideLoad();
                    int errorCode = msEcode.getSubErrorCode();
                    String errorMsg = msEcode.getErrorMessage();
                    L.i(TAG, "code=" + errorCode + "msg=" + errorMsg);

                    // Same error mapping as the type-0x44 branch.
                    if (errorCode == 3202) {
                        ToastUtil.show(getBaseContext(), errorMsg);
                    } else {
                        ToastUtil.show(getBaseContext(), errorCode == 9999 ? (getString(R.string.device_name_is_illegal)) : StringUtils.handleErrorMessage(msEcode));
                    }
                    if (errorCode == 3106 || errorCode == 3205 || errorCode == 4103) {
                        LoginExpirationHelper.showExpiredDialog();
                    }
                }

            });
        }
        // Issues the same rename again through the path whose result is ignored, immediately after
        // the tracked request is sent.
        updateDeviceNameFirst(deviceName);

        //配置时区
        try {
            // Sent right after the rename requests are issued, not after they complete. Any
            // exception here is logged so the rename flow continues.
            DeviceTimeZoneHelper.updateDeviceTimeZone(mApplianceInfo.getApplianceId(), DeviceConfigHelper.getCurrentZone().getId(), null);
        } catch (Exception e) {
            e.printStackTrace();
            L.e(TAG, e.getMessage());
        }
    }

    /**
     * 上报修改设备名称，不处理回调结果
     */
    private void updateDeviceNameFirst(String deviceName) {
        // Same type-based choice of SDK call as updateDeviceName, but with empty callbacks: no
        // loader, toast or navigation follows.
        if ("0x44".toUpperCase().equals(mApplianceInfo.getApplianceType().toUpperCase())) {
            L.d(TAG, "modifyDeviceInfoWithoutVerifyDeviceFirst");
            MSmartSDKHelper.getUserDeviceManager().modifyDeviceInfoWithoutVerifyDevice(mApplianceInfo.getApplianceId(), deviceName, "", new MSmartCallback() {
                @Override
                public void onComplete() {
                }

                @Override
                public void onError(MSmartErrorMessage msEcode) {
                }
            });
        } else {
            L.d(TAG, "modifyDeviceInfoFirst");
            MSmartSDKHelper.getUserDeviceManager().modifyDeviceInfo(mApplianceInfo.getApplianceId(), deviceName, "", new MSmartCallback() {
                @Override
                public void onComplete() {
                }

                @Override
                public void onError(MSmartErrorMessage msEcode) {
                }
            });
        }
    }

    @Override
    public void onBackPressed() {

    }
}
