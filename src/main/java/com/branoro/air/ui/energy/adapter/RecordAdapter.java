/*
 * Shows a list of energy records, one row per RecordBean with its date, its value passed through
 * NumberFormatUtil.keep2Decimals and an optional arrow. The adapter's arrow flag is read by each
 * inner view holder when it binds a row.
 */
package com.branoro.air.ui.energy.adapter;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.component.adapter.BaseAdapter;
import com.branoro.air.ui.component.adapter.BaseViewHolder;
import com.branoro.air.ui.energy.bean.RecordBean;
import com.branoro.basic.utils.NumberFormatUtil;

public class RecordAdapter extends BaseAdapter<RecordBean, RecordAdapter.ItemViewHolder> {


    /**
     * Read at bind time, so changing it only affects rows bound afterwards; rows already on screen
     * keep their arrow state until they are bound again.
     */
    private boolean mIsNeedShowArrow = false;

    public void setIsNeedShowArrow(boolean isNeedShowArrow) {
        mIsNeedShowArrow = isNeedShowArrow;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 构造引用子项布局文件的视图
        View view = getLayoutInflater(parent).inflate(R.layout.widget_energy_record_item_layout, parent, false);
        // Passing false for attachToRoot inflates the row with the parent's layout params but
        // leaves attaching it to the list.
        return new ItemViewHolder(view);
    }

    /**
     * A non-static inner class, so it can read the adapter's mIsNeedShowArrow directly.
     */
    class ItemViewHolder extends BaseViewHolder<RecordBean> {

        private TextView mDateTxt;
        private TextView mValueTxt;
        private View mArrow;


        public ItemViewHolder(View view) {
            super(view);
            mDateTxt = view.findViewById(R.id.date);
            mValueTxt = view.findViewById(R.id.value);
            mArrow = view.findViewById(R.id.arrow);
        }

        @Override
        public void bindDataFully(RecordBean data, int position, int viewType) {
            // 更新视图上的数据
            mDateTxt.setText(data.getDate());
            mValueTxt.setText(NumberFormatUtil.keep2Decimals(data.getValue()));


            // Uses GONE rather than INVISIBLE, so a hidden arrow takes no space in the row.
            if (mIsNeedShowArrow) {
                mArrow.setVisibility(View.VISIBLE);
            } else {
                mArrow.setVisibility(View.GONE);
            }
        }


        @Override
        public void bindDiffData(RecordBean data, Bundle bundle, int position, int viewType) {

        }
    }


}
