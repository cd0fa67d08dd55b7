/*
 * Lets application code register devices and then build, send and interpret device commands.
 * Devices live in the DeviceManager registry. Most operations look the device up by id or serial
 * number. If it is missing, they report a TRANSPORT/SDK device-not-exists error through the
 * callback instead of throwing. Otherwise they pass the device to DeviceController, or to
 * NewEnergyController for new-energy operations, which produces the callback result. A device must
 * therefore be added before any command, query, send or parse call reaches a controller.
 */
package com.branoro.iot.msmart;

import android.text.TextUtils;

import com.branoro.iot.msmart.common.utils.Logger;
import com.branoro.iot.msmart.common.utils.MSErrorCode;
import com.branoro.iot.msmart.control.DeviceController;
import com.branoro.iot.msmart.control.DeviceManager;
import com.branoro.iot.msmart.control.NewEnergyController;
import com.branoro.iot.msmart.entity.DataExtrasBean;
import com.branoro.iot.msmart.entity.MSDevice;
import com.branoro.iot.msmart.entity.MSDeviceState;
import com.branoro.iot.msmart.entity.MSErrorMessage;

import java.util.List;
import java.util.Map;

public class MSDeviceControlManager {

    /**
     * All three collaborators are fetched once in the constructor and reused for every call.
     */
    private final DeviceController commandDispatcher;
    private final NewEnergyController newEnergyController;
    private final DeviceManager deviceRegistry;

    /**
     * Created eagerly during class initialization, so the collaborator singletons are looked up at
     * that moment and never re-read.
     */
    private static final MSDeviceControlManager instance = new MSDeviceControlManager();

    private MSDeviceControlManager() {
        commandDispatcher = DeviceController.getInstance();
        newEnergyController = NewEnergyController.getInstance();
        deviceRegistry = DeviceManager.getInstance();
    }

    public static MSDeviceControlManager getInstance() {
        return instance;
    }

    public void addDevice(MSDevice device) {
        deviceRegistry.addDevice(device);
    }

    public void addDevice(List<MSDevice> deviceList) {
        // A null list throws NullPointerException. Each element goes to the registry as is,
        // duplicates included.
        for (MSDevice device : deviceList) {
            deviceRegistry.addDevice(device);
        }
    }

    public List<MSDevice> getAllDevice() {
        return deviceRegistry.getAllDevices();
    }

    /**
     * 判断mac是否匹配设备，支持携带":"匹配
     */
    public MSDevice getDeviceByMac(String mac) {
        // A null or empty mac returns null without touching the registry.
        if (TextUtils.isEmpty(mac)) {
            return null;
        }
        List<MSDevice> allDevice = getAllDevice();
        if (allDevice != null) {
            for (MSDevice device : allDevice) {
                // A device matches if its MAC equals the argument ignoring case, or equals the
                // argument with every colon removed; for example "AA:BB:CC:DD:EE:FF" matches a
                // stored "aabbccddeeff". A stored MAC with colons matches only the same text,
                // ignoring case. The first match in list order is returned.
                if (mac.equalsIgnoreCase(device.getMac()) || mac.replace(":", "").equalsIgnoreCase(device.getMac())) {
                    return device;
                }
            }
        }
        return null;
    }


    public void removeDevice(String deviceID) {
        deviceRegistry.removeDeviceByDeviceId(deviceID);
    }

    public void removeDevice(List<String> deviceIDList) {
        // Ids are removed one at a time in list order; a null list throws NullPointerException.
        for (String id : deviceIDList) {
            deviceRegistry.removeDeviceByDeviceId(id);
        }
    }

    public void clearDevice() {
        deviceRegistry.removeAllDevices();
    }


    /**
     * 解析设备状态数据包
     */
    public void analyseStatus(String deviceID, byte[] deviceStateData, MSDataCallback<Map<String, Object>> callback) {
        MSDevice device = deviceRegistry.getDeviceByDeviceId(deviceID);
        // An unknown id is reported through onError and nothing is parsed. Otherwise both the
        // parsing and the callback are left to parseProtocol.
        if (device == null) {
            callback.onError(new MSErrorMessage(
                    MSErrorCode.getErrCode(MSErrorCode.BusinessCode.TRANSPORT,
                            MSErrorCode.SrcCode.SRC_SDK,
                            MSErrorCode.TransportErrorCode.CODE_DEVICE_NOT_EXISTS),
                    "MSDevice not added"));
            return;
        }
        commandDispatcher.parseProtocol(device, deviceStateData, callback);
    }

