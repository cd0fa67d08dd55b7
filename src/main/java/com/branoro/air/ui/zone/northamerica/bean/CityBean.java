package com.branoro.air.ui.zone.northamerica.bean;

/**
 * The thermostat's weather city (/orac-airapp/us-north/thermostat/get/device/cityno): its number,
 * name and area (state/province). An empty cityNo means no city is set.
 */
public class CityBean {

    private String cityNo;
    private String city;
    private String area;

    public String getCityNo() {
        return cityNo;
    }

    public void setCityNo(String cityNo) {
        this.cityNo = cityNo;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }
}
