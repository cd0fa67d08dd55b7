/*
 * Builds one row per DeviceModel to report the outcome of a scene operation: an icon, the device
 * name, an on/off action, a mode line and a temperature-and-fan line. The success flag given to
 * the constructor sets the status of every row the same way. The appliance type code ("AC", "A1"
 * or "44") picks the icon and decides which command fields become text. Rows reuse recycled views
 * through a ViewHolder kept in the view tag, so each branch sets text and visibility both ways.
 * Mode and fan text come from Utils, SceneUtil and the fan speed converters, some of which look
 * the device up in App by applianceId.
 */
package com.branoro.air.ui.version4.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.App;
import com.branoro.air.ui.tools.Utils;
import com.branoro.air.ui.version4.activity.air.util.FanSpeedConvertUtil;
import com.branoro.air.ui.version4.activity.dehu.util.DehuFanSpeedConvertUtil;
import com.branoro.air.ui.version4.activity.scene.SceneUtil;
import com.branoro.air.ui.version4.beans.DeviceModel;
import com.branoro.air.ui.version4.view.utils.ResourseUtils;
import com.branoro.bean.command.CmdB5;
import com.branoro.util.L;

import java.util.List;
import java.util.Objects;

public class OperationListAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * The list is held by reference and not copied; getCount and getItem read it directly, and a
     * null list gives zero rows.
     */
    private List<DeviceModel> datas;
    private LayoutInflater mLayoutInflater;
    /**
     * Set once in the constructor and never changed, so one adapter shows either all successes or
     * all failures.
     */
    private boolean isSuccess;

    public OperationListAdapter(Context mContext, List<DeviceModel> list, boolean isSuccess) {
        super();
        setInfoList(list);
        this.mContext = mContext;
        mLayoutInflater = LayoutInflater.from(mContext);
        this.isSuccess = isSuccess;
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
    public Object getItem(int position) {
        if (getInfoList() != null) {
            return getInfoList().get(position);
        } else {
            return null;
        }
    }

    public List<DeviceModel> getInfoList() {
        return datas;
    }

    public void setInfoList(List<DeviceModel> datas) {
        this.datas = datas;
    }

    @Override
    public long getItemId(int position) {
        // Every position reports id 0.
        return 0;
    }

    public interface OnExecuteBtnClickListener {
        void OnExecuteBtnClick(View view);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // On first use the row layout is inflated and its seven child views are cached in a
        // ViewHolder stored as the view tag; recycled views fetch that holder back instead of
        // searching again.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.operation_list_item, null);
            holder.iv_icon = convertView.findViewById(R.id.iv_icon);
            holder.tv_name = convertView.findViewById(R.id.tv_name);
            holder.tv_action = convertView.findViewById(R.id.tv_action);
            holder.tv_status = convertView.findViewById(R.id.tv_status);
            holder.iv_status = convertView.findViewById(R.id.iv_status);
            holder.tv_mode = convertView.findViewById(R.id.tv_mode);
            holder.tv_temp = convertView.findViewById(R.id.tv_temp);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final DeviceModel item = (DeviceModel) getItem(position);
        // Status text, color and badge depend only on isSuccess, so they are identical across
        // rows; the failure color is a fixed literal rather than a color resource.
        if (isSuccess) {
            holder.tv_status.setText(this.mContext.getResources().getString(R.string.succeed));
            holder.tv_status.setTextColor(ResourseUtils.getColor(mContext, R.color.scene_operation_result_success_text_color));
            holder.iv_status.setBackgroundResource(R.drawable.icon_hook_round_selected);
        } else {
            holder.tv_status.setText(this.mContext.getResources().getString(R.string.fail));
            holder.tv_status.setTextColor(Color.parseColor("#E15858"));
            holder.iv_status.setBackgroundResource(R.drawable.icon_error);
        }
        if (item != null) {
            // The same three type codes that pick the icon also pick the text branch further down.
            if (item.applianceType.equals("AC")) {
                holder.iv_icon.setImageResource(R.drawable.main_icon_air_on);
            } else if (item.applianceType.equals("A1")) {
                holder.iv_icon.setImageResource(R.drawable.main_icon_dehu_on);
            } else if (item.applianceType.equals("44")) {
                holder.iv_icon.setImageResource(R.drawable.natc_icon_main_thermostat_on);
            }
            if (!TextUtils.isEmpty(item.applianceName)) {
                holder.tv_name.setText(item.applianceName);
            } else {
                // Cleared explicitly so a recycled view does not keep the previous row's name.
                holder.tv_name.setText("");
            }
            // Defaults to 1 when cmd.mode is not an integer, e.g. "" or "auto", so the mode text
            // still resolves; the error is only logged.
            int mode = 1;
            try {
                mode = Integer.parseInt(item.cmd.mode);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                L.e("OperationListAdapter", e.getMessage());
            }
            if (item.applianceType.equals("AC")) {
                // Only run equal to "1" counts as on; null, empty or any other value shows the off
                // action and hides the mode and temperature lines.
                if (!TextUtils.isEmpty(item.cmd.run) && item.cmd.run.equals("1")) {
                    holder.tv_action.setText(mContext.getResources().getString(R.string.action_turn_on));
                    holder.tv_mode.setVisibility(View.VISIBLE);
                    holder.tv_temp.setVisibility(View.VISIBLE);
                    holder.tv_mode.setText(Utils.intAICModeToStrMode(mContext, mode, App.getInstance().getDeviceById(item.applianceId)));
                    // In mode "5" the second line holds only the fan speed text, with no
                    // temperature.
                    if (Objects.equals(item.cmd.mode, "5")) {
                        String windValue = "";
                        try {
                            // Any exception from the device lookup, the CmdB5 cast or the
                            // conversion falls back to the generic fan text built from the same
                            // wind value.
                            windValue = FanSpeedConvertUtil.covertToString(mContext, Integer.valueOf(item.cmd.wind), (CmdB5) App.getInstance().getDeviceById(item.applianceId).getB5());
                        } catch (Exception e) {
                            windValue = Utils.intWindToStrWindV2(mContext, Integer.valueOf(item.cmd.wind));
                        }
                        holder.tv_temp.setText(windValue);
                    } else {
                        String xValue = "";
                        try {
                            xValue = FanSpeedConvertUtil.covertToString(mContext, Integer.valueOf(item.cmd.wind), (CmdB5) App.getInstance().getDeviceById(item.applianceId).getB5());
                        } catch (Exception e) {
                            xValue = Utils.intWindToStrWindV2(mContext, Integer.valueOf(item.cmd.wind));
                        }
                        // With a temperature text "24" and fan text "Low", modes "1" and "3" give
                        // "24 " with a trailing space, while other modes give "24 Low".
                        if (Objects.equals(item.cmd.mode, "1") || Objects.equals(item.cmd.mode, "3")) {
                            xValue = "";
                        }
                        holder.tv_temp.setText(SceneUtil.intTemperatureToStrTemperature(item) + " " + xValue);
                    }
                } else {
                    holder.tv_action.setText(mContext.getResources().getString(R.string.action_turn_off));
                    holder.tv_mode.setVisibility(View.GONE);
                    holder.tv_temp.setVisibility(View.GONE);
                }

            } else if (item.applianceType.equals("A1")) {
                if (!TextUtils.isEmpty(item.cmd.run) && item.cmd.run.equals("1")) {
                    holder.tv_action.setText(mContext.getResources().getString(R.string.action_turn_on));
                    holder.tv_mode.setVisibility(View.VISIBLE);
                    holder.tv_temp.setVisibility(View.VISIBLE);
                    holder.tv_mode.setText(Utils.intDEHUModeToStrMode(mContext, mode));
                    // Humidity is shown as tempSet plus "%", e.g. tempSet "55" gives "55%".
                    String xValue = item.cmd.tempSet + "%";
                    int windValue = Integer.valueOf(item.cmd.wind);
                    String wind = DehuFanSpeedConvertUtil.covertToString(mContext, windValue, item.applianceId);
                    // With "55%" and fan "Low", modes 2 and 3 give " Low", mode 4 gives a single
                    // space, and other modes give "55% Low".
                    if (mode == 3 || mode == 2) {
                        xValue = "";
                    }
                    if (mode == 4) {
                        xValue = "";
                        wind = "";
                    }
                    holder.tv_temp.setText(xValue + " " + wind);
                } else {
                    holder.tv_action.setText(mContext.getResources().getString(R.string.action_turn_off));
                    holder.tv_mode.setVisibility(View.GONE);
                    holder.tv_temp.setVisibility(View.GONE);
                }
            } else if (item.applianceType.equals("44")) {
                // For this type the on state is read from cmd.power equal to "on", not from
                // cmd.run.
                if (!TextUtils.isEmpty(item.cmd.power) && item.cmd.power.equals("on")) {
                    holder.tv_action.setText(this.mContext.getResources().getString(R.string.action_turn_on));
                    holder.tv_mode.setVisibility(View.VISIBLE);
                    holder.tv_temp.setVisibility(View.VISIBLE);
                    // When SceneUtil.parseIfEmergencyHeatMode returns true, the numeric mode
                    // becomes 6 before it is turned into mode text, so the mode-1 fan rule below
                    // no longer applies to it.
                    if (SceneUtil.parseIfEmergencyHeatMode(item)) {
                        mode = 6;
                    }
                    String modeStr = Utils.intModeToStrMode(mContext, mode, App.getInstance().getDeviceById(item.applianceId));
                    String temp;
                    // Mode "1" with an upper or lower limit set shows both limits as "upper,
                    // lower"; otherwise the single temperature is shown. Each value is converted
                    // using the item's display unit and the unit the command data is in.
                    if (Objects.equals(item.cmd.mode, "1")) {
                        if (TextUtils.isEmpty(item.cmd.control_function_set_temperature_upper_limit) && TextUtils.isEmpty(item.cmd.control_function_set_temperature_lower_limit)) {
                            temp = SceneUtil.NATCTempToStrTemp(item.cmd.temperature, item.isCelsius,
                                    item.cmd.isDataCelsius());
                        } else {
                            temp = String.format("%s, %s", SceneUtil.NATCTempToStrTemp(item.cmd.control_function_set_temperature_upper_limit, item.isCelsius, item.cmd.isDataCelsius()),
                                    SceneUtil.NATCTempToStrTemp(item.cmd.control_function_set_temperature_lower_limit, item.isCelsius, item.cmd.isDataCelsius()));
                        }
                    } else {
                        temp = SceneUtil.NATCTempToStrTemp(item.cmd.temperature, item.isCelsius,
                                item.cmd.isDataCelsius());
                    }
                    // Fan text is cleared for numeric mode 1 or when isNATC24V is set; mode "5"
                    // shows the temperature alone, while other modes append a space and the fan
                    // text even if it was cleared.
                    String wind = Utils.intWindToStrWindV2(mContext, Integer.valueOf(item.cmd.wind_speed));
                    holder.tv_mode.setText(modeStr);
                    if (mode == 1) {
                        wind = "";
                    }
                    if (item.isNATC24V) {
                        wind = "";
                    }
                    if (Objects.equals(item.cmd.mode, "5")) {
                        holder.tv_temp.setText(temp);
                    } else {
                        holder.tv_temp.setText(temp + " " + wind);
                    }

                } else {
                    // The off state hides both detail lines, which a recycled view may have left
                    // visible.
                    holder.tv_action.setText(this.mContext.getResources().getString(R.string.action_turn_off));
                    holder.tv_mode.setVisibility(View.GONE);
                    holder.tv_temp.setVisibility(View.GONE);
                }
            }
        }

        return convertView;
    }


    /**
     * Caches a row's child views so getView looks them up only once per inflated view.
     */
    class ViewHolder {
        ImageView iv_icon;
        TextView tv_name;
        TextView tv_action;
        TextView tv_status;
        ImageView iv_status;
        TextView tv_mode;
        TextView tv_temp;
    }
}
