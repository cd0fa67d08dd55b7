/*
 * Decodes an air-conditioner status frame into a DeviceStatus. toObject strips the header and the
 * frame's final byte, requires at least 20 body bytes, then reads flags and values byte by byte,
 * copying most of them into this object's fields as it goes. Later bytes can override earlier
 * ones: body[13] replaces the set temperature, body[15] refines the room temperatures, and bytes
 * 20 to 22 are read only when the body is long enough. When the unit flag in body[10] is 1, a last
 * step converts both temperatures and the set point to Fahrenheit, so that flag must be decoded
 * before that step runs.
 */
package com.branoro.api.command;

import com.branoro.bean.base.DeviceBean;
import com.branoro.util.L;
import com.branoro.util.TemperatureUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Arrays;
import java.util.Locale;

public class DataResponseOld extends FactoryDataBody{
	/**
	 * toObject writes raw body bytes and decoded values into these instance fields as well as into
	 * the returned status. They keep the last decoded frame's values, and later steps read some of
	 * them back, for example tempUnit and indoor_temp.
	 */
	byte FirstByte,Secondbyte,Thirdbyte,Fourthbyte,Fifthbyte,Sixthbyte;
	byte Seventhbyte,Eighthbyte,Ninethbyte,Tenthbyte,Eleventhbyte;
	byte Twelfthbyte,Thirteenthbyte,Fourteenthbyte;
	byte Fifteenthbyte,Sixteenthbyte,Seventeenthbyte,Eighteenthbyte,Nineteenthbyte,Twentieth,Twenty_first,Twenty_second;
	byte Eight_Hot,humidity;
	byte dusFull;
	byte exchangeAir;
	byte tempUnit;
	byte pmvMode;
	byte childSleepMode;
	byte timerMode,Zerobyte;
	byte nightLight;
	byte ptcAssis;
	byte tubro;
	byte coolFan;
	byte naturalFan;
	byte dryClean;
	byte singlePtcAssis;
	byte peakElec;
	byte feelOwn;
	byte fanSpeed;
	byte save;
	byte eco;
	byte light;
	byte superFan;
	byte cosySleep;
	byte mode;
	byte imodeResume;
	byte powerStatus;
	byte test2;
	byte catchCold;
	byte errMark;
	byte cleanUp;
	byte muteFunction;
	byte lowFerqFan;
	int setTemperature;
	int setNewTemperature;
	byte setTemperature_dot;
	double indoor_temp;
	double outdoor_temp;
	int expand_temp;
	byte hasNoWindFeel;
	byte setExpand;
	byte setExpand_dot;
	byte selfFeelOwn;
	byte sleepFunc,slefCosySleep,childSleep;
	byte timer_on,timer_on_hour,timer_on_min,timer_off,timer_off_hour,timer_off_min;
	byte timer_on_in_min,timer_off_in_min;
	byte insulationFunction;
	byte disinfectFunction;
	byte double_temp;
	byte T4_dot,T1_dot;
	boolean timerEffe;
	@Override
	public void setDataBodyStatus(DeviceBean dataBodyStatus) {
		
	}
	
	
	

