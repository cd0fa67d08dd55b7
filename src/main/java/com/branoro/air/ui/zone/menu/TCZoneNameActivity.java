/*
 * Shows the current zone controller's zones in a list and lets the user rename them one at a time.
 * loadData takes the device and its model, checking the model's type, and subscribes to status
 * pushes. initView hands the model's zone list to the adapter. A row tap opens a name dialog,
 * which checks for duplicates, shows the new name at once and sends updateZoneInfo. refresh()
 * resubmits the model's zone list to the adapter. onStatusChange only swaps the model, so a push
 * appears on screen only at the next refresh().
 */
package com.branoro.air.ui.zone.menu;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.App;
import com.branoro.air.ui.component.recyclerView.BaseRecyclerView;
import com.branoro.air.ui.lua.zone.ZoneLuaParseHelper;
import com.branoro.air.ui.tools.NameDialog;
import com.branoro.air.ui.tools.StringUtils;
import com.branoro.air.ui.tools.ToastUtil;
import com.branoro.air.ui.version4.activity.JBaseActivity;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.air.ui.version4.beans.OnStatusChangeListener;
import com.branoro.air.ui.version4.view.utils.ResourseUtils;
import com.branoro.air.ui.zone.adapter.TCEditZoneNameAdapter;
import com.branoro.air.ui.zone.bean.ZoneBean;
import com.branoro.air.ui.zone.bean.ZoneControllerModel;
import com.branoro.basic.utils.ActivityStackHelper;
import com.branoro.basic.utils.StatusBarHelper;
import com.branoro.bean.base.DeviceBean;

import java.util.List;

public class TCZoneNameActivity extends JBaseActivity implements OnStatusChangeListener {

    private ZoneControllerModel zoneControllerModel;

    private Device mDevice;

    private BaseRecyclerView recycler_view;
    private TCEditZoneNameAdapter tcEditZoneNameAdapter;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mDevice != null) {
            mDevice.removeStatusChangeListener(this);
        }
    }

    @Override
    public void onStatusChange(DeviceBean status) {
        if (status != null && status instanceof ZoneControllerModel) {
            this.zoneControllerModel = (ZoneControllerModel) status;
        }
    }

    @Override
    public int setLayout() {
        return R.layout.activity_tc_zone_name;
    }

    @Override
    public void loadData() {
        mDevice = App.getInstance().getCurrentDevice();
        if (mDevice != null) {
            // A status of another type is skipped rather than cast, which leaves the model null
            // and finishes the screen below.
            if (mDevice.getStatus() != null) {
                if (mDevice.getStatus() instanceof ZoneControllerModel) {
                    zoneControllerModel = (ZoneControllerModel) mDevice.getStatus();
                }
            }
            mDevice.addStatusChangeListener(this);
            printLog(mDevice.toString());
        }
        if (mDevice == null || zoneControllerModel == null) {
            finish();
        }
    }

    @Override
    public void initBar() {
        StatusBarHelper.setStatusColor(this, false, false, ResourseUtils.getColor(this, R.color.tc_common_bg_color));
        initBarHeight(0);
        findViewById(R.id.action_bar).setBackgroundColor(ResourseUtils.getColor(this, R.color.tc_common_bg_color));
        initTitle(R.string.zone_name);
        initTopLeft(true, R.drawable.icon_back);
    }

    @Override
    public void initView() {
        recycler_view = findViewById(R.id.recycler_view);
        recycler_view.setLayoutManager(new LinearLayoutManager(this));
        tcEditZoneNameAdapter = new TCEditZoneNameAdapter();
        recycler_view.setAdapter(tcEditZoneNameAdapter);
        recycler_view.setOnItemClickListener((parent, view, position, id) -> {
            showNameDialog(position);
        });
        // Needs zoneControllerModel set by loadData; there is no null check here.
        tcEditZoneNameAdapter.submitList(zoneControllerModel.getZoneList());

    }

    public void showNameDialog(int position) {
        NameDialog.Builder builder = new NameDialog.Builder(TCZoneNameActivity.this);
        builder.setTitle(R.string.zone_name);
        // Takes the zone from the list the adapter is currently showing.
        ZoneBean zoneBean = tcEditZoneNameAdapter.submitList().get(position);
        String currentName = zoneBean.roomName;
        // A null or empty name opens the field blank.
        builder.setMessage(StringUtils.isNullOrEmpty(currentName) ? "" : currentName);
        builder.setPositiveButton(R.string.ok,
                (dialog, which) -> {
                    // Trimmed, then compared case-insensitively with every listed name, unless it
                    // matches the current name of the zone being edited.
                    String name = builder.getMessage().trim();
                    // Example: the zone is "Bedroom" and " bedroom " is typed. It trims to
                    // "bedroom", which matches the current name, so the check is skipped and the
                    // rename goes ahead. Typing "Kitchen" while another zone is "kitchen" toasts
                    // and returns before dismiss(). An empty entry passes unless a listed zone has
                    // an empty name.
                    if (!name.equalsIgnoreCase(currentName) && isDuplicated(name)) {
                        ToastUtil.showBottomByZone(mContext, getString(R.string.zoneNameDuplicatedTips));
                        return;
                    }
                    // The new name is shown before the device confirms. On error, the old name is
                    // restored and updateList reloads the list from the device.
                    zoneBean.roomName = name;
                    tcEditZoneNameAdapter.notifyDataSetChanged();

                    showLoad();
                    // On success the loader hides and refresh() resubmits the model's zone list.
                    zoneControllerModel.updateZoneInfo(zoneBean, new ZoneLuaParseHelper.RequestListener() {
                        @Override
                        public void onSuccess(long cookId) {
                            hideLoad();
                            refresh();
                        }

                        @Override
                        public void onError(String msg) {
                            hideLoad();
                            ToastUtil.showBottomByZone(ActivityStackHelper.getTopActivity(), msg);
                            zoneBean.roomName = currentName;
                            tcEditZoneNameAdapter.notifyDataSetChanged();
                            updateList();
                        }
                    });
                    // Runs right after the request is sent, before the device replies.
                    dialog.dismiss();
                });
        builder.setNegativeButton(R.string.Cancel,
                (dialog, which) -> dialog.dismiss());
        builder.create().show();
    }

    private boolean isDuplicated(String newName) {
        List<ZoneBean> source = tcEditZoneNameAdapter.submitList();
        for (ZoneBean zoneBean : source) {
            // A null roomName never matches, because equalsIgnoreCase(null) is false.
            if (newName.equalsIgnoreCase(zoneBean.roomName)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        v.getId();
    }

    @Override
    public void refresh() {
        super.refresh();
        // Both guards matter because refresh() can run before initView has made the adapter, or
        // without a model.
        if (tcEditZoneNameAdapter != null && zoneControllerModel != null) {
            tcEditZoneNameAdapter.submitList(zoneControllerModel.getZoneList());
        }
    }

    private void updateList() {
        // Re-fetches zones from the device. If that fails, nothing happens.
        ZoneLuaParseHelper.fetchZoneListData(mDevice, new ZoneLuaParseHelper.RequestListener() {
            @Override
            public void onSuccess(long cookId) {
                refresh();
            }

            @Override
            public void onError(String msg) {
            }
        });
    }

}
