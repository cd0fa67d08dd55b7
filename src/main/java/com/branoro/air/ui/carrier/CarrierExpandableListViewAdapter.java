/*
 * Feeds a two-group expandable list of carrier check items. The constructor splits the given
 * details by status: "0" goes to the normal list and any other value goes to the reminder list.
 * child is filled in the same order as group's titles, reminder first and normal second, so group
 * index i always pairs with child index i. Group rows show a title, an icon and their item count,
 * and child rows show "code: description". Every row view is freshly inflated and the passed-in
 * view is never reused.
 */
package com.branoro.air.ui.carrier;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.branoro.air.ui.R;
import com.branoro.util.ContextUtil;

import java.util.ArrayList;
import java.util.List;

public class CarrierExpandableListViewAdapter extends BaseExpandableListAdapter {

    /**
     * group and child are parallel lists: index 0 is reminder and index 1 is normal.
     */
    ArrayList<String> group = new ArrayList<String>();
    ArrayList<List<CarrierCheckItemDetailBean>> child = new ArrayList<>();
    LayoutInflater inflater;
    /**
     * These hold the views from the latest getGroupView or getChildView call and are overwritten
     * on every call.
     */
    private TextView tv_detail_title;
    private TextView tv_detail_group;
    private TextView tv_detail_group_childitem_count;
    CarrierCheckItemDetailBean[] details;
    List<CarrierCheckItemDetailBean>abnormalitem=new ArrayList<>();//异常
    List<CarrierCheckItemDetailBean>normalitem=new ArrayList<>();//正常

    public CarrierExpandableListViewAdapter(Context context, CarrierCheckItemDetailBean[] details) {
        inflater = LayoutInflater.from(context);
        this.details=details;

        String reminder = context.getResources().getString(R.string.reminder);
        String normal = context.getResources().getString(R.string.Normal);
        group.add(reminder);
        group.add(normal);

        // details must be non-null. A null status also goes to the reminder list, because
        // "0".equals(null) is false.
        for (CarrierCheckItemDetailBean detail : details) {
            if ("0".equals(detail.getStatus())){
                normalitem.add(detail);
            }else{
                abnormalitem.add(detail);
            }
        }
        // This order must match the group.add order above, or titles and counts would pair with
        // the wrong items.
        child.add(abnormalitem);
        child.add(normalitem);
    }

    @Override
    public int getGroupCount() {
        return group.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return child.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int listPosition) {
        return group.get(listPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return child.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are unique only within their group, which agrees with hasStableIds returning
        // false.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean b, View view, ViewGroup viewGroup) {
        //获取界面布局
        view = inflater.inflate(R.layout.check_details_listview_group_carrier, null);

        //初始化界面
        tv_detail_group = (TextView) view.findViewById(R.id.title);
        tv_detail_group_childitem_count = (TextView) view.findViewById(R.id.number);

        ImageView imageView=view.findViewById(R.id.img);

        //获取显示数据
        String g_title = group.get(groupPosition);
        // The icon is chosen by comparing the title with the reminder string from the application
        // context, so group 0 gets the reminder icon and group 1 gets the normal one.
        if (ContextUtil.getApplicationContext().getString(R.string.reminder).equals(g_title)){
            imageView.setImageResource(R.drawable.icon_check_reminder);
        }else{
            imageView.setImageResource(R.drawable.icon_check_normal);
        }

        tv_detail_group.setText(g_title);//设置父item显示的数据

        // For example, 3 details with status "2" and 5 with "0" show 3 on the reminder row and 5
        // on the normal row.
        int countSize = child.get(groupPosition).size();//获取父项字项目的个数
        tv_detail_group_childitem_count.setText(String.valueOf(countSize));//设置父项字项目的个数

        return view;//返回view
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean b, View view, ViewGroup viewGroup) {
        //获取布局
        view = inflater.inflate(R.layout.check_details_listview_item_carrier, null);

        //初始化控件
        tv_detail_title = (TextView) view.findViewById(R.id.detail_title);

        //获取当前显示的数据
        String showEcode = child.get(groupPosition).get(childPosition).getShowEcode();
        String description = child.get(groupPosition).get(childPosition).getDescription();
        String status = child.get(groupPosition).get(childPosition).getStatus();

        //设置子项标题
        tv_detail_title.setText(String.format("%s: %s",showEcode,description));

        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows cannot be selected.
        return false;
    }
}
