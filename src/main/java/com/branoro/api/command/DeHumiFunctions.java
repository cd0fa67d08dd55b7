/*
 * Holds which optional functions a dehumidifier reports, decoded from a capability response.
 * getDeviceBean checks for a 0xB5 marker, then walks a counted list of groups, each an id, a type
 * and a length followed by value bytes. It passes the first value byte of each group to
 * setFuncEnable, which sets the matching flag on a fresh bean. Flags that no group names keep
 * their field defaults, and any exception ends parsing with the bean built so far.
 */
package com.branoro.api.command;

import android.util.Log;

import com.branoro.bean.base.DeviceBean;
import com.branoro.util.L;

import java.io.Serializable;
import java.util.Arrays;

/**
 * 除湿机功能类
 */
public class DeHumiFunctions extends DeviceBean implements Serializable{
	
	private static final long serialVersionUID = 1L;
	public static final int  Water_Level1=1;  //储水位
	public static final int  Water_Level2=2;  //储水位
	public static final int  Water_Level3=3;  //储水位
	public static final int  Water_Level4=4;  //储水位
	public static final int  Water_Level100=100;  //储水位
	
	public static final int  Motor_wuji=1 ;   //无极马达
	public static final int  Motor_normal=0;  //非无极马达
	public static final int  Motor_Level1=2 ; //多级挡位开始位
	public static final int  Motor_Level2=3 ; //多级挡位开始位
	public static final int  Motor_Level3=4 ; //多级挡位开始位
	public static final int  Motor_Level4=5 ; //多级挡位开始位
	public static final int  Motor_Level5=6 ; //多级挡位开始位
	public static final int  Motor_Level6=7 ; //多级挡位开始位
	public static final int  Motor_Level7=8 ; //多级挡位开始位
	/**
	 * These defaults stand when a response has no matching group; hasSet and hasContinuous start
	 * true, MotorType starts at 1, and the rest start false or 0.
	 */
	public boolean Pumb = false;
	public boolean Anion = false;
	public boolean AutoDehumi = false;
	public boolean DryClothes = false;
	public boolean DirtyFilter = false;
	public boolean Pure  = false;
	public boolean BlowingIn = false;
	public boolean MouldProof  = false;
	public boolean ECO  = false;
	public boolean hasSilent = false;
	public boolean hasSet = true;
	public boolean hasContinuous = true;
	public int MotorType  = 1;//1-无极风机 2-三挡风机  //4一挡，5两挡  3-四挡风机  5-六档风机  6-七档风机
	public boolean hasWaterFullAdjust = false;//是否有自动调整储水位
	public byte waterFullAdjustType = 0x00;//自动调整储水位功能 0-无 ；0x01-三段；0x02-四段；0x04-分高 中 低
	public boolean AtmosphereLight = false;//= 氛围灯
	public boolean UpDownWind = false;//上下扫风
	public boolean filterScreen  = false;//滤网屏蔽
	public boolean hasPureFeature = false;//是否有净化功能的属性
	public boolean hasSelfClean = false;//是否有除尘滚筒自清洁功能
	public boolean hasBuzzer = false;//是否有蜂鸣器
	/**
	 * Turns on pump, anion, auto-dehumidify and dry-clothes and sets MotorType to 5, leaving all
	 * other fields as they were.
	 */
	public void setAsDefault(){
		this.Pumb = true;
		this.Anion = true;
		this.AutoDehumi = true;
		this.DryClothes = true;
		this.MotorType = 5;
	}
	@Override
	public String toString() {
		return "{\"Pumb\":"+this.Pumb+",\"MotorType\":"+this.MotorType+",\"Anion\":"+this.Anion +",\"AutoDehumi\":"+this.AutoDehumi+",\"DryClothes\":"
		+this.DryClothes+",\"Pure\":"+this.Pure+",\"MouldProof\":"+this.MouldProof + "\"ECO\":" + ECO + " hasPureFeature: " + hasPureFeature + " hasSelfClean: " + hasSelfClean + " hasBuzzer: " + hasBuzzer + "}";
	}
	
