/*
 * Builds app-server requests about devices. Each public method starts, directly or through a
 * shared builder, from buildSessionRequest with an endpoint path and adds its parameters. Most
 * then pass the request to post, which wraps it in an HttpRequest2 that uses POST and parses the
 * reply into the named result type. The bind paths share buildBindRequest and
 * createBindFamilyDeviceRequest, which return the bare HttpRequest so more keys can be added
 * before wrapping. Optional text is dropped when null or empty in the bind builders, but only when
 * null in modifyDevice and applyDevice.
 */
package com.branoro.iot.sdk;

import android.text.TextUtils;

import com.branoro.iot.sdk.access.cloud.response.ApplianceSNApExistsResult;
import com.branoro.iot.sdk.access.cloud.response.CheckFirmwareResult;
import com.branoro.iot.sdk.access.cloud.response.CheckOTAStateResult;
import com.branoro.iot.sdk.access.cloud.response.DeviceBindInfoResult;
import com.branoro.iot.sdk.access.cloud.response.DeviceShareRequestListResult;
import com.branoro.iot.sdk.access.cloud.response.DeviceTypeListResult;
import com.branoro.iot.sdk.access.cloud.response.UserDeviceListResult;
import com.branoro.iot.sdk.access.cloud.response.user.BindDeviceResult;
import com.branoro.iot.sdk.access.cloud.response.user.DeviceShareUserListResult;

import java.util.List;

/**
 * The device API of the app server (session requests): the user's devices, bind, delete, rename,
 * sharing, device types and firmware. Each method returns the request ready to execute.
 */
public class DeviceCloudApi extends ApiRequestFactory {

    /**
     * Pairs the request with a ResponseProcessor for the given result type and the POST method.
     * Every HttpRequest2 in this class comes from here, so the reply type is fixed when the
     * request is built; it is Void for calls that return no data.
     */
    private <T> HttpRequest2<T> post(HttpRequest request, Class<T> type) {
        return new HttpRequest2<>(request, new ResponseProcessor<>(type), "POST");
    }

    public HttpRequest2<UserDeviceListResult> getUserDeviceList() {
        return post(buildSessionRequest("appliance/user/list/get"), UserDeviceListResult.class);
    }

    public HttpRequest2<DeviceTypeListResult> getDeviceTypeList() {
        return post(buildSessionRequest("appliance/type/list/get"), DeviceTypeListResult.class);
    }

    /**
     * sn and type are always added, even when null or empty; name, modelNumber and des are added
     * only when non-empty. It returns the bare HttpRequest so the family and extra-parameter
     * variants can add keys before post wraps it.
     */
    public HttpRequest buildBindRequest(String sn, String name, String type, String modelNumber, String des) {
        HttpRequest request = buildSessionRequest("appliance/bind");
        request.addParam("sn", sn);
        request.addParam("type", type);
        if (!TextUtils.isEmpty(name)) {
            request.addParam("name", name);
        }
        if (!TextUtils.isEmpty(modelNumber)) {
            request.addParam("modelNumber", modelNumber);
        }
        if (!TextUtils.isEmpty(des)) {
            request.addParam("des", des);
        }
        return request;
    }

    /**
     * Wraps buildBindRequest directly, so this form never sends bindParam or bindExtra.
     */
    public HttpRequest2<BindDeviceResult> bindDevice(String sn, String name, String type, String modelNumber, String des) {
        return post(buildBindRequest(sn, name, type, modelNumber, des), BindDeviceResult.class);
    }

    /** Bind with the caller's extra bind parameter and extra data. */
    public HttpRequest2<BindDeviceResult> bindDevice(String sn, String name, String type, String modelNumber,
                                                     String des, String bindParam, String bindExtra) {
        // Starts from the same base as the five-argument form, then adds bindParam and bindExtra
        // only when they are non-empty; with both empty, the request matches the five-argument
        // bindDevice.
        HttpRequest request = buildBindRequest(sn, name, type, modelNumber, des);
        if (!TextUtils.isEmpty(bindParam)) {
            request.addParam("bindParam", bindParam);
        }
        if (!TextUtils.isEmpty(bindExtra)) {
            request.addParam("bindExtra", bindExtra);
        }
        return post(request, BindDeviceResult.class);
    }

