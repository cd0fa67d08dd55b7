/*
 * Binds each Device in the scene picker grid: its name, an online or offline badge, a selection
 * tick and a type-specific icon. Taps on an item's root are passed to the OnItemClickListener
 * given at construction. The adapter never changes selection itself: the listener flips the Device
 * flag and the owner redraws, so each bind shows the flags as they currently stand. Online icons
 * depend on the selection flag and the type code, and appear only when the status object has the
 * class that type expects. Offline icons depend on the type code alone.
 */
package com.branoro.air.ui.version4.activity.scene;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.component.adapter.BaseAdapter;
import com.branoro.air.ui.component.adapter.BaseViewHolder;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.air.ui.zone.northamerica.bean.NATCModel;
import com.branoro.api.command.DeHumiFunctions;
import com.branoro.api.command.DeviceStatus;
import com.branoro.api.command.dehumidificator.DeHumidification;

import java.util.List;

/**
 * 选择设备列表适配器
 */
public class SelectDeviceRVAdapter extends BaseAdapter<Device, SelectDeviceRVAdapter.ItemViewHolder> {
    /**
     * Receives the Device of a tapped item; SelectDeviceActivity uses it to toggle that device's
     * selection.
     */
    private OnItemClickListener onItemClickListener;
    /**
     * Used only to look up colours and strings.
     */
    private Context mContext;

    public SelectDeviceRVAdapter(Context context, List<Device> items, OnItemClickListener onItemClickListener) {
        this.mContext = context;
        this.submitList(items);
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = getLayoutInflater(parent).inflate(R.layout.layout_select_device_item, parent, false);
        return new ItemViewHolder(view);
    }

    public interface OnItemClickListener {
        void OnItemClick(Device device);
    }

    public class ItemViewHolder extends BaseViewHolder<Device> {
        private ImageView mIcon;
        private TextView mNameTxt;
        private RelativeLayout rl_root;
        private TextView tv_is_online;
        private TextView tv_is_online_str;
        private ImageView iv_select;

        public ItemViewHolder(View itemView) {
            super(itemView);
            rl_root = itemView.findViewById(R.id.rl_root);
            mNameTxt = itemView.findViewById(R.id.name);
            tv_is_online = itemView.findViewById(R.id.tv_is_online);
            tv_is_online_str = itemView.findViewById(R.id.tv_is_online_str);
            iv_select = itemView.findViewById(R.id.iv_select);
            mIcon = itemView.findViewById(R.id.icon);
        }

