/*
 * Backs a home-screen device list that mixes section headers with device rows, all held as
 * DeviceItemData. Each entry's type picks one of two layouts, and list recycling keeps these
 * layouts apart because getViewTypeCount and getItemViewType report them. Device rows take their
 * name, online state, firmware reminder dot and icon from the entry's ApplianceInfo, while header
 * rows show only the section title. The list passed in is used as given and read on every call.
 */
package com.branoro.air.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.beans.DeviceType;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.api.model.ApplianceInfo;
import com.branoro.cons.DeviceTypeCacheHelper;

import java.util.List;

public class HomeDeviceAdapter extends BaseAdapter {
    LayoutInflater inflater;
    /**
     * View type values for device rows and section headers; getItemViewType folds each entry's
     * type into one of them.
     */
    public static int TYPE_ITEM_DATA = 1;
    public static int TYPE_SECTION = 0;
    List<DeviceItemData> list;

    public HomeDeviceAdapter(Context context, List<DeviceItemData> list) {
        inflater = LayoutInflater.from(context);
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public DeviceItemData getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Taking the type modulo 2 maps any non-negative type to 0 or 1. For example, type 3 draws
        // as a device row and type 2 as a header.
        return list.get(position).getType() % getViewTypeCount();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);

        ViewHolder viewHolder;
        // A recycled view always comes from a row of the same type, so the tag holds a ViewHolder
        // whose fields match this layout; header holders fill only tv_name.
        if (convertView == null) {
            if (type == TYPE_ITEM_DATA) {
                convertView = inflater.inflate(R.layout.device_listview_item, null);
                viewHolder = new ViewHolder();

                viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_device_name);
                viewHolder.tv_state = (TextView) convertView.findViewById(R.id.device_list_item_statue);
                viewHolder.iv_online_point = (ImageView) convertView.findViewById(R.id.device_point);
                viewHolder.iv_device = (ImageView) convertView.findViewById(R.id.iv_device);
                viewHolder.iv_red_point = (ImageView) convertView.findViewById(R.id.point);
            } else {
                convertView = inflater.inflate(R.layout.device_listview_section_item, null);
                viewHolder = new ViewHolder();

                viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_device_list_section);
            }
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if (type == TYPE_ITEM_DATA) {
            // Any entry whose type folds to a device row must carry ApplianceInfo, because it is
            // read here without a null check, and the section-title constructor leaves it null.
            ApplianceInfo info = list.get(position).getApplianceInfo();
            String aName = info.getName();
            // Both branches set the dot's visibility, so a recycled row never keeps the previous
            // device's reminder.
            if (info.isFirmwareUpdateNeedRemind()) {
                viewHolder.iv_red_point.setVisibility(View.VISIBLE);
            } else {
                viewHolder.iv_red_point.setVisibility(View.GONE);
            }
            viewHolder.tv_name.setText(aName);
            if (info.isOnlineStatus()) {// 在线
                viewHolder.tv_state.setText(R.string.device_online);
                viewHolder.iv_online_point.setVisibility(View.VISIBLE);
            } else {// 离线
                viewHolder.tv_state.setText(R.string.device_offline);
                viewHolder.iv_online_point.setVisibility(View.INVISIBLE);
            }

            // Appliance types are matched in order with different case rules: the first two
            // exactly, the water heater ignoring case, and the zone controller by comparing both
            // values in upper case.
            if (DeviceType.DEHU.equals(info.getApplianceType())) {
                viewHolder.iv_device.setImageResource(R.drawable.applince_device_3);
            } else if (DeviceType.AIRC.equals(info.getApplianceType())) {
                viewHolder.iv_device.setImageResource(R.drawable.appliance_device_2);
            } else if (DeviceType.WATER_HEATER.equalsIgnoreCase(info.getApplianceType())) {
                viewHolder.iv_device.setImageResource(R.drawable.air_add_device_waterheater_2);
            } else if (DeviceType.ZONE_CONTROLLER.toUpperCase().equals(info.getApplianceType().toUpperCase())) {
                // A zone controller gets the thermostat icon only when the cache returns the
                // string TYPE_THERMOSTAT for its appliance id; any other result, including null,
                // gives the zone controller icon.
                if ("TYPE_THERMOSTAT".equals(DeviceTypeCacheHelper.getRecord(info.getApplianceId()))) {
                    viewHolder.iv_device.setImageResource(R.drawable.ic_cm_thermostat);
                } else {
                    //地暖分区控制器
                    viewHolder.iv_device.setImageResource(R.drawable.ic_cm_zone_controller);
                }

            } else {
                // Clearing the image for unknown types keeps a recycled row from showing the
                // previous device's icon.
                viewHolder.iv_device.setImageDrawable(null);
            }

        } else {
            DeviceItemData data = list.get(position);
            viewHolder.tv_name.setText(data.getSectionTitle());
        }
        return convertView;
    }

    private class ViewHolder {
        TextView tv_name;
        TextView tv_state;
        ImageView iv_online_point;
        ImageView iv_device;
        ImageView iv_red_point;
    }

    /**
     * One list entry: a header entry uses type and sectionTitle, and a device entry uses type,
     * applianceInfo and, optionally, device.
     */
    public static class DeviceItemData {

        private int type;
        private ApplianceInfo applianceInfo;
        private String sectionTitle;
        private Device device;

        public DeviceItemData(int type, String sectionTitle) {
            this.type = type;
            this.sectionTitle = sectionTitle;
        }

        public DeviceItemData(int type, ApplianceInfo applianceInfo) {
            this.type = type;
            this.applianceInfo = applianceInfo;
        }
        public DeviceItemData(int type, ApplianceInfo applianceInfo,Device device) {
            this.type = type;
            this.applianceInfo = applianceInfo;
            this.device = device;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getSectionTitle() {
            return sectionTitle;
        }

        public void setSectionTitle(String sectionTitle) {
            this.sectionTitle = sectionTitle;
        }

        public ApplianceInfo getApplianceInfo() {
            return applianceInfo;
        }

        public void setApplianceInfo(ApplianceInfo applianceInfo) {
            this.applianceInfo = applianceInfo;
        }

        public Device getDevice() {
            return device;
        }

        public void setDevice(Device device) {
            this.device = device;
        }
    }
}
