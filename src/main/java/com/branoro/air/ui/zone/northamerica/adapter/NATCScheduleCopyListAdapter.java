/*
 * Shows a checkable list of weekdays plus a select-all row for copying a schedule, and keeps the
 * select-all row's check in step with the day rows. The select-all row is the bean whose day is 8,
 * as its label shows. Each row's click handler changes selection flags on the beans held in the
 * adapter's list, through the private helpers at the bottom of the class. It then redraws every
 * row and tells the registered listener. The selection lives on those bean objects, so the
 * listener's owner reads the result back from them.
 */
package com.branoro.air.ui.zone.northamerica.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.component.adapter.BaseAdapter;
import com.branoro.air.ui.component.adapter.BaseViewHolder;
import com.branoro.air.ui.zone.northamerica.bean.NATCScheduleDayBean;

import java.util.List;

public class NATCScheduleCopyListAdapter extends BaseAdapter<NATCScheduleDayBean, NATCScheduleCopyListAdapter.ItemViewHolder> {

    /**
     * Called after every click, once the flags have changed and the list has been redrawn; it
     * carries no data, so the receiver reads the selection from the beans itself.
     */
    public interface OnSelectChangedListener {
        void onChange();
    }

    /**
     * Used only to look up the day-name and select-all strings when binding.
     */
    private Context mContext;
    private OnSelectChangedListener mOnSelectChangedListener;

    /**
     * The list goes straight to submitList; clicks later read and change these beans through
     * submitList().
     */
    public NATCScheduleCopyListAdapter(Context context, List<NATCScheduleDayBean> scheduleList) {
        super();
        this.mContext = context;
        submitList(scheduleList);
    }

    public void setOnSelectChangedListener(OnSelectChangedListener l) {
        this.mOnSelectChangedListener = l;
    }

    @Override
    public NATCScheduleCopyListAdapter.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = getLayoutInflater(parent).inflate(R.layout.layout_natc_schedule_copy_list_item,parent,false);
        return new NATCScheduleCopyListAdapter.ItemViewHolder(itemView);
    }


    public class ItemViewHolder extends BaseViewHolder<NATCScheduleDayBean> {

        private ImageView iv_select;
        private TextView tv_name;
        private View rl_root;

        public ItemViewHolder(View itemView) {
            super(itemView);
            this.rl_root = itemView.findViewById(R.id.rl_root);
            this.iv_select = (ImageView)itemView.findViewById(R.id.iv_select);
            this.tv_name = (TextView)itemView.findViewById(R.id.tv_name);
        }

        /**
         * A new click listener is set on each bind, so it always closes over the bean this row
         * currently shows.
         */
        @Override
        public void bindDataFully(NATCScheduleDayBean bean, int position, int size) {

            // Clicking select-all checks or clears everything, depending on whether every day is
            // already checked. Clicking a day flips that day, then fixes up the select-all row.
            // Example: with six days checked, ticking the seventh makes judeIsSelectAll true, so
            // setSelectAll also ticks the day-8 row; unticking any day afterwards clears day 8
            // again.
            rl_root.setOnClickListener(v->{
                if(bean.getDay() == 8) {
                    if (judeIsSelectAll()) {
                        setUnSelectAll();
                    } else {
                        setSelectAll();
                    }
                } else {
                    bean.setSelect(!bean.isSelect());
                    if(judeIsSelectAll()) {
                        setSelectAll();
                    } else {
                        //如果从全选变为非全选,取消全选按钮的选择状态
                        for (int i = 0; i < submitList().size(); i++) {
                            if(submitList().get(i).getDay() == 8 ) {
                                submitList().get(i).setSelect(false);
                            }
                        }
                    }
                }
                // One click can change every row's icon, not just this row's, so the whole list is
                // refreshed.
                notifyDataSetChanged();
                if(mOnSelectChangedListener != null) {
                    mOnSelectChangedListener.onChange();
                }
            });

            // Reset to normal first, because a recycled view may still carry the bold style of the
            // select-all row.
            tv_name.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            // Days 0 to 6 map Monday to Sunday; a day value with no case here leaves the label's
            // text as it was.
            switch (bean.getDay()) {
                case 0:
                    tv_name.setText(mContext.getString(R.string.week_monday));
                    break;
                case 1:
                    tv_name.setText(mContext.getString(R.string.week_tuesday));
                    break;
                case 2:
                    tv_name.setText(mContext.getString(R.string.week_wednesday));
                    break;
                case 3:
                    tv_name.setText(mContext.getString(R.string.week_thursday));
                    break;
                case 4:
                    tv_name.setText(mContext.getString(R.string.week_friday));
                    break;
                case 5:
                    tv_name.setText(mContext.getString(R.string.week_saturday));
                    break;
                case 6:
                    tv_name.setText(mContext.getString(R.string.week_sunday));
                    break;
                case 8:
                    tv_name.setText(mContext.getString(R.string.select_all));
                    tv_name.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    break;
            }



            // Select-all has its own pair of icons, so it looks different from the day rows.
            if(bean.getDay() == 8) {
                if(bean.isSelect()) {
                    iv_select.setBackgroundResource(R.drawable.natc_copy_select_all_select_icon);
                } else {
                    iv_select.setBackgroundResource(R.drawable.natc_copy_select_all_normal_icon);
                }
            } else {
                if(bean.isSelect()){
                    iv_select.setBackgroundResource(R.drawable.natc_copy_select_icon);
                } else {
                    iv_select.setBackgroundResource(R.drawable.natc_copy_normal_icon);
                }
            }

        }


        @Override
        public void bindDiffData(NATCScheduleDayBean bean, Bundle payloads, int position, int size) {

        }
    }


    /**
     * Marks every bean, including the day-8 row, so select-all also shows as checked.
     */
    private void setSelectAll() {
        for (int i = 0; i < submitList().size(); i++) {
            submitList().get(i).setSelect(true);
        }
    }

    /**
     * Clears every bean, the select-all row included.
     */
    private void setUnSelectAll() {
        for (int i = 0; i < submitList().size(); i++) {
            submitList().get(i).setSelect(false);
        }
    }

    /**
     * True when no day row is unchecked; the day-8 row is skipped, so its own flag cannot affect
     * the answer. An empty list, or one that holds only day 8, gives true.
     */
    private boolean judeIsSelectAll() {
        boolean isAllSelect = true;
        for (int i = 0; i < submitList().size(); i++) {
            if(submitList().get(i).getDay() != 8
                    && submitList().get(i).isSelect() == false) {
                isAllSelect = false;
            }
        }
        return isAllSelect;
    }

}
