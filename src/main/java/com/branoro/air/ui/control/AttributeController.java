/*
 * Builds request frames that read or write one attribute, sends them through an IDataTransport and
 * turns the reply into an AttributeResult. Each frame is a leading byte, the value 1, the
 * attribute fields, and a CRC-8 computed over everything before it. A reply must echo the
 * request's first four bytes and end in a matching CRC. readAttributeFromBuffer then checks the
 * status and length and picks the Attribute subclass by id. Any mismatch yields null.
 */
package com.branoro.air.ui.control;

public class AttributeController {
	public static final int ERROR_NONE = 0;
	public static final int ERROR_BUSY = 1;
	public static final int ERROR_FAIL = 0x10;	
	public static final int ERROR_NO_ATTR = 0x11;
	public static final int ERROR_ATTR_VALUE = 0x11;
	public static final String TAG = "mmx AttributeCtl";
    /**
     * A write frame is 2 header bytes, 3 field bytes, the data and 1 CRC byte, so an attribute's
     * data must stay within 250 bytes to fit.
     */
    static final int SEND_BUFFER_SIZE = 256;
	IDataTransport dataTransport;
	/**
	 * This buffer is reused by every writeAttribute call on this controller.
	 */
	byte[] writeBuffer;
	public AttributeController(IDataTransport dataTransport)
	{
		this.dataTransport=dataTransport;
		writeBuffer=new byte[SEND_BUFFER_SIZE];
	}
	
	/**
	 * Writes the id as low byte then high byte, then the data length as one byte, then the data,
	 * and returns the offset just past it. Example: id 0x0102 with 2 data bytes at offset 2 writes
	 * 02 01 02 d0 d1 and returns 7.
	 */
	int writeAttrToBuffer(Attribute attr,byte[] buffer,int offset )
	{
		byte[] data= attr.getData();
		int id = attr.getAttributeId();
		buffer[offset]=(byte)(id & 0xff);
		buffer[offset+1]=(byte)(id >> 8 & 0xff);
		buffer[offset+2]=(byte)(data.length);
		offset = offset+3;
		System.arraycopy(data, 0, buffer, offset, data.length);
		offset += data.length;
		return offset;
	}

	/**
	 * Expects, from start: a 2-byte little-endian id, a status byte, a length byte, then the data,
	 * with recvLen counted from start. A non-zero status returns an error result before any length
	 * check. The total must equal 4 plus the declared length exactly, and an unlisted id gives
	 * null.
	 */
	AttributeResult readAttributeFromBuffer(byte[] recvBuf,int start,int recvLen){
		int attrID =  BytesHelper.GetIntFromBytes(recvBuf[start], recvBuf[start + 1]);
		int status = BytesHelper.GetIntFromBytes(recvBuf[start + 2]);

		if (status != 0) {
			return new AttributeResult(status);
		}
		if (recvLen < 4)
		{
			return null;
		}
		if (recvLen != 4 + BytesHelper.GetIntFromBytes(recvBuf[start + 3]))
		{
			return null;
		}

		int dataLen = BytesHelper.GetIntFromBytes(recvBuf[start + 3]);
		byte[] recvData = new byte[dataLen];
		if (dataLen > 0) {
			System.arraycopy(recvBuf, start+4, recvData, 0, dataLen);
		}

		Attribute attr = null;
		// The id alone picks the subclass; the raw data bytes are passed on unparsed.
		switch(attrID)
		{
			//IR
			case 0x7A1:
				attr = new IrControlAttribute(recvData);
				break;
			case 0x7A0:
				attr = new IrDeviceConfigAttribute(recvData);
				break;
			case 0x7A2:
				attr = new IrLearnAttribute(recvData);
				break;
			case 0x7B3:
				attr = new IrDeviceCountAttribute(recvData);
				break;
			case IrDeviceQueryAttribute.ATTR_ID:
				attr = new IrDeviceQueryAttribute(recvData);
				break;
			//Air
			case 0x7B1:
				attr = new AirAttribute(recvData);
				break;
			case 0x7C2:
				attr = new LedAttribute(recvData);
				break;
			case 0x7C1:
				attr = new VibeAttribute(recvData);
				break;

			case 0x7C4:
				attr = new TimerAttribute(recvData);
				break;
			case 0x7C3:
				attr = new TimeAttribute(recvData);
				break;
			case 0x7B6:
				attr = new InstantPowerAttribute(recvData);
				break;
			case 0x7B5:
				attr = new PowerDetailAttribute(recvData);
				break;
			case 0x7B4:
				attr=new PowerClearAttribute(recvData);
				break;
		}

		if(attr != null){
			AttributeResult result=new AttributeResult(attr);
			return result;
		}else{
			return null;
		}
	}
	
	public AttributeResult readAttribute(int attrID){
		byte[]buffer=new byte[5];
		buffer[0]=(byte) 0xB1;
		buffer[1]=1;
		buffer[2]=(byte)(attrID&0xff);
		buffer[3]=(byte)(attrID>>8&0xff);
		buffer[4]= CRCHelper.calCRC8(buffer,0,4);
		byte[] result=dataTransport.sendDataWithReply(buffer,0,buffer.length);
		// The smallest valid reply is 6 bytes: the two header bytes, the four attribute fields,
		// and no room for a CRC. 4 fields + 2 header = 6 bytes without any data and... the CRC
		// check below uses the final byte of whatever arrived.
		if(result==null||result.length<5+1)
		{
			return null;
		}
		if(result[0]!=buffer[0]||result[1]!=buffer[1]||result[2]!=buffer[2]||result[3]!=buffer[3])
		{
			return null;//返回的属性不匹配
		}
		byte crc=CRCHelper.calCRC8(result,0,result.length-1);
		if(crc!=result[result.length-1])
		{
			return null;//CRC校验失败
		}
		// Starting at index 2 skips the two header bytes, and length-3 drops those two plus the
		// CRC. Example: a 7-byte reply has recvLen 4, which matches a declared data length of 0.
		return readAttributeFromBuffer(result,2,result.length-3);
	}

	public AttributeResult writeAttribute(Attribute attr){
		attr.getAttributeId();
		writeBuffer[0]= (byte) 0xB0;
		writeBuffer[1]=1;
		int size=writeAttrToBuffer(attr,writeBuffer,2);
		// The CRC covers bytes 0 to size-1 and sits at index size, which is why size+1 bytes are
		// sent.
		writeBuffer[size] = CRCHelper.calCRC8(writeBuffer,0,size);

		byte[] result=dataTransport.sendDataWithReply(writeBuffer,0,size+1);
		if(result==null||result.length<5+1)
		{
			return null;
		}
		// Compares the leading byte, the 1, and both id bytes, so a reply for a different
		// attribute is rejected.
		if(result[0]!=writeBuffer[0]||result[1]!=writeBuffer[1]||result[2]!=writeBuffer[2]||result[3]!=writeBuffer[3])
		{
			return null;//返回的属性不匹配
		}
		byte crc=CRCHelper.calCRC8(result,0,result.length-1);
		if(crc!=result[result.length-1])
		{
			return null;//CRC校验失败
		}
		return readAttributeFromBuffer(result,2,result.length-3);
	}
}
