/*
 * Shows a list of ScheduleEntity rows, each with a mode icon, time or time range, weekday or
 * one-off date, label, setting summary, an enable switch, a selection box and a delete button. Two
 * flags decide how each row is bound: edit mode shows the selection boxes and makes the click,
 * delete and status handlers return early, while read-only mode hides the icon, switch and delete
 * button and draws the rows as one rounded card. The handlers are shared by all rows and find
 * their entity through the view tag set during binding. Host code learns of user actions only
 * through OperateListener.
 */
package com.branoro.air.ui.schedule.adapter;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.component.adapter.BaseAdapter;
import com.branoro.air.ui.component.adapter.BaseViewHolder;
import com.branoro.air.ui.schedule.bean.ScheduleEntity;
import com.branoro.air.ui.schedule.util.ScheduleParseUtil;
import com.branoro.air.ui.tools.TimerUtil;
import com.branoro.air.ui.tools.UnitHelper;
import com.branoro.air.ui.tools.ViewShapeUtil;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.air.ui.version4.view.utils.ResourseUtils;
import com.branoro.basic.utils.DateFormatUtil;
import com.branoro.util.ContextUtil;

public class ScheduleAdapter extends BaseAdapter<ScheduleEntity, ScheduleAdapter.ItemViewHolder> {
    private static final String TAG = "ScheduleAdapter";
    private OperateListener mOperateListener;
    private Device mDevice;
    /**
     * Colours, dp sizes and the 24-hour flag are resolved once from the application context when
     * the adapter is built, so later changes to the system time format are not seen by this
     * instance.
     */
    private int mWhiteBgColor = ContextUtil.getApplicationContext().getResources().getColor(R.color.white);
    private int selectedColor = ResourseUtils.getColor(ContextUtil.getApplicationContext(), R.color.grey_color_FF858585);
    private int unSelectedColor = ResourseUtils.getColor(ContextUtil.getApplicationContext(), R.color.grey_color_FFDADADA);
    private int mMarginEnd = (int) UnitHelper.dp2px(ContextUtil.getApplicationContext(), 16.0F);
    /**
     * Used as the enable switch's end margin in edit mode, pulling it 16dp outward, against +16dp
     * (mMarginEnd) otherwise.
     */
    private int mEditModeMarginEnd = -(int) UnitHelper.dp2px(ContextUtil.getApplicationContext(), 16.0F);
    /**
     * Max width for the name label: 160dp when times are shown in 24-hour form, 80dp when they are
     * shown in 12-hour form.
     */
    private int mMaxWidthIn24 = (int) UnitHelper.dp2px(ContextUtil.getApplicationContext(), 160.0F);
    private int mMaxWidthIn12 = (int) UnitHelper.dp2px(ContextUtil.getApplicationContext(), 80.0F);
    private boolean mIs24Hour = DateFormatUtil.is24HourFormat(ContextUtil.getApplicationContext());
    private int mIconCustomFilterColor = ResourseUtils.getColor(ContextUtil.getApplicationContext(), R.color.schedule_icon_filter_color);
    private boolean mIsEditMode = false;
    private boolean mIsOnlyReadMode = false;

    public void setDevice(Device device) {
        mDevice = device;
    }

    /**
     * Unlike setIsEditMode this does not refresh the list, so the new mode only shows once rows
     * are bound again.
     */
    public void setIsOnlyReadMode(boolean isOnlyReadMode) {
        mIsOnlyReadMode = isOnlyReadMode;
    }

    /**
     * Rebinds every row so selection boxes, switch margins and switch clickability follow the new
     * mode at once.
     */
    public void setIsEditMode(boolean isEditMode) {
        mIsEditMode = isEditMode;
        notifyDataSetChanged();
    }

    public void setOperateListener(OperateListener operateListener) {
        mOperateListener = operateListener;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = getLayoutInflater(parent).inflate(R.layout.newer_schedule_widget_item_layout, parent, false);
        return new ItemViewHolder(itemView);
    }

    public interface OperateListener {
        void onDelete(ScheduleEntity entity);
        void onClick(ScheduleEntity entity);
        void onStatusChange(ScheduleEntity entity);
        void onSelectedChange();
    }

