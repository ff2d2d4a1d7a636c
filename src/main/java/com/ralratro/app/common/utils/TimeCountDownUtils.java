package com.ralratro.app.common.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * A countdown in whole seconds on the main thread. startCountDown() reports the full count at
 * once, then the seconds left once a second, and calls finish() once when it reaches zero.
 * stopCountDown() cancels without calling finish().
 */
public final class TimeCountDownUtils {

    private static final long INTERVAL = 1000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final long totalSeconds;
    private OnCountDownListener onCountDownListener;
    private long secondsLeft;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            secondsLeft--;
            if (secondsLeft <= 0) {
                running = false;
                if (onCountDownListener != null) {
                    onCountDownListener.finish();
                }
            } else {
                if (onCountDownListener != null) {
                    onCountDownListener.countDown(secondsLeft);
                }
                handler.postDelayed(this, INTERVAL);
            }
        }
    };

    private TimeCountDownUtils(long seconds) {
        this.totalSeconds = seconds;
    }

    public static TimeCountDownUtils newInstance(long seconds) {
        return new TimeCountDownUtils(seconds);
    }

    public TimeCountDownUtils setOnCountDownListener(OnCountDownListener onCountDownListener) {
        this.onCountDownListener = onCountDownListener;
        return this;
    }

    /**
     * Starts from the full count; a countdown still running is restarted, not doubled.
     */
    public void startCountDown() {
        handler.removeCallbacks(tick);
        secondsLeft = totalSeconds;
        running = true;
        if (onCountDownListener != null) {
            onCountDownListener.countDown(secondsLeft);
        }
        // The listener may have stopped the countdown.
        if (running) {
            handler.postDelayed(tick, INTERVAL);
        }
    }

    /**
     * Cancels without calling finish(). Safe when nothing was started.
     */
    public void stopCountDown() {
        running = false;
        handler.removeCallbacks(tick);
    }

    /**
     * True when no countdown is running: never started, finished or stopped.
     */
    public boolean isCountDownFinish() {
        return !running;
    }

    public interface OnCountDownListener {
        void countDown(long time);

        void finish();
    }
}
