/*
 * Receives the Lua file entry for a device and uses it to decode raw status bytes into a map. It
 * wraps deviceinfo and the bytes, as hex text under msg.data, into a JSON input and runs the
 * script through the manager's keyCache.bytesToJson. It then takes the status object from the
 * returned JSON and converts it with jsonToMap. A non-empty result yields onComplete with that
 * map. An empty result is reported and sent to onError with a transport code, and a failure from
 * the lookup is forwarded unchanged.
 */
package com.branoro.iot.msmart.protocol;

import android.text.TextUtils;

import com.branoro.iot.msmart.MSDataCallback;
import com.branoro.iot.msmart.common.request.Request;
import com.branoro.iot.msmart.common.utils.HexUtils;
import com.branoro.iot.msmart.common.utils.Logger;
import com.branoro.iot.msmart.common.utils.MSErrorCode;
import com.branoro.iot.msmart.entity.MSErrorMessage;

import java.io.File;
import java.util.Map;

import org.json.JSONObject;

final class ProtocolDecodeCallback implements MSDataCallback {

  private MSDataCallback callback;
  private ProtocolControlManager manager;
  private String deviceType;
  private String deviceSubType;
  private String deviceSn;
  private byte[] data;

  ProtocolDecodeCallback(ProtocolControlManager manager, String deviceType,
      String deviceSubType, String deviceSn, byte[] data, MSDataCallback callback) {
    this.manager = manager;
    this.deviceType = deviceType;
    this.deviceSubType = deviceSubType;
    this.deviceSn = deviceSn;
    this.data = data;
    this.callback = callback;
  }

  @Override
  public final void onComplete(Object result) {
    ProtocolControlManager.LuaFileEntry entry = (ProtocolControlManager.LuaFileEntry) result;
    Logger.debug("ProtocolControlManager", "Found lua file: " + entry.fileName);

    // This is set only once the status object was parsed and converted, and it gates the
    // onComplete call after the try.
    Map<String, Object> decoded = null;
    try {
      // JSONObject类型的入参
      JSONObject inputJsonObj = new JSONObject();
      JSONObject deviceinfoObj = new JSONObject();
      deviceinfoObj.put("deviceType", deviceType);
      deviceinfoObj.put("deviceSubType", deviceSubType);
      deviceinfoObj.put("deviceSN", deviceSn);
      inputJsonObj.put("deviceinfo", deviceinfoObj);
      JSONObject sourceOdj = new JSONObject();
      // The raw bytes travel inside the JSON input as the string HexUtils.toHexString makes of
      // them.
      sourceOdj.put("data", HexUtils.toHexString(data));
      inputJsonObj.put("msg", sourceOdj);
      String input = inputJsonObj.toString();
      Logger.info("ProtocolControlManager", "The decode byte to json input param :" + input);
      String luaPath =  manager.getLocalDir() + File.separator + entry.fileName;
      String decodeResult = manager.keyCache
          .bytesToJson(luaPath, input, deviceType, deviceSubType, deviceSn);
      Logger.debug("ProtocolControlManager",
          "The decode byte to json output param : " + decodeResult);

      // TextUtils.isEmpty treats null and "" alike, so both take the failure branch.
      if (!TextUtils.isEmpty(decodeResult)) {
        JSONObject statusObj = null;
        // getJSONObject throws if the output is not a JSON object or lacks a "status" object. That
        // lands in the catch below as an internal error rather than the reported transport error.
        statusObj = new JSONObject(decodeResult)
            .getJSONObject("status");
        decoded = ProtocolControlManager.jsonToMap(statusObj);
      } else {
        int errCode = MSErrorCode.getErrCode(MSErrorCode.BusinessCode.TRANSPORT, MSErrorCode.SrcCode.SRC_SDK,
            MSErrorCode.TransportErrorCode.CODE_LUA_BYTE_TO_JSON_FAILED);
        Request.reportError(errCode, "The lua file decode byte to json failed", deviceSn,
            deviceType, deviceSubType);
        MSErrorMessage errorMessage = new MSErrorMessage(
            errCode, "The lua file decode byte to json failed", null);
        callback.onError(errorMessage);
      }
    } catch (Exception e) {
      e.printStackTrace();
      Logger.error("ProtocolControlManager", "Parse device status failed as exception: " + e.toString());

      // Any exception in this block ends as onError with the internal error code. The decoded
      // status goes to callback.onComplete only after this block.
      int errCode = MSErrorCode.getErrCode(MSErrorCode.BusinessCode.OTHER, MSErrorCode.SrcCode.SRC_SDK,
          MSErrorCode.InternalErrorCode.CODE_EXCEPTION_ERROR);
      MSErrorMessage errorMessage = new MSErrorMessage(
          errCode, "Parse device status failed as exception :" + e.getMessage(), null);
      callback.onError(errorMessage);
    }
    // The result is delivered outside the try, so an exception from the caller's onComplete
    // propagates instead of being turned into an onError call.
    if (decoded != null) {
      callback.onComplete(decoded);
    }
  }

  @Override
  public final void onError(MSErrorMessage errorMessage) {
    callback.onError(errorMessage);
  }
}
