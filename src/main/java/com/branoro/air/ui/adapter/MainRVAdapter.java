/*
 * Binds a list of Device items to RecyclerView cards, inflating one of two item layouts and
 * filling each card from the device's type and online state. Each card gets an icon, a power
 * switch, a mode icon, set-point text and a current reading. ItemViewHolder.bindDataFully does the
 * per-card work and wires click, long-click, refresh and checkbox handlers that call back into the
 * adapter and its OnItemClickListener. Drag mode is switched by setIsInDragMode; it shows
 * checkboxes and shakes cards, and handleSelectedChanged keeps a single selected device across
 * cards through the mLast fields and mSelectedDeviceIdList. onItemMove reorders the backing list
 * during drags and persists the order through DeviceSortUtil, and a scroll listener rebinds every
 * card once scrolling stops.
 */
package com.branoro.air.ui.adapter;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.App;
import com.branoro.air.ui.beans.DeviceType;
import com.branoro.air.ui.component.adapter.BaseAdapter;
import com.branoro.air.ui.component.adapter.BaseViewHolder;
import com.branoro.air.ui.tools.QCheckBox;
import com.branoro.air.ui.tools.ToastUtil;
import com.branoro.air.ui.tools.UnitHelper;
import com.branoro.air.ui.tools.Utils;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.air.ui.version4.drag.AutoScrollDragCallback;
import com.branoro.air.ui.version4.drag.DeviceSortUtil;
import com.branoro.air.ui.zone.bean.ZoneControllerModel;
import com.branoro.air.ui.zone.northamerica.bean.NATCModel;
import com.branoro.air.ui.zone.util.ZoneTemperatureUtil;
import com.branoro.api.command.DeHumiFunctions;
import com.branoro.api.command.DeviceStatus;
import com.branoro.api.command.dehumidificator.DeHumidification;
import com.branoro.api.command.waterheater.WHStatusModel;
import com.branoro.api.command.waterheater.util.WHTemperatureUtil;
import com.branoro.basic.utils.NumberFormatUtil;
import com.branoro.bean.command.CmdB5;
import com.branoro.cons.DeviceTypeCacheHelper;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.util.ContextUtil;
import com.branoro.util.L;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter state is shared by all holders: the drag flag, the selection list and the last-selected
 * references are read and written by every card's bind and click handlers, so they reflect
 * whichever card was bound or tapped last.
 */
public class MainRVAdapter extends BaseAdapter<Device, MainRVAdapter.ItemViewHolder> {
    private Context mContext;
    /**
     * Custom icons loaded by Glide are sized to this square pixel size, 32dp converted with the
     * application context's density, computed once when the adapter is built.
     */
    private int iconWidth = (int) UnitHelper.dp2px(ContextUtil.getApplicationContext(), 32);
    /**
     * Shared click handler for every card's power switch; bindDataFully puts the card's Device in
     * the switch's plain tag so the handler can tell which device was tapped.
     */
    private View.OnClickListener mOnClickListener;
    private OnItemClickListener onItemClickListener;
    /**
     * Supplies drag handles in onBindViewHolder; while null, no drag handle is set up for bound
     * cards.
     */
    private AutoScrollDragCallback dragCallback;
    //拖拽相关
    private boolean mIsInDragMode = false; //是否开启拖拽
    /**
     * The three mLast fields point at the checkbox, card layout and Device of the most recent
     * selection, so picking another card can uncheck and lower the previous one without a rebind.
     */
    private QCheckBox mLastQCheckBox; //上次点击的QCheckBox
    private View mLastRlCenterView; //上次点击的Layout
    private Device mLastDevice; //上次点击的设备
    /**
     * This adapter only ever leaves zero or one id here, because setIsInDragMode and
     * handleSelectedChanged both clear the list before adding.
     */
    private List<String> mSelectedDeviceIdList = new ArrayList<>();
    /**
     * Bind marks a card checked only when its device is selected and its id equals this one, so
     * stale isSelect flags on other devices do not show as checked.
     */
    private String currentSelectedDeviceId;/*当前正在操控的设备*/
    /**
     * Handed to the drag callback for each card; it routes a long press on a drag handle into the
     * same selection logic as a checkbox tap, and handleSelectedChanged ignores any view that is
     * not a QCheckBox.
     */
    private OnItemDragLongClickListener onItemDragLongClickListener = new OnItemDragLongClickListener(){

        @Override
        public void onLongClick(View view) {
            MainRVAdapter.this.handleSelectedChanged(view);
        }
    };

    /**
     * Only a switch from a non-null callback to null clears the old callback; passing a new
     * non-null callback replaces the old one without clearing it.
     */
    public void setItemTouchHelperCallback(AutoScrollDragCallback dragCallback) {
        if (dragCallback == null && this.dragCallback != null) {
            this.dragCallback.clear();
        }
        this.dragCallback = dragCallback;
    }

    /**
     * Switching mode always empties the selection, and a non-empty deviceId becomes the only
     * selected id and the current device. A null or empty id leaves currentSelectedDeviceId
     * unchanged. Cards are not rebound here, so checkbox and shake changes show only at the next
     * bind.
     */
    public void setIsInDragMode(boolean isInDragMode, String deviceId) {
        this.mIsInDragMode = isInDragMode;
        mSelectedDeviceIdList.clear();
        if (!TextUtils.isEmpty(deviceId)) {
            mSelectedDeviceIdList.add(deviceId);
            currentSelectedDeviceId = deviceId;
        }
    }



    public boolean isInDragMode() {
        return mIsInDragMode;
    }

    /**
     * Returns the live field rather than a copy, so changes made by the caller change the
     * adapter's selection.
     */
    public List<String> getSelectedDeviceIdList() {
        return mSelectedDeviceIdList;
    }

