/*
 * Shows ZoneBean zones as rows with a checkbox, where the row at position 0 acts as a select-all
 * switch for the rest. Each bind stores the row's position on the bean and the bean on the
 * checkbox, and one shared listener uses both. Checking row 0 sets every item; checking another
 * row sets that item and then recomputes row 0. After each change the SelectChangedListener is
 * told, and a full refresh is posted so every checkbox redraws from the beans.
 */
package com.branoro.air.ui.zone.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.branoro.air.ui.R;
import com.branoro.air.ui.component.adapter.BaseAdapter;
import com.branoro.air.ui.component.adapter.BaseViewHolder;
import com.branoro.air.ui.zone.bean.ZoneBean;

import java.util.List;

public class TCSelectZoneAdapter extends BaseAdapter<ZoneBean, TCSelectZoneAdapter.ItemViewHolder> {

    private SelectChangedListener mSelectChangedListener;

    public TCSelectZoneAdapter() {

    }

    /**
     * 检查第一项
     */
    private void checkAllIndexStatus() {
        // Row 0 becomes selected only if every item from index 1 on is selected. For example,
        // [all, A selected, B not] leaves it unselected. With a single item the loop does not run,
        // so row 0 becomes selected. The list must hold at least one item, because index 0 is
        // always read.
        List<ZoneBean> array = submitList();
        boolean selectStatus = true;
        for (int i = 1; i < array.size(); i++) {
            if (!array.get(i).isSelect()) {
                selectStatus = false;
                break;
            }
        }
        //更新第一项
        array.get(0).setSelect(selectStatus);
    }

    /**
     * 设置全部的选中状态
     */
    private void setAllSelectStatus(boolean selectStatus) {
        List<ZoneBean> array = submitList();
        for (ZoneBean item : array) {
            item.setSelect(selectStatus);
        }
    }

    public void setSelectChangedListener(SelectChangedListener mSelectChangedListener) {
        this.mSelectChangedListener = mSelectChangedListener;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = getLayoutInflater(parent).inflate(R.layout.widget_select_zone_item_layout, parent, false);

        return new ItemViewHolder(view);
    }

    private CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (null != buttonView.getTag() && buttonView.getTag() instanceof ZoneBean) {
                ZoneBean item = (ZoneBean) buttonView.getTag();
                // The position saved in bindDataFully tells the select-all row apart from the
                // others.
                if (item.getAdapterPosition() == 0) {
                    setAllSelectStatus(isChecked);
                } else {
                    item.setSelect(isChecked);
                    //更新第一项的全部选中状态
                    checkAllIndexStatus();
                }
                if (null != mSelectChangedListener) {
                    mSelectChangedListener.onChange();
                }
                // The refresh is posted rather than run inside the checkbox callback. It happens
                // after the current event finishes and redraws every row, row 0 included.
                buttonView.post(new Runnable() {
                    @Override
                    public void run() {
                        notifyDataSetChanged();
                    }
                });
            }
        }
    };

    public class ItemViewHolder extends BaseViewHolder<ZoneBean> {
        private Context mContext;
        private TextView tv_name;
        private ConstraintLayout cl_root;
        private CheckBox selectorCb;

        public ItemViewHolder(View in) {
            super(in);
            mContext = in.getContext();
            tv_name = in.findViewById(R.id.tv_name);
            selectorCb = in.findViewById(R.id.selectorCb);
            cl_root = in.findViewById(R.id.cl_root);
        }

        @Override
        public void bindDataFully(ZoneBean data, int position, int type) {
            // Only row 0 gets the rectangular checkbox drawable, which marks it as the select-all
            // control.
            if (position == 0) {
                selectorCb.setButtonDrawable(R.drawable.zone_selector_option_rectangle_checkbox);
            } else {
                selectorCb.setButtonDrawable(R.drawable.zone_selector_option_checkbox);
            }
            tv_name.setText(data.roomName);
            // Clearing the listener first stops setChecked on a recycled row from acting like a
            // user tap, which would run the select logic and post another refresh.
            selectorCb.setOnCheckedChangeListener(null);
            selectorCb.setChecked(data.isSelect());
            data.setAdapterPosition(position);
            selectorCb.setTag(data);
            selectorCb.setOnCheckedChangeListener(mOnCheckedChangeListener);
        }

        @Override
        public void bindDiffData(ZoneBean data, Bundle bundle, int position, int type) {

        }
    }


    public interface SelectChangedListener {
        void onChange();
    }

}
