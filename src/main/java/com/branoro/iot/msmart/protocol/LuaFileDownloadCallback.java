/*
 * Handles the reply to a request for script file info and decides whether the file must be fetched
 * again. onComplete casts the result to LuaFileInfo. It then compares the entry parsed from the
 * server's file name with cachedInfo, and either reuses the cache or downloads the file and checks
 * its MD5. Every path ends in exactly one call to the wrapped callback's onComplete or onError,
 * and errors from the request are passed straight through.
 */
package com.branoro.iot.msmart.protocol;

import android.text.TextUtils;

import com.branoro.iot.msmart.MSDataCallback;
import com.branoro.iot.msmart.common.request.Request;
import com.branoro.iot.msmart.common.utils.Logger;
import com.branoro.iot.msmart.common.utils.MSErrorCode;
import com.branoro.iot.msmart.entity.MSErrorMessage;
import com.branoro.iot.msmart.lua.state.KeyCache;
import com.branoro.iot.msmart.security.AppKeyCipher;

import java.io.File;

final class LuaFileDownloadCallback implements MSDataCallback {

    private ProtocolControlManager manager;
    private ProtocolControlManager.LuaFileEntry cachedInfo;
    private MSDataCallback callback;
    private String moduleId;
    private String fileName;
    private String requestId;

    LuaFileDownloadCallback(ProtocolControlManager manager,
                                     ProtocolControlManager.LuaFileEntry cachedInfo,
                                     MSDataCallback callback,
                                     String moduleId,
                                     String fileName,
                                     String requestId) {
        this.manager = manager;
        this.cachedInfo = cachedInfo;
        this.callback = callback;
        this.moduleId = moduleId;
        this.fileName = fileName;
        this.requestId = requestId;
    }

    /**
     * Fetches the LUA file when the cached entry is missing or outdated and verifies its MD5
     */
    private void verifyDownloadedFile(ProtocolControlManager.LuaFileInfo luaFileInfo) {
        // The null checks below treat a missing parsed entry as possible; with a cached entry
        // present, a null serverInfo leaves every flag false, so the cache is reused.
        ProtocolControlManager.LuaFileEntry serverInfo = manager.parseLuaFileName(luaFileInfo.fileName);

        boolean isFirstWriteInCache = (cachedInfo == null);
        boolean isCreateNewCommonLua = (cachedInfo != null && serverInfo != null && cachedInfo.isCommon && !serverInfo.isCommon);
        // For example, a cached common entry at version 2 and a server common entry at version 3
        // sets this flag. Equal versions do not set it.
        boolean isUpdateCommonLua = (cachedInfo != null && serverInfo != null && cachedInfo.isCommon && serverInfo.isCommon) && (cachedInfo.version<serverInfo.version);

        boolean isUpdateEquipLua = (cachedInfo != null && serverInfo !=null && !cachedInfo.isCommon && !serverInfo.isCommon ) && (cachedInfo.version < serverInfo.version);
        // When the cached subType is non-empty and the server's differs, a download is forced even
        // if the versions match. A null server subType also counts as changed, because
        // equalsIgnoreCase returns false for null.
        boolean isSubTypeChanged = (cachedInfo != null && serverInfo != null && !TextUtils.isEmpty(cachedInfo.subType) && !cachedInfo.subType.equalsIgnoreCase(serverInfo.subType));

        if (isFirstWriteInCache || isCreateNewCommonLua || isUpdateCommonLua || isUpdateEquipLua || isSubTypeChanged) {
            //Ignore the cache
            File file = ProtocolControlManager.downloadLuaFile(luaFileInfo.url, manager.getLocalDir(), luaFileInfo.fileName);
            if(file!=null) {
                byte[] fileBytes = KeyCache.readFileBytes(file.getAbsolutePath());
                String md5 = AppKeyCipher.md5Hex(fileBytes);
                Logger.debug("ProtocolControlManager"," app md5="+md5+"   cloud md5 == "+luaFileInfo.md5);
                // The comparison ignores case, and a null digest counts as a mismatch. The file is
                // deleted so that a rejected copy does not stay in the local directory.
                if(md5==null || !md5.equalsIgnoreCase(luaFileInfo.md5)){
                    //MD5 check failed,delete file
                    if (file.exists()) {
                        file.delete();
                    }
                    Logger.info("The md5 is incorrect for file:" + file.getAbsolutePath());
                    int errCode = MSErrorCode.getErrCode(
                            MSErrorCode.BusinessCode.TRANSPORT,
                            MSErrorCode.SrcCode.SRC_SDK,
                            MSErrorCode.TransportErrorCode.CODE_LUA_FILE_MD5_CHECK_FAILED);
                    // Only the MD5 failure is reported through Request.reportError with the
                    // module, file and request ids; a failed download goes only to the callback.
                    Request.reportError(errCode, "The download lua file md5 is incorrect", moduleId, fileName, requestId);
                    MSErrorMessage msErrorMessage = new MSErrorMessage(errCode, "The lua file md5 is incorrect", null);
                    callback.onError(msErrorMessage);
                    return;
                }
                Logger.info("The md5 is correct for file:" + file.getAbsolutePath());
                // On success the caller receives the entry parsed from the server's name, not the
                // File.
                callback.onComplete(serverInfo);
            }else{
                int errCode = MSErrorCode.getErrCode(
                        MSErrorCode.BusinessCode.TRANSPORT,
                        MSErrorCode.SrcCode.SRC_SDK,
                        MSErrorCode.TransportErrorCode.CODE_LUA_FILE_DOWN_LOAD_FAILED);
                MSErrorMessage msErrorMessage = new  MSErrorMessage(errCode, "Download lua file failed", null);
                callback.onError(msErrorMessage);
            }
        } else {
            // No flag was set, so the cached entry is handed back without any download.
            callback.onComplete(cachedInfo);
        }
    }

    @Override
    public void onComplete(Object o) {
        // Any other result type throws ClassCastException here.
        final ProtocolControlManager.LuaFileInfo luaFileInfo = (ProtocolControlManager.LuaFileInfo) o;
        verifyDownloadedFile(luaFileInfo);
    }

    @Override
    public void onError(MSErrorMessage msErrorMessage) {
        callback.onError(msErrorMessage);
    }
}
