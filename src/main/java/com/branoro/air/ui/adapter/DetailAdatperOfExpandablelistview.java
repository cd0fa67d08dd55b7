/*
 * Splits an array of check results into an abnormal group and a normal group for an expandable
 * list. Each group header shows a count and a status icon, and each child row shows the parameter
 * name. Sorting happens once in the constructor; later calls only read the group labels and the
 * two child lists built there. Group position 0 is always the abnormal list, and position 1 is the
 * normal list, which is shown only when it has items.
 */
package com.branoro.air.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.branoro.air.ui.R;
import com.branoro.api.model.AcCheckItemDetails;

import java.util.ArrayList;
import java.util.List;

public class DetailAdatperOfExpandablelistview extends BaseExpandableListAdapter{
	

	/**
	 * These fields are overwritten on every getGroupView or getChildView call and hold only the
	 * row built most recently.
	 */
	private TextView tv_detail_group;
	private TextView tv_detail_title;
	private TextView tv_detail_group_childitem_count;
	
	ArrayList<String> group = new ArrayList<String>();
	/**
	 * Always holds two lists, abnormal at index 0 and normal at index 1, so group positions line
	 * up with child indexes.
	 */
	ArrayList<List<AcCheckItemDetails>> child = new ArrayList<List<AcCheckItemDetails>>();
	List<AcCheckItemDetails> abnormalitem = new ArrayList<AcCheckItemDetails>();
	List<AcCheckItemDetails> normalitem = new ArrayList<AcCheckItemDetails>();
	LayoutInflater inflater;

	AcCheckItemDetails[] details;
	
	public DetailAdatperOfExpandablelistview(Context context,AcCheckItemDetails[] details) {
		super();
		inflater = LayoutInflater.from(context);
		this.details = details;
		
		String abnormal = context.getResources().getString(R.string.Abnormal);
		String normal = context.getResources().getString(R.string.Normal);
		// The abnormal group is added first and always, so it still shows, with a count of 0, when
		// every item is normal.
		group.add(abnormal);
		for (AcCheckItemDetails  detail : details) {			
			// Only status 1 counts as normal, and any other value, such as 0 or 2, goes to the
			// abnormal list. For statuses 1, 0 and 2 the normal group gets one item and the
			// abnormal group two.
			if (detail.getStatus()==1) {
				normalitem.add(detail);				
			}else{
				abnormalitem.add(detail);
			}
		}
		
		// The normal group is listed only when it holds items; a caller that passes only faulty
		// items gets the abnormal group alone.
		if (!normalitem.isEmpty()) {
			group.add(normal);
		}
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
	public Object getGroup(int groupPosition) {
		return group.get(groupPosition);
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
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		convertView = inflater.inflate(R.layout.check_details_listview_group, null);
		tv_detail_group = (TextView) convertView.findViewById(R.id.title);
		tv_detail_group_childitem_count = (TextView)convertView.findViewById(R.id.number);
		ImageView img = (ImageView) convertView.findViewById(R.id.img);
		String group_item = group.get(groupPosition);
		// The icon is picked by comparing the header label with the localized Abnormal string, so
		// it follows the label rather than the position.
		if(convertView.getContext().getString(R.string.Abnormal).equals(group_item)){
			img.setImageResource(R.drawable.icon_check_error);
		}else{
			img.setImageResource(R.drawable.icon_check_normal);
		}
		
		tv_detail_group.setText(group_item);
		// The number shown is the size of that group's child list.
		tv_detail_group_childitem_count.setText(String.valueOf(child.get(groupPosition).size()));
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		convertView = inflater.inflate(R.layout.check_details_listview_item, null);
		tv_detail_title = (TextView) convertView.findViewById(R.id.detail_title);
		String child_item = child.get(groupPosition).get(childPosition).getParameterName();
		tv_detail_title.setText(child_item);
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

}
