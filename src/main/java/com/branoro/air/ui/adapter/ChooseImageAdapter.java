/*
 * Inflates one list item per ImageLoadEntity and, on every bind, hands its ImageLoadView the
 * adapter-wide action listener and the entity to show. Payload rebinds do the same full bind.
 */
package com.branoro.air.ui.adapter;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.branoro.air.ui.R;
import com.branoro.air.ui.component.adapter.BaseAdapter;
import com.branoro.air.ui.component.adapter.BaseViewHolder;
import com.branoro.air.ui.component.image.ImageLoadEntity;
import com.branoro.air.ui.component.image.ImageLoadView;

/**
 * 选择图片列表适配器：每项一个 ImageLoadView（添加位、已选图片及其上传状态）
 */
public class ChooseImageAdapter extends BaseAdapter<ImageLoadEntity, ChooseImageAdapter.ItemViewHolder> {

    /**
     * Shared by all rows and read at bind time, so set it before rows are bound; rows already
     * bound keep the old listener until they are bound again.
     */
    private ImageLoadView.ImageLoadActionListener mImageLoadListener;

    public void setImageLoadListener(ImageLoadView.ImageLoadActionListener imageLoadListener) {
        mImageLoadListener = imageLoadListener;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = getLayoutInflater(parent).inflate(R.layout.item_choose_image_list, parent, false);
        return new ItemViewHolder(view);
    }

    public class ItemViewHolder extends BaseViewHolder<ImageLoadEntity> {

        private ImageLoadView mImageLoadView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            mImageLoadView = itemView.findViewById(R.id.imageLoadView);
        }

        @Override
        public void bindDataFully(ImageLoadEntity item, int position, int type) {
            mImageLoadView.setOnImageLoadListener(mImageLoadListener);
            mImageLoadView.setImageLoadEntity(item);
        }

        @Override
        public void bindDiffData(ImageLoadEntity item, Bundle diffPayloadsBundle, int position, int type) {
            // The payload bundle is ignored; any change redraws the whole item.
            bindDataFully(item, position, type);
        }
    }
}
