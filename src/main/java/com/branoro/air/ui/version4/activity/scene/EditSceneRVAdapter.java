/*
 * Binds DeviceModel entries into grid cells for scene editing. Each cell shows one of three cards:
 * an "add" placeholder, a normal card with name, on/off label, icon, temperature and mode image,
 * or an offline card. The constructor hands the list to submitList and keeps the item click
 * listener. The delete listener comes separately through setOnDelectBtnClickListener and must be
 * set before any delete icon is tapped, because both delete handlers call it directly. All drawing
 * happens in bindDataFully, which branches on applianceType "AC", "A1" and "44".
 */
package com.branoro.air.ui.version4.activity.scene;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.branoro.air.ui.R;
import com.branoro.air.ui.component.adapter.BaseAdapter;
import com.branoro.air.ui.component.adapter.BaseViewHolder;
import com.branoro.air.ui.tools.Utils;
import com.branoro.air.ui.version4.beans.DeviceModel;

import java.util.List;
import java.util.Objects;

public class EditSceneRVAdapter extends BaseAdapter<DeviceModel, EditSceneRVAdapter.ItemViewHolder> {
    private Context mContext;
    private OnItemClickListener onItemClickListener;

    public EditSceneRVAdapter(Context mContext, List<DeviceModel> dataList, OnItemClickListener onItemClickListener) {
        this.mContext = mContext;
        this.submitList(dataList);
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnDelectBtnClickListener(OnDelectBtnClickListener onDelectBtnClickListener) {
        this.onDelectBtnClickListener = onDelectBtnClickListener;
    }

    /**
     * Stays null until setOnDelectBtnClickListener runs; the delete icon lambdas in bindDataFully
     * dereference it when tapped.
     */
    private OnDelectBtnClickListener onDelectBtnClickListener;

    @NonNull
    @Override
    public EditSceneRVAdapter.ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view to the parent itself; the
        // parent is passed only for layout params.
        View view = getLayoutInflater(parent).inflate(R.layout.layout_name_the_scene_grid_item, parent, false);
        return new EditSceneRVAdapter.ItemViewHolder(view);
    }

    //RecyclerView Item 监听器
    public interface OnItemClickListener {
        void OnItemClick(DeviceModel deviceModel);
    }

    //RecyclerView Item 删除按钮 监听器
    public interface OnDelectBtnClickListener {
        void OnDelectBtnClick(DeviceModel deviceModel);
    }

    /**
     * Inner, not static, so bound views can reach the adapter's mContext and both listeners.
     */
    public class ItemViewHolder
            extends BaseViewHolder<DeviceModel> {

        private RelativeLayout rl_root;
        private RelativeLayout rl_normal;
        private TextView mNameTxt;
        private TextView name_offline;
        private TextView tv_open_btn;
        private TextView tv_temp;
        private ImageView mIcon;
        private ImageView icon_offline;
        private ImageView iv_mode;
        private ImageView iv_delect;
        private ImageView iv_delect_offline;
        private RelativeLayout rl_add;
        private RelativeLayout rl_offline;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);

