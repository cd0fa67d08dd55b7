/*
 * Shows a dehumidification screen for the current device's NATCModel and keeps it in sync with
 * device status. loadData picks up the device and its model and subscribes to status changes.
 * initView builds a four-column grid of duration options (15, 30, 45 and 60 minutes) and then
 * calls refresh, which redraws the buttons and the selected option from the model. Tapping an
 * option sends that number of minutes through changeOptionValue. Confirm runs a temperature check,
 * may show a dialog, and then switches the model to mode 3. Cancel switches it back to mode 2.
 * Every method that reads mNATCModel needs it non-null, so it must first be set by loadData or
 * onStatusChange.
 */
package com.branoro.air.ui.zone.northamerica.dehum;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.App;
import com.branoro.air.ui.component.recyclerView.BaseRecyclerView;
import com.branoro.air.ui.zone.northamerica.utils.SpaceItemDecoration;
import com.branoro.air.ui.component.recyclerView.protocol.IOnItemClickListener;
import com.branoro.air.ui.tools.CustomDialog;
import com.branoro.basic.utils.RxSchedulerHelper;
import com.branoro.air.ui.tools.ToastUtil;
import com.branoro.air.ui.tools.UnitHelper;
import com.branoro.air.ui.version4.activity.JBaseActivity;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.air.ui.version4.beans.OnStatusChangeListener;
import com.branoro.air.ui.version4.view.utils.ResourseUtils;
import com.branoro.air.ui.zone.bean.OptionBean;
import com.branoro.air.ui.zone.component.OptionSelectedChangeListener;
import com.branoro.air.ui.zone.northamerica.adapter.NATCDehumiOptionAdapter;
import com.branoro.air.ui.zone.northamerica.bean.NATCModel;
import com.branoro.basic.uikit.MaskFrameLayout;
import com.branoro.basic.utils.StatusBarHelper;
import com.branoro.bean.base.DeviceBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 除湿
 */
public class NATCDehumidificationActivity extends JBaseActivity implements OnStatusChangeListener {

    /**
     * Dims the content area with a translucent white mask colour that is set in initView.
     */
    private MaskFrameLayout mContentLayoutMask;
    /**
     * Device whose status feeds this screen; the same reference is used to unregister in
     * onDestroy.
     */
    private Device mDevice;
    /**
     * Current device state; replaced on each NATCModel status push and changed directly before
     * each control call.
     */
    private NATCModel mNATCModel;
    private BaseRecyclerView mRecyclerView;
    private NATCDehumiOptionAdapter mNATCDehumiOptionAdapter;
    /**
     * Backing list handed to the adapter; selection flags are flipped in place on these same
     * objects and then shown with notifyDataSetChanged.
     */
    private List<OptionBean> mOptionList;
    private Button mConfirmBtn;
    private Button mCancelBtn;
    /**
     * Forwards a tapped option's minutes to changeOptionValue; the item click handler checks it
     * for null because it is assigned after that handler is installed.
     */
    private OptionSelectedChangeListener mOptionSelectedChangeListener;


    /**
     * Unregisters from the device held in the mDevice field, the one registered in loadData; the
     * null check covers having no device.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mDevice != null) {
            mDevice.removeStatusChangeListener(this);
        }
    }

    /**
     * Takes in only NATCModel beans; others are ignored. The model reference is always replaced,
     * but the screen redraws only when isNeedUpdateUI is true.
     */
    @Override
    public void onStatusChange(DeviceBean deviceBean) {
        if (deviceBean != null && deviceBean instanceof NATCModel) {
            mNATCModel = (NATCModel) deviceBean;
            if (mNATCModel != null && mNATCModel.isNeedUpdateUI()) {
                refresh();
            }
        }
    }

    @Override
    public int setLayout() {
        return R.layout.activity_natc_dehumidification;
    }

    /**
     * Registers the listener before the null check, so a device whose status is missing still gets
     * its listener removed in onDestroy. The screen finishes when either the device or its model
     * is absent.
     */
    @Override
    public void loadData() {
        mDevice = App.getInstance().getCurrentDevice();
        if (mDevice != null) {
            mNATCModel = (NATCModel) mDevice.getStatus();
            mDevice.addStatusChangeListener(this);
        }
        if (mDevice == null || mNATCModel == null) {
            finish();
        }
    }

