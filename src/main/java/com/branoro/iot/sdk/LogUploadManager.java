/*
 * Queues error reports and uploads them one at a time to the server's sdk/log/upload path. Reports
 * are accepted only after start has run and while data reporting is enabled, into a queue bounded
 * at 40. One upload task runs on the shared executor. It waits on lock until serverReachable is
 * set, takes the next report, and builds a request whose data parameter is the report JSON
 * compressed and encrypted with the app key. It then signs and sends that request. ServerPinger
 * sets the flag and wakes the task after a successful HTTP connect; the network listener clears it
 * on loss and schedules a new probe when a network appears or changes.
 */
package com.branoro.iot.sdk;

import android.net.NetworkInfo;

import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日志上传管理
 */
public class LogUploadManager {

    //队列最大容量
    private static final int QUEUE_CAPACITY = 40;

    //单例
    public static final LogUploadManager INSTANCE = new LogUploadManager();
    //请求发送器
    public final RequestDispatcher requestExecutor;
    //公共锁
    public final Object lock = new Object();
    //待上传日志队列
    public final LinkedBlockingQueue<ErrorReport2> pendingLogs;
    //服务器是否可达
    public volatile boolean serverReachable;
    //启动标志
    public volatile boolean started;
    //上传线程
    public final LogUploadTask uploadTask;
    //网络监听器
    public NetworkListener networkListener;
    //时间格式化工具
    public final static SimpleDateFormat timeFormat = new SimpleDateFormat(
            "yyyyMMddHHmmss", Locale.US);

    /**
     * Runs once while INSTANCE is initialized. The first ServerPinger is what lets the upload task
     * get past its wait at all. The registered listener then re-probes on network availability or
     * change and clears reachability on loss.
     */
    public LogUploadManager() {
        super();
        this.pendingLogs = new LinkedBlockingQueue<ErrorReport2>(QUEUE_CAPACITY);
        this.uploadTask = new LogUploadTask();
        this.networkListener = new NetworkListener();
        this.requestExecutor = new RequestDispatcher(ExecutorHolder.getExecutor());
        //启动服务器可达检测
        ExecutorHolder.getExecutor().execute(new ServerPinger());
        //注册网络监听器
        LocalDeviceScanManager.getInstance().addNetworkListener(networkListener);
    }

    /**
     * 获取日志记录管理器
     *
     * @return 管理器实例
     */
    public static LogUploadManager getInstance() {
        return INSTANCE;
    }

    /**
     * 启动上传线程
     */
    public void start() {
        // Only the first call schedules the upload task on the shared executor; later calls find
        // started already true.
        if (!started) {
            started = true;
            ExecutorHolder.getExecutor().execute(uploadTask);
        }
    }

    /**
     * 添加日志到待上传队列
     *
     * @param log 待上传的日志实例
     */
    public void enqueueLog(ErrorReport2 log) {
        // A report is silently dropped when data reporting is disabled or start has not yet run.
        // It is also dropped when 40 reports are already pending, since offer returns false
        // instead of blocking.
        if (!SdkConfig.getInstance().isDataReportEnabled()) {
            return;
        }
        if (started) {
            this.pendingLogs.offer(log);
        }
    }

    /**
     * Compresses the JSON text to a string with ByteUtils2 and logs its size. It then encrypts
     * that string with the app key; the result becomes the request's data parameter.
     */
    public static String zipAndEncrypt(String data) {
        String gzData = ByteUtils2.compressToString(data);
        SlkLogger.logInfo("Zip data size:" + gzData.length());
        return CryptoUtils.encrypt(gzData, SdkConfig.getInstance().getAppKey());
    }

    public class LogUploadTask implements Runnable {

        public Thread uploadThread;

