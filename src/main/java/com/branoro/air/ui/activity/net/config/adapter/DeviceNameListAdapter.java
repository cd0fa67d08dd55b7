/*
 * Shows a list of device names where at most one row, tracked by index, is highlighted with a
 * selected background, accent text color and a visible check icon. selectedPosition stores the new
 * index, rebinds every row so the old highlight is cleared, then reports the index to an optional
 * PositionChangeListener. Row colors are read once from the application context when the adapter
 * is built.
 */
package com.branoro.air.ui.activity.net.config.adapter;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.net.config.bean.DeviceNameBean;
import com.branoro.air.ui.component.adapter.BaseAdapter;
import com.branoro.air.ui.component.adapter.BaseViewHolder;
import com.branoro.air.ui.version4.view.utils.ResourseUtils;
import com.branoro.util.ContextUtil;

/**
 * <p>
 * 设备名称列表适配器
 * </p>
 */
public class DeviceNameListAdapter extends BaseAdapter<DeviceNameBean, DeviceNameListAdapter.ItemViewHolder> {

    /**
     * -1 matches no row position, so nothing is highlighted until a position is chosen; being
     * public, the field can also be set directly, which neither redraws rows nor calls the
     * listener.
     */
    public int index = -1;
    private PositionChangeListener positionChangeListener;
    private int selectedColor = ResourseUtils.getColor(ContextUtil.getApplicationContext(), R.color.theme_text_color);
    private int unSelectedColor = ResourseUtils.getColor(ContextUtil.getApplicationContext(), R.color.black);

    public void selectedPosition(int pos) {
        index = pos;
        // A full refresh is used because both the previously selected row and the new one must
        // rebind.
        notifyDataSetChanged();
        if (positionChangeListener != null) {
            // The listener runs after the refresh and gets the stored value, even when it is
            // unchanged or -1.
            positionChangeListener.onChange(index);
        }
    }

    public int getSelectedPosition() {
        return index;
    }

    public PositionChangeListener getPositionChangeListener() {
        return positionChangeListener;
    }

    public void setPositionChangeListener(PositionChangeListener positionChangeListener) {
        this.positionChangeListener = positionChangeListener;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View view = getLayoutInflater(parent).inflate(R.layout.widget_device_name_item_layout, parent, false);
        return new ItemViewHolder(view);
    }

    public interface PositionChangeListener {
        void onChange(int position);
    }

    public class ItemViewHolder extends BaseViewHolder<DeviceNameBean> {

        private TextView mNameTv;
        private ImageView mCheckIv;

        public ItemViewHolder(View itemView) {
            super(itemView);
            mNameTv = (TextView) itemView.findViewById(R.id.tv_content);
            mCheckIv = (ImageView) itemView.findViewById(R.id.iv_arrow);
        }

        @Override
        public void bindDataFully(DeviceNameBean item, int position, int type) {
            mNameTv.setText(item.deviceName);

            // Other rows get the normal background, an invisible icon that still keeps its space,
            // and black text, so recycled views never keep a stale highlight.
            if (index == position) {
                mNameTv.setBackgroundResource(R.drawable.region_item_bg_sel);
                mCheckIv.setVisibility(View.VISIBLE);
                mNameTv.setTextColor(selectedColor);
            } else {
                mNameTv.setBackgroundResource(R.drawable.region_item_bg_nor);
                mCheckIv.setVisibility(View.INVISIBLE);
                mNameTv.setTextColor(unSelectedColor);
            }
        }

        @Override
        public void bindDiffData(DeviceNameBean item, Bundle diffPayloadsBundle, int position, int type) {
        }
    }
}
