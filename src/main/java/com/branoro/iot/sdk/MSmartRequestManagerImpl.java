/*
 * Implements the SDK's request manager, which covers four jobs: generic signed HTTP calls, device
 * activation, a serial-number lookup by random code, and read-only views of local family and
 * device data plus the current session values. The generic calls build a request, add parameters,
 * sign it with the app key and pass it to the shared static dispatcher, choosing secure or plain
 * transport from SdkConfig on every call. Each activation runs in an AsyncTask on executor, in the
 * same order: optional local family check, type normalisation, name resolution, cloud bind,
 * bind-info fetch, device row upsert, appliance or family-device upsert, then the DeviceStateCache
 * update. Background work returns null on success, after filling a result Bundle that
 * onPostExecute hands to the callback; a non-null MSmartErrorMessage goes to onError instead.
 */
package com.branoro.iot.sdk;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.branoro.iot.sdk.access.cloud.response.ApplianceSNApExistsResult;
import com.branoro.iot.sdk.access.cloud.response.DeviceBindInfoResult;
import com.branoro.iot.sdk.access.cloud.response.user.BindDeviceResult;
import com.branoro.iot.sdk.openapi.MSmartRequestManager;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Instances keep per-instance DAO references and a request builder; the HTTP dispatcher is static,
 * so every instance shares one dispatcher and its executor.
 */
public class MSmartRequestManagerImpl extends ManagerBase implements MSmartRequestManager {

    /**
     * Base http client.
     **/
    public final static RequestDispatcher httpClient = new RequestDispatcher(ExecutorHolder.getExecutor());

    /**
     * Inner, non-static builder, so each instance is tied to this manager. It exposes a
     * session-based builder and an app-based builder under the names used by the submit methods.
     */
    public RequestBuilder2 requestBuilder = new RequestBuilder2();


    /**
     * All four DAOs are fetched from the DatabaseManager singleton when the manager is
     * constructed, so DatabaseManager must be ready before this class is instantiated. Later
     * replacement of those DAOs in DatabaseManager is not seen by an existing instance.
     */
    public UserFamilyDao userFamilyDao = DatabaseManager.getInstance().getUserFamilyDao();
    public FamilyDeviceDao familyDeviceDao = DatabaseManager.getInstance().getFamilyDeviceDao();
    public FamilyDao familyDao = DatabaseManager.getInstance().getFamilyDao();
    public ApplianceDao applianceDao = DatabaseManager.getInstance().getApplianceDao();


    /**
     * Sends a signed GET and delivers the raw response body string to the callback, without
     * parsing. Failures are converted by ErrorFormatter into an MSmartErrorMessage for onError.
     * The callback must be non-null, because both outcomes dereference it.
     */
    @Override
    public void submitGetRequest(final String url, final Map<String, String> params, final MSmartDataCallback<String> callback) {
        // Built through RequestBuilder2.buildGetRequest, which delegates to the session-based
        // request builder.
        final HttpRequest httpRequest = requestBuilder.buildGetRequest(url);
        httpRequest.addParams(params);
        // Signing runs after the parameters are attached, so every parameter in params is already
        // on the request when signRequest inspects it. Anything added after this line would not be
        // seen by the signing step.
        ApiRequestFactory.signRequest(httpRequest, SdkConfig.getInstance().getAppKey(), null);

        // The secure flag is read on each call rather than cached, so changing it in SdkConfig
        // affects the next request without recreating the manager.
        if (SdkConfig.getInstance().isSecureRequestEnabled()) {
            httpClient.secureGet(httpRequest, null, new HttpCallback<String>() {
                @Override
                public void onFailure(HttpResult2<String> result) {
                    // Both transports report errors through the same ErrorFormatter conversion, so
                    // callers get one error shape whichever transport was used.
                    callback.onError(ErrorFormatter.format(result));
                }

                @Override
                public void onSuccess(HttpResult2<String> result) {
                    // Only the body is forwarded; status and headers held in HttpResult2 are not
                    // passed to the caller.
                    callback.onComplete(result.getBody());
                }
            });
        } else {
            httpClient.get(httpRequest, null, new HttpCallback<String>() {
                @Override
                public void onFailure(HttpResult2<String> result) {
                    callback.onError(ErrorFormatter.format(result));
                }

                @Override
                public void onSuccess(HttpResult2<String> result) {
                    callback.onComplete(result.getBody());
                }
            });
        }
    }

    /**
     * Prepares the request exactly as submitGetRequest does, through the session-based builder,
     * param attachment and app-key signing. The only difference is the send step, which uses post
     * or securePost.
     */
    @Override
    public void submitPostRequest(final String url, final Map<String, String> params, final MSmartDataCallback<String> callback) {
        // Uses the same session-based builder as the GET path; submitHttpPostRequest is the
        // variant that uses the app-based builder.
        final HttpRequest httpRequest = requestBuilder.buildGetRequest(url);
        httpRequest.addParams(params);
        ApiRequestFactory.signRequest(httpRequest, SdkConfig.getInstance().getAppKey(), null);

        // Secure mode selects securePost and plain mode selects post. Callback handling is
        // identical in both branches.
        if (SdkConfig.getInstance().isSecureRequestEnabled()) {
            httpClient.securePost(httpRequest, null, new HttpCallback<String>() {
                @Override
                public void onFailure(HttpResult2<String> result) {
                    callback.onError(ErrorFormatter.format(result));
                }

                @Override
                public void onSuccess(HttpResult2<String> result) {
                    callback.onComplete(result.getBody());
                }
            });
        } else {
            httpClient.post(httpRequest, null, new HttpCallback<String>() {
                @Override
                public void onFailure(HttpResult2<String> result) {
                    callback.onError(ErrorFormatter.format(result));
                }

                @Override
                public void onSuccess(HttpResult2<String> result) {
                    callback.onComplete(result.getBody());
                }
            });
        }
    }

    /**
     * Sends a signed POST whose request comes from buildPostRequest, which wraps buildAppRequest
     * rather than the session-based builder used by submitPostRequest. Otherwise the flow matches
     * the other submit methods: add params, sign, dispatch, and deliver either the body string or
     * a formatted error.
     */
    @Override
    public void submitHttpPostRequest(final String url, final Map<String, String> params, final MSmartDataCallback<String> callback) {
        // The app-based builder is the only difference from submitPostRequest; dispatch and result
        // mapping are the same.
        final HttpRequest httpRequest = requestBuilder.buildPostRequest(url);
        httpRequest.addParams(params);
        ApiRequestFactory.signRequest(httpRequest, SdkConfig.getInstance().getAppKey(), null);

        if (SdkConfig.getInstance().isSecureRequestEnabled()) {
            httpClient.securePost(httpRequest, null, new HttpCallback<String>() {
                @Override
                public void onFailure(HttpResult2<String> result) {
                    callback.onError(ErrorFormatter.format(result));
                }

                @Override
                public void onSuccess(HttpResult2<String> result) {
                    callback.onComplete(result.getBody());
                }
            });
        } else {
            httpClient.post(httpRequest, null, new HttpCallback<String>() {
                @Override
                public void onFailure(HttpResult2<String> result) {
                    callback.onError(ErrorFormatter.format(result));
                }

                @Override
                public void onSuccess(HttpResult2<String> result) {
                    callback.onComplete(result.getBody());
                }
            });
        }
    }

