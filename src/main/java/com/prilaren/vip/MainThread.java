/*
 * Posts Runnables to the main looper, or runs them at once when the caller is already on the main
 * thread.
 */
package com.prilaren.vip;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executors;

public class MainThread {

    private static Handler mainHandler;

    static {
        Executors.newFixedThreadPool(5);
    }

    public static void runOnMainThread(Runnable r) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            r.run();
        } else {
            runDelayed(r, 0);
        }
    }

    /**
     * The handler is created on first use and bound to the main looper, so any thread can post to
     * it. A delay of 0 still waits for the looper's next message.
     */
    public static void runDelayed(Runnable r, long delay) {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }

        mainHandler.postDelayed(r, delay);
    }
}
