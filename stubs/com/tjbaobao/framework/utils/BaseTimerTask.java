// Stand-in for the maker's outside library com.tjbaobao.framework, written from this project's callers.
package com.tjbaobao.framework.utils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * A repeating task that can be stopped and started again on the same instance. run() is called on
 * a background timer thread.
 */
public abstract class BaseTimerTask implements Runnable {
    private Timer timer;
    private long delay = 0;
    private long period = 1000;
    /** True after stopTimer() until the next start: a running run() can check it to stop early. */
    protected volatile boolean isCancel = false;

    /** (Re)starts: run() after delay ms, then every period ms. */
    public synchronized void startTimer(long delay, long period) {
        this.delay = delay;
        this.period = period;
        startTimer();
    }

    /** (Re)starts with the last delay and period (0 and 1000 ms before any). */
    public synchronized void startTimer() {
        stopTimer();
        isCancel = false;
        timer = new Timer("BaseTimerTask", true);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    BaseTimerTask.this.run();
                } catch (RuntimeException e) {
                    LogUtil.exception(e);
                }
            }
        }, delay, period);
    }

    public synchronized void stopTimer() {
        isCancel = true;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
