/*
 * Defines the identifiers the UI uses to tell appliances apart: string codes per appliance
 * category and int codes for water heater, air conditioner and dehumidifier sub-types; it also
 * implements the message-layer DeviceType interface.
 */
package com.branoro.air.ui.beans;

public class DeviceType implements com.branoro.message.DeviceType {
    /**
     * Category codes are strings written in hex notation, so compare them with equals rather than
     * parsing or matching them as numbers.
     */
    public static final String AIRC = "0xAC";//空调
    public static final String WATER_HEATER = "0xCD";//热水器
    public static final String DEHU = "0xA1";//除湿机
    public static final String ZONE_CONTROLLER = "0x44";//分区控制器
    public static final String AIR2WATER = "0xC3";//多合一模组
    public static final String HUMI = "0xFD";//加湿器
    public static final String FRESH_AIR = "0x4F";//新风

    //热水器子类型
    public static final int WATER_HEATER_SUB_TYPE_01 = 0x01;
    public static final int WATER_HEATER_SUB_TYPE_02 = 0x02;

    //空调子类型
    public static final int AIRC_SUB_TYPE_SPLIT_AC = 0x01;//壁挂式
    public static final int AIRC_SUB_TYPE_PORTABLE_AC = 0x02;//移动式
    public static final int AIRC_SUB_TYPE_WINDOW_AC = 0x03;//窗机
    public static final int AIRC_SUB_TYPE_CASSETTE = 0x04;//嵌入式-风管机
    public static final int AIRC_SUB_TYPE_PTAC = 0x05;//柜机
    public static final int AIRC_SUB_TYPE_CABINET = 0x06;//商用空气源热泵-商用柜机
    public static final int AIRC_SUB_TYPE_CENTRAL_SYSTEM = 0x07; //商用空气源热泵-商用中央系统
    public static final int AIRC_SUB_TYPE_WIRED_CONTROLLER = 0x08; //商用空气源热泵-商用有线控制器
    
    /**
     * Dehumidifier sub-types count from 0, whereas the other sub-type groups start at 0x01.
     */
    public static final int DEHU_SUB_TYPE_NM = 0;//NM类除湿机
    public static final int DEHU_SUB_TYPE_DM = 1;//DM类除湿机
}
