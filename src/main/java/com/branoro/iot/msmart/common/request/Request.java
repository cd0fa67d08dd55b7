/*
 * Holds the settings for one HTTP call (path, url, method, timeouts, headers in HttpParams, TLS
 * factory and verifier, response parser, request body) and submits it through getAsync or
 * postAsync. execute passes this request to HttpCall.create, wraps the call in a RequestTask (a
 * FutureTask) and runs it on the caller's executor or on a lazily created shared pool. When the
 * task completes, done calls onResponse and then hands the result to the listener, clearing the
 * listener first. getResult blocks on the same future instead. The submitted flag rejects a second
 * submission until resetSubmitted clears it. Static helpers fill Bundles and dispatch MSEvents for
 * error reports and tracking points.
 */
package com.branoro.iot.msmart.common.request;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.branoro.iot.msmart.MSContext;
import com.branoro.iot.msmart.common.BleModule;
import com.branoro.iot.msmart.common.request.HttpCall.Method2;
import com.branoro.iot.msmart.control.DeviceManager;
import com.branoro.iot.msmart.entity.MSDevice;
import com.branoro.iot.msmart.event.MSEvent;
import com.branoro.iot.msmart.event.MSEventCenter;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

public class Request {
    /**
     * Created lazily by obtainExecutor and used whenever a caller passes no executor; volatile so
     * the reference set under the class lock is visible to other threads.
     */
    private static volatile ExecutorService sharedExecutor = null;
    protected Method2 method;
    private String url;
    private String path;
    private BleModule.ResultListener listener;
    /**
     * Set by execute after the task is queued; getResult and cancelTask read it.
     */
    private volatile RequestTask future;
    private Integer connectTimeout;
    private Integer readTimeout;
    private volatile SSLSocketFactory sslSocketFactory;
    private volatile HostnameVerifier hostnameVerifier;
    protected HttpParams params;

    private ResponseParser<?> parser;
    protected InputStream inputStream;
    /**
     * Set only by getAsync, or by a postAsync that finds a network; resetSubmitted clears it.
     */
    protected volatile boolean submitted;

    /**
     * Leaves every field at its default: params, timeouts, method and parser stay null, so execute
     * applies no timeouts.
     */
    public Request() {
    }

    public Request(String path, ResponseParser<?> parser) {
        this.params = new HttpParams();
        // Both timeouts default to 30 000 ms.
        this.readTimeout = (this.connectTimeout = 30 * 1000);
        this.path = path;
        this.submitted = false;
        this.method = Method2.GET;
        this.parser = parser;
    }

    public static void reportError(int errorCode, String message, String deviceSn, String deviceType, String deviceSubType) {
        Bundle bundle = new Bundle();
        bundle.putInt("errorCode", errorCode);
        bundle.putString("errorDescription", message);
        // deviceSn must match a device known to DeviceManager and be at least 17 characters long;
        // characters 9 to 16 are sent as deviceSn8 under event code 1000.
        MSDevice device = DeviceManager.getInstance().getDeviceBySn(deviceSn);
        bundle.putString("deviceId", device.getDeviceID());
        bundle.putString("deviceType", deviceType);
        bundle.putString("deviceSubType", deviceSubType);
        bundle.putString("deviceSn8", deviceSn.substring(9, 17));
        MSEvent msEvent = new MSEvent(1000, "LUA Event", bundle);
        MSEventCenter.getInstance().dispatchSDKEvent(msEvent);
    }

    /**
     * 发送数据埋点
     *
     * @param type      发包类型: 0--二进制, 1--json查询, 2--json控制
     * @param luaAction lua指令
     * @param apiName   动作名称
     * @param deviceId  deviceID
     * @param extra1    扩展字段（写入extra1）
     * @param errorCode 错误码
     * @param errorMsg  错误信息
     */
    private static void reportBuryPoint(int type, String luaAction, String apiName, String deviceId,
                                        String extra1, int errorCode, String errorMsg) {
        // An unknown device produces no event.
        MSDevice device = DeviceManager.getInstance().getDeviceByDeviceId(deviceId);
        if (device == null) {
            return;
        }

        //控件名称：设备类型_sn8
        String deviceType = device.getDeviceType();
        String sn = device.getDeviceSN();
        String sn8;
        // A serial that is null or shorter than 17 characters is used whole instead of its
        // 8-character slice at indexes 9 to 16.
        if (sn == null || sn.length() < 17) {
            sn8 = sn;
        } else {
            sn8 = sn.substring(9, 17);
        }
        String widgetName = deviceType + "_" + sn8;

        //发包类型
        String actionType;
        // Only type 0 counts as binary; every other type, including values above 2, reports
        // json_transfer.
        if (type == 0) {
            actionType = "binary_transfer";
        } else {
            actionType = "json_transfer";
        }

        //动作名：查询|apiname 或者 控制|apiname
        String actionName = String.valueOf(apiName);
        if (type == 1) {
            actionName = "查询|" + actionName;
        } else if (type == 2) {
            actionName = "控制|" + actionName;
        }

        //errorCode
        String eCode = String.valueOf(errorCode);

        Bundle bundle = new Bundle();
        //包类型
        bundle.putString("action_type", actionType);
        //页面名称
        bundle.putString("page_name", "sdk");
        //二级指令名：luaAction指令
        bundle.putString("sub_action", luaAction);
        //动作
        bundle.putString("action_result", actionName);
        //DeviceId
        bundle.putString("iot_device_id", deviceId);
        //控件名称：设备类型_sn8
        bundle.putString("widget_name", widgetName);
        //控件版本号
        bundle.putString("widget_version", "");
        //扩展字段1
        bundle.putString("extra1", extra1);
        //扩展字段2
        bundle.putString("extra2", "");
        //错误码
        bundle.putString("error_code", eCode);
        //错误信息
        bundle.putString("error_msg", errorMsg);

        MSEvent msEvent = new MSEvent(1003, "Bury Point", bundle);
        MSEventCenter.getInstance().dispatchSDKEvent(msEvent);
    }

