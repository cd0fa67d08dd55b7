/*
 * Binds ModeBean items into mode tiles, each with an image and a label. The bean supplies the
 * label string and both image and text colour pairs, and its enabled flag picks which pair is
 * shown. A width set through setItemWidth is forced onto every tile bound after it.
 */
package com.branoro.air.ui.version4.activity.waterheater.adapter;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.component.adapter.BaseAdapter;
import com.branoro.air.ui.component.adapter.BaseViewHolder;
import com.branoro.air.ui.version4.activity.air.adapter.ModeBean;

public class ModeAdapter extends BaseAdapter<ModeBean, ModeAdapter.ItemViewHolder> {

    /**
     * 0 keeps the layout's own width; the value is applied at bind time, so tiles already bound
     * keep their old width until rebound.
     */
    private int mItemWidth;

    public void setItemWidth(int itemWidth) {
        mItemWidth = itemWidth;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = getLayoutInflater(parent).inflate(R.layout.item_water_heater_mode_layout,
                parent, false);
        return new ItemViewHolder(itemView);
    }

    class ItemViewHolder extends BaseViewHolder<ModeBean> {
        private ImageView mImg;
        private TextView mText;
        private View mLine;
        private View mContainer;

        public ItemViewHolder(View itemView) {
            super(itemView);
            mImg = itemView.findViewById(R.id.img);
            mText = itemView.findViewById(R.id.txt);
            mContainer = itemView.findViewById(R.id.container);
        }

        @Override
        public void bindDataFully(ModeBean data, int position, int payloadSize) {
            if (mItemWidth != 0) {
                ViewGroup.LayoutParams layoutParams = mContainer.getLayoutParams();
                layoutParams.width = mItemWidth;
                mContainer.setLayoutParams(layoutParams);
            }

            // getFlagRes is a string resource id, resolved through the item's own context.
            mText.setText(mText.getContext().getResources().getString(data.getFlagRes()));
            // Enabled tiles use the enable image and text colour, all others the disable pair.
            if (data.isEnable()) {
                mImg.setImageResource(data.getEnableImgRes());
                mText.setTextColor(mText.getContext().getResources().getColor(data.getEnableTxtColorRes()));
            } else {
                mImg.setImageResource(data.getDisableImgRes());
                mText.setTextColor(mText.getContext().getResources().getColor(data.getDisableTxtColorRes()));
            }

        }

        @Override
        public void bindDiffData(ModeBean data, Bundle payloadData, int position, int payloadSize) {

        }
    }
}
