/*
 * Constants for a dehumidifier status body: off and on flag values, mode codes and two wind speed
 * levels. It extends IDataBody and adds no fields or methods of its own.
 */
package com.branoro.api.command.dehumidificator;

import com.branoro.api.status.IDataBody;

public class IDataBodyDeHumiStatus extends IDataBody {

	//const
	public static final int FUN_OFF = 0;
	public static final int FUN_ON = 1;

	///模式设置
	public static final int MODE_A1_SET = 1;
	public static final int MODE_A1_CONT = 2;
	public static final int MODE_A1_SMART = 3;

    public static final int MODE_A1_DRY_CLOTHES = 0x04;
    public static final int MODE_A1_BLOWINGIN = 0x08;
    public static final int MODE_A1_PURE = 0x06;
    public static final int MODE_A1_MOULD_PROOF = 0x07;
    public static final int MODE_A1_ECO = 0x09;
    public static final int MODE_A1_SILENT = 0x0a;

	///风速设置
	public static final int WIND_SPEED_LOW = 40;
	public static final int WIND_SPEED_HIGH = 80;

}
