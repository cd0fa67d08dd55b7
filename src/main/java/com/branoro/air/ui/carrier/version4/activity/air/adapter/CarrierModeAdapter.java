/*
 * Adapter that inflates one mode tile per ModeBean and styles it by the bean's enabled flag. An
 * enabled tile gets the enable image with a fixed tint, a fixed text colour and the selected
 * background drawable. A disabled tile gets the disable image with no tint, white text and no
 * background. bindDiffData leaves the views untouched, so only a full bind restyles a tile.
 */
package com.branoro.air.ui.carrier.version4.activity.air.adapter;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.component.adapter.BaseAdapter;
import com.branoro.air.ui.component.adapter.BaseViewHolder;
import com.branoro.air.ui.version4.activity.air.adapter.ModeBean;

public class CarrierModeAdapter extends BaseAdapter<ModeBean,CarrierModeAdapter.ItemViewHolder> {

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false keeps the layout params from the parent without
        // attaching the view; the holder owns it until the list adds it.
        View view = getLayoutInflater(parent).inflate(R.layout.item_ac_mode_layout, parent, false);
        return new ItemViewHolder(view);
    }


    /**
     * Non-static inner class, so each holder keeps a reference to its adapter.
     */
    class ItemViewHolder extends BaseViewHolder<ModeBean> {
        private ImageView mImg;
        private TextView mText;
        private View mContainer;

        public ItemViewHolder(View itemView) {
            super(itemView);
            mImg = itemView.findViewById(R.id.img);
            mText = itemView.findViewById(R.id.txt);
            mContainer = itemView.findViewById(R.id.container);
        }

        @Override
        public void bindDataFully(ModeBean item, int position, int viewType) {
            // getFlagRes is a string resource id, resolved on every bind.
            mText.setText(mText.getContext().getResources().getString(item.getFlagRes()));
            if (item.isEnable()) {
                mImg.setImageResource(item.getEnableImgRes());
                mImg.setImageTintList(ColorStateList.valueOf(Color.parseColor("#0C2D77")));
                mText.setTextColor(Color.parseColor("#152C73"));
                mContainer.setBackground(mContainer.getContext().getDrawable(R.drawable.ac_mode_item_sel));
            } else {
                // This branch resets every property the enabled branch sets, because holders are
                // reused; without the resets, a tile that last showed an enabled item would keep
                // its tint and selected background.
                mImg.setImageResource(item.getDisableImgRes());
                mImg.setImageTintList(null);
                mText.setTextColor(Color.WHITE);
                mContainer.setBackground(null);
            }
        }

        /**
         * Payload updates are ignored, so a change shows only after a full rebind.
         */
        @Override
        public void bindDiffData(ModeBean item, Bundle payload, int position, int viewType) {
        }
    }
}