    /**
     * The context is kept for inflating animations, reading resources, showing toasts and making
     * Glide loads for the adapter's whole life.
     */
    public MainRVAdapter(Context context, View.OnClickListener onClickListener) {
        mContext = context;
        mOnClickListener = onClickListener;
    }


    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Each time the list comes to rest, every card is rebound. This restarts shake animations
        // and picks up texts that changed while scrolling.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE){
                    notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        // The base class bind runs before the drag handle is attached to the holder.
        super.onBindViewHolder(holder, position);
        //拖动事件
        if (dragCallback != null) {
            dragCallback.setupDragHandle(holder, holder.itemView, onItemDragLongClickListener);
        }
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        // Both layouts must contain every view id that ItemViewHolder looks up, since its fields
        // are used without null checks.
        if(Utils.isCarrier()){
            itemView = getLayoutInflater(parent).inflate(R.layout.carrier_layout_main_item, parent, false);
        }else {
            itemView = getLayoutInflater(parent).inflate(R.layout.layout_main_item, parent, false);
        }
        return new ItemViewHolder(itemView);
    }

    /**
     * Looks up the card's views once per holder. bindDataFully then sets them all again on every
     * bind, because a recycled holder keeps whatever state the previous device left.
     */
    public class ItemViewHolder extends BaseViewHolder<Device> {
        private RelativeLayout rl_root;
        private RelativeLayout rl_center;
        private RelativeLayout rl_add;
        private TextView mNameTxt;
        private TextView mStatusTxt;
        private TextView mSpecialStatusTxt;
        private TextView mTempTxt;
        private TextView mUnitTxt;
        private TextView mValueTxt;
        private TextView mVUnitTxt;
        private ImageView mIcon;
        private ImageView mMode;
        private ImageView mWaterIcon;
        private ImageView mSwitcher;
        private View mTempLayout;
        private View mValueLayout;
        private RelativeLayout rl_refresh;
        private ImageView iv_refresh;
        private QCheckBox mSelectedCheckBox;

        public ItemViewHolder(View itemView) {
            super(itemView);
            rl_root = itemView.findViewById(R.id.rl_root);
            rl_center = itemView.findViewById(R.id.rl_center);
            rl_add = itemView.findViewById(R.id.rl_add);
            mNameTxt = itemView.findViewById(R.id.name);
            mTempTxt = itemView.findViewById(R.id.temp);
            mUnitTxt = itemView.findViewById(R.id.unit);
            mStatusTxt = itemView.findViewById(R.id.status);
            mSwitcher = itemView.findViewById(R.id.switcher);
            mValueTxt = itemView.findViewById(R.id.value);
            mVUnitTxt = itemView.findViewById(R.id.v_unit);
            mMode = itemView.findViewById(R.id.mode);
            mIcon = itemView.findViewById(R.id.icon);
            mTempLayout = itemView.findViewById(R.id.temp_parent);
            mValueLayout = itemView.findViewById(R.id.on_status_parent);
            mWaterIcon = itemView.findViewById(R.id.water_icon);
            iv_refresh = itemView.findViewById(R.id.iv_refresh);
            rl_refresh = itemView.findViewById(R.id.rl_refresh);
            mSpecialStatusTxt = itemView.findViewById(R.id.specialStatus);
            mSelectedCheckBox = itemView.findViewById(R.id.selectedCheckbox);
        }

        /**
         * Long press on the card root. In drag mode it selects the card through the checkbox
         * stored in the root's tag. Otherwise it passes the position stored in the root's tag to
         * the listener and returns its answer. Without a listener it returns false, so the press
         * is not consumed.
         */
        private View.OnLongClickListener OnLongClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (isInDragMode()) {
                    MainRVAdapter.this.handleSelectedChanged((View) v.getTag(R.id.selectedCheckbox));
                } else {
                    int p = (int) v.getTag(R.id.rl_root);
                    if (onItemClickListener != null) {
                        return onItemClickListener.OnLongClick(p);
                    }
                }
                return false;
            }
        };


        /**
         * Tapping the checkbox selects its card; handleSelectedChanged sets it checked rather than
         * toggling it.
         */
        private View.OnClickListener CheckBoxOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainRVAdapter.this.handleSelectedChanged(v);
            }
        };

        @Override
        public void bindDataFully(Device itemData, int position, int type) {
            // The lambda captures the position at bind time, so it reports that position until the
            // card is bound again.
            rl_root.setOnClickListener(v -> {
                if (onItemClickListener != null) {
                    onItemClickListener.OnClick(position);
                }
            });
            rl_root.setOnLongClickListener(OnLongClickListener);
            // Icon taps are ignored in drag mode, so only the checkbox and long press act while
            // reordering.
            mIcon.setOnClickListener(v -> {
                if (mIsInDragMode) {
                    return;
                }
                if (onItemClickListener != null) {
                    onItemClickListener.OnDeviceIconClick(itemData.getDeviceId());
                }
            });


            mSwitcher.setOnClickListener(mOnClickListener);
            mSwitcher.setTag(itemData);

            mSelectedCheckBox.setOnClickListener(CheckBoxOnClickListener);
            // The tags link the views for handleSelectedChanged and the long-press listener. The
            // checkbox carries the Device and the center layout, and the root carries the checkbox
            // and the position. All of them use view-id keys, so they don't clash with the
            // switch's plain tag.
            mSelectedCheckBox.setTag(R.id.selectedCheckbox, itemData);
            mSelectedCheckBox.setTag(R.id.rl_center, rl_center);
            rl_root.setTag(R.id.selectedCheckbox, mSelectedCheckBox);
            rl_root.setTag(R.id.rl_root, position);

            // The refresh spinner's animator lives in the icon's plain tag, so each holder creates
            // it once and reuses it across binds. A new one starts at once and runs 1500 ms per
            // turn with 6 repeats: 7 turns, or 10.5 s, unless a later step ends it.
            ObjectAnimator placeObjectAnimator = (ObjectAnimator) iv_refresh.getTag();
            if (placeObjectAnimator == null) {
                placeObjectAnimator = ObjectAnimator.ofFloat(iv_refresh, "rotation", 0, 360);
                placeObjectAnimator.setRepeatCount(6);
                placeObjectAnimator.setDuration(1500);
                placeObjectAnimator.start();
                placeObjectAnimator.setInterpolator(new LinearInterpolator());
                if (!itemData.isAdd) {
                    placeObjectAnimator.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {

                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
                }
                // Because the animator is stored here, later binds find it in the tag and skip the
                // creation block.
                iv_refresh.setTag(placeObjectAnimator);
            }

            //添加
            if (itemData.isAdd) {
                rl_add.setVisibility(View.VISIBLE);
                rl_center.setVisibility(View.GONE);
                rl_refresh.setVisibility(View.GONE);
                rl_refresh.setOnClickListener(null);
                rl_refresh.setOnLongClickListener(null);
                if (placeObjectAnimator != null && placeObjectAnimator.isRunning()) {
                    placeObjectAnimator.end();
                }
                return;
            } else {
                rl_add.setVisibility(View.GONE);
                rl_center.setVisibility(View.VISIBLE);
            }

            Device device = itemData;
            if (device == null) return;
            // Any Glide request on the icon is cleared before a type icon is set, so a recycled
            // holder does not keep the previous device's custom icon load.
            Glide.with(mContext).clear(mIcon);
            mNameTxt.setText(device.getName());
            // Name and status text are black when the device is online; offline devices get a grey
            // name and a separate off color for the status text.
            int textColor = mContext.getResources().getColor(device.isOnline() ? R.color.common_black : R.color.grey_color_FF9E9E9E);
            int statusColor = mContext.getResources().getColor(device.isOnline() ? R.color.common_black : R.color.main_item_off_color);
            mNameTxt.setTextColor(textColor);
            mStatusTxt.setTextColor(statusColor);

            // These locals feed the card's value row: value goes to mValueTxt, unit to mUnitTxt
            // and vUnit to mVUnitTxt. Most branches end by shifting them so that value holds the
            // set point and unit holds the sign. maxMOs becomes 1 only for a water heater in
            // vacation mode.
            String value = "";
            String unit = "";
            String vUnit = "";
            int modeRes = 0;
            boolean power = false;
            int maxMOs = 0;
            if (device.isOnline()) {
                //在线
                if (device.getStatus() != null) {
                    // Type names are compared case-insensitively by upper-casing both sides, so
                    // getType() must not be null here.
                    if (DeviceType.DEHU.toUpperCase().equals(device.getType().toUpperCase())) {
                        //除湿
                        mIcon.setImageResource(R.drawable.main_icon_dehu_on);
                        DeHumidification df = null;
                        if (device.getStatus() instanceof DeHumidification) {
                            df = (DeHumidification) device.getStatus();
                        }
                        if (df != null) {
                            power = df.powerMode == 1;
                            // The icon switches to the isDM or the regular on/off variant only
                            // when getB5() holds DeHumiFunctions. Otherwise the on icon set above
                            // stays, even when power is off.
                            if (device.getB5() != null && device.getB5() instanceof DeHumiFunctions) {
                                if (device.isDM()) {
                                    mIcon.setImageResource(power ? R.drawable.main_icon_dm_on : R.drawable.main_icon_dm_off);
                                } else {
                                    mIcon.setImageResource(power ? R.drawable.main_icon_dehu_on : R.drawable.main_icon_dehu_off);
                                }
                            }

                            int indoorHu = df.humidity;
                            // replace(".0", "") strips a ".0" from the text form; a field whose
                            // text has no ".0", such as an int, is left unchanged.
                            unit = String.valueOf(df.humidity_set).replace(".0", "");
                            value = String.valueOf(indoorHu).replace(".0", "");
                            // Mode codes not listed below keep main_dehu_mode_c.
                            modeRes = R.drawable.main_dehu_mode_c;
                            if (df.setMode == 1) {
                                modeRes = R.drawable.main_dehu_mode_a;
                            } else if (df.setMode == 2) {
                                modeRes = R.drawable.main_dehu_mode_c;
                            } else if (df.setMode == 3) {
                                modeRes = R.drawable.main_dehu_mode_ai;
                            } else if (df.setMode == 4) {
                                modeRes = R.drawable.main_dehu_mode_dc;
                            } else if (df.setMode == 9) {
                                modeRes = R.drawable.main_dehu_mode_eco;
                            } else if (df.setMode == 10) {
                                modeRes = R.drawable.main_dehu_mode_silent;
                            }
                            // The indoor humidity goes to the small row, then the shift moves the
                            // set point into value and % into unit. For example, indoor 45 with
                            // set point 50 ends with temp "45", value "50", unit "%" and vUnit
                            // "%".
                            mTempTxt.setText(value);
                            mWaterIcon.setImageResource(R.drawable.main_icon_home_bg);
                            mTempLayout.setVisibility(View.VISIBLE);
                            vUnit = "%";
                            value = unit;
                            unit = vUnit;
                        }
                    } else if (DeviceType.AIRC.toUpperCase().equals(device.getType().toUpperCase())) {
                        //空调
                        DeviceStatus ds = null;
                        if (device.getStatus() instanceof DeviceStatus) {
                            ds = (DeviceStatus) device.getStatus();
                        }
                        if (ds != null) {
                            CmdB5 cmdB5 = null;
                            if(device.getB5() instanceof CmdB5){
                                cmdB5 =(CmdB5)device.getB5();
                            }
                            // Half-degree set points are shown only in Celsius, and only when
                            // getB5() is a CmdB5 with isHavePoint set.
                            boolean isSupportHalf = cmdB5 != null && cmdB5.isHavePoint && ds.tempUnit == 0;
                            power = ds.powerStatus == 1;
                            mIcon.setImageResource(power ? R.drawable.main_icon_air_on : R.drawable.main_icon_air_off);
                            float setValue = ds.setTemperature;
                            // The indoor reading is cut to an int before being widened back to
                            // double, so its text always ends in ".0", which the replace below
                            // strips. For example, 23.7 becomes 23.0 and shows as "23".
                            double indoor = (int) ds.indoor_temp;

                            unit = String.valueOf(setValue).replace(".0", "");
                            value = String.valueOf(indoor).replace(".0", "");


                            // Example: a set point of 24 with a non-zero setTemperature_dot and
                            // half support gives "24.5". Without half support, any ".5" in the
                            // text is removed, so the set point stays whole.
                            if (isSupportHalf && ds.setTemperature_dot != 0)
                                unit = unit + ".5";


                            if (!isSupportHalf)
                                unit = unit.replace(".5", "");


                            // tempUnit 0 selects Celsius; any other value shows Fahrenheit.
                            if (ds.tempUnit == 0) {
                                vUnit = "℃";
                            } else {
                                vUnit = "℉";
                            }
                            // Mode codes not listed keep the cool icon. In mode 4 the two aux
                            // checks run in order, so when both are true the aux-and-heat icon
                            // wins.
                            modeRes = R.drawable.main_ac_mode_c;
                            if (ds.mode == 4) {
                                modeRes = R.drawable.main_ac_mode_he;
                                if (cmdB5 != null && cmdB5.isContainAuxOrAuxHeat()) {
                                    if (ds.isAuxMode()) {
                                        modeRes = R.drawable.main_ac_mode_aux;
                                    }
                                    if (ds.isAuxAndHeatMode()) {
                                        modeRes = R.drawable.main_ac_mode_auxandheat;
                                    }
                                }
                            } else if (ds.mode == 1) {
                                modeRes = R.drawable.main_ac_mode_a;
                            } else if (ds.mode == 5) {
                                modeRes = R.drawable.main_ac_mode_f;
                            } else if (ds.mode == 3) {
                                modeRes = R.drawable.main_ac_mode_hu;
                            }


                            mTempTxt.setText(value);
                            // The small row is made invisible but keeps its space when the reading
                            // falls outside 16..122 in Fahrenheit, or outside -9..50 otherwise.
                            // For example, 60 in Celsius is hidden.
                            if (ds.tempUnit == 1) {
                                if (indoor >= 16 && indoor <= 122) {
                                    mTempLayout.setVisibility(View.VISIBLE);
                                } else {
                                    mTempLayout.setVisibility(View.INVISIBLE);
                                }
                            } else {
                                if (indoor >= -9 && indoor <= 50) {
                                    mTempLayout.setVisibility(View.VISIBLE);
                                } else {
                                    mTempLayout.setVisibility(View.INVISIBLE);
                                }
                            }
                            mWaterIcon.setImageResource(R.drawable.main_icon_home_bg);
                            // The swap lets the large value show the set point and the unit slot
                            // show the degree sign, while mTempTxt keeps the indoor reading.
                            value = unit;
                            unit = vUnit;
                        }
                    } else if (DeviceType.AIR2WATER.toUpperCase().equals(device.getType().toUpperCase())) {
                        DeviceStatus ds = null;
                        if (device.getStatus() instanceof DeviceStatus) {
                            ds = (DeviceStatus) device.getStatus();
                        }
                        if (ds != null) {
                            power = ds.powerStatus == 1;
                            mIcon.setImageResource(power ? R.drawable.main_icon_atw_on : R.drawable.main_icon_atw_off);
                            float setValue = ds.setTemperature;
                            // For this type the small row shows atwDhwSetTemperature, not a room
                            // reading. It gets the same ".0" stripping and the same range check as
                            // the air-conditioner indoor value.
                            double water = ds.atwDhwSetTemperature;
                            unit = String.valueOf(setValue).replace(".0", "");
                            value = String.valueOf(water).replace(".0", "");


                            // Unlike the air-conditioner branch there is no getB5() check: any
                            // non-zero setTemperature_dot in Celsius adds ".5".
                            if (ds.tempUnit == 0 && ds.setTemperature_dot != 0)
                                unit = unit + ".5";

                            if (ds.tempUnit == 0) {
                                vUnit = "℃";
                            } else {
                                vUnit = "℉";
                            }
                            modeRes = R.drawable.atw_heat;
                            mTempTxt.setText(value);
                            if (ds.tempUnit == 1) {
                                if (water >= 16 && water <= 122) {
                                    mTempLayout.setVisibility(View.VISIBLE);
                                } else {
                                    mTempLayout.setVisibility(View.INVISIBLE);
                                }
                            } else {
                                if (water >= -9 && water <= 50) {
                                    mTempLayout.setVisibility(View.VISIBLE);
                                } else {
                                    mTempLayout.setVisibility(View.INVISIBLE);
                                }
                            }
                            mWaterIcon.setImageResource(R.drawable.atw_heat_water);
                            value = unit;
                            unit = vUnit;
                        }
                    } else if (DeviceType.WATER_HEATER.toUpperCase().equals(device.getType().toUpperCase())) {
                        //热水器
                        boolean unitIsCelsius = true;
                        WHStatusModel whsm = null;
                        if (device.getStatus() instanceof WHStatusModel) {
                            whsm = (WHStatusModel) device.getStatus();
                            // If the status is of another type, unitIsCelsius keeps its default of
                            // true, but whsm stays null and the branch below is skipped.
                            unitIsCelsius = whsm.isCelsiusUnit();
                        }
                        if (whsm != null) {
                            vUnit = whsm.isCelsiusUnit() ? mIcon.getContext().getString(R.string.celsius_label) : mIcon.getContext().getString(R.string.fahrenheit_label);
                            power = whsm.getPower();
                            mIcon.setImageResource(power ? R.drawable.main_icon_wh_on : R.drawable.main_icon_wh_off);
                            // Mode codes outside the listed cases leave modeRes at 0.
                            switch (whsm.getModeSet()) {
                                case 1:
                                    modeRes = R.drawable.main_wh_mode_e;
                                    break;
                                case 2:
                                    modeRes = R.drawable.main_wh_mode_h;
                                    break;
                                case 3:
                                    modeRes = R.drawable.main_wh_mode_heat;
                                    break;
                                case 4:
                                    modeRes = R.drawable.main_wh_mode_smart;
                                    break;
                                case 5:
                                    modeRes = R.drawable.main_wh_mode_heatpump;
                                    break;
                                case 9:
                                    modeRes = R.drawable.main_wh_mode_boost;
                                    break;
                                case 10:
                                    modeRes = R.drawable.main_wh_mode_silent;
                                    break;
                            }
                            // Both the set point and the current reading pass through
                            // WHTemperatureUtil.covertDisplayTemp with the status's unit flag
                            // before becoming text.
                            unit = String.valueOf(WHTemperatureUtil.covertDisplayTemp(whsm.getTempSet(), unitIsCelsius));
                            mWaterIcon.setImageResource(R.drawable.main_wh_currtent_temp);
                            mTempTxt.setText(String.valueOf(WHTemperatureUtil.covertDisplayTemp(whsm.getCurrentTemp(), unitIsCelsius)));
                            // Vacation mode sets maxMOs, which later replaces the value row with
                            // the vacation label. Otherwise the current reading is shown only
                            // while the device is powered.
                            if (whsm.getVacationEnable()) {
                                maxMOs = 1;
                                mTempLayout.setVisibility(View.GONE);
                            } else {
                                mTempLayout.setVisibility(power ? View.VISIBLE : View.GONE);
                            }
                            value = unit;
                            unit = vUnit;
                        }
                    } else if (DeviceType.ZONE_CONTROLLER.toUpperCase().equals(device.getType().toUpperCase())) {
                        //Zone Controller
                        if (!"TYPE_THERMOSTAT".equals(DeviceTypeCacheHelper.getRecord(device.getDeviceId()))) {
                            boolean unitIsCelsius = true;
                            ZoneControllerModel zoneControllerModel = null;
                            if (device.getStatus() instanceof ZoneControllerModel) {
                                zoneControllerModel = (ZoneControllerModel) device.getStatus();
                                unitIsCelsius = zoneControllerModel.isCelsiusUnit();
                            }

                            if (zoneControllerModel != null) {
                                vUnit = unitIsCelsius ? mIcon.getContext().getString(R.string.celsius_label) : mIcon.getContext().getString(R.string.fahrenheit_label);
                                power = zoneControllerModel.getPower();
                                mIcon.setImageResource(power ? R.drawable.main_icon_zone_on : R.drawable.main_icon_zone_off);
                                modeRes = R.drawable.zone_icon_main_mode_cool;
                                if (zoneControllerModel.getMode() == 4) {
                                    modeRes = R.drawable.zone_icon_main_mode_heat;
                                } else if (zoneControllerModel.getMode() == 1) {
                                    modeRes = R.drawable.zone_icon_main_mode_auto;
                                } else if (zoneControllerModel.getMode() == 5) {
                                    modeRes = R.drawable.zone_icon_main_mode_fan;
                                } else if (zoneControllerModel.getMode() == 3) {
                                    modeRes = R.drawable.zone_icon_main_mode_dry;
                                }
                                /*Indoor Temperature*/
                                if (unitIsCelsius) {
                                    // Fahrenheit text goes through stripTrailingZeros; Celsius
                                    // text is shown as converted.
                                    mTempTxt.setText(String.valueOf(ZoneTemperatureUtil.covertDisplayIndoorTemp(zoneControllerModel.getIndoorTemp(), unitIsCelsius)));
                                } else {
                                    mTempTxt.setText(NumberFormatUtil.stripTrailingZeros(String.valueOf(ZoneTemperatureUtil.covertDisplayIndoorTemp(zoneControllerModel.getIndoorTemp(), unitIsCelsius))));
                                }
                                // An indoor reading of exactly -100.0 replaces the converted text
                                // with N/A.
                                if (zoneControllerModel.getIndoorTemp() == -100.0F) {
                                    mTempTxt.setText("N/A");
                                }
                                /*Set Temperature*/
                                String set = String.valueOf(ZoneTemperatureUtil.covertDisplayTemp(zoneControllerModel.getSetTemp(), unitIsCelsius));
                                if (!unitIsCelsius) {
                                    set = NumberFormatUtil.stripTrailingZeros(set);
                                }
                                // In mode 5 value stays empty, the degree sign moves to unit and
                                // vUnit is blanked, so no set point is shown. Other modes show the
                                // set point with the degree sign in unit.
                                if (zoneControllerModel.getMode() == 5) {
                                    unit = vUnit;
                                    vUnit = "";
                                } else {
                                    value = set;
                                    unit = vUnit;
                                }
                                mWaterIcon.setImageResource(R.drawable.main_icon_home_bg);
                                mTempLayout.setVisibility(View.VISIBLE);
                            }
                        } else {
                            NATCModel natcModel = null;
                            if (device.getStatus() instanceof NATCModel) {
                                natcModel = (NATCModel) device.getStatus();
                            }
                            if (natcModel != null) {
                                power = natcModel.getPower();
                                boolean unitIsCelsius = natcModel.isCelsiusUnit();
                                vUnit = unitIsCelsius ? mIcon.getContext().getString(R.string.celsius_label) : mIcon.getContext().getString(R.string.fahrenheit_label);

                                // Mode index 1 with a single zone shows only the heat set point.
                                // With dual zones, the cool set point is the large value and the
                                // heat set point fills the small row next to a heat icon. That
                                // dual-zone case is the only one that copies the degree sign into
                                // unit.
                                if (natcModel.getModeIndex() == 1) {
                                    if (!natcModel.isDualTempZone()) {
                                        modeRes = R.drawable.natc_icon_main_mode_auto;
                                        value = String.valueOf(natcModel.getHeatTempSet());
                                        mWaterIcon.setImageDrawable(null);
                                        mTempTxt.setText(null);
                                    } else {
                                        modeRes = R.drawable.natc_icon_main_mode_cool;
                                        value = String.valueOf(natcModel.getCoolTempSet());
                                        mWaterIcon.setImageResource(R.drawable.natc_icon_main_mode_heat);
                                        mTempTxt.setText(String.valueOf(natcModel.getHeatTempSet()));
                                        unit = vUnit;
                                    }
                                } else if (natcModel.getModeIndex() == 2 || natcModel.getModeIndex() == 3) {
                                    modeRes = R.drawable.natc_icon_main_mode_cool;
                                    value = String.valueOf(natcModel.getCoolTempSet());
                                    mWaterIcon.setImageDrawable(null);
                                    mTempTxt.setText(null);
                                } else if (natcModel.getModeIndex() == 4) {
                                    modeRes = R.drawable.natc_icon_main_mode_heat;
                                    // With freeze protection on, heat mode shows a fixed value,
                                    // "8" in Celsius or "46" in Fahrenheit; otherwise it shows the
                                    // heat set point.
                                    value = natcModel.isFreezeProtectionEnable() ? (unitIsCelsius ? "8" : "46") : String.valueOf(natcModel.getHeatTempSet());
                                    mWaterIcon.setImageDrawable(null);
                                    mTempTxt.setText(null);
                                } else if (natcModel.getModeIndex() == 5) {
                                    modeRes = R.drawable.natc_icon_main_mode_fan;
                                    value = mContext.getString(R.string.fan_);
                                    mWaterIcon.setImageDrawable(null);
                                    mTempTxt.setText(null);
                                    unit = "";
                                    vUnit = "";
                                } else if (natcModel.getModeIndex() == 6) {
                                    modeRes = R.drawable.natc_icon_main_mode_emergencyheat;
                                    // Any positive icon type selects the gas variant of the
                                    // emergency-heat icon.
                                    if (natcModel.getEmergencyHeatIconType() > 0) {
                                        modeRes = R.drawable.natc_icon_main_mode_emergencyheat_gas;
                                    }
                                    value = String.valueOf(natcModel.getHeatTempSet());
                                    mWaterIcon.setImageDrawable(null);
                                    mTempTxt.setText(null);
                                } else {
                                    mWaterIcon.setImageDrawable(null);
                                    mTempTxt.setText(null);
                                    unit = "";
                                    value = "";
                                    vUnit = "";
                                }
                                mIcon.setImageResource(power ? R.drawable.natc_icon_main_thermostat_on : R.drawable.natc_icon_main_thermostat_off);
                                // Thermostat cards show the small row only while powered, whatever
                                // the mode.
                                mTempLayout.setVisibility(power ? View.VISIBLE : View.GONE);
                            }
                        }
                    } else {
                        // Fresh-air devices and unmatched types only possibly get an icon; power
                        // stays false and the texts stay empty, so the card falls into the
                        // powered-off display below.
                        if (DeviceType.FRESH_AIR.toUpperCase().equals(device.getType().toUpperCase())) {
                            mIcon.setImageResource(R.drawable.main_icon_freshair_off);
                        }
                    }
                    // Vacation mode hides the status text and the value row and shows only the
                    // label and the switch.
                    if (maxMOs != 0) {//热水器度假模式
                        mSpecialStatusTxt.setText(R.string.vacation_mode);
                        mSpecialStatusTxt.setVisibility(View.VISIBLE);
                        mStatusTxt.setVisibility(View.GONE);
                        mValueLayout.setVisibility(View.GONE);
                        if (Utils.isCarrier()) {
                            mSwitcher.setImageResource(power ? R.drawable.carrier_switch_new_on : R.drawable.carrier_switch_new_off);
                        } else {
                            mSwitcher.setImageResource(power ? R.drawable.switch_on : R.drawable.switch_off);
                        }
                    } else {
                        mSpecialStatusTxt.setVisibility(View.GONE);
                        mUnitTxt.setText(unit);
                        mValueTxt.setText(value);
                        mVUnitTxt.setText(vUnit);
                        mMode.setImageResource(modeRes);
                        // Power decides which part is visible: on shows the value row and hides
                        // the status text, while off shows the power-off text and hides the value
                        // row.
                        int statusRes = power ? R.string.empty_string : R.string.main_card_power_off;
                        mStatusTxt.setText(statusRes);
                        mStatusTxt.setVisibility(power ? View.GONE : View.VISIBLE);
                        mValueLayout.setVisibility(power ? View.VISIBLE : View.GONE);
                        if (Utils.isCarrier()) {
                            mSwitcher.setImageResource(power ? R.drawable.carrier_switch_new_on : R.drawable.carrier_switch_new_off);
                        } else {
                            mSwitcher.setImageResource(power ? R.drawable.switch_on : R.drawable.switch_off);
                        }
                    }
                }else{
                    // Online but no status yet: the card is blanked and the switch is drawn off.
                    // The refresh control set up below becomes visible in this case.
                    mSpecialStatusTxt.setVisibility(View.GONE);
                    mIcon.setImageDrawable(null);
                    mTempLayout.setVisibility(View.INVISIBLE);
                    mValueLayout.setVisibility(View.GONE);
                    mStatusTxt.setVisibility(View.GONE);
                    mSwitcher.setImageResource(Utils.isCarrier() ? R.drawable.carrier_switch_new_off : R.drawable.switch_off);
                }
            } else {
                // Offline cards show the Offline label and an offline icon chosen by type; for a
                // zone controller the cached thermostat record picks between two icons.
                mTempLayout.setVisibility(View.INVISIBLE);
                if (DeviceType.DEHU.toUpperCase().equals(device.getType().toUpperCase())) {
                    mIcon.setImageResource(R.drawable.main_icon_dehu_offline);
                } else if (DeviceType.AIRC.toUpperCase().equals(device.getType().toUpperCase())) {
                    mIcon.setImageResource(R.drawable.main_icon_air_offline);
                } else if (DeviceType.AIR2WATER.toUpperCase().equals(device.getType().toUpperCase())) {
                    mIcon.setImageResource(R.drawable.main_icon_atw_offline);
                } else if (DeviceType.WATER_HEATER.toUpperCase().equals(device.getType().toUpperCase())) {
                    mIcon.setImageResource(R.drawable.main_icon_wh_offline);
                } else if (DeviceType.FRESH_AIR.toUpperCase().equals(device.getType().toUpperCase())) {
                    mIcon.setImageResource(R.drawable.main_icon_freshair_offline);
                } else if (DeviceType.ZONE_CONTROLLER.toUpperCase().equals(device.getType().toUpperCase())) {
                    if ("TYPE_THERMOSTAT".equals(DeviceTypeCacheHelper.getRecord(device.getDeviceId()))) {
                        mIcon.setImageResource(R.drawable.natc_icon_main_thermostat_offline);
                    } else {
                        mIcon.setImageResource(R.drawable.main_icon_zone_offline);
                    }

                }
                mStatusTxt.setText(R.string.Offline);
                mStatusTxt.setVisibility(View.VISIBLE);
                mValueLayout.setVisibility(View.GONE);

                mSpecialStatusTxt.setVisibility(View.GONE);
            }

            // A custom icon URL overrides the type icon: Glide loads it circle-cropped at
            // iconWidth square, using the drawable just set as its placeholder.
            if (!TextUtils.isEmpty(device.getDeviceCustomIconUrl())) {
                Glide.with(mContext).load(device.getDeviceCustomIconUrl())
                        .placeholder(mIcon.getDrawable())
                        .transform(new CircleCrop())
                        .override(iconWidth, iconWidth)
                        .into(mIcon);
            }
            // A refresh tap shows a hint, starts the spinner if it is idle, and clears the B5 sent
            // flag before calling queryB5Data. It then asks App to update the SDK device list.
            // Both success and error rebind all cards, so the refresh visibility is worked out
            // again.
            rl_refresh.setOnClickListener(view -> {
                ToastUtil.show(mContext, mContext.getString(R.string.reloadTips));
                ObjectAnimator objectAnimator = (ObjectAnimator) iv_refresh.getTag();
                if (objectAnimator != null && !objectAnimator.isRunning()) {
                    objectAnimator.start();
                }
                device.setCmdB5Send(false);
                device.queryB5Data();
                App.getInstance().updateSDKDeviceList(new MSmartDataCallback<List<Bundle>>() {
                    @Override
                    public void onComplete(List<Bundle> bundleList) {
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onError(MSmartErrorMessage msmartErrorMessage) {
                        notifyDataSetChanged();
                    }
                });
            });
            final ObjectAnimator objectAnimator = placeObjectAnimator;
            // A long press on the refresh area acts like a card long press outside drag mode,
            // using the position captured at bind time.
            rl_refresh.setOnLongClickListener(view -> onItemClickListener != null && onItemClickListener.OnLongClick(position));
            // Water heaters count as loaded once they have a status; other types also need
            // getB5(). The refresh control shows only for online devices missing that data, and
            // hiding it ends the spinner.
            if (DeviceType.WATER_HEATER.toUpperCase().equals(device.getType().toUpperCase())) {
                //热水器(刷新依据WHStatusModel)
                if (device.getStatus() == null && device.isOnline()) {
                    rl_refresh.setVisibility(View.VISIBLE);
                } else {
                    rl_refresh.setVisibility(View.GONE);
                    if (objectAnimator != null) {
                        objectAnimator.end();
                    }
                }
            } else {
                if ((device.getStatus() == null || device.getB5() == null) && device.isOnline()) {
                    rl_refresh.setVisibility(View.VISIBLE);
                } else {
                    rl_refresh.setVisibility(View.GONE);
                    if (objectAnimator != null) {
                        objectAnimator.end();
                    }
                }
            }

            // Drag mode hides the refresh area and the switch, shows the checkbox and shakes the
            // card. The card is checked and raised only if it is the current selection, and then
            // it is stored as the last selection so the next pick can lower it.
            if (mIsInDragMode) {
                rl_refresh.setVisibility(View.GONE);
                mSwitcher.setVisibility(View.GONE);
                mSelectedCheckBox.setVisibility(View.VISIBLE);
                startShake(rl_root, position);
                //区分被选中的item和没被选中的item
                if (device.isSelect() && device.getDeviceId().equals(currentSelectedDeviceId)) {
                    mSelectedCheckBox.setChecked(true);
                    rl_center.setElevation(8);
                    mLastDevice = device;
                    mLastQCheckBox = mSelectedCheckBox;
                    mLastRlCenterView = rl_center;

                } else {
                    mSelectedCheckBox.setChecked(false);
                    rl_center.setElevation(0);
                }
            } else {
                // Outside drag mode the switch shows only for online devices, and any shake is
                // stopped.
                mSelectedCheckBox.setVisibility(View.GONE);
                mSwitcher.setVisibility(device.isOnline() ? View.VISIBLE : View.GONE);
                stopShake(rl_root);
                rl_center.setElevation(0);
            }

            // With the alternate layout, the mode and reading icons are tinted and all reading and
            // status texts are set to one fixed color, overriding the status color chosen earlier.
            if (Utils.isCarrier()) {
                mMode.setColorFilter(Color.parseColor("#617080"));
                mWaterIcon.setColorFilter(Color.parseColor("#617080"));
                mTempTxt.setTextColor(Color.parseColor("#617080"));
                mUnitTxt.setTextColor(Color.parseColor("#617080"));
                mStatusTxt.setTextColor(Color.parseColor("#617080"));
                mValueTxt.setTextColor(Color.parseColor("#617080"));
                mVUnitTxt.setTextColor(Color.parseColor("#617080"));
            }
        }

        /**
         * Does nothing, so an update delivered through this payload path leaves the card as it
         * was.
         */
        @Override
        public void bindDiffData(Device oldItem, Bundle payload, int oldItemPosition, int newItemPosition) {

        }
    }

    /**
     * Callbacks to the screen hosting the list: taps and long presses by position, where the
     * long-press result is returned as consumed or not. Icon taps come by device id, and selection
     * changes come with the selected id and the list size.
     */
    public interface OnItemClickListener {
        void OnClick(int position);

        void onDeviceSelected(String selectedDeviceId, int size);

        boolean OnLongClick(int position);

        /*设备Icon点击事件*/
        void OnDeviceIconClick(String deviceId);
    }

    /**
     * Makes the tapped card the single selection: it checks the box, marks its Device and replaces
     * the id list with its id. If a different device was selected before, it unchecks, lowers and
     * unmarks that one through the stored references. It then reports to the listener and sets the
     * new card's elevation. Views other than QCheckBox are ignored, and the checkbox must carry a
     * Device tag from bindDataFully.
     */
    private void handleSelectedChanged(View view) {
        if (view instanceof QCheckBox) {
            QCheckBox qCheckBox = (QCheckBox) view;
            Device device = (Device) qCheckBox.getTag(R.id.selectedCheckbox);
            View rl_centerView = (View) qCheckBox.getTag(R.id.rl_center);
            qCheckBox.setChecked(true);
            device.setSelect(true);
            if (mSelectedDeviceIdList != null) {
                mSelectedDeviceIdList.clear();
                mSelectedDeviceIdList.add(device.getDeviceId());
                /*选中一个,上次选中设备置为未选中*/
                if (mLastDevice != null) {
                    // Reselecting the same device skips the unmark step, so it stays selected.
                    if (!(mLastDevice.getDeviceId().equals(device.getDeviceId()))) {
                        if (mLastQCheckBox != null) {
                            //置为未选中
                            mLastQCheckBox.setChecked(false);
                        }
                        if (mLastRlCenterView != null) {//置为未选中
                            mLastRlCenterView.setElevation(0);
                        }
                        if (mLastDevice != null) {
                            mLastDevice.setSelect(false);
                        }
                    }
                }
                mLastQCheckBox = qCheckBox;
                mLastRlCenterView = rl_centerView;
                mLastDevice = device;
                currentSelectedDeviceId = device.getDeviceId();
            }

            if (onItemClickListener != null) {
                String selectedDeviceId = null;
                if (mSelectedDeviceIdList != null) {
                    if (!mSelectedDeviceIdList.isEmpty()) {
                        // The reported id is the last in the list, which here is the one just
                        // added, and the size reported is 1.
                        selectedDeviceId = mSelectedDeviceIdList.get(mSelectedDeviceIdList.size() - 1);
                    }
                    onItemClickListener.onDeviceSelected(selectedDeviceId, mSelectedDeviceIdList.size());
                }
            }
            if (rl_centerView != null) {
                if (qCheckBox.isChecked()) {
                    rl_centerView.setElevation(8);
                } else {
                    rl_centerView.setElevation(0);
                }
            }
        }

    }

    /**
     * Moves one item by inserting it at the target and then removing the original, so the list is
     * one longer for a moment. Up, from 3 to 1 in [A,B,C,D]: D goes in at 1 giving [A,D,B,C,D],
     * then index 4 is removed giving [A,D,B,C]. Down, from 1 to 3: 3 is the last index, so B is
     * appended giving [A,B,C,D,B], then index 1 is removed giving [A,C,D,B].
     */
    public void onItemMove(int fromPosition, int toPosition) {
        L.d("DeviceSortUtil","fromPosition: " + fromPosition + " toPosition: " + toPosition);
        Device deviceToMove = submitList().get(fromPosition);
        if (fromPosition > toPosition) {
            //向上拖拽
            if (toPosition == submitList().size() - 1) {
                submitList().add(deviceToMove);
            } else {
                submitList().add(toPosition, deviceToMove);
            }
        } else {
            if (toPosition == submitList().size() - 1) {
                submitList().add(deviceToMove);
            } else {
                // Downward moves insert one past the target, because the original sits ahead of it
                // and its removal shifts everything back by one.
                submitList().add(toPosition + 1, deviceToMove);
            }
        }
        if (fromPosition > toPosition) {
            // After an upward insert, the original sits one index later than before.
            submitList().remove(fromPosition + 1);
        } else {
            submitList().remove(fromPosition);
        }
        // The adapter is told of the move, then the new order is saved to the local sort cache
        // through DeviceSortUtil.
        notifyItemMoved(fromPosition, toPosition);
        //更新和存储设备排序到本地
        DeviceSortUtil.updateCacheDeviceSortedList(submitList());
    }

    /**
     * Receives the view passed in when the drag callback reports a long press.
     */
    public interface OnItemDragLongClickListener {
        void onLongClick(View view);
    }

    /**
     * Even positions (0, 2, ...) use shake_left and odd ones use shake_right, so neighbouring
     * cards shake in opposite directions. Any running animation is cleared first and the loaded
     * one is reset, so each bind restarts the shake from its beginning.
     */
    public void startShake(View view, int position) {
        Animation shake;
        boolean dir = (position + 1) % 2 == 0 ? false : true;
        if (dir) {
            shake = AnimationUtils.loadAnimation(mContext, R.anim.shake_left);
        } else {
            shake = AnimationUtils.loadAnimation(mContext, R.anim.shake_right);
        }
        stopShake(view);
        if (shake != null) {
            shake.reset();
            view.startAnimation(shake);
        }

    }

    /**
     * Clearing the view's animation also cancels a shake started by startShake.
     */
    public void stopShake(View view) {
        view.clearAnimation();
    }


}
