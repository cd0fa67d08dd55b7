/*
 * Backs a grid of water-heater menu tiles. Each tile's drawable name is built from the Menu bean's
 * type string and from the power and vacation flags of the device's WHStatusModel, then looked up
 * by name in the app's drawable resources. The text colour is picked together with the icon, and
 * the label is the bean's tag text, or the on/off string for the switch tile. Taps on the icon
 * area are passed with the position to the OnIconClickListener given to the constructor. The list
 * is held by reference, so callers change its contents and then call notifyDataSetChanged.
 */
package com.branoro.air.ui.carrier.version4.activity.waterheater;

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

public class CarrierWHMenuAdapter extends BaseAdapter {
    private Context mContext;
    private List<Menu> mInfoList;
    private LayoutInflater mLayoutInflater;
    private OnIconClickListener mOnIconClickListener;

    /**
     * Cached in the row view's tag so that findViewById runs once per inflated row, not on every
     * getView.
     */
    static class ViewHolder {
        RelativeLayout rl_icon;
        ImageView mIcon;
        TextView mTagTxt;
        View mTempLayout;
    }

    public CarrierWHMenuAdapter(Context context, List<Menu> infoList, OnIconClickListener onIconClickListener) {
        setInfoList(infoList);
        this.mContext = context;
        mLayoutInflater = LayoutInflater.from(this.mContext);
        this.setOnIconClickListener(onIconClickListener);
    }

