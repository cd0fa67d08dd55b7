/*
 * Lets the user pick which devices go into a new scene. getDeviceList lazily builds a filtered
 * list from the App device list, and the grid adapter draws that list. Item taps and the
 * select-all label toggle the selection flag of online devices. After each change,
 * judgeIsAllSelect brings the select-all label and the next button in line with the flags.
 * Pull-to-refresh asks App to update its devices, then clears mDeviceList so the list is rebuilt
 * with the same filter. The next button copies the selected devices into App.sceneSelectDeviceList
 * before opening SetSceneActivity, and a FINISH_SELECTDEVICEACTIVITY event on the bus closes this
 * screen.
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
import com.branoro.cons.DeviceTypeCacheHelper;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.util.L;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 选择设备界面
 */
public class SelectDeviceActivity extends JBaseActivity {
    private TextView tv_select_status;
    private TextView tv_next;
    private RecyclerView layout_container;
    private SelectDeviceRVAdapter mSelectDeviceRVAdapter;
    /**
     * Filtered device cache. An empty list means it has not been built yet, so the next
     * getDeviceList call fills it again.
     */
    private List<Device> mDeviceList = new ArrayList<>();
    private SmartRefreshLayout mRefreshView;

    /**
     * Runs on the main thread. SetSceneActivity posts FINISH_SELECTDEVICEACTIVITY after a scene is
     * created, so this picker closes as well; any other message is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent event) {
        if (event != null) {
            if (event.msg == EventBusMessageList.FINISH_SELECTDEVICEACTIVITY) {
                finish();
            }
        }
    }

    @Override
    public int setLayout() {
        return R.layout.activity_select_device;
    }

    @Override
    public void initBar() {
        initTitle(R.string.select_device);
        initTopLeft(true, R.drawable.icon_back);
    }

    @Override
    public void initView() {
        tv_next = findViewById(R.id.tv_next);
        mRefreshView = findViewById(R.id.refresh_root_layout);
        tv_select_status = findViewById(R.id.tv_select_status);
        layout_container = findViewById(R.id.layout_container);
        // Clears every listed device's selection flag so each visit starts with nothing selected.
        // The adapter and judgeIsAllSelect later read these same flags.
        if (getDeviceList() != null && getDeviceList().size() > 0) {
            for (int i = 0; i < getDeviceList().size(); i++) {
                getDeviceList().get(i).setSelect(false);
            }
        }
        /**
         *  先刷新数据源，在画面刷新
         */
        if (mSelectDeviceRVAdapter != null) {
            // The adapter is only created further down in this method, so on a first pass the
            // guard above skips this call; refreshView dereferences the adapter without a check.
            refreshView();
        }

        // Select-all is disabled when no listed device is online, because the toggle only touches
        // online devices; an empty list also counts as none online. Nothing here enables it again,
        // only a later pull-to-refresh does.
        boolean isOnline = false;
        for (int i = 0; i < getDeviceList().size(); i++) {
            if (getDeviceList().get(i).isOnline()) {
                isOnline = true;
                break;
            }
        }
        if (isOnline == false) {
            tv_select_status.setEnabled(false);
        }
        mRefreshView.setEnableAutoLoadMore(false);
        mRefreshView.setEnableLoadMore(false);
        // Load-more is switched off, so the layout only serves pull-to-refresh, which reloads the
        // device list through App.
        mRefreshView.setOnRefreshListener(refreshLayout -> {
            refreshDeviceList();
        });
        tv_select_status.setOnClickListener(view -> {
            // The current label text decides the direction. While it reads str_select_all, a tap
            // selects every online device and switches the label; otherwise the tap deselects
            // them. Offline devices keep their flag either way.
            if (getResources().getString(R.string.str_select_all).equals(tv_select_status.getText().toString())) {
                for (int i = 0; i < getDeviceList().size(); i++) {
                    if (getDeviceList().get(i).isOnline()) {
                        getDeviceList().get(i).setSelect(true);
                    }
                }
                tv_select_status.setText(getResources().getString(R.string.str_cancel_select_all));
            } else {
                for (int i = 0; i < getDeviceList().size(); i++) {
                    if (getDeviceList().get(i).isOnline()) {
                        getDeviceList().get(i).setSelect(false);
                    }
                }
                tv_select_status.setText(getResources().getString(R.string.str_select_all));
            }
            /**
             *  判断是否所有设备都被选中
             */
            judgeIsAllSelect();
            refreshView();
        });

