/*
 * Fills a list view with menu entries, each row showing an icon and tag text. The icon drawable is
 * picked by building a resource name from the menu type and the device's water-heater status.
 * getView reuses inflated rows through ViewHolder. Rows with no menu or no WHStatusModel are
 * blanked. For the rest, suffixes are chosen from power, vacation mode, the entry's on state and
 * the set mode, and the name is resolved at runtime with getIdentifier. Taps on a row's icon area
 * are passed to OnIconClickListener with the row position.
 */
package com.branoro.air.ui.version4.activity.waterheater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.version4.beans.Menu;
import com.branoro.api.command.waterheater.WHStatusModel;

import java.util.List;

public class WHMenuAdapter extends BaseAdapter {

    /**
     * May be null; getCount then reports 0 rows and getItem returns null.
     */
    private List<Menu> mInfoList;
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private OnIconClickListener mOnIconClickListener;

    public WHMenuAdapter(Context context, List<Menu> infoList, OnIconClickListener onIconClickListener) {
        setInfoList(infoList);
        this.mContext = context;
        this.mLayoutInflater = LayoutInflater.from(this.mContext);
        setOnIconClickListener(onIconClickListener);
    }

    @Override
    public int getCount() {
        if (getInfoList() != null) {
            return getInfoList().size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int i) {
        if (getInfoList() != null) {
            return getInfoList().get(i);
        }
        return null;
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so callers cannot tell rows apart by id.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.layout_menu_item_wh, null);
            viewHolder = new ViewHolder();
            viewHolder.rl_icon = convertView.findViewById(R.id.rl_icon);
            viewHolder.mTagTxt = (TextView) convertView.findViewById(R.id.tag);
            viewHolder.mIcon = (ImageView) convertView.findViewById(R.id.icon);
            viewHolder.mTempLayout = convertView.findViewById(R.id.parent);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Menu info = (Menu) getItem(position);
        // Rows with no menu or no water-heater status are returned with their icon, text and
        // click listener cleared.
        if (info == null) {
            clearRow(viewHolder);
            return convertView;
        }
        WHStatusModel statusModel = null;
        if (info.getDevice() != null && info.getDevice().getStatus() != null) {
            if(info.getDevice().getStatus() instanceof WHStatusModel){
                statusModel = (WHStatusModel)info.getDevice().getStatus();
            }
        }
        if (statusModel == null) {
            clearRow(viewHolder);
            return convertView;
        }
        // The base name is "wh_menu_" plus the type, e.g. "holiday" gives "wh_menu_holiday".
        // Suffixes below are appended to it.
        String iconName = "wh_menu_" + info.getTypeStr();
        String typeStr = info.getTypeStr();
        // Schedule and timer entries never get a mode suffix; they are only greyed out while
        // vacation mode is on.
        if (!typeStr.equals("schedule") && !typeStr.equals("timer")) {
            // set when the tag text color has already been chosen below
            boolean tagColorSet = false;
            if(statusModel.getPower()){
                boolean modeIcon = false;
                // Vacation off: an entry that is on gets a mode suffix; one that is off keeps the
                // plain name.
                if(!statusModel.getVacationEnable()){
                    modeIcon = info.isOn();
                }else{
                    // Vacation on: the disinfection and forced-heating types are greyed out even
                    // with power on. Holiday gets "_h" only when on. Any other type falls back to
                    // the mode suffix if on.
                    switch(typeStr){
                        case "disinfection":
                        case "disinfection_v2":
                        case "forceeheating":
                            iconName = iconName + "_dis";
                            viewHolder.mTagTxt.setTextColor(mContext.getResources().getColor(R.color.ac_menu_dis_txt_color));
                            tagColorSet = true;
                            break;
                        case "holiday":
                            if(info.isOn()){
                                iconName = iconName + "_h";
                                viewHolder.mTagTxt.setTextColor(mContext.getResources().getColor(R.color.black));
                                tagColorSet = true;
                            }
                            break;
                        default:
                            modeIcon = info.isOn();
                            break;
                    }
                }
                // Example: type "holiday", vacation off, entry on, mode MODE_ECONOMY gives
                // "wh_menu_holiday_e". A mode outside these cases leaves the name without a
                // suffix.
                if(modeIcon){
                    switch(statusModel.getModeSet()){
                        case WHStatusModel.MODE_ECONOMY:
                            iconName = iconName + "_e";
                            break;
                        case WHStatusModel.MODE_HYBRID:
                            iconName = iconName + "_h";
                            break;
                        case WHStatusModel.MODE_E_HEATING:
                            iconName = iconName + "_heat";
                            break;
                        case WHStatusModel.MODE_SMART:
                        case WHStatusModel.MODE_HEAT_PUMP:
                            iconName = iconName + "_smart";
                            break;
                        case WHStatusModel.MODE_BOOST:
                            iconName = iconName + "_boost";
                            break;
                        case WHStatusModel.MODE_SILENT:
                            iconName = iconName + "_silent";
                            break;
                    }
                }
            }else{
                // Power off: holiday with vacation on becomes "_off_selected", and every other
                // entry becomes "_dis".
                if("holiday".equals(typeStr) && statusModel.getVacationEnable()) {
                    iconName = iconName + "_off_selected";
                }else{
                    iconName = iconName + "_dis";
                }
            }
            // Black while powered, otherwise the disabled text color.
            if(!tagColorSet){
                viewHolder.mTagTxt.setTextColor(mContext.getResources().getColor(statusModel.getPower() ? R.color.black : R.color.ac_menu_dis_txt_color));
            }
        } else if(statusModel.getVacationEnable()) {
            iconName = iconName + "_dis";
            viewHolder.mTagTxt.setTextColor(mContext.getResources().getColor(R.color.ac_menu_dis_txt_color));
        }else{
            viewHolder.mTagTxt.setTextColor(mContext.getResources().getColor(R.color.black));
        }

        try {
            // Names are resolved at runtime, so each combination built above must match a drawable
            // in the app package; an unknown name gives id 0 rather than a build error.
            viewHolder.mIcon.setImageResource(mContext.getResources().getIdentifier(iconName, "drawable", mContext.getPackageName()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        viewHolder.mTagTxt.setText(info.getTagTxt());
        // A new lambda is bound on every call, so a recycled row reports its current position and
        // not the one it was first built for.
        viewHolder.rl_icon.setOnClickListener(view -> {
            if(mOnIconClickListener != null)
                mOnIconClickListener.onIconClick(view, position);
        });
        return convertView;
    }

    /**
     * The text color is left as it was; the next full bind sets it again.
     */
    private void clearRow(ViewHolder viewHolder) {
        viewHolder.mIcon.setImageDrawable(null);
        viewHolder.mTagTxt.setText("");
        viewHolder.rl_icon.setOnClickListener(null);
    }

    public List<Menu> getInfoList() {
        return mInfoList;
    }

    public void setInfoList(List<Menu> infoList) {
        this.mInfoList = infoList;
    }

    public OnIconClickListener getOnIconClickListener() {
        return mOnIconClickListener;
    }

    public void setOnIconClickListener(OnIconClickListener onIconClickListener) {
        this.mOnIconClickListener = onIconClickListener;
    }

    static class ViewHolder {
        TextView mTagTxt;
        ImageView mIcon;
        RelativeLayout rl_icon;
        View mTempLayout;
    }

    public interface OnIconClickListener {
        void onIconClick(View view, int position);
    }
}