    /**
     * Sends a signed POST carrying both form parameters and file parts, for example params
     * {"a":"1"} and files {"img": f} give one parameter and one file part named img. The request
     * comes from the session-based builder, like submitGetRequest.
     */
    @Override
    public void submitUploadFileRequest(final String url, final Map<String, String> params, final Map<String, File> files, final MSmartDataCallback<String> callback) {
        final HttpRequest httpRequest = requestBuilder.buildGetRequest(url);
        httpRequest.addParams(params);
        // A null or empty files map skips attachment, and the request is then sent as a plain
        // parameter POST.
        if (files != null && files.size() > 0) {
            for (String key : files.keySet()) {
                // Each map key becomes the file's part name. Iteration follows the map's own key
                // order, so part order depends on the Map implementation passed in.
                httpRequest.addFile(key, files.get(key));
            }
        }
        // Signing happens after both params and files are attached, so the signing step sees the
        // complete request.
        ApiRequestFactory.signRequest(httpRequest, SdkConfig.getInstance().getAppKey(), null);

        if (SdkConfig.getInstance().isSecureRequestEnabled()) {
            httpClient.securePost(httpRequest, null, new HttpCallback<String>() {
                @Override
                public void onFailure(HttpResult2<String> result) {
                    callback.onError(ErrorFormatter.format(result));
                }

                @Override
                public void onSuccess(HttpResult2<String> result) {
                    callback.onComplete(result.getBody());
                }
            });
        } else {
            httpClient.post(httpRequest, null, new HttpCallback<String>() {
                @Override
                public void onFailure(HttpResult2<String> result) {
                    callback.onError(ErrorFormatter.format(result));
                }

                @Override
                public void onSuccess(HttpResult2<String> result) {
                    callback.onComplete(result.getBody());
                }
            });
        }
    }


    /**
     * Binds a device to the current user, without a family, by activation code. It then refreshes
     * the local device and appliance rows and the state cache from the cloud response. Both cloud
     * calls run synchronously inside doInBackground, and the result reaches the callback on the
     * main thread through onPostExecute.
     */
    @Override
    public void activeDeviceByActiveCode(final String deviceType, final String deviceSubType, final String name, final String spare, final String token, final String activeCode, final String extraA, final String extraB, final String extraC, final MSmartDataCallback<Bundle> callback) {
        // The anonymous AsyncTask carries its outcome two ways: the return value is the error,
        // null meaning success, and the resultBundle field holds the success payload.
        // doInBackground must assign resultBundle before returning null.
        new AsyncTask<Void, Void, MSmartErrorMessage>() {
            // Written on the background thread and read in onPostExecute. It stays null on every
            // error path, but those paths never reach onComplete.
            Bundle resultBundle;

            @Override
            protected MSmartErrorMessage doInBackground(Void... voids) {

                String deviceTypeTemp = deviceType;

                // Normalises the type to a lowercase "0x" prefix, so "ac" becomes "0xac" and
                // "0xac" stays unchanged. The check is case-sensitive, so "0XAC" becomes "0x0XAC".
                // A null deviceType throws here.
                if (deviceType.startsWith("0x")) {
                    deviceTypeTemp = deviceType;
                } else {
                    deviceTypeTemp = "0x" + deviceType;
                }

                String deviceName = name;
                // Only an empty or null name triggers the lookup. The type table's name is used
                // when the normalised type is known, and an unknown type yields "" rather than
                // null.
                if (TextUtils.isEmpty(deviceName)) {
                    DeviceLookupResult deviceInfo = deviceTypeDao.findByType(deviceTypeTemp);
                    if (deviceInfo != null) {
                        deviceName = deviceInfo.getName();
                    } else {
                        deviceName = "";
                    }
                }

                DeviceInfo candidate = new DeviceInfo();
                candidate.setName(deviceName);
                candidate.setType(deviceTypeTemp);
                // An empty or null sub-type is stored as "0" and sent as "0" in the bind call.
                candidate.setSubType(TextUtils.isEmpty(deviceSubType) ? "0" : deviceSubType);


                // The bind request is built with the normalised type and the defaulted sub-type
                // taken from candidate, not from the raw arguments.
                HttpRequest2<BindDeviceResult> bindRequest = cloudApi.bindUserDeviceByActiveCode(activeCode, deviceName, deviceTypeTemp, candidate.getSubType(), token, activeCode, extraA, extraB, extraC);
                // execute(null) blocks this background thread until the cloud replies, and the
                // code then reads the result from httpHelper.
                HttpHelper<BindDeviceResult> httpHelper = bindRequest.execute(null);

                // A failed bind skips every local write and returns the formatted error from the
                // else branch below.
                if (httpHelper.getResult().isSuccess()) {
                    SlkLogger.logDebug("Active device by SN success! ");

                    // The cloud-assigned id becomes the device id stored locally and cached, and
                    // it is the key for the bind-info request below.
                    final String deviceID = httpHelper.getResult().getData().id;

                    //Get the device bind info.
                    HttpRequest2<DeviceBindInfoResult> httpRequest2 = cloudApi.getDeviceBindInfo(deviceID);
                    // The bind-info call must succeed for this overload to write anything locally,
                    // because the serial number only comes from its response.
                    HttpHelper<DeviceBindInfoResult> deviceBindHttpHelper = httpRequest2.execute(null);
                    if (deviceBindHttpHelper.getResult().isSuccess()) {
                        DeviceBindInfoResult bindResult = deviceBindHttpHelper.getResult().getData();
                        // The serial number is recovered by decrypting the bind-info sn with the
                        // configured data key and IV. Every later lookup and upsert in this method
                        // is keyed by this decrypted value.
                        candidate.setSn(CryptoUtils.decrypt(bindResult.sn, SdkConfig.getInstance().getDataKey(), SdkConfig.getInstance().getDataIV()));


                        // Only the exact string "1" counts as online; null or any other value
                        // counts as offline.
                        boolean isOnline = "1".equals(bindResult.onlineStatus);
                        DeviceInfo old = deviceDao.findBySn(candidate.getSn());
                        boolean oldOnlineState = true;
                        if (old == null) {
                            oldOnlineState = candidate.isOnline();
                        } else {
                            oldOnlineState = old.isOnline();
                        }
                        oldOnlineState = isOnline;
                        // Id and online state are set on candidate before the insert-or-update
                        // branch, so a fresh insert stores them directly.
                        candidate.setId(deviceID);
                        candidate.setOnline(oldOnlineState);
                        // A non-empty modelNumber from the bind response replaces the sub-type,
                        // for example "0" becomes the returned model number. An empty modelNumber
                        // keeps the defaulted value.
                        if (!TextUtils.isEmpty(httpHelper.getResult().getData().modelNumber)) {
                            candidate.setSubType(httpHelper.getResult().getData().modelNumber);
                        }

                        // A new serial inserts the whole candidate row. An existing row gets only
                        // id, online flag, LAN flag and name overwritten, so its stored type and
                        // sub-type stay as they were.
                        if (old == null) {
                            SlkLogger.logDebug("Add device to db: " + deviceID);
                            deviceDao.insert(candidate);
                        } else {
                            SlkLogger.logDebug("Add device to db: " + deviceID);
                            old.setId(deviceID);
                            old.setOnline(oldOnlineState);
                            // Copies candidate's LAN flag, which this method never assigns, so the
                            // stored value is whatever a fresh DeviceInfo holds.
                            old.setLanOnline(candidate.isLanOnline());
                            old.setName(candidate.getName());
                            deviceDao.update(old);
                        }


                        // The appliance row is keyed by serial number and current user id. Both
                        // branches mark it activated, set the name and set role id "1003", so
                        // repeated activations converge on the same row values.
                        Appliance appliance = applianceDao.find(candidate.getSn(), getUserId());
                        if (appliance == null) {
                            appliance = new Appliance();
                            appliance.setSn(candidate.getSn());
                            appliance.setUserId(getUserId());
                            appliance.setName(candidate.getName());
                            appliance.setActivated(true);
                            appliance.setRoleId("1003");
                            applianceDao.insert(appliance);
                        } else {
                            appliance.setUserId(getUserId());
                            appliance.setName(candidate.getName());
                            appliance.setActivated(true);
                            appliance.setRoleId("1003");
                            applianceDao.update(appliance);
                        }

                        // A device not yet cached is added as the full candidate. A cached device
                        // only has its bind id replaced, and its other cached fields are left
                        // untouched.
                        if (DeviceStateCache.getInstance().findDevice(candidate.getSn()) == null) {
                            DeviceStateCache.getInstance().put(candidate);
                        } else {
                            DeviceStateCache.getInstance().updateBindId(candidate.getSn(), deviceID);
                        }

                        // Result keys follow the same scheme as getDeviceListFromLocal. isAdded
                        // and isActivated are fixed to true, and the SSID and description are
                        // whatever the new DeviceInfo holds.
                        resultBundle = new Bundle();
                        resultBundle.putString("deviceName", candidate.getName());
                        resultBundle.putString("deviceID", candidate.getId());
                        resultBundle.putString("deviceType", candidate.getType());
                        resultBundle.putString("deviceSubType", candidate.getSubType());
                        resultBundle.putString("deviceSSID", candidate.getSsid());
                        resultBundle.putString("deviceDes", candidate.getDescription());
                        resultBundle.putBoolean("isAdded", true);//Whether to add devices
                        resultBundle.putBoolean("isActivated", true);
                        // Reported online if either the LAN flag or the cloud flag is set.
                        resultBundle.putBoolean("isOnline", candidate.isLanOnline() || candidate.isOnline());
                        resultBundle.putString("deviceSN", candidate.getSn());
                    } else {
                        // Reached when the bind itself succeeded but bind info failed. The device
                        // is then bound in the cloud, yet no local row or cache entry is written
                        // and the caller receives an error.
                        SlkLogger.logWarn("Active device success,while request device bind info failed: " + deviceBindHttpHelper.getResult().toString());
                        return ErrorFormatter.format(deviceBindHttpHelper.getResult());
                    }
                } else {
                    SlkLogger.logError("Active device by SN failed: " + httpHelper.getResult().toString());
                    return ErrorFormatter.format(httpHelper.getResult());
                }

                // A null return tells onPostExecute to deliver resultBundle.
                return null;
            }

            @Override
            protected void onPostExecute(MSmartErrorMessage errorMessage) {
                // onPostExecute runs on the main thread, so callbacks can touch UI directly, but
                // this requires the task to start from a thread where AsyncTask can post results.
                if (errorMessage == null) {
                    callback.onComplete(resultBundle);
                } else {
                    callback.onError(errorMessage);
                }
            }
        }.executeOnExecutor(executor, new Void[]{});
    }

