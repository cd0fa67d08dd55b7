/*
 * Holds one appliance's firmware record as a serializable bean: chip and protocol identity,
 * current and offered versions, update flags and a status code. Fields are filled either one by
 * one through the setters or together from an OtaDeviceDetail through setIotOtaDetail, which also
 * marks the record as coming from IoT OTA. toString renders every field, including that IoT OTA
 * marker.
 */
package com.branoro.air.ui.beans;

import com.branoro.air.ui.oemserver.bean.OtaDeviceDetail;

import java.io.Serializable;

public class Firmware implements Serializable {
    private String applianceId;
    private String chipType;
    private String chipName;
    private String protocolType;
    private String protocolName;
    private String version;
    /**
     * Numeric status code; once setIotOtaDetail has run it always holds 0, 1, 2 or 3.
     */
    private int status;
    private String statusName;
    /**
     * Set by setIotOtaDetail to 1 when an upgrade is available and 0 otherwise.
     */
    private int needUpdate;
    private String updateVersion;
    private String updateVersionDesc;
    private int auto;
    /**
     * Starts false and is only switched to true by setIotOtaDetail; no method in this class turns
     * it back off.
     */
    private boolean isIotOta = false;

    public String getApplianceId() {
        return applianceId;
    }

    public void setApplianceId(String applianceId) {
        this.applianceId = applianceId;
    }

    public String getChipType() {
        return chipType;
    }

    public void setChipType(String chipType) {
        this.chipType = chipType;
    }

    public String getProtocolType() {
        return protocolType;
    }

    public void setProtocolType(String protocolType) {
        this.protocolType = protocolType;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getChipName() {
        return chipName;
    }

    public void setChipName(String chipName) {
        this.chipName = chipName;
    }

    public String getProtocolName() {
        return protocolName;
    }

    public void setProtocolName(String protocolName) {
        this.protocolName = protocolName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public int getNeedUpdate() {
        return needUpdate;
    }

    public void setNeedUpdate(int needUpdate) {
        this.needUpdate = needUpdate;
    }

    public String getUpdateVersion() {
        return updateVersion;
    }

    public void setUpdateVersion(String updateVersion) {
        this.updateVersion = updateVersion;
    }

    public String getUpdateVersionDesc() {
        return updateVersionDesc;
    }

    public void setUpdateVersionDesc(String updateVersionDesc) {
        this.updateVersionDesc = updateVersionDesc;
    }

    public int getAuto() {
        return auto;
    }

    public void setAuto(int auto) {
        this.auto = auto;
    }

    public boolean isIotOta() {
        return isIotOta;
    }

    /**
     * Copies the current version, new version, upgrade flag, status and description from the
     * detail into this record. The detail must not be null, because its getters are called at once
     * and a null reference throws NullPointerException. Fields it does not touch, such as chipType
     * and applianceId, keep their earlier values.
     */
    public void setIotOtaDetail(OtaDeviceDetail detail) {
        this.isIotOta = true;
        this.version = detail.getCurVersion();
        this.updateVersion = detail.getNewVersion();
        // Turns the boolean upgrade flag into its int form: true becomes 1 and false becomes 0.
        this.needUpdate = detail.isNeedUpgrade() ? 1 : 0;
        if (needUpdate == 1) {
            this.status = 1;
        } else {
            this.status = 0;
        }
        // Upgrade status maps 1 to 2, 2 to 3, 3 to 1 and anything else to 0. For example, an
        // upgradeStatus of 2 leaves status at 3 whatever needUpdate is.
        if (detail.getUpgradeStatus() == 1) {
            this.status = 2;
        } else if (detail.getUpgradeStatus() == 2) {
            this.status = 3;
        } else if (detail.getUpgradeStatus() == 3) {
            this.status = 1;
        } else {
            this.status = 0;
        }
        this.updateVersionDesc = detail.generateDes();
    }

    @Override
    public String toString() {
        return "Firmware{" +
                "applianceId='" + applianceId + '\'' +
                ", chipType='" + chipType + '\'' +
                ", chipName='" + chipName + '\'' +
                ", protocolType='" + protocolType + '\'' +
                ", protocolName='" + protocolName + '\'' +
                ", version='" + version + '\'' +
                ", status=" + status +
                ", statusName='" + statusName + '\'' +
                ", needUpdate=" + needUpdate +
                ", updateVersion='" + updateVersion + '\'' +
                ", updateVersionDesc='" + updateVersionDesc + '\'' +
                ", auto=" + auto +
                ", isIotOta=" + isIotOta +
                '}';
    }
}
