/*
 * Shows the BLE devices found by the scan as rows, each with the scanned name and an icon picked
 * by appliance type. The adapter keeps no copy of the list. getCount, getItem and getView each
 * read the ConfigManger singleton's list at the time of the call, so the rows reflect whatever
 * that list holds when the view asks for them.
 */
package com.branoro.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.net.ble.ConfigManger;
import com.branoro.iot.msmart.model.MSBleScanInfo;

/**
 * The BLE set-up dialog's device strip: the devices ConfigManger's scan has found, each with the
 * icon of its appliance type and its name. The caller calls notifyDataSetChanged() when the scan
 * list has changed.
 */
public class HorizontalListViewAdapter extends BaseAdapter {

    /**
     * Used only to get the LayoutInflater that builds new rows.
     */
    private final Context mContext;

    public HorizontalListViewAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public int getCount() {
        // Reads the live list size on every call. If the list changes without
        // notifyDataSetChanged, a later getItem can ask for a position the list no longer has.
        return ConfigManger.getInstance().getBleInfoList().size();
    }

    @Override
    public Object getItem(int position) {
        return ConfigManger.getInstance().getBleInfoList().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row when one is given. A new row is inflated with attachToRoot
        // false, so the parent's layout params apply but the parent still adds the view itself.
        View view = convertView != null ? convertView
                : LayoutInflater.from(mContext).inflate(R.layout.dialog_config_net_ble_1_item, parent, false);
        // The cast holds only while the shared list contains MSBleScanInfo entries.
        MSBleScanInfo info = (MSBleScanInfo) getItem(position);
        ((TextView) view.findViewById(R.id.ble_device_name)).setText(info.getName());
        ((ImageView) view.findViewById(R.id.ble_device_icon)).setImageResource(iconOf(info.getDeviceType()));
        return view;
    }

    /**
     * Type codes are compared ignoring case, so "c3" gives the air-to-water icon just as "C3"
     * does. A null or unknown type matches no branch and falls through to the split-type AC icon.
     */
    private static int iconOf(String deviceType) {
        if ("A1".equalsIgnoreCase(deviceType)) {
            return R.drawable.ic_cm_dehumidifier;
        } else if ("C3".equalsIgnoreCase(deviceType)) {
            return R.drawable.ic_cm_air_to_water;
        } else if ("CD".equalsIgnoreCase(deviceType)) {
            return R.drawable.ic_cm_air_source_water_heater;
        }
        return R.drawable.ic_cm_split_type_ac;
    }
}