    /**
     * Family variant of activation by code. It first requires that the current user has the family
     * locally, then binds the device to that family in the cloud. It follows the same flow as the
     * user variant but records a family-device link instead of an appliance row, and returns
     * familyID in the result.
     */
    @Override
    public void activeDeviceByActiveCode(final String familyID, final String deviceType, final String deviceSubType, final String name, final String spare, final String token, final String activeCode, final String extraA, final String extraB, final String extraC, final MSmartDataCallback<Bundle> callback) {

        new AsyncTask<Void, Void, MSmartErrorMessage>() {
            Bundle resultBundle;

            @Override
            protected MSmartErrorMessage doInBackground(Void... voids) {
                // The local membership check runs before any network call. A missing link returns
                // error code 4945 with no cloud request made.
                if (userFamilyDao.find(familyID, getUserId()) == null) {
                    SlkLogger.logWarn("Active device to family,but user have no such family in local");
                    return new MSmartErrorMessage(4945, "Family not exist", null);
                }

                String deviceTypeTemp = deviceType;

                if (deviceType.startsWith("0x")) {
                    deviceTypeTemp = deviceType;
                } else {
                    deviceTypeTemp = "0x" + deviceType;
                }

                String deviceName = name;
                if (TextUtils.isEmpty(deviceName)) {
                    DeviceLookupResult deviceInfo = deviceTypeDao.findByType(deviceTypeTemp);
                    if (deviceInfo != null) {
                        deviceName = deviceInfo.getName();
                    } else {
                        deviceName = "";
                    }
                }


                DeviceInfo candidate = new DeviceInfo();
                candidate.setName(deviceName);
                candidate.setType(deviceTypeTemp);
                candidate.setSubType(TextUtils.isEmpty(deviceSubType) ? "0" : deviceSubType);


                // Same argument layout as the user-binding call, with familyID added first; name,
                // type and sub-type come from the normalised values.
                HttpRequest2<BindDeviceResult> bindRequest = cloudApi.bindFamilyDeviceByActiveCode(familyID, activeCode, deviceName, deviceTypeTemp, candidate.getSubType(), token, activeCode, extraA, extraB, extraC);
                HttpHelper<BindDeviceResult> httpHelper = bindRequest.execute(null);

                if (httpHelper.getResult().isSuccess()) {
                    SlkLogger.logDebug("Active device by SN success! ");
                    final String deviceID = httpHelper.getResult().getData().id;

                    //Get the device bind info.
                    HttpRequest2<DeviceBindInfoResult> httpRequest2 = cloudApi.getDeviceBindInfo(deviceID);
                    HttpHelper<DeviceBindInfoResult> deviceBindHttpHelper = httpRequest2.execute(null);
                    // As in the user variant, a bind-info failure aborts the method before any
                    // local write, even though the cloud bind has already succeeded.
                    if (deviceBindHttpHelper.getResult().isSuccess()) {
                        DeviceBindInfoResult bindResult = deviceBindHttpHelper.getResult().getData();
                        candidate.setSn(CryptoUtils.decrypt(bindResult.sn, SdkConfig.getInstance().getDataKey(), SdkConfig.getInstance().getDataIV()));


                        boolean isOnline = "1".equals(bindResult.onlineStatus);
                        DeviceInfo old = deviceDao.findBySn(candidate.getSn());
                        boolean oldOnlineState = true;
                        if (old == null) {
                            oldOnlineState = candidate.isOnline();
                        } else {
                            oldOnlineState = old.isOnline();
                        }
                        // The online flag stored locally is taken from the bind-info onlineStatus,
                        // where "1" means online.
                        oldOnlineState = isOnline;
                        candidate.setId(deviceID);
                        candidate.setOnline(oldOnlineState);
                        if (!TextUtils.isEmpty(httpHelper.getResult().getData().modelNumber)) {
                            candidate.setSubType(httpHelper.getResult().getData().modelNumber);
                        }

                        if (old == null) {
                            SlkLogger.logDebug("Add device to db: " + deviceID);
                            deviceDao.insert(candidate);
                        } else {
                            SlkLogger.logDebug("Add device to db: " + deviceID);
                            old.setId(deviceID);
                            old.setOnline(oldOnlineState);
                            old.setLanOnline(candidate.isLanOnline());
                            old.setName(candidate.getName());
                            deviceDao.update(old);
                        }


                        // The family-device link is looked up by serial number alone, so an
                        // existing link for this serial is moved to familyID rather than
                        // duplicated.
                        FamilyDevice familyDevice = familyDeviceDao.findBySn(candidate.getSn());
                        if (familyDevice == null) {
                            familyDevice = new FamilyDevice();
                            familyDevice.setSn(candidate.getSn());
                            familyDevice.setFamilyId(familyID);
                            familyDevice.setActivated(true);
                            familyDeviceDao.insert(familyDevice);
                        } else {
                            familyDevice.setFamilyId(familyID);
                            familyDevice.setActivated(true);
                            familyDeviceDao.update(familyDevice);
                        }

                        if (DeviceStateCache.getInstance().findDevice(candidate.getSn()) == null) {
                            DeviceStateCache.getInstance().put(candidate);
                        } else {
                            DeviceStateCache.getInstance().updateBindId(candidate.getSn(), deviceID);
                        }

                        resultBundle = new Bundle();
                        resultBundle.putString("deviceName", candidate.getName());
                        resultBundle.putString("deviceID", candidate.getId());
                        resultBundle.putString("deviceType", candidate.getType());
                        resultBundle.putString("deviceSubType", candidate.getSubType());
                        resultBundle.putString("deviceSSID", candidate.getSsid());
                        resultBundle.putString("deviceDes", candidate.getDescription());
                        resultBundle.putBoolean("isAdded", true);//Whether to add devices
                        // Read back from familyDevice, which both branches above set to activated.
                        resultBundle.putBoolean("isActivated", familyDevice.isActivated());
                        resultBundle.putBoolean("isOnline", candidate.isLanOnline() || candidate.isOnline());
                        resultBundle.putString("deviceSN", candidate.getSn());
                        // Returns the family id now stored on the link, which equals the familyID
                        // argument after the upsert.
                        resultBundle.putString("familyID", familyDevice.getFamilyId());
                    } else {
                        SlkLogger.logWarn("Active device success,while request device bind info failed: " + deviceBindHttpHelper.getResult().toString());
                        return ErrorFormatter.format(deviceBindHttpHelper.getResult());
                    }
                } else {
                    SlkLogger.logError("Active device by SN failed: " + httpHelper.getResult().toString());
                    return ErrorFormatter.format(httpHelper.getResult());
                }

                return null;
            }


            @Override
            protected void onPostExecute(MSmartErrorMessage errorMessage) {
                if (errorMessage == null) {
                    callback.onComplete(resultBundle);
                } else {
                    callback.onError(errorMessage);
                }
            }
        }.executeOnExecutor(executor, new Void[]{});
    }

