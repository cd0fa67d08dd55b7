/*
 * Turns a device-state snapshot into outgoing command byte frames. setDataBodyStatus copies a
 * DeviceStatus into per-feature fields. The constructor's commandType then selects a control or
 * query branch in toBytes or toAtwBytes, which pack those fields bit by bit into the numbered byte
 * fields. setBytes copies those fields into a 26-byte array, appending a rolling sequence number
 * and a CRC, and the inherited addHead wraps the result. A control build rewrites setTemperature
 * in place (unit conversion and offset), so setDataBodyStatus must run before each control build,
 * and the static sequence counter is shared by every instance.
 */
package com.branoro.api.command;

import android.util.Log;

import com.branoro.bean.base.DeviceBean;
import com.branoro.bean.command.CmdB5;
import com.branoro.util.L;
import com.branoro.util.TemperatureUtil;
import com.branoro.util.TemperatureUtil_atw;
import com.branoro.util.Utils;

import java.util.Arrays;

public class DataBodyDevOld extends FactoryDataBody {
	/**
	 * Frame bytes for indexes 0 to 22 in order; setBytes copies Zerobyte through Twenty_two into
	 * the array, while TwentyTwoByte is only a working copy that toAtwBytes assigns to Twenty_two.
	 */
	byte Zerobyte;
	byte FirstByte;
	byte Secondbyte;
	byte Thirdbyte;
	byte Fourthbyte;
	byte Fifthbyte;
	byte Sixthbyte;
	byte Seventhbyte;
	byte Eighthbyte;
	byte Ninethbyte;
	byte Tenthbyte;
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
	byte Twenty_two;
	byte TwentyTwoByte;

	/**
	 * Sequence counter shared by all instances and stepped before each frame; because byte is
	 * signed, stepping past 127 gives -128, which the "< 4" check resets to 4, so sent values run
	 * 4..127.
	 */
	private static byte number = 0x04;

	/**
	 * Both values also serve as frame byte 0 of the matching branch.
	 */
	public static final byte QUERY_CMD = 0x41;
	public static final byte CTRL_CMD = 0x40;

	/**
	 * OR-ed into query byte 3: 64 | 4 = 0x44.
	 */
	private byte powerUsage = 4;
	private byte readCmd = 64;
	private byte writeCmd = -128;
	/**
	 * These command bytes and the power/time values below come from the status snapshot and are
	 * written unchanged into query bytes 4 to 15.
	 */
	private byte setCmd;
	private byte clearCmd;
	private byte resetCmd;
	private byte addupCmd;
	private byte runmodeCmd;
	private byte setallusageCmd;

	private byte powerValue1;
	private byte powerValue2;
	private byte powerValue3;
	private byte time1;
	private byte timeLimit;
	private byte time3;

	/**
	 * Selects the branch in toBytes and toAtwBytes; any value other than 0x40 or 0x41 makes both
	 * return null.
	 */
	private byte commandType;
	CmdB5 mB5;

	public DataBodyDevOld() {
		this.commandType = CTRL_CMD;
	}

	/**
	 * The CmdB5 is read only for isHavePoint, which picks the Fahrenheit conversion path in
	 * toBytes; when it is null, the other path runs.
	 */
	public DataBodyDevOld(int type, CmdB5 bean) {
		this.commandType = (byte) type;
		mB5 = bean;
	}

	public DataBodyDevOld(int type) {
		this.commandType = (byte) type;
	}

	/**
	 * Same as the two-argument form with tempEco false, so eco is never cleared by the boot-sleep
	 * reset.
	 */
	public byte[] toBytes(boolean onBootSleep) {

		return this.toBytes(onBootSleep, false);
	}