        // Two columns in portrait and five in landscape, each with 10 dp of spacing converted to
        // pixels.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) { // 竖屏
            layout_container.setLayoutManager(new GridLayoutManager(this, 2));
            layout_container.addItemDecoration(new SpaceItemDecoration(DensityUtil.dip2px(this, 10), 2));
        } else {
            layout_container.setLayoutManager(new GridLayoutManager(this, 5));
            layout_container.addItemDecoration(new HorizontalSpaceItemDecoration(DensityUtil.dip2px(this, 10)));
        }
        mSelectDeviceRVAdapter = new SelectDeviceRVAdapter(this, getDeviceList(), new SelectDeviceRVAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick(Device device) {
                // Offline devices cannot be toggled, which matches the select-all rule.
                if (!device.isOnline()) {
                    return;
                }
                device.setSelect(!device.isSelect());
                /**
                 *  更新画面
                 */
                refreshView();
                /**
                 *  判断是否所有设备都被选中
                 */
                judgeIsAllSelect();
            }
        });

        layout_container.setAdapter(mSelectDeviceRVAdapter);
        tv_next.setOnClickListener(v -> {
            try {
                // Selected devices are gathered in list order and copied into the App-wide list
                // that SetSceneActivity reads in its initView. If App.sceneSelectDeviceList is
                // null nothing is copied, yet SetSceneActivity still opens. Any exception is
                // logged and the navigation is skipped.
                List<Device> mSelectDeviceList = new ArrayList<>();
                for (int i = 0; i < getDeviceList().size(); i++) {
                    if (getDeviceList().get(i).isSelect()) {
                        mSelectDeviceList.add(getDeviceList().get(i));
                    }
                }
                if (App.sceneSelectDeviceList != null) {
                    App.sceneSelectDeviceList.clear();
                    App.sceneSelectDeviceList.addAll(mSelectDeviceList);
                }
                startActivity(new Intent(this, SetSceneActivity.class));
            } catch (Exception e) {
                e.printStackTrace();
                L.e("SelectDeviceActivity", e.getMessage());
            }
        });
    }

    /**
     *  判断是否所有设备都被选中
     */
    private void judgeIsAllSelect() {
        // Only online devices are counted. Example: three online devices with two selected leave
        // isAllSelect false and isNoSelect false, so the label reads str_select_all and next is
        // enabled. With no online device both flags stay true, so the label shows
        // str_cancel_select_all and next is disabled.
        boolean isAllSelect = true;
        boolean isNoSelect = true;
        for (int i = 0; i < getDeviceList().size(); i++) {
            if (getDeviceList().get(i).isOnline()) {
                if (!getDeviceList().get(i).isSelect()) {
                    isAllSelect = false;
                } else {
                    isNoSelect = false;
                }
            }
        }
        if (isAllSelect) {
            tv_select_status.setText(getResources().getString(R.string.str_cancel_select_all));
        } else {
            tv_select_status.setText(getResources().getString(R.string.str_select_all));
        }
        if (isNoSelect) {
            tv_next.setEnabled(false);
        } else {
            tv_next.setEnabled(true);
        }
    }

    public void refreshView() {
        mSelectDeviceRVAdapter.notifyDataSetChanged();
    }

    @Override
    public void loadData() {
    }


    public List<Device> getDeviceList() {
        // The list is rebuilt whenever the cache is empty, so if the filter keeps nothing, every
        // call reads and filters the App list again.
        if (mDeviceList == null || mDeviceList.isEmpty()) {
            mDeviceList = new ArrayList<>();
            List<Device> tempList = App.getInstance().getDeviceList();
            if (tempList != null && !tempList.isEmpty()) {
                for (Device device : tempList) {
                    // Type codes are compared case-insensitively by upper-casing both sides, so
                    // "0xcd" and "0XCD" match alike. Types 0xCD, 0xC3 and 0x4F are always left
                    // out.
                    if ("0xCD".toUpperCase().equals(device.getType().toUpperCase()) || "0xC3".toUpperCase().equals(device.getType().toUpperCase()) || "0x4F".toUpperCase().equals(device.getType().toUpperCase())) {
                        // 这些类型的设备不能加入场景
                        continue;
                    }
                    // Type 0x44 is kept only when DeviceTypeCacheHelper holds TYPE_THERMOSTAT for
                    // its device id, so a missing or different record drops it. Every other type
                    // is kept.
                    if ("0x44".toUpperCase().equals(device.getType().toUpperCase())) {
                        // 仅是温控器的发进场景
                        String type = DeviceTypeCacheHelper.getRecord(device.getDeviceId());
                        if ("TYPE_THERMOSTAT".equals(type)) {
                            mDeviceList.add(device);
                        }
                    } else {
                        mDeviceList.add(device);
                    }
                }
            }
        }
        return mDeviceList;
    }


    /**
     * 刷新设备列表
     */
    private void refreshDeviceList() {
        // Both callbacks post to the activity's handler before touching any view, and do nothing
        // when there is no handler.
        App.getInstance().updateSDKDeviceList(new MSmartDataCallback<List<Bundle>>() {
            @Override
            public void onComplete(List<Bundle> list) {
                if (getHandler() != null) {
                    getHandler().post(() -> {
                        if (mRefreshView != null) {
                            mRefreshView.finishRefresh();
                        }
                        if (mSelectDeviceRVAdapter != null) {
                            // Clearing the cache makes getDeviceList rebuild from App's updated
                            // list with the same filters. The rebuilt list is handed to the
                            // adapter before the redraw.
                            mDeviceList.clear();
                            mSelectDeviceRVAdapter.submitList(getDeviceList());
                            /**
                             *  更新画面
                             */
                            refreshView();
                            boolean isOnline = false;
                            for (int i = 0; i < getDeviceList().size(); i++) {
                                if (getDeviceList().get(i).isOnline()) {
                                    isOnline = true;
                                    break;
                                }
                            }
                            // Unlike initView, this sets the select-all label's enabled state both
                            // ways. judgeIsAllSelect then brings the label text and the next
                            // button back in line.
                            tv_select_status.setEnabled(isOnline);
                            judgeIsAllSelect();
                        }
                    });
                }
            }

            @Override
            public void onError(MSmartErrorMessage error) {
                if (getHandler() != null) {
                    getHandler().post(() -> {
                        // On failure only the refresh animation is stopped and the grid redrawn;
                        // the cached list stays as it was.
                        if (mRefreshView != null) {
                            mRefreshView.finishRefresh();
                        }
                        if (mSelectDeviceRVAdapter != null) {
                            /**
                             *  更新画面
                             */
                            refreshView();
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
