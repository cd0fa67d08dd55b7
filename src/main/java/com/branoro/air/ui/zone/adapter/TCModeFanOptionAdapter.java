/*
 * Shows a list of OptionBean choices as rows with an icon, a label and a selection marker. Icon
 * and label are tinted in one of two colors, picked by each option's selected flag. Both colors
 * are resolved once from the application context when the adapter is created, and each view holder
 * reads them when it binds. Partial binds do nothing, so a change of selection shows only after a
 * full rebind.
 */
package com.branoro.air.ui.zone.adapter;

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

public class TCModeFanOptionAdapter extends BaseAdapter<OptionBean, TCModeFanOptionAdapter.ItemViewHolder> {
    private int mSelectedColor = ResourseUtils.getColor(ContextUtil.getApplicationContext(), R.color.tc_normal_button_color);

    private int mUnSelectedColor = ResourseUtils.getColor(ContextUtil.getApplicationContext(), R.color.white);


    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = getLayoutInflater(parent).inflate(R.layout.widget_zone_option_item_layout, parent, false);
        return new ItemViewHolder(view);
    }

    public class ItemViewHolder extends BaseViewHolder<OptionBean> {
        private ImageView mIcon;
        private TextView mLabel;
        private ImageView mSelectedFlag;

        public ItemViewHolder(View view) {
            super(view);
            mIcon = view.findViewById(R.id.img);
            mLabel = view.findViewById(R.id.label);
            mSelectedFlag = view.findViewById(R.id.selectedFlag);
        }

        @Override
        public void bindDataFully(final OptionBean item, int position, int flags) {
            mIcon.setImageResource(item.getImgRes());
            mLabel.setText(item.getName());
            // Both branches set the tint, the text color and the marker's visibility, so a
            // recycled holder never keeps the look of the option it showed before. SRC_IN keeps
            // the icon's shape and replaces its colors with the tint.
            if (item.isSelected()) {
                mIcon.setColorFilter(mSelectedColor, PorterDuff.Mode.SRC_IN);
                mLabel.setTextColor(mSelectedColor);
                mSelectedFlag.setVisibility(View.VISIBLE);
            } else {
                mIcon.setColorFilter(mUnSelectedColor, PorterDuff.Mode.SRC_IN);
                mLabel.setTextColor(mUnSelectedColor);
                mSelectedFlag.setVisibility(View.GONE);
            }
        }

        @Override
        public void bindDiffData(OptionBean data, Bundle bundle, int position, int type)
        {
            
        }
    }
}
