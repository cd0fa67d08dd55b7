/*
 * Decodes an A1 reply into the shared DeviceStatus from BusinessApi.getDeviceStatus(), filling in
 * the indoor and outdoor temperatures and the humidity, and returns that object. After the
 * HEAD_LENGTH header and the final byte are cut off, payload bytes 13 and 14 hold temperatures
 * encoded as the unsigned value minus 50, halved, and byte 17 holds humidity. Null input or input
 * under 29 bytes returns a fresh DeviceStatus and leaves the shared one untouched.
 */
package com.branoro.api.command;

import com.branoro.api.BusinessApi;
import com.branoro.bean.base.DeviceBean;
import com.branoro.util.L;

import java.util.Arrays;

/**
 * A1 报文
 */
public class DataResponseForA1 extends FactoryDataBody {

	byte Zerobyte;
	byte FirstByte;
	byte Secondbyte;
	byte Thirdbyte;
	byte Fourthbyte;
	byte Fifthbyte;
	byte T1_dot;
	byte Sixthbyte;
	byte Seventhbyte;
	byte Eighthbyte;
	byte Ninethbyte;
	byte Tenthbyte;
	byte T4_dot;
	byte Eleventhbyte;
	byte Twelfthbyte;
	byte Thirteenthbyte;
	byte Fourteenthbyte;
	byte Fifteenthbyte;
	byte Sixteenthbyte;
	byte Seventeenthbyte;
	byte Eighteenthbyte;
	byte Nineteenthbyte;
	byte Twentieth;
	byte Twenty_first;
	byte Twenty_second;
	byte test2;

	byte powerStatus;
	byte mode;
	byte fanSpeed;
	byte timer_on;
	byte timer_off;
	byte timer_on_hour;
	byte timer_off_hour;
	byte timer_on_min;
	byte timer_off_min;
	byte timer_on_in_min;
	byte timer_off_in_min;
	byte sleepFunc;
	byte cosySleep;
	byte save;
	byte light;
	byte imodeResume;
	byte setTemperature_dot;
	byte setExpand_dot;
	byte setExpand;
	byte childSleepMode;
	byte tempUnit;
	byte exchangeAir;
	byte feelOwn;
	byte selfFeelOwn;
	byte ptcAssis;
	byte eco;
	byte humidity;
	byte nightLight;
	byte peakElec;
	byte lowFerqFan;
	byte naturalFan;
	byte coolFan;
	byte childSleep;
	byte double_temp;
	byte pmvMode;
	byte tubro;
	byte errMark;
	byte slefCosySleep;
	int setTemperature;
	int setNewTemperature;
	int expand_temp;
	double indoor_temp;
	double outdoor_temp;
	byte timerMode;
	byte hasNoWindFeel;
	boolean timerEffe;
	byte superFan;
	byte dusFull;
	byte dryClean;
	byte cleanUp;
	byte catchCold;
	byte Eight_Hot;

	@Override
	public Object toObject(byte[] bodyBytes) {
		DeviceStatus statusBase = BusinessApi.getDeviceStatus();
		if (bodyBytes == null || bodyBytes.length < 29)
			return new DeviceStatus();
		
		int bodyLen = bodyBytes.length;
		byte[] statusBytes;
		statusBytes = Arrays.copyOfRange(bodyBytes, HEAD_LENGTH, bodyLen - 1);
		Zerobyte = statusBytes[0];
		FirstByte = statusBytes[1];
		Secondbyte = statusBytes[2];
		Thirdbyte = statusBytes[3];
		Fourthbyte = statusBytes[4];
		Fifthbyte = statusBytes[5];
		Seventhbyte = statusBytes[7];
		Eighthbyte = statusBytes[8];
		Ninethbyte = statusBytes[9];
		Tenthbyte = statusBytes[10];
		Eleventhbyte = statusBytes[11];
		Twelfthbyte = statusBytes[12];
		Thirteenthbyte = statusBytes[13];
		// 255 is stored first, so it stays as the value if the decode below throws.
		statusBase.indoor_temp = 255;
		try{
			L.d("rawData", "byte[13] = " + statusBytes[13]);
			L.d("rawData","byte[13] = " + (statusBytes[13] & 0xff));

			// The unsigned value minus 50, halved: raw 100 gives 25.0, raw 65 gives 7.5 and raw 40
			// gives -5.0.
			indoor_temp = ((statusBytes[13] & 0xff) -50)/2.0;
			L.d("rawData","byte[13] = " + indoor_temp);
			// The int cast truncates toward zero, so 7.5 is stored as 7 and -2.5 as -2.
			statusBase.indoor_temp = (int) indoor_temp;
		} catch (Exception e){
			e.printStackTrace();
		}

		Fourteenthbyte = statusBytes[14];
		statusBase.outdoor_temp = 255;
		try{
			if (statusBytes[14] < 0)
				statusBytes[14] = (byte)(256+(int)statusBytes[14]);
			L.d("rawData","byte[14] = " + (statusBytes[14] & 0xff));

			// Uses the same encoding as the indoor value, read from payload byte 14, so raw 90
			// gives 20.0.
			outdoor_temp = ((statusBytes[14] & 0xff) -50)/2.0;
			statusBase.outdoor_temp = (int) outdoor_temp;
		} catch (Exception e){
			e.printStackTrace();
		}
		Seventeenthbyte = statusBytes[17];
		// Humidity is the low seven bits, so it ranges from 0 to 127.
		statusBase.humidity = humidity = (byte) ((Seventeenthbyte) & 0x7f);

		
		return statusBase;
	}

	@Override
	public void setDataBodyStatus(DeviceBean deviceBase) {

	}

	@Override
	public byte[] toBytes() {
		return null;
	}

}
