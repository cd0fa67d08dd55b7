/*
 * Renders a grid of devices as cards for a scene screen, each card showing a name, an on/off
 * label, a device icon and, when the device is on, a setting value with a unit and a mode icon.
 * The adapter inflates each card, and its view holder fills the card from a Device. The branch is
 * picked first by whether the device is online, then by whether it has a status object, then by
 * its type string. Taps on a card and on its delete icon are passed to the two listener interfaces
 * with the card's Device.
 */
package com.branoro.air.ui.version4.activity.scene;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branoro.ac.oversea.beans.Express;
import com.branoro.air.ui.R;
import com.branoro.air.ui.component.adapter.BaseAdapter;
import com.branoro.air.ui.component.adapter.BaseViewHolder;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.api.command.DeHumiFunctions;
import com.branoro.api.command.DeviceStatus;
import com.branoro.api.command.dehumidificator.DeHumidification;
import com.branoro.util.ContextUtil;

import java.util.List;

@Deprecated
public class SetSceneRVAdatper extends BaseAdapter<Device, SetSceneRVAdatper.ItemViewHolder> {
    /**
     * Called on a card tap; supplied through the constructor.
     */
    private OnItemClickListener  onItemClickListener;
    /**
     * Called on a delete-icon tap; it can only be set later through setOnDelectBtnClickListener.
     */
    private OnDelectBtnClickListener onDelectBtnClickListener;
    /**
     * Used only to look up the name text colour during binding; other strings come from the
     * application context.
     */
    private Context mContext;

    /**
     * Hands the list to the base adapter through submitList before storing the item listener.
     */
    public SetSceneRVAdatper(Context mContext, List<Device> datas, OnItemClickListener onItemClickListener) {
        this.mContext = mContext;
        submitList(datas);
        this.onItemClickListener = onItemClickListener;
    }


    /**
     * Set this before any card can be tapped, because the delete icon's handler calls this
     * listener directly.
     */
    public void setOnDelectBtnClickListener(OnDelectBtnClickListener onDelectBtnClickListener) {
        this.onDelectBtnClickListener = onDelectBtnClickListener;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the card itself.
        View view = getLayoutInflater(parent).inflate(R.layout.layout_name_the_scene_grid_item, parent, false);

        return new ItemViewHolder(view);
    }

    /*******************************************************
     * define a item click interface
     *******************************************************/
    public interface OnItemClickListener {
        void OnItemClick(Device info);
    }
    public interface OnDelectBtnClickListener {
        void OnDelectBtnClick(Device info);
    }

    /**
     * Looks up the card's views once at creation so that each bind only sets their content.
     */
    public class ItemViewHolder extends BaseViewHolder<Device> {
        private RelativeLayout rl_root;
        private TextView mNameTxt;
        private TextView tv_open_btn;
        private TextView tv_temp;
        private ImageView iv_mode;
        private ImageView mIcon;
        private ImageView iv_delect;

        public ItemViewHolder(View itemView) {
            super(itemView);
            rl_root = itemView.findViewById(R.id.rl_root);
            mNameTxt = itemView.findViewById(R.id.name);
            tv_open_btn = itemView.findViewById(R.id.tv_open_btn);
            tv_temp = itemView.findViewById(R.id.tv_temp);
            iv_mode = itemView.findViewById(R.id.iv_mode);
            mIcon = itemView.findViewById(R.id.icon);
            iv_delect = itemView.findViewById(R.id.iv_delect);
        }