    /**
     * Row tap: reads the entity stored on mContentLayout's tag and is ignored while in edit mode.
     */
    private View.OnClickListener ClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mIsEditMode) {
                return;
            }
            if (v.getTag() != null && v.getTag() instanceof ScheduleEntity) {
                ScheduleEntity entity = (ScheduleEntity) v.getTag();
                if (mOperateListener != null) {
                    mOperateListener.onClick(entity);
                }
            }
        }
    };

    /**
     * Delete tap, with the same edit-mode guard and tag lookup as the row tap.
     */
    private View.OnClickListener DeleteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mIsEditMode) {
                return;
            }
            if (v.getTag() != null && v.getTag() instanceof ScheduleEntity) {
                ScheduleEntity entity = (ScheduleEntity) v.getTag();
                if (mOperateListener != null) {
                    mOperateListener.onDelete(entity);
                }
            }
        }
    };

    /**
     * Maps checked to OPEN and unchecked to CLOSED and writes that value onto the entity before
     * notifying, so the listener receives the entity with its status already changed.
     */
    private CompoundButton.OnCheckedChangeListener StatusCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (mIsEditMode) {
                return;
            }
            if (buttonView.getTag() != null && buttonView.getTag() instanceof ScheduleEntity) {
                ScheduleEntity entity = (ScheduleEntity) buttonView.getTag();
                ScheduleEntity.Status status = isChecked ? ScheduleEntity.Status.OPEN : ScheduleEntity.Status.CLOSED;
                entity.setStatus(status.getValue());
                if (mOperateListener != null) {
                    mOperateListener.onStatusChange(entity);
                }
            }
        }
    };

    /**
     * Not gated by edit mode; it stores the selection on the entity and calls onSelectedChange
     * with no argument, so the host must read the selection flags back from its entities.
     */
    private CompoundButton.OnCheckedChangeListener SelectedCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (buttonView.getTag() != null && buttonView.getTag() instanceof ScheduleEntity) {
                ScheduleEntity entity = (ScheduleEntity) buttonView.getTag();
                entity.setIsSelected(isChecked);
                if (mOperateListener != null) {
                    mOperateListener.onSelectedChange();
                }
            }
        }
    };

    /**
     * Caches the row's child views once so that binding only sets their state.
     */
    public class ItemViewHolder extends BaseViewHolder<ScheduleEntity> {
        private CheckBox mSelectedCb;
        private ImageView mImg;
        private TextView mTime;
        private TextView mWeek;
        private TextView mName;
        private TextView mSettings;
        private CheckBox mEnableCb;
        private TextView mDeleteBtn;
        private View mLastItemPlaceHolder;
        private View mContentLayout;

        public ItemViewHolder(View itemView) {
            super(itemView);
            mSelectedCb = itemView.findViewById(R.id.selectedCheckBox);
            mImg = itemView.findViewById(R.id.img);
            mTime = itemView.findViewById(R.id.time);
            mWeek = itemView.findViewById(R.id.week);
            mName = itemView.findViewById(R.id.name);
            mSettings = itemView.findViewById(R.id.settings);
            mEnableCb = itemView.findViewById(R.id.checkbox);
            mDeleteBtn = itemView.findViewById(R.id.deleteBtn);
            mLastItemPlaceHolder = itemView.findViewById(R.id.placeholder);
            mContentLayout = itemView.findViewById(R.id.contentLayout);
        }

        @Override
        public void bindDataFully(ScheduleEntity entity, int position, int itemCount) {
            // The read-only rows form one card: the first row rounds its top corners, the last its
            // bottom, and middle rows are square; with 3 items, positions 0, 1 and 2 get top,
            // square and bottom shapes.
            if (mIsOnlyReadMode) {
                mLastItemPlaceHolder.setVisibility(View.GONE);
                if (position == 0) {
                    new ViewShapeUtil.Builder(ContextUtil.getApplicationContext())
                            .setAroundRadius(12, 12, 0, 0)
                            .setFillColor(
                                    ContextUtil.getApplicationContext()
                                            .getResources().getColor(R.color.colorF6)
                            )
                            .show(mContentLayout);
                    // With a single item, position 0 is also the last row and the else-if below is
                    // never reached, so this replaces the top-rounded shape with one rounded on
                    // all corners.
                    if (itemCount == 1) {
                        new ViewShapeUtil.Builder(ContextUtil.getApplicationContext())
                                .setRadius(12)
                                .setFillColor(ContextUtil.getApplicationContext()
                                        .getResources().getColor(R.color.colorF6))
                                .show(mContentLayout);
                    }
                } else if (position == itemCount - 1) {
                    new ViewShapeUtil.Builder(ContextUtil.getApplicationContext())
                            .setAroundRadius(0, 0, 12, 12)
                            .setFillColor(
                                    ContextUtil.getApplicationContext()
                                            .getResources().getColor(R.color.colorF6)
                            )
                            .show(mContentLayout);
                } else {
                    new ViewShapeUtil.Builder(ContextUtil.getApplicationContext())
                            .setFillColor(ContextUtil.getApplicationContext()
                                    .getResources().getColor(R.color.colorF6))
                            .show(mContentLayout);
                }
                new ViewShapeUtil.Builder(ContextUtil.getApplicationContext())
                        .setRadius(12)
                        .setFillColor(
                                ContextUtil.getApplicationContext()
                                        .getResources().getColor(R.color.grey_color_E9E9E9)
                        )
                        .show(mName);
            } else {
                // The placeholder view appears only under the last row, and only outside read-only
                // mode.
                if (position == itemCount - 1) {
                    mLastItemPlaceHolder.setVisibility(View.VISIBLE);
                } else {
                    mLastItemPlaceHolder.setVisibility(View.GONE);
                }
                // Replaces any card shape left on this holder from read-only binding with a plain
                // white background.
                mContentLayout.setBackgroundColor(mWhiteBgColor);
                new ViewShapeUtil.Builder(ContextUtil.getApplicationContext())
                        .setRadius(12)
                        .setFillColor(
                                ContextUtil.getApplicationContext()
                                        .getResources().getColor(R.color.grey_color_f2f2f2)
                        )
                        .show(mName);
            }
            // The layout params object is changed in place, switching the switch's end margin
            // between +16dp and -16dp.
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mEnableCb.getLayoutParams();
            if (mIsEditMode) {
                mSelectedCb.setVisibility(View.VISIBLE);
                lp.setMarginEnd(mEditModeMarginEnd);
            } else {
                mSelectedCb.setVisibility(View.GONE);
                lp.setMarginEnd(mMarginEnd);
            }
            // The icon comes from the mode parsed out of the setting string; an unmatched mode
            // falls back to the cool icon for AC and the set icon for a dehumidifier.
            if (ScheduleEntity.ApplianceType.AC.getValue().equals(entity.getApplianceType())) {
                String mode = ScheduleParseUtil.parseMode(entity.getSetting());
                int resId = R.drawable.newer_schedule_ac_mode_cool;
                if (ScheduleEntity.AcMode.AUTO.getValue().equals(mode)) {
                    resId = R.drawable.newer_schedule_ac_mode_auto;
                } else if (ScheduleEntity.AcMode.COOL.getValue().equals(mode)) {
                    resId = R.drawable.newer_schedule_ac_mode_cool;
                } else if (ScheduleEntity.AcMode.DRY.getValue().equals(mode)) {
                    resId = R.drawable.newer_schedule_ac_mode_dry;
                } else if (ScheduleEntity.AcMode.HEAT.getValue().equals(mode)) {
                    resId = R.drawable.newer_schedule_ac_mode_heat;
                } else if (ScheduleEntity.AcMode.FAN.getValue().equals(mode)) {
                    resId = R.drawable.newer_schedule_ac_mode_fan;
                }
                mImg.setImageResource(resId);
                mImg.setColorFilter(mIconCustomFilterColor);
            } else if (ScheduleEntity.ApplianceType.DEHUMIDIFIER.getValue().equals(entity.getApplianceType())) {
                String mode = ScheduleParseUtil.parseMode(entity.getSetting());
                int resId = R.drawable.newer_schedule_a1_mode_set;
                if (ScheduleEntity.A1Mode.SMART.getValue().equals(mode)) {
                    resId = R.drawable.newer_schedule_a1_mode_smart;
                } else if (ScheduleEntity.A1Mode.DRY_CLOTHES.getValue().equals(mode)) {
                    resId = R.drawable.newer_schedule_a1_mode_dryer_clothes;
                } else if (ScheduleEntity.A1Mode.CONTINUITY.getValue().equals(mode)) {
                    resId = R.drawable.newer_schedule_a1_mode_cont;
                } else if (ScheduleEntity.A1Mode.SET.getValue().equals(mode)) {
                    resId = R.drawable.newer_schedule_a1_mode_set;
                } else if (ScheduleEntity.A1Mode.SILENT.getValue().equals(mode)) {
                    resId = R.drawable.newer_schedule_a1_mode_silent;
                }
                mImg.setImageResource(resId);
                mImg.setColorFilter(mIconCustomFilterColor);
            }
            // Power-off overrides any mode icon and clears the tint so the off icon shows its own
            // colours.
            if (ScheduleEntity.PowerAction.POWER_OFF.getValue().equals(entity.getPowerAction())) {
                mImg.setImageResource(R.drawable.newer_schedule_status_off);
                mImg.setColorFilter(null);
            }
            // With a duration the text reads "start - end"; in 12-hour mode each end is converted
            // separately.
            if (mIs24Hour) {
                if (entity.isEnableDuration()) {
                    mTime.setText(String.format("%s - %s", entity.getLocalTime(), entity.getEndLocalTime()));
                } else {
                    mTime.setText(String.format("%s", entity.getLocalTime()));
                }
                mName.setMaxWidth(mMaxWidthIn24);
            } else {
                if (entity.isEnableDuration()) {
                    mTime.setText(String.format("%s - %s", TimerUtil.convertTo12HourFormat(entity.getLocalTime()), TimerUtil.convertTo12HourFormat(entity.getEndLocalTime())));
                } else {
                    mTime.setText(String.format("%s", TimerUtil.convertTo12HourFormat(entity.getLocalTime())));
                }
                mName.setMaxWidth(mMaxWidthIn12);
            }
            // An empty or null label falls back to the localized "unnamed" string.
            if (TextUtils.isEmpty(entity.getLabel())) {
                mName.setText(mName.getContext().getString(R.string.unnamed));
            } else {
                mName.setText(entity.getLabel());
            }
            generateWeekLabel(entity, mWeek);
            generateSettingLabel(entity, mSettings);
            mEnableCb.setTag(entity);
            // The listener is detached before setChecked so restoring the stored status does not
            // fire StatusCheckedChangeListener and report a change the user never made.
            mEnableCb.setOnCheckedChangeListener(null);
            mEnableCb.setChecked(ScheduleEntity.Status.OPEN.getValue().equals(entity.getStatus()));
            // In edit mode the switch stays detached and unclickable, so it only displays the
            // status.
            if (mIsEditMode) {
                mEnableCb.setClickable(false);
            } else {
                mEnableCb.setClickable(true);
                mEnableCb.setOnCheckedChangeListener(StatusCheckedChangeListener);
            }
            mSelectedCb.setTag(entity);
            // Same detach-then-set order as the switch, so showing the stored selection does not
            // trigger onSelectedChange.
            mSelectedCb.setOnCheckedChangeListener(null);
            mSelectedCb.setChecked(entity.getIsSelected());
            mSelectedCb.setOnCheckedChangeListener(SelectedCheckedChangeListener);
            mDeleteBtn.setTag(entity);
            mDeleteBtn.setOnClickListener(DeleteClickListener);
            mContentLayout.setTag(entity);
            mContentLayout.setOnClickListener(ClickListener);
            // Read-only rows show only the time, week, name and settings text.
            if (mIsOnlyReadMode) {
                mImg.setVisibility(View.GONE);
                mEnableCb.setVisibility(View.GONE);
                mDeleteBtn.setVisibility(View.GONE);
            } else {
                mImg.setVisibility(View.VISIBLE);
                mEnableCb.setVisibility(View.VISIBLE);
                mDeleteBtn.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Empty body: calls to this method change nothing in the row.
         */
        @Override
        public void bindDiffData(ScheduleEntity entity, Bundle bundle, int position, int itemCount) {

        }
    }

    /**
     * Builds the weekday or one-off date line. The template "S M T W T F S" places day i's letter
     * at index i*2, so each letter gets a single-character colour span. For example, with week[3]
     * true the span over index 6..7 colours the "W" darker. A null week array is treated as a
     * one-off schedule and printed as month/day, e.g. "3/15".
     */
    private void generateWeekLabel(ScheduleEntity entity, TextView textView) {
        if (entity == null || textView == null) {
            return;
        }
        boolean[] week = entity.getWeekSelected();
        if (week != null) {
            SpannableStringBuilder ssb = new SpannableStringBuilder("S M T W T F S");
            for (int i = 0; i < week.length; i++) {
                if (week[i]) {
                    ForegroundColorSpan fcsRed = new ForegroundColorSpan(selectedColor);
                    ssb.setSpan(fcsRed, i * 2, i * 2 + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                } else {
                    ForegroundColorSpan fcsRed = new ForegroundColorSpan(unSelectedColor);
                    ssb.setSpan(fcsRed, i * 2, i * 2 + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }
            textView.setText(ssb);
        } else {
            textView.setText(String.format("%d/%d", entity.getOnlyOnceDateMonth(), entity.getOnlyOnceDateDay()));
            textView.setTextColor(selectedColor);
        }
    }

    /**
     * A power-off schedule shows the localized "close" text instead of a setting summary;
     * otherwise the summary is built from the entity and the device set through setDevice.
     */
    private void generateSettingLabel(ScheduleEntity entity, TextView textView) {
        if (ScheduleEntity.PowerAction.POWER_OFF.getValue().equals(entity.getPowerAction())) {
            textView.setText(textView.getContext().getString(R.string.close));
            return;
        }
        textView.setText(ScheduleParseUtil.convertSettingToString(entity, mDevice));
    }
}
