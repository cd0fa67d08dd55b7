package com.branoro.message;

/**
 * The device-type constant holder's type; com.branoro.air.ui.beans.DeviceType implements it and
 * holds the type and subtype codes.
 */
public interface DeviceType {
}
