/*
 * Shows MenuBean entries as menu cells with a title and an icon chosen by each entry's on state,
 * and passes clicks on a cell to an OnItemClickListener with its position. setData swaps the list
 * and refreshes the view; getData returns the held list, creating an empty one if none is held.
 */
package com.branoro.air.ui.version4.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.model.MenuBean;

import java.util.ArrayList;
import java.util.List;

public class PictureAdapter extends BaseAdapter {
    private List<MenuBean> mBeans;
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Static and not final, so every instance shares it; getCount uses it as the floor for the row
     * count.
     */
    private static int MIN_NUM = 0;
    private OnItemClickListener onItemClickListener;

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public PictureAdapter(List<MenuBean> mBeans, Context context) {
        this.mBeans = mBeans;
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    public void setData(List<MenuBean> mBeans) {
        this.mBeans = mBeans;
        notifyDataSetChanged();
    }

    public List<MenuBean> getData() {
        // Replaces a null list with an empty one without notifying, and returns the held list
        // itself, so changes made through it appear only after a refresh.
        if (null == mBeans) {
            mBeans = new ArrayList<>();
        }
        return mBeans;
    }

    @Override
    public int getCount() {
        if (mBeans != null && mBeans.size() > MIN_NUM)
            return mBeans.size();
        return MIN_NUM;
    }


    @Override
    public MenuBean getItem(int position) {
        // Positions at or past the end return null, and getView then blanks the cell.
        if (mBeans != null && position < mBeans.size()) {
            return mBeans.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ViewHolder {
        TextView mTitle;
        ImageView mIcon;
        LinearLayout ll_parent;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.layout_menu_item, null);
            holder = new ViewHolder();
            holder.ll_parent = convertView.findViewById(R.id.ll_parent);
            holder.mTitle = convertView.findViewById(R.id.tv_tag);
            holder.mIcon = convertView.findViewById(R.id.iv_icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        MenuBean item = getItem(position);
        if (item != null) {
            // Set on each bind, so a recycled cell reports the position it now shows; the listener
            // field is read at click time.
            holder.ll_parent.setOnClickListener(v -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, position);
                }
            });
            if (item.isShowTitle()) {
                holder.mTitle.setVisibility(View.VISIBLE);
            } else {
                holder.mTitle.setVisibility(View.GONE);
            }
            holder.mTitle.setText(item.getTitle());
            // For entries whose on-image is the switch-off drawable, the title becomes the on
            // string when the entry is off and the off string when it is on.
            if (item.getImageOn() == R.drawable.ac_menu_carrier_switch_off) {
                if (!item.isOn()) {
                    holder.mTitle.setText(mContext.getResources().getString(R.string.on));
                } else {
                    holder.mTitle.setText(mContext.getResources().getString(R.string.off));
                }
            }
            holder.mIcon.setImageResource(item.isOn() ? item.getImageOn() : item.getImageOff());
            holder.mIcon.setTag(item);
        } else {
            holder.mTitle.setText("");
            holder.mIcon.setImageDrawable(null);
        }

        return convertView;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
