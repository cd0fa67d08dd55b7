/*
 * Builds outgoing control frames from a command code, a single value byte, an optional value
 * array, a sound byte and a command type. Constructors or setters fill these fields. toBytes then
 * takes the first branch whose command type and code match and lays out a fixed body. It stores
 * getCRC's result in the last slot and wraps the frame with addHead or addQueryB0Header. A
 * combination that matches no branch, or an array branch with no array set, yields null.
 */
package com.branoro.api.command;

import android.util.Log;

import com.branoro.bean.base.DeviceBean;
import com.branoro.util.L;

/**
 * 
 * 数据正文处理
 * 
 */
public class DataBodyControlB0 extends FactoryDataBody {

	@Override
	public Object toObject(byte[] bs) {
		return null;
	}
	/**
	 * Command codes that toBytes tests before cmdType. 99 writes 0x01 and 100 writes 0x00 in byte
	 * 5.
	 */
	public final static int CONTROL_SMART_WIND_ON=99;
	public final static int CONTROL_SMART_WIND_OFF=100;
	public final static byte ON=1;
	public final static byte OFF=0;
	
	/**
	 * Command code that, with cmdType, selects the frame layout. Most branches also write its low
	 * byte into the frame.
	 */
	private int cmd;
	private byte value;

	/**
	 * Payload for the variable-length branches: 0x30/0x31 under type 0x02, the six codes under
	 * type 0x00, and 0xE3, which needs exactly two bytes. The reference is kept as given.
	 */
	private byte[] values;
	private byte soundByte;
	/**
	 * Defaults to 0, so constructors without a type argument reach only the 99/100 branch and the
	 * type-0x00 branches.
	 */
	private byte cmdType=0;

	

	public DataBodyControlB0() {
		super();
	}

	public DataBodyControlB0(int cmd) {
		super();
		this.cmd = cmd;
	}

	public DataBodyControlB0(int cmd,byte value) {
		super();
		this.cmd = cmd;
		this.value=value;
	}

	public DataBodyControlB0(int cmd,byte value,byte soundByte) {
		super();
		this.cmd = cmd;
		this.value=value;
		this.soundByte=soundByte;
	}

