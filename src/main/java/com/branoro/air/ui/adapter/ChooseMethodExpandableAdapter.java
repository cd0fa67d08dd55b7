/*
 * Backs an expandable list of method groups, each expanding into child rows that show an icon and
 * a name from ChooseMethodChildBean. Group rows size themselves by their position and turn their
 * arrow to match the expanded state. A tap on a child row passes that child's method id to the
 * OnChildClickListener given at construction, while the list's own child selection stays switched
 * off. All data is read live from the group list passed in, on every call.
 */
package com.branoro.air.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.branoro.air.ui.R;
import com.branoro.air.ui.beans.ChooseMethodChildBean;
import com.branoro.air.ui.beans.ChooseMethodGroupBean;
import com.branoro.air.ui.tools.DensityUtil;

import java.util.List;

public class ChooseMethodExpandableAdapter extends BaseExpandableListAdapter {

    private Context context;
    private LayoutInflater inflater;
    private OnChildClickListener onChildClickListener;
    /**
     * Each group bean must carry a non-null child list, because counts and lookups call into it
     * without a check.
     */
    private List<ChooseMethodGroupBean> chooseMethodGroupBeanList;

    public ChooseMethodExpandableAdapter(Context context, List<ChooseMethodGroupBean> chooseMethodGroupBeanList, OnChildClickListener onChildClickListener) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.chooseMethodGroupBeanList = chooseMethodGroupBeanList;
        this.onChildClickListener = onChildClickListener;
    }

    @Override
    public int getGroupCount() {
        return chooseMethodGroupBeanList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return chooseMethodGroupBeanList.get(groupPosition).getChooseMethodChildBeanList().size();
    }

    @Override
    public ChooseMethodGroupBean getGroup(int groupPosition) {
        return chooseMethodGroupBeanList.get(groupPosition);
    }

    @Override
    public ChooseMethodChildBean getChild(int groupPosition, int childPosition) {
        return chooseMethodGroupBeanList.get(groupPosition).getChooseMethodChildBeanList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids restart at 0 in each group, so they are unique only within one group;
        // hasStableIds returning false fits this.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is not reused, so each group row is
        // built from scratch.
        View view = inflater.inflate(R.layout.choose_method_group_item, null);
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.ll_parent);
        View v = view.findViewById(R.id.view_divider);
        TextView tv = (TextView) view.findViewById(R.id.tv_name);
        ImageView iv = (ImageView) view.findViewById(R.id.iv_arrow);

        ViewGroup.LayoutParams layoutParams = linearLayout.getLayoutParams();
        // The first group hides its divider and gets a row height from 52 dip; every later group
        // shows the divider and gets 60, both passed through DensityUtil.dip2px.
        if (groupPosition == 0) {
            v.setVisibility(View.GONE);
            layoutParams.height = DensityUtil.dip2px(context,52F);
            linearLayout.setLayoutParams(layoutParams);
        } else {
            v.setVisibility(View.VISIBLE);
            layoutParams.height = DensityUtil.dip2px(context,60F);
            linearLayout.setLayoutParams(layoutParams);
        }
        // The arrow is rotated 270 degrees when the group is open and 90 when it is closed, so one
        // image serves both states.
        if (isExpanded) {
            iv.setRotation(270F);
        } else {
            iv.setRotation(90F);
        }
        tv.setText(chooseMethodGroupBeanList.get(groupPosition).getMethod_group_name());
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View view = inflater.inflate(R.layout.choose_method_child_item, null);
        ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
        TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
        ConstraintLayout cl_parent = (ConstraintLayout)view.findViewById(R.id.cl_parent);

        // The listener reads the bean from the view tag when the tap happens rather than capturing
        // it, and the tag is set just below, before the view is returned. With a null listener,
        // taps do nothing.
        cl_parent.setOnClickListener(v -> {
            if (onChildClickListener != null) {
                ChooseMethodChildBean chooseMethodChildBean = (ChooseMethodChildBean)v.getTag();
                onChildClickListener.onChildClick(chooseMethodChildBean.getMethod_child_id());
            }
        });

        ChooseMethodChildBean chooseMethodChildBean = chooseMethodGroupBeanList.get(groupPosition).getChooseMethodChildBeanList().get(childPosition);
        cl_parent.setTag(chooseMethodChildBean);
        tv_name.setText(chooseMethodChildBean.getMethod_child_name());
        iv_icon.setImageResource(chooseMethodChildBean.getMenthod_child_img());

        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are reported as not selectable, so taps reach the app only through the click
        // listener set on each child row's container.
        return false;
    }

    public interface OnChildClickListener{
        void onChildClick(int method_child_id);
    }
}