    private void setInputStream(InputStream inputStream) {
        this.inputStream = inputStream;
    }

    /**
     * 埋点
     *
     * @param action_type    包类型
     * @param page_name      页面名称
     * @param sub_action     二级指令名
     * @param action_result  动作
     * @param iot_device_id  DeviceId
     * @param widget_name    控件名称
     * @param widget_version 控件版本号
     * @param extra1         扩展字段1
     * @param extra2         扩展字段2
     * @param error_code     错误码
     * @param error_msg      错误信息
     */
    private static void sendBuryPoint(String action_type, String page_name, String sub_action, String action_result,
                                      String iot_device_id, String widget_name, String widget_version, String extra1,
                                      String extra2, String error_code, String error_msg) {
        // Uses the same keys and event code 1003 as reportBuryPoint, but every value comes from
        // the caller and no device is looked up.
        Bundle bundle = new Bundle();
        //包类型
        bundle.putString("action_type", action_type);
        //页面名称
        bundle.putString("page_name", page_name);
        //二级指令名
        bundle.putString("sub_action", sub_action);
        //动作
        bundle.putString("action_result", action_result);
        //DeviceId
        bundle.putString("iot_device_id", iot_device_id);
        //控件名称
        bundle.putString("widget_name", widget_name);
        //控件版本号
        bundle.putString("widget_version", widget_version);
        //扩展字段1
        bundle.putString("extra1", extra1);
        //扩展字段2
        bundle.putString("extra2", extra2);
        //错误码
        bundle.putString("error_code", error_code);
        //错误信息
        bundle.putString("error_msg", error_msg);

        MSEvent msEvent = new MSEvent(1003, "Bury Point", bundle);
        MSEventCenter.getInstance().dispatchSDKEvent(msEvent);
    }

    private void execute(ExecutorService executorService) {
        HttpCall call = HttpCall.create(this);
        // Timeouts are copied onto the call only when non-null, which is the case for requests
        // built with the no-arg constructor.
        if (this.connectTimeout != null)
            call.setConnectTimeout(this.connectTimeout.intValue());
        if (this.readTimeout != null)
            call.setReadTimeout(this.readTimeout);
        RequestTask task = new RequestTask(call);
        if (executorService == null)
            executorService = obtainExecutor();
        // onPrepare runs on the calling thread before the task is queued, so a subclass can adjust
        // state before the call can start.
        onPrepare();
        executorService.execute(task);
        this.future = task;
    }

    private void setInputBytes(byte[] bytes) {
        // Null or empty input leaves any earlier stream in place.
        if ((bytes == null) || (bytes.length <= 0))
            return;
        this.inputStream = new ByteArrayInputStream(bytes);
    }

    private void cancelTask() {
        if (this.future != null) {
            // Clearing the listener first means done finds none and delivers nothing for the
            // cancelled task.
            this.listener = null;
            this.future.cancel(true);
        }
    }

    private void setReadTimeout(int timeout, TimeUnit timeUnit) {
        // Stored in milliseconds, e.g. 2 seconds becomes 2000; the long result is cast to int.
        this.readTimeout = Integer.valueOf((int) TimeUnit.MILLISECONDS.convert(timeout, timeUnit));
    }

    private static synchronized ExecutorService obtainExecutor() {
        // Pool size is twice the core count plus one, e.g. 9 threads on 4 cores; the method is
        // synchronized so concurrent first calls create a single pool.
        if (sharedExecutor == null)
            sharedExecutor = Executors.newFixedThreadPool((1 + (Runtime.getRuntime().availableProcessors() << 1)), new RequestThreadFactory());
        return sharedExecutor;
    }

