package com.branoro.air.ui.guide;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.component.adapter.BaseAdapter;
import com.branoro.air.ui.component.adapter.BaseViewHolder;

/**
 * Pages of the first-run guide: one full-screen picture each.
 */
public class GuideAdapter extends BaseAdapter<GuideBean, GuideAdapter.ItemViewHolder> {

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = getLayoutInflater(parent).inflate(R.layout.widget_guide_layout, parent, false);
        return new ItemViewHolder(view);
    }

    class ItemViewHolder extends BaseViewHolder<GuideBean> {

        private ImageView mImage;

        public ItemViewHolder(View view) {
            super(view);
            mImage = view.findViewById(R.id.guide_image);
        }

        @Override
        public void bindDataFully(GuideBean data, int position, int viewType) {
            mImage.setImageResource(data.getImageRes());
        }

        @Override
        public void bindDiffData(GuideBean data, Bundle bundle, int position, int viewType) {
            bindDataFully(data, position, viewType);
        }
    }
}
