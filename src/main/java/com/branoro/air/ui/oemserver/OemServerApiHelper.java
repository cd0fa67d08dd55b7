/*
 * Wraps a signed JSON-over-HTTP API for device binding, profile export, screen authorization and
 * firmware-update (OTA) queries, all sharing one cached access token. Each do-method first obtains
 * a token through getAccessToken, which either replays the cached value or posts a token request,
 * and then starts the matching request with that token in onNext. The POST request methods
 * serialize their bodies with sorted keys, sign the method, path and exact UTF-8 body bytes with
 * the client secret, build the common headers and hand the same body string to BaseRequestUtils.
 * Results go back through EventBus events, ServerResponseListener or
 * CheckIfDeviceIsIotOtaListener, or are parsed and dropped; transport errors in most request
 * handlers clear the cached token so the next call asks for a new one.
 */
package com.branoro.air.ui.oemserver;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.loopj.android.http.RequestParams;
import com.branoro.ac.oversea.tools.BaseRequestUtils;
import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.App;
import com.branoro.air.ui.oemserver.bean.AccessTokenResponse;
import com.branoro.air.ui.oemserver.bean.OemResponse;
import com.branoro.air.ui.oemserver.bean.OtaDeviceDetail;
import com.branoro.air.ui.oemserver.bean.OtaDeviceQuery;
import com.branoro.air.ui.security.event.ExportProfileEvent;
import com.branoro.air.ui.tools.AppUtil;
import com.branoro.air.ui.tools.Constant;
import com.branoro.air.ui.tools.LanguageUtils;
import com.branoro.air.ui.version4.view.utils.ResourseUtils;
import com.branoro.api.handler.ResponseIncludeErrorHandler;
import com.branoro.cons.Content;
import com.branoro.util.ContextUtil;
import com.branoro.util.L;
import com.branoro.util.ResponseCallback;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.message.BasicHeader;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.acra.sender.HttpSender;
import org.greenrobot.eventbus.EventBus;

/**
 * Holds only static members; the one piece of mutable state is the cached token, shared by every
 * caller in the process.
 */
public class OemServerApiHelper {
    public static final String TAG = OemServerApiHelper.class.getSimpleName();

    /**
     * Default origin, used whenever the app has no dynamic domain or looking it up throws; the
     * request paths below are appended to whichever origin getBaseUrl returns.
     */
    private static final String UAT_DOMAIN = "https://us.oemserver.example";
    private static final String SIT_DOMAIN = "https://sit-us.oemserver.example";

    /**
     * Paths are joined to the base URL and also passed, unchanged, to the signature, so changing a
     * path here changes both what is requested and what is signed.
     */
    private static final String URL_GET_TOKEN = "/midea/open/business/v1/token";
    private static final String URL_EXPORT_PROFILE = "/midea/open/v1/user/profile/export";
    private static final String URL_SEND_BIND_CMD = "/midea/open/business/v1/appliance/sendBindCmd";
    private static final String URL_SEND_UNBIND_CMD = "/midea/open/business/v1/appliance/sendUnBindCmd";
    private static final String URL_SCAN_AUTH = "/midea/open/v1/user/screen/auth/authByScanQrCode";

    /**
     * These update-related paths sit directly under the base URL with a version segment; each is
     * used both for its request URL and for its signature.
     */
    private static final String URL_OTA_OEM_DETAIL = "/v1/ota/oem/detail";
    private static final String URL_OTA_OEM_LIST = "/v1/ota/oem/list";
    private static final String URL_OTA_OEM_CONFIRM = "/v1/ota/oem/confirm";
    private static final String URL_OTA_OEM_QUERY = "/v1/ota/oem/query";

    private static final String URL_BIND = "/midea/open/business/v1/bind";


    /**
     * Last token returned by the token endpoint, or one set through the setter. It is read in
     * getAccessToken and reset to null by most request error handlers; a null or empty value makes
     * the next getAccessToken call go to the network.
     */
    private static String mCacheAccessToken;
    /**
     * Lets other code seed or clear the shared token; passing null or an empty string has the same
     * effect as an error handler clearing it and forces a token request on the next call.
     */
    public static void setCacheAccessToken(String token) {
            OemServerApiHelper.mCacheAccessToken = token;
    }

    public static String getBaseUrl() {
        String baseUrl;
        try {
            // 默认是uat域名
            baseUrl =UAT_DOMAIN;
            // 如果动态生成域名的值不为空，则使用动态域名
            if(App.getInstance().getDomainResult() != null //动态生成域名结果不为空
                    && !TextUtils.isEmpty(App.getInstance().getDomainResult().getDollinDomain())) {// 动态域名不为空
                baseUrl = "https://"+App.getInstance().getDomainResult().getDollinDomain();
                L.d(TAG, "getBaseUrl 1: "+ baseUrl);
                return baseUrl;
            }
        }
        catch (Exception e) {
            // Any exception while reading the domain, such as an App instance that is not yet
            // available, is logged and swallowed; the method then returns the default origin
            // instead of failing the request.
            e.printStackTrace();
            L.e(TAG, e.getMessage());
            baseUrl = UAT_DOMAIN;
        }
        L.d(TAG, "getBaseUrl 2: "+ baseUrl);
        return baseUrl;
    }

    /**
     * Read from string resources on every call rather than cached; sent as the appId header.
     */
    private static String getOEMAppId() {
        return ResourseUtils.getString(ContextUtil.getApplicationContext(),R.string.oem_server_appid);
    }

    /**
     * Every signed request method checks this value first and returns, or emits an error in the
     * observable variants, when it is empty, since no signature can be computed without it.
     */
    public static String getClientSecret() {
        return ResourseUtils.getString(ContextUtil.getApplicationContext(),R.string.uat_oem_server_client_secret);
    }

