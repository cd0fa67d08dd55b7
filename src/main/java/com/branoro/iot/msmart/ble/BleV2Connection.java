package com.branoro.iot.msmart.ble;

import com.branoro.iot.msmart.MSCallback;
import com.branoro.iot.msmart.ble.constants.ErrorCodes;
import com.branoro.iot.msmart.entity.MSErrorMessage;

import java.security.SecureRandom;

/**
 * The BLE link of protocol version 2 modules: the frames of version 1 (BleV1Connection), with a
 * key exchange before the key check. Command 0x01 carries the app's 16 random bytes; the module
 * answers 0x01 with its own 16; the session key is the first 16 bytes of SHA-256(private key, app
 * random, module random). An answer of another length ends in PUBLIC_KEY_CHECK_FAIL.
 */
public class BleV2Connection extends BleV1Connection {

    private final SecureRandom random = new SecureRandom();
    private byte[] appRandom;

    public BleV2Connection(String macAddress) {
        super(macAddress);
    }

    @Override
    protected byte version() {
        return 2;
    }

    @Override
    protected void startHandshake() {
        appRandom = new byte[16];
        random.nextBytes(appRandom);
        sendCommand(CMD_KEY_EXCHANGE, appRandom, new MSCallback() {
            @Override
            public void onComplete() {
            }

            @Override
            public void onError(MSErrorMessage errorMessage) {
                notifyConnectFail(new MSErrorMessage(ErrorCodes.PUBLIC_KEY_CHECK_FAIL, "key exchange not sent: " + errorMessage.getErrorMessage()));
            }
        });
    }

    @Override
    protected void onFrame(byte command, byte[] payload) {
        if (command == CMD_KEY_EXCHANGE && !sessionReady) {
            if (payload.length != 16 || appRandom == null) {
                notifyConnectFail(new MSErrorMessage(ErrorCodes.PUBLIC_KEY_CHECK_FAIL, "public key check failed"));
                return;
            }
            System.arraycopy(sha256(privateKey(), appRandom, payload), 0, keyBuffer, 0, 16);
            sendKeyCheck();
            return;
        }
        super.onFrame(command, payload);
    }
}
