/*
 * Plain data holder whose nested Status groups display, firmware and temperature-control version
 * fields with two int fields.
 */
package com.branoro.air.ui.lua.zone;

public class AppInfoBean {

    public Status status;

    /**
     * Fields are public and unvalidated; the int fields default to 0 and the String fields to null
     * until assigned.
     */
    public static class Status {
        public String screen_display_version_num;
        public String screen_build_version_num;
        public String screen_firmware_display_version_num;
        public String screen_firmware_build_version_num;
        public int version;
        public String temperature_control_version;
        public int reserve_2104;
    }
}
