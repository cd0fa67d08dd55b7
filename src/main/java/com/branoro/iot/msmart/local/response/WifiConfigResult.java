package com.branoro.iot.msmart.local.response;

/**
 * The result type of the older router settings message (0x68); same reply layout.
 */
public class WifiConfigResult extends WriteWifiResult {
}
