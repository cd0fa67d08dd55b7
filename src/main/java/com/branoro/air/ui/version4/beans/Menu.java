/*
 * A Parcelable menu item, so lists of them can travel in fragment arguments, as in
 * WHMenuFragment.newInstance. The Parcel constructor and writeToParcel must handle the fields in
 * the same order: id, typeStr, tagTxt, on, onEnable, then device as a Serializable. getStatus
 * narrows the device's status to DeviceStatus.
 */
package com.branoro.air.ui.version4.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.branoro.api.command.DeviceStatus;

/**
 * 设备控制页的功能菜单项：图标 id、功能类型、标签文字、开关与可用状态，以及所属设备
 */
public class Menu implements Parcelable {

    /** 菜单图标（drawable id），也用来区分菜单项 */
    private int id;
    /** 功能类型，用来拼图标名，如 "ac_menu_" + typeStr */
    private String typeStr;
    public String tagTxt;
    private boolean on;
    /**
     * Starts true, so a new item is usable until setOnEnable(false) is called.
     */
    private boolean onEnable = true;
    private Device device;

    public Menu() {
    }

    protected Menu(Parcel in) {
        id = in.readInt();
        typeStr = in.readString();
        tagTxt = in.readString();
        // Each boolean travels as one byte, 1 for true and 0 for false, and any non-zero byte
        // reads back as true.
        on = in.readByte() != 0;
        onEnable = in.readByte() != 0;
        // A null device is written as null and read back as null, so an item without a device
        // stays without one.
        device = (Device) in.readSerializable();
    }

    public static final Creator<Menu> CREATOR = new Creator<Menu>() {
        @Override
        public Menu createFromParcel(Parcel in) {
            return new Menu(in);
        }

        @Override
        public Menu[] newArray(int size) {
            return new Menu[size];
        }
    };

    @Override
    public int describeContents() {
        // The item writes no file descriptors, so no special contents are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(typeStr);
        dest.writeString(tagTxt);
        dest.writeByte((byte) (on ? 1 : 0));
        dest.writeByte((byte) (onEnable ? 1 : 0));
        dest.writeSerializable(device);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTypeStr() {
        return typeStr;
    }

    public void setTypeStr(String typeStr) {
        this.typeStr = typeStr;
    }

    public String getTagTxt() {
        return tagTxt;
    }

    public boolean isOn() {
        return on;
    }

    public void setOn(boolean on) {
        this.on = on;
    }

    public boolean isOnEnable() {
        return onEnable;
    }

    public void setOnEnable(boolean onEnable) {
        this.onEnable = onEnable;
    }

    public Device getDevice() {
        return device;
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    /**
     * 所属设备的空调状态；没有设备或不是空调状态时为 null
     */
    public DeviceStatus getStatus() {
        // instanceof is also false for a null status, so a device whose status is not set yields
        // null as well.
        if (device != null && device.getStatus() instanceof DeviceStatus) {
            return (DeviceStatus) device.getStatus();
        }
        return null;
    }
}
