/*
 * Receives the Lua file entry for a device and uses it to turn a query map into an encoded query
 * command string. The JSON input carries deviceinfo and a query object converted by mapToJson. It
 * is passed, with the script path, to keyCache.jsonToBytes, the same call the control path uses. A
 * non-empty result goes to onComplete. A null or empty one is reported through Request.reportError
 * and sent to onError with the transport encode code, while lookup failures are forwarded
 * unchanged.
 */
package com.branoro.iot.msmart.protocol;

import com.branoro.iot.msmart.MSDataCallback;
import com.branoro.iot.msmart.common.request.Request;
import com.branoro.iot.msmart.common.utils.Logger;
import com.branoro.iot.msmart.common.utils.MSErrorCode;
import com.branoro.iot.msmart.entity.MSErrorMessage;

import java.io.File;
import java.util.Map;

import org.json.JSONObject;

final class ProtocolQueryCallback implements MSDataCallback {

  private MSDataCallback callback;
  private ProtocolControlManager manager;
  private String deviceType;
  private String deviceSubType;
  private String deviceSn;
  private Map query;

  ProtocolQueryCallback(ProtocolControlManager manager, String deviceType, String deviceSubType,
      String deviceSn, Map query, MSDataCallback callback) {
    this.manager = manager;
    this.deviceType = deviceType;
    this.deviceSubType = deviceSubType;
    this.deviceSn = deviceSn;
    this.query = query;
    this.callback = callback;
  }

  @Override
  public final void onComplete(Object result) {
    ProtocolControlManager.LuaFileEntry entry = (ProtocolControlManager.LuaFileEntry) result;
    Logger.debug("ProtocolControlManager", "Found lua file: " + entry.fileName);

    // This is left null on every failure path, so the caller never gets both onError and
    // onComplete for one entry.
    String encoded = null;
    try {
      JSONObject inputJsonObj = new JSONObject();
      JSONObject deviceinfoObj = new JSONObject();
      deviceinfoObj.put("deviceType", deviceType);
      deviceinfoObj.put("deviceSubType", deviceSubType);
      deviceinfoObj.put("deviceSN", deviceSn);
      // Unlike the control input, there is no status object; only the requested query keys are
      // sent.
      JSONObject queryObj = ProtocolControlManager.mapToJson(query);
      inputJsonObj.put("deviceinfo", deviceinfoObj);
      inputJsonObj.put("query", queryObj);
      String inputString = inputJsonObj.toString();
      Logger.info(inputString);
      // The script path is the local directory, the separator and the entry file name, e.g. "/lua"
      // and "a.lua" give "/lua/a.lua" where the separator is "/".
      String luaPath =  manager.getLocalDir() + File.separator + entry.fileName;

      String resultJsonStr = manager.keyCache.jsonToBytes(luaPath, inputString, deviceType, deviceSubType, deviceSn);

      Logger.info(inputString);
      Logger.info("ProtocolControlManager", "json转控制指令内容返回 = " + resultJsonStr);
      // Only null or the empty string is failure; any other returned text is passed on unchanged.
      if (resultJsonStr != null && !resultJsonStr.isEmpty()) {
        Logger.error("Encode json to bytes success!");
        encoded = resultJsonStr;
      } else {
        Logger.error("Encode json to bytes failed,result is empty!");
        int errCode = MSErrorCode.getErrCode(MSErrorCode.BusinessCode.TRANSPORT, MSErrorCode.SrcCode.SRC_SDK,
            MSErrorCode.TransportErrorCode.CODE_LUA_JSON_TO_BYTE_FAILED);
        Request.reportError(errCode, "The lua file encode json to byte failed", deviceSn,
            deviceType, deviceSubType);
        MSErrorMessage errorMessage = new MSErrorMessage(
            errCode, "Encode json to bytes failed,result is empty!", null);
        callback.onError(errorMessage);
      }
    } catch (Exception e) {
      // Any exception in this block becomes an internal error. It is not reported. The success
      // result is delivered to callback.onComplete only after this block.
      int errCode = MSErrorCode.getErrCode(MSErrorCode.BusinessCode.OTHER, MSErrorCode.SrcCode.SRC_SDK,
          MSErrorCode.InternalErrorCode.CODE_EXCEPTION_ERROR);
      MSErrorMessage errorMessage = new MSErrorMessage(
          errCode, "Get query status protocol failed as exception:" + e.getMessage(), null);
      Logger.error(errorMessage.getErrorMessage());
      callback.onError(errorMessage);
    }
    // This is called outside the try, so an exception from the caller's onComplete propagates
    // rather than becoming an onError.
    if (encoded != null) {
      callback.onComplete(encoded);
    }
  }

  @Override
  public final void onError(MSErrorMessage errorMessage) {
    callback.onError(errorMessage);
  }
}
