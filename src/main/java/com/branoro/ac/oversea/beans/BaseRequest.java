package com.branoro.ac.oversea.beans;

import com.alibaba.fastjson.JSON;

/**
 * Body of a request whose only parameter is the appliance id: {"applianceId": id}.
 */
public class BaseRequest {

    private String applianceId;

    public BaseRequest() {
    }

    public BaseRequest(String applianceId) {
        this.applianceId = applianceId;
    }

    public String getApplianceId() {
        return applianceId;
    }

    public void setApplianceId(String applianceId) {
        this.applianceId = applianceId;
    }

    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }
}
