/*
 * Implements the user-device API: binding devices to the signed-in user, sharing them with other
 * users, syncing the account's device list from the cloud, starting network configuration,
 * starting OTA and BLE or LAN scans, and sending commands to devices. Many cloud calls run
 * synchronously inside an AsyncTask on BaseUserManager.executor. There, doInBackground returns
 * null on success or an error message, and onPostExecute routes that result to the callback on the
 * main thread. After a cloud call succeeds, up to three local views are kept in step: deviceStore
 * holds device records, userDeviceStore holds per-user links with a role string and an activation
 * flag, and DeviceStateCache holds the device objects that commands are sent through.
 * Configuration requests are refused while ConfigManager reports a run in progress. Internal
 * events reach handleEvent because the constructor registers this instance with EventDispatcher.
 */
package com.branoro.iot.sdk;

import org.json.JSONException;
import org.json.JSONObject;

import android.net.wifi.ScanResult;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.branoro.iot.sdk.access.cloud.response.CheckFirmwareResult;
import com.branoro.iot.sdk.access.cloud.response.CheckOTAStateResult;
import com.branoro.iot.sdk.access.cloud.response.DeviceBindInfoResult;
import com.branoro.iot.sdk.access.cloud.response.DeviceShareRequestListResult;
import com.branoro.iot.sdk.access.cloud.response.DeviceTypeListResult;
import com.branoro.iot.sdk.access.cloud.response.UserDeviceListResult;
import com.branoro.iot.sdk.access.cloud.response.UserInfoResult;
import com.branoro.iot.sdk.access.cloud.response.user.BindDeviceResult;
import com.branoro.iot.sdk.access.cloud.response.user.DeviceShareUserListResult;
import com.branoro.iot.sdk.business.internal.bluetooth.model.BleScanInfo;
import com.branoro.iot.sdk.business.internal.bluetooth.model.StopScanModel;
import com.branoro.iot.sdk.business.internal.bluetooth.obsever.BaseObserver;
import com.branoro.iot.sdk.business.internal.bluetooth.obsever.ScanMideaDeviceObserver;
import com.branoro.iot.sdk.business.internal.bluetooth.obsever.StopScanObserver;
import com.branoro.iot.sdk.business.internal.config.DeviceApConfigParams;
import com.branoro.iot.sdk.business.internal.config.ble.DeviceBleConfigParams;
import com.branoro.iot.sdk.openapi.MSmartUserDeviceManager;
import com.branoro.iot.sdk.openapi.common.MSmartCallback;
import com.branoro.iot.sdk.openapi.common.MSmartCountryChannel;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartDeviceState;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.iot.sdk.openapi.common.MSmartStepDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartTimeZone;
import com.branoro.iot.sdk.openapi.event.MSmartDeviceScanListener;
import com.branoro.iot.sdk.openapi.event.MSmartEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserDeviceManagerImpl extends BaseUserManager implements MSmartUserDeviceManager {

    private static final String TAG = "MSmartUserDeviceManager";

    /**
     * Shared BLE scanner singleton. startScan registers its observers here and stopScan stops the
     * scanner. The observers are only unregistered by the stop observer that startScan attaches,
     * so a scan's observers stay registered until a stop notification arrives.
     */
    public BleBluetoothManager scanner;

    /**
     * Per-user link store, fetched once when the instance is built. Every method below that adds,
     * changes or removes a user-device link goes through this reference.
     */
    public UserDeviceStore userDeviceStore = LocalStorageManager.getInstance().getUserDeviceStore();

    /**
     * Sets delegate first and then registers with EventDispatcher, which is what routes internal
     * events into handleEvent. The BLE scanner singleton is captured last for use by startScan and
     * stopScan.
     */
    public UserDeviceManagerImpl() {
        super();
        delegate = new UserDeviceDelegate();
        EventDispatcher.getInstance().register(this);
        scanner = BleBluetoothManager.getInstance();
    }

    /**
     * Binds a device that is already in deviceStore to the current user in the cloud. It then
     * refreshes the device's name and online flag from the bind info and writes the result to the
     * device record, the user link and the cache. The bind-info request is best effort: if it
     * fails, the device keeps its stored name and online flag, and activation still succeeds. Any
     * error also becomes an error report before the callback runs.
     */
    @Override
    public void activeDevice(final String sn, final MSmartCallback callback) {
        new AsyncTask<Void, Void, MSmartErrorMessage>() {
            @Override
            public MSmartErrorMessage doInBackground(Void... params) {
                // Looks the device up by serial number, whereas deleteDevice and getDeviceByID
                // look it up by id. A device missing locally yields error 4609 without any network
                // request.
                DeviceInfo device = deviceStore.getDeviceBySn(sn);
                if (device != null) {
                    // Sends the stored name, type, subtype and description. The reply's id becomes
                    // the bind id used by every later step, both for the bind-info request and in
                    // the stored records.
                    final HttpHelper<BindDeviceResult> httpHelper =
                            apiService.bindDevice(device.getDeviceSn(), device.getName(), device.getType(), device.getSubType(), device.getDescription()).execute(null);
                    if (httpHelper.getResult().isSuccess()) {
                        SlkLogger.logInfo(TAG, "Active device success!");
                        BindDeviceResult result = httpHelper.getResult().getData();
                        String bindId = result.id;
                        // 请求设备的绑定信息
                        HttpHelper<DeviceBindInfoResult> deviceBindInfoHelper = apiService.getDeviceBindInfo(bindId).execute(null);
                        // Starts from the stored online flag, so a failed bind-info request leaves
                        // the flag exactly as it was before activation.
                        boolean isOnline = device.isOnline();
                        if (deviceBindInfoHelper.getResult().isSuccess()) {
                            // Only the exact string "1" counts as online. Any other status,
                            // including a null one, sets the flag to false because
                            // "1".equals(null) is false.
                            isOnline = "1".equals(deviceBindInfoHelper.getResult().getData().onlineStatus);
                            // 使用最新的设备名称
                            device.setName(deviceBindInfoHelper.getResult().getData().name);
                        } else {
                            SlkLogger.logWarn("Active device success,while request device bind info failed: "
                                    + deviceBindInfoHelper.getResult().toString());
                        }
                        // 添加用户关联的设备
                        UserDeviceRecord record = userDeviceStore.getRecord(sn, getUserId());
                        if (null == record) {
                            record = new UserDeviceRecord();
                            record.setDeviceSn(sn);
                            record.setUserId(getUserId());
                            record.setDeviceName(device.getName());
                            record.setActivated(true);
                            record.setRole("1003");
                            userDeviceStore.addRecord(record);
                        } else {
                            record.setUserId(getUserId());
                            record.setDeviceName(device.getName());
                            record.setActivated(true);
                            record.setRole("1003");
                            userDeviceStore.updateRecord(record);
                        }
                        // The bind id is set before updateDevice, so the stored record and the
                        // cache entry written just after carry the same id.
                        device.setBindId(bindId);
                        // 设置设备在线性
                        device.setOnline(isOnline);
                        // 更新设备状态
                        deviceStore.updateDevice(device);
                        // 缓存设备状态
                        if (DeviceStateCache.getInstance().findDevice(sn) == null) {
                            DeviceStateCache.getInstance().put(device);
                        } else {
                            DeviceStateCache.getInstance().updateBindId(device.getDeviceSn(), bindId);
                        }
                        return null;
                    } else {
                        SlkLogger.logError(TAG, "Active device failed: " + httpHelper.getResult().toString());
                        return ErrorFormatter.format(httpHelper.getResult());
                    }
                } else {
                    // Built on the worker thread. onPostExecute turns it into both an error report
                    // and the callback's onError, the same handling a failed cloud reply gets.
                    MSmartErrorMessage errorMessage = new MSmartErrorMessage(4609,
                            "Device not exist in local", null);
                    SlkLogger.logWarn("Active device failed as device not exist in local: "
                            + errorMessage.toString());
                    return errorMessage;
                }
            }

            @Override
            public void onPostExecute(MSmartErrorMessage errorMessage) {
                // onPostExecute runs on the main thread, as AsyncTask defines, so the callback
                // fires there. Success carries no data; a failure is first queued to
                // LogUploadManager and then passed to onError.
                if (null == errorMessage) {
                    callback.onComplete();
                } else {
                    ErrorReport errorReport =
                            ReportFactory.getInstance().createErrorReport(errorMessage);
                    LogUploadManager.getInstance().enqueueLog(errorReport);
                    callback.onError(errorMessage);
                }
            }
        }.executeOnExecutor(BaseUserManager.executor);
    }

    /**
     * Starts a LAN add configuration using the device id and SSID. If ConfigManager already
     * reports a run, error 12290 is posted to the main handler instead, so the callback never runs
     * inside this call.
     */
    @Override
    public void addDevice(final String deviceWpsCode, final String deviceSsid, final MSmartStepDataCallback<Bundle> callback) {
        if (!ConfigManager.getInstance().isConfigRunning()) {
            LanConfigParams params = new LanConfigParams();
            params.setDeviceId(deviceWpsCode);
            params.setDeviceSSID(deviceSsid);
            // Progress and the final result come from ConfigManager through the step callback.
            // This method returns as soon as the start request is made.
            ConfigManager.getInstance().startConfig(ConfigManager.ConfigType.TYPE_ADD_LAN, params, callback);
        } else {
            SlkLogger.logError("Configure is running,please stop it first!");
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(new MSmartErrorMessage(12290,
                            "Configure is running!", null));
                }
            });
        }
    }

    /**
     * Asks the cloud to let the current user join the device, sending a remark. The HttpCallback
     * delivers the outcome directly to the callback. No local store or cache is changed on either
     * outcome.
     */
    @Override
    public void applyDevice(String sn, String remark, final MSmartCallback callback) {
        apiService.applyDevice(sn, remark).execute(new HttpCallback<Void>() {
            @Override
            public void onSuccess(HttpResult2<Void> httpResult) {
                SlkLogger.logError("Apply device failed: " + httpResult.toString());
                callback.onComplete();
            }

            @Override
            public void onFailure(HttpResult2<Void> httpResult) {
                SlkLogger.logError("Apply device failed: " + httpResult.toString());
                callback.onError(ErrorFormatter.format(httpResult));
            }
        });
    }

    /**
     * Fetches firmware information for the device. On success it returns a bundle holding
     * firmware_url and firmware_info taken from the reply. On failure the callback receives the
     * formatted error, and no error report is queued.
     */
    @Override
    public void checkOTAFirmware(final String sn, final MSmartDataCallback<Bundle> callback) {
        new AsyncTask<Void, Void, MSmartErrorMessage>() {

            // Written on the worker thread and read in onPostExecute. AsyncTask runs those two
            // steps in order, so the bundle is complete by the time it is handed to the callback.
            // It stays null when the request fails.
            public Bundle resultBundle;

            @Override
            public MSmartErrorMessage doInBackground(Void... params) {
                HttpHelper<CheckFirmwareResult> helper = apiService.checkFirmware(sn).execute(null);
                HttpResult2<CheckFirmwareResult> result = helper.getResult();
                if (result.isSuccess()) {
                    SlkLogger.logVerbose("Request check OTA firmware success");
                    CheckFirmwareResult firmwareResult = result.getData();
                    resultBundle = new Bundle();
                    resultBundle.putString("firmware_url", firmwareResult.url);
                    resultBundle.putString("firmware_info", firmwareResult.wifiUpdateInfo);
                    return null;
                } else {
                    SlkLogger.logVerbose("Request check OTA firmware failed: " + helper.getResult());
                    return ErrorFormatter.format(helper.getResult());
                }
            }

            @Override
            public void onPostExecute(MSmartErrorMessage errorMessage) {
                if (null == errorMessage) {
                    callback.onComplete(resultBundle);
                } else {
                    callback.onError(errorMessage);
                }
            }
        }.executeOnExecutor(BaseUserManager.executor);
    }

    /**
     * Answers another user's request to join a device. The cloud reply alone decides success or
     * failure. When the request is accepted and the device is known locally, a link for the
     * requesting userId with role 1004 is added or updated. A missing local device and a refusal
     * both still count as success.
     */
    @Override
    public void confirmDeviceApply(final String sn, final String userId, final boolean accept, final MSmartCallback callback) {
        new AsyncTask<Void, Void, MSmartErrorMessage>() {
            @Override
            public MSmartErrorMessage doInBackground(Void... params) {
                HttpHelper<Void> httpHelper = apiService.respondToRequest(sn, userId, accept).execute(null);
                if (httpHelper.getResult().isSuccess()) {
                    SlkLogger.logInfo(TAG, "Response device apply success!");
                    if (accept) {
                        // The sn argument is passed to getDeviceById here. A miss only logs a
                        // warning, and the call still completes successfully.
                        DeviceInfo device = deviceStore.getDeviceById(sn);
                        if (null != device) {
                            // The link is keyed by the applicant's userId, not by the current
                            // user, so this records the applicant's access to the device in the
                            // local store.
                            UserDeviceRecord record = userDeviceStore.getRecord(device.getDeviceSn(), userId);
                            if (null == record) {
                                record = new UserDeviceRecord();
                                record.setDeviceSn(device.getDeviceSn());
                                record.setUserId(userId);
                                record.setDeviceName(device.getName());
                                record.setActivated(true);
                                record.setRole("1004");
                                userDeviceStore.addRecord(record);
                            } else {
                                record.setDeviceName(device.getName());
                                record.setActivated(true);
                                record.setRole("1004");
                                userDeviceStore.updateRecord(record);
                            }

                        } else {
                            SlkLogger.logWarn(TAG, "Response user device application while device not exist in local");
                        }
                    } else {
                        SlkLogger.logInfo(TAG, "Refuse user device application!");
                    }
                    return null;
                } else {
                    SlkLogger.logError(TAG, "Response device apply failed: " + httpHelper.getResult().toString());
                    return ErrorFormatter.format(httpHelper.getResult());
                }
            }

            @Override
            public void onPostExecute(MSmartErrorMessage errorMessage) {
                if (null == errorMessage) {
                    callback.onComplete();
                } else {
                    ErrorReport errorReport =
                            ReportFactory.getInstance().createErrorReport(errorMessage);
                    LogUploadManager.getInstance().enqueueLog(errorReport);
                    callback.onError(errorMessage);
                }
            }
        }.executeOnExecutor(BaseUserManager.executor);
    }

    /**
     * Answers an invitation to a device. On acceptance it fetches the bind info using sn as the
     * bind id and derives the local serial from the cloud serial. It then adds or updates the
     * device and the current user's link with role 1004, and caches the device. A refusal succeeds
     * with no local change. A failed bind-info request fails the whole call, although the cloud
     * answer has already been sent by then.
     */
    @Override
    public void confirmDeviceInvitation(final String sn, final String userId, final boolean accept, final MSmartCallback callback) {
        new AsyncTask<Void, Void, MSmartErrorMessage>() {
            @Override
            public MSmartErrorMessage doInBackground(Void... params) {
                HttpHelper<Void> respondHelper = apiService.respondToRequest(sn, userId, accept).execute(null);
                if (respondHelper.getResult().isSuccess()) {
                    SlkLogger.logInfo(TAG, "Response device invitation success!");
                    if (accept) {
                        HttpHelper<DeviceBindInfoResult> resultHelper = apiService.getDeviceBindInfo(sn).execute(null);
                        if (resultHelper.getResult().isSuccess()) {
                            DeviceBindInfoResult result = resultHelper.getResult().getData();
                            // Local serials are derived from the cloud serial using the SDK uid
                            // and secret. The sync methods use the same derivation, so a device
                            // reached through either path maps to the same key in deviceStore,
                            // userDeviceStore and the cache.
                            String deviceSn = CryptoUtils.buildDeviceId(result.sn, SdkConfig.getInstance().getUid(),
                                    SdkConfig.getInstance().getSecret());
                            DeviceInfo device = deviceStore.getDeviceBySn(deviceSn);
                            if (null == device) {
                                device = new DeviceInfo();
                                device.setDeviceSn(deviceSn);
                                // The argument named sn is stored as the bind id, matching its use
                                // as the bind id in getDeviceBindInfo just above.
                                device.setBindId(sn);
                                device.setName(result.name);
                                device.setType(result.type);
                                device.setSubType(result.modelNumber);
                                device.setDescription(result.des);
                                device.setOnline("1".equals(result.onlineStatus));
                                // A newly added device starts locally offline. The branch for an
                                // existing device leaves its stored local online flag untouched
                                // and refreshes only the cloud fields.
                                device.setLocalOnline(false);
                                deviceStore.addDevice(device);
                            } else {
                                device.setName(result.name);
                                device.setType(result.type);
                                device.setSubType(result.modelNumber);
                                device.setDescription(result.des);
                                device.setOnline("1".equals(result.onlineStatus));
                                deviceStore.updateDevice(device);
                            }
                            // 添加关联关系
                            UserDeviceRecord userDeviceRecord = userDeviceStore.getRecord(deviceSn, getUserId());
                            if (null == userDeviceRecord) {
                                userDeviceRecord = new UserDeviceRecord();
                                userDeviceRecord.setDeviceSn(deviceSn);
                                userDeviceRecord.setUserId(getUserId());
                                userDeviceRecord.setActivated(true);
                                userDeviceRecord.setRole("1004");
                                userDeviceRecord.setDeviceName(result.name);
                                userDeviceStore.addRecord(userDeviceRecord);
                            } else {
                                userDeviceRecord.setUserId(getUserId());
                                userDeviceRecord.setActivated(true);
                                userDeviceRecord.setRole("1004");
                                userDeviceRecord.setDeviceName(result.name);
                                userDeviceStore.updateRecord(userDeviceRecord);
                            }
                            // 添加设备缓存
                            DeviceStateCache.getInstance().put(device);
                            return null;
                        } else {
                            SlkLogger.logWarn("Response device invitation success,but get device info failed: "
                                    + resultHelper.getResult().toString());
                            return ErrorFormatter.format(resultHelper.getResult());
                        }
                    } else {
                        SlkLogger.logInfo(TAG, "Refuse device invitation");
                        return null;
                    }
                } else {
                    SlkLogger.logError(TAG, "Response device invitation failed: " + respondHelper.getResult().toString());
                    return ErrorFormatter.format(respondHelper.getResult());
                }
            }

            @Override
            public void onPostExecute(MSmartErrorMessage errorMessage) {
                if (null == errorMessage) {
                    callback.onComplete();
                } else {
                    ErrorReport errorReport =
                            ReportFactory.getInstance().createErrorReport(errorMessage);
                    LogUploadManager.getInstance().enqueueLog(errorReport);
                    callback.onError(errorMessage);
                }
            }
        }.executeOnExecutor(BaseUserManager.executor);
    }

    /**
     * Removes a device for the current user, choosing the cloud call by the stored role. Role 1003
     * removes the device itself. Any other role first fetches bind info to get a user id, then
     * deletes that user from the device. Only when the cloud call succeeds are the link and the
     * cache entry removed. A missing device and a missing link both give error 4609.
     */
    @Override
    public void deleteDevice(final String deviceId, final MSmartCallback callback) {
        new AsyncTask<Void, Void, MSmartErrorMessage>() {
            @Override
            public MSmartErrorMessage doInBackground(Void... params) {
                DeviceInfo device = deviceStore.getDeviceById(deviceId);
                if (null != device) {
                    UserDeviceRecord record = userDeviceStore.getRecord(device.getDeviceSn(), getUserId());
                    if (null != record) {
                        HttpHelper<Void> deleteHelper;
                        // The role is compared with equalsIgnoreCase. A null role makes the
                        // comparison false, so it takes the bind-info branch.
                        if ("1003".equalsIgnoreCase(record.getRole())) {
                            deleteHelper = apiService.removeDevice(deviceId).execute(null);
                        } else {
                            HttpHelper<DeviceBindInfoResult> getDeviceInfoHelper = apiService.getDeviceBindInfo(deviceId).execute(null);
                            if (getDeviceInfoHelper.getResult().isSuccess()) {
                                // The user id sent to deleteUser comes from the bind-info reply,
                                // not from the local session.
                                String userId = getDeviceInfoHelper.getResult().getData().userId;
                                deleteHelper = apiService.deleteUser(userId, deviceId).execute(null);
                            } else {
                                SlkLogger.logError(TAG, "Delete device failed: " + getDeviceInfoHelper.getResult().toString());
                                return ErrorFormatter.format(getDeviceInfoHelper.getResult());
                            }
                        }
                        if (deleteHelper.getResult().isSuccess()) {
                            SlkLogger.logInfo(TAG, "Delete device success!");
                            // Removes the link object read above and the cache entry by serial.
                            // The device record in deviceStore is left in place.
                            userDeviceStore.removeRecord(record);
                            DeviceStateCache.getInstance().remove(device.getDeviceSn());
                            return null;
                        } else {
                            SlkLogger.logError(TAG, "Delete device failed: " + deleteHelper.getResult().toString());
                            return ErrorFormatter.format(deleteHelper.getResult());
                        }
                    }
                }
                // Reached both when the device is unknown and when the current user has no link to
                // it. Both cases report the same code and message, and no error report is queued
                // for them.
                MSmartErrorMessage errorMessage = new MSmartErrorMessage(4609,
                        "Device not exist in local", null);
                SlkLogger.logWarn("Delete device failed as device not exist in local: "
                        + errorMessage.toString());
                return errorMessage;
            }

            @Override
            public void onPostExecute(MSmartErrorMessage errorMessage) {
                if (null == errorMessage) {
                    callback.onComplete();
                } else {
                    callback.onError(errorMessage);
                }
            }
        }.executeOnExecutor(BaseUserManager.executor);
    }

    /**
     * Removes a user from a device in the cloud, then drops the matching local link, keyed by the
     * device's serial and that userID. Local misses only log warnings: the call succeeds as soon
     * as the cloud does. The device record and the cache entry are kept.
     */
    @Override
    public void deleteDeviceUser(final String userID, final String sn, final MSmartCallback callback) {
        new AsyncTask<Void, Void, MSmartErrorMessage>() {
            @Override
            public MSmartErrorMessage doInBackground(Void... params) {
                HttpHelper<Void> httpHelper = apiService.deleteUser(userID, sn).execute(null);
                if (httpHelper.getResult().isSuccess()) {
                    SlkLogger.logInfo(TAG, "Delete device user success!");
                    DeviceInfo device = deviceStore.getDeviceById(sn);
                    if (null != device) {
                        // 判断与该用户的关联关系是否存在
                        UserDeviceRecord record = userDeviceStore.getRecord(device.getDeviceSn(), userID);
                        if (null != record) {
                            // The link is removed through a fresh record that holds only the
                            // serial and the user id, used as a match condition, rather than
                            // through the record object read just above.
                            UserDeviceRecord userDeviceCondition = new UserDeviceRecord();
                            userDeviceCondition.setDeviceSn(device.getDeviceSn());
                            userDeviceCondition.setUserId(userID);
                            userDeviceStore.removeRecord(userDeviceCondition);
                            SlkLogger.logVerbose("Delete user device success");
                        } else {
                            SlkLogger.logWarn("Delete user device success,but user device not exist in local!");
                        }
                    } else {
                        SlkLogger.logWarn("Delete user device success,but device not exist in local!");
                    }
                    return null;
                } else {
                    SlkLogger.logError(TAG, "Delete device user failed: " + httpHelper.getResult().toString());
                    return ErrorFormatter.format(httpHelper.getResult());
                }
            }

            @Override
            public void onPostExecute(MSmartErrorMessage errorMessage) {
                if (null == errorMessage) {
                    callback.onComplete();
                } else {
                    ErrorReport errorReport =
                            ReportFactory.getInstance().createErrorReport(errorMessage);
                    LogUploadManager.getInstance().enqueueLog(errorReport);
                    callback.onError(errorMessage);
                }
            }
        }.executeOnExecutor(BaseUserManager.executor);
    }

    /**
     * Returns the cloud's list of share requests for one device exactly as received. No local
     * store is read or written.
     */
    @Override
    public void fetchDeviceShareRequestList(final String sn, final MSmartDataCallback<DeviceShareRequestListResult> callback) {
        new AsyncTask<Void, Void, MSmartErrorMessage>() {

            public DeviceShareRequestListResult resultData;

            @Override
            public MSmartErrorMessage doInBackground(Void... params) {
                List<String> sns = new ArrayList<>();
                sns.add(sn);
                HttpHelper<DeviceShareRequestListResult> httpHelper = apiService.fetchShareRequests(sn).execute(null);
                if (httpHelper.getResult().isSuccess()) {
                    SlkLogger.logVerbose("Request device share request list success! ");
                    resultData = httpHelper.getResult().getData();
                    return null;
                } else {
                    SlkLogger.logError("Request device share request list failed: " + httpHelper.getResult().toString());
                    return ErrorFormatter.format(httpHelper.getResult());
                }
            }

            @Override
            public void onPostExecute(MSmartErrorMessage errorMessage) {
                if (null == errorMessage) {
                    callback.onComplete(resultData);
                } else {
                    callback.onError(errorMessage);
                }
            }
        }.executeOnExecutor(BaseUserManager.executor);
    }

    /**
     * Without force, this defers to the local-only overload. With force, it pulls the user's
     * device list from the cloud, skips entries whose userType is "2", and rewrites the local
     * device and link records. It caches each device and returns one bundle per kept device.
     * Unlike syncAfterLogin, it does not clear userDeviceStore first and does not fetch user info,
     * so links are only added or updated.
     */
    @Override
    public void getAllDeviceList(MSmartDataCallback<List<Bundle>> callback, boolean isForceUpdate) {
        if (!isForceUpdate) {
            getAllDeviceList(callback);
        } else {
            new AsyncTask<Void, Void, MSmartErrorMessage>() {

                // Filled on the worker thread and handed over whole in onPostExecute. It stays
                // empty when the cloud list is null or empty, which still counts as success.
                public List<Bundle> bundles = new ArrayList<>();

                @Override
                public MSmartErrorMessage doInBackground(Void... params) {
                    final HttpHelper<UserDeviceListResult> listHelper = apiService.getUserDeviceList().execute(null);
                    if (listHelper.getResult().isSuccess()) {
                        SlkLogger.logVerbose("Sync user device list success!");
                        List<UserDeviceListResult.Device> devices = listHelper.getResult().getData().list;
                        if (null != devices && !devices.isEmpty()) {
                            String uid = SdkConfig.getInstance().getUid();
                            for (UserDeviceListResult.Device device : devices) {
                                // Entries with userType "2" never reach the stores, the caches or
                                // the returned bundles.
                                if ("2".equals(device.userType)) {
                                    continue;
                                }
                                // Converts the cloud serial into the local serial form using uid
                                // and secret. That form is the key for deviceStore,
                                // userDeviceStore and DeviceStateCache throughout this class.
                                String sn = CryptoUtils.buildDeviceId(device.sn, uid,
                                        SdkConfig.getInstance().getSecret());
                                final DeviceInfo deviceInfo = new DeviceInfo();
                                deviceInfo.setDeviceSn(sn);
                                deviceInfo.setBindId(device.id);
                                deviceInfo.setOnline("1".equals(device.onlineStatus));
                                deviceInfo.setType(device.type);
                                deviceInfo.setSubType(device.modelNumber);
                                deviceInfo.setName(device.name);
                                deviceInfo.setDescription(device.des);
                                deviceInfo.setWifiVersion(device.wifiVersion);
                                deviceInfo.setLocalOnline(false);
                                deviceInfo.setWifiVersion("0");
                                deviceInfo.setModelName(device.modelName);

                                Bundle bundle = new Bundle();
                                // 更新设备记录
                                DeviceInfo localDevice = deviceStore.getDeviceBySn(sn);
                                // The local online flag starts false. If the device was already
                                // stored, its previous local online flag is copied onto the new
                                // object before the update, so LAN reachability survives a cloud
                                // refresh.
                                if (localDevice == null) {
                                    deviceStore.addDevice(deviceInfo);
                                } else {
                                    deviceInfo.setLocalOnline(localDevice.isLocalOnline());
                                    deviceStore.updateDevice(deviceInfo);
                                }
                                // 更新用户设备记录
                                final UserDeviceRecord record = new UserDeviceRecord();
                                record.setUserId(SdkConfig.getInstance().getUserId());
                                record.setDeviceSn(sn);
                                record.setDeviceName(device.name);
                                record.setActivated(true);
                                // The role is 1003 when the current user id equals the entry's
                                // userId and 1004 otherwise. With no current user id, the role is
                                // 1003. For example, current user u1 and entry userId u2 give
                                // 1004, while u1 and u1 give 1003.
                                if (null == getUserId()) {
                                    record.setRole("1003");
                                } else {
                                    record.setRole(getUserId().equals(device.userId) ? "1003" : "1004");
                                }

                                // An existing link is replaced with the freshly built record
                                // rather than patched, so its role and name follow the cloud
                                // entry.
                                UserDeviceRecord localRecord = userDeviceStore.getRecord(sn, getUserId());
                                if (localRecord == null) {
                                    userDeviceStore.addRecord(record);
                                } else {
                                    userDeviceStore.updateRecord(record);
                                }
                                // 缓存设备状态
                                DeviceStateCache.getInstance().put(deviceInfo);
                                // Records the pair of bind id and local serial in RouterCache,
                                // next to the state cache entry made just above.
                                RouterCache.getInstance().put(deviceInfo.getBindId(), deviceInfo.getDeviceSn());

                                // 回调中返回的内容
                                bundle.putString("deviceSN", deviceInfo.getDeviceSn());
                                bundle.putString("deviceName", deviceInfo.getName());
                                bundle.putString("deviceID", deviceInfo.getBindId());
                                bundle.putString("deviceType", deviceInfo.getType());
                                bundle.putString("keymodelName", deviceInfo.getModelName());
                                bundle.putString("deviceSubType", deviceInfo.getSubType());
                                bundle.putString("deviceSSID", deviceInfo.getSsid());
                                bundle.putString("deviceDes", deviceInfo.getDescription());
                                bundle.putBoolean("isAdded", true);
                                bundle.putBoolean("isActivated", record.isActivated());
                                // isOnline is true when either the cloud flag or the LAN flag is
                                // set. isDeviceOwner is true only for role 1003. This bundle
                                // layout matches the one in the local-only overload and in
                                // getDeviceByID.
                                bundle.putBoolean("isOnline", deviceInfo.isLocalOnline() || deviceInfo.isOnline());
                                bundle.putBoolean("isDeviceOwner", "1003".equals(record.getRole()));
                                bundles.add(bundle);
                            }
                            // Clears the reply's list after use. The bundles already hold the
                            // extracted values, so the result is unaffected.
                            devices.clear();
                        }

                        // 扫描局域网设备
                        DelayedRunnable runnable = new DelayedRunnable(null, 5000);
                        ExecutorHolder.getBackgroundExecutor().execute(runnable);

                        return null;
                    } else {
                        SlkLogger.logVerbose("Sync user device list failed: " + listHelper.getResult().toString());
                        // On failure the error report is queued here on the worker thread, and
                        // onPostExecute only forwards the message to onError.
                        MSmartErrorMessage errorMessage = ErrorFormatter.format(listHelper.getResult());
                        ErrorReport errorReport = ReportFactory.getInstance().createErrorReport(errorMessage);
                        LogUploadManager.getInstance().enqueueLog(errorReport);
                        return errorMessage;
                    }
                }

                @Override
                public void onPostExecute(MSmartErrorMessage errorMessage) {
                    if (null == errorMessage) {
                        callback.onComplete(bundles);
                    } else {
                        callback.onError(errorMessage);
                    }
                }
            }.executeOnExecutor(BaseUserManager.executor);
        }
    }

    /**
     * Delegates to BaseUserManager unchanged.
     */
    @Override
    public int getConfigureTypeByQRCode(String qrcode) {
        return super.getConfigureTypeByQRCode(qrcode);
    }

    /**
     * Fetches bind info for a bind id without storing anything. When bindStatus is not "1", the
     * bundle carries the device's fields, its online state and the owner fields. When it is "1",
     * the bundle holds only deviceID and isActivated.
     */
    @Override
    public void getDeiceBindInfo(final String bindId, final MSmartDataCallback<Bundle> callback) {
        new AsyncTask<Void, Void, MSmartErrorMessage>() {

            public Bundle resultBundle;

            @Override
            public MSmartErrorMessage doInBackground(Void... params) {
                HttpHelper<DeviceBindInfoResult> helper = apiService.getDeviceBindInfo(bindId).execute(null);
                if (helper.getResult().isSuccess()) {
                    DeviceBindInfoResult result = helper.getResult().getData();
                    if (!"1".equals(helper.getResult().getData().bindStatus)) {
                        resultBundle = new Bundle();
                        // deviceSN here is the cloud serial as returned, not the derived local
                        // serial that the stores in this class are keyed by.
                        resultBundle.putString("deviceSN", result.sn);
                        resultBundle.putString("deviceName", result.name);
                        resultBundle.putString("deviceID", bindId);
                        resultBundle.putString("deviceType", result.type);
                        resultBundle.putString("deviceSubType", result.modelNumber);
                        resultBundle.putString("deviceDes", result.des);
                        // isAdded and isActivated are set to true in this branch whatever the
                        // reply says. Only isOnline is taken from the status field.
                        resultBundle.putBoolean("isAdded", true);
                        resultBundle.putBoolean("isActivated", true);
                        resultBundle.putBoolean("isOnline", "1".equals(result.onlineStatus));
                        resultBundle.putString("ownerID", result.userId);
                        resultBundle.putString("ownerAccount", result.userAccount);
                        resultBundle.putString("userName", result.userName);
                    } else {
                        resultBundle = new Bundle();
                        resultBundle.putString("deviceID", bindId);
                        resultBundle.putBoolean("isActivated", true);
                    }
                    return null;
                } else {
                    MSmartErrorMessage errorMessage = ErrorFormatter.format(helper.getResult());
                    SlkLogger.logWarn("Get device bind info failed: " + errorMessage.toString());
                    return errorMessage;
                }
            }

            @Override
            public void onPostExecute(MSmartErrorMessage errorMessage) {
                if (null == errorMessage) {
                    callback.onComplete(resultBundle);
                } else {
                    callback.onError(errorMessage);
                }
            }
        }.executeOnExecutor(BaseUserManager.executor);
    }

    /**
     * Reads only local data. It finds the device by id, then the current user's link by the
     * device's serial, and builds the same bundle layout that getAllDeviceList uses. If either
     * lookup misses, the result is error 4609, with a different message for each case.
     */
    @Override
    public void getDeviceByID(final String deviceId, final MSmartDataCallback<Bundle> callback) {
        new AsyncTask<Void, Void, MSmartErrorMessage>() {

            public Bundle resultBundle;

            @Override
            public MSmartErrorMessage doInBackground(Void... aVoid) {
                DeviceInfo deviceInfo = deviceStore.getDeviceById(deviceId);
                if (null != deviceInfo) {
                    UserDeviceRecord record = userDeviceStore.getRecord(deviceInfo.getDeviceSn(), getUserId());
                    if (null != record) {
                        resultBundle = new Bundle();
                        resultBundle.putString("deviceSN", deviceInfo.getDeviceSn());
                        resultBundle.putString("deviceName", deviceInfo.getName());
                        resultBundle.putString("deviceID", deviceInfo.getBindId());
                        resultBundle.putString("deviceType", deviceInfo.getType());
                        resultBundle.putString("deviceSubType", deviceInfo.getSubType());
                        resultBundle.putString("keymodelName", deviceInfo.getModelName());
                        resultBundle.putString("deviceSSID", deviceInfo.getSsid());
                        resultBundle.putString("deviceDes", deviceInfo.getDescription());
                        resultBundle.putBoolean("isAdded", true);
                        resultBundle.putBoolean("isActivated", record.isActivated());
                        resultBundle.putBoolean("isOnline", deviceInfo.isLocalOnline() || deviceInfo.isOnline());
                        resultBundle.putBoolean("isDeviceOwner", "1003".equals(record.getRole()));
                        return null;
                    } else {
                        MSmartErrorMessage errorMessage = new MSmartErrorMessage(4609,
                                "User device not exist in local", null);
                        SlkLogger.logWarn("Get device by ID failed: " + errorMessage.toString());
                        return errorMessage;
                    }
                } else {
                    MSmartErrorMessage errorMessage = new MSmartErrorMessage(4609,
                            "Device not exist in local", null);
                    SlkLogger.logWarn("Get device by ID failed: " + errorMessage.toString());
                    return errorMessage;
                }
            }

            @Override
            public void onPostExecute(MSmartErrorMessage errorMessage) {
                if (null == errorMessage) {
                    callback.onComplete(resultBundle);
                } else {
                    callback.onError(errorMessage);
                }
            }
        }.executeOnExecutor(BaseUserManager.executor);
    }

    /**
     * Returns synchronously, with no callback. When the cache has a device for this id, the state
     * comes from that device's serial. Otherwise the stored device's serial is used. When neither
     * store knows the id, the result is null.
     */
    @Override
    public MSmartDeviceState getDeviceState(String deviceId) {
        DeviceInfo localDevice = deviceStore.getDeviceById(deviceId);
        DeviceInfo cachedDevice = DeviceStateCache.getInstance().getDevice(deviceId);
        if (null != cachedDevice) {
            return DeviceStateCache.getInstance().getState(cachedDevice.getDeviceSn());
        } else if (null != localDevice) {
            return DeviceStateCache.getInstance().getState(localDevice.getDeviceSn());
        }
        return null;
    }

    /**
     * Reads deviceTypeStore, which syncDataAfterLogin fills from the cloud type list. Both
     * outcomes are posted to the main handler, so the callback never runs inside this call. An
     * unknown type gives error 4613.
     */
    @Override
    public void getDeviceTypeName(String deviceType, final MSmartDataCallback<Bundle> callback) {
        final DeviceLookupResult result = deviceTypeStore.getDeviceType(deviceType);
        if (null != result) {
            final Bundle bundle = new Bundle();
            bundle.putString("deviceTypeName", result.getName());
            bundle.putString("deviceType", result.getType());
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onComplete(bundle);
                }
            });
        } else {
            SlkLogger.logWarn("Not found device type name: " + deviceType);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(new MSmartErrorMessage(4613, "Device type invalid", null));
                }
            });
        }
    }

    /**
     * Fetches share users for several devices in one request. Each non-null user becomes a bundle
     * tagged with its deviceID. An empty or missing list gives an empty result rather than an
     * error.
     */
    @Override
    public void getDeviceUserList(final List<String> deviceList, final MSmartDataCallback<List<Bundle>> callback) {
        new AsyncTask<Void, Void, MSmartErrorMessage>() {

            public List<Bundle> bundles = new ArrayList<>();

            @Override
            public MSmartErrorMessage doInBackground(Void... params) {
                HttpHelper<DeviceShareUserListResult> httpHelper = apiService.getDeviceShareUsers(deviceList).execute(null);
                if (httpHelper.getResult().isSuccess()) {
                    SlkLogger.logInfo(TAG, "Request all device share user list success! ");
                    DeviceShareUserListResult result = httpHelper.getResult().getData();
                    List<DeviceShareUserListResult.User> users = result.list;
                    if (users == null || users.isEmpty()) {
                        return null;
                    }
                    for (DeviceShareUserListResult.User user : result.list) {
                        if (user != null) {
                            Bundle bundle = new Bundle();
                            bundle.putString("userEmail", user.email);
                            bundle.putString("userMobile", user.mobile);
                            bundle.putString("userNickName", user.nickname);
                            bundle.putString("userID", user.id);
                            bundle.putString("deviceID", user.applianceId);
                            bundles.add(bundle);
                        }
                    }
                    return null;
                } else {
                    SlkLogger.logError(TAG, "Request all device share uer list failed: "
                            + httpHelper.getResult().toString());
                    return ErrorFormatter.format(httpHelper.getResult());
                }
            }

            @Override
            public void onPostExecute(MSmartErrorMessage errorMessage) {
                if (null == errorMessage) {
                    callback.onComplete(bundles);
                } else {
                    callback.onError(errorMessage);
                }
            }
        }.executeOnExecutor(BaseUserManager.executor);
    }

    /**
     * Fetches the profile without storing it. The request and the callback both run on the calling
     * thread, with no executor and no main-thread post as most other methods here use. A null
     * callback is allowed, and a failure still queues an error report. userID is taken from
     * SdkConfig, not from the reply.
     */
    @Override
    public void getUserInfoOnly(final MSmartDataCallback<Bundle> callback) {
        SlkLogger.logVerbose("getUserInfoOnly request");
        final HttpHelper<UserInfoResult> httpHelper = userInfoApi.getUserInfo().execute(null);
        if (httpHelper.getResult().isSuccess()) {
            SlkLogger.logVerbose("Sync user info success!");
            final UserInfoResult userInfo = httpHelper.getResult().getData();

            Bundle bundle = new Bundle();
            bundle.putString("profilePicUrl", userInfo.profilePicUrl);
            bundle.putString("userID", SdkConfig.getInstance().getUserId());
            bundle.putString("userEmail", userInfo.email);
            bundle.putString("userNickName", userInfo.nickname);
            bundle.putString("userMobile", userInfo.mobile);
            bundle.putString("userSex", userInfo.sex);
            bundle.putString("userAge", userInfo.age);
            bundle.putString("userAddress", userInfo.address);
            bundle.putString("userPhone", userInfo.phone);
            bundle.putString("userRegisterTime", userInfo.registerTime);
            bundle.putString("userSignature", userInfo.signature);
            bundle.putString("regionCode", userInfo.regionCode);
            bundle.putString("countryCode", userInfo.countryCode);
            bundle.putString("regionName", userInfo.regionName);
            if (callback != null) {
                callback.onComplete(bundle);
            }
        } else {
            SlkLogger.logDebug("getUserInfoOnly failed: " + httpHelper.getResult().toString());
            MSmartErrorMessage errorMessage = ErrorFormatter.format(httpHelper.getResult());
            ErrorReport errorReport = ReportFactory.getInstance().createErrorReport(errorMessage);
            LogUploadManager.getInstance().enqueueLog(errorReport);
            if (callback != null) {
                callback.onError(errorMessage);
            }
        }
    }

    /**
     * Sends an invitation for the given account to join the device. Only the cloud is told; local
     * stores are not touched on either outcome.
     */
    @Override
    public void inviteDeviceUser(String userAccount, String sn, final MSmartCallback callback) {
        apiService.inviteUser(userAccount, sn).execute(new HttpCallback<Void>() {
            @Override
            public void onSuccess(HttpResult2<Void> httpResult) {
                SlkLogger.logInfo(TAG, "Invite device user success!");
                callback.onComplete();
            }

            @Override
            public void onFailure(HttpResult2<Void> httpResult) {
                SlkLogger.logError("Invite device user failed: " + httpResult.toString());
                callback.onError(ErrorFormatter.format(httpResult));
            }
        });
    }

    /**
     * Renames a device in the cloud, then applies the new name and remark to the stored record,
     * the cache and the current user's link. A device unknown locally fails with 4609 even though
     * the cloud change has already succeeded.
     */
    @Override
    public void modifyDeviceInfo(final String sn, String name, String remark, final MSmartCallback callback) {
        new AsyncTask<Void, Void, MSmartErrorMessage>() {
            @Override
            public MSmartErrorMessage doInBackground(Void... params) {
                HttpHelper<Void> httpHelper = apiService.modifyDevice(sn, name, remark).execute(null);
                if (httpHelper.getResult().isSuccess()) {
                    SlkLogger.logVerbose("Request modify device info success");
                    // The sn argument is used as an id for the local lookup, the same way it is
                    // passed to the cloud request above.
                    DeviceInfo deviceInfo = deviceStore.getDeviceById(sn);
                    if (null != deviceInfo) {
                        deviceInfo.setName(name);
                        deviceInfo.setDescription(remark);
                        deviceStore.updateDevice(deviceInfo);

                        // 缓存中更新设备名称
                        DeviceInfo cachedDevice = DeviceStateCache.getInstance().findDevice(deviceInfo.getDeviceSn());
                        // When the cache has its own object, only its name is set in place. When
                        // the cache has no entry, the updated stored record is cached whole.
                        if (null == cachedDevice) {
                            DeviceStateCache.getInstance().put(deviceInfo);
                        } else {
                            cachedDevice.setName(name);
                        }

                        // 更新用户设备记录
                        UserDeviceRecord record = userDeviceStore.getRecord(
                                deviceInfo.getDeviceSn(), getUserId());
                        // A missing link is skipped silently. Only the record name changes; the
                        // role and the activation flag are kept.
                        if (null != record) {
                            record.setDeviceName(name);
                            userDeviceStore.updateRecord(record);
                        }
                        SlkLogger.logVerbose("Modify device info success");
                        return null;
                    } else {
                        SlkLogger.logWarn(TAG, "Modify device info,while device not exist in local");
                        return new MSmartErrorMessage(4609,
                                "Device not exist in local!", null);
                    }
                } else {
                    SlkLogger.logError(TAG, "Request modify device info failed: " + httpHelper.getResult().toString());
                    return ErrorFormatter.format(httpHelper.getResult());
                }
            }

            @Override
            public void onPostExecute(MSmartErrorMessage errorMessage) {
                if (null == errorMessage) {
                    callback.onComplete();
                } else {
                    callback.onError(errorMessage);
                }
            }
        }.executeOnExecutor(BaseUserManager.executor);
    }

    /**
     * Sends the same cloud request as modifyDeviceInfo, but no store, cache or link is touched, so
     * local data keeps the old name until the next sync.
     */
    @Override
    public void modifyDeviceInfoWithoutVerifyDevice(final String sn, String name, String remark, final MSmartCallback callback) {
        new AsyncTask<Void, Void, MSmartErrorMessage>() {
            @Override
            public MSmartErrorMessage doInBackground(Void... params) {
                HttpHelper<Void> httpHelper = apiService.modifyDevice(sn, name, remark).execute(null);
                if (httpHelper.getResult().isSuccess()) {
                    SlkLogger.logVerbose("modifyDeviceInfoWithoutVerifyDevice Request modify device info success");
                    return null;
                } else {
                    SlkLogger.logError(TAG, "Request modify device info failed: " + httpHelper.getResult().toString());
                    return ErrorFormatter.format(httpHelper.getResult());
                }
            }

            @Override
            public void onPostExecute(MSmartErrorMessage errorMessage) {
                if (null == errorMessage) {
                    callback.onComplete();
                } else {
                    callback.onError(errorMessage);
                }
            }
        }.executeOnExecutor(BaseUserManager.executor);
    }

    /**
     * Hands off to OtaManager with the app context and false for its flag. All progress and
     * results come back through the step callback.
     */
    @Override
    public void queryDeviceCurrentVer(final String deviceId, final MSmartStepDataCallback<Bundle> callback) {
        OtaManager.getInstance().queryCurrentVersion(SdkConfig.getInstance().getContext(), deviceId, false, callback);
    }

    /**
     * Maps each OTA state in the reply to a bundle tagged with the requested deviceID. A null list
     * gives an empty list, not an error. The callback runs wherever HttpCallback delivers results.
     */
    @Override
    public void queryDeviceOTAVersion(final String deviceId, final MSmartDataCallback<List<Bundle>> callback) {
        apiService.getOtaVersion(deviceId).execute(new HttpCallback<CheckOTAStateResult>() {
            @Override
            public void onSuccess(HttpResult2<CheckOTAStateResult> httpResult) {
                CheckOTAStateResult result = httpResult.getData();
                List<Bundle> dataList = new ArrayList<>();
                List<CheckOTAStateResult.OTAState> states = result.list;
                if (states != null) {
                    for (CheckOTAStateResult.OTAState state : states) {
                        Bundle map = new Bundle();
                        map.putString("deviceID", deviceId);
                        map.putString("otaType", state.type);
                        map.putString("otaVersion", state.version);
                        map.putString("otaNewVersion", state.newVersion);
                        map.putString("otaRule", state.rule);
                        map.putString("otaPackageSize", state.packageSize);
                        map.putString("otaPackageDesc", state.packageDesc);
                        map.putString("otaCreateTime", state.createTime);
                        dataList.add(map);
                    }
                }
                callback.onComplete(dataList);
            }

            @Override
            public void onFailure(HttpResult2<CheckOTAStateResult> httpResult) {
                callback.onError(ErrorFormatter.format(httpResult));
            }
        });
    }

    /**
     * Prefers the cached device and falls back to the stored one, then lets DeviceCommandManager
     * query its state with an empty extra-parameter map. When neither is found, error 4609 is
     * posted to the main handler.
     */
    @Override
    public void queryDeviceState(final String sn, boolean isExpObj,
                                 final MSmartDataCallback<MSmartDeviceState> callback) {
        DeviceInfo localDevice = deviceStore.getDeviceById(sn);
        DeviceInfo cachedDevice = DeviceStateCache.getInstance().getDevice(sn);
        if (localDevice != null || cachedDevice != null) {
            if (null != cachedDevice) {
                DeviceCommandManager.getInstance().queryState(cachedDevice, isExpObj, new HashMap<String, Object>(), callback);
            } else {
                DeviceCommandManager.getInstance().queryState(localDevice, isExpObj, new HashMap<String, Object>(), callback);
            }
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    MSmartErrorMessage errorMessage = new MSmartErrorMessage(4609,
                            "Device not exist!", null);
                    callback.onError(errorMessage);
                }
            });
        }
    }

    /**
     * The shared scanObserver is attached to LoadingManager only when the first listener arrives.
     * The first clause adds the listener only when the list is empty; every other call adds it in
     * the else branch. As a result the observer is attached once, however many listeners follow.
     */
    @Override
    public void registerDeviceScanListener(MSmartDeviceScanListener deviceScanListener) {
        if (scanListeners.size() == 0 && scanListeners.add(deviceScanListener)) {
            LoadingManager.getInstance().addListener(scanObserver);
        } else {
            scanListeners.add(deviceScanListener);
        }
    }

    /**
     * The observer is detached only when a real removal leaves the list empty, so removing a
     * listener that was never added does not detach it.
     */
    @Override
    public void removeDeviceScanListener(MSmartDeviceScanListener deviceScanListener) {
        if (scanListeners.remove(deviceScanListener)) {
            if (scanListeners.size() == 0) {
                LoadingManager.getInstance().removeListener(scanObserver);
            }
        }
    }

    /**
     * Resumes when ConfigManager reports the run as paused or running. Otherwise it only logs,
     * because there is no callback to notify.
     */
    @Override
    public void resumeConfigureDevice() {
        if (ConfigManager.getInstance().isConfigPaused() || ConfigManager.getInstance().isConfigRunning()) {
            ConfigManager.getInstance().resumeConfig();
        } else {
            SlkLogger.logError("Resume configuration failed as config not running!");
        }
    }

    /**
     * Picks the cached device first and the stored one second, then passes the raw bytes to
     * DeviceCommandManager, which reports back through the callback. When neither is found, error
     * 4609 is posted to the main handler.
     */
    @Override
    public void sendDeviceData(final String sn, byte[] data, final MSmartDataCallback<byte[]> callback) {
        DeviceInfo localDevice = deviceStore.getDeviceById(sn);
        DeviceInfo cachedDevice = DeviceStateCache.getInstance().getDevice(sn);
        if (localDevice != null || cachedDevice != null) {
            if (null != cachedDevice) {
                DeviceCommandManager.getInstance().sendData(cachedDevice, data, callback);
            } else {
                DeviceCommandManager.getInstance().sendData(localDevice, data, callback);
            }
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    MSmartErrorMessage errorMessage = new MSmartErrorMessage(4609,
                            "Device not exist!", null);
                    callback.onError(errorMessage);
                }
            });
        }
    }

    /**
     * Sends the sort string to the cloud. Success returns an empty bundle. Failure queues an error
     * report from the worker thread before onError is called.
     */
    @Override
    public void sortDevices(final String sortData, final MSmartDataCallback<Bundle> callback) {
        new AsyncTask<Void, Void, MSmartErrorMessage>() {

            public Bundle resultBundle = new Bundle();

            @Override
            public MSmartErrorMessage doInBackground(Void... params) {
                HttpHelper<?> httpHelper = apiService.sortDevices(sortData).execute(null);
                if (httpHelper.getResult().isSuccess()) {
                    return null;
                } else {
                    SlkLogger.logVerbose("Sync user device sort failed: " + httpHelper.getResult().toString());
                    MSmartErrorMessage errorMessage = ErrorFormatter.format(httpHelper.getResult());
                    ErrorReport errorReport = ReportFactory.getInstance().createErrorReport(errorMessage);
                    LogUploadManager.getInstance().enqueueLog(errorReport);
                    return errorMessage;
                }
            }

            @Override
            public void onPostExecute(MSmartErrorMessage errorMessage) {
                if (null == errorMessage) {
                    callback.onComplete(resultBundle);
                } else {
                    callback.onError(errorMessage);
                }
            }
        }.executeOnExecutor(BaseUserManager.executor);
    }

    /**
     * Builds configuration parameters from a router scan result. Types 6101 and 6116 go to the AP
     * path, with encoded SSIDs and a random code generated without arguments. Types 6102 and 6117
     * go to the MLC path, with raw SSIDs, the router BSSID, and a random code made from BSSID and
     * password. Unlike the other overloads, errors here call the callback directly on the calling
     * thread.
     */
    @Override
    public void startConfigureDevice(ScanResult routerScanResult, String routerPassword, int configType, String deviceSsid,
                                     MSmartStepDataCallback<Bundle> callback, HashMap<String, String>... params) {
        if (!ConfigManager.getInstance().isConfigRunning()) {
            if (configType == 6101
                    || configType == 6116) {
                DeviceApConfigParams config = new DeviceApConfigParams();
                // Only the first extra map is read, and only its deviceName key. Any other keys,
                // and any further maps, are ignored.
                if (null != params && params.length > 0 && params[0].containsKey("deviceName")) {
                    config.setDeviceName(params[0].get("deviceName"));
                }
                config.setContext(SdkConfig.getInstance().getContext().getApplicationContext());
                config.setRouterSSID(DeviceCodeUtils.encodeSsid(routerScanResult.SSID));
                config.setRouterSecurityParams(routerScanResult.capabilities);
                config.setRouterPassword(routerPassword);
                config.setDeviceSSID(DeviceCodeUtils.encodeSsid(deviceSsid));
                // The device's security capabilities are set only when findScanResult finds the
                // device SSID. Otherwise they are left unset on the parameters.
                ScanResult deviceScanResult = findScanResult(deviceSsid);
                if (deviceScanResult != null) {
                    config.setDeviceSecurityParams(deviceScanResult.capabilities);
                }
                // Frequency is taken directly from the router's scan result, so this overload has
                // no frequency parameter.
                config.setFrequency(routerScanResult.frequency);
                config.setRandomCodeArray(RandomCodeGenerator.getInstance().generate());
                SlkLogger.logVerbose("Start configure ap device: " + config.toString());
                ConfigManager.getInstance().startConfig(ConfigManager.ConfigType.TYPE_AP, config, callback);
            } else if (configType == 6102
                    || configType == 6117) {
                ConfigParams2 config = new ConfigParams2();
                if (null != params && params.length > 0 && params[0].containsKey("deviceName")) {
                    config.setDeviceName(params[0].get("deviceName"));
                }
                config.setContext(SdkConfig.getInstance().getContext().getApplicationContext());
                config.setRouterSSID(routerScanResult.SSID);
                config.setRouterSecurityParams(routerScanResult.capabilities);
                config.setRouterPassword(routerPassword);
                config.setDeviceSSID(deviceSsid);
                config.setRouterBSSID(routerScanResult.BSSID);
                config.setRandomCodeArray(RandomCodeGenerator.getInstance().generate(routerScanResult.BSSID, routerPassword));
                SlkLogger.logVerbose("Start config MSC device: " + config.toString());
                ConfigManager.getInstance().startConfig(ConfigManager.ConfigType.TYPE_MLC, config, callback);
            } else {
                SlkLogger.logError("Start config device failed as invalid config type: " + configType);
                callback.onError(new MSmartErrorMessage(12289,
                        "Invalid configure type", null));
            }
        } else {
            SlkLogger.logError("Configure is running,please stop it first!");
            callback.onError(new MSmartErrorMessage(12290,
                    "Configure is running!", null));
        }
    }

    /**
     * Tells the cloud to start OTA for the device, with its flag set to true. The HttpCallback
     * result is passed straight to the callback, and no local state changes.
     */
    @Override
    public void startDeviceOTA(final String deviceId, final MSmartCallback callback) {
        apiService.startOta(deviceId, true).execute(new HttpCallback<Void>() {
            @Override
            public void onSuccess(HttpResult2<Void> httpResult) {
                callback.onComplete();
            }

            @Override
            public void onFailure(HttpResult2<Void> httpResult) {
                callback.onError(ErrorFormatter.format(httpResult));
            }
        });
    }

    /**
     * Passes to OtaManager with the app context and false for its last flag, following the same
     * hand-off pattern as queryDeviceCurrentVer.
     */
    @Override
    public void startOTAUpdate(String deviceId, String otaType, boolean autoReboot,
                               MSmartStepDataCallback<Bundle> callback) {
        OtaManager.getInstance().startUpdate(SdkConfig.getInstance().getContext(), deviceId, otaType, autoReboot, false, callback);
    }

    /**
     * Starts a BLE scan on the shared scanner. Each scan result reaches onComplete, which can
     * therefore fire many times for one call. When the scanner signals a stop, the stop observer
     * unregisters both observers.
     */
    @Override
    public void startScan(final int scanTimeSeconds, final MSmartDataCallback<BleScanInfo> callback) {
        // A non-positive time becomes 60 seconds. For example, startScan(0, cb) and startScan(-5,
        // cb) both scan for 60 seconds, while 30 stays 30.
        int scanTimeForSeconds = scanTimeSeconds;
        if (scanTimeForSeconds <= 0) {
            scanTimeForSeconds = 60;
        }
        final BaseObserver obs = new ScanMideaDeviceObserver("", "") {
            @Override
            public void onDataChange(BleScanInfo data) {
                callback.onComplete(data);
            }
        };
        final StopScanObserver stopObs = new StopScanObserver() {
            @Override
            public void onDataChange(StopScanModel data) {
                // Both observers have to be removed here, since nothing else in this class
                // unregisters them. Without this, results from later scans would keep reaching
                // this callback.
                scanner.unregisterObserver(obs);
                scanner.unregisterObserver(this);
            }
        };
        scanner.registerObserver(obs);
        scanner.registerObserver(stopObs);
        scanner.scanForSeconds(scanTimeForSeconds);
    }

    /**
     * Runs a LAN scan on the network executor and converts each device found into a bundle. Names
     * come from deviceTypeStore: the type is rendered as "0x" followed by ByteUtils2's hex text,
     * and that key is looked up in a map built from every stored type.
     */
    @Override
    public void startScanLanDevice(int timeoutForSeconds, final MSmartDataCallback<List<Bundle>> callback) {
        DelayedRunnable runnable = new DelayedRunnable(null, timeoutForSeconds);
        runnable.setListener(new MSmartDataCallback<List<DeviceScanResult>>() {
            @Override
            public void onComplete(List<DeviceScanResult> data) {
                // The list is sized to the scan results, but null entries are skipped, so it can
                // end up shorter.
                List<Bundle> result = new ArrayList<>(data.size());
                Map<String, String> deviceNameMaps = new HashMap<>();
                List<DeviceLookupResult> typeList = deviceTypeStore.getAllDeviceTypes();
                for (DeviceLookupResult lookupResult : typeList) {
                    deviceNameMaps.put(lookupResult.getType(), lookupResult.getName());
                }
                // The type list is only needed to build the map, so it is cleared once the map is
                // filled.
                typeList.clear();

                for (DeviceScanResult deviceInfo : data) {
                    Bundle item = new Bundle();
                    if (deviceInfo != null) {
                        item.putString("deviceID", deviceInfo.getDeviceId());
                        item.putString("deviceSN", deviceInfo.getDeviceSN());
                        String deviceTypeKey = "0x"
                                + ByteUtils2.toHexString(deviceInfo.getDeviceType());
                        item.putString("deviceType", deviceTypeKey);
                        // The subtype is written as a decimal string after an int cast, while the
                        // type uses the "0x" hex key form.
                        item.putString("deviceSubType", "" + (int) deviceInfo.getDeviceSubType());
                        item.putString("deviceSSID", deviceInfo.getDeviceSSID());
                        // When the type key is missing from the map, get returns null, and
                        // buildDeviceName receives a null prefix.
                        item.putString("deviceName", DeviceCodeUtils.buildDeviceName(
                                deviceNameMaps.get(deviceTypeKey), deviceInfo.getDeviceSN(),
                                deviceInfo.getDeviceSSID()));
                        item.putString("deviceIP", deviceInfo.getDeviceIp());
                        item.putString("deviceMAC", ByteUtils2.toMacString(deviceInfo.getDeviceMac()));
                        item.putString("deviceWPSCode", deviceInfo.getRandomCode());
                        result.add(item);
                    }
                }
                callback.onComplete(result);
            }

            @Override
            public void onError(MSmartErrorMessage errorMessage) {
                callback.onError(errorMessage);
            }
        });
        ExecutorHolder.getNetworkExecutor().execute(runnable);
    }

    /**
     * Stops whatever configuration ConfigManager is running, whether it was started by addDevice
     * or by a startConfigureDevice overload.
     */
    @Override
    public void stopAddDevice() {
        ConfigManager.getInstance().stopConfig();
    }

    /**
     * Alias of stopAddDevice.
     */
    @Override
    public void stopConfigureDevice() {
        stopAddDevice();
    }

    /**
     * Stops the shared scanner. The observers registered by startScan are removed when the scanner
     * reports the stop.
     */
    @Override
    public void stopScan() {
        scanner.stopScan();
    }

    /**
     * Runs syncAfterLogin on the worker thread and reports the outcome on the main thread. A null
     * callback is allowed on both paths.
     */
    @Override
    public void syncCloudData(final MSmartCallback callback) {
        new AsyncTask<Void, Void, MSmartErrorMessage>() {
            @Override
            public MSmartErrorMessage doInBackground(Void... voids) {
                return syncAfterLogin();
            }

            @Override
            public void onPostExecute(MSmartErrorMessage errorMessage) {
                if (null == errorMessage) {
                    if (null != callback) {
                        callback.onComplete();
                    }
                } else {
                    ErrorReport errorReport =
                            ReportFactory.getInstance().createErrorReport(errorMessage);
                    LogUploadManager.getInstance().enqueueLog(errorReport);
                    if (null != callback) {
                        callback.onError(errorMessage);
                    }
                }
            }
        }.executeOnExecutor(BaseUserManager.executor);
    }

    /**
     * Prefers the cached device and falls back to the stored one, then hands the state map to
     * DeviceCommandManager. When neither is found, error 4609 is posted to the main handler.
     */
    @Override
    public void updateDeviceState(final String sn, final Map<String, Object> state,
                                  final MSmartDataCallback<MSmartDeviceState> callback) {
        DeviceInfo localDevice = deviceStore.getDeviceById(sn);
        DeviceInfo cachedDevice = DeviceStateCache.getInstance().getDevice(sn);
        if (localDevice != null || cachedDevice != null) {
            if (null != cachedDevice) {
                DeviceCommandManager.getInstance().updateState(cachedDevice, state, callback);
            } else {
                DeviceCommandManager.getInstance().updateState(localDevice, state, callback);
            }
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    MSmartErrorMessage errorMessage = new MSmartErrorMessage(4609,
                            "Device not exist!", null);
                    callback.onError(errorMessage);
                }
            });
        }
    }

    /**
     * 配网
     *
     * @param routerSsid            路由SSID
     * @param routerPassword        路由密码
     * @param securityMode          加密方式
     * @param configType            配网类型
     * @param deviceSsid            设备热点SSID
     * @param wpsCode               设备MAC，蓝牙配网时使用
     * @param frequency             频率
     * @param proVersion            协议版本
     * @param secondAddr            蓝牙二次配网类型
     * @param deviceBleConfigParams 蓝牙配网额外参数
     * @param callback              配网回调
     * @param params                附加参数，可包含deviceName
     */
    public void startConfigureInternal(String routerSsid, String routerPassword, String securityMode,
                                       int configType, String deviceSsid, String wpsCode, int frequency, int proVersion,
                                       int secondAddr, DeviceBleConfigParams deviceBleConfigParams, MSmartStepDataCallback<Bundle> callback, HashMap<String, String>... params) {
        // Accepts type 6103 as well as the AP and MLC types; 6103 leads to the Wi-Fi plus BLE
        // path. Any other type posts error 12289 to the main handler, and a running configuration
        // posts 12290.
        if (!ConfigManager.getInstance().isConfigRunning()) {
            if (configType == 6101
                    || configType == 6116) {
                DeviceApConfigParams config = new DeviceApConfigParams();
                if (null != params && params.length > 0 && params[0].containsKey("deviceName")) {
                    config.setDeviceName(params[0].get("deviceName"));
                }
                config.setContext(SdkConfig.getInstance().getContext().getApplicationContext());
                config.setRouterSSID(DeviceCodeUtils.encodeSsid(routerSsid));
                config.setRouterSecurityParams(securityMode);
                config.setRouterPassword(routerPassword);
                config.setDeviceSSID(DeviceCodeUtils.encodeSsid(deviceSsid));
                ScanResult deviceScanResult = findScanResult(deviceSsid);
                if (deviceScanResult != null) {
                    config.setDeviceSecurityParams(deviceScanResult.capabilities);
                }
                // A caller frequency of 0 means the frequency should be looked up: when the router
                // is found, its scan frequency replaces the 0. For example, 0 with the router seen
                // at 2437 gives 2437, while 5180 passed in stays 5180.
                config.setFrequency(frequency);
                ScanResult findRouterResult = findScanResult(routerSsid);
                if (findRouterResult != null && frequency == 0) {
                    config.setFrequency(findRouterResult.frequency);
                }
                config.setRandomCodeArray(RandomCodeGenerator.getInstance().generate());
                SlkLogger.logVerbose("Start configure ap device: " + config.toString());
                ConfigManager.getInstance().startConfig(ConfigManager.ConfigType.TYPE_AP, config, callback);
            } else if (configType == 6102
                    || configType == 6117) {
                ConfigParams2 config = new ConfigParams2();
                if (null != params && params.length > 0 && params[0].containsKey("deviceName")) {
                    config.setDeviceName(params[0].get("deviceName"));
                }
                config.setContext(SdkConfig.getInstance().getContext().getApplicationContext());
                config.setRouterSSID(routerSsid);
                config.setRouterSecurityParams(securityMode);
                config.setRouterPassword(routerPassword);
                config.setDeviceSSID(deviceSsid);
                // If the router is not among the scan results, BSSID and random code stay unset,
                // and the given security mode is kept as it is.
                ScanResult scanResult = findScanResult(routerSsid);
                if (scanResult != null) {
                    config.setRouterBSSID(scanResult.BSSID);
                    // The caller's security mode takes precedence. Scan capabilities fill it only
                    // when it is null or empty, as TextUtils.isEmpty checks.
                    if (TextUtils.isEmpty(securityMode)) {
                        config.setRouterSecurityParams(scanResult.capabilities);
                    }
                    config.setRandomCodeArray(RandomCodeGenerator.getInstance().generate(scanResult.BSSID, routerPassword));
                }
                SlkLogger.logVerbose("Start config MSC device: " + config.toString());
                ConfigManager.getInstance().startConfig(ConfigManager.ConfigType.TYPE_MLC, config, callback);
            } else if (configType == 6103) {
                DeviceBleConfigParams config = new DeviceBleConfigParams();
                if (null != params && params.length > 0 && params[0].containsKey("deviceName")) {
                    config.setDeviceName(params[0].get("deviceName"));
                }
                config.setDeviceSSID(deviceSsid);
                config.setContext(SdkConfig.getInstance().getContext().getApplicationContext());
                config.setRouterSSID(routerSsid);
                config.setRouterPassword(routerPassword);
                config.setRouterSecurityParams(securityMode);
                config.setMac(wpsCode);
                config.setFrequency(frequency);
                config.setProVersion(proVersion);
                // secondAddr is narrowed to a byte, so only its low 8 bits are kept. The public
                // overloads that do not take it pass 1.
                config.setBleSecondConfigType((byte) secondAddr);
                ScanResult scanResult = findScanResult(routerSsid);
                if (scanResult != null) {
                    config.setRouterBSSID(scanResult.BSSID);
                    if (TextUtils.isEmpty(securityMode)) {
                        config.setRouterSecurityParams(scanResult.capabilities);
                    }
                    if (frequency == 0) {
                        config.setFrequency(scanResult.frequency);
                    }
                    config.setRandomCodeArray(RandomCodeGenerator.getInstance().generate(scanResult.BSSID, routerPassword));
                }
                // The extra BLE fields are copied one at a time from the caller's params. With
                // null, this method leaves them unset.
                if (deviceBleConfigParams != null) {
                    config.setAdsId(deviceBleConfigParams.getAdsId());
                    config.setAdsDomain(deviceBleConfigParams.getAdsDomain());
                    config.setAdsPort(deviceBleConfigParams.getAdsPort());
                    config.setCountryCode(deviceBleConfigParams.getCountryCode());
                    config.setCountryChannelList(deviceBleConfigParams.getCountryChannelList());
                    config.setModuleServerDomain(deviceBleConfigParams.getModuleServerDomain());
                    config.setModuleServerPort(deviceBleConfigParams.getModuleServerPort());
                    config.setFunctionType(deviceBleConfigParams.getFunctionType());
                    config.setRegionId(deviceBleConfigParams.getRegionId());
                    config.setTimeZone(deviceBleConfigParams.getmTimeZone());
                }
                SlkLogger.logVerbose("Start config WIFI_BLE device: " + config.toString());
                ConfigManager.getInstance().startConfig(ConfigManager.ConfigType.TYPE_WIFI_BLE, config, callback);
            } else {
                SlkLogger.logError("Start config device failed as invalid config type: " + configType);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(new MSmartErrorMessage(12289,
                                "Invalid configure type", null));
                    }
                });
            }
        } else {
            SlkLogger.logError("Configure is running,please stop it first!");
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(new MSmartErrorMessage(12290,
                            "Configure is running!", null));
                }
            });
        }
    }

    /**
     * 添加设备到本地
     *
     * @param deviceInfo 设备
     * @return 添加结果，null为成功，非null表示添加失败
     */
    public final synchronized MSmartErrorMessage addDeviceLocally(DeviceInfo deviceInfo) {
        // A null device throws instead of returning an error message. handleEvent passes the
        // device deserialized from the event extras straight in, so a missing extra ends here.
        if (null == deviceInfo) {
            throw new IllegalArgumentException("Add device but device illegal!");
        }
        // 更新设备记录
        if (deviceStore.getDeviceBySn(deviceInfo.getDeviceSn()) == null) {
            deviceStore.addDevice(deviceInfo);
        } else {
            deviceStore.updateDevice(deviceInfo);
        }

        // 更新用户设备记录
        UserDeviceRecord record = userDeviceStore.getRecord(deviceInfo.getDeviceSn(), getUserId());
        // The current user's link ends up activated with role 1003, whether it is created or
        // updated.
        if (null == record) {
            record = new UserDeviceRecord();
            record.setDeviceSn(deviceInfo.getDeviceSn());
            record.setUserId(getUserId());
            record.setDeviceName(deviceInfo.getName());
            record.setActivated(true);
            record.setRole("1003");
            userDeviceStore.addRecord(record);
        } else {
            record.setUserId(getUserId());
            record.setDeviceName(deviceInfo.getName());
            record.setActivated(true);
            record.setRole("1003");
            userDeviceStore.updateRecord(record);
        }

        // 缓存设备数据
        DeviceStateCache.getInstance().put(deviceInfo);

        // Success always yields null, which handleEvent returns unchanged.
        return null;
    }

    /**
     * Uses the same device selection as the other queryDeviceState overload, but passes the
     * caller's extraParams through instead of an empty map.
     */
    @Override
    public void queryDeviceState(final String sn, boolean isExpObj, Map<String, Object> extraParams,
                                 final MSmartDataCallback<MSmartDeviceState> callback) {
        DeviceInfo localDevice = deviceStore.getDeviceById(sn);
        DeviceInfo cachedDevice = DeviceStateCache.getInstance().getDevice(sn);
        if (localDevice != null || cachedDevice != null) {
            if (null != cachedDevice) {
                DeviceCommandManager.getInstance().queryState(cachedDevice, isExpObj, extraParams, callback);
            } else {
                DeviceCommandManager.getInstance().queryState(localDevice, isExpObj, extraParams, callback);
            }
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    MSmartErrorMessage errorMessage = new MSmartErrorMessage(4609,
                            "Device not exist!", null);
                    callback.onError(errorMessage);
                }
            });
        }
    }

    /**
     * Refreshes user info and the device list from the cloud. It is synchronized on this manager,
     * so it cannot overlap syncDataAfterLogin, addDeviceLocally or activeDeviceBySn on the same
     * instance. Both requests are sent before either result is checked. User info must succeed
     * before the list is examined. Unlike syncDataAfterLogin, it neither clears caches nor
     * dispatches a login event.
     */
    public final synchronized MSmartErrorMessage syncAfterLogin() {
        SlkLogger.logDebug("Sync data after login success!");
        long startTime = System.currentTimeMillis();
        SlkLogger.logVerbose("Begin request data");
        HttpHelper<UserInfoResult> userInfoHelper = userInfoApi.getUserInfo().execute(null);
        HttpHelper<UserDeviceListResult> listHelper = apiService.getUserDeviceList().execute(null);
        if (userInfoHelper.getResult().isSuccess()) {
            SlkLogger.logVerbose("Sync user info success!");
            UserInfoResult userInfo = userInfoHelper.getResult().getData();
            UserInfoRecord userInfoRecord = new UserInfoRecord();
            userInfoRecord.setUserId(SdkConfig.getInstance().getUserId());
            userInfoRecord.setMobile(userInfo.mobile);
            userInfoRecord.setEmail(userInfo.email);
            userInfoRecord.setAddress(userInfo.address);
            userInfoRecord.setAge(userInfo.age);
            userInfoRecord.setNickname(userInfo.nickname);
            userInfoRecord.setSignature(userInfo.signature);
            userInfoRecord.setSex(userInfo.sex);
            userInfoRecord.setPhone(userInfo.phone);
            userInfoRecord.setProfilePicUrl(userInfo.profilePicUrl);
            userInfoRecord.setCountryCode(userInfo.countryCode);
            userInfoRecord.setRegionCode(userInfo.regionCode);
            userInfoRecord.setRegionName(userInfo.regionName);
            // When addUserInfo returns false, the record is treated as already present and is
            // updated instead.
            if (!userInfoStore.addUserInfo(userInfoRecord)) {
                userInfoStore.updateUserInfo(userInfoRecord);
            }
            if (listHelper.getResult().isSuccess()) {
                SlkLogger.logVerbose("Sync user device list success!");
                List<UserDeviceListResult.Device> devices = listHelper.getResult().getData().list;
                // Cleared only after both requests have succeeded, so a failed sync leaves the
                // existing links as they were. The links are then rebuilt from the kept cloud
                // entries, while deviceStore and the cache are only added to or updated.
                userDeviceStore.clear();
                if (null != devices && !devices.isEmpty()) {
                    String uid = SdkConfig.getInstance().getUid();
                    for (UserDeviceListResult.Device device : devices) {
                        if ("2".equals(device.userType)) {
                            continue;
                        }
                        String sn = CryptoUtils.buildDeviceId(device.sn, uid,
                                SdkConfig.getInstance().getSecret());
                        DeviceInfo deviceInfo = new DeviceInfo();
                        deviceInfo.setDeviceSn(sn);
                        deviceInfo.setBindId(device.id);
                        deviceInfo.setOnline("1".equals(device.onlineStatus));
                        deviceInfo.setType(device.type);
                        deviceInfo.setSubType(device.modelNumber);
                        deviceInfo.setName(device.name);
                        deviceInfo.setDescription(device.des);
                        deviceInfo.setWifiVersion(device.wifiVersion);
                        deviceInfo.setLocalOnline(false);
                        deviceInfo.setWifiVersion("0");
                        deviceInfo.setModelName(device.modelName);
                        // 更新设备记录
                        DeviceInfo localDevice = deviceStore.getDeviceBySn(sn);
                        if (localDevice == null) {
                            deviceStore.addDevice(deviceInfo);
                        } else {
                            deviceInfo.setLocalOnline(localDevice.isLocalOnline());
                            deviceStore.updateDevice(deviceInfo);
                        }
                        // 更新用户设备记录
                        UserDeviceRecord record = new UserDeviceRecord();
                        record.setUserId(SdkConfig.getInstance().getUserId());
                        record.setDeviceSn(sn);
                        record.setDeviceName(device.name);
                        record.setActivated(true);
                        if (null == getUserId()) {
                            record.setRole("1003");
                        } else {
                            record.setRole(getUserId().equals(device.userId) ? "1003" : "1004");
                        }
                        if (userDeviceStore.getRecord(sn, getUserId()) == null) {
                            userDeviceStore.addRecord(record);
                        } else {
                            userDeviceStore.updateRecord(record);
                        }
                        // 缓存设备状态
                        DeviceStateCache.getInstance().put(deviceInfo);
                        RouterCache.getInstance().put(deviceInfo.getBindId(), deviceInfo.getDeviceSn());
                    }
                    devices.clear();
                }
                SlkLogger.logVerbose("Sync data after login coast time: " + (System.currentTimeMillis() - startTime));
                return null;
            } else {
                SlkLogger.logVerbose("Sync user device list failed: " + listHelper.getResult().toString());
                MSmartErrorMessage errorMessage = ErrorFormatter.format(listHelper.getResult());
                ErrorReport errorReport = ReportFactory.getInstance().createErrorReport(errorMessage);
                LogUploadManager.getInstance().enqueueLog(errorReport);
                return errorMessage;
            }
        } else {
            SlkLogger.logDebug("Sync user info failed: " + userInfoHelper.getResult().toString());
            MSmartErrorMessage errorMessage = ErrorFormatter.format(userInfoHelper.getResult());
            ErrorReport errorReport = ReportFactory.getInstance().createErrorReport(errorMessage);
            LogUploadManager.getInstance().enqueueLog(errorReport);
            return errorMessage;
        }
    }

    /**
     * Single-device form of getDeviceUserList. It wraps sn in a one-element list and builds the
     * same bundles, with the same empty-list behaviour.
     */
    @Override
    public void getDeviceUserList(final String sn, final MSmartDataCallback<List<Bundle>> callback) {
        new AsyncTask<Void, Void, MSmartErrorMessage>() {

            public List<Bundle> bundles = new ArrayList<>();

            @Override
            public MSmartErrorMessage doInBackground(Void... params) {
                List<String> sns = new ArrayList<>();
                sns.add(sn);
                HttpHelper<DeviceShareUserListResult> httpHelper = apiService.getDeviceShareUsers(sns).execute(null);
                if (httpHelper.getResult().isSuccess()) {
                    SlkLogger.logVerbose("Request device share list success! ");
                    DeviceShareUserListResult result = httpHelper.getResult().getData();
                    final List<DeviceShareUserListResult.User> users = result.list;
                    if (users == null || users.isEmpty()) {
                        return null;
                    }
                    for (DeviceShareUserListResult.User user : result.list) {
                        if (user != null) {
                            Bundle bundle = new Bundle();
                            bundle.putString("userEmail", user.email);
                            bundle.putString("userMobile", user.mobile);
                            bundle.putString("userNickName", user.nickname);
                            bundle.putString("userID", user.id);
                            bundle.putString("deviceID", user.applianceId);
                            bundles.add(bundle);
                        }
                    }
                    return null;
                } else {
                    SlkLogger.logError("Request device share list failed: " + httpHelper.getResult().toString());
                    return ErrorFormatter.format(httpHelper.getResult());
                }
            }

            @Override
            public void onPostExecute(MSmartErrorMessage errorMessage) {
                if (null == errorMessage) {
                    callback.onComplete(bundles);
                } else {
                    callback.onError(errorMessage);
                }
            }
        }.executeOnExecutor(BaseUserManager.executor);
    }

    /**
     * Works like the three-argument deleteDeviceUser. In addition, when isKeepDeivce is false, the
     * device record is removed from deviceStore. The cache is not touched in either case.
     */
    @Override
    public void deleteDeviceUser(final Boolean isKeepDeivce, final String userID,
                                 final String sn, final MSmartCallback callback) {
        new AsyncTask<Void, Void, MSmartErrorMessage>() {
            @Override
            public MSmartErrorMessage doInBackground(Void... params) {
                HttpHelper<Void> httpHelper = apiService.deleteUser(userID, sn).execute(null);
                if (httpHelper.getResult().isSuccess()) {
                    SlkLogger.logInfo(TAG, "Delete device user success!");
                    DeviceInfo device = deviceStore.getDeviceById(sn);
                    if (null != device) {
                        // The Boolean is unboxed here. With true, only the link is removed and the
                        // device record stays.
                        if (!isKeepDeivce) {
                            deviceStore.removeDevice(device);
                        }
                        // 判断与该用户的关联关系是否存在
                        UserDeviceRecord record = userDeviceStore.getRecord(device.getDeviceSn(), userID);
                        if (null != record) {
                            UserDeviceRecord userDeviceCondition = new UserDeviceRecord();
                            userDeviceCondition.setDeviceSn(device.getDeviceSn());
                            userDeviceCondition.setUserId(userID);
                            userDeviceStore.removeRecord(userDeviceCondition);
                            SlkLogger.logVerbose("Delete user device success");
                        } else {
                            SlkLogger.logWarn("Delete user device success,but user device not exist in local!");
                        }
                    } else {
                        SlkLogger.logWarn("Delete user device success,but device not exist in local!");
                    }
                    return null;
                } else {
                    SlkLogger.logError(TAG, "Delete device user failed: " + httpHelper.getResult().toString());
                    return ErrorFormatter.format(httpHelper.getResult());
                }
            }

            @Override
            public void onPostExecute(MSmartErrorMessage errorMessage) {
                if (null == errorMessage) {
                    callback.onComplete();
                } else {
                    ErrorReport errorReport =
                            ReportFactory.getInstance().createErrorReport(errorMessage);
                    LogUploadManager.getInstance().enqueueLog(errorReport);
                    callback.onError(errorMessage);
                }
            }
        }.executeOnExecutor(BaseUserManager.executor);
    }

    /**
     * Binds a device described only by serial, type and subtype, passing bindParam and bindExtra
     * through to the cloud. A name is built from the stored type name and the serial, then
     * replaced by the cloud's name when bind info arrives. On success the callback receives a
     * bundle with serial, name, bind id, type, subtype and online state.
     */
    @Override
    public void activeDevice(final String sn, final String type, final String subType, final String bindParam, final String bindExtra, final MSmartDataCallback<Bundle> callback) {
        new AsyncTask<Void, Void, MSmartErrorMessage>() {
            // Set at the start of doInBackground and read in onPostExecute, so it is never null by
            // the time either outcome is delivered.
            public DeviceInfo deviceInfo = null;

            @Override
            public MSmartErrorMessage doInBackground(Void... params) {
                deviceInfo = new DeviceInfo();
                deviceInfo.setDeviceSn(sn);
                // The fields follow the same layout as the cloud sync loops.
                deviceInfo.setType(type);
                deviceInfo.setSubType(subType);
                // When the type is known locally, its type name supplies the prefix for the
                // generated name.
                DeviceLookupResult lookupResult = deviceTypeStore.getDeviceType(type);
                String devicePrefix = "";
                if (lookupResult != null)
                    devicePrefix = lookupResult.getName();
                String deviceName = DeviceCodeUtils.buildDeviceName(devicePrefix, deviceInfo.getDeviceSn(), "");
                deviceInfo.setName(deviceName);
                deviceInfo.setDescription("");
                SlkLogger.logDebug("The device info :" + deviceInfo.toString());
                final HttpHelper<BindDeviceResult> httpHelper =
                        apiService.bindDevice(deviceInfo.getDeviceSn(), deviceInfo.getName(), deviceInfo.getType(), deviceInfo.getSubType(), deviceInfo.getDescription(), bindParam, bindExtra).execute(null);

                if (httpHelper.getResult().isSuccess()) {
                    SlkLogger.logInfo(TAG, "Active device success!");
                    BindDeviceResult result = httpHelper.getResult().getData();
                    String bindId = result.id;
                    // 请求设备的绑定信息
                    HttpHelper<DeviceBindInfoResult> deviceBindInfoHelper = apiService.getDeviceBindInfo(bindId).execute(null);
                    // The starting point is a new DeviceInfo, so without bind info the online flag
                    // keeps whatever a fresh object holds.
                    boolean isOnline = deviceInfo.isOnline();
                    if (deviceBindInfoHelper.getResult().isSuccess()) {
                        isOnline = "1".equals(deviceBindInfoHelper.getResult().getData().onlineStatus);
                        // 使用最新的设备名称
                        deviceInfo.setName(deviceBindInfoHelper.getResult().getData().name);
                    } else {
                        SlkLogger.logWarn("Active device success,while request device bind info failed: "
                                + deviceBindInfoHelper.getResult().toString());
                    }

                    // 添加用户关联的设备
                    UserDeviceRecord record = userDeviceStore.getRecord(sn, getUserId());
                    if (null == record) {
                        record = new UserDeviceRecord();
                        record.setDeviceSn(sn);
                        record.setUserId(getUserId());
                        record.setDeviceName(deviceInfo.getName());
                        record.setActivated(true);
                        record.setRole("1003");
                        userDeviceStore.addRecord(record);
                    } else {
                        record.setUserId(getUserId());
                        record.setDeviceName(deviceInfo.getName());
                        record.setActivated(true);
                        record.setRole("1003");
                        userDeviceStore.updateRecord(record);
                    }

                    deviceInfo.setBindId(bindId);
                    // 设置设备在线性
                    deviceInfo.setOnline(isOnline);

                    // An existing record keeps its other stored fields and takes only the fields
                    // listed below from the new object. A new record is stored whole.
                    DeviceInfo oldInfo = deviceStore.getDeviceBySn(sn);
                    if (oldInfo == null) {
                        deviceStore.addDevice(deviceInfo);
                    } else {
                        oldInfo.setDeviceSn(deviceInfo.getDeviceSn());
                        oldInfo.setType(deviceInfo.getType());
                        oldInfo.setSubType(deviceInfo.getSubType());
                        oldInfo.setName(deviceInfo.getName());
                        oldInfo.setBindId(deviceInfo.getBindId());
                        oldInfo.setDescription(deviceInfo.getDescription());
                        oldInfo.setOnline(deviceInfo.isOnline());
                        deviceStore.updateDevice(oldInfo);
                    }
                    // 缓存设备状态
                    if (DeviceStateCache.getInstance().findDevice(sn) == null) {
                        DeviceStateCache.getInstance().put(deviceInfo);
                    } else {
                        DeviceStateCache.getInstance().updateBindId(deviceInfo.getDeviceSn(), bindId);
                    }
                    return null;
                } else {
                    SlkLogger.logError(TAG, "Active device failed: " + httpHelper.getResult().toString());
                    return ErrorFormatter.format(httpHelper.getResult());
                }
            }

            @Override
            public void onPostExecute(MSmartErrorMessage errorMessage) {
                if (null == errorMessage) {
                    final Bundle bundle = new Bundle();
                    bundle.putString("deviceSN", deviceInfo.getDeviceSn());
                    bundle.putString("deviceName", deviceInfo.getName());
                    bundle.putString("deviceID", deviceInfo.getBindId());
                    bundle.putString("deviceType", deviceInfo.getType());
                    bundle.putString("deviceSubType", deviceInfo.getSubType());
                    // Combines both flags of deviceInfo, the object built in this task, not the
                    // stored record.
                    bundle.putBoolean("isOnline", deviceInfo.isLocalOnline() || deviceInfo.isOnline());
                    callback.onComplete(bundle);
                } else {
                    ErrorReport errorReport =
                            ReportFactory.getInstance().createErrorReport(errorMessage);
                    LogUploadManager.getInstance().enqueueLog(errorReport);
                    callback.onError(errorMessage);
                }
            }
        }.executeOnExecutor(BaseUserManager.executor);
    }

    /**
     * String form of AP and MLC configuration. Frequency is not a parameter: the AP path takes it
     * from the router's scan result when the router is found, and otherwise leaves it unset.
     * Errors are posted to the main handler.
     */
    @Override
    public void startConfigureDevice(String routerSsid, String routerPassword, String securityMode, int configType,
                                     String deviceSsid, MSmartStepDataCallback<Bundle> callback, HashMap<String, String>... params) {
        if (!ConfigManager.getInstance().isConfigRunning()) {
            if (configType == 6101
                    || configType == 6116) {
                DeviceApConfigParams config = new DeviceApConfigParams();
                if (null != params && params.length > 0 && params[0].containsKey("deviceName")) {
                    config.setDeviceName(params[0].get("deviceName"));
                }
                config.setContext(SdkConfig.getInstance().getContext().getApplicationContext());
                config.setRouterSSID(DeviceCodeUtils.encodeSsid(routerSsid));
                config.setRouterSecurityParams(securityMode);
                config.setRouterPassword(routerPassword);
                config.setDeviceSSID(DeviceCodeUtils.encodeSsid(deviceSsid));
                ScanResult deviceScanResult = findScanResult(deviceSsid);
                if (deviceScanResult != null) {
                    config.setDeviceSecurityParams(deviceScanResult.capabilities);
                }
                ScanResult findRouterResult = findScanResult(routerSsid);
                if (findRouterResult != null) {
                    config.setFrequency(findRouterResult.frequency);
                }
                config.setRandomCodeArray(RandomCodeGenerator.getInstance().generate());
                SlkLogger.logVerbose("Start configure ap device: " + config.toString());
                ConfigManager.getInstance().startConfig(ConfigManager.ConfigType.TYPE_AP, config, callback);
            } else if (configType == 6102
                    || configType == 6117) {
                ConfigParams2 config = new ConfigParams2();
                if (null != params && params.length > 0 && params[0].containsKey("deviceName")) {
                    config.setDeviceName(params[0].get("deviceName"));
                }
                config.setContext(SdkConfig.getInstance().getContext().getApplicationContext());
                config.setRouterSSID(routerSsid);
                config.setRouterSecurityParams(securityMode);
                config.setRouterPassword(routerPassword);
                config.setDeviceSSID(deviceSsid);
                ScanResult scanResult = findScanResult(routerSsid);
                if (scanResult != null) {
                    config.setRouterBSSID(scanResult.BSSID);
                    if (TextUtils.isEmpty(securityMode)) {
                        config.setRouterSecurityParams(scanResult.capabilities);
                    }
                    config.setRandomCodeArray(RandomCodeGenerator.getInstance().generate(scanResult.BSSID, routerPassword));
                }
                SlkLogger.logVerbose("Start config MSC device: " + config.toString());
                ConfigManager.getInstance().startConfig(ConfigManager.ConfigType.TYPE_MLC, config, callback);
            } else {
                SlkLogger.logError("Start config device failed as invalid config type: " + configType);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(new MSmartErrorMessage(12289,
                                "Invalid configure type", null));
                    }
                });
            }
        } else {
            SlkLogger.logError("Configure is running,please stop it first!");
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(new MSmartErrorMessage(12290,
                            "Configure is running!", null));
                }
            });
        }
    }

    /**
     * Local-only list. For each link of the current user, it looks up the device by serial and
     * builds a bundle. Links whose device is missing are logged and skipped. No error message is
     * produced, so onError never fires from this task.
     */
    @Override
    public void getAllDeviceList(MSmartDataCallback<List<Bundle>> callback) {
        new AsyncTask<Void, Void, MSmartErrorMessage>() {

            public List<Bundle> bundles = new ArrayList<>();

            @Override
            public MSmartErrorMessage doInBackground(Void... params) {
                List<UserDeviceRecord> userDevices = userDeviceStore.getRecordsByUser(getUserId());
                for (UserDeviceRecord userDevice : userDevices) {
                    DeviceInfo device = deviceStore.getDeviceBySn(userDevice.getDeviceSn());
                    if (null != device) {
                        Bundle item = new Bundle();
                        item.putString("deviceSN", device.getDeviceSn());
                        item.putString("deviceName", device.getName());
                        item.putString("deviceID", device.getBindId());
                        item.putString("deviceType", device.getType());
                        item.putString("keymodelName", device.getModelName());
                        item.putString("deviceSubType", device.getSubType());
                        item.putString("deviceSSID", device.getSsid());
                        item.putString("deviceDes", device.getDescription());
                        item.putBoolean("isAdded", true);
                        item.putBoolean("isActivated", userDevice.isActivated());
                        item.putBoolean("isOnline", device.isLocalOnline() || device.isOnline());
                        item.putBoolean("isDeviceOwner", "1003".equals(userDevice.getRole()));
                        bundles.add(item);
                    } else {
                        SlkLogger.logWarn("The user device no exist in local: " + userDevice.getDeviceSn());
                    }
                }

                return null;
            }

            @Override
            public void onPostExecute(MSmartErrorMessage errorMessage) {
                if (null == errorMessage) {
                    callback.onComplete(bundles);
                } else {
                    callback.onError(errorMessage);
                }
            }
        }.executeOnExecutor(BaseUserManager.executor);
    }

    /**
     * Dispatches internal events by code. 4097 runs the full login sync with the event's extras,
     * and 4098 clears the cache. 16385 and 16386 add or activate the device carried under the
     * "device" extra, 16387 forwards push messages, and all other codes go to BaseUserManager.
     */
    @Override
    public MSmartErrorMessage handleEvent(MSmartEvent event) {
        MSmartErrorMessage errorMessage;
        switch (event.eventCode) {
            case 4097:
                SlkLogger.logDebug("Handle login success internal event!");
                // Runs syncDataAfterLogin synchronously on whichever thread delivered the event.
                errorMessage = syncDataAfterLogin(event.getExtraData());
                break;
            case 4098:
                SlkLogger.logDebug("Handle logout success internal event!");
                DeviceStateCache.getInstance().clearOnLogout();
                errorMessage = null;
                break;
            case 16385:
                SlkLogger.logDebug("Handle internal add event!");
                // The extras must hold a serializable DeviceInfo under "device". A missing entry
                // reaches addDeviceLocally as null, which throws.
                errorMessage = addDeviceLocally((DeviceInfo) event.getExtraData().getSerializable("device"));
                break;
            case 16386:
                SlkLogger.logDebug("Handle internal active event!");
                // On success activeDeviceBySn returns a message with code 0 carrying the device,
                // not null.
                errorMessage = activeDeviceBySn((DeviceInfo) event.getExtraData().getSerializable("device"));
                break;
            case 16387:
                // a push the app handed in ({"message": ...}): a notice ("n;/msg/push;{json}") goes on to the app as push content
                try {
                    // A message that is not a JSON object throws JSONException, which is caught
                    // and logged. A message lacking the marker is dropped silently. Either way,
                    // this case returns null.
                    if (new JSONObject(event.getEventMessage()).optString("message").contains("/msg/push")) {
                        // The original message text is forwarded unchanged under event code 4103.
                        EventDispatcher.getInstance().notifyEvent(new MSmartEvent(4103, event.getEventMessage()));
                    }
                } catch (JSONException e) {
                    SlkLogger.logError("Push message not JSON: " + event.getEventMessage());
                }
                errorMessage = null;
                break;
            default:
                errorMessage = super.handleEvent(event);
                break;
        }
        return errorMessage;
    }

    /**
     * Same as the string form, but the AP path fills the caller's DeviceApConfigParams, or a new
     * one when it is null. Fields the caller set that are not overwritten here therefore reach
     * ConfigManager. The caller's object is modified in place.
     */
    @Override
    public void startConfigureDevice(String routerSsid, String routerPassword, String securityMode, int configType,
                                     String deviceSsid, DeviceApConfigParams deviceApConfigParams,
                                     MSmartStepDataCallback<Bundle> callback, HashMap<String, String>... params) {
        if (!ConfigManager.getInstance().isConfigRunning()) {
            if (configType == 6101
                    || configType == 6116) {
                if (deviceApConfigParams == null) {
                    // The parameter is reassigned, so a null argument never reaches the setters
                    // below.
                    deviceApConfigParams = new DeviceApConfigParams();
                }
                if (null != params && params.length > 0 && params[0].containsKey("deviceName")) {
                    deviceApConfigParams.setDeviceName(params[0].get("deviceName"));
                }
                deviceApConfigParams.setContext(SdkConfig.getInstance().getContext().getApplicationContext());
                deviceApConfigParams.setRouterSSID(DeviceCodeUtils.encodeSsid(routerSsid));
                deviceApConfigParams.setRouterSecurityParams(securityMode);
                deviceApConfigParams.setRouterPassword(routerPassword);
                deviceApConfigParams.setDeviceSSID(DeviceCodeUtils.encodeSsid(deviceSsid));
                ScanResult deviceScanResult = findScanResult(deviceSsid);
                if (deviceScanResult != null) {
                    deviceApConfigParams.setDeviceSecurityParams(deviceScanResult.capabilities);
                }
                ScanResult findRouterResult = findScanResult(routerSsid);
                if (findRouterResult != null) {
                    deviceApConfigParams.setFrequency(findRouterResult.frequency);
                }
                deviceApConfigParams.setRandomCodeArray(RandomCodeGenerator.getInstance().generate());
                SlkLogger.logVerbose("Start configure ap device: " + deviceApConfigParams.toString());
                ConfigManager.getInstance().startConfig(ConfigManager.ConfigType.TYPE_AP, deviceApConfigParams, callback);
            } else if (configType == 6102
                    || configType == 6117) {
                ConfigParams2 config = new ConfigParams2();
                if (null != params && params.length > 0 && params[0].containsKey("deviceName")) {
                    config.setDeviceName(params[0].get("deviceName"));
                }
                config.setContext(SdkConfig.getInstance().getContext().getApplicationContext());
                config.setRouterSSID(routerSsid);
                config.setRouterSecurityParams(securityMode);
                config.setRouterPassword(routerPassword);
                config.setDeviceSSID(deviceSsid);
                ScanResult scanResult = findScanResult(routerSsid);
                if (scanResult != null) {
                    config.setRouterBSSID(scanResult.BSSID);
                    if (TextUtils.isEmpty(securityMode)) {
                        config.setRouterSecurityParams(scanResult.capabilities);
                    }
                    config.setRandomCodeArray(RandomCodeGenerator.getInstance().generate(scanResult.BSSID, routerPassword));
                }
                SlkLogger.logVerbose("Start config MSC device: " + config.toString());
                ConfigManager.getInstance().startConfig(ConfigManager.ConfigType.TYPE_MLC, config, callback);
            } else {
                SlkLogger.logError("Start config device failed as invalid config type: " + configType);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(new MSmartErrorMessage(12289,
                                "Invalid configure type", null));
                    }
                });
            }
        } else {
            SlkLogger.logError("Configure is running,please stop it first!");
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(new MSmartErrorMessage(12290,
                            "Configure is running!", null));
                }
            });
        }
    }

    /**
     * Full reset and rebuild after login. Before any request it clears the cache, device types,
     * accounts and user info, reinitialises DeviceCommandManager, and removes every activated link
     * along with its device. A failed sync therefore leaves those removed. It then needs the type
     * list, user info and device list to succeed in that order, and dispatches event 4096 with
     * "Success" or "Fail".
     */
    public final synchronized MSmartErrorMessage syncDataAfterLogin(Bundle extraData) {
        SlkLogger.logDebug("Sync data after login success!");
        long startTime = System.currentTimeMillis();
        DeviceStateCache.getInstance().clear();
        deviceTypeStore.clear();
        accountStore.clear();
        userInfoStore.clear();
        DeviceCommandManager.getInstance().init(SdkConfig.getInstance().getContext(), false);
        // 清理已激活的用户设备记录
        List<UserDeviceRecord> records = userDeviceStore.getAllRecords();
        // Only activated links and their devices are removed; inactive links and their devices
        // survive the login.
        for (UserDeviceRecord record : records) {
            if (record.isActivated()) {
                userDeviceStore.removeRecord(record);
                deviceStore.removeDeviceBySn(record.getDeviceSn());
            }
        }
        records.clear();
        SlkLogger.logDebug("Begin request data");
        // All three requests are sent before any result is checked, so a failing type list still
        // costs the other two requests.
        HttpHelper<DeviceTypeListResult> typeHelper = apiService.getDeviceTypeList().execute(null);
        HttpHelper<UserInfoResult> userInfoHelper = userInfoApi.getUserInfo().execute(null);
        HttpHelper<UserDeviceListResult> listHelper = apiService.getUserDeviceList().execute(null);
        if (typeHelper.getResult().isSuccess()) {
            SlkLogger.logDebug("Sync device type data success!");
            List<DeviceTypeListResult.DeviceType> deviceTypes = typeHelper.getResult().getData().list;
            if (null != deviceTypes && !deviceTypes.isEmpty()) {
                for (DeviceTypeListResult.DeviceType deviceType : deviceTypes) {
                    DeviceLookupResult lookupResult = new DeviceLookupResult();
                    lookupResult.setType(deviceType.type);
                    lookupResult.setName(deviceType.name);
                    deviceTypeStore.addDeviceType(lookupResult);
                }
                deviceTypes.clear();
            }
            if (userInfoHelper.getResult().isSuccess()) {
                SlkLogger.logDebug("Sync user info success!");
                UserInfoResult userInfo = userInfoHelper.getResult().getData();
                UserInfoRecord userInfoRecord = new UserInfoRecord();
                userInfoRecord.setUserId(SdkConfig.getInstance().getUserId());
                userInfoRecord.setMobile(userInfo.mobile);
                userInfoRecord.setEmail(userInfo.email);
                userInfoRecord.setAddress(userInfo.address);
                userInfoRecord.setAge(userInfo.age);
                userInfoRecord.setNickname(userInfo.nickname);
                userInfoRecord.setSignature(userInfo.signature);
                userInfoRecord.setSex(userInfo.sex);
                userInfoRecord.setPhone(userInfo.phone);
                userInfoRecord.setProfilePicUrl(userInfo.profilePicUrl);
                userInfoRecord.setCountryCode(userInfo.countryCode);
                userInfoRecord.setRegionCode(userInfo.regionCode);
                userInfoRecord.setRegionName(userInfo.regionName);
                // User info is only added, without the update fallback syncAfterLogin uses,
                // because the store was cleared above.
                userInfoStore.addUserInfo(userInfoRecord);
                UserAccount account = new UserAccount();
                account.setUserId(userInfo.id);
                // extraData must be non-null and is expected to carry userAccount. A null bundle
                // throws here.
                account.setAccount(extraData.getString("userAccount"));
                account.setPassword("");
                accountStore.addAccount(account);
                if (listHelper.getResult().isSuccess()) {
                    SlkLogger.logDebug("Sync user device list success!");
                    List<UserDeviceListResult.Device> devices = listHelper.getResult().getData().list;
                    if (null != devices && !devices.isEmpty()) {
                        String uid = SdkConfig.getInstance().getUid();
                        for (UserDeviceListResult.Device device : devices) {
                            if ("2".equals(device.userType)) {
                                continue;
                            }
                            String sn = CryptoUtils.buildDeviceId(device.sn, uid,
                                    SdkConfig.getInstance().getSecret());
                            DeviceInfo deviceInfo = new DeviceInfo();
                            deviceInfo.setDeviceSn(sn);
                            deviceInfo.setBindId(device.id);
                            deviceInfo.setOnline("1".equals(device.onlineStatus));
                            deviceInfo.setType(device.type);
                            deviceInfo.setSubType(device.modelNumber);
                            deviceInfo.setName(device.name);
                            deviceInfo.setDescription(device.des);
                            deviceInfo.setWifiVersion(device.wifiVersion);
                            deviceInfo.setLocalOnline(false);
                            deviceInfo.setWifiVersion("0");
                            deviceInfo.setModelName(device.modelName);
                            // 更新设备记录
                            DeviceInfo localDevice = deviceStore.getDeviceBySn(sn);
                            if (localDevice == null) {
                                deviceStore.addDevice(deviceInfo);
                            } else {
                                deviceInfo.setLocalOnline(localDevice.isLocalOnline());
                                deviceStore.updateDevice(deviceInfo);
                            }
                            // 更新用户设备记录
                            UserDeviceRecord record = new UserDeviceRecord();
                            record.setUserId(SdkConfig.getInstance().getUserId());
                            record.setDeviceSn(sn);
                            record.setDeviceName(device.name);
                            record.setActivated(true);
                            if (null == getUserId()) {
                                record.setRole("1003");
                            } else {
                                record.setRole(getUserId().equals(device.userId) ? "1003" : "1004");
                            }
                            if (userDeviceStore.getRecord(sn, getUserId()) == null) {
                                userDeviceStore.addRecord(record);
                            } else {
                                userDeviceStore.updateRecord(record);
                            }
                            // 缓存设备状态
                            DeviceStateCache.getInstance().put(deviceInfo);
                            RouterCache.getInstance().put(deviceInfo.getBindId(), deviceInfo.getDeviceSn());
                        }
                        devices.clear();
                    }
                    // 扫描局域网设备
                    DelayedRunnable runnable = new DelayedRunnable(null, 5000);
                    ExecutorHolder.getBackgroundExecutor().execute(runnable);
                    EventDispatcher.getInstance().dispatch(new MSmartEvent(4096, "Success", null));
                    SlkLogger.logVerbose("Sync data after login coast time: " + (System.currentTimeMillis() - startTime));
                    return null;
                } else {
                    EventDispatcher.getInstance().dispatch(new MSmartEvent(4096, "Fail", null));
                    SlkLogger.logVerbose("Sync user device list failed: " + listHelper.getResult().toString());
                    MSmartErrorMessage errorMessage = ErrorFormatter.format(listHelper.getResult());
                    ErrorReport errorReport = ReportFactory.getInstance().createErrorReport(errorMessage);
                    LogUploadManager.getInstance().enqueueLog(errorReport);
                    return errorMessage;
                }
            } else {
                EventDispatcher.getInstance().dispatch(new MSmartEvent(4096, "Fail", null));
                SlkLogger.logDebug("Sync user info failed: " + userInfoHelper.getResult().toString());
                MSmartErrorMessage errorMessage = ErrorFormatter.format(userInfoHelper.getResult());
                ErrorReport errorReport = ReportFactory.getInstance().createErrorReport(errorMessage);
                LogUploadManager.getInstance().enqueueLog(errorReport);
                return errorMessage;
            }
        } else {
            EventDispatcher.getInstance().dispatch(new MSmartEvent(4096, "Fail", null));
            SlkLogger.logDebug("Sync device type data failed: " + typeHelper.getResult().toString());
            MSmartErrorMessage errorMessage = ErrorFormatter.format(typeHelper.getResult());
            ErrorReport errorReport = ReportFactory.getInstance().createErrorReport(errorMessage);
            LogUploadManager.getInstance().enqueueLog(errorReport);
            return errorMessage;
        }
    }

    /**
     * Defaults proVersion to 0 and delegates to the overload below.
     */
    @Override
    public void startConfigureDevice(String routerSsid, String routerPassword, String securityMode, int configType,
                                     String deviceSsid, String wpsCode, int frequency,
                                     MSmartStepDataCallback<Bundle> callback, HashMap<String, String>... params) {
        startConfigureDevice(routerSsid, routerPassword, securityMode, configType, deviceSsid, wpsCode, frequency, 0, callback, params);
    }

    /**
     * Defaults secondAddr to 1, passes no BLE extras, and routes to startConfigureInternal.
     */
    @Override
    public void startConfigureDevice(String routerSsid, String routerPassword, String securityMode, int configType,
                                     String deviceSsid, String wpsCode, int frequency, int proVersion,
                                     MSmartStepDataCallback<Bundle> callback, HashMap<String, String>... params) {
        startConfigureInternal(routerSsid, routerPassword, securityMode, configType, deviceSsid, wpsCode, frequency, proVersion, 1,
                null, callback, params);
    }

    /**
     * Passes the caller's BLE extras, with secondAddr set to 1.
     */
    @Override
    public void startConfigureDevice(String routerSsid, String routerPassword, String securityMode, int configType,
                                     String deviceSsid, String wpsCode, int frequency, int proVersion,
                                     DeviceBleConfigParams deviceBleConfigParams, MSmartStepDataCallback<Bundle> callback,
                                     HashMap<String, String>... params) {
        startConfigureInternal(routerSsid, routerPassword, securityMode, configType, deviceSsid, wpsCode, frequency, proVersion, 1,
                deviceBleConfigParams, callback, params);
    }

    /**
     * Passes the caller's secondAddr and no BLE extras.
     */
    @Override
    public void startConfigureDevice(String routerSsid, String routerPassword, String securityMode, int configType,
                                     String deviceSsid, String wpsCode, int frequency, int proVersion,
                                     int secondAddr, MSmartStepDataCallback<Bundle> callback, HashMap<String, String>... params) {
        startConfigureInternal(routerSsid, routerPassword, securityMode, configType, deviceSsid, wpsCode, frequency, proVersion, secondAddr,
                null, callback, params);
    }

    /**
     * Region form that defaults proVersion to 0.
     */
    @Override
    public void startConfigureDevice(String routerSsid, String routerPassword, String securityMode, int configType,
                                     String deviceSsid, String wpsCode, int frequency, String countryCode,
                                     MSmartTimeZone zone, MSmartCountryChannel[] channels, MSmartStepDataCallback<Bundle> callback, HashMap<String, String>... params) {
        startConfigureDevice(routerSsid, routerPassword, securityMode, configType, deviceSsid, wpsCode, frequency, 0, countryCode, zone, channels, callback, params);
    }

    /**
     * Region form that defaults secondAddr to 1.
     */
    @Override
    public void startConfigureDevice(String routerSsid, String routerPassword, String securityMode, int configType,
                                     String deviceSsid, String wpsCode, int frequency, int proVersion, String countryCode,
                                     MSmartTimeZone zone, MSmartCountryChannel[] channels, MSmartStepDataCallback<Bundle> callback, HashMap<String, String>... params) {
        startConfigureDevice(routerSsid, routerPassword, securityMode, configType, deviceSsid, wpsCode, frequency, proVersion, 1, countryCode, zone, channels, callback, params);
    }

    /**
     * Region-aware configuration. Like startConfigureInternal, but the AP and BLE paths also carry
     * country code, time zone and channel list. On those paths timeZone must be non-null, because
     * its value field is read directly. The MLC path ignores all three region arguments.
     */
    @Override
    public void startConfigureDevice(String routerSsid, String routerPassword, String securityMode,
                                     int configType, String deviceSsid, String wpsCode, int frequency, int proVersion,
                                     int secondAddr, String countryCode, MSmartTimeZone timeZone,
                                     MSmartCountryChannel[] countryChannelList, MSmartStepDataCallback<Bundle> callback, HashMap<String, String>... params) {
        if (!ConfigManager.getInstance().isConfigRunning()) {
            if (configType == 6101
                    || configType == 6116) {
                DeviceApConfigParams config = new DeviceApConfigParams();
                if (null != params && params.length > 0 && params[0].containsKey("deviceName")) {
                    config.setDeviceName(params[0].get("deviceName"));
                }
                config.setContext(SdkConfig.getInstance().getContext().getApplicationContext());
                config.setRouterSSID(DeviceCodeUtils.encodeSsid(routerSsid));
                config.setRouterSecurityParams(securityMode);
                config.setRouterPassword(routerPassword);
                config.setDeviceSSID(DeviceCodeUtils.encodeSsid(deviceSsid));
                ScanResult deviceScanResult = findScanResult(deviceSsid);
                if (deviceScanResult != null) {
                    config.setDeviceSecurityParams(deviceScanResult.capabilities);
                }
                config.setFrequency(frequency);
                config.setCountryCode(countryCode);
                config.setTimeZone(timeZone.value);
                config.setCountryChannelList(countryChannelList);

                ScanResult findRouterResult = findScanResult(routerSsid);
                // The passed frequency is set first and is replaced by the router's scan frequency
                // only when 0 was passed.
                if (findRouterResult != null && frequency == 0) {
                    config.setFrequency(findRouterResult.frequency);
                }
                config.setRandomCodeArray(RandomCodeGenerator.getInstance().generate());
                SlkLogger.logVerbose("Start configure ap device: " + config.toString());
                ConfigManager.getInstance().startConfig(ConfigManager.ConfigType.TYPE_AP, config, callback);
            } else if (configType == 6102
                    || configType == 6117) {
                ConfigParams2 config = new ConfigParams2();
                if (null != params && params.length > 0 && params[0].containsKey("deviceName")) {
                    config.setDeviceName(params[0].get("deviceName"));
                }
                config.setContext(SdkConfig.getInstance().getContext().getApplicationContext());
                config.setRouterSSID(routerSsid);
                config.setRouterSecurityParams(securityMode);
                config.setRouterPassword(routerPassword);
                config.setDeviceSSID(deviceSsid);
                ScanResult scanResult = findScanResult(routerSsid);
                if (scanResult != null) {
                    config.setRouterBSSID(scanResult.BSSID);
                    if (TextUtils.isEmpty(securityMode)) {
                        config.setRouterSecurityParams(scanResult.capabilities);
                    }
                    config.setRandomCodeArray(RandomCodeGenerator.getInstance().generate(scanResult.BSSID, routerPassword));
                }
                SlkLogger.logVerbose("Start config MSC device: " + config.toString());
                ConfigManager.getInstance().startConfig(ConfigManager.ConfigType.TYPE_MLC, config, callback);
            } else if (configType == 6103) {
                DeviceBleConfigParams config = new DeviceBleConfigParams();
                if (null != params && params.length > 0 && params[0].containsKey("deviceName")) {
                    config.setDeviceName(params[0].get("deviceName"));
                }
                config.setDeviceSSID(deviceSsid);
                config.setContext(SdkConfig.getInstance().getContext().getApplicationContext());
                config.setRouterSSID(routerSsid);
                config.setRouterPassword(routerPassword);
                config.setRouterSecurityParams(securityMode);
                config.setMac(wpsCode);
                config.setFrequency(frequency);
                config.setCountryCode(countryCode);
                config.setTimeZone(timeZone.value);
                config.setCountryChannelList(countryChannelList);
                config.setProVersion(proVersion);
                config.setBleSecondConfigType((byte) secondAddr);
                ScanResult scanResult = findScanResult(routerSsid);
                if (scanResult != null) {
                    config.setRouterBSSID(scanResult.BSSID);
                    if (TextUtils.isEmpty(securityMode)) {
                        config.setRouterSecurityParams(scanResult.capabilities);
                    }
                    if (frequency == 0) {
                        config.setFrequency(scanResult.frequency);
                    }
                    config.setRandomCodeArray(RandomCodeGenerator.getInstance().generate(scanResult.BSSID, routerPassword));
                }
                // This overload sets no BLE extras beyond the region fields and logs nothing
                // before starting.
                ConfigManager.getInstance().startConfig(ConfigManager.ConfigType.TYPE_WIFI_BLE, config, callback);
            } else {
                SlkLogger.logError("Start config device failed as invalid config type: " + configType);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(new MSmartErrorMessage(12289,
                                "Invalid configure type", null));
                    }
                });
            }
        } else {
            SlkLogger.logError("Configure is running,please stop it first!");
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(new MSmartErrorMessage(12290,
                            "Configure is running!", null));
                }
            });
        }
    }

    /**
     * Binds a device handed in by an internal event. A missing name is first built from the stored
     * type name, the serial and the SSID. After a successful bind it merges the online flag,
     * stores or updates the device, writes an activated 1003 link for the current user and updates
     * the cache. Failure returns the formatted error after queuing a report.
     */
    public final synchronized MSmartErrorMessage activeDeviceBySn(DeviceInfo device) {
        if (null == device) {
            throw new IllegalArgumentException("Add device but device illegal!");
        }
        // When the name is empty, the type has to be present in deviceTypeStore, because the
        // lookup result's name is read without a check.
        if (TextUtils.isEmpty(device.getName())) {
            DeviceLookupResult lookupResult = deviceTypeStore.getDeviceType(device.getType());
            String devicePrefix = lookupResult.getName();
            String deviceName = DeviceCodeUtils.buildDeviceName(devicePrefix, device.getDeviceSn(), device.getSsid());
            device.setName(deviceName);
        }
        final HttpHelper<BindDeviceResult> httpHelper =
                apiService.bindDevice(device.getDeviceSn(), device.getName(), device.getType(), device.getSubType(), device.getDescription()).execute(null);
        if (httpHelper.getResult().isSuccess()) {
            SlkLogger.logInfo(TAG, "Active device by SN success! ");
            BindDeviceResult result = httpHelper.getResult().getData();
            String bindId = result.id;
            // 请求设备的绑定信息
            HttpHelper<DeviceBindInfoResult> deviceBindInfoHelper = apiService.getDeviceBindInfo(bindId).execute(null);

            DeviceInfo tempdevice = deviceStore.getDeviceBySn(device.getDeviceSn());
            // The online flag starts from the stored copy when one exists, and from the passed
            // device otherwise. Bind info, when it arrives, overrides both. For example, stored
            // true with bind status "0" gives false, while a failed bind-info request keeps true.
            boolean isOnline = false;
            if (tempdevice == null) {
                isOnline = device.isOnline();
            } else {
                isOnline = tempdevice.isOnline();
            }

            if (deviceBindInfoHelper.getResult().isSuccess()) {
                isOnline = "1".equals(deviceBindInfoHelper.getResult().getData().onlineStatus);
            } else {
                SlkLogger.logWarn("Active device success,while request device bind info failed: "
                        + deviceBindInfoHelper.getResult().toString());
            }

            device.setBindId(bindId);
            // 设置设备在线性
            device.setOnline(isOnline);

            if (tempdevice == null) {
                SlkLogger.logVerbose("Add device to db: " + device.toString());
                deviceStore.addDevice(device);
            } else {
                // Only bind id, online flag and name are copied onto the stored record; its other
                // fields stay as stored.
                tempdevice.setBindId(bindId);
                tempdevice.setOnline(isOnline);
                tempdevice.setName(device.getName());
                SlkLogger.logVerbose("Update device to db: " + tempdevice.toString());
                deviceStore.updateDevice(tempdevice);
            }

            // 添加用户关联的设备
            UserDeviceRecord record = userDeviceStore.getRecord(device.getDeviceSn(), getUserId());
            if (null == record) {
                record = new UserDeviceRecord();
                record.setDeviceSn(device.getDeviceSn());
                record.setUserId(getUserId());
                record.setDeviceName(device.getName());
                record.setActivated(true);
                record.setRole("1003");
                userDeviceStore.addRecord(record);
            } else {
                record.setUserId(getUserId());
                record.setDeviceName(device.getName());
                record.setActivated(true);
                record.setRole("1003");
                userDeviceStore.updateRecord(record);
            }

            // 缓存设备状态
            DeviceInfo deviceTemp = DeviceStateCache.getInstance().findDevice(device.getDeviceSn());
            if (deviceTemp == null) {
                DeviceStateCache.getInstance().put(device);
            } else {
                DeviceStateCache.getInstance().updateBindId(device.getDeviceSn(), bindId);
                deviceTemp.setName(device.getName());
            }
            // Success is signalled by a message with code 0 rather than null, and the bound device
            // travels in its extras under "device".
            MSmartErrorMessage mSmartErrorMessage = new MSmartErrorMessage(0);
            Bundle bundle = new Bundle();
            bundle.putSerializable("device", device);
            mSmartErrorMessage.setExtras(bundle);
            return mSmartErrorMessage;
        } else {
            MSmartErrorMessage mSmartErrorMessage = ErrorFormatter.format(httpHelper.getResult());
            SlkLogger.logError(TAG, "Active device by SN failed: " + mSmartErrorMessage.toString());
            ErrorReport errorReport =
                    ReportFactory.getInstance().createErrorReport(mSmartErrorMessage);
            LogUploadManager.getInstance().enqueueLog(errorReport);
            return mSmartErrorMessage;
        }
    }

}
