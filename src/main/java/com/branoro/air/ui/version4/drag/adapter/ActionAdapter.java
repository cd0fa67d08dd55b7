/*
 * Renders a row of action buttons, each built from a ModeBean, and reports a tap as that bean's
 * flag drawable id. onCreateViewHolder inflates one item per bean, and
 * ItemViewHolder.bindDataFully picks the label, icon and text colour and covers unsupported
 * actions with a mask. Taps on the container go through one shared listener. It reads the bean
 * back from the view tag and forwards its flag to the adapter-level OnItemClickListener. The
 * values given to setItemWidth and setOnItemClickListener are read by the holders when they bind
 * or when a tap arrives.
 */
package com.branoro.air.ui.version4.drag.adapter;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.branoro.air.ui.R;
import com.branoro.air.ui.component.adapter.BaseAdapter;
import com.branoro.air.ui.component.adapter.BaseViewHolder;
import com.branoro.air.ui.version4.activity.air.adapter.ModeBean;
import com.branoro.basic.uikit.MaskFrameLayout;

public class ActionAdapter extends BaseAdapter<ModeBean, ActionAdapter.ItemViewHolder> {
    /**
     * Read at tap time, not at bind time, so a listener set after items are bound still receives
     * taps.
     */
    private OnItemClickListener onItemClickListener;
    /**
     * Width in pixels forced onto every item container; the default 0 keeps the width from the
     * layout.
     */
    private int mItemWidth;

    public void setItemWidth(int mItemWidth) {
        this.mItemWidth = mItemWidth;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = getLayoutInflater(parent).inflate(R.layout.item_drag_action_layout, parent, false);
        ItemViewHolder itemViewHolder = new ItemViewHolder(view);
        return itemViewHolder;
    }

    class ItemViewHolder extends BaseViewHolder<ModeBean> {

        private View mContainer;
        private TextView mText;
        private ImageView mImg;

        private MaskFrameLayout mMask;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            mImg = itemView.findViewById(R.id.img);
            mText = itemView.findViewById(R.id.txt);
            mContainer = itemView.findViewById(R.id.container);
            mMask = itemView.findViewById(R.id.mask);
        }

        /**
         * Binds one action in this order: the mask covers a disabled action, the width is forced
         * when set, and the bean becomes the container's tag for the click listener. Then the
         * label and colours follow the bean. When the flag id matches none of the five known
         * action drawables, setText is skipped, so a recycled holder keeps the label of the item
         * it showed before.
         */
        @Override
        public void bindDataFully(ModeBean data, int position, int actionItemCount) {

            // The mask listener is installed on every bind, so a shown mask swallows taps instead
            // of letting them reach the container underneath.
            mMask.setMaskColorRes(R.color.transparent_color_80FFFFFF);
            mMask.setMaskOnClickListener(onMaskClickListener);

            if (data.isEnable()) {
                mMask.hideMask();
            } else {
                mMask.showMask();
            }

            // Example: after setItemWidth(200) every container bound from then on is 200 px wide;
            // with 0 the layout's own width stays.
            if (mItemWidth != 0) {
                ViewGroup.LayoutParams layoutParams = mContainer.getLayoutParams();
                layoutParams.width = mItemWidth;
                mContainer.setLayoutParams(layoutParams);
            }

            // The tag is the only link from a tapped view back to its bean; onClickListener casts
            // it back to ModeBean.
            mContainer.setTag(data);
            mContainer.setOnClickListener(onClickListener);
            if (data.getFlagRes() == R.drawable.icon_action_edit) {
                mText.setText(mText.getContext().getResources().getString(R.string.rename));
            } else if (data.getFlagRes() == R.drawable.icon_action_share) {
                mText.setText(mText.getContext().getResources().getString(R.string.share));
            } else if (data.getFlagRes() == R.drawable.icon_action_delete) {
                mText.setText(mText.getContext().getResources().getString(R.string.delete));
            } else if (data.getFlagRes() == R.drawable.icon_action_move_to_top) {
                mText.setText(mText.getContext().getResources().getString(R.string.Top));
            } else if (data.getFlagRes() == R.drawable.icon_action_move_to_end) {
                mText.setText(mText.getContext().getResources().getString(R.string.End));
            }


            if (data.isEnable()) {      //设备支持某个操作时
                mImg.setImageResource(data.getEnableImgRes());
                mText.setTextColor(mText.getContext().getResources().getColor(data.getEnableTxtColorRes()));
            } else {                               //设备不支持某个操作时
                mImg.setImageResource(data.getDisableImgRes());
                mText.setTextColor(mText.getContext().getResources().getColor(data.getDisableTxtColorRes()));
            }

        }

        /**
         * Partial payload updates change nothing on screen; only bindDataFully updates the item.
         */
        @Override
        public void bindDiffData(ModeBean data, Bundle diffPayloadsBundle, int position, int actionItemCount) {

        }

        /**
         * Forwards the bean's flag drawable id, so callers tell actions apart by comparing it with
         * the icon_action_* drawable ids. Nothing is sent when the tag is missing or no listener
         * is set.
         */
        private View.OnClickListener onClickListener = v -> {
            ModeBean tag = (ModeBean) v.getTag();
            if (tag != null && onItemClickListener != null) {
                onItemClickListener.onClick(tag.getFlagRes());
            }
        };

        // Consumes clicks on the mask so disabled actions do nothing
        private View.OnClickListener onMaskClickListener = v -> {
        };
    }

    public interface OnItemClickListener {
        void onClick(int flagRes);
    }
}
