/*
 * Fan settings screen for the current device: choosing a fan speed and turning constant fan on or
 * off. loadData takes the device and its NATCModel status and subscribes to status changes.
 * initView builds a four-option grid and wires the clicks. refresh copies the model state onto the
 * mask, checkbox and selected option, and runs again whenever an update asks for a UI redraw. User
 * choices are first written into the shared NATCModel and then sent as control requests;
 * mRequestListener handles the outcome of each request.
 */
package com.branoro.air.ui.zone.northamerica;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.text.style.LeadingMarginSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.App;
import com.branoro.air.ui.component.recyclerView.BaseRecyclerView;
import com.branoro.air.ui.zone.northamerica.utils.SpaceItemDecoration;
import com.branoro.air.ui.component.recyclerView.protocol.IOnItemClickListener;
import com.branoro.air.ui.lua.zone.ZoneLuaParseHelper;
import com.branoro.air.ui.tools.CustomDialog;
import com.branoro.air.ui.tools.ToastUtil;
import com.branoro.air.ui.tools.UnitHelper;
import com.branoro.air.ui.version4.activity.JBaseActivity;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.air.ui.version4.beans.OnStatusChangeListener;
import com.branoro.air.ui.version4.view.utils.ResourseUtils;
import com.branoro.air.ui.zone.bean.OptionBean;
import com.branoro.air.ui.zone.component.OptionSelectedChangeListener;
import com.branoro.air.ui.zone.northamerica.adapter.NATCFanOptionAdapter;
import com.branoro.air.ui.zone.northamerica.bean.NATCModel;
import com.branoro.basic.uikit.MaskFrameLayout;
import com.branoro.basic.utils.StatusBarHelper;
import com.branoro.bean.base.DeviceBean;
import com.branoro.util.ContextUtil;

import java.util.ArrayList;
import java.util.List;

