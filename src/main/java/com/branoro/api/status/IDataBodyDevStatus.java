/*
 * Groups shared numeric codes for device status fields: power report periods, temperature units,
 * air-conditioner and air-to-water modes, setpoint codes and fan speeds. Subclasses and callers
 * read these constants directly, and it adds nothing else to IDataBody.
 */
package com.branoro.api.status;

public class IDataBodyDevStatus extends IDataBody {

    /**
     * Report period selectors run from 1 to 3.
     */
    public static final int POWER_WEEK = 1;
    public static final int POWER_MONTH = 2;
    public static final int POWER_YEAR = 3;

    /**
     * Unit selectors kept as int, while UNIT_C and UNIT_F below give the same 0 and 1 as byte
     * codes.
     */
    public static final int TEMPERATURE_Celsius = 0;
    public static final int TEMPERATURE_Fahrenheit = 1;

    public static final byte UNIT_C = 0x00;
    public static final byte UNIT_F = 0x01;

    public static final byte MODE_AUTO = 0X01;
    public static final byte MODE_COLD = 0X02;
    public static final byte MODE_DRY = 0X03;
    public static final byte MODE_HEAT = 0X04;
    public static final byte MODE_WIND = 0X05;
    public static final byte MODE_SMART_DRY = 0X06;

    public static final byte ATW_MODE_INVALIDA = 0X00;
    public static final byte ATW_MODE_COLD = 0X01;
    public static final byte ATW_MODE_HEAT = 0X02;
    public static final byte ATW_MODE_DHW = 0X03;
    public static final byte ATW_MODE_HEAT_DHW = 0X04;
    public static final byte ATW_MODE_COLD_DHW = 0X05;

    /**
     * Each code is the setpoint minus 16, so 17 maps to 1 and 30 maps to 0x0e, which is 14.
     */
    public static final byte TEMPRETURE_17 = 0X01;
    public static final byte TEMPRETURE_18 = 0X02;
    public static final byte TEMPRETURE_19 = 0X03;
    public static final byte TEMPRETURE_20 = 0X04;
    public static final byte TEMPRETURE_21 = 0X05;
    public static final byte TEMPRETURE_22 = 0X06;
    public static final byte TEMPRETURE_23 = 0X07;
    public static final byte TEMPRETURE_24 = 0X08;
    public static final byte TEMPRETURE_25 = 0X09;
    public static final byte TEMPRETURE_26 = 0X0a;
    public static final byte TEMPRETURE_27 = 0X0b;
    public static final byte TEMPRETURE_28 = 0X0c;
    public static final byte TEMPRETURE_29 = 0X0d;
    public static final byte TEMPRETURE_30 = 0X0e;

    /**
     * Range speeds are 0x32 = 50, 0x50 = 80 and 0x64 = 100; TURBO shares 0x64 with RANGE_HIGH, so
     * decoding cannot tell those two apart.
     */
    public static final byte WIND_SPEED_RANGE_LOW = 0x32;
    public static final byte WIND_SPEED_RANGE_MIDDLE = 0x50;
    public static final byte WIND_SPEED_RANGE_HIGH = 0x64;
    public static final byte WIND_SPEED_TURBO = 0x64;

    /**
     * Fixed levels are 0x14 = 20, 0x28 = 40, 0x3C = 60 and 0x50 = 80, and 0x50 equals
     * RANGE_MIDDLE; FIXED and AUTO use 0x65 and 0x66, just above 100.
     */
    public static final byte WIND_SPEED_HIGH = 0X50;
    public static final byte WIND_SPEED_MIDDLE = 0X3C;
    public static final byte WIND_SPEED_LOW = 0X28;
    public static final byte WIND_SPEED_FIXED = 0X65;
    public static final byte WIND_SPEED_AUTO = 0X66;
    public static final byte WIND_SPEED_MUTE = 0X14;

}
