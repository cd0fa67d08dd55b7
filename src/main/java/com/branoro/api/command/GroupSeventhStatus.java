/*
 * Carries one string, the ODU suction temperature, on a DeviceBean. toBytes returns an empty array
 * and getDeviceBean returns null, so nothing is encoded or decoded here.
 */
package com.branoro.api.command;

import com.branoro.bean.base.DeviceBean;

import java.io.Serializable;

public class GroupSeventhStatus extends DeviceBean implements Serializable {
	/*****ODU管温***/
	private String temperatureODUSuction;

	@Override
	public byte[] toBytes() {
		return new byte[0];
	}

	public String getTemperatureODUSuction() {
		return temperatureODUSuction;
	}

	public void setTemperatureODUSuction(String temperatureODUSuction) {
		this.temperatureODUSuction = temperatureODUSuction;
	}

	@Override
	public DeviceBean getDeviceBean(byte[] data) {
		return null;
	}
	
	
}
