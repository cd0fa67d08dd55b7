/*
 * Lists device names and marks at most one as selected, the mark being an image that is visible
 * only on the chosen row. The selected position is kept in index, where -1 means none.
 * selectedPosition toggles it, redraws, and then tells the optional PositionChangeListener.
 * setList swaps the names and leaves index as it is.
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

import java.util.List;

public class DeviceNameListAdapter extends BaseAdapter {

    LayoutInflater inflater;
    List<ItemData> list;
    /**
     * Holds a list position, not a device; -1 means nothing is selected. The field is public, so
     * callers can also set it directly.
     */
    public int index = -1;


    public DeviceNameListAdapter(Context context, List<ItemData> ape_temperature) {
        inflater = LayoutInflater.from(context);
        this.list = ape_temperature;
    }

    public void setList(List<ItemData> ape_temperature) {
        this.list = ape_temperature;
        notifyDataSetChanged();
    }

    public void selectedPosition(int position) {
        // Choosing the selected position again clears it. With index 2, selecting 2 gives -1 and
        // selecting 3 gives 3.
        if (index == position) {
            index = -1;
        } else {
            index = position;
        }
        notifyDataSetChanged();
        if (getPositionChangeListener() != null) {
            // Called after the redraw with the new index, which is -1 when the selection was just
            // cleared.
            getPositionChangeListener().onChange(index);
        }
        
    }

    public int getSelectedPosition() {
        return index;
    }

    private PositionChangeListener positionChangeListener;

    public PositionChangeListener getPositionChangeListener() {
        return positionChangeListener;
    }

    public void setPositionChangeListener(PositionChangeListener positionChangeListener) {
        this.positionChangeListener = positionChangeListener;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Hondler hondler;
        if (convertView == null) {
            hondler = new Hondler();
            convertView = inflater.inflate(R.layout.device_name_listview_item, null);
            hondler.ivDeviceSelect = (ImageView) convertView.findViewById(R.id.iv_device_item_select);
            hondler.tvDeviceName = (TextView) convertView.findViewById(R.id.tv_device_name);

            convertView.setTag(hondler);

        } else {
            hondler = (Hondler) convertView.getTag();
        }
        ItemData data = list.get(position);
        hondler.tvDeviceName.setText(data.deviceName);
        if (index == position) {
            hondler.ivDeviceSelect.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the mark's space, so names stay aligned whether or
            // not their row is selected.
            hondler.ivDeviceSelect.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    private class Hondler {
        ImageView ivDeviceSelect;
        TextView tvDeviceName;
    }

    public interface PositionChangeListener {
        void onChange(int position);
    }

    public static class ItemData {
        public String deviceName;

        public ItemData(String device_name) {
            this.deviceName = device_name;
        }
    }
}