	/**
	 * The only constructor that sets values and cmdType. With any other constructor, setValues and
	 * setCmdType must be called before toBytes for the branches that need them.
	 */
	public DataBodyControlB0(int cmd,byte value,byte[] values,byte soundByte,
                             byte cmdType) {
		super();
		this.cmd = cmd;
		this.value=value;
		this.values=values;
		this.soundByte=soundByte;
		this.cmdType=cmdType;
	}

	
	@Override
	public void setDataBodyStatus(DeviceBean deviceBean) {
		
	}
	@Override
	public byte[] toBytes() {
		byte[] result=null;
		// Tested first and without cmdType, so 99 or 100 always produce this 11-byte frame,
		// whatever the type.
		if(cmd==99||cmd==100){
			result=new byte[11];
			result[0]= (byte) 0xb0;
			result[1]=0x02;
			result[2]=0x18;
			result[3]=0x00;
			result[4]=0x01;
			if(cmd==99){
				result[5]=0x01;
			}else{
				result[5]=0x00;
			}
			result[6]=0x1a;
			result[7]=0x00;
			result[8]=0x01;
			result[9]= soundByte;
			// getCRC gets a copy of the frame and index 10, and its result fills the last slot.
			// The frame is then wrapped by addQueryB0Header with 0xAC, logged as hex and returned
			// at once.
			result[10]=(byte) getCRC(result.clone(), 10);
			result=addQueryB0Header(result, (byte) 0xAC);
			L.d("rawData", "result = "+printHexString(result));
			return result;

		}else if (getCmdType()==0x02&&(cmd==0x30||cmd==0x31)){
			if(getValues()!=null){
				result=new byte[10+getValues().length]; 
				result[0]=(byte) 0xb0;
				result[1]=0x02;
				result[2]=(byte) cmd;
				result[3]=0x02;
				result[4]=(byte) getValues().length;
				for (int index = 0; index < getValues().length; index++) {
					result[5+index]= getValues()[index];
				}
				result[5+getValues().length]=0x1a;
				result[6+getValues().length]=0x00;
				result[7+getValues().length]=0x01;
				result[8+getValues().length]=0x01;
				result[9+getValues().length]=(byte) getCRC(result, 9+getValues().length);
				result=addHead(result);
			}
		}
		else if (getCmdType()==0x00&&(cmd==0x59||cmd==0x49||cmd==0x11||cmd==0x51||cmd==0x7c||cmd==0x4b)){
			if(getValues()!=null){
				result=new byte[10+getValues().length]; 
				result[0]=(byte) 0xb0;
				result[1]=0x02;
				result[2]=(byte) cmd;
				result[3]=0x00;
				result[4]=(byte) getValues().length;
				for (int index = 0; index < getValues().length; index++) {
					result[5+index]= getValues()[index];
				}
				result[5+getValues().length]=0x1a;
				result[6+getValues().length]=0x00;
				result[7+getValues().length]=0x01;
				result[8+getValues().length]=soundByte;
				result[9+getValues().length]=(byte) getCRC(result, 9+getValues().length);
				result=addHead(result);
			}
		}
		else if (getCmdType()==0x00&&cmd==0x58){
				result=new byte[15];
				result[0]=(byte) 0xb0;
				result[1]=0x03;
				result[2]=0x42;
				result[3]=0x00;
				result[4]=0x01;
				result[5]=0x02;
				result[6]=(byte) cmd;
				result[7]=0x00;
				result[8]=0x01;
				result[9]=value;
				result[10]=0x1a;
				result[11]=0x00;
				result[12]=0x01;
				result[13]=soundByte;
				result[14]=(byte) getCRC(result.clone(), 14);
				result=addHead(result);
		}
		else if (getCmdType()==0x00
				&&(cmd==0x32||cmd==0x33||cmd==0x39||cmd==0x42||cmd==0x43||cmd == 0x30
				|| cmd == 0x09 || cmd == 0X0a || cmd == 0x67
				|| cmd == 0x48 || cmd == 0x89 || cmd == 0x5B
				|| cmd == 0x17 || cmd == 0x5A || cmd == 0xBD
				|| cmd == 0x8C || cmd == 0x1B
				|| cmd == 0x06 || cmd == 0xC0 || cmd == 0xCD
				|| cmd == 0x86 || cmd == 0xD3 || cmd == 0xB3
				|| cmd == 0xD2)){
			result=new byte[11];
			result[0]=(byte) 0xb0;
			result[1]=0x02;
			result[2]=(byte) cmd;
			result[3]=0x00;
			result[4]=0x01;
			result[5]=value;
			result[6]=0x1a;
			result[7]=0x00;
			result[8]=0x01;
			result[9]=soundByte;
			result[10]=(byte) getCRC(result.clone(), 10);
			result=addHead(result);
		}
		else if (getCmdType()==0x02&& (cmd==0x2C)){
			result=new byte[8];
			result[0]=(byte) 0xb0;
			result[1]=0x01;
			result[2]=(byte) cmd;
			result[3]=0x02;
			result[4]=0x01;
			result[5]=value;
			result[6]=soundByte;
			result[7]=(byte) getCRC(result, 7);
			result=addHead(result);
		}else if (getCmdType()==0x00&& (cmd==0x5B)){
			result=new byte[7];
			result[0]=(byte) 0xb0;
			result[1]=0x01;
			result[2]=(byte) cmd;
			result[3]=0x00;
			result[4]=0x01;
			result[5]=value;
			result[6]=(byte) getCRC(result, 6);
			// Wrapped by addHead with 0xA1 and false, and then each byte is logged in hex.
			result=addHead(result,(byte) 0xA1 ,false);
			for (byte b : result) {
				Log.d("result",":"+Integer.toHexString(b));
			}
		}else if (getCmdType()==0x00&& (cmd==0x15)){
			result=new byte[5];
			result[0]=(byte) 0xb1;
			result[1]=0x01;
			result[2]=(byte) cmd;
			result[3]=0x00;
			result[4]=(byte) getCRC(result, 4);
			result=addHead(result,(byte) 0xAC,true);
		}
		else if (getCmdType()==0x11&& (cmd==0x5B)){
			result=new byte[5];
			result[0]=(byte) 0xb1;
			result[1]=0x01;
			result[2]=(byte) cmd;
			result[3]=0x00;
			result[4]=(byte) getCRC(result, 4);
			result=addHead(result,(byte) 0xA1,true);
		}
		else if (getCmdType()==0x12&& (cmd==0x32)){
			result=new byte[7];
			result[0]=(byte) 0xb1;
			result[1]=0x02;
			result[2]=(byte) cmd;
			result[3]=0x00;
			result[4]=0x33;
			result[5]=0x00;
			result[6]=(byte) getCRC(result, 6);
			result=addHead(result,(byte) 0xAC,true);
		}
		else if (getCmdType()==0x12&& (cmd==0x39)){
			result=new byte[7];
			result[0]=(byte) 0xb0;
			result[1]=0x01;
			result[2]=0x39;
			result[3]=0x00;
			result[4]=0x01;
			result[5]=value;
			result[6]=(byte) getCRC(result.clone(), 6);
			result=addHead(result,(byte) 0xA1,false);
		}
		else if (getCmdType()==0x12&& (cmd==0x2C)){
			result=new byte[7];
			result[0]=(byte) 0xb0;
			result[1]=0x01;
			result[2]=0x2C;
			result[3]=0x02;
			result[4]=0x01;
			result[5]=value;
			result[6]=(byte) getCRC(result.clone(), 6);
			result=addHead(result,(byte) 0xA1,false);
		}
		else if (getCmdType()==0x00 && (cmd==0xE3) && getValues()!=null && getValues().length==2){
			result=new byte[]{(byte) 0xb0,0x01,(byte) this.cmd,0x00,0x0D,0x00,getValues()[0],getValues()[1],0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00};
			result[17]=(byte) getCRC(result.clone(), 17);
			result=addHead(result);
		}
		// Null when no branch matched or a needed values array was missing.
		return result;
	}


	
	public int getCmd() {
		return cmd;
	}

	public void setCmd(int cmd) {
		this.cmd = cmd;
	}

	public byte getValue() {
		return value;
	}

	public void setValue(byte value) {
		this.value = value;
	}

	public byte[] getValues() {
		return values;
	}


	public void setValues(byte[] values) {
		this.values = values;
	}
	public byte getSoundByte() {
		return soundByte;
	}
	public void setSoundByte(byte soundByte) {
		this.soundByte = soundByte;
	}

	public byte getCmdType() {
		return cmdType;
	}

	public void setCmdType(byte cmdType) {
		this.cmdType = cmdType;
	}

	
	
}
