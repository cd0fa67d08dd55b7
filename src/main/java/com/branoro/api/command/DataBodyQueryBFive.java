/*
 * Builds the body of a B5 query frame and wraps it with the inherited B5 header, which carries
 * type. When num is zero it sends the four-byte queryB5 body. Otherwise it sends the five-byte
 * querySecondB5 body with num in its fourth byte. Each call overwrites the last byte of the chosen
 * array in place with a getCRC result computed on a copy.
 */
package com.branoro.api.command;

import com.branoro.bean.base.DeviceBean;

public class DataBodyQueryBFive extends FactoryDataBody {

	
	byte[] queryB5 = new byte[] { (byte) 0xB5, (byte) 0x01, (byte) 0x11,
			(byte) 0x00 };

	byte[]	querySecondB5 = new byte[] {(byte)0xB5, 0x01, 0x01, 0x00, 0x00};
	
	byte type;
	byte num;

	public DataBodyQueryBFive(byte type,byte num) {
		this.type = type;
		this.num = num;
	}

	@Override
	public byte[] toBytes() {

		byte[] extraData = queryB5;
		if(num != 0){
			extraData = querySecondB5;
			querySecondB5[querySecondB5.length - 2] = num;
			querySecondB5[querySecondB5.length - 1] = (byte)getCRC(querySecondB5.clone(), querySecondB5.length-1);
			return super.addQueryB5Header(extraData, type);
		}
		queryB5[queryB5.length - 1] = (byte)getCRC(queryB5.clone(), queryB5.length-1);
		return super.addQueryB5Header(extraData, type);
	}

	@Override
	public void setDataBodyStatus(DeviceBean deviceBase) {

	}

	@Override
	public Object toObject(byte[] bodyBytes) {
		return null;
	}

}
