/*
 * Decodes a humidifier function report into a new HumiFunctions. getDeviceBean logs the frame as
 * hex, cuts off FactoryDataBody.HEAD_LENGTH leading bytes and two trailing bytes, and walks the
 * records when the payload starts with 0xB5, passing each record to setFuncEnable. setFuncEnable
 * reads only type 0x02 records and fills MotorType, light, humi and the six level flags on that
 * new instance, leaving this object untouched. The Motor_ constants are the values MotorType
 * takes. toBytes builds no frame.
 */
package com.branoro.api.command;

import com.branoro.bean.base.DeviceBean;
import com.branoro.util.L;

import java.io.Serializable;
import java.util.Arrays;

public class HumiFunctions extends DeviceBean implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	public static final int Motor_wuji = 0x01;//无极调速
	public static final int Motor_normal = 0x00;//档位调速
	public static final int Motor_Level1 = 0x02;
	public static final int Motor_Level2 = 0x03;
	public static final int Motor_Level3 = 0x04;
	public static final int Motor_Level4 = 0x05;
	public static final int Motor_Level5 = 0x06;
	public static final int Motor_Level6 = 0x07;
	
	/**
	 * Starts as Motor_wuji (0x01); setAsDefault and a 0x10 record overwrite it.
	 */
	public int MotorType = Motor_wuji;// 0x01;
	/*
	 * 1-255:档位调速档位数量
	 */
	public int humi;// 最大湿度 0~100%
	/**
	 * Set together from the 0x23 level in setFuncEnable. A level with no case leaves them false on
	 * a freshly built instance.
	 */
	public boolean NoPolar, Auto, Strong, High, Middle, Low;
	public int light;// 1-3:照明档位 0:关闭

	/**
	 * Presets Motor_Level6 (0x07), humi 3 and light 2; the boolean flags are not touched.
	 */
	public void setAsDefault() {
		MotorType = Motor_Level6;
		humi = 0x03;
		light = 0x02;
	}
	
	/**
	 * JSON-like text with MotorType, humi and light only; the six flags are left out.
	 */
	@Override
	public String toString() {
		return "{\"MotorType\":" + MotorType + ",\"humi\":" + humi
				+ ",\"light\":" + light +  "}";
	}
	
	/**
	 * Writes two lowercase hex digits per byte, each followed by a comma, so {0x0A, 0xFF} gives
	 * "0a,ff,"; an empty array yields no text.
	 */
	public static String printHexString(byte[] b) {
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < b.length; i++) {
			String hex = Integer.toHexString(b[i] & 0xFF);
			if (hex.length() == 1) {
				hex = '0' + hex;
			}
			builder.append(hex + ",");

		}
		return builder.toString();
	}

	/**
	 * Returns a new HumiFunctions built from result rather than changing this one. A payload not
	 * starting with 0xB5 gives an instance with its default field values.
	 */
	@Override
	public DeviceBean getDeviceBean(byte[] result) {
		L.d("rawData", "result = "+printHexString(result));
		HumiFunctions mode = new HumiFunctions();
		// The payload is result minus the header and the last two bytes. result needs at least
		// HEAD_LENGTH + 3 bytes, or this line or the next throws.
		byte[] realResult = Arrays.copyOfRange(result, FactoryDataBody.HEAD_LENGTH,
				result.length - 2);

		byte d = realResult[realResult.length - 1];
		
		if (realResult[0] == (byte) 0xB5) {
			// Records are id, type, length, value. index points at the length byte, so the first
			// record starts at byte 2. Only the first value byte is copied, so a length of 0, or
			// one above 127, throws. The next length byte is at index + len + 3, so 4 becomes 8
			// for len 1.
			int index = 4;
			while (index < realResult.length) {

				byte id = realResult[index - 2];
				byte type = realResult[index - 1];
				byte len = realResult[index];
				byte[] data = new byte[len];
				data[0] = realResult[index + 1];
				setFuncEnable(type, id, data, mode);
				index = index + len + 1 + 2;
			}

		}
		return mode;
	}
	
	private void setTo( boolean is,boolean ...data)
	{
		for (int i = 0; i < data.length; i++) {
			data[i]=is;
		}
	}

	private void setFuncEnable(byte type, byte id, byte[] data,
			HumiFunctions mode)
	{
		// Records of any other type are ignored.
		if(type == 0x02)
		{
			switch (id )
			{
				case (byte)0x23:
				{
					// data[0] is a signed byte, so 0xFF stores -1 in humi. The level then sets the
					// flags: 5 turns on High, Low and Auto and clears Middle, Strong and NoPolar,
					// while 0xFF turns on NoPolar alone.
					mode.humi=data[0];
					switch (data[0]) {
						case (byte)0xff:
							mode.High=mode.Middle=mode.Low=mode.Strong=mode.Auto=false;
							mode.NoPolar=true;
							break;
						case 0:
							mode.High=mode.Middle=mode.Low=mode.Strong=mode.Auto=mode.NoPolar=false;
							break;
						case 1:
							mode.High=mode.Low=mode.Strong=mode.Auto=mode.NoPolar=false;
							mode.Middle=true;
							break;
						case 2:
							mode.Middle=mode.Strong=mode.Auto=mode.NoPolar=false;
							mode.High=mode.Low=true;
							break;
						case 3:
							mode.Strong=mode.Auto=mode.NoPolar=false;
							mode.High=mode.Middle=mode.Low=true;
							break;
						case 4:
							mode.Auto=mode.NoPolar=false;
							mode.High=mode.Middle=mode.Low=mode.Strong=true;
							break;
						case 5:
							mode.Middle=mode.Strong=mode.NoPolar=false;
							mode.High=mode.Low=mode.Auto=true;
							break;
						case 6:
							mode.Strong=mode.NoPolar=false;
							mode.High=mode.Low=mode.Auto=mode.Middle=true;
							break;
						case 7:
							mode.NoPolar=false;
							mode.High=mode.Low=mode.Auto=mode.Middle=mode.Strong=true;
							break;
							default:
								break;
					}
				}
					break;
				case (byte)0x24:
				{
					mode.light=data[0];
				}
					break;
				case (byte)0x10:
				{
					// For example 0x07 stores Motor_Level6 and 0x01 stores Motor_wuji.
					mode.MotorType =data[0];
				}
				default:
					break;
			}
		}

	}
	
	@Override
	public byte[] toBytes() {
		return null;
	}

}