	@Override
	public Object toObject(byte[] bytes) {
		// status is allocated before the null check, but a null or short frame gets a fresh
		// default DeviceStatus instead.
		DeviceStatus status=new DeviceStatus();
		if (bytes==null){
			return new DeviceStatus();
		}
		L.i("JUNEKWOKA0","  data0 = "+printHexString(bytes));
		// The body starts after the HEAD_LENGTH header and leaves out the frame's last byte, so
		// body[0] is the first byte after the header. A frame no longer than HEAD_LENGTH makes
		// copyOfRange throw, and that is not caught here.
		byte[] body=Arrays.copyOfRange(bytes,HEAD_LENGTH,bytes.length-1);
		L.i("JUNEKWOKA0","  data1 = "+printHexString(body));
		// Every index up to body[19] is read unconditionally below, so 20 is the minimum length;
		// longer bodies enable the optional bytes 20 to 22.
		if (body.length<20){
			return new DeviceStatus();
		}

		Zerobyte=body[0];
		FirstByte = body[1];
		// getTargetBit shifts the masked bit down to 0 or 1, so powerStatus is bit 0 and
		// imodeResume is bit 2 of body[1].
		status.powerStatus = powerStatus  = getTargetBit(body[1], (byte)0x01);
		status.imodeResume = imodeResume = getTargetBit(body[1], (byte)0x04);
		status.timerMode = timerMode = (byte) ((body[1] & 0x10) >> 4);
		status.test2 = test2 = (byte) ((body[1] & 0x20) >> 5);
		status.errMark = errMark = (byte) ((body[1] & 0x80) >> 7);

		Secondbyte = body[2];
		// The low nibble is an offset from 16, giving 16 to 31, bit 4 flags a half degree and bits
		// 5 to 7 hold the mode; body[2]=0x45 gives 5+16=21 and mode 2.
		status.setTemperature=setTemperature= (Secondbyte&0xF)+16;
		status.setTemperature_dot = setTemperature_dot = (byte) ((body[2] & 0x10) >> 4);
		status.mode = mode= (byte) ((body[2] & 0xE0) >> 5);
		Thirdbyte = body[3];
		// Fan speed is the low 7 bits; the value 0x65 (101) is reported as 102 in status, while
		// the fanSpeed field keeps 101.
		status.fanSpeed = fanSpeed= (byte)(body[3]&0x7F);
		if(status.fanSpeed==0x65){
			status.fanSpeed = (byte)102;
		}
		Fourthbyte = body[4];
		// The hour is bits 2 to 6, and the minutes combine the low 2 bits as quarter hours with
		// the high nibble of body[6]. For example, body[4]=0x8A and body[6]=0x30 give enabled,
		// hour 2 and minutes 2*15+3=33. The off timer reads body[5] and the low nibble of body[6]
		// the same way.
		status.timer_on_hour = timer_on_hour = (byte) ((body[4] & 0x7C) >> 2);
		try {
			status.timer_on_min = (byte) ((body[4] & 0x3)*15+((body[6]&0xF0)>>4));
		} catch (Exception e) {
			e.printStackTrace();
		}
		status.timer_on = timer_on = (byte) ((body[4] & 0x80) >> 7);
		Fifthbyte = body[5];
		status.timer_off_hour = timer_off_hour = (byte) ((body[5] & 0x7C) >> 2);
		status.timer_off_min = (byte) ((body[5] & 0x3)*15+(body[6] & 0xF));
		status.timer_off = timer_off = (byte) ((body[5] & 0x80) >> 7);
		// A disabled timer, on or off, reports zero hour and minutes in status, whatever its bytes
		// held.
		if(timer_off==0){
			status.timer_off_min = 0;
			status.timer_off_hour = 0;
		}
		if(timer_on==0){
			status.timer_on_min = 0;
			status.timer_on_hour = 0;
		}

		Seventhbyte = body[7];
		// Any nonzero bit in either 2-bit swing field counts as on.
		status.updownFan = (Seventhbyte&0xC)!=0 ? (byte)1:(byte)0;
		status.leftRightFan = (body[7]&(0x3))!=0 ? (byte)1:(byte)0;
		
		Eighthbyte = body[8];
		status.cosySleep = cosySleep = (byte) (body[8] & 0x3);
		status.save = save = (byte) ((body[8] & 0x8) >> 3);
		status.lowFerqFan = lowFerqFan =(byte) ((body[8] & 0x10) >> 4);
		// Turbo comes first from bit 5 of body[8]; bit 1 of body[10] is consulted only when that
		// bit is 0.
		status.turbo = superFan = (byte) ((body[8] & 0x20) >> 5);
		status.singlePtcAssis = singlePtcAssis = (byte) ((body[8] & 0x40) >> 6);
		status.feelOwn = feelOwn = (byte) ((body[8] & 0x80) >> 7);
		
		Ninethbyte = body[9];
		status.childSleepMode = childSleep = (byte) (body[9] & 0x1);
		status.naturalFan = naturalFan = (byte) ((body[9] & 0x2) >> 1);
		status.dryClean = dryClean = (byte) ((body[9] & 0x4) >> 2);
		status.ptcAssis = ptcAssis = (byte) ((body[9] & 0x8) >> 3);
		status.eco = eco = (byte) ((body[9] & 0x10) >> 4);
		status.cleanUp = cleanUp = (byte) ((body[9] & 0x20) >> 5);
		// status.sleepFunc is overwritten below by bit 0 of body[10], so only the slefCosySleep
		// field keeps this bit.
		status.sleepFunc = slefCosySleep= (byte) ((body[9] & 0x40) >> 6);
		status.selfFeelOwn = selfFeelOwn = (byte) ((body[9] & 0x80) >> 7);

		
		Tenthbyte = body[10];
		status.sleepFunc = sleepFunc = (byte) (body[10] & 0x1);
		if(status.turbo == 0){
			status.turbo = tubro = (byte) ((body[10] & 0x2) >> 1);
		}
		status.tempUnit = tempUnit = (byte) ((body[10] & 0x4) >> 2);
		status.exchangeAir = exchangeAir = (byte) ((body[10] & 0x8) >> 3);
		status.nightLight = nightLight = (byte) ((body[10] & 0x10) >> 4);
		status.catchCold = catchCold = (byte) ((body[10] & 0x20) >> 5);
		L.d("catchCold","收到  "+status.catchCold);
		status.peakElec = peakElec = (byte) ((body[10] & 0x40) >> 6);
		status.coolFan = coolFan = (byte) ((body[10] & 0x80) >> 7);
		Eleventhbyte = body[11];
		// 255 is the value left in status if the calculation throws.
		status.indoor_temp = 255;
		try {
			// The byte is read unsigned, offset by 50 and halved, in half-degree steps: 100 gives
			// 25.0, 0 gives -25.0 and 255 gives 102.5.
			status.indoor_temp = indoor_temp = ((body[11]  & 0xff)-50)/(double)2.0;
			L.d("rawData", "byte[11] = "+ (body[11]  & 0xff));
			L.d("rawData", "byte[11] = "+ (body[11] ));
			L.d("rawData", "indoor_temp = "+ (indoor_temp));
		} catch (Exception e) {
			e.printStackTrace();
		}
		Twelfthbyte = body[12];
		status.outdoor_temp = 255;
		try {
			if(body[12] < 0){
				body[12] = (byte) (body[12] + 256);
			}
			L.d("rawData", "byte[12] = "+ (body[12] & 0xff));
			status.outdoor_temp = outdoor_temp = ((body[12] & 0xff)-50)/(double)2.0;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The status.Eight_Hot set here is always replaced later, either from body[21] or by 0,
		// depending on body length.
		Eight_Hot = (byte) ((body[12] & 0x80)==0?0:1);
		status.Eight_Hot = Eight_Hot;

		Thirteenthbyte = body[13];
		dusFull = (byte) ((body[13] & 0x20) >> 5);
		status.dusFull = dusFull;
		// 设置温度
		if ((body[13]&0x1f)>0) {
			// A nonzero low 5 bits of body[13] replace the set temperature taken from body[2].
			// Values 1 to 26 map to 13 to 38 (5 gives 17), and 27 to 31 map to 8 to 12 by
			// subtracting 19.
			int tempValue=(body[13]&0x1f);
			if (tempValue<=0x1a){
				setNewTemperature=12+tempValue;
				status.setNewTemperature = setNewTemperature;
			}else{
				setNewTemperature=tempValue-0x13;
				status.setNewTemperature = setNewTemperature;
			}
			L.d("DataResponseOld","tempValue  = "+tempValue);
			L.d("DataResponseOld","setNewTemperature  = "+setNewTemperature);
			status.setTemperature=setTemperature=status.setNewTemperature;
			L.d("DataResponseOld","setTemperature  = "+setTemperature);

		}
		Fourteenthbyte = body[14];
		// pmvMode is the low nibble and light is bits 4 to 6.
		status.pwmMode = pmvMode = (byte) ((body[14] & 0xF));
		status.light = light = (byte) ((body[14] & 0x70) >> 4);
		
		Fifteenthbyte = body[15];
		// The nibbles of body[15] are tenths digits, the low one for indoor and the high one for
		// outdoor temperature.
		status.T1_dot = T1_dot = (byte) (body[15]&0xf);
		status.T4_dot = T4_dot=(byte)((body[15]&0xf0)>>4);
		// In Celsius mode, a nonzero tenth replaces the half-degree fraction, moving away from
		// zero: 25.5 with T1_dot 3 becomes about 25.3, and -3.5 becomes -3.3. Otherwise the branch
		// runs only in Fahrenheit mode, where a tenth of 5 or more sets the fraction to .5, so
		// 25.0 becomes 25.5. Outdoor follows the same rule with T4_dot.
		if (tempUnit==0&&T1_dot>0){
			float t1_dot=(float)T1_dot/10;
			int t1_indoor=(int) indoor_temp;
			indoor_temp=(indoor_temp>=0)?(t1_indoor+t1_dot):(t1_indoor-t1_dot);
			status.indoor_temp = indoor_temp;
		}else if(T1_dot>=5){
			indoor_temp = (indoor_temp>=0)?((int)(indoor_temp)+0.5):((int)(indoor_temp)-0.5);
			status.indoor_temp = indoor_temp;
		}
		if (tempUnit==0&&T4_dot>0){
			float t4_dot=(float)T4_dot/10;
			int t4_outtemp=(int) outdoor_temp;
			outdoor_temp=(outdoor_temp>=0)?(t4_outtemp+t4_dot):(t4_outtemp-t4_dot);
			status.outdoor_temp = outdoor_temp;
		}else if(T4_dot>=5){
			outdoor_temp = (outdoor_temp>=0)?((int)(outdoor_temp)+0.5):((int)(outdoor_temp)-0.5);
			status.outdoor_temp = outdoor_temp;
		}

		Sixteenthbyte = body[16];
		// body[16] is passed through unchanged as the error code; body[17] and body[18] are not
		// decoded into status.
		status.errInfo = Sixteenthbyte;
		
		Eighteenthbyte = body[18];
		


		
		Nineteenthbyte = body[19];
		status.humidity = humidity = (byte) ((Nineteenthbyte) & 0x7F);
		L.i("JUNEKWOKA0","  bytes.length = "+body.length);
		//判断是否有无风感功能
		if (body.length>=23){
			// body[22] exists only when the body has at least 23 bytes.
			status.hasNoWindFeel = hasNoWindFeel = (byte) ((body[22] & 0x08) >> 3);
		}
		//取出双模温度来源
		if (body.length>=24){
			// Although only body[21] is read, these two values need at least 24 bytes, and shorter
			// bodies report 0 for both.
			try {
				Twentieth = body[20];
				Twenty_first = body[21];
				status.double_temp = double_temp= (byte) ((body[21] & 0x40) >> 6);
				Eight_Hot = (byte) ((body[21] & 0x80)==0?0:1);
				status.Eight_Hot = Eight_Hot;
			} catch (Exception e) {
				e.printStackTrace();
				status.double_temp = 0;
				status.Eight_Hot = 0;
			}
		}else {
			status.double_temp = 0;
			status.Eight_Hot = 0;
		}
		// Insulation, mute and disinfect also come from body[22], but they need 25 bytes.
		if(body.length >= 25){
			Twenty_second = body[22];
			status.insulationFunction = insulationFunction = (byte) ((body[22] & 0x01));
			status.muteFunction = muteFunction = (byte) ((body[22] & 0x40) >> 6);
			status.disinfectFunction = disinfectFunction = (byte) ((body[22] & 0x80) >> 7);

		}
		L.d("rawData", "indoor  = "+status.indoor_temp);
		// The conversion starts from the Celsius values built above, including the tenths
		// adjustment.
		if(tempUnit==1){
			int indor_point =5;
			if(setTemperature_dot == 0){
				indor_point = 0;
			}
			// The English-locale format gives a dot as decimal separator and one decimal place,
			// which is the text passed to TemperatureUtil.
			DecimalFormat decimalFormat = (DecimalFormat) NumberFormat.getInstance(Locale.ENGLISH);
			decimalFormat.applyPattern("0.0");// 格式到小数点1位
			// Temperatures strictly between 17 and 30 go through TemperatureUtil, the listed
			// special values are truncated, and the rest are rounded half up. For example, 31.0
			// gives 87.8, rounded to 88, while the special 32.5 gives 90.5, truncated to 90.
			if(inRange(indoor_temp)){
				status.indoor_temp = Integer.parseInt(TemperatureUtil.centigrade2Fahrenheit(""+decimalFormat.format(indoor_temp)));
			}else if (isSpecialValue(indoor_temp)){
				int iindoor_temp = (int) (indoor_temp*1.8+32);
				status.indoor_temp = iindoor_temp;
			}else {
				BigDecimal fahTemp = new BigDecimal(indoor_temp*1.8+32);
				int iindoor_temp = (int) fahTemp.setScale(0,RoundingMode.HALF_UP).floatValue();
				status.indoor_temp = iindoor_temp;
			}
			if(inRange(outdoor_temp)){
				status.outdoor_temp = Integer.parseInt(TemperatureUtil.centigrade2Fahrenheit(""+decimalFormat.format(outdoor_temp)));
			}else if (isSpecialValue(outdoor_temp)){
				int ioutdoor_temp = (int) (outdoor_temp*1.8+32);
				status.outdoor_temp = ioutdoor_temp;
			}else {
				BigDecimal fahTemp = new BigDecimal(outdoor_temp*1.8+32);
				int ioutdoor_temp = (int) fahTemp.setScale(0,RoundingMode.HALF_UP).floatValue();
				status.outdoor_temp = ioutdoor_temp;
			}
			L.d("DataResponseOld","setTemperature  = "+status.setTemperature+" -- dot="+indor_point);
			// The set point is passed as whole degrees plus ".5" or ".0" from the half-degree bit,
			// so 24 with the bit set becomes "24.5".
			status.setTemperature = Integer.parseInt(TemperatureUtil.centigrade2Fahrenheit((int) status.setTemperature+"."+indor_point));
		}


		return status;
	}

	@Override
	public byte[] toBytes() {
		return null;
	}

	/**
	 * For masks 0x01 to 0x40 the result is 0 or 1; any other mask falls to the default branch,
	 * which returns the masked bits without shifting them.
	 */
	private byte getTargetBit(byte data,byte targeBit){
		byte resoult = 0;
		switch (targeBit) {
		case (byte) 0x01:
			resoult = (byte) ((data & 0x01));
			break;
		case (byte) 0x02:
			resoult = (byte) ((data & 0x02) >> 1);
			break;
		case (byte) 0x04:
			resoult = (byte) ((data & 0x04) >> 2);
			break;
		case (byte) 0x08:
			resoult = (byte) ((data & 0x08) >> 3);
			break;
		case (byte) 0x10:
			resoult = (byte) ((data & 0x10) >> 4);
			break;
		case (byte) 0x20:
			resoult = (byte) ((data & 0x20) >> 5);
			break;
		case (byte) 0x40:
			resoult = (byte) ((data & 0x40) >> 6);
			break;
		default:
			resoult = (byte) (data & targeBit);
			break;
		}

		return resoult;
	}

	/********************************** 以下两个为判断是否超出指定范围的温度 **********************************/
	private boolean inRange(double temper) {
		boolean result = false;
		// True only for 17 < temper < 30; both ends count as out of range.
		if((temper <= 17) ||(temper >= 30)){
			result = false;
		}
		else
			result = true;
		return result;
	}
	private static boolean isSpecialValue(double indoor){
		boolean result = false;
		// Exact matches plus the closed range 15.5 to 17.5, compared as exact doubles, so
		// half-degree values can match, while tenths-adjusted values such as 2.3 do not.
		if(indoor == 2.5 || indoor == 7.5 || indoor == 12.5||indoor >= 15.5&&indoor <=17.5||indoor == 32.5|| indoor == 37.5 || indoor == 42.5 || indoor == 47.5){
			return true;
		}
		return result;
	}



}
