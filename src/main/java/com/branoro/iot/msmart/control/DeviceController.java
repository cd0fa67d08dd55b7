/*
 * Singleton entry point for controlling, querying and exchanging raw data with devices. Most
 * public calls hand a Runnable to one shared single-thread executor, so those tasks run one at a
 * time in submission order. They pass callbacks to ProtocolControlManager, which route results
 * back to the caller. Raw data goes through sendData: it first obtains the private key if needed,
 * then frames, encrypts and posts the payload over HTTP, with the reply handled by
 * WanReplyCallback. Task and callback classes in this package reach back into the package-visible
 * members here.
 */
package com.branoro.iot.msmart.control;

import com.branoro.iot.msmart.MSContext;
import com.branoro.iot.msmart.MSDataCallback;
import com.branoro.iot.msmart.common.ProtocolMessage;
import com.branoro.iot.msmart.common.utils.HexUtils;
import com.branoro.iot.msmart.common.utils.Logger;
import com.branoro.iot.msmart.common.utils.MSErrorCode;
import com.branoro.iot.msmart.common.utils.WorkModeUtils;
import com.branoro.iot.msmart.security.Cipher2;
import com.branoro.iot.msmart.entity.DataExtrasBean;
import com.branoro.iot.msmart.entity.MSDevice;
import com.branoro.iot.msmart.entity.MSDeviceState;
import com.branoro.iot.msmart.entity.MSErrorMessage;
import com.branoro.iot.msmart.network.BaseRequest2;
import com.branoro.iot.msmart.network.JsonWrapper;
import com.branoro.iot.msmart.network.RequestManager;
import com.branoro.iot.msmart.c.request.HttpRequest;
import com.branoro.iot.msmart.protocol.ProtocolControlManager;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public final class DeviceController {
    private static final DeviceController instance = new DeviceController();
    MSContext context;
    /**
     * Static and package-visible so QueryStatusCallback can queue a ControlTask on the same single
     * thread that runs the other tasks.
     */
    static ExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    /**
     * Package-visible so the task classes can call queryStatus and sendControl on it.
     */
    ProtocolControlManager transport;

    private DeviceController() {
        this.context = MSContext.getInstance();
        this.transport = ProtocolControlManager.getInstance();
    }

    public static DeviceController getInstance() {
        return instance;
    }

    /**
     * Runs on the caller's thread, not the executor. If the private key is enabled, the send goes
     * out at once; otherwise the key is fetched first and PrivateKeyCallback resumes through
     * sendDataByWan. type only reaches PrivateKeyCallback.
     */
    private void sendData(int type, String deviceId, byte[] data, MSDataCallback<ProtocolMessage> callback) {
        if (MSContext.getInstance().msmartPirvatekeyEnable()) {
            this.sendDataByWan(deviceId, data, callback);
        } else {
            MSContext.getInstance().getMSmartPrivateKey(new PrivateKeyCallback(this, type, deviceId, data, callback));
        }

    }

    // Package-private so PrivateKeyCallback can resume sending once the private key is available.
    void sendDataByWan(String deviceId, byte[] data, MSDataCallback<ProtocolMessage> callback) {
        // Frames data with the next sequence number for deviceId; a null message means the data
        // could not be framed, which leads to the data-illegal error below.
        ProtocolMessage message = ProtocolMessage.create(data, (short)32, ProtocolMessage.nextSeq(), deviceId, false, false);
        if (message != null) {
            BaseRequest2 baseRequest = RequestManager.getInstance().getRequestForMode(MSContext.getInstance().getWorkMode(), MSContext.getInstance().getConfig().serverHost);
            HttpRequest request = baseRequest.createRequest(WorkModeUtils.getTransparentSendUrl(MSContext.getInstance().getWorkMode()));
            JsonWrapper body = baseRequest.createBody();
            body.putString("applianceCode", deviceId);
            // The framed bytes are hex-encoded; that hex text is encrypted with the context's data
            // key and IV and then encoded again with HexUtils.encodeToString to form the order
            // field.
            String hexData = HexUtils.toHexString(message.getBytes());
            Logger.info("senddata", "senddata=" + hexData);
            Cipher2.init();
            String order = HexUtils.encodeToString(Cipher2.encrypt(hexData.getBytes(), this.context.getDataKeyBytes(), this.context.getDataIVBytes()));
            body.putString("order", order);
            body.putString("timestamp", "true");
            // The connection attempt is limited to 10 seconds.
            request.setConnectTimeout(10, TimeUnit.SECONDS);
            request.setBody(body);
            // reqId is read back from the body built by createBody, defaulting to an empty string.
            // It goes into the extras map under "request_id" and is also passed separately to
            // WanReplyCallback.
            String requestId = body.getString("reqId", "");
            Map extras = new HashMap();
            extras.put("request_id", requestId);
            request.postWithCallback(null, new WanReplyCallback(this, extras, callback, requestId));
        } else {
            int errCode = MSErrorCode.getErrCode(MSErrorCode.BusinessCode.TRANSPORT, MSErrorCode.SrcCode.SRC_SDK,
                    MSErrorCode.TransportErrorCode.CODE_PROTOCOL_ILLEGAL);
            MSErrorMessage errorMessage = new MSErrorMessage(errCode, "Data illegal", null);
            Logger.error("Send data by wan failed,device response protocol illegal: " + data);
            callback.onError(errorMessage);
        }

    }

    /**
     * With no cached state, a status query runs first and its QueryStatusCallback then queues the
     * control task; otherwise the control task is queued directly. ControlTask reads the cache
     * again when it runs.
     */
    public final void control(MSDevice device, Map params, MSDataCallback<MSDeviceState> callback) {
        MSDeviceState state = DeviceManager.getInstance().getStateBySn(device.getDeviceSN());
        if (state == null) {
            Logger.debug("The current device status is null before control. try query status");
            this.controlOrQuery(device, true, null, new QueryStatusCallback(this, device, params, callback));
        } else {
            Logger.debug("The current device status is not null before control.");
            DeviceController.ControlTask task = this.new ControlTask(device, false, params, callback);
            executor.execute(task);
        }
    }

    /**
     * Queued on the executor; CommandTask returns hex-decoded command bytes rather than a device
     * state.
     */
    public final void controlCommand(MSDevice device, Map params, boolean queryOnly, MSDataCallback<byte[]> callback) {
        executor.execute(new CommandTask(this, queryOnly, device, callback, params));
    }

    /**
     * Note the branches: queryState true queues a ControlTask in query mode, while false queues
     * QueryStateRunnable, which only returns the cached state.
     */
    public final void controlOrQuery(MSDevice device, boolean queryState, Map params, MSDataCallback<MSDeviceState> callback) {
        DeviceController.ControlTask task;
        if (queryState) {
            task = this.new ControlTask(device, true, params, callback);
            executor.execute(task);
        } else {
            executor.execute(new QueryStateRunnable(this, device, callback));
        }

    }

    /**
     * Runs on the caller's thread with type 0, addressed by device ID rather than SN;
     * UnwrapBytesCallback hands back only the payload bytes.
     */
    public final void sendRaw(MSDevice device, byte[] data, MSDataCallback<byte[]> callback) {
        this.sendData(0, device.getDeviceID(), data, new UnwrapBytesCallback(this, callback));
    }

    /**
     * SendCommandTask calls queryStatus with params and returns the decoded command bytes without
     * sending them.
     */
    public final void sendCommand(MSDevice device, Map params, MSDataCallback<byte[]> callback) {
        executor.execute(new SendCommandTask(this, device, params, callback));
    }

    /**
     * Same path as sendRaw, but the reply is wrapped with its request id as a DataExtrasBean.
     */
    public final void sendRawWithExtras(MSDevice device, byte[] data, MSDataCallback<DataExtrasBean> callback) {
        this.sendData(0, device.getDeviceID(), data, new ExtrasCallback(this, callback));
    }

    /**
     * ProtocolTask decodes the bytes into a map, and ProtocolCallback stores that map as the
     * cached state before returning it.
     */
    public final void parseProtocol(MSDevice device, byte[] data, MSDataCallback<Map<String, Object>> callback) {
        executor.execute(new ProtocolTask(this, device, data, callback));
    }

    /**
     * Inner task for both query and control modes; callback and device are package-visible so its
     * reply callbacks can reach them.
     */
    final class ControlTask implements Runnable {
        MSDataCallback<MSDeviceState> callback;
        MSDevice device;
        private boolean queryState;
        private Map params;
        private DeviceController controller;

        ControlTask(MSDevice device, boolean queryState, Map params, MSDataCallback<MSDeviceState> callback) {
            this.controller = DeviceController.this;
            this.device = device;
            this.queryState = queryState;
            this.params = params;
            this.callback = callback;
        }

        /**
         * Sends transparent data, using type 1 in query mode and 2 in control mode, with replies
         * handled by TransparentDataCallback.
         */
        final void sendBytes(byte[] data) {
            this.controller.sendData(this.queryState ? 1 : 2, this.device.getDeviceID(), data, new TransparentDataCallback(this));
        }

        @Override
        public final void run() {
            MSErrorMessage message;
            if (this.queryState) {
                this.controller.transport.queryStatus(this.device.getDeviceEnterpriseCode(), this.device.getDeviceType(), this.device.getDeviceSubtype(), this.device.getDeviceSN(), this.device.getSmartProductId(), this.params, new LuaCommandCallback2(this));
            } else {
                // The cache is read again on the executor thread; if it is still empty, the caller
                // gets a no-cached-state error and nothing is sent.
                MSDeviceState state = DeviceManager.getInstance().getStateBySn(this.device.getDeviceSN());
                if (state == null) {
                    int errCode = MSErrorCode.getErrCode(MSErrorCode.BusinessCode.TRANSPORT, MSErrorCode.SrcCode.SRC_SDK,
                            MSErrorCode.TransportErrorCode.CODE_NO_CACHE_STATE);
                    message = new MSErrorMessage(errCode, "MSDevice running status is null", null);
                    Logger.error("Get device control protocol failed: " + message.toString());
                    this.callback.onError(message);
                    return;
                }

                this.controller.transport.sendControl(this.device.getDeviceEnterpriseCode(), this.device.getDeviceType(), this.device.getDeviceSubtype(), this.device.getDeviceSN(), this.device.getSmartProductId(), state.getStateMap(), this.params, new LuaCommandRelayCallback(this));
            }

        }
    }
}