	/**
	 * Query builds a fixed 22-byte frame that carries no status, with 0x03 in byte 20 in place of
	 * a sequence number, and hands it to addPowerHead. Control builds a 26-byte frame through
	 * setBytes; it reads status, so setDataBodyStatus must have been called with a DeviceStatus
	 * first.
	 */
	@Override
	public byte[] toAtwBytes() {
		if (commandType == QUERY_CMD) {
			byte data[] = new byte[22];
			Zerobyte  = (byte) 0x41;
            data[0] = (byte) 0x41;
            FirstByte = (byte) 0x81;
            data[1] = (byte) 0x81;
            
			Secondbyte = (byte) 0x00;
            data[2] = (byte) 0x00;
			Thirdbyte = (byte) 0xff;
            data[3] = (byte) 0xff;
			Fourthbyte = (byte)0x03;
            data[4] = (byte)0x03;
			Fifthbyte = (byte) 0xff;
            data[5] = (byte) 0xff;
			Sixthbyte = (byte)0x00;
            data[6] = (byte)0x00;
			Seventhbyte = (byte) 0x02;
            data[7] = (byte) 0x02;
			Eighthbyte =(byte) 0x00;
            data[8] = (byte) 0x00;
			Ninethbyte = (byte)0x00;
            data[9] = (byte)0x00;
			Tenthbyte = (byte)0x00;
            data[10] = (byte)0x00;
			Eleventhbyte = (byte)0x00;
            data[11] = (byte)0x00;
			Twelfthbyte = (byte)0x00;
            data[12] = (byte)0x00;
			Thirteenthbyte = (byte)0x00;
            data[13] = (byte)0x00;
			Fourteenthbyte = (byte)0x00;
            data[14] = (byte)0x00;
			Fifteenthbyte = (byte)0x00;
            data[15] = (byte)0x00;
			
			data[20] = (byte)0x03;
			// getCRC receives the array and length-1 (21), and its result fills the last byte.
			data[21] = (byte)getCRC(data, data.length-1);

			return addPowerHead(data, (byte) 0xC3, (byte) 0x00, MSG_TYPE_QUERY);
		}
		else if (commandType == CTRL_CMD) {
			// Powered off: turbo, eco and DHW turbo are cleared so they are not sent as active.
			if(powerStatus == 0)
			{
				tubro = 0;
				eco = 0;
				status.atwDhwTurbo = false;
			}
			byte protocol[] = new byte[26];
			Zerobyte  = CTRL_CMD;
			FirstByte = (byte) (0x40 | powerStatus | 0x02 | (timerMode & 0x10)
					| (childSleepMode & 0x08) | (test2 & 0x20) | (imodeResume & 0x04));
			// setTemperature.

			setTemperature_dot = 0;

			// Fahrenheit input is converted to Celsius text; a half degree such as "22.5" sets the
			// dot flag and keeps 22 as the integer.
			if (tempUnit == 1) {// 华氏
				String temperature = TemperatureUtil_atw.atwF2C(String.valueOf(setTemperature));

				if (temperature.contains(".5")) {
					setTemperature_dot = 1;
				}

				setTemperature = Integer.parseInt(temperature.split("\\.")[0]);
			}
			
			// The DHW dot is reset only for Fahrenheit; in Celsius the dot copied from status is
			// kept.
			if (tempUnit == 1) ateDewSetTemperature_dot = 0;

			if (tempUnit == 1) {// 华氏
				String temperature = TemperatureUtil_atw.atwF2C(ateDewSetTemperature
						+ ".0");

				if (temperature.contains(".5")) {
					ateDewSetTemperature_dot = 1;
				}

				ateDewSetTemperature = Integer.parseInt(temperature.split("\\.")[0]);
			}

			// Offsets before packing: 22 becomes 13, and a DHW value of 50 becomes 21.
			setTemperature = setTemperature - 9;
			ateDewSetTemperature =  ateDewSetTemperature - 29;

			// Byte 18: room offset in bits 6-1, room half-degree in bit 0, DHW half-degree in bit
			// 7; for example 13 with a half degree gives 0x1A | 0x01 = 0x1B.
			Eighteenthbyte = (byte) ( (((int) setTemperature << 1) & 0x7e )
					| ((ateDewSetTemperature_dot  << 7) & 0x80) | (setTemperature_dot & 0x01));

			// mode
			Secondbyte = (byte) ((mode << 5) & 0xE0 | (byte) ateDewSetTemperature
					& 0x1f);
			
			// Secondbyte holds mode in bits 7-5 and the DHW offset in bits 4-0, so mode 1 with
			// offset 21 gives 0x20 | 0x15 = 0x35.
			Log.d("AtwSetTemp","2Byte = " + printHexString(Secondbyte) + " 18Byte = " + printHexString(Eighteenthbyte) 
					+ " Temp =" + (setTemperature + 9) + " dhwTemp =" + (ateDewSetTemperature + 29));
			// fan speed
			Thirdbyte = (byte) (fanSpeed | ((timerEffe << 7) & 0x80));
			// timer
			Fourthbyte = (byte) ((((timer_on << 7)) & 0x80)
					| ((timer_on_hour << 2) & 0x7c) | (timer_on_minH & 0x03));
			// Bit 7 is the timer flag, bits 6-2 the hour and bits 1-0 the count of whole quarter
			// hours; for example 40 minutes sends quarter count 2.
			Fifthbyte = (byte) ((((timer_off << 7)) & 0x80)
					| ((timer_off_hour << 2) & 0x7c) | (timer_off_minH & 0x03));
			// The leftover minutes go in nibbles: timer-on in the high nibble, timer-off in the
			// low one, so 40 minutes puts 10 (0xA) in its nibble.
			Sixthbyte = (byte) ((timer_on_minL << 4 & 0xf0) | (timer_off_minL & 0x0f));
			// 当开关不存在时
			if (((timer_on << 7)&0x80) == 0) {
				// A disabled timer is sent as 127, and its nibble in byte 6 is cleared.
				Fourthbyte = 127;
				Sixthbyte = (byte) (Sixthbyte & 0x0f);
			}
			if ((((timer_off << 7)&0x80)) == 0) {
				Fifthbyte = 127;
			
				Sixthbyte = (byte) (Sixthbyte & 0xf0);
			}

			Log.d("rawData", "317  eco = " + eco);

			// Any nonzero swing value sets both bits of its pair; bits 0x30 are always set.
			int r = leftRightFan == 0 ? 0x00 : 0x03;
			int u = updownFan == 0 ? 0x00 : 0x0c;
			Seventhbyte = (byte) (r | u | 0x30);
			Eighthbyte = (byte) (cosySleep & 0x03 | (alarmSleep << 2) & 0x04
					| (save << 3) & 0x08 | ((lowFerqFan << 4) & 0x10)
					| ((tubro << 5) & 0x20) | ((powerSaver << 6) & 0x40) | ((feelOwn << 7) & 0x80));
			
			Ninethbyte = (byte) (wiseEye & 0x01 | ((exchangeAir << 1) & 0x02) | ((dryClean << 2) & 0x04)
					| ((ptcAssis << 3) & 0x08) | ((ptcButton << 4) & 0x10) | ((cleanUp << 5) & 0x20)|((changeCosySleep << 6)&0x40)|((eco<<7)&0x80));
			
			// Here bit 1 carries the DHW turbo flag, where toBytes puts tubro.
			Tenthbyte = (byte) (sleepFunc & 0x01 |(((status.atwDhwTurbo?1:0) << 1)& 0x02) | ((tempUnit << 2) & 0x04) | ((catchCold << 3) & 0x08)
					| ((nightLight << 4) & 0x10) | ((peakElec << 5) & 0x20) | ((dusFull << 6) & 0x40) | ((cleanFanTime << 7)&0x80) );
			
			Log.d("catchCold", "发送  " + catchCold);
			
			Log.d("ApplianceStatus", "Tenthbyte " + Tenthbyte + "   " + cleanFanTime);
			
			Eleventhbyte = 0x00;
			Twelfthbyte = 0x00;
			Thirteenthbyte = 0x00;
			Fourteenthbyte = 0x00;
			Fifteenthbyte = (byte) ((naturalFan << 6)&0x40);
			Sixteenthbyte = (byte) 0x00;
			Seventeenthbyte = (byte) 0x00;
			// Humidity is limited to 7 bits here; toBytes sends the full byte.
			Nineteenthbyte = (byte) (0x00 | (humidity & 0x7f));
			Twentieth = (byte) 0x00;
			// setExpand goes in bits 5-1 and its half-degree in bit 0, double_temp in bit 6 and
			// Eight_Hot in bit 7.
			Twenty_first = (byte) (((setExpand << 1) & 0x3e)| (setExpand_dot & 0x01) 
					| ((double_temp << 6) & 0x40) | ((Eight_Hot << 7) & 0x80));
			// Silent goes in bit 1 and sterilize in bit 2.
			TwentyTwoByte = (byte)(((status.atwSilent?1:0) << 1) & 0x02 | ((status.atwSterilize?1:0) << 2) & 0x4);
			Twenty_two = TwentyTwoByte;
			
			Log.d("TwentyTwoByte","TwentyTwoByte "+ printHexString(TwentyTwoByte) + " " + status.atwSilent + " " + status.atwSterilize);

			// This inherited step runs before the array is filled.
			updateProtocol(getProtocol());
			setBytes(protocol);

			// Uses the two-argument addHead with 0xC3, unlike the single-argument form in toBytes.
			return addHead(protocol, (byte) 0xC3);
		}
		return null;
	}

