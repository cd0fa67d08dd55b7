/*
 * Serializable bean for a device's over-the-air firmware state, holding the server's update flag,
 * status fields and a list of per-module versions. isNeedUpgrade merges that flag with a
 * per-module version comparison. generateDes joins every module's upgrade description into one
 * text.
 */
package com.branoro.air.ui.oemserver.bean;

import java.io.Serializable;
import java.util.List;

public class OtaDeviceDetail implements Serializable {
    private static final long serialVersionUID = 1L;
    private String curVersion;
    private String newVersion;
    private boolean needUpdate;
    private int waitTimeout;
    private int upgradeStatus;
    private int relType;
    private String thingName;
    private boolean upgrading;

    public String getCurVersion() {
        return curVersion;
    }

    public void setCurVersion(String curVersion) {
        this.curVersion = curVersion;
    }

    public String getNewVersion() {
        return newVersion;
    }

    public void setNewVersion(String newVersion) {
        this.newVersion = newVersion;
    }

    /**
     * True at once when needUpdate is set; otherwise true as soon as any module's current and new
     * versions differ. Example: modules 1.0 to 1.0 and 2.0 to 2.1 give true at the second module,
     * and a null or empty list gives false.
     */
    public boolean isNeedUpgrade() {
        if (needUpdate) {
            return true;
        }
        if (otaVersions == null || otaVersions.isEmpty()) {
            return false;
        }
        for (OtaVersion otaVersion : otaVersions) {
            // Null-safe inequality: null against null counts as equal, and null against any
            // version counts as different.
            if (otaVersion.currentVersion == null ? otaVersion.newVersion != null
                    : !otaVersion.currentVersion.equals(otaVersion.newVersion)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each module adds its description followed by a newline, so descriptions A and B give A,
     * newline, B, newline. A null description appears as the text null, and no modules give an
     * empty string.
     */
    public String generateDes() {
        StringBuilder sb = new StringBuilder();
        if (otaVersions != null && !otaVersions.isEmpty()) {
            for (OtaVersion otaVersion : otaVersions) {
                sb.append(otaVersion.getUpgradeDesc()).append("\n");
            }
        }
        return sb.toString();
    }

    public boolean isNeedUpdate() {
        return needUpdate;
    }

    public void setNeedUpdate(boolean needUpdate) {
        this.needUpdate = needUpdate;
    }

    public int getWaitTimeout() {
        return waitTimeout;
    }

    public void setWaitTimeout(int waitTimeout) {
        this.waitTimeout = waitTimeout;
    }

    public int getUpgradeStatus() {
        return upgradeStatus;
    }

    public void setUpgradeStatus(int upgradeStatus) {
        this.upgradeStatus = upgradeStatus;
    }

    public int getRelType() {
        return relType;
    }

    public void setRelType(int relType) {
        this.relType = relType;
    }

    public String getThingName() {
        return thingName;
    }

    public void setThingName(String thingName) {
        this.thingName = thingName;
    }

    public boolean isUpgrading() {
        return upgrading;
    }

    public void setUpgrading(boolean upgrading) {
        this.upgrading = upgrading;
    }

    public List<OtaVersion> getOtaVersions() {
        return otaVersions;
    }

    public void setOtaVersions(List<OtaVersion> otaVersions) {
        this.otaVersions = otaVersions;
    }

    /**
     * Null until set; both isNeedUpgrade and generateDes treat null like an empty list.
     */
    private List<OtaVersion> otaVersions;

    /**
     * Inner, non-static class: each instance keeps a reference to its enclosing OtaDeviceDetail,
     * so serializing a module also serializes that detail. The outer methods read its private
     * fields directly.
     */
    class OtaVersion implements Serializable{
        private static final long serialVersionUID = 1L;
        private String currentVersion;
        private String newVersion;
        /**
         * Not read by any method of this class.
         */
        private int moduleType;
        private String upgradeDesc;

        public String getCurrentVersion() {
            return currentVersion;
        }

        public void setCurrentVersion(String currentVersion) {
            this.currentVersion = currentVersion;
        }

        public String getNewVersion() {
            return newVersion;
        }

        public void setNewVersion(String newVersion) {
            this.newVersion = newVersion;
        }

        public int getModuleType() {
            return moduleType;
        }

        public void setModuleType(int moduleType) {
            this.moduleType = moduleType;
        }

        public String getUpgradeDesc() {
            return upgradeDesc;
        }

        public void setUpgradeDesc(String upgradeDesc) {
            this.upgradeDesc = upgradeDesc;
        }
    }
}
