/*
 * Resolves, caches and fetches per-device Lua protocol scripts, and uses them to build query and
 * control commands and to decode raw status bytes. A single lazily created instance copies bundled
 * asset scripts into a local folder when it starts, and only where the asset version is newer.
 * queryStatus, sendControl and decodeStatus each check their input, default the subtype to "0" and
 * strip "0x" from the device type. Each then hands an operation-specific callback to fetchLua. On
 * a miss in the in-memory cache, fetchLua looks in the local folder and then in the assets, then
 * posts to the cloud Lua API and passes the reply, plus any entry it found, to a
 * LuaFileDownloadCallback chained to a ProtocolCacheCallback.
 */
package com.branoro.iot.msmart.protocol;

import android.content.res.AssetManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.branoro.iot.msmart.MSContext;
import com.branoro.iot.msmart.MSDataCallback;
import com.branoro.iot.msmart.common.request.HttpResult2;
import com.branoro.iot.msmart.common.request.Request;
import com.branoro.iot.msmart.common.utils.HexUtils;
import com.branoro.iot.msmart.common.utils.Logger;
import com.branoro.iot.msmart.common.utils.MSErrorCode;
import com.branoro.iot.msmart.common.utils.WorkModeUtils;
import com.branoro.iot.msmart.security.AppKeyCipher;
import com.branoro.iot.msmart.entity.MSErrorMessage;
import com.branoro.iot.msmart.network.BaseRequest2;
import com.branoro.iot.msmart.network.JsonWrapper;
import com.branoro.iot.msmart.network.RequestManager;
import com.branoro.iot.msmart.c.request.HttpRequest;
import com.branoro.iot.msmart.c.response.ApiResponse;
import com.branoro.iot.msmart.lua.state.KeyCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description : 协议管理器
 */
public class ProtocolControlManager implements ProtocolSender {

    private static final String TAG = "ProtocolControlManager";

    private static int defaultCodeOffset = 0;
    /**
     * Of these error constants, only ERROR_INVALID (-3) is read here: fetchLua passes it as the
     * IoT-side code when the Lua API returns HTTP 200 with a null body.
     */
    private static int ERROR_UNKNOWN = -1;
    private static int ERROR_IO = -2;
    private static int ERROR_INVALID = -3;
    private static String KEY_CODE = "code";
    private static String KEY_MESSAGE = "message";
    private static String KEY_DEVICE_TYPE = "deviceType";
    private static String KEY_DEVICE_SUB_TYPE = "deviceSubType";
    private static String KEY_DEVICE_STATUS = "device_status";
    private static String KEY_DATA = "data";
    private static String KEY_DEVICE_SN = "deviceSN";
    private static final String DEVICE_INFO_KEY = "deviceinfo";
    private static final String QUERY_TYPE = "query";
    private static final String CONTROL_TYPE = "control";
    private static final String STATUS_TYPE = "status";
    private static final String MSG_TYPE = "msg";
    /**
     * The same name serves as the assets sub-folder (luaSubDir's initial value) and as the folder
     * created under the app files directory by getLocalDir.
     */
    private static final String DEFAULT_LUA_DIR = "lua";               // 缺省的本地lua文件夹

    /**
     * volatile so that the double-checked locking in getInstance never hands out a reference
     * before the constructor, and so init, has finished.
     */
    private static volatile ProtocolControlManager INSTANCE;           // 实例对象
    /**
     * Empty until getLocalDir first runs and fills it with the default; read only through
     * getLocalDir, which also creates the folder.
     */
    private String localDir;                                           // 本地lua文件夹
    /**
     * Asset sub-folder that holds the bundled scripts; an empty value means the assets root, and
     * loadAssetLuaFiles turns null into "".
     */
    private String luaSubDir = DEFAULT_LUA_DIR;                        // assets子目录
    /**
     * Keyed by the most specific key fetchLua builds, with the product id appended when there is
     * one; a hit skips the file lookup and the network. ProtocolCacheCallback is given this
     * manager and the same key. Entries leave through clearCache for queued keys, or all at once
     * through close.
     */
    final Map<String, LuaFileEntry> luaCache = new HashMap<>();        // LUA脚本缓存
    /**
     * Given the app key from config in init and emptied in close.
     */
    final KeyCache keyCache = new KeyCache();                          // KEY缓存
    /**
     * Keys queued by recordCacheKey; clearCache removes each of them from luaCache and then
     * empties this list.
     */
    private final List<String> pendingCacheKeys = new ArrayList<>();   // 待释放的缓存KEY

    /**
     * Per-request counter and error text that start at 0 and null; queryStatus and sendControl
     * each create one per call.
     */
    final class RequestState {
        private int iter = 0;
        private String errmsg = null;

        public RequestState() {
        }
    }

    /**
     * Built only by parseLuaFileName from a script file name; cacheKey is that name upper-cased
     * with the final "_version.lua" part cut off, so files that differ only in version share a
     * key.
     */
    final class LuaFileEntry {
        public String fileName;           // 文件名
        public String cacheKey;           // 缓存key
        public String manufacturerCode;   // 厂商编码
        public String deviceType;         // 设备类型
        public String subType;            // 设备子类型
        public int version;               // 版本号
        /**
         * True for four-part names such as T_mfr_type_version, which have no subtype; subType then
         * stays null.
         */
        public boolean isCommon;          // 是否是通用类型(文件名不含子类型)

        private LuaFileEntry() {
        }
    }

    /**
     * Values read from a successful Lua API reply and passed to
     * LuaFileDownloadCallback.onComplete; url and md5 are always non-empty when it is built, while
     * fileName may be null.
     */
    final class LuaFileInfo {
        public String url;
        public String fileName;
        public String md5;
        private String version;

        public LuaFileInfo(String version, String url, String fileName, String md5) {
            this.version = version;
            this.url = url;
            this.fileName = fileName;
            this.md5 = md5;
        }
    }

