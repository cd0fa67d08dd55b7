/*
 * Decodes an A0 status reply bit by bit into the shared DeviceStatus from
 * BusinessApi.getDeviceStatus(), mirrors most values in this instance's fields, and returns that
 * shared object. After the HEAD_LENGTH header and the final byte are cut off, payload bytes 1 to
 * 14 each pack several settings, which are read with masks and shifts. Null input or input under
 * 26 bytes returns a fresh DeviceStatus and leaves the shared one untouched. When the unit bit is
 * set, the temperatures are rewritten in Fahrenheit at the end, so the Celsius set temperature
 * must be decoded before that step.
 */
package com.branoro.api.command;

import com.branoro.api.BusinessApi;
import com.branoro.bean.base.DeviceBean;
import com.branoro.util.L;
import com.branoro.util.TemperatureUtil;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Arrays;
import java.util.Locale;

/**
 * A0 报文
 */
public class DataResponseForA0 extends FactoryDataBody {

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
		if (bodyBytes == null || bodyBytes.length < 26)
			return new DeviceStatus();
		int bodyLen = bodyBytes.length;
		byte[] statusBytes;
		statusBytes = Arrays.copyOfRange(bodyBytes, HEAD_LENGTH, bodyLen - 1);
		int tempNum = 0;
		Zerobyte = statusBytes[0];
		FirstByte = statusBytes[1];
		statusBase.powerStatus = powerStatus = (byte) (FirstByte & 0x01);
		// Bit 0 is power, bits 1-5 are an offset from 12 degrees, bit 6 is a half-degree flag and
		// bit 7 is an error flag. For example, 0x19 gives power 1 and (0x18 >> 1) + 12 = 24, with
		// no half degree.
		statusBase.setTemperature = setTemperature = ((FirstByte & 0x3e) >> 1) + 12; // 整数
		statusBase.setTemperature_dot = setTemperature_dot = (byte) ((statusBytes[1] & 0x40) >> 6); // 小数
		statusBase.errMark = errMark = (byte) ((statusBytes[1] & 0x80) >> 7);
		Secondbyte = statusBytes[2];
		// Mode is the top three bits of byte 2, so 0x40 gives 2.
		statusBase.mode = mode = (byte) ((Secondbyte & 0xe0) >> 5);
		Thirdbyte = statusBytes[3];
		statusBase.fanSpeed = fanSpeed = (byte) (Thirdbyte & 0x7f);
		Fourthbyte = statusBytes[4];
		// Byte 4 carries the on-timer: bit 7 is the enable flag, bits 2-6 the hours and bits 0-1
		// the quarter-hours.
		statusBase.timer_on_hour = timer_on_hour = (byte) ((Fourthbyte & 0x7c) >> 2);
		// On minutes are the quarter-hours in the low two bits of byte 4 times 15 plus the high
		// nibble of byte 6. Off minutes use byte 5 and the low nibble of byte 6.
		statusBase.timer_on_min = (byte) ((statusBytes[4] & 0x03) * 15 + ((statusBytes[6] & 0xf0) >> 4));
		// Example: byte 4 = 0x8D with a high nibble of 3 in byte 6 gives enable 1, hours 3 and
		// minutes 1 * 15 + 3 = 18.
		statusBase.timer_on = timer_on = (byte) ((statusBytes[4] & 0x80) >> 7);
		Fifthbyte = statusBytes[5];
		statusBase.timer_off_hour = timer_off_hour = (byte) ((Fifthbyte & 0x7c) >> 2);
		statusBase.timer_off_min = (byte) ((statusBytes[5] & 0x03) * 15 + (statusBytes[6] & 0x0f));
		statusBase.timer_off = timer_off = (byte) ((statusBytes[5] & 0x80) >> 7);
		// A disabled timer reports zero hours and minutes, whatever its bits held.
		if (timer_off == 0){
			statusBase.timer_off_min = 0;
			statusBase.timer_off_hour = 0;
		}
		if (timer_on == 0){
			statusBase.timer_on_min = 0;
			statusBase.timer_on_hour = 0;
		}
		Seventhbyte = statusBytes[7];
		// Swing directions are reduced to on/off: any set bit in the mask counts as 1.
		statusBase.updownFan = ((Seventhbyte & 0x0c)!=0)?(byte)1:0;
		statusBase.leftRightFan = ((Seventhbyte & 0x03) != 0)?(byte)1:0; // 取后两位
		Eighthbyte = statusBytes[8];
		statusBase.cosySleep = cosySleep = (byte) (Eighthbyte & 0x03); // 取后两位
		statusBase.save = save = (byte) ((statusBytes[8] & 0x08) >> 3);
		statusBase.lowFerqFan = lowFerqFan = (byte) ((statusBytes[8] & 0x10) >> 4);
		// Turbo comes from bit 5 of byte 8. If that bit is clear, bit 1 of byte 10 is tried below,
		// so either bit turns turbo on.
		statusBase.turbo = superFan = (byte) ((statusBytes[8] & 0x20) >> 5);
		statusBase.feelOwn = feelOwn = (byte) ((statusBytes[8] & 0x80) >> 7);
		Ninethbyte = statusBytes[9];
		statusBase.exchangeAir = exchangeAir = (byte) ((Ninethbyte & 0x02) >> 1);
		statusBase.dryClean = dryClean = (byte) ((statusBytes[9] & 0x04) >> 2);
		statusBase.ptcAssis = ptcAssis = (byte) ((statusBytes[9] & 0x08) >> 3);
		statusBase.eco = eco = (byte) ((statusBytes[9] & 0x10) >> 4);
		statusBase.cleanUp = cleanUp = (byte) ((statusBytes[9] & 0x20) >> 5);
		statusBase.tempUnit = tempUnit = (byte) ((statusBytes[9] & 0x80) >> 7);
		Tenthbyte = statusBytes[10];
		statusBase.sleepFunc  = sleepFunc = (byte) (Tenthbyte & 0x01);
		if (statusBase.turbo == 0) {
			//super_fan_tag
			statusBase.turbo = tubro = (byte) ((statusBytes[10] & 0x02) >> 1);
		}
		statusBase.catchCold = catchCold = (byte) ((statusBytes[10] & 0x08) >> 3);
		statusBase.nightLight = nightLight = (byte) ((statusBytes[10] & 0x10) >> 4);
		statusBase.peakElec = peakElec = (byte) ((statusBytes[10] & 0x20) >> 5);
		statusBase.naturalFan = naturalFan = (byte) ((statusBytes[10] & 0x40) >> 6);
		L.d("catchCold","收到  " + statusBase.catchCold);
		Eleventhbyte = statusBytes[11];
		// Light and pwmMode share byte 11: light takes the low three bits and pwmMode the low
		// four.
		statusBase.light = light = (byte) (Eleventhbyte & 0x07);
		statusBase.pwmMode = pmvMode  = (byte) (statusBytes[11] & 0x0f);
		Twelfthbyte = statusBytes[12];
		statusBase.setExpand_dot = setExpand_dot = (byte) (Twelfthbyte & 0x01);
		// The low five bits plus 12; bit 0 feeds both this value and setExpand_dot.
		statusBase.setExpand = setExpand = (byte) ((statusBytes[12] & 0x1f) + 12);
		statusBase.double_temp = double_temp = (byte) ((statusBytes[12] & 0x40) >> 6);
		// Bit 7 is tested as a whole, so the result is 0 or 1 without a shift.
		statusBase.Eight_Hot = Eight_Hot = (byte) ((statusBytes[12]&0x80) == 0?0:1);
		Thirteenthbyte = statusBytes[13];
		statusBase.humidity = humidity = (byte) ((Thirteenthbyte) & 0x7f);
		Fourteenthbyte = statusBytes[14];
		statusBase.hasNoWindFeel = hasNoWindFeel = (byte) ((Fourteenthbyte & 0x08) >> 3);

