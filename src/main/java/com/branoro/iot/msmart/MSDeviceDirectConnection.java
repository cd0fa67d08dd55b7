/*
 * Tracks BLE direct connections to devices by MAC address and routes commands to a per-device
 * BleConfigurator handler. deviceDirectConnection picks a handler by connection type, parks it in
 * connectingConnections and starts connect2. Every command method afterwards looks the MAC up in
 * connectedConnections only, and answers with a "device not connect" error when the handler is
 * missing or reports itself disconnected. disconnect cancels the MAC's handlers and drops them
 * from both maps. Status listeners are kept per MAC in a set, and notifyStatus has
 * MSDeviceControlManager parse incoming status bytes for them.
 */
package com.branoro.iot.msmart;

import static com.branoro.iot.msmart.common.utils.MSErrorCode.OTAErrorCode.CODE_BLE_OTA_CANCEL_FAILED;
import static com.branoro.iot.msmart.common.utils.MSErrorCode.TransportErrorCode.CODE_BLE_TRANSPORT_FAILED;

import com.branoro.iot.msmart.common.utils.Logger;
import com.branoro.iot.msmart.control.ble.MSBLEDirectConnectionType;
import com.branoro.iot.msmart.control.ble.MSBleDeviceStatusChangeListener;
import com.branoro.iot.msmart.control.ble.MSDeviceConfig;
import com.branoro.iot.msmart.control.ble.MSDeviceDirectConnectCallback;
import com.branoro.iot.msmart.control.ble.config.BindTokenHandler;
import com.branoro.iot.msmart.control.ble.config.BleConfigurator;
import com.branoro.iot.msmart.control.ble.config.DeviceStateHandler;
import com.branoro.iot.msmart.control.ble.config.TokenVerifyHandler;
import com.branoro.iot.msmart.control.ble.callback.IOTACallback;
import com.branoro.iot.msmart.entity.MSDevice;
import com.branoro.iot.msmart.entity.MSDeviceAuthType;
import com.branoro.iot.msmart.entity.MSErrorMessage;
import com.branoro.iot.msmart.model.MSBleScanInfo;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class MSDeviceDirectConnection {

    String tag = this.getClass().getSimpleName();
    /**
     * Shared single instance, created on the first getInstance call and returned to every later
     * caller.
     */
    private static volatile MSDeviceDirectConnection instance = null;
    /**
     * Handlers with an established connection, keyed by MAC. These are the only handlers the
     * command methods use, and entries leave this map through disconnect.
     */
    Map<String, BleConfigurator> connectedConnections = new HashMap<>();
    /**
     * Listener sets keyed by MAC. A set can stay in the map empty after its last listener is
     * removed.
     */
    Map<String, Set<MSBleDeviceStatusChangeListener>> statusListeners = new HashMap<>();
    /**
     * Handlers whose connect2 attempt was started by deviceDirectConnection, keyed by MAC. There
     * is at most one per MAC, because a new attempt cancels and overwrites the earlier one.
     */
    Map<String, BleConfigurator> connectingConnections = new HashMap<>();

    private MSDeviceDirectConnection() {
    }

    /**
     * The whole method is synchronized, so at most one instance is built even when threads race on
     * the first call.
     */
    public static synchronized MSDeviceDirectConnection getInstance() {
        if (instance == null) {
            synchronized (MSDeviceDirectConnection.class) {
                if (instance == null) {
                    instance = new MSDeviceDirectConnection();
                }
            }
        }
        return instance;

    }

    /**
     * An unknown MAC is a no-op. The emptied set stays in the map, and notifyStatus treats it as
     * having no listeners through its size check.
     */
    public void removeStatusChangeListener(String macCode, MSBleDeviceStatusChangeListener listener) {

        Set<MSBleDeviceStatusChangeListener> listeners = statusListeners.get(macCode);
        if (listeners == null) {
            return;
        }
        listeners.remove(listener);
    }
    public void addStatusChangeListener(String macCode, MSBleDeviceStatusChangeListener listener) {

        Set<MSBleDeviceStatusChangeListener> listeners = statusListeners.get(macCode);
        if (listeners == null) {
            // A new set is created on the first registration for this MAC. HashSet ignores a
            // listener that is already present, so adding the same one twice keeps it only once.
            listeners = new HashSet<>();
        }
        listeners.add(listener);
        statusListeners.put(macCode, listeners);
    }

    /**
     * 根据MsDevice初始化BLE实例
     */
    public void deviceDirectConnection(MSDeviceConfig btDevice, final MSDeviceDirectConnectCallback callback) {

        // The scan info carries only the MAC and the MS-device flag; no RSSI or advertisement
        // bytes are set here.
        MSBleScanInfo bleInfo = new MSBleScanInfo();
        bleInfo.setMac(btDevice.getMac());
        bleInfo.setMSDevice(true);

        BleConfigurator configInstance;
        // Single module gets TokenVerifyHandler and combo module gets BindTokenHandler. Any other
        // connection type, including null, falls through to DeviceStateHandler.
        if (btDevice.getConnectionType()==MSBLEDirectConnectionType.MS_SingleModule) {
            configInstance = new TokenVerifyHandler();
        }else if (btDevice.getConnectionType()==MSBLEDirectConnectionType.MS_ComboModule) {
            configInstance = new BindTokenHandler();
        }else {
            configInstance = new DeviceStateHandler();
        }
        // The handler receives the config's context before it is registered or asked to connect.
        configInstance.setContext(btDevice.getContext());
        // The handler is registered before connect2 so that disconnect(mac) can cancel an attempt
        // still in progress. A second call for the same MAC cancels and replaces the earlier entry.
        BleConfigurator previousInstance = connectingConnections.get(btDevice.getMac());
        if (previousInstance != null) {
            previousInstance.cancel();
        }
        connectingConnections.put(btDevice.getMac(), configInstance);


        // The outcome of the attempt reaches the caller through DirectConnectCallbackAdapter,
        // which is given this manager, the config and the handler created above.
        configInstance.connect2(bleInfo, btDevice.getBindCode(), new DirectConnectCallbackAdapter(this,callback, btDevice,
                configInstance));
    }

    /**
     * 直连设备命令透传
     *
     * @param macCode  设备mac
     * @param data     透传数据
     * @param callback 透传回调
     */
    public void directBleWriteData(String macCode, byte[] data, final MSCallback callback) {
        // Only connectedConnections is consulted, so a handler still waiting in
        // connectingConnections counts as not connected.
        BleConfigurator bleControllerInstance = connectedConnections.get(macCode);
        if (bleControllerInstance != null && bleControllerInstance.isConnected()) {
            try {
                // An exception thrown while starting the send is turned into a transport error on
                // the same callback. The send's own result goes through ConnectionCallbackAdapter.
                bleControllerInstance.sendData(data, new ConnectionCallbackAdapter(this,callback));
            } catch (Exception e) {
                e.printStackTrace();
                callback.onError(new MSErrorMessage(CODE_BLE_TRANSPORT_FAILED, "send data failed"));
            }
        } else {
            // Both a missing MAC and a handler whose isConnected returns false end here, and the
            // error is reported synchronously.
            MSErrorMessage error = new MSErrorMessage(CODE_BLE_TRANSPORT_FAILED, "device not connect");
            callback.onError(error);
        }
    }

    /**
     * 以当前的固件版本查询固件升级状态！
     *
     * @param macCode  设备mac
     * @param callback 查询回调
     */
    public void readOTAFirmwareStatus(String macCode, final MSDataCallback<String> callback) {
        BleConfigurator bleControllerInstance = connectedConnections.get(macCode);
        if (bleControllerInstance != null && bleControllerInstance.isConnected()) {
            // The caller's callback is passed to the handler twice: once directly and once wrapped
            // in OtaStatusCallback.
            bleControllerInstance.readFirmwareVersion(callback, new OtaStatusCallback(this,callback));
        } else {
            MSErrorMessage error = new MSErrorMessage(CODE_BLE_TRANSPORT_FAILED, "device not connect");
            callback.onError(error);
        }
    }

    /**
     * 重置OTA，重启固件.
     *
     * @param macCodeCode 设备mac
     * @param callback    查询回调
     */
    public void reStart(String macCodeCode, final MSCallback callback) {
        BleConfigurator bleControllerInstance = connectedConnections.get(macCodeCode);
        if (bleControllerInstance != null && bleControllerInstance.isConnected()) {
            bleControllerInstance.restartOta(callback);
        } else {
            MSErrorMessage error = new MSErrorMessage(CODE_BLE_TRANSPORT_FAILED, "device not connect");
            callback.onError(error);
        }
    }

    /**
     * 发送鉴权指令
     *
     * @param macCode  设备mac
     * @param type     鉴权类型
     * @param callback 鉴权回调
     */
    public void sendStartDeviceAuthOrder(String macCode, MSDeviceAuthType type, final MSCallback callback, MSDataCallback<MSDeviceAuthType> startCallback) {
        BleConfigurator bleControllerInstance = connectedConnections.get(macCode);
        if (bleControllerInstance != null && bleControllerInstance.isConnected()) {
            bleControllerInstance.authenticate(callback, startCallback);
        } else {
            MSErrorMessage error = new MSErrorMessage(CODE_BLE_TRANSPORT_FAILED, "device not connect");
            callback.onError(error);
        }
    }

    /**
     * 按指定鉴权类型开始鉴权
     *
     * @param macCode  设备mac
     * @param type     鉴权类型
     * @param callback 鉴权回调
     */
    public void startAuthenticRight(String macCode, MSDeviceAuthType type, final MSCallback callback, MSDataCallback<MSDeviceAuthType> startCallback) {
        BleConfigurator bleControllerInstance = connectedConnections.get(macCode);
        if (bleControllerInstance != null && bleControllerInstance.isConnected()) {
            // The chosen auth type is forwarded to startAuthentication together with both
            // callbacks.
            bleControllerInstance.startAuthentication(type, callback, startCallback);
        } else {
            MSErrorMessage error = new MSErrorMessage(CODE_BLE_TRANSPORT_FAILED, "device not connect");
            callback.onError(error);
        }
    }

    /**
     * 触发蓝牙直连是否已建立
     * @param macCode 具体设备的Mac, 正确传入需要判断的蓝牙设备的Mac，设备是否在连接状态的结果才有效
     * 如果mac不正确或为null，返回false
     */
    public boolean isDirectConnected(String macCode){
        // A null or unknown MAC finds no entry and returns false. An attempt that is still only in
        // connectingConnections also gives false.
        BleConfigurator bleController = connectedConnections.get(macCode);
        if(bleController != null) {
            return bleController.isConnected();
        }
        return false;
    }

    /**
     * 断开连接
     *
     * @param macCode 具体设备的Mac, 正确传入需要断开的设备Mac
     */
    public void disconnect(String macCode) {
        // Both maps are checked because the MAC may be connected, still connecting, or both. Each
        // handler found is cancelled before its entry is removed, and an unknown MAC changes
        // nothing.
        BleConfigurator bleController = connectedConnections.get(macCode);
        if (bleController != null) {
            bleController.cancel();
            connectedConnections.remove(macCode);
        }
        BleConfigurator pBleController = connectingConnections.get(macCode);
        if (pBleController != null) {
            pBleController.cancel();
            connectingConnections.remove(macCode);
        }
    }

    /**
     * 开始固件升级
     *
     * @param macCode 设备macCode
     * @param downUrl 文件Url
     * @param callback   结果回调
     */
    public void startFirmwareOta(String macCode, String downUrl, IOTACallback callback) {
        BleConfigurator bleControllerInstance = connectedConnections.get(macCode);
        if (bleControllerInstance != null && bleControllerInstance.isConnected()) {
            // downUrl and the IOTACallback are passed to the handler's startOta unchanged.
            bleControllerInstance.startOta(downUrl,callback);
        } else {
            MSErrorMessage error = new MSErrorMessage(CODE_BLE_TRANSPORT_FAILED, "device not connect");
            callback.onError(error);
        }
    }

    /**
     * 停止固件升级
     *
     * @param macCode 设备macCode
     * @param callback   结果回调
     */
    public void stopFirmwareOta(String macCode, MSCallback callback) {
        BleConfigurator bleControllerInstance = connectedConnections.get(macCode);
        if (bleControllerInstance != null && bleControllerInstance.isConnected()) {
            bleControllerInstance.resetModule(callback);
        } else {
            // This failure uses the OTA cancel error code instead of the transport code that the
            // other commands use.
            MSErrorMessage error = new MSErrorMessage(CODE_BLE_OTA_CANCEL_FAILED,"device not connect");
            callback.onError(error);
        }
    }

    /**
     * 查询设备鉴权状态
     * @param macCode 具体设备的Mac
     * @param Callback 查询回调
     */
    public void queryAuthStatus(String macCode, MSDataCallback<MSDeviceAuthType> Callback){
        BleConfigurator bleController = connectedConnections.get(macCode);
        if (bleController != null && bleController.isConnected()) {
            bleController.queryAuthStatus(Callback);
        } else {
            MSErrorMessage error = new MSErrorMessage(CODE_BLE_TRANSPORT_FAILED, "device not connect");
            Callback.onError(error);
        }
    }

    /**
     * 切换蓝牙模块模式
     *
     * @param macCode 设备具体的Mac的编码
     * @param type         模块模式
     * @param callback     结果回调
     */
    public void switchModuleMode(String macCode, String version, String type, MSDataCallback<Integer> callback) {
        BleConfigurator bleControllerInstance = connectedConnections.get(macCode);
        if (bleControllerInstance != null && bleControllerInstance.isConnected()) {
            // version and type are passed through as strings, and the result arrives on callback
            // as an Integer.
            bleControllerInstance.switchModuleMode(version,type,callback);
        } else {
            MSErrorMessage error = new MSErrorMessage(CODE_BLE_TRANSPORT_FAILED, "device not connect");
            callback.onError(error);
        }
    }

    /**
     * 发送查询相关指令，适用于只传Mac编码和有额外的参数的查询指令
     *
     * @param macCode 设备具体的Mac的编码
     * @param queryCmdName 查询指令名
     * @param paramMap     查询参数
     */
    public void queryDeviceStatus(String macCode, String queryCmdName, Map paramMap, final MSCallback callback){
        BleConfigurator bleControllerInstance = connectedConnections.get(macCode);
        if (bleControllerInstance != null && bleControllerInstance.isConnected()) {
            try {
                // MSDeviceControlManager builds the command from the name and the parameter map.
                // ReceiveDataCallback is handed this handler together with the caller's callback.
                // An exception thrown while building is reported as "query command failed".
                MSDeviceControlManager.getInstance().getQueryCmdWithParam(queryCmdName, paramMap, new ReceiveDataCallback(this,callback, bleControllerInstance));
            } catch (Exception e) {
                e.printStackTrace();
                callback.onError(new MSErrorMessage(CODE_BLE_TRANSPORT_FAILED, "query command failed"));
            }
        } else {
            MSErrorMessage error = new MSErrorMessage(CODE_BLE_TRANSPORT_FAILED, "device not connect");
            callback.onError(error);
        }
    }

    /**
     * 发送控制指令
     *
     * @param macCode 设备具体的Mac的编码
     * @param controlCmdName 控制指令名
     * @param paramMap     控制参数
     */
    public  void updateDeviceStatus(String macCode, String controlCmdName, Map paramMap, final MSCallback callback){

        BleConfigurator bleControllerInstance = connectedConnections.get(macCode);
        if (bleControllerInstance != null && bleControllerInstance.isConnected()) {
            try {
                // The third argument is passed as null. ControlCmdCallback gets the handler and
                // the caller's callback, and an exception thrown here becomes "control command
                // failed".
                MSDeviceControlManager.getInstance().getControlCmdWithParam(controlCmdName, paramMap, null, new ControlCmdCallback(this,callback, bleControllerInstance));
            } catch (Exception e) {
                e.printStackTrace();
                callback.onError(new MSErrorMessage(CODE_BLE_TRANSPORT_FAILED, "control command failed"));
            }
        } else {
            MSErrorMessage error = new MSErrorMessage(CODE_BLE_TRANSPORT_FAILED, "device not connect");
            callback.onError(error);
        }

    }


    // 状态改变时的回调
    private void notifyStatus(String macCode, byte[] data) {

        // Nothing happens when the MAC has no listener set or only an empty one.
        Set<MSBleDeviceStatusChangeListener> statusChangeListeners = statusListeners.get(macCode);
        if (statusChangeListeners != null && statusChangeListeners.size() > 0) {
            // The device must already be in MSDeviceControlManager's pool, because analyseStatus
            // is given its device ID rather than the MAC.
            MSDevice device = MSDeviceControlManager.getInstance().getDeviceByMac(macCode);
            if (device != null) {
                // StatusChangeDispatcher receives the set object held in statusListeners, not a
                // copy of it.
                MSDeviceControlManager.getInstance().analyseStatus(device.getDeviceID(), data, new StatusChangeDispatcher(this,statusChangeListeners));
            } else {
                Logger.error(tag, "not find msDevice in device pools");

                // Without a pooled device the bytes are not parsed, and each listener receives the
                // same transport error instead.
                MSErrorMessage error = new MSErrorMessage(CODE_BLE_TRANSPORT_FAILED, "not find msDevice in device pools");
                for(MSBleDeviceStatusChangeListener listener : statusChangeListeners) {
                    listener.onError(error);
                }
            }

        }
    }


}