	@Override
	public DeviceBean getDeviceBean(byte[] bytes) {
		DeHumiFunctions bean = new DeHumiFunctions();
		try {
			Log.d("rawData", "result = "+printHexString(bytes));
			// Unlike DataResponseOld, this keeps the frame's last byte, so the bounds check below
			// counts it as part of data.
			byte[] data = Arrays.copyOfRange(bytes, FactoryDataBody.HEAD_LENGTH, bytes.length);
			byte bcs = data[data.length - 1];
			// Example: data B5 02 1D 02 01 01 1E 02 01 00 ... holds two groups; the first (id 1D,
			// type 02, len 1, value 01) sets Pumb, then startIndex moves by 1+3 to 6, where the
			// second sets Anion to false. Data without 0xB5 returns the default bean.
			if (data[0] == (byte) 0xB5) {
				byte groupNum = data[1];
				int startIndex = 2;
				int counter = 0;
				// The loop ends when counter equals groupNum; a groupNum of 0, or above 0x7F and
				// so negative as a byte, is never matched, and parsing then runs until the bounds
				// check or an exception stops it.
				do {
					// stop once the next group's length byte is past the end
					if (startIndex + 2 >= data.length) {
						return bean;
					}
					byte id = data[startIndex];
					byte type = data[startIndex + 1];
					int len = data[startIndex + 2];
					// Only the first value byte is copied. A len of 0 or a negative len throws,
					// and the caught exception returns the bean with the groups parsed so far.
					byte[] dataBytes = new byte[len];
					dataBytes[0] = data[startIndex + 3];
					setFuncEnable(type, id, dataBytes, bean);
					// Each group spans its 3 header bytes plus len value bytes, so value bytes
					// after the first are skipped, not read.
					startIndex = startIndex + len + 3;
					counter = counter + 1;
				} while (counter != groupNum);
			}
			return bean;
		} catch (Exception e) {
			return bean;
		}
	}

	/**
	 * Two lowercase hex digits per byte, each followed by a comma, including the last.
	 */
	public static String printHexString(byte[] b) {
		StringBuilder result= new StringBuilder();
		for (int i = 0; i < b.length; i++) {
			int tempByte = b[i] & 0xff;
			String tempStr = Integer.toHexString(tempByte);
	
			if (tempStr.length() == 1) {
				tempStr = "0"+ tempStr;
			}
			result.append(tempStr + ",");
		}
		return result.toString();
	}
	
	private void setFuncEnable(byte type, byte id, byte[] data, DeHumiFunctions bean) {
		L.i("JUNEKWOKDUB5","d1 = "+Integer.toHexString(type)+"  d2 = "+Integer.toHexString(id)+"  data = "+Arrays.toString(data));
		// type is the second byte of the group. Ids of other types, or
		// unknown ids, are ignored.
		switch (type) {
		// Type 0x00 groups carry only the silent and self-clean ids, each enabled by the value 1.
		case 0x00:
			switch (id) {
			case (byte) 0xBA:
				bean.hasSilent = data[0] == 1 ? true : false;
				break;
			case 0x39:
				bean.hasSelfClean = data[0] == 1;
				break;
			default:
				break;
			}
			break;
		case 0x02:
			switch (id) {
			case (byte) 0x10:
				// The raw value byte becomes MotorType as it is.
				bean.MotorType = data[0];
				break;
			case 0x12:
				// Only value 3 enables ECO; other values leave it false.
				switch (data[0]) {
				case 0x00:
				case 0x01:
				case 0x02:
					bean.ECO  =false;
					break;
				case 0x03:
					bean.ECO  =true;
					break;
				}
				break;
			
			case 0x17:
				if(data[0] == 0x00){
					bean.filterScreen = false;
				}else {
					bean.filterScreen = true;
				}
				break;
			case 0x24:
				bean.AtmosphereLight = data[0] == 1 ? true : false;
				break;
			case 0x54:
				bean.hasPureFeature = data[0] == 1 ? true : false;
				break;
			case 0x14:
				// Each value sets only its own flags and none clears a flag; 5 turns hasContinuous
				// off, and unknown values change nothing.
				switch (data[0]) {
				case 0x01:
					bean.Pure = true;
					break;
				case 0x02:
					bean.MouldProof = true;
					break;
				case 0x03:
					bean.Pure = true;
					bean.MouldProof = true;
					break;
				case 0x04:
					bean.BlowingIn = true;
					break;
				case 0x05:
					bean.hasContinuous = false;
					break;
				default:
					break;
				}
				break;
			case 0x15:
				// The presence of this id enables up-down wind, whatever its value.
				bean.UpDownWind = true;
				Log.d("UpDownWind", ""+data[0]);
				break;
			case 0x1D:
				bean.Pumb = data[0] == 1 ? true : false;
				break;
			case 0x1E:
				bean.Anion = data[0] == 1 ? true : false;
				break;
			case 0x1F:
				bean.AutoDehumi = data[0] == 1 ? true : false;
				break;
			case 0x20:
				bean.DryClothes = data[0] == 1 ? true : false;
				break;
			case 0x2C:
				bean.hasBuzzer = data[0] != 0;
				break;
			case 0x2D:
				// The raw byte is kept as the adjustment type, and any nonzero value marks the
				// feature as present.
				byte temp = data[0];
				bean.hasWaterFullAdjust = temp != 0x00;
				bean.waterFullAdjustType = temp;
				break;
			default:
				break;
			}
			break;
		}
	}

	@Override
	public byte[] toBytes() {
		return null;
	}
}
