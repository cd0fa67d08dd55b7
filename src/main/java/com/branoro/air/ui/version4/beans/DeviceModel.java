/*
 * Converts a Device into a serializable list model. DeviceChangeToDeviceModel copies the id,
 * serial and name, marks the model online and maps the device type string to a short type code. It
 * then fills a CmdModel from the device's status object, reading a different status class for
 * dehumidifiers, air conditioners and zone controllers. A status object is used only when its
 * runtime class matches the type branch. Both diff-data hooks return null.
 */
package com.branoro.air.ui.version4.beans;

import android.os.Bundle;
import android.text.TextUtils;

import com.branoro.ac.oversea.beans.Express;
import com.branoro.air.ui.beans.DeviceType;
import com.branoro.air.ui.component.adapter.IBaseDiffData;
import com.branoro.air.ui.zone.northamerica.bean.NATCModel;
import com.branoro.air.ui.zone.northamerica.lua.NATCLuaParseHelper;
import com.branoro.api.command.DeviceStatus;
import com.branoro.api.command.dehumidificator.DeHumidification;

import java.io.Serializable;

public class DeviceModel implements Serializable, IBaseDiffData {
    public String applianceId;
    public String applianceName;
    public String applianceSN;
    public String applianceType;
    public CmdModel cmd;
    public boolean isOnline;

    public String errMsg;
    public String errorCode;

    /**
     * Only the one-argument constructor sets this, so models built by DeviceChangeToDeviceModel
     * always keep it false.
     */
    public boolean isAdd = false;

    /**
     * Stays false unless an air-conditioner status reports tempUnit 0 or a zone-controller status
     * reports a Celsius unit, so a device without status reads as not Celsius.
     */
    public boolean isCelsius = false;

    public boolean isNATC24V = false;

    public DeviceModel() {
    }

    public DeviceModel(boolean isAdd) {
        this.isAdd = isAdd;
    }

