/*
 * Carries only the appliance id, which is set once in the constructor and read through the getter.
 */
package com.branoro.air.ui.activity.geo;

/**
 * 某台设备的地理围栏设置已改（粘性事件）：首页据此重新查询该设备的 LBS 配置
 */
public class GeoEvent {

    private String applianceId;

    public GeoEvent(String applianceId) {
        this.applianceId = applianceId;
    }

    public String getApplianceId() {
        return applianceId;
    }
}
