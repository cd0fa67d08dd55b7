/*
 * Models one appliance in the device list: identity and flags from the server, decoded status
 * frames (B0, B1, B5 and the current status), firmware, Express and DM data, and the listeners
 * that watch it. Query and control methods pick a path from the type string, compared without
 * regard to letter case against DeviceType constants, and hand this object to the Manager
 * singleton or to a Lua parse helper to fill in or act on. A notifying status update, a new B1
 * frame and a custom icon that arrives all call the registered listeners so screens can refresh.
 * B5 is requested at most once until its send flag is reset, and setExpress reads B5, so B5 must
 * be set before Express for the temperature limits to be copied.
 */
package com.branoro.air.ui.version4.beans;

import android.os.Bundle;

import com.branoro.ac.oversea.beans.DMBean;
import com.branoro.ac.oversea.beans.DMWaterLevel;
import com.branoro.ac.oversea.beans.Express;
import com.branoro.air.ui.beans.DeviceType;
import com.branoro.air.ui.beans.Firmware;
import com.branoro.air.ui.component.adapter.IBaseDiffData;
import com.branoro.air.ui.deviceicon.DeviceCustomIconHelper;
import com.branoro.air.ui.event.DeviceStatusUpdateEvent;
import com.branoro.air.ui.lua.zone.ZoneLuaParseHelper;
import com.branoro.air.ui.tools.SLKCallBack;
import com.branoro.air.ui.tools.StringUtils;
import com.branoro.air.ui.version4.manager.Manager;
import com.branoro.air.ui.zone.northamerica.lua.NATCLuaParseHelper;
import com.branoro.api.command.B0Status;
import com.branoro.api.command.B1Status;
import com.branoro.api.command.DeHumiFunctions;
import com.branoro.api.model.ApplianceInfo;
import com.branoro.bean.base.DeviceBean;
import com.branoro.bean.command.CmdB5;
import com.branoro.cons.DeviceTypeCacheHelper;
import com.branoro.cons.FirmwareCacheHelper;
import com.branoro.util.L;
import com.branoro.util.TemperatureUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 设备对象
 */
public class Device implements Serializable, IBaseDiffData {
    private static final long serialVersionUID = 1L;
    /**
     * 设备信息
     */
    private ApplianceInfo mApplianceInfo;
    /*设备列表*/
    private String deviceId;
    private String sn;
    private boolean isOnline;
    private String type;
    private String name;
    private String description;
    private boolean isActive;
    private boolean isOwner;
    public boolean isAdd;

    private boolean isSelect;

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    private DeviceBean mB5;
    private DeviceBean mStatus;

    private boolean isCmdB5Send = false; // 保证B5数据只申请一次标志
    private B0Status b0;
    private B1Status b1;

    //专用查询数据字段 start
    //是否开启新风左移功能
    private boolean enableIONByA0 = false;
    /**
     * The label stays null until the setter runs, so a null label means the value was never set,
     * while the boolean alone would just read false.
     */
    private String enableIONByA0Label = null;

    //是否柜机 默认false
    private boolean isCabinetModel = false;


    //是否AHU机型 默认false
    private boolean isAHUModel = false;
    private String isAHUModelLabel = null;

    //是否Acoil机型 默认false
    private boolean isAcoilModel = false;
    private String isAcoilModelLabel = null;
    //专用查询数据字段 end

    //DMBean
    private DMBean mDMBean;
    private DMWaterLevel mDMWaterLevel;

    public Express getExpress() {
        return mExpress;
    }