    /**
     * A null list counts as empty, so the grid shows no cells.
     */
    @Override
    public int getCount() {
        if (getInfoList() != null) {
            return getInfoList().size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        // Only a null list yields null; a position past the list's size throws from List.get.
        if (getInfoList() != null) {
            return getInfoList().get(position);
        }
        return null;
    }

    /**
     * Every row reports id 0, so ids cannot tell rows apart.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * When the bean is null, or its device status is not a WHStatusModel, the view is returned
     * with its icon, text and click listener cleared.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WHStatusModel status = null;
        if (convertView == null) {
            // With a null root, the layout params declared on the item's root element are not
            // applied.
            convertView = mLayoutInflater.inflate(R.layout.layout_menu_item_wh, null);
            ViewHolder holder = new ViewHolder();
            holder.rl_icon = convertView.findViewById(R.id.rl_icon);
            holder.mTagTxt = convertView.findViewById(R.id.tag);
            holder.mIcon = convertView.findViewById(R.id.icon);
            holder.mTempLayout = convertView.findViewById(R.id.parent);
            convertView.setTag(holder);
        }
        // Recycled and freshly inflated views both reach this point with their holder in the tag.
        ViewHolder holder = (ViewHolder) convertView.getTag();

        Menu bean = (Menu) getItem(position);
        if (bean == null) {
            clearRow(holder);
            return convertView;
        }

        // A row whose device has no water-heater status is blanked and returned rather than
        // skipped, because the grid still draws a cell for every position.
        if (bean.getDevice() != null && bean.getDevice().getStatus() != null && bean.getDevice().getStatus() instanceof WHStatusModel) {
            status = (WHStatusModel) bean.getDevice().getStatus();
        } else {
            clearRow(holder);
            return convertView;
        }

        if (status == null)
            return convertView;

        // Suffixes are appended to this base name; for example, type "timer" with vacation enabled
        // ends as "wh_menu_timer_dis" with the disabled text colour.
        String iconName = "wh_menu_" + bean.getTypeStr();
        switch (bean.getTypeStr()) {
            case "schedule":
            case "timer":
                if (status.getVacationEnable()) {
                    iconName += "_dis";
                    holder.mTagTxt.setTextColor(mContext.getResources().getColor(R.color.ac_menu_dis_txt_color));
                } else {
                    holder.mTagTxt.setTextColor(mContext.getResources().getColor(R.color.black));
                }
                break;
            case "switch":
                holder.mTagTxt.setTextColor(mContext.getResources().getColor(R.color.black));
                // The switch tile shows the action, not the state: with power off the icon is
                // "ac_menu_carrier_switch_on" and the label below is the "on" string.
                if (!status.getPower()) {
                    iconName = "ac_menu_carrier_switch_on";
                } else {
                    iconName = "ac_menu_carrier_switch_off";
                }
                break;

            default:
                boolean setColor = false;
                // With power off, "holiday" becomes "wh_menu_holiday_off_selected" when vacation
                // is on and "wh_menu_holiday_dis" otherwise; every other type gets "_dis".
                if (!status.getPower()) {
                    if ("holiday".equals(bean.getTypeStr())) {
                        if (status.getVacationEnable()) {
                            iconName = iconName + "_off_selected";
                        } else {
                            iconName = iconName + "_dis";
                        }
                    } else {
                        iconName = iconName + "_dis";
                    }
                } else if (bean.isOn()) {
                    // Powered and on with vacation enabled: the forced heating and disinfection
                    // types are greyed out with "_dis", holiday shows "_on" with black text, and
                    // the rest show "_on".
                    if (!status.getVacationEnable()) {
                        iconName += "_on";
                    } else {
                        switch (bean.getTypeStr()) {
                            case "forceeheating":
                            case "disinfection":
                            case "disinfection_v2":
                                iconName = iconName + "_dis";
                                holder.mTagTxt.setTextColor(mContext.getResources().getColor(R.color.ac_menu_dis_txt_color));
                                setColor = true;
                                break;

                            case "holiday":
                                iconName = iconName + "_on";
                                holder.mTagTxt.setTextColor(mContext.getResources().getColor(R.color.black));
                                setColor = true;
                                break;


                            default:
                                iconName = iconName + "_on";
                                break;
                        }
                    }

                } else {
                    // Powered but off: "_off", except that with vacation enabled the disinfection
                    // and forced heating types get "_dis" and the disabled colour.
                    if (!status.getVacationEnable()) {
                        iconName += "_off";
                    } else {
                        switch (bean.getTypeStr()) {
                            case "disinfection":
                            case "disinfection_v2":
                            case "forceeheating":
                                iconName = iconName + "_dis";
                                holder.mTagTxt.setTextColor(mContext.getResources().getColor(R.color.ac_menu_dis_txt_color));
                                setColor = true;
                                break;
                            default:
                                iconName = iconName + "_off";
                                break;
                        }
                    }
                }

                // setColor marks the branches that picked their own colour; otherwise the text is
                // black when powered and uses the disabled colour when not.
                if (!setColor) {
                    holder.mTagTxt.setTextColor(mContext.getResources().getColor(status.getPower() ? R.color.black : R.color.ac_menu_dis_txt_color));
                }
                break;
        }


        try {
            // getIdentifier returns 0 when no drawable has the built name; if an exception is
            // thrown here, it is only logged and the row keeps its previous icon.
            holder.mIcon.setImageResource(mContext.getResources().getIdentifier(iconName, "drawable", mContext.getPackageName()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The label follows the same inverted rule as the switch icon: power off shows the "on"
        // string.
        if (bean.getTypeStr().equals("switch")) {
            if (!status.getPower()) {
                holder.mTagTxt.setText(mContext.getString(R.string.on));
            } else {
                holder.mTagTxt.setText(mContext.getString(R.string.off));
            }
        } else {
            holder.mTagTxt.setText(bean.getTagTxt());
        }

        // The listener is set again on every bind because a recycled view may now stand for
        // another position, which the lambda captures.
        holder.rl_icon.setOnClickListener(v -> {
            // v是点中的按钮
            if (mOnIconClickListener != null) {
                mOnIconClickListener.onIconClick(v, position);
            }
        });

        return convertView;
    }

    /**
     * Clears the icon, the label and the click listener so a recycled view shows nothing from its
     * previous bean and ignores taps; the text colour is left as it was.
     */
    private void clearRow(ViewHolder holder) {
        holder.mIcon.setImageDrawable(null);
        holder.mTagTxt.setText("");
        holder.rl_icon.setOnClickListener(null);
    }

    public interface OnIconClickListener {
        public void onIconClick(View v, int position);
    }

    public List<Menu> getInfoList() {
        return mInfoList;
    }

    /**
     * Stores the given list without copying it; after changing the data, call
     * notifyDataSetChanged.
     */
    public void setInfoList(List<Menu> mInfoList) {
        this.mInfoList = mInfoList;
    }

    public OnIconClickListener getOnIconClickListener() {
        return mOnIconClickListener;
    }

    public void setOnIconClickListener(OnIconClickListener mOnIconClickListener) {
        this.mOnIconClickListener = mOnIconClickListener;
    }


}
