/*
 * Pairs one Wi-Fi scan result with a selected flag for a list row; the flag starts false and
 * changes only through setSelected, apart from the scan result.
 */
package com.branoro.air.ui.beans;

import android.net.wifi.ScanResult;

/**
 * Wi-Fi 列表中的一项：扫描结果与是否被选中
 */
public class Wifi {

    private ScanResult scanResult;
    private boolean selected;

    public ScanResult getScanResult() {
        return scanResult;
    }

    public void setScanResult(ScanResult scanResult) {
        this.scanResult = scanResult;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
