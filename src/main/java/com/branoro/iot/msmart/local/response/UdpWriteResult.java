package com.branoro.iot.msmart.local.response;

/**
 * The reply to the router settings sent by UDP; same layout as over the channel.
 */
public class UdpWriteResult extends WriteWifiResult {
}