    /**
     * Activates into a family using an activation code that encodes both the device type and the
     * serial number, so no separate type or serial argument is needed. Unlike the other code-based
     * overloads, a failed bind-info request does not abort; the online flag then falls back to
     * local state.
     */
    @Override
    public void activeDeviceByActiveCode(final String activeCode, final String familyID, final String deviceSubType, final String extraA, final String extraB, final MSmartDataCallback<Bundle> callback) {

        new AsyncTask<Void, Void, MSmartErrorMessage>() {
            Bundle resultBundle;

            @Override
            protected MSmartErrorMessage doInBackground(Void... voids) {
                // Same family guard as the other family overloads: error 4945 with no network call
                // when the user lacks the family locally.
                if (userFamilyDao.find(familyID, getUserId()) == null) {
                    SlkLogger.logWarn("Active device to family,but user have no such family in local");
                    return new MSmartErrorMessage(4945, "Family not exist", null);
                }

                // The first two characters are the device type, the rest is the encrypted SN.
                String code = activeCode.toLowerCase();
                // The code is lowercased first, so "AB1f..." gives typeCode "ab" and device type
                // "0xab". Codes shorter than two characters throw StringIndexOutOfBoundsException.
                String typeCode = code.substring(0, 2);
                // The decryption key depends on the type: it is the first 16 characters of the
                // digest of "0x" plus typeCode plus "_msmart". The IV comes from SdkConfig, and
                // the decrypted serial is uppercased before use.
                String sn = CryptoUtils.decrypt(code.substring(2), CryptoUtils.digest("0x" + typeCode + "_msmart").substring(0, 16),
                        SdkConfig.getInstance().getDataIV()).toUpperCase();
                DeviceLookupResult deviceInfo = deviceTypeDao.findByType("0x" + typeCode);
                // The name is always built by DeviceCodeUtils from the type's table name, or ""
                // when the type is unknown, together with the serial. This overload takes no
                // caller-supplied name.
                String deviceName = DeviceCodeUtils.buildDeviceName(deviceInfo != null ? deviceInfo.getName() : "", sn, null);

                DeviceInfo candidate = new DeviceInfo();
                candidate.setSn(sn);
                candidate.setName(deviceName);
                candidate.setType("0x" + typeCode);
                // The sub-type is stored as given, without the "0" default used by the other
                // code-based overloads.
                candidate.setSubType(deviceSubType);
                // Binds by serial number through bindFamilyDevice, passing null for the token slot
                // and forwarding extraA and extraB.
                HttpRequest2<BindDeviceResult> httpRequest2 = cloudApi.bindFamilyDevice(familyID, candidate.getSn(), candidate.getName(), candidate.getType(), candidate.getSubType(), null, extraA, extraB);
                HttpHelper<BindDeviceResult> httpHelper = httpRequest2.execute(null);
                if (httpHelper.getResult().isSuccess()) {
                    SlkLogger.logDebug("Active device by SN success! ");

                    final String deviceID = httpHelper.getResult().getData().id;

                    //Get the device online status.
                    HttpRequest2<DeviceBindInfoResult> deviceHttpRequest2 = cloudApi.getDeviceBindInfo(deviceID);
                    HttpHelper<DeviceBindInfoResult> deviceBindHttpHelper = deviceHttpRequest2.execute(null);
                    // The local row is read before the bind-info result is checked, so its online
                    // flag is the fallback. The flag comes from the existing row if present,
                    // otherwise from candidate's default.
                    DeviceInfo old = deviceDao.findBySn(candidate.getSn());
                    boolean oldOnlineState = true;
                    if (old == null) {
                        oldOnlineState = candidate.isOnline();
                    } else {
                        oldOnlineState = old.isOnline();
                    }
                    // On success the cloud onlineStatus overrides the fallback, "1" meaning
                    // online. On failure only a warning is logged and activation continues with
                    // the fallback.
                    if (deviceBindHttpHelper.getResult().isSuccess()) {
                        DeviceBindInfoResult bindResult = deviceBindHttpHelper.getResult().getData();
                        oldOnlineState = "1".equals(bindResult.onlineStatus);
                    } else {
                        SlkLogger.logWarn("Active device success,while request device bind info failed: " + deviceBindHttpHelper.getResult().toString());
                    }

                    candidate.setId(deviceID);
                    candidate.setOnline(oldOnlineState);
                    // A non-empty modelNumber from the bind response replaces the caller's
                    // sub-type before the device row is written.
                    if (!TextUtils.isEmpty(httpHelper.getResult().getData().modelNumber)) {
                        candidate.setSubType(httpHelper.getResult().getData().modelNumber);
                    }

                    if (old == null) {
                        SlkLogger.logDebug("Add device to db: " + deviceID);
                        deviceDao.insert(candidate);
                    } else {
                        SlkLogger.logDebug("Add device to db: " + deviceID);
                        old.setId(deviceID);
                        old.setOnline(oldOnlineState);
                        old.setLanOnline(candidate.isLanOnline());
                        old.setName(candidate.getName());
                        deviceDao.update(old);
                    }


                    // Keyed by serial only; an existing link is reassigned to familyID and marked
                    // activated.
                    FamilyDevice familyDevice = familyDeviceDao.findBySn(candidate.getSn());
                    if (familyDevice == null) {
                        familyDevice = new FamilyDevice();
                        familyDevice.setSn(candidate.getSn());
                        familyDevice.setFamilyId(familyID);
                        familyDevice.setActivated(true);
                        familyDeviceDao.insert(familyDevice);
                    } else {
                        familyDevice.setFamilyId(familyID);
                        familyDevice.setActivated(true);
                        familyDeviceDao.update(familyDevice);
                    }

                    // New serials get the full candidate in the cache; cached ones only get the
                    // new bind id.
                    if (DeviceStateCache.getInstance().findDevice(candidate.getSn()) == null) {
                        DeviceStateCache.getInstance().put(candidate);
                    } else {
                        DeviceStateCache.getInstance().updateBindId(candidate.getSn(), deviceID);
                    }

                    resultBundle = new Bundle();
                    resultBundle.putString("deviceName", candidate.getName());
                    resultBundle.putString("deviceID", candidate.getId());
                    resultBundle.putString("deviceType", candidate.getType());
                    resultBundle.putString("deviceSubType", candidate.getSubType());
                    resultBundle.putString("deviceSSID", candidate.getSsid());
                    resultBundle.putString("deviceDes", candidate.getDescription());
                    resultBundle.putBoolean("isAdded", true);//Whether to add devices
                    resultBundle.putBoolean("isActivated", familyDevice.isActivated());
                    resultBundle.putBoolean("isOnline", candidate.isLanOnline() || candidate.isOnline());
                    resultBundle.putString("deviceSN", candidate.getSn());
                    resultBundle.putString("familyID", familyDevice.getFamilyId());
                } else {
                    SlkLogger.logError("Active device by SN failed: " + httpHelper.getResult().toString());
                    return ErrorFormatter.format(httpHelper.getResult());
                }

                return null;
            }

            @Override
            protected void onPostExecute(MSmartErrorMessage errorMessage) {
                if (errorMessage == null) {
                    callback.onComplete(resultBundle);
                } else {
                    callback.onError(errorMessage);
                }
            }
        }.executeOnExecutor(executor, new Void[]{});
    }


