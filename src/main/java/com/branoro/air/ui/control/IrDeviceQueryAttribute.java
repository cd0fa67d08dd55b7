/*
 * An attribute that either carries a start index and count for a query, encoded by generateData,
 * or wraps reply bytes that getDeviceList decodes into IrDevice records. The int constructor
 * builds the request form, and the byte[] constructor wraps a reply.
 */
package com.branoro.air.ui.control;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

public class IrDeviceQueryAttribute extends Attribute{
    public static final int ATTR_ID=0x7B0;
	@Override
	public Boolean canWrite() {
		return true;
	}

	boolean isReply;
	int start;
	int count;
    public  IrDeviceQueryAttribute(int start,int num){
        super(ATTR_ID);
        this.start=start;
        this.count=num;
        isReply=false;
    }
    public IrDeviceQueryAttribute(byte[] data){
        super(ATTR_ID, data);
        isReply=true;
    }

	/**
	 * Reply layout: a flag byte (0 gives null), a device count, then that many 28-byte records.
	 * Each record holds an id, a type, a 24-byte zero-padded name and a 2-byte little-endian IR
	 * id. Example: a count of 2 needs exactly 58 bytes, or null is returned.
	 */
	public List<IrDevice> getDeviceList(){
        if(data.length<2){
            return null;
        }
		if(data[0]==0){
			return null;
		}
		int deviceCount= BytesHelper.GetIntFromBytes(data[1]);
		if(data.length!=2+deviceCount*28){
			return  null;
		}
		int index=2;
		List<IrDevice> devices=new ArrayList<IrDevice>();
		for(int i=0;i<deviceCount;i++){
			IrDevice device=new IrDevice();
			device.ID= BytesHelper.GetIntFromBytes(data[index]);
			index++;
			device.Type= BytesHelper.GetIntFromBytes(data[index]);
			index++;
			int strlen=0;
			// The name ends at the first zero byte or after 24 bytes, and is decoded as UTF-8.
			for(int j=0;j<24;j++){
				if(data[index+j]==0){
					break;
				}
				strlen++;
			}
			device.Name =new String(data,index,strlen, Charset.forName("utf-8"));
			index+=24;
			device.IR_ID=  BytesHelper.GetIntFromBytes(data[index],data[index+1]);
			index+=2;
			devices.add(device);
		}
		return devices;
	}
	@Override
	protected void generateData() {
		// start and count are each truncated to a single byte.
		data=new byte[2];
		data[0]=(byte)start;
		data[1]=(byte)count;
	}
}
