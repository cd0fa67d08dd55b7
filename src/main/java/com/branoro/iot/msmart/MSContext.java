/*
 * Holds SDK session state for the whole process: application context, a config copy, work mode,
 * data key and IV, access token, error handler, token refresher, login extras, host proxy, and AP
 * and BLE private keys. The work mode set through setWorkMode drives most branches. In the open
 * modes (INLAND_OPEN and OVERSEAS_OEM), an empty data key or IV is skipped and tokens get a
 * "Bearer " prefix. In OVERSEAS_OEM, setAccessToken derives the data key and IV from a token
 * digest and stores them as hex, which the byte getters decode. setConfig must run before
 * setDataKey, setDataIV, getAppSrc or getRequestHeaderDataKey, because all of them read config.
 */
package com.branoro.iot.msmart;

import android.content.Context;
import android.text.TextUtils;

import com.branoro.iot.msmart.common.utils.HexUtils;
import com.branoro.iot.msmart.common.utils.Logger;
import com.branoro.iot.msmart.c.content.ContentProvider;
import com.branoro.iot.msmart.key.CloudKeyFetcher;
import com.branoro.iot.msmart.security.AppKeyCipher;
import com.branoro.iot.msmart.security.TokenDigest;

import java.lang.ref.SoftReference;
import java.util.HashMap;

public class MSContext {
    private static MSContext instance;

    /**
     * Creates the shared context lazily, without locking. Every caller then reads and mutates this
     * same object.
     */
    public static MSContext getInstance() {
        if (instance == null) {
            instance = new MSContext();
        }
        return instance;
    }

    /**
     * Holds only the application context, through a SoftReference, so it may be collected under
     * memory pressure; getContext then returns null.
     */
    private SoftReference<Context> mContext;
    private MSConfig config = null;
    private String dataKey;
    private String dataIv;
    private MSInterface.WorkMode workMode = null;
    private MSInterface.MSGlobalErrorHandler msGlobalErrorHandler = null;
    private String accessToken;
    private ContentProvider mHostProxy;
    private MSTokenRefresh tokenRefresh;
    private HashMap<String, Object> loginExtra;

    public MSContext setContext(Context context) {
        // A null context throws NullPointerException here.
        mContext = new SoftReference<Context>(context.getApplicationContext());
        return this;
    }

    public MSContext setConfig(MSConfig config) {
        // Keeps the object returned by config.clone(), but the logging switches are read from the
        // argument itself. A null config throws NullPointerException.
        this.config = config.clone();
        Logger.setLogEnable(config.enableLog);
        Logger.setEncryption(config.logEncryptionType, config.logEncryptionParams);
        return this;
    }

    public MSConfig getConfig() {
        return config;
    }

    public Context getContext() {
        if (mContext == null) {
            return null;
        }
        // Returns null both when setContext was never called and when the referent has been
        // collected.
        if (mContext.get() == null) {
            return null;
        }
        return mContext.get();
    }

    public MSContext setWorkMode(MSInterface.WorkMode workMode) {
        this.workMode = workMode;
        return this;
    }

    public MSContext setDataKey(String dataKey) {
        // In open modes an empty key is ignored and the previous value stays. Otherwise the value
        // is decrypted with the app key, so setConfig must have run first.
        if (getInstance().isOpenMode() && TextUtils.isEmpty(dataKey)) {
            return this;
        }
        this.dataKey = AppKeyCipher.decrypt(dataKey, config.getAppKey());
        return this;
    }



    public MSContext setDataIV(String dataIV) {
        // Same rule as setDataKey: an empty IV is skipped in open modes, and anything else is
        // decrypted with the app key.
        if (getInstance().isOpenMode() && TextUtils.isEmpty(dataIV)) {
            return this;
        }
        this.dataIv = AppKeyCipher.decrypt(dataIV, config.getAppKey());
        return this;
    }

    public String getDataKey() {
        return dataKey;
    }

    public byte[] getDataKeyBytes() {
        // In OVERSEAS_OEM the key is the hex string written by setAccessToken, so it is turned
        // back into raw bytes. Other modes return the string's bytes in the platform default
        // charset, or null when unset.
        if (isOverseasOEM()) {
            return HexUtils.hexToBytes(dataKey);
        }

        return dataKey == null ? null : dataKey.getBytes();
    }

    public String getDataIV() {
        return dataIv;
    }

    public byte[] getDataIVBytes() {
        if (isOverseasOEM()) {
            return HexUtils.hexToBytes(dataIv);
        }
        return dataIv == null ? null : dataIv.getBytes();
    }

    public boolean isInlandOpen() {
        return getInstance().getWorkMode() == MSInterface.WorkMode.INLAND_OPEN;
    }

    public boolean isOverseasOEM() {
        return getInstance().getWorkMode() == MSInterface.WorkMode.OVERSEAS_OEM;
    }

    public boolean isOpenMode() {
        // The open modes are INLAND_OPEN and OVERSEAS_OEM; a null work mode counts as neither.
        return getInstance().getWorkMode() == MSInterface.WorkMode.INLAND_OPEN || getInstance().getWorkMode() == MSInterface.WorkMode.OVERSEAS_OEM;
    }

    public boolean isOverseas() {
        // OVERSEAS_OEM counts as both open and overseas; OVERSEAS_OBM counts only as overseas.
        return getInstance().getWorkMode() == MSInterface.WorkMode.OVERSEAS_OBM || getInstance().getWorkMode() == MSInterface.WorkMode.OVERSEAS_OEM;
    }