    /**
     * Activates a device into a family by its plain serial number and product code, with an
     * optional name. A failed bind-info request only logs a warning, and the online flag falls
     * back to local state.
     */
    @Override
    public void activeDeviceBySN(final String sn, final String familyID, final String productCode, final String productType, final String name, final MSmartDataCallback<Bundle> callback) {
        new AsyncTask<Void, Void, MSmartErrorMessage>() {
            Bundle resultBundle;

            @Override
            protected MSmartErrorMessage doInBackground(Void... voids) {
                // The family guard returns 4945 before anything else, including the product-code
                // normalisation below.
                if (userFamilyDao.find(familyID, getUserId()) == null) {
                    SlkLogger.logWarn("Active device to family,but user have no such family in local");
                    return new MSmartErrorMessage(4945, "Family not exist", null);
                }

                DeviceInfo candidate = new DeviceInfo();
                candidate.setSn(sn);
                // Adds "0x" unless the code already contains "0x" anywhere, for example "ac" gives
                // "0xac" and "0xac" stays as is. A null productCode throws.
                candidate.setType(productCode.contains("0x") ? productCode : "0x" + productCode);

                String deviceName = name;
                // An empty name is replaced by a built name only when the type is known. For an
                // unknown type the caller's null or empty name is kept and sent to the cloud.
                if (TextUtils.isEmpty(deviceName)) {
                    DeviceLookupResult deviceInfo = deviceTypeDao.findByType(candidate.getType());
                    if (deviceInfo != null) {
                        deviceName = DeviceCodeUtils.buildDeviceName(deviceInfo.getName(), sn, null);
                    }
                }
                candidate.setName(deviceName);
                candidate.setSubType(productType);
                // The cloud call receives the raw sn and productType arguments, which equal the
                // values stored on candidate at this point.
                HttpRequest2<BindDeviceResult> httpRequest2 = cloudApi.bindFamilyDevice(familyID, sn, deviceName, candidate.getType(), productType, null, null, null);
                HttpHelper<BindDeviceResult> httpHelper = httpRequest2.execute(null);
                if (httpHelper.getResult().isSuccess()) {
                    SlkLogger.logDebug("Active device by SN success! ");

                    final String deviceID = httpHelper.getResult().getData().id;

                    //Get the device online status.
                    HttpRequest2<DeviceBindInfoResult> deviceHttpRequest2 = cloudApi.getDeviceBindInfo(deviceID);
                    HttpHelper<DeviceBindInfoResult> deviceBindHttpHelper = deviceHttpRequest2.execute(null);
                    DeviceInfo old = deviceDao.findBySn(candidate.getSn());
                    boolean oldOnlineState = true;
                    if (old == null) {
                        oldOnlineState = candidate.isOnline();
                    } else {
                        oldOnlineState = old.isOnline();
                    }
                    // Cloud onlineStatus, when available, overrides the flag read from the local
                    // row or the candidate default.
                    if (deviceBindHttpHelper.getResult().isSuccess()) {
                        DeviceBindInfoResult bindResult = deviceBindHttpHelper.getResult().getData();
                        oldOnlineState = "1".equals(bindResult.onlineStatus);
                    } else {
                        SlkLogger.logWarn("Active device success,while request device bind info failed: " + deviceBindHttpHelper.getResult().toString());
                    }

                    candidate.setId(deviceID);
                    candidate.setOnline(oldOnlineState);
                    if (!TextUtils.isEmpty(httpHelper.getResult().getData().modelNumber)) {
                        candidate.setSubType(httpHelper.getResult().getData().modelNumber);
                    }

                    if (old == null) {
                        SlkLogger.logDebug("Add device to db: " + deviceID);
                        deviceDao.insert(candidate);
                    } else {
                        SlkLogger.logDebug("Add device to db: " + deviceID);
                        old.setId(deviceID);
                        old.setOnline(oldOnlineState);
                        old.setLanOnline(candidate.isLanOnline());
                        old.setName(candidate.getName());
                        deviceDao.update(old);
                    }


                    // Keyed by serial only, so any existing link for this serial is moved to
                    // familyID.
                    FamilyDevice familyDevice = familyDeviceDao.findBySn(candidate.getSn());
                    if (familyDevice == null) {
                        familyDevice = new FamilyDevice();
                        familyDevice.setSn(candidate.getSn());
                        familyDevice.setFamilyId(familyID);
                        familyDevice.setActivated(true);
                        familyDeviceDao.insert(familyDevice);
                    } else {
                        familyDevice.setFamilyId(familyID);
                        familyDevice.setActivated(true);
                        familyDeviceDao.update(familyDevice);
                    }

                    if (DeviceStateCache.getInstance().findDevice(candidate.getSn()) == null) {
                        DeviceStateCache.getInstance().put(candidate);
                    } else {
                        DeviceStateCache.getInstance().updateBindId(candidate.getSn(), deviceID);
                    }

                    // The Bundle uses the same keys as the other family overloads, including
                    // familyID.
                    resultBundle = new Bundle();
                    resultBundle.putString("deviceName", candidate.getName());
                    resultBundle.putString("deviceID", candidate.getId());
                    resultBundle.putString("deviceType", candidate.getType());
                    resultBundle.putString("deviceSubType", candidate.getSubType());
                    resultBundle.putString("deviceSSID", candidate.getSsid());
                    resultBundle.putString("deviceDes", candidate.getDescription());
                    resultBundle.putBoolean("isAdded", true);//Whether to add devices
                    resultBundle.putBoolean("isActivated", familyDevice.isActivated());
                    resultBundle.putBoolean("isOnline", candidate.isLanOnline() || candidate.isOnline());
                    resultBundle.putString("deviceSN", candidate.getSn());
                    resultBundle.putString("familyID", familyDevice.getFamilyId());
                } else {
                    SlkLogger.logError("Active device by SN failed: " + httpHelper.getResult().toString());
                    return ErrorFormatter.format(httpHelper.getResult());
                }

                return null;
            }

            @Override
            protected void onPostExecute(MSmartErrorMessage errorMessage) {
                if (errorMessage == null) {
                    callback.onComplete(resultBundle);
                } else {
                    callback.onError(errorMessage);
                }
            }
        }.executeOnExecutor(executor, new Void[]{});
    }