    @Override
    public void initBar() {
        StatusBarHelper.setStatusColor(this, false, true, ResourseUtils.getColor(this, R.color.white));
        initBarHeight(0);
        findViewById(R.id.action_bar).setBackgroundColor(ResourseUtils.getColor(this, R.color.white));
        initTitle(getString(R.string.Dry_Mode), ResourseUtils.getColor(this, R.color.black));
        initTopLeft(true, R.drawable.icon_back_);

    }

    @Override
    public void initView() {
        mContentLayoutMask = findViewById(R.id.contentLayoutMask);
        mContentLayoutMask.setMaskColorRes(R.color.transparent_color_80FFFFFF);
        mRecyclerView = (BaseRecyclerView) findViewById(R.id.recyclerView);
        mConfirmBtn = (Button) findViewById(R.id.confirm);
        mCancelBtn = (Button) findViewById(R.id.cancel);
        mConfirmBtn.setOnClickListener(this);
        mCancelBtn.setOnClickListener(this);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        // Converts 16dp to pixels for the gaps; the 4 matches the grid's span count so spacing
        // lines up per column.
        mRecyclerView.addItemDecoration(new SpaceItemDecoration((int) UnitHelper.dp2px(this, 16), 4));
        mNATCDehumiOptionAdapter = new NATCDehumiOptionAdapter();
        mRecyclerView.setAdapter(mNATCDehumiOptionAdapter);
        mRecyclerView.setOnItemClickListener(new IOnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, View view, int position, long id) {
                setSelectedPositionIndex(position);
                if (mOptionSelectedChangeListener != null) {
                    // Sends the minutes of the tapped option, not its index; for example, tapping
                    // position 2 sends 45.
                    mOptionSelectedChangeListener.onSelectedChange(mOptionList.get(position).getIntValue());
                }
            }
        });
        mOptionList = new ArrayList<>();
        // The first argument is the minutes value that setSelectedOptionIndex matches against the
        // model; the label is the number joined to the localized minute string.
        mOptionList.add(new OptionBean(15, 0, "15" + getString(R.string.min)));
        mOptionList.add(new OptionBean(30, 0, "30" + getString(R.string.min)));
        mOptionList.add(new OptionBean(45, 0, "45" + getString(R.string.min)));
        mOptionList.add(new OptionBean(60, 0, "60" + getString(R.string.min)));
        mNATCDehumiOptionAdapter.submitList(mOptionList);

        mOptionSelectedChangeListener = new OptionSelectedChangeListener() {
            @Override
            public void onSelectedChange(int value) {
                changeOptionValue(value);
            }
        };

        // Runs only once views, adapter and option list exist, because refresh touches all of
        // them.
        refresh();

    }

    @Override
    public void refresh() {
        super.refresh();
        // Confirm is usable only when the device is powered and in mode 2.
        if (mNATCModel.getModeIndex() == 2 && mNATCModel.getPower()) {
            mConfirmBtn.setEnabled(true);
        } else {
            mConfirmBtn.setEnabled(false);
        }

        // Builds the cancel label from the remaining minutes; for example, 20 remaining gives "20
        // min remaining | cancel" in localized words.
        mCancelBtn.setText(String.format("%d %s %s | %s", mNATCModel.getDehumiRemainTime(), getString(R.string.min),
                getString(R.string.remaining), getString(R.string.cancel_2)));

        // Highlights the option whose minutes equal the model's selected gap time; a value such as
        // 20 matches nothing and leaves no option selected.
        setSelectedOptionIndex(mNATCModel.getDehumiGapTimeSelected());
        // While the device is powered in mode 3, cancel replaces confirm; in every other state
        // confirm shows and cancel is hidden.
        if (mNATCModel.getModeIndex() == 3 && mNATCModel.getPower()) {
            mConfirmBtn.setVisibility(View.GONE);
            mCancelBtn.setVisibility(View.VISIBLE);
        } else {
            mConfirmBtn.setVisibility(View.VISIBLE);
            mCancelBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.confirm) {
            enterDehumiMode();
        } else if (id == R.id.cancel) {
            quitDehumiMode();
        }
    }

    /**
     * Clears every flag and then marks the tapped position; position must be a valid index into
     * mOptionList. The adapter is notified even when the list is empty.
     */
    private void setSelectedPositionIndex(int position) {
        if (mOptionList != null && !mOptionList.isEmpty()) {
            for (int i = 0; i < mOptionList.size(); i++) {
                mOptionList.get(i).setSelected(false);
            }
            mOptionList.get(position).setSelected(true);
        }
        mNATCDehumiOptionAdapter.notifyDataSetChanged();
    }

    /**
     * Selects by minutes value, not by index, so a change pushed from the device lands on the
     * matching option.
     */
    private void setSelectedOptionIndex(int optionMins) {
        if (mOptionList != null && !mOptionList.isEmpty()) {
            for (int i = 0; i < mOptionList.size(); i++) {
                mOptionList.get(i).setSelected(false);
                if (mOptionList.get(i).getIntValue() == optionMins) {
                    mOptionList.get(i).setSelected(true);
                }
            }
        }
        mNATCDehumiOptionAdapter.notifyDataSetChanged();
    }

    /**
     * Stores the choice and sends it with controlDryTime. Outside mode 3 the remaining time is
     * reset to the choice (picking 30 makes it 30), while in mode 3 the running countdown is kept.
     */
    private void changeOptionValue(int value) {
        mNATCModel.setDehumiGapTimeSelected(value);
        if (mNATCModel.getModeIndex() != 3) {
            mNATCModel.setDehumiRemainTime(mNATCModel.getDehumiGapTimeSelected());
        }
        mNATCModel.controlDryTime(value);

    }

    /**
     * Updates the model and redraws before any device reply, so the screen flips to confirm at
     * once. The loading view hides after 2000 ms whatever the device answers.
     */
    private void quitDehumiMode() {
        mNATCModel.setModeIndex(2);
        mNATCModel.setDehumiRemainTime(mNATCModel.getDehumiGapTimeSelected());
        mNATCModel.controlMode();
        refresh();
        showLoad();
        RxSchedulerHelper.runOnUIThreadDelay(new Runnable() {
            @Override
            public void run() {
                hideLoad();
            }
        }, 2000);
    }

    private void enterDehumiMode() {

        // The threshold depends on the unit: below 18 when Celsius, below 65 otherwise. For
        // example, 17°C is blocked and 66°F passes; a blocked start only shows a toast.
        if ((mNATCModel.getTempBySense() < 18 && mNATCModel.isCelsiusUnit())
                || (mNATCModel.getTempBySense() < 65 && !mNATCModel.isCelsiusUnit())
        ) {
            ToastUtil.show(this, getString(R.string.Dehumi_startup_tip));
            return;
        }

        // If the cool-humidity function is on, the user must confirm turning it off first.
        if (mNATCModel.isCoolHumidityFunctionEnable()) {
            showEnableDehumiModeDialog();
        } else {
            enableDehumiMode();
        }

    }

    private void enableDehumiMode() {
        // The cool-humidity flag is cleared and sent to the device before the mode change is sent.
        mNATCModel.setCoolHumidityFunctionEnable(false);
        mNATCModel.controlCoolHumidityFunctionStatus();
        // Mode 3 is the state in which refresh shows the cancel button with the remaining time.
        mNATCModel.setModeIndex(3);
        mNATCModel.controlMode();
        refresh();
    }


    /**
     * Cancel only dismisses the dialog and leaves the device untouched; Continue dismisses and
     * then runs the same steps as a direct start.
     */
    private void showEnableDehumiModeDialog() {
        new CustomDialog.Builder(this)
                .setMessage(R.string.Clicking_Continue_will_turn_off_Dehumidification)
                .setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .setPositiveButton(R.string.Continue, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        enableDehumiMode();
                    }
                })
                .create().show();
    }
}
