/*
 * Token check step. onStepCheck sends bindCode, decoded from hex with no prefix, as command 3.
 * onConfigData accepts only code-3 replies. A first byte of 0 marks the handler connected and
 * finishes the connection, and any other value reports CODE_BLE_CHECK_TOKEN_FAILED.
 */
package com.branoro.iot.msmart.control.ble.config;

import com.branoro.iot.msmart.common.utils.HexUtils;
import com.branoro.iot.msmart.common.utils.Logger;
import com.branoro.iot.msmart.common.utils.MSErrorCode;
import com.branoro.iot.msmart.entity.MSErrorMessage;

public final class TokenVerifyHandler extends BleConfigurator {
    /**
     * Same status test as onConfigData without filtering on the command code.
     */
    private void handleAuthData(byte[] bArr) {
        Logger.d("xxx", "analysisBleToken========" + ((int) bArr[0]) + ":::");
        if (bArr[0] == 0) {
            this.connected = true;
            finishConnection();
        } else {
            notifyError(new MSErrorMessage(MSErrorCode.TransportErrorCode.CODE_BLE_CHECK_TOKEN_FAILED, "鉴权失败"));
        }
    }

    @Override // com.branoro.iot.msmart.control.ble.config.BleConfigurator
    public final void onStart() {
    }

    @Override // com.branoro.iot.msmart.control.ble.config.BleConfigurator
    public final void onStop() {
    }

    @Override // com.branoro.iot.msmart.control.ble.config.BleConfigurator
    public final void onConfigData(int i, byte[] bArr) {
        // Frames for other command codes are ignored.
        if (i != 3) {
            return;
        }
        Logger.d("xxx", "analysisBleToken========" + ((int) bArr[0]) + ":::");
        // Success is a zero first byte, unlike the bind step, which checks for 1 at index 3. For
        // example, reply 00 succeeds and 01 fails. bArr must hold at least one byte.
        if (bArr[0] == 0) {
            this.connected = true;
            finishConnection();
        } else {
            notifyError(new MSErrorMessage(MSErrorCode.TransportErrorCode.CODE_BLE_CHECK_TOKEN_FAILED, "鉴权失败"));
        }
    }

    @Override // com.branoro.iot.msmart.control.ble.config.BleConfigurator
    public final void onStepCheck() {
        Logger.d("sendBindCode", "");
        // Unlike the bind step's payload, this one has no 03 01 03 prefix: it is only bindCode's
        // bytes.
        sendCommand((byte) 3, HexUtils.hexToBytes(this.bindCode));
    }
}