    /**
     * __init__
     */
    private ProtocolControlManager() {
        // Because init runs here, the first getInstance call reads the app key and assets from
        // MSContext, so MSContext must already hold a context and config by then.
        init();
    }

    /**
     * 获取单例对象
     *
     * @return
     */
    public static ProtocolControlManager getInstance() {
        // The outer check avoids locking once the instance exists, and the inner check stops two
        // threads that both saw null from each building one.
        if (INSTANCE == null) {
            synchronized (ProtocolControlManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new ProtocolControlManager();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Map转换为JSON对象
     *
     * @param params map对象字典
     * @return json对象
     * @throws JSONException
     */
    static JSONObject mapToJson(Map<String, String> params)
            throws JSONException {
        // A null map gives an empty object. With org.json, putting a null value removes that key,
        // so keys with null values do not appear in the result.
        JSONObject json = new JSONObject();
        if (params != null) {
            Set<String> keys = params.keySet();
            for (String key : keys) {
                json.put(key, params.get(key));
            }
        }
        return json;
    }

    /**
     * JSON对象转换为Map
     *
     * @param json json对象
     * @return map对象字典
     * @throws JSONException
     */
    public static Map<String, Object> jsonToMap(JSONObject json)
            throws JSONException {
        // Shallow copy: nested objects and arrays stay as JSONObject or JSONArray values, and JSON
        // null stays JSONObject.NULL. A null argument throws NullPointerException.
        Iterator<?> keys = json.keys();
        Map<String, Object> params = new HashMap<>();
        while (keys.hasNext()) {
            String key = keys.next().toString();
            params.put(key, json.get(key));
        }
        return params;
    }

    /**
     * 设置本地lua存储文件夹
     */
    private void setLocalDir(String localDir) {
        this.localDir = localDir;
    }

    /**
     * 拷贝默认Lua文件
     *
     * @param assetFile 源Lua文件路径
     * @param localFile 目标Lua文件路径
     */
    private static void copyAssetToLocal(String assetFile, String localFile) {

        // Any failure is only logged, so the caller cannot tell from a return value whether the
        // copy worked. An existing target is overwritten, because FileOutputStream truncates it.
        InputStream inputStream = null;
        OutputStream outputStream = null;

        try {

            AssetManager am = MSContext.getInstance().getContext().getAssets();
            inputStream = am.open(assetFile);

            File file = new File(localFile);
            // createNewFile returns false when the file already exists, which is not an error
            // here; the stream below replaces its contents either way.
            if (file.createNewFile()) {
                Logger.debug("Create new local lua file!");
            }

            outputStream = new FileOutputStream(localFile);

            byte[] buffer = new byte[1024];
            int length;
            // read returns -1 at end of stream, which ends the loop; each chunk of up to 1024
            // bytes is written with its real length so the last, shorter chunk is not padded.
            while ((length = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, length);
            }

            outputStream.flush();

        } catch (Exception e) {
            Logger.error(TAG, "Copy assets file to local failed: " + e.toString());
        } finally {
            // The two streams are closed in separate try blocks so that a failed close of the
            // input still lets the output be closed.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    Logger.error(TAG, e.toString());
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    Logger.error(TAG, e.toString());
                }
            }
        }

    }

    /**
     * 记录缓存key
     *
     * @param manufacturerCode 硬件厂商代码
     * @param deviceType       设备类型
     * @param deviceSubType    设备子类型
     * @param deviceSN         设备序列号
     */
    private void recordCacheKey(String manufacturerCode, String deviceType,
                                String deviceSubType, String deviceSN) {

        // Takes the eight characters at indices 9 to 16 of the serial, so the serial must be at
        // least 17 characters long or substring throws. The key has the same form as fetchLua's
        // key without a product id, for example T_0000_AC_12345678_0 for manufacturer 0000, type
        // ac, those eight characters 12345678 and subtype 0.
        String sn8 = deviceSN.substring(9, 17);
        String cacheKey = String.format("T_%s_%s_%s_%s", manufacturerCode,
                deviceType.toUpperCase(), sn8, deviceSubType);

        // The key is only queued here; luaCache keeps the entry until clearCache runs.
        pendingCacheKeys.add(cacheKey);
    }

    /**
     * 获取LUA脚本
     *
     * @param manufacturerCode 硬件厂商代码
     * @param deviceType       设备类型
     * @param deviceSubType    设备子类型
     * @param deviceSN         设备序列号
     * @param smartProductId   产品Id
     * @param listener         luaFile获取监听器
     */
    private synchronized void fetchLua(String manufacturerCode, String deviceType,
                                       String deviceSubType, String deviceSN,
                                       String smartProductId, MSDataCallback<LuaFileEntry> listener) {

        // synchronized, so only one fetchLua runs at a time, including its HTTP call, and
        // clearCache and close wait for it. A serial that is null or shorter than 17 characters
        // throws here, and the public callers turn that into an exception error.
        String sn8 = deviceSN.substring(9, 17);
        String luaCacheKey = String.format("T_%s_%s_%s_%s", manufacturerCode,
                deviceType.toUpperCase(), sn8, deviceSubType);

        // Without a product id this key stays null, so the product-id lookups below are skipped
        // and the cache key has four parts.
        String luaProductIdKey = null;
        if (!TextUtils.isEmpty(smartProductId)) {
            luaCacheKey = String.format("T_%s_%s_%s_%s_%s", manufacturerCode, deviceType.toUpperCase(), sn8, deviceSubType,smartProductId);
            luaProductIdKey = String.format("T_%s_%s_%s",manufacturerCode, deviceType.toUpperCase(), smartProductId);
        }
        // Worked example with manufacturer 0000, type ac, eight serial characters 12345678,
        // subtype 0 and product P1: the cache key is T_0000_AC_12345678_0_P1, and the file keys
        // are T_0000_AC_P1, T_0000_AC_12345678, T_0000_AC_0 and T_0000_AC.
        String luaSN8Key = String.format("T_%s_%s_%s",
                manufacturerCode, deviceType.toUpperCase(), sn8);
        String luaSubtypeKey = String.format("T_%s_%s_%s",
                manufacturerCode, deviceType.toUpperCase(), deviceSubType);
        String luaCommonKey = String.format("T_%s_%s", manufacturerCode, deviceType.toUpperCase());

        Logger.debug("---> luaCacheKey: " + luaCacheKey);
        Logger.debug("---> luaSN8Key: " + luaSN8Key);
        Logger.debug("---> luaSubtypeKey: " + luaSubtypeKey);
        Logger.debug("---> luaCommonKey: " + luaCommonKey);

        ProtocolCacheCallback cacheCallback;
        LuaFileDownloadCallback downloadCallback;

        LuaFileEntry luaFileEntry = luaCache.get(luaCacheKey);
        if (luaFileEntry == null) {

            // File lookups go from most to least specific: product id, serial part, subtype, then
            // the common key. A five-part file name yields a three-part key, so its third field
            // can match the product-id, serial or subtype key.
            Map<String, LuaFileEntry> localLuaMap = loadLocalLuaFiles();

            if(luaProductIdKey != null) {
                luaFileEntry = localLuaMap.get(luaProductIdKey);
            }
            if (luaFileEntry == null) {
                luaFileEntry = localLuaMap.get(luaSN8Key);
                if (luaFileEntry == null) {

                    luaFileEntry = localLuaMap.get(luaSubtypeKey);
                    if (luaFileEntry == null) {

                        luaFileEntry = localLuaMap.get(luaCommonKey);

                    }
                }
            }

            // 如果本地没有，尝试从Assets中拷贝
            if (luaFileEntry == null) {

                // Same lookup order, now over the bundled assets; the asset list is read only when
                // nothing was found locally.
                Map<String, LuaFileEntry> assetsLuaMap = loadAssetLuaFiles();
                if(luaProductIdKey != null) {
                    luaFileEntry = assetsLuaMap.get(luaProductIdKey);
                }
                if (luaFileEntry == null) {
                    luaFileEntry = assetsLuaMap.get(luaSN8Key);
                    if (luaFileEntry == null) {

                        luaFileEntry = assetsLuaMap.get(luaSubtypeKey);
                        if (luaFileEntry == null) {

                            luaFileEntry = assetsLuaMap.get(luaCommonKey);
                        }
                    }
                }

                // A matched asset is copied into the local folder, and the entry is then looked up
                // again in the reloaded local listing, so the entry passed on describes the local
                // copy.
                if (luaFileEntry != null) {

                    String assetFilePath;

                    // An empty sub-folder means the asset sits at the assets root, so no separator
                    // is put in front of its name.
                    if (TextUtils.isEmpty(luaSubDir)) {
                        assetFilePath = luaFileEntry.fileName;
                    } else {
                        assetFilePath = luaSubDir + File.separator + luaFileEntry.fileName;
                    }

                    copyAssetToLocal(assetFilePath, getLocalDir() + File.separator + luaFileEntry.fileName);

                    localLuaMap = loadLocalLuaFiles();

                    luaFileEntry = luaProductIdKey != null ? localLuaMap.get(luaProductIdKey) : null;
                    if (luaFileEntry == null) {
                        luaFileEntry = localLuaMap.get(luaSN8Key);
                    }

                    if (luaFileEntry == null) {
                        luaFileEntry = localLuaMap.get(luaSubtypeKey);
                        if (luaFileEntry == null) {
                            luaFileEntry = localLuaMap.get(luaCommonKey);
                        }
                    }
                }
            }

            // Both callbacks are built on every cache miss, even when no file was found and
            // luaFileEntry is null. The cloud request below is then made whether or not a local or
            // asset script matched, and the download callback gets that entry together with the
            // device details.
            cacheCallback = new ProtocolCacheCallback(this, luaCacheKey, listener);
            downloadCallback = new LuaFileDownloadCallback(this, luaFileEntry,
                    cacheCallback, deviceSN, deviceType, deviceSubType);

            // 云端下载
            BaseRequest2 sender = RequestManager.getInstance().getRequestForMode(MSContext.getInstance().getWorkMode(), MSContext.getInstance().getConfig().serverHost);
            HttpRequest request = sender.createRequest(WorkModeUtils.getLuaApiUrl(MSContext.getInstance().getWorkMode()));
            // Only the connect timeout is set, at 6 seconds.
            request.setConnectTimeout(6, TimeUnit.SECONDS);// 设置 6s超时
            Logger.debug(TAG, MSContext.getInstance().getWorkMode().toString() + " workmode");
            JsonWrapper body = sender.createBody();
            body.putString("iotAppId",  MSContext.getInstance().getConfig().getAppId());
            body.putString("applianceMFCode", manufacturerCode);
            // Callers stripped "0x" from deviceType, so the prefix is put back here: "0xAC"
            // becomes "AC" and is sent as "0xAC".
            body.putString("applianceType", "0x" + deviceType);
            body.putString("modelNumber", deviceSubType);
            String sn = deviceSN;
            // In overseas mode the serial is encrypted with the app key, and an encryptedType
            // field of 2 is added below to go with it.
            if (MSContext.getInstance().isOverseas()) {
                sn = AppKeyCipher.encrypt(deviceSN, MSContext.getInstance().getConfig().getAppKey());
            }
            body.putString("applianceSn", sn);
            // This path always sends version "0"; requestLuaInfo is the variant that takes the
            // version as a parameter.
            body.putString("version", "0");
            if (MSContext.getInstance().isOverseas()) {
                body.putInt("encryptedType ", 2);
            }
            if (!TextUtils.isEmpty(smartProductId)) {
                body.putString("smartProductId", smartProductId);
            }
            request.setBody(body);
            HttpResult2<ApiResponse> httpResult = request.postWithCallback(null, null).getResult();
            if (httpResult.getStatusCode() == HttpURLConnection.HTTP_OK) {
                ApiResponse response = httpResult.getData();
                // A body code of 0 marks success at the API level; HTTP 200 alone is not enough.
                if (response != null && response.getCode() == 0) {

                    // When the reply has no version, "0" is used; fileName may come back null and
                    // is passed on as is.
                    String version = response.getString("version", "0");
                    String url = response.getString("url", null);
                    String fileName = response.getString("fileName", null);
                    String md5 = response.getString("md5", null);

                    // url and md5 are both required. If url is present but md5 is empty the error
                    // is MD5_NULL; if url is empty, the error is URL_NULL whatever md5 holds.
                    if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(md5)) {

                        downloadCallback.onComplete(new LuaFileInfo(version, url, fileName, md5));
                    } else {
                        new Bundle();
                        if(!TextUtils.isEmpty(url)) {
                            int errCode = MSErrorCode.getErrCode(MSErrorCode.BusinessCode.TRANSPORT, MSErrorCode.SrcCode.SRC_SDK, MSErrorCode.TransportErrorCode.CODE_LUA_FILE_MD5_NULL);
                            Request.reportError(errCode, "Request v1/appliance/protocol/lua/luaGet ,Lua file md5 is empty", deviceSN, deviceType, deviceSubType);
                            downloadCallback.onError(new MSErrorMessage(errCode, "Request luaGet failed , Lua file md5 is empty", null));
                        }else {
                            int errCode = MSErrorCode.getErrCode(MSErrorCode.BusinessCode.TRANSPORT, MSErrorCode.SrcCode.SRC_SDK, MSErrorCode.TransportErrorCode.CODE_LUA_FILE_URL_NULL);
                            Request.reportError(errCode, "Request v1/appliance/protocol/lua/luaGet ,Lua file url is empty", deviceSN, deviceType, deviceSubType);
                            downloadCallback.onError(new MSErrorMessage(errCode, "Request luaGet failed , Lua file url is empty", null));
                        }
                    }
                } else {
                    // A nonzero API code becomes the detail part of a transport error from the IoT
                    // source; a null body uses ERROR_INVALID instead. The message carries the HTTP
                    // status, which is 200 on this branch.
                    int errCode = MSErrorCode.getErrCode(MSErrorCode.BusinessCode.TRANSPORT, MSErrorCode.SrcCode.SRC_IOT, response != null ? response.getCode() : ERROR_INVALID);
                    Request.reportError(errCode, "Request v1/appliance/protocol/lua/luaGet failed", deviceSN, deviceType, deviceSubType);
                    downloadCallback.onError(new MSErrorMessage(errCode, "Request luaGet failed : " + httpResult.getStatusCode(), null));
                }
            } else {
                // Any HTTP status other than 200 is turned into an error message by status code
                // and message, with no error report sent.
                downloadCallback.onError(MSErrorMessage.getErrorMessageByHttpCode(httpResult.getStatusCode(), httpResult.getMessage()));
            }
        } else {
            // Cache hit: the listener is called at once on the calling thread, with no file access
            // or request.
            listener.onComplete(luaFileEntry);
        }
    }