        @Override
        public void bindDataFully(Device bean, int lastPosition, int currPosition) {
            // Both handlers are replaced on every bind, so a recycled card reports the Device it
            // currently shows rather than an earlier one.
            rl_root.setOnClickListener(v -> {
                onItemClickListener.OnItemClick(bean);
            });
            iv_delect.setOnClickListener(v->{
                onDelectBtnClickListener.OnDelectBtnClick(bean);
            });
            if (bean != null) {
                mNameTxt.setText(bean.getName());
                // Online devices get a black name and offline ones a grey name.
                int name_color = mContext.getResources().getColor(bean.isOnline() ? R.color.common_black : R.color.grey_color_9E9E9E);//名称
                mNameTxt.setTextColor(name_color);
                // Reset on every bind because an earlier offline, status-less device may have
                // hidden it on this recycled card.
                tv_open_btn.setVisibility(View.VISIBLE);
                // These defaults hold whenever no branch below sets them: the card counts as off,
                // with empty text and mode resource 0.
                boolean isOpen = false;
                int icon_m = 0;
                String temp = "";
                String temp_unit = "";
                if (bean.isOnline()) {
                    // An online device with no status clears the icon and shows the open label,
                    // and the card stays off.
                    if(bean.getStatus()==null){
                        isOpen = false;
                        mIcon.setImageDrawable(null);
                        tv_open_btn.setText(ContextUtil.getApplicationContext().getResources().getString(R.string.open));
                        temp = "";
                        temp_unit = "";
                    }else  {
                        // Type strings are compared in upper case, so "0xa1" and "0xA1" both take
                        // this branch.
                        if ("0xA1".toUpperCase().equals(bean.getType().toUpperCase())) {//除湿机
                            DeHumidification mDeHumidification = null;
                            if (bean.getStatus() instanceof DeHumidification) {
                                mDeHumidification = (DeHumidification) bean.getStatus();
                            }
                            if (mDeHumidification != null) {
                                isOpen = (mDeHumidification.powerMode == 1);
                                tv_open_btn.setText(ContextUtil.getApplicationContext().getResources().getString(isOpen ? R.string.open : R.string.close));
                                // The device icon is set only when the B5 object is a
                                // DeHumiFunctions; otherwise it is cleared even if the power state
                                // is known.
                                if (bean.getB5() != null && bean.getB5() instanceof DeHumiFunctions) {
                                    if (bean.isDM()) {
                                        mIcon.setImageResource(isOpen ? R.drawable.main_icon_dm_on : R.drawable.main_icon_dm_off);
                                    }else {
                                        mIcon.setImageResource(isOpen ? R.drawable.main_icon_dehu_on : R.drawable.main_icon_dehu_off);
                                    }
                                } else {
                                    mIcon.setImageDrawable(null);
                                }
                                // For example, a humidity_set of 55.0 becomes "55" and is shown as
                                // "55%".
                                temp = String.valueOf(mDeHumidification.humidity_set).replace(".0", "");
                                temp_unit = "%";
                                // Starts from the same icon as setMode 2, so any setMode outside 1
                                // to 4 shows that icon.
                                icon_m = R.drawable.main_dehu_mode_c;
                                if (mDeHumidification.setMode == 1) {
                                    icon_m = R.drawable.main_dehu_mode_a;
                                } else if (mDeHumidification.setMode == 2) {
                                    icon_m = R.drawable.main_dehu_mode_c;
                                } else if (mDeHumidification.setMode == 3) {
                                    icon_m = R.drawable.main_dehu_mode_ai;
                                } else if (mDeHumidification.setMode == 4) {
                                    icon_m = R.drawable.main_dehu_mode_dc;
                                }
                            }
                        } else if ("0xAC".toUpperCase().equals(bean.getType().toUpperCase())) {//空调
                            DeviceStatus mAirCondition = null;
                            if (bean.getStatus() instanceof DeviceStatus) {
                                mAirCondition = (DeviceStatus) bean.getStatus();
                            }
                            // For this type the displayed temperature and mode come from the
                            // Express object, not from the status.
                            Express express = bean.getExpress();
                            if (mAirCondition != null) {
                                isOpen = mAirCondition.powerStatus == 1;
                                tv_open_btn.setText(ContextUtil.getApplicationContext().getResources().getString(isOpen ? R.string.open : R.string.close));
                                mIcon.setImageResource(isOpen ? R.drawable.main_icon_air_on : R.drawable.main_icon_air_off);
                                // A tempUnit of 0 gives "℃"; any other value gives "℉".
                                temp_unit = mAirCondition.tempUnit ==  0 ? "℃" : "℉";
                                icon_m = R.drawable.main_ac_mode_c;
                                // Without an Express object the temperature text stays empty and
                                // the default mode icon remains.
                                if (express != null) {
                                    temp = String.valueOf(express.getTemperature()).replace(".0", "");
                                    // Mode values other than 4, 1, 5 and 3 keep the default icon
                                    // set just above.
                                    if (express.getMode() == 4) {
                                        icon_m = R.drawable.main_ac_mode_he;
                                    } else if (express.getMode() == 1) {
                                        icon_m = R.drawable.main_ac_mode_a;
                                    } else if (express.getMode() == 5) {
                                        icon_m = R.drawable.main_ac_mode_f;
                                    } else if (express.getMode() == 3) {
                                        icon_m = R.drawable.main_ac_mode_hu;
                                    }
                                }
                            }
                        } else if ("0xC3".toUpperCase().equals(bean.getType().toUpperCase())) {//热泵(空气能)
                            // This type sets only the power label and icon; no temperature or mode
                            // is set, so icon_m stays 0.
                            DeviceStatus mAir = null;
                            if (bean.getStatus() instanceof DeviceStatus) {
                                mAir = (DeviceStatus) bean.getStatus();
                            }
                            if (mAir != null) {
                                isOpen = mAir.powerStatus == 1;
                                tv_open_btn.setText(ContextUtil.getApplicationContext().getResources().getString(isOpen ? R.string.open : R.string.close));
                                mIcon.setImageResource(isOpen ? R.drawable.main_icon_atw_on : R.drawable.main_icon_atw_off);
                            }
                        }
                    }
                } else {
                    // Offline cards get a type-specific offline icon; an unmatched type leaves the
                    // icon view untouched.
                    if ("0xA1".toUpperCase().equals(bean.getType().toUpperCase())) {//除湿机
                        mIcon.setImageResource(R.drawable.main_icon_dehu_offline);
                    } else if ("0xAC".toUpperCase().equals(bean.getType().toUpperCase())) {//空调
                        mIcon.setImageResource(R.drawable.main_icon_air_offline);
                    }else if ("0xC3".toUpperCase().equals(bean.getType().toUpperCase())) {//热泵(空气能)
                        mIcon.setImageResource(R.drawable.main_icon_atw_offline);
                    }
                    // An offline device with no status hides the on/off label completely.
                    if(bean.getStatus()==null){
                        tv_open_btn.setVisibility(View.GONE);
                        isOpen = false;
                        temp = "";
                        temp_unit = "";
                    }else {
                        // Offline devices with a status still show the power label, but
                        // temperature and mode stay empty.
                        if ("0xA1".toUpperCase().equals(bean.getType().toUpperCase())) {
                            DeHumidification mDeHumidification = null;
                            if (bean.getStatus() instanceof DeHumidification) {
                                mDeHumidification = (DeHumidification) bean.getStatus();
                            }
                            if (mDeHumidification != null) {
                                isOpen = mDeHumidification.powerMode == 1;
                                tv_open_btn.setText(ContextUtil.getApplicationContext().getResources().getString(isOpen ? R.string.open : R.string.close));
                            }
                            temp = "";
                            temp_unit = "";
                            icon_m = 0;
                        } else if ("0xAC".toUpperCase().equals(bean.getType().toUpperCase())) {//空调
                            DeviceStatus mAirCondition = null;
                            if (bean.getStatus() instanceof DeviceStatus) {
                                mAirCondition = (DeviceStatus) bean.getStatus();
                            }
                            if (mAirCondition != null) {
                                isOpen = mAirCondition.powerStatus == 1;
                                tv_open_btn.setText(ContextUtil.getApplicationContext().getResources().getString(isOpen ? R.string.open : R.string.close));
                            }
                        } else if ("0xC3".toUpperCase().equals(bean.getType().toUpperCase())) {
                            DeviceStatus mAir = null;
                            if (bean.getStatus() instanceof DeviceStatus) {
                                mAir = (DeviceStatus) bean.getStatus();
                            }
                            if (mAir != null) {
                                isOpen = mAir.powerStatus == 1;
                                tv_open_btn.setText(ContextUtil.getApplicationContext().getResources().getString(isOpen ? R.string.open : R.string.close));
                            }
                        }
                    }
                }
                // The temperature and mode views appear only when the device is on; an offline
                // device that is on shows them with empty text and resource 0.
                if (isOpen) {
                    tv_temp.setVisibility(View.VISIBLE);
                    iv_mode.setVisibility(View.VISIBLE);
                } else {
                    tv_temp.setVisibility(View.GONE);
                    iv_mode.setVisibility(View.GONE);
                }
                // Unit and value are joined with no space, for example "26" and "℃" give "26℃".
                tv_temp.setText(temp + temp_unit);
                // A resource of 0 leaves the mode icon empty.
                iv_mode.setImageResource(icon_m);
            }
        }

        /**
         * A partial rebind with a payload leaves the card as it is; only bindDataFully changes
         * what it shows.
         */
        @Override
        public void bindDiffData(Device bean, Bundle bundle, int lastPosition, int currPosition) {

        }
    }

}
