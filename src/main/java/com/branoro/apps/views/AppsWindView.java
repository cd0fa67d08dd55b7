/*
 * Animates two translucent white waves that drift sideways and can rise and fall. A Timer thread
 * steps the phase angle and, at power-on, the lift currentWave, then posts an empty message to a
 * Handler whose handleMessage calls invalidate, so onDraw runs on the Handler's thread.
 * stopAutoPlay cancels that timer, and at power-off it may start a thread that moves the lift and
 * posts its own redraws. Both writers lock on the view while they change currentWave, up and
 * powerOnRunPending.
 */
package com.branoro.apps.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.branoro.apps.utility.AppsLog;

import java.util.Timer;
import java.util.TimerTask;

public class AppsWindView extends View implements Runnable {
    private Paint paint1 = new Paint();
    private Paint paint2 = new Paint();
    /**
     * Timer period in milliseconds, read only when startAutoPlay schedules, so a setSpeed call
     * takes effect at the next start.
     */
    private int speed = 10;
    private Timer timer;
    private TimerTask timerTask;
    private boolean isRun = false;
    /**
     * Phase shift in pixels, wrapped at 1440, which is the period of both waves in x, so the wrap
     * makes no visible jump.
     */
    private int angle = 0;
    /**
     * Lift of both waves in pixels; it is subtracted from each crest's y, so larger values draw
     * the waves higher.
     */
    private int currentWave = 0;
    private int maxCurrentWav = 60;
    /**
     * volatile because the power-off loop tests it outside the lock, while both the timer thread
     * and that loop write it.
     */
    private volatile boolean powerOnRunPending = true;
    private Thread powerOffThread;
    private boolean up = true;

    public AppsWindView(Context context) {
        super(context);
    }

    public AppsWindView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AppsWindView(Context context, AttributeSet attrs,
                        int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        int height = getHeight();
        int width = getWidth();
        this.paint1.setColor(Color.parseColor("#4fffffff"));
        this.paint2.setColor(Color.parseColor("#3fffffff"));
        for (int x = 0; x < width; x++) {
            // Each column x gets two crest offsets: d1 runs from -10 to 30 and d2 from 0 to 40,
            // with the phase shifted in opposite directions so the layers drift apart. Example
            // with height 300, currentWave 60 and x equal to angle: d1 is 30, so the first line
            // starts at 30 + 100 - 60 = 70 pixels from the top.
            double d1 = 10.0D + 20.0D * Math.cos(3.141592653589793D * (x - this.angle) / 720.0D);
            double d2 = 20.0D + 20.0D * Math.sin(3.141592653589793D * (x + this.angle) / 720.0D);
            // Each column is a one-pixel-wide line from the crest to the bottom edge, which fills
            // the area under each wave; where the two layers overlap, their whites add up.
            canvas.drawLine(x, (int) (d1 + height / 3 - currentWave), x + 1, height, this.paint1);
            canvas.drawLine(x, (int) (d2 + height / 3 - currentWave), x + 1, height, this.paint2);
        }
    }

    @Override
    public void run() {
    }

    /**
     * 开启自动播放
     *
     * @param IsPowerOn true开机、false关机
     */
    public void startAutoPlay(boolean IsPowerOn) {
        // Cancels any running timer first so two timers don't tick at once; passing false keeps
        // the power-off thread from starting.
        stopAutoPlay(false);
        this.isRun = true;
        this.timer = new Timer();
        this.timerTask = new TimerTask() {
            public void run() {
                // At power-on, currentWave rises one step per tick to maxCurrentWav, then falls.
                // Once it reaches 0, powerOnRunPending turns false, and the decrement after the check leaves it
                // at -1.
                synchronized (AppsWindView.this) {
                if (IsPowerOn && powerOnRunPending) {
                    if (currentWave < maxCurrentWav && up) {
                        currentWave = (currentWave + 1);
                    } else {
                        up = false;
                        if (currentWave <= 0) {
                            powerOnRunPending = false;
                            up = true;
                        }
                        currentWave = (currentWave - 1);
                    }
                }
                }
                AppsWindView.this.angle = (1 + AppsWindView.this.angle);
                if (AppsWindView.this.angle == 1440) {
                    AppsWindView.this.angle = 0;
                }
                // The timer runs off the UI thread, so the redraw goes through the handler rather
                // than calling invalidate here.
                AppsWindView.this.handler.sendMessage(new Message());
            }
        };
        // Runs with no initial delay; at the default 10 ms, one full 1440-tick phase cycle takes
        // about 14.4 seconds.
        this.timer.scheduleAtFixedRate(this.timerTask, 0L, speed);
    }

    /**
     * 设置波浪动画速度,单位:毫秒
     */
    public void setSpeed(int speed) {
        this.speed = speed;
    }

    /**
     * 停止自动播放
     *
     * @param IsPowerOff true关机、false开机
     */
    public void stopAutoPlay(boolean IsPowerOff) {
        // The power-off run only starts once the power-on run has finished (powerOnRunPending false). It
        // repeats the rise and fall every 10 ms until currentWave drops to 0 again. The timer
        // below is cancelled either way.
        if (IsPowerOff && !powerOnRunPending && (powerOffThread == null || !powerOffThread.isAlive())) {
            // The timer is cancelled just below, so this thread posts its own redraws, and angle
            // stays fixed so the waves only move up and down. Starting from the -1 left by the
            // power-on run, the lift climbs to 60, falls back to 0, flips powerOnRunPending to
            // true and ends the loop at -1.
            powerOffThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    while (!powerOnRunPending) {
                        AppsLog.e("IsPowerOff", "|" + (IsPowerOff && powerOnRunPending));
                        synchronized (AppsWindView.this) {
                        if (currentWave < maxCurrentWav && up) {
                            AppsLog.e("currentWave", "|" + currentWave);
                            currentWave = (currentWave + 1);
                        } else {
                            up = false;
                            AppsLog.e("currentWave", "|" + currentWave);
                            if (currentWave <= 0) {
                                powerOnRunPending = true;
                                up = true;
                            }
                            currentWave = (currentWave - 1);
                        }
                        }
                        try {
                            Thread.sleep(10L);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            Thread.currentThread().interrupt();
                        }
                        handler.sendMessage(new Message());
                    }
                }
            });
            powerOffThread.start();

        }

        // A cancelled Timer cannot be scheduled again, so both fields are nulled and startAutoPlay
        // makes fresh ones.
        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }
        if (this.timerTask != null) {
            this.timerTask.cancel();
            this.timerTask = null;
        }
        this.isRun = false;
    }

    /**
     * A Handler built without a Looper binds to the thread that creates the view, normally the UI
     * thread, which is where invalidate must run.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            AppsWindView.this.invalidate();
        }
    };

    /**
     * 修改缓冲的当前数量
     */
    public void setCurrentWave(int currentWave) {
        // Sets the lift without the lock; a running power-on or power-off step continues from the
        // new value.
        this.currentWave = currentWave;
    }
}
