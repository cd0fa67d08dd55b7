/*
 * Shows picture tiles, each a title plus a CheckBox whose background is the tile image, and can
 * limit the grid to the first four entries. The showAll flag set at construction decides that
 * limit for the adapter's whole life, and setData swaps the list and redraws. Rows are recycled
 * through a ViewHolder kept in the view tag.
 */
package com.branoro.air.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.model.PictureModel;

import java.util.List;

public class DefaultPictureAdapter extends BaseAdapter {
    private List<PictureModel> pictures;
    private LayoutInflater inflater;
    private boolean showAll;

    public DefaultPictureAdapter(List<PictureModel> pictures, Context context, boolean isdefault) {
        this.pictures = pictures;
        this.showAll = isdefault;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Passing null is allowed: getCount then reports 0, so no row is requested.
     */
    public void setData(List<PictureModel> pictures) {
        this.pictures = pictures;
        notifyDataSetChanged();
    }

    /**
     * A null list gives 0. With showAll false, a list of 7 gives 4; with showAll true it gives 7.
     */
    @Override
    public int getCount() {
        if (pictures != null) {
            if (showAll) {
                return pictures.size();
            } else if (pictures.size() > 4) {
                return 4;
            } else {
                return pictures.size();
            }

        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        // Indexes the full list, so every position from 0 to getCount minus one is in range
        // whether or not the list is capped.
        return pictures.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        // The two views are looked up once and kept in the tag, so recycled rows skip the lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.cassette_icon_item, null);
            viewHolder = new ViewHolder();
            viewHolder.title = (TextView) convertView.findViewById(R.id.text_func);
            viewHolder.check = (CheckBox) convertView.findViewById(R.id.icon_check);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        PictureModel pMdels = pictures.get(position);
        viewHolder.title.setText(pMdels.title);
        // The image is set as the checkbox background rather than as its button drawable.
        viewHolder.check.setBackgroundResource(pMdels.imageId);

        return convertView;
    }

    class ViewHolder {
        public TextView title;
        public CheckBox check;
    }

}