            rl_root = (RelativeLayout) itemView.findViewById(R.id.rl_root);
            rl_normal = (RelativeLayout) itemView.findViewById(R.id.rl_normal);
            rl_add = (RelativeLayout) itemView.findViewById(R.id.rl_add);
            rl_offline = (RelativeLayout) itemView.findViewById(R.id.rl_offline);
            mNameTxt = (TextView) itemView.findViewById(R.id.name);
            name_offline = (TextView) itemView.findViewById(R.id.name_offline);
            tv_open_btn = (TextView) itemView.findViewById(R.id.tv_open_btn);
            tv_temp = (TextView) itemView.findViewById(R.id.tv_temp);
            iv_mode = (ImageView) itemView.findViewById(R.id.iv_mode);
            mIcon = (ImageView) itemView.findViewById(R.id.icon);
            icon_offline = (ImageView) itemView.findViewById(R.id.icon_offline);
            iv_delect = (ImageView) itemView.findViewById(R.id.iv_delect);
            iv_delect_offline = (ImageView) itemView.findViewById(R.id.iv_delect_offline);
        }

        /**
         * Empty body, so a bind that goes through this payload path leaves the views as they are.
         */
        @Override
        public void bindDiffData(@NonNull DeviceModel s, @NonNull Bundle diffBundle, int position, int type) {
        }

        @Override
        public void bindDataFully(@NonNull DeviceModel deviceModel, int position, int type) {
            // Listeners are set again on every bind so that a recycled holder reports the model it
            // currently shows, not the one it showed before.
            rl_root.setOnClickListener(v -> {
                onItemClickListener.OnItemClick(deviceModel);
            });

            iv_delect.setOnClickListener(v -> {
                onDelectBtnClickListener.OnDelectBtnClick(deviceModel);
            });
            iv_delect_offline.setOnClickListener(v -> {
                onDelectBtnClickListener.OnDelectBtnClick(deviceModel);
            });
            if (deviceModel != null) {
                // Placeholder cell: only rl_add is shown, and the name, icon and temperature views
                // are not touched.
                if (deviceModel.isAdd) {
                    rl_normal.setVisibility(View.GONE);
                    rl_add.setVisibility(View.VISIBLE);
                    rl_offline.setVisibility(View.GONE);
                } else {
                    rl_normal.setVisibility(View.VISIBLE);
                    rl_add.setVisibility(View.GONE);
                    mNameTxt.setText(deviceModel.applianceName);
                    // The name goes into both the normal and the offline label, so whichever card
                    // the online check picks at the end shows it.
                    name_offline.setText(deviceModel.applianceName);

                    //空调
                    if (deviceModel.applianceType.equals("AC")) {
                        // Objects.equals treats a null run as off. In the on branch, cmd.mode is
                        // parsed with Integer.valueOf, which throws NumberFormatException for a
                        // non-numeric mode.
                        if (Objects.equals(deviceModel.cmd.run, "1")) {
                            mIcon.setImageResource(R.drawable.main_icon_air_on);
                            tv_temp.setText(SceneUtil.intTemperatureToStrTemperature(deviceModel));
                            iv_mode.setBackground(Utils.intAICModeToImgMode(mContext, Integer.valueOf(deviceModel.cmd.mode)));
                            tv_temp.setVisibility(View.VISIBLE);
                            iv_mode.setVisibility(View.VISIBLE);
                        } else {
                            mIcon.setImageResource(R.drawable.main_icon_air_off);
                            tv_temp.setVisibility(View.GONE);
                            iv_mode.setVisibility(View.GONE);
                        }
                        // The offline icon is set whatever the run state is, because the offline
                        // card may replace this card below.
                        icon_offline.setImageResource(R.drawable.main_icon_air_off);
                    }
                    //除湿机
                    else if (deviceModel.applianceType.equals("A1")) {
                        if (Objects.equals(deviceModel.cmd.run, "1")) {
                            mIcon.setImageResource(R.drawable.main_icon_dehu_on);
                            // Humidity is shown as the raw tempSet with a percent sign, for
                            // example "55" becomes "55%".
                            tv_temp.setText(deviceModel.cmd.tempSet + "%");

                            // In modes 2, 3 and 4 the humidity text is hidden but the mode image
                            // still shows; for example mode 3 sets tv_temp GONE and iv_mode
                            // VISIBLE.
                            if (Integer.valueOf(deviceModel.cmd.mode) == 3 || Integer.valueOf(deviceModel.cmd.mode) == 2 || Integer.valueOf(deviceModel.cmd.mode) == 4) {
                                tv_temp.setVisibility(View.GONE);

                            } else {
                                tv_temp.setVisibility(View.VISIBLE);

                            }

                            iv_mode.setBackground(Utils.intDEHUModeToImgMode(mContext, Integer.valueOf(deviceModel.cmd.mode)));
                            iv_mode.setVisibility(View.VISIBLE);
                        } else {
                            mIcon.setImageResource(R.drawable.main_icon_dehu_off);
                            tv_temp.setVisibility(View.GONE);
                            iv_mode.setVisibility(View.GONE);
                        }
                        icon_offline.setImageResource(R.drawable.main_icon_dehu_off);                    }
                    //恒温器
                    else if (deviceModel.applianceType.equals("44")) {
                        // Thermostats report on/off through cmd.power being "on" rather than
                        // through cmd.run.
                        if (Objects.equals(deviceModel.cmd.power, "on")) {
                            mIcon.setImageResource(R.drawable.natc_icon_main_thermostat_on);

                            if (Objects.equals(deviceModel.cmd.mode, "1")) {
                                // In mode "1", when both limits are empty, a single converted
                                // temperature is shown. Otherwise the text is "upper, lower", each
                                // limit converted by NATCTempToStrTemp using the display unit
                                // (isCelsius) and the data unit (isDataCelsius).
                                if (TextUtils.isEmpty(deviceModel.cmd.control_function_set_temperature_upper_limit) && TextUtils.isEmpty(deviceModel.cmd.control_function_set_temperature_lower_limit)) {
                                    tv_temp.setText(SceneUtil.NATCTempToStrTemp(deviceModel.cmd.temperature, deviceModel.isCelsius, deviceModel.cmd.isDataCelsius()));
                                } else {
                                    tv_temp.setText(String.format("%s, %s", SceneUtil.NATCTempToStrTemp(deviceModel.cmd.control_function_set_temperature_upper_limit, deviceModel.isCelsius, deviceModel.cmd.isDataCelsius()), SceneUtil.NATCTempToStrTemp(deviceModel.cmd.control_function_set_temperature_lower_limit, deviceModel.isCelsius, deviceModel.cmd.isDataCelsius())));

                                }
                                iv_mode.setBackground(Utils.intNATCModeToImgMode(mContext, Integer.valueOf(deviceModel.cmd.mode)));

                            } else {
                                tv_temp.setText(SceneUtil.NATCTempToStrTemp(deviceModel.cmd.temperature, deviceModel.isCelsius, deviceModel.cmd.isDataCelsius()));

                                // Outside mode "1", the emergency heat check comes before the mode
                                // lookup and, when true, replaces the mode image with the
                                // emergency heat icon.
                                if (SceneUtil.parseIfEmergencyHeatMode(deviceModel)) {
                                    iv_mode.setBackgroundResource(R.drawable.natc_icon_main_mode_emergencyheat);
                                } else {
                                    iv_mode.setBackground(Utils.intNATCModeToImgMode(mContext, Integer.valueOf(deviceModel.cmd.mode)));

                                }
                            }

                            // Both views are made visible first; the mode 5 check below then hides
                            // the temperature again, so mode 5 ends with only the mode image
                            // showing.
                            tv_temp.setVisibility(View.VISIBLE);

                            iv_mode.setVisibility(View.VISIBLE);
                            //模式 5 不显示温度
                            if (Integer.valueOf(deviceModel.cmd.mode) == 5) {
                                tv_temp.setVisibility(View.GONE);

                            }
                        } else {
                            tv_temp.setVisibility(View.GONE);
                            iv_mode.setVisibility(View.GONE);
                            mIcon.setImageResource(R.drawable.natc_icon_main_thermostat_off);
                        }
                        icon_offline.setImageResource(R.drawable.natc_icon_main_thermostat_offline);                    }

                    // The on/off label follows the same rule as the icons: power "on" for type
                    // "44", run "1" for all other types, including types none of the branches
                    // above handle.
                    boolean deviceOnOff = Objects.equals(deviceModel.applianceType, "44")
                            ? Objects.equals(deviceModel.cmd.power, "on")
                            : Objects.equals(deviceModel.cmd.run, "1");
                    tv_open_btn.setText(deviceOnOff ? mContext.getResources().getString(R.string.open) : mContext.getResources().getString(R.string.close));
                    // The online state is applied last, so it overrides the rl_normal VISIBLE set
                    // earlier; an offline device shows rl_offline and hides the normal card.
                    if (deviceModel.isOnline) {
                        rl_offline.setVisibility(View.GONE);
                        rl_normal.setVisibility(View.VISIBLE);
                    } else {
                        rl_offline.setVisibility(View.VISIBLE);
                        rl_normal.setVisibility(View.GONE);

                    }
                }
            }

        }

    }

}