    /**
     * Same as the previous family activation by serial, but extra Bundle entries are added as
     * request parameters. To make that possible, the bind request is assembled by hand instead of
     * through a ready-made cloud call.
     */
    @Override
    public void activeDeviceBySN(final String sn, final String familyID, final String productCode, final String productType, final String name, final Bundle extras, final MSmartDataCallback<Bundle> callback) {
        new AsyncTask<Void, Void, MSmartErrorMessage>() {
            Bundle resultBundle;

            @Override
            protected MSmartErrorMessage doInBackground(Void... voids) {
                if (userFamilyDao.find(familyID, getUserId()) == null) {
                    SlkLogger.logWarn("Active device to family,but user have no such family in local");
                    return new MSmartErrorMessage(4945, "Family not exist", null);
                }

                DeviceInfo candidate = new DeviceInfo();
                candidate.setSn(sn);
                // Same "0x" normalisation as the overload without extras.
                candidate.setType(productCode.contains("0x") ? productCode : "0x" + productCode);

                String deviceName = name;
                if (TextUtils.isEmpty(deviceName)) {
                    DeviceLookupResult deviceInfo = deviceTypeDao.findByType(candidate.getType());
                    if (deviceInfo != null) {
                        deviceName = DeviceCodeUtils.buildDeviceName(deviceInfo.getName(), sn, null);
                    }
                }
                candidate.setName(deviceName);
                candidate.setSubType(productType);
                // Creates the raw bind request so parameters can be added before it is wrapped and
                // executed.
                HttpRequest httpRequest = cloudApi.createBindFamilyDeviceRequest(familyID, sn, deviceName, candidate.getType(), productType, null, null, null);
                // A null extras Bundle adds nothing. Each key is added through getString, so a
                // non-String value is added as null and a key already set by the bind request
                // receives a second addParam call.
                if (extras != null) {
                    for (String key : extras.keySet()) {
                        httpRequest.addParam(key, extras.getString(key));
                    }
                }
                // Wraps the raw request with a decoder for BindDeviceResult and the "POST" method.
                // This gives the same HttpHelper result shape that the ready-made cloud calls
                // return.
                ResultDecoder<BindDeviceResult> httpResultDecoder = new ResultDecoder<>(BindDeviceResult.class);
                HttpRequest2<BindDeviceResult> httpRequest2 = new HttpRequest2<>(httpRequest, httpResultDecoder, "POST");
                HttpHelper<BindDeviceResult> httpHelper = httpRequest2.execute(null);
                if (httpHelper.getResult().isSuccess()) {
                    SlkLogger.logDebug("Active device by SN success! ");

                    final String deviceID = httpHelper.getResult().getData().id;

                    //Get the device online status.
                    HttpRequest2<DeviceBindInfoResult> deviceHttpRequest2 = cloudApi.getDeviceBindInfo(deviceID);
                    HttpHelper<DeviceBindInfoResult> deviceBindHttpHelper = deviceHttpRequest2.execute(null);
                    DeviceInfo old = deviceDao.findBySn(candidate.getSn());
                    boolean oldOnlineState = true;
                    if (old == null) {
                        oldOnlineState = candidate.isOnline();
                    } else {
                        oldOnlineState = old.isOnline();
                    }
                    // Cloud onlineStatus, when the bind-info call succeeds, overrides the local
                    // fallback; otherwise a warning is logged and activation proceeds.
                    if (deviceBindHttpHelper.getResult().isSuccess()) {
                        DeviceBindInfoResult bindResult = deviceBindHttpHelper.getResult().getData();
                        oldOnlineState = "1".equals(bindResult.onlineStatus);
                    } else {
                        SlkLogger.logWarn("Active device success,while request device bind info failed: " + deviceBindHttpHelper.getResult().toString());
                    }

                    // The sub-type override runs before setId here, unlike the sibling overloads;
                    // the two setters are independent, so the stored result is the same.
                    if (!TextUtils.isEmpty(httpHelper.getResult().getData().modelNumber)) {
                        candidate.setSubType(httpHelper.getResult().getData().modelNumber);
                    }
                    candidate.setId(deviceID);
                    candidate.setOnline(oldOnlineState);

                    if (old == null) {
                        SlkLogger.logDebug("Add device to db: " + deviceID);
                        deviceDao.insert(candidate);
                    } else {
                        SlkLogger.logDebug("Add device to db: " + deviceID);
                        old.setId(deviceID);
                        old.setOnline(oldOnlineState);
                        old.setLanOnline(candidate.isLanOnline());
                        old.setName(candidate.getName());
                        deviceDao.update(old);
                    }


                    // The family-device upsert is keyed by serial and marks the link activated in
                    // both branches.
                    FamilyDevice familyDevice = familyDeviceDao.findBySn(candidate.getSn());
                    if (familyDevice == null) {
                        familyDevice = new FamilyDevice();
                        familyDevice.setSn(candidate.getSn());
                        familyDevice.setFamilyId(familyID);
                        familyDevice.setActivated(true);
                        familyDeviceDao.insert(familyDevice);
                    } else {
                        familyDevice.setFamilyId(familyID);
                        familyDevice.setActivated(true);
                        familyDeviceDao.update(familyDevice);
                    }

                    // Cache handling matches the other overloads: insert when absent, else update
                    // the bind id only.
                    if (DeviceStateCache.getInstance().findDevice(candidate.getSn()) == null) {
                        DeviceStateCache.getInstance().put(candidate);
                    } else {
                        DeviceStateCache.getInstance().updateBindId(candidate.getSn(), deviceID);
                    }

                    resultBundle = new Bundle();
                    resultBundle.putString("deviceName", candidate.getName());
                    resultBundle.putString("deviceID", candidate.getId());
                    resultBundle.putString("deviceType", candidate.getType());
                    resultBundle.putString("deviceSubType", candidate.getSubType());
                    resultBundle.putString("deviceSSID", candidate.getSsid());
                    resultBundle.putString("deviceDes", candidate.getDescription());
                    resultBundle.putBoolean("isAdded", true);//Whether to add devices
                    resultBundle.putBoolean("isActivated", familyDevice.isActivated());
                    resultBundle.putBoolean("isOnline", candidate.isLanOnline() || candidate.isOnline());
                    resultBundle.putString("deviceSN", candidate.getSn());
                    resultBundle.putString("familyID", familyDevice.getFamilyId());
                } else {
                    SlkLogger.logError("Active device by SN failed: " + httpHelper.getResult().toString());
                    return ErrorFormatter.format(httpHelper.getResult());
                }

                return null;
            }

            @Override
            protected void onPostExecute(MSmartErrorMessage errorMessage) {
                if (errorMessage == null) {
                    callback.onComplete(resultBundle);
                } else {
                    callback.onError(errorMessage);
                }
            }
        }.executeOnExecutor(executor, new Void[]{});
    }