public class NATCFanActivity extends JBaseActivity implements OnStatusChangeListener {
    /**
     * Set in loadData. This activity registers on it as a status listener and unregisters in
     * onDestroy.
     */
    private Device mDevice;
    /**
     * Replaced on every NATCModel status update. It is both the source of what refresh displays
     * and the object that control requests write into.
     */
    private NATCModel mNATCModel;
    private CheckBox mConstantFanCheckBox;
    private MaskFrameLayout mConstantFanLayoutMask;
    private BaseRecyclerView mRecyclerView;
    private NATCFanOptionAdapter mFanOptionAdapter;
    private List<OptionBean> mFanList;
    /**
     * Assigned later in initView than the item click listener that calls it, which is why that
     * call checks for null.
     */
    private OptionSelectedChangeListener mOptionSelectedChangeListener;
    private View mConstantFanTipIcon,mConstantTip,mFanViewLayout;
    /**
     * Shared callback for fan speed and auto-off requests. Both outcomes hide the loading
     * indicator, and an error also shows its message as a toast.
     */
    private ZoneLuaParseHelper.RequestListener mRequestListener = new ZoneLuaParseHelper.RequestListener() {
        @Override
        public void onSuccess(long packetId) {
            hideLoad();
        }

        @Override
        public void onError(String errorMsg) {
            hideLoad();
            ToastUtil.show(mContext, errorMsg);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // loadData may not have found a device, so there may be nothing to unregister.
        if (mDevice != null) {
            mDevice.removeStatusChangeListener(this);
        }
    }

    @Override
    public void onStatusChange(DeviceBean status) {
        // Only NATCModel updates are used. The model is stored even when no redraw is requested,
        // so later taps act on the latest state.
        if (status != null && status instanceof NATCModel) {
            mNATCModel = (NATCModel) status;
            if (mNATCModel != null && mNATCModel.isNeedUpdateUI()) {
                this.refresh();
            }
        }
    }

    @Override
    public int setLayout() {
        return R.layout.natc_activity_fan_layout;
    }

    @Override
    public void loadData() {
        mDevice = App.getInstance().getCurrentDevice();
        if (mDevice != null) {
            // The cast assumes the current device's status is an NATCModel; any other type throws
            // ClassCastException here.
            mNATCModel = (NATCModel) mDevice.getStatus();
            mDevice.addStatusChangeListener(this);
        }

        // finish() does not end the setup calls that follow, so initView and refresh guard against
        // these nulls themselves.
        if (mDevice == null || mNATCModel == null) {
            this.finish();
        }
    }

    @Override
    public void initBar() {
        StatusBarHelper.setStatusColor(this, false, true, ResourseUtils.getColor(this, R.color.white));
        this.initBarHeight(0);
        findViewById(R.id.action_bar).setBackgroundColor(ResourseUtils.getColor(this, R.color.white));
        initTitle(getString(R.string.Fan_Center),ResourseUtils.getColor(this, R.color.black));
        initTopLeft(true, R.drawable.icon_back_);

        // A 12dp question icon is added after the title text, and tapping the title opens the fan
        // tip dialog.
        TextView textView = (TextView) findViewById(R.id.layout_top_title);
        Drawable d = getResources().getDrawable(R.drawable.natc_icon_question);
        d.setBounds(0, 0, (int) UnitHelper.dp2px(ContextUtil.getApplicationContext(),12),
                (int) UnitHelper.dp2px(ContextUtil.getApplicationContext(),12));

        String tips = getString(R.string.Fan_Center) + " ";
        SpannableString spannableString = new SpannableString(tips + " ");
        // The image replaces the final added space. For a title "Fan", the text is "Fan" plus two
        // spaces, five characters in all, and the icon spans index 4 to 5.
        spannableString.setSpan(new ImageSpan(d, ImageSpan.ALIGN_BASELINE),
                tips.length(),
                tips.length() + 1,
                SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
        LeadingMarginSpan.Standard span = new LeadingMarginSpan.Standard(0, (int) UnitHelper.dp2px(ContextUtil.getApplicationContext(),4));
        spannableString.setSpan(span,
                tips.length() + 1,
                spannableString.length(),
                SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString);
        textView.setOnClickListener(v -> showFanTipDialog());
    }

    @Override
    public void initView() {
        // Skips all view setup if loadData found no device or status.
        if (mDevice == null || mNATCModel == null) {
            return;
        }
        mConstantTip = findViewById(R.id.ConstantTip);
        mConstantFanLayoutMask = (MaskFrameLayout) findViewById(R.id.ConstantFanLayoutMask);
        mConstantFanLayoutMask.setMaskColorRes(R.color.transparent_color_80FFFFFF);
        mConstantFanCheckBox = (CheckBox) findViewById(R.id.ConstantFanCheckBox);
        mFanViewLayout = findViewById(R.id.fanViewLayout);
        mRecyclerView = (BaseRecyclerView) findViewById(R.id.recyclerView);

        mConstantFanTipIcon = findViewById(R.id.ConstantFanTipIcon);
        // Clicks on the icon go to this activity's onClick, which dispatches on the view id.
        mConstantFanTipIcon.setOnClickListener(this);

        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        mRecyclerView.addItemDecoration(new SpaceItemDecoration((int) UnitHelper.dp2px(this, 30), 4));
        mFanOptionAdapter = new NATCFanOptionAdapter();
        mRecyclerView.setAdapter(mFanOptionAdapter);
        // A tap is first checked against power and mode. The tapped position is then marked
        // selected locally before the request is sent. The position maps to a fan code through
        // mFanList: position 0 is FAN_AUTO_INDEX (4) and position 2 is FAN_MED_INDEX (2).
        mRecyclerView.setOnItemClickListener(new IOnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, View view, int position, long id) {
                if (!ifEnableSelected(position)) {
                    return;
                }

                setSelectedPositionIndex(position);
                if (null != mOptionSelectedChangeListener) {
                    mOptionSelectedChangeListener.onSelectedChange(mFanList.get(position).getIntValue());
                }
            }
        });

        // List order is Auto, Low, Med, High, so a list position is not the same as the fan code
        // it holds.
        mFanList = new ArrayList<>();
        mFanList.add(new OptionBean(NATCConstant.FAN_AUTO_INDEX, R.drawable.natc_icon_fan_auto, getString(R.string.auto_)));
        mFanList.add(new OptionBean(NATCConstant.FAN_LOW_INDEX, R.drawable.natc_icon_fan_low, getString(R.string.Low)));
        mFanList.add(new OptionBean(NATCConstant.FAN_MED_INDEX, R.drawable.natc_icon_fan_med, getString(R.string.Med)));
        mFanList.add(new OptionBean(NATCConstant.FAN_HIGH_INDEX, R.drawable.natc_icon_fan_high, getString(R.string.High)));
        mFanOptionAdapter.submitList(mFanList);
        mOptionSelectedChangeListener = new OptionSelectedChangeListener() {
            @Override
            public void onSelectedChange(int fanIndex) {
                changeFanSpeed(fanIndex);
            }
        };

        // Routing through checkWhileChangeAutoOffStatus lets a confirmation dialog come before any
        // change is sent.
        mConstantFanCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkWhileChangeAutoOffStatus();
            }
        });

        // On the 24V protocol only the constant fan control is shown and the speed grid is hidden.
        // Otherwise the constant fan section and its tip are hidden and the speed grid remains.
        if (mNATCModel.is24VProtocol()) {
            mFanViewLayout.setVisibility(View.GONE);
        } else {
            mConstantFanLayoutMask.setVisibility(View.GONE);
            mConstantTip.setVisibility(View.GONE);
        }

        if (!mNATCModel.is24VProtocol()) {
            mConstantFanTipIcon.setVisibility(View.VISIBLE);
        } else {
            mConstantFanTipIcon.setVisibility(View.GONE);
        }
        // Initial sync of the views with the model state loaded in loadData.
        refresh();
    }


    @Override
    public void refresh() {
        super.refresh();
        // Status updates can arrive before views are bound, or after initView returned early; a
        // null checkbox marks that case.
        if (mNATCModel == null || mConstantFanCheckBox == null) {
            return;
        }

        // While the device is on and in fan mode, the mask layer is shown over the constant fan
        // control.
        if ((mNATCModel.getModeIndex() == NATCConstant.MODE_FAN_INDEX) && mNATCModel.getPower()) {
            mConstantFanLayoutMask.showMask();
        } else {
            mConstantFanLayoutMask.hideMask();
        }

        // A checked box means constant fan, that is, auto-off disabled.
        mConstantFanCheckBox.setChecked(!mNATCModel.isAutoOffEnable());
        // Auto and dry modes always show the Auto option whatever speed is stored. This matches
        // ifEnableSelected, which rejects taps in those two modes.
        if (mNATCModel.getModeIndex() == NATCConstant.MODE_AUTO_INDEX || mNATCModel.getModeIndex() == NATCConstant.MODE_DRY_INDEX) {
            setSelectedFanIndex(NATCConstant.FAN_AUTO_INDEX);
        } else {
            setSelectedFanIndex(mNATCModel.getFanSpeedIndex());
        }
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);

        if (v.getId() == R.id.ConstantFanTipIcon) {
            showAHU2TipDialog();
        }
    }

    private void showAHU2TipDialog() {
        CustomDialog dialog = new CustomDialog.Builder(this)
                .setMessage(getString(R.string.ahu2_constant_fan_switch_tip))
                .setNeutralButton(getString(R.string.i_know), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
        dialog.show();
    }

    /**
     * Only the yes button applies the change; cancel leaves the model and the checkbox as they
     * are.
     */
    private void showAHU2TipConfirmDialog() {
        CustomDialog dialog = new CustomDialog.Builder(this)
                .setMessage(getString(R.string.ahu2_constant_fan_switch_tip_confirm))
                .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        changeAutoOffStatus();
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(getString(R.string.cancel_2), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
        dialog.show();
    }

    private void showTipConfirmDialog() {
        CustomDialog dialog = new CustomDialog.Builder(this)
                .setMessage(getString(R.string.Constant_needs_to_be_set_in_Off_Mode))
                .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Power is switched off in the model and on the device before the auto-off
                        // change. This follows the dialog's message that constant fan has to be
                        // set while the unit is off.
                        mNATCModel.setPower(false);
                        mNATCModel.controlPower(false);
                        changeAutoOffStatus();
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(getString(R.string.cancel_2), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
        dialog.show();
    }

    /**
     * Clears every option and then selects the given position. The position must be within the
     * list, or get() throws. The adapter is notified even when the list is empty.
     */
    private void setSelectedPositionIndex(int positionIndex) {
        if (null != mFanList && !mFanList.isEmpty()) {
            for (int i = 0; i < mFanList.size(); i++) {
                mFanList.get(i).setSelected(false);
            }

            mFanList.get(positionIndex).setSelected(true);
        }

        mFanOptionAdapter.notifyDataSetChanged();
    }


    /**
     * Selects by fan code rather than by position. If no option holds that code, nothing is left
     * selected.
     */
    private void setSelectedFanIndex(int fanIndex) {
        if (null != mFanList && !mFanList.isEmpty()) {
            for (int i = 0; i < mFanList.size(); i++) {
                mFanList.get(i).setSelected(false);
                if (mFanList.get(i).getIntValue() == fanIndex) {
                    mFanList.get(i).setSelected(true);
                }
            }
        }

        mFanOptionAdapter.notifyDataSetChanged();
    }

    /**
     * The speed is written into the shared model first, then controlFanOnly is sent with the
     * shared listener.
     */
    private void changeFanSpeed(int fanIndex) {
        mNATCModel.setFanSpeedIndex(fanIndex);
        mNATCModel.controlFanOnly(mRequestListener);
    }


    /**
     * Checks run in a set order: a restart prompt comes first; a running 24V unit asks to power
     * off; otherwise the change is applied at once.
     */
    private void checkWhileChangeAutoOffStatus() {
        if (mNATCModel.isNeedTipToRestart()) {
            showAHU2TipConfirmDialog();
        } else if (mNATCModel.is24VProtocol() && mNATCModel.getPower()) {
            showTipConfirmDialog();
        } else {
            changeAutoOffStatus();
        }
    }

    /**
     * Flips based on the box's current state. A checked box becomes unchecked with auto-off
     * enabled, and an unchecked one becomes checked with auto-off disabled. Either way the new
     * flag is sent through controlFanAutoOff.
     */
    private void changeAutoOffStatus() {
        if (mConstantFanCheckBox.isChecked()) {
            mConstantFanCheckBox.setChecked(false);
            mNATCModel.setAutoOffEnable(true);
            mNATCModel.controlFanAutoOff(mRequestListener);
        } else {
            mConstantFanCheckBox.setChecked(true);
            mNATCModel.setAutoOffEnable(false);
            mNATCModel.controlFanAutoOff(mRequestListener);
        }
    }


    /**
     * The text depends on the protocol: 24V units get the constant fan explanation, others get the
     * speed selection one.
     */
    private void showFanTipDialog() {
        if (mNATCModel == null) {
            return;
        }

        String text;
        if (mNATCModel.is24VProtocol()) {
            text = getString(R.string.constant_fan_tips_1);
        } else {
            text = getString(R.string.Speed_Select_tips_1);
        }

        View view = LayoutInflater.from(this).inflate(R.layout.natc_widget_fan_tip_dialog_layout, null);
        ((TextView) view.findViewById(R.id.text)).setText(text);

        CustomDialog.Builder builder = new CustomDialog.Builder(this)
                .setTitle(getString(R.string.Fan_Center))
                .setNeutralButton(getString(R.string.ok_2), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.setContentView(view);

        CustomDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Checks run in order, and each failing check shows its own toast: the device must be on, then
     * not in auto mode, then not in dry mode.
     */
    private boolean ifEnableSelected(int positionIndex) {
        if (mNATCModel == null) {
            return false;
        }

        if (!mNATCModel.getPower()) {
            ToastUtil.show(this, getString(R.string.Unavailable_in_Off_mode));
            return false;
        }

        if (mNATCModel.getModeIndex() == NATCConstant.MODE_AUTO_INDEX) {
            ToastUtil.show(this, getString(R.string.Not_available_in_Auto_mode));
            return false;
        }


        if (mNATCModel.getModeIndex() == NATCConstant.MODE_DRY_INDEX) {
            ToastUtil.show(this, getString(R.string.Not_available_in_Dry_mode));
            return false;
        }

        return true;
    }
}
