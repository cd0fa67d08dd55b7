/*
 * Merges the status map decoded by ProtocolControlManager into one DeviceEntry and reports the
 * outcome through an MSErrorMessage owned by the caller, which DeviceManager.parseAndUpdateStateAt
 * reads after decodeStatus returns. The entry, the timestamp and the error holder are fixed at
 * construction, one callback per decode.
 */
package com.branoro.iot.msmart.control;

import com.branoro.iot.msmart.MSDataCallback;
import com.branoro.iot.msmart.entity.MSDeviceState;
import com.branoro.iot.msmart.entity.MSErrorMessage;

import java.util.Map;

final class DeviceStateUpdateCallback implements MSDataCallback {

    private DeviceManager manager;
    private DeviceManager.DeviceEntry entry;
    private long timestamp;
    private MSErrorMessage errorMessage;

    DeviceStateUpdateCallback(DeviceManager manager, DeviceManager.DeviceEntry entry, long timestamp, MSErrorMessage errorMessage) {
        this.manager = manager;
        this.entry = entry;
        this.timestamp = timestamp;
        this.errorMessage = errorMessage;
    }

    private void applyState(Map<String, Object> values) {
        MSDeviceState state = this.entry.state;
        if (state == null) {
            state = new MSDeviceState(this.entry.device.getDeviceID(), this.entry.device.getDeviceSN());
            this.entry.state = state;
        }

        state.updateWithMap(values);
        long updateTime = this.timestamp;
        if (updateTime != Long.MAX_VALUE) {
            state.setLatestUpdateTime(updateTime);
        }

        this.errorMessage.setErrorCode(0);
    }

    @Override
    public final void onComplete(Object result) {
        // The result must be a Map of property values. The state is created on first use from the
        // device's id and serial number.
        Map values = (Map) result;
        MSDeviceState state = this.entry.state;
        if (state == null) {
            state = new MSDeviceState(this.entry.device.getDeviceID(), this.entry.device.getDeviceSN());
            this.entry.state = state;
        }

        state.updateWithMap(values);
        long updateTime = this.timestamp;
        // Long.MAX_VALUE marks data with no time, so the latest update time is left unchanged.
        if (updateTime != Long.MAX_VALUE) {
            state.setLatestUpdateTime(updateTime);
        }

        this.errorMessage.setErrorCode(0);
    }

    @Override
    public final void onError(MSErrorMessage message) {
        // Only the code is copied into the shared holder; the message text is not kept.
        this.errorMessage.setErrorCode(message.getErrorCode());
    }
}
