/*
 * Schedules a Runnable to run once on the Android main thread, an RxJava IO thread or a
 * computation thread, optionally after a delay in milliseconds. Every public run method funnels
 * into post. Each returns the Disposable of that one subscription, which DisposeDisposable can
 * cancel before the runnable fires.
 */
package com.branoro.basic.utils;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class RxSchedulerHelper {
    public static Disposable runOnUIThread(final Runnable run) {
        return runOnUIThreadDelay(run, 0);
    }

    public static Disposable runOnUIThreadDelay(final Runnable run, long delayInMillis) {
        return post(run, delayInMillis, AndroidSchedulers.mainThread());
    }

    public static Disposable runOnIOThread(final Runnable run) {
        return runOnIOThreadDelay(run, 0);
    }

    public static Disposable runOnIOThreadDelay(final Runnable run, long delayInMillis) {
        return post(run, delayInMillis, Schedulers.io());
    }

    public static Disposable runOnComputationThread(final Runnable run) {
        return runOnComputationThreadDelay(run, 0);
    }

    public static Disposable runOnComputationThreadDelay(final Runnable run, long delayInMillis) {
        return post(run, delayInMillis, Schedulers.computation());
    }

    /**
     * The delay operator counts the time on its own timer, and observeOn then hands the item to
     * the target scheduler, so even a delay of 0 runs asynchronously rather than inline. An
     * exception thrown by the runnable is routed to the error consumer and printed instead of
     * propagating.
     */
    private static Disposable post(final Runnable run, long delayInMillis, Scheduler scheduler) {
        return Observable.just(run)
                .delay(delayInMillis, TimeUnit.MILLISECONDS)
                .observeOn(scheduler)
                .subscribe(new Consumer<Runnable>() {
                               @Override
                               public void accept(Runnable runnable) {
                                   runnable.run();
                               }
                           },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) {
                                if (throwable != null) {
                                    throwable.printStackTrace();
                                }
                            }
                        });
    }

    /**
     * 取消订阅
     *
     * @param disposable 需要取消的订阅
     */
    public static void DisposeDisposable(Disposable disposable) {
        // A null or already disposed handle is left untouched, so calling this twice is harmless.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }
}
