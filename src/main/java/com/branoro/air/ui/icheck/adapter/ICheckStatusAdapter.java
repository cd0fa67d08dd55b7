/*
 * Shows one check category per list row: its name, a status icon, and a detail area with one
 * sub-row for each fault entry. onCreateViewHolder inflates the row, and
 * ItemViewHolder.bindDataFully fills it from an IcheckCategoryBo. The icon and whether the detail
 * area is shown depend on the worst status among the entries that get a sub-row.
 */
package com.branoro.air.ui.icheck.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.branoro.air.ui.R;
import com.branoro.air.ui.component.adapter.BaseAdapter;
import com.branoro.air.ui.component.adapter.BaseViewHolder;
import com.branoro.air.ui.zone.bean.CheckHistoryDetailVo;

public class ICheckStatusAdapter extends BaseAdapter<CheckHistoryDetailVo.IcheckCategoryBo, ICheckStatusAdapter.ItemViewHolder> {

    /**
     * Used to inflate the per-fault sub-rows during binding. Row creation uses the inflater taken
     * from the parent view instead.
     */
    private Context mContext;

    public ICheckStatusAdapter(Context context) {
        this.mContext = context;
    }


    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = getLayoutInflater(parent).inflate(R.layout.layout_i_check_status_item, parent, false);
        return new ItemViewHolder(view);
    }

    public class ItemViewHolder extends BaseViewHolder<CheckHistoryDetailVo.IcheckCategoryBo> {

        private TextView tv_status_title;
        private ImageView iv_status_icon;
        private LinearLayoutCompat ll_details;

        public ItemViewHolder(View itemView) {
            super(itemView);

            tv_status_title = (TextView) itemView.findViewById(R.id.tv_status_title);
            iv_status_icon = (ImageView) itemView.findViewById(R.id.iv_status_icon);
            ll_details = (LinearLayoutCompat) itemView.findViewById(R.id.ll_details);
        }

        @Override
        public void bindDataFully(CheckHistoryDetailVo.IcheckCategoryBo data, int position, int category) {
            // Any exception during binding, such as one thrown by a getter, is printed and
            // swallowed. The row can then be left partly filled.
            try {
                tv_status_title.setText(data.getCatName());
                // Removes the sub-rows from the previous binding. Recycled holders keep their old
                // children, and each pass appends fresh ones.
                ll_details.removeAllViews();
                // These track the worst status seen so far. They are read only after the loop has
                // covered every entry.
                boolean isError = false, isWarning = false;
                for (int i = 0; i < data.getFaultLibList().size(); i++) {
                    CheckHistoryDetailVo.IcheckFaultLibBo icheckFaultLibBo = data.getFaultLibList().get(i);
                    // Entries with status 3 get no sub-row and do not affect the icon.
                    if (icheckFaultLibBo.getStatus() == 3) {
                        continue;
                    }
                    // With a null root, the layout params on the sub-row's root are not applied.
                    // The row gets the container's defaults when addView adds it.
                    View view = LayoutInflater.from(mContext).inflate(R.layout.layout_i_check_status_details_item, null);
                    TextView title = (TextView) view.findViewById(R.id.tv_status_details_title);
                    TextView error_level = (TextView) view.findViewById(R.id.tv_status_details_error_level);
                    TextView description = (TextView) view.findViewById(R.id.tv_status_detauls_description);
                    // A non-empty show code is put before the description with a space. For
                    // example, "E1" and "Fan stopped" become "E1 Fan stopped".
                    if (!TextUtils.isEmpty(icheckFaultLibBo.getShowCode())) {
                        title.setText(icheckFaultLibBo.getShowCode() + " " + icheckFaultLibBo.getDescription());
                    } else {
                        title.setText(icheckFaultLibBo.getDescription());
                    }
                    if (icheckFaultLibBo.getStatus() == 1) {
                        //错误
                        error_level.setText(R.string.error);
                        isError = true;
                    } else if (icheckFaultLibBo.getStatus() == 2) {
                        //非关键错误
                        error_level.setText(R.string.warning);
                        isWarning = true;
                    } else {
                        //正常
                        error_level.setText(R.string.normal);
                    }
                    ll_details.addView(view);
                    // Each sub-row is freshly inflated, so an empty suggestion leaves the
                    // description with whatever text the layout defines.
                    if (!TextUtils.isEmpty(icheckFaultLibBo.getSuggestion())) {
                        description.setText(icheckFaultLibBo.getSuggestion());
                    }
                }
                // Status 1 wins over status 2. For example, statuses 2, 3, 1 give two sub-rows,
                // set isError, and pick the level-1 icon. If every shown entry has another status,
                // the detail area is hidden even though its sub-rows were added.
                if (isError) {
                    ll_details.setVisibility(View.VISIBLE);
                    iv_status_icon.setBackgroundResource(R.drawable.i_check_status_icon_error_level_1);
                } else if (isWarning) {
                    ll_details.setVisibility(View.VISIBLE);
                    iv_status_icon.setBackgroundResource(R.drawable.i_check_status_icon_error_level_2);
                } else {
                    ll_details.setVisibility(View.GONE);
                    iv_status_icon.setBackgroundResource(R.drawable.i_check_status_icon_error_level_3);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void bindDiffData(CheckHistoryDetailVo.IcheckCategoryBo data, Bundle bundle, int position, int category) {

        }
    }
}
