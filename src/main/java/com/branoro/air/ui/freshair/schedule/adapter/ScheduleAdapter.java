/*
 * Shows a list of schedule rows built from a list of ScheduleBean. getCount and getItem read the
 * current list. getView inflates a row only once, keeps its child views in a Holder stored as the
 * view's tag, and on every call sets the power icon, time, name and enabled checkbox again.
 * setData only swaps the list reference and never calls notifyDataSetChanged, so the caller has to
 * trigger the redraw. One background shape is built once and applied to each row's name label.
 */
package com.branoro.air.ui.freshair.schedule.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.freshair.schedule.bean.ScheduleBean;
import com.branoro.air.ui.tools.UnitHelper;
import com.branoro.air.ui.tools.ViewShapeUtil;
import com.branoro.util.ContextUtil;

import java.util.List;

public class ScheduleAdapter extends BaseAdapter {


    private List<ScheduleBean> mData;
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Built from the application context with a 12dp corner radius and a light grey fill, and
     * shared by all rows, so any change to this builder restyles every name label.
     */
    private ViewShapeUtil.Builder mNameBgShape = new ViewShapeUtil.Builder(ContextUtil.getApplicationContext())
            .setRadius((int)UnitHelper.dp2px(ContextUtil.getApplicationContext(),12))
            .setFillColor(ContextUtil.getApplicationContext().getResources().getColor(R.color.grey_color_f2f2f2));


    public ScheduleAdapter(Context context, List<ScheduleBean> data){
        // The caller's list is kept as it is, so later edits the caller makes to it appear the
        // next time getView runs.
        this.mData = data;
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
    }

    public List<ScheduleBean> getData(){
        return mData;
    }

    public void setData(List<ScheduleBean> data){
        this.mData = data;
    }



    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows and does not fail.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public ScheduleBean getItem(int position) {
        return mData == null ? null : mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is also the row id, so a row's id changes when rows shift.
        return mData == null ? 0 : position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        Holder holder = null;
        // Only a new row is inflated and searched for its child views; a recycled row reads its
        // Holder back from the tag and skips findViewById.
        if (convertView == null){
            convertView = mInflater.inflate(R.layout.layout_schedule_list_item,null);
            holder = new Holder();
            holder.img = (ImageView) convertView.findViewById(R.id.img);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.cb = (CheckBox) convertView.findViewById(R.id.checkbox);
            holder.deleteBtn = (TextView) convertView.findViewById(R.id.deleteBtn);
            convertView.setTag(holder);
        }else {
            holder = (Holder)convertView.getTag();
        }

        ScheduleBean bean = getItem(position);

        // 显示开关状态
        holder.img.setImageResource(bean.isPowerMode() ? R.drawable.icon_schedule_power_on : R.drawable.icon_schedule_power_off);
        holder.time.setText(bean.getTime());
        holder.name.setText(bean.getName());
        holder.cb.setChecked(bean.isEnable());


        // Applied on every bind, recycled rows included, so each name label ends up with the
        // shared rounded grey background.
        mNameBgShape.show(holder.name);


        return convertView;
    }


    /**
     * Holds one row's child views; one is made per inflated row and attached with setTag.
     */
    private class Holder{
        private ImageView img;
        private TextView time;
        private TextView name;
        private CheckBox cb;
        private TextView deleteBtn;
    }
}