    /**
     * Activates a device for the current user by serial number and product code, without a family,
     * and records an appliance row instead of a family link. A bind-info failure only logs a
     * warning. Unlike the other overloads, a device already cached is also renamed in memory.
     */
    @Override
    public void activeDeviceBySN(final String SN, final String productCode, final String productType, final String deviceName, final Bundle extras, final MSmartDataCallback<Bundle> callback) {
        new AsyncTask<Void, Void, MSmartErrorMessage>() {
            Bundle resultBundle;

            @Override
            protected MSmartErrorMessage doInBackground(Void... voids) {

                // Logs the raw inputs before normalisation, so the logged type may lack the "0x"
                // prefix that is sent.
                SlkLogger.logDebug("activeDeviceBySN deviceSN: " + SN);
                SlkLogger.logDebug("activeDeviceBySN deviceType: " + productCode);
                SlkLogger.logDebug("activeDeviceBySN deviceSubType: " + productType);
                SlkLogger.logDebug("activeDeviceBySN deviceName: " + deviceName);

                DeviceInfo candidate = new DeviceInfo();
                candidate.setSn(SN);
                // Same "0x" normalisation as the family overloads, using contains rather than a
                // prefix check.
                candidate.setType(productCode.contains("0x") ? productCode : "0x" + productCode);

                String name = deviceName;
                // An empty name is replaced by a built name only when the type is known; otherwise
                // the caller's value is kept.
                if (TextUtils.isEmpty(name)) {
                    DeviceLookupResult deviceInfo = deviceTypeDao.findByType(candidate.getType());
                    if (deviceInfo != null) {
                        name = DeviceCodeUtils.buildDeviceName(deviceInfo.getName(), SN, null);
                    }
                }


                candidate.setName(name);
                candidate.setSubType(productType);
                // User-level bind by serial, with the normalised type and the raw productType.
                HttpRequest2<BindDeviceResult> httpRequest2 = cloudApi.bindUserDevice(SN, candidate.getName(), candidate.getType(), productType, null);
                HttpHelper<BindDeviceResult> httpHelper = httpRequest2.execute(null);
                if (httpHelper.getResult().isSuccess()) {
                    SlkLogger.logDebug("Active device by SN success! ");

                    final String deviceID = httpHelper.getResult().getData().id;

                    //Get the device online status.
                    HttpRequest2<DeviceBindInfoResult> deviceHttpRequest2 = cloudApi.getDeviceBindInfo(deviceID);
                    HttpHelper<DeviceBindInfoResult> deviceBindHttpHelper = deviceHttpRequest2.execute(null);
                    // The local row is looked up by the raw SN argument, which is also the serial
                    // stored on candidate.
                    DeviceInfo old = deviceDao.findBySn(SN);
                    boolean oldOnlineState = true;
                    if (old == null) {
                        oldOnlineState = candidate.isOnline();
                    } else {
                        oldOnlineState = old.isOnline();
                    }
                    // When bind info succeeds, the cloud onlineStatus ("1" meaning online)
                    // replaces the local fallback.
                    if (deviceBindHttpHelper.getResult().isSuccess()) {
                        DeviceBindInfoResult bindResult = deviceBindHttpHelper.getResult().getData();
                        oldOnlineState = "1".equals(bindResult.onlineStatus);
                    } else {
                        SlkLogger.logWarn("Active device success,while request device bind info failed: " + deviceBindHttpHelper.getResult().toString());
                    }


                    candidate.setId(deviceID);
                    candidate.setOnline(oldOnlineState);


                    // An existing row keeps its type and sub-type, and only id, online flag, LAN
                    // flag and name are overwritten. The log line differs between insert and
                    // update.
                    if (old == null) {
                        SlkLogger.logDebug("Add device to db: " + candidate.toString());
                        deviceDao.insert(candidate);
                    } else {
                        old.setId(deviceID);
                        old.setOnline(oldOnlineState);
                        old.setLanOnline(candidate.isLanOnline());
                        old.setName(candidate.getName());
                        SlkLogger.logDebug("Update device to db: " + old.toString());
                        deviceDao.update(old);
                    }


                    // Upserts the appliance row for this serial and user with activated set, the
                    // candidate's name and role id "1003", as in the first code-based overload.
                    Appliance appliance = applianceDao.find(candidate.getSn(), getUserId());
                    if (appliance == null) {
                        appliance = new Appliance();
                        appliance.setSn(candidate.getSn());
                        appliance.setUserId(getUserId());
                        appliance.setName(candidate.getName());
                        appliance.setActivated(true);
                        appliance.setRoleId("1003");
                        applianceDao.insert(appliance);
                    } else {
                        appliance.setUserId(getUserId());
                        appliance.setName(candidate.getName());
                        appliance.setActivated(true);
                        appliance.setRoleId("1003");
                        applianceDao.update(appliance);
                    }

                    // The cached DeviceInfo is changed in place through setName after its bind id
                    // is updated, so readers of the cache see the new name without a re-put.
                    DeviceInfo old2 = DeviceStateCache.getInstance().findDevice(candidate.getSn());
                    if (old2 == null) {
                        DeviceStateCache.getInstance().put(candidate);
                    } else {
                        DeviceStateCache.getInstance().updateBindId(candidate.getSn(), deviceID);
                        old2.setName(candidate.getName());
                    }

                    resultBundle = new Bundle();
                    resultBundle.putString("deviceName", candidate.getName());
                    resultBundle.putString("deviceID", candidate.getId());
                    resultBundle.putString("deviceType", candidate.getType());
                    resultBundle.putString("deviceSubType", candidate.getSubType());
                    resultBundle.putString("deviceSSID", candidate.getSsid());
                    resultBundle.putString("deviceDes", candidate.getDescription());
                    resultBundle.putBoolean("isAdded", true);//Whether to add devices
                    // Taken from the appliance row, which both branches have just marked
                    // activated.
                    resultBundle.putBoolean("isActivated", appliance.isActivated());
                    resultBundle.putBoolean("isOnline", candidate.isLanOnline() || candidate.isOnline());
                    resultBundle.putString("deviceSN", candidate.getSn());
                } else {
                    SlkLogger.logError("Active device by SN failed: " + httpHelper.getResult().toString());
                    return ErrorFormatter.format(httpHelper.getResult());
                }

                return null;
            }

            @Override
            protected void onPostExecute(MSmartErrorMessage errorMessage) {
                if (errorMessage == null) {
                    callback.onComplete(resultBundle);
                } else {
                    callback.onError(errorMessage);
                }
            }
        }.executeOnExecutor(executor, new Void[]{});
    }