    /**
     * 清除设备本地缓存状态
     */
    public boolean cleanDeviceStates(String deviceId) {
        return deviceRegistry.clearStateByDeviceId(deviceId);
    }

    /**
     * 获取设备状态
     */
    public MSDeviceState getDeviceState(String deviceId) {
        return deviceRegistry.getStateByDeviceId(deviceId);
    }

    public MSDevice getDevice(String deviceId) {
        return deviceRegistry.getDeviceByDeviceId(deviceId);
    }


    /**
     * 更新本地设备ID
     */
    public void updateDeviceID(String deviceId, String deviceUid) {
        deviceRegistry.bindDeviceId(deviceId, deviceUid);
    }


    /**
     * 更新设备状态
     */
    public void updateDeviceState(String deviceID, byte[] deviceStateBytes, long timestamp, MSDataCallback<MSDeviceState> callback) {
        // The timestamped update swallows any failure, so onComplete runs even when the update
        // failed. It receives whatever state the registry holds at that point, which may be null.
        updateDeviceState(deviceID, deviceStateBytes, timestamp);
        callback.onComplete(getDeviceState(deviceID));
    }

    /**
     * 更新设备状态
     */
    public void updateDeviceState(String deviceID, Map<String, Object> deviceStateMaps, long timestamp, MSDataCallback<MSDeviceState> callback) {
        // Any Throwable from the registry, Errors included, becomes onError with the
        // device-not-exists code and the exception message. onComplete runs only when the update
        // returns normally.
        try {
            deviceRegistry.updatePushState(deviceID, deviceStateMaps, timestamp);
        } catch (Throwable e) {
            e.printStackTrace();
            callback.onError(new MSErrorMessage(
                    MSErrorCode.getErrCode(MSErrorCode.BusinessCode.TRANSPORT,
                            MSErrorCode.SrcCode.SRC_SDK,
                            MSErrorCode.TransportErrorCode.CODE_DEVICE_NOT_EXISTS),
                    "Update device state failed: " + e.getMessage()));
            return;
        }
        callback.onComplete(getDeviceState(deviceID));
    }

