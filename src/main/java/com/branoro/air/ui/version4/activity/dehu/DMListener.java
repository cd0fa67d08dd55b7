package com.branoro.air.ui.version4.activity.dehu;

/**
 * Hands a value picked in a DM dialog (the water warning level of DmWaterLevelDialog) back to the
 * DM screen.
 */
public interface DMListener {
    void onCallback(String value);
}