    /**
     * Express is stored first, so it is kept even if the rest fails. A null B5 or Express, a B5
     * that is not a CmdB5, or a converted Fahrenheit string that is not a plain integer throws,
     * and the exception is caught and printed. In the last case the Celsius limit has already been
     * set and only the Fahrenheit limit is skipped.
     */
    public void setExpress(Express express) {
        mExpress = express;
        try {
            CmdB5 cmdB5 = (CmdB5) getB5();
            mExpress.setMinTemperatureCelsiusLimitCurrentDevice(cmdB5.cool_adjust_down_temp);
            mExpress.setMinTemperatureFahrenheitLimitCurrentDevice(Integer.parseInt(TemperatureUtil.centigrade2Fahrenheit(cmdB5.cool_adjust_down_temp + ".0")));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Express mExpress;

    public Firmware getFirmware() {
        return mFirmware;
    }

    /**
     * Nothing is written to ApplianceInfo while it is null, so setApplianceInfo must run before
     * this for the flags to be stored. With a null firmware isFirmwareCanUpdate is false and the
     * && stops before firmware.getUpdateVersion is called. A reminder is needed only when an
     * update is possible and FirmwareCacheHelper holds no record for this id and update version.
     */
    public void setFirmware(Firmware firmware) {
        mFirmware = firmware;
        if (getApplianceInfo() != null) {
            L.i("JUNE", "deviceId= " + getDeviceId() + "  isFirmwareCanUpdate=" + isFirmwareCanUpdate());
            getApplianceInfo().setFirmwareCanUpdate(isFirmwareCanUpdate());
            getApplianceInfo().setFirmwareUpdateNeedRemind(isFirmwareCanUpdate() && !FirmwareCacheHelper.getRecord(getDeviceId(), firmware.getUpdateVersion()));
        }
    }

    /**
     * Reads the flag that setFirmware stored; it is false while there is no ApplianceInfo.
     */
    public boolean isFirmwareUpdateNeedRemind() {
        if (getApplianceInfo() != null) {
            L.i("JUNE", "deviceId= " + getDeviceId() + "  isFirmwareUpdateNeedRemind=" + getApplianceInfo().isFirmwareUpdateNeedRemind());
            return getApplianceInfo().isFirmwareUpdateNeedRemind();
        } else {
            return false;
        }
    }

    private boolean isFirmwareCanUpdate() {
        // True only when the device is online and its firmware reports status 1.
        if (isOnline() && getFirmware() != null && getFirmware().getStatus() == 1) {
            return true;
        }
        return false;
    }

    private Firmware mFirmware;

    public Device() {
    }


    public Device(boolean isAdd) {
        this.isAdd = isAdd;
    }

    public String getDeviceCustomIconUrl() {
        return deviceCustomIconUrl;
    }

    public void setDeviceCustomIconUrl(String deviceCustomIconUrl) {
        this.deviceCustomIconUrl = deviceCustomIconUrl;
    }

    private String deviceCustomIconUrl;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public boolean isOnline() {
        return isOnline;
    }

    public void setOnline(boolean online) {
        isOnline = online;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isActive() {
        return isActive;
    }

    public void setActive(boolean active) {
        isActive = active;
    }

    public boolean isOwner() {
        return isOwner;
    }

    public void setOwner(boolean owner) {
        isOwner = owner;
    }

    public boolean isEnableIONByA0() {
        return enableIONByA0;
    }

    public void setEnableIONByA0(boolean enableIONByA0) {
        this.enableIONByA0 = enableIONByA0;
        enableIONByA0Label = String.valueOf(enableIONByA0);
    }

    public String getEnableIONByA0Label() {
        return enableIONByA0Label;
    }

    public String getIsAHUModelLabel() {
        return isAHUModelLabel;
    }

    public boolean isAHUModel() {
        return isAHUModel;
    }

    public void setAHUModel(boolean AHUModel) {
        isAHUModel = AHUModel;
        isAHUModelLabel = String.valueOf(AHUModel);
    }

    public boolean isAcoilModel() {
        return isAcoilModel;
    }

    public void setAcoilModel(boolean acoilModel) {
        isAcoilModel = acoilModel;
        isAcoilModelLabel = String.valueOf(acoilModel);
    }

    public String getIsAcoilModelLabel() {
        return isAcoilModelLabel;
    }

    public boolean isCabinetModel() {
        return isCabinetModel;
    }

    /**
     * Unlike the other model flags, this one keeps no label.
     */
    public void setCabinetModel(boolean isCabinetModel) {
        this.isCabinetModel = isCabinetModel;
    }

    public DeviceBean getB5() {
        return mB5;
    }

    public void setB5(DeviceBean b5) {
        mB5 = b5;
    }

    public DeviceBean getStatus() {
        return mStatus;
    }

    public void setStatus(DeviceBean status) {
        // Stores the status without telling any listener.
        setStatus(status, false);
    }

    /**
     * The status is always stored, but listeners hear of it only when isNotify is true. A
     * DeviceStatusUpdateEvent is posted on the default EventBus first, and then each listener gets
     * the new status in the order it was added.
     */
    public void setStatus(DeviceBean status, boolean isNotify) {
        mStatus = status;
        if (isNotify && mListenerList != null) {
            EventBus.getDefault().post(new DeviceStatusUpdateEvent());
            for (OnStatusChangeListener listener : mListenerList) {
                listener.onStatusChange(mStatus);
            }
        }
    }

    /**
     * Does the same as a notifying setStatus but keeps the current status; it is used when other
     * data, such as the icon URL, has changed.
     */
    public void notifyDataChanged(){
        if (mListenerList != null) {
            EventBus.getDefault().post(new DeviceStatusUpdateEvent());
            for (OnStatusChangeListener listener : mListenerList) {
                listener.onStatusChange(mStatus);
            }
        }
    }

    public ApplianceInfo getApplianceInfo() {
        return mApplianceInfo;
    }

    public void setApplianceInfo(ApplianceInfo applianceInfo) {
        mApplianceInfo = applianceInfo;
    }

    public B1Status getB1() {
        return b1;
    }

    /**
     * Listeners get the B1 frame itself, and no EventBus event is posted, unlike setStatus.
     */
    public void setB1(B1Status b1) {
        this.b1 = b1;
        if (mListenerList != null) {
            for (OnStatusChangeListener listener : mListenerList) {
                listener.onStatusChange(b1);
            }
        }
    }

    public B0Status getB0() {
        return b0;
    }

    public void setB0(B0Status b0) {
        this.b0 = b0;
    }

    /**
     * The flag is set before the request goes out, so later calls return at once even when the
     * type matched no branch. Call setCmdB5Send(false) to allow another request. There is no empty
     * check here, so a null type throws on toUpperCase.
     */
    public void queryB5Data() {
        if (isCmdB5Send()) return;
        setCmdB5Send(true);

        if ((DeviceType.AIRC.toUpperCase()).equals(getType().toUpperCase())) {    //获取B5 数据
            Manager.getInstance().queryB5ForAirCondition(this);
        } else if ((DeviceType.DEHU.toUpperCase()).equals(getType().toUpperCase())) {    //获取B5 数据
            Manager.getInstance().queryB5ForDeHumi(this);
        } else if ((DeviceType.AIR2WATER.toUpperCase()).equals(getType().toUpperCase())) {    //获取B5 数据
            Manager.getInstance().queryB5ForATW(this);
        } else if ((DeviceType.ZONE_CONTROLLER.toUpperCase()).equals(getType().toUpperCase())) {
            // Zone controllers are split by the type cached for this id: "TYPE_THERMOSTAT" goes to
            // the NATC helper and any other value goes to the zone helper.
            if ("TYPE_THERMOSTAT".equals(DeviceTypeCacheHelper.getRecord(deviceId))) {
                NATCLuaParseHelper.queryB5(this);
            } else {
                ZoneLuaParseHelper.queryB5(this);
            }
        }
    }

    /**
     * True only for AIR2WATER and AIRC types; the type must be non-null.
     */
    public boolean needQueryB1() {
        if ((DeviceType.AIR2WATER.toUpperCase()).equals(getType().toUpperCase())) {
            return true;
        } else if ((DeviceType.AIRC.toUpperCase()).equals(getType().toUpperCase())) {    //获取B1 数据
            return true;
        }
        return false;
    }

    /**
     * 查询设备状态
     */
    public void queryStatusData() {
        // Returns at once for a null or empty type. Both sides are upper-cased, so a type that
        // differs from the constant only in letter case still matches. Types not listed send no
        // query.
        if (!StringUtils.isNotEmpty(getType())) return;
        if ((DeviceType.DEHU.toUpperCase()).equals(getType().toUpperCase())) {
            Manager.getInstance().sendDehumiQueryCmdToDevice(this);
        } else if ((DeviceType.AIRC.toUpperCase()).equals(getType().toUpperCase())) {
            Manager.getInstance().query41ForDevice(this);
        } else if ((DeviceType.AIR2WATER.toUpperCase()).equals(getType().toUpperCase())) {
            Manager.getInstance().query41ForDevice(this);
        } else if ((DeviceType.WATER_HEATER.toUpperCase()).equals(getType().toUpperCase())) {
            Manager.getInstance().queryWHDeviceStatus(this);
        } else if ((DeviceType.FRESH_AIR.toUpperCase()).equals(getType().toUpperCase())) {
            // 0x4F 不查询状态
        } else if ((DeviceType.ZONE_CONTROLLER.toUpperCase()).equals(getType().toUpperCase())) {
            // Same thermostat check as in queryB5Data, picking between the NATC and zone status
            // queries.
            if ("TYPE_THERMOSTAT".equals(DeviceTypeCacheHelper.getRecord(deviceId))) {
                Manager.getInstance().queryNATCZoneDeviceStatus(this);
            } else {
                Manager.getInstance().queryZoneDeviceStatus(this);
            }
        }
    }

    public void queryDeviceCustomIcon() {
        // On success the URL is stored and listeners are told, so the icon is redrawn. Errors are
        // ignored, and the URL already held is kept.
        DeviceCustomIconHelper.getIconUrl(deviceId, new DeviceCustomIconHelper.SetIconCallback() {
            @Override
            public void onSuccess(String iconUrl) {
                deviceCustomIconUrl = iconUrl;
                notifyDataChanged();
            }

            @Override
            public void onError() {

            }
        });
    }

    /**
     * Only AIRC and WATER_HEATER types send a B1 query; the other types do nothing.
     */
    public void queryStatusDataB1() {
        if (!StringUtils.isNotEmpty(getType())) return;
        if ((DeviceType.DEHU.toUpperCase()).equals(getType().toUpperCase())) {
            // 0xA1 不查询B1
        } else if ((DeviceType.AIRC.toUpperCase()).equals(getType().toUpperCase())) {
            Manager.getInstance().queryB1ForDevice(this);
        } else if ((DeviceType.WATER_HEATER.toUpperCase()).equals(getType().toUpperCase())) {
            Manager.getInstance().queryWHDeviceB1Status(this);
        }
    }


    /**
     * 切换开关机
     */
    public void switchPowerStatus() {
        Manager.getInstance().switchPower(this);
    }

    /**
     * Kept as another name for sendControlCmd.
     */
    public void sendCmd40() {
        sendControlCmd();
    }

    /**
     * AIRC and AIR2WATER share the same 0x40 send. Zone controllers, fresh-air units and types not
     * listed send nothing.
     */
    public void sendControlCmd() {
        if (!StringUtils.isNotEmpty(getType())) return;
        if ((DeviceType.DEHU.toUpperCase()).equals(getType().toUpperCase())) {
            Manager.getInstance().sendDehumiCtlCmdToDevice(this);
        } else if ((DeviceType.AIRC.toUpperCase()).equals(getType().toUpperCase())) {
            Manager.getInstance().send40ToDevice(this);
        } else if ((DeviceType.AIR2WATER.toUpperCase()).equals(getType().toUpperCase())) {
            Manager.getInstance().send40ToDevice(this);
        } else if ((DeviceType.WATER_HEATER.toUpperCase()).equals(getType().toUpperCase())) {
            Manager.getInstance().executeWHDeviceStatus(this);
        } else if ((DeviceType.FRESH_AIR.toUpperCase()).equals(getType().toUpperCase())) {
            // 0x4F 不发送控制命令
        }
    }

    /**
     * B5数据申请标志
     */
    public boolean isCmdB5Send() {
        return isCmdB5Send;
    }

    public void setCmdB5Send(boolean cmdB5Send) {
        isCmdB5Send = cmdB5Send;
    }

    /**
     * A null callback is passed through to the Manager unchanged.
     */
    public void queryExpress(SLKCallBack callBack) {
        Manager.getInstance().requestExpressData(this, callBack);
    }

    public void queryExpress() {
        queryExpress(null);
    }

    /**
     * Does nothing unless isDM is true; the same callback is handed to both the DM data request
     * and the water level request.
     */
    public void queryDMData(SLKCallBack callBack) {
        if (isDM()) {
            Manager.getInstance().requestDMBeanData(this, callBack);
            Manager.getInstance().requestDMWaterLevel(this, callBack);
        }
    }

    public void queryDMData() {
        queryDMData(null);
    }


    public void updateDMData(SLKCallBack callBack) {
        if (isDM()) {
            Manager.getInstance().updateDmDataToServer(this, callBack);
        }
    }

    public void updateDMData() {
        updateDMData(null);
    }

    public void queryFirmwareVersion() {
        Manager.getInstance().requestFirmwareVersion(this, null);
    }

    public void queryDeviceA0() {
        Manager.getInstance().queryDeviceA0(this);
    }

    /**
     * Leaves out B0, B1, firmware, Express, DM data and the listeners.
     */
    @Override
    public String toString() {
        return "Device{" +
                "mApplianceInfo=" + mApplianceInfo +
                ", deviceId='" + deviceId + '\'' +
                ", sn='" + sn + '\'' +
                ", isOnline=" + isOnline +
                ", type='" + type + '\'' +
                ", name='" + name + '\'' +
                ", description='" + description + '\'' +
                ", isActive=" + isActive +
                ", isOwner=" + isOwner +
                ", mB5=" + mB5 +
                ", mStatus=" + mStatus +
                '}';
    }

    /**
     * Created when the object is built, so add and remove never see a null list.
     */
    private List<OnStatusChangeListener> mListenerList = new ArrayList<>();

    /**
     * The contains check, which uses equals, keeps a listener from being added twice and so from
     * being called twice per change.
     */
    public void addStatusChangeListener(OnStatusChangeListener listener) {
        if (!mListenerList.contains(listener))
            mListenerList.add(listener);
    }

    public void removeStatusChangeListener(OnStatusChangeListener listener) {
        mListenerList.remove(listener);
    }

    public DMBean getDMBean() {
        return mDMBean;
    }

    public void setDMBean(DMBean DMBean) {
        mDMBean = DMBean;
    }

    public DMWaterLevel getDMWaterLevel() {
        return mDMWaterLevel;
    }

    public void setDMWaterLevel(DMWaterLevel DMWaterLevel) {
        mDMWaterLevel = DMWaterLevel;
    }

    /**
     * The instanceof test is already false for a null B5; beyond that, the B5 must offer
     * water-full adjustment.
     */
    public boolean isDM() {
        return getB5() != null
                && getB5() instanceof DeHumiFunctions
                && ((DeHumiFunctions) getB5()).hasWaterFullAdjust;
    }

    @Override
    public String getItemSameId() {
        return null;
    }

    @Override
    public Bundle getChangePayload(IBaseDiffData oldData) {
        return null;
    }
}
