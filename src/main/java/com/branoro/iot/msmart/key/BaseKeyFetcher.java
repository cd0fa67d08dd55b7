/*
 * Runs key fetching on a dedicated background thread with retries, and leaves the fetch itself to
 * subclasses through obtainKeys. start creates the worker thread and posts one fetch message,
 * which KeyFetchMessageHandler turns into fetchKey; fetchKey calls obtainKeys with a
 * KeyFetchCallback. That callback stops the worker on success, and on failure reposts the message
 * with growing delays while retriesLeft lasts, then every 30 seconds. state, retriesLeft and
 * workHandler are shared with these callbacks; stop ends the cycle, and onAccessTokenChanged
 * restarts a running cycle with a fresh retry budget.
 */
package com.branoro.iot.msmart.key;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.branoro.iot.msmart.MSCallback;
import com.branoro.iot.msmart.common.BleModule;
import com.branoro.iot.msmart.entity.MSErrorMessage;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseKeyFetcher {

    /**
     * This is the only message the worker handles. KeyFetchCallback and KeyFetchMessageHandler use
     * the literal 1000, so those places must change together with this value.
     */
    private static final int MSG_FETCH_KEY = 1000;
    private static final int RETRY_MAX_DELAY = 30 * 1000;
    private static final int RETRY_BASE_DELAY = 1000;
    private static final int MAX_RETRIES = 3;
    private static final int STATE_RUNNING = 0;
    private static final int STATE_IDLE = 1;
    // 工作线程
    protected Handler workHandler;
    // 日志标签
    protected String tag = getClass().getSimpleName();
    // 剩余允许重试的总次数
    int retriesLeft = MAX_RETRIES;
    // 主线程Handler
    private Handler mainHandler;
    // 处理器运行态
    private int state;
    // 请求回调对象
    List<BleModule> pendingCallbacks;

    public BaseKeyFetcher() {
        // 初始化任务调度状态
        state = STATE_IDLE;
        // 初始化请求回调对象
        pendingCallbacks = new ArrayList<BleModule>();
        // 初始化主线程的消息回调
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * 添加任务监听回调
     */
    private void addPending(BleModule callback) {

        pendingCallbacks.add(callback);
    }


    /**
     * 删除任务监听回调
     */
    private void removePending(BleModule callback) {

        pendingCallbacks.remove(callback);
    }

    /**
     * 初始化工作线程
     */
    private void ensureWorker() {

        // The thread is created only once, and later calls reuse it until stop or shutdownWorker
        // quits the looper and clears workHandler.
        if (workHandler == null) {

            // 初始化工作线程
            HandlerThread handlerThread = new HandlerThread("getVerifyKeyThread");
            handlerThread.start();

            // 创建Handler对象
            workHandler = new Handler(handlerThread.getLooper(), new KeyFetchMessageHandler(this));
        }
    }


    /**
     * 停止循环定时任务
     */
    private void cancelMessages() {

        if (workHandler != null) {
            // A null token removes every pending fetch message and posted runnable, including
            // delayed retries.
            workHandler.removeCallbacksAndMessages(null);
        }
    }

    private void shutdownWorker() {

        cancelMessages();

        if (workHandler != null) {
            workHandler.getLooper().quit();
            workHandler = null;
        }
    }

    /**
     * 抽象函数: 获取密钥
     *
     * @param callback 异步回调
     */
    public abstract void obtainKeys(MSCallback callback);

    /**
     * 后台定时获取密钥
     */
    final synchronized void fetchKey() {
        // Runs on the worker thread; the KeyFetchCallback decides whether to stop the fetcher or
        // schedule another attempt.
        obtainKeys(new KeyFetchCallback(this));
    }

    /**
     * 刷新密钥
     */
    private synchronized void restartFetch() {
        // Queued retries are dropped first, so after the restart only one fetch is pending; it
        // runs at once with the full retry budget.
        cancelMessages();
        retriesLeft = MAX_RETRIES;
        state = STATE_RUNNING;
        workHandler.sendEmptyMessage(MSG_FETCH_KEY);
    }

    /**
     * 启动密钥获取任务(启动时自动获取密钥)
     */
    public final void start() {
        ensureWorker();
        // A second start while running only makes sure the worker exists and does not queue
        // another fetch.
        if (state == STATE_RUNNING) {
            return;
        }
        state = STATE_RUNNING;
        workHandler.sendEmptyMessage(MSG_FETCH_KEY);
    }

    /**
     * 回调成功
     */
    protected final void notifySuccess(final MSCallback callback) {
        // Posted to the main looper, so the callback runs later on the main thread rather than
        // inside the caller's code.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onComplete();
            }
        });
    }

    /**
     * 回调失败
     */
    protected final void notifyFailure(final MSCallback callback, final MSErrorMessage error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(error);
            }
        });
    }

    /**
     * 停止密钥获取任务
     */
    public final void stop() {
        // Setting idle lets a later start begin a new cycle. retriesLeft keeps its value, though,
        // so that cycle continues with whatever retries were left. A null workHandler afterwards
        // tells KeyFetchCallback not to retry.
        state = STATE_IDLE;
        cancelMessages();
        if (workHandler != null) {
            workHandler.getLooper().quit();
            workHandler = null;
        }
    }

    /**
     * 抽象函数: 刷新密钥
     *
     * @param callback 异步回调
     */
    /**
     * The keys belong to the access token: a fetch that is running starts over with the new one.
     */
    public final void onAccessTokenChanged() {
        // With no worker, or while idle, there is nothing to restart, so the change is ignored.
        if (workHandler != null && state == STATE_RUNNING) {
            restartFetch();
        }
    }

    /**
     * CloudKeyFetcher implements this by running obtainKeys with its callback wrapped in a
     * RefreshKeyCallback.
     */
    public abstract void refreshKeys(MSCallback callback);
}
