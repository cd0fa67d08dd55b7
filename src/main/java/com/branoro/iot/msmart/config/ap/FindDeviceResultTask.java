/*
 * Merges a discovered device into the task's device on configHandler and then advances the step.
 * If there is no device yet, the found object is taken whole. Otherwise SSID, type, subtype, ID
 * and verification code are each copied only when non-empty, so blank discovery fields never erase
 * known values. The result is tagged MSFindDeviceInCloudRandom.
 */
package com.branoro.iot.msmart.config.ap;

import android.text.TextUtils;

import com.branoro.iot.msmart.common.utils.Logger;
import com.branoro.iot.msmart.entity.MSDevice;
import com.branoro.iot.msmart.entity.MSRandomType;

final class FindDeviceResultTask implements Runnable {
    private static final String TAG = "DeviceApConfigTask";

    @Override
    public final void run() {
        if (parent.owner.apTask.connectCheck.isSatisfied()) {
            if (parent.owner.apTask.device == null) {
                parent.owner.apTask.device = data;
            } else {
                // The SN is copied unconditionally, even when it is empty or null, unlike every
                // other field below.
                parent.owner.apTask.device.setDeviceSN(data.getDeviceSN());
                String deviceSSID = data.getDeviceSSID();
                if (!TextUtils.isEmpty(deviceSSID)) {
                    parent.owner.apTask.device.setDeviceSSID(deviceSSID);
                }

                String deviceType = data.getDeviceType();
                if (!TextUtils.isEmpty(deviceType)) {
                    parent.owner.apTask.device.setDeviceType(deviceType);
                }

                String deviceSubtype = data.getDeviceSubtype();
                if (!TextUtils.isEmpty(deviceSubtype)) {
                    parent.owner.apTask.device.setDeviceSubtype(deviceSubtype);
                }

                String deviceID = data.getDeviceID();
                Logger.info(TAG, "find device in wan onComplete deviceid=" + deviceID);
                if (!TextUtils.isEmpty(deviceID)) {
                    parent.owner.apTask.device.setDeviceID(deviceID);
                }

                String verificationCode = data.getVerificationCode();
                if (!TextUtils.isEmpty(verificationCode)) {
                    parent.owner.apTask.device.setVerificationCode(verificationCode);
                }
            }

            // This covers the case where the task had no device and the discovered data was also
            // null, so device is still null here.
            if (parent.owner.apTask.device != null) {
                parent.owner.apTask.device.setRandomType(MSRandomType.MSFindDeviceInCloudRandom);
            }

            // proceed sits inside the connectCheck branch. If the check fails, the step is left
            // without being advanced.
            parent.owner.apTask.currentStep.proceed();
        }
    }

    FindDeviceResultTask(FindDeviceCallback parent, MSDevice data) {
        this.parent = parent;
        this.data = data;
    }

    private FindDeviceCallback parent;
    private MSDevice data;

}
