/*
 * Sets up the SDK. initSDK stores the context, work mode and config in the shared MSContext, then
 * applies the config's log flag and upgrades certificates. The other instance methods write
 * tokens, login data, keys, handlers and the host proxy into that same context. The work mode
 * chosen at init decides which server type setTokenErrorCode registers codes for. Static methods
 * rebuild the case-insensitive pattern held in mMsNameMatch, which getMsNameMatch returns for
 * matching device names.
 */
package com.branoro.iot.msmart;

import android.content.Context;
import android.text.TextUtils;

import com.branoro.iot.msmart.c.content.ContentProvider;
import com.branoro.iot.msmart.c.request.HttpRequest;
import com.branoro.iot.msmart.c.response.ApiResponse;
import com.branoro.iot.msmart.cloud.request.config.CertificateUpgrader;
import com.branoro.iot.msmart.common.utils.LogEncryptionType;
import com.branoro.iot.msmart.common.utils.Logger;
import com.branoro.iot.msmart.entity.MSErrorMessage;
import com.branoro.iot.msmart.network.RequestManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Features:
 * 外部类方法接口类
 */
public class MSInterface {

    public enum WorkMode {
        INLAND_OBM,
        INLAND_OPEN,
        OVERSEAS_OBM,
        OVERSEAS_OEM
    }

    private static MSInterface instance;

    /**
     * Created on the first call and reused on every later call.
     */
    public static MSInterface getInstance() {
        if (instance == null) {
            instance = new MSInterface();
        }
        return instance;
    }

    /**
     * Default pattern: a prefix followed by two hex digits and four letters or digits, or the bare
     * prefix alone. (?i) makes both alternatives case-insensitive.
     */
    private static String mMsNameMatch = "(?i)(midea_|bugu_)[0-9a-f]{2}_[0-9a-z]{4}|(?i)(midea|bugu)";

    public static String getMsNameMatch() {
        return mMsNameMatch;
    }

    /**
     * 开启或关闭日志
     */
    public synchronized void enableLog(boolean enable) {
        // The Logger is switched first. The flag is then copied into the stored config when one
        // exists, so the config keeps matching the logger.
        Logger.setLogEnable(enable);
        Logger.logState();

        MSConfig config = MSContext.getInstance().getConfig();
        if (config != null) {
            config.enableLog = enable;
        }

    }

    public String getSDKVersion() {
        return null;
    }

    public static void setLogEncryption(LogEncryptionType type, Map<String,Object> params){
        Logger.setEncryption(type, params);

        // The encryption type and parameters go to the Logger and, when a config is set, into that
        // config as well.
        MSConfig config = MSContext.getInstance().getConfig();
        if (config != null) {
            config.logEncryptionType = type;
            config.logEncryptionParams = params;
        }
    }

    public static void setMSNamePrefix(String msNamePrefix) {
        // Replaces the whole pattern with one built from a single prefix. For example, prefix foo
        // gives (?i)(foo_[0-9a-f]{2}_[0-9a-z]{4})|(?i)(foo). The prefix is inserted as regex text,
        // so a character such as a dot acts as regex syntax.
        mMsNameMatch = "(?i)(" + msNamePrefix + "_[0-9a-f]{2}_[0-9a-z]{4})|(?i)(" + msNamePrefix + ")";
    }

    public static void setMSBleNamePrefix(String... msBleNamePrefix){

        String msNameMatch = "";
        String bleNameMatch = "";
        for(String prefix: msBleNamePrefix){
            // Each prefix adds one alternative to both groups, joined by a bar after the first.
            // For example, prefixes a and b give
            // (?i)(a_[0-9a-f]{2}_[0-9a-z]{4}|b_[0-9a-f]{2}_[0-9a-z]{4})|(?i)(a|b).
            msNameMatch += (TextUtils.isEmpty(msNameMatch) ? "" : "|") +prefix+"_[0-9a-f]{2}_[0-9a-z]{4}";
            bleNameMatch += (TextUtils.isEmpty(bleNameMatch) ? "" : "|") +prefix;
        }
        mMsNameMatch = "(?i)("+ msNameMatch +")|(?i)("+ bleNameMatch +")";
    }

    public void upgradeCertificates() {
        CertificateUpgrader.upgrade();
    }

    public void initSDK(Context context, WorkMode workMode, MSConfig config) {

        // MSContext must hold the config before enableLog runs, because enableLog reads the config
        // back from there. config must be non-null, since its enableLog field is read next.
        MSContext.getInstance().setContext(context)
                .setWorkMode(workMode)
                .setConfig(config);

        enableLog(config.enableLog);

        // The certificate upgrade runs last, once the context, work mode and config are in place.
        upgradeCertificates();
    }


    public void setAccessToken(String accessToken) {
        MSContext.getInstance().setAccessToken(accessToken);
    }

    public void setTokenRefreshDelegate(MSTokenRefresh refreshHandler) {
        MSContext.getInstance().setTokenRefresh(refreshHandler);
    }

    public void setLoginInfo(String accessToken, String dataKey, String dataIV, HashMap<String, Object> loginExtraInfo) {
        MSContext.getInstance().setAccessToken(accessToken)
                .setDataKey(dataKey)
                .setDataIV(dataIV)
                .setLoginExtra(loginExtraInfo);
    }

    public void setTokenErrorCode(List<Integer> errorCodeList) {
        // The server type follows the work mode: both OBM modes use MAS, INLAND_OPEN uses OPEN and
        // OVERSEAS_OEM uses OEM. If no work mode has been set, no branch matches and the codes are
        // not registered.
        if (MSContext.getInstance().getWorkMode() == WorkMode.OVERSEAS_OBM || MSContext.getInstance().getWorkMode() == WorkMode.INLAND_OBM) {
            RequestManager.getInstance().addTokenCodes(RequestManager.ServerType.Type_MAS, errorCodeList);
        } else if (MSContext.getInstance().getWorkMode() == WorkMode.INLAND_OPEN) {
            RequestManager.getInstance().addTokenCodes(RequestManager.ServerType.Type_OPEN, errorCodeList);
        } else if (MSContext.getInstance().getWorkMode() == WorkMode.OVERSEAS_OEM) {
            RequestManager.getInstance().addTokenCodes(RequestManager.ServerType.Type_OEM, errorCodeList);
        }
    }

    /**
     * set global error handler
     */
    public static void setGlobalErrorHandler(MSGlobalErrorHandler handler) {
        MSContext.getInstance().setGlobalErrorHandler(handler);
    }

    /**global error handler*/
    public interface MSGlobalErrorHandler {
        /**global error handler*/
        boolean handleError(MSErrorMessage error, HttpRequest request, MSDataCallback<ApiResponse> callback);
    }
    /**
     * msmart 使用私钥标志
     */
    public boolean msmartPirvatekeyEnable(){
         return MSContext.getInstance().msmartPirvatekeyEnable();
    }
    /**
     * Both keys are written into MSContext: privatekey as the AP private key and blekey as the BLE
     * private key.
     */
    public void setMSmartPrivateInfo(String privatekey,String blekey){
        MSContext.getInstance().setAPPrivateKey(privatekey);
        MSContext.getInstance().setBlePrivateKey(blekey);
    }
    /**
     * set the 开源云代理
     */
    public void setHostProxy(ContentProvider proxy) {

        MSContext.getInstance().setHostProxy(proxy);
    }
    /**
     * 获取msmart私钥合集
     */
    public void getMSmartPrivateKey(MSCallback callback){
        MSContext.getInstance().getMSmartPrivateKey(callback);
    }
}
