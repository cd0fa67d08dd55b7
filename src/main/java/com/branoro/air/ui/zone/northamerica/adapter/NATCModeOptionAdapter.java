/*
 * Renders options as an icon and a label, tinting both blue when the option is selected and grey
 * when it is not. There is no disabled state. Both branches set the icon tint and the text color,
 * so a recycled row never keeps a stale color.
 */
package com.branoro.air.ui.zone.northamerica.adapter;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.component.adapter.BaseAdapter;
import com.branoro.air.ui.component.adapter.BaseViewHolder;
import com.branoro.air.ui.version4.view.utils.ResourseUtils;
import com.branoro.air.ui.zone.bean.OptionBean;
import com.branoro.util.ContextUtil;

public class NATCModeOptionAdapter extends BaseAdapter<OptionBean, NATCModeOptionAdapter.ItemViewHolder> {

    /**
     * Both colors are resolved once from the application context when the adapter is created.
     */
    private int	mSelectedColor		= ResourseUtils.getColor(ContextUtil.getApplicationContext(), R.color.blue_color_FF448CF);
    private int	mUnSelectedColor	= ResourseUtils.getColor(ContextUtil.getApplicationContext(), R.color.grey_color_666666);

    public NATCModeOptionAdapter() {
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = getLayoutInflater(parent).inflate(R.layout.natc_widget_mode_option_item_layout, parent, false);
        return new ItemViewHolder(inflate);
    }

    public class ItemViewHolder extends BaseViewHolder<OptionBean> {

        private ImageView mIcon;
        private TextView mLabel;

        public ItemViewHolder(View itemView) {
            super(itemView);
            mIcon = itemView.findViewById(R.id.img);
            mLabel = itemView.findViewById(R.id.label);
        }

        @Override
        public void bindDataFully(OptionBean bean, int position, int count) {
            // The icon comes from the bean and is tinted with SRC_IN, which keeps only its shape
            // and replaces its own colors with the tint.
            mIcon.setImageResource(bean.getImgRes());
            mLabel.setText(bean.getName());
            if (bean.isSelected()) {
                // 选中 蓝色着色
                mIcon.setColorFilter(mSelectedColor, PorterDuff.Mode.SRC_IN);
                mLabel.setTextColor(mSelectedColor);
            } else {
                // 未选中 灰色着色
                mIcon.setColorFilter(mUnSelectedColor, PorterDuff.Mode.SRC_IN);
                mLabel.setTextColor(mUnSelectedColor);
            }
        }

        @Override
        public void bindDiffData(OptionBean data, Bundle diff, int position, int count) {

        }
    }
}
