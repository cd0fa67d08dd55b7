/*
 * Lets the user set each entry of a water heater's time-of-use season list to season 1 or season
 * 2, then sends the result to the device. The setting arrives in the launching intent. loadData
 * keeps its list as the original and builds an editable copy. Tapping a row opens a popup whose
 * choice changes that copy through updateTouSettingUI. Leaving by back or the top-left button
 * compares the copy with the original and offers to save. Saving runs executeTouSet, which writes
 * the copy into the setting, sends it and closes the screen when the device answers.
 */
package com.branoro.air.ui.version4.activity.waterheater.timeofuse;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.App;
import com.branoro.air.ui.capacity.adapter.OptionAdapter;
import com.branoro.air.ui.component.recyclerView.BaseRecyclerView;
import com.branoro.air.ui.component.recyclerView.protocol.IOnItemClickListener;
import com.branoro.air.ui.tools.CustomDialog;
import com.branoro.air.ui.tools.DeviceHelper;
import com.branoro.air.ui.tools.UnitHelper;
import com.branoro.air.ui.tools.ViewShapeUtil;
import com.branoro.air.ui.version4.activity.JBaseActivity;
import com.branoro.air.ui.version4.activity.air.bean.OptionBean;
import com.branoro.air.ui.version4.activity.waterheater.event.WHQueryDeviceStatusEvent;
import com.branoro.air.ui.version4.activity.waterheater.timeofuse.adapter.SeasonSettingDetailAdapter;
import com.branoro.air.ui.version4.activity.waterheater.timeofuse.util.WHTouConvertUtil;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.air.ui.version4.beans.OnStatusChangeListener;
import com.branoro.api.BusinessApi;
import com.branoro.api.command.waterheater.IWHCallback;
import com.branoro.api.command.waterheater.WHTouControlModel;
import com.branoro.api.command.waterheater.WHTouSetting;
import com.branoro.basic.utils.PopupDimHelper;
import com.branoro.bean.BaseMessage;
import com.branoro.bean.base.DeviceBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;

/**
 * @Description: 季节设置
 */
public class WHSeasonSettingActivity extends JBaseActivity implements OnStatusChangeListener {


    private BaseRecyclerView mRecyclerView;
    private Device mDevice;

    private SeasonSettingDetailAdapter mSeasonSettingDetailAdapter;
    /**
     * Row last tapped in the main list; the popup's option handler reads it to know which season
     * entry and which row to change.
     */
    private int mSelectedPosition;
    /**
     * Latest popup, replaced on each row tap; the option handler dismisses it and its dismiss
     * listener reads it to clear the dim.
     */
    private PopupWindow mPopupWindow;
    /**
     * Season list as received, used only as the baseline that isDataChange compares against.
     */
    private List<Integer> mOriginData;
    /**
     * Editable season values (1 or 2 per entry) that get sent on save; edits replace entries in
     * place, so it always has the original's length.
     */
    private List<Integer> mTempData;
    /**
     * Setting read from the intent; it supplies the rows and is later modified and sent by
     * executeTouSet.
     */
    private WHTouSetting mWHTouSetting;

    @Override
    public int setLayout() {
        return R.layout.activity_water_heater_season_setting_layout;
    }

    @Override
    public void loadData() {
        mDevice = App.getInstance().getCurrentDevice();
        Intent intent = getIntent();
        if (intent != null) {
            // Without "TOU_SETTING_KEY" (no setting was read from the device) the lists stay empty.
            mWHTouSetting = (WHTouSetting) intent.getSerializableExtra("TOU_SETTING_KEY");
            mOriginData = mWHTouSetting == null ? null : mWHTouSetting.getTouSeasonSettingList();
            // Entries are copied one by one so that edits to mTempData leave mOriginData unchanged
            // as the comparison baseline.
            mTempData = new ArrayList<>();
            if (mOriginData != null && !mOriginData.isEmpty()) {
                for (Integer i : mOriginData) {
                    mTempData.add(new Integer(i));
                }
            }

        }
    }

    @Override
    public void initBar() {
        initTopLeft(true, R.drawable.icon_back);
        initTitle(R.string.Seasonal_Settings);
        initTopRight(true, 1, R.string.save);
    }

