package com.branoro.air.ui.version4.beans.scene;

import java.io.Serializable;

/**
 * One device's outcome of running a default scene (Home / Away): its name and the error code
 * ("0" when the device took the command).
 */
public class DefaultSceneExecuteResponse implements Serializable {

    private String applianceId;
    private String name;
    private String errorCode;
    private String errMsg;

    public String getApplianceId() {
        return applianceId;
    }

    public void setApplianceId(String applianceId) {
        this.applianceId = applianceId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }
}
