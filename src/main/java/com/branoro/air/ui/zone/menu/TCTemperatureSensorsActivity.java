/*
 * Lets the user pick, for each of four day periods, where the zone controller reads room
 * temperature. A source is code 1, code 2, or code 3 together with a zone's roomId. tempSourceList
 * holds the choices and is built once from the model. getTempSensor turns a period's stored code
 * and room number back into a label. A pick in the bottom dialog writes those fields into the
 * model's Lua status and sends controlTempSensor. The status listener is kept in a field so
 * onDestroy removes the same lambda that loadData added.
 */
package com.branoro.air.ui.zone.menu;

import android.view.View;
import android.widget.TextView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.App;
import com.branoro.air.ui.version4.activity.JBaseActivity;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.air.ui.version4.beans.OnStatusChangeListener;
import com.branoro.air.ui.version4.view.utils.ResourseUtils;
import com.branoro.air.ui.zone.bean.TempSensorBean;
import com.branoro.air.ui.zone.bean.ZoneBean;
import com.branoro.air.ui.zone.bean.ZoneControllerModel;
import com.branoro.air.ui.zone.component.TCTempSensorBottomDialog;
import com.branoro.basic.utils.StatusBarHelper;

import java.util.ArrayList;
import java.util.List;

public class TCTemperatureSensorsActivity extends JBaseActivity implements TCTempSensorBottomDialog.SelectedListener {

