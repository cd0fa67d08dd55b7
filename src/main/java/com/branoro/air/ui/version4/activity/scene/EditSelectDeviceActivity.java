/*
 * Shows the app's devices that are not yet in the scene as a selectable grid and returns the
 * chosen ones, converted to DeviceModel, under "addDeviceModelList". initView reads the scene's
 * current "deviceModelList" extra and filters App's device list by type and by id. It then clears
 * the selection flags and wires pull-to-refresh, the select-all toggle, the grid and the next
 * button. Selection lives in the isSelect flag on the Device objects in deviceList.
 * judgeIsAllSelect rebuilds the toggle label and the next button state from online devices only. A
 * FINISH_SELECTDEVICEACTIVITY message closes the screen.
 */
package com.branoro.air.ui.version4.activity.scene;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.App;
import com.branoro.air.ui.component.recyclerView.HorizontalSpaceItemDecoration;
import com.branoro.air.ui.zone.northamerica.utils.SpaceItemDecoration;
import com.branoro.air.ui.event.EventBusMessageList;
import com.branoro.air.ui.event.MessageEvent;
import com.branoro.air.ui.tools.DensityUtil;
import com.branoro.air.ui.version4.activity.JBaseActivity;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.air.ui.version4.beans.DeviceModel;
import com.branoro.basic.utils.ApiCompat;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EditSelectDeviceActivity extends JBaseActivity {
    private RecyclerView layout_container;
    private TextView tv_select_status, tv_next;
    private SelectDeviceRVAdapter mSelectDeviceRVAdapter;
    private SmartRefreshLayout mRefreshView;
    /**
     * Holds the same Device instances taken from App's list, so setSelect here changes those
     * shared objects.
     */
    private List<Device> deviceList = new ArrayList<>();
    private List<DeviceModel> deviceModelList;

    public static final int ON_EDITSELECTDEVICEACTIVITY_FINISH = 100;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent messageEvent) {
        if (messageEvent != null && messageEvent.msg == EventBusMessageList.FINISH_SELECTDEVICEACTIVITY) {
            this.finish();
        }
    }

    @Override
    public int setLayout() {
        return R.layout.activity_select_device;
    }

    @Override
    public void loadData() {

    }

    @Override
    public void initBar() {
        initTitle(R.string.select_device);
        initTopLeft(true, R.drawable.icon_back);
    }

    @Override
    public void initView() {
        // The scene's current devices must be present in the intent, because the id loop below
        // reads this list's size.
        deviceModelList = (List<DeviceModel>) ApiCompat.getSerializableExtraCompat(getIntent(), "deviceModelList", ArrayList.class);
        for (int i = 0; i < getDeviceList().size(); i++) {
            // Both sides are upper-cased, so the type match ignores case; for example a type
            // "0x44" becomes "0X44" and matches the fourth check. Devices of these four types are
            // never offered.
            if ("0xCD".toUpperCase().equals(getDeviceList().get(i).getType().toUpperCase())) {
                continue;
            }

            if ("0xC3".toUpperCase().equals(getDeviceList().get(i).getType().toUpperCase())) {
                continue;
            }

            if ("0x4F".toUpperCase().equals(getDeviceList().get(i).getType().toUpperCase())) {
                continue;
            }

            if ("0x44".toUpperCase().equals(getDeviceList().get(i).getType().toUpperCase())) {
                continue;
            }

            boolean isContains = false;
            // Linear search by id; any device whose id already appears in the scene list is left
            // out.
            for (int j = 0; j < deviceModelList.size(); j++) {
                if (getDeviceList().get(i).getDeviceId().equals(deviceModelList.get(j).applianceId)) {
                    isContains = true;
                    break;
                }
            }

            if (!isContains) {
                deviceList.add(getDeviceList().get(i));
            }
        }

        // Flags persist on the shared Device objects, so selections left from an earlier visit are
        // cleared before the grid is shown.
        if (deviceList != null && deviceList.size() > 0) {
            for (int i = 0; i < deviceList.size(); i++) {
                deviceList.get(i).setSelect(false);
            }
        }

        // The adapter is created further down, so this redraw is skipped unless initView runs a
        // second time.
        if (mSelectDeviceRVAdapter != null) {
            refreshView();
        }

        mRefreshView = (SmartRefreshLayout) findViewById(R.id.refresh_root_layout);

        mRefreshView.setEnableAutoLoadMore(false); // 是否启用列表惯性滑动到底部时自动加载更多
        mRefreshView.setEnableLoadMore(false);  //是否启用加载

        mRefreshView.setOnRefreshListener(refreshLayout -> {
            // Refreshing updates the SDK device list and then only redraws the existing
            // deviceList; it does not run the filtering above again.
            refreshDeviceList();
        });

        //全选
        tv_select_status = findViewById(R.id.tv_select_status);
        tv_select_status.setOnClickListener(v -> {
            // The toggle's meaning comes from the button's current text, and only online devices
            // change, so offline devices are never selected.
            if (getResources().getString(R.string.str_select_all).equals(tv_select_status.getText().toString())) {//全选
                for (int i = 0; i < deviceList.size(); i++) {
                    if (deviceList.get(i).isOnline()) {
                        deviceList.get(i).setSelect(true);
                    }
                }

                tv_select_status.setText(getResources().getString(R.string.str_cancel_select_all));
            } else {
                for (int i = 0; i < deviceList.size(); i++) {
                    if (deviceList.get(i).isOnline()) {
                        deviceList.get(i).setSelect(false);
                    }
                }

                tv_select_status.setText(getResources().getString(R.string.str_select_all));
            }
            // The label is then recomputed from the real state. For example, with no online
            // devices, isAllSelect stays true and the label still reads "cancel select all".
            judgeIsAllSelect();
            //刷新列表
            refreshView();
        });

        layout_container = findViewById(R.id.layout_container);
        int currentOrientation = getResources().getConfiguration().orientation;
        // Portrait uses 2 columns with SpaceItemDecoration; any other orientation uses 5 columns
        // with horizontal spacing. Both use 10dp converted to pixels.
        if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
            layout_container.setLayoutManager(new GridLayoutManager(this, 2));
            layout_container.addItemDecoration(new SpaceItemDecoration(DensityUtil.dip2px(this, 10), 2));
        } else {
            layout_container.setLayoutManager(new GridLayoutManager(this, 5));
            layout_container.addItemDecoration(new HorizontalSpaceItemDecoration(DensityUtil.dip2px(this, 10)));
        }
        mSelectDeviceRVAdapter = new SelectDeviceRVAdapter(this, deviceList, new SelectDeviceRVAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick(Device device) {
                // Taps on offline devices are ignored, which matches the rule that the select-all
                // toggle only changes online devices.
                if (!device.isOnline()) {
                    return;
                }

                device.setSelect(!device.isSelect());
                refreshView();
                judgeIsAllSelect();
            }
        });
        layout_container.setAdapter(mSelectDeviceRVAdapter);

        tv_next = findViewById(R.id.tv_next);
        tv_next.setOnClickListener(v -> {
            List<Device> selectedList = new ArrayList<>();
            for (int i = 0; i < deviceList.size(); i++) {
                if (deviceList.get(i).isSelect()) {
                    selectedList.add(deviceList.get(i));
                    // Flags are cleared while collecting, so the shared Device objects are not
                    // pre-selected the next time this screen opens.
                    deviceList.get(i).setSelect(false);
                }
            }

            List<DeviceModel> list = new ArrayList<>();
            for (int i = 0; i < selectedList.size(); i++) {
                list.add(DeviceModel.DeviceChangeToDeviceModel(selectedList.get(i)));
            }
            // The incoming intent is reused, so the result also still carries the original
            // "deviceModelList" extra next to "addDeviceModelList".
            Intent intent = getIntent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("addDeviceModelList", (Serializable) list);
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
            finish();
        });
    }

    /**
     * Counts only online devices. For example, with 3 online devices of which 2 are selected, both
     * flags end false, so the label reads "select all" and next is enabled. With no online device
     * selected, next is disabled.
     */
    private void judgeIsAllSelect() {
        boolean isAllSelect = true;
        boolean isNoneSelect = true;
        for (int i = 0; i < deviceList.size(); i++) {
            if (deviceList.get(i).isOnline()) {
                if (!deviceList.get(i).isSelect()) {
                    isAllSelect = false;
                } else {
                    isNoneSelect = false;
                }
            }
        }

        if (isAllSelect) {
            tv_select_status.setText(getResources().getString(R.string.str_cancel_select_all));
        } else {
            tv_select_status.setText(getResources().getString(R.string.str_select_all));
        }

        if (isNoneSelect) {
            tv_next.setEnabled(false);
        } else {
            tv_next.setEnabled(true);
        }
    }

    /**
     * 获取设备列表数据
     */
    public List<Device> getDeviceList() {
        return App.getInstance().getDeviceList();
    }

    /**
     * 刷新所有设备
     */
    private void refreshDeviceList() {
        // Success and error are handled the same way: the UI work is posted to the activity's
        // handler, which stops the refresh indicator and redraws the current list.
        App.getInstance().updateSDKDeviceList(new MSmartDataCallback<List<Bundle>>() {
            @Override
            public void onComplete(List<Bundle> result) {
                if (getHandler() != null) {
                    getHandler().post(() -> {
                        if (mRefreshView != null) {
                            mRefreshView.finishRefresh();
                        }
                        if (mSelectDeviceRVAdapter != null) {
                            refreshView();
                        }
                    });
                }
            }

            @Override
            public void onError(MSmartErrorMessage errorMessage) {
                if (getHandler() != null) {
                    getHandler().post(() -> {
                        if (mRefreshView != null) {
                            mRefreshView.finishRefresh();
                        }
                        if (mSelectDeviceRVAdapter != null) {
                            refreshView();
                        }
                    });
                }
            }
        });
    }

    /**
     * Needs mSelectDeviceRVAdapter to be non-null; the refresh callbacks and initView check this
     * before calling.
     */
    public void refreshView() {
        mSelectDeviceRVAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