        @Override
        public void bindDataFully(Device device, int position, int listSize) {
            // The listener is attached again on every bind, so a recycled view always reports the
            // Device it currently shows.
            rl_root.setOnClickListener(v -> onItemClickListener.OnItemClick(device));
            iv_select.setTag(device);
            if (device != null) {
                // The tick image follows isSelect: icon_hook_round_selected when selected, the
                // grey variant otherwise.
                if (device.isSelect()) {
                    iv_select.setImageResource(R.drawable.icon_hook_round_selected);
                } else {
                    iv_select.setImageResource(R.drawable.icon_hook_round_grey);
                }
                mNameTxt.setText(device.getName());
                // Online names are drawn in common_black, offline names in grey.
                int color = mContext.getResources().getColor(device.isOnline() ? R.color.common_black : R.color.grey_color_FF9E9E9E);
                mNameTxt.setTextColor(color);
                if (device.isOnline()) {
                    tv_is_online.setBackgroundResource(R.drawable.cricle_online_bg);
                    tv_is_online_str.setText(mContext.getResources().getString(R.string.device_online));
                    tv_is_online_str.setTextColor(Color.parseColor("#333333"));
                    // The online icon depends on the status object having the class expected for
                    // the device type. When the status is null or of another class, mIcon is
                    // cleared.
                    mIcon.setImageDrawable(null);
                    if (device.getStatus() != null) {
                        // Type codes are matched case-insensitively. For 0xA1, an icon is set only
                        // when the status is a DeHumidification and getB5 returns a
                        // DeHumiFunctions. isDM then picks the dm icon pair over the dehu pair,
                        // and isSelect picks on over off. Without usable B5 data the icon stays
                        // empty.
                        if ("0xA1".toUpperCase().equals(device.getType().toUpperCase())) {// 除湿机
                            DeHumidification deHumidification = null;
                            if (device.getStatus() instanceof DeHumidification) {
                                deHumidification = (DeHumidification) device.getStatus();
                            }
                            if (deHumidification != null) {
                                int powerStatus = deHumidification.powerMode;
                                if (device.getB5() != null) {
                                    DeHumiFunctions b5Body = null;
                                    if (device.getB5() instanceof DeHumiFunctions) {
                                        b5Body = (DeHumiFunctions) device.getB5();
                                    }
                                    if (b5Body != null) {
                                        if (device.isDM()) {
                                            mIcon.setImageResource(device.isSelect() ? R.drawable.main_icon_dm_on : R.drawable.main_icon_dm_off);
                                        } else {
                                            mIcon.setImageResource(device.isSelect() ? R.drawable.main_icon_dehu_on : R.drawable.main_icon_dehu_off);
                                        }
                                    } else {
                                        mIcon.setImageDrawable(null);
                                    }
                                } else {
                                    mIcon.setImageDrawable(null);
                                }
                            }
                        } else if ("0xAC".toUpperCase().equals(device.getType().toUpperCase())) { // 空调
                            DeviceStatus deviceStatus = null;
                            if (device.getStatus() instanceof DeviceStatus) {
                                deviceStatus = (DeviceStatus) device.getStatus();
                            }
                            if (deviceStatus != null) {
                                int powerStatus = deviceStatus.powerStatus;
                                mIcon.setImageResource(device.isSelect() ? R.drawable.main_icon_air_on : R.drawable.main_icon_air_off);
                            }
                        } else if ("0xC3".toUpperCase().equals(device.getType().toUpperCase())) {
                            DeviceStatus deviceStatus = null;
                            if (device.getStatus() instanceof DeviceStatus) {
                                deviceStatus = (DeviceStatus) device.getStatus();
                            }
                            if (deviceStatus != null) {
                                int powerStatus = deviceStatus.powerStatus;
                                mIcon.setImageResource(device.isSelect() ? R.drawable.main_icon_atw_on : R.drawable.main_icon_atw_off);
                            }
                        } else if ("0x44".toUpperCase().equals(device.getType().toUpperCase())) { // 北美温控器
                            NATCModel natcModel = null;
                            if (device.getStatus() instanceof NATCModel) {
                                natcModel = (NATCModel) device.getStatus();
                            }
                            if (natcModel != null) {
                                natcModel.getPower();
                                mIcon.setImageResource(device.isSelect() ? R.drawable.natc_icon_main_thermostat_on : R.drawable.natc_icon_main_thermostat_off);
                            }
                        }
                    }
                } else {
                    // Offline devices get an offline icon chosen only by type code, without
                    // reading the status object. No offline icon is set for types outside these
                    // four.
                    tv_is_online.setBackgroundResource(R.drawable.cricle_offline_bg);
                    tv_is_online_str.setText(mContext.getResources().getString(R.string.device_offline));
                    tv_is_online_str.setTextColor(Color.parseColor("#979797"));
                    if ("0xA1".toUpperCase().equals(device.getType().toUpperCase())) {// 除湿机
                        mIcon.setImageResource(R.drawable.main_icon_dehu_offline);
                    } else if ("0xAC".toUpperCase().equals(device.getType().toUpperCase())) {
                        mIcon.setImageResource(R.drawable.main_icon_air_offline);
                    } else if ("0xC3".toUpperCase().equals(device.getType().toUpperCase())) {
                        mIcon.setImageResource(R.drawable.main_icon_atw_offline);
                    } else if ("0x44".toUpperCase().equals(device.getType().toUpperCase())) {
                        mIcon.setImageResource(R.drawable.natc_icon_main_thermostat_offline);
                    }
                }
            }
        }

        @Override
        public void bindDiffData(Device device, Bundle extra, int position, int listSize) {

        }
    }
}
