package com.branoro.air.ui.oemserver.deviceconfig.bean;

/**
 * The region of the user's city as the OEM server reports it: city id, region code and name.
 */
public class RegionBean {

    private int cityId;
    private String regionCode;
    private String name;

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public String getRegionCode() {
        return regionCode;
    }

    public void setRegionCode(String regionCode) {
        this.regionCode = regionCode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
