/*
 * Lets the user pick a device name from a server-supplied list or type one, checks it, and saves
 * it through the SDK. onCreate reads the appliance and the configuration flag from the intent,
 * builds the list with a header and a footer holding the edit box, then loads names. Names of the
 * user's local devices fill nameList and the id-to-name map, and the server list is filtered
 * against them before becoming adapter rows. Choosing a row clears the edit box and typing clears
 * the selection, so only one source is active. Save picks the selected row's name or the trimmed
 * text, checks it, and calls modifyDeviceInfo.
 */
package com.branoro.air.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.base.BaseActivity;
import com.branoro.air.ui.adapter.DeviceNameListAdapter;
import com.branoro.air.ui.adapter.DeviceNameListAdapter.ItemData;
import com.branoro.air.ui.beans.ResponseData;
import com.branoro.air.ui.region.RegionHelper;
import com.branoro.air.ui.tools.CustomDialog;
import com.branoro.air.ui.tools.StringUtils;
import com.branoro.air.ui.tools.ToastUtil;
import com.branoro.air.ui.tools.filter.EmojiInputFilter;
import com.branoro.api.BusinessApi;
import com.branoro.api.handler.ResponseHandler;
import com.branoro.api.model.ApplianceInfo;
import com.branoro.basic.utils.ApiCompat;
import com.branoro.cons.Content;
import com.branoro.cons.LoginExpirationHelper;
import com.branoro.cons.MSmartSDKHelper;
import com.branoro.iot.sdk.openapi.common.MSmartCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.util.GsonUtils;
import com.branoro.util.L;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择或输入设备名字并保存
 */
public class DeviceNameListActivity extends BaseActivity {
    public static final String TAG = "JUNE";
    public static final boolean ECHO_OPEN = true;

    /**
     * Device being renamed, read from the intent and possibly null; its name drives preselection
     * and the duplicate check, and its id is sent on save.
     */
    public ApplianceInfo mApplianceInfo;

    private DeviceNameListAdapter mListAdapter;
    private ListView mListView;

    private EditText mEtDeviceName;
    private ImageView mIvEditDeviceNameCancel;

    public static final String APPLIANCE_INFO_KEY = "ApplianceInfo_key";
    public static final String DEVICE_NAME_KEY = "device_name_key";
    public static final String CONFIG_KEY = "config_key";

    /**
     * Adapter rows built from the server list; an index here is an adapter position, which is the
     * ListView position minus the one header.
     */
    List<ItemData> mapList = new ArrayList<>();

    /**
     * Set when opened from the device configuration flow; it changes the default text, what
     * happens after a save, and where back navigation goes.
     */
    private boolean isFromConfig = false;

    /**
     * Names of all the user's devices at load time, used both to drop taken names from the server
     * list and to reject duplicate names on save.
     */
    private final List<String> nameList = new ArrayList<>();

