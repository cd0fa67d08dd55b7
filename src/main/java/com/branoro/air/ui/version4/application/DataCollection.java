/*
 * Keeps app-wide device state on top of the base application: a device list created lazily and
 * guarded by the instance lock, the device currently shown, an Express object and a controlling
 * flag. Setting the current device also copies it, and its ApplianceInfo, into static fields of
 * Content, so code reading those statics sees the same device.
 */
package com.branoro.air.ui.version4.application;

import com.branoro.ac.oversea.beans.Express;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.basic.BaseApplication;
import com.branoro.cons.Content;
import com.branoro.util.L;

import java.util.ArrayList;
import java.util.List;

public abstract class DataCollection extends BaseApplication{

    List<Device> mDeviceList;

    public synchronized List<Device> getDeviceList() {

        if (mDeviceList == null) {
            setDeviceList(new ArrayList<>());
        }

        return mDeviceList;
    }

    /**
     * Returns a new empty Device rather than null when no id matches, so callers must check the
     * returned id themselves. A null deviceId throws NullPointerException on the first element.
     */
    public synchronized Device getDeviceById(String deviceId) {
        for (Device device : getDeviceList()) {
            if (deviceId.equals(device.getDeviceId())) {
                return device;
            }
        }
        return new Device();
    }
    public synchronized void removeDeviceById(String deviceId) {
        for (Device device : getDeviceList()) {
            if (deviceId.equals(device.getDeviceId())) {
                // Returning at once after remove keeps the for-each from advancing over a changed
                // list, which would throw ConcurrentModificationException; only the first match is
                // removed.
                getDeviceList().remove(device);
                return;
            }
        }
    }

    private synchronized void setDeviceList(List<Device> mDeviceList) {
        this.mDeviceList = mDeviceList;
    }

    public synchronized void updateDeviceList(List<Device> list) {

        // Clears and refills the same list object instead of replacing it, so lists fetched
        // earlier through getDeviceList see the new contents.
        getDeviceList().clear();
        getDeviceList().addAll(list);
    }

    private Device mCurrentDevice;

    public Device getCurrentDevice() {
        return mCurrentDevice;
    }

    /**
     * Not synchronized, unlike the list methods.
     */
    public void setCurrentDevice(Device currentDevice) {
        this.mCurrentDevice = currentDevice;
        if (currentDevice != null) {
            Content.currDevice = currentDevice.getApplianceInfo();
        } else {
            Content.currDevice = null;
        }
        Content.mCurrentDevice = mCurrentDevice;
    }



    private Express mExpress;

    public Express getExpress() {
        return mExpress;
    }

    public void setExpress(Express mExpress) {
        this.mExpress = mExpress;
    }



    /**
     * Package-private, so code in this package can bypass the synchronized accessors.
     */
    boolean isControlling = false;

    public synchronized boolean isControlling() {
        return isControlling;
    }

    public synchronized void setControlling(boolean controlling) {
        L.i("JUNE", "isControlling=" + controlling);
        isControlling = controlling;
    }
}