	/**
	 * Control frame for the regular path, or a 22-byte query frame; onBootSleep first clears the
	 * comfort and sleep features, and it clears eco only when tempEco is set.
	 */
	public byte[] toBytes(boolean onBootSleep, boolean tempEco) {
		L.d("rawData", "217  eco = " + eco);
		if (onBootSleep) {
			if (tempEco) {
				eco = 0;
			}
			tubro = 0;
			Eight_Hot = 0;
			feelOwn = 0;
			naturalFan = 0;
			catchCold = 0;
			cosySleep = 0;
			sleepFunc = 0;

		}
		if (commandType == CTRL_CMD) {
			// Powered off: turbo, eco and clean-up are never sent active.
			if(powerStatus == 0)
			{
				tubro = 0;
				eco = 0;
				cleanUp = 0;
			}
			L.d("rawData", "245  eco = " + eco);
			// Mode 5 never carries turbo or eco.
			if (mode == 5) {
				tubro = 0;
				eco = 0;
			}
			// Fan speed 101 is kept only in mode 3; every other mode sends 102.
			if (mode != 3) {
				if (fanSpeed == 101) {
					fanSpeed = 102;
				}
			}

			byte protocol[] = new byte[26];
			Zerobyte  = CTRL_CMD;
			FirstByte = (byte) (0x40 | powerStatus | 0x02 | (timerMode & 0x10)
					| (childSleepMode & 0x08) | (test2 & 0x20) | (imodeResume & 0x04));
			// setTemperature.
			L.d("rawData", "275  eco = " + eco);
			L.i("DataBodyDevOld",
					"setTemperature - " + setTemperature + "-setTemperature_dot= " + setTemperature_dot);
			// Values of 50 or more are treated as Fahrenheit and converted; lower values are taken
			// as Celsius.
			if(setTemperature >= 50){
				String temperature;
				if (mB5 != null && mB5.isHavePoint) {
					// Float.toString always yields a decimal point for these values, so this
					// branch runs; it keeps the first two characters, turning "75.5" into "75.0".
					if(String.valueOf(setTemperature).contains(".")){
						temperature = TemperatureUtil.fahrenheit2Centigrade(String.valueOf(setTemperature).substring(0, 2) + ".0");
					}else{
						temperature = TemperatureUtil.fahrenheit2Centigrade(setTemperature + ".0");
					}
					if(temperature.contains(".5")){
						setTemperature_dot = 1;
					}else{
						setTemperature_dot = 0;
					}
					// Keeps two characters, so a result such as "23.5" becomes "23" after its dot
					// flag is set.
					if(temperature.contains(".")){
						temperature = temperature.substring(0, 2);
					}
				} else {
					String s = String.valueOf(setTemperature);
					// Without isHavePoint the full converted text is kept, so "23.5" becomes 23.5
					// and the half degree also survives in the float.
					temperature = s.contains(".") ? s : s + ".0";
					temperature = TemperatureUtil.fahrenheit2Centigrade(temperature);
					if (temperature.contains(".5")) {
						setTemperature_dot = 1;
					}else{
						setTemperature_dot = 0;
					}
				}
				setTemperature = Float.valueOf(temperature);
			}

			// The truncated Celsius value is kept for the byte 18 encoding below.
			setNewTemperature = (int) setTemperature;
			L.d("rawData", "288  eco = " + eco);
			// 17..30 map to 1..14, and anything outside that range is sent as 1; for example 24
			// gives 8.
			setTemperature = setTemperature - 16;// 加上最低值16的映射
			setTemperature = setTemperature < 1 || setTemperature > 14 ? 1
					: setTemperature;

			
			L.d("DataBodyDevOld", "setTemperature_dot = " + setTemperature_dot);
			L.d("rawData", "310  eco = " + eco);
			// mode
			Secondbyte = (byte) (
					((setTemperature_dot << 4)&0x10) 
					| (((mode << 5)) & 0xE0 | (byte) setTemperature & 0x0F
					));
			

			// fan speed
			
			Thirdbyte = (byte) (fanSpeed | ((timerEffe << 7) & 0x80));
			// timer
			Fourthbyte = (byte) ((((timer_on << 7)) & 0x80)
					| ((timer_on_hour << 2) & 0x7c) | (timer_on_minH & 0x03));
			Fifthbyte = (byte) ((((timer_off << 7)) & 0x80)
					| ((timer_off_hour << 2) & 0x7c) | (timer_off_minH & 0x03));
			Sixthbyte = (byte) ((timer_on_minL << 4 & 0xf0) | (timer_off_minL & 0x0f));
			// 当开关不存在时
			if (((timer_on << 7)&0x80) == 0) {
				Fourthbyte = 127;
				Sixthbyte = (byte) (Sixthbyte & 0x0f);
			}
			if ((((timer_off << 7)&0x80)) == 0) {
				Fifthbyte = 127;
			
				Sixthbyte = (byte) (Sixthbyte & 0xf0);
			}

			L.d("rawData", "317  eco = " + eco);

			int r = leftRightFan == 0 ? 0x00 : 0x03;
			int u = updownFan == 0 ? 0x00 : 0x0c;
			Seventhbyte = (byte) (r | u | 0x30);
			Eighthbyte = (byte) (cosySleep & 0x03 | (alarmSleep << 2) 
					& 0x04 | (save << 3) & 0x08 | ((lowFerqFan << 4) & 0x10)
					| ((tubro << 5) & 0x20) | ((powerSaver << 6) & 0x40) | ((feelOwn << 7) & 0x80));
			
			Ninethbyte = (byte) (wiseEye & 0x01 | ((exchangeAir << 1) & 0x02) | ((dryClean << 2) & 0x04)
					| ((ptcAssis << 3) & 0x08) | ((ptcButton << 4) & 0x10) | ((cleanUp << 5) & 0x20)|((changeCosySleep << 6)&0x40)|((eco<<7)&0x80));
			
			// Bit 1 repeats turbo here.
			Tenthbyte = (byte) (sleepFunc & 0x01 | ((tubro << 1) & 0x02) | ((tempUnit << 2) & 0x04) | ((catchCold << 3) & 0x08)
					| ((nightLight << 4) & 0x10) | ((peakElec << 5) & 0x20) | ((dusFull << 6) & 0x40) | ((cleanFanTime << 7)&0x80) );
			
			L.d("catchCold", "发送  " + catchCold);
			
			L.d("ApplianceStatus", "Tenthbyte " + Tenthbyte + "   " + cleanFanTime);
			
			Eleventhbyte = 0x00;
			Twelfthbyte = 0x00;
			Thirteenthbyte = 0x00;
			Fourteenthbyte = 0x00;
			Fifteenthbyte = (byte) ((naturalFan << 6)&0x40);
			Sixteenthbyte = (byte) 0x00;
			Seventeenthbyte = (byte) 0x00;
			L.d("DataBodyDevOld", "setNewTemperature = " + setNewTemperature + " --- -- setTemperature =" + setTemperature);
			// A second temperature encoding in 5 bits: 13 or more has 12 subtracted (24 gives 12),
			// and lower values have 19 added (10 gives 29).
			if(setNewTemperature >= 13)
			{
				Eighteenthbyte = (byte) ((byte) (setNewTemperature - 12) & 0x1F);	
			}
			else
			{
				Eighteenthbyte = (byte) ((byte) (setNewTemperature + 19) & 0x1F);
			}
			Nineteenthbyte = (byte) humidity;
			Twentieth = (byte) 0x00;
			Twenty_first = (byte)(( (setExpand << 1) & 0x3e) | (setExpand_dot & 0x01)
					| ((double_temp << 6) & 0x40) | ((Eight_Hot << 7) & 0x80));
			// Insulation goes in bit 0, mute in bit 1, disinfect in bit 2 and single PTC assist in
			// bit 3.
			Twenty_two = (byte)((insulationFunction & 0x01) | ((muteFunction << 1 )& 0x02) 
					| ((disinfectFunction << 2)& 0x04) | ((singlePtcAssis << 3) & 0x08));

			updateProtocol(getProtocol());
			setBytes(protocol);

			byte[] finalProtocol = addHead(protocol);
			L.d("DataBodyDevOld", "FirstByte = " + FirstByte);
			L.d("DataBodyDevOld", "Secondbyte = " + Secondbyte);
			L.d("DataBodyDevOld", "Eighteenthbyte = " + Eighteenthbyte);
			L.i("yun", "yun_send : " + Arrays.toString(Utils.parseBytes2HexStr(finalProtocol)));
			return finalProtocol;
		}else if(commandType == QUERY_CMD){
			// Bytes 16-19 stay zero; byte 3 is 0x44, and the sequence number and CRC close the
			// frame.
			byte[] protocol = new byte[22];
			Zerobyte  = QUERY_CMD;
			protocol[0] = QUERY_CMD;
			FirstByte =  (byte) 0xC0;
			protocol[1] = (byte) 0xC0;
			Secondbyte =  0x00;
			protocol[2] = 0x00;
			Thirdbyte = (byte) (readCmd | powerUsage);
			protocol[3] = Thirdbyte;
			Fourthbyte = setCmd;
			protocol[4] = setCmd;
			Fifthbyte = clearCmd;
			protocol[5] = clearCmd;
			Sixthbyte = resetCmd;
			protocol[6] = resetCmd;
			Seventhbyte =  addupCmd;
			protocol[7] = addupCmd;
			Eighthbyte = runmodeCmd;
			protocol[8] = runmodeCmd;
			Ninethbyte = setallusageCmd;
			protocol[9] = setallusageCmd;
			Tenthbyte = powerValue1;
			protocol[10] = powerValue1;
			Eleventhbyte = powerValue2;
			protocol[11] = powerValue2;
			Twelfthbyte = powerValue3;
			protocol[12] = powerValue3;
			Thirteenthbyte= time1;
			protocol[13] = time1;
			Fourteenthbyte= timeLimit;
			protocol[14] = timeLimit;
			Fifteenthbyte = time3;
			protocol[15] = time3;
			// 包序号  byte 20
			number++;
			if (number < 4 || number >= 255) {
				number = 4;
			}
			protocol[20] = number;
			//crc
			protocol[21] = (byte) getCRC(protocol, protocol.length-1);
			return addHead(protocol);
		}
	
		return null;
	}

