/*
 * Shows the device's vacation list, keeps it current by polling, and leads to add, edit and
 * delete. loadData takes the current device and its NATCModel status and registers for status
 * changes. initView builds the list and posts message 0; handleMsg answers each 0 with a fetch and
 * posts another 0 five seconds later. onDestroy ends that loop by removing pending 0 messages. A
 * successful fetch or delete calls refresh, which rereads the list from mNATCModel, and
 * onStatusChange replaces that field with each new model reported. Deleting asks for confirmation
 * before NATCLuaParseHelper.deleteVacation runs.
 */
package com.branoro.air.ui.zone.northamerica.vacation;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.App;
import com.branoro.air.ui.component.adapter.decoration.RecyclerviewDrawItemDecoration;
import com.branoro.air.ui.component.recyclerView.BaseRecyclerView;
import com.branoro.air.ui.component.statusView.StatusView;
import com.branoro.air.ui.lua.zone.ZoneLuaParseHelper;
import com.branoro.air.ui.tools.CustomDialog;
import com.branoro.air.ui.tools.ToastUtil;
import com.branoro.air.ui.tools.ViewShapeUtil;
import com.branoro.air.ui.version4.activity.JBaseActivity;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.air.ui.version4.beans.OnStatusChangeListener;
import com.branoro.air.ui.version4.view.utils.ResourseUtils;
import com.branoro.air.ui.zone.northamerica.adapter.NATCVacationAdapter;
import com.branoro.air.ui.zone.northamerica.bean.NATCModel;
import com.branoro.air.ui.zone.northamerica.bean.VacationBean;
import com.branoro.air.ui.zone.northamerica.lua.NATCLuaParseHelper;
import com.branoro.basic.utils.ActivityStackHelper;
import com.branoro.basic.utils.StatusBarHelper;
import com.branoro.bean.base.DeviceBean;

import java.util.List;

public class NATCVacationListActivity extends JBaseActivity implements OnStatusChangeListener {
    private static final String TAG = NATCVacationListActivity.class.getSimpleName();
    private BaseRecyclerView mRecyclerView;
    private NATCVacationAdapter mVacationAdapter;
    /**
     * Last list read from mNATCModel and handed to the adapter.
     */
    private List<VacationBean> mVacationListData;
    private SwipeRefreshLayout mRefreshView;
    private LinearLayout mContainer;
    private StatusView mStatusView;

    /**
     * Current status model; the list is always read from it, and onStatusChange swaps it.
     */
    private NATCModel mNATCModel;
    private Device mDevice;

