/*
 * Binds ModeBean items into rows with an image, text and an indicator line. Each row's text comes
 * from the bean's string resource. The enable flag chooses the image, the text color and whether
 * the line shows. setItemWidth can force a fixed width on every item container.
 */
package com.branoro.air.ui.version4.activity.air.adapter;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.component.adapter.BaseAdapter;
import com.branoro.air.ui.component.adapter.BaseViewHolder;

public class ModeAdapter extends BaseAdapter<ModeBean,ModeAdapter.ItemViewHolder> {

    /**
     * Zero, the default, means the container keeps the width from its layout file.
     */
    private int mItemWidth;

    public void setItemWidth(int itemWidth) {
        this.mItemWidth = itemWidth;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = getLayoutInflater(parent).inflate(R.layout.item_ac_mode_layout, parent, false);
        return new ItemViewHolder(view);
    }

    class ItemViewHolder extends BaseViewHolder<ModeBean>{

        private ImageView mImg;
        private TextView mText;
        private View mLine;
        private View mContainer;

        public ItemViewHolder(View itemView) {
            super(itemView);
            mImg = itemView.findViewById(R.id.img);
            mText = itemView.findViewById(R.id.txt);
            mLine = itemView.findViewById(R.id.line);
            mContainer = itemView.findViewById(R.id.container);
        }

        @Override
        public void bindDataFully(ModeBean dataBean, int position, int itemViewCount) {
            // The width is applied on each bind, so rows bound after setItemWidth pick it up; a
            // zero width leaves the layout params untouched.
            if (0 != mItemWidth){
            ViewGroup.LayoutParams layoutParams = mContainer.getLayoutParams();
            layoutParams.width = mItemWidth;
            mContainer.setLayoutParams(layoutParams);
            }
            // flagRes is a string resource id resolved through the view's context, not a plain
            // label.
            mText.setText(mText.getContext().getResources().getString(dataBean.getFlagRes()));
            if (dataBean.isEnable()){
            	mImg.setImageResource(dataBean.getEnableImgRes());
                mText.setTextColor(mText.getContext().getResources().getColor(dataBean.getEnableTxtColorRes()));
                mLine.setVisibility(View.VISIBLE);
            }else {
            	mImg.setImageResource(dataBean.getDisableImgRes());
                mText.setTextColor(mText.getContext().getResources().getColor(dataBean.getDisableTxtColorRes()));
                // INVISIBLE rather than GONE keeps the space the line takes, so the row's layout
                // does not shift between the two states.
                mLine.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void bindDiffData(ModeBean dataBean, Bundle payloads, int position, int itemViewCount) {

        }
    }
}