	/**
	 * The array needs 26 bytes; byte 23 is always zero, and each control frame advances the same
	 * counter the query frame uses.
	 */
	private void setBytes(byte[] protocol) {
		protocol[0] = Zerobyte;
		protocol[1] = FirstByte;
		protocol[2] = Secondbyte;
		protocol[3] = Thirdbyte;
		protocol[4] = Fourthbyte;
		protocol[5] = Fifthbyte;
		protocol[6] = Sixthbyte;
		protocol[7] = Seventhbyte;
		protocol[8] = Eighthbyte;
		protocol[9] = Ninethbyte;
		protocol[10] = Tenthbyte;
		protocol[11] = Eleventhbyte;
		protocol[12] = Twelfthbyte;
		protocol[13] = Thirteenthbyte;
		protocol[14] = Fourteenthbyte;
		protocol[15] = Fifteenthbyte;
		protocol[16] = Sixteenthbyte;
		protocol[17] = Seventeenthbyte;
		protocol[18] = Eighteenthbyte;
		protocol[19] = Nineteenthbyte;
		protocol[20] = Twentieth;
		protocol[21] = Twenty_first;
		protocol[22] = Twenty_two;
		protocol[23] = (byte) 0x00;
		// 包序号  byte 24
		number += 1;
		if (number < 4 || number >= 255) {
			number = 4;
		}
		protocol[24] = number;
		//crc
		protocol[25] = (byte) getCRC(protocol.clone(), protocol.length-1);
		L.i("DataBodyDevOld", "byte 2 = " + protocol[2]);
		L.d("CRC8","25 个bytes " + printHexString(protocol) + "CRC8 = " + printHexString(protocol[25]) );
	}

