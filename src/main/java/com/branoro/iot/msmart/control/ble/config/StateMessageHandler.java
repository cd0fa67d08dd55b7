/*
 * Runs on an Android Handler and drives a BleOtaTask by message code. Each code sets
 * owner.currentStep and then calls one owner method: 0 gives step 5 and cancel, 1 gives 6 and
 * startReceiveMbDataCallback, 2 gives 4 and startReceiveLog, 4 gives 8 and finishConnection, 5
 * gives 3 and startConnect, 16 gives 7 and startReceiveOtaCallback, 17 gives 2 and
 * startSendConfig, and 64 gives 1 and checkAuth. Any other code changes nothing. Step numbers do
 * not follow code order.
 */
package com.branoro.iot.msmart.control.ble.config;

import android.os.Handler;
import android.os.Message;

/**
 * Maps handler message codes to the task's steps and runs the matching step.
 */
final class StateMessageHandler implements Handler.Callback {
    private BleOtaTask owner;

    StateMessageHandler(BleOtaTask task) {
        this.owner = task;
    }

    @Override // android.os.Handler.Callback
    public final boolean handleMessage(Message message) {
        int i = message.what;
        if (i != 0) {
            if (i != 1) {
                if (i != 2) {
                    if (i != 4) {
                        if (i != 5) {
                            if (i != 16) {
                                if (i != 17) {
                                    if (i == 64) {
                                        // currentStep is assigned before each call, so it already
                                        // holds the new step while the called method runs.
                                        this.owner.currentStep = 1;
                                        this.owner.checkAuth();
                                    }
                                } else {
                                    this.owner.currentStep = 2;
                                    this.owner.startSendConfig();
                                }
                            } else {
                                this.owner.currentStep = 7;
                                this.owner.startReceiveOtaCallback();
                            }
                        } else {
                            this.owner.currentStep = 3;
                            this.owner.startConnect();
                        }
                    } else {
                        this.owner.currentStep = 8;
                        this.owner.finishConnection();
                    }
                } else {
                    this.owner.currentStep = 4;
                    this.owner.startReceiveLog();
                }
            } else {
                this.owner.currentStep = 6;
                this.owner.startReceiveMbDataCallback();
            }
        } else {
            this.owner.currentStep = 5;
            this.owner.cancel();
        }
        // Returning false lets the Handler go on to its own handleMessage, as Handler.Callback
        // specifies.
        return false;
    }
}
