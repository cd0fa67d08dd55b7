/*
 * Shows the current device's zone-controller scenes in a swipeable list and lets the user open,
 * add, delete or run them. loadData takes the device from App, keeps its status as a
 * ZoneControllerModel and registers this activity as a status listener, which onDestroy removes.
 * The adapter is filled from the model's scene list. refresh resubmits that list and closes any
 * open swipe menu; it runs on resume, on status updates that ask for a UI update, and after a
 * successful delete. Delete and execute both go through execScene with a listener, and a loading
 * dialog shows until it answers.
 */
package com.branoro.air.ui.zone.scenes;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.App;
import com.branoro.air.ui.lua.zone.ZoneLuaParseHelper;
import com.branoro.air.ui.tools.CustomDialog;
import com.branoro.air.ui.tools.ToastUtil;
import com.branoro.air.ui.version4.activity.JBaseActivity;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.air.ui.version4.beans.OnStatusChangeListener;
import com.branoro.air.ui.version4.view.utils.ResourseUtils;
import com.branoro.air.ui.zone.adapter.TCTemplateSceneListAdapter;
import com.branoro.air.ui.zone.bean.TCSceneBean;
import com.branoro.air.ui.zone.bean.ZoneControllerModel;
import com.branoro.air.ui.zone.event.ExecuteSceneEvent;
import com.branoro.basic.uikit.SlideRecyclerView;
import com.branoro.basic.utils.StatusBarHelper;
import com.branoro.bean.base.DeviceBean;
import com.branoro.util.L;

import org.greenrobot.eventbus.EventBus;

public class TCScenesListActivity extends JBaseActivity implements OnStatusChangeListener {
    public static final String TAG = TCScenesListActivity.class.getSimpleName();