    @Override
    protected void onResume() {
        super.onResume();
        // Closes any row menu left swiped open before the list is reread on return to the page.
        if (mRecyclerView != null) {
            mRecyclerView.closeMenu();
        }
        refresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mDevice != null) {
            // Unregisters so the device no longer calls back into this destroyed activity.
            mDevice.removeStatusChangeListener(this);
        }
        // Removing pending message 0 ends the five-second fetch loop; otherwise handleMsg would
        // keep posting the next message.
        UIHandler.removeMessages(0);
    }

    @Override
    public void onStatusChange(DeviceBean deviceBean) {
        // Ignores reports that are null or not an NATCModel; instanceof alone already rejects
        // null.
        if (deviceBean == null || !(deviceBean instanceof NATCModel)) {
            return;
        }
        // update data source
        this.mNATCModel = (NATCModel) deviceBean;
        if (mNATCModel != null) {
            mNATCModel.isNeedUpdateUI();
        }
    }

    @Override
    public void handleMsg(Message msg) {
        super.handleMsg(msg);
        // Each 0 fetches once and posts the next 0, so fetches repeat every five seconds from the
        // first post in initView.
        if (msg.what == 0) {
            fetchList();
            UIHandler.sendEmptyMessageDelayed(0, 5000);
        }
    }

    @Override
    public int setLayout() {
        return R.layout.natc_acivity_vacation_list_layout;
    }

    @Override
    public void loadData() {
        mDevice = App.getInstance().getCurrentDevice();
        if (mDevice != null) {
            // The cast throws ClassCastException if the current device's status is of another
            // type.
            mNATCModel = (NATCModel) mDevice.getStatus();
            mDevice.addStatusChangeListener(this);
        }
        // if there is no current device or status, close the current page
        if (mDevice == null || mNATCModel == null) {
            finish();
        }
    }

    @Override
    public void initBar() {
        StatusBarHelper.setStatusColor(this, false, true, ResourseUtils.getColor(this, R.color.white));
        // reset ui
        initBarHeight(0);
        findViewById(R.id.action_bar).setBackgroundColor(ResourseUtils.getColor(this, R.color.white));
        initTitle(getString(R.string.wh_label_holiday), ResourseUtils.getColor(this, R.color.black));
        initTopLeft(true, R.drawable.icon_back_);
    }

    @Override
    public void initView() {
        // loadData has already called finish() when there is no device or status
        if (mNATCModel == null) {
            return;
        }
        mContainer = findViewById(R.id.container);
        mStatusView = new StatusView(this);
        mStatusView.setEmptyView(R.layout.natc_fragment_vacation_empty_layout);
        mStatusView.showAt(mContainer);
        mRefreshView = findViewById(R.id.refresh_root_layout);
        // Pull-to-refresh is switched off and its listener does nothing. New data arrives only
        // through polling, onResume and a successful delete.
        mRefreshView.setEnabled(false);
        mRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
            }
        });
        // Tapping outside the rows closes an open swipe menu.
        mContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRecyclerView != null) {
                    mRecyclerView.closeMenu();
                }
            }
        });
        mRecyclerView = findViewById(R.id.recyclerView);
        new ViewShapeUtil.Builder(this)
                .setAroundRadius(32, 32, 0, 0)
                .setFillColor(ResourseUtils.getColor(this, R.color.white))
                .setStrokeColor(ResourseUtils.getColor(this, R.color.transparent_color_0A000000), 2)
                .show(findViewById(R.id.bottomLayout));
        findViewById(R.id.addImg).setOnClickListener(this);
        mVacationAdapter = new NATCVacationAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new RecyclerviewDrawItemDecoration(this, R.color.transparent, 12));
        mRecyclerView.setAdapter(mVacationAdapter);
        // Turns on row sliding; the closeMenu calls elsewhere collapse any row left open.
        mRecyclerView.setEnableSlide(true);
        // The 12/24-hour, unit and half-step choices are read only here; refresh does not reapply
        // them.
        mVacationAdapter.setIs24Hour(mNATCModel.is24Hour());
        mVacationAdapter.setIsSupportHalfPoint(mNATCModel.isHaveHalfPoint());
        mVacationAdapter.setIsCelsiusUnit(mNATCModel.isCelsiusUnit());
        mVacationAdapter.setOperatorListener(new NATCVacationAdapter.OperatorListener() {
            @Override
            public void onDelete(String id) {
                // A delete request from a row always waits for the user to confirm in
                // showDeleteDialog.
                showDeleteDialog(id);
            }

            @Override
            public void onClick(VacationBean mData) {
                if (mRecyclerView != null) {
                    mRecyclerView.closeMenu();
                }
                gotoEditPage(mData);
            }
        });
        mVacationListData = mNATCModel.getVacationListData();
        // The first list is shown here without touching the status view; refresh makes that
        // choice.
        mVacationAdapter.submitList(mVacationListData);
        // start periodic fetching of the source data
        UIHandler.sendEmptyMessageDelayed(0, 5000);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.addImg) {
            // Adding is blocked once the adapter holds 65 or more entries. Below that, the edit
            // page opens without the data and mode extras that gotoEditPage sets.
            if (mVacationAdapter != null && mVacationAdapter.getItemCount() >= 65) {
                ToastUtil.show(this, getString(R.string.The_maximum_has_been_exceeded));
                return;
            }
            // 点击添加按钮。
            // 1. 查看数量是否大于最大值.
            // 2. 如果没有大于最大值，则跳转页面进行新增操作
            navigate(NATCVacationEditActivity.class);
        }
    }

    @Override
    public void refresh() {
        super.refresh();
        if (mRecyclerView != null) {
            mRecyclerView.closeMenu();
        }
        mVacationListData = mNATCModel.getVacationListData();
        mVacationAdapter.submitList(mVacationListData);
        // Only a non-null empty list shows the empty layout through react(-1). A null list falls
        // to react(1), like a non-empty one.
        if (mVacationListData != null && mVacationListData.isEmpty()) {
            mStatusView.react(-1);
        } else {
            mStatusView.react(1);
        }
    }

    /**
     * 显示删除假期的 Dialog
     */
    private void showDeleteDialog(String id) {
        new CustomDialog.Builder(this)
                .setTitle(R.string.ask_you)
                .setMessage(R.string.vacation_delete_tip)
                .setNegativeButton(R.string.cancel_2, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // delete runs before the dialog is dismissed; the request then proceeds
                        // behind the loading indicator.
                        delete(id);
                        dialog.dismiss();
                    }
                }).create().show();
    }

    /**
     * 删除
     */
    private void delete(String id) {
        showLoad();
        NATCLuaParseHelper.deleteVacation(mDevice, id, new ZoneLuaParseHelper.RequestListener() {
            @Override
            public void onSuccess(long value) {
                // On success the list is reread from the model and any open row menu is closed. On
                // error the loader is hidden and the message shows as a toast on the top activity.
                hideLoad();
                refresh();
                if (mRecyclerView != null) {
                    mRecyclerView.closeMenu();
                }
            }

            @Override
            public void onError(String errorMessage) {
                hideLoad();
                ToastUtil.show(ActivityStackHelper.getTopActivity(), errorMessage);
            }
        });
    }

    private void gotoEditPage(VacationBean value) {
        Intent intent = new Intent(this, NATCVacationEditActivity.class);
        // The vacation to edit travels under PAGE_DATA_KEY, with true under PAGE_MODE_KEY. The add
        // button passes neither key.
        intent.putExtra("PAGE_DATA_KEY", value); // 参数key
        intent.putExtra("PAGE_MODE_KEY", true); // 参数key
        navigate(intent);
    }

    private void fetchList() {
        // Asks the device for the vacation list; on success refresh rereads mNATCModel. A failure
        // changes nothing until the next five-second poll.
        NATCLuaParseHelper.fetchVacationListData(mDevice, new ZoneLuaParseHelper.RequestListener() {
            @Override
            public void onSuccess(long value) {
                refresh();
            }

            @Override
            public void onError(String errorMessage) {

            }
        });
    }
}
