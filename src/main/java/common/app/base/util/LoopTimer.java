/*
 * A shared timer on the main looper. Each start replaces the previous run with a runnable that
 * counts its own ticks and reposts itself until count ticks have passed, then calls onFinish.
 */
package common.app.base.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Ticks on the main thread every interval, count times, then finishes. Starting again stops the
 * run that was going.
 */
public class LoopTimer {

    public interface TickListener {
        void onTick(long consumedTime);

        void onFinish();
    }

    private static final LoopTimer instance = new LoopTimer();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable running;

    public static LoopTimer getInstance() {
        return instance;
    }

    public void start(final int count, final long intervalMs, final TickListener listener) {
        stop();
        final long startTime = System.currentTimeMillis();
        running = new Runnable() {
            // The tick count belongs to this run, so a restarted timer begins again from zero.
            int ticks = 0;

            @Override
            public void run() {
                // onFinish comes one interval after the last tick: count 3 at 100 ms ticks near
                // 100, 200 and 300 ms and finishes near 400 ms; count 0 finishes after one
                // interval with no tick.
                if (ticks >= count) {
                    running = null;
                    listener.onFinish();
                    return;
                }
                ticks++;
                // consumedTime is wall-clock time since start, so it includes any delay in
                // delivery.
                listener.onTick(System.currentTimeMillis() - startTime);
                handler.postDelayed(this, intervalMs);
            }
        };
        handler.postDelayed(running, intervalMs);
    }

    public void stop() {
        if (running != null) {
            // A stopped run never calls onFinish.
            handler.removeCallbacks(running);
            running = null;
        }
    }
}
