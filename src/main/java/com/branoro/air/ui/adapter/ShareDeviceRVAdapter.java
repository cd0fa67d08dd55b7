/*
 * Lists devices by name, each with an icon chosen from its device type, its online state and, for
 * zone controllers, a cached subtype, and reports the tapped row's Device to a single listener.
 * The list arrives through submitList at construction. An optional flag, read once in each
 * holder's constructor, hides the right arrow. Binding a row first attaches its click handler,
 * then sets the name and the name's color, then picks the icon. Online and offline rows follow
 * separate icon branches.
 */
package com.branoro.air.ui.adapter;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.beans.DeviceType;
import com.branoro.air.ui.component.adapter.BaseAdapter;
import com.branoro.air.ui.component.adapter.BaseViewHolder;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.api.command.DeHumiFunctions;
import com.branoro.cons.DeviceTypeCacheHelper;

import java.util.List;

public class ShareDeviceRVAdapter extends BaseAdapter<Device, ShareDeviceRVAdapter.ItemViewHolder> {

    /**
     * This listener may stay null, in which case row taps are ignored.
     */
    private IOnItemClickListener iOnItemClickListener;
    /**
     * The flag is read only when a holder is created, so it has to be fixed before rows are
     * inflated. The two-argument constructor fixes it at construction.
     */
    private boolean showArrow = true;

    public ShareDeviceRVAdapter(List<Device> list) {
        submitList(list);
    }

    public ShareDeviceRVAdapter(List<Device> list, boolean showArrow) {
        submitList(list);
        this.showArrow = showArrow;
    }

    public IOnItemClickListener getiOnItemClickListener() {
        return iOnItemClickListener;
    }

    public void setIOnItemClickListener(IOnItemClickListener onItemClickListener) {
        iOnItemClickListener = onItemClickListener;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = getLayoutInflater(parent).inflate(R.layout.layout_share_device_list_item, parent, false);
        return new ItemViewHolder(view);
    }

    /**
     * The holder is an inner class so it can read showArrow and the item listener from the
     * adapter.
     */
    public class ItemViewHolder extends BaseViewHolder<Device> {

        private ImageView iv_icon, iv_right_arrow;
        private TextView tv_name;
        private LinearLayout ll_root;

        public ItemViewHolder(View itemView) {
            super(itemView);
            iv_icon = itemView.findViewById(R.id.iv_icon);
            tv_name = itemView.findViewById(R.id.tv_name);
            ll_root = itemView.findViewById(R.id.ll_root);
            iv_right_arrow = itemView.findViewById(R.id.iv_right_arrow);

            // This runs once per holder rather than per bind, so every row of one adapter has the
            // same arrow state.
            if (!showArrow){
                iv_right_arrow.setVisibility(View.GONE);
            }
        }

        @Override
        public void bindDataFully(Device item, int partialSize, int position) {
            // The listener field is checked when the tap happens, so a listener set after binding
            // still receives taps for that row.
            ll_root.setOnClickListener(v -> {
                if (null != iOnItemClickListener) {
                    iOnItemClickListener.setOnItemClickListener(item);
                }
            });
            tv_name.setText(item.getName());
            // On online rows the icon depends on the type only when getStatus() is non-null; a
            // null status clears the icon. Types are compared by upper-casing both sides, so a
            // type that differs from a DeviceType constant only in letter case still matches.
            if (item.isOnline()) {
                tv_name.setTextColor(Color.parseColor("#333333"));
                if (item.getStatus() != null) {
                    if (DeviceType.DEHU.toUpperCase().equals(item.getType().toUpperCase())) {
                        // A dehumidifier gets the dm or dehu "on" icon only when getB5() is a
                        // DeHumiFunctions; in every other case its icon is cleared.
                        if (item.getB5() != null && item.getB5() instanceof DeHumiFunctions) {
                            if (item.isDM()) {
                                iv_icon.setImageResource(R.drawable.main_icon_dm_on);
                            } else {
                                iv_icon.setImageResource(R.drawable.main_icon_dehu_on);
                            }
                        } else {
                            iv_icon.setImageDrawable(null);
                        }
                    } else if (DeviceType.AIRC.toUpperCase().equals(item.getType().toUpperCase())) {
                        iv_icon.setImageResource(R.drawable.main_icon_air_on);
                    } else if (DeviceType.AIR2WATER.toUpperCase().equals(item.getType().toUpperCase())) {
                        iv_icon.setImageResource(R.drawable.main_icon_atw_on);
                    } else if (DeviceType.ZONE_CONTROLLER.toUpperCase().equals(item.getType().toUpperCase())) {
                        // Zone controllers are told apart by a per-device record in
                        // DeviceTypeCacheHelper. The value "TYPE_THERMOSTAT" selects the
                        // thermostat icon; any other value, or no record at all, selects the zone
                        // icon.
                        if ("TYPE_THERMOSTAT".equals(DeviceTypeCacheHelper.getRecord(item.getDeviceId()))) {
                            iv_icon.setImageResource(R.drawable.natc_icon_main_thermostat_on);
                        } else {
                            iv_icon.setImageResource(R.drawable.main_icon_zone_on);
                        }
                    } else if (DeviceType.WATER_HEATER.toUpperCase().equals(item.getType().toUpperCase())) {
                        // A type outside these five branches sets no icon here, leaving whatever
                        // image the view already holds.
                        iv_icon.setImageResource(R.drawable.main_icon_wh_on);
                    }
                } else {
                    iv_icon.setImageDrawable(null);
                }
            } else {
                // Offline rows use a different name color and take offline icons whatever their
                // status. The offline dehumidifier branch looks at neither getB5() nor isDM().
                tv_name.setTextColor(Color.parseColor("#eeeeee"));
                if (DeviceType.DEHU.toUpperCase().equals(item.getType().toUpperCase())) {
                    iv_icon.setImageResource(R.drawable.main_icon_dehu_offline);
                } else if (DeviceType.AIRC.toUpperCase().equals(item.getType().toUpperCase())) {
                    iv_icon.setImageResource(R.drawable.main_icon_air_offline);
                } else if (DeviceType.AIR2WATER.toUpperCase().equals(item.getType().toUpperCase())) {
                    iv_icon.setImageResource(R.drawable.main_icon_atw_offline);
                } else if (DeviceType.ZONE_CONTROLLER.toUpperCase().equals(item.getType().toUpperCase())) {
                    if ("TYPE_THERMOSTAT".equals(DeviceTypeCacheHelper.getRecord(item.getDeviceId()))) {
                        iv_icon.setImageResource(R.drawable.natc_icon_main_thermostat_offline);
                    } else {
                        iv_icon.setImageResource(R.drawable.main_icon_zone_offline);
                    }
                } else if (DeviceType.WATER_HEATER.toUpperCase().equals(item.getType().toUpperCase())) {
                    iv_icon.setImageResource(R.drawable.main_icon_wh_offline);
                }
            }

        }

        /**
         * Device rows do no payload-based partial binding.
         */
        @Override
        public void bindDiffData(Device item, Bundle playLoad, int partialSize, int position) {

        }
    }

    /**
     * Implemented by the host to receive the Device of the tapped row.
     */
    public interface IOnItemClickListener {

        void setOnItemClickListener(Device item);

    }
}