    /**
     * Types are compared by upper-casing both sides, so the match is case-insensitive and
     * device.getType() must not be null. An unmatched type leaves applianceType null and cmd an
     * empty CmdModel. The passed Device is mutated: it always leaves with a non-null Express.
     */
    public static DeviceModel DeviceChangeToDeviceModel(Device device) {
        DeviceModel deviceModel = new DeviceModel();
        CmdModel cmdModel = new CmdModel();
        deviceModel.applianceId = device.getDeviceId();
        deviceModel.applianceSN = device.getSn();
        deviceModel.applianceName = device.getName();
        deviceModel.isOnline = true;
        if (DeviceType.AIRC.toUpperCase().equals(device.getType().toUpperCase())) {
            deviceModel.applianceType = "AC";
        } else if (DeviceType.DEHU.toUpperCase().equals(device.getType().toUpperCase())) {
            deviceModel.applianceType = "A1";
        } else if (DeviceType.ZONE_CONTROLLER.toUpperCase().equals(device.getType().toUpperCase())) {
            deviceModel.applianceType = "44";
        }
        // Only powerMode 1 gives run "1"; for example, powerMode 2 gives "0". Without a
        // DeHumidification status, the fixed defaults "40", "1" and "40" are used.
        if (DeviceType.DEHU.toUpperCase().equals(device.getType().toUpperCase())) {
            DeHumidification deHumidification = null;
            if (device.getStatus() instanceof DeHumidification) {
                deHumidification = (DeHumidification) device.getStatus();
            }
            if (deHumidification != null) {
                deHumidification = (DeHumidification) device.getStatus();
                cmdModel.run = deHumidification.powerMode == 1 ? "1" : "0";
            }
            if (deHumidification == null) {
                cmdModel.tempSet = "40";
                cmdModel.mode = "1";
                cmdModel.wind = "40";
            } else {
                cmdModel.tempSet = deHumidification.humidity_set + "";
                cmdModel.mode = deHumidification.setMode + "";
                cmdModel.wind = deHumidification.windSpeed + "";
            }
            // run can only be empty here when no status was found, so a device without status is
            // reported as running.
            if (TextUtils.isEmpty(cmdModel.run)) {
                cmdModel.run = "1";
            }
        } else if (DeviceType.AIRC.toUpperCase().equals(device.getType().toUpperCase())) {
            DeviceStatus deviceStatus = null;
            if (device.getStatus() instanceof DeviceStatus) {
                deviceStatus = (DeviceStatus) device.getStatus();
            }
            if (deviceStatus != null) {
                deviceModel.isCelsius = deviceStatus.tempUnit == 0;
                cmdModel.run = (deviceStatus.powerStatus == 1) ? "1" : "0";
            }
            // Express must exist before temperature, mode and wind are read from it; the new
            // instance is stored on the caller's Device.
            if (device.getExpress() == null) {
                device.setExpress(new Express());
            }
            cmdModel.tempSet = device.getExpress().getTemperature() + "";
            cmdModel.mode = device.getExpress().getMode() + "";
            // The wind level goes through toFanSpeed, so wind 2 becomes 60 and then the string
            // "60".
            cmdModel.wind = toFanSpeed(device.getExpress().getWind()) + "";
            if (TextUtils.isEmpty(cmdModel.run)) {
                cmdModel.run = "1";
            }
        } else if (DeviceType.ZONE_CONTROLLER.toUpperCase().equals(device.getType().toUpperCase())) {
            NATCModel natcModel = null;
            if (device.getStatus() instanceof NATCModel) {
                natcModel = (NATCModel) device.getStatus();
            }
            // Without an NATCModel status, the zone-controller CmdModel keeps every field unset.
            if (natcModel != null) {
                cmdModel.power = natcModel.getPower() ? "on" : "off";
                // Upper and lower limits are filled only for a dual temperature zone whose mode
                // index is 1.
                if (natcModel.isDualTempZone() && natcModel.getModeIndex() == 1) {
                    cmdModel.control_function_set_temperature_upper_limit = natcModel.getCoolTempSet() + "";
                    cmdModel.control_function_set_temperature_lower_limit = natcModel.getHeatTempSet() + "";
                }
                // Indexes 6 and 4 both send mode "4" and differ only in the ptc and
                // separate_ptc_mode_switch pair. Any other index passes through as its decimal
                // string, so index 2 gives "2".
                if (natcModel.getModeIndex() == 6) {
                    cmdModel.mode = "4";
                    cmdModel.ptc = "off";
                    cmdModel.separate_ptc_mode_switch = "on";
                } else if (natcModel.getModeIndex() == 4) {
                    cmdModel.mode = "4";
                    cmdModel.ptc = "on";
                    cmdModel.separate_ptc_mode_switch = "off";
                } else
                    cmdModel.mode = String.valueOf(natcModel.getModeIndex());
                cmdModel.temperature = natcModel.getTempSet() + "";
                cmdModel.wind_speed = NATCLuaParseHelper.covertWindSpeedToLua(natcModel.getFanSpeedIndex()) + "";
                // Uses "0" for Celsius and "1" otherwise, kept consistent with isCelsius on the
                // model.
                cmdModel.temperature_unit = natcModel.isCelsiusUnit() ? "0" : "1";
                deviceModel.isCelsius = natcModel.isCelsiusUnit();
            }
        }
        if (device.getExpress() == null) {
            device.setExpress(new Express());
        }
        deviceModel.cmd = cmdModel;
        return deviceModel;
    }

    /**
     * Wind levels 1, 2 and 3 map to 40, 60 and 80. Any other value, including 0 or a negative
     * number, returns 102. Every result fits in a byte.
     */
    public static byte toFanSpeed(int wind) {
        switch (wind) {
            case 1:
                return 40;
            case 2:
                return 60;
            case 3:
                return 80;
        }
        return 102;
    }

    @Override
    public String getItemSameId() {
        return null;
    }

    @Override
    public Bundle getChangePayload(IBaseDiffData newItem) {
        return null;
    }
}