    /**
     * 设备ID和名字的集合
     */
    private Map<String, String> mCurrentDeviceIdAndNameCollection = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_name_list);

        mApplianceInfo = ApiCompat.getSerializableExtraCompat(getIntent(), APPLIANCE_INFO_KEY, ApplianceInfo.class);
        isFromConfig = getIntent().getBooleanExtra(CONFIG_KEY, false);
        initTopLeft(true, R.drawable.icon_back);
        initTitle(R.string.device_name);
        initTopRight(true, 1, R.string.save);
        initView();
        initListener();
        getData();
    }

    private void initView() {
        //List View 的 Header
        mListView = this.findViewById(R.id.device_name_list_view);
        // This is the only header, so every ListView position is shifted by one relative to the
        // adapter.
        View headerView = LayoutInflater.from(this).inflate(R.layout.device_name_listview_header_item, null);
        mListView.addHeaderView(headerView);

        //Footer View
        View view = LayoutInflater.from(this).inflate(R.layout.device_name_listview_footer_item, null);
        mListView.addFooterView(view);

        //Edit Text
        mEtDeviceName = view.findViewById(R.id.et_device_name);
        // The array replaces any filters already set on the field, leaving only the emoji filter.
        mEtDeviceName.setFilters(new InputFilter[]{new EmojiInputFilter()});
        mEtDeviceName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The adapter is null until the server reply arrives, so typing before then
                // changes nothing; non-empty text deselects with -1 so save uses the text, while
                // clearing the text keeps any selection.
                if (mListAdapter != null) {
                    String editDeviceNameText = mEtDeviceName.getText().toString();
                    if (!editDeviceNameText.isEmpty()) {
                        mListAdapter.selectedPosition(-1);
                    }
                }
            }
        });

        mIvEditDeviceNameCancel = view.findViewById(R.id.iv_device_item_cancel);
        mIvEditDeviceNameCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text does not bring back a row selection; saving with neither gives
                // the empty-name toast.
                mEtDeviceName.setText("");
            }
        });

        if (isFromConfig) {
            // In the configuration flow only the appliance type "0xCD" (compared
            // case-insensitively) gets a default name; other types start with an empty box.
            if (mApplianceInfo != null && "0xCD".toUpperCase().equals(mApplianceInfo.getApplianceType().toUpperCase())) {
                mEtDeviceName.setText(getString(R.string.wh_label_water_heater_default_config_name));
            }
        } else {
            // Outside the configuration flow the box starts with the current name, or "AC" when no
            // appliance was passed.
            mEtDeviceName.setText(mApplianceInfo != null ? mApplianceInfo.getName() : "AC");
        }

    }

    private void initListener() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                L.i(DeviceNameListActivity.TAG, "position=" + position);
                // Position 0 is the header row, so positions from 1 map to adapter rows by
                // subtracting one.
                if (position > 0) {
                    mListAdapter.selectedPosition(position - 1);
                }
            }
        });
    }

    private void getData() {
        // The loading dialog is dismissed when the server reply arrives in DataReceive.
        showLoadDialog();
        getDeviceNameList();
    }

    /**
     * 获取设备名称列表
     */
    public void getDeviceNameList() {

        // Local names are read before the request so the reply handler can filter against them.
        if (App.getInstance().getDeviceInfos() != null) {
            for (ApplianceInfo deviceInfo : App.getInstance().getDeviceInfos()) {
                nameList.add(deviceInfo.getName());
                mCurrentDeviceIdAndNameCollection.put(deviceInfo.getApplianceId(), deviceInfo.getName());
            }
        }

        BusinessApi.getInstance().getDeviceNameList(new ResponseHandler() {
            @Override
            public void DataReceive(String data) {
                // Dismissed before parsing, so the dialog closes even when parsing throws and the
                // exception is only logged.
                dismissLoadDialog();
                try {
                    L.d(DeviceNameListActivity.TAG, "json:" + data);
                    ResponseData responseData = GsonUtils.parseJsonToObject(data, ResponseData.class);
                    L.d(DeviceNameListActivity.TAG, "data:" + responseData);
                    if (responseData != null && responseData.errCode == 0 && responseData.result != null) {
                        int mCheckedPos = -1;
                        // With no appliance info, no server names are listed and no row is
                        // preselected.
                        if (mApplianceInfo == null) {
                            mCheckedPos = -1;
                        } else {
                            List<String> dataList = (ArrayList) responseData.result;

                            for (String name : dataList) {

                                // A server name is kept if no local device uses it, or if it is
                                // this device's own name; example: local names Bedroom and
                                // Kitchen, device named Bedroom, server list Bedroom, Kitchen,
                                // Office gives rows Bedroom and Office with row 0 preselected.
                                if (!nameList.contains(name) || name.equals(mApplianceInfo.getName())) {
                                    mapList.add(new ItemData(name));

                                    if (name.equals(mApplianceInfo.getName())) {
                                        // If the current name appears more than once, the last
                                        // matching row is the one preselected.
                                        mCheckedPos = mapList.size() - 1;
                                    }

                                }
                            }
                        }
                        // Also reached when no appliance was passed, which shows an empty list
                        // with nothing selected.
                        setData(mapList, mCheckedPos);
                    } else if (responseData != null) {
                        // A reply that parses to null shows no toast; a non-zero error code shows
                        // its mapped message.
                        ToastUtil.show(DeviceNameListActivity.this, StringUtils.errorCodeToString(responseData.errCode));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void setData(List<ItemData> mapList, int defaultPosition) {
        // A new adapter is created on each call, and the listener is attached before the default
        // row is selected.
        mListAdapter = new DeviceNameListAdapter(this, mapList);
        //选中列表项时，清空编辑框
        mListAdapter.setPositionChangeListener(new DeviceNameListAdapter.PositionChangeListener() {
            @Override
            public void onChange(int position) {
                // Negative positions come from the text watcher's deselect, so they must not clear
                // the text being typed.
                if (position >= 0) {
                    if (mEtDeviceName != null) {
                        mEtDeviceName.setText("");
                    }
                }
            }
        });
        if (mapList != null) {
            mListView.setAdapter(mListAdapter);
            if (defaultPosition >= 0) {
                mListAdapter.selectedPosition(defaultPosition);
            }
        }
        // Clears the prefilled current name whenever a row is preselected, whether or not
        // selectedPosition notifies the listener.
        if (defaultPosition >= 0) {
            mEtDeviceName.setText("");
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.layout_top_left) {
            onBackPressed();
        } else if (id == R.id.layout_top_right_text) {
            try {
                //虚拟设备 名字不能修改

                if (Content.isVirtual) {
                    return;
                }
                // Without an adapter the position is -1, so the typed text is used.
                int position = mListAdapter != null ? mListAdapter.getSelectedPosition() : -1;
                String deviceName = "";
                if (position < 0) {
                    if (mEtDeviceName != null && mEtDeviceName.getText() != null) {
                        deviceName = mEtDeviceName.getText().toString().trim();
                    }
                } else {
                    ItemData mapItem = (ItemData) mListAdapter.getItem(position);
                    if (mapItem != null) {
                        deviceName = mapItem.deviceName;
                    }
                }

                if (TextUtils.isEmpty(deviceName)) {
                    ToastUtil.show(DeviceNameListActivity.this, getString(R.string.device_name_should_not_be_empty));
                    return;
                }

                // Names of up to 19 characters pass; 20 or more are rejected.
                if (deviceName.length() > 19) {
                    ToastUtil.show(DeviceNameListActivity.this, R.string.device_name_should_be_less_than_20_characters);
                    return;
                }

                // A name used by some device passes only if it equals this device's name from the
                // intent or from the id-to-name map; example: renaming Bedroom to Kitchen while
                // another device is named Kitchen shows the duplicate toast.
                if (nameList.contains(deviceName)) {
                    if (!deviceName.equals(mApplianceInfo.getName())) {
                        if (!checkIfTheSameDeviceWithSameName(deviceName, mApplianceInfo)) {
                            ToastUtil.show(DeviceNameListActivity.this, getString(R.string.same_name_of_an_existing_device_tips));
                            return;
                        }
                    }
                }

                updateDevName(deviceName);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private boolean checkIfTheSameDeviceWithSameName(String deviceName, ApplianceInfo applianceInfo) {

        // Looked up by appliance id in the map filled from local devices; an id that is absent or
        // mapped to an empty name counts as not the same device.
        String deviceTempName = mCurrentDeviceIdAndNameCollection.get(applianceInfo.getApplianceId());
        if (TextUtils.isEmpty(deviceTempName)) {
            return false;
        }
        if (deviceTempName.equals(deviceName)) {
            return true;
        }

        return false;

    }

    private void updateDevName(final String deviceName) {

        showLoadDialog();
        // Both callback paths dismiss the loading dialog opened just above.
        MSmartSDKHelper.getUserDeviceManager().modifyDeviceInfo(mApplianceInfo.getApplianceId(), deviceName, "", new MSmartCallback() {
            @Override
            public void onError(MSmartErrorMessage msmartError) {
                dismissLoadDialog();
                int code = msmartError.getSubErrorCode();
                String msg = msmartError.getErrorMessage();
                L.i(TAG, "code=" + code + "msg=" + msg);

                // 3202 shows the SDK's own message, 9999 a localized illegal-name text, and any
                // other code the message from StringUtils.handleErrorMessage.
                if (code == 3202) {
                    ToastUtil.show(getBaseContext(), msg);
                } else {
                    ToastUtil.show(getBaseContext(), code == 9999 ? getString(R.string.device_name_is_illegal) : StringUtils.handleErrorMessage(msmartError));
                }

                // 登录过期
                if (code == 3106 || code == 3205 || code == 4103) {
                    LoginExpirationHelper.showExpiredDialog();
                }
            }

            @Override
            public void onComplete() {
                dismissLoadDialog();
                ToastUtil.show(getBaseContext(), R.string.success);
                // Outside the configuration flow, the saved name is returned to the caller under
                // DEVICE_NAME_KEY with RESULT_OK.
                if (!isFromConfig) {
                    Intent data = new Intent();
                    data.putExtra(DEVICE_NAME_KEY, deviceName);
                    setResult(RESULT_OK, data);
                    // 关闭本界面
                    finish();
                } else {
                    // In the configuration flow, success goes through onBackPressed, which opens
                    // HomeActivity.
                    onBackPressed();
                }
            }
        });

    }

    @Override
    public void onBackPressed() {
        if (isFromConfig) {
            // CLEAR_TOP removes the activities above an existing HomeActivity, and "index_page" is
            // passed as the string "0".
            Intent intent = new Intent(this, HomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_page", "0");
            startActivity(intent);
            finish();
        } else {
            super.onBackPressed();
        }
    }



    /**
     * 美国地区用户显示返利提示弹窗
     */
    private void checkIfShowReBateDialog() {
        if (RegionHelper.ifUserIsUniteStateRegion()) {
            showReBateNoteDialog();
        }
    }

    private void showReBateNoteDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle(R.string.note_text)
                .setMessage(R.string.rebate_note_info)
                .setMessageTextColor(R.color.grey_color_8f8f94)
                .setNeutralButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
    }
}