	/**
	 * Only a DeviceStatus is applied; any other bean leaves every field unchanged.
	 */
	@Override
	public void setDataBodyStatus(DeviceBean bean) {
		if (bean instanceof DeviceStatus) {
			DeviceStatus s = (DeviceStatus) bean;
			status = s;
			powerStatus = status.powerStatus;
			mode = status.mode;
			setTemperature = status.setTemperature;
			setTemperature_dot = status.setTemperature_dot;
			// 风速
			fanSpeed = status.fanSpeed;
			// 定时
			timer_off = status.timer_off;
			timer_off_hour = status.timer_off_hour;
			// Minutes are split into whole quarter hours and a remainder: 40 becomes 2 and 10.
			timer_off_minH = (byte) (status.timer_off_min / 15);
			timer_off_minL = (byte) (status.timer_off_min % 15);

			timer_on = status.timer_on;
			timer_on_hour = status.timer_on_hour;
			timer_on_minH = (byte) (status.timer_on_min / 15);
			timer_on_minL = (byte) (status.timer_on_min % 15);
			feelOwn = status.feelOwn;
			powerSaver = status.powerSaver;// 节能
			tubro = status.turbo;// 强劲
			lowFerqFan = status.lowFerqFan;// 低频风
			save = status.save;
			alarmSleep = status.alarmSleep;
			cosySleep = status.cosySleep;
			eco = status.eco;
			cleanUp = status.cleanUp;
			ptcButton = status.ptcButton;
			ptcAssis = status.ptcAssis;
			dryClean = status.dryClean;
			exchangeAir = status.exchangeAir;// 换气功能
			wiseEye = status.wiseEye;
			sleepFunc = status.sleepFunc;
			catchCold = status.catchCold;
			L.d("catchCold", "设置  " + catchCold+"     "+status.catchCold);
			nightLight = status.nightLight;
			peakElec = status.peakElec;
			naturalFan = status.naturalFan;
			pmvFunc_H = status.pmvFunc_H;// PMV
			pmvFunc_L = status.pmvFunc_L;// PMV
			// 风向
			leftRightFan = status.leftRightFan;
			updownFan = status.updownFan;
			// 超级强劲
			superFan = status.superFan;
			cleanFanTime = status.cleanFanTime;//延时清洁
			// 摄氏华氏度  0摄氏  1华氏
			
			tempUnit = status.tempUnit;
			Eight_Hot = status.Eight_Hot;
			hasNoWindFeel = status.hasNoWindFeel;
			humidity = status.humidity;
			singlePtcAssis = status.singlePtcAssis;
			insulationFunction = status.insulationFunction;
			muteFunction = status.muteFunction;
			disinfectFunction = status.disinfectFunction;
			ateDewSetTemperature = status.atwDhwSetTemperature;
			// The boolean half-degree is stored as 1 or 0 for bit packing.
			ateDewSetTemperature_dot =(byte) (status.atwDhwSetTemperature_dot?1:0);

			setCmd = status.setCmd;
			clearCmd = status.clearCmd;
			resetCmd = status.resetCmd;
			addupCmd = status.addupCmd;
			runmodeCmd = status.runmodeCmd;
			setallusageCmd = status.setallusageCmd;

			powerValue1 = status.powerValue1;
			powerValue2 = status.powerValue2;
			powerValue3 = status.powerValue3;
			time1 = status.time1;
			timeLimit = status.timeLimit;
			time3 = status.time3;

			humidity = status.humidity;
			setNewTemperature = status.setNewTemperature;

		}
	}

