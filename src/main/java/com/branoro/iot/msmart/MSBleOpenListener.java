package com.branoro.iot.msmart;

/**
 * Hears the phone's Bluetooth being switched on (onSuccess) or off (offSuccess).
 */
public interface MSBleOpenListener {

    void onSuccess();

    void offSuccess();
}