    /**
     * Sent as the clientId header on every request, including the token request that carries no
     * token yet.
     */
    public static String getClientId() {
        return ResourseUtils.getString(ContextUtil.getApplicationContext(),R.string.uat_oem_server_client_id);
    }

    /**
     * Builds the eleven headers attached to every request. The same token fills both Authorization
     * and accessToken, so an empty token, as in the token request, leaves both empty. The caller
     * computes sign beforehand over the exact method, path and body, which is why each request
     * method signs first and only then builds headers. Content-Type is always JSON, even for the
     * GET request that sends query parameters.
     */
    public static Header[] generateCommonHeaders(String accessToken, String sign) {
        return new Header[]{
                new BasicHeader("Content-Type", "application/json"),
                new BasicHeader("clientType", "1"),
                new BasicHeader("appVersion", AppUtil.getVersionName(ContextUtil.getApplicationContext())),
                new BasicHeader("clientId", getClientId()),
                new BasicHeader("Authorization", accessToken),
                new BasicHeader("userSrc", "2"),
                new BasicHeader("SignatureVersion", "2.0"),
                new BasicHeader("Signature", sign),
                new BasicHeader("language", LanguageUtils.getLocalLanguage()),
                new BasicHeader("accessToken", accessToken),
                new BasicHeader("appId", getOEMAppId()),
        };
    }

