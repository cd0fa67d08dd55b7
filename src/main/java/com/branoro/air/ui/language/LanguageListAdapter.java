/*
 * Binds LanguageListBean rows for the language picker. Each row shows the bean's display name, a
 * tick tinted with the selected colour when is_select is true, and a divider under every row
 * except the last. A tap passes its position to the listener given to setOnItemClickListener. The
 * owner changes the selection flags in that listener and then refreshes the whole list.
 */
package com.branoro.air.ui.language;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.component.adapter.BaseAdapter;
import com.branoro.air.ui.component.adapter.BaseViewHolder;
import com.branoro.air.ui.version4.view.utils.ResourseUtils;
import com.branoro.util.ContextUtil;

import java.util.List;

public class LanguageListAdapter extends BaseAdapter<LanguageListBean, LanguageListAdapter.ItemViewHolder> {
    private Context mContext;
    private OnItemClickListener onItemClickListener;
    /**
     * Read once per adapter from the application context, not from the context passed to the
     * constructor.
     */
    private int mSelectedColor = ResourseUtils.getColor(ContextUtil.getApplicationContext(), R.color.hook_selected_color);

    public LanguageListAdapter(Context mContext, List<LanguageListBean> list) {
        this.mContext = mContext;
        submitList(list);
    }

    public interface OnItemClickListener {
        void OnClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        View view = getLayoutInflater(viewGroup).inflate(R.layout.layout_language_list_item, viewGroup, false);
        return new ItemViewHolder(view);
    }

    public class ItemViewHolder extends BaseViewHolder<LanguageListBean> {
        private RelativeLayout rl_root;
        private TextView tv_name;
        private ImageView iv_select;
        private View v_divider;

        public ItemViewHolder(View itemView) {
            super(itemView);
            rl_root = itemView.findViewById(R.id.rl_root);
            tv_name = itemView.findViewById(R.id.tv_name);
            iv_select = itemView.findViewById(R.id.iv_select);
            v_divider = itemView.findViewById(R.id.v_divider);
        }

        @Override
        public void bindDataFully(LanguageListBean data, int pos, int itemCount) {
            // The listener must be set before a row can be tapped, because a null listener throws
            // on the tap. The captured pos is the position at bind time, and it stays correct
            // because the owner redraws every row after each change.
            rl_root.setOnClickListener(v -> onItemClickListener.OnClick(pos));
            tv_name.setText(data.language_name);
            if (data.is_select) {
                iv_select.setVisibility(View.VISIBLE);
            } else {
                iv_select.setVisibility(View.GONE);
            }
            // The no-argument submitList() serves as the current list here. Only the row at the
            // last index hides its divider.
            if (submitList().size() - 1 == pos) {
                v_divider.setVisibility(View.GONE);
            } else {
                v_divider.setVisibility(View.VISIBLE);
            }
            iv_select.setColorFilter(mSelectedColor);
        }

        @Override
        public void bindDiffData(LanguageListBean data, Bundle payload, int pos, int hasStableIds) {

        }
    }
}
