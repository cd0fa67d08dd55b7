/*
 * Plain public fields with no checks; PSD stays null until a password is assigned.
 */
package com.branoro.air.ui.adapter;

/**
 * 选中的家庭 Wi-Fi：扫描结果的各项与用户输入的密码
 */
public class MyWifiScanResult {

    public String SSID;
    public String BSSID;
    public String capabilities;
    public int level;
    public int frequency;
    /** 密码 */
    public String PSD;
}
