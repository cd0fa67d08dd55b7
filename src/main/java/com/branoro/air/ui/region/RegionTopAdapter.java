/*
 * Grid adapter for the featured regions, taking its items and a click callback at construction.
 * Each cell shows the region's name, falling back to getNameCn when the name is empty. The cell
 * whose code equals the selected code gets an arrow and the selected background. A click hands the
 * bound bean itself to the callback rather than a position.
 */
package com.branoro.air.ui.region;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.component.adapter.BaseAdapter;
import com.branoro.air.ui.component.adapter.BaseViewHolder;

import java.util.List;

public class RegionTopAdapter extends BaseAdapter<RegionBean, RegionTopAdapter.ItemViewHolder> {

    private Context mContext;
    /**
     * Starts empty, and an empty or null value marks no item, because the bind check tests
     * TextUtils.isEmpty before comparing.
     */
    private String mSelectedRegionCode = "";
    private OnItemClickListener onItemClickListener;

    public RegionTopAdapter(Context context, List<RegionBean> itemList, OnItemClickListener onItemClickListener) {
        mContext = context;
        // Items are given to the base adapter here; the activity passes its featured list.
        submitList(itemList);
        this.onItemClickListener = onItemClickListener;
    }

    public void setSelectedRegionCode(String regionCode) {
        mSelectedRegionCode = regionCode;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = getLayoutInflater(parent).inflate(R.layout.layout_region_list_grid_item, parent, false);
        return new ItemViewHolder(view);
    }

    public interface OnItemClickListener {
        void OnItemClick(RegionBean regionBean);
    }

    public class ItemViewHolder extends BaseViewHolder<RegionBean> {
        private RelativeLayout rl_root;
        private TextView tv_content;
        private ImageView iv_arrow;

        public ItemViewHolder(View view) {
            super(view);

            rl_root = view.findViewById(R.id.rl_root);
            tv_content = view.findViewById(R.id.tv_content);
            iv_arrow = view.findViewById(R.id.iv_arrow);
        }

        @Override
        public void bindDataFully(RegionBean itemData, int position, int count) {
            // The listener is set on every bind, so a recycled view reports the item it now shows,
            // not an earlier one.
            rl_root.setOnClickListener(v -> onItemClickListener.OnItemClick(itemData));
            // Uses the name first, then getNameCn, and otherwise blank text so a recycled view
            // drops its old name. For example, an empty name with a non-empty getNameCn shows the
            // latter.
            if (!TextUtils.isEmpty(itemData.getName())) {
                tv_content.setText(itemData.getName());
            } else if (!TextUtils.isEmpty(itemData.getNameCn())) {
                tv_content.setText(itemData.getNameCn());
            } else {
                tv_content.setText("");
            }

            // Both branches set the arrow and the background because views are reused; a matching
            // code gets the arrow and the selected background.
            if (!TextUtils.isEmpty(mSelectedRegionCode) && mSelectedRegionCode.equals(itemData.getRegionCode())) {
                iv_arrow.setVisibility(View.VISIBLE);
                tv_content.setBackgroundResource(R.drawable.region_item_bg_sel);
            } else {
                iv_arrow.setVisibility(View.GONE);
                tv_content.setBackgroundResource(R.drawable.region_item_bg_nor);
            }
        }

        @Override
        public void bindDiffData(RegionBean data, Bundle diffPayload, int position, int count) {
        }
    }

}