    private ZoneControllerModel zoneControllerModel;
    private Device mDevice;
    private TCTempSensorBottomDialog optionDlg;
    /**
     * Filled lazily by updateTempSourceList. onSelectedChange indexes it by dialog position, so
     * its order must match the dialog's rows.
     */
    public List<TempSensorBean> tempSourceList = new ArrayList<>();
    private TextView tvMorning, tvDay, tvEve, tvNight;
    /**
     * The lambda is stored because removeStatusChangeListener needs the same instance that was
     * added.
     */
    private OnStatusChangeListener statusChangeListener;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mDevice != null) {
            mDevice.removeStatusChangeListener(statusChangeListener);
        }
    }

    @Override
    public int setLayout() {
        return R.layout.activity_tc_temperature_sensors;
    }

    @Override
    public void loadData() {
        mDevice = App.getInstance().getCurrentDevice();
        if (mDevice != null) {
            zoneControllerModel = (ZoneControllerModel) mDevice.getStatus();
            // Every status push calls refresh(), but only a ZoneControllerModel push replaces the
            // model and redraws the four labels.
            mDevice.addStatusChangeListener(statusChangeListener = status -> {
                if (status != null && status instanceof ZoneControllerModel) {
                    zoneControllerModel = (ZoneControllerModel) status;
                    // This only fills an empty list, so zones gaining temperature control later do
                    // not show up while the screen is open.
                    updateTempSourceList();
                    updateSensorUI(zoneControllerModel);
                }

                refresh();
            });
            printLog(mDevice.toString());
        }
        if (mDevice == null || zoneControllerModel == null) {
            finish();
        }
    }

    private void updateSensorUI(ZoneControllerModel zoneControllerModel) {
        // Each label pairs a period's source code with its room number; the number matters only
        // when the code is 3.
        tvMorning.setText(getTempSensor(zoneControllerModel.generateLuaZoneStatus().getStatus().display_room_temperature_source_morning,
                zoneControllerModel.generateLuaZoneStatus().getStatus().room_temperature_source_num_morning));

        tvDay.setText(getTempSensor(zoneControllerModel.generateLuaZoneStatus().getStatus().display_room_temperature_source_midday,
                zoneControllerModel.generateLuaZoneStatus().getStatus().room_temperature_source_num_midday));

        tvEve.setText(getTempSensor(zoneControllerModel.generateLuaZoneStatus().getStatus().display_room_temperature_source_evening,
                zoneControllerModel.generateLuaZoneStatus().getStatus().room_temperature_source_num_evening));

        tvNight.setText(getTempSensor(zoneControllerModel.generateLuaZoneStatus().getStatus().display_room_temperature_source_night,
                zoneControllerModel.generateLuaZoneStatus().getStatus().room_temperature_source_num_night));
    }

    /**
     * Starts from the first entry's title, which is the code 1 label. A matching code 1 or 2 entry
     * gives its own title. For code 3, the room is looked up in the full zoneList by zoneId and
     * its name is returned at once. Example: source 3, zoneId 5 and a zone with roomId 5 named
     * "Kitchen" gives "Kitchen". If no zone has roomId 5, the code 1 label stays. An unknown code
     * also falls back to the code 1 label.
     */
    private String getTempSensor(int source, int zoneId) {
        updateTempSourceList();
        // Never fails on an empty list: updateTempSourceList always adds two entries before any
        // zones.
        String result = tempSourceList.get(0).title;
        for (TempSensorBean tempSensorBean : tempSourceList) {
            if (tempSensorBean.code == source) {
                if (tempSensorBean.code == 3) {
                    // This search covers every zone, not only those with temperature control
                    // enabled, so a stored room can be named even if it is not offered as a
                    // choice.
                    if (zoneControllerModel.zoneList != null) {
                        for (ZoneBean zoneBean : zoneControllerModel.zoneList) {
                            if (zoneBean.roomId == zoneId) {
                                return zoneBean.roomName;
                            }
                        }
                    }
                } else {
                    result = tempSensorBean.title;
                }
            }
        }
        return result;
    }

    private void updateTempSourceList() {
        // The list is rebuilt only while empty: two fixed entries, then one code 3 entry per zone
        // with temperature control enabled, in zoneList order.
        if (tempSourceList.isEmpty()) {
            tempSourceList.clear();
            tempSourceList.add(new TempSensorBean(getString(R.string.indoor_unit), 1));
            tempSourceList.add(new TempSensorBean(getString(R.string.zoneController), 2));
            if (zoneControllerModel.zoneList != null) {
                for (ZoneBean zoneBean : zoneControllerModel.zoneList) {
                    if (zoneBean.isEnableControlTemp()) {
                        tempSourceList.add(new TempSensorBean(zoneBean.roomName, 3, zoneBean.roomId));
                    }
                }
            }
        }
    }

    @Override
    public void initBar() {
        StatusBarHelper.setStatusColor(this, false, false, ResourseUtils.getColor(this, R.color.tc_common_bg_color));
        initBarHeight(0);
        findViewById(R.id.action_bar).setBackgroundColor(ResourseUtils.getColor(this, R.color.tc_common_bg_color));
        initTitle(R.string.temperature_sensors);
        initTopLeft(true, R.drawable.icon_back);
    }

    @Override
    public void initView() {
        findViewById(R.id.ll_morning).setOnClickListener(this);
        findViewById(R.id.ll_midday).setOnClickListener(this);
        findViewById(R.id.ll_evening).setOnClickListener(this);
        findViewById(R.id.ll_night).setOnClickListener(this);
        tvMorning = findViewById(R.id.tvMorning);
        tvDay = findViewById(R.id.tvDay);
        tvEve = findViewById(R.id.tvEve);
        tvNight = findViewById(R.id.tvNight);
        updateSensorUI(zoneControllerModel);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int vId = v.getId();
        if (vId == R.id.ll_morning || vId == R.id.ll_midday
                || vId == R.id.ll_evening || vId == R.id.ll_night) {
            // The dialog is built once with the first tapped row's id; later taps reuse it and
            // only retarget it through setSelectedListener.
            if (optionDlg == null) {
                optionDlg = new TCTempSensorBottomDialog.Builder(this, vId).create();
            }
            optionDlg.setSelectedListener(this, vId);
            optionDlg.show();
        }
    }

    @Override
    public void onSelectedChange(int position, int targetId) {
        // The position is used directly as an index into tempSourceList.
        TempSensorBean tempSensorBean = tempSourceList.get(position);
        if (targetId == R.id.ll_morning) {
            // Writes into the model's status object; controlTempSensor below then sends it. The
            // label changes at once without waiting for the device.
            zoneControllerModel.generateLuaZoneStatus().getStatus().display_room_temperature_source_morning = tempSensorBean.code;
            // For codes 1 and 2 the period's room number is left at its old value.
            if (tempSensorBean.code == 3) {
                zoneControllerModel.generateLuaZoneStatus().getStatus().room_temperature_source_num_morning = tempSensorBean.roomId;
            }
            tvMorning.setText(tempSensorBean.title);
            zoneControllerModel.controlTempSensor();
        } else if (targetId == R.id.ll_midday) {
            zoneControllerModel.generateLuaZoneStatus().getStatus().display_room_temperature_source_midday = tempSensorBean.code;
            if (tempSensorBean.code == 3) {
                zoneControllerModel.generateLuaZoneStatus().getStatus().room_temperature_source_num_midday = tempSensorBean.roomId;
            }
            tvDay.setText(tempSensorBean.title);
            zoneControllerModel.controlTempSensor();
        } else if (targetId == R.id.ll_evening) {
            zoneControllerModel.generateLuaZoneStatus().getStatus().display_room_temperature_source_evening = tempSensorBean.code;
            if (tempSensorBean.code == 3) {
                zoneControllerModel.generateLuaZoneStatus().getStatus().room_temperature_source_num_evening = tempSensorBean.roomId;
            }
            tvEve.setText(tempSensorBean.title);
            zoneControllerModel.controlTempSensor();
        } else if (targetId == R.id.ll_night) {
            zoneControllerModel.generateLuaZoneStatus().getStatus().display_room_temperature_source_night = tempSensorBean.code;
            if (tempSensorBean.code == 3) {
                zoneControllerModel.generateLuaZoneStatus().getStatus().room_temperature_source_num_night = tempSensorBean.roomId;
            }
            tvNight.setText(tempSensorBean.title);
            zoneControllerModel.controlTempSensor();
        }
    }

}
