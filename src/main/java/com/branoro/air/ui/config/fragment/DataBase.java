/*
 * A lazily created, process-wide holder for one DeviceConfigBean. getDeviceConfigBean creates an
 * empty bean on first use, so it never returns null. Passing null to the setter just makes the
 * next get create a fresh bean.
 */
package com.branoro.air.ui.config.fragment;

public class DataBase {
    private static DataBase mDataBase;
    private DeviceConfigBean mDeviceConfigBean;

    public static synchronized DataBase getInstance() {
        if (mDataBase == null) {
            synchronized (DataBase.class) {
                if (mDataBase == null) {
                    mDataBase = new DataBase();
                }
            }
        }

        return mDataBase;
    }

    public DeviceConfigBean getDeviceConfigBean() {
        if (mDeviceConfigBean == null) {
            setDeviceConfigBean(new DeviceConfigBean());
        }
        return mDeviceConfigBean;
    }

    public void setDeviceConfigBean(DeviceConfigBean deviceConfigBean) {
        mDeviceConfigBean = deviceConfigBean;
    }


}
