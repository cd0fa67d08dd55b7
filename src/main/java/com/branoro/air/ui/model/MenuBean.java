/*
 * Holds one control-page button and can travel in a Parcel. writeToParcel and the Parcel
 * constructor must handle the fields in the same order, or values land in the wrong fields after
 * unparcelling. Only title, on and able can change after construction.
 */
package com.branoro.air.ui.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 控制页功能按钮：标题、开/关两种图标、是否打开、是否可操作，vId 用来区分按钮（view id）
 */
public class MenuBean implements Parcelable {

    private String title;
    private int imageOn;
    private int imageOff;
    private boolean on;
    private int vId;
    /**
     * Both default to true. Only the six-argument constructor sets showTitle, and able changes
     * only through setAble.
     */
    private boolean showTitle = true;
    private boolean able = true;

    public MenuBean(String title, int imageOn, int imageOff, boolean on, int vId) {
        this.title = title;
        this.imageOn = imageOn;
        this.imageOff = imageOff;
        this.on = on;
        this.vId = vId;
    }

    public MenuBean(String title, int imageOn, int imageOff, boolean on, int vId, boolean showTitle) {
        this(title, imageOn, imageOff, on, vId);
        this.showTitle = showTitle;
    }

    /**
     * Reads in the exact order writeToParcel writes: title, the two images, on, vId, showTitle,
     * able. Adding a field means adding it at the same position in both places.
     */
    protected MenuBean(Parcel in) {
        title = in.readString();
        imageOn = in.readInt();
        imageOff = in.readInt();
        // Booleans travel as one byte each, and any non-zero byte reads back as true.
        on = in.readByte() != 0;
        vId = in.readInt();
        showTitle = in.readByte() != 0;
        able = in.readByte() != 0;
    }

    public static final Creator<MenuBean> CREATOR = new Creator<MenuBean>() {
        @Override
        public MenuBean createFromParcel(Parcel in) {
            return new MenuBean(in);
        }

        @Override
        public MenuBean[] newArray(int size) {
            return new MenuBean[size];
        }
    };

    @Override
    public int describeContents() {
        // Nothing here needs special Parcel handling, so there are no content flags.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeInt(imageOn);
        dest.writeInt(imageOff);
        // Written as 1 or 0 so that the constructor's "!= 0" test restores the flag.
        dest.writeByte((byte) (on ? 1 : 0));
        dest.writeInt(vId);
        dest.writeByte((byte) (showTitle ? 1 : 0));
        dest.writeByte((byte) (able ? 1 : 0));
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getImageOn() {
        return imageOn;
    }

    public int getImageOff() {
        return imageOff;
    }

    public boolean isOn() {
        return on;
    }

    public void setOn(boolean on) {
        this.on = on;
    }

    public int getvId() {
        return vId;
    }

    public boolean isShowTitle() {
        return showTitle;
    }

    public boolean isAble() {
        return able;
    }

    public void setAble(boolean able) {
        this.able = able;
    }
}