    @Override
    public void initView() {

        mRecyclerView = (BaseRecyclerView) findViewById(R.id.recyclerView);
        mSeasonSettingDetailAdapter = new SeasonSettingDetailAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mSeasonSettingDetailAdapter);
        mRecyclerView.setOnItemClickListener(new IOnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, View view, int position, long id) {
                mSelectedPosition = position;
                showPopupDialog(view.findViewById(R.id.settingLabel), position);
            }
        });
        // The click position indexes both these rows and mTempData, so the converted rows must
        // follow the order of the season list.
        mSeasonSettingDetailAdapter.submitList(WHTouConvertUtil.convertTouSetting(mWHTouSetting));

    }

    @Override
    public void onBackPressed() {
        // Back runs the same unsaved-change check as the top-left button instead of closing at
        // once.
        actionWhileBackPressed();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.layout_top_left) {
            actionWhileBackPressed();
        } else if (view.getId() == R.id.layout_top_right_text) {
            executeTouSet();
        }
    }

    private void actionWhileBackPressed() {
        if (isDataChange()) {
            showSaveDialog();
        } else {
            finish();
        }
    }

    private void showSaveDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage(getString(R.string.Are_you_sure_to_save_the_change))
                .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The screen closes only from the device callback; if sending fails it
                        // stays open.
                        executeTouSet();
                    }
                })
                .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Discards the edits: mWHTouSetting is only modified in executeTouSet, so
                        // declining leaves it untouched.
                        finish();
                    }
                }).create().show();
    }

    /**
     * Compares the entries of the edited copy, which has as many as the original; an empty or
     * missing original list counts as unchanged. Objects.equals compares values, so boxed copies
     * of equal numbers count as unchanged.
     */
    private boolean isDataChange() {
        boolean isDataChange = false;
        for (int i = 0; i < mTempData.size(); i++) {
            if (!Objects.equals(mOriginData.get(i), mTempData.get(i))) {
                isDataChange = true;
                break;
            }
        }
        return isDataChange;
    }

    /**
     * 更新UI
     */
    private void updateTouSettingUI(int status) {
        switch (status) {
            case 1:
                ((OptionBean) mSeasonSettingDetailAdapter.submitList().get(mSelectedPosition)).setEnable(true);
                ((OptionBean) mSeasonSettingDetailAdapter.submitList().get(mSelectedPosition)).setEnableImgRes(R.drawable.shape_wh_season1_bg);
                // Inserting at the position and then removing the shifted old value replaces one
                // entry and keeps the length. Example: [1,2,1] at position 1 becomes [1,1,2,1],
                // then [1,1,1].
                mTempData.add(mSelectedPosition, 1);
                mTempData.remove(mSelectedPosition + 1);
                break;
            case 2:
                ((OptionBean) mSeasonSettingDetailAdapter.submitList().get(mSelectedPosition)).setEnable(true);
                ((OptionBean) mSeasonSettingDetailAdapter.submitList().get(mSelectedPosition)).setEnableImgRes(R.drawable.shape_wh_season2_bg);
                mTempData.add(mSelectedPosition, 2);
                mTempData.remove(mSelectedPosition + 1);
                break;
        }
        // Any status other than 1 or 2 changes no data but still redraws the list.
        mSeasonSettingDetailAdapter.notifyDataSetChanged();
    }


    private void showPopupDialog(View view, final int position) {

        View contentView = LayoutInflater.from(this).inflate(R.layout.widget_popup_with_triangle_up_down_layout, null);
        BaseRecyclerView popupRecyclerView = contentView.findViewById(R.id.recyclerView);

        new ViewShapeUtil.Builder(this)
                .setFillColor(getResources().getColor(R.color.white))
                .setRadius(6)
                .show(popupRecyclerView);
        final View upArrow = contentView.findViewById(R.id.upArrow);
        final View downArrow = contentView.findViewById(R.id.downArrow);
        popupRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        OptionAdapter optionAdapter = new OptionAdapter();
        popupRecyclerView.setAdapter(optionAdapter);

        List<com.branoro.air.ui.capacity.bean.OptionBean> options = new ArrayList<>();
        // Option ids 0 and 1 are popup positions; the stored season value is position + 1.
        options.add(new com.branoro.air.ui.capacity.bean.OptionBean(0, getString(R.string.Season_1)));
        options.add(new com.branoro.air.ui.capacity.bean.OptionBean(1, getString(R.string.Season_2)));
        // Preselects the option matching the stored value; a value other than 1 or 2 leaves both
        // options unselected.
        if (mTempData.get(position) == 1) {
            options.get(0).setSelected(true);
        } else if (mTempData.get(position) == 2) {
            options.get(1).setSelected(true);
        }

        optionAdapter.submitList(options);
        popupRecyclerView.setOnItemClickListener(new IOnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, View view, int optionPos, long id) {
                // Maps option position 0 or 1 to season value 1 or 2 for the row recorded in
                // mSelectedPosition.
                updateTouSettingUI(optionPos + 1);
                if (mPopupWindow != null) {
                    mPopupWindow.dismiss();
                }
                refresh();
            }
        });

        int[] locations = new int[2];
        // Only locations[1], the anchor's top on screen, is used below to place the popup
        // vertically.
        view.getLocationOnScreen(locations);

        mPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        contentView.measure(0, 0);
        contentView.getMeasuredHeight();
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //关闭弹窗时清除阴影
                PopupDimHelper.clearDim(mPopupWindow.getContentView().getContext(), mPopupWindow);
            }
        });
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setFocusable(true);
        // The up-arrow variant opens 24dp below the anchor's top and the down-arrow variant 100dp
        // above it. Both are 16dp in from the end edge of the screen.
        if (shouldShowUpTriangle(position)) {
            upArrow.setVisibility(View.VISIBLE);
            downArrow.setVisibility(View.GONE);
            mPopupWindow.showAtLocation(view, Gravity.END | Gravity.TOP,
                    (int) UnitHelper.dp2px(this, 16),
                    locations[1] + (int) UnitHelper.dp2px(this, 24));

        } else {

            upArrow.setVisibility(View.GONE);
            downArrow.setVisibility(View.VISIBLE);
            mPopupWindow.showAtLocation(view, Gravity.END | Gravity.TOP,
                    (int) UnitHelper.dp2px(this, 16),
                    locations[1] - (int) UnitHelper.dp2px(this, 100));
        }
        //添加页面阴影
        PopupDimHelper.applyDim(this, mPopupWindow, 0.3f);
    }

    /**
     * Decides whether the popup may open below the tapped row. When there is a lot of space below
     * the list, every row gets the up arrow. Otherwise only the first rows do, and rows further
     * down open the popup above themselves instead.
     */
    private boolean shouldShowUpTriangle(int pos) {
        int[] recyclerViewLocation = new int[2];
        mRecyclerView.getLocationOnScreen(recyclerViewLocation);
        int recyclerViewHeight = mRecyclerView.getMeasuredHeight();
        // Space left beneath the list, found from the screen height minus the list's measured
        // height and the inherited bottom padding.
        int bottomSpace = DeviceHelper.screenHeightWithContext(this) - recyclerViewHeight - mPaddingBottom;
        // Thresholds are one and two popup heights of 114dp. At 3x density 114dp is 342px, so a
        // bottomSpace of 500px falls in the middle band and rows 0 to 10 open downward.
        if (bottomSpace > (int) UnitHelper.dp2px(this, 114) * 2) {
            return true;
        } else if (bottomSpace > (int) UnitHelper.dp2px(this, 114)) {
            return pos < 11;
        } else {
            return pos < 10;
        }
    }

    /**
     * Device status pushes are ignored on this screen.
     */
    @Override
    public void onStatusChange(DeviceBean deviceBean) {

    }


    /**
     * Without a current device or a setting read from it, nothing is sent and no message is shown.
     */
    private void executeTouSet() {
        if (mDevice == null || mWHTouSetting == null) {
            return;
        }
        showLoad();
        WHTouControlModel cuBean = new WHTouControlModel();
        // The edited copy goes into the received setting before serializing, so the bytes carry
        // the new season list together with the setting's other fields.
        mWHTouSetting.setTouSeasonSettingList(mTempData);
        cuBean.setTouSetting(mWHTouSetting);
        byte[] bytes = cuBean.toBytes();
        BusinessApi.getInstance().executeWHDeviceControl(mDevice.getApplianceInfo(), bytes, new IWHCallback() {
            @Override
            public void notifyData(Object object) {
                // The reply refreshes the screen only when it is a WHTouControlModel, but the
                // screen closes whatever came back.
                if (object != null && object instanceof WHTouControlModel) {
                    refresh();
                }
                hideLoad();
                finish();
            }

            @Override
            public void notifyErrorData(BaseMessage baseMessage) {
                hideLoad();
                postShowToast(baseMessage.getMessage());
                // Asks subscribers of WHQueryDeviceStatusEvent to query the device status again.
                // The screen stays open with its edits, so saving can be tried again.
                EventBus.getDefault().post(new WHQueryDeviceStatusEvent());
            }
        });
    }

}