    /**
     * Skips the in-memory cache and all file lookups and goes straight to the Lua API with version
     * "0". The listener is wrapped only in a LuaFileDownloadCallback, with no
     * ProtocolCacheCallback, and this method is not synchronized.
     */
    private void fetchLuaWithCache(String manufacturerCode, String deviceType, String deviceSubType, String deviceSN,String smartProductId,
                                   LuaFileEntry luaFileEntry, MSDataCallback<LuaFileEntry> listener) {

        LuaFileDownloadCallback downloadCallback;

        downloadCallback = new LuaFileDownloadCallback(this, luaFileEntry, listener, deviceSN,
                deviceType, deviceSubType);
        requestLuaInfo(manufacturerCode, deviceType, deviceSubType, deviceSN, smartProductId, "0", downloadCallback);
    }

    /**
     * Sends the same request as fetchLua's inline cloud step, but with the given version, and that
     * version is also the fallback when the reply has none: sending "5" and getting no version
     * back yields a LuaFileInfo with version "5".
     */
    private void requestLuaInfo(String manufacturerCode, String deviceType, String deviceSubType,
                                String deviceSN, String smartProductId, String version, MSDataCallback<LuaFileInfo> listener) {

        BaseRequest2 sender = RequestManager.getInstance().getRequestForMode(MSContext.getInstance().getWorkMode(), MSContext.getInstance().getConfig().serverHost);
        HttpRequest request = sender.createRequest(WorkModeUtils.getLuaApiUrl(MSContext.getInstance().getWorkMode()));
        request.setConnectTimeout(6, TimeUnit.SECONDS);// 设置 6s超时
        Logger.debug(TAG, MSContext.getInstance().getWorkMode().toString() + " workmode");
        JsonWrapper body = sender.createBody();
        body.putString("iotAppId",  MSContext.getInstance().getConfig().getAppId());
        body.putString("applianceMFCode", manufacturerCode);
        body.putString("applianceType", "0x" + deviceType);
        body.putString("modelNumber", deviceSubType);
        String sn = deviceSN;
        if (MSContext.getInstance().isOverseas()) {
            sn = AppKeyCipher.encrypt(deviceSN, MSContext.getInstance().getConfig().getAppKey());
        }
        body.putString("applianceSn", sn);
        body.putString("version", version);
        if (MSContext.getInstance().isOverseas()) {
            body.putInt("encryptedType ", 2);
        }
        if (!TextUtils.isEmpty(smartProductId)) {
            body.putString("smartProductId", smartProductId);
        }
        request.setBody(body);
        HttpResult2<ApiResponse> httpResult = request.postWithCallback(null, null).getResult();
        if (httpResult.getStatusCode() == HttpURLConnection.HTTP_OK) {
            ApiResponse response = httpResult.getData();
            if (response != null && response.getCode() == 0) {

                String newversion = response.getString("version", version);
                String url = response.getString("url", null);
                String fileName = response.getString("fileName", null);
                String md5 = response.getString("md5", null);

                // Same rule as in fetchLua: success needs both url and md5, and an empty url takes
                // precedence over an empty md5 in the error chosen.
                if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(md5)) {

                    listener.onComplete(new LuaFileInfo(newversion, url, fileName, md5));
                } else {
                    new Bundle();
                    if (!TextUtils.isEmpty(url)) {
                        int errCode = MSErrorCode.getErrCode(MSErrorCode.BusinessCode.TRANSPORT, MSErrorCode.SrcCode.SRC_SDK, MSErrorCode.TransportErrorCode.CODE_LUA_FILE_MD5_NULL);
                        Request.reportError(errCode, "Request v1/appliance/protocol/lua/luaGet ,Lua file md5 is empty", deviceSN, deviceType, deviceSubType);
                        listener.onError(new MSErrorMessage(errCode, "Request luaGet failed , Lua file md5 is empty", null));
                    } else {
                        int errCode = MSErrorCode.getErrCode(MSErrorCode.BusinessCode.TRANSPORT, MSErrorCode.SrcCode.SRC_SDK, MSErrorCode.TransportErrorCode.CODE_LUA_FILE_URL_NULL);
                        Request.reportError(errCode, "Request v1/appliance/protocol/lua/luaGet ,Lua file url is empty", deviceSN, deviceType, deviceSubType);
                        listener.onError(new MSErrorMessage(errCode, "Request luaGet failed , Lua file url is empty", null));
                    }
                }
            } else {
                // The API's nonzero body code is folded into a transport error with the IoT
                // source, and then reported and passed to the listener.
                int errCode = MSErrorCode.getErrCode(MSErrorCode.BusinessCode.TRANSPORT, MSErrorCode.SrcCode.SRC_IOT, response.getCode());
                Request.reportError(errCode, "Request v1/appliance/protocol/lua/luaGet failed", deviceSN, deviceType, deviceSubType);
                listener.onError(new MSErrorMessage(errCode, "Request luaGet failed : " + httpResult.getStatusCode(), null));
            }
        } else {
            listener.onError(MSErrorMessage.getErrorMessageByHttpCode(httpResult.getStatusCode(), httpResult.getMessage()));
        }
    }

    /**
     * 初始化服务
     */
    private void init() {

        // Runs once, from the constructor, before any caller can use the instance.
        Logger.info(TAG, "Init protocol control manager");

        // The key cache gets the app key from config before any script is fetched.
        keyCache.setAppKey(MSContext.getInstance().getConfig().getAppKey());

        // 拷贝assets目录中的lua文件到本地，及时更新

        Map<String, LuaFileEntry> assetsLuaMap = loadAssetLuaFiles();
        // Both maps are keyed by cache key, not by plain file name. Example: asset T_0000_AC_3.lua
        // and local T_0000_AC_2.lua share the key T_0000_AC; since 2 is less than 3 the local file
        // is deleted and the asset copied. A local version equal to or newer than the asset's is
        // kept.
        if (assetsLuaMap.size() > 0) {

            Map<String, LuaFileEntry> localLuaMap = loadLocalLuaFiles();
            LuaFileEntry assetsLuaFileEntry;
            LuaFileEntry localLuaFileEntry;

            Set<String> luaFileNames = assetsLuaMap.keySet();
            for (String luaFileName : luaFileNames) {

                assetsLuaFileEntry = assetsLuaMap.get(luaFileName);
                localLuaFileEntry = localLuaMap.get(luaFileName);

                if (localLuaFileEntry == null || localLuaFileEntry.version < assetsLuaFileEntry.version) {

                    try {

                        // The older local file is removed so it does not stay beside the copied
                        // one; a failed delete is only logged and the copy still goes ahead.
                        if (localLuaFileEntry != null) {

                            File deleteFile = new File(getLocalDir() + File.separator + localLuaFileEntry.fileName);
                            if (!deleteFile.delete()) {

                                Logger.warn(TAG, "Delete exist lua file failed!");
                            }
                        }

                    } catch (Exception e) {

                        Logger.error(TAG, e.toString());
                    }

                    String assetFile;
                    if (TextUtils.isEmpty(luaSubDir)) {
                        assetFile = assetsLuaFileEntry.fileName;
                    } else {
                        assetFile = luaSubDir + File.separator + assetsLuaFileEntry.fileName;
                    }

                    String localFile = getLocalDir() + File.separator + assetsLuaFileEntry.fileName;

                    Logger.debug(TAG, "Copy assets file " + assetsLuaFileEntry.fileName + " to local " + localFile);

                    // The copied file keeps the asset's name, version number included, so
                    // loadLocalLuaFiles later parses the same version the asset had.
                    copyAssetToLocal(assetFile, localFile);
                }
            }
        }
    }

    /**
     * 清空缓存
     */
    private synchronized void clearCache() {
        // Removes only the keys queued by recordCacheKey, then empties the queue; synchronized
        // together with fetchLua, so it cannot run in the middle of a lookup.
        for (int i = 0; i < pendingCacheKeys.size(); i++) {
            luaCache.remove(pendingCacheKeys.get(i));
        }
        pendingCacheKeys.clear();
    }

    /**
     * 加载Assets目录中的LUA脚本文件
     */
    private Map<String, LuaFileEntry> loadAssetLuaFiles() {
        Map<String, LuaFileEntry> assetLuaFiles = new HashMap<>();
        try {
            // A null sub-folder becomes "", which AssetManager.list reads as the assets root; the
            // field itself keeps the new value.
            if (luaSubDir == null) {
                luaSubDir = "";
            }
            AssetManager am = MSContext.getInstance().getContext().getAssets();
            String[] files = am.list(luaSubDir);

            if (files != null && files.length > 0) {

                String file;
                String fileName;
                for (String s : files) {

                    file = s;
                    fileName = file.toUpperCase();

                    // Names are checked upper-cased, so T_x.lua and t_x.LUA both pass, and
                    // anything not ending in .LUA or not starting with T is skipped before it is
                    // parsed.
                    if (!fileName.endsWith(".LUA") || !fileName.startsWith("T")) {
                        continue;
                    }

                    LuaFileEntry luaFileEntry = parseLuaFileName(file);
                    if (luaFileEntry != null) {
                        // When several files share a cache key the highest version wins; with
                        // equal versions, the first one listed is kept.
                        LuaFileEntry existFileEntry = assetLuaFiles.get(luaFileEntry.cacheKey);
                        if (existFileEntry == null || existFileEntry.version < luaFileEntry.version) {
                            assetLuaFiles.put(luaFileEntry.cacheKey, luaFileEntry);
                        }
                    }
                }
            }

        } catch (IOException e) {
            Logger.error(TAG, e.toString());
        }

        // On an IOException from listing, whatever was collected before it is returned, which may
        // be an empty map.
        return assetLuaFiles;
    }

    /**
     * 加载本地存储LUA文件
     *
     * @return 本地LUA文件
     */
    private Map<String, LuaFileEntry> loadLocalLuaFiles() {

        Map<String, LuaFileEntry> localLuaFiles = new HashMap<>();

        try {

            // getLocalDir creates the folder if it is missing, so a fresh install lists an empty
            // folder here instead of failing.
            File luaFileFolder = new File(getLocalDir());

            // list returns null when the folder cannot be read, and that case falls through to an
            // empty map.
            String[] files = luaFileFolder.list(new LuaFileFilter(this));

            LuaFileEntry luaFileEntry;

            if (files != null && files.length > 0) {
                for (String file : files) {

                    luaFileEntry = parseLuaFileName(file);

                    if (luaFileEntry != null) {

                        // Same highest-version rule as for assets, so stale versions left in the
                        // folder are ignored.
                        LuaFileEntry existFileEntry = localLuaFiles.get(luaFileEntry.cacheKey);
                        if (existFileEntry == null || existFileEntry.version < luaFileEntry.version) {
                            localLuaFiles.put(luaFileEntry.cacheKey, luaFileEntry);
                        }
                    }
                }
            }

        } catch (Exception ioe) {
            Logger.error(TAG, ioe.toString());
        }

        return localLuaFiles;
    }

    /**
     * 解析LUA文件名，格式为 T_厂商_类型_版本.lua 或 T_厂商_类型_子类型_版本.lua
     *
     * @param fileName 需要解析的文件
     * @return LUA文件实体
     */
    LuaFileEntry parseLuaFileName(String fileName) {

        // Drops the last four characters as the extension. T_0000_AC_12.lua splits into four
        // parts: key T_0000_AC, version 12, common. T_0000_AC_0_3.lua splits into five: key
        // T_0000_AC_0, subtype 0, version 3. A non-numeric version, a name shorter than four
        // characters or any other part count gives null.
        try {

            String pureFileName = fileName.substring(0, fileName.length() - 4);
            String[] items = pureFileName.split("_");

            LuaFileEntry luaFileEntry;

            if (items.length == 4) {

                luaFileEntry = new LuaFileEntry();
                luaFileEntry.fileName = fileName;
                // Cuts the name before its last underscore, which drops both the version and the
                // extension, and upper-cases the rest so that lookups ignore case in the name.
                luaFileEntry.cacheKey = fileName.substring(0, fileName.lastIndexOf("_")).toUpperCase();
                luaFileEntry.manufacturerCode = items[1];
                luaFileEntry.deviceType = items[2];
                luaFileEntry.version = Integer.parseInt(items[3]);
                luaFileEntry.isCommon = true;

                return luaFileEntry;

            } else if (items.length == 5) {

                luaFileEntry = new LuaFileEntry();
                luaFileEntry.fileName = fileName;
                luaFileEntry.cacheKey = fileName.substring(0, fileName.lastIndexOf("_")).toUpperCase();
                luaFileEntry.manufacturerCode = items[1];
                luaFileEntry.deviceType = items[2];
                luaFileEntry.subType = items[3];
                luaFileEntry.version = Integer.parseInt(items[4]);
                luaFileEntry.isCommon = false;

                return luaFileEntry;
            }

        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }

        Logger.error("Lua file name illegal: " + fileName);

        return null;
    }

    /**
     * 清空缓存
     */
    @Override
    public final synchronized void close() {

        // Empties both caches under the same lock as fetchLua; pendingCacheKeys is left as it is.
        keyCache.clear();
        luaCache.clear();
    }

    // ======================================================================
    // 查询设备状态
    // ======================================================================

    /**
     * 查询设备状态
     *
     * @param manufacturerCode 制造厂商代码
     * @param deviceType       设备类型
     * @param deviceSubType    子类型
     * @param deviceSN         设备序列号
     * @param smartProductId   产品号
     * @param extraInfo        额外信息
     * @param callback         回调监听器
     */
    @Override
    public final void queryStatus(String manufacturerCode, String deviceType,
                                  String deviceSubType, String deviceSN,String smartProductId, final Map<String, String> extraInfo,
                                  final MSDataCallback<String> callback) {

        Logger.info(TAG, "Get query status protocol");

        // Bad input is reported through the callback with a parameter error, not thrown, and
        // fetchLua is never reached.
        if (TextUtils.isEmpty(manufacturerCode) || TextUtils.isEmpty(deviceType)) {

            String message = "manufacturerCode: " + manufacturerCode + ",deviceType: " + deviceType;
            Logger.error(TAG, message);

            int code = MSErrorCode.getErrCode(MSErrorCode.BusinessCode.OTHER, MSErrorCode.SrcCode.SRC_SDK, MSErrorCode.InternalErrorCode.CODE_PARAMETER_INVALID_ERROR);
            callback.onError(new MSErrorMessage(code, "Get query status protocol input parameter invalid", null));

            return;
        }

        String deviceSubTypeInner;
        // A missing subtype becomes "0", so it takes part in the lookup keys and the request as
        // "0".
        if (TextUtils.isEmpty(deviceSubType)) {
            deviceSubTypeInner = "0";
        } else {
            deviceSubTypeInner = deviceSubType;
        }

        try {

            // replace removes every "0x" in the string, not only a leading one, so "0xAC" becomes
            // "AC"; fetchLua then upper-cases it for keys and adds "0x" back for the request.
            deviceType = deviceType.replace("0x", "");

            final RequestState requestState = new RequestState();
            final Map<String, String> status = new HashMap<>();

            // The query callback holds the device details, extraInfo and the caller's callback,
            // and receives the resolved script entry from fetchLua.
            fetchLua(manufacturerCode, deviceType, deviceSubTypeInner, deviceSN, smartProductId,
                    new ProtocolQueryCallback(this, deviceType, deviceSubTypeInner, deviceSN, extraInfo, callback));

        } catch (Exception e) {

            // Exceptions thrown during the call to fetchLua, such as a null or short serial, reach
            // the caller only through onError with an exception code.
            int code = MSErrorCode.getErrCode(MSErrorCode.BusinessCode.OTHER, MSErrorCode.SrcCode.SRC_SDK, MSErrorCode.InternalErrorCode.CODE_EXCEPTION_ERROR);
            final MSErrorMessage errorMessage = new MSErrorMessage(code, "The sdk internal exception :" + e.getMessage(), null);

            Logger.error(errorMessage.getErrorMessage());
            callback.onError(errorMessage);
        }
    }

    // ======================================================================
    // 发送设备指令
    // ======================================================================

    /**
     * 发送设备指令
     *
     * @param manufacturerCode 制造厂商代码
     * @param deviceType       设备类型
     * @param deviceSubType    设备子类型
     * @param deviceSN         设备序列号
     * @param smartProductId   产品号
     * @param extraInfo        额外信息
     * @param controlParams    控制参数
     * @param callback         回调监听器
     */
    @Override
    public final void sendControl(String manufacturerCode, String deviceType,
                                  String deviceSubType, String deviceSN, String smartProductId,Map<String, String> extraInfo, final Map<String, String> controlParams,
                                  final MSDataCallback<String> callback) {

        Logger.info(TAG, "Get control device status protocol");

        // Control also needs a non-empty controlParams map; a null or empty one is rejected with a
        // parameter error before any lookup.
        if (TextUtils.isEmpty(manufacturerCode) || TextUtils.isEmpty(deviceType)
                || controlParams == null || controlParams.size() == 0) {

            String message = "manufacturerCode: " + manufacturerCode
                    + ",deviceType: " + deviceType + ",controlMap: " + controlParams;
            Logger.error(TAG, message);

            int code = MSErrorCode.getErrCode(MSErrorCode.BusinessCode.OTHER, MSErrorCode.SrcCode.SRC_SDK, MSErrorCode.InternalErrorCode.CODE_PARAMETER_INVALID_ERROR);
            callback.onError(new MSErrorMessage(code, "Get control status protocol input parameter invalid", null));

            return;
        }

        String deviceSubTypeInner;
        if (TextUtils.isEmpty(deviceSubType)) {
            deviceSubTypeInner = "0";
        } else {
            deviceSubTypeInner = deviceSubType;
        }

        try {

            deviceType = deviceType.replace("0x", "");

            final RequestState requestState = new RequestState();
            final Map<String, String> status = new HashMap<>();

            // controlParams and extraInfo travel with the control callback, which gets the script
            // entry once fetchLua resolves it.
            fetchLua(manufacturerCode, deviceType, deviceSubTypeInner, deviceSN, smartProductId,
                    new ProtocolControlCallback(this, deviceType, deviceSubTypeInner, deviceSN, controlParams, extraInfo, callback));

        } catch (Exception e) {

            e.printStackTrace();

            Logger.error("The sdk internal exception :" + e.getMessage());

            int code = MSErrorCode.getErrCode(MSErrorCode.BusinessCode.OTHER, MSErrorCode.SrcCode.SRC_SDK, MSErrorCode.InternalErrorCode.CODE_EXCEPTION_ERROR);
            callback.onError(new MSErrorMessage(code, "The sdk internal exception :" + e.getMessage(), null));
        }
    }

    // ======================================================================
    // 解析设备状态参数
    // ======================================================================

    /**
     * 解析设备状态参数
     *
     * @param manufacturerCode 制造厂商代码
     * @param deviceType       设备类型
     * @param deviceSubType    子类型
     * @param deviceSN         设备序列号
     * @param smartProductId   产品号
     * @param buffer           原始控制参数
     * @param callback         回调监听器
     */
    @Override
    public final void decodeStatus(String manufacturerCode, String deviceType,
                                   String deviceSubType, String deviceSN, String smartProductId,final byte[] buffer,
                                   final MSDataCallback<Map<String, Object>> callback) {

        Logger.info(TAG, "Parse device device status protocol");

        // Decoding needs non-empty raw bytes; on bad input the bytes are logged in hex together
        // with the device details.
        if (TextUtils.isEmpty(manufacturerCode) || TextUtils.isEmpty(deviceType)
                || buffer == null || buffer.length == 0) {

            String message = "manufacturerCode: " + manufacturerCode + ",deviceType: "
                    + deviceType + ",deviceSubType: " + deviceSubType + ",data: " + HexUtils.toHexString(buffer);

            Logger.error(TAG, message);

            int code = MSErrorCode.getErrCode(MSErrorCode.BusinessCode.OTHER, MSErrorCode.SrcCode.SRC_SDK, MSErrorCode.InternalErrorCode.CODE_PARAMETER_INVALID_ERROR);
            callback.onError(new MSErrorMessage(code, "Parse device status input parameter invalid", null));

            return;
        }

        String deviceSubTypeInner;
        if (TextUtils.isEmpty(deviceSubType)) {
            deviceSubTypeInner = "0";
        } else {
            deviceSubTypeInner = deviceSubType;
        }

        try {

            deviceType = deviceType.replace("0x", "");

            // The raw buffer travels inside the decode callback and is used only after fetchLua
            // has resolved the script.
            fetchLua(manufacturerCode, deviceType, deviceSubTypeInner, deviceSN, smartProductId,
                    new ProtocolDecodeCallback(this, deviceType, deviceSubTypeInner, deviceSN, buffer, callback));

        } catch (Exception e) {

            Logger.error("The sdk internal exception :" + e.getMessage());

            int code = MSErrorCode.getErrCode(MSErrorCode.BusinessCode.OTHER, MSErrorCode.SrcCode.SRC_SDK, MSErrorCode.InternalErrorCode.CODE_EXCEPTION_ERROR);
            callback.onError(new MSErrorMessage(code, "The sdk internal exception :" + e.getMessage(), null));
        }
    }

    /**
     * 获取设备LUA本地存储目录
     *
     * @return 设备LUA本地存储目录
     */
    public final String getLocalDir() {

        // On first use the folder defaults to the app files directory plus "lua". The folder is
        // checked and created on every call, so deleting it at runtime is recovered on the next
        // access; a failed mkdirs is silent.
        if (localDir == null || localDir.length() == 0) {
            setLocalDir(MSContext.getInstance().getContext().getFilesDir() + File.separator + DEFAULT_LUA_DIR);
        }

        File localLuaFolder = new File(localDir);
        if (!localLuaFolder.exists()) {
            if (localLuaFolder.mkdirs()) {
                Logger.debug("Local lua folder not exists,create it!");
            }
        }

        return localDir;
    }

    /**
     * Writes the download to "<name>.temp" and renames it to the final name only after every byte
     * is written, so a partial download never carries the final name. Returns the final File, or
     * null on any failure or failed rename.
     */
    static File downloadLuaFile(String fileUrl, String dstDir, String dstFileName) {

        InputStream inputStream = null;
        OutputStream outputStream = null;

        File dstFileTemp = null;
        File dstFile;

        try {

            URL url = new URL(fileUrl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();

            inputStream = connection.getInputStream();

            // With no name given, the last segment of the URL path is used; for a path ending in
            // /T_0000_AC_5.lua the name is T_0000_AC_5.lua.
            if (dstFileName == null || dstFileName.length() == 0) {
                dstFile = new File(url.getFile());
                dstFileName = dstFile.getName();
            }

            dstFileTemp = new File(dstDir, dstFileName + ".temp");
            dstFile = new File(dstDir, dstFileName);

            // Rejects names whose canonical path leaves dstDir, such as ones holding "..". Nulling
            // the temp first keeps the catch block from deleting a file outside the folder.
            if (!isInsideDir(dstDir, dstFileTemp) || !isInsideDir(dstDir, dstFile)) {
                dstFileTemp = null;
                throw new IOException("Lua file name out of lua dir: " + dstFileName);
            }

            // A temp file left by an earlier attempt is removed so this download starts from an
            // empty file.
            if (dstFileTemp.exists()) {

                dstFileTemp.delete();
                Logger.debug("delete File success: " + dstFileTemp.getAbsolutePath());
            }

            if (dstFileTemp.createNewFile()) {
                Logger.debug("Create new file success: " + dstFileTemp.getAbsolutePath());
            }

            outputStream = new FileOutputStream(dstFileTemp);

            byte[] buffer = new byte[1024];
            int length;
            // Same chunked copy as copyAssetToLocal. HttpURLConnection throws from getInputStream
            // on error statuses such as 404, and that is caught below.
            while ((length = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, length);
            }

            outputStream.flush();

            // On some platforms renameTo fails if the target already exists; in that case null is
            // returned and the temp file stays.
            if (dstFileTemp.renameTo(dstFile)) {

                Logger.debug("renameTo new file success: " + dstFile.getAbsolutePath());

                return dstFile;

            }
            Logger.debug("renameTo new file fail: " + dstFile.getAbsolutePath());

        } catch (Exception e) {

            Logger.error(TAG, "Download file to local failed: " + e.toString());

            // 下载失败时删除临时文件
            if (dstFileTemp != null) {
                // The temp file is deleted on failure; a RuntimeException from the delete is
                // ignored so it cannot hide the first error.
                try {
                    if (dstFileTemp.exists()) {
                        dstFileTemp.delete();
                    }
                } catch (RuntimeException ignored) {

                }
            }

        } finally {

            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    Logger.error(TAG, e.toString());
                }
            }

            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    Logger.error(TAG, e.toString());
                }
            }

        }

        return null;
    }

    private static boolean isInsideDir(String dir, File file) throws IOException {
        // Canonical paths resolve ".." and symbolic links before comparing, and a null directory
        // is read as "", which resolves to the current directory.
        String base = new File(dir == null ? "" : dir).getCanonicalPath();
        // The trailing separator stops a sibling such as /files/lua2/x.lua from counting as inside
        // /files/lua, since /files/lua2 does not start with /files/lua/.
        if (!base.endsWith(File.separator)) {
            base = base + File.separator;
        }
        return file.getCanonicalPath().startsWith(base);
    }

}
