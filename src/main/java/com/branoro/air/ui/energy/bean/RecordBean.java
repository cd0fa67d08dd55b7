package com.branoro.air.ui.energy.bean;

/**
 * 记录列表的一行：originDate 为接口返回的原始日期（按日为 "yyyy-MM-dd"，按月为月份），
 * date 为列表上显示的日期文字，value 为电量（kWh）或能力值
 */
public class RecordBean {

    private String originDate;
    private String date;
    private double value;

    public String getOriginDate() {
        return originDate;
    }

    public void setOriginDate(String originDate) {
        this.originDate = originDate;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public double getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
    }
}
