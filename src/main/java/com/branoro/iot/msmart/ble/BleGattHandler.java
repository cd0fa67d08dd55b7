/*
 * Runs the connection's timeout messages on its Looper. Code 16 calls markForReconnect. Code 17,
 * the write timeout, stops later MTU requests, halves packageSize, resends the current payload
 * once and reconnects on a second timeout.
 */
package com.branoro.iot.msmart.ble;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.branoro.iot.msmart.common.utils.Logger;

final class BleGattHandler extends Handler {

    private BleGattConnection bleConnection;

    BleGattHandler(BleGattConnection bleConnection, Looper looper) {
        super(looper);
        this.bleConnection = bleConnection;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            // timeout: reconnect
            case 16:
                bleConnection.markForReconnect();
                break;

            // write timeout
            case 17:
                Logger.info(bleConnection.tag,
                        "MSG_WRITE_TIME_OUT 超时断开重连" + msg.what + " onePackageSize:" + bleConnection.packageSize
                                + "mWriteNoReponse:" + bleConnection.writeNoResponseCount);
                bleConnection.writeNoResponseCount++;
                if (bleConnection.writeNoResponseCount > 0) {
                    // The count was just incremented, so this runs on every write timeout.
                    bleConnection.needRequestMtu = false;
                }

                // 100 becomes 50; 40 becomes 20 and is raised to 23.
                bleConnection.packageSize /= 2;
                if (bleConnection.packageSize < 23) {
                    bleConnection.packageSize = 23;
                }

                // retryCount is reset by each writeCharacteristic and disconnect, so each payload
                // gets one resend, continuing from writeOffset with the new packet size.
                if (bleConnection.retryCount <= 0) {
                    //重试一次
                    bleConnection.writeNextPackage(bleConnection.writeCharacteristic, bleConnection.writeData);
                    bleConnection.retryCount++;

                } else { //一次写超时,重连
                    bleConnection.markForReconnect();
                }
                break;
        }
    }
}