    public boolean isNeedCheckRouterPassword() {
        return false;
    }

    public String getAppSrc() {
        String appSrc = config.getAppId();
        // Keeps the last two characters of the app id, so "100123" gives "23". A null id, or one
        // shorter than two characters, is returned unchanged.
        return appSrc != null && appSrc.length() >= 2 ?
                appSrc.substring(appSrc.length() - 2) : appSrc;
    }

    public String getRequestHeaderDataKey() {
        return config.httpSignKey;
    }

    public MSInterface.WorkMode getWorkMode() {
        return workMode;
    }

    public MSInterface.MSGlobalErrorHandler getGlobalErrorHandler() {
        return msGlobalErrorHandler;
    }

    public MSContext setGlobalErrorHandler(MSInterface.MSGlobalErrorHandler globalErrorHandler) {
        this.msGlobalErrorHandler = globalErrorHandler;
        return this;
    }

    /**
     * Created on first need by initPrivateKeyVerify and then reused by getMSmartPrivateKey and
     * setAccessToken.
     */
    private CloudKeyFetcher mSmartPrivateKeyVerify;

    /**
     * Both keys start empty, so msmartPirvatekeyEnable stays false until both setters supply
     * non-empty values.
     */
    private String mBlePrivateKey = "";

    private String mAPPrivateKey = "";

    private void initPrivateKeyVerify() {
        if (mSmartPrivateKeyVerify == null) {
            mSmartPrivateKeyVerify = new CloudKeyFetcher();
        }
    }

    public void getMSmartPrivateKey(MSCallback callback) {
        initPrivateKeyVerify();
        mSmartPrivateKeyVerify.refreshKeys(callback);
    }

    /**
     * 获取AP私有秘钥
     */
    public String getAPPrivateKey() {
        return mAPPrivateKey;
    }

    /**
     * 设置AP私有秘钥
     */
    public void setAPPrivateKey(String mAPPrivateKey) {
        this.mAPPrivateKey = mAPPrivateKey;
    }


    /**
     * 获取BLE私有秘钥
     */
    public String getBlePrivateKey() {
        return mBlePrivateKey;
    }

    /**
     * 是否允许使用私有秘钥
     * AP与BLE私有秘钥均不为空时才返回true
     */
    public boolean msmartPirvatekeyEnable() {
        if (!(TextUtils.isEmpty(mAPPrivateKey) || TextUtils.isEmpty(mBlePrivateKey))) {
            return true;
        }
        return false;
    }

    /**
     * 设置BLE私有秘钥
     */
    public void setBlePrivateKey(String mBlePrivateKey) {
        this.mBlePrivateKey = mBlePrivateKey;
    }

    /**
     * 设置登录信息
     */
    public MSContext setAccessToken(String accessToken) {
        byte[] vIV = null;
        byte[] vKey = null;
        String bareToken = null;
        if (isOpenMode()) {
            // In open modes the token is normalized to carry "Bearer ", so the stored value and
            // the change check below use the prefixed form. A null token throws here.
            if (!accessToken.startsWith("Bearer ")) {
                accessToken = "Bearer " + accessToken;
            }
            if (isOverseasOEM()) {
                // 由去掉"Bearer "前缀的token派生数据密钥和IV
                bareToken = accessToken.substring(7);
                TokenDigest.getInstance();
                // The key takes digest bytes 0 to 15 and the IV takes bytes 8 to 23, so they share
                // bytes 8 to 15. The digest must be at least 24 bytes long, or arraycopy throws.
                byte[] vEKey = TokenDigest.digest(bareToken.getBytes());
                vKey = new byte[16];
                System.arraycopy(vEKey, 0, vKey, 0, 16);
                vIV = new byte[16];
                System.arraycopy(vEKey, 8, vIV, 0, 16);
                // Stored as hex, which the byte getters decode back to 16 bytes in this mode.
                // These values overwrite any key or IV set earlier through setDataKey or
                // setDataIV.
                dataKey = HexUtils.bytesToHex(vKey);
                dataIv = HexUtils.bytesToHex(vIV);
            }
        }

        // Only a non-empty token that differs from the stored one counts as an update, so setting
        // the same token twice notifies the fetcher once. The flag must be computed before the
        // field is overwritten.
        boolean isUpdate = !TextUtils.equals(accessToken, this.accessToken) && !TextUtils.isEmpty(accessToken);
        this.accessToken = accessToken;
        // Ensures the fetcher exists before onAccessTokenChanged is called on it.
        initPrivateKeyVerify();
        if (isUpdate) {
            mSmartPrivateKeyVerify.onAccessTokenChanged();
        }
        Logger.log("The update access token");
        return this;
    }


    public String getAccessToken() {
        return accessToken;
    }

    public MSTokenRefresh getTokenRefresh() {
        return tokenRefresh;
    }

    public MSContext setTokenRefresh(MSTokenRefresh refresh) {
        this.tokenRefresh = refresh;
        return this;
    }

    public HashMap<String, Object> getloginExtra() {
        return loginExtra;
    }

    public void setHostProxy(ContentProvider hostProxy) {
        this.mHostProxy = hostProxy;
    }

    public ContentProvider getHostProxy() {
        return this.mHostProxy;
    }


    public MSContext setLoginExtra(HashMap<String, Object> extras) {
        this.loginExtra = extras;
        return this;
    }
}