	/**
	 * Always returns null; no reply parsing happens here.
	 */
	@Override
	public Object toObject(byte[] bytes) {
		return null;
	}

	/**
	 * Read by toAtwBytes for the DHW turbo, silent and sterilize flags.
	 */
	private DeviceStatus status;
	// 开关机
	byte timer_off;
	byte powerStatus;
	byte timer_on;
	byte timerMode;
	int setNewTemperature;
	byte fanSpeed;
	byte leftRightFan;
	byte updownFan;
	byte mode;
	byte imodeResume;
	byte sleepFunc;
	byte tempUnit;// 摄氏华氏标志,0为摄氏，1为华氏
	byte childSleepMode;
	byte controlSrc = 0x01;// 控制来源
	byte keyStatus = 0x01;// 按键类型
	byte keyBtn;// 按键值
	byte feelOwn;
	byte powerSaver;// 节能
	byte tubro;// 强劲
	byte lowFerqFan;
	byte save;
	byte cosySleep;
	byte eco;
	byte cleanUp;
	byte ptcButton;
	byte ptcAssis;
	byte dryClean;
	byte exchangeAir;
	byte pmvFunc_H;// PMV的值
	byte pmvFunc_L;// PMV的值
	byte wiseEye;
	byte test2;
	byte timer_off_hour;
	byte timer_off_minH;
	byte timer_off_minL;
	byte timer_on_hour;
	byte timer_on_minH;
	byte timer_on_minL;
	byte timerEffe;
	byte setExpand;
	byte setExpand_dot;
	byte hasNoWindFeel;
	/**
	 * Holds Celsius or a Fahrenheit value of 50 or more; each control build overwrites it with the
	 * packed offset.
	 */
	float setTemperature;
	byte setTemperature_dot;
	int ateDewSetTemperature;
	byte ateDewSetTemperature_dot;
	byte alarmSleep;
	byte catchCold;// 感冒
	byte nightLight;
	byte peakElec;
	byte naturalFan;
	byte dusFull;// 尘满
	byte Eight_Hot;
	byte humidity;
	byte singlePtcAssis;
	byte superFan;
	byte cleanFanTime;//用于延时清洁
	byte changeCosySleep;
	byte double_temp;
	byte insulationFunction;
	byte muteFunction;
	byte disinfectFunction;

	/**
	 * No boot-sleep reset and no eco clearing.
	 */
	@Override
	public byte[] toBytes() {
		return toBytes(false);
	}
}