        @Override
        public void run() {
            uploadThread = Thread.currentThread();
            while (true) {
                // The loop can only end when started is false and nothing is pending; while
                // started is true, an empty queue just makes take block until a report arrives.
                if (!started && pendingLogs.isEmpty()) {
                    break;
                }
                try {
                    //等待服务器可达
                    synchronized (lock) {
                        // Waits in a loop, so the task proceeds only once ServerPinger has set the
                        // flag under this lock and called notify; a wakeup that finds the flag
                        // still false waits again.
                        while (!serverReachable) {
                            lock.wait();
                        }
                    }
                    //获取日志实体
                    final ErrorReport2 log = pendingLogs.take();
                    //构建上传请求
                    String path = String.format("/%s/%s",
                            SdkConfig.getInstance().getPathPrefix(),
                            "sdk/log/upload");
                    // With a path prefix of "api" the path is "/api/sdk/log/upload".
                    HttpRequest request = new HttpRequest(
                            SdkConfig.getInstance().getServerHost(), path);
                    request.addParam("format", "2");
                    // The stamp is the upload time, not the time the report was made, written as
                    // fourteen digits from year down to seconds.
                    request.addParam("stamp", timeFormat.format(new Date()));
                    request.addParam("sessionId", SdkConfig.getInstance().getSessionId());
                    request.addParam("appId", SdkConfig.getInstance().getAppId());
                    request.addParam("userId", SdkConfig.getInstance().getUserId());

                    SlkLogger.logInfo(log.getExtras());

                    // The content must be a JSON object, otherwise the log is dropped below.
                    // Malformed extras are only skipped.
                    JSONObject record = new JSONObject(log.getContent());
                    // Extras are nested as a JSON object under the "extras" key of the record, not
                    // merged into its top level.
                    if (log.getExtras() != null && log.getExtras().length() > 0) {
                        try {
                            JSONObject extras = new JSONObject(log.getExtras());
                            record.put("extras", extras);
                        } catch (JSONException ex) {
                            ex.printStackTrace();
                        }
                    }
                    String jData = record.toString();

                    SlkLogger.logInfo("Data size: " + jData.length());

                    // Sizes are logged before and after compression and encryption, so the log
                    // lines show how the payload changed.
                    String eData = zipAndEncrypt(jData);

                    SlkLogger.logInfo("EData size: " + eData.length());

                    request.addParam("data", eData);
                    // Signing comes after every parameter, data included, has been added, so
                    // signRequest sees the complete parameter set.
                    ApiRequestFactory.signRequest(request, SdkConfig.getInstance().getAppKey(), null);
                    // The outcome is only logged. A failed upload is not put back on the queue, so
                    // that report is gone, and the loop carries on with the next one.
                    requestExecutor.send(request, null, new HttpCallback<Void>() {
                        @Override
                        public void onFailure(HttpResult2<Void> result) {
                            SlkLogger.logInfo("Upload record failed:"
                                    + ErrorFormatter.format(result));
                        }
                        @Override
                        public void onSuccess(HttpResult2<Void> result) {
                            SlkLogger.logInfo("Upload record success:"
                                    + log.toString());
                        }
                    });
                } catch (InterruptedException ex) {
                    // An interrupt during the wait or the take is printed, and the loop simply
                    // goes round again.
                    ex.printStackTrace();
                    uploadThread.isInterrupted();
                } catch (JSONException ex) {
                    // A content string that is not a JSON object ends up here, and the report
                    // already taken off the queue is discarded.
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * 服务器可达检测
     */
    public class ServerPinger implements Runnable {
        /**
         * Any HTTP response counts as reachable, whatever its status code. Only an exception, such
         * as failing to connect within 5000 ms, marks the server unreachable.
         */
        public HttpURLConnection connection = null;
        @Override
        public void run() {
            try {
                // Probes the root of the configured host over plain HTTP.
                URL url = new URL("http://" + SdkConfig.getInstance().getServerHost());
                connection = (HttpURLConnection) url.openConnection();
                connection.setConnectTimeout(5000);
                connection.getResponseCode();
                SlkLogger.logInfo("Server connection ok......");
                // Setting the flag and calling notify under the same lock the upload task waits on
                // is what wakes it; notify wakes one waiter, enough for the single upload task.
                synchronized (lock) {
                    serverReachable = true;
                    lock.notify();
                }
            } catch (Exception ex) {
                SlkLogger.logInfo("Server connection failure......");
                ex.printStackTrace();
                // No retry is scheduled after a failure; the next probe only happens when the
                // network listener fires again.
                serverReachable = false;
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
    }

    /**
     * 网络状态切换监听器
     */
    public class NetworkListener implements NetworkChangeListener {

        @Override
        public void onNetworkAvailable(NetworkInfo activeNetwork) {
            ExecutorHolder.getExecutor().execute(new ServerPinger());
        }

        @Override
        public void onNetworkLost(NetworkInfo disconnectedNetwork) {
            // Clearing the flag makes the upload task stop at its wait before taking the next
            // report; a request already handed to the dispatcher is not affected.
            serverReachable = false;
        }

        @Override
        public void onNetworkChanged(NetworkInfo disconnectedNetwork,
                                     NetworkInfo activeNetwork) {
            // A changed network is probed afresh, just as a newly available one is.
            ExecutorHolder.getExecutor().execute(new ServerPinger());
        }
    }

    /**
     * These static accessors read or write the given instance's fields directly.
     */
    public static boolean isStarted(LogUploadManager logUploadManager) {
        return logUploadManager.started;
    }

    public static LinkedBlockingQueue getPendingLogs(LogUploadManager logUploadManager) {
        return logUploadManager.pendingLogs;
    }

    public static Object getLock(LogUploadManager logUploadManager) {
        return logUploadManager.lock;
    }

    public static boolean isServerReachable(LogUploadManager logUploadManager) {
        return logUploadManager.serverReachable;
    }

    /**
     * Writes the flag without taking lock or calling notify, so setting it true here does not wake
     * an upload task already waiting; returns the value passed in.
     */
    public static boolean setServerReachable(LogUploadManager logUploadManager, boolean serverReachable) {
        logUploadManager.serverReachable = serverReachable;
        return serverReachable;
    }

    public static RequestDispatcher getRequestExecutor(LogUploadManager logUploadManager) {
        return logUploadManager.requestExecutor;
    }
}
