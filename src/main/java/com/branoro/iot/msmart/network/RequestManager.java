/*
 * Process-wide registry that hands out one request builder per server type and rebuilds it when
 * the requested host changes. Every lookup first copies the current Context and signing values
 * from MSContext into a single RequestConfig shared by all builders, and records the looked-up
 * type there. New builders receive the cached headers and extra headers for their type before
 * being stored. Lookups are synchronized on the singleton.
 */
package com.branoro.iot.msmart.network;

import com.branoro.iot.msmart.MSContext;
import com.branoro.iot.msmart.MSInterface;
import com.branoro.iot.msmart.mas.MasRequestFactory;
import com.branoro.iot.msmart.muc.MucRequestFactory;
import com.branoro.iot.msmart.net.request.OpenRequestFactory;
import com.branoro.iot.msmart.network.impl.overseas.oem.OemRequestFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class RequestManager {
    /**
     * Created eagerly, so getInstance needs no locking.
     */
    private static final RequestManager instance = new RequestManager();
    private final Map<RequestManager.ServerType, BaseRequest2> requestsByType = new HashMap<>();
    private final RequestConfig config = new RequestConfig();
    /**
     * Created lazily by cacheHeaders and stays null until a non-empty map is stored.
     */
    private HashMap<RequestManager.ServerType, HashMap<String, String>> headerCache;
    private HashMap<RequestManager.ServerType, HashMap<String, String>> extraHeaderCache;

    public static RequestManager getInstance() {
        return instance;
    }

    /**
     * Null or empty maps are ignored, so an earlier entry for the type is kept, and a stored map
     * only reaches builders created afterwards.
     */
    private void cacheHeaders(RequestManager.ServerType serverType, HashMap<String, String> httpHeaders) {
        if (httpHeaders != null && httpHeaders.size() != 0) {
            if (this.headerCache == null) {
                this.headerCache = new HashMap<>();
            }
            this.headerCache.put(serverType, httpHeaders);
        }
    }

    /**
     * The lookup runs only for its side effects on the shared config and the builder cache; the
     * nonce itself does not depend on the type or host.
     */
    private synchronized String refreshNonce(RequestManager.ServerType serverType, String host) {
        getRequestByType(serverType, host);
        return BaseRequest2.generateNonce();
    }

    private void cacheExtraHeaders(RequestManager.ServerType serverType, HashMap<String, String> httpHeaders) {
        if (httpHeaders != null && httpHeaders.size() != 0) {
            if (this.extraHeaderCache == null) {
                this.extraHeaderCache = new HashMap<>();
            }
            this.extraHeaderCache.put(serverType, httpHeaders);
        }
    }

    /**
     * OVERSEAS_OEM maps to OEM and INLAND_OPEN to OPEN, while every other mode, null included,
     * maps to MAS.
     */
    public final synchronized BaseRequest2 getRequestForMode(MSInterface.WorkMode workMode, String host) {
        RequestManager.ServerType serverType = RequestManager.ServerType.Type_MAS;
        if (workMode == MSInterface.WorkMode.OVERSEAS_OEM) {
            serverType = RequestManager.ServerType.Type_OEM;
        } else if (workMode == MSInterface.WorkMode.INLAND_OPEN) {
            serverType = RequestManager.ServerType.Type_OPEN;
        }

        return this.getRequestByType(serverType, host);
    }

    public final synchronized BaseRequest2 getRequestByType(RequestManager.ServerType serverType, String host) {
        BaseRequest2 request = this.requestsByType.get(serverType);
        // These writes happen before the cache check, so even a cache hit updates the shared
        // config, whose server type becomes this lookup's type.
        this.config.setContext(MSContext.getInstance().getContext());
        this.config.setSignSecret(MSContext.getInstance().getConfig().httpSignSecret);

        this.config.setSignKey(MSContext.getInstance().getConfig().httpSignKey);

        this.config.setServerType(serverType);

        // The host comparison ignores case. buildUrl can swap the stored host for the proxy host,
        // after which a lookup with the original host builds and caches a fresh builder. Type_OBM
        // has no branch, so it returns null and nothing is cached.
        if (request == null || request.getHost() == null || !request.getHost().equalsIgnoreCase(host)) {
            if (ServerType.Type_MUC == serverType) {
                request = new MucRequestFactory(host);
                request.setConfig(this.config);
            } else if (ServerType.Type_MAS == serverType) {
                request = new MasRequestFactory(host);
                request.setConfig(this.config);
            } else if (ServerType.Type_OPEN == serverType) {
                request = new OpenRequestFactory(host);
                request.setConfig(this.config);
            } else if (ServerType.Type_OEM == serverType) {
                request = new OemRequestFactory(host);
                request.setConfig(this.config);
            }

            if (request != null) {
                HashMap<String, String> httpHeaders;
                if (this.headerCache != null) {
                    httpHeaders = this.headerCache.get(serverType);
                    if (httpHeaders != null && httpHeaders.size() != 0) {
                        request.setHeaders(httpHeaders);
                    }
                }

                if (this.extraHeaderCache != null) {
                    httpHeaders = this.extraHeaderCache.get(serverType);
                    if (httpHeaders != null && httpHeaders.size() != 0) {
                        request.setExtraHeaders(httpHeaders);
                    }
                }

                this.requestsByType.put(serverType, request);
            }
        }

        return request;
    }

    /**
     * Forwards to the shared config, where the codes are returned by getTokenCodes whenever that
     * type was the latest lookup.
     */
    public final void addTokenCodes(RequestManager.ServerType serverType, List<Integer> tokenExpiredErrorCodes) {
        this.config.addTokenCodes(serverType, tokenExpiredErrorCodes);
    }

    public enum ServerType {
        Type_MUC,
        Type_MAS,
        Type_OPEN,
        Type_OBM,
        Type_OEM;

        /**
         * Enum.valueOf throws IllegalArgumentException for an unknown name and
         * NullPointerException for null.
         */
        private static ServerType fromName(String name) {
            return Enum.valueOf(ServerType.class, name);
        }

        private static RequestManager.ServerType[] valuesCopy() {
            return (RequestManager.ServerType[]) values().clone();
        }
    }
}
