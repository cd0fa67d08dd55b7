/*
 * Settings shared by every builder RequestManager creates: the Context, the signing secret and
 * key, the server type of the latest lookup, and per-type lists of response codes treated as token
 * failures. RequestManager refreshes the first four on each getRequestByType call, so they reflect
 * the most recent lookup. The token lists start with defaults and grow through addTokenCodes, and
 * getTokenCodes may append the configured invalid-token code.
 */
package com.branoro.iot.msmart.network;

import android.content.Context;

import com.branoro.iot.msmart.MSContext;

import java.util.ArrayList;
import java.util.List;

public final class RequestConfig {
    private Context mContext;

    private String mSignSecret;
    private String mSignKey;

    private RequestManager.ServerType serverType;

    /**
     * One list per server type except MUC, which has none.
     */
    private List<Integer> masTokenCodeList = new ArrayList<>();
    private List<Integer> openTokenCodeList = new ArrayList<>();
    private List<Integer> obmTokenCodeList = new ArrayList<>();
    private List<Integer> oemTokenCodeList = new ArrayList<>();

    /**
     * Defaults: MAS treats 40002 and 40001 as token failures and OPEN treats 401, while OEM and
     * OBM start empty.
     */
    public RequestConfig() {
        masTokenCodeList.add(40002);
        masTokenCodeList.add(40001);
        openTokenCodeList.add(401);
    }

    private String getSignKey() {
        return mSignKey;
    }

    public final Context getContext() {
        return mContext;
    }

    public final void setContext(Context mContext) {
        this.mContext = mContext;
    }

    public final void setServerType(RequestManager.ServerType serverType) {
        this.serverType = serverType;
    }

    /**
     * Appends without removing duplicates, and MUC or a null type matches no branch and changes
     * nothing. An empty list is a no-op, and a null list makes addAll throw.
     */
    public final void addTokenCodes(RequestManager.ServerType serverType, List<Integer> tokenExpiredErrorCodes) {
        if (serverType == RequestManager.ServerType.Type_MAS) {
            masTokenCodeList.addAll(tokenExpiredErrorCodes);
        }
        if (serverType == RequestManager.ServerType.Type_OPEN) {
            openTokenCodeList.addAll(tokenExpiredErrorCodes);
        }
        if (serverType == RequestManager.ServerType.Type_OEM) {
            oemTokenCodeList.addAll(tokenExpiredErrorCodes);
        }
        if (serverType == RequestManager.ServerType.Type_OBM) {
            obmTokenCodeList.addAll(tokenExpiredErrorCodes);
        }
    }

    public final void setSignSecret(String mSignSecret) {
        this.mSignSecret = mSignSecret;
    }

    public final String getSignSecret() {
        return mSignSecret;
    }

    public final void setSignKey(String signKey) {
        this.mSignKey = signKey;
    }

    /**
     * Selects a list by the type last passed to setServerType. One config is shared, so this is
     * whichever server type was requested most recently. A nonzero tokenInvalidErrorCode is
     * appended to the selected list if not already present, and the list itself is returned, not a copy.
     */
    public final List<Integer> getTokenCodes() {
        // For example, with tokenInvalidErrorCode 40003 and type MAS, the first call returns
        // [40002, 40001, 40003], and later calls find 40003 already present.
        if (RequestManager.ServerType.Type_MAS == serverType) {
            if (MSContext.getInstance().getConfig().tokenInvalidErrorCode != 0 && !masTokenCodeList.contains(MSContext.getInstance().getConfig().tokenInvalidErrorCode)) {
                masTokenCodeList.add(MSContext.getInstance().getConfig().tokenInvalidErrorCode);
            }
            return masTokenCodeList;
        } else if (RequestManager.ServerType.Type_OPEN == serverType) {
            if (MSContext.getInstance().getConfig().tokenInvalidErrorCode != 0 && !openTokenCodeList.contains(MSContext.getInstance().getConfig().tokenInvalidErrorCode)) {
                openTokenCodeList.add(MSContext.getInstance().getConfig().tokenInvalidErrorCode);
            }
            return openTokenCodeList;
        } else if (RequestManager.ServerType.Type_OEM == serverType) {
            if (MSContext.getInstance().getConfig().tokenInvalidErrorCode != 0 && !oemTokenCodeList.contains(MSContext.getInstance().getConfig().tokenInvalidErrorCode)) {
                oemTokenCodeList.add(MSContext.getInstance().getConfig().tokenInvalidErrorCode);
            }
            return oemTokenCodeList;
        } else if (RequestManager.ServerType.Type_OBM == serverType) {
            if (MSContext.getInstance().getConfig().tokenInvalidErrorCode != 0 && !obmTokenCodeList.contains(MSContext.getInstance().getConfig().tokenInvalidErrorCode)) {
                obmTokenCodeList.add(MSContext.getInstance().getConfig().tokenInvalidErrorCode);
            }
            return obmTokenCodeList;
        } else {
            // MUC or an unset type gets a fresh empty list each time, so additions to it are lost.
            return new ArrayList<>();
        }
    }

    public final String toString() {
        return "MideaHttpRequestConfig{mContext=" + this.mContext + ", mSignSecret='" + this.mSignSecret + '\'' + ", mSignKey='" + this.mSignKey + '\'' + ", serverType=" + this.serverType + ", masTokenCodeList=" + this.masTokenCodeList + ", openTokenCodeList=" + this.openTokenCodeList + ", obmTokenCodeList=" + this.obmTokenCodeList + ", oemTokenCodeList=" + this.oemTokenCodeList + '}';
    }
}
