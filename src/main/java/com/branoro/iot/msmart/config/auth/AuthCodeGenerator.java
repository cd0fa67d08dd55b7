package com.branoro.iot.msmart.config.auth;

/**
 * Source of the authentication code a config task hands the device (ConfigTask.onDataReceived).
 */
public interface AuthCodeGenerator {
}