    /** Bind to the user a device known by its active code (type code + encrypted SN). */
    public HttpRequest2<BindDeviceResult> bindUserDeviceByActiveCode(String activeCode, String name, String type,
                                                                     String modelNumber, String token, String code,
                                                                     String extraA, String extraB, String extraC) {
        // Uses a separate endpoint from SN binding: activeCode and type are always sent, and the
        // seven optional values are sent only when non-empty, through putIfGiven.
        HttpRequest request = buildSessionRequest("appliance/activecode/bind");
        request.addParam("activeCode", activeCode);
        request.addParam("type", type);
        putIfGiven(request, "name", name);
        putIfGiven(request, "modelNumber", modelNumber);
        putIfGiven(request, "token", token);
        putIfGiven(request, "code", code);
        putIfGiven(request, "extraA", extraA);
        putIfGiven(request, "extraB", extraB);
        putIfGiven(request, "extraC", extraC);
        return post(request, BindDeviceResult.class);
    }

    /** The same, into a family. */
    public HttpRequest2<BindDeviceResult> bindFamilyDeviceByActiveCode(String familyId, String activeCode, String name,
                                                                       String type, String modelNumber, String token,
                                                                       String code, String extraA, String extraB,
                                                                       String extraC) {
        HttpRequest2<BindDeviceResult> request = bindUserDeviceByActiveCode(activeCode, name, type, modelNumber,
                token, code, extraA, extraB, extraC);
        // homegroupId is added after wrapping, through getRequest(), and always, even when
        // familyId is null; the endpoint is still the user form's appliance/activecode/bind.
        request.getRequest().addParam("homegroupId", familyId);
        return request;
    }

    /** Bind a device by SN into a family. */
    public HttpRequest createBindFamilyDeviceRequest(String familyId, String sn, String name, String type,
                                                     String modelNumber, String des, String extraA, String extraB) {
        HttpRequest request = buildBindRequest(sn, name, type, modelNumber, des);
        // Unlike the active-code family bind, this path takes no extraC; homegroupId is sent
        // unconditionally, while extraA and extraB are optional.
        request.addParam("homegroupId", familyId);
        putIfGiven(request, "extraA", extraA);
        putIfGiven(request, "extraB", extraB);
        return request;
    }

    public HttpRequest2<BindDeviceResult> bindFamilyDevice(String familyId, String sn, String name, String type,
                                                           String modelNumber, String des, String extraA, String extraB) {
        // Wraps the family builder, so the request carries homegroupId as well as the usual bind
        // keys on appliance/bind.
        return post(createBindFamilyDeviceRequest(familyId, sn, name, type, modelNumber, des, extraA, extraB),
                BindDeviceResult.class);
    }

    /** The same as bindDevice, under the request manager's name. */
    public HttpRequest2<BindDeviceResult> bindUserDevice(String sn, String name, String type, String modelNumber,
                                                         String des) {
        return bindDevice(sn, name, type, modelNumber, des);
    }

    /** Whether a device that took this random code in AP configuration reached the cloud; its SN if so. */
    public HttpRequest2<ApplianceSNApExistsResult> querySnApExists(String sn, String randomCode) {
        // Both values are sent as given, with no emptiness check.
        HttpRequest request = buildSessionRequest("appliance/sn/ap/exist");
        request.addParam("sn", sn);
        request.addParam("randomCode", randomCode);
        return post(request, ApplianceSNApExistsResult.class);
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so either one leaves the key out entirely rather
     * than sending an empty value.
     */
    private static void putIfGiven(HttpRequest request, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            request.addParam(key, value);
        }
    }

    public HttpRequest2<DeviceBindInfoResult> getDeviceBindInfo(String deviceId) {
        HttpRequest request = buildSessionRequest("appliance/info/get");
        // The device's bind id is sent under the key applianceId, as in every single-device call
        // below.
        request.addParam("applianceId", deviceId);
        return post(request, DeviceBindInfoResult.class);
    }