    /**
     * Returns a token stream, or null when no cached token exists and either the client secret or
     * openUserId is empty; every caller in this class checks for null and then stops, so no
     * callback or event fires in that case.
     */
    public static Observable<String> getAccessToken(final String openUserId) {
        // A cached token short-circuits the request: the returned stream emits that token through
        // onNext and then completes. Callers therefore do their work in onNext,
        // never in onComplete. The cache is filled only by a successful parse below. The request
        // handlers in this class clear it on transport errors, so the next call fetches a fresh
        // token.
        final String cachedToken = mCacheAccessToken;
        // The cached value was copied into a local before this check, so the replay stream emits
        // exactly the value that passed the emptiness test even if another thread clears the field
        // before subscription.
        if(!TextUtils.isEmpty(cachedToken)) {
            return Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(ObservableEmitter<String> emitter) {
                    emitter.onNext(cachedToken);
                    emitter.onComplete();
                }
            });
        }
        String clientSecret = getClientSecret();
        // Reached only on a cache miss; returning null here, not an error stream, means callers
        // never see onError for an empty secret or user id.
        if(TextUtils.isEmpty(clientSecret) || TextUtils.isEmpty(openUserId)) {
            return null;
        }
        // A fresh request id and millisecond timestamp per call give each token request a distinct
        // body, and therefore a distinct signature.
        Map<String, Object> body = new HashMap<>();
        body.put("reqId", UUID.randomUUID());
        body.put("stamp", System.currentTimeMillis());
        body.put("openUserId", openUserId);
        // MapSortField sorts the map keys, so HashMap iteration order cannot change the JSON; the
        // same string is both signed, via its bytes, and sent, so the two agree. Here the keys
        // come out as openUserId, reqId, stamp.
        final String requestBody = JSON.toJSONString(body, SerializerFeature.MapSortField);
        byte[] postBody = null;
        try {
            // UTF-8 is a charset every Java platform must support, so the catch is not reached in
            // practice; this byte array is what the signature covers.
            postBody = requestBody.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The token endpoint is called with an empty token, so the Authorization and accessToken
        // headers are empty strings; only the signature and the client headers identify this call.
        final Header[] headers = generateCommonHeaders("", SignatureUtil.getSignature(clientSecret,
                "POST", URL_GET_TOKEN, null, postBody));
        // Headers, URL and body are all fixed before the stream is returned, so the timestamp and
        // request id reflect when getAccessToken was called, not when the stream is subscribed.
        final String requestUrl = getBaseUrl() + URL_GET_TOKEN;

        // The stream is cold: nothing goes out until subscription. It emits the token and then
        // completes. A failed request or an unparseable body ends the stream with onError.
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) {
                // The request starts inside subscribe, so with subscribeOn(Schedulers.io()) in the
                // callers it is issued from an IO thread, and each new subscription sends another
                // request with the same prepared body and signature.
                BaseRequestUtils.request(ContextUtil.getApplicationContext() , requestUrl, headers,
                        requestBody, new ResponseIncludeErrorHandler() {
                            @Override
                            public void onError(String message) {
                                // request error
                                L.e(TAG, message);
                                // Clearing here keeps a failed exchange from leaving behind a
                                // token that a concurrent path cached meanwhile, so the next call
                                // goes to the network.
                                mCacheAccessToken = null;
                                emitter.onError(new RuntimeException(message));
                            }

                            @Override
                            public void DataReceive(String responseBody) {
                                // http response result; the body carries the token, so it is not logged
                                L.d(TAG, "getAccessToken response received");
                                // When the converter returns null the stream ends with an error;
                                // any non-null response is treated as success, with no result code
                                // checked here.
                                AccessTokenResponse response =
                                        HttpResponseConvertUtil.convertObject(AccessTokenResponse.class,
                                                responseBody);
                                if(response !=null) {
                                    // The token is cached before it is emitted, so work started in
                                    // onNext already finds it in the field. If the parsed response
                                    // carries no token, the field becomes null and the RxJava 2
                                    // emitter turns the null onNext into a NullPointerException
                                    // error.
                                    mCacheAccessToken = response.getAccess_token();
                                    emitter.onNext(response.getAccess_token());
                                    emitter.onComplete();
                                } else {
                                    // 获取的AccessToken有问题
                                    emitter.onError(new RuntimeException("No Response"));
                                }
                            }
                        });

            }
        });
    }

    /**
     * Posts an export request with the given email plus global session id, app name and version,
     * and reports only through EventBus: an ExportProfileEvent with the server's code and message,
     * or code -1 with an empty message on transport failure. An empty secret, token or email
     * returns without posting any event.
     */
    private static void exportProfile(String accessToken, String receiverEmail) {
        String clientSecret = getClientSecret();
        if(TextUtils.isEmpty(clientSecret) || TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(receiverEmail)) {
            return;
        }

        Map<String, Object> body = new HashMap<>();
        body.put("receiverEmail", receiverEmail);
        // The session id is read from shared global state at send time, not passed in; a null
        // value drops the key, since fastjson skips null map values by default. With sorted keys
        // the body reads appName, appVNum, receiverEmail, sessionId.
        body.put("sessionId", Content.SessionID);
        body.put("appVNum", AppUtil.getVersionName(ContextUtil.getApplicationContext()));
        body.put("appName", AppUtil.getAppName(ContextUtil.getApplicationContext()));
        final String requestBody = JSON.toJSONString(body, SerializerFeature.MapSortField);
        byte[] postBody = null;
        try {
            postBody = requestBody.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        final Header[] headers = generateCommonHeaders(accessToken, SignatureUtil.getSignature(clientSecret,
                "POST", URL_EXPORT_PROFILE, null, postBody));
        final String requestUrl = getBaseUrl() + URL_EXPORT_PROFILE;
        BaseRequestUtils.request(ContextUtil.getApplicationContext() , requestUrl, headers, requestBody,
                new ResponseIncludeErrorHandler() {
                    @Override
                    public void onError(String message) {
                        // request error
                        L.e(TAG, message);
                        // The same -1 event with an empty message is posted by
                        // doExportProfileBusiness when the token step fails, so subscribers see
                        // one failure shape for both stages.
                        EventBus.getDefault().post(new ExportProfileEvent(-1, ""));
                        mCacheAccessToken = null;
                    }

                    @Override
                    public void DataReceive(String responseBody) {
                        // http response result
                        L.d(TAG, responseBody);
                        OemResponse response = HttpResponseConvertUtil.convert(responseBody);
                        // A body the converter cannot read posts no event at all, so a subscriber
                        // waiting on ExportProfileEvent receives nothing in that case.
                        if(response != null)
                            EventBus.getDefault().post(new ExportProfileEvent(response.getCode(), response.getMsg()));
                    }
                });
    }


    /**
     * Posts the bind command for one appliance; the result is logged and parsed but not returned,
     * so callers get no success or failure signal.
     */
    private static void sendBindCmd(String accessToken, String applianceCode) {
        String clientSecret = getClientSecret();
        if(TextUtils.isEmpty(clientSecret) || TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(applianceCode)) {
            return;
        }

        Map<String, Object> body = new HashMap<>();
        body.put("applianceCode", applianceCode);
        final String requestBody = JSON.toJSONString(body, SerializerFeature.MapSortField);
        byte[] postBody = null;
        try {
            postBody = requestBody.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        final Header[] headers = generateCommonHeaders(accessToken, SignatureUtil.getSignature(clientSecret,
                "POST", URL_SEND_BIND_CMD, null, postBody));
        final String requestUrl = getBaseUrl() + URL_SEND_BIND_CMD;
        BaseRequestUtils.request(ContextUtil.getApplicationContext() , requestUrl, headers, requestBody,
                new ResponseIncludeErrorHandler() {
                    @Override
                    public void onError(String message) {
                        // request error
                        L.e(TAG, message);
                        mCacheAccessToken = null;
                    }

                    @Override
                    public void DataReceive(String responseBody) {
                        // http response result
                        L.d(TAG, responseBody);
                        // The parsed value is discarded; only the log shows the outcome.
                        HttpResponseConvertUtil.convert(responseBody);
                    }
                });
    }

    /**
     * Same flow as sendBindCmd with the unbind path; because the path is part of the signature,
     * the two requests are signed differently even with identical bodies.
     */
    private static void sendUnBindCmd(String accessToken, String applianceCode) {
        String clientSecret = getClientSecret();
        if(TextUtils.isEmpty(clientSecret) || TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(applianceCode)) {
            return;
        }

        Map<String, Object> body = new HashMap<>();
        body.put("applianceCode", applianceCode);
        final String requestBody = JSON.toJSONString(body, SerializerFeature.MapSortField);
        byte[] postBody = null;
        try {
            postBody = requestBody.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        final Header[] headers = generateCommonHeaders(accessToken, SignatureUtil.getSignature(clientSecret,
                "POST", URL_SEND_UNBIND_CMD, null, postBody));
        final String requestUrl = getBaseUrl() + URL_SEND_UNBIND_CMD;
        BaseRequestUtils.request(ContextUtil.getApplicationContext() , requestUrl, headers, requestBody,
                new ResponseIncludeErrorHandler() {
                    @Override
                    public void onError(String message) {
                        // request error
                        L.e(TAG, message);
                        mCacheAccessToken = null;
                    }

                    @Override
                    public void DataReceive(String responseBody) {
                        // http response result
                        L.d(TAG, responseBody);
                        HttpResponseConvertUtil.convert(responseBody);
                    }
                });
    }

    /**
     * Gets a token, then exports the profile to receiveEmail. The user id comes from the global
     * user info, and a null token stream, from an empty secret or user id, ends the call with no
     * event posted.
     */
    public static void doExportProfileBusiness(final String receiveEmail) {
        Observable<String> access_token_task = getAccessToken(Content.userInfo.getId());
        if(access_token_task == null)
            return;
        // subscribeOn moves the subscription, and so the token request or replay, onto an IO
        // thread; observeOn delivers onNext there too, so the export request is built off the
        // calling thread.
        access_token_task.observeOn(Schedulers.io()).subscribeOn(Schedulers.io())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String s) {
                        // Work is done in onNext because a cached token arrives there as well;
                        // onComplete follows in both cases and does nothing.
                        exportProfile(s, receiveEmail);
                    }

                    @Override
                    public void onError(Throwable e) {
                        L.d(TAG, e.getMessage());
                        // Mirrors the transport-error event in exportProfile so UI code handles
                        // token and export failures through one event.
                        EventBus.getDefault().post(new ExportProfileEvent(-1, ""));
                    }

                    @Override
                    public void onComplete() {

                    }
                });        
    }


    /**
     * 发送绑定协议指令接口
     */
    public static void doSendBindCmd(final String applianceCode) {
        // Token, then bind command; failures at either step are only logged, and an empty secret
        // or user id returns before any request.
        Observable<String> access_token_task = getAccessToken(Content.userInfo.getId());
        if(access_token_task == null)
            return;
        access_token_task.observeOn(Schedulers.io()).subscribeOn(Schedulers.io())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String s) {
                        // The bind request reports nothing back; this observer has no further work
                        // after the call.
                        sendBindCmd(s, applianceCode);
                    }

                    @Override
                    public void onError(Throwable e) {
                        L.d(TAG, e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 发送解绑协议指令接口
     */
    public static void doSendUnBindCmd(final String applianceCode) {
        // Same shape as doSendBindCmd, ending in the unbind command.
        Observable<String> access_token_task = getAccessToken(Content.userInfo.getId());
        if(access_token_task == null)
            return;
        access_token_task.observeOn(Schedulers.io()).subscribeOn(Schedulers.io())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String s) {
                        sendUnBindCmd(s, applianceCode);
                    }

                    @Override
                    public void onError(Throwable e) {
                        L.d(TAG, e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 扫一扫授权
     */
    public static void authToBindScreen(String accessToken, String sessionID,
                                        final ServerResponseListener serverResponseListener) {
        // Takes the token from the caller rather than from getAccessToken, so the shared cache is
        // neither read nor cleared here; on an empty secret, token or session id it returns
        // without calling the listener.
        String clientSecret = getClientSecret();
        if(TextUtils.isEmpty(clientSecret) || TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(sessionID)) {
            return;
        }
        // A GET request: parameters go into the query string instead of a JSON body, and a new
        // request id per call makes each signed query distinct.
        RequestParams params = new RequestParams();
        params.put("reqId", UUID.randomUUID().toString());
        params.put("sessionId", sessionID);

        // The signature covers the GET method, the path and the params' string form with a null
        // body, so the same params object is what gets sent; a parameter added after signing would
        // not be part of what was signed.
        final Header[] headers = generateCommonHeaders(accessToken, SignatureUtil.getSignature(clientSecret,
                "GET", URL_SCAN_AUTH, params.toString(), null));
        final String requestUrl = getBaseUrl() + URL_SCAN_AUTH;
        BaseRequestUtils.getRequest(ContextUtil.getApplicationContext() , requestUrl, headers, params,
                new ResponseCallback() {
                    @Override
                    public void receiveMessage(String responseBody) {
                        L.d(TAG, responseBody);
                        if(serverResponseListener != null) {
                            // The raw body is passed on as success without parsing, so any server
                            // error code inside it is left for the listener to detect.
                            serverResponseListener.onSuccess(responseBody);
                        }
                    }

                    @Override
                    public void onError(String message) {
                        L.e(TAG, message);
                        if(serverResponseListener != null) {
                            serverResponseListener.onError(message);
                        }

                    }
                });
    }


    /**
     * 获取oem OTA详情
     */
    public static void doGetDeviceOtaDetail(final String applianceCode, final ServerResponseListener serverResponseListener) {
        // Gets a token and then the update details for one appliance. A token failure is only
        // logged and the listener is not called, so a caller waiting on it gets no answer in that
        // case.
        Observable<String> access_token_task = getAccessToken(Content.userInfo.getId());
        if(access_token_task == null)
            return;
        access_token_task.observeOn(Schedulers.io()).subscribeOn(Schedulers.io())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String s) {
                        getDeviceOtaDetail(s, applianceCode, serverResponseListener);
                    }

                    @Override
                    public void onError(Throwable e) {
                        L.d(TAG, e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Posts applianceCode and stock for one appliance and passes the raw response to the listener.
     * Empty inputs return before any request and without calling the listener.
     */
    public static void getDeviceOtaDetail(String accessToken, String applianceCode, final ServerResponseListener serverResponseListener) {
        String clientSecret = getClientSecret();
        if(TextUtils.isEmpty(clientSecret) || TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(applianceCode)) {
            return;
        }

        Map<String, Object> body = new HashMap<>();
        body.put("applianceCode", applianceCode);
        // With sorted keys the body for an appliance code X is {"applianceCode":"X","stock":1}.
        body.put("stock", 1);
        final String requestBody = JSON.toJSONString(body, SerializerFeature.MapSortField);
        byte[] postBody = null;
        try {
            postBody = requestBody.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // HttpSender.Method.POST.toString() gives the enum constant's name, so this signs the same
        // method string that the literal "POST" gives in the other methods.
        final Header[] headers = generateCommonHeaders(accessToken, SignatureUtil.getSignature(clientSecret,
                HttpSender.Method.POST.toString(), URL_OTA_OEM_DETAIL, null, postBody));
        final String requestUrl = getBaseUrl() + URL_OTA_OEM_DETAIL;
        BaseRequestUtils.request(ContextUtil.getApplicationContext() , requestUrl, headers, requestBody,
                new ResponseIncludeErrorHandler() {
                    @Override
                    public void onError(String message) {
                        // request error
                        L.e(TAG, message);
                        // A transport error clears the shared token before the listener hears of
                        // it, so a retry started from the listener fetches a new token.
                        mCacheAccessToken = null;
                        if(serverResponseListener != null) {
                            serverResponseListener.onError(message);
                        }

                    }

                    @Override
                    public void DataReceive(String responseBody) {

                        L.d(TAG, responseBody);
                        // The body goes to onSuccess as-is, with no code check, whatever result
                        // the server put in it.
                        if(serverResponseListener != null) {
                            serverResponseListener.onSuccess(responseBody);
                        }
                    }
                });
    }


    /**
     * 获取oem OTA列表
     *
     */
    public static void doGetDeviceOtaList() {
        // Gets a token and requests the update list; there is no listener, and the result is only
        // logged.
        Observable<String> access_token_task = getAccessToken(Content.userInfo.getId());
        if(access_token_task == null)
            return;
        access_token_task.observeOn(Schedulers.io()).subscribeOn(Schedulers.io())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String s) {
                        getDeviceOtaList(s);
                    }

                    @Override
                    public void onError(Throwable e) {
                        L.d(TAG, e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Posts a body holding only stock, {"stock":1}; the response is logged and parsed but not
     * returned, and a transport error clears the shared token.
     */
    public static void getDeviceOtaList(String accessToken) {
        String clientSecret = getClientSecret();
        if(TextUtils.isEmpty(clientSecret) || TextUtils.isEmpty(accessToken)) {
            return;
        }

        Map<String, Object> body = new HashMap<>();
        body.put("stock", 1);

        final String requestBody = JSON.toJSONString(body, SerializerFeature.MapSortField);
        byte[] postBody = null;
        try {
            postBody = requestBody.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        final Header[] headers = generateCommonHeaders(accessToken, SignatureUtil.getSignature(clientSecret,
                HttpSender.Method.POST.toString(), URL_OTA_OEM_LIST, null, postBody));
        final String requestUrl = getBaseUrl() + URL_OTA_OEM_LIST;
        BaseRequestUtils.request(ContextUtil.getApplicationContext() , requestUrl, headers, requestBody,
                new ResponseIncludeErrorHandler() {
                    @Override
                    public void onError(String message) {
                        // request error
                        L.e(TAG, message);
                        mCacheAccessToken = null;
                    }

                    @Override
                    public void DataReceive(String responseBody) {
                        // http response result
                        L.d(TAG, responseBody);
                        HttpResponseConvertUtil.convert(responseBody);
                    }
                });
    }

    /**
     * 执行OEM的OTA
     */
    public static void doConfirmDeviceOta(String applianceCode, final ServerResponseListener serverResponseListener) {
        // Gets a token and confirms the update for one appliance. The anonymous observer can read
        // applianceCode although it is not declared final because the parameter is effectively
        // final, which Java 8 accepts.
        Observable<String> access_token_task = getAccessToken(Content.userInfo.getId());
        if(access_token_task == null)
            return;
        access_token_task.observeOn(Schedulers.io()).subscribeOn(Schedulers.io())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String s) {
                        // Token failures above never reach serverResponseListener; only the
                        // confirm request's own outcome does.
                        confirmDeviceOta(s, applianceCode, serverResponseListener);
                    }

                    @Override
                    public void onError(Throwable e) {
                        L.d(TAG, e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Same body and reply handling as getDeviceOtaDetail on the confirm path, so the two requests
     * differ only in path and therefore in signature.
     */
    public static void confirmDeviceOta(String accessToken, String applianceCode, final ServerResponseListener serverResponseListener) {
        String clientSecret = getClientSecret();
        if(TextUtils.isEmpty(clientSecret) || TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(applianceCode)) {
            return;
        }

        Map<String, Object> body = new HashMap<>();
        body.put("applianceCode", applianceCode);
        body.put("stock", 1);
        final String requestBody = JSON.toJSONString(body, SerializerFeature.MapSortField);
        byte[] postBody = null;
        try {
            postBody = requestBody.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        final Header[] headers = generateCommonHeaders(accessToken, SignatureUtil.getSignature(clientSecret,
                HttpSender.Method.POST.toString(), URL_OTA_OEM_CONFIRM, null, postBody));
        final String requestUrl = getBaseUrl() + URL_OTA_OEM_CONFIRM;
        BaseRequestUtils.request(ContextUtil.getApplicationContext() , requestUrl, headers, requestBody,
                new ResponseIncludeErrorHandler() {
                    @Override
                    public void onError(String message) {
                        // request error
                        L.e(TAG, message);
                        mCacheAccessToken = null;
                        if(serverResponseListener != null) {
                            serverResponseListener.onError(message);
                        }

                    }

                    @Override
                    public void DataReceive(String responseBody) {

                        L.d(TAG, responseBody);
                        if(serverResponseListener != null) {
                            serverResponseListener.onSuccess(responseBody);
                        }
                    }
                });
    }


    /**
     * 查询oem OTA的升级状态
     */
    public static void doGetDeviceOtaQuery(final String applianceCode, final ServerResponseListener serverResponseListener) {
        // Gets a token and queries update status for one appliance; as in the other OTA do-methods
        // with a listener, a token failure is only logged.
        Observable<String> access_token_task = getAccessToken(Content.userInfo.getId());
        if(access_token_task == null)
            return;
        access_token_task.observeOn(Schedulers.io()).subscribeOn(Schedulers.io())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String s) {
                        getDeviceOtaQuery(s, applianceCode, serverResponseListener);
                    }

                    @Override
                    public void onError(Throwable e) {
                        L.d(TAG, e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    /**
     * Status query for one appliance through a list-shaped body: the code is wrapped in a
     * one-element array. The raw body goes to the listener without parsing.
     */
    public static void getDeviceOtaQuery(String accessToken, String applianceCode, final ServerResponseListener serverResponseListener) {
        String clientSecret = getClientSecret();
        if(TextUtils.isEmpty(clientSecret) || TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(applianceCode)) {
            return;
        }

        // For code X the sorted body is {"applianceCodes":["X"],"stock":1}; fastjson writes a
        // String array as a JSON array.
        String[] codes = {applianceCode};
        Map<String, Object> body = new HashMap<>();
        body.put("applianceCodes", codes);
        body.put("stock", 1);

        final String requestBody = JSON.toJSONString(body, SerializerFeature.MapSortField);
        byte[] postBody = null;
        try {
            postBody = requestBody.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        final Header[] headers = generateCommonHeaders(accessToken, SignatureUtil.getSignature(clientSecret,
                HttpSender.Method.POST.toString(), URL_OTA_OEM_QUERY, null, postBody));
        final String requestUrl = getBaseUrl() + URL_OTA_OEM_QUERY;
        BaseRequestUtils.request(ContextUtil.getApplicationContext() , requestUrl, headers, requestBody,
                new ResponseIncludeErrorHandler() {
                    @Override
                    public void onError(String message) {
                        // request error
                        L.e(TAG, message);
                        mCacheAccessToken = null;
                        if(serverResponseListener != null) {
                            serverResponseListener.onError(message);
                        }

                    }

                    @Override
                    public void DataReceive(String responseBody) {

                        L.d(TAG, responseBody);
                        if(serverResponseListener != null) {
                            serverResponseListener.onSuccess(responseBody);
                        }
                    }
                });
    }


    /**
     * Reports true when either the status query marks the appliance with isIotOta or its details
     * carry a non-empty current version. Both requests reuse the token from one getAccessToken
     * call, and a token failure reaches the listener with the error message.
     */
    public static void doCheckIfDeviceIsIotOta(final String applianceCode, final CheckIfDeviceIsIotOtaListener listener) {
        Observable<String> access_token_task = getAccessToken(Content.userInfo.getId());
        if(access_token_task == null)
            return;
        access_token_task.observeOn(Schedulers.io()).subscribeOn(Schedulers.io())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String s) {
                        // Catches exceptions thrown while the zip chain is assembled or subscribed
                        // synchronously and turns them into listener.onError with the exception
                        // message.
                        try {
                            Observable<List<OtaDeviceQuery>> deviceOtaQueryObservable = getDeviceOtaQueryObservable(s, applianceCode);
                            Observable<OtaDeviceDetail> otaDeviceDetailObservable = getDeviceOtaDetailObservable(s, applianceCode);
                            // zip pairs the first item of each source. Each source issues its
                            // request only when zip subscribes to it, so both requests start here;
                            // if either source completes without an item, zip completes without
                            // emitting and neither listener method runs.
                            Observable<Boolean> booleanObservable = Observable.zip(deviceOtaQueryObservable, otaDeviceDetailObservable, new BiFunction<List<OtaDeviceQuery>, OtaDeviceDetail, Boolean>() {
                                @Override
                                public Boolean apply(List<OtaDeviceQuery> otaDeviceQueryList, OtaDeviceDetail otaDeviceDetail) {
                                    boolean queryResult = false;
                                    boolean detailResult = false;
                                    // Only the first entry is read; a null or empty list leaves
                                    // queryResult false.
                                    if (otaDeviceQueryList != null && !otaDeviceQueryList.isEmpty()) {
                                        queryResult = otaDeviceQueryList.get(0).isIotOta();
                                        L.d(TAG,"doCheckIfDeviceIsIotOta  queryResult: "+ queryResult);
                                    }
                                    if (otaDeviceDetail != null) {
                                        // Any non-empty current version counts, whatever its
                                        // value.
                                        detailResult = !TextUtils.isEmpty(otaDeviceDetail.getCurVersion());
                                        L.d(TAG,"doCheckIfDeviceIsIotOta  detailResult: "+ detailResult);
                                    }

                                    // Either signal is enough. For example isIotOta false with
                                    // current version 2.1 gives true; isIotOta false with an empty
                                    // version gives false.
                                    return queryResult || detailResult;
                                }
                            });

                            booleanObservable.observeOn(Schedulers.io()).subscribeOn(Schedulers.io())
                                    .doOnError(new Consumer<Throwable>() {
                                        @Override
                                        public void accept(Throwable throwable) {
                                            // doOnError only logs and passes the error on; the
                                            // resume function below then handles it.
                                            if(throwable != null) {
                                                L.d(TAG + " doOnError", throwable.getMessage());
                                            }

                                        }
                                    })
                                    .onErrorResumeNext(new Function<Throwable, ObservableSource<? extends Boolean>>() {
                                        @Override
                                        public ObservableSource<? extends Boolean> apply(Throwable throwable) {
                                            if(throwable != null ) {
                                                L.d(TAG + " onErrorResumeNext", throwable.getMessage());
                                            }
                                            // An error from either request or from the zip
                                            // function ends here: the listener gets an empty
                                            // message and the stream is swapped for an empty one,
                                            // which completes without an item.
                                            if(listener != null) {
                                                listener.onError("");
                                            }
                                            return Observable.empty();
                                        }
                                    })
                                    .subscribe(new Observer<Boolean>() {
                                @Override
                                public void onSubscribe(Disposable d) {

                                }

                                @Override
                                public void onNext(Boolean result) {
                                    // Runs at most once, since zip over two single-item sources
                                    // emits one pair.
                                    L.d(TAG,"doCheckIfDeviceIsIotOta  result: "+ result);
                                    if(listener != null)
                                        listener.onSuccess(result);
                                }

                                @Override
                                public void onError(Throwable e) {
                                    L.d(TAG + " Observable.zip onError", e.getMessage());
                                    if(listener != null)
                                        listener.onError(e.getMessage());
                                }

                                @Override
                                public void onComplete() {

                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                            L.e(TAG + " Observable.zip Exception", e.getMessage());
                            if(listener != null)
                                listener.onError(e.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Token failures reach the listener here with the error's message, unlike
                        // the OTA do-methods that only log them.
                        L.d(TAG, e.getMessage());
                        if(listener != null)
                            listener.onError(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Cold stream for the status query: argument checks, signing and the request all happen inside
     * subscribe, so nothing runs until a subscriber arrives and each subscription sends its own
     * request. Invalid input becomes an IllegalArgumentException error instead of a silent return.
     */
    public static Observable<List<OtaDeviceQuery>> getDeviceOtaQueryObservable(String accessToken, String applianceCode) {
        return Observable.create(new ObservableOnSubscribe<List<OtaDeviceQuery>>() {
            @Override
            public void subscribe(ObservableEmitter<List<OtaDeviceQuery>> emitter) {
                String clientSecret = getClientSecret();
                if(TextUtils.isEmpty(clientSecret) || TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(applianceCode)) {
                    emitter.onError(new IllegalArgumentException("Invalid arguments"));
                    return;
                }

                String[] codes = {applianceCode};
                Map<String, Object> body = new HashMap<>();
                body.put("applianceCodes", codes);
                body.put("stock", 1);

                final String requestBody = JSON.toJSONString(body, SerializerFeature.MapSortField);
                byte[] postBody = null;
                try {
                    postBody = requestBody.getBytes("utf-8");
                } catch (UnsupportedEncodingException e) {
                    // The encoding failure is routed into the stream so zip's error path handles
                    // it like any other failure.
                    emitter.onError(e);
                    return;
                }
                final Header[] headers = generateCommonHeaders(accessToken, SignatureUtil.getSignature(clientSecret,
                        HttpSender.Method.POST.toString(), URL_OTA_OEM_QUERY, null, postBody));
                final String requestUrl = getBaseUrl() + URL_OTA_OEM_QUERY;
                BaseRequestUtils.request(ContextUtil.getApplicationContext() , requestUrl, headers, requestBody,
                        new ResponseIncludeErrorHandler() {
                            // The disposed check skips signaling a stream whose subscriber has
                            // gone, for instance after zip cancelled this source because the other
                            // one failed. This handler leaves the cached token untouched.
                            @Override
                            public void onError(String message) {
                                // request error
                                if(!emitter.isDisposed())
                                    emitter.onError(new RuntimeException(message));
                            }

                            @Override
                            public void DataReceive(String responseBody) {

                                // A body that converts to a list counts as success even if the
                                // list is empty; only a null conversion leads to the
                                // error-response check below.
                                List<OtaDeviceQuery> response = HttpResponseConvertUtil.convertArray(OtaDeviceQuery.class, responseBody);
                                if(response == null) {
                                    // 检测是否是错误响应
                                    OemResponse errorResponse = HttpResponseConvertUtil.convert(responseBody);
                                    if(errorResponse != null) {
                                        // A nonzero code becomes an error carrying the server
                                        // message. With code 0 and no list, nothing is emitted and
                                        // the stream completes empty.
                                        if(errorResponse.getCode() != 0) {
                                            L.e(TAG, errorResponse.getMsg());
                                            if(!emitter.isDisposed())
                                                emitter.onError(new RuntimeException(errorResponse.getMsg()));
                                        }
                                    } else {
                                        L.e(TAG, "No Response");
                                        if(!emitter.isDisposed())
                                            emitter.onError(new RuntimeException("No Response"));
                                    }
                                    // Once onError has run, the emitter ignores this call; it ends
                                    // the stream only in the code 0 case, where no item was
                                    // emitted.
                                    emitter.onComplete();
                                } else {
                                    // Emitting then completing gives zip exactly one list from
                                    // this source.
                                    emitter.onNext(response);
                                    emitter.onComplete();
                                }
                            }
                        });
            }
        });
    }

    /**
     * Same cold pattern as the status query observable, for the details path with a single
     * applianceCode instead of an array; it emits one OtaDeviceDetail, completes empty, or errors.
     */
    public static Observable<OtaDeviceDetail> getDeviceOtaDetailObservable(String accessToken, String applianceCode) {
        return Observable.create(new ObservableOnSubscribe<OtaDeviceDetail>() {
            @Override
            public void subscribe(ObservableEmitter<OtaDeviceDetail> emitter) {
                String clientSecret = getClientSecret();
                if(TextUtils.isEmpty(clientSecret) || TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(applianceCode)) {
                    emitter.onError(new IllegalArgumentException("Invalid arguments"));
                    return;
                }

                Map<String, Object> body = new HashMap<>();
                body.put("applianceCode", applianceCode);
                body.put("stock", 1);
                final String requestBody = JSON.toJSONString(body, SerializerFeature.MapSortField);
                byte[] postBody = null;
                try {
                    postBody = requestBody.getBytes("utf-8");
                } catch (UnsupportedEncodingException e) {
                    emitter.onError(e);
                    return;
                }
                final Header[] headers = generateCommonHeaders(accessToken, SignatureUtil.getSignature(clientSecret,
                        HttpSender.Method.POST.toString(), URL_OTA_OEM_DETAIL, null, postBody));
                final String requestUrl = getBaseUrl() + URL_OTA_OEM_DETAIL;
                BaseRequestUtils.request(ContextUtil.getApplicationContext() , requestUrl, headers, requestBody,
                        new ResponseIncludeErrorHandler() {
                            @Override
                            public void onError(String message) {
                                // request error
                                if(!emitter.isDisposed())
                                    emitter.onError(new RuntimeException(message));
                            }

                            @Override
                            public void DataReceive(String responseBody) {

                                // A null conversion is checked as an error response the same way
                                // as for the query list: a nonzero code gives an error, code 0
                                // completes empty.
                                OtaDeviceDetail response = HttpResponseConvertUtil.convertObject(OtaDeviceDetail.class, responseBody);
                                if(response == null) {
                                    // 检测是否是错误响应
                                    OemResponse errorResponse = HttpResponseConvertUtil.convert(responseBody);
                                    if(errorResponse != null) {
                                        if(errorResponse.getCode() != 0) {
                                            L.e(TAG, errorResponse.getMsg());
                                            if(!emitter.isDisposed())
                                                emitter.onError(new RuntimeException(errorResponse.getMsg()));
                                        }
                                    } else {
                                        L.e(TAG, "No Response");
                                        if(!emitter.isDisposed())
                                            emitter.onError(new RuntimeException("No Response"));
                                    }
                                    emitter.onComplete();
                                } else {
                                    emitter.onNext(response);
                                    emitter.onComplete();
                                }

                            }
                        });
            }
        });
    }

    /**
     * OEM配网后绑定
     */
    public static void doConfigureDeviceBindBusiness(final String applianceId,
                                                              final String verificationCode,
                                                               final String applianceName,
                                                     final String applianceType,
                                                               final ServerResponseListener listener) {
        // Token, then bind; a token failure is reported to the listener with the error message,
        // and an empty secret or user id returns without calling it.
        Observable<String> access_token_task = getAccessToken(Content.userInfo.getId());
        if(access_token_task == null)
            return;
        access_token_task.observeOn(Schedulers.io()).subscribeOn(Schedulers.io())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String s) {
                        bindDevice(s, applianceId, verificationCode, applianceName, applianceType, listener);
                    }

                    @Override
                    public void onError(Throwable e) {
                        L.d(TAG, e.getMessage());
                        if(listener != null)
                            listener.onError(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Posts the bind request with appliance code, verification code, name and type. Only secret,
     * token, appliance id and verification code are required; if one is empty the method returns
     * and the listener is never called.
     */
    public static void bindDevice(String accessToken,
                                  String applianceId,
                                  String verificationCode,
                                  String applianceName,
                                  String applianceType,
                                  final ServerResponseListener listener) {
        String clientSecret = getClientSecret();
        if(TextUtils.isEmpty(clientSecret) || TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(applianceId)
            || TextUtils.isEmpty(verificationCode)) {
            return;
        }

        Map<String, Object> body = new HashMap<>();
        body.put("applianceCode", applianceId);
        body.put("verificationCode", verificationCode);
        // Timestamp and request id are fresh per call, so repeating the same bind produces a new
        // body and signature each time.
        body.put("stamp", System.currentTimeMillis());
        body.put("reqId", UUID.randomUUID().toString());
        // oldAppId comes from Constant.APPID, a different source from the appId header read by
        // getOEMAppId.
        body.put("oldAppId", Constant.APPID);
        body.put("applianceName", applianceName);
        body.put("applianceType", applianceType);

        // Sorted keys order the body as applianceCode, applianceName, applianceType, oldAppId,
        // reqId, stamp, verificationCode; a null name or type is left out, since fastjson skips
        // null map values by default.
        final String requestBody = JSON.toJSONString(body, SerializerFeature.MapSortField);
        byte[] postBody = null;
        try {
            postBody = requestBody.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        final Header[] headers = generateCommonHeaders(accessToken, SignatureUtil.getSignature(clientSecret,
                HttpSender.Method.POST.toString(), URL_BIND, null, postBody));
        final String requestUrl = getBaseUrl() + URL_BIND;
        BaseRequestUtils.request(ContextUtil.getApplicationContext() , requestUrl, headers, requestBody,
                new ResponseIncludeErrorHandler() {
                    @Override
                    public void onError(String message) {
                        // request error
                        L.e(TAG + "bindDevice", message);
                        // A transport failure passes the raw message on; the shared token is kept
                        // here.
                        if(listener != null)
                            listener.onError(message);
                    }

                    @Override
                    public void DataReceive(String responseBody) {
                        // http response result
                        L.d(TAG + "bindDevice", responseBody);
                        // Success requires a parsed response with code 0: a nonzero code passes
                        // the server message to onError, and an unreadable body reports "No
                        // Response".
                        OemResponse result = HttpResponseConvertUtil.convert(responseBody);
                        if(listener != null) {
                            if (result != null) {
                                if(result.getCode() == 0) {
                                    listener.onSuccess(responseBody);
                                }else {
                                    listener.onError(result.getMsg());
                                }
                            } else {
                                listener.onError("No Response");
                            }
                        }
                    }
                });
    }



    /**
     * Callback for the raw-body requests; this class does not switch threads before calling it.
     * onSuccess may receive a body that still holds a server error code, except from bindDevice,
     * which checks the code first.
     */
    public static interface ServerResponseListener {
        void onSuccess(String responseBody);
        void onError(String message);
    }

    /**
     * Receives the combined result of doCheckIfDeviceIsIotOta; onError gets an empty string when
     * either request fails after the token step, and the exception message when the token step or
     * chain setup fails.
     */
    public static interface CheckIfDeviceIsIotOtaListener {
        void onSuccess(boolean result);
        void onError(String message);
    }
}
