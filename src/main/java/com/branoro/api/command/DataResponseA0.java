/*
 * Decodes a device reply into model flags on this instance and returns the instance. The
 * HEAD_LENGTH header bytes and the final byte are cut off, and only payload bytes 2 and 3 are
 * read. Null input, input of 10 bytes or fewer, and payloads of 4 bytes or fewer each return a
 * fresh instance whose flags are all false.
 */
package com.branoro.api.command;

import com.branoro.bean.base.DeviceBean;

import java.util.Arrays;

public class DataResponseA0 extends FactoryDataBody {

	byte Secondbyte;
	byte Thirdbyte;

	public boolean isEnableION() {
		return enableION;
	}

	public boolean isCabinetModel() {
		return isCabinetModel;
	}

	public boolean isAHUModel() {
		return isAHUModel;
	}

    public boolean isAcoilModel() {
        return isAcoilModel;
    }

	private boolean enableION = false;
	private boolean isCabinetModel = false;
	private boolean isAHUModel = false;
    private boolean isAcoilModel = false;

	@Override
	public void setDataBodyStatus(DeviceBean deviceBase) {

	}

	@Override
	public byte[] toBytes() {
		return new byte[0];
	}

	@Override
	public Object toObject(byte[] bodyBytes) {
		if (bodyBytes == null)
			return new DataResponseA0();

		int bodyLen = bodyBytes.length;
		if (bodyLen <= 10)
			return new DataResponseA0();

		byte[] statusBytes;
		// The payload excludes the header and the trailing byte, so its index 0 is the first byte
		// after the header.
		statusBytes = Arrays.copyOfRange(bodyBytes, HEAD_LENGTH, bodyLen - 1);

		if (statusBytes.length <= 4) {
			return new DataResponseA0();
		}
		
		Secondbyte = statusBytes[2];
		Thirdbyte = statusBytes[3];
		
		// Java bytes are signed, so 0x80 reads as -128; the 0xff mask is what lets the comparison
		// with 128 match.
		if((Thirdbyte == 2)||(Thirdbyte == 3)||((Thirdbyte&0xff) == 128)) {
			enableION = true;
		} else {
			enableION = false;
		}

		if((Thirdbyte&0xff) == 128){
			isCabinetModel = true;
		}
		
		// These model flags are only ever set to true here and never cleared, so an instance that
		// is reused keeps its earlier true values.
		if(Secondbyte == 0x00 && Thirdbyte == 0x14) {
			isAHUModel = true;
		} 

		if(Secondbyte == 0x00 && Thirdbyte == 0x32) {
            isAcoilModel = true;
        }

		return this;
	}
}