    /**
     * 更新设备状态
     */
    public boolean updateDeviceState(String deviceID, byte[] deviceStateBytes) {
        try {
            // Returns the registry's result; a Throwable is printed and reported as false.
            return deviceRegistry.handlePushData(deviceID, deviceStateBytes);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 更新设备状态
     */
    public void updateDeviceState(String deviceID, byte[] deviceStateBytes, MSDataCallback<MSDeviceState> callback) {
        // The update's boolean result is not checked; the callback gets the current registry state
        // whether or not the update succeeded.
        updateDeviceState(deviceID, deviceStateBytes);
        callback.onComplete(getDeviceState(deviceID));
    }

    public void updateDeviceState(String deviceID, byte[] deviceStateBytes, long timestamp) {
        try {
            // Failures are printed and swallowed, so callers get no signal from this overload.
            deviceRegistry.handlePushDataWithTs(deviceID, deviceStateBytes, timestamp);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    /**
     * 获取指定设备控制命令
     * extras 中的 "isNotCheckInitialStatus" 为布尔值，传递给命令生成
     */
    public void getControlCmdWithParam(String deviceID, Map param, Map extras, final MSDataCallback<byte[]> callback) {
        MSDevice device = deviceRegistry.getDeviceByDeviceId(deviceID);
        if (device == null) {
            callback.onError(new MSErrorMessage(
                    MSErrorCode.getErrCode(MSErrorCode.BusinessCode.TRANSPORT,
                            MSErrorCode.SrcCode.SRC_SDK,
                            MSErrorCode.TransportErrorCode.CODE_DEVICE_NOT_EXISTS),
                    "MSDevice not added"));
            return;
        }

        // Defaults to false when extras is null or lacks the key. A non-Boolean value throws
        // ClassCastException, and a null value throws NullPointerException on unboxing. Both are
        // caught, leaving false.
        boolean isNotCheckInitialStatus = false;
        try {
            if (extras != null && extras.containsKey("isNotCheckInitialStatus")) {
                isNotCheckInitialStatus = (boolean) extras.get("isNotCheckInitialStatus");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        commandDispatcher.controlCommand(device, param, isNotCheckInitialStatus, callback);
    }

    /**
     * 获取指定设备查询命令
     */
    public void getQueryCmdWithParam(String deviceID, Map param,
                                     final MSDataCallback<byte[]> callback) {
        MSDevice device = deviceRegistry.getDeviceByDeviceId(deviceID);
        if (device == null) {
            callback.onError(new MSErrorMessage(
                    MSErrorCode.getErrCode(MSErrorCode.BusinessCode.TRANSPORT,
                            MSErrorCode.SrcCode.SRC_SDK,
                            MSErrorCode.TransportErrorCode.CODE_DEVICE_NOT_EXISTS),
                    "MSDevice not added"));
            return;
        }
        commandDispatcher.sendCommand(device, param, callback);
    }

    /**
     * 发送设备控制命令
     */
    public void controlDeviceState(String deviceID, Map param, MSDataCallback<MSDeviceState> callback) {
        // Passes a null extra, which is only logged.
        controlDeviceState(deviceID, param, null, callback);
    }

    /**
     * 发送设备控制命令
     * extra 仅用于日志输出
     */
    public void controlDeviceState(String deviceID, Map param, Map extra, MSDataCallback<MSDeviceState> callback) {
        // Logging happens before the lookup, so calls for unknown devices still appear in the log.
        Logger.log("The control device state, deviceID:" + deviceID + " stateMap:" + param + " extra:" + extra);
        MSDevice device = deviceRegistry.getDeviceByDeviceId(deviceID);
        if (device == null) {
            callback.onError(new MSErrorMessage(
                    MSErrorCode.getErrCode(MSErrorCode.BusinessCode.TRANSPORT,
                            MSErrorCode.SrcCode.SRC_SDK,
                            MSErrorCode.TransportErrorCode.CODE_DEVICE_NOT_EXISTS),
                    "MSDevice not added"));
            return;
        }
        commandDispatcher.control(device, param, callback);
    }


    /**
     * 请求设备状态
     */
    public void queryDeviceState(String deviceId, boolean cachePrefer, final MSDataCallback<MSDeviceState> callback) {
        // Forwards cachePrefer unchanged, with null queryData.
        queryDeviceState(deviceId, cachePrefer, null, callback);
    }

    public void queryDeviceState(String deviceId, boolean cachePrefer, Map queryData, final MSDataCallback<MSDeviceState> callback) {
        Logger.log("The query device state, deviceID:" + deviceId + ", queryFlag:" + cachePrefer + ", queryMap:" + queryData);
        MSDevice device = deviceRegistry.getDeviceByDeviceId(deviceId);
        if (device == null) {
            int errCode = MSErrorCode.getErrCode(MSErrorCode.BusinessCode.TRANSPORT, MSErrorCode.SrcCode.SRC_SDK,
                    MSErrorCode.TransportErrorCode.CODE_DEVICE_NOT_EXISTS);
            callback.onError(new MSErrorMessage(errCode, "MSDevice not added"));
            return;
        }
        // queryData may be null here when the call came through the three-argument overload.
        commandDispatcher.controlOrQuery(device, cachePrefer, queryData, callback);
    }

    /**
     * 请求设备状态
     */
    public void queryDeviceState(String deviceId, Map queryData, final MSDataCallback<MSDeviceState> callback) {
        // This overload always passes cachePrefer as true.
        queryDeviceState(deviceId, true, queryData, callback);
    }

    /**
     * 发送设备原始数据
     */
    public void sendDeviceData(String deviceID, byte[] data, MSDataCallback<byte[]> callback) {
        MSDevice device = deviceRegistry.getDeviceByDeviceId(deviceID);
        if (device == null) {
            callback.onError(new MSErrorMessage(
                    MSErrorCode.getErrCode(MSErrorCode.BusinessCode.TRANSPORT,
                            MSErrorCode.SrcCode.SRC_SDK,
                            MSErrorCode.TransportErrorCode.CODE_DEVICE_NOT_EXISTS),
                    "MSDevice not added"));
            return;
        }
        commandDispatcher.sendRaw(device, data, callback);
    }

    /**
     * 发送设备原始数据
     */
    public void sendDeviceData(String deviceID, byte[] data, MSDataCallback<DataExtrasBean> callback, String... ignored) {
        // Both callback types erase to MSDataCallback, so without the trailing varargs this method
        // would clash with the byte[] overload. A three-argument call with a byte[] callback
        // resolves to that overload, since Java tries non-varargs candidates first.
        MSDevice device = deviceRegistry.getDeviceByDeviceId(deviceID);
        if (device == null) {
            callback.onError(new MSErrorMessage(
                    MSErrorCode.getErrCode(MSErrorCode.BusinessCode.TRANSPORT,
                            MSErrorCode.SrcCode.SRC_SDK,
                            MSErrorCode.TransportErrorCode.CODE_DEVICE_NOT_EXISTS),
                    "MSDevice not added"));
            return;
        }
        commandDispatcher.sendRawWithExtras(device, data, callback);
    }

    /**
     * 通过SN发送原始数据
     */
    public void sendDeviceDataBySN(String deviceSN, byte[] data, MSDataCallback<byte[]> callback) {
        // Looks the device up by serial number instead of id; the missing-device handling is the
        // same.
        MSDevice device = deviceRegistry.getDeviceBySn(deviceSN);
        if (device == null) {
            callback.onError(new MSErrorMessage(
                    MSErrorCode.getErrCode(MSErrorCode.BusinessCode.TRANSPORT,
                            MSErrorCode.SrcCode.SRC_SDK,
                            MSErrorCode.TransportErrorCode.CODE_DEVICE_NOT_EXISTS),
                    "MSDevice not added"));
            return;
        }
        commandDispatcher.sendRaw(device, data, callback);
    }

    /**
     * 通过SN发送原始数据
     */
    public void sendDeviceDataBySN(String deviceSN, byte[] data, MSDataCallback<DataExtrasBean> callback, String... ignored) {
        // Same as the byte[] SN variant, except it sends through sendRawWithExtras and returns
        // DataExtrasBean.
        MSDevice device = deviceRegistry.getDeviceBySn(deviceSN);
        if (device == null) {
            callback.onError(new MSErrorMessage(
                    MSErrorCode.getErrCode(MSErrorCode.BusinessCode.TRANSPORT,
                            MSErrorCode.SrcCode.SRC_SDK,
                            MSErrorCode.TransportErrorCode.CODE_DEVICE_NOT_EXISTS),
                    "MSDevice not added"));
            return;
        }
        commandDispatcher.sendRawWithExtras(device, data, callback);
    }

    /**
     * 更新设备WAN在线状态
     */
    public void updateDeviceWanOnlineState(String deviceID, boolean isWanOnline) {
        // Forwards the WAN flag to the registry without checking whether the device exists.
        deviceRegistry.setWanOnlineByDeviceId(deviceID, isWanOnline);
    }

    /**
     * 清除所有设备Lua缓存
     */
    public void cleanAllDeviceLuaCache() {
        // Calls the static DeviceManager.shutdown(). The deviceRegistry field keeps the instance
        // captured at construction and is not refreshed afterwards.
        DeviceManager.shutdown();
    }


    /**
     * 查询或控制新能源设备
     *
     * @param operation    操作类型
     * @param deviceId     设备Id
     * @param cachePrefer  查询标志
     * @param param        附加属性值
     * @param callback     响应
     */
    public void operateNewEnergyDeviceState(int operation, String deviceId, boolean cachePrefer, Map param,
                                            final MSDataCallback<MSDeviceState> callback) {
        MSDevice device = deviceRegistry.getDeviceByDeviceId(deviceId);
        if (device == null) {
            callback.onError(new MSErrorMessage(
                    MSErrorCode.getErrCode(MSErrorCode.BusinessCode.TRANSPORT,
                            MSErrorCode.SrcCode.SRC_SDK,
                            MSErrorCode.TransportErrorCode.CODE_DEVICE_NOT_EXISTS),
                    "MSDevice not added"));
            return;
        }
        // Goes to NewEnergyController instead of DeviceController, and operation is passed through
        // without interpretation.
        newEnergyController.queryDeviceState(operation, device, cachePrefer, param, callback);
    }
}