    /** The owner deletes the device. */
    public HttpRequest2<Void> removeDevice(String deviceId) {
        HttpRequest request = buildSessionRequest("appliance/unbind");
        request.addParam("applianceId", deviceId);
        return post(request, Void.class);
    }

    /** The owner removes a user from the device, or a user (userId = the owner) leaves it. */
    public HttpRequest2<Void> deleteUser(String userId, String deviceId) {
        HttpRequest request = buildSessionRequest("appliance/user/delete");
        request.addParam("userId", userId);
        request.addParam("applianceId", deviceId);
        return post(request, Void.class);
    }

    public HttpRequest2<Void> modifyDevice(String deviceId, String name, String des) {
        HttpRequest request = buildSessionRequest("appliance/info/modify");
        request.addParam("applianceId", deviceId);
        // Only null is checked here: a null name or des leaves that field out, but an empty string
        // is sent as is, unlike the bind builders, which drop it.
        if (name != null) {
            request.addParam("name", name);
        }
        if (des != null) {
            request.addParam("des", des);
        }
        return post(request, Void.class);
    }

    public HttpRequest2<Void> inviteUser(String userAccount, String deviceId) {
        // Both keys are always sent; userAccount is taken as given, not as a user id.
        HttpRequest request = buildSessionRequest("appliance/share/invite");
        request.addParam("userAccount", userAccount);
        request.addParam("applianceId", deviceId);
        return post(request, Void.class);
    }

    public HttpRequest2<Void> applyDevice(String deviceId, String remark) {
        HttpRequest request = buildSessionRequest("appliance/share/apply");
        request.addParam("applianceId", deviceId);
        // Same rule as modifyDevice: only a null remark is left out.
        if (remark != null) {
            request.addParam("remark", remark);
        }
        return post(request, Void.class);
    }

    /** Answers an invitation or an application about the device from the other user. */
    public HttpRequest2<Void> respondToRequest(String deviceId, String userId, boolean accept) {
        HttpRequest request = buildSessionRequest("appliance/share/respond");
        request.addParam("applianceId", deviceId);
        request.addParam("userId", userId);
        // The boolean is sent as the text "true" or "false".
        request.addParam("accept", String.valueOf(accept));
        return post(request, Void.class);
    }

    public HttpRequest2<DeviceShareRequestListResult> fetchShareRequests(String deviceId) {
        HttpRequest request = buildSessionRequest("appliance/share/request/list");
        request.addParam("applianceId", deviceId);
        return post(request, DeviceShareRequestListResult.class);
    }

    public HttpRequest2<DeviceShareUserListResult> getDeviceShareUsers(List<String> deviceIds) {
        HttpRequest request = buildSessionRequest("appliance/share/user/list");
        // Ids are joined with commas, so ["a1", "b2"] becomes "a1,b2", and an empty list sends an
        // empty string.
        request.addParam("applianceIds", TextUtils.join(",", deviceIds));
        return post(request, DeviceShareUserListResult.class);
    }

    public HttpRequest2<Void> sortDevices(String sortData) {
        HttpRequest request = buildSessionRequest("appliance/sort");
        // sortData is passed through unchanged; this class neither builds nor checks its format.
        request.addParam("sortData", sortData);
        return post(request, Void.class);
    }

    public HttpRequest2<CheckFirmwareResult> checkFirmware(String deviceId) {
        HttpRequest request = buildSessionRequest("appliance/firmware/check");
        request.addParam("applianceId", deviceId);
        return post(request, CheckFirmwareResult.class);
    }

    /**
     * Differs from checkFirmware only in endpoint and result type.
     */
    public HttpRequest2<CheckOTAStateResult> getOtaVersion(String deviceId) {
        HttpRequest request = buildSessionRequest("appliance/ota/version/get");
        request.addParam("applianceId", deviceId);
        return post(request, CheckOTAStateResult.class);
    }

    public HttpRequest2<Void> startOta(String deviceId, boolean autoReboot) {
        HttpRequest request = buildSessionRequest("appliance/ota/start");
        request.addParam("applianceId", deviceId);
        // String.valueOf sends the flag as "true" or "false".
        request.addParam("autoReboot", String.valueOf(autoReboot));
        return post(request, Void.class);
    }
}
