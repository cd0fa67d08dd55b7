/*
 * Binds scanned Wi-Fi networks into rows showing each network's SSID and a check mark that appears
 * only when the item reports itself selected. The check is tinted with a selected color read once
 * from the application context.
 */
package com.branoro.air.ui.activity.net.config.adapter;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.beans.Wifi;
import com.branoro.air.ui.component.adapter.BaseAdapter;
import com.branoro.air.ui.component.adapter.BaseViewHolder;
import com.branoro.air.ui.version4.view.utils.ResourseUtils;
import com.branoro.util.ContextUtil;

/**
 * Wi-Fi列表适配器
 */
public class WifiAdapter extends BaseAdapter<Wifi, WifiAdapter.ItemViewHolder> {

    private int mSelectedColor = ResourseUtils.getColor(ContextUtil.getApplicationContext(), R.color.hook_selected_color);

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View view = getLayoutInflater(parent).inflate(R.layout.widget_wifi_item_layout, parent, false);
        return new ItemViewHolder(view);
    }

    public class ItemViewHolder extends BaseViewHolder<Wifi> {

        private TextView mSsidTV;
        private ImageView mSelectedIV;

        public ItemViewHolder(View itemView) {
            super(itemView);

            mSsidTV = (TextView) itemView.findViewById(R.id.ssidTV);
            mSelectedIV = (ImageView) itemView.findViewById(R.id.selectedIV);
        }

        @Override
        public void bindDataFully(Wifi item, int position, int type) {
            mSsidTV.setText(item.getScanResult().SSID);

            // GONE rather than INVISIBLE, so unselected rows reserve no space for the icon;
            // setting both branches keeps recycled rows from showing another network's state.
            if (item.isSelected()) { // 选中
                mSelectedIV.setVisibility(View.VISIBLE);
            } else {
                mSelectedIV.setVisibility(View.GONE);
            }

            // The tint is reapplied on every bind, even when the icon is hidden.
            mSelectedIV.setColorFilter(mSelectedColor);
        }

        @Override
        public void bindDiffData(Wifi item, Bundle diffPayloadsBundle, int position, int type) {

        }
    }
}
