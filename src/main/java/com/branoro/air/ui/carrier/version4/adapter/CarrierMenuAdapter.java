/*
 * Builds the grid cells for a list of menu entries. Each cell shows an icon and a tag text, both
 * chosen from the entry's type string and the device's power status. The icon drawable is looked
 * up by name at runtime. getView reuses recycled cells through a ViewHolder kept in the view's
 * tag. One touch listener, shared by every icon container, records where the finger went down and
 * calls performClick on release only if it moved 20 pixels or less on each axis; that click
 * reaches the OnIconClickListener with the cell position. setInfoList keeps the caller's list by
 * reference, so later changes to it show after notifyDataSetChanged.
 */
package com.branoro.air.ui.carrier.version4.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.carrier.version4.beans.CarrierConsMenu;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.air.ui.version4.beans.Menu;
import com.branoro.api.command.DeviceStatus;
import com.branoro.util.L;

import java.util.List;

public class CarrierMenuAdapter extends BaseAdapter {
    private List<Menu> mInfoList;
    private LayoutInflater mLayoutInflater;
    private Context mContext;
    private OnIconClickListener mOnIconClickListener;
    /**
     * A single instance serves every cell, so startX and startY hold the last ACTION_DOWN from any
     * cell. For example, down at (100,50) and up at (130,55) gives dx=30, which is above 20, so no
     * click happens.
     */
    private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
        float startX, startY;
        float dx, dy;

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            // Returning true on ACTION_DOWN keeps the rest of the gesture coming to this listener.
            // Returning true on ACTION_UP also keeps the view's own click handling from running,
            // so performClick below is the only way a click fires.
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    startX = event.getX();
                    startY = event.getY();
                    L.d("MenuAdapter", "startX： " + startX + ", startY: " + startY);

                    break;
                case MotionEvent.ACTION_UP:
                    dx = event.getX() - startX;
                    dy = event.getY() - startY;
                    L.d("MenuAdapter", "dx： " + dx + ", dy: " + dy);

                    // a finger that moved too far is treated as a drag, not a click
                    if (Math.abs(dx) > 20 || Math.abs(dy) > 20) {
                        return true;
                    } else {
                        v.performClick();
                    }
                    break;

                default:
                    return false;
            }
            return true;
        }
    };

    public interface OnIconClickListener {
        void onIconClick(View v, int i);
    }

    /**
     * The list is stored, not copied. The listener may be null, in which case icon taps do
     * nothing.
     */
    public CarrierMenuAdapter(Context context, List<Menu> list, OnIconClickListener onIconClickListener) {
        super();
        setInfoList(list);
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
        setOnIconClickListener(onIconClickListener);
    }

    @Override
    public int getCount() {
        if (null != getInfoList()) {
            return getInfoList().size();
        }
        return 0;
    }

    static class ViewHolder {
        RelativeLayout rl_icon;
        TextView mTagTxt;
        ImageView mIcon;
        View mTempLayout;
    }


    @Override
    public Object getItem(int i) {
        if (null != getInfoList()) {
            return getInfoList().get(i);
        }
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // A new cell is inflated and its child views are looked up once; recycled cells get them
        // back from the tag instead.
        if (null == view) {
            view = mLayoutInflater.inflate(R.layout.layout_menu_item, null);
            viewHolder = new ViewHolder();
            viewHolder.rl_icon = (RelativeLayout) view.findViewById(R.id.rl_icon);
            viewHolder.mTagTxt = (TextView) view.findViewById(R.id.tv_tag);
            viewHolder.mIcon = (ImageView) view.findViewById(R.id.iv_icon);
            viewHolder.mTempLayout = view.findViewById(R.id.ll_parent);
            view.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        Menu info = (Menu) getItem(i);
        if (null == info) {
            return view;
        }
        // The drawable name is the prefix plus the type key, with an optional state suffix. For
        // example, type "eco" with powerStatus 0 becomes "ac_menu_carrier_eco_dis", and an enabled
        // entry whose isOn is true becomes "ac_menu_carrier_eco_on".
        String mIconName = CarrierConsMenu.MENU + info.getTypeStr();
        if(info.getStatus() != null) {
            if (info.getTypeStr().equals(CarrierConsMenu.SWITCH)) {
                // The switch entry reads powerStatus from its Device through getStatus rather than
                // from info.getStatus(). A value of 0 selects the "_on" icon and any other value
                // selects "_off".
                if (getStatus(info.getDevice()).powerStatus == 0)
                    mIconName += "_on";
                else
                    mIconName += "_off";

            } else {
                if (info.getStatus() != null
                        && (info.getStatus().powerStatus == 0) && !CarrierConsMenu.ifEnableAlways(info.getTypeStr())) {
                    mIconName += "_dis";

                } else {
                    if (info.isOn() && info.getStatus() != null) {
                        mIconName += "_on";
                    }
                }
            }
        }
        // The drawable is resolved by name, so every type and suffix combination built above needs
        // a drawable with exactly that name.
        viewHolder.mIcon.setImageResource(mContext.getResources().getIdentifier(mIconName, "drawable", mContext.getPackageName()));
        if (info.getTypeStr().equals(CarrierConsMenu.SWITCH)) {
            if (info.getStatus() != null && getStatus(info.getDevice()).powerStatus == 0) {
                viewHolder.mTagTxt.setText(mContext.getString(R.string.on));
            } else {
                viewHolder.mTagTxt.setText(mContext.getString(R.string.off));
            }
        } else {
            viewHolder.mTagTxt.setText(info.getTagTxt());
        }
        if (info.getStatus() != null) {
            // A powerStatus of 0 greys the text and anything else makes it black. The next check
            // must come after this one, so that always-enabled types are reset to black.
            viewHolder.mTagTxt.setTextColor(mContext.getResources().getColor(info.getStatus() != null && (info.getStatus().powerStatus == 0) ? R.color.ac_menu_dis_txt_color : R.color.black));
            if(CarrierConsMenu.ifEnableAlways(info.getTypeStr())){
                viewHolder.mTagTxt.setTextColor(mContext.getResources().getColor( R.color.black));
            }
        }
        viewHolder.rl_icon.setOnTouchListener(mOnTouchListener);
        // The listener is set again on every bind so that a recycled cell reports its current
        // position i, not the position it was first made for.
        viewHolder.rl_icon.setOnClickListener(v -> {
            if (null != getOnIconClickListener()) {
                getOnIconClickListener().onIconClick(v, i);
            }
        });
        return view;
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


    /**
     * When the device has no DeviceStatus, a new empty DeviceStatus is returned, so callers can
     * read powerStatus without checking for null.
     */
    public DeviceStatus getStatus(Device device){
        if(device != null && device.getStatus() != null && device.getStatus() instanceof DeviceStatus){
            return (DeviceStatus) device.getStatus();
        }
        return new DeviceStatus();
    }
}