		// Unit bit 1 converts the Celsius values to Fahrenheit; unit 0 leaves them as decoded.
		if (tempUnit == 1) {

			if(setTemperature_dot != 0) {
				// A set half-degree flag becomes ".5" in the string passed to the converter, so 24
				// with the flag gives "24.5".
				tempNum = 5;
			}

			// An English-locale format keeps the decimal separator a period whatever the device
			// locale.
			DecimalFormat df = (DecimalFormat) NumberFormat
					.getInstance(Locale.ENGLISH);
			df.applyPattern("0.0");

			// Inside the 16-30 window the converter receives a one-decimal string. Outside it, C *
			// 1.8 + 32 is truncated to int, so 35.0 gives 95.
			if(inRange(indoor_temp)){
				statusBase.indoor_temp = Integer
						.parseInt(TemperatureUtil.centigrade2Fahrenheit(""
								+ df.format(indoor_temp)));
			} else {
				statusBase.indoor_temp = (int)((indoor_temp * 1.8) + 32);
			}

			if(inRange(outdoor_temp)){
				statusBase.outdoor_temp = Integer
						.parseInt(TemperatureUtil.centigrade2Fahrenheit(""
								+ df.format(outdoor_temp)));
			} else {
				statusBase.outdoor_temp = (int)((outdoor_temp * 1.8) + 32);
			}
			
			// The converter's output goes through Integer.parseInt, which throws
			// NumberFormatException unless it is a plain integer string.
			statusBase.setTemperature = Integer.parseInt(TemperatureUtil
					.centigrade2Fahrenheit(setTemperature + "." + tempNum));
		}

		return statusBase;
	}

	/**
	 * True only strictly between 16 and 30; both ends are excluded.
	 */
	private boolean inRange(double k) {
		return !(k <= 16 || k >= 30);
	}

	
	@Override
	public void setDataBodyStatus(DeviceBean deviceBase) {

	}

	@Override
	public byte[] toBytes() {
		return null;
	}

}
