/*
 * Lists the devices held by App so the user can pick one for a firmware update. showDeviceList
 * rebuilds the adapter's items from App's shared device list and is reached from loadData, from
 * refresh on every onResume, and after a pull-to-refresh has updated the SDK device list. Tapping
 * an online device opens FirmwareUpdateActivity with its id, type and firmware, first querying the
 * firmware through Manager when IoT OTA is enabled and the device has none yet. Tapping an offline
 * device shows a notice instead. On both tap paths a pending update reminder is cleared and the
 * update version recorded in FirmwareCacheHelper.
 */
package com.branoro.air.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ListView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.adapter.HomeDeviceAdapter;
import com.branoro.air.ui.beans.Firmware;
import com.branoro.air.ui.tools.CustomDialog;
import com.branoro.air.ui.version4.activity.JBaseActivity;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.air.ui.version4.manager.Manager;
import com.branoro.cons.FirmwareCacheHelper;
import com.branoro.cons.OTAHelper;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.util.L;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class FirmwareListActivity extends JBaseActivity {
    private static final String TAG = com.branoro.air.ui.activity.FirmwareListActivity.class.getSimpleName();
    private SmartRefreshLayout mRefreshView;
    private ListView mDeviceListView;
    private HomeDeviceAdapter mDeviceListAdapter;
    /**
     * showDeviceList clears and refills this list in place, keeping the same instance that
     * initView passed to the adapter.
     */
    private List<HomeDeviceAdapter.DeviceItemData> mDeviceItemList;

    @Override
    public void handleMsg(Message message) {
        super.handleMsg(message);
        switch (message.what) {
            default:
                break;
        }
    }

    @Override
    public int setLayout() {
        return R.layout.activity_firmware_list;
    }

    @Override
    public void initBar() {
        //左侧按钮
        initTopLeft(true, R.drawable.icon_back);
        // 中间标题
        initTitle(R.string.me_firmware_update);
        // 右侧按钮
        initTopRight(false, 0, 0);
    }

    @Override
    public void initView() {
        mRefreshView = (SmartRefreshLayout) findViewById(R.id.layout);
        // Load-more is turned off, so only pull-down refresh is available.
        mRefreshView.setEnableAutoLoadMore(false);
        mRefreshView.setEnableLoadMore(false);
        // Pulling down asks App to update its device list from the SDK before the items are
        // rebuilt.
        mRefreshView.setOnRefreshListener(refreshLayout -> refreshDeviceList());
        mDeviceListView = (ListView) findViewById(R.id.device_list_view);
        // showDeviceList may already have created the list, and it must not be replaced.
        if (mDeviceItemList == null) {
            mDeviceItemList = new ArrayList<>();
        }
        mDeviceListAdapter = new HomeDeviceAdapter(this, mDeviceItemList);
        mDeviceListView.setAdapter(mDeviceListAdapter);
        mDeviceListView.setOnItemClickListener((adapterView, view, position, l) -> {
            HomeDeviceAdapter.DeviceItemData itemData = (HomeDeviceAdapter.DeviceItemData)
                    adapterView.getItemAtPosition(position);
            // Items of any other type are ignored.
            if (itemData.getType() != HomeDeviceAdapter.TYPE_ITEM_DATA) {
                return;
            }
            // Without appliance info or an id there is nothing to open, so the tap is ignored.
            if (itemData.getApplianceInfo() == null || itemData.getApplianceInfo().getApplianceId() == null) {
                return;
            }

            if (itemData.getApplianceInfo().isOnlineStatus()) {
                // When OTA is enabled and the device has no firmware yet, the query path is taken;
                // it skips the reminder handling below and records the version itself once the
                // query succeeds.
                if (OTAHelper.enableIotOTAFunc() && itemData.getDevice().getFirmware() == null) {
                    //跳转检测界面
                    checkOtaEnter(itemData.getDevice());
                    return;
                }
                // The flag is cleared on the device held by App, which refresh rebuilds the items
                // from, and on this item's info, then the list is redrawn.
                if (itemData.getApplianceInfo().isFirmwareUpdateNeedRemind()) {
                    Device device = App.getInstance().
                            getDeviceById(itemData.getApplianceInfo().getApplianceId());
                    device.getApplianceInfo().setFirmwareUpdateNeedRemind(false);
                    itemData.getApplianceInfo().setFirmwareUpdateNeedRemind(false);
                    if (itemData.getDevice().getFirmware() != null) {
                        FirmwareCacheHelper
                                .putRecord(
                                        device.getDeviceId(),
                                        itemData.getDevice().getFirmware()
                                                .getUpdateVersion());
                    }
                    refresh();
                }
                printLog("applianceId=" + itemData.getApplianceInfo().getApplianceId());
                Intent intent = new Intent(FirmwareListActivity.this,
                        FirmwareUpdateActivity.class);
                intent.putExtra("applianceId", itemData.getApplianceInfo().getApplianceId());
                intent.putExtra("applianceType", itemData.getApplianceInfo().getApplianceType());
                // This can be null when enableIotOTAFunc returns false and the device has no
                // firmware.
                intent.putExtra("DEVICE_FIRMWARE_KEY", itemData.getDevice().getFirmware());
                navigate(intent);
            } else {
                // An offline device still has its reminder cleared and its version recorded, but
                // nothing is opened.
                if (itemData.getApplianceInfo().isFirmwareUpdateNeedRemind()) {
                    Device device = App.getInstance().
                            getDeviceById(itemData.getApplianceInfo()
                                    .getApplianceId());
                    device.getApplianceInfo().setFirmwareUpdateNeedRemind(false);
                    itemData.getApplianceInfo().setFirmwareUpdateNeedRemind(false);
                    if (itemData.getDevice().getFirmware() != null) {
                        FirmwareCacheHelper
                                .putRecord(
                                        device.getDeviceId(),
                                        itemData.getDevice().
                                                getFirmware().getUpdateVersion());
                    }
                    refresh();
                }
                showOfflineTipDialog();
            }
        });
    }

    /**
     * Shows a device-offline message whose single confirm button only dismisses the dialog.
     */
    private void showOfflineTipDialog() {
        CustomDialog.Builder customBuilder = new CustomDialog
                .Builder(FirmwareListActivity.this);
        customBuilder
                .setMessage(R.string.Deviceisoffline)
                .setNeutralButton(R.string.confirm, // 确定按钮
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        });
        customBuilder.create().show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list is rebuilt from App's device list every time the screen comes to the
        // foreground, so changes made on other screens appear here.
        refresh();
    }

    @Override
    public void loadData() {
        // A non-empty list is shown at once; otherwise App is asked to query devices and the list
        // stays empty until a later refresh.
        if (getDeviceList() != null && !getDeviceList().isEmpty()) {
            showDeviceList(getDeviceList());
        } else {
            App.getInstance().queryDeviceList();
        }
    }

    /**
     * finishRefresh is called on both success and error so the pull-down spinner always stops;
     * only success rebuilds the list.
     */
    private void refreshDeviceList() {
        App.getInstance().updateSDKDeviceList(new MSmartDataCallback<List<Bundle>>() {
            @Override
            public void onComplete(List<Bundle> bundles) {
                mRefreshView.finishRefresh();
                refresh();
            }

            @Override
            public void onError(MSmartErrorMessage msmartErrorMessage) {
                mRefreshView.finishRefresh();
            }
        });
    }

    @Override
    public void refresh() {
        super.refresh();
        showDeviceList(getDeviceList());
    }

    public List<Device> getDeviceList() {
        return App.getInstance().getDeviceList();
    }

    /**
     * A null device list gives an empty screen; each device becomes one TYPE_ITEM_DATA item
     * holding its appliance info and the device itself.
     */
    private void showDeviceList(List<Device> deviceList) {
        if (mDeviceItemList == null) {
            mDeviceItemList = new ArrayList<>();
        }
        mDeviceItemList.clear();
        if (deviceList != null) {
            for (Device device : deviceList) {
                mDeviceItemList.add(new HomeDeviceAdapter.DeviceItemData(HomeDeviceAdapter.TYPE_ITEM_DATA,
                        device.getApplianceInfo(), device));
            }
        }
        // The adapter is null before initView has run, and then only the list is filled.
        if (mDeviceListAdapter != null) {
            mDeviceListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 检查是否可以OTA升级
     */
    private void checkOtaEnter(Device device) {
        // A null device is ignored. On success with a null firmware only the loader is hidden and
        // nothing opens. An error message is shown as a toast only if it is non-empty, and an
        // exception thrown while sending the request hides the loader and is logged.
        if (device == null) {
            return;
        }
        showLoad();
        try {
            Manager.getInstance().requestFirmwareVersion(device, new Manager.QueryFirmwareCallBack() {
                @Override
                public void onSuccess(Firmware firmware) {
                    hideLoad();
                    if (firmware != null) {
                        // Storing the firmware on the device makes the next tap on it skip this
                        // query and open the update screen directly.
                        device.setFirmware(firmware);
                        FirmwareCacheHelper.putRecord(device.getDeviceId(), firmware.getUpdateVersion());
                        Intent intent = new Intent(FirmwareListActivity.this, FirmwareUpdateActivity.class);
                        intent.putExtra("applianceId", device.getApplianceInfo().getApplianceId());
                        intent.putExtra("applianceType", device.getApplianceInfo().getApplianceType());
                        intent.putExtra("DEVICE_FIRMWARE_KEY", firmware);
                        navigate(intent);
                    }
                }

                @Override
                public void onError(String errorMessage) {
                    hideLoad();
                    if (!TextUtils.isEmpty(errorMessage)) {
                        postShowToast(errorMessage);
                    }
                }
            });
        } catch (Exception e) {
            hideLoad();
            e.printStackTrace();
            L.e(TAG, e.getMessage());
        }
    }
}