    public Request postAsync(ExecutorService executorService, BleModule.ResultListener resultListener) {
        if (this.submitted)
            throw new IllegalStateException("Request has been submit!");
        // Submission happens only when an app context, a ConnectivityManager and an available
        // active network all exist.
        Context context = MSContext.getInstance().getContext();
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext()
                    .getSystemService("connectivity");
            if (connectivityManager != null) {
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                if ((networkInfo != null) && (networkInfo.isAvailable())) {
                    this.submitted = true;
                    this.listener = resultListener;
                    this.method = Method2.POST;
                    execute(executorService);
                    return this;
                }
            }
        }
        // Without a network the listener is called synchronously on this thread with code -2, and
        // submitted stays false so the same request can be posted again.
        if (resultListener != null)
            resultListener.onResult(this, new HttpResult2(-2, "network not available", null));
        return this;
    }

    /**
     * Hook that execute runs just before queuing the task; empty by default.
     */
    protected void onPrepare() {
    }

    public final void setConnectTimeout(int timeout, TimeUnit timeUnit) {
        this.connectTimeout = Integer.valueOf((int) TimeUnit.MILLISECONDS.convert(timeout, timeUnit));
    }

    /**
     * Hook that receives the result from done when a listener is set, and from getResult; a result
     * obtained both ways passes through it twice.
     */
    protected void onResponse(HttpResult2 result) {
    }

    public final void setUrl(String url) {
        this.url = url;
    }

    public final void addHeaders(HashMap<String, String> headers) {
        if ((headers == null) || (headers.size() <= 0))
            return;
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            // Headers are stored in params, which only the two-argument constructor creates.
            this.params.put(entry.getKey(), entry.getValue());
        }
    }

    public final void setHostnameVerifier(HostnameVerifier hostnameVerifier) {
        this.hostnameVerifier = hostnameVerifier;
    }

    public final void setSSLSocketFactory(SSLSocketFactory sslSocketFactory) {
        this.sslSocketFactory = sslSocketFactory;
    }

    public Request getAsync(ExecutorService executorService, BleModule.ResultListener resultListener) {
        // Unlike postAsync, this makes no connectivity check; the request is always queued.
        if (this.submitted)
            throw new IllegalStateException("Request has been submit!");
        this.submitted = true;
        this.listener = resultListener;
        this.method = Method2.GET;
        execute(executorService);
        return this;
    }

    public HttpResult2 getResult() {
        // A request that was never executed or was already cancelled gets code -3 without
        // blocking.
        if ((this.future == null) || (this.future.isCancelled()))
            return new HttpResult2(-3, "request cancel", null);
        HttpResult2 result;
        try {
            // Blocks until the HttpCall finishes; any failure, including interruption or an
            // exception thrown by the call, becomes code -1 carrying the exception.
            result = this.future.get();
        } catch (Exception e) {
            e.printStackTrace();
            result = new HttpResult2(-1, "System error:" + e.getMessage(), null);
            result.setException(e);
        }
        onResponse(result);
        return result;
    }

    protected InputStream getInputStream()
            throws FileNotFoundException {
        // Subclasses may override this to supply the body; by default it returns whatever
        // setInputStream or setInputBytes stored.
        return this.inputStream;
    }

    public final void resetSubmitted() {
        // Lets a finished or rejected request be submitted again.
        this.submitted = false;
    }

    public final String getPath() {
        return this.path;
    }

    protected final Method2 getMethod() {
        return this.method;
    }

    public final String getMethodName() {
        return this.method.getName();
    }

    public final HttpParams getParams() {
        return this.params;
    }

    public final String getUrl() {
        return this.url;
    }

    final SSLSocketFactory getSslSocketFactory() {
        return this.sslSocketFactory;
    }

    final HostnameVerifier getHostnameVerifier() {
        return this.hostnameVerifier;
    }

    final ResponseParser getParser() {
        return this.parser;
    }

    /**
     * FutureTask that runs the HttpCall and delivers its result to the owning Request's listener.
     */
    public final class RequestTask extends FutureTask<HttpResult2> {
        private final HttpCall worker;
        private Request owner;

        private RequestTask(HttpCall call) {
            super(call);
            this.owner = Request.this;
            this.worker = call;
        }

        @Override
        public final boolean cancel(boolean mayInterruptIfRunning) {
            // The HttpCall is aborted before the future is cancelled, and interruption is always
            // requested whatever argument is passed.
            this.worker.abort();
            return super.cancel(true);
        }

        @Override
        public final void done() {
            // done also runs after a cancel, so cancelled tasks and tasks without a listener are
            // skipped; get does not block here because the task has already completed.
            if (!isCancelled() && this.owner.listener != null) {
                HttpResult2 res;
                try {
                    res = get();
                } catch (Exception e) {
                    e.printStackTrace();
                    res = new HttpResult2(-1, "System error:" + e.getMessage(), null);
                    res.setException(e);
                }
                this.owner.onResponse(res);
                if (!isCancelled() && this.owner.listener != null && res != null) {
                    // The listener is taken and cleared before it is called, so each result
                    // reaches it at most once; the second check covers a cancel or a cleared
                    // listener during onResponse.
                    BleModule.ResultListener resultListener = this.owner.listener;
                    this.owner.listener = null;
                    if (resultListener != null)
                        resultListener.onResult(this.owner, res);
                    return;
                }
                // Reached after onResponse when the task was cancelled, the listener was cleared
                // or res was null; the listener is dropped in each case.
                this.owner.listener = null;
            }
        }
    }
}
