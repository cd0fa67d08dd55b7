/*
 * Builds a fixed 7-byte frame for code 0x5B from value alone, wraps it with addHead using 0xA1 and
 * false, and logs it byte by byte. The constructor stores cmd, values, soundByte and cmdType, but
 * toBytes reads none of them.
 */
package com.branoro.api.command;

import android.util.Log;

import com.branoro.bean.base.DeviceBean;

/**
 * 
 * 数据正文处理
 * 
 */
public class DataBodyDehumiLight extends FactoryDataBody {

	@Override
	public Object toObject(byte[] bs) {
		return null;
	}

	private int cmd;
	private byte value;
	private byte soundByte;
	private byte cmdType=0;
	private byte[] values;

	

	public DataBodyDehumiLight(int cmd, byte value, byte[] values,
			byte soundByte, byte cmdType) {
		super();
		this.cmd = cmd;
		this.value = value;
		this.soundByte = soundByte;
		this.cmdType = cmdType;
		this.values = values;
	}


	@Override
	public void setDataBodyStatus(DeviceBean deviceBean) {
		
	}
	@Override
	public byte[] toBytes() {
		byte[] result=null;
		result=new byte[7];
		result[0]=(byte) 0xb0;
		result[1]=0x01;
		result[2]=0x5B;
		result[3]=0x00;
		result[4]=0x01;
		result[5]=value;
		// getCRC receives the frame itself rather than a copy, with index 6 for the last slot.
		result[6]=(byte) getCRC(result, 6);
		result=addHead(result,(byte) 0xA1 ,false);
		for (byte b : result) {
			Log.d("result",":"+Integer.toHexString(b));
		}
		return result;
	}

}
