package com.branoro.air.ui.version4.beans.weather;

import com.branoro.air.ui.version4.beans.BaseBean;

/**
 * Field names match the keys of the sample payload above. Renaming a field breaks that match, and
 * areaEn may arrive empty.
 */
public class WeatherLocationBean extends BaseBean {

    /**
     * name : 北京市
     * cityNo : 101010100
     * cityLang : zh-Hans
     * province : 北京
     * city : 北京市
     * areaLang : zh-Hans
     * cityEn : Beijing
     * country : 中国
     * provinceEn : Beijing
     * countryEn : China
     * areaEn :
     */

    public String name;
    public String cityNo;
    public String cityLang;
    public String province;
    public String city;
    public String areaLang;
    public String cityEn;
    public String country;
    public String provinceEn;
    public String countryEn;
    public String areaEn;

}