    /**
     * Replaced by each ZoneControllerModel status update, and the list callbacks read this field
     * when they run, so they use the latest model received.
     */
    private ZoneControllerModel zoneControllerModel;
    private TCTemplateSceneListAdapter tcScenesListAdapter;
    private Device mDevice;
    private SlideRecyclerView slideRecyclerView;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mDevice is non-null exactly when loadData added the listener, so only then is it
        // removed.
        if (null != mDevice) {
            mDevice.removeStatusChangeListener(this);
        }
    }

    @Override
    public void onStatusChange(DeviceBean deviceStatus) {
        // Updates that are not a ZoneControllerModel are ignored. The field is replaced before the
        // isNeedUpdateUI check, so an update without the flag still changes the model without
        // refreshing.
        if (null == deviceStatus || !(deviceStatus instanceof ZoneControllerModel)) {
            return;
        }
        zoneControllerModel = (ZoneControllerModel) deviceStatus;
        if (null == zoneControllerModel) {
            return;
        }
        if (!zoneControllerModel.isNeedUpdateUI()) {
            return;
        }
        refresh();
    }

    @Override
    public int setLayout() {
        return R.layout.activity_tc_scenes_list;
    }

    @Override
    public void loadData() {
        mDevice = App.getInstance().getCurrentDevice();
        if (null != mDevice) {
            if (null != mDevice.getStatus() && mDevice.getStatus() instanceof ZoneControllerModel) {
                zoneControllerModel = (ZoneControllerModel) mDevice.getStatus();
            }
            mDevice.addStatusChangeListener(this);
            printLog(mDevice.toString());
        }
        // A device whose status is not yet a ZoneControllerModel also ends the screen, even though
        // its listener was already added above; onDestroy still removes it.
        if (null == mDevice || null == zoneControllerModel) {
            finish();
        }
    }

    @Override
    public void initBar() {
        StatusBarHelper.setStatusColor(this, false, false, ResourseUtils.getColor(this, R.color.black));
        initBarHeight(0);
        findViewById(R.id.action_bar).setBackgroundColor(ResourseUtils.getColor(this, R.color.black));
        initTitle(getString(R.string.favorite));
        initTopLeft(true, R.drawable.icon_back);
    }

    @Override
    protected void onResume() {
        super.onResume();
        refresh();
    }

    @Override
    public void initView() {
        // Expects loadData to have set zoneControllerModel; without it the closing screen is left empty.
        if (null == zoneControllerModel) {
            return;
        }
        tcScenesListAdapter = new TCTemplateSceneListAdapter(this, zoneControllerModel.getTcSceneList());
        tcScenesListAdapter.setIsCelsiusUnit(zoneControllerModel.isCelsiusUnit());
        tcScenesListAdapter.setOnItemClickListener(new TCTemplateSceneListAdapter.OnItemClickListener() {
            @Override
            public void OnRootViewClick(int position) {
                Bundle bundle = new Bundle();
                // The tapped scene goes to TCAddScenesActivity as a Serializable extra under
                // "TCSceneBean". Unlike the add button, no PAGE_MODE_KEY is set.
                bundle.putSerializable("TCSceneBean", zoneControllerModel.getTcSceneList().get(position));
                Intent intent = new Intent(TCScenesListActivity.this, TCAddScenesActivity.class);
                intent.putExtra("PAGE_DATA_FROM_TEMPLATE_KEY", false);
                intent.putExtras(bundle);
                startActivity(intent);
            }

            @Override
            public void OnEnableBtnClick(int position, boolean isChecked) {
                // The adapter's list is read here only for the isFixed flag; executeScene looks
                // the scene up again by position in the model's list.
                TCSceneBean tcSceneBean = tcScenesListAdapter.submitList().get(position);
                executeScene(tcSceneBean.isFixed, position, isChecked);
            }

            @Override
            public void OnDelete(int position) {
                TCSceneBean tcSceneBean = zoneControllerModel.getTcSceneList().get(position);
                // Fixed scenes are refused with a toast before any dialog opens, so only non-fixed
                // scenes reach execScene with 1.
                if (tcSceneBean.isFixed) {
                    ToastUtil.showBottomByZone(TCScenesListActivity.this, getString(R.string.this_scene_can_not_be_deleted));
                    return;
                }
                showDeleteDialog(tcSceneBean);
            }
        });
        slideRecyclerView = findViewById(R.id.SlideRecyclerView);
        slideRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        slideRecyclerView.setAdapter(tcScenesListAdapter);
        findViewById(R.id.tv_add).setOnClickListener(this);
    }

    @Override
    public void refresh() {
        if (null != tcScenesListAdapter) {
            // The enable buttons follow the model's power value, then the scene list is
            // resubmitted. The null check skips this when initView returned early.
            tcScenesListAdapter.setEnableBtnAction(zoneControllerModel.getPower());
            tcScenesListAdapter.submitList(zoneControllerModel.getTcSceneList());

        }
        if (null != slideRecyclerView) {
            slideRecyclerView.closeMenu();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.layout_top_left) {
            finish();
        } else if (id == R.id.tv_add) {
            // With 65 items in the adapter, add shows the maximum-exceeded toast and opens
            // nothing; with 64 it proceeds.
            if (tcScenesListAdapter != null && tcScenesListAdapter.getItemCount() >= 65) {
                ToastUtil.showBottomByZone(this, getString(R.string.The_maximum_has_been_exceeded));
                return;
            }

            Intent intent = new Intent(this, TCAddScenesActivity.class);
            intent.putExtra("PAGE_MODE_KEY", false);
            intent.putExtra("PAGE_DATA_FROM_TEMPLATE_KEY", false);
            navigate(intent);
        }
    }

    public void showDeleteDialog(TCSceneBean tcSceneBean) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle(String.format("%s%s", getString(R.string.delete_scene), "?"));
        builder.setNegativeButton(R.string.Cancel, null);
        // Only the positive button sends a request; Cancel gets a null listener.
        builder.setPositiveButton(R.string.ok_2, (dialog, which) -> {
            showLoad();
            zoneControllerModel.execScene(tcSceneBean, 1, new ZoneLuaParseHelper.RequestListener() {
                @Override
                public void onSuccess(long time) {
                    // The scene leaves the local list only after the request succeeds. On error
                    // the list is unchanged and the message is toasted.
                    zoneControllerModel.getTcSceneList().remove(tcSceneBean);
                    refresh();
                    dismissLoadDialog();
                }

                @Override
                public void onError(String msg) {
                    dismissLoadDialog();

                    ToastUtil.showBottomByZone(TCScenesListActivity.this, msg);
                    L.d(TAG, "delete failed msg = " + msg);
                }
            });

            // The dialog closes as soon as the request is sent, without waiting for its answer.
            dialog.dismiss();
        });
        builder.create().show();
    }

    private void executeScene(boolean isFixed, int index, boolean isPowerOn) {
        try {
            // An index outside the model's list throws here, before showLoad, and the catch only
            // logs it, so no loading dialog is left open.
            TCSceneBean tcSceneBean = zoneControllerModel.getTcSceneList().get(index);
            showLoad();
            zoneControllerModel.execScene(tcSceneBean, 0, new ZoneLuaParseHelper.RequestListener() {
                @Override
                public void onSuccess(long time) {
                    tcScenesListAdapter.submitList(zoneControllerModel.getTcSceneList());
                    dismissLoadDialog();
                    refresh();
                    // On success the screen closes and an ExecuteSceneEvent carrying the scene is
                    // posted on the default EventBus for its subscribers.
                    finish();
                    EventBus.getDefault().post(new ExecuteSceneEvent(tcSceneBean));
                }

                @Override
                public void onError(String msg) {
                    dismissLoadDialog();
                    ToastUtil.showBottomByZone(TCScenesListActivity.this, msg);
                    L.d(TAG, "execScene failed msg = " + msg);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            L.d(TAG, e.getMessage());
        }
    }
}