    /**
     * Asks the cloud which serial number a device with this random code reported, and delivers it
     * as "deviceSN" in a Bundle. The query runs in an AsyncTask on executor with the same
     * null-means-success convention as the activation methods.
     */
    @Override
    public void queryDeviceSNByRandomCode(final String randomCode, final MSmartDataCallback<Bundle> callback) {
        new AsyncTask<Void, Void, MSmartErrorMessage>() {
            Bundle resultBundle;

            @Override
            protected MSmartErrorMessage doInBackground(Void... voids) {
                SlkLogger.logDebug("queryDeviceSNByRandomCode randomCode: " + randomCode);
                // The Bundle is created before the request, so a successful reply with no usable
                // entry still completes with an empty Bundle rather than an error.
                resultBundle = new Bundle();

                // The first argument is passed as the fixed literal shown, and only randomCode
                // varies between calls.
                HttpRequest2<ApplianceSNApExistsResult> httpRequest2 = cloudApi.querySnApExists("00000000000000000000000000000000", randomCode);
                HttpHelper<ApplianceSNApExistsResult> httpHelper = httpRequest2.execute(null);
                if (httpHelper.getResult().isSuccess()) {
                    SlkLogger.logDebug("queryDeviceSNByRandomCode Request success!");
                    List<ApplianceSNApExistsResult.Container> containers = httpHelper.getResult().getData().list;

                    // A null or empty list leaves the Bundle empty and still counts as success.
                    if (containers != null && !containers.isEmpty()) {
                        for (ApplianceSNApExistsResult.Container container : containers) {
                            // Each entry's sn is decrypted with the configured data key and IV.
                            // Entries that decrypt to empty or null are skipped, and the first
                            // non-empty one wins.
                            String deviceSn = CryptoUtils.decrypt(container.sn, SdkConfig.getInstance().getDataKey(), SdkConfig.getInstance().getDataIV());
                            if (!TextUtils.isEmpty(deviceSn)) {
                                // Only the part before the first "#" is returned, so "SN123#extra"
                                // yields "SN123" and a value without "#" is returned whole.
                                String[] productInfo = deviceSn.split("#");
                                String sn = productInfo[0];
                                resultBundle.putString("deviceSN", sn);
                                break;
                            }
                        }
                    }
                } else {
                    // Server failures are logged at debug level and returned as a formatted error,
                    // which reaches onError.
                    SlkLogger.logDebug("queryDeviceSNByRandomCode in server failed: " + httpHelper.getResult().toString());
                    return ErrorFormatter.format(httpHelper.getResult());
                }

                return null;
            }

            @Override
            protected void onPostExecute(MSmartErrorMessage errorMessage) {
                if (errorMessage == null) {
                    callback.onComplete(resultBundle);
                } else {
                    callback.onError(errorMessage);
                }
            }
        }.executeOnExecutor(executor, new Void[]{});
    }


    /**
     * Reads families synchronously on the calling thread from local tables only, with no network
     * call. Each user-family link is joined with its family row and returned as a Bundle.
     */
    @Override
    public List<Bundle> getFamilyListFromLocal() {
        List<Bundle> families = new ArrayList<>();

        // Links are taken for the current user id, so the list reflects whichever user getUserId
        // reports at call time.
        List<UserFamily> userFamilies = userFamilyDao.findByUserId(getUserId());
        for (UserFamily userFamily : userFamilies) {
            // A link whose family row is missing is logged and skipped, so the result can be
            // shorter than the number of links.
            Family family = familyDao.findById(userFamily.getFamilyId());
            if (family != null) {
                Bundle bundle = new Bundle();
                bundle.putString("familyID", family.getId());
                bundle.putString("familyNumber", family.getNumber());
                bundle.putString("familyName", family.getName());
                bundle.putBoolean("isDefaultFamily", userFamily.isDefault());
                // Ownership is derived only from the link's role id equalling "1001"; a null role
                // id gives false.
                bundle.putBoolean("isFamilyOwner", "1001".equals(userFamily.getRoleId()));
                bundle.putString("familyDescription", family.getDescription());
                bundle.putString("familyAddress", family.getAddress());
                bundle.putString("familyBG", family.getBackground());
                bundle.putString("familyCoordinate", family.getCoordinate());
                bundle.putString("familyCreateTime", family.getCreateTime());
                families.add(bundle);
            } else {
                SlkLogger.logWarn("Family not exist in local,but found it int user family list!");
            }
        }
        return families;
    }

    /**
     * Lists devices synchronously from local tables for every family of the current user, joining
     * family-device links with device rows. No network call is made.
     */
    @Override
    public List<Bundle> getDeviceListFromLocal() {
        List<Bundle> deviceList = new ArrayList<>();

        List<UserFamily> userFamilies = userFamilyDao.findByUserId(getUserId());
        for (UserFamily userFamily : userFamilies) {
            // Iterates each family's links in turn, so output is grouped by family in the order
            // the user-family DAO returns them.
            List<FamilyDevice> list = familyDeviceDao.findByFamilyId(userFamily.getFamilyId());
            for (FamilyDevice familyDevice : list) {
                DeviceInfo tempCache = deviceDao.findBySn(familyDevice.getSn());
                // Links whose device row is missing are dropped silently, with no warning logged.
                if (tempCache != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("deviceName", tempCache.getName());
                    bundle.putString("deviceID", tempCache.getId());
                    bundle.putString("deviceType", tempCache.getType());
                    bundle.putString("deviceSubType", tempCache.getSubType());
                    bundle.putString("deviceSSID", tempCache.getSsid());
                    bundle.putString("deviceDes", tempCache.getDescription());
                    bundle.putBoolean("isAdded", true);//Whether to add devices
                    // isActivated comes from the family link, while name, id and online flags come
                    // from the device row.
                    bundle.putBoolean("isActivated", familyDevice.isActivated());
                    // A device counts as online when either its LAN flag or its cloud flag is set,
                    // the same rule the activation results use.
                    bundle.putBoolean("isOnline", tempCache.isLanOnline() || tempCache.isOnline());
                    bundle.putString("deviceSN", tempCache.getSn());
                    bundle.putString("familyID", familyDevice.getFamilyId());

                    deviceList.add(bundle);
                }
            }
        }
        return deviceList;
    }

    /**
     * Encrypts with the data key and IV currently held in SdkConfig, so output depends on the
     * active session's values at call time.
     */
    @Override
    public String encodeByAESByDataKey(String content) {

        return CryptoUtils.encrypt(content, SdkConfig.getInstance().getDataKey(), SdkConfig.getInstance().getDataIV());
    }

    /**
     * Uses the same configured key and IV as encodeByAESByDataKey, so it can only undo values
     * encrypted under the session values current when it runs.
     */
    @Override
    public String decodeByAESByDataKey(String content) {

        return CryptoUtils.decrypt(content, SdkConfig.getInstance().getDataKey(), SdkConfig.getInstance().getDataIV());
    }

    /**
     * Returns the live SdkConfig value on each call; nothing is cached in this manager.
     */
    @Override
    public String getLoginSession() {

        return SdkConfig.getInstance().getSession();
    }

    /**
     * Reads the region domain from SdkConfig on each call.
     */
    @Override
    public String getLoginReginDomain() {
        return SdkConfig.getInstance().getRegionDomain();
    }

    /**
     * Exposes the same data key that the encode, decode and serial-decryption paths in this class
     * use.
     */
    @Override
    public String getLoginSessionDataKey() {

        return SdkConfig.getInstance().getDataKey();
    }

    /**
     * Exposes the IV paired with the data key above; the activation-code decryption also uses this
     * IV with its own derived key.
     */
    @Override
    public String getLoginSessionDataIV() {

        return SdkConfig.getInstance().getDataIV();
    }


    /**
     * Http request builder.
     */
    public class RequestBuilder2 extends ApiRequestFactory {

        /**
         * Maps the name used by submitGetRequest, submitPostRequest and submitUploadFileRequest
         * onto the session-based request builder.
         */
        public HttpRequest buildGetRequest(String url) {
            return this.buildSessionRequest(url);
        }

        /**
         * Maps the name used by submitHttpPostRequest onto the app-based request builder inherited
         * from ApiRequestFactory.
         */
        public HttpRequest buildPostRequest(String url) {
            return super.buildAppRequest(url);
        }
    }


}
