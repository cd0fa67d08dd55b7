/*
 * Binds OptionBean items into rows with an icon and a label. Holders are made in
 * onCreateViewHolder and filled in bindDataFully.
 */
package com.branoro.air.ui.version4.activity.air.adapter;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.component.adapter.BaseAdapter;
import com.branoro.air.ui.component.adapter.BaseViewHolder;
import com.branoro.air.ui.version4.activity.air.bean.OptionBean;

public class AirHumidityAdapter extends BaseAdapter<OptionBean, AirHumidityAdapter.ItemViewHolder> {

	@Override
	public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View itemView = getLayoutInflater(parent).inflate(R.layout.widget_air_humidity_item_layout, parent, false);
		return new ItemViewHolder(itemView);
	}

	class ItemViewHolder extends BaseViewHolder<OptionBean> {

		private ImageView mIcon;
		private TextView mLabel;

		public ItemViewHolder(View itemView) {
			super(itemView);
			mIcon = itemView.findViewById(R.id.img);
			mLabel = itemView.findViewById(R.id.label);
		}

		@Override
		public void bindDataFully(OptionBean dataBean, int position, int itemViewCount) {
			mLabel.setText(dataBean.getName());
			// The icon follows the enable flag, choosing between the bean's two image resources.
			// The label shows the bean's name rather than its flagRes. Each bind sets the image,
			// so recycled rows never keep an old icon.
			if (dataBean.isEnable()) {
				mIcon.setImageResource(dataBean.getEnableImgRes());
			} else {
				mIcon.setImageResource(dataBean.getDisableImgRes());
			}
		}

		@Override
		public void bindDiffData(OptionBean dataBean, Bundle payloads, int position, int itemViewCount) {

		}
	}
}
