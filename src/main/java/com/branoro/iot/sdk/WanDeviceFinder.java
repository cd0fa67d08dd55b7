/*
 * Finds one device over the WAN with a WanSearchRequest and turns its asynchronous reply into a
 * single result or a timeout error for the caller's callback. run starts the search on the shared
 * executor, then blocks on a one-count latch for up to timeoutMs. The search callback stores
 * foundDevice and releases the latch, and stop releases it early and stops the search. Afterwards
 * a null foundDevice gives error -1 and otherwise the device is delivered, each posted through the
 * inherited handler.
 */
package com.branoro.iot.sdk;

import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class WanDeviceFinder extends BaseTask {

	public final String deviceIp;
	public final String deviceId;
	/**
	 * Count of one and never reset, so a second run on the same instance does not wait.
	 */
	public final CountDownLatch latch;
	public int timeoutMs;
	public WanSearchRequest searchTask;
	public WanSearchRequest.ResultFilter resultFilter;
	public DeviceInfo foundDevice;
	/**
	 * Set only while run waits; search replies that arrive while it is false, such as after stop
	 * or a delivery, are dropped.
	 */
	public volatile boolean running;
	public volatile boolean pending;
	public volatile boolean searching;
	public volatile MSmartDataCallback<DeviceInfo> callback;

	public WanDeviceFinder(String deviceIp, String hostIp, String deviceId, int timeoutMs) {
		this.deviceIp = deviceIp;
		this.deviceId = deviceId;
		this.latch = new CountDownLatch(1);
		this.timeoutMs = timeoutMs;
		this.running = false;
	}

	@Override
	public void run() {
		this.running = true;
		this.pending = false;
		this.searching = true;
		startWanSearch();
		try {
			// The await result is not checked and foundDevice alone decides the outcome, so a
			// release by stop with no stored device gives the timeout error.
			latch.await(timeoutMs, TimeUnit.MILLISECONDS);
			this.running = false;
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		if (foundDevice == null) {
			deliverError(new MSmartErrorMessage(-1, "Find device timeout!", null));
		} else {
			deliverResult(this.foundDevice);
		}
	}

	public final void startWanSearch() {
		// Without a filter from setResultFilter, every DeviceInfo is accepted.
		WanSearchRequest.ResultFilter searchResultFilter = (resultFilter == null) ? new WanSearchRequest.ResultFilter() {
                @Override
                public boolean accept(DeviceInfo deviceInfo) {
                    return true;
                }
            } : this.resultFilter;
		searchTask = new WanSearchRequest(searchResultFilter, deviceIp, deviceId, timeoutMs);
		searchTask.setCallback(new MSmartDataCallback<DeviceInfo>() {
			@Override
			public void onComplete(DeviceInfo data) {
				if (running) {
					foundDevice = data;
					searching = false;
					latch.countDown();
				}
			}

			@Override
			public void onError(MSmartErrorMessage errorMsg) {
				if (running) {
					searching = false;
					// searching was just cleared, so the latch is released only while pending is
					// false, which run sets before the search starts.
					if (searching == pending) {
						latch.countDown();
					}
				}
			}
		});
		SlkLogger.logInfo("Start find device in wan!");
		ExecutorHolder.getExecutor().execute(searchTask);
	}

	public void onEvent(DeviceSearchTask.EventListener listener) {
	}

	public boolean stop() {
        this.running = false;
        this.pending = false;
        this.searching = false;
        if (latch != null) {
            latch.countDown();
            WanSearchRequest task = searchTask;
            if (task != null) {
                task.stop();
            }
        }
        return true;
    }

	public void setCallback(MSmartDataCallback<DeviceInfo> callback) {
		this.callback = callback;
	}

	public void setResultFilter(WanSearchRequest.ResultFilter filter) {
		this.resultFilter = filter;
	}

	public void deliverResult(final DeviceInfo device) {

		// The callback is read once, so the same one is posted to even if setCallback runs
		// meanwhile; the flags are cleared first so late search replies are ignored.
		final MSmartDataCallback<DeviceInfo> cb = callback;
		pending = false;
		searching = false;
		running = false;
		if (cb != null) {
			this.handler.post(new Runnable() {
				@Override
				public void run() {
					cb.onComplete(device);
				}
			});
		}
	}

	public void deliverError(final MSmartErrorMessage error) {
		final MSmartDataCallback<DeviceInfo> cb = callback;
		pending = false;
		searching = false;
		running = false;
		if (cb != null) {
			this.handler.post(new Runnable() {
				@Override
				public void run() {
					cb.onError(error);
				}
			});
		}
	}
}
