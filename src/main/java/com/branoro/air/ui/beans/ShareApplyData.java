/*
 * Carries a share request between components as a Parcelable with four string fields, all null
 * until set. Writing and reading must use the same field order.
 */
package com.branoro.air.ui.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 设备分享申请：谁（用户 id 与账号）申请分享哪台设备（设备 id 与名称）
 */
public class ShareApplyData implements Parcelable {

    private String deviceID;
    private String deviceName;
    private String userID;
    private String userAccount;

    public ShareApplyData() {
    }

    /**
     * Reads in the order writeToParcel writes: deviceID, deviceName, userID, userAccount. A new
     * field must go at the same place in both, or the later values shift into the wrong fields.
     */
    protected ShareApplyData(Parcel in) {
        deviceID = in.readString();
        deviceName = in.readString();
        userID = in.readString();
        userAccount = in.readString();
    }

    public static final Creator<ShareApplyData> CREATOR = new Creator<ShareApplyData>() {
        @Override
        public ShareApplyData createFromParcel(Parcel in) {
            return new ShareApplyData(in);
        }

        @Override
        public ShareApplyData[] newArray(int size) {
            // Lets the platform build typed arrays when several of these are unparcelled together.
            return new ShareApplyData[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(deviceID);
        dest.writeString(deviceName);
        dest.writeString(userID);
        dest.writeString(userAccount);
    }

    @Override
    public int describeContents() {
        // Returns 0 because the object holds no file descriptors.
        return 0;
    }

    public String getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }
}
