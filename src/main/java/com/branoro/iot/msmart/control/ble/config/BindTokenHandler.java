/*
 * Bind step of a BLE configurator. onStepCheck sends command 4 carrying the bind code, and
 * onConfigData waits for a code-4 reply. A status byte of 1 in that reply marks the handler
 * connected and finishes the connection. Any other value reports CODE_BLE_CHECK_TOKEN_FAILED
 * through notifyError.
 */
package com.branoro.iot.msmart.control.ble.config;

import com.branoro.iot.msmart.common.utils.HexUtils;
import com.branoro.iot.msmart.common.utils.Logger;
import com.branoro.iot.msmart.common.utils.MSErrorCode;
import com.branoro.iot.msmart.entity.MSErrorMessage;

public final class BindTokenHandler extends BleConfigurator {
    /**
     * Repeats the status test of onConfigData without the code filter.
     */
    private void handleAuthData(byte[] bArr) {
        Logger.d("xxx", "analysisBleToken========" + ((int) bArr[0]) + ":::");
        // Needs at least four bytes in bArr, otherwise indexing throws.
        if (bArr[3] == 1) {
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
        Logger.d(this.tag, "onConfigReciverData2 = " + i);
        // Replies for any other command code are ignored, so a stray frame neither finishes nor
        // fails this step.
        if (i != 4) {
            return;
        }
        Logger.d("xxx", "analysisBleToken========" + ((int) bArr[0]) + ":::");
        // The result is the fourth byte (index 3), not the first as in the token-verify step. For
        // example, reply 00 00 00 01 succeeds and 00 00 00 00 fails.
        if (bArr[3] == 1) {
            this.connected = true;
            finishConnection();
        } else {
            notifyError(new MSErrorMessage(MSErrorCode.TransportErrorCode.CODE_BLE_CHECK_TOKEN_FAILED, "鉴权失败"));
        }
    }

    @Override // com.branoro.iot.msmart.control.ble.config.BleConfigurator
    public final void onStepCheck() {
        Logger.d("sendBindCode", "");
        // The payload is the fixed prefix 03 01 03 followed by bindCode's bytes. For example,
        // bindCode "0A0B" gives 03 01 03 0A 0B.
        sendCommand((byte) 4, HexUtils.hexToBytes("030103" + this.bindCode));
    }
}
