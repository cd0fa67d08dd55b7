/*
 * Adapts a list of Menu entries into icon-and-label rows for an AdapterView. Each row's drawable
 * is chosen by name at runtime from the entry's type string plus a suffix derived from its power
 * status and mode. The label turns to a disabled color when power is off, unless ConsMenu marks
 * the type as always enabled. A shared touch listener turns only short, near-stationary taps into
 * clicks, which then reach the OnIconClickListener with the row position.
 */
package com.branoro.air.ui.version4.adapter;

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
import com.branoro.air.ui.tools.Utils;
import com.branoro.air.ui.version4.beans.ConsMenu;
import com.branoro.air.ui.version4.beans.Menu;
import com.branoro.util.L;

import java.util.List;

public class MenuAdapter extends BaseAdapter {

    private List<Menu> mInfoList;
    private static final String TAG = "MenuAdapter";
    private LayoutInflater mLayoutInflater;
    private Context mContext;
    private MenuAdapter.OnIconClickListener mOnIconClickListener;
    /**
     * Evaluated once when the adapter is constructed. It selects a plain "_on" suffix over the
     * per-mode suffixes.
     */
    private boolean mIsNewCustomApp = !Utils.isNetHomePlus();

    public MenuAdapter(Context context, List<Menu> menuList, OnIconClickListener l) {
        setInfoList(menuList);
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        setOnIconClickListener(l);
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so getView is not asked for any.
        if (getInfoList() != null) {
            return getInfoList().size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (getInfoList() != null) {
            return getInfoList().get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        // Recycled rows reuse the holder stored in the tag and skip the findViewById lookups.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.layout_menu_item, null);

            holder = new ViewHolder();
            holder.rl_icon = (RelativeLayout) convertView.findViewById(R.id.rl_icon);
            holder.mTagTxt = (TextView) convertView.findViewById(R.id.tv_tag);
            holder.mIcon = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.mTempLayout = convertView.findViewById(R.id.ll_parent);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Menu info = (Menu) getItem(position);

        // A null entry returns the view as is, so a recycled row keeps whatever it showed before.
        if (info == null) {
            return convertView;
        }

        // Example for type T: powered off and not always enabled gives "ac_menu_T_dis". When on,
        // it gives "ac_menu_T_on" in the new style; in the old style, mode 2 gives "ac_menu_T_c",
        // and a mode with no branch gives plain "ac_menu_T".
        String picName = "ac_menu_" + info.getTypeStr();

        if (info.getStatus() != null) {
            // The disabled check comes first, so an entry that is both off and isOn() gets "_dis".
            if (info.getStatus() != null && info.getStatus().powerStatus == 0 && !ConsMenu.ifEnableAlways(info.getTypeStr())) {
                picName += "_dis";
            } else if (info.isOn() && info.getStatus() != null) {
                if (mIsNewCustomApp) {
                    picName += "_on";
                } else {

                    if (info.getStatus().mode == 2) {
                        picName += "_c";
                    } else if (info.getStatus().mode == 4) {
                        picName += "_h";
                    } else if (info.getStatus().mode == 1) {
                        picName += "_a";
                    } else if (info.getStatus().mode == 3 || info.getStatus().mode == 6) {
                        picName += "_d";
                    } else if (info.getStatus().mode == 5) {
                        picName += "_f";
                    }
                }
            }
        }

        // getIdentifier resolves the name at runtime, so every name built above needs a matching
        // drawable resource.
        holder.mIcon.setImageResource(mContext.getResources().getIdentifier(picName, "drawable", mContext.getPackageName()));
        holder.mTagTxt.setText(info.getTagTxt());

        if (info.getStatus() != null) {
            // Without a status, the color is not set, and a recycled row keeps its previous label
            // color.
            holder.mTagTxt.setTextColor(mContext.getResources().getColor((info.getStatus() != null && info.getStatus().powerStatus == 0) ? R.color.ac_menu_dis_txt_color : R.color.black));

            if (ConsMenu.ifEnableAlways(info.getTypeStr())) {
                holder.mTagTxt.setTextColor(mContext.getResources().getColor(R.color.black));
            }
        }

        // One listener instance serves every row, and its start coordinates are overwritten on
        // each ACTION_DOWN.
        holder.rl_icon.setOnTouchListener(mOnTouchListener);


        // The listener is reset on each bind so the captured position matches the row now shown.
        holder.rl_icon.setOnClickListener((view) -> {
                    if (mOnIconClickListener != null) {
                        mOnIconClickListener.onIconClick(view, position);
                    }
                }
        );

        return convertView;
    }

    /**
     * Icon touch listener: performs a click only if the finger moved no more than 20px
     */
    private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
        float startX;
        float startY;
        float dx;
        float dy;

        // Returning true for DOWN keeps the gesture's UP coming to this listener. Consuming UP
        // also means performClick is the only route to a click. Example: down at (100,100) and up
        // at (112,125) gives dy 25, which exceeds 20, so there is no click. Other actions return
        // false.
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    startX = event.getX();
                    startY = event.getY();
                    L.d(TAG, "startX： " + startX + ", startY: " + startY);
                    break;
                case MotionEvent.ACTION_UP:
                    dx = event.getX() - startX;
                    dy = event.getY() - startY;
                    L.d(TAG, "dx： " + dx + ", dy: " + dy);
                    if (Math.abs(dx) > 20 || Math.abs(dy) > 20) {
                        return true;
                    }
                    view.performClick();
                    break;
                default:
                    return false;
            }

            return true;
        }
    };

    /**
     * 存放控件
     */
    static class ViewHolder {
        RelativeLayout rl_icon;
        ImageView mIcon;
        TextView mTagTxt;
        View mTempLayout;
    }

    public List<Menu> getInfoList() {
        return mInfoList;
    }

    /**
     * Only the reference is replaced; notifyDataSetChanged must be called for the view to refresh.
     */
    public void setInfoList(List<Menu> infoList) {
        mInfoList = infoList;
    }

    public MenuAdapter.OnIconClickListener getOnIconClickListener() {
        return mOnIconClickListener;
    }

    public void setOnIconClickListener(MenuAdapter.OnIconClickListener onIconClickListener) {
        mOnIconClickListener = onIconClickListener;
    }

    public interface OnIconClickListener {
        void onIconClick(View view, int position);
    }
}
