package com.branoro.iot.msmart.local.message;

import java.nio.charset.StandardCharsets;

/**
 * Body of the router settings message of the older modules (type 0x68): the security type
 * (0 open, 1 WEP, 2 WPA/WPA2, 3 WPA-EAP), then the SSID and the password, each as a length byte
 * and UTF-8 text.
 */
public class WriteWifiMessage extends EncodableMessage {

    private final String ssid;
    private final String password;
    private final byte security;

    public WriteWifiMessage(String ssid, String password, byte security) {
        this.ssid = ssid;
        this.password = password;
        this.security = security;
    }

    @Override
    public byte[] encode() {
        byte[] name = ssid == null ? new byte[0] : ssid.getBytes(StandardCharsets.UTF_8);
        byte[] pwd = password == null ? new byte[0] : password.getBytes(StandardCharsets.UTF_8);
        byte[] out = new byte[3 + name.length + pwd.length];
        out[0] = security;
        out[1] = (byte) name.length;
        System.arraycopy(name, 0, out, 2, name.length);
        out[2 + name.length] = (byte) pwd.length;
        System.arraycopy(pwd, 0, out, 3 + name.length, pwd.length);
        return out;
    }
}
