/*
 * Runnable that asks the protocol layer to encode a control command for a device;
 * LuaStringCallback turns the hex string result into bytes for the caller. Unless queryOnly is
 * set, a cached state must exist for the device's SN. If none exists, the caller gets a
 * no-cached-state error and nothing is sent.
 */
package com.branoro.iot.msmart.control;

import com.branoro.iot.msmart.MSDataCallback;
import com.branoro.iot.msmart.common.utils.Logger;
import com.branoro.iot.msmart.common.utils.MSErrorCode;
import com.branoro.iot.msmart.entity.MSDevice;
import com.branoro.iot.msmart.entity.MSDeviceState;
import com.branoro.iot.msmart.entity.MSErrorMessage;

import java.util.Map;

final class CommandTask implements Runnable {
    private DeviceController controller;
    private boolean queryOnly;
    private MSDevice device;
    /**
     * Package-visible so LuaStringCallback can deliver the decoded bytes or an error to the
     * caller.
     */
    final MSDataCallback callback;
    private Map params;

    CommandTask(DeviceController controller, boolean queryOnly, MSDevice device, MSDataCallback callback, Map params) {
        this.controller = controller;
        this.queryOnly = queryOnly;
        this.device = device;
        this.callback = callback;
        this.params = params;
    }

    @Override
    public final void run() {
        MSDeviceState state = null;
        // When queryOnly is true, the cache is not read, state stays null, and sendControl
        // receives a null state map.
        if (!this.queryOnly) {
            state = DeviceManager.getInstance().getStateBySn(this.device.getDeviceSN());
            if (state == null) {
                int errCode = MSErrorCode.getErrCode(MSErrorCode.BusinessCode.TRANSPORT, MSErrorCode.SrcCode.SRC_SDK,
                        MSErrorCode.TransportErrorCode.CODE_NO_CACHE_STATE);
                MSErrorMessage message = new MSErrorMessage(errCode, "MSDevice running status is null", null);
                Logger.error("Get device control protocol failed: " + message.toString());
                this.callback.onError(message);
                return;
            }
        }

        // The current state map, if any, is passed along with params so the protocol layer can
        // build the command from both.
        this.controller.transport.sendControl(this.device.getDeviceEnterpriseCode(), this.device.getDeviceType(), this.device.getDeviceSubtype(), this.device.getDeviceSN(), this.device.getSmartProductId(), state != null ? state.getStateMap() : null, this.params, new LuaStringCallback(this));
    }
}
