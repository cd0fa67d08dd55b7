/*
 * Query bean pairing an appliance code with module versions; isIotOta reports whether any listed
 * module has module type 1.
 */
package com.branoro.air.ui.oemserver.bean;

import java.util.List;

public class OtaDeviceQuery {
    private String applianceCode;
    private List<OtaVersion> versions;

    public String getApplianceCode() {
        return applianceCode;
    }

    public void setApplianceCode(String applianceCode) {
        this.applianceCode = applianceCode;
    }

    public List<OtaVersion> getVersions() {
        return versions;
    }

    public void setVersions(List<OtaVersion> versions) {
        this.versions = versions;
    }

    /**
     * False for a null or empty list; stops at the first module of type 1, so types 0 and 1 give
     * true while 0 and 2 give false.
     */
    public boolean isIotOta() {
        if (versions == null || versions.isEmpty()) {
            return false;
        }
        for (OtaVersion version : versions) {
            if (version.moduleType == 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * Inner, non-static class that, unlike its counterpart in OtaDeviceDetail, is not
     * Serializable; isIotOta reads its moduleType field directly.
     */
    class OtaVersion {
        private String currentVersion;
        private String newVersion;
        private int moduleType;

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
    }
}
